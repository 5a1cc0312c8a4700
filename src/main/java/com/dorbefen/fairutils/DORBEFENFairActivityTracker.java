/*
 * Keeps a weak reference to whichever activity last reported itself visible, so library code can
 * reach the foreground screen without keeping it alive; getCurrentActivity may return null.
 */
package com.dorbefen.fairutils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class DORBEFENFairActivityTracker {

    private WeakReference<Activity> mWeakCurrentActivity;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that happen once.
     */
    private static class SingletonHolder{
        static final DORBEFENFairActivityTracker INSTANCE = new DORBEFENFairActivityTracker();
    }

    public static DORBEFENFairActivityTracker getInstance(){
       return SingletonHolder.INSTANCE;
    }
    private DORBEFENFairActivityTracker(){

    }

    public static Activity getCurrentActivity() {
        if(getInstance().mWeakCurrentActivity != null){
            return getInstance().mWeakCurrentActivity.get();
        }
        return null;
    }

    public static void onActivityVisible(Activity activity){
        if(getInstance().mWeakCurrentActivity != null){
            getInstance().mWeakCurrentActivity.clear();
        }
        getInstance().mWeakCurrentActivity = new WeakReference<>(activity);
    }

    public static void onActivityInvisible(Activity activity){
        // Clears only when the leaving activity is the tracked one: after A then B become visible,
        // a late invisible call for A leaves B tracked.
        if(getInstance().mWeakCurrentActivity != null && activity == getInstance().mWeakCurrentActivity.get()){
            getInstance().mWeakCurrentActivity.clear();
            getInstance().mWeakCurrentActivity = null;
        }
    }
}
