/*
 * Backs one tab of the order list. It owns the list adapter plus the tab's order status and search
 * filter, loads orders from the API helper in ranges of PAGE_SIZE, and applies the results on the
 * UI thread. refreshAllList clears the adapter and reloads positions 1 to PAGE_SIZE, while
 * loadNextPage asks for the range after the rows already shown; both report back through the
 * weakly held PageViewModelListener. Order state changes from the order processor arrive through
 * the observer built in the constructor and replace the matching row in place. Button taps from
 * the adapter's cells are forwarded to the PageInteractionListener.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement.orderlistpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderConstants;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderManageApiHelper;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderProcessor;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class DORBEFENFairOrderListPageViewModel implements DORBEFENFairOrderListAdapter.CellInteractionListener {
    /**
     * Length of each requested range: the first load asks for positions 1 to 10, and loadNextPage
     * with 10 rows shown asks for 11 to 20.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Held weakly, so getModelListener returns null both before setModelListener is called and
     * once the listener has been garbage collected; every caller checks for null.
     */
    private WeakReference<PageViewModelListener> mModelListener;
    private String mSearchKey, mSearchValue;
    /**
     * mIsAllListLoad becomes true only when a next-page request returns no orders, and a
     * successful refresh resets it; checkHasMorePage reports its inverse. mShowSpinnerOnInit is
     * only stored and returned here.
     */
    private boolean mShowSpinnerOnInit, mIsAllListLoad;
    private int mTabIconRes, mOrderStatus;
    private String mTabLabel;
    private DORBEFENFairOrderListAdapter mOrderListAdapter;
    private DORBEFENFairOrderManageApiHelper mApiHelper;
    private PageInteractionListener mPageInteractionListener;
    private PageScrollListener mPageScrollListener;
    private DORBEFENFairOrderProcessor.OrderProceedObserver mOrderProceedObserver;


    /**
     * Callbacks to the page view; postUiRunnable is how results reach the UI thread while a
     * listener is bound.
     */
    public interface PageViewModelListener {
        void postUiRunnable(Runnable runnable);
        void onDataEmpty();
        void onDataLoading();
        void onFinishRefreshRequest(boolean hasMorePage, String message);
    }

    /**
     * onCheckNetworkState gates refreshAllList; the other methods receive taps forwarded from the
     * adapter's cells.
     */
    public interface PageInteractionListener {
        void onOrderItemClick(DORBEFENFairOrderInfo orderInfo);
        void onOrderActionButtonClick(DORBEFENFairOrderInfo orderInfo);
        void onOrderMessageButtonClick(DORBEFENFairOrderInfo orderInfo);
        void onCreditButtonClick(DORBEFENFairOrderInfo orderInfo);
        boolean onCheckNetworkState();
        void onViewDesktopButtonClick();
    }

    /**
     * Only stored and returned by this class.
     */
    public interface PageScrollListener {
        void onScrollEnd(boolean isLastPage);
        void onScrollPositionChange(boolean isScrollUpDirection, float headerOffSet);
        void onScrollFling();
    }

    public DORBEFENFairOrderListPageViewModel(Context context, DORBEFENFairOrderManageApiHelper apiHelper) {
        // The adapter reports cell button taps back to this view model, which forwards them to the
        // PageInteractionListener.
        mOrderListAdapter = new DORBEFENFairOrderListAdapter(context);
        mOrderListAdapter.setCellInteractionListener(this);
        mApiHelper = apiHelper;

        mOrderProceedObserver = new DORBEFENFairOrderProcessor.OrderProceedObserver() {
            @Override
            public void onOrderStateUpdate(int actionType, int orderState, String orderNumber, boolean isSucceed) {
                // Reacts only to a successful change whose resulting state equals this tab's
                // status; the fresh detail is fetched and then applied to the adapter on the UI
                // thread through postUiRunnable.
                if (mOrderStatus == orderState && isSucceed) {
                    mApiHelper.retrieveOrderDetail(orderNumber, new DORBEFENFairOrderManageApiHelper.OrderDetailCallBack() {
                        @Override
                        public void onSuccess(final DORBEFENFairOrderInfo orderDetail) {
                            postUiRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    updateOrderInfo(orderDetail);
                                }
                            });
                        }
                    });
                }
            }
        };
    }

    /**
     * Replace an old order with an updated order.
     *
     * @param orderInfo the updated order
     */
    public void updateOrderInfo(DORBEFENFairOrderInfo orderInfo){
        // -1 means the adapter holds no row matching this order, and then nothing changes.
        int index = mOrderListAdapter.getPosition(orderInfo);
        if(index != -1 && mOrderListAdapter.getItem(index) != null){
            // Notification is switched off so the remove and insert below reach the list as the
            // one notifyDataSetChanged call at the end.
            mOrderListAdapter.setNotifyOnChange(false);
            // ORDER_STATE_ALL keeps every order in place. Any other status drops an order whose own
            // status no longer matches the tab.
            if(getOrderStatus() != DORBEFENFairOrderConstants.ORDER_STATE_ALL && !getOrderStatus().equals(orderInfo.getStatus())){
                mOrderListAdapter.remove(orderInfo);
            }else{
                // Removing and reinserting at the saved index swaps in the updated object without
                // moving the row; an order at index 3 is back at index 3 with its new data.
                mOrderListAdapter.remove(orderInfo);
                mOrderListAdapter.insert(orderInfo, index);
            }
            mOrderListAdapter.notifyDataSetChanged();
        }
    }

    public PageViewModelListener getModelListener() {
        if(mModelListener == null){
            return null;
        }
        return mModelListener.get();
    }

    public void setModelListener(PageViewModelListener modelListener) {
        mModelListener = new WeakReference<>(modelListener);
    }

    /**
     * Clears the existing order list and loads the first page again.
     * @param listener - optional listener, called after loading is done
     */
    public void refreshAllList(final DORBEFENFairOrderManageApiHelper.OrderListCallBack listener) {
        // Without a PageInteractionListener, or with no network, the refresh is dropped silently:
        // neither onDataLoading nor the optional listener is called.
        if(getPageInteractionListener() == null || !getPageInteractionListener().onCheckNetworkState()){
            return;
        }
        if(getModelListener() != null){
            getModelListener().onDataLoading();
        }
        DORBEFENFairOrderManageApiHelper.OrderListCallBack callBack = new DORBEFENFairOrderManageApiHelper.OrderListCallBack() {
            @Override
            public void onSuccess(final List<DORBEFENFairOrderInfo> mOrderList) {
                postUiRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // A successful refresh restarts paging: the end-of-list flag is cleared
                        // and the adapter is filled with the first range only, so hasMorePage is
                        // reported as true here.
                        mIsAllListLoad = false;
                        mOrderListAdapter.clear();
                        mOrderListAdapter.addAll(mOrderList);
                        if(getModelListener() != null){
                            getModelListener().onFinishRefreshRequest(checkHasMorePage(), null);
                        }
                    }
                });
            }

            @Override
            public void onRequestFinish(JSONObject response, String message, boolean success) {
                super.onRequestFinish(response, message, success);
                // Runs after every finished request, successful or not. It tells the model
                // listener onDataEmpty and then hands the raw result to the caller's listener if
                // one was given.
                if(getModelListener() != null){
                    getModelListener().onDataEmpty();
                }
                if(listener != null) {
                    listener.onRequestFinish(response, message, success);
                }
            }
        };
        // Always the first range, positions 1 to PAGE_SIZE, with the tab's status and the current
        // search key and value.
        mApiHelper.retrieveOrderListByKeyword(mOrderStatus, mSearchKey, mSearchValue, 1, PAGE_SIZE, callBack);
    }

    public void refreshAllList() {
        refreshAllList(null);
    }

    /**
     * Adds PAGE_SIZE number of order items to the order list for rendering.
     */
    public void loadNextPage(){
        // Captured before the request so the range follows the rows shown now; with 20 rows this
        // asks for 21 to 30.
        final int currentPosition = mOrderListAdapter.getCount();
        DORBEFENFairOrderManageApiHelper.OrderListCallBack callBack = new DORBEFENFairOrderManageApiHelper.OrderListCallBack() {
            @Override
            public void onSuccess(final List<DORBEFENFairOrderInfo> mOrderList) {
                // Only an empty reply marks the end of the list. A short but non-empty range
                // leaves paging open, so one more request is made and comes back empty. The flag
                // is set here, before the UI runnable, so checkHasMorePage inside it already
                // reports false.
                if(mOrderList.size() == 0){
                    mIsAllListLoad = true;
                }
                postUiRunnable(new Runnable() {
                    @Override
                    public void run() {
                        mOrderListAdapter.addAll(mOrderList);
                        if(getModelListener() != null){
                            getModelListener().onFinishRefreshRequest(checkHasMorePage(), null);
                        }
                    }
                });
            }

            @Override
            public void onRequestFinish(JSONObject response, final String message, boolean success) {
                super.onRequestFinish(response, message, success);
                // A failed page stops the footer and refresh spinners the page view started for it.
                if (!success) {
                    postUiRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (getModelListener() != null) {
                                getModelListener().onFinishRefreshRequest(checkHasMorePage(), message);
                            }
                        }
                    });
                }
            }
        };

        mApiHelper.retrieveOrderListByKeyword(mOrderStatus, mSearchKey, mSearchValue, currentPosition + 1, currentPosition + PAGE_SIZE, callBack);
    }

    /**
     * True until a next-page request comes back empty.
     */
    public boolean checkHasMorePage() {
        return !mIsAllListLoad;
    }

    /** Post the running code to UI thread via the model listener, or straight to the main looper
     *  when no page view is bound yet (a reply arriving before the pager lays out its pages). */
    private void postUiRunnable(Runnable runnable){
        if(getModelListener() != null){
            getModelListener().postUiRunnable(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @Override
    public void onActionButtonClick(DORBEFENFairOrderInfo orderInfo) {
        // Taps are ignored while no PageInteractionListener is set; the same holds for the two
        // methods below.
        if(mPageInteractionListener != null) {
            mPageInteractionListener.onOrderActionButtonClick(orderInfo);
        }
    }

    @Override
    public void onMessageButtonClick(DORBEFENFairOrderInfo orderInfo) {
        if(mPageInteractionListener != null) {
            mPageInteractionListener.onOrderMessageButtonClick(orderInfo);
        }
    }

    @Override
    public void onCreditButtonClick(DORBEFENFairOrderInfo orderInfo) {
        if(mPageInteractionListener != null) {
            mPageInteractionListener.onCreditButtonClick(orderInfo);
        }
    }

    public boolean showSpinnerOnInit() {
        return mShowSpinnerOnInit;
    }

    public void setShowSpinnerOnInit(boolean showSpinnerOnInit) {
        mShowSpinnerOnInit = showSpinnerOnInit;
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    public void setSearchValue(String searchValue) {
        mSearchValue = searchValue;
    }

    public Integer getOrderStatus() {
        return mOrderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        mOrderStatus = orderStatus;
    }

    public Integer getTabIconRes() {
        return mTabIconRes;
    }

    public void setTabIconRes(Integer tabIconRes) {
        mTabIconRes = tabIconRes;
    }

    public String getTabLabel() {
        return mTabLabel;
    }

    public void setTabLabel(String tabLabel) {
        mTabLabel = tabLabel;
    }

    public DORBEFENFairOrderProcessor.OrderProceedObserver getOrderProceedObserver() {
        return mOrderProceedObserver;
    }

    public DORBEFENFairOrderListAdapter getOrderListAdapter() {
        return mOrderListAdapter;
    }

    public PageInteractionListener getPageInteractionListener() {
        return mPageInteractionListener;
    }

    public void setPageInteractionListener(PageInteractionListener pageInteractionListener) {
        mPageInteractionListener = pageInteractionListener;
    }

    public PageScrollListener getPageScrollListener() {
        return mPageScrollListener;
    }

    public void setPageScrollListener(PageScrollListener pageScrollListener) {
        mPageScrollListener = pageScrollListener;
    }
}
