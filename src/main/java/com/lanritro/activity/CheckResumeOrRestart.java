/*
 * Cancels the app's notification, then checks whether this activity is the bottom activity of the
 * most recent running task. If it is, no other screen of the app is open, so it launches the
 * library's init activity with a fade. If it is not, it finishes so that the screen underneath
 * comes back.
 */
package com.lanritro.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorbefen.appgazilib.R;
import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.lanritro.content.ContentStore;

public class CheckResumeOrRestart extends Activity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    checkActivityState(this);
  }

  // Restarts the app if this activity is the root of its task, otherwise just closes
  private void checkActivityState(Context context)
  {
    // Cancel the notification
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    // The drawable id R.drawable.icon serves as the notification id, so it has to match the id
    // used when the notification was posted.
    notificationManager.cancel(R.drawable.icon);

    ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
    // getRunningTasks(1) returns only the most recent task, which here is the one holding this
    // activity.
    ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);

    if (this.getComponentName().equals(task.baseActivity))
    {
      // this activity is the root of the task
      final Intent intent = new Intent(CheckResumeOrRestart.this, DORBEFENFairLibraryCallers.getInitActivityClass());
      runOnUiThread(new Runnable() {

        @Override
        public void run()
        {
          CheckResumeOrRestart.this.startActivity(intent);
          // The start, transition and finish calls run in this order so that the fade applies to
          // leaving this screen.
          CheckResumeOrRestart.this.overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
          CheckResumeOrRestart.this.finish();
        }
      });
    }
    else
    {
      this.finish();
    }

  }
}
