/*
 * Delivers coupon download results to a listener through Android's ResultReceiver. The listener is
 * held only by weak reference, so a finished screen is not kept alive by a pending download.
 * onReceiveResult reads the finish flag from the bundle and forwards it with the result code, or
 * drops it when the listener is gone.
 */
package com.dorbefen.hktdcfair.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

/**
 * 異步回調獲取下載的結果
 *
 */
public class DORBEFENMyCouponDownloadResultReceiver extends ResultReceiver {
    public static final String RESULT_CODE = "RESULT_CODE";
    private WeakReference<OnReceiveDownloadResultListener> mWeakListener;
    public DORBEFENMyCouponDownloadResultReceiver(Handler handler) {
        super(handler);
    }

    public DORBEFENMyCouponDownloadResultReceiver(Handler handler, OnReceiveDownloadResultListener listener) {
        super(handler);
        mWeakListener = new WeakReference<>(listener);
    }

    public void setListener(Handler handler, OnReceiveDownloadResultListener listener) {
        mWeakListener = new WeakReference<>(listener);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        OnReceiveDownloadResultListener listener = mWeakListener.get();
        if(listener != null){
            // A missing "download_finish" key reads as false, so it is reported to the listener as
            // not successful.
            boolean isDownloadFinish = resultData.getBoolean("download_finish");
            listener.onPostMessage(resultCode, isDownloadFinish);
        }
    }

    public interface OnReceiveDownloadResultListener{
        void onPostMessage(int resultCode, boolean isDownloadSuccess); //下載狀態的成功或失敗提示
    }
}
