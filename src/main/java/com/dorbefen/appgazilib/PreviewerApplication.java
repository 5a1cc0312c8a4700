package com.dorbefen.appgazilib;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumHelper;

/**
 * Application base of the magazine library: keeps the application context for the library's
 * static helpers, resolves the app's private storage folders and starts the analytics trackers.
 */
public class PreviewerApplication extends Application {

    /** Set for the UI test build, which uses fixed push tokens and ids. */
    public static boolean IsDetoxApp = false;
    /** Set for the China build, which has no Google services. */
    public static boolean IsChinaVersionApp = false;

    private static Context sContext;

    public static Context getAppContext() {
        return sContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        AnalyticLogger.initInstance(this, ContentStore.GA_TRACKING_ID);
        TealiumHelper.initialize(this);
    }

    /** The app's private folder on external storage. */
    public static String getExternalFilesDirPathString() {
        return sContext.getExternalFilesDir(null).getAbsolutePath();
    }

    public static String getExternalFilesDirDownloadsPathString() {
        return sContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }
}
