/*
 * A page view that inflates a layout holding a pull-to-refresh wrapper, an empty-hint refresh
 * layout and a sticky swipe list, then adds a progress-bar footer used for load-more. build must
 * be called before any other method, because it assigns every child field the others use.
 * Scrolling drives two behaviours: when the list settles near its bottom and loading more is
 * allowed, onLoadMore is called and the footer shown; pull-to-refresh is enabled only at the very
 * top and outside editing mode. The list's own state is saved and restored alongside the layout's
 * state.
 */
package com.dorbefen.hktdcfair.feature.messagecenter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairStickyListSwipeListView;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeListViewAdapter;

@SuppressWarnings("deprecation")
public class DORBEFENFairMessageListPageView extends RelativeLayout
{
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRefreshLayout mEmptyHintView;
    private DORBEFENFairStickyListSwipeListView mSwipeListView;
    /**
     * Set by the owner; while true, onScroll keeps pull-to-refresh disabled.
     */
    private boolean mIsListViewEditing;
    private RefreshListener mRefreshListener;
    private ProgressBar mFooterView;
    /**
     * Gates load-more; build sets it to true, and only setCanLoadMore changes it afterwards.
     */
    private boolean mCanLoadMore;

    public DORBEFENFairMessageListPageView(Context context)
    {
        super(context);
    }

    public DORBEFENFairMessageListPageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void build()
    {
        build(R.layout.view_hktdcfair_messagelist_page);
    }

    public void build(int rootresId)
    {
        mCanLoadMore = true;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(rootresId, this);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.hktdcfair_pager_listview_refresh_layout);
        mEmptyHintView = (SwipeRefreshLayout) findViewById(R.id.hktdcfair_pager_empty_hint);
        mSwipeListView = (DORBEFENFairStickyListSwipeListView) findViewById(R.id.hktdcfair_pager_listview);
        // The list shows this hint in place of its rows when it has none; because the hint is also
        // a SwipeRefreshLayout, pull-to-refresh still works on an empty page.
        mSwipeListView.setEmptyView(mEmptyHintView);
        // An indeterminate horizontal bar added as the list footer; it starts INVISIBLE, so it
        // keeps its row height without being shown.
        mFooterView = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mFooterView.setVisibility(INVISIBLE);
        mFooterView.setIndeterminate(true);
        mFooterView.setBackground(new ColorDrawable(getResources().getColor(R.color.hktdcfair_white)));
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mSwipeListView.addFooterView(mFooterView);
        mSwipeListView.addOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // The check runs only once scrolling has settled, so one fling gives one check
                // rather than one per frame.
                if (scrollState == SCROLL_STATE_IDLE && mCanLoadMore)
                {
                    // Counts as the bottom within eight rows of the end. Example: with 30 entries
                    // in the wrapped list's adapter the last index is 29, so any last visible
                    // position of 21 or more triggers.
                    boolean scrolledToBottom = mSwipeListView.getLastVisiblePosition() + 8 >= mSwipeListView.getWrappedList().getAdapter().getCount() - 1;
                    if (mRefreshListener != null && scrolledToBottom)
                    {
                        mRefreshListener.onLoadMore();
                        // The footer stays visible until showRefreshingIndicator(false) or
                        // setCanLoadMore hides it.
                        mFooterView.setVisibility(VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                boolean enable = false;
                // Pull-to-refresh is enabled only when not editing and the first row sits exactly
                // at the top. An empty list or any scroll offset leaves it disabled, so a downward
                // drag scrolls the list instead.
                if (!mIsListViewEditing && mSwipeListView.getWrappedList().getChildCount() > 0)
                {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mSwipeListView.getWrappedList().getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = mSwipeListView.getWrappedList().getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mRefreshLayout.setEnabled(enable);
            }
        });
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        // Wraps the parent's state and the list's state in one Bundle under fixed keys, which
        // onRestoreInstanceState reads back.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putParcelable("listview", mSwipeListView.onSaveInstanceState());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle)
        {
            Bundle savedListViewState = ((Bundle) state).getParcelable("listview");
            // The parent must get back the state it produced, not the wrapping Bundle, so state is
            // swapped before the super call; a state that is not a Bundle is passed through
            // unchanged.
            state = ((Bundle) state).getParcelable("superState");
            if (savedListViewState != null)
                mSwipeListView.onRestoreInstanceState(savedListViewState);
        }

        super.onRestoreInstanceState(state);
    }

    public void setListAdapter(DORBEFENFairSwipeListViewAdapter adapter)
    {
        mSwipeListView.setAdapter(adapter);
    }

    public DORBEFENFairStickyListSwipeListView getListView()
    {
        return mSwipeListView;
    }

    public void setListViewEditing(boolean listViewEditing)
    {
        mIsListViewEditing = listViewEditing;
    }

    public void showRefreshingIndicator(boolean show)
    {
        // Both refresh layouts are updated because either one may be on screen, depending on
        // whether the list is empty.
        setRefreshingIndicator(mRefreshLayout, show);
        setRefreshingIndicator(mEmptyHintView, show);
        // Hiding the indicator also ends a load-more, so the footer is hidden too, while still
        // keeping its space.
        if (!show)
            mFooterView.setVisibility(INVISIBLE);
    }

    private void setRefreshingIndicator(SwipeRefreshLayout refreshLayout, boolean show)
    {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(show);
    }

    public void setOnListViewItemClickListener(DORBEFENFairStickyListSwipeListView.OnSwipeListViewItemClickListener listener)
    {
        mSwipeListView.setOnSwipeListViewItemClickListener(listener);
    }

    public void setRefreshListener(RefreshListener listener)
    {
        mRefreshListener = listener;
        // One listener serves both layouts, so pull-down works on the list and on the empty hint;
        // its onLoadMore is called by the scroll listener in build.
        mRefreshLayout.setOnRefreshListener(listener);
        mEmptyHintView.setOnRefreshListener(listener);
    }

    public void setCanLoadMore(boolean canLoadMore)
    {
        mCanLoadMore = canLoadMore;
        // When nothing more can be loaded, the footer is GONE and takes no space; otherwise it is
        // INVISIBLE, keeping its row ready to show.
        mFooterView.setVisibility(mCanLoadMore ? INVISIBLE : GONE);
    }

    /**
     * Extends the pull-down callback so that one object handles both onRefresh and onLoadMore.
     */
    public interface RefreshListener extends SwipeRefreshLayout.OnRefreshListener
    {
        void onLoadMore();
    }
}
