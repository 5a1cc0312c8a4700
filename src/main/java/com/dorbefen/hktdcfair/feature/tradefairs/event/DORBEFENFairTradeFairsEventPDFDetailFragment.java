/*
 * Shows an event's PDF in the shared web view screen and, when the event has a valid enrollment
 * link, offers a button that opens that link in a new web view screen. newInstance stores the URL,
 * the online content type and the enrollment URL as arguments. onViewCreated switches the web view
 * to PDF content and binds the button. onPause stores the web view state in a field that
 * onActivityCreated restores, so the page survives its view being rebuilt while the same fragment
 * instance lives on.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.event;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.view.webview.DORBEFENFairWebView;
import com.lanritro.helper.TealiumScreenSender;

public class DORBEFENFairTradeFairsEventPDFDetailFragment extends DORBEFENFairSharedWebViewContentFragment implements View.OnClickListener {

    public static final String  ARGS_ENROLL_URL = "ARGS_ENROLL_URL";
    private String              mEnrollUrl;
    /**
     * This is held on the instance rather than in the saved-state bundle, so it outlives
     * recreation of the view but not recreation of the fragment itself.
     */
    private Bundle mWebViewBundle;

    public DORBEFENFairTradeFairsEventPDFDetailFragment() {
    }

    public static DORBEFENFairTradeFairsEventPDFDetailFragment newInstance(String url, String enrollUrl) {
        DORBEFENFairTradeFairsEventPDFDetailFragment fragment = new DORBEFENFairTradeFairsEventPDFDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URL_KEY", url);
        bundle.putInt("WEB_VIEW_CONTENT_TYPE", TYPE_ONLINE_URL);
        // The enrollment URL may be null or invalid, and bindViewEvents then hides the enroll
        // button.
        bundle.putString(ARGS_ENROLL_URL, enrollUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is null on first creation, so a restore only happens after an earlier onPause.
        if (mWebViewBundle!=null)
            getWebView().restoreState(mWebViewBundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebViewBundle = new Bundle();
        getWebView().saveState(mWebViewBundle);
    }

    /**
     * The hook is overridden with no action, so this screen binds no toolbar actions.
     */
    @Override
    protected void bindLayoutWithToolBarActions(View v) {
        // Do nothing
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getResources().getString(R.string.title_hktdcfair_tradefairs_event_pdf_detail_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_qrcode;
    }

    @Override
    protected void updateNavigationBarStatus() {
        // call back when change url
    }

    @Override
    protected int getButtonGroupLayoutRes() {
        return R.layout.view_hktdcfair_tradefair_event_pdfdetail_buttongroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs after super.onViewCreated so the base setup is done before the PDF content
        // type is applied.
        getWebView().setContentType(DORBEFENFairWebView.CONTENT_TYPE_PDF);
        bindViewEvents(view);
    }

    private void bindViewEvents(View v) {
        // get arguments
        mEnrollUrl = getArguments().getString(ARGS_ENROLL_URL);

        // register enroll url buttons
        Button enrollButton = (Button) v.findViewById(R.id.hktdcfair_tradefairs_event_enroll_button);
        // When isValidUrl rejects the enrollment URL, the button is set to GONE, taking no space,
        // and gets no click listener.
        if (!DORBEFENFairTextUtils.isValidUrl(mEnrollUrl)) {
            enrollButton.setVisibility(View.GONE);
        } else {
            enrollButton.setVisibility(View.VISIBLE);
            enrollButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless the network check returns true, and both the tracking and the
        // navigation sit behind it.
        if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {

            // based on Google Analytics Implementation (Enroll Button)
            String screenDataSrc = String.format("Webview_%1$s", mEnrollUrl);

            // Send Tealium screen analytics
            TealiumScreenSender trackingObj = new TealiumScreenSender(getContext());
            trackingObj.setTypeWebView();
            trackingObj.setUrlInfo(mEnrollUrl);
            trackingObj.sendTrackDataWithScreenNames(screenDataSrc, "Webview");


            // The enrollment page opens as a new online-URL screen titled with the enroll button's
            // string and pushed on top of this one.
            DORBEFENFairSharedWebViewContentFragment fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.title_hktdcfair_tradefairs_event_enroll_button), mEnrollUrl, TYPE_ONLINE_URL, false);
            pushToFragment(fragment);
        }
    }
}
