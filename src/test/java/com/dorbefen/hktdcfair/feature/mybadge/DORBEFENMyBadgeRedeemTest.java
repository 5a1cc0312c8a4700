/*
 * Drives the My Badge redeem flow in Robolectric against a LocalServer. Each test caches badge
 * config and visitor-type rules through BadgeFixtures and DORBEFENEbadgeHelper, and scripts
 * replies for the verify_ebadge and redeem-by-registration-code paths. It then enters a code
 * either through the visitor-id dialog or as a scan result handed to onActivityResult. Outcomes
 * are read from the latest dialog's text, the requests the server recorded and the locally stored
 * badges. setUp resets the fixtures before it starts the server, logs in and binds the BLE
 * service.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures.CODE;
import static com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules and server replies a badge redeem (typed visitor id or scanned paper badge) rests on. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENMyBadgeRedeemTest {
    /**
     * Registration code used only by the exhibitor test, which expects it to come back stored as
     * an EXHIBITOR badge.
     */
    private static final String EXHIBITOR_CODE = "A1B2C3250180123";
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the server starts and before login, so the login and the BLE binding
        // act on reset fixtures.
        BadgeFixtures.reset();
        server = LocalServer.start();
        BadgeFixtures.login();
        BadgeFixtures.bindBleService();
    }

    /** Opens My Badge and submits the id in the visitor-id dialog. */
    private DORBEFENMyBadgeActivity typeVisitorId(String id) {
        DORBEFENMyBadgeActivity activity = Robolectric.buildActivity(DORBEFENMyBadgeActivity.class).setup().get();
        activity.findViewById(R.id.visitor_id_redeem_badge).performClick();
        // Presses the library dialog's negativeButton, which is the button these tests use to
        // submit the typed id.
        BadgeFixtures.typeAndPress(id, com.dorbefen.appgazilib.R.id.negativeButton);
        return activity;
    }

    /**
     * Blocks in LocalServer.await until the latest dialog text contains the given string resource,
     * rather than asserting once.
     */
    private void awaitDialog(int message) {
        LocalServer.await(() -> BadgeFixtures.dialogText().contains(str(message)));
    }

    @Test
    public void shortVisitorIdIsRefusedLocally() {
        // Caching a config lets the id reach the device's own check; the server recording no
        // verify_ebadge request shows the refusal came before any network call.
        BadgeFixtures.saveConfig(true, false);
        typeVisitorId("A1B2C3");
        awaitDialog(R.string.ebbe_error_message_007_200_code);
        assertTrue(server.requests().stream().noneMatch(r -> r.path.contains("verify_ebadge")));
    }

    @Test
    public void withoutCachedConfigTheConfigIsFetchedAndUserAskedToRetry() {
        // Only the config endpoint is answered and nothing is cached, so the redeem cannot go on
        // and the user gets the unable-to-connect message.
        server.reply("/v1/configs", 200, BadgeFixtures.configJson(true, false));
        typeVisitorId(CODE);
        awaitDialog(R.string.messages_hktdcfair_server_unable_to_connect);
        // The fetch still stores the config for this code, so a retry would find it.
        LocalServer.await(() -> DORBEFENEbadgeHelper.getInstance(BadgeFixtures.app()).getBadgeConfigByRegistrationCode(CODE) != null);
    }

    @Test
    public void codeOfUnknownFairIsNotFound() {
        BadgeFixtures.saveConfig(true, false);
        // The cached config does not cover this code, and the redeem ends in the 008/404 message.
        typeVisitorId("A1B2C3250102999");
        awaitDialog(R.string.ebbe_error_message_008_404_code);
    }

    @Test
    public void buyerCodeIsRefusedWhileHigherVipBadgeOfSameFairIsHeld() {
        BadgeFixtures.saveConfig(true, false);
        // A VIP rule makes the badge stored next rank above CODE for the same fair, so redeeming
        // CODE stops with the already-redeemed message.
        DORBEFENEbadgeHelper.getInstance(BadgeFixtures.app()).saveVisitorTypeConfig(
                "[{\"ebadge_type\":\"VIP\",\"source_types\":[\"01\"],\"visitor_types\":[\"03\"]}]");
        BadgeFixtures.storeBadge("7", "A1B2C3250103123", "Acme");
        typeVisitorId(CODE);
        awaitDialog(R.string.text_hktdcfair_fair_ebadge_already_redeem);
    }

    @Test
    public void verifyRefusalEndsWithoutRedeem() {
        BadgeFixtures.saveConfig(true, false);
        // response_code "1" is a verify refusal, and the flow stops before the redeem endpoint is
        // called.
        server.reply("/ebadge/api/ebadge/verify_ebadge/", 200, "{\"response_code\":\"1\"}");
        typeVisitorId(CODE);
        awaitDialog(R.string.my_badge_registration_verify_fail);
        assertNull(server.last("/v1/badges/redeem-by-registration-code"));
    }

    @Test
    public void redeemErrorCodeIsShownByItsMessage() {
        BadgeFixtures.saveConfig(true, false);
        server.reply("/ebadge/api/ebadge/verify_ebadge/", 200, "{\"response_code\":\"0\"}");
        // HTTP 410 with errorCode EBBE-E-002 maps to the 002/410 message and leaves the badge
        // store empty.
        server.reply("/v1/badges/redeem-by-registration-code", 410, "{\"errorCode\":\"EBBE-E-002\"}");
        typeVisitorId(CODE);
        awaitDialog(R.string.ebbe_error_message_002_410_code);
        assertTrue(BadgeFixtures.badges().getAllData().isEmpty());
    }

    @Test
    public void successfulReplyCarryingErrorCode006StoresNothing() {
        BadgeFixtures.saveConfig(true, false);
        server.reply("/ebadge/api/ebadge/verify_ebadge/", 200, "{\"response_code\":\"0\"}");
        // A 200 status alone is not taken as success: the errorCode in the body decides the
        // message and nothing is stored.
        server.reply("/v1/badges/redeem-by-registration-code", 200, "{\"errorCode\":\"EBBE-E-006\"}");
        typeVisitorId(CODE);
        awaitDialog(R.string.ebbe_error_message_006_200_code);
        assertTrue(BadgeFixtures.badges().getAllData().isEmpty());
    }

    @Test
    public void successfulReplyWithoutBodyEndsWithNoResponseMessage() {
        BadgeFixtures.saveConfig(true, false);
        server.reply("/ebadge/api/ebadge/verify_ebadge/", 200, "{\"response_code\":\"0\"}");
        // An empty 200 body gives no badge to read, so the flow ends with the no-response message.
        server.reply("/v1/badges/redeem-by-registration-code", 200, "");
        typeVisitorId(CODE);
        awaitDialog(R.string.ebbe_error_message_no_response);
    }

    @Test
    public void exhibitorCodeOfPhotoFairAsksBoothAndLastNameAndSendsThem() {
        // Setting the second config flag and an EXHIBITOR rule makes the redeem ask for a booth
        // number and last name before it sends the request.
        BadgeFixtures.saveConfig(true, true);
        DORBEFENEbadgeHelper.getInstance(BadgeFixtures.app()).saveVisitorTypeConfig(
                "[{\"ebadge_type\":\"EXHIBITOR\",\"source_types\":[\"01\"],\"visitor_types\":[\"80\"]}]");
        server.reply("/ebadge/api/ebadge/verify_ebadge/", 200, "{\"response_code\":\"0\"}");
        server.reply("/v1/badges/redeem-by-registration-code", 200, BadgeFixtures.badgeJson("7", EXHIBITOR_CODE, "Acme"));
        typeVisitorId(EXHIBITOR_CODE);
        android.app.Dialog details = ShadowDialog.getLatestDialog();
        ((EditText) details.findViewById(R.id.etBoothName)).setText(" 1B-C12 ");
        ((EditText) details.findViewById(R.id.etLastName)).setText("Lee");
        details.findViewById(R.id.btnConfirm).performClick();
        // A stored badge shows that the redeem reply was handled, so the request can be read
        // afterwards.
        LocalServer.await(() -> !BadgeFixtures.badges().getAllData().isEmpty());
        String body = server.last("/v1/badges/redeem-by-registration-code").body;
        assertTrue(body, body.contains("\"boothNumber\":\"1B-C12\"") && body.contains("\"lastName\":\"Lee\""));
        assertEquals("EXHIBITOR", BadgeFixtures.badges().getAllData().get(0).getVisitorType());
    }

    @Test
    public void scannedBadgeOfFairWithoutPaperToEBadgeIsRefused() {
        BadgeFixtures.saveConfig(false, false);
        DORBEFENMyBadgeActivity activity = Robolectric.buildActivity(DORBEFENMyBadgeActivity.class).setup().get();
        // Request code 100 with a SCAN_RESULT extra is how a scanned code is delivered. With the
        // first config flag false, the scan is refused before verify is called.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", CODE));
        awaitDialog(R.string.my_badge_registration_not_available);
        assertNull(server.last("/ebadge/api/ebadge/verify_ebadge/"));
    }

    @Test
    public void scannedBadgeWithoutRedeemBodyEndsWithNoResponseMessage() {
        BadgeFixtures.saveConfig(true, false);
        server.reply("/ebadge/api/ebadge/verify_ebadge/", 200, "{\"response_code\":\"0\"}");
        server.reply("/v1/badges/redeem-by-registration-code", 200, "");
        DORBEFENMyBadgeActivity activity = Robolectric.buildActivity(DORBEFENMyBadgeActivity.class).setup().get();
        // The scan path reaches the same verify and redeem calls as typing, and an empty redeem
        // body ends it the same way.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", CODE));
        awaitDialog(R.string.ebbe_error_message_no_response);
    }
}
