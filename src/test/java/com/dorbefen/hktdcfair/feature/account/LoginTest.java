package com.dorbefen.hktdcfair.feature.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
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
        helper = AccountFixtures.freshHelper();
    }

    /** Opened as a screen opens it (popUpLoginDialog), with account and password typed in. */
    static DORBEFENFairLoginPopUpActivity openAndType(String account, String password) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DORBEFENFairLoginPopUpActivity.popUpLoginDialog(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        DORBEFENFairLoginPopUpActivity login = Robolectric.buildActivity(DORBEFENFairLoginPopUpActivity.class, intent).setup().get();
        ((DORBEFENFairFloatLabelEditText) login.findViewById(R.id.hktdcfair_loginpop_account_edittext)).setText(account);
        ((DORBEFENFairFloatLabelEditText) login.findViewById(R.id.hktdcfair_loginpop_password_edittext)).setText(password);
        login.findViewById(R.id.hktdcfair_loginpop_login_button).performClick();
        return login;
    }

    @Test
    public void passwordLoginSignsInAndPostsTheAccount() throws Exception {
        AccountFixtures.answerLogin(server);
        DORBEFENFairLoginPopUpActivity login = openAndType("ann", "secret123");
        LocalServer.await(login::isFinishing);

        assertTrue(helper.isLogin());
        assertEquals("Ann", helper.getAccountInfo().getFirstName());
        LocalServer.Request tokens = server.last("/sso/api/v2/sso-tokens");
        JSONObject credentials = new JSONObject(tokens.body).getJSONObject("credentials");
        assertEquals("ann@sso-dummy.example", credentials.getString("username"));
        assertEquals("secret123", credentials.getString("password"));
        assertEquals("Bearer at-1", server.last("/sso/api/users/user").header("Authorization"));
        LocalServer.await(() -> server.last("/api/login/v3/account-info") != null);
        assertEquals("u-1", new JSONObject(server.last("/api/login/v3/account-info").body).getString("sso_uid"));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        server.reply("/sso/api/v2/sso-tokens", 401, "{}");
        DORBEFENFairLoginPopUpActivity login = openAndType("ann@example.com", "wrong1234");
        TextView hint = login.findViewById(R.id.hktdcfair_loginpop_invalid_hint_message);
        LocalServer.await(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.title_hktdcfair_login_invalid_password), hint.getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(helper.isLogin());
    }
}
