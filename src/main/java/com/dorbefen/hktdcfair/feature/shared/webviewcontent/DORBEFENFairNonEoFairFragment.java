/*
 * Shows a fair's web page under a navigation bar with a pre-registration button and a My Badge
 * button, and sends the user to badge redemption, the ORS web form, native registration or the My
 * Badge screen. onCreate builds a listener that BadgeOrsAndNativeRegistrationHelper calls back for
 * progress, failures, download success and registration routing. onResume reloads the fair from
 * storage, acts on pending redemption flags held by DORBEFENEbadgeHelper, then
 * updateRegistrationButton picks which button shows. While a request or form load is pending, the
 * pre-registration button is dimmed and made unclickable; listener callbacks or the view model's
 * form-data result enable it again. mFairData, mRegistrationBadge and mPositionInBadgeList are
 * shared by these steps, so onCreate must run before the click handlers and onResume use them.
 */
package com.dorbefen.hktdcfair.feature.shared.webviewcontent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENMyBadgeActivity;
import com.dorbefen.hktdcfair.feature.myprofile.DORBEFENFairEditProfileActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.BadgeNativeRegistrationFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.BadgeNativeRegistrationViewModel;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.BadgeOrsAndNativeRegistrationHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.lanritro.activity.CustomDialog;
import com.lanritro.helper.TealiumScreenSender;

/**
 * Web view page of a non E&O fair with pre-registration and my badge buttons.
 */
public class DORBEFENFairNonEoFairFragment extends DORBEFENFairSharedWebViewContentFragment {

    private static final String TAG = "FairNonEoFairFragment";

    /**
     * Content type stored under WEB_VIEW_CONTENT_TYPE in the arguments, marking this page as a non
     * E&O fair URL.
     */
    public static int TYPE_NON_EO_FAIR_URL = 9;
    /**
     * Matched in onActivityResult so that returning from the edit-profile screen can continue to
     * native registration.
     */
    private static final int REQUEST_CODE_EDIT_PROFILE = 1;

    /**
     * Packs the trimmed event URL, the parcelled fair data and the content type into the
     * arguments; a null event URL throws on trim. Later only the fair code is read from the
     * parcel, because onCreate and initData reload the stored copy by that code.
     */
    public static DORBEFENFairNonEoFairFragment newInstance(DORBEFENFairFairData fairData){
        DORBEFENFairNonEoFairFragment instance = new DORBEFENFairNonEoFairFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URL_KEY", fairData.getEventUrl().trim());
        bundle.putParcelable("fair_data", fairData);
        bundle.putInt("WEB_VIEW_CONTENT_TYPE", TYPE_NON_EO_FAIR_URL);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Refreshed on every onResume by initData and used there for the fair-list storage lookup.
     */
    private Context context;

    /**
     * The layout returned here must contain both button ids that bindLayoutWithToolBarActions
     * looks up.
     */
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_non_eo_fair;
    }

    protected void bindLayoutWithToolBarActions(View rootView) {
        mPreRegistrationButton = rootView.findViewById(R.id.hktdcfair_pre_registration);
        mMyBadgeButton = rootView.findViewById(R.id.hktdcfair_my_badge);

        mPreRegistrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the network check fails.
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) { return; }
                // A logged-out user only gets the login popup for the ORS form; no registration or
                // redemption starts.
                if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                    DORBEFENFairLoginPopUpActivity.popUpLoginDialogForOrsForm(getActivity());
                    return;
                }
                DORBEFENEbadgeConfigData badgeConfigData = DORBEFENEbadgeHelper.getInstance(getActivity()).getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());
                // The button is disabled before redemption so repeated taps cannot start a second
                // request; failPreRegistration or goToRegistrationPage enables it again.
                if (badgeConfigData != null && badgeConfigData.isEnableEBadge()) {
                    disableRegistrationButton();
                    mRegistrationBadge.redeemBadgeShouldGoRegistration(badgeConfigData);
                    return;
                }
                // Without an enabled e-badge, validation runs instead, and its outcome comes back
                // through progressListener.
                mRegistrationBadge.checkValidForPreRegistration();
            }
        });

        mMyBadgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the last updateRegistrationButton run; this button is
                // only visible when that position is above -1.
                DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(getActivity(), mPositionInBadgeList);
            }
        });
    }

    private DORBEFENFairUserAccountHelper mAccountHelper;          // Helper to check user login status
    private DORBEFENFairProgressDialog mDownloadBadgeProgressDialog;               // Show when download badge
    private BadgeOrsAndNativeRegistrationHelper mRegistrationBadge;        // Registration Helper
    private BadgeOrsAndNativeRegistrationHelper.BadgeOrsAndNativeRegistrationListener progressListener;
    private BadgeNativeRegistrationViewModel viewModel;
    private Button mPreRegistrationButton;      // Button to route to pre-registration or download badge
    private Button mMyBadgeButton;               // Button to route to My Badge page
    /**
     * -1 means no badge was found for this fair; updateRegistrationButton sets it from the
     * activity's badge list.
     */
    private int mPositionInBadgeList = -1;      // Position in myBadgeList
    /**
     * Reloaded from fair-list storage by fair code rather than taken from the arguments, so it
     * reflects the stored list and can be null when the fair is no longer there.
     */
    private DORBEFENFairFairData mFairData;          // Decide which button and action to use

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountHelper = DORBEFENFairUserAccountHelper.getInstance(getContext());
        mDownloadBadgeProgressDialog = new DORBEFENFairProgressDialog(getContext());
        // Every UI change made from these callbacks is posted with runOnUiThread, so they behave
        // the same whichever thread the helper calls from.
        progressListener = new BadgeOrsAndNativeRegistrationHelper.BadgeOrsAndNativeRegistrationListener() {
            @Override
            public void showProgressDialog() {
                showBadgeProgress();
            }

            @Override
            public void hideProgressDialog() {
                hideBadgeProgress();
            }

            @Override
            public void downloadSuccess() {
                DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
                // Finds the new badge's slot in the stored badge list by the legacy and current
                // SSO ids plus fair code, and opens My Badge at that slot.
                int position = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext())
                        .getBadgePositionInMyBadgeListWithFairCode(accountInfo.getLegacySsoUid(),
                                accountInfo.getSsoUid(), mFairData.getFairCode());
                DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(getActivity(), position);
            }

            @Override
            public void showFailDialog(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                        builder.setMessage(msg);
                        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Closing the message also dismisses the progress dialog that may
                                // still be showing behind it.
                                hideProgressDialog();
                            }
                        });
                        CustomDialog dialog = builder.create();
                        dialog.show();
                    }
                });
            }

            @Override
            public void failPreRegistration() {
                // Re-enables the button that the click handler disabled before redeeming.
                enableRegistrationButton();
            }

            @Override
            public void goToRegistrationPage() {
                // Native registration is chosen only while the config reports its native
                // registration duration; a null config or any other state falls through to the ORS
                // web form.
                enableRegistrationButton();
                DORBEFENEbadgeConfigData configData = DORBEFENEbadgeHelper.getInstance(getActivity())
                        .getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());

                if (configData != null && configData.isNativeRegistrationDuration()) {
                    // Native registration needs a complete profile
                    if (DORBEFENFairUserAccountHelper.getInstance(getContext()).isCompleteRequiredFieldsForNativeBadge()) {
                        goToNativeRegistrationPage(configData);
                    }
                    else {
                        // With required profile fields missing, the user is offered the edit
                        // screen; onActivityResult resumes native registration once the profile is
                        // complete.
                        showEditProfileDialog();
                    }
                }
                else {
                    goToOrsRegistrationPage();
                }
            }
        };
        // The helper gets its fair data later through setFairData in initData.
        mRegistrationBadge = new BadgeOrsAndNativeRegistrationHelper(getContext(), getActivity(), progressListener);

        // fair data
        DORBEFENFairFairData fairData = getArguments().getParcelable("fair_data");
        // mFairData is needed here, before onResume, because the config lookup and the view model
        // below use its code and fiscal year.
        mFairData = DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).getFairDataByFairCode(fairData.getFairCode());
        //  badge config
        DORBEFENEbadgeConfigData configData = DORBEFENEbadgeHelper.getInstance(getActivity()).getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());
        // The config may be null when no badge config exists for this fair and year.
        viewModel = new BadgeNativeRegistrationViewModel(getContext(), configData);
        // Only true re-enables the button; null is ignored and false leaves it disabled from the
        // form load started in updateRegistrationButton.
        viewModel.getSuccessGetFormData().observe(this, isSuccessDownload -> {
            if (isSuccessDownload == null) { return; }
            if (isSuccessDownload) {
                enableRegistrationButton();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any return from the edit screen proceeds as long as the
        // required fields are now complete.
        if (requestCode == REQUEST_CODE_EDIT_PROFILE && DORBEFENFairUserAccountHelper.getInstance(getContext()).isCompleteRequiredFieldsForNativeBadge()) {
            DORBEFENEbadgeConfigData configData = DORBEFENEbadgeHelper.getInstance(getActivity())
                    .getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());

            goToNativeRegistrationPage(configData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up fair-list changes made while away; a null fair means
        // initData has already finished the activity.
        initData();
        if (mFairData == null) {
            return;
        }

        DORBEFENEbadgeHelper ebadgeHelper = DORBEFENEbadgeHelper.getInstance(getContext());
        // One-shot flag cleared before use so the redemption runs once; when offline or the
        // e-badge is not enabled, the flag is simply dropped.
        if (ebadgeHelper.getNeedRedeemBadge()) {
            ebadgeHelper.setNeedRedeemBadge(false);
            if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                DORBEFENEbadgeConfigData badgeConfigData = DORBEFENEbadgeHelper.getInstance(getActivity()).getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());

                if (badgeConfigData != null && badgeConfigData.isEnableEBadge()) {
                    // Trigger download
                    mRegistrationBadge.redeemBadgeWithProgressDialog(badgeConfigData);
                }
            }
        }


        // Open the badge redeemed by native registration
        if (ebadgeHelper.isNativeRegistrationHasRedeemBadge()) {
            // Cleared first so the badge screen opens only once for this redemption, at the slot
            // of the fair code the native registration stored.
            ebadgeHelper.setNativeRegistrationHasRedeemBadge(false);
            String fairCode = ebadgeHelper.getNativeRegistrationCode();
            DORBEFENFairMyBadgeDatabaseHelper mHelper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext());
            DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
            int position = mHelper.getBadgePositionInMyBadgeList(accountInfo.getLegacySsoUid(), accountInfo.getSsoUid(), fairCode);
            DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(getActivity(), position);
        }

        // View handling
        updateRegistrationButton();
    }

    private void initData(){
        context = getContext();

        DORBEFENFairFairData fairData = getArguments().getParcelable("fair_data");
        // setFairData is called before the null check, so the helper also receives null when the
        // fair is gone, right before the activity finishes.
        mFairData = DORBEFENFairFairListDataStorageHelper.getHelper(context).getFairDataByFairCode(fairData.getFairCode());
        // Set the fair data to mRegistrationBadge
        mRegistrationBadge.setFairData(mFairData);
        if (mFairData == null) {
            getActivity().finish();
        }
    }

    // Decide visibility and action of button
    private void updateRegistrationButton() {
        // A position above -1 counts as an existing badge. For example, position 0 with a
        // logged-in user shows My Badge and hides pre-registration; -1 falls to the
        // pre-registration branch.
        mPositionInBadgeList = ((DORBEFENFairBaseActivity) getActivity()).updateBadgeDataList(mFairData.getFairCode(), mFairData.getComingFiscalyear());
        if (mPositionInBadgeList > -1 && DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
            mMyBadgeButton.setVisibility(View.VISIBLE);
            mPreRegistrationButton.setVisibility(View.GONE);
        }
        else {
            mMyBadgeButton.setVisibility(View.GONE);
            // A logged-out user still sees the button if a URL exists, left in its current state;
            // tapping it brings up the login popup.
            if (mFairData.getPregistrationUrl() == null) {      // No pre-registration URL, hide the button
                mPreRegistrationButton.setVisibility(View.GONE);
            }
            else {
                mPreRegistrationButton.setVisibility(View.VISIBLE);
                if (mAccountHelper.isLogin()) {
                    DORBEFENEbadgeConfigData badgeConfigData = DORBEFENEbadgeHelper.getInstance(getActivity()).getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());
                    // During native registration the button stays disabled until the view model
                    // reports the form data loaded; an expired token keeps it disabled with no
                    // reload here.
                    if (badgeConfigData != null && badgeConfigData.isNativeRegistrationDuration()) {
                        disableRegistrationButton();
                        // Load form data
                        viewModel.loadFormData();
                    }
                    else if (mAccountHelper.accessTokenIsExpires()) {
                        disableRegistrationButton();
                    }
                    else {
                        enableRegistrationButton();
                    }
                }
            }
        }
    }

    /**
     * Public entry that does nothing when logged out, when a badge already exists or when offline.
     * Otherwise it starts redemption or validation on the UI thread, then refreshes the buttons;
     * unlike the click handler, it does not disable the button first.
     */
    public void goToPreRegistrationOrBadge() {
        if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) { return; }

        // Already has a badge for this fair
        int updatePosition = ((DORBEFENFairBaseActivity) getActivity()).updateBadgeDataList(mFairData.getFairCode(), mFairData.getComingFiscalyear());
        if (updatePosition > -1) { return; }

        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DORBEFENEbadgeConfigData badgeConfigData = DORBEFENEbadgeHelper.getInstance(getActivity()).getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());
                if (badgeConfigData != null && badgeConfigData.isEnableEBadge()) {
                    // Trigger download
                    mRegistrationBadge.redeemBadgeShouldGoRegistration(badgeConfigData);
                }
                else {
                    mRegistrationBadge.checkValidForPreRegistration();
                }
                updateRegistrationButton();
            }
        });
    }

    // For showing download badge progress dialog
    private void showBadgeProgress() {
        // Posted to the UI thread because the helper's callbacks invoke it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDownloadBadgeProgressDialog.showDialog();
            }
        });
    }
    private void hideBadgeProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDownloadBadgeProgressDialog.dismissDialog();
            }
        });
    }

    // Visual indication
    private void enableRegistrationButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Full opacity plus clickability is the enabled look; disableRegistrationButton
                // uses half opacity and unclickable.
                mPreRegistrationButton.setAlpha(1.0f);
                mPreRegistrationButton.setClickable(true);
            }
        });
    }
    private void disableRegistrationButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPreRegistrationButton.setAlpha(0.5f);
                mPreRegistrationButton.setClickable(false);
            }
        });
    }

    // Tealium tracking
    private void sendGotoRegistrationTealium() {
        // Returns without tracking once the fragment has no context.
        Context context = getContext();
        if (context == null) {
            return;
        }
        // For fair code C and fiscal year Y the screen name becomes Exhibitions_PreReg_C_Y.
        String screenName = String.format("Exhibitions_PreReg_%1$s_%2$s", mFairData.getFairCode(), mFairData.getComingFiscalyear());
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(context);
        tealiumScreenSender.setTypeExhibitions();
        tealiumScreenSender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());
        tealiumScreenSender.sendTrackDataWithScreenNames(screenName, "PreRegistration");
    }
    // registration for ORS page
    private void goToOrsRegistrationPage() {
        // Tealium tracking
        sendGotoRegistrationTealium();

        // Reached from goToRegistrationPage; the button that leads here is only shown when this
        // URL is non-null.
        String url = mFairData.getPregistrationUrl().trim();
        DORBEFENFairSharedWebViewContentFragment fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.text_tradefair_landing_register_text), url, TYPE_REGISTRATION_FORM, true);

        // The screen name is built from the format resource filled with fair code and fiscal year,
        // in that order.
        fragment.enableScreenTracking(String.format(getString(R.string.hktdcfair_analytics_screen_tradefair_fair_prereg), mFairData.getFairCode(), mFairData.getComingFiscalyear()));
        // Message shown when pre-registration is not available
        fragment.setExceptionMessage(getString(R.string.messages_hktdcfair_pre_registtration_not_available));

        pushToFragment(fragment);
    }
    // registration for native page
    private void goToNativeRegistrationPage(DORBEFENEbadgeConfigData configData) {
        // Tealium tracking
        sendGotoRegistrationTealium();
        // Tracking is sent before the native form is pushed, the same as for the ORS path.
        pushToFragment(BadgeNativeRegistrationFragment.newInstance(configData));
    }

    private void goToEditProfilePage() {
        Intent intent = new Intent(getActivity(), DORBEFENFairEditProfileActivity.class);
        // The extra tells the edit screen to check incomplete fields; starting for a result routes
        // the return through onActivityResult with REQUEST_CODE_EDIT_PROFILE.
        intent.putExtra("checkIncompleteField", true);
        startActivityForResult(intent, REQUEST_CODE_EDIT_PROFILE);
    }

    private void showEditProfileDialog() {
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToEditProfilePage();
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // Not cancelable, so the user must choose; cancel only dismisses, leaving the registration
        // button enabled from goToRegistrationPage.
        CustomDialog dialog = new CustomDialog.Builder(getContext())
                .setTitle(R.string.badge_registration_incomplete_profile_title)
                .setMessage(R.string.badge_registration_incomplete_profile_content)
                .setPositiveButton(R.string.badge_registration_incomplete_profile_go_to, confirmListener)
                .setNegativeButton(R.string.text_hktdcfair_seminar_register_cancel, cancelListener)
                .setCancelable(false)
                .create();
        dialog.show();
    }
}
