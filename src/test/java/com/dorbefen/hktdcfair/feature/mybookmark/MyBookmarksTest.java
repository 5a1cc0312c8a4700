/*
 * Opens the trade-fair event schedule through EventScheduleTest, bookmarks one event directly in
 * the database helper, then goes to My Bookmarks through the calendar button. page() searches the
 * bookmarks view pager for the list filled by the event adapter, so rows can be read and clicked.
 * The test checks the one listed row, deletes it in edit mode and expects no bookmarked events
 * left. freshApp resets shared app state before each test.
 */
package com.dorbefen.hktdcfair.feature.mybookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybookmark.listadapters.DORBEFENFairMyBookmarksEventListAdapter;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.hktdcfair.feature.tradefairs.event.EventScheduleTest;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MyBookmarksTest {

    @Before
    public void freshApp() {
        FairScreens.freshState();
    }

    /** The bookmark page's list whose rows the given adapter type fills. */
    static ListView page(View root, Class<?> adapterType) {
        // Matches on adapter type, since the pager's pages each hold a StickyListHeadersListView
        // and only the adapter tells the event page apart.
        if (root instanceof StickyListHeadersListView && adapterType.isInstance(((StickyListHeadersListView) root).getAdapter())) {
            ListView list = ((StickyListHeadersListView) root).getWrappedList();
            // A ListView creates its row views during layout, so measuring and laying it out at
            // 1000x2000 makes getChildAt return rows.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list;
        }
        // Depth-first search through child groups; the first match wins, and null means no list
        // with that adapter type exists under root.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = page(((ViewGroup) root).getChildAt(i), adapterType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** My Bookmarks, events tab (the schedule's calendar button): the bookmarked seminar is listed and can be deleted. */
    @Test
    public void eventsTabListsBookmarkedSeminarAndDeletesIt() throws Exception {
        LocalServer server = LocalServer.start();
        DORBEFENFairTradeFairsActivity activity = EventScheduleTest.openSchedule(server);
        DORBEFENFairTradeFairDatabaseHelper events = DORBEFENFairTradeFairDatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
        // Bookmarks the first event of toysfair31-32 in English, which is the row expected below.
        events.setEventBookmarkState(events.queryForEventsForFair("toysfair31-32", "en").get(0), true);

        // The calendar button in the nav bar opens My Bookmarks on the events tab.
        activity.findViewById(R.id.hktdcfair_navbar_calender).performClick();
        FairScreens.awaitShown(activity, DORBEFENFairMyBookmarksFragment.class);
        ListView list = page(activity.findViewById(R.id.hktdcfair_mybookmarks_viewpager), DORBEFENFairMyBookmarksEventListAdapter.class);
        assertNotNull(list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Toy safety rules", ((TextView) list.getChildAt(0).findViewById(R.id.hktdcfair_tradefairs_event_detail_title)).getText().toString());

        // Edit mode shows a checkbox on each row; after checking one, the contact button deletes
        // the checked bookmarks.
        activity.findViewById(R.id.hktdcfair_navbar_edit_button).performClick();
        list.getChildAt(0).findViewById(R.id.hktdcfair_editable_listview_cell_checkbox).performClick();
        activity.findViewById(R.id.hktdcfair_mybookmarks_contact_button).performClick();
        LocalServer.await(() -> true);
        assertEquals(0, events.getAllBookmarkedEventData().size());
    }
}
