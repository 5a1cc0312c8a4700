/*
 * Opens a URL in an in-app web view with back, forward, refresh and close controls. The static
 * startActivity helpers pack the URL and an optional title into the intent. onCreate reads those
 * extras, reports the screen, wires the buttons, and may pass Basic Auth credentials and an
 * empty-page substitute to the web view before loading the URL. The inner load listener shows and
 * hides the progress bar and web view as loads start, finish or fail. Entry and exit use matching
 * slide-in and slide-out transitions.
 */
package com.dorbefen.hktdcfair.feature.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.view.webview.DORBEFENFairWebView;
import com.lanritro.helper.TealiumScreenSender;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Unified InAppBrowser Activity
 *
 */
public class DORBEFENFairInAppBrowserActivity extends AppCompatActivity
{
    /**
     * Intent extra keys written by startActivity and read back in onCreate; both sides must use
     * the same key or the value is lost.
     */
    private static final String ARGS_URL = "ARGS_URL";
    private static final String ARGS_TITLE = "ARGS_TITLE";

    private DORBEFENFairWebView mWebView;

    private ImageButton mBackButton;
    private ImageButton mForwardButton;
    private ImageButton mCloseButton;
    private ImageButton mRefreshButton;

    private ProgressBar mProgressBar;

    private String mTitle;
    private String mURL;

    // Optional, Basic Auth implementation
    private String mBasicAuthAccount = null;
    /**
     * Filled only when both auth extras are supplied, then handed to the web view before the first
     * load.
     */
    private String mBasicAuthPassword = null;

    // Optional, WebView empty result implementation
    private String mNonEmptyKey = null;
    /**
     * Filled only when both the non-empty key and empty HTML extras are present, then passed to
     * the web view unchanged.
     */
    private String mEmptyHTML = null;


    /**
     * Launches the browser only when the caller is non-null and the network check passes;
     * otherwise nothing is started.
     */
    public static void startActivity(Activity activity, String title, String URL)
    {
        if (activity != null && DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(activity))
        {
            Intent targetIntent = new Intent(activity, DORBEFENFairInAppBrowserActivity.class);

            targetIntent.putExtra(ARGS_URL, URL);
            targetIntent.putExtra(ARGS_TITLE, title);
            activity.startActivity(targetIntent);

            // Must follow startActivity directly so the bottom slide-in and fade-out apply to this
            // launch.
            activity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.abc_fade_out);
        }
    }

    /**
     * Passes a null title, so onCreate leaves the layout's default title text in place.
     */
    public static void startActivity(Activity activity, String url)
    {
        startActivity(activity, null, url);
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context with Calligraphy so views inflated in this activity get its font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_hktdcfair_inappbrowser);

        // When the intent has no extras, the title and URL both stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            mTitle = bundle.getString(ARGS_TITLE);
            mURL = bundle.getString(ARGS_URL);
        }

        // Reports the screen name SmallOrders with the online marketplace type each time onCreate
        // runs, including after the activity is recreated.
        TealiumScreenSender tealiumData = new TealiumScreenSender(this);
        tealiumData.setTypeOnlineMarketplace();
        tealiumData.sendTrackDataWithScreenName("SmallOrders");

        // UI Init
        mWebView = (DORBEFENFairWebView) this.findViewById(R.id.hktdcfair_inappbrowser_webview);

        mBackButton = (ImageButton) this.findViewById(R.id.hktdcfair_webview_back_button);
        mForwardButton = (ImageButton) this.findViewById(R.id.hktdcfair_webview_forward_button);
        mRefreshButton = (ImageButton) this.findViewById(R.id.hktdcfair_webview_refresh_button);
        mCloseButton = (ImageButton) this.findViewById(R.id.hktdcfair_inappbrowser_close_button);

        mProgressBar = (ProgressBar) this.findViewById(R.id.hktdcfair_webview_content_loading_progressbar);

        // Set Navigation bar title
        if (this.mTitle != null && !TextUtils.isEmpty(this.mTitle))
        {
            ((TextView) findViewById(R.id.hktdcfair_inappbrowser_title)).setText(this.mTitle);
        }

        // add listener
        mBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back and forward do nothing when the web view has no history in that direction.
                if (mWebView.canGoBack())
                {
                    mWebView.goBack();
                }
            }
        });

        mForwardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mWebView.canGoForward())
                {
                    mWebView.goForward();
                }
            }
        });

        mRefreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mWebView.reload();
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // finish is overridden below, so closing here also plays the slide-out transition.
                DORBEFENFairInAppBrowserActivity.this.finish();

            }
        });

        // Basic Auth Check, if needed
        if (bundle != null && bundle.containsKey("com.lanritro.activity.InAppBrowser.BASIC_AUTH_ACCOUNT")
                && bundle.containsKey("com.lanritro.activity.InAppBrowser.BASIC_AUTH_PASSWORD"))
        {
            // Reached only when both auth keys exist; an account without a password, or a password
            // without an account, is ignored.
            this.mBasicAuthAccount = bundle.getString("com.lanritro.activity.InAppBrowser.BASIC_AUTH_ACCOUNT");
            this.mBasicAuthPassword = bundle.getString("com.lanritro.activity.InAppBrowser.BASIC_AUTH_PASSWORD");
            mWebView.setBasicAuthAccount(this.mBasicAuthAccount);
            mWebView.setBasicAuthPassword(this.mBasicAuthPassword);

        }

        // Empty HTML Check, if needed
        if (bundle != null && bundle.containsKey("com.lanritro.activity.InAppBrowser.NON_EMPTY_KEY")
                && bundle.containsKey("com.lanritro.activity.InAppBrowser.EMPTY_HTML"))
        {
            // As with auth, the pair is applied only together; either key alone is ignored.
            this.mNonEmptyKey = bundle.getString("com.lanritro.activity.InAppBrowser.NON_EMPTY_KEY");
            this.mEmptyHTML = bundle.getString("com.lanritro.activity.InAppBrowser.EMPTY_HTML");
            mWebView.setNonEmptyKey(this.mNonEmptyKey);
            mWebView.setEmptyHTML(this.mEmptyHTML);
        }

        // Common Setting
        mWebView.setContentJSEnabled(true);
        // JavaScript and zoom controls are turned on for every page, whatever URL was passed.
        mWebView.setZoomControlsEnable(true);

        // Webview Listener
        mWebView.setOnWebViewLoadListener(new WebViewLoadListener());
        // The listener is set before loadUrl so that onStartLoading fires for the very first load
        // too.
        mWebView.loadUrl(mURL);
    }

    /**
     * Bridges web view load events to this activity's views; it reads the outer fields, so it is
     * only usable after onCreate has assigned them.
     */
    private class WebViewLoadListener implements DORBEFENFairWebView.OnWebViewLoadListener
    {

        @Override
        public void onStartLoading()
        {
            // The progress bar stays visible until onCompleteLoading or onFailLoading hides it.
            DORBEFENFairInAppBrowserActivity.this.mProgressBar.setVisibility(View.VISIBLE);
            DORBEFENFairInAppBrowserActivity.this.mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCompleteLoading()
        {
            DORBEFENFairInAppBrowserActivity.this.mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onGoBackNavigation()
        {
            // Back events reported by the web view go to goBackToValidUrlPath, not the plain
            // goBack used by the back button.
            DORBEFENFairInAppBrowserActivity.this.mWebView.goBackToValidUrlPath();
        }

        @Override
        public void onFailLoading(String URL)
        {
            DORBEFENFairInAppBrowserActivity.this.mProgressBar.setVisibility(View.GONE);
            // onStartLoading makes the web view visible again when the next load begins.
            DORBEFENFairInAppBrowserActivity.this.mWebView.setVisibility(View.GONE);
        }

        /**
         * The empty body ignores history updates, so the back and forward buttons are never
         * enabled or disabled from here.
         */
        @Override
        public void onUpdateHistoryList()
        {
        }
    }

    @Override
    public void finish()
    {
        // Called after super.finish so the close button and any other finish call slide the page
        // out to the bottom.
        super.finish();
        this.overridePendingTransition(R.anim.abc_popup_enter, R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
    }
}
