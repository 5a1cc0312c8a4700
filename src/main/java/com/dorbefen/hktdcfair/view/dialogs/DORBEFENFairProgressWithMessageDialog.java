/*
 * Builds a non-cancelable AlertDialog around an inflated layout with an animated indicator, a
 * message and a percentage text. showDialog starts the animation, setProgress updates the
 * percentage only while the dialog shows, and dismissDialog stops the animation and resets the
 * text. changeToSavingLayout swaps the message for the saving string chosen at construction.
 */
package com.dorbefen.hktdcfair.view.dialogs;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.DORBEFENFairProgressIndicator;

public class DORBEFENFairProgressWithMessageDialog {
    private AlertDialog mProgressDialog;
    private String mSavingText;
    private DORBEFENFairProgressIndicator mProgressIndicator;
    private TextView mProgressMessage;
    private TextView mProgressPercentage;

    public DORBEFENFairProgressWithMessageDialog(Context context) {
        // Defaults the saving text to the standard saving string resource.
        this(context, R.string.text_hktdcfair_tradefair_saving);
    }

    public DORBEFENFairProgressWithMessageDialog(Context context, int savingStringResId) {
        //Create Dialog
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the AlertDialog supplies the container through setView.
        View view = inflater.inflate(R.layout.alertdialog_hktdcfair_package_download, null);

        //Saving Text
        mSavingText = context.getString(savingStringResId);

        //Find Elements
        mProgressIndicator = (DORBEFENFairProgressIndicator)view.findViewById(R.id.hktdcfair_progess_dialog_progress_indicator);
        mProgressMessage = (TextView)view.findViewById(R.id.hktdcfair_progess_dialog_message_textview);
        mProgressPercentage = (TextView)view.findViewById(R.id.hktdcfair_progess_dialog_percentage_textview);

        mProgressDialog = new AlertDialog.Builder(context).setView(view).create();
        mProgressDialog.setCancelable(false);
    }

    public DORBEFENFairProgressWithMessageDialog setMessage(String message){
        mProgressMessage.setText(message);
        return this;
    }

    public DORBEFENFairProgressWithMessageDialog isShowProcess(Boolean isShow){
        // This method only hides the text: passing true does not show a hidden percentage again.
        // INVISIBLE keeps the text's space in the layout.
        if(!isShow){
            mProgressPercentage.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public void showDialog() {
        mProgressDialog.show();
        mProgressIndicator.startAnimation();
    }
    public void dismissDialog() {

        // Reset to 0% so a reused dialog does not start from the last value shown.
        mProgressPercentage.setText("0" + "%");
        mProgressIndicator.stopAnimation();
        mProgressDialog.dismiss();
    }
    public void changeToSavingLayout() {
        mProgressMessage.setText(mSavingText);
        // GONE, unlike INVISIBLE, also frees the space, and nothing in this class restores it.
        mProgressPercentage.setVisibility(View.GONE);
    }
    public void setProgress(int progress) {

        if (mProgressDialog.isShowing()) {
            mProgressPercentage.setText(progress + "%");
        }
    }
}
