/*
 * A dialog that asks for a display name and reports it to a listener the caller supplies. Callers
 * configure a Builder, then create() inflates the layout, wires up the views and returns the
 * dialog without showing it. The confirm button starts faded and unclickable. A text watcher makes
 * it active only while the field is non-empty, and its click handler checks again, then calls
 * onConfirmClicked with the text as typed and dismisses. Cancel calls onCancelClicked if a
 * listener is set, and always dismisses.
 */
package com.dorbefen.hktdcfair.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dorbefen.dorbefen_fair.R;

public class BadgeOfflineNameInputDialog extends Dialog {

    public BadgeOfflineNameInputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BadgeOfflineNameInputDialog(Context context) {
        super(context);
    }


    /**
     * Callbacks for the two buttons. onConfirmClicked always receives a non-empty string.
     */
    public interface OnClickListener {
        void onConfirmClicked(String displayName);

        void onCancelClicked();
    }

    public static class Builder {
        /**
         * This is passed to Dialog.setCancelable in create(), which governs whether the back key
         * can cancel the dialog. It is false by default.
         */
        private boolean canCancelOnTouchOutside = false;
        private Context context;
        private OnClickListener dialogClickListener;

        private Button cancelButton;
        private Button confirmButton;
        private EditText displayNameEditText;
        private View layout;

        public Builder(Context context) {
            this.context = context;

        }

        public Builder setOutsideCancelable(boolean isCancelable) {
            this.canCancelOnTouchOutside = isCancelable;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener){
            this.dialogClickListener = listener;

            return this;
        }

        /**
         * Each call inflates a new layout and builds a new dialog, and it overwrites the view
         * fields, so they refer to the latest dialog.
         */
        public BadgeOfflineNameInputDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.badge_dialog_input_offline_display_name, null);
            final BadgeOfflineNameInputDialog customDialog = new BadgeOfflineNameInputDialog(context,
                    R.style.Dialog);
            customDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            displayNameEditText = (EditText)layout.findViewById(R.id.etDisplayName);
            cancelButton = (Button) layout.findViewById(R.id.btnCancel);
            confirmButton = (Button) layout.findViewById(R.id.btnConfirm);

            displayNameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only emptiness counts here, so text made only of spaces makes confirm
                    // active.
                    if(s.toString().length() == 0){
                        confirmButton.setAlpha(0.48f);
                        confirmButton.setClickable(false);
                    }else{
                        confirmButton.setAlpha(0.95f);
                        confirmButton.setClickable(true);
                    }
                }
            });

            confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, confirm does nothing and the dialog stays open.
                    if(dialogClickListener == null){
                        return;
                    }

                    String displayName = displayNameEditText.getText().toString();
                    // Repeats the watcher's check, so an empty name is never reported.
                    if(displayName.length() == 0){
                        return;
                    }

                    dialogClickListener.onConfirmClicked(displayName);
                    // Dismissal comes after the callback, so the listener runs while the dialog is
                    // still showing.
                    customDialog.dismiss();
                }
            });

            // Sets the state for the empty starting field, because the watcher only runs on later
            // edits.
            confirmButton.setAlpha(0.48f);
            confirmButton.setClickable(false);

            cancelButton.setAlpha(0.95f);
            cancelButton.setClickable(true);
            cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialogClickListener != null){
                        dialogClickListener.onCancelClicked();
                    }
                    customDialog.dismiss();
                }
            });


            customDialog.setCancelable(canCancelOnTouchOutside);
            customDialog.setContentView(layout);

            return customDialog;
        }
    }
}
