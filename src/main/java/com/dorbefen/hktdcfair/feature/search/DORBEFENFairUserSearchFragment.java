/*
 * Runs a search screen with a products tab and a companies or exhibitors tab, in one of two
 * contexts. In the home context a search opens a result activity with a built URL; in the fair
 * context results load into paged lists inside this fragment. Before a search, a tag section shows
 * recent keywords from a local database, plus popular keywords and top categories fetched by a
 * chain of HTTP calls whose JSON replies feed one another. Fair searches go through two
 * activity-scoped view models: each search stores a SearchItem, clears the filter map, starts the
 * query and observes paged results and counts, and later filter map changes rerun the search. The
 * fields mShowViewType, mSearchType and mIsSearchMode are read by the tab, back, focus and
 * filter-icon logic, and showOrHideViews is the one place that switches panes.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedList;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairSearchProductAndCompanyBinding;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchExhibitorsSuppliersFilterFragment;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterChild;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterFragment;
import com.dorbefen.hktdcfair.feature.search.paging.DORBEFENFairSearchExhibitorListAdaptor;
import com.dorbefen.hktdcfair.feature.search.paging.DORBEFENFairSearchProductListAdaptor;
import com.dorbefen.hktdcfair.feature.tradefairs.exhibitor.FairExhibitorDetailFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail.DORBEFENFairTradeFairProductDetailFragment;
import com.dorbefen.hktdcfair.model.bean.DORBEFENUserSearchKeyBean;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.Company;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairUserSearchDatabaseHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.view.tagview.Tag;
import com.dorbefen.hktdcfair.view.tagview.TagView;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the content-binding provider for the navigation base fragment and as the click callback
 * for both paged adapters, so list item taps come back through onProductListItemClick and
 * onExhibitorListItemClick.
 */
public class DORBEFENFairUserSearchFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENFairNavigationBaseFragment.DataBindingInstance,
        DORBEFENFairSearchProductListAdaptor.SearchProductListCallback,
        DORBEFENFairSearchExhibitorListAdaptor.SearchExhibitorListCallback {

    private String TAG = DORBEFENFairUserSearchFragment.class.getSimpleName();
    private FragmentHktdcfairSearchProductAndCompanyBinding mBinding;
    private EditText mSearchEditText;
    private ImageButton clearTextButton;
    /**
     * Recent keywords as read from the database; reloaded in initValues on every resume and again
     * at the start of each save, so this copy is never the source of truth for long.
     */
    private List<DORBEFENUserSearchKeyBean> mUserSearchKeyBeanList;
    private DORBEFENFairUserSearchDatabaseHelper userSearchDatabaseHelper;
    /**
     * Cap on stored recent keywords; saveRecentSearchKeyWordToDatabase trims the sorted list to
     * this many newest entries before writing it back.
     */
    private final int ALLOWED_RECENT_TAG = 10;
    /**
     * Top category ids in the order of the landing reply, rebuilt by getNewCategoryUrl and then
     * read by getTopCategoriesTagList to look up each category in the following reply, so the two
     * must run in that order.
     */
    private List<String> mDfcIdList;
    /**
     * Reply of the fair landing request, written on the HTTP callback thread and read on the UI
     * thread in the runnable posted right after.
     */
    private JSONObject mMobileJsonObject;
    /**
     * Selects the tab and the context; home types send searches to the result activity, fair types
     * to the in-fragment lists. Tab clicks switch only between the two types of the same context.
     */
    private SearchType mSearchType;
    /**
     * Pane currently shown, recorded by showOrHideViews and restored in onViewCreated when the
     * view is rebuilt; toggleFilterFragment and showOrHideFilterIcon also branch on it.
     */
    private ShowViewType mShowViewType;
    /**
     * True once a fair search has run, until a back press returns to the tag section; decides
     * whether onResume raises the keyboard and whether tab clicks refresh or reuse results.
     */
    private Boolean mIsSearchMode = false;
    /**
     * Read from the arguments in initValues during onResume; both filter observers do nothing
     * while it is still null.
     */
    private DORBEFENFairFairData mFairData;
    private DORBEFENFairSearchProductListAdaptor mDORBEFENFairSearchProductListAdaptor;
    private DORBEFENFairSearchExhibitorListAdaptor mDORBEFENFairSearchExhibitorListAdaptor;
    private FairSearchProductListItemViewModel mFairSearchProductListItemViewModel;
    private FairSearchExhibitorListItemViewModel mFairSearchExhibitorListItemViewModel;
    private Observer<PagedList<ProductItem>> mObserver;
    private Observer<PagedList<Company>> mExhibitorObserver;
    private Observer<Map<String, FairSearchFilterChild>> mProductFilterObserver;
    private Observer<Map<String, FairSearchFilterChild>> mExhibitorFilterObserver;

    private ImageButton mFilterImage;
    private FairSearchFilterFragment mProductFilterFragment;
    private FairSearchExhibitorsSuppliersFilterFragment mExhibitorFragment;

    /**
     * Query for product searches; the search and filter code set either q or dfcid and null the
     * other, so a category search never also carries a keyword.
     */
    private FairSearchParam mSearchParam = new FairSearchParam(null, null);
    /**
     * Query used by the exhibitor filter observer; it always carries the keyword with no dfcid.
     */
    private FairSearchParam mExhibitorSearchParam = new FairSearchParam(null, null);

    /**
     * Screen names and keyword are set by sendGaClickEventTrack and sent later by the result
     * observers once a page list arrives, so each screen event reports the most recently tracked
     * search.
     */
    private String mTealiumScreenName;
    private String mTealiumScreenNameFirebase;

    private String mTealiumSearchKeyword;

    /**
     * The fair data and the search type are put into the arguments. The search type is also set on a field.
     */
    public static DORBEFENFairUserSearchFragment newInstance(DORBEFENFairFairData pDORBEFENFairFairData, SearchType pSearchType) {
        DORBEFENFairUserSearchFragment mDORBEFENFairUserSearchFragment = new DORBEFENFairUserSearchFragment();
        // Setting the field directly lets onCreate skip the argument lookup; after the system
        // recreates the fragment the field is null and onCreate falls back to the serialized copy.
        mDORBEFENFairUserSearchFragment.mSearchType = pSearchType;
        Bundle mBundle = new Bundle();
        // Fair data travels only in the arguments and is read back in initValues on each resume.
        mBundle.putParcelable("fair_data", pDORBEFENFairFairData);
        mBundle.putSerializable("search_type", pSearchType);
        mDORBEFENFairUserSearchFragment.setArguments(mBundle);
        return mDORBEFENFairUserSearchFragment;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigation_hktdcfair_search_product_and_company;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_search_product_and_company;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return null;
    }

    @Override
    public ViewDataBinding getBinding(LayoutInflater pInflater, ViewGroup pViewGroup) {
        // Keeps the binding so every later view lookup goes through mBinding; the layout is
        // inflated without attaching it to the parent.
        mBinding = DataBindingUtil.inflate(pInflater, getContentLayoutRes(), pViewGroup, false);
        return mBinding;
    }

    @Override
    public void onCreate(Bundle pBundle) {
        super.onCreate(pBundle);
        // Only null when the fragment was recreated rather than built by newInstance, so the
        // argument copy is used then.
        if (mSearchType == null) {
            mSearchType = (SearchType) getArguments().getSerializable("search_type");
        }
        this.mDORBEFENFairSearchProductListAdaptor = new DORBEFENFairSearchProductListAdaptor(getContext(), this);
        this.mDORBEFENFairSearchExhibitorListAdaptor = new DORBEFENFairSearchExhibitorListAdaptor(getContext(), this);

        // Both view models are scoped to the activity, so they and their filter maps outlive this
        // fragment; onDestroy resets the filters so a later instance does not inherit them.
        mFairSearchProductListItemViewModel = ViewModelProviders.of(getActivity(), new FairSearchProductViewModelFactory(getContext())).get(FairSearchProductListItemViewModel.class);
        mFairSearchExhibitorListItemViewModel = ViewModelProviders.of(getActivity(), new ContextViewModelFactory(getContext())).get(FairSearchExhibitorListItemViewModel.class);

        // Each filter fragment is created once per instance of this fragment and reused by
        // toggleFilterFragment, which shows it again when it is already added.
        mProductFilterFragment = new FairSearchFilterFragment();
        mExhibitorFragment = new FairSearchExhibitorsSuppliersFilterFragment();


        // Receives each product result page list: replaces the adapter contents, stops the
        // spinner, picks the result or no-result pane by size, then sends a screen event with the
        // keyword and the result count.
        mObserver = new Observer<PagedList<ProductItem>>() {
            @Override
            public void onChanged(PagedList<ProductItem> pProductItemPagedList) {
                mDORBEFENFairSearchProductListAdaptor.submitList(pProductItemPagedList);
                mDORBEFENFairSearchProductListAdaptor.notifyDataSetChanged();
                mBinding.hktdcfairSearchResultRefreshLayout.setRefreshing(false);
                // An empty list shows the no-result pane; any size of one or more shows the
                // product list.
                if (pProductItemPagedList.size() < 1) {
                    showOrHideViews(ShowViewType.NO_RESULT);
                } else {
                    showOrHideViews(ShowViewType.PRODUCT_SEARCH_LIST);
                }
                // The screen names come from the last sendGaClickEventTrack call; a search started
                // by a tab switch does not track, so it reports the names stored by the search
                // before it.
                TealiumScreenSender mTealiumScreenSender = new TealiumScreenSender(getContext());
                mTealiumScreenSender.setTypeSearch();
                mTealiumScreenSender.setSearchInfo(mTealiumSearchKeyword, pProductItemPagedList.size());
                mTealiumScreenSender.setFairInfo(mFairData.getFairCode(), mFairData.getFairyear());
                mTealiumScreenSender.sendTrackDataWithScreenNames(mTealiumScreenNameFirebase, mTealiumScreenName);
            }

        };

        // Reacts to changes of the product filter map: shows the chosen filters as tags with a
        // highlighted icon, or hides that area when the map is empty, then reruns the product
        // search with the current search item and the new filters.
        mProductFilterObserver = new Observer<Map<String, FairSearchFilterChild>>() {
            @Override
            public void onChanged(Map<String, FairSearchFilterChild> pFairSearchFilterChildMap) {
                // LiveData hands the current map to this observer when the fragment starts, which
                // is before onResume loads the fair data, so that first delivery is skipped here.
                if (mFairData == null) {
                    return;
                }
                if (pFairSearchFilterChildMap.size() >= 1) {
                    mFilterImage.setImageResource(R.drawable.btn_filter_selected_fairsearch);
                    mBinding.hktdcfairSearchProductFilterKeywordsTitle.setText(getString(R.string.text_hktdcfair_coupon_filter) + ":");
                    mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.setTags(getProductFilterKeywordsTagList(pFairSearchFilterChildMap));
                    mBinding.hktdcfairSearchProductFilterKeywordsArea.setVisibility(View.VISIBLE);
                } else {
                    mFilterImage.setImageResource(R.drawable.btn_filter_fairsearch);
                    mBinding.hktdcfairSearchProductFilterKeywordsTitle.setText(getString(R.string.text_hktdcfair_coupon_filter) + ":");
                    mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.setTags(getProductFilterKeywordsTagList(pFairSearchFilterChildMap));
                    mBinding.hktdcfairSearchProductFilterKeywordsArea.setVisibility(View.GONE);
                }
                // Gestures are disabled on this layout in onViewCreated, so it only serves as a
                // loading spinner, turned off again by mObserver when results arrive.
                mBinding.hktdcfairSearchResultRefreshLayout.setRefreshing(true);

                // Category searches query by dfcid alone and keyword searches by q alone, the same
                // split that searchFairProduct makes.
                if (getSearchItem().getTopCategoryTag() != null) {
                    mSearchParam.setQ(null);
                    mSearchParam.setDfcid(getSearchItem().getTopCategoryTag().getDfcId());
                } else {
                    mSearchParam.setQ(getSearchItem().getSearchKey());
                    mSearchParam.setDfcid(null);
                }

                // The count observer is a new anonymous instance each time, so the old ones are
                // removed first; without this every filter change would add one more observer to
                // the same LiveData.
                mFairSearchProductListItemViewModel.getNumberOfResult().removeObservers(DORBEFENFairUserSearchFragment.this);
                mFairSearchProductListItemViewModel.search(mSearchParam, mFairData.getFairCode(),pFairSearchFilterChildMap);
                // Registering the same observer again with the same owner has no extra effect in
                // LiveData, so repeating this per filter change leaves one result observer.
                mFairSearchProductListItemViewModel.getSearchResult().observe(DORBEFENFairUserSearchFragment.this, mObserver);
                mFairSearchProductListItemViewModel.getNumberOfResult().observe(DORBEFENFairUserSearchFragment.this, new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer pInteger) {
                        if (pInteger != null && pInteger > 0) {
                            // %,d adds grouping separators, so 12345 shows as "12,345" followed by
                            // the localized suffix; a null or zero count leaves the label
                            // unchanged.
                            String text = String.format("%,d", pInteger) + " " + getString(R.string.text_search_page_result_num_results_are_found);
                            mBinding.hktdcfairSearchProductResultFound.setText(text);
                            mBinding.hktdcfairSearchProductResultFound.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };


        // Same flow as the product filter observer but for exhibitors; it is attached only in
        // searchFairExhibitor and always searches by keyword, since exhibitor searches have no
        // category mode.
        mExhibitorFilterObserver = new Observer<Map<String, FairSearchFilterChild>>() {
            @Override
            public void onChanged(Map<String, FairSearchFilterChild> pFairSearchFilterChildMap) {
                if (mFairData == null) {
                    return;
                }
                if (pFairSearchFilterChildMap.size() >= 1) {
                    mFilterImage.setImageResource(R.drawable.btn_filter_selected_fairsearch);
                    mBinding.hktdcfairSearchExhibitorFilterKeywordsTitle.setText(getString(R.string.text_hktdcfair_coupon_filter) + ":");
                    mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.setTags(getProductFilterKeywordsTagList(pFairSearchFilterChildMap));
                    mBinding.hktdcfairSearchExhibitorFilterKeywordsArea.setVisibility(View.VISIBLE);
                } else {
                    mFilterImage.setImageResource(R.drawable.btn_filter_fairsearch);
                    mBinding.hktdcfairSearchExhibitorFilterKeywordsTitle.setText(getString(R.string.text_hktdcfair_coupon_filter) + ":");
                    mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.setTags(getProductFilterKeywordsTagList(pFairSearchFilterChildMap));
                    mBinding.hktdcfairSearchExhibitorFilterKeywordsArea.setVisibility(View.GONE);
                }
                mBinding.hktdcfairSearchExhibitorResultRefreshLayout.setRefreshing(true);


                mExhibitorSearchParam.setQ(getSearchItem().getSearchKey());
                mExhibitorSearchParam.setDfcid(null);


                mFairSearchExhibitorListItemViewModel.getNumberOfResult().removeObservers(DORBEFENFairUserSearchFragment.this);
                mFairSearchExhibitorListItemViewModel.search(mExhibitorSearchParam, mFairData.getFairCode(), pFairSearchFilterChildMap);
                mFairSearchExhibitorListItemViewModel.getSearchResult().observe(DORBEFENFairUserSearchFragment.this, mExhibitorObserver);
                mFairSearchExhibitorListItemViewModel.getNumberOfResult().observe(DORBEFENFairUserSearchFragment.this, new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer pInteger) {
                        if (pInteger != null && pInteger > 0) {
                            String text = String.format("%,d", pInteger) + " " + getString(R.string.text_search_page_result_num_results_are_found);
                            mBinding.hktdcfairSearchExhibitorResultFound.setText(text);
                            mBinding.hktdcfairSearchExhibitorResultFound.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };

        // Exhibitor counterpart of mObserver. It is built after the filter observer that uses it,
        // which works because the anonymous class reads the field when onChanged runs, not when it
        // is created.
        mExhibitorObserver = new Observer<PagedList<Company>>() {
            @Override
            public void onChanged(PagedList<Company> pCompanyPagedList) {
                mDORBEFENFairSearchExhibitorListAdaptor.submitList(pCompanyPagedList);
                mDORBEFENFairSearchExhibitorListAdaptor.notifyDataSetChanged();
                mBinding.hktdcfairSearchExhibitorResultRefreshLayout.setRefreshing(false);

                if (pCompanyPagedList.size() < 1) {
                    showOrHideViews(ShowViewType.NO_RESULT);
                } else {
                    showOrHideViews(ShowViewType.EXHIBITOR_SEARCH_LIST);
                }
                TealiumScreenSender mTealiumScreenSender = new TealiumScreenSender(getContext());
                mTealiumScreenSender.setTypeSearch();
                mTealiumScreenSender.setSearchInfo(mTealiumSearchKeyword, pCompanyPagedList.size());
                mTealiumScreenSender.setFairInfo(mFairData.getFairCode(), mFairData.getFairyear());
                mTealiumScreenSender.sendTrackDataWithScreenNames(mTealiumScreenNameFirebase, mTealiumScreenName);
            }
        };

        // Only the product filter is observed from creation; the exhibitor filter observer is
        // added by the first exhibitor search.
        mFairSearchProductListItemViewModel.getFilter().observe(this, mProductFilterObserver);
    }

    @Override
    public void onViewCreated(View pView, Bundle pBundle) {
        super.onViewCreated(pView, pBundle);
        findViews(pView);
        initClickListener();
        // Gesture refresh is off for both lists; the layouts act only as progress spinners driven
        // by the search methods and the result observers.
        mBinding.hktdcfairSearchResultRefreshLayout.setEnabled(false);
        mBinding.hktdcfairSearchProductResultListRecyclerview.setHasFixedSize(false);
        mBinding.hktdcfairSearchProductResultListRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mBinding.hktdcfairSearchProductResultListRecyclerview.setAdapter(mDORBEFENFairSearchProductListAdaptor);

        mBinding.hktdcfairSearchExhibitorResultRefreshLayout.setEnabled(false);
        mBinding.hktdcfairSearchExhibitorResultListRecyclerview.setHasFixedSize(false);
        mBinding.hktdcfairSearchExhibitorResultListRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mBinding.hktdcfairSearchExhibitorResultListRecyclerview.setAdapter(mDORBEFENFairSearchExhibitorListAdaptor);

        // Restores the last pane when the view is rebuilt, for example after returning from a
        // detail fragment added on top of this one.
        if (this.mShowViewType != null) {
            showOrHideViews(mShowViewType);
        }

        // Highlights the tab and hint for the current type: FAIR_PRODUCT and HOME_PRODUCT pick
        // products, the two other types pick companies or exhibitors.
        if (mSearchType != null) {
            if (mSearchType == SearchType.FAIR_PRODUCT || mSearchType == SearchType.HOME_PRODUCT) {
                changeTab(mBinding.dorbefenUserSearchTypeProducts, mBinding.dorbefenUserSearchTypeCompanies);
                changeTextViewPattern(R.string.text_hint_searchbar_products);
            } else {
                changeTab(mBinding.dorbefenUserSearchTypeCompanies, mBinding.dorbefenUserSearchTypeProducts);
                changeTextViewPattern(getExhibitorsStringId());
            }
        }


        // Refills result counts kept by the activity-scoped view models. These use %s without
        // grouping, so 12345 shows as "12345" here but as "12,345" after a fresh result.
        if (mFairSearchProductListItemViewModel.getNumberOfResult().getValue() != null) {
            String text = String.format("%s %s",
                    mFairSearchProductListItemViewModel.getNumberOfResult().getValue().toString(),
                    getString(R.string.text_search_page_result_num_results_are_found));
            mBinding.hktdcfairSearchProductResultFound.setText(text);
        }

        if (mFairSearchExhibitorListItemViewModel.getNumberOfResult().getValue() != null) {
            String text = String.format("%s %s",
                    mFairSearchExhibitorListItemViewModel.getNumberOfResult().getValue().toString(),
                    getString(R.string.text_search_page_result_num_results_are_found));
            mBinding.hktdcfairSearchExhibitorResultFound.setText(text);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so fair data, recent keywords and the tag section's network
        // fetches are all reloaded each time the fragment comes back.
        initValues();
        setUpTagSection();
        // Before any fair search the keyboard opens for typing with the cursor at the end; in
        // search mode the result pane keeps the keyboard down and only the filter icon is
        // refreshed.
        if (!mIsSearchMode) {
            showKeyboard(View.VISIBLE);
            mSearchEditText.setSelection(mSearchEditText.length());
            if (mSearchEditText.isFocused() && !TextUtils.isEmpty(mSearchEditText.getText().toString())) {
                clearTextButton.setVisibility(View.VISIBLE);
            }
        } else {
            clearTextButton.setVisibility(View.GONE);
            showOrHideFilterIcon();
        }
    }

    @Override
    public void onDestroy() {
        // The view models belong to the activity, so observers are removed and both filter maps
        // are reset to empty for the next instance. postValue delivers on the main thread later,
        // after the observers here are already gone, so no search is triggered by it.
        mFairSearchProductListItemViewModel.getFilter().removeObservers(this);
        mFairSearchProductListItemViewModel.getFilter().postValue(new HashMap<String, FairSearchFilterChild>());
        mFairSearchProductListItemViewModel.getSearchResult().removeObservers(this);
        mFairSearchProductListItemViewModel.getNumberOfResult().removeObservers(this);
        mFairSearchProductListItemViewModel.getAggregations().removeObservers(this);

        mFairSearchExhibitorListItemViewModel.getFilter().removeObservers(this);
        mFairSearchExhibitorListItemViewModel.getFilter().postValue(new HashMap<String, FairSearchFilterChild>());
        mFairSearchExhibitorListItemViewModel.getSearchResult().removeObservers(this);
        mFairSearchExhibitorListItemViewModel.getNumberOfResult().removeObservers(this);
        mFairSearchExhibitorListItemViewModel.getAggregations().removeObservers(this);
        super.onDestroy();
    }


    /**
     * Builds a fresh tag per stored keyword, in list order, with orange text and border on white;
     * returns an empty list when nothing is stored.
     */
    @NonNull
    private List<Tag> getRecentTagList() {
        List<Tag> mTagList = new ArrayList<>();
        if (mUserSearchKeyBeanList != null && mUserSearchKeyBeanList.size() != 0) {
            for (DORBEFENUserSearchKeyBean mBean : mUserSearchKeyBeanList) {
                Tag mTag = new Tag();
                mTag.setText(mBean.getSearchKey());
                mTag.setTagTextColor(getCheckedTextColor());
                mTag.setmBackgroundColor(getWhiteTextColor());
                mTag.setmBorderColor(getCheckedTextColor());
                mTagList.add(mTag);
            }
        }
        return mTagList;
    }

    /**
     * Reads the searchBar object of the fair site config, whose nested JSON arrives as a string,
     * and unless its hidden value is the string "true" turns each popularKeyword entry into a tag
     * with its title and url. Colours are the reverse of recent tags, white text on orange. A JSON
     * error is logged and the tags built up to that point are returned.
     */
    @NonNull
    private List<Tag> getTradeFairPopularTagList(JSONObject pJSONObject) {
        List<Tag> mTagList = new ArrayList<>();
        try {
            JSONObject mJsonObject = new JSONObject(pJSONObject.getString("searchBar"));
            if (!"true".equals(mJsonObject.getString("hidden"))) {
                JSONArray mJSONArray = new JSONArray(mJsonObject.getString("popularKeyword"));
                for (int i = 0; i < mJSONArray.length(); i++) {
                    String title = mJSONArray.getJSONObject(i).getString("title");
                    String url = mJSONArray.getJSONObject(i).getString("url");
                    Tag mTag = new Tag();
                    mTag.setText(title);
                    mTag.setUrl(url);
                    mTag.setTagTextColor(getWhiteTextColor());
                    mTag.setmBackgroundColor(getCheckedTextColor());
                    mTag.setmBorderColor(getCheckedTextColor());
                    mTagList.add(mTag);

                }
            }

        } catch (JSONException pE) {
            pE.printStackTrace();
        }
        return mTagList;
    }

    /**
     * Turns the keywords array of the home reply into tags with the same colours as fair popular
     * tags; a missing key or parse error gives an empty list.
     */
    @NonNull
    private List<Tag> getHomePopularTagList(JSONObject pJsonObject) {
        List<Tag> mTagList = new ArrayList<>();
        try {
            JSONArray mJSONArray = new JSONArray(pJsonObject.getString("keywords"));
            if (mJSONArray.length() > 0) {
                for (int i = 0; i < mJSONArray.length(); i++) {
                    Tag mTag = new Tag();
                    mTag.setText(mJSONArray.get(i).toString());
                    mTag.setTagTextColor(getWhiteTextColor());
                    mTag.setmBackgroundColor(getCheckedTextColor());
                    mTag.setmBorderColor(getCheckedTextColor());
                    mTagList.add(mTag);
                }
            }
        } catch (JSONException pE) {
            pE.printStackTrace();
        }

        return mTagList;
    }

    /**
     * Fetches home popular keywords; the callback parses on the request thread and posts to the UI
     * thread before touching views. The popular area is shown only when at least one tag exists
     * and is not hidden by this method.
     */
    private void homePopularKeywords() {

        try {
            DORBEFENFairHttpRequestHelper.getInstance().httpGet(ContentStore.HOME_POPULAR_KEYWORDS, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                @Override
                public void onSuccess(String pResult, String pUrl) throws JSONException {
                    final JSONObject jsonObject = new JSONObject(pResult);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getHomePopularTagList(jsonObject).size() > 0) {
                                mBinding.hktdcfairPopularTagviewGroup.setTags(getHomePopularTagList(jsonObject));
                                mBinding.hktdcfairPopularKeywordsArea.setVisibility(View.VISIBLE);
                            }


                        }
                    });


                }

                @Override
                public void onFailure(String pErrorMessage) {
                    // Failures are only logged; the popular area keeps whatever state it had.
                    Log.e("homePopularfailmessage", pErrorMessage);
                }
            });
        } catch (IOException pE) {
            pE.printStackTrace();
        }


    }


    /**
     * Starts the fair tag chain: the site config gives the popular keywords and the fiscal year,
     * the year forms the fair landing URL for topResearchKeywordCallback, and that reply lists the
     * top category ids that topCategoryCallback turns into tags. Each URL in the chain is built
     * with the language "en".
     */
    private void siteConfigCallback() {
        try {
            Log.d("site config", String.format(ContentStore.DORBEFEN_FAIR_SITE_CONFIG, mFairData.getFairCode(), "en"));
            DORBEFENFairHttpRequestHelper.getInstance().httpGet(String.format(ContentStore.DORBEFEN_FAIR_SITE_CONFIG, mFairData.getFairCode(), "en"),

                    new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                        @Override
                        public void onSuccess(String pResult, String pUrl) throws JSONException {
                            final JSONObject jsonObject = new JSONObject(pResult);
                            // fiscalYear is itself a JSON string; its fair value goes into the
                            // landing URL together with the fair code.
                            String fiscalyear = new JSONObject(jsonObject.getString("fiscalYear")).getString("fair");
                            final String mobileUrl = String.format(ContentStore.DORBEFEN_FAIR_FAIRLANNDING_LIST_API, fiscalyear, mFairData.getFairCode(), "en");
                            Log.d("mobileUrl", mobileUrl);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getTradeFairPopularTagList(jsonObject).size() > 0) {
                                        mBinding.hktdcfairPopularTagviewGroup.setTags(getTradeFairPopularTagList(jsonObject));
                                        mBinding.hktdcfairPopularKeywordsArea.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                            // Called on the HTTP callback thread rather than the UI thread, since
                            // it only starts the next request.
                            topResearchKeywordCallback(mobileUrl);
                        }

                        @Override
                        public void onFailure(String pErrorMessage) {
                            Log.e("failmessage", pErrorMessage);

                        }
                    });
        } catch (IOException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Takes the fourth slash-separated part of languageToggle.en.uri, each level being a JSON
     * string parsed again. For "/a/b/c/d" the split gives "", "a", "b", "c", "d", so index 3
     * yields "c". On a JSON error the fair name is returned instead.
     */
    private String getToggleLanguage(JSONObject pJsonObject) {
        String lang = mFairData.getFairName();
        String toggle;
        String en;
        String urn;
        try {
            toggle = pJsonObject.getString("languageToggle");
            en = new JSONObject(toggle).getString("en");
            urn = new JSONObject(en).getString("uri");
            lang = urn.split("/")[3];


        } catch (JSONException pE) {
            pE.printStackTrace();
        }

        return lang;
    }


    /**
     * Loads the fair landing JSON, keeps it in mMobileJsonObject and, on the UI thread, builds the
     * top category URL; nothing further runs when that section is hidden or unreadable, because
     * getNewCategoryUrl then returns null.
     */
    private void topResearchKeywordCallback(String pUrlString) {
        try {
            DORBEFENFairHttpRequestHelper.getInstance().httpGet(pUrlString, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                @Override
                public void onSuccess(String pResult, String pUrl) throws IOException, XmlPullParserException, JSONException {
                    mMobileJsonObject = new JSONObject(pResult);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the step when fair data is absent, since both URL builders
                            // read the fair code from it.
                            if (mFairData != null) {
                                String newCategoryUrl = getNewCategoryUrl(mMobileJsonObject);
                                if (newCategoryUrl != null) {
                                    // The toggle language segment is URL-encoded before it is
                                    // placed into each category tag URL.
                                    topCategoryCallback(newCategoryUrl, encoderUrlWithSpace(getToggleLanguage(mMobileJsonObject)));
                                }
                            }
                        }
                    });

                }

                @Override
                public void onFailure(String pErrorMessage) {
                    Log.e("failmessage", pErrorMessage);

                }
            });
        } catch (IOException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Appends the top category ids, comma-separated, to the catalogue URL for the fair and records
     * them in mDfcIdList. With ids A, B and C the URL ends in "A,B,C"; the check on i keeps a
     * trailing comma off. Returns null when hidden is anything but the string "false" or the JSON
     * cannot be read.
     */
    private String getNewCategoryUrl(JSONObject pJsonObject) {
        String newUrl = String.format(ContentStore.CATELOGURL, mFairData.getFairCode(), "en");
        StringBuilder builder = new StringBuilder(newUrl);
        // Reset on every call so ids from an earlier reply do not carry into the next lookup.
        mDfcIdList = new ArrayList<>();
        try {

            String topCategory = pJsonObject.getString("topCategory");
            JSONObject mJsonObject = new JSONObject(topCategory);
            String results = mJsonObject.getString("results");
            String hidden = mJsonObject.getString("hidden");
            if ("false".equals(hidden)) {
                JSONArray mJSONArray = new JSONArray(results);
                for (int i = 0; i < mJSONArray.length(); i++) {
                    String dfcId = mJSONArray.getJSONObject(i).getString("dfcId");
                    mDfcIdList.add(dfcId);
                    builder.append(dfcId);
                    if (i < mJSONArray.length() - 1) {
                        builder.append(",");
                    }
                }
                newUrl = builder.toString();
            } else
                newUrl = null;

        } catch (JSONException pE) {
            pE.printStackTrace();
            newUrl = null;
        }
        return newUrl;
    }

    /**
     * Fetches details for the listed category ids and shows them as tags on the UI thread; the
     * area appears only when at least one tag was built.
     */
    private void topCategoryCallback(String pUrl, final String pToggleLanguage) {
        try {
            DORBEFENFairHttpRequestHelper.getInstance().httpGet(pUrl, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                @Override
                public void onSuccess(String pResult, String pUrl) throws JSONException {
                    final JSONObject jsonObject = new JSONObject(pResult);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getTopCategoriesTagList(jsonObject, pToggleLanguage).size() > 0) {
                                mBinding.hktdcfairTopcategoriesTagviewGroup.setTags(getTopCategoriesTagList(jsonObject, pToggleLanguage));
                                mBinding.hktdcfairTopcategoriesArea.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                }

                @Override
                public void onFailure(String pErrorMessage) {
                    Log.e("topCategoryFailMessage", pErrorMessage);
                }
            });
        } catch (IOException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Looks up each id from mDfcIdList as a key in the reply, so tags follow the order of the
     * landing reply. Text shows the name with its count, such as "Toys(42)", while the alias keeps
     * the bare name used for searching; the url is formatted from the fair code, current language,
     * toggle language, encoded name, id and two fixed values. A JSON error stops the loop and
     * keeps the tags built so far.
     */
    @NonNull
    private List<Tag> getTopCategoriesTagList(JSONObject jsonObject, final String pToggleLanguage) {
        final List<Tag> mTagList = new ArrayList<>();

        try {
            for (int i = 0; i < mDfcIdList.size(); i++) {
                JSONObject mJSONObject = new JSONObject(jsonObject.getString(mDfcIdList.get(i)));
                String dfcIdcode = mJSONObject.getString("dfcId");
                String count = mJSONObject.getString("count");
                String name = mJSONObject.getString("name");
                Tag mTag = new Tag();
                mTag.setAliansText(name);
                mTag.setText(name + "(" + count + ")");

                mTag.setUrl(String.format(ContentStore.CATELOGSEARCHURL, mFairData.getFairCode(), DORBEFENFairLanguageSettingHelper.getCurrentLanguage(), pToggleLanguage, encoderUrlWithSpace(name), dfcIdcode, "1", "20"));

                mTag.setTagTextColor(getCheckedTextColor());
                mTag.setmBackgroundColor(getWhiteTextColor());
                mTag.setmBorderColor(getCheckedTextColor());
                mTag.setDfcId(dfcIdcode);
                mTagList.add(mTag);
            }
        } catch (JSONException pE) {
            pE.printStackTrace();
        }

        return mTagList;
    }


    private void changeTextViewPattern(int pRes) {
        mSearchEditText.setHint(getResources().getString(pRes));
    }

    /**
     * The chosen tab gets the underline drawable and checked colour, the other the plain
     * background and grey text.
     */
    private void changeTab(TextView pCheckedTextView, TextView pUnCheckedTextView) {
        setTextColorAndBackground(pCheckedTextView, getCheckedDrawable(), getCheckedTextColor());
        setTextColorAndBackground(pUnCheckedTextView, getUnCheckedDrawable(), getUnCheckTextColor());
    }

    private void setTextColorAndBackground(TextView pTextView, Drawable pDrawable, int pResColor) {
        pTextView.setBackground(pDrawable);
        pTextView.setTextColor(pResColor);
    }

    /**
     * Panes of the content area; showOrHideViews makes exactly one of them visible.
     */
    private enum ShowViewType {
        TAG_SECTION,
        PRODUCT_SEARCH_LIST,
        EXHIBITOR_SEARCH_LIST,
        NO_RESULT
    }

    /**
     * Home types hand searches to a result activity by URL; fair types search within this
     * fragment.
     */
    public enum SearchType {
        HOME_PRODUCT,
        HOME_COMPANY,
        FAIR_PRODUCT,
        FAIR_EXHIBITOR_SUPPLIER
    }

    /**
     * Starts with focus in the search box, the clear button hidden and the products hint;
     * onViewCreated replaces the hint once the type is known.
     */
    private void findViews(View pInflatedView) {
        mSearchEditText = pInflatedView.findViewById(R.id.hktdcfair_navbar_search_edtitext);
        clearTextButton = pInflatedView.findViewById(R.id.hktdcfair_navbar_clear_button);
        clearTextButton.setVisibility(View.GONE);
        mSearchEditText.setTextSize(18);
        mSearchEditText.requestFocus();
        mSearchEditText.setTextColor(getResources().getColor(R.color.hktdcfair_searchbar_hint_textcolor));
        mSearchEditText.setHint(getResources().getString(R.string.text_hint_searchbar_products));
        mFilterImage = pInflatedView.findViewById(R.id.fairsearch_navibar_products_filter_image);
    }

    /**
     * Home and fair types differ in the screen tracking name and in the second tab's label,
     * companies versus exhibitors and suppliers.
     */
    private void initValues() {
        mFairData = getArguments().getParcelable("fair_data");
        userSearchDatabaseHelper = DORBEFENFairUserSearchDatabaseHelper.getHelper(getContext());
        mUserSearchKeyBeanList = userSearchDatabaseHelper.getUserResearchList();
        if (mSearchType != SearchType.HOME_PRODUCT && mSearchType != SearchType.HOME_COMPANY) {
            enableScreenTracking(getString(R.string.hktdcfair_analytics_screen_tradefair_search));
            mBinding.dorbefenUserSearchTypeCompanies.setText(getResources().getString(R.string.text_search_page_tab_exhibitors_suppliers));


        } else {
            enableScreenTracking(getString(R.string.hktdcfair_analytics_screen_home_search));
            mBinding.dorbefenUserSearchTypeCompanies.setText(getResources().getString(R.string.text_search_page_tab_companies));

        }
    }

    /**
     * Wires the search box, tabs, tag groups, filter icon and filter tags. Most tag handlers first
     * check the network and stop, after a toast, when it is down.
     */
    private void initClickListener() {
        // Edittext TextWatcher
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear button and uses the hint colour; any text shows the
                // button and switches to a darker colour.
                clearTextButton.setVisibility(TextUtils.isEmpty(mSearchEditText.getText().toString()) ? View.GONE : View.VISIBLE);
                mSearchEditText.setTextColor(TextUtils.isEmpty(mSearchEditText.getText().toString()) ? getResources().getColor(R.color.hktdcfair_searchbar_hint_textcolor) : getResources().getColor(R.color.hktdcfair_greyish_brown));
            }
        });
        // Edittext OnFocusChangeListener
        mSearchEditText.setOnFocusChangeListener((view, hasFocus) -> {
            // Gaining focus always returns to the tag section and reloads its tags, so tapping the
            // box from a result list leaves the list.
            if (hasFocus) {
                clearTextButton.setVisibility(!TextUtils.isEmpty(mSearchEditText.getText().toString()) ? View.VISIBLE : View.GONE);
                setUpTagSection();
                showOrHideViews(ShowViewType.TAG_SECTION);
            } else {
                clearTextButton.setVisibility(View.GONE);
            }
            showOrHideFilterIcon();
        });

        // Setting the text to null also fires afterTextChanged with empty text.
        clearTextButton.setOnClickListener(view -> {
            mSearchEditText.setText(null);
            clearTextButton.setVisibility(View.GONE);
            showOrHideFilterIcon();
        });
        // Search / done action from the keyboard
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search and done keys start a search; any other action returns true and
                // is consumed without searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    clearTextButton.setVisibility(View.GONE);
                    String keyword = mSearchEditText.getText().toString();
                    // The pattern matches text made only of whitespace and asterisks, including
                    // empty text such as "  * "; such keywords are neither searched nor saved.
                    Pattern pattern = Pattern.compile("[\\s*]*");
                    // The network check shows a toast when offline. The keyword is saved and
                    // tracked before the search starts, so the screen names the result observers
                    // send are already set.
                    if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity()) && !pattern.matcher(keyword).matches()) {
                        saveRecentSearchKeyWordToDatabase(keyword);
                        sendGaClickEventTrack(null,keyword);
                        if (mSearchType == SearchType.HOME_COMPANY) {
                            openSearchActionInWebView(constructRecentSearchUrl(keyword));
                        } else if (mSearchType == SearchType.HOME_PRODUCT) {
                            openSearchActionInWebView(constructRecentSearchUrl(keyword));
                        } else if (mSearchType == SearchType.FAIR_PRODUCT) {
                            searchFairProduct(keyword,null);
                        } else if (mSearchType == SearchType.FAIR_EXHIBITOR_SUPPLIER) {
                            searchFairExhibitor(keyword,null);
                        }
                    }
                    // Blank input returns true, consuming the action; a real search returns false
                    // and leaves the editor's default handling to run.
                    return pattern.matcher(keyword).matches();
                }
                return true;
            }
        });

        // Switches to the product type of the same context. In search mode outside the tag section
        // it shows the loaded list when the adapter has items and the current item is not renewed,
        // and searches again otherwise. Example: searching "lamp" on products marks the item
        // renewed; switching to exhibitors finds that list empty and searches the equal item,
        // which marks it not renewed; switching back then just shows the product list.
        mBinding.dorbefenUserSearchTypeProducts.setOnClickListener(view -> {
            changeTab(mBinding.dorbefenUserSearchTypeProducts, mBinding.dorbefenUserSearchTypeCompanies);
            changeTextViewPattern(R.string.text_hint_searchbar_products);
            mSearchType = (mSearchType == SearchType.HOME_PRODUCT || mSearchType == SearchType.HOME_COMPANY) ? SearchType.HOME_PRODUCT : SearchType.FAIR_PRODUCT;
            if (mIsSearchMode && mShowViewType != ShowViewType.TAG_SECTION) {
                if (mDORBEFENFairSearchProductListAdaptor.getItemCount() >= 1 && !getSearchItem().isRenewed) {
                    showOrHideViews(ShowViewType.PRODUCT_SEARCH_LIST);
                } else {
                    if (DORBEFENFairNetworkUtils.checkNetworkCondition(getActivity())) {
                        searchFairProduct(getSearchItem());
                    } else {
                        DORBEFENFairUIUtils.backgroundThreadShortToast(getActivity(), getString(R.string.messages_hktdcfair_network_unavailable));
                    }
                }
            }
        });

        // Exhibitor counterpart of the product tab. A search made from a top category has no
        // exhibitor query, so it goes straight to the no-result pane.
        mBinding.dorbefenUserSearchTypeCompanies.setOnClickListener(view -> {
            changeTab(mBinding.dorbefenUserSearchTypeCompanies, mBinding.dorbefenUserSearchTypeProducts);
            changeTextViewPattern(getExhibitorsStringId());
            mSearchType = (mSearchType == SearchType.HOME_PRODUCT || mSearchType == SearchType.HOME_COMPANY) ? SearchType.HOME_COMPANY : SearchType.FAIR_EXHIBITOR_SUPPLIER;
            if (mIsSearchMode && mShowViewType != ShowViewType.TAG_SECTION) {
                if (getSearchItem().getTopCategoryTag() != null) {
                    showOrHideViews(ShowViewType.NO_RESULT);
                } else if (mDORBEFENFairSearchExhibitorListAdaptor.getItemCount() >= 1 && !getSearchItem().isRenewed) {
                    showOrHideViews(ShowViewType.EXHIBITOR_SEARCH_LIST);
                } else {
                    if (DORBEFENFairNetworkUtils.checkNetworkCondition(getActivity())) {
                        searchFairExhibitor(getSearchItem());
                    } else {
                        DORBEFENFairUIUtils.backgroundThreadShortToast(getActivity(), getString(R.string.messages_hktdcfair_network_unavailable));
                    }
                }
            }
        });

        // After confirmation every stored keyword is deleted and the recent area hidden; the
        // in-memory list is reloaded from the database on the next save or resume.
        mBinding.hktdcfairSearchPageTrashButton.setOnClickListener(view -> DORBEFENFairUIUtils.showKeepClearDialog(getActivity(),
                getActivity().getString(R.string.delete_recent_search_alert),
                getActivity().getString(R.string.delete_recent_search_alert_clear),
                getActivity().getString(R.string.delete_recent_search_alert_keep_it),
                (dialog, which) -> {
                    dialog.dismiss();
                    userSearchDatabaseHelper.deleteAllKeys();
                    mBinding.hktdcfairRecentSearchArea.setVisibility(View.GONE);
                },
                (dialog, which) -> {
                    dialog.dismiss();
                }));

        // A recent tag repeats its keyword search: it fills the box, moves the keyword to the
        // front of the stored list and tracks with the label RecentSearches. Focus moves to the
        // result frame so the box loses focus before the search runs.
        mBinding.hktdcfairRecentTagviewGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int pTheTagPosition, Tag pTheTag) {
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                String text = pTheTag.getText();
                mSearchEditText.setText(text);
                saveRecentSearchKeyWordToDatabase(text);
                sendGaClickEventTrack("RecentSearches",text);
                mBinding.hktdcfairFairSearchProductResultListFrameLayout.requestFocus();
                if (mSearchType == SearchType.HOME_COMPANY) {
                    openSearchActionInWebView(constructRecentSearchUrl(text));
                } else if (mSearchType == SearchType.HOME_PRODUCT) {
                    openSearchActionInWebView(constructRecentSearchUrl(text));
                } else if (mSearchType == SearchType.FAIR_PRODUCT) {
                    searchFairProduct(text,null);
                } else if (mSearchType == SearchType.FAIR_EXHIBITOR_SUPPLIER) {
                    searchFairExhibitor(text,null);
                }
            }

            @Override
            public void onTagCrossClick(int pTheTagPosition) {
            }

            @Override
            public void onTagLongClick(int pTheTagPosition, Tag pTheTag) {

            }
        });

        // Top category tags show the name with count but search with the bare alias. In the home
        // context the tag's own url opens; in the fair context the type is forced to FAIR_PRODUCT
        // with the products tab highlighted and the tag is passed, so the search runs by category
        // id. These clicks are not saved as recent keywords.
        mBinding.hktdcfairTopcategoriesTagviewGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int pTheTagPosition, Tag pTheTag) {
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                sendGaClickEventTrack("TopCategories",pTheTag.getAliansText());
                mSearchEditText.setText(pTheTag.getAliansText());
                if (mSearchType == SearchType.HOME_COMPANY) {
                    openSearchActionInWebView(pTheTag.getUrl());
                } else if (mSearchType == SearchType.HOME_PRODUCT) {
                    openSearchActionInWebView(pTheTag.getUrl());
                } else {
                    mSearchType = SearchType.FAIR_PRODUCT;
                    changeTab(mBinding.dorbefenUserSearchTypeProducts, mBinding.dorbefenUserSearchTypeCompanies);
                    searchFairProduct(pTheTag.getAliansText(), pTheTag);
                    showOrHideViews(ShowViewType.PRODUCT_SEARCH_LIST);
                }

            }

            @Override
            public void onTagCrossClick(int pTheTagPosition) {
            }

            @Override
            public void onTagLongClick(int pTheTagPosition, Tag pTheTag) {

            }
        });

        // Popular tags search their text just like a typed keyword, tracked with the label
        // PopularKeywords, but they are not saved as recent keywords.
        mBinding.hktdcfairPopularTagviewGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int pTheTagPosition, Tag pTheTag) {
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                sendGaClickEventTrack("PopularKeywords",pTheTag.getText());
                mSearchEditText.setText(pTheTag.getText());
                mBinding.hktdcfairFairSearchProductResultListFrameLayout.requestFocus();
                if (mSearchType == SearchType.HOME_COMPANY) {
                    openSearchActionInWebView(constructRecentSearchUrl(pTheTag.getText()));
                } else if (mSearchType == SearchType.HOME_PRODUCT) {
                    openSearchActionInWebView(constructRecentSearchUrl(pTheTag.getText()));
                } else if (mSearchType == SearchType.FAIR_PRODUCT) {
                    searchFairProduct(pTheTag.getText(), null);
                } else if (mSearchType == SearchType.FAIR_EXHIBITOR_SUPPLIER) {
                    searchFairExhibitor(pTheTag.getText(), null);
                }

            }

            @Override
            public void onTagCrossClick(int pTheTagPosition) {
            }

            @Override
            public void onTagLongClick(int pTheTagPosition, Tag pTheTag) {

            }
        });

        mFilterImage.setOnClickListener(view -> {
            toggleFilterFragment();
        });
        // Removing a filter tag, by its cross or by a long press, deletes its key from the current
        // filter map and sets the map again, which reaches the filter observer and reruns the
        // search. Nothing happens in the home context or when the position is past the last tag.
        mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, Tag tag) {

            }

            @Override
            public void onTagCrossClick(int pTheTagPosition) {
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                if (pTheTagPosition < mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.getChildCount() && mSearchType != SearchType.HOME_COMPANY && mSearchType != SearchType.HOME_PRODUCT) {
                    if (mSearchType == SearchType.FAIR_PRODUCT) {

                        // The cross callback gives only a position, so the tag is read from the
                        // view at that position to get its filter key.
                        Tag mTag = mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.getTagView(pTheTagPosition).getTheTag();
                        Map<String, FairSearchFilterChild> filterMap = mFairSearchProductListItemViewModel.getFilter().getValue();
                        filterMap.remove(mTag.getFilterKey());
                        mFairSearchProductListItemViewModel.setFilter(filterMap);
                    } else if (mSearchType == SearchType.FAIR_EXHIBITOR_SUPPLIER) {
                        Tag mTag = mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.getTagView(pTheTagPosition).getTheTag();
                        Map<String, FairSearchFilterChild> filterMap = mFairSearchExhibitorListItemViewModel.getFilter().getValue();
                        filterMap.remove(mTag.getFilterKey());
                        mFairSearchExhibitorListItemViewModel.setFilter(filterMap);
                    }

                }

            }

            @Override
            public void onTagLongClick(int position, Tag tag) {
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                if (position < mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.getChildCount() && mSearchType != SearchType.HOME_COMPANY && mSearchType != SearchType.HOME_PRODUCT) {
                    if (mSearchType == SearchType.FAIR_PRODUCT) {
                        Map<String, FairSearchFilterChild> filterMap = mFairSearchProductListItemViewModel.getFilter().getValue();
                        filterMap.remove(tag.getFilterKey());
                        mFairSearchProductListItemViewModel.setFilter(filterMap);
                    } else if (mSearchType == SearchType.FAIR_EXHIBITOR_SUPPLIER) {
                        Map<String, FairSearchFilterChild> filterMap = mFairSearchExhibitorListItemViewModel.getFilter().getValue();
                        filterMap.remove(tag.getFilterKey());
                        mFairSearchExhibitorListItemViewModel.setFilter(filterMap);
                    }
                }
            }
        });

        // Removal handling for the exhibitor filter tag area, following the same steps as the
        // product area above.
        mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, Tag tag) {

            }

            @Override
            public void onTagCrossClick(int pTheTagPosition) {

                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                if (pTheTagPosition < mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.getChildCount() && mSearchType != SearchType.HOME_COMPANY && mSearchType != SearchType.HOME_PRODUCT) {
                    if (mSearchType == SearchType.FAIR_PRODUCT) {
                        Tag mTag = mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.getTagView(pTheTagPosition).getTheTag();
                        Map<String, FairSearchFilterChild> filterMap = mFairSearchProductListItemViewModel.getFilter().getValue();
                        filterMap.remove(mTag.getFilterKey());
                        mFairSearchProductListItemViewModel.setFilter(filterMap);
                    } else if (mSearchType == SearchType.FAIR_EXHIBITOR_SUPPLIER) {
                        Tag mTag = mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.getTagView(pTheTagPosition).getTheTag();
                        Map<String, FairSearchFilterChild> filterMap = mFairSearchExhibitorListItemViewModel.getFilter().getValue();
                        filterMap.remove(mTag.getFilterKey());
                        mFairSearchExhibitorListItemViewModel.setFilter(filterMap);
                    }
                }

            }

            @Override
            public void onTagLongClick(int i, Tag tag) {
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                if (i < mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.getChildCount() && mSearchType != SearchType.HOME_COMPANY && mSearchType != SearchType.HOME_PRODUCT) {
                    if (mSearchType == SearchType.FAIR_PRODUCT) {
                        Map<String, FairSearchFilterChild> filterMap = mFairSearchProductListItemViewModel.getFilter().getValue();
                        filterMap.remove(tag.getFilterKey());
                        mFairSearchProductListItemViewModel.setFilter(filterMap);
                    } else if (mSearchType == SearchType.FAIR_EXHIBITOR_SUPPLIER) {
                        Map<String, FairSearchFilterChild> filterMap = mFairSearchExhibitorListItemViewModel.getFilter().getValue();
                        filterMap.remove(tag.getFilterKey());
                        mFairSearchExhibitorListItemViewModel.setFilter(filterMap);
                    }
                }
            }
        });
    }

    /**
     * Form encoding with UTF-8, so "red shoes" becomes "red+shoes"; the raw text is returned if
     * the charset is refused.
     */
    private String encoderUrlWithSpace(String pString) {
        try {
            return URLEncoder.encode(pString, "UTF-8");
        } catch (UnsupportedEncodingException pE) {
            pE.printStackTrace();
            return pString;
        }
    }


    /**
     * Reloads the stored list, then either refreshes the timestamp of a matching keyword, keeping
     * its id, or appends a new entry without an id. searchType is 0 for product types and 1 for
     * the others. Matching compares text only, so the same keyword from the other tab replaces its
     * entry and takes the current type.
     */
    private void saveRecentSearchKeyWordToDatabase(String pKeyword) {
        mUserSearchKeyBeanList = userSearchDatabaseHelper.getUserResearchList();
        Integer searchType = (mSearchType == SearchType.HOME_PRODUCT || mSearchType == SearchType.FAIR_PRODUCT) ? 0 : 1;
        Boolean isUpdate = false;
        Long currentTimeMillis = System.currentTimeMillis();
        DORBEFENUserSearchKeyBean mKeyBean;
        for (int i = 0; i < mUserSearchKeyBeanList.size(); i++) {
            if (mUserSearchKeyBeanList.get(i).getSearchKey().equals(pKeyword)) {
                isUpdate = true;
                mKeyBean = new DORBEFENUserSearchKeyBean(mUserSearchKeyBeanList.get(i).getId(), currentTimeMillis, pKeyword, DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode(), searchType, null, null);
                mUserSearchKeyBeanList.set(i, mKeyBean);
                break;
            }
        }
        if (!isUpdate) {
            mKeyBean = new DORBEFENUserSearchKeyBean(null, currentTimeMillis, pKeyword, DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode(), searchType, null, null);
            mUserSearchKeyBeanList.add(mKeyBean);
        }
        // Sorts newest first by search date, so the cut below keeps the most recent keywords.
        Collections.sort(mUserSearchKeyBeanList, new Comparator<DORBEFENUserSearchKeyBean>() {
            @Override
            public int compare(DORBEFENUserSearchKeyBean o1, DORBEFENUserSearchKeyBean o2) {
                return o2.getKeySearchDate().compareTo(o1.getKeySearchDate());
            }
        });

        // At ten or more entries the table is emptied and the list cut to the ten newest before
        // being written back; with 12 entries indices 11 and 10 go. Removing from the end keeps
        // the lower indices in place during the loop.
        int size = mUserSearchKeyBeanList.size();
        if (size >= ALLOWED_RECENT_TAG) {
            userSearchDatabaseHelper.deleteAllKeys();
            for (int i = size - 1; i >= ALLOWED_RECENT_TAG; i--) {
                mUserSearchKeyBeanList.remove(i);
            }
        }
        try {
            userSearchDatabaseHelper.addOrUpdateUserSearchKeyList(mUserSearchKeyBeanList);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Builds the home result URL with the encoded keyword for companies or products; fair types
     * get an empty string.
     */
    private String constructRecentSearchUrl(String keyword) {
        String mEncoderKeyword = encoderUrlWithSpace(keyword);
        if (mSearchType == SearchType.HOME_COMPANY) {
            return String.format(ContentStore.COMPANYPREURL, "en", mEncoderKeyword);
        } else if (mSearchType == SearchType.HOME_PRODUCT) {
            return String.format(ContentStore.PRODUCTPREULR, "en", mEncoderKeyword);
        }
        return "";
    }

    /**
     * Opens the search result activity with the URL and puts this fragment back on the tag section
     * for when the user returns.
     */
    private void openSearchActionInWebView(String pUrl) {
        Intent mIntent = new Intent(getContext(), DORBEFENFairUserSearchResultActivity.class);
        mIntent.putExtra("searchUrl", pUrl);
        startActivity(mIntent);
        showOrHideViews(ShowViewType.TAG_SECTION);
    }

    /**
     * Shows the recent area only when keywords are stored, then starts the popular and category
     * fetches for the current context; those fetches show their own areas when replies arrive.
     */
    private void setUpTagSection() {
        if (getRecentTagList() == null || getRecentTagList().size() == 0) {
            mBinding.hktdcfairRecentSearchArea.setVisibility(View.GONE);
        } else {
            mBinding.hktdcfairRecentTagviewGroup.setTags(getRecentTagList());
            mBinding.hktdcfairRecentSearchArea.setVisibility(View.VISIBLE);
        }
        if (mSearchType == SearchType.HOME_COMPANY || mSearchType == SearchType.HOME_PRODUCT) {
            // popularKeywords
            homePopularKeywords();
        } else {
            // popular keywords and top categories of the fair
            siteConfigCallback();
        }

    }

    /**
     * Records the pane first, since showOrHideFilterIcon reads mShowViewType. The tag section
     * focuses the box with the cursor at the end; each result pane hides the keyboard and clears
     * focus so the filter icon can appear.
     */
    private void showOrHideViews(ShowViewType pShowViewType) {
        mShowViewType = pShowViewType;
        if (pShowViewType == ShowViewType.TAG_SECTION) {
            mBinding.hktdcfairUserSearchProductAndCompanyScrollview.setVisibility(View.VISIBLE);
            mBinding.hktdcfairSearchNoResultFrameLayout.setVisibility(View.GONE);
            mBinding.hktdcfairFairSearchExhibitorResultListFrameLayout.setVisibility(View.GONE);
            mBinding.hktdcfairFairSearchProductResultListFrameLayout.setVisibility(View.GONE);
            mSearchEditText.setSelection(mSearchEditText.getText().length());
            mSearchEditText.requestFocus();
            showOrHideFilterIcon();
        } else if (pShowViewType == ShowViewType.EXHIBITOR_SEARCH_LIST) {
            showKeyboard(View.GONE);
            mBinding.hktdcfairUserSearchProductAndCompanyScrollview.setVisibility(View.GONE);
            mBinding.hktdcfairSearchNoResultFrameLayout.setVisibility(View.GONE);
            mBinding.hktdcfairFairSearchExhibitorResultListFrameLayout.setVisibility(View.VISIBLE);
            mBinding.hktdcfairFairSearchProductResultListFrameLayout.setVisibility(View.GONE);
            mSearchEditText.clearFocus();
            showOrHideFilterIcon();
        } else if (pShowViewType == ShowViewType.PRODUCT_SEARCH_LIST) {
            showKeyboard(View.GONE);
            mBinding.hktdcfairUserSearchProductAndCompanyScrollview.setVisibility(View.GONE);
            mBinding.hktdcfairSearchNoResultFrameLayout.setVisibility(View.GONE);
            mBinding.hktdcfairFairSearchExhibitorResultListFrameLayout.setVisibility(View.GONE);
            mBinding.hktdcfairFairSearchProductResultListFrameLayout.setVisibility(View.VISIBLE);
            mSearchEditText.clearFocus();
            showOrHideFilterIcon();
        } else if (pShowViewType == ShowViewType.NO_RESULT) {
            showKeyboard(View.GONE);
            mBinding.hktdcfairUserSearchProductAndCompanyScrollview.setVisibility(View.GONE);
            mBinding.hktdcfairSearchNoResultFrameLayout.setVisibility(View.VISIBLE);
            mBinding.hktdcfairFairSearchExhibitorResultListFrameLayout.setVisibility(View.GONE);
            mBinding.hktdcfairFairSearchProductResultListFrameLayout.setVisibility(View.GONE);
            mSearchEditText.clearFocus();
            showOrHideFilterIcon();
        }

    }


    /**
     * VISIBLE toggles the soft input; GONE hides it through the window of the focused view. A
     * missing activity or focused view throws a NullPointerException that is caught and logged,
     * leaving the keyboard as it was.
     */
    private void showKeyboard(int pVisibility) {
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mInputMethodManager != null) {
                if (pVisibility == View.VISIBLE) {
                    mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else if (pVisibility == View.GONE) {
                    mInputMethodManager.hideSoftInputFromWindow((((Activity) getContext()).getCurrentFocus()).getWindowToken(), 0);
                }
            }

        } catch (NullPointerException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Builds the click event name from the type and an optional label and sends the matching
     * custom event; fair types also send the screen view and store the screen names and keyword
     * the result observers send later. A null label falls back to the tab name, so a typed home
     * company search sends "Search_Home_Companies_Companies", and a recent fair product search for
     * fair F1 in year Y1 sends "Search_TradeFairs_F1_Y1_Products_RecentSearches".
     */
    private void sendGaClickEventTrack(String eventLabel,String keyword) {
        String gaEventActionName = "Search";
        if (mSearchType == SearchType.HOME_COMPANY) {
            gaEventActionName += "_Home_Companies";
            eventLabel = (eventLabel != null) ? eventLabel : "Companies";
            tealiumHomeSearchEventTrack(keyword,eventLabel);
        } else if (mSearchType == SearchType.HOME_PRODUCT) {
            gaEventActionName += "_Home_Products";
            eventLabel = (eventLabel != null) ? eventLabel : "Products";
            tealiumHomeSearchEventTrack(keyword,eventLabel);
        } else if (mSearchType == SearchType.FAIR_PRODUCT) {
            sendGaScreenName(R.string.hktdcfair_ga_screen_search_search_result_product);
            gaEventActionName = "Search_TradeFairs_" + mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear() + "_Products";
            mTealiumScreenNameFirebase = String.format(getString(R.string.tealium_screen_search_result_product),mFairData.getFairCode(), mFairData.getComingFiscalyear());
            mTealiumScreenName = "Exhibition_Search_SearchResultProduct";
            mTealiumSearchKeyword = keyword;
            eventLabel = (eventLabel != null) ? eventLabel : "Products";
            tealiumFairSearchEventTrack(mTealiumSearchKeyword,eventLabel);
        } else if (mSearchType == SearchType.FAIR_EXHIBITOR_SUPPLIER) {
            sendGaScreenName(R.string.hktdcfair_ga_screen_search_search_result_exhibitor);
            gaEventActionName = "Search_TradeFairs_" + mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear() + "_Exhibitors";
            mTealiumScreenNameFirebase = String.format("Exhibitions_%1$s_%2$s_Search_SearchResultExhibitor",mFairData.getFairCode(), mFairData.getComingFiscalyear());
            mTealiumScreenName = "Exhibition_Search_SearchResultExhibitor";
            mTealiumSearchKeyword = keyword;
            eventLabel = (eventLabel != null) ? eventLabel : "Exhibitors";
            tealiumFairSearchEventTrack(mTealiumSearchKeyword,eventLabel);
        }
        // eventLabel is null here only when mSearchType is null, in which case the plain "Search"
        // action is sent.
        DORBEFENFairAnalyticsUtils.sendClickEventOnSearchPage((eventLabel != null) ? gaEventActionName + "_" + eventLabel : gaEventActionName, keyword);

    }

    /**
     * Home search event: a type map with the keyword, then names built from the label and keyword
     * under the category Search.
     */
    private void tealiumHomeSearchEventTrack(String keyword,String eventLabel) {
        TealiumEventSender mTealiumEventSender = new TealiumEventSender(getContext());
        HashMap<String, String> mParams = TealiumEventSender.getTypeMap("Home_Search", "search", "Home");
        mParams.put("search_keyword", keyword);
        mTealiumEventSender.addExtraData(mParams);

        mTealiumEventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames(eventLabel, keyword, "Search"));
        mTealiumEventSender.sendTrackData("mpapp_search");
    }

    /**
     * Fair search event with fair code, coming fiscal year and keyword. Only the TopCategories
     * label keeps its category and the keyword; any other label switches the category to Search
     * and sends the label in the keyword slot, so a RecentSearches click sends RecentSearches
     * twice.
     */
    private void tealiumFairSearchEventTrack(String keyword,String eventLabel) {
        TealiumEventSender mTealiumEventSender = new TealiumEventSender(getContext());
        mTealiumEventSender.addExtraData(
                TealiumEventSender.getExhibitionContainFairCodeYearSearchTypeMap("Exhibition_Search", mFairData.getFairCode() , mFairData.getComingFiscalyear(), keyword));

        String linkName = mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear();
        String linkCategory = "TopCategories";
        if (!eventLabel.equals(linkCategory)) {
            linkCategory = "Search";
            keyword = eventLabel;
        }
        mTealiumEventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames(eventLabel, linkName, linkCategory, keyword));
        mTealiumEventSender.sendTrackData("mpapp_search");
    }

    /**
     * Action prefix shared by detail clicks and filter sheets, for example
     * "Search_TradeFairs_F1_Y1".
     */
    private String getGAActionString() {
        return "Search_TradeFairs_" + mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear();
    }

    /**
     * Appends a suffix such as "_ProductDetails" to that prefix and sends it with the keyword or
     * id.
     */
    private void sendSearchGaClickEventTrack(String pGaSuffix, String pKeyword) {
        DORBEFENFairAnalyticsUtils.sendClickEventOnSearchPage(getGAActionString() + pGaSuffix, pKeyword);
    }

    /**
     * Wraps a keyword and an optional category tag with the current fair code into a SearchItem.
     */
    private void searchFairProduct(String pKeyword, Tag pTag) {
        searchFairProduct(new SearchItem(pKeyword, pTag, mFairData.getFairCode()));
    }

    private void searchFairExhibitor(String pKeyword, Tag pTag) {
        searchFairExhibitor(new SearchItem(pKeyword, pTag, mFairData.getFairCode()));
    }

    /**
     * A search equal to the current item keeps it and marks it not renewed; a different one
     * replaces it, marks it renewed and empties the exhibitor list so that tab searches again. The
     * product filter map is cleared in place before the query, so each search starts without
     * filters.
     */
    private void searchFairProduct(SearchItem searchItem) {

        if (getSearchItem() != null && getSearchItem().equals(searchItem)) {

            getSearchItem().setRenewed(false);
        } else {
            setSearchItem(searchItem);
            getSearchItem().setRenewed(true);
            mDORBEFENFairSearchExhibitorListAdaptor.submitList(null);
        }

        Map<String, FairSearchFilterChild> filterMap = mFairSearchProductListItemViewModel.getFilter().getValue();

        if(filterMap != null) {
            filterMap.clear();
            mFairSearchProductListItemViewModel.setFilter(filterMap);
        }

        // From here on, back press and tab clicks treat the fragment as showing results.
        mIsSearchMode = true;

        // Clear old result
        mBinding.hktdcfairSearchResultRefreshLayout.setRefreshing(true);
        // Old results, observers and the count label are cleared before the new query starts.
        mDORBEFENFairSearchProductListAdaptor.submitList(null);
        mFairSearchProductListItemViewModel.getSearchResult().removeObservers(this);
        mFairSearchProductListItemViewModel.getNumberOfResult().removeObservers(this);
        mBinding.hktdcfairSearchProductResultFound.setText(null);

        // Category searches send only the category id; keyword searches send only the keyword.
        if (mSearchItem.getTopCategoryTag() != null) {
            mSearchParam.setQ(null);
            mSearchParam.setDfcid(getSearchItem().getTopCategoryTag().getDfcId());
            mFairSearchProductListItemViewModel.search(mSearchParam, mFairData.getFairCode(), mFairSearchProductListItemViewModel.getFilter().getValue());
        } else {
            mSearchParam.setQ(getSearchItem().getSearchKey());
            mSearchParam.setDfcid(null);
            mFairSearchProductListItemViewModel.search(mSearchParam, mFairData.getFairCode(), mFairSearchProductListItemViewModel.getFilter().getValue());
        }

        mFairSearchProductListItemViewModel.getSearchResult().observe(this, mObserver);
        // The count label stays hidden until the new count observer sees a value above zero.
        mBinding.hktdcfairSearchProductResultFound.setVisibility(View.GONE);
        mFairSearchProductListItemViewModel.getNumberOfResult().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer pInteger) {
                if (pInteger != null && pInteger > 0) {
                    String text = String.format("%,d", pInteger) + " " + getString(R.string.text_search_page_result_num_results_are_found);
                    mBinding.hktdcfairSearchProductResultFound.setText(text);
                    mBinding.hktdcfairSearchProductResultFound.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Mirrors searchFairProduct for exhibitors, except that a category search runs no query and
     * shows the no-result pane, and the keyword query goes through querySearch with the item's key
     * and fair code.
     */
    private void searchFairExhibitor(SearchItem searchItem) {
        if (getSearchItem() != null && getSearchItem().equals(searchItem)) {
            getSearchItem().setRenewed(false);
        } else {
            setSearchItem(searchItem);
            getSearchItem().setRenewed(true);
            mDORBEFENFairSearchProductListAdaptor.submitList(null);
        }


        Map<String, FairSearchFilterChild> filterMap = mFairSearchExhibitorListItemViewModel.getFilter().getValue();

        if(filterMap != null) {
            filterMap.clear();
            mFairSearchExhibitorListItemViewModel.setFilter(filterMap);
        }

        mIsSearchMode = true;

        // Clear old result
        mBinding.hktdcfairSearchExhibitorResultRefreshLayout.setRefreshing(true);
        mDORBEFENFairSearchExhibitorListAdaptor.submitList(null);
        mFairSearchExhibitorListItemViewModel.getSearchResult().removeObservers(this);
        mFairSearchExhibitorListItemViewModel.getNumberOfResult().removeObservers(this);
        mBinding.hktdcfairSearchExhibitorResultFound.setText(null);


        if (getSearchItem().getTopCategoryTag() != null) {

            showOrHideViews(ShowViewType.NO_RESULT);

        } else {
            mSearchParam.setQ(getSearchItem().getSearchKey());
            mSearchParam.setDfcid(null);
            mFairSearchExhibitorListItemViewModel.querySearch(getSearchItem().getSearchKey(), getSearchItem().getFairCode());
        }

        mFairSearchExhibitorListItemViewModel.getSearchResult().observe(this, mExhibitorObserver);
        mBinding.hktdcfairSearchExhibitorResultFound.setVisibility(View.GONE);
        mFairSearchExhibitorListItemViewModel.getNumberOfResult().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer pInteger) {
                if (pInteger != null && pInteger > 0) {
                    String text = String.format("%,d", pInteger) + " " + getString(R.string.text_search_page_result_num_results_are_found);
                    mBinding.hktdcfairSearchExhibitorResultFound.setText(text);
                    mBinding.hktdcfairSearchExhibitorResultFound.setVisibility(View.VISIBLE);
                }
            }
        });
        // Adding the same observer again for the same owner has no further effect in LiveData, so
        // repeated searches leave one filter observer.
        mFairSearchExhibitorListItemViewModel.getFilter().observe(this, mExhibitorFilterObserver);
    }

    /**
     * Adds the detail fragment on top of this one and tracks the product id.
     */
    private void launchFairProductDetail(ProductItem pProductItem) {
        addToFragment(DORBEFENFairTradeFairProductDetailFragment.newInstance(pProductItem, mFairData, true));
        sendSearchGaClickEventTrack("_ProductDetails", pProductItem.getProductId().toString());
    }

    /**
     * A company that is a supplier but not an exhibitor is tracked as "S_" plus its id; every
     * other combination, such as supplier and exhibitor at once, gets "E_".
     */
    private void launchFairExhibitorDetail(Company pExhibitoryCompanyItem) {
        addToFragment(FairExhibitorDetailFragment.newInstance(mFairData, pExhibitoryCompanyItem, true));
        if (pExhibitoryCompanyItem.getIsSupplier().equals(Company.IsSupplierEnum.Y) && pExhibitoryCompanyItem.getIsExhibitor().equals(Company.IsExhibitorEnum.N)) {
            sendSearchGaClickEventTrack("_Exhibitors_ExhibitorDetails", "S_" + pExhibitoryCompanyItem.getId());
        } else {
            sendSearchGaClickEventTrack("_Exhibitors_ExhibitorDetails", "E_" + pExhibitoryCompanyItem.getId());
        }
    }

    @Override
    public void onProductListItemClick(ProductItem pProductItem) {
        // List taps do nothing offline apart from the toast shown by the check.
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }
        FairSearchProductBean bean = new FairSearchProductBean();
        bean.setCompanyIdUrn(pProductItem.getCompanyIdUrn());
        bean.setFairSymbol(pProductItem.getFairSymbol());
        bean.setProductIdUrn(pProductItem.getProductIdUrn());
        bean.setProductId(pProductItem.getProductId());
        bean.setProductName(pProductItem.getName());

        launchFairProductDetail(pProductItem);
    }

    @Override
    public void onExhibitorListItemClick(Company pExhibitoryCompanyItem) {
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }
        launchFairExhibitorDetail(pExhibitoryCompanyItem);
    }

    /**
     * With results loaded but the tag section showing, back leaves the screen; with a result pane
     * showing, back returns to the tag section and ends search mode; outside search mode back
     * leaves the screen. Afterwards the keyboard is raised when the clear button is visible, which
     * the focus listener sets only when the box has text and focus.
     */
    @Override
    public void onBackPressed() {
        if (mIsSearchMode && mBinding.hktdcfairUserSearchProductAndCompanyScrollview.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else if (mIsSearchMode) {
            // leave the result list and return to the tag section
            showOrHideViews(ShowViewType.TAG_SECTION);
            mIsSearchMode = false;
        } else {
            super.onBackPressed();
        }
        if (clearTextButton.getVisibility() == View.VISIBLE) {
            showKeyboard(View.VISIBLE);
        }
    }

    private Drawable getCheckedDrawable() {
        return getResources().getDrawable(R.drawable.bottom_line_color_orange);
    }

    private Drawable getUnCheckedDrawable() {
        return getResources().getDrawable(R.drawable.hktdcfair_dropdown_spinner_background);
    }

    public int getWhiteTextColor() {
        return getResources().getColor(R.color.hktdcfair_white);
    }


    public int getCheckedTextColor() {
        return getResources().getColor(R.color.hktdcfair_orange_text_color);
    }

    public int getUnCheckTextColor() {
        return getResources().getColor(R.color.hktdcfair_warm_grey);
    }

    /**
     * The home context uses the companies hint; the fair context uses the exhibitors and suppliers
     * hint.
     */
    public int getExhibitorsStringId() {
        return (mSearchType == SearchType.HOME_PRODUCT || mSearchType == SearchType.HOME_COMPANY) ? R.string.text_hint_searchbar_companies : R.string.text_hint_searchbar_exhibitors_suppliers;
    }

    /**
     * Opens or closes the filter sheet for the visible result list: the first time it is shown as
     * a dialog with tag "Filter", later through a transaction, and when visible it is closed by
     * popping the back stack. The tag section and the no-result pane open nothing.
     */
    private void toggleFilterFragment() {
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        mTransaction.setCustomAnimations(R.anim.hktdcfair_slide_in_right_dorbefen_transition,
                R.anim.hktdcfair_slide_out_left_dorbefen_transition,
                R.anim.hktdcfair_slide_in_left_dorbefen_transition,
                R.anim.hktdcfair_slide_out_right_dorbefen_transition);

        // The sheet is put in search mode with an action of the prefix plus "_Products_Filter" and
        // an empty label.
        if (mShowViewType == ShowViewType.PRODUCT_SEARCH_LIST) {
            mProductFilterFragment.setmIsSearch(true);
            mProductFilterFragment.setGAActionName(getGAActionString() + "_Products_Filter");
            mProductFilterFragment.setGALabel("");
            if (!mProductFilterFragment.isVisible()) {
                if (!mProductFilterFragment.isAdded()) {
                    mProductFilterFragment.show(mFragmentManager, "Filter");
                } else {
                    mTransaction.show(mProductFilterFragment).commit();
                }
            } else {
                mFragmentManager.popBackStack();
            }
        } else if (mShowViewType == ShowViewType.EXHIBITOR_SEARCH_LIST) {
            mExhibitorFragment.setmIsSearch(true);
            mExhibitorFragment.setGAActionName(getGAActionString() + "_Exhibitors_Filter");
            mExhibitorFragment.setGALabel("");
            if (!mExhibitorFragment.isVisible()) {
                if (!mExhibitorFragment.isAdded()) {
                    mExhibitorFragment.show(mFragmentManager, "Filter");
                } else {
                    mTransaction.show(mExhibitorFragment).commit();
                }
            } else {
                mFragmentManager.popBackStack();
            }
        }

    }

    /**
     * While the search box has focus the filter icon is hidden. Otherwise the icon and filter tags
     * follow the visible pane, the no-result pane choosing products or exhibitors by type, and in
     * the tag section the icon is left as it is.
     */
    private void showOrHideFilterIcon() {


        if (!mSearchEditText.isFocused()) {
            if (mShowViewType == ShowViewType.PRODUCT_SEARCH_LIST) {
                filterProductUpdate();
            } else if (mShowViewType == ShowViewType.EXHIBITOR_SEARCH_LIST) {
                filterExhibitorUpdate();
            } else if (mShowViewType == ShowViewType.NO_RESULT && mSearchType == SearchType.FAIR_PRODUCT) {
                filterProductUpdate();
            } else if (mShowViewType == ShowViewType.NO_RESULT && mSearchType == SearchType.FAIR_EXHIBITOR_SUPPLIER) {
                filterExhibitorUpdate();
            }
            clearTextButton.setVisibility(View.GONE);
        } else {
            mFilterImage.setVisibility(View.GONE);
        }
    }

    /**
     * Turns each filter entry into an orange tag keyed by its map key. Display text is cut when
     * the converted value has 20 or more characters: a 25-character value becomes its first 16
     * characters plus "...", 19 in all.
     */
    @NonNull
    private List<Tag> getProductFilterKeywordsTagList(Map<String, FairSearchFilterChild> pFairSearchFilterChildMap) {

        List<Tag> mTagList = new ArrayList<>();
        Set<Map.Entry<String, FairSearchFilterChild>> mEntries = pFairSearchFilterChildMap.entrySet();
        for (Map.Entry<String, FairSearchFilterChild> mEntry : mEntries) {
            Tag mTag = new Tag();
            String key = mEntry.getKey();
            FairSearchFilterChild value = mEntry.getValue();
            String tagViewValue = value.getConverted().length() < 20 ? value.getConverted() : value.getConverted().substring(0, 16) + "...";
            mTag.setText(tagViewValue);
            mTag.setFilterKey(key);
            mTag.setFilterValue(value.getName());
            mTag.setTagTextColor(getResources().getColor(R.color.hktdcfair_white));
            mTag.setmBackgroundColor(getResources().getColor(R.color.hktdcfair_orange_text_color));
            mTag.setmBorderColor(getResources().getColor(R.color.hktdcfair_orange_text_color));
            mTag.setmTagVerticalPadding(3);
            mTag.setTagTextSize(14);
            mTagList.add(mTag);
        }

        return mTagList;
    }

    /**
     * The two checks cover a missing or empty map and a non-empty one; either way the icon is made
     * visible afterwards.
     */
    void filterProductUpdate() {
        Map<String, FairSearchFilterChild> filterMap = mFairSearchProductListItemViewModel.getFilter().getValue();
        if (filterMap == null || filterMap.size() < 1) {
            mFilterImage.setImageResource(R.drawable.btn_filter_fairsearch);
            mBinding.hktdcfairSearchProductFilterKeywordsArea.setVisibility(View.GONE);
        }
        if (filterMap != null && filterMap.size() >= 1) {
            mFilterImage.setImageResource(R.drawable.btn_filter_selected_fairsearch);
            mBinding.hktdcfairSearchProductFilterKeywordsArea.setVisibility(View.VISIBLE);
            mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.setTags(getProductFilterKeywordsTagList(filterMap));
        }
        mFilterImage.setVisibility(View.VISIBLE);
    }

    /**
     * Exhibitor counterpart of filterProductUpdate, reading the exhibitor filter map and tag area.
     */
    void filterExhibitorUpdate() {
        Map<String, FairSearchFilterChild> filterMap = mFairSearchExhibitorListItemViewModel.getFilter().getValue();
        if (filterMap == null || filterMap.size() < 1) {
            mFilterImage.setImageResource(R.drawable.btn_filter_fairsearch);
            mBinding.hktdcfairSearchExhibitorFilterKeywordsArea.setVisibility(View.GONE);
        }
        if (filterMap != null && filterMap.size() >= 1) {
            mFilterImage.setImageResource(R.drawable.btn_filter_selected_fairsearch);
            mBinding.hktdcfairSearchExhibitorFilterKeywordsArea.setVisibility(View.VISIBLE);
            mBinding.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup.setTags(getProductFilterKeywordsTagList(filterMap));
        }
        mFilterImage.setVisibility(View.VISIBLE);
    }

    /**
     * The string resource is formatted with the fair code and coming fiscal year to give the
     * screen name sent to the logger.
     */
    private void sendGaScreenName(int pResId) {
        String screenName = String.format(getString(pResId, mFairData.getFairCode(), mFairData.getComingFiscalyear()));
        AnalyticLogger.gaOpenScreenWithScreenName(screenName);
    }

    /**
     * Identity of the last fair search: keyword, optional top category tag and fair code.
     * isRenewed tells the tab handlers whether the current item replaced a different one, so the
     * other tab's list must be fetched again.
     */
    private class SearchItem {
        private String searchKey;
        private Tag topCategoryTag;
        private String fairCode;
        private Boolean isRenewed = false;

        SearchItem(String keyword, Tag pTag, String fairCode) {
            this.searchKey = keyword;
            this.topCategoryTag = pTag;
            this.fairCode = fairCode;
        }

        /**
         * A null keyword reads as empty, so the query and tracking code always get text.
         */
        String getSearchKey() {
            return searchKey == null ? "" : searchKey;
        }

        Tag getTopCategoryTag() {
            return topCategoryTag;
        }

        public String getFairCode() {
            return fairCode == null ? "" : fairCode;
        }

        void setRenewed(Boolean pRenewed) {
            this.isRenewed = pRenewed;
        }

        @Override
        public boolean equals(Object pOther) {
            SearchItem otherSearchItem = (SearchItem) pOther;
            // A null tag on this item matches only a null tag on the other item. A non-null tag must
            // equal the other's tag.
            return (searchKey.equals(otherSearchItem.searchKey) && (this.topCategoryTag == null ? otherSearchItem.topCategoryTag == null : this.topCategoryTag.equals(otherSearchItem.topCategoryTag)) && fairCode.equals(otherSearchItem.fairCode));
        }
    }

    public SearchItem getSearchItem() {
        return mSearchItem;
    }

    public void setSearchItem(SearchItem pSearchItem) {
        this.mSearchItem = pSearchItem;
    }
    /**
     * Current search item; null until the first fair search sets it.
     */
    private SearchItem mSearchItem;
}
