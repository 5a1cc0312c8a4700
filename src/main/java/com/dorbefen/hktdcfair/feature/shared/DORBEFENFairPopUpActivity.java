/*
 * Shows a registration form or a preference list as a pop-up screen, chosen by the ARGS_TYPE
 * integer that the static popUp helpers put into the launching intent. Each helper first checks
 * the caller and the network, then starts the pop-up with startActivityForResult under
 * FAIR_POP_UP. onCreate maps the type to a fragment. onActivityResult and onBackPressed decide
 * when the pop-up closes for the launch and skip-login types. finish always reports RESULT_OK and
 * plays the slide-out transition.
 */
package com.dorbefen.hktdcfair.feature.shared;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENAccountRegistrationFragment;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;

/**
 * General Pop up Activity.
 *
 * Call "startActivityForResult" with an args type to trigger this activity.
 *
 */
public class DORBEFENFairPopUpActivity extends DORBEFENFairBaseActivity
{
    public static final String ARGS_TYPE = "ARGS_TYPE";
    /**
     * Request code the caller sees in its onActivityResult when this pop-up ends.
     */
    public static final int FAIR_POP_UP = 2017;

    /**
     * Type values stored under ARGS_TYPE; onCreate, onActivityResult and onBackPressed all compare
     * against them.
     */
    public static final int POP_TYPE_REGISTRATION = 0;
    public static final int TYPE_POPUP_PREF_BY_SKIP_LOGIN_BTN = 1;
    public static final int TYPE_POPUP_LAUNCH_PAGE = 2;

    public static void popUpRegistrationForm(Activity activity)
    {
        if (activity != null && DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(activity))
        {
            popUpPage(activity, POP_TYPE_REGISTRATION);
        }
    }

    public static void popUpPreferenceListByLaunchPage(Activity activity)
    {
        if (activity != null && DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(activity))
        {
            popUpPage(activity, TYPE_POPUP_LAUNCH_PAGE);
        }
    }

    public static void popUpPreferenceListByTapSkipLoginBtn(Activity activity)
    {
        if (activity != null && DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(activity))
        {
            popUpPage(activity, TYPE_POPUP_PREF_BY_SKIP_LOGIN_BTN);
        }
    }

    private static void popUpPage(Activity activity, int argsType)
    {
        Intent intent = new Intent(activity, DORBEFENFairPopUpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_TYPE, argsType);
        intent.putExtras(bundle);
        // Started for a result, so the caller is called back on close and receives the RESULT_OK
        // set in finish.
        activity.startActivityForResult(intent, FAIR_POP_UP);
        activity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.abc_fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10612: request code of the page started from the launch pop up
        if (getArgsBundle() != null && getArgsBundle().getInt(ARGS_TYPE, -1) == TYPE_POPUP_LAUNCH_PAGE
                && requestCode == 10612 && resultCode == Activity.RESULT_CANCELED)
        {
            // Only a cancelled result from that request closes the launch pop-up; other results
            // keep it open.
            finish();
        }

        // Clearing PopupActivity When choose not login and launch it
        if (getArgsBundle() != null && getArgsBundle().getInt(ARGS_TYPE, -1) == TYPE_POPUP_PREF_BY_SKIP_LOGIN_BTN)
        {
            // For the skip-login type, any result from any request closes the pop-up.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArgsBundle() != null)
        {
            // The -1 default matches no case, so a missing type leaves the activity without
            // content.
            int argsType = getArgsBundle().getInt(ARGS_TYPE, -1);
            switch (argsType) {
                case POP_TYPE_REGISTRATION:
                    this.setInitialContentFragment(new DORBEFENAccountRegistrationFragment());
                    break;
                case TYPE_POPUP_PREF_BY_SKIP_LOGIN_BTN :
                    DORBEFENFairMyPreferenceFragment fragment = DORBEFENFairMyPreferenceFragment.newInstanceByTapSkipLoginBtn();
                    this.setInitialContentFragment(fragment);
                    break;
                case TYPE_POPUP_LAUNCH_PAGE :
                    fragment = DORBEFENFairMyPreferenceFragment.newInstanceFromLaunch();
                    this.setInitialContentFragment(fragment);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the launch pop up
        int argsType = getArgsBundle().getInt(ARGS_TYPE, -1);

        // Back is ignored only for the launch type; other types close through finish, so the
        // caller still gets RESULT_OK.
        if(argsType == TYPE_POPUP_LAUNCH_PAGE) {
            Log.d("onBackPressed: ", " invalid");
        } else {
            finish();
        }
    }

    @Override
    public void finish()
    {
        // setResult has to come before super.finish for the result to reach the caller.
        this.setResult(Activity.RESULT_OK);
        super.finish();
        this.overridePendingTransition(R.anim.abc_popup_enter, R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
    }
}
