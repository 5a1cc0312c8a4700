/*
 * Hosts the contact image viewer by handing a fresh image-detail fragment to the base activity as
 * its initial content once base creation has run.
 */
package com.dorbefen.hktdcfair.feature.ebusinesscard.imagedetail;

import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;

public class DORBEFENFairContactImageDetailActivity extends DORBEFENFairBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitialContentFragment(new DORBEFENFairContactImageDetailFragment());
    }

}
