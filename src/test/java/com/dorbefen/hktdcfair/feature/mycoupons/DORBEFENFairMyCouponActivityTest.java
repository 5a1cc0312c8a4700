/*
 * Drives DORBEFENFairMyCouponActivity against a LocalServer: openList scripts the coupon list
 * reply, opens the activity and waits until the first tab shows a coupon row, and openDetail
 * clicks that row. Tests then act on the detail screen: favourite, redeem with a keypad code,
 * collect a stamp through the scan activity's result, or follow the redeem-location link. Results
 * are read from recorded requests, dialog text and started intents. controller keeps the
 * activity's lifecycle so tests can pause, resume or destroy it.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures;
import com.dorbefen.hktdcfair.feature.scanhistory.DORBEFENFairScanHistoryActivity;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Coupons (side menu MY_COUPON) against the stand-in coupon API. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairMyCouponActivityTest {
    private LocalServer server;
    /**
     * Kept as a field so tests can drive pause, resume and destroy after opening the screen.
     */
    private org.robolectric.android.controller.ActivityController<DORBEFENFairMyCouponActivity> controller;

    @Before
    public void setUp() throws Exception {
        BadgeFixtures.reset();
        server = LocalServer.start();
        BadgeFixtures.login();
    }

    private DORBEFENFairMyCouponActivity openList(String coupons) {
        server.reply("/coupons/v1/coupons/", 200, "{\"coupons\":[" + coupons + "]}");
        // KEY_ACTIVITY_TYPE 112 is the value that opens the screen as the coupon list.
        Intent intent = new Intent(BadgeFixtures.app(), DORBEFENFairMyCouponActivity.class).putExtra("KEY_ACTIVITY_TYPE", 112);
        controller = Robolectric.buildActivity(DORBEFENFairMyCouponActivity.class, intent).setup();
        DORBEFENFairMyCouponActivity activity = controller.get();
        // More than one child is awaited because row 0 is a padding header, so a second child
        // means a coupon row is shown.
        LocalServer.await(() -> firstList(activity) != null && firstList(activity).getChildCount() > 1);
        return activity;
    }

    /** The list on the first tab (available coupons). */
    private static ListView firstList(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.order_list_viewpager);
        // Returns null until the pager has an adapter, so the wait in openList can poll safely
        // before the list has loaded.
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page counts as the first tab if it has no tag, is tagged 0, or is the pager's
            // first child.
            if (page.getTag() == null || Integer.valueOf(0).equals(page.getTag()) || i == 0) {
                ListView list = page.findViewById(R.id.hktdcfair_pager_listview);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Opens coupon 12 (with the given stamps) from the list. */
    private DORBEFENFairMyCouponActivity openDetail(String stamps) {
        return openDetailOf(CouponFixtures.coupon(12, 0, false, stamps));
    }

    private DORBEFENFairMyCouponActivity openDetailOf(String coupon) {
        DORBEFENFairMyCouponActivity activity = openList(coupon);
        ListView list = firstList(activity);
        // Row 0 is the list's padding header; the coupon is row 1.
        list.performItemClick(list.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listShowsAvailableCouponsOfAccount() {
        // Coupon 13 has status 1 (redeemed), so only coupon 12 belongs on the available tab.
        DORBEFENFairMyCouponActivity activity = openList(CouponFixtures.coupon(12, 0) + "," + CouponFixtures.coupon(13, 1));
        String shown = BadgeFixtures.textIn(firstList(activity));
        assertTrue(shown, shown.contains("Coupon 12"));
        assertFalse(shown, shown.contains("Coupon 13"));
        // The list request must carry the logged-in user's SSO uid as the ssoUID header.
        assertEquals(BadgeFixtures.SSO_UID, server.last("/coupons/v1/coupons/").header("ssoUID"));
    }

    @Test
    public void listFailedToLoadIsLoadedOnReturn() {
        server.reply("/coupons/v1/coupons/", 500, "{}");
        Intent intent = new Intent(BadgeFixtures.app(), DORBEFENFairMyCouponActivity.class).putExtra("KEY_ACTIVITY_TYPE", 112);
        controller = Robolectric.buildActivity(DORBEFENFairMyCouponActivity.class, intent).setup();
        // Waits for the failing request to be recorded and for OkHttp to have no running calls, so
        // the 500 is fully handled before the reply is replaced.
        LocalServer.await(() -> server.last("/coupons/v1/coupons/") != null);
        LocalServer.await(() -> ((okhttp3.OkHttpClient) CouponApiWrapper.getRetrofitInstance().callFactory()).dispatcher().runningCallsCount() == 0);
        server.reply("/coupons/v1/coupons/", 200, "{\"coupons\":[" + CouponFixtures.coupon(12, 0) + "]}");
        // Pausing and resuming sends a new list request, which now gets the good reply.
        controller.pause().resume();
        LocalServer.await(() -> firstList(controller.get()) != null && firstList(controller.get()).getChildCount() > 1);
        assertTrue(BadgeFixtures.textIn(firstList(controller.get())).contains("Coupon 12"));
    }

    @Test
    public void favouriteOnDetailIsSavedOnServer() {
        DORBEFENFairMyCouponActivity activity = openDetail("");
        assertTrue(BadgeFixtures.textIn(activity.findViewById(R.id.coupon_detail_coupon_name)).contains("Coupon 12"));
        server.reply("/coupons/v1/coupons/12/", 200, "{}");
        activity.findViewById(R.id.hktdcfair_navbar_bookmark).performClick();
        // Moves the main looper clock on by two seconds so any delayed work from the bookmark
        // click runs before the request is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocalServer.await(() -> server.last("/coupons/v1/coupons/12/") != null);
        LocalServer.Request patch = server.last("/coupons/v1/coupons/12/");
        assertEquals("PATCH", patch.method);
        // Favouriting sends a PATCH to the coupon's own path with favorite set to true.
        assertTrue(patch.body, patch.body.contains("\"favorite\":true"));
    }

    @Test
    public void detailOfCouponGoneFromListStillShowsOnResume() {
        // Stamp 55 of campaign stamp 7, not yet collected; its cell gets view id 55.
        DORBEFENFairMyCouponActivity activity = openDetail(CouponFixtures.stamp(55, 7, 0));
        assertTrue(activity.findViewById(55) != null);
        server.reply("/coupons/v1/coupons/", 200, "{\"coupons\":[]}");
        // The cached list is emptied, as if the coupon had left the account while the detail
        // screen stays open.
        CouponRepository.getInstance().refreshCacheCouponListFromApi();
        LocalServer.await(() -> CouponRepository.getInstance().getCacheCouponList().isEmpty());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BadgeFixtures.textIn(activity.findViewById(R.id.coupon_detail_coupon_name)).contains("Coupon 12"));
        // After resume, the detail keeps showing coupon 12 but no longer has the stamp cell.
        assertTrue(activity.findViewById(55) == null);
    }

    private static void typeCode(Activity activity, String code) {
        for (char digit : code.toCharArray()) {
            // Button ids are resolved by name, redeem_button_<digit>. A character without such a
            // button gives id 0, findViewById returns null and the click throws.
            activity.findViewById(activity.getResources().getIdentifier("redeem_button_" + digit, "id", activity.getPackageName())).performClick();
        }
    }

    @Test
    public void couponIsRedeemedWithFourDigitCode() {
        server.reply("/coupons/v1/redeem_coupon/", 200, "{}");
        DORBEFENFairMyCouponActivity activity = openDetail("");
        activity.findViewById(R.id.coupon_detail_redeem_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No submit button is pressed; typing the fourth digit is what sends the redeem request.
        typeCode(activity, "1234");
        LocalServer.await(() -> BadgeFixtures.dialogText().contains(str(R.string.text_hktdcfair_my_coupon_success_redeem)));
        String body = server.last("/coupons/v1/redeem_coupon/").body;
        // The request carries the typed code and the coupon id 12.
        assertTrue(body, body.contains("\"redeemCode\":\"1234\"") && body.contains("\"id\":12"));
    }

    @Test
    public void wrongCodeRefusalIsShownByItsMessage() {
        // HTTP 400 with responseCode C-2008 maps to the wrong-redeem-code message.
        server.reply("/coupons/v1/redeem_coupon/", 400, "{\"responseCode\":\"C-2008\"}");
        DORBEFENFairMyCouponActivity activity = openDetail("");
        activity.findViewById(R.id.coupon_detail_redeem_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        typeCode(activity, "9999");
        LocalServer.await(() -> BadgeFixtures.dialogText().contains(str(R.string.blr_auto_earn_points_alert_message_wrong_redeem_code)));
    }

    @Test
    public void refusalArrivingAfterTheScreenIsLeftIsDropped() throws Exception {
        server.reply("/coupons/v1/redeem_coupon/", 400, "{\"responseCode\":\"C-2008\"}");
        DORBEFENFairMyCouponActivity activity = openDetail("");
        activity.findViewById(R.id.coupon_detail_redeem_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        typeCode(activity, "9999");
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) CouponApiWrapper.getRetrofitInstance().callFactory();
        // Polls until the request is recorded and OkHttp has finished the call, so the refusal is
        // waiting on the main looper before the screen is destroyed.
        while (server.last("/coupons/v1/redeem_coupon/") == null || client.dispatcher().runningCallsCount() > 0) {
            Thread.sleep(20);
        }
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle(); // the refusal arrives on the left screen
        // The same latest dialog object means the late refusal opened no new dialog.
        assertTrue(before == org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void stampIsCollectedByScanningItsQrCode() {
        // The reply returns stamp 55 with status 1, i.e. collected.
        server.reply("/coupons/v1/redeem_coupon_stamp/", 200, "{\"stamp\":" + CouponFixtures.stamp(55, 7, 1) + "}");
        DORBEFENFairMyCouponActivity activity = openDetail(CouponFixtures.stamp(55, 7, 0));
        // Each stamp cell carries its stamp id as view id.
        activity.findViewById(55).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DORBEFENFairScanHistoryActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan activity is started for a result with scan type SCAN_COUPON_STAMP.
        assertEquals(DORBEFENFairScanHistoryActivity.SCAN_COUPON_STAMP, scan.intent.getIntExtra(DORBEFENFairScanHistoryActivity.KEY_SCAN_TYPE, -1));
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra("coupon_api_id", 12L).putExtra("coupon_stamp_id", 55).putExtra("redeem_code", "R7"));
        LocalServer.await(() -> server.last("/coupons/v1/redeem_coupon_stamp/") != null);
        String body = server.last("/coupons/v1/redeem_coupon_stamp/").body;
        assertTrue(body, body.contains("\"id\":55") && body.contains("\"redeemCode\":\"R7\"") && body.contains("\"couponCampaignStampId\":7"));
    }

    @Test
    public void redeemLocationLinkOpensInWebView() {
        DORBEFENFairMyCouponActivity activity = openDetailOf(CouponFixtures.coupon(12, 0)
                .replace("\"redeemLocationLink\":\"\"", "\"redeemLocationLink\":\"www.fairsite.example/hall1\""));
        activity.findViewById(R.id.coupon_detail_redeem_location_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.Fragment web = activity.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame);
        assertTrue(web instanceof com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment);
        assertEquals("http://www.fairsite.example/hall1", web.getArguments().getString("URL_KEY"));
    }

    @Test
    public void newlyCollectedCouponPopsUpAndOpensOnView() {
        DORBEFENFairMyCouponActivity activity = openList(CouponFixtures.coupon(12, 0));
        // The collect reply holds coupon 20, which is not in the list already shown.
        server.reply("/coupons/v1/collect_coupon/", 200, "{\"coupons\":[" + CouponFixtures.coupon(20, 0) + "]}");
        com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper helper = com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper.getInstance(BadgeFixtures.app());
        // Collection is started directly through DORBEFENCouponHelper with the logged-in account,
        // showing that a collect started outside this screen still pops up over it.
        helper.collectCoupons(helper.getCouponRequestBodyMap(com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper
                .getInstance(BadgeFixtures.app()).getAccountInfo(), "6", null, new java.util.ArrayList<>()), "6", false);
        LocalServer.await(() -> BadgeFixtures.dialogText().contains(str(R.string.text_hktdcfair_coupon_collect_success)));
        ((com.lanritro.activity.CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).mLayoutView
                .findViewById(com.dorbefen.appgazilib.R.id.positiveButton).performClick();
        Intent detail = BadgeFixtures.nextStarted(activity, DORBEFENFairMyCouponActivity.class);
        // The detail is opened for the newly collected coupon, 20.
        assertEquals(20L, detail.getLongExtra(DORBEFENFairMyCouponActivity.KEY_API_COUPON_ID, -1));
    }
}
