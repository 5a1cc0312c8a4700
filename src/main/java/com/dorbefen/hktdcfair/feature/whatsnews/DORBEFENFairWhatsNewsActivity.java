/*
 * Opens the news screen with either the plain news list fragment or one built for a single news
 * URL from a push notification; the static starter puts the URL in the intent extras, and onCreate
 * reads it back through getArgsBundle to choose the fragment.
 */
package com.dorbefen.hktdcfair.feature.whatsnews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;

public class DORBEFENFairWhatsNewsActivity extends DORBEFENFairBaseActivity {

    public static final String ARGS_NEWS_URL = "ARGS_NEWS_URL";


    public static void startActivityWithPushNewsIndex(Activity fromActivity, String news_url) {

        // Nothing is launched unless the network check returns true.
        if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(fromActivity)) {
            Intent intent = new Intent(fromActivity,DORBEFENFairWhatsNewsActivity.class);
            Bundle bundle = new Bundle();

            bundle.putInt("KEY_ACTIVITY_TYPE", 32);
            bundle.putString(ARGS_NEWS_URL,news_url);
            intent.putExtras(bundle);
            // With CLEAR_TOP plus SINGLE_TOP, an instance already in the task is kept, the
            // activities above it are cleared, and it receives the intent in onNewIntent, so its
            // onCreate does not run again.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fromActivity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArgsBundle();
        DORBEFENFairNewsListFragment dorbefenFairNewsListFragment;
        // A missing bundle or a missing URL key falls back to the plain list fragment.
        if (bundle != null && bundle.containsKey(ARGS_NEWS_URL) ) {

            String pushNewsUrl = bundle.getString(ARGS_NEWS_URL);
            dorbefenFairNewsListFragment = DORBEFENFairNewsListFragment.getInstanceForPushNewsNotification(pushNewsUrl);
        } else {
            dorbefenFairNewsListFragment = new DORBEFENFairNewsListFragment();
        }


        //------Fragment Analytic
        DORBEFENFairNewsListFragment.AnalyticName ="WhatsNew_";
        setInitialContentFragment(dorbefenFairNewsListFragment,"WhatsNews",null);
    }


}
