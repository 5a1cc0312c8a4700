/*
 * Tests a fair's product list, its paging and its country filter against the local server.
 * openProducts queues the site config and a chosen first page, opens the stored fair's landing
 * screen, taps PRODUCTS and runs until the expected number of rows appears. Paging is driven by
 * swapping the server's reply: a further page, then one with no hits to end the list. The filter
 * tests open the "Filter" fragment, pick or count the entries in the country aggregation, and
 * check the request the next search sends and the tag it shows.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.hktdcfair.view.tagview.TagContainerLayout;
import com.dorbefen.hktdcfair.view.tagview.TagView;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FairProductsListTest {

    /**
     * The reply reports a total of 3 but holds only two products, which leaves one more to fetch
     * on a later page.
     */
    public static final String PRODUCTS = "{\"total\":3,\"hits\":[{\"hits\":["
            + "{\"productIdUrn\":\"p1\",\"isExhibitor\":\"Y\",\"isSmallOrder\":\"N\",\"name\":\"Wooden Train\",\"companyName\":\"Acme Ltd\",\"country\":\"Italy\"},"
            + "{\"productIdUrn\":\"p2\",\"isExhibitor\":\"Y\",\"isSmallOrder\":\"N\",\"name\":\"Rag Doll\",\"companyName\":\"Dolls Co\",\"country\":\"Spain\"}]}],"
            + "\"aggregations\":{}}";

    /**
     * The page that makes up the third product; it has no country field.
     */
    static final String PAGE_2 = "{\"total\":3,\"hits\":[{\"hits\":["
            + "{\"productIdUrn\":\"p3\",\"isExhibitor\":\"N\",\"isSmallOrder\":\"Y\",\"name\":\"Kite\",\"companyName\":\"Sky Co\"}]}]}";

    static int count(DORBEFENFairTradeFairsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.fairsearch_products_result_recyclerview);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Before
    public void freshApp() {
        FairScreens.freshState();
    }

    /** Opens the fair's product list from its landing menu and runs until its first page (of rows products) shows. */
    public static DORBEFENFairTradeFairsActivity openProducts(LocalServer server, String firstPage, int rows) throws Exception {
        server.reply("/html/Fair/", 200, FairScreens.SITE_CONFIG).reply("/fair-product/v1/products", 200, firstPage);
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());
        LocalServer.await(() -> server.last("/fairlanding/") != null);
        FairScreens.tapMenu(activity, "PRODUCTS");
        FairScreens.runUntil(() -> count(activity) == rows);
        return activity;
    }

    /** Products menu: the fair's products are listed, a page at a time as the list is scrolled. */
    @Test
    public void productsMenuListsTheFairsProducts() throws Exception {
        LocalServer server = LocalServer.start();
        DORBEFENFairTradeFairsActivity activity = openProducts(server, PRODUCTS, 2);
        // the first page shows; the rows it binds ask for page 2, which holds one more product
        server.reply("/fair-product/v1/products", 200, PAGE_2);
        FairScreens.runUntil(() -> count(activity) == 3);
        // After the third product, pages with no hits are served so that no more rows can arrive.
        server.reply("/fair-product/v1/products", 200, "{\"total\":3,\"hits\":[]}");
        LocalServer.await(() -> true);
        assertEquals(3, count(activity));
        RecyclerView list = activity.findViewById(R.id.fairsearch_products_result_recyclerview);
        String query = server.last("/fair-product/v1/products").query;
        // pageItem=50 is the page size sent with the request, and dfcPathId=d1%2Cd2 is the escaped
        // form of "d1,d2".
        assertTrue(query, query.contains("fairSymbol=toysfair") && query.contains("dfcPathId=d1%2Cd2") && query.contains("pageItem=50"));
        // Lays the list out so row views exist; row 2 is Kite, which page 2 appended after the two
        // rows from page 1.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        TextView name = list.getChildAt(0).findViewById(R.id.hktdcfair_search_product_result_name);
        assertEquals("Wooden Train", name.getText().toString());
        name = list.getChildAt(2).findViewById(R.id.hktdcfair_search_product_result_name);
        assertEquals("Kite", name.getText().toString());
    }

    /**
     * A single product with a country aggregation holding only Italy; every other aggregation list
     * is empty, so the filter is expected to show one group.
     */
    static final String WITH_AGGREGATIONS = "{\"total\":1,\"hits\":[{\"hits\":["
            + "{\"productIdUrn\":\"p1\",\"isExhibitor\":\"Y\",\"isSmallOrder\":\"N\",\"name\":\"Wooden Train\",\"companyName\":\"Acme Ltd\",\"country\":\"Italy\"}]}],"
            + "\"aggregations\":{\"country\":[{\"name\":\"Italy\",\"count\":1}],\"natureOfBusiness\":[],\"oeProductZoneCode\":[],"
            + "\"exhibitorTypeCode\":[],\"productBrand\":[],\"companyCertificate\":[],\"hallSymbol\":[]}}";

    /** Product filter: a country picked from the result counts narrows the search and shows as a tag; removing the tag lifts it. */
    @Test
    public void countryFilterNarrowsProductsUntilItsTagIsRemoved() throws Exception {
        LocalServer server = LocalServer.start();
        DORBEFENFairTradeFairsActivity activity = openProducts(server, WITH_AGGREGATIONS, 1);
        // Until the filter is used, searches get no hits; the full reply is put back just before
        // Italy is picked.
        server.reply("/fair-product/v1/products", 200, "{\"total\":1,\"hits\":[],\"aggregations\":{}}");
        LocalServer.await(() -> true);

        activity.findViewById(R.id.fairsearch_navibar_products_filter_image).performClick();
        LocalServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("Filter") != null);
        ExpandableListView groups = activity.getSupportFragmentManager().findFragmentByTag("Filter").getView()
                .findViewById(R.id.fairsearch_filter_expandable_list_view);
        LocalServer.await(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 1);
        // Expanding the group and laying the list out makes the child row exist so it can be
        // clicked.
        groups.expandGroup(0);
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 2000);
        // Queued before the click, so the filtered search that the click starts gets a product
        // back.
        server.reply("/fair-product/v1/products", 200, WITH_AGGREGATIONS);
        View italy = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
        // With group 0 expanded, its first child sits at flat position 1, because the group header
        // takes position 0; the click goes through that position.
        groups.performItemClick(italy, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        // Waits for a product request whose query carries country=Italy, which shows the pick
        // reached the search.
        LocalServer.await(() -> server.last("/fair-product/v1/products").query.contains("country=Italy"));
        LocalServer.await(() -> activity.findViewById(R.id.hktdcfair_search_product_filter_keywords_area).getVisibility() == View.VISIBLE);

        TagContainerLayout tags = activity.findViewById(R.id.hktdcfair_search_product_filter_keywords_tagview_group);
        assertEquals(1, tags.getChildCount());
        tags.measure(0, 0);
        tags.layout(0, 0, 1000, 200);
        TagView tag = tags.getTagView(0);
        // The touch point is one pixel inside the tag's right edge and halfway down its height;
        // this is where the test expects the tag's remove control.
        float crossX = tag.getWidth() - 1, y = tag.getHeight() / 2f;
        // A DOWN at time 0 followed by an UP at time 10 at the same point is treated as a tap.
        tag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, crossX, y, 0));
        tag.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, crossX, y, 0));
        // The next request carrying no country= parameter shows that the filter was lifted when
        // the tag was removed.
        LocalServer.await(() -> !server.last("/fair-product/v1/products").query.contains("country="));
    }

    /** Product filter: a long country list in which some entries have no name opens sorted, the unnamed entries left out. */
    @Test
    public void filterListsCountriesWhenSomeHaveNoName() throws Exception {
        // The same 32 entries, 6 of them unnamed, as in the exhibitor filter test, so 26 named
        // entries are expected, starting with "cbm".
        String[] names = {"cyo", "cox", "cti", "crf", "chw", "cjt", null, "chj", "cky", "civ", null, null, "ctj", "cya", "cmx", "cfr",
                "cza", "cvy", "cbm", "cub", null, "cjq", "ced", null, "czv", "cge", "cwa", "cvu", "cic", null, "cmi", "cyo"};
        StringBuilder countries = new StringBuilder();
        for (String name : names) {
            countries.append(countries.length() == 0 ? "" : ",").append(name == null ? "{\"count\":1}" : "{\"name\":\"" + name + "\",\"count\":1}");
        }
        LocalServer server = LocalServer.start();
        // The country list is swapped in by replacing Italy's one-entry array in
        // WITH_AGGREGATIONS.
        DORBEFENFairTradeFairsActivity activity = openProducts(server, WITH_AGGREGATIONS.replace("[{\"name\":\"Italy\",\"count\":1}]", "[" + countries + "]"), 1);
        server.reply("/fair-product/v1/products", 200, "{\"total\":1,\"hits\":[],\"aggregations\":{}}");
        LocalServer.await(() -> true);

        activity.findViewById(R.id.fairsearch_navibar_products_filter_image).performClick();
        LocalServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("Filter") != null);
        ExpandableListView groups = activity.getSupportFragmentManager().findFragmentByTag("Filter").getView()
                .findViewById(R.id.fairsearch_filter_expandable_list_view);
        LocalServer.await(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(26, groups.getExpandableListAdapter().getChildrenCount(0));
        assertTrue((String) groups.getExpandableListAdapter().getChild(0, 0), ((String) groups.getExpandableListAdapter().getChild(0, 0)).startsWith("cbm"));
    }
}
