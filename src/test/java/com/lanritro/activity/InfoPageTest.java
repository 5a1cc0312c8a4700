/*
 * Opens InfoPage, checks that its WebView loads the bundled about page from assets, then passes
 * the TELL_FRIEND link to the WebViewClient and checks the subject of the mail intent that is
 * started.
 */
package com.lanritro.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;
import com.lanritro.content.IssueFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The library's about page: the bundled page, and its tell-a-friend link. */
@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {

    @Test
    public void aboutPageShowsAndTellAFriendWritesAnEmail() {
        IssueFixture.resetStorage();
        InfoPage info = Robolectric.buildActivity(InfoPage.class).setup().get();
        WebView page = (WebView) info.findViewById(R.id.info_webview);
        ShadowWebView web = shadowOf(page);
        assertEquals("file:///android_asset/info_en_iphone.html", web.getLastLoadedUrl());
        // Handing InfoPage.TELL_FRIEND straight to the client is how the test taps the link.
        web.getWebViewClient().shouldOverrideUrlLoading(page, InfoPage.TELL_FRIEND);
        com.dorbefen.testsupport.LocalServer.await(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(info).getNextStartedActivity();
        // The started intent may be a chooser that wraps the mail intent in EXTRA_INTENT, or the
        // mail intent itself, so both cases are read.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT) != null ? (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT) : chooser;
        assertEquals(info.getString(ContentStore.string_tell_friend_subject[0]), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
