/*
 * Reads a URL from the argument bundle under ARGS_URL and shows it in a banner ads web view page
 * fragment as the first content, passing null on if the key is missing.
 */
package com.dorbefen.hktdcfair.feature.shared.webviewcontent;

import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;

public class DORBEFENFairWebViewActivity extends DORBEFENFairBaseActivity {

    public static final String ARGS_URL = "ARGS_URL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String url = getArgsBundle().getString(ARGS_URL);
        setInitialContentFragment(DORBEFENFairBannerAdsWebViewPageFragment.newInstance(url));
    }
}
