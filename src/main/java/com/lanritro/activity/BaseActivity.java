/*
 * Shared base for screens: onCreate loosens StrictMode, reloads application data when background
 * memory was released after a launch, stores screen size in ContentStore and locks devices that
 * are not large tablets to portrait. The lifecycle hooks share two flags. onStop marks the app as
 * gone to background unless mIsSameApp was set, and each later onStart then logs a launch and
 * notifies AppRater when mCountRate holds. onResume refreshes the static contexts used by
 * ContentStore and QRCodeHelper. mActiveActivity is set only in trackerAfterOnResume and is
 * cleared in onPause.
 */
package com.lanritro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.dorbefen.fairutils.DORBEFENFairActivityTracker;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.enquiry.EnquireHelper;
import com.lanritro.content.util.Language;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.SystemUtilities;

import java.lang.ref.WeakReference;

public class BaseActivity extends TrackedActivity {

	/**
	 * Never reset once set, so after the first background stop every later onStart of this
	 * instance counts a launch.
	 */
	private boolean mWentBackgrond = false;
	/**
	 * When true at onStop, that stop is not counted as going to background; onStop resets it to
	 * false each time.
	 */
	public boolean mIsSameApp = false;

	private String mActiveName = "Default";

	protected boolean mCountRate = true;

	// currently visible activity, cleared on pause
	public static Activity mActiveActivity = null;

	/**
	 * Thumb size is a third of the shorter side, e.g. 1080x1920 gives 1080 / 3 = 360.
	 */
	public static void initScreenSize(int w, int h, float density) {
		ContentStore.mThumbDimension = Math.min(w, h) / 3;

		ContentStore.mScreenWidth = w;
		ContentStore.mScreenHeight = h;

		SystemUtilities.setDeviceType(w, h, density);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// permitAll turns off all thread checks, so disk or network work on the main thread is not
		// flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// A builder with no detect calls enables no VM checks.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

		// Runs before super.onCreate and the screen setup, and only when memory was released and
		// the app had already launched.
		if (ContentStore.isBackgroundMemoryReleased()) {
			if (SplashAndInit.sIsAppLaunched) {
				SplashAndInit.recoverApplicationData(this.getApplicationContext());
			}
		}

		super.onCreate(savedInstanceState);

		final DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		initScreenSize(metrics.widthPixels, metrics.heightPixels, metrics.density);

		Language.getInstance(this);

		// Only large tablets keep free rotation.
		if (!SystemUtilities.isLargeTablet()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		LogMessage("onCreate");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogMessage("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		// Needs both a real return from background and a screen that counts toward rating.
		if (mWentBackgrond && mCountRate) {
			AnalyticLogger.gaAppLaunch();
			AppRater.appLaunched(this);
		}

		super.onStart();

		LogMessage("onStart");
	}

	@Override
	protected void onStop() {
		if (!mIsSameApp) {
			mWentBackgrond = true;
		}
		mIsSameApp = false;

		DORBEFENFairActivityTracker.onActivityInvisible(this);

		super.onStop();
	}

	@Override
	protected void onResume() {
		// The application context, not the activity, goes in the static field, and QRCodeHelper
		// holds only a weak reference, so neither keeps this screen alive.
		ContentStore.mContext = getApplicationContext();
		QRCodeHelper.mContext  = new WeakReference<Activity>(this);
		QRCodeHelper.sendOfflineHistory(this);

		EnquireHelper.getInstance(this);
		Language.getInstance(this);
		super.onResume();

		LogMessage("onResume");
	}

	/**
	 * This class's onResume does not call this; a subclass must call it to set mActiveActivity and
	 * report visibility, which onStop and onPause undo.
	 */
	protected void trackerAfterOnResume()
	{
		mActiveActivity = this;
		DORBEFENFairActivityTracker.onActivityVisible(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		LogMessage("onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();

		mActiveActivity = null;
	}

	public boolean isOnline() {
		return IOUtilities.isNetworkOnline(this);
	}

	public void showInfoDialog(String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(msg);

		// The OK label is picked by the current language index, so string_dialog_ok needs an entry
		// for every language value.
		builder.setPositiveButton(
	                getResources().getString(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()]), 
	                new DialogInterface.OnClickListener() 
				{
	                    public void onClick(DialogInterface dialog, int whichButton) 
	                    {
	                    	dialog.dismiss();
	                    }
				});
		builder.create().show();
	}

	protected void setActivityName(String name) {
		mActiveName = name;
	}

	protected void LogMessage(String msg) {
		LogHelper.Log("devlog", mActiveName + " : " + msg);
	}

	/**
	 * Static form for callers without an instance; same devlog tag.
	 */
	public static void LogMessage(String className, String msg) {
		LogHelper.Log("devlog", className + " : " + msg);
	}
}
