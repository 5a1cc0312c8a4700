/*
 * Shows a fair's exhibitors and suppliers as a paged list, with a filter panel, removable chips
 * for the active filters, a search entry and banner rows. Data moves through an activity-scoped
 * view model. A filter change reaches mFilterObserver, which redraws the chips and starts
 * fairAllSearch. The search result reaches mObserver, which fills the adaptor and requests
 * banners. The banner map then reaches mCompanyWithBannerObserver, which refreshes the affected
 * rows. The observers are built in onCreate and first registered in onViewCreated, and onDestroy
 * clears the shared filter and detaches them. Taps on rows, banners and the search button open
 * other fragments and send analytics events.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedList;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.FragmentFairsearchExhibitorsBinding;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchExhibitorsSuppliersFilterFragment;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterChild;
import com.dorbefen.hktdcfair.feature.search.paging.DORBEFENFairSearchExhibitorListAdaptor;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.exhibitor.FairExhibitorDetailFragment;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.Company;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairDeepLinkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.view.tagview.Tag;
import com.dorbefen.hktdcfair.view.tagview.TagView;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FairSearchExhibitorsListFragment extends DORBEFENFairNavigationBaseFragment implements
        DORBEFENFairNavigationBaseFragment.DataBindingInstance, DORBEFENFairSearchExhibitorListAdaptor.SearchExhibitorListCallback, DORBEFENFairSearchExhibitorListAdaptor.BannerClick {

    private FragmentFairsearchExhibitorsBinding mBinding;
    /**
     * Re-created on every onViewCreated; toggleFilterFragment checks its visible and added state
     * to decide whether to pop, add or reshow it.
     */
    private FairSearchExhibitorsSuppliersFilterFragment mFilterFragment;
    private DORBEFENFairFairData mFairData;
    private String TAG = "FairSearchProductsListFragment";

    private DORBEFENFairSearchExhibitorListAdaptor mDORBEFENFairSearchExhibitorListAdaptor;
    private FairSearchExhibitorListItemViewModel mFairSearchExhibitorListItemViewModel;
    private ImageButton mFilterImage;
    /**
     * Observes search results; it is registered from inside mFilterObserver after each new search,
     * so it must exist before any filter value is delivered.
     */
    private Observer mObserver;
    private String mYearString;
    /**
     * Observes the shared filter map; each value it receives redraws the chips and starts a new
     * search.
     */
    private Observer mFilterObserver;
    /**
     * Observes the map from row position to company that the banner request produces.
     */
    private Observer mCompanyWithBannerObserver;

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_fairsearch_exhibitors;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_fairsearch_exhibitors;
    }

    @Override
    public ViewDataBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        mBinding = DataBindingUtil.inflate(
                inflater, getContentLayoutRes(), container, false);
        return mBinding;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View contentLayout) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is non-null only when the fragment was built through newInstance, which
        // stores the fair data under this same key.
        mFairData = getArguments().getParcelable("fair_data");

        mDORBEFENFairSearchExhibitorListAdaptor = new DORBEFENFairSearchExhibitorListAdaptor(getContext(), this);
        mDORBEFENFairSearchExhibitorListAdaptor.setFairData(mFairData);
        mDORBEFENFairSearchExhibitorListAdaptor.setBannerClick(this);
        ContextViewModelFactory factory = new ContextViewModelFactory(getContext());
        // Scoped to the activity rather than this fragment, so any fragment of the same activity
        // that asks for this class gets the same filter, results and banner data, and that state
        // outlives this fragment.
        mFairSearchExhibitorListItemViewModel = ViewModelProviders.of(getActivity(), factory).get(FairSearchExhibitorListItemViewModel.class);


        mFilterObserver = new Observer<Map<String, FairSearchFilterChild>>() {
            @Override
            public void onChanged(Map<String, FairSearchFilterChild> filterListChildren) {

                // A non-empty filter marks the button as selected and shows one chip per entry. An
                // empty map hides the chip area but still resets the chips, so removed entries
                // disappear.
                if (filterListChildren.size() >= 1) {
                    mFilterImage.setImageResource(R.drawable.btn_filter_selected_fairsearch);
                    mBinding.hktdcfairSearchExhibitorFilterKeywordsTitle.setText(getString(R.string.text_hktdcfair_coupon_filter) + ":");
                    mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.setTags(getExhibitorFilterKeywordsTagList(filterListChildren));
                    mBinding.hktdcfairSearchExhibitorFilterKeywordsArea.setVisibility(View.VISIBLE);
                } else {
                    mFilterImage.setImageResource(R.drawable.btn_filter_fairsearch);
                    mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.setTags(getExhibitorFilterKeywordsTagList(filterListChildren));
                    mBinding.hktdcfairSearchExhibitorFilterKeywordsArea.setVisibility(View.GONE);
                }
                // Pull-to-refresh is disabled in onViewCreated, so this only shows a progress
                // spinner until mObserver turns it off.
                mBinding.fairsearchExhibitorsResultRefreshLayout.setRefreshing(true);

                // Every filter change, including the initial empty map, starts a new search using
                // this fair's code and ids together with the current filter entries.
                mFairSearchExhibitorListItemViewModel.fairAllSearch(mFairData.getFairCode(), mFairData.getmDfcIds(), filterListChildren);

                // The result observer is attached here, after the search has started, so results
                // are delivered only for searches started by a filter change.
                mFairSearchExhibitorListItemViewModel.getSearchResult().observe(FairSearchExhibitorsListFragment.this, mObserver);
            }
        };

        // Refresh the rows that received banner data, keyed by row position
        mCompanyWithBannerObserver = (Observer<Map<Integer, Company>>) companies -> runOnUiThread(() -> {

            // Each key is an adaptor position, and the matching company is passed as the change
            // payload for that row.
            if (companies != null) {
                for (int row : companies.keySet()) {
                    mDORBEFENFairSearchExhibitorListAdaptor.notifyItemChanged(row, companies.get(row));
                }
            }
        });
        mObserver = new Observer<PagedList<Company>>() {
            @Override
            public void onChanged(PagedList<Company> companies) {

                // A new paged list replaces the old one on each search. The spinner stops here
                // because this is the end of the search path.
                mDORBEFENFairSearchExhibitorListAdaptor.submitList(companies);
                mDORBEFENFairSearchExhibitorListAdaptor.notifyDataSetChanged();
                mBinding.fairsearchExhibitorsResultRefreshLayout.setRefreshing(false);
                // Banners are requested again after every result list, and their row map comes
                // back through getCompanyWithBanner into mCompanyWithBannerObserver.
                mFairSearchExhibitorListItemViewModel.middleOrBottomBannerHttpRequest(mFairData.getFairCode());

                mFairSearchExhibitorListItemViewModel.getCompanyWithBanner().observe(FairSearchExhibitorsListFragment.this, mCompanyWithBannerObserver);

            }
        };

        // The connectivity result is ignored here. The click handlers below act only when this
        // check returns true.
        DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mYearString = mFairData.getFairyear();
        // The fair year is inserted into the category title's format string.
        mBinding.fairsearchNavibarExhibitorsListCategory.setText(String.format(getString(R.string.fair_search_exhibitor_list_category), mYearString));
        ImageButton search = view.findViewById(R.id.fairsearch_navibar_exhibitors_search_imagebutton);

        // The layout's swipe gesture is off, and it is used only for the spinner that the
        // observers toggle.
        mBinding.fairsearchExhibitorsResultRefreshLayout.setEnabled(false);

        // The adaptor comes from onCreate, so a recreated view reattaches the existing list
        // instead of building a new one.
        mBinding.fairsearchExhibitorsResultRecyclerview.setAdapter(mDORBEFENFairSearchExhibitorListAdaptor);
        mBinding.fairsearchExhibitorsResultRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adaptor is built in onCreate and survives view recreation, so only an empty adaptor
        // with no active filter triggers the initial search. The empty filter set here reaches
        // mFilterObserver once it is registered below.
        Map<String, FairSearchFilterChild> currentFilter = mFairSearchExhibitorListItemViewModel.getFilter().getValue();
        if (mDORBEFENFairSearchExhibitorListAdaptor.getItemCount() < 1 && (currentFilter == null || currentFilter.isEmpty())) {
            mBinding.fairsearchExhibitorsResultRefreshLayout.setRefreshing(true);
            mFairSearchExhibitorListItemViewModel.setFilter(new HashMap<String, FairSearchFilterChild>());
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search screen opens only when the network check passes. The tracked screen
                // name has the form Exhibitions_<fairCode>_<comingFiscalYear>_Search.
                if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getActivity());
                    tealiumScreenSender.setTypeSearch();

                    tealiumScreenSender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());

                    tealiumScreenSender.sendTrackDataWithScreenNames(String.format("Exhibitions_%s_%s_Search", mFairData.getFairCode(), mFairData.getComingFiscalyear()), "Exhibition_Search");

                    DORBEFENFairUserSearchFragment fairSearchFairSearchFragment = DORBEFENFairUserSearchFragment.newInstance(mFairData, DORBEFENFairUserSearchFragment.SearchType.FAIR_EXHIBITOR_SUPPLIER);
                    addToFragment(fairSearchFairSearchFragment);
                }
            }
        });

        // This is assigned before the filter observer is registered below, because that observer's
        // onChanged writes to mFilterImage.
        mFilterImage = view.findViewById(R.id.fairsearch_navibar_exhibitors_filter_image);

        mFilterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    toggleFilterFragment();
                }
            }
        });
        mFilterFragment = new FairSearchExhibitorsSuppliersFilterFragment();
        // The filter panel is set up for the list screen, with GA action
        // <fairCode>_<comingFiscalYear> and a fixed label prefix.
        mFilterFragment.setmIsSearch(false);
        mFilterFragment.setGAActionName(getGAActionString());
        mFilterFragment.setGALabel("Exhibitors_ExhibitorFilter_");

        // LiveData delivers the latest filter value once this fragment is started, which runs the
        // first search with the empty map set above.
        mFairSearchExhibitorListItemViewModel.getFilter().observe(this, mFilterObserver);


        mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {

            }

            @Override
            public void onTagCrossClick(int position) {
                // The position is checked against the chip group's child count before the tag is
                // read from that child view.
                if (position < mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.getChildCount()) {
                    TagView tagView = mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.getTagView(position);
                    Tag tag = tagView.getTheTag();
                    Map<String, FairSearchFilterChild> map = mFairSearchExhibitorListItemViewModel.getFilter().getValue();
                    // The entry is removed by the key stored on the tag, and the same map is
                    // passed back through setFilter, the same path the initial empty filter uses.
                    // The filter observer then rebuilds the chips and reruns the search.
                    map.remove(tag.getFilterKey());
                    mFairSearchExhibitorListItemViewModel.setFilter(map);
                }
            }

            @Override
            public void onTagLongClick(int position, Tag tag) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();


        // The screen name comes from a string resource formatted with the fair code and the coming
        // fiscal year.
        AnalyticLogger.gaOpenScreenWithScreenName(
                String.format(
                        getString(R.string.hktdcfair_analytics_screen_tradefair_fair_exhibitors),
                        mFairData.getFairCode(),
                        mFairData.getComingFiscalyear()));

        // The format produces Exhibitions_ExhibitorsSuppliers_<fairCode>_<comingFiscalYear>, which
        // is sent with the ExhibitorsSupplier category.
        String pageGa = String.format("Exhibitions_ExhibitorsSuppliers_%1$s_%2$s", mFairData.getFairCode(), mFairData.getComingFiscalyear());

        //tealium tag
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(this.getContext());
        tealiumScreenSender.setTypeExhibitions();
        tealiumScreenSender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());

        tealiumScreenSender.sendTrackDataWithScreenNames(pageGa, "ExhibitorsSupplier");

        // On each resume, the filter button and chips are re-synced with the current filter
        // without starting a search.
        filterUpdate();
    }

    public static FairSearchExhibitorsListFragment newInstance(DORBEFENFairFairData fairData) {

        // The fair data is stored as a Parcelable argument so onCreate can read it back.
        FairSearchExhibitorsListFragment fragment = new FairSearchExhibitorsListFragment();
        Bundle args = new Bundle();
        args.putParcelable("fair_data", fairData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return null;
    }

    @Override
    public void onDestroy() {
        // postValue dispatches later on the main thread, after the observers below are removed, so
        // this fragment does not react to it. Only later users of the activity's view model start
        // from an empty filter.
        mFairSearchExhibitorListItemViewModel.getFilter().postValue(new HashMap<String, FairSearchFilterChild>());
        mFairSearchExhibitorListItemViewModel.getSearchResult().removeObservers(this);
        mFairSearchExhibitorListItemViewModel.getNumberOfResult().removeObservers(this);
        mFairSearchExhibitorListItemViewModel.getAggregations().removeObservers(this);
        mFairSearchExhibitorListItemViewModel.getFilter().removeObservers(this);
        mFairSearchExhibitorListItemViewModel.getCompanyWithBanner().removeObservers(this);
        super.onDestroy();
    }

    @Override
    public void onExhibitorListItemClick(Company clickedCompany) {
        if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            addToFragment(FairExhibitorDetailFragment.newInstance(mFairData, clickedCompany));
            String companyLable = "";
            // The label is S only when the company is a supplier and not an exhibitor; every other
            // combination gives E. For example, supplier Y with exhibitor Y gives E.
            if (clickedCompany.getIsSupplier().equals(Company.IsSupplierEnum.Y) && clickedCompany.getIsExhibitor().equals(Company.IsExhibitorEnum.N)) {
                companyLable = "S";
            } else {
                companyLable = "E";
            }
            // This produces a path such as Exhibitors_ExhibitorDetails_S_<id>.
            sendGaClickEventTrack("Exhibitors_ExhibitorDetails_" + companyLable + "_" + clickedCompany.getId());

            //Tealium
            TealiumEventSender tealiumEventSender = new TealiumEventSender(getContext());
            // Three maps are merged into one event: the fair and event type, the company's URN,
            // name and country, and the S/E label under ExhibitorDetails.
            tealiumEventSender.addExtraData(TealiumEventSender.getExhibitionContainFairCodeYearTypeMap("Exhibition_ExhibitorDetails", "click", mFairData.getFairCode(), mFairData.getComingFiscalyear()));

            tealiumEventSender.addExtraData(TealiumEventSender.getExhibitorDetailInfoMap(clickedCompany.getCompanyIdUrn(), clickedCompany.getName(), clickedCompany.getCountry()));

            tealiumEventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames(companyLable,
                    mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear(), "ExhibitorDetails"));

            tealiumEventSender.sendTrackData("mpapp_click");
        }
    }

    //private function
    private void toggleFilterFragment() {

        // There are three cases: a visible panel is closed by popping the back stack, an unadded
        // panel is shown with the Filter tag, and an added but hidden panel is reshown through ft.
        // Only that last case commits ft, so the custom animations apply only there.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        ft.setCustomAnimations(
                R.anim.hktdcfair_slide_in_right_dorbefen_transition,
                R.anim.hktdcfair_slide_out_left_dorbefen_transition,
                R.anim.hktdcfair_slide_in_left_dorbefen_transition,
                R.anim.hktdcfair_slide_out_right_dorbefen_transition);

        if (mFilterFragment.isVisible()) {
            manager.popBackStack();
        } else {
            if (!mFilterFragment.isAdded()) {
                mFilterFragment.show(manager, "Filter");
            } else {
                ft.show(mFilterFragment).commit();
            }
        }
    }

    private List<Tag> getExhibitorFilterKeywordsTagList(Map<String, FairSearchFilterChild> filterListChildren) {
        // One chip is built per filter entry, in the map's iteration order. The cross handler
        // reads the key from the chip view itself, so this order does not need to match the map.
        List<Tag> tagList = new ArrayList<>();
        for (Map.Entry<String, FairSearchFilterChild> entry : filterListChildren.entrySet()) {
            Tag filtkerKeywordsTag = new Tag();
            String key = entry.getKey();
            FairSearchFilterChild item = entry.getValue();
            // Labels shorter than 20 characters are kept whole. Longer ones are cut to 16
            // characters plus "...", so a 25-character label becomes 19 characters.
            filtkerKeywordsTag.setText(item.getConverted().length() < 20 ? item.getConverted() : item.getConverted().substring(0, 16) + "...");
            // The map key is stored on the tag so that removing the chip can delete exactly this
            // entry.
            filtkerKeywordsTag.setFilterKey(key);
            filtkerKeywordsTag.setFilterValue(item.getName());
            filtkerKeywordsTag.setTagTextColor(getResources().getColor(R.color.hktdcfair_white));
            filtkerKeywordsTag.setmBackgroundColor(getResources().getColor(R.color.hktdcfair_orange_text_color));
            filtkerKeywordsTag.setmBorderColor(getResources().getColor(R.color.hktdcfair_orange_text_color));
            filtkerKeywordsTag.setmTagVerticalPadding(3);
            filtkerKeywordsTag.setTagTextSize(14.0f);
            tagList.add(filtkerKeywordsTag);
        }

        return tagList;
    }

    /**
     * This mirrors the filter observer's UI update but never starts a search.
     */
    void filterUpdate() {

        Map<String, FairSearchFilterChild> filterMap = mFairSearchExhibitorListItemViewModel.getFilter().getValue();
        // The value is null until a filter has been set; in that case the UI is left as it is.
        if (filterMap == null) {
            return;
        }
        if (filterMap.size() >= 1) {

            mFilterImage.setImageResource(R.drawable.btn_filter_selected_fairsearch);
            mBinding.hktdcfairSearchExhibitorFilterKeywordsTitle.setText(getString(R.string.text_hktdcfair_coupon_filter) + ":");
            mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.setTags(getExhibitorFilterKeywordsTagList(filterMap));
            mBinding.hktdcfairSearchExhibitorFilterKeywordsArea.setVisibility(View.VISIBLE);
        } else {
            // The old chips are not cleared in the empty case, but the area holding them is
            // hidden.
            mFilterImage.setImageResource(R.drawable.btn_filter_fairsearch);
            mBinding.hktdcfairSearchExhibitorFilterKeywordsArea.setVisibility(View.GONE);
        }
    }

    private void sendGaClickEventTrack(String path) {
        DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(mFairData.getFairCode(), mFairData.getComingFiscalyear(), path);
    }

    private String getGAActionString() {
        // This produces <fairCode>_<comingFiscalYear>, the same pair used in the screen names.
        return mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear();
    }

    @Override
    public void onBannerClick(String link) {

        // Links that the deep-link helper can open natively are routed inside the app. Any other
        // link opens in a web view screen.
        if (DORBEFENFairDeepLinkUtils.getInstance(getContext()).shouldOpenNativeAccordingLink(link)) {
            DORBEFENFairDeepLinkUtils.getInstance(getContext()).openNativeFromDeepLink(getNavigationListener(), link, new DORBEFENFairDeepLinkUtils.DeepLinkCallBack() {
                @Override
                public void targetNotExist(boolean show, DORBEFENFairDeepLinkUtils.DeepLinkType type) {
                    // The failure dialog appears only when the helper asks for it through show.
                    if (show) {
                        DORBEFENFairDeepLinkUtils.getInstance(getContext()).showFailedDialog(getActivity(), type);
                    }
                }
            });
        } else {

            // The tracked screen name is the raw link prefixed with Webview_.
            String tagAction = String.format("Webview_%1$s", link);

            TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
            tealiumScreenSender.setTypeWebView();
            tealiumScreenSender.setUrlInfo(link);

            tealiumScreenSender.sendTrackDataWithScreenNames(tagAction, "Webview");
            pushToFragment(DORBEFENFairSharedWebViewContentFragment.newInstance("NO_TITLE", link));
        }

    }
}
