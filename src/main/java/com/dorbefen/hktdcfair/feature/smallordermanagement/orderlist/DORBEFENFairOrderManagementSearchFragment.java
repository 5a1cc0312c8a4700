/*
 * Builds an order search screen with three tabs for one repository, chosen at creation and called
 * "Buyer" or "Supplier" in analytics. onCreate creates one page view model per search field, all
 * sharing one API helper, and wraps them in a pager adapter. onViewCreated attaches that adapter
 * to the ViewPager and tab strip. Text submitted from the navigation bar's search box, or the
 * box's text when the user switches tabs, goes through startQuery into the visible page's view
 * model, which reloads its list. Tapping an order fetches its detail behind a progress dialog and
 * pushes a detail fragment, whose updates come back through onOrderDetailUpdate.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement.orderlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderConstants;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderdetail.DORBEFENFairOrderManagementDetailFragment;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderlistpage.DORBEFENFairOrderListPageViewModel;
import com.dorbefen.hktdcfair.feature.smallordermanagement.ordermessager.DORBEFENFairOrderMessengerFragment;
import com.dorbefen.hktdcfair.model.ordermanagement.messager.DORBEFENFairOrderMessengerOrderInfo;
import com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessage;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderManageApiHelper;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderMessengerManager;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderProcessor;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SOM order search screen
 */
public class DORBEFENFairOrderManagementSearchFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENFairOrderManagementDetailFragment.OnOrderDetailUpdateListener {
    /**
     * Search field keys handed to each page view model through setSearchKey; the order of
     * onCreate's searchKeys array fixes which tab holds which key.
     */
    public static final String ORDER_SEARCH_KEY_PRODUCT_NAME = "productName";
    public static final String ORDER_SEARCH_KEY_BUYER_NAME = "buyerName";
    public static final String ORDER_SEARCH_KEY_SUPPLIER_NAME = "supplierName";
    public static final String ORDER_SEARCH_KEY_ORDER_NO = "orderNo";


    /**
     * Maps each search key to its tab label; all four keys get a label, while each screen builds
     * only three tabs from the map.
     */
    private Map<String, String> mOrderSearchLabelMap;

    /**
     * Read from the arguments in onCreate and compared against REPOSITORY_BUYER to choose the hint
     * text, the counterpart-name tab, analytics names and the API helper's repository.
     */
    private int mRepositoryType;
    private ImageButton mClearInputTextButton;
    private EditText mInputEditText;

    private PagerSlidingTabStrip mTabLayout;
    private ViewPager mListViewPager;
    private DORBEFENFairOrderListPagerAdapter mPagerAdapter;
    /**
     * Last text passed on by startQuery, kept to skip repeat searches; cleared on every tab change
     * so the same text can run against the newly shown tab.
     */
    private String mCurrentSearchText;
    /**
     * Created once in onCreate and shared by every page view model and by the order detail lookup.
     */
    private DORBEFENFairOrderManageApiHelper mApiHelper;
    /**
     * Either "Buyer" or "Supplier", inserted into analytics event names, so "SOM_%s_Search"
     * becomes "SOM_Buyer_Search" for the buyer repository.
     */
    private String mRepoString;

    /**
     * Stores the repository type in the arguments bundle so onCreate can read it back, including
     * when the system recreates the fragment from its arguments.
     */
    public static DORBEFENFairOrderManagementSearchFragment newInstance(int repositoryType) {
        Bundle args = new Bundle();
        args.putInt("ARGS_REPOSITORY_TYPE", repositoryType);
        DORBEFENFairOrderManagementSearchFragment frag = new DORBEFENFairOrderManagementSearchFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_search;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_order_management_search;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View vRoot) {
        this.mClearInputTextButton = (ImageButton) vRoot.findViewById(R.id.hktdcfair_navbar_clear_button);
        this.mInputEditText = (EditText) vRoot.findViewById(R.id.hktdcfair_navbar_search_edtitext);
        // Reads mRepositoryType, so this relies on onCreate having stored it already; otherwise
        // the field's default of zero is compared instead.
        this.mInputEditText.setHint(getString(mRepositoryType == DORBEFENFairOrderConstants.REPOSITORY_BUYER ? R.string.text_hktdcfair_som_buyer_search_placeholder : R.string.text_hktdcfair_som_supplier_search_placeholder));

        this.mClearInputTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box starts no new query; the current results stay on screen until
                // the next search.
                mInputEditText.setText(null);
                mClearInputTextButton.setVisibility(View.INVISIBLE);
            }
        });
        this.mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search or done action runs a query; returning true consumes
                // it, while false leaves any other action to default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(
                            String.format("SOM_%s_Search", mRepoString),
                            mInputEditText.getText().toString()
                    );

                    startQuery(mInputEditText.getText().toString());
                    dismissKeyboard();
                    return true;
                }
                return false;
            }
        });

        this.mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the box holds text, so typing the first
                // character reveals it and deleting the last one hides it.
                mClearInputTextButton.setVisibility(TextUtils.isEmpty(mInputEditText.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mRepositoryType keeps its int default of zero.
        if (getArguments() != null) {
            mRepositoryType  = getArguments().getInt("ARGS_REPOSITORY_TYPE");
        }

        mRepoString = (mRepositoryType == DORBEFENFairOrderConstants.REPOSITORY_BUYER ? "Buyer" : "Supplier");
        mApiHelper = new DORBEFENFairOrderManageApiHelper(getContext(), mRepositoryType);

        // Tab order is product name, the counterpart's name, then order number; a buyer searches
        // by supplier name and a supplier by buyer name. onPageSelected maps indices 1 and 2 using
        // this same order.
        String[] searchKeys = new String[]{
                ORDER_SEARCH_KEY_PRODUCT_NAME,
                mRepositoryType == DORBEFENFairOrderConstants.REPOSITORY_BUYER ? ORDER_SEARCH_KEY_SUPPLIER_NAME : ORDER_SEARCH_KEY_BUYER_NAME,
                ORDER_SEARCH_KEY_ORDER_NO
        };

        mOrderSearchLabelMap = new HashMap<>();
        mOrderSearchLabelMap.put(ORDER_SEARCH_KEY_PRODUCT_NAME, getString(R.string.text_hktdcfair_som_product_name));
        mOrderSearchLabelMap.put(ORDER_SEARCH_KEY_BUYER_NAME, getString(R.string.text_hktdcfair_som_buyer_name));
        mOrderSearchLabelMap.put(ORDER_SEARCH_KEY_SUPPLIER_NAME, getString(R.string.text_hktdcfair_som_company_name));
        mOrderSearchLabelMap.put(ORDER_SEARCH_KEY_ORDER_NO, getString(R.string.text_hktdcfair_som_order_no));

        List<DORBEFENFairOrderListPageViewModel> pagerViewModelList = new ArrayList<>();

        // Each tab gets its own view model covering all order states, labelled from the map and
        // tied to its search key; the tabs differ only in key and label.
        for (String key : searchKeys) {
            DORBEFENFairOrderListPageViewModel pageViewModel = new DORBEFENFairOrderListPageViewModel(getContext(), mApiHelper);
            pageViewModel.setOrderStatus(DORBEFENFairOrderConstants.ORDER_STATE_ALL);
            pageViewModel.setTabLabel(mOrderSearchLabelMap.get(key));
            pageViewModel.setSearchKey(key);
            // Callbacks from one page's list; a separate listener is built per page, but each acts
            // on this fragment.
            pageViewModel.setPageInteractionListener(new DORBEFENFairOrderListPageViewModel.PageInteractionListener() {
                @Override
                public void onViewDesktopButtonClick() {
                    //dorbefen.com desktop view
                    DORBEFENFairInAppBrowserActivity.startActivity(getActivity(), getString(R.string.text_hktdcfair_som_webview_hktdccom_smallorders), ContentStore.URL_ORDER_MANAGEMENT_DESKTOP_VIEW);
                }

                @Override
                public void onOrderItemClick(DORBEFENFairOrderInfo orderInfo) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(
                            String.format("SOM_%s_SearchResult_OrderDetail", mRepoString),
                            orderInfo.getOrderNo()
                    );

                    navigateToDetailPage(orderInfo.getOrderNo(), false);
                }

                @Override
                public void onOrderActionButtonClick(DORBEFENFairOrderInfo order) {
                    // Delegates the action to the order processor, passing the "_SearchResult"
                    // suffix string along with the order.
                    DORBEFENFairOrderProcessor.processOrder(getActivity(), order, "_SearchResult");
                }

                @Override
                public void onOrderMessageButtonClick(DORBEFENFairOrderInfo order) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(
                            String.format("SOM_%s_SearchResult_OrderMessage_View", mRepoString),
                            order.getOrderNo()
                    );

                    // Opens the same detail page as an item click, but passes true as
                    // isGotoMessage so the detail fragment starts at the messages.
                    navigateToDetailPage(order.getOrderNo(), true);
                }

                @Override
                public void onCreditButtonClick(DORBEFENFairOrderInfo order) {
                    // Only shows an explanatory dialog; the order passed in is not used.
                    DORBEFENFairUIUtils.showConfirmAlertDialog(
                            getActivity(),
                            getString(R.string.text_hktdcfair_som_remarks),
                            getString(R.string.text_hktdcfair_som_sourcing_credit_description)
                    );
                }

                @Override
                public boolean onCheckNetworkState() {
                    return DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity());
                }
            });
            pagerViewModelList.add(pageViewModel);
        }

        // Built here, before any view exists, so onViewCreated can attach it; it holds the view
        // models in searchKeys order.
        mPagerAdapter = new PageAdapter(getContext(), pagerViewModelList);


        // Screen-view tracking is sent once per onCreate, naming either the buyer or the supplier
        // search screen.
        TealiumScreenSender screenSender = new TealiumScreenSender(getContext());
        screenSender.setTypeSOM();
        if (mRepositoryType == DORBEFENFairOrderConstants.REPOSITORY_BUYER) {
            AnalyticLogger.gaOpenScreenWithScreenName("SOM_Buyer_Search");
            screenSender.sendTrackDataWithScreenName("SOM_Buyer_Search");
        } else {
            AnalyticLogger.gaOpenScreenWithScreenName("SOM_Supplier_Search");
            screenSender.sendTrackDataWithScreenName("SOM_Supplier_Search");
        }
    }

    @Override
    public void onViewCreated(View vRoot, Bundle savedInstanceState) {
        super.onViewCreated(vRoot, savedInstanceState);

        mTabLayout = (PagerSlidingTabStrip) vRoot.findViewById(R.id.order_list_tab);
        mListViewPager = (ViewPager) vRoot.findViewById(R.id.order_list_viewpager);
        // The adapter is set before setViewPager because the tab strip reads its tabs from the
        // pager's adapter.
        mListViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setViewPager(mListViewPager);

        mListViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reset first so startQuery does not skip: after searching "bag" on tab 0, swiping
                // to tab 1 reruns "bag" there instead of matching the stored text.
                mCurrentSearchText = null;
                // Index 1 is the counterpart-name tab and 2 the order number tab, mirroring
                // searchKeys; any other index, that is 0, reports ProductName.
                String searchType = mListViewPager.getCurrentItem() == 1 ? (mRepositoryType == DORBEFENFairOrderConstants.REPOSITORY_BUYER ? "SupplierName" : "BuyerName") : (mListViewPager.getCurrentItem() == 2 ? "OrderNumber" : "ProductName");
                DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(
                        String.format("SOM_%s_SearchResult", mRepoString),
                        searchType
                );
                // With an empty box startQuery returns at once, so the new tab keeps whatever it
                // showed before.
                startQuery(mInputEditText.getText().toString());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the pager's state into the adapter as the view is torn down; the adapter outlives
        // the view because it is created in onCreate.
        mPagerAdapter.saveViewPagerState(mListViewPager);
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return null;
    }

    /**
     * Runs a search on the visible tab only. It stops when the network check fails, when the text
     * is empty, or when the text equals the last query ignoring case, so "Bag" after "bag" does
     * nothing. Other tabs keep their previous search value until they are selected.
     */
    private void startQuery(String text) {
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }

        if (TextUtils.isEmpty(text) || (!TextUtils.isEmpty(mCurrentSearchText) && mCurrentSearchText.equalsIgnoreCase(text))) {
            return;
        }
        mCurrentSearchText = text;

        final DORBEFENFairOrderListPageViewModel pageViewModel = mPagerAdapter.getPageViewModel(mListViewPager.getCurrentItem());
        pageViewModel.setSearchValue(mCurrentSearchText);
        pageViewModel.getOrderListAdapter().clear();
        pageViewModel.refreshAllList();
    }

    /**
     * Loads the full order by its number behind a progress dialog, then pushes a detail fragment
     * with isGotoMessage passed through. Nothing happens when the network check fails.
     */
    private void navigateToDetailPage(String orderNumber, final boolean isGotoMessage) {
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }

        final DORBEFENFairProgressDialog progressDialog = new DORBEFENFairProgressDialog(getContext());

        progressDialog.showDialog();
        mApiHelper.retrieveOrderDetail(orderNumber, new DORBEFENFairOrderManageApiHelper.OrderDetailCallBack() {
            @Override
            public void onSuccess(final DORBEFENFairOrderInfo detail) {

                // Dismissing the dialog and pushing the fragment are view operations, so they are
                // routed through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismissDialog();
                        DORBEFENFairOrderManagementDetailFragment detailFragment = DORBEFENFairOrderManagementDetailFragment.newInstance(mRepositoryType, detail, isGotoMessage);
                        // Registering this fragment lets edits made on the detail page flow back
                        // through onOrderDetailUpdate to the current tab.
                        detailFragment.setOrderDetailUpdateListener(DORBEFENFairOrderManagementSearchFragment.this);
                        pushToFragment(detailFragment);
                    }
                });


            }

            @Override
            public void onRequestFinish(JSONObject response, String errorMessage, boolean success) {
                super.onRequestFinish(response, errorMessage, success);

                // Dismisses without checking the success flag, so a failed request that ends here
                // also closes the dialog.
                progressDialog.dismissDialog();
            }
        });
    }

    /**
     * Fetches the order's messages behind a progress dialog, then pushes the messenger fragment
     * with the helper's repository and the order's messenger title.
     */
    private void navigateToMessagePage(final DORBEFENFairOrderInfo order) {
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }
        final DORBEFENFairProgressDialog progressDialog = new DORBEFENFairProgressDialog(getContext());

        progressDialog.showDialog();
        DORBEFENFairOrderMessengerManager.retrieveOrderMessage(getContext(), order.getOrderNo(), new DORBEFENFairOrderMessengerManager.OrderMessageCallBack() {
            @Override
            public void onSuccess(List<DORBEFENFairOrderMessage> messageList) {
                int repo = mApiHelper.getRepository();

                progressDialog.dismissDialog();
                pushToFragment(DORBEFENFairOrderMessengerFragment.newInstance(new DORBEFENFairOrderMessengerOrderInfo(order), messageList, repo, order.getMessagerTitle()));
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // Closes the dialog on failure, as onSuccess does on success.
                progressDialog.dismissDialog();
            }
        });
    }

    /**
     * Applies an update from the detail page to the visible tab's view model only; other tabs keep
     * their copy of the order until they reload.
     */
    @Override
    public void onOrderDetailUpdate(DORBEFENFairOrderInfo orderInfo) {
        final DORBEFENFairOrderListPageViewModel pageViewModel = mPagerAdapter.getPageViewModel(mListViewPager.getCurrentItem());
        if (pageViewModel != null) {
            pageViewModel.updateOrderInfo(orderInfo);
        }
    }

    private void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard through the search box's window token, with no extra flags.
        imm.hideSoftInputFromWindow(this.mInputEditText.getWindowToken(),0);
    }

    /**
     * Supplies the search screen's own tab layout and one holder per tab, labelled from that
     * page's view model.
     */
    private class PageAdapter extends DORBEFENFairOrderListPagerAdapter {

        public PageAdapter(Context context, List<DORBEFENFairOrderListPageViewModel> pageViewModels) {
            super(context, pageViewModels);
        }

        @Override
        protected int getTabViewLayoutRes() {
            return R.layout.view_hktdcfair_sliding_order_search_tabview;
        }

        @Override
        protected TabViewHolder getTabViewHolder(DORBEFENFairOrderListPageViewModel pageViewModel, View tabView) {
            PagerTabViewHolder holder = new PagerTabViewHolder();
            holder.titleTextView = (TextView) tabView.findViewById(R.id.hktdcfair_sliding_tab_label);
            holder.indicatorView = tabView.findViewById(R.id.hktdcfair_sliding_tab_indicator);

            holder.titleTextView.setText(pageViewModel.getTabLabel());

            return holder;
        }
    }

    /**
     * Tab holder filled by PageAdapter; setTabSelected toggles the indicator and sets the label's
     * activated state, which a state-based style can react to.
     */
    public class PagerTabViewHolder implements DORBEFENFairOrderListPagerAdapter.TabViewHolder {
        TextView titleTextView;
        View indicatorView;

        @Override
        public void setTabSelected(boolean selected) {
            indicatorView.setVisibility((selected ? View.VISIBLE : View.INVISIBLE));
            titleTextView.setActivated(selected);
        }
    }
}
