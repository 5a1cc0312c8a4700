/*
 * Fills the registration form like a user and checks the JSON sent to the account endpoint. It
 * also checks the alerts shown for success, for the EU marketing-consent question and for an
 * existing account. The static, package-visible helpers open the form from the login pop-up, type
 * into its fields and pick rows from its list dialogs. fill drives every required field, including
 * nature of business, whose picker runs as its own activity and has its result handed back to the
 * form by hand. Alert messages are read through alertMessage, because the progress dialog is also
 * an alert and has to be waited past before the outcome can be checked.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairPopUpActivity;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairListDialog;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.dorbefen.testsupport.LocalServer;
import com.dorbefen.testsupport.TestAndroidKeyStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        TestAndroidKeyStore.install();
        AccountFixtures.freshHelper();
    }

    /** Opened from the login pop-up's Register button. */
    static FragmentActivity openForm() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DORBEFENFairLoginPopUpActivity.popUpLoginDialog(caller);
        DORBEFENFairLoginPopUpActivity login = Robolectric.buildActivity(DORBEFENFairLoginPopUpActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The Register button records an intent, and the form is built from it as a
        // DORBEFENFairPopUpActivity, which is why openForm returns a FragmentActivity.
        login.findViewById(R.id.hktdcfair_loginpop_register_button).performClick();
        Intent form = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(DORBEFENFairPopUpActivity.class, form).setup().get();
    }

    /**
     * The cast throws ClassCastException if the id is not a float-label edit text.
     */
    static void type(Activity a, int id, String text) {
        ((DORBEFENFairFloatLabelEditText) a.findViewById(id)).setText(text);
    }

    /** Taps the form field, then the row of the list dialog it opens that reads rowText. */
    static void pick(Activity a, int id, String rowText) {
        a.findViewById(id).performClick();
        // The tapped field opens a list dialog, and the latest dialog is taken to be that one.
        Dialog shown = ShadowDialog.getLatestDialog();
        // The sticky-header list wraps a plain ListView, and both the items and the clicks go
        // through that wrapped list.
        ListView rows = ((StickyListHeadersListView) shown.findViewById(R.id.hktdcfair_list_dialog_listview)).getWrappedList();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows match on the exact shown name, so "Japan" must equal the item's getItemName.
            if (((DORBEFENFairListDialog.SelectionItem) rows.getAdapter().getItem(i)).getItemName().equals(rowText)) {
                // A freshly built row view is passed so that performItemClick fires the dialog's
                // item listener the way a tap would.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                return;
            }
        }
        // With no matching row the test fails at once and names the row, instead of going on with
        // the field left empty.
        throw new AssertionError("no row " + rowText);
    }

    /** Fills every required field as a user does, nature of business through its picker screen. */
    static void fill(FragmentActivity form, String email, String region) {
        type(form, R.id.hktdcfair_registration_email_edittext, email);
        type(form, R.id.hktdcfair_registration_password_edittext, "secret123");
        type(form, R.id.hktdcfair_registration_repeat_password_edittext, "secret123");
        type(form, R.id.hktdcfair_registration_firstname_edittext, "Bob");
        type(form, R.id.hktdcfair_registration_lastname_edittext, "Chan");
        type(form, R.id.hktdcfair_registration_mobile_number_edittext, "91234567");
        type(form, R.id.hktdcfair_registration_company_edittext, "Bob Trading");
        // Region is the one value the tests vary: it decides the country codes sent and whether
        // the EU consent alert appears.
        pick(form, R.id.hktdcfair_registration_region_edittext, region);
        form.findViewById(R.id.hktdcfair_registration_company_nature_business_et).performClick();
        Intent pickerIntent = shadowOf(form).getNextStartedActivity();
        MultipleSelectActivity picker = Robolectric.buildActivity(MultipleSelectActivity.class, pickerIntent).setup().get();
        ListView list = picker.findViewById(R.id.lv_multiple_select);
        // Position 1 of the picker list is what the success test expects to reach the request as
        // natureOfBiz ["1"].
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // Buying Office
        picker.findViewById(R.id.btn_multiple_select_save).performClick();
        // Robolectric does not hand the picker's result back by itself, so its code and intent are
        // delivered to the form as if the picker had returned.
        shadowOf(form).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The message of the latest alert; the progress dialog (an alert too) has none. */
    static String alertMessage() {
        // Null before any alert has been shown.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = alert == null ? null : shadowOf(alert).getMessage();
        // Both "no alert" and "an alert without a message" give "", so callers can poll for a
        // non-empty message.
        return message == null ? "" : message.toString();
    }

    @Test
    public void filledFormRegistersTheAccount() throws Exception {
        // A 201 with an empty object is the canned created reply.
        server.reply("/sso/api/users", 201, "{}");
        FragmentActivity form = openForm();
        fill(form, "bob@example.com", "Japan");
        form.findViewById(R.id.hktdcfair_registration_submit_button).performClick();
        // The progress alert has no message, so polling for a non-empty one waits past it to the
        // outcome alert.
        LocalServer.await(() -> !alertMessage().isEmpty()); // after the progress dialog
        assertEquals(form.getString(R.string.message_hktdcfair_registration_registration_success),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The user sits under the dorbefen_sso_user key, with personal fields in basicProfile and
        // company fields in extendedProfile.companyInfo.
        JSONObject user = new JSONObject(server.last("/sso/api/users").body).getJSONObject("dorbefen_sso_user");
        JSONObject basic = user.getJSONObject("basicProfile");
        assertEquals("secret123", user.getString("password"));
        assertEquals("bob@example.com", basic.getString("emailId"));
        // The picked region name is sent as a code: the same code is expected for the profile and
        // the company headquarters, and a separate one for the mobile phone.
        assertEquals("108", basic.getString("countryCode"));
        assertEquals("81", basic.getJSONObject("mobilePhone").getString("countryCode"));
        JSONObject company = user.getJSONObject("extendedProfile").getJSONObject("companyInfo");
        assertEquals("108", company.getString("companyHqCountryCode"));
        assertEquals("[\"1\"]", company.getJSONArray("natureOfBiz").toString());
        // After registering, the account helper is expected to report the new email as the login
        // account.
        assertEquals("bob@example.com", AccountFixtures.freshHelper().getLoginAccount());
    }

    @Test
    public void anEuRegionAsksForTheMarketingConsentAndAnExistingAccountIsRefused() throws Exception {
        // A 409 is the canned reply for an account that already exists.
        server.reply("/sso/api/users", 409, "{}");
        FragmentActivity form = openForm();
        fill(form, "bob@example.com", "France");
        form.findViewById(R.id.hktdcfair_registration_submit_button).performClick();
        // With an EU region, the submit shows the consent alert first instead of sending at once.
        AlertDialog euLaw = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.hktdcfair_eu_law_alert_message), shadowOf(euLaw).getMessage().toString());
        // Accepting with the positive button is expected to send isEuDirectMarketingConsentChecked
        // as true.
        euLaw.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for a different alert that has a message, which skips both the consent alert and
        // the progress alert and ends at the outcome.
        LocalServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != euLaw && !alertMessage().isEmpty());

        JSONObject basic = new JSONObject(server.last("/sso/api/users").body).getJSONObject("dorbefen_sso_user").getJSONObject("basicProfile");
        assertEquals(true, basic.getBoolean("isEuDirectMarketingConsentChecked"));
        assertEquals(form.getString(R.string.hktdcfair_registration_account_exist),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
