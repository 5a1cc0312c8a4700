/*
 * Exercises an issue's download against a local HTTP server: the portal purchase call that grants
 * a link, fetching the ZIP, unpacking it into the issue's full or preview folder, and deleting it
 * again. setUp clears the storage statics, allows unzipping, starts the server and initialises the
 * application, then builds issue 701 from fixture JSON. Each test starts from fresh storage. Tests
 * check the issue's state by polling it with LocalServer.await, so they end on the first state the
 * download settles in.
 */
package com.lanritro.content;

import com.dorbefen.testsupport.LocalServer;
import com.lanritro.activity.SplashAndInit;
import com.lanritro.ioutil.ImportUtilities;
import com.lanritro.ioutil.UnPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Downloading an issue: the portal's grant, the package, unpacking, and deleting it again. */
@RunWith(RobolectricTestRunner.class)
public class BookIssueDataTest {

    private LocalServer mServer;
    private BookIssueData mIssue;

    @Before
    public void setUp() throws Exception {
        IssueFixture.resetStorage();
        UnPackage.canUnzip = true; // no reader is open
        mServer = LocalServer.start();
        SplashAndInit.initApplication(RuntimeEnvironment.getApplication(), true);
        // The fixture JSON gives issue 701 a preview_url of /files/701_preview.zip on the local
        // server, which the preview test serves.
        mIssue = new BookIssueData(IssueFixture.issueJson("701"));
    }

    @Test
    public void fullVersionIsGrantedDownloadedAndUnpacked() throws Exception {
        // The grant reply points download_url back at the local server, so the next fetch hits the
        // reply registered below.
        mServer.reply("/portalmanager/inapppurchase/purchase/", 200,
                "{\"status\":\"ok\",\"download_url\":\"" + ContentStore.SERVER_URL + "/files/701_full.zip\"}");
        // asciiZip is used because LocalServer replies with text, so the package must be a ZIP
        // made only of ASCII bytes.
        mServer.reply("/files/701_full.zip", 200, IssueFixture.asciiZip("issue.config", "{\"pages\":[]}"));
        mIssue.downloadDefaultFullVersion();
        // The state is already FULL_DOWNLOADING when the call returns, before the server has
        // answered.
        assertEquals(BookIssueData.FULL_DOWNLOADING, mIssue.getFullState());
        LocalServer.await(() -> mIssue.getFullState() == BookIssueData.FULL_READY);
        assertTrue(ImportUtilities.checkExist("701/full", "issue.config"));
        // After unpacking, only the extracted files remain; the downloaded archive itself is gone
        // from the folder.
        assertFalse(ImportUtilities.checkExist("701/full", "701_full.zip"));
        // The purchase request is a URL-encoded form, decoded here so the item, portal key,
        // version and hashed device id can be matched as plain text.
        String form = URLDecoder.decode(mServer.last("/portalmanager/inapppurchase/purchase/").body, "UTF-8");
        assertTrue(form, form.contains("item_id=701") && form.contains("portal_key=magazine-portal")
                && form.contains("version=1") && form.contains("device_id=" + ContentStore.getMD5DeviceID()));

        // Deleting takes the state back to FULL_UNAVAILABLE and removes the whole full folder, not
        // just its files.
        mIssue.deleteIssue(false);
        assertEquals(BookIssueData.FULL_UNAVAILABLE, mIssue.getFullState());
        assertFalse(IssueFixture.folder("701/full").exists());
    }

    @Test
    public void refusedGrantEndsTheDownloadWithAMessage() {
        // A 200 reply with status "fail" is a refused grant; the HTTP code alone does not count as
        // success.
        mServer.reply("/portalmanager/inapppurchase/purchase/", 200, "{\"status\":\"fail\"}");
        mIssue.downloadDefaultFullVersion();
        // The test waits for any state other than FULL_DOWNLOADING rather than a particular one,
        // so it ends as soon as the download settles.
        LocalServer.await(() -> mIssue.getFullState() != BookIssueData.FULL_DOWNLOADING);
        assertEquals(BookIssueData.FULL_UNAVAILABLE, mIssue.getFullState());
        assertEquals("error", mIssue.mDownloadMessageJSONObject.optString("type"));
        assertEquals(BookIssueData.DIALOG_MESG_NO_DOWNLOAD_INFO, mIssue.mDownloadMessageJSONObject.optString("message"));
    }

    @Test
    public void grantWithoutALinkEndsTheDownloadWithAMessage() {
        // Status ok with a download_url that is not a link leads to the same message as a refused
        // grant.
        mServer.reply("/portalmanager/inapppurchase/purchase/", 200, "{\"status\":\"ok\",\"download_url\":\"Service busy\"}");
        mIssue.downloadDefaultFullVersion();
        LocalServer.await(() -> mIssue.getFullState() != BookIssueData.FULL_DOWNLOADING);
        assertEquals(BookIssueData.DIALOG_MESG_NO_DOWNLOAD_INFO, mIssue.mDownloadMessageJSONObject.optString("message"));
    }

    @Test
    public void previewIsDownloadedFromItsOwnLink() throws Exception {
        // No purchase reply is registered: the preview is fetched straight from the issue's
        // preview_url.
        mServer.reply("/files/701_preview.zip", 200, IssueFixture.asciiZip("issue.config", "{\"pages\":[]}"));
        mIssue.downloadPreviewVersion(true, true);
        LocalServer.await(() -> mIssue.getPreviewState() == BookIssueData.PREVIEW_READY);
        assertTrue(ImportUtilities.checkExist("701/preview", "issue.config"));
        // After the preview is ready, the issue's book folder is the preview folder.
        assertEquals("701/preview", mIssue.getBookFolder());
    }

    @Test
    public void missingCoversDoNotHoldUpTheNextDownload() throws Exception {
        // two covers the portal no longer has
        assertTrue(new BookIssueData(IssueFixture.issueJson("702")).prepareThumbNail());
        assertTrue(new BookIssueData(IssueFixture.issueJson("703")).prepareThumbNail());
        mServer.reply("/portalmanager/inapppurchase/purchase/", 200,
                "{\"status\":\"ok\",\"download_url\":\"" + ContentStore.SERVER_URL + "/files/701_full.zip\"}");
        mServer.reply("/files/701_full.zip", 200, IssueFixture.asciiZip("issue.config", "{\"pages\":[]}"));
        // No cover files are served, so both cover fetches fail; the full download must still
        // reach FULL_READY afterwards.
        mIssue.downloadDefaultFullVersion();
        LocalServer.await(() -> mIssue.getFullState() == BookIssueData.FULL_READY);
    }
}
