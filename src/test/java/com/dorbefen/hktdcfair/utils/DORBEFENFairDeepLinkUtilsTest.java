/*
 * Checks how the home activity handles fair links delivered as VIEW intents, and which links the
 * deep-link util treats as native. Before each test a LocalServer is started and a fair with code
 * abc is stored in the fair list; each test then registers the API reply its link should trigger.
 * open starts the home activity fully and then hands it the link through newIntent, so the link
 * reaches an activity that is already running. Success is judged by the fragment in the content
 * frame or by the latest alert dialog.
 */
package com.dorbefen.hktdcfair.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.exhibitor.FairExhibitorDetailFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail.DORBEFENFairTradeFairProductDetailFragment;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.testsupport.LocalServer;
import com.google.gson.Gson;
import com.lanritro.content.ContentStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fair links opened in the app (a VIEW intent to the home screen) open the native screens. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairDeepLinkUtilsTest {
    /**
     * Links are built under the server URL, with abc-1 as the fair path segment.
     */
    private static final String FAIR = ContentStore.SERVER_URL + "/fair/abc-1/";
    private LocalServer server;

    @Before
    public void fairListed() throws Exception {
        // Started here with no replies; each test adds its own.
        server = LocalServer.start();
        DORBEFENFairFairData fair = new Gson().fromJson("{\"mFairCode\":\"abc\",\"mComingFiscalyear\":\"2027\",\"mFairName\":\"Lighting Fair\"}", DORBEFENFairFairData.class);
        DORBEFENFairFairListDataStorageHelper.getHelper(RuntimeEnvironment.getApplication()).updateTradeFairList(Collections.singletonList(fair));
    }

    private DORBEFENFairHomeActivity open(String link) {
        ActivityController<DORBEFENFairHomeActivity> home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup();
        // newIntent delivers the intent to the running activity's onNewIntent rather than to
        // onCreate.
        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return home.get();
    }

    private static Fragment shown(DORBEFENFairHomeActivity home) {
        // Only the fragment in the main content frame counts as the screen shown.
        return home.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame);
    }

    @Test
    public void productLinkOpensTheProductDetail() {
        // Registered at the path the link is expected to call: fair abc, product P9, English. The
        // link carries abc-1 while the request carries abc.
        server.reply("/fair-product/v1/products/fair/abc/product/P9/en/", 200, "{\"productIdUrn\":\"P9\",\"fairSymbol\":\"abc\","
                + "\"name\":\"Desk lamp\",\"companyName\":\"Acme\",\"isExhibitor\":\"Y\",\"isSupplier\":\"N\",\"isSmallOrder\":\"N\","
                + "\"isAcceptPayment\":\"N\",\"productMediaDetail\":[],\"priceDetail\":[],\"dpMainPathDetail\":[],\"dpaDetail\":[],\"rootDfcPathId\":[],\"country\":\"Hong Kong\",\"productId\":\"9\"}");
        DORBEFENFairHomeActivity home = open(FAIR + "Product/desk-lamp/P9");
        LocalServer.await(() -> shown(home) instanceof DORBEFENFairTradeFairProductDetailFragment);
        // The request found under /fair-product/ must be a GET.
        assertEquals("GET", server.last("/fair-product/").method);
    }

    @Test
    public void supplierLinkAsksForTheSupplierCompany() {
        // The link ends in c123 while the reply sits under supplier/123, so the company request
        // for supplier 123 is expected.
        server.reply("/fair-company/v1/companies/fair/abc/supplier/123/en", 200, "{\"companyIdUrn\":\"123\",\"fairSymbol\":\"abc\","
                + "\"name\":\"Acme\",\"companyName\":\"Acme\",\"collectionType\":\"supplier\",\"isExhibitor\":\"N\",\"isSupplier\":\"Y\","
                + "\"logo\":\"\",\"country\":\"Hong Kong\",\"companyAddress\":\"1 Harbour Road\",\"establishedYear\":\"1990\","
                + "\"staffRange\":\"10-50\",\"productServiceRange\":\"Lamps\",\"companyBrand\":\"\",\"telephone\":\"\","
                + "\"fax\":\"\",\"website\":\"\",\"natureOfBusiness\":[],\"industry\":[],\"majorMarket\":[]}");
        DORBEFENFairHomeActivity home = open(FAIR + "Exhibitor/acme/c123");
        LocalServer.await(() -> shown(home) instanceof FairExhibitorDetailFragment);
    }

    @Test
    public void unknownProductShowsTheFailureDialog() {
        // No reply is registered for P404, so the product lookup is expected to fail.
        DORBEFENFairHomeActivity home = open(FAIR + "Product/desk-lamp/P404");
        LocalServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(home.getString(R.string.deep_link_exceptional_case_product_detail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // On failure the product detail must not be placed in the content frame.
        assertFalse(shown(home) instanceof DORBEFENFairTradeFairProductDetailFragment);
    }

    @Test
    public void onlyFairProductExhibitorAndSeminarLinksOpenNatively() {
        DORBEFENFairDeepLinkUtils links = DORBEFENFairDeepLinkUtils.getInstance(RuntimeEnvironment.getApplication());
        // Cases: an exhibitor link with an id is native; a Product path with no name and id is
        // not; a News path is not; the same path on another host is not; a seminar-list link on
        // the seminar domain with project code, year and seminar id is native.
        assertTrue(links.shouldOpenNativeAccordingLink(FAIR + "Exhibitor/acme/E1"));
        assertFalse(links.shouldOpenNativeAccordingLink(FAIR + "Product"));
        assertFalse(links.shouldOpenNativeAccordingLink(FAIR + "News/today/N1"));
        assertFalse(links.shouldOpenNativeAccordingLink("https://elsewhere.example/fair/abc-1/Product/x/P9"));
        assertTrue(links.shouldOpenNativeAccordingLink(ContentStore.EVENT_SEMINAR_DOMAIN
                + "/registrationsite/seminar-list?vmsProjectCode=ABC&vmsProjectYear=2027&seminarID=7"));
    }
}
