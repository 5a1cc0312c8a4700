/*
 * Drives BookProgressiveDownloader through page turns, stops and overlapping issues, and checks
 * which issues its listeners hear finish. Each test builds issues on disk with IssueFixture,
 * deletes the page images it wants fetched, calls initRawImageState, and registers a recorder
 * through finishedIssues. The tests treat downloads as tasks on AsyncTask.SERIAL_EXECUTOR whose
 * ends are posted to the main looper. So they pair awaitTasks, which waits for that executor, with
 * looper calls that run the posted ends. LocalServer answers page requests, or gives 404 where no
 * reply prefix matches.
 */
package com.lanritro.activity;

import android.os.AsyncTask;
import android.os.Looper;

import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.IssueFixture;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The reader's page downloads, reordered as the user turns the pages. */
@RunWith(RobolectricTestRunner.class)
public class BookProgressiveDownloaderTest {

    @Before
    public void resetStore() {
        IssueFixture.resetStorage();
        // Each test starts from empty storage and a freshly initialised ContentStore.
        ContentStore.initStore(RuntimeEnvironment.getApplication());
    }

    @Test
    public void turningPagesAgainAfterACancelledTaskEndedKeepsOneDownloadChain() throws Exception {
        // The prefix covers every page of issue 601, so each page request gets a 200 with the body
        // page.
        LocalServer.start().reply("/site_media/publish_folder/601/source/", 200, "page");
        BookIssueData issue = IssueFixture.fullIssue("601", new JSONArray()
                .put(IssueFixture.page(1)).put(IssueFixture.page(2)).put(IssueFixture.page(3)));
        // Deleting all three page images leaves three pages to download.
        for (int i = 1; i <= 3; i++) new File(IssueFixture.folder("601/full"), "source/p" + i + ".png").delete();
        issue.initRawImageState();
        List<BookIssueData> finished = finishedIssues();
        // Runs work already posted to the main looper, so only the steps below feed the finish
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        BookProgressiveDownloader.downloadCurrentBookRawImage(0, issue);
        BookProgressiveDownloader.downloadCurrentBookRawImage(1, issue); // page 1's task is cancelled
        awaitTasks();
        // runOneTask, unlike idle, runs only the cancelled task's posted end. The next page turn
        // therefore comes after that end but before any other posted work, which is the order
        // under test.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the cancelled task ends
        BookProgressiveDownloader.downloadCurrentBookRawImage(2, issue);
        LocalServer.await(() -> !finished.isEmpty());
        awaitTasks();
        shadowOf(Looper.getMainLooper()).idle();
        // One finish report means the later page turn did not start a second chain that reports
        // the issue again.
        assertEquals(1, finished.size());
    }

    @Test
    public void turningThePageJustAfterTheLastPageDownloadedFinishesTheIssue() throws Exception {
        LocalServer.start().reply("/site_media/publish_folder/602/source/", 200, "page");
        BookIssueData issue = IssueFixture.fullIssue("602", new JSONArray().put(IssueFixture.page(1)));
        new File(IssueFixture.folder("602/full"), "source/p1.png").delete();
        issue.initRawImageState();
        List<BookIssueData> finished = finishedIssues();
        shadowOf(Looper.getMainLooper()).idle();
        BookProgressiveDownloader.downloadCurrentBookRawImage(0, issue);
        awaitTasks(); // the last page is saved, its end not yet run
        // The page is turned again while the last page's end is still waiting on the looper. The
        // idle below then runs both, and the issue must be reported finished exactly once.
        BookProgressiveDownloader.downloadCurrentBookRawImage(0, issue);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, finished.size());
    }

    @Test
    public void stoppingTheOnlyIssueBeingDownloadedTakesItOutOfTheQueue() throws Exception {
        LocalServer.start().reply("/site_media/publish_folder/603/source/", 200, "page");
        BookIssueData issue = IssueFixture.fullIssue("603", new JSONArray().put(IssueFixture.page(1)).put(IssueFixture.page(2)));
        for (int i = 1; i <= 2; i++) new File(IssueFixture.folder("603/full"), "source/p" + i + ".png").delete();
        issue.initRawImageState();
        shadowOf(Looper.getMainLooper()).idle();
        BookProgressiveDownloader.downloadCurrentBookRawImage(0, issue);
        // Stopped straight after starting, before any task has run.
        BookProgressiveDownloader.stopDownloading(issue);
        awaitTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BookProgressiveDownloader.IsBookInDownloadQueue(issue));
    }

    @Test
    public void anIssueThatEndsWhileAnotherWaitsIsReportedFinished() throws Exception {
        // One prefix answers the pages of both 604 and 605.
        LocalServer.start().reply("/site_media/publish_folder/", 200, "page");
        BookIssueData waiting = IssueFixture.fullIssue("604", new JSONArray().put(IssueFixture.page(1)));
        BookIssueData wanted = IssueFixture.fullIssue("605", new JSONArray().put(IssueFixture.page(1)));
        new File(IssueFixture.folder("604/full"), "source/p1.png").delete();
        new File(IssueFixture.folder("605/full"), "source/p1.png").delete();
        waiting.initRawImageState();
        wanted.initRawImageState();
        List<BookIssueData> finished = finishedIssues();
        shadowOf(Looper.getMainLooper()).idle();
        BookProgressiveDownloader.downloadCurrentBookRawImage(0, waiting);
        BookProgressiveDownloader.downloadCurrentBookRawImage(0, wanted); // 604 waits behind 605
        LocalServer.await(() -> finished.contains(waiting));
        // Finish order: 605, requested last, comes first, then 604, which was waiting behind it.
        assertEquals(Arrays.asList(wanted, waiting), finished);
    }

    @Test
    public void queueingAnIssueWithNoPagesLeftKeepsTheOtherIssueDownloading() throws Exception {
        LocalServer.start().reply("/site_media/publish_folder/606/source/", 200, "page");
        BookIssueData partial = IssueFixture.fullIssue("606", new JSONArray().put(IssueFixture.page(1)));
        BookIssueData complete = IssueFixture.fullIssue("607", new JSONArray().put(IssueFixture.page(1)));
        new File(IssueFixture.folder("606/full"), "source/p1.png").delete();
        partial.initRawImageState();
        complete.initRawImageState();
        List<BookIssueData> finished = finishedIssues();
        shadowOf(Looper.getMainLooper()).idle();
        BookProgressiveDownloader.downloadCurrentBookRawImage(0, partial);
        BookProgressiveDownloader.downloadCurrentBookRawImage(0, complete); // 606 waits behind 607
        LocalServer.await(() -> finished.contains(partial));
        // 100 shows that 606 fetched its page even though 607, queued ahead of it, had no page
        // left to fetch.
        assertEquals(100, partial.getImageDownloadedPrecent());
    }

    @Test
    public void aPageMissingOnTheServerStillLetsTheIssueFinish() throws Exception {
        LocalServer.start(); // p1.png is not on the server: 404
        BookIssueData issue = IssueFixture.fullIssue("608", new JSONArray().put(IssueFixture.page(1)));
        new File(IssueFixture.folder("608/full"), "source/p1.png").delete();
        issue.initRawImageState();
        List<BookIssueData> finished = finishedIssues();
        shadowOf(Looper.getMainLooper()).idle();
        BookProgressiveDownloader.downloadCurrentBookRawImage(0, issue);
        LocalServer.await(() -> finished.contains(issue));
        // The missing page does not count as downloaded, so the percentage stays 0 while the issue
        // is still reported finished.
        assertEquals(0, issue.getImageDownloadedPrecent());
    }

    @Test
    public void aStoppedZipDownloadIsNotQueuedAgainUnderTheNextIssue() throws Exception {
        LocalServer server = LocalServer.start().reply("/site_media/publish_folder/610/source/", 200, "page");
        IssueFixture.fullIssue("609", new JSONArray().put(IssueFixture.page(1))); // its zip is not on the server: 404
        // No reply is registered under 609's folder, so every request there gets a 404.
        IssueFixture.write(new File(IssueFixture.folder("609/full"), "exhibitors.json"), "[]".getBytes("UTF-8"));
        // 609 is rebuilt from its JSON with progressive download switched on; the test's comments
        // treat its download as a zip download.
        BookIssueData zipped = new BookIssueData(IssueFixture.issueJson("609").put(BookIssueData.JSON_TAG_SUPPORT_PROGRESSIVE_DOWNLOAD, true));
        BookIssueData waiting = IssueFixture.fullIssue("610", new JSONArray().put(IssueFixture.page(1)));
        new File(IssueFixture.folder("610/full"), "source/p1.png").delete();
        zipped.initRawImageState();
        waiting.initRawImageState();
        List<BookIssueData> finished = finishedIssues();
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch gate = new CountDownLatch(1);
        // A task blocked on gate holds up SERIAL_EXECUTOR, so every task queued after it waits.
        // This lets stopDownloading reach 609 before its zip task can run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { gate.await(); } catch (InterruptedException e) { } });
        BookProgressiveDownloader.downloadCurrentBookRawImage(0, waiting);
        BookProgressiveDownloader.downloadCurrentBookRawImage(0, zipped); // 610 waits behind 609
        BookProgressiveDownloader.stopDownloading(zipped); // before its zip task has run
        gate.countDown();
        LocalServer.await(() -> finished.contains(waiting));
        // Exactly one request reached 609's folder. A second one would mean the stopped download
        // was queued again behind 610.
        assertEquals(1, server.requests().stream().filter(r -> r.path.startsWith("/site_media/publish_folder/609/")).count());
    }

    /** The issues reported finished, in order. */
    private static List<BookIssueData> finishedIssues() {
        List<BookIssueData> finished = new ArrayList<>();
        // The recorder is added and never removed; onFinish appends issues in the order they are
        // reported.
        BookProgressiveDownloader.addBookDownloadStateListener(new BookProgressiveDownloader.BookDownloadStateListener() {
            public void onPostProgress(BookIssueData bookIssueData, int progress) { }
            public void onFinish(BookIssueData bookIssueData) { finished.add(bookIssueData); }
        });
        return finished;
    }

    /** Waits until the tasks started so far have run and posted their ends. */
    private static void awaitTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countDown runs
        // only after every task queued before it. The ends those tasks posted still wait for the
        // main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
    }
}
