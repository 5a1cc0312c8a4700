/*
 * Downloads the page files of book issues one at a time in the background, keeping a waiting queue
 * of issues and a queue of page tasks for the issue being downloaded. The downloadRawImages and
 * downloadCurrentBookRawImage methods reorder both queues and hand control to doWork, which starts
 * the next page task or moves on to the next issue. Each DownloadTask fetches one page through
 * saveURLtoFile, marks it done in the issue's mIsDownloadedList, and calls doWork again when it
 * ends uncancelled. Registered listeners get progress and finish calls, and two library list views
 * are redrawn along the way.
 */
package com.lanritro.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BookIssueConfig;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.ExhibitorDataItem2;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.ioutil.HttpManager;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.ImportUtilities;
import com.lanritro.ioutil.SystemUtilities;
import com.lanritro.ioutil.UnPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class BookProgressiveDownloader {

    /**
     * Created on the first add; null means no listener has been registered, and the notify methods
     * then do nothing.
     */
    private static List<BookDownloadStateListener> sBookDownloadStateListenerList;
    /**
     * Set by startDownload so that the saved issues are queued only once per process.
     */
    private static Boolean isStarted = false;
    /**
     * The issue whose pages fill downloadTasks; the tasks mark pages done in its
     * mIsDownloadedList, and it is not part of bookTasks while current.
     */
    public static BookIssueData currentDownloadingBookIssue = null;
    public final static String JSON_TAG_TITLE = "title";
    public final static String JSON_TAG_ISSUE_LABEL = "issue_label";
    private static final String LOG_TAG = "Progressive download";
    /**
     * Issues waiting their turn, in order; doWork takes them from the head.
     */
    private static ConcurrentLinkedQueue<BookIssueData> bookTasks = new ConcurrentLinkedQueue<BookIssueData>();
    /**
     * Pending page tasks of the current issue only; it is cleared whenever the issue or page order
     * changes.
     */
    private static ConcurrentLinkedQueue<DownloadTask> downloadTasks = new ConcurrentLinkedQueue<DownloadTask>();
    /**
     * The task now running, kept so it can be cancelled before another starts.
     */
    private static DownloadTask downloadingTask = null;

    public static void addBookDownloadStateListener(BookDownloadStateListener listener) {
        if (sBookDownloadStateListenerList == null) {
            sBookDownloadStateListenerList = new ArrayList<BookDownloadStateListener>();
        }
        if (!sBookDownloadStateListenerList.contains(listener)) {
            sBookDownloadStateListenerList.add(listener);
        }
    }

    public static void removeBookDownloadStateListener(BookDownloadStateListener listener) {
        if (sBookDownloadStateListenerList != null && sBookDownloadStateListenerList.contains(listener)) {
            sBookDownloadStateListenerList.remove(listener);
        }
    }

    /**
     * Replaces the entries of the caller's list that equal the current or a waiting issue with the
     * downloader's own objects, so the list shows their live page state.
     */
    public static void updateBookIssueDownloadState(List<BookIssueData> bookIssueDatas) {
        updateBookIssueStateToList(currentDownloadingBookIssue, bookIssueDatas);

        for (BookIssueData bookIssueData : bookTasks) {
            updateBookIssueStateToList(bookIssueData, bookIssueDatas);
        }
    }

    private static void updateBookIssueStateToList(BookIssueData bookIssueData, List<BookIssueData> bookIssueDatas) {
        // Matching uses equals; with no current issue, this looks for a null entry.
        int index = bookIssueDatas.indexOf(bookIssueData);
        if (index > -1) {
            bookIssueDatas.set(index, bookIssueData);
        }
    }

    /**
     * Only issues opened before are queued; the new issue is then moved to the front of the queue
     * through the page-0 call.
     */
    public synchronized static void downloadRawImages(BookIssueData bookIssueData) {
        if (bookIssueData.isOpenBefore()) {
            bookIssueData.initRawImageState();
            bookTasks.add(bookIssueData);
            downloadCurrentBookRawImage(0, bookIssueData);
        }
    }

    public synchronized static void downloadCurrentBookRawImage(int pageIndex) {
        downloadCurrentBookRawImage(pageIndex, ContentStore.mCurrentBookIssueConfig.getBookIssueData());
    }

    /**
     * When the target is the current issue, its pending pages are reordered to start at pageIndex.
     * Otherwise the target becomes the current issue and every other issue waits behind it.
     */
    public synchronized static void downloadCurrentBookRawImage(int pageIndex, BookIssueData targetBookIssueData) {
        if (downloadingTask != null) {
            downloadingTask.canncel();
            downloadingTask = null;
        }

        // With six pages, none done, pageIndex 3 and page 4 an mp4, the order is 3, 5, 0, 1, 2,
        // then 4.
        if (currentDownloadingBookIssue != null && currentDownloadingBookIssue.getItemId().equals(targetBookIssueData.getItemId())) {
            String[] rawImages = currentDownloadingBookIssue.mDownloadLinks;
            String[] fullPaths = currentDownloadingBookIssue.mFullPaths;
            Boolean[] imageDownloadingStates = currentDownloadingBookIssue.mIsDownloadedList;
            // Retry tasks queued earlier are dropped here, and undone pages are queued again from
            // mIsDownloadedList.
            downloadTasks.clear();
            int currentPageIndex = pageIndex;
            for (int i = currentPageIndex; i < rawImages.length; i++) {
                if (!imageDownloadingStates[i] && !rawImages[i].endsWith(".mp4")) {
                    downloadTasks.add(new DownloadTask(rawImages[i], fullPaths[i],
                            currentDownloadingBookIssue.getItemId(), i));
                }
            }
            for (int i = 0; i < currentPageIndex; i++) {
                if (!imageDownloadingStates[i] && !rawImages[i].endsWith(".mp4")) {
                    downloadTasks.add(new DownloadTask(rawImages[i], fullPaths[i],
                            currentDownloadingBookIssue.getItemId(), i));
                }
            }

            // add video to the last
            for (int i = 0; i < rawImages.length; i++) {
                if (!imageDownloadingStates[i] && rawImages[i].endsWith(".mp4")) {
                    downloadTasks.add(new DownloadTask(rawImages[i], fullPaths[i],
                            currentDownloadingBookIssue.getItemId(), i));
                }
            }
            // downloadingTask is set even when it is null, so no stale reference stays after the
            // cancel above.
            DownloadTask nextTask = downloadTasks.poll();
            downloadingTask = nextTask;
            if (nextTask != null) {
                nextTask.execute();
            } else {
                // No page is left, and a task cancelled above does not move the queue on, so the
                // issue is finished here.
                doWork(false);
            }
        } else {

            if (currentDownloadingBookIssue != null) {
                // The current issue goes back to the tail; its pages are rebuilt from
                // mIsDownloadedList when it is taken again.
                bookTasks.add(currentDownloadingBookIssue);
            }

            // upgrade priorities for book issue
            Object[] bookTasksObjs = bookTasks.toArray();
            downloadTasks.clear();
            bookTasks.clear();
            int bookTaskIndex = 0;
            // If the target is not found, the loop ends with the index equal to the length, so no
            // entry is skipped and the target is still put first.
            for (bookTaskIndex = 0; bookTaskIndex < bookTasksObjs.length; bookTaskIndex++) {
                BookIssueData bookTask = (BookIssueData) bookTasksObjs[bookTaskIndex];
                if (bookTask.getItemId().equals(targetBookIssueData.getItemId())) {
                    // found
                    break;
                }
            }
            if (bookTaskIndex > -1) {
                bookTasks.add(targetBookIssueData);
                for (int i = 0; i < bookTasksObjs.length; i++) {
                    if (i != bookTaskIndex) {
                        bookTasks.add((BookIssueData) bookTasksObjs[i]);
                    }
                }
            }

            // Both queues now hold the target at the head and no page task, so doWork takes it at
            // once; the true flag keeps the old issue from being reported finished.
            doWork(true);
        }
    }

    /**
     * isDownloading true means a task is still running and will call back when done, so no new
     * task is started here.
     */
    private static void doWork(Boolean isDownloading) {
        int progressCount = 0;
        if (currentDownloadingBookIssue != null) {
            // Read before any issue change below, so the progress sent at the end belongs to the
            // issue that was current on entry.
            progressCount = currentDownloadingBookIssue.getImageDownloadedPrecent();
            if (progressCount == 100) {
                AnalyticLogger.gaDownloadIssueCompleteWithInfo(AnalyticLogger.gaBookIssueConfigInfo(new BookIssueConfig(currentDownloadingBookIssue)));

                String magazine = AnalyticLogger.getBookIssueConfigPubCode(new BookIssueConfig(currentDownloadingBookIssue));
                String issue = AnalyticLogger.getBookIssueConfigEmagIssue(new BookIssueConfig(currentDownloadingBookIssue));
                TealiumEventSender tealiumEventSender = new TealiumEventSender(ContentStore.mContext);
                // The tracking id joins the magazine and issue codes with an underscore.
                String trackingId = magazine + "_" + issue;
                tealiumEventSender.addExtraData(TealiumEventSender.getMagazineTypeMap("Magazine_DownloadComplete", "download_complete"));
                tealiumEventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("DownloadComplete", trackingId, magazine, issue));
                tealiumEventSender.sendTrackData("mpapp_click");
            }
        }

        // The next issue is taken only after every task of the current one has run. Replacing the
        // issue forces a task start even if the caller passed true. When no task is running, the
        // current issue has ended, and listeners get it before it is replaced. An issue with no
        // pages left ends at once, and the one behind it is taken.
        while (downloadTasks.size() == 0 && bookTasks.size() > 0) {
            downloadTasks.clear();
            if (!isDownloading && currentDownloadingBookIssue != null) {
                notifyBookDownloadFinish(currentDownloadingBookIssue);
            }
            currentDownloadingBookIssue = bookTasks.poll();
            String[] rawImages = currentDownloadingBookIssue.mDownloadLinks;
            String[] fullPaths = currentDownloadingBookIssue.mFullPaths;


            // Unlike the reorder path, pages are queued in index order with videos in their
            // places.
            for (int i = 0; i < rawImages.length; i++) {
                if (!currentDownloadingBookIssue.mIsDownloadedList[i]) {
                    downloadTasks.add(new DownloadTask(rawImages[i].toString(), fullPaths[i].toString(),
                            currentDownloadingBookIssue.getItemId().toString(), i));
                }
            }
            isDownloading = false;
        }

        if (!isDownloading) {
            DownloadTask nextTask = downloadTasks.poll();
            if (nextTask != null) {
                downloadingTask = nextTask;
                nextTask.execute();
            } else {
                // Neither pages nor issues remain, so the current issue ends here and the
                // downloader goes idle.
                notifyBookDownloadFinish(currentDownloadingBookIssue);

                currentDownloadingBookIssue = null;
            }
        }

        // The lists are always redrawn at 100 percent; otherwise only while an issue is current
        // and ContentStore.mActivityOnTouch is false.
        if (progressCount == 100) {
            updateViews();
        } else if (currentDownloadingBookIssue != null && !ContentStore.mActivityOnTouch) {
            updateViews();
        }
        // The issue passed may be null once the downloader goes idle.
        notifyBookDownloadProgress(currentDownloadingBookIssue, progressCount);
    }

    private static void notifyBookDownloadProgress(BookIssueData bookIssueData, int progress) {
        if (sBookDownloadStateListenerList != null) {
            for (BookDownloadStateListener listener : sBookDownloadStateListenerList) {
                listener.onPostProgress(bookIssueData, progress);
            }
        }
    }

    private static void notifyBookDownloadFinish(BookIssueData bookIssueData) {
        if (sBookDownloadStateListenerList != null) {
            for (BookDownloadStateListener listener : sBookDownloadStateListenerList) {
                listener.onFinish(bookIssueData);
            }
        }
    }

    private static void updateViews() {
        if (Library.mListView != null)
            Library.mListView.invalidateViews();
        if (Store.mListView != null)
            Store.mListView.invalidateViews();
    }

    public static void startDownload() {
        if (isStarted) {
            return;
        }
        isStarted = true;
        // The ids of the locally stored items are read, and each one's saved issue JSON is looked
        // up in the session info.
        String[] bookIds = ImportUtilities.getItemList(null);
        if (bookIds != null) {
            for (int i = 0; i < bookIds.length; i++) {
                String bookIssueDataJson = ContentStore.getSessionInfoString("BookIssueData-" + bookIds[i], "FULL_DONE");
                if (bookIssueDataJson != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(bookIssueDataJson);
                        // Each parsed issue goes through downloadRawImages, so only issues opened
                        // before are queued, and each is moved to the front in turn.
                        downloadRawImages(new BookIssueData(jsonObj));
                    } catch (JSONException e) {
                        // A value that is not valid JSON is logged and skipped, and the remaining
                        // ids are still processed.
                        Log.i("extractAvailableBookIssueData", "error on add deleted book " + bookIssueDataJson, e);
                    }
                }
            }
        }
    }

    /**
     * Counts waiting issues only; the current issue is not included.
     */
    public static int getDownloadingQueueCount() {
        return bookTasks.size();
    }

    /**
     * Uses equals, while the queue-changing methods match by item id.
     */
    public static boolean IsBookInDownloadQueue(BookIssueData targetBookIssueData) {
        if (currentDownloadingBookIssue != null && currentDownloadingBookIssue.equals(targetBookIssueData)) {
            return true;
        } else {
            return bookTasks.contains(targetBookIssueData);
        }
    }

    public static BookIssueData getDownloadingBookIssueData(int index) {
        // Works on a snapshot of the waiting queue; an index outside it throws
        // ArrayIndexOutOfBoundsException.
        return (BookIssueData) bookTasks.toArray()[index];
    }

    /**
     * For the issue being downloaded, pending pages are dropped and the running task is cancelled,
     * and doWork then moves to the next issue, or ends the stopped one when none waits. Any other
     * issue is just removed from the waiting queue.
     */
    public static void stopDownloading(BookIssueData targetBookIssueData) {
        // Stays true when another issue is removed, so the running task is left alone and doWork
        // only refreshes and reports progress.
        Boolean isDownloading = true;
        if (currentDownloadingBookIssue != null && targetBookIssueData.getItemId().equals(currentDownloadingBookIssue.getItemId())) {
            downloadTasks.clear();
            if (downloadingTask != null) {
                downloadingTask.canncel();
            }
            // The cancelled task does not move the queue on, so no task is running any more.
            isDownloading = false;
        } else {
            // Rebuilt from a snapshot so the order of the remaining issues is kept while every
            // entry with the target's item id is dropped.
            Object[] bookTasksObjs = bookTasks.toArray();
            bookTasks.clear();
            for (int i = 0; i < bookTasksObjs.length; i++) {
                BookIssueData bookTask = (BookIssueData) bookTasksObjs[i];
                if (!bookTask.getItemId().equals(targetBookIssueData.getItemId())) {
                    bookTasks.add(bookTask);
                }
            }
        }
        doWork(isDownloading);
    }

    /**
     * Downloads one page file into the issue's folder and marks it done; its result is the side
     * effect on the shared state, and onPostExecute chains to the next task.
     */
    public static class DownloadTask extends AsyncTask<Void, Void, Void> {
        String downloadLink;
        String savePath;
        int imageId;
        String itemId;
        /**
         * Set by saveURLtoFile so canncel can abort the request in flight.
         */
        HttpGet httpGet = null;
        Boolean isCanncelled = false;
        /**
         * Marks a second attempt, which is never queued again.
         */
        Boolean isRetry = false;

        public DownloadTask(String downloadLink, String savePath, String itemId, int imageId) {
            this.downloadLink = downloadLink;
            this.savePath = savePath;
            this.imageId = imageId;
            this.itemId = itemId;
        }

        /**
         * Aborting the request makes saveURLtoFile fail at once, and the flag stops doInBackground
         * from marking the page and onPostExecute from moving the queue on.
         */
        public void canncel() {
            this.isCanncelled = true;
            if (this.httpGet != null) {
                this.httpGet.abort();
            }
        }

        /**
         * This runs on the UI thread after doInBackground. It clears the running task and moves
         * the queue forward only when the task was not cancelled, as a cancelled task may already
         * have been replaced.
         */
        protected void onPostExecute(Void result) {
            if (!this.isCanncelled) {
                downloadingTask = null;
                BookProgressiveDownloader.doWork(false);
            }
        }

        /**
         * A file already at savePath counts as done without a request. Two state objects can both
         * hold the page, so each is marked when its item id matches and the index fits.
         */
        protected Void doInBackground(Void... voids) {
            String url = downloadLink;
            File testFile = new File(savePath);

            LogHelper.Log("progressive_download", "save path:" + savePath);

            if (!testFile.exists()) {

                Log.v("downloading page", url);

                Boolean isSuccess = false;
                // For a path ending in full/source/p1.jpg, temp[1] is p1.jpg and temp[0] ends in
                // full/, so the file lands in itemId/full/source.
                String[] temp = savePath.split("source/");
                if (temp.length>1) {
                    isSuccess = saveURLtoFile(url, itemId + "/full/source", temp[1], this);
                    // Checked before the fast-cache step so a cancelled page does no further work.
                    if (isCanncelled) {
                        return null;
                    }

                    if (!temp[1].endsWith(".mp4")) {
                        // Fast-cache files are made only on tablets and never for videos; a
                        // failure there is printed and does not affect isSuccess.
                        if (SystemUtilities.isTablet()) {
                            try {
                                UnPackage.generateFastCacheFiles(temp[0], itemId + "/full/fastcache", "source/" + temp[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                   // Paths without source/ are split on the zip folder name; a path matching
                   // neither pattern leaves isSuccess false and is retried once.
                   temp =  savePath.split(ExhibitorDataItem2.ZIP_FILE_FOLDER+"/");

                    if (temp.length>1) {
                        isSuccess = saveURLtoFile(url, itemId + "/full/", temp[1], this);
                    }
                    if (isSuccess) {
                        // The archive is unpacked in place under itemId/full after a successful
                        // download.
                        ImportUtilities.unzipFile(itemId + "/full/", temp[1]);
                    }
                    // A cancelled task is not marked or queued again, as its queue may already
                    // belong to another issue.
                    if (isCanncelled) {
                        return null;
                    }
                }

                if (isSuccess) {
                    // Marks the page in the issue shown by the app, if it is this issue.
                    if (ContentStore.mCurrentBookIssueData != null && ContentStore.mCurrentBookIssueData.getItemId().equals(itemId) && ContentStore.mCurrentBookIssueData.mIsDownloadedList.length > imageId) {
                        ContentStore.mCurrentBookIssueData.mIsDownloadedList[imageId] = true;
                        Log.d("Progressive Downloader", "Issue Id: " + ContentStore.mCurrentBookIssueData.getItemId() + "Downloaded:" + imageId);
                    }
                    // Marks the page in the downloader's issue, which feeds its progress percent.
                    if (currentDownloadingBookIssue != null && currentDownloadingBookIssue.getItemId().equals(itemId) && currentDownloadingBookIssue.mIsDownloadedList.length > imageId) {
                        currentDownloadingBookIssue.mIsDownloadedList[imageId] = true;

                    }
                } else if (!isRetry) {
                    // A failed page is queued again once at the tail, so it is retried after the
                    // remaining pages. A page that fails again, such as one missing on the server,
                    // stays unmarked and is queued again the next time its issue is queued.
                    DownloadTask retryTask = new DownloadTask(downloadLink, savePath, itemId, imageId);
                    retryTask.isRetry = true;
                    downloadTasks.add(retryTask);
                }
            } else {
                // Marks the existing file as done in both state objects, under the same item id
                // and bounds checks as above.
                if (ContentStore.mCurrentBookIssueData != null && ContentStore.mCurrentBookIssueData.getItemId().equals(itemId) && ContentStore.mCurrentBookIssueData.mIsDownloadedList.length > imageId) {
                    ContentStore.mCurrentBookIssueData.mIsDownloadedList[imageId] = true;
                    Log.d("Progressive Downloader", "Issue Id: " + ContentStore.mCurrentBookIssueData.getItemId() + "Downloaded:" + imageId);
                }

                if (currentDownloadingBookIssue != null && currentDownloadingBookIssue.getItemId().equals(itemId) && currentDownloadingBookIssue.mIsDownloadedList.length > imageId) {
                    currentDownloadingBookIssue.mIsDownloadedList[imageId] = true;
                    Log.d("Progressive Downloader", "Issue Id: " + currentDownloadingBookIssue.getItemId() + "Downloaded:" + imageId);
                }
            }
            return null;
        }
    }

    /**
     * Downloads url into the cache folder for destinationPath as saveFileName, through a .tmp file
     * that is renamed when complete. It returns true only after a 200 or 206 body was copied, or
     * after a 302 that leads to one.
     */
    public static boolean saveURLtoFile(final String url, final String destinationPath,
                                        final String saveFileName, DownloadTask task) {
        HttpEntity entity = null;
        File cache = null;

        try {
            // The cache folder comes from ImportUtilities.ensureCache; if it cannot be made,
            // nothing is requested.
            cache = ImportUtilities.ensureCache(destinationPath);
        } catch (IOException e0) {
            Log.e(LOG_TAG, "on saveURLtoFile, (e0) Could not save file " + saveFileName + " from " + url, e0);
            return false;
        }

        HttpGet httpGet = new HttpGet(url);
        // Stored on the task before executing so a cancel from the UI thread can abort it.
        task.httpGet = httpGet;
        File tmp = new File(cache, saveFileName + ".tmp");
        // resume a partial download
        if (tmp.exists()) {
            // A leftover .tmp of 4096 bytes sends bytes=4096-, asking the server for the rest
            // only.
            httpGet.setHeader("Range", "bytes=" + tmp.length() + "-");
        }

        try {
            HttpResponse response = HttpManager.execute(httpGet);
            int code = response.getStatusLine().getStatusCode();
            // Released in the finally below whatever the status.
            entity = response.getEntity();
            if (code == HttpStatus.SC_OK || code == HttpStatus.SC_PARTIAL_CONTENT) {
                InputStream content = null;
                FileOutputStream output = null;
                try {
                    content = entity.getContent();
                    // A 206 body continues the existing .tmp file; a 200 body holds the whole
                    // file and replaces it.
                    output = new FileOutputStream(tmp, code == HttpStatus.SC_PARTIAL_CONTENT);
                    IOUtilities.copy(content, output);
                    output.flush();
                    // Only a fully copied body gets here; an IOException leaves the .tmp file in
                    // place for the next resume.
                    tmp.renameTo(new File(cache, saveFileName));
                } catch (IOException e1) {
                    Log.e(LOG_TAG, "on download, (e1) Could not save file " + saveFileName + " from " + url, e1);
                    return false;
                } finally {
                    Log.d("BOOK", "finally");
                    IOUtilities.closeStream(content);
                    IOUtilities.closeStream(output);
                }
            } else if (code == HttpStatus.SC_MOVED_TEMPORARILY) {
                Header[] headers = response.getHeaders("Location");
                if (headers == null || headers.length == 0) {
                    return false;
                }
                // The last Location header is followed with the same task, so the new request can
                // still be aborted.
                String newURL = headers[headers.length - 1].getValue();
                return saveURLtoFile(newURL, destinationPath, saveFileName, task);
            } else if (code == 404) {
                Log.i(LOG_TAG, "on download, 404 not found, Could not save file " + saveFileName + " from " + url);
                return false;
            } else {
                // Other statuses, including other redirects, count as failure and leave the .tmp
                // file as it was.
                return false;
            }
        } catch (Exception e2) {
            Log.e(LOG_TAG, "on download, (e2) Could not save file " + saveFileName + " from " + url, e2);
            return false;
        } finally {
            if (entity != null) {
                try {
                    Log.d(LOG_TAG, "url:" + url);
                    entity.consumeContent();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "on download, (f) Could not save file" + saveFileName + " from " + url, e);
                    // A return in finally overrides the try block's result, so a failure here
                    // turns even a finished download into false.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * onPostProgress gets the issue current after doWork ran, which may be null, with the percent
     * read on entry; onFinish gets each issue as it ends.
     */
    public interface BookDownloadStateListener {
        void onPostProgress(BookIssueData bookIssueData, int progress);

        void onFinish(BookIssueData bookIssueData);

    }

}
