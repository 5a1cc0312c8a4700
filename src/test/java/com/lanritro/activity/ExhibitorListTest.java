/*
 * Runs the ExhibitorList activity over an issue whose exhibitor and advertiser lists are built in
 * setUp and installed as ContentStore's current book issue data and config. open passes a search
 * key as PubReader.SEARCH_KEY and returns only once the progress bar is gone. row populates the
 * ListView before fetching a child. Tests click row buttons and read the intents the list starts,
 * following the floor-plan intent into ShowMap and the view-ad click into a popup window.
 */
package com.lanritro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.BookIssueConfig;
import com.lanritro.content.ContentStore;
import com.lanritro.content.IssueFixture;
import com.lanritro.content.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader's exhibitor search: the issue's exhibitor and advertiser lists. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorListTest {

    @Before
    public void setUp() throws Exception {
        IssueFixture.resetStorage();
        // search_type is static, so it is set back to all before each test; otherwise a filter
        // chosen in one test would carry into the next.
        ExhibitorList.search_type = "all";
        JSONObject lists = new JSONObject()
                .put("dorbefen_exhibitor_list", new JSONArray()
                        .put(exhibitor("Acme Toys", "C100", "E9", "1A-01"))
                        .put(exhibitor("Bolt Watches", "C200", "E7", "3C-10")))
                .put("dorbefen_advertiser_list", new JSONArray().put(new JSONObject().put("companyname", "Clay Pots")
                        .put("company_id", "C300").put("page_filename", "p1.png").put("icons", new JSONArray())));
        // The tests rely on ExhibitorList reading its lists from the current issue data and a
        // config built from that same data.
        ContentStore.mCurrentBookIssueData = IssueFixture.fullIssue("501", new JSONArray().put(IssueFixture.page(1)), lists);
        ContentStore.mCurrentBookIssueConfig = new BookIssueConfig(ContentStore.mCurrentBookIssueData);
    }

    /**
     * Builds an exhibitor with one booth and fair code hkgiftfair; the booth and emsorderno given
     * here come back in the floor-plan parameters.
     */
    private static JSONObject exhibitor(String name, String companyId, String ems, String booth) throws Exception {
        return new JSONObject().put("fascianame", name).put("company_id", companyId).put("emsorderno", ems)
                .put("faircode", "hkgiftfair").put("fiscalyear", "18-19").put("booths", new JSONArray().put(booth))
                .put("fair_locations", new JSONArray().put("Hall 1 ")).put("country", "Japan")
                .put("productservicerange", "toys and games " + name).put("icons", new JSONArray());
    }

    private ExhibitorList open(String key) {
        Intent intent = new Intent().putExtra(PubReader.SEARCH_KEY, key);
        ExhibitorList list = Robolectric.buildActivity(ExhibitorList.class, intent).setup().get();
        // The progress bar turning GONE is taken as the sign that the search has finished filling
        // the list.
        LocalServer.await(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return list;
    }

    private static View row(ExhibitorList list, int position) {
        ListView view = list.getListView();
        // Rows are populated first so that getChildAt has row views to return.
        shadowOf(view).populateItems();
        return view.getChildAt(position);
    }

    @Test
    public void searchFromReaderListsMatchingCompanies() {
        // The lowercase key still finds "Bolt Watches", and only it among the three companies, so
        // the match ignores case.
        ExhibitorList list = open("bolt");
        assertEquals(1, list.getListView().getCount());
        assertEquals("Bolt Watches", ((TextView) row(list, 0).findViewById(R.id.fascia_name)).getText().toString());
    }

    @Test
    public void searchListsAnExhibitorWithoutBooths() throws Exception {
        // An exhibitor whose booths key is removed must still be listed.
        JSONObject dune = exhibitor("Dune Lamps", "C400", "E5", "4D-01");
        dune.remove("booths");
        ContentStore.mCurrentBookIssueData = IssueFixture.fullIssue("502", new JSONArray().put(IssueFixture.page(1)),
                new JSONObject().put("dorbefen_exhibitor_list", new JSONArray().put(dune)));
        ContentStore.mCurrentBookIssueConfig = new BookIssueConfig(ContentStore.mCurrentBookIssueData);
        ExhibitorList list = open("dune");
        assertEquals("Dune Lamps", ((TextView) row(list, 0).findViewById(R.id.fascia_name)).getText().toString());
    }

    @Test
    public void rowEnquireOpensFairEnquiryForm() throws Exception {
        ExhibitorList list = open("acme");
        row(list, 0).findViewById(R.id.enquire_button).performClick();
        Intent form = shadowOf(list).getNextStartedActivity();
        // The form receives, under the Enquire.ENQUIRE key written as a string, a JSON array whose
        // first entry carries the company id as cid and enquire_type 1.
        JSONObject company = new JSONArray(form.getStringExtra("com.lanritro.activity.Enquire.ENQUIRE")).getJSONObject(0);
        assertEquals("C100", company.getString("cid"));
        assertEquals(1, company.getInt("enquire_type"));
    }

    @Test
    public void selectedExhibitorsShowOnTheFloorPlan() {
        ExhibitorList list = open("");
        // Menu item 3 keeps only exhibitors, so rows 0 and 1 are the two exhibitors in setUp
        // order.
        list.onOptionsItemSelected(new RoboMenuItem(3)); // exhibitors only
        row(list, 0).findViewById(R.id.select_box).performClick();
        row(list, 1).findViewById(R.id.select_box).performClick();
        list.findViewById(R.id.view_on_map).performClick();
        Intent map = shadowOf(list).getNextStartedActivity();
        Bundle parameters = map.getBundleExtra("parameters");
        // Each selected booth is base64-encoded and the results are joined with ";", while EMS
        // order numbers are joined as they are; both keep row order, E9 then E7.
        assertEquals(Utils.base64Encode("1A-01") + ";" + Utils.base64Encode("3C-10"), parameters.getString("mFpFavExBthNo"));
        assertEquals("E9;E7", parameters.getString("mFpFavExEmsOrderNo"));

        ShowMap showMap = Robolectric.buildActivity(ShowMap.class, map).setup().get();
        // ShowMap loads a generated page whose form posts to MYMAP_API_URL with the fair code and
        // the joined order numbers as fields.
        String page = shadowOf((android.webkit.WebView) showMap.findViewById(R.id.showmap_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("action=\"" + ContentStore.MYMAP_API_URL + "\"")
                && page.contains("name=\"fpFairCode\" value=\"hkgiftfair\"") && page.contains("name=\"fpFavExEmsOrderNo\" value=\"E9;E7\""));
    }

    @Test
    public void viewAdShowsTheAdvertisersPage() {
        ExhibitorList list = open("clay");
        row(list, 0).findViewById(R.id.view_ad).performClick();
        // The main looper is idled so the popup is laid out before its image height is read.
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the popup's layout pass
        View image = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupImage);
        // The image keeps the page's aspect: a page 60 wide and 80 tall scaled to a width of 320
        // gives 80 * 320 / 60 = 426 with integer division.
        assertEquals(80 * 320 / 60, image.getHeight()); // the 60 x 80 page at the screen's width
    }

    @Test
    public void phoneFiltersByTheTypeButtonAlone() {
        ExhibitorList list = open("");
        // On the phone layout all three type buttons are GONE, which leaves filtering to the type
        // button's menu.
        for (int id : new int[]{R.id.search_all, R.id.search_advertiser, R.id.search_exhibitor}) {
            assertEquals(View.GONE, list.findViewById(id).getVisibility());
        }
    }

    @Test
    public void reopenedIssueStillOffersItsAdvertisers() {
        // A second config built from the same data, as when the issue is opened again, must still
        // put the advertisers item, id 4, in the menu.
        ContentStore.mCurrentBookIssueConfig = new BookIssueConfig(ContentStore.mCurrentBookIssueData); // opened again
        ExhibitorList list = open("");
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu); // the type button's menu
        assertNotNull(menu.findItem(4)); // the advertisers filter
    }
}
