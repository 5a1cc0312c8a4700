/*
 * Holds one coupon page's list adapter and builds its rows from two sources. The first is the
 * coupons cached by the repository, filtered here by tab status and fair code; the second is the
 * stored coupons that the database helper filters by the same tab and fair. refreshAll posts the
 * rebuild through the weakly held PageViewModelListener, so the tab index and fair code must be
 * set, and a listener bound, before it runs. Bookmark taps from the adapter's cells come back
 * through onBookmarkButtonClick, which writes stored coupons to the database and sends API coupons
 * to the repository. Item click and scroll listeners are only held here for the view to fetch.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.Context;
import android.text.TextUtils;

import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.bean.DORBEFENNewMyCouponBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENNewMyCouponDatabaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairMyCouponListViewModel implements DORBEFENFairMyCouponListAdapter.CellInteractionListener {
    private static final String TAG = "MyCouponListVM";

    /**
     * Weak, so the model does not keep its page view alive; postUiRunnable drops work once the
     * listener is gone.
     */
    private WeakReference<PageViewModelListener> mModelListener;
    private PageInteractionListener mPageInteractionListener;
    private PageScrollListener mPageScrollListener;

    private DORBEFENFairMyCouponListAdapter mCouponListAdapter;
    private DORBEFENNewMyCouponDatabaseHelper mCouponDatabaseHelper;

    private String mTabLabel;

    private String fairCode;
    /**
     * Boxed, but the status filter unboxes it, so setTabIndex must be called before refreshAll.
     */
    private Integer tabIndex;
    private CouponRepository couponRepository;
    private List<CouponModel> couponModelList;
    private Context mContext;

    public interface PageViewModelListener {

        void postUiRunnable(Runnable uiRunnable);

        void onDataLoading();

        void onDataEmpty();
    }

    public interface PageInteractionListener {

        void onCouponItemClick(CouponModel itemClicked);
    }

    public interface PageScrollListener {

        void onScrollPositionChange(boolean scrollUp, float scrollDistance);
    }

    public DORBEFENFairMyCouponListViewModel(Context context, CouponRepository couponRepository, DORBEFENNewMyCouponDatabaseHelper databaseHelper) {
        mCouponDatabaseHelper = databaseHelper;
        this.couponRepository = couponRepository;
        mCouponListAdapter = new DORBEFENFairMyCouponListAdapter(context);
        mCouponListAdapter.setCellInteractionListener(this);
        couponModelList = new ArrayList<>();
        mContext = context;
    }

    public void setTabToListAdapter(){
        mCouponListAdapter.setmCurrentTab(tabIndex);
    }

    public String getTabLabel() {
        return mTabLabel;
    }

    public void setTabLabel(String tabLabel) {
        mTabLabel = tabLabel;
    }

    public PageViewModelListener getmModelListener() {
        return mModelListener == null ? null : mModelListener.get();
    }

    public void setmModelListener(PageViewModelListener mModelListener) {
        this.mModelListener = new WeakReference<>(mModelListener);
    }

    public DORBEFENFairMyCouponListAdapter getmCouponListAdapter() {
        return mCouponListAdapter;
    }

    public String getFairCode() {
        return fairCode;
    }

    public void setFairCode(String fairCode) {
        this.fairCode = fairCode;
    }

    public void setTabIndex(Integer tabIndex) {
        this.tabIndex = tabIndex;
    }

    // Status 3 selects the bookmarked coupons among those with status 0
    private List<CouponJson> filterCouponList(List<CouponJson> list, int couponStatus){
        List<CouponJson> outList = new ArrayList<>();
        for(CouponJson item : list){
            if(couponStatus == 3) {
                if(item.status == 0 && item.favorite)
                    outList.add(item);
            }
            else {
                // Any status other than 3 keeps only items whose status equals it exactly.
                if(item.status == couponStatus) {
                    outList.add(item);
                }
            }
        }
        return outList;
    }

    private List<CouponJson> filterCouponList(List<CouponJson> list, String fairCode){
        // "All" returns the input list itself, and "Others" keeps coupons whose campaign has no
        // fair code. Any other value keeps exact matches, and fairCode must not be null here.
        if(fairCode.equals("All")){
            return list;
        }
        List<CouponJson> outList = new ArrayList<>();
        for(CouponJson item : list){
            if(fairCode.equals("Others")) {
                if(TextUtils.isEmpty(item.couponCampaign.fairCode)){
                    outList.add(item);
                }
            }
            else {
                if(fairCode.equals(item.couponCampaign.fairCode)){
                    outList.add(item);
                }
            }
        }
        return outList;
    }

    public void refreshAll(){
        postUiRunnable(new Runnable() {
            @Override
            public void run() {
                // Clearing both lists first keeps repeated refreshes from stacking duplicate rows.
                mCouponListAdapter.clear();
                couponModelList.clear();
                List<CouponJson> couponList = couponRepository.getCacheCouponList();
                // The status filter runs before the fair filter. For example, tab 3 with fair
                // "All" keeps every cached favorite whose status is 0.
                couponList = filterCouponList(couponList, tabIndex);
                couponList = filterCouponList(couponList, fairCode);
                for(CouponJson item : couponList){
                    CouponModel couponModel = new CouponModel(mContext, item);
                    couponModelList.add(couponModel);
                }

                // Stored coupons are appended after the cached ones, so they appear below them in
                // the list.
                List<DORBEFENNewMyCouponBean> couponListFromDB = mCouponDatabaseHelper.filterCouponsByFair(tabIndex, fairCode);
                for(DORBEFENNewMyCouponBean item : couponListFromDB){
                    //Checked it before its render
                    if(!item.isChecked()) {
                        mCouponDatabaseHelper.checkCoupon(item);
                    }
                    CouponModel couponModel = new CouponModel(mContext, item);
                    couponModelList.add(couponModel);
                }
                mCouponListAdapter.addAll(couponModelList);

                // onDataEmpty fires only when both sources yield nothing.
                if(couponModelList.size() == 0) {
                    getmModelListener().onDataEmpty();
                }
            }
        });
    }

    @Override
    public void onBookmarkButtonClick(CouponModel couponModel) {
        // Stored coupons update their bookmark in the database directly; API coupons go through
        // the repository.
        if(!couponModel.isDataFromApi()) {
            mCouponDatabaseHelper.updateCouponBookmark(couponModel.getCouponID(), couponModel.isBookMarked());
        }
        else {
            for (int i = 0; i < couponModelList.size(); i++) {
                CouponModel model = couponModelList.get(i);
                // Every model with the same ID triggers the analytics check and a repository
                // update, using the clicked model and the logged-in account's SSO uid.
                if (model.getCouponID() == couponModel.getCouponID()) {
                    if(model.isBookMarked()) {
                        // Push GA click event
                        DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_AddToFavourite",
                                String.valueOf(model.getCouponID()));
                    }

                    DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(mContext).getAccountInfo();
                    couponRepository.updateCouponFavoriteWithDebouncer(couponModel, accountInfo.getSsoUid());
                }
            }
        }
    }

    private void postUiRunnable(Runnable uiRunnable) {
        // Without a bound listener the runnable is never run, so refreshAll does nothing.
        if(getmModelListener() != null) {
            getmModelListener().postUiRunnable(uiRunnable);
        }
    }

    public PageInteractionListener getPageInteractionListener() {
        return mPageInteractionListener;
    }

    public void setPageInteractionListener(PageInteractionListener pageInteractionListener) {
        mPageInteractionListener = pageInteractionListener;
    }

    public PageScrollListener getmPageScrollListener() {
        return mPageScrollListener;
    }

    public void setPageScrollListener(PageScrollListener pageScrollListener) {
        mPageScrollListener = pageScrollListener;
    }
}
