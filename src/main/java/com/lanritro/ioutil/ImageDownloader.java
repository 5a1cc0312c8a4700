/*
 * Queues image downloads so that each URL is fetched once and at most five fetches run at a time,
 * then hands the decoded bitmap to every ImageView that asked for that URL. download shows a
 * cached bitmap at once when it can. Otherwise it joins the view to the task already registered
 * for the URL in sMap, or creates a task and queues it. doWork moves tasks from the pending queue
 * into the running map, and each finished task calls doWork again to start the next. A view's tag
 * marks the last task it asked for, so an older task never overwrites a reused view.
 */
package com.lanritro.ioutil;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.lanritro.content.ContentManager;
import com.lanritro.content.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ImageDownloader {

    /**
     * Holds every view, with its requested size, that waits on one URL. The three lists stay
     * index-aligned, and mBitmaps is filled in the same order in the background so the UI thread
     * can apply entry i to view i.
     */
    public static class DownloadImagesTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<ImageView> mImageViews;
        private ArrayList<Integer> mWidths;
        private ArrayList<Integer> mHeights;
        private ArrayList<Bitmap> mBitmaps;
        private String mUrl;
        
        public DownloadImagesTask(String url, ImageView iv, int width, int height) {
            super();
            mImageViews = new ArrayList<ImageView>();
            mWidths = new ArrayList<Integer>();
            mHeights = new ArrayList<Integer>();
            mBitmaps = new ArrayList<Bitmap>();
            mUrl = url;
            // Tagging the view with this task means a later request for another URL retags it, and
            // this task will then skip it.
            if (iv != null) {
                iv.setTag(this);
            }
            mImageViews.add(iv);
            mWidths.add(width);
            mHeights.add(height);
        }
        
        public void add(ImageView iv, int width, int height) {
            if (iv != null) {
                iv.setTag(this);
            }
            mImageViews.add(iv);
            mWidths.add(width);
            mHeights.add(height);
        }
        
        public String getUrl() {
            return mUrl;
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            downloadImage();
            // The removal happens under the same class lock that download holds, so once it runs
            // no further view can join this task, and later requests for the URL start a new task
            // instead. The views list is read only after this point.
            synchronized (ImageDownloader.class) {
                sMap.remove(mUrl);
                sDownloadingTasks.remove(mUrl);
            }
            int n = mImageViews.size();
            for (int i = 0; i < n; i ++) {
                ImageView iv = mImageViews.get(i);
                if (iv == null) {
                    mBitmaps.add(null);
                } else if (iv.getTag() == this) {
                    try {
                        mBitmaps.add(ContentManager.getCachedBitmap(mUrl, mWidths.get(i), mHeights.get(i)));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        mBitmaps.add(null);
                    }
                } else {
                    mBitmaps.add(null);
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread; a view whose tag changed since its bitmap was decoded is left
            // alone.
            for (int i = mImageViews.size() - 1; i >= 0; i --) {
                Bitmap bmp = mBitmaps.get(i);
                ImageView iv = mImageViews.get(i);
                if (iv != null && bmp != null && iv.getTag() == this) {
                    mImageViews.get(i).setImageBitmap(mBitmaps.get(i));
                }
            }
            mImageViews.clear();
            mWidths.clear();
            mBitmaps.clear();
            mHeights.clear();
            // Starts at most one pending task, in place of the one that just finished.
            doWork();
        }
        
        private void downloadImage() {
            ContentManager.downloadURLContentFromNetworkOrCache(null, mUrl);
        }
    }
    
    /**
     * With five tasks running, a sixth stays in sPendingTasks until one of them finishes and its
     * onPostExecute calls doWork.
     */
    private static int MAX_DOWNLOAD_SIZE = 5;
    
    /**
     * sMap holds each task from creation until its download finishes, whether pending or running;
     * sDownloadingTasks holds only the tasks started by doWork.
     */
    private static ConcurrentHashMap<String, DownloadImagesTask> sMap = new ConcurrentHashMap<String, DownloadImagesTask>();
    private static ConcurrentLinkedQueue<DownloadImagesTask> sPendingTasks = new ConcurrentLinkedQueue<DownloadImagesTask>();
    private static ConcurrentHashMap<String, DownloadImagesTask> sDownloadingTasks = new ConcurrentHashMap<String, DownloadImagesTask>();

    /**
     * A height of -1 asks for the cached bitmap as it is, with no top crop.
     */
    public static synchronized void download(String url, ImageView iv, int width) {
        download(url, iv, width, -1);
    }
    
    public static synchronized void download(String url, ImageView iv, int width, int height) {
        
        Log.d("ImageDownloader", "download: " + url + " width: " + width + "; height: " + height);
        
        if (iv != null) {
            try {
                Bitmap bitmap = ContentManager.getCachedBitmap(url, width, height, false);
                if (bitmap != null) {
                    
                    // With a real height the bitmap is cropped from the top to width by height; if
                    // that runs out of memory, the uncropped bitmap is shown.
                    if (height == -1) {
                        iv.setImageBitmap(bitmap);
                    } else {
                        try {
                            bitmap = Utils.getCropTopBitmap(bitmap, width, height);
                            iv.setImageBitmap(bitmap);
                        } catch (OutOfMemoryError e) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                    return;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // A null view still joins or creates a task, so the URL is downloaded into the cache with
        // nothing to display.
        if (sMap.containsKey(url)) {
            sMap.get(url).add(iv, width, height);
        } else {
            addTask(new DownloadImagesTask(url, iv, width, height));
        }
    }
    
    private static void addTask(DownloadImagesTask task) {
        sMap.put(task.getUrl(), task);
        sPendingTasks.add(task);
        doWork();
    }
    
    private static void doWork() {
        if (sDownloadingTasks.size() >= MAX_DOWNLOAD_SIZE) {
            return;
        }
        DownloadImagesTask task = sPendingTasks.poll();
        if (task != null) {
            sDownloadingTasks.put(task.getUrl(), task);
            task.execute();
        }
    }

    /**
     * Prefetches a URL into the cache. Empty strings and URLs already present are skipped, and the
     * download carries no view, with width and height of -1.
     */
    public static void cacheImageUrl(String url) {
        boolean exists = false;
        if (!url.equals("")) {
            exists = ContentManager.isExist(url, true);
        }
        if (!url.equals("") && !exists) {
            ImageDownloader.download(url, null, -1);
        }
    }
}
