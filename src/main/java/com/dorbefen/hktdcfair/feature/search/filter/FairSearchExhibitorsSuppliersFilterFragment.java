/*
 * Shows a right-aligned dialog that lists exhibitor search filters as expandable groups (country,
 * nature of business, zone, exhibitor type, brand, certificate, hall), each child carrying a name,
 * a count and a selected flag. It shares FairSearchExhibitorListItemViewModel with its activity.
 * Each aggregations update hides the progress bar and rebuilds the header list and child map
 * through loadAggregations. Tapping a child toggles it as the single selection of its group in
 * mFilterMap. The map is pushed back with setFilter, and the next aggregations update redraws the
 * list; clear-all empties the map and follows the same path.
 */
package com.dorbefen.hktdcfair.feature.search.filter;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.dorbefen.hktdcfair.feature.search.FairSearchExhibitorListItemViewModel;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.Aggregations;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.CompanyBrand;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.CompanyCertificate;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.Country;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ExhibitorTypeCode;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.HallSymbol;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.NatureOfBusiness;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.OeProductZoneCode;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FairSearchExhibitorsSuppliersFilterFragment extends DialogFragment {

    private String TAG = "FairSearchExhibitorsSuppliersFilterFragment";

    private ExpandableListView mExpandableListView;

    /**
     * Obtained from the activity's ViewModelProviders scope, so this dialog and the screen that
     * opened it read and write the same filter, aggregations, hall and zone LiveData.
     */
    private FairSearchExhibitorListItemViewModel mFairSearchExhibitorListItemViewModel;

    /**
     * Built at the end of onCreateView over mListDataHeader and mListDataChild, but only attached
     * to the list view inside loadAggregations.
     */
    private FairSearchFilterExpanableListAdapter mFairSearchFilterExpanableListAdapter;

    /**
     * Groups in display order, paired with mListDataChild, which maps each group code to its
     * children; loadAggregations clears and refills both on every aggregations update.
     */
    private List<FairSearchFilterGroup> mListDataHeader = new ArrayList<>();
    private HashMap<String, List<FairSearchFilterChild>> mListDataChild = new HashMap<>();

    /**
     * Created in onCreate but registered in onCreateView, because the aggregations observer
     * touches mProgressBar, which exists only after inflation.
     */
    private Observer mAggregationsObserver;
    private Observer mFilterObserver;
    private Observer mOeZoneDetialObserver;
    private  Observer mHallDetailObserver;

    /**
     * Maps a group code to the one child selected in that group, so choosing a second child in the
     * same group replaces the first; the filter observer can swap in the ViewModel's map object.
     */
    private Map<String, FairSearchFilterChild> mFilterMap = new HashMap<>();

    private Button mClearAllButton;

    private ProgressBar mProgressBar;

    private String mGAActionName;

    /**
     * Prefix of the analytics label; the translated group name is appended to it on each child
     * click.
     */
    private String mGALabel = "";

    /**
     * Picks which analytics call a child click makes: the search-page event when true, the
     * trade-fair-page event when false.
     */
    private Boolean mIsSearch = true;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Only builds the ViewModel and observer objects; nothing touches views here.
        super.onCreate(savedInstanceState);

        ContextViewModelFactory factory = new ContextViewModelFactory(getContext());
        mFairSearchExhibitorListItemViewModel = ViewModelProviders.of(this.getActivity(),factory).get(FairSearchExhibitorListItemViewModel.class);

        mAggregationsObserver = new Observer<Aggregations>() {
            @Override
            public void onChanged(@Nullable Aggregations aggregations) {
                // The spinner shown by a child click or clear-all is hidden as soon as any
                // aggregations value arrives, before the list is rebuilt.
                mProgressBar.setVisibility(View.INVISIBLE);
                loadAggregations(aggregations);
            }
        };

        mFilterObserver = new Observer<Map<String, FairSearchFilterChild>>() {
            @Override
            public void onChanged(@Nullable Map<String, FairSearchFilterChild> map) {
                // Takes the ViewModel's current filter map as the working selection, so the ticks
                // and isSelected checks reflect a filter set elsewhere.
                mFilterMap = map;
            }
        };

        // Both detail observers do nothing; registering them only gives the hall and zone LiveData
        // an active observer, and loadAggregations reads their latest values with getValue().
        mHallDetailObserver = new Observer<Map<String,FairSearchHallBean>>() {
            @Override
            public void onChanged(@Nullable Map<String,FairSearchHallBean> hallBeanBeen) {
            }
        };
        mOeZoneDetialObserver = new Observer<Map<String,FairSearchOeZoneBean>>() {
            @Override
            public void onChanged(@Nullable Map<String,FairSearchOeZoneBean> oeZoneBeans) {
            }
        };

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fairsearch_filter,container,false);

        mExpandableListView = view.findViewById(R.id.fairsearch_filter_expandable_list_view);

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is added here, before loadAggregations first calls setAdapter on the list.
        View footerView = layoutInflater.inflate(R.layout.footer_fairsearch_filter,null,false);
        mExpandableListView.addFooterView(footerView);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // The list is sized to 70% of the screen width; for a 1080-pixel-wide display that is
        // (int)(1080 * 0.7) = 756 pixels.
        int width = (int) (displayMetrics.widthPixels * 0.7);
        ViewGroup.LayoutParams params = mExpandableListView.getLayoutParams();
        params.width = width;
        mExpandableListView.setLayoutParams(params);

        mClearAllButton = view.findViewById(R.id.fairsearch_filter_clear_all_button);

        mProgressBar = view.findViewById(R.id.hktdcfair_fair_search_product_progress);

        // LiveData delivers to an observer only once the owner is at least STARTED, so the first
        // loadAggregations call comes after the adapter assigned below already exists.
        mFairSearchExhibitorListItemViewModel.getFilter().observe(this,mFilterObserver);
        mFairSearchExhibitorListItemViewModel.getAggregations().observe(this,mAggregationsObserver);


        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false leaves the default expand and collapse behaviour of the group
                // header in place.
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ImageView tickImageView = v.findViewById(R.id.fairsearch_filter_list_item_tick_image);
                // The header's name is used as the key into mListDataChild and mFilterMap, so it
                // has to match the group code loadAggregations stores children under.
                String groupName = mListDataHeader.get(groupPosition).getName();
                FairSearchFilterChild child = mListDataChild.get(groupName).get(childPosition);
                // Tapping the child that is already selected in this group removes the group's
                // entry, which deselects it; any other child replaces the group's entry.
                if (mFilterMap.containsKey(groupName) && mFilterMap.get(groupName).getName().equals(child.getName())) {
                    mFilterMap.remove(groupName);
                } else {
                    mFilterMap.put(groupName, child);
                    // Only the newly selected row gets its tick here; a deselected row changes
                    // when the list is rebuilt from the next aggregations update.
                    tickImageView.setImageResource(R.drawable.privacysetting_tick_btn);
                }
                mProgressBar.setVisibility(View.VISIBLE);
                // The updated map goes back to the ViewModel, and the aggregations observer,
                // registered again for this owner, hides the spinner and rebuilds the groups when
                // new counts arrive.
                mFairSearchExhibitorListItemViewModel.setFilter(mFilterMap);
                mFairSearchExhibitorListItemViewModel.getAggregations().observe(FairSearchExhibitorsSuppliersFilterFragment.this,mAggregationsObserver);

                // The label is mGALabel followed by the translated group name, and mIsSearch
                // decides which page the click event is reported for.
                if(mIsSearch){
                    DORBEFENFairAnalyticsUtils.sendClickEventOnSearchPage(mGAActionName,mGALabel + FairSearchFilterTranslate.getTranslated(groupName));
                } else{
                    DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairPage(mGAActionName,mGALabel + FairSearchFilterTranslate.getTranslated(groupName));
                }


                // Returning false leaves the click unconsumed, so the list view's own child-click
                // handling still runs.
                return false;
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
            public void onClick(View v) {
                // With nothing selected, clear-all does nothing, so the spinner is not shown for a
                // request that would change nothing.
                if (!mFilterMap.isEmpty()) {
                    mFilterMap.clear();
                    mProgressBar.setVisibility(View.VISIBLE);
                    mFairSearchExhibitorListItemViewModel.setFilter(mFilterMap);
                    mFairSearchExhibitorListItemViewModel.getAggregations().observe(FairSearchExhibitorsSuppliersFilterFragment.this,mAggregationsObserver);
                }
            }
        });

        // Registered with this fragment as owner, so LiveData drops these two observers when the
        // fragment is destroyed, even though onDestroy removes only the aggregations and filter
        // observers.
        mFairSearchExhibitorListItemViewModel.getHallDetails().observe(this,mHallDetailObserver);
        mFairSearchExhibitorListItemViewModel.getOeZoneDetails().observe(this,mOeZoneDetialObserver);

        // The adapter receives the same list and map objects that loadAggregations later clears,
        // refills and passes back to it.
        mFairSearchFilterExpanableListAdapter = new FairSearchFilterExpanableListAdapter(getContext(),mListDataHeader,mListDataChild);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The transparent background removes the default dialog frame around the list.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature has to be requested before DialogFragment attaches the content view,
        // which is why it is done here rather than after the view exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Anchors the dialog at the top-right corner, so with the list width set in onCreateView
        // it opens as a 70%-wide panel from the right edge.
        dialog.getWindow().setGravity(Gravity.RIGHT|Gravity.TOP);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onDestroy() {
        // Removes every observer this fragment registered on the aggregations and filter LiveData
        // before the fragment is torn down.
        mFairSearchExhibitorListItemViewModel.getAggregations().removeObservers(this);
        mFairSearchExhibitorListItemViewModel.getFilter().removeObservers(this);
        super.onDestroy();
    }

    public String getGAActionName() {
        return mGAActionName;
    }

    public void setGAActionName(String GAActionName) {
        mGAActionName = GAActionName;
    }

    public String getGALabel() {
        return mGALabel;
    }

    public void setGALabel(String GALabel) {
        mGALabel = GALabel;
    }

    /**
     * Set by the caller before showing the dialog to choose between search-page and
     * trade-fair-page analytics.
     */
    public void setmIsSearch(Boolean isSearch){
        mIsSearch = isSearch;
    }

    public  Boolean getmIsSearch(){
        return  mIsSearch;
    }

    /**
     * Builds one group for groupCode from items, reading each item as a Country and marking it
     * selected through isSelected. The header is added first and removed again if no child was
     * produced, and unlike loadAggregations this loop skips no null names.
     */
    private void loadAggregationItems(String groupCode,List<?> items,Class<?> cls) {

        FairSearchFilterTranslate fairSearchFilterTranslate = FairSearchFilterTranslate.getInstance(getContext());

        FairSearchFilterGroup group = new FairSearchFilterGroup(groupCode,fairSearchFilterTranslate.getResId(groupCode),fairSearchFilterTranslate.getTranslatedList(groupCode));

        if (items.size() >= 1) {
            mListDataHeader.add(group);
            List<FairSearchFilterChild> childList = new ArrayList<FairSearchFilterChild>();
            for (int i = 0;i < items.size(); i++) {
                Country item = (Country) items.get(i);
                FairSearchFilterChild child = new FairSearchFilterChild(item.getName(),item.getCount(),isSelected(groupCode,item.getName()));
                childList.add(child);
             }
             if (childList.size() == 0) {
                    mListDataHeader.remove(group);
             } else {
                  mListDataChild.put(groupCode,childList);
             }
         }
    }

    /**
     * Expands every group that has an entry in mFilterMap, then scans that group's children,
     * strips the count suffix from each, and logs the child whose name equals the selected one.
     */
    private void syncExpandableListWithFilter() {
        for (int i = 0;i < mFairSearchFilterExpanableListAdapter.getGroupCount();i++) {
            if (mFilterMap.containsKey(mFairSearchFilterExpanableListAdapter.getGroupName(i))) {
                mExpandableListView.expandGroup(i);
                for (int j = 0;j < mFairSearchFilterExpanableListAdapter.getChildrenCount(i);j++) {

                    // The adapter's child text is expected to carry a " (count)" suffix, which
                    // removeCount strips before the comparison with the stored name.
                    String name = removeCount((String) mFairSearchFilterExpanableListAdapter.getChild(i,j));
                    if (name.equals(mFilterMap.get(mFairSearchFilterExpanableListAdapter.getGroupName(i)).getName())) {
                        Log.d(TAG,"syncExpandableListWithFilter:Group(" + i + ").Child(" + j + ")=" + name);
                    }
                }
            }
        }
    }

    /**
     * Joins a name and count in the form the other helpers parse, for example "Hong Kong" and "12"
     * give "Hong Kong (12)".
     */
    private String combineNameAndCount(String name,String count) {
        return name + " (" + count + ")";
    }

    /**
     * Returns the text before the first " (", for example "Hong Kong (12)" gives "Hong Kong"; text
     * without that marker comes back unchanged.
     */
    private String removeCount(String nameCount) {
        String name = nameCount;
        int i = name.indexOf(" (");
        try {
            // When " (" is missing, indexOf gives -1 and substring throws; the catch leaves name
            // as the full input string.
            name = name.substring(0,i);
        } catch (Exception ex) {
        }
        return name;
    }

    /**
     * Rebuilds all seven groups from one aggregations result, each in the same steps: sort its
     * items by name ignoring case, add the header, build children from non-null names with their
     * counts and selection, and drop the header if none remain. It then hands the data to the
     * adapter, reattaches it and expands groups that hold a selection.
     */
    private void loadAggregations(Aggregations aggregations) {

        FairSearchFilterTranslate fairSearchFilterTranslate = FairSearchFilterTranslate.getInstance(getContext());
        // Both collections are emptied first, so groups from the previous result are not kept when
        // a group is missing or empty in the new one.
        mListDataHeader.clear();
        mListDataChild.clear();


        FairSearchFilterGroup group = new FairSearchFilterGroup("country",fairSearchFilterTranslate.getResId("country"),fairSearchFilterTranslate.getTranslatedList("country"));
        List<Country> items = aggregations.getCountry();

        //force sort
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1,Object o2) {
                // A null name sorts after every non-null name, and two null names compare as
                // equal. Null-named items are dropped below, so where they land in
                // the order does not matter.
                int result=0;
                try {
                    Country country1 = (Country) o1;
                    Country country2 = (Country) o2;
                    if (country1.getName() == null || country2.getName() == null) {
                        result = (country1.getName() == null ? 1 : 0) - (country2.getName() == null ? 1 : 0);
                    } else {
                        // Case is ignored, so "apple" sorts before "Banana" even though 'a' comes
                        // after 'B' in plain character order.
                        result=country1.getName().compareToIgnoreCase(country2.getName());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return result;
            }

        });

        if (items.size() >= 1) {
            // The header is added before its children are known, so the removal below is what
            // keeps a group whose items all have null names out of the list.
            mListDataHeader.add(group);
            List<FairSearchFilterChild> childList = new ArrayList<FairSearchFilterChild>();
            for (int i = 0;i < items.size(); i++) {
                Country item = items.get(i);
                // Items without a name are skipped, because isSelected and the filter map compare
                // by name.
                if (item.getName()!=null) {
                    FairSearchFilterChild child = new FairSearchFilterChild(item.getName(),item.getCount(),isSelected("country",item.getName()));
                    childList.add(child);
                }
            }
            // Removing the header keeps mListDataHeader and mListDataChild aligned, so every
            // listed group has a child list.
            if (childList.size() == 0) {
                mListDataHeader.remove(group);
            } else {
               mListDataChild.put("country",childList);
            }
        }

        FairSearchFilterGroup natureOfBusinessGroup = new FairSearchFilterGroup("natureOfBusiness",fairSearchFilterTranslate.getResId("natureOfBusiness"),fairSearchFilterTranslate.getTranslatedList("natureOfBusiness"));
        List<NatureOfBusiness> natureOfBusinessItems = aggregations.getNatureOfBusiness();
        //force sort
        Collections.sort(natureOfBusinessItems, new Comparator() {
            // Uses the same ordering as the country sort: case-insensitive by name, with null
            // names last.
            @Override
            public int compare(Object o1,Object o2) {
                int result=0;
                try {
                    NatureOfBusiness natureOfBusiness1 = (NatureOfBusiness) o1;
                    NatureOfBusiness natureOfBusiness2 = (NatureOfBusiness) o2;
                    if (natureOfBusiness1.getName() == null || natureOfBusiness2.getName() == null) {
                        result = (natureOfBusiness1.getName() == null ? 1 : 0) - (natureOfBusiness2.getName() == null ? 1 : 0);
                    } else {
                        result=natureOfBusiness1.getName().compareToIgnoreCase(natureOfBusiness2.getName());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return result;
            }

        });

        if (natureOfBusinessItems.size() >= 1) {
            mListDataHeader.add(natureOfBusinessGroup);
            List<FairSearchFilterChild> natureOfBusinessChildList = new ArrayList<FairSearchFilterChild>();
            for (int i = 0;i < natureOfBusinessItems.size(); i++) {
                NatureOfBusiness natureOfBusinessItem = natureOfBusinessItems.get(i);
                if (natureOfBusinessItem.getName()!=null) {
                    FairSearchFilterChild natureOfBusinessChild = new FairSearchFilterChild(natureOfBusinessItem.getName(),natureOfBusinessItem.getCount(),isSelected("natureOfBusiness",natureOfBusinessItem.getName()));
                    natureOfBusinessChildList.add(natureOfBusinessChild);
                }
            }
            if (natureOfBusinessChildList.size() == 0) {
                mListDataHeader.remove(natureOfBusinessGroup);
            } else {
                mListDataChild.put("natureOfBusiness",natureOfBusinessChildList);
            }
        }

        // Zone children may also get a converted display name from the ViewModel's zone details,
        // looked up by the item's name.
        FairSearchFilterGroup zoneGroup = new FairSearchFilterGroup("oeProductZoneCode",fairSearchFilterTranslate.getResId("oeProductZoneCode"),fairSearchFilterTranslate.getTranslatedList("oeProductZoneCode"));
        List<OeProductZoneCode> zoneItems = aggregations.getOeProductZoneCode();
        //force sort
        Collections.sort(zoneItems, new Comparator() {
            @Override
            public int compare(Object o1,Object o2) {
                int result=0;
                try {
                    OeProductZoneCode zoneCode1 = (OeProductZoneCode) o1;
                    OeProductZoneCode zoneCode2 = (OeProductZoneCode) o2;
                    if (zoneCode1.getName() == null || zoneCode2.getName() == null) {
                        result = (zoneCode1.getName() == null ? 1 : 0) - (zoneCode2.getName() == null ? 1 : 0);
                    } else {
                        result=zoneCode1.getName().compareToIgnoreCase(zoneCode2.getName());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return result;
            }

        });
        if (zoneItems.size() >= 1) {
            mListDataHeader.add(zoneGroup);
            List<FairSearchFilterChild> zoneChildList = new ArrayList<FairSearchFilterChild>();
            // Read once per rebuild; if the zone details have not arrived yet, the value is null
            // and children keep only their raw names.
            Map<String, FairSearchOeZoneBean> mapBean = mFairSearchExhibitorListItemViewModel.getOeZoneDetails().getValue();
            for (int i = 0;i < zoneItems.size(); i++) {
                OeProductZoneCode zoneItem = zoneItems.get(i);
                if (zoneItem.getName() != null) {
                    FairSearchFilterChild zoneChild = new FairSearchFilterChild(zoneItem.getName(),zoneItem.getCount(),isSelected("oeProductZoneCode",zoneItem.getName()));
                    // A null or empty details map, or a missing entry for this name, leaves the
                    // child without a converted name; the child is still added below.
                    if (mapBean != null && mapBean.size() >0) {
                        try {
                                FairSearchOeZoneBean fairSearchOeZoneBean = mapBean.get(zoneItem.getName());
                                if(fairSearchOeZoneBean != null) {
                                    zoneChild.setConverted(mapBean.get(zoneItem.getName()).getName());
                                }
                        }catch (Exception e){

                        }
                    }
                    zoneChildList.add(zoneChild);
                }
            }
            if (zoneChildList.size() == 0) {
                mListDataHeader.remove(zoneGroup);
            } else {
                mListDataChild.put("oeProductZoneCode",zoneChildList);
            }
        }

        // Exhibitor types follow the plain pattern with no detail lookup.
        FairSearchFilterGroup exhibitorTypeGroup = new FairSearchFilterGroup("exhibitorTypeCode",fairSearchFilterTranslate.getResId("exhibitorTypeCode"),fairSearchFilterTranslate.getTranslatedList("exhibitorTypeCode"));
        List<ExhibitorTypeCode> exhibitorTypeItems = aggregations.getExhibitorTypeCode();
        //force sort
        Collections.sort(exhibitorTypeItems, new Comparator() {
            @Override
            public int compare(Object o1,Object o2) {
                int result=0;
                try {
                    ExhibitorTypeCode typeCode1 = (ExhibitorTypeCode) o1;
                    ExhibitorTypeCode typeCode2 = (ExhibitorTypeCode) o2;
                    if (typeCode1.getName() == null || typeCode2.getName() == null) {
                        result = (typeCode1.getName() == null ? 1 : 0) - (typeCode2.getName() == null ? 1 : 0);
                    } else {
                        result=typeCode1.getName().compareToIgnoreCase(typeCode2.getName());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return result;
            }

        });
        if (exhibitorTypeItems.size() >= 1) {
            mListDataHeader.add(exhibitorTypeGroup);
            List<FairSearchFilterChild> exhibitorTypeChildList = new ArrayList<FairSearchFilterChild>();
            for (int i = 0;i < exhibitorTypeItems.size(); i++) {
                ExhibitorTypeCode exhibitorTypeItem = exhibitorTypeItems.get(i);
                if (exhibitorTypeItem.getName()!=null) {
                    FairSearchFilterChild exhibitorTypeChild = new FairSearchFilterChild(exhibitorTypeItem.getName(),exhibitorTypeItem.getCount(),isSelected("exhibitorTypeCode",exhibitorTypeItem.getName()));
                    exhibitorTypeChildList.add(exhibitorTypeChild);
                }
            }
            if (exhibitorTypeChildList.size() == 0) {
                mListDataHeader.remove(exhibitorTypeGroup);
            } else {
                mListDataChild.put("exhibitorTypeCode",exhibitorTypeChildList);
            }
        }

        // Brands follow the plain pattern with no detail lookup.
        FairSearchFilterGroup brandGroup = new FairSearchFilterGroup("companyBrand",fairSearchFilterTranslate.getResId("companyBrand"),fairSearchFilterTranslate.getTranslatedList("companyBrand"));
        List<CompanyBrand> brandItems = aggregations.getCompanyBrand();
        //force sort
        Collections.sort(brandItems, new Comparator() {
            @Override
            public int compare(Object o1,Object o2) {
                int result=0;
                try {
                    CompanyBrand brand1 = (CompanyBrand) o1;
                    CompanyBrand brand2 = (CompanyBrand) o2;
                    if (brand1.getName() == null || brand2.getName() == null) {
                        result = (brand1.getName() == null ? 1 : 0) - (brand2.getName() == null ? 1 : 0);
                    } else {
                        result=brand1.getName().compareToIgnoreCase(brand2.getName());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                 return result;
                }

        });
        if (brandItems.size() >= 1) {
            mListDataHeader.add(brandGroup);
            List<FairSearchFilterChild> brandChildList = new ArrayList<FairSearchFilterChild>();
            for (int i = 0;i < brandItems.size(); i++) {
                CompanyBrand brandItem = brandItems.get(i);
                if (brandItem.getName()!=null) {
                    FairSearchFilterChild brandChild = new FairSearchFilterChild(brandItem.getName(),brandItem.getCount(),isSelected("companyBrand",brandItem.getName()));
                    brandChildList.add(brandChild);
                }
            }
            if (brandChildList.size() == 0) {
                mListDataHeader.remove(brandGroup);
            } else {
                mListDataChild.put("companyBrand",brandChildList);
            }
        }

        // Certificates follow the plain pattern with no detail lookup.
        FairSearchFilterGroup certificateGroup = new FairSearchFilterGroup("companyCertificate",fairSearchFilterTranslate.getResId("companyCertificate"),fairSearchFilterTranslate.getTranslatedList("companyCertificate"));
        List<CompanyCertificate> certificateItems = aggregations.getCompanyCertificate();
        //force sort
        Collections.sort(certificateItems, new Comparator() {
            @Override
            public int compare(Object o1,Object o2) {
                int result=0;
                try {
                    CompanyCertificate certificate1 = (CompanyCertificate) o1;
                    CompanyCertificate certificate2 = (CompanyCertificate) o2;
                    if (certificate1.getName() == null || certificate2.getName() == null) {
                        result = (certificate1.getName() == null ? 1 : 0) - (certificate2.getName() == null ? 1 : 0);
                    } else {
                        result=certificate1.getName().compareToIgnoreCase(certificate2.getName());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return result;
            }

        });
        if (certificateItems.size() >= 1) {
            mListDataHeader.add(certificateGroup);
            List<FairSearchFilterChild> certificateChildList = new ArrayList<FairSearchFilterChild>();
            for (int i = 0;i < certificateItems.size(); i++) {
                CompanyCertificate certificateItem = certificateItems.get(i);
                if (certificateItem.getName()!=null) {
                    FairSearchFilterChild certificateChild = new FairSearchFilterChild(certificateItem.getName(),certificateItem.getCount(),isSelected("companyCertificate",certificateItem.getName()));
                    certificateChildList.add(certificateChild);
                }
            }
            if (certificateChildList.size() == 0) {
                mListDataHeader.remove(certificateGroup);
            } else {
                mListDataChild.put("companyCertificate",certificateChildList);
            }
        }

        // The hall group mirrors the zone group, taking converted names from the ViewModel's hall
        // details map keyed by hall name.
        FairSearchFilterGroup hallGroup = new FairSearchFilterGroup("hallSymbol",fairSearchFilterTranslate.getResId("hallSymbol"),fairSearchFilterTranslate.getTranslatedList("hallSymbol"));
        List<HallSymbol> hallItems = aggregations.getHallSymbol();

        //force sort
        Collections.sort(hallItems, new Comparator() {
            @Override
            public int compare(Object o1,Object o2) {
                int result=0;
                try {
                    HallSymbol hallSymbol1 = (HallSymbol) o1;
                    HallSymbol hallSymbol2 = (HallSymbol) o2;
                    if (hallSymbol1.getName() == null || hallSymbol2.getName() == null) {
                        result = (hallSymbol1.getName() == null ? 1 : 0) - (hallSymbol2.getName() == null ? 1 : 0);
                    } else {
                        result=hallSymbol1.getName().compareToIgnoreCase(hallSymbol2.getName());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return result;
            }

        });
        if (hallItems.size() >= 1  ) {
            mListDataHeader.add(hallGroup);
            List<FairSearchFilterChild> hallChildList = new ArrayList<FairSearchFilterChild>();
            // As with zones, a null or empty hall details map leaves every hall child with its raw
            // name.
            Map<String, FairSearchHallBean> mapBean = mFairSearchExhibitorListItemViewModel.getHallDetails().getValue();
            for (int i = 0;i < hallItems.size(); i++) {
                HallSymbol hallItem = hallItems.get(i);
                if (hallItem.getName() != null) {
                    FairSearchFilterChild hallChild = new FairSearchFilterChild(hallItem.getName(),hallItem.getCount(),isSelected("hallSymbol",hallItem.getName()));
                    if (mapBean != null && mapBean.size() >0) {
                        try {
                            FairSearchHallBean fairSearchHallBean = mapBean.get(hallItem.getName());
                            if (fairSearchHallBean != null) {
                                hallChild.setConverted(mapBean.get(hallItem.getName()).getName());
                            }
                        }catch (Exception e){

                        }
                    }
                    hallChildList.add(hallChild);
                }
            }
            if (hallChildList.size() == 0) {
                mListDataHeader.remove(hallGroup);
            } else {
               mListDataChild.put("hallSymbol",hallChildList);
            }
        }

        // The adapter is given the current selection too, so it can mark the rows chosen in
        // mFilterMap.
        mFairSearchFilterExpanableListAdapter.setListDataHeader(mListDataHeader);
        mFairSearchFilterExpanableListAdapter.setListDataChild(mListDataChild);
        mFairSearchFilterExpanableListAdapter.setFilter(mFilterMap);

        // Setting the adapter again makes the list rebuild from the refreshed data.
        mExpandableListView.setAdapter(mFairSearchFilterExpanableListAdapter);
        // Runs after setAdapter, because it reads group and child counts from the adapter and
        // expands groups by their position.
        syncExpandableListWithFilter();
        mFairSearchFilterExpanableListAdapter.notifyDataSetChanged();
    }


    /**
     * True only when the group has a stored selection whose name equals name exactly
     * (case-sensitive); for example, with "country" mapped to a child named "Japan", ("country",
     * "Japan") is true and ("country", "japan") is false.
     */
    Boolean isSelected(String group, String name) {
        boolean result = false;
        if (mFilterMap.containsKey(group) && mFilterMap.get(group).getName().equals(name)) {
            result = true;
        }
        return result;
    }
}
