/*
 * Static factory for the coupon screens' alerts. Plain message alerts go through
 * makeMessageDialog, which pairs one string resource with an OK button bound to the shared DISMISS
 * listener. The two collect-success builders add a Cancel button and a View button that first
 * closes the dialog, then navigates through DORBEFENFairMyCouponActivity. makeCustomDialog maps a
 * string key onto the typed builders. Nothing is shown here: each method returns the built dialog
 * for its caller to show.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.Context;
import android.content.DialogInterface;

import com.dorbefen.dorbefen_fair.R;
import com.lanritro.activity.CustomDialog;

/**
 * Builds the coupon and coupon-stamp alerts. Every dialog closes on its button; the collect
 * dialogs also offer a way to the collected coupon or to the coupon list.
 */
public class DORBEFENFairMyCouponDialogFactory {

    /**
     * Keeps no state, so one instance is shared by every button built in this class.
     */
    private static final DialogInterface.OnClickListener DISMISS = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * The message text is resolved from the given context's resources when the dialog is built,
     * not when it is shown.
     */
    private static CustomDialog makeMessageDialog(Context context, int messageRes) {
        return new CustomDialog.Builder(context)
                .setMessage(context.getString(messageRes))
                .setPositiveButton(context.getString(R.string.button_ok), DISMISS)
                .create();
    }

    /**
     * One coupon was collected: "View" opens its detail by API id.
     */
    public static CustomDialog makeCouponCollectSuccessDialog(final Context context, final long couponId) {
        // The View listener captures couponId, so a tap after the dialog was built still opens the
        // coupon it was made for.
        return new CustomDialog.Builder(context)
                .setMessage(context.getString(R.string.text_hktdcfair_coupon_collect_success))
                .setNegativeButton(context.getString(R.string.button_cancel), DISMISS)
                .setPositiveButton(context.getString(R.string.text_hktdcfair_coupon_view_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before navigating, so the alert is not left behind
                        // over the coupon detail.
                        dialog.dismiss();
                        DORBEFENFairMyCouponActivity.goToCouponDetail(context, couponId);
                    }
                })
                .create();
    }

    /**
     * Several coupons were collected: "View" opens the coupon list.
     */
    public static CustomDialog makeCouponMultiCollectSuccessDialog(final Context context, int count) {
        // count fills the format argument of the multi-collect string; for example, a count of 3
        // puts 3 in its placeholder.
        return new CustomDialog.Builder(context)
                .setMessage(context.getString(R.string.text_hktdcfair_coupon_multi_collect_success, count))
                .setNegativeButton(context.getString(R.string.button_cancel), DISMISS)
                .setPositiveButton(context.getString(R.string.text_hktdcfair_coupon_view_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DORBEFENFairMyCouponActivity.goToCouponList(context);
                    }
                })
                .create();
    }

    public static CustomDialog makeCouponAlreadyScannedDialog(Context context) {
        return makeMessageDialog(context, R.string.text_hktdcfair_coupon_already_scanned);
    }

    public static CustomDialog makeCouponDisabledDialog(Context context) {
        return makeMessageDialog(context, R.string.text_hktdcfair_coupon_disabled);
    }

    public static CustomDialog makeCouponGetErrorDialog(Context context) {
        return makeMessageDialog(context, R.string.text_hktdcfair_coupon_get_error);
    }

    public static CustomDialog makeCouponExpiredDialog(Context context) {
        return makeMessageDialog(context, R.string.text_hktdcfair_my_coupon_expired_alert);
    }

    public static CustomDialog makeCouponNotStartDialog(Context context) {
        return makeMessageDialog(context, R.string.text_hktdcfair_my_coupon_not_start_alert);
    }

    public static CustomDialog makeStampInvalidUserTierDialog(Context context) {
        return makeMessageDialog(context, R.string.text_hktdcfair_coupon_stamp_invalid_user_tier);
    }

    /**
     * The redeem-code and QR-code stamp alerts reuse strings whose names belong to the earn-points
     * screens.
     */
    public static CustomDialog makeStampInvalidRedeemCodeDialog(Context context) {
        return makeMessageDialog(context, R.string.blr_auto_earn_points_alert_message_wrong_redeem_code);
    }

    public static CustomDialog makeStampInvalidQRCodeDialog(Context context) {
        return makeMessageDialog(context, R.string.blr_auto_earn_points_alert_message_wrong_qr_code);
    }

    /**
     * This builder is also the fallback for any unknown key in makeCustomDialog, so unmatched keys
     * show the server-unavailable message.
     */
    public static CustomDialog makeStampGeneralErrorDialog(Context context) {
        return makeMessageDialog(context, R.string.messages_hktdcfair_server_unavailable);
    }

    public static CustomDialog makeStampCollectAllDialog(Context context) {
        return makeMessageDialog(context, R.string.text_hktdcfair_coupon_stamp_collect_all);
    }

    public static CustomDialog makeStampClearGoApiDialog(Context context) {
        return makeMessageDialog(context, R.string.text_hktdcfair_coupon_stamp_clear_go_api_error);
    }

    /**
     * The older form, keyed by the alert's name.
     */
    public static CustomDialog makeCustomDialog(Context context, String key) {
        // Only five keys have their own dialog, and any other key, a misspelt one included, falls
        // through to the general error dialog. The disabled, not-started and collect-all alerts
        // cannot be reached by key. A null key throws NullPointerException, because a switch on a
        // String calls hashCode.
        switch (key) {
            case "coupon_expired":
                return makeCouponExpiredDialog(context);
            case "invalid_stamp_qr_code":
                return makeStampInvalidQRCodeDialog(context);
            case "invalid_stamp_redeem_code":
                return makeStampInvalidRedeemCodeDialog(context);
            case "invalid_user_tier":
                return makeStampInvalidUserTierDialog(context);
            case "clearco_api_error":
                return makeStampClearGoApiDialog(context);
            default:
                return makeStampGeneralErrorDialog(context);
        }
    }
}
