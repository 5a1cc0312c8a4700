/*
 * Checks how InAppBrowser handles URLs by reaching its WebView and calling its WebViewClient
 * directly. The first test covers the opening URL and the query values added to followed links.
 * The others check that non-web links go to other apps, and that a link no app can open ends in a
 * toast.
 */
package com.lanritro.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.lanritro.content.ContentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppBrowserTest {

    private InAppBrowser open(Intent extras) {
        return Robolectric.buildActivity(InAppBrowser.class, extras).setup().get();
    }

    private static ShadowWebView web(InAppBrowser browser) {
        // The WebView is found as the first child of android.R.id.content, so this helper expects
        // the activity to set it directly as its content view.
        return shadowOf((WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void opensPageAsAndroidFormAndTagsFollowedLinks() {
        InAppBrowser browser = open(new Intent().putExtra(InAppBrowser.URL, ContentStore.SERVER_URL + "/form?channel=iPad&x=1")
                .putExtra(InAppBrowser.PUB_CODE, "GP").putExtra(InAppBrowser.ISSUE_NUMBER, "2019-01"));
        ShadowWebView web = web(browser);
        // The channel value iPad is replaced by android_emag_form, while other parameters such as
        // x=1 are kept.
        assertEquals(ContentStore.SERVER_URL + "/form?channel=android_emag_form&x=1", web.getLastLoadedUrl());
        WebView view = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        // A followed link gets query values added: pub and issue from the PUB_CODE and
        // ISSUE_NUMBER extras, and utm_medium=android.
        web.getWebViewClient().shouldOverrideUrlLoading(view, ContentStore.SERVER_URL + "/next.html");
        String followed = web.getLastLoadedUrl();
        assertTrue(followed, followed.startsWith(ContentStore.SERVER_URL + "/next.html?") && followed.contains("pub=GP")
                && followed.contains("issue=2019-01") && followed.contains("utm_medium=android"));
    }

    @Test
    public void mailLinkOpensTheMailApp() {
        InAppBrowser browser = open(new Intent().putExtra(InAppBrowser.URL, ContentStore.SERVER_URL + "/contact.html"));
        WebView view = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        // Returning true keeps the WebView from loading the mailto link; an ACTION_VIEW intent
        // carrying the link is started instead.
        assertTrue(web(browser).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:sales@example.com"));
        Intent mail = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:sales@example.com", mail.getDataString());
    }

    @Test
    public void linkWithNoAppToOpenItLeavesTheBrowserOpen() {
        InAppBrowser browser = open(new Intent().putExtra(InAppBrowser.URL, ContentStore.SERVER_URL + "/contact.html"));
        WebView view = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        // checkActivities(true) makes starting an activity with no matching handler fail, as on a
        // device without a suitable app.
        shadowOf(browser.getApplication()).checkActivities(true);
        assertTrue(web(browser).getWebViewClient().shouldOverrideUrlLoading(view, "tel:12345678"));
        // The tel link still returns true without crashing, and the PDF link with no viewer ends
        // in the download toast checked next.
        web(browser).getWebViewClient().shouldOverrideUrlLoading(view, ContentStore.SERVER_URL + "/brochure.pdf");
        assertEquals("Please download Acrobat Reader to read", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
