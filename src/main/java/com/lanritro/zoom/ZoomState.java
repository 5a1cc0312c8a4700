package com.lanritro.zoom;

import java.util.Observable;

/**
 * Pan and zoom of the page view, observed by the views that draw it. Pan is the content point at
 * the view centre (0..1 on each axis); zoom 1 fits the content in the view.
 */
public class ZoomState extends Observable {
    private float mZoom;
    private float mPanX;
    private float mPanY;
    private boolean mOneFingerZoomMode;
    private float mOneFingerZoomStartX;
    private float mOneFingerZoomStartY;

    public float getPanX() {
        return mPanX;
    }

    public float getPanY() {
        return mPanY;
    }

    public float getZoom() {
        return mZoom;
    }

    /** Zoom along x; the content's aspect against the view's (aspectQuotient) keeps it inside at zoom 1. */
    public float getZoomX(float aspectQuotient) {
        return Math.min(mZoom, mZoom * aspectQuotient);
    }

    public float getZoomY(float aspectQuotient) {
        return Math.min(mZoom, mZoom / aspectQuotient);
    }

    public void setPanX(float panX) {
        if (panX != mPanX) {
            mPanX = panX;
            setChanged();
        }
    }

    public void setPanY(float panY) {
        if (panY != mPanY) {
            mPanY = panY;
            setChanged();
        }
    }

    public void setZoom(float zoom) {
        if (zoom != mZoom) {
            mZoom = zoom;
            setChanged();
        }
    }

    /** Zooming with one finger, starting from the given view point. */
    public void setOneFingerZoomMode(boolean value, float startX, float startY) {
        mOneFingerZoomMode = value;
        mOneFingerZoomStartX = startX;
        mOneFingerZoomStartY = startY;
        setChanged();
    }

    public boolean isOneFingerZoomMode() {
        return mOneFingerZoomMode;
    }

    public float getOneFingerZoomStartX() {
        return mOneFingerZoomStartX;
    }

    public float getOneFingerZoomStartY() {
        return mOneFingerZoomStartY;
    }
}
