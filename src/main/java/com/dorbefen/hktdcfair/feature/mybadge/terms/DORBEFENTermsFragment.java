/*
 * Fills the terms-of-use page inside the navigation base fragment. The resource overrides give the
 * title, toolbar layout and content layout, and the toolbar close button finishes the hosting
 * activity. onCreateView turns one phrase of the terms text into a link that opens the in-app
 * browser. updateFramgmentUI resizes a border and three icon views for the current orientation,
 * and runs both when the view is created and on each configuration change. A screen view is logged
 * on resume and on configuration change, with a separate name for landscape.
 */
package com.dorbefen.hktdcfair.feature.mybadge.terms;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.lanritro.content.AnalyticLogger;

public class DORBEFENTermsFragment extends DORBEFENFairNavigationBaseFragment {

    public static final String FRAGMENT_TAG = "Terms Of Use";
    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.terms_title);
    }

    @Override
    protected int getNavigationBarRes(){
        return R.layout.navigationbar_hktdcfair_terms_of_use;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_terms_of_use;
    }
    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {
        // The cast needs this id to be an ImageButton in the toolbar layout; any other view type
        // throws ClassCastException.
        ImageView closeButton = (ImageButton) toolBarView.findViewById(R.id.hktdcfair_navbar_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopUpFragment();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built by the base class must contain terms_content_part_two and the four views
        // that updateFramgmentUI looks up.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Make the highlighted part of the terms text a clickable link
        TextView termsTextView = (TextView) view.findViewById(R.id.terms_content_part_two);
        Spannable span = new SpannableString(getString(R.string.terms_of_use_terms_content_part_two));
        String str = span.toString();
        // The phrase must occur inside the full text in every language, or start is -1 and setSpan
        // throws. Only the first occurrence becomes a link. For the text "Read the terms here" and
        // the phrase "terms", start is 9 and end is 14 (end is exclusive).
        int start = str.indexOf(getString(R.string.terms_of_use_terms_content_high_line_text));
        int end = start + getString(R.string.terms_of_use_terms_content_high_line_text).length();
        final SpannableString ss = new SpannableString(span);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the link string resource in the in-app browser, with the hosting activity
                // as context.
                DORBEFENFairInAppBrowserActivity.startActivity(
                        getActivity(),
                        getString(R.string.terms_of_use_terms_hyper_link));
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                // super keeps the default link styling, and the underline and theme colour are
                // then set on top of it.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.hktdcfair_main_theme_color));
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        ss.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsTextView.setText(ss);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not respond.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsTextView.setEnabled(true);

        // Applies the orientation sizes when the view is first built, because
        // onConfigurationChanged only handles later changes.
        updateFramgmentUI(view);
        return view;
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // Resizes the current view for the new orientation without rebuilding it.
        updateFramgmentUI(getView());
        // When shown as the badge popup, a configuration change sets RESULT_OK and closes the
        // screen.
        if(mNavigationListener.getIsBadgeFramgmentPopUp()){
            // The result must be set before the activity finishes, or the caller does not receive
            // it.
            getActivity().setResult(Activity.RESULT_OK);
            closePopUpFragment();
        }
       // Logs the screen again so that analytics record the new orientation. In the popup case
       // this still runs after finishing has been asked for.
       if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
           AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_T&C_horizontal");
       }else{
           AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_T&C");
       }


    }

    /**
     * Reads the LayoutParams of the border and of the three icon containers, changes them for the
     * orientation, then sets them back. In landscape the icons are 70dp square, the middle icon
     * has 26dp side margins and the border has 114dp side and 10dp vertical margins. In portrait
     * these are 80dp, 30dp and 11dp/20dp. The casts need each view's parent to be a LinearLayout.
     */
    private void updateFramgmentUI(View view){
        LinearLayout.LayoutParams layoutParamsCenterBorder = (LinearLayout.LayoutParams) view.findViewById(R.id.center_border).getLayoutParams();
        LinearLayout.LayoutParams layoutParamsIcon1 = (LinearLayout.LayoutParams) view.findViewById(R.id.icon_terms_of_use_no_photo_layout).getLayoutParams();
        LinearLayout.LayoutParams layoutParamsIcon2 = (LinearLayout.LayoutParams) view.findViewById(R.id.icon_terms_of_use_no_smoke_layout).getLayoutParams();
        LinearLayout.LayoutParams layoutParamsIcon3 = (LinearLayout.LayoutParams) view.findViewById(R.id.icon_terms_of_use_3_layout).getLayoutParams();


        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            layoutParamsCenterBorder.setMargins(
                    DORBEFENFairUIUtils.getPxFromDp(getContext(), 114),
                    DORBEFENFairUIUtils.getPxFromDp(getContext(), 10),
                    DORBEFENFairUIUtils.getPxFromDp(getContext(), 114),
                    DORBEFENFairUIUtils.getPxFromDp(getContext(), 10));


            layoutParamsIcon1.height = DORBEFENFairUIUtils.getPxFromDp(getContext(), 70);
            layoutParamsIcon1.width = DORBEFENFairUIUtils.getPxFromDp(getContext(), 70);

            // Only the left and right margins change; the top and bottom keep their current
            // values.
            layoutParamsIcon2.setMargins(
                    DORBEFENFairUIUtils.getPxFromDp(getContext(), 26),
                    layoutParamsIcon2.topMargin,
                    DORBEFENFairUIUtils.getPxFromDp(getContext(), 26),
                    layoutParamsIcon2.bottomMargin);
            layoutParamsIcon2.height = DORBEFENFairUIUtils.getPxFromDp(getContext(), 70);
            layoutParamsIcon2.width = DORBEFENFairUIUtils.getPxFromDp(getContext(), 70);

            layoutParamsIcon3.height = DORBEFENFairUIUtils.getPxFromDp(getContext(), 70);
            layoutParamsIcon3.width = DORBEFENFairUIUtils.getPxFromDp(getContext(), 70);

        }else{
            layoutParamsCenterBorder.setMargins(
                    DORBEFENFairUIUtils.getPxFromDp(getContext(), 11),
                    DORBEFENFairUIUtils.getPxFromDp(getContext(), 20),
                    DORBEFENFairUIUtils.getPxFromDp(getContext(), 11),
                    DORBEFENFairUIUtils.getPxFromDp(getContext(), 20));
            layoutParamsIcon1.height = DORBEFENFairUIUtils.getPxFromDp(getContext(), 80);
            layoutParamsIcon1.width = DORBEFENFairUIUtils.getPxFromDp(getContext(), 80);

            layoutParamsIcon2.setMargins(
                    DORBEFENFairUIUtils.getPxFromDp(getContext(), 30),
                    layoutParamsIcon2.topMargin,
                    DORBEFENFairUIUtils.getPxFromDp(getContext(), 30),
                    layoutParamsIcon2.bottomMargin);
            layoutParamsIcon2.height = DORBEFENFairUIUtils.getPxFromDp(getContext(), 80);
            layoutParamsIcon2.width = DORBEFENFairUIUtils.getPxFromDp(getContext(), 80);

            layoutParamsIcon3.height = DORBEFENFairUIUtils.getPxFromDp(getContext(), 80);
            layoutParamsIcon3.width = DORBEFENFairUIUtils.getPxFromDp(getContext(), 80);
        }
        // The edited params are set again so that each view asks for a new layout pass.
        view.findViewById(R.id.center_border).setLayoutParams(layoutParamsCenterBorder);
        view.findViewById(R.id.icon_terms_of_use_no_photo_layout).setLayoutParams(layoutParamsIcon1);
        view.findViewById(R.id.icon_terms_of_use_no_smoke_layout).setLayoutParams(layoutParamsIcon2);
        view.findViewById(R.id.icon_terms_of_use_3_layout).setLayoutParams(layoutParamsIcon3);
    }

    /**
     * Finishes the whole hosting activity, not just this fragment.
     */
    public void closePopUpFragment() {
        getActivity().finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the in-app browser logs the screen again.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_T&C_horizontal");
        }else{
            AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_T&C");
        }
    }
}
