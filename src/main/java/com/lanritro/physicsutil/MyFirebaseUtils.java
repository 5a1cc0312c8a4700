/*
 * Registers this device's push token with the content server and turns push data maps into system
 * notifications that open the app when tapped. The token comes from default shared preferences.
 * When none is saved outside the China build, it comes from Firebase Instance ID instead, and it
 * is posted together with a persistent per-install device UUID. processNotification copies known
 * data keys into a Bundle passed to the app's start activity, optionally downloading a thumbnail
 * for the large icon.
 */
package com.lanritro.physicsutil;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dorbefen.appgazilib.PreviewerApplication;
import com.dorbefen.appgazilib.R;
import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseUtils {

    /**
     * Intent extra keys: the push Bundle is stored under ARGS_KEY_PUSH_DATA and
     * PUSH_TYPE_NOTIFICATION under ARGS_KEY_PUSH_TYPE; the PUSH_ARGS_* and PUSH_TYPE keys name the
     * fields inside that Bundle.
     */
    public static final String ARGS_KEY_PUSH_DATA = "ARGS_KEY_PUSH_DATA";
    public static final String ARGS_KEY_PUSH_TYPE = "ARGS_KEY_PUSH_TYPE";
    public static final String PUSH_TYPE = "PUSH_TYPE";
    public static final String PUSH_ARGS_TITLE = "PUSH_ARGS_TITLE";
    public static final String PUSH_ARGS_CONTENT = "PUSH_ARGS_CONTENT";
    public static final String PUSH_ARGS_BOOK_URI = "PUSH_ARGS_BOOK_URI";
    public static final String PUSH_ARGS_NEWS_URL = "PUSH_ARGS_NEWS_URL";
    public static final String PUSH_ARGS_WEB_URL = "PUSH_ARGS_WEB_URL";
    public static final String PUSH_ARGS_EXTRA = "PUSH_ARGS_EXTRA";
    public static final String PUSH_ARGS_NEWS_LIST = "PUSH_ARGS_NEWS_LIST";

    public static final int PUSH_TYPE_NOTIFICATION = 0;
    private static final String KEY_FCM_DEVICE_TOKEN = "KEY_FCM_DEVICE_TOKEN";
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static final String TAG = "MyFirebaseUtils";

    /**
     * Re-registers a saved token directly. With no saved token, the non-China build asks Firebase
     * asynchronously and saves and registers the token in the success listener, while the China
     * build does nothing.
     */
    public static void refreshToken(final Context context) {

        final String uuid = MyFirebaseUtils.getDeviceUUID(context);

        String savedFcmToken = MyFirebaseUtils.getFcmTokenFromSharedPreferences(context);
        // getFcmTokenFromSharedPreferences returns "" rather than null when nothing is stored, so
        // this comparison is the no-token-yet test.
        if (!savedFcmToken.equalsIgnoreCase("")) {
            MyFirebaseUtils.sendFcmTokenToCMSServer(uuid, savedFcmToken);
        } else {

            if (!ContentStore.IS_CHINA_VERSION) {
                // The listener runs later, after refreshToken has returned, and only the success
                // case is handled.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {

                                String token = instanceIdResult.getToken();
                                Log.d("fcm_token", "onCreate: " + token);

                                MyFirebaseUtils.saveFcmTokenToSharedPreferences(context, token);
                                MyFirebaseUtils.sendFcmTokenToCMSServer(context, token);
                            }
                        });
            }
        }
    }

    /**
     * Looks up or creates the device UUID, then posts the registration.
     */
    public static void sendFcmTokenToCMSServer(Context context, String fcmToken) {
        String uuid = MyFirebaseUtils.getDeviceUUID(context);
        sendFcmTokenToCMSServer(uuid, fcmToken);
    }

    /**
     * Builds a form POST to NOTIFICATION_REGISTER_URL with os, lang, push_token and device_token.
     * It adds token_provider ("FCM", or "Baidu" in the China build) only when the token is
     * non-empty. The request is enqueued, so this returns at once and the callback runs on an
     * OkHttp worker thread.
     */
    private static void sendFcmTokenToCMSServer(String uuid, String fcmToken) {

        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (!ContentStore.IS_CHINA_VERSION) {
            if (!TextUtils.isEmpty(fcmToken)) {
                formBodyBuilder.add("token_provider", "FCM");
            }
        }

        if (ContentStore.IS_CHINA_VERSION) {
            if (!TextUtils.isEmpty(fcmToken)) {
                formBodyBuilder.add("token_provider", "Baidu");
            }
        }
        formBodyBuilder.add("os", "android");
        formBodyBuilder.add("lang", Language.getInstance().getLanguageString());
        formBodyBuilder.add("push_token", fcmToken);
        formBodyBuilder.add("device_token", uuid);

        FormBody formBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .url(ContentStore.NOTIFICATION_REGISTER_URL)
                .post(formBody)
                .build();

        Callback registerCallback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.e(TAG, "regist fcm server error");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A failed status closes the body unread. A successful one is read with string(),
                // which also closes it, and a response_code of "0" is only logged.
                if (!response.isSuccessful()) {
                    Log.e(TAG, "regist fcm fail:" + response.toString());
                    response.body().close();

                } else {
                    Log.e(TAG, "regist fcm result:" + response.toString());
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("response_code")) {
                            String responseCode = jsonObject.optString("response_code");
                            if (responseCode.equals("0")) {
                                Log.e(TAG, "regist fcm succ");
                            }
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(registerCallback);
    }

    /**
     * Returns a fixed token when PreviewerApplication.IsDetoxApp is set; otherwise "" means none
     * is saved.
     */
    public static String getFcmTokenFromSharedPreferences(Context context) {

        if (PreviewerApplication.IsDetoxApp) {
            return "YOUR_TEST_FCM_TOKEN";
        } else {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_FCM_DEVICE_TOKEN, "");
        }
    }

    public static void saveFcmTokenToSharedPreferences(Context context, String fcmToken) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() writes to disk asynchronously, but later reads in this process already see the
        // new value.
        preferences.edit().putString(KEY_FCM_DEVICE_TOKEN, fcmToken).apply();
    }

    /**
     * Returns a fixed value when PreviewerApplication.IsDetoxApp is set. Otherwise it returns
     * "android:" plus a random 36-character UUID string, created on the first call and kept in
     * default preferences so later calls and server registrations reuse it.
     */
    public static String getDeviceUUID(Context context) {

        if (PreviewerApplication.IsDetoxApp) {
            return "android:3e9cd8ba-7500-4566-9e7d-8abbbd8cc473";
        }

        String uuid;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        uuid = preferences.getString(PREF_UNIQUE_ID, null);

        if (uuid == null) {
            uuid = "android:" + UUID.randomUUID().toString();
            preferences.edit().putString(PREF_UNIQUE_ID, uuid).apply();
        }

        return uuid;
    }

    /**
     * Builds and posts one notification from a push data map: the title comes from the app's
     * localised strings, the text from content_text, and a Bundle of optional fields (issue_uri,
     * news_info, extra, web_url, push_type) goes to the start activity. When thumb_img is present,
     * the caller waits while the thumbnail downloads.
     */
    public static void processNotification(Context context, Map<String, String> notificationMap) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(R.string.notification_title);
            // The channel id must match the one given to the builder below; creating an existing
            // channel again is allowed, so this runs on every notification.
            NotificationChannel notificationChannel = new NotificationChannel("dorbefen_notification_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        int icon = R.drawable.hktdcfair_notification_icon_material;

        // ticker_text is only logged below.
        String mainContent = notificationMap.get("ticker_text");
        long when = System.currentTimeMillis();
        int[] titles = new int[]{R.string.notification_title, R.string.notification_title_tc, R.string.notification_title_sc};
        // Language.getLanguage() indexes this three-entry array, so it must return 0, 1 or 2; any
        // other value throws ArrayIndexOutOfBoundsException.
        String title = context.getString(titles[Language.getInstance().getLanguage()]);
        String mainBody = "";
        if (notificationMap.containsKey("content_text")) {
            mainBody = notificationMap.get("content_text");
        }

        Log.d(TAG, "tickerText:" + mainContent + "; contentTitle:" + title + "; contentText" + mainBody);

        Bundle pushNotificationData = new Bundle();
        pushNotificationData.putString(MyFirebaseUtils.PUSH_ARGS_TITLE, title);
        pushNotificationData.putString(MyFirebaseUtils.PUSH_ARGS_CONTENT, mainBody);

        String issueUri = notificationMap.get("issue_uri");
        if (!TextUtils.isEmpty(issueUri)) {
            // issue_uri is relative: it is prefixed with URL_SHCEME_FULL_URL and stored as a
            // parsed Uri.
            issueUri = ContentStore.URL_SHCEME_FULL_URL + issueUri;
            Log.d(TAG, "issue URI: " + issueUri);
            pushNotificationData.putParcelable(MyFirebaseUtils.PUSH_ARGS_BOOK_URI, Uri.parse(issueUri));
        }
        String newsUri = notificationMap.get("news_info");
        if (!TextUtils.isEmpty(newsUri)) {
            Log.d(TAG, "news URI: " + newsUri);
            pushNotificationData.putString(MyFirebaseUtils.PUSH_ARGS_NEWS_URL, newsUri);
        }
        String extra = notificationMap.get("extra");
        if (!TextUtils.isEmpty(extra)) {
            Log.d(TAG, "extra content: " + extra);
            pushNotificationData.putString(MyFirebaseUtils.PUSH_ARGS_EXTRA, extra);
        }
        String web_url = notificationMap.get("web_url");
        if (!TextUtils.isEmpty(web_url)) {
            Log.d(TAG, "web_URL: " + web_url);
            pushNotificationData.putString(MyFirebaseUtils.PUSH_ARGS_WEB_URL, web_url);
        }
        String push_type = notificationMap.get("push_type");
        if (!TextUtils.isEmpty(push_type)) {
            pushNotificationData.putString(MyFirebaseUtils.PUSH_TYPE, push_type);
            // A push_type of "4", in any letter case, also marks the Bundle as a news list with
            // "Y".
            if (push_type != null && push_type.equalsIgnoreCase("4")) {
                pushNotificationData.putString(MyFirebaseUtils.PUSH_ARGS_NEWS_LIST, "Y");
            }
        }
        byte[] imageBuffer = null;
        String url = notificationMap.get("thumb_img");
        // A failed download leaves imageBuffer null, and the notification then gets no large icon.
        if (!TextUtils.isEmpty(url)) {
            imageBuffer = getImageToByteArrayFromURL(url);
        }

        Intent notificationIntent = new Intent(context, DORBEFENFairLibraryCallers.getInitActivityClass());

        Bundle pushMessagesIntentBundle = new Bundle();
        pushMessagesIntentBundle.putParcelable(ARGS_KEY_PUSH_DATA, pushNotificationData);
        pushMessagesIntentBundle.putInt(ARGS_KEY_PUSH_TYPE, PUSH_TYPE_NOTIFICATION);

        notificationIntent.putExtras(pushMessagesIntentBundle);
        // The millisecond clock truncated to int is both the PendingIntent request code and the
        // notification id. Each notification is therefore distinct unless two arrive in the same
        // millisecond, in which case the second replaces the first.
        int requestCode = (int) System.currentTimeMillis();
        // FLAG_ONE_SHOT lets the tap intent fire only once.
        PendingIntent intent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "dorbefen_notification_channel");
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(mainBody);
        notificationBuilder.setContentIntent(intent);
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setWhen(when);
        notificationBuilder.setColor(context.getResources().getColor(R.color.store_download_button_orange_color));
        if (imageBuffer != null) {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length));
        }

        Notification notification = notificationBuilder.build();
        // Auto-cancel removes the notification when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // The notification is posted under a fixed tag, so the tag plus requestCode identifies it.
        notificationManager.notify("dorbefen_notification", requestCode, notification);
    }

    /**
     * Downloads the whole response body one byte at a time through a buffered stream into a
     * growable buffer starting at 500 bytes. Any exception, including a malformed URL, is logged
     * and yields null.
     */
    private static byte[] getImageToByteArrayFromURL(String url) {
        byte[] byteArray = null;
        InputStream iStream = null;
        try {
            URL imageUrl = new URL(url);
            URLConnection connection = imageUrl.openConnection();
            iStream = connection.getInputStream();

            BufferedInputStream bis = new BufferedInputStream(iStream);
            ByteArrayBuffer baf = new ByteArrayBuffer(500);

            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }

            byteArray = baf.toByteArray();
        } catch (Exception e) {
            Log.d("ImageManager", "Error: " + e.toString());
        } finally {
            // Closing iStream also releases what bis reads from, since bis only wraps it.
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                    Log.d("ImageManager", "Error: " + e.toString());
                }
            }
        }
        return byteArray;
    }
}
