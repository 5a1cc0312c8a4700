/*
 * Keeps the API endpoint URLs held in ContentStore's static fields in step with a remote config
 * document. A single instance, built from the application context, registers a connectivity
 * receiver and applies any config saved by an earlier run. Whenever the network is online at a
 * connectivity broadcast, or when a caller asks, it fetches ContentStore.DORBEFEN_API_CONFIG and
 * copies a few numeric settings straight into ContentStore. If the block for the current
 * environment carries a higher version than the saved one, its URLs are saved to SharedPreferences
 * and the ContentStore fields are rewritten from them. Saved URLs are keyed by each field's
 * built-in URL, recovered through an identity map after a field has been overwritten.
 */
package com.dorbefen.hktdcfair.utils.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper.HttpRequestCallBack;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper.HttpRequestSimpleCallBack;
import com.lanritro.content.ContentStore;
import com.lanritro.ioutil.IOUtilities;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state beyond the identity map and the registration fields, so all callers
 * share one view of the applied config through getInstance.
 */
public class DORBEFENFairConfigHelper {

    /**
     * Name of the private SharedPreferences file holding the saved URLs and the config version.
     */
    private final static String PREFS_CONFIG = "PREFS_CONFIG";
    /**
     * Prefix of every saved URL key, joined to its suffix with "_", so a key reads ARGS_KEY_API_
     * followed by a built-in URL or by the registration suffix.
     */
    private final static String ARGS_KEYPREFIX = "ARGS_KEY_API";
    /**
     * Key of the int version of the last saved config, compared against each fetched version in
     * parseResponseData.
     */
    private final static String ARGS_KEY_API_VERSION = "ARGS_KEY_API_VERSION";
    /**
     * Fixed key suffix for the registration URL, which has no ContentStore field to derive a
     * suffix from.
     */
    private final static String KEY_REGISTRATION_WEBVIEW_ENABLE = "registration_webview_link";

    /**
     * Saved-version value meaning no config has ever been saved; applyApiConfig does nothing while
     * the version equals it.
     */
    private final static int DEFAULT_VERSION = -1;

    /**
     * Application context rather than the caller's, so the long-lived instance and its receiver do
     * not hold on to a shorter-lived context.
     */
    private Context mApplicationContext = null;
    private IntentFilter mIntentFilter = null;

    /**
     * Stays null until applyApiConfig runs with a saved config; afterwards it is the saved
     * registration_url, possibly "".
     */
    private String mRegistrationWebViewUrl;
    /**
     * Built-in URL of each ContentStore field an applied config replaced, by the very String object
     * now in it, so two fields holding equal URLs (or one holding another's built-in URL) stay apart.
     */
    private final Map<String, String> mBuiltInUrls = new IdentityHashMap<>();
    /**
     * True only when the last applied config had a non-empty registration URL.
     */
    private boolean mIsRegistrationInWebview = false;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference before the
     * constructor has finished.
     */
    private static volatile DORBEFENFairConfigHelper sHelperInstance;

    /**
     * The instance keeps the first caller's application context and registers its receiver there.
     */
    public static DORBEFENFairConfigHelper getInstance(Context context) {
        // The unlocked check lets later calls skip the lock; the check inside the lock stops two
        // first callers from each building an instance and registering two receivers.
        if (sHelperInstance == null) {
            synchronized (DORBEFENFairConfigHelper.class) {
                if (sHelperInstance == null) {
                    sHelperInstance = new DORBEFENFairConfigHelper(context);
                }
            }
        }

        return sHelperInstance;
    }

    /**
     * Registers the receiver before applying the saved config, so a fetch started by a broadcast
     * can overwrite what the constructor applied but never the reverse.
     */
    private DORBEFENFairConfigHelper(Context context) {
        mApplicationContext = context.getApplicationContext();
        mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is never unregistered, so it lives as long as the process.
        mApplicationContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Connectivity broadcasts also arrive when a network is lost; fetching only while
                // online avoids a request that would fail at once.
                if(IOUtilities.isNetworkOnline(context)) {
                    checkAndUpdateApiConfig(null);
                }
            }
        }, mIntentFilter);

        // Restores URLs saved by an earlier run, so they take effect before any fetch has
        // finished.
        applyApiConfig();
    }

    /**
     * Fetches the remote config and reports through callBack whether a newer API config was saved
     * and applied; callBack may be null, and every path that ends the request calls it exactly
     * once when it is not.
     */
    public void checkAndUpdateApiConfig(final HttpRequestSimpleCallBack callBack){
        try {
            // httpGet can throw IOException before any callback runs; that path is handled in the
            // catch below.
            DORBEFENFairHttpRequestHelper.getInstance().httpGet(ContentStore.DORBEFEN_API_CONFIG, new HttpRequestCallBack() {
                @Override
                public void onSuccess(String result, String contentType) {
                    // parseResponseData may already have changed the numeric ContentStore settings
                    // even when it returns false.
                    boolean isConfigUpdated = parseResponseData(result);
                    // Applying only on an update keeps the field objects, and so the identity map
                    // entries, unchanged when nothing new was saved.
                    if (isConfigUpdated){
                        applyApiConfig();
                    }
                    if (callBack!=null){
                        callBack.onRequestFinish(isConfigUpdated);
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    // A failed request leaves both ContentStore and the saved config untouched.
                    if (callBack!=null){
                        callBack.onRequestFinish(false);
                    }
                }
            });
        } catch (IOException e) {
            // The message is only logged; the request is treated like any other failure.
            Log.d("DORBEFENFairConfigHelper-checkAndUpdateApiConfig", e.getMessage());
            if (callBack!=null){
                callBack.onRequestFinish(false);
            }
        }
    }

    /**
     * Reflects only the last applyApiConfig, so it stays false after a fetch that saved nothing
     * new.
     */
    public boolean isRegistrationInWebview(){
        return mIsRegistrationInWebview;
    }

    /**
     * Appends the current web view language as a locale query parameter; for a saved URL U and
     * language L the result is U?locale=L.
     */
    public String getRegistrationInWebviewUrl(){
       return String.format("%s?locale=%s",mRegistrationWebViewUrl,DORBEFENFairLanguageSettingHelper.getCurrentLanguageForWebView());
    }

    /**
     * Returns true only when the environment's API block was saved; the three numeric settings are
     * written straight to ContentStore regardless of the API version.
     */
    private boolean parseResponseData(String result) {
        boolean isConfigUpdated = false;
        try {
            // Invalid JSON throws here, before any setting has been changed.
            JSONObject jsonObject = new JSONObject(result);

            // 1. update green tick duration
            int time = jsonObject.optInt("green_tick_duration");
            // optInt gives 0 for a missing or non-numeric value, so requiring a positive value
            // keeps the current duration in that case.
            if (time > 0) {
                ContentStore.GREEN_TICK_DURATION = time;
            }

            // 2. update current version
            int version = jsonObject.optInt("app_version");
            // Same rule as the duration: 0 or a missing key leaves the current version as it is.
            if (version > 0) {
                ContentStore.APP_CMS_CURRENT_VERSION = version;
            }

            // 3. update pairing timeout config
            int pairingTimeout = jsonObject.optInt("online_pairing_timeout", -1);
            // The -1 default marks a missing key, while 0 is accepted, so a zero timeout can be
            // set deliberately.
            if (pairingTimeout >= 0) {
                ContentStore.ONLINE_PAIRING_TIMEOUT_MS = pairingTimeout;
            }

            // 4. update api config
            JSONObject apiConfigObj = jsonObject.optJSONObject("api_config");
            // Without an api_config object the result stays false and no URL changes.
            if (apiConfigObj != null) {
                // A missing version reads as 0, which still beats the initial -1, so a fresh
                // install saves a version-less block once and then ignores it until a positive
                // version arrives.
                int apiConfigVersion = apiConfigObj.optInt("version");
                JSONObject configObj = apiConfigObj.optJSONObject(getConfigName());
                // Both a block for this environment and a strictly higher version are needed; a
                // fetched version 4 over a saved 3 updates, while 3 over 3 does not.
                if (configObj != null && apiConfigVersion > getApiVersion()){
                    // Only saves to SharedPreferences; applying to ContentStore is left to the
                    // caller's applyApiConfig.
                    updateApiConfig(apiConfigVersion, configObj);
                    isConfigUpdated = true;
                }
            }
        } catch (JSONException e) {
            // A JSONException met after the numeric settings were written leaves them changed and
            // returns false.
            Log.d("DORBEFENFairConfigHelper-parseResponseData", e.getMessage());
        }
        return isConfigUpdated;
    }

    /**
     * Writes every URL of one environment block in a single edit, after first saving its version.
     */
    private void updateApiConfig(int apiConfigVersion, JSONObject configObj) {
        // The version and the URLs go in separate apply() calls; both update the in-memory
        // preferences at once, so the following applyApiConfig sees the new values.
        setApiVersion(apiConfigVersion);
        // Each builtIn call is made before applyApiConfig rewrites the fields, so it resolves the
        // objects the fields hold now, which the identity map already knows.
        SharedPreferences sharedPreferences = mApplicationContext.getSharedPreferences(PREFS_CONFIG, Context.MODE_PRIVATE);
        // Each key suffix is the field's built-in URL, as applyApiConfig reads it back at the next
        // start. A URL missing from the config is stored as "", and getApiConfigValue treats that
        // as not set.
        sharedPreferences.edit()
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_WHATS_NEWS_RESOURCE)),
                        configObj.optString("whats_news_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_TRADE_FAIRS_RESOURCE)),
                        configObj.optString("exhibition_list_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_FAIRS_NEWS_RESOURCE)),
                        configObj.optString("exhibition_whats_on_api_url"))

                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.EMP_PRODUCT_API_URL)),
                        configObj.optString("product_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.EMP_PRODUCT_LIST_API_URL)),
                        configObj.optString("product_list_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.RETRIEVE_BUYABLE_PRODUCT_IDS_API_URL)),
                        configObj.optString("retrieve_multiple_products_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.EMP_WINE_FAIR_API_URL)),
                        configObj.optString("wine_fair_product_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.EMAG_ENQUIRE_API_URL)),
                        configObj.optString("enquire_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.EMP_ENQUIRE_API_URL)),
                        configObj.optString("enquire_emp_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_DIY_UPLOAD_PHOTO)),
                        configObj.optString("upload_product_photo_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_DIY_PREVIEW_PRODUCT)),
                        configObj.optString("preview_product_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_DIY_ADD_PRODUCT)),
                        configObj.optString("add_product_url"))

                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_ACCOUNT_RETRIEVE_PRIVILEGE)),
                        configObj.optString("retrieve_privilege_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, KEY_REGISTRATION_WEBVIEW_ENABLE),
                        configObj.optString("registration_url",""))

                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_MESSAGE_CENTER_RETRIEVE_MAIL_LIST)),
                        configObj.optString("list_mail_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_MESSAGE_CENTER_SEND_MAIL)),
                        configObj.optString("send_mail_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_MESSAGE_CENTER_DELETE_MAIL)),
                        configObj.optString("delete_mail_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_MESSAGE_CENTER_MARK_MAIL)),
                        configObj.optString("mark_mail_status_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_MESSAGE_CENTER_MAIL_RESOURCE)),
                        configObj.optString("download_resource_api_url"))

                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_LIST)),
                        configObj.optString("list_order_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_DETAIL)),
                        configObj.optString("retrieve_order_detail_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_ORDER_MANAGEMENT_PROCEED_ORDER)),
                        configObj.optString("proceed_order_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_MESSAGE)),
                        configObj.optString("retrieve_order_message_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_ORDER_MANAGEMENT_SAVE_TRACKING_NUMBER)),
                        configObj.optString("save_tracking_number_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_ORDER_MANAGEMENT_SEND_ORDER_MESSAGE)),
                        configObj.optString("send_order_message_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_ORDER_MANAGEMENT_RESET_UNREAD_MESSAGE_COUNT)),
                        configObj.optString("reset_unread_order_message_count_api_url"))

                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_REDEEM_BADGE)),
                        configObj.optString("redeem_ebadge_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_REDEEM_BY_REGISTRATION_CODE)),
                        configObj.optString("redeem_ebadge_by_registration_code_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_ATTENDANCE)),
                        configObj.optString("EBBE_attendance"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_GET_BADGE_CONFIG)),
                        configObj.optString("ebadge_config_api_url"))

                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_FORGOTTN_PASSWORD)),
                        configObj.optString("forgotten_password_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_RESET_PASSWORD)),
                        configObj.optString("reset_password_api_url"))

                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_BRP_ENROLMENT_CHECK)),
                        configObj.optString("brp_enrolment_check_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_BRP_ENROLMENT_ENROL)),
                        configObj.optString("brp_enrol_system_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_BRP_RETRIEVE_SUMMARY)),
                        configObj.optString("brp_summary_api_url"))
                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_BRP_RETRIEVE_DETAIL)),
                        configObj.optString("brp_account_detail_api_url"))

                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.HIGHLIGHT_EVENTS)),
                        configObj.optString("schedules_list_api_url"))

                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_MESSAGE_CENTER_RETRIEVE_MAIL_DETAIL)),
                        configObj.optString("retrieve_mail_detail_api_url"))

                .putString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(ContentStore.URL_REFRESH_EBADGE)),
                        configObj.optString("refresh_ebadge_url"))


                .apply();
    }
    
    /**
     * Reads every saved URL back into its ContentStore field and refreshes the registration state;
     * it needs updateApiConfig to have saved at least once.
     */
    private void applyApiConfig(){
        // Until a config has been saved, the built-in ContentStore URLs and the false registration
        // flag are left as they are.
        if(getApiVersion() > DEFAULT_VERSION) {
            SharedPreferences sharedPreferences = mApplicationContext.getSharedPreferences(PREFS_CONFIG, Context.MODE_PRIVATE);
            // Each field is passed its own current object, which getApiConfigValue maps back to
            // the built-in URL to find the saved key; the string returned replaces the field.
            ContentStore.URL_WHATS_NEWS_RESOURCE = getApiConfigValue(ContentStore.URL_WHATS_NEWS_RESOURCE);
            ContentStore.URL_TRADE_FAIRS_RESOURCE = getApiConfigValue(ContentStore.URL_TRADE_FAIRS_RESOURCE);
            ContentStore.URL_FAIRS_NEWS_RESOURCE = getApiConfigValue(ContentStore.URL_FAIRS_NEWS_RESOURCE);
            ContentStore.EMP_PRODUCT_API_URL = getApiConfigValue(ContentStore.EMP_PRODUCT_API_URL);
            ContentStore.EMP_PRODUCT_LIST_API_URL = getApiConfigValue(ContentStore.EMP_PRODUCT_LIST_API_URL);
            ContentStore.RETRIEVE_BUYABLE_PRODUCT_IDS_API_URL = getApiConfigValue(ContentStore.RETRIEVE_BUYABLE_PRODUCT_IDS_API_URL);
            ContentStore.EMP_WINE_FAIR_API_URL = getApiConfigValue(ContentStore.EMP_WINE_FAIR_API_URL);
            ContentStore.EMAG_ENQUIRE_API_URL = getApiConfigValue(ContentStore.EMAG_ENQUIRE_API_URL);
            ContentStore.EMP_ENQUIRE_API_URL = getApiConfigValue(ContentStore.EMP_ENQUIRE_API_URL);
            ContentStore.URL_DIY_UPLOAD_PHOTO = getApiConfigValue(ContentStore.URL_DIY_UPLOAD_PHOTO);
            ContentStore.URL_DIY_PREVIEW_PRODUCT = getApiConfigValue(ContentStore.URL_DIY_PREVIEW_PRODUCT);
            ContentStore.URL_DIY_ADD_PRODUCT = getApiConfigValue(ContentStore.URL_DIY_ADD_PRODUCT);
            ContentStore.URL_ACCOUNT_RETRIEVE_PRIVILEGE = getApiConfigValue(ContentStore.URL_ACCOUNT_RETRIEVE_PRIVILEGE);
            ContentStore.URL_MESSAGE_CENTER_RETRIEVE_MAIL_LIST = getApiConfigValue(ContentStore.URL_MESSAGE_CENTER_RETRIEVE_MAIL_LIST);
            ContentStore.URL_MESSAGE_CENTER_RETRIEVE_MAIL_DETAIL = getApiConfigValue(ContentStore.URL_MESSAGE_CENTER_RETRIEVE_MAIL_DETAIL);
            ContentStore.URL_MESSAGE_CENTER_SEND_MAIL = getApiConfigValue(ContentStore.URL_MESSAGE_CENTER_SEND_MAIL);
            ContentStore.URL_MESSAGE_CENTER_DELETE_MAIL = getApiConfigValue(ContentStore.URL_MESSAGE_CENTER_DELETE_MAIL);
            ContentStore.URL_MESSAGE_CENTER_MARK_MAIL = getApiConfigValue(ContentStore.URL_MESSAGE_CENTER_MARK_MAIL);
            ContentStore.URL_MESSAGE_CENTER_MAIL_RESOURCE = getApiConfigValue(ContentStore.URL_MESSAGE_CENTER_MAIL_RESOURCE);
            ContentStore.URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_LIST = getApiConfigValue(ContentStore.URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_LIST);
            ContentStore.URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_DETAIL = getApiConfigValue(ContentStore.URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_DETAIL);
            ContentStore.URL_ORDER_MANAGEMENT_PROCEED_ORDER = getApiConfigValue(ContentStore.URL_ORDER_MANAGEMENT_PROCEED_ORDER);
            ContentStore.URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_MESSAGE = getApiConfigValue(ContentStore.URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_MESSAGE);
            ContentStore.URL_ORDER_MANAGEMENT_SAVE_TRACKING_NUMBER = getApiConfigValue(ContentStore.URL_ORDER_MANAGEMENT_SAVE_TRACKING_NUMBER);
            ContentStore.URL_ORDER_MANAGEMENT_SEND_ORDER_MESSAGE = getApiConfigValue(ContentStore.URL_ORDER_MANAGEMENT_SEND_ORDER_MESSAGE);
            ContentStore.URL_ORDER_MANAGEMENT_RESET_UNREAD_MESSAGE_COUNT = getApiConfigValue(ContentStore.URL_ORDER_MANAGEMENT_RESET_UNREAD_MESSAGE_COUNT);
            ContentStore.URL_REDEEM_BADGE = getApiConfigValue(ContentStore.URL_REDEEM_BADGE);
            ContentStore.URL_REDEEM_BY_REGISTRATION_CODE = getApiConfigValue(ContentStore.URL_REDEEM_BY_REGISTRATION_CODE);
            ContentStore.URL_ATTENDANCE = getApiConfigValue(ContentStore.URL_ATTENDANCE);
            ContentStore.URL_GET_BADGE_CONFIG = getApiConfigValue(ContentStore.URL_GET_BADGE_CONFIG);
            ContentStore.URL_FORGOTTN_PASSWORD = getApiConfigValue(ContentStore.URL_FORGOTTN_PASSWORD);
            ContentStore.URL_RESET_PASSWORD = getApiConfigValue(ContentStore.URL_RESET_PASSWORD);

            ContentStore.URL_BRP_ENROLMENT_CHECK = getApiConfigValue(ContentStore.URL_BRP_ENROLMENT_CHECK);
            ContentStore.URL_BRP_ENROLMENT_ENROL = getApiConfigValue(ContentStore.URL_BRP_ENROLMENT_ENROL);
            ContentStore.URL_BRP_RETRIEVE_SUMMARY = getApiConfigValue(ContentStore.URL_BRP_RETRIEVE_SUMMARY);
            ContentStore.URL_BRP_RETRIEVE_DETAIL = getApiConfigValue(ContentStore.URL_BRP_RETRIEVE_DETAIL);

            ContentStore.HIGHLIGHT_EVENTS = getApiConfigValue(ContentStore.HIGHLIGHT_EVENTS);

            ContentStore.URL_REFRESH_EBADGE = getApiConfigValue(ContentStore.URL_REFRESH_EBADGE);

            // Unlike the URL fields, a missing key yields "" here rather than an earlier value.
            mRegistrationWebViewUrl = sharedPreferences.getString(String.format("%s_%s", ARGS_KEYPREFIX, KEY_REGISTRATION_WEBVIEW_ENABLE), "");
            // An empty saved registration_url, which is what updateApiConfig writes when the
            // config lacks it, turns web view registration off.
            mIsRegistrationInWebview = !TextUtils.isEmpty(mRegistrationWebViewUrl);
        }
    }

    // Stored values are keyed by the built-in default URL; fall back to that default when nothing usable is stored.
    private String getApiConfigValue(String prefsKey){
        // Example: a field holds built-in B, so the key is ARGS_KEY_API_B; a saved U is returned
        // and recorded as U to B, so a later builtIn(U) finds B again.
        SharedPreferences sharedPreferences = mApplicationContext.getSharedPreferences(PREFS_CONFIG, Context.MODE_PRIVATE);
        // If the key is missing, the field's current URL is returned.
        String value = sharedPreferences.getString(String.format("%s_%s", ARGS_KEYPREFIX, builtIn(prefsKey)),prefsKey);
        // A saved "" means the config omitted this URL, so the field keeps its current object
        // instead of becoming empty.
        if (TextUtils.isEmpty(value)){
            value = prefsKey;
        }
        // Also runs when the current object is returned unchanged, so that object still maps to
        // its built-in URL for the next save or apply.
        mBuiltInUrls.put(value, builtIn(prefsKey));
        return value;
    }

    /**
     * Maps the object a field holds now back to its built-in URL; an object never recorded is
     * returned as it is, taken to be a built-in URL itself.
     */
    private String builtIn(String url) {
        return mBuiltInUrls.containsKey(url) ? mBuiltInUrls.get(url) : url;
    }

    /**
     * Selects which block of api_config applies, by ContentStore.IS_PROD_ENVIR.
     */
    private String getConfigName() {
        return ContentStore.IS_PROD_ENVIR? "production" : "uat" ;
    }
    
    /**
     * Returns the application context kept by the constructor, not the context passed to
     * getInstance.
     */
    public Context getContext() {
        return mApplicationContext;
    }

    /**
     * Reads the version of the last saved config, or DEFAULT_VERSION when none has been saved.
     */
    private int getApiVersion(){
        SharedPreferences sharedPreferences = mApplicationContext.getSharedPreferences(PREFS_CONFIG, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(ARGS_KEY_API_VERSION, DEFAULT_VERSION);
    }

    /**
     * Written by updateApiConfig only, after a fetched version has passed the comparison in
     * parseResponseData.
     */
    private void setApiVersion(int version){
       mApplicationContext.getSharedPreferences(PREFS_CONFIG, Context.MODE_PRIVATE).edit().putInt(ARGS_KEY_API_VERSION, version).apply();
    }
}
