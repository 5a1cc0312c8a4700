/*
 * Replaces SeekBar's drawing with three shapes: a thin grey track, a thicker orange bar up to the
 * current progress, and a round thumb at the end of that bar. All three are inset by the thumb
 * radius so the circle stays inside the view at both ends. The radius follows half the view
 * height. The thumb turns grey while a touch is in progress.
 */
package com.example.videoviewtesting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VideoPlayerSeekBar extends SeekBar{
	private Paint mSecondLinePaint;
	private Paint mFirstLinePaint;
	private Paint mThumbPaintDot;

	
	private Paint mThumbPaintDotDim;
	private boolean mIsTouchDown = false;
	/**
	 * Track thicknesses in pixels; the progress bar is drawn twice as thick as the background
	 * track.
	 */
	private int mSecondLineHeight = 3;
	private int mFirstLineHeight = 6;
	/**
	 * Used until the first onSizeChanged replaces it with half the height.
	 */
	private float mRadius = 15;
	
	public VideoPlayerSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromConstructor();
	}
	
	public VideoPlayerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromConstructor();
	}
	
	public VideoPlayerSeekBar(Context context) {
		super(context);
		initFromConstructor();
	}
	
	private void initFromConstructor(){
		mSecondLinePaint = new Paint();
		mSecondLinePaint.setARGB(200, 90, 90, 90);
		mFirstLinePaint = new Paint();
		mFirstLinePaint.setARGB(255, 255, 102, 0);
		mThumbPaintDot = new Paint();
		mThumbPaintDot.setARGB(255, 255, 255, 255);
		mThumbPaintDot.setAntiAlias(true);
		mThumbPaintDotDim = new Paint();
		mThumbPaintDotDim.setARGB(255, 136, 136, 136);
		mThumbPaintDotDim.setAntiAlias(true);
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer division, so a height of 31 gives a radius of 15, making the thumb span the full
		// view height.
		mRadius = h / 2;
	}
	
	/**
	 * Super is not called, so the stock track and thumb are never drawn. The order puts the thumb
	 * on top of both bars.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		drawSecondLine(canvas);
		drawFirstLine(canvas);
		drawDot(canvas);
	}
	
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; drawDot reads it to pick the
	 * dim paint.
	 */
	private boolean mShouldDim = false;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			mShouldDim = true;
		} else  if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mShouldDim = false;
		}
		
		return super.onTouchEvent(event);
	}
	
	private void drawSecondLine(Canvas canvas){
		// The subtraction and halving happen in int before widening, so a height of 30 gives top =
		// 13.
		float top = (this.getMeasuredHeight() - mSecondLineHeight) / 2;
		float left = mRadius;
		float right = this.getMeasuredWidth() - mRadius;
		float bottom = top + mSecondLineHeight;
		canvas.drawRect(left, top, right, bottom, mSecondLinePaint);
	}
	
	private void drawFirstLine(Canvas canvas){
		float top = (this.getMeasuredHeight() - mFirstLineHeight) / 2;
		float left = mRadius;
		float availableWidth = this.getMeasuredWidth() - mRadius*2;
		// Progress maps onto the width between the two insets. For example, width 230 and radius
		// 15 leave 200; progress 25 of max 100 gives right = 50 + 15 = 65.
		float right = availableWidth * ((float)this.getProgress()/(float)this.getMax()) + mRadius;
		float bottom = top + mFirstLineHeight;
		canvas.drawRect(left, top, right, bottom, mFirstLinePaint);
	}
	
	private void drawDot(Canvas canvas){
		
		float centerY  = this.getMeasuredHeight() / 2;
		float availableWidth = this.getMeasuredWidth() - mRadius*2;
		// Uses the same formula as drawFirstLine, so the thumb centre lands exactly on the end of
		// the orange bar.
		float right = availableWidth * ((float)this.getProgress()/(float)this.getMax()) + mRadius;
		if(!mShouldDim){
			canvas.drawCircle(right, centerY, mRadius, mThumbPaintDot);
		}else{
			canvas.drawCircle(right, centerY, mRadius, mThumbPaintDotDim);
		}
	}

}
