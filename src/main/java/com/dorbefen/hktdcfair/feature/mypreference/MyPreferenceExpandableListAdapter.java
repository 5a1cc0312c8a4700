package com.dorbefen.hktdcfair.feature.mypreference;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyPreferenceFirstLevelItem;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyPreferenceSecondLevelItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Two-level list: groups come from mGroupItemListData and each group's children are looked up in
 * mChildMapData by the group's key. Selection state lives on the item objects themselves, so
 * binding a view can rewrite it. The overall result is mirrored into the view model's "selected
 * all" status.
 */
public class MyPreferenceExpandableListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<MyPreferenceFirstLevelItem> mGroupItemListData;
    private List<MyPreferenceSecondLevelItem> mChildItemsList;
    private HashMap<String, List<MyPreferenceSecondLevelItem>> mChildMapData;
    private MyPreferenceViewModel mPrefViewModel;

    public MyPreferenceExpandableListAdapter(Context context, MyPreferenceViewModel prefViewModel, List<MyPreferenceFirstLevelItem> firstLevelItemList, HashMap<String, List<MyPreferenceSecondLevelItem>> secondLevelItemListHashMap) {
        mContext = context;
        mGroupItemListData = firstLevelItemList;
        mChildMapData = secondLevelItemListHashMap;
        mPrefViewModel = prefViewModel;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroupItemListData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group key needs an entry in mChildMapData; the count is the size of that child
        // list.
        return mChildMapData.get(mGroupItemListData.get(groupPosition).getKey()).size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupItemListData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Keeps the looked-up child list in a field; childPosition indexes that group's child list.
        mChildItemsList = mChildMapData.get(mGroupItemListData.get(groupPosition).getKey());
        return mChildItemsList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id only identifies an item
        // while the data keeps its order.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        final MyPreferenceFirstLevelItem groupItem = (MyPreferenceFirstLevelItem) getGroup(groupPosition);
        final List childItemsList = mChildMapData.get(groupItem.getKey());

        // get every first level item expand status from ViewModel
        List<Boolean> isGroupExpand = mPrefViewModel.getListAdapterGroupExpandStatusList().getValue();

        // check the expand status for ListAdapter group is expand or not, if it has been expanded, then keep the expand status.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        // A saved expand flag from the view model wins over the isExpanded value passed in. The
        // saved list needs an entry for every group position, and a true entry makes the list
        // expand the group again.
        if (isGroupExpand != null) {
            isExpanded = isGroupExpand.get(groupPosition);
        }
        if (isExpanded) {
            mExpandableListView.expandGroup(groupPosition);
        }
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.preference_expandable_list_group_view, null);
        }
        // group image
        ImageView groupItemIcon = convertView.findViewById(R.id.ivPreferenceGroup);
        // Glide ties the request to mContext. Loading into a reused ImageView replaces any earlier
        // request for it.
        Glide.with(mContext).load(groupItem.getOnImageUrl()).into(groupItemIcon);

        // group item name
        TextView groupItemName = convertView.findViewById(R.id.tvPreferenceGroup);
        groupItemName.setText(groupItem.getName(DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()));

        // arrow down and up icon
        ImageView arrowIcon = convertView.findViewById(R.id.ivPreferenceGroupArrowIcon);

        // group item triangle icon
        ImageView trianglIcon = convertView.findViewById(R.id.ivTriangleIcon);

        // group divider line icon
        View dividerLineIcon = convertView.findViewById(R.id.groupItemDividerLine);

        // group item selected status icon
        final ImageView groupItemSelectedIcon = convertView.findViewById(R.id.ivPreferenceGroupSelectedIcon);

        // check selected all btn status from preference view model; Selected_All and Not_Selected_Any are applied to the group item
        final String selectedAllBtnStatus = mPrefViewModel.getSelectedAllBtnStatus().getValue();
        // getGroupView runs on every redraw, so while the view model holds SELECTED_ALL or
        // NOT_SELECTED_ANY, every group is forced to that status on each bind. Any other value,
        // such as SELECTED_SOME, leaves each group's own status alone; a group or child click sets
        // SELECTED_SOME whenever the groups end up mixed.
        if (selectedAllBtnStatus != null) {
            if (Objects.equals(selectedAllBtnStatus, MyPreferenceFirstLevelItem.SELECTED_ALL)) {
                groupItem.setFirstLevelItemsStatusString(MyPreferenceFirstLevelItem.SELECTED_ALL);
            } else if (Objects.equals(selectedAllBtnStatus, MyPreferenceFirstLevelItem.NOT_SELECTED_ANY)) {
                groupItem.setFirstLevelItemsStatusString(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY);
            } else {
                Log.d("selectedAllBtn", "SELECTED_ALL");
            }
        }

        // set the status (Selected_All or Not_Selected_Any) icon to every group item
        setGroupItemStatus(groupItem, childItemsList, groupItemSelectedIcon);

        // group item status (Selected_All or Not_Selected_Any) listener.
        groupItemSelectedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SELECTED_SOME behaves like NOT_SELECTED_ANY here, so clicking a partly selected
                // group selects all of it. Only a fully selected group is cleared.
                if (groupItem.getFirstLevelItemsStatusString().equals(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY) || groupItem.getFirstLevelItemsStatusString().equals(MyPreferenceFirstLevelItem.SELECTED_SOME)) {
                    // group item icon click -> change the status from Not_Selected_Any (gray icon) to Selected_All (red icon)
                    groupItem.setFirstLevelItemsStatusString(MyPreferenceFirstLevelItem.SELECTED_ALL);

                    // check all the items are selected ALL
                    if (isSelectedAllItems(mGroupItemListData)) {
                        // all the items are ALL_SELECTED, set "Selected ALL btn status to ALL_SELECTED
                        mPrefViewModel.setSelectedAllBtnStatus(MyPreferenceFirstLevelItem.SELECTED_ALL);
                    } else {
                        // some of the items are Selected, set "Selected ALL btn status" to Selected some
                        mPrefViewModel.setSelectedAllBtnStatus(MyPreferenceFirstLevelItem.SELECTED_SOME);
                    }
                } else {
                    // group item icon click -> change the status from Selected_All (red icon) to Not_Selected_Any (gray icon)
                    groupItem.setFirstLevelItemsStatusString(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY);

                    // check all the items are not selected any
                    if (isNotSelectedAnyItems(mGroupItemListData)) {
                        // all the items are not selected, set "Selected ALL btn status to NOT_SELECTED ANY
                        mPrefViewModel.setSelectedAllBtnStatus(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY);
                    } else {
                        // some of the items are Selected, set "Selected ALL btn status" to Selected some
                        mPrefViewModel.setSelectedAllBtnStatus(MyPreferenceFirstLevelItem.SELECTED_SOME);
                    }
                }
                // Redraws the group icon and rewrites the children's flags to match the new group
                // status.
                setGroupItemStatus(groupItem, childItemsList, groupItemSelectedIcon);
            }
        });


        // set the second-level items icon (triangle icon and divider) when the group has children second-Level items.
        if (getChildrenCount(groupPosition) != 0) {
            if (isExpanded) {
                // the first level item is expanded,
                // show the up arrow icon and the triangle icon
                // and hide the divider line for second level items

                arrowIcon.setImageResource(R.drawable.up_arrow_icon);

                trianglIcon.setVisibility(View.VISIBLE);

                dividerLineIcon.setVisibility(View.GONE);
            } else {
                // the first level item is not expanded, show the down arrow icon,
                // hide the triangle icon and show the divider line for second level items

                arrowIcon.setImageResource(R.drawable.down_arrow_icon);

                trianglIcon.setVisibility(View.GONE);

                dividerLineIcon.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final MyPreferenceSecondLevelItem childItem = (MyPreferenceSecondLevelItem) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.preference_expandable_list_child_view, null);
        }

        TextView childItemName = convertView.findViewById(R.id.tvPreferenceChild);
        childItemName.setText(childItem.getName(DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()));

        final ImageView childItemSelectedIcon = convertView.findViewById(R.id.ivPreferenceChildSelectedIcon);

        // check the group item is Selected All or Not Selected Any. If yes, change this second-level item accordingly.
        final MyPreferenceFirstLevelItem groupItem = (MyPreferenceFirstLevelItem) getGroup(groupPosition);
        // A child's flag is derived from its group on every bind: SELECTED_ALL or NOT_SELECTED_ANY
        // overrides it, and SELECTED_SOME keeps the child's own value.
        if (groupItem.getFirstLevelItemsStatusString().equals(MyPreferenceFirstLevelItem.SELECTED_ALL)) {
            childItem.setSelected(true);
        } else if (groupItem.getFirstLevelItemsStatusString().equals(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY)) {
            childItem.setSelected(false);
        } else {
            Log.d("levelOneItemStatus", "selected some");
        }

        if (childItem.isSelected()) {
            childItemSelectedIcon.setImageResource(R.drawable.icon_list_selected);
        } else {
            childItemSelectedIcon.setImageResource(R.drawable.icon_list_not_select);
        }

        childItemSelectedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (childItem.isSelected()) {
                    // change the status from selected icon (red icon) to not selected icon (gray icon)
                    childItem.setSelected(false);

                    // check all the second level items in this group are not selected
                    if (isNotSelectedAnySecondLevelItems(groupItem.getPreferenceSecondLevelItemsList())) {
                        // all the second level items are not selected, this first level items status set to not select all
                        groupItem.setFirstLevelItemsStatusString(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY);
                    } else {
                        // some of the second level items are selected, set item status to select some
                        groupItem.setFirstLevelItemsStatusString(MyPreferenceFirstLevelItem.SELECTED_SOME);
                    }

                    // check all the items are not selected
                    if (isNotSelectedAnyItems(mGroupItemListData)) {
                        // all the items are not selected, set "Selected ALL btn status to NOT_SELECTED ANY
                        mPrefViewModel.setSelectedAllBtnStatus(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY);
                    } else {
                        // some of the items are Selected, set "Selected ALL btn status" to Selected some
                        mPrefViewModel.setSelectedAllBtnStatus(MyPreferenceFirstLevelItem.SELECTED_SOME);
                    }

                } else {
                    // change the status from not selected icon (gray icon) to selected icon (red icon)
                    childItem.setSelected(true);

                    // check all the second level items in this group are selected all
                    if (isSelectedAllSecondLevelItems(groupItem.getPreferenceSecondLevelItemsList())) {
                        // all the second level items are selected, this first level items status set to select all
                        groupItem.setFirstLevelItemsStatusString(MyPreferenceFirstLevelItem.SELECTED_ALL);
                    } else {
                        // some of the second level items are selected, set item status to select some
                        groupItem.setFirstLevelItemsStatusString(MyPreferenceFirstLevelItem.SELECTED_SOME);
                    }

                    // check all the items are selected all
                    if (isSelectedAllItems(mGroupItemListData)) {
                        // all the items are selected, set "Selected ALL btn status to SELECTED_ALL
                        mPrefViewModel.setSelectedAllBtnStatus(MyPreferenceFirstLevelItem.SELECTED_ALL);
                    } else {
                        // some of the items are Selected, set "Selected ALL btn status" to Selected some
                        mPrefViewModel.setSelectedAllBtnStatus(MyPreferenceFirstLevelItem.SELECTED_SOME);
                    }
                }
            }
        });

        return convertView;
    }

    private void setGroupItemStatus(MyPreferenceFirstLevelItem groupItem, List<MyPreferenceSecondLevelItem> childItems, ImageView groupItemSelectedIcon) {
        // first level items status are selected all
        if (groupItem.getFirstLevelItemsStatusString().equals(MyPreferenceFirstLevelItem.SELECTED_ALL)) {
            // set the group item to selected icon (red icon)
            groupItemSelectedIcon.setImageResource(R.drawable.icon_list_selected);

            // for every group item have children second-Level item, all the second level items are selected.
            for (MyPreferenceSecondLevelItem item : childItems) {
                item.setSelected(true);
            }

        } else if (groupItem.getFirstLevelItemsStatusString().equals(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY)) {
            // set the group item to unselected icon (gray icon)
            groupItemSelectedIcon.setImageResource(R.drawable.icon_list_not_select);

            // for every group item have children second-Level item, all the second level items are not selected.
            for (MyPreferenceSecondLevelItem item : childItems) {
                item.setSelected(false);
            }
        } else {
            // set the group item to unselected icon (gray icon)
            groupItemSelectedIcon.setImageResource(R.drawable.icon_list_not_select);
        }
    }

    /**
     * Returns true for a null or empty list, since no item is unselected.
     */
    private Boolean isSelectedAllSecondLevelItems(List<MyPreferenceSecondLevelItem> secondLevelItemList) {
        if (secondLevelItemList != null) {
            for (MyPreferenceSecondLevelItem secondLevelItem : secondLevelItemList) {
                if (!secondLevelItem.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true for a null or empty list, since no item is selected.
     */
    private Boolean isNotSelectedAnySecondLevelItems(List<MyPreferenceSecondLevelItem> secondLevelItemList) {
        if (secondLevelItemList != null) {
            for (MyPreferenceSecondLevelItem secondLevelItem : secondLevelItemList) {
                if (secondLevelItem.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Looks only at the groups' status strings, not at their children. Any status other than
     * SELECTED_SOME or NOT_SELECTED_ANY counts as selected, and a null or empty list returns true.
     */
    public Boolean isSelectedAllItems(List<MyPreferenceFirstLevelItem> firstLevelItemList) {
        if (firstLevelItemList != null) {
            for (MyPreferenceFirstLevelItem item : firstLevelItemList) {
                if (item.getFirstLevelItemsStatusString().equals(MyPreferenceFirstLevelItem.SELECTED_SOME) || item.getFirstLevelItemsStatusString().equals(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Looks only at the groups' status strings. A null or empty list returns true, so with no
     * groups both this and isSelectedAllItems are true.
     */
    private Boolean isNotSelectedAnyItems(List<MyPreferenceFirstLevelItem> firstLevelItemList) {
        if (firstLevelItemList != null) {
            for (MyPreferenceFirstLevelItem item : firstLevelItemList) {
                if (item.getFirstLevelItemsStatusString().equals(MyPreferenceFirstLevelItem.SELECTED_ALL) || item.getFirstLevelItemsStatusString().equals(MyPreferenceFirstLevelItem.SELECTED_SOME)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are never selectable as list rows; selection changes only through the icon
        // click listeners.
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
