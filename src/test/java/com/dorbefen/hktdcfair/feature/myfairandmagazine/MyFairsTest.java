/*
 * Checks the My Fairs screen reached from the home side menu. FairScreens resets state before each
 * test and stores a fair, and the storage helper puts fairs on the user's list. The navigation
 * activity is built from the intent the home screen started. Each test waits on LocalServer.await
 * until the list or the empty message matches the stored list, then acts by clicking views and
 * reads back both the views and the helper. The first test deletes a fair through edit mode; the
 * second saves one while the empty message shows and calls the helper's observers to refresh the
 * screen.
 */
package com.dorbefen.hktdcfair.feature.myfairandmagazine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairNavigationActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.testsupport.LocalServer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFairsTest {

    @Before
    public void freshApp() {
        FairScreens.freshState();
    }

    /** My Fairs (side menu): the saved fairs are listed, and a checked fair is deleted from the device. */
    @Test
    public void myFairsListsSavedFairsAndDeletesChecked() throws Exception {
        LocalServer.start();
        FairScreens.storedFair();
        DORBEFENFairFairListDataStorageHelper storage = DORBEFENFairFairListDataStorageHelper.getHelper(RuntimeEnvironment.getApplication());
        storage.saveFairToMyFairList("toysfair");

        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        home.onSideMenuNavigationToActivity(DORBEFENFairHomeActivity.TYPE_MY_FAIRS);
        Intent intent = shadowOf(home).getNextStartedActivity();
        DORBEFENFairNavigationActivity activity = Robolectric.buildActivity(DORBEFENFairNavigationActivity.class, intent).setup().get();
        ListView list = ((StickyListHeadersListView) activity.findViewById(R.id.hktdcfair_myfairs_fairlist_listview)).getWrappedList();
        LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A ListView creates row views only during layout, so without measure and layout
        // getChildAt(0) would be null; measure(0, 0) passes unspecified sizes and layout gives it
        // 1000 by 2000 pixels.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals("Toys Fair", ((TextView) row.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview_cell_title)).getText().toString());

        // Edit mode is switched on first so the row checkbox can be ticked, and the delete button
        // then acts on the ticked row.
        activity.findViewById(R.id.hktdcfair_navbar_edit_button).performClick();
        row.findViewById(R.id.hktdcfair_editable_listview_cell_checkbox).performClick();
        activity.findViewById(R.id.hktdcfair_myfairs_fairlist_delete_button).performClick();
        // Waits on the stored list rather than on the view, so the checks below run only after the
        // delete has reached storage.
        LocalServer.await(() -> storage.getMyFairList().isEmpty());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.hktdcfair_myfairs_emptylist_message_view).getVisibility());
        // Deleting from My Fairs empties the user's list, yet the helper must still report the
        // fair toysfair31-32 as existing.
        assertTrue(storage.isFairExist("toysfair31-32"));
    }

    /** A fair saved while My Fairs shows its empty message is listed, and the message goes. */
    @Test
    public void fairSavedWhileListIsEmptyIsListed() throws Exception {
        LocalServer.start();
        FairScreens.storedFair();
        DORBEFENFairFairListDataStorageHelper storage = DORBEFENFairFairListDataStorageHelper.getHelper(RuntimeEnvironment.getApplication());

        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        home.onSideMenuNavigationToActivity(DORBEFENFairHomeActivity.TYPE_MY_FAIRS);
        Intent intent = shadowOf(home).getNextStartedActivity();
        DORBEFENFairNavigationActivity activity = Robolectric.buildActivity(DORBEFENFairNavigationActivity.class, intent).setup().get();
        View empty = activity.findViewById(R.id.hktdcfair_myfairs_emptylist_message_view);
        // The empty message must already be visible before the save, so the test covers the switch
        // from empty to listed.
        LocalServer.await(() -> empty.getVisibility() == View.VISIBLE);

        storage.saveFairToMyFairList("toysfair");
        // After the save, notifyObservers is what tells the open screen to reload its list.
        storage.notifyObservers();
        ListView list = ((StickyListHeadersListView) activity.findViewById(R.id.hktdcfair_myfairs_fairlist_listview)).getWrappedList();
        LocalServer.await(() -> list.getAdapter().getCount() == 1);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.hktdcfair_myfairs_fairlist_listview).getVisibility());
        // Both views are checked, because the list coming back and the message going away are
        // separate visibility changes.
        assertEquals(View.GONE, empty.getVisibility());
    }
}
