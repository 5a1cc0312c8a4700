/*
 * Shows trade fairs in two lists, recommended and all, behind a pair of tabs. Both lists are
 * filled from the locally stored fair list and refreshed through an observer registered on the
 * shared storage helper. onCreate loads the local data and builds a delayed load runnable, and
 * onStart posts it so the first network fetch happens once, after the navigation animation. A
 * fetch, whether from that runnable or from a pull-to-refresh, ends in the observer's onUpdate or
 * onError. Those callbacks reload both lists, stop the spinner and pick which view is visible. The
 * shared CURRENT_TAB field decides which list is shown and which data list an item click indexes
 * into.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlist;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairBottomTabFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import java.util.List;

/**
 * Trade Fairs fragment showing a list of Fair.
 */

public class DORBEFENFairTradeFairsFairListFragment extends DORBEFENFairBottomTabFragment implements AdapterView.OnItemClickListener, DORBEFENFairPushNotificationHelper.BadgeStateListener {

    public static final String FRAGMENT_TAG = "TRADE_FAIR_LIST";

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView mRecommendedTabView;
    private TextView mAllTabView;

    private ListView mFairListView;
    private ListView mFairRecommendedListView;

    private TextView mEmptyView;

    private DORBEFENFairTradeFairsListViewAdapter mTradeFairListViewAdapter;
    private DORBEFENFairTradeFairsListViewAdapter mTradeFairRecommendedListViewAdapter;

    /**
     * These are the same list objects handed to the adapters, and ArrayAdapter keeps that
     * reference. refreshFairsListView therefore clears and refills them in place; assigning new
     * lists here would leave the adapters showing the old data.
     */
    private List<DORBEFENFairFairData> mTradeFairDataList;
    private List<DORBEFENFairFairData> mTradeFairRecommendedDataList;

    private DORBEFENFairFairListDataStorageHelper.FairListObserver mFairListObserver;

    /**
     * The runnable is posted in onStart and removed in onStop. mIsInitialLoad makes only the first
     * run that actually fires perform a fetch, so later restarts of the fragment do not refetch.
     */
    private Handler mLoadHandler;
    private Runnable mLoadRunnable;
    private boolean mIsInitialLoad;
    private View mMyAccountBadge;


    /**
     * flag to identify the current visible list view ,the default is {@link #RECOMMENDED_TAB}
     */
    private int RECOMMENDED_TAB = 1;
    private int ALL_TAB = 2;
    /**
     * Any value other than ALL_TAB is treated as the recommended tab. Because this is a field
     * rather than view state, the tab last chosen is reapplied by setupTabView when the view is
     * recreated.
     */
    private int CURRENT_TAB = RECOMMENDED_TAB;

    @Override
    protected String getDefaultFragmentTitle() {
        return getResources().getString(R.string.title_hktdcfair_tradefairs_fair_list_fragment);
    }

    /**
     * Return layout id of Navigation Bar.
     */
    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_tradefairlist;
    }

    /**
     * Return layout id for root view of this Fragment.
     */
    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_tradefairs_list;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View navigationBarRootView) {
        // This navigation bar view is the badge that onBadgeFlagChange updates.
        mMyAccountBadge = navigationBarRootView.findViewById(R.id.hktdcfair_navbar_my_account_badge);
    }


    public DORBEFENFairTradeFairsFairListFragment() {
        //required empty constructor
    }

    /**
     * Set up the screen tracking, the list adapters, the initial load and the fair list observer.
     *
     * @param savedInstanceState are the saved instances to be restored later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeExhibitions();
        tealiumScreenSender.sendTrackDataWithScreenNames("Exhibitions_List", "ExhibitionList");

        enableScreenTracking(getString(R.string.hktdcfair_analytics_screen_tradefair));

        // The no-argument read feeds the all-fairs adapter and the boolean overload feeds the
        // recommended adapter. refreshFairsListView repeats the same pairing.
        mTradeFairDataList = DORBEFENFairFairListDataStorageHelper.getHelper(getActivity()).getFairListFromLocal();
        mTradeFairRecommendedDataList = DORBEFENFairFairListDataStorageHelper.getHelper(getActivity()).getFairListFromLocal(true);

        mTradeFairListViewAdapter = new DORBEFENFairTradeFairsListViewAdapter(getActivity(), R.layout.listcell_hktdcfair_tradefairs_fairlist, mTradeFairDataList);
        // Setting an alpha other than 1 makes the adapter apply it to every row's image. With 0.4,
        // each banner is drawn at 40% opacity.
        mTradeFairListViewAdapter.setFairImageAlpha(0.4F);

        mTradeFairRecommendedListViewAdapter = new DORBEFENFairTradeFairsListViewAdapter(getActivity(), R.layout.listcell_hktdcfair_tradefairs_fairlist, mTradeFairRecommendedDataList);
        mTradeFairRecommendedListViewAdapter.setFairImageAlpha(0.4F);

        mIsInitialLoad = true;
        mLoadHandler = new Handler();
        // Runs after the delay set in onStart. If onStop removes it before it fires,
        // mIsInitialLoad stays true and the next onStart posts it again.
        mLoadRunnable = new Runnable() {
            @Override
            public void run() {
                if (mIsInitialLoad) {
                    fetchLatestFairData();
                    mIsInitialLoad = false;
                }
            }
        };

        // Both callbacks stop the refresh spinner. onError also recomputes the empty view and
        // shows the network dialog only while the fragment is still attached, because the dialog
        // needs a live activity.
        mFairListObserver = new DORBEFENFairFairListDataStorageHelper.FairListObserver() {
            @Override
            public void onUpdate() {
                refreshFairsListView();
                stopIndicators();
            }

            @Override
            public void onError(String error) {
                stopIndicators();
                layoutEmptyView();
                //show no network connection dialog
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getContext().getString(R.string.messages_hktdcfair_network_unavailable));
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListView(view);
        setupTabView(view);
        // Registered here and removed in onDestroyView, so observer callbacks, which touch the
        // list and empty views, arrive only while those views exist.
        DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).addObserver(mFairListObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A logged-in user whose required account fields are incomplete gets the badge shown with
        // a count of 1, whatever the push notification count is.
        if (DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin() && !DORBEFENFairUserAccountHelper.getInstance(getContext()).isCompleteRequiredFields()) {
            onBadgeFlagChange(1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Delays the first fetch by the navigation animation duration, read from resources in
        // milliseconds.
        mLoadHandler.postDelayed(mLoadRunnable, getResources().getInteger(R.integer.navigation_animation_duration));

        // The key "TradeFairsFragment" must match the one passed to removeBadgeListener in onStop,
        // or the listener stays registered.
        DORBEFENFairPushNotificationHelper.getInstance().addBadgeListener("TradeFairsFragment", this);
    }

    /**
     * counter the badge from push notification
     *
     * @param pushBadgeNumber the number of push notification
     */
    @Override
    public void onBadgeFlagChange(int pushBadgeNumber) {
        updateAccountBadgeState(mMyAccountBadge, pushBadgeNumber);
    }

    @Override
    public void onStop() {
        super.onStop();
        mLoadHandler.removeCallbacks(mLoadRunnable);
        DORBEFENFairPushNotificationHelper.getInstance().removeBadgeListener("TradeFairsFragment");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).removeObserver(mFairListObserver);
    }

    /**
     * Init the tab view which contain the recommendation tab and the all tab view
     * and add the setOnClickListener to the tab view which help switching the listview.
     *
     * @param view the parent view of tab view
     */
    private void setupTabView(final View view) {
        mRecommendedTabView = (TextView) view.findViewById(R.id.hktdcfair_tradefairs_recommendation_tab);
        mAllTabView = (TextView) view.findViewById(R.id.hktdcfair_tradefairs_all_tab);


        mRecommendedTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnTraddeFairListFragments("Main", "Recommended");
                updateCurrentTab(RECOMMENDED_TAB);

            }
        });

        mAllTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnTraddeFairListFragments("Main", "All");
                updateCurrentTab(ALL_TAB);

            }
        });
        // Applies the stored tab, which is recommended on first creation, and lays out the empty
        // view for it.
        updateCurrentTab(CURRENT_TAB);

    }

    /**
     * update the listview according to the current tab
     *
     * @param tab listview tab
     */
    private void updateCurrentTab(int tab) {
        // No list is swapped directly here. Only the tab styling changes, and layoutEmptyView then
        // decides which list or the empty view is visible.
        CURRENT_TAB = tab;

        if (CURRENT_TAB == ALL_TAB) {

            mRecommendedTabView.setTextColor(getResources().getColor(R.color.hktdcfair_text_hint));
            mRecommendedTabView.setBackgroundResource(0);

            mAllTabView.setTextColor(getResources().getColor(R.color.hktdcfair_orange_text_color));
            mAllTabView.setBackgroundResource(R.drawable.bottom_line_color_orange);


        } else {
            mRecommendedTabView.setTextColor(getResources().getColor(R.color.hktdcfair_orange_text_color));
            mRecommendedTabView.setBackgroundResource(R.drawable.bottom_line_color_orange);

            mAllTabView.setTextColor(getResources().getColor(R.color.hktdcfair_text_hint));
            mAllTabView.setBackgroundResource(0);
        }
        layoutEmptyView();

    }


    /**
     * Set up the {@link android.widget.ListView}.
     */
    private void setupListView(final View view) {
        turnOnCurrentTab(view, "3");
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.hktdcfair_tradefairs_fairlist_swipe_refresh_layout);
        mFairListView = (ListView) view.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview);
        mFairRecommendedListView = (ListView) view.findViewById(R.id.hktdcfair_tradefairs_recommendation_fairlist_listview);

        //All tab's listview's onScroll
        mFairListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both lists share one SwipeRefreshLayout. Pull-to-refresh is enabled only when
                // the first row is item 0 and its top is not scrolled above the list edge. For
                // example, if the first visible item is 0 but its top is at -20, refresh stays
                // disabled. An empty list counts as position 0, so refresh stays enabled.
                int topRowVerticalPosition =
                        (mFairListView == null || mFairListView.getChildCount() == 0) ?
                                0 : mFairListView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        //recommmended tab's listview's onScroll
        mFairRecommendedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same rule as the all-fairs list, applied while the recommended list is the one
                // scrolling.
                int topRowVerticalPosition =
                        (mFairRecommendedListView == null || mFairRecommendedListView.getChildCount() == 0) ?
                                0 : mFairRecommendedListView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        mEmptyView = (TextView) view.findViewById(R.id.hktdcfair_tradefairs_fairlist_empty_view);

        mFairListView.setAdapter(mTradeFairListViewAdapter);
        mFairListView.setOnItemClickListener(this);

        mFairRecommendedListView.setAdapter(mTradeFairRecommendedListViewAdapter);
        mFairRecommendedListView.setOnItemClickListener(this);

        // A pull starts the same fetch path as the initial load, so the spinner is stopped by the
        // observer callbacks.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchLatestFairData();
            }
        });
    }

    /**
     * asynchronously fetch Fairs List data.
     */
    private void fetchLatestFairData() {
        // The spinner is turned on before the network check. With no network, the error is sent
        // through the helper's observers, so it reaches the same onError path: the spinner stops
        // and the dialog is shown.
        mSwipeRefreshLayout.setRefreshing(true);

        DORBEFENFairFairListDataStorageHelper dataStorageHelper = DORBEFENFairFairListDataStorageHelper.getHelper(getContext());
        if (!DORBEFENFairNetworkUtils.checkNetworkCondition(getContext())) {
            dataStorageHelper.notifyObserversError(getString(R.string.messages_hktdcfair_network_unavailable));
        } else {
            dataStorageHelper.requestForFairList();
        }
    }

    /**
     * Show empty view of corresponding tab
     */
    private void layoutEmptyView() {
        if (getActivity() == null) {
            return;
        }
        // Observer callbacks also call this method, so the visibility change is run on the UI
        // thread. Adapter counts decide the result: a tab whose adapter has 0 items shows the
        // empty view instead of its list.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CURRENT_TAB == ALL_TAB) {
                    if (mTradeFairListViewAdapter.getCount() == 0) {
                        setVisibilityView(mEmptyView);
                    } else {
                        setVisibilityView(mFairListView);
                    }
                } else {
                    if (mTradeFairRecommendedListViewAdapter.getCount() == 0) {
                        setVisibilityView(mEmptyView);
                    } else {
                        setVisibilityView(mFairRecommendedListView);
                    }

                }

            }
        });

    }

    /**
     * Show corresponding view
     *
     * @param view selected the view
     */
    private void setVisibilityView(View view) {
        // Exactly one of the three views ends up visible. The lists are made INVISIBLE rather than
        // GONE, while the empty view is made GONE.
        mEmptyView.setVisibility(View.GONE);
        mFairListView.setVisibility(View.INVISIBLE);
        mFairRecommendedListView.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }


    /**
     * load the Trade Fairs list data in the Main Thread
     */
    private void refreshFairsListView() {
        if (getActivity() != null) {
            // The lists and adapters are changed on the UI thread because this is reached from
            // observer callbacks. Each list is refilled from local storage and its adapter
            // notified, then the empty view is recomputed against the new counts.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTradeFairDataList.clear();
                    mTradeFairDataList.addAll(DORBEFENFairFairListDataStorageHelper.getHelper(getActivity()).getFairListFromLocal());
                    mTradeFairListViewAdapter.notifyDataSetChanged();

                    mTradeFairRecommendedDataList.clear();
                    mTradeFairRecommendedDataList.addAll(DORBEFENFairFairListDataStorageHelper.getHelper(getActivity()).getFairListFromLocal(true));
                    mTradeFairRecommendedListViewAdapter.notifyDataSetChanged();
                    layoutEmptyView();
                }
            });
        }
    }

    /**
     * stop the animation indicator
     */
    private void stopIndicators() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a spinner that is running is stopped. Both observer callbacks call this
                // whether or not a refresh was started.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DORBEFENFairFairData selectedTradeFairData;


        // Both list views share this listener. position indexes the data list of the current tab,
        // which matches the list being tapped because only that tab's list is visible.
        if (CURRENT_TAB == ALL_TAB) {
            selectedTradeFairData = mTradeFairDataList.get(position);
        } else {
            selectedTradeFairData = mTradeFairRecommendedDataList.get(position);
        }
        // The analytics event uses getFiscalyear, while the Tealium data below uses
        // getComingFiscalyear.
        DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairListCell(selectedTradeFairData.getFairCode(), selectedTradeFairData.getFiscalyear());

        TealiumEventSender tealiumEventSender = new TealiumEventSender(getContext());
        tealiumEventSender.addExtraData(TealiumEventSender.getExhibitionContainFairCodeYearTypeMap("Exhibition_List", "click", selectedTradeFairData.getFairCode(), selectedTradeFairData.getComingFiscalyear()));
        // The event label joins fair code and coming fiscal year with an underscore, for example
        // code "ABC" and year "2025" give "ABC_2025".
        tealiumEventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("Exhibition_List", selectedTradeFairData.getFairCode() + "_" + selectedTradeFairData.getComingFiscalyear(), "List", "Exhibitions"));
        tealiumEventSender.sendTrackData("mpapp_click");

        DORBEFENFairTradeFairsActivity.startActivityWithFairData(getActivity(), selectedTradeFairData);
    }
}
