/*
 * Shows one trade fair's exhibitors in a sticky-header list, filtered by a dropdown into all,
 * bookmarked, or selected countries. Each filter runs a Callable on a background thread through
 * DORBEFENFairThreadHelper, and the shared mUpdateListTask posts the result back to sort it,
 * refill mExhibitorsList (the adapter's own backing list) and toggle the empty hint. onCreate must
 * run initData and then initThreadTasks before any load happens. onStart either schedules a full
 * reload or refreshes only the row last opened. The country filter opens a pop-over whose choice
 * comes back through onActivityResult.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.exhibitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairListCountryFilterFragment;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairBookmarkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.thread.DORBEFENFairThreadHelper;
import com.dorbefen.hktdcfair.view.dropdownlist.DORBEFENFairDropdownSpinner;
import com.dorbefen.hktdcfair.view.dropdownlist.adapter.DORBEFENFairSimpleDropdownListAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DORBEFENFairTradeFairsExhibitorListFragment extends DORBEFENFairNavigationBaseFragment implements AdapterView.OnItemClickListener, DORBEFENFairTradeFairsExhibitorListViewAdapter.ListViewCellInteractionListener {


    public static final String ARGS_FAIR_DATA = "ARGS_FAIR_DATA";
    /**
     * Request code given to the country filter pop-over; onActivityResult only acts on results
     * carrying this code.
     */
    private static final int LISTFITER_FRAGMENT_REQUEST_CODE = 100;
    /**
     * Target request code for the detail screen; the row refresh after returning from it happens
     * in onStart through mExhibitorSelectPosition.
     */
    private static final int EXHIBITOR_DETAIL_FRAGMENT_REQUEST_CODE = 101;

    public static final String PAGE_TRADEFAIR_EXHIBITOR_LIST = "PAGE_TRADEFAIR_EXHIBITOR_LIST";

    /**
     * Show all exhibitors
     */
    public static final int FILTER_SELECT_ALL_ITEM = 0;

    /**
     * Show bookmarked exhibitors
     */
    public static final int FILTER_SELECT_BOOKMARK_ITEM = 1;

    /**
     * Show exhibitors for selected countries
     */
    public static final int FILTER_SELECT_COUNTRY_ITEM = 2;

    /**
     * Sentinel for mExhibitorSelectPosition meaning no row has been opened, so onStart refreshes
     * nothing.
     */
    private static final int ITEM_NO_SELECTED = -1;

    private DORBEFENFairDropdownSpinner mExhibitorListSpinner;
    private StickyListHeadersListView mExhibitorListView;

    private DORBEFENFairFairData mFairData;
    /**
     * Same list instance the adapter wraps, so clearing or filling it changes the rows shown once
     * notifyDataSetChanged is called.
     */
    private List<DORBEFENFairExhibitorBean> mExhibitorsList;
    private DORBEFENFairTradeFairsExhibitorListViewAdapter mExhibitorsListViewAdapter;
    private DORBEFENFairSimpleDropdownListAdapter mFairListSpinnerAdapter;
    private TextView mExhibitorEmptyHintTextView;

    /**
     * Country ids last chosen; the country Callable reads it on the background thread, and it is
     * passed to the filter pop-over as the preselection.
     */
    private List<Integer> mSelectedCountryIdList;
    /**
     * Country codes present among this fair's exhibitors, most exhibitors first; null until the
     * first all-exhibitors load fills it.
     */
    private List<Integer> mCountryCodeList;
    /**
     * Position of the last tapped row, refreshed from the database when the fragment starts again.
     */
    private int mExhibitorSelectPosition;

    /**
     * True on first start and after opening search, so the next onStart reloads the whole list
     * instead of one row.
     */
    private boolean mShouldReloadAllData;

    private Runnable mLoadRunnable;
    private Handler mLoadHandler;

    private Callable<List<DORBEFENFairExhibitorBean>> mLoadAllExhibitorsTask;
    private Callable<List<DORBEFENFairExhibitorBean>> mLoadBookmarkedExhibitors;
    private Callable<List<DORBEFENFairExhibitorBean>> mLoadExhibitorsByCountryFilter;
    private DORBEFENFairThreadHelper.PostRunnable<List<DORBEFENFairExhibitorBean>> mUpdateListTask;

    /**
     * The fair data travels in the arguments bundle and is read back in initData.
     */
    public static DORBEFENFairTradeFairsExhibitorListFragment newInstance(DORBEFENFairFairData fairData) {
        DORBEFENFairTradeFairsExhibitorListFragment instance = new DORBEFENFairTradeFairsExhibitorListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_FAIR_DATA, fairData);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_tradefair;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_tradefairs_exhibitorslist;
    }

    /**
     * Appends the formatted fiscal year to the title resource when fair data is present.
     */
    @Override
    protected String getDefaultFragmentTitle() {
        String defaultTitle = getResources().getString(R.string.title_hktdcfair_tradefairs_exhibitor_list_fragment);
        if (mFairData != null) {
            String fairTitle = mFairData.getFormattedFiscalYearForView();
            defaultTitle += fairTitle;
        }
        return defaultTitle;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {
        ImageButton searchButton = (ImageButton) toolBarView.findViewById(R.id.hktdcfair_navbar_search);
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returning from search reloads the whole list rather than refreshing a single
                    // row.
                    mShouldReloadAllData = true;
                    pushToFragment(DORBEFENFairSearchExhibitorsFragment.newInstance(mFairData));
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initThreadTasks();
        // Needs mFairData from initData; the format fills the analytics screen name with the fair
        // code and fiscal year.
        enableScreenTracking(String.format(getString(R.string.hktdcfair_analytics_screen_tradefair_fair_exhibitors), mFairData.getFairCode(), mFairData.getFiscalyear()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
    }

    /**
     * Cancel puts the spinner back on its previous selection; OK with a country list clears the
     * rows at once so stale entries vanish while the country query runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LISTFITER_FRAGMENT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                mExhibitorListSpinner.setSelection(mExhibitorListSpinner.getLastSelection());
            } else if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<Integer> countryList = data.getIntegerArrayListExtra("key");
                    if (countryList != null) {
                        mExhibitorsList.clear();
                        mExhibitorsListViewAdapter.notifyDataSetChanged();
                        loadExhibitorsListDataByCountries(countryList);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mShouldReloadAllData) {
            // The load is delayed by the navigation animation duration, so it starts once the
            // transition has run.
            mLoadHandler.postDelayed(mLoadRunnable, getResources().getInteger(R.integer.navigation_animation_duration));
            mShouldReloadAllData = false;
        } else {
            // Otherwise only the row opened last is re-read, since its bookmark state may have
            // changed on the detail screen.
            updateExhibitorDataAtPosition(mExhibitorSelectPosition);
        }
    }

    /**
     * Runs in onCreate before any view exists; the adapter is created here around mExhibitorsList.
     */
    private void initData() {
        mShouldReloadAllData = true;
        mExhibitorSelectPosition = ITEM_NO_SELECTED;
        mFairData = getArguments().getParcelable(ARGS_FAIR_DATA);
        mExhibitorsList = new ArrayList<>();
        mSelectedCountryIdList = new ArrayList<>();
        mExhibitorsListViewAdapter = new DORBEFENFairTradeFairsExhibitorListViewAdapter(getContext(), R.layout.listcell_hktdcfair_tradefairs_exhibitorlist, mExhibitorsList, this);
        mFairListSpinnerAdapter = new DORBEFENFairSimpleDropdownListAdapter(getContext(), R.layout.spinner_hktdcfair_chooselist, R.array.hktdcfair_exhibitorslist_spinner_list);
    }

    private void initThreadTasks() {
        mLoadHandler = new Handler();
        // Re-applies the current filter: the country filter reruns directly with the stored ids so
        // the pop-over is not reopened, while other selections re-fire the spinner event into
        // SpinnerItemSelectedListener. Nothing loads if the views are not bound yet.
        mLoadRunnable = new Runnable() {
            @Override
            public void run() {
                if (mExhibitorListSpinner != null) {
                    if (mExhibitorListSpinner.getCurrentSelection() == FILTER_SELECT_COUNTRY_ITEM) {
                        loadExhibitorsListDataByCountries(mSelectedCountryIdList);
                    } else {
                        mExhibitorListSpinner.triggerSelectionEvent(mExhibitorListSpinner.getCurrentSelection());
                    }
                }
            }
        };

        // Besides the fair's exhibitors, the first run also derives the country list, which is
        // then kept for the fragment's life.
        mLoadAllExhibitorsTask = new Callable<List<DORBEFENFairExhibitorBean>>() {
            @Override
            public List<DORBEFENFairExhibitorBean> call() throws Exception {
                List<DORBEFENFairExhibitorBean> newList = DORBEFENFairTradeFairDatabaseHelper.getHelper(getContext()).queryForExhibitorsForFair(mFairData.getIdentifier());
                if (mCountryCodeList == null) {
                    mCountryCodeList = loadCountryListFromExhibitors(newList);
                }
                return newList;
            }
        };

        mLoadBookmarkedExhibitors = new Callable<List<DORBEFENFairExhibitorBean>>() {
            @Override
            public List<DORBEFENFairExhibitorBean> call() throws Exception {
                return DORBEFENFairTradeFairDatabaseHelper.getHelper(getContext()).queryForExhibitorsByBookmarkedForFair(mFairData.getIdentifier());
            }
        };

        mLoadExhibitorsByCountryFilter = new Callable<List<DORBEFENFairExhibitorBean>>() {
            @Override
            public List<DORBEFENFairExhibitorBean> call() throws Exception {
                return DORBEFENFairTradeFairDatabaseHelper.getHelper(getContext()).queryForExhibitorsByCountryIdForFair(mFairData.getIdentifier(), mSelectedCountryIdList);
            }
        };

        // Runs with the background result; the list is sorted first because the adapter's headers
        // group consecutive rows by first letter. A null result leaves the list empty and shows
        // the hint.
        mUpdateListTask = new DORBEFENFairThreadHelper.PostRunnable<List<DORBEFENFairExhibitorBean>>() {
            @Override
            public void run(List<DORBEFENFairExhibitorBean> updatedList) {
                DORBEFENFairTradeFairDatabaseHelper.sortExhibitorsByAlphabetOrder(updatedList);
                mExhibitorsList.clear();
                if (updatedList != null) {
                    mExhibitorsList.addAll(updatedList);
                }
                mExhibitorsListViewAdapter.notifyDataSetChanged();

                mExhibitorEmptyHintTextView.setVisibility(mExhibitorsListViewAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        };
    }

    private void findViews(View rootView) {
        mExhibitorListSpinner = (DORBEFENFairDropdownSpinner) rootView.findViewById(R.id.hktdcfair_tradefairs_exhibitors_spinner);
        mExhibitorListSpinner.setTitle(this.getString(R.string.title_hktdcfair_filter_spinner));
        mExhibitorListSpinner.setDropdownListAdapter(mFairListSpinnerAdapter);
        mExhibitorListSpinner.setDropdownOnItemClickListener(new SpinnerItemSelectedListener());

        mExhibitorListView = (StickyListHeadersListView) rootView.findViewById(R.id.hktdcfair_tradefairs_exhibitors_listview);
        mExhibitorListView.setAdapter(mExhibitorsListViewAdapter);
        mExhibitorListView.setOnItemClickListener(this);

        mExhibitorEmptyHintTextView = (TextView) rootView.findViewById(R.id.hktdcfair_tradefairs_exhibitors_emptylist_message_view);
    }

    private void loadAllExhibitorsListData() {
        DORBEFENFairThreadHelper.runOnBackgroundThenPost(getActivity(), mLoadAllExhibitorsTask, mUpdateListTask);
    }

    private void loadBookmarkedExhibitorsListData() {
        DORBEFENFairThreadHelper.runOnBackgroundThenPost(getActivity(), mLoadBookmarkedExhibitors, mUpdateListTask);
    }

    /**
     * The ids are stored before the task starts because the Callable reads mSelectedCountryIdList
     * rather than taking a parameter.
     */
    private void loadExhibitorsListDataByCountries(List<Integer> countries) {
        mSelectedCountryIdList = countries;
        DORBEFENFairThreadHelper.runOnBackgroundThenPost(getActivity(), mLoadExhibitorsByCountryFilter, mUpdateListTask);
    }

    /**
     * Replaces one row with a fresh database copy. The bounds check skips a stale position, for
     * example after a reload returned fewer rows. Under the bookmark filter the row is dropped
     * when no longer bookmarked. The hint is only shown here, never hidden. SQL errors appear as a
     * short toast.
     */
    private void updateExhibitorDataAtPosition(int position) {
        if (position != ITEM_NO_SELECTED && (position >= 0 && position < mExhibitorsList.size())) {
            String exhibitorId = mExhibitorsList.get(position).getExhibitorId();
            try {
                DORBEFENFairTradeFairDatabaseHelper helper = DORBEFENFairTradeFairDatabaseHelper.getHelper(getActivity());
                DORBEFENFairExhibitorBean updatedExhibitorData = helper.queryForExhibitorData(exhibitorId);
                mExhibitorsList.set(position, updatedExhibitorData);
                if (mExhibitorListSpinner.getCurrentSelection() == FILTER_SELECT_BOOKMARK_ITEM && !updatedExhibitorData.isBookmarked()) {
                    mExhibitorsList.remove(position);
                }
                mExhibitorsListViewAdapter.notifyDataSetChanged();
                if (mExhibitorsListViewAdapter.getCount() == 0) {
                    mExhibitorEmptyHintTextView.setVisibility(View.VISIBLE);
                }
            } catch (SQLException e) {
                DORBEFENFairUIUtils.backgroundThreadShortToast(getActivity(), e.getMessage());
            }
        }
    }

    /**
     * Counts exhibitors per country, treating each country id as a 1-based index into a counter
     * sized to the country list: ids "3", "3", "1" give counter[2]=2 and counter[0]=1, then
     * CountryCounter(3,2) and CountryCounter(1,1). Ids of zero or less are skipped; ids must be
     * numeric and no larger than the country list length.
     */
    private List<Integer> loadCountryListFromExhibitors(List<DORBEFENFairExhibitorBean> exhibitorBeans) {
        List<CountryCounter> countryList = new ArrayList<>();
        int[] counter = new int[DORBEFENFairContentUtils.getCountryList().length];

        for (DORBEFENFairExhibitorBean exhibitorBean : exhibitorBeans) {
            int countryCode = Integer.valueOf(exhibitorBean.getCountryId());
            if (countryCode > 0) {
                counter[countryCode - 1]++;
            }
        }

        for (int i = 0; i < counter.length; i++) {
            if (counter[i] > 0) {
                countryList.add(new CountryCounter(i + 1, counter[i]));
            }
        }

        // First sort by English country name, ignoring case.
        Collections.sort(countryList, new Comparator<CountryCounter>() {
            @Override
            public int compare(CountryCounter lhs, CountryCounter rhs) {
                return DORBEFENFairContentUtils.getEnglishCountryName(lhs.countryCode).compareToIgnoreCase(DORBEFENFairContentUtils.getEnglishCountryName(rhs.countryCode));
            }
        });

        // Collections.sort is stable, so this count-descending sort keeps name order among ties:
        // counts Spain 2, Chile 2, Brazil 5 become Brazil, Chile, Spain.
        Collections.sort(countryList, new Comparator<CountryCounter>() {
            @Override
            public int compare(CountryCounter lhs, CountryCounter rhs) {
                return rhs.countryCounter - lhs.countryCounter;
            }
        });

        List<Integer> countryCodeList = new ArrayList<>();
        for (CountryCounter countryCounter : countryList) {
            countryCodeList.add(countryCounter.countryCode);
        }

        return countryCodeList;
    }

    /**
     * Records the position for the refresh in onStart, then opens the detail screen with this
     * fragment as its target.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mExhibitorSelectPosition = position;
        DORBEFENFairExhibitorBean exhibitorData = mExhibitorsListViewAdapter.getItem(position);
        DORBEFENFairTradeFairsExhibitorDetailsFragment nextFragment;
        nextFragment = DORBEFENFairTradeFairsExhibitorDetailsFragment.newInstance(exhibitorData);
        nextFragment.setSourcePage(PAGE_TRADEFAIR_EXHIBITOR_LIST);
        nextFragment.setTargetFragment(this, EXHIBITOR_DETAIL_FRAGMENT_REQUEST_CODE);
        nextFragment.enableScreenTracking(String.format("%s_%s_Exhibitors_ExhibitorDetails", exhibitorData.getFairCode(), exhibitorData.getComingFiscalyear()));
        pushToFragment(nextFragment, "TradeFairExhibitorDetail", null);
    }

    /**
     * Toggles the bookmark; the callback uses the position captured at click time.
     */
    @Override
    public void onClickBookmarkButton(final int position) {
        final DORBEFENFairExhibitorBean data = mExhibitorsListViewAdapter.getItem(position);
        boolean bookmarked = !data.isBookmarked();

        DORBEFENFairBookmarkUtils.setExhibitorBookmark(getActivity(), data, bookmarked, new DORBEFENFairBookmarkUtils.BookmarkSuccessCallBack<DORBEFENFairExhibitorBean>() {
            @Override
            public void updateView(DORBEFENFairExhibitorBean updatedData) {
                // Under the bookmark filter an unbookmarked row is removed through the adapter,
                // which also removes it from mExhibitorsList; otherwise only the flag is updated
                // in place.
                if (mExhibitorListSpinner.getCurrentSelection() == FILTER_SELECT_BOOKMARK_ITEM && !updatedData.isBookmarked()) {
                    mExhibitorsListViewAdapter.remove(data);
                    if (mExhibitorsListViewAdapter.getCount() == 0) {
                        mExhibitorEmptyHintTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mExhibitorsListViewAdapter.getItem(position).setBookmarked(updatedData.isBookmarked());
                    mExhibitorsListViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Pairs a country code with how many exhibitors have it, used only for ordering the country
     * list.
     */
    private static class CountryCounter {

        int countryCode;
        int countryCounter;

        public CountryCounter(int countryCode, int countryCounter) {
            this.countryCode = countryCode;
            this.countryCounter = countryCounter;
        }
    }

    /**
     * Maps dropdown positions to loads; the country item opens a pop-over seeded with the
     * available codes and the current selection, whose result returns through onActivityResult.
     */
    private class SpinnerItemSelectedListener extends DORBEFENFairDropdownSpinner.OnDropdownListItemClickListener {

        @Override
        public void onDropdownItemClick(int position) {
            switch (position) {
                case FILTER_SELECT_ALL_ITEM:
                    loadAllExhibitorsListData();
                    break;
                case FILTER_SELECT_BOOKMARK_ITEM:
                    loadBookmarkedExhibitorsListData();
                    break;
                case FILTER_SELECT_COUNTRY_ITEM:
                    DORBEFENFairNavigationBaseFragment filterFragment = DORBEFENFairListCountryFilterFragment.newInstance(mCountryCodeList, mSelectedCountryIdList);
                    filterFragment.setTargetFragment(DORBEFENFairTradeFairsExhibitorListFragment.this, LISTFITER_FRAGMENT_REQUEST_CODE);
                    showPopOverFragment(filterFragment);
                    break;
                default:
                    break;
            }
        }
    }
}
