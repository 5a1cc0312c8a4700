/*
 * Tests ImageDownloader against a local HTTP server, with storage reset at the start of each test.
 * In the first test, a second request for the same address is served without a new fetch. In the
 * second, fetches that fail do not block a download asked for after them.
 */
package com.lanritro.ioutil;

import android.widget.ImageView;

import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;
import com.lanritro.content.IssueFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Pictures the fair screens show by address: fetched once, then shown from the cache. */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {

    @Test
    public void pictureIsFetchedOnceThenShownFromCache() throws Exception {
        IssueFixture.resetStorage();
        LocalServer server = LocalServer.start();
        server.reply("/img/discount-20.png", 200, "picture");
        String url = ContentStore.SERVER_URL + "/img/discount-20.png";
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        ImageDownloader.download(url, first, 114);
        LocalServer.await(() -> first.getDrawable() != null);
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        // There is no wait here: the second view must already hold a drawable when download
        // returns, and the server must still count one request, so the cached copy was used.
        ImageDownloader.download(url, second, 114);
        assertNotNull(second.getDrawable());
        assertEquals(1, server.requests().size());
    }

    @Test
    public void missingPicturesDoNotHoldUpTheNextOne() throws Exception {
        IssueFixture.resetStorage();
        LocalServer server = LocalServer.start();
        server.reply("/img/discount-30.png", 200, "picture");
        // two pictures the server no longer has
        ImageDownloader.download(ContentStore.SERVER_URL + "/img/gone-1.png", null, 114);
        ImageDownloader.download(ContentStore.SERVER_URL + "/img/gone-2.png", null, 114);
        LocalServer.await(() -> server.requests().size() == 2);
        ImageView shown = new ImageView(RuntimeEnvironment.getApplication());
        ImageDownloader.download(ContentStore.SERVER_URL + "/img/discount-30.png", shown, 114);
        LocalServer.await(() -> shown.getDrawable() != null);
    }
}
