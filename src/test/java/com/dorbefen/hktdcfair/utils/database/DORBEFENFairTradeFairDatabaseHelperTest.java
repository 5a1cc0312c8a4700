/*
 * Feeds parsed events.xml and exhibitor XML into the trade fair database twice for one fair, with
 * a higher version number the second time, and checks what the second update keeps. Bookmarks on
 * events and notes on exhibitors are expected to survive. Stored content is expected to take the
 * new values, and entries missing from the new list are removed. The XML is built inline and
 * parsed with the app's own parsers before storing.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.app.Application;

import com.dorbefen.hktdcfair.model.DORBEFENFairResponseData;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.model.event.DORBEFENFairEventXMLData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageIdentifier;
import com.dorbefen.hktdcfair.utils.xml.parser.DORBEFENFairEventXmlParser;
import com.dorbefen.hktdcfair.utils.xml.parser.DORBEFENFairExhibitorXmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairTradeFairDatabaseHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the package identifier is used. With fair code "toysfair" and year "26-27", English
     * event E1 is looked up as "toysfair26-27enE1".
     */
    private final DORBEFENFairFairPackageIdentifier fair = new DORBEFENFairFairData(0, "Toys Fair", "toysfair", "25-26", "26-27",
            "2026", "2026-01-05", "2026-01-08", null, null, null, null, new ArrayList<>()).getFairPackageIdentifier();

    /**
     * Builds one highlighted event with a single detail block, whose text content is read back as
     * the speaker.
     */
    private static String event(String id, String title) {
        return "<event><eventid>" + id + "</eventid><title>" + title + "</title><startdatetime>2026-01-05T10:00:00</startdatetime>"
                + "<enddatetime>2026-01-05T11:00:00</enddatetime><ishighlight>Y</ishighlight><eventdetails><eventdetail>"
                + "<detailtitle>Speakers</detailtitle><detailcontents><detailcontent><detailtype>T</detailtype>"
                + "<detailtextcontent>Ann Lee</detailtextcontent></detailcontent></detailcontents></eventdetail></eventdetails></event>";
    }

    /**
     * getDataList is cast to the event type, which the compiler cannot check.
     */
    @SuppressWarnings("unchecked")
    private List<DORBEFENFairEventXMLData> parseEvents(String events) throws Exception {
        DORBEFENFairEventXmlParser parser = new DORBEFENFairEventXmlParser("en");
        // All events go into one group titled "5 Jan", and the parser keeps group titles apart
        // from the returned data.
        List<DORBEFENFairResponseData> result = parser.parseResponseData("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<eventgroups><eventgroup><title>5 Jan</title><events>" + events + "</events></eventgroup></eventgroups>");
        assertEquals("[5 Jan]", parser.getGroupList().toString());
        // The first response item holds the events of that single group.
        return result.get(0).getDataList();
    }

    /** A fair's events (events.xml) are stored per language; a bookmarked event stays bookmarked through the next update. */
    @Test
    public void bookmarkedEventSurvivesTheNextEventUpdate() throws Exception {
        DORBEFENFairTradeFairDatabaseHelper db = DORBEFENFairTradeFairDatabaseHelper.getHelper(app);
        // Version 1.0 for the first load. The update below uses 2.0.
        db.insertOrUpdateEvents(fair, parseEvents(event("E1", "Opening") + event("E2", "Toy safety")), 1.0F);

        List<DORBEFENFairEventBean> events = db.queryForIsHighlightEventsForFair(fair.getFairIdentifier(), "en", true);
        assertEquals(2, events.size());
        assertEquals("Ann Lee", events.get(0).getEventSpeaker());
        // The key joins fair code, year, language and event id.
        DORBEFENFairEventBean opening = db.queryForEventsByEventId("toysfair26-27enE1");
        assertTrue(DORBEFENFairBookmarkDatabaseHelper.getHelper(app).setEventBeanBookmarked(opening, true));

        // The new list has only E1, now retitled, so E2 should be removed and E1 overwritten.
        db.insertOrUpdateEvents(fair, parseEvents(event("E1", "Opening ceremony")), 2.0F);

        List<DORBEFENFairEventBean> bookmarked = db.getAllBookmarkedEventData("en");
        assertEquals(1, bookmarked.size());
        // The bookmarked row carries the new title, so the update changed the content without
        // clearing the bookmark.
        assertEquals("Opening ceremony", bookmarked.get(0).getEventTitle());
        assertNull(db.queryForEventsByEventId("toysfair26-27enE2"));
    }

    /** An exhibitor's note (take note) is kept, and counts as a bookmark, when the fair's exhibitor list is updated. */
    @Test
    public void exhibitorNoteSurvivesTheNextExhibitorUpdate() throws Exception {
        // Has two url elements, one tagged with language tc and one without a language.
        String exhibitors = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><exhibitors><exhibitor><companyurn>C1</companyurn>"
                + "<emsorderno>EMS1</emsorderno><fascianame>Acme Toys</fascianame><url language=\"tc\">http://127.0.0.1/tc</url>"
                + "<url>http://127.0.0.1/en</url><isSOZ>Y</isSOZ><booths><booth url=\"http://127.0.0.1/b\">1B-A01</booth></booths>"
                + "<address><address1>1 Road</address1></address></exhibitor></exhibitors>";
        DORBEFENFairTradeFairDatabaseHelper db = DORBEFENFairTradeFairDatabaseHelper.getHelper(app);
        DORBEFENFairExhibitorXmlParser parser = new DORBEFENFairExhibitorXmlParser();
        // getUrl picks the element tagged with the requested language.
        assertEquals("http://127.0.0.1/tc", parser.parseResponseData(exhibitors).get(0).getUrl("tc"));
        db.insertOrUpdateExhibitors(fair, parser.parseResponseData(exhibitors), 1.0F);

        // The note is keyed by the EMS order number.
        db.setExhibitorNote("EMS1", "Ask for samples");
        // The same exhibitor with a changed fascia name, stored as version 2.0.
        db.insertOrUpdateExhibitors(fair, parser.parseResponseData(exhibitors.replace("Acme Toys", "Acme Toys Ltd")), 2.0F);

        DORBEFENFairExhibitorBean exhibitor = db.queryForExhibitorData("EMS1");
        assertEquals("Ask for samples", exhibitor.getNote());
        assertEquals("Acme Toys Ltd", exhibitor.getFasciaName());
        // The exhibitor with a note counts as bookmarked for the fair.
        assertEquals(1, db.queryForExhibitorsByBookmarkedForFair(fair.getFairIdentifier()).size());
    }
}
