/*
 * An ImageView that shows a spinner animation and starts or stops it to follow the view's
 * visibility and window attachment. commonInit loads the animation drawable and sets it as the
 * image. startAnimation and stopAnimation post their work to the view's message queue and check
 * isRunning first, so a repeated call does nothing. The lifecycle overrides drive them: attaching
 * while visible starts the spinner, a visibility change while attached starts or stops it, and
 * detaching while visible stops it.
 */
package com.dorbefen.hktdcfair.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dorbefen.dorbefen_fair.R;

public class DORBEFENFairProgressIndicator extends ImageView {
    private AnimationDrawable mLoadingAnimation;

    public DORBEFENFairProgressIndicator(Context context) {
        super(context);
        commonInit(context);
    }

    public DORBEFENFairProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context);
    }

    private void commonInit(Context context) {
        setScaleType(ScaleType.CENTER_INSIDE);

        // The cast requires the spinner drawable resource to be an animation drawable.
        mLoadingAnimation = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.hktdcfair_spinner);
        setImageDrawable(mLoadingAnimation);
    }

    public void startAnimation() {
        // Posting defers the start to the view's queue, so callers need not be on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingAnimation != null && !mLoadingAnimation.isRunning()) {
                    mLoadingAnimation.start();
                }
            }
        });
    }

    public void stopAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingAnimation != null && mLoadingAnimation.isRunning()) {
                    mLoadingAnimation.stop();
                }
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if(changedView == null){
            return;
        }

        super.onVisibilityChanged(changedView, visibility);

        // Visibility changes while detached are ignored here; onAttachedToWindow starts the
        // spinner later if the view is visible.
        if(ViewCompat.isAttachedToWindow(changedView)) {
            if (visibility == VISIBLE) {
                startAnimation();
            } else {
                stopAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getVisibility() == VISIBLE) {
            stopAnimation();
        }
    }

}
