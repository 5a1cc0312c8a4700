/*
 * Listens for push messages through the notification access helper, turns each JSON message into
 * push notification data, raises badge bits from its related type and passes it to the
 * OrderMessageReceiver registered under its related id. Badge state is one bitmask shared by all
 * callers; every change goes to all badge listeners, and a newly added listener is told the
 * current mask at once. pushPageWithData opens the screen matching a notification's related type,
 * optionally after a confirmation dialog, and for order-message notifications first loads the
 * order detail.
 */
package com.dorbefen.hktdcfair.utils.pushnotification;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.IntDef;
import android.support.annotation.MainThread;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorbefen.fairutils.DORBEFENFairNotificationAccessHelper;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.DORBEFENFairApplication;
import com.dorbefen.hktdcfair.feature.messagecenter.DORBEFENFairMessageCenterActivity;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairSmallOrderManagementActivity;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.model.pushnotification.DORBEFENFairPushNotificationData;
import com.dorbefen.hktdcfair.model.pushnotification.DORBEFENFairRelatedParameters;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderManageApiHelper;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * <p><b>DORBEFENFairPushNotificationHelper</b> receives the push notifications, keeps the badge
 * flags up to date and passes messages on to the registered {@link OrderMessageReceiver}s.
 * Set a {@link BadgeStateListener listener} to get badge updates.</p>
 */
public class DORBEFENFairPushNotificationHelper
        implements DORBEFENFairNotificationAccessHelper.GcmMessageObserver{
    /**
     * Related-type values from the payload; any value containing MC is treated as a message-center
     * message, while SOM and SOM_OM are matched exactly, ignoring case.
     */
    public static final String TYPE_MC = "MC";
    public static final String TYPE_MC_SOM = "MC_SOM";
    public static final String TYPE_MC_SOM_OM = "MC_SOM_OM";
    public static final String TYPE_SOM = "SOM";
    public static final String TYPE_SOM_OM = "SOM_OM";

    /**
     * Each flag is its own bit, so several badges can be set at once; message center plus buyer
     * order is 0x05.
     */
    public static final int FLAG_BADGE_MESSAGE_CENTER = 0x01;
    public static final int FLAG_BADGE_SUPPLIER_ORDER = 0x02;
    public static final int FLAG_BADGE_BUYER_ORDER = 0x04;

    public static final String KEY_PUSH_NOTIFICATION = "KEY_PUSH_NOTIFICATION";

    /**
     * Source-only annotation for lint checks on int parameters and returns; nothing enforces it at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FLAG_BADGE_MESSAGE_CENTER, FLAG_BADGE_SUPPLIER_ORDER, FLAG_BADGE_BUYER_ORDER})
    @interface BadgeFlag {}

    /**
     * WeakHashMap keeps an entry only while its key object is strongly reachable elsewhere, so an
     * entry can disappear without a remove call once its key string is dropped.
     */
    private WeakHashMap<String, BadgeStateListener> mBadgeStateListeners;
    private WeakHashMap<String, OrderMessageReceiver> mOrderMessageReceivers;
    /**
     * Bitmask of pending badges, set by incoming messages and lowered only through clearFlag.
     */
    private @BadgeFlag int mBadgeFlag = 0x00;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DORBEFENFairPushNotificationHelper sInstance;

    public interface BadgeStateListener {
        void onBadgeFlagChange(@BadgeFlag int flag);
    }

    public static abstract class OrderMessageReceiver{
        private String orderNo;
        /**
         * Its result becomes the return value of onReceiveMessage for a message whose related id
         * matches the key this receiver was registered under.
         */
        public abstract boolean onMessageReceived(DORBEFENFairPushNotificationData pushNotificationData);

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }

    private DORBEFENFairPushNotificationHelper(){
        mBadgeStateListeners = new WeakHashMap<>();
        mOrderMessageReceivers = new WeakHashMap<>();
        // Registering here means the instance starts receiving messages as soon as getInstance
        // first creates it.
        DORBEFENFairNotificationAccessHelper.getHelper(DORBEFENFairApplication.getAppContext())
                .addGcmMessageObserver(KEY_PUSH_NOTIFICATION, this);
    }

    public static DORBEFENFairPushNotificationHelper getInstance(){
        if (sInstance == null){
            synchronized (DORBEFENFairPushNotificationHelper.class) {
                if (sInstance == null) {
                    sInstance = new DORBEFENFairPushNotificationHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Clear instance
     */
    public static void release(){
        // The next getInstance then builds a new instance with empty maps and a zero mask and
        // registers it as an observer again.
        sInstance = null;
    }

    /**
     * Push to specific activities owning. Such as MC/SOM/SOM_OM
     */
    @MainThread
    public void pushPageWithData(final Activity activity,
                                 final DORBEFENFairPushNotificationData pushNotificationData,
                                 Boolean needConfirm){
        if ( activity == null ){
            return;
        }

        // With confirmation, navigation happens only from the OK button's handler.
        if (needConfirm) {
            DORBEFENFairUIUtils.showCancelChoiceConfirmDialog(activity,
                    pushNotificationData.getMessage(),
                    activity.getString(R.string.button_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            pushToActivity(activity, pushNotificationData);
                        }
                    });
        } else {
            pushToActivity(activity, pushNotificationData);
        }
    }

    /**
     * @return the receiver registered for the order number, or null
     */
    public OrderMessageReceiver getOrderMessageReceiver(String orderNo){
        // Also null when nothing was registered for the number or the weak map dropped its entry.
        return null != mOrderMessageReceivers ? mOrderMessageReceivers.get(orderNo) : null;
    }

    /**
     * @param orderNo unique indicator
     * @param receiver receiver that was associated with
     */
    public void setOrderMessageReceiver(String orderNo, OrderMessageReceiver receiver){
        // A later registration under the same order number replaces the earlier receiver.
        mOrderMessageReceivers.put(orderNo, receiver);
    }

    /**
     * @param orderNo to remove registered receiver
     */
    public void removeOrderMessageReceiver(String orderNo){
        mOrderMessageReceivers.remove(orderNo);
    }

    /**
     * @param key key the listener is registered under
     * @param listener listener to notify about badge changes
     */
    public void addBadgeListener(String key, BadgeStateListener listener){
        mBadgeStateListeners.put(key, listener);
        // Every registered listener, not only the new one, is sent the current mask.
        notifyBadgeListeners(mBadgeFlag); //Notify upon listener has been added
    }

    public void removeBadgeListener(String key){
        if (mBadgeStateListeners.containsKey(key)) {
            mBadgeStateListeners.remove(key);
        }
    }

    private void notifyBadgeListeners(@BadgeFlag int mask){
        Log.d("NC", "notifyBadgeListeners: "+mask);
        for (String key : mBadgeStateListeners.keySet()){
            BadgeStateListener listener = mBadgeStateListeners.get(key);
            if (null != listener) {
                listener.onBadgeFlagChange(mask);
            }
        }

    }

    private void pushToActivity(Activity activity,
                              DORBEFENFairPushNotificationData pushNotificationData){
        if (pushNotificationData.getRelatedType() == null){
            return;
        }
        // The MC test runs first, so MC_SOM and MC_SOM_OM also open the message center; for
        // example mc_som_om becomes MC_SOM_OM after upper-casing and contains MC. Any other type
        // opens nothing.
        if (pushNotificationData.getRelatedType().toUpperCase().contains(TYPE_MC)){
            DORBEFENFairMessageCenterActivity.startActivity(activity, pushNotificationData);
        } else if (pushNotificationData.getRelatedType().equalsIgnoreCase(TYPE_SOM)) {
            DORBEFENFairSmallOrderManagementActivity.startActivity(activity, pushNotificationData);
        } else if (pushNotificationData.getRelatedType().equalsIgnoreCase(TYPE_SOM_OM)) {
            pushToOrderMessageDetail(activity, pushNotificationData);
        }
    }

    private void pushToOrderMessageDetail(final Activity activity,
                                          DORBEFENFairPushNotificationData pushNotificationData){
        // The dialog is shown before the network check, so each exit path below has to dismiss it.
        final DORBEFENFairProgressDialog progressDialog = new DORBEFENFairProgressDialog(activity);
        progressDialog.showDialog();

        //Do not trigger the API if there is no network
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(activity)){
            progressDialog.dismissDialog();
            return;
        }

        String orderNo = pushNotificationData.getRelatedId();
        DORBEFENFairRelatedParameters relatedParameters = pushNotificationData.getRelatedParameters();

        // 2: supplier, 1: buyer
        int userRole = ((relatedParameters != null && (!relatedParameters.isToBuyer())) ) ? 2 : 1;

        // The role is supplier (2) only when related parameters exist and are not addressed to the
        // buyer; a notification without parameters is looked up as buyer. The related id serves as
        // the order number.
        DORBEFENFairOrderManageApiHelper apiHelper = new DORBEFENFairOrderManageApiHelper(activity, userRole);
        apiHelper.retrieveOrderDetail(orderNo, new DORBEFENFairOrderManageApiHelper.OrderDetailCallBack(){
            @Override
            public void onSuccess(final DORBEFENFairOrderInfo orderDetail) {
                if (activity != null){
                    activity.runOnUiThread(new Runnable() { //Switch to main thread to open the activity
                        @Override
                        public void run() {
                            progressDialog.dismissDialog();
                            DORBEFENFairSmallOrderManagementActivity.startActivity(activity, orderDetail);
                        }
                    });
                }
            }
            @Override
            public void onRequestFinish(JSONObject response, String xmlHeaders, boolean hasError) {
                // Dismisses the dialog whether or not the request had an error, so a failed lookup
                // clears it without opening any screen.
                super.onRequestFinish(response, xmlHeaders, hasError);
                progressDialog.dismissDialog();
            }
        });
    }

    /**
     * For example, with mask 0x01 a SOM message to a buyer gives 0x05, and a later SOM_OM message
     * to a supplier gives 0x07; bits already set stay set.
     */
    private void updateBadgeFlag(DORBEFENFairPushNotificationData pushNotificationData){
        if (pushNotificationData.getRelatedType() == null){
            //We do nothing for this case with null type
            return;
        } else if (pushNotificationData.getRelatedType().toUpperCase().contains(TYPE_MC)){
            // Message-center types set only this bit even when they also contain SOM.
            mBadgeFlag |= FLAG_BADGE_MESSAGE_CENTER;
        } else if (pushNotificationData.getRelatedType().equalsIgnoreCase(TYPE_SOM) ||
                pushNotificationData.getRelatedType().equalsIgnoreCase(TYPE_SOM_OM)) {
            // Order messages without related parameters set no bit, yet listeners are still
            // notified below.
            if (null != pushNotificationData.getRelatedParameters()){
                boolean isToBuyer = pushNotificationData.getRelatedParameters()
                        .isToBuyer();
                mBadgeFlag |= isToBuyer ? FLAG_BADGE_BUYER_ORDER : FLAG_BADGE_SUPPLIER_ORDER;
            }
        }
        // Reached for every non-null type, including unknown ones, so listeners may receive an
        // unchanged mask.
        notifyBadgeListeners(mBadgeFlag);
    }

    public @BadgeFlag int getBadgeFlag(){
        return mBadgeFlag;
    }

    public void clearFlag(@BadgeFlag int flag){
        // For example, clearing FLAG_BADGE_SUPPLIER_ORDER from 0x07 leaves 0x05.
        mBadgeFlag &= ~flag;//Keep other badgeFlag and remove targeted one
        notifyBadgeListeners(mBadgeFlag);
    }

    public void clearFlag(){
        mBadgeFlag = 0x00;
        notifyBadgeListeners(mBadgeFlag);
    }

    @Override
    public boolean onReceiveMessage(String message) {
        Gson gson = new Gson();
        try {
            DORBEFENFairPushNotificationData pusNotificationData =
                    gson.fromJson(message, DORBEFENFairPushNotificationData.class);
            // Badge bits change before dispatch, so they are raised even when no receiver handles
            // the message.
            updateBadgeFlag(pusNotificationData);

            OrderMessageReceiver listener =
                    getOrderMessageReceiver(pusNotificationData.getRelatedId());
            // True only when a receiver is registered for the related id and it reports the
            // message as handled.
            return null != listener && listener.onMessageReceived(pusNotificationData);
        } catch (JsonSyntaxException exception){
            // Malformed JSON is logged and the method falls through to return false, leaving the
            // badges unchanged.
            Log.d("onReceiveMessage", exception.getMessage());
        }

        return false;
    }
}
