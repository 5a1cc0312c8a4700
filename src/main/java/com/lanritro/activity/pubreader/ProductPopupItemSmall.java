/*
 * Small product thumbnail tile for the products popup. It works like the large tile but uses a
 * smaller layout and has no selection indicator. Thumbnail clicks are forwarded to the stored
 * listener with this tile as the view, so the listener can read getIndex.
 */
package com.lanritro.activity.pubreader;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorbefen.appgazilib.R;

public class ProductPopupItemSmall extends LinearLayout implements View.OnClickListener{
	/**
	 * Data
	 */	
	private int mIndex = 0;
	
	/**
	 * UI
	 */
	private LinearLayout mWholeUIBlock;
	
	/**
	 * Animation
	 */
	private AnimationDrawable mAnimation;
	
	/**
	 * UI Component
	 */
	private ImageView mProductThumbnail;
	private ImageView mAnimateIndicator;
	
	/**
	 * Touch
	 */
	private OnClickListener mOnClickListener;
	
	
	public ProductPopupItemSmall(Context context) {
		super(context);
		initParameter(context);
		addView(mWholeUIBlock);
	}
	
	public ProductPopupItemSmall(Context context, Drawable thumbnailDrawable, boolean isAnimating){
		super(context);
		initParameter(context);
		addView(mWholeUIBlock);
		// Only the thumbnail and animation state are set here, since this tile has no selected
		// state.
		setValues(thumbnailDrawable, isAnimating);
	}
	
	public void setIndex(int index){
		this.mIndex = index;	
	}
	
	public int getIndex(){
		return this.mIndex;
	}
	
	
	
	public void setValues(Drawable thumbnailDrawable, boolean isAnimating){
		updateProductThumbnail(thumbnailDrawable);
		isAnimation(isAnimating);
	}
	
	/**
	 * Stores the listener instead of registering it on the tile itself, so only thumbnail clicks
	 * trigger it, through onClick.
	 */
	public void setOnClickListener(OnClickListener listener) {
		this.mOnClickListener = listener;
    }
	
	private void initParameter(Context context){
		// Inflated without a parent, so the constructors add it with addView.
		mWholeUIBlock = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.products_popup_product_item_s, null);
    	mProductThumbnail = (ImageView) mWholeUIBlock.findViewById(R.id.productThumbnail);
    	mAnimateIndicator = (ImageView) mWholeUIBlock.findViewById(R.id.animationIndicator);
    	
    	setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	
    	mProductThumbnail.setOnClickListener(this);
	}
	
	public void isAnimation(boolean isAnimating){
		if(isAnimating){
    		mAnimateIndicator.setVisibility(View.VISIBLE);
    	}else{
    		// GONE removes the indicator's space entirely when no animation is shown.
    		mAnimateIndicator.setVisibility(View.GONE);
    	}
	}
	
	public void updateProductThumbnail(Drawable thumbnailDrawable){
		// A null drawable leaves the current image unchanged.
		if(thumbnailDrawable != null)
			mProductThumbnail.setImageDrawable(thumbnailDrawable);
	}
	
	public void updateProductThumbnailWithAnimation(AnimationDrawable animationDrawable){
		if(animationDrawable != null){
			mAnimation = animationDrawable;
			mProductThumbnail.setImageDrawable(mAnimation);
			// start() is deferred to the view's queue so the drawable is attached before
			// animating.
			mProductThumbnail.post(new Runnable() {
				public void run() {
					mAnimation.start();
					// Causes imageView to display generated frames
				}
			});
		}
	}
	
	public void onClick(View v) {
        if (mOnClickListener != null) {
        	// Hands the tile, not the inner image, to the listener.
        	mOnClickListener.onClick(this);
        }
    }
}
