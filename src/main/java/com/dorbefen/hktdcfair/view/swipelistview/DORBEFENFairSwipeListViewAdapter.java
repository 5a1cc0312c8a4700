/*
 * Base ArrayAdapter for a sticky-header list whose rows can either be swiped to reveal a delete
 * button or shifted to reveal a checkbox. Both gestures feed one shared selection list,
 * mDataToRemove. getView wraps each subclass-built row in a swipe wrapper and lets the subclass
 * fill it. It then wires checkbox and swipe callbacks that add or drop the row's item from the
 * selection, and restores the row's look from that list. removeCheckedItems drops the selected
 * items from the adapter and passes them to the subclass's local-removal hooks, while row
 * animations on screen go through an OnCellViewDelegate that must be set before showDeleteButton
 * or hideCurrentVisibleDeleteButton run.
 */
package com.dorbefen.hktdcfair.view.swipelistview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/***
 * Basic adapter class for editable list view
 * @param <T> The type that the adapter bounds.
 *
 * Inheritance Note:
 * 1. <T> should override the {equals()} and {hashCode()} method.
 */

public abstract class DORBEFENFairSwipeListViewAdapter<T> extends ArrayAdapter<T> implements StickyListHeadersAdapter {

    /**
     * Position whose delete button is open, or -1 when none; showDeleteButton uses it to close the
     * old row before opening another.
     */
    private int mCurrentEnableDeletionItem = -1;
    protected OnListCellCheckedListener mListCellCheckedListener;
    protected OnCellViewDelegate mOnCellViewDelegate;
    private LayoutInflater mInflater;
    /**
     * Items ticked or swiped open; contains() guards against duplicates, so T needs an equals()
     * that matches the same item across rebinds.
     */
    private List<T> mDataToRemove;
    /**
     * Row content layout, inflated inside the swipe wrapper rather than by ArrayAdapter's default
     * view creation.
     */
    private int mContentViewRes;
    private boolean mEnableHeader;
    /**
     * Checkbox mode flag; rows bound later in getView read it so new or recycled rows match the
     * rows already shifted on screen.
     */
    private boolean mIsAllCheckBoxShown;

    public DORBEFENFairSwipeListViewAdapter(Context context, int resource, List<T> objects) {
        super(context, resource);
        // A null list simply leaves the adapter empty.
        if (objects != null)
            this.addAll(objects);
        else {
            objects = new ArrayList<>();
        }
        mInflater = LayoutInflater.from(context);
        mIsAllCheckBoxShown = false;
        mDataToRemove = new ArrayList<>();
        mContentViewRes = resource;
        mEnableHeader = false;
    }

    /**
     * Package-private, so only classes in this package can install the delegate that exposes
     * on-screen cell views.
     */
    void setOnCellViewDelegate(OnCellViewDelegate delegate) {
        mOnCellViewDelegate = delegate;
    }

    public void setEnableHeader(boolean enableHeader) {
        this.mEnableHeader = enableHeader;
    }

    /***
     * Update the cell view content for the given position.
     *
     * @param viewHolder
     * @param position
     */
    protected abstract void updateViewContentAtPosition(DORBEFENFairCellViewHolder viewHolder, int position);

    /***
     * Remove data locally.
     *
     * @param data
     */
    protected abstract void removeSingleDataFromLocal(T data);

    /***
     * (Optional) Batch update can optimize performance.
     *
     * @param dataList
     */
    protected void removeMultiDataFromLocal(List<T> dataList) {
        // Default removes items one at a time; subclasses can override for a single batched
        // update.
        for (T data : dataList) {
            removeSingleDataFromLocal(data);
        }
    }

    /***
     * Create and return view holder for further operation on it.
     *
     * @param context  Context of the view.
     * @param cellView The cell view.
     */
    protected abstract DORBEFENFairCellViewHolder<T> createContentViewHolder(Context context, View cellView);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //  Get data from position
        final T data = getItem(position);

        // Use existing view from list view or tell the delegate recreate one.
        if (convertView == null) {
            // Only for a fresh view: the wrapper is built with the content inside, and the
            // subclass holder is created once and kept on the wrapper, so recycled views reuse
            // both.
            convertView = DORBEFENFairSwipeViewHolder.createWrapperView(getContext(), mContentViewRes, parent);
            DORBEFENFairSwipeViewHolder wrapperViewHolder = DORBEFENFairSwipeViewHolder.getWrapperViewHolderFromView(convertView);
            wrapperViewHolder.setCellViewHolder(createContentViewHolder(getContext(), convertView));
        }

        // Initialize the support view of the content view so user can delete content.
        final DORBEFENFairSwipeViewHolder wrapperViewHolder = DORBEFENFairSwipeViewHolder.getWrapperViewHolderFromView(convertView);

        // Let user override methods to update the view
        updateViewContentAtPosition(wrapperViewHolder.getCellViewHolder(), position);

        //  Setup listener
        wrapperViewHolder.setOnCheckedChangeListener(new DORBEFENFairImageCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(DORBEFENFairImageCheckBox view, boolean isChecked) {
                // A ticked box selects the row's item and an unticked one deselects it; the
                // listener then gets the new selection size.
                if (isChecked) {
                    if (!mDataToRemove.contains(data))
                        mDataToRemove.add(data);
                } else {
                    mDataToRemove.remove(data);
                }

                if (mListCellCheckedListener != null) {
                    mListCellCheckedListener.onReturnItemsNum(mDataToRemove.size());
                }
            }
        });

        // Listeners are replaced on every bind, so the captured data and position follow the item
        // the recycled row now shows.
        wrapperViewHolder.setOnDeleteButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteButtonClick(position);
            }
        });

        // Opening the delete button also selects the item, so a delete tap removes what is in
        // mDataToRemove; unlike the checkbox path, this does not notify mListCellCheckedListener.
        wrapperViewHolder.setOnChangeRemoveListListener(new DORBEFENFairSwipeViewHolder.OnSwipeChangeListener() {
            @Override
            public void onChangeSwipeDeleteButton(boolean isShown) {
                if (isShown) {
                    if (!mDataToRemove.contains(data))
                        mDataToRemove.add(data);
                } else {
                    mDataToRemove.remove(data);
                }
            }
        });

        // Both calls set translationX and the checkbox call always writes it, so with checkbox
        // mode on the content ends at the checkbox offset even if the delete state was restored
        // first.
        wrapperViewHolder.setInitialDeleteButtonState(mDataToRemove.contains(data));
        wrapperViewHolder.setInitialCheckBoxState(mIsAllCheckBoxShown, mDataToRemove.contains(data));
        Log.d("Fair Swipe Adapter", String.format("at %d, show: %b", position, mIsAllCheckBoxShown));
        return convertView;
    }


    /**
     * With headers disabled, each header is a blank View.
     */
    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        if (!mEnableHeader) {
            return new View(parent.getContext());
        }

        HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = mInflater.inflate(R.layout.view_hktdcfair_listview_header, parent, false);
            holder.headerTextView = (TextView) view.findViewById(R.id.hktdcfair_listview_header);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        // The title is only asked for while the adapter has items.
        StringBuilder headerText = new StringBuilder();
        if (getCount() > 0)
            headerText.append(getHeaderTitle(position));
        holder.headerTextView.setText(headerText);
        return view;
    }


    /**
     * Returning 0 for every row when headers are disabled puts the whole list in one section.
     */
    @Override
    public long getHeaderId(int position) {
        if (!mEnableHeader) {
            return 0;
        }
        return getHeaderTitleId(position);
    }

    public int getSelectionCount() {
        return mDataToRemove.size();
    }

    /**
     * Returns the live selection list, so changes made by callers change the selection itself.
     */
    public List<T> getSelectedItems() {
        return mDataToRemove;
    }

    public void setListCellCheckedListener(OnListCellCheckedListener mListCellCheckedListener) {
        this.mListCellCheckedListener = mListCellCheckedListener;
    }

    /**
     * Any selected item, from a tick or an open delete button, counts as editing.
     */
    public boolean isEditing() {
        return mDataToRemove.size() > 0;
    }
    //***************** Listener Methods *****************//

    /***
     * Override this method to give the header id of the item at the given position.
     *
     * @param position
     * @return
     */
    protected long getHeaderTitleId(int position) {
        // Default gives every row the same header id, so there is a single section.
        return 0x00;
    }

    protected String getHeaderTitle(int position) {
        return "";
    }

    /**
     * Example: with three items selected, the loop removes all three from the adapter, then
     * removeMultiDataFromLocal gets all three at once; with one, removeSingleDataFromLocal gets
     * it; with none, neither hook runs but the list still refreshes.
     */
    public void removeCheckedItems() {
        for (T data : mDataToRemove) {
            this.remove(data);
        }

        if (mDataToRemove.size() > 1) {
            removeMultiDataFromLocal(mDataToRemove);
        } else if (mDataToRemove.size() == 1) {
            removeSingleDataFromLocal(mDataToRemove.get(0));
        }

        // Cleared only after the hooks, since they receive this same list object.
        mDataToRemove.clear();
        notifyDataSetChanged();
        // The empty-state callbacks fire only when this removal leaves the adapter empty and a
        // listener is set.
        if (getCount() == 0 && mListCellCheckedListener != null) {
            mListCellCheckedListener.onShowEmptyMessageView();
            mListCellCheckedListener.onReturnItemsNum(0);
        }
    }

    //***************** Editable ListView Operation *****************//
    protected void onDeleteButtonClick(int position) {
        // The position is not used: the tapped row's item is already selected because opening its
        // delete button added it.
        removeCheckedItems();
        mCurrentEnableDeletionItem = -1;
    }

    public void toggleShowCheckBox(boolean show) {
        // The selection is cleared first so that entering or leaving checkbox mode starts with
        // nothing selected.
        mDataToRemove.clear();
        showCheckBox(show);
    }

    /***
     * Control Swipe Delete Option
     *
     * @param position
     * @param show
     */
    public void showDeleteButton(int position, boolean show) {
        // Closes the previously open row before acting on the requested one.
        if (position != mCurrentEnableDeletionItem) {
            startShowingDeleteButtonAtPosition(mCurrentEnableDeletionItem, false);
        }
        startShowingDeleteButtonAtPosition(position, show);
    }

    public void hideCurrentVisibleDeleteButton() {
        startShowingDeleteButtonAtPosition(mCurrentEnableDeletionItem, false);
    }

    private void showCheckBox(boolean show) {
        // Only on-screen rows are animated here; rows bound later pick up mIsAllCheckBoxShown in
        // getView. An early return leaves that flag unchanged.
        if (mOnCellViewDelegate == null) {
            return;
        }
        View[] views = mOnCellViewDelegate.getVisibleCellViews();
        if (views == null) {
            return;
        }

        for (View view : views) {
            // get view holder from view.
            DORBEFENFairSwipeViewHolder wrapperViewHolder =
                    DORBEFENFairSwipeViewHolder.getWrapperViewHolderFromView(view);

            wrapperViewHolder.toggleShowCheckBoxWithAnimation(show);
        }

        mIsAllCheckBoxShown = show;
    }

    private void startShowingDeleteButtonAtPosition(int position, boolean afterAnimationShow) {
        // -1 means no row has its delete button open, so there is nothing to toggle.
        if (position == -1) {
            return;
        }
        View targetView = mOnCellViewDelegate.getCellView(position);
        // When the delegate returns no view for the position, neither the row nor
        // mCurrentEnableDeletionItem changes.
        if (targetView != null) {
            DORBEFENFairSwipeViewHolder wrapperViewHolder = DORBEFENFairSwipeViewHolder.getWrapperViewHolderFromView(targetView);
            wrapperViewHolder.toggleShowDeleteButtonWithAnimation(afterAnimationShow);
            mCurrentEnableDeletionItem = afterAnimationShow ? position : -1;
        }
    }

    /**
     * Supplied from within this package so the adapter can reach live cell views for animations
     * that skip a full rebind.
     */
    interface OnCellViewDelegate {
        View getCellView(int position);

        View[] getVisibleCellViews();
    }

    /**
     * Reports the selection count after checkbox changes and signals when a removal empties the
     * list.
     */
    public interface OnListCellCheckedListener {
        void onReturnItemsNum(int num);
        void onShowEmptyMessageView();
    }

    /**
     * Cached on the header view's tag to avoid repeated findViewById calls.
     */
    private static class HeaderViewHolder {
        TextView headerTextView;
    }

}
