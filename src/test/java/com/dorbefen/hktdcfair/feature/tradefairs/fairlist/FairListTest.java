package com.dorbefen.hktdcfair.feature.tradefairs.fairlist;

import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FairListTest {

    static final String EVENTS = "{\"hits\":["
            + "{\"title\":\"Toys Fair\",\"eventFairCode\":\"toysfair\",\"eventStartDate\":\"2031-01-08T12:00:00.000Z\","
            + "\"eventEndDate\":\"2031-01-11T12:00:00.000Z\",\"eventFairEOInd\":true,\"landingUrl\":\"l\",\"media01Url\":\"m\"},"
            + "{\"title\":\"Gifts Fair\",\"eventFairCode\":\"giftsfair\",\"eventStartDate\":\"2031-04-20T12:00:00.000Z\","
            + "\"eventEndDate\":\"2031-04-23T12:00:00.000Z\",\"eventFairEOInd\":false,\"landingUrl\":\"l\",\"media01Url\":\"m\"}]}";

    @Test
    public void fairListShowsFairsFromServer() throws Exception {
        LocalServer server = LocalServer.start()
                .reply("/phr-home/v1/event", 200, EVENTS)
                .reply("/html/Fair/", 200, "{\"fiscalYear\":{\"fair\":\"31-32\",\"exhibitor\":\"30-31\"}}");
        DORBEFENFairHomeActivity activity = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        activity.findViewById(R.id.click_tradefair).performClick();
        LocalServer.await(() -> activity.findViewById(R.id.hktdcfair_tradefairs_all_tab) != null);
        activity.findViewById(R.id.hktdcfair_tradefairs_all_tab).performClick();
        ListView list = activity.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview);
        LocalServer.await(() -> list.getAdapter().getCount() == 2);

        assertEquals("dorbefen_mobile", server.last("/phr-home/v1/event").header("user"));
        assertTrue(server.last("/phr-home/v1/event").query.contains("language=en"));
        assertEquals("/html/Fair/toysfair-en/include/site_config.json", server.last("/html/Fair/toysfair").path);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView title = list.getChildAt(0).findViewById(R.id.hktdcfair_tradefairs_fairlist_listview_cell_title);
        assertEquals("Toys Fair", title.getText().toString());
    }
}
