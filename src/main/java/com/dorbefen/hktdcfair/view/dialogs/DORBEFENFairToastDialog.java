/*
 * Shows a short message in an AlertDialog that closes itself one second after showDialog, or
 * earlier through dismissDialog or the user. Any dismissal cancels the pending auto-close and
 * calls the optional listener. The Handler binds to the creating thread's Looper, so the object
 * must be built on a thread that has one, and the delayed close runs there.
 */
package com.dorbefen.hktdcfair.view.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;

public class DORBEFENFairToastDialog {
    private AlertDialog mSuccessDialog;
    private TextView mTextView;
    private Handler mAutoDismissHandler = new Handler();
    private OnDialogDismissLister mOnDialogDismissLister;

    public DORBEFENFairToastDialog(Context context) {

        // A null context leaves the dialog and text view null, so the other methods must not be
        // called afterwards.
        if(context == null){
            return;
        }
        //Create Dialog
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.alertdialog_hktdcfair_package_download_success, null);

        mTextView = (TextView) view.findViewById(R.id.hktdcfair_toast_dialog_message_textview);
        mSuccessDialog = new AlertDialog.Builder(context).setView(view).create();
        mSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removing the callback keeps a pending auto-close from running after an earlier
                // dismissal. mAutoDismissRunnable is already set here because field initializers
                // run before the constructor body.
                mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);

                if(mOnDialogDismissLister != null){
                    mOnDialogDismissLister.onDialogDismiss();
                }
            }
        });
    }

    public interface OnDialogDismissLister {
        void onDialogDismiss();
    }

    public DORBEFENFairToastDialog setMessage(String message){
        mTextView.setText(message);
        return this;
    }

    public DORBEFENFairToastDialog setOnDialogDismissListener(OnDialogDismissLister onDialogDismissLister){
        this.mOnDialogDismissLister = onDialogDismissLister;
        return this;
    }

    public void showDialog() {
        mSuccessDialog.show();
        // The delay is 1000 ms. Showing the dialog again queues another close without removing the
        // earlier one.
        mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 1000);
    }

    public void dismissDialog(){
        mSuccessDialog.dismiss();
    }

    private Runnable mAutoDismissRunnable = new Runnable() {
        @Override
        public void run() {

            // Skips the dismiss call when the dialog is no longer showing.
            if (mSuccessDialog.isShowing()) {
                dismissDialog();
            }
        }
    };
}
