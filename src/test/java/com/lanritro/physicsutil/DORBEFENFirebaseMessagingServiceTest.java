/*
 * Exercises DORBEFENFirebaseMessagingService under Robolectric by calling its callbacks directly
 * rather than through Firebase. A new token must be stored in shared preferences and posted, as
 * form fields, to a local server's registration path. A data-only RemoteMessage must produce a
 * notification. Tapping it must start the app's init activity, with the push data carried in a
 * bundle extra.
 */
package com.lanritro.physicsutil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.dorbefen.testsupport.LocalServer;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: the device token goes to the app's server, a data message becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFirebaseMessagingServiceTest {

    @Test
    public void newTokenIsKeptAndRegistered() throws Exception {
        LocalServer server = LocalServer.start();
        // A JSON body with response_code 0 is returned; only the request the service sends is
        // checked.
        server.reply("/cms/notification/register", 200, "{\"response_code\":\"0\"}");
        DORBEFENFirebaseMessagingService service = Robolectric.buildService(DORBEFENFirebaseMessagingService.class).create().get();
        service.onNewToken("tok-1");
        // The stored token is read at once, while the upload is awaited, so storing finishes
        // before onNewToken returns and registration may finish later.
        assertEquals("tok-1", MyFirebaseUtils.getFcmTokenFromSharedPreferences(service));
        LocalServer.await(() -> server.last("/cms/notification/register") != null);
        String form = URLDecoder.decode(server.last("/cms/notification/register").body, "UTF-8");
        // device_token must equal the UUID MyFirebaseUtils derives for this same service context,
        // next to the fixed FCM provider and android os fields.
        assertTrue(form, form.contains("token_provider=FCM") && form.contains("os=android") && form.contains("push_token=tok-1")
                && form.contains("device_token=" + MyFirebaseUtils.getDeviceUUID(service)));
    }

    @Test
    public void dataMessageShowsANotificationThatOpensTheIssue() {
        DORBEFENFirebaseMessagingService service = Robolectric.buildService(DORBEFENFirebaseMessagingService.class).create().get();
        // The message carries data fields only and no notification payload, so the service itself
        // must build the notification from them.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("ticker_text", "New issue")
                .addData("content_text", "Spring gifts are out").addData("issue_uri", "501").addData("push_type", "4").build());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Spring gifts are out", shadowOf(notification).getContentText().toString());
        // The PendingIntent's saved Intent is what a tap on the notification would launch.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DORBEFENFairLibraryCallers.getInitActivityClass().getName(), open.getComponent().getClassName());
        Bundle push = open.getBundleExtra(MyFirebaseUtils.ARGS_KEY_PUSH_DATA);
        assertEquals(Uri.parse("com.dorbefen.appgazine://book/501"), push.getParcelable(MyFirebaseUtils.PUSH_ARGS_BOOK_URI));
        assertEquals("Y", push.getString(MyFirebaseUtils.PUSH_ARGS_NEWS_LIST));
    }
}
