/*
 * Screen host for search results. It reads the search URL from the launching intent's extras and
 * shows it in a result fragment as the initial content.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;

public class DORBEFENFairUserSearchResultActivity extends DORBEFENFairBaseActivity {
  @SuppressWarnings("unused")
    private final static String TAG = DORBEFENFairUserSearchResultActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The launching intent must carry extras, because getExtras returns null when there are
        // none.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("searchUrl");

        DORBEFENFairUserSearchResultFragment fragment = DORBEFENFairUserSearchResultFragment.newInstance(url);
        setInitialContentFragment(fragment);

    }
}
