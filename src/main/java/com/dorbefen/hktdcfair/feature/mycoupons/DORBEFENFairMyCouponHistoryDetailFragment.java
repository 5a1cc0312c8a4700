/*
 * Shows one stored coupon from history. `setCoupon` must run before the view is created, because
 * `onViewCreated` reads `mCoupon` without a null check. A privilege coupon shows only a web view
 * of its URL. Other types get title, expiry, location text, a background chosen by type, and a
 * redeem button that is disabled for expired or redeemed coupons and hidden for legacy ones. The
 * redeem button pushes a redeem fragment with the same bean. The location button, after a network
 * check, builds a map image URL from the location id, reports it for screen tracking and opens it
 * in a shared web view fragment.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.bean.DORBEFENMyCouponBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.lanritro.helper.TealiumScreenSender;
import com.lanritro.content.ContentStore;

public class DORBEFENFairMyCouponHistoryDetailFragment extends DORBEFENFairNavigationBaseFragment {

    private Button mRedeemButton;
    private DORBEFENMyCouponBean mCoupon;
    /**
     * Shown over the redeem button while the button is disabled.
     */
    private View mCouponRedeemButtonOverlay;
    private ImageView mCouponDetailBackgroundView;
    private TextView mCouponExpiryDateView;
    private TextView mCouponLocationDescription;
    private TextView mCouponLocationDescriptionTitle;
    private TextView mCouponTitleView;
    private Button mRedeemLocationButton;

    /**
     * Made visible only for privilege coupons.
     */
    private WebView mPrivilegeWebview;

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_qrcode;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_my_coupon_history_detail;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_my_coupon);
    }

    /**
     * Stores the bean without copying; every view setup in `onViewCreated` reads from it.
     */
    public void setCoupon(DORBEFENMyCouponBean coupon) {
        mCoupon = coupon;
    }

    /**
     * No toolbar actions are bound for this screen.
     */
    @Override
    protected void bindLayoutWithToolBarActions(View view) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRedeemButton = (Button) view.findViewById(R.id.dorbefen_my_coupon_detail_redeem_button);
        mRedeemLocationButton = (Button) view.findViewById(R.id.dorbefen_my_coupon_detail_redeem_location_button);
        mRedeemLocationButton.setText(getString(R.string.text_hktdcfair_my_coupon_redeem_location));
        // Both listeners are attached before the type checks, so they are set even when a
        // privilege coupon returns early.
        mRedeemButton.setOnClickListener(new OnRedeemButtonClickListener());
        mRedeemLocationButton.setOnClickListener(new ONRedeemLocationClickListener());
        mPrivilegeWebview = (WebView) view.findViewById(R.id.dorbefen_my_coupon_redeem_detail_webview);
        // Overview mode with a wide viewport fits the page to the screen width; built-in zoom lets
        // the user enlarge it.
        mPrivilegeWebview.getSettings().setLoadWithOverviewMode(true);
        mPrivilegeWebview.getSettings().setUseWideViewPort(true);
        mPrivilegeWebview.getSettings().setBuiltInZoomControls(true);
        mCouponTitleView = (TextView) view.findViewById(R.id.dorbefen_coupon_detail_title_description);
        mCouponExpiryDateView = (TextView) view.findViewById(R.id.dorbefen_coupon_detail_expiry_date_description);
        mCouponLocationDescription = (TextView) view.findViewById(R.id.redeem_location_description);
        mCouponLocationDescriptionTitle = (TextView) view.findViewById(R.id.redeem_location_description_title);
        mCouponDetailBackgroundView = (ImageView) view.findViewById(R.id.dorbefen_coupon_detail_background);
        mCouponRedeemButtonOverlay = view.findViewById(R.id.dorbefen_my_coupon_redeem_button_overlay);

        // Returning here leaves title, expiry, location, background and button in their layout
        // defaults.
        if (mCoupon.getCouponType() == DORBEFENMyCouponBean.MyCouponType.MyCouponTypePrivilege) {
            mPrivilegeWebview.setVisibility(View.VISIBLE);
            mPrivilegeWebview.loadUrl(mCoupon.getUrl());
            return;
        } else if(mCoupon.getCouponType() == DORBEFENMyCouponBean.MyCouponType.MyCouponTypeScanGift){
            //If MyCoupon is a scan gift,
            //hide coupon location fields, redeem location button and top text fields
            mCouponLocationDescription.setVisibility(View.GONE);
            mCouponLocationDescriptionTitle.setVisibility(View.GONE);
            mRedeemLocationButton.setVisibility(View.GONE);
            mCouponExpiryDateView.setVisibility(View.GONE);
            mCouponTitleView.setVisibility(View.GONE);
        }


        //show location fields only when the coupon has a location description and is not a scan gift
        if (mCoupon.getRedeemLocationDescription().equals("")
                || mCoupon.getCouponType() == DORBEFENMyCouponBean.MyCouponType.MyCouponTypeScanGift) {
            // Hidden for an empty description as well as for scan gifts, which were already hidden
            // above.
            mCouponLocationDescription.setVisibility(View.GONE);
            mCouponLocationDescriptionTitle.setVisibility(View.GONE);
        }else{
            // Shown again explicitly when a description exists.
            mCouponLocationDescription.setVisibility(View.VISIBLE);
            mCouponLocationDescriptionTitle.setVisibility(View.VISIBLE);
        }

        // Texts are filled even for views hidden above.
        mCouponTitleView.setText(mCoupon.getCouponDescription());
        mCouponExpiryDateView.setText(mCoupon.getExpiryDateDescription(getContext()));
        mCouponLocationDescription.setText(mCoupon.getRedeemLocationDescription());

        // prepare background image according to coupon type
        switch (mCoupon.getCouponType()) {
            // Types without a case keep the layout's default image.
            case MyCouponTypeDessert:
                mCouponDetailBackgroundView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.coupon_free_dessert));
                break;
            case MyCouponTypeDrink:
                mCouponDetailBackgroundView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.coupon_free_drink));
                break;
            case MyCouponTypeSouvenir:
                mCouponDetailBackgroundView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.coupon_free_souvenir));
                break;
            case MyCouponTypeScanGift:
                mCouponDetailBackgroundView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.coupon_scan_gift));
                break;
            case MycouponTypeLegacy:
                mCouponDetailBackgroundView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.coupon_legacy));
                break;
        }

        // The label reflects redeemed state only; an expired unredeemed coupon keeps the redeem
        // label.
        if (mCoupon.isRedeemed()) {
            mRedeemButton.setText(getString(R.string.text_hktdcfair_my_coupon_redeemed_coupon));
        } else {
            mRedeemButton.setText(getString(R.string.text_hktdcfair_my_coupon_redeem_coupon));
        }

        // enable button as long as coupon is neither redeemed nor expired
        Boolean buttonEnabled = (mCoupon.isExpired() || mCoupon.isRedeemed()) ? false : true;

        // For example, expired true and redeemed false gives `buttonEnabled` false: the button is
        // not clickable and the overlay is visible. Neither flag set gives a clickable button with
        // the overlay gone.
        mRedeemButton.setClickable(buttonEnabled);
        mCouponRedeemButtonOverlay.setVisibility(buttonEnabled ? View.GONE : View.VISIBLE);

        // no redeem buttons for legacy coupons
        if (mCoupon.getCouponType() == DORBEFENMyCouponBean.MyCouponType.MycouponTypeLegacy) {
            // Applied after the enable state, so legacy coupons lose both buttons whatever their
            // redeemed or expired state.
            mRedeemButton.setVisibility(View.GONE);
            mRedeemLocationButton.setVisibility(View.GONE);
        }
    }

    private class OnRedeemButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The same bean is handed to the redeem screen.
            DORBEFENFairMyCouponHistoryRedeemFragment redeemFragment = new DORBEFENFairMyCouponHistoryRedeemFragment();
            redeemFragment.setCoupon(mCoupon);
            pushToFragment(redeemFragment);
        }
    }

    private class ONRedeemLocationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Nothing happens unless the network check returns true.
            if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                int locationId = mCoupon.getLocationId();
                // `%02d` pads to at least two digits: location 7 gives
                // `redeem_gift_location_map_07.jpg`, location 12 gives `_12`, and 123 gives
                // `_123`.
                String targetUrl = String.format(ContentStore.DORBEFEN_DOMAIN + "/productmagazineapp/image/redeem_gift_location_map_%02d.jpg", locationId);

                // Report webview URL to Tealium before sending request
                String screenName = String.format("Webview_%1$s", targetUrl);
                // The screen name is "Webview_" followed by the full URL, sent before the fragment
                // is pushed.
                TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
                tealiumScreenSender.setTypeWebView();
                tealiumScreenSender.setUrlInfo(targetUrl);
                tealiumScreenSender.sendTrackDataWithScreenNames(screenName, "Webview");

                // The fragment title is the same redeem-location string shown on the button.
                DORBEFENFairSharedWebViewContentFragment webViewContentFragment = DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.text_hktdcfair_my_coupon_redeem_location), targetUrl);
                pushToFragment(webViewContentFragment);
            }
        }
    }
}
