/*
 * Tests keyword search in the fair search screen and in the home screen, along with the stored
 * list of recent keywords. submit() types a keyword and fires IME_ACTION_SEARCH, as the keyboard's
 * search key would. recent() reads the stored keywords from the user search database. The fair
 * tests serve product and company pages from the local server and check the queries those searches
 * send. The home test checks the intent for the results screen and how many keywords are kept.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.hktdcfair.model.bean.DORBEFENUserSearchKeyBean;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairUserSearchDatabaseHelper;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSearchTest {

    @Before
    public void freshApp() {
        FairScreens.freshState();
    }

    static void submit(EditText box, String keyword) {
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static List<DORBEFENUserSearchKeyBean> recent() {
        return DORBEFENFairUserSearchDatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getUserResearchList();
    }

    /** Fair search: a keyword lists the fair's matching products and is kept as a recent search; a blank one searches nothing. */
    @Test
    public void fairKeywordSearchListsMatchingProducts() throws Exception {
        LocalServer server = LocalServer.start().reply("/fair-product/v1/products", 200, FairProductsListTest.PRODUCTS);
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());
        activity.findViewById(R.id.hktdcfair_search_symbol).performClick();
        FairScreens.awaitShown(activity, DORBEFENFairUserSearchFragment.class);
        EditText box = activity.findViewById(R.id.hktdcfair_navbar_search_edtitext);

        // Spaces and asterisks only: this input counts as blank, and no product request may reach
        // the server.
        submit(box, "  **");
        LocalServer.await(() -> true);
        assertNull(server.last("/fair-product/v1/products"));

        submit(box, "train");
        RecyclerView results = activity.findViewById(R.id.hktdcfair_search_product_result_list_recyclerview);
        // Waits for the two products, then serves an empty page so that paging stops.
        FairScreens.runUntil(() -> results.getAdapter().getItemCount() == 2);
        server.reply("/fair-product/v1/products", 200, "{\"total\":2,\"hits\":[]}");
        LocalServer.await(() -> true);

        String query = server.last("/fair-product/v1/products").query;
        assertTrue(query, query.contains("q=train") && query.contains("fairSymbol=toysfair"));
        results.measure(0, 0);
        results.layout(0, 0, 1000, 3000);
        assertEquals("Wooden Train", ((TextView) results.getChildAt(0).findViewById(R.id.hktdcfair_search_product_result_name)).getText().toString());
        // Index 0 of the recent keywords is the newest one, which is the order the home test also
        // relies on.
        assertEquals("train", recent().get(0).getSearchKey());
    }

    /** Fair search: after a new product keyword, the exhibitor tab searches that keyword instead of showing the last one's exhibitors. */
    @Test
    public void exhibitorTabSearchesTheNewProductKeyword() throws Exception {
        // Product searches find nothing and company searches find two, so any rows that appear in
        // the exhibitor list come from the company endpoint.
        LocalServer server = LocalServer.start().reply("/fair-product/v1/products", 200, "{\"total\":0,\"hits\":[]}")
                .reply("/fair-company/v1/companies", 200, FairExhibitorsListTest.COMPANIES);
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());
        activity.findViewById(R.id.hktdcfair_search_symbol).performClick();
        FairScreens.awaitShown(activity, DORBEFENFairUserSearchFragment.class);
        EditText box = activity.findViewById(R.id.hktdcfair_navbar_search_edtitext);
        RecyclerView exhibitors = activity.findViewById(R.id.hktdcfair_search_exhibitor_result_list_recyclerview);

        // The companies tab is picked before the search is submitted, so that "train" runs as an
        // exhibitor search.
        activity.findViewById(R.id.dorbefen_user_search_type_companies).performClick();
        submit(box, "train");
        FairScreens.runUntil(() -> exhibitors.getAdapter().getItemCount() == 2);
        server.reply("/fair-company/v1/companies", 200, "{\"total\":2,\"hits\":[]}");
        LocalServer.await(() -> true);

        activity.findViewById(R.id.dorbefen_user_search_type_products).performClick();
        submit(box, "doll");
        submit(box, "doll");
        LocalServer.await(() -> true);
        activity.findViewById(R.id.dorbefen_user_search_type_companies).performClick();
        // After returning to the companies tab, a company request with q=doll must arrive, rather
        // than the tab showing the exhibitors found for "train".
        FairScreens.awaitRequest(server, "/fair-company/v1/companies", "q=doll");
    }

    /** Home search opens the web search results; only the ten newest keywords are kept. */
    @Test
    public void homeSearchOpensWebResultsAndKeepsTenRecentKeywords() throws Exception {
        LocalServer.start();
        DORBEFENFairHomeActivity activity = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        activity.findViewById(R.id.hktdcfair_main_search_bar_click_field).performClick();
        LocalServer.await(() -> activity.findViewById(R.id.hktdcfair_navbar_search_edtitext) != null);
        EditText box = activity.findViewById(R.id.hktdcfair_navbar_search_edtitext);

        for (int i = 1; i <= 11; i++) {
            submit(box, "toy car " + i);
            // Keeps each submission at least 2 ms after the one before, so the eleven keywords are
            // not recorded at the same instant.
            Thread.sleep(2);
        }
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(DORBEFENFairUserSearchResultActivity.class.getName(), results.getComponent().getClassName());
        // In the results URL the spaces become '+', so "toy car 11" appears as keyword=toy+car+11.
        assertTrue(results.getStringExtra("searchUrl"), results.getStringExtra("searchUrl").endsWith("/search/en/product?keyword=toy+car+11"));

        List<DORBEFENUserSearchKeyBean> kept = recent();
        // Eleven keywords were submitted and ten are kept, newest first: "toy car 11" is at index
        // 0 and "toy car 2" at index 9, so "toy car 1" was dropped.
        assertEquals(10, kept.size());
        assertEquals("toy car 11", kept.get(0).getSearchKey());
        assertEquals("toy car 2", kept.get(9).getSearchKey());
    }
}
