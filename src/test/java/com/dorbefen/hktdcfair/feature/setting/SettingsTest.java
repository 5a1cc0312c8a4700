/*
 * Tests the settings screen: logging out, choosing a language, the notification switch, the
 * version label and the follow-us links. setUp starts the local server and signs in, and the
 * helper it returns is polled for the login state. open() starts the screen with the type that My
 * Account uses, and logOut() confirms the logout dialog. Because choosing a language changes the
 * app's language and the default locale, the @After method sets English again and restores the
 * locale captured when the test object was built.
 */
package com.dorbefen.hktdcfair.feature.setting;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Switch;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.feature.splashinit.AppStartTest;
import com.dorbefen.hktdcfair.model.DORBEFENFairSideMenuContent;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is created, which is before any test can change the default
     * locale.
     */
    private final Locale systemLocale = Locale.getDefault();
    private LocalServer server;
    private DORBEFENFairUserAccountHelper helper;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        helper = AccountFixtures.signIn();
    }

    @After
    public void backToEnglish() {
        DORBEFENFairLanguageSettingHelper.getInstance(app).setCurrentLanguage(DORBEFENFairLanguageSettingHelper.EN_CODE);
        Locale.setDefault(systemLocale);
    }

    /** Opened as My Account's settings button opens it (type 160). */
    private static DORBEFENFairSettingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairSettingActivity.class)
                .putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, 160);
        return Robolectric.buildActivity(DORBEFENFairSettingActivity.class, intent).setup().get();
    }

    /** Taps Log out, then Yes in the confirmation. */
    private static void logOut(DORBEFENFairSettingActivity settings) {
        settings.findViewById(R.id.hktdcfair_setting_log_in_out_cellview).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm choice is wired to the dialog library's negativeButton id.
        confirm.findViewById(com.dorbefen.appgazilib.R.id.negativeButton).performClick();
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        // A response_code of "0" is treated as a successful logout; the refused case below sends
        // "1".
        server.reply("/cms/account/logout", 200, "{\"response_code\":\"0\",\"message\":\"ok\"}");
        DORBEFENFairSettingActivity settings = open();
        TextView cellTitle = settings.findViewById(R.id.hktdcfair_setting_log_in_out_cellview_title);
        // Waits until the cell shows the logout title, meaning the screen has seen the signed-in
        // state, before the cell is tapped.
        LocalServer.await(() -> settings.getString(R.string.title_hktdcfair_login_logout_button).contentEquals(cellTitle.getText()));
        logOut(settings);
        LocalServer.await(() -> !helper.isLogin());
        LocalServer.await(() -> settings.getString(R.string.title_hktdcfair_login_login_button).contentEquals(cellTitle.getText()));

        // The logout request's form body carries the push token that the account fixtures
        // registered.
        assertTrue(server.last("/cms/account/logout").body.contains("push_token=fcm-1"));
        // A newly built helper must also report being signed out, not just the helper that setUp
        // returned.
        assertFalse(AccountFixtures.freshHelper().isLogin());
    }

    @Test
    public void refusedLogOutShowsTheServersMessage() {
        server.reply("/cms/account/logout", 200, "{\"response_code\":\"1\",\"message\":\"Session busy\"}");
        DORBEFENFairSettingActivity settings = open();
        logOut(settings);
        // The progress dialog shows first; the server's message follows.
        LocalServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).equals("Session busy"));
        assertEquals("Session busy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void choosingALanguageSendsItAndRestartsTheScreens() throws Exception {
        server.reply("/api/push/v2/token-info", 204, "");
        DORBEFENFairSettingActivity settings = open();
        settings.findViewById(R.id.hktdcfair_setting_language_tc_button_cellview).performClick();
        // Picking Traditional Chinese sends the language, then finishes the screen; the test waits
        // for that finish.
        LocalServer.await(settings::isFinishing);

        assertEquals("tc", DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
        // The push token-info request body is JSON, and its language field must be "tc".
        assertEquals("tc", new JSONObject(server.last("/api/push/v2/token-info").body).getString("language"));
        Intent restarted = shadowOf(settings).getNextStartedActivity();
        assertEquals(DORBEFENFairSettingActivity.class.getName(), restarted.getComponent().getClassName());
    }

    @Test
    public void notificationsTurnedOffOnThePhoneShowAsOff() {
        // Notifications are turned off on the phone before the screen opens, so the switch has to
        // read the phone's setting when the screen starts.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        DORBEFENFairSettingActivity settings = open();
        assertFalse(((Switch) settings.findViewById(R.id.hktdcfair_setting_notification_switch)).isChecked());
    }

    @Test
    public void theAppVersionIsShown() {
        DORBEFENFairSettingActivity settings = open();
        assertEquals("Version 2.9.0", ((TextView) settings.findViewById(R.id.hktdcfair_setting_app_version_textview)).getText().toString());
    }

    @Test
    public void choosingTraditionalChineseShowsTheScreensInTraditionalChinese() {
        server.reply("/api/push/v2/token-info", 204, "");
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class, AppStartTest.startApp(null)).setup().get();
        ListView rows = home.findViewById(R.id.dorbefen_main_left_drawer_listview);
        int row = 0;
        while (DORBEFENFairSideMenuContent.getCurrentType(row) != DORBEFENFairBaseActivity.TYPE_SETTINGS) row++;
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Intent next;
        while (!DORBEFENFairSettingActivity.class.getName().equals((next = shadowOf(home).getNextStartedActivity()).getComponent().getClassName())) ;
        // The settings screen is built from the home screen's own intent, so it starts exactly as
        // the side menu starts it.
        DORBEFENFairSettingActivity settings = Robolectric.buildActivity(DORBEFENFairSettingActivity.class, next).setup().get();
        settings.findViewById(R.id.hktdcfair_setting_language_tc_button_cellview).performClick();
        LocalServer.await(settings::isFinishing);

        DORBEFENFairSettingActivity restarted = Robolectric.buildActivity(DORBEFENFairSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // After the restart, both the navigation bar title and the same side-menu row show the
        // Traditional Chinese settings title.
        assertEquals("設定", ((TextView) restarted.findViewById(R.id.hktdcfair_navbar_title)).getText().toString());
        ListView menu = restarted.findViewById(R.id.dorbefen_main_left_drawer_listview);
        TextView menuRow = menu.getAdapter().getView(row, null, menu).findViewById(R.id.hktdcfair_sidemenu_listitem_text);
        assertEquals("設定", menuRow.getText().toString());
    }

    @Test
    public void followUsOpensThePagesAndTheWeChatCard() {
        DORBEFENFairSettingActivity settings = open();
        settings.findViewById(R.id.hktdcfair_setting_follow_wechat_button).performClick();
        Intent weChat = shadowOf(settings).getNextStartedActivity();
        // The WeChat button opens a separate card screen, and the card's close button finishes it.
        DORBEFENFairFollowUsWechatActivity card = Robolectric.buildActivity(DORBEFENFairFollowUsWechatActivity.class, weChat).setup().get();
        card.findViewById(R.id.btnNavClose).performClick();
        assertTrue(card.isFinishing());

        settings.findViewById(R.id.hktdcfair_setting_follow_facebook_button).performClick();
        // The Facebook button puts a web view fragment into the content frame instead of starting
        // a screen; idling lets that fragment be added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = settings.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame);
        assertTrue(page instanceof DORBEFENFairSharedWebViewContentFragment);
        assertEquals(ContentStore.URL_FAIR_FOLLOW_FACEBOOK, page.getArguments().getString(DORBEFENFairSharedWebViewContentFragment.URL_KEY));
    }
}
