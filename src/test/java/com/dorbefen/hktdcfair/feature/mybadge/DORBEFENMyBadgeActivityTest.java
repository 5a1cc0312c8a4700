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
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        BadgeFixtures.reset();
        server = LocalServer.start();
        BadgeFixtures.login();
        BadgeFixtures.saveConfig(true, false);
        BadgeFixtures.bindBleService();
    }

    private DORBEFENMyBadgeActivity open() {
        return Robolectric.buildActivity(DORBEFENMyBadgeActivity.class).setup().get();
    }

    private static TextView codeOnPage(Activity activity) {
        return activity.findViewById(R.id.hktdcfair_badge_sliderview).findViewById(R.id.code_number);
    }

    @Test
    public void showsStoredBadgeInSlider() {
        BadgeFixtures.storeBadge("7", CODE, "Acme");
        DORBEFENMyBadgeActivity activity = open();
        LocalServer.await(() -> codeOnPage(activity) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hktdcfair_badge_sliderview).getVisibility());
        assertEquals(CODE, codeOnPage(activity).getText().toString());
        View page = activity.findViewById(R.id.hktdcfair_badge_sliderview);
        assertEquals("Acme", ((TextView) page.findViewById(R.id.company_name)).getText().toString());
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void redeemsBadgesOfAccountEmailOnOpen() {
        server.reply("/v1/badges/redeem", 200, "{\"redeemed\":[" + BadgeFixtures.badgeJson("7", CODE, "Acme") + "],\"failed\":[]}");
        DORBEFENMyBadgeActivity activity = open();
        LocalServer.await(() -> codeOnPage(activity) != null);
        String body = server.last("/v1/badges/redeem").body;
        assertTrue(body, body.contains(BadgeFixtures.EMAIL) && body.contains("\"projectCode\":\"123\""));
        assertEquals(CODE, codeOnPage(activity).getText().toString());
    }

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
        assertTrue(server.last("/v1/badges/get-device-id").query.contains("7-123-2025"));
    }
}
