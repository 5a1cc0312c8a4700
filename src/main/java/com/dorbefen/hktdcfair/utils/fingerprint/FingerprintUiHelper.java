/*
 * Keeps the fingerprint prompt's icon and message in step with a FingerprintManagerCompat
 * authentication session, and reports the outcome through Callback. startListening opens a session
 * only on API 23+ with hardware and enrolled fingerprints, then resets the UI. The framework then
 * calls the overridden methods. Errors and unrecognised touches show an error icon, which a shared
 * runnable restores after 1600 ms. Success shows a success icon and calls onAuthenticated after
 * 1300 ms. stopListening cancels the session and sets a flag so the resulting cancellation error
 * is ignored.
 */
package com.dorbefen.hktdcfair.utils.fingerprint;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;

/**
 * Small helper class to manage text/icon around fingerprint authentication UI.
 */
public class FingerprintUiHelper extends FingerprintManagerCompat.AuthenticationCallback {

    public final String TAG = "FingerprintUiHelper";

    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    private final FingerprintManagerCompat mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final Callback mCallback;
    /**
     * Non-null only between startListening and stopListening.
     */
    private CancellationSignal mCancellationSignal;

    /**
     * Set by stopListening so that the error the framework reports for our own cancel does not
     * reach the user or mCallback.onError.
     */
    private boolean mSelfCancelled;

    public FingerprintUiHelper(FingerprintManagerCompat fingerprintManager, ImageView icon,
                               TextView errorTextView, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    public boolean isFingerprintAuthAvailable() {
        return Build.VERSION.SDK_INT >= 23
                && mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        // A new signal is created per session because a cancelled CancellationSignal stays
        // cancelled.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        mFingerprintManager
                .authenticate(cryptoObject, 0 /* flags */, mCancellationSignal, this, null);
        mIcon.setImageResource(R.drawable.icn_touchid_login);
        mErrorTextView.setText(
                mErrorTextView.getResources().getText(R.string.text_hktdcfair_fingerprint_login_description));
        mErrorTextView.setTextColor(Color.BLACK);
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (!mSelfCancelled) {
            showFingerprintError();
            mErrorTextView.setText(errString);
            mErrorTextView.setTextColor(Color.RED);
            // onError is delayed by the error timeout so the red message stays visible before the
            // caller reacts.
            mIcon.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onError();
                        }
                    }, ERROR_TIMEOUT_MILLIS);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages only change the icon and are logged; the text view keeps its current
        // message.
        showFingerprintError();
        Log.e(TAG, helpString.toString());
    }

    @Override
    public void onAuthenticationFailed() {
        showFingerprintError();
        Log.e(TAG, "Fingerprint onAuthenticationFailed");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // Removes any pending reset so it cannot replace the success icon with the idle icon
        // during the success delay.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mIcon.setImageResource(R.drawable.ic_fingerprint_success);
        mIcon.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onAuthenticated();
                    }
                }, SUCCESS_DELAY_MILLIS);

    }

    private void showFingerprintError() {
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        // Removing before reposting restarts the 1600 ms timer on each new error instead of
        // queueing several resets.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    /**
     * Restores only the icon; any error text set by onAuthenticationError stays until
     * startListening runs again.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            mIcon.setImageResource(R.drawable.icn_touchid_login);
        }
    };

    /**
     * An interface to callback.
     */
    public interface Callback {

        void onAuthenticated();

        void onError();
    }
}
