/*
 * Runs two independent background retry loops: one fetches the user's preferences and copies them
 * into the stored account info, the other requests a legacy token and saves it. A start method
 * sets its loop's retry count to 1 and schedules a one-shot Timer whose task makes the network
 * call. The callback then does one of two things. On a 5xx code, a timeout, a connection failure
 * or an unreadable body, it raises the count and reschedules; in most other cases it stops the
 * loop. The delay grows with the count through getSecondsFromRetryCount, and a count of 0 marks
 * the loop as stopped.
 */
package com.dorbefen.hktdcfair.utils.account;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dorbefen.fairutils.DORBEFENFairNotificationAccessHelper;
import com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceRepository;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyUserPreference;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.account.ObservablePostAccountInfoRepository;
import com.dorbefen.hktdcfair.model.account.swaggermodel.legacytokeninfo.LegacyToken;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountApiBackgroundTimerManager {

    private static final String TAG = "ApiBackgroundTimer";
    private static volatile AccountApiBackgroundTimerManager instance = null;

    /**
     * Double-checked locking on the volatile field builds the single instance on the first call.
     * The context passed on any later call is ignored.
     */
    public static AccountApiBackgroundTimerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountApiBackgroundTimerManager.class) {
                if (instance == null) {
                    instance = new AccountApiBackgroundTimerManager(context);
                }
            }
        }
        return instance;
    }

    // Retry interval:
    // initial_retry_interval[s] for the first const_retry_interval_number retries,
    // then initial_retry_interval[s] * 2^(retry_count - const_retry_interval_number), capped at 3600[s].
    // Each interval is multiplied by a small random factor (1.0 - 1.05).
    private static double getRandomMultiple() {
        // nextFloat returns a value in [0, 1), so the factor lies in [1.0, 1.05).
        return (new Random()).nextFloat() * 0.05 + 1.0d;
    }

    private static final int initial_retry_interval = 60;
    private static final int const_retry_interval_number = 4;
    /**
     * Counts up to 4 give 60 s times the factor, for example about 60–63 s. Count 5 gives 120 s, 6
     * gives 240 s and 9 gives 1920 s. At count 10 the raw value is 60 × 2^6 = 3840 s, which
     * reaches the 3600 s limit, so the result is 3600 × factor (3600–3780 s).
     */
    private static int getSecondsFromRetryCount(int retry_count) {
        double multiple = getRandomMultiple();
        if (retry_count <= const_retry_interval_number) {
            return (int)(initial_retry_interval*multiple);
        } else {
            double seconds = initial_retry_interval*(Math.pow(2, retry_count-const_retry_interval_number));
            double limit = 3600;
            if (seconds >= limit) {
                return (int)(limit*multiple);
            } else {
                return (int)(seconds*multiple);
            }
        }
    }

    /**
     * Each retry count also acts as its loop's running flag. Zero means stopped, and the
     * timer-start methods return early on it, so a stop that lands before a reschedule prevents
     * the reschedule.
     */
    private int postAccountRetryCount = 0;
    private int getLegacyTokenRetryCount = 0;
    private Timer postAccountTimer;
    private Timer getLegacyTokenTimer;
    /**
     * Only the application context is kept, so the long-lived singleton holds no reference to a
     * shorter-lived caller context.
     */
    private Context applicationContext;

    private AccountApiBackgroundTimerManager(Context applicationContext) {
        this.applicationContext = applicationContext.getApplicationContext();
    }

    //
    // PostAccount API
    //

    public void startPostAccountLoop() {
        Log.d(TAG, "PostAccount loop start");
        // Starting at 1 makes the first call happen after about 60 s, not immediately. Calling
        // start again while the loop runs resets the count and replaces the pending timer.
        postAccountRetryCount = 1;
        startPostAccountTimer();
    }

    public void stopPostAccountLoop() {
        Log.d(TAG, "PostAccount loop stop");
        postAccountRetryCount = 0;
        if (postAccountTimer != null) {
            postAccountTimer.cancel();
            postAccountTimer = null;
        }
    }

    private void startPostAccountTimer() {
        Log.d(TAG, "PostAccount timer start");
        // Cancelling the previous Timer first leaves at most one pending task per loop. Each Timer
        // runs its own thread, and cancel lets that thread end.
        if (postAccountTimer != null) {
            postAccountTimer.cancel();
            postAccountTimer = null;
        }
        // A stopped loop (count 0) schedules nothing, even when a retry path calls this method.
        if (postAccountRetryCount == 0) {
            return;
        }
        postAccountTimer = new Timer("PostAccountTimer");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                callPostAccountApi();
            }
        };
        // For example, count 5 yields about 120 s, that is 120000–126000 ms. The 1000L multiplier
        // keeps the product in long arithmetic.
        long delayMilliSeconds = getSecondsFromRetryCount(postAccountRetryCount) * 1000L;
        Log.d(TAG, "PostAccount timer " + delayMilliSeconds);
        postAccountTimer.schedule(timerTask, delayMilliSeconds);
    }

    /**
     * Runs on the timer thread and issues the preference request. The outcome in the callback
     * decides between rescheduling, stopping, or returning with neither.
     */
    private void callPostAccountApi() {
        Log.d(TAG, "PostAccount callApi");
        final DORBEFENFairMyPreferenceRepository repo = DORBEFENFairMyPreferenceRepository.getRepository(applicationContext);
        repo.getUserPreferences(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "PostAccount callApi onResponse");
                int statusCode = response.code();

                // Server errors keep the loop alive with a longer delay. Any other non-200 code
                // falls through to the stop at the end.
                if (statusCode >= 500 && statusCode < 600) {
                    postAccountRetryCount++;
                    startPostAccountTimer();
                    return;
                }

                if (statusCode == 200){
                    DORBEFENFairUserAccountHelper accountHelper = DORBEFENFairUserAccountHelper.getInstance(applicationContext);
                    DORBEFENFairAccountInfo info = accountHelper.getAccountInfo();
                    // With no stored account info, or later no body, this returns without calling
                    // stopPostAccountLoop and without scheduling a retry.
                    if (info == null) {
                        return;
                    }
                    info.setPostAccountInfoSuccessful(true);

                    String bodyString;
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    try {
                        // string() reads the whole body. An IOException here is handled like a
                        // transient failure and retried.
                        bodyString = body.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        postAccountRetryCount++;
                        startPostAccountTimer();
                        return;
                    }
                    // The first-level ids from the parsed preference are saved through the
                    // repository. Photo, WhatsApp, business-card, profile-completion and legacy
                    // SSO uid fields are then copied into info before updateAccountInfo stores it.
                    MyUserPreference myUserPreference = DORBEFENFairMyPreferenceRepository.getMyUserPreference(bodyString);
                    List<Integer> categoryIdList = Arrays.asList(myUserPreference.getFirstLevelItemIds());
                    repo.saveFirstLevelSelectedIds(categoryIdList);

                    ObservablePostAccountInfoRepository postAccountInfoRepository = ObservablePostAccountInfoRepository.getInstance();
                    postAccountInfoRepository.setSuccessful(true);

                    info.setPhoto(myUserPreference.getPhoto());
                    info.setWhatsappCommunication(myUserPreference.getWhatsAppCommunicate());
                    info.seteBusinessCardStarted(myUserPreference.getBusinessCardStarted());
                    info.setProfileComplete(myUserPreference.getProfileComplete());
                    info.setLegacySsoUid(myUserPreference.getLegacySsoUid());

                    info.createQRCode(applicationContext);
                    accountHelper.updateAccountInfo(info);
                    accountHelper.saveLoginAccount(info.getLoginId());

                    repo.downloadPreferenceRelatedBooks();

                    DORBEFENFairNotificationAccessHelper.getHelper(applicationContext).setLoginStatus(true);
                    Log.d(TAG, "PostAccount callApi success");
                }

                // Reached after a successful 200 and after any code that is neither 200 nor 5xx.
                stopPostAccountLoop();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "PostAccount callApi onFailure");
                // Only timeouts and connection failures are retried. Any other Throwable ends the
                // loop.
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                    Log.d(TAG, "PostAccount callApi timeout");
                    postAccountRetryCount++;
                    startPostAccountTimer();
                } else {
                    stopPostAccountLoop();
                }
            }
        });
    }

    //
    // GetLegacyToken API
    //

    public void startGetLegacyTokenLoop() {
        Log.d(TAG, "GetLegacyToken loop start");
        // Same scheme as the PostAccount loop, but with its own counter and timer. The two loops
        // share only the delay calculation.
        getLegacyTokenRetryCount = 1;
        startGetLegacyTokenTimer();
    }

    public void stopGetLegacyTokenLoop() {
        Log.d(TAG, "GetLegacyToken loop stop");
        getLegacyTokenRetryCount = 0;
        if (getLegacyTokenTimer != null) {
            getLegacyTokenTimer.cancel();
            getLegacyTokenTimer = null;
        }
    }

    private void startGetLegacyTokenTimer() {
        Log.d(TAG, "GetLegacyToken timer start");
        // Cancelling the old timer and checking the count to 0 work as they do for the PostAccount
        // timer.
        if (getLegacyTokenTimer != null) {
            getLegacyTokenTimer.cancel();
            getLegacyTokenTimer = null;
        }
        if (getLegacyTokenRetryCount == 0) {
            return;
        }
        getLegacyTokenTimer = new Timer("GetLegacyTokenTimer");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                callGetLegacyTokenApi();
            }
        };
        // The delay is derived from this loop's own count, so the two loops back off
        // independently.
        long delayMilliSeconds = getSecondsFromRetryCount(getLegacyTokenRetryCount) * 1000L;
        Log.d(TAG, "GetLegacyToken timer " + delayMilliSeconds);
        getLegacyTokenTimer.schedule(timerTask, delayMilliSeconds);
    }

    /**
     * Asks the account helper to generate a legacy token. The callback either parses and saves the
     * token, or retries or stops the loop.
     */
    private void callGetLegacyTokenApi() {
        Log.d(TAG, "GetLegacyToken callApi");
        final DORBEFENFairUserAccountHelper accountHelper = DORBEFENFairUserAccountHelper.getInstance(applicationContext);
        accountHelper.generateLegacyToken(new Callback<ResponseBody>(){
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode = response.code();
                // Server errors reschedule with a longer delay. Other codes reach the stop below.
                if (statusCode >= 500 && statusCode < 600) {
                    getLegacyTokenRetryCount++;
                    startGetLegacyTokenTimer();
                    return;
                }

                // For this call, only 201 counts as success.
                if (statusCode == 201) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    String bodyString;
                    try {
                        bodyString = body.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        getLegacyTokenRetryCount++;
                        startGetLegacyTokenTimer();
                        return;
                    }
                    Gson gson = new Gson();
                    // The body is mapped to LegacyToken with Gson, and the helper then tries to
                    // save it.
                    LegacyToken legacyToken = gson.fromJson(bodyString, LegacyToken.class);
                    // Privileges are fetched only when the helper reports the token was saved. A
                    // failed save still reaches the stop below, with no retry.
                    boolean hasSavedLegacyToken = accountHelper.try3TimesSaveLegacyTokenAndExpiryDate(legacyToken);
                    if (hasSavedLegacyToken) {
                        accountHelper.retrievePrivilegeAfterGenerateLegacyToken();
                    }
                }
                // Reached after a 201 and for non-5xx error codes. A missing body returns above
                // without reaching this stop, and an unreadable body schedules a retry instead.
                stopGetLegacyTokenLoop();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d(TAG, "GetLegacyToken callApi onFailure");
                // As in the PostAccount loop, only timeouts and connection failures are retried.
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                    Log.d(TAG, "GetLegacyToken callApi timeout");
                    getLegacyTokenRetryCount++;
                    startGetLegacyTokenTimer();
                } else {
                    stopGetLegacyTokenLoop();
                }
            }
        });
    }
}
