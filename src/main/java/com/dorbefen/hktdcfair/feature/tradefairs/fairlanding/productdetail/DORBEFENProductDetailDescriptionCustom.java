/*
 * Compound view that inflates a title and description layout into itself, then fills both texts
 * from the ProductDescription styleable attributes given in XML. Callers can later replace the
 * description with plain or styled text.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;

public class DORBEFENProductDetailDescriptionCustom extends LinearLayout{

    private Context mContext = null;
    private LinearLayout mLayout = null;
    private TextView mTitle = null;
    private TextView mDescription = null;

    public DORBEFENProductDetailDescriptionCustom(Context context) {
        // Delegates to the attribute constructor with null attributes, so the layout is still
        // inflated and both TextViews are looked up.
        this(context, null);
        mContext = context;
    }

    public DORBEFENProductDetailDescriptionCustom(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.ProductDescription);
        String productTitleText = typedArray.getString(R.styleable.ProductDescription_product_title_text);
        String productDescriptionText = typedArray.getString(R.styleable.ProductDescription_product_description_text);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view, and the value
        // returned is this view itself rather than the layout's root.
        mLayout = (LinearLayout) inflater.inflate(R.layout.custom_product_detail_description, this, true);

        mTitle = mLayout.findViewById(R.id.product_title_tv);
        mDescription = mLayout.findViewById(R.id.product_description_tv);

        mTitle.setText(productTitleText);
        mDescription.setText(productDescriptionText);

        // The TypedArray must be recycled once its values are read; both strings were already
        // taken out above.
        typedArray.recycle();
    }

    public DORBEFENProductDetailDescriptionCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setDescription(String description) {
        mDescription.setText(description);
    }

    /**
     * Accepts Spanned text so its styling spans are kept, unlike the plain String taken by
     * setDescription.
     */
    public void setDescriptionSpanned(Spanned description) {
        mDescription.setText(description);
    }
}
