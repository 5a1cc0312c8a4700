/*
 * Robolectric tests for the in-app browser activity and its web view. browser() starts the
 * activity with an ARGS_URL extra, which is PAGE unless the intent already has one. The tests
 * reach the web view's client through its Robolectric shadow and call its callbacks directly. They
 * then check the intents started, the last URL loaded, the cookies set and the JavaScript
 * injected. Two tests use LocalServer: one to see the request the view makes, the other to wait
 * until the view gives up on a page it cannot reach.
 */
package com.dorbefen.hktdcfair.view.webview;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.testsupport.LocalServer;
import com.google.gson.Gson;
import com.lanritro.content.ContentStore;
import com.lanritro.content.EnquireHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's web pages: the in-app browser and the links and hooks of its web view. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairWebViewTest {
    private static final String PAGE = ContentStore.SERVER_URL + "/fair/page.htm";

    private DORBEFENFairInAppBrowserActivity browser(Intent extras) {
        // An ARGS_URL already in the intent is kept; otherwise PAGE is used.
        extras.putExtra("ARGS_URL", extras.hasExtra("ARGS_URL") ? extras.getStringExtra("ARGS_URL") : PAGE);
        return Robolectric.buildActivity(DORBEFENFairInAppBrowserActivity.class, extras).setup().get();
    }

    private static DORBEFENFairWebView webView(DORBEFENFairInAppBrowserActivity activity) {
        return activity.findViewById(R.id.hktdcfair_inappbrowser_webview);
    }

    /**
     * Returns the client's decision for a main-frame GET with a gesture. True means the client
     * handled the URL itself.
     */
    private static boolean follow(WebView view, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client.shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    @Test
    public void registrationFormGetsTheSignInCookies() {
        DORBEFENFairAccountInfo account = new Gson().fromJson("{\"dorbefen_sso_user\":{\"ssoUid\":\"U77\"}}", DORBEFENFairAccountInfo.class);
        // The account is stored before the activity is built, so the sign-in cookies are already
        // in place when the form first loads.
        DORBEFENFairUserAccountHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).updateAccountInfo(account);
        String form = ContentStore.SERVER_URL + "/registration/form?lang=en&webview=Y";
        DORBEFENFairInAppBrowserActivity activity = browser(new Intent().putExtra("ARGS_URL", form));

        // The form URL is loaded unchanged.
        assertEquals(form, shadowOf(webView(activity)).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(ContentStore.DORBEFEN_FAIR_REGISTRATION_FORM_DOMAIN);
        // The cookie for the registration form's domain carries the SSO uid from the account, U77,
        // and also "_rmind=Y".
        assertTrue(cookies, cookies.contains("SSOUID=U77"));
        assertTrue(cookies, cookies.contains("_rmind=Y"));
    }

    @Test
    public void linksGoToMailMagazinesPdfViewerOrTheTaggedPage() {
        DORBEFENFairInAppBrowserActivity activity = browser(new Intent());
        DORBEFENFairWebView view = webView(activity);

        // A mailto link is handled by starting an ACTION_VIEW intent with the same URI.
        assertTrue(follow(view, "mailto:fair@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:fair@example.com", mail.getDataString());

        // A link in the app's own scheme and host opens the home activity, with the full URI as
        // the PUSH_ARGS_BOOK_URI extra.
        Uri issue = Uri.parse(ContentStore.URL_SCHEME_NEW_NAME + "://" + ContentStore.URL_SCHEME_NEW_HOST + "?issue_id=99");
        assertTrue(follow(view, issue.toString()));
        Intent magazines = shadowOf(activity).getNextStartedActivity();
        assertEquals(DORBEFENFairHomeActivity.class.getName(), magazines.getComponent().getClassName());
        assertEquals(issue, magazines.getParcelableExtra("PUSH_ARGS_BOOK_URI"));

        // A PDF is loaded in the online viewer instead, with its URL appended as it is, not
        // encoded.
        assertTrue(follow(view, ContentStore.SERVER_URL + "/doc/guide.pdf"));
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + ContentStore.SERVER_URL + "/doc/guide.pdf",
                shadowOf(view).getLastLoadedUrl());

        // The return value is not checked. Only the URL loaded next is, and it keeps path and lang
        // and adds chnl=mobileapp and channel=android_emag.
        follow(view, ContentStore.SERVER_URL + "/fair/next.htm?lang=en");
        Uri next = Uri.parse(shadowOf(view).getLastLoadedUrl());
        assertEquals("/fair/next.htm", next.getPath());
        assertEquals("en", next.getQueryParameter("lang"));
        assertEquals("mobileapp", next.getQueryParameter("chnl"));
        assertEquals("android_emag", next.getQueryParameter("channel"));
    }

    @Test
    public void missingPageShowsTheEmptyPageInstead() throws Exception {
        // The local server records requests. The test expects a GET for /gone.htm before the
        // fallback is shown.
        LocalServer server = LocalServer.start();
        DORBEFENFairInAppBrowserActivity activity = browser(new Intent()
                .putExtra("ARGS_URL", ContentStore.SERVER_URL + "/gone.htm")
                .putExtra(DORBEFENFairWebView.NON_EMPTY_KEY, "exhibitor-list")
                .putExtra(DORBEFENFairWebView.EMPTY_HTML, "<p>No exhibitors yet</p>"));
        DORBEFENFairWebView view = webView(activity);

        // The view ends up on a file: URL instead of the page.
        LocalServer.await(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith("file:"));
        assertEquals("GET", server.last("/gone.htm").method);
        File shown = new File(Uri.parse(shadowOf(view).getLastLoadedUrl()).getPath());
        // That file contains exactly the EMPTY_HTML extra.
        assertEquals("<p>No exhibitors yet</p>", new String(Files.readAllBytes(shown.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void unreachablePageWithAKeyReportsTheFailure() {
        // The test treats an address on port 1 as unreachable.
        DORBEFENFairInAppBrowserActivity activity = browser(new Intent()
                .putExtra("ARGS_URL", "http://127.0.0.1:1/fair/page.htm")
                .putExtra(DORBEFENFairWebView.NON_EMPTY_KEY, "exhibitor-list")
                .putExtra(DORBEFENFairWebView.EMPTY_HTML, "<p>No exhibitors yet</p>"));
        // With a NON_EMPTY_KEY set, failing to load hides the web view as GONE.
        LocalServer.await(() -> webView(activity).getVisibility() == View.GONE);
    }

    @Test
    public void loginGoesOnlyToTheHostOfThePageOpened() {
        DORBEFENFairInAppBrowserActivity activity = browser(new Intent()
                .putExtra(DORBEFENFairWebView.BASIC_AUTH_ACCOUNT, "fair").putExtra(DORBEFENFairWebView.BASIC_AUTH_PASSWORD, "pw"));
        DORBEFENFairWebView view = webView(activity);
        List<String> answers = new ArrayList<>();
        HttpAuthHandler handler = new HttpAuthHandler() {
            public void proceed(String account, String password) { answers.add(account + ":" + password); }
            public void cancel() { answers.add("cancel"); }
        };
        // A login request from another host is cancelled.
        shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, handler, "images.example.com", "Images");
        // A request from PAGE's host proceeds with the account and password from the extras. The
        // list keeps the order of the two calls.
        shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, handler, Uri.parse(PAGE).getHost(), "Fair");
        assertEquals(Arrays.asList("cancel", "fair:pw"), answers);
    }

    @Test
    public void pageHooksMarkBadgeRedeemAndFillTheEnquiryForm() {
        DORBEFENFairInAppBrowserActivity activity = browser(new Intent());
        DORBEFENFairWebView view = webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();

        DORBEFENEbadgeHelper.getInstance(activity).setNeedRedeemBadge(false);
        // Starting a page on the registration success path sets the redeem-badge flag, which was
        // cleared first.
        client.onPageStarted(view, ContentStore.SERVER_URL + "/Registration/WebView/Success", null);
        assertTrue(DORBEFENEbadgeHelper.getInstance(activity).getNeedRedeemBadge());

        // An empty account info makes the enquiry fields come from EnquireHistory.
        DORBEFENFairUserAccountHelper.getInstance(activity).updateAccountInfo(new DORBEFENFairAccountInfo());
        EnquireHistory history = EnquireHistory.getInstance();
        // The quotes in the name must come out escaped inside the double-quoted JavaScript string.
        history.mFirstName = "Tai \"Man\"";
        history.mEmail = "tm@example.com";
        // The salutation is written as a bare number, not as a quoted string.
        history.mSalutation = 2;
        client.onPageFinished(view, ContentStore.SERVER_URL + "/enquiry/enquirypage.htm");
        String script = shadowOf(view).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:"));
        assertTrue(script, script.contains("getElementById('first-name').value=\"Tai \\\"Man\\\"\""));
        assertTrue(script, script.contains("getElementById('email').value=\"tm@example.com\""));
        assertTrue(script, script.contains("getElementById('salutation').value=2"));
    }

    @Test
    public void signedInUserWithoutSalutationGetsTheEnquiryFormFilled() {
        DORBEFENFairInAppBrowserActivity activity = browser(new Intent());
        DORBEFENFairWebView view = webView(activity);
        // The signed-in profile gives first name, email and country code but no salutation.
        DORBEFENFairUserAccountHelper.getInstance(activity).updateAccountInfo(new Gson().fromJson("{\"dorbefen_sso_user\":{\"ssoUid\":\"U8\","
                + "\"basicProfile\":{\"emailId\":\"ab@example.com\",\"firstName\":\"Ah Bo\",\"lastName\":\"Lee\",\"countryCode\":\"12\"}}}",
                DORBEFENFairAccountInfo.class));

        shadowOf(view).getWebViewClient().onPageFinished(view, ContentStore.SERVER_URL + "/exhibitor/contact_exhibitor.htm");
        String script = shadowOf(view).getLastLoadedUrl();
        assertTrue(script, script.contains("getElementById('first-name').value=\"Ah Bo\""));
        // The country code "12" is written as a bare number.
        assertTrue(script, script.contains("getElementById('select-country-region').value=12"));
        // With no salutation, no line for it is written at all.
        assertFalse(script, script.contains("salutation"));
    }

    @Test
    public void embeddedViewKeepsPinchesFromTheParent() {
        DORBEFENFairInAppBrowserActivity activity = browser(new Intent());
        boolean[] disallowed = {false};
        // The parent records the last value the child asks it to apply when intercepting touches.
        FrameLayout parent = new FrameLayout(activity) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
            }
        };
        DORBEFENFairEmbedWebView embed = new DORBEFENFairEmbedWebView(activity);
        parent.addView(embed);

        // Two pointers with ids 0 and 1; the second is at x 50.
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = 50;
        // POINTER_DOWN for pointer index 1 with pointer count 2. The arguments after the
        // coordinates are meta state, button state, x and y precision, device id, edge flags,
        // source and flags.
        embed.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // A second finger asks the parent not to intercept, so a pinch stays with the embedded
        // view.
        assertTrue(disallowed[0]);
        // A fresh single-finger DOWN lets the parent intercept again.
        embed.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(disallowed[0]);
    }
}
