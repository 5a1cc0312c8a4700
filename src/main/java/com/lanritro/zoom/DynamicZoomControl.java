package com.lanritro.zoom;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;

import com.lanritro.physicsutil.SpringDynamics;

import java.util.Observable;
import java.util.Observer;

/**
 * Zoom and pan are relative units where pan 0.5 is centered. The Handler binds to the Looper of
 * the constructing thread, so instances must be created on such a thread, and both animation loops
 * run on it.
 */
public class DynamicZoomControl implements Observer {

	/**
	 * Used for determining if the zoom level is within bounds.
	 */
	private static final float MIN_ZOOM = 0.5f;
	private static final float MAX_ZOOM = 16.0f;
	
	/**
	 * Overzoom effects.
	 */
	private static final float BOUNCEBACK_MIN_ZOOM = 1.0f;
	private static final float BOUNCEBACK_MAX_ZOOM = 3.0f;
	
	private static final float PAN_OUTSIDE_SNAP_FACTOR = 1.0f;
	
    /**
     * Animation frame rate.
     */
	private static final int FPS = 50;
	
	/**
	 * Animation rate.
	 */
	private float incRate;

    /**
     * Step counters for the zoom animation: the total number of zoom steps
     * and the current step.
     */
    private int mTotalZoomSteps;
    private int mCurrentStep;

    /**
     * This state represents the current zoom level and pan values relative to
     * the screen borders.
     */
    private final ZoomState mState = new ZoomState();
    private int mOrientation;
    private boolean mIsMoving = false;

    /**
     * Spring systems for bounce back for X and Y.
     */
    private final SpringDynamics mPanDynamicsX = new SpringDynamics();
    private final SpringDynamics mPanDynamicsY = new SpringDynamics();

    /**
     * Tolerances for deciding when the springs are at rest.
     */
    private static final float REST_POSITION_TOLERANCE = 0.01f;
    private static final float REST_VELOCITY_TOLERANCE = 0.004f;

    /**
     * Handler for animation.
     */
    private final Handler mHandler = new Handler();

    /**
     * Whether a fling or zoom animation is running.
     */
    private boolean mIsFling;

    /**
     * Animation update interval.
     */
    private static final int UPDATE_INTERVAL = 1000 / FPS;

    /**
     * Runs the fling and bounce back animation loop.
     */
    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            final long start = SystemClock.uptimeMillis();
            // Pass current time to all dynamics in case they are not all started at
            // the same time.
            mPanDynamicsX.update(start);
            mPanDynamicsY.update(start);

            // The loop ends only when both axes are at rest.
            final boolean finished = mPanDynamicsX.isAtRest(REST_VELOCITY_TOLERANCE,
                    REST_POSITION_TOLERANCE) && mPanDynamicsY.isAtRest(REST_VELOCITY_TOLERANCE,
                    REST_POSITION_TOLERANCE);

            // The pan is written on the last frame too, so the final rest position is applied
            // before observers are notified.
            mState.setPanX(mPanDynamicsX.getPosition());
            mState.setPanY(mPanDynamicsY.getPosition());

            if (!finished) {
                final long now = SystemClock.uptimeMillis();
                // Subtract the time spent in this frame from the interval.
                final long later = UPDATE_INTERVAL - (now - start);
                mHandler.postDelayed(mUpdateRunnable, later);
            } else {
                // Bounce back is finished.
                mIsFling = false;
            }
            mState.notifyObservers();
        }
    };

    /**
     * Animation zoom increments.
     */
    private float mTargetZoom;
    private float mTargetX;
    private float mTargetY;
    private float mZoomDelta;
    private float mXDelta;
    private float mYDelta;
    private float mStartX;
    private float mStartY;
    private float mStartZoom;

    /**
     * Runs the zoom animation loop.
     */
    private final Runnable mUpdateZoomRunnable = new Runnable() {
        
    	@Override
        public void run() {
            float zoom;
            float panX;
            float panY;
            if (mCurrentStep == mTotalZoomSteps) {
            	// Force finish the animation.
                zoom = mTargetZoom;
                panX = mTargetX / zoom;
                panY = mTargetY / zoom;
            } else {
            	// Ease-out interpolation between start and target.
            	float diff = 1.0f / (float) Math.pow(incRate, mCurrentStep);
            	// With incRate 2, diff runs 0.5, 0.75, 0.875 … 1 - 1/512 over steps 1 to 9, so
            	// each frame covers half the remaining distance; step 10 takes the branch above
            	// and lands exactly on the target.
            	diff = 1.0f - diff;
            	zoom = mStartZoom + mZoomDelta * diff;
            	// mStartX, mXDelta and mTargetX hold pan multiplied by zoom, so dividing by the
            	// interpolated zoom turns them back into a relative pan for this frame.
            	panX = (mStartX + mXDelta * diff) / zoom;
            	panY = (mStartY + mYDelta * diff) / zoom;
            }
            mState.setZoom(zoom);
            mState.setPanX(panX);
            mState.setPanY(panY);
            mState.notifyObservers();

            mCurrentStep++;
            // Once done, the limits are recomputed from the final state, replacing those computed
            // for the target in startZooming.
            if (mCurrentStep <= mTotalZoomSteps) {
                // Queue again.
                mHandler.post(mUpdateZoomRunnable);
            } else {
            	// OK, we are all done.
            	updatePanLimits();
            	
            	mIsFling = false;
            }
        }
    };
    
    public float mPanMinX;
    public float mPanMaxX;
    private float mPanMinY;
    private float mPanMaxY;
    
    private AspectQuotient mAspectQuotient;

    /**
     * Initialize the dynamics to a given state.
     */
    public DynamicZoomControl() {
        super();
        // Friction and spring parameters of the pan dynamics.
        mPanDynamicsX.setFriction(6.0f);
        mPanDynamicsY.setFriction(6.0f);
        mPanDynamicsX.setSpring(200.0f, 1.0f);
        mPanDynamicsY.setSpring(200.0f, 1.0f);
    }
    
    public void setAspectQuotient(final AspectQuotient aspectQuotient) {
    	// Unregister from previously used AspectQuotient, if any.
    	if (mAspectQuotient != null) {
    		// Without this, changes to the old quotient would still reset zoom and pan here.
    		mAspectQuotient.deleteObserver(this);
    	}
		mAspectQuotient = aspectQuotient;
		// Observe AspectQuotient changes, so we can recompute the zoom
		// and limits with the correct dependency.
		if (mAspectQuotient != null) {
			mAspectQuotient.addObserver(this);
		}
	}

	public ZoomState getZoomState() {
        return mState;
    }

    /**
     * Zooms in or out and keeps the given point in place. The zoom value is
     * multiplied into the current zoom level, e.g. 1.0 means no change, 2.0 means
     * zoom in by a factor of two.
     *
     * @param zoom The amount of zoom to multiply into the current level.
     */
    public void zoom(float zoom, float x, float y, boolean noFling) {
        // Compute the pan value that keeps the given point unchanged.
        final float aspectQuotient = mAspectQuotient.get();
        final float zoomX = mState.getZoomX(aspectQuotient);
        final float zoomY = mState.getZoomY(aspectQuotient);

        // limitZoom runs before newZoomX and newZoomY are read, so the pan correction uses the
        // clamped zoom.
        mState.setZoom(mState.getZoom() * zoom);
        limitZoom();

        final float newZoomX = mState.getZoomX(aspectQuotient);
        final float newZoomY = mState.getZoomY(aspectQuotient);

        // This moves the pan so the content under x stays under x. With x = 1.0 and zoomX going
        // from 1 to 2, panX grows by 0.5 * (1 - 0.5) = 0.25.
        float panX = mState.getPanX() + (x - 0.5f) * ((1f / zoomX) - (1f / newZoomX));
        float panY = mState.getPanY() + (y - 0.5f) * ((1f / zoomY) - (1f / newZoomY));
        // Limits depend on the zoom, so they must be recomputed after the zoom change and before
        // the pan is clamped below.
        updatePanLimits();
        
        // Also constrain the pan to the new zoom level.
        if (!noFling) {
	        // With noFling set, the pan is stored unclamped and may lie outside the limits.
	        if (panX < mPanMinX) panX = mPanMinX;
	        else if (panX > mPanMaxX) panX = mPanMaxX;
	        if (panY < mPanMinY) panY = mPanMinY;
	        else if (panY > mPanMaxY) panY = mPanMaxY;
        }
        
        mState.setPanX(panX);
        mState.setPanY(panY);
        
        // Observers are only notified when the pan was constrained.
        if (noFling) return;
        
		mState.notifyObservers();
    }

	public void setIsMove(final boolean isMove) {
		this.mIsMoving = isMove;
	}
	
	public boolean getMoving() {
		return mIsMoving;
	}

    /**
     * Translates the view by a given x and y translation, scaled by the
     * current zoom level.
     */
    public void pan(float deltaX, float deltaY) {
        final float aspectQuotient = mAspectQuotient.get();
        final float oldPanX = mState.getPanX();
        final float oldPanY = mState.getPanY();

        // Screen deltas are scaled down by the zoom: at zoomX 2 a drag of 0.1 moves panX by 0.05.
        deltaX /= mState.getZoomX(aspectQuotient);
        deltaY /= mState.getZoomY(aspectQuotient);
        
        float snapDelta = PAN_OUTSIDE_SNAP_FACTOR;
        // When dragging further outside the pan limits, the delta is scaled by the snap factor.
        if (oldPanX > mPanMaxX && deltaX > 0 || oldPanX < mPanMinX && deltaX < 0) {
        	deltaX *= snapDelta;
        }
        if (oldPanY > mPanMaxY && deltaY > 0 || oldPanY < mPanMinY && deltaY < 0) {
        	deltaY *= snapDelta;
        }

        // Set the pan values.
        float newPanX = oldPanX + deltaX;
        float newPanY = oldPanY + deltaY;
        
        mState.setPanX(newPanX);
        mState.setPanY(newPanY);
        
        mState.notifyObservers();
        
        // The image is panning.
        setIsMove(true);
    }

    /**
     * Do some math to compute the Dynamics carried when we "let go" of a drag.
     * 
     * @param velocityX The X component of the release velocity, in pixels/sec.
     * @param velocityY The Y component of the release velocity, in pixels/sec.
     */
	public void startFling(float velocityX, float velocityY) {
        float aspectQuotient = mAspectQuotient.get();
        long startTime = SystemClock.uptimeMillis();
        // Convert the velocity to relative pan units.
        mPanDynamicsX.setState(mState.getPanX(), velocityX / mState.getZoomX(aspectQuotient), startTime);
        mPanDynamicsY.setState(mState.getPanY(), velocityY / mState.getZoomY(aspectQuotient), startTime);
        // The springs use the limits as they stand now, so updatePanLimits must already match the
        // current zoom.
        mPanDynamicsX.setMinPosition(mPanMinX);
        mPanDynamicsX.setMaxPosition(mPanMaxX);
        mPanDynamicsY.setMinPosition(mPanMinY);
        mPanDynamicsY.setMaxPosition(mPanMaxY);

        mHandler.post(mUpdateRunnable);
        mIsFling = true;
    }

    public void stopFling() {
        mHandler.removeCallbacks(mUpdateRunnable);
        mHandler.removeCallbacks(mUpdateZoomRunnable);
        mIsFling = false;
    }

    public boolean isFling() {
    	return mIsFling;
    }

    /**
     * The image can be contained within the view and panning limited to that
     * containment, or the image can be panned such that the view is entirely
     * filled with the image. This method returns the maximum delta from .5
     * (centered) that's allowed when filling the view completely. For zoom
     * values of 1 or less it returns zero, so the image can't pan.
     *
     * @param zoom
     *            A zoom value that we want to determine the maximum pan from.
     * @return The "radius" from center that's allowed, in relative units, such
     *         that the values [.5 - maxPan, .5 + maxPan] are valid.
     */
    private float getMaxPanDelta(float zoom) {
    	// Zoom 2 gives (2 - 1) / 2 * 0.5 = 0.25, so pan may range over [0.25, 0.75]. Any zoom of 1
    	// or less gives 0.
    	float maxPan = Math.max(0f, (zoom - 1f) / zoom * 0.5f);
    	return maxPan;
    }

    /**
     * Clamps the zoom level to the allowed range relative to the default zoom.
     */
    private void limitZoom() {
    	if (mState.getZoom() < (getDefaultZoom() * MIN_ZOOM)) {
    		mState.setZoom(getDefaultZoom() * MIN_ZOOM);
    	} else if (mState.getZoom() > (getDefaultZoom() * MAX_ZOOM)) {
			mState.setZoom(getDefaultZoom() * MAX_ZOOM);
		}
    }

    public void updatePanLimits() {
    	final float aspectQuotient = mAspectQuotient.get();
		// In spread mode the width is computed with twice the aspect quotient.
		final float factor = mAspectQuotient.mSpreadViewMode != 0 ? 2f: 1f;
		float imageWidth = mState.getZoomX(aspectQuotient * factor);
		float imageHeight = mState.getZoomY(aspectQuotient);
		
		setPanLimit(mState.getZoom(), imageWidth, imageHeight);
	}
    
    /**
     * Used while the state still holds the starting zoom, so the limits are derived from
     * targetZoom rather than from mState.
     */
    private void updatePanLimitsWithFinalZoomLevel(final float targetZoom) {
    	final float aspectQuotient = mAspectQuotient.get();
		final float factorW = mAspectQuotient.mSpreadViewMode != 0 ? 2f: 1f;
		float imageWidth = Math.min(targetZoom, targetZoom * aspectQuotient * factorW);
		float imageHeight = Math.min(targetZoom, targetZoom / aspectQuotient);
		
		setPanLimit(targetZoom, imageWidth, imageHeight);
	}
    
    /**
     * In spread mode -1 the maximum X limit comes from getExceedPanLimit; in any other nonzero
     * mode the minimum does. Y limits are always symmetric around 0.5.
     */
    private void setPanLimit(final float zoom, final float imageWidth, final float imageHeight) {
    	if (mAspectQuotient.mSpreadViewMode != 0) {
			if (mAspectQuotient.mSpreadViewMode == -1) {
				if (mAspectQuotient.getSpreadDefaultZoom() < 1.0f) {
					mPanMinX = mAspectQuotient.getSpreadDefaultZoom() / zoom;
				} else {
					// With imageWidth 2 the delta is 0.25, so the minimum is 1 - 0.5 = 0.5.
					mPanMinX = 1.0f - getMaxPanDelta(imageWidth) * 2f;
				}
				mPanMaxX = mAspectQuotient.getExceedPanLimit(zoom);
			} else {
				mPanMinX = mAspectQuotient.getExceedPanLimit(zoom);
				if (mAspectQuotient.getSpreadDefaultZoom() < 1.0f) {
					mPanMaxX = 1.0f - mAspectQuotient.getSpreadDefaultZoom() / zoom;
				} else {
					mPanMaxX = getMaxPanDelta(imageWidth) * 2f;
				}
			}
        } else {
        	mPanMinX = 0.5f - getMaxPanDelta(imageWidth);
        	mPanMaxX = 0.5f + getMaxPanDelta(imageWidth);
        }
    	mPanMinY = 0.5f - getMaxPanDelta(imageHeight);
    	mPanMaxY = 0.5f + getMaxPanDelta(imageHeight);
    }
    
    /**
     * Resets zoom and pan when the observed AspectQuotient changes.
     */
	@Override
	public void update(Observable observable, Object data) {
		final float defaultZoom = getDefaultZoom();
		mState.setZoom(defaultZoom);
		
		float defaultPan = 0.5f;
		if (mAspectQuotient.mSpreadViewMode != 0) {
			if (mAspectQuotient.mSpreadViewMode == -1) {
				defaultPan = 1f;
			} else {
				defaultPan = 0f;
			}
		}
		// Spread mode -1 starts at pan 1, any other nonzero mode at pan 0, and the normal mode at
		// the center.
		mState.setPanX(defaultPan);
		
		limitZoom();
		// Limits must be recomputed before panY is set below, because landscape uses mPanMinY.
		updatePanLimits();
		// In landscape, the default view is the top.
    	mState.setPanY(mOrientation == Configuration.ORIENTATION_LANDSCAPE ? mPanMinY : 0.5f);
	}

	/**
	 * Do some math to compute the zoom increments for double-tap.
	 * 
	 * @param targetZoom Absolute target zoom.
	 * @param x X position of the zoom point, relative to the view width.
	 * @param y Y position of the zoom point, relative to the view height.
	 */
	public void startZooming(final float targetZoom, final float x, final float y) {
		// Stops the pan loop so it does not overwrite the pan while the zoom animation runs.
		stopFling();
        float aspectQuotient = mAspectQuotient.get();

        mTargetZoom = targetZoom;
		mTargetX = mState.getPanX() + (x - 0.5f) * (1f / mState.getZoomX(aspectQuotient));
		mTargetY = mState.getPanY() + (y - 0.5f) * (1f / mState.getZoomY(aspectQuotient));
		
        // The zoom loop runs 10 times: steps 1 to 9 interpolate and step 10 sets the target.
        mCurrentStep = 1;
        incRate = 2.0f;
        mTotalZoomSteps = 10; // 10 steps.

		mStartZoom = mState.getZoom();
		// Stored as pan times zoom to match the units of the target values.
		mStartX = mState.getPanX() * mStartZoom;
		mStartY = mState.getPanY() * mStartZoom;
        
		// Compute the maximum pan limits, so we are able to get to the targeted position.
		updatePanLimitsWithFinalZoomLevel(mTargetZoom);
		
		// The target is clamped to the limits for the final zoom, then scaled by mTargetZoom into
		// the same pan-times-zoom units as mStartX.
		mTargetX = (mTargetX < mPanMinX) ? mPanMinX : ((mTargetX > mPanMaxX)? mPanMaxX : mTargetX);
		mTargetY = (mTargetY < mPanMinY)? mPanMinY : ((mTargetY > mPanMaxY)? mPanMaxY : mTargetY);
		// From relative to absolute values, for zooming.
		mTargetX *= mTargetZoom;
		mTargetY *= mTargetZoom;
        
		mZoomDelta = mTargetZoom - mStartZoom;
		mXDelta = mTargetX - mStartX;
		mYDelta = mTargetY - mStartY;

		mHandler.post(mUpdateZoomRunnable);

		// Effectively, we are flinging.
        mIsFling = true;
	}

	/**
	 * @return The zoom level to use for the double tap gesture.
	 */
    public float getNewZoomOnDoubleTap(final float zoom) {
		// Double tap toggles: above the default zoom it returns to the default, otherwise it zooms
		// to twice the default.
		if (zoom > getDefaultZoom()) {
			return getDefaultZoom();
		}
		return getDefaultZoom() * getOnDoubleTapZoom();
	}

    /**
     * @return The default zoom value.
     */
	public float getDefaultZoom() {
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// No zoom when in portrait.
			return 1.0f;
        } else {
    		if (mAspectQuotient.mSpreadViewMode == 0) {
        		// In landscape without spread mode the default zoom is the reciprocal of the
        		// aspect quotient.
        		return 1 / mAspectQuotient.get();
    		} else {
    			return mAspectQuotient.getSpreadDefaultZoom();
    		}
        }
	}
    
    public void setOrientation(int orientation) {
    	this.mOrientation = orientation;
    }
    
    public void setOneFingerZoomMode(boolean value, float startX, float startY) {
        mState.setOneFingerZoomMode(value, startX, startY);
        mState.notifyObservers();
    }
    
    /**
	 * Overzoom check on ACTION_UP. We bounce back to 1.0 (default) or 3.0 (max zoom).
	 */
	public void bounceBackZoom() {
		// Overzoom bounce back effect.
		float currentZoom = mState.getZoom();
		// Only a zoom outside [default, 3 * default] is animated back to the nearer bound. Zooming
		// about the center keeps the current pan as the target.
		if (mState.getZoom() < getDefaultZoom() * BOUNCEBACK_MIN_ZOOM) {
			// Clamp to a default position.
			currentZoom = getDefaultZoom() * BOUNCEBACK_MIN_ZOOM;
		} else if (mState.getZoom() > getDefaultZoom() * BOUNCEBACK_MAX_ZOOM) {
			// Clamp to a max position.
			currentZoom = getDefaultZoom() * BOUNCEBACK_MAX_ZOOM;
		} else {
			return;
		}
		// We center the zoom, for now.
		startZooming(currentZoom, 0.5f, 0.5f);
	}

	/**
	 * We need to calculate the x and y positions from the touch point coordinates (screen), 
	 * and then convert them to the real bitmap coordinates (affected by zoom and pan values).
	 * 
	 * @return The relative point on the rendered image.
	 */
	public int calcTapOnImageX(float x, int bitmapWidth) {
		float screenWidth = mAspectQuotient.mViewWidth;
		float screenRelX = x / screenWidth;
		float relX = (screenRelX - 0.5f) 
						  * (1f / mState.getZoomX(mAspectQuotient.get()));
		// A tap at the view center gives relX 0, so bitmapX = bitmapWidth * panX. The cast
		// truncates toward zero.
		int bitmapX = (int) (bitmapWidth * (mState.getPanX() + relX));
		return bitmapX;
	}

	public int calcTapOnImageY(float y, int bitmapHeight) {
		float screenHeight = mAspectQuotient.mViewHeight;
		float screenRelY = y / screenHeight;
		float relY = (screenRelY - 0.5f) 
						  * (1f / mState.getZoomY(mAspectQuotient.get()));
		int bitmapY = (int) (bitmapHeight * (mState.getPanY() + relY));
		return bitmapY;
	}
	
	/**
	 * Get the rect in screen coordinates when drawing a bitmap.
	 */
	public void getMappedRectOnScreen(final Rect bitmapRect, final Rect outRect, 
			final float textureWidth, final float textureHeight) {
		final float panX = mState.getPanX();
		final float panY = mState.getPanY();
		final float zoomX = mState.getZoomX(mAspectQuotient.get());
		final float zoomY = mState.getZoomY(mAspectQuotient.get());
		
		// This is the inverse of the tap mapping: a texture point equal to the pan lands at the
		// view center.
		int left = (int) (((bitmapRect.left / textureWidth - panX) 
						  * zoomX 
						  + .5f) 
				   * mAspectQuotient.mViewWidth);
		int top = (int) (((bitmapRect.top / textureHeight - panY) 
						  * zoomY 
						  + .5f) 
				  * mAspectQuotient.mViewHeight);
		outRect.left = left;
		outRect.top = top;
		outRect.right = (int) (outRect.left 
					    + bitmapRect.width() * zoomX * mAspectQuotient.mViewWidth / textureWidth);
		outRect.bottom = (int) (outRect.top 
					 + bitmapRect.height() * zoomY * mAspectQuotient.mViewHeight / textureHeight);
	}

	/** The multiplier for the default zoom when double tapping to zoom in. */
	private float getOnDoubleTapZoom() {
		return DOUBLE_TAP_ZOOM_FACTOR;
	}

	public float getPageChangeVelocity() {
		return 1000.0f;
	}
	
	public float getPageChangeFactor() {
		return 0.333f;
	}
	
	/**
	 * Multiplier for the default zoom value when double tapping.
	 */
	private static final float DOUBLE_TAP_ZOOM_FACTOR = 2f;
	
}
