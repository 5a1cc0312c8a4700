/*
 * Shows a pull-to-refresh list of news items with banner ads spliced in. Tapping an article opens
 * it in a swipeable web page slider, and tapping a banner opens it as a deep link or a pop-over
 * web page. A delayed runnable posted from onViewCreated starts the first load. refreshNewsData
 * then fires the news request and, unless the fragment is tagged WhatsOn, the banner request,
 * after resetting both shared lists to null. Each callback stores its list and calls
 * updateNewsListData, which does nothing until both lists are present; it then merges banners into
 * the news list and rebuilds the adapter and the parallel URL and title lists. If created with a
 * push-news URL argument, the matching item is clicked automatically once it appears.
 */
package com.dorbefen.hktdcfair.feature.whatsnews;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairBottomTabFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairBannerAdsWebViewPageFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewPageSliderFragment;
import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairDeepLinkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.utils.network.callbacks.DORBEFENNewsBannerAdsRequestCallBack;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DORBEFENFairNewsListFragment extends DORBEFENFairBottomTabFragment implements
        AdapterView.OnItemClickListener,
        DORBEFENFairPushNotificationHelper.BadgeStateListener {

    public static final String WHATSNEWS_FRAGMENT_TAG = "WhatsNews";
    public static final String WHATSON_FRAGMENT_TAG = "WhatsOn";
    public static String FairKey = "";
    public static String AnalyticName;
    public static final String ARGS_PUSH_NEWS_URL = "ARGS_PUSH_NEWS_URL";
    /**
     * Equals -1, the value List.indexOf returns when nothing matches, so
     * getPushNotificationNewsIndex can return indexOf's result unchanged and a URL that is not in
     * the list opens nothing.
     */
    public static final int ARGS_PUSH_NEWS_INDEX_DEFAULT_VALUE = -1;
    /**
     * Null means the news response for the current refresh has not arrived yet; after a merge this
     * same list also holds the banner entries at their rows.
     */
    public List<DORBEFENFairNewsData> mNewsList = null;
    /**
     * Indexed like the adapter, banner rows included, with one entry per item from its URL; null
     * entries are dropped before the slider is opened.
     */
    protected List<String> mNewsUrlList;
    protected List<String> mNewsTitleList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmptyListHintTextView;
    private ListView mNewsListView;
    private ArrayAdapter<DORBEFENFairNewsData> mNewsListViewAdapter;
    private View mMyAccountBadge;

    private Handler mLoadHandler;
    private Runnable mLoadRunnable;
    /**
     * Makes the delayed runnable load only once per fragment, even though onViewCreated posts it
     * again each time the view is recreated.
     */
    private boolean mIsInitialLoad;
    private DORBEFENNewsBannerAdsRequestCallBack mRequestBannerAdsCallBack;
    /**
     * Null while banners are pending for the current refresh; an empty list means there are no
     * banners to merge, after a failure or for a WhatsOn instance.
     */
    private List<DORBEFENFairNewsData> mNewsBannerAdsList = null;
    /**
     * Refers to the same list object as mNewsList after a merge; onItemClick scans it to count
     * banner rows before the tapped position.
     */
    private List<DORBEFENFairNewsData> mNewsListWithBanner = null;

    /**
     * The URL is kept as a fragment argument; after the list loads, the item with an equal URL is
     * opened automatically and the argument is removed.
     */
    public static DORBEFENFairNewsListFragment getInstanceForPushNewsNotification(String url){
        DORBEFENFairNewsListFragment fragment = new DORBEFENFairNewsListFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_PUSH_NEWS_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getResources().getString(R.string.title_hktdcfair_whatsnews_fragment);
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        mMyAccountBadge = view.findViewById(R.id.hktdcfair_navbar_my_account_badge);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_newslist_new;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_menu_and_account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Tealium list screen view is sent for every instance not tagged WhatsOn, including
        // one with a null tag.
        if (!WHATSON_FRAGMENT_TAG.equals(getTag())) {
            TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
            tealiumScreenSender.setTypeWhatsNew();
            tealiumScreenSender.sendTrackDataWithScreenNames("WhatsNew_List", "NewsList");
        }

        mRequestBannerAdsCallBack = getNewsBannerAdsCallBack();

        mIsInitialLoad = true;
        mLoadHandler = new Handler();
        // Runs from onViewCreated after the navigation animation duration, so the first request
        // starts once the screen transition has had time to finish.
        mLoadRunnable = new Runnable() {
            @Override
            public void run() {
                if (mIsInitialLoad) {
                    refreshNewsData();
                    mIsInitialLoad = false;
                }
            }
        };

        // Created once per fragment and attached to each new ListView in setupListView, so loaded
        // rows are still there if the view is recreated.
        mNewsListViewAdapter = getListAdapter();
    }

    @Override
    public void onBadgeFlagChange(int flag) {
        updateAccountBadgeState(mMyAccountBadge, flag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Badge changes reach onBadgeFlagChange only between onStart and onStop; the same key is
        // used to add and remove this listener.
        DORBEFENFairPushNotificationHelper.getInstance().addBadgeListener("NewsListFragment", this);
    }

    @Override
    public void onStop() {
        super.onStop();
        DORBEFENFairPushNotificationHelper.getInstance().removeBadgeListener("NewsListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the badge on with flag 1 for a logged-in user whose required fields are
        // incomplete, whatever the push notification state is.
        if(DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin() && !DORBEFENFairUserAccountHelper.getInstance(getContext()).isCompleteRequiredFields()) {
            onBadgeFlagChange(1);
        }
    }

    @Override
    public void addGAForMyAccountNavigate() {

    }

    /**
     * Both outcomes leave mNewsBannerAdsList non-null, and that is what lets updateNewsListData
     * run once the news list has also arrived.
     */
    protected DORBEFENNewsBannerAdsRequestCallBack getNewsBannerAdsCallBack() {
        return new DORBEFENNewsBannerAdsRequestCallBack() {
            @Override
            public void onNewsBannerAdsRequestSuccess(List<DORBEFENFairNewsData> bannerNewsData) {
                // A detached fragment drops the result, so the banner list stays null and no merge
                // happens.
                if (getActivity() == null) {
                    return;
                }
                mNewsBannerAdsList = bannerNewsData;
                updateNewsListData();
            }

            @Override
            public void onFailure(String errorResponse) {
                // doesn't affect News list
                mNewsBannerAdsList = new ArrayList<>();
                updateNewsListData();
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListView(view);
        // The delay is the navigation animation duration resource; mLoadRunnable ignores every
        // post after the first load.
        mLoadHandler.postDelayed(mLoadRunnable, getResources().getInteger(R.integer.navigation_animation_duration));
    }

    /**
     * On failure the spinner stops, and the empty hint shows only if the adapter has no rows, so
     * rows from an earlier load stay visible.
     */
    protected void requestForNewsData() {
        WhatsNewListHelper.getWhatsNewList(new WhatsNewListHelper.WhatsNewListener() {
            @Override
            public void onNewsListRequestSuccess(List<DORBEFENFairNewsData> listData) {
                if (getActivity() == null) {
                    return;
                }
                // Whichever of this callback and the banner callback arrives second performs the
                // merge.
                mNewsList = listData;
                updateNewsListData();
            }

            @Override
            public void onNewsListRequestFailure() {
                if (getActivity() == null) {
                    return;
                }
                stopIndicators();
                layoutEmptyView();
            }
        });
    }

    protected void requestForNewsBannerAds(DORBEFENFairHttpRequestHelper.HttpRequestCallBack callBack) {
        DORBEFENFairHttpRequestHelper.requestForNewsBannerAds(getContext(), callBack);
    }

    protected ArrayAdapter<DORBEFENFairNewsData> getListAdapter() {
        return new DORBEFENFairWhatsNewsListViewAdapter(getActivity(), R.layout.listcell_hktdcfair_whatsnews_newslist);
    }

    /**
     * Called by the first delayed load and by every pull-to-refresh.
     */
    private void refreshNewsData() {
        if (DORBEFENFairNetworkUtils.checkNetworkCondition(getContext())) {
            mSwipeRefreshLayout.setRefreshing(true);

            // Nulling both lists makes updateNewsListData wait for this refresh's results instead
            // of merging with the previous ones.
            mNewsList = null;
            mNewsBannerAdsList = null;

            requestForNewsData();

            // WhatsOn instances never request banners; an empty banner list lets the merge run as
            // soon as news arrives.
            if (getTag() != null && getTag().equalsIgnoreCase(WHATSON_FRAGMENT_TAG)) {
                mNewsBannerAdsList = new ArrayList<DORBEFENFairNewsData>();
            } else {
                requestForNewsBannerAds(mRequestBannerAdsCallBack);
            }
        } else {
            // Offline: stop the spinner, show the empty hint if nothing is loaded, and alert only
            // while the fragment is attached.
            stopIndicators();
            layoutEmptyView();
            if (getActivity() != null && isAdded()) {
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                        getContext().getString(R.string.messages_hktdcfair_network_unavailable));
            }
        }
    }

    private void setupListView(View view) {
        turnOnCurrentTab(view, "2");
        mEmptyListHintTextView = (TextView) view.findViewById(R.id.hktdcfair_newslist_empty_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.hktdcfair_whatsnews_listview_swipe_refresh_layout);
        mNewsListView = (ListView) view.findViewById(R.id.hktdcfair_whatsnews_listview);
        mNewsListView.setOnItemClickListener(this);
        mNewsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top edge of the first visible child, or 0 when nothing is laid out, so an empty
                // list still allows a refresh.
                int topRowVerticalPosition =
                        (mNewsListView == null || mNewsListView.getChildCount() == 0) ?
                                0 : mNewsListView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only when the first item is shown with its top not
                // scrolled above the list edge; otherwise a downward drag scrolls the list instead
                // of triggering refreshNewsData.
                mSwipeRefreshLayout.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
            }
        });
        mNewsListView.setAdapter(mNewsListViewAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshNewsData();
            }
        });
    }

    protected void layoutEmptyView() {
        if (getActivity() == null) {
            return;
        }

        // Posted to the UI thread because this is also reached from network callbacks.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNewsListViewAdapter.getCount() == 0) {
                    mEmptyListHintTextView.setVisibility(View.VISIBLE);
                    mNewsListView.setVisibility(View.INVISIBLE);
                } else {
                    mEmptyListHintTextView.setVisibility(View.GONE);
                    mNewsListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    protected void stopIndicators() {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Guards against repeated taps on this row, passing 3 * 1000 as the window, so one tap
        // does not push two fragments.
        DORBEFENFairUIUtils.avoidDoubleClicks(view, 3 * 1000);

        DORBEFENFairNewsData data = mNewsListViewAdapter.getItem(position);
        // Banner rows are handled before the network check; handleBannerAdsItems checks the
        // network only for native deep links.
        if (data.isBannerAds()) {
            handleBannerAdsItems(data);
            return;
        }

        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }

        trackEventAndScreen(position);

        // An item with a null URL gets the tracking above but opens nothing.
        if (mNewsUrlList.get(position) != null) {
            int positionCount = 0;
            // Counts banner rows at indices 0 to position. For example, with a banner at index 2,
            // a tap at position 4 gives positionCount 1 and slider index 3. Before any merge the
            // loop breaks at once and the count stays 0.
            for (int i = 0; i <= position; i++) {
                if (mNewsListWithBanner == null) {
                    break;
                }
                if (mNewsListWithBanner.get(i).isBannerAds()) {
                    positionCount++;
                }
            }
            // The copies drop null entries, so the slider receives only items that have URLs; the
            // start index above has already been shifted past the banner rows.
            List<String> urls = new ArrayList<>(mNewsUrlList);
            urls.removeAll(Collections.singleton(null));
            List<String> title = new ArrayList<>(mNewsTitleList);
            title.removeAll(Collections.singleton(null));
            DORBEFENFairSharedWebViewPageSliderFragment fragment = DORBEFENFairSharedWebViewPageSliderFragment.newInstance(getDefaultFragmentTitle(), position - positionCount, urls, title);
            pushToFragment(fragment);
        }
    }

    /**
     * Reads the title at the adapter position from mNewsTitleList, so it relies on
     * updateNewsListData having built that list from the same merged data; the event name is the
     * item's date, an underscore and the title.
     */
    public void trackEventAndScreen(int position) {
        DORBEFENFairNewsData data = mNewsListViewAdapter.getItem(position);
        String title = mNewsTitleList.get(position);
        DORBEFENFairAnalyticsUtils.sendClickEventOnNewsListCell("WhatsNew", title);
        AnalyticLogger.gaOpenScreenWithScreenName("WhatsNew_" + title);

        TealiumEventSender tealiumEventSender = new TealiumEventSender(getContext());
        String eventName = data.getDate() + "_" + title;
        tealiumEventSender.addExtraData(TealiumEventSender.getTypeMap("WhatsNew", "click"));
        tealiumEventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("List", eventName, "News", eventName));
        tealiumEventSender.sendTrackData("mpapp_click");

        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeWhatsNew();
        tealiumScreenSender.setArticleTitle(title);
        tealiumScreenSender.sendTrackDataWithScreenNames(String.format("WhatsNew_Article_%s", title), "Article");
    }

    /**
     * Native deep links get a network check and show a failure dialog if opening fails. Any other
     * link opens in a pop-over web page and is reported to the CMS click-rate call and to
     * analytics with the ad's id.
     */
    public void handleBannerAdsItems(DORBEFENFairNewsData data) {
        String url = data.getBannerLinkTo();
        DORBEFENFairDeepLinkUtils helper = DORBEFENFairDeepLinkUtils.getInstance(getContext());

        TealiumEventSender tealiumEventSender = new TealiumEventSender(getContext());
        tealiumEventSender.addExtraData(TealiumEventSender.getTypeMap("WhatsNew", "click_banner"));
        String eventName = "Banner_" + data.getAdNumber();
        tealiumEventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("Banner", eventName, "Banner", eventName));
        tealiumEventSender.sendTrackData("mpapp_click");

        if (helper.shouldOpenNativeAccordingLink(url)) {
            if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                helper.openNativeFromDeepLink(getNavigationListener(), url, (isFailed, type) -> {
                    if (isFailed) {
                        helper.showFailedDialog(getActivity(), type);
                    }
                });
            }
        } else {
            AnalyticLogger.gaOpenScreenWithScreenName("WhatsNew_" + "Advertisement_" + String.valueOf(data.getAdNumber()));
            showPopOverFragment(DORBEFENFairBannerAdsWebViewPageFragment.newInstance(url));

            // sendClickBannerAdsRateToCMS
            DORBEFENFairAnalyticsUtils.sendClickBannerAdsRateToCMS(String.valueOf(data.getId()), new DORBEFENFairHttpRequestHelper.HttpRequestSimpleCallBack());
            DORBEFENFairAnalyticsUtils.sendClickEventOnAdvertisement("WhatsNew", data.getId());
        }

    }

    /**
     * Called from both callbacks; it returns early until news, banners and an attached activity
     * are all present.
     */
    public void updateNewsListData() {
        if (mNewsList == null || getActivity() == null || mNewsBannerAdsList == null) {
            return;
        }
        // Ascending row order means each insertion index is applied to the list as already grown
        // by earlier banners.
        Collections.sort(mNewsBannerAdsList, new Comparator<DORBEFENFairNewsData>() {
            @Override
            public int compare(DORBEFENFairNewsData a, DORBEFENFairNewsData b) {
                return a.getRow() - b.getRow();
            }
        });
        if(mNewsBannerAdsList.size()>0){
            for (int i = 0; i < mNewsBannerAdsList.size(); i++) {
                // Example: with 5 news items and banners at rows 1 and 7, row 1 is inserted at
                // index 1 (size becomes 6), and row 7 is skipped because 6 < 7. A row equal to the
                // current size appends at the end. The merge changes mNewsList itself.
                if (mNewsList.size() >= mNewsBannerAdsList.get(i).getRow()) {
                    mNewsList.add(mNewsBannerAdsList.get(i).getRow(), mNewsBannerAdsList.get(i));
                }
            }
        }
        
        // Built from the merged list, so index i matches adapter position i, banner rows included.
        mNewsUrlList = getUrlList(mNewsList);
        mNewsTitleList = getNewsTitleList(mNewsList);

        // The runnable keeps this final reference because a later refresh may set mNewsList back
        // to null before the runnable runs.
        final List<DORBEFENFairNewsData> dataListWithAds = mNewsList;
        mNewsListWithBanner = mNewsList;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNewsListViewAdapter.clear();
                mNewsListViewAdapter.addAll(dataListWithAds);
                layoutEmptyView();

                // Checked after every load; pushToNotificationNewsDetail removes the argument, so
                // the automatic open happens only once.
                int index = getPushNotificationNewsIndex(mNewsUrlList);
                if(index != ARGS_PUSH_NEWS_INDEX_DEFAULT_VALUE){
                    pushToNotificationNewsDetail(index);
                }
            }
        });

        stopIndicators();
    }

    /**
     * Returns -1 when there are no arguments, when the URL is empty, or when no item has that URL.
     */
    private int getPushNotificationNewsIndex(List<String> urls) {
        Bundle args = getArguments();
        if(args != null){
            String url = args.getString(ARGS_PUSH_NEWS_URL);
            if(!TextUtils.isEmpty(url)){
                return urls.indexOf(url);
            }
        }
        return ARGS_PUSH_NEWS_INDEX_DEFAULT_VALUE;
    }

    private void pushToNotificationNewsDetail(int index){
        // Simulates a tap through the ListView so onItemClick handles it like a user selection,
        // tracking included; the row view is built by the adapter with no parent.
        mNewsListView.performItemClick(
                mNewsListView.getAdapter().getView(index, null, null),
                index,
                mNewsListView.getAdapter().getItemId(index));
        Bundle args = getArguments();
        if(args!=null && args.containsKey(ARGS_PUSH_NEWS_URL)){
            args.remove(ARGS_PUSH_NEWS_URL);
        }
    }

    /**
     * One entry per item in list order, so the result lines up with the adapter's positions.
     */
    private List<String> getUrlList(List<DORBEFENFairNewsData> data) {
        List<String> urlList = new ArrayList<>();
        for (DORBEFENFairNewsData d : data) {
            urlList.add(d.getUrl());
        }
        return urlList;
    }

    /**
     * Uses each item's content, the same text the adapter shows as the row title.
     */
    private List<String> getNewsTitleList(List<DORBEFENFairNewsData> data){
        List<String> titleList = new ArrayList<>();
        for(DORBEFENFairNewsData d: data){
            titleList.add(d.getContent());
        }
        return titleList;
    }
}
