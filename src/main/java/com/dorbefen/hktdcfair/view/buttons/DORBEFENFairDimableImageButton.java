/*
 * An ImageButton that darkens its drawable while pressed. Each constructor installs one touch
 * listener that applies a multiply color filter on press and clears it on release, on cancel, or
 * when the finger leaves the button's bounds. The listener always returns false, so the button's
 * own press and click handling still runs for every event.
 */
package com.dorbefen.hktdcfair.view.buttons;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class DORBEFENFairDimableImageButton extends ImageButton {

    public DORBEFENFairDimableImageButton(Context context) {
        super(context);
        commonInit();
    }

    public DORBEFENFairDimableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    public DORBEFENFairDimableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit();
    }

    public DORBEFENFairDimableImageButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        commonInit();
    }

    private void commonInit() {
        this.setOnTouchListener(new OnDimEffectTouchListener());
    }

    /**
     * Per-button touch state: rect holds the button's bounds captured on ACTION_DOWN, and
     * hasTouchEventCompleted records that the dim was already cleared during this gesture, so
     * ACTION_UP need not clear it again.
     */
    private static class OnDimEffectTouchListener implements OnTouchListener {
        private Rect rect;
        private boolean hasTouchEventCompleted = false;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageButton imageButton = (ImageButton)v;

            // Without a drawable there is nothing to tint, so the event passes through untouched.
            if(imageButton.getDrawable() == null){
                return false;
            }

            if(event.getAction() == android.view.MotionEvent.ACTION_DOWN){
                rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                hasTouchEventCompleted = false;

                imageButton.getDrawable().setColorFilter(0x99C7C7C7, PorterDuff.Mode.MULTIPLY);
            }else if(event.getAction() == MotionEvent.ACTION_UP && !hasTouchEventCompleted){
                imageButton.getDrawable().clearColorFilter();
            }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                // Event coordinates are relative to the view, so adding left and top puts them in
                // the same parent coordinates as rect. Example: left 10 and x 5 give 15.
                if(!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())){
                    imageButton.getDrawable().clearColorFilter();
                    hasTouchEventCompleted = true;
                }
            }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                imageButton.getDrawable().clearColorFilter();
                hasTouchEventCompleted = true;
            }

            return false;
        }
    }
}
