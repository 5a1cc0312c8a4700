/*
 * Dialog that runs one fingerprint scan. The caller must hand in the cipher through
 * setCryptoObject before the dialog is shown. onCreateView then builds a FingerprintUiHelper with
 * this fragment as its callback. Scanning starts in onResume and stops in onPause, so it stops
 * while the dialog is hidden, and the helper reports back through onAuthenticated or onError.
 */
package com.dorbefen.hktdcfair.feature.fingerprint;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.utils.fingerprint.FingerprintUiHelper;

/**
 * Asks for a fingerprint with the cipher the login screen set up. On success the login screen is
 * told through onPurchased, which fills in the saved account and logs in; an error or Cancel just
 * closes the dialog.
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment implements FingerprintUiHelper.Callback {

    private FingerprintManagerCompat.CryptoObject mCryptoObject;
    private FingerprintUiHelper mFingerprintUiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the fragment across configuration changes keeps mCryptoObject, which is set
        // from outside and never saved in a Bundle, through a rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.text_hktdcfair_fingerprint_alert_title));
        View v = inflater.inflate(R.layout.dialog_hktdcfair_fingerprint, container, false);
        Button cancelButton = (Button) v.findViewById(R.id.hktdcfair_fingerprint_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mFingerprintUiHelper = new FingerprintUiHelper(FingerprintManagerCompat.from(getActivity()),
                (ImageView) v.findViewById(R.id.hktdcfair_fingerprint_icon),
                (TextView) v.findViewById(R.id.hktdcfair_fingerprint_status), this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes whatever cipher was set; if setCryptoObject did not run before the dialog
        // resumed, the helper is given null.
        mFingerprintUiHelper.startListening(mCryptoObject);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here releases the sensor when the dialog leaves the screen; onResume starts a
        // new scan when it comes back.
        mFingerprintUiHelper.stopListening();
    }

    public void setCryptoObject(FingerprintManagerCompat.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    @Override
    public void onAuthenticated() {
        if (getActivity() instanceof DORBEFENFairLoginPopUpActivity) {
            ((DORBEFENFairLoginPopUpActivity) getActivity()).onPurchased(true, mCryptoObject);
        }
        // dismissAllowingStateLoss lets the dialog close even when the callback arrives after the
        // activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onError() {
        dismissAllowingStateLoss();
    }
}
