/*
 * Shows a reset-password pop-up opened with a token, collects a new password and its confirmation,
 * and submits them through the account helper. popUpResetPasswordDialog starts it for a result
 * with a slide-in animation, and onCreate wires the visibility toggles and the close and submit
 * buttons. Submit runs a network check, shows a progress dialog and calls newResetPassword. The
 * result is handled on the UI thread, either closing this pop-up and opening the success pop-up or
 * showing an error dialog, and finish always plays the slide-out animation.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;
import com.lanritro.helper.TealiumScreenSender;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DORBEFENFairResetPasswordPopUpActivity extends AppCompatActivity {
    /**
     * Request code for startActivityForResult, which lets the caller identify this pop-up's result
     * in onActivityResult.
     */
    public static final int REST_PASSWORD_POPUP_CODE = 10618;

    private DORBEFENFairFloatLabelEditText mNewPasswordEditText;
    private DORBEFENFairFloatLabelEditText mConfirmPasswordEditText;
    private DORBEFENFairFloatLabelEditText mAccountEditText;

    private DORBEFENFairProgressDialog mProgressDialog;

    private DORBEFENFairFloatLabelEditText.OnButtonClickListener mNewPasswordVisibilitySwitchListener;
    private DORBEFENFairFloatLabelEditText.OnButtonClickListener mConfirmPasswordVisibilitySwitchListener;

    private TextWatcher mEditTextWatcher;

    /**
     * A null activity is ignored. The token extra is read back in resetPassword and sent with the
     * new password.
     */
    public static void popUpResetPasswordDialog(Activity activity, String token) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DORBEFENFairResetPasswordPopUpActivity.class);
        intent.putExtra("token", token);
        activity.startActivityForResult(intent, REST_PASSWORD_POPUP_CODE);
        // Enter animation, matched by the exit animation set in finish.
        activity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.abc_fade_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that its font attributes apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hktdcfair_reset_password);
        mProgressDialog = new DORBEFENFairProgressDialog(this);

        // Pans the window instead of resizing it, so the focused field stays visible above the
        // keyboard without the layout reflowing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Activated means the password is shown as plain text. After the transformation method is
        // swapped, the cursor moves to the end so typing continues after the last character, and
        // the float-label view is redrawn.
        mNewPasswordVisibilitySwitchListener = new DORBEFENFairFloatLabelEditText.OnButtonClickListener() {
            @Override
            public void onButtonClick(EditText editText, ImageButton imageButton) {
                imageButton.setActivated(!imageButton.isActivated());
                if (imageButton.isActivated()) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                Editable etext = editText.getText();
                Selection.setSelection(etext, etext.length());
                mNewPasswordEditText.postInvalidate();
            }
        };

        // Same toggle as the new-password field, but it redraws the confirmation field.
        mConfirmPasswordVisibilitySwitchListener = new DORBEFENFairFloatLabelEditText.OnButtonClickListener() {
            @Override
            public void onButtonClick(EditText editText, ImageButton imageButton) {
                imageButton.setActivated(!imageButton.isActivated());
                if (imageButton.isActivated()) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                Editable etext = editText.getText();
                Selection.setSelection(etext, etext.length());
                mConfirmPasswordEditText.postInvalidate();
            }
        };

        mEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mAccountEditText = findViewById(R.id.hktdcfair_loginpop_account_edittext);
        mAccountEditText.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        mNewPasswordEditText = findViewById(R.id.hktdcfair_reset_password_edittext);
        mConfirmPasswordEditText = findViewById(R.id.hktdcfair_confirm_password_edittext);
        mNewPasswordEditText.setOnButtonClickListener(mNewPasswordVisibilitySwitchListener);
        mConfirmPasswordEditText.setOnButtonClickListener(mConfirmPasswordVisibilitySwitchListener);

        ImageButton mCloseButton = findViewById(R.id.hktdcfair_login_close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button mLoginButton = findViewById(R.id.hktdcfair_reset_password_pop_submit_button);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is sent on every tap, even when the network check fails.
                DORBEFENFairAnalyticsUtils.sendClickEventOnForgetPassword("ChangePassword", "Submit");
                // resetPassword repeats this check, so the request starts only when both checks
                // pass.
                if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(DORBEFENFairResetPasswordPopUpActivity.this)) {
                    resetPassword();
                }
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so a screen view is logged each time the pop-up returns to the
        // foreground.
        AnalyticLogger.gaOpenScreenWithScreenName("Login_ResetPassword");
        TealiumScreenSender analyticsTracker = new TealiumScreenSender(this);
        analyticsTracker.setTypeLogin();
        analyticsTracker.sendTrackDataWithScreenName("Login_ResetPassword");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach the activity and hide the keyboard.
        DORBEFENFairUIUtils.dismissKeyBoard(this);
        return super.onTouchEvent(event);
    }

    /**
     * Both fields are sent as typed; this method does not compare them, so matching and password
     * rules are left to the helper. The progress dialog shown here is dismissed in
     * updateViewStateAfterLogin for both outcomes.
     */
    private void resetPassword() {
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(DORBEFENFairResetPasswordPopUpActivity.this)) {
            return;
        }

        String password = mNewPasswordEditText.getText().toString();
        String confirmPassword = mConfirmPasswordEditText.getText().toString();
        // Null if the pop-up was started without the token extra.
        String token = getIntent().getStringExtra("token");

        mProgressDialog.showDialog();

        DORBEFENFairUserAccountHelper accountHelper = DORBEFENFairUserAccountHelper.getInstance(getBaseContext());

        accountHelper.newResetPassword(password, confirmPassword, token, new DORBEFENFairUserAccountHelper.RequestListener() {
            @Override
            public void onRequestFinish(boolean success, String err) {
                updateViewStateAfterLogin(success, err);
            }
        });
    }

    private void updateViewStateAfterLogin(final boolean success, final String message) {
        // The listener may be called off the main thread, so the dialog and view work is posted
        // with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismissDialog();
                if (success) {
                    // finish runs first, so the slide-out plays as the success pop-up opens; this
                    // activity is still a valid context for starting it.
                    finish();
                    DORBEFENFairResetPasswordSuccessPopUpActivity.popUpForgottenPasswordSuccessDialog(DORBEFENFairResetPasswordPopUpActivity.this);
                } else {
                    // An empty message falls back to the generic reset error text.
                    if (message.isEmpty()) {
                        showErrorMessageDialog(getString(R.string.title_hktdcfair_reset_error));
                        return;
                    }
                    showErrorMessageDialog(message);
                }
            }
        });
    }

    public void showErrorMessageDialog(String errorMessage) {
        CustomDialog.Builder errorMessageDialogBuilder = new CustomDialog.Builder(this);
        errorMessageDialogBuilder.setTitle(errorMessage);
        // The OK label is picked by indexing the string id array with the current language index.
        errorMessageDialogBuilder.setPositiveButton(getBaseContext().getResources().getString(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog errorMessageDialog = errorMessageDialogBuilder.create();
        errorMessageDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, including the close button and a successful reset, to pair with
        // the enter animation.
        overridePendingTransition(R.anim.abc_popup_enter, R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
    }
}
