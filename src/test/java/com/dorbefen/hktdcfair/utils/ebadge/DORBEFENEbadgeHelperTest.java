/*
 * Checks how the e-badge helper handles replies from the configs endpoint. Setup logs in and
 * stores a config. The tests then serve a config with moved dates, serve one lacking the
 * enableEBadge flag, and build a badge whose fair has no stored config.
 */
package com.dorbefen.hktdcfair.utils.ebadge;

import com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures;
import com.dorbefen.hktdcfair.model.badge.DORBEFENFairMyBadgeData;
import com.dorbefen.testsupport.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures.CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The e-badge config the app refreshes from GET /v1/configs (splash, badge redeem). */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENEbadgeHelperTest {
    private LocalServer server;
    private DORBEFENEbadgeHelper helper;

    @Before
    public void setUp() throws Exception {
        BadgeFixtures.reset();
        server = LocalServer.start();
        BadgeFixtures.login();
        BadgeFixtures.saveConfig(true, false);
        helper = DORBEFENEbadgeHelper.getInstance(BadgeFixtures.app());
    }

    @Test
    public void refreshedConfigMovesStoredBadgeToNewDates() {
        BadgeFixtures.storeBadge("7", CODE, "Acme");
        String later = BadgeFixtures.day(60);
        // Moves the end date in the served config from 30 to 60 days ahead.
        server.reply("/v1/configs", 200, BadgeFixtures.configJson(true, false).replace(BadgeFixtures.day(30), later));
        helper.refreshBadgeConfigFromApi();
        // The refresh is also expected to rewrite the stored badge's valid period end.
        LocalServer.await(() -> later.equals(BadgeFixtures.badges().getAllData().get(0).getValidPeriodEndDate()));
        // The helper's cached config carries the new end date as well.
        assertEquals(later, helper.getBadgeConfigByRegistrationCode(CODE).getFairEndDate());
    }

    @Test
    public void configReplyWithoutRequiredFlagKeepsCachedConfig() throws Exception {
        // Drops the enableEBadge flag and changes fairCode, so a reply that was applied would show
        // a different fair code.
        server.reply("/v1/configs", 200, BadgeFixtures.configJson(true, false).replace("\"enableEBadge\":true,", "")
                .replace("\"fairCode\":\"fair123\"", "\"fairCode\":\"changed\""));
        helper.refreshBadgeConfigFromApi();
        LocalServer.await(() -> server.last("/v1/configs") != null);
        // Let the reply reach the app (it answers at once) before reading the cache.
        Thread.sleep(300);
        // Runs any handlers the reply posted to the main looper before the cache is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(helper.getBadgeConfigByRegistrationCode(CODE));
        // The cached fair code is unchanged, so the reply was not applied.
        assertEquals("fair123", helper.getBadgeConfigByRegistrationCode(CODE).getFairCode());
    }

    @Test
    public void badgeOfAFairWithoutStoredConfigIsStillBuilt() throws Exception {
        // A registration code for a fair with no stored config.
        String code = "A1B2C3250102999";
        DORBEFENFairMyBadgeData badge = new DORBEFENFairMyBadgeData(new JSONObject(BadgeFixtures.badgeJson("8", code, "Acme")), BadgeFixtures.app());
        // The constructor still builds the badge when no config is found.
        assertEquals(code, badge.getRegistrationCode());
    }
}
