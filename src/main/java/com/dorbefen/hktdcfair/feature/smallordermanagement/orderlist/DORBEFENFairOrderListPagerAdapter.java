/*
 * Creates one page view per view model, handing each to the pager and dropping it when the pager
 * discards it, while keeping each page's saved view state across that cycle. A page's position, as
 * a string, is stored as its view tag and used as the key into a Bundle of hierarchy states. The
 * state is saved in destroyItem or saveViewPagerState and restored in instantiateItem. The tab
 * strip gets custom tab views from a subclass-supplied layout and TabViewHolder, which is kept in
 * the tab's tag and told of selection changes.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement.orderlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderlistpage.DORBEFENFairOrderListPageView;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderlistpage.DORBEFENFairOrderListPageViewModel;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class DORBEFENFairOrderListPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    private LayoutInflater mLayoutInflater;
    /**
     * Held weakly; once the context is gone, instantiateItem returns null instead of building a
     * page.
     */
    private WeakReference<Context> mWeakContext;

    private List<DORBEFENFairOrderListPageViewModel> mPageViewModelList;
    /**
     * Maps a position string such as "2" to that page's SparseArray<Parcelable> hierarchy state;
     * it lives as long as the adapter, not as long as the page views.
     */
    private Bundle mPageListViewStates;
    /**
     * Starts at -1 so that the first selection of any page, including page 0, is not treated as a
     * repeat.
     */
    private int mCurrentPosition;

    public DORBEFENFairOrderListPagerAdapter(Context context, List<DORBEFENFairOrderListPageViewModel> pageViewModelList) {
        super();
        mWeakContext = new WeakReference<>(context);
        mLayoutInflater = LayoutInflater.from(context);
        mPageViewModelList = pageViewModelList;
        mPageListViewStates = new Bundle();

        mCurrentPosition = -1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mWeakContext.get() == null) {
            return null;
        }

        DORBEFENFairOrderListPageViewModel pageViewModel = mPageViewModelList.get(position);
        DORBEFENFairOrderListPageView pageView = new DORBEFENFairOrderListPageView(mWeakContext.get());

        // This tag is the key that destroyItem and saveViewPagerState later save under, so it must
        // match the position.
        String tag = Integer.toString(position);
        pageView.setTag(tag);
        pageView.initLayout(shouldKeepTopPadding());
        pageView.bindViewModel(pageViewModel);
        // Restored after binding so the saved view state, such as scroll position, is applied over
        // the freshly bound content.
        restorePageViewState((String) pageView.getTag(), pageView);

        container.addView(pageView);
        return pageView;
    }

    protected abstract int getTabViewLayoutRes();

    protected abstract TabViewHolder getTabViewHolder(DORBEFENFairOrderListPageViewModel pageViewModel, View tabView);

    public DORBEFENFairOrderListPageViewModel getPageViewModel(int position) {
        DORBEFENFairOrderListPageViewModel pageViewModel = null;
        // An out-of-range position such as -1 or getCount() gives null rather than throwing.
        if (position > -1 && position < mPageViewModelList.size()) {
            pageViewModel = mPageViewModelList.get(position);
        }
        return pageViewModel;
    }

    @Override
    public int getCount() {
        return mPageViewModelList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        DORBEFENFairOrderListPageView pageView = (DORBEFENFairOrderListPageView) object;
        // Saved before removal so a later instantiateItem for this position can restore it.
        savePageViewState((String) pageView.getTag(), pageView);
        container.removeView(pageView);
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        View tabView = mLayoutInflater.inflate(getTabViewLayoutRes(), null);

        // The holder stored here is what tabSelected and tabUnselected cast the tag back to, so
        // those callbacks expect tab views built by this method.
        tabView.setTag(getTabViewHolder(mPageViewModelList.get(position), tabView));
        return tabView;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
    }

    private boolean shouldKeepTopPadding() {
        // True only when the subclass uses the sliding order-list tab layout.
        return getTabViewLayoutRes() == R.layout.view_hktdcfair_sliding_order_list_tabview;
    }

    @Override
    public void tabSelected(View tabView) {
        TabViewHolder viewHolder = (TabViewHolder) tabView.getTag();
        viewHolder.setTabSelected(true);
    }

    @Override
    public void tabUnselected(View tabView) {
        TabViewHolder viewHolder = (TabViewHolder) tabView.getTag();
        viewHolder.setTabSelected(false);
    }

    private void restorePageViewState(String key, View pageView) {
        if (mPageListViewStates.containsKey(key)) {
            pageView.restoreHierarchyState(mPageListViewStates.getSparseParcelableArray(key));
        }
    }

    /**
     * Pages still attached never pass through destroyItem, so their state is captured here;
     * children that opt out of save-from-parent are skipped.
     */
    public void saveViewPagerState(ViewPager viewPager) {
        View childView;
        for (int i = 0, childCount = viewPager.getChildCount(); i < childCount; i++) {
            childView = viewPager.getChildAt(i);
            if (childView.isSaveFromParentEnabled()) {
                savePageViewState((String) childView.getTag(), childView);
            }
        }
    }

    private void savePageViewState(String key, View pageView) {
        SparseArray<Parcelable> pageViewState = new SparseArray<>();
        pageView.saveHierarchyState(pageViewState);
        // Replaces any earlier entry under the same key.
        mPageListViewStates.putSparseParcelableArray(key, pageViewState);
    }

    public interface TabViewHolder {
        void setTabSelected(boolean selected);
    }
}
