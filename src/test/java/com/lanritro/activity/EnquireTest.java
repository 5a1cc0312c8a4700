/*
 * Drives the Enquire activity under Robolectric against a LocalServer stub, checking the enquiry
 * it sends, the company count it shows, its email check and its offline queue. setUp resets
 * storage, starts the server and initialises ContentStore before it builds the form, then fills
 * every field except the sender's email, so each test sets or spoils that one field and presses
 * submit. The form's input is a JSON array of pages passed as the ENQUIRE extra. What was sent
 * shows in the server's last request and in EnquireHelper's unsent history, and the message the
 * user saw is the title of the latest ShadowDialog.
 */
package com.lanritro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;
import com.lanritro.content.IssueFixture;
import com.lanritro.content.enquiry.EnquireHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy enquiry form a page hotspot opens: the page's advertiser gets the buyer's message. */
@RunWith(RobolectricTestRunner.class)
public class EnquireTest {

    /**
     * A fresh stub server for each test; tests register a reply per path and read the last request
     * made to a path, and the no-send tests expect that request to be null.
     */
    private LocalServer mServer;
    private Enquire mForm;

    @Before
    public void setUp() throws Exception {
        // Storage is reset first so that unsent enquiries and sender details saved by an earlier
        // test cannot leak into this one.
        IssueFixture.resetStorage();
        mServer = LocalServer.start();
        ContentStore.initStore(RuntimeEnvironment.getApplication()); // as the app's start does
        // One page with a single enquire side tab; its crmid and the page's emag_issue value
        // reappear in the request body checked by the submit test.
        JSONObject page = IssueFixture.page(4).put("emag_issue", "2019-01").put("side_tabs", new JSONArray().put(new JSONObject()
                .put("type", "enquire").put("companyname", "Acme Toys").put("crmid", "C100").put("companyid", "9001")
                .put("pubcode", "GP").put("adid", "AD5").put("contentid", "CT7")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Enquire.class)
                .putExtra(Enquire.ENQUIRE, "[" + page + "]").putExtra("AUTO_SHOW_DROP_DOWN_LIST", true);
        mForm = Robolectric.buildActivity(Enquire.class, intent).setup().get();
        ((Spinner) mForm.findViewById(R.id.enquire_salutation_spinner)).setSelection(1);
        type(R.id.enquire_first_name_edittext, "Mei");
        type(R.id.enquire_last_name_edittext, "Chan");
        type(R.id.enquire_sender_company_edittext, "Chan Trading");
        type(R.id.enquire_message_edittext, "Please send a price list");
    }

    private void type(int id, String text) {
        ((EditText) mForm.findViewById(id)).setText(text);
    }

    /**
     * Gives the title of the most recent dialog, or an empty string when no dialog has been shown,
     * so a comparison with an expected title fails instead of throwing.
     */
    private String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void submitSendsTheEnquiryToThePageAdvertiser() throws Exception {
        // The submit test pairs a responsecode 0 reply with the sent result code and the sent
        // dialog.
        mServer.reply("/emag/enquire", 200, "<p:responses><p:response responsecode=\"0\"/></p:responses>");
        // One company on the page gives its count and the singular label: "1 " followed by the
        // first string_enquire_company entry.
        assertEquals("1 " + mForm.getString(ContentStore.string_enquire_company[0]),
                ((TextView) mForm.findViewById(R.id.enquire_company_name)).getText().toString());
        type(R.id.enquire_sender_email_edittext, "mei@example.com");
        mForm.findViewById(R.id.enquire_submit_button).performClick();
        // Sending happens off the click, so results are checked only once the request has arrived
        // and the unsent history is empty again.
        LocalServer.await(() -> mServer.last("/emag/enquire") != null
                && EnquireHelper.getInstance(null).getUnsentEnquiryHistory().length() == 0);
        LocalServer.Request request = mServer.last("/emag/enquire");
        assertEquals("PUT", request.header("X-HTTP-Method-Override"));
        assertTrue(request.body, request.body.contains("<p:firstname>Mei</p:firstname>")
                && request.body.contains("<p:email>mei@example.com</p:email>")
                && request.body.contains("<p:crmid>C100</p:crmid>") && request.body.contains("<p:issue>2019-01</p:issue>"));
        assertEquals(Enquire.ENQUIRE_RESULT_SENT, shadowOf(mForm).getResultCode());
        LocalServer.await(() -> mForm.getString(ContentStore.string_enquire_sent[0]).equals(dialogTitle()));
        // the next form starts with the sender's details
        Enquire next = Robolectric.buildActivity(Enquire.class, mForm.getIntent()).setup().get();
        // The email read back from a second form built on the same intent shows that the sender's
        // details were kept for the next enquiry.
        assertEquals("mei@example.com", ((EditText) next.findViewById(R.id.enquire_sender_email_edittext)).getText().toString());
    }

    @Test
    public void pageWithoutSideTabsLeavesTheOtherCompaniesToEnquire() throws Exception {
        // Two enquire tabs on one page plus a second page with no side_tabs key; the label reads 2
        // with the plural string, so the tabless page adds no company and does not stop the others
        // being counted.
        JSONObject page = IssueFixture.page(5).put("emag_issue", "2019-01").put("side_tabs", new JSONArray()
                .put(new JSONObject().put("type", "enquire").put("companyname", "Acme Toys").put("crmid", "C100"))
                .put(new JSONObject().put("type", "enquire").put("companyname", "Bee Gifts")));
        JSONObject pageWithoutTabs = IssueFixture.page(6);
        pageWithoutTabs.remove("side_tabs");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Enquire.class)
                .putExtra(Enquire.ENQUIRE, "[" + page + "," + pageWithoutTabs + "]");
        Enquire form = Robolectric.buildActivity(Enquire.class, intent).setup().get();
        assertEquals("2 " + form.getString(ContentStore.string_enquire_companies[0]),
                ((TextView) form.findViewById(R.id.enquire_company_name)).getText().toString());
    }

    @Test
    public void invalidEmailIsRefusedBeforeSending() {
        // An address without an @ must raise the email warning dialog, leave the activity open and
        // send nothing.
        type(R.id.enquire_sender_email_edittext, "mei.example.com");
        mForm.findViewById(R.id.enquire_submit_button).performClick();
        assertEquals(mForm.getString(ContentStore.string_enquire_warning_email[0]), dialogTitle());
        assertFalse(mForm.isFinishing());
        assertNull(mServer.last("/emag/enquire"));
    }

    @Test
    public void enquiryMadeOfflineIsKeptForLater() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) mForm.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the form treats itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(R.id.enquire_sender_email_edittext, "mei@example.com");
        mForm.findViewById(R.id.enquire_submit_button).performClick();
        assertEquals(mForm.getString(ContentStore.string_enquire_warning_offline[0]), dialogTitle());
        // The offline enquiry is kept once in the unsent history, marked with offlinerequest="Y"
        // in its body, and nothing reaches the server.
        JSONArray unsent = EnquireHelper.getInstance(mForm).getUnsentEnquiryHistory();
        assertEquals(1, unsent.length());
        assertTrue(unsent.getString(0).contains("offlinerequest=\"Y\""));
        assertNull(mServer.last("/emag/enquire"));
    }
}
