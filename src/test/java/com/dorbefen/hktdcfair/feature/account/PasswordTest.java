/*
 * Drives the forgotten-password and reset-password pop-ups under Robolectric against a local HTTP
 * stub. It checks both the requests that reach the server and the screens or error dialogs the
 * user sees. Each test reaches its pop-up the way a user does: a bare caller activity starts the
 * login or reset pop-up, and the intent it records is built into the next activity. setUp starts
 * the stub server, installs the test key store and resets the account helper before every test.
 * Input that fails validation is expected to stop at a dialog, with no request recorded by the
 * stub.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.dorbefen.testsupport.LocalServer;
import com.dorbefen.testsupport.TestAndroidKeyStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password (a reset mail) and reset password (the new password, with the mailed token). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Started anew for each test, so replies and recorded requests from one test are not seen
        // by the next.
        server = LocalServer.start();
        TestAndroidKeyStore.install();
        AccountFixtures.freshHelper();
    }

    /** The login pop-up's Forgotten password button, with the account already typed on the login. */
    private DORBEFENFairForgottenPasswordPopUpActivity openForgotten(String account) {
        // A plain activity serves as the caller, so the intent that popUpLoginDialog starts can be
        // read back from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DORBEFENFairLoginPopUpActivity.popUpLoginDialog(caller);
        // Building from the recorded intent gives the login pop-up the same extras that the launch
        // put on it.
        DORBEFENFairLoginPopUpActivity login = Robolectric.buildActivity(DORBEFENFairLoginPopUpActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ((DORBEFENFairFloatLabelEditText) login.findViewById(R.id.hktdcfair_loginpop_account_edittext)).setText(account);
        // The account must be typed before this click, because the forgotten-password screen is
        // opened from the login and the test expects the typed value in the request.
        login.findViewById(R.id.hktdcfair_loginpop_forget_password_button).performClick();
        return Robolectric.buildActivity(DORBEFENFairForgottenPasswordPopUpActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads the title view of the most recent dialog, so it only works after a dialog has been
     * shown.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(com.dorbefen.appgazilib.R.id.title)).getText().toString();
    }

    @Test
    public void forgottenPasswordAsksForTheResetMail() throws Exception {
        // A 204 with an empty body is the canned success reply for the reset-mail request.
        server.reply("/sso/api/users/user/password-reset-email", 204, "");
        DORBEFENFairForgottenPasswordPopUpActivity forgotten = openForgotten("ann@example.com");
        forgotten.findViewById(R.id.hktdcfair_submit_button).performClick();
        // The submit completes asynchronously, so the test waits for the activity to finish before
        // reading the recorded request.
        LocalServer.await(forgotten::isFinishing);

        JSONObject body = new JSONObject(server.last("/sso/api/users/user/password-reset-email").body);
        assertEquals("ann@example.com", body.getString("email_address"));
        // With no language chosen in the app, the request is expected to carry "en".
        assertEquals("en", body.getString("language"));
        Intent next = shadowOf(forgotten).getNextStartedActivity();
        assertEquals(DORBEFENFairForgottenPasswordSuccessPopUpActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordRefusesAnAccountThatIsNoEmail() {
        // "ann" has no @, so the email check is expected to stop at the invalid-email dialog and
        // send nothing.
        DORBEFENFairForgottenPasswordPopUpActivity forgotten = openForgotten("ann");
        forgotten.findViewById(R.id.hktdcfair_submit_button).performClick();
        assertEquals(forgotten.getString(R.string.title_hktdcfair_invalid_email), dialogTitle());
        assertNull(server.last("/sso/api/users/user/password-reset-email"));
    }

    private DORBEFENFairResetPasswordPopUpActivity openReset(String password, String confirm) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // "tok-9" plays the token from the reset mail; the PUT must carry it in the Authorization
        // header as "Token tok-9".
        DORBEFENFairResetPasswordPopUpActivity.popUpResetPasswordDialog(caller, "tok-9");
        DORBEFENFairResetPasswordPopUpActivity reset = Robolectric.buildActivity(DORBEFENFairResetPasswordPopUpActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ((DORBEFENFairFloatLabelEditText) reset.findViewById(R.id.hktdcfair_reset_password_edittext)).setText(password);
        ((DORBEFENFairFloatLabelEditText) reset.findViewById(R.id.hktdcfair_confirm_password_edittext)).setText(confirm);
        // The click happens inside the helper, so callers either read the resulting dialog or wait
        // for the activity to finish.
        reset.findViewById(R.id.hktdcfair_reset_password_pop_submit_button).performClick();
        return reset;
    }

    @Test
    public void resetPasswordSendsTheNewPasswordWithTheMailedToken() throws Exception {
        server.reply("/sso/api/users/user/password", 204, "");
        DORBEFENFairResetPasswordPopUpActivity reset = openReset("newpass12", "newpass12");
        // The PUT is sent asynchronously, so the test waits for the finish before reading the
        // request.
        LocalServer.await(reset::isFinishing);

        LocalServer.Request put = server.last("/sso/api/users/user/password");
        assertEquals("PUT", put.method);
        assertEquals("Token tok-9", put.header("Authorization"));
        assertEquals("newpass12", new JSONObject(put.body).getString("password"));
        assertEquals(DORBEFENFairResetPasswordSuccessPopUpActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetPasswordKeepsThePasswordRules() {
        // Both fields match here, yet "pass123!" is expected to get the invalid-password title, so
        // the password rule rejects it before the fields are compared.
        DORBEFENFairResetPasswordPopUpActivity reset = openReset("pass123!", "pass123!");
        assertEquals(reset.getString(R.string.title_hktdcfair_invalid_password), dialogTitle());
        // "pass1234" and "pass12345" differ by one character, which is expected to give the
        // confirm-mismatch title instead.
        reset = openReset("pass1234", "pass12345");
        assertEquals(reset.getString(R.string.title_hktdcfair_confirm_password_error), dialogTitle());
        // Neither refused case may send the PUT.
        assertNull(server.last("/sso/api/users/user/password"));
    }
}
