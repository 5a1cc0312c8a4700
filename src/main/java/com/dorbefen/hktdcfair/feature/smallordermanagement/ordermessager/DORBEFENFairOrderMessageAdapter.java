/*
 * Feeds a sticky-header chat list with order messages, one row per
 * DORBEFENFairOrderMessageCellViewModel. Messages from the user and from the other side use
 * separate layouts and view holders, chosen by the message's user type. Rows that share a date
 * identifier are grouped under one header showing the formatted date. Holders for the user's own
 * messages register as the message's status observer so their sending and failure indicators
 * follow its status, and a holder reused for another message is unregistered from the old one
 * first.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement.ordermessager;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DORBEFENFairOrderMessageAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater mInflater;
    /**
     * The adapter's own list: the constructors and setMessageList copy elements in rather than
     * keeping the caller's list.
     */
    private List<DORBEFENFairOrderMessageCellViewModel> mMessageList;

    public DORBEFENFairOrderMessageAdapter(Context context){
        mInflater = LayoutInflater.from(context);
        mMessageList = new ArrayList<>();
    }

    /**
     * A null list leaves the adapter empty.
     */
    public DORBEFENFairOrderMessageAdapter(Context context, List<DORBEFENFairOrderMessageCellViewModel> messageList){
        this(context);
        if(messageList != null) {
            mMessageList.addAll(messageList);
        }
    }

    /**
     * Unlike addMessage this does not call notifyDataSetChanged, so the caller must; a null list
     * throws from addAll after the old messages have already been cleared.
     */
    public void setMessageList(List<DORBEFENFairOrderMessageCellViewModel> messageList){
        mMessageList.clear();
        mMessageList.addAll(messageList);
    }

    public void addMessage(DORBEFENFairOrderMessageCellViewModel viewModel){
        mMessageList.add(viewModel);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public DORBEFENFairOrderMessageCellViewModel getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not stay with a message when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts, matching the user types SELF (0) and OTHER (1) that getItemViewType
        // returns, so a recycled convertView comes from a row of the same type and its tag casts
        // to the matching holder.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DORBEFENFairOrderMessageCellViewModel messageContent = getItem(position);
        // Detaches the message from whatever holder it reported to before; only a SELF row
        // registers it again below, so status changes of OTHER messages reach no holder.
        messageContent.setObserver(null);

        if(messageContent.getUserType() == DORBEFENFairOrderMessageCellViewModel.SELF){
            ViewHolderSelf holderSelf;
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.listcell_hktdcfair_order_manage_message_self, parent, false);
                holderSelf = new ViewHolderSelf(convertView);
                convertView.setTag(holderSelf);
            }else{
                holderSelf = (ViewHolderSelf) convertView.getTag();
            }
            holderSelf.setMessageData(messageContent);
            // The message this holder showed before stops reporting to it, unless it has already
            // moved to another holder.
            if (holderSelf.mBoundMessage != null && holderSelf.mBoundMessage.getObserver() == holderSelf) {
                holderSelf.mBoundMessage.setObserver(null);
            }
            holderSelf.mBoundMessage = messageContent;
            // setObserver reports the current status at once, so a reused row's indicators match
            // this message straight away.
            messageContent.setObserver(holderSelf);

        }else if(messageContent.getUserType() == DORBEFENFairOrderMessageCellViewModel.OTHER){
            ViewHolderOther holderOther;
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.listcell_hktdcfair_order_manage_message_other, parent, false);
                holderOther = new ViewHolderOther(convertView);
                convertView.setTag(holderOther);
            }else{
                holderOther = (ViewHolderOther) convertView.getTag();
            }
            holderOther.setMessageData(messageContent);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The message's user type is used directly as the view type index.
        return getItem(position).getUserType();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        if(convertView == null){
            headerViewHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.view_hktdcfair_order_messanger_listview_header, parent, false);
            headerViewHolder.headerTextView = (TextView) convertView.findViewById(R.id.hktdcfair_listview_header);
            convertView.setTag(headerViewHolder);
        }else{
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        DORBEFENFairOrderMessageCellViewModel messageContent = getItem(position);
        headerViewHolder.headerTextView.setText(messageContent.getFormatTime());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Messages from the same yyyy-MM-dd day share this id, and the sticky list places them
        // under one header.
        return getItem(position).getDateIdentifier();
    }

    private static class HeaderViewHolder {
        TextView headerTextView;
    }

    /**
     * View holder for message sent by user himself.
     */
    private static class ViewHolderSelf implements DORBEFENFairOrderMessageCellViewModel.ChatMessageObserver{
        TextView mMessage;
        TextView mTime;
        View mSendingIndicator;
        View mFailIndicator;
        DORBEFENFairOrderMessageCellViewModel mBoundMessage;

        public ViewHolderSelf(View cellView) {
            mMessage = (TextView) cellView.findViewById(R.id.hktdcfair_order_message_content);
            mTime = (TextView) cellView.findViewById(R.id.hktdcfair_order_message_time);
            mSendingIndicator = cellView.findViewById(R.id.hktdcfair_order_message_sending);
            mFailIndicator = cellView.findViewById(R.id.hktdcfair_order_message_fail);
        }

        public void setMessageData(DORBEFENFairOrderMessageCellViewModel messageCellViewModel){
            // Html.fromHtml renders markup in the text, which the cell view model has already
            // XML-unescaped.
            mMessage.setText(Html.fromHtml(messageCellViewModel.getMessageText()));
            mTime.setText(messageCellViewModel.getHourMinTime());
        }

        @Override
        public void onMessageStatusChange(final int status) {
            // Posting through the views moves the visibility changes onto the UI thread, so the
            // status may be reported from any thread. SENDING shows only the sending indicator,
            // FAIL only the fail indicator, and SUCCESS hides both.
            mSendingIndicator.post(new Runnable() {
                @Override
                public void run() {
                    mSendingIndicator.setVisibility(status == DORBEFENFairOrderMessageCellViewModel.SENDING ?
                            View.VISIBLE : View.GONE);
                }
            });

            mFailIndicator.post(new Runnable() {
                @Override
                public void run() {
                    mFailIndicator.setVisibility(status == DORBEFENFairOrderMessageCellViewModel.FAIL ?
                            View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * View holder for message sent by other user.
     */
    private static class ViewHolderOther {
        TextView mMessage;
        TextView mTime;

        public ViewHolderOther(View cellView) {
            mMessage = (TextView) cellView.findViewById(R.id.hktdcfair_order_message_content);
            mTime = (TextView) cellView.findViewById(R.id.hktdcfair_order_message_time);
        }

        public void setMessageData(DORBEFENFairOrderMessageCellViewModel messageCellViewModel){
            mMessage.setText(Html.fromHtml(messageCellViewModel.getMessageText()));
            mTime.setText(messageCellViewModel.getHourMinTime());
        }
    }
}
