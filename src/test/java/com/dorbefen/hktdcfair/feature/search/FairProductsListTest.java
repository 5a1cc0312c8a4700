package com.dorbefen.hktdcfair.feature.search;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FairProductsListTest {

    static final String PRODUCTS = "{\"total\":2,\"hits\":[{\"hits\":["
            + "{\"productIdUrn\":\"p1\",\"name\":\"Wooden Train\",\"companyName\":\"Acme Ltd\",\"country\":\"Italy\"},"
            + "{\"productIdUrn\":\"p2\",\"name\":\"Rag Doll\",\"companyName\":\"Dolls Co\",\"country\":\"Spain\"}]}],"
            + "\"aggregations\":{}}";

    @Test
    public void productsMenuListsTheFairsProducts() throws Exception {
        LocalServer server = LocalServer.start()
                .reply("/html/Fair/", 200, FairScreens.SITE_CONFIG)
                .reply("/fair-product/v1/products", 200, PRODUCTS);
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());
        LocalServer.await(() -> server.last("/html/Fair/toysfair-en/") != null);
        FairScreens.tapMenu(activity, "PRODUCTS");
        System.out.println("DBG shown " + FairScreens.shown(activity) + " frags " + activity.getSupportFragmentManager().getFragments() + " dlg " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        FairScreens.awaitShown(activity, FairSearchProductsListFragment.class);

        RecyclerView list = activity.findViewById(R.id.fairsearch_products_result_recyclerview);
        LocalServer.await(() -> list.getAdapter().getItemCount() == 2);
        String query = server.last("/fair-product/v1/products").query;
        assertTrue(query, query.contains("fairSymbol=toysfair") && query.contains("dfcPathId=d1%2Cd2") && query.contains("page=1"));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        TextView name = list.getChildAt(0).findViewById(R.id.hktdcfair_search_product_result_name);
        assertEquals("Wooden Train", name.getText().toString());
    }
}
