/*
 * Runs a three-screen flow for handing this account's e-badges to another device: a start screen,
 * an "other device" screen, and a screen with a QR code built from the badges' registration codes.
 * All three layouts are wired and the QR code is built in onViewCreated. The click listeners then
 * call moveToNextStep, which switches layout visibility through mBinding and records the step in
 * mCurrentTransferEBadgeStep. That field decides which analytics screen is sent and whether back
 * is allowed. Confirming on the QR screen deletes the loaded badges from the local database and
 * leaves the screen.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.BadgeFragmentTransferBinding;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENBadgeQRCodeUtils;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENBadgeUtils;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.util.Utils;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DORBEFENMyBadgeTransferFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENFairNavigationBaseFragment.DataBindingInstance {
    private TextView confirmTransferedTextView;
    /**
     * Current screen of the flow. It starts at START and is written by moveToNextStep, and
     * onBackPressed reads it to block back on the QR screen.
     */
    private TransferEBadgeStep mCurrentTransferEBadgeStep = TransferEBadgeStep.TRANSFER_EBADGE_START;
    /**
     * Full badge list loaded by buildQRCode. removeAllEBadgeAfterTransfered deletes exactly these
     * rows, not the filtered subset encoded in the QR code.
     */
    List<DORBEFENRoomMyBadge> mQRContentsList;
    private BadgeFragmentTransferBinding mBinding;
    private View.OnClickListener confirmTransferedAllOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            String buttonText = DORBEFENMyBadgeTransferFragment.this.getResources().getString(R.string.e_badge_transfer_step2_button_text);
            String cancelText = DORBEFENMyBadgeTransferFragment.this.getResources().getString(R.string.universal_scan_error_cancel);
            // The negative button carries the confirm text and the positive button the cancel
            // text, so the deletion path is on setNegativeButton.
            new CustomDialog.Builder(DORBEFENMyBadgeTransferFragment.this.getContext()).setTitle(DORBEFENMyBadgeTransferFragment.this.getResources().getString(R.string.e_badge_transfer_step3_dialog)).setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Advancing from QRCODE sets the step to DONE first. This lets the
                    // onBackPressed call below pass the QR-screen guard; with the two calls
                    // swapped, back would be ignored and the user would stay on this screen.
                    DORBEFENMyBadgeTransferFragment.this.moveToNextStep(DORBEFENMyBadgeTransferFragment.this.mCurrentTransferEBadgeStep);
                    // Deletes the list captured in buildQRCode when the view was created; nothing
                    // is reloaded here.
                    DORBEFENMyBadgeTransferFragment.this.removeAllEBadgeAfterTransfered();
                    dialog.dismiss();
                    DORBEFENMyBadgeTransferFragment.this.onBackPressed();
                    DORBEFENMyBadgeTransferFragment.sendBadgeTransferGAEvent("OldDevice_FinalConfirmYes");
                    DORBEFENMyBadgeTransferFragment.trackEBadgeTransferEvent(DORBEFENMyBadgeTransferFragment.this.getContext(), "ConfirmYes", "OldDevice", "Old_ConfirmYes");
                }
            }).setPositiveButton(cancelText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    };
    private View.OnClickListener continueLaterOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Goes through the host activity's back handling rather than this fragment's
            // onBackPressed override.
            DORBEFENMyBadgeTransferFragment.this.getActivity().onBackPressed();
        }
    };
    private View.OnClickListener moveToNextOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The step only advances when this check returns true; otherwise the current screen
            // stays.
            if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(DORBEFENMyBadgeTransferFragment.this.getActivity())) {
                // moveToNextStep also writes the field itself, and the new step is then reported
                // as a screen view.
                DORBEFENMyBadgeTransferFragment.this.mCurrentTransferEBadgeStep = DORBEFENMyBadgeTransferFragment.this.moveToNextStep(DORBEFENMyBadgeTransferFragment.this.mCurrentTransferEBadgeStep);
                DORBEFENMyBadgeTransferFragment.this.sendEbadgeTransferGA(DORBEFENMyBadgeTransferFragment.this.mCurrentTransferEBadgeStep);
            }
        }
    };

    protected String getDefaultFragmentTitle() {
        return getString(R.string.e_badge_transfer_title);
    }

    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_transfer_ebadge;
    }

    protected void bindLayoutWithToolBarActions(View view) {
    }

    protected int getContentLayoutRes() {
        return R.layout.badge_fragment_transfer;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three screens are set up at once and only their visibility changes later, so the QR
        // bitmap and badge list are fixed from this point.
        setItemsForStartStep(view);
        setItemForHaveOtherDeviceStep(view);
        setItemForQRCodeStep(view);
        // Reports the start screen, since later screens are reported only from moveToNextOnClick.
        sendEbadgeTransferGA(this.mCurrentTransferEBadgeStep);
    }

    public void onResume() {
        super.onResume();
        // Portrait while visible. onPause restores SCREEN_ORIENTATION_FULL_SENSOR.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void onPause() {
        super.onPause();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public void onBackPressed() {
        // On the QR screen back is ignored, so leaving goes through the confirm dialog, which
        // first moves the step to DONE. Other steps use the base handling.
        if (this.mCurrentTransferEBadgeStep != TransferEBadgeStep.TRANSFER_EBADGE_QRCODE) {
            super.onBackPressed();
        }
    }

    public ViewDataBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        // mBinding must be set here before any moveToNextStep call, which dereferences it to
        // switch layouts.
        this.mBinding = DataBindingUtil.inflate(inflater, getContentLayoutRes(), container, false);
        return this.mBinding;
    }

    private void setItemsForStartStep(View view) {
        view.findViewById(R.id.transfer_ebadge_layout).setOnClickListener(this.moveToNextOnClick);
        view.findViewById(R.id.continue_later_text_step1).setOnClickListener(this.continueLaterOnClick);
    }

    private void setItemForHaveOtherDeviceStep(View view) {
        view.findViewById(R.id.have_other_device_text).setOnClickListener(this.moveToNextOnClick);
        view.findViewById(R.id.continue_later_text_step2).setOnClickListener(this.continueLaterOnClick);
    }

    private void setItemForQRCodeStep(View view) {
        TextView contentsTextView = (TextView) view.findViewById(R.id.transfer_ebadge_step3_contents_text);
        // The flags overload of Html.fromHtml exists only from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentsTextView.setText(Html.fromHtml(getResources().getString(R.string.e_badge_transfer_step3_html), Html.FROM_HTML_MODE_LEGACY));
        } else {
            contentsTextView.setText(Html.fromHtml(getResources().getString(R.string.e_badge_transfer_step3_html)));
        }
        ((ImageView) view.findViewById(R.id.transfer_ebadge_step3_qr_img)).setImageBitmap(buildQRCode());
        this.confirmTransferedTextView = (TextView) view.findViewById(R.id.i_see_all_text);
        this.confirmTransferedTextView.setOnClickListener(this.confirmTransferedAllOnClick);
    }

    private void removeAllEBadgeAfterTransfered() {
        // Skips the database call when buildQRCode found no badges or got null.
        if (this.mQRContentsList != null && this.mQRContentsList.size() > 0) {
            DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).deleteBadgeList(this.mQRContentsList);
        }
    }

    private Bitmap buildQRCode() {
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        // Queries by both the legacy and the current SSO uid; unlike the view model, an empty
        // legacy uid is passed as is.
        this.mQRContentsList = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).getMyBadgeWithSSOUID(accountInfo.getLegacySsoUid(), accountInfo.getSsoUid());
        if (this.mQRContentsList == null || this.mQRContentsList.size() <= 0) {
            return null;
        }
        // Only the list returned by filterDisplayBadgeList is encoded, while the full list stays
        // in mQRContentsList for deletion.
        return DORBEFENBadgeQRCodeUtils.getBadgeQRCode(qrContentsFormatting(DORBEFENBadgeUtils.filterDisplayBadgeList(this.mQRContentsList)));
    }

    private String qrContentsFormatting(List<DORBEFENRoomMyBadge> mQRContentsList) {
        List<String> registrationCodeList = new ArrayList();
        for (DORBEFENRoomMyBadge myBadge : mQRContentsList) {
            registrationCodeList.add(myBadge.getRegistrationCode());
        }
        // Comma is given as the separator. If stringJoin joins in list order, codes A1 and B2
        // become "A1,B2" under the single key "unlinked", which Gson writes as
        // {"unlinked":"A1,B2"}.
        String departmentJson = Utils.stringJoin(",", registrationCodeList);
        Map<String, String> map = new HashMap();
        map.put("unlinked", departmentJson);
        return new Gson().toJson(map);
    }

    private TransferEBadgeStep moveToNextStep(TransferEBadgeStep currentStep) {
        // START is the fallback, so a call with DONE, which has no case, returns START without
        // touching any layout.
        TransferEBadgeStep nextStep = TransferEBadgeStep.TRANSFER_EBADGE_START;
        switch (currentStep) {
            case TRANSFER_EBADGE_START:
                nextStep = TransferEBadgeStep.TRANSFER_EBADGE_HAVE_OTHER_DEVICE;
                // Only the new step's layout is shown.
                this.mBinding.ebadgeTransferStartLayout.setVisibility(View.GONE);
                this.mBinding.ebadgeTransferHaveOtherDeviceLayout.setVisibility(View.VISIBLE);
                break;
            case TRANSFER_EBADGE_HAVE_OTHER_DEVICE:
                nextStep = TransferEBadgeStep.TRANSFER_EBADGE_QRCODE;
                this.mBinding.ebadgeTransferHaveOtherDeviceLayout.setVisibility(View.GONE);
                this.mBinding.ebadgeTransferQrLayout.setVisibility(View.VISIBLE);
                break;
            // Leaving the QR screen changes no visibility; the dialog handler closes the fragment
            // after this.
            case TRANSFER_EBADGE_QRCODE:
                nextStep = TransferEBadgeStep.TRANSFER_EBADGE_DONE;
                break;
        }
        // Storing here lets the dialog handler advance without assigning the return value.
        this.mCurrentTransferEBadgeStep = nextStep;
        return nextStep;
    }

    private void sendEbadgeTransferGA(TransferEBadgeStep nextStep) {
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeBadge();
        // DONE has no screen, so nothing is sent for it. Each other step sends a Tealium screen
        // pair and a GA screen name.
        switch (nextStep) {
            case TRANSFER_EBADGE_START:
                tealiumScreenSender.sendTrackDataWithScreenNames("eBadge_Transfer_Page1", "Transfer_Page1");
                AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_Transfer_Page1");
                return;
            case TRANSFER_EBADGE_HAVE_OTHER_DEVICE:
                tealiumScreenSender.sendTrackDataWithScreenNames("eBadge_Transfer_Page2", "Transfer_Page2");
                AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_Transfer_Page2");
                return;
            case TRANSFER_EBADGE_QRCODE:
                tealiumScreenSender.sendTrackDataWithScreenNames("eBadge_Transfer_Page3_QRCode", "Transfer_Page3_QRCode");
                AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_Transfer_Page3_QRCode");
                return;
            default:
                return;
        }
    }

    /**
     * Static so other classes can log transfer clicks. The category is always "MyBadge_Transfer";
     * only the action varies.
     */
    public static void sendBadgeTransferGAEvent(String eventAction) {
        DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_Transfer", eventAction);
    }

    public static void trackEBadgeTransferEvent(Context context, String eventName, String linkName, String eventTracked) {
        TealiumEventSender tealiumEventSender = new TealiumEventSender(context);
        // Adds two extra-data maps, a fixed type map for the eBadge transfer click and the
        // per-event names, and sends both under "mpapp_click".
        tealiumEventSender.addExtraData(TealiumEventSender.getTypeMap("eBadge_Transfer", "click", "eBadge"));
        tealiumEventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames(eventName, linkName, "eBadge", eventTracked));
        tealiumEventSender.sendTrackData("mpapp_click");
    }

    /**
     * Steps in flow order. moveToNextStep moves one place forward, and DONE follows QRCODE.
     */
    private enum TransferEBadgeStep {
        TRANSFER_EBADGE_START,
        TRANSFER_EBADGE_HAVE_OTHER_DEVICE,
        TRANSFER_EBADGE_QRCODE,
        TRANSFER_EBADGE_DONE
    }
}
