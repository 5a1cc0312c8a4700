/*
 * Opens a titled web page and reports the screen to analytics before showing it. The title and URL
 * come from the argument bundle. The inherited content type decides which screen name is enabled
 * on the fragment and what TealiumScreenSender sends, and the fragment then becomes the first
 * content.
 */
package com.dorbefen.hktdcfair.feature.shared.webviewcontent;

import android.os.Bundle;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.lanritro.helper.TealiumScreenSender;

public class DORBEFENFairWebViewContentActivity extends DORBEFENFairBaseActivity {

    public static final String ARGS_TITLE = "ARGS_TITLE";
    public static final String ARGS_URL = "ARGS_URL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String title = getArgsBundle().getString(ARGS_TITLE);
        final String url = getArgsBundle().getString(ARGS_URL);

        DORBEFENFairSharedWebViewContentFragment mFragment = DORBEFENFairSharedWebViewContentFragment.newInstance(title, url);

        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(this);

        // Activity content types: 80 online marketplace, 96 small order, 144 about
        if(mActivityContentType == 80)
        {
            // The online marketplace type sends two screen names in one call, while the small
            // order type below uses the same marketplace type but sends a single name.
            mFragment.enableScreenTracking(getString(R.string.hktdcfair_analytics_screen_onlinemarketplace));
            tealiumScreenSender.setTypeOnlineMarketplace();
            tealiumScreenSender.sendTrackDataWithScreenNames("OnlineMarketplace", "Landing");

        }else if (mActivityContentType == 96) {
            mFragment.enableScreenTracking(getString(R.string.hktdcfair_analytics_screen_smallorder));
            tealiumScreenSender.setTypeOnlineMarketplace();
            tealiumScreenSender.sendTrackDataWithScreenName("SmallOrders");

        }
        else if (mActivityContentType == 144){
            mFragment.enableScreenTracking(getString(R.string.hktdcfair_analytics_screen_abouthktdc));
            tealiumScreenSender.setTypeOther();
            tealiumScreenSender.sendTrackDataWithScreenName("AboutDORBEFEN");

        }else {
            // Any other content type tracks the URL itself: a url of "abc" gives the screen name
            // "Webview_abc", and a null url gives "Webview_null". Screen tracking is not enabled
            // on the fragment in this branch.
            String screenName = String.format("Webview_%1$s", url);
            TealiumScreenSender sender = new TealiumScreenSender(this);
            sender.setTypeWebView();
            sender.setUrlInfo(url);
            sender.sendTrackDataWithScreenNames(screenName, "Webview");
        }

        setInitialContentFragment(mFragment);
    }
}
