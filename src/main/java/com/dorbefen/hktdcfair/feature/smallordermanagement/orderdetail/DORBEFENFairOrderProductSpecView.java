/*
 * Builds a vertical list of product specification rows: quantity with a singular or plural unit, a
 * colour row with a swatch, then one row per custom spec. Text colour, size and font come from XML
 * attributes read once at construction, and they are applied to every text view this class
 * creates. setDetailSpec clears the existing rows first, so each call replaces the whole list
 * rather than adding to it.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement.orderdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct.DORBEFENFairOrderProduct;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct.DORBEFENFairOrderProductSpec;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class DORBEFENFairOrderProductSpecView extends LinearLayout {

    /**
     * Styling for every text view created here. Colour and size default to 0 when the attribute is
     * missing, and stay 0 when there are no attributes at all. The size is in pixels.
     */
    private int mTextColor;
    private int mTextSize;
    private String mTextFontPath;

    /**
     * Shorthand for the layout-params constant used by the colour row.
     */
    private final static int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;

    public DORBEFENFairOrderProductSpecView(Context context) {
        this(context,null);
    }

    public DORBEFENFairOrderProductSpecView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DORBEFENFairOrderProductSpecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        if (attrs != null){
            TypedArray array = context.getResources().obtainAttributes(attrs, R.styleable.DORBEFENFairOrderProductSpecView);
            mTextColor = array.getColor(R.styleable.DORBEFENFairOrderProductSpecView_order_spec_text_color, 0);
            mTextSize = array.getDimensionPixelSize(R.styleable.DORBEFENFairOrderProductSpecView_order_spec_text_size, 0);
            mTextFontPath = array.getString(R.styleable.DORBEFENFairOrderProductSpecView_order_spec_text_fontpath);
            array.recycle();
        }
    }

    public void setDetailSpec(DORBEFENFairOrderProduct productInfo){

        // Removes rows left by an earlier call, so repeated calls do not stack rows.
        removeAllViewsInLayout();
        LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding6dp = DORBEFENFairUIUtils.getPxFromDp(getContext(),6);
        View createdView;
        // add quantity
        if (productInfo.getQuantity() != null){
            // Counts above 1 take the plural unit and anything else takes the singular, e.g. with
            // units piece/pieces, 3 gives "3 pieces" while 1 gives "1 piece" and 0 gives "0
            // piece".
            String quantityText;
            if (productInfo.getQuantity().intValue() > 1){
                quantityText = String.format(Locale.ENGLISH, "%d %s", productInfo.getQuantity(), productInfo.getQuantityUnitPlural());
            } else {
                quantityText = String.format(Locale.ENGLISH, "%d %s", productInfo.getQuantity(), productInfo.getQuantityUnitSingle());
            }
            createdView = createSpecLabel(getContext(), getContext().getString(R.string.text_hktdcfair_som_quantity), quantityText);
            // Only the quantity and colour rows get 6dp bottom padding and full-width params; the
            // custom spec rows below get neither.
            createdView.setPadding(0,0,0,padding6dp);
            addView(createdView,fullWidthParams);
        }

        // add color
        if (!TextUtils.isEmpty(productInfo.getColour())){
            createdView = createSpecColorFieldView(getContext(),getContext().getString(R.string.text_hktdcfair_som_color),productInfo.getColour());
            createdView.setPadding(0,0,0,padding6dp);
            addView(createdView,fullWidthParams);
        }

        // add custom specs
        if (productInfo.getCustomSpecs() != null && productInfo.getCustomSpecs().size() > 0){

            // Null entries are skipped. Entries with an empty name or option are still added, but
            // createSpecLabel hides them.
            for (DORBEFENFairOrderProductSpec customSpecs : productInfo.getCustomSpecs()) {
                if (customSpecs != null){
                    createdView = createSpecLabel(getContext(),customSpecs.getName(),customSpecs.getOption());
                    addView(createdView);
                }
            }
        }
    }

    private TextView createSpecLabel(Context context, String name, String value){
        TextView customSpecTextView = createTextView(context);
        // A row missing either part is GONE instead of showing a half-filled "name: " text; e.g.
        // name Size with option L shows "Size: L".
        int visibility = (TextUtils.isEmpty(name) || TextUtils.isEmpty(value))? GONE: VISIBLE;
        customSpecTextView.setVisibility(visibility);
        customSpecTextView.setText(String.format("%s: %s",name,value));
        return customSpecTextView;
    }

    /**
     * Returns a horizontal row of the name text followed by a 17dp square swatch. A valid URL is
     * loaded as an image. Any other value is parsed as a colour string such as "#FF0000" or "red",
     * and a value that is neither is logged and leaves the swatch empty.
     */
    private View createSpecColorFieldView(Context context, String name, String colorValue){
        TextView nameTextView = createTextView(context);
        nameTextView.setText(String.format("%s: ",name));

        ImageView imgView = createImageView(context);
        int sizeIn17dp = DORBEFENFairUIUtils.getPxFromDp(context,17);
        if (DORBEFENFairTextUtils.isValidUrl(colorValue)){
            Picasso.with(getContext())
                    .load(colorValue)
                    .placeholder(R.drawable.hktdcfair_news_placeholder)
                    .error(R.drawable.hktdcfair_news_placeholder)
                    .into(imgView);
        }
        else {
            try {
                int color = Color.parseColor(colorValue);
                imgView.setImageDrawable(new ColorDrawable(color));
            } catch (IllegalArgumentException exception) {
                Log.d("OrderDetailSpecView", exception.getMessage());
            }
        }

        LinearLayout containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(HORIZONTAL);

        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(sizeIn17dp, sizeIn17dp);
        containerLayout.addView(nameTextView, nameParams);
        containerLayout.addView(imgView, colorParams);

        return containerLayout;
    }

    private TextView createTextView(Context context){
        TextView result = new TextView(context);
        // setTextSize(float) reads its argument in sp, so the pixel attribute is first converted
        // to a dp count.
        result.setTextSize(DORBEFENFairUIUtils.getDpFromPx(context,mTextSize));
        result.setTextColor(mTextColor);
        // Calligraphy applies the font path from the attribute to this view.
        CalligraphyUtils.applyFontToTextView(context, result, mTextFontPath);
        return result;
    }

    private ImageView createImageView(Context context){
        ImageView result = new ImageView(context);
        // FIT_CENTER with adjusted bounds keeps a loaded image's aspect ratio inside the fixed
        // swatch size.
        result.setScaleType(ImageView.ScaleType.FIT_CENTER);
        result.setAdjustViewBounds(true);
        return result;
    }

}
