/*
 * Receives a URL intent and forwards its data URI to SplashAndInit with the NEW_TASK and CLEAR_TOP
 * flags. It then finishes at once, so the splash screen handles the link.
 */
package com.lanritro.activity;

import android.content.Intent;
import android.os.Bundle;

public class ReceiveURLEvent extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityName("ReceiveURLEvent");
		super.onCreate(savedInstanceState);

		// Pass Intent info to splash screen
		Intent homeIntent = new Intent(this, SplashAndInit.class);
		homeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		homeIntent.setData(getIntent().getData());
		this.startActivity(homeIntent);
		this.finish();
	}

    @Override
    protected void onResume() {
        super.onResume();
    }
}
