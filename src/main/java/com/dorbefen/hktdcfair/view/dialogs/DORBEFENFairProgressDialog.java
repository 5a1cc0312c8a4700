/*
 * Wraps a non-cancelable ProgressDialog with a transparent window whose content is swapped for a
 * custom animated indicator. The indicator is only looked up in showDialog, and dismissDialog does
 * nothing unless the dialog is showing.
 */
package com.dorbefen.hktdcfair.view.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.DORBEFENFairProgressIndicator;

public class DORBEFENFairProgressDialog {
    private ProgressDialog mProgressDialog;
    private DORBEFENFairProgressIndicator mProgressIndicator;

    public DORBEFENFairProgressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCancelable(false);
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    public void setCancelable(boolean cancelable) {
        mProgressDialog.setCancelable(cancelable);
    }
    public boolean isShowing() {
        return mProgressDialog.isShowing();
    }
    public void showDialog() {
        mProgressDialog.show();

        // The content is replaced after show() because the first show runs the ProgressDialog's
        // own setup, which installs its standard layout. Each show re-finds the indicator and
        // restarts its animation.
        mProgressDialog.setContentView(R.layout.alertdialog_hktdcfair_progress);
        mProgressIndicator = (DORBEFENFairProgressIndicator)mProgressDialog.findViewById(R.id.hktdcfair_progess_dialog_progress_indicator);
        mProgressIndicator.startAnimation();
    }
    public void dismissDialog() {

        if (mProgressDialog.isShowing()) {
            mProgressIndicator.stopAnimation();
            mProgressDialog.dismiss();
        }
    }
}
