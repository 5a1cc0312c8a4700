/*
 * Builds the buyer loyalty rewards screen inside a navigation fragment whose bar has a close
 * button. Once the view exists, four text rows each open a titled web page, one row opens a mail
 * draft, the welcome title gets one styled range, and the tips text gets the account email.
 * navigateToWebViewContent turns a link path into a full address, records a web view screen event
 * and pushes the web view fragment. Each resume logs a screen open.
 */
package com.dorbefen.hktdcfair.feature.shared.buyerloyaltyrewards;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;
import com.lanritro.content.ContentStore;

public class DORBEFENFairBuyerLoyaltyRewardsFragment extends DORBEFENFairNavigationBaseFragment {


    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_buyer_loytalty_rewards_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_buyer_loyalty_rewards;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_buyer_loyalty_rewards;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View v) {

        // Closing goes through onBackPressed, so it takes the same path as the back key.
        ImageButton closeButton = (ImageButton)v.findViewById(R.id.hktdcfair_navbar_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged in onResume, so the screen is counted again each time it comes back to the front.
        AnalyticLogger.gaOpenScreenWithScreenName("BuyerLoyaltyRewards_Enrollment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView member = (TextView)view.findViewById(R.id.buer_loyalty_member_benefits);
        TextView earn = (TextView)view.findViewById(R.id.buer_loyalty_earn_points);
        TextView reward = (TextView)view.findViewById(R.id.buer_loyalty_reward_options);
        TextView terms = (TextView)view.findViewById(R.id.buer_loyalty_terms_conditions);
        LinearLayout sendEmail = (LinearLayout) view.findViewById(R.id.buer_loyalty_enquiry_email);

        // Each row passes its own title and link path string resources; navigateToWebViewContent
        // adds the host part.
        member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToWebViewContent(getString(R.string.buyer_loyalty_member_benefits),getString(R.string.buyer_loyalty_member_benefits_high_link));
            }
        });

        earn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToWebViewContent(getString(R.string.buyer_loyalty_earn_points),getString(R.string.buyer_loyalty_earn_points_high_link));
            }
        });

        reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToWebViewContent(getString(R.string.buyer_loyalty_reward_options),getString(R.string.buyer_loyalty_reward_options_high_link));
            }
        });

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToWebViewContent(getString(R.string.buyer_loyalty_terms_conditions),getString(R.string.buyer_loyalty_terms_conditions_high_link));
            }
        });

        sendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with a mailto URI lets an app that handles mail open a draft to the
                // support address with empty subject and body.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
                emailIntent.setData(Uri.parse("mailto:loyalty@support.example?subject=&body="));
                startActivity(emailIntent);
            }
        });

        TextView brl_welcome_title = (TextView)view.findViewById(R.id.buyer_loyalty_rewards_welcome_title);

        SpannableString brl_welcome_title_spanableString = new SpannableString(getString(R.string.buyer_loyalty_rewards_welcome_to));

        // The span covers the first occurrence of the highlighted phrase; for a title "Welcome to
        // Rewards" with phrase "Rewards", start is 11 and end is 11 + 7 = 18. The phrase must
        // occur in the title for this range to be valid.
        int start = brl_welcome_title_spanableString.toString().indexOf(getString(R.string.buyer_loyalty_rewards_welcome_to_spannable));
        int end = start + getString(R.string.buyer_loyalty_rewards_welcome_to_spannable).length();

        SpannableString spannableText = new SpannableString(brl_welcome_title_spanableString);
        spannableText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GillSansLight.ttf");
                ds.setUnderlineText(false);
                ds.setTypeface(font);
                ds.setColor(getResources().getColor(R.color.hktdcfair_black));
            }

            @Override
            public void onClick(View view) {
                // No action; the span only styles the text.
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        brl_welcome_title.setText(spannableText);
        // LinkMovementMethod routes touches to the ClickableSpan, whose onClick does nothing.
        brl_welcome_title.setMovementMethod(LinkMovementMethod.getInstance());
        brl_welcome_title.setEnabled(true);

        TextView brlTips = (TextView)view.findViewById(R.id.textView7);
        // When the layout's tips text contains the fixed address string, that string is replaced
        // with the signed-in account's email from the account helper.
        String textTips = brlTips.getText().toString();

        if (textTips.contains("xxx@xxx.com")) {
            brlTips.setText(textTips.replace("xxx@xxx.com",DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo().getEmail()));
        }
    }

    private void navigateToWebViewContent(String title, String url) {
        // The link strings hold paths on the content host.
        url = ContentStore.DORBEFEN_DOMAIN + url;
        // A link path resolves to DORBEFEN_DOMAIN followed by that path, and the screen name
        // becomes "Webview_" plus that full address.
        String screenName = "Webview_" + url;
        TealiumScreenSender trackerScreen = new TealiumScreenSender(getContext());
        trackerScreen.setTypeWebView();
        trackerScreen.setUrlInfo(url);
        trackerScreen.sendTrackDataWithScreenNames(screenName, "Webview");

        // The row's label becomes the web view's title.
        pushToFragment(DORBEFENFairSharedWebViewContentFragment.newInstance(title, url));
    }
}
