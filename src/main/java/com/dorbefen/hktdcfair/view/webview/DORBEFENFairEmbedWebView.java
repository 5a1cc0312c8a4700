/*
 * A WebView that decides, on each touch, whether ancestor views may intercept its gestures. With
 * two or more fingers, during a pinch, or while scaled above a baseline scale, it asks ancestors
 * not to intercept. When back at the baseline, scrolls and flings can pass to the parent.
 */
package com.dorbefen.hktdcfair.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.WebView;

public class DORBEFENFairEmbedWebView extends WebView {
    /**
     * Baseline for isZoomIn, read when fields initialise right after the WebView constructor; this
     * setInitialScale(float) only replaces it and does not change the WebView's own scale.
     */
    private float mInitialScale = getScale();
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;



    public DORBEFENFairEmbedWebView(Context context) {
        this(context, null);
    }

    public DORBEFENFairEmbedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DORBEFENFairEmbedWebView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleGestureDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.OnScaleGestureListener() {

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        requestDisallowInterceptTouchEvent(true);
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        requestDisallowInterceptTouchEvent(true);
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        // After a pinch the parent stays blocked only if the page is still zoomed
                        // in.
                        requestDisallowInterceptTouchEvent(isZoomIn());
                    }

                });

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Once back at the baseline scale, the parent may take over drags and flings.
                requestDisallowInterceptTouchEvent(isZoomIn());
                return true;
            }
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                requestDisallowInterceptTouchEvent(isZoomIn());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        mScaleGestureDetector.onTouchEvent(ev);
        // Recomputed on every event, e.g. two fingers down gives true even at the baseline scale.
        requestDisallowInterceptTouchEvent(ev.getPointerCount() > 1 || mScaleGestureDetector.isInProgress() || isZoomIn());
        return super.onTouchEvent(ev);
    }

    public float getInitialScale(){
        return  mInitialScale;
    }

    public void setInitialScale(float iniScale){
        mInitialScale =iniScale;
    }

    public boolean isZoomIn(){
        return getScale() > mInitialScale;
    }

    public int getWebContentHeight() {
        // The full scrollable content height in pixels, not just the visible part.
        return this.computeVerticalScrollRange();
    }
}
