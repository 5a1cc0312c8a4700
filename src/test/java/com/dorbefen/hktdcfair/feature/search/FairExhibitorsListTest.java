/*
 * Tests a fair's exhibitor list and its filter against the local server. openExhibitors queues the
 * site config and a page of COMPANIES, opens the stored fair's landing screen, taps EXHIBITORS and
 * runs until two rows exist. It then serves an empty page so paging stops, and lays the
 * RecyclerView out so that row views exist. count() reads the adapter's size, giving 0 while the
 * list or its adapter is missing. The tests check the request's query parameters, the text of the
 * rows, and the country group of the filter when some entries have no name.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FairExhibitorsListTest {

    /**
     * One outer hits entry holds both companies, and total is 2, which matches them; only the
     * first company has a boothNumber.
     */
    public static final String COMPANIES = "{\"total\":2,\"hits\":[{\"hits\":["
            + "{\"companyIdUrn\":\"c1\",\"collectionType\":\"exhibitor\",\"isExhibitor\":\"Y\",\"isSupplier\":\"N\",\"logo\":\"\",\"name\":\"Acme Ltd\",\"country\":\"Italy\","
            + "\"boothNumber\":[{\"boothNumber\":\"3C-21\"}]},"
            + "{\"companyIdUrn\":\"c2\",\"collectionType\":\"supplier\",\"isExhibitor\":\"N\",\"isSupplier\":\"Y\",\"logo\":\"\",\"name\":\"Dolls Co\",\"country\":\"Spain\"}]}]}";

    /** Opens the fair's exhibitor list from its landing menu and lets the first page show. */
    public static DORBEFENFairTradeFairsActivity openExhibitors(LocalServer server) throws Exception {
        server.reply("/html/Fair/", 200, FairScreens.SITE_CONFIG).reply("/fair-company/v1/companies", 200, COMPANIES);
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());
        // Waits until the landing request has reached the server before tapping the menu, so the
        // menu is tapped after the landing has been requested.
        LocalServer.await(() -> server.last("/fairlanding/") != null);
        FairScreens.tapMenu(activity, "EXHIBITORS");
        FairScreens.runUntil(() -> count(activity) == 2);
        // the next page is empty: the list ends
        server.reply("/fair-company/v1/companies", 200, "{\"total\":2,\"hits\":[]}");
        LocalServer.await(() -> true);
        RecyclerView list = activity.findViewById(R.id.fairsearch_exhibitors_result_recyclerview);
        // Measuring with 0,0 and laying out at 1000×3000 gives the RecyclerView a real size, so it
        // creates the child views that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return activity;
    }

    static int count(DORBEFENFairTradeFairsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.fairsearch_exhibitors_result_recyclerview);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Before
    public void freshApp() {
        FairScreens.freshState();
    }

    /** Exhibitors menu: the fair's companies are listed with their booth. */
    @Test
    public void exhibitorsMenuListsTheFairsCompanies() throws Exception {
        LocalServer server = LocalServer.start();
        DORBEFENFairTradeFairsActivity activity = openExhibitors(server);

        assertEquals(2, count(activity));
        String query = server.last("/fair-company/v1/companies").query;
        // dfcIds=d1%2Cd2 is the escaped form of "d1,d2"; the fair symbol and the ids come from the
        // stored fair fixture.
        assertTrue(query, query.contains("fairSymbol=toysfair") && query.contains("dfcIds=d1%2Cd2") && query.contains("language=en"));
        RecyclerView list = activity.findViewById(R.id.fairsearch_exhibitors_result_recyclerview);
        assertEquals("Acme Ltd", ((TextView) list.getChildAt(0).findViewById(R.id.fairsearch_navibar_exhibitor_suppliers_list_name)).getText().toString());
        // Only the end of the booth text is checked, so a label may come before 3C-21.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.fairsearch_navibar_exhibitor_suppliers_list_booth)).getText().toString().endsWith("3C-21"));
    }

    /** Exhibitor filter: a long country list in which some entries have no name opens sorted, the unnamed entries left out. */
    @Test
    public void filterListsCountriesWhenSomeHaveNoName() throws Exception {
        // There are 32 entries, 6 of them null, which leaves 26 named ones; "cyo" appears twice
        // and both copies count toward the 26 expected below.
        String[] names = {"cyo", "cox", "cti", "crf", "chw", "cjt", null, "chj", "cky", "civ", null, null, "ctj", "cya", "cmx", "cfr",
                "cza", "cvy", "cbm", "cub", null, "cjq", "ced", null, "czv", "cge", "cwa", "cvu", "cic", null, "cmi", "cyo"};
        StringBuilder countries = new StringBuilder();
        for (String name : names) {
            // Entries after the first get a comma before them, and a null name becomes an entry
            // with only a count.
            countries.append(countries.length() == 0 ? "" : ",").append(name == null ? "{\"count\":1}" : "{\"name\":\"" + name + "\",\"count\":1}");
        }
        // COMPANIES loses its final '}' so the aggregations can be added to its top-level object;
        // all lists other than country are empty, and the test expects a single group.
        LocalServer server = LocalServer.start().reply("/html/Fair/", 200, FairScreens.SITE_CONFIG)
                .reply("/fair-company/v1/companies", 200, COMPANIES.substring(0, COMPANIES.length() - 1) + ",\"aggregations\":{\"country\":[" + countries
                        + "],\"natureOfBusiness\":[],\"oeProductZoneCode\":[],\"exhibitorTypeCode\":[],\"companyBrand\":[],\"companyCertificate\":[],\"hallSymbol\":[]}}");
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());
        LocalServer.await(() -> server.last("/fairlanding/") != null);
        FairScreens.tapMenu(activity, "EXHIBITORS");
        FairScreens.runUntil(() -> count(activity) == 2);
        server.reply("/fair-company/v1/companies", 200, "{\"total\":2,\"hits\":[]}");
        LocalServer.await(() -> true);

        // The filter image opens a fragment tagged "Filter"; its expandable list fills in later,
        // which is why the code waits for the adapter.
        activity.findViewById(R.id.fairsearch_navibar_exhibitors_filter_image).performClick();
        LocalServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("Filter") != null);
        ExpandableListView groups = activity.getSupportFragmentManager().findFragmentByTag("Filter").getView()
                .findViewById(R.id.fairsearch_filter_expandable_list_view);
        LocalServer.await(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 1);
        // 32 entries minus 6 unnamed gives 26 children, and "cbm" is the smallest of the named
        // values in alphabetical order.
        assertEquals(26, groups.getExpandableListAdapter().getChildrenCount(0));
        assertTrue((String) groups.getExpandableListAdapter().getChild(0, 0), ((String) groups.getExpandableListAdapter().getChild(0, 0)).startsWith("cbm"));
    }
}
