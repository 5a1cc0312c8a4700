/*
 * Reacts to connectivity broadcasts by telling every registered listener whether the device is
 * online, and restarts pending book work when it is. Listeners sit in one static list, so they are
 * reached by whichever receiver instance the system creates for each broadcast. When online with
 * an active activity, it restarts the year-book download and, if flagged, the recommended-book
 * download, then drains the offline download queue. Outside the China build it also refreshes the
 * FCM token if none is stored.
 */
package com.lanritro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanritro.content.ContentStore;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.physicsutil.MyFirebaseUtils;

import java.util.ArrayList;
import java.util.List;

public class NetWorkStateChangeReceiver extends BroadcastReceiver {
    public interface OnNetworkStateChangeListener {
        void onNetworkStateChanged(boolean isOnline);
    }
    
    /**
     * Static and shared across receiver instances, so each listener stays referenced until
     * unregisterListener is called with the same object.
     */
    private static List<OnNetworkStateChangeListener> sListenerList = new ArrayList<>();
    
    public static void registerListener(OnNetworkStateChangeListener listener) {
        sListenerList.add(listener);
    }

    public static void unregisterListener(OnNetworkStateChangeListener listener) {
        sListenerList.remove(listener);
    }
    
    private void notifyAllListeners(boolean isOnline) {
        if (sListenerList.size() > 0) {
            for (OnNetworkStateChangeListener listener : sListenerList) {
                listener.onNetworkStateChanged(isOnline);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent networkStateChageIntent) {
        if (IOUtilities.isNetworkOnline(context)) {
            notifyAllListeners(true);
            // Download work runs only while some activity is active; listeners and the token
            // refresh do not depend on this.
            if (BaseActivity.mActiveActivity != null) {
                BaseAutoBookDownload.YearBookDownload.getInstance().appLaunched(context);
                if (BaseAutoBookDownload.RecommendBookDownload.getInstance().isNeedToDownload )
                BaseAutoBookDownload.RecommendBookDownload.getInstance().appLaunched(context);
                LogHelper.Log("sam", "NetWorkStateChage trigger download book");
                OffLineDownloadQueue.triggerDownloadBookInQueue(context);
            }

            if (!ContentStore.IS_CHINA_VERSION &&
                    TextUtils.isEmpty(MyFirebaseUtils.getFcmTokenFromSharedPreferences(context))) {
                MyFirebaseUtils.refreshToken(context);
            }
        } else {
            notifyAllListeners(false);
        }
    }
}
