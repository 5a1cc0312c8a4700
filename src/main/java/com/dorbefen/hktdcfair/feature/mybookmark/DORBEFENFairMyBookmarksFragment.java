/*
 * Shows the user's bookmarks on four pages (magazines, exhibitors, products, events) in a
 * non-swipeable ViewPager, with sort and filter dropdowns above the list and a bottom button that
 * either sends an enquiry or deletes the checked items. onCreate builds the adapters and loads all
 * bookmarked data. onViewCreated binds the views, lays out the current tab and jumps to the
 * requested initial page. onActivityCreated puts back the saved label and editing mode, and
 * onStart reloads data each time the fragment starts. Every handler acts on the list adapter
 * picked by mCurrentTabPosition; mIsEditing and mSelectedCountryIdList are shared across them.
 * Results from the country filter and enquiry screens come back through onActivityResult, keyed by
 * request code.
 */
package com.dorbefen.hktdcfair.feature.mybookmark;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.mybookmark.listadapters.DORBEFENFairMyBookmarksListAdapter;
import com.dorbefen.hktdcfair.feature.mybookmark.listadapters.DORBEFENFairMyBookmarksMagazineListAdapter;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairListCountryFilterFragment;
import com.dorbefen.hktdcfair.feature.shared.enquire.DORBEFENFairEnquireFragment;
import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairExhibitorBookmarkData;
import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairMagazineBookmarkData;
import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairProductBookmarkData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.productmagazine.DORBEFENFairProductMagazineUtils;
import com.dorbefen.hktdcfair.view.dropdownlist.DORBEFENFairDropdownSpinner;
import com.dorbefen.hktdcfair.view.dropdownlist.adapter.DORBEFENFairCategoryDropdownListAdapter;
import com.dorbefen.hktdcfair.view.dropdownlist.adapter.DORBEFENFairSimpleDropdownListAdapter;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeCheckableListViewAdapter;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeListViewAdapter;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairNonSwipeableViewPager;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class DORBEFENFairMyBookmarksFragment extends DORBEFENFairNavigationBaseFragment {
    // Used as the screen-tracking name in onCreate and as the analytics category set on the
    // enquiry fragment.
    public static final String SCREEN_NAME_MyBOOKMARK_LIST = "MyBookmark";

    // Request codes given to child fragments through setTargetFragment; onActivityResult tells the
    // two results apart by these values.
    private static final int ENQUIRE_FRAGMENT_REQUEST_CODE = 1002;
    private static final int LISTFITER_FRAGMENT_REQUEST_CODE = 1001;

    // Page indices serve as ViewPager item positions, as tab positions and as indexes into the
    // adapter's PAGE_TAGS, so they must follow the adapter's page order.
    public static final int PAGE_MAGAZINES = 0;
    public static final int PAGE_EXHIBITORS = 1;
    public static final int PAGE_PRODUCTS = 2;
    public static final int PAGE_EVENTS = 3;

    // Read only once, by switchToTabOnInit, which then removes it from the arguments.
    public static final String ARGS_INITIAL_PAGE = "ARGS_INITIAL_PAGE";

    // Positions in the sort dropdown, matched in sortListAdapter; the events tab and the other
    // tabs load different string arrays into that dropdown.
    public static final int POS_SORT_SPINNER_ALPHABET = 0;
    public static final int POS_SORT_SPINNER_BOOKMARKTIME = 1;
    public static final int POS_SORT_SPINNER_ENQUIRETIME = 2;

    // On the exhibitor and product tabs, position 1 opens the country filter screen instead of
    // filtering by a group.
    public static final int POS_FILTER_SPINNER_ALL = 0;
    public static final int POS_FILTER_SPINNER_COUNTRY_FILTER = 1;

    private Button mNavBarEditButton;
    private ImageButton mNavBarQRCodeButton;
    private Button mNavBarCancelEditButton;
    private Button mContactOrDeleteButton;

    // Label text and visibility are copied here in onDestroyView and put back in
    // onActivityCreated, so they outlive the fragment's view.
    private String mLabelTitle;
    private boolean mIsLabelShown;
    // Decides whether the bottom button deletes or enquires, and which title format it uses.
    private boolean mIsEditing;
    // Changed only in updateLayout, after the old tab has left editing mode and the country
    // selection has been cleared.
    private int mCurrentTabPosition;

    private Handler mLoadHandler;
    private EditButtonOnClickListener mEditButtonOnClickListener;
    private ViewObserver mViewObserver;

    private String mContactExhibitorButtonText;
    private String mContactExhibitorButtonCountText;
    private String mSelectToDeleteButtonText;
    private String mSelectToDeleteButtonCountText;

    private SparseArray<Parcelable> mViewState;
    DORBEFENFairSimpleDropdownListAdapter mSortAdapter;
    DORBEFENFairCategoryDropdownListAdapter mFilterAdapter;
    DORBEFENFairMyBookmarksViewPagerAdapter mViewPagerAdapter;

    private DORBEFENFairDropdownSpinner mSortSpinner, mFilterSpinner;

    private DORBEFENFairMyBookmarksTabView mTabView;
    private DORBEFENFairNonSwipeableViewPager mListViewPager;
    private TextView mListLabel;

    // Country ids picked on the filter screen: passed back to it as the preselection, reapplied in
    // refreshData, and cleared whenever the tab changes.
    List<Integer> mSelectedCountryIdList;

    // Any page value outside 0..3 falls back to the magazines page in switchToTabOnInit.
    public static DORBEFENFairMyBookmarksFragment newInstance(int initPageNum){
        Bundle args = new Bundle();
        args.putInt(ARGS_INITIAL_PAGE, initPageNum);
        DORBEFENFairMyBookmarksFragment fragment = new DORBEFENFairMyBookmarksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_mybookmark_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_edit_qrcode;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_mybookmarks;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View layoutView){
        mNavBarEditButton = (Button) layoutView.findViewById(R.id.hktdcfair_navbar_edit_button);
        mNavBarQRCodeButton = (ImageButton) layoutView.findViewById(R.id.hktdcfair_navbar_qrcode_scan);
        mNavBarCancelEditButton = (Button) layoutView.findViewById(R.id.hktdcfair_navbar_edit_cancel_button);
        mNavBarEditButton.setOnClickListener(mEditButtonOnClickListener);
        mNavBarCancelEditButton.setOnClickListener(mEditButtonOnClickListener);
    }

    private class EditButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DORBEFENFairMyBookmarksListAdapter listAdapter = (DORBEFENFairMyBookmarksListAdapter) mViewPagerAdapter.getListAdapter(mCurrentTabPosition);
            // restore check boxes state
            listAdapter.resetCheckBoxesState();
            if(view.getId() == R.id.hktdcfair_navbar_edit_button) setEditingMode(true);
            if(view.getId() == R.id.hktdcfair_navbar_edit_cancel_button) setEditingMode(false);
        }
    }

    // Swaps the bottom button's listener to match the mode. On the events tab the list checkboxes
    // are toggled and the button appears only while editing, because updateContactButtonState
    // hides it there. The title is reset with count 0, so it shows the plain text without a
    // number. Adapters that support swipe-checking also get the flag.
    private void setEditingMode(boolean editing){
        mIsEditing = editing;
        setNavigationBarStateEditingEnable(editing);
        if(mIsEditing){
            mContactOrDeleteButton.setOnClickListener(new MyBookmarkOnDeleteButtonClickListener());
        }else{
            mContactOrDeleteButton.setOnClickListener(new MyBookmarkOnEnquireButtonClickListener());
        }
        if(mCurrentTabPosition==PAGE_EVENTS){
            mViewPagerAdapter.getListAdapter(mCurrentTabPosition).toggleShowCheckBox(editing);
            mContactOrDeleteButton.setVisibility(editing == true ? View.VISIBLE : View.GONE);
        }
        updateContactOrDeleteButtonTitle(0, editing);
        if(mViewPagerAdapter.getListAdapter(mCurrentTabPosition) instanceof DORBEFENFairSwipeCheckableListViewAdapter){
            DORBEFENFairSwipeCheckableListViewAdapter swipeCheckableListAdapter = (DORBEFENFairSwipeCheckableListViewAdapter) mViewPagerAdapter.getListAdapter(mCurrentTabPosition);
            swipeCheckableListAdapter.setIsEditing(editing);
        }
    }

    // The edit and QR buttons show together outside editing; only the cancel button shows while
    // editing.
    private void setNavigationBarStateEditingEnable(boolean enable){
        if(enable){
            mNavBarEditButton.setVisibility(View.GONE);
            mNavBarQRCodeButton.setVisibility(View.GONE);
            mNavBarCancelEditButton.setVisibility(View.VISIBLE);
        }else{
            mNavBarEditButton.setVisibility(View.VISIBLE);
            mNavBarQRCodeButton.setVisibility(View.VISIBLE);
            mNavBarCancelEditButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableScreenTracking(SCREEN_NAME_MyBOOKMARK_LIST);
        initWordings();
        initVariables();
        initDataAdapters();
        loadListData();
    }

    // The "count" strings are format patterns; updateContactOrDeleteButtonTitle passes them to
    // String.format with the number of checked items.
    private void initWordings(){
        mContactExhibitorButtonText = getString(R.string.title_hktdcfair_contact_exhibitor_button);
        mContactExhibitorButtonCountText = getString(R.string.title_hktdcfair_contact_exhibitor_count_button);
        mSelectToDeleteButtonText = getString(R.string.title_hktdcfair_select_to_delete_button);
        mSelectToDeleteButtonCountText = getString(R.string.title_hktdcfair_select_to_delete_count_button);
    }

    private void initVariables(){
        mCurrentTabPosition = 0;
        mViewObserver = new ViewObserver();
        mEditButtonOnClickListener = new EditButtonOnClickListener();
        mLoadHandler = new Handler();
        mSelectedCountryIdList = new ArrayList<>();
        mViewState = new SparseArray<>();
    }

    // The sort adapter starts with the event sort list and the filter adapter starts empty;
    // updateSortSpinnerState and updateFilterSpinnerState refill both for each tab. The pager
    // adapter sends detail navigation to pushToFragment and magazine reading to the shared
    // magazine helper.
    private void initDataAdapters(){
        mSortAdapter = new DORBEFENFairSimpleDropdownListAdapter(getContext(), R.layout.spinner_hktdcfair_chooselist,
                R.array.hktdcfair_mybookmark_event_sort_spinner_list);
        mFilterAdapter = new DORBEFENFairCategoryDropdownListAdapter(getContext(), R.layout.spinner_hktdcfair_chooselist, new ArrayList<>());
        mViewPagerAdapter = new DORBEFENFairMyBookmarksViewPagerAdapter(getActivity());
        mViewPagerAdapter.setOnPageNavigationListener(new DORBEFENFairMyBookmarksViewPagerAdapter.OnPageNavigationListener() {
            @Override
            public void onPageNavigate(Fragment fragment, String fragTitle) {
                pushToFragment(fragment, fragTitle, null);
            }

            @Override
            public void onReadMagazinePageNavigate(DORBEFENFairMagazineBookmarkData magazineData) {
                DORBEFENFairProductMagazineUtils.readBookmarkedMagazinePage(DORBEFENFairMyBookmarksFragment.this, magazineData);
            }
        });
    }

    private void loadListData(){
        mViewPagerAdapter.loadAllBookmarkedData(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initViewStates();
        switchToTabOnInit();
    }

    // Each known page maps to itself and any other value goes to magazines. Removing the key means
    // a later view creation, for example after coming back from a pushed fragment, does not force
    // the initial page again.
    private void switchToTabOnInit(){
        Bundle args = getArguments();
        if(args != null){
            if(args.containsKey(ARGS_INITIAL_PAGE)){
                int initPageNum = args.getInt(ARGS_INITIAL_PAGE);
                switch (initPageNum){
                    case PAGE_MAGAZINES: mListViewPager.setCurrentItem(PAGE_MAGAZINES); break;
                    case PAGE_EXHIBITORS: mListViewPager.setCurrentItem(PAGE_EXHIBITORS); break;
                    case PAGE_PRODUCTS: mListViewPager.setCurrentItem(PAGE_PRODUCTS); break;
                    case PAGE_EVENTS: mListViewPager.setCurrentItem(PAGE_EVENTS); break;
                    default:mListViewPager.setCurrentItem(PAGE_MAGAZINES); break;
                }
                args.remove(ARGS_INITIAL_PAGE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreViewStates();
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode == LISTFITER_FRAGMENT_REQUEST_CODE){
            if(resultCode == Activity.RESULT_CANCELED){
                DORBEFENFairDropdownSpinner filterSpinner = mFilterSpinner;
                filterSpinner.setSelection(filterSpinner.getLastSelection());
            }else if(resultCode == Activity.RESULT_OK){
                if(intent == null) return;
                ArrayList<Integer> selectCountryIdList;
                selectCountryIdList = intent.getIntegerArrayListExtra("key");
                if(selectCountryIdList == null || selectCountryIdList.size() == 0) return;
                else{
                    mSelectedCountryIdList = selectCountryIdList;
                    DORBEFENFairMyBookmarksListAdapter listAdapter = (DORBEFENFairMyBookmarksListAdapter) mViewPagerAdapter.getListAdapter(mCurrentTabPosition);
                    listAdapter.filterByCountry(mSelectedCountryIdList);
                    updateListLabelVisibility(false);
                }
            }
        }else if(requestCode == ENQUIRE_FRAGMENT_REQUEST_CODE){
            boolean isSubmitSuccess = intent.getBooleanExtra("ENQUIRE_SUBMIT_STATE_KEY", false);
            if(isSubmitSuccess){
                DORBEFENFairMyBookmarksListAdapter listAdapter = (DORBEFENFairMyBookmarksListAdapter)
                        mViewPagerAdapter.getListAdapter(mCurrentTabPosition);
                listAdapter.resetCheckBoxesState();
            }
        }
        else if (requestCode == 101) {
            Log.d("My Bookmark","return from pubreader");
        }
        
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewPagerAdapter.saveViewPagerState(mListViewPager);
        saveViewState();
    }

    // The tab view is looked up twice; both lookups use the same id. Each spinner is registered
    // with the other through addSpinnerListenerView. The tab view moves the pager, and page
    // changes update the tab view back.
    private void findViews(View view){
        mTabView = (DORBEFENFairMyBookmarksTabView) view.findViewById(R.id.hktdcfair_mybookmarks_tabview);
        mSortSpinner = (DORBEFENFairDropdownSpinner) view.findViewById(R.id.hktdcfair_mybookmarks_sort_spinner);
        mFilterSpinner = (DORBEFENFairDropdownSpinner) view.findViewById(R.id.hktdcfair_mybookmarks_filter_spinner);
        mListLabel = (TextView) view.findViewById(R.id.hktdcfair_mybookmarks_viewpager_listview_label);
        mListViewPager = (DORBEFENFairNonSwipeableViewPager) view.findViewById(R.id.hktdcfair_mybookmarks_viewpager);
        mContactOrDeleteButton = (Button) view.findViewById(R.id.hktdcfair_mybookmarks_contact_button);
        mTabView = (DORBEFENFairMyBookmarksTabView) view.findViewById(R.id.hktdcfair_mybookmarks_tabview);

        mSortSpinner.setTitle(getString(R.string.title_hktdcfair_sort_spinner));
        mSortSpinner.setDropdownListAdapter(mSortAdapter);
        mSortSpinner.setDropdownOnItemClickListener(new MyBookmarkOnSortListener());
        mFilterSpinner.setTitle(getString(R.string.title_hktdcfair_filter_spinner));
        mFilterSpinner.setDropdownListAdapter(mFilterAdapter);
        mFilterSpinner.setDropdownOnItemClickListener(new MyBookmarkOnFilterListener());

        mSortSpinner.addSpinnerListenerView(mFilterSpinner);
        mFilterSpinner.addSpinnerListenerView(mSortSpinner);

        mListViewPager.setAdapter(mViewPagerAdapter);
        mTabView.setOnTabSelectedListener(new MyBookmarkOnTabSelectedListener());
        mListViewPager.addOnPageChangeListener(new MyBookmarkOnPageChangedListener());
    }

    private class MyBookmarkOnTabSelectedListener implements DORBEFENFairMyBookmarksTabView.OnTabSelectedListener {
        /**
         * Clears the checks on the tab being left; the layout change itself happens in
         * onPageSelected when the pager moves.
         */
        @Override
        public void onSelectedItem(int position) {
            // restore check boxes state
            ((DORBEFENFairMyBookmarksListAdapter) mViewPagerAdapter.getListAdapter(mCurrentTabPosition)).
                    resetCheckBoxesState();
            mListViewPager.setCurrentItem(position);
        }
    }

    private class MyBookmarkOnPageChangedListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            updateListViewAdapterListener(position);
            mTabView.setCurrentSelectedPos(position);
            if(mCurrentTabPosition != position){
                updateLayout(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }

    // Binds listeners and rebuilds spinners for the current tab; reloadBookmarkedMagazineData
    // reuses it when the magazine bookmarks change.
    private void initViewStates(){
        updateListViewAdapterListener(mCurrentTabPosition);
        updateLayout(mCurrentTabPosition);
    }

    // Records what the label shows at the moment the view is destroyed.
    private void saveViewState(){
        mIsLabelShown = this.mListLabel.getVisibility() == View.VISIBLE;
        mLabelTitle = this.mListLabel.getText().toString();
    }

    // An empty saved title leaves the label's current text in place.
    private void restoreViewStates(){
        this.mListLabel.setVisibility(mIsLabelShown ? View.VISIBLE : View.GONE);
        if(!TextUtils.isEmpty(mLabelTitle)){
            this.mListLabel.setText(mLabelTitle);
        }
        setEditingMode(mIsEditing);
    }

    private void updateListLabel(int groupIndex, String filterTitle){
        // For example, group 0 hides the label, while group 2 shows it with that group's title.
        updateListLabelVisibility(groupIndex > 0); // group 0 shows all items, without a label
        if(groupIndex > 0){
            mListLabel.setText(filterTitle);
        }
    }

    // For example, while editing with 3 checked items the delete-count pattern is formatted with
    // 3; with 0 the plain "select to delete" text is used. Outside editing the contact texts
    // follow the same rule.
    private void updateContactOrDeleteButtonTitle(int counts, boolean isEditing){
        String contactOrDeleteButtonTitle = null;
        if(isEditing){
            contactOrDeleteButtonTitle = String.format(mSelectToDeleteButtonCountText, counts);
            if(counts <1){
                contactOrDeleteButtonTitle = mSelectToDeleteButtonText;
            }
        }else{
            contactOrDeleteButtonTitle = String.format(mContactExhibitorButtonCountText, counts);
            if(counts <1){
                contactOrDeleteButtonTitle = mContactExhibitorButtonText;
            }
        }
        mContactOrDeleteButton.setText(contactOrDeleteButtonTitle);
    }

    private void updateListLabelVisibility(boolean isShow){
        mIsLabelShown = isShow;
        this.mListLabel.setVisibility(mIsLabelShown ? View.VISIBLE : View.GONE);
    }

    // Shows the list when the current adapter has items and the empty view otherwise; does nothing
    // if no page view with the current tab's tag is found.
    private void updatePageViewState(){
        DORBEFENFairMyBookmarksPageView curView = getCurrentPageView();
        if(curView != null){
            boolean isListEmpty = mViewPagerAdapter.getListAdapter(mCurrentTabPosition).getCount() <= 0;
            curView.toggleShowListView(!isListEmpty);
        }
    }

    // findViewWithTag returns null when no child carries the tag, so callers may get null.
    private DORBEFENFairMyBookmarksPageView getCurrentPageView(){
        return (DORBEFENFairMyBookmarksPageView) mListViewPager.
                findViewWithTag(DORBEFENFairMyBookmarksViewPagerAdapter.PAGE_TAGS[mCurrentTabPosition]);
    }

    private void updateLayout(int position){
        // setEditingMode and the country clear run while mCurrentTabPosition still holds the old
        // tab, so the old adapter leaves edit mode; only then does the position change.
        setEditingMode(false);
        updateCountryFilterListState();
        mCurrentTabPosition = position;

        // The spinners are rebuilt for the new tab: the filter is reset to All and the sort is
        // reset to bookmark time.
        updateFilterSpinnerState(position);
        updateSortSpinnerState(position);
        updateContactButtonState(position);

        // Each page sends its screen name to both Google Analytics and Tealium; a position outside
        // 0..3 sends nothing.
        TealiumScreenSender sender = new TealiumScreenSender(getContext());
        sender.setTypeMyBookmark();
        String screenName = "";
        if(position==PAGE_MAGAZINES){
            screenName = "MyBookmark_Magazine";
            AnalyticLogger.gaOpenScreenWithScreenName(screenName);
            sender.sendTrackDataWithScreenName(screenName);
        }
        else if(position==PAGE_EXHIBITORS){
            screenName = "MyBookmark_Exhibitors";
            AnalyticLogger.gaOpenScreenWithScreenName(screenName);
            sender.sendTrackDataWithScreenName(screenName);
        }
        else if(position==PAGE_PRODUCTS){
            screenName = "MyBookmark_Products";
            AnalyticLogger.gaOpenScreenWithScreenName(screenName);
            sender.sendTrackDataWithScreenName(screenName);
        }
        else if(position==PAGE_EVENTS){
            screenName = "MyBookmark_Event";
            AnalyticLogger.gaOpenScreenWithScreenName(screenName);
            sender.sendTrackDataWithScreenName(screenName);
        }
    }

    // Country choices belong to one tab, so they are dropped when the tab changes.
    private void updateCountryFilterListState(){
        mSelectedCountryIdList.clear();
    }

    private void updateContactButtonState(int position){
        // The button is hidden on the events tab here; setEditingMode shows it again there only
        // while editing.
        mContactOrDeleteButton.setVisibility(PAGE_EVENTS==position?View.GONE:View.VISIBLE);
    }

    private void updateSortSpinnerState(int position){
        // Magazines hide the sort dropdown, and the filter listener always sorts them by bookmark
        // time. The events tab loads its own sort array. Selection is reset to position 1,
        // bookmark time.
        this.mSortSpinner.setVisibility(position == PAGE_MAGAZINES ? View.GONE : View.VISIBLE);
        mSortAdapter.clear();
        if(position==PAGE_EVENTS){
            mSortAdapter.addAll(getContext().getResources().getStringArray(R.array.hktdcfair_mybookmark_event_sort_spinner_list));
        }
        else{
            mSortAdapter.addAll(getContext().getResources().getStringArray(R.array.hktdcfair_mybookmark_exhibitor_and_product_sort_spinner_list));
        }
        mSortSpinner.triggerSelectionEvent(POS_SORT_SPINNER_BOOKMARKTIME);
    }

    private void updateFilterSpinnerState(int position){
        // Filter entries come from the target tab's adapter, indexed by the given position, and
        // the selection goes back to All.
        DORBEFENFairMyBookmarksListAdapter listAdapter = (DORBEFENFairMyBookmarksListAdapter) mViewPagerAdapter.getListAdapter(position);
        mFilterAdapter.clear();
        mFilterAdapter.addAll(listAdapter.getFilterItems());
        mFilterSpinner.triggerSelectionEvent(POS_FILTER_SPINNER_ALL);
    }

    private void updateListViewAdapterListener(int listViewIndex){
        // The observer rebuilds the filter list. The cell listener keeps the button count in step
        // with checked items and switches the page to its empty view when told the list has no
        // items.
        mViewPagerAdapter.setViewObserver(listViewIndex, mViewObserver);
        mViewPagerAdapter.setListListener(listViewIndex, new DORBEFENFairSwipeListViewAdapter.OnListCellCheckedListener() {
            @Override
            public void onReturnItemsNum(int num) {
                updateContactOrDeleteButtonTitle(num, mIsEditing);
            }

            @Override
            public void onShowEmptyMessageView() {
                getCurrentPageView().toggleShowListView(false);
            }
        });
    }

    private class MyBookmarkOnSortListener extends DORBEFENFairDropdownSpinner.OnDropdownListItemClickListener {
        @Override
        public void onDropdownItemClick(int sortGroupIndex) {
            DORBEFENFairMyBookmarksListAdapter listAdapter = (DORBEFENFairMyBookmarksListAdapter) mViewPagerAdapter.getListAdapter(mCurrentTabPosition);
            sortListAdapter(listAdapter, sortGroupIndex);
            updatePageViewState();
        }
    }

    private class MyBookmarkOnFilterListener extends DORBEFENFairDropdownSpinner.OnDropdownListItemClickListener {
        @Override
        public void onDropdownItemClick(int filterGroupIndex) {
            DORBEFENFairMyBookmarksListAdapter listAdapter = (DORBEFENFairMyBookmarksListAdapter)
                    mViewPagerAdapter.getListAdapter(mCurrentTabPosition);
            if((mCurrentTabPosition == PAGE_EXHIBITORS || mCurrentTabPosition == PAGE_PRODUCTS) &&
                    filterGroupIndex == POS_FILTER_SPINNER_COUNTRY_FILTER){
                DORBEFENFairNavigationBaseFragment listCountryFilterFragment = DORBEFENFairListCountryFilterFragment.newInstance(listAdapter.getCountryCodeList(),mSelectedCountryIdList);
                listCountryFilterFragment.setTargetFragment(DORBEFENFairMyBookmarksFragment.this,LISTFITER_FRAGMENT_REQUEST_CODE);
                showPopOverFragment(listCountryFilterFragment);
            }else{
                listAdapter.showListByGroup(filterGroupIndex);
                String curFilterGroupTitle = mFilterAdapter.getItem(filterGroupIndex).getCategoryItemTitle();
                updateListLabel(filterGroupIndex, curFilterGroupTitle);
                int sortGroupIndex = mSortSpinner.getCurrentSelection();
                if (mCurrentTabPosition==PAGE_MAGAZINES)
                    sortGroupIndex=POS_SORT_SPINNER_BOOKMARKTIME;
                sortListAdapter(listAdapter, sortGroupIndex);
                updatePageViewState();
            }
        }
    }

    // Called when an observed list reports a change: filter groups are rebuilt and set back to
    // All, and the label visibility follows the resulting selection.
    private class ViewObserver implements Observer {
        @Override
        public void update(Observable observable, Object o) {
            updateFilterSpinnerState(mCurrentTabPosition);
            mFilterSpinner.setSelection(POS_FILTER_SPINNER_ALL);
            updateListLabelVisibility(mFilterSpinner.getCurrentSelection() != POS_FILTER_SPINNER_ALL);
        }
    }

    private void refreshData(){
        // For exhibitors, products and events the list is reloaded and its filter-group count
        // compared before and after; a change (say 4 groups before, 3 after) rebuilds the filter
        // and resets it to All. The current filter is then applied again, except an active country
        // filter, which is reapplied from mSelectedCountryIdList. Magazines take their own path.
        // Last, the button title is refreshed from the checked count.
        if(mCurrentTabPosition != PAGE_MAGAZINES){
            DORBEFENFairMyBookmarksListAdapter listAdapter = (DORBEFENFairMyBookmarksListAdapter) mViewPagerAdapter.getListAdapter(mCurrentTabPosition);
            int preFilterGroupListSize = listAdapter.getFilterItems().size();
            listAdapter.loadAllBookmarkedData();
            int postFilterGroupListSize = listAdapter.getFilterItems().size();
            if(preFilterGroupListSize != postFilterGroupListSize){
                updateFilterSpinnerState(mCurrentTabPosition);
                mFilterSpinner.triggerSelectionEvent(POS_FILTER_SPINNER_ALL);
                updateListLabelVisibility(mFilterSpinner.getCurrentSelection() != POS_FILTER_SPINNER_ALL);
            }
            int filterGroupIndex = this.mFilterSpinner.getCurrentSelection();
            if(!(
                    (mCurrentTabPosition == PAGE_EXHIBITORS || mCurrentTabPosition == PAGE_PRODUCTS) &&
                            filterGroupIndex == POS_FILTER_SPINNER_COUNTRY_FILTER
                )){
                mFilterSpinner.triggerSelectionEvent(filterGroupIndex);
            }else{
                DORBEFENFairMyBookmarksListAdapter exhibitorListAdapter = (DORBEFENFairMyBookmarksListAdapter) mViewPagerAdapter.getListAdapter(mCurrentTabPosition);
                exhibitorListAdapter.filterByCountry(mSelectedCountryIdList);
            }
        }else{
            reloadBookmarkedMagazineData();
        }
        updateContactOrDeleteButtonTitle(((DORBEFENFairMyBookmarksListAdapter)
                mViewPagerAdapter.getListAdapter(mCurrentTabPosition)).getCheckItemCount(), mIsEditing);
    }

    // A changed magazine list rebuilds the whole tab layout; otherwise only the current filter is
    // applied again.
    private void reloadBookmarkedMagazineData(){
        DORBEFENFairMyBookmarksMagazineListAdapter magazineListAdapter = (DORBEFENFairMyBookmarksMagazineListAdapter) mViewPagerAdapter.getListAdapter(PAGE_MAGAZINES);
        magazineListAdapter.loadAllBookmarkedData();
        if(magazineListAdapter.isBookmarkListChanged()){
            initViewStates();
        }else{
            mFilterSpinner.triggerSelectionEvent(mFilterSpinner.getCurrentSelection());
        }
    }

    private void sortListAdapter(DORBEFENFairMyBookmarksListAdapter listAdapter, int sortIndex){
        // An index outside the three sort positions leaves the order unchanged.
        switch (sortIndex) {
            case POS_SORT_SPINNER_ALPHABET:
                listAdapter.sortByAlphabet();
                break;
            case POS_SORT_SPINNER_BOOKMARKTIME:
                listAdapter.sortByBookmarkTime();
                break;
            case POS_SORT_SPINNER_ENQUIRETIME:
                listAdapter.sortByEnquireTime();
                break;
            default:
                break;
        }
    }

    // Leaving edit mode after deleting puts the enquire listener, the nav bar and the title back.
    private void deleteCheckedDataFromList(DORBEFENFairMyBookmarksListAdapter listAdapter){
        listAdapter.deleteCheckedData();
        setEditingMode(false);
    }

    private class MyBookmarkOnEnquireButtonClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                return;
            }
            String pageNameSuffix = "";
            if (mCurrentTabPosition == PAGE_MAGAZINES)
                pageNameSuffix = "Magazine";
            else if (mCurrentTabPosition == PAGE_EXHIBITORS)
                pageNameSuffix = "Exhibitor";
            else if (mCurrentTabPosition == PAGE_PRODUCTS)
                pageNameSuffix = "Product";

            DORBEFENFairMyBookmarksListAdapter listAdapter = (DORBEFENFairMyBookmarksListAdapter)
                    mViewPagerAdapter.getListAdapter(mCurrentTabPosition);

            ArrayList listToEnquire = new ArrayList<>(listAdapter.getEnquireDataList());

            String enquiryChannel = listAdapter.getEnquiryChannel();

            DORBEFENFairAnalyticsUtils.sendClickEnquiryOnMyBookmarks(pageNameSuffix + "_" + "Multiple", listToEnquire.size() + "");

            if(listToEnquire.size() == 0){
                String dialogTitle = getString(R.string.messages_hktdcfair_select_at_least_one_item);
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), dialogTitle);
            }else{
                DORBEFENFairEnquireFragment enquireFragment = DORBEFENFairEnquireFragment.newInstanceForMultipleCompanyAndProducts(listToEnquire);
                if(mCurrentTabPosition==PAGE_MAGAZINES) enquireFragment.enableScreenTracking("MyBookmark_Magazine_SelectToEnquire");
                else if(mCurrentTabPosition==PAGE_EXHIBITORS) enquireFragment.enableScreenTracking("MyBookmark_Exhibitors_SelectToEnquire");
                else if(mCurrentTabPosition==PAGE_PRODUCTS) enquireFragment.enableScreenTracking("MyBookmark_Products_SelectToEnquire");
                enquireFragment.setGaCategoryNameAndActionName(SCREEN_NAME_MyBOOKMARK_LIST, pageNameSuffix + "_" + "Multiple" + "_" + "Submit");
                enquireFragment.setGaLabel(listToEnquire.size() + "");
                enquireFragment.mEnquiryChannel = enquiryChannel;
                enquireFragment.setTargetFragment(DORBEFENFairMyBookmarksFragment.this,ENQUIRE_FRAGMENT_REQUEST_CODE);
                pushToFragment(enquireFragment);
            }
        }
    }

    // Only exhibitor and product selections are checked for notes, stopping at the first one
    // found; other tabs always report false.
    private boolean checkIfSelectedItemsHasNote(){
        int pos = mCurrentTabPosition;
        if(pos == PAGE_EXHIBITORS){
            List<DORBEFENFairExhibitorBookmarkData> exhibitorBookmarkDataList =
                    this.mViewPagerAdapter.getExhibitorListAdapter().getCheckItems();
            for(DORBEFENFairExhibitorBookmarkData exhibitorData : exhibitorBookmarkDataList){
                if(exhibitorData.hasNote()){
                    return true;
                }
            }
        }else if(pos == PAGE_PRODUCTS){
            List<DORBEFENFairProductBookmarkData> productBookmarkDataList =
                    this.mViewPagerAdapter.getProductListAdapter().getCheckItems();
            for(DORBEFENFairProductBookmarkData productData : productBookmarkDataList){
                if(QRCodeHelper.hasNote(productData.getProductDetail())){
                    return true;
                }
            }
        }
        return false;
    }

    private class MyBookmarkOnDeleteButtonClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            final DORBEFENFairMyBookmarksListAdapter listAdapter =
                    (DORBEFENFairMyBookmarksListAdapter) mViewPagerAdapter.getListAdapter(mCurrentTabPosition);

            if(listAdapter.getCheckItemCount() == 0){
                String dialogTitle = getString(R.string.messages_hktdcfair_select_at_least_one_item);
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), dialogTitle);
            }else if(checkIfSelectedItemsHasNote()){
                DORBEFENFairUIUtils.showBookmarkChoiceAlertDialog(getActivity(),
                        getString(R.string.messages_hktdcfair_bookmark_note_remove),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteCheckedDataFromList(listAdapter);
                            }
                        });
            }else{
                deleteCheckedDataFromList(listAdapter);
            }
        }
    }
}
