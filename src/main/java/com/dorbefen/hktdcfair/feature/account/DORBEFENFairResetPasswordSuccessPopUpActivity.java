/*
 * Shows a pop-up after a password reset that sends the user back to login. Callers open it through
 * popUpForgottenPasswordSuccessDialog, which starts it for a result with a slide-in-from-bottom
 * animation, and finish plays the matching slide-out. The close button only dismisses it. The
 * login button logs an analytics click and dismisses it; if a session is still marked logged in,
 * it logs out first and opens the login pop-up only once logout reports success. Each resume sends
 * the thank-you screen name to both analytics trackers.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DORBEFENFairResetPasswordSuccessPopUpActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult, so the caller's onActivityResult can tell
     * this pop-up apart; no result is set here, so Android reports RESULT_CANCELED.
     */
    public static final int SUCCESS_POPUP_CODE = 10614;

    public static void popUpForgottenPasswordSuccessDialog(Activity activity) {
        // A null activity returns without starting anything, so callers need not check first.
        if (activity == null) {
            return;
        }
        Intent dialog = new Intent(activity, DORBEFENFairResetPasswordSuccessPopUpActivity.class);
        activity.startActivityForResult(dialog, SUCCESS_POPUP_CODE);
        activity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition,
                R.anim.abc_fade_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views inflated later
        // in onCreate, so it has to happen before setContentView.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hktdcfair_reset_password_success);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ImageButton closeButton = (ImageButton) findViewById(R.id.hktdcfair_login_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button loginButton = (Button) findViewById(R.id.hktdcfair_reset_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnForgetPassword("ChangePassword", "ThankYou");
                finish();
                //check if user already flag log in, then logout the user and pop out the login page
                if (DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).isLogin()) {
                    DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).logout(new DORBEFENFairUserAccountHelper.RequestListener() {
                        @Override
                        public void onRequestFinish(boolean success, String message) {
                            if (success) {
                                //set coupon red view false
                                DORBEFENCouponHelper.getInstance(getBaseContext()).setHideRedDot();
                                DORBEFENFairLoginPopUpActivity.popUpLoginDialog(DORBEFENFairResetPasswordSuccessPopUpActivity.this);
                            } else {
                                Log.d("logout failed", "onRedeemCouponStampSuccess: " + message);
                            }
                        }
                    });
                    finish();
                } else {
                    // With no logged-in session there is nothing to sign out, so the login pop-up
                    // opens at once.
                    DORBEFENFairLoginPopUpActivity.popUpLoginDialog(DORBEFENFairResetPasswordSuccessPopUpActivity.this);
                }
            }
        });
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so coming back to this pop-up from another screen counts as a new
        // view.
        AnalyticLogger.gaOpenScreenWithScreenName("Login_ResetPassword_ThankYou");
        TealiumScreenSender sender = new TealiumScreenSender(this);
        sender.setTypeLogin();
        sender.sendTrackDataWithScreenName("Login_ResetPassword_ThankYou");
    }


    @Override
    public void finish() {
        super.finish();
        // Both buttons dismiss through here, so each exit slides down to match the slide-in at
        // launch.
        this.overridePendingTransition(R.anim.abc_popup_enter,
                R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
    }
}
