/*
 * Web-view fragment that shows search results and takes the search result string as its title.
 * newInstance puts the URL into the fragment arguments together with the online-URL content type,
 * so the shared web-view parent loads it as an online page.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.os.Bundle;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;

public class DORBEFENFairUserSearchResultFragment extends DORBEFENFairSharedWebViewContentFragment {

  @Override
  protected String getDefaultFragmentTitle() {
    return getString(R.string.title_search_result_text);
  }

  public static DORBEFENFairUserSearchResultFragment newInstance(String url) {
    DORBEFENFairUserSearchResultFragment fragment = new DORBEFENFairUserSearchResultFragment();
    Bundle args = new Bundle();
    args.putString("URL_KEY", url);
    args.putInt("WEB_VIEW_CONTENT_TYPE",
        DORBEFENFairSharedWebViewContentFragment.TYPE_ONLINE_URL);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Adds nothing to the parent's view setup.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }
}
