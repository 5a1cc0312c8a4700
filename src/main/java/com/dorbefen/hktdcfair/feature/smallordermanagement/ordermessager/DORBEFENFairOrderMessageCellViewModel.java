/*
 * Turns raw order messages into display-ready chat cells: unescaped text, who sent it, a sending
 * status, and date strings for the sticky day header and the row time. convertRawMessageData
 * converts a whole batch and sorts it by raw time, and setMessageTime derives all date fields from
 * one time string. The status is pushed to a weakly held observer, normally the row holder showing
 * the message, whenever the status changes or a new observer is attached.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement.ordermessager;

import android.support.annotation.IntDef;

import com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessage;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

public class DORBEFENFairOrderMessageCellViewModel {

    /** Message is unknown. */
    public static final int UNKNOWN = -1;
    /** Message is sent by the user himself. */
    public static final int SELF = 0;
    /** Message is sent by a person other than the user. */
    public static final int OTHER = 1;
    /** Message is sent successfully. */
    public static final int SUCCESS = 0;
    /** Message is being sent. */
    public static final int SENDING = 1;
    /** Message fails to send. */
    public static final int FAIL = 2;

    private String mMessageTime;
    private String mFormatMessageTime;
    private String mHourMinTime;
    private String mMessageText;
    private WeakReference<ChatMessageObserver> mWeakObserver;

    /**
     * Hash of the message's yyyy-MM-dd day string, used as the sticky header id; equal day strings
     * give equal ids.
     */
    private long mDateIdentifier;

    /** Use the constant-labled integers defined in this class to determine who has sent the message. */
    private int mUserType;
    /** Use the constant-labled integers defined in this class to determine the message status. */
    private int mMessageStatus;

    public DORBEFENFairOrderMessageCellViewModel(){

    }

    /**
     * Without a sender the time fields stay null and the user type keeps its default 0, which is
     * SELF; the status likewise defaults to 0, SUCCESS.
     */
    public DORBEFENFairOrderMessageCellViewModel(DORBEFENFairOrderMessage message){
        this();
        mMessageText = parseXMLEntityString(message.getMessage());
        if(message.getSender() != null){
            mMessageTime = message.getSender().getDate();
            setMessageTime(mMessageTime);
            mUserType = message.getSenderType();
        }
    }

    /**
     * Sets the repository on each input message, so the caller's list is changed as well as
     * converted.
     */
    public static List<DORBEFENFairOrderMessageCellViewModel> convertRawMessageData(List<DORBEFENFairOrderMessage> messageList, int repository) {
        List<DORBEFENFairOrderMessageCellViewModel> messageCellViewModelList = new ArrayList<>();
        for (DORBEFENFairOrderMessage message : messageList) {
            // Writes the repository into each raw message before it is converted.
            message.setRepository(repository);
            messageCellViewModelList.add(new DORBEFENFairOrderMessageCellViewModel(message));
        }
        // Orders by the raw time strings as text, ignoring case, not by parsed dates. Messages
        // without a time sort first, and because Collections.sort is stable, equal times keep
        // their input order.
        Collections.sort(messageCellViewModelList, new Comparator<DORBEFENFairOrderMessageCellViewModel>() {
            @Override
            public int compare(DORBEFENFairOrderMessageCellViewModel lhs, DORBEFENFairOrderMessageCellViewModel rhs) {
                String lhsTime = lhs.getMessageTime();
                String rhsTime = rhs.getMessageTime();
                if (lhsTime == null || rhsTime == null) {
                    // lhs null with rhs set gives -1, putting the timeless message before the
                    // timed one; two nulls count as equal.
                    return lhsTime == null ? (rhsTime == null ? 0 : -1) : 1;
                }
                return lhsTime.compareToIgnoreCase(rhsTime);
            }
        });
        return messageCellViewModelList;
    }

    /** Parses XML entity escape characters such as &#63; into '?' */
    private String parseXMLEntityString(String string) {
        return StringEscapeUtils.unescapeXml(string);
    }


    public String getMessageTime() {
        return mMessageTime;
    }

    public void setMessageTime(String messageTime) {
        mMessageTime = messageTime;
        DateFormat groupDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Both formats use Locale.US, so the AM/PM marker is always English; 14:05 becomes "02:05
        // PM" in this 12-hour form.
        DateFormat hourMinFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        Date date = DORBEFENFairTimeFormatUtils.parseFairDateString(messageTime);
        mFormatMessageTime = DORBEFENFairTimeFormatUtils.orderMessageDateString(date);
        mHourMinTime = hourMinFormat.format(date);
        mDateIdentifier = groupDateFormat.format(date).hashCode();
    }

    public String getMessageText() {
        return mMessageText;
    }

    public void setMessageText(String messageText) {
        mMessageText = messageText;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        mUserType = userType;
    }

    public int getMessageStatus() {
        return mMessageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        // Only a real change is reported; setting the same status twice notifies once.
        if(messageStatus != mMessageStatus){
            mMessageStatus = messageStatus;
            notifyStatus();
        }
    }

    private void notifyStatus(){
        if(getObserver() != null){
            getObserver().onMessageStatusChange(mMessageStatus);
        }
    }

    public void clearObserver(){
        mWeakObserver = null;
    }

    public ChatMessageObserver getObserver() {
        if(mWeakObserver == null){
            return null;
        }
        return mWeakObserver.get();
    }

    public void setObserver(ChatMessageObserver observer) {
        // Reports the current status to the new observer at once. Passing null wraps a null
        // reference, so getObserver returns null and nothing is reported.
        mWeakObserver = new WeakReference<>(observer);
        notifyStatus();
    }

    public String getFormatTime(){
        return mFormatMessageTime;
    }

    public long getDateIdentifier() {
        return mDateIdentifier;
    }

    public String getHourMinTime() {
        return mHourMinTime;
    }

    /**
     * Source-retention annotations used by lint only; nothing checks the values at run time.
     */
    @IntDef({UNKNOWN, SELF, OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserType{}

    @IntDef({SUCCESS, FAIL, SENDING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status{}

    public interface ChatMessageObserver{
        void onMessageStatusChange(@DORBEFENFairOrderMessageCellViewModel.Status int messageStatus);
    }
}
