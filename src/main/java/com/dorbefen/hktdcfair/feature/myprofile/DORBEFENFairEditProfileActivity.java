/*
 * Hosts the edit-profile fragment. It uses the incomplete-alert variant when the launching intent
 * sets KEY_CHECK_INCOMPLETE_WITH_INIT to true, and the plain one otherwise.
 */
package com.dorbefen.hktdcfair.feature.myprofile;

import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;

public class DORBEFENFairEditProfileActivity extends DORBEFENFairBaseActivity {

    public static final String KEY_CHECK_INCOMPLETE_WITH_INIT = "checkIncompleteField";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without this extra reads as false and gets the plain fragment.
        boolean checkIncompleteProfileWithInit = getIntent().getBooleanExtra(KEY_CHECK_INCOMPLETE_WITH_INIT,false);
        setActivityContentType(1808);
        if (checkIncompleteProfileWithInit){
            setInitialContentFragment(DORBEFENAccountEditProfileFragment.newInstanceFromIncompleteAlert());
        }else {
            setInitialContentFragment(DORBEFENAccountEditProfileFragment.newInstance());
        }
    }
}
