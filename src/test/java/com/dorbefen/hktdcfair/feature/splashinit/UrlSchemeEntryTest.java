/*
 * These tests check how the URL entry activity routes a magazine link depending on the base
 * activity of the running task, which baseOfTask sets through the shadow ActivityManager. With
 * home as the task base, the entry finishes and the link is resolved by the home screen. With the
 * entry itself as the base, it starts the splash and passes the link on as the intent data.
 */
package com.dorbefen.hktdcfair.feature.splashinit;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairWebViewContentActivity;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UrlSchemeEntryTest {

    /**
     * Replaces the task list the ActivityManager reports with one task whose base is the given
     * activity. The two cases in the test below differ only in this setting.
     */
    private static void baseOfTask(Class<?> activity) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, activity);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void aMagazineLinkOpensInTheRunningAppOrStartsItWithTheLink() throws Exception {
        LocalServer.start();
        AccountFixtures.freshHelper();
        Uri link = Uri.parse("com.dorbefen.appgazine://book/999");

        // Running app: the link is resolved on the screen in front; an issue not in the catalogue
        // opens the product magazines section.
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        baseOfTask(DORBEFENFairHomeActivity.class);
        DORBEFENFairReceiveURLEventActivity entry = Robolectric.buildActivity(DORBEFENFairReceiveURLEventActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        // The entry activity finishes once it has passed the link on, instead of staying in the
        // task.
        assertTrue(entry.isFinishing());
        Intent magazines = shadowOf(home).getNextStartedActivity(); // the latest
        assertEquals(DORBEFENFairWebViewContentActivity.class.getName(), magazines.getComponent().getClassName());
        assertEquals(DORBEFENFairBaseActivity.TYPE_PRODUCT_MAGAZINE, magazines.getIntExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, -1));

        // No app screen open: the app starts from the splash, which keeps the link.
        home.finish();
        // Home has just been finished, so no app screen is in front, and the task base now reports
        // the entry activity itself.
        baseOfTask(DORBEFENFairReceiveURLEventActivity.class);
        entry = Robolectric.buildActivity(DORBEFENFairReceiveURLEventActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        Intent splash = shadowOf(entry).getNextStartedActivity();
        assertEquals(DORBEFENFairSplashAndInitActivity.class.getName(), splash.getComponent().getClassName());
        // The splash receives the original link as its data, which is how the link survives the
        // start-up.
        assertEquals(link, splash.getData());
    }
}
