/*
 * Robolectric test of a push notification tapped while no screen of the app is open. It signs in
 * against LocalServer and delivers a messaging event to the app's messaging service. It waits for
 * the single notification and takes the intent saved in its content PendingIntent. It then
 * launches DORBEFENFairCheckResumeOrRestart as the base of its task, follows the splash start to
 * Home, and expects Home to start the notification centre.
 */
package com.dorbefen.hktdcfair.feature.pushnotification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.notificationcenter.DORBEFENFairNotificationCenterActivity;
import com.dorbefen.hktdcfair.feature.splashinit.AppStartTest;
import com.dorbefen.hktdcfair.feature.splashinit.DORBEFENFairSplashAndInitActivity;
import com.dorbefen.testsupport.LocalServer;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.lanritro.physicsutil.DORBEFENFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTapTest {

    @Test
    public void aTappedPushStartsTheClosedAppOnTheNotificationCentre() throws Exception {
        LocalServer server = LocalServer.start();
        // Login and an active token status are both answered before sign-in, so the signed-in
        // state exists when the push arrives.
        AccountFixtures.answerLogin(server);
        server.reply("/dorbefen-sso/access-token/status", 200, "{\"active\":true}");
        AccountFixtures.signIn();
        Context app = RuntimeEnvironment.getApplication();
        // The push is a plain intent with the messaging-event action; ticker_text and content_text
        // become the notification's text.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("ticker_text", "News").putExtra("content_text", "Toys Fair opens today");
        // create() and then startCommand() with flags 0 and start id 1 hand the message to the
        // service, as the system would.
        Robolectric.buildService(DORBEFENFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted off the main thread, so the test polls until exactly one
        // exists.
        LocalServer.await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Toys Fair opens today", shadowOf(notification).getContentText().toString());

        // The tap, with no screen of the app open: the tapped screen is the base of its task.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The running task list is faked so that its only task has the check activity as its base.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, DORBEFENFairCheckResumeOrRestart.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        DORBEFENFairCheckResumeOrRestart check = Robolectric.buildActivity(DORBEFENFairCheckResumeOrRestart.class, tap).setup().get();
        // The check activity starts the splash screen instead of resuming an existing one, because
        // no other screen is in the task.
        Intent splash = shadowOf(check).getNextStartedActivity();
        assertEquals(DORBEFENFairSplashAndInitActivity.class.getName(), splash.getComponent().getClassName());

        // Home is built from the intent that AppStartTest.startApp returns for the splash intent.
        Intent toHome = AppStartTest.startApp(splash);
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class, toHome).setup().get();
        boolean opened = false;
        // Every activity that Home started is drained, so the notification centre counts wherever
        // it falls in the start order.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            opened |= DORBEFENFairNotificationCenterActivity.class.getName().equals(started.getComponent().getClassName());
        }
        assertEquals(true, opened);
    }
}
