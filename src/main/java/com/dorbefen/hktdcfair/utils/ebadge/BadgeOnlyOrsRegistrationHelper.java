/*
 * Runs the badge step after registration for one fair. It asks the e-badge service to redeem a
 * badge for the logged-in account, saves any returned badges to the local badge database and sets
 * the QR visitor code from the first stored badge, reporting through
 * DownloadBadgeProgressListener. Both redeem entry points share the save path.
 * redeemBadgeWithProgressDialog shows a fail dialog when nothing is redeemed, while
 * redeemBadgeShouldGoRegistration falls back to getPreRegistrationFragment, which hands
 * GoTONextFragment either null or a pre-registration web view fragment. setFairData and
 * setGoTONextFragment must be called before getPreRegistrationFragment, which reads both without
 * null checks.
 */
package com.dorbefen.hktdcfair.utils.ebadge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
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
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles downloading badges and other processes associated with the registration process.
 */
public class BadgeOnlyOrsRegistrationHelper {

    /**
     * Tag for the debug log lines below.
     */
    static final String TAG = "DownloadBadgeHelper";

    private Activity mActivity;
    /**
     * The context serves account and database lookups, while getString and the UI-thread work use
     * the activity.
     */
    private Context mContext;
    private DownloadBadgeProgressListener progressListener;
    private GoTONextFragment mGoTONextFragment;
    /**
     * Supplies the fair code, fiscal year and pre-registration URL read by
     * getPreRegistrationFragment.
     */
    private DORBEFENFairFairData mFairData;

    /**
     * Creates the badge helper reporting its progress to {@code progressListener}.
     */
    public BadgeOnlyOrsRegistrationHelper(Context context, Activity activity, DownloadBadgeProgressListener progressListener) {
        this.mContext = context;
        this.mActivity = activity;
        this.progressListener = progressListener;
    }

    public void setFairData(DORBEFENFairFairData fairData){
        this.mFairData = fairData;
    }

    private Activity getActivity() {
        return mActivity;
    }

    private Context getContext() {
        return mContext;
    }

    private String getString(int resId) {
        return getActivity().getResources().getString(resId);
    }

    public void setGoTONextFragment(GoTONextFragment mGoTONextFragment){
        this.mGoTONextFragment = mGoTONextFragment;
    }

    /**
     * In each redeem callback, a showProgressDialog call is followed by a hideProgressDialog call
     * before any fail dialog or downloadSuccess.
     */
    public interface DownloadBadgeProgressListener {
        void showProgressDialog();

        void hideProgressDialog();

        void showFailDialog(String message);

        void downloadSuccess();
    }

    /**
     * A null fragment means there is no pre-registration page to show, and the implementer decides
     * what to do next.
     */
    public interface GoTONextFragment {
        void nextFragment(Fragment fragment);
    }

    public void getPreRegistrationFragment() {
        // Hides any open dialog, since this method is also reached from the redeem callbacks.
        progressListener.hideProgressDialog();
        if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
            mGoTONextFragment.nextFragment(null);
            return;
        }

        // Check the absent of badge
        try {
            // If the Activity is not a DORBEFENFairBaseActivity, the badge check is skipped and the
            // remaining checks still run.
            int updatedPosition = ((DORBEFENFairBaseActivity) getActivity()).updateBadgeDataList(mFairData.getFairCode(), mFairData.getComingFiscalyear());

            // A position above -1 from the activity's badge list update ends the flow with null.
            if (updatedPosition > -1) {
                mGoTONextFragment.nextFragment(null);
                return;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        // A failed network check ends the flow with null.
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            mGoTONextFragment.nextFragment(null);
            return;
        }
        if (mFairData.getPregistrationUrl() == null) {
            mGoTONextFragment.nextFragment(null);
            return;
        }

        // For fair code X and year Y this gives "Exhibitions_PreReg_X_Y".
        String trakStr = String.format("Exhibitions_PreReg_%1$s_%2$s", mFairData.getFairCode(), mFairData.getComingFiscalyear());
        TealiumScreenSender sender = new TealiumScreenSender(getContext());
        sender.setTypeExhibitions();
        sender.setFairInfo(mFairData.getFairCode(),mFairData.getComingFiscalyear());
        sender.sendTrackDataWithScreenNames(trakStr, "PreRegistration");

        // The URL is trimmed before being loaded in the web view.
        final String url = mFairData.getPregistrationUrl().trim();
        DORBEFENFairSharedWebViewContentFragment fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.text_tradefair_landing_register_text), url, DORBEFENFairSharedWebViewContentFragment.TYPE_REGISTRATION_FORM, true);
        fragment.enableScreenTracking(String.format(getString(R.string.hktdcfair_analytics_screen_tradefair_fair_prereg), mFairData.getFairCode(), mFairData.getComingFiscalyear()));
        fragment.setExceptionMessage(getString(R.string.messages_hktdcfair_pre_registtration_not_available));
        mGoTONextFragment.nextFragment(fragment);
    }

    public void redeemBadgeWithProgressDialog(final DORBEFENEbadgeConfigData ebadgeConfigData) {
        // The account refresh is posted to the UI thread; if the activity is not a
        // DORBEFENFairBaseActivity, the cast failure is only printed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((DORBEFENFairBaseActivity) getActivity()).updateMyAccount();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });
        final DORBEFENEbadgeHelper helper = DORBEFENEbadgeHelper.getInstance(getActivity());
        final DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        DORBEFENRetrofitCallback callback = new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(String response, String code) {
                Log.d(TAG, "DownloadBadge redeemBadgeWithProgressDialog response:" + response);
                progressListener.showProgressDialog();
                // An empty list means the response redeemed no badge.
                List<BadgeJson> newBadge = DORBEFENBadgeUtils.parseRefreshBadgeDataList(response, "redeemed");

                if (newBadge.size() <= 0) {
                    // The code comes from the first entry of the response's "failed" array. If no
                    // string resource matches it (-1), the raw code is shown as the message.
                    String errorCode = getFirstErrorCode(response);
                    progressListener.hideProgressDialog();
                    int errorMessageStringId = DORBEFENBadgeUtils.getDownloadBadgeErrorMessageStringRes(errorCode);
                    if (errorMessageStringId != -1) {
                        String errorMessage = getString(errorMessageStringId);
                        progressListener.showFailDialog(errorMessage);
                    } else {
                        progressListener.showFailDialog(errorCode);
                    }
                    return;
                }
                // Badges are saved first so that saveQRSessionWithFirstBadge can find them in the
                // database.
                saveAllBadgeDataList(newBadge);
                saveQRSessionWithFirstBadge(accountInfo);
                progressListener.hideProgressDialog();
                progressListener.downloadSuccess();
            }

            @Override
            public void onFailure(String errorCode) {
                Log.d(TAG, "DownloadBadge onFailure:" + errorCode);

                progressListener.showProgressDialog();

                // Only "404" (case-insensitive) gets its own message; every other code shows the
                // network-unavailable message.
                if (errorCode.equalsIgnoreCase("404")) {
                    progressListener.hideProgressDialog();
                    String errorMessage = getString(R.string.ebbe_error_message_000);
                    progressListener.showFailDialog(errorMessage);
                } else {
                    progressListener.hideProgressDialog();
                    String errorMessage = getString(R.string.messages_hktdcfair_network_unavailable);
                    progressListener.showFailDialog(errorMessage);
                }
            }
        };
        // The service takes a list, so the single config is wrapped in one.
        ArrayList<DORBEFENEbadgeConfigData> ebadgeConfigDataList = new ArrayList<>();
        ebadgeConfigDataList.add(ebadgeConfigData);
        helper.redeemEbadgeWithEmail(ebadgeConfigDataList,
                accountInfo, callback);
    }

    /**
     * Expects a body like {"failed":[{"errorCode":...}]}. A JSON error, including an empty
     * "failed" array, is logged and the initial value is returned.
     */
    private static String getFirstErrorCode(String responseString) {
        String errorCode = "";
        try {
            JSONObject root = new JSONObject(responseString);
            JSONArray failedArray = (JSONArray) root.get("failed");
            JSONObject obj = (JSONObject) failedArray.get(0);
            errorCode = obj.getString("errorCode");
            Log.d(TAG, "DownloadBadge errorCode: " + errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "DownloadBadge errorCode: parse fail");
        }
        return errorCode;
    }


    public void redeemBadgeShouldGoRegistration(final DORBEFENEbadgeConfigData ebadgeConfigData) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((DORBEFENFairBaseActivity) getActivity()).updateMyAccount();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });
        final DORBEFENEbadgeHelper helper = DORBEFENEbadgeHelper.getInstance(getActivity());
        final DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        DORBEFENRetrofitCallback callback = new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(String response, String code) {
                Log.d(TAG, "DownloadBadge redeemBadgeShouldGoRegistration response:" + response);
                List<BadgeJson> newBadgeDataList = DORBEFENBadgeUtils.parseRefreshBadgeDataList(response, "redeemed");

                if (newBadgeDataList.size() <= 0) {
                    // When nothing is redeemed, the user is sent on to pre-registration instead of
                    // seeing an error.
                    getPreRegistrationFragment();
                    return;
                }
                saveAllBadgeDataList(newBadgeDataList);
                saveQRSessionWithFirstBadge(accountInfo);
                progressListener.hideProgressDialog();
                progressListener.downloadSuccess();
            }

            @Override
            public void onFailure(String errorCode) {
                Log.d(TAG, "DownloadBadge onFailure:" + errorCode);
                // A request failure takes the same pre-registration fallback as an empty result.
                getPreRegistrationFragment();
                return;
            }
        };
        ArrayList<DORBEFENEbadgeConfigData> ebadgeConfigDataList = new ArrayList<>();
        ebadgeConfigDataList.add(ebadgeConfigData);
        helper.redeemEbadgeWithEmail(ebadgeConfigDataList,
                accountInfo, callback);
    }


    /**
     * Each parsed badge is wrapped and passed to checkAndSaveBadge, one at a time.
     */
    private void saveAllBadgeDataList(List<BadgeJson> newBadgeDataList) {
        DORBEFENFairMyBadgeDatabaseHelper helper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext());

        for (BadgeJson badge : newBadgeDataList) {
            DORBEFENRoomMyBadge roomMyBadge = new DORBEFENRoomMyBadge(badge, getContext());
            helper.checkAndSaveBadge(roomMyBadge);
        }
    }

    private void saveQRSessionWithFirstBadge(DORBEFENFairAccountInfo accountInfo) {
        DORBEFENFairMyBadgeDatabaseHelper helper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext());

        // Looks up stored badges by both the legacy and the current SSO uid; only the first one is
        // used.
        List<DORBEFENRoomMyBadge> badges = helper.getMyBadgeWithSSOUID(accountInfo.getLegacySsoUid(), accountInfo.getSsoUid());
        if (badges.size() > 0) {
            final DORBEFENRoomMyBadge firstEbadge = badges.get(0);
            final String email = accountInfo.getEmail();
            if (firstEbadge != null) {
                // The visitor code is set again 500 ms later on the main looper, in addition to
                // the immediate call below.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QRCodeHelper.setVisitorCodeAndEmailByBadge(firstEbadge.getRegistrationCode(), email);
                    }
                }, 500);
            }

            if (firstEbadge != null) {
                // Immediate call, made with the same registration code and email as the delayed
                // one.
                QRCodeHelper.setVisitorCodeAndEmailByBadge(firstEbadge.getRegistrationCode(), accountInfo.getEmail());
            }
        }
    }
}
