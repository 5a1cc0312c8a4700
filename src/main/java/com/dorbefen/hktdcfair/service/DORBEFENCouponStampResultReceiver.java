package com.dorbefen.hktdcfair.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

public class DORBEFENCouponStampResultReceiver extends ResultReceiver {

    /**
     * Held weakly, so this receiver does not keep the listener alive. Once the listener is
     * collected, results are dropped without notice.
     */
    private WeakReference<OnReceiveDatabaseUpdateListener> mWeakListener;

    public DORBEFENCouponStampResultReceiver(Handler handler, OnReceiveDatabaseUpdateListener listener) {
        super(handler);
        mWeakListener = new WeakReference<>(listener);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        OnReceiveDatabaseUpdateListener listener = mWeakListener.get();
        if (listener != null) {
            // resultData must not be null. Missing keys arrive as 0, false and a null array, and
            // the int is autoboxed into the Integer parameter.
            listener.onPostMessage(resultCode, resultData.getInt("couponStampId"), resultData.getBoolean("isImgOn"), resultData.getByteArray("imgByteArray"));
        }
    }

    /**
     * Interface for UI wrapping {@link DORBEFENCouponStampResultReceiver} to inform UI
     * that database update has been finished.
     */
    public interface OnReceiveDatabaseUpdateListener {
        /**
         * Action after database update success.
         *
         * @param resultCode Status code
         * @param isImgOn Flag to see if couponStamp is On / Off
         */
        void onPostMessage(int resultCode, Integer couponStampID, boolean isImgOn, byte[] imgByteArray);
    }

}
