/*
 * Shows the Benefits, Rewards or Earn page in a web view, chosen by the tag in its arguments, and
 * inherits the tab bar and its click handling from the menu fragment. The tag is read into
 * currentItemTag in both getDefaultFragmentTitle and onViewCreated, so the arguments must hold
 * MenuTagKey before either runs, as goToFragment ensures. onViewCreated highlights the active tab,
 * picks the URL and analytics screen, starts the load and installs a client that toggles the
 * progress bar and sends errors to onFailLoading. Any tag other than Benefits or Rewards falls
 * back to Earn.
 */
package com.dorbefen.hktdcfair.feature.mybrp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.view.webview.DORBEFENFairWebView;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;

public class DORBEFENFairMyBRPWebviewFragment extends DORBEFENFairMyBRPMenuFragment {


    private ProgressBar mProgressBar;
    private TextView mErrorHint;
    private DORBEFENFairWebView mWebView;

    public String mURL = "";

    @Override
    protected String getDefaultFragmentTitle() {
        String title;

        // getArguments() must be non-null here, and a null tag would make the string switch below
        // throw NullPointerException.
        currentItemTag = getArguments().getString(DORBEFENFairMyBRPMenuFragment.MenuTagKey);

        switch (currentItemTag) {
            case BenefitsTag:
                title = getString(R.string.title_hktdcfair_my_brp_benefits);
                break;
            case RewardsTag:
                title = getString(R.string.title_hktdcfair_my_brp_rewards);
                break;
            case EarnTag:
            default:
                title = getString(R.string.title_hktdcfair_my_brp_earn);
                break;
        }

        return title;
    }


    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_my_brp_webview;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The inherited tab listeners compare taps with currentItemTag, which is set just below
        // before any tap can be handled.
        super.onViewCreated(view, savedInstanceState);

        currentItemTag = getArguments().getString(DORBEFENFairMyBRPMenuFragment.MenuTagKey);

        // Earn values are preset as the fallback; each case below overwrites all three.
        int active_view_id = R.id.click_earn;
        int active_menu_image_id = R.drawable.my_brp_earn_on;
        int active_text_id = R.id.text_earn;

        switch (currentItemTag) {
            case BenefitsTag:
                active_view_id = R.id.click_benefit;
                active_menu_image_id = R.drawable.my_brp_benefit_on;
                active_text_id = R.id.text_benefit;
                mURL = ContentStore.DORBEFEN_BRP_BENEFITS;
                AnalyticLogger.gaOpenScreenWithScreenName("BuyerLoyaltyRewards_Benefits");
                break;
            case RewardsTag:
                active_view_id = R.id.click_reward;
                active_menu_image_id = R.drawable.my_brp_reward_on;
                active_text_id = R.id.text_reward;
                mURL = ContentStore.DORBEFEN_BRP_RWWARDS;
                AnalyticLogger.gaOpenScreenWithScreenName("BuyerLoyaltyRewards_Rewards");
                break;
            case EarnTag:
            default:
                active_view_id = R.id.click_earn;
                active_menu_image_id = R.drawable.my_brp_earn_on;
                active_text_id = R.id.text_earn;
                mURL = ContentStore.HKTEC_BRP_EARN;
                AnalyticLogger.gaOpenScreenWithScreenName("BuyerLoyaltyRewards_Earn");
                break;

        }
        Log.i("jordan url", mURL);

        // Inside the active tab the icon is located by its view tag "image" and the label by id,
        // then switched to the "on" drawable and the blue colour.
        View currentItemView = view.findViewById(active_view_id);
        ImageView currentImageView = (ImageView) currentItemView.findViewWithTag("image");
        currentImageView.setImageResource(active_menu_image_id);
        TextView textView = (TextView) currentItemView.findViewById(active_text_id);
        textView.setTextColor(getResources().getColor(R.color.hktdcfair_blue));

        mProgressBar = (ProgressBar) view.findViewById(R.id.hktdcfair_webview_content_loading_progressbar);
        mErrorHint = (TextView) view.findViewById(R.id.hktdcfair_webview_content_error_hint);

        mWebView = (DORBEFENFairWebView) view.findViewById(R.id.brp_web_view);
        mWebView.loadUrl(mURL);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Returning true after loading the URL in the same view keeps every followed link inside
        // this fragment rather than handing it to another app.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            // Errors reported through this callback hide the spinner and show the error hint by
            // way of onFailLoading.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onFailLoading();
            }
        });

    }

    /**
     * Chooses the message by the network check: if it passes, the failure is blamed on the server,
     * otherwise on missing connectivity.
     */
    public void onFailLoading() {
        mProgressBar.setVisibility(View.GONE);
        mErrorHint.setVisibility(View.VISIBLE);

        String errorMessage;
        if (DORBEFENFairNetworkUtils.checkNetworkCondition(getContext())) {
            errorMessage = getContext().getString(R.string.messages_hktdcfair_server_unavailable);
        } else {
            errorMessage = getContext().getString(R.string.messages_hktdcfair_network_unavailable);
        }

        mErrorHint.setText(errorMessage);

        // The alert dialog appears only while the fragment is visible; the inline hint is set in
        // either case.
        if (isVisible()) {
            DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), errorMessage);
        }
    }
}
