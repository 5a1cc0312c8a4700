/*
 * Landing screen of small order management. From here the user opens the buyer or supplier order
 * list, or opens the desktop order page in the in-app browser. The screen is logged to analytics
 * once the view is built. While the fragment is started it listens for badge flag changes and
 * shows or hides a badge on each role's button.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderlist.DORBEFENFairOrderManagementListFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumScreenSender;

public class DORBEFENFairOrderManageLandingFragment extends DORBEFENFairNavigationBaseFragment
    implements DORBEFENFairPushNotificationHelper.BadgeStateListener {

    /**
     * Found in onViewCreated, which runs before onStart registers the badge listener, so both
     * views are set by the time callbacks arrive.
     */
    private View mBuyerBadge;
    private View mSupplierBadge;

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.text_hktdcfair_som_small_orders_management);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_title_button;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_order_management_landing;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        // Hides the text button of the title-and-button navigation bar.
        view.findViewById(R.id.hktdcfair_navbar_content_textbutton).setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View vBuyer = view.findViewById(R.id.hktdcfair_som_landing_buyer_redirect_btn);
        View vSupplier = view.findViewById(R.id.hktdcfair_som_landing_supplier_redirect_btn);
        Button desktopButton = (Button) view.findViewById(R.id.hktdcfair_som_landing_desktop_redirect_btn);

        vBuyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is pushed only when the network check returns true; otherwise the click
                // does nothing here.
                if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity()))
                    pushToFragment(DORBEFENFairOrderManagementListFragment.newInstance(DORBEFENFairOrderConstants.REPOSITORY_BUYER));
            }
        });
        vSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity()))
                    pushToFragment(DORBEFENFairOrderManagementListFragment.newInstance(DORBEFENFairOrderConstants.REPOSITORY_SUPPLIER));
            }
        });
        desktopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button opens the desktop page without a network check, unlike the two role
                // buttons.
                DORBEFENFairInAppBrowserActivity
                    .startActivity(getActivity(), getString(R.string.text_hktdcfair_som_webview_hktdccom_smallorders), ContentStore.URL_ORDER_MANAGEMENT_DESKTOP_VIEW);
            }
        });

        mBuyerBadge = view.findViewById(R.id.hktdcfair_som_landing_buyer_redirect_badge);
        mSupplierBadge = view.findViewById(R.id.hktdcfair_som_landing_supplier_redirect_badge);

        AnalyticLogger.gaOpenScreenWithScreenName("SOM_BuyerSupplierSelection");

        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeSOM();
        tealiumScreenSender.sendTrackDataWithScreenName("SOM_BuyerSupplierSelection");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered under a fixed key so that onStop removes the same entry. As a result, no
        // badge callbacks reach the fragment while it is stopped.
        DORBEFENFairPushNotificationHelper.getInstance().addBadgeListener("OrderManageLanding", this);
    }

    @Override
    public void onStop() {
        super.onStop();
        DORBEFENFairPushNotificationHelper.getInstance().removeBadgeListener("OrderManageLanding");
    }

    @Override
    public void onBadgeFlagChange(final int badgeFlag) {
        // Callbacks may arrive off the main thread, so the view updates are posted to it. Each
        // badge shows when its bit is set in the flag: a flag of 0 hides both, and a flag with
        // both bits set shows both.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Bit 4 marks a buyer badge, bit 2 a supplier badge
                mBuyerBadge.setVisibility((badgeFlag & DORBEFENFairPushNotificationHelper.FLAG_BADGE_BUYER_ORDER) != 0 ? View.VISIBLE : View.GONE);
                mSupplierBadge.setVisibility((badgeFlag & DORBEFENFairPushNotificationHelper.FLAG_BADGE_SUPPLIER_ORDER) != 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
