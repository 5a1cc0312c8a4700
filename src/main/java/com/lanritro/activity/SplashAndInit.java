/*
 * Splash screen that gets phone permissions and then builds the app's content state before handing
 * off to the next screen. onCreate refreshes the messaging token, records version and package name
 * in static fields, then checks permissions. When none are missing, or once all are granted,
 * initApplicationInThread runs initApplication on a worker thread, then the first-install or
 * upgrade hook, then finishMeAndCallFirstActivity. The static recoverApplicationData rebuilds the
 * same static state from any Context but skips parsing the store index. Subclasses supply the real
 * next screen through onStartActivities and may use pushToHomeActivity for that.
 */
package com.lanritro.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.dorbefen.appgazilib.PreviewerApplication;
import com.dorbefen.appgazilib.R;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.UIPreferenceFactory;
import com.lanritro.content.XBookPortalProtocol;
import com.lanritro.content.enquiry.EnquireHelper;
import com.lanritro.content.util.Language;
import com.lanritro.customui.WineFairPopupView;
import com.lanritro.ioutil.ImportUtilities;
import com.lanritro.physicsutil.MyFirebaseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SplashAndInit extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    public static final int BASE_PERMISSIONS_REQUEST = 100;
    private static final String TAG = "SplashAndInit";
    private static final String DELETE_EXTERNAL_STORAGE_FILE_KEY = "DELETE_EXTERNAL_STORAGE_FILE";
    private static final String SAVE_IS_DELETEED_EXTERNAL_STORAGE_FILE = "IS_DELETEED_EXTERNAL_STORAGE_FILE";

    /**
     * Set to true by finishMeAndCallFirstActivity just before the next screen is started, so it
     * marks that the splash init sequence has completed.
     */
    public static boolean sIsAppLaunched = false;
    public static String packageName = "";
    public static String versionName = "";
    /**
     * recoverApplicationData replaces this with an empty map each time it runs.
     */
    public static HashMap<String, Boolean> mBubbleHashMap;
    private CustomDialog customDialog;
    /**
     * Read from the worker thread in finishMeAndCallFirstActivity, so an init that finishes after
     * the splash is destroyed does not start the next screen.
     */
    private boolean isDestroy = false;

    /**
     * Rebuilds static state without showing the splash. It calls initApplication with bestEffort
     * true, so the store index JSON is not parsed here. If the package lookup fails, versionName
     * and packageName keep their previous values, which start as empty strings.
     */
    public static void recoverApplicationData(Context context) {
        // init data
        mBubbleHashMap = new HashMap<>();

        //setup version
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            packageName = pInfo.applicationInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // init store data
        initApplication(context, true);

        // init enquiry
        EnquireHelper.getInstance(context);

        // init language
        Language.getInstance(context);
    }

    /**
     * The protocol must be initialised before its domain and portal key are set. The portal key
     * comes from the UI preference package, so that package has to be loaded and unzipped first.
     * Returns whatever ContentStore.initStore returns.
     */
    public static String initApplication(Context context, boolean bestEffort) {
        XBookPortalProtocol.init(
                false,
                true,
                false,
                XBookPortalProtocol.PaymentMethod.INAPPBILLING_METHOD);
        UIPreferenceFactory.loadAndUnzipUIPreferencePackage(context, null, null);
        XBookPortalProtocol.setDomain(ContentStore.DORBEFEN_DOMAIN);
        XBookPortalProtocol.setPortalKey(UIPreferenceFactory.getPortalKey());

        Log.d("initApplication", "ContentStore.mMagazineCacheDirectory: magazine_cache");
        initSDCardFolder(context);

        // Only the splash path passes false and pays for a synchronous parse here. Converting
        // milliseconds to milliseconds leaves the value unchanged, so a 250 ms parse logs 250.
        if (!bestEffort) {
            long start = System.currentTimeMillis();
            XBookPortalProtocol.getStoreIndexJson(); // parses the store index json
            long timeElapsedMillis = System.currentTimeMillis() - start;
            Log.d("unzip", String.format(Locale.ENGLISH, "parse storeIndexJson. time used: %d",
                    TimeUnit.MILLISECONDS.toMillis(timeElapsedMillis)));
        }
        WineFairPopupView.shouldShowPopup = true;
        return ContentStore.initStore(context);
    }

    /**
     * Deletes the legacy folder on shared external storage at most once. A preference flag records
     * the first successful delete. The delete is attempted only when write permission is already
     * granted. A failed delete leaves the flag false, so it is tried again on the next launch. The
     * magazine_cache folder under the app's external files directory is removed on every call when
     * it exists.
     */
    private static void initSDCardFolder(Context context) {
        // Folder on external storage
        String externalStorageDirectory = Environment.getExternalStorageDirectory() + "/" + ContentStore.mBASE_DIRECTORY;
        File externalStorageDirectoryFolderFile = new File(externalStorageDirectory);

        // Saved state
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
                SAVE_IS_DELETEED_EXTERNAL_STORAGE_FILE, Context.MODE_PRIVATE);
        boolean isDeleteedExternalStorageFile = sharedPreferences.getBoolean(DELETE_EXTERNAL_STORAGE_FILE_KEY, false);

        // Delete file
        if (externalStorageDirectoryFolderFile.exists() && !isDeleteedExternalStorageFile &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            boolean isSuccessDelete = deleteDirectory(externalStorageDirectoryFolderFile);

            // Remember successful deletion
            if (isSuccessDelete) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(DELETE_EXTERNAL_STORAGE_FILE_KEY, true);
                editor.apply();
            }

            Log.d(TAG, "delete externalStorageDirectory: " + isSuccessDelete);
        }

        // Delete Private local file
        File magazineCacheFile = new File(PreviewerApplication.getExternalFilesDirPathString(), "magazine_cache");

        if(magazineCacheFile.exists()){
            deleteDirectory(magazineCacheFile);
        }


    }

    /**
     * Recursive delete that empties the directory depth-first and then deletes it. Results of
     * child deletions are ignored, and only the final delete of the top folder is returned. A
     * child that could not be removed leaves the folder non-empty, so that final delete reports
     * false.
     */
    private static boolean deleteDirectory(File file) {
        // Check exist
        if (!file.exists()) {
            return file.delete();
        }

        // Delete sub file and directory
        File[] files = file.listFiles();
        if (files == null)
            return true;

        for (File subFile : files) {
            if (subFile.isDirectory())
                deleteDirectory(subFile);
            else
                subFile.delete();
        }

        // Delete file
        return file.delete();
    }

    /**
     * Everything else in the startup flow hangs off checkBasePermission, which ends either in a
     * permission request or in a direct start of background init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityName(TAG);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        initToken();

        // setup version
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            packageName = pInfo.applicationInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        checkBasePermission();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticLogger.gaAppLaunch();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Other request codes are ignored. An empty grantResults array, which the platform delivers
     * when the request is interrupted, is treated like a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case BASE_PERMISSIONS_REQUEST: {
                if (grantResults.length > 0) {
                    // Check all permission request is granted
                    if (isAllPermissionRequestGranted(grantResults)) {
                        initApplicationInThread();

                    } else {
                        showPermissionAlert();
                    }
                } else {
                    showPermissionAlert();
                }
                break;
            }
        }
    }

    /**
     * Returns false at the first result that is not granted, for example {GRANTED, DENIED} gives
     * false.
     */
    private boolean isAllPermissionRequestGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Relies on the static packageName filled in during onCreate to build a package: URI for the
     * app details settings screen.
     */
    private void goToDeviceSetting() {
        Uri uri = Uri.fromParts("package", packageName, null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Both buttons dismiss it and
     * then call onBackPressed to leave the splash without initialising. The settings button opens
     * the app details screen first.
     */
    private void showPermissionAlert() {
        String message = getApplicationContext().getString(R.string.message_permission_alert);
        String positiveText = getApplicationContext().getString(R.string.button_permission_alert_setting);
        String negativeText = getApplicationContext().getString(R.string.button_permission_alert_quit);

        DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                customDialog.dismiss();
                goToDeviceSetting();
                onBackPressed();

            }
        };

        DialogInterface.OnClickListener negativeOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                customDialog.dismiss();
                onBackPressed();

            }
        };

        customDialog = new CustomDialog.Builder(this).setMessage(message)
                .setPositiveButton(positiveText, positiveOnClickListener)
                .setNegativeButton(negativeText, negativeOnClickListener)
                .setCancelable(false)
                .create();
        customDialog.show();
    }

    /**
     * Requests only the permissions not yet held. If only CALL_PHONE is missing, the request array
     * holds just that one entry. When nothing is missing, no callback arrives, so init is started
     * directly.
     */
    private void checkBasePermission() {
        ArrayList<String> remainPermissionRequest = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            remainPermissionRequest.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            remainPermissionRequest.add(Manifest.permission.CALL_PHONE);
        }

        if (remainPermissionRequest.size() > 0) {
            ActivityCompat.requestPermissions(SplashAndInit.this,
                    remainPermissionRequest.toArray(new String[0]),
                    SplashAndInit.BASE_PERMISSIONS_REQUEST);
        } else {
            initApplicationInThread();
        }
    }

    /**
     * Work runs off the main thread, so finishMeAndCallFirstActivity and the subclass
     * onStartActivities also run on this worker thread. A first install skips the upgrade branch.
     * In the upgrade branch the stored old version code is read before updateCurrentVersionCode
     * overwrites it, so onUpgradeAppData receives the previous version.
     */
    protected void initApplicationInThread() {
        new Thread() {
            @Override
            public void run() {
                initApplication(getApplicationContext(), false);
                if (AppHelper.checkIsAppFirstInit(SplashAndInit.this)) {
                    onFirstInitApp();
                } else if (AppHelper.checkHasUpdateOnAppInit(SplashAndInit.this)) {
                    AppHelper.appVersionChanged(SplashAndInit.this);
                    int oldVersion = AppHelper.getStoredVersionCode(SplashAndInit.this);
                    onUpgradeAppData(oldVersion);
                    AppHelper.updateCurrentVersionCode(SplashAndInit.this);
                }

                finishMeAndCallFirstActivity();
            }
        }.start();
    }

    /**
     * Hook for subclasses; it receives the version code stored before this launch updated it.
     */
    protected void onUpgradeAppData(int oldVersion) {
        // nothing to do
    }

    /**
     * The boolean result of delete is ignored, so a missing history file is not an error.
     */
    protected void onFirstInitApp() {
        File qrhistoryFile = ImportUtilities.getCurrentPortalCacheFileOrDirectory("qrhistory.json");
        qrhistoryFile.delete();
        Log.d("OnFirstInitApp", "clear json bookmark data if first install");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    /**
     * Finishes whatever activity BaseActivity last recorded as active, so it is not left behind
     * the new screen. The next screen is started only if this splash is neither finishing nor
     * destroyed.
     */
    public void finishMeAndCallFirstActivity() {
        sIsAppLaunched = true;
        if (mActiveActivity != null) {
            mActiveActivity.finish();
            mActiveActivity = null;
            LogMessage("clear it last activity");
        }

        if (!isFinishing() && !isDestroy) {
            onStartActivities();
        }

    }

    /**
     * Passes the incoming intent's data URI on to Store and tags the intent with a FromInit extra.
     * It then finishes the splash so Back does not return to it.
     */
    protected void pushToHomeActivity() {
        // go direct to store
        Intent intent = new Intent(this, Store.class);
        intent.putExtra("FromInit", "FromInit");
        intent.setData(getIntent().getData());
        startActivity(intent);
        overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
        finish();
        LogMessage("start store activity");
    }

    /**
     * Empty here; subclasses decide which activity follows the splash.
     */
    protected void onStartActivities() {
        //to be overridden
    }

    /**
     * Called first in onCreate, before the permission check.
     */
    protected void initToken() {
        MyFirebaseUtils.refreshToken(this);
    }

}
