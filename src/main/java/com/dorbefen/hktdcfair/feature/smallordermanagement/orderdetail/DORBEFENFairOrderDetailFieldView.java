/*
 * Shows one order-detail row as a label on the left and a value on the right, styled from XML
 * attributes. The three-argument constructor first reads colour, pixel text size, font path and
 * both texts from the attributes, then builds the two text views from those values, so the reading
 * step has to come first. The setters later replace either text on the views that have already
 * been built.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement.orderdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;

public class DORBEFENFairOrderDetailFieldView extends LinearLayout{

    /**
     * Text colour and size shared by both text views. The size is in pixels; it defaults to 13dp
     * turned into pixels when the attribute is missing, and both values stay 0 when the view is
     * created without attributes.
     */
    private int mTextColor;
    private int mTextSize;
    private String mTextFontPath;

    private String mLabelText;
    private String mValueText;

    private TextView mLabelTextView;
    private TextView mValueTextView;

    public DORBEFENFairOrderDetailFieldView(Context context) {
        this(context, null);
    }

    public DORBEFENFairOrderDetailFieldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DORBEFENFairOrderDetailFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
        initTextViews();
    }

    private void initTextViews() {

        // Replaces the vertical orientation set in init, so the row lays its children out side by
        // side.
        setOrientation(HORIZONTAL);

        // The stored size is in pixels and is turned back into a dp count before createTextView
        // receives it.
        float textSizeInDp = DORBEFENFairUIUtils.getDpFromPx(getContext(),mTextSize);
        mLabelTextView = DORBEFENFairUIUtils.createTextView(getContext(),textSizeInDp,mTextColor,mTextFontPath);
        mValueTextView = DORBEFENFairUIUtils.createTextView(getContext(),textSizeInDp,mTextColor,mTextFontPath);

        // Zero width with weights 1 and 2 gives the label one third of the row and the value two
        // thirds, e.g. a 300px row splits into 100px and 200px.
        LinearLayout.LayoutParams labelParams = new DORBEFENFairOrderDetailFieldView.LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
        LinearLayout.LayoutParams valueParams = new DORBEFENFairOrderDetailFieldView.LayoutParams(0, LayoutParams.WRAP_CONTENT,2);
        addView(mLabelTextView,labelParams);
        addView(mValueTextView,valueParams);

        // Set padding top to 12dp & bottom to 15dp
        int padding12_dp = DORBEFENFairUIUtils.getPxFromDp(getContext(),12);
        int padding15_dp = DORBEFENFairUIUtils.getPxFromDp(getContext(),15);
        setPadding(0,padding12_dp,0,padding15_dp);

        // Applies the texts read from the attributes; both are null when no attributes were given.
        mLabelTextView.setText(mLabelText);
        mValueTextView.setText(mValueText);
    }

    /**
     * The constructor always creates both text views, so this can be called right after
     * construction; the stored text is kept in step with what is shown.
     */
    public void setValueText(String valueText){
        mValueText = valueText;
        mValueTextView.setText(mValueText);
    }

    public void setLabelText(String labelText){
        mLabelText = labelText;
        mLabelTextView.setText(mLabelText);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Without attributes every field keeps its Java default, so colour and size are 0 and both
        // texts are null.
        if (attrs!= null){
            TypedArray array = context.getResources().obtainAttributes(attrs, R.styleable.DORBEFENFairOrderDetailFieldView);
            mTextColor = array.getColor(R.styleable.DORBEFENFairOrderDetailFieldView_order_field_text_color, context.getResources().getColor(R.color.hktdcfair_black));
            mTextSize = array.getDimensionPixelSize(R.styleable.DORBEFENFairOrderDetailFieldView_order_field_text_size, DORBEFENFairUIUtils.getPxFromDp(context,13));
            mTextFontPath = array.getString(R.styleable.DORBEFENFairOrderDetailFieldView_order_field_text_fontpath);
            mLabelText = array.getString(R.styleable.DORBEFENFairOrderDetailFieldView_order_field_label_text);
            mValueText = array.getString(R.styleable.DORBEFENFairOrderDetailFieldView_order_field_value_text);

            // The TypedArray has to be recycled after the last read from it.
            array.recycle();
        }
    }


}
