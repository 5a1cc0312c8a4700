/*
 * Checks that tapping the first exhibitor row opens the exhibitor detail screen, in a Robolectric
 * run against a local stub server. The test starts from the exhibitor list that
 * FairExhibitorsListTest.openExhibitors opens. Before the tap it registers replies for the company
 * profile and for the product search. It then asserts three things: the company request path (fair
 * symbol, collection type, company id, language), the company filter in the product query, and the
 * company name shown on screen.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.exhibitor;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.search.FairExhibitorsListTest;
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
public class ExhibitorDetailTest {

    @Before
    public void freshApp() {
        // Each test starts from the state FairScreens.freshState sets up, so data stored by one
        // test does not leak into the next.
        FairScreens.freshState();
    }

    /** An exhibitor row opens its detail: the company's profile and its product highlights. */
    @Test
    public void exhibitorRowOpensCompanyDetail() throws Exception {
        LocalServer server = LocalServer.start();
        DORBEFENFairTradeFairsActivity activity = FairExhibitorsListTest.openExhibitors(server);
        // These replies have to be registered before the click below, because the detail screen
        // sends both requests once it opens. The company path expected later ends in
        // toysfair/exhibitor/c1/en.
        server.reply("/fair-company/v1/companies/fair/", 200, "{\"companyIdUrn\":\"c1\",\"collectionType\":\"exhibitor\","
                        + "\"isExhibitor\":\"Y\",\"isSupplier\":\"N\",\"logo\":\"\",\"name\":\"Acme Ltd\",\"country\":\"Italy\",\"fairSymbol\":\"toysfair\","
                        + "\"telephone\":\"+39 555 0100\",\"fax\":\"\",\"website\":\"\",\"companyAddress\":\"Via Roma 1\",\"establishedYear\":\"1990\","
                        + "\"staffRange\":\"\",\"productServiceRange\":\"\",\"companyBrand\":\"\",\"natureOfBusiness\":[],\"industry\":[],\"majorMarket\":[],"
                        + "\"boothNumber\":[{\"boothNumber\":\"3C-21\"}]}")
                .reply("/fair-product/v1/products", 200, "{\"total\":1,\"hits\":[{\"hits\":[{\"productIdUrn\":\"p1\",\"name\":\"Wooden Train\"}]}]}");
        RecyclerView list = activity.findViewById(R.id.fairsearch_exhibitors_result_recyclerview);
        list.getChildAt(0).performClick();
        FairScreens.awaitShown(activity, FairExhibitorDetailFragment.class);
        // The null check guards the query read, since last() is dereferenced. The includeCompanyId
        // check is what tells us the detail screen has sent its company-filtered product request,
        // which the assertion below depends on.
        LocalServer.await(() -> server.last("/fair-product/v1/products") != null && server.last("/fair-product/v1/products").query.contains("includeCompanyId"));
        LocalServer.await(() -> true);

        assertEquals("/fair-company/v1/companies/fair/toysfair/exhibitor/c1/en", server.last("/fair-company/v1/companies/fair/").path);
        assertTrue(server.last("/fair-product/v1/products").query.contains("includeCompanyId=c1"));
        assertEquals("Acme Ltd", ((TextView) activity.findViewById(R.id.team_work_tv)).getText().toString());
    }
}
