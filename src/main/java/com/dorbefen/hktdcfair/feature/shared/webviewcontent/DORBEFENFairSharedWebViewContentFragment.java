/*
 * Hosts a web view that shows one kind of content, picked by an int in the fragment's arguments:
 * an online URL, an offline HTML file, an offline image or a local file path. The static factories
 * pack title, URL, content type and flags into the arguments, and onViewCreated copies them into
 * fields. onStart posts a delayed runnable that loads the content unless it has already loaded.
 * The web view's load callbacks then drive the progress bar, the error hint and the back and
 * forward buttons. onPause saves web view state into a bundle that onStart restores, and onStop
 * cancels any pending load.
 */
package com.dorbefen.hktdcfair.feature.shared.webviewcontent;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairDeepLinkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairFileOperationUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.view.webview.DORBEFENFairWebView;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;

public class DORBEFENFairSharedWebViewContentFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENFairWebView.OnWebViewLoadListener,  DORBEFENFairWebView.OnWebViewDirectToFragmentListener {

    /**
     * Argument keys read back in onViewCreated, getDefaultFragmentTitle and the load runnable.
     */
    public static final String URL_KEY = "URL_KEY";
    public static final String CONTENT_TYPE = "WEB_VIEW_CONTENT_TYPE";
    public static final String NEED_COOKIE = "NEEDCOOKIE";
    public static final String IS_WEBVIEW_STRING = "&webview=Y";
    public static final String IS_BES_LINK = "&beslink=Y";
    public static final String NO_TITLE = "NO_TITLE";
    public static final String SHOULD_SHOW_LEAVE_ALERT = "SHOULD_SHOW_LEAVE_ALERT";
    public static final String NEED_ORS_COOKIE = "NEED_ORS_COOKIE";
    /**
     * Content type values compared in the load runnable; any value other than 1, 2 or 3 takes the
     * online branch, BES_LINK and TYPE_REGISTRATION_FORM included.
     */
    public static int TYPE_ONLINE_URL = 0;
    public static int TYPE_OFFLINE_URL = 1;
    public static int TYPE_OFFLINE_IMAGE = 2;
    public static int TYPE_LOCAL_PATH = 3;
    public static int BES_LINK = 5;
    public static int TYPE_REGISTRATION_FORM = 9;



    /**
     * Filled from the arguments in onViewCreated, before onStart posts the runnable that reads
     * them.
     */
    protected String mURL;
    protected int mContentType;

    private DORBEFENFairWebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mErrorHint;
    /**
     * The handler is created in onCreate, the runnable is posted by startLoadRunnable and
     * navigateBackWebview, and onStop removes it.
     */
    private Handler mLoadHandler;
    private Runnable mLoadRunnable;
    /**
     * Written in onPause and handed to restoreState in onStart.
     */
    private Bundle mWebViewBundle;
    /**
     * Set by onCompleteLoading; while true the load runnable returns at once, and
     * navigateBackWebview clears it to force a reload.
     */
    private boolean mIsLoaded;

    /**
     * Assigned only by initBottomNavigationBar, which runs only when getButtonGroupLayoutRes
     * returns 0.
     */
    private ImageButton mWebViewNavBackButton;
    private ImageButton mWebViewNavForwardButton;
    /**
     * Passed to onFailLoading for a missing local path or an invalid URL; the onFailLoading shown
     * here builds its text from network state, not from this argument.
     */
    private String mExceptionMessage;


    /**
     * BES_LINK also sets NEED_COOKIE and TYPE_REGISTRATION_FORM sets NEED_ORS_COOKIE; the runnable
     * reads these flags to choose the URL suffix and the load method. A null shouldShowLeaveAlert
     * throws NullPointerException when it is unboxed for putBoolean.
     */
    public static DORBEFENFairSharedWebViewContentFragment newInstance(String title, String url, int contentType, Boolean shouldShowLeaveAlert) {
        DORBEFENFairSharedWebViewContentFragment fragment = new DORBEFENFairSharedWebViewContentFragment();

        Bundle bundle = new Bundle();
        bundle.putString("TITLE_KEY", title);
        bundle.putString(URL_KEY, url);
        bundle.putBoolean(SHOULD_SHOW_LEAVE_ALERT, shouldShowLeaveAlert);
        if (contentType == BES_LINK) {
            bundle.putBoolean(NEED_COOKIE, true);
        }
        if (contentType == TYPE_REGISTRATION_FORM) {
            bundle.putBoolean(NEED_ORS_COOKIE, true);
        }
        bundle.putInt(CONTENT_TYPE, contentType);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Online URL with no leave alert and no cookie flags.
     */
    public static DORBEFENFairSharedWebViewContentFragment newInstance(String title, String url) {
        DORBEFENFairSharedWebViewContentFragment fragment = new DORBEFENFairSharedWebViewContentFragment();

        Bundle bundle = new Bundle();
        bundle.putString("TITLE_KEY", title);
        bundle.putString(URL_KEY, url);
        bundle.putBoolean(SHOULD_SHOW_LEAVE_ALERT, false);
        bundle.putInt(CONTENT_TYPE, TYPE_ONLINE_URL);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null pubCode or issueNumber is not stored, so onViewCreated reads null; "pub" or "issue"
     * query parameters in the URL replace these values later.
     */
    public static DORBEFENFairSharedWebViewContentFragment newInstance(String title, String url, String pubCode, String issueNumber) {
        DORBEFENFairSharedWebViewContentFragment fragment = new DORBEFENFairSharedWebViewContentFragment();

        Bundle bundle = new Bundle();
        bundle.putString("TITLE_KEY", title);
        bundle.putString(URL_KEY, url);
        bundle.putInt(CONTENT_TYPE, TYPE_ONLINE_URL);

        if (pubCode != null) {
            bundle.putString("com.lanritro.activity.InAppBrowser.PUB_CODE", pubCode);
        }
        if (issueNumber != null) {
            bundle.putString("com.lanritro.activity.InAppBrowser.ISSUE_NUMBER", issueNumber);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n", and an
     * empty stream gives "". No charset is given, so the platform default decodes the bytes.
     * Closing the reader also closes the stream.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Returns "" on any failure, such as a missing file, and logs the exception instead of
     * throwing.
     */
    public static String getStringFromFile (String filePath) {
        try {
            File fl = new File(filePath);
            FileInputStream fin = new FileInputStream(fl);
            String ret = convertStreamToString(fin);
            //Make sure you close all streams.
            fin.close();
            return ret;
        } catch (Exception e) {
            Log.e("DORBEFEN Fair WebView", e.toString());
        }
        return "";
    }

    /**
     * Clearing runs asynchronously; the callback only logs whether it succeeded.
     */
    public static void removeAllCookies() {
        CookieManager.getInstance().removeAllCookies(success -> Log.i("cookie", "removeAllCookies: " + success));
    }

    /**
     * flush persists the cookie to storage right after setting it.
     */
    public static void setCookie(String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url,cookie);
        cookieManager.flush();
    }

    /**
     * Clears every cookie and then sets an access_token cookie scoped to the BRP cookie domain,
     * using the current access token.
     */
    public static void setBLRAutoLoginCookie() {
        removeAllCookies();
        String cookieString = "access_token="+ DORBEFENFairUserAccountHelper.getAccessToken()
                + "; Domain="+ContentStore.DORBEFEN_BRP_COOKIE_DOMAIN;
        setCookie(ContentStore.DORBEFEN_BRP_COOKIE_DOMAIN,cookieString);
    }

    /**
     * Must be set before the load runnable runs for the text to reach onFailLoading.
     */
    public void setExceptionMessage(String exceptionMessage) {
        this.mExceptionMessage = exceptionMessage;
    }

    /**
     * NO_TITLE yields a null title; a null or empty title falls back to the app name.
     */
    @Override
    protected String getDefaultFragmentTitle() {
        String title = getArguments().getString("TITLE_KEY");
        if (NO_TITLE.equals(title)) {
            return null;
        }
        return TextUtils.isEmpty(title) ? getString(R.string.hktdcfair_app_name) : title;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_shared_webview;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_webview;
    }

    /**
     * When the leave alert flag is set, confirming calls the base class onBackPressed through the
     * qualified super; cancelling only dismisses the dialog.
     */
    @Override
    protected void bindLayoutWithToolBarActions(View navigationBarLayout) {
        ((ImageView) navigationBarLayout.findViewById(R.id.hktdcfair_webview_close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getArguments().getBoolean(SHOULD_SHOW_LEAVE_ALERT, false)) {
                    new CustomDialog.Builder(getContext())
                            .setMessage(R.string.contact_detail_leave_page_title)
                            .setPositiveButton(R.string.text_hktdcfair_fingerprint_alert_ok, (dialog, id) -> {
                                dialog.dismiss();
                                DORBEFENFairSharedWebViewContentFragment.super.onBackPressed();
                            })
                            .setNegativeButton(R.string.text_hktdcfair_fingerprint_alert_cancel, (dialog, id) -> {
                                dialog.dismiss();
                            })
                            .create().show();

                } else {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Locks the activity to portrait and builds the load runnable. The runnable depends on mURL,
     * mContentType and mWebView, which onViewCreated sets before onStart posts it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mLoadHandler = new Handler();
        mLoadRunnable = new Runnable() {
            @Override
            public void run() {
                if (mIsLoaded) {
                    return;
                }

                if (mContentType == TYPE_OFFLINE_URL) {
                    try {
                        String baseURL = "file://" + mURL.substring(0, mURL.lastIndexOf("/") + 1);
                        String url = URLDecoder.decode(mURL, "UTF-8");
                        // A folder such as "/d/book" becomes "/d/book/index.html".
                        if (DORBEFENFairFileOperationUtils.checkIsFolder(url)) {
                            url += "/index.html";
                        }
                        // When the decoded path does not exist, a chnl query parameter is
                        // appended: "?chnl=mobileapp", or "&chnl=mobileapp" when a "?" is already
                        // present.
                        if (!DORBEFENFairFileOperationUtils.checkPathExist(url)) {
                            if (url.contains("?"))
                                url += "&chnl=mobileapp";
                            else
                                url += "?chnl=mobileapp";
                        }
                        // getStringFromFile returns "" instead of throwing when the file cannot be
                        // read, and the web view reports empty data through onFailLoading.
                        String data = getStringFromFile(url);
                        // The file path is also passed as the history URL for this data load.
                        mWebView.loadDataWithBaseURL(baseURL, data, "text/html", "utf-8", url);
                    } catch (Exception e) {
                        onFailLoading("Load HTML File Error");
                    }
                } else if (mContentType == TYPE_OFFLINE_IMAGE) {
                    // A scale of 1 with zoom controls lets the user zoom into the image.
                    mWebView.setInitialScale(1);
                    mWebView.setZoomControlsEnable(true);
                    mWebView.loadUrl(mURL);
                } else if(mContentType == TYPE_LOCAL_PATH) {
                    if (DORBEFENFairFileOperationUtils.checkPathExist(mURL)) {
                        mWebView.loadUrlForMobileDevice("file://" + mURL);
                    } else {
                        onFailLoading(mExceptionMessage);
                    }
                } else {

                    if (DORBEFENFairTextUtils.isValidUrl(mURL)) {
                        String url = mURL;
                        if (getArguments().getBoolean(NEED_COOKIE, false) || (getArguments().getBoolean(NEED_ORS_COOKIE, false))) {
                            if (!url.contains("?")) {
                                url += "?";
                            }
                            url += IS_WEBVIEW_STRING;
                        }
                        if (getArguments().getInt(CONTENT_TYPE) ==  BES_LINK) {
                            if (!url.contains("?")) {
                                url += "?";
                            }
                            url += IS_BES_LINK;
                        }
                        if (getArguments().getBoolean(NEED_ORS_COOKIE, false)) {
                            mWebView.loadOrsFormUrlForMobileDevice(url);
                        } else {
                            mWebView.loadUrlForMobileDevice(url);
                        }
                    } else {
                        onFailLoading(mExceptionMessage);
                    }

                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the subclass's button group into the frame, or hides the frame when
        // getButtonGroupLayoutRes returns 0. The null check skips this when the base class returns
        // no view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.hktdcfair_webview_content_button_group_framelayout);
            int buttonGroupLayoutRes = getButtonGroupLayoutRes();
            if (buttonGroupLayoutRes!=0) {
                inflater.inflate(buttonGroupLayoutRes,frameLayout);
            } else {
                frameLayout.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: fields and listeners are set before the runnable can load. pub and issue
        // query parameters, matched ignoring case, replace the argument values; for example
        // "...?PUB=abc" sets mPubCode to "abc". Uri.getQueryParameterNames throws for a
        // non-hierarchical URI.
        super.onViewCreated(view, savedInstanceState);


        mContentType = getArguments().getInt(CONTENT_TYPE, TYPE_ONLINE_URL);
        mURL = getArguments().getString(URL_KEY);
        mWebView = (DORBEFENFairWebView) view.findViewById(R.id.hktdcfair_content_webview);
        mWebView.setOnWebViewLoadListener(this);
        mWebView.setOnWebViewDirectToFragmentListener(this);
        mWebView.mPubCode = getArguments().getString("com.lanritro.activity.InAppBrowser.PUB_CODE");
        mWebView.mIssueNumber = getArguments().getString("com.lanritro.activity.InAppBrowser.ISSUE_NUMBER");

        // The screen name is "Webview_" followed by the raw URL, or "Webview_null" when none was
        // given.
        AnalyticLogger.gaOpenScreenWithScreenName(String.format("Webview_%1$s", mURL));

        if (mURL != null) {
            Uri uri = Uri.parse(mURL);
            for (String key : uri.getQueryParameterNames()) {
                if (key.equalsIgnoreCase("pub")) {
                    mWebView.mPubCode = uri.getQueryParameter(key);
                } else if (key.equalsIgnoreCase("issue")) {
                    mWebView.mIssueNumber = uri.getQueryParameter(key);
                }
            }
        }

        mProgressBar = (ProgressBar) view.findViewById(R.id.hktdcfair_webview_content_loading_progressbar);
        mErrorHint = (TextView) view.findViewById(R.id.hktdcfair_webview_content_error_hint);

        // A custom button group replaces the bottom back/forward/refresh bar, so the bar's buttons
        // are never wired in that case.
        if (getButtonGroupLayoutRes() != 0) {
            View bottom_bar = view.findViewById(R.id.hktdcfair_webview_bottom_navigationbar);
            bottom_bar.setVisibility(View.GONE);
        }
        else {
            initBottomNavigationBar(view);
        }
    }

    @Override
    public void onGoBackNavigation() {
        // Routes the navigation back action through the web view's history first.
        navigateBackWebview();
    }

    /**
     * Back and forward start disabled at half alpha until updateNavigationBarStatus enables them
     * from the web view history. Refresh reloads the current page without going through the load
     * runnable.
     */
    private void initBottomNavigationBar(View view) {

        mWebViewNavBackButton = (ImageButton) view.findViewById(R.id.hktdcfair_webview_back_button);
        mWebViewNavBackButton.setClickable(false);
        mWebViewNavBackButton.setEnabled(false);
        mWebViewNavBackButton.setAlpha(0.5f);

        mWebViewNavForwardButton = (ImageButton) view.findViewById(R.id.hktdcfair_webview_forward_button);
        mWebViewNavForwardButton.setClickable(false);
        mWebViewNavForwardButton.setEnabled(false);
        mWebViewNavForwardButton.setAlpha(0.5f);

        ImageButton mWebViewNavRefreshButton = (ImageButton) view.findViewById(R.id.hktdcfair_webview_refresh_button);

        mWebViewNavBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBackWebview();
            }
        });

        mWebViewNavForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoForward()) {
                    // Hides any progress bar or error hint left from the current page before
                    // moving forward.
                    resetViewStates();
                    mWebView.goForward();
                }
            }
        });

        mWebViewNavRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.reload();
            }
        });
    }

    private void resetViewStates() {
        mProgressBar.setVisibility(View.GONE);
        mErrorHint.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        // Restoring before posting the runnable matters: when mIsLoaded is already true the
        // runnable returns, so the restored page stays instead of a fresh load.
        super.onStart();
        // Restore the page state saved in onPause
        if (mWebViewBundle!= null) {
            mWebView.restoreState(mWebViewBundle);
        }
        startLoadRunnable();
    }

    protected void startLoadRunnable() {
        // The first load waits for the navigation animation duration, read from an integer
        // resource.
        mLoadHandler.postDelayed(mLoadRunnable, getResources().getInteger(R.integer.navigation_animation_duration));
    }

    @Override
    public void onStop() {
        // Removes a pending runnable so a load does not start after the fragment is stopped.
        mLoadHandler.removeCallbacks(mLoadRunnable);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        // Saves the web view state for onStart, then stops loading and pauses the web view; a null
        // web view skips all of this.
        if (mWebView != null) {
            mWebViewBundle = new Bundle();
            mWebView.saveState(mWebViewBundle);
            mWebView.stopLoading();
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStartLoading() {
        // When a badge is waiting to be redeemed the fragment pops itself; the progress bar is
        // still shown afterwards.
        if (DORBEFENEbadgeHelper.getInstance(getContext()).getNeedRedeemBadge()) {
                onBackPressed();
        }
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompleteLoading() {
        // On the first completion the history is cleared, so the initial load is not a back
        // target; later completions keep the history.
        if (!mIsLoaded) {
            mWebView.clearHistory();
        }
        mProgressBar.setVisibility(View.GONE);
        mIsLoaded = true;
        updateNavigationBarStatus();
    }

    @Override
    public void onUpdateHistoryList() {
        updateNavigationBarStatus();
    }

    @Override
    public void onFailLoading(String exceptionMessage) {
        // The displayed text depends only on the network check: connected gives "server
        // unavailable", otherwise "network unavailable". The alert dialog appears only while the
        // fragment is visible.
        mProgressBar.setVisibility(View.GONE);
        mErrorHint.setVisibility(View.VISIBLE);

        String message;
        if (DORBEFENFairNetworkUtils.checkNetworkCondition(getContext())) {
            message = getContext().getString(R.string.messages_hktdcfair_server_unavailable);
        } else {
            message = getContext().getString(R.string.messages_hktdcfair_network_unavailable);
        }
        mErrorHint.setText(message);
        if(isVisible())
            DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), message);
    }

    /**
     * Gives callers direct access to the hosted web view.
     */
    public DORBEFENFairWebView getWebView() {
        return mWebView;
    }

    protected void navigateBackWebview() {
        // For offline HTML at history index 1, going back reaches the data-loaded entry at index
        // 0. So mIsLoaded is reset and the runnable is posted, and it reloads the file after
        // goBack returns. Because mIsLoaded is false again, onCompleteLoading clears the history
        // once more.
        if (mWebView.canGoBack()) {
            resetViewStates();
            if (mWebView.copyBackForwardList().getCurrentIndex() == 1 && mContentType == TYPE_OFFLINE_URL) {
                mIsLoaded = false;
                mLoadHandler.post(mLoadRunnable);
            }
            mWebView.goBack();
        }
    }

    protected void updateNavigationBarStatus() {
        if (getActivity() != null) {
            // Button state is applied on the UI thread; runOnUiThread runs at once when already on
            // it. Nothing happens once the fragment is detached from its activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebViewNavBackButton.setAlpha(mWebView.canGoBack() ? 1f : 0.5f);
                    mWebViewNavBackButton.setEnabled(mWebView.canGoBack());
                    mWebViewNavBackButton.setClickable(mWebView.canGoBack());
                    mWebViewNavForwardButton.setAlpha(mWebView.canGoForward() ? 1f : 0.5f);
                    mWebViewNavForwardButton.setEnabled(mWebView.canGoForward());
                    mWebViewNavForwardButton.setClickable(mWebView.canGoForward());
                }
            });
        }
    }

    @Override
    public void openFragmentByLinkType(String url) {
        // Stops when the network check fails. Otherwise it asks the deep link helper to open a
        // native screen, and a failure result shows a dialog for the reported link type.
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) return;

        DORBEFENFairDeepLinkUtils.getInstance(getContext()).openNativeFromDeepLink(getNavigationListener(), url, (isFailed, linkType) -> {
            if (isFailed) {
                // The failure dialog appears only when the callback reports a failure.
                DORBEFENFairDeepLinkUtils.getInstance(getContext()).showFailedDialog(getActivity(), linkType);
            }
        });
    }

    /**
     * Subclasses return a nonzero layout to replace the bottom navigation bar with their own
     * buttons.
     */
    protected int getButtonGroupLayoutRes() {
        return 0;
    }
}
