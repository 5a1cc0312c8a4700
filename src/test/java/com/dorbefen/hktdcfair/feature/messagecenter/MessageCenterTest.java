package com.dorbefen.hktdcfair.feature.messagecenter;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairStickyListSwipeListView;
import com.dorbefen.testsupport.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    static final String INBOX = "{\"responseCode\":\"0\",\"responseBody\":{\"messages\":["
            + "{\"id\":\"r102\",\"subject\":\"Quote for toys\",\"address\":\"sales@acme.example\",\"alias\":\"Acme\",\"date\":\"20310108120000\",\"readInd\":false},"
            + "{\"id\":\"r101\",\"subject\":\"Welcome\",\"address\":\"team@expos.example\",\"alias\":\"Fair team\",\"date\":\"20310101120000\",\"readInd\":true}]}}";
    static final String DETAIL = "{\"responseCode\":\"0\",\"responseBody\":{\"sender\":{\"address\":\"sales@acme.example\",\"alias\":\"Acme\"},"
            + "\"receiver\":[{\"address\":\"ann@example.com\",\"alias\":\"Ann Lee\"}],\"ccReceiver\":[],\"date\":\"20310108120000\","
            + "\"subject\":\"Quote for toys\",\"content\":\"<p>Our best price</p>\",\"messageType\":\"EN\",\"fileName\":\"\"}}";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = LocalServer.start();
        AccountFixtures.signIn();
    }

    /** Started as the side menu starts it (startNewRootBaseActivity with type 512). */
    static DORBEFENFairMessageCenterActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairMessageCenterActivity.class);
        intent.putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, 512);
        return Robolectric.buildActivity(DORBEFENFairMessageCenterActivity.class, intent).setup().get();
    }

    static DORBEFENFairStickyListSwipeListView page(DORBEFENFairMessageCenterActivity activity, String folder) {
        return activity.findViewById(android.R.id.content).findViewWithTag(folder).findViewById(R.id.hktdcfair_pager_listview);
    }

    static Fragment shown(DORBEFENFairMessageCenterActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) shown = f;
        }
        return shown;
    }

    @Test
    public void inboxListsTheMessagesAndATapOpensOne() throws Exception {
        server.reply("/mpapp/mail/list", 200, INBOX).reply("/mpapp/mail/detail", 200, DETAIL);
        DORBEFENFairMessageCenterActivity activity = open();
        DORBEFENFairStickyListSwipeListView inbox = page(activity, "1");
        try { Thread.sleep(2000); } catch (Exception e) {}
        shadowOf(Looper.getMainLooper()).idle();
        for (LocalServer.Request r : server.requests()) System.out.println("REQ " + r.method + " " + r.path + " " + r.body);
        System.out.println("ADAPTER " + inbox.getAdapter() + " " + (inbox.getAdapter() == null ? -1 : inbox.getAdapter().getCount()));
        LocalServer.await(() -> inbox.getAdapter() != null && inbox.getAdapter().getCount() == 2);
        JSONObject listRequest = new JSONObject(server.last("/mpapp/mail/list").body);
        System.out.println("LIST " + listRequest);
        ListView rows = inbox.getWrappedList();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        LocalServer.await(() -> shown(activity) instanceof DORBEFENFairMessageDetailFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("r102", new JSONObject(server.last("/mpapp/mail/detail").body).getString("messageId"));
        assertEquals("Quote for toys", ((TextView) activity.findViewById(R.id.hktdcfair_messagecenter_detail_header)).getText().toString());
        assertEquals("Acme", ((TextView) activity.findViewById(R.id.hktdcfair_messagecenter_detail_sender)).getText().toString());
    }
}
