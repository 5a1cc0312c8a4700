/*
 * Opens the coupon history with the history list as its root fragment. When the intent carries a
 * "couponUrl" extra, it loads the stored coupon with that key and pushes its detail fragment on
 * top. A privilege coupon with no network shows a dialog instead and leaves the list in place.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.DialogInterface;
import android.os.Bundle;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.model.bean.DORBEFENMyCouponBean;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyCouponDatabaseHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.lanritro.activity.CustomDialog;

import java.sql.SQLException;

public class DORBEFENFairMyCouponHistoryActivity extends DORBEFENFairBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value is used as the database id of the coupon. Null means no coupon is opened.
        String couponUrl = getIntent().getStringExtra("couponUrl");
        DORBEFENFairMyCouponHistoryFragment mainFragment = new DORBEFENFairMyCouponHistoryFragment();
        mainFragment.enableScreenTracking(getString(R.string.hktdcfair_analytics_screen_mycoupon));
        setInitialContentFragment(mainFragment);

        DORBEFENMyCouponBean uniqueCoupon = null;
        // On `SQLException` the trace is printed and `uniqueCoupon` stays null, so only the list
        // appears.
        try {
            uniqueCoupon = (couponUrl != null) ?
                    DORBEFENFairMyCouponDatabaseHelper.getHelper(this).getMyCouponDao().queryForId(couponUrl) : null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Set before the early returns, so every path through `onCreate` gets the content type.
        setActivityContentType(112);
        if (uniqueCoupon == null) {
            return;
        }
        // The detail fragment shows a privilege coupon by loading its URL in a web view, hence the
        // network check here.
        if (uniqueCoupon.getCouponType() == DORBEFENMyCouponBean.MyCouponType.MyCouponTypePrivilege &&
                !DORBEFENFairNetworkUtils.checkNetworkCondition(this)) {
            new CustomDialog.Builder(this)
                    .setMessage(R.string.messages_hktdcfair_network_unavailable)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
            return;
        }

        // Pushed after the history fragment, so going back returns to the list. The
        // screen-tracking name embeds the coupon description.
        DORBEFENFairMyCouponHistoryDetailFragment couponDetail = new DORBEFENFairMyCouponHistoryDetailFragment();
        couponDetail.setCoupon(uniqueCoupon);
        couponDetail.enableScreenTracking(String.format(getString(R.string.hktdcfair_analytics_screen_mycoupon_coupon), uniqueCoupon.getCouponDescription()));
        pushToNextFragment(couponDetail, null, null);
    }
}
