/*
 * Screen whose whole content is one offline badge fragment.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;

/**
 * Only hosts a new DORBEFENOfflineBadgeFragment as its initial content.
 */
public class DORBEFENOfflineBadgeActivity extends DORBEFENFairBaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is made on every onCreate, including recreation with saved state, because
        // savedInstanceState is not checked.
        DORBEFENOfflineBadgeFragment mOfflineBadgeFragment = new DORBEFENOfflineBadgeFragment();
        setInitialContentFragment(mOfflineBadgeFragment);
    }
}
