/*
 * Covers the message centre for a signed-in user, against stubbed list, detail, send and delete
 * endpoints. It tests reading the inbox and a message, replying, and adding a receiver. It also
 * tests deleting with success, missing-message and refused answers, and opening a message from a
 * push notification. The helpers share one pattern: act on a view, then poll with
 * LocalServer.await until the expected fragment, adapter count or alert appears. They idle the
 * main looper where fragment changes must finish. The server field is set in setUp, and tests
 * register extra replies on it before opening the screen.
 */
package com.dorbefen.hktdcfair.feature.messagecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.model.pushnotification.DORBEFENFairPushNotificationData;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairStickyListSwipeListView;
import com.dorbefen.testsupport.LocalServer;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    /**
     * Two messages, newest first: unread r102 then read r101. The inbox helper waits for exactly
     * this count of two, and row positions in the tests follow this order.
     */
    static final String INBOX = "{\"responseCode\":\"0\",\"responseBody\":{\"messages\":["
            + "{\"id\":\"r102\",\"subject\":\"Quote for toys\",\"address\":\"sales@acme.example\",\"alias\":\"Acme\",\"date\":\"20310108120000\",\"readInd\":false},"
            + "{\"id\":\"r101\",\"subject\":\"Welcome\",\"address\":\"team@expos.example\",\"alias\":\"Fair team\",\"date\":\"20310101120000\",\"readInd\":true}]}}";
    /**
     * The detail of r102, with one receiver and HTML content. The reply tests expect the sender's
     * address and this subject to be reused.
     */
    static final String DETAIL = "{\"responseCode\":\"0\",\"responseBody\":{\"sender\":{\"address\":\"sales@acme.example\",\"alias\":\"Acme\"},"
            + "\"receiver\":[{\"address\":\"ann@example.com\",\"alias\":\"Ann Lee\"}],\"ccReceiver\":[],\"date\":\"20310108120000\","
            + "\"subject\":\"Quote for toys\",\"content\":\"<p>Our best price</p>\",\"messageType\":\"EN\",\"fileName\":\"\"}}";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // List and detail replies are shared by every test. Signing in follows, so each screen
        // opens for a signed-in user.
        server = LocalServer.start().reply("/mpapp/mail/list", 200, INBOX).reply("/mpapp/mail/detail", 200, DETAIL);
        AccountFixtures.signIn();
    }

    /** Started as the side menu starts it (startNewRootBaseActivity with type 512). */
    private static DORBEFENFairMessageCenterActivity open(Intent intent) {
        // A null intent builds the side-menu launch; the push test passes the intent that the
        // notification helper started instead.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairMessageCenterActivity.class);
            intent.putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, 512);
        }
        return Robolectric.buildActivity(DORBEFENFairMessageCenterActivity.class, intent).setup().get();
    }

    private static DORBEFENFairStickyListSwipeListView inbox(DORBEFENFairMessageCenterActivity activity) {
        // The inbox page is found by its tag "1" under the content view, then its list view inside
        // it.
        DORBEFENFairStickyListSwipeListView list = activity.findViewById(android.R.id.content)
                .findViewWithTag("1").findViewById(R.id.hktdcfair_pager_listview);
        // Returns only once the adapter holds both fixture messages, so callers can index rows 0
        // and 1 straight away.
        LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    private static Fragment shown(DORBEFENFairMessageCenterActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Unlike the home test's helper, any visible fragment counts here, with the last
            // visible one winning.
            if (f.isVisible()) {
                shown = f;
            }
        }
        return shown;
    }

    /** Taps the first inbox row and waits for its detail (shown after the navigation animation). */
    private static void openFirstMessage(DORBEFENFairMessageCenterActivity activity) {
        ListView rows = inbox(activity).getWrappedList();
        // Builds row 0's view and clicks it as a tap would; row 0 is r102 in fixture order.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        LocalServer.await(() -> shown(activity) instanceof DORBEFENFairMessageDetailFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The message of the latest alert; the progress dialog (an alert too) has none. */
    static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A missing alert and an alert without a message both give an empty string, so callers can
        // poll with isEmpty.
        CharSequence message = alert == null ? null : shadowOf(alert).getMessage();
        return message == null ? "" : message.toString();
    }

    /** Opens the first message and its reply form, with the server accepting sends. */
    private DORBEFENFairMessageCenterActivity openReply() {
        // The send stub is registered before the screen opens so any send in the test gets
        // response code "0".
        server.reply("/mpapp/mail/send", 200, "{\"responseCode\":\"0\",\"responseBody\":{}}");
        DORBEFENFairMessageCenterActivity activity = open(null);
        openFirstMessage(activity);
        // The detail's action button is what opens the reply form.
        activity.findViewById(R.id.hktdcfair_messagecenter_detail_action_btn).performClick();
        LocalServer.await(() -> shown(activity) instanceof DORBEFENFairMessageReplyFragment);
        return activity;
    }

    @Test
    public void inboxListsTheMessagesAndATapOpensOne() throws Exception {
        DORBEFENFairMessageCenterActivity activity = open(null);
        openFirstMessage(activity);

        assertEquals("r102", new JSONObject(server.last("/mpapp/mail/detail").body).getString("messageId"));
        assertEquals("Quote for toys", ((TextView) activity.findViewById(R.id.hktdcfair_messagecenter_detail_header)).getText().toString());
        assertEquals("Acme", ((TextView) activity.findViewById(R.id.hktdcfair_messagecenter_detail_sender)).getText().toString());
        assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.hktdcfair_messagecenter_detail_receiver)).getText().toString());
    }

    @Test
    public void replySendsTheTextToTheSender() throws Exception {
        DORBEFENFairMessageCenterActivity activity = openReply();
        ((EditText) activity.findViewById(R.id.hktdcfair_messagecenter_reply_edittext)).setText("Thanks\nPlease send samples");
        activity.findViewById(R.id.hktdcfair_navbar_content_textbutton).performClick();
        // The first alert with a message is awaited, because the progress dialog shown while
        // sending has none.
        LocalServer.await(() -> !alertMessage().isEmpty()); // after the progress dialog
        assertEquals(activity.getString(R.string.text_hktdcfair_mc_messages_sent),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        JSONObject sent = new JSONObject(server.last("/mpapp/mail/send").body);
        assertEquals("sales@acme.example", sent.getString("receiver"));
        // The subject is the original one prefixed with "Re:" and no space.
        assertEquals("Re:Quote for toys", sent.getString("subject"));
        // The typed line break is expected to reach the server as "</br>".
        assertEquals("Thanks</br>Please send samples", sent.getString("content"));
        // parentMessageId and action REPLY tie the send to the opened message r102.
        assertEquals("r102", sent.getString("parentMessageId"));
        assertEquals("REPLY", sent.getString("action"));
    }

    @Test
    public void aReceiverAddedInTheEditorIsSentBesideTheSendersAddress() throws Exception {
        DORBEFENFairMessageCenterActivity activity = openReply();
        // Opens the receiver editor from the reply form and waits until it is the visible
        // fragment.
        activity.findViewById(R.id.hktdcfair_messagecenter_receiver_select_btn).performClick();
        LocalServer.await(() -> shown(activity) instanceof DORBEFENFairMessageReceiverEditFragment);
        activity.findViewById(R.id.hktdcfair_navbar_add_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(com.dorbefen.appgazilib.R.id.etVmsID)).setText("logistics@acme.example");
        // Types the extra address in the add dialog and presses its negativeButton, which adds it
        // to the list.
        add.findViewById(com.dorbefen.appgazilib.R.id.negativeButton).performClick();
        // Closing the editor returns to the reply form, which is expected to keep the added
        // receiver.
        activity.findViewById(R.id.hktdcfair_navbar_close_button).performClick();
        LocalServer.await(() -> shown(activity) instanceof DORBEFENFairMessageReplyFragment);
        ((EditText) activity.findViewById(R.id.hktdcfair_messagecenter_reply_edittext)).setText("Please ship");
        activity.findViewById(R.id.hktdcfair_navbar_content_textbutton).performClick();
        LocalServer.await(() -> server.last("/mpapp/mail/send") != null);

        // Receivers are joined by a comma with no space, the original sender first.
        assertEquals("sales@acme.example,logistics@acme.example", new JSONObject(server.last("/mpapp/mail/send").body).getString("receiver"));
    }

    @Test
    public void checkedMessagesAreDeleted() throws Exception {
        // Response code "0" is taken as a successful delete.
        server.reply("/mpapp/mail/delete", 200, "{\"responseCode\":\"0\"}");
        DORBEFENFairMessageCenterActivity activity = open(null);
        DORBEFENFairStickyListSwipeListView inbox = inbox(activity);
        activity.findViewById(R.id.hktdcfair_navbar_content_textbutton).performClick(); // Edit
        ListView rows = inbox.getWrappedList();
        // Checks the box of row 1, which is r101 in fixture order.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.hktdcfair_editable_listview_cell_checkbox).performClick();
        activity.findViewById(R.id.hktdcfair_messagecenter_delete_button).performClick();
        LocalServer.await(() -> inbox.getAdapter().getCount() == 1);

        // The delete body lists the checked messages by id; only r101 is in it.
        assertEquals("r101", new JSONObject(server.last("/mpapp/mail/delete").body).getJSONArray("messages").getJSONObject(0).getString("id"));
        // The remaining row is r102, so the list dropped the deleted message locally.
        assertEquals("r102", ((com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageMeta) inbox.getAdapter().getItem(0)).getId());
    }

    @Test
    public void deletingAMessageTheServerNoLongerHasSaysSo() throws Exception {
        // Response code "1003" is expected to produce the "message doesn't exist" alert.
        server.reply("/mpapp/mail/delete", 200, "{\"responseCode\":\"1003\"}");
        DORBEFENFairMessageCenterActivity activity = open(null);
        DORBEFENFairStickyListSwipeListView inbox = inbox(activity);
        activity.findViewById(R.id.hktdcfair_navbar_content_textbutton).performClick();
        ListView rows = inbox.getWrappedList();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.hktdcfair_editable_listview_cell_checkbox).performClick();
        activity.findViewById(R.id.hktdcfair_messagecenter_delete_button).performClick();
        LocalServer.await(() -> !alertMessage().isEmpty()); // after the progress dialog

        assertEquals(activity.getString(R.string.text_hktdcfair_mc_this_message_doesnt_exist),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Both rows remain when the server says the message is missing.
        assertEquals(2, inbox.getAdapter().getCount());
    }

    @Test
    public void aDeleteTheServerRefusesEndsTheWait() throws Exception {
        // An unrecognised response code "9999" must still close the progress dialog.
        server.reply("/mpapp/mail/delete", 200, "{\"responseCode\":\"9999\"}");
        DORBEFENFairMessageCenterActivity activity = open(null);
        DORBEFENFairStickyListSwipeListView inbox = inbox(activity);
        activity.findViewById(R.id.hktdcfair_navbar_content_textbutton).performClick();
        ListView rows = inbox.getWrappedList();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.hktdcfair_editable_listview_cell_checkbox).performClick();
        activity.findViewById(R.id.hktdcfair_messagecenter_delete_button).performClick();
        LocalServer.await(() -> server.last("/mpapp/mail/delete") != null);
        // No alert text is checked here; the test needs only the progress dialog closed and both
        // rows kept.
        LocalServer.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the progress dialog

        assertEquals(2, inbox.getAdapter().getCount());
    }

    @Test
    public void aPushedMessageOpensItsDetail() throws Exception {
        // Push data with relatedType MC and relatedId r102, parsed with Gson as a payload would
        // be.
        DORBEFENFairPushNotificationData data = new Gson().fromJson(
                "{\"relatedType\":\"MC\",\"relatedId\":\"r102\"}", DORBEFENFairPushNotificationData.class);
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        // pushPageWithData is called from a plain current activity, and the intent it starts is
        // then used to open the message centre.
        DORBEFENFairPushNotificationHelper.getInstance().pushPageWithData(current, data, false);
        DORBEFENFairMessageCenterActivity activity = open(shadowOf(current).getNextStartedActivity());
        LocalServer.await(() -> shown(activity) instanceof DORBEFENFairMessageDetailFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The detail request uses the relatedId from the push data.
        assertEquals("r102", new JSONObject(server.last("/mpapp/mail/detail").body).getString("messageId"));
        assertEquals("Quote for toys", ((TextView) activity.findViewById(R.id.hktdcfair_messagecenter_detail_header)).getText().toString());
    }
}
