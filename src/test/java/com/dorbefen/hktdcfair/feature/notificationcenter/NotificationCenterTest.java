/*
 * Checks the notification centre for a signed-in account against a local server. The activity,
 * built with activity type 227, fetches the history, lists one row per record and reacts to a tap
 * on a row. HISTORY is the shared reply: an unread record n2 with a web page and a read record n1.
 * The tests cover three cases: a tap that marks a record read and opens its page, a fresh fetch
 * when the fragment's view is rebuilt, and the empty text when no records come back.
 */
package com.dorbefen.hktdcfair.feature.notificationcenter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.testsupport.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    /**
     * Two records in the server's order, n2 first; only n2 carries a web_url, so a tap on row 0
     * has a page to open.
     */
    static final String HISTORY = "{\"response_code\":\"0\",\"records\":["
            + "{\"id\":\"n2\",\"isRead\":false,\"createdTime\":\"2031-01-08 12:00:00\",\"payload\":{\"push_type\":\"1\","
            + "\"content_title\":\"Fair\",\"content_text\":\"Toys Fair opens today\",\"web_url\":\"https://www.example.com/promo\"}},"
            + "{\"id\":\"n1\",\"isRead\":true,\"createdTime\":\"2031-01-01 09:00:00\",\"payload\":{\"push_type\":\"1\","
            + "\"content_title\":\"Fair\",\"content_text\":\"Welcome\"}}]}";

    @Test
    public void historyIsListedAndATapMarksItReadAndOpensItsPage() throws Exception {
        LocalServer server = LocalServer.start().reply("/cms/notification/history", 200, HISTORY)
                .reply("/cms/notification/read", 200, "{}");
        AccountFixtures.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairNotificationCenterActivity.class)
                .putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, 227);
        DORBEFENFairNotificationCenterActivity activity = Robolectric.buildActivity(DORBEFENFairNotificationCenterActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.notification_list);
        // Shown on screen: the list and its parents are visible and the rows are laid out.
        LocalServer.await(() -> list.isShown() && list.getChildCount() == 2);

        // The history request body is URL-encoded, so it is decoded before the account's login ID
        // and the ssoUID u-1 are looked for.
        String form = URLDecoder.decode(server.last("/cms/notification/history").body, "UTF-8");
        assertTrue(form, form.contains("loginID=ann@example.com") && form.contains("ssoUID=u-1"));
        // A fresh row for position 0, the unread n2 record, is built from the adapter and clicked
        // directly.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Toys Fair opens today", ((TextView) row.findViewById(R.id.nc_message)).getText().toString());
        row.performClick();
        // Waits until the tap's read request has reached the server.
        LocalServer.await(() -> server.last("/cms/notification/read") != null);

        // The read request names the tapped record as the first entry of its recordID array.
        assertEquals("n2", new JSONObject(server.last("/cms/notification/read").body).getJSONArray("recordID").getString(0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The tap opens n2's web_url in the in-app browser, passed under ARGS_URL.
        assertEquals(DORBEFENFairInAppBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.example.com/promo", opened.getStringExtra("ARGS_URL"));
    }

    @Test
    public void aViewBuiltAgainListsTheNotificationsFetchedAgain() throws Exception {
        LocalServer server = LocalServer.start().reply("/cms/notification/history", 200, HISTORY);
        AccountFixtures.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairNotificationCenterActivity.class)
                .putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, 227);
        DORBEFENFairNotificationCenterActivity activity = Robolectric.buildActivity(DORBEFENFairNotificationCenterActivity.class, intent).setup().get();
        LocalServer.await(() -> ((ListView) activity.findViewById(R.id.notification_list)).getChildCount() == 2);

        // As on a return from the back stack: the view is built again and the history fetched again.
        server.reply("/cms/notification/history", 200, "{\"response_code\":\"0\",\"records\":["
                + "{\"id\":\"n3\",\"isRead\":false,\"createdTime\":\"2031-01-09 12:00:00\",\"payload\":{\"push_type\":\"1\","
                + "\"content_title\":\"Fair\",\"content_text\":\"Last day\"}}]}");
        // The reply is changed before the rebuild, so the second fetch returns a single record,
        // n3.
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment centre = fm.findFragmentById(R.id.dorbefen_activity_content_frame);
        // Detaching destroys the fragment's view and attaching builds it again; commitNow applies
        // each step at once, in this order.
        fm.beginTransaction().detach(centre).commitNow();
        fm.beginTransaction().attach(centre).commitNow();

        LocalServer.await(() -> {
            // The list is looked up again on every check, because the rebuilt view holds a new
            // ListView and the one found earlier no longer belongs to the screen.
            ListView list = activity.findViewById(R.id.notification_list);
            return list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
    }

    @Test
    public void noRecordsShowsTheEmptyText() throws Exception {
        LocalServer server = LocalServer.start().reply("/cms/notification/history", 200, "{\"response_code\":\"0\",\"records\":[]}");
        AccountFixtures.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairNotificationCenterActivity.class)
                .putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, 227);
        DORBEFENFairNotificationCenterActivity activity = Robolectric.buildActivity(DORBEFENFairNotificationCenterActivity.class, intent).setup().get();
        ViewGroup empty = activity.findViewById(R.id.notification_linear_layout);
        // Waits until the history has been requested and the empty layout is on screen.
        LocalServer.await(() -> server.last("/cms/notification/history") != null && empty.isShown());

        TextView text = (TextView) empty.getChildAt(0);
        assertTrue("empty text on screen", text != null && text.isShown());
        // The layout's first child is expected to be the text view showing No notifications.
        assertEquals("No notifications", text.getText().toString());
    }
}
