/*
 * Runs the home screen twice: once online against a LocalServer banner reply, and once with no
 * active network. This checks that the header promotion banner is shown first from the fetch and
 * then from the copy kept by the first run. Each run idles the main looper for a second so that
 * posted work runs, then reads the banner bound to the header view.
 */
package com.dorbefen.hktdcfair.utils.promotionbanner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.hktdcfair.model.promotionbanner.DORBEFENFairPromotionBannerInfo;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromotionBannerTest {

    @Before
    public void freshApp() {
        FairScreens.freshState();
    }

    /**
     * The header view carries its banner info as a tag. The tag stays null until a banner is
     * bound, which is what the first await polls for.
     */
    static DORBEFENFairPromotionBannerInfo headerBanner(DORBEFENFairHomeActivity home) {
        return (DORBEFENFairPromotionBannerInfo) home.findViewById(R.id.header_banner).getTag(R.id.TAG_BANNER_INFO_ID);
    }

    /** Home promotion banners: fetched online and kept, then shown from the kept ones when offline. */
    @Test
    public void homeShowsFetchedBannersAndKeptOnesOffline() throws Exception {
        LocalServer server = LocalServer.start().reply("/cms/promotion_banner", 200,
                "{\"header_banners\":[{\"banner_title\":\"Spring sale\",\"image\":\"/b.png\",\"source_type\":1,\"web_url\":\"http://127.0.0.1/sale\"}],"
                        + "\"online_marketplace_banner\":[],\"small_orders_banner\":[]}");
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalServer.await(() -> headerBanner(home) != null);
        assertEquals("Spring sale", headerBanner(home).getBannerTitle());
        // The request carries the app language, expected as en.
        assertEquals("language=en", server.last("/cms/promotion_banner").query);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device look offline, so the second home
        // screen has only the banners kept from the first run.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DORBEFENFairHomeActivity offline = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalServer.await(() -> true);
        assertEquals("Spring sale", headerBanner(offline).getBannerTitle());
    }
}
