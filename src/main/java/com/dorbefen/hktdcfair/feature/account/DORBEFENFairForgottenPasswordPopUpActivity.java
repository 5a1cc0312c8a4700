/*
 * Shows a pop-up where the user enters an account name to request a password reset. A caller opens
 * it with popUpForgottenPasswordDialog, which passes any known account name as an extra and waits
 * for a result under FORGOTTEN_POPUP_CODE. onCreate prefills the field from that extra and wires
 * the close and submit buttons. Submit checks the network, shows a progress dialog and sends the
 * name through the shared account helper. The helper's callback moves to the UI thread, where
 * success closes this screen, opens the success pop-up and stores the name, and failure shows the
 * returned code in an error dialog.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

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

public class DORBEFENFairForgottenPasswordPopUpActivity extends AppCompatActivity {

    private DORBEFENFairFloatLabelEditText mAccountEditText;
    private DORBEFENFairProgressDialog mProgressDialog;
    private TextWatcher mEditTextWatcher;
    private TextView mContactUs;
    /**
     * Captured when the request is sent, so the success path stores exactly the name that was
     * submitted even if the field is edited while the request runs.
     */
    private String accountName;

    /**
     * Request code under which the caller gets this screen's result. It is also passed to the
     * success pop-up, where any value other than 10612 selects the forgotten-password title.
     */
    public static final int FORGOTTEN_POPUP_CODE = 10712;

    /**
     * Does nothing when fromActivity is null. overridePendingTransition is called after
     * startActivityForResult because it sets the animation for the transition that has just been
     * started.
     */
    static public void popUpForgottenPasswordDialog(Activity fromActivity, String inputAccountName) {
        if (fromActivity == null) return;
        Intent intent = new Intent(fromActivity, DORBEFENFairForgottenPasswordPopUpActivity.class);
        intent.putExtra("accountName", inputAccountName);
        fromActivity.startActivityForResult(intent, FORGOTTEN_POPUP_CODE);
        fromActivity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.abc_fade_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hktdcfair_forgotten_password);

        mProgressDialog = new DORBEFENFairProgressDialog(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Every callback is empty, so attaching this watcher has no effect on input or on button
        // state.
        mEditTextWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }
        };

        // Contact Us TextView
        mContactUs = (TextView) findViewById(R.id.contact_us_text);
        SpannableString mContactUsText = new SpannableString(mContactUs.getText());
        String toDisplayMessage = mContactUsText.toString();
        // The layout text must contain this exact address, because the clickable range is found
        // from its position.
        int linkStart = toDisplayMessage.indexOf("team@expos.example");
        int linkEnd = linkStart + 18; // Length of the e-mail address

        SpannableString spanString = new SpannableString(mContactUsText);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The empty subject and body open a blank message to this address in the mail app.
                i.setData(Uri.parse("mailto:team@expos.example?subject=&body="));
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        }, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mContactUs.setText(spanString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        mContactUs.setMovementMethod(LinkMovementMethod.getInstance());
        mContactUs.setEnabled(true);

        String inputAccountName = "";
        // getExtras() returns null when the intent has no extras; the catch then leaves the field
        // prefilled with the empty default.
        try {
            inputAccountName = getIntent().getExtras().getString("accountName");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        mAccountEditText = (DORBEFENFairFloatLabelEditText) findViewById(R.id.hktdcfair_loginpop_account_edittext);
        mAccountEditText.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        mAccountEditText.setText(inputAccountName);

        ImageButton mCloseButton = (ImageButton) findViewById(R.id.hktdcfair_login_close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DORBEFENFairForgottenPasswordPopUpActivity.this.finish();
            }
        });

        Button submitButton = (Button) findViewById(R.id.hktdcfair_submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnForgetPassword("ForgottenPassword", "Submit");

                // The request starts only when the network check returns true, and
                // forgottenPassword repeats the same check before sending.
                if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(DORBEFENFairForgottenPasswordPopUpActivity.this)) {
                    forgottenPassword();
                }
            }

        });


    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so coming back to this screen logs another view to both analytics
        // services.
        AnalyticLogger.gaOpenScreenWithScreenName("Login_ForgottenPassword");
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(this);
        tealiumScreenSender.setTypeLogin();
        tealiumScreenSender.sendTrackDataWithScreenName("Login_ForgottenPassword");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no child view consumed, such as taps on empty space, and
        // hides the keyboard for them.
        DORBEFENFairUIUtils.dismissKeyBoard(DORBEFENFairForgottenPasswordPopUpActivity.this);
        return super.onTouchEvent(event);
    }

    private void forgottenPassword() {
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(this)) {
            return;
        }

        accountName = mAccountEditText.getText().toString();

        // The dialog stays up until updateViewStateAfterSubmit dismisses it, whatever the outcome.
        mProgressDialog.showDialog();
        // The listener only forwards the outcome; updateViewStateAfterSubmit moves the work onto
        // the UI thread before touching any views.
        DORBEFENFairUserAccountHelper.getInstance(this).newForgetPassword(accountName, new DORBEFENFairUserAccountHelper.RequestListener() {
            @Override
            public void onRequestFinish(boolean success, String code) {
                updateViewStateAfterSubmit(success, code);
            }
        });

    }

    private void updateViewStateAfterSubmit(final boolean success, final String code) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mProgressDialog.dismissDialog();
                if (success) {
                    // Display please check your email success view.
                    DORBEFENFairForgottenPasswordPopUpActivity.this.finish();
                    // This activity is already finishing, but its reference still launches the
                    // success pop-up. FORGOTTEN_POPUP_CODE is passed so that pop-up shows its
                    // forgotten-password title.
                    DORBEFENFairForgottenPasswordSuccessPopUpActivity.popUpForgottenPasswordSuccessDialog(DORBEFENFairForgottenPasswordPopUpActivity.this,
                            DORBEFENFairForgottenPasswordPopUpActivity.FORGOTTEN_POPUP_CODE);

                    // Saves the name captured when the request was sent, not the current field
                    // text.
                    DORBEFENFairUserAccountHelper.getInstance(DORBEFENFairForgottenPasswordPopUpActivity.this).saveLoginAccount(accountName);


                } else {
                    // The code returned by the helper becomes the dialog title as it is.
                    showErrorMessageDialog(code);
                }
            }
        });

    }

    public void showErrorMessageDialog(String errorMessage) {
        final CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(errorMessage);
        // The OK label is looked up in a per-language resource table, indexed by the current
        // language.
        customBuilder.setPositiveButton(getBaseContext().getResources().
                getString(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()]),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog customDialog = customBuilder.create();
        customDialog.show();
    }

    /**
     * Finishes the activity and plays the slide-out transition.
     */
    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish() so the slide-out replaces the default exit animation. The
        // close button and the success path both finish through here.
        overridePendingTransition(R.anim.abc_popup_enter, R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
    }
}
