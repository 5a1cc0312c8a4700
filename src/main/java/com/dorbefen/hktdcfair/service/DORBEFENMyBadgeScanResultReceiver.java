/*
 * Delivers badge scan results to a listener through Android's ResultReceiver. The listener is held
 * only by weak reference, so this receiver does not keep it alive. onReceiveResult takes the badge
 * id and success flag from the result bundle and passes them on with the result code. If the
 * listener has been collected by then, the result is dropped.
 */
package com.dorbefen.hktdcfair.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

/**
 * 異步回調獲取掃描的結果
 *
 */
public class DORBEFENMyBadgeScanResultReceiver extends ResultReceiver {
    public static final String RESULT_CODE = "RESULT_CODE";
    private WeakReference<OnReceiveScanResultListener> mWeakListener;
    public DORBEFENMyBadgeScanResultReceiver(Handler handler) {
        super(handler);
    }

    public DORBEFENMyBadgeScanResultReceiver(Handler handler, OnReceiveScanResultListener listener) {
        super(handler);
        mWeakListener = new WeakReference<>(listener);
    }

    public void setListener(Handler handler, OnReceiveScanResultListener listener) {
        mWeakListener = new WeakReference<>(listener);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // get() returns null once the listener has been garbage-collected, and then nothing is
        // forwarded.
        OnReceiveScanResultListener listener = mWeakListener.get();
        if(listener != null){
            // The sender must use the keys "badgeId" and "status"; a missing "status" reads as
            // false and a missing "badgeId" as null.
            String badgeId = resultData.getString("badgeId");
            boolean scanSuccessful = resultData.getBoolean("status");
            listener.onPostMessage(resultCode, badgeId, scanSuccessful);
        }
    }

    public interface OnReceiveScanResultListener{
        void onPostProgress(int progress); //更新進度
        void onPostMessage(int resultCode, String badgeId, boolean scanSuccessful); //掃描狀態的成功或失敗提示
    }
}
