/*
 * Checks where the home activity sends a tapped push notification, judged by the intent it starts.
 * launchedFromPush creates the activity with the push intent and pops the next intent it started.
 * Both pushes carry PUSH_TYPE 1; a web URL extra leads to the in-app browser, while a news URL
 * extra leads back to the home activity.
 */
package com.dorbefen.hktdcfair.utils;

import android.content.Intent;

import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.lanritro.content.ContentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tapped push notification opens the home screen with its bundle, which routes it on. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairUrlSchemeUtilsTest {

    private static Intent launchedFromPush(Intent push) {
        // Only create() runs, so the routing is expected to happen during onCreate.
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class, push).create().get();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void webPagePushOpensTheInAppBrowser() {
        String page = ContentStore.SERVER_URL + "/promotion/spring.htm";
        Intent next = launchedFromPush(new Intent().putExtra("PUSH_TYPE", "1")
                .putExtra("PUSH_ARGS_CONTENT", "Spring sale").putExtra("PUSH_ARGS_WEB_URL", page));
        assertEquals(DORBEFENFairInAppBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("ARGS_URL"));
    }

    @Test
    public void newsPushOpensTheNewsListOnHome() {
        Intent next = launchedFromPush(new Intent().putExtra("PUSH_TYPE", "1")
                .putExtra("PUSH_ARGS_CONTENT", "New article").putExtra("PUSH_ARGS_NEWS_URL", "N42"));
        assertEquals(DORBEFENFairHomeActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing activity-type extra fails this check as surely
        // as a wrong one.
        assertEquals(32, next.getIntExtra("KEY_ACTIVITY_TYPE", 0));
        assertEquals("N42", next.getStringExtra(DORBEFENFairHomeActivity.ARGS_NEWS_URL));
    }
}
