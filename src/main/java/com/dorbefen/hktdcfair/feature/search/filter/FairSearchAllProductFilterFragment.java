/*
 * Shows a dialog of search filters built from the facet counts held by an activity-scoped
 * FairSearchViewAllProductViewModel, and lets the user pick at most one value per group.
 * Aggregations arrive through LiveData and are rebuilt by loadAggregations into ordered group
 * headers and per-group child rows. These rows feed FairSearchFilterExpanableListAdapter. A child
 * tap or Clear All edits mFilterMap (group name to chosen child), pushes it back with setFilter
 * and shows the progress bar until the next aggregations arrive. The filter observer keeps
 * mFilterMap pointing at the ViewModel's current map, so selection flags and group expansion
 * follow that shared state.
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
import com.dorbefen.hktdcfair.feature.search.ContextViewModelFactory;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail.FairSearchViewAllProductViewModel;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.Aggregations;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.CompanyCertificate;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.Country;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ExhibitorTypeCode;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.HallSymbol;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.NatureOfBusiness;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.OeProductZoneCode;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductBrand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FairSearchAllProductFilterFragment extends DialogFragment {

    private FairSearchFilterExpanableListAdapter mFairSearchFilterExpanableListAdapter;
    /**
     * Group headers in display order. They are cleared and refilled by every loadAggregations, and
     * handed to the adapter at construction and again after each rebuild.
     */
    private List<FairSearchFilterGroup> mListDataHeader =  new ArrayList<>();
    /**
     * Child rows keyed by group name. onChildClick finds the tapped row through the header's
     * getName(), so these keys must equal the header names.
     */
    private HashMap<String, List<FairSearchFilterChild>> mListDataChild = new HashMap<String, List<FairSearchFilterChild>>();
    private ExpandableListView mExpandableListView;
    private Button mClearAllButton;
    private ProgressBar mProgressBar;
    /**
     * Current selection: group name to its single chosen child. Because the key is the group, a
     * group can never hold two picks at once.
     */
    private Map<String,FairSearchFilterChild> mFilterMap =  new HashMap<>();

    private String TAG = "FairSearchAllProductFilterFragment";
    private FairSearchViewAllProductViewModel mFairSearchAllProductViewModel;

    private Observer mAggregationsObserver;
    private Observer mFilterObserver;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the activity, so this dialog shares the same instance and
        // LiveData with anything else in that activity that asks for
        // FairSearchViewAllProductViewModel.
        mFairSearchAllProductViewModel = ViewModelProviders.of(getActivity(), new ContextViewModelFactory(getContext())).get(FairSearchViewAllProductViewModel.class);
        mAggregationsObserver = new Observer<Aggregations>() {
            @Override
            public void onChanged(@Nullable Aggregations aggregations) {
                // New aggregations end any wait started by a child tap or Clear All. The whole
                // list is then rebuilt from them.
                mProgressBar.setVisibility(View.INVISIBLE);
                loadAggregations(aggregations);
            }
        };
        mFilterObserver = new Observer<Map<String,FairSearchFilterChild>>() {
            @Override
            public void onChanged(@Nullable Map<String, FairSearchFilterChild> filterMap) {
                // Adopts the ViewModel's map object itself rather than copying entries into the
                // old one. Later edits in the click handlers therefore act on whatever map was
                // last published.
                mFilterMap = filterMap;
            }
        };
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fairsearch_filter, container, false);
        mExpandableListView = rootView.findViewById(R.id.fairsearch_filter_expandable_list_view);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = layoutInflaterAndroid.inflate(R.layout.footer_fairsearch_filter, null, false);
        mExpandableListView.addFooterView(footerView);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The list width is 70% of the display width in pixels, and the cast truncates. For
        // example, 1079 px gives 755.3, which becomes 755.
        int screenWidth = (int) (metrics.widthPixels * 0.7);
        ViewGroup.LayoutParams params = mExpandableListView.getLayoutParams();
        params.width = screenWidth;
        mExpandableListView.setLayoutParams(params);
        mClearAllButton = rootView.findViewById(R.id.fairsearch_filter_clear_all_button);
        mProgressBar = rootView.findViewById(R.id.hktdcfair_fair_search_product_progress);
        // Both observers use the fragment as lifecycle owner. LiveData delivers values only once
        // the owner is started, which is after this method has finished creating the adapter, so
        // loadAggregations never finds it null.
        mFairSearchAllProductViewModel.getFilter().observe(this,mFilterObserver);
        mFairSearchAllProductViewModel.getAggregations().observe(this,mAggregationsObserver);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves expanding and collapsing to the list's default handling.
                return false;
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ImageView imageView = v.findViewById(R.id.fairsearch_filter_list_item_tick_image);
                // Groups are found by position in mListDataHeader and children by position in that
                // group's list. These positions match what the list shows only while the adapter
                // holds the same collections.
                String groupName = mListDataHeader.get(groupPosition).getName();
                FairSearchFilterChild currentChecked = mListDataChild.get(groupName).get(childPosition);
                // Tapping the child already chosen in its group deselects it, and tapping any
                // other child replaces the group's pick. With country=Japan, tapping Japan removes
                // the entry, while tapping Korea sets country=Korea.
                if(mFilterMap.containsKey(groupName) && mFilterMap.get(groupName).getName().equals(currentChecked.getName())){
                    mFilterMap.remove(groupName);
                }else{
                    mFilterMap.put(groupName,currentChecked);
                    // The tick is set directly only when a child is selected. All rows get fresh
                    // selection flags when the next aggregations rebuild the list.
                    imageView.setImageResource(R.drawable.privacysetting_tick_btn);
                }
                // The bar stays visible until mAggregationsObserver fires again and hides it.
                mProgressBar.setVisibility(View.VISIBLE);
                mFairSearchAllProductViewModel.setFilter(mFilterMap);
                mFairSearchAllProductViewModel.getAggregations().observe(FairSearchAllProductFilterFragment.this,mAggregationsObserver);
                // Returning true consumes the tap so the list does no further handling of it.
                return true;
            }
        });
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        mClearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, setFilter is not called and the progress bar is not
                // shown.
                if(!mFilterMap.isEmpty()){
                    mFilterMap.clear();
                    mProgressBar.setVisibility(View.VISIBLE);
                    mFairSearchAllProductViewModel.setFilter(mFilterMap);
                    mFairSearchAllProductViewModel.getAggregations().observe(FairSearchAllProductFilterFragment.this,mAggregationsObserver);
                }
            }
        });

        // The adapter is created last. loadAggregations supplies it with fresh headers, children
        // and filter before each setAdapter call.
        mFairSearchFilterExpanableListAdapter = new FairSearchFilterExpanableListAdapter(this.getContext(), mListDataHeader, mListDataChild);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background means only the layout's own drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This has to run before DialogFragment installs the content view, which it does after
        // onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pins the dialog to the top-right corner; with the 70% list width it appears as a
        // right-side panel.
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Detaches every observer owned by this fragment from both LiveData objects, matching the
        // observe(this, ...) calls made earlier.
        mFairSearchAllProductViewModel.getAggregations().removeObservers(FairSearchAllProductFilterFragment.this);
        mFairSearchAllProductViewModel.getFilter().removeObservers(FairSearchAllProductFilterFragment.this);
        super.onDestroy();
    }

    /**
     * Builds one filter group from a list. The header is added first and removed again if no
     * children result; otherwise the children are stored under the group name. Each element is
     * read as a Country for its name and count, and isSelected supplies the tick state.
     */
    private void loadAggregationItems(@Nullable String fairSearchAggreationName, @Nullable List<?> fairSearchAggreationListInput, Class<?> className) {

        FairSearchFilterTranslate fairSearchFilterTranslate = FairSearchFilterTranslate.getInstance(getContext());
        FairSearchFilterGroup fairSearchAggreationHeader =  new FairSearchFilterGroup(fairSearchAggreationName,fairSearchFilterTranslate.getResId(fairSearchAggreationName),fairSearchFilterTranslate.getTranslatedList(fairSearchAggreationName));
        if(fairSearchAggreationListInput.size() >= 1){
            mListDataHeader.add(fairSearchAggreationHeader);
            List<FairSearchFilterChild> loadAggregationListDataChild = new ArrayList<FairSearchFilterChild>();
            for (int i = 0; i < fairSearchAggreationListInput.size(); i++) {
                Country country = ((Country) (fairSearchAggreationListInput.get(i))) ;
                loadAggregationListDataChild.add(new FairSearchFilterChild(country.getName(), country.getCount(),isSelected(fairSearchAggreationName, country.getName())));
            }
            if(loadAggregationListDataChild.size()==0){
                mListDataHeader.remove(fairSearchAggreationHeader);
            }else {
                mListDataChild.put(fairSearchAggreationName, loadAggregationListDataChild);
            }
        }
    }  private void syncExpandableListWithFilter() {
        // Walks the groups by adapter index and expands a group only if mFilterMap has a pick for
        // its name. Groups without a selection are not touched here.
        for (int groupIndex = 0 ; groupIndex < mFairSearchFilterExpanableListAdapter.getGroupCount() ; groupIndex++){
            if(mFilterMap.containsKey(mFairSearchFilterExpanableListAdapter.getGroupName(groupIndex))){
                mExpandableListView.expandGroup(groupIndex);
                for(int childIndex = 0; childIndex < mFairSearchFilterExpanableListAdapter.getChildrenCount(groupIndex) ; childIndex++){
                    // The adapter's child value is treated as a "name (count)" display string, so
                    // the count is stripped before it is compared with the selected name.
                    String currentName = removeCount((String) mFairSearchFilterExpanableListAdapter.getChild(groupIndex,childIndex));
                    if(currentName.equals(mFilterMap.get(mFairSearchFilterExpanableListAdapter.getGroupName(groupIndex)).getName())){
                        // The matching row is only logged; expanding its group is the sole visible
                        // effect of this method.
                        Log.d(TAG,"syncExpandableListWithFilter:Group(" + groupIndex +")." +"Child(" + childIndex + ")=" +currentName);
                    }
                }
            }
        }

    }
    /**
     * Builds a display label. For example, ("Japan", "12") gives "Japan (12)", and removeCount
     * undoes this.
     */
    private String combineNameAndCount(String name,String count) {
        return name+" (" +count +")";
    }
    private String removeCount(String combinedNameAndCount) {
        String name = null;
        // Cuts at the first " (", so "Japan (12)" gives "Japan" and "A (B) (3)" gives "A". With no
        // match, indexOf returns -1, substring throws, and the catch returns the input unchanged.
        int indexCount = combinedNameAndCount.indexOf("" +
                " (");
        try {
            name = combinedNameAndCount.substring(0, indexCount);
        }
        catch (Exception e) {
            name = combinedNameAndCount;
        }
        return name;
    }
    /**
     * Rebuilds every filter group from scratch in a fixed order: country, natureOfBusiness,
     * oeProductZoneCode, exhibitorTypeCode, productBrand, companyCertificate, hallSymbol. Each
     * group's values are sorted by name ignoring case and marked selected through isSelected. A
     * group is added only when it has values. The adapter is then reattached and expanded to match
     * mFilterMap.
     */
    private void loadAggregations(@Nullable Aggregations aggregations) {
        FairSearchFilterTranslate fairSearchFilterTranslate = FairSearchFilterTranslate.getInstance(getContext());

        // Cleared first, so a rebuild never keeps groups or rows from earlier aggregations.
        mListDataHeader.clear();
        mListDataChild.clear();

        FairSearchFilterGroup fairSearchAgreationGroupCountry =  new FairSearchFilterGroup("country",fairSearchFilterTranslate.getResId("country"),fairSearchFilterTranslate.getTranslatedList("country"));
        List<Country> fairSearchAgreationCountry = aggregations.getCountry();
        // Sorted in place ignoring case, so "japan" comes before "Korea" even though plain
        // code-point order would put the uppercase name first.
        Collections.sort(fairSearchAgreationCountry, new Comparator()
        {
            public int compare(Object o1,Object o2)
            {
                return ((Country) o1).getName().compareToIgnoreCase(((Country) o2).getName());
            }
        });        if(fairSearchAgreationCountry.size() >= 1){
            // The header is added before its rows are built, and the size check below takes it out
            // again if no rows were produced.
            mListDataHeader.add(fairSearchAgreationGroupCountry);
            List<FairSearchFilterChild> loadAggregationListDataChild = new ArrayList<FairSearchFilterChild>();
            for (int i = 0; i < fairSearchAgreationCountry.size(); i++) {
                Country country = fairSearchAgreationCountry.get(i);
                loadAggregationListDataChild.add(new FairSearchFilterChild(country.getName(), country.getCount(),isSelected("country", country.getName())));
            }
            if(loadAggregationListDataChild.size()==0){
                mListDataHeader.remove(fairSearchAgreationGroupCountry);
            }else {
                // The key "country" matches the name this group was built with, which is what
                // onChildClick and isSelected look up.
                mListDataChild.put("country", loadAggregationListDataChild);
            }
        }
        //load group
        FairSearchFilterGroup fairSearchAgreationGroupNatureOfBusiness =  new FairSearchFilterGroup("natureOfBusiness",fairSearchFilterTranslate.getResId("natureOfBusiness"),fairSearchFilterTranslate.getTranslatedList("natureOfBusiness"));
        // Same pattern as country: sort by name ignoring case, then one row per value with its
        // count and selection flag.
        List<NatureOfBusiness> fairSearchAgreationNatureOfBusiness = aggregations.getNatureOfBusiness();
        Collections.sort(fairSearchAgreationNatureOfBusiness, new Comparator()
        {
            public int compare(Object o1,Object o2)
            {
                return ((NatureOfBusiness) o1).getName().compareToIgnoreCase(((NatureOfBusiness) o2).getName());
            }
        });       if(fairSearchAgreationNatureOfBusiness.size() >= 1){
            mListDataHeader.add(fairSearchAgreationGroupNatureOfBusiness);
            List<FairSearchFilterChild> loadAggregationListDataChild = new ArrayList<FairSearchFilterChild>();
            for (int i = 0; i < fairSearchAgreationNatureOfBusiness.size(); i++) {
                NatureOfBusiness natureOfBusiness = fairSearchAgreationNatureOfBusiness.get(i);
                loadAggregationListDataChild.add(new FairSearchFilterChild(natureOfBusiness.getName(), natureOfBusiness.getCount(),isSelected("natureOfBusiness", natureOfBusiness.getName())));
            }
            if(loadAggregationListDataChild.size()==0){
                mListDataHeader.remove(fairSearchAgreationGroupNatureOfBusiness);
            }else {
                mListDataChild.put("natureOfBusiness", loadAggregationListDataChild);
            }
        }
        //load group
        FairSearchFilterGroup fairSearchAgreationGroupOeProductZoneCode =  new FairSearchFilterGroup("oeProductZoneCode",fairSearchFilterTranslate.getResId("oeProductZoneCode"),fairSearchFilterTranslate.getTranslatedList("oeProductZoneCode"));
        // Zone codes are sorted by the raw code, not by the translated name that may be shown.
        List<OeProductZoneCode> fairSearchAgreationOeProductZoneCode = aggregations.getOeProductZoneCode();
        Collections.sort(fairSearchAgreationOeProductZoneCode, new Comparator()
        {
            public int compare(Object o1,Object o2)
            {
                return ((OeProductZoneCode) o1).getName().compareToIgnoreCase(((OeProductZoneCode) o2).getName());
            }
        });        if(fairSearchAgreationOeProductZoneCode.size() >= 1){
            mListDataHeader.add(fairSearchAgreationGroupOeProductZoneCode);
            List<FairSearchFilterChild> loadAggregationListDataChild = new ArrayList<FairSearchFilterChild>();
            // Code-to-zone lookup from the ViewModel. It may be null or empty if zone details have
            // not loaded, and in that case every row keeps its raw code.
            Map<String, FairSearchOeZoneBean> oeZoneBeanMap =  mFairSearchAllProductViewModel.getOeZoneDetails().getValue();
            for (int i = 0; i < fairSearchAgreationOeProductZoneCode.size(); i++) {
                OeProductZoneCode oeProductZoneCode = fairSearchAgreationOeProductZoneCode.get(i);
                FairSearchFilterChild currentFilterChild = new FairSearchFilterChild(oeProductZoneCode.getName(), oeProductZoneCode.getCount(),isSelected("oeProductZoneCode", oeProductZoneCode.getName()));
                // When a bean exists for the code, its name becomes the row's converted label. Any
                // exception in the lookup is swallowed, so a bad entry leaves only that row
                // unconverted.
                if(oeZoneBeanMap!=null && oeZoneBeanMap.size() > 0){
                    try{
                        if(oeZoneBeanMap.get(oeProductZoneCode.getName()) != null){
                            currentFilterChild.setConverted(oeZoneBeanMap.get(oeProductZoneCode.getName()).getName());
                        }
                    }catch(Exception e){

                    }
                }
                loadAggregationListDataChild.add(currentFilterChild);
            }
            if(loadAggregationListDataChild.size()==0){
                mListDataHeader.remove(fairSearchAgreationGroupOeProductZoneCode);
            }else {
                mListDataChild.put("oeProductZoneCode", loadAggregationListDataChild);
            }
        }
        //load group
        FairSearchFilterGroup fairSearchAgreationGroupExhibitorTypeCode =  new FairSearchFilterGroup("exhibitorTypeCode",fairSearchFilterTranslate.getResId("exhibitorTypeCode"),fairSearchFilterTranslate.getTranslatedList("exhibitorTypeCode"));
        // Exhibitor types, brands and certificates below follow the country pattern, with no name
        // conversion.
        List<ExhibitorTypeCode> fairSearchAgreationExhibitorTypeCode = aggregations.getExhibitorTypeCode();
        Collections.sort(fairSearchAgreationExhibitorTypeCode, new Comparator()
        {
            public int compare(Object o1,Object o2)
            {
                return ((ExhibitorTypeCode) o1).getName().compareToIgnoreCase(((ExhibitorTypeCode) o2).getName());
            }
        });        if(fairSearchAgreationExhibitorTypeCode.size() >= 1){
            mListDataHeader.add(fairSearchAgreationGroupExhibitorTypeCode);
            List<FairSearchFilterChild> loadAggregationListDataChild = new ArrayList<FairSearchFilterChild>();
            for (int i = 0; i < fairSearchAgreationExhibitorTypeCode.size(); i++) {
                ExhibitorTypeCode exhibitorTypeCode = fairSearchAgreationExhibitorTypeCode.get(i);
                loadAggregationListDataChild.add(new FairSearchFilterChild(exhibitorTypeCode.getName(), exhibitorTypeCode.getCount(),isSelected("exhibitorTypeCode", exhibitorTypeCode.getName())));
            }
            if(loadAggregationListDataChild.size()==0){
                mListDataHeader.remove(fairSearchAgreationGroupExhibitorTypeCode);
            }else {
                mListDataChild.put("exhibitorTypeCode", loadAggregationListDataChild);
            }
        }
        //load group
        FairSearchFilterGroup fairSearchAgreationGroupProductBrand =  new FairSearchFilterGroup("productBrand",fairSearchFilterTranslate.getResId("productBrand"),fairSearchFilterTranslate.getTranslatedList("productBrand"));
        List<ProductBrand> fairSearchAgreationProductBrand = aggregations.getProductBrand();
        Collections.sort(fairSearchAgreationProductBrand, new Comparator()
        {
            public int compare(Object o1,Object o2)
            {
                return ((ProductBrand) o1).getName().compareToIgnoreCase(((ProductBrand) o2).getName());
            }
        });        if(fairSearchAgreationProductBrand.size() >= 1){
            mListDataHeader.add(fairSearchAgreationGroupProductBrand);
            List<FairSearchFilterChild> loadAggregationListDataChild = new ArrayList<FairSearchFilterChild>();
            for (int i = 0; i < fairSearchAgreationProductBrand.size(); i++) {
                ProductBrand productBrand = fairSearchAgreationProductBrand.get(i);
                loadAggregationListDataChild.add(new FairSearchFilterChild(productBrand.getName(), productBrand.getCount(),isSelected("productBrand", productBrand.getName())));
            }
            if(loadAggregationListDataChild.size()==0){
                mListDataHeader.remove(fairSearchAgreationGroupProductBrand);
            }else {
                mListDataChild.put("productBrand", loadAggregationListDataChild);
            }
        }
        //load group
        FairSearchFilterGroup fairSearchAgreationGroupCompanyCertificate =  new FairSearchFilterGroup("companyCertificate",fairSearchFilterTranslate.getResId("companyCertificate"),fairSearchFilterTranslate.getTranslatedList("companyCertificate"));
        List<CompanyCertificate> fairSearchAgreationCompanyCertificate = aggregations.getCompanyCertificate();
        Collections.sort(fairSearchAgreationCompanyCertificate, new Comparator()
        {
            public int compare(Object o1,Object o2)
            {
                return ((CompanyCertificate) o1).getName().compareToIgnoreCase(((CompanyCertificate) o2).getName());
            }
        });       if(fairSearchAgreationCompanyCertificate.size() >= 1){
            mListDataHeader.add(fairSearchAgreationGroupCompanyCertificate);
            List<FairSearchFilterChild> loadAggregationListDataChild = new ArrayList<FairSearchFilterChild>();
            for (int i = 0; i < fairSearchAgreationCompanyCertificate.size(); i++) {
                CompanyCertificate companyCertificate = fairSearchAgreationCompanyCertificate.get(i);
                loadAggregationListDataChild.add(new FairSearchFilterChild(companyCertificate.getName(), companyCertificate.getCount(),isSelected("companyCertificate", companyCertificate.getName())));
            }
            if(loadAggregationListDataChild.size()==0){
                mListDataHeader.remove(fairSearchAgreationGroupCompanyCertificate);
            }else {
                mListDataChild.put("companyCertificate", loadAggregationListDataChild);
            }
        }

        //load group fairSearchAgreationHallSymbol
        FairSearchFilterGroup fairSearchAgreationGroupHallSymbol =  new FairSearchFilterGroup("hallSymbol",fairSearchFilterTranslate.getResId("hallSymbol"),fairSearchFilterTranslate.getTranslatedList("hallSymbol"));
        // Hall symbols are sorted by raw symbol before any translated name is applied.
        List<HallSymbol> fairSearchAgreationHallSymbol = aggregations.getHallSymbol();
        Collections.sort(fairSearchAgreationHallSymbol, new Comparator()
        {
            public int compare(Object o1,Object o2)
            {
                return ((HallSymbol) o1).getName().compareToIgnoreCase(((HallSymbol) o2).getName());
            }
        });
        if(fairSearchAgreationHallSymbol.size() >= 1){
            mListDataHeader.add(fairSearchAgreationGroupHallSymbol);
            List<FairSearchFilterChild> loadAggregationListDataChild = new ArrayList<FairSearchFilterChild>();
            // Symbol-to-hall lookup from the ViewModel. When it is null or empty, rows keep the
            // raw symbol.
            Map<String, FairSearchHallBean> fairSearchHallBeanMap =  mFairSearchAllProductViewModel.getHallDetails().getValue();
            for (int i = 0; i < fairSearchAgreationHallSymbol.size(); i++) {
                HallSymbol hallSymbol = fairSearchAgreationHallSymbol.get(i);
                FairSearchFilterChild currentFilterChild = new FairSearchFilterChild(hallSymbol.getName(), hallSymbol.getCount(),isSelected("hallSymbol", hallSymbol.getName()));
                // A hall bean found for the symbol supplies the converted label, and a failed
                // lookup leaves that row's raw symbol in place.
                if(fairSearchHallBeanMap!=null && fairSearchHallBeanMap.size() > 0){
                    try{
                        if(fairSearchHallBeanMap.get(hallSymbol.getName()) != null){
                            currentFilterChild.setConverted(fairSearchHallBeanMap.get(hallSymbol.getName()).getName());
                        }
                    }catch(Exception e){

                    }
                }
                loadAggregationListDataChild.add(currentFilterChild);
            }
            if(loadAggregationListDataChild.size()==0){
                mListDataHeader.remove(fairSearchAgreationGroupHallSymbol);
            }else {
                mListDataChild.put("hallSymbol", loadAggregationListDataChild);
            }
        }

        // The adapter gets the freshly built collections and the current selection before it is
        // reattached. syncExpandableListWithFilter then runs after setAdapter, so expansion
        // applies to the newly attached adapter.
        mFairSearchFilterExpanableListAdapter.setListDataHeader(mListDataHeader);
        mFairSearchFilterExpanableListAdapter.setListDataChild(mListDataChild);
        mFairSearchFilterExpanableListAdapter.setFilter(mFilterMap);
        mExpandableListView.setAdapter(mFairSearchFilterExpanableListAdapter);
        syncExpandableListWithFilter();
        mFairSearchFilterExpanableListAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when the group has a pick and its name equals the given name exactly, case
     * included. For example, with country=Japan, (country, Japan) gives true and (country, japan)
     * gives false.
     */
    Boolean isSelected(String typeName, String name){
        if(mFilterMap.containsKey(typeName) && mFilterMap.get(typeName).getName().equals(name) ){
            return true;
        }else{
            return false;
        }
    }
}
