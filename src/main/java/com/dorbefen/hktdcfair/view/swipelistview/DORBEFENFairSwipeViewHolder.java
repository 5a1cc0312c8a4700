/*
 * Wraps one list row in a frame whose checkbox and delete button sit behind the row content; the
 * content slides sideways to uncover one of them. createWrapperView inflates the frame, adds the
 * content layout into it and stores a new holder as the frame's tag, which
 * getWrapperViewHolderFromView reads back. Checkbox mode shifts the content right by the checkbox
 * width. The delete button slides the content 75 dp left in a 300 ms animation that reports its
 * direction to OnSwipeChangeListener at start. mIsCheckBoxShown, mIsDeleteButtonShown and
 * mIsAnimating record the row's state and suppress repeated toggles.
 */
package com.dorbefen.hktdcfair.view.swipelistview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;

import java.lang.ref.WeakReference;

/***
 * Custom swipe view holder for editable listview.
 */

public class DORBEFENFairSwipeViewHolder {

    // Actual View holder which the client implemented.
    private DORBEFENFairCellViewHolder mCellViewHolder;
    /**
     * Weak references: get() returns null once the referent is collected, and toggleShowCheckBox
     * returns early in that case.
     */
    private WeakReference<Context> mWeakContext;
    private WeakReference<View> mWeakContentView;
    private DORBEFENFairImageCheckBox mCheckBox;
    private OnSwipeChangeListener mOnSwipeChangeListener;
    private Button mDeleteButton;
    /**
     * Checkbox width in dp, converted to pixels with getPxFromDp each time the content is shifted.
     */
    private int mSwipeRightDist;
    /**
     * True from animation start until it ends or is cancelled.
     */
    private boolean mIsAnimating;
    private boolean mIsCheckBoxShown;
    private boolean mIsDeleteButtonShown;


    public DORBEFENFairSwipeViewHolder(Context context, View rootView, View contentView) {
        mWeakContext = new WeakReference<>(context);
        mWeakContentView = new WeakReference<>(contentView);
        mCheckBox = (DORBEFENFairImageCheckBox) rootView.findViewById(R.id.hktdcfair_editable_listview_cell_checkbox);
        mDeleteButton = (Button) rootView.findViewById(R.id.hktdcfair_editable_listview_cell_deletebutton);
        mIsDeleteButtonShown = false;
        mIsAnimating = false;
        mSwipeRightDist = DORBEFENFairUIUtils.getDpFromResource(context, R.dimen.hktdcfair_image_checkbox_width);
    }

    public static View createWrapperView(final Context context, int contentViewRes, ViewGroup parentView) {
        LayoutInflater wrapperInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The frame gets layout params from the parent without being attached. The content is
        // added as the frame's last child, so it is drawn over the checkbox and delete button.
        FrameLayout rootView = (FrameLayout) wrapperInflater.inflate(R.layout.view_hktdcfair_swipeview, parentView, false);
        View wrappedView = wrapperInflater.inflate(contentViewRes, rootView, false);
        rootView.addView(wrappedView);

        // Save view holder
        rootView.setTag(new DORBEFENFairSwipeViewHolder(context, rootView, wrappedView));
        return rootView;
    }

    public static DORBEFENFairSwipeViewHolder getWrapperViewHolderFromView(View view) {
        // The cast is only valid for views made by createWrapperView, whose tag is this holder.
        return (DORBEFENFairSwipeViewHolder) view.getTag();
    }

    public DORBEFENFairCellViewHolder getCellViewHolder() {
        return mCellViewHolder;
    }

    public void setCellViewHolder(DORBEFENFairCellViewHolder CellViewHolder) {
        this.mCellViewHolder = CellViewHolder;
    }

    private Context getContext() {
        return mWeakContext.get();
    }

    public boolean isDeleteButtonShown() {
        return mIsDeleteButtonShown;
    }

    //***************** Handler & listener Creator *****************//
    public void setInitialCheckBoxState(boolean isShown, boolean isChecked) {
        // Applied at once without animation while a row is bound; the tick comes from the
        // adapter's selection list.
        mIsCheckBoxShown = isShown;
        mWeakContentView.get().setTranslationX(isShown ? DORBEFENFairUIUtils.getPxFromDp(getContext(), mSwipeRightDist) : 0);
        mCheckBox.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
        mCheckBox.setChecked(isChecked);
    }

    public void setInitialDeleteButtonState(boolean isShown) {
        // An unchanged state returns early without touching translation or visibility.
        if (mIsDeleteButtonShown == isShown)
            return;
        mIsDeleteButtonShown = isShown;
        // Same 75 dp left offset that the delete animation ends at.
        mWeakContentView.get().setTranslationX(isShown ? DORBEFENFairUIUtils.getPxFromDp(getContext(), 75) * -1 : 0);
        mDeleteButton.setVisibility(mIsDeleteButtonShown ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnChangeRemoveListListener(OnSwipeChangeListener onChangeRemoveListListener) {
        mOnSwipeChangeListener = onChangeRemoveListListener;
    }

    public void setOnCheckedChangeListener(DORBEFENFairImageCheckBox.OnCheckedChangeListener checkedChangeListener) {
        mCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void setOnDeleteButtonClickListener(View.OnClickListener onDeleteButtonClickListener) {
        mDeleteButton.setOnClickListener(onDeleteButtonClickListener);
    }

    public void toggleShowCheckBoxWithAnimation(boolean show) {
        // Repeat calls for the current state are ignored.
        if (mIsCheckBoxShown == show) {
            return;
        }
        toggleShowCheckBox(show);
    }

    public void toggleShowDeleteButtonWithAnimation(boolean show) {
        // During a slide the flag still holds the old state, so a call for the state being slid to
        // is dropped, while a call back to the old state still starts.
        if (mIsAnimating ? mIsDeleteButtonShown != show : mIsDeleteButtonShown == show) {
            return;
        }
        startToggleDeleteButtonAnimation(show);
    }

    //***************** Show Operations *****************//
    private void toggleShowCheckBox(boolean isShown) {
        // Without the content view there is nothing to shift, so the checkbox state is left as it
        // was.
        if (mWeakContentView.get() == null) {
            return;
        }

        // When showing CheckBox, previous delete button on the view should be hidden.
        if (isShown && mIsDeleteButtonShown) {
            // Hides the open delete button without animation; the translation is overwritten just
            // below.
            setDeleteButtonVisible(false);
        }

        int scrollRightUnit = DORBEFENFairUIUtils.getPxFromDp(mWeakContext.get(), mSwipeRightDist);
        mWeakContentView.get().setTranslationX(isShown ? scrollRightUnit : 0);
        mIsCheckBoxShown = isShown;
        if (mIsCheckBoxShown) {
            mCheckBox.setVisibility(View.VISIBLE);
        } else {
            mCheckBox.setVisibility(View.INVISIBLE);
            // Leaving checkbox mode unticks the box so a hidden box never stays ticked.
            mCheckBox.setChecked(false);
        }
    }

    private void setDeleteButtonVisible(boolean show) {
        mDeleteButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mIsDeleteButtonShown = show;
    }

    private void startToggleDeleteButtonAnimation(final boolean showDeleteButton) {
        // Negative pixel offset for the 75 dp slide to the left.
        int scrollLeftUnit = DORBEFENFairUIUtils.getPxFromDp(getContext(), 75) * -1;
        // Showing animates translationX from 0 to the offset; hiding animates from the offset back
        // to 0.
        ObjectAnimator pvhX = ObjectAnimator.ofFloat(mWeakContentView.get(), "translationX",
                showDeleteButton ? 0 : scrollLeftUnit, showDeleteButton ? scrollLeftUnit : 0);
        pvhX.setDuration(300);
        if (showDeleteButton) {
            // Shown before the slide so the button is uncovered as the content moves; when hiding,
            // it stays visible until the animation ends.
            mDeleteButton.setVisibility(View.VISIBLE);
        }

        pvhX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Called at start, so the adapter's selection changes before the slide finishes;
                // the adapter's getView always sets this listener.
                mOnSwipeChangeListener.onChangeSwipeDeleteButton(showDeleteButton);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!showDeleteButton) {
                    mDeleteButton.setVisibility(View.INVISIBLE);
                }
                // The state flag changes only here, which is what the check in
                // toggleShowDeleteButtonWithAnimation relies on.
                mIsDeleteButtonShown = showDeleteButton;
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel hides the button and clears the animating flag. mIsDeleteButtonShown
                // keeps its previous value.
                mIsAnimating = false;
                if (!showDeleteButton) {
                    mDeleteButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Set before start() so that calls arriving during the slide see the animating state.
        mIsAnimating = true;
        pvhX.start();
    }

    public interface OnSwipeChangeListener {
        /**
         * isShow is true when the button is being opened and false when it is being closed.
         */
        void onChangeSwipeDeleteButton(boolean isShow);
    }
}
