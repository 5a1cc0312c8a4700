/*
 * Shows a web page in a WebView for the URL passed in the hosting activity's intent extra
 * "bannerUrl", with a close button in the top bar and back, forward and refresh buttons below.
 * onCreate caches the host activity, and onViewCreated uses it to read the intent, logs an
 * analytics screen named after the URL, loads the page and wires the bottom buttons. Because
 * onCreate runs before onViewCreated, the cached activity is set by the time the view is built.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.lanritro.content.AnalyticLogger;

public class DORBEFENFairTradeFairSearchFragment extends DORBEFENFairNavigationBaseFragment {

    private static final String SEARCHURL = "searchUrl";

    private WebView dorbefenFairWebView;
    private ImageButton mWebViewNavBackButton;
    private ImageButton mWebViewNavForwardButton;
    private Activity activity;
    private String searchUrl;

    /**
     * Packs the URL into the fragment's arguments under the searchUrl key.
     */
    public static DORBEFENFairTradeFairSearchFragment newInstance(String searchUrl) {
        DORBEFENFairTradeFairSearchFragment fragment = new DORBEFENFairTradeFairSearchFragment();
        Bundle args = new Bundle();
        args.putString(SEARCHURL, searchUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null, so this fragment supplies no default title.
     */
    @Override
    protected String getDefaultFragmentTitle() {
        return null;
    }

    @Override
    protected int getNavigationBarRes() {
        // This bar holds the close button that bindLayoutWithToolBarActions wires up.
        return R.layout.navigationbar_hktdcfair_close_title;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_trade_fair_search;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {
        ImageButton xImageButton = (ImageButton) toolBarView.findViewById(R.id.hktdcfair_navbar_close_button);
        xImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hands off to the host activity's own back handling.
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    // Load the webview with the banner URL passed in the intent
    @Override
    public void onViewCreated(View view, Bundle saveInsanceState) {
        dorbefenFairWebView = (WebView) view.findViewById(R.id.hktdcfair_inappbrowser_webview);

        // Intent from trade fair landing page
        Intent intent = activity.getIntent();

        // getExtras() returns null when the intent has no extras, and the resulting
        // NullPointerException is caught, so searchUrl keeps its prior value and no analytics
        // screen is logged.
        try {
            searchUrl = intent.getExtras().getString("bannerUrl");

            // The screen name is the string resource formatted with the URL.
            AnalyticLogger.gaOpenScreenWithScreenName(String.format(getString(R.string.hktdcfair_analytics_screen_webview),
                    searchUrl));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Runs whether or not the URL was read above.
        dorbefenFairWebView.loadUrl(searchUrl);

        initBottomNavigationBar(view);
    }

    private void initBottomNavigationBar(View fragmentView) {
        mWebViewNavBackButton = (ImageButton) fragmentView.findViewById(R.id.hktdcfair_webview_back_button);
        mWebViewNavForwardButton = (ImageButton) fragmentView.findViewById(R.id.hktdcfair_webview_forward_button);
        ImageButton refreshButton = (ImageButton) fragmentView.findViewById(R.id.hktdcfair_webview_refresh_button);

        mWebViewNavBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dorbefenFairWebView.goBack();
            }
        });

        mWebViewNavForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward only moves when the WebView has a forward history entry.
                if (dorbefenFairWebView.canGoForward()) {
                    dorbefenFairWebView.goForward();
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads whatever page the WebView currently shows.
                dorbefenFairWebView.reload();
            }
        });
    }
}
