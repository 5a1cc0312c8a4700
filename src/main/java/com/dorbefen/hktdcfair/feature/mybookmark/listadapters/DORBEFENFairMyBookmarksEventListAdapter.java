/*
 * Adapter that shows bookmarked events in a swipe list and lets the user filter them by fair. It
 * keeps a master list of every bookmarked event apart from the rows on screen.
 * loadAllBookmarkedData fills the master list from the database and rebuilds the fair groups, and
 * showListByGroup copies the whole master list, or one fair's events, into the displayed rows. The
 * group list doubles as the filter items, with the "all fairs" item always first. When a removal
 * changes the number of groups, the one registered observer is notified.
 */
package com.dorbefen.hktdcfair.feature.mybookmark.listadapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.event.DORBEFENFairEventListAdapter;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.filter.DORBEFENFairCategoryItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeListViewAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * The type Dorbefen fair my bookmarks event list adapter.
 */
public class DORBEFENFairMyBookmarksEventListAdapter extends DORBEFENFairSwipeListViewAdapter<DORBEFENFairEventBean> implements DORBEFENFairMyBookmarksListAdapter {

    /**
     * Carries the group-count-changed notice raised by remove to whatever observer setObserver
     * registered.
     */
    private ListObservable mListObservable;

    private String mSpeakerLabelString;
    private String mLocationLabelString;
    private String mBookmarkTimeLabelString;

    /**
     * Master copy of the bookmarked events; the adapter's own rows may be only one fair's subset,
     * so grouping and refilling always work from this list.
     */
    private List<DORBEFENFairEventBean> mAllBookmarkedEvenList = new ArrayList<>();
    private DORBEFENFairCategoryItem mFilterAllCategoryItem;
    /**
     * Filter items rebuilt on each regroup: index 0 is the "all" item, and each later entry's tag
     * holds the raw fair name that showListByGroup matches against. A new list object is made each
     * time, so a reference taken from getFilterItems earlier does not see later groups.
     */
    private List<DORBEFENFairCategoryItem> mGroupTitleList;

    public DORBEFENFairMyBookmarksEventListAdapter(final Context context, List<DORBEFENFairEventBean> dataList) {
        super(context, R.layout.listcell_hktdcfair_tradefairs_eventlist, dataList);
        Resources resources = context.getResources();
        mSpeakerLabelString = resources.getString(R.string.text_hktdcfair_tradefairs_event_detail_speaker_label);
        mLocationLabelString = resources.getString(R.string.text_hktdcfair_tradefairs_event_detail_location_label);
        mBookmarkTimeLabelString = resources.getString(R.string.text_hktdcfair_listcell_bookmarktime_label);
        mListObservable = new ListObservable();
        mFilterAllCategoryItem = new DORBEFENFairCategoryItem(
                1,
                context.getString(R.string.itemtitle_hktdcfair_spinner_all_fairs),
                "all"
        );
        // The master list is still empty here, so the group list holds only the "all" item until
        // loadAllBookmarkedData runs.
        groupByFairName();
    }

    @Override
    protected DORBEFENFairCellViewHolder<DORBEFENFairEventBean> createContentViewHolder(Context context, View layoutView) {
        DORBEFENFairEventListAdapter.EventViewHolder eventViewHolder = new DORBEFENFairEventListAdapter.EventViewHolder(layoutView, context);
        eventViewHolder.setLocationLabelString(mLocationLabelString);
        eventViewHolder.setBookmarkTimeLabelString(mBookmarkTimeLabelString);
        eventViewHolder.setSpeakerLabelString(mSpeakerLabelString);
        // Bookmarked cells hide the bookmark toggle and show when the bookmark was made instead.
        eventViewHolder.setShouldShowBookmarkButton(false);
        eventViewHolder.setShouldShowBookmarkTime(true);
        return eventViewHolder;
    }

    @Override
    protected void updateViewContentAtPosition(DORBEFENFairCellViewHolder viewHolder, int position) {
        DORBEFENFairEventListAdapter.EventViewHolder eventViewHolder = (DORBEFENFairEventListAdapter.EventViewHolder) viewHolder;
        DORBEFENFairEventBean eventBean = getItem(position);
        eventViewHolder.updateData(eventBean);
    }

    /**
     * Removes the event from the list, regroups by fair name and notifies
     * the observer when the number of groups changed.
     *
     * @param data DORBEFENFairEventBean
     */
    @Override
    public void remove(DORBEFENFairEventBean data) {
        super.remove(data);
        // The size is read before regrouping so a lost group can be detected; for example, two
        // fairs give three items, and removing the last event of one fair leaves two, which
        // notifies observers.
        int orgSize = mGroupTitleList.size();
        // The event must also leave the master list, otherwise the next showListByGroup would
        // bring it back.
        mAllBookmarkedEvenList.remove(data);
        groupByFairName();
        if (orgSize != mGroupTitleList.size()) {
            mListObservable.updateObservers();
        }
    }

    @Override
    public void deleteCheckedData() {
        removeCheckedItems();
    }

    @Override
    protected void removeSingleDataFromLocal(DORBEFENFairEventBean deleteData) {
        try {
            // Clears the bookmark flag in the database; a SQL failure is only logged, so the row
            // still goes from the list while the stored bookmark may stay.
            DORBEFENFairTradeFairDatabaseHelper.getHelper(getContext()).setEventBookmarkState(deleteData, false);
        } catch (SQLException e) {
            Log.d("UnBookmark Error", e.getMessage());
        }
    }

    @Override
    public void filterByCountry(List<Integer> countryList) {
        // Do Nothing
    }

    @Override
    public void loadAllBookmarkedData() {
        try {
            // Cleared first so a repeated load does not duplicate events.
            mAllBookmarkedEvenList.clear();
            String appLanguageCode = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
            mAllBookmarkedEvenList.addAll(DORBEFENFairTradeFairDatabaseHelper.getHelper(getContext()).getAllBookmarkedEventData(appLanguageCode));
            // Only the groups are rebuilt and the displayed rows re-sorted here; the rows are
            // refilled from the master list only by showListByGroup.
            groupByFairName();
        } catch (SQLException e) {
            Log.d("My Bookmark Load Data", e.getMessage());
        }
    }

    @Override
    public void setObserver(Observer observer) {
        // Earlier observers are dropped, so at most one observer is notified at a time.
        mListObservable.deleteObservers();
        mListObservable.addObserver(observer);
    }

    @Override
    public void sortByAlphabet() {
        // Sorts only the displayed rows; the master list keeps fair-name order, so the next
        // showListByGroup shows rows in that order again.
        sort(new Comparator<DORBEFENFairEventBean>() {
            @Override
            public int compare(DORBEFENFairEventBean eventBean1, DORBEFENFairEventBean eventBean2) {
                return eventBean1.getEventTitle().compareToIgnoreCase(eventBean2.getEventTitle());
            }
        });
    }

    @Override
    public void sortByEnquireTime() {
        // Do Nothing for EventList
    }

    @Override
    public void sortByBookmarkTime() {
        sort(new Comparator<DORBEFENFairEventBean>() {
            @Override
            public int compare(DORBEFENFairEventBean itemBean1, DORBEFENFairEventBean itemBean2) {
                // Arguments are swapped to sort newest first: bookmark times 200 and 100 list the
                // 200 event first.
                return Long.valueOf(itemBean2.getBookmarkTime()).compareTo(Long.valueOf(itemBean1.getBookmarkTime()));
            }
        });
    }

    @Override
    public List<Integer> getCountryCodeList() {
        return new ArrayList<>();
    }

    @Override
    public List<DORBEFENFairCategoryItem> getFilterItems() {
        return mGroupTitleList;
    }

    @Override
    public List<JSONObject> getEnquireDataList() {
        // Do Nothing
        return new ArrayList<>();
    }

    @Override
    public int getCheckItemCount() {
        return getSelectionCount();
    }

    @Override
    public void resetCheckBoxesState() {
        // Do Nothing
    }

    @Override
    public void showListByGroup(int groupIndex) {
        // Rows are cleared and rebuilt from the master list, so any earlier sort of the displayed
        // rows is lost.
        clear();

        // the first group is the "all fairs" item
        if (groupIndex == 0) {
            addAll(mAllBookmarkedEvenList);

        } else {
            // groupIndex must be a valid index into the current group list; events match on the
            // tag, the raw fair name, ignoring case, not on the display title.
            DORBEFENFairCategoryItem groupTitle = mGroupTitleList.get(groupIndex);

            for (DORBEFENFairEventBean eventBean : mAllBookmarkedEvenList) {
                if (eventBean.getFairName().equalsIgnoreCase(groupTitle.getCategoryItemTag())) {
                    add(eventBean);
                }
            }
        }

    }

    private void groupByFairName() {
        sortByFairName();
        mGroupTitleList = new ArrayList<>();
        mGroupTitleList.add(mFilterAllCategoryItem);
        // Comparing each name with the previous one finds groups only because sortByFairName has
        // already put equal names side by side; with names "A", "a", "B" this gives two groups,
        // since the comparison ignores case.
        String fairNameBefore = "";
        for (int i = 0; i < mAllBookmarkedEvenList.size(); i++) {
            if (!fairNameBefore.equalsIgnoreCase(mAllBookmarkedEvenList.get(i).getFairName())) {
                fairNameBefore = mAllBookmarkedEvenList.get(i).getFairName();
                DORBEFENFairEventBean eventBean = mAllBookmarkedEvenList.get(i);
                // The display title is built from the fair code and the year looked up for this
                // event's fair, while the tag keeps the raw fair name for matching.
                String fairYear = DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).getFairYear(
                        eventBean.getFairIdentifier(),
                        eventBean.getFairCode(),
                        eventBean.getFiscalyear());
                String fairName = DORBEFENFairContentUtils.getFairNameByFairCodeWithFairYear(getContext(), eventBean.getFairCode(), fairYear);
                mGroupTitleList.add(new DORBEFENFairCategoryItem(
                        1,
                        fairName,
                        fairNameBefore
                ));
            }
        }
    }

    private void sortByFairName() {
        Comparator<DORBEFENFairEventBean> fairNameComparator = new Comparator<DORBEFENFairEventBean>() {
            @Override
            public int compare(DORBEFENFairEventBean eventBean1, DORBEFENFairEventBean eventBean2) {
                return eventBean1.getFairName().compareToIgnoreCase(eventBean2.getFairName());
            }
        };
        // Both the displayed rows and the master list are sorted with the same comparator, keeping
        // them in the same fair order.
        sort(fairNameComparator);
        Collections.sort(mAllBookmarkedEvenList, fairNameComparator);
    }

    @Override
    public String getEnquiryChannel() {
        return null;
    }

    /**
     * The type List observable.
     */
    private class ListObservable extends Observable {

        /**
         * Update observers.
         */
        public void updateObservers() {
            // java.util.Observable ignores notifyObservers unless setChanged was called first.
            setChanged();
            notifyObservers();
        }

    }
}
