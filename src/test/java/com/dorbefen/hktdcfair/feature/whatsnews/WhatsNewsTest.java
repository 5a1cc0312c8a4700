/*
 * Opens the home activity's news tab under Robolectric and checks what its list shows for replies
 * served by LocalServer. Each test registers replies for the news search path and the banner-ad
 * path, taps the tab, advances the paused main looper and then waits on the list adapter. Row
 * views exist only after the list is measured and laid out by hand, so the title checks come after
 * that step. The first test also taps a row and looks for the web-view slider fragment among the
 * activity's fragments.
 */
package com.dorbefen.hktdcfair.feature.whatsnews;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewPageSliderFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewsTest {

    static final String NEWS = "{\"result\":{\"assets\":[{\"content\":{\"resource\":{\"news_info\":["
            + "{\"news_title\":\"New hall opens\",\"subtitle\":\"Hall 5\",\"news_thumbnail_mobile\":{\"path\":\"/m1.png\"},"
            + "\"news_thumbnail_tablet\":{\"path\":\"/t1.png\"},\"effective_start_date\":\"2031/1/8 10:00\",\"news_url\":\"http://127.0.0.1/n1\"},"
            + "{\"news_title\":\"Buyers' forum\",\"subtitle\":\"Register now\",\"news_thumbnail_mobile\":{\"path\":\"/m2.png\"},"
            + "\"news_thumbnail_tablet\":{\"path\":\"/t2.png\"},\"effective_start_date\":\"2031/1/9 10:00\",\"news_url\":\"http://127.0.0.1/n2\"}"
            + "]}}}]}}";

    @Before
    public void freshApp() {
        FairScreens.freshState();
    }

    /** What's New tab: the news are listed with the banner ad at its row, and a news row opens its page. */
    @Test
    public void newsTabListsNewsWithBannerAndOpensNews() throws Exception {
        // The banner ad has row 1, so three rows are expected: index 0 is the first news item,
        // index 1 the ad and index 2 the second news item.
        LocalServer server = LocalServer.start()
                .reply("/ls/v2/s/", 200, NEWS)
                .reply("/cms/news_banner_ads", 200, "{\"response_data\":[{\"id\":9,\"ad_location_number\":1,\"img\":\"/ad.png\",\"link\":\"http://127.0.0.1/ad\",\"row\":1}]}");
        DORBEFENFairHomeActivity activity = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        activity.findViewById(R.id.click_whatsnews).performClick();
        // Robolectric's main looper is paused, so idleFor runs the tasks due within one simulated
        // second, letting the tab switch take effect before the list is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = activity.findViewById(R.id.hktdcfair_whatsnews_listview);
        // A count of 3 means both news items and the ad have arrived; asserting at once could see
        // an empty adapter.
        LocalServer.await(() -> list.getAdapter().getCount() == 3);

        assertTrue(server.last("/ls/v2/s/").query.contains("project=%2F%2Fcmsapp%2Fmpapp"));
        assertTrue(((DORBEFENFairNewsData) list.getAdapter().getItem(1)).isBannerAds());
        // A ListView creates child views only during layout, and Robolectric does not lay it out
        // here, so without these two calls getChildAt would return null. measure(0, 0) passes
        // UNSPECIFIED specs, and 1000 by 3000 pixels leaves room for all three rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals("Buyers' forum", ((TextView) list.getChildAt(2).findViewById(R.id.hktdcfair_whatsnews_listitem_title)).getText().toString());

        // Position and id 2 are the second news item, not the ad at position 1.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // The news page opens as a fragment, so success is found by scanning the fragment manager.
        LocalServer.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DORBEFENFairSharedWebViewPageSliderFragment) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Same steps as the first test, but only the list is returned, so callers cannot reach the
     * activity's fragments.
     */
    static ListView openNewsTab() {
        DORBEFENFairHomeActivity activity = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        activity.findViewById(R.id.click_whatsnews).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.findViewById(R.id.hktdcfair_whatsnews_listview);
    }

    /** A news item without a phone picture still shows its title. */
    @Test
    public void newsWithoutPictureShowsItsTitle() throws Exception {
        // Blanking the first item's mobile thumbnail path gives an item with no phone picture;
        // with no ads, 2 rows are expected.
        LocalServer.start()
                .reply("/ls/v2/s/", 200, NEWS.replace("/m1.png", ""))
                .reply("/cms/news_banner_ads", 200, "{\"response_data\":[]}");
        ListView list = openNewsTab();
        LocalServer.await(() -> list.getAdapter().getCount() == 2);

        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals("New hall opens", ((TextView) list.getChildAt(0).findViewById(R.id.hktdcfair_whatsnews_listitem_title)).getText().toString());
    }

    /** An empty news_info gives the empty-list hint. */
    @Test
    public void emptyNewsInfoShowsEmptyHint() throws Exception {
        LocalServer.start()
                .reply("/ls/v2/s/", 200, "{\"result\":{\"assets\":[{\"content\":{\"resource\":{\"news_info\":\"\"}}}]}}")
                .reply("/cms/news_banner_ads", 200, "{\"response_data\":[]}");
        ListView list = openNewsTab();
        // findViewById on the list searches only the list's own children, so the hint is looked up
        // from the window's root view.
        View hint = list.getRootView().findViewById(R.id.hktdcfair_newslist_empty_view);
        LocalServer.await(() -> hint.getVisibility() == View.VISIBLE);

        assertEquals(0, list.getAdapter().getCount());
    }
}
