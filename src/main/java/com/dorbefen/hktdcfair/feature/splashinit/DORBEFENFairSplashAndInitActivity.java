/*
 * Runs the app's launch sequence: background setup, then network start-up work, then hand-off to
 * the home screen with the launching intent's extras and link. The base class drives the hooks:
 * initApplicationInThread refreshes the API config before continuing the base init;
 * onStartActivities either goes straight to home when offline or starts a pool of tasks. These
 * tasks refresh the fair list, preference list, e-badge config and, for a logged-in user, the
 * login tokens. When the pool reports all tasks finished, launch analytics are sent and
 * pushToHomeActivity runs. A failed auto-login sets a flag that home receives as a logout-dialog
 * extra.
 */
package com.dorbefen.hktdcfair.feature.splashinit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceRepository;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyPreferenceFirstLevelItem;
import com.dorbefen.hktdcfair.model.DatabaseCreator;
import com.dorbefen.hktdcfair.model.account.AccessTokenStatus;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomOfflineBadgeDao;
import com.dorbefen.hktdcfair.utils.DORBEFENFairFileOperationUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTutorialHelper;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairConfigHelper;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENBadgeUtils;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.dorbefen.hktdcfair.utils.packagemanager.DORBEFENFairPackageManager;
import com.dorbefen.hktdcfair.utils.thread.DORBEFENFairThreadHelper;
import com.dorbefen.hktdcfair.utils.thread.DORBEFENFairThreadPoolExecutor;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.lanritro.activity.SplashAndInit;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.EnquireHistory;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.physicsutil.MyFirebaseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DORBEFENFairSplashAndInitActivity extends SplashAndInit {

    private static final String TAG = "Splash init";
    /**
     * Set in onCreate before the base onCreate runs; onStartActivities uses it to refresh the user
     * preference before the start-up tasks.
     */
    private DORBEFENFairMyPreferenceRepository mPreferenceRepository;

    /**
     * Shown and hidden through runOnUiThread by showUpgradeDataDialog and dismissDialog while an
     * upgrade migration runs.
     */
    private DORBEFENFairProgressDialog mProgressDialog;

    /**
     * Extra key under which pushToHomeActivity tells the home screen whether auto-login ended in a
     * logout.
     */
    public static final String IS_NEED_POPUP_LOGOUT_DIALOG_KEY = "IS_NEED_POPUP_LOGOUT_DIALOG";

    /**
     * Only onActivityResult checks this code; a result with it leads to home whatever the result
     * code is.
     */
    private static final int WALKTHROUGH_REQUEST_CODE = 1001;

    /**
     * Becomes true only in logoutOnAutoLogin and is passed on as the logout-dialog extra when home
     * is started.
     */
    private Boolean isNeedPopupLogoutDialog = false;
    /**
     * Set after a token refresh answers 201, so the user-info callback knows to also renew the
     * legacy tokens if they have expired.
     */
    private boolean isNeedUpdateLegacyToken = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so they already exist if the base
        // onCreate leads into the overridden hooks below that use them.
        mProgressDialog = new DORBEFENFairProgressDialog(DORBEFENFairSplashAndInitActivity.this);
        mPreferenceRepository = DORBEFENFairMyPreferenceRepository.getRepository(DORBEFENFairSplashAndInitActivity.this);
        super.onCreate(savedInstanceState);
        EnquireHistory.getInstance().getLastHistoryJSON(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the walkthrough request moves on to home, posted to the UI thread.
        if (requestCode == WALKTHROUGH_REQUEST_CODE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pushToHomeActivity();
                }
            });
        }
    }

    @Override
    protected void initApplicationInThread() {
        Log.d(TAG, "launch app: initApplicationInThread");
        // The base class's own init runs only inside this callback, once the config check ends,
        // whether it succeeded or not; the offline badge cleanup below does not wait for it and
        // runs at once on this thread.
        DORBEFENFairConfigHelper.getInstance(getApplicationContext()).checkAndUpdateApiConfig(new DORBEFENFairHttpRequestHelper.HttpRequestSimpleCallBack() {
            @Override
            public void onRequestFinish(boolean success) {
                DORBEFENFairSplashAndInitActivity.super.initApplicationInThread();
            }
        });
        DORBEFENRoomOfflineBadgeDao dao = DatabaseCreator.getAppDatabase(getApplicationContext()).offlineBadgeDao();
        // The count check keeps getLastExpiredBadge from being read on an empty table; with no
        // rows nothing is cleared.
        if (dao.getCount()>0) {
            // checking the badge expire date to determine the room offline badge data should be cleared or not
            Date lastBadgeExpireDate = dao.getLastExpiredBadge().getExpireDate();
            if (new Date().after(lastBadgeExpireDate)) { // it means all data are expired
                dao.clearTable();
            }
        }
    }

    @Override
    protected void onStartActivities() {
        // Badge statuses are refreshed first, on every launch, including offline ones.
        DORBEFENFairMyBadgeDatabaseHelper.getHelper(getApplicationContext()).updateAllBadgeStatus();
        // Without a network none of the start-up tasks or launch analytics run; the app goes
        // directly to home.
        if (DORBEFENFairNetworkUtils.checkNetworkCondition(DORBEFENFairSplashAndInitActivity.this)) {
            DORBEFENFairThreadHelper.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    String token = MyFirebaseUtils.getFcmTokenFromSharedPreferences(DORBEFENFairSplashAndInitActivity.this);
                    // The preference update is skipped only for a non-China build that has no
                    // stored FCM token. For example, a China build with an empty token still
                    // updates preferences, while a global build with an empty token starts the
                    // tasks at once.
                    if (!ContentStore.IS_CHINA_VERSION && TextUtils.isEmpty(token)) {
                        startAsyncTasks();
                    } else {
                        // Update the user preference before starting the async tasks
                        DORBEFENFairMyPreferenceRepository.updateUserPreferenceCallBack updateUserPreferenceCallBack = new DORBEFENFairMyPreferenceRepository.updateUserPreferenceCallBack() {
                            @Override
                            public void onRequestFinish(boolean success) {
                                // Tasks start whether or not the preference update succeeded.
                                startAsyncTasks();
                            }
                        };
                        mPreferenceRepository.updateUserPreference(null, updateUserPreferenceCallBack);
                    }
                }
            });
        } else {
            showWalkThroughTutorial();
        }
    }

    /**
     * Builds up to four pool tasks and registers a listener that runs once all of them have
     * finished. Each task's outcome ends in runnableFinished, including error and failure paths,
     * and the listener is what leads on to home. A new path that skipped runnableFinished would
     * leave the launch waiting on that task.
     */
    private void startAsyncTasks() {
        DORBEFENFairThreadPoolExecutor.ThreadRunnable fairListRequestRunnable = new DORBEFENFairThreadPoolExecutor.ThreadRunnable() {
            @Override
            public void run() {
                Log.d(TAG, "ThreadRunnable fairListRequestRunnable: Start");
                // Outdated saved fairs are pruned before the new list is requested.
                DORBEFENFairFairListDataStorageHelper.getHelper(DORBEFENFairSplashAndInitActivity.this).checkOutDateMyFairThenRemove();
                final DORBEFENFairFairListDataStorageHelper.FairListObserver fairListObserver = new DORBEFENFairFairListDataStorageHelper.FairListObserver() {
                    @Override
                    public void onError(String message) {
                        // The observer detaches itself before reporting done, so a later
                        // notification from the shared helper does not reach this task again.
                        DORBEFENFairFairListDataStorageHelper.getHelper(DORBEFENFairSplashAndInitActivity.this).removeObserver(this);
                        Log.d(TAG, "ThreadRunnable fairListRequestRunnable: End");
                        runnableFinished();
                    }

                    @Override
                    public void onUpdate() {
                        DORBEFENFairFairListDataStorageHelper.getHelper(DORBEFENFairSplashAndInitActivity.this).removeObserver(this);
                        Log.d(TAG, "ThreadRunnable fairListRequestRunnable: End");
                        runnableFinished();
                    }
                };
                DORBEFENFairFairListDataStorageHelper dataStorageHelper = DORBEFENFairFairListDataStorageHelper.getHelper(DORBEFENFairSplashAndInitActivity.this);
                // The observer is registered before the request or error notification, so either
                // outcome reaches it.
                dataStorageHelper.addObserver(fairListObserver);
                // Network is checked again because the task may run some time after the check in
                // onStartActivities. When offline, the error is pushed through the observers,
                // which also completes this task.
                if (!DORBEFENFairNetworkUtils.checkNetworkCondition(DORBEFENFairSplashAndInitActivity.this)) {
                    // To notify event/service list page has no network connection issue
                    dataStorageHelper.notifyObserversError(getString(R.string.messages_hktdcfair_network_unavailable));
                } else {
                    // Fetch fair data from API
                    dataStorageHelper.requestForFairList();
                }
            }
        };

        DORBEFENFairThreadPoolExecutor.ThreadRunnable autoLoginRunnable = new DORBEFENFairThreadPoolExecutor.ThreadRunnable() {
            @Override
            public void run() {
                Log.d(TAG, "ThreadRunnable autoLoginRunnable: Start");
                final DORBEFENFairUserAccountHelper accountHelper = DORBEFENFairUserAccountHelper.getInstance(DORBEFENFairSplashAndInitActivity.this);
                final Context context = DORBEFENFairSplashAndInitActivity.this;

                // Last step of auto-login: stores the fetched account info and, after a 201 token
                // refresh, renews the legacy tokens when either of them has expired.
                final DORBEFENRetrofitCallback<ResponseBody> getSSOUserInfoCallback = new DORBEFENRetrofitCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(String responseBody, String message) throws IOException, XmlPullParserException, JSONException {
                        DORBEFENFairSplashAndInitActivity.this.asyncHandleCouponAndEBadge(context, accountHelper.getAccountInfo());
                        DORBEFENFairAccountInfo dorbefenFairAccountInfo = new Gson().fromJson(responseBody, DORBEFENFairAccountInfo.class);
                        accountHelper.updateAccountInfo(dorbefenFairAccountInfo);
                        accountHelper.postAccountInfo();
                        if (isNeedUpdateLegacyToken && (accountHelper.satTokenIsExpiry() || accountHelper.aatTokenIsExpiry())) {
                            accountHelper.generateLegacyTokenThenRetrievePrivilege();
                        }
                        Log.d(TAG, "ThreadRunnable autoLoginRunnable: End");
                        runnableFinished();
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.d("getSSOUserInfo", "onFailure: ");
                        Log.d(TAG, "ThreadRunnable autoLoginRunnable: End");
                        runnableFinished();
                    }
                };

                // Handles a token exchange or refresh. Only HTTP 201 counts as success: its body
                // is saved as the new login tokens and user info is fetched. Any other code, such
                // as 200 or 401, or a transport failure logs the user out. A missing body or a
                // read error ends the task without logging out.
                final Callback<ResponseBody> updateTokenInfoCallback = new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == 201) {
                            try {
                                String responseBody = response.body().string();
                                accountHelper.saveLoginTokenAndAccessTokenExpiryDate(responseBody);
                                isNeedUpdateLegacyToken = true;
                                accountHelper.getSSOUserInfo(getSSOUserInfoCallback);
                            } catch (NullPointerException | IOException e) {
                                e.printStackTrace();
                                Log.d(TAG, "ThreadRunnable autoLoginRunnable: End");
                                runnableFinished();
                            }
                        } else {
                            Log.d(TAG, "ThreadRunnable autoLoginRunnable: End");
                            logoutOnAutoLogin();
                            runnableFinished();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d(TAG, "ThreadRunnable autoLoginRunnable: End");
                        logoutOnAutoLogin();
                        runnableFinished();
                    }
                };

                // An active access token goes straight to user info; an inactive one, or a failed
                // status check, falls back to a refresh-token exchange.
                final DORBEFENRetrofitCallback<String> accessTokenStatusCallback = new DORBEFENRetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String responseBody, String message) throws IOException, XmlPullParserException, JSONException {
                        AccessTokenStatus accessTokenStatus = new Gson().fromJson(responseBody, AccessTokenStatus.class);
                        if (accessTokenStatus.getActive()) {
                            accountHelper.getSSOUserInfo(getSSOUserInfoCallback);
                        } else {
                            String body = accountHelper.getTokenInfoByRefreshTokenRequestBodyString();
                            accountHelper.updateTokenInfoByToken(body, updateTokenInfoCallback);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        String body = accountHelper.getTokenInfoByRefreshTokenRequestBodyString();
                        accountHelper.updateTokenInfoByToken(body, updateTokenInfoCallback);
                    }
                };

                // Choice of first request: data upgraded from an old version exchanges the stored
                // sat token; otherwise an expired access token is refreshed; otherwise the token's
                // status is asked for first.
                if (accountHelper.upgradeFromOldVersion()) {
                    String body = accountHelper.getTokenInfoBySatTokenRequestBodyString();
                    accountHelper.updateTokenInfoByToken(body, updateTokenInfoCallback);
                } else {
                    if (accountHelper.accessTokenIsExpires()) {
                        String body = accountHelper.getTokenInfoByRefreshTokenRequestBodyString();
                        accountHelper.updateTokenInfoByToken(body, updateTokenInfoCallback);
                    } else {
                        accountHelper.checkAccessTokenStatus(accessTokenStatusCallback);
                    }
                }
            }
        };

        DORBEFENFairThreadPoolExecutor.ThreadRunnable getAllPreferenceListDataRunnable = new DORBEFENFairThreadPoolExecutor.ThreadRunnable() {
            @Override
            public void run() {
                Log.d(TAG, "ThreadRunnable getAllPreferenceListDataRunnable: Start");
                final DORBEFENFairMyPreferenceRepository dorbefenFairMyPreferenceRepository = DORBEFENFairMyPreferenceRepository.getRepository(DORBEFENFairSplashAndInitActivity.this);
                dorbefenFairMyPreferenceRepository.getAllPreferenceListData(new DORBEFENRetrofitCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(String responseBody, String message) throws IOException, XmlPullParserException, JSONException {
                        // Every array entry becomes one first-level item, and the whole list is
                        // saved; an empty array saves an empty list.
                        JSONArray getAllPreferenceListDataJO = new JSONArray(responseBody);
                        List<MyPreferenceFirstLevelItem> mPreferenceFirstLevelItems = new ArrayList<>();
                        for (int i = 0; i < getAllPreferenceListDataJO.length(); i++) {
                            JSONObject mJSONObject = getAllPreferenceListDataJO.optJSONObject(i);
                            mPreferenceFirstLevelItems.add(new MyPreferenceFirstLevelItem(mJSONObject));
                        }
                        dorbefenFairMyPreferenceRepository.saveAllPreferenceListData(mPreferenceFirstLevelItems);
                        Log.d(TAG, "get all Preference List data -> true");
                        Log.d(TAG, "ThreadRunnable getAllPreferenceListDataRunnable: End");
                        runnableFinished();
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.d(TAG, "get all Preference List data -> false");
                        Log.d(TAG, "ThreadRunnable getAllPreferenceListDataRunnable: End");
                        runnableFinished();
                    }
                });

            }
        };

        DORBEFENFairThreadPoolExecutor.ThreadRunnable ebadgeListUpdateRunnable = new DORBEFENFairThreadPoolExecutor.ThreadRunnable() {
            @Override
            public void run() {
                Log.d(TAG, "ThreadRunnable ebadgeListUpdateRunnable: Start");
                DORBEFENRetrofitCallback<String> retrofitCallback = new DORBEFENRetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String responseBody, String message) {
                        Log.d(TAG, "getEBadgeConfigListData Success");
                        // A null config list ends the task without touching stored e-badge data.
                        ArrayList badgeConfigList = DORBEFENBadgeUtils.getBadgeConfigList(responseBody);
                        if (badgeConfigList == null) {
                            Log.d(TAG, "getEBadgeConfigListData null");
                            Log.d(TAG, "ThreadRunnable ebadgeListUpdateRunnable: End");
                            runnableFinished();
                            return;
                        }
                        Log.d(TAG, "getEBadgeConfigListData count: "+badgeConfigList.size());
                        DORBEFENEbadgeHelper ebadgeHelper = DORBEFENEbadgeHelper.getInstance(DORBEFENFairSplashAndInitActivity.this);
                        // Badges and type config are updated from the new list only when saving it
                        // succeeds.
                        if (ebadgeHelper.saveEBadgeConfigList(badgeConfigList)) {
                            Log.d(TAG, "getEBadgeConfigListData save Success");
                            ebadgeHelper.updateEBadgeWithConfig(badgeConfigList);
                            ebadgeHelper.updateEBadgeTypeConfigList();
                        } else Log.d(TAG, "getEBadgeConfigListData save Fail");
                        Log.d(TAG, "ThreadRunnable ebadgeListUpdateRunnable: End");
                        runnableFinished();
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.d(TAG, "getEBadgeConfigListData Fail");
                        // On request failure the type config list is still refreshed, as on a
                        // successful save.
                        DORBEFENEbadgeHelper.getInstance(DORBEFENFairSplashAndInitActivity.this).updateEBadgeTypeConfigList();
                        Log.d(TAG, "ThreadRunnable ebadgeListUpdateRunnable: End");
                        runnableFinished();
                    }
                };
                DORBEFENEbadgeHelper.getInstance(DORBEFENFairSplashAndInitActivity.this).getEBadgeConfigListData(retrofitCallback);
            }
        };

        // The fair-list task is always queued; the others only with a network, and auto-login only
        // for a logged-in user. For example, offline this leaves just the fair-list task, which
        // ends at once through its error notification.
        final DORBEFENFairThreadPoolExecutor executor = new DORBEFENFairThreadPoolExecutor();
        executor.addTask(fairListRequestRunnable);
        if (DORBEFENFairNetworkUtils.checkNetworkCondition(DORBEFENFairSplashAndInitActivity.this)) {
            executor.addTask(getAllPreferenceListDataRunnable);
            executor.addTask(ebadgeListUpdateRunnable);
            if (DORBEFENFairUserAccountHelper.getInstance(this).isLogin()) {
                executor.addTask(autoLoginRunnable);
            }
        }
        // Runs once when every queued task has called runnableFinished.
        executor.addOnAllTaskFinishedListener(new DORBEFENFairThreadPoolExecutor.OnAllTaskFinishedListener() {
            @Override
            public void onAllTaskFinished() {
                // send google analytics event
                AnalyticLogger.gaAppLaunch("LaunchApp_byAppIcon", DORBEFENFairSplashAndInitActivity.this.getCurrentUserId());
                // send tealium track event
                TealiumEventSender sender = new TealiumEventSender(DORBEFENFairSplashAndInitActivity.this);
                // Both analytics calls use the same id, "Guest" when no user is logged in.
                String currentUserId = DORBEFENFairSplashAndInitActivity.this.getCurrentUserId();
                sender.addExtraData(TealiumEventSender.getLaunchAppTypeMap());
                sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("TapIcon", currentUserId, "TapIcon", currentUserId));
                sender.sendTrackData("mpapp_launch");
                // The listener detaches itself before navigating away.
                executor.clearOnAllTaskFinishedListener();
                DORBEFENFairSplashAndInitActivity.this.showWalkThroughTutorial();
            }
        });
        executor.start();
    }

    /**
     * The flag is set before the logout request, so home is asked to show the logout dialog
     * whether or not that request succeeds; the coupon red dot is hidden only on success.
     */
    private void logoutOnAutoLogin() {
        isNeedPopupLogoutDialog = true;
        DORBEFENFairUserAccountHelper.getInstance(DORBEFENFairSplashAndInitActivity.this).logout(new DORBEFENFairUserAccountHelper.RequestListener() {
            @Override
            public void onRequestFinish(boolean success, String message) {
                Log.d(TAG, "post logout api finish: " + success);
                if (success) {
                    DORBEFENCouponHelper.getInstance(getBaseContext()).setHideRedDot();
                }
            }
        });
    }

    /**
     * Forwards the launching intent's extras, adding a FromInit marker, and ends this activity.
     * Called from the offline branch, from the all-tasks listener and after the walkthrough
     * result.
     */
    @Override
    protected void pushToHomeActivity() {
        Bundle extras = getIntent().getExtras();

        // getExtras returns null when the launching intent carries no extras, so an empty bundle
        // is used instead.
        if (extras == null) {
            extras = new Bundle();
        }

        extras.putString("FromInit", "FromInit");
        Intent intent = new Intent(this, DORBEFENFairHomeActivity.class);
        intent.putExtras(extras);
        // The link that launched the app is read by home: a magazine (app-scheme) link as the book
        // push extra, a verify or reset link as data.
        Uri data = getIntent().getData();
        // A link whose scheme matches the app's own scheme is passed as the book-push extra. Any
        // other link, or none, becomes the intent's data; null data is simply set as null.
        if (data != null && ContentStore.URL_SCHEME_NAME.equals(data.getScheme())) {
            intent.putExtra(MyFirebaseUtils.PUSH_ARGS_BOOK_URI, data);
        } else {
            intent.setData(data);
        }
        intent.putExtra(IS_NEED_POPUP_LOGOUT_DIALOG_KEY, isNeedPopupLogoutDialog);
        startActivity(intent);
        overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
        // finish removes the splash from the back stack, so pressing back on home does not return
        // here.
        finish();
        LogMessage("start DORBEFENFair activity");
    }

    @Override
    protected void onFirstInitApp() {
        super.onFirstInitApp();
        // A no-media marker file is created in the fair package folder on first install and again
        // on each upgrade.
        DORBEFENFairFileOperationUtils.createNoMediaTagFile(ContentStore.getFairPackagePath());
    }

    @Override
    protected void onUpgradeAppData(int oldVersionCode) {
        super.onUpgradeAppData(oldVersionCode);
        DORBEFENFairFileOperationUtils.createNoMediaTagFile(ContentStore.getFairPackagePath());
        // Migration runs only when the previous version code is at or below this value. For
        // example, 200800000 migrates and 200800001 does not.
        if (oldVersionCode <= 200800000) {
            // migration logic for update fair identifier
            showUpgradeDataDialog();
            // The migration runs on the calling thread between the two posted dialog calls, so the
            // dialog covers its work.
            migrateDataForFairIdentifierUpdate(this);
            dismissDialog();
        }
    }

    /**
     * Moves stored fairs, packages, events and exhibitors, in that order, onto the updated fair
     * identifier.
     */
    private static void migrateDataForFairIdentifierUpdate(Context context) {
        DORBEFENFairFairListDataStorageHelper.getHelper(context).migrateFairDataForUpdateFairIdentifier();
        DORBEFENFairPackageManager.getInstance(context).migratePackageDataForFairIdentifierUpdate();
        DORBEFENFairTradeFairDatabaseHelper.getHelper(context).migrateEventDataForChangeFairIdentifier();
        DORBEFENFairTradeFairDatabaseHelper.getHelper(context).migrateExhibitorDataForChangeFairIdentifier();
    }

    /**
     * Fetches the tutorial helper, then goes to home.
     */
    private void showWalkThroughTutorial() {
        DORBEFENFairTutorialHelper.getHelper(this);
        pushToHomeActivity();
    }

    private void showUpgradeDataDialog() {
        // runOnUiThread runs the call at once on the UI thread or posts it from any other thread,
        // so the later dismiss is queued after this show.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.showDialog();
            }
        });
    }

    private void dismissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismissDialog();
            }
        });
    }

    /**
     * Uses the stored account email when logged in; otherwise the literal "Guest".
     */
    private String getCurrentUserId() {
        if (!DORBEFENFairUserAccountHelper.getInstance(this).isLogin()) {
            return "Guest";
        }
        return DORBEFENFairUserAccountHelper.getInstance(this).getAccountInfo().getEmail();
    }

    // Checks the e-badge device id, then collects the user's coupons in the background
    private void asyncHandleCouponAndEBadge(Context context, DORBEFENFairAccountInfo myAccount) {
        // The device id check runs on the calling thread; only coupon collection moves to
        // AsyncTask's shared serial executor.
        DORBEFENEbadgeHelper.getInstance(this.getApplicationContext()).checkEBadgeDeviceID();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> requestBodyMap = DORBEFENCouponHelper.getInstance(context)
                        .getCouponRequestBodyMap(myAccount, "2", null, new ArrayList<>());
                DORBEFENCouponHelper.getInstance(context).collectCoupons(requestBodyMap, "2", true);
            }
        });
    }
}
