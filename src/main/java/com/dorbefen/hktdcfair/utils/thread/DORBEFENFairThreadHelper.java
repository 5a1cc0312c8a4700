/*
 * Runs work off the main thread through AsyncTask, optionally handing the result back to an
 * Activity's UI thread, and keeps a lazily built process-wide instance. runOnBackgroundThenPost
 * holds the callable, the post step and the activity only through weak references, so the caller
 * must keep each strongly reachable until it has run. If the callable is collected, the post step
 * gets a null result; if the activity or the post step is collected, the delivery is dropped.
 * PostRunnable carries the result in its param field, which is written just before the Runnable is
 * run.
 */
package com.dorbefen.hktdcfair.utils.thread;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class DORBEFENFairThreadHelper {
    private static volatile DORBEFENFairThreadHelper sHelperInstance;

    /**
     * Double-checked locking on the class, with the volatile field. The first caller's application
     * context is the one stored, so later calls ignore their context argument.
     */
    public static DORBEFENFairThreadHelper getHelper(Context context) {
        if (sHelperInstance == null) {
            synchronized (DORBEFENFairThreadHelper.class) {
                if (sHelperInstance == null) {
                    sHelperInstance = new DORBEFENFairThreadHelper(context.getApplicationContext());
                }
            }
        }
        return sHelperInstance;
    }

    private WeakReference<Context> mWeakContext;

    private DORBEFENFairThreadHelper(Context context) {
        this.mWeakContext = new WeakReference<>(context);
    }

    public static <T> void runOnBackgroundThenPost(final Activity activity, final Callable<T> backgroundTask, final PostRunnable<T> postTask) {
        final WeakReference<Callable<T>> backgroundTaskRef = new WeakReference<>(backgroundTask);
        final WeakReference<PostRunnable<T>> postTaskRef = new WeakReference<>(postTask);
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        new AsyncTask<Void, Void, T>() {

            @Override
            protected T doInBackground(Void... renameThis) {
                if (backgroundTaskRef.get() != null) {
                    try {
                        return backgroundTaskRef.get().call();
                    } catch (Exception e) {
                        Log.d("DORBEFENFairThreadHelper:runOnBackgroundThenPost", String.valueOf(e.getMessage()));
                    }
                }
                // Reached when the callable was collected before the task ran or when it threw; in
                // both cases the post step receives null.
                return null;
            }

            @Override
            protected void onPostExecute(T longResult) {
                if (activityRef.get() != null && postTaskRef.get() != null) {
                    // onPostExecute already runs on the main thread, so runOnUiThread runs the
                    // step at once, after param has been set for it to read.
                    postTaskRef.get().param = longResult;
                    activityRef.get().runOnUiThread(postTaskRef.get());
                }
            }
        }.execute();
    }

    public static void runOnBackground(Runnable backgroundTask) {
        final WeakReference<Runnable> backgroundTaskRef = new WeakReference<>(backgroundTask);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... renameThis) {
                if (backgroundTaskRef.get() != null) {
                    backgroundTaskRef.get().run();
                }
                return null;
            }
        }.execute();
    }

    public abstract static class PostRunnable<T> implements Runnable {

        public abstract void run(T param);

        T param;

        @Override
        public void run() {
            run(param);
        }

    }
}
