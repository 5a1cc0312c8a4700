/*
 * Runs a batch of tasks on a fixed pool of eight threads and tells registered listeners once every
 * added task has reported completion. addTask queues a task and attaches the shared finish
 * listener, and start submits the queued tasks. Completion is not detected from run returning, so
 * each task must call runnableFinished itself. That call removes the task from mTaskList and, when
 * the list becomes empty, notifies the listeners on the finishing task's thread. If no tasks were
 * added, start submits nothing and no listener is ever notified.
 */
package com.dorbefen.hktdcfair.utils.thread;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DORBEFENFairThreadPoolExecutor {
    private final CopyOnWriteArrayList<ThreadRunnable> mTaskList = new CopyOnWriteArrayList<>();
    private ExecutorService mExecutor;

    public static abstract class ThreadRunnable implements Runnable {
        private RunnableFinishListener mRunnableFinishListener;

        public final void setFinishListener(final RunnableFinishListener runnableFinishListener) {
            mRunnableFinishListener = runnableFinishListener;
        }

        /**
         * Always reports success, so a task that never calls this keeps the batch from finishing.
         */
        public void runnableFinished() {
            if (mRunnableFinishListener != null) {
                mRunnableFinishListener.onFinish(this, true);
            }
        }

    }

    /**
     * Notified by a ThreadRunnable when it has finished its work
     */
    private interface RunnableFinishListener {
        void onFinish(ThreadRunnable runnable, boolean isSuccess);
    }

    private static final int MAX_THREAD_SIZE = 8;
    private RunnableFinishListener mRunnableFinishListener = new RunnableFinishListener() {
        @Override
        public void onFinish(ThreadRunnable runnable, boolean isSuccess) {
            if (isSuccess) {
                markTaskDone(runnable);
            }
        }
    };

    private List<OnAllTaskFinishedListener> mOnAllTaskFinishedListenerList;

    public interface OnAllTaskFinishedListener {
        void onAllTaskFinished();
    }

    public DORBEFENFairThreadPoolExecutor() {
        mExecutor = Executors.newFixedThreadPool(MAX_THREAD_SIZE);
        mOnAllTaskFinishedListenerList = new ArrayList<>();
    }

    public void addTask(ThreadRunnable runnable) {
        mTaskList.add(runnable);
        runnable.setFinishListener(mRunnableFinishListener);
    }

    /**
     * Synchronized so that concurrent completions remove a task and test for emptiness one at a
     * time. With two tasks left that finish together, only the second sees size 0 and notifies.
     */
    public synchronized void markTaskDone(ThreadRunnable runnable) {
        Log.d("BulkThreadExecutor done", runnable.toString());
        mTaskList.remove(runnable);
        if (isAllTaskDone()) {
            notifyAllTaskDone();
        }
    }

    private boolean isAllTaskDone() {
        return mTaskList.size() == 0;
    }

    public void addOnAllTaskFinishedListener(OnAllTaskFinishedListener listener) {
        mOnAllTaskFinishedListenerList.add(listener);
    }

    public void removeOnAllTaskFinishedListener(OnAllTaskFinishedListener listener) {
        mOnAllTaskFinishedListenerList.remove(listener);
    }

    public void clearOnAllTaskFinishedListener() {
        mOnAllTaskFinishedListenerList.clear();
    }

    private void notifyAllTaskDone() {
        if (mOnAllTaskFinishedListenerList != null) {
            // A copy: a listener may clear the list (the splash does) while it is notified.
            for (OnAllTaskFinishedListener listener : new ArrayList<>(mOnAllTaskFinishedListenerList)) {
                listener.onAllTaskFinished();
            }
        }
    }

    /**
     * Iterates a snapshot of the copy-on-write list, so tasks added after this loop starts are
     * queued but not submitted by this call.
     */
    public void start() {
        for (ThreadRunnable runnable : mTaskList) {
            mExecutor.submit(runnable);
        }
    }

    /**
     * Interrupts running tasks and waits at most 100 microseconds. It then drops pending tasks and
     * listeners, so a task that reports completion later finds no listener to notify.
     */
    public void shutDown() {
        mExecutor.shutdownNow();
        try {
            if (!mExecutor.awaitTermination(100, TimeUnit.MICROSECONDS)) {
                Log.d("DORBEFENFairThreadPoolExecutor shutdown", "Still waiting...");
            }
        } catch (InterruptedException e) {
            Log.d("DORBEFENFairThreadPoolExecutor shutdown", "Exiting normally...");
        }
        mTaskList.clear();
        mOnAllTaskFinishedListenerList.clear();
    }
}
