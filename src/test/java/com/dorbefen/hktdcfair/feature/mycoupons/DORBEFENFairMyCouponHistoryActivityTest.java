/*
 * Drives a gift coupon from a side-menu scan to its location map. A plain host activity starts the
 * scan-history screen, and a faked scanner result hands that screen the coupon link. The screen is
 * then expected to finish and start the coupon-history activity with the link as couponUrl. That
 * activity is built from the very intent it was started with, so one path checks both the hand-off
 * and the map the redeem-location button opens. The fixture calls reset, start the server, log in,
 * set config and store a badge, all before any screen is built.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures;
import com.dorbefen.hktdcfair.feature.scanhistory.DORBEFENFairScanHistoryActivity;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A gift coupon printed as a QR code at a booth: scanned, kept in My Coupons, with its location map. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairMyCouponHistoryActivityTest {

    @Test
    public void scannedGiftCouponOpensWithItsLocationMap() throws Exception {
        BadgeFixtures.reset();
        LocalServer.start();
        BadgeFixtures.login();
        BadgeFixtures.saveConfig(true, false);
        BadgeFixtures.storeBadge("7", BadgeFixtures.CODE, "Acme");
        // expire_date is a Unix time in seconds, 30 days ahead: the current milliseconds divided
        // by 1000, plus 30 × 86400 seconds, so the coupon is still valid when scanned.
        String coupon = "http://www.dorbefen.com/web/mobile/dlofficialemag_en.html?type=C&crm=GC1&faircode=fair123&fiscal_year=25-26"
                + "&coupon_cat=1&location_id=3&expire_date=" + (System.currentTimeMillis() / 1000 + 30 * 86400);

        android.app.Activity menu = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DORBEFENFairScanHistoryActivity.startSideMenuQRCodeScan(menu);
        DORBEFENFairScanHistoryActivity scan = Robolectric.buildActivity(DORBEFENFairScanHistoryActivity.class,
                shadowOf(menu).getNextStartedActivityForResult().intent).setup().get();
        Intent scanner = shadowOf(scan).getNextStartedActivityForResult().intent;
        // Answers the scanner request that the scan screen started with RESULT_OK and the coupon
        // link under SCAN_RESULT.
        shadowOf(scan).receiveResult(scanner, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", coupon));
        LocalServer.await(scan::isFinishing);
        Intent history = BadgeFixtures.nextStarted(scan, DORBEFENFairMyCouponHistoryActivity.class);
        assertEquals(coupon, history.getStringExtra("couponUrl"));

        DORBEFENFairMyCouponHistoryActivity activity = Robolectric.buildActivity(DORBEFENFairMyCouponHistoryActivity.class, history).setup().get();
        // The main looper is drained after setup and again after the click, so posted work such as
        // the fragment change has run before the content frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.dorbefen_my_coupon_detail_redeem_location_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment web = activity.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame);
        assertTrue(String.valueOf(web), web instanceof com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment);
        // location_id=3 in the link is expected to appear as the zero-padded 03 in the map image
        // name under the content server URL.
        assertEquals(ContentStore.SERVER_URL + "/productmagazineapp/image/redeem_gift_location_map_03.jpg", web.getArguments().getString("URL_KEY"));
    }
}
