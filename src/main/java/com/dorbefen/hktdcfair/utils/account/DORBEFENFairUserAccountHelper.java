/*
 * Keeps the signed-in user's account record and its tokens in a private SharedPreferences file and
 * in static fields, and wraps the account web calls that read or change them. getInstance builds
 * the one helper, and its constructor loads the saved account JSON and tokens into the statics;
 * the static token getters and retrievePrivilege rely on that load having run. Login and token
 * calls only enqueue requests with the caller's callbacks. Results are stored through
 * saveLoginTokenAndAccessTokenExpiryDate, updateAccountInfo and the legacy-token save. Storing or
 * clearing the record notifies every registered AccountStateObserver. A legacy-token or
 * account-info request that fails with a 5xx status, a timeout or a connect error hands its retry
 * to AccountApiBackgroundTimerManager.
 */
package com.dorbefen.hktdcfair.utils.account;

import static java.net.HttpURLConnection.HTTP_CREATED;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_NO_CONTENT;
import static java.net.HttpURLConnection.HTTP_OK;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.fairutils.DORBEFENFairNotificationAccessHelper;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.api.AbstractLoginCallback;
import com.dorbefen.hktdcfair.feature.account.api.AccountCmsApiService;
import com.dorbefen.hktdcfair.feature.account.api.AccountCmsApiWrapper;
import com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceRepository;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyUserPreference;
import com.dorbefen.hktdcfair.model.account.AccountTokenInfo;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.account.ObservablePostAccountInfoRepository;
import com.dorbefen.hktdcfair.model.account.swaggermodel.legacytokeninfo.LegacyToken;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMessageDatabaseHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.lanritro.content.ContentNetwork;
import com.lanritro.content.ContentStore;
import com.lanritro.content.EnquireHistory;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.physicsutil.MyFirebaseUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The token strings, account record and application context are static, so static methods such as
 * retrievePrivilege and the token getters can use them without an instance. They are filled only
 * by the constructor, the save methods and the clear.
 */
public class DORBEFENFairUserAccountHelper {

    /**
     * Sent as the Authorization header on the login-by-email and token-update calls, which carry
     * no user token at that point.
     */
    public static final String DEFAULT_AUTHORIZATION_TOKEN = "Bearer <AUTHORIZATION_TOKEN>";
    private static final String TAG = "UserAccountHelper";

    /**
     * Keys in the private "account_info" preferences file; the account record is stored under
     * KEY_ACCOUNT_INFO as Gson JSON.
     */
    private static final String KEY_ACCOUNT_INFO = "KEY_ACCOUNT_INFO";
    private static final String KEY_AAT_TOKEN = "KEY_AAT_TOKEN";
    private static final String KEY_SAT_TOKEN = "KEY_SAT_TOKEN";
    private static final String KEY_SLS_TOKEN = "KEY_SLS_TOKEN";
    private static final String KEY_LOGIN_ACCOUNT = "KEY_LOGIN_ACCOUNT";
    private static final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
    private static final String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";
    /**
     * Holds the absolute expiry of the access token in epoch seconds, not a duration. At login it
     * is written as now plus expires_in, and on clear as the clear time.
     */
    private static final String KEY_EXPIRES_TIME_SECONDS = "KEY_EXPIRES_TIME_SECONDS";
    /**
     * The same TypeToken type is used for writing and parsing the record, so a JSON null can be
     * written and read back.
     */
    private static final Type ACCOUNT_TYPE = new TypeToken<DORBEFENFairAccountInfo>() {
    }.getType();

    /**
     * Legacy token expiry strings are stored as received, in the yyyyMMddHHmmss form that
     * satTokenIsExpiry and aatTokenIsExpiry parse.
     */
    private static final String KEY_AAT_TOKEN_EXPIRY_DATE = "KEY_AAT_TOKEN_EXPIRY_DATE_STRING";
    private static final String KEY_SAT_TOKEN_EXPIRY_DATE = "KEY_SAT_TOKEN_EXPIRY_DATE_STRING";
    /**
     * Observers belong to the instance and sit in an ArrayList. An observer added twice is
     * notified twice, and remove drops only one of its entries.
     */
    private List<AccountStateObserver> mStateObserverList;
    private SharedPreferences mAccountPrefs;
    /**
     * These statics are null until the first getInstance call loads them. After that they are
     * empty strings, not null, when nothing is saved.
     */
    private static String mSATToken;
    private static String mSLSToken;
    private static String mAATToken;
    private static String mAccessToken;
    private static String mRefreshToken;

    private static DORBEFENFairAccountInfo mAccountInfo;
    /**
     * volatile, so the double-checked locking in getInstance never publishes a half-built helper
     * to another thread.
     */
    private static volatile DORBEFENFairUserAccountHelper sHelperInstance;
    private static Context mApplicationContext;

    private DORBEFENFairUserAccountHelper(Context context) {
        // Only the application context is kept, so passing an Activity does not keep that Activity
        // referenced.
        mApplicationContext = context.getApplicationContext();
        mStateObserverList = new ArrayList<>();

        mAccountPrefs =
                context.getApplicationContext().getSharedPreferences("account_info", Context.MODE_PRIVATE);

        // The load happens here, which is why the static token getters return null until
        // getInstance has run once.
        loadAccountInfoAndToken();
    }

    /**
     * The context matters only on the first call; later calls return the existing helper whatever
     * context they pass.
     */
    public static DORBEFENFairUserAccountHelper getInstance(Context context) {
        if (sHelperInstance == null) {
            synchronized (DORBEFENFairUserAccountHelper.class) {
                if (sHelperInstance == null) {
                    sHelperInstance = new DORBEFENFairUserAccountHelper(context);
                }
            }
        }

        return sHelperInstance;
    }

    /**
     * Each token getter returns its static field directly. It reflects the latest save or clear at
     * once and needs no instance.
     */
    public static String getSATToken() {
        return mSATToken;
    }

    public static String getSLSToken() {
        return mSLSToken;
    }

    public static String getAccessToken() {
        return mAccessToken;
    }

    public static String getAATToken() {
        return mAATToken;
    }

    public static String getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * Needs a saved SAT token; without one the listener gets "Not login" and no request is sent.
     * Success requires responseCode "0", compared case-insensitively, together with a responseBody
     * object. Any other reply sends the request message to onRequestFail, and unparseable JSON
     * sends the parse error.
     */
    public static void retrievePrivilege(final RetrievePrivilegeListener listener) {
        if (TextUtils.isEmpty(mSATToken)) {
            listener.onRequestFail("Not login");
            return;
        }
        Map<String, String> requestMap = new HashMap<>();
        // The request ID is built from the static application context, which only the constructor
        // sets.
        requestMap.put("requestId", Utils.genRequestId(mApplicationContext));
        requestMap.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
        String requestString = new Gson().toJson(requestMap);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, requestString);

        DORBEFENFairHttpRequestHelper.getInstance()
                .ssoApiHttpPost(ContentStore.URL_ACCOUNT_RETRIEVE_PRIVILEGE, "GET", requestBody, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String resultString, String requestMessage) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultString);
                            String responseCode = jsonObject.optString("responseCode");
                            final JSONObject responseBody = jsonObject.optJSONObject("responseBody");
                            if (responseCode.equalsIgnoreCase("0") && responseBody != null) {
                                listener.onRequestSuccess(requestMessage, responseBody);
                            } else {
                                listener.onRequestFail(requestMessage);
                            }
                        } catch (JSONException e) {
                            listener.onRequestFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        listener.onRequestFail(errorMessage);
                    }
                });
    }

    /**
     * Member (loyalty) transactions of the given user; the reply is handed to the callback as is.
     */
    public static void updateMemberTransaction(String ssoUid, DORBEFENFairHttpRequestHelper.HttpRequestCallBack callBack) {
        postMemberRequest(ContentStore.URL_BRP_RETRIEVE_DETAIL, ssoUid, callBack);
    }

    /**
     * Member (loyalty) profile of the given user: level, points and their expiry.
     */
    public static void updateMemberProfile(String ssoUid, DORBEFENFairHttpRequestHelper.HttpRequestCallBack callBack) {
        postMemberRequest(ContentStore.URL_BRP_RETRIEVE_SUMMARY, ssoUid, callBack);
    }

    /**
     * Serves both member calls. It builds {requestId, createDate, ssoUid} JSON with createDate as
     * the current time in yyyyMMddHHmmss, and passes the callback through untouched, so the caller
     * parses the reply.
     */
    private static void postMemberRequest(String url, String ssoUid, DORBEFENFairHttpRequestHelper.HttpRequestCallBack callBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("requestId", Utils.genRequestId(mApplicationContext));
        requestMap.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
        requestMap.put("ssoUid", ssoUid);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, new Gson().toJson(requestMap));
        DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(url, "GET", requestBody, callBack);
    }

    /**
     * Sends this device's token, language and tier to the server, as the start does.
     */
    public void updateDeviceAccountInfo(final RequestListener listener) {
        // Only the repository's upload result is forwarded, and the message is always empty.
        DORBEFENFairMyPreferenceRepository.getRepository(mApplicationContext).updateUserPreference(null,
                new DORBEFENFairMyPreferenceRepository.updateUserPreferenceCallBack() {
                    @Override
                    public void onRequestFinish(boolean isUploadSuccess) {
                        listener.onRequestFinish(isUploadSuccess, "");
                    }
                });
    }

    public void addAccountStateObserver(AccountStateObserver accountStateObserver) {
        mStateObserverList.add(accountStateObserver);
    }

    public void removeAccountStateObserver(AccountStateObserver accountStateObserver) {
        mStateObserverList.remove(accountStateObserver);
    }

    public void clearAllAccountStateObserver() {
        mStateObserverList.clear();
    }

    /**
     * Reads the state straight from isLogin and getAccountInfo, so a single observer can be
     * brought up to date right after it registers.
     */
    public void notifyObserver(AccountStateObserver accountStateObserver) {
        accountStateObserver.updateLoginState(isLogin(), getAccountInfo());
    }

    public void notifyAllObservers() {
        // Null entries in the list are skipped instead of throwing.
        for (AccountStateObserver accountStateObserver : mStateObserverList) {
            if (accountStateObserver != null) {
                notifyObserver(accountStateObserver);
            }
        }
    }

    /**
     * openIdPath is sent as the credentials' authorization_code. The reply goes unread to the
     * caller's callback.
     */
    public void socialMediaLogin(String openIdPath, AbstractLoginCallback retrofitCallback) {
        String requestBodyString = getSocialMediaLoginRequestBodyString(openIdPath);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, requestBodyString);
        AccountCmsApiService service =
                AccountCmsApiWrapper.getRetrofitInstance().create(AccountCmsApiService.class);
        Call<ResponseBody> call = service.socialLogin(requestBody);
        call.enqueue(retrofitCallback);
    }

    /**
     * Builds the body
     * {"device":{"is_china_version":...},"credentials":{"authorization_code":...}}, the same shape
     * the token-info builders produce.
     */
    private String getSocialMediaLoginRequestBodyString(String authorizationCode) {
        Map<String, Object> requestMap = new HashMap<>();
        Map<String, Object> deviceParam = new HashMap<>();
        Map<String, String> credentialsParam = new HashMap<>();
        deviceParam.put("is_china_version", ContentStore.IS_CHINA_VERSION);
        credentialsParam.put("authorization_code", authorizationCode);
        requestMap.put("device", deviceParam);
        requestMap.put("credentials", credentialsParam);
        String requestString = new Gson().toJson(requestMap);
        return requestString;
    }

    /**
     * Checks run in order, empty account first and then email format, and each reports its own
     * message without sending a request. Only HTTP 204 counts as success. Every other status and
     * every transport failure report the invalid-email message.
     */
    public void newForgetPassword(String account, final RequestListener cb) {
        if (TextUtils.isEmpty(account)) {
            cb.onRequestFinish(false, mApplicationContext.getString(R.string.title_hktdcfair_empty_account));
            return;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
            cb.onRequestFinish(false, mApplicationContext.getString(R.string.title_hktdcfair_invalid_email));
            return;
        }
        Gson gson = new Gson();
        Map<String, String> requestParamMap = new HashMap<>();
        requestParamMap.put("email_address", account);
        requestParamMap.put("language", Language.getInstance().getLanguageString());
        String paramJsonString = gson.toJson(requestParamMap);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, paramJsonString);

        AccountCmsApiService service = AccountCmsApiWrapper.getRetrofitInstance().create(AccountCmsApiService.class);
        Call<ResponseBody> call = service.postForgetPassword(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == HTTP_NO_CONTENT)
                    cb.onRequestFinish(true, "success");
                else
                    cb.onRequestFinish(false, mApplicationContext.getString(R.string.title_hktdcfair_invalid_email));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                cb.onRequestFinish(false, mApplicationContext.getString(R.string.title_hktdcfair_invalid_email));
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty password, then checkPasswordValid,
     * then a match with the confirmation. The token goes into the header with a "Token " prefix.
     * Success is HTTP 204 only; other statuses pass the HTTP status message, and transport
     * failures pass an empty one.
     */
    public void newResetPassword(String resetPassword, String resetPassword_confirm, String token, final RequestListener cb) {
        if (resetPassword.length() == 0) {
            cb.onRequestFinish(false, mApplicationContext.getString(R.string.title_hktdcfair_input_password));
            return;
        } else if (!checkPasswordValid(resetPassword)) {
            cb.onRequestFinish(false, mApplicationContext.getString(R.string.title_hktdcfair_invalid_password));
            return;
        } else if (!resetPassword.equals(resetPassword_confirm)) {
            cb.onRequestFinish(false, mApplicationContext.getString(R.string.title_hktdcfair_confirm_password_error));
            return;
        }

        Gson gson = new Gson();
        Map<String, String> requestParamMap = new HashMap<>();
        requestParamMap.put("password", resetPassword);
        requestParamMap.put("confirmation_email_language", Language.getInstance().getLanguageString());
        String paramJsonString = gson.toJson(requestParamMap);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, paramJsonString);

        AccountCmsApiService service = AccountCmsApiWrapper.getRetrofitInstance().create(AccountCmsApiService.class);
        Call<ResponseBody> call = service.putResetPassword("Token " + token, requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == HTTP_NO_CONTENT)
                    cb.onRequestFinish(true, "");
                else
                    cb.onRequestFinish(false, response.message());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                cb.onRequestFinish(false, "");
            }
        });
    }

    /**
     * Requires 8 to 20 characters, at least one ASCII letter and one digit, and nothing but ASCII
     * letters and digits. For example, "abc12345" passes, "abcdefgh" fails for lack of a digit,
     * and "abc_1234" fails on the underscore.
     */
    public static boolean checkPasswordValid(String s) {
        return s.length() >= 8 && s.length() <= 20 && s.matches(".*[A-Za-z].*") && s.matches(".*[0-9].*") && s.matches("[A-Za-z0-9]*");
    }

    /**
     * Clears the record and every token in both the preferences and the statics, then notifies
     * observers so they see the logged-out state.
     */
    private void removeTokenInfoAndClearAccountInfo() {
        SharedPreferences.Editor editor = mAccountPrefs.edit();

        // Writes the JSON null literal, which loadAccountInfoAndToken parses back to a null
        // record, so isLogin stays false after a restart.
        editor.putString(KEY_ACCOUNT_INFO, new Gson().toJson(null, ACCOUNT_TYPE));
        mAccountInfo = null;

        editor.putString(KEY_ACCESS_TOKEN, null);
        mAccessToken = null;

        editor.putString(KEY_SAT_TOKEN, null);
        mSATToken = null;

        editor.putString(KEY_AAT_TOKEN, null);
        mAATToken = null;

        editor.putString(KEY_SLS_TOKEN, null);
        mSLSToken = null;

        editor.putString(KEY_REFRESH_TOKEN, null);
        mRefreshToken = null;

        // The expiry is set to the current second rather than 0, and accessTokenIsExpires reports
        // expired from the next second on. Clearing at 5000 stores 5000: a check at 5000 compares
        // equal seconds and reports not expired, while a check at 5001 reports expired.
        editor.putLong(KEY_EXPIRES_TIME_SECONDS, new Date().getTime() / 1000);
        editor.putString(KEY_SAT_TOKEN_EXPIRY_DATE, null);
        editor.putString(KEY_AAT_TOKEN_EXPIRY_DATE, null);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // reads in this process see the cleared values straight away.
        editor.apply();

        updateTealiumAccountEmail(null);
        updateTealiumAccountSsoUid(null);

        notifyAllObservers();
    }

    /**
     * accountInfo must be non-null, since its email and ssoUid are read. The order is persist, set
     * the static record, copy email and ssoUid to the default preferences, then notify, so
     * observers read the new record.
     */
    public void updateAccountInfo(DORBEFENFairAccountInfo accountInfo) {
        SharedPreferences.Editor editor = mAccountPrefs.edit();

        String json = new Gson().toJson(accountInfo, ACCOUNT_TYPE);
        editor.putString(KEY_ACCOUNT_INFO, json);
        editor.apply();

        mAccountInfo = accountInfo;

        updateTealiumAccountEmail(accountInfo.getEmail());
        updateTealiumAccountSsoUid(accountInfo.getSsoUid());
        notifyAllObservers();
    }

    /**
     * Writes to the app's default SharedPreferences, not the account_info file. Passing null on
     * clear removes the key.
     */
    private void updateTealiumAccountEmail(String email) {
        SharedPreferences.Editor tealiumDemoPrefs =
                PreferenceManager.getDefaultSharedPreferences(mApplicationContext).edit();
        tealiumDemoPrefs.putString("tealium_account_email", email);
        tealiumDemoPrefs.apply();
    }

    private void updateTealiumAccountSsoUid(String uid) {
        SharedPreferences.Editor tealiumDemoPrefs =
                PreferenceManager.getDefaultSharedPreferences(mApplicationContext).edit();
        tealiumDemoPrefs.putString("tealium_account_sso_uid", uid);
        tealiumDemoPrefs.apply();
    }

    /**
     * The enquiry history is cleared first, even when the logout is then rejected. Outside the
     * China version, a missing push token ends the call with a failure and leaves the session
     * intact; otherwise the server logout runs.
     */
    public void logout(final RequestListener cb) {

        String pushToken = MyFirebaseUtils.getFcmTokenFromSharedPreferences(mApplicationContext);

        EnquireHistory.getInstance().clearHistoryJSON(mApplicationContext);

        if (!ContentStore.IS_CHINA_VERSION && TextUtils.isEmpty(pushToken)) {
            // pushToken is not necessary check when in china version
            cb.onRequestFinish(false, "device token is not found");
        } else {
            // This callback runs for every result. On success it resets the notification login
            // state and badge, clears the push flag and stops both background loops. Then the
            // caller is told, and only after that are the record and tokens cleared, whether or
            // not the server accepted the logout.
            postLogoutInfoRequest(pushToken, new LogoutRequestCallBack() {
                @Override
                void onFinish(final boolean success, final String message) {
                    if (success) {
                        DORBEFENFairNotificationAccessHelper helper = DORBEFENFairNotificationAccessHelper.getHelper(mApplicationContext);
                        helper.setLoginStatus(false);
                        helper.cleanNotificationCenterBadge();
                        onSuccessLogout();

                        AccountApiBackgroundTimerManager timerManager = AccountApiBackgroundTimerManager.getInstance(mApplicationContext);
                        timerManager.stopPostAccountLoop();
                        timerManager.stopGetLegacyTokenLoop();
                    }
                    // The caller hears the result before the clear runs, so during its callback
                    // getAccountInfo and the token getters still return the old values.
                    cb.onRequestFinish(success, message);
                    removeTokenInfoAndClearAccountInfo();
                }
            });
        }
    }

    /**
     * Sends the push and device tokens as a form. An IOException thrown while posting becomes a
     * failed result, so the callback is reached on that path too.
     */
    private void postLogoutInfoRequest(String pushToken, LogoutRequestCallBack callback) {
        try {
            String deviceToken = MyFirebaseUtils.getDeviceUUID(mApplicationContext);
            FormBody postForm = new FormBody.Builder()
                    .add("push_token", pushToken)
                    .add("device_token", deviceToken)
                    .build();
            DORBEFENFairHttpRequestHelper.getInstance().httpPost(postForm, ContentStore.URL_ACCOUNT_LOGOUT, callback);
        } catch (IOException e) {
            callback.onFinish(false, e.getMessage());
        }
    }

    /**
     * A valid email is sent as the username unchanged; anything else, such as a bare account ID,
     * gets the ssoDomain suffix appended. Unlike most calls here, the body uses the UTF-8 JSON
     * media type.
     */
    public void newLogin(String account, String password, AbstractLoginCallback<ResponseBody> callback) {
        Map<String, Object> requestParamMap = new HashMap<>();

        // params device
        Map<String, Object> requestParamDevice = new HashMap<>();
        requestParamDevice.put("is_china_version", ContentStore.IS_CHINA_VERSION);
        requestParamMap.put("device", requestParamDevice);

        // params credentials
        Map<String, String> requestParamCredentials = new HashMap<>();
        if (Utils.isValidEmail(account)) {
            requestParamCredentials.put("username", account);
        } else {
            String ssoDomain = "@sso-dummy.example";
            requestParamCredentials.put("username", account + ssoDomain);
        }
        requestParamCredentials.put("password", password);
        requestParamMap.put("credentials", requestParamCredentials);

        String paramJsonString = new Gson().toJson(requestParamMap);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, paramJsonString);

        AccountCmsApiService service = AccountCmsApiWrapper.getRetrofitInstance().create(AccountCmsApiService.class);
        Call<ResponseBody> call = service.postLoginByEmail(DORBEFENFairUserAccountHelper.DEFAULT_AUTHORIZATION_TOKEN, requestBody);
        call.enqueue(callback);
    }

    private void onSuccessLogout() {
        DORBEFENFairPushNotificationHelper.getInstance().clearFlag();
    }

    /**
     * Being logged in means a record exists with a non-empty first name; saved tokens alone do not
     * count.
     */
    public boolean isLogin() {
        return mAccountInfo != null && mAccountInfo.getFirstName().length() > 0;
    }

    public DORBEFENFairAccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    /**
     * Gives a weighted score of the filled company fields, up to 45: 10 each for name, room and
     * telephone, and 5 each for a non-negative country code, email and website. It needs a loaded
     * record, and a country code that is not an integer makes parseInt throw. For example, only
     * name and email filled with code -1 scores 10 + 5 = 15.
     */
    public int companyInfoCountFields() {
        return  (TextUtils.isEmpty(mAccountInfo.getCompanyName()) ? 0 : 10)+
                (TextUtils.isEmpty(mAccountInfo.getCompanyAddressRoom()) ? 0 : 10)+
                (Integer.parseInt(mAccountInfo.getCompanyCountryCode()) < 0 ? 0 : 5)+
                (TextUtils.isEmpty(mAccountInfo.getTelephoneNumber()) ? 0 : 10)+
                (TextUtils.isEmpty(mAccountInfo.getCompanyEmail()) ? 0 : 5)+
                (TextUtils.isEmpty(mAccountInfo.getCompanyWebsite()) ? 0 : 5);
    }

    /**
     * With no record this reports complete, so no fields count as missing while logged out.
     * Otherwise every listed field must be set. The account country code must be above 0, but the
     * company country code only non-negative, so 0 passes there.
     */
    public boolean isCompleteRequiredFields(){
        if (mAccountInfo == null)	return true;

        if (TextUtils.isEmpty(mAccountInfo.getEmail())) return false;
        if (TextUtils.isEmpty(mAccountInfo.getTitle())) return false;
        if (TextUtils.isEmpty(mAccountInfo.getFirstName())) return false;
        if (TextUtils.isEmpty(mAccountInfo.getLastName())) return false;
        if (mAccountInfo.getAccountCountryCode() <= 0) return false;
        if (TextUtils.isEmpty(mAccountInfo.getMobileNo())) return false;
        if (TextUtils.isEmpty(mAccountInfo.getCompanyName())) return false;
        if (Integer.parseInt(mAccountInfo.getCompanyCountryCode()) < 0) return false;

        return true;
    }

    /**
     * On top of isCompleteRequiredFields, also requires a non-negative head-office country code
     * and at least one nature-of-business entry.
     */
    public boolean isCompleteRequiredFieldsForNativeBadge(){
        if (!isCompleteRequiredFields())	return false;
        if (Integer.parseInt(mAccountInfo.getCompanyHeadOfficeCountryCode()) < 0) return false;
        // Check nature of business
        if (mAccountInfo.getNatureOfBiz().size() == 0) return false;
        return true;
    }

    /**
     * Gives a weighted score of the personal fields, up to 55: 10 each for photo, position and
     * mobile number, and 5 each for email, title, first name, last name and a positive account
     * country code. A photo stored as the text "null" counts as missing. It needs a loaded record.
     */
    public int accountInfoCountFields(){
        return  (mAccountInfo.getPhoto() == null || "null".equals(mAccountInfo.getPhoto()) ? 0 : 10)+
                (TextUtils.isEmpty(mAccountInfo.getEmail()) ? 0 : 5)+
                (TextUtils.isEmpty(mAccountInfo.getTitle()) ? 0 : 5)+
                (TextUtils.isEmpty(mAccountInfo.getFirstName()) ? 0 : 5)+
                (TextUtils.isEmpty(mAccountInfo.getLastName()) ? 0 : 5)+
                (TextUtils.isEmpty(mAccountInfo.getPosition()) ? 0 : 10)+
                (mAccountInfo.getAccountCountryCode() <= 0 ? 0 : 5)+
                (TextUtils.isEmpty(mAccountInfo.getMobileNo()) ? 0 : 10);
    }

    /**
     * Called once, from the constructor. Token keys that were never saved load as empty strings.
     */
    private void loadAccountInfoAndToken() {
        String accountInfoStr = mAccountPrefs.getString(KEY_ACCOUNT_INFO, "");
        mAccountInfo = new Gson().fromJson(accountInfoStr, ACCOUNT_TYPE);
        EnquireHistory.getInstance().getLastHistoryJSON(mApplicationContext);

        mSATToken = mAccountPrefs.getString(KEY_SAT_TOKEN, "");
        mSLSToken = mAccountPrefs.getString(KEY_SLS_TOKEN, "");
        mAATToken = mAccountPrefs.getString(KEY_AAT_TOKEN, "");
        mRefreshToken = mAccountPrefs.getString(KEY_REFRESH_TOKEN, "");
        mAccessToken = mAccountPrefs.getString(KEY_ACCESS_TOKEN, "");
    }

    /**
     * A value of 0 means never saved, and accessTokenIsExpires treats that as expired.
     */
    private long getAccessTokenExpiresDate() {
        return mAccountPrefs.getLong(KEY_EXPIRES_TIME_SECONDS, 0);
    }

    private String getSatTokenExpiryDate() {
        return mAccountPrefs.getString(KEY_SAT_TOKEN_EXPIRY_DATE, "");
    }

    private String getAatTokenExpiryDate() {
        return mAccountPrefs.getString(KEY_AAT_TOKEN_EXPIRY_DATE, "");
    }

    /**
     * The login account is kept apart from the record, and removeTokenInfoAndClearAccountInfo does
     * not touch it, so it survives logout.
     */
    public void saveLoginAccount(String account) {
        SharedPreferences.Editor editor = mAccountPrefs.edit();
        editor.putString(KEY_LOGIN_ACCOUNT, account);
        editor.apply();
    }

    /**
     * Reads the preferences rather than the static field; both are updated together by
     * saveLoginTokenAndAccessTokenExpiryDate and the clear.
     */
    public String getAccessTokenFormSharedPreferences() {
        return mAccountPrefs.getString(KEY_ACCESS_TOKEN, "");
    }

    public String getLoginAccount() {
        return mAccountPrefs.getString(KEY_LOGIN_ACCOUNT, "");
    }

    /**
     * Builds a token-refresh body from the static SAT token: device.is_china_version plus
     * credentials.sat_token. The string fits the jsonString parameter of updateTokenInfoByToken.
     */
    public String getTokenInfoBySatTokenRequestBodyString() {
        Map<String, Object> requestMap = new HashMap<>();
        Map<String, Object> deviceParam = new HashMap<>();
        Map<String, String> credentialsParam = new HashMap<>();
        deviceParam.put("is_china_version", ContentStore.IS_CHINA_VERSION);
        credentialsParam.put("sat_token", getSATToken());
        requestMap.put("device", deviceParam);
        requestMap.put("credentials", credentialsParam);
        String requestString = new Gson().toJson(requestMap);
        return requestString;
    }

    /**
     * Same shape as the SAT variant, but credentials carry refresh_token from the static refresh
     * token.
     */
    public String getTokenInfoByRefreshTokenRequestBodyString() {
        Map<String, Object> requestMap = new HashMap<>();
        Map<String, Object> deviceParam = new HashMap<>();
        Map<String, String> credentialsParam = new HashMap<>();
        deviceParam.put("is_china_version", ContentStore.IS_CHINA_VERSION);
        credentialsParam.put("refresh_token", getRefreshToken());
        requestMap.put("device", deviceParam);
        requestMap.put("credentials", credentialsParam);
        String requestString = new Gson().toJson(requestMap);
        return requestString;
    }

    /**
     * Sends the static access token as a Bearer header. The callback is raw, so the caller parses
     * the reply.
     */
    public void checkAccessTokenStatus(Callback retrofitCallback) {
        AccountCmsApiService service = AccountCmsApiWrapper.getRetrofitInstance().create(AccountCmsApiService.class);
        Call<ResponseBody> call = service.getAccessTokenStatus("Bearer " + mAccessToken);
        call.enqueue(retrofitCallback);
    }

    /**
     * Posts the given JSON unchanged and authorises with the fixed default header, not a user
     * token.
     */
    public void updateTokenInfoByToken(String jsonString, Callback retrofitCallback) {
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, jsonString);
        AccountCmsApiService service = AccountCmsApiWrapper.getRetrofitInstance().create(AccountCmsApiService.class);
        Call<ResponseBody> call = service.updateTokenInfo(DEFAULT_AUTHORIZATION_TOKEN, requestBody);
        call.enqueue(retrofitCallback);
    }

    /**
     * Only the language goes in the body; the email is a separate call argument. The access token
     * comes from the caller, not the static field.
     */
    public void sendVerifyEmail(String emailAddress, String accessToken, Callback<ResponseBody> callback) {
        Map<String, String> requestParamMap = new HashMap<>();
        requestParamMap.put("language", Language.getInstance().getLanguageString());
        String paramJsonString = new Gson().toJson(requestParamMap);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, paramJsonString);

        AccountCmsApiService service =
                AccountCmsApiWrapper.getRetrofitInstance().create(AccountCmsApiService.class);
        Call<ResponseBody> call = service.postVerifyEmail("Bearer " + accessToken, emailAddress, requestBody);
        call.enqueue(callback);
    }

    /**
     * Uses the static access token, which comes from the constructor's load or from
     * saveLoginTokenAndAccessTokenExpiryDate.
     */
    public void getSSOUserInfo(DORBEFENRetrofitCallback callback) {
        AccountCmsApiService service =
                AccountCmsApiWrapper.getRetrofitInstance().create(AccountCmsApiService.class);
        Call<ResponseBody> call = service.getUserInfo("Bearer " + mAccessToken);
        call.enqueue(callback);
    }

    /**
     * Has a side effect: an unverified email clears all tokens and the record and notifies
     * observers before this returns false.
     */
    public Boolean isEmailActivated(final DORBEFENFairAccountInfo accountInfo) {
        boolean isEmailActivated = accountInfo.getDorbefenSsoUser().getBasicProfile().isIsEmailIdVerified();
        if (!isEmailActivated) {
            removeTokenInfoAndClearAccountInfo();
            return false;
        }
        return true;
    }

    /**
     * Only HTTP 201 with a readable body leads to saving the tokens, and only a committed save
     * goes on to retrievePrivilege; a null or unreadable body stops silently. A status from 500 to
     * 599 hands the retry to the background legacy-token loop, and other statuses are dropped.
     */
    public void generateLegacyTokenThenRetrievePrivilege() {
        generateLegacyToken(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int status = response.code();
                if (status == HTTP_CREATED) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        return;
                    }
                    String responseString = null;
                    try {
                        responseString = responseBody.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    LegacyToken legacyToken = new Gson().fromJson(responseString, LegacyToken.class);
                    if (try3TimesSaveLegacyTokenAndExpiryDate(legacyToken)) {
                        retrievePrivilegeAfterGenerateLegacyToken();
                    }
                } else if (status >= HTTP_INTERNAL_ERROR && status < 600) {

                    AccountApiBackgroundTimerManager.getInstance(mApplicationContext)
                            .startGetLegacyTokenLoop();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d(TAG, "generate legacy token Failed.");
                // if disconnect network, need retry generate legacy token
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                    Log.d(TAG, "generate legacy token timeout");
                    AccountApiBackgroundTimerManager.getInstance(mApplicationContext)
                            .startGetLegacyTokenLoop();
                }
            }
        });
    }

    /**
     * Does nothing if the user is no longer logged in when the reply arrives. Otherwise the
     * privilege data is merged into the record, the enquiry form saved, the record persisted and
     * observers notified. After that the message table is emptied and the analytics user ID set.
     */
    public void retrievePrivilegeAfterGenerateLegacyToken() {
        retrievePrivilege(new DORBEFENFairUserAccountHelper.RetrievePrivilegeListener() {
            @Override
            public void onRequestSuccess(String message, JSONObject responseBody) {

                Log.d(TAG, "retrievePrivilege onRequestSuccess: " + responseBody);

                if (!DORBEFENFairUserAccountHelper.this.isLogin())
                    return;
                mAccountInfo.updatePrivilege(responseBody);
                mAccountInfo.saveEnquiryForm(mApplicationContext);
                updateAccountInfo(mAccountInfo);

                DORBEFENFairMessageDatabaseHelper databaseHelper = DORBEFENFairMessageDatabaseHelper.getHelper(mApplicationContext);
                databaseHelper.clearTable();
                DORBEFENFairAnalyticsUtils.initGAUserId(mAccountInfo);

            }

            @Override
            public void onRequestFail(String message) {
                Log.d(TAG, "retrievePrivilege onRequestFail: " + message);
            }
        });
    }

    /**
     * On HTTP 200 the reply's first-level IDs are saved and the shared post-account state is
     * marked successful before the null check on the record, so that flag is set even when no
     * record is loaded.
     */
    public void postAccountInfo() {
        DORBEFENFairMyPreferenceRepository myPreferenceRepository =
                DORBEFENFairMyPreferenceRepository.getRepository(mApplicationContext);
        myPreferenceRepository.getUserPreferences(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "onResponse: ");
                int status = response.code();
                if (status == HTTP_OK) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        return;
                    }
                    String responseString = null;
                    try {
                        responseString = responseBody.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    MyUserPreference myUserPreference =
                            DORBEFENFairMyPreferenceRepository.getMyUserPreference(responseString);
                    List<Integer> firstLevelIds =
                            Arrays.asList(myUserPreference.getFirstLevelItemIds());
                    myPreferenceRepository.saveFirstLevelSelectedIds(firstLevelIds);

                    ObservablePostAccountInfoRepository repository =
                            ObservablePostAccountInfoRepository.getInstance();
                    repository.setSuccessful(true);

                    if (mAccountInfo == null) {
                        return;
                    }
                    // Preference fields are copied into the record before updateAccountInfo, so
                    // the persisted JSON and the observers include them. Then the login ID is
                    // saved, related books are downloaded and notifications are marked logged in.
                    mAccountInfo.setPostAccountInfoSuccessful(true);
                    mAccountInfo.setPhoto(myUserPreference.getPhoto());
                    mAccountInfo.setWhatsappCommunication(myUserPreference.getWhatsAppCommunicate());
                    mAccountInfo.seteBusinessCardStarted(myUserPreference.getBusinessCardStarted());
                    mAccountInfo.setProfileComplete(myUserPreference.getProfileComplete());
                    mAccountInfo.setLegacySsoUid(myUserPreference.getLegacySsoUid());
                    mAccountInfo.createQRCode(mApplicationContext);

                    // accountInfo is checked for null above
                    updateAccountInfo(mAccountInfo);
                    saveLoginAccount(mAccountInfo.getLoginId());
                    myPreferenceRepository.downloadPreferenceRelatedBooks();

                    DORBEFENFairNotificationAccessHelper.getHelper(mApplicationContext).setLoginStatus(true);
                    Log.d(TAG, "post account info success");
                } else if (status >= HTTP_INTERNAL_ERROR && status < 600) {
                    AccountApiBackgroundTimerManager.getInstance(mApplicationContext)
                            .startPostAccountLoop();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "post account info onFailure: ");
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                    Log.d(TAG, "post account info timeout ");
                    AccountApiBackgroundTimerManager.getInstance(mApplicationContext)
                            .startPostAccountLoop();
                }
            }
        });
    }

    /**
     * Exchanges the static access token for legacy tokens. The body is device{id, language} plus
     * credentials{access_token}, and the reply goes to the caller's callback.
     */
    public void generateLegacyToken(Callback<ResponseBody> retrofitCallback) {

        Map<String, Object> paramMap = new HashMap<>();

        // params device
        Map<String, Object> deviceParam = new HashMap<>();
        deviceParam.put("id", ContentStore.getMD5DeviceID());
        deviceParam.put("language", Language.getInstance().getLanguageString());

        // params credentials
        String accessToken = DORBEFENFairUserAccountHelper.getAccessToken();
        Map<String, String> credentialsParam = new HashMap<>();
        credentialsParam.put("access_token", accessToken);

        paramMap.put("device", deviceParam);
        paramMap.put("credentials", credentialsParam);
        String paramJsonString = new Gson().toJson(paramMap);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, paramJsonString);

        AccountCmsApiService service = AccountCmsApiWrapper.getRetrofitInstance().create(AccountCmsApiService.class);
        Call<ResponseBody> call = service.postGenerateLegacyToken(requestBody);

        call.enqueue(retrofitCallback);
    }

    /**
     * Tries the synchronous commit up to three times, and || stops at the first success. The
     * static SAT, AAT and SLS tokens are updated only after a commit succeeds, so memory never
     * holds tokens that failed to persist. After three failures it returns false and leaves the
     * statics unchanged.
     */
    public boolean try3TimesSaveLegacyTokenAndExpiryDate(LegacyToken legacyToken) {
        if (saveLegacyTokenAndExpiryDateBySharedPreferences(legacyToken) ||
                saveLegacyTokenAndExpiryDateBySharedPreferences(legacyToken) ||
                saveLegacyTokenAndExpiryDateBySharedPreferences(legacyToken)) {
            mSATToken = legacyToken.getSatToken().getValue();
            mAATToken = legacyToken.getAatToken().getValue();
            mSLSToken = legacyToken.getSlsToken().getValue();
            return true;
        }
        return false;
    }

    /**
     * The three tokens are always written, but an expiry date only when it is non-empty, so an
     * empty expiry keeps the previously saved one. commit, unlike apply, reports whether the write
     * reached disk.
     */
    private boolean saveLegacyTokenAndExpiryDateBySharedPreferences(LegacyToken legacyToken) {
        String satToken = legacyToken.getSatToken().getValue();
        String aatToken = legacyToken.getAatToken().getValue();
        String slsToken = legacyToken.getSlsToken().getValue();

        SharedPreferences.Editor editor = mAccountPrefs.edit();
        editor.putString(KEY_SAT_TOKEN, satToken);
        editor.putString(KEY_AAT_TOKEN, aatToken);
        editor.putString(KEY_SLS_TOKEN, slsToken);

        if (!TextUtils.isEmpty(legacyToken.getSatToken().getExpiryDate())) {
            editor.putString(KEY_SAT_TOKEN_EXPIRY_DATE, legacyToken.getSatToken().getExpiryDate());
        }
        if (!TextUtils.isEmpty(legacyToken.getAatToken().getExpiryDate())) {
            editor.putString(KEY_AAT_TOKEN_EXPIRY_DATE, legacyToken.getAatToken().getExpiryDate());
        }
        return editor.commit();
    }

    /**
     * Stores the access and refresh tokens in both the statics and the preferences. The expiry
     * becomes current epoch seconds plus expires_in: a login at 1000 s with expires_in 3600 stores
     * 4600.
     */
    public void saveLoginTokenAndAccessTokenExpiryDate(String jsonString) {

        AccountTokenInfo accountTokenInfo = new Gson().fromJson(jsonString, AccountTokenInfo.class);

        SharedPreferences.Editor editor = mAccountPrefs.edit();

        mAccessToken = accountTokenInfo.getAccessToken();
        editor.putString(KEY_ACCESS_TOKEN, mAccessToken);

        mRefreshToken = accountTokenInfo.getRefreshToken();
        editor.putString(KEY_REFRESH_TOKEN, mRefreshToken);

        editor.putLong(KEY_EXPIRES_TIME_SECONDS, new Date().getTime() / 1000 + accountTokenInfo.getExpiresIn());
        editor.apply();
    }

    /**
     * True when a legacy SAT token is saved but no access token is.
     */
    public Boolean upgradeFromOldVersion() {
        return !TextUtils.isEmpty(mSATToken) && TextUtils.isEmpty(mAccessToken);
    }

    /**
     * Both sides are epoch seconds wrapped in Date, so after compares seconds with seconds. With
     * 4600 stored, a check at 4600 s reports not expired and one at 4601 s reports expired; a
     * stored 0 counts as expired at once.
     */
    public boolean accessTokenIsExpires() {
        if ((getAccessTokenExpiresDate() == 0)) {
            return true;
        }

        Date nowDate = new Date(new Date().getTime() / 1000);
        Date expiresDate = new Date(getAccessTokenExpiresDate());
        return nowDate.after(expiresDate);
    }

    /**
     * A missing saved expiry counts as expired. The string is parsed as yyyyMMddHHmmss in the
     * device's default time zone, and a string that fails to parse is reported as not expired.
     */
    public boolean satTokenIsExpiry() {
        if (TextUtils.isEmpty(getSatTokenExpiryDate())) {
            return true;
        }
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date nowDate = new Date();
        try {
            Date expiryDate = dateFormat.parse(getSatTokenExpiryDate());
            return nowDate.after(expiryDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies the same rules as satTokenIsExpiry to the AAT expiry string.
     */
    public boolean aatTokenIsExpiry() {
        if (TextUtils.isEmpty(getAatTokenExpiryDate())) {
            return true;
        }
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date nowDate = new Date();
        try {
            Date expiryDate = dateFormat.parse(getAatTokenExpiryDate());
            return nowDate.after(expiryDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Marks the user verified, sending userId as a "Token " authorisation. The outcome is only
     * logged, and success means HTTP 204.
     */
    public void verifyUser(String userId) {

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("is_verified", true);
        paramMap.put("welcome_email_language", Language.getInstance().getLanguageString());
        String paramString = new GsonBuilder().create().toJson(paramMap);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, paramString);

        AccountCmsApiService accountCmsApiService = AccountCmsApiWrapper.getRetrofitInstance().create(AccountCmsApiService.class);
        Call<ResponseBody> call = accountCmsApiService.putVerifyUser("Token " + userId, requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode = response.code();
                if (statusCode == HTTP_NO_CONTENT) {
                    Log.d(TAG, "onResponse: verify user success");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure: put verify user failed.");
            }
        });
    }

    /**
     * Receives the login state whenever the record is stored or cleared, and whenever
     * notifyObserver is called for it.
     */
    public interface AccountStateObserver {
        void updateLoginState(boolean status, DORBEFENFairAccountInfo accountInfo);
    }

    public interface GenerateLegacyTokenAndSaveLocalListener {
        void getAndSaveSuccess(boolean success);
    }

    /**
     * Single result callback. Depending on the caller, message is a user-facing string, an HTTP
     * status message or empty.
     */
    public interface RequestListener {
        void onRequestFinish(boolean success, String message);
    }

    /**
     * onRequestSuccess receives the parsed responseBody object. onRequestFail receives the request
     * message, a parse error or "Not login".
     */
    public interface RetrievePrivilegeListener {
        void onRequestSuccess(String message, JSONObject responseBody);

        void onRequestFail(String message);
    }

    /**
     * Turns the logout reply into exactly one onFinish call. A response_code of "0" means success;
     * note the snake-case key, unlike the responseCode read by retrievePrivilege. Any other code
     * passes the reply's message, and invalid JSON or a transport failure passes the error text.
     */
    private abstract static class LogoutRequestCallBack extends DORBEFENFairHttpRequestHelper.HttpRequestCallBack {

        @Override
        public void onSuccess(String resultString, String requestMessage) {
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                String responseCode = jsonObject.optString("response_code");

                if (responseCode.equalsIgnoreCase("0")) {
                    onFinish(true, "success");
                } else {
                    onFinish(false, jsonObject.optString("message"));
                }
            } catch (JSONException e) {
                onFinish(false, e.getMessage());
            }
        }

        @Override
        public void onFailure(String errorMessage) {
            onFinish(false, errorMessage);
        }

        abstract void onFinish(boolean success, String message);
    }
}
