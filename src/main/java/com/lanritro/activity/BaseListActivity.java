/*
 * Base for list screens with hooks like BaseActivity's: onCreate registers a crash report handler
 * posting under ContentStore.SERVER_URL, loads the language and locks non-tablets to portrait
 * (isTablet here, not isLargeTablet). Unlike BaseActivity, onResume itself sets
 * BaseActivity.mActiveActivity and reports visibility, and onStop reports invisibility; no pause
 * hook here clears mActiveActivity.
 */
package com.lanritro.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.google.android.apps.analytics.easytracking.TrackedListActivity;
import com.dorbefen.fairutils.DORBEFENFairActivityTracker;
import com.lanritro.content.ContentStore;
import com.lanritro.content.enquiry.EnquireHelper;
import com.lanritro.content.util.Language;
import com.lanritro.ioutil.SystemUtilities;
import com.nullwire.trace.ExceptionHandler;

public class BaseListActivity extends TrackedListActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		ExceptionHandler.register(this, ContentStore.SERVER_URL + "/crashreports/android/app/server.php");

		Language.getInstance(this);
		
		if(!SystemUtilities.isTablet())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() 
	{
		EnquireHelper.getInstance(this);
		Language.getInstance(this);
		
		BaseActivity.mActiveActivity = this;
		DORBEFENFairActivityTracker.onActivityVisible(this);
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		DORBEFENFairActivityTracker.onActivityInvisible(this);
		super.onStop();
	}
}
