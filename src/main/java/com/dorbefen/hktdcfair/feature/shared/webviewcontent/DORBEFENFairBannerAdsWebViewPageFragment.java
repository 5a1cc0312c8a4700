/*
 * Shows an online banner-ad page in the shared web view screen, with its own navigation bar whose
 * close button goes back. The web view is paused and resumed as the page's visibility hint
 * changes.
 */
package com.dorbefen.hktdcfair.feature.shared.webviewcontent;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.webview.DORBEFENFairWebView;

public class DORBEFENFairBannerAdsWebViewPageFragment extends DORBEFENFairSharedWebViewContentFragment implements DORBEFENFairWebView.OnWebViewLoadListener {

    public static DORBEFENFairBannerAdsWebViewPageFragment newInstance(String url) {
        DORBEFENFairBannerAdsWebViewPageFragment fragment = new DORBEFENFairBannerAdsWebViewPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URL_KEY", url);
        bundle.putInt("WEB_VIEW_CONTENT_TYPE", DORBEFENFairSharedWebViewContentFragment.TYPE_ONLINE_URL);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_banner_ads;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        // Returns no default title.
        return null;
    }

    /**
     * Left empty; the close button is wired in onViewCreated instead, after super has built the
     * views.
     */
    @Override
    protected void bindLayoutWithToolBarActions(View factory) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageButton closeButton = view.findViewById(R.id.hktdcfair_navbar_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Set after super.onViewCreated, once the web view exists.
        getWebView().setShouldLoadPdfOnline(true);
    }

    /**
     * The hint can arrive before the web view exists, so the null check skips the call then;
     * otherwise the web view resumes when shown and pauses when hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getWebView() != null) {
            if (isVisibleToUser) {
                getWebView().onResume();
            } else {
                getWebView().onPause();
            }
        }
    }
}
