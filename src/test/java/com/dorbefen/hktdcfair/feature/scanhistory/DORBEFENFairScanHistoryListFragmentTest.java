/*
 * Exercises the scan history screen against records stored on the device. setUp resets the
 * fixtures, starts the local server and runs app start-up, then adds two scanned fair records to
 * the shared history in QRCodeHelper and saves them. open() starts the screen in QR-history mode
 * and drains the main looper, and list() reaches the ListView whose adapter and rows the tests
 * read. The tests delete a ticked record, open a record's detail and bookmark it, and check which
 * records the "other" filter returns. Each test relies on the static history list in QRCodeHelper,
 * so setUp has to run first.
 */
package com.dorbefen.hktdcfair.feature.scanhistory;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairBookmarkDatabaseHelper;
import com.dorbefen.hktdcfair.utils.qrcode.DORBEFENFairQRCodeHistoryHelper;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.QRCodeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan history (side menu SCAN_HISTORY): the stored list, deleting from it, and a record's detail. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairScanHistoryListFragmentTest {

    @Before
    public void setUp() throws Exception {
        BadgeFixtures.reset();
        LocalServer.start();
        // The app's start-up (splash) initialises the content store, which clears the magazine
        // cache folder the history file lives in; scans come after it.
        com.lanritro.activity.SplashAndInit.initApplication(BadgeFixtures.app(), true);
        // Each name builds its own scan URL: "Tea House" gives crm=T1 and fascia=Tea%20House,
        // because the space has to be escaped inside the query string.
        for (String fascia : new String[]{"Tea House", "Silk Road"}) {
            QRCodeHelper.extractQRHistory().add(QRCodeHelper.convertQRCodeToJsonObject(
                    "http://www.dorbefen.com/web/mobile/dlofficialemag_en.html?crm=" + fascia.charAt(0)
                            + "1&faircode=fair123&fiscal_year=25-26&booth=1B&fascia=" + fascia.replace(" ", "%20"), true));
        }
        QRCodeHelper.saveQRHistoryJSON(false);
        // The cached list is cleared after saving, so what the screen shows depends on the stored
        // history rather than on the objects built above.
        QRCodeHelper.sQRCodeHistoryArrayList = null;
    }

    /**
     * Starts the screen in QR-history mode, then idles the main looper so work posted during
     * create and resume has run before the caller looks at the list.
     */
    private static DORBEFENFairScanHistoryActivity open() {
        Intent intent = new Intent(BadgeFixtures.app(), DORBEFENFairScanHistoryActivity.class)
                .putExtra(DORBEFENFairScanHistoryActivity.ARGS_ACTIVITY_START_TYPE, DORBEFENFairScanHistoryActivity.ACTIVITY_CALL_TO_QRHISTORY);
        DORBEFENFairScanHistoryActivity activity = Robolectric.buildActivity(DORBEFENFairScanHistoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(DORBEFENFairScanHistoryActivity activity) {
        View sticky = activity.findViewById(R.id.hktdcfair_scanhistory_listview);
        // The view under this id is either a plain ListView or the sticky swipe wrapper; in the
        // second case the inner ListView is returned, because that is the one holding the adapter
        // and the row children.
        return sticky instanceof ListView ? (ListView) sticky : ((com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairStickyListSwipeListView) sticky).getWrappedList();
    }

    @Test
    public void storedScansAreListedAndSelectedOnesDeleted() {
        DORBEFENFairScanHistoryActivity activity = open();
        ListView rows = list(activity);
        // Waits until both records are in the adapter and at least one row view exists, because
        // the next steps click inside row 0.
        LocalServer.await(() -> rows.getAdapter().getCount() == 2 && rows.getChildCount() > 0);
        // Switches the screen into editing, and the idle that follows lets that change apply
        // before the row checkbox is clicked.
        activity.findViewById(R.id.hktdcfair_navbar_edit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(0).findViewById(R.id.hktdcfair_scanhistory_record_checkbox).performClick();
        activity.findViewById(R.id.hktdcfair_scanhistory_contact_button).performClick();
        // Waits until the stored history drops to one record, then checks that the list's adapter
        // dropped to one as well.
        LocalServer.await(() -> QRCodeHelper.extractQRHistory().size() == 1);
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void tappedRecordShowsExhibitorAndCanBeBookmarked() throws Exception {
        DORBEFENFairScanHistoryActivity activity = open();
        ListView rows = list(activity);
        LocalServer.await(() -> rows.getChildCount() > 0);
        // Stands in for a tap on the first row by passing its view, its position 0 and the
        // adapter's id for it.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        View detail = activity.getSupportFragmentManager().findFragmentByTag("ScanHistoryDetail").getView();
        String company = BadgeFixtures.textIn(detail.findViewById(R.id.hktdcfair_exhibitor_detail_company_info_group));
        // Either record name is accepted because the test does not fix which scan comes first in
        // the list.
        assertTrue(company, company.contains("Tea House") || company.contains("Silk Road"));
        activity.findViewById(R.id.hktdcfair_navbar_bookmark).performClick();
        LocalServer.await(() -> bookmarked(0) || bookmarked(1));
    }

    /**
     * Asks the bookmark database whether the history record at index is bookmarked. The
     * SQLException becomes an AssertionError because the await lambdas that call this cannot throw
     * checked exceptions.
     */
    private static boolean bookmarked(int index) {
        try {
            return DORBEFENFairBookmarkDatabaseHelper.getHelper(BadgeFixtures.app()).isJsonRecordBookmarked(QRCodeHelper.extractQRHistory().get(index));
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void otherFilterListsGeneratedCodes() {
        // This code carries a title and a description instead of the fair-magazine URL form, and
        // it is the only record the OTHER_QRCODE filter is expected to return; the two records
        // seeded in setUp are not counted.
        QRCodeHelper.extractQRHistory().add(QRCodeHelper.convertQRCodeToJsonObject(
                "http://www.dorbefen.com/qr?title=Lunch%20Menu&description=Hall%201", true));
        assertEquals(1, DORBEFENFairQRCodeHistoryHelper.extractFilteredQRHistory(com.lanritro.activity.QRHistory.OTHER_QRCODE).size());
    }
}
