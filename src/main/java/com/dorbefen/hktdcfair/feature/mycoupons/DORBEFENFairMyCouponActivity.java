/*
 * Shows the user's coupons, opening either the coupon list or the detail of one coupon. The static
 * launchers and `onActivityResult` pass the same extra keys. `onCreate` opens a detail only when
 * the detail flag is set and at least one coupon id is present. It looks the coupon up first in
 * the repository cache by API id, then in the database by database id, and falls back to the list.
 * `onActivityResult` either relaunches this activity as a new root carrying detail extras, or
 * hands the result to the visible fragment: the list refreshes, and the detail receives a stamp
 * redeem code through `ReceiveCouponRedeemCodeListener`.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.model.bean.DORBEFENNewMyCouponBean;
import com.dorbefen.hktdcfair.utils.database.DORBEFENNewMyCouponDatabaseHelper;

public class DORBEFENFairMyCouponActivity extends DORBEFENFairBaseActivity {

    /**
     * These keys name both the incoming intent extras and the result data read in
     * `onActivityResult`, so renaming one changes both paths.
     */
    public static final String GO_TO_COUPON_DETAIL = "go_to_coupon_detail";
    public static final String KEY_DB_COUPON_ID = "coupon_db_id";
    public static final String KEY_API_COUPON_ID = "coupon_api_id";
    public static final String KEY_COUPON_STAMP_ID = "coupon_stamp_id";
    public static final String KEY_REDEEM_CODE = "redeem_code";

    /**
     * Sets no detail flag, so `onCreate` shows the list. `FLAG_ACTIVITY_NEW_TASK` lets a
     * non-activity context start it.
     */
    public static void goToCouponList(Context context) {
        Intent intent = new Intent(context, DORBEFENFairMyCouponActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ACTIVITY_TYPE", 112);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Carries only the API id, so on a cache miss `onCreate` queries the database with the default
     * id -1.
     */
    public static void goToCouponDetail(Context context, long couponApiId) {
        Intent intent = new Intent(context, DORBEFENFairMyCouponActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(GO_TO_COUPON_DETAIL, true);
        intent.putExtra(KEY_API_COUPON_ID, couponApiId);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CouponRepository couponRepository = CouponRepository.getInstance();
        DORBEFENFairMyCouponListFragment couponListFragment = new DORBEFENFairMyCouponListFragment();
        boolean goToCouponDetail = getIntent().getBooleanExtra(GO_TO_COUPON_DETAIL, false);
        // -1 marks an id that was not supplied.
        long couponDbId = getIntent().getLongExtra(KEY_DB_COUPON_ID, -1);
        long couponApiId = getIntent().getLongExtra(KEY_API_COUPON_ID, -1);

        // For example, flag true, API id 42 and database id -1 passes this test; flag true with
        // both ids -1 shows the list.
        if (goToCouponDetail && (couponDbId != -1 || couponApiId != -1)) {
            DORBEFENFairMyCouponDetailFragment couponDetailFragment = new DORBEFENFairMyCouponDetailFragment();
            // The cache is checked first even when only a database id was given, in which case the
            // lookup uses -1.
            CouponJson redirectedDetailsFromApi = couponRepository.getCacheCouponJson(couponApiId);
            if (redirectedDetailsFromApi != null) {
                couponDetailFragment.setCoupon(new CouponModel(getBaseContext(), redirectedDetailsFromApi));
                setInitialContentFragment(couponDetailFragment);
            } else {
                DORBEFENNewMyCouponBean redirectedDetailsFromDb = DORBEFENNewMyCouponDatabaseHelper.getHelper(getBaseContext()).getCouponWithId(couponDbId);
                if (redirectedDetailsFromDb != null) {
                    couponDetailFragment.setCoupon(new CouponModel(getBaseContext(), redirectedDetailsFromDb));
                    setInitialContentFragment(couponDetailFragment);
                } else {
                    // Neither the cache nor the database produced a coupon, so the list is shown.
                    setInitialContentFragment(couponListFragment);
                }
            }

        } else {
            setInitialContentFragment(couponListFragment);
        }

    }

    /**
     * Restarts this activity as a new root with the detail flag false, so `onCreate` lands on the
     * list.
     */
    public void startCouponActivity() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(GO_TO_COUPON_DETAIL, false);
        startNewRootBaseActivityFromLeft(bundle, DORBEFENFairMyCouponActivity.class, 112);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A result flagged for detail replaces this activity with a fresh root carrying both ids,
        // which `onCreate` then resolves. The `return` skips the fragment handling below.
        if (data != null) {
            boolean goToCoupondetail = data.getBooleanExtra(GO_TO_COUPON_DETAIL, false);
            if (goToCoupondetail) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(GO_TO_COUPON_DETAIL, goToCoupondetail);
                bundle.putLong(KEY_DB_COUPON_ID, data.getLongExtra(KEY_DB_COUPON_ID, -1));
                bundle.putLong(KEY_API_COUPON_ID, data.getLongExtra(KEY_API_COUPON_ID, -1));
                startNewRootBaseActivity(bundle, DORBEFENFairMyCouponActivity.class, 112);
                return;
            }
        }

        if (requestCode == 10612) {
            // nothing to do for this request code
        } else if (this.getCurrentVisibleFragment() instanceof DORBEFENFairMyCouponListFragment) {
            ((DORBEFENFairMyCouponListFragment) this.getCurrentVisibleFragment()).refreshPage();
        } else if (this.getCurrentVisibleFragment() instanceof DORBEFENFairMyCouponDetailFragment) {
            // The detail fragment implements the listener, so the cast gives it the code.
            ReceiveCouponRedeemCodeListener receiveCouponRedeemCodeListener = (DORBEFENFairMyCouponDetailFragment)this.getCurrentVisibleFragment();
            if (data != null) {
                long couponDbId = data.getLongExtra(KEY_DB_COUPON_ID, -1);
                long couponApiId = data.getLongExtra(KEY_API_COUPON_ID, -1);
                Integer couponStampId = data.getIntExtra(KEY_COUPON_STAMP_ID, -1);
                String redeemCode = data.getStringExtra(KEY_REDEEM_CODE);
                // A code is forwarded only when both the stamp id and the code are present, and
                // the database id wins over the API id. For example, database id 5, API id 9,
                // stamp 2 and code "X" calls `receiveDbStampRedeemCode(5, 2, "X")`.
                if (couponStampId != -1 && redeemCode != null) {
                    if (couponDbId != -1) {
                        receiveCouponRedeemCodeListener.receiveDbStampRedeemCode(couponDbId, couponStampId, redeemCode);
                    }
                    else if (couponApiId != -1) {
                        receiveCouponRedeemCodeListener.receiveApiStampRedeemCode(couponApiId, couponStampId, redeemCode);
                    }
                }
            }
        }

    }

    /**
     * Delivers the redeem code of one stamp of a coupon, identified either by its API id or by its
     * database id.
     */
    public interface ReceiveCouponRedeemCodeListener {

        void receiveApiStampRedeemCode(long couponApiId, int couponStampId, String redeemCode);

        void receiveDbStampRedeemCode(long couponDbId, int couponStampId, String redeemCode);
    }
}
