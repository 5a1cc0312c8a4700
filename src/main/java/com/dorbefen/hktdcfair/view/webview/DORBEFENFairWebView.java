/*
 * Wraps an Android WebView for fair pages: it sets up its settings at construction, adds tracking
 * parameters to outgoing URLs, passes login tokens as cookies for URLs marked webview=Y, and
 * reports progress and failure through OnWebViewLoadListener. Each call to the overridden loadUrl
 * validates the URL and then takes one of two paths. When a non-empty key is set, the page is
 * fetched on a background thread and either shown or replaced by a local empty HTML file.
 * Otherwise cookies are prepared, the page is loaded and a timeout timer starts.
 * DORBEFENWebViewClient routes deep links to native screens, hands mailto, tel, PDF and intent
 * links elsewhere, and reloads other links with the tracking parameters. The listener, the
 * completion flag and the timer are shared by the view, its client and the timer task, and the
 * timer thread reaches the listener only by posting to the UI thread.
 */
package com.dorbefen.hktdcfair.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairDeepLinkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUrlSchemeUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.thread.DORBEFENFairThreadHelper;
import com.lanritro.content.ContentStore;
import com.lanritro.content.EnquireHistory;
import com.lanritro.content.enquiry.EnquireHelper;
import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.ImportUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class DORBEFENFairWebView extends WebView {
    private static final String TAG = "DORBEFENFair WebView";
    /**
     * Loading timeout in milliseconds: 120000 ms is two minutes, counted from each loadUrl call
     * that reaches the WebView.
     */
    private static final int DEFAULT_TIMEOUT = 120000;

    /**
     * When true, PDF links open through the online viewer even if a PDF app could open them.
     */
    private boolean mShouldLoadPdfOnline;
    public static final String EMPTY_HTML = "com.lanritro.activity.InAppBrowser.EMPTY_HTML";
    public static final String NON_EMPTY_KEY = "com.lanritro.activity.InAppBrowser.NON_EMPTY_KEY";
    public static final String URL = "com.lanritro.activity.InAppBrowser.URL";
    public static final String BASIC_AUTH_ACCOUNT = "com.lanritro.activity.InAppBrowser.BASIC_AUTH_ACCOUNT";
    public static final String BASIC_AUTH_PASSWORD = "com.lanritro.activity.InAppBrowser.BASIC_AUTH_PASSWORD";
    /**
     * Of these three codes, only CONTENT_TYPE_PDF is checked, in setContentType.
     */
    public static final int CONTENT_TYPE_ONLINE = 0;
    public static final int CONTENT_TYPE_OFFLINE = 1;
    public static final int CONTENT_TYPE_PDF = 2;

    /**
     * Public so callers can set them; when non-null they become the pub and issue parameters added
     * to rewritten URLs.
     */
    public String mPubCode = null;
    public String mIssueNumber = null;

    private String mBasicAuthAccount = null;
    private String mBasicAuthPassword = null;
    /**
     * Host of the first URL passed to loadUrl; HTTP auth requests are answered with the stored
     * account only for this host.
     */
    private String mBasicAuthHost = null;
    /**
     * When non-null, loadUrl switches to the pre-fetch path, which shows the page only if its HTML
     * contains this key.
     */
    private String mNonEmptyKey = null;
    private String mEmptyHTML = null;
    /**
     * Written on the UI thread by the client's page callbacks and read by LoadingTimerTask on the
     * timer thread to decide whether to report a timeout.
     */
    private boolean mIsLoadComplete;
    private Timer mLoadingTimer;
    private int mLoadingTimeout;
    private OnWebViewLoadListener mOnWebViewLoadListener;
    /**
     * User agent captured at the end of commonInit, after all settings are applied, so the
     * pre-fetch path can restore it before showing a page.
     */
    private String mOldUAString = null;
    private OnWebViewDirectToFragmentListener onWebViewDirectToFragmentListener;

    /**
     * Set by the two loadUrl...ForMobileDevice methods and read by loadUrl when it builds cookies:
     * true sends access_token, false sends the sat, sls and aat tokens.
     */
    private boolean cookieUseAccessToken = false;

    public DORBEFENFairWebView(final Context context) {
        this(context, null);
    }

    public DORBEFENFairWebView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so commonInit runs once however the view is
     * created.
     */
    public DORBEFENFairWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        commonInit();
    }

    public void setOnWebViewLoadListener(final OnWebViewLoadListener onWebViewLoadListener) {
        mOnWebViewLoadListener = onWebViewLoadListener;
    }

    /**
     * Sets the timeout, focus handling, WebView settings and clients before any load.
     */
    private void commonInit() {
        mLoadingTimeout = DEFAULT_TIMEOUT;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus(View.FOCUS_DOWN);
        // Asks for focus on each touch down or up so page input fields can receive keyboard input;
        // returning false leaves the touch for the WebView to handle.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        final String appCachePath = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(appCachePath);
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name.
        getSettings().setDatabasePath("/data/data/" + getContext().getApplicationContext().getPackageName() + "/databases");
        // App cache limit: 8 * 1024 * 1024 = 8388608 bytes, that is 8 MB.
        getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setUseWideViewPort(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        setWebChromeClient(new WebChromeClient());
        // Page events for this view all go through DORBEFENWebViewClient, which drives the
        // listener callbacks and the timer.
        setWebViewClient(new DORBEFENWebViewClient());
        mOldUAString = getSettings().getUserAgentString();
    }

    /**
     * Goes back one step only if the entry just before the current one holds a URL that
     * DORBEFENFairTextUtils accepts; it needs at least one earlier history entry.
     */
    public void goBackToValidUrlPath() {
        final WebBackForwardList historyList = copyBackForwardList();
        final String lastUrl = historyList.getItemAtIndex(historyList.getCurrentIndex() - 1).getUrl();
        if (DORBEFENFairTextUtils.isValidUrl(lastUrl)) {
            super.goBack();
        }
    }

    public void setShouldLoadPdfOnline(final boolean shouldLoadPdfOnline) {
        mShouldLoadPdfOnline = shouldLoadPdfOnline;
    }

    public void setBasicAuthAccount(final String basicAuthAccount) {
        mBasicAuthAccount = basicAuthAccount;
    }

    public void setBasicAuthPassword(final String basicAuthPassword) {
        mBasicAuthPassword = basicAuthPassword;
    }

    public void setNonEmptyKey(final String nonEmptyKey) {
        mNonEmptyKey = nonEmptyKey;
    }

    public void setEmptyHTML(final String emptyHTML) {
        mEmptyHTML = emptyHTML;
    }

    public void setZoomControlsEnable(final boolean enable) {
        getSettings().setBuiltInZoomControls(enable);
        getSettings().setSupportZoom(enable);
    }

    /**
     * Only CONTENT_TYPE_PDF changes settings, turning on JavaScript and zoom; other values leave
     * settings as they are.
     */
    public void setContentType(final int contentType) {
        if (contentType == CONTENT_TYPE_PDF) {
            getSettings().setJavaScriptEnabled(true);
            getSettings().setBuiltInZoomControls(true);
            getSettings().setSupportZoom(true);
        }
    }

    public void setContentJSEnabled(final boolean contentJSEnabled) {
        getSettings().setJavaScriptEnabled(contentJSEnabled);
    }

    /**
     * Builds a fresh map on each call. The chnl, channel, utm_source and utm_medium entries are
     * fixed, and pub and issue are added only when set. For example, with mPubCode "ABC" and no
     * issue, the map holds five entries, including pub=ABC.
     */
    private Map<String, String> getModifiedUriParamMap() {
        final Map<String, String> modifiedUriParamMap = new HashMap<>();
        modifiedUriParamMap.put("chnl", "mobileapp");

        String channelMedium = "android_emag";

        modifiedUriParamMap.put("channel", channelMedium);
        modifiedUriParamMap.put("utm_source", "Appagzine");
        modifiedUriParamMap.put("utm_medium", "android");
        if (mPubCode != null) {
            modifiedUriParamMap.put("pub", mPubCode);
        }
        if (mIssueNumber != null) {
            modifiedUriParamMap.put("issue", mIssueNumber);
        }
        return modifiedUriParamMap;
    }

    /**
     * A URL containing ".pdf" anywhere is prefixed with the PDF reader URL and gets no tracking
     * parameters; any other URL is rewritten with the parameter map. This method selects the
     * SAT-style cookies for the later cookie step.
     */
    public void loadUrlForMobileDevice(String url) {
        if (!TextUtils.isEmpty(url)) {
            cookieUseAccessToken = false;
            String modifiedUrl;
            if (url.contains(".pdf")) {
                modifiedUrl = ContentStore.PDF_READER_URL + url;
            } else {
                modifiedUrl = Utils.modifyUrlForMobileDevice(url, getModifiedUriParamMap());
            }
            loadUrl(modifiedUrl);
            Log.d("Webview Page", modifiedUrl);
        }
    }

    /**
     * Same as loadUrlForMobileDevice but without the PDF branch, and it makes the cookie step send
     * access_token instead.
     */
    public void loadOrsFormUrlForMobileDevice(String url) {
        if (!TextUtils.isEmpty(url)) {
            cookieUseAccessToken = true;
            String modifiedUrl = Utils.modifyUrlForMobileDevice(url, getModifiedUriParamMap());
            loadUrl(modifiedUrl);
            Log.d("Webview Page", modifiedUrl);
        }
    }

    @Override
    public void loadUrl(final String url) {
        // Rejecting here stops both the pre-fetch and the cookie paths; the listener learns of the
        // failure synchronously.
        if (!URLUtil.isValidUrl(url)) {
            if (mOnWebViewLoadListener != null) {
                mOnWebViewLoadListener.onFailLoading("Invalid url!");
            }
            return;
        }

        final Uri uri = Uri.parse(url);
        // The basic-auth account belongs to the host of the first page loaded
        if (mBasicAuthHost == null) {
            mBasicAuthHost = uri.getHost();
        }

        // With a non-empty key set, fetch the page first and show the empty html if the key is missing or the page is not found
        if (mNonEmptyKey != null) {
            // Network I/O runs off the UI thread; WebView calls from this thread go through post
            // or loadUrlFromThread.
            DORBEFENFairThreadHelper.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    final DefaultHttpClient client = EnquireHelper.getHttpClient(uri);
                    if (mBasicAuthAccount != null && mBasicAuthPassword != null) {
                        // Credentials apply only to this URL's host and port, for any auth scheme.
                        client.getCredentialsProvider().setCredentials(new AuthScope(uri.getHost(), uri.getPort(), AuthScope.ANY_SCHEME), new UsernamePasswordCredentials(mBasicAuthAccount, mBasicAuthPassword));
                    }
                    final HttpGet httpGet = new HttpGet(url);
                    try {
                        final HttpContext localContext = new BasicHttpContext();
                        final HttpResponse response = client.execute(httpGet, localContext);
                        final int statusCode = response.getStatusLine().getStatusCode();
                        // Only a 200 response with an HTML content type, or a 404, leads to a load
                        // from this path.
                        if (statusCode == HttpStatus.SC_OK) {
                            final Header contentType = response.getEntity().getContentType();
                            final HttpUriRequest currentReq = (HttpUriRequest) localContext.getAttribute(ExecutionContext.HTTP_REQUEST);
                            final HttpHost currentHost = (HttpHost) localContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                            final String currentUrl = currentHost.toURI() + currentReq.getURI();
                            Log.d(TAG, currentUrl);
                            Log.d(TAG, contentType.getValue());
                            if (contentType.getValue().contains("text/html")) {
                                final String entityString = EntityUtils.toString(response.getEntity());
                                Log.d(TAG, entityString);
                                if (entityString.contains(mNonEmptyKey)) {
                                    // Both the user agent restore and the load are posted to the
                                    // same UI queue, so the agent is restored before the page
                                    // loads.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DORBEFENFairWebView.this.getSettings().setUserAgentString(mOldUAString);
                                        }
                                    });
                                    loadUrlFromThread(currentUrl);
                                } else {
                                    // loadEmptyHtml runs on this background thread, writing the
                                    // file there, and only the resulting file URL is posted.
                                    loadUrlFromThread(loadEmptyHtml());
                                }
                            }
                        } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                            loadUrlFromThread(loadEmptyHtml());
                        }

                    } catch (final ClientProtocolException e) {
                        Log.d(TAG, "Client Protocol Exception when accessing " + url);
                        postFailLoading("Network error!");
                    } catch (final IOException e) {
                        Log.d(TAG, "IO Exception when accessing " + url);
                        postFailLoading("Network error!");
                    }
                }
            });
            // This path ends here without starting the loading timer, so no timeout is reported
            // for it.
            return;
        }

        // For the fair web view, pass the login tokens as cookies
        if (url.contains("&webview=Y")) {

            String domain = ContentStore.DORBEFEN_FAIR_REGISTRATION_FORM_DOMAIN;
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            // Clears every cookie in the store, not only this domain's, so tokens from an earlier
            // page do not remain.
            cookieManager.removeAllCookie();
            if (url.contains("&beslink=Y")) {
                try {
                    URL urlForDomain = new URL(url);
                    domain = urlForDomain.getProtocol() + "://" + urlForDomain.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    domain = url;
                }

            }
            String ssoUidCookie = "SSOUID=" + DORBEFENFairUserAccountHelper.getInstance(this.getContext()).getAccountInfo().getSsoUid();

            // Each token cookie is set only when its token is non-empty.
            if (cookieUseAccessToken) {
                if (!TextUtils.isEmpty(DORBEFENFairUserAccountHelper.getAccessToken())) {
                    cookieManager.setCookie(domain, "access_token=" + DORBEFENFairUserAccountHelper.getAccessToken());
                }
            } else {

                Log.d("taylor domain = ", domain);
                if (!TextUtils.isEmpty(DORBEFENFairUserAccountHelper.getSATToken())) {
                    cookieManager.setCookie(domain, "sat=" + DORBEFENFairUserAccountHelper.getSATToken());
                }

                if (!TextUtils.isEmpty(DORBEFENFairUserAccountHelper.getSLSToken())) {
                    cookieManager.setCookie(domain, "sls=" + DORBEFENFairUserAccountHelper.getSLSToken());
                }

                if (!TextUtils.isEmpty(DORBEFENFairUserAccountHelper.getAATToken())) {
                    cookieManager.setCookie(domain, "aat=" + DORBEFENFairUserAccountHelper.getAATToken());
                }
            }

            // SSOUID and _rmind=Y are set in both token cases.
            cookieManager.setCookie(domain, ssoUidCookie);
            cookieManager.setCookie(domain, "_rmind=Y");

            // Pushes the new cookies to the cookie store before the page request starts.
            CookieSyncManager.getInstance().sync();

        }
        super.loadUrl(url);
        // Each load replaces any running timer, so only the latest load can time out.
        if (mLoadingTimer != null) {
            mLoadingTimer.cancel();
        }
        mLoadingTimer = new Timer();
        mLoadingTimer.schedule(new LoadingTimerTask(), mLoadingTimeout);
    }

    /**
     * Posts a direct call to WebView's own loadUrl, skipping this class's override. That means no
     * URL check, no cookie step and no timer, and it avoids running the key check again.
     */
    public void loadUrlFromThread(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                // The page has passed the non-empty key check: show it without checking it again.
                DORBEFENFairWebView.super.loadUrl(url);
            }
        });
    }

    /**
     * Listener callbacks are delivered on the UI thread even when the error occurs on the
     * background thread.
     */
    private void postFailLoading(final String errorMessage) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnWebViewLoadListener != null) {
                    mOnWebViewLoadListener.onFailLoading(errorMessage);
                }
            }
        });
    }

    public String loadEmptyHtml() {
        try {
            ImportUtilities.ensureCache("html");
        } catch (final IOException e) {
            Log.d(TAG, "loadEmptyHtml Exception");
        }
        final File emptyHtml = new File(ImportUtilities.getCurrentPortalCacheFileOrDirectory("html"), "temp.html");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(emptyHtml);
            fos.write(mEmptyHTML.getBytes());
        } catch (final IOException e) {
            Log.d(TAG, "IO Error when writing to Empty Html");
        } finally {
            IOUtilities.closeStream(fos);
        }
        return Uri.fromFile(emptyHtml).toString();
    }

    /**
     * Calls WebView's method directly because the override below rejects a null base URL.
     */
    public void loadFloorPlanData(String htmlData) {
        super.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }

    @Override
    public void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType, final String encoding, final String historyUrl) {
        Log.d("taylor", "loadDataWithBaseURL:" + baseUrl);
        // Loads only when the base URL is valid and the data is non-empty; otherwise the listener
        // is told "Invalid url!".
        if (URLUtil.isValidUrl(baseUrl) && data.length() > 0) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } else if (mOnWebViewLoadListener != null) {
            mOnWebViewLoadListener.onFailLoading("Invalid url!");
        }
    }

    @Override
    public void stopLoading() {
        // Cancelling the timer keeps a stopped load from being reported as a timeout.
        super.stopLoading();
        if (mLoadingTimer != null) {
            mLoadingTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // When the page has history, Back is consumed and passed to the listener, and the view
        // itself does not go back; with no history the key is handled as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            if (mOnWebViewLoadListener != null) {
                mOnWebViewLoadListener.onGoBackNavigation();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnWebViewDirectToFragmentListener(OnWebViewDirectToFragmentListener onWebViewDirectToFragmentListener) {
        this.onWebViewDirectToFragmentListener = onWebViewDirectToFragmentListener;
    }

    /**
     * onStartLoading comes from onPageStarted and onCompleteLoading from onPageFinished.
     * onFailLoading covers invalid URLs, network errors, WebView errors and timeouts.
     * onUpdateHistoryList fires on history updates and intercepted navigations, and
     * onGoBackNavigation on the Back key.
     */
    public interface OnWebViewLoadListener {
        void onStartLoading();

        void onCompleteLoading();

        void onFailLoading(String errorMessage);

        void onUpdateHistoryList();

        void onGoBackNavigation();
    }

    /**
     * Receives URLs that DORBEFENFairDeepLinkUtils marks for native screens, from both
     * shouldOverrideUrlLoading and onPageStarted.
     */
    public interface OnWebViewDirectToFragmentListener {
        public void openFragmentByLinkType(String url);
    }

    public class DORBEFENWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (mOnWebViewLoadListener != null) {
                mOnWebViewLoadListener.onUpdateHistoryList();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {

            // Checks run in a fixed order and the first match wins: deep link, fair URL scheme,
            // mailto or tel, PDF, intent, and finally rewriting with the tracking parameters.
            final String url = request.getUrl().toString();

            Log.d("taylor", "shouldOverrideUrlLoading:" + url);

            if (onWebViewDirectToFragmentListener != null && DORBEFENFairDeepLinkUtils.getInstance(getContext()).shouldOpenNativeAccordingLink(url)) {
                onWebViewDirectToFragmentListener.openFragmentByLinkType(url);
                return true;
            }

            if (mOnWebViewLoadListener != null) {
                mOnWebViewLoadListener.onUpdateHistoryList();
            }

            // Casts the context to Activity, so this view must be created with an Activity
            // context.
            if (DORBEFENFairUrlSchemeUtils.resolveWebPageFairUrlScheme((Activity) getContext(), url)) {
                return true;
            }

            if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                final Intent externalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(externalIntent);
                return true;
            } else if (url.toLowerCase().contains(".pdf") && !url.toLowerCase().contains("docs.google.com")) {
                // An external PDF app is tried first; the Google viewer is used when online
                // loading is forced or openPDFIntent returns false.
                if (mShouldLoadPdfOnline || !DORBEFENFairUIUtils.openPDFIntent(getContext(), Uri.parse(url))) {
                    view.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
                }
                return true;
            } else if (url.startsWith("intent:")) {
                try {
                    final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Clearing the component and selector and adding the browsable category keeps
                    // the page from choosing a specific component to launch.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    final String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    // For a package name containing com.google.android.gms, a browser fallback URL
                    // is loaded in the view before any app lookup.
                    if (fallbackUrl != null && intent.getPackage() != null && intent.getPackage().contains("com.google.android.gms")) {
                        loadUrl(fallbackUrl);
                        return true;
                    }
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    } else if (fallbackUrl != null) {
                        loadUrl(fallbackUrl);
                        return true;
                    } else {
                        // With no matching app and no fallback, the Play Store page for the
                        // intent's package is opened, if something can handle market links.
                        final Intent installIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        if (installIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(installIntent);
                        }
                    }
                } catch (final URISyntaxException e) {
                    // Do nothing
                }
                // Intent URLs are always consumed, including unparseable ones.
                return true;
            }
            // Returning false lets the WebView load the URL as it is. Whether a URL already counts
            // as rewritten is decided by Utils.isModifiedUrlForMobileDevice with the same
            // parameter map.
            if (url.contains("ssoCheck") || Utils.isModifiedUrlForMobileDevice(url, getModifiedUriParamMap())) {
                return false;
            }
            final String modifiedUrl = Utils.modifyUrlForMobileDevice(url, getModifiedUriParamMap());
            // view is this instance, so the rewritten URL goes through the overridden loadUrl,
            // including its cookie step and timer.
            view.loadUrl(modifiedUrl);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("taylor", "onPageStarted:" + url);
            // A deep link reached without going through shouldOverrideUrlLoading is opened
            // natively, and the view steps back off that page; the listener gets no start event.
            if (onWebViewDirectToFragmentListener != null && DORBEFENFairDeepLinkUtils.getInstance(getContext()).shouldOpenNativeAccordingLink(url)) {
                onWebViewDirectToFragmentListener.openFragmentByLinkType(url);
                goBack();
                return;
            }


            // Reaching the registration success page marks that a badge needs redeeming.
            if (url.contains("/Registration/WebView/Success")) {
                DORBEFENEbadgeHelper.getInstance(getContext()).setNeedRedeemBadge(true);
            }

            // Reset here so a timer firing during this page's load reports a timeout.
            mIsLoadComplete = false;
            if (mOnWebViewLoadListener != null) {
                mOnWebViewLoadListener.onStartLoading();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("casey:", "url: " + url);
            if (mOnWebViewLoadListener != null) {
                mOnWebViewLoadListener.onCompleteLoading();
            }
            // Only the enquiry and contact-exhibitor pages get the form auto-filled, after the
            // listener is told loading completed.
            if (url.contains("enquirypage.htm") || url.contains("contact_exhibitor.htm")) {
                autoFillEnquiryForm(view);
            }
            mIsLoadComplete = true;
            if (mLoadingTimer != null) {
                mLoadingTimer.cancel();
            }
        }

        // Escapes a value for use inside a double-quoted JavaScript string
        private String escapeForJavaScript(String value) {
            if (value == null) {
                return null;
            }
            // Backslashes are escaped first so the backslashes added for quotes and line breaks
            // are not doubled. For example, Ann "A" becomes Ann \"A\".
            return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
        }

        /**
         * Builds one javascript: URL that sets each form field inside its own try/catch, so a
         * missing element skips only that field. A logged-in user's profile is used; otherwise the
         * last enquiry history is used.
         */
        private void autoFillEnquiryForm(WebView view) {

            String javaScriptString = "";
            // -1 means no salutation: it stays -1 when the profile title is not an integer, and
            // then the switch below adds nothing.
            int salutation = -1;

            if (DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
                String fillFirstName = String.format("try{document.getElementById('first-name').value=\"%s\";}catch(err){}", escapeForJavaScript(accountInfo.getFirstName()));
                String fillLastName = String.format("try{document.getElementById('last-name').value=\"%s\";}catch(err){}", escapeForJavaScript(accountInfo.getLastName()));
                String fillEmail = String.format("try{document.getElementById('email').value=\"%s\";}catch(err){}", escapeForJavaScript(accountInfo.getEmail()));
                String fillCompanyName = String.format("try{document.getElementById('company-name').value=\"%s\";}catch(err){}", escapeForJavaScript(accountInfo.getCompanyName()));
                String fillCountry = String.format("try{document.getElementById('select-country-region').value=%d;}catch(err){}", accountInfo.getAccountCountryCode());

                javaScriptString = "javascript:(function(){" + fillFirstName + fillLastName + fillEmail + fillCompanyName + fillCountry;
                try {
                    salutation = Integer.parseInt(accountInfo.getTitle());
                } catch (NumberFormatException e) {
                    // No salutation in the profile (as getSalutationName allows): leave that field.
                }
            } else {
                EnquireHistory enquireHistory = EnquireHistory.getInstance();
                String fillFirstName = String.format("try{document.getElementById('first-name').value=\"%s\";}catch(err){}", escapeForJavaScript(enquireHistory.mFirstName));
                String fillLastName = String.format("try{document.getElementById('last-name').value=\"%s\";}catch(err){}", escapeForJavaScript(enquireHistory.mLastName));
                String fillEmail = String.format("try{document.getElementById('email').value=\"%s\";}catch(err){}", escapeForJavaScript(enquireHistory.mEmail));
                String fillCompanyName = String.format("try{document.getElementById('company-name').value=\"%s\";}catch(err){}", escapeForJavaScript(enquireHistory.mCompany));
                String fillCountry = String.format("try{document.getElementById('select-country-region').value=%d;}catch(err){}", enquireHistory.mCountry);

                javaScriptString = "javascript:(function(){" + fillFirstName + fillLastName + fillEmail + fillCompanyName + fillCountry;
                salutation = enquireHistory.mSalutation;
            }

            // Only these salutation codes are filled into the form
            switch (salutation) {
                case 0:
                case 2:
                case 4:
                    String fillSalutation = String.format("try{document.getElementById('salutation').value=%d;}catch(err){}", salutation);
                    javaScriptString += fillSalutation;
                    break;
                default:
                    break;
            }
            // The closing "})();" ends the function opened in both branches, so the script runs as
            // soon as it is loaded.
            view.loadUrl(javaScriptString + "})();");
        }

        @Override
        public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
            // Stored credentials go only to the host of the first loaded page; other hosts get
            // WebViewClient's default handling.
            if (mBasicAuthHost != null && mBasicAuthHost.equalsIgnoreCase(host)) {
                handler.proceed(mBasicAuthAccount, mBasicAuthPassword);
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            String message;
            final StringBuilder addInfo = new StringBuilder();
            final String title = getResources().getString(R.string.notification_error_ssl_cert_invalid);
            message = getResources().getString(R.string.notification_error_ssl_cert_invalid);
            // The message starts as the general invalid certificate text and is replaced for the
            // four listed primary errors; any other error keeps the general text.
            switch (error.getPrimaryError()) {
                case SslError.SSL_IDMISMATCH:
                    message = getResources().getString(R.string.notification_error_ssl_cert_id_missmatch);
                    break;

                case SslError.SSL_EXPIRED:
                    message = getResources().getString(R.string.notification_error_ssl_cert_expired);
                    break;

                case SslError.SSL_NOTYETVALID:
                    message = getResources().getString(R.string.notification_error_ssl_cert_not_yet_valid);
                    break;

                case SslError.SSL_UNTRUSTED:
                    message = getResources().getString(R.string.notification_error_ssl_cert_untrusted);
                    break;

                default:
                    break;

            }

            addInfo.append(message);
            addInfo.append("\n");
            addInfo.append(getResources().getString(R.string.notification_error_ssl_cert_continue_question));

            builder.setTitle(title);
            builder.setMessage(addInfo.toString());

            // The load proceeds only if the user chooses continue; cancel stops the load.
            builder.setPositiveButton(R.string.dialog_continue, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int whichButton) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int whichButton) {
                    handler.cancel();
                }
            });

            try {
                builder.create().show();
            } catch (final Exception e) {
                Log.i("SSL dialog Exception : ", "" + e);
                // If the dialog cannot be shown, the load is cancelled so the handler is not left
                // waiting.
                handler.cancel();
            }
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            // Only the description is passed on; the error code and failing URL are not used.
            if (mOnWebViewLoadListener != null) {
                mOnWebViewLoadListener.onFailLoading(description);
            }
        }
    }

    /**
     * Runs on the Timer thread once the timeout has passed, and reports "Timeout!" on the UI
     * thread only if no page has finished since the last page start.
     */
    private class LoadingTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!mIsLoadComplete) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnWebViewLoadListener != null) {
                            mOnWebViewLoadListener.onFailLoading("Timeout!");
                        }
                    }
                });
            }
        }
    }

}
