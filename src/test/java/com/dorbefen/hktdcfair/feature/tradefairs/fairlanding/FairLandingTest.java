package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding;

import android.widget.AdapterView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingBuyingLeadsBean;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FairLandingTest {

    @Test
    public void landingShowsBuyingLeadsFromFairContent() throws Exception {
        LocalServer server = LocalServer.start()
                .reply("/html/Fair/", 200, FairScreens.SITE_CONFIG)
                .reply("/fairlanding/", 200, "{\"buyingLead\":{\"hidden\":\"false\",\"buyingLeadsButtonUrl\":\"/more\",\"results\":["
                        + "{\"country\":\"Italy\",\"imageUrl\":\"/b.png\",\"url\":\"/lead\",\"companyName\":\"Acme Ltd\",\"description\":\"Dolls\"}]}}");
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());
        TextView title = activity.findViewById(R.id.hktdcfair_headeffect_title_textview);
        assertEquals("Toys Fair", title.getText().toString());

        AdapterView<?> leads = activity.findViewById(R.id.hktdcfair_buyinglead_gridview_horizontal_list);
        LocalServer.await(() -> leads.getAdapter() != null && leads.getAdapter().getCount() == 1);
        assertEquals("/fairlanding/31-32/toysfair-en/mobile.json", server.last("/fairlanding/").path);
        assertEquals("Acme Ltd", ((DORBEFENFairlandingBuyingLeadsBean) leads.getAdapter().getItem(0)).getCompanyName());
    }
}
