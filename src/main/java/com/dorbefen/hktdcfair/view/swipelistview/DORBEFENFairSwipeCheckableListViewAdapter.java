/*
 * Swipe list adapter that adds an editing flag, a list of checked items and bulk deletion.
 * Subclasses remove data from local storage, and this class then removes the items from the
 * adapter, clears the checks and tells listeners the new count and that deletion happened. A
 * single swipe-delete goes through the same local removal before the deletion listener is called.
 */
package com.dorbefen.hktdcfair.view.swipelistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class DORBEFENFairSwipeCheckableListViewAdapter<ContentData> extends DORBEFENFairSwipeListViewAdapter<ContentData> {
    /**
     * Read through isEditing by the list view, which ignores plain item clicks while this is true.
     */
    protected boolean mIsEditing;

    /**
     * Checked items in the order they were added. They are cleared after every bulk delete.
     */
    protected ArrayList<ContentData> mCheckItems = new ArrayList<>();
    protected OnDeletionActionListener mOnDeletionActionListener;

    /* ====================================
                Constructor
   ==================================== */
    public DORBEFENFairSwipeCheckableListViewAdapter(Context context, int layoutRes, List<ContentData> contentDatas) {
        super(context, layoutRes, contentDatas);
    }

    /* ====================================
                       Function
       ==================================== */
    public void setOnDeletionActionListener(OnDeletionActionListener onDeletionActionListener){
        mOnDeletionActionListener = onDeletionActionListener;
    }

    /**
     * Only local removal and the deletion listener happen here. Removal from the adapter's list is
     * left to the caller in the parent class.
     */
    @Override
    protected void removeSingleDataFromLocal(ContentData contentData){
        removeCheckedDataFromLocal(contentData);
        if (mOnDeletionActionListener != null){
            mOnDeletionActionListener.onDataDeleted();
        }
    }

    protected abstract void removeCheckedDataFromLocal(ContentData contentData);

    public List<ContentData> getCheckItems(){
        return mCheckItems;
    }

    /**
     * Order matters: storage is removed first, then the adapter entries, then the checks are
     * cleared. The count is read after removal, so an emptied list triggers the empty-message
     * callback. With no checked items, only the refresh and the listener calls run.
     */
    public void removeCheckedData(){
        for (ContentData contentData : mCheckItems){
            removeCheckedDataFromLocal(contentData);
        }

        for (ContentData contentData : mCheckItems){
            remove(contentData);
        }

        clearCheckStatus();

        if (mListCellCheckedListener != null){
            mListCellCheckedListener.onReturnItemsNum(getCount());

            if (getCount()<1)
                mListCellCheckedListener.onShowEmptyMessageView();
        }

        if (mOnDeletionActionListener != null){
            mOnDeletionActionListener.onDataDeleted();
        }
    }

    /**
     * Clearing the checks also refreshes the list, so checkboxes redraw unchecked.
     */
    public void clearCheckStatus(){
        mCheckItems.clear();
        notifyDataSetChanged();
    }

    public void setIsEditing(boolean bEditing){
        mIsEditing = bEditing;
        notifyDataSetChanged();
    }

    public interface OnDeletionActionListener{
        void onDataDeleted();
    }
}
