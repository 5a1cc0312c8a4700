/*
 * A page container for one bookmark list. build() inflates a layout into this RelativeLayout and
 * looks up a swipe list view and an empty-hint text view. After that, an adapter can be attached
 * and toggleShowListView switches between the list and the hint. build must run before any other
 * method, because both fields stay null until then.
 */
package com.dorbefen.hktdcfair.feature.mybookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairStickyListSwipeListView;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeListViewAdapter;

public class DORBEFENFairMyBookmarksPageView extends RelativeLayout {

    private DORBEFENFairStickyListSwipeListView mSwipeListView;
    private TextView mEmptyHintMessageTextView;

    public DORBEFENFairMyBookmarksPageView(Context context) {
        super(context);
    }

    public DORBEFENFairMyBookmarksPageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Uses the default page layout, which must contain both ids looked up in build(int); otherwise
     * findViewById leaves the fields null.
     */
    public void build() {
        this.build(R.layout.view_hktdcfair_mymagazine_page);
    }

    public void build(int layout) {
        LayoutInflater.from(this.getContext()).inflate(layout, this);
        this.mSwipeListView = this.findViewById(R.id.hktdcfair_mybookmarks_viewpager_listview);
        this.mEmptyHintMessageTextView = this.findViewById(R.id.hktdcfair_mybookmarks_viewpager_emptylist_message_view);
    }

    public void setListAdapter(DORBEFENFairSwipeListViewAdapter mListViewAdapter) {
        this.mSwipeListView.setAdapter(mListViewAdapter);
    }

    /**
     * Shows exactly one of the two views: true shows the list and hides the hint, false does the
     * reverse. GONE also removes the hidden view from layout.
     */
    public void toggleShowListView(boolean show) {
        this.mSwipeListView.setVisibility(show ? View.VISIBLE : View.GONE);
        this.mEmptyHintMessageTextView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public DORBEFENFairStickyListSwipeListView getListView() {
        return mSwipeListView;
    }
}
