/*
 * A clickable LinearLayout that inflates an icon-plus-text layout and sets it up from XML
 * attributes: icon and icon size, text, color and size, an optional font and an optional custom
 * layout. A custom layout must contain the same two view ids as the default, because the
 * constructor looks them up after inflating. After that, setters change the text, icon, dimming,
 * enabled state, line count and click listeners of the two child views.
 */
package com.dorbefen.hktdcfair.view.buttons;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;

public class DORBEFENFairImageTextButton extends LinearLayout{

    protected ImageView mIconView;
    protected TextView mTextView;
    /**
     * The only constructor is the XML one. obtainAttributes reads values straight from the
     * attribute set, without theme or style defaults.
     */
    public DORBEFENFairImageTextButton(Context context, AttributeSet attrs){
        super(context, attrs);

        this.setFocusable(true);
        this.setClickable(true);

        Resources resources = context.getResources();
        TypedArray typedArray = resources.obtainAttributes(attrs,
                R.styleable.DORBEFENFairImageTextButton);

        Drawable iconDrawable = typedArray.getDrawable(R.styleable.DORBEFENFairImageTextButton_image_text_button_icon);
        float width = typedArray.getDimension(R.styleable.DORBEFENFairImageTextButton_image_text_button_icon_width, 0);
        float height = typedArray.getDimension(R.styleable.DORBEFENFairImageTextButton_image_text_button_icon_height, 0);
        String text = typedArray.getString(R.styleable.DORBEFENFairImageTextButton_image_text_button_text);
        int textColor = typedArray.getColor(R.styleable.DORBEFENFairImageTextButton_image_text_button_text_color, 0);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.DORBEFENFairImageTextButton_image_text_button_text_size, 0);
        int layoutResID = typedArray.getResourceId(R.styleable.DORBEFENFairImageTextButton_image_text_button_layout, 0);
        boolean needTextAppearance = typedArray.getBoolean(R.styleable.DORBEFENFairImageTextButton_image_text_button_text_appearance, false);

        if(layoutResID == 0){
            // default layout
            layoutResID = R.layout.button_hktdcfair_image_text;
        }
        LayoutInflater.from(context).inflate(layoutResID, this);

        mIconView = (ImageView)this.findViewById(R.id.hktdcfair_sidemenu_header_button_image);
        mTextView = (TextView) this.findViewById(R.id.hktdcfair_sidemenu_header_button_text);
        mIconView.setImageDrawable(iconDrawable);
        // The font is loaded from the app's assets, so that file must be bundled whenever this
        // flag is set.
        if(needTextAppearance)
            mTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/GillSans.ttf"));
        // This is applied even when the attribute is absent, in which case the color value is 0.
        mTextView.setTextColor(textColor);
        mTextView.setText(text);

        // Only a positive size overrides the inflated layout's text size. The value is already in
        // pixels, hence COMPLEX_UNIT_PX.
        if(textSize > 0){
            mTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // The icon size is overridden only when both dimensions are given, by editing the inflated
        // layout params in place.
        if(width > 0 && height > 0){
            mIconView.getLayoutParams().width = (int)width;
            mIconView.getLayoutParams().height = (int)height;
        }

        typedArray.recycle();
    }

    public void setIconClick(View.OnClickListener listener) {
        mIconView.setOnClickListener(listener);
    }

    public void setTextClick(View.OnClickListener listener) {
        mTextView.setOnClickListener(listener);
    }

    public void setDim(boolean dim) {
        DORBEFENFairUIUtils.setImageViewDimEffect(mIconView, dim);
    }

    /**
     * A disabled button is shown by halving the icon's alpha. Enabled and clickable both follow
     * the flag.
     */
    public void setButtonEnable(boolean enable) {
        mIconView.setAlpha(enable?1.0f:0.5f);
        this.setEnabled(enable);
        this.setClickable(enable);
    }
    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    /**
     * Replaces the icon with an image loaded from the URL through the round-image helper.
     */
    public void setmIconView(String imageURL) {
        DORBEFENFairUIUtils.setRoundImage(getContext(), imageURL, mIconView);
    }

    /**
     * Fixes the text to the given number of lines and aligns it left. The next method differs only
     * by centering.
     */
    public void setTextViewMultiLine(int line) {
        mTextView.setLines(line);
        mTextView.setGravity(Gravity.LEFT);
    }

    public void setTextViewMultiLineAndCenter(int line) {
        mTextView.setLines(line);
        mTextView.setGravity(Gravity.CENTER);
    }

    public void setFalseClickable() {
        this.setClickable(false);
    }

    /**
     * The size is in pixels, matching how the XML attribute is applied.
     */
    public void setTextSize(float size){
        mTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
    }
}
