/*
 * Delays a callback for each key until calls for that key stop for interval milliseconds. call
 * keeps one TimerTask per key in delayedMap and schedules it only when it is newly inserted. Later
 * calls for the same key only move its due time forward. When a task wakes early, it reschedules
 * itself for the time left; otherwise it marks itself fired, runs the callback on the single
 * scheduler thread and removes its key. terminate stops the scheduler, so pending callbacks do not
 * run.
 */
package com.dorbefen.hktdcfair.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Use like this:
 Debouncer<Character> debouncer = new Debouncer<Character>(new Debouncer.Callback<Character>() {
@Override public void call(Character obj) {
_view.setText(obj.toString());
}}, 1000); // wait 1000ms before executing obj

 debouncer.call(currentChar); // currentChar of type Character
 */


public class Debouncer <T> {
    private final ScheduledExecutorService sched = Executors.newScheduledThreadPool(1);
    private final ConcurrentHashMap<T, TimerTask> delayedMap = new ConcurrentHashMap<T, TimerTask>();
    private final Callback<T> callback;
    private final int interval;
    public Debouncer(Callback<T> c, int interval) {
        this.callback = c;
        this.interval = interval;
    }


    public void call(T key) {
        TimerTask task = new TimerTask(key);

        TimerTask prev;
        do {
            // If the task in the map has already fired but its key has not yet been removed,
            // extend returns false. The loop then retries until the old entry is gone and a new
            // task is inserted.
            prev = delayedMap.putIfAbsent(key, task);
            if (prev == null)
                sched.schedule(task, interval, TimeUnit.MILLISECONDS);
        } while (prev != null && !prev.extend());
    }

    public void terminate() {
        sched.shutdownNow();
    }

    // The task that wakes up when the wait time elapses
    private class TimerTask implements Runnable {
        private final T param;
        private final Object lock = new Object();
        private long dueTime;

        public TimerTask(T param) {
            this.param = param;
            extend();
        }

        public boolean extend() {
            synchronized (lock) {
                // A dueTime of -1 marks a fired task; refusing to extend it makes call insert a
                // new task.
                if (dueTime < 0) // Task has been shutdown
                    return false;
                dueTime = System.currentTimeMillis() + interval;
                return true;
            }
        }

        @Override
        public void run() {
            synchronized (lock) {
                long remaining = dueTime - System.currentTimeMillis();
                if (remaining > 0) { // Re-schedule task
                    sched.schedule(this, remaining, TimeUnit.MILLISECONDS);
                } else { // Mark as terminated and invoke callback
                    dueTime = -1;
                    try {
                        callback.call(param);
                    } finally {
                        delayedMap.remove(param);
                    }
                }
            }
        }
    }

    public interface Callback<T> {
        public void call(T i);
    }
}
