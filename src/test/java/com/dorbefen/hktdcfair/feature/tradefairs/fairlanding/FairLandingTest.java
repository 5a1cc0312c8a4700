/*
 * Drives the fair landing screen and the screens reached from its menu, with Robolectric and a
 * local stub server. Most tests do the same steps in order: register canned replies, open the
 * landing for the fair stored by FairScreens, tap a menu tag or a view, then wait through
 * LocalServer.await or the main looper before asserting. They check three kinds of result: request
 * paths and queries recorded by the server, adapter contents, and text or visibility of views.
 * Other tests seed stored state first (signed-in account, changed fair dates, cached buying
 * leads), so every test begins from FairScreens.freshState.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.feature.search.FairSearchProductsListFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.hktdcfair.feature.tradefairs.generalinformation.DORBEFENFairTradeFairsGeneralInformationFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.whatson.DORBEFENFairTradeFairsWhatsOnFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingBuyingLeadsBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingMiddleAndBottomBannerBean;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairlandingBuyingLeadsHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.google.gson.Gson;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FairLandingTest {

    @Before
    public void freshApp() {
        FairScreens.freshState();
    }

    @Test
    public void landingShowsBuyingLeadsFromFairContent() throws Exception {
        // The site config reply and the fair-landing reply are both served by path prefix. The
        // landing JSON carries one visible buying lead, which is why the grid below waits for a
        // count of exactly 1.
        LocalServer server = LocalServer.start()
                .reply("/html/Fair/", 200, FairScreens.SITE_CONFIG)
                .reply("/fairlanding/", 200, "{\"buyingLead\":{\"hidden\":\"false\",\"buyingLeadsButtonUrl\":\"/more\",\"results\":["
                        + "{\"country\":\"Italy\",\"imageUrl\":\"/b.png\",\"url\":\"/lead\",\"companyName\":\"Acme Ltd\",\"description\":\"Dolls\"}]}}");
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());
        TextView title = activity.findViewById(R.id.hktdcfair_headeffect_title_textview);
        assertEquals("Toys Fair", title.getText().toString());

        AdapterView<?> leads = activity.findViewById(R.id.hktdcfair_buyinglead_gridview_horizontal_list);
        // The leads arrive asynchronously after the landing opens, so the test polls until the
        // adapter exists and holds the single lead before reading it.
        LocalServer.await(() -> leads.getAdapter() != null && leads.getAdapter().getCount() == 1);
        // The landing content path combines fiscal year 31-32, fair code toysfair and language en
        // with mobile.json.
        assertEquals("/fairlanding/31-32/toysfair-en/mobile.json", server.last("/fairlanding/").path);
        assertEquals("Acme Ltd", ((DORBEFENFairlandingBuyingLeadsBean) leads.getAdapter().getItem(0)).getCompanyName());
    }

    /** General information: the fair's menu.json items (hidden ones left out, fair details first) are listed. */
    @Test
    public void generalInformationListsTheFairMenu() throws Exception {
        // Of the three sub-items, one sets hideMenuItemMobileApp. One is titled Fair Details, and
        // one has a URL with surrounding spaces. The listing below should drop the hidden item and
        // put Fair Details ahead of Contact Us, even though Contact Us comes first in the JSON.
        LocalServer server = LocalServer.start().reply("/html/Fair/31-32/toysfair-en/menu/menu.json", 200,
                "{\"results\":[{\"title\":\"About\",\"subItems\":["
                        + "{\"title\":\"Contact Us\",\"url\":\" http://127.0.0.1/contact \"},"
                        + "{\"title\":\"Old page\",\"url\":\"/old\",\"hideMenuItemMobileApp\":true},"
                        + "{\"title\":\"Fair Details\",\"url\":\"/details\"}]}]}");
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());
        // The menu is fetched when the landing opens, so the test waits for the request before
        // tapping the menu entry.
        LocalServer.await(() -> server.last("/html/Fair/31-32/") != null);
        LocalServer.await(() -> true);
        FairScreens.tapMenu(activity, "GENERAL_INFORMATION");
        FairScreens.awaitShown(activity, DORBEFENFairTradeFairsGeneralInformationFragment.class);

        ListView list = activity.findViewById(R.id.general_information_listview);
        // Three sub-items minus one hidden item gives the count of 2.
        assertEquals(2, list.getAdapter().getCount());
        // A ListView under Robolectric creates no child views until it is measured and laid out,
        // so getChildAt would return null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Fair Details", ((TextView) list.getChildAt(0).findViewById(R.id.general_information_title)).getText().toString());
        assertEquals("Contact Us", ((TextView) list.getChildAt(1).findViewById(R.id.general_information_title)).getText().toString());
    }

    /** Fair updates: the fair's what's-on news are fetched for its identifier and listed. */
    @Test
    public void fairUpdatesListTheFairsNews() throws Exception {
        // The what's-on feed is XML with a single news item, which is why the list below waits for
        // exactly one row.
        LocalServer server = LocalServer.start().reply("/cms/exhibition_whats_on", 200,
                "<newslist><news><newsid>1</newsid><content>Hall 3 opens early</content>"
                        + "<url>http://127.0.0.1/news/1</url><date>8 Jan 2031</date></news></newslist>");
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());
        FairScreens.tapMenu(activity, "FAIRUPDATE");
        FairScreens.awaitShown(activity, DORBEFENFairTradeFairsWhatsOnFragment.class);
        // Advances the main looper by one second so that posted or delayed work after the fragment
        // is shown can run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ListView list = activity.findViewById(R.id.hktdcfair_whatsnews_listview);
        LocalServer.await(() -> list.getAdapter().getCount() == 1);
        // The body is passed as the assertion message, so a failure shows what was actually sent.
        assertTrue(server.last("/cms/exhibition_whats_on").body, server.last("/cms/exhibition_whats_on").body.contains("toysfair"));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Hall 3 opens early", ((TextView) list.getChildAt(0).findViewById(R.id.hktdcfair_whatson_listitem_title)).getText().toString());
    }

    /** Products and exhibitors wait for the fair's category ids from its site config: until then a notice shows. */
    @Test
    public void productsBeforeSiteConfigShowInfoComingNotice() throws Exception {
        // No site config reply is registered here, so the fair's category ids never arrive. That
        // is the state this test needs.
        LocalServer.start();
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());
        FairScreens.tapMenu(activity, "PRODUCTS");
        shadowOf(Looper.getMainLooper()).idle();

        // Opening products in this state should show a dialog, the notice, rather than the product
        // list fragment checked on the next line.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(FairScreens.shown(activity) instanceof FairSearchProductsListFragment);
    }

    /** Business-matching (BES) button: shown from two weeks before the fair when the fair has a link; a signed-in visitor gets the link in a web view. */
    @Test
    public void besButtonOpensTheFairsLinkForSignedInVisitor() throws Exception {
        // The URL in the reply has spaces on both sides. The assertion at the end expects it
        // trimmed.
        LocalServer server = LocalServer.start().reply("/api/fair/bes-link", 200, "{\"url\":\" http://127.0.0.1/bes/toysfair \"}");
        // Stores a signed-in account (SSO uid and a name), because the web view is opened only for
        // a signed-in visitor.
        DORBEFENFairUserAccountHelper.getInstance(RuntimeEnvironment.getApplication()).updateAccountInfo(new Gson().fromJson(
                "{\"dorbefen_sso_user\":{\"ssoUid\":\"sso-1\",\"basicProfile\":{\"firstName\":\"Ann\",\"lastName\":\"Lee\"}}}", DORBEFENFairAccountInfo.class));
        DORBEFENFairFairData fair = FairScreens.storedFair();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // The start date is 3 days ahead (3 × 86,400,000 ms) and the end date is 6 days ahead.
        // Both fall within the two-week window before the fair in which the button is shown. The
        // format is yyyyMMddHHmmss in the US locale.
        fair.setStartDate(format.format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
        fair.setEndDate(format.format(new Date(System.currentTimeMillis() + 6 * 86400000L)));
        // The changed fair is saved to the stored fair list as well as passed to openLanding, so
        // any code that reads the fair from storage also sees the new dates.
        DORBEFENFairFairListDataStorageHelper.getHelper(RuntimeEnvironment.getApplication()).updateFairList(Collections.singletonList(fair));
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(fair);
        View bes = activity.findViewById(R.id.dorbefen_fair_bes_button);
        LocalServer.await(() -> bes.getVisibility() == View.VISIBLE);
        // The BES request carries fiscal year 30-31, while the landing content paths in this file
        // use 31-32. So this request takes a different year value from the fair-content requests.
        assertEquals("fair_code=toysfair&fiscal_year=30-31", server.last("/api/fair/bes-link").query);

        bes.performClick();
        FairScreens.awaitShown(activity, DORBEFENFairSharedWebViewContentFragment.class);
        assertEquals("http://127.0.0.1/bes/toysfair", FairScreens.shown(activity).getArguments().getString(DORBEFENFairSharedWebViewContentFragment.URL_KEY));
    }

    /** Buying leads cached earlier go once the fair's content marks the section hidden. */
    @Test
    public void hiddenBuyingLeadsDropTheCachedLeads() throws Exception {
        // The landing reply marks the buying lead section hidden and gives no results.
        LocalServer.start()
                .reply("/html/Fair/", 200, FairScreens.SITE_CONFIG)
                .reply("/fairlanding/", 200, "{\"buyingLead\":{\"hidden\":\"true\",\"buyingLeadsButtonUrl\":\"/more\",\"results\":[]}}");
        DORBEFENFairlandingBuyingLeadsHelper leads = DORBEFENFairlandingBuyingLeadsHelper.getHelper(RuntimeEnvironment.getApplication());
        // Seeds one cached lead under the key toysfair31-32 and language en. These are the same
        // key and language the wait below reads back, so the test can see the hidden flag clear
        // the cache.
        leads.addOrUpdateUserBuyingLeads(Collections.singletonList(new DORBEFENFairlandingBuyingLeadsBean("Italy", "/b.png", "/lead",
                "Acme Ltd", "Dolls", "31-32", "toysfair", "toysfair31-32", "en")), "toysfair31-32", "en");
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());

        // Waits until the cache for that key is empty rather than checking at once, since the
        // landing content loads asynchronously.
        LocalServer.await(() -> leads.getCachedBuyingLeadsList("toysfair31-32", "en").isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.hktdcfair_tradefair_buying_leads_gridlayout).getVisibility());
    }

    /** Fair updates: once the update hint is turned on, the fair updates cell shows it after its label. */
    @Test
    public void updateHintShowsOnFairUpdatesCell() throws Exception {
        LocalServer.start();
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(FairScreens.storedFair());
        GridView grid = activity.findViewById(R.id.hktdcfair_tradefairs_fairlanding_menu_listview);
        DORBEFENFairTradeFairsLandingMenuListViewAdapter menu = (DORBEFENFairTradeFairsLandingMenuListViewAdapter) grid.getAdapter();
        // Turns the hint on directly through the menu adapter. The looper is then idled so that
        // any work the toggle posts runs before the cells are read.
        menu.toggleUpdateHint(true);
        shadowOf(Looper.getMainLooper()).idle();

        // Looks up the cell by its tag rather than by position, so the check does not depend on
        // the order of the menu. If no cell carries the FAIRUPDATE tag, the loop ends and the test
        // fails with the error below.
        for (int i = 0; i < menu.getCount(); i++) {
            if ("FAIRUPDATE".equals(menu.getItem(i).getItemTag())) {
                TextView label = menu.getView(i, null, grid).findViewById(R.id.hktdcfair_tradefairs_landing_menuitem_text);
                assertEquals("Fair updates (New)", label.getText().toString());
                return;
            }
        }
        throw new AssertionError("no fair updates cell");
    }

    /** Bottom banners have no cover page: the first banner shown is position 0. */
    @Test
    public void bottomBannerSliderReportsFirstBannerAsPositionZero() {
        // Uses a plain Activity only as the context for the adapter, with one empty banner bean.
        // Setting position 0 and reading back 0 shows that no extra cover page shifts the index.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DORBEFENFairFairBottomAdSliderAdapter adapter = new DORBEFENFairFairBottomAdSliderAdapter(activity,
                Collections.singletonList(new DORBEFENFairlandingMiddleAndBottomBannerBean()));
        adapter.setCurrentPosition(0);
        assertEquals(0, adapter.getCurrentPosition());
    }
}
