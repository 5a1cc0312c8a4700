/*
 * Drives DORBEFENMyBadgeActivity end to end: each test rebuilds the static singletons, starts a
 * LocalServer, signs in, caches the two-fair config and binds the BLE service before the screen is
 * opened. Each test then stores badges or registers replies with server.reply, acts through
 * clicks, activity results or BLE scan callbacks, and reads back the stored badges, the views and
 * the requests recorded by server.last. Replies must be registered before the action that sends
 * the request. LocalServer.await is used wherever the outcome follows a request or later work,
 * instead of asserting right after the action.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.physicsutil.MyFirebaseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures.CODE;
import static com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures.CODE2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My Badge screen (side menu MY_BADGE), run with the stand-in e-badge server. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENMyBadgeActivityTest {
    /**
     * Started fresh in setUp for every test; tests add replies to it and read the requests it has
     * recorded.
     */
    private LocalServer server;

    /**
     * reset must come first so the singletons are rebuilt on this test's application before login
     * and saveConfig write through them. The config enables paper-to-e-badge and leaves photo
     * e-badges off; openOnLockedBadge re-saves it with photos on.
     */
    @Before
    public void setUp() throws Exception {
        BadgeFixtures.reset();
        server = LocalServer.start();
        BadgeFixtures.login();
        BadgeFixtures.saveConfig(true, false);
        BadgeFixtures.bindBleService();
    }

    /**
     * setup() drives the activity through create, start and resume, so work the screen starts on
     * opening has already been started when this returns.
     */
    private DORBEFENMyBadgeActivity open() {
        return Robolectric.buildActivity(DORBEFENMyBadgeActivity.class).setup().get();
    }

    /**
     * Returns null until the slider has inflated a badge page holding code_number, which is why
     * tests await a non-null result before reading it.
     */
    private static TextView codeOnPage(Activity activity) {
        return activity.findViewById(R.id.hktdcfair_badge_sliderview).findViewById(R.id.code_number);
    }

    @Test
    public void showsStoredBadgeInSlider() {
        // The badge is saved before the screen opens, so it must come from the database rather
        // than from any server reply.
        BadgeFixtures.storeBadge("7", CODE, "Acme");
        DORBEFENMyBadgeActivity activity = open();
        LocalServer.await(() -> codeOnPage(activity) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hktdcfair_badge_sliderview).getVisibility());
        assertEquals(CODE, codeOnPage(activity).getText().toString());
        View page = activity.findViewById(R.id.hktdcfair_badge_sliderview);
        assertEquals("Acme", ((TextView) page.findViewById(R.id.company_name)).getText().toString());
        // Showing a badge sets the window brightness to full, 1.0.
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void showsStoredBadgeOnEmulatorWithoutBluetooth() {
        // A build fingerprint beginning with generic is set before opening, and the stored badge
        // must still appear.
        org.robolectric.shadows.ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:9/PSR1/1:userdebug/dev-keys");
        BadgeFixtures.storeBadge("7", CODE, "Acme");
        DORBEFENMyBadgeActivity activity = open();
        LocalServer.await(() -> codeOnPage(activity) != null);
        assertEquals(CODE, codeOnPage(activity).getText().toString());
    }

    @Test
    public void redeemsBadgesOfAccountEmailOnOpen() {
        // No badge is stored here, so the one shown can only come from this redeem reply.
        server.reply("/v1/badges/redeem", 200, "{\"redeemed\":[" + BadgeFixtures.badgeJson("7", CODE, "Acme") + "],\"failed\":[]}");
        DORBEFENMyBadgeActivity activity = open();
        LocalServer.await(() -> codeOnPage(activity) != null);
        String body = server.last("/v1/badges/redeem").body;
        // projectCode 123 matches the cached config for fair 123, and the email is the signed-in
        // account's.
        assertTrue(body, body.contains(BadgeFixtures.EMAIL) && body.contains("\"projectCode\":\"123\""));
        assertEquals(CODE, codeOnPage(activity).getText().toString());
    }

    /**
     * Badge 7 (CODE) and badge 8 (CODE2) are stored. The device-id reply binds badge 7 to another
     * device and badge 8 to this device's UUID, and the refresh reply renames badge 8's company to
     * Newco. After the await, only badge 8 is left, carrying Newco.
     */
    @Test
    public void dropsBadgeBoundToOtherDeviceThenRefreshesTheRest() {
        BadgeFixtures.storeBadge("7", CODE, "Acme");
        BadgeFixtures.storeBadge("8", CODE2, "Acme");
        String device = MyFirebaseUtils.getDeviceUUID(BadgeFixtures.app());
        server.reply("/v1/badges/get-device-id", 200, "{\"success\":[{\"index\":\"7\",\"projectCode\":\"123\",\"year\":\"2025\",\"deviceId\":\"other\"},"
                + "{\"index\":\"8\",\"projectCode\":\"124\",\"year\":\"2025\",\"deviceId\":\"" + device + "\"}]}");
        server.reply("/ebadge/refresh", 200, "{\"result\":[" + BadgeFixtures.badgeJson("8", CODE2, "Newco") + "]}");
        open();
        LocalServer.await(() -> BadgeFixtures.badges().getAllData().size() == 1
                && "Newco".equals(BadgeFixtures.badges().getAllData().get(0).getCompanyName()));
        assertEquals(CODE2, BadgeFixtures.badges().getAllData().get(0).getRegistrationCode());
        // The query names badge 7 as index-project-year: id 7, project CODE.substring(12) = 123,
        // year 2025, giving 7-123-2025.
        assertTrue(server.last("/v1/badges/get-device-id").query.contains("7-123-2025"));
    }

    /**
     * Registers both replies the manual and scanned redeem flows need: verification answering
     * response_code 0, then a redeem that returns badge 7 for the given code.
     */
    private void replyVerifyAndRedeem(String code) {
        server.reply("/ebadge/api/ebadge/verify_ebadge/", 200, "{\"response_code\":\"0\"}");
        server.reply("/v1/badges/redeem-by-registration-code", 200, BadgeFixtures.badgeJson("7", code, "Acme"));
    }

    @Test
    public void redeemsBadgeByTypedVisitorId() {
        replyVerifyAndRedeem(CODE);
        DORBEFENMyBadgeActivity activity = open();
        activity.findViewById(R.id.visitor_id_redeem_badge).performClick();
        // The typed text is CODE followed by 999, 18 characters. The assertion below matches
        // badgeID= + CODE + &fairCode, so only the first 15 characters reach the verify request.
        // negativeButton is the dialog's confirm button in this flow.
        BadgeFixtures.typeAndPress(CODE + "999", com.dorbefen.appgazilib.R.id.negativeButton);
        LocalServer.await(() -> codeOnPage(activity) != null);
        // fair123 is the fairCode of the config whose project 123 matches the last three digits of
        // CODE.
        assertTrue(server.last("/ebadge/api/ebadge/verify_ebadge/").body.contains("badgeID=" + CODE + "&fairCode=fair123"));
        assertTrue(server.last("/v1/badges/redeem-by-registration-code").body.contains("\"registrationCode\":\"" + CODE + "\""));
        assertEquals(CODE, codeOnPage(activity).getText().toString());
    }

    @Test
    public void scannedPaperBadgeIsRedeemedAndScreenReopensOnIt() {
        replyVerifyAndRedeem(CODE);
        DORBEFENMyBadgeActivity activity = open();
        activity.findViewById(R.id.scan_paper_btn).performClick();
        // Idling the main looper runs the work the click posted, so the scanner launch is recorded
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.HKTDCSCAN", scan.getAction());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", CODE));
        // After a successful scan the screen finishes itself and starts a new copy of itself.
        // nextStarted skips any other started activities, such as permission requests, and the
        // extra mCurrentPosition 0 opens it on the first badge.
        LocalServer.await(activity::isFinishing);
        Intent reopened = BadgeFixtures.nextStarted(activity, DORBEFENMyBadgeActivity.class);
        assertEquals(0, reopened.getIntExtra("mCurrentPosition", -1));
        assertEquals(CODE, BadgeFixtures.badges().getAllData().get(0).getRegistrationCode());
    }

    @Test
    public void scannedTransferCodeMovesBadgesToThisDevice() {
        server.reply("/v1/badges/unlock-by-registration-codes", 200, "{\"unlocked\":[{\"registrationCode\":\"" + CODE + "\"}]}");
        server.reply("/v1/badges/redeem-by-registration-codes", 200, "{\"redeemed\":[" + BadgeFixtures.badgeJson("7", CODE, "Acme") + "]}");
        DORBEFENMyBadgeActivity activity = open();
        // Calls onActivityResult directly with request code 100. The payload is the same unlinked
        // JSON shape the transfer QR holds (see the next test), listing two codes separated by a
        // comma.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "{\"unlinked\":\"" + CODE + ",FFFFFF250102999\"}"));
        LocalServer.await(() -> BadgeFixtures.dialogText().contains(BadgeFixtures.str(R.string.e_badge_transfer_step3_success)));
        // The sent array must hold CODE alone, so FFFFFF250102999 from the scanned list is not in
        // that request.
        assertTrue(server.last("/v1/badges/unlock-by-registration-codes").body.contains("[\"" + CODE + "\"]"));
        assertEquals(CODE, BadgeFixtures.badges().getAllData().get(0).getRegistrationCode());
    }

    @Test
    public void transferToNewDeviceShowsCodeThenRemovesBadges() throws Exception {
        BadgeFixtures.storeBadge("7", CODE, "Acme");
        DORBEFENMyBadgeActivity activity = open();
        LocalServer.await(() -> codeOnPage(activity) != null);
        // Idling afterwards lets the fragment transaction that shows
        // DORBEFENMyBadgeTransferFragment complete before the fragment list is searched.
        activity.findViewById(R.id.hktdcfair_badge_sliderview).findViewById(R.id.transfer_ebadge_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View transfer = ((DORBEFENMyBadgeTransferFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DORBEFENMyBadgeTransferFragment).findFirst().get()).getView();
        transfer.findViewById(R.id.transfer_ebadge_layout).performClick();
        transfer.findViewById(R.id.have_other_device_text).performClick();
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                transfer.findViewById(R.id.transfer_ebadge_step3_qr_img)).getDrawable()).getBitmap();
        // The step-3 QR holds the codes to move as {"unlinked":"<codes>"}, the same format the
        // previous test feeds back through a scan.
        assertEquals("{\"unlinked\":\"" + CODE + "\"}", BadgeFixtures.decodeQr(qr));
        // Pressing negativeButton on the CustomDialog that follows confirms the move, and the
        // await then checks that every stored badge was removed.
        transfer.findViewById(R.id.i_see_all_text).performClick();
        ((com.lanritro.activity.CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).mLayoutView
                .findViewById(com.dorbefen.appgazilib.R.id.negativeButton).performClick();
        LocalServer.await(() -> BadgeFixtures.badges().getAllData().isEmpty());
    }

    @Test
    public void goToFairButtonOpensTradeFairs() {
        DORBEFENMyBadgeActivity activity = open();
        activity.findViewById(R.id.go_to_fair_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(BadgeFixtures.nextStarted(activity, com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity.class));
    }

    private static View page(Activity activity) {
        return activity.findViewById(R.id.hktdcfair_badge_sliderview);
    }

    /**
     * With photo e-badges enabled and the stored badge's isVerifiedPhoto set to N, the page shows
     * the locked layout. top_refresh is awaited as the sign that this layout is present.
     */
    private DORBEFENMyBadgeActivity openOnLockedBadge() {
        BadgeFixtures.saveConfig(true, true);
        BadgeFixtures.storeBadge("7", CODE, "Acme", false);
        DORBEFENMyBadgeActivity activity = open();
        LocalServer.await(() -> page(activity).findViewById(R.id.top_refresh) != null);
        return activity;
    }

    @Test
    public void tutorialButtonOpensEBadgeTutorial() {
        DORBEFENMyBadgeActivity activity = open();
        activity.findViewById(R.id.hktdcfair_navbar_ebadge_tutorial).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.dorbefen.hktdcfair.feature.tutorial.DORBEFENFairTutorialActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("IS_EBADGE_TUTORIAL", false));
        // The tutorial is started for a result with request code 1024 and the e-badge flag set.
        assertEquals(1024, started.requestCode);
    }

    @Test
    public void badgeWithoutCompanyAsksForItAndSavesTheAnswer() {
        // An empty company name is what makes the screen ask for one.
        BadgeFixtures.storeBadge("7", CODE, "");
        DORBEFENMyBadgeActivity activity = open();
        LocalServer.await(() -> codeOnPage(activity) != null);
        // The company prompt shows up only after main-looper time passes, so one second is run
        // through before the dialog text is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(BadgeFixtures.dialogText().contains(BadgeFixtures.str(R.string.my_badge_input_ebadge_company_name)));
        BadgeFixtures.typeAndPress("Newco", com.dorbefen.appgazilib.R.id.negativeButton);
        // The typed company is written both to the stored badge and to the page shown, with no
        // await in between.
        assertEquals("Newco", BadgeFixtures.badges().getAllData().get(0).getCompanyName());
        assertEquals("Newco", ((TextView) page(activity).findViewById(R.id.company_name)).getText().toString());
    }

    @Test
    public void refreshOnLockedBadgeStoresServerVerification() {
        DORBEFENMyBadgeActivity activity = openOnLockedBadge();
        // The refresh reply is registered only after the screen opens, so only the click below
        // uses it. It returns the same badge with isVerifiedPhoto Y.
        server.reply("/ebadge/refresh", 200, "{\"result\":[" + BadgeFixtures.badgeJson("7", CODE, "Acme", true) + "]}");
        page(activity).findViewById(R.id.top_refresh).performClick();
        LocalServer.await(() -> BadgeFixtures.badges().getAllData().get(0).isPhotoVerified());
        assertEquals("registrationCode=" + CODE, server.last("/ebadge/refresh").query);
        // Refreshing also requests the badge's photo from a path built from its registration code.
        assertNotNull(server.last("/ebadge/api/ebadge/photos/" + CODE + "/"));
    }

    @Test
    public void submitPhotoOnLockedBadgeRunsIdentityVerificationAndShowsUpload() {
        DORBEFENMyBadgeActivity activity = openOnLockedBadge();
        page(activity).findViewById(R.id.btn_submit_photo_container).performClick();
        Intent next = BadgeFixtures.nextStarted(activity, com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairBadgeIdentityVerificationActivity.class);
        assertEquals(CODE, next.getStringExtra("REGISTRATION_CODE"));
        assertEquals(com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairBadgeIdentityVerificationFragment.class.getName(), next.getStringExtra("ENTRYPOINT"));
        // Returning an uploaded photo path in the result makes the page show photo_uploaded in
        // place of the submit option.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("UPLOADED_EBADGE_PROFILE_PHOTO", "/photo.jpg"));
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.photo_uploaded).getVisibility());
    }

    @Test
    public void uploadedPhotoOnLockedBadgeOpensPreview() {
        BadgeFixtures.saveConfig(true, true);
        DORBEFENRoomMyBadge badge = BadgeFixtures.storeBadge("7", CODE, "Acme", false);
        // Photo bytes are saved on the unverified badge before opening, so the locked page comes
        // up already showing photo_uploaded.
        badge.setEbadgeProfilePhotoImage(new byte[]{1, 2, 3});
        BadgeFixtures.badges().updateMyBadgeData(badge);
        DORBEFENMyBadgeActivity activity = open();
        LocalServer.await(() -> page(activity).findViewById(R.id.photo_uploaded) != null);
        page(activity).findViewById(R.id.photo_uploaded).performClick();
        Intent next = BadgeFixtures.nextStarted(activity, com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairBadgeIdentityVerificationActivity.class);
        assertEquals(com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairPreviewPhotoFragment.class.getName(), next.getStringExtra("ENTRYPOINT"));
    }

    @Test
    public void infoOnLockedBadgeOpensOnSiteValidationGuide() {
        DORBEFENMyBadgeActivity activity = openOnLockedBadge();
        page(activity).findViewById(R.id.rl_info).performClick();
        Intent next = BadgeFixtures.nextStarted(activity, DORBEFENFairBadgeGuideActivity.class);
        // A locked badge opens the guide with EBADGE_ZONE, not the REGISTRATION_COUNTER type that
        // the guide test opens it with.
        assertEquals(DORBEFENFairBadgeGuideActivity.EbadgeBuyerType.EBADGE_ZONE, next.getSerializableExtra(DORBEFENFairBadgeGuideActivity.ARGS_TYPE));
    }

    @Test
    public void fairNameOnBadgeOpensFairDetails() {
        // The stored trade-fair entry uses fair code fair123, the same fairCode the config gives
        // project 123, which CODE belongs to.
        com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData fair = new com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData(1, "Jewellery Show",
                "fair123", "25-26", "2025", "2025", BadgeFixtures.day(-1), BadgeFixtures.day(30), "", "", "", "", new java.util.ArrayList<>());
        com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper.getHelper(BadgeFixtures.app()).updateTradeFairList(java.util.Collections.singletonList(fair));
        BadgeFixtures.storeBadge("7", CODE, "Acme");
        DORBEFENMyBadgeActivity activity = open();
        LocalServer.await(() -> codeOnPage(activity) != null);
        page(activity).findViewById(R.id.fair_name).performClick();
        Intent next = BadgeFixtures.nextStarted(activity, com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity.class);
        assertEquals("fair123", ((com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData) next.getExtras().getParcelable("ARGS_FAIR_DATA")).getFairCode());
    }

    @Test
    public void businessCardIconOnBadgeOpensOwnCard() {
        // Signs in again with the full profile, replacing the setUp account, so the business-card
        // icon has the fields it needs.
        BadgeFixtures.login(true);
        BadgeFixtures.storeBadge("7", CODE, "Acme");
        DORBEFENMyBadgeActivity activity = open();
        LocalServer.await(() -> codeOnPage(activity) != null);
        page(activity).findViewById(R.id.dorbefen_ebadge_ename_card).performClick();
        Intent next = BadgeFixtures.nextStarted(activity, com.dorbefen.hktdcfair.feature.ebusinesscard.DORBEFENFairMyEBusinessCardActivity.class);
        assertNotNull(next);
    }

    @Test
    public void scannerAdvertGivesGreenTickThroughAttendanceServer() throws Exception {
        // Bluetooth, location and the coarse location permission are turned on first, so the
        // screen starts a BLE scan; exactly one scan callback is expected to be registered.
        BadgeFixtures.bluetoothAndLocationOn();
        server.reply("/attendance/v1/badge/attendance", 200, "{}");
        BadgeFixtures.storeBadge("7", CODE, "Acme");
        DORBEFENMyBadgeActivity activity = open();
        LocalServer.await(() -> codeOnPage(activity) != null);
        android.bluetooth.le.BluetoothLeScanner scanner = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        java.util.Set<android.bluetooth.le.ScanCallback> callbacks = shadowOf(scanner).getScanCallbacks();
        assertEquals(1, callbacks.size());
        // The advert name H1_L2 ends up as handheldId H1 in the attendance body and location_id L2
        // in the push body.
        callbacks.iterator().next().onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, BadgeFixtures.scannerAdvert("H1_L2"));
        LocalServer.await(() -> BadgeFixtures.badges().getAllData().get(0).getScanStatus()
                && server.last("/sso/api/push/ebadge_attendance_location/") != null);
        String attendance = server.last("/attendance/v1/badge/attendance").body;
        assertTrue(attendance, attendance.contains("\"registrationCode\":\"" + CODE + "\"") && attendance.contains("\"handheldId\":\"H1\""));
        assertTrue(server.last("/sso/api/push/ebadge_attendance_location/").body.contains("\"location_id\":\"L2\""));
        // After attendance is marked, the screen also sends an access-log request and a
        // coupon-collect request, each awaited separately.
        LocalServer.await(() -> server.last("/cms/ebadge/accessed_log") != null && server.last("/coupons/v1/collect_coupon/") != null);
    }
}
