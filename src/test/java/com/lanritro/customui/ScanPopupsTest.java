/*
 * Drives two popup dialogs under Robolectric against a bare Activity built in setUp, after the
 * storage and QR helper state are reset so each test starts from the same static state. The vote
 * test puts a wine scan into the history, fills in the vote dialog, and checks two things: the
 * ratings and comment reach a local HTTP server as form data, and they are written back onto that
 * history entry. The e-mail test ticks the consent box, follows a link inside the prompt's WebView
 * to the in-app browser, and then submits.
 */
package com.lanritro.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dorbefen.appgazilib.R;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.activity.InAppBrowser;
import com.lanritro.content.IssueFixture;
import com.lanritro.content.QRCodeHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The popups the fair's scan history opens: the wine vote and the contact e-mail prompt. */
@RunWith(RobolectricTestRunner.class)
public class ScanPopupsTest {

    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        // The resets run before the Activity is built, so state these static helpers kept from an
        // earlier test does not reach this one.
        IssueFixture.resetStorage();
        QRCodeHelper.reset(false);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void wineVoteIsKeptWithTheScanAndUploaded() throws Exception {
        LocalServer server = LocalServer.start();
        // Only this path gets a reply; the upload is checked later by waiting for its last
        // request, so it need not happen on the test thread.
        server.reply("/qrcode/visitors", 200, "OK");
        QRCodeHelper.setVisitorCode("V123");
        QRCodeHelper.setVisitorEmail("buyer@example.com");
        JSONObject wine = QRCodeHelper.convertQRCodeToJsonObject(
                "http://www.dorbefen.com/qr?crm=QzEwMA==&ems=E9&faircode=hkwinefair&type=P&pid=W1&subtype=1", true);
        // The entry is flagged and put into the history before the popup opens. The final
        // assertion reads history index 0, which is this entry only because the history started
        // empty after setUp.
        wine.put(QRCodeHelper.QR_QRCODESENT, true);
        QRCodeHelper.extractQRHistory().add(wine);
        WineFairVotePopupView.alertDialogShow(mActivity, wine);
        View vote = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Groups and star buttons pair up by index: appearance r3, nose r4, taste r5, value for
        // money r2. That is why the expected vote_ratings string is 3452, one digit per group in
        // this order.
        int[] groups = {R.id.wine_fair_vote_radio_appearance, R.id.wine_fair_vote_radio_nose,
                R.id.wine_fair_vote_radio_taste, R.id.wine_fair_vote_radio_value_of_money};
        int[] stars = {R.id.r3, R.id.r4, R.id.r5, R.id.r2};
        for (int i = 0; i < groups.length; i++) {
            ((RadioButton) vote.findViewById(groups[i]).findViewById(stars[i])).setChecked(true);
        }
        ((EditText) vote.findViewById(R.id.wine_fair_vote_comment_edit_text)).setText("Crisp");
        vote.findViewById(R.id.wine_fair_vote_submit_button).performClick();
        LocalServer.await(() -> server.last("/qrcode/visitors") != null);
        // The body is URL-encoded, so it is decoded before the quoted JSON fragments are searched.
        // The whole form is the assertion message, so a failure shows what was sent.
        String form = URLDecoder.decode(server.last("/qrcode/visitors").body, "UTF-8");
        assertTrue(form, form.contains("\"vote_ratings\":\"3452\"") && form.contains("\"vote_other_comments\":\"Crisp\""));
        assertEquals("3452", QRCodeHelper.extractQRHistory().get(0).optString("vote_ratings"));
    }

    @Test
    public void contactEmailPromptKeepsConsentAndOpensPrivacyPage() {
        ContactTypeEmailPopupView prompt = new ContactTypeEmailPopupView(mActivity);
        // A one-element array lets the anonymous listener record which button fired, because a
        // captured local must be effectively final.
        final String[] pressed = {null};
        prompt.setContactTypeEmailPopupViewListener(new ContactTypeEmailPopupView.ContactTypeEmailPopupViewListener() {
            public void onSubmitButtonOnClick() { pressed[0] = "submit"; }
            public void onCancelButtonOnClick() { pressed[0] = "cancel"; }
        });
        prompt.show();
        ((android.widget.CheckBox) prompt.findViewById(R.id.referral_terms_checkbox)).setChecked(true);
        // The getter is static, so the consent value Y is kept at class level, not per prompt
        // instance.
        assertEquals("Y", ContactTypeEmailPopupView.getReferralValue());
        ((EditText) prompt.findViewById(R.id.edit_text)).setText("buyer@example.com");
        WebView message = (WebView) prompt.findViewById(R.id.main_web_view);
        shadowOf(message).getWebViewClient().shouldOverrideUrlLoading(message, "http://privacy");
        Intent privacy = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(InAppBrowser.class.getName(), privacy.getComponent().getClassName());
        assertEquals("file:///android_asset/pps_html/pps0.html", privacy.getStringExtra(InAppBrowser.URL));
        // Submit must reach the listener, leave the typed e-mail readable through getEmail, and
        // dismiss the dialog.
        prompt.findViewById(R.id.submit_button).performClick();
        assertEquals("submit", pressed[0]);
        assertEquals("buyer@example.com", prompt.getEmail());
        assertTrue(!prompt.isShowing());
    }
}
