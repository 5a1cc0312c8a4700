/*
 * Shows the search filters as a dialog pinned to the top-right of the screen. The dialog holds an
 * expandable list whose groups are facets from the search aggregations and whose children are the
 * facet values with their counts. The dialog shares an activity-scoped
 * FairSearchProductListItemViewModel with the rest of the activity. Tapping a value or Clear all
 * writes mFilterMap through setFilter and shows a spinner. Each aggregations delivery then makes
 * loadAggregations rebuild the headers and children, mark chosen rows through isSelected, and
 * re-expand groups that hold a selection. mFilterMap maps a group name to one chosen child. Each
 * tap also sends an analytics click event, and mIsSearch picks which kind.
 */
package com.dorbefen.hktdcfair.feature.search.filter;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.search.FairSearchProductListItemViewModel;
import com.dorbefen.hktdcfair.feature.search.FairSearchProductViewModelFactory;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.Aggregations;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.CompanyCertificate;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.Country;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ExhibitorTypeCode;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.HallSymbol;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.NatureOfBusiness;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.OeProductZoneCode;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductBrand;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the dialog shell and empty views exist after onCreateDialog and onCreateView; the list gets
 * its adapter and rows when the first aggregations value reaches mAggregationsObserver.
 */
public class FairSearchFilterFragment extends DialogFragment {
    private String TAG = "FairSearchFilterFragment";
    /**
     * Built at the end of onCreateView but attached to the list only in loadAggregations, which
     * hands it the header, child and filter data on every rebuild.
     */
    private FairSearchFilterExpanableListAdapter mFairSearchFilterExpanableListAdapter;
    private FairSearchProductListItemViewModel mFairSearchProductListItemViewModel;
    private ExpandableListView mExpandableListView;
    private ProgressBar mProgressBar;
    private Button mClearAllButton;

    /**
     * Group headers in display order; loadAggregations clears and refills it and keeps a header
     * only after storing a non-empty child list under its name.
     */
    private List<FairSearchFilterGroup> mListDataHeader = new ArrayList<>();
    /**
     * Child rows keyed by group name; each child carries its value name, count and a selected flag
     * taken from mFilterMap when it was built.
     */
    private HashMap<String, List<FairSearchFilterChild>> mListDataChild = new HashMap<>();
    /**
     * Current selection, from group name to the chosen child, so a group holds one value at most.
     * The click and Clear all handlers edit it in place and pass it to setFilter, and the filter
     * observer replaces it with the ViewModel's map.
     */
    private Map<String, FairSearchFilterChild> mFilterMap = new HashMap<>();

    private Observer<Aggregations> mAggregationsObserver;
    private Observer<Map<String, FairSearchFilterChild>> mFilterObserver;
    private Observer<Map<String, FairSearchHallBean>> mHallDetailObserver;
    private Observer<Map<String, FairSearchOeZoneBean>> mOeZoneDetialObserver;

    private String mGAActionName;
    /**
     * Starts empty, so until setGALabel is called the event label is just the translated group
     * name.
     */
    private String mGALabel = "";
    /**
     * True, the default, sends search-page click events; false sends trade-fair events.
     */
    private Boolean mIsSearch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        FairSearchProductViewModelFactory mFairSearchProductViewModelFactory = new FairSearchProductViewModelFactory(this.getContext());

        // Scoped to the hosting activity rather than this fragment, so the dialog reads and writes
        // the same filter and aggregations as the activity, and those values outlive a dismissed
        // dialog.
        mFairSearchProductListItemViewModel = ViewModelProviders.of(getActivity(), mFairSearchProductViewModelFactory).get(FairSearchProductListItemViewModel.class);

        mAggregationsObserver = new Observer<Aggregations>() {
            @Override
            public void onChanged(@Nullable Aggregations aggregations) {
                // Each delivery ends a load started by a click or Clear all, so the spinner is
                // hidden and the whole list is rebuilt from the new value.
                mProgressBar.setVisibility(View.INVISIBLE);
                loadAggregations(aggregations);
            }
        };

        mFilterObserver = new Observer<Map<String, FairSearchFilterChild>>() {
            @Override
            public void onChanged(@Nullable Map<String, FairSearchFilterChild> filter) {
                // Adopts the ViewModel's map as the working selection, so later clicks edit that
                // map and isSelected reads it while rows are built.
                mFilterMap = filter;
            }
        };
        mHallDetailObserver = new Observer<Map<String, FairSearchHallBean>>() {
            @Override
            public void onChanged(@Nullable Map<String, FairSearchHallBean> hallDetails) {

            }
        };
        mOeZoneDetialObserver = new Observer<Map<String, FairSearchOeZoneBean>>() {
            @Override
            public void onChanged(@Nullable Map<String, FairSearchOeZoneBean> oeZoneDetails) {

            }
        };

        // Must be set here, before any aggregations arrive, because loadAggregations asks it for
        // every group's resource id and translated list.
        fairSearchFilterTranslate = FairSearchFilterTranslate.getInstance(this.getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fairsearch_filter, container, false);

        mExpandableListView = rootView.findViewById(R.id.fairsearch_filter_expandable_list_view);
        LayoutInflater inflater1 = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is attached to the list before any adapter is set on it.
        View viewFoot = inflater1.inflate(R.layout.footer_fairsearch_filter, null, false);
        mExpandableListView.addFooterView(viewFoot);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // 70 percent
        int autoWidth = (int)(outMetrics.widthPixels*0.7);
        ViewGroup.LayoutParams layoutParams = mExpandableListView.getLayoutParams();
        layoutParams.width = autoWidth;
        mExpandableListView.setLayoutParams(layoutParams);

        mClearAllButton = rootView.findViewById(R.id.fairsearch_filter_clear_all_button);
        mProgressBar = rootView.findViewById(R.id.hktdcfair_fair_search_product_progress);

        // Both LiveData use this fragment as owner, so values are delivered only once it is
        // started, after this method has created the adapter and progress bar that the
        // aggregations observer uses. Keeping mFilterMap in step with the ViewModel lets
        // isSelected mark stored choices.
        mFairSearchProductListItemViewModel.getFilter().observe(this,mFilterObserver);
        mFairSearchProductListItemViewModel.getAggregations().observe(this, mAggregationsObserver);

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                // Returning false leaves the click to ExpandableListView, which expands or
                // collapses the group itself.
                return false;

            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

                // The tapped row's tick; it is changed here only when a value is being selected.
                ImageView selectedImage = view.findViewById(R.id.fairsearch_filter_list_item_tick_image) ;
                // The group name links the header to its children and its selection.
                String groupName =  mListDataHeader.get(groupPosition).getName();
                // loadAggregations stores a child list under the name of every header it keeps, so
                // this lookup finds the tapped row's list.
                FairSearchFilterChild filterChild =  mListDataChild.get(groupName).get(childPosition);
                // Tapping the already selected item of a group deselects it
                if(mFilterMap.containsKey(groupName) && mFilterMap.get(groupName).getName().equals(filterChild.getName())){
                    mFilterMap.remove(groupName);
                } else {
                    // The tapped value replaces any earlier choice in its group; with country
                    // mapped to Japan, tapping Korea leaves only Korea under country.
                    mFilterMap.put(groupName, filterChild);
                    selectedImage.setImageResource(R.drawable.privacysetting_tick_btn);
                }

                // The spinner stays until the aggregations for the new filter arrive, and that
                // delivery rebuilds every row with selected flags taken from the new mFilterMap.
                mProgressBar.setVisibility(View.VISIBLE);
                mFairSearchProductListItemViewModel.setFilter(mFilterMap);
                // Uses the same observer and owner as onCreateView, so refreshed aggregations keep
                // going through mAggregationsObserver.
                mFairSearchProductListItemViewModel.getAggregations().observe(FairSearchFilterFragment.this,mAggregationsObserver);

                    // The label is mGALabel followed by the translated group name, and it is sent
                    // whether the tap selected or deselected a value.
                    if (mIsSearch) { //GA for search page
                        DORBEFENFairAnalyticsUtils.sendClickEventOnSearchPage(mGAActionName, mGALabel + FairSearchFilterTranslate.getTranslated(groupName));
                    } else { //GA for tradefair
                        DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairPage(mGAActionName, mGALabel + FairSearchFilterTranslate.getTranslated(groupName));
                    }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });

        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int i) {

            }
        });

        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int i) {

            }
        });

        mClearAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With nothing selected the button does nothing, so no spinner is shown and no new
                // filter is pushed.
                if(!mFilterMap.isEmpty()){
                    mFilterMap.clear();
                    mProgressBar.setVisibility(View.VISIBLE);
                    mFairSearchProductListItemViewModel.setFilter(mFilterMap);
                    mFairSearchProductListItemViewModel.getAggregations().observe(FairSearchFilterFragment.this,mAggregationsObserver);
                }

            }
        });

        // loadAggregations reads these two maps with getValue at build time, so OE zone and hall
        // rows get converted names only if the maps already hold values when the aggregations
        // arrive.
        mFairSearchProductListItemViewModel.getHallDetails().observe(this,mHallDetailObserver);
        mFairSearchProductListItemViewModel.getOeZoneDetails().observe(this,mOeZoneDetialObserver);

        // Created last; the list receives it only in loadAggregations, together with the data it
        // shows.
        mFairSearchFilterExpanableListAdapter = new FairSearchFilterExpanableListAdapter(this.getContext(),
                mListDataHeader, mListDataChild);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background leaves only the layout's own drawing visible around the
        // list.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Has to come before the dialog's content is set, which DialogFragment does after this
        // method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pins the dialog to the top-right corner instead of centring it.
        dialog.getWindow().setGravity(Gravity.RIGHT|Gravity.TOP);
        // A tap outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDestroy() {

        // Detaches this fragment's observers from the two shared LiveData, which live on in the
        // activity-scoped ViewModel.
        mFairSearchProductListItemViewModel.getAggregations().removeObservers(this);
        mFairSearchProductListItemViewModel.getFilter().removeObservers(this);

        super.onDestroy();
    }

    public String getGAActionName() {
        return mGAActionName;
    }

    /**
     * Action name sent with every filter click event; it stays null until this is called.
     */
    public void setGAActionName(String GAActionName) {
        mGAActionName = GAActionName;
    }
    public String getGALabel() {
        return mGALabel;
    }

    /**
     * Prefix placed in front of the translated group name in every click event label.
     */
    public void setGALabel(String GALabel) {
        mGALabel = GALabel;
    }
    /**
     * Call before the user taps values; it decides between search-page and trade-fair events.
     */
    public void setmIsSearch(Boolean isSearch) {
        this.mIsSearch = isSearch;
    }


    public Boolean getmIsSearch() {
        return mIsSearch;
    }



    private void loadAggregationItems(String groupName, List<?> aggregationList, Class<?> class1){
       FairSearchFilterGroup group = new FairSearchFilterGroup(groupName, fairSearchFilterTranslate.getResId(groupName), fairSearchFilterTranslate.getTranslatedList(groupName));

        if(aggregationList.size() >= 1){
            mListDataHeader.add(group);

            List<FairSearchFilterChild> childList = new ArrayList<FairSearchFilterChild>();
            for(int i=0;i<aggregationList.size();i++){

                Country country = (Country) aggregationList.get(i);
                if(country.getName()!=null) {
                    childList.add(new FairSearchFilterChild(country.getName(), country.getCount(), isSelected(groupName,country.getName())));
                }
            }

            if(childList.size() == 0){
                mListDataHeader.remove(group);
            }else{
                mListDataChild.put(groupName, childList);
            }
        }
    }

    /**
     * Re-expands each group whose name has an entry in mFilterMap. This is needed because
     * loadAggregations calls setAdapter, which leaves every group collapsed. Within such a group
     * it walks the children and logs the one matching the stored choice, without changing any row.
     */
    private void syncExpandableListWithFilter(){

        for(int groupIndex=0;groupIndex<mFairSearchFilterExpanableListAdapter.getGroupCount();groupIndex++){

            if(mFilterMap.containsKey(mFairSearchFilterExpanableListAdapter.getGroupName(groupIndex))){

                mExpandableListView.expandGroup(groupIndex);
                for(int childIndex=0;childIndex<mFairSearchFilterExpanableListAdapter.getChildrenCount(groupIndex);childIndex++){

                    // Children are read back as label strings, and removeCount trims them to the
                    // bare value name so they can be compared with the stored child's name.
                    String child = (String) mFairSearchFilterExpanableListAdapter.getChild(groupIndex, childIndex);
                    child = removeCount(child);

                    if(child.equals(mFilterMap.get(mFairSearchFilterExpanableListAdapter.getGroupName(groupIndex)).getName())){
                        Log.d(TAG, "syncExpandableListWithFilter:Group("+groupIndex+").Child("+childIndex+")="+child);
                    }
                }
            }
        }
    }

    private String combineNameAndCount(String name, String count){

        return name + " ("+ count + ")";
    }

    /**
     * Cuts a label at the first " (", so "Japan (12)" becomes "Japan". With no " (" present,
     * indexOf gives -1, substring throws, the exception is swallowed and the label comes back
     * unchanged.
     */
    private String removeCount(String child){

        int index = child.indexOf(" (");
        try{
            child = child.substring(0, index);
        }catch (Exception e){

        }

        return child;
    }

    /**
     * Rebuilds the groups from one aggregations value in a fixed order: country, natureOfBusiness,
     * oeProductZoneCode, exhibitorTypeCode, productBrand, companyCertificate, hallSymbol. Each
     * list is sorted in place inside the Aggregations object. Each list becomes a group only if it
     * yields at least one child with a non-null name, and each child's selected flag comes from
     * isSelected. The adapter is then reattached and selected groups re-expanded.
     */
    private void loadAggregations(Aggregations aggregations) {
        // Both collections are emptied first, so a facet absent from this delivery drops out of
        // the list.
        mListDataHeader.clear();
        mListDataChild.clear();
        String groupName = null;
        FairSearchFilterGroup fairSearchFilterGroup = null;
        //Country
        groupName = "country";
        fairSearchFilterGroup = new FairSearchFilterGroup(groupName, fairSearchFilterTranslate.getResId(groupName), fairSearchFilterTranslate.getTranslatedList(groupName));
        List<Country> countryList = aggregations.getCountry();

        // Sorts case-insensitively, so "apple" comes before "Banana". Entries with a null name
        // sort after all named entries.
        Collections.sort(countryList, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {

                // result stays 0 when a NullPointerException is caught, for example when a list
                // entry is itself null, so such a pair ranks as equal.
                int result = 0;
                try{
                    Country country1 = (Country) obj1;
                    Country country2 = (Country) obj2;

                    String name1 = country1.getName();
                    String name2 = country2.getName();
                    if (name1 == null || name2 == null) {
                        // With name1 null and name2 "Japan", result is 1 - 0 = 1 and the null
                        // entry goes after; two null names give 1 - 1 = 0.
                        result = (name1 == null ? 1 : 0) - (name2 == null ? 1 : 0);
                    } else {
                        result = name1.compareToIgnoreCase(name2);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                return result;
            }
        });

        // The header is added before its children are built so the fixed group order holds; below,
        // it is taken out again if no entry had a name.
        if(countryList.size() >= 1){
            mListDataHeader.add(fairSearchFilterGroup);

            List<FairSearchFilterChild> childList = new ArrayList<FairSearchFilterChild>();
            for(int i=0;i<countryList.size();i++){

                Country country = countryList.get(i);
                // Entries without a name get no row, even though the sort has already moved them
                // to the end.
                if(country.getName()!=null) {
                    childList.add(new FairSearchFilterChild(country.getName(), country.getCount(), isSelected(groupName,country.getName())));
                }
            }

            // For example, a country list holding one entry with a null name adds the header,
            // builds no child, then removes the header, leaving no country group.
            if(childList.size() == 0){
                mListDataHeader.remove(fairSearchFilterGroup);
            }else{
                mListDataChild.put(groupName, childList);
            }
        }
        //NatureOfBusiness
        groupName = "natureOfBusiness";
        fairSearchFilterGroup = new FairSearchFilterGroup(groupName,  fairSearchFilterTranslate.getResId(groupName), fairSearchFilterTranslate.getTranslatedList(groupName));
        List<NatureOfBusiness> natureOfBusinessList = aggregations.getNatureOfBusiness();

        // Same ordering as the country list: case-insensitive by name, with null names last.
        Collections.sort(natureOfBusinessList, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {

                int result = 0;
                try{
                    NatureOfBusiness natureofBusiness1 = (NatureOfBusiness) obj1;
                    NatureOfBusiness natureofBusiness2 = (NatureOfBusiness) obj2;

                    String name1 = natureofBusiness1.getName();
                    String name2 = natureofBusiness2.getName();
                    if (name1 == null || name2 == null) {
                        result = (name1 == null ? 1 : 0) - (name2 == null ? 1 : 0);
                    } else {
                        result = name1.compareToIgnoreCase(name2);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                return result;
            }
        });

        if(natureOfBusinessList.size() >= 1){
            mListDataHeader.add(fairSearchFilterGroup);

            List<FairSearchFilterChild> childList = new ArrayList<FairSearchFilterChild>();
            for(int i=0;i<natureOfBusinessList.size();i++){

                NatureOfBusiness natureOfBusiness = natureOfBusinessList.get(i);
                if(natureOfBusiness.getName()!=null) {
                    childList.add(new FairSearchFilterChild(natureOfBusiness.getName(), natureOfBusiness.getCount(), isSelected(groupName,natureOfBusiness.getName())));
                }
            }

            if(childList.size() == 0){
                mListDataHeader.remove(fairSearchFilterGroup);
            }else{
                mListDataChild.put(groupName, childList);
            }
        }
        //OeProductZoneCode
        groupName = "oeProductZoneCode";
        fairSearchFilterGroup = new FairSearchFilterGroup(groupName, fairSearchFilterTranslate.getResId(groupName), fairSearchFilterTranslate.getTranslatedList(groupName));
        List<OeProductZoneCode> oeProductZoneCodeList = aggregations.getOeProductZoneCode();

        // Same name ordering as the other groups, with null names last.
        Collections.sort(oeProductZoneCodeList, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {

                int result = 0;
                try{
                    OeProductZoneCode oeProductZoneCode1 = (OeProductZoneCode) obj1;
                    OeProductZoneCode oeProductZoneCode2 = (OeProductZoneCode) obj2;

                    String name1 = oeProductZoneCode1.getName();
                    String name2 = oeProductZoneCode2.getName();
                    if (name1 == null || name2 == null) {
                        result = (name1 == null ? 1 : 0) - (name2 == null ? 1 : 0);
                    } else {
                        result = name1.compareToIgnoreCase(name2);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                return result;
            }
        });

        if(oeProductZoneCodeList.size() >= 1){
            mListDataHeader.add(fairSearchFilterGroup);

            List<FairSearchFilterChild> childList = new ArrayList<FairSearchFilterChild>();

            // Read once per rebuild from the ViewModel's current value; if it is null or empty,
            // zone rows keep only their aggregation name.
            Map<String,FairSearchOeZoneBean> oeZoneBeanMap = mFairSearchProductListItemViewModel.getOeZoneDetails().getValue();
            for(int i=0;i<oeProductZoneCodeList.size();i++){

                OeProductZoneCode oeProductZoneCode = oeProductZoneCodeList.get(i);
                if(oeProductZoneCode.getName()!=null) {
                    FairSearchFilterChild item = new FairSearchFilterChild(oeProductZoneCode.getName(), oeProductZoneCode.getCount(), isSelected(groupName,oeProductZoneCode.getName()));

                    // A bean found under the zone's name supplies the child's converted text; any
                    // exception from the lookup is swallowed so the row is still added.
                    if(oeZoneBeanMap!=null && oeZoneBeanMap.size()>0){
                        try{
                            if(oeZoneBeanMap.get(oeProductZoneCode.getName())!=null)
                                item.setConverted(oeZoneBeanMap.get(oeProductZoneCode.getName()).getName());

                        }catch (Exception e){}
                    }

                    childList.add(item);

                }
            }

            if(childList.size() == 0){
                mListDataHeader.remove(fairSearchFilterGroup);
            }else{
                mListDataChild.put(groupName, childList);
            }
        }
        //ExhibitorTypeCode

        groupName = "exhibitorTypeCode";
        fairSearchFilterGroup = new FairSearchFilterGroup(groupName, fairSearchFilterTranslate.getResId(groupName), fairSearchFilterTranslate.getTranslatedList(groupName));
        List<ExhibitorTypeCode> exhibitorTypeCodeList = aggregations.getExhibitorTypeCode();

        // Same case-insensitive ordering with null names last.
        Collections.sort(exhibitorTypeCodeList, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {

                int result = 0;
                try{
                    ExhibitorTypeCode exhibitorTypeCode1 = (ExhibitorTypeCode) obj1;
                    ExhibitorTypeCode exhibitorTypeCode2 = (ExhibitorTypeCode) obj2;

                    String name1 = exhibitorTypeCode1.getName();
                    String name2 = exhibitorTypeCode2.getName();
                    if (name1 == null || name2 == null) {
                        result = (name1 == null ? 1 : 0) - (name2 == null ? 1 : 0);
                    } else {
                        result = name1.compareToIgnoreCase(name2);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                return result;
            }
        });

        if(exhibitorTypeCodeList.size() >= 1){
            mListDataHeader.add(fairSearchFilterGroup);

            List<FairSearchFilterChild> childList = new ArrayList<FairSearchFilterChild>();
            for(int i=0;i<exhibitorTypeCodeList.size();i++){

                ExhibitorTypeCode exhibitorTypeCode = exhibitorTypeCodeList.get(i);
                if(exhibitorTypeCode.getName()!=null) {
                    childList.add(new FairSearchFilterChild(exhibitorTypeCode.getName(), exhibitorTypeCode.getCount(), isSelected(groupName,exhibitorTypeCode.getName())));

                }
            }

            if(childList.size() == 0){
                mListDataHeader.remove(fairSearchFilterGroup);
            }else{
                mListDataChild.put(groupName, childList);
            }
        }

        //ProductBrand
        groupName = "productBrand";
        fairSearchFilterGroup = new FairSearchFilterGroup(groupName, fairSearchFilterTranslate.getResId(groupName), fairSearchFilterTranslate.getTranslatedList(groupName));
        List<ProductBrand> productBrandList = aggregations.getProductBrand();

        // Same case-insensitive ordering with null names last.
        Collections.sort(productBrandList, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {

                int result = 0;
                try{
                    ProductBrand productBrand1 = (ProductBrand) obj1;
                    ProductBrand productBrand2 = (ProductBrand) obj2;

                    String name1 = productBrand1.getName();
                    String name2 = productBrand2.getName();
                    if (name1 == null || name2 == null) {
                        result = (name1 == null ? 1 : 0) - (name2 == null ? 1 : 0);
                    } else {
                        result = name1.compareToIgnoreCase(name2);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                return result;
            }
        });

        if(productBrandList.size() >= 1){
            mListDataHeader.add(fairSearchFilterGroup);

            List<FairSearchFilterChild> childList = new ArrayList<FairSearchFilterChild>();
            for(int i=0;i<productBrandList.size();i++){

                ProductBrand productBrand = productBrandList.get(i);
                if(productBrand.getName()!=null) {
                    childList.add(new FairSearchFilterChild(productBrand.getName(), productBrand.getCount(), isSelected(groupName,productBrand.getName())));

                }
            }

            if(childList.size() == 0){
                mListDataHeader.remove(fairSearchFilterGroup);
            }else{
                mListDataChild.put(groupName, childList);
            }
        }

        //companyCertificate
        groupName = "companyCertificate";
        fairSearchFilterGroup = new FairSearchFilterGroup(groupName, fairSearchFilterTranslate.getResId(groupName), fairSearchFilterTranslate.getTranslatedList(groupName));
        List<CompanyCertificate> companyCertificateList = aggregations.getCompanyCertificate();

        // Same case-insensitive ordering with null names last.
        Collections.sort(companyCertificateList, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {

                int result = 0;
                try{
                    CompanyCertificate companyCertificate1 = (CompanyCertificate) obj1;
                    CompanyCertificate companyCertificate2 = (CompanyCertificate) obj2;

                    String name1 = companyCertificate1.getName();
                    String name2 = companyCertificate2.getName();
                    if (name1 == null || name2 == null) {
                        result = (name1 == null ? 1 : 0) - (name2 == null ? 1 : 0);
                    } else {
                        result = name1.compareToIgnoreCase(name2);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                return result;
            }
        });
        if(companyCertificateList.size() >= 1){
            mListDataHeader.add(fairSearchFilterGroup);

            List<FairSearchFilterChild> childList = new ArrayList<FairSearchFilterChild>();
            for(int i=0;i<companyCertificateList.size();i++){

                CompanyCertificate companyCertificate = companyCertificateList.get(i);
                if(companyCertificate.getName()!=null) {
                    childList.add(new FairSearchFilterChild(companyCertificate.getName(), companyCertificate.getCount(), isSelected(groupName, companyCertificate.getName())));

                }
            }

            if(childList.size() == 0){
                mListDataHeader.remove(fairSearchFilterGroup);
            }else{
                mListDataChild.put(groupName, childList);
            }
        }
        //HallSymbol
        groupName = "hallSymbol";
        fairSearchFilterGroup  = new FairSearchFilterGroup(groupName, fairSearchFilterTranslate.getResId(groupName), fairSearchFilterTranslate.getTranslatedList(groupName));
        List<HallSymbol> hallSymbolList = aggregations.getHallSymbol();

        // Same case-insensitive ordering with null names last.
        Collections.sort(hallSymbolList, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {

                int result = 0;
                try{
                    HallSymbol hallSymbol1 = (HallSymbol) obj1;
                    HallSymbol hallSymbol2 = (HallSymbol) obj2;

                    String name1 = hallSymbol1.getName();
                    String name2 = hallSymbol2.getName();
                    if (name1 == null || name2 == null) {
                        result = (name1 == null ? 1 : 0) - (name2 == null ? 1 : 0);
                    } else {
                        result = name1.compareToIgnoreCase(name2);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                return result;
            }
        });

        if(hallSymbolList.size() >= 1){
            mListDataHeader.add(fairSearchFilterGroup);

            List<FairSearchFilterChild> childList = new ArrayList<FairSearchFilterChild>();

            // Read once per rebuild; a null or empty map leaves hall rows showing only their
            // aggregation name.
            Map<String,FairSearchHallBean> hallBeanMap = mFairSearchProductListItemViewModel.getHallDetails().getValue();
            for(int i=0;i<hallSymbolList.size();i++){

                HallSymbol hallSymbol = hallSymbolList.get(i);
                if(hallSymbol.getName()!=null) {
                    FairSearchFilterChild item = new FairSearchFilterChild(hallSymbol.getName(), hallSymbol.getCount(), isSelected(groupName,hallSymbol.getName()));

                    // The hall bean stored under the symbol's name supplies the converted text,
                    // and a failed lookup still keeps the row.
                    if(hallBeanMap!=null && hallBeanMap.size()>0){
                        try{
                            if(hallBeanMap.get(hallSymbol.getName())!=null)
                                item.setConverted(hallBeanMap.get(hallSymbol.getName()).getName());

                        }catch (Exception e){}
                    }
                    childList.add(item);
                }
            }

            if(childList.size() == 0){
                mListDataHeader.remove(fairSearchFilterGroup);
            }else{
                mListDataChild.put(groupName, childList);
            }
        }

        // The adapter gets the fresh lists and the current selection, and setAdapter then rebinds
        // the list to them.
        mFairSearchFilterExpanableListAdapter.setListDataHeader(mListDataHeader);
        mFairSearchFilterExpanableListAdapter.setListDataChild(mListDataChild);
        mFairSearchFilterExpanableListAdapter.setFilter(mFilterMap);
        mExpandableListView.setAdapter(mFairSearchFilterExpanableListAdapter);

        // setAdapter leaves every group collapsed, so groups holding a selection are expanded
        // again before the change is announced.
        syncExpandableListWithFilter();
        mFairSearchFilterExpanableListAdapter.notifyDataSetChanged();
    }

    private void loadHall(Map<String,FairSearchHallBean> hallBeanMap) {
        /*GroupName*/
        String groupName = "hallSymbol";
        FairSearchFilterGroup fairSearchFilterGroup  = new FairSearchFilterGroup(groupName, fairSearchFilterTranslate.getResId(groupName), fairSearchFilterTranslate.getTranslatedList(groupName));
        if (mFairSearchProductListItemViewModel.getAggregations().getValue() == null) {
            return;
        }
        List<HallSymbol> hallSymbolList = mFairSearchProductListItemViewModel.getAggregations().getValue().getHallSymbol();

        Collections.sort(hallSymbolList, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {

                int result = 0;
                HallSymbol hallSymbol1 = (HallSymbol) obj1;
                HallSymbol hallSymbol2 = (HallSymbol) obj2;

                String name1 = hallSymbol1.getName();
                String name2 = hallSymbol2.getName();
                result = name1.compareToIgnoreCase(name2);
                return result;
            }
        });

        if (hallSymbolList.size() >= 1) {

            List<FairSearchFilterChild> childList = new ArrayList<FairSearchFilterChild>();

            for (int i = 0; i < hallSymbolList.size(); i++) {

                HallSymbol hallSymbol = hallSymbolList.get(i);
                FairSearchFilterChild fairSearchFilterChild = new FairSearchFilterChild(hallSymbol.getName(), hallSymbol.getCount(), isSelected(groupName,hallSymbol.getName()));
                FairSearchHallBean bean = hallBeanMap.get(fairSearchFilterChild.getName());
                if(bean!=null){
                    fairSearchFilterChild.setConverted(hallBeanMap.get(fairSearchFilterChild.getName()).getName());
                }
                childList.add(fairSearchFilterChild);
            }

            if (childList.size() > 0) {

                for(int i=0;i<mListDataHeader.size();i++){
                    if(mListDataHeader.get(i).getName()== groupName){
                        mListDataChild.remove(groupName);
                        mListDataChild.put(groupName, childList);

                        mFairSearchFilterExpanableListAdapter.setListDataHeader(mListDataHeader);
                        mFairSearchFilterExpanableListAdapter.setListDataChild(mListDataChild);
                        mFairSearchFilterExpanableListAdapter.setFilter(mFilterMap);
                        mExpandableListView.setAdapter(mFairSearchFilterExpanableListAdapter);
                        mExpandableListView.setTranscriptMode(0);

                        syncExpandableListWithFilter();
                        mFairSearchFilterExpanableListAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
    /**
     * Set in onCreate and read by loadAggregations for group resource ids and translated lists.
     */
    FairSearchFilterTranslate fairSearchFilterTranslate;
    /**
     * True only when the group has a stored choice with exactly this name: with country mapped to
     * Japan, ("country", "Japan") is true, while ("country", "Korea") and ("hallSymbol", "Japan")
     * are false.
     */
    Boolean isSelected(String group,String item){
        if(mFilterMap.containsKey(group) && mFilterMap.get(group).getName().equals(item)){
            return true;
        }
        return false;
    }
}
