/*
 * Shows a congratulation dialog each time this receiver gets a broadcast, and closes it by itself
 * after 3000 ms unless the user closes it first. onReceive builds and shows the dialog, then a
 * Handler schedules a Runnable that dismisses it. The dialog's dismiss listener removes that
 * Runnable, so tapping OK cancels the pending timeout.
 */
package com.lanritro.activity.pubreader.earnpoints;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.lanritro.activity.CustomDialog;

public class DailyTaskEBadgeGreenTickBroadcastReceiver extends BroadcastReceiver
{
    public static final String DAILY_TASK_BADGE_GREEN_TICK = "BLR_EARN_POINTS_BADGE_GREEN_TICK_BROADCAST_RECEIVER";

    private static final String TAG = "DailyTaskEBadgeGreenTickBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "onReceive: success");

        showEarnPointsPopupCanAutoDismiss(context);
    }

    private void showEarnPointsPopupCanAutoDismiss(Context context)
    {
        final CustomDialog customDialog = new CustomDialog.Builder(context)
                .setMessage("Congrats! You\u2019ve just earned BLR points by visiting DORBEFEN Exhibitions with e-Badge today.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).create();

        if (!customDialog.isShowing())
            customDialog.show();


        // The no-argument Handler binds to the looper of the thread running onReceive, so the
        // delayed Runnable runs on that same thread.
        final Handler handler = new Handler();

        // Dismisses the popup automatically after a short delay
        final Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // The check skips a second dismiss if the dialog has already gone by another
                // route.
                if (customDialog.isShowing())
                    customDialog.dismiss();
            }
        };

        // Whichever way the dialog closes, this listener drops the scheduled Runnable so it does
        // not hold the dialog after it is gone.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                handler.removeCallbacks(runnable);
            }
        });

        // The delay is in milliseconds, so the popup stays for three seconds when left alone.
        handler.postDelayed(runnable, 3000);
    }
}
