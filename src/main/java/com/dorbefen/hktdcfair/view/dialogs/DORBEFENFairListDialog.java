/*
 * Shows a full-screen list of items, optionally grouped under sticky letter headers and with a
 * fast-scroll bar, and reports the chosen row to a listener. Callers usually go through Builder,
 * which collects the activity, title, data and flags and can sort the data in place. build()
 * returns null if the activity or data is missing. The private ListAdapter supplies row views and
 * derives each header from the first letter of an item's sort name. Tapping a row or the close
 * button dismisses the dialog; a row tap first calls the listener.
 */
package com.dorbefen.hktdcfair.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DORBEFENFairListDialog {
    /**
     * Passed on to the adapter, where it decides whether header letters come from the English sort
     * name or from pinyin.
     */
    public boolean mShouldAddOtherRegion = false;
    private Dialog mDialog;
    private ListAdapter mListAdapter;
    private StickyListHeadersListView mListView;
    private OnListItemSelectListener mOnListItemSelectListener;

    /**
     * Builds the views but does not show them; callers then call showDialog. The listener may be
     * null, in which case a tap only closes the dialog.
     */
    public DORBEFENFairListDialog(Activity activity, String title, boolean enableFastScroll, boolean enableListHeader, boolean shouldAddOtherRegion,
                               List<? extends SelectionItem> data, OnListItemSelectListener onItemCheckedListener) {
        mDialog = new Dialog(activity, R.style.DORBEFENFairFullScreenDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.alertdialog_hktdcfair_list);

        mOnListItemSelectListener = onItemCheckedListener;
        mShouldAddOtherRegion = shouldAddOtherRegion;

        ImageView closeButton = (ImageView)mDialog.findViewById(R.id.hktdcfair_list_dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        TextView titleTextView = (TextView)mDialog.findViewById(R.id.hktdcfair_list_dialog_title);
        titleTextView.setText(title);

        //Data
        mListView = (StickyListHeadersListView)mDialog.findViewById(R.id.hktdcfair_list_dialog_listview);
        // Both calls take the same flag, so when fast scroll is on, its bar stays visible even
        // while the list is idle.
        mListView.setFastScrollEnabled(enableFastScroll);
        mListView.setFastScrollAlwaysVisible(enableFastScroll);

        mListAdapter = new ListAdapter(activity, data, enableListHeader, mShouldAddOtherRegion);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (mOnListItemSelectListener != null) {
                    // The third argument is the wrapped ListView's checked state for the tapped
                    // row. It is true only if the list's choice mode marks rows as checked.
                    mOnListItemSelectListener.onItemChecked(position, mListAdapter.getItem( position ),  mListView.getWrappedList().isItemChecked(position));
                }
                dismissDialog();
            }
        });

    }

    /**
     * Setters can be called in any order, except that sortByAlphabet sorts whatever list is stored
     * at that moment, so setListData must come first.
     */
    public static class Builder
    {
        private Activity mActivity;
        private String mTitle;
        /**
         * Never null once setListData has run, because a null argument is replaced by an empty
         * list, which still lets build() succeed.
         */
        private List<? extends SelectionItem> mListData;
        private OnListItemSelectListener mOnListItemSelectListener;
        private boolean mEnableFastScroll;
        private boolean mEnableListHeader;
        private boolean mShouldAddOtherRegion = false;
        /**
         * Chooses the key for sortByAlphabet: the English sort name when true, or the pinyin of
         * the name's first character when false.
         */
        private boolean sortByEnglishName = true;

        public Builder setActivity(Activity activity)
        {
            mActivity = activity;

            return this;
        }

        public Builder setTitle(String text)
        {
            mTitle = text;

            return this;
        }

        public Builder setShouldAddOtherRegion(Boolean shouldAddOtherRegion) {
            mShouldAddOtherRegion = shouldAddOtherRegion;
            return this;
        }

        public Builder setItemCheckedListener(OnListItemSelectListener listener)
        {
            mOnListItemSelectListener = listener;

            return this;
        }

        public Builder setListData(List<? extends SelectionItem> data)
        {
            mListData = data;
            if (mListData == null) {
                mListData = new ArrayList<SelectionItem>();
            }

            return this;
        }

        public Builder sortByAlphabet()
        {
            return sortByAlphabet(true);
        }

        /**
         * Sorts the stored list in place, ignoring case, so the caller's list object is reordered
         * too. The order matters for headers: the sticky list groups adjacent rows that share a
         * header id, so unsorted data would repeat letter headers.
         */
        public Builder sortByAlphabet(boolean sortByEnglishName)
        {
            this.sortByEnglishName = sortByEnglishName;

            Collections.sort(mListData, new Comparator<SelectionItem>() {
                @Override
                public int compare(SelectionItem item1, SelectionItem item2) {

                    return (getSortName(item1)).compareToIgnoreCase(getSortName(item2));
                }
            });

            return this;
        }

        /**
         * English mode looks up the sort name by item id. Otherwise only the first character of
         * the display name is converted to pinyin, so names starting with the same character
         * compare equal and keep their relative order.
         */
        private String getSortName(SelectionItem item) {
            if (sortByEnglishName) {
                return DORBEFENFairContentUtils.getSortableEnglishCountryName(item.getItemId());
            } else {
                return Pinyin.toPinyin(item.mItemName.charAt(0));
            }
        }

        public Builder setEnableFastScroll(boolean enableFastScroll)
        {
            mEnableFastScroll = enableFastScroll;

            return this;
        }

        public Builder setEnableListHeader(boolean enableListHeader)
        {
            mEnableListHeader = enableListHeader;

            return this;
        }


        /**
         * Returns null rather than throwing when the activity or list data is missing, so callers
         * must check the result. The title and listener may be left unset.
         */
        public DORBEFENFairListDialog build()
        {
            if (mListData != null && mActivity != null) {
                return new DORBEFENFairListDialog(mActivity,
                        mTitle,
                        mEnableFastScroll,
                        mEnableListHeader,
                        mShouldAddOtherRegion,
                        mListData,
                        mOnListItemSelectListener
                );
            }

            return null;
        }
    }

    public static interface OnListItemSelectListener
    {
        /**
         * shouldTrack is true from setDefaultSelection, false from setSelectionWithoutChecked, and
         * the row's checked state after a tap.
         */
        void onItemChecked(int position, SelectionItem item, boolean shouldTrack);
    }

    /**
     * Marks the row as checked and reports it with shouldTrack true, without showing or dismissing
     * the dialog. The index must lie in 0..count-1 or getItem throws. An empty list makes this a
     * no-op.
     */
    public void setDefaultSelection(int selectIndex){
        if (mDialog != null && mListAdapter.getCount() > 0) {
            mListView.getWrappedList().setItemChecked(selectIndex, true);
            if (mOnListItemSelectListener != null) {
                mOnListItemSelectListener.onItemChecked(selectIndex, mListAdapter.getItem(selectIndex), true);
            }
        }
    }

    /**
     * Same as setDefaultSelection, but reports shouldTrack false, so the listener can tell the two
     * calls apart.
     */
    public void setSelectionWithoutChecked(int selectIndex) {
        if (mDialog != null && mListAdapter.getCount() > 0) {
            mListView.getWrappedList().setItemChecked(selectIndex, true);
            if (mOnListItemSelectListener != null) {
                mOnListItemSelectListener.onItemChecked(selectIndex, mListAdapter.getItem(selectIndex), false);
            }
        }
    }

    public void showDialog() {
        mDialog.show();
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }

    /**
     * Linear search by item id. It returns 0 when nothing matches, which is the same value as a
     * match on the first row.
     */
    public int getItemPosition(int id) {
        for (int index=0; index<mListAdapter.getCount(); index++) {
            if (mListAdapter.getItem(index).getItemId() == id) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Returns -1 for an empty code, or when no item's short name equals it exactly, with case
     * counted.
     */
    public int getItemPositionWithShortName(String shortNameCode) {
        if (shortNameCode.isEmpty())
            return -1;

        for (int index=0; index < mListAdapter.getCount(); index++) {
            if (mListAdapter.getItem(index).getItemShortName().equals(shortNameCode)) {
                return index; // get index
            }
        }
        return -1;
    }

    /**
     * One list row: an id used for lookups and English sort names, a display name and a short name
     * code. The three-argument constructor reuses the name as the short name.
     */
    public static class SelectionItem {
        private int mItemId;
        private String mItemName;
        private String mItemShortName;
        private boolean mIsSelected;

        public SelectionItem(int id, String name, boolean isSelected) {
            mItemId = id;
            mItemName = name;
            mIsSelected = isSelected;
            mItemShortName = name;
        }

        public SelectionItem(int id, String name, boolean isSelected, String mItemShortName) {
            mItemId = id;
            mItemName = name;
            mIsSelected = isSelected;
            this.mItemShortName = mItemShortName;
        }

        public int getItemId() {
            return mItemId;
        }

        public String getItemName() {
            return mItemName;
        }

        public String getItemShortName() {
            return mItemShortName;
        }

        public boolean isSelected() {
            return mIsSelected;
        }
    }

    /**
     * Header ids are the upper-cased first letter of the sort name taken as a char value; for
     * example, a sort name starting with 'j' gives 'J', id 74. Rows with a negative item id get id
     * 'U' (85) and blank header text.
     */
    private static class ListAdapter extends ArrayAdapter<SelectionItem> implements StickyListHeadersAdapter
    {
        private LayoutInflater mInflater;
        private boolean mEnableHeader = false;
        private boolean sortByEnglishName = false;

        private static class HeaderViewHolder
        {
            TextView headerTextView;
        }

        private static class ViewHolder
        {
            TextView textView;
            ImageView selectTag;
        }

        public ListAdapter(Context context, List<? extends SelectionItem> data, boolean enableHeader, boolean sortByEnglishName)
        {
            // addAll copies the items into the adapter's own list, so later changes to the
            // caller's list do not show up here.
            super(context, R.layout.listcell_hktdcfair_listdialog);
            this.sortByEnglishName = sortByEnglishName;
            addAll(data);
            mInflater = LayoutInflater.from(context);
            mEnableHeader = enableHeader;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;

            // View-holder pattern: a recycled row keeps its child views in its tag, so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listcell_hktdcfair_listdialog, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView)convertView.findViewById(R.id.hktdcfair_list_dialog_item_title);
                viewHolder.selectTag = (ImageView)convertView.findViewById(R.id.hktdcfair_list_dialog_item_arrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            SelectionItem item = getItem(position);

            viewHolder.textView.setText(item.getItemName());

            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {

            // With headers off, a new empty View is returned each time, and getHeaderId gives
            // every row id 0.
            if (!mEnableHeader) {
                return new View(parent.getContext());
            }

            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = mInflater.inflate(R.layout.view_hktdcfair_listview_header, parent, false);
                holder.headerTextView = (TextView) convertView.findViewById(R.id.hktdcfair_listview_header);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            StringBuilder headerName = new StringBuilder();
            if (getCount() > 0) {

                String sortName = getSortName(getItem(position));
                // Negative-id items get blank header text; the others show the upper-cased first
                // letter of their sort name.
                if (getItem(position).getItemId() < 0) {
                    headerName.append("");
                } else {
                    headerName.append(sortName.toUpperCase().subSequence(0, 1).charAt(0));
                }
            }
            holder.headerTextView.setText(headerName);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {

            if (!mEnableHeader) {
                return 0;
            }
            if (getItem(position).getItemId() < 0) {
                // Every negative-id row shares header id 'U' (85), so adjacent ones fall under a
                // single blank header.
                return "Undefind".charAt(0);
            } else {
                return getSortName(getItem(position)).toUpperCase().subSequence(0, 1).charAt(0);
            }
        }

        private String getSortName(SelectionItem item) {
            if (sortByEnglishName) {
                return DORBEFENFairContentUtils.getSortableEnglishCountryName(item.getItemId());
            } else {
                return Pinyin.toPinyin(item.mItemName.charAt(0));
            }
        }
    }



}
