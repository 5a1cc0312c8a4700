/*
 * Picks the first My BRP page from the account's member level. Level 0 gets the how-to-join page
 * and any other level gets the home page. With no account the screen backs out.
 */
package com.dorbefen.hktdcfair.feature.mybrp;

import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;

public class DORBEFENFairMyBRPActivity extends DORBEFENFairBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentType(226);
        DORBEFENFairAccountInfo myAccount = updateMyAccount();
        if (myAccount == null){
            onBackPressed();
            // The return stops onCreate from setting a fragment after backing out when there is no
            // account.
            return;
        }
        if (myAccount.getMemberLevel() == 0){
            // lv0 user
            setInitialContentFragment(new DORBEFENFairMyBRPHowToJoinFragment());
        } else {
            // members above level 0
            setInitialContentFragment(new DORBEFENFairMyBRPHomeFragment());
        }
    }
}
