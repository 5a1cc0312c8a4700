/*
 * Robolectric tests of PubReader on a three-page issue, 501, that setUp builds through
 * IssueFixture. It writes page JSON with hotspot areas, a side tab, a booth map and category tags,
 * adds advertiser, exhibitor and virtual-zone lists, and writes the image and video files on disk.
 * It then makes the issue current in ContentStore. Each test opens the reader through
 * launchPubReader from a plain caller activity, so the real launch intent is used. openWithTools
 * also waits until the page tools have listeners. Tests then click controls and check the intents
 * started, the bookmarks stored or the requests the server got. tearDown closes the reader so its
 * timers stop.
 */
package com.lanritro.activity.pubreader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.activity.Enquire;
import com.lanritro.activity.ExhibitorList;
import com.lanritro.activity.InAppBrowser;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.IssueFixture;
import com.lanritro.content.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The magazine reader on a downloaded issue: pages, page tools, hotspots and the fair screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class PubReaderTest {

    private BookIssueData mIssue;
    private LocalServer mServer;
    /**
     * Kept so that tearDown can close the reader. A test that destroys the reader itself sets this
     * to null.
     */
    private org.robolectric.android.controller.ActivityController<PubReader> mReader;

    @Before
    public void setUp() throws Exception {
        IssueFixture.resetStorage();
        ContentStore.initStore(org.robolectric.RuntimeEnvironment.getApplication()); // as the app's start does
        mServer = LocalServer.start();
        JSONObject first = IssueFixture.page(1);
        // The same enquire object goes into both side_tabs and areas.
        JSONObject enquire = IssueFixture.area("enquire", new JSONObject()).put("option", new JSONObject().put("is_sidetab", true));
        first.put("side_tabs", new JSONArray().put(enquire));
        // page hotspots, then the side tabs the package appends to them
        first.put("areas", new JSONArray()
                .put(IssueFixture.area("navigation", IssueFixture.urlSource(ContentStore.SERVER_URL + "/acme/home.html")))
                .put(IssueFixture.area("enquire", new JSONObject()))
                .put(enquire));
        // The booth map for company C100, the crm_id shared by the advertiser and exhibitor
        // entries below, with two booths and two exhibitor numbers.
        first.put("map", new JSONArray().put(new JSONObject().put("crmid", "C100")
                .put("booth", new JSONArray().put("1A-01").put("1B-02")).put("exhibitor", new JSONArray().put("E9").put("E10"))));
        // Page 3 is the only page tagged toys, so the toys tab narrows the issue to this single
        // page.
        JSONObject third = IssueFixture.page(3).put("tags", new JSONArray().put("toys"));
        third.put("areas", new JSONArray()
                .put(IssueFixture.area("product", fileSource("robot.png")).put("product_id", "P77").put("product_title", "Robot"))
                .put(IssueFixture.area("clickplay_video", fileSource("clip.mp4")))
                .put(IssueFixture.area("navigation", IssueFixture.urlSource("show://501#id1"))));
        // Page 2, at index 1, has a browser area; the web button on that page opens the device's
        // browser.
        JSONObject second = IssueFixture.page(2).put("areas", new JSONArray()
                .put(IssueFixture.area("browser", IssueFixture.urlSource(ContentStore.SERVER_URL + "/brochure.html")))
                .put(IssueFixture.area("enquire", new JSONObject())));
        JSONArray pages = new JSONArray().put(first).put(second).put(third);
        // Both list entries carry crm_id C100. The fair code hkgiftfair that the floor plan
        // receives is in the exhibitor entry.
        JSONObject lists = new JSONObject()
                .put("dorbefen_advertiser_list", new JSONArray().put(new JSONObject().put("companyname", "Acme Toys").put("crm_id", "C100")))
                .put("dorbefen_exhibitor_list", new JSONArray().put(new JSONObject().put("fascianame", "Acme Toys")
                        .put("crm_id", "C100").put("faircode", "hkgiftfair").put("fiscalyear", "18-19")))
                .put("dorbefen_virtual_zone_product_list", new JSONArray().put(new JSONObject().put("title", "Toy Zone")
                        .put("productthumbnail", "vz1.png").put("url", ContentStore.SERVER_URL + "/zone/toys")));
        mIssue = IssueFixture.fullIssue("501", pages, lists);
        // The product area and the video area name these files in the issue's source folder.
        // clip.mp4 holds only 64 zero bytes.
        IssueFixture.png(new java.io.File(IssueFixture.folder("501/full"), "source/robot.png"), 0xff00ff00);
        IssueFixture.write(new java.io.File(IssueFixture.folder("501/full"), "source/clip.mp4"), new byte[64]);
        // Set before any test opens the reader. Tests that need another issue replace it before
        // calling open.
        ContentStore.mCurrentBookIssueData = mIssue;
    }

    /** The reader is closed as the user leaves it: its timers stop and the next reader may open. */
    @org.junit.After
    public void tearDown() {
        // Null when the test has already destroyed the reader, so it is never destroyed twice.
        if (mReader != null) mReader.pause().stop().destroy();
    }

    /**
     * A file source names a file that is resolved in the issue's source folder, where setUp writes
     * robot.png and clip.mp4.
     */
    private static JSONObject fileSource(String name) throws Exception {
        return new JSONObject().put("source_type", "file").put("value", new JSONObject().put("filename", name));
    }

    /**
     * imageId is the page index to open. Tests pass -1 when the reader should choose the page
     * itself, such as the last page read.
     */
    private PubReader open(int imageId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PubReader.launchPubReader(caller, imageId, 7);
        // The reader is built from the intent that launchPubReader started, not from a hand-made
        // one.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        mReader = Robolectric.buildActivity(PubReader.class, intent).setup();
        final PubReader reader = mReader.get();
        // The gallery is set after setup() returns, so callers wait for it before they touch
        // pages.
        LocalServer.await(() -> reader.mGallery != null);
        return reader;
    }

    /** The page tools answer once the timer saw the pages downloaded. */
    private PubReader openWithTools(int imageId) {
        PubReader reader = open(imageId);
        // A bookmark button with a listener is taken as the sign that the tools are ready.
        // missingPagesAreFetchedWhileReadingThenToolsWork shows it has none while a page file is
        // missing.
        LocalServer.await(() -> reader.findViewById(R.id.right_bookmark).hasOnClickListeners());
        return reader;
    }

    @Test
    public void opensDownloadedIssueAtLastReadPage() {
        // Index 2 is saved as the last page read; opening with -1 must then land on page 2 of 0 to
        // 2.
        mIssue.saveLastReadPageIdx(2);
        PubReader reader = open(-1);
        assertEquals("Gifts 501", ((TextView) reader.findViewById(R.id.reader_header_name)).getText().toString());
        assertEquals(3, ContentStore.mCurrentBookIssueConfig.getTotalImage());
        assertEquals(2, reader.getCurrentPage());
    }

    @Test
    public void issueWithAPageWithoutTagsOpens() throws Exception {
        JSONObject page = IssueFixture.page(1);
        // The page has no tags key at all. It must still open and count as one page.
        page.remove("tags");
        ContentStore.mCurrentBookIssueData = IssueFixture.fullIssue("502", new JSONArray().put(page));
        open(-1);
        assertEquals(1, ContentStore.mCurrentBookIssueConfig.getTotalImage());
    }

    @Test
    public void previewIssueDownloadButtonReturnsDownloadResult() {
        // Swapping the FULL_DONE flag for PREVIEW_DONE, together with the folder move below, makes
        // the reader open in preview mode.
        ContentStore.removeSessionInfoString(mIssue.SESSIONKEY, BookIssueData.FULL_DONE);
        ContentStore.saveSessionInfo(mIssue.SESSIONKEY, BookIssueData.PREVIEW_DONE, "DOWNLOADED");
        // the preview package unpacks into <item>/preview
        IssueFixture.folder("501/full").renameTo(IssueFixture.folder("501/preview"));
        PubReader reader = open(-1);
        TextView title = (TextView) reader.findViewById(R.id.reader_preview_header_name);
        assertTrue(title.getText().toString().endsWith(": Gifts 501"));
        reader.findViewById(R.id.reader_preview_right_download_or_purchase).performClick();
        // The preview's download button returns ACTIVITY_RESULT_DOWNLOAD to the caller and
        // finishes the reader.
        assertEquals(PubReader.ACTIVITY_RESULT_DOWNLOAD, shadowOf(reader).getResultCode());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void bookmarkButtonTogglesThePageBookmark() {
        PubReader reader = openWithTools(1);
        // The first click adds a bookmark for page 1 and the second click removes it.
        reader.findViewById(R.id.right_bookmark).performClick();
        assertTrue(ContentStore.mCurrentBookIssueConfig.checkBookmarkExist(1));
        reader.findViewById(R.id.right_bookmark).performClick();
        assertFalse(ContentStore.mCurrentBookIssueConfig.checkBookmarkExist(1));
    }

    @Test
    public void enquireOpensFairEnquiryFormWithThePage() throws Exception {
        // Page 0 carries the enquire side tab. The form is a fair activity named by class, and its
        // extra is a JSON array of page entries.
        PubReader reader = openWithTools(0);
        reader.findViewById(R.id.reader_enquire).performClick();
        Intent form = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.dorbefen.hktdcfair.feature.shared.DORBEFENFairProductMagazineLibCalleeActivity", form.getComponent().getClassName());
        JSONArray pages = new JSONArray(form.getStringExtra("com.lanritro.activity.Enquire.ENQUIRE"));
        assertEquals("p1.png", pages.getJSONObject(0).getString("filename"));
        // the form says the enquiry went out: the page is bookmarked and marked enquired
        shadowOf(reader).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("did_sent_enquiry", true));
        // The RESULT_OK with did_sent_enquiry set bookmarks page 0 and adds enquired_date to that
        // bookmark.
        assertTrue(ContentStore.mCurrentBookIssueConfig.checkBookmarkExist(0));
        assertTrue(com.lanritro.content.bookmark.BookmarkHelper.extractBookmarks().get(0).has("enquired_date"));
    }

    @Test
    public void boothOpensFairFloorPlanWithEncodedBooths() {
        PubReader reader = openWithTools(0);
        reader.findViewById(R.id.booth).performClick();
        Intent plan = shadowOf(reader).getNextStartedActivity();
        // Each booth is Base64-encoded on its own and then joined with ';', while the exhibitor
        // numbers are joined as they are.
        assertEquals(Utils.base64Encode("1A-01") + ";" + Utils.base64Encode("1B-02"), plan.getStringExtra("mFpFavExBthNo"));
        assertEquals("E9;E10", plan.getStringExtra("mFpFavExEmsOrderNo"));
        assertEquals("hkgiftfair", plan.getStringExtra("mFpFairCode"));
    }

    @Test
    public void webButtonOpensPageLinkInFairBrowser() {
        PubReader reader = openWithTools(0);
        reader.findViewById(R.id.web).performClick();
        Intent browser = shadowOf(reader).getNextStartedActivity();
        // Page 0's navigation URL goes to the fair browser with the company name as title, as
        // opposed to page 2's browser area.
        assertEquals(ContentStore.SERVER_URL + "/acme/home.html", browser.getStringExtra("KEY_URL"));
        assertEquals("Acme Toys", browser.getStringExtra("KEY_TITLE"));
    }

    @Test
    public void emailSendsThePageImage() {
        PubReader reader = openWithTools(1);
        reader.findViewById(R.id.reader_email).performClick();
        // The email intent is started later than the click, so the test waits for it.
        LocalServer.await(() -> shadowOf(reader).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        // If the reader started a chooser, the send intent is its EXTRA_INTENT; otherwise the
        // started intent is the send itself.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT) != null ? (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT) : chooser;
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("Gifts 501 - Spring", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // One stream for page index 1, the single page being shared.
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void searchOpensExhibitorListWithTheKey() {
        PubReader reader = openWithTools(0);
        reader.findViewById(R.id.reader_right_search).performClick();
        EditText field = (EditText) reader.findViewById(R.id.search02);
        field.setText("toys");
        // The search runs from the keyboard's search action, not from a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(reader).getNextStartedActivity();
        assertEquals(ExhibitorList.class.getName(), search.getComponent().getClassName());
        assertEquals("toys", search.getStringExtra(PubReader.SEARCH_KEY));
    }

    @Test
    public void scanButtonOpensFairScanner() {
        // Uses open alone, so the scan button works before the page tools are ready.
        PubReader reader = open(0);
        reader.findViewById(R.id.reader_left_scan_code).performClick();
        Intent scan = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.dorbefen.hktdcfair.feature.scanhistory.DORBEFENFairScanHistoryActivity", scan.getComponent().getClassName());
    }

    @Test
    public void productBuyNowOpensShopPageInFairBrowser() {
        LocalServer server = mServer;
        // The shop reply marks P77 buynow Y and gives its shop URL; the request body must name P77
        // in a productid element.
        server.reply("/emp/retrieve_multiple_products", 200, "<response responsecode=\"0\"><product id=\"P77\">"
                + "<buynow>Y</buynow><productsozurl>" + ContentStore.SERVER_URL + "/soz/P77</productsozurl></product></response>");
        PubReader reader = openWithTools(2);
        reader.findViewById(R.id.products).performClick();
        // The request and the popup row both appear later than the click, so the test waits for
        // both.
        LocalServer.await(() -> server.last("/emp/retrieve_multiple_products") != null
                && IssueFixture.first(latestPopup(), ProductPopupItemSmall.class) != null);
        assertTrue(server.last("/emp/retrieve_multiple_products").body.contains("<p:productid>P77</p:productid>"));
        View item = IssueFixture.first(latestPopup(), ProductPopupItemSmall.class).findViewById(R.id.productThumbnail);
        // the item answers once the shop's reply is read
        LocalServer.await(() -> {
            // Clicking again until the buy button appears, since early clicks come before the
            // reply is read.
            item.performClick();
            return latestPopup().findViewById(R.id.buy_button) != null;
        });
        View buy = latestPopup().findViewById(R.id.buy_button);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        Intent browser = shadowOf(reader).getNextStartedActivity();
        assertTrue(browser.getStringExtra("KEY_URL").startsWith(ContentStore.SERVER_URL + "/soz/P77"));
        // The shop URL is opened with a pub=GP parameter added.
        assertTrue(browser.getStringExtra("KEY_URL").contains("pub=GP"));
        latestPopup().findViewById(R.id.enquire_button).performClick(); // enquire about this product
        Intent form = shadowOf(reader).getNextStartedActivity();
        assertEquals(java.util.Arrays.asList("P77"), form.getStringArrayListExtra("productIds"));
        // A product enquiry carries the product ids and enquire_type 2.
        assertEquals(2, form.getIntExtra("enquire_type", -1));
    }

    @Test
    public void pageVideoPlaysInVideoPopup() {
        // Index 2 is page 3, which has the clip video area.
        PubReader reader = openWithTools(2);
        reader.findViewById(R.id.video).performClick();
        Intent video = shadowOf(reader).getNextStartedActivity();
        assertEquals(PopupVideoActivity.class.getName(), video.getComponent().getClassName());
        PopupVideoActivity popup = Robolectric.buildActivity(PopupVideoActivity.class, video).setup().get();
        // The VideoView lies inside the player view and is found by type.
        android.widget.VideoView player = IssueFixture.first(popup.findViewById(R.id.videoView2), android.widget.VideoView.class);
        assertTrue(shadowOf(player).getVideoURIString().endsWith("/501/full/source/clip.mp4"));
        // full screen and back
        ((com.example.videoviewtesting.VideoPlayer) popup.findViewById(R.id.videoView2)).toggleFullScreen();
        Intent full = shadowOf(popup).getNextStartedActivity();
        PopupVideoFullScreenActivity fullScreen = Robolectric.buildActivity(PopupVideoFullScreenActivity.class, full).setup().get();
        android.widget.VideoView big = IssueFixture.first(fullScreen.findViewById(R.id.videoZoomView_videoView), android.widget.VideoView.class);
        assertTrue(shadowOf(big).getVideoURIString().endsWith("/501/full/source/clip.mp4"));
        fullScreen.onBackPressed();
        // Back from full screen returns RESULT_OK together with the index of the video, 0 here.
        assertEquals(Activity.RESULT_OK, shadowOf(fullScreen).getResultCode());
        assertEquals(0, shadowOf(fullScreen).getResultIntent().getIntExtra(PopupVideoActivity.INDEX_OF_VIDEO_KEY, -1));
    }

    @Test
    public void fullScreenVideoWhoseFileIsGoneClosesOnBack() {
        openWithTools(2).findViewById(R.id.video).performClick();
        // The clip is deleted and the full-screen activity gets no extras, yet back must still
        // return RESULT_OK.
        new java.io.File(IssueFixture.folder("501/full"), "source/clip.mp4").delete();
        Intent full = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PopupVideoFullScreenActivity.class);
        PopupVideoFullScreenActivity fullScreen = Robolectric.buildActivity(PopupVideoFullScreenActivity.class, full).setup().get();
        fullScreen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(fullScreen).getResultCode());
    }

    @Test
    public void readerClosedWhileAPageDownloadsStaysClosed() throws Exception {
        new java.io.File(IssueFixture.folder("501/full"), "source/p2.png").delete(); // the server has no copy
        open(0);
        mReader.pause().stop();
        Thread.sleep(2500); // the progress timer ticks meanwhile
        // Destroyed here after the timer has ticked, and set to null so tearDown does not close
        // the reader again.
        mReader.destroy();
        mReader = null;
        shadowOf(android.os.Looper.getMainLooper()).idle(); // a tick handled after destroy threw here
    }

    private static View latestPopup() {
        // The content of the last popup window the application showed.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void missingPagesAreFetchedWhileReadingThenToolsWork() {
        LocalServer server = mServer;
        // The server has a copy of p2.png under the issue's publish path, but the local copy is
        // deleted.
        server.reply("/site_media/publish_folder/501/source/p2.png", 200, "page two");
        new java.io.File(IssueFixture.folder("501/full"), "source/p2.png").delete();
        PubReader reader = open(0);
        // Two of the three pages are on disk; two thirds is 66.7, which is shown as 66.
        assertNotNull(IssueFixture.withText(reader.findViewById(R.id.reader_main_view), "66 %")); // the pie chart
        // No listener yet: the tools stay inactive while a page is still missing.
        assertFalse(reader.findViewById(R.id.right_bookmark).hasOnClickListeners());
        LocalServer.await(() -> reader.findViewById(R.id.right_bookmark).hasOnClickListeners());
        assertTrue(new java.io.File(IssueFixture.folder("501/full"), "source/p2.png").exists());
        assertEquals("GET", server.last("/site_media/publish_folder/501/source/p2.png").method);
    }

    @Test
    public void partlyFetchedPageIsReplacedByTheWholePage() throws Exception {
        mServer.reply("/site_media/publish_folder/501/source/p2.png", 200, "page two");
        java.io.File page = new java.io.File(IssueFixture.folder("501/full"), "source/p2.png");
        page.delete();
        // an earlier fetch broke off after its first bytes; the server answers 200 with the whole page
        IssueFixture.write(new java.io.File(page.getPath() + ".tmp"), "page".getBytes("UTF-8"));
        open(0);
        LocalServer.await(page::exists);
        // The file must equal the server's whole reply, not the old bytes with the reply joined
        // on.
        assertEquals("page two", new String(java.nio.file.Files.readAllBytes(page.toPath()), "UTF-8"));
    }

    @Test
    public void pageHotspotsOpenTheLinkAndTheEnquiryForm() throws Exception {
        PubReader reader = openWithTools(0);
        View page = reader.findViewById(R.id.reader_zoomview);
        page.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888))); // the page is shown
        // The hotspots are the parent of the first ActionView. Page 0 has three area entries, but
        // only two hotspot views are made.
        ViewGroup spots = (ViewGroup) IssueFixture.first(reader.findViewById(R.id.reader_main_view), com.lanritro.zoom.ActionView.class).getParent();
        assertEquals(2, spots.getChildCount());
        spots.getChildAt(0).performClick();
        Intent link = shadowOf(reader).getNextStartedActivity();
        assertEquals(InAppBrowser.class.getName(), link.getComponent().getClassName());
        assertEquals(ContentStore.SERVER_URL + "/acme/home.html", link.getStringExtra(InAppBrowser.URL));
        spots.getChildAt(1).performClick();
        Intent form = shadowOf(reader).getNextStartedActivity();
        assertEquals(Enquire.class.getName(), form.getComponent().getClassName());
        assertEquals("p1.png", new JSONArray(form.getStringExtra(Enquire.ENQUIRE)).getJSONObject(0).getString("filename"));
    }

    @Test
    public void hotspotsWithoutAUrlPageOrPlayableSoundLeaveTheReaderOpen() throws Exception {
        PubReader reader = openWithTools(0);
        JSONObject page = ContentStore.mCurrentBookIssueConfig.getPageInfo(0);
        // A navigation link to the issue without an anchor, a browser area with a file source, and
        // an audio file that was never written: none of them may start an activity.
        new com.lanritro.zoom.ActionView(reader, page, IssueFixture.area("navigation", IssueFixture.urlSource("show://501")), 600, 800, 0).performClick();
        new com.lanritro.zoom.ActionView(reader, page, IssueFixture.area("browser", fileSource("robot.png")), 600, 800, 0).performClick();
        new com.lanritro.zoom.ActionView(reader, page, IssueFixture.area("audio", fileSource("jingle.mp3"))
                .put("option", new JSONObject().put("auto_start", true)), 600, 800, 0);
        assertEquals(null, shadowOf(reader).getNextStartedActivity());
    }

    @Test
    public void categoryTabFiltersPagesAndGuideGoesBackToTheStart() {
        PubReader reader = openWithTools(0);
        ViewGroup tabs = (ViewGroup) reader.findViewById(R.id.catogory_tab_layout);
        // Only page 3 is tagged toys, so after the tab the issue counts one page, p3.png.
        IssueFixture.withText(tabs, "toys").performClick();
        assertEquals(1, ContentStore.mCurrentBookIssueConfig.getTotalImage());
        assertEquals(1, reader.mGallery.getCount());
        assertEquals("p3.png", ContentStore.mCurrentBookIssueConfig.getPageInfo(0).optString("filename"));
        // The guide brings back all three pages and turns to index 1.
        reader.findViewById(R.id.reader_left_doc).performClick(); // the guide: all pages, page 2
        assertEquals(3, ContentStore.mCurrentBookIssueConfig.getTotalImage());
        assertEquals(1, reader.getCurrentPage());
    }

    @Test
    public void secondCategoryTabOfARightToLeftBookShowsItsOwnPages() throws Exception {
        JSONArray pages = new JSONArray().put(IssueFixture.page(1).put("tags", new JSONArray().put("toys")))
                .put(IssueFixture.page(2).put("tags", new JSONArray().put("gifts"))).put(IssueFixture.page(3).put("tags", new JSONArray().put("gifts")));
        // A right-to-left book whose tabs list toys and gifts. Pages 2 and 3 are gifts, and the
        // test expects p3.png at index 0.
        ContentStore.mCurrentBookIssueData = IssueFixture.fullIssue("502", pages, new JSONObject().put("flip_from_right", true)
                .put("directory_tags", new JSONArray().put("toys").put("gifts")));
        PubReader reader = openWithTools(-1);
        ViewGroup tabs = (ViewGroup) reader.findViewById(R.id.catogory_tab_layout);
        IssueFixture.withText(tabs, "toys").performClick();
        IssueFixture.withText(tabs, "gifts").performClick();
        assertEquals(2, ContentStore.mCurrentBookIssueConfig.getTotalImage());
        assertEquals("p3.png", ContentStore.mCurrentBookIssueConfig.getPageInfo(0).optString("filename"));
    }

    @Test
    public void virtualZoneItemOpensItsPage() {
        PubReader reader = openWithTools(0);
        reader.findViewById(R.id.reader_virtualzone_button).performClick();
        assertEquals(MAGallery.MAGalleryType.VIRTUALZONE, reader.mGallery.getGalleryType());
        long now = android.os.SystemClock.uptimeMillis();
        // A tap made of a down and an up at the same point, 50 ms apart.
        reader.mGallery.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        reader.mGallery.onTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        // Running the looper for 600 ms lets the delayed tap handling start the zone page.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent zone = shadowOf(reader).getNextStartedActivity();
        assertEquals(ContentStore.SERVER_URL + "/zone/toys", zone.getStringExtra(InAppBrowser.URL));
    }

    @Test
    public void voiceMemoAsksForTheMicrophoneThenRecordsAndBookmarks() {
        PubReader reader = openWithTools(1);
        // the device: storage mounted, and a player that knows the recorded memo
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                ContentStore.mCurrentBookIssueConfig.getRecorderPath(1)), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        reader.findViewById(R.id.reader_recorder).performClick();
        assertEquals(android.Manifest.permission.RECORD_AUDIO, shadowOf(reader).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow, then the result callback is called by hand, as
        // the system would call it.
        shadowOf(reader).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        reader.onRequestPermissionsResult(shadowOf(reader).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.RECORD_AUDIO}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, reader.findViewById(R.id.recorder_panel_record).getVisibility());
        reader.findViewById(R.id.recorder_panel_record).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.recorder_panel_stop).getVisibility());
        reader.findViewById(R.id.recorder_panel_stop).performClick();
        // Stopping the recording bookmarks page 1.
        assertTrue(ContentStore.mCurrentBookIssueConfig.checkBookmarkExist(1));
        assertEquals("00:06 ", ((TextView) reader.findViewById(R.id.recorder_panel_timer)).getText().toString());
    }

    @Test
    public void webButtonOpensABrowserAreaInTheDevicesBrowser() {
        PubReader reader = openWithTools(1);
        View page = reader.findViewById(R.id.reader_zoomview);
        page.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888))); // the page and its hotspots are shown
        reader.findViewById(R.id.web).performClick();
        Intent browser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ContentStore.SERVER_URL + "/brochure.html", browser.getDataString());
    }

    @Test
    public void pageLinkToAnotherPageOfTheIssueTurnsThere() {
        PubReader reader = openWithTools(2);
        reader.findViewById(R.id.web).performClick();
        assertEquals(0, reader.getCurrentPage());
    }
}
