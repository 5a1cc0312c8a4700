/*
 * Tests the product detail screen reached from the product search list, running under Robolectric
 * against a local stub server. The openDetail helpers bring the detail on screen. They open the
 * list with one product, register replies for the company's other products and for similar
 * products, click the row, and run until the similar-products section and its request exist. The
 * tests then check the detail text and the queries it sent, the view-all list of the company's
 * products and its country filter, and the buy-now URL. Several tests re-register a reply partway
 * through, so that later requests get a different body.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.search.FairProductsListTest;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    /**
     * One product of company c1 at fair toysfair, with booth 3C-21, productId 101 and
     * isAcceptPayment N. The buy-now test switches that flag to Y by text replacement, so the
     * exact substring "isAcceptPayment":"N" must stay in this string.
     */
    static final String PRODUCT = "{\"productIdUrn\":\"p1\",\"productId\":101,\"isExhibitor\":\"Y\",\"isSupplier\":\"N\",\"isSmallOrder\":\"N\","
            + "\"name\":\"Wooden Train\",\"companyName\":\"Acme Ltd\",\"companyIdUrn\":\"c1\",\"country\":\"Italy\",\"fairSymbol\":\"toysfair\","
            + "\"modelNo\":\"WT-1\",\"boothNumber\":[{\"boothNumber\":\"3C-21\",\"hallCode\":\"3\"}],"
            + "\"dpMainPathDetail\":[[10,11]],\"rootDfcPathId\":[10],\"productMediaDetail\":[{\"seq\":1,\"thumbnailUrl\":\"/t.png\"}],"
            + "\"isAcceptPayment\":\"N\",\"priceDetail\":[],\"dpaDetail\":[]}";

    @Before
    public void freshApp() {
        FairScreens.freshState();
    }

    /**
     * Company c1's other product, p2, served as the reply to the detail's company-product request.
     * The similar-products grid and the view-all list build on it.
     */
    static final String OTHER_PRODUCT = "{\"total\":1,\"hits\":[{\"hits\":[{\"productIdUrn\":\"p2\",\"name\":\"Rag Doll\",\"companyIdUrn\":\"c1\"}]}]}";

    /** Opens the product list, taps its one product and waits for the detail's similar products. */
    static DORBEFENFairTradeFairsActivity openDetail(LocalServer server) throws Exception {
        return openDetail(server, PRODUCT);
    }

    /**
     * The product JSON is wrapped in the nested hits shape of a search reply that holds one
     * product. The replies below are registered only after the list is open, so the list's own
     * product request got the single-product reply.
     */
    static DORBEFENFairTradeFairsActivity openDetail(LocalServer server, String product) throws Exception {
        DORBEFENFairTradeFairsActivity activity = FairProductsListTest.openProducts(server,
                "{\"total\":1,\"hits\":[{\"hits\":[" + product + "]}]}", 1);
        server.reply("/fair-product/v1/products", 200, OTHER_PRODUCT);
        server.reply("/fair-product/v1/products/similar", 200, "{\"total\":0,\"hits\":[]}");
        RecyclerView list = activity.findViewById(R.id.fairsearch_products_result_recyclerview);
        // The RecyclerView needs measure and layout before getChildAt(0) returns a row that can be
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(0).performClick();
        // The helper returns only once the more button is in the hierarchy and the similar request
        // has been recorded. Tests can then read that request without a race.
        FairScreens.runUntil(() -> activity.findViewById(R.id.hktdcfair_fairsearch_similar_product_gridview_more_button) != null
                && server.last("/fair-product/v1/products/similar") != null);
        return activity;
    }

    /** A product row opens its detail: name, company, booth, and the company's similar products. */
    @Test
    public void productRowOpensProductDetail() throws Exception {
        LocalServer server = LocalServer.start();
        DORBEFENFairTradeFairsActivity activity = openDetail(server);
        LocalServer.await(() -> true);

        assertEquals("Wooden Train", ((TextView) activity.findViewById(R.id.stack_learn_tv)).getText().toString());
        assertEquals("Acme Ltd", ((TextView) activity.findViewById(R.id.team_work_tv)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.booth_number_tv)).getText().toString().endsWith("3C-21"));
        // The similar request is keyed by this product, while the company request includes c1 and
        // excludes p1, so the open product is not listed again among its company's products.
        assertTrue(server.last("/fair-product/v1/products/similar").query.contains("includeProductId=p1"));
        String similar = server.last("/fair-product/v1/products").query;
        assertTrue(similar, similar.contains("includeCompanyId=c1") && similar.contains("excludeProductId=p1"));
    }

    /** "View all" under the similar products lists every product of the company. */
    @Test
    public void viewAllListsTheCompanysProducts() throws Exception {
        LocalServer server = LocalServer.start();
        DORBEFENFairTradeFairsActivity activity = openDetail(server);
        // the company's other products show under the detail
        AdapterView<?> similar = activity.findViewById(R.id.hktdcfair_fairsearch_similar_product_gridview_horizontal_list);
        // Waits for the single similar product (p2) before tapping view all, so the view-all list
        // starts from a loaded detail.
        FairScreens.runUntil(() -> similar.getAdapter() != null && similar.getAdapter().getCount() == 1);
        activity.findViewById(R.id.hktdcfair_fairsearch_similar_product_gridview_more_button).performClick();
        FairScreens.runUntil(() -> {
            RecyclerView all = activity.findViewById(R.id.hktdcfair_view_all_product_list);
            // The view-all list is expected to hold 2 items. That is the product and its sibling
            // p2 from the earlier replies.
            return all != null && all.getAdapter().getItemCount() == 2;
        });
        // From here on, product requests get an empty reply. Any further load therefore adds
        // nothing, and the count of 2 asserted below still has to hold.
        server.reply("/fair-product/v1/products", 200, "{\"total\":1,\"hits\":[]}");
        LocalServer.await(() -> true);

        RecyclerView all = activity.findViewById(R.id.hktdcfair_view_all_product_list);
        assertEquals(2, all.getAdapter().getItemCount());
        String query = server.last("/fair-product/v1/products").query;
        assertTrue(query, query.contains("includeCompanyId=c1") && query.contains("fairSymbol=toysfair"));
    }

    /**
     * The same sibling reply as OTHER_PRODUCT, but with aggregations: the country facet holds
     * Italy with count 1, and the other facets are empty. This gives the filter panel exactly one
     * group to show.
     */
    static final String OTHER_WITH_COUNTRIES = "{\"total\":1,\"hits\":[{\"hits\":[{\"productIdUrn\":\"p2\",\"name\":\"Rag Doll\",\"companyIdUrn\":\"c1\"}]}],"
            + "\"aggregations\":{\"country\":[{\"name\":\"Italy\",\"count\":1}],\"natureOfBusiness\":[],\"oeProductZoneCode\":[],"
            + "\"exhibitorTypeCode\":[],\"productBrand\":[],\"companyCertificate\":[],\"hallSymbol\":[]}}";

    /** "View all" filter: a country picked in the filter panel narrows the company's products. */
    @Test
    public void viewAllFilterNarrowsTheCompanysProducts() throws Exception {
        LocalServer server = LocalServer.start();
        DORBEFENFairTradeFairsActivity activity = openDetail(server);
        AdapterView<?> similar = activity.findViewById(R.id.hktdcfair_fairsearch_similar_product_gridview_horizontal_list);
        FairScreens.runUntil(() -> similar.getAdapter() != null && similar.getAdapter().getCount() == 1);
        // Registered before the view-all click, so that request receives the aggregations the
        // filter panel reads.
        server.reply("/fair-product/v1/products", 200, OTHER_WITH_COUNTRIES);
        activity.findViewById(R.id.hktdcfair_fairsearch_similar_product_gridview_more_button).performClick();
        FairScreens.runUntil(() -> {
            RecyclerView all = activity.findViewById(R.id.hktdcfair_view_all_product_list);
            return all != null && all.getAdapter().getItemCount() == 2;
        });
        // Swaps in a reply with empty aggregations after the view-all list has loaded.
        server.reply("/fair-product/v1/products", 200, "{\"total\":1,\"hits\":[],\"aggregations\":{}}");
        LocalServer.await(() -> true);

        FairScreens.shown(activity).getView().findViewById(R.id.fairsearch_navibar_products_filter_image).performClick();
        LocalServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("Filter") != null);
        ExpandableListView groups = activity.getSupportFragmentManager().findFragmentByTag("Filter").getView()
                .findViewById(R.id.fairsearch_filter_expandable_list_view);
        // One group is expected, since country is the only non-empty facet in the earlier reply.
        LocalServer.await(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 1);
        // The group is expanded and the list laid out, so that the child's flat position exists
        // when the click below is made.
        groups.expandGroup(0);
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 2000);
        // Re-registered so the filtered request that the click triggers gets a full reply again.
        server.reply("/fair-product/v1/products", 200, OTHER_WITH_COUNTRIES);
        View italy = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
        // The flat list position is computed from the packed position of group 0, child 0. That is
        // how ExpandableListView locates the Italy row for an item click.
        groups.performItemClick(italy, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        // The filtered request has to keep the company filter as well as add country=Italy, which
        // the next lines check.
        FairScreens.awaitRequest(server, "/fair-product/v1/products", "country=Italy");
        String query = server.last("/fair-product/v1/products").query;
        assertTrue(query, query.contains("includeCompanyId=c1"));
    }

    /** "Buy now" opens the product's page under the small-order address. */
    @Test
    public void buyNowOpensTheProductsSmallOrderPage() throws Exception {
        DORBEFENFairTradeFairsActivity activity = openDetail(LocalServer.start(), PRODUCT.replace("\"isAcceptPayment\":\"N\"", "\"isAcceptPayment\":\"Y\""));
        activity.findViewById(R.id.buy_now_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String url = shadowOf((WebView) activity.findViewById(R.id.hktdcfair_content_webview)).getLastLoadedUrl();
        // The expected URL is the small-order path plus the product name with spaces turned into
        // hyphens (Wooden-Train), the language, company id c1 and productId 101. It is checked
        // with startsWith because a query string follows the question mark.
        assertTrue(url, url.startsWith(ContentStore.SERVER_URL + "/smallorder/small-order-suppliers-products/Wooden-Train/en/c1/101?"));
    }
}
