/*
 * Feeds an Android expandable list of search filters. Groups come from a list of
 * FairSearchFilterGroup, and each group's children are looked up in a map keyed by that group's
 * name, so every shown group name needs an entry there. Group rows show the group's translated
 * title and an arrow that points down when expanded and right when collapsed. Child rows show the
 * converted label with its count, plus a tick when the child is flagged selected and its name
 * equals the child stored for that group in the filter map. The setters only replace references
 * and call no refresh, so the caller must notify the list afterwards.
 */
package com.dorbefen.hktdcfair.feature.search.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FairSearchFilterExpanableListAdapter extends BaseExpandableListAdapter {

    private String TAG = "FairSearchFilterExpanableListAdapter";
    private Context mContext;
    private List<FairSearchFilterGroup> mListDataHeader;
    /**
     * Lists of children keyed by FairSearchFilterGroup.getName(); the child positions passed to
     * the adapter methods index into these lists.
     */
    private HashMap<String, List<FairSearchFilterChild>> mListDataChild;

    /**
     * Holds one chosen child per group name, and getChildView compares names against it to decide
     * the tick. It starts empty, so no tick appears until setFilter supplies entries.
     */
    private Map<String, FairSearchFilterChild> mFilterMap = new HashMap<String, FairSearchFilterChild>();

    public FairSearchFilterExpanableListAdapter(Context context, List<FairSearchFilterGroup> listDataHeader,
                                                HashMap<String, List<FairSearchFilterChild>> listDataChild) {
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listDataChild;
    }

    public void setListDataHeader(List<FairSearchFilterGroup> initFilterGroup) {
        this.mListDataHeader = initFilterGroup;
    }

    public void setListDataChild(HashMap<String, List<FairSearchFilterChild>> filterItems) {
        this.mListDataChild = filterItems;
    }


    public void setFilter(Map<String, FairSearchFilterChild> filterMap) {
        // The caller's map is stored by reference, so later edits to it show on the next redraw.
        this.mFilterMap = filterMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Returns the text "name (count)" built from the raw name, not the converted label drawn
        // on screen; getChildObject returns the model itself.
        return mListDataChild.get(mListDataHeader.get(groupPosition).getName()).get(childPosititon).getCombinedNameAndCount();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView, ViewGroup parent) {
        // The internal call first clears the tick and sets the text. A recycled row therefore
        // never keeps a tick from the child it showed before, and the tick is added back below
        // only on a match.
        View view = getChildViewInternal(groupPosition, childPosition, isLastChild, convertView, parent);
        FairSearchFilterChild child = (FairSearchFilterChild) getChildObject(groupPosition, childPosition);
        TextView chileItemText = (TextView) view.findViewById(R.id.fairsearch_filter_list_item_text);
        String currentGroupName = mListDataHeader.get(groupPosition).getName();


        boolean isSelected = child.getSelected();
        // Both conditions must hold: the child's own flag, and an entry for its group in the
        // filter map. A flagged child in a group with no map entry shows no tick.
        if (isSelected && mFilterMap.containsKey(currentGroupName)) {
            FairSearchFilterChild selectedChild = mFilterMap.get(currentGroupName);
            String selectedName = selectedChild.getName();
            String childName = child.getName();
            // Names are compared by raw name, not converted label. For example, a stored child
            // named "ES" ticks the row whose child is named "ES", even if that row reads "Spain
            // (3)".
            if (selectedName.equals(childName) == true) {
                ImageView imageView = (ImageView) view.findViewById(R.id.fairsearch_filter_list_item_tick_image);
                imageView.setImageResource(R.drawable.privacysetting_tick_btn);
            }
        }


        return view;
    }

    private View getChildViewInternal(final int groupPosition, final int childPosition,
                                      final boolean isLastChild, View convertView, ViewGroup parent) {
        FairSearchFilterChild child = (FairSearchFilterChild) getChildObject(groupPosition, childPosition);
        View view = null;
        // A new row is inflated only when the list offers no recycled view; otherwise the old view
        // is refilled.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.itemview_fairsearch_filter_list_item, null);
        } else {
            view = convertView;
        }
        TextView chileItemText = (TextView) view.findViewById(R.id.fairsearch_filter_list_item_text);
        ImageView deleteImage = (ImageView) view.findViewById(R.id.fairsearch_filter_list_item_tick_image);
        // Resource id 0 clears the image, wiping any tick left from the row's previous use.
        deleteImage.setImageResource(0);
        // The row shows the converted label rather than the raw name, for example "Spain (3)".
        String converted = child.getCombinedConvertedAndCount();
        chileItemText.setText(converted);
        return view;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // This needs the children map to hold a list for the group's name at this position.
        return mListDataChild.get(mListDataHeader.get(groupPosition).getName()).size();
    }

    /**
     * Returns the raw name used as the filter key, unlike getChild, which adds the count, and
     * getChildConverted, which returns the display label.
     */
    public Object getChildKey(int groupPosition, int childPosition) {
        return mListDataChild.get(mListDataHeader.get(groupPosition).getName()).get(childPosition).getName();
    }

    public Object getChildConverted(int groupPosition, int childPosition) {
        return mListDataChild.get(mListDataHeader.get(groupPosition).getName()).get(childPosition).getConverted();
    }

    public Object getChildObject(int groupPosition, int childPosition) {
        return mListDataChild.get(mListDataHeader.get(groupPosition).getName()).get(childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mListDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids, like child ids, are plain positions, which shift whenever the data changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        FairSearchFilterGroup group = (FairSearchFilterGroup) getGroup(groupPosition);
        // The title comes from the group's translation list for the current language, not from its
        // key name.
        String headerTitle = group.getTranslatedString();
        View view = null;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.itemview_fairsearch_filter_list_group, null);
        } else {
            view = convertView;
        }
        TextView lblListHeader = (TextView) view.findViewById(R.id.fairsearch_filter_list_group_title_text);
        lblListHeader.setText(headerTitle);
        ImageView imageView = (ImageView) view.findViewById(R.id.fairsearch_filter_list_group_right_arrow_image);
        // The arrow follows the expansion state passed in each time a row is bound, so recycled
        // rows stay correct.
        if (isExpanded) {
            imageView.setImageResource(R.drawable.btn_filter_down_arrow);
        } else {
            imageView.setImageResource(R.drawable.btn_filter_rightarrow);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are reported as not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private String combineNameAndCount(String name, String count) {
        return name + " (" + count + ")";
    }

    /**
     * Same stripping as FairSearchFilterChild.removeCount: text without a " (" suffix is returned
     * unchanged.
     */
    private String removeCount(String originalNameWithCount) {
        int cutOfIndex = originalNameWithCount.indexOf(" (");
        String strippedString = originalNameWithCount;
        try {
            strippedString = originalNameWithCount.substring(0, cutOfIndex);
        } catch (Exception ex) {

        }
        return strippedString;
    }

    private boolean getChildSelected(int groupPosition, int childPosition) {
        return mListDataChild.get(mListDataHeader.get(groupPosition).getName()).get(childPosition).getSelected();
    }

    private Integer getChildCount(int groupPosition, int childPosition) {
        return mListDataChild.get(mListDataHeader.get(groupPosition).getName()).get(childPosition).getCount();
    }

    public String getGroupName(int groupPosition) {
        FairSearchFilterGroup group = (FairSearchFilterGroup) getGroup(groupPosition);
        return group.getName();
    }

    public String getGroupTranslatedString(int groupPosition) {
        FairSearchFilterGroup group = (FairSearchFilterGroup) getGroup(groupPosition);
        return group.getTranslatedString();
    }

    public int getGroupResId(int groupPosition) {
        FairSearchFilterGroup group = (FairSearchFilterGroup) getGroup(groupPosition);
        // getResid is package-private and is reachable here because both classes share a package.
        return group.getResid();
    }
}
