/*
 * Runs the My Badge screen, which loads a badge list fragment, switches fullscreen and the
 * fragment's navigation bar by orientation, and handles results from screens it launched. A
 * scanned transfer code is split into registration codes and filtered to those with a local badge
 * config. Those codes are unlocked and then redeemed through DORBEFENEbadgeHelper, ending in a
 * success dialog and a call into the visible fragment. A scanned registration code either reopens
 * the list at a badge already saved, or passes local validation, may ask for a booth number and
 * last name, then is verified and redeemed on the server. Both redeem paths end in
 * getResultAfterDownloadBadge, which saves the returned badge and restarts this activity at its
 * position, or maps the failure to a dialog. One shared progress dialog spans each network flow,
 * and every exit of that method dismisses it.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.BadgeJson;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENBadgeUtils;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENIbmRetrofitCallback;
import com.dorbefen.hktdcfair.view.dialogs.BadgeRegistrationDetailDialog;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.QRCodeHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts DORBEFENMyBadgeFragment and handles scan results for two flows: moving badges onto this
 * device with a transfer code, and redeeming one badge from a registration code. After a redeem it
 * reopens itself as a new root at the badge's list position.
 */
public class DORBEFENMyBadgeActivity extends DORBEFENFairBaseActivity {

    private static final String TAG = "My Badge";

    /**
     * Refreshed from the current visible fragment on each configuration change and read nowhere
     * else here.
     */
    private DORBEFENFairNavigationBaseFragment fragment;
    /**
     * Created in onCreate and shared by the transfer and redeem flows; callbacks dismiss it
     * directly or through hideProgressDialog, which posts the dismissal to the UI thread.
     */
    private DORBEFENFairProgressDialog mProgressDialog;

    public interface TransferBadgeListener {
        void transferBadgeSuccess(boolean success);
    }

    /**
     * Opens this screen with a list position under the "mCurrentPosition" extra, the same key that
     * downLoadBadge and getResultAfterDownloadBadge put in their restart bundles. A null activity
     * is ignored, and the slide transition pair is applied to the calling activity.
     */
    public static void startMyBadgeActivityWithPosition(Activity activity, int position) {
        if (activity == null) return;
        Log.d(TAG, "startMyBadgeActivityWithPosition mCurrentPosition = " + position);
        Intent intent = new Intent(activity, DORBEFENMyBadgeActivity.class);
        intent.putExtra("mCurrentPosition", position);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.hktdcfair_slide_in_right_dorbefen_transition, R.anim.hktdcfair_slide_out_left_dorbefen_transition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TYPE_MY_BADGE is the same value passed as KEY_ACTIVITY_TYPE and request type when this
        // activity restarts itself.
        this.setActivityContentType(TYPE_MY_BADGE);
        setInitialContentFragment(new DORBEFENMyBadgeFragment());
        // Sets the starting fullscreen state to match the current orientation;
        // onConfigurationChanged keeps it in step afterwards with the same rule: portrait clears
        // fullscreen, landscape sets it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mProgressDialog = new DORBEFENFairProgressDialog(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast requires the visible fragment to extend DORBEFENFairNavigationBaseFragment; its
        // navigation bar is shown or hidden together with the window's fullscreen flag.
        fragment = (DORBEFENFairNavigationBaseFragment) getCurrentVisibleFragment();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fragment.showNavigationBar();
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fragment.hideNavigationBar();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled result returns before super.onActivityResult, so neither the 1024 popup nor
        // the base class handling runs for it.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // The cast assumes DORBEFENMyBadgeFragment is the visible fragment when this request returns.
        if (requestCode == 1024) {
            DORBEFENMyBadgeFragment mDORBEFENMyBadgeFragment = (DORBEFENMyBadgeFragment) getCurrentVisibleFragment();
            // After this popup the method keeps going, so a message extra or scan result in the
            // same intent is still handled below.
            mDORBEFENMyBadgeFragment.enterCompanyNamePopup();
        }

        // Any successful result carrying a "message" extra shows it and stops here, ahead of the
        // scan branch and super, whatever the request code.
        if (resultCode == RESULT_OK && intent != null) {
            String resultMessage = intent.getStringExtra("message");
            if (resultMessage != null) {
                DORBEFENFairUIUtils.showConfirmAlertDialog(DORBEFENMyBadgeActivity.this, resultMessage);
                return;
            }
        }

        // 100: QR code scanner result
        if (requestCode == 100 && resultCode == RESULT_OK && intent != null) {
            String data = intent.getStringExtra("SCAN_RESULT");
            Log.d(TAG, "onActivityResult()requestCode=" + requestCode + " resultCode" + resultCode + " SCAN_RESULT=" + data);
            if (QRCodeHelper.isTransferBadgeCode(data)) {
                // Transfer codes need a signed-in account; without one, only the login popup opens
                // and no badges move.
                if (!DORBEFENFairUserAccountHelper.getInstance(this.getBaseContext()).isLogin()) {
                    DORBEFENFairLoginPopUpActivity.popUpLoginDialog(DORBEFENMyBadgeActivity.this);
                } else {
                    mProgressDialog.showDialog();
                    // The progress dialog is shown before filtering; if no extracted code has a
                    // local badge config it is dismissed with no message, otherwise
                    // transferBadgeWithCodes is responsible for dismissing it.
                    List<String> codeList = filteredRegistrationCodes(DORBEFENEbadgeHelper.extractRegistrationCodeList(data));
                    if (codeList.size() > 0) {
                        transferBadgeWithCodes(codeList);
                    } else {
                        mProgressDialog.dismissDialog();
                    }
                }
            } else {
                // Non-transfer scans are cut to their first 15 characters before the registration
                // checks, so a 20-character string keeps characters 0 to 14; shorter strings pass
                // unchanged.
                if (data.length() > 15) {
                    data = data.substring(0, 15);
                }

                if (QRCodeHelper.isBadgeRegistrationCode(data)) {
                    // A registration code that fails either the visitor check or the badge check
                    // is dropped with no message; only a string that is not a registration code at
                    // all gets the scan error dialog.
                    if (QRCodeHelper.isDORBEFENVisitorQRCode(data) && QRCodeHelper.isDORBEFENBadgeCode(data)) {
                        downLoadBadge(data);
                    }

                } else {
                    DORBEFENFairUIUtils.showConfirmAlertDialog(DORBEFENMyBadgeActivity.this, getString(R.string.ebadge_scan_error));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void finish() {
        // Clears the badge popup flag before finishing; downLoadBadge and
        // getResultAfterDownloadBadge also call finish, so their restarts reset the flag too and
        // use the popup animations set after super.finish.
        setIsBadgeFramgmentPopUp(false);
        super.finish();
        overridePendingTransition(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once this screen is destroyed, the coupon helper is asked to show its dialog on whatever
        // screen is now current.
        DORBEFENCouponHelper.getInstance(this.getBaseContext()).showDialogInCurrentScreen();
    }

    private void showServerUnavailableDialog() {
        // Posts to the UI thread so it can be called from the helper's failure callbacks on
        // whatever thread they run.
        runOnUiThread(() -> getEbadgeFailDialog(R.string.messages_hktdcfair_server_unavailable).show());
    }

    /**
     * Keeps, in order, the codes for which DORBEFENEbadgeHelper has a badge config and drops the
     * rest; duplicates survive. For example ["A", "B", "C"] with configs only for A and C yields
     * ["A", "C"], and an empty input gives an empty list.
     */
    private List<String> filteredRegistrationCodes(List<String> originalList) {
        DORBEFENEbadgeHelper mDORBEFENBadgeHelper = DORBEFENEbadgeHelper.getInstance(getBaseContext());
        List<String> filteredList = new ArrayList<>();
        for (String code : originalList) {
            if (mDORBEFENBadgeHelper.getBadgeConfigByRegistrationCode(code) != null) {
                filteredList.add(code);
            }
        }
        return filteredList;
    }

    private void transferBadgeWithCodes(final List<String> codeList) {
        DORBEFENEbadgeHelper mDORBEFENBadgeHelper = DORBEFENEbadgeHelper.getInstance(getBaseContext());
        // First of two chained calls: the list handed to onSuccess, not the input list, is what
        // redeemBadgeAfterUnlink redeems. An empty success list ends the flow with only the
        // progress dialog hidden.
        mDORBEFENBadgeHelper.unlockBadges(codeList, new DORBEFENEbadgeHelper.UnLinkBadges() {
            @Override
            public void onSuccess(List<String> badges) {
                if (badges.size() == 0) {
                    hideProgressDialog();
                    return;
                }
                redeemBadgeAfterUnlink(badges);
            }

            @Override
            public void onFailure(String errorMessage) {
                hideProgressDialog();
                // Only a host-resolution failure gets a dialog; any other unlock error just hides
                // the progress dialog.
                if (errorMessage.contains("Unable to resolve host")) {
                    showServerUnavailableDialog();
                }
            }
        });
    }

    private void redeemBadgeAfterUnlink(final List<String> badges) {
        // Redeems all unlocked codes in one call; on success it hides progress, shows the transfer
        // success dialog, sends both analytics events through DORBEFENMyBadgeTransferFragment and
        // passes the success flag to the visible fragment.
        DORBEFENEbadgeHelper.getInstance(getBaseContext()).redeemByRegistrationCodes(badges, new DORBEFENEbadgeHelper.RedeemBadgeByCodes() {
            @Override
            public void onSuccess(boolean success) {
                hideProgressDialog();
                showTransferBadgeSuccessDialog();
                DORBEFENMyBadgeTransferFragment.sendBadgeTransferGAEvent("NewDevice_TransferComplete");
                DORBEFENMyBadgeTransferFragment.trackEBadgeTransferEvent(DORBEFENMyBadgeActivity.this, "TransferComplete", "NewDevice", "New_TransferComplete");
                // The cast assumes DORBEFENMyBadgeFragment is still the visible fragment.
                DORBEFENMyBadgeFragment mDORBEFENMyBadgeFragment = (DORBEFENMyBadgeFragment) getCurrentVisibleFragment();
                mDORBEFENMyBadgeFragment.transferBadgeSuccess(success);
            }

            @Override
            public void onFailure(String errorMessage) {
                hideProgressDialog();
                // Same rule as the unlock step: only a host-resolution failure is reported to the
                // user.
                if (errorMessage.contains("Unable to resolve host")) {
                    showServerUnavailableDialog();
                }
            }
        });
    }

    private void downLoadBadge(final String data) {
        DORBEFENFairAccountInfo mAccountInfo = DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).getAccountInfo();
        DORBEFENFairMyBadgeDatabaseHelper mDORBEFENFairMyBadgeDatabaseHelper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(this.getBaseContext());
        // Looks up the scanned code in the account's badge list using both the legacy and current
        // SSO UID; -1 means it is not saved yet.
        int mCurrentPosition = mDORBEFENFairMyBadgeDatabaseHelper.getBadgePositionInMyBadgeList(mAccountInfo.getLegacySsoUid(), mAccountInfo.getSsoUid(), data);
        int errorMsgResId = -1;
        // A badge already saved needs no network call: the activity finishes and restarts as a new
        // root with TYPE_MY_BADGE, passing the found position on, for example 2, as
        // mCurrentPosition.
        if (mCurrentPosition > -1) {
            finish();
            Log.d(TAG, "downLoadBadge mCurrentPosition = " + mCurrentPosition);
            Bundle extrasActivity = new Bundle();
            extrasActivity.putInt("KEY_ACTIVITY_TYPE", TYPE_MY_BADGE);
            extrasActivity.putInt("mCurrentPosition", mCurrentPosition);
            startNewRootBaseActivity(extrasActivity, DORBEFENMyBadgeActivity.class, TYPE_MY_BADGE);
            return;
        } else {
            // Local validation of an unsaved code; each listed status picks an error string, and
            // the config-not-ready status also starts a badge config refresh from the API.
            DORBEFENEbadgeHelper.BadgeRedeemValidStatus status = DORBEFENEbadgeHelper.getInstance(getBaseContext()).validEbadgeStatus(mAccountInfo, data);
            switch (status) {
                case BADGE_CONFIG_NOT_READY:
                    DORBEFENEbadgeHelper.getInstance(getBaseContext()).refreshBadgeConfigFromApi();
                    errorMsgResId = R.string.messages_hktdcfair_server_unable_to_connect;
                    break;
                case BADGE_CONFIG_NOT_FOUND:
                    errorMsgResId = R.string.ebbe_error_message_008_404_code;
                    break;
                case DISABLE_PAPER_BADGE_TO_E_BADGE:
                    errorMsgResId = R.string.my_badge_registration_not_available;
                    break;
                case HIGHER_TYPE_BADGE_ALREADY_REDEEMED:
                    errorMsgResId = R.string.text_hktdcfair_fair_ebadge_already_redeem;
                    break;
            }
            // A status not listed in the switch leaves errorMsgResId at -1 and falls through to
            // the redeem steps below; Android resource ids are positive, so this test only catches
            // the cases that set one.
            if (errorMsgResId > 0) {
                // Copied to a final local because the lambda cannot capture errorMsgResId, which
                // is reassigned.
                final int messageResId = errorMsgResId;
                runOnUiThread(() -> getEbadgeFailDialog(messageResId).show());
                return;
            }

        }

        DORBEFENEbadgeHelper mDORBEFENBadgeHelper = DORBEFENEbadgeHelper.getInstance(getBaseContext());
        // The two config flags pick the input dialog: both true asks for booth number and last
        // name, one true asks for that field only, and neither skips the dialog and redeems at
        // once.
        boolean isNeedBoothNumber = mDORBEFENBadgeHelper.isNeedBoothNumber(data);
        boolean isNeedLastName = mDORBEFENBadgeHelper.isNeedLastName(data);
        if (isNeedBoothNumber && isNeedLastName) {
            showInputBoothNumberDialog(data, BadgeRegistrationDetailDialog.DisplayType.BOTH_BOOTH_NUMBER_AND_LAST_NAME);
        } else if (isNeedBoothNumber) {
            showInputBoothNumberDialog(data, BadgeRegistrationDetailDialog.DisplayType.ONLY_BOOTH_NUMBER);
        } else if (isNeedLastName) {
            showInputBoothNumberDialog(data, BadgeRegistrationDetailDialog.DisplayType.ONLY_LAST_NAME);
        } else {
            runOnUiThread(() -> {
                // Only this no-input path shows the progress dialog before verifying; every
                // outcome then goes to getResultAfterDownloadBadge, which dismisses it.
                mProgressDialog.showDialog();
                DORBEFENEbadgeHelper mDORBEFENBadgeHelper1 = DORBEFENEbadgeHelper.getInstance(getBaseContext());
                mDORBEFENBadgeHelper1.verifyBadgeByRegistrationCode(data, new DORBEFENIbmRetrofitCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(String response, String requestUrl) throws IOException, XmlPullParserException, JSONException {
                        JSONObject resultJSON = new JSONObject(response);
                        String responseCode = resultJSON.optString("response_code");
                        // Verification must return response_code "0" (compared ignoring case)
                        // before redeem is tried; any other value, including a missing key that
                        // optString turns into an empty string, ends with the "verify_ebadge_fail"
                        // sentinel.
                        if (responseCode.equalsIgnoreCase("0")) {
                            mDORBEFENBadgeHelper1.redeemByRegistrationCode(data, new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        // HTTP 200 passes the body as a success; any other status
                                        // passes the error body with that status so the failure
                                        // branch can map it. A missing body becomes an empty
                                        // string.
                                        int code = response.code();
                                        if (code == 200) {
                                            String s = response.body() != null ? response.body().string() : "";
                                            getResultAfterDownloadBadge(true, s, data, code);
                                        } else {
                                            String s = response.errorBody() != null ? response.errorBody().string() : "";
                                            getResultAfterDownloadBadge(false, s, data, code);
                                        }

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // Read and transport failures pass response code 0;
                                        // String.valueOf turns a null exception message into the
                                        // text "null".
                                        getResultAfterDownloadBadge(false, String.valueOf(e.getMessage()), data, 0);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    getResultAfterDownloadBadge(false, t.getMessage(), data, 0);
                                }
                            });

                        } else {
                            getResultAfterDownloadBadge(false, "verify_ebadge_fail", data, -1);
                        }
                    }

                    @Override
                    public void onRequestFinish(JSONObject result, String userData, boolean isSuccess) {
                        // Forwards the helper's own success flag and userData text with response
                        // code -1, the same code the verify sentinel uses.
                        getResultAfterDownloadBadge(isSuccess, userData, data, -1);
                    }
                });
            });
        }
    }

    private void hideProgressDialog() {
        runOnUiThread(() -> mProgressDialog.dismissDialog());
    }

    private CustomDialog getEbadgeFailDialog(int errorMessage) {
        return new CustomDialog.Builder(DORBEFENMyBadgeActivity.this)
                .setMessage(getString(errorMessage))
                .setPositiveButton(getString(R.string.button_ok), (dialogInterface, i) -> dialogInterface.dismiss()).create();
    }

    private void showTransferBadgeSuccessDialog() {
        runOnUiThread(() -> {
            new CustomDialog.Builder(DORBEFENMyBadgeActivity.this)
                    .setMessage(getString(R.string.e_badge_transfer_step3_success))
                    .setPositiveButton(getString(R.string.button_ok), (dialogInterface, i) -> dialogInterface.dismiss()).create().show();
        });
    }

    /**
     * Shows the detail dialog for the given DisplayType; the entered booth number and last name go
     * with the redeem call, after the same response_code "0" verification as the no-input path.
     * Touching outside does not close the dialog.
     */
    public void showInputBoothNumberDialog(final String data, final BadgeRegistrationDetailDialog.DisplayType type) {
        runOnUiThread(() -> {
            // Unlike the no-input path, this listener does not show the progress dialog before
            // sending its requests.
            BadgeRegistrationDetailDialog.ConfirmOnClickListener listener = (boothNumber, lastName) -> {
                Log.d(TAG, "boothNumber=" + boothNumber + " lastName=" + lastName);

                DORBEFENEbadgeHelper mDORBEFENBadgeHelper1 = DORBEFENEbadgeHelper.getInstance(getBaseContext());
                mDORBEFENBadgeHelper1.verifyBadgeByRegistrationCode(data, new DORBEFENIbmRetrofitCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(String response, String requestUrl) throws IOException, XmlPullParserException, JSONException {
                        JSONObject resultJSON = new JSONObject(response);
                        String responseCode = resultJSON.optString("response_code");
                        if (responseCode.equalsIgnoreCase("0")) {
                            mDORBEFENBadgeHelper1.redeemByRegistrationCode(data, boothNumber, lastName, new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        int code = response.code();
                                        if (code == 200) {
                                            String s = response.body() != null ? response.body().string() : "";
                                            getResultAfterDownloadBadge(true, s, data, code);
                                        } else {
                                            String s = response.errorBody() != null ? response.errorBody().string() : "";
                                            getResultAfterDownloadBadge(false, s, data, code);
                                        }

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        getResultAfterDownloadBadge(false, String.valueOf(e.getMessage()), data, 0);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    getResultAfterDownloadBadge(false, t.getMessage(), data, 0);
                                }
                            });
                        } else {
                            getResultAfterDownloadBadge(false, "verify_ebadge_fail", data, -1);
                        }
                    }

                    @Override
                    public void onRequestFinish(JSONObject result, String userData, boolean isSuccess) {
                        getResultAfterDownloadBadge(isSuccess, userData, data, -1);
                    }
                });
            };
            new BadgeRegistrationDetailDialog.Builder(DORBEFENMyBadgeActivity.this, type).setOutsideCancelable(false).setOnClickListener(listener).create().show();
        });
    }

    /**
     * Single end point of both redeem paths. responseCode is 200 or another HTTP status from the
     * redeem call, 0 for read or transport failures, and -1 from the verify step; it only matters
     * when a JSON error body is mapped.
     */
    final void getResultAfterDownloadBadge(boolean isSuccess, String response, String data, int responseCode) {
        // Lost network overrides any result, a success included: the dialog is dismissed and only
        // the network-unavailable alert is shown.
        if (!DORBEFENFairNetworkUtils.checkNetworkCondition(this.getBaseContext())) {
            mProgressDialog.dismissDialog();
            DORBEFENFairUIUtils.showConfirmAlertDialog(DORBEFENMyBadgeActivity.this, getString(R.string.messages_hktdcfair_network_unavailable));
            return;
        }

        if (isSuccess) {
            // A body containing EBBE-E-006 is treated as a failure even though the call returned
            // 200.
            if (response.contains("EBBE-E-006")) {
                mProgressDialog.dismissDialog();
                getEbadgeFailDialog(R.string.ebbe_error_message_006_200_code).show();
                return;
            }

            DORBEFENFairAccountInfo mAccountInfo = DORBEFENFairUserAccountHelper.getInstance(this.getBaseContext()).getAccountInfo();
            Gson gson = new Gson();
            Type type = new TypeToken<BadgeJson>() {
            }.getType();
            // Gson returns null for an empty string, which a 200 with no body becomes above; that
            // case gets the no-response dialog.
            BadgeJson json = gson.fromJson(response, type);
            if (json == null) {
                mProgressDialog.dismissDialog();
                getEbadgeFailDialog(R.string.ebbe_error_message_no_response).show();
                return;
            }
            DORBEFENRoomMyBadge myBadge = new DORBEFENRoomMyBadge(json, getBaseContext());

            DORBEFENFairMyBadgeDatabaseHelper mDORBEFENFairMyBadgeDatabaseHelper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(this.getBaseContext());
            // The redeemed badge is saved before the list is read back, so the position lookup
            // below can find the scanned code.
            mDORBEFENFairMyBadgeDatabaseHelper.checkAndSaveBadge(myBadge);
            mProgressDialog.dismissDialog();

            List<DORBEFENRoomMyBadge> filteredBadgeList = mDORBEFENFairMyBadgeDatabaseHelper.getMyBadgeWithSSOUID(mAccountInfo.getLegacySsoUid(), mAccountInfo.getSsoUid());

            // If the account's list comes back empty, the dialog is already dismissed and the
            // activity stays open with no message.
            if (filteredBadgeList.size() > 0) {
                List<DORBEFENRoomMyBadge> myEBadgeList = DORBEFENBadgeUtils.filterDisplayBadgeList(filteredBadgeList);
                final DORBEFENRoomMyBadge badge = myEBadgeList.get(0);
                String email = mAccountInfo.getEmail();
                if (badge != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The first displayable badge's registration code and the account email are
                    // handed to QRCodeHelper after a 500 ms delay on the main thread.
                    handler.postDelayed(() -> QRCodeHelper.setVisitorCodeAndEmailByBadge(badge.getRegistrationCode(), email), 500);
                }

                // Finishes before working out the position and starting a new root copy of this
                // activity, as in the saved-badge branch of downLoadBadge.
                finish();

                int mCurrentPosition = mDORBEFENFairMyBadgeDatabaseHelper.getBadgePositionInMyBadgeList(mAccountInfo.getLegacySsoUid(), mAccountInfo.getSsoUid(), data);
                Log.d(TAG, "getResultAfterDownloadBadge mCurrentPosition = " + mCurrentPosition);

                Bundle extrasActivity = new Bundle();
                extrasActivity.putInt("KEY_ACTIVITY_TYPE", TYPE_MY_BADGE);
                extrasActivity.putInt("mCurrentPosition", mCurrentPosition);
                startNewRootBaseActivity(extrasActivity, DORBEFENMyBadgeActivity.class, TYPE_MY_BADGE);
            }
            return;

        } else {
            // Failures are checked in order: the verify sentinel, then a host-resolution message,
            // then the body parsed as JSON.
            if (response.equals("verify_ebadge_fail")) {
                mProgressDialog.dismissDialog();
                runOnUiThread(() -> getEbadgeFailDialog(R.string.my_badge_registration_verify_fail).show());
                return;
            } else if (response.contains("Unable to resolve host")) {
                mProgressDialog.dismissDialog();
                runOnUiThread(() -> getEbadgeFailDialog(R.string.messages_hktdcfair_server_unavailable).show());
                return;
            } else {
                mProgressDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errorCode = jsonObject.optString("errorCode");
                    // Maps the body's errorCode together with the HTTP status to a message; -1
                    // means no mapping and falls back to the no-response text. A body that is not
                    // JSON, such as a transport message, throws JSONException and shows the
                    // unable-to-connect dialog instead.
                    int errorMessageResId = DORBEFENBadgeUtils.getRedeemBadgeErrorMessageStringRes(errorCode, responseCode);
                    if (errorMessageResId == -1) {
                        getEbadgeFailDialog(R.string.ebbe_error_message_no_response).show();
                    } else {
                        getEbadgeFailDialog(errorMessageResId).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    runOnUiThread(() -> getEbadgeFailDialog(R.string.messages_hktdcfair_server_unable_to_connect).show());
                }
            }
        }
    }

}
