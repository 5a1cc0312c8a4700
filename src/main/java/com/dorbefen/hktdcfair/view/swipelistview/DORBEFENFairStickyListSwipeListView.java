/*
 * StickyListHeadersListView that adds swipe-to-delete and fans scroll events out to several
 * listeners. A touch listener on the wrapped list records swipe direction. The click listener set
 * in setAdapter reads that direction to show or hide a row's delete button on the adapter, and
 * passes a plain click to the caller only when the adapter is not editing. The adapter receives
 * this view as its cell delegate, so it can reach row views through getCellView and
 * getVisibleCellViews.
 */
package com.dorbefen.hktdcfair.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dorbefen.dorbefen_fair.R;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

public class DORBEFENFairStickyListSwipeListView extends StickyListHeadersListView implements DORBEFENFairSwipeListViewAdapter.OnCellViewDelegate {
    /**
     * Shared between the touch listener and the item click handler, which asks it whether the last
     * gesture was a swipe and in which direction.
     */
    private DORBEFENFairSwipeListItemTouchListener mSwipeDetector;

    private OnSwipeListViewItemClickListener mOnSwipeListViewItemClickListener;

    /**
     * External listeners added through addOnScrollListener. The one internal scroll listener calls
     * each of them in the order they were added.
     */
    private List<AbsListView.OnScrollListener> mOnScrollListeners;
    public DORBEFENFairStickyListSwipeListView(Context context) {
        super(context, null);

        commonInit();
    }

    public DORBEFENFairStickyListSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.stickyListHeadersListViewStyle);

        commonInit();
    }

    private void commonInit(){
        mSwipeDetector = new DORBEFENFairSwipeListItemTouchListener();

        mOnScrollListeners = new ArrayList<>();
        // The touch listener is placed on the wrapped list, not on this view, so it sees the row
        // touches that become item clicks.
        getWrappedList().setOnTouchListener(mSwipeDetector);
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll-state change hides the delete button that is currently showing,
                // before external listeners are told.
                if (getAdapter() != null && getAdapter() instanceof DORBEFENFairSwipeListViewAdapter){
                    ((DORBEFENFairSwipeListViewAdapter)getAdapter()).hideCurrentVisibleDeleteButton();
                }

                for (AbsListView.OnScrollListener onScrollListener : mOnScrollListeners){
                    onScrollListener.onScrollStateChanged(view,scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (AbsListView.OnScrollListener onScrollListener : mOnScrollListeners){
                    onScrollListener.onScroll(view,firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * Calling this replaces the internal listener, which stops delete-button hiding and forwarding
     * to added listeners. Use addOnScrollListener to observe scrolling.
     */
    @Override
    public final void setOnScrollListener(AbsListView.OnScrollListener onScrollListener){
        super.setOnScrollListener(onScrollListener);
    }

    /**
     * There is no duplicate check. A listener added twice is called twice per event.
     */
    public void addOnScrollListener(AbsListView.OnScrollListener onScrollListener){
        mOnScrollListeners.add(onScrollListener);
    }

    /**
     * Each call also installs a new item click listener, which replaces any listener set earlier.
     */
    @Override
    public void setAdapter(final StickyListHeadersAdapter adapter){
        // The adapter must be a DORBEFENFairSwipeListViewAdapter; null or any other type fails on the
        // cast below.
        super.setAdapter(adapter);
        ((DORBEFENFairSwipeListViewAdapter)adapter).setOnCellViewDelegate(this);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A right-to-left swipe shows the delete button for the row, and a left-to-right
                // swipe hides it. A swipe never counts as a click.
                if (mSwipeDetector.swipeDetected()){
                    if (mSwipeDetector.getAction() == DORBEFENFairSwipeListItemTouchListener.Action.RL){
                        ((DORBEFENFairSwipeListViewAdapter)getAdapter()).showDeleteButton(position,true);
                    } else if (mSwipeDetector.getAction() == DORBEFENFairSwipeListItemTouchListener.Action.LR){
                        ((DORBEFENFairSwipeListViewAdapter)getAdapter()).showDeleteButton(position,false);
                    }
                } else {
                    if (!((DORBEFENFairSwipeListViewAdapter)getAdapter()).isEditing() && mOnSwipeListViewItemClickListener != null){
                        mOnSwipeListViewItemClickListener.onItemClick(parent,view,position,id);
                    }
                }
            }
        });
    }

    public void setOnSwipeListViewItemClickListener(OnSwipeListViewItemClickListener onSwipeListViewItemClickListener){
        mOnSwipeListViewItemClickListener = onSwipeListViewItemClickListener;
    }

    @Override
    public View getCellView(int position) {
        // For example, if the first visible position is 10 and there are 5 children, the last is
        // 14. Position 16 falls outside that range, so a new view is built from the adapter with
        // no recycled view.
        int first = getWrappedList().getFirstVisiblePosition();
        int last = first + (getWrappedList().getChildCount()-1);
        View child = null;
        if (position < first || position > last) {
            // This view is not attached to the list, so changes made to it do not appear on
            // screen.
            child = getAdapter().getView(position, null,
                            getWrappedList());
        } else {
            // Calculate child position

            child = getListChildAt(position-first);
            // Visible positions map to a child index of position minus first. A missing child
            // gives null.
            if (child == null) {
                return null;
            }
            // Since the cell view will change depending on its location in the ListView
            // its best to get the view directly from the View holder of the ListView
            child = ((WrapperView)child).getItem();
        }
        return child;
    }

    /**
     * Counts from child 0 and subtracts the footer count, assuming footers are the last children.
     * For example, 6 children with 1 footer give 5 views. The method returns null when there is
     * nothing left, and it unwraps each row from its WrapperView.
     */
    @Override
    public View[] getVisibleCellViews() {
        int firstVisiblePosition = 0;
        int lastVisiblePosition = getListChildCount();

        int length = lastVisiblePosition - firstVisiblePosition - getFooterViewsCount();
        if (length < 1) {
            return null;
        }
        View[] visibleViews = new View[length];

        // loop through them
        for (int i = 0; i < length; i++) {
            // Since the cell view will change depending on its location in the ListView
            // its best to grab it directly from the ListView
            View listItem = getListChildAt(i);
            WrapperView wrapperView = (WrapperView) listItem;

            // cache that view
            visibleViews[i] = wrapperView.getItem();
        }
        return visibleViews;
    }

    public interface OnSwipeListViewItemClickListener{
        void onItemClick(AdapterView<?> adapterView, View view, int order, long id);
    }
}
