/*
 * These tests cover the event schedule of a fair landing. openSchedule stores the badge config,
 * stubs the seminar API and opens the landing. It then waits until the seminar sync has written
 * events to the trade-fair database and opens the schedule from the menu. The events helper
 * unwraps the sticky-header list and lays it out, so that its first row exists as a child view.
 * One test bookmarks a seminar from its detail screen and the other from its row, and both check
 * the bookmark table.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.event;

import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.testsupport.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventScheduleTest {

    /**
     * The fixture has one date section holding one seminar, id 45, along with the event id and a
     * registration URL.
     */
    public static final String SEMINARS = "{\"data\":{\"eventId\":\"77\",\"eventRegistrationUrl\":\"http://127.0.0.1/reg\","
            + "\"sectionList\":[{\"sectionType\":\"DATE\",\"sectionValue\":\"2031-01-08\",\"subSectionList\":[{\"seminars\":["
            + "{\"id\":\"45\",\"name\":\"Toy safety rules\",\"startTime\":\"2031-01-08T10:00:00+0800\","
            + "\"endTime\":\"2031-01-08T11:00:00+0800\",\"venue\":\"Room 1\",\"isRecommended\":\"1\","
            + "\"isRegistrationStatusEnable\":\"1\",\"language\":\"English\",\"remarks\":\"Bring badge\","
            + "\"displayBlock\":[]}]}]}]}}";

    @Before
    public void freshApp() {
        FairScreens.freshState();
    }

    /** The fair's badge set-up, which the seminar request is built on. */
    public static void badgeConfig() throws Exception {
        // The seminar request takes project code P9 and year 2031 from this config, as the first
        // test checks in the request query.
        DORBEFENEbadgeHelper.getInstance(RuntimeEnvironment.getApplication()).saveEBadgeConfigList(Collections.singletonList(new DORBEFENEbadgeConfigData(
                new JSONObject("{\"projectNumber\":\"P9\",\"year\":\"2031\",\"fairCode\":\"toysfair\",\"fiscalYear\":\"31-32\","
                        + "\"fairName\":\"[]\",\"enableEBadge\":true,\"enablePaperBadgeToEBadge\":false}"))));
    }

    /** Opens the landing, waits for its seminar sync, and opens the event schedule from the menu. */
    public static DORBEFENFairTradeFairsActivity openSchedule(LocalServer server) throws Exception {
        badgeConfig();
        server.reply("/module/seminar/v1/external/events/seminars", 200, SEMINARS);
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());
        // First this waits for the seminar request, then for the sync to store events under a key
        // made of the fair code and the coming fiscal year, "toysfair" plus "31-32".
        LocalServer.await(() -> server.last("/module/seminar/") != null);
        LocalServer.await(() -> !DORBEFENFairTradeFairDatabaseHelper.getHelper(RuntimeEnvironment.getApplication())
                .queryForEventsForFair("toysfair31-32", "en").isEmpty());
        LocalServer.await(() -> true);
        FairScreens.tapMenu(activity, "EVENT_SCHEDULE");
        FairScreens.awaitShown(activity, DORBEFENFairTradeFairsEventScheduleFragment.class);
        return activity;
    }

    /**
     * Without a measure and layout pass, the ListView has no child views and getChildAt(0) would
     * return null. A size of 1000 by 2000 gives room for the single row.
     */
    static ListView events(DORBEFENFairTradeFairsActivity activity) {
        ListView list = ((StickyListHeadersListView) activity.findViewById(R.id.hktdcfair_tradefairs_event_listview)).getWrappedList();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** Event schedule: the fair's seminars are listed by date, and a seminar opens its detail, where it can be bookmarked. */
    @Test
    public void scheduleListsSeminarsAndBookmarksOne() throws Exception {
        LocalServer server = LocalServer.start();
        DORBEFENFairTradeFairsActivity activity = openSchedule(server);
        assertTrue(server.last("/module/seminar/").query.contains("vmsProjectCode=P9&vmsProjectYear=2031"));

        ListView list = events(activity);
        assertEquals("Toy safety rules", ((TextView) list.getChildAt(0).findViewById(R.id.hktdcfair_tradefairs_event_detail_title)).getText().toString());
        // Position 0 and id 0 select the single seminar in the list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        FairScreens.awaitShown(activity, DORBEFENFairTradeFairsEventDetailFragment.class);
        assertEquals("Toy safety rules", ((TextView) activity.findViewById(R.id.hktdcfair_tradefairs_event_title)).getText().toString());

        // Bookmarking from the navbar on the detail screen writes one row to the bookmark table.
        activity.findViewById(R.id.hktdcfair_navbar_bookmark).performClick();
        assertEquals(1, DORBEFENFairTradeFairDatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getAllBookmarkedEventData().size());
    }

    /** A seminar row's bookmark icon bookmarks the seminar, and the row shows it. */
    @Test
    public void rowBookmarkIconBookmarksTheSeminar() throws Exception {
        DORBEFENFairTradeFairsActivity activity = openSchedule(LocalServer.start());
        // The first row of the list holds the only seminar, so its icon is the one that gets
        // bookmarked.
        events(activity).getChildAt(0).findViewById(R.id.hktdcfair_tradefairs_eventlist_bookmark).performClick();
        assertEquals(1, DORBEFENFairTradeFairDatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getAllBookmarkedEventData().size());
        // The list is laid out again through events, so the row's bookmark icon is read after the
        // tap and must now be selected.
        assertTrue(events(activity).getChildAt(0).findViewById(R.id.hktdcfair_tradefairs_eventlist_bookmark).isSelected());
    }
}
