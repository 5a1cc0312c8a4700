/*
 * Robolectric tests of the universal QR scan screen. Each test launches it as the side menu does,
 * and the scan helper then feeds the scanner's result back into it. setUp resets the badge
 * fixtures, starts a new LocalServer and logs in, so every scan starts with a signed-in user and
 * an empty server. The tests register server replies where a code needs the network, then wait
 * with LocalServer.await on finishing, dialogs, fragments or stored values. They cover
 * offline-badge links, coupons (including a logged-out scan), visitor badges, exhibitor codes,
 * history deletion, web links and unknown text.
 */
package com.dorbefen.hktdcfair.feature.scanhistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures;
import com.dorbefen.hktdcfair.feature.mycoupons.CouponFixtures;
import com.dorbefen.hktdcfair.feature.mycoupons.DORBEFENFairMyCouponActivity;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.QRCodeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The universal QR scan (side menu SCAN_QRCODE) with the scanner app's result handed in. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairScanHistoryActivityTest {
    /**
     * A new server per test, started in setUp before the fixtures log in.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        BadgeFixtures.reset();
        server = LocalServer.start();
        BadgeFixtures.login();
    }

    /** Starts the scan screen as the side menu does and hands it the scanner's result. */
    static DORBEFENFairScanHistoryActivity scan(String contents) {
        // A bare Activity launches the scan in the same way the side menu does, so the real start
        // intent can be captured.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        DORBEFENFairScanHistoryActivity.startSideMenuQRCodeScan(menu);
        // The side-menu start is for a result, so its intent is taken from the for-result queue.
        Intent start = shadowOf(menu).getNextStartedActivityForResult().intent;
        DORBEFENFairScanHistoryActivity activity = Robolectric.buildActivity(DORBEFENFairScanHistoryActivity.class, start).setup().get();
        // Idling lets the scan screen start the external scanner, which the next line expects as a
        // for-result start.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.HKTDCSCAN", scanner.intent.getAction());
        // The scanned text is returned in the SCAN_RESULT extra with RESULT_OK, as the scanner app
        // replies.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        return activity;
    }

    static String couponQr(String inner) {
        // The inner link is Base64-encoded URL-safe without line wraps, so the result can stand as
        // the value of the ecoupon query parameter.
        return "https://fair.example/scan?ecoupon=" + Base64.encodeToString(inner.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    @Test
    public void offlineBadgeActivationLinkGoesBackToHome() {
        DORBEFENFairScanHistoryActivity activity = scan("com.dorbefen.appgazine://activateOfflineEbadge");
        // The activation link is handled with no server call: the screen finishes with RESULT_OK
        // and the shouldShowOfflineScan flag set.
        LocalServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("shouldShowOfflineScan", false));
    }

    @Test
    public void scannedCouponIsCollectedAndOpened() {
        // The collect reply lists coupon 12, which the screen then opens in the coupon activity.
        server.reply("/coupons/v1/collect_coupon/", 200, "{\"coupons\":[" + CouponFixtures.coupon(12, 0) + "]}");
        DORBEFENFairScanHistoryActivity activity = scan(couponQr("hkfair://coupon?coupon_id=12"));
        LocalServer.await(activity::isFinishing);
        Intent detail = BadgeFixtures.nextStarted(activity, DORBEFENFairMyCouponActivity.class);
        assertEquals(12L, detail.getLongExtra("coupon_api_id", 0));
        String body = server.last("/coupons/v1/collect_coupon/").body;
        // The collect request identifies the coupon numerically and sends distributionType 4 for a
        // scanned coupon.
        assertTrue(body, body.contains("\"distributionType\":4") && body.contains("\"couponId\":12"));
    }

    @Test
    public void couponScannedLoggedOutIsCollectedAfterLogin() {
        // Clearing the stored account and resetting the fixtures leaves the user logged out before
        // the scan.
        BadgeFixtures.app().getSharedPreferences("account_info", 0).edit().clear().commit();
        BadgeFixtures.reset();
        server.reply("/coupons/v1/collect_coupon/", 200, "{\"coupons\":[" + CouponFixtures.coupon(12, 0) + "]}");
        DORBEFENFairScanHistoryActivity activity = scan(couponQr("hkfair://coupon?coupon_id=12"));
        // While logged out, the scan first starts a login screen for a result instead of
        // collecting.
        LocalServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        BadgeFixtures.login();
        // Once the user is logged in, returning RESULT_OK from the login lets the pending
        // collection go ahead.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, login);
        LocalServer.await(activity::isFinishing);
        assertEquals(12L, BadgeFixtures.nextStarted(activity, DORBEFENFairMyCouponActivity.class).getLongExtra("coupon_api_id", 0));
    }

    @Test
    public void couponCodeWithNonNumericIdIsRejectedAsWrongCode() {
        // The id C12 is not numeric, so the code is rejected with the wrong-code alert and no
        // reply is needed.
        scan(couponQr("hkfair://coupon?coupon_id=C12&couponstamp_id=3"));
        LocalServer.await(() -> BadgeFixtures.dialogText().contains(BadgeFixtures.str(R.string.blr_auto_earn_points_alert_message_wrong_qr_code)));
    }

    /**
     * An exhibitor link whose crm value C123 must end up in the stored history and in the request
     * to /qrcode/visitors.
     */
    private static final String EXHIBITOR_QR = "http://www.dorbefen.com/web/mobile/dlofficialemag_en.html?crm=C123&faircode=fair123&fiscal_year=25-26&fascia=Tea%20House&booth=1B-C12";

    @Test
    public void couponAlreadyCollectedIsReportedByServerCode() {
        // The server code C-2002, arriving with HTTP 400, is shown as the already-scanned coupon
        // message.
        server.reply("/coupons/v1/collect_coupon/", 400, "{\"responseCode\":\"C-2002\"}");
        scan(couponQr("hkfair://coupon?coupon_id=12"));
        LocalServer.await(() -> BadgeFixtures.dialogText().contains(BadgeFixtures.str(R.string.text_hktdcfair_coupon_already_scanned)));
    }

    @Test
    public void visitorBadgeScanActivatesScannerForThatVisitor() {
        // The "no" reply is returned for check_need_email, and the test later checks the query
        // that was sent.
        server.reply("/qrcode/check_need_email", 200, "no");
        scan("AB99345678");
        // The dialog text is picked from a per-language array, indexed by the current language.
        String releaseInfo = BadgeFixtures.str(com.lanritro.content.ContentStore.string_release_info_dialog[
                com.lanritro.content.util.Language.getInstance().getLanguage()]);
        LocalServer.await(() -> BadgeFixtures.dialogText().contains(releaseInfo));
        ((com.lanritro.activity.CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).mLayoutView
                .findViewById(com.dorbefen.appgazilib.R.id.negativeButton).performClick();
        // Waits on the stored value: getVisitorEmail deletes an unset one, racing the app's worker.
        LocalServer.await(() -> "".equals(com.lanritro.content.ContentStore.getSessionInfoString(QRCodeHelper.QR_SESSION, QRCodeHelper.QR_VISITOR_EMAIL)));
        assertEquals("", QRCodeHelper.getVisitorEmail());
        // After the flow, the scanned code is stored as the visitor code, and the request carried
        // it as visitor_id.
        assertEquals("AB99345678", QRCodeHelper.getVisitorCode());
        assertEquals("visitor_id=AB99345678", server.last("/qrcode/check_need_email").query);
    }

    @Test
    public void visitorBadgeScannedForParkedHtmlCodeIsTakenAsTheAskedBadge() {
        // A page link with type=H makes the screen ask the user to scan a visitor badge.
        DORBEFENFairScanHistoryActivity activity = scan("https://fair.example/page?type=H");
        com.lanritro.content.util.Language language = com.lanritro.content.util.Language.getInstance();
        LocalServer.await(() -> BadgeFixtures.dialogText().contains(BadgeFixtures.str(
                com.lanritro.content.ContentStore.string_ask_scan_visitor_badge_dialog[language.getLanguage()])));
        ((com.lanritro.activity.CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).mLayoutView
                .findViewById(com.dorbefen.appgazilib.R.id.negativeButton).performClick();
        // After the negative button, the scanner is started again, and the test waits for that
        // start before answering.
        LocalServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "AB9934567812345"));
        LocalServer.await(() -> BadgeFixtures.dialogText().contains(BadgeFixtures.str(
                com.lanritro.content.ContentStore.string_release_info_dialog[language.getLanguage()])));
    }

    @Test
    public void exhibitorCodeScannedWithBadgeIsKeptSentAndShown() {
        // A saved config and a stored badge with BadgeFixtures.CODE are set up before the
        // exhibitor scan, and the test expects that code in the upload.
        BadgeFixtures.saveConfig(true, false);
        BadgeFixtures.storeBadge("7", BadgeFixtures.CODE, "Acme");
        server.reply("/qrcode/visitors", 200, "OK");
        DORBEFENFairScanHistoryActivity activity = scan(EXHIBITOR_QR);
        // The detail fragment tagged ScanHistoryDetail appears once the code has been kept in the
        // history.
        LocalServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("ScanHistoryDetail") != null);
        assertEquals(1, QRCodeHelper.extractQRHistory().size());
        assertEquals("C123", QRCodeHelper.extractQRHistory().get(0).optString("crm"));
        LocalServer.await(() -> server.last("/qrcode/visitors") != null);
        // The body is URL-decoded before the search, so the badge code and C123 are matched as
        // plain text.
        String sent = java.net.URLDecoder.decode(server.last("/qrcode/visitors").body);
        assertTrue(sent, sent.contains(BadgeFixtures.CODE) && sent.contains("C123"));
    }

    @Test
    public void recordDeletionCodeClearsHistoryOnConfirm() throws Exception {
        // One history entry is added and saved first, so the deletion has something to clear.
        QRCodeHelper.extractQRHistory().add(new org.json.JSONObject().put(QRCodeHelper.QR_CODE, EXHIBITOR_QR));
        QRCodeHelper.saveQRHistoryJSON(false);
        DORBEFENFairScanHistoryActivity activity = scan("com.dorbefen.appgazine://removeAllScanHistory");
        LocalServer.await(() -> BadgeFixtures.dialogText().contains(BadgeFixtures.str(R.string.text_hktdcfair_qrcode_delete_all_confirm)));
        // The current list fragment is kept, to detect below when the list is rebuilt.
        Object list = activity.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame);
        ((com.lanritro.activity.CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).mLayoutView
                .findViewById(com.dorbefen.appgazilib.R.id.negativeButton).performClick();
        LocalServer.await(() -> QRCodeHelper.extractQRHistory().isEmpty());
        // The deletion ends by rebuilding the list; waiting for it keeps its worker out of the next test.
        LocalServer.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame) != list);
    }

    @Test
    public void otherWebLinkOpensInAppBrowser() {
        DORBEFENFairScanHistoryActivity activity = scan("https://www.fairsite.example/news/today");
        // A web link that matches none of the other formats opens in the shared web view fragment
        // inside the scan screen.
        LocalServer.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame)
                instanceof com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment);
    }

    @Test
    public void unknownCodeIsRejectedAsInvalid() {
        DORBEFENFairScanHistoryActivity activity = scan("hello there");
        // Any dialog text counts as the rejection; the check that matters is that nothing was
        // added to the history.
        LocalServer.await(() -> !BadgeFixtures.dialogText().isEmpty());
        assertTrue(QRCodeHelper.extractQRHistory().isEmpty());
    }
}
