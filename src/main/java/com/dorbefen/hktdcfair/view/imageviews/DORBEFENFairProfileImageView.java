/*
 * Compound profile picture view that inflates a layout holding an initial-letter text, a rounded
 * background and a rounded avatar image, then applies one corner radius and one text size taken
 * from XML attributes. Callers set the initial with setDefaultName and fill the avatar from a URL
 * through Picasso or Glide, from a Bitmap, or from raw image bytes. Every loader writes into the
 * same avatar view.
 */
package com.dorbefen.hktdcfair.view.imageviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class DORBEFENFairProfileImageView extends RelativeLayout {
    private RoundedImageView mProfileAvatar;
    private RoundedImageView mProfileBackgroud;

    private TextView mProfileName;

    private Context mContext;

    public DORBEFENFairProfileImageView(Context context) {
        this(context, null);
    }

    public DORBEFENFairProfileImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before the findViewById calls, and the radius is applied to both
     * the background and the avatar so their corners match.
     */
    public DORBEFENFairProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hktdcfair_profile_image_view, this);

        mProfileName = (TextView)findViewById(R.id.hktdcfair_profile_avatar_default_text);
        mProfileBackgroud = (RoundedImageView)findViewById(R.id.hktdcfair_profile_avatar_background);
        mProfileAvatar = (RoundedImageView)findViewById(R.id.hktdcfair_profile_avatar_image);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DORBEFENFairProfileImageView, defStyleAttr, 0);

        // When the attribute is missing, the defaults are 34 px for the text and 22 px for the
        // radius. These are raw pixel values, not dp.
        int textSize = attributes.getDimensionPixelSize(R.styleable.DORBEFENFairProfileImageView_android_textSize, 34);
        int radius = attributes.getDimensionPixelSize(R.styleable.DORBEFENFairProfileImageView_radius, 22);
        attributes.recycle();
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize has already converted the value to
        // pixels. Passing it as sp would scale it a second time.
        mProfileName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mProfileBackgroud.setCornerRadius(radius);
        mProfileAvatar.setCornerRadius(radius);
    }

    /**
     * Shows only the first character, upper-cased. For example, "alice" shows "A". Null or empty
     * input leaves the current text unchanged.
     */
    public void setDefaultName(String name) {
        if (null == name || name.length() == 0){
            return;
        }
        mProfileName.setText(name.toUpperCase().substring(0, 1));
    }

    /**
     * A null or empty URL leaves the avatar as it is and starts no request.
     */
    public void setProfileAvatar(String url){
        if (null == url || url.isEmpty()){
            return;
        }

        Picasso.with(mContext).load(url).into(mProfileAvatar);
    }

    public void loadProfileAvata(Bitmap bitmap){
        mProfileAvatar.setImageBitmap(bitmap);
    }

    /**
     * Byte data gets a circle crop, while the URL overload below loads the image without a
     * transform.
     */
    public void loadProfileAvata(byte[] data){
        Glide.with(mContext)
                .load(data)
                .apply(RequestOptions.circleCropTransform())
                .into(mProfileAvatar);
    }

    public void loadProfileAvata(String url){
        Glide.with(mContext)
                .load(url)
                .into(mProfileAvatar);
    }
}
