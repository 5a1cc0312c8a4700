/*
 * Creates one coupon list page and one custom tab per view model for a ViewPager with a sliding
 * tab strip. instantiateItem builds a page view, binds it to its view model, pushes the fair code
 * and tab into that model and starts a refresh. destroyItem detaches the page's login observer and
 * stores its view hierarchy state in a Bundle keyed by the page position. instantiateItem restores
 * that state when the same position is built again. Because getItemPosition returns POSITION_NONE,
 * the notifyDataSetChanged in setFairCode rebuilds every page, so each page picks up the new fair
 * code.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.dorbefen.dorbefen_fair.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Builds one DORBEFENFairMyCouponListView page and one custom tab per view model. It keeps each
 * page's view hierarchy state across destroy and re-create, keyed by page position.
 */
public class DORBEFENFairMyCouponListPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    /**
     * Saved view hierarchy states, keyed by the page tag (the position as a string) and filled by
     * savePageViewState.
     */
    private Bundle mPageListViewStates;
    /**
     * Held weakly; once the context is gone, instantiateItem returns null without adding a page.
     */
    private WeakReference<Context> mWeakContext;
    private LayoutInflater mLayoutInflater;
    private List<DORBEFENFairMyCouponListViewModel> mPageViewModelList;

    /**
     * Stays -1 until setCurrentPosition is called; refreshCurrentPage needs a valid index here.
     */
    private int mCurrentPosition;
    private String fairCode;

    public DORBEFENFairMyCouponListPagerAdapter(Context context, List<DORBEFENFairMyCouponListViewModel> pageViewModelList) {
        mWeakContext = new WeakReference<Context>(context);
        mLayoutInflater = LayoutInflater.from(context);
        mPageViewModelList = pageViewModelList;
        mPageListViewStates = new Bundle();
        mCurrentPosition = -1;
    }

    public void setFairCode(String fairCode) {
        this.fairCode = fairCode;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = mWeakContext.get();
        if (context == null) {
            return null;
        }

        // A null fair code defaults to "All". The view model's fair filter reads that as no
        // filtering, and that filter needs a non-null value.
        if(fairCode == null){
            fairCode = "All";
        }
        DORBEFENFairMyCouponListViewModel pageViewModel = mPageViewModelList.get(position);
        DORBEFENFairMyCouponListView listViewPage =
                new DORBEFENFairMyCouponListView(context);

        // The position string is the key under which this page's state is saved and restored.
        listViewPage.setTag(Integer.toString(position));
        listViewPage.initLayout(shouldKeepTopPadding());
        // bindViewModel registers this page as the model's listener. It must come before
        // refreshAll, because refreshAll's work is posted through that listener and is dropped
        // when none is set.
        listViewPage.bindViewModel(pageViewModel);
        pageViewModel.setFairCode(fairCode);
        pageViewModel.setTabToListAdapter();
        pageViewModel.refreshAll();

        // Restored after the layout is inflated, so the saved states of child views can be matched
        // to their ids.
        restorePageViewState((String)listViewPage.getTag(), listViewPage);

        container.addView(listViewPage);
        return listViewPage;
    }

    public DORBEFENFairMyCouponListViewModel getPageViewModel(int position) {
        // Returns null for an out-of-range position instead of throwing.
        if(position > -1 && position < mPageViewModelList.size()) {
            return mPageViewModelList.get(position);
        }
        return null;
    }

    public void refreshCurrentPage(){
        mPageViewModelList.get(getCurrentPosition()).refreshAll();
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
        DORBEFENFairMyCouponListView pageView = (DORBEFENFairMyCouponListView)object;
        // Pairs with the observer registration made in the page's initLayout, so destroyed pages
        // stop receiving login updates.
        pageView.removeObserver();
        savePageViewState((String)pageView.getTag(), pageView);
        container.removeView(pageView);
    }

    @Override
    public View getCustomTabView(ViewGroup container, int position) {
        View viewCustomTab = mLayoutInflater.inflate(getTabViewLayoutRes(), null);
        TabViewHolder viewHolder = getTabViewHolder(mPageViewModelList.get(position), viewCustomTab);
        // tabSelected and tabUnselected read this holder back from the tag, so they need tab views
        // made here.
        viewCustomTab.setTag(viewHolder);

        return viewCustomTab;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
    }

    private boolean shouldKeepTopPadding() {
        // Compares against the same resource that getTabViewLayoutRes returns, so as written every
        // page gets the top spacer.
        return getTabViewLayoutRes() == R.layout.view_hktdcfair_sliding_mycoupon_tabview;
    }

    private int getTabViewLayoutRes() {
        return R.layout.view_hktdcfair_sliding_mycoupon_tabview;
    }

    private TabViewHolder getTabViewHolder(DORBEFENFairMyCouponListViewModel pageViewModel, View viewCustomTab) {
        DORBEFENFairMyCouponListPagerAdapter.PagerTabViewHolder viewHolder = new DORBEFENFairMyCouponListPagerAdapter.PagerTabViewHolder();
        viewHolder.titleTextView = (TextView) viewCustomTab.findViewById(R.id.hktdcfair_sliding_tab_label);
        viewHolder.indicatorView = viewCustomTab.findViewById(R.id.hktdcfair_sliding_tab_indicator);
        viewHolder.titleTextView.setText(pageViewModel.getTabLabel());

        return viewHolder;
    }

    @Override
    public void tabSelected(View tabView) {
        TabViewHolder viewHolder = (TabViewHolder)tabView.getTag();
        viewHolder.setTabSelected(true);
    }

    @Override
    public void tabUnselected(View tabView) {
        TabViewHolder viewHolder = (TabViewHolder)tabView.getTag();
        viewHolder.setTabSelected(false);
    }

    private void restorePageViewState(String pageTag, View pageView) {
        if(mPageListViewStates.containsKey(pageTag)) {
            pageView.restoreHierarchyState(mPageListViewStates.getSparseParcelableArray(pageTag));
        }
    }

    /**
     * Saves the pages still attached to the pager, which destroyItem has not saved, so their state
     * also goes into the Bundle.
     */
    public void saveViewPagerState(ViewPager viewPager) {
        int childCount = viewPager.getChildCount();
        for(int index = 0; index < childCount; ++ index) {
            View childView = viewPager.getChildAt(index);
            // Skips children that opted out of being saved by their parent.
            if(childView.isSaveFromParentEnabled()) {
                savePageViewState((String) childView.getTag(), childView);
            }
        }
    }

    private void savePageViewState(String pageTag, View pageView) {
        SparseArray<Parcelable> pageViewState = new SparseArray<Parcelable>();
        pageView.saveHierarchyState(pageViewState);
        mPageListViewStates.putSparseParcelableArray(pageTag, pageViewState);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface TabViewHolder {
        void setTabSelected(boolean tabSelected);
    }

    public class PagerTabViewHolder implements TabViewHolder {

        View indicatorView;
        TextView titleTextView;

        @Override
        public void setTabSelected(boolean tabSelected) {
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab does not change
            // size when selected.
            indicatorView.setVisibility(tabSelected ? View.VISIBLE : View.INVISIBLE);
            titleTextView.setActivated(tabSelected);
        }
    }
}
