/*
 * Checkable image view in which mChecked adds a state_checked drawable state, so a state-list
 * drawable swaps images. The default selector is used when no image was set. performClick toggles
 * through setChecked, which refreshes the drawable state and notifies the listener only on an
 * actual change. setCheckable(false) stops taps from toggling but not programmatic setChecked
 * calls.
 */
package com.dorbefen.hktdcfair.view.checkboxes;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.dorbefen.dorbefen_fair.R;

/**
 * An image that shows a checked or unchecked state. A tap toggles it while it is checkable; an
 * OnClickListener set by the caller still fires either way.
 */
public class DORBEFENFairImageCheckBox extends AppCompatImageView implements Checkable {
    /**
     * Merged into the drawable state when checked; this is what a selector's state_checked item
     * matches.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;
    private boolean mCheckable = true;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(DORBEFENFairImageCheckBox checkBox, boolean isChecked);
    }

    public DORBEFENFairImageCheckBox(Context context) {
        this(context, null);
    }

    public DORBEFENFairImageCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An image given through the layout attributes is kept; only an empty view gets the
        // default selector.
        if (getDrawable() == null) {
            setImageResource(R.drawable.hktdcfair_image_checkbox_selector);
        }
        // Made clickable so that taps reach performClick even when no click listener is set.
        setClickable(true);
    }

    public void setCheckable(boolean checkable) {
        mCheckable = checkable;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        if (mCheckable) {
            toggle();
        }
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // The early return means setChecked(true) twice notifies the listener once and refreshes
        // the drawable once.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        refreshDrawableState();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks the parent for one extra slot so that mergeDrawableStates has room for
        // state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
