/*
 * Hosts the trade fair search fragment as its initial content; the fragment reads the banner URL
 * from this activity's launching intent.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding;

import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;

public class DORBEFENFairTradeFairSearchActivity extends DORBEFENFairBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setInitialContentFragment(new DORBEFENFairTradeFairSearchFragment());
    }
}
