/*
 * ResultReceiver that turns notification-centre results into a callback: the notification helper
 * calls onReceiveResult directly, and each result is forwarded to the registered listener.
 */
package com.dorbefen.fairutils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

public class DORBEFENNotificaionCenterResultReceiver extends ResultReceiver {


    public static final String RESULT_CODE="RESULT_CODE";

    public interface OnReceiveNotificationResultListener{
        void onPostNCMessage(boolean hasUnReadMessages, Bundle data);
    }

    private OnReceiveNotificationResultListener mListener;

    public DORBEFENNotificaionCenterResultReceiver(Handler handler) {
        super(handler);
    }

    public DORBEFENNotificaionCenterResultReceiver(Handler handler, OnReceiveNotificationResultListener listener) {
        super(handler);
        mListener = listener;
    }

    public void setListener(Handler handler, OnReceiveNotificationResultListener listener){
        mListener = listener;
    }

    /**
     * Reports hasUnReadMessages as true for every result, whatever the resultCode, and does
     * nothing when no listener is set, so results arriving before a listener is set are dropped.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        Log.d("GCM", "onReceiveResult: " + mListener);
        if(mListener != null){
            Log.d("NotificaionReceiver", "onReceiveResult: " + resultCode + resultData);
            mListener.onPostNCMessage(true,resultData);
        }
    }
}
