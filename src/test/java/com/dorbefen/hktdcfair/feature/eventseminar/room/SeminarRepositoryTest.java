/*
 * Exercises the seminar sync end to end. A saved badge config links fair code "toysfair" and
 * fiscal year "26-27" to project "P9" and year "2026". The helper fetches that fair's seminars
 * from a local stub using the project values. The result is expected in both the Room repository
 * and the fair's event table. The second test runs a good sync, then a 500 reply, and expects the
 * stored row to stay and the callback to report failure.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.app.Application;

import com.dorbefen.hktdcfair.feature.eventseminar.EventSeminarHelper;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarModel;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.testsupport.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SeminarRepositoryTest {

    /**
     * One event "77" with one date section, "5 Jan", holding one seminar, id "45", with one
     * speaker. The section value later becomes the stored event's group title.
     */
    private static final String SEMINARS = "{\"data\":{\"eventId\":\"77\",\"eventRegistrationUrl\":\"http://127.0.0.1/reg\","
            + "\"sectionList\":[{\"sectionType\":\"DATE\",\"sectionValue\":\"5 Jan\",\"subSectionList\":[{\"seminars\":["
            + "{\"id\":\"45\",\"name\":\"Toy safety rules\",\"startTime\":\"2026-01-05T10:00:00+0800\","
            + "\"endTime\":\"2026-01-05T11:00:00+0800\",\"venue\":\"Room 1\",\"isRecommended\":\"1\","
            + "\"isRegistrationStatusEnable\":\"1\",\"language\":\"English\",\"remarks\":\"Bring badge\","
            + "\"displayBlock\":[{\"type\":\"Speaker\",\"displayBlockItem\":[{\"id\":\"s1\",\"name\":\"Ann Lee\","
            + "\"company\":\"Acme\",\"position\":\"CEO\"}]}]}]}]}]}}";

    /** Seminar sync: the fair's seminars are fetched with its badge project code and stored in Room and the fair's event table. */
    @Test
    public void fairSeminarsAreFetchedAndStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start().reply("/module/seminar/v1/external/events/seminars", 200, SEMINARS);
        // The badge config is what turns the fair into a project number and year for the query.
        // Without it the test's "P9"/"2026" lookups have nothing to match.
        DORBEFENEbadgeHelper.getInstance(app).saveEBadgeConfigList(Collections.singletonList(new DORBEFENEbadgeConfigData(
                new JSONObject("{\"projectNumber\":\"P9\",\"year\":\"2026\",\"fairCode\":\"toysfair\",\"fiscalYear\":\"26-27\","
                + "\"fairName\":\"[]\",\"enableEBadge\":true,\"enablePaperBadgeToEBadge\":false}"))));
        // The fair's code "toysfair", fiscal year "26-27" and year "2026" line up with the badge
        // config. The nulls and the empty list fill constructor arguments that this test does not
        // check.
        DORBEFENFairFairData fair = new DORBEFENFairFairData(0, "Toys Fair", "toysfair", "25-26", "26-27", "2026",
                "2026-01-05", "2026-01-08", null, null, null, null, new ArrayList<>());
        AtomicReference<Boolean> finished = new AtomicReference<>();

        EventSeminarHelper.getInstance(app).retrieveSeminars(fair, (isSuccess, code, message) -> finished.set(isSuccess));
        SeminarRepository repository = new SeminarRepository(app);
        // Waits for both the callback and the stored row, since the assertions below need the two
        // of them.
        LocalServer.await(() -> finished.get() != null && !repository.getSeminarByFairCodeAndYear("P9", "2026").isEmpty());

        assertTrue(finished.get());
        // The query carries the badge config's project number and year, not the fair code, plus
        // language "en".
        assertTrue(server.last("/module/seminar/").query.contains("vmsProjectCode=P9&vmsProjectYear=2026&language=en"));
        SeminarModel seminar = repository.getSeminarByFairCodeAndYear("P9", "2026").get(0);
        assertEquals("Toy safety rules", seminar.getName());
        // The identifier joins fair code, fiscal year, language and seminar id: "toysfair" +
        // "26-27" + "en" + "45".
        assertEquals("toysfair26-27en45", seminar.getEventIdentifier());
        // The same seminar is also written as a fair event. It is looked up by the fair's
        // identifier in English, with the section value as its group title.
        List<DORBEFENFairEventBean> events = DORBEFENFairTradeFairDatabaseHelper.getHelper(app)
                .queryForEventsForFair(fair.getFairPackageIdentifier().getFairIdentifier(), "en");
        assertEquals(1, events.size());
        assertEquals("Toy safety rules", events.get(0).getEventTitle());
        assertEquals("5 Jan", events.get(0).getGroupTitle());
    }

    /** A failed seminar sync is reported as failed and keeps the seminars stored by the last good one. */
    @Test
    public void failedFetchKeepsStoredSeminars() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start().reply("/module/seminar/v1/external/events/seminars", 200, SEMINARS);
        DORBEFENEbadgeHelper.getInstance(app).saveEBadgeConfigList(Collections.singletonList(new DORBEFENEbadgeConfigData(
                new JSONObject("{\"projectNumber\":\"P9\",\"year\":\"2026\",\"fairCode\":\"toysfair\",\"fiscalYear\":\"26-27\","
                + "\"fairName\":\"[]\",\"enableEBadge\":true,\"enablePaperBadgeToEBadge\":false}"))));
        DORBEFENFairFairData fair = new DORBEFENFairFairData(0, "Toys Fair", "toysfair", "25-26", "26-27", "2026",
                "2026-01-05", "2026-01-08", null, null, null, null, new ArrayList<>());
        // A first good sync seeds the repository. Its callback is ignored, and the test waits only
        // for the stored row.
        SeminarRepository repository = new SeminarRepository(app);
        EventSeminarHelper.getInstance(app).retrieveSeminars(fair, (isSuccess, code, message) -> { });
        LocalServer.await(() -> !repository.getSeminarByFairCodeAndYear("P9", "2026").isEmpty());

        // Replacing the stubbed reply makes the next fetch get a 500 with an empty body.
        server.reply("/module/seminar/v1/external/events/seminars", 500, "");
        AtomicReference<Boolean> finished = new AtomicReference<>();
        EventSeminarHelper.getInstance(app).retrieveSeminars(fair, (isSuccess, code, message) -> finished.set(isSuccess));
        LocalServer.await(() -> finished.get() != null);

        // Still exactly one row: the failed fetch neither removed nor duplicated the stored
        // seminar.
        assertEquals(1, repository.getSeminarByFairCodeAndYear("P9", "2026").size());
        assertFalse(finished.get());
    }
}
