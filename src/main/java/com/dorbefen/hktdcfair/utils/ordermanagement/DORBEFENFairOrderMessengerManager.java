/*
 * Handles one order's message thread: fetching its messages, sending a new one, resetting its
 * unread count, and refreshing when a push notification for that order arrives. As an
 * OrderMessageReceiver, the instance matches each notification's related id against its order
 * number, fetches the thread again and passes the list to a weakly held listener. The sender type,
 * B or S, is fixed in the constructor from the repository. It is sent as senderType when sending a
 * message and as type when resetting the unread count. OrderMessageCallBack unwraps the
 * responseCode/responseBody envelope before handing a message list to subclasses.
 */
package com.dorbefen.hktdcfair.utils.ordermanagement;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderConstants;
import com.dorbefen.hktdcfair.feature.smallordermanagement.ordermessager.DORBEFENFairOrderMessageCellViewModel;
import com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessage;
import com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessages;
import com.dorbefen.hktdcfair.model.pushnotification.DORBEFENFairPushNotificationData;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.lanritro.content.ContentNetwork;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairOrderMessengerManager extends DORBEFENFairPushNotificationHelper.OrderMessageReceiver {

    private WeakReference<Context> mWeakContext;
    /**
     * Weak, so the caller must keep its own reference to the listener or updates stop arriving
     * once it is collected.
     */
    private WeakReference<OnMessageReceiveListener> mOnMessageReceiveListener;

    private int mRepository;
    /**
     * Computed only in the constructor; a later setRepository changes mRepository but not this
     * value.
     */
    private String mSenderType;
    private String mOrderNo;

    public DORBEFENFairOrderMessengerManager(Context context, int repository, String orderNo) {
        mWeakContext = new WeakReference<>(context);
        mRepository = repository;
        // Repository 1 sends as buyer, any other as supplier
        mSenderType = (mRepository == DORBEFENFairOrderConstants.REPOSITORY_BUYER) ? "B" : "S";
        mOrderNo = orderNo;
    }

    /**
     * Static Function
     */
    public static void retrieveOrderMessage(Context context, String orderNo, OrderMessageCallBack cb) {
        // A null context or an empty orderNo skips the request silently, and cb is never called.
        if (context != null && !TextUtils.isEmpty(orderNo)) {
            try {
                JSONObject requestBodyJSON = new JSONObject();
                requestBodyJSON.put("requestId", Utils.genRequestId(context));
                requestBodyJSON.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
                requestBodyJSON.put("orderNo", orderNo);

                RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, requestBodyJSON.toString());
                // Sent with the GET verb name but still carries the JSON body.
                DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(ContentStore.URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_MESSAGE, "GET", requestBody, cb);

            } catch (JSONException e) {
                cb.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Overriding Method
     */
    @Override
    public boolean onMessageReceived(DORBEFENFairPushNotificationData data) {
        // The order number is compared case-insensitively; mOrderNo must be non-null, since
        // equalsIgnoreCase is called on it. The return value tells the caller whether this manager
        // took the notification.
        if (mOrderNo.equalsIgnoreCase(data.getRelatedId())) {
            // This anonymous callback keeps the default onFailure, which only logs. The listener
            // is looked up when the result arrives, so the messages are dropped if it has gone by
            // then.
            DORBEFENFairOrderMessengerManager.retrieveOrderMessage(getContext(),
                    data.getRelatedId(), new OrderMessageCallBack() {
                @Override
                public void onSuccess(List<DORBEFENFairOrderMessage> messages) {
                    if (getMessageReceiveListener() != null) {
                        getMessageReceiveListener().onMessageReceived(messages);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Public Function
     */
    public void sendOrderMessage(DORBEFENFairOrderMessageCellViewModel viewModel) {
        // Without a context or an order number, nothing is sent and the view model's status is
        // left unchanged.
        if (getContext() != null && !TextUtils.isEmpty(mOrderNo)) {
            // Status 1: sending, 0: sent, 2: failed
            viewModel.setMessageStatus(1);
            try {
                JSONObject requestBodyJSON = new JSONObject();
                requestBodyJSON.put("requestId", Utils.genRequestId(getContext()));
                requestBodyJSON.put("channel", "APP");
                requestBodyJSON.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
                requestBodyJSON.put("orderNo", mOrderNo);
                requestBodyJSON.put("message", viewModel.getMessageText());
                requestBodyJSON.put("senderType", mSenderType);

                RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, requestBodyJSON.toString());
                // The PUT verb name is used for sending. The callback captures viewModel, so the
                // status update reaches the same cell object.
                DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(ContentStore.URL_ORDER_MANAGEMENT_SEND_ORDER_MESSAGE, "PUT", requestBody, new DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack() {
                    @Override
                    public void onRequestFinish(JSONObject result, String errorMsg, boolean isSuccess) {
                        // Any finished request maps to sent when it succeeds and to failed
                        // otherwise.
                        viewModel.setMessageStatus((isSuccess) ? 0 : 2);
                    }
                });
            } catch (JSONException e) {
                // If the body cannot be built, the message is marked failed at once and no request
                // is made.
                viewModel.setMessageStatus(2);
            }
        }
    }

    public void resetUnreadMessageCount() {
        if (getContext() != null && !TextUtils.isEmpty(mOrderNo)) {
            // All values are strings, so a String map converted by Gson builds the body. The
            // sender type goes under type here, not senderType.
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("requestId", Utils.genRequestId(getContext()));
            jsonParams.put("channel", "APP");
            jsonParams.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
            jsonParams.put("orderNo", mOrderNo);
            jsonParams.put("type", mSenderType);
            String jsonString = new Gson().toJson(jsonParams);

            RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, jsonString);
            DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack cb = new DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack() {
                @Override
                public void onRequestFinish(JSONObject result, String errorMsg, boolean isSuccess) {
                    //Fail message not shown
                }
            };

            DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(ContentStore.URL_ORDER_MANAGEMENT_RESET_UNREAD_MESSAGE_COUNT, "POST", body, cb);
        }
    }

    /**
     * Private Function
     */
    private Context getContext() {
        if (mWeakContext != null) {
            return mWeakContext.get();
        }
        return null;
    }

    /**
     * Getter/ Setter
     */
    public OnMessageReceiveListener getMessageReceiveListener() {
        return mOnMessageReceiveListener != null ? mOnMessageReceiveListener.get() : null;
    }

    public void setOnMessageReceiveListener(OnMessageReceiveListener listener) {
        // Passing null stores a reference to null, so getMessageReceiveListener then returns null
        // and received messages are ignored.
        mOnMessageReceiveListener = new WeakReference<>(listener);
    }

    public int getRepository() {
        return mRepository;
    }

    public void setRepository(int repository) {
        mRepository = repository;
    }

    /**
     * Unwraps the envelope: responseCode "0" with a responseBody object is success, "1003" means
     * an empty thread, and anything else is a failure.
     */
    public abstract static class OrderMessageCallBack extends DORBEFENFairHttpRequestHelper.HttpRequestCallBack {
        @Override
        public void onSuccess(String value, String path) {
            try {
                JSONObject responseBody = new JSONObject(value);
                // A missing responseCode becomes an empty string, which matches neither known code
                // and ends in the failure branch.
                String responseCode = responseBody.optString("responseCode", "");
                JSONObject responseDetail = responseBody.optJSONObject("responseBody");

                // Codes are compared as strings. For example, {"responseCode":"1003"} gives
                // onSuccess with an empty list, while code "0" without a responseBody object falls
                // through to Response Code Fail.
                if (responseCode.equalsIgnoreCase("0") && responseDetail != null) {
                    DORBEFENFairOrderMessages messages = (new Gson()).fromJson(responseDetail.toString(), DORBEFENFairOrderMessages.class);
                    if (messages.getDORBEFENFairOrderMessages() != null) {
                        onSuccess(messages.getDORBEFENFairOrderMessages());
                    } else {
                        // The envelope was valid, but the parsed object had no message list.
                        onFailure("Gson Parse Error");
                    }
                } else if (responseCode.equalsIgnoreCase("1003")) {
                    onSuccess(new ArrayList<DORBEFENFairOrderMessage>());

                } else {
                    onFailure("Response Code Fail");
                }

            } catch (JSONException e) {
                String failMessage = "Request Failed because " + e.getMessage();
                onFailure(e.getMessage());
            }
        }

        @Override
        public void onFailure(String message) {
            // By default a failure is only logged under PARSE_ERROR; subclasses override this to
            // show it.
            Log.d("PARSE_ERROR", message);
        }

        abstract public void onSuccess(List<DORBEFENFairOrderMessage> result);
    }

    public interface OnMessageReceiveListener {
        void onMessageReceived(List<DORBEFENFairOrderMessage> messages);
    }
}
