/*
 * Screen host that, once the base activity has done its setup, puts a new user search fragment in
 * place as its initial content.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;

public class DORBEFENFairUserSearchActivity extends DORBEFENFairBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DORBEFENFairUserSearchFragment fragment = new DORBEFENFairUserSearchFragment();
        setInitialContentFragment(fragment);
    }
}
