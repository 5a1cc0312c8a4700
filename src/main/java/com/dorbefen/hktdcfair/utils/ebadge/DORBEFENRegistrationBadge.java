/*
 * Drives the e-badge step of a fair page for a host activity. redeemEbadge asks
 * DORBEFENEbadgeHelper to redeem a badge for the logged-in user's email, fair code and coming
 * fiscal year. Redeemed badges are saved to the badge database, the visitor QR code is set, and My
 * Badge opens at that fair's badge. When nothing is redeemed or the request fails, the code either
 * falls back to getPreRegistratiosnFragment or shows an error dialog, and the chosen fragment or
 * null goes to the GoTONextFragment callback. setFairData and setGoTONextFragment must be called
 * before either flow, since both read those fields without null checks.
 */
package com.dorbefen.hktdcfair.utils.ebadge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENMyBadgeActivity;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENFairMyBadgeData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.QRCodeHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENRegistrationBadge {
    private DORBEFENFairFairData mFairData;
    private DORBEFENFairProgressDialog mDownloadBadgeProgressDialog;
    private GoTONextFragment mGoTONextFragment;
    /**
     * mContext serves helpers and dialog builders, while mActivity serves resources, UI-thread
     * posts and starting activities.
     */
    private Context mContext;
    private Activity mActivity;

    /**
     * The progress dialog is built once here and reused by every flow. Later steps only show or
     * dismiss it.
     */
    public  DORBEFENRegistrationBadge(Context context , Activity activity){
        mContext = context;
        mActivity = activity;
        mDownloadBadgeProgressDialog = new DORBEFENFairProgressDialog(mActivity);
    }

    public void setFairData(DORBEFENFairFairData fairData){
        mFairData = fairData;
    }



    private Activity getActivity(){
        return mActivity;
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Resources come from the activity, so mActivity must be set before dialogs and fragment
     * titles are built.
     */
    private String getString(int rid){
        return getActivity().getResources().getString(rid);
    }


    public void setGoTONextFragment(GoTONextFragment goToNextFragment){
        mGoTONextFragment = goToNextFragment;
    }

    /**
     * Chooses the next screen. It passes null when the user is logged out, already has a badge for
     * this fair, fails the network check or has no pre-registration URL; otherwise it passes a web
     * view fragment with the registration form.
     */
    public void getPreRegistratiosnFragment(){
        // Dismissed first because the redeem flow also reaches this point while the progress
        // dialog may be showing.
        mDownloadBadgeProgressDialog.dismissDialog();
        if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
            mGoTONextFragment.nextFragment(null);
        } else {//已经登录了则显示自己的badge 或者是跳到预注册页面
            try {
                // A result above -1 counts as an existing badge for this fair code and fiscal
                // year. If the activity is not an DORBEFENFairBaseActivity, this check is skipped.
                if (((DORBEFENFairBaseActivity) getActivity()).updateBadgeDataList(mFairData.getFairCode(), mFairData.getComingFiscalyear()) > -1){
                            mGoTONextFragment.nextFragment(null);
                            return;
                        }
            }catch (ClassCastException e){
                e.printStackTrace();
            }

            if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                mGoTONextFragment.nextFragment(null);
            } else if (mFairData.getPregistrationUrl() == null) {
                mGoTONextFragment.nextFragment(null);
            } else {
                final DORBEFENFairSharedWebViewContentFragment fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.text_tradefair_landing_register_text), mFairData.getPregistrationUrl().trim(), DORBEFENFairSharedWebViewContentFragment.TYPE_REGISTRATION_FORM, true);
                // The screen name fills the format string with the fair code and then the coming
                // fiscal year.
                fragment.enableScreenTracking(String.format(
                        getString(R.string.hktdcfair_analytics_screen_tradefair_fair_prereg),
                        mFairData.getFairCode(),
                        mFairData.getComingFiscalyear()));
                fragment.setExceptionMessage(getString(R.string.messages_hktdcfair_pre_registtration_not_available));
                mGoTONextFragment.nextFragment(fragment);
            }
        }
    }

    /**
     * Starts a redemption only when the network check passes; otherwise nothing happens. When
     * shouldGoToRegistration is true, failures lead to the pre-registration screen and no progress
     * dialog is shown. When it is false, the progress dialog and error dialogs are used.
     */
    public void redeemEbadge(
            final Boolean shouldGoToRegistration
    ) {
        if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Prefers fresh account data from DORBEFENFairBaseActivity. Any other activity
                    // type falls back to the stored account info.
                    DORBEFENFairAccountInfo accountInfo = null;
                    try {
                        accountInfo = ((DORBEFENFairBaseActivity) getActivity()).updateMyAccount();
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
                    }
                    DORBEFENEbadgeHelper.getInstance(getActivity()).redeemEbadgeWithEmail(
                            accountInfo.getEmail(),
                            mFairData.getFairCode(),
                            mFairData.getComingFiscalyear(),
                            getContext(),
                            new DORBEFENEbadgeHelper.RequestListener() {
                                @Override
                                public void onRequestFinish(boolean successful, String message) {
                                    // The dialog is shown through runOnUiThread, while the result
                                    // handler below is called directly on the callback's thread.
                                    getActivity().runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            if (!shouldGoToRegistration) {
                                                mDownloadBadgeProgressDialog.showDialog();
                                            }
                                        }
                                    });
                                    getResultAfterDownloadBadge(successful, message, shouldGoToRegistration);
                                }
                            });
                }
            });
        }
    }

    /**
     * Plain redemption, in which errors appear in dialogs instead of moving on to
     * pre-registration.
     */
    public void redeemEbadge(){
        redeemEbadge(false);
    }

    /**
     * On success it expects a JSON body with a redeemed array. When that array is empty, it reads
     * a failed array whose first entry carries errorCode. For example, two redeemed entries give
     * two upserts, and then My Badge opens at this fair's position in the user's list.
     */
    private void getResultAfterDownloadBadge(final boolean successful, final String message,final Boolean shouldGoToRegistration) {
        // Success
        if (successful) {
            try {
                DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
                JSONObject jsonObject = new JSONObject(message);
                JSONArray redeemedArray = (JSONArray) jsonObject.get("redeemed");
                if (redeemedArray.length() > 0) {
                    // Add every badges to the database
                    for (int i = 0; i < redeemedArray.length(); i++) {
                        JSONObject ebadgeData = (JSONObject) redeemedArray.get(i);
                        // Each entry becomes a badge object and is created or updated in the badge
                        // database before any lookup below.
                        DORBEFENFairMyBadgeData createdOrUpdatedBadge = new DORBEFENFairMyBadgeData(ebadgeData, getContext());
                        DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).createOrUpdateBadge(createdOrUpdatedBadge);
                    }
                    // The first badge stored for the user's SSO uid supplies the registration code
                    // for the QR helper.
                    DORBEFENFairMyBadgeData myBadge = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).getMyBadgeWithSSOUID(accountInfo.getSSOUID()).get(0);
                    String visitorEmail = accountInfo.getEmail();

                    if (myBadge != null) {
                        // The visitor code and email are set right away below and again 500 ms
                        // later on the main thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                QRCodeHelper.setVisitorCodeAndEmailByBadge(myBadge.getRegistrationCode(), visitorEmail);
                            }
                        }, 500);
                    }
                    if (myBadge != null)
                        QRCodeHelper.setVisitorCodeAndEmailByBadge(myBadge.getRegistrationCode(), accountInfo.getEmail());
                    // Position of this fair's badge in the user's badge list, passed so My Badge
                    // opens on it.
                    int instanceToMyBadgeActivity = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).getBadgePostionInMadgeListWithFairCode(accountInfo.getSSOUID(), mFairData.getFairCode());
                    mDownloadBadgeProgressDialog.dismissDialog();
                    DORBEFENMyBadgeActivity.startMyBadgeActivityWithPostion(getActivity(), instanceToMyBadgeActivity);
                } else {
                    // Not redeemed
                    if (shouldGoToRegistration) {
                        getPreRegistratiosnFragment();
                    } else {
                        JSONArray failedArray = (JSONArray) (new JSONObject(message).get("failed"));
                        final JSONObject errorData = (JSONObject) failedArray.get(0);
                        mDownloadBadgeProgressDialog.dismissDialog();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String errorCode = errorData.getString("errorCode");
                                    // Known codes map to translated messages, and any other code
                                    // is shown as raw text. For example, EBBE-E-009 shows
                                    // my_badge_registration_verify_fail.
                                    switch (errorCode) {
                                        case "EBBE-E-000":
                                            getEbadgeFailDialog(R.string.ebbe_error_message_000).show();
                                            break;
                                        case "EBBE-E-009":
                                            getEbadgeFailDialog(R.string.my_badge_registration_verify_fail).show();
                                            break;
                                        case "EBBE-E-010":
                                            getEbadgeFailDialog(R.string.ebbe_error_message_010).show();
                                            break;
                                        case "EBBE-E-011":
                                            getEbadgeFailDialog(R.string.ebbe_error_message_011).show();
                                            break;
                                        default: // other unknown error code
                                            getEbadgeFailDialog(errorCode).show();
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                // If the response cannot be parsed, only the registration path continues. The
                // plain path closes the progress dialog and shows the generic error message.
                if (shouldGoToRegistration) {
                    getPreRegistratiosnFragment();
                } else {
                    mDownloadBadgeProgressDialog.dismissDialog();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getEbadgeFailDialog(R.string.ebbe_error_message_000).show();
                        }
                    });
                }
                e.printStackTrace();
            }
        }

        // Failure
        else {
            // On request failure, the registration path moves to pre-registration whatever the
            // error is.
            if (shouldGoToRegistration) {
                getPreRegistratiosnFragment();
            } else {
                // A 404 shows the generic 000 message, and NO_NEED_TO_REDEEM_BADGE only closes the
                // progress dialog without a message. Any other value shows the no-internet alert.
                if (message.equalsIgnoreCase("404")) {
                    mDownloadBadgeProgressDialog.dismissDialog();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getEbadgeFailDialog(R.string.ebbe_error_message_000).show();
                        }
                    });
                } else if (message.equalsIgnoreCase("NO_NEED_TO_REDEEM_BADGE")) {
                    mDownloadBadgeProgressDialog.dismissDialog();
                } else {
                    mDownloadBadgeProgressDialog.dismissDialog();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getEbadgeFailDialog(R.string.text_no_internet_alert).show();
                        }
                    });
                }
            }
        }
    }
    /**
     * OK dismisses both the alert and the progress dialog, so the flow ends with no dialog left
     * open.
     */
    private CustomDialog getEbadgeFailDialog(int resid) {
        return new CustomDialog.Builder(getContext()).setMessage(getString(resid))
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInstance, int whichButton) {
                        dialogInstance.dismiss();
                        mDownloadBadgeProgressDialog.dismissDialog();
                    }
                }).create();
    }

    /**
     * Same dialog built from literal text, used for unknown error codes.
     */
    private CustomDialog getEbadgeFailDialog(String msg) {
        return new CustomDialog.Builder(getContext()).setMessage(msg)
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInstance, int whichButton) {
                        dialogInstance.dismiss();
                        mDownloadBadgeProgressDialog.dismissDialog();
                    }
                }).create();
    }

    /**
     * Receives the fragment to show next, or null when getPreRegistratiosnFragment decides that no
     * registration page applies.
     */
    public interface GoTONextFragment {
        void nextFragment(Fragment fragment);
    }

}
