/*
 * Robolectric tests of the Store activity and of ReceiveURLEvent, each run against a fresh
 * LocalServer. setUp primes the server with a two-issue catalogue before the application is
 * initialised. The tests then drive the activities and check what they show, which activities they
 * start, and which requests reach the server by path. They cover the catalogue list, a deep link
 * to an issue, the forwarding of app links, the static Store.refresh flag around destroy, and the
 * category dialog flow.
 */
package com.lanritro.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;
import com.lanritro.content.IssueFixture;
import com.lanritro.ioutil.UnPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's own store screen: the portal's catalogue and links into it. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Started again in each setUp. Tests register replies by path and read back the last request
     * made to a path.
     */
    private LocalServer mServer;

    @Before
    public void setUp() throws Exception {
        // Storage is reset first, so the initialisation below never sees files left by an earlier
        // test.
        IssueFixture.resetStorage();
        // A static switch, so it outlives a test; setting it in each setUp keeps every test's
        // starting state the same.
        UnPackage.canUnzip = true;
        mServer = LocalServer.start();
        // Registered before initApplication, so the catalogue reply is already in place when
        // initialisation runs.
        mServer.reply("/portalmanager/all_issue_list_json/", 200, "{\"all_issues\":[" + IssueFixture.issueJson("801") + ","
                + IssueFixture.issueJson("802") + "],\"latest_issue_ids\":[801,802]}");
        SplashAndInit.initApplication(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void catalogueListsThePortalsIssues() {
        // setup() takes the activity through create, start and resume.
        Store store = Robolectric.buildActivity(Store.class).setup().get();
        ListView list = (ListView) store.findViewById(R.id.store_listview);
        shadowOf(list).populateItems();
        shadowOf(list).populateItems(); // the rows, counted once the list has a width
        assertNotNull(IssueFixture.withText(list, "Gifts 801"));
        assertNotNull(IssueFixture.withText(list, "Gifts 802"));
    }

    @Test
    public void issueLinkDownloadsTheIssueAndShowsTheLibrary() {
        // The server maps the link's issue_number to issue 802, and it answers the purchase call
        // with a failed status.
        mServer.reply("/portalmanager/book_id/", 200, "{\"issue_id\":\"802\"}");
        mServer.reply("/portalmanager/inapppurchase/purchase/", 200, "{\"status\":\"fail\"}");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.dorbefen.appgazine://issue?issue_number=2019-02"));
        Store store = Robolectric.buildActivity(Store.class, link).setup().get();
        // The lookup finishes later than setup(), so the test polls until a started activity
        // appears.
        LocalServer.await(() -> shadowOf(store).peekNextStartedActivity() != null);
        // The link's query string must reach the server unchanged.
        assertEquals("issue_number=2019-02", mServer.last("/portalmanager/book_id/").query);
        assertEquals(Library.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // The purchase request is sent after Library starts, so it is awaited separately before
        // its body is checked.
        LocalServer.await(() -> mServer.last("/portalmanager/inapppurchase/purchase/") != null);
        assertTrue(mServer.last("/portalmanager/inapppurchase/purchase/").body.contains("item_id=802"));
    }

    @Test
    public void linkIntoTheAppIsHandedToTheStart() {
        Uri link = Uri.parse("com.dorbefen.appgazine://book/802");
        // The receiver passes the link on to SplashAndInit unchanged and finishes itself.
        ReceiveURLEvent receiver = Robolectric.buildActivity(ReceiveURLEvent.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        Intent start = shadowOf(receiver).getNextStartedActivity();
        assertEquals(SplashAndInit.class.getName(), start.getComponent().getClassName());
        assertEquals(link, start.getData());
        assertTrue(receiver.isFinishing());
    }

    @Test
    public void refreshJustBeforeTheStoreCloses() {
        // The controller is paused and stopped but not destroyed, so refresh() still sees the
        // store.
        org.robolectric.android.controller.ActivityController<Store> store = Robolectric.buildActivity(Store.class).setup().pause().stop();
        assertTrue(Store.refresh());
        store.destroy();
        // Running the main looper's queue lets the work posted by destroy finish before refresh()
        // is checked again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(Store.refresh());
    }

    @Test
    public void backOnTheCategoryDialogReopenedAfterAnEmptySubmitQueuesTheFallback() {
        // With FromInit set, the store opens a dialog at once. The test then submits it empty,
        // confirms the CustomDialog that follows, and presses back on the category dialog when it
        // reappears.
        Store store = Robolectric.buildActivity(Store.class, new Intent().putExtra("FromInit", true)).setup().get();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).mLayoutView.findViewById(R.id.positiveButton).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the category dialog again
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(CategoryRecommendationDialog.hasAddToQueue(store));
    }
}
