package com.lanritro.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/** Lets go of a released screen's views and bitmaps sooner, and logs the heap. */
public class ActivityMemoryCleaner {
    private static final String TAG = "ActivityMemoryCleaner";

    /** Drops the backgrounds and drawable callbacks of a view tree and empties its groups. */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
            view.setBackgroundDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            // An AdapterView does not support removeAllViews.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }

    public static void printMemoryUsage(String label) {
        Runtime runtime = Runtime.getRuntime();
        long usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        Log.d(TAG, label + " heap used: " + usedKb + " KB, max: " + runtime.maxMemory() / 1024 + " KB");
    }
}
