/*
 * Shows a buyer's or supplier's orders as a swipeable pager with one tab per order state, plus
 * search and order-detail navigation. onCreate fixes the repository type, which push-notification
 * data may override. It builds one view model per state with listeners for analytics, detail
 * navigation and scrolling, and creates the adapter. onViewCreated binds the pager and tab strip,
 * then either refreshes page 0 and opens the notified order or selects page 0. Selecting a page
 * refreshes its list and registers it as the only order-processor observer. Page scrolling slides
 * the tab strip between 0 and minus its measured height, and the detail screen pushes edits back
 * to the current page.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement.orderlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderConstants;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderdetail.DORBEFENFairOrderManagementDetailFragment;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderlistpage.DORBEFENFairOrderListPageViewModel;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.model.pushnotification.DORBEFENFairPushNotificationData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderManageApiHelper;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderProcessor;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.parceler.Parcels;

public class DORBEFENFairOrderManagementListFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENFairOrderManagementDetailFragment.OnOrderDetailUpdateListener {
    public static final String ARGS_REPOSITORY_TYPE = "ARGS_REPOSITORY_TYPE";

    /**
     * Sets no ARGS_REPOSITORY_TYPE, so onCreate reads 0 for the type unless the notification's
     * related parameters supply one.
     */
    public static DORBEFENFairOrderManagementListFragment newInstance(DORBEFENFairPushNotificationData notificationData) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_PUSH_NOTIFICATION", Parcels.wrap(notificationData));
        DORBEFENFairOrderManagementListFragment fragment = new DORBEFENFairOrderManagementListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static DORBEFENFairOrderManagementListFragment newInstance(int repositoryType) {
        Bundle args = new Bundle();
        args.putInt(ARGS_REPOSITORY_TYPE, repositoryType);
        DORBEFENFairOrderManagementListFragment fragment = new DORBEFENFairOrderManagementListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int mRepositoryType;
    private DORBEFENFairOrderManageApiHelper mApiHelper;
    private DORBEFENFairOrderListPagerAdapter mPagerAdapter;
    private PagerSlidingTabStrip mTabLayout;
    private ViewPager mListViewPager;
    /**
     * Measured once on the first global layout and 0 until then; it is the furthest the tab strip
     * may slide up.
     */
    private float mTabLayoutPixelHeight;

    /**
     * Carries the pending open-this-order request from a notification into onViewCreated.
     */
    private LayoutConfiguration mLayoutConfiguration;
    private SparseIntArray mOrderStateIconMap;

    @Override
    protected String getDefaultFragmentTitle() {
        // 1: buyer repository, 2: supplier repository
        if (mRepositoryType == DORBEFENFairOrderConstants.REPOSITORY_BUYER) {
            return getString(R.string.text_hktdcfair_som_buyer_order_management);
        } else if (mRepositoryType == DORBEFENFairOrderConstants.REPOSITORY_SUPPLIER) {
            return getString(R.string.text_hktdcfair_som_supplier_order_management);
        } else {
            // Any type other than buyer falls back to the supplier title.
            return getString(R.string.text_hktdcfair_som_supplier_order_management);
        }
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_tradefair;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_order_management_list;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View navigationBarLayout) {
        navigationBarLayout.findViewById(R.id.hktdcfair_navbar_qrcode_scan).setVisibility(View.GONE);

        ImageButton searchButton = (ImageButton) navigationBarLayout.findViewById(R.id.hktdcfair_navbar_search);
        searchButton.setImageResource(R.drawable.hktdcfair_navbar_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens only when the network check passes; otherwise the check shows its
                // own toast.
                if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    pushToFragment(DORBEFENFairOrderManagementSearchFragment.newInstance(mRepositoryType));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayoutConfiguration = new LayoutConfiguration();
        mOrderStateIconMap = new SparseIntArray();
        mApiHelper = new DORBEFENFairOrderManageApiHelper(getContext());

        String appendAnalyticsTitle;

        final List<DORBEFENFairOrderListPageViewModel> pageViewModelList = new ArrayList<>();

        if (getArguments() != null) {
            // Bundle.getInt gives 0 when the key is absent, as with the notification constructor.
            mRepositoryType = getArguments().getInt(ARGS_REPOSITORY_TYPE);

            if (getArguments().containsKey("KEY_PUSH_NOTIFICATION")) {
                Parcelable notificationDataParcelable = getArguments().getParcelable("KEY_PUSH_NOTIFICATION");
                DORBEFENFairPushNotificationData notificationData = (DORBEFENFairPushNotificationData) Parcels.unwrap(notificationDataParcelable);

                // Consumed once in onViewCreated, which clears it before starting the request.
                mLayoutConfiguration.setAutoNavToDetail(true);
                mLayoutConfiguration.setOrderId(notificationData.getRelatedId());
                if (notificationData.getRelatedParameters() != null) {
                    // Parameters override the type from arguments; without them the argument value
                    // stays.
                    mRepositoryType = notificationData.getRelatedParameters().isToBuyer()
                            ? DORBEFENFairOrderConstants.REPOSITORY_BUYER
                            : DORBEFENFairOrderConstants.REPOSITORY_SUPPLIER;
                }
            }
        }

        boolean isBuyerRepository = mRepositoryType == DORBEFENFairOrderConstants.REPOSITORY_BUYER;
        if (isBuyerRepository) {
            appendAnalyticsTitle = "Buyer";
        } else {
            appendAnalyticsTitle = "Supplier";
        }

        // State-to-icon selectors; a state missing here would get icon 0 from SparseIntArray.get.
        mOrderStateIconMap.put(DORBEFENFairOrderConstants.ORDER_STATE_ALL, R.drawable.hktdcfair_order_manage_tab_1_selector);
        mOrderStateIconMap.put(DORBEFENFairOrderConstants.ORDER_STATE_AWAITING_PAYMENT, R.drawable.hktdcfair_order_manage_tab_2_selector);
        mOrderStateIconMap.put(DORBEFENFairOrderConstants.ORDER_STATE_PAYMENT_IN_REVIEW, R.drawable.hktdcfair_order_manage_tab_3_selector);
        mOrderStateIconMap.put(DORBEFENFairOrderConstants.ORDER_STATE_AWAITING_SHIPPING, R.drawable.hktdcfair_order_manage_tab_4_selector);
        mOrderStateIconMap.put(DORBEFENFairOrderConstants.ORDER_STATE_AWAITING_CONFIRMATION, R.drawable.hktdcfair_order_manage_tab_5_selector);
        mOrderStateIconMap.put(DORBEFENFairOrderConstants.ORDER_STATE_COMPLETED_ORDERS, R.drawable.hktdcfair_order_manage_tab_6_selector);

        mApiHelper.setRepository(mRepositoryType);
        // Pages follow the order of ORDER_STATE_LIST, so a pager position is an index into that
        // list and page 0 is its first state.
        for (int orderState : DORBEFENFairOrderConstants.ORDER_STATE_LIST) {
            DORBEFENFairOrderListPageViewModel pageViewModel = new DORBEFENFairOrderListPageViewModel(getContext(), mApiHelper);
            pageViewModel.setOrderStatus(orderState);
            pageViewModel.setShowSpinnerOnInit(true);
            pageViewModel.setTabIconRes(mOrderStateIconMap.get(orderState));
            // The label's string resource is looked up by the state value in the buyer or supplier
            // name table.
            pageViewModel.setTabLabel(getString((isBuyerRepository
                    ? DORBEFENFairOrderConstants.ORDER_BUYER_STATE_NAME
                    : DORBEFENFairOrderConstants.ORDER_SUPPLIER_STATE_NAME).get(orderState)));

            // Final copy so the anonymous listener can capture it.
            final String gaAppendedString = appendAnalyticsTitle;
            pageViewModel.setPageInteractionListener(new DORBEFENFairOrderListPageViewModel.PageInteractionListener() {
                @Override
                public void onViewDesktopButtonClick() {
                    DORBEFENFairInAppBrowserActivity.startActivity(getActivity(), getString(R.string.text_hktdcfair_som_webview_hktdccom_smallorders), ContentStore.URL_ORDER_MANAGEMENT_DESKTOP_VIEW);
                }

                @Override
                public void onOrderItemClick(DORBEFENFairOrderInfo orderInfo) {
                    // Event names take the form "SOM_Buyer_OrderDetail".
                    DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(String.format("SOM_%s_OrderDetail", gaAppendedString), orderInfo.getOrderNo());
                    navigateToDetailPage(orderInfo.getOrderNo(), false);
                }

                @Override
                public void onOrderActionButtonClick(DORBEFENFairOrderInfo orderInfo) {
                    DORBEFENFairOrderProcessor.processOrder(getActivity(), orderInfo, "");
                }

                @Override
                public void onOrderMessageButtonClick(DORBEFENFairOrderInfo orderInfo) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(String.format("SOM_%s_OrderMessage_View", gaAppendedString), orderInfo.getOrderNo());
                    // Same detail request as an item click, but the detail opens with
                    // isGotoMessage true.
                    navigateToDetailPage(orderInfo.getOrderNo(), true);
                }

                @Override
                public void onCreditButtonClick(DORBEFENFairOrderInfo orderInfo) {
                    DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                            getString(R.string.text_hktdcfair_som_remarks),
                            getString(R.string.text_hktdcfair_som_sourcing_credit_description));
                }

                @Override
                public boolean onCheckNetworkState() {
                    return DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity());
                }
            });
            pageViewModel.setPageScrollListener(new DORBEFENFairOrderListPageViewModel.PageScrollListener() {
                // Direction of the last scroll with a nonzero delta, read when the scroll ends.
                private boolean mDirectionUp;

                @Override
                public void onScrollPositionChange(boolean directionUp, float scrollYDiff) {
                    // A real movement cancels any running snap animation so it does not overwrite
                    // the manual translation below.
                    if (Math.abs(scrollYDiff) > 0) {
                        mDirectionUp = directionUp;
                        mTabLayout.animate().cancel();
                    }
                    if (isResumed()) {
                        // Clamped to [-height, 0]; with height 120 and translation -100, a diff of
                        // -50 gives -150 and is held at -120, while a diff of +150 from -100 gives
                        // 50 and is held at 0.
                        float translationY = mTabLayout.getTranslationY() + scrollYDiff;
                        mTabLayout.setTranslationY(translationY < -mTabLayoutPixelHeight ? -mTabLayoutPixelHeight : translationY > 0 ? 0 : translationY);
                    }
                }

                @Override
                public void onScrollFling() {
                    mTabLayout.animate().cancel();
                }

                @Override
                public void onScrollEnd(boolean directionUp) {
                    // The strip snaps only when the end reports upward, going fully hidden if the
                    // last real movement was up and fully shown otherwise.
                    if (directionUp) {
                        animateSetTabLayoutTranslationY(mDirectionUp);
                    }
                }
            });
            pageViewModelList.add(pageViewModel);
        }
        // Built in onCreate, not with the view, so the adapter and its saved page states outlive
        // view recreation; onViewCreated just reattaches it.
        mPagerAdapter = new PageAdapter(getContext(), pageViewModelList);

        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeSOM();
        if (isBuyerRepository) {
            // Screen name becomes "SOM_Buyer" or "SOM_Supplier".
            AnalyticLogger.gaOpenScreenWithScreenName(String.format("SOM_%s", appendAnalyticsTitle));
            tealiumScreenSender.sendTrackDataWithScreenName(String.format("SOM_%s", appendAnalyticsTitle));
        } else {
            AnalyticLogger.gaOpenScreenWithScreenName(String.format("SOM_%s", appendAnalyticsTitle));
            tealiumScreenSender.sendTrackDataWithScreenName(String.format("SOM_%s", appendAnalyticsTitle));
        }
    }

    private void animateSetTabLayoutTranslationY(boolean translationYUp) {
        float translationY = translationYUp ? -mTabLayoutPixelHeight : 0;
        // Cancelling first lets the new target replace an in-flight animation.
        mTabLayout.animate().cancel();
        mTabLayout.animate().translationY(translationY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabLayout = (PagerSlidingTabStrip) view.findViewById(R.id.order_list_tab);
        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the height is read only on the first layout.
                mTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mTabLayoutPixelHeight = mTabLayout.getMeasuredHeight();
            }
        });
        mListViewPager = (ViewPager) view.findViewById(R.id.order_list_viewpager);
        mListViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPageAtPosition(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Swiping between pages always brings the tab strip fully back into view.
                    animateSetTabLayoutTranslationY(false);
                }
            }
        });

        mListViewPager.setAdapter(mPagerAdapter);
        // The tab strip builds its tabs from the pager's adapter, so the adapter is set first.
        mTabLayout.setViewPager(mListViewPager);

        if (!isLoaded()) {
            // The auto-navigation path refreshes page 0 directly with a callback, then opens the
            // stored order on the UI thread once the list arrives.
            if (mLayoutConfiguration.isAutoNavToDetail()) {
                // Cleared before the request so later view recreations do not repeat the
                // navigation.
                mLayoutConfiguration.setAutoNavToDetail(false);
                DORBEFENFairOrderListPageViewModel pageViewModel = mPagerAdapter.getPageViewModel(0);
                if (pageViewModel != null) {
                    pageViewModel.refreshAllList(new DORBEFENFairOrderManageApiHelper.OrderListCallBack() {
                        @Override
                        public void onSuccess(List<DORBEFENFairOrderInfo> orderInfoList) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    navigateToDetailPage(mLayoutConfiguration.getOrderId(), false);
                                }
                            });
                        }
                    });
                }
            } else {
                selectPageAtPosition(0);
            }
        }

        // Only the badge flag matching the repository type is cleared; other types clear none.
        if (mRepositoryType == DORBEFENFairOrderConstants.REPOSITORY_BUYER) {
            DORBEFENFairPushNotificationHelper.getInstance().clearFlag(DORBEFENFairPushNotificationHelper.FLAG_BADGE_BUYER_ORDER);
        } else if (mRepositoryType == DORBEFENFairOrderConstants.REPOSITORY_SUPPLIER) {
            DORBEFENFairPushNotificationHelper.getInstance().clearFlag(DORBEFENFairPushNotificationHelper.FLAG_BADGE_SUPPLIER_ORDER);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves attached pages' states into the adapter's bundle so they come back when the view
        // is rebuilt.
        mPagerAdapter.saveViewPagerState(mListViewPager);
    }

    private void navigateToDetailPage(String orderId, final boolean isGotoMessage) {
        // Without network the method returns before any dialog is shown.
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }

        final DORBEFENFairProgressDialog progressDialog = new DORBEFENFairProgressDialog(getContext());
        progressDialog.showDialog();

        // onSuccess hops to the UI thread to close the dialog and push the detail screen with this
        // fragment as its update listener; onRequestFinish, which gets isRequestSuccess, closes
        // the dialog too.
        mApiHelper.retrieveOrderDetail(orderId, new DORBEFENFairOrderManageApiHelper.OrderDetailCallBack() {
            @Override
            public void onSuccess(final DORBEFENFairOrderInfo orderInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismissDialog();
                        DORBEFENFairOrderManagementDetailFragment fragment
                                = DORBEFENFairOrderManagementDetailFragment.newInstance(mRepositoryType, orderInfo, isGotoMessage);
                        fragment.setOrderDetailUpdateListener(DORBEFENFairOrderManagementListFragment.this);
                        pushToFragment(fragment);
                    }
                });
            }

            @Override
            public void onRequestFinish(JSONObject rawData, String errorMessage, boolean isRequestSuccess) {
                super.onRequestFinish(rawData, errorMessage, isRequestSuccess);
                progressDialog.dismissDialog();
            }
        });
    }

    private void selectPageAtPosition(int position) {

        // Reselecting the current position skips the refresh and observer swap.
        if (mPagerAdapter.getCurrentPosition() == position) {
            return;
        }

        mPagerAdapter.setCurrentPosition(position);
        // Observers are cleared first so only the selected page, keyed by its order status as a
        // string, is registered.
        DORBEFENFairOrderProcessor.clearOrderProceedObserver();
        DORBEFENFairOrderListPageViewModel pageViewModel = mPagerAdapter.getPageViewModel(position);
        if (pageViewModel != null) {
            pageViewModel.refreshAllList();
            DORBEFENFairOrderProcessor.addOrderProceedObserver(Integer.toString(pageViewModel.getOrderStatus()),
                    pageViewModel.getOrderProceedObserver());
        }
    }

    @Override
    public void onOrderDetailUpdate(DORBEFENFairOrderInfo orderInfo) {
        // Updates only the page now shown, looked up by the pager's current item.
        DORBEFENFairOrderListPageViewModel pageViewModel = mPagerAdapter.getPageViewModel(mListViewPager.getCurrentItem());
        if (pageViewModel != null) {
            pageViewModel.updateOrderInfo(orderInfo);
        }
    }

    /**
     * Static, so it holds no reference to the fragment.
     */
    private static class PageAdapter extends DORBEFENFairOrderListPagerAdapter {

        public PageAdapter(Context context, List<DORBEFENFairOrderListPageViewModel> pageViewModelList) {
            super(context, pageViewModelList);
        }

        @Override
        protected int getTabViewLayoutRes() {
            // This layout is the one that makes the base adapter keep page top padding.
            return R.layout.view_hktdcfair_sliding_order_list_tabview;
        }

        @Override
        protected TabViewHolder getTabViewHolder(DORBEFENFairOrderListPageViewModel pageViewModel, View tabView) {
            PagerTabViewHolder viewHolder = new PagerTabViewHolder();
            viewHolder.iconImageView = (ImageView) tabView.findViewById(R.id.hktdcfair_sliding_tab_icon);
            viewHolder.titleTextView = (TextView) tabView.findViewById(R.id.hktdcfair_sliding_tab_label);
            viewHolder.indicatorView = tabView.findViewById(R.id.hktdcfair_sliding_tab_indicator);

            viewHolder.iconImageView.setImageResource(pageViewModel.getTabIconRes());
            viewHolder.titleTextView.setText(pageViewModel.getTabLabel());

            return viewHolder;
        }
    }

    public static class PagerTabViewHolder implements DORBEFENFairOrderListPagerAdapter.TabViewHolder {
        ImageView iconImageView;
        TextView titleTextView;
        View indicatorView;

        @Override
        public void setTabSelected(boolean selected) {
            // INVISIBLE keeps the indicator's space, so tabs don't shift on selection; the
            // activated state drives the icon and label selectors.
            indicatorView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            iconImageView.setActivated(selected);
            titleTextView.setActivated(selected);
        }
    }

    /**
     * Holds at most one pending auto-navigation: an order id and whether it is still due.
     */
    private static class LayoutConfiguration {
        private String mOrderId;
        private boolean autoNavToDetail;

        public String getOrderId() {
            return mOrderId;
        }

        public void setOrderId(String orderId) {
            mOrderId = orderId;
        }

        public boolean isAutoNavToDetail() {
            return autoNavToDetail;
        }

        public void setAutoNavToDetail(boolean autoNavToDetail) {
            this.autoNavToDetail = autoNavToDetail;
        }
    }
}
