/*
 * Manages the app's e-badges. It keeps fair badge settings and visitor-type rules in
 * SharedPreferences, and it works out a badge's type and settings from fixed character positions
 * in its registration code. It also sends Retrofit requests to verify, redeem, refresh, unlock,
 * photograph and log badges. Settings come in through refreshBadgeConfigFromApi, which fetches
 * them, saves them under year+project keys and then patches stored badges through
 * updateEBadgeWithConfig. Every settings lookup parses that saved map again from preferences.
 * Callers get the shared instance through getInstance, and requests report back through the
 * listener interfaces here or through callbacks the caller passes in.
 */
package com.dorbefen.hktdcfair.utils.ebadge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.feature.account.api.AccountCmsApiService;
import com.dorbefen.hktdcfair.feature.account.api.AccountCmsApiWrapper;
import com.dorbefen.hktdcfair.feature.mybadge.EbadgeType;
import com.dorbefen.hktdcfair.feature.mybadge.api.AttendanceBadgeApiWrapper;
import com.dorbefen.hktdcfair.feature.mybadge.api.MyBadgeApiService;
import com.dorbefen.hktdcfair.feature.mybadge.api.MyBadgeApiWrapper;
import com.dorbefen.hktdcfair.feature.mybadge.api.MyBadgeCMSApiService;
import com.dorbefen.hktdcfair.feature.mybadge.api.MyBadgeCMSApiWrapper;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.BadgeJson;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeRepository;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENIbmRetrofitCallback;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentNetwork;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;
import com.lanritro.physicsutil.MyFirebaseUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * There is one instance for the whole app, created on first use by getInstance; the redeem fields
 * below are shared by every caller that holds it.
 */
public class DORBEFENEbadgeHelper {
    private static final String TAG = "DORBEFENEbadgeHelper";
    /**
     * Preference key for the JSON map of badge settings keyed by year followed by project number,
     * written by saveEBadgeConfigList and read by getAllBadgeConfigMap.
     */
    public static final String KEY_EBADGE_CONFIG_LIST = "KEY_EBADGE_CONFIG_LIST";
    /**
     * This is a separate preferences file named "badge_config_preferences"; the visitor-type rules
     * are kept in the default shared preferences instead.
     */
    private SharedPreferences badgeConfigPrefs;
    /**
     * Key for the raw visitor-type rule JSON in the default shared preferences, written when
     * updateEBadgeTypeConfigList succeeds.
     */
    public static final String VISITOR_TYPE_CONFIG = "VISITOR_TYPE_CONFIG";
    public static final String VERIFY_EBADGE_FAIL = "verify_ebadge_fail";

    /**
     * Holds the application context rather than an Activity, because the singleton outlives any
     * single screen.
     */
    private Context applicationContext;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile DORBEFENEbadgeHelper instance;

    //e-badge 是否需要兌換的內容
    private boolean needRedeemBadge = false;
    /**
     * These redeem fields live in memory only, behind plain getters and setters; they are not
     * saved and start again at false and "" in a new process.
     */
    private boolean nativeRegistrationHasRedeemBadge = false;
    private String nativeRegistrationCode = "";
    /**
     * Sent as the "uploadedBy" form part with every photo upload in uploadBadgePhoto.
     */
    private static final String EBADGE_PHOTO_UPLOADED_BY_DEFAULT_VALUE = "MA";

    private DORBEFENEbadgeHelper(Context applicationContext) {
        this.applicationContext = applicationContext.getApplicationContext();
        // Settings are read and written through this file with commit, so saveEBadgeConfigList can
        // report whether the write succeeded.
        this.badgeConfigPrefs = applicationContext.getApplicationContext().getSharedPreferences("badge_config_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: only the first call builds the instance, and the context passed to
     * any later call is ignored.
     */
    public static DORBEFENEbadgeHelper getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (DORBEFENEbadgeHelper.class) {
                if (instance == null) {
                    instance = new DORBEFENEbadgeHelper(applicationContext.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Stores the response text exactly as received; apply writes to disk in the background, and
     * the in-memory value is visible at once to getVisitorTypeConfigList.
     */
    public void saveVisitorTypeConfig(String json) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        SharedPreferences.Editor editor = defaultSharedPreferences
                .edit();
        editor.putString(VISITOR_TYPE_CONFIG, json);
        editor.apply();
    }

    /**
     * Parses the stored rules each time it is called, so a new save takes effect on the next call.
     */
    public List<EbadgeType> getVisitorTypeConfigList() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        String jsonString = defaultSharedPreferences.getString(VISITOR_TYPE_CONFIG, "");
        Type type = new TypeToken<List<EbadgeType>>(){}.getType();
        // When nothing has been saved the stored value is "", which Gson parses to null; the
        // fallback below then turns that into an empty list.
        List<EbadgeType> list = new Gson().fromJson(jsonString, type);

        return list != null ? list : new ArrayList<>();
    }

    // Characters 8-10 of the registration code hold the source type, 10-12 the visitor type
    public String parseTypeConfigResponse(String registrationResponse) {
        // An empty rule list (no rules fetched yet) skips the loop and gives the "BUYER" default.
        List<EbadgeType> typeConfigList = getVisitorTypeConfigList();
        // The code must be at least 12 characters long, or substring throws. For example,
        // characters at indexes 8-9 and 10-11 of "XXXXXXXXAABB..." give source "AA" and visitor
        // "BB".
        String sourceType = registrationResponse.substring(8, 10);
        String visitorType = registrationResponse.substring(10, 12);
        // The first rule whose lists contain both parts wins, so the order of the saved rules
        // settles any overlap between them.
        for (EbadgeType type : typeConfigList) {
            List<String> sourceTypes = type.getSourceTypes();
            List<String> visitorTypes = type.getVisitorTypes();
            if(sourceTypes.contains(sourceType) && visitorTypes.contains(visitorType)){
                return type.getEbadgeType();
            }
        }
        // The fallback when no rule matches both parts, including when no rules are cached at all.
        return "BUYER";
    }

    /**
     * True only for the EXHIBITOR and STORAGE types, which ask for a booth number when redeeming.
     */
    public boolean isNeedBoothNumber(String registrationResponse) {
        String typeConfig = parseTypeConfigResponse(registrationResponse);
        return "EXHIBITOR".equals(typeConfig) || "STORAGE".equals(typeConfig);
    }

    /**
     * VIP and ORGANIZER always ask for a last name. EXHIBITOR and STORAGE ask for one only when
     * their fair settings turn on photo e-badges, and every other type never does.
     */
    public boolean isNeedLastName(String registrationResponse) {
        String typeConfig = parseTypeConfigResponse(registrationResponse);
        if ("VIP".equals(typeConfig) ||
                "ORGANIZER".equals(typeConfig)) {
            return true;
        } else if ("EXHIBITOR".equals(typeConfig) || "STORAGE".equals(typeConfig)) {
            // This lookup needs the code to be at least 15 characters long and the fair settings
            // to be cached already.
            DORBEFENEbadgeConfigData badgeConfig = getBadgeConfigByRegistrationCode(registrationResponse);
            // If no settings are cached for this code's year and project, the answer is the same
            // as when photo e-badges are off.
            if (badgeConfig == null ||
                    !badgeConfig.isEnablePhotoEBadge()) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean getNeedRedeemBadge() {
        return needRedeemBadge;
    }

    public void setNeedRedeemBadge(boolean needRedeemBadge) {
        this.needRedeemBadge = needRedeemBadge;
    }

    public boolean isNativeRegistrationHasRedeemBadge() {
        return nativeRegistrationHasRedeemBadge;
    }

    public void setNativeRegistrationHasRedeemBadge(boolean nativeRegistrationHasRedeemBadge) {
        this.nativeRegistrationHasRedeemBadge = nativeRegistrationHasRedeemBadge;
    }

    public String getNativeRegistrationCode() {
        return nativeRegistrationCode;
    }

    public void setNativeRegistrationCode(String nativeRegistrationCode) {
        this.nativeRegistrationCode = nativeRegistrationCode;
    }

    /**
     * Outcomes of verifyBadgeByRegistrationCode: accepted, rejected by the server's response code,
     * or the server could not be reached or understood.
     */
    public interface RegistrationVerifyBadgeListener {
        void verifyBadgeSuccess();

        void verifyBadgeFailNotForType();

        void serverNotAvailable();
    }

    /**
     * Outcomes of redeemBadgeByRegistrationCode. downloadFailure gets the server's "errorCode"
     * text and the HTTP status.
     */
    public interface RegistrationDownloadBadgeListener {
        void downloadSuccess(BadgeJson badgeJson);

        void downloadFailure(String errorMessage, int code);

        void serverNotAvailable();
    }



    /**
     * Sends a verify request built from the code's cached fair settings. Only HTTP 200 with
     * response_code "0" counts as success; another response_code means rejected, and anything else
     * goes to serverNotAvailable.
     */
    public void verifyBadgeByRegistrationCode(String code, RegistrationVerifyBadgeListener listener) {
        Callback<ResponseBody> callBack = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // This local code is the HTTP status, which hides the registration code
                    // parameter inside this callback.
                    int code = response.code();
                    if (code == 200) {
                        // An empty or missing body makes the JSONObject constructor throw, so that
                        // case goes to serverNotAvailable in the catch below.
                        String responseBody = response.body() != null ? response.body().string() : "";
                        JSONObject resultObj = new JSONObject(responseBody);
                        String resultCode = resultObj.optString("response_code");
                        // optString gives "" when the key is missing, which is not "0", so a reply
                        // without response_code is reported as rejected.
                        if (!resultCode.equalsIgnoreCase("0")) {
                            listener.verifyBadgeFailNotForType();
                        } else {
                            listener.verifyBadgeSuccess();
                        }
                    } else {
                        String errorBodyStr = "";
                        if (response.errorBody() != null) {
                            errorBodyStr = response.errorBody().string();
                        }
                        // Any status other than 200 is reported the same way; the error body is
                        // read but does not change the outcome.
                        listener.serverNotAvailable();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    listener.serverNotAvailable();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.serverNotAvailable();
            }
        };
        // The fair code and fiscal year come from the cached settings for this code's year and
        // project, so the settings must have been fetched beforehand.
        DORBEFENEbadgeConfigData configData = getBadgeConfigByRegistrationCode(code);
        RequestBody formBody = new FormBody.Builder()
                .add("badgeID", code)
                .add("fairCode", configData.getFairCode())
                .add("fiscalYear", configData.getFiscalYear())
                .build();
        AccountCmsApiWrapper.getRetrofitInstance().create(MyBadgeCMSApiService.class).verifyBadge(formBody).enqueue(callBack);
    }

    /**
     * Builds the same verify request but leaves reading the response to the caller's callback.
     */
    public void verifyBadgeByRegistrationCode(String code, DORBEFENIbmRetrofitCallback<ResponseBody> cb){
        DORBEFENEbadgeConfigData configData = getBadgeConfigByRegistrationCode(code);
        RequestBody formBody = new FormBody.Builder()
                .add("badgeID", code)
                .add("fairCode", configData.getFairCode())
                .add("fiscalYear", configData.getFiscalYear())
                .build();
        AccountCmsApiWrapper.getRetrofitInstance().create(MyBadgeCMSApiService.class).verifyBadge(formBody).enqueue(cb);
    }

    /**
     * Redeems one paper-badge registration code for the current account and turns the reply into a
     * BadgeJson or a failure reported to the listener.
     */
    public void redeemBadgeByRegistrationCode(final String code, final RegistrationDownloadBadgeListener listener) {
        Callback<ResponseBody> callBack = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    int code = response.code();
                    // A 200 reply with no body falls through to the error branch below.
                    if (code == 200 && response.body() != null) {
                        String responseBodyString = response.body().string();
                        Type type = new TypeToken<BadgeJson>() {
                        }.getType();
                        // Gson gives null for an empty body, which is reported as
                        // serverNotAvailable rather than as success.
                        BadgeJson badgeJson = new Gson().fromJson(responseBodyString, type);
                        if (badgeJson == null) {
                            listener.serverNotAvailable();
                        } else {
                            listener.downloadSuccess(badgeJson);
                        }
                    } else {
                        String errorBodyString = "";
                        if (response.errorBody() != null) {
                            errorBodyString = response.errorBody().string();
                        }
                        // An empty or non-JSON error body makes this constructor throw, so such
                        // failures become serverNotAvailable instead of downloadFailure.
                        JSONObject errorObj = new JSONObject(errorBodyString);
                        // If the error JSON has no "errorCode", optString passes "" to the
                        // listener together with the status.
                        String errorMessage = errorObj.optString("errorCode");
                        listener.downloadFailure(errorMessage, code);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    listener.serverNotAvailable();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.serverNotAvailable();
            }
        };
        // The signed-in account supplies the SSO uid and email sent below, so this expects an
        // account to be present.
        DORBEFENFairAccountInfo info = DORBEFENFairUserAccountHelper.getInstance(applicationContext).getAccountInfo();
        Map<String, String> params = new HashMap<>();
        params.put("registrationCode", code);
        // Every redeem, unlock and bulk-redeem request here names "mpapp" as the operator.
        params.put("operator", "mpapp");
        params.put("operatorInputName", info.getSsoUid());
        params.put("deviceId", MyFirebaseUtils.getDeviceUUID(applicationContext));
        params.put("ssoEmail", info.getEmail());
        String json = new Gson().toJson(params);

        // The parameters go as a JSON object body; the API key is passed to the service method as
        // a separate argument.
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, json);

        MyBadgeApiWrapper.newInstance().getService().redeemBadgeByRegistrationCode(ContentStore.DORBEFEN_GET_BADGE_API_KEY, requestBody).enqueue(callBack);
    }

    /**
     * Builds the same redeem payload as redeemBadgeByRegistrationCode but hands the raw response
     * to the caller.
     */
    public void redeemByRegistrationCode(final String code, Callback<ResponseBody> cb) {
        DORBEFENFairAccountInfo info = DORBEFENFairUserAccountHelper.getInstance(applicationContext).getAccountInfo();
        Map<String, String> params = new HashMap<>();
        params.put("registrationCode", code);
        params.put("operator", "mpapp");
        params.put("operatorInputName", info.getSsoUid());
        params.put("deviceId", MyFirebaseUtils.getDeviceUUID(applicationContext));
        params.put("ssoEmail", info.getEmail());
        String json = new Gson().toJson(params);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, json);
        MyBadgeApiWrapper.newInstance().getService().redeemBadgeByRegistrationCode(ContentStore.DORBEFEN_GET_BADGE_API_KEY, requestBody).enqueue(cb);
    }

    /**
     * Same as the plain redeem, with boothNumber and lastName added; isNeedBoothNumber and
     * isNeedLastName tell the caller when these are required.
     */
    public void redeemByRegistrationCode(final String code, String boothNumber, String lastName, Callback<ResponseBody> cb) {
        DORBEFENFairAccountInfo info = DORBEFENFairUserAccountHelper.getInstance(applicationContext).getAccountInfo();
        Map<String, String> params = new HashMap<>();
        params.put("registrationCode", code);
        params.put("operator", "mpapp");
        params.put("operatorInputName", info.getSsoUid());
        params.put("deviceId", MyFirebaseUtils.getDeviceUUID(applicationContext));
        params.put("ssoEmail", info.getEmail());
        params.put("boothNumber", boothNumber);
        params.put("lastName", lastName);
        String json = new Gson().toJson(params);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, json);
        MyBadgeApiWrapper.newInstance().getService().redeemBadgeByRegistrationCode(ContentStore.DORBEFEN_GET_BADGE_API_KEY, requestBody).enqueue(cb);
    }

    /**
     * Redeems by email instead of by code: it sends one projectCode/year target for each settings
     * entry given, so an empty list sends an empty target array.
     */
    public void redeemEbadgeWithEmail(List<DORBEFENEbadgeConfigData> configList, DORBEFENFairAccountInfo accountInfo, DORBEFENRetrofitCallback cb) {
        List<Map<String, String>> targets = new ArrayList<>();
        for (DORBEFENEbadgeConfigData ebadgeConfig : configList) {
            Map<String, String> targetMap = new HashMap<>();
            targetMap.put("projectCode", ebadgeConfig.getProjectNumber());
            targetMap.put("year", ebadgeConfig.getYear());
            targets.add(targetMap);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("email", accountInfo.getEmail());
        params.put("target", targets);
        params.put("operator", "mpapp");
        params.put("operatorInputName", accountInfo.getSsoUid());
        params.put("deviceId", MyFirebaseUtils.getDeviceUUID(applicationContext));

        String json = new Gson().toJson(params);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, json);
        MyBadgeApiWrapper.newInstance().getService().redeemBadgeByEmail(ContentStore.DORBEFEN_GET_BADGE_API_KEY, requestBody).enqueue(cb);
    }

    /**
     * Joins the codes with commas into a single "registrationCode" query parameter; for example,
     * ["A","B"] gives "A,B" before the Uri builder encodes it.
     */
    public void refreshEbadgeWithRegistrationCodeList(List<String> registrationCodeList, DORBEFENRetrofitCallback cb) {
        MyBadgeApiService service = MyBadgeApiWrapper.newInstance().getService();
        String registrationCodeString = Utils.stringJoin(",", registrationCodeList);

        Uri.Builder builder = Uri.parse(ContentStore.URL_REFRESH_EBADGE).buildUpon();
        builder.appendQueryParameter("registrationCode", registrationCodeString);
        service.refreshBadge(builder.build().toString(), ContentStore.DORBEFEN_GET_BADGE_API_KEY).enqueue(cb);
    }

    /**
     * Keeps settings that are enabled and, according to DORBEFENBadgeUtils.isBadgeFairDuration,
     * within their fair period.
     */
    public List<DORBEFENEbadgeConfigData> getAllEnableBadgeConfigList() {
        List<DORBEFENEbadgeConfigData> ebadgeConfigList = new ArrayList<>();
        Map<String, DORBEFENEbadgeConfigData> configMap = getAllBadgeConfigMap();
        for (Map.Entry<String, DORBEFENEbadgeConfigData> entry : configMap.entrySet()) {
            DORBEFENEbadgeConfigData ebadgeConfigData = entry.getValue();
            if (ebadgeConfigData.isEnableEBadge() &&
                    DORBEFENBadgeUtils.isBadgeFairDuration(ebadgeConfigData)) {
                ebadgeConfigList.add(ebadgeConfigData);
            }
        }
        return ebadgeConfigList;
    }

    /**
     * The key is year followed by project number, e.g. "20NN" + "123" gives "20NN123". That is the
     * same key getBadgeConfigByYearAndProjectNumber builds and that updateEBadgeWithConfig
     * compares with each badge's getYearProjectCodeString.
     */
    public HashMap<String, DORBEFENEbadgeConfigData> getBadgeConfigMap(List<DORBEFENEbadgeConfigData> ebadgeConfigList) {
        HashMap<String, DORBEFENEbadgeConfigData> badgeConfigMap = new HashMap<>();
        for (DORBEFENEbadgeConfigData ebadgeConfigData : ebadgeConfigList) {
            String year = ebadgeConfigData.getYear();
            String projectNumber = ebadgeConfigData.getProjectNumber();
            String key = year + projectNumber;
            // If two entries share a key, the first one in the list is kept and later ones are
            // dropped.
            if (!badgeConfigMap.containsKey(key)) {
                badgeConfigMap.put(key, ebadgeConfigData);
            }
        }
        return badgeConfigMap;
    }

    /**
     * Tries up to three times; the || stops at the first commit that succeeds, and the result is
     * false only when all three fail.
     */
    public boolean saveEBadgeConfigListWithRetry(List<DORBEFENEbadgeConfigData> ebadgeConfigList) {
        return (saveEBadgeConfigList(ebadgeConfigList) ||
                saveEBadgeConfigList(ebadgeConfigList) ||
                saveEBadgeConfigList(ebadgeConfigList));
    }

    /**
     * Replaces the whole stored map with one built from this list; nothing is merged with earlier
     * settings. commit writes synchronously and returns whether it succeeded.
     */
    public boolean saveEBadgeConfigList(List<DORBEFENEbadgeConfigData> ebadgeConfigList) {
        HashMap<String, DORBEFENEbadgeConfigData> badgeConfigMap = getBadgeConfigMap(ebadgeConfigList);
        String json = new Gson().toJson(badgeConfigMap);
        SharedPreferences.Editor editor = badgeConfigPrefs.edit();
        editor.putString(KEY_EBADGE_CONFIG_LIST, json);
        return editor.commit();
    }

    /**
     * Updates every stored badge whose year+project key appears in the new settings; badges with
     * no matching settings stay as they are.
     */
    public void updateEBadgeWithConfig(List<DORBEFENEbadgeConfigData> newBadgeConfigList) {
        Log.d(TAG, "updateEBadgeWithConfig start");
        DORBEFENFairMyBadgeRepository badgeRepository = DORBEFENFairMyBadgeRepository.getInstance(applicationContext);
        List<DORBEFENRoomMyBadge> badgeList = badgeRepository.getAllData();
        HashMap<String, DORBEFENEbadgeConfigData> badgeConfigMap = getBadgeConfigMap(newBadgeConfigList);
        for (DORBEFENRoomMyBadge badge : badgeList) {
            Log.d(TAG, "updateEBadgeWithConfig DORBEFENRoomMyBadge: " + badge.getRegistrationCode());
            Log.d(TAG, "updateEBadgeWithConfig for loop: " + badge.getRegistrationCode() + "\n" +
                    "ValidPeriodStartDate: " + badge.getValidPeriodStartDate() + "\n" +
                    "ValidPeriodEndDate: " + badge.getValidPeriodEndDate() + "\n" +
                    "GreenTickStartDate: " + badge.getGreenTickStartDate() + "\n" +
                    "GreenTickEndDate: " + badge.getGreenTickEndDate());
            String yearProjectCodeString = badge.getYearProjectCodeString();
            Log.d(TAG, "updateEBadgeWithConfig key: " + yearProjectCodeString);
            if (badgeConfigMap.containsKey(yearProjectCodeString)) {
                DORBEFENEbadgeConfigData configData = badgeConfigMap.get(yearProjectCodeString);
                Log.d(TAG, "updateEBadgeWithConfig FairNameList: " + badge.getFairNameList());
                boolean needUpdateFairNameList = false;
                // A stored fair-name list whose text contains "nameValuePairs" is replaced with
                // the list from the settings.
                if (badge.getFairNameList().contains("nameValuePairs")) {
                    Log.d(TAG, "updateEBadgeWithConfig needUpdateFairNameList");
                    badge.setFairNameList(configData.getFairNameList());
                    needUpdateFairNameList = true;
                }
                boolean needUpdateDate = false;
                // The badge decides through needUpdateDate whether its stored dates differ from
                // the settings; if they do, the fair dates and the validity and green-tick windows
                // are all rewritten.
                if (badge.needUpdateDate(configData)){
                    needUpdateDate = true;
                    Log.d(TAG, "updateEBadgeWithConfig needUpdateDate");
                    badge.setFairStartDate(configData.getFairStartDate());
                    badge.setFairEndDate(configData.getFairEndDate());

                    // Exhibitor and storage badges take the exhibitor-specific windows; every
                    // other type takes the general ones.
                    if (badge.isExhibitorOrStorage()) {
                        badge.setValidPeriodStartDate(configData.getExhibitorValidPeriodStartDate());
                        badge.setValidPeriodEndDate(configData.getExhibitorValidPeriodEndDate());
                        badge.setGreenTickStartDate(configData.getExhibitorGreenTickStartDate());
                        badge.setGreenTickEndDate(configData.getExhibitorGreenTickEndDate());
                    } else {
                        badge.setValidPeriodStartDate(configData.getValidPeriodStartDate());
                        badge.setValidPeriodEndDate(configData.getValidPeriodEndDate());
                        badge.setGreenTickStartDate(configData.getGreenTickStartDate());
                        badge.setGreenTickEndDate(configData.getGreenTickEndDate());
                    }
                }
                // Writes to the repository only when something changed, so badges that are already
                // current cause no database update.
                if (needUpdateFairNameList || needUpdateDate) {
                    Log.d(TAG, "updateEBadgeWithConfig after update: " + badge.getRegistrationCode() + "\n" +
                            "ValidPeriodStartDate: " + badge.getValidPeriodStartDate() + "\n" +
                            "ValidPeriodEndDate: " + badge.getValidPeriodEndDate() + "\n" +
                            "GreenTickStartDate: " + badge.getGreenTickStartDate() + "\n" +
                            "GreenTickEndDate: " + badge.getGreenTickEndDate());
                    badgeRepository.updateMyBadgeData(badge);
                    Log.d(TAG, "updateEBadgeWithConfig updated");
                }
            } else {
                Log.d(TAG, "updateEBadgeWithConfig not containsKey");
            }
        }
    }

    /**
     * Fetches the visitor-type rules, saves them, and then fills in the visitor type for stored
     * badges that have none yet.
     */
    public void updateEBadgeTypeConfigList() {
        Log.d(TAG, "updateEBadgeTypeConfigList start");

        DORBEFENRetrofitCallback configListenerCallback = new DORBEFENRetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(String body, String url) throws IOException, XmlPullParserException, JSONException {
                Log.d(TAG, "updateEBadgeTypeConfigList onSuccess: " + body);
                // Must come before the loop, because parseTypeConfigResponse reads the rules from
                // preferences instead of from this body.
                saveVisitorTypeConfig(body);
                DORBEFENFairMyBadgeRepository badgeRepository = DORBEFENFairMyBadgeRepository.getInstance(applicationContext);
                List<DORBEFENRoomMyBadge> badgeList = badgeRepository.getAllData();
                Map<String, DORBEFENEbadgeConfigData> allBadgeConfigMap = getAllBadgeConfigMap();
                for (DORBEFENRoomMyBadge badge : badgeList) {
                    Log.d(TAG, "updateEBadgeTypeConfigList for loop badgeList: " + badge.getId());
                    // Only badges with no visitor type are changed; badges that already have one
                    // keep it even if the new rules would classify them differently.
                    if(TextUtils.isEmpty(badge.getVisitorType())){
                        if (TextUtils.isEmpty(badge.getVisitorType())) {
                            String registrationCode = badge.getRegistrationCode();
                            String ebadgeType = parseTypeConfigResponse(registrationCode);
                            badge.setVisitorType(ebadgeType);
                        }
                        // A badge newly typed as exhibitor or storage gets the exhibitor date
                        // windows, but only when settings for its year+project are cached.
                        if(badge.isExhibitorOrStorage()){
                            DORBEFENEbadgeConfigData ebadgeConfigData = allBadgeConfigMap.get(badge.getYearProjectCodeString());
                            if(ebadgeConfigData != null) {
                                badge.setValidPeriodStartDate(ebadgeConfigData.getExhibitorValidPeriodStartDate());
                                badge.setValidPeriodEndDate(ebadgeConfigData.getExhibitorValidPeriodEndDate());
                                badge.setGreenTickStartDate(ebadgeConfigData.getExhibitorGreenTickStartDate());
                                badge.setGreenTickEndDate(ebadgeConfigData.getExhibitorGreenTickEndDate());
                            }
                        }
                        // Saved even when no settings were found, so the new visitor type is kept
                        // in any case.
                        badgeRepository.updateMyBadgeData(badge);
                    }
                }
            }

            @Override
            public void onFailure(String err) {
                Log.d(TAG, "updateEBadgeTypeConfigList onFailure: " + err);
            }
        };
        AccountCmsApiWrapper.getRetrofitInstance().create(MyBadgeCMSApiService.class).getTypeConfig().enqueue(configListenerCallback);
    }

    /**
     * Only starts the request; the caller's callback must parse and save the result
     * (refreshBadgeConfigFromApi does both).
     */
    public void getEBadgeConfigListData(final DORBEFENRetrofitCallback cb) {
        MyBadgeApiWrapper.newInstance().getService().getBadgeConfig(ContentStore.DORBEFEN_GET_BADGE_API_KEY).enqueue(cb);
    }

    /**
     * Looks the key up in the map freshly parsed from preferences; returns null when no settings
     * exist for that year and project.
     */
    public DORBEFENEbadgeConfigData getBadgeConfigByYearAndProjectNumber(String year, String projectNumber) {
        Map<String, DORBEFENEbadgeConfigData> badgeConfigMap = getAllBadgeConfigMap();
        String key = year + projectNumber;
        if (badgeConfigMap.containsKey(key)) {
            return badgeConfigMap.get(key);
        } else {
            return null;
        }
    }

    /**
     * The registration code must be at least 15 characters long. Characters 6-7 give the year, so
     * "NN" becomes "20NN", and characters 12-14 give the project number.
     */
    public DORBEFENEbadgeConfigData getBadgeConfigByRegistrationCode(String registrationCode) {
        String year = String.format("20%s", registrationCode.substring(6, 8));
        String projectNumber = registrationCode.substring(12, 15);
        return getBadgeConfigByYearAndProjectNumber(year, projectNumber);
    }

    /**
     * Scans all cached settings and returns the first whose fair code and fiscal year both match,
     * ignoring case; returns null if none matches.
     */
    public DORBEFENEbadgeConfigData getBadgeConfigByFairCodeAndFiscalYear(String fairCode, String fiscalYear) {
        for (Map.Entry<String, DORBEFENEbadgeConfigData> entry : getAllBadgeConfigMap().entrySet()) {
            DORBEFENEbadgeConfigData configData = entry.getValue();
            if (configData.getFairCode().equalsIgnoreCase(fairCode)
                    && configData.getFiscalYear().equalsIgnoreCase(fiscalYear)) {
                return configData;
            }
        }
        return null;
    }

    /**
     * Parses the stored JSON on every call, so changing the returned map does not change what is
     * stored. A missing or empty value gives a new empty map.
     */
    public Map<String, DORBEFENEbadgeConfigData> getAllBadgeConfigMap() {
        String json = badgeConfigPrefs.getString(KEY_EBADGE_CONFIG_LIST, "");
        if (TextUtils.isEmpty(json)) {
            return new HashMap<String, DORBEFENEbadgeConfigData>();
        }

        Type type = new TypeToken<Map<String, DORBEFENEbadgeConfigData>>() {
        }.getType();
        Map<String, DORBEFENEbadgeConfigData> badgeConfigMap = new Gson().fromJson(json, type);

        if (badgeConfigMap == null) {
            badgeConfigMap = new HashMap<>();
        }

        return badgeConfigMap;
    }

    /**
     * True as soon as any cached settings entry is both enabled and set to show the badge float
     * button; false when the cache is empty.
     */
    public Boolean existAvailableEbadgeFair(){
        Map<String, DORBEFENEbadgeConfigData> badgeConfigMap = getAllBadgeConfigMap();
        for (Map.Entry<String, DORBEFENEbadgeConfigData> entry : badgeConfigMap.entrySet()) {
            DORBEFENEbadgeConfigData configData = entry.getValue();
            if (configData.isEnableEBadge() && configData.needShowBadgeFloatButton()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a scan record stamped with the device's current date and time in its default time
     * zone. The reply is only logged and is not passed back to the caller.
     */
    public void pushLocationMessage(String handheldID, String locationID, String barcode, String transactionID, String projectCode, String year, String deviceToken) {

        Date todayDate = new Date();
        // Locale.ENGLISH keeps the date and time digits in ASCII whatever the device's language.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        String dateString = dateFormatter.format(todayDate);

        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String formatTime = timeFormatter.format(todayDate);

        Map<String, String> params = new HashMap<>();
        params.put("id", transactionID);
        params.put("project_code", projectCode);
        params.put("year", year);
        params.put("scan_date", dateString);
        params.put("scan_time", formatTime);
        params.put("handheld_id", handheldID);
        params.put("location_id", locationID);
        params.put("bar_code", barcode);
        params.put("device_id", deviceToken);

        String json = new Gson().toJson(params);
        // This request uses the UTF-8 JSON media type, unlike the other JSON bodies in this class.
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, json);
        AccountCmsApiService accountCmsApiService = AccountCmsApiWrapper.getRetrofitInstance().create(AccountCmsApiService.class);
        Call<ResponseBody> postCall = accountCmsApiService.postLocationMessage(requestBody);
        postCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                Log.d(TAG, "log_test: 655");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "log_test: 660");
            }
        });

    }

    /**
     * Records attendance for one badge. locationID is sent as "handheldId", the channel is always
     * "ONLINE", and the request goes through AttendanceBadgeApiWrapper rather than the badge
     * wrapper.
     */
    public void postBadgeAttendance(String registrationCode, String locationID, BadgeAttendanceListener listener) {

        Map<String, String> params = new HashMap<>();
        params.put("registrationCode", registrationCode);
        params.put("handheldId", locationID);
        params.put("channel", "ONLINE");
        String json = new GsonBuilder().create().toJson(params);
        Log.v("postBadgeAttendance", json);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, json);
        MyBadgeApiService service = AttendanceBadgeApiWrapper.getRetrofitInstance().create(MyBadgeApiService.class);

        Call<ResponseBody> call = service.attendanceBadge(ContentStore.DORBEFEN_GET_BADGE_API_KEY, requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                // Only 200 means success and 403 means blacklisted; every other status is reported
                // as a server error, and a transport failure as a network error.
                if (code == 200) {
                    listener.success();
                } else if (code == 403) {
                    listener.blackList();
                } else {
                    listener.serverError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.networkError();
            }
        });
    }

    public interface BadgeAttendanceListener {
        void success();

        void blackList();

        void serverError();

        void networkError();
    }

    /**
     * Sends one log entry for the account and fair as a JSON array with a single object;
     * selectedTab is passed to postBadgeLog as its own argument, and the outcome is only logged.
     */
    public void postEbadgeLog(String selectedTab, DORBEFENFairAccountInfo accountInfo, String fairCode, String fiscalYear) {
        DORBEFENIbmRetrofitCallback callback = new DORBEFENIbmRetrofitCallback(){
            @Override
            public void onSuccess(String body, String url) throws IOException, XmlPullParserException, JSONException {
                super.onSuccess(body, url);
                Log.d("post log", "success");
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                Log.d("post log", "failure");
            }

            @Override
            public void onRequestFinish(JSONObject rspJson, String url, boolean isSuccess) {

            }
        };

        String pushToken = MyFirebaseUtils.getFcmTokenFromSharedPreferences(applicationContext);
        String deviceToken = MyFirebaseUtils.getDeviceUUID(applicationContext);
        JSONArray jArrayParam = new JSONArray();
        JSONObject jObjParam = new JSONObject();

        // If building the object fails, the request is still sent with whatever the array holds,
        // which can be an empty "[]".
        try {
            jObjParam.put("sso_uid", accountInfo.getSsoUid());
            jObjParam.put("device_token", deviceToken);
            jObjParam.put("push_token", pushToken);
            jObjParam.put("fair_code", fairCode);
            jObjParam.put("fiscal_year", fiscalYear);
            jArrayParam.put(jObjParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, jArrayParam.toString());
        MyBadgeCMSApiWrapper.newInstance().getService().postBadgeLog(selectedTab, body).enqueue(callback);
    }

    /**
     * Parses and saves badges on a new thread so the caller is not blocked; no result or error is
     * passed back.
     */
    public void downloadBadgeCreateOrUpdate(String json) {
        Runnable runnable = () -> {
            // Only the entries that DORBEFENBadgeUtils reads under the "redeemed" key are turned
            // into badges.
            List<BadgeJson> badgeList = DORBEFENBadgeUtils.parseRefreshBadgeDataList(json, "redeemed");

            for (BadgeJson badgeJson : badgeList) {
                DORBEFENRoomMyBadge badge = new DORBEFENRoomMyBadge(badgeJson, applicationContext);
                // checkAndSaveBadge decides for each badge whether it is new or already stored.
                DORBEFENFairMyBadgeDatabaseHelper.getHelper(applicationContext).checkAndSaveBadge(badge);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Checks in this order: no settings cached, no settings for this code, paper-to-e-badge turned
     * off, and finally whether the badges this account already holds for the same fair and year
     * leave room for this code's type.
     */
    public BadgeRedeemValidStatus validEbadgeStatus(DORBEFENFairAccountInfo fairAccountInfo, String registrationCode) {
        Map<String, DORBEFENEbadgeConfigData> badgeConfigMap = getAllBadgeConfigMap();
        // An empty map means the settings have not been fetched or saved yet, as opposed to this
        // code simply having no matching entry.
        if(badgeConfigMap == null || badgeConfigMap.size() == 0){
            return BadgeRedeemValidStatus.BADGE_CONFIG_NOT_READY;
        }
        DORBEFENEbadgeConfigData ebadgeByRegistrationCode = getBadgeConfigByRegistrationCode(registrationCode);
        if (ebadgeByRegistrationCode == null) {
            return BadgeRedeemValidStatus.BADGE_CONFIG_NOT_FOUND;
        } else if (!ebadgeByRegistrationCode.isEnablePaperBadgeToEBadge()) {
            return BadgeRedeemValidStatus.DISABLE_PAPER_BADGE_TO_E_BADGE;
        } else {
            // Queries badges under both the legacy and the current SSO uid, limited to this fair
            // code and year.
            List<DORBEFENRoomMyBadge> myBadgesWithSSOUID = DORBEFENFairMyBadgeDatabaseHelper.getHelper(applicationContext).getBadgeListWithSSOUIDAndFairCodeAndYear(fairAccountInfo.getLegacySsoUid(), fairAccountInfo.getSsoUid(), ebadgeByRegistrationCode.getFairCode(), ebadgeByRegistrationCode.getYear());
            // Only badges that the list would display count against the new one.
            myBadgesWithSSOUID = DORBEFENBadgeUtils.filterDisplayBadgeList(myBadgesWithSSOUID);
            String typeConfigResponse = parseTypeConfigResponse(registrationCode);
            // DORBEFENBadgeUtils compares this code's type with the held badges; a false result is
            // reported as a higher-type badge already redeemed.
            boolean canRedeem = DORBEFENBadgeUtils.canRedeemNewBadge(typeConfigResponse, myBadgesWithSSOUID);
            Log.d("DORBEFENEbadgeHelper", "validEbadgeStatus canRedeem: " + canRedeem);
            if (canRedeem) {
                return BadgeRedeemValidStatus.BADGE_REDEEM_AVAILABLE;
            } else {
                return BadgeRedeemValidStatus.HIGHER_TYPE_BADGE_ALREADY_REDEEMED;
            }
        }
    }

    /**
     * The constants follow the order of the checks in validEbadgeStatus, from the first failure
     * that can happen to the one success.
     */
    public enum BadgeRedeemValidStatus {
        BADGE_CONFIG_NOT_READY,
        BADGE_CONFIG_NOT_FOUND,
        DISABLE_PAPER_BADGE_TO_E_BADGE,
        HIGHER_TYPE_BADGE_ALREADY_REDEEMED,
        BADGE_REDEEM_AVAILABLE,
    }

    /**
     * Fetches, saves and then patches stored badges. The patch step runs only after a successful
     * commit, so badges are never updated from settings that were not stored.
     */
    public void refreshBadgeConfigFromApi() {
        getEBadgeConfigListData(new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(String body, String url) {
                Log.d(TAG, "refreshBadgeConfigFromApi: success: " + body);
                ArrayList<DORBEFENEbadgeConfigData> ebadgeConfigList = DORBEFENBadgeUtils.getBadgeConfigList(body);
                // A null list means the body could not be parsed; the previously saved settings
                // are left in place.
                if (ebadgeConfigList == null) {
                    Log.d(TAG, "refreshBadgeConfigFromApi: ebadgeConfigList == null");
                    return;
                }
                if (applicationContext == null) {
                    Log.d(TAG, "refreshBadgeConfigFromApi: applicationContext == null");
                    return;
                }
                boolean saveSuccess = saveEBadgeConfigList(ebadgeConfigList);
                if (saveSuccess) {
                    Log.d(TAG, "refreshBadgeConfigFromApi: save success");
                    updateEBadgeWithConfig(ebadgeConfigList);
                } else {
                    Log.d(TAG, "refreshBadgeConfigFromApi: save fail");
                }
            }

            @Override
            public void onFailure(String err) {
                Log.d(TAG, "refreshBadgeConfigFromApi: fail");
            }
        });
    }

    /**
     * Uploads a multipart request with the JPEG bytes in a "badgePhoto" part named photo.jpg and
     * the fixed uploadedBy value.
     */
    public void uploadBadgePhoto(String registrationCode, final byte[] byteData, Callback<ResponseBody> cb) {
        MultipartBody.Part profilePhoto = MultipartBody.Part.createFormData("badgePhoto", "photo.jpg",
                RequestBody.create(ContentNetwork.MEDIA_TYPE_JPEG, byteData));
        MultipartBody.Part uploadedBy = MultipartBody.Part.createFormData("uploadedBy", EBADGE_PHOTO_UPLOADED_BY_DEFAULT_VALUE);

        AccountCmsApiWrapper.getRetrofitInstance().create(MyBadgeCMSApiService.class)
                .uploadBadgePhoto(registrationCode, ContentStore.DORBEFEN_GET_BADGE_API_KEY, profilePhoto, uploadedBy)
                .enqueue(cb);
    }

    public void getProfilePhoto(String registrationCode, Callback<ResponseBody> cb){
        AccountCmsApiWrapper.getRetrofitInstance().create(MyBadgeCMSApiService.class)
                .getBadgePhoto(registrationCode, ContentStore.DORBEFEN_GET_BADGE_API_KEY)
                .enqueue(cb);
    }

    /**
     * execute runs synchronously and blocks the calling thread; on Android it has to be called off
     * the main thread, where network calls throw.
     */
    public Response<ResponseBody> getProfilePhotoImmediate(String registrationCode) throws IOException {
        Response<ResponseBody> response = AccountCmsApiWrapper.getRetrofitInstance().create(MyBadgeCMSApiService.class)
                .getBadgePhoto(registrationCode, ContentStore.DORBEFEN_GET_BADGE_API_KEY).execute();
        return response;
    }

    /**
     * Outcome of unlockBadges; onSuccess receives the codes the server reports as unlocked, which
     * may be fewer than the codes requested.
     */
    public interface UnLinkBadges{
        void onSuccess(List<String> registrationCodes);
        void onFailure(String message);
    }

    /**
     * Asks the server to unlock the given codes for the signed-in account; the success path
     * collects "registrationCode" from each entry in the reply's "unlocked" array.
     */
    public void unlockBadges(List<String> badgeList, UnLinkBadges listener) {
        DORBEFENFairAccountInfo account = DORBEFENFairUserAccountHelper.getInstance(applicationContext).getAccountInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("registrationCodeList", badgeList);
        params.put("operator", "mpapp");
        params.put("operatorInputName", account.getSsoUid());

        String json = new Gson().toJson(params);
        Log.d("Transfer e-Badge", json);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, json);
        MyBadgeApiWrapper.newInstance().getService().unlockByRegistrationCodes(ContentStore.DORBEFEN_GET_BADGE_API_KEY, requestBody).enqueue(new DORBEFENRetrofitCallback() {
            @Override
            public void onFailure(String err) {
                Log.d("Transfer e-Badge", "onFailure: message=" + err);
                listener.onFailure(err);
            }

            @Override
            public void onSuccess(String body, String url) throws IOException, XmlPullParserException, JSONException {
                Log.d("Transfer e-Badge", "onSuccess: response=" + body);
                JSONObject jsonObject = new JSONObject(body);
                // getJSONArray and getString throw JSONException when a key is missing, and
                // onSuccess declares that exception, so the listener is not called in that case.
                JSONArray badgesUnlocked = jsonObject.getJSONArray("unlocked");
                List<String> badgesSuccess = new ArrayList<>();
                for(int i=0; i< badgesUnlocked.length(); i++){
                    JSONObject objectSuccess = badgesUnlocked.getJSONObject(i);
                    String code = objectSuccess.getString("registrationCode");
                    badgesSuccess.add(code);
                }
                listener.onSuccess(badgesSuccess);
            }
        });
    }

    /**
     * Outcome of redeemByRegistrationCodes; needRefresh tells the caller whether any local badge
     * was added or changed.
     */
    public interface RedeemBadgeByCodes{
        void onSuccess(boolean needRefresh);
        void onFailure(String message);
    }

    /**
     * Splits the reply's comma-separated "unlinked" string into a fixed-size list. An empty string
     * gives a list holding one "", and a parse error gives a new empty list.
     */
    public static List<String> extractRegistrationCodeList(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            String unlinkedStr = responseJson.getString("unlinked");
            return Arrays.asList(unlinkedStr.split(","));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Gson model for one entry of the "success" array in the device-ID reply; checkEBadgeDeviceID
     * compares its index, projectCode and year with local badges.
     */
    private class EBadgeInfo {
        @SerializedName("index")
        String index;
        @SerializedName("projectCode")
        String projectCode;
        @SerializedName("year")
        String year;
        @SerializedName("deviceId")
        String deviceId;
    }

    /**
     * Expects the text of a JSON array of EBadgeInfo objects, as found in the "success" field.
     */
    public List<EBadgeInfo> getEBadgeInfoList(String response) {
        Type listType = new TypeToken<ArrayList<EBadgeInfo>>(){}.getType();
        List<EBadgeInfo> ebadgeInfoList = new Gson().fromJson(response, listType);
        return ebadgeInfoList;
    }

    /**
     * Redeems several codes in one request and saves each returned badge locally; needRefresh
     * becomes true if checkAndSaveBadge reports an update for any of them.
     */
    public void redeemByRegistrationCodes(List<String> codeList, RedeemBadgeByCodes listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("registrationCodeList", codeList);
        params.put("operator", "mpapp");
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(applicationContext).getAccountInfo();
        params.put("operatorInputName", accountInfo.getSsoUid());
        params.put("deviceId", MyFirebaseUtils.getDeviceUUID(applicationContext));
        params.put("ssoEmail", accountInfo.getEmail());

        String json = new Gson().toJson(params);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, json);
        Log.d("Transfer e-Badge", "redeemByRegistrationCodes=" + requestBody.toString());
        MyBadgeApiWrapper.newInstance().getService().redeemBadgeByRegistrationCodes(ContentStore.DORBEFEN_GET_BADGE_API_KEY, requestBody).enqueue(new DORBEFENRetrofitCallback<ResponseBody>() {
            @Override
            public void onFailure(String err) {
                Log.d("Transfer e-Badge", "onFailure: message=" + err);
                listener.onFailure(err);
            }

            @Override
            public void onSuccess(String body, String url) throws IOException, XmlPullParserException, JSONException {
                Log.d("Transfer e-Badge", "redeemByRegistrationCodes::onSuccess() responseData=" + body);
                List<BadgeJson> badgeList = DORBEFENBadgeUtils.parseRefreshBadgeDataList(body, "redeemed");
                boolean needRefresh = false;
                for(BadgeJson badgeJson : badgeList) {
                    DORBEFENRoomMyBadge badge = new DORBEFENRoomMyBadge(badgeJson, applicationContext);
                    Log.d("Transfer e-Badge", "redeemByRegistrationCodes::onSuccess() RegistrationCode=" + badge.getRegistrationCode());
                    boolean updated = DORBEFENFairMyBadgeDatabaseHelper.getHelper(applicationContext).checkAndSaveBadge(badge);
                    if (updated) needRefresh = true;
                }
                listener.onSuccess(needRefresh);
            }
        });
    }

    /**
     * Callback used by getDeviceId to pass back the raw reply body.
     */
    public interface RequestListener {
        void onRequestFinish(boolean isSuccess, String rsp);
    }

    /**
     * Asks the server which device each badge is bound to. Only a success reaches the listener, so
     * a failed request produces no callback at all.
     */
    private void getDeviceId(List<DORBEFENRoomMyBadge> badgeList, RequestListener listener) {
        String identifiers = buildIdentifiers(badgeList);
        MyBadgeApiService service = MyBadgeApiWrapper.newInstance().getService();
        service.getDeviceId(ContentStore.DORBEFEN_GET_BADGE_API_KEY, identifiers).enqueue(new DORBEFENRetrofitCallback() {
            @Override
            public void onFailure(String err) {

            }

            @Override
            public void onSuccess(String body, String url) throws IOException, XmlPullParserException, JSONException {
                listener.onRequestFinish(true, body);
            }
        });
    }

    /**
     * Builds one identifier per badge in the form id-projectCode-year, joined with commas; e.g. id
     * "7", project "123", year "20NN" gives "7-123-20NN". An empty list gives "".
     */
    private String buildIdentifiers(List<DORBEFENRoomMyBadge> badgeList) {
        List<String> list = new ArrayList<>();
        if (badgeList.size() > 0) {
            for (DORBEFENRoomMyBadge badge : badgeList) {
                list.add(String.format("%s-%s-%s",badge.getId(), badge.getProjectCode(), badge.getYear()));
            }
        }
        return TextUtils.join(",", list);
    }

    /**
     * Returns early when no one is signed in. Otherwise it checks the badges stored under both SSO
     * uids; because the activity passed is null, the success runnable is never run on this path.
     */
    public void checkEBadgeDeviceID() {
        DORBEFENFairAccountInfo account = DORBEFENFairUserAccountHelper.getInstance(applicationContext).getAccountInfo();
        if (account == null || TextUtils.isEmpty(account.getSsoUid())) {
            return;
        }
        List<DORBEFENRoomMyBadge> ebadgeList = DORBEFENFairMyBadgeDatabaseHelper.getHelper(applicationContext)
                .getMyBadgeWithSSOUID(account.getLegacySsoUid(), account.getSsoUid());
        if (ebadgeList != null && ebadgeList.size() > 0) {
            checkEBadgeDeviceID(ebadgeList, null, new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "splashAndInit: checkEBadgeDeviceID success");
                }
            });
        }
    }

    /**
     * Deletes local badges that the server reports as bound to a different device and broadcasts
     * the deletion. The runnable is posted to the UI thread only when both activity and runnable
     * are given.
     */
    public void checkEBadgeDeviceID(final List<DORBEFENRoomMyBadge> ebadgeList, final Activity activity, final Runnable runnable) {
        getDeviceId(ebadgeList, (isSuccess, rsp) -> {
            if (!isSuccess) return;
            Log.d(TAG, rsp);

            // The reply is handled on a new thread because the deletion below is database work
            // done inside the network callback.
            new Thread(() -> {
                try {
                    String deviceId = MyFirebaseUtils.getDeviceUUID(applicationContext);
                    JSONObject json = new JSONObject(rsp);
                    // A reply without "success" does nothing, not even running the runnable; a
                    // JSON error is caught and ignored in the same way.
                    if (json.has("success")) {
                        List<EBadgeInfo> eBadgeInfoList = getEBadgeInfoList(json.getString("success"));
                        List<DORBEFENRoomMyBadge> deleteBadgeList = new ArrayList<>();
                        for (EBadgeInfo eBadgeInfo : eBadgeInfoList) {
                            for (DORBEFENRoomMyBadge myBadge : ebadgeList) {
                                // A badge is deleted only when its id, project and year all match
                                // an entry and that entry's device id differs from this device's
                                // UUID; for example, a matching entry bound to another device
                                // removes the badge here.
                                if (myBadge.getId().equals(eBadgeInfo.index) && myBadge.getProjectCode().equals(eBadgeInfo.projectCode)
                                && myBadge.getYear().equals(eBadgeInfo.year) && !deviceId.equals(eBadgeInfo.deviceId)) {
                                    deleteBadgeList.add(myBadge);
                                }
                            }
                        }

                        if (deleteBadgeList.size() > 0){
                            DORBEFENFairMyBadgeDatabaseHelper.getHelper(applicationContext).deleteBadgeList(deleteBadgeList);
                            // Other parts of the app can listen for this action to reload their
                            // badge lists after a deletion.
                            applicationContext.sendBroadcast(new Intent().setAction("com.dorbefen.hktdcfair.action.ACTION_EBADGE_DELETED"));
                        }
                        if (activity != null && runnable != null) {
                            activity.runOnUiThread(runnable);
                        }
                    }
                } catch (JSONException ignored) {
                }
            }).start();
        });
        // Runs as soon as the request is queued, whatever the outcome of the device check.
        AnalyticLogger.gaDeviceId();
    }
}
