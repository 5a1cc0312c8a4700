/*
 * Turns raw touch events on a zoomable view into calls on a DynamicZoomControl. A one-finger drag
 * pans and flings. A long press switches to one-finger zoom, where a vertical drag scales around
 * the press point. Two fingers pinch-zoom and pan together, and taps are split into single and
 * double taps by timers. State lives in mMode plus the down and last positions; ACTION_DOWN posts
 * mLongPressRunnable and a first tap posts mFirstTapExpireRunnable, and later events cancel or
 * overtake both. setZoomControl must be called before any touch, since ACTION_DOWN uses
 * mZoomControl without a null check.
 */
package com.lanritro.zoom;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class LongPressZoomListener implements View.OnTouchListener {

	/**
	 * Milliseconds of vibration marking the switch into one-finger zoom mode.
	 */
	private static final long VIBRATE_TIME = 50;

	/**
	 * UNDEFINED until a gesture is recognised, and each single-pointer UP returns here; the
	 * default branch keeps DUALFINGERZOOM until that UP.
	 */
	private enum Mode {
		UNDEFINED,
		PAN,
		ZOOM,
		DUALFINGERZOOM,
		CANCEL,
	} 
	
	private Mode mMode = Mode.UNDEFINED;
	private DynamicZoomControl mZoomControl;
	/**
	 * True between a first tap's release and either a second tap or the double-tap timeout; it
	 * decides whether an UP counts as the second tap.
	 */
	private boolean mFinishFirstTap = false;
	private float mX;
	private float mY;
	private float mDownX;
	private float mDownY;
	/**
	 * Finger distance at the previous two-pointer event; each pinch step zooms by the change from
	 * it.
	 */
	private float justFingerWidth;
	private float mDualFingerDownX;
	private float mDualFingerDownY;
	
	private final int mLongPressTimeout;
	private final int mDoubleTapTimeout;
	private final int mScaledTouchSlop;
	private final int mScaledMaximumFlingVelocity;
	/**
	 * Multiplier on the touch slop: a vertical move of at least six slops from the down point
	 * clears mPreviousTriggered.
	 */
	private final int mYtimeTouchSlop = 6;
	private final Vibrator mVibrator;
	private VelocityTracker mVelocityTracker;
	private Runnable mTapAction = null;
	private Runnable mClearAction = null;
	/**
	 * Set on ACTION_DOWN when that touch stopped a running fling, so the touch starts neither
	 * long-press zoom nor the single-tap action.
	 */
	private boolean mStopFlingClick;
	private Activity mActivity;
	/**
	 * Down position copied when the single-tap action is posted, read back by getTapOnImageX and
	 * getTapOnImageY.
	 */
	private float mTapX;
	private float mTapY;
	/**
	 * Passed to the view's page-change checks and set after one runs; taps, pinches, zoom drags
	 * and long vertical moves clear it.
	 */
	private boolean mPreviousTriggered;
	private boolean mIsFreeze;
	
	public LongPressZoomListener(Activity activity) {
		mPreviousTriggered = false;
		mIsFreeze = false;
		mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
		mDoubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		mScaledTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		mScaledMaximumFlingVelocity = ViewConfiguration.get(activity).getScaledMaximumFlingVelocity();
		mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		mActivity = activity;
	}
	
	public void setZoomControl(DynamicZoomControl zoomControl) {
		mZoomControl = zoomControl;
	}
	
	public void freezeTheView(boolean isFreeze) {
		mIsFreeze = isFreeze;
	}
	
	public boolean onTouch(final View v, final MotionEvent event) {
		// When frozen, events are still consumed, since true is returned, but nothing else
		// happens.
		if (!mIsFreeze) {
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			float deltaX;
			float deltaY;
			float zoom;
			int width = v.getWidth();
			int height = v.getHeight();
	
			// The tracker is recycled and nulled on UP and other actions, so each gesture gets a
			// new one; mFirstTapExpireRunnable reads null as no gesture in progress.
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
	
			mVelocityTracker.addMovement(event);
	
			// Every two-pointer event skips the switch, so two-pointer actions such as a pointer
			// lifting never reach the default branch.
			if(event.getPointerCount() == 2) {
				// The first two-finger event only records the midpoint and finger distance as a
				// baseline and runs the clear action.
				if (mMode != Mode.DUALFINGERZOOM) {
					mDualFingerDownX = (event.getX(0) + event.getX(1))/2;
					mDualFingerDownY = (event.getY(0) + event.getY(1))/2;
					mX = mDualFingerDownX;
					mY = mDualFingerDownY;
					justFingerWidth = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
					mMode = Mode.DUALFINGERZOOM;
					if (mActivity != null && !mActivity.isFinishing() && mClearAction != null)
						mActivity.runOnUiThread(mClearAction);
				}
				else {
					float midX = (event.getX(0) + event.getX(1))/2;
					float midY = (event.getY(0) + event.getY(1))/2;
					deltaX = midX - mX;
					deltaY = midY - mY;
					float currentDis = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
					// The factor is 20 raised to the distance change over the view diagonal: with
					// a 1000 px diagonal, spreading the fingers by 100 px gives 20^0.1, about
					// 1.35, and closing them by 100 px gives its inverse.
					zoom = (float) Math.pow(20, (currentDis - justFingerWidth) / (float) Math.hypot(width, height));
					mZoomControl.zoom(zoom, midX / width, midY / height, true);       
				    // Pan is given in fractions of the view size, negated so the content follows
				    // the midpoint.
				    mZoomControl.pan(-(deltaX / width), -(deltaY / height));
				    
				    justFingerWidth = currentDis;
				    mX = midX;
				    mY = midY;
				}				
				mPreviousTriggered = false;
			}  
			
			else {
				switch (action) {
					case MotionEvent.ACTION_DOWN: {
						// Records whether this touch interrupted a fling before stopping it.
						mStopFlingClick = mZoomControl.isFling();
						mZoomControl.stopFling();
			
						// The long press fires unless the finger leaves the slop, lifts, or
						// another action arrives first.
						v.postDelayed(mLongPressRunnable, mLongPressTimeout);
			
						mDownX = x;
						mDownY = y;
						mX = x;
						mY = y;
			
						// Show the pressed state as visual feedback.
						v.setPressed(true);
			
						break;
					}
			
					case MotionEvent.ACTION_MOVE: {
						// Deltas are fractions of the view size since the previous event, not
						// since the down point.
						deltaX = (x - mX) / width;
						deltaY = (y - mY) / height;
			
						// Dragging up a tenth of the height gives deltaY -0.1 and a zoom of
						// 20^0.1, about 1.35; the same drag downward shrinks by the inverse.
						if (mMode == Mode.ZOOM) {						
							// Make the distance moved determine how much zoom is applied per
							// pixel.
							zoom = (float) Math.pow(20, -deltaY);
			
							// Always zoom around the point where the user started the zoom
							// action.
							mZoomControl.zoom(zoom, mDownX / width, mDownY / height, false);
							mPreviousTriggered = false;
			
						} else if (mMode == Mode.PAN) {
							// The user is panning the image.
							mZoomControl.pan(-deltaX, mZoomControl.getZoomState().getZoom() > 1 ? -deltaY : 0);    
						}
						else if (mMode != Mode.DUALFINGERZOOM) {					
							// Only start panning once the finger has moved beyond the touch slop.
							if ((float) Math.hypot(mDownX - x, mDownY - y) >= mScaledTouchSlop) {
								// Leaving the slop ends any pending double tap and long press and
								// turns off one-finger zoom mode before panning starts.
								mFinishFirstTap = false;
								v.removeCallbacks(mLongPressRunnable);
								mZoomControl.setOneFingerZoomMode(false, 0, 0);
								mMode = Mode.PAN;
							}
						}
						// With a slop of 16 px, for example, a vertical move of 96 px from the
						// down point clears the flag.
						if (Math.abs(mDownY - y) >= mScaledTouchSlop * mYtimeTouchSlop)
							mPreviousTriggered = false;
			
						mX = x;
						mY = y;
			
						break;
					}
			
					case MotionEvent.ACTION_UP: {
						// Velocities are in pixels per second, capped at the system maximum fling
						// velocity.
						mVelocityTracker.computeCurrentVelocity(1000, mScaledMaximumFlingVelocity);
			
						if (mMode == Mode.UNDEFINED) {
							// A second tap within the timeout starts zooming to
							// getNewZoomOnDoubleTap's value around the second down point; the
							// pending expiry runnable then finds the flag cleared.
							if (mFinishFirstTap) {
								mFinishFirstTap = false;
					
								zoom = mZoomControl.getZoomState().getZoom();
								zoom = mZoomControl.getNewZoomOnDoubleTap(zoom);    
								mZoomControl.startZooming(zoom, mDownX / width, mDownY / height);
								
								if (mActivity != null && !mActivity.isFinishing() && mClearAction != null)
									mActivity.runOnUiThread(mClearAction);
							}
							else {
								mFinishFirstTap = true;
								v.postDelayed(mFirstTapExpireRunnable, mDoubleTapTimeout);
							}
							mPreviousTriggered = false;
			
						} else if (mMode == Mode.PAN) {
							// Fling speed is scaled to view fractions per second; a vertical fling
							// applies only above zoom 1, as in panning.
							mZoomControl.startFling(
								-mVelocityTracker.getXVelocity() / width,
								mZoomControl.getZoomState().getZoom() > 1 ? -mVelocityTracker.getYVelocity() / height : 0);
							// A leftward release faster than the page-change velocity, or a left
							// drag longer than the width times the page-change factor, calls
							// checkTriggerNextBitmap on v, which must be an ImageZoomView; the
							// mirrored test goes back. With width 1000 and a factor of 0.3, a 301
							// px left drag qualifies.
							if (mVelocityTracker.getXVelocity() < -mZoomControl.getPageChangeVelocity() || mDownX - x > width * mZoomControl.getPageChangeFactor()) {
								((ImageZoomView)v).checkTriggerNextBitmap(false, mPreviousTriggered);
								mPreviousTriggered = true;
							}
							if (mVelocityTracker.getXVelocity() > mZoomControl.getPageChangeVelocity() || x - mDownX > width * mZoomControl.getPageChangeFactor()) {
								((ImageZoomView)v).checkTriggerPrevBitmap(false, mPreviousTriggered);
								mPreviousTriggered = true;
							}
						}
						else {							
							// Zoom, pinch and cancelled gestures release without fling momentum.
							mZoomControl.startFling(0, 0);
						}
						
						mVelocityTracker.recycle();
						mVelocityTracker = null;
						
						v.removeCallbacks(mLongPressRunnable);
						// Every release ends one-finger zoom mode and calls bounceBackZoom before
						// the mode resets.
						mZoomControl.setOneFingerZoomMode(false, 0, 0);
						mZoomControl.bounceBackZoom();
						mMode = Mode.UNDEFINED;
						v.setPressed(false);
						
						 break;
					}
					default:
					{
						// Other actions drop the tracker and the long press; keeping
						// DUALFINGERZOOM means later one-finger moves do nothing until UP.
						mVelocityTracker.recycle();
						mVelocityTracker = null;
						
						v.removeCallbacks(mLongPressRunnable);
						if(mMode != Mode.DUALFINGERZOOM)
							mMode = Mode.UNDEFINED;
					}
				}
			}
		}
		return true;
	}

	private final Runnable mLongPressRunnable = new Runnable() {
		public void run() {
			// Skipped when the down stopped a fling or a pinch is under way; otherwise it switches
			// to zoom mode, vibrates, marks the down point as the zoom anchor and runs the clear
			// action.
			if (!mStopFlingClick && mMode != Mode.DUALFINGERZOOM) {
				mMode = Mode.ZOOM;

				mVibrator.vibrate(VIBRATE_TIME);

				if (mZoomControl != null) {
					mZoomControl.setOneFingerZoomMode(true, mDownX, mDownY);
				}

				if (mActivity != null && !mActivity.isFinishing() && mClearAction != null) {
					mActivity.runOnUiThread(mClearAction);
				}
			}
		}
	};

	private final Runnable mFirstTapExpireRunnable = new Runnable() {
		public void run() {
			// The single-tap action runs only if no second tap cleared the flag, no new gesture
			// holds a tracker, and the tap did not stop a fling.
			if (mFinishFirstTap) {
				if (mVelocityTracker == null && !mStopFlingClick) {
					if (mActivity != null && !mActivity.isFinishing() && mTapAction != null) {
						mTapX = mDownX;
						mTapY = mDownY;
						mActivity.runOnUiThread(mTapAction);
					}
				}
			}
			mFinishFirstTap = false;
		}
	};

	public void cancelLongPress(View v){
		v.removeCallbacks(mLongPressRunnable);
	}

	public void forceToCancel(){
		// Until the next UP resets the mode, a release gets no fling or page change, though a move
		// beyond the slop still switches to PAN.
		mMode = Mode.CANCEL;
	}
	
	/**
	 * Converts the last single-tap position through the zoom control, for the given width.
	 */
	public int getTapOnImageX(int width) {
		return mZoomControl.calcTapOnImageX(mTapX, width);
	}
	
	public int getTapOnImageY(int height) {
		return mZoomControl.calcTapOnImageY(mTapY, height);
	}
	
	public void registerTapAction( Runnable action ) {
		mTapAction = action;
	}

	public void registerClearAction( Runnable clearAction ) {
		mClearAction = clearAction;
	}

	public void unregisterAction() {
		mTapAction = null;
		mClearAction = null;
	}

}
