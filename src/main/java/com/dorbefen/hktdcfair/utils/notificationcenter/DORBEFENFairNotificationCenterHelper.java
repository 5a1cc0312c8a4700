/*
 * Wraps two notification-center requests for the signed-in user: fetching the history as a form
 * post, and marking one notification as read as a JSON post. A lazily created singleton keeps the
 * application context, which both requests use to look up the current account. It also exposes a
 * SharedPreferences file named notification_center to callers.
 */
package com.dorbefen.hktdcfair.utils.notificationcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.lanritro.content.ContentNetwork;
import com.lanritro.content.ContentStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.xmlpull.v1.XmlPullParserException;

public class DORBEFENFairNotificationCenterHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile DORBEFENFairNotificationCenterHelper sHelperInstance;
    /**
     * The application context is kept rather than the caller's, so this static field does not hold
     * an activity alive. It is set only when the first instance is built.
     */
    private static Context mApplicationContext;

    public SharedPreferences mPrefs;

    private DORBEFENFairNotificationCenterHelper(Context context){
        mApplicationContext = context.getApplicationContext();
        mPrefs = context.getApplicationContext().getSharedPreferences("notification_center", 0);
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static DORBEFENFairNotificationCenterHelper getInstance(Context context){
        if(sHelperInstance == null){
            synchronized (DORBEFENFairNotificationCenterHelper.class){
                if(sHelperInstance == null)
                    sHelperInstance = new DORBEFENFairNotificationCenterHelper(context);
            }
        }
        return sHelperInstance;
    }

    public void getNotificationHistory(DORBEFENFairHttpRequestHelper.HttpRequestCallBack cb) throws IOException {
        // Requires a stored account, since loginID and ssoUID are read from it with no null check.
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(mApplicationContext).getAccountInfo();
        String languageCode = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();

        FormBody requestBody = new FormBody.Builder()
                .add("loginID", accountInfo.getLoginId())
                .add("ssoUID", accountInfo.getSsoUid())
                .add("language", languageCode)
                .build();

        // The response and any failure go to cb; an IOException from the helper is passed up to
        // the caller.
        DORBEFENFairHttpRequestHelper.getInstance().httpPost(requestBody, ContentStore.URL_NOTIFICATION_HISTORY, cb);
    }

    public void markNotificationRead(String notificationId) {
        // Values are Object so that recordID can hold a list next to the string loginID.
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("loginID", DORBEFENFairUserAccountHelper.getInstance(mApplicationContext).getAccountInfo().getLoginId());

        List<String> ids = new ArrayList<>();
        ids.add(notificationId);
        // recordID goes out as a one-element array; for example, id "42" is sent as
        // "recordID":["42"].
        jsonParams.put("recordID", ids);
        String jsonString = new Gson().toJson(jsonParams);

        RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, jsonString);
        // The outcome is only logged. An IOException here is printed, not rethrown, so callers of
        // markNotificationRead get no result either way.
        try {
            DORBEFENFairHttpRequestHelper.getInstance().cmsCommonPost(ContentStore.URL_NOTIFICATION_READ, body,
                    new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                @Override
                public void onSuccess(String value, String path) throws IOException, XmlPullParserException {
                    Log.d("Mark Read", "onSuccess: " + value);
                }

                @Override
                public void onFailure(String message) {
                    Log.d("Mark Read", "onFail: " + message);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
