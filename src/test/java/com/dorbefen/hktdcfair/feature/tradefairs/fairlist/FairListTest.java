/*
 * Tests the trade fair tab on the home screen under Robolectric with a local stub server.
 * openFairTab registers the event list (two fairs) and a site config with fiscal years, opens the
 * home activity and taps the trade fair entry. The tests then check the all-fairs list and the
 * recommended list. Tapping a fair row should start the trade fairs activity with that fair's
 * data.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlist;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceRepository;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyPreferenceFirstLevelItem;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.testsupport.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FairListTest {

    /**
     * Two fairs: toysfair with eventFairEOInd true, and giftsfair with eventFairEOInd false. The
     * all tab expects both, and the recommended list expects only the one matched by a preference.
     */
    static final String EVENTS = "{\"hits\":["
            + "{\"title\":\"Toys Fair\",\"eventFairCode\":\"toysfair\",\"eventStartDate\":\"2031-01-08T12:00:00.000Z\","
            + "\"eventEndDate\":\"2031-01-11T12:00:00.000Z\",\"eventFairEOInd\":true,\"landingUrl\":\"l\",\"media01Url\":\"m\"},"
            + "{\"title\":\"Gifts Fair\",\"eventFairCode\":\"giftsfair\",\"eventStartDate\":\"2031-04-20T12:00:00.000Z\","
            + "\"eventEndDate\":\"2031-04-23T12:00:00.000Z\",\"eventFairEOInd\":false,\"landingUrl\":\"l\",\"media01Url\":\"m\"}]}";

    /**
     * Replies must be registered before the activity is built, since the home screen requests the
     * events once it is set up.
     */
    static DORBEFENFairHomeActivity openFairTab(LocalServer server) {
        server.reply("/phr-home/v1/event", 200, EVENTS)
                .reply("/html/Fair/", 200, "{\"fiscalYear\":{\"fair\":\"31-32\",\"exhibitor\":\"30-31\"}}");
        DORBEFENFairHomeActivity activity = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        activity.findViewById(R.id.click_tradefair).performClick();
        // Gives the tab's asynchronous loading one second of main-looper time before the caller
        // starts waiting or asserting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Measures and lays out the list before reading the row, because a ListView under Robolectric
     * has no child views until layout runs.
     */
    static TextView row(ListView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position).findViewById(id);
    }

    /** Fair list tab: the fairs come from the server, and a row opens that fair's screen. */
    @Before
    public void freshApp() {
        FairScreens.freshState();
    }

    @Test
    public void fairTabListsFairsAndOpensTheTappedOne() throws Exception {
        LocalServer server = LocalServer.start();
        DORBEFENFairHomeActivity activity = openFairTab(server);
        activity.findViewById(R.id.hktdcfair_tradefairs_all_tab).performClick();
        ListView list = activity.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview);
        LocalServer.await(() -> list.getAdapter().getCount() == 2);

        // The events request must carry the header user=dorbefen_mobile and the query language=en.
        assertEquals("dorbefen_mobile", server.last("/phr-home/v1/event").header("user"));
        assertTrue(server.last("/phr-home/v1/event").query.contains("language=en"));
        // The site config path is built from fair code, language and include/site_config.json.
        assertEquals("/html/Fair/toysfair-en/include/site_config.json", server.last("/html/Fair/toysfair").path);
        assertEquals("Toys Fair", row(list, 0, R.id.hktdcfair_tradefairs_fairlist_listview_cell_title).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DORBEFENFairTradeFairsActivity.class.getName(), opened.getComponent().getClassName());
        // The fair passed in the intent should carry the coming fiscal year 31-32, which comes
        // from the fiscal year reply.
        DORBEFENFairFairData fair = opened.getExtras().getParcelable(DORBEFENFairTradeFairsActivity.ARGS_FAIR_DATA);
        assertEquals("toysfair", fair.getFairCode());
        assertEquals("31-32", fair.getComingFiscalyear());
    }

    /** A fair is recommended when a chosen preference names a related fair code starting with it, in any case. */
    @Test
    public void recommendedTabHoldsFairsOfChosenPreferences() throws Exception {
        DORBEFENFairMyPreferenceRepository preferences = DORBEFENFairMyPreferenceRepository.getRepository(RuntimeEnvironment.getApplication());
        // The preference names TOYSFAIR-HK as its related fair. It matches toysfair because the
        // related code starts with the fair code when case is ignored.
        preferences.saveAllPreferenceListData(Collections.singletonList(new MyPreferenceFirstLevelItem(new JSONObject(
                "{\"id\":7,\"preference_key\":\"toys\",\"name_en\":\"Toys\",\"related_fair\":[\"TOYSFAIR-HK\"],\"level_2_preferences\":[]}"))));
        // The preference only counts once its id, 7, is saved as selected.
        preferences.saveFirstLevelSelectedIds(Collections.singletonList(7));

        DORBEFENFairHomeActivity activity = openFairTab(LocalServer.start());
        ListView recommended = activity.findViewById(R.id.hktdcfair_tradefairs_recommendation_fairlist_listview);
        LocalServer.await(() -> recommended.getAdapter().getCount() == 1);
        assertEquals("Toys Fair", row(recommended, 0, R.id.hktdcfair_tradefairs_fairlist_listview_cell_title).getText().toString());
    }
}
