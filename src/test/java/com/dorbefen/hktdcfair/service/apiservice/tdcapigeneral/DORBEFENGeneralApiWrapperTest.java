/*
 * Checks that the product detail view model fills in unit names on its price tiers from the
 * measure-unit and time-unit lists served by LocalServer. Each test calls setPriceDetail with two
 * tiers on a worker thread, joins it, then waits until the view model's LiveData of small-order
 * price infos holds a value. The second test serves a 500 for the unit lists and expects blank
 * names, with both tiers still present.
 */
package com.dorbefen.hktdcfair.service.apiservice.tdcapigeneral;

import com.dorbefen.hktdcfair.feature.search.FairSearchProductDetailViewModel;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.PriceDetail;
import com.dorbefen.testsupport.LocalServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DORBEFENGeneralApiWrapperTest {

    /**
     * Tier seq 2 uses stock unit 5 and time unit 1; tier seq 999 uses 6 and 2. These sids match
     * the ones served in the first test.
     */
    private static List<PriceDetail> tiers() {
        return new Gson().fromJson("[{\"seq\":2,\"stockUnitSid\":5,\"deliveryLeadTimeUnitSid\":1,\"price\":3.0},"
                + "{\"seq\":999,\"stockUnitSid\":6,\"deliveryLeadTimeUnitSid\":2,\"price\":2.5}]",
                new TypeToken<List<PriceDetail>>() { }.getType());
    }

    /** Product detail price tiers: measure and time unit names come from the general API, tiers sorted with 999 first. */
    @Test
    public void priceTiersGetUnitNamesFromTheGeneralApi() throws Exception {
        LocalServer server = LocalServer.start()
                .reply("/field-option/v1/measure-unit/en", 200, "[{\"sid\":5,\"single\":\"Piece\"},{\"sid\":6,\"single\":\"Box\"}]")
                .reply("/field-option/v1/time-unit/en", 200, "[{\"sid\":1,\"name\":\"Day\"},{\"sid\":2,\"name\":\"Week\"}]");
        FairSearchProductDetailViewModel viewModel = new FairSearchProductDetailViewModel();

        // join makes sure setPriceDetail has returned before the LiveData is polled.
        Thread worker = new Thread(() -> viewModel.setPriceDetail(tiers()));
        worker.start();
        worker.join();
        LocalServer.await(() -> viewModel.getProductSmallOrderPriceInfos().getValue() != null);

        List<PriceDetail> shown = viewModel.getProductSmallOrderPriceInfos().getValue();
        // Index 0 is the seq 999 tier, so stock unit 6 maps to Box and time unit 2 to Week; index
        // 1 is the seq 2 tier, with Piece and Day.
        assertEquals("Box", shown.get(0).getStockUnitDisplayString());
        assertEquals("Week", shown.get(0).getTimeUnitDisplayString());
        assertEquals("Piece", shown.get(1).getStockUnitDisplayString());
        assertEquals("Day", shown.get(1).getTimeUnitDisplayString());
        assertEquals("GET", server.last("/field-option/v1/time-unit/en").method);
    }

    /** A unit list the server refuses leaves the names empty but still shows the tiers. */
    @Test
    public void refusedUnitListsLeaveNamesEmpty() throws Exception {
        // This one reply under /field-option/ is expected to answer both unit requests with 500.
        LocalServer.start().reply("/field-option/", 500, "");
        FairSearchProductDetailViewModel viewModel = new FairSearchProductDetailViewModel();

        Thread worker = new Thread(() -> viewModel.setPriceDetail(tiers()));
        worker.start();
        worker.join();
        LocalServer.await(() -> viewModel.getProductSmallOrderPriceInfos().getValue() != null);

        List<PriceDetail> shown = viewModel.getProductSmallOrderPriceInfos().getValue();
        assertEquals(2, shown.size());
        assertEquals("", shown.get(0).getStockUnitDisplayString());
        assertEquals("", shown.get(1).getTimeUnitDisplayString());
    }
}
