/*
 * Lets the user enter a four-digit code on a ten-button keypad, either to redeem a coupon or to
 * collect a stamp on a coupon. One of the two factory methods puts the mode and its coupon or
 * stamp into the arguments bundle, and onCreate copies them into fields. onViewCreated wires the
 * keypad, the delete button, four masks and two dialogs, and the fourth digit triggers
 * checkRedeemCode. Stamp codes go to a listener that must be set through
 * setCouponStampRedeemListener beforehand; coupon codes are checked against the local database or
 * sent to the server through CouponRepository. mInputCode is the shared state: the keypad appends
 * to it, delete removes the last digit, dialog buttons clear it, and updateCodeMask mirrors its
 * size.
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
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.bean.DORBEFENNewMyCouponBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENNewMyCouponDatabaseHelper;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.util.Utils;
import com.lanritro.helper.TealiumScreenSender;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DORBEFENFairMyCouponRedeemFragment extends DORBEFENFairNavigationBaseFragment {

    public enum RedeemType {
        REDEEM_COUPON,
        REDEEM_STAMP
    }

    private static final String TAG = "MyCouponRedeem";

    private static final String KEY_REDEEM_TYPE = "redeemType";

    private static final String KEY_COUPON = "coupon";

    private static final String KEY_COUPON_STAMP = "couponStamp";

    /**
     * Digits entered so far, in tap order. The keypad handler only adds while the size is below 4,
     * so it never holds more than four.
     */
    private ArrayList<String> mInputCode = new ArrayList<>();

    /**
     * Four TextViews in the order redeem_code_mask_0 to 3; updateCodeMask fills mask i when more
     * than i digits are entered.
     */
    private ArrayList<TextView> mCodeMasks;

    /**
     * Read from the arguments in onCreate. If the arguments carry no mode it stays null, and the
     * title and checkRedeemCode both skip every branch.
     */
    private RedeemType redeemType;

    private CouponModel mCoupon;

    private CouponStampModel mCouponStamp;

    private CustomDialog mRedeemFailureDialog;

    private CustomDialog mRedeemSuccessDialog;

    private CouponRepository couponRepository;

    /**
     * Required for REDEEM_STAMP, because checkRedeemCode throws NullPointerException if it is
     * still null when the fourth digit arrives.
     */
    private DORBEFENFairMyCouponActivity.ReceiveCouponRedeemCodeListener mMyCouponStampRedeemCallBack;

    private View.OnClickListener inputDeleteListener;

    /**
     * Reused by the local failure dialog and by both server failure dialogs, so every failure ends
     * by clearing the input for another try.
     */
    private DialogInterface.OnClickListener failureListener;
    private DialogInterface.OnClickListener successListener;

    @Override
    protected String getDefaultFragmentTitle() {
        // Picks the title by mode and falls back to an empty string when the mode is unset.
        if (redeemType == RedeemType.REDEEM_STAMP) {
            return getString(R.string.text_hktdcfair_my_coupon_collect_stamp);
        } else  if (redeemType == RedeemType.REDEEM_COUPON) {
            return getString(R.string.text_hktdcfair_my_coupon_redeem_coupon);
        } else {
            return "";
        }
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
    protected void bindLayoutWithToolBarActions(View view) {

    }

    /**
     * Redeeming Coupon
     */
    public static DORBEFENFairMyCouponRedeemFragment getCouponRedeemInstance(CouponModel coupon) {
        DORBEFENFairMyCouponRedeemFragment fragment = new DORBEFENFairMyCouponRedeemFragment();

        Bundle bundle = new Bundle();
        // Mode and model go into the arguments rather than fields, because the getters below read
        // them back from the bundle. Android also restores arguments when it recreates the
        // fragment.
        bundle.putSerializable(KEY_REDEEM_TYPE, RedeemType.REDEEM_COUPON);
        bundle.putSerializable(KEY_COUPON, coupon);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Redeeming Coupon Stamp
     */
    public static DORBEFENFairMyCouponRedeemFragment getCouponStampRedeemInstance(CouponStampModel couponStamp) {
        DORBEFENFairMyCouponRedeemFragment fragment = new DORBEFENFairMyCouponRedeemFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_REDEEM_TYPE, RedeemType.REDEEM_STAMP);
        bundle.putSerializable(KEY_COUPON_STAMP, couponStamp);
        fragment.setArguments(bundle);
        return fragment;
    }


    public RedeemType getRedeemType() {
        // Only valid on an instance built by a factory method; otherwise getArguments() returns
        // null.
        return (RedeemType) getArguments().getSerializable(KEY_REDEEM_TYPE);
    }


    /**
     * Returns null for a stamp instance, since only the coupon factory stores this key.
     */
    public CouponModel getCoupon() {
        return (CouponModel) getArguments().getSerializable(KEY_COUPON);
    }

    /**
     * Returns null for a coupon instance, since only the stamp factory stores this key.
     */
    public CouponStampModel getCouponStamp() {
        return (CouponStampModel) getArguments().getSerializable(KEY_COUPON_STAMP);
    }

    public void setCouponStampRedeemListener(DORBEFENFairMyCouponActivity.ReceiveCouponRedeemCodeListener listener) {
        this.mMyCouponStampRedeemCallBack = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for both coupon branches of checkRedeemCode, which update its cache or call the
        // server through it.
        couponRepository = CouponRepository.getInstance();

        redeemType = getRedeemType();

        if (redeemType == RedeemType.REDEEM_COUPON) {
            mCoupon = getCoupon();

        } else if (redeemType == RedeemType.REDEEM_STAMP) {
            mCouponStamp = getCouponStamp();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int numberCodes = 10;
        // Buttons are found by resource name, redeem_button_0 to redeem_button_9. The digit comes
        // from each button's tag, not from its index.
        for (int codeIndex = 0; codeIndex < numberCodes; codeIndex++) {
            String redeemButtonId = "redeem_button_" + codeIndex;
            Button button = (Button) view.findViewById(getResources().getIdentifier(redeemButtonId, "id", getContext().getPackageName()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = (String) v.getTag();

                    // Taps after the fourth digit are ignored. The check therefore runs only once
                    // per full code, until a dialog or the delete button shrinks the list.
                    if (mInputCode.size() < 4) {
                        mInputCode.add(value);
                        updateCodeMask();

                        if (mInputCode.size() == 4) {
                            checkRedeemCode();
                        }
                    }
                }
            });
        }

        Button deleteInputButton = (Button) view.findViewById(R.id.redeem_delete_button);
        inputDeleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing delete with no digits entered does nothing.
                if (mInputCode.size() > 0) {
                    mInputCode.remove(mInputCode.size()-1);

                    updateCodeMask();
                }
            }
        };
        deleteInputButton.setOnClickListener(inputDeleteListener);

        // code mask
        mCodeMasks = new ArrayList<>();

        int numberCodeMasks = 4;
        // Masks are also looked up by name. updateCodeMask expects exactly these four, in order.
        for (int codeIndex = 0; codeIndex < numberCodeMasks; codeIndex++) {
            String maskId = "redeem_code_mask_" + codeIndex;
            TextView mask = (TextView) view.findViewById(getResources().getIdentifier(maskId, "id", getContext().getPackageName()));
            mCodeMasks.add(mask);
        }
        // Draws the masks from the current mInputCode, which is all blank for a new fragment.
        updateCodeMask();

        failureListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mInputCode.clear();
                updateCodeMask();
            }
        };
        mRedeemFailureDialog = new CustomDialog.Builder(getActivity())
                .setMessage(getString(R.string.text_hktdcfair_my_coupon_wrong_redeem_code))
                .setPositiveButton(getString(R.string.text_hktdcfair_coupon_redeem_ok_button), failureListener)
                .create();


        // A single success message serves both the local and the server coupon paths.
        int message = R.string.text_hktdcfair_my_coupon_success_redeem;

        // Clears the input before leaving, then returns to the previous screen through
        // popToLastFragment.
        successListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mInputCode.clear();
                updateCodeMask();

                popToLastFragment();
            }
        };

        mRedeemSuccessDialog  = new CustomDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(getString(R.string.text_hktdcfair_coupon_redeem_ok_button), successListener)
                .create();
    }

    private void updateCodeMask() {
        int codeLength = 4;
        for (int codeIndex = 0; codeIndex < codeLength; codeIndex++) {
            TextView codeMask = mCodeMasks.get(codeIndex);
            // For example, with two digits entered, masks 0 and 1 show "*" and masks 2 and 3 are
            // blank.
            codeMask.setText(mInputCode.size() < codeIndex + 1 ? "" : "*");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends screen tracking on every resume, using data that onCreate has already loaded for
        // the current mode.
        TealiumScreenSender sender = new TealiumScreenSender(getContext());
        sender.setTypeCoupon();

        if (redeemType == RedeemType.REDEEM_COUPON) {
            // For a coupon with ID 42, the page name is "42" and the screen name is
            // "eCoupon_Redeem_42".
            String pageName = String.valueOf(mCoupon.getCouponID());
            String screenName = "eCoupon_Redeem_" + mCoupon.getCouponID();
            AnalyticLogger.gaOpenScreenWithScreenName(screenName);

            sender.setPageName(pageName);
            sender.sendTrackDataWithScreenNames(screenName, "Redeem");
        } else if (redeemType == RedeemType.REDEEM_STAMP) {
            String articleTitle = mCouponStamp.getEnDescription();

            // Locale.ENGLISH keeps the digits ASCII. For coupon 42 described as "Gift", this gives
            // "eCoupon_CollectStamp_42", and the logged title is "eCoupon_CollectStamp_42_Gift".
            String screenName = String.format(Locale.ENGLISH, "eCoupon_CollectStamp_%d", mCouponStamp.getCouponID());
            String screenTitle = String.format(Locale.ENGLISH, "%s_%s", screenName, articleTitle);
            AnalyticLogger.gaOpenScreenWithScreenName(screenTitle);

            sender.setPageName(String.valueOf(mCouponStamp.getCouponID()));
            sender.setArticleTitle(articleTitle);
            sender.sendTrackDataWithScreenNames(screenName, "CollectStamp");
        }
    }

    private void checkRedeemCode() {

        // Joins the digits in tap order, so "1","2","3","4" becomes "1234".
        String code = TextUtils.join("", mInputCode);

        // Stamp codes are not verified here. The listener receives coupon ID, stamp ID and code,
        // and the fragment leaves right away whatever the outcome.
        if (redeemType == RedeemType.REDEEM_STAMP) {
            if (mMyCouponStampRedeemCallBack != null) {

                // The stamp's data source decides which listener method gets the code.
                if (mCouponStamp.isDataFromApi()) {
                    long couponId = mCouponStamp.getCouponID();
                    int stampId = mCouponStamp.getStampID();

                    mMyCouponStampRedeemCallBack.receiveApiStampRedeemCode(couponId, stampId, code);
                } else {
                    long couponId = mCouponStamp.getCouponID();
                    int stampId = mCouponStamp.getStampID();

                    mMyCouponStampRedeemCallBack.receiveDbStampRedeemCode(couponId, stampId, code);
                }

                popToLastFragment();
            } else {
                throw new NullPointerException("CouponStampRedeemCallback is null");
            }
        } else if (redeemType == RedeemType.REDEEM_COUPON) {
            // Coupon mode depends on onCreate having loaded mCoupon from the arguments.
            if (mCoupon == null) {
                throw new NullPointerException("mCoupon null");
            }

            // Local coupons are checked against the redeem code stored in the local database row.
            if (!mCoupon.isDataFromApi()) {
                DORBEFENNewMyCouponDatabaseHelper couponDatabase = DORBEFENNewMyCouponDatabaseHelper.getHelper(getContext());
                long couponId = mCoupon.getCouponID();

                DORBEFENNewMyCouponBean coupon = couponDatabase.getCouponWithId(couponId);
                String redeemCode = coupon.getRedeemCode();

                // On a match, the row is marked redeemed with the current time and saved. Only
                // after that are the in-memory model and the repository cache updated and success
                // shown.
                if (code.equals(redeemCode)) {

                    // analytics click event
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_CouponDetails_Redeem", coupon.getId().toString());

                    coupon.setStatus(DORBEFENNewMyCouponBean.CouponStatus.COUPONREDEEMED);
                    coupon.setRedemptionTime(new Date());

                    // If the update throws SQLException, only the stack trace is printed. No
                    // dialog appears and the four digits stay, so the keypad accepts nothing until
                    // delete is used.
                    try {
                        couponDatabase.getMyCouponDao().update(coupon);

                        mCoupon.setStatus(DORBEFENNewMyCouponBean.CouponStatus.COUPONREDEEMED);
                        // The cache gets the same status value that the server success path below
                        // passes.
                        couponRepository.updateCacheCouponStatus(mCoupon.getCouponID(), 1);
                        mRedeemSuccessDialog.show();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // On a mismatch nothing is written, and dismissing the dialog clears the
                    // input.
                    mRedeemFailureDialog.show();
                }
            } else {

                // API coupons are checked by the server, and the outcome arrives through this
                // listener. Both failure dialogs reuse failureListener, so dismissing them clears
                // the input for another try. No dialog is shown once the screen has been left.
                CouponRepository.RedeemCouponListener listener = new CouponRepository.RedeemCouponListener() {
                    @Override
                    public void redeemSuccess() {
                        mCoupon.setStatus(DORBEFENNewMyCouponBean.CouponStatus.COUPONREDEEMED);
                        couponRepository.updateCacheCouponStatus(mCoupon.getCouponID(), 1);
                        // The model and cache are updated even if the fragment is detached; only
                        // showing the dialog needs it attached.
                        if (isAdded()) {
                            mRedeemSuccessDialog.show();
                        }
                    }

                    @Override
                    public void redeemFailure() {
                        if (!isAdded()) {
                            return;
                        }
                        // A new dialog is built for each failure, unlike the prebuilt local
                        // failure dialog.
                        CustomDialog dialog = new CustomDialog.Builder(getActivity())
                                .setMessage(getString(R.string.messages_hktdcfair_server_unavailable))
                                .setPositiveButton(getString(R.string.text_hktdcfair_coupon_redeem_ok_button), failureListener)
                                .create();
                        dialog.show();
                    }

                    @Override
                    public void redeemFailureWithErrorCode(String errCode){
                        if (!isAdded()) {
                            return;
                        }
                        // DORBEFENCouponHelper maps the server error code to a string resource
                        // shown as the message.
                        int resID = DORBEFENCouponHelper.getCouponErrorMessage(errCode, false, false);
                        CustomDialog dialog = new CustomDialog.Builder(getActivity())
                                .setMessage(getContext().getString(resID))
                                .setPositiveButton(getString(R.string.text_hktdcfair_coupon_redeem_ok_button), failureListener)
                                .create();
                        dialog.show();
                    }
                };

                // Builds the same digit string as code above, this time through Utils.stringJoin.
                String inputCode = Utils.stringJoin("", this.mInputCode);

                DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();

                // The request carries the account's SSO UID along with the coupon ID and the
                // entered code. The result comes back through the listener above.
                couponRepository.redeemCouponWithListener(listener, mCoupon.getCouponID(), inputCode, accountInfo.getSsoUid());

            }
        }
    }


}
