/*
 * Builds JSON request bodies for a message-centre service and sends them through the shared HTTP
 * helper, covering replies, message detail, attachment download, deletion and paged mail-list
 * retrieval. The static request methods keep no state and hand results straight to the caller's
 * callback. Mail-list fetching runs through an instance instead: retrieveMailList tells registered
 * observers a fetch has started, MailListCallBack parses the reply into metadata records stamped
 * with folder and position, and the refresh or load-more handler writes them to the local message
 * database and notifies observers. onRequestFinish then reports the end of the fetch. The observer
 * list belongs to the instance and is kept until removeMailListObservers empties it.
 */
package com.dorbefen.hktdcfair.utils.messagecenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageMeta;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMessageDatabaseHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.lanritro.content.ContentNetwork;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairMessageManager {

    /**
     * Maps folder constants to the folder names the list request sends, and is filled once by the
     * static block below.
     */
    public static final SparseArray<String> MAIL_FOLDERS = new SparseArray<>();
    public static final int FOLDER_MAIL_OUTBOX = 0;
    public static final int FOLDER_MAIL_INBOX = 1;

    /**
     * Response codes that deleteRemoteMessage compares case-insensitively against the server's
     * responseCode.
     */
    public static final String DELETE_RESPONSE_SUCCESS = "0";
    public static final String DELETE_RESPONSE_NOT_FOUND = "1003";

    /**
     * Observers are notified in the order they were added. Duplicates are not filtered, so an
     * observer added twice is notified twice.
     */
    private List<MailListObserver> mMailListObservers = new ArrayList<>();

    static {
        MAIL_FOLDERS.put(FOLDER_MAIL_OUTBOX, "OUTBOX");
        MAIL_FOLDERS.put(FOLDER_MAIL_INBOX, "INBOX");
    }

    public DORBEFENFairMessageManager() {

    }

    /****************************************************
     * Mail Reply Related
     ****************************************************/

    public static void replyMessage(final Context context,
                                         String parentMessageId,
                                         String supplierLanguage,
                                         List<String> receivers,
                                         String subject,
                                         String content,
                                         final DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack callBack) {
        // Commas join the receivers, so ["a","b"] becomes "a,b". The helper is given "PUT" as the
        // method for the send-mail URL. The response goes to the callback unparsed, and a JSON
        // build error reaches the same callback through onFailure.
        try {
            JSONObject object = new JSONObject();
            object.put("requestId", Utils.genRequestId(context));
            object.put("channel", "APP");
            // The timestamp is a 14-digit string running from year down to second. Every request
            // in this class builds its createDate this way.
            object.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
            object.put("language", DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
            object.put("supplierLanguage", supplierLanguage);
            object.put("receiver", TextUtils.join(",", receivers));
            object.put("subject", subject);
            object.put("content", content);
            object.put("action", "REPLY");
            object.put("parentMessageId", parentMessageId);
            RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, object.toString());
            DORBEFENFairHttpRequestHelper.getInstance()
                    .ssoApiHttpPost(ContentStore.URL_MESSAGE_CENTER_SEND_MAIL, "PUT", body, callBack);

        } catch (JSONException e) {
            callBack.onFailure(e.getMessage());
        }
    }
    
    /**
     * Sends the id with "GET" as the method. The raw response goes unparsed to the callback, and
     * parsing it is the caller's job.
     */
    public static void fetchMessageDetail(Context context,
                                          String messageId,
                                          DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack callBack) {
        try {
            JSONObject object = new JSONObject();
            object.put("requestId", Utils.genRequestId(context));
            object.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
            object.put("language", DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
            object.put("messageId", messageId);
            RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, object.toString());
            DORBEFENFairHttpRequestHelper.getInstance()
                    .ssoApiHttpPost(ContentStore.URL_MESSAGE_CENTER_RETRIEVE_MAIL_DETAIL, "GET", body, callBack);
        } catch (JSONException e) {
            callBack.onFailure(e.getMessage());
        }
    }

    /**
     * Uses the plainer RequestCallBack type instead of the IBM-style callback. The fixed
     * MESSAGE_CENTRE profile together with resourceId and fileName identifies the file.
     */
    public static void fetchMessageAttachment(Context context,
                                              String resourceId,
                                              String fileName,
                                              DORBEFENFairHttpRequestHelper.RequestCallBack callBack){
        try {
            JSONObject object = new JSONObject();
            object.put("requestId", Utils.genRequestId(context));
            object.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
            object.put("profile", "MESSAGE_CENTRE");
            object.put("resourceId", resourceId);
            object.put("fileName", fileName);
            RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, object.toString());
            DORBEFENFairHttpRequestHelper.getInstance()
            .ssoApiHttpPost(ContentStore.URL_MESSAGE_CENTER_MAIL_RESOURCE, "GET", body, callBack);

        } catch (JSONException e) {
            Log.d("deleteMessage", e.getMessage());
            callBack.onFailure(e.getMessage());
        }
    }

    /****************************************************
     * Mail Delete Related
     ****************************************************/
    public static void deleteRemoteMessage(final Context context,
                                           String messageId,
                                           final DORBEFENFairHttpRequestHelper.HttpRequestSimpleCallBack callBack) {
        // Wraps the single id in a one-element list so both overloads share a single request path.
        List<String> messageIds = new ArrayList<>();
        messageIds.add(messageId);
        deleteRemoteMessage(context, messageIds, callBack);
    }

    /**
     * Turns the raw delete response into a single boolean for the caller. Request-building JSON
     * errors are caught in the outer block, and response parsing errors in the inner one; both
     * report false.
     */
    public static void deleteRemoteMessage(final Context context,
                                           final List<String> messageIds,
                                           final DORBEFENFairHttpRequestHelper.HttpRequestSimpleCallBack callBack) {
        try {
            requestDeleteRemoteMessage(context, messageIds, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                @Override
                public void onSuccess(String response, String message) {
                    try {
                        JSONObject root = new JSONObject(response);
                        // A missing responseCode becomes "", which matches neither known code, so
                        // the result is false.
                        String resCode = root.optString("responseCode", "");
                        // "0" reports true. "1003" reports false and also shows the not-found
                        // text. Codes other than these two report false.
                        if (resCode.equalsIgnoreCase(DELETE_RESPONSE_SUCCESS)) {
                            callBack.onRequestFinish(true);
                        } else if (resCode.equalsIgnoreCase(DELETE_RESPONSE_NOT_FOUND)) {
                            callBack.onRequestFinish(false);
                            callBack.onShowMessage(context.getString(R.string.text_hktdcfair_mc_this_message_doesnt_exist));
                        } else {
                            callBack.onRequestFinish(false);
                        }
                    } catch (JSONException e) {
                        callBack.onRequestFinish(false);
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Transport failures report false without showing any message text.
                    callBack.onRequestFinish(false);
                }
            });
        } catch (JSONException e) {
            Log.d("deleteMessage", e.getMessage());
            callBack.onRequestFinish(false);
        }
    }

    private static void requestDeleteRemoteMessage(final Context context,
                                                   List<String> messageIds,
                                                   final DORBEFENFairHttpRequestHelper.HttpRequestCallBack callBack) throws JSONException {
        // Each id is wrapped as its own object, so ["7","9"] is sent as [{"id":"7"},{"id":"9"}].
        // An empty list sends an empty messages array.
        JSONArray msgArray = new JSONArray();
        for (String messageId : messageIds) {
            JSONObject object = new JSONObject();
            object.put("id", messageId);
            msgArray.put(object);
        }

        JSONObject root = new JSONObject();
        root.put("requestId", Utils.genRequestId(context));
        root.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
        root.put("channel", "APP");
        root.put("messages", msgArray);
        RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, root.toString());
        // Posts with "DELETE" as the method. It is declared to throw JSONException so the public
        // overload can turn build errors into a false result.
        DORBEFENFairHttpRequestHelper.getInstance()
                .ssoApiHttpPost(ContentStore.URL_MESSAGE_CENTER_DELETE_MAIL,
                        "DELETE",
                        body,
                        callBack);
    }

    /****************************************************
     * Mail List Related
     ****************************************************/
    public void refreshMailList(final Context context, final int folder, int start, int end) {
        // Replaces the folder's stored list with the fetched page. Local records missing from it
        // are dropped first, and the fetched ones are then inserted or updated. Observers get
        // onMailListUpdate before onListRetrieveFinish.
        retrieveMailList(context, folder, start, end, new MailListCallBack(folder, start, end) {
            @Override
            public void onListRequestSuccess(List<DORBEFENFairMessageMeta> messages) {
                DORBEFENFairMessageDatabaseHelper.getHelper(context).deleteDeprecateMessage(folder, messages);
                DORBEFENFairMessageDatabaseHelper.getHelper(context).addOrUpdateMessageList(messages);
                Collections.sort(messages, new Comparator<DORBEFENFairMessageMeta>() {
                    @Override
                    public int compare(DORBEFENFairMessageMeta messageL, DORBEFENFairMessageMeta messageR) {
                        // Swapping the arguments gives descending order. Ids compare as strings,
                        // so "9" comes before "10".
                        return messageR.getId().compareToIgnoreCase(messageL.getId());
                    }
                });
                notifyMailListUpdate(messages, folder);
            }

            @Override
            public void onRequestFinish(String error, boolean isSuccess) {
                notifyMailListUpdateFinish(error, isSuccess, folder);
            }
        });
    }

    public void loadMoreMailList(final Context context, final int folder, final int start, final int end) {
        retrieveMailList(context, folder, start, end, new MailListCallBack(folder, start, end) {
            @Override
            public void onListRequestSuccess(List<DORBEFENFairMessageMeta> messages) {
                // Clears the stored slice the page will replace, treating start and end as
                // inclusive one-based bounds. For example, start 21 and end 40 pass offset 20 and
                // count 20. The appended list keeps MailListCallBack's ordering and is not sorted
                // again.
                DORBEFENFairMessageDatabaseHelper.getHelper(context).deleteMessageData(folder, start - 1, end - start + 1);
                DORBEFENFairMessageDatabaseHelper.getHelper(context).addOrUpdateMessageList(messages);
                notifyMailListAppend(messages, folder);
            }

            @Override
            public void onRequestFinish(String error, boolean isSuccess) {
                notifyMailListUpdateFinish(error, isSuccess, folder);
            }
        });
    }

    /**
     * Observers hear onListRetrieveStart right away, before the request is sent. Gson writes
     * startInd and endInd as JSON numbers.
     */
    private void retrieveMailList(Context context, int folder, int start, int end, MailListCallBack callBack) {
        notifyMailListUpdateStart(folder);
        Map<String, Object> headers = new HashMap<>();
        headers.put("requestId", Utils.genRequestId(context));
        headers.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
        headers.put("language", DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
        headers.put("folder", MAIL_FOLDERS.get(folder));
        headers.put("startInd", start);
        headers.put("endInd", end);
        RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, new Gson().toJson(headers));
        DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(ContentStore.URL_MESSAGE_CENTER_RETRIEVE_MAIL_LIST, "GET", body, callBack);
    }


    /**
     * Keeps the folder and start index of the request so each parsed record can be stamped with
     * them. Subclasses get the parsed list and then a finish signal.
     */
    public abstract static class MailListCallBack extends DORBEFENFairHttpRequestHelper.HttpRequestCallBack {

        private int mMailListFolder;
        private int mStart;
        private int mEnd;

        public MailListCallBack(int mailListFolder, int start, int end) {
            mMailListFolder = mailListFolder;
            mStart = start;
            mEnd = end;
        }

        @Override
        public void onSuccess(String response, String messageId) {
            try {
                JSONObject root = new JSONObject(response);
                String responseCode = root.optString("responseCode", "");
                JSONObject responseBody = root.optJSONObject("responseBody");
                // Success needs responseCode "0" and a responseBody object. Anything else finishes
                // with a fixed failure text.
                if (responseCode.equalsIgnoreCase("0") && responseBody != null) {
                    JSONArray messages = responseBody.optJSONArray("messages");
                    List<DORBEFENFairMessageMeta> mailList = new ArrayList<DORBEFENFairMessageMeta>();
                    // If the messages array is missing, onListRequestSuccess is skipped but
                    // success is still reported. Observers then see a successful finish with no
                    // update or append.
                    if (messages != null) {
                        for (int i = 0; i < messages.length(); i++) {
                            // optJSONObject yields null for entries that are not objects, and that
                            // null is passed on to the metadata constructor.
                            JSONObject object = messages.optJSONObject(i);
                            // Positions follow server order before sorting. With start 21, the
                            // third entry gets position 23, whatever place sorting later gives it.
                            mailList.add(new DORBEFENFairMessageMeta(mMailListFolder, mStart + i, object));
                        }
                        Collections.sort(mailList, new Comparator<DORBEFENFairMessageMeta>() {
                            @Override
                            public int compare(DORBEFENFairMessageMeta messageL, DORBEFENFairMessageMeta messageR) {
                                // Descending by id, compared case-sensitively. refreshMailList
                                // sorts again ignoring case.
                                return messageR.getId().compareTo(messageL.getId());
                            }
                        });
                        onListRequestSuccess(mailList);
                    }
                    // The messageId argument from onSuccess is passed on as the finish message.
                    onRequestFinish(messageId, true);
                } else {
                    onRequestFinish("Response Code Fail", false);
                }
            } catch (JSONException e) {
                // Parse failures are logged and then reported as a failed finish with the
                // exception text appended.
                String errorMsg = "Request for Mail List Failed because " + e.getMessage();
                Log.d("MAIL_LIST_PARSE_ERROR", errorMsg);
                onRequestFinish(errorMsg, false);
            }
        }

        @Override
        public void onFailure(String error) {
            // Transport failures skip parsing and go straight to a failed finish.
            onRequestFinish(error, false);
        }

        /**
         * Called only when the response has code "0", a responseBody and a messages array. It runs
         * before onRequestFinish.
         */
        public abstract void onListRequestSuccess(List<DORBEFENFairMessageMeta> messages);

        /**
         * Called exactly once per response: after onListRequestSuccess on success, or alone on any
         * failure.
         */
        public abstract void onRequestFinish(String message, boolean isSuccess);
    }

    public void addMailListObserver(MailListObserver observer) {
        mMailListObservers.add(observer);
    }

    /**
     * Removes every observer at once, since there is no way to remove just one.
     */
    public void removeMailListObservers() {
        mMailListObservers.clear();
    }

    private void notifyMailListAppend(List<DORBEFENFairMessageMeta> messages, int folder) {
        for (MailListObserver observer : mMailListObservers) {
            observer.onMailListAppend(messages, folder);
        }
    }

    private void notifyMailListUpdate(List<DORBEFENFairMessageMeta> messages, int folder) {
        for (MailListObserver observer : mMailListObservers) {
            observer.onMailListUpdate(messages, folder);
        }
    }

    private void notifyMailListUpdateFinish(String error, boolean isSuccess, int folder) {
        for (MailListObserver observer : mMailListObservers) {
            observer.onListRetrieveFinish(error, isSuccess, folder);
        }
    }

    private void notifyMailListUpdateStart(int folder) {
        for (MailListObserver observer : mMailListObservers) {
            observer.onListRetrieveStart(folder);
        }
    }

    /**
     * For each list fetch the order is onListRetrieveStart, then onMailListUpdate or
     * onMailListAppend when a list was parsed, then onListRetrieveFinish. The folder argument
     * tells observers which folder the call is about.
     */
    public interface MailListObserver {
        void onMailListUpdate(List<DORBEFENFairMessageMeta> messages, int folder);

        void onMailListAppend(List<DORBEFENFairMessageMeta> messages, int folder);

        void onListRetrieveFinish(String error, boolean isSuccess, int folder);

        void onListRetrieveStart(int folder);
    }
}
