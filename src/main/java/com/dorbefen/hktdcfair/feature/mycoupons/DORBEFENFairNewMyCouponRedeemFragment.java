/*
 * Runs a four-entry passcode pad that either redeems a coupon locally or hands the entered code to
 * a stamp callback. onViewCreated wires ten keypad buttons, one delete button, four mask views and
 * two dialogs. Each key press appends the button's tag to mInputCode, and the fourth entry
 * triggers the check. In stamp mode, chosen by a non-null mCouponStampBean, the joined code goes
 * to the callback and the fragment pops. Otherwise the code is compared with the coupon's redeem
 * code, and a match marks the coupon redeemed and writes it to the database.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.bean.DORBEFENMyCouponStampBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENNewMyCouponBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENNewMyCouponDatabaseHelper;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class DORBEFENFairNewMyCouponRedeemFragment extends DORBEFENFairNavigationBaseFragment {

    /**
     * Four mask views in entry order; mask i shows "*" once at least i+1 entries exist.
     */
    private ArrayList<TextView> mCodeMasks;
    /**
     * Tags of the pressed keys in press order. The delete key shrinks it and either dialog's
     * button clears it.
     */
    private ArrayList<String> mInputCode = new ArrayList<>();
    private CustomDialog mRedeemFailureDialog, mRedeemSuccessDialog;
    private DORBEFENNewMyCouponBean mCoupon;
    /**
     * When set, entered codes go to mMyCouponStampRedeemCallBack instead of being checked against
     * mCoupon.
     */
    private DORBEFENMyCouponStampBean mCouponStampBean;

    private MyCouponStampRedeemCallBack mMyCouponStampRedeemCallBack;

    @Override
    protected String getDefaultFragmentTitle() {
        // A non-null stamp bean decides both the title and how a complete code is handled.
        return mCouponStampBean != null ?
                getString(R.string.text_hktdcfair_my_coupon_collect_stamp) :
                getString(R.string.text_hktdcfair_my_coupon_redeem_coupon);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_qrcode;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_my_coupon_redeem;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {
    }

    /**
     * The coupon whose redeem code is checked locally; onResume and the key and dialog listeners
     * read it.
     */
    public void setCoupon(DORBEFENNewMyCouponBean coupon) {
        this.mCoupon = coupon;
    }

    /**
     * Setting a stamp switches the pad into stamp mode; the callback receives the entered code.
     */
    public void setCouponStamp(DORBEFENMyCouponStampBean couponStamp,
                               MyCouponStampRedeemCallBack callBack) {
        this.mCouponStampBean = couponStamp;
        this.mMyCouponStampRedeemCallBack = callBack;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keys are looked up by resource name, redeem_button_0 through redeem_button_9, so each of
        // those ids must exist in the layout; the value a key enters comes from its view tag.
        for (int i = 0; i < 10; i++) {
            String buttonId = "redeem_button_" + i;
            Button button = (Button) view.findViewById(
                    getResources().getIdentifier(buttonId, "id", getContext().getPackageName()));
            button.setOnClickListener(new RedeemButtonClickListener());
        }
        Button button = (Button) view.findViewById(R.id.redeem_delete_button);
        button.setOnClickListener(new RedeemDeleteButtonClickListener());

        mCodeMasks = new ArrayList<>();
        // Mask views are resolved by name, redeem_code_mask_0 to redeem_code_mask_3, in the order
        // updateCodeMask indexes them.
        for (int i = 0; i < 4; i++) {
            String maskId = "redeem_code_mask_" + i;
            TextView mask = (TextView) view.findViewById(
                    getResources().getIdentifier(maskId, "id", getContext().getPackageName()));
            mCodeMasks.add(mask);
        }
        // Draws the masks for whatever is already in mInputCode, all blank on a fresh fragment.
        updateCodeMask();

        // Both dialogs use RedeemDialogClickListener, so dismissing either one resets the entered
        // code.
        mRedeemFailureDialog = new CustomDialog.Builder(getActivity()).setMessage(
                getString(R.string.text_hktdcfair_my_coupon_wrong_redeem_code))
                .setPositiveButton(
                        getString(R.string.text_hktdcfair_coupon_redeem_ok_button),
                        new RedeemDialogClickListener()).create();

        int successDialogTitle = R.string.text_hktdcfair_my_coupon_success_redeem;
        mRedeemSuccessDialog = new CustomDialog.Builder(getActivity()).setMessage(
                successDialogTitle)
                .setPositiveButton(
                        getString(R.string.text_hktdcfair_coupon_redeem_ok_button),
                        new RedeemDialogClickListener()).create();
    }

    private void updateCodeMask() {
        for (int i = 0; i < 4; i++) {
            TextView mask = mCodeMasks.get(i);
            // With two entries, masks 0 and 1 show "*" because 2 < 1 and 2 < 2 are false, while
            // masks 2 and 3 stay blank.
            mask.setText(mInputCode.size() < i + 1 ? "" : "*");
        }
    }

    private class RedeemButtonClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            String code = (String) v.getTag();
            mInputCode.add(code);

            updateCodeMask();

            // The check runs when the fourth entry arrives; keys "1","2","3","4" join with no
            // separator to "1234".
            if (mInputCode.size() >= 4) {
                String sequence = TextUtils.join("", mInputCode);
                if (mCouponStampBean != null) {
                    if (mMyCouponStampRedeemCallBack != null) {
                        // Ids are passed as strings together with the raw four-entry code; the
                        // fragment then leaves without showing a dialog.
                        mMyCouponStampRedeemCallBack.receiveRedeemCode(
                                String.valueOf(mCouponStampBean.getMyCouponId()),
                                String.valueOf(mCouponStampBean.getStampId()),
                                sequence);
                        popToLastFragment();
                    }
                } else if (sequence.equals(mCoupon.getRedeemCode())) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon(
                            "MyCoupon_CouponDetails_Redeem",
                            mCoupon.getId().toString());

                    // redeem to change the flag
                    mCoupon.setStatus(DORBEFENNewMyCouponBean.CouponStatus.COUPONREDEEMED);
                    mCoupon.setRedemptionTime(new Date());
                    // sync back to the database
                    try {
                        DORBEFENNewMyCouponDatabaseHelper helper = DORBEFENNewMyCouponDatabaseHelper
                                .getHelper(getContext());
                        // The updated status and redemption time are persisted before the success
                        // dialog appears; on SQLException only the stack trace is printed and no
                        // dialog is shown.
                        helper.getMyCouponDao().update(mCoupon);

                        // popup dialog as redeemed successfully
                        mRedeemSuccessDialog.show();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    // popup dialog as wrong code
                    mRedeemFailureDialog.show();
                }
            }
        }
    }

    private class RedeemDeleteButtonClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Guards against deleting from an empty entry list.
            if (mInputCode.size() > 0) {
                mInputCode.remove(mInputCode.size() - 1);
                updateCodeMask();
            }
        }
    }

    private class RedeemDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mInputCode.clear();
            updateCodeMask();

            // After success the pad closes; after a wrong code it stays open with cleared entries
            // for another attempt.
            if (mCoupon.getStatus() == DORBEFENNewMyCouponBean.CouponStatus.COUPONREDEEMED) {
                // simply exit coupon redeem view
                popToLastFragment();
            }
        }
    }

    /**
     * Receives the coupon id, stamp id and the four-entry code in stamp mode.
     */
    public interface MyCouponStampRedeemCallBack {
        void receiveRedeemCode(String myCouponId,
                               String stampId,
                               String redeemCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The coupon takes precedence over the stamp when choosing the screen name to log.
        if (mCoupon != null) {
            AnalyticLogger.gaOpenScreenWithScreenName("MyCoupon_InputPasscode_" + mCoupon.getId());
        } else if (mCouponStampBean != null) {
            AnalyticLogger.gaOpenScreenWithScreenName("MyCoupon_InputStampPasscode_"
            + mCouponStampBean.getMyCouponId() + "_" + mCouponStampBean.getDescription("en"));
        }
    }
}
