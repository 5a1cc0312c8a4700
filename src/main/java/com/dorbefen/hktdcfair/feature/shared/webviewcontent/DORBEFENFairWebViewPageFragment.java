/*
 * Web view page used inside the slider. It loads an online URL, keeps PDFs online, and resumes or
 * pauses its web view as the pager shows or hides it.
 */
package com.dorbefen.hktdcfair.feature.shared.webviewcontent;

import android.os.Bundle;
import android.view.View;

import com.dorbefen.hktdcfair.view.webview.DORBEFENFairWebView;

public class DORBEFENFairWebViewPageFragment extends DORBEFENFairSharedWebViewContentFragment implements DORBEFENFairWebView.OnWebViewLoadListener {

    public static DORBEFENFairWebViewPageFragment newInstance(String url) {
        DORBEFENFairWebViewPageFragment mFragment = new DORBEFENFairWebViewPageFragment();
        Bundle bundle = new Bundle();

        bundle.putString("URL_KEY", url);
        bundle.putInt("WEB_VIEW_CONTENT_TYPE", TYPE_ONLINE_URL);

        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        // Gives no title and a navigation bar resource of 0, since the hosting slider supplies its
        // own navigation bar.
        return null;
    }

    @Override
    protected int getNavigationBarRes() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getWebView().setShouldLoadPdfOnline(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager can set the hint before the view exists, which is why the null check is here.
        // A hint that arrives before the view is created has no effect on the web view.
        if(getWebView()!=null){
            if(isVisibleToUser)
                getWebView().onResume();
            else
                getWebView().onPause();
        }
    }
}
