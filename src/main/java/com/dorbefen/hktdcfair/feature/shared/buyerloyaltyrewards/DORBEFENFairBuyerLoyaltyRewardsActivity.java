/*
 * Shows the buyer loyalty rewards screen as an activity that slides in from the bottom and slides
 * back out when closed. popUpBRPDialog starts it for a result under BRP_POPUP_CODE, onCreate
 * installs the rewards fragment, and finish replays the same animation pair.
 */
package com.dorbefen.hktdcfair.feature.shared.buyerloyaltyrewards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;

public class DORBEFENFairBuyerLoyaltyRewardsActivity extends DORBEFENFairBaseActivity{


    private static final String TAG = "BRP";
    /**
     * Request code the launching activity gets back in its result callback.
     */
    public static final int BRP_POPUP_CODE = 0x2980;

    public static void popUpBRPDialog(Activity activityContext) {

        // A null caller is ignored, and nothing is started.
        if(activityContext == null) {
            return;
        }
        Intent intent = new Intent(activityContext, DORBEFENFairBuyerLoyaltyRewardsActivity.class);
        activityContext.startActivityForResult(intent, BRP_POPUP_CODE);
        activityContext.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentType(1536);
        setInitialContentFragment(new DORBEFENFairBuyerLoyaltyRewardsFragment());
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after super.finish so closing uses the bottom slide
        // animations too.
        this.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
    }
}
