/*
 * Darkens the button with a translucent black color filter while it is pressed and clears the
 * filter on release, cancel, or when the finger slides outside. During a press it also tells the
 * attached VideoControllerView not to fade out, and re-enables fading only on a real release.
 */
package com.example.videoviewtesting;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class MediaContellerImageButton extends ImageButton {

	/**
	 * Button bounds in parent coordinates, captured on ACTION_DOWN and used by later ACTION_MOVE
	 * events to test whether the finger is still inside.
	 */
	private Rect rect; 
	private  VideoControllerView mVideoControllerView;
	public MediaContellerImageButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initFromConstructor();
	}

	public MediaContellerImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromConstructor();		
	}

	public MediaContellerImageButton(Context context) {
		super(context);
		initFromConstructor();
	}
	
	private void initFromConstructor(){
		this.setAdjustViewBounds(true);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() ==  MotionEvent.ACTION_DOWN) {
			rect = new Rect (this.getLeft(),this.getTop(),this.getRight(),this.getBottom());
			// Semi-transparent black filter drawn over the icon as the pressed look; 0x00000 below
			// is fully transparent and removes it.
			this.setColorFilter(0xAA000000);
			if (null != mVideoControllerView){
				mVideoControllerView.shouldFadeOut(false);
			}
		} else if (event.getAction() ==  MotionEvent.ACTION_UP || event.getAction() ==  MotionEvent.ACTION_CANCEL ){
			this.setColorFilter(0x00000);
			// Fading resumes only on ACTION_UP, so a cancelled press leaves the controller told
			// not to fade.
			if(event.getAction() ==  MotionEvent.ACTION_UP && null != mVideoControllerView){
				mVideoControllerView.shouldFadeOut(true);
			}
			
		} else if (event.getAction()== MotionEvent.ACTION_MOVE) {
			// cancel the press once the finger leaves the button bounds
			if(!rect.contains(this.getLeft()+(int)event.getX(),this.getTop()+(int)event.getY())){
				this.setColorFilter(0x00000);
				// Local touch coordinates are shifted by left/top to compare with the parent-space
				// rect. For example, with bounds 100..160 horizontally, x=70 gives 170, which is
				// outside. Rewriting the event as ACTION_CANCEL before super runs makes
				// ImageButton drop its pressed state instead of firing a click.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
			
		}
		return super.onTouchEvent(event);
	}
	
	public void setViewController(VideoControllerView vcv){
		mVideoControllerView = vcv;
	}
	

}
