/*
 * Shows a confirmation pop-up after an email request, with a title chosen by the flow that opened
 * it. popUpForgottenPasswordSuccessDialog passes the caller's request code as an extra, and
 * onCreate picks the title from that code. onPostResume compares the displayed title with the two
 * title strings to decide which screen name to log. The close button only finishes the activity,
 * with a slide-out animation.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DORBEFENFairForgottenPasswordSuccessPopUpActivity extends AppCompatActivity {

    private TextView viewTitle;

    /**
     * Request code under which the opener gets this pop-up's result.
     */
    public static final int SUCCESS_POPUP_CODE = 10614;

    static public void popUpForgottenPasswordSuccessDialog(Activity fromActivity, int fromActivityCode) {
        if (fromActivity == null) return;
        Intent intent = new Intent(fromActivity, DORBEFENFairForgottenPasswordSuccessPopUpActivity.class);
        intent.putExtra("fromActivityCode", fromActivityCode);
        fromActivity.startActivityForResult(intent, SUCCESS_POPUP_CODE);
        fromActivity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.abc_fade_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hktdcfair_forgotten_password_success);

        viewTitle = (TextView) findViewById(R.id.forgotten_password_title);

        // A missing extra gives 0 and therefore the forgotten-password title. The
        // forgotten-password pop-up passes 10712, which gives the same title.
        int code = getIntent().getIntExtra("fromActivityCode", 0);
        // 10612: request code used when opened from the account activation flow
        if(code == 10612)
            viewTitle.setText(getApplicationContext().getString(R.string.title_hktdcfair_activate_account));
        else
            viewTitle.setText(getApplicationContext().getString(R.string.title_hktdcfair_login_forgotten_password_button));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ImageButton mCloseButton = (ImageButton) findViewById(R.id.hktdcfair_login_close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DORBEFENFairForgottenPasswordSuccessPopUpActivity.this.finish();
            }
        });
    }

    /**
     * Finishes the activity and plays the slide-out transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.abc_popup_enter, R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(viewTitle != null) {
            // The screen name comes from the displayed title, not the stored code, so it depends
            // on the title matching a resource string exactly. Only the forgotten-password case
            // also reports to Tealium.
            if (viewTitle.getText().equals(getApplicationContext().getString(R.string.title_hktdcfair_activate_account))) {
                AnalyticLogger.gaOpenScreenWithScreenName("Login_ActivateAccount");
            } else if (viewTitle.getText().equals(getApplicationContext().getString(R.string.title_hktdcfair_login_forgotten_password_button))) {
                AnalyticLogger.gaOpenScreenWithScreenName("Login_ForgottenPassword_EmailSent");
                TealiumScreenSender wTrack = new TealiumScreenSender(this);
                wTrack.setTypeLogin();
                wTrack.sendTrackDataWithScreenName("Login_ForgottenPassword_EmailSent");
            }
        }
    }

}
