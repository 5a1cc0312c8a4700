/*
 * Backs a four-page ViewPager of bookmark lists for magazines, exhibitors, products and events, in
 * that order. Each page's list adapter is created once in the constructor and kept for the
 * adapter's life. instantiateItem builds a page view for a position, attaches that position's
 * adapter and click listener, and restores any view hierarchy state saved under the page tag.
 * destroyItem saves that state into a Bundle before removing the page. Item clicks log analytics
 * and hand a detail fragment or magazine data to the OnPageNavigationListener.
 */
package com.dorbefen.hktdcfair.feature.mybookmark;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorbefen.hktdcfair.feature.mybookmark.listadapters.DORBEFENFairMyBookmarksEventListAdapter;
import com.dorbefen.hktdcfair.feature.mybookmark.listadapters.DORBEFENFairMyBookmarksExhibitorListAdapter;
import com.dorbefen.hktdcfair.feature.mybookmark.listadapters.DORBEFENFairMyBookmarksListAdapter;
import com.dorbefen.hktdcfair.feature.mybookmark.listadapters.DORBEFENFairMyBookmarksMagazineListAdapter;
import com.dorbefen.hktdcfair.feature.mybookmark.listadapters.DORBEFENFairMyBookmarksProductListAdapter;
import com.dorbefen.hktdcfair.feature.scanhistory.DORBEFENFairScanHistoryDetailBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.event.DORBEFENFairTradeFairsEventDetailFragment;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairExhibitorBookmarkData;
import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairMagazineBookmarkData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairStickyListSwipeListView;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeListViewAdapter;
import com.lanritro.content.XBookPortalProtocol;
import com.lanritro.helper.TealiumScreenSender;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.json.JSONObject;

public class DORBEFENFairMyBookmarksViewPagerAdapter extends PagerAdapter {

    /**
     * Tags are indexed by page position and key each page's entry in the saved state Bundle, so
     * their order must match mListAdapters.
     */
    public final static String[]  PAGE_TAGS = {
            "Magazine",
            "Exhibitor",
            "Product",
            "Events"
    };

    /**
     * A weak reference, so this adapter does not keep the Context alive; instantiateItem returns
     * null once it is cleared.
     */
    private WeakReference<Context> mWeakContext;

    private OnPageNavigationListener mOnPageNavigationListener;

    /**
     * The index in this list is the page position; the typed fields below point at the same four
     * adapters for direct access.
     */
    private List<DORBEFENFairSwipeListViewAdapter> mListAdapters = new ArrayList<>();
    private DORBEFENFairMyBookmarksMagazineListAdapter mMagazineListAdapter;
    private DORBEFENFairMyBookmarksExhibitorListAdapter mExhibitorListAdapter;
    private DORBEFENFairMyBookmarksProductListAdapter mProductListAdapter;
    private DORBEFENFairMyBookmarksEventListAdapter mEventListAdapter;

    /**
     * Maps each page tag to that page's saved view hierarchy state, so a page recreated after
     * destroyItem comes back in the same state.
     */
    private Bundle mPageListViewStates = new Bundle();

    public DORBEFENFairMyBookmarksViewPagerAdapter(Context context) {
        this.mWeakContext = new WeakReference<>(context);

        // Each adapter starts with an empty list and gets data through loadAllBookmarkedData; the
        // order of the add calls fixes each page's position.
        this.mMagazineListAdapter = new DORBEFENFairMyBookmarksMagazineListAdapter(context, new ArrayList<>());
        this.mListAdapters.add(this.mMagazineListAdapter);

        this.mExhibitorListAdapter = new DORBEFENFairMyBookmarksExhibitorListAdapter(context, new ArrayList<>());
        this.mListAdapters.add(this.mExhibitorListAdapter);

        this.mProductListAdapter = new DORBEFENFairMyBookmarksProductListAdapter(context, new ArrayList<>());
        this.mListAdapters.add(this.mProductListAdapter);

        this.mEventListAdapter = new DORBEFENFairMyBookmarksEventListAdapter(context, new ArrayList<>());
        this.mListAdapters.add(this.mEventListAdapter);
    }

    public void setOnPageNavigationListener(OnPageNavigationListener mOnPageNavigationListener) {
        this.mOnPageNavigationListener = mOnPageNavigationListener;
    }


    /**
     * Reloads all four adapters and resets each one to group 0.
     */
    public void loadAllBookmarkedData(Context context)
    {
        this.loadBookmarkedMagazineData();
        this.loadBookmarkedExhibitorData();
        this.loadBookmarkedProductData();
        this.loadBookmarkedEventData();
    }


    public DORBEFENFairMyBookmarksMagazineListAdapter getMagazineListAdapter() {

        return this.mMagazineListAdapter;
    }

    public DORBEFENFairMyBookmarksExhibitorListAdapter getExhibitorListAdapter() {

        return this.mExhibitorListAdapter;
    }

    public DORBEFENFairMyBookmarksProductListAdapter getProductListAdapter() {

        return this.mProductListAdapter;
    }

    public DORBEFENFairMyBookmarksEventListAdapter getEventListAdapter() {

        return this.mEventListAdapter;
    }

    /**
     * Reloads the magazine data without calling showListByGroup(0), unlike the private loader
     * below.
     */
    public void reloadBookmarkedMagazineData() {
        this.mMagazineListAdapter.loadAllBookmarkedData();
    }

    private void loadBookmarkedMagazineData() {
        this.mMagazineListAdapter.loadAllBookmarkedData();
        this.mMagazineListAdapter.showListByGroup(0);

    }

    private void loadBookmarkedExhibitorData() {
        this.mExhibitorListAdapter.loadAllBookmarkedData();
        this.mExhibitorListAdapter.showListByGroup(0);
    }

    private void loadBookmarkedProductData() {
        this.mProductListAdapter.loadAllBookmarkedData();
        this.mProductListAdapter.showListByGroup(0);
    }

    private void loadBookmarkedEventData() {
        this.mEventListAdapter.loadAllBookmarkedData();
        this.mEventListAdapter.showListByGroup(0);
    }

    /**
     * Returns null for a position outside the four pages instead of throwing; setListListener and
     * setViewObserver dereference this result directly.
     */
    public DORBEFENFairSwipeListViewAdapter getListAdapter(int position)
    {
        if (position >= 0 && position < mListAdapters.size()) {
            return mListAdapters.get(position);
        }

        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Without a live Context, no page is built and null is returned to the pager.
        if (this.mWeakContext.get() == null) {
            return null;
        }

        DORBEFENFairMyBookmarksPageView pageView = new DORBEFENFairMyBookmarksPageView(mWeakContext.get());
        // The tag is read back in destroyItem and saveViewPagerState as the state key;
        // PAGE_TAGS[position] throws for any position above 3.
        pageView.setTag(PAGE_TAGS[position]);
        pageView.build();
        pageView.setListAdapter(this.mListAdapters.get(position));
        pageView.getListView().setOnSwipeListViewItemClickListener(this.getListViewOnItemClickListener(position));
        // An empty adapter shows the hint instead of the list; this is checked once, when the page
        // is built.
        pageView.toggleShowListView(this.mListAdapters.get(position).getCount() > 0);

        // State is restored after the adapter is attached and before the page joins the container.
        this.restorePageViewState((String) pageView.getTag(), pageView);
        container.addView(pageView);

        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Saving before removal keeps this page's state for the next instantiateItem at the same
        // position.
        DORBEFENFairMyBookmarksPageView pageView = (DORBEFENFairMyBookmarksPageView) object;
        this.savePageViewState((String) pageView.getTag(), pageView);
        container.removeView((View) object);
    }

    private void restorePageViewState(String tag, View view) {
        if (this.mPageListViewStates.containsKey(tag)) {
            // Only a page with saved state is restored, so its first appearance uses default view
            // state.
            SparseArray viewStates = this.mPageListViewStates.getSparseParcelableArray(tag);
            view.restoreHierarchyState(viewStates);
        }
    }

    private void savePageViewState(String tag, View view) {
        SparseArray<Parcelable> state = new SparseArray<>();
        view.saveHierarchyState(state);
        // Overwrites any earlier state stored under the same tag.
        this.mPageListViewStates.putSparseParcelableArray(tag, state);
    }

    /**
     * Saves the pages still attached to the pager, which destroyItem has not seen; children with
     * isSaveFromParentEnabled false are skipped.
     */
    public void saveViewPagerState(ViewPager viewPager) {
        int count = viewPager.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = viewPager.getChildAt(i);

            if (child.isSaveFromParentEnabled()) {
                this.savePageViewState((String) child.getTag(), child);
            }
        }
    }

    @Override
    public int getCount() {
        return this.mListAdapters.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem, so a page matches
        // only itself.
        return view.equals(object);
    }

    public void setViewObserver(int position, Observer observer) {
        // The adapter at this position must be a DORBEFENFairMyBookmarksListAdapter, or this cast
        // throws.
        DORBEFENFairMyBookmarksListAdapter myBookmarksListAdapter = (DORBEFENFairMyBookmarksListAdapter) this.getListAdapter(position);
        myBookmarksListAdapter.setObserver(observer);
    }

    /**
     * Throws a NullPointerException for a position outside 0 to 3, because getListAdapter returns
     * null there.
     */
    public void setListListener(int position, DORBEFENFairSwipeListViewAdapter.OnListCellCheckedListener onListCellCheckedListener) {
        this.getListAdapter(position).setListCellCheckedListener(onListCellCheckedListener);
    }

    /**
     * Cases follow the PAGE_TAGS and adapter order; any other position gets no listener.
     */
    private DORBEFENFairStickyListSwipeListView.OnSwipeListViewItemClickListener getListViewOnItemClickListener(int position) {
        switch (position) {
            case 0:
                return new MagazineListOnItemClickListener();
            case 1:
                return new ExhibitorListOnItemClickListener();
            case 2:
                return new ProductListOnItemClickListener();
            case 3:
                return new EventListOnItemClickListener();
            default:
                return null;
        }
    }

    /**
     * onPageNavigate receives a ready fragment plus a tag, which is null for the web view case;
     * onReadMagazinePageNavigate receives the raw bookmark data instead.
     */
    public interface OnPageNavigationListener {
        void onPageNavigate(Fragment fragment, String tag);
        void onReadMagazinePageNavigate(DORBEFENFairMagazineBookmarkData magazineData);
    }

    /**
     * Logs the publication code and issue derived from the row's item_id. It then either opens the
     * bookmark URL in a shared web view fragment, with a web view screen event, or asks the
     * listener to open the magazine reader.
     */
    private class MagazineListOnItemClickListener implements DORBEFENFairStickyListSwipeListView.OnSwipeListViewItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mOnPageNavigationListener == null) {
                return;
            }

            DORBEFENFairMagazineBookmarkData magazineData = mMagazineListAdapter.getItem(position);
            String magazineId = magazineData.getPageJsonObject().optString("item_id");
            String pubCode = XBookPortalProtocol.getPubCodeWithIssueId(magazineId);
            String issue = XBookPortalProtocol.getEmagIssueWithIssueId(magazineId);
            // The label joins the two parts as "pubCode | issue".
            DORBEFENFairAnalyticsUtils.sendClickItemOnMyBookmarks("Magazine_Click", String.format("%s | %s", pubCode, issue));

            String title = magazineData.getCompanyName();
            // Exhibitor-type magazine bookmarks open by URL; all others go to the reader.
            if (magazineData.isExhibitorBookmark()) {
                String url = magazineData.getUrl();

                String screenName = String.format("Webview_%1$s", url);
                TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(view.getContext());
                tealiumScreenSender.setTypeWebView();
                tealiumScreenSender.setUrlInfo(url);
                tealiumScreenSender.sendTrackDataWithScreenNames(screenName,"Webview");

                Fragment fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(title, url, pubCode, issue);
                mOnPageNavigationListener.onPageNavigate(fragment, null);
            } else {
                mOnPageNavigationListener.onReadMagazinePageNavigate(magazineData);
            }
        }
    }

    /**
     * Only QR-code exhibitor entries open a detail page; clicks on any other detail type send the
     * analytics event and nothing else.
     */
    private class ExhibitorListOnItemClickListener implements DORBEFENFairStickyListSwipeListView.OnSwipeListViewItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DORBEFENFairExhibitorBookmarkData exhibitorData = mExhibitorListAdapter.getItem(position);
            DORBEFENFairAnalyticsUtils.sendClickItemOnMyBookmarks("Exhibitor_Click", exhibitorData.getCompanyName());
            int type = exhibitorData.getDetailType();

            if (type == DORBEFENFairExhibitorBookmarkData.DETAIL_TYPE_QRCODE_EXHIBITOR) {
                DORBEFENFairScanHistoryDetailBaseFragment fragment = DORBEFENFairScanHistoryDetailBaseFragment.newInstance(exhibitorData.getJsonDetail(), "MyBookmark");
                fragment.enableScreenTracking(String.format("MyBookmark_Exhibitors_%s", exhibitorData.getCompanyName()));
                mOnPageNavigationListener.onPageNavigate(fragment, "MyBookmarksDetail");
            }
        }
    }

    private class ProductListOnItemClickListener implements DORBEFENFairStickyListSwipeListView.OnSwipeListViewItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mOnPageNavigationListener == null) {
                return;
            }

            // Both values come from the same row, fetched twice by position.
            JSONObject jsonObject = mProductListAdapter.getItem(position).getProductDetail();
            String productName = mProductListAdapter.getItem(position).getProductName();
            DORBEFENFairAnalyticsUtils.sendClickItemOnMyBookmarks("Product_Click", productName);
            // Products reuse the scan-history detail fragment with the "MyBookmark" source and get
            // their own navigation tag, separate from exhibitors.
            DORBEFENFairScanHistoryDetailBaseFragment productDetailFragment = DORBEFENFairScanHistoryDetailBaseFragment.newInstance(jsonObject,"MyBookmark");
            productDetailFragment.enableScreenTracking(String.format("MyBookmark_Products_%s", productName));
            mOnPageNavigationListener.onPageNavigate(productDetailFragment, "MyBookmarksProductDetail");

        }
    }

    private class EventListOnItemClickListener implements DORBEFENFairStickyListSwipeListView.OnSwipeListViewItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Analytics is sent before the listener check, so a click is logged even when no
            // navigation listener is set.
            DORBEFENFairEventBean eventBean = mEventListAdapter.getItem(position);
            DORBEFENFairAnalyticsUtils.sendClickItemOnMyBookmarks("Event_Click", eventBean.getEventTitle());
            if (mOnPageNavigationListener == null) {
                return;
            }

            DORBEFENFairTradeFairsEventDetailFragment detailFragment = DORBEFENFairTradeFairsEventDetailFragment.newInstance (position, eventBean, true);

            mOnPageNavigationListener.onPageNavigate(detailFragment, "MYBOOKMARKS_EVENT_DETAIL");
        }
    }
}
