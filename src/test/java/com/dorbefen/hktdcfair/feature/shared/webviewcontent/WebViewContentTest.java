/*
 * Robolectric tests that open the app's web-content screens and check what each WebView was asked
 * to load or what happened around it. host() builds a navigation activity, adds the fragment to
 * its content frame and calls settle(), which advances the main looper's clock so that delayed
 * loads run. web() reads the fragment's WebView through its shadow, so it works only after host()
 * has created the fragment's view. Some tests first write shared singletons, the user account
 * helper or the fair list storage, because the screens read them when they are built.
 */
package com.dorbefen.hktdcfair.feature.shared.webviewcontent;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairNavigationActivity;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.lanritro.content.ContentStore;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewContentTest {

    /** Lets the page load (posted after navigation_animation_duration) and the next frames run. */
    static void settle() {
        // Idling alone would not run messages posted with a delay, so the clock is moved forward
        // two seconds; if that were shorter than the navigation animation delay, getLastLoadedUrl
        // would still be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The screens below are pushed by other screens; here they are the first screen of a navigation host. */
    static DORBEFENFairNavigationActivity host(Fragment fragment) {
        // setup() takes the activity through create, start and resume, so the fragment manager
        // accepts the commit below.
        DORBEFENFairNavigationActivity activity = Robolectric.buildActivity(DORBEFENFairNavigationActivity.class).setup().get();
        // The commit is asynchronous; the settle() that follows runs it, then the fragment's
        // delayed page load.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.dorbefen_activity_content_frame, fragment).addToBackStack(null).commit();
        settle();
        return activity;
    }

    static ShadowWebView web(Fragment fragment) {
        // getView() is null until the fragment is attached and its view is created, which is why
        // callers go through host() first.
        return shadowOf((WebView) fragment.getView().findViewById(R.id.hktdcfair_content_webview));
    }

    @Test
    public void sideMenuSmallOrdersOpensTheSmallOrdersPage() {
        // The activity-type extra starts the menu host as the small-order-management screen,
        // giving it a side menu to navigate from.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairNavigationActivity.class)
                .putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, DORBEFENFairBaseActivity.TYPE_SMALL_ORDER_MANAGEMENT);
        DORBEFENFairNavigationActivity menuHost = Robolectric.buildActivity(DORBEFENFairNavigationActivity.class, start).setup().get();
        // Side-menu navigation can start several intents, so the loop skips started intents until
        // it finds the one aimed at the web content activity.
        menuHost.onSideMenuNavigationToActivity(DORBEFENFairBaseActivity.TYPE_SMALL_ORDERS);
        Intent opened = shadowOf(menuHost).getNextStartedActivity();
        while (!DORBEFENFairWebViewContentActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(menuHost).getNextStartedActivity();
        }

        // Robolectric records started intents without launching them, so the captured intent is
        // replayed into a fresh activity here.
        DORBEFENFairWebViewContentActivity page = Robolectric.buildActivity(DORBEFENFairWebViewContentActivity.class, opened).setup().get();
        settle();
        String url = shadowOf((WebView) page.findViewById(R.id.hktdcfair_content_webview)).getLastLoadedUrl();
        // The small-order URL must come first and be followed directly by a query, and
        // chnl=mobileapp must be among its parameters.
        assertTrue(url, url.startsWith(ContentStore.URL_FAIR_SMALL_ORDER + "?") && url.contains("chnl=mobileapp"));
    }

    @Test
    public void besLinkIsOpenedAsWebViewBesPage() {
        // BES pages are for signed-in users: their tokens go along as cookies.
        DORBEFENFairUserAccountHelper.getInstance(RuntimeEnvironment.getApplication()).updateAccountInfo(new DORBEFENFairAccountInfo());
        // The page type BES_LINK is what selects the BES handling of the given server URL.
        DORBEFENFairSharedWebViewContentFragment fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(
                "BES", ContentStore.SERVER_URL + "/bes/event?id=5", DORBEFENFairSharedWebViewContentFragment.BES_LINK, false);
        host(fragment);

        String url = web(fragment).getLastLoadedUrl();
        // The loaded URL keeps the original id=5 parameter and gains both webview=Y and beslink=Y.
        assertTrue(url, url.contains("id=5") && url.contains("webview=Y") && url.contains("beslink=Y"));
    }

    @Test
    public void offlinePackagePageIsReadFromItsFile() throws Exception {
        // The page lives at files/package/fair1/index.html, and the fragment is given only the
        // directory path.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "package/fair1");
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "index.html"))) {
            out.write("<html><body>Hall 3</body></html>");
        }
        DORBEFENFairSharedWebViewContentFragment fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(
                "Fair", dir.getPath(), DORBEFENFairSharedWebViewContentFragment.TYPE_OFFLINE_URL, false);
        host(fragment);

        // Offline pages come through loadDataWithBaseURL, not loadUrl, so that record holds the
        // file's text.
        ShadowWebView.LoadDataWithBaseURL page = web(fragment).getLastLoadDataWithBaseURL();
        assertTrue(page.data, page.data.contains("Hall 3"));
        assertEquals("file://" + dir.getParent() + "/", page.baseUrl);
    }

    @Test
    public void newsSliderLoadsTheSwipedPageAndPausesTheOneLeft() {
        String first = ContentStore.SERVER_URL + "/news/1", second = ContentStore.SERVER_URL + "/news/2";
        // The slider starts at index 0 with two URLs and their two titles.
        DORBEFENFairSharedWebViewPageSliderFragment slider = DORBEFENFairSharedWebViewPageSliderFragment.newInstance(
                "What's New", 0, Arrays.asList(first, second), Arrays.asList("One", "Two"));
        host(slider);
        ViewPager pager = slider.getView().findViewById(R.id.hktdcfair_whatsnews_content_viewpager);
        // Child fragments are listed in the order the pager added them, so index 0 is the first
        // page.
        Fragment pageOne = slider.getChildFragmentManager().getFragments().get(0);
        assertTrue(web(pageOne).getLastLoadedUrl().startsWith(first + "?"));

        // Swiping is done through setCurrentItem, and settle() lets the pager create page two and
        // let page one go.
        pager.setCurrentItem(1);
        settle();
        Fragment pageTwo = slider.getChildFragmentManager().getFragments().get(1);
        assertTrue(web(pageTwo).getLastLoadedUrl().startsWith(second + "?"));
        // Leaving a page must pause its WebView, and not only load the next one.
        assertTrue(web(pageOne).wasOnPauseCalled());
    }

    @Test
    public void nonEoFairShowsItsEventPageAndAsksToSignInBeforePreRegistration() {
        // An empty account record is stored before the fair screen is built.
        DORBEFENFairUserAccountHelper.getInstance(RuntimeEnvironment.getApplication()).updateAccountInfo(new DORBEFENFairAccountInfo());
        // The twelfth argument is the event URL that the page is expected to load below.
        DORBEFENFairFairData fair = new DORBEFENFairFairData(1, "Gift Fair", "giftfair", "24-25", "24-25", "2025", "2025-04-27",
                "2025-04-30", ContentStore.SERVER_URL + "/ors/giftfair", null, "", ContentStore.SERVER_URL + "/event/giftfair", new ArrayList<>());
        fair.setFairType(true);
        // The fair list storage holds just this one fair when the trade fairs screen starts.
        DORBEFENFairFairListDataStorageHelper.getHelper(RuntimeEnvironment.getApplication()).updateFairList(Collections.singletonList(fair));
        // A plain activity acts as the launcher; startActivityWithFairData records its intent
        // there for replay.
        android.app.Activity fairList = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DORBEFENFairTradeFairsActivity.startActivityWithFairData(fairList, fair);

        DORBEFENFairTradeFairsActivity activity = Robolectric.buildActivity(DORBEFENFairTradeFairsActivity.class,
                shadowOf(fairList).getNextStartedActivity()).setup().get();
        settle();
        // The content frame must hold the non-EO fair fragment for this fair.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame);
        assertTrue(page instanceof DORBEFENFairNonEoFairFragment);
        assertTrue(web(page).getLastLoadedUrl().startsWith(ContentStore.SERVER_URL + "/event/giftfair?"));
        android.view.View preRegistration = activity.findViewById(R.id.hktdcfair_pre_registration);
        assertTrue(preRegistration.isShown());
        // Tapping pre-registration must start the login pop-up for a result.
        preRegistration.performClick();
        assertEquals(DORBEFENFairLoginPopUpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void tappedBannerAdOpensItsPageOverTheScreenAndClosesBackToIt() {
        // The navigation activity starts as the small-order screen so that there is a visible
        // fragment for the ad to cover.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairNavigationActivity.class)
                .putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, DORBEFENFairBaseActivity.TYPE_SMALL_ORDER_MANAGEMENT);
        DORBEFENFairNavigationActivity activity = Robolectric.buildActivity(DORBEFENFairNavigationActivity.class, start).setup().get();
        Fragment screen = activity.getCurrentVisibleFragment();
        DORBEFENFairBannerAdsWebViewPageFragment ad = DORBEFENFairBannerAdsWebViewPageFragment.newInstance(ContentStore.SERVER_URL + "/ads/spring");
        // The ad fragment is shown over the current screen, not in place of it.
        activity.onPopUpFragment(ad);
        settle();

        assertTrue(web(ad).getLastLoadedUrl().startsWith(ContentStore.SERVER_URL + "/ads/spring?"));
        ad.getView().findViewById(R.id.hktdcfair_navbar_close_button).performClick();
        settle();
        // The check is for identity, not equality: closing the ad must uncover the very same
        // fragment instance.
        assertTrue(activity.getCurrentVisibleFragment() == screen);
    }
}
