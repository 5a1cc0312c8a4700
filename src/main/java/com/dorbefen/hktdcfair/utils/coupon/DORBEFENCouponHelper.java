/*
 * Runs the coupon flow: it builds request bodies, sends coupon collection and stamp redemption
 * requests, and chooses whether a new-coupon dialog is broadcast now or saved for later.
 * Redemption posts a RedeemCouponStamp as JSON and reports the server's response_code to a
 * listener. Collection goes through CouponRepository, and when coupons arrive the red dot is set
 * and the static ResultReceiver is told the download finished. A dialog that is not shown at once
 * is stored in one SharedPreferences file, and showDialogInCurrentScreen broadcasts it later.
 * getInstance must be called with a Context before any member here is used, because the
 * constructor sets the static application context.
 */
package com.dorbefen.hktdcfair.utils.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.gson.Gson;
import com.dorbefen.fairutils.DORBEFENFairActivityTracker;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.eulawscreen.EULawScreenActivity;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENMyBadgeActivity;
import com.dorbefen.hktdcfair.feature.mycoupons.CouponJson;
import com.dorbefen.hktdcfair.feature.mycoupons.CouponRepository;
import com.dorbefen.hktdcfair.feature.scanhistory.DORBEFENFairScanHistoryActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairPopUpActivity;
import com.dorbefen.hktdcfair.feature.splashinit.DORBEFENFairSplashAndInitActivity;
import com.dorbefen.hktdcfair.feature.tutorial.DORBEFENFairTutorialActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.api.coupon.RedeemCouponStamp;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.lanritro.content.ContentNetwork;
import com.lanritro.content.ContentStore;
import com.lanritro.physicsutil.MyFirebaseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class DORBEFENCouponHelper {
    /**
     * Marked volatile so the unlocked first check in getInstance sees a fully built instance made
     * on another thread.
     */
    private static volatile DORBEFENCouponHelper sHelperInstance;
    private static final String TAG = DORBEFENCouponHelper.class.getSimpleName();
    private SharedPreferences mPrefs;
    /**
     * Static and set by the constructor. The anonymous callbacks below use it, including the
     * getInstance(mApplicationContext) call in getCouponList.
     */
    private static Context mApplicationContext;
    /**
     * The keys below all live in the "first_launch_app" preferences file opened in the
     * constructor.
     */
    private static final String APP_FIRST_LAUNCHED = "IS_FIRST_LAUNCH";
    private static final String HIDE_COUPON_DIALOG_BY_NOTIFICATION = "hideCouponDialogByNotification";
    private static final String SHOW_GET_COUPON_DIALOG = "showGetCouponDialog";
    private static final String SHOW_COUPON_COUNT = "show_coupon_count";
    private static final String SHOW_COUPON_RED_DOT = "show_coupon_red_dot";
    private static final String LAST_COUPON_ID = "last_coupon_id";
    /**
     * In-memory copy of SHOW_COUPON_RED_DOT. It is loaded once in the constructor and kept in step
     * by setShowRedDot and setHideRedDot, and shouldShowRedDot reads only this field.
     */
    private boolean showRedDot;
    /**
     * When not null, it gets code 1 with "download_finish" set to true once coupons arrive or a
     * deferred dialog is about to be shown.
     */
    private static ResultReceiver sReceiver;

    public static void setsReceiver(ResultReceiver sReceiver) {
        DORBEFENCouponHelper.sReceiver = sReceiver;
    }


    /**
     * Sent as the distributionType field after Integer.valueOf, so each value must be a decimal
     * string.
     */
    public interface CouponDistributionType {
        String SSO_LOGIN = "2";
        String REDEEM_E_BADGE = "3";
        String QR_CODE_SCAN = "4";
        String E_BADGE_GREEN_TICK = "5";
        String COMPLETE_PROFILE = "6";
    }

    /**
     * Activities matched by simple class name in noNeedCouponDialogInCurrentActivity. For login
     * and green-tick coupons, these screens cause the dialog to be deferred rather than shown.
     */
    private List<String> mNoNeedShowDialogClassList  = Arrays.asList(
            DORBEFENFairTutorialActivity.class.getSimpleName(),
            DORBEFENFairPopUpActivity.class.getSimpleName(),
            DORBEFENFairSplashAndInitActivity.class.getSimpleName(),
            DORBEFENFairScanHistoryActivity.class.getSimpleName(),
            DORBEFENMyBadgeActivity.class.getSimpleName(),
            EULawScreenActivity.class.getSimpleName()
    );

    /**
     * redeemDeviceBasedCouponStamp compares against the literal "0" for success and passes any
     * other response_code to the listener unchanged.
     */
    public interface RedeemCouponStampResponseCode {
        String SUCCESS = "0";
        String INVALID_USER_TIER = "1001";
        String INVALID_REDEEM_CODE = "1002";
        String GENERAL_ERROR = "1000";
        String CLEARGO_API_ERROR = "3000";
    }

    /**
     * Only four of these codes get their own message in getCouponErrorMessage; every other code
     * falls back to the server-unavailable text.
     */
    public interface CouponApiResponseCode {
        String ERROR_CODE_COUPON_NOT_FOUND = "C-2000";
        String ERROR_CODE_INVALID_COUPON_ID = "C-2001";
        String ERROR_CODE_ALREADY_SCANNED = "C-2002";
        String ERROR_CODE_COUPON_DISABLED = "C-2003";
        String ERROR_CODE_COUNTRY_UNAVAILABLE = "C-2004";
        String ERROR_CODE_TIER_UNAVAILABLE = "C-2005";
        String ERROR_CODE_COUPON_EXPIRED = "C-2006";
        String ERROR_CODE_COUPON_WITHOUT_PERIOD = "C-2007";
        String ERROR_CODE_WRONG_REDEEM_CODE = "C-2008";
        String ERROR_CODE_ALREADY_REDEEMED = "C-2009";
        String RESPONSE_CODE_SUCCESS = "C-1000";
    }

    /**
     * Double-checked locking: the fast path takes no lock. The context matters only on the first
     * call, and later contexts are ignored.
     */
    public static DORBEFENCouponHelper getInstance(final Context context) {
        if (sHelperInstance != null) {
            return sHelperInstance;
        }
        synchronized (DORBEFENCouponHelper.class) {
            if (sHelperInstance == null) {
                sHelperInstance = new DORBEFENCouponHelper(context);
            }
            return sHelperInstance;
        }
    }

    /**
     * Only the application context is kept, so an Activity passed in is not held by the singleton.
     */
    private DORBEFENCouponHelper(final Context context) {
        mApplicationContext = context.getApplicationContext();
        mPrefs = context.getApplicationContext().getSharedPreferences("first_launch_app", Context.MODE_PRIVATE);
        showRedDot = mPrefs.getBoolean(SHOW_COUPON_RED_DOT, false);
    }

    /**
     * Defaults to true when the key is absent, so a fresh install reports first launch until
     * setFirstLaunchedApp runs.
     */
    public boolean isFirstLaunchApp() {
        return mPrefs.getBoolean(APP_FIRST_LAUNCHED, true);
    }

    public void setFirstLaunchedApp() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(APP_FIRST_LAUNCHED, false);
        editor.apply();
    }

    public interface CouponStampRequestListener {
        void onRedeemCouponStampSuccess(Long couponStampId,Boolean showBLRPageDialog, String responseCode);
        void onRedeemCouponStampFailure(String responseCode);
    }

    /**
     * couponId must be a decimal string; Long.parseLong throws NumberFormatException before any
     * request is sent. listener may be null, in which case the response is ignored.
     */
    public void redeemDeviceBasedCouponStamp(DORBEFENFairAccountInfo dorbefenFairAccountInfo, String couponId, Long couponStampId,
                                             String redeemCode, CouponStampRequestListener listener) {

        String deviceToken = MyFirebaseUtils.getDeviceUUID(mApplicationContext);
        RedeemCouponStamp redeemCouponStamp = new RedeemCouponStamp();
        redeemCouponStamp.setCouponId(Long.parseLong(couponId));
        redeemCouponStamp.setCouponStampId(couponStampId);
        redeemCouponStamp.setDeviceToken(deviceToken);
        redeemCouponStamp.setRedeemCode(redeemCode);
        // Without an account, tier, email and SSO id are sent blank, and the country is resolved
        // from sid -1.
        if(dorbefenFairAccountInfo == null){
            redeemCouponStamp.setTierSid("");
            redeemCouponStamp.setCountry(DORBEFENFairContentUtils.getISOCountryCodeFromCountrySid(-1));
            redeemCouponStamp.setEmailAddress("");
            redeemCouponStamp.setSsoSid("");
        } else {
            redeemCouponStamp.setTierSid(String.valueOf(dorbefenFairAccountInfo.getMemberLevel()));
            redeemCouponStamp.setCountry(DORBEFENFairContentUtils.getISOCountryCodeFromCountrySid(dorbefenFairAccountInfo.getAccountCountryCode()));
            redeemCouponStamp.setEmailAddress(dorbefenFairAccountInfo.getEmail());
            redeemCouponStamp.setSsoSid(dorbefenFairAccountInfo.getSsoUid());
        }

        RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, new Gson().toJson(redeemCouponStamp));

        try {
            DORBEFENFairHttpRequestHelper.getInstance().cmsCommonPost(ContentStore.URL_REDEEM_COUPON_STAMP, body, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                @Override
                public void onSuccess(String result, String url) throws JSONException {
                    // With no listener the body is not parsed at all, so a malformed response
                    // raises nothing here.
                    if (listener == null) {
                        return;
                    }
                    JSONObject resultJson = new JSONObject(result);
                    // A missing key makes getString throw JSONException, which onSuccess declares,
                    // so it propagates to the HTTP helper instead of reaching the listener.
                    String responseCode = resultJson.getString("response_code");
                    // Example:
                    // {"response_code":"0","custom_parameters":{"show_blr_page_dialog":true}}
                    // leads to onRedeemCouponStampSuccess(couponStampId, true, ""). The success
                    // path always passes an empty code.
                    if (responseCode.equalsIgnoreCase("0")) {
                        JSONObject customParameters = resultJson.getJSONObject("custom_parameters");
                        Boolean showBLRPageDialog = customParameters.getBoolean("show_blr_page_dialog");
                        listener.onRedeemCouponStampSuccess(couponStampId,showBLRPageDialog, "");


                    } else {
                        // A server code such as "1002" reaches the listener as it is, so callers
                        // can tell it apart from the empty code used for transport failures.
                        listener.onRedeemCouponStampFailure(resultJson.getString("response_code"));
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    if (listener != null) {
                        // An empty code marks a failure without a server response_code.
                        listener.onRedeemCouponStampFailure("");
                    }
                }
            });
        } catch (IOException e) {
            // If cmsCommonPost throws IOException, the listener gets the empty transport-failure code.
            e.printStackTrace();
            if (listener != null) {
                listener.onRedeemCouponStampFailure("");
            }
        }
    }


    /**
     * The result is the request map that collectCoupons posts. The device UUID and push token are
     * always included, and redeemedEBList must not be null because it is iterated directly.
     */
    public Map<String,Object> getCouponRequestBodyMap(DORBEFENFairAccountInfo dorbefenFairAccountInfo,
                                                      String distributionType, String couponId, List<DORBEFENRoomMyBadge> redeemedEBList){
        Map<String, Object> requestBodyMap = new HashMap<>();
        String firebaseToken = MyFirebaseUtils.getFcmTokenFromSharedPreferences(mApplicationContext);
        requestBodyMap.put("deviceToken", MyFirebaseUtils.getDeviceUUID(mApplicationContext));
        requestBodyMap.put("push_token",firebaseToken);
        // A null couponId is left out. A non-numeric one such as "12a" is logged and also left
        // out, without failing the call.
        if(couponId != null) {
            try {
                requestBodyMap.put("couponId", Integer.parseInt(couponId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Account fields are added only when the login id is non-empty, so a logged-out account
        // info object adds nothing.
        if (dorbefenFairAccountInfo != null) {
            if(dorbefenFairAccountInfo.getLoginId().length() > 0) {
                requestBodyMap.put("ssoUID", dorbefenFairAccountInfo.getSsoUid());
                requestBodyMap.put("ssoEmail", dorbefenFairAccountInfo.getEmail());
                requestBodyMap.put("tierSID", String.valueOf(dorbefenFairAccountInfo.getMemberLevel()));
                requestBodyMap.put("countryId", dorbefenFairAccountInfo.getAccountCountryCode());
            }
        }
        List<Map<String,Object>> redeemedBadgeList = new ArrayList<>();
        for (DORBEFENRoomMyBadge b : redeemedEBList) {
            Map<String,Object> badgeListItemMap = new HashMap<String,Object>();
            badgeListItemMap.put("fairCode",b.getFairCode());
            badgeListItemMap.put("fiscalYear",b.getFiscalYear());
            redeemedBadgeList.add(badgeListItemMap);
        }
        // For SSO_LOGIN, the account must not be null. Badges stored locally for its SSO UID are
        // appended after the passed list, and duplicates are kept.
        if (distributionType.equals(CouponDistributionType.SSO_LOGIN)){
            DORBEFENFairMyBadgeDatabaseHelper badgeDatabaseHelper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(mApplicationContext);
            List<DORBEFENRoomMyBadge> myBadgeList = badgeDatabaseHelper.getMyBadgeWithSSOUID("",dorbefenFairAccountInfo.getSsoUid());
            for (DORBEFENRoomMyBadge b : myBadgeList) {
                Map<String,Object> badgeListItemMap = new HashMap<String,Object>();
                badgeListItemMap.put("fairCode",b.getFairCode());
                badgeListItemMap.put("fiscalYear",b.getFiscalYear());
                redeemedBadgeList.add(badgeListItemMap);
            }
        }

        // For example, "2" becomes the integer 2. A non-numeric type would throw
        // NumberFormatException here.
        requestBodyMap.put("distributionType",Integer.valueOf(distributionType));
        // The badge list's key depends on the type: "5" uses tickedEbadges, and every other type
        // uses redeemedEbadges.
        if (distributionType.equals(CouponDistributionType.E_BADGE_GREEN_TICK)){
            requestBodyMap.put("tickedEbadges",redeemedBadgeList);
        } else {
            requestBodyMap.put("redeemedEbadges",redeemedBadgeList);
        }
        return requestBodyMap;
    }

    /**
     * Failure, parse-error and other-response callbacks do nothing, so only a successful coupon
     * list has any effect. isHideAlert is unboxed in getCouponList and must not be null.
     */
    public void collectCoupons(Map<String,Object> requestBodyMapping, final String distributeType, Boolean isHideAlert) {
        CouponRepository.CouponListListener listener = new CouponRepository.CouponListListener() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }

            @Override
            public void onParseError(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onOtherResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void getCouponList(ArrayList<CouponJson> couponList) {
                // An empty list leaves the red dot, the receiver and the stored dialog data
                // untouched.
                if(couponList.size()==0) {
                    return;
                }
                int showCouponCount = couponList.size();
                // The first entry is treated as the latest coupon, and its id travels with the
                // total count.
                CouponJson latestCoupon = couponList.get(0);
                getInstance(mApplicationContext).setShowRedDot();
                sendDownloadFinishData();
                Log.d("getCouponDialog-",distributeType);
                // REDEEM_E_BADGE always defers. Green-tick and login defer only when there is no
                // current activity or it is in the skip list; otherwise they fall through.
                // Example: type "4", isHideAlert false, hide flag false, 3 coupons leads to an
                // immediate broadcast with count 3.
                if(distributeType.equals(CouponDistributionType.REDEEM_E_BADGE)) {
                    spSetShowCouponData(showCouponCount, latestCoupon.couponID);
                } else if (distributeType.equals(CouponDistributionType.E_BADGE_GREEN_TICK) && noNeedCouponDialogInCurrentActivity()){
                    spSetShowCouponData(showCouponCount, latestCoupon.couponID);
                } else if (distributeType.equals(CouponDistributionType.SSO_LOGIN) && noNeedCouponDialogInCurrentActivity()){
                    spSetShowCouponData(showCouponCount, latestCoupon.couponID);
                } else if (!isHideAlert && !isHideCouponDialogByNotification()) {
                    showGetCouponDialog(showCouponCount,latestCoupon.couponID);
                    Log.d("showCouponDialog-",distributeType);
                } else {
                    // The hide flag is consumed here, so only one collection is suppressed by it,
                    // and the dialog data is still stored for later.
                    setHideCouponDialogByNotification(false);
                    spSetShowCouponData(showCouponCount, latestCoupon.couponID);
                }
            }
        };
        CouponRepository.getInstance().collectCouponWithListener(listener,requestBodyMapping);
    }

    /**
     * Overwrites any earlier pending count and id rather than adding to them.
     */
    private void spSetShowCouponData(int showCouponCount, long latestCouponId){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(SHOW_GET_COUPON_DIALOG, true);
        editor.putInt(SHOW_COUPON_COUNT,showCouponCount);
        editor.putLong(LAST_COUPON_ID,latestCouponId);
        editor.apply();
    }

    /**
     * Clearing before the broadcast keeps showDialogInCurrentScreen from showing the same coupons
     * again later.
     */
    private void spClearShowCouponData(){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(SHOW_GET_COUPON_DIALOG, false);
        editor.remove(SHOW_COUPON_COUNT);
        editor.remove(LAST_COUPON_ID);
        editor.apply();
    }

    /**
     * The broadcast carries "count" and "coupon_id", so listeners for RECEIVE_COUPON_ACTION can
     * show the dialog.
     */
    private void showGetCouponDialog(int showCouponCount,long couponId){
        spClearShowCouponData();
        Intent intent=new Intent("RECEIVE_COUPON_ACTION");
        intent.putExtra("success",true);
        intent.putExtra("message","");
        intent.putExtra("count",showCouponCount);
        intent.putExtra("coupon_id",couponId);
        mApplicationContext.sendBroadcast(intent);
    }

    /**
     * A set hide flag is consumed and nothing is shown, but the stored dialog data stays for the
     * next call. Missing keys default to count 1 and id -1.
     */
    public void showDialogInCurrentScreen(){
        if(isHideCouponDialogByNotification()){
            setHideCouponDialogByNotification(false);
            return;
        }
        boolean isCoupon = mPrefs.getBoolean(SHOW_GET_COUPON_DIALOG, false);
        final int couponCount =  mPrefs.getInt(SHOW_COUPON_COUNT,1);
        final long lastCouponID = mPrefs.getLong(LAST_COUPON_ID,-1);
        if(isCoupon){
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one. The values are read before the 700 ms delay, so changes made during it are
            // not seen.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle resultData = new Bundle();
                    resultData.putBoolean("download_finish", true);
                    if(sReceiver != null) {
                        // Same notification as sendDownloadFinishData, sent just before the dialog
                        // broadcast.
                        sReceiver.send(1, resultData);
                    }
                    showGetCouponDialog(couponCount,lastCouponID);
                }
            }, 700);
        }
    }

    private void sendDownloadFinishData(){
        Bundle resultData = new Bundle();
        resultData.putBoolean("download_finish", true);
        if(sReceiver != null) {
            sReceiver.send(1, resultData);
        }
    }

    /**
     * Returns true when no activity is tracked or its simple class name is in
     * mNoNeedShowDialogClassList.
     */
    private boolean noNeedCouponDialogInCurrentActivity(){
        Activity currentActivity = DORBEFENFairActivityTracker.getCurrentActivity();
        return  currentActivity == null || mNoNeedShowDialogClassList.contains(currentActivity.getClass().getSimpleName());
    }

    /**
     * The Boolean is unboxed for putBoolean, so null throws NullPointerException.
     */
    public void setHideCouponDialogByNotification(Boolean isHide){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(HIDE_COUPON_DIALOG_BY_NOTIFICATION, isHide);
        editor.apply();
    }

    private boolean isHideCouponDialogByNotification(){
        return mPrefs.getBoolean(HIDE_COUPON_DIALOG_BY_NOTIFICATION, false);
    }

    public boolean shouldShowRedDot(){
        return showRedDot;
    }

    /**
     * commit writes to disk synchronously before the field changes, unlike the apply calls
     * elsewhere.
     */
    public void setShowRedDot(){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(SHOW_COUPON_RED_DOT, true);
        editor.commit();
        showRedDot = true;
    }

    public void setHideRedDot(){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(SHOW_COUPON_RED_DOT, false);
        editor.commit();
        showRedDot = false;
    }

    /**
     * The error code goes first to an index and then to a string resource. For example, "C-2009"
     * with isStampCoupon true gives the stamp-already-redeemed text, and "C-2000" keeps the
     * server-unavailable default. errorCode must not be null, because a switch on a null String
     * throws NullPointerException.
     */
    public static int getCouponErrorMessage(String errorCode, boolean isStampCoupon, boolean isExhibitionPage){
        int errorMessageId = R.string.messages_hktdcfair_server_unavailable;
        int errorCodeIndex = -1;
        switch(errorCode){
            case DORBEFENCouponHelper.CouponApiResponseCode.ERROR_CODE_COUPON_EXPIRED:
                errorCodeIndex = 1;
                break;
            case DORBEFENCouponHelper.CouponApiResponseCode.ERROR_CODE_COUPON_WITHOUT_PERIOD:
                errorCodeIndex = 0;
                break;
            case DORBEFENCouponHelper.CouponApiResponseCode.ERROR_CODE_WRONG_REDEEM_CODE:
                errorCodeIndex = 2;
                break;
            case DORBEFENCouponHelper.CouponApiResponseCode.ERROR_CODE_ALREADY_REDEEMED:
                errorCodeIndex = 3;
                break;
        }
        switch (errorCodeIndex){
            case 0:
                errorMessageId = R.string.text_hktdcfair_my_coupon_not_start_alert;
                break;
            case 1:
                errorMessageId = R.string.text_hktdcfair_my_coupon_expired_alert;
                break;
            case 2:
                errorMessageId = isExhibitionPage? R.string.blr_auto_earn_points_alert_message_wrong_qr_code
                        : R.string.blr_auto_earn_points_alert_message_wrong_redeem_code;
                break;
            case 3:
                errorMessageId = isStampCoupon ? R.string.text_hktdcfair_coupon_stamp_already_redeemed
                        : R.string.text_hktdcfair_coupon_already_redeemed;
                break;
        }
        return errorMessageId;
    }
}
