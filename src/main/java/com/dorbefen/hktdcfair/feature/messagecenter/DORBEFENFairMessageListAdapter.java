/*
 * Binds message metadata to the cells of a swipeable list, showing each message's display name,
 * subject and formatted date, with unread messages set in GillSans and read ones in GillSansLight.
 * Removing one or several items passes their ids to the message database helper for deletion,
 * while a tap on a cell's delete button is only handed on to the optional listener. Every add path
 * re-counts the unread items and reports the total to that same listener; with no listener set,
 * both kinds of event are dropped.
 */
package com.dorbefen.hktdcfair.feature.messagecenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageMeta;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMessageDatabaseHelper;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeListViewAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class DORBEFENFairMessageListAdapter extends DORBEFENFairSwipeListViewAdapter<DORBEFENFairMessageMeta>
{
    /**
     * Receives the recomputed unread total after each add, and the item whose delete button was
     * tapped.
     */
    interface OnMessageItemStateChangeListener
    {
        void onUnReadItemCountChange(int unReadItemCount);

        void onSingleItemDelete(DORBEFENFairMessageMeta messageMeta);
    }

    /**
     * Set through setOnMessageItemStateChangeListener; while it is null, every callback below is
     * skipped.
     */
    private OnMessageItemStateChangeListener mOnMessageItemStateChangeListener;

    public DORBEFENFairMessageListAdapter(Context context, List<DORBEFENFairMessageMeta> messageMetas)
    {
        super(context, R.layout.listcell_hktdcfair_message, messageMetas);
    }

    @Override
    protected DORBEFENFairCellViewHolder<DORBEFENFairMessageMeta> createContentViewHolder(Context context, View rootView)
    {
        return new ViewHolder(rootView, context);
    }

    @Override
    protected void removeSingleDataFromLocal(DORBEFENFairMessageMeta data)
    {
        // Wraps the single item in a list so that single and bulk removal share one database path.
        List<DORBEFENFairMessageMeta> messageMetas = new ArrayList<>();
        messageMetas.add(data);
        removeMultiDataFromLocal(messageMetas);
    }

    @Override
    protected void removeMultiDataFromLocal(List<DORBEFENFairMessageMeta> data)
    {
        // Collects only the ids, since the database delete is keyed by them; an empty input list
        // yields an empty id list.
        List<String> messageIds = new ArrayList<>();
        for (DORBEFENFairMessageMeta messageMeta :
                data)
        {
            messageIds.add(messageMeta.getId());
        }
        DORBEFENFairMessageDatabaseHelper.getHelper(getContext()).deleteMessageData(messageIds);
    }

    @Override
    protected void onDeleteButtonClick(int position)
    {
        // Deletes nothing itself; the item at this position goes to the listener, which decides
        // what happens next.
        if (mOnMessageItemStateChangeListener != null)
            mOnMessageItemStateChangeListener.onSingleItemDelete(getItem(position));
    }

    /**
     * Holders come from createContentViewHolder, which builds only ViewHolder, so the cast
     * matches.
     */
    @Override
    protected void updateViewContentAtPosition(DORBEFENFairCellViewHolder holder, int position)
    {
        ((ViewHolder) holder).updateData(getItem(position));
    }

    public void setOnMessageItemStateChangeListener(OnMessageItemStateChangeListener listener)
    {
        mOnMessageItemStateChangeListener = listener;
    }

    private class ViewHolder extends DORBEFENFairCellViewHolder<DORBEFENFairMessageMeta>
    {
        private TextView mTitleView, mBodyView, mDateView;

        public ViewHolder(View rootView, Context context)
        {
            super(rootView, context);
        }

        @Override
        public void findViews(View rootView)
        {
            mTitleView = (TextView) rootView.findViewById(R.id.hktdcfair_message_title);
            mBodyView = (TextView) rootView.findViewById(R.id.hktdcfair_message_body);
            mDateView = (TextView) rootView.findViewById(R.id.hktdcfair_message_date);
        }

        @Override
        public void updateData(DORBEFENFairMessageMeta data)
        {
            mTitleView.setText(data.getDisplayName());
            mBodyView.setText(data.getSubject());
            mDateView.setText(DORBEFENFairTimeFormatUtils.formatMessageDateString(data.getDate()));
            // A message whose read indicator is false is highlighted.
            highlight(!data.isReadInd());
        }

        private void highlight(boolean activated)
        {
            // Both lines make the same choice for title and body, with the condition written the
            // other way round: activated picks GillSans, otherwise GillSansLight.
            CalligraphyUtils.applyFontToTextView(getContext(), mTitleView, activated ? "fonts/GillSans.ttf" : "fonts/GillSansLight.ttf");
            CalligraphyUtils.applyFontToTextView(getContext(), mBodyView, !activated ? "fonts/GillSansLight.ttf" : "fonts/GillSans.ttf");
        }
    }

    private int getMessageUnReadCount()
    {
        int unReadCount = 0;
        DORBEFENFairMessageMeta messageMeta;
        // Walks every item in the adapter and skips null items rather than counting them. Example:
        // three items with read flags true, false and false give 2.
        for (int i = 0; i < getCount(); i++)
        {
            messageMeta = getItem(i);
            if (messageMeta != null && !messageMeta.isReadInd())
                unReadCount++;
        }

        return unReadCount;
    }

    @Override
    public void add(DORBEFENFairMessageMeta messageMeta)
    {
        // Each add override lets the base class insert first, so the count reported next includes
        // the new items.
        super.add(messageMeta);
        notifyUnreadItemCount();
    }

    @Override
    public void addAll(Collection<? extends DORBEFENFairMessageMeta> collection)
    {
        super.addAll(collection);
        notifyUnreadItemCount();
    }

    @Override
    public void addAll(DORBEFENFairMessageMeta... items)
    {
        super.addAll(items);
        notifyUnreadItemCount();
    }

    /**
     * Public, so the count can also be re-reported from outside, after changes that none of the
     * add overrides see.
     */
    public void notifyUnreadItemCount()
    {
        if (mOnMessageItemStateChangeListener != null)
            mOnMessageItemStateChangeListener.onUnReadItemCountChange(getMessageUnReadCount());
    }

}
