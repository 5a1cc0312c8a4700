/*
 * Base view holder for swipe-list rows that carry a checkbox. Subclasses supply the checkbox from
 * the row view. On each bind, the holder asks a callback whether the item is checked and reports
 * user toggles back to the same callback, so the checked state lives outside the holder.
 */
package com.dorbefen.hktdcfair.view.swipelistview;

import android.content.Context;
import android.view.View;

import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;

public abstract class DORBEFENFairSwipeCheckableViewHolder<ContentData> extends DORBEFENFairCellViewHolder<ContentData> {
    protected DORBEFENFairImageCheckBox mCheckBox;

    private OnCheckBoxStateChanged<ContentData> mOnCheckBoxStateChangedListener;

    /* ====================================
                     Constructor
     ==================================== */
    public DORBEFENFairSwipeCheckableViewHolder(View cellRootView, Context context, OnCheckBoxStateChanged<ContentData> onCheckBoxStateChanged){
        // The callback may be null. In that case the checkbox is neither restored nor reported.
        super(cellRootView,context);

        mOnCheckBoxStateChangedListener = onCheckBoxStateChanged;
    }

    /* ====================================
        Function
   ==================================== */
    @Override
    public void findViews(View rootView) {
        mCheckBox = getCheckBox(rootView);
    }

    protected abstract DORBEFENFairImageCheckBox getCheckBox(View rootView);

    protected DORBEFENFairImageCheckBox getCheckBox(){
        return mCheckBox;
    }

    /**
     * The change listener is rebound on every bind so it captures the current item, because a
     * reused holder would otherwise report the previous item. Without a callback the checkbox
     * keeps its earlier state, and it is made checkable on every bind.
     */
    @Override
    public void updateData(final ContentData data) {
        mCheckBox.setOnCheckedChangeListener(new DORBEFENFairImageCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(DORBEFENFairImageCheckBox checkBox, boolean isChecked) {
                if (mOnCheckBoxStateChangedListener != null){
                    mOnCheckBoxStateChangedListener.onCheckStateChanged(isChecked,data,checkBox);
                }
            }
        });

        if (mOnCheckBoxStateChangedListener != null){
            boolean isChecked = mOnCheckBoxStateChangedListener.onCheckDateCheckedState(data);
            mCheckBox.setChecked(isChecked);
        }

        mCheckBox.setCheckable(true);
    }

    /**
     * The first method returns the stored checked state for an item, and the second is called when
     * the user toggles an item.
     */
    public interface OnCheckBoxStateChanged<ContentData>{
        boolean onCheckDateCheckedState(ContentData data);
        void onCheckStateChanged(boolean isChecked, ContentData data, DORBEFENFairImageCheckBox checkBox);
    }
}
