package com.lanritro.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;

/**
 * Version bookkeeping: first install and upgrade are told apart by the version code stored at the
 * last launch, and an app update is due when the version the API config publishes
 * (ContentStore.APP_CMS_CURRENT_VERSION) is newer than the installed one.
 */
public class AppHelper {
    private static final String PREFS_NAME = "AppHelper";
    private static final String KEY_VERSION_CODE = "version_code";
    /** Version codes read as MMmmmppbb: a newer major version (the leading digits) must be installed. */
    private static final int MAJOR_VERSION_DIVISOR = 100000000;

    public interface AppUpdateCallBack {
        void onAppHasUpdate(boolean update, boolean force);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static int getCurrentVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** True on the first launch after install; the installed version is recorded then. */
    public static boolean checkIsAppFirstInit(Context context) {
        if (getStoredVersionCode(context) == -1) {
            updateCurrentVersionCode(context);
            return true;
        }
        return false;
    }

    /** True on the first launch after an upgrade (the stored version is not the installed one). */
    public static boolean checkHasUpdateOnAppInit(Context context) {
        return getStoredVersionCode(context) != getCurrentVersionCode(context);
    }

    /** An upgrade was installed: the version name shown in the app follows it. */
    public static void appVersionChanged(Context context) {
        checkAppVersion(context);
    }

    /** The version code recorded at the last launch, -1 before the first one. */
    public static int getStoredVersionCode(Context context) {
        return prefs(context).getInt(KEY_VERSION_CODE, -1);
    }

    public static void updateCurrentVersionCode(Context context) {
        prefs(context).edit().putInt(KEY_VERSION_CODE, getCurrentVersionCode(context)).commit();
    }

    /** Reads the installed version name into ContentStore.app_version. */
    public static void checkAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ContentStore.app_version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void checkUpdate(Context context, AppUpdateCallBack callBack) {
        if (callBack != null) {
            callBack.onAppHasUpdate(needUpdate(context), needForceUpdate(context));
        }
    }

    public static boolean needUpdate(Context context) {
        return ContentStore.APP_CMS_CURRENT_VERSION > getCurrentVersionCode(context);
    }

    public static boolean needForceUpdate(Context context) {
        return needUpdate(context) && ContentStore.APP_CMS_CURRENT_VERSION / MAJOR_VERSION_DIVISOR
                > getCurrentVersionCode(context) / MAJOR_VERSION_DIVISOR;
    }

    private static void openStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showUpdateDialog(final Activity activity) {
        new CustomDialog.Builder(activity)
                .setTitle(R.string.app_update_title)
                .setMessage(R.string.app_update_message)
                .setPositiveButton(R.string.app_update_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openStore(activity);
                    }
                })
                .setNegativeButton(R.string.app_update_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /** The app cannot be used until it is updated: the only way out is the store or leaving. */
    public static void showForceUpdateDialog(final Activity activity) {
        new CustomDialog.Builder(activity)
                .setTitle(R.string.app_update_title)
                .setMessage(R.string.app_force_update_message)
                .setPositiveButton(R.string.app_update_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openStore(activity);
                        activity.finish();
                    }
                })
                .setCancelable(false)
                .create().show();
    }
}
