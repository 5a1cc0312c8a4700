/*
 * An activity opened from a push notification that either hands the notification's data to the app
 * already running or restarts the app through the splash activity. onCreate reads the push type
 * and the nested push data from the intent extras, and for type 0 it cancels a notification.
 * checkActivityState then logs the launch to analytics and checks whether this activity is the
 * base of the top task. If it is not, and a tracked activity exists, the data is resolved there;
 * otherwise the splash activity starts in a cleared task. Missing push data just finishes the
 * activity.
 */
package com.dorbefen.hktdcfair.feature.pushnotification;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorbefen.fairutils.DORBEFENFairActivityTracker;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.splashinit.DORBEFENFairSplashAndInitActivity;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUrlSchemeUtils;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumEventSender;

public class DORBEFENFairCheckResumeOrRestart extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle sBundle  = getIntent().getExtras();
        if(sBundle.containsKey("ARGS_KEY_PUSH_TYPE")) {
            int pushType    = sBundle.getInt("ARGS_KEY_PUSH_TYPE");
            if(pushType == 0) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels the notification posted under the id R.drawable.icon.
                nm.cancel(R.drawable.icon);
            }
        }
        // The push payload is a nested Bundle. When it is absent, checkActivityState only calls
        // finish.
        Bundle mBundle  = sBundle.getParcelable("ARGS_KEY_PUSH_DATA");
        checkActivityState(DORBEFENFairCheckResumeOrRestart.this, mBundle);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return the newest one.
        setIntent(intent);
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    private void checkActivityState(final Activity mActivity, Bundle notiBundle){
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the topmost running task; its baseActivity is compared with this component below.
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);

        if (notiBundle != null) {
            //Google Analytics
            AnalyticLogger.gaAppLaunch("LaunchApp_byPushNotification", notiBundle.get("PUSH_ARGS_CONTENT") + "");
            //Tealium
            TealiumEventSender teal = new TealiumEventSender(mActivity);
            String pushContent = notiBundle.get("PUSH_ARGS_CONTENT").toString();
            teal.addExtraData(TealiumEventSender.getLaunchAppTypeMap());
            teal.addExtraData(TealiumEventSender.getTrackDataWithEventNames("TapPush", pushContent, "TapPush", pushContent));
            teal.sendTrackData("mpapp_launch");

            // Marks the launch as coming from a notification, so the coupon helper hides its
            // coupon dialog.
            DORBEFENCouponHelper.getInstance(getBaseContext()).setHideCouponDialogByNotification(true);
            Activity curActivity    = DORBEFENFairActivityTracker.getCurrentActivity();

            // When this activity is not the base of the top task and a tracked current activity
            // exists, the app is already running, so the data is routed there instead of
            // restarting.
            if (!getComponentName().equals(info.baseActivity) && curActivity != null) {
                if(curActivity != null && notiBundle != null) {
                    // Open URL Processing

                    Uri mUri    = notiBundle.getParcelable("PUSH_ARGS_BOOK_URI");
                    // A book URI takes priority. Without one, the whole bundle is resolved.
                    if(mUri != null) {
                        DORBEFENFairUrlSchemeUtils.resolveNotificationUrlScheme(curActivity, mUri, 0, true);
                    }
                    else {
                        DORBEFENFairUrlSchemeUtils.resolveNotificationData(curActivity, notiBundle, true);
                    }
                }
                finish();
            } else {
                // Forwards the push data to the splash activity. NEW_TASK together with CLEAR_TASK
                // removes the existing task before the splash activity starts.
                final Intent mIntent = new Intent(DORBEFENFairCheckResumeOrRestart.this, DORBEFENFairSplashAndInitActivity.class);
                mIntent.putExtras(notiBundle);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(mIntent);
                        // A fade and hold transition is applied, then this activity closes.
                        DORBEFENFairCheckResumeOrRestart.this.overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
                        finish();
                    }
                });
            }
        }else{
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so every exit path uses the popup animations.
        overridePendingTransition(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
    }
}
