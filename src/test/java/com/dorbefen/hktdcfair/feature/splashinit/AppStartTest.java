/*
 * These Robolectric tests run the splash-and-init launcher against a LocalServer stub and follow
 * the intent it leaves with into the home screen. Each test registers canned replies and calls
 * startApp, which grants the phone permissions and polls until the splash has started its next
 * activity. The test then builds the home activity from that intent and checks what home starts or
 * shows next. The @Before step resets the account helper and clears the static instance of the
 * EU-terms helper, so every test begins as a first install. Tests that need a signed-in user or
 * accepted terms set these up after that step and before calling startApp.
 */
package com.dorbefen.hktdcfair.feature.splashinit;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairResetPasswordPopUpActivity;
import com.dorbefen.hktdcfair.feature.eulawscreen.EULawScreenActivity;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeFragment;
import com.dorbefen.hktdcfair.feature.productmagazine.DORBEFENFairProductMagazineActivity;
import com.dorbefen.hktdcfair.utils.DORBEFENFairEULawHelper;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.IssueFixture;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The news_info value holds a JSON array encoded as a string, which is why the escapes are
     * doubled. It carries one item, so the news grid is later expected to hold exactly one row.
     */
    static final String NEWS = "{\"result\":{\"assets\":[{\"content\":{\"resource\":{\"news_info\":\"[{"
            + "\\\"news_title\\\":\\\"Fair opens\\\",\\\"news_url\\\":\\\"/news/1\\\","
            + "\\\"news_thumbnail_mobile\\\":{\\\"path\\\":\\\"/m.png\\\"},\\\"news_thumbnail_tablet\\\":{\\\"path\\\":\\\"/t.png\\\"}}]\"}}}]}}";

    @Before
    public void freshInstall() {
        AccountFixtures.freshHelper();
        // The EU-terms helper is kept in a static field that would outlive a test in the same
        // sandbox. Nulling it makes the next getHelper call build a new helper, so the terms read
        // as not yet accepted.
        ReflectionHelpers.setStaticField(DORBEFENFairEULawHelper.class, "sHelperInstance", null);
    }

    /** Grants the start's permissions, starts the launcher and returns the intent it leaves with. */
    public static Intent startApp(Intent launch) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        // setup() runs create, start and resume. The splash keeps working after that, so the
        // activity it starts is polled for below instead of being read once.
        Robolectric.buildActivity(DORBEFENFairSplashAndInitActivity.class, launch).setup();
        // A one-element array lets the lambda store the intent it finds, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        LocalServer.await(() -> (next[0] = app.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void launcherReachesHome() throws Exception {
        // These are the replies the start and the home screen rely on: API config, preferences,
        // news content and the home section order.
        LocalServer server = LocalServer.start()
                .reply("/cms/api_config.json", 200, "{\"green_tick_duration\":5}")
                .reply("/api/preferences", 200, "[]")
                .reply("/ls/v2/s/", 200, NEWS)
                .reply("/cms/home_session_order", 200, "{\"status\":\"success\",\"sections_order\":[6,1,2,3]}");
        Intent next = startApp(null);
        assertEquals(DORBEFENFairHomeActivity.class.getName(), next.getComponent().getClassName());
        // During the start, the splash also requests the magazine issue list, and the request body
        // carries the magazine portal key.
        assertTrue(server.last("/portalmanager/all_issue_list_json/").body.contains("portal_key=magazine-portal"));

        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class, next).setup().get();
        // A first start: home asks for the EU terms before anything else.
        assertEquals(EULawScreenActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("Home") instanceof DORBEFENFairHomeFragment);
        // This advances the main looper clock by half a second, so that posts the home fragment
        // delays run before the grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GridView news = home.findViewById(R.id.hktdcfair_whatsnews_list_gridview);
        LocalServer.await(() -> news.getAdapter().getCount() == 1);
        TextView title = news.getAdapter().getView(0, null, news).findViewById(R.id.hktdcfair_whatsnews_gridview_title_textview);
        assertEquals("Fair opens", title.getText().toString());
        // The server's section order [6,1,2,3] puts what's new first, the header banner below it.
        LocalServer.await(() -> rule(home, R.id.hktdcfair_home_whatsnews_container) == 0
                && rule(home, R.id.hktdcfair_home_header_banner_container) == R.id.hktdcfair_home_whatsnews_container);
    }

    /**
     * Returns the id of the view this section sits below in its RelativeLayout. The result is 0
     * when the section has no BELOW rule, which means it is placed at the top.
     */
    private static int rule(DORBEFENFairHomeActivity home, int section) {
        return ((RelativeLayout.LayoutParams) home.findViewById(section).getLayoutParams()).getRule(RelativeLayout.BELOW);
    }

    @Test
    public void coldStartByAResetLinkOpensTheResetForm() throws Exception {
        LocalServer.start();
        // A web reset link arrives as a cold start. The token in its query is expected to reach
        // the reset form as the "token" extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/reset-password.html?resetPasswordToken=tok-7"));
        Intent next = startApp(link);
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class, next).setup().get();
        Intent reset = null;
        // This drains every activity home started and keeps the reset form among them, because
        // home can start other screens, such as the EU terms, before it.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (DORBEFENFairResetPasswordPopUpActivity.class.getName().equals(started.getComponent().getClassName())) {
                reset = started;
            }
        }
        assertEquals("tok-7", reset.getStringExtra("token"));
    }

    @Test
    public void coldStartByAMagazineLinkOpensThatMagazine() throws Exception {
        // The issue list has to contain issue 772, the id in the link, so that the link resolves
        // to that magazine.
        LocalServer.start().reply("/portalmanager/all_issue_list_json/", 200, "{\"all_issues\":[" + IssueFixture.issueJson("772") + "]}");
        Intent next = startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("com.dorbefen.appgazine://book/772")));
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class, next).setup().get();
        Intent magazine = null;
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (DORBEFENFairProductMagazineActivity.class.getName().equals(started.getComponent().getClassName())) {
                magazine = started;
            }
        }
        // -1 is the fallback when the extra is absent, so a missing book id fails the comparison.
        assertEquals(772, magazine.getIntExtra(DORBEFENFairProductMagazineActivity.ARGS_LANDING_BOOK_ITEMID, -1));
    }

    @Test
    public void aSessionTheServerNoLongerTakesEndsInALoginAgainDialog() throws Exception {
        // Both the token status check and the token refresh answer 401, so the stored session
        // cannot be renewed. Logout answers with success.
        LocalServer server = LocalServer.start()
                .reply("/dorbefen-sso/access-token/status", 401, "{}")
                .reply("/sso/api/v2/sso-tokens", 401, "{}")
                .reply("/cms/account/logout", 200, "{\"response_code\":\"0\"}");
        DORBEFENFairUserAccountHelper account = AccountFixtures.signIn();
        // Accepting the terms beforehand keeps home from starting the terms screen. As a result,
        // the next activity home starts after the dialog button is the login form.
        DORBEFENFairEULawHelper.getHelper(RuntimeEnvironment.getApplication()).acceptEULaw();
        Intent next = startApp(null);
        LocalServer.await(() -> !account.isLogin());
        // The refresh request must have sent the stored refresh token inside its credentials
        // object.
        assertTrue(new JSONObject(server.last("/sso/api/v2/sso-tokens").body).getJSONObject("credentials").has("refresh_token"));

        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class, next).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.logout_pls_login_again),
                ((TextView) dialog.findViewById(com.dorbefen.appgazilib.R.id.message)).getText().toString());
        // The positive button of the dialog is what leads to the login screen.
        dialog.findViewById(com.dorbefen.appgazilib.R.id.positiveButton).performClick();
        assertEquals(DORBEFENFairLoginPopUpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
