package com.dorbefen.hktdcfair.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

/**
 * Class to wrap {@link ResultReceiver} for receiving download progress from {@link DORBEFENFairPackageDownloadService}.
 */
public class DORBEFENFairPackageDownloadProgressReceiver extends ResultReceiver {

    public static final String DOWNLOAD_PROGRESS = "RESPONSE_DOWNLOAD_PROGRESS"; // Key to get the download progress percentage.
    public static final String RESULT_CODE = "RESULT_CODE"; // Key to get the result code of the task, value is Boolean.
    public static final String PHASE_MESSAGE = "PHASE_MESSAGE"; // Key to get the download task info, value is String.

    /**
     * Stays null after the handler-only constructor until setListener is called. onReceiveResult
     * dereferences it unconditionally, so setListener must run before the first result arrives.
     */
    private WeakReference<OnReceiveDownloadResponseListener> mWeakListener;

    public DORBEFENFairPackageDownloadProgressReceiver(Handler handler) {
        super(handler);
    }

    public DORBEFENFairPackageDownloadProgressReceiver(Handler handler, OnReceiveDownloadResponseListener listener) {
        super(handler);
        mWeakListener = new WeakReference<>(listener);
    }

    /**
     * Replaces the listener and holds it weakly. Only the listener is stored.
     */
    public void setListener(Handler handler, OnReceiveDownloadResponseListener listener) {
        mWeakListener = new WeakReference<>(listener);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        OnReceiveDownloadResponseListener listener = mWeakListener.get();
        // PHASE_PROGRESS carries only a percentage. Every other code (PHASE_START, PHASE_SAVING,
        // PHASE_COMPLETE) carries a success flag and a message; if the keys are missing they read
        // as false and null.
        if (resultCode == DORBEFENFairPackageDownloadService.PHASE_PROGRESS) {
            int progress = resultData.getInt(DOWNLOAD_PROGRESS);
            if (listener != null) {
                listener.onPostProgress(progress);
            }
        } else {
            if (listener != null) {
                listener.onPostMessage(resultCode, resultData.getBoolean(RESULT_CODE), resultData.getString(PHASE_MESSAGE));
            }
        }
    }

    /**
     * Interface for UI wrapping {@link DORBEFENFairPackageDownloadService} to inform UI
     * about download progress.
     */
    public interface OnReceiveDownloadResponseListener {
        /**
         * Action after the integer receiver get the download progress.
         */
        void onPostProgress(int progress);

        /**
         * Action after receiving the result of the task.
         */
        void onPostMessage(int result, boolean isSuccess, String resultMessage);
    }
}
