/*
 * Lets the user redeem a coupon by tapping four digits on an on-screen keypad. Each digit is
 * appended to mInputCode, four masks show one asterisk per entered digit, and a delete button
 * removes the last digit. After the fourth digit, the joined code is compared with a fixed value.
 * A match marks the coupon redeemed, saves it through the coupon DAO and shows a success dialog;
 * otherwise a failure dialog appears. Dismissing either dialog clears the input, and the screen is
 * left only once the coupon is redeemed; setCoupon must be called before digits are entered.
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
import com.dorbefen.hktdcfair.model.bean.DORBEFENMyCouponBean;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyCouponDatabaseHelper;
import com.lanritro.activity.CustomDialog;

import java.sql.SQLException;
import java.util.ArrayList;

public class DORBEFENFairMyCouponHistoryRedeemFragment extends DORBEFENFairNavigationBaseFragment {

    private DORBEFENMyCouponBean mCoupon;
    /**
     * Digits entered so far, in tap order, each taken from a button's tag.
     */
    private ArrayList<String> mInputCode = new ArrayList<>();
    private ArrayList<TextView> mCodeMasks;
    private CustomDialog mRedeemFailureDialog;
    private CustomDialog mRedeemSuccessDialog;

    public DORBEFENFairMyCouponHistoryRedeemFragment(){
        super();
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.text_hktdcfair_my_coupon_redeem_coupon);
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
    protected void bindLayoutWithToolBarActions(View root) {
    }

    public void setCoupon(DORBEFENMyCouponBean coupon){
        mCoupon = coupon;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Setup Buttons
        for (int i = 0; i < 10; i++) {
            String id = "redeem_button_" + i;
            Button b = (Button) view.findViewById(getResources().getIdentifier(id, "id", getContext().getPackageName()));
            b.setOnClickListener(new RedeemButtonClickListener());
        }
        Button delete_button = (Button) view.findViewById(R.id.redeem_delete_button);
        delete_button.setOnClickListener(new RedeemDeleteButtonClickListener());

        // Setup TextView masks
        mCodeMasks = new ArrayList<>();
        // The masks are found by resource name, redeem_code_mask_0 to redeem_code_mask_3, and kept
        // in order so index i matches the i-th digit.
        for (int i = 0; i < 4; i++) {
            String id = "redeem_code_mask_" + i;
            TextView codeMask = (TextView) view.findViewById(getResources().getIdentifier(id, "id", getContext().getPackageName()));
            mCodeMasks.add(codeMask);
        }
        // Called once here so all four masks start blank before any input.
        updateCodeMask();

        // Setup Code Failure Dialog
        mRedeemFailureDialog = new CustomDialog.Builder(getActivity())
                .setMessage(getString(R.string.text_hktdcfair_my_coupon_wrong_redeem_code))
                .setPositiveButton(getString(R.string.button_ok), new RedeemDialogClickListener())
                .create();

        // Setup Code Success Dialog
        mRedeemSuccessDialog = new CustomDialog.Builder(getActivity())
                .setMessage(R.string.text_hktdcfair_my_coupon_redeem_success)
                .setPositiveButton(getString(R.string.button_ok), new RedeemDialogClickListener())
                .create();
    }

    /**
     * Mask i shows an asterisk when at least i+1 digits are entered; for example, two digits give
     * "*", "*", "", "".
     */
    private void updateCodeMask(){
        for(int i=0; i<4; i++) {
            mCodeMasks.get(i).setText( (mInputCode.size() < i+1) ? "" : "*" );
        }
    }

    private class RedeemButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String number = (String) v.getTag();
            mInputCode.add(number);
            updateCodeMask();

            // With fewer than four digits only the masks change; the code check runs when the
            // fourth digit arrives.
            if (mInputCode.size() < 4) {
                return;
            }

            String input = TextUtils.join("", mInputCode);
            if(input.equals("8888")) {
                // The flag is set on the in-memory coupon before the update, so the saved row and
                // the dialog listener both see it as redeemed.
                mCoupon.setIsRedeemed(true);
                try {
                    DORBEFENFairMyCouponDatabaseHelper.getHelper(getContext()).getMyCouponDao().update(mCoupon);
                    mRedeemSuccessDialog.show();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                mRedeemFailureDialog.show();
            }
            return;
        }
    }

    private class RedeemDeleteButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does nothing when no digits have been entered.
            if(mInputCode.size() > 0) {
                mInputCode.remove(mInputCode.size()-1);
                updateCodeMask();
            }
            return;
        }
    }

    private class RedeemDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mInputCode.clear();
            updateCodeMask();

            // Both dialogs share this listener; the redeemed flag tells a success from a failure,
            // and after a failure the user stays here to try again.
            if( mCoupon.isRedeemed() ){
                popToLastFragment();
            }
            return;
        }
    }
}
