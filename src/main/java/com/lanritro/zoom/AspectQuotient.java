/*
 * Holds the ratio of page aspect to screen aspect and, in spread modes, a default zoom and a
 * standard horizontal zoom derived from it. setSidePageStdZoom stores the matching values for a
 * side page. getExceedPanLimit combines both sets to give how far horizontal panning may go beyond
 * the normal limit, so the spread values must be computed before it is called.
 */
package com.lanritro.zoom;

import java.util.Observable;

public class AspectQuotient extends Observable {
    public int mSpreadViewMode;
    public float mViewWidth;
    public float mViewHeight;


    private float mAspectQuotient;
    private float mSpreadDefaultZoom;
    private float mStdZoomX;

    private float mSideSpreadDefaultZoom;
    private float mSideStdZoomX;
    private float mSideAQvalue;


    public float get() {
        return mAspectQuotient;
    }

    public void updateAspectQuotient(float screenWidth, float screenHeight, float pageWidth, float pageHeight, int mode) {
        mViewWidth = screenWidth;
        mViewHeight = screenHeight;

        // For example, a 768x1024 page on a 1280x800 screen gives 0.75 / 1.6 = 0.46875; values
        // above 1 mean the page is relatively wider than the screen.
        float newAspectQuotient = (pageWidth / pageHeight) / (screenWidth / screenHeight);
        if (newAspectQuotient != mAspectQuotient || mode != mSpreadViewMode) {
            mAspectQuotient = newAspectQuotient;
            mSpreadViewMode = mode;

            if (mSpreadViewMode != 0) {
                // For a quotient of 0.75, twice is 1.5, so the default zoom is max(0.5, 1/1.5) ≈
                // 0.667. For 0.46875, twice is below 1, so the default stays 1.
                if (mAspectQuotient * 2 > 1.0f) {
                    mSpreadDefaultZoom = Math.max(0.5f, (1.0f / (mAspectQuotient * 2.0f)));
                } else {
                    mSpreadDefaultZoom = 1;
                }

                mStdZoomX = Math.min(mSpreadDefaultZoom, mSpreadDefaultZoom * mAspectQuotient);
            }

            // Only marks the object changed; observers are told only when notifyObservers is
            // called.
            setChanged();
        }
    }

    public float getSpreadDefaultZoom() {
        return mSpreadDefaultZoom;
    }

    public void setSidePageStdZoom(float maxDefaultZoom, float sideAQvalue) {
        mSideSpreadDefaultZoom = maxDefaultZoom;
        mSideStdZoomX = Math.min(mSideSpreadDefaultZoom, mSideSpreadDefaultZoom * sideAQvalue);
        mSideAQvalue = sideAQvalue;
    }

    private float getMaxPanDelta(float zoomFactor) {
        // A zoom of 2 gives 0.25; zooms at or below 1 give 0.
        return Math.max(0, (zoomFactor - 1) / zoomFactor * 0.5f);
    }

    public float getExceedPanLimit(float zoomFactor) {
        float currentZoomToSideDefaultZoom = (zoomFactor / mSpreadDefaultZoom);
        float sideZoomFactor = mSideSpreadDefaultZoom
                * currentZoomToSideDefaultZoom;

        float panLimitXExceedTolerance;
        // Mode -1 scales the term by the side-to-current standard zoom ratio and then adds 1;
        // other modes negate the term before scaling and add nothing.
        if (mSpreadViewMode == -1) {
            if (mSideSpreadDefaultZoom < 1) {
                panLimitXExceedTolerance = 1 - (mSideSpreadDefaultZoom / sideZoomFactor);
            } else {
                panLimitXExceedTolerance = 2 * getMaxPanDelta(Math.min(mSideSpreadDefaultZoom * sideZoomFactor, mSideSpreadDefaultZoom * sideZoomFactor * mSideAQvalue * 2));
            }

            panLimitXExceedTolerance *= mSideStdZoomX / mStdZoomX;
            panLimitXExceedTolerance += 1;
        } else {
            if (mSideSpreadDefaultZoom < 1) {
                panLimitXExceedTolerance = -1 * (1 - (mSideSpreadDefaultZoom / sideZoomFactor));
            } else {
                panLimitXExceedTolerance = -1 * (1 - (1 - 2 * getMaxPanDelta(Math.min(mSideSpreadDefaultZoom * sideZoomFactor, mSideSpreadDefaultZoom * sideZoomFactor * mSideAQvalue * 2))));
            }
            panLimitXExceedTolerance *= mSideStdZoomX / mStdZoomX;
        }

        return panLimitXExceedTolerance;
    }
}
