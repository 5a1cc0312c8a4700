package com.lanritro.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dorbefen.appgazilib.R;
import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.dorbefen.fairutils.DORBEFENFairNotificationUtils;
import com.lanritro.content.ContentStore;

/**
 * Posts the QR code reminder notification in the language passed as the "LANG" extra.
 */
public class RepeatingAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        
        // If the user has turned notifications off, nothing is posted.
        if (DORBEFENFairNotificationUtils.isNotificationEnabled(context) == false) {
            return;
        }
        
        // LANG indexes string_qrcode_reminder, so it must be a valid language index.
        int language = intent.getExtras().getInt("LANG");
        
        // get the notification manager
        NotificationManager notificationManager = 
                                        (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
         
        Intent launchIntent = new Intent(context, DORBEFENFairLibraryCallers.getInitActivityClass());
         
        // Request code 0 and flags 0 mean every alarm reuses the same PendingIntent, which opens
        // the init activity.
        PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent, 0);
         
        // Builder to create the Notification object
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
         
        // Set the title
        builder.setContentTitle(ContentStore.res.getString(R.string.magazine_app_name));
        // Set the text
        builder.setContentText(ContentStore.res.getString(ContentStore.string_qrcode_reminder[language]));
         
        // Set the Intent
        builder.setContentIntent(pi);
         
        // Set the small icon
        builder.setSmallIcon(R.drawable.qrcode_notify);
         
        // Set the ticker
        builder.setTicker(ContentStore.res.getString(ContentStore.string_qrcode_reminder[language]));
         
        // Set the date and time information
        builder.setWhen(System.currentTimeMillis());
         
        // Add the notification to the notification manager
        Notification notification = builder.build();
        // play the default sound
        notification.defaults |= Notification.DEFAULT_SOUND;
        // The id is fixed, so each reminder replaces the previous one instead of stacking.
        notificationManager.notify(R.drawable.icon, notification);
         
    }
}
