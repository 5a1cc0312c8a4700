/*
 * Redeems one ebadge for the logged-in user and falls back to the pre-registration check when
 * needed, reporting each outcome to the listener. Both redeem methods refresh the account on the
 * UI thread, send a single badge config to the redemption service, and on success store every
 * redeemed badge in the local badge database. They then read the stored badges back to set the
 * visitor QR code from the first one. When nothing is redeemed, redeemBadgeWithProgressDialog
 * shows a mapped error message, while redeemBadgeShouldGoRegistration runs
 * checkValidForPreRegistration, which ends in either failPreRegistration or goToRegistrationPage.
 * setFairData must be called before that check, because it reads the fair code, fiscal year and
 * registration URL.
 */
package com.dorbefen.hktdcfair.utils.ebadge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.BadgeJson;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.lanritro.content.QRCodeHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgeOrsAndNativeRegistrationHelper {
    
    static final String TAG = "DownloadBadgeHelper";
    /**
     * Callbacks the host UI supplies. The helper only calls them and never shows UI itself, so
     * each result path ends in exactly one of showFailDialog, downloadSuccess, failPreRegistration
     * or goToRegistrationPage.
     */
    public interface BadgeOrsAndNativeRegistrationListener {
        void showProgressDialog();
        void showFailDialog(String message);
        void hideProgressDialog();
        void downloadSuccess();
        void failPreRegistration();
        void goToRegistrationPage();
    }
    
    private BadgeOrsAndNativeRegistrationListener mListener =null;
    /**
     * Read only by checkValidForPreRegistration. It stays null until setFairData is called, and
     * any use before then dereferences null.
     */
    private DORBEFENFairFairData mFairData;
    private Context mContext;
    private Activity mActivity;
    
    public BadgeOrsAndNativeRegistrationHelper(Context mContext, Activity mActivity, BadgeOrsAndNativeRegistrationListener listener) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.mListener = listener;
    }
    
    public void setFairData(DORBEFENFairFairData fairData) {
        mFairData = fairData;
    }
    
    private Activity getActivity(){
        return mActivity;
    }
    
    private Context getContext(){
        return mContext;
    }

    /**
     * Resolves string resources through the activity rather than the stored context, so the
     * activity field must be non-null before any error message is shown.
     */
    private String getString(int id){
        return getActivity().getResources().getString(id);
    }
    
    /**
     * Runs its checks in a fixed order: login, existing badge, network, then registration URL. The
     * first check that fails calls failPreRegistration and stops. Only when all four pass is
     * goToRegistrationPage called. Any progress dialog is hidden first, because this method is
     * also reached from redemption callbacks that may have shown one.
     */
    public void checkValidForPreRegistration() {
        mListener.hideProgressDialog();
        if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
            mListener.failPreRegistration();
            return;
        }

        try {

            // A return value of 0 or more stops pre-registration. Only a negative result lets the
            // flow continue. If the activity is not an DORBEFENFairBaseActivity, the cast fails and
            // this badge check is skipped.
            int myBadgeNumber = ((DORBEFENFairBaseActivity) getActivity()).updateBadgeDataList(mFairData.getFairCode(), mFairData.getComingFiscalyear());

            if (myBadgeNumber > -1) {
                mListener.failPreRegistration();
                return;
            }

        } catch (ClassCastException exception){
            exception.printStackTrace();
        }

        // Placed after the badge check, so a user who already holds a badge is rejected without a
        // network probe.
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            mListener.failPreRegistration();
            return;
        }

        if (mFairData.getPregistrationUrl() == null) {
            mListener.failPreRegistration();
            return;
        }

        mListener.goToRegistrationPage();

    }

    /**
     * Fires the account refresh on the UI thread without waiting for it, then sends the redemption
     * request at once, so the two run independently.
     */
    public void redeemBadgeWithProgressDialog(DORBEFENEbadgeConfigData ebadgeConfigData) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((DORBEFENFairBaseActivity) getActivity()).updateMyAccount();
                } catch (ClassCastException exception){
                    exception.printStackTrace();
                }
            }
        });

        DORBEFENEbadgeHelper dorbefenEbadgeHelper = DORBEFENEbadgeHelper.getInstance(getActivity());
        // Captured as final because both the request and the later QR step use the same account
        // snapshot.
        final DORBEFENFairAccountInfo fairAccountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        DORBEFENRetrofitCallback dorbefenRetrofitCallback = new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(String responseRaw, String extra) {
                Log.d(TAG, "DownloadBadge redeemBadgeWithProgressDialog response:" + responseRaw);
                // Shown only once a response arrives, and hidden again on every branch below
                // before a dialog or success is reported.
                mListener.showProgressDialog();
                List<BadgeJson> responseListRaw = DORBEFENBadgeUtils.parseRefreshBadgeDataList(responseRaw, "redeemed");
                // An empty redeemed list means the service rejected the badge. For example, a
                // response whose first failed entry carries EBBE-E-010 maps to
                // ebbe_error_message_010. An unmapped code such as EBBE-E-003 yields -1, so the
                // raw code string is shown instead.
                if (responseListRaw.size() <= 0) {
                    String errorCode = getFirstErrorCode(responseRaw);
                    mListener.hideProgressDialog();
                    int errorMessage = DORBEFENBadgeUtils.getDownloadBadgeErrorMessageStringRes(errorCode);
                    if(errorMessage != -1){
                        String errorMessageString = getString(errorMessage);
                        mListener.showFailDialog(errorMessageString);
                    } else {
                        mListener.showFailDialog(errorCode);
                    }
                    return;
                }
                // Badges must be saved before the QR step, because that step reads them back from
                // the database rather than from this response.
                saveAllBadgeDataList(responseListRaw);

                saveQRSessionWithFirstBadge(fairAccountInfo);

                mListener.hideProgressDialog();
                mListener.downloadSuccess();
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.d(TAG, "DownloadBadge onFailure:" + errorMessage);
                mListener.showProgressDialog();
                // The failure string is compared as text, case-insensitively. Only an exact 404
                // gets the service error message; any other failure is reported as network
                // unavailable.
                if (errorMessage.equalsIgnoreCase("404")) {
                    mListener.hideProgressDialog();

                    String message = getString(R.string.ebbe_error_message_000);
                    mListener.showFailDialog(message);

                } else {
                    mListener.hideProgressDialog();

                    String message = getString(R.string.messages_hktdcfair_network_unavailable);
                    mListener.showFailDialog(message);
                }
            }
        };
        // The service call takes a list, so the single config is wrapped in a one-element list.
        ArrayList<DORBEFENEbadgeConfigData> ebadgeConfigDataList = new ArrayList<>();
        ebadgeConfigDataList.add(ebadgeConfigData);
        dorbefenEbadgeHelper.redeemEbadgeWithEmail(ebadgeConfigDataList, fairAccountInfo, dorbefenRetrofitCallback);
    }

    //return first failed error code
    private static String getFirstErrorCode(String responseRaw) {
        // Returns an empty string when the JSON cannot be parsed, has no failed key, has an empty
        // failed array, or its first entry lacks errorCode, because each of these raises
        // JSONException, which is caught here. Only the first failed entry is read; later ones are
        // ignored.
        String firstFailedErrorCode = "";
        try {
            JSONObject badgeData = new JSONObject(responseRaw);

            JSONArray failedBadges = (JSONArray) badgeData.get("failed");
            JSONObject dataFailed = (JSONObject) failedBadges.get(0);

            String errorCode = dataFailed.getString("errorCode");

            firstFailedErrorCode = errorCode;
            Log.d(TAG, "DownloadBadge errorCode: "+ errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "DownloadBadge errorCode: parse fail");
        }
        return firstFailedErrorCode;
    }

    // redeem badge, should go registration case
    public void redeemBadgeShouldGoRegistration(DORBEFENEbadgeConfigData ebadgeConfigData) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((DORBEFENFairBaseActivity) getActivity()).updateMyAccount();
                } catch (ClassCastException exception){
                    exception.printStackTrace();
                }
            }
        });
        
        DORBEFENEbadgeHelper dorbefenEbadgeHelper  = DORBEFENEbadgeHelper.getInstance(getActivity());
        final DORBEFENFairAccountInfo fairAccountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        // Unlike redeemBadgeWithProgressDialog, this callback shows no error dialog. An empty
        // result and a transport failure both fall through to the pre-registration check, which
        // decides what the user sees.
        DORBEFENRetrofitCallback dorbefenRetrofitCallback = new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(String responseRaw, String extra) {
                Log.d(TAG, "DownloadBadge redeemBadgeShouldGoRegistration response:" + responseRaw );
                List<BadgeJson> responseListRaw = DORBEFENBadgeUtils.parseRefreshBadgeDataList(responseRaw, "redeemed");
                
                // checkValidForPreRegistration hides the progress dialog itself, so this branch
                // does not.
                if(responseListRaw.size() <= 0) {
                    checkValidForPreRegistration();
                    return;
                } else {
                    
                    saveAllBadgeDataList(responseListRaw);
                    
                    saveQRSessionWithFirstBadge(fairAccountInfo);
                    
                    mListener.hideProgressDialog();
                    mListener.downloadSuccess();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.d(TAG, "DownloadBadge onFailure:" + errorMessage);
                // The failure text is logged only and never compared, so every failure takes the
                // same path.
                checkValidForPreRegistration();
            }
        };
        ArrayList<DORBEFENEbadgeConfigData> ebadgeConfigDataList = new ArrayList<>();
        ebadgeConfigDataList.add(ebadgeConfigData);
        dorbefenEbadgeHelper.redeemEbadgeWithEmail(ebadgeConfigDataList, fairAccountInfo, dorbefenRetrofitCallback);
    }

    /**
     * Converts and hands over one badge at a time, leaving any duplicate handling to
     * checkAndSaveBadge. An empty list writes nothing.
     */
    private void saveAllBadgeDataList(List<BadgeJson> badgeJsonData) {
        DORBEFENFairMyBadgeDatabaseHelper dorbefenFairMyBadgeDatabaseHelper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext());
        for(BadgeJson badgeJson : badgeJsonData) {
            DORBEFENRoomMyBadge ebadge = new DORBEFENRoomMyBadge(badgeJson, getContext());
            dorbefenFairMyBadgeDatabaseHelper.checkAndSaveBadge(ebadge);
        }
    }

    /**
     * Looks badges up by both the legacy and the current SSO uid, so a badge stored under either
     * one is found. Only the first row is used; an empty result sets no QR data.
     */
    private void saveQRSessionWithFirstBadge(DORBEFENFairAccountInfo fairAccountInfo) {
        List<DORBEFENRoomMyBadge> badgeList = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).getMyBadgeWithSSOUID(fairAccountInfo.getLegacySsoUid(), fairAccountInfo.getSsoUid());

        if(badgeList.size() > 0) {
            final DORBEFENRoomMyBadge dorbefenRoomBadge = badgeList.get(0);
            final String visitorEmail = fairAccountInfo.getEmail();
            if(dorbefenRoomBadge != null) {
                // The same registration code and email are set once now, below, and again 500 ms
                // later on the main looper, so the QR data is written twice.
                Handler handler=new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        QRCodeHelper.setVisitorCodeAndEmailByBadge(dorbefenRoomBadge.getRegistrationCode(),visitorEmail);
                    }
                },500);
            }

            if(dorbefenRoomBadge != null)
                QRCodeHelper.setVisitorCodeAndEmailByBadge(dorbefenRoomBadge.getRegistrationCode(),fairAccountInfo.getEmail());
        }
    }

}
