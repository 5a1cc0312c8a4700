/*
 * Shows bookmarked magazine pages as a swipeable, checkable list and builds a filter menu that
 * groups them by magazine name and by fair. loadAllBookmarkedData reads every bookmark from
 * BookmarkHelper into a master list sorted by bookmark date, then loadBookmarkDataGroups rebuilds
 * the filter entries from that list. showListByGroup refills the displayed rows from the master
 * list for the chosen filter index. remove keeps the master list and filters in step and notifies
 * the one registered observer when the filter count changes. Checked rows live in the superclass's
 * mCheckItems, and outside edit mode at most one row can be checked.
 */
package com.dorbefen.hktdcfair.feature.mybookmark.listadapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.filter.DORBEFENFairCategoryItem;
import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairMagazineBookmarkData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeCheckableListViewAdapter;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeCheckableViewHolder;
import com.lanritro.content.bookmark.BookmarkHelper;
import com.lanritro.ioutil.ImportUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class DORBEFENFairMyBookmarksMagazineListAdapter extends DORBEFENFairSwipeCheckableListViewAdapter<DORBEFENFairMagazineBookmarkData> implements DORBEFENFairMyBookmarksListAdapter {
    /**
     * Tag of the fair section header, whose entries are built from fair tags.
     */
    private static final String FILTER_TAG_EXHIBITOR = "exhibitor";
    private static final String FILTER_TAG_MAGAZINE = "magazine";
    /**
     * Master copy of every loaded bookmark, kept apart from the rows currently shown so that
     * filtering can be undone by copying from it again.
     */
    private List<DORBEFENFairMagazineBookmarkData> mAllMagazineBookList;
    /**
     * Always the first filter entry, so filter index 0 means show everything.
     */
    private DORBEFENFairCategoryItem mFilterAllCategoryItem;
    /**
     * Filter entries in order: All, magazine header, magazine names sorted, fair header, fair
     * names sorted; showListByGroup reads its positions as indexes.
     */
    private List<DORBEFENFairCategoryItem> mFilterNameCodeList;
    /**
     * Keyed by magazine name, so many bookmarks from one magazine give a single filter entry.
     */
    private Map<String, DORBEFENFairCategoryItem> mMagazineCategoryMap;
    /**
     * Keyed by fair tag and filled only from bookmarks with booth info; showListByGroup uses its
     * keys to tell fair entries from magazine entries.
     */
    private Map<String, DORBEFENFairCategoryItem> mFairCategoryMap;
    private ListObservable mListObservable;

    /**
     * Set only when a freshly loaded bookmark is not found in the previous master list (by
     * equals), so a reload that only drops bookmarks leaves it false.
     */
    private boolean mIsBookmarkListChanged;

    public boolean isBookmarkListChanged() {
        return mIsBookmarkListChanged;
    }

    /**
     * The objects given here are the displayed rows; the master list stays empty until
     * loadAllBookmarkedData runs.
     */
    public DORBEFENFairMyBookmarksMagazineListAdapter(Context context, List<DORBEFENFairMagazineBookmarkData> objects) {
        super(context, R.layout.listcell_hktdcfair_mybookmarks_magazinelist, objects);
        mAllMagazineBookList = new ArrayList<DORBEFENFairMagazineBookmarkData>();
        mFilterNameCodeList = new ArrayList<DORBEFENFairCategoryItem>();
        mMagazineCategoryMap = new HashMap<String, DORBEFENFairCategoryItem>();
        mFairCategoryMap = new HashMap<String, DORBEFENFairCategoryItem>();
        mListObservable = new ListObservable();

        // Header entries below are built with 0 as the first argument, while this entry and each
        // magazine or fair entry use 1.
        mFilterAllCategoryItem = new DORBEFENFairCategoryItem(1, context.getString(R.string.itemtitle_hktdcfair_spinner_all), "all");

    }

    @Override
    public void remove(DORBEFENFairMagazineBookmarkData object)
    {
        super.remove(object);

        // Taking the filter count before the rebuild lets a vanished group be detected, e.g.
        // removing the last bookmark of a magazine drops its entry and the count falls by one.
        int originalSize = mFilterNameCodeList.size();
        // The superclass call only updates the displayed rows, so the master list must lose the
        // item too or it would reappear on the next showListByGroup.
        mAllMagazineBookList.remove(object);
        this.loadBookmarkDataGroups();

        if(originalSize != mFilterNameCodeList.size())
        {
            mListObservable.updateObservers();
        }
    }

    @Override
    public void loadAllBookmarkedData() {
        // Reset before comparing so the flag describes only this load.
        mIsBookmarkListChanged = false;
        List<DORBEFENFairMagazineBookmarkData> updated_all_magazine_bookmarks = new ArrayList<DORBEFENFairMagazineBookmarkData>();
        // Each new bookmark is checked against the old master list before it is cleared below,
        // otherwise every item would seem new or none would.
        for (JSONObject bookmark_json : BookmarkHelper.extractBookmarks()) {
            DORBEFENFairMagazineBookmarkData bookmark_data = new DORBEFENFairMagazineBookmarkData(this.getContext(), bookmark_json);
            updated_all_magazine_bookmarks.add(bookmark_data);
            if(!this.mAllMagazineBookList.contains(bookmark_data)) {
                mIsBookmarkListChanged = true;
            }
        }

        this.mAllMagazineBookList.clear();
        this.mAllMagazineBookList.addAll(updated_all_magazine_bookmarks);

        // Sorts by the date text in reverse string order, ignoring case, so the result is newest
        // first only when the date format sorts as text in time order.
        Collections.sort(this.mAllMagazineBookList, new Comparator<DORBEFENFairMagazineBookmarkData>() {
            @Override
            public int compare(DORBEFENFairMagazineBookmarkData lhs, DORBEFENFairMagazineBookmarkData rhs) {
                return rhs.getBookmarkDate().compareToIgnoreCase(lhs.getBookmarkDate());
            }
        });


        // Only the filters are rebuilt here; the displayed rows stay as they were until
        // showListByGroup is called.
        this.loadBookmarkDataGroups();
    }

    private void loadBookmarkDataGroups()
    {
        this.mMagazineCategoryMap.clear();
        this.mFairCategoryMap.clear();
        for (DORBEFENFairMagazineBookmarkData magazine_bookmark_data : this.mAllMagazineBookList)
        {
            // getFairTag is read only for bookmarks with booth info, so only those add a fair
            // entry.
            if(magazine_bookmark_data.hasBoothInfo())
            {
                // The shown title is the fair name with year looked up from the tag, while the tag
                // itself is kept for matching in showListByGroup.
                DORBEFENFairCategoryItem fair_category_item = new DORBEFENFairCategoryItem(1, DORBEFENFairContentUtils.getFairNameByFairCodeWithYear(this.getContext(), magazine_bookmark_data.getFairTag()), magazine_bookmark_data.getFairTag());
                this.mFairCategoryMap.put(magazine_bookmark_data.getFairTag(), fair_category_item);
            }

            DORBEFENFairCategoryItem magazine_category_item = new DORBEFENFairCategoryItem(1, magazine_bookmark_data.getMagazineName(), magazine_bookmark_data.getMagazineName());
            this.mMagazineCategoryMap.put(magazine_bookmark_data.getMagazineName(), magazine_category_item);
        }

        // HashMap values come in no set order, hence the sorts by title below.
        ArrayList<DORBEFENFairCategoryItem> magazine_category_item_list = new ArrayList<DORBEFENFairCategoryItem>(this.mMagazineCategoryMap.values());
        ArrayList<DORBEFENFairCategoryItem> fair_category_item_list = new ArrayList<DORBEFENFairCategoryItem>(this.mFairCategoryMap.values());

        Collections.sort(magazine_category_item_list, new Comparator<DORBEFENFairCategoryItem>() {
            @Override
            public int compare(DORBEFENFairCategoryItem lhs, DORBEFENFairCategoryItem rhs) {
                return lhs.getCategoryItemTitle().compareToIgnoreCase(rhs.getCategoryItemTitle());
            }
        });
        Collections.sort(fair_category_item_list, new Comparator<DORBEFENFairCategoryItem>() {
            @Override
            public int compare(DORBEFENFairCategoryItem lhs, DORBEFENFairCategoryItem rhs) {
                return lhs.getCategoryItemTitle().compareToIgnoreCase(rhs.getCategoryItemTitle());
            }
        });

        // Example: bookmarks from magazines B and A, one of them at fair F, give All, Magazine
        // header, A, B, Fair header, F at indexes 0 to 5.
        this.mFilterNameCodeList.clear();
        this.mFilterNameCodeList.add(this.mFilterAllCategoryItem);

        //Magazine
        this.mFilterNameCodeList.add(new DORBEFENFairCategoryItem(0, getContext().getString(R.string.itemtitle_hktdcfair_spinner_magazine), FILTER_TAG_MAGAZINE));
        this.mFilterNameCodeList.addAll(magazine_category_item_list);

        //Fair
        this.mFilterNameCodeList.add(new DORBEFENFairCategoryItem(0, getContext().getString(R.string.itemtitle_hktdcfair_spinner_fair), FILTER_TAG_EXHIBITOR));
        this.mFilterNameCodeList.addAll(fair_category_item_list);
    }

    @Override
    public void deleteCheckedData() {
        super.removeCheckedData();
    }

    @Override
    public void sortByAlphabet() {

    }

    @Override
    public void sortByBookmarkTime() {

    }

    @Override
    public void sortByEnquireTime() {

    }

    @Override
    public void filterByCountry(List<Integer> country_codes) {

    }

    /**
     * Returns the raw page JSON of each checked item, in the order the items were checked.
     */
    @Override
    public List<JSONObject> getEnquireDataList() {
        List<JSONObject> enquire_data_list = new ArrayList<JSONObject>();
        for (DORBEFENFairMagazineBookmarkData magazine_bookmark_data : this.getCheckItems())
        {
            enquire_data_list.add(magazine_bookmark_data.getPageJsonObject());
        }
        return enquire_data_list;
    }

    @Override
    public List<Integer> getCountryCodeList() {
        return null;
    }

    @Override
    public int getCheckItemCount() {
        return this.getCheckItems().size();
    }

    @Override
    public void resetCheckBoxesState() {
        this.clearCheckStatus();
    }

    @Override
    public String getEnquiryChannel() {
        return "android_emag_form";
    }

    /**
     * groupPos indexes mFilterNameCodeList; for any index except 0 the entry counts as a fair
     * filter when its tag is a key of mFairCategoryMap, else as a magazine filter. In the example
     * above, index 5 keeps bookmarks with booth info whose fair tag equals F, and index 3 keeps
     * those from magazine B, both ignoring case.
     */
    @Override
    public void showListByGroup(int groupPos) {
        // Clearing first keeps rows from the previous filter out of the new result.
        clear();

        if(groupPos == 0)
        {
            this.addAll(this.mAllMagazineBookList);
        }
        else
        {
            DORBEFENFairCategoryItem selected_category_item = this.mFilterNameCodeList.get(groupPos);
            boolean is_fair_item_selected = this.mFairCategoryMap.containsKey(selected_category_item.getCategoryItemTag());

            for (DORBEFENFairMagazineBookmarkData bookmark_data : this.mAllMagazineBookList)
            {
                if(is_fair_item_selected && bookmark_data.hasBoothInfo() && bookmark_data.getFairTag().equalsIgnoreCase(selected_category_item.getCategoryItemTag()))
                {
                    this.add(bookmark_data);
                }
                else if(!is_fair_item_selected && bookmark_data.getMagazineName().equalsIgnoreCase(selected_category_item.getCategoryItemTag()))
                {
                    this.add(bookmark_data);
                }
            }
        }
    }

    @Override
    public List<DORBEFENFairCategoryItem> getFilterItems() {
        return this.mFilterNameCodeList;
    }

    @Override
    public void setObserver(Observer observer) {
        // Dropping earlier observers keeps at most one listener on filter changes.
        this.mListObservable.deleteObservers();
        this.mListObservable.addObserver(observer);
    }

    @Override
    protected void removeCheckedDataFromLocal(DORBEFENFairMagazineBookmarkData data) {
        // Deletes the cached folder named in the page JSON; a bookmark whose JSON lacks
        // source_folder leaves no files to remove.
        String folder_relpath = data.getPageJsonObject().optString("source_folder", null);
        if(folder_relpath != null)
        {
            ImportUtilities.remove(ImportUtilities.getCurrentPortalCacheFileOrDirectory(folder_relpath));
        }
    }

    @Override
    protected DORBEFENFairCellViewHolder<DORBEFENFairMagazineBookmarkData> createContentViewHolder(Context context, View view) {
        return new ViewHolder(view, context, new DORBEFENFairSwipeCheckableViewHolder.OnCheckBoxStateChanged<DORBEFENFairMagazineBookmarkData>() {
            @Override
            public void onCheckStateChanged(boolean isChecked, DORBEFENFairMagazineBookmarkData magazineData, DORBEFENFairImageCheckBox checkBox) {
                if(isChecked){
                    // Example: outside edit mode with one row already checked, checking a second
                    // finds size 1, so its box is unchecked again and the method returns before
                    // the listener is told.
                    if(!mCheckItems.contains(magazineData) && (mIsEditing || mCheckItems.size() < 1)){
                        mCheckItems.add(magazineData);
                    }
                    else if(!mCheckItems.contains(magazineData)){
                        checkBox.setChecked(false);
                        return;
                    }
                }else{
                    // Unchecking is always accepted, in or out of edit mode.
                    mCheckItems.remove(magazineData);
                }
                // The listener receives the new checked count after every accepted change.
                if(DORBEFENFairMyBookmarksMagazineListAdapter.this.mListCellCheckedListener != null) {
                    DORBEFENFairMyBookmarksMagazineListAdapter.this.mListCellCheckedListener.onReturnItemsNum(DORBEFENFairMyBookmarksMagazineListAdapter.this.mCheckItems.size());
                }
            }

            // Lets the view holder read the check state from mCheckItems for the item it is
            // showing.
            @Override
            public boolean onCheckDateCheckedState(DORBEFENFairMagazineBookmarkData data) {
                return mCheckItems.contains(data);
            }
        });
    }

    @Override
    protected void updateViewContentAtPosition(DORBEFENFairCellViewHolder viewHolder, int position) {
        // The cast holds because createContentViewHolder returns this adapter's ViewHolder.
        ViewHolder view_holder = (ViewHolder)viewHolder;
        view_holder.updateData(this.getItem(position));
    }


    private class ListObservable extends Observable
    {
        public void updateObservers()
        {
            // Observable.notifyObservers does nothing unless setChanged was called first.
            this.setChanged();
            this.notifyObservers();
        }
    }

    private class ViewHolder extends DORBEFENFairSwipeCheckableViewHolder<DORBEFENFairMagazineBookmarkData>
    {
        private ImageView mCoverImage;
        private TextView mCompanyName;
        private TextView mMagazineName;
        private TextView mFairName;
        private TextView mBookmarkDate;
        private TextView mEnquireDate;
        private DORBEFENFairImageCheckBox mCheckBox;

        public ViewHolder(View itemView, Context context, OnCheckBoxStateChanged<DORBEFENFairMagazineBookmarkData> onCheckBoxStateChanged) {
            super(itemView, context, onCheckBoxStateChanged);
        }

        @Override
        protected DORBEFENFairImageCheckBox getCheckBox(View itemView) {
            // The reference is kept so updateData can toggle the box's checkable state and click
            // handler.
            mCheckBox = (DORBEFENFairImageCheckBox)itemView.findViewById(R.id.hktdcfair_mybookmarks_listview_checkbox);
            return this.mCheckBox;
        }

        @Override
        public void findViews(View itemView) {
            super.findViews(itemView);

            this.mCoverImage = (ImageView)itemView.findViewById(R.id.hktdcfair_mybookmarks_magazine_cover_imageview);

            this.mCompanyName = (TextView)itemView.findViewById(R.id.hktdcfair_mybookmarks_magazine_companyname);
            this.mMagazineName = (TextView)itemView.findViewById(R.id.hktdcfair_mybookmarks_magazine_magazinename);
            this.mFairName = (TextView)itemView.findViewById(R.id.hktdcfair_mybookmarks_magazine_fairname);

            this.mBookmarkDate = (TextView)itemView.findViewById(R.id.hktdcfair_mybookmarks_listview_bookmarktime_textview);
            this.mEnquireDate = (TextView)itemView.findViewById(R.id.hktdcfair_mybookmarks_listview_enquiretime_textview);
        }

        @Override
        public void updateData(DORBEFENFairMagazineBookmarkData magazineData) {
            super.updateData(magazineData);

            // Glide shows the default image while the cover file loads and again if it cannot be
            // read.
            File coverImageFile = new File(magazineData.getCoverImagePath());

            Glide.with(getContext())
                    .load(coverImageFile)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_image)
                            .error(R.drawable.default_image))
                    .into(mCoverImage);

            this.mCompanyName.setText(magazineData.getCompanyName());
            this.mMagazineName.setText(magazineData.getMagazineName());
            // An empty fair name hides the line so the row takes no space for it.
            if(TextUtils.isEmpty(magazineData.getFairName()))
            {
                this.mFairName.setVisibility(View.GONE);
            }
            else
            {
                this.mFairName.setVisibility(View.VISIBLE);
                this.mFairName.setText(magazineData.getFairName());
            }

            // The box is checkable in edit mode or when the item can be enquired about; clearing
            // the click listener drops a toast handler set when this row view showed a different
            // item.
            if(mIsEditing || magazineData.isEnquireable())
            {
                this.mCheckBox.setCheckable(true);
                this.mCheckBox.setOnClickListener(null);
            }else
            {
                this.mCheckBox.setCheckable(false);
                this.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast needs the holder's context to be an Activity.
                        DORBEFENFairUIUtils.backgroundThreadShortToast((Activity) DORBEFENFairMyBookmarksMagazineListAdapter.ViewHolder.this.getContext(), ViewHolder.this.getContext().getString(R.string.messages_hktdcfair_empty_enquire_info));
                    }
                });
            }

            // The label and the raw bookmark date text are joined with no separator between them.
            this.mBookmarkDate.setText(DORBEFENFairMyBookmarksMagazineListAdapter.this.getContext().getString(R.string.text_hktdcfair_listcell_bookmarktime_label) + magazineData.getBookmarkDate());
            String enquire_date = magazineData.getEnquireData();
            // Rows never enquired about hide the enquiry time line entirely.
            if(TextUtils.isEmpty(enquire_date))
            {
                this.mEnquireDate.setVisibility(View.GONE);
            }
            else
            {
                this.mEnquireDate.setVisibility(View.VISIBLE);
                this.mEnquireDate.setText(DORBEFENFairMyBookmarksMagazineListAdapter.this.getContext().getString(R.string.text_hktdcfair_listcell_enquiretime_label) + enquire_date);
            }
        }
    }

}
