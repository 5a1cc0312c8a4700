/*
 * Shows a full-screen, title-less dialog holding a single image; tapping the image closes it
 * through dismissDialog, which then tells an optional listener. The constructor shows the dialog
 * at once, so a listener set afterwards with the chained setter is in place before any tap. The
 * listener fires only from dismissDialog, not when the dialog closes another way such as the back
 * key.
 */
package com.dorbefen.hktdcfair.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dorbefen.dorbefen_fair.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

public class DORBEFENFairImageDialog {
    private Dialog mDialog;
    /**
     * Held weakly, so the caller must keep its own strong reference, or the listener may be
     * collected and then silently skipped.
     */
    private WeakReference<OnDialogDismissLister> mWeakOnDialogDismissLister;

    public interface OnDialogDismissLister {
        public void onDialogDismiss();
    }

    public DORBEFENFairImageDialog(Activity activity, int imageResId)
    {
        mDialog = new Dialog(activity, android.R.style.Theme_Light);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.alertdialog_hktdcfair_fairlanding_tutorial);

        ImageView imageView = (ImageView)mDialog.findViewById(R.id.hktdcfair_tutorial_dialog_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        String drawableUri = "drawable://" + imageResId;
        ImageLoader.getInstance().displayImage(drawableUri, imageView);

        Window window= mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.hktdcfair_window_background)));
        mDialog.show();
    }

    public void showDialog() {
        mDialog.show();
    }

    public DORBEFENFairImageDialog setOnDialogDismissLister(OnDialogDismissLister onDialogDismissLister){
        mWeakOnDialogDismissLister = new WeakReference<OnDialogDismissLister>(onDialogDismissLister);
        return this;
    }

    public void dismissDialog(){
        mDialog.dismiss();
        // With no listener set, the dialog still closes and nothing else happens.
        if (mWeakOnDialogDismissLister == null) {
            return;
        }
        OnDialogDismissLister lister = mWeakOnDialogDismissLister.get();
        if(lister != null){
            lister.onDialogDismiss();
        }
    }
}
