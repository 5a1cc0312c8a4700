/*
 * Seeds five coupons with end dates relative to now and runs the list-page update once. Then
 * checks which coupons are left in the active tab, the expired tab and the store.
 */
package com.dorbefen.hktdcfair.utils.database;

import com.dorbefen.hktdcfair.model.bean.DORBEFENNewMyCouponBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENNewMyCouponBean.CouponStatus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DORBEFENNewMyCouponDatabaseHelperTest {

    /**
     * Milliseconds in a day: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The fixed 2099 end date in the JSON is overwritten, so only endOffsetDays decides. An offset
     * of -5 means five days before now.
     */
    private static DORBEFENNewMyCouponBean coupon(long id, long endOffsetDays) throws Exception {
        DORBEFENNewMyCouponBean coupon = new DORBEFENNewMyCouponBean(new JSONObject("{\"id\":" + id
                + ",\"fair_code\":\"toysfair\",\"redemption_end_date\":\"2099-01-01 00:00:00\","
                + "\"translated_fields\":{\"en\":{\"title\":\"Free drink\"}}}"));
        coupon.setRedemptionEndDate(new Date(System.currentTimeMillis() + endOffsetDays * DAY));
        return coupon;
    }

    private static List<Long> ids(List<DORBEFENNewMyCouponBean> coupons) {
        List<Long> ids = new ArrayList<>();
        for (DORBEFENNewMyCouponBean c : coupons) {
            ids.add(c.getId());
        }
        return ids;
    }

    /** Opening the coupon list: passed coupons move to the expired tab, and 30 days later they (and old redeemed ones) go. */
    @Test
    public void couponListMovesPassedCouponsAndDropsOldOnes() throws Exception {
        DORBEFENNewMyCouponDatabaseHelper helper = DORBEFENNewMyCouponDatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
        // Coupons 1 to 3 have no status set. One is still valid, one passed 5 days ago and one
        // passed 40 days ago.
        helper.createCoupon(coupon(1, 10));
        helper.createCoupon(coupon(2, -5));
        helper.createCoupon(coupon(3, -40));
        DORBEFENNewMyCouponBean expired = coupon(4, -10);
        expired.setStatus(CouponStatus.COUPONEXPIRED);
        // Already marked expired, ten days past its end.
        helper.createCoupon(expired);
        DORBEFENNewMyCouponBean redeemed = coupon(5, 10);
        redeemed.setStatus(CouponStatus.COUPONREDEEMED);
        // Redeemed 31 days ago, past the 30-day window.
        redeemed.setRedemptionTime(new Date(System.currentTimeMillis() - 31 * DAY));
        helper.createCoupon(redeemed);

        helper.updateCouponWhenEnterListPage();

        // Tab 0 holds only the coupon that is still valid.
        assertEquals("[1]", ids(helper.filterCouponsByFair(0, "toysfair")).toString());
        // Tab 2 holds both the coupon that passed 5 days ago and the one already marked expired.
        assertTrue(ids(helper.filterCouponsByFair(2, "All")).containsAll(java.util.Arrays.asList(2L, 4L)));
        // Coupons 3 and 5 are deleted, leaving 1, 2 and 4.
        assertEquals(3, helper.getAllCoupons().size());
        // The update also marks the remaining valid coupon as checked.
        assertTrue(helper.getCouponWithId(1L).isChecked());
        assertTrue(helper.filterCouponsByFair(0, "Others").isEmpty());
    }
}
