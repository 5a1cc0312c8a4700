/*
 * A dialog that collects a booth number, a last name, or both, depending on the DisplayType given
 * to the Builder. create() inflates one layout holding both fields, hides the unused one, and sets
 * the title and keyboard action. It then installs a text watcher and a confirm handler for the
 * chosen mode. In every mode confirm starts faded and unclickable, and becomes active only while
 * each shown field has text other than spaces. On click it checks again, trims the values and
 * passes them to the listener, with null for a field that is not shown. Cancel only dismisses; the
 * listener is not told.
 */
package com.dorbefen.hktdcfair.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;

public class BadgeRegistrationDetailDialog extends Dialog {

    public BadgeRegistrationDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BadgeRegistrationDetailDialog(Context context) {
        super(context);
    }

    /**
     * Selects which input fields create() sets up. Any other value, including null, matches no
     * branch, so both fields keep their layout defaults and confirm gets no click handler.
     */
    public enum DisplayType {
        ONLY_BOOTH_NUMBER,
        ONLY_LAST_NAME,
        BOTH_BOOTH_NUMBER_AND_LAST_NAME,
    }

    /**
     * Receives the trimmed values. A field hidden by the DisplayType arrives as null.
     */
    public interface ConfirmOnClickListener {
        void onClicked(String boothNumber, String lastName);
    }

    public static class Builder {
        /**
         * This is passed to setCancelable in create() and is false by default.
         */
        private boolean canCancelOnTouchOutside = false;
        private Context context;
        private ConfirmOnClickListener dialogClickListener;

        private TextView titleTextView;
        private EditText boothNumberEditText;
        private EditText lastNameEditText;

        private Button cancelButton;
        private Button confirmButton;
        private View layout;

        private DisplayType displayType;

        /**
         * displayType fixes the mode for every dialog this builder creates.
         */
        public Builder(Context context, DisplayType displayType) {
            this.context = context;
            this.displayType = displayType;

        }

        public Builder setOutsideCancelable(boolean isCancelable) {
            this.canCancelOnTouchOutside = isCancelable;
            return this;
        }

        public Builder setOnClickListener(ConfirmOnClickListener listener){
            this.dialogClickListener = listener;

            return this;
        }

        /**
         * Every call inflates fresh views and overwrites the builder's view fields with them. The
         * dialog is returned without being shown.
         */
        public BadgeRegistrationDetailDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.badge_dialog_input_lastname_and_booth_number, null);
            final BadgeRegistrationDetailDialog customDialog = new BadgeRegistrationDetailDialog(context,
                    R.style.Dialog);
            customDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // All five views must exist in the layout. Every mode reuses the same two input fields
            // and changes only their visibility and listeners.
            titleTextView = (TextView)layout.findViewById(R.id.tvDialogTitle);
            boothNumberEditText = (EditText)layout.findViewById(R.id.etBoothName);
            lastNameEditText = (EditText)layout.findViewById(R.id.etLastName);
            cancelButton = (Button) layout.findViewById(R.id.btnCancel);
            confirmButton = (Button) layout.findViewById(R.id.btnConfirm);

            // Booth-number-only mode: the last-name field is hidden and the booth field gets the
            // Done keyboard action.
            if (displayType == DisplayType.ONLY_BOOTH_NUMBER) {
                titleTextView.setText(R.string.badge_detail_dialog_title_booth_number);

                boothNumberEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String boothNumber = s.toString();
                        // The second check rejects input made only of spaces: "  " trims to "" and
                        // keeps confirm disabled.
                        if (TextUtils.isEmpty(boothNumber) || TextUtils.isEmpty(boothNumber.trim())) {
                            confirmButton.setAlpha(0.48f);
                            confirmButton.setClickable(false);
                        } else {
                            // An alpha of 0.95 marks the button active, and 0.48 marks it disabled
                            // throughout this dialog.
                            confirmButton.setAlpha(0.95f);
                            confirmButton.setClickable(true);
                        }
                    }
                });
                // Done, because this is the only field shown.
                boothNumberEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                boothNumberEditText.setVisibility(View.VISIBLE);

                lastNameEditText.setVisibility(View.GONE);

                confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, confirm does nothing and the dialog stays open.
                        if (dialogClickListener == null) {
                            return;
                        }

                        // The text is read again at click time rather than relying on the
                        // watcher's last result.
                        String boothNumber = boothNumberEditText.getText().toString();
                        if (TextUtils.isEmpty(boothNumber) || TextUtils.isEmpty(boothNumber.trim())) {
                            return;
                        }

                        // Only the trimmed booth value is sent. The hidden last-name slot is null.
                        dialogClickListener.onClicked(boothNumber.trim(), null);
                        customDialog.dismiss();
                    }
                });

            } else if (displayType == DisplayType.ONLY_LAST_NAME) {
                // Last-name-only mode mirrors the booth branch with the two fields swapped.
                titleTextView.setText(R.string.badge_detail_dialog_title_last_name);

                boothNumberEditText.setVisibility(View.GONE);

                lastNameEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        String lastName = s.toString();
                        // Same test as the booth branch: empty or only spaces leaves confirm
                        // disabled.
                        if(TextUtils.isEmpty(lastName) || TextUtils.isEmpty(lastName.trim())){
                            confirmButton.setAlpha(0.48f);
                            confirmButton.setClickable(false);
                        }else{
                            confirmButton.setAlpha(0.95f);
                            confirmButton.setClickable(true);
                        }

                    }
                });

                lastNameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lastNameEditText.setVisibility(View.VISIBLE);

                confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialogClickListener == null){
                            return;
                        }

                        String lastName = lastNameEditText.getText().toString();
                        if (TextUtils.isEmpty(lastName) || TextUtils.isEmpty(lastName.trim())) {
                            return;
                        }

                        // The booth slot is null here because its field is hidden.
                        dialogClickListener.onClicked(null, lastName.trim());
                        customDialog.dismiss();
                    }
                });
            } else if (displayType == DisplayType.BOTH_BOOTH_NUMBER_AND_LAST_NAME) {

                titleTextView.setText(R.string.badge_detail_dialog_title_both);

                // One watcher is shared by both fields and reads both of them, so an edit in
                // either one checks the pair again. For example, booth "A12" with last name " "
                // keeps confirm disabled.
                TextWatcher onTextChangedListener = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String boothNumber = boothNumberEditText.getText().toString();
                        String lastName = lastNameEditText.getText().toString();
                        // All four tests must pass: each field must be non-empty and must not be
                        // only spaces.
                        if (TextUtils.isEmpty(boothNumber) || TextUtils.isEmpty(boothNumber.trim()) || TextUtils.isEmpty(lastName) || TextUtils.isEmpty(lastName.trim())) {
                            confirmButton.setAlpha(0.48f);
                            confirmButton.setClickable(false);
                        } else {
                            confirmButton.setAlpha(0.95f);
                            confirmButton.setClickable(true);
                        }
                    }
                };
                boothNumberEditText.addTextChangedListener(onTextChangedListener);
                // Next moves focus from the booth number to the last name, which ends with Done.
                boothNumberEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                boothNumberEditText.setVisibility(View.VISIBLE);
                lastNameEditText.addTextChangedListener(onTextChangedListener);
                lastNameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lastNameEditText.setVisibility(View.VISIBLE);

                confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialogClickListener == null){
                            return;
                        }

                        String boothNumber = boothNumberEditText.getText().toString();
                        String lastName = lastNameEditText.getText().toString();
                        // The click repeats the watcher's test on both fields, so a partly filled
                        // form is never reported.
                        if (TextUtils.isEmpty(boothNumber) || TextUtils.isEmpty(boothNumber.trim()) || TextUtils.isEmpty(lastName) || TextUtils.isEmpty(lastName.trim())) {
                            return;
                        }

                        // Both values are trimmed, so " A12 " becomes "A12".
                        dialogClickListener.onClicked(boothNumber.trim(), lastName.trim());
                        customDialog.dismiss();
                    }
                });
            }

            // This is set after the branches because watchers only fire on later edits, so the
            // empty starting fields need this disabled state.
            confirmButton.setAlpha(0.48f);
            confirmButton.setClickable(false);

            cancelButton.setAlpha(0.95f);
            cancelButton.setClickable(true);
            // Unlike confirm, cancel reports nothing to the listener.
            cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });


            // Controls whether the back key can cancel the dialog.
            customDialog.setCancelable(canCancelOnTouchOutside);
            customDialog.setContentView(layout);

            return customDialog;
        }
    }
}
