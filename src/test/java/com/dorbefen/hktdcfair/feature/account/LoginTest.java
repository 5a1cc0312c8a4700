/*
 * Robolectric tests that drive the login pop-up activity against a local server, which replays
 * canned replies and records each request. Before every test the server is started, a test
 * keystore installed, a device token saved and the account helper reset. Each test registers its
 * replies before the activity is opened, then waits for a visible outcome, such as the activity
 * finishing, a hint or dialog showing or a request arriving, before asserting on the helper and on
 * what was sent. The cases are password login, a refused password, the legacy-token and privilege
 * fetch, resending the verification mail with and without the legacy-token extra, the social-login
 * redirect and the mailed verification link.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.dorbefen.testsupport.LocalServer;
import com.dorbefen.testsupport.TestAndroidKeyStore;
import com.lanritro.physicsutil.MyFirebaseUtils;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LocalServer server;
    private DORBEFENFairUserAccountHelper helper;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        TestAndroidKeyStore.install();
        MyFirebaseUtils.saveFcmTokenToSharedPreferences(RuntimeEnvironment.getApplication(), "fcm-1");
        // The helper is reset last, after the device token is stored, so the fresh instance reads
        // this test's preferences.
        helper = AccountFixtures.freshHelper();
    }

    /** Opened as a screen opens it (popUpLoginDialog), with account and password typed in. */
    public static DORBEFENFairLoginPopUpActivity openAndType(String account, String password) {
        // A plain caller activity lets popUpLoginDialog start the login screen the way an app
        // screen would; Robolectric records the intent instead of launching it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DORBEFENFairLoginPopUpActivity.popUpLoginDialog(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Building from the recorded intent gives the login activity the same extras the app sets.
        DORBEFENFairLoginPopUpActivity login = Robolectric.buildActivity(DORBEFENFairLoginPopUpActivity.class, intent).setup().get();
        ((DORBEFENFairFloatLabelEditText) login.findViewById(R.id.hktdcfair_loginpop_account_edittext)).setText(account);
        ((DORBEFENFairFloatLabelEditText) login.findViewById(R.id.hktdcfair_loginpop_password_edittext)).setText(password);
        // The click starts the login, so any replies must be registered before openAndType is
        // called.
        login.findViewById(R.id.hktdcfair_loginpop_login_button).performClick();
        return login;
    }

    @Test
    public void passwordLoginSignsInAndPostsTheAccount() throws Exception {
        AccountFixtures.answerLogin(server);
        DORBEFENFairLoginPopUpActivity login = openAndType("ann", "secret123");
        // A finishing activity marks a successful login; the test waits for it before checking the
        // helper.
        LocalServer.await(login::isFinishing);

        assertTrue(helper.isLogin());
        assertEquals("Ann", helper.getAccountInfo().getFirstName());
        LocalServer.Request tokens = server.last("/sso/api/v2/sso-tokens");
        JSONObject credentials = new JSONObject(tokens.body).getJSONObject("credentials");
        // A bare account name without an at sign is sent as a username with a fixed domain
        // appended; the password is sent unchanged.
        assertEquals("ann@sso-dummy.example", credentials.getString("username"));
        assertEquals("secret123", credentials.getString("password"));
        // The user request carries the access token from the token reply as a Bearer header.
        assertEquals("Bearer at-1", server.last("/sso/api/users/user").header("Authorization"));
        // The account-info post is awaited on its own, as it need not have arrived when the
        // activity finishes; sso_uid is the ssoUid from the user reply.
        LocalServer.await(() -> server.last("/api/login/v3/account-info") != null);
        assertEquals("u-1", new JSONObject(server.last("/api/login/v3/account-info").body).getString("sso_uid"));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        // Only the token request is answered, with 401, so the login fails at its first step.
        server.reply("/sso/api/v2/sso-tokens", 401, "{}");
        DORBEFENFairLoginPopUpActivity login = openAndType("ann@example.com", "wrong1234");
        TextView hint = login.findViewById(R.id.hktdcfair_loginpop_invalid_hint_message);
        LocalServer.await(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.title_hktdcfair_login_invalid_password), hint.getText().toString());
        // After a refusal the screen stays open and nothing is signed in.
        assertFalse(login.isFinishing());
        assertFalse(helper.isLogin());
    }

    @Test
    public void loginFetchesTheLegacyTokensAndThenThePrivileges() throws Exception {
        AccountFixtures.answerLogin(server);
        server.reply("/sso/api/legacy-sso-tokens", 201, "{\"sat_token\":{\"value\":\"sat-1\",\"expiry_date\":\"20991231000000\"},"
                        + "\"aat_token\":{\"value\":\"aat-1\",\"expiry_date\":\"20991231000000\"},\"sls_token\":{\"value\":\"sls-1\"}}")
                .reply("/mpapp/account/retrieve_privilege", 200, "{\"responseCode\":\"0\",\"responseBody\":{\"privilege\":{"
                        + "\"individual\":{\"messageCentre\":true},\"buyer\":{\"smallOrderBuyerMgt\":false},"
                        + "\"supplier\":[{\"language\":\"en\",\"name\":\"Acme Ltd\",\"companyUrn\":\"c1\"}]}}}");
        openAndType("ann@example.com", "secret123");
        // Waits until the supplier flag is set, which only the privilege reply's supplier list
        // provides.
        LocalServer.await(() -> helper.isLogin() && helper.getAccountInfo().isSupplier());

        // The legacy-token request sends the access token from the first token reply.
        assertEquals("at-1", new JSONObject(server.last("/sso/api/legacy-sso-tokens").body).getJSONObject("credentials").getString("access_token"));
        LocalServer.Request privilege = server.last("/mpapp/account/retrieve_privilege");
        // The privilege request is authorised with the value of the sat_token from the legacy
        // reply, and carries an override header naming GET.
        assertEquals("Bearer sat-1", privilege.header("Authorization"));
        assertEquals("GET", privilege.header("X-HTTP-Method-Override"));
        assertEquals("Acme Ltd", helper.getAccountInfo().getDefaultSupplier().getName());
    }

    @Test
    public void anUnverifiedAccountIsNotSignedInAndCanHaveTheMailSentAgain() throws Exception {
        AccountFixtures.answerLogin(server);
        // The later reply replaces the verified user from answerLogin with an unverified one; the
        // verification-email request is answered with 204.
        server.reply("/sso/api/users/user", 200, AccountFixtures.user(false))
                .reply("/sso/api/users/u-1/verification-email", 204, "");
        DORBEFENFairLoginPopUpActivity login = openAndType("ann@example.com", "secret123");
        // The resend action is the dialog's negative button, whose id belongs to a library
        // module's R.
        int resend = com.dorbefen.appgazilib.R.id.negativeButton;
        LocalServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(resend) != null);
        // An unverified account is not signed in even though tokens were issued.
        assertFalse(helper.isLogin());
        ShadowDialog.getLatestDialog().findViewById(resend).performClick();
        LocalServer.await(() -> server.last("/sso/api/users/u-1/verification-email") != null);

        // The resend request is still authorised with the access token from the token reply.
        assertEquals("Bearer at-1", server.last("/sso/api/users/u-1/verification-email").header("Authorization"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void anUnverifiedAccountCanHaveTheMailSentAgainWhenTheLoginWaitsForTheLegacyTokens() throws Exception {
        AccountFixtures.answerLogin(server);
        server.reply("/sso/api/users/user", 200, AccountFixtures.user(false))
                .reply("/sso/api/legacy-sso-tokens", 201, "{\"sat_token\":{\"value\":\"sat-1\",\"expiry_date\":\"20991231000000\"},"
                        + "\"aat_token\":{\"value\":\"aat-1\",\"expiry_date\":\"20991231000000\"},\"sls_token\":{\"value\":\"sls-1\"}}")
                .reply("/sso/api/users/u-1/verification-email", 204, "");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DORBEFENFairLoginPopUpActivity.popUpLoginDialog(caller);
        // Same steps as openAndType, written out so the recorded intent can gain the
        // SYNC_LEGACY_TOKEN extra before the activity is built.
        Intent intent = shadowOf(caller).getNextStartedActivity().putExtra(DORBEFENFairLoginPopUpActivity.SYNC_LEGACY_TOKEN, true);
        DORBEFENFairLoginPopUpActivity login = Robolectric.buildActivity(DORBEFENFairLoginPopUpActivity.class, intent).setup().get();
        ((DORBEFENFairFloatLabelEditText) login.findViewById(R.id.hktdcfair_loginpop_account_edittext)).setText("ann@example.com");
        ((DORBEFENFairFloatLabelEditText) login.findViewById(R.id.hktdcfair_loginpop_password_edittext)).setText("secret123");
        login.findViewById(R.id.hktdcfair_loginpop_login_button).performClick();
        int resend = com.dorbefen.appgazilib.R.id.negativeButton;
        LocalServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(resend) != null);
        ShadowDialog.getLatestDialog().findViewById(resend).performClick();
        LocalServer.await(() -> server.last("/sso/api/users/u-1/verification-email") != null);

        assertEquals("Bearer at-1", server.last("/sso/api/users/u-1/verification-email").header("Authorization"));
    }

    @Test
    public void theSocialLoginRedirectSignsIn() throws Exception {
        AccountFixtures.answerLogin(server);
        // The redirect reaches the login activity directly as an ACTION_VIEW intent with the code
        // in its query; there is no caller activity.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("com.dorbefen.appgazine://sociallogin?code=c-42"));
        DORBEFENFairLoginPopUpActivity login = Robolectric.buildActivity(DORBEFENFairLoginPopUpActivity.class, redirect).setup().get();
        LocalServer.await(login::isFinishing);

        assertTrue(helper.isLogin());
        LocalServer.Request tokens = server.last("/sso/api/v2/sso-tokens");
        // The code from the redirect is sent as authorization_code, and the token request carries
        // no Authorization header.
        assertEquals("c-42", new JSONObject(tokens.body).getJSONObject("credentials").getString("authorization_code"));
        assertEquals(null, tokens.header("Authorization"));
    }

    @Test
    public void theMailedVerifyLinkConfirmsTheAccount() throws Exception {
        server.reply("/sso/api/users/user/verification-status", 204, "");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/verify-email.html?verifyToken=v-5"));
        // The home activity receives the link and starts activities of its own; the loop drains
        // every started intent and keeps the last that targets the login activity.
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class, link).setup().get();
        Intent verify = null;
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (DORBEFENFairLoginPopUpActivity.class.getName().equals(started.getComponent().getClassName())) {
                verify = started;
            }
        }
        Robolectric.buildActivity(DORBEFENFairLoginPopUpActivity.class, verify).setup();
        LocalServer.await(() -> server.last("/sso/api/users/user/verification-status") != null);

        LocalServer.Request put = server.last("/sso/api/users/user/verification-status");
        // The confirmation is a PUT authorised as "Token v-5", the verifyToken query value from
        // the link, with is_verified true in its body.
        assertEquals("PUT", put.method);
        assertEquals("Token v-5", put.header("Authorization"));
        assertTrue(new JSONObject(put.body).getBoolean("is_verified"));
    }
}
