/*
 * Binds order records to list cells and passes taps on a cell's three buttons back to one shared
 * listener. getView reuses each cell together with its ViewHolder, which it keeps in the view tag.
 * It then calls updateData and hands over the adapter's current listener, so a recycled cell
 * always shows its new item. updateData fills in the counterpart name, status label, primary
 * product, price lines and button visibility from the record. Click handlers capture that record
 * and look up the listener only at tap time, so a listener set later reaches a cell on that cell's
 * next getView.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement.orderlistpage;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderConstants;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderdetail.DORBEFENFairOrderProductSpecView;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct.DORBEFENFairOrderProduct;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderProcessor;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class DORBEFENFairOrderListAdapter extends ArrayAdapter<DORBEFENFairOrderInfo> {

    /**
     * Passed to every ViewHolder on each getView call; while it is null, button taps do nothing.
     */
    private CellInteractionListener mCellInteractionListener;

    public DORBEFENFairOrderListAdapter(Context context){
        // Resource id 0 is never used because getView is overridden and does not call
        // super.getView; the backing list starts empty.
        super(context, 0, new ArrayList<DORBEFENFairOrderInfo>());
    }

    public void setCellInteractionListener(CellInteractionListener listener){
        mCellInteractionListener = listener;
    }

    /**
     * Any layout returned here must contain every id that findViews looks up, since those views
     * are cast and used without null checks.
     */
    protected View inflateCellView (){
        return View.inflate(getContext(), R.layout.listcell_hktdcfair_order_manage_orderlist, null);
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent){
        final DORBEFENFairOrderInfo data = getItem(position);
        ViewHolder viewHolder;

        // A new cell gets a holder stored as its tag, and a recycled cell reuses that holder, so
        // the tag must only ever hold this ViewHolder type or the cast fails.
        if (convertView == null){
            convertView = inflateCellView();
            viewHolder = new ViewHolder(getContext(), convertView);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.updateData(data);
        // The listener is read lazily when a button is clicked, so setting it after updateData
        // still takes effect for this bind.
        viewHolder.setCellInteractionListener(mCellInteractionListener);

        return convertView;
    }

    /**
     * Each callback receives the exact record the cell was showing when it was last bound, not the
     * item at that position when tapped.
     */
    public interface CellInteractionListener {
        void onActionButtonClick(DORBEFENFairOrderInfo info);
        void onMessageButtonClick(DORBEFENFairOrderInfo info);
        void onCreditButtonClick(DORBEFENFairOrderInfo info);
    }

    public static class ViewHolder extends DORBEFENFairCellViewHolder<DORBEFENFairOrderInfo> {

        private TextView mOrderNo;
        private TextView mProductName;
        private TextView mTrackingNo;
        private TextView mOrderTime;
        private TextView mOrderStatus;
        private TextView mOrderHolderName;
        private TextView mProductCount;
        private ImageView mProductImg;
        private DORBEFENFairOrderProductSpecView mProductSpec;

        private TextView mOrderOriginalPrice;
        private TextView mOrderFinalPrice;
        private TextView mSourcingCredit;
        private ImageButton mMessageBtn;
        private ImageButton mSourcingCreditBtn;
        private View mMessageBadge;
        private Button mActionBtn;
        private View mSourcingCreditInfo;

        /**
         * Held weakly so the holder does not keep the listener alive; once it is collected, clicks
         * are silently dropped.
         */
        private WeakReference<CellInteractionListener> mCellInteractionListener;

        public ViewHolder(Context context, View cellView) {
            super(cellView, context);
        }

        @Override
        public void findViews(View cellView) {
            mOrderNo = (TextView)cellView.findViewById(R.id.hktdcfair_order_orderno);
            mOrderTime = (TextView)cellView.findViewById(R.id.hktdcfair_order_time);
            mOrderHolderName = (TextView)cellView.findViewById(R.id.hktdcfair_order_holder_name);
            mOrderStatus = (TextView)cellView.findViewById(R.id.hktdcfair_order_status);
            mProductImg = (ImageView) cellView.findViewById(R.id.hktdcfair_order_product_img);
            mProductSpec = (DORBEFENFairOrderProductSpecView) cellView.findViewById(R.id.hktdcfair_order_product_spec);
            mProductCount = (TextView)cellView.findViewById(R.id.hktdcfair_order_product_count);
            mProductName = (TextView)cellView.findViewById(R.id.hktdcfair_order_product_name);
            mTrackingNo = (TextView)cellView.findViewById(R.id.hktdcfair_order_product_tacking_no);
            mOrderOriginalPrice = (TextView)cellView.findViewById(R.id.hktdcfair_order_original_price);
            mOrderFinalPrice = (TextView)cellView.findViewById(R.id.hktdcfair_order_final_price);
            mSourcingCreditInfo = cellView.findViewById(R.id.hktdcfair_order_sourcing_credit_info);
            mSourcingCredit = (TextView)cellView.findViewById(R.id.hktdcfair_order_sourcing_credit);
            mSourcingCreditBtn = (ImageButton)cellView.findViewById(R.id.hktdcfair_order_sourcing_credit_info_btn);
            mMessageBtn = (ImageButton)cellView.findViewById(R.id.hktdcfair_order_message_btn);
            mMessageBadge = cellView.findViewById(R.id.hktdcfair_order_message_btn_badge);
            mActionBtn = (Button)cellView.findViewById(R.id.hktdcfair_order_action_btn);

            //Set original price to strike-through
            mOrderOriginalPrice.setPaintFlags(mOrderOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void updateData(final DORBEFENFairOrderInfo data) {

            mOrderNo.setText(data.getOrderNo());
            mOrderTime.setText(data.getFormatCreateDate());
            // A buyer sees the supplier's name and a supplier sees the buyer's full name, so the
            // matching party object must be non-null for the viewer's role.
            mOrderHolderName.setText(data.isBuyer() ? data.getSupplier().getName() : data.getBuyer().getFullName());

            int status = data.getStatus();
            // The status code is a key into a role-specific table of string resource ids, and any
            // line breaks in the resolved label are removed.
            mOrderStatus.setText((data.isBuyer() ? getContext().getString(DORBEFENFairOrderConstants.ORDER_BUYER_STATE_NAME.get(status)) :  getContext().getString(DORBEFENFairOrderConstants.ORDER_SUPPLIER_STATE_NAME.get(status))).replace("\n", ""));
            setProductInfo(data.getPrimaryProduct());

            // The count shows only the products beyond the primary one; for example, 3 products
            // produce the format argument 2, while 0 or 1 product hides the line.
            if (data.getProducts() != null && data.getProducts().size() > 1){
                mProductCount.setText(String.format(getContext().getString(R.string.text_hktdcfair_som_multi_products), data.getProducts().size() - 1));
                mProductCount.setVisibility(View.VISIBLE);
            }
            else{
                mProductCount.setVisibility(View.GONE);
            }


            String currSymbol = data.getCurrencyString();

            // Compares the two prices with equals rather than ==, so two equal boxed values count
            // as unchanged.
            boolean hasPriceChanged = !data.getTotalPrice().equals(data.getFinalPrice());
            // The credit line shows when the price changed, except when the adjusted price is
            // above 0.0001 and the discount is not. For example, total 100 and final 90 with
            // adjusted 5 and discount 0 stays hidden, but with adjusted 0 and discount 10 it
            // shows.
            boolean showCredit = hasPriceChanged && !((data.getAdjustedPrice().compareTo(0.0001) == 1) && (data.getDiscountAmount().compareTo(0.0001) != 1));
            mSourcingCreditInfo.setVisibility(showCredit ? View.VISIBLE : View.GONE);

            if (showCredit){
                // The credit equals total minus final, using Locale.ENGLISH so the decimal point
                // is a period. With total 100, final 90 and symbol "$", this gives "$10.00". The
                // two price lines below use the default locale instead.
                String price = String.format(Locale.ENGLISH, "%s%.2f", currSymbol, data.getTotalPrice() - data.getFinalPrice());
                mSourcingCredit.setText(getContext().getString(R.string.text_hktdcfair_som_sourcing_credit_used, price));
            }

            // The original price, struck through in findViews, appears only when it differs from
            // the final price; its text is still set either way.
            mOrderOriginalPrice.setVisibility(hasPriceChanged ? View.VISIBLE : View.GONE);
            mOrderOriginalPrice.setText(String.format("%s%.2f", currSymbol, data.getTotalPrice()));
            mOrderFinalPrice.setText(String.format("%s%.2f", currSymbol, data.getFinalPrice()));

            // Title and visibility of the action button are both decided by the processor from the
            // context and this record.
            final DORBEFENFairOrderProcessor.ActionButtonConfig config = DORBEFENFairOrderProcessor.createActionButtonConfig(getContext(), data);
            mActionBtn.setText(config.getTitle());
            mActionBtn.setVisibility(config.isVisible() ? View.VISIBLE : View.GONE);
            // Listeners are replaced on every bind so a recycled cell never reports the record it
            // showed before.
            mActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getCellInteractionListener() != null){
                        getCellInteractionListener().onActionButtonClick(data);
                    }
                }
            });

            mMessageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getCellInteractionListener() != null){
                        getCellInteractionListener().onMessageButtonClick(data);
                    }
                }
            });

            // The sourcing-credit info button is shown only for orders whose repository is the
            // supplier constant.
            mSourcingCreditBtn.setVisibility(data.getRepository() == DORBEFENFairOrderConstants.REPOSITORY_SUPPLIER ? View.VISIBLE : View.GONE);
            mSourcingCreditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getCellInteractionListener() != null){
                        getCellInteractionListener().onCreditButtonClick(data);
                    }
                }
            });

            // The unread count is boxed and may be null; the badge is shown only for a non-null
            // count above zero.
            mMessageBadge.setVisibility( data.getUnreadMessageCount() != null && data.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);

        }

        public CellInteractionListener getCellInteractionListener() {
            // Returns null if no listener was ever set or if the weakly held listener has been
            // collected.
            return mCellInteractionListener != null ? mCellInteractionListener.get() : null;
        }

        public void setCellInteractionListener(CellInteractionListener cellInteractionListener) {
            mCellInteractionListener = new WeakReference<CellInteractionListener>(cellInteractionListener);
        }

        private void setProductInfo(DORBEFENFairOrderProduct info){

            // With no primary product, the method returns before touching any product view.
            if (info == null) return;

            // With no thumbnail, any pending load is cancelled and the placeholder is shown.
            if (info.getThumbnail() != null){
                // The same placeholder is shown while loading and if the load fails.
                Picasso.with(getContext()).load(info.getThumbnail())
                        .placeholder(R.drawable.hktdcfair_news_placeholder)
                        .error(R.drawable.hktdcfair_news_placeholder)
                        .into(mProductImg);
            }
            else{
                Picasso.with(getContext()).cancelRequest(mProductImg);
                mProductImg.setImageResource(R.drawable.hktdcfair_news_placeholder);
            }

            mProductName.setText(info.getProductName());
            // The tracking line is written for a non-empty number and cleared otherwise.
            if (info.getTrackingNo() != null && !info.getTrackingNo().equals("")){
                mTrackingNo.setText(String.format("%s %s", getContext().getString(R.string.text_hktdcfair_som_courier_tracking_no), info.getTrackingNo()));
            }
            else{
                mTrackingNo.setText("");
            }

            // The spec view fills itself from the whole product record.
            mProductSpec.setDetailSpec(info);
        }
    }
}
