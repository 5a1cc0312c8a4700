/*
 * Shows the terms of use as a popup screen. A caller starts it with startActivityForResult and
 * TERMS_POPUP_CODE. onCreate sets the content type and puts DORBEFENTermsFragment in place as its
 * content, and finish uses the same popup animations as the launch.
 */
package com.dorbefen.hktdcfair.feature.mybadge.terms;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;

public class DORBEFENTermsActivity extends DORBEFENFairBaseActivity {
    /**
     * Request code the caller gets back in onActivityResult when this screen closes.
     */
    public static final int TERMS_POPUP_CODE = 10621;

    private DORBEFENFairNavigationBaseFragment fragment;
    private static final String TAG = "Terms Of Use";

    /**
     * Does nothing when activity is null. The transition is overridden right after
     * startActivityForResult so that it applies to this launch.
     */
    public static void popUpWalkThoughDialog(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, DORBEFENTermsActivity.class);
            activity.startActivityForResult(intent, TERMS_POPUP_CODE);
            activity.overridePendingTransition(R.anim.abc_popup_enter,R.anim.abc_popup_exit);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentType(TYPE_TERMS_OF_USE);
        setInitialContentFragment(new DORBEFENTermsFragment());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish() so that the popup animation replaces the default close
        // transition.
        overridePendingTransition(R.anim.abc_popup_enter,R.anim.abc_popup_exit);
    }
}
