/*
 * Drives the shared screens through Robolectric. Each test builds an activity from the intent that
 * another activity or a library entry point started, then checks views, fragments, results or
 * requests. top reads the fragment in the content frame. host pushes a given fragment onto a fresh
 * navigation activity. Fragment commits, delayed page loads and request results arrive later, so
 * steps are followed by settle or LocalServer.await before asserting. Tests that need network
 * replies register them on a LocalServer and read the recorded request bodies back.
 */
package com.dorbefen.hktdcfair.feature.shared;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.dorbefen.hktdcfair.feature.account.DORBEFENAccountRegistrationFragment;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderManageLandingFragment;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

    /**
     * Returns the fragment now in the content frame, or null if there is none; tests compare it
     * with expected screen types or with the fragment they pushed.
     */
    static Fragment top(DORBEFENFairBaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame);
    }

    /** Lets the delayed page load (navigation_animation_duration) and the next frames run. */
    static void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void inAppBrowserShowsTitleLoadsPageAndCloses() {
        // A bare activity acts as the launcher, so its shadow records the started intent instead
        // of opening it, and the next step builds the real screen from that intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = ContentStore.SERVER_URL + "/smallorders/desktop";
        DORBEFENFairInAppBrowserActivity.startActivity(from, "Small Orders", url);

        // getNextStartedActivity takes the intent off the shadow's queue, so the browser gets
        // exactly the extras startActivity put in.
        DORBEFENFairInAppBrowserActivity browser = Robolectric.buildActivity(DORBEFENFairInAppBrowserActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("Small Orders", ((TextView) browser.findViewById(R.id.hktdcfair_inappbrowser_title)).getText().toString());
        assertEquals(url, shadowOf((android.webkit.WebView) browser.findViewById(R.id.hktdcfair_inappbrowser_webview)).getLastLoadedUrl());
        browser.findViewById(R.id.hktdcfair_inappbrowser_close_button).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void navigationHostOpensTheScreenOfItsType() {
        // The intent is built directly; the type extra alone decides which first screen the
        // navigation host shows, here the small order landing screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairNavigationActivity.class)
                .putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, DORBEFENFairBaseActivity.TYPE_SMALL_ORDER_MANAGEMENT);
        DORBEFENFairNavigationActivity activity = Robolectric.buildActivity(DORBEFENFairNavigationActivity.class, intent).setup().get();
        assertTrue(top(activity) instanceof DORBEFENFairOrderManageLandingFragment);
    }

    @Test
    public void registrationPopUpShowsFormAndReportsOkWhenLeft() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DORBEFENFairPopUpActivity.popUpRegistrationForm(from);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The pop-up is started for a result under the FAIR_POP_UP request code.
        assertEquals(DORBEFENFairPopUpActivity.FAIR_POP_UP, started.requestCode);

        DORBEFENFairPopUpActivity popUp = Robolectric.buildActivity(DORBEFENFairPopUpActivity.class, started.intent).setup().get();
        assertTrue(top(popUp) instanceof DORBEFENAccountRegistrationFragment);
        // Leaving with back is expected to finish the pop-up and still report RESULT_OK rather
        // than a cancel.
        popUp.onBackPressed();
        assertTrue(popUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popUp).getResultCode());
    }

    @Test
    public void magazineLinkOpensInSharedWebViewWithItsIssue() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        // The library's callee entry point is called as the magazine reader would call it, and it
        // starts the magazine callee activity for a result.
        DORBEFENFairLibraryCallers.getFairActivityCallee().callInAppBrowserActivity(reader, "Toys",
                ContentStore.SERVER_URL + "/emag/page?pub=TOY&issue=12");
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();

        DORBEFENFairProductMagazineLibCalleeActivity callee = Robolectric.buildActivity(
                DORBEFENFairProductMagazineLibCalleeActivity.class, started.intent).setup().get();
        assertTrue(top(callee) instanceof DORBEFENFairSharedWebViewContentFragment);
        settle();
        String loaded = shadowOf((android.webkit.WebView) callee.findViewById(R.id.hktdcfair_content_webview)).getLastLoadedUrl();
        // Only the prefix and the two query pairs are checked, so the loaded URL may carry extra
        // parameters in any order.
        assertTrue(loaded, loaded.startsWith(ContentStore.SERVER_URL + "/emag/page?"));
        assertTrue(loaded, loaded.contains("pub=TOY") && loaded.contains("issue=12"));
    }

    /** Stands for the list screen that opens the filter and takes the chosen countries back. */
    public static class FilteredList extends Fragment {
        /**
         * Data intent from the latest onActivityResult call; stays null until the filter reports
         * back.
         */
        Intent returned;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            returned = data;
        }
    }

    /**
     * Starts a navigation host with no type extra and puts the given fragment on the back stack,
     * so a screen added on top can later be popped back to it; settle runs the commit before
     * returning.
     */
    static DORBEFENFairNavigationActivity host(Fragment fragment) {
        DORBEFENFairNavigationActivity activity = Robolectric.buildActivity(DORBEFENFairNavigationActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.dorbefen_activity_content_frame, fragment).addToBackStack(null).commit();
        settle();
        return activity;
    }

    @Test
    public void countryFilterReturnsTheTickedCountries() {
        FilteredList list = new FilteredList();
        DORBEFENFairNavigationActivity activity = host(list);
        // The country list is 1, 2 and 3, with only 2 ticked at the start.
        Fragment filter = DORBEFENFairListCountryFilterFragment.newInstance(Arrays.asList(1, 2, 3), new ArrayList<>(Arrays.asList(2)));
        // Setting the target fragment lets the filter hand its choice back through the list's
        // onActivityResult.
        filter.setTargetFragment(list, 9);
        activity.onAddFragment(filter);
        settle();

        ListView countries = activity.findViewById(R.id.hktdcfair_tradefairs_exhibitorslist_filter_listview);
        // If rows follow the given order, tapping row 0 ticks 1 and tapping row 1 unticks 2, so
        // the ticked set goes from {2} to {1, 2} to {1}.
        countries.performItemClick(countries.getChildAt(0), 0, 0);
        countries.performItemClick(countries.getChildAt(1), 1, 1);
        activity.findViewById(R.id.hktdcfair_navbar_filter_done).performClick();
        settle();
        // The ticked ids come back as an integer list under "key", and Done pops the filter so the
        // list is on top again.
        assertEquals(Arrays.asList(1), list.returned.getIntegerArrayListExtra("key"));
        assertTrue(top(activity) == list);
    }

    @Test
    public void scannedExhibitorsProductsAreListedAndOpenInTheWebView() throws Exception {
        LocalServer server = LocalServer.start();
        // Only P1 carries a url, and the first row is the one tapped below.
        server.reply("/emp/product_list", 200, "<response responsecode=\"0\"><products>"
                + "<product id=\"P1\"><name>Robot</name><url>" + ContentStore.SERVER_URL + "/product/P1</url></product>"
                + "<product id=\"P2\"><name>Kite</name></product></products></response>");
        JSONObject scanned = new JSONObject().put("cid", "9001").put("faircode", "toysfair").put("fiscal_year", "24-25")
                .put("fascia", "Acme Toys").put("type", "E");
        DORBEFENFairNavigationActivity activity = host(DORBEFENFairProductListFragment.newInstanceForQrCode(scanned, true));

        // The list loads asynchronously, so the test polls until the adapter holds both products
        // before touching any row.
        LocalServer.await(() -> ((ListView) activity.findViewById(R.id.product_list_list)).getAdapter().getCount() == 2);
        assertTrue(server.last("/emp/product_list").body.contains("9001"));
        settle();
        ListView products = activity.findViewById(R.id.product_list_list);
        // Tapping the first row, P1, is expected to push the shared web view with that product's
        // url.
        products.performItemClick(products.getChildAt(0), 0, 0);
        settle();
        assertTrue(top(activity) instanceof DORBEFENFairSharedWebViewContentFragment);
        String url = shadowOf((android.webkit.WebView) top(activity).getView().findViewById(R.id.hktdcfair_content_webview)).getLastLoadedUrl();
        // The trailing question mark shows that a query string is appended to the product url
        // before it is loaded.
        assertTrue(url, url.startsWith(ContentStore.SERVER_URL + "/product/P1?"));
    }

    @Test
    public void productRowsChangeOnlyWithTheListToldOfThem() throws Exception {
        LocalServer server = LocalServer.start();
        server.reply("/emp/product_list", 200, "<response responsecode=\"0\"><products>"
                + "<product id=\"P1\"><name>Robot</name></product><product id=\"P2\"><name>Kite</name></product></products></response>");
        JSONObject scanned = new JSONObject().put("cid", "9001").put("faircode", "toysfair").put("fiscal_year", "24-25")
                .put("fascia", "Acme Toys").put("type", "E");
        DORBEFENFairNavigationActivity activity = host(DORBEFENFairProductListFragment.newInstanceForQrCode(scanned, true));

        ListView products = activity.findViewById(R.id.product_list_list);
        // The assertion runs on every poll. ListView.getCount keeps the count from the adapter's
        // last change notice, while the adapter reports its live count. If the two ever differed,
        // rows would have changed without the list being told.
        LocalServer.await(() -> {
            assertEquals(products.getAdapter().getCount(), products.getCount());
            return products.getCount() == 2;
        });
    }

    @Test
    public void showroomECatalogueIsHandedToTheViewerAsContentUri() throws Exception {
        // Storage is reset first so state left by other tests cannot satisfy this one.
        com.lanritro.content.IssueFixture.resetStorage();
        LocalServer server = LocalServer.start();
        // The reply holds only an e-catalogue url and no products, and that url serves a one-line
        // PDF header.
        server.reply("/emp/product_list", 200, "<response responsecode=\"0\"><products><ecatalogue-url>" + ContentStore.SERVER_URL
                + "/ecat.pdf</ecatalogue-url></products></response>");
        server.reply("/ecat.pdf", 200, "%PDF-1.4");
        JSONObject scanned = new JSONObject().put("cid", "9001").put("faircode", "toysfair").put("fiscal_year", "24-25")
                .put("fascia", "Acme Toys").put("type", "E");
        DORBEFENFairNavigationActivity activity = host(DORBEFENFairProductListFragment.newInstanceForQrCode(scanned, true));

        // Waits until an activity has been started; peeking leaves the intent queued for the next
        // line.
        LocalServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", viewer.getData().getScheme());
        // The viewer must get a content URI with the read grant flag set, and reading its first
        // line through the resolver must return the served bytes.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("%PDF-1.4", new java.util.Scanner(activity.getContentResolver().openInputStream(viewer.getData())).nextLine());
    }
}
