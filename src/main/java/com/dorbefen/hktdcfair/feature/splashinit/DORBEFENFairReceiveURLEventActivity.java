/*
 * Receives launches from a URL or notification link, cancels the notification posted under the app
 * icon's id, and routes the URL. When this activity is the base of the top task, or no app
 * activity is tracked, it restarts the app through the splash activity with the URL attached.
 * Otherwise it hands the URL to the current activity and closes itself.
 */
package com.dorbefen.hktdcfair.feature.splashinit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorbefen.fairutils.DORBEFENFairActivityTracker;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUrlSchemeUtils;
import com.lanritro.activity.BaseActivity;
import com.lanritro.content.ContentStore;

public class DORBEFENFairReceiveURLEventActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityName("ReceiveURLEvent");
		super.onCreate(savedInstanceState);
		
		NotificationManager noticeMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id used here is the icon's drawable resource id.
		noticeMan.cancel(R.drawable.icon);
		
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Reads only the top running task; if this activity is its base, nothing else of the app
		// sits below it.
		ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
		
		Activity currentActivity = DORBEFENFairActivityTracker.getCurrentActivity();
		final Intent createdIn;
		Intent startIn;
		Uri data = getIntent().getData();
		if (getComponentName().equals(info.baseActivity) || currentActivity == null) {
			// no running app to hand the URL to: start fresh from the splash screen
			startIn = new Intent(this, DORBEFENFairSplashAndInitActivity.class);
			startIn.setData(data);
			// NEW_TASK together with CLEAR_TASK clears the existing task, so the splash activity
			// becomes its root.
			startIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			createdIn = startIn;

			runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(createdIn);
                    // Fades the splash activity in while this one holds, then finishes so it does
                    // not stay on the back stack.
                    overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
                    finish();
                }
            });
		} else {
			// app already running: resolve the URL in the current activity
			DORBEFENFairUrlSchemeUtils.resolveNotificationUrlScheme(currentActivity, data, 0, false);
			// Finishing right away keeps this routing activity out of the back stack above the
			// current screen.
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
