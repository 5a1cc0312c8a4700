/*
 * Shows a full-screen detail layout whose close button just finishes the activity, while the
 * window is allowed to extend beyond the screen insets.
 */
package com.dorbefen.hktdcfair.feature.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.dorbefen.dorbefen_fair.R;

/**
 * Follow us on WeChat Activity
 *
 */

public class DORBEFENFairFollowUsWechatActivity extends AppCompatActivity
{
    private ImageButton mNavigationClose;

    private static final String TAG = "FollowUsWechat";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hktdcfair_we_chat_detail);
        // FLAG_LAYOUT_NO_LIMITS lets the window draw under the status and navigation bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        mNavigationClose = findViewById(R.id.btnNavClose);
        mNavigationClose.setOnClickListener(view ->
        {
            Log.d(TAG, "Close button clicked");
            finish();
        });
    }
}
