package com.dorbefen.hktdcfair.view.swipelistview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Watches the touches on a list and tells which way the last gesture swiped. It never consumes
 * the touch, so the item click still fires and can ask {@link #swipeDetected()}.
 */
public class DORBEFENFairSwipeListItemTouchListener implements View.OnTouchListener {
    private static final int MIN_DISTANCE = 100;

    public enum Action {
        LR, // left to right
        RL, // right to left
        TB, // top to bottom
        BT, // bottom to top
        None
    }

    private float mDownX;
    private float mDownY;
    private Action mSwipeDetected = Action.None;

    public boolean swipeDetected() {
        return mSwipeDetected != Action.None;
    }

    public Action getAction() {
        return mSwipeDetected;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mSwipeDetected = Action.None;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float deltaX = mDownX - event.getX();
                float deltaY = mDownY - event.getY();
                if (Math.abs(deltaX) > MIN_DISTANCE && Math.abs(deltaX) > Math.abs(deltaY)) {
                    mSwipeDetected = deltaX < 0 ? Action.LR : Action.RL;
                } else if (Math.abs(deltaY) > MIN_DISTANCE && Math.abs(deltaY) > Math.abs(deltaX)) {
                    mSwipeDetected = deltaY < 0 ? Action.TB : Action.BT;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
