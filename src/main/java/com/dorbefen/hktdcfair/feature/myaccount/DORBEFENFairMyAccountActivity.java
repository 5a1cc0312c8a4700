/*
 * Shows the my-account screen by tagging the activity with its content type and loading the
 * account fragment, and sends the back button to the home screen.
 */
package com.dorbefen.hktdcfair.feature.myaccount;

import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;

public class DORBEFENFairMyAccountActivity extends DORBEFENFairBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityContentType(TYPE_MY_ACCOUNT);
		setInitialContentFragment(new DORBEFENFairMyAccountFragment());
	}
	
	@Override
	public void onBackPressed() {
		// Super is not called, so the default back handling is skipped; home opens as a new root
		// with an empty bundle and its own content type.
		startNewRootBaseActivityFromLeft(new Bundle(), DORBEFENFairHomeActivity.class, TYPE_HOME);
	}
}
