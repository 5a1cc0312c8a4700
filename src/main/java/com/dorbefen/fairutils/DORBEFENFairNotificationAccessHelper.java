/*
 * Shared notification state for the app: one instance, built from the application context, stores
 * the notification switch, the login flag and the notification-centre badge flag in the private
 * "notification_setting" preferences. Push messages arrive through onReceiveNotificationMessage,
 * which signals the static result receiver and sets the badge, and through
 * notifyGcmMessageObservers, which offers the message to registered observers. Screens read and
 * clear the badge and toggle the switch through the same instance.
 */
package com.dorbefen.fairutils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class DORBEFENFairNotificationAccessHelper {

    /**
     * Static, so it is shared by all callers and outlives any instance; set by setNCReceiver and
     * read when a message arrives.
     */
    private static DORBEFENNotificaionCenterResultReceiver mReceiver;

    /**
     * volatile so the unsynchronized first check in getHelper sees a fully built instance
     * published by another thread.
     */
    private static volatile DORBEFENFairNotificationAccessHelper sHelperInstance;

    public static final String ENABLE_KEY = "NOTIFICATION_ENABLE";

    public static final String NOTIFICATION_CENTRE_BADGE_KEY = "NOTIFICATION_CENTRE_BADGE_KEY";

    public static final String USER_IS_LOGIN = "USER_IS_LOGIN";

    private SharedPreferences mPrefs;

    /**
     * Keys are held weakly by WeakHashMap, so an entry can disappear once its key string is no
     * longer strongly referenced elsewhere; all access is synchronized on the map itself.
     */
    private final WeakHashMap<String,GcmMessageObserver> mGcmMessageObservers = new WeakHashMap<>();


    /**
     * Double-checked locking: the context passed on the first call decides the preferences, and
     * contexts passed later are ignored.
     */
    public static DORBEFENFairNotificationAccessHelper getHelper(Context context){
        if(sHelperInstance == null){
            synchronized (DORBEFENFairNotificationAccessHelper.class){
                if(sHelperInstance==null){
                    sHelperInstance = new DORBEFENFairNotificationAccessHelper(context);
                }
            }
        }
        return sHelperInstance;
    }

    private DORBEFENFairNotificationAccessHelper(Context context){
        if(context==null)
            return;
        mPrefs = context.getApplicationContext().getSharedPreferences("notification_setting", Context.MODE_PRIVATE);
    }


    public static void setNCReceiver(DORBEFENNotificaionCenterResultReceiver receiver){
        mReceiver = receiver;
    }


    public interface GcmMessageObserver{
        boolean onReceiveMessage(String message);
    }

    public void addGcmMessageObserver(String key,GcmMessageObserver observer){
        synchronized (mGcmMessageObservers){
            mGcmMessageObservers.put(key,observer);
        }
    }

    public void removeGcmMessageObserver(String key){
        synchronized (mGcmMessageObservers){
            mGcmMessageObservers.remove(key);
        }
    }

    /**
     * Both steps need the stored login flag to be true; the badge is set only when, in addition, a
     * running process name equals activityClassName.
     */
    public void onReceiveNotificationMessage(Context context,String activityClassName){
        Log.d("GCM", "onReceiveGcmMessage: " + mReceiver + getLoginStatus());
        if(mReceiver != null && getLoginStatus()){
            mReceiver.onReceiveResult(1,new Bundle());
        }
        if(getLoginStatus() && isAppRunning(context,activityClassName))
            mPrefs.edit().putBoolean(NOTIFICATION_CENTRE_BADGE_KEY,true).apply();

    }

    // Observers are asked in turn until one of them reports that it handled the message. The push
    // receiver hands each message's "extra" JSON here.
    public boolean notifyGcmMessageObservers(String message){
        // Becomes true at the first observer that returns true; the loop then keeps walking keys
        // but calls no further observers, and null values are skipped.
        boolean receiverbusy = false;
        synchronized (mGcmMessageObservers){
            Iterator<String> iterator = mGcmMessageObservers.keySet().iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                if(mGcmMessageObservers.get(key)==null){
                    continue;
                }
                if(!receiverbusy){
                    receiverbusy = mGcmMessageObservers.get(key).onReceiveMessage(message);
                }
            }
        }
        return receiverbusy;
    }


    /**
     * Compares each running process's name with the given string and returns true on the first
     * exact match; returns false for a null context or when the system reports no process list.
     */
    public static boolean isAppRunning(final Context context, final String activityClassName) {
        if (context == null)
            return false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            Log.d("PackageName", "isAppRunning: " + processInfo.processName);
            if (processInfo.processName.equals(activityClassName)) {
                return true;
            }
        }
        return false;
    }


    public void setNotificationEnable(boolean enable){
        mPrefs.edit().putBoolean(ENABLE_KEY,enable).apply();
    }

    public void goToNotificationSettingsInSystem(Context context){

        Intent settingsIntent = new Intent();
        settingsIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        settingsIntent.putExtra("app_package", context.getPackageName());
        settingsIntent.putExtra("app_uid", context.getApplicationInfo().uid);
        settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(settingsIntent);
    }

    public boolean getNotificationEnableState() {
        // Defaults to true, so notifications count as enabled until setNotificationEnable(false)
        // is stored.
        return mPrefs.getBoolean(ENABLE_KEY, true);
    }

    public boolean getNotificationCenterBadge() {
        return mPrefs.getBoolean(NOTIFICATION_CENTRE_BADGE_KEY, false);
    }

    public void cleanNotificationCenterBadge() {
         mPrefs.edit().putBoolean(NOTIFICATION_CENTRE_BADGE_KEY, false).apply();
    }

    public void setLoginStatus(Boolean isLogin) {
        mPrefs.edit().putBoolean(USER_IS_LOGIN,isLogin).apply();
    }

    private boolean getLoginStatus() {
        return mPrefs.getBoolean( USER_IS_LOGIN,false);
    }

}
