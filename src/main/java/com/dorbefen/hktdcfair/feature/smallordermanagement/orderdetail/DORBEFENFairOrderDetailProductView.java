/*
 * Shows one ordered product inside an order detail: thumbnail, name, spec rows, processing time,
 * unit price, shipping lines and an optional action button, all filled by setProductInfo from a
 * product record. While attached to a window, the view is registered with the order processor as
 * the tracking-number observer for its product id, and each update it receives rewrites the
 * tracking line on the UI thread. setProductInfo must run with a non-null product before the view
 * is attached, because attaching reads that product's id. The shipping lines it builds include the
 * tracking text view that the observer callback later updates.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement.orderdetail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderConstants;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct.DORBEFENFairOrderProduct;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderProcessor;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class DORBEFENFairOrderDetailProductView extends LinearLayout implements DORBEFENFairOrderProcessor.TrackingNumberObserver {

    /**
     * Product most recently passed to setProductInfo; its id is the key for the observer
     * registration.
     */
    private DORBEFENFairOrderProduct mProductInfo;

    private ImageView mProductImg;
    private TextView mProductName;
    private DORBEFENFairOrderProductSpecView mProductSpec;

    private DORBEFENFairOrderDetailFieldView mProductProcessingTime;
    private DORBEFENFairOrderDetailFieldView mProductUnitPrice;
    private LinearLayout mProductShippingDetail;
    private Button mProductActionBtn;
    /**
     * Created in setShippingDetail and null until then, which is why the observer callback checks
     * it.
     */
    private TextView mTrackingNumber;
    private View mBottomBorder;

    public DORBEFENFairOrderDetailProductView(Context context) {
        this(context, null);
    }

    public DORBEFENFairOrderDetailProductView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DORBEFENFairOrderDetailProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialiseView(context,attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers under the product id string. A null mProductInfo would throw here, so
        // setProductInfo has to come before attachment.
        DORBEFENFairOrderProcessor.addTrackingNumberObserver(mProductInfo.getId().toString(),this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the registration with the same id key used on attach, so the processor stops
        // calling this view once it leaves the window.
        DORBEFENFairOrderProcessor.removeTrackingNumberObserver(mProductInfo.getId().toString());
    }

    private void initialiseView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(VERTICAL);
        // Inflates the product layout with this view as parent, so the findViewById lookups below
        // find the children inside it.
        inflater.inflate(R.layout.view_hktdcfair_orderdetail_product,this);

        mProductImg = (ImageView) findViewById(R.id.hktdcfair_order_product_img);
        mProductName = (TextView) findViewById(R.id.hktdcfair_order_product_name);
        mProductSpec = (DORBEFENFairOrderProductSpecView) findViewById(R.id.hktdcfair_order_product_spec);
        mProductProcessingTime = (DORBEFENFairOrderDetailFieldView) findViewById(R.id.hktdcfair_order_product_processing_time);
        mProductUnitPrice = (DORBEFENFairOrderDetailFieldView) findViewById(R.id.hktdcfair_order_product_unit_price);
        mProductShippingDetail = (LinearLayout) findViewById(R.id.hktdcfair_order_product_shipping_detail_content);
        mProductActionBtn = (Button) findViewById(R.id.hktdcfair_product_action_btn);
        mBottomBorder = findViewById(R.id.hktdcfair_product_view_border);
    }

    /**
     * Expects one of the View visibility constants and applies it to the separator view from the
     * layout.
     */
    public void setBottomBorderVisibility(int visibility){
        mBottomBorder.setVisibility(visibility);
    }

    public void setProductInfo(final DORBEFENFairOrderInfo orderInfo, final DORBEFENFairOrderProduct productInfo, String currencyCode){

        // A null product leaves the view unchanged, including mProductInfo.
        if (productInfo == null){
            return;
        }

        this.mProductInfo = productInfo;

        // Without a thumbnail the image view keeps what the layout gave it. Otherwise Picasso
        // loads the thumbnail and shows the placeholder both while loading and on failure.
        if (productInfo.getThumbnail() != null){
            Picasso.with(getContext())
                    .load(productInfo.getThumbnail())
                    .placeholder(R.drawable.hktdcfair_news_placeholder)
                    .error(R.drawable.hktdcfair_news_placeholder)
                    .into(mProductImg);
        }

        mProductName.setText(productInfo.getProductName());
        mProductSpec.setDetailSpec(productInfo);
        mProductProcessingTime.setValueText(productInfo.getProcessingTime());
        // Locale.ENGLISH keeps the decimal point fixed; e.g. currency HKD, price 12.5 and unit
        // piece give "HKD 12.50/piece".
        mProductUnitPrice.setValueText(String.format(Locale.ENGLISH,"%s %.2f/%s",currencyCode,productInfo.getUnitPrice(),productInfo.getQuantityUnitSingle()));
        setShippingDetail(productInfo,currencyCode);
        setProductActionBtn(orderInfo,productInfo);
    }

    private void setProductActionBtn(final DORBEFENFairOrderInfo orderInfo, final DORBEFENFairOrderProduct productInfo){

        // only display the action button for the supplier repository with an order awaiting confirmation
        int visibility;
        // If either the repository or the order status does not match, the button is removed from
        // the layout with GONE rather than just hidden.
        if (orderInfo.getRepository() != DORBEFENFairOrderConstants.REPOSITORY_SUPPLIER
                || orderInfo.getOrderStatus() != DORBEFENFairOrderConstants.ORDER_STATE_AWAITING_CONFIRMATION){
            visibility = GONE;
        }
        else {
            visibility = VISIBLE;
        }
        mProductActionBtn.setVisibility(visibility);
        mProductActionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // editTrackingNo needs an Activity, so clicks from any other kind of context do
                // nothing.
                if (getContext() instanceof Activity) {
                    DORBEFENFairOrderProcessor.editTrackingNo((Activity) getContext(),orderInfo,productInfo);
                }
            }
        });
    }

    /**
     * Appends text views to the shipping container in a fixed order: courier, fee, delivery time,
     * then tracking number. Each of the first three is added only when its value is present; the
     * tracking view is always added.
     */
    private void setShippingDetail(DORBEFENFairOrderProduct productInfo, String currencyCode){

        int padding7dp = DORBEFENFairUIUtils.getPxFromDp(getContext(),7);
        if (!TextUtils.isEmpty(productInfo.getShippingCourier())) {
            TextView courier = DORBEFENFairUIUtils.createTextView(getContext(), 13f, getContext().getResources().getColor(R.color.hktdcfair_black), "fonts/GillSansLight.ttf");
            courier.setText(productInfo.getShippingCourier());
            courier.setPadding(0, 0, 0, padding7dp);
            mProductShippingDetail.addView(courier);
        }

        if (productInfo.getShippingFee() != null){

            TextView shippingFeeText;
            shippingFeeText = DORBEFENFairUIUtils.createTextView(getContext(), 13f, getContext().getResources().getColor(R.color.hktdcfair_grey05), "fonts/GillSansLight.ttf");
            // A positive fee is shown with the currency and no space, e.g. HKD and 15 give
            // "HKD15.00". A fee of zero or less shows the free-shipping text instead.
            if (productInfo.getShippingFee() > 0.00){
                shippingFeeText.setText(String.format(Locale.ENGLISH,"%s%.2f",currencyCode,productInfo.getShippingFee()));
            }
            else {
                shippingFeeText.setText(getContext().getString(R.string.text_hktdcfair_som_free_shipping));
            }
            shippingFeeText.setPadding(0,padding7dp,0,padding7dp);
            mProductShippingDetail.addView(shippingFeeText);
        }

        if (!TextUtils.isEmpty(productInfo.getDeliveryTime())){
            TextView shippingETA = DORBEFENFairUIUtils.createTextView(getContext(), 13f, getContext().getResources().getColor(R.color.hktdcfair_grey05), "fonts/GillSansSemiBold.ttf");
            shippingETA.setText(String.format("%s: %s", getContext().getString(R.string.text_hktdcfair_som_delivery_time), productInfo.getDeliveryTime()));
            shippingETA.setPadding(0,padding7dp,0,padding7dp);
            mProductShippingDetail.addView(shippingETA);
        }

        // Add tracking number if it has been provided
        mTrackingNumber = DORBEFENFairUIUtils.createTextView(getContext(), 13f, getContext().getResources().getColor(R.color.hktdcfair_main_theme_color), "fonts/GillSans.ttf");
        // Added even when there is no tracking number yet, so a later observer update has a view
        // to write into.
        mProductShippingDetail.addView(mTrackingNumber);

        // Without a tracking number the view stays empty and gets no top padding.
        if (!TextUtils.isEmpty(productInfo.getTrackingNo())){
            mTrackingNumber.setText(String.format("%s: %s", getContext().getString(R.string.text_hktdcfair_som_courier_tracking_no), productInfo.getTrackingNo()));
            mTrackingNumber.setPadding(0,padding7dp,0,0);
        }
    }

    @Override
    public void onTrackingNumberUpdate(final String newTrackingNumber) {
        // Ignores updates that arrive before setShippingDetail has created the view.
        if (mTrackingNumber != null){

            ((Activity)getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted through the host Activity so the text change runs on the UI thread,
                    // whatever thread delivered the update. The label prefix matches the one used
                    // in setShippingDetail.
                    mTrackingNumber.setText(String.format("%s: %s", getContext().getString(R.string.text_hktdcfair_som_courier_tracking_no), newTrackingNumber));
                }
            });

        }
    }
}
