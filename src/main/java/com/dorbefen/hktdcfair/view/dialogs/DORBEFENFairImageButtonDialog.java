/*
 * Builds and immediately shows a full-screen, title-less dialog with one image, one message and
 * one button that closes it. The constructor does all the set-up and calls show(), so creating an
 * instance is enough to display it. showDialog and dismissDialog later re-show or hide the same
 * Dialog.
 */
package com.dorbefen.hktdcfair.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DORBEFENFairImageButtonDialog {
    private Dialog mDialog;

    public DORBEFENFairImageButtonDialog(Activity activity, int imageResId, String message) {
        mDialog = new Dialog(activity, android.R.style.Theme_Light);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.alertdialog_hktdcfair_tutorial_image_button);

        ImageView imageView = (ImageView)mDialog.findViewById(R.id.hktdcfair_tutorial_dialog_image);
        String drawableUri = "drawable://" + imageResId;
        ImageLoader.getInstance().displayImage(drawableUri, imageView);

        TextView textView = (TextView)mDialog.findViewById(R.id.hktdcfair_tutorial_dialog_text);
        textView.setText(message);

        Button button = (Button)mDialog.findViewById(R.id.hktdcfair_tutorial_dialog_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        Window window= mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.hktdcfair_window_background)));
        mDialog.show();
    }

    public void showDialog() {
        mDialog.show();
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }
}
