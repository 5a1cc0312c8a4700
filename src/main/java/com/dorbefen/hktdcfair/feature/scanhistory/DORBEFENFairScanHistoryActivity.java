/*
 * Hosts the scan history list and decides what each QR scan leads to. When started with
 * ACTIVITY_CHANGE_TO_QRHISTORY it opens the scanner at once, and onActivityResult passes the
 * scanned text to resolveScanResult on a worker thread. resolveScanResult either returns a result
 * to the caller (business card and coupon stamp modes), adds the code to the shared QR history
 * through AddNewScanQrCodeResult, opens a web page, or hands coupon links to onReceiveCouponUri.
 * Codes that first need a visitor badge or an email wait in the mTmp fields while a chain of
 * dialogs runs, and a five-minute timer clears them. Login pop-ups come back through
 * onActivityResult, told apart by their source page.
 */
package com.dorbefen.hktdcfair.feature.scanhistory;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.dorbefen.fairutils.DORBEFENFairActivityTracker;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.ebusinesscard.DORBEFENFairMyEBusinessCardActivity;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENMyBadgeActivity;
import com.dorbefen.hktdcfair.feature.mycoupons.CouponJson;
import com.dorbefen.hktdcfair.feature.mycoupons.CouponRepository;
import com.dorbefen.hktdcfair.feature.mycoupons.CouponStampJson;
import com.dorbefen.hktdcfair.feature.mycoupons.DORBEFENFairMyCouponActivity;
import com.dorbefen.hktdcfair.feature.mycoupons.DORBEFENFairMyCouponDialogFactory;
import com.dorbefen.hktdcfair.feature.mycoupons.DORBEFENFairMyCouponHistoryActivity;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.model.bean.DORBEFENMyCouponBean;
import com.dorbefen.hktdcfair.model.ebusiness.DORBEFENFairEbusinessCardDetailInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairDeepLinkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTutorialHelper;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyCouponDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENNewMyCouponDatabaseHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.utils.qrcode.DORBEFENFairQRCodeHistoryHelper;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.lanritro.activity.CustomDialog;
import com.lanritro.activity.QRHistory;
import com.lanritro.content.ContentStore;
import com.lanritro.content.EnquireHistory;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.customui.ContactTypeEmailPopupView;
import com.lanritro.helper.TealiumScreenSender;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the list fragment's callback, so a tap on a history row and a newly added scan reach
 * the same dispatcher, pushToDetailFragmentByIndexAndData. Nearly all work that follows a scan
 * runs on worker threads. Because of that, dialogs and fragment changes are posted to the UI
 * thread through runOnUiThread helpers.
 */
public class DORBEFENFairScanHistoryActivity extends DORBEFENFairBaseActivity implements DORBEFENFairScanHistoryListFragment.OnPushToDetailFragmentListener {

    /**
     * Help indicate the condition when invoking the DORBEFENFairScanHistoryActivity
     */
    public static final int ACTIVITY_CHANGE_TO_QRHISTORY = 0;
    /**
     * Only ACTIVITY_CHANGE_TO_QRHISTORY is tested in this class. With any other start type the
     * scanner is not opened automatically, and cancelling a scan or going on to the badge or
     * e-business screens leaves this activity open.
     */
    public static final int ACTIVITY_CALL_TO_QRHISTORY = 1;


    /**
     * Declare the intent key of the activity arguments
     */
    public static final String ARGS_ACTIVITY_START_TYPE = "ARGS_ACTIVITY_START_TYPE";
    /**
     * Read from the intent extras in initialiseActivityType. When it equals
     * ACTIVITY_CHANGE_TO_QRHISTORY, this activity finishes after a cancelled scan and after it
     * opens the My Badge or e-business card screen.
     */
    private int mScanHistoryActivityType;

    /**
     * QR Scan Response Code
     */
    public static final int ACTIVITY_QR_SCAN = 100;

    private static final String LOG_TAG = "ScanHistory";
    /**
     * Static, so the flag is shared by every instance in the process and outlives a single
     * activity. It turns true when the activated dialog is built and false only after a
     * delete-all. While it is true, visitorBadgeScannedFlow goes straight back to the scanner
     * instead of showing the activated dialog again.
     */
    private static boolean mActivatedDialogShown;

    /**
     * Turns true only after a valid email is submitted in one of the two contact-type email
     * dialogs. From then on, later advertiser and wine fair scans are added without asking again.
     * Each new instance starts with false.
     */
    private boolean mContactTypeEmailAsked = false;


    /**
     * Dialog ID
     */
    private static final int DIALOG_ACTIVATED_DIALOG = 30;
    /**
     * Ids for managed dialogs shown through showDialog and built in onCreateDialog. These values
     * share no space with request codes, so DIALOG_RELEASE_INFO_DIALOG and ACTIVITY_QR_SCAN can
     * both be 100 without clashing.
     */
    private static final int DIALOG_ASK_SCAN_VISITOR_BADGE_DIALOG = 90;
    private static final int DIALOG_RELEASE_INFO_DIALOG = 100;
    private static final int DIALOG_ASK_SCAN_VISITOR_OR_ENTER_EMAIL = 110;
    private static final int DIALOG_EXHIBITOR_BADGE = 120;
    private static final int DIALOG_WRONG_SCAN_TYPE_BADGE = 130;
    private static final int DIALOG_WRONG_SCAN_TYPE_EBUSINESS = 140;

    /**
     * Ids for nonActivityBasedDialog. That method maps each id to a string resource and builds a
     * CustomDialog directly, outside the managed-dialog mechanism, so it can be called from any
     * thread.
     */
    private static final int NON_ACTIVITY_BASED_DIALOG_INVALID_VISITOR_BADGE = 400;
    private static final int NON_ACTIVITY_BASED_DIALOG_INVALID_EXHIBITOR_QR_CODE = 500;
    private static final int NON_ACTIVITY_BASED_DIALOG_SCANNED = 600;
    private static final int NON_ACTIVITY_BASED_DIALOG_OFFLINE_SCANNED = 700;
    private static final int NON_ACTIVITY_BASED_DIALOG_QRCODE_OFFLINE_DIALOG = 800;
    private static final int NON_ACTIVITY_BASED_DIALOG_QRCODE_ACTIVATION_DIALOG = 900;
    private static final int NON_ACTIVITY_BASED_DIALOG_NON_DORBEFEN_BADGE = 1000;
    private static final int NON_ACTIVITY_BASED_DIALOG_ALREADY_SCANNED = 1100;


    /**
     * Delete QR Code
     */
    private static final int DIALOG_QRCODE_DELETION_CONFIRM_DIALOG = 80;

    /**
     * for QRcode temp use
     */
    private String mTmpExhibitorQRCode = null;
    /**
     * Pending exhibitor, wine fair, advertiser and HTML codes wait in these fields while the user
     * is asked to scan a badge or enter an email. The activated dialog's continue button adds the
     * first non-null one, in the order exhibitor, advertiser, HTML, wine fair. A badge scan is
     * also treated as the requested visitor badge only while one of these four is set.
     */
    private String mTmpWineFairQRCode = null;
    private String mTmpAdvertiserQRCode = null;
    /**
     * The first 15 characters of a scanned visitor badge. The code is kept until the release-info
     * dialog is confirmed, and visitorBadgeScannedFlow or askVisitorEmail then commits it as the
     * visitor code. The five-minute clear does not touch this field.
     */
    private String mTmpVisitorQRCode = null;
    private String mTmpHTMLQRCode = null;
    /**
     * The scanned coupon code, resolved again once the login asked for under request 224 succeeds.
     */
    private String mTmpCouponQRCode = null;

    /**
     * for enquiry use
     */
    private EnquireHistory mEnquireForm;

    /**
     * for gift
     */
    private String mGiftCode;

    /**
     * Contact Type QRSubtype
     */
    private int mCurrentScanType;
    /**
     * Values for the KEY_SCAN_TYPE extra. SCAN_BUSINESS_CARD_TYPE and SCAN_COUPON_STAMP make
     * resolveScanResult hand the outcome back to the caller. Any other value,
     * SCAN_PAPER_BADGE_TYPE included, goes through the universal classification.
     */
    public static final int SCAN_UNIVERSAL_TYPE = 0;
    public static final int SCAN_PAPER_BADGE_TYPE = 1;
    public static final int SCAN_BUSINESS_CARD_TYPE = 2;
    public static final int SCAN_COUPON_STAMP = 3;


    /**
     * Extra keys. KEY_SHOULD_SHOW_OFFLINE_SCAN is written only into the result intent, set to true
     * when the offline e-badge activation link is scanned in the offline-badge mode.
     */
    public static final String KEY_SHOULD_SHOW_OFFLINE_SCAN = "shouldShowOfflineScan";
    public static final String KEY_NEED_BACK_WHEN_FINISH = "needBackWhenFinish";
    public static final String KEY_SCAN_TYPE = "scanQRCodeType";
    public static final String KEY_ACTIVE_OFFLINE_BADGE_SCAN = "activeOfflineBadgeScan";


    private boolean needBackWhenFinish = false;
    /**
     * One-shot switch set by startSideMenuQRCodeScan. resolveScanResult clears it on the first
     * result, so only the first scan of this activity is compared with the activation link.
     */
    private boolean activeOfflineBadgeScan;

    /**
     * Shared repository taken in onCreate. It must be set before any scan result arrives, because
     * onReceiveCouponUri and couponStampRedeemAccountBase call it.
     */
    private CouponRepository couponRepository;

    /**
     * Opens this activity in scanner mode for a result under ACTIVITY_QR_SCAN. The caller's
     * onActivityResult then gets whatever this activity sets, such as e-business card details in
     * business card mode or redeem extras in coupon stamp mode. The start type makes the scanner
     * open at once.
     */
    public static void startScanQrCode(Activity activity, boolean needBackWhenFinish, int scanType) {
        Intent scanIntent = new Intent(activity, DORBEFENFairScanHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ACTIVITY_START_TYPE, ACTIVITY_CHANGE_TO_QRHISTORY);
        bundle.putBoolean(KEY_NEED_BACK_WHEN_FINISH, needBackWhenFinish);
        bundle.putInt(KEY_SCAN_TYPE, scanType);
        scanIntent.putExtras(bundle);
        activity.startActivityForResult(scanIntent, ACTIVITY_QR_SCAN);
    }

    /**
     * Universal scan started from the side menu. It turns on the one-shot offline e-badge check,
     * so an activation link scanned first ends the activity with KEY_SHOULD_SHOW_OFFLINE_SCAN in
     * the result.
     */
    public static void startSideMenuQRCodeScan(Activity activity) {
        Intent scanIntent = new Intent(activity, DORBEFENFairScanHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ACTIVITY_START_TYPE, ACTIVITY_CHANGE_TO_QRHISTORY);
        bundle.putBoolean(KEY_NEED_BACK_WHEN_FINISH, true);
        bundle.putInt(KEY_SCAN_TYPE, SCAN_UNIVERSAL_TYPE);
        bundle.putBoolean(KEY_ACTIVE_OFFLINE_BADGE_SCAN, true);
        scanIntent.putExtras(bundle);
        activity.startActivityForResult(scanIntent, ACTIVITY_QR_SCAN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list fragment and progress dialog are set before initialiseActivityType opens the
        // scanner. The history then sits under the scanner, and the progress dialog exists before
        // a coupon request can use it. The extras are read first as well, so mCurrentScanType and
        // activeOfflineBadgeScan are known when the result comes back.
        super.onCreate(savedInstanceState);
        setInitialContentFragment(new DORBEFENFairScanHistoryListFragment());
        mProgressDialog = new DORBEFENFairProgressDialog(this);
        needBackWhenFinish = getIntent().getBooleanExtra(KEY_NEED_BACK_WHEN_FINISH, false);
        mCurrentScanType = getIntent().getIntExtra(KEY_SCAN_TYPE, SCAN_UNIVERSAL_TYPE);
        activeOfflineBadgeScan = getIntent().getBooleanExtra(KEY_ACTIVE_OFFLINE_BADGE_SCAN, false);

        couponRepository = CouponRepository.getInstance();

        initialiseActivityType();

    }

    /**
     * To help the disired Scan History Fragment in different condition
     */
    private void initialiseActivityType() {
        // The intent must carry extras, or getExtras() returns null. Both static starters put
        // ARGS_ACTIVITY_START_TYPE in them.
        mScanHistoryActivityType = getIntent().getExtras().getInt(ARGS_ACTIVITY_START_TYPE);

        if (mScanHistoryActivityType == ACTIVITY_CHANGE_TO_QRHISTORY) {
            // The scanner opens immediately, on top of the list fragment set in onCreate.
            DORBEFENFairQRCodeHistoryHelper.startScanner(this);
        }
    }

    @Override
    public void onFragmentBackNavigation(String tag) {
        // Shows any dialog the coupon helper has waiting on the current screen, before the base
        // class handles the back navigation.
        DORBEFENCouponHelper.getInstance(this.getBaseContext()).showDialogInCurrentScreen();
        super.onFragmentBackNavigation(tag);
    }

    @Override
    public void pushToDetailFragment(JSONObject data) {
        pushToDetailFragmentByIndexAndData(data);
    }

    private void updateScanHistoryFragment() {
        // With a null name and POP_BACK_STACK_INCLUSIVE, every back stack entry is popped. A fresh
        // list fragment then replaces the content, so it reads the history as it stands now, for
        // example after a delete-all or a new scan.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        setInitialContentFragment(new DORBEFENFairScanHistoryListFragment());
    }

    /**
     * Finds the given code in the stored history and opens its detail. It relies on
     * AddNewScanQrCodeResult having added the code, or found it there already, just before.
     */
    private void pushToScanResultFragment(String qrCode) {
        ArrayList<JSONObject> jsonArray = QRCodeHelper
                .extractQRHistory();
        int pos = QRCodeHelper
                .getPosition(qrCode, jsonArray);
        JSONObject object = jsonArray.get(pos);
        QRCodeHelper.isCoupon(object);
        pushToDetailFragmentByIndexAndData(object);
    }

    /**
     * Opens the coupon history screen with the coupon URL as the "couponUrl" extra and finishes
     * this activity, so pressing back does not return to the scan screen.
     */
    private void showMyCouponActivityWithURL(String couponURL) {
        Intent intent = new Intent(this, DORBEFENFairMyCouponHistoryActivity.class);
        intent.putExtra("couponUrl", couponURL);
        startActivity(intent);
        finish();
    }

    /**
     * The duplicate and expired coupon dialogs only dismiss themselves and leave the activity
     * open, unlike getCouponFailDialog below.
     */
    private CustomDialog getDialogForDuplicateCoupon() {
        return (new CustomDialog.Builder(DORBEFENFairScanHistoryActivity.this))
                .setMessage(getString(R.string.text_hktdcfair_my_coupon_duplicate_coupon))
                .setPositiveButton(getString(R.string.button_ok), new DialogClickDismissListener())
                .create();
    }

    private CustomDialog getDialogForExpiredCoupon() {
        return (new CustomDialog.Builder(DORBEFENFairScanHistoryActivity.this))
                .setMessage(getString(R.string.text_hktdcfair_my_coupon_expired_coupon))
                .setPositiveButton(getString(R.string.button_ok), new DialogClickDismissListener())
                .create();
    }


    private class DialogClickDismissListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Used for server failures in the coupon collect flow. Pressing OK also closes the activity.
     */
    private CustomDialog getCouponFailDialog(String msg) {
        return (new CustomDialog.Builder(DORBEFENFairScanHistoryActivity.this))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DORBEFENFairScanHistoryActivity.this.finish();
                    }
                })
                .create();
    }

    /**
     * Posted to the UI thread because it is called from scan worker threads and from coupon
     * repository callbacks. Pressing OK closes the activity. This dialog is also the handler for
     * NumberFormatException thrown while coupon ids are parsed.
     */
    private void getWrongQRCodeDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                (new CustomDialog.Builder(DORBEFENFairScanHistoryActivity.this))
                        .setMessage(getString(R.string.blr_auto_earn_points_alert_message_wrong_qr_code))
                        .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                DORBEFENFairScanHistoryActivity.this.finish();
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Dispatches on the kind of entry, in three branches. A coupon is recorded in the local coupon
     * database by URL and opens the coupon history screen. An advertiser entry opens its page in a
     * web view fragment. Anything else opens the detail fragment, labelled for analytics as a
     * product or an exhibitor.
     */
    private void pushToDetailFragmentByIndexAndData(JSONObject data) {
        if (QRCodeHelper.isCoupon(data)) {
            String couponURL = data.optString(QRCodeHelper.QR_CODE);
            DORBEFENFairMyCouponDatabaseHelper helper = DORBEFENFairMyCouponDatabaseHelper.getHelper(this);
            DORBEFENMyCouponBean existedCoupon = helper.getCouponWithURL(couponURL);
            // A coupon with this URL already in the local database counts as a duplicate.
            // Otherwise a row is created, and its result is reused for the expiry check below, so
            // a newly added coupon that is already expired also gets the expired dialog.
            if (existedCoupon != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDialogForDuplicateCoupon().show();
                    }
                });
            } else {
                existedCoupon = helper.createCouponWithURL(couponURL);
            }
            if (existedCoupon != null && existedCoupon.isExpired()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDialogForExpiredCoupon().show();
                    }
                });
            }
            // Reached whether the coupon was new, duplicate or expired. The coupon history screen
            // opens and this activity finishes.
            showMyCouponActivityWithURL(couponURL);
        } else if (QRCodeHelper.isAdvertiser(data)) {
            String url;
            // A customized QR code's own URL takes priority over the advertiser URL.
            if (QRCodeHelper.isCustomizedQRCode(data)) {
                url = QRCodeHelper.getCustomizedQRCodeURL(data);
            } else if (QRCodeHelper.isAdvertiser(data)) {
                url = QRCodeHelper.getAdvertiserUrl(data);
            } else {
                url = data.optString(QRCodeHelper.QR_CODE);
            }
            // The screen name is "Webview_" followed by the URL. For a URL of abc, the name is
            // "Webview_abc". The same name is sent in startInAppBrowser.
            String currentScreenName = String.format("Webview_%1$s", url);
            TealiumScreenSender tealiumSender = new TealiumScreenSender(DORBEFENFairScanHistoryActivity.this);
            tealiumSender.setTypeWebView();
            tealiumSender.setUrlInfo(url);
            tealiumSender.sendTrackDataWithScreenNames(currentScreenName, "Webview");

            DORBEFENFairSharedWebViewContentFragment fragment =
                    DORBEFENFairSharedWebViewContentFragment.newInstance(
                            getString(R.string.title_hktdcfair_scanhistory_list_fragment),
                            url, DORBEFENFairSharedWebViewContentFragment.TYPE_ONLINE_URL, false);
            pushToNextFragment(fragment, null, null);
        } else {

            // Products and exhibitors share one detail fragment and differ only in their tracking
            // labels. For a product named Lamp, the screen is "ScanProducts_Lamp". With no name,
            // optString gives "" and the screen is "ScanProducts_". Exhibitors use the fascia from
            // QRCodeHelper in the same way.
            DORBEFENFairScanHistoryDetailBaseFragment fragment = DORBEFENFairScanHistoryDetailBaseFragment.newInstance(data, "ScanQrcode");

            if (QRCodeHelper.isProduct(data)) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnScanHistory("Product_Click", data.optString(QRCodeHelper.QR_PRD_NAME, ""));
                fragment.enableScreenTracking("ScanProducts_" + data.optString(QRCodeHelper.QR_PRD_NAME, ""));
                fragment.setLastScreenName("ScanProducts");
            } else {
                DORBEFENFairAnalyticsUtils.sendClickEventOnScanHistory("Exhibitor_Click", QRCodeHelper.getFascia(data));
                fragment.enableScreenTracking("ScanExhibitors_" + (QRCodeHelper.getFascia(data)));
                fragment.setLastScreenName("ScanExhibitors");
            }

            // Pushed under the tag "ScanHistoryDetail", on top of the list, which
            // updateScanHistoryFragment may just have rebuilt.
            pushToNextFragment(fragment, "ScanHistoryDetail", null);
        }
    }

    /**
     * Offered after a scan yields a gift coupon. "View" opens the coupon history screen with
     * mGiftCode and finishes this activity, and cancel only dismisses.
     */
    private CustomDialog getDialogForGift() {
        return new CustomDialog.Builder(DORBEFENFairScanHistoryActivity.this).setMessage(getString(R.string.text_hktdcfair_my_coupon_scan_reward)).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(getString(R.string.store_view), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showMyCouponActivityWithURL(mGiftCode);
            }
        }).create();
    }

    /**
     * Adds one scanned code to the shared QR history and then shows it. An addResult of 1 means
     * newly added, 0 means already present, and any other value runs neither branch. In every case
     * the list is then rebuilt and the code's detail is pushed. It is called from worker threads
     * as well as from dialog buttons on the UI thread.
     */
    private void AddNewScanQrCodeResult(final String newCode) {
        ArrayList<JSONObject> jsonArray = QRCodeHelper.extractQRHistory();
        int addResult = DORBEFENFairQRCodeHistoryHelper.addQRHistoryJSONArray(newCode, jsonArray, this);
        if (addResult == 1) {
            Log.d("QRHistory", "Showed Activated Dialog - Added Code " + -1);
            // Online, the "scanned" notice is shown. Offline, the "offline scanned" notice is
            // shown and QRCodeHelper's repeat alarm is switched on. Each of these notices appears
            // only once, because of the flags in nonActivityBasedDialog.
            if (DORBEFENFairNetworkUtils.checkNetworkCondition(this)) {
                nonActivityBasedDialog(NON_ACTIVITY_BASED_DIALOG_SCANNED);
            } else {
                nonActivityBasedDialog(NON_ACTIVITY_BASED_DIALOG_OFFLINE_SCANNED);
                QRCodeHelper.setRepeatAlarm(true, this);
            }

            // giftHandleAddQRDone returns a coupon URL or null. When it returns a URL, the coupon
            // is written to the local database before the dialog offers to view it, so "view"
            // finds the coupon already stored.
            mGiftCode = QRCodeHelper.giftHandleAddQRDone(newCode);
            if (mGiftCode != null) {
                DORBEFENFairMyCouponDatabaseHelper.getHelper(this).createCouponWithURL(mGiftCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDialogForGift().show();
                    }
                });
            }

            // save json
            QRCodeHelper.saveQRHistoryJSON();
            // The upload runs on its own thread and only when the network check passes. A
            // JSONException from it is only printed, so it never stops the list refresh below.
            if (DORBEFENFairNetworkUtils.checkNetworkCondition(this)) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            QRCodeHelper.sendQRCode();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

        } else if (addResult == 0) {
            // A repeated scan is not stored twice. The user gets the "already scanned" notice, and
            // the existing entry is still opened below.
            Log.d("QRHistory", "Showed Activated Dialog - Added Already " + QRCodeHelper.getPosition(newCode, jsonArray));
            nonActivityBasedDialog(NON_ACTIVITY_BASED_DIALOG_ALREADY_SCANNED);
        }

        // The list is rebuilt before the detail is pushed, so the detail sits on top of a fresh
        // history list. Both fragment changes are posted to the UI thread, because this method is
        // also called from the scan worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateScanHistoryFragment();

                if (newCode != null) {
                    pushToScanResultFragment(newCode);
                }
            }
        });
    }

    @Override
    public void onCallQrCodeScanner() {
        DORBEFENFairQRCodeHistoryHelper.startScanner(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The login pop-up returns the source page it was opened with in the "GO_TO_NEXT_PAGE"
        // extra. 224 comes from the coupon flows, 1792 from the e-business dialog and 1024 from
        // the badge dialog. With no intent or no extra the value is -1, which matches none of
        // them.
        int sourcePage = -1;
        if (intent != null) {
            sourcePage = intent.getIntExtra("GO_TO_NEXT_PAGE", -1);
        }

        // 224 is the request passed to popUpLoginDialog by both coupon redeem and coupon collect.
        // Once the user is logged in, the scanned coupon code is resolved again on a new thread.
        // The login screen's result code does not tell a login from a cancel, so the login state
        // is read instead.
        if (requestCode == DORBEFENFairLoginPopUpActivity.LOGIN_POPUP_CODE && sourcePage == 224 &&
                DORBEFENFairUserAccountHelper.getInstance(this.getBaseContext()).isLogin()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    resolveScanResult(mTmpCouponQRCode);
                }
            }).start();
            return;
        }
        // Cancelling that login ends this activity rather than going back to the scanner.
        if (resultCode == Activity.RESULT_CANCELED && sourcePage == 224) {
            finish();
            return;
        }
        // A login asked for by the wrong-type e-business dialog continues to the e-business card
        // screen. In scanner start mode this activity then finishes.
        if (requestCode == DORBEFENFairLoginPopUpActivity.LOGIN_POPUP_CODE && sourcePage == 1792 &&
                DORBEFENFairUserAccountHelper.getInstance(this.getBaseContext()).isLogin()) {
            DORBEFENFairMyEBusinessCardActivity.startActivityWithEbusinessDetailInfo(this);
            if (mScanHistoryActivityType == ACTIVITY_CHANGE_TO_QRHISTORY) {
                finish();
            }
            return;
        }

        // A login asked for by the wrong-type badge dialog continues to My Badge at position 0. In
        // scanner start mode this activity then finishes.
        if (requestCode == DORBEFENFairLoginPopUpActivity.LOGIN_POPUP_CODE && sourcePage == 1024 &&
                DORBEFENFairUserAccountHelper.getInstance(this.getBaseContext()).isLogin()) {
            DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(this, 0);
            if (mScanHistoryActivityType == ACTIVITY_CHANGE_TO_QRHISTORY) {
                finish();
            }
            return;
        }

        // Any other cancelled return, such as leaving the scanner, ends here. In scanner start
        // mode the activity finishes without calling setResult, so its caller receives
        // RESULT_CANCELED.
        if(resultCode == RESULT_CANCELED){
            Log.d("QRHistory", "Showed Activated Dialog - Scanner Cancelled");
            if(mScanHistoryActivityType == ACTIVITY_CHANGE_TO_QRHISTORY){
                finish();
            }
            return;
        }

        // Only the scanner's request carries a scan result; any other return goes to super.
        if (requestCode != ACTIVITY_QR_SCAN) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        // The scanned text arrives in the "SCAN_RESULT" extra. It is copied into a final local, so
        // the worker thread below can read it.
        final String contents = intent.getStringExtra("SCAN_RESULT");

        //run in new thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("QRHistory", "Showed Activated Dialog - Scanner Has Result ");
                // resolveScanResult runs off the UI thread, which is why every dialog and fragment
                // change it leads to is posted with runOnUiThread.
                resolveScanResult(contents);
            }
        }).start();


        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Classifies the scanned text by testing it in a fixed order. First the offline activation
     * link, then business card and coupon stamp modes, then e-business card, visitor badge,
     * advertiser, generated code, wine fair, exhibitor, HTML, coupon link, delete-all code, any
     * valid URL, and finally the invalid dialog. A text matching several tests takes the earliest
     * branch. The method is also called again with mTmpCouponQRCode after a login.
     */
    private void resolveScanResult(String contents) {
        // For any code that is not a visitor badge, the first stored e-badge's registration code
        // and the account email go to QRCodeHelper before the tests below read its state.
        if (!QRCodeHelper.isDORBEFENVisitorQRCode(contents)) {
            activeScannerByEbadge();
        }

        // for active offline ebadge scan
        if (activeOfflineBadgeScan) {
            activeOfflineBadgeScan = false;
            // The text must match the activation link exactly. The flag is already cleared, so a
            // different first scan falls through to normal handling and later scans are never
            // compared.
            if (!TextUtils.isEmpty(contents) && contents.equals("com.dorbefen.appgazine://activateOfflineEbadge")) {
                Intent intent = new Intent();
                intent.putExtra(KEY_SHOULD_SHOW_OFFLINE_SCAN, true);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }
        }

        // In business card mode the activity always finishes with RESULT_OK. The result holds
        // either the parsed card under "ARGS_EBUSINESS_DETAIL_INFO" or an error under "message",
        // so the caller has to check which key is present.
        if (mCurrentScanType == SCAN_BUSINESS_CARD_TYPE) {
            Intent dataIntent = new Intent();
            Bundle bundle = new Bundle();

            if (QRCodeHelper.isEBusinessCardQRCode(contents)) {
                bundle.putParcelable("ARGS_EBUSINESS_DETAIL_INFO", new DORBEFENFairEbusinessCardDetailInfo(contents));

            } else {
                bundle.putString("message", getString(R.string.ebusiness_scan_error));
            }
            dataIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK, dataIntent);
            finish();

        } else if (mCurrentScanType == SCAN_COUPON_STAMP) {
            // In coupon stamp mode a non-coupon link gets the wrong-code dialog, whose OK closes
            // the activity.
            if (!QRCodeHelper.isCouponUri(contents)) {
                getWrongQRCodeDialog();
            } else {
                try {
                    // The raw code is kept before decoding, so the login return under 224 can pass
                    // it to resolveScanResult again. mCurrentScanType is unchanged by then, so the
                    // same branch runs. The "ecoupon" query parameter is base64-decoded into the
                    // inner coupon URI that onReceiveCouponUri reads.
                    mTmpCouponQRCode = contents;
                    String uri = Utils.base64Decode(Uri.parse(contents).getQueryParameter("ecoupon"));
                    onReceiveCouponUri(uri);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    // Catches NumberFormatException thrown by the id parsing inside
                    // onReceiveCouponUri and its redeem helpers, and turns it into the wrong-code
                    // dialog.
                    getWrongQRCodeDialog();
                }
            }


        } else if (QRCodeHelper.isEBusinessCardQRCode(contents)) {
            // An e-business card scanned in universal mode is the wrong scan type. The dialog
            // offers to open the e-business card screen, with a login first if needed.
            showDialogInUiThread(DIALOG_WRONG_SCAN_TYPE_EBUSINESS);
        } else if (QRCodeHelper.isDORBEFENVisitorQRCode(contents)) {
            String shorterContents = contents;
            // Only the first 15 characters are kept and tested. A 20-character code keeps
            // characters 0 to 14, and a code of 15 characters or fewer is used unchanged.
            if (contents.length() > 15) {
                shorterContents = contents.substring(0, 15);
            }
            // A badge code scanned with no exhibitor, wine fair, advertiser or HTML scan waiting is
            // the wrong scan type. When one of those is waiting, the badge is taken as the visitor
            // badge that was asked for.
            if (QRCodeHelper.isDORBEFENBadgeCode(shorterContents) && mTmpExhibitorQRCode == null && mTmpWineFairQRCode == null && mTmpAdvertiserQRCode == null && mTmpHTMLQRCode == null) {
                showDialogInUiThread(DIALOG_WRONG_SCAN_TYPE_BADGE);
            } else if (QRCodeHelper.isDORBEFENExhibitorBadgeQRCode(shorterContents)) {
                Log.d("Scan Result", "Showed Exhibitor Badge Dialog - Scanned Exhibitor Badge");
                QRCodeHelper.removeVisitorCode();
                showDialogInUiThread(DIALOG_EXHIBITOR_BADGE);
            } else {
                Log.d("Scan Result", "Showed Activated Dialog - Scanned Visitor Badge");
                // The trimmed badge code is only held here. It becomes the visitor code when the
                // release-info dialog's OK runs visitorBadgeScannedFlow, and cancel discards it.
                showDialogInUiThread(DIALOG_RELEASE_INFO_DIALOG);
                mTmpVisitorQRCode = shorterContents;
            }
        } else if (QRCodeHelper.isDORBEFENAdvertiserQRCode(contents)) {
            Log.d("Scan Result", "Showed Activated Dialog - Scanned Advertiser");
            // An advertiser code is added at once if the scanner is activated. It is also added at
            // once when a visitor badge was scanned and a contact-type email was already given. In
            // every other case the code is held and the email dialog opens.
            if (QRCodeHelper.isScannerActivated()) {
                AddNewScanQrCodeResult(contents);
            } else if (QRCodeHelper.isVisitorBadgeScanned()) {
                if (QRCodeHelper.isContactType() && mContactTypeEmailAsked) {
                    //Scan-now user already entered email, just add QR Code now
                    AddNewScanQrCodeResult(contents);
                } else {
                    mTmpAdvertiserQRCode = contents;
                    cleanTempDataAfterFiveMinutes();
                    runAskEmailInUiThread();
                }
            } else {
                // With no visitor badge scanned, the fixed underscore visitor code is stored
                // first, the same one the "No" choice in DIALOG_ASK_SCAN_VISITOR_OR_ENTER_EMAIL
                // sets. The advertiser code then waits for the email dialog.
                QRCodeHelper
                        .setVisitorCode("_____________");
                mTmpAdvertiserQRCode = contents;
                cleanTempDataAfterFiveMinutes();
                runAskEmailInUiThread();
            }
        } else if (QRCodeHelper.isGenerateQRCode(contents)) {
            // Generated codes are added with no activation, badge or email check.
            AddNewScanQrCodeResult(contents);
        } else if (QRCodeHelper.isWineFairQRCode(contents)) {
            Log.d("Scan Result", "Showed Activated Dialog - Scanned Wine");
            // A wine fair code is added at once if the scanner is activated, or if a contact-type
            // email was already given. Otherwise it is held and the email dialog opens when a
            // badge was scanned. Without a badge the user first chooses between scanning one and
            // entering an email.
            if (QRCodeHelper.isScannerActivated() ||
                    (QRCodeHelper.isContactType() && mContactTypeEmailAsked)) {
                AddNewScanQrCodeResult(contents);
            } else {
                if (QRCodeHelper.isVisitorBadgeScanned()) {
                    mTmpWineFairQRCode = contents;
                    cleanTempDataAfterFiveMinutes();
                    runAskEmailInUiThread();
                } else {
                    mTmpWineFairQRCode = contents;
                    cleanTempDataAfterFiveMinutes();
                    showDialogInUiThread(DIALOG_ASK_SCAN_VISITOR_OR_ENTER_EMAIL);
                }
            }
        } else if (QRCodeHelper.isDORBEFENExhibitorQRCode(contents)) {
            Log.d("Scan Result", "Showed Activated Dialog - Scanned Exhibitor");
            // Exhibitor and HTML codes are added directly only when the scanner is activated and
            // the user is not contact type. Otherwise the code is held and the user is asked to
            // scan a visitor badge. After that badge is confirmed, the activated dialog's continue
            // button adds the held code.
            if (QRCodeHelper.isScannerActivated() && !QRCodeHelper.isContactType()) {
                AddNewScanQrCodeResult(contents);
            } else {
                mTmpExhibitorQRCode = contents;
                cleanTempDataAfterFiveMinutes();
                showDialogInUiThread(DIALOG_ASK_SCAN_VISITOR_BADGE_DIALOG);
            }
        } else if (QRCodeHelper.isHTMLQRCode(contents)) {
            Log.d("Scan Result", "Showed Activated Dialog - Scanned HTML");
            if (QRCodeHelper.isScannerActivated() && !QRCodeHelper.isContactType()) {
                AddNewScanQrCodeResult(contents);
            } else {
                mTmpHTMLQRCode = contents;
                cleanTempDataAfterFiveMinutes();
                showDialogInUiThread(DIALOG_ASK_SCAN_VISITOR_BADGE_DIALOG);
            }
        } else if (QRCodeHelper.isCouponUri(contents)) {
            // Same decoding as in coupon stamp mode. onReceiveCouponUri tests mCurrentScanType, so
            // here the collect and lookup branches run instead of the redeem branches.
            Log.d("Scan Result", "webview url: " + contents);
            try {
                mTmpCouponQRCode = contents;
                String uri = Utils.base64Decode(Uri.parse(contents).getQueryParameter("ecoupon"));
                onReceiveCouponUri(uri);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                getWrongQRCodeDialog();
            }
        } else if (QRCodeHelper.isRecordDeletionQRCode(contents)) {
            Log.d("Scan Result", "Showed Delete All QRCode Confirm Dialog");
            // The delete-all code only opens a confirmation dialog. Nothing is removed until the
            // user picks remove.
            showDialogInUiThread(DIALOG_QRCODE_DELETION_CONFIRM_DIALOG);
        } else if (DORBEFENFairTextUtils.isValidUrl(contents)) {
            Log.d("Scan Result", "webview url: " + contents);
            // Any other valid URL opens in startInAppBrowser, which may route it to a native
            // screen instead of a web view.
            startInAppBrowser(contents);
        } else {
            // Text matching none of the tests gets the invalid visitor badge notice, and the
            // activity stays open.
            runNonActivityBasedDialogInUiThread(NON_ACTIVITY_BASED_DIALOG_INVALID_VISITOR_BADGE);
        }
    }

    /**
     * Posts the QR scan tutorial to the main looper 450 ms later, so it can be called from any
     * thread.
     */
    private void showQrCodeScanTutorial() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DORBEFENFairTutorialHelper tutorailHelper =
                        DORBEFENFairTutorialHelper.getHelper(DORBEFENFairScanHistoryActivity.this);
                tutorailHelper.showTutorialForQrCodeScan(DORBEFENFairScanHistoryActivity.this);
            }
        }, 450);
    }

    /**
     * Wrappers that let the worker threads show dialogs. nonActivityBasedDialog posts again
     * itself, and showDialog needs the UI thread.
     */
    private void runNonActivityBasedDialogInUiThread(final int dialogId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nonActivityBasedDialog(dialogId);
            }
        });
    }

    private void showDialogInUiThread(final int dialogId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(dialogId);
            }
        });
    }

    /**
     * On the UI thread, a link the deep-link helper maps to a native screen goes to the home
     * activity, started from the current tracked activity, and this activity finishes. Any other
     * link replaces the content frame with a web view fragment, with slide animations and no back
     * stack entry.
     */
    private void startInAppBrowser(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DORBEFENFairDeepLinkUtils.getInstance(getBaseContext()).shouldOpenNativeAccordingLink(url)) {
                    DORBEFENFairHomeActivity.startActivityWithPushUrl(DORBEFENFairActivityTracker.getCurrentActivity(), url);
                    finish();
                } else {
                    String currentScreenName = String.format("Webview_%1$s", url);
                    TealiumScreenSender tealiumSender = new TealiumScreenSender(DORBEFENFairScanHistoryActivity.this);
                    tealiumSender.setTypeWebView();
                    tealiumSender.setUrlInfo(url);
                    tealiumSender.sendTrackDataWithScreenNames(currentScreenName, "Webview");
                    DORBEFENFairSharedWebViewContentFragment sharedWebViewContentFragment =
                            DORBEFENFairSharedWebViewContentFragment.newInstance("NO_TITLE", url);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.hktdcfair_slide_in_right_dorbefen_transition,
                            R.anim.hktdcfair_slide_out_left_dorbefen_transition, R.anim.hktdcfair_slide_in_left_dorbefen_transition,
                            R.anim.hktdcfair_slide_out_right_dorbefen_transition);
                    fragmentTransaction.replace(R.id.dorbefen_activity_content_frame, sharedWebViewContentFragment,
                            null);
                    fragmentTransaction.commit();
                }
            }
        });
    }

    /**
     * Despite its name, it calls onCallQrCodeScanner directly on the calling thread without
     * posting. Several dialog buttons call it from new threads.
     */
    private void showScannerInUiThread() {
        onCallQrCodeScanner();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Each managed dialog is dropped from the managed set when it is prepared. The next
        // showDialog with the same id therefore builds it again through onCreateDialog, so titles
        // such as the activated dialog's reflect the current held codes.
        removeDialog(id);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Cancel closes the activity. Confirm opens My Badge at position 0, or first the login
            // pop-up with source page 1024, which onActivityResult continues after a login.
            case DIALOG_WRONG_SCAN_TYPE_BADGE:
                return new CustomDialog.Builder(this)
                        .setTitle(getString(R.string.universal_scan_ebadge_error))
                        .setPositiveButton(getString(R.string.universal_scan_error_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                DORBEFENFairScanHistoryActivity.this.finish();

                            }
                        }).setNegativeButton(getString(R.string.universal_scan_ebadge_error_confirm_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (!DORBEFENFairUserAccountHelper.getInstance(DORBEFENFairScanHistoryActivity.this.getBaseContext()).isLogin()) {
                                    DORBEFENFairLoginPopUpActivity.popUpLoginDialog(DORBEFENFairScanHistoryActivity.this, 1024);
                                } else {
                                    DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(DORBEFENFairScanHistoryActivity.this, 0);
                                    if (mScanHistoryActivityType == ACTIVITY_CHANGE_TO_QRHISTORY) {
                                        finish();
                                    }
                                }
                            }
                        }).setVerticalButtons().create();
                //wrong user input
            case DIALOG_WRONG_SCAN_TYPE_EBUSINESS:
                // Same pattern as the badge case, with source page 1792 and the e-business card
                // screen in place of My Badge.
                return new CustomDialog.Builder(this)
                        .setTitle(getString(R.string.universal_scan_ebusiness_error))
                        .setPositiveButton(getString(R.string.universal_scan_error_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                DORBEFENFairScanHistoryActivity.this.finish();
                            }
                        }).setNegativeButton(getString(R.string.universal_scan_ebusiness_error_confirm_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (!DORBEFENFairUserAccountHelper.getInstance(DORBEFENFairScanHistoryActivity.this.getBaseContext()).isLogin()) {
                                    DORBEFENFairLoginPopUpActivity.popUpLoginDialog(DORBEFENFairScanHistoryActivity.this, 1792);
                                } else {
                                    DORBEFENFairMyEBusinessCardActivity.startActivityWithEbusinessDetailInfo(DORBEFENFairScanHistoryActivity.this);
                                    if (mScanHistoryActivityType == ACTIVITY_CHANGE_TO_QRHISTORY) {
                                        finish();
                                    }
                                }
                            }
                        }).setVerticalButtons().create();

            // Building this dialog sets the static shown flag. The title depends on whether an
            // exhibitor code is held. Continue adds only the first held code, in the order
            // exhibitor, advertiser, HTML, wine fair, and clears it. With none held it reopens the
            // scanner.
            case DIALOG_ACTIVATED_DIALOG:
                mActivatedDialogShown = true;
                int titleID;
                if (mTmpExhibitorQRCode == null) {
                    titleID = ContentStore.string_qrcode_activated_dialog[Language
                            .getInstance().getLanguage()];
                } else {
                    titleID = ContentStore.string_qrcode_activated_without_ask_exhibitor_dialog[Language
                            .getInstance().getLanguage()];
                }
                Log.d("QRHistory", "Show Activated Dialog");
                return new CustomDialog.Builder(this)
                        .setTitle(titleID)
                        .setCenterButton(
                                ContentStore.string_dialog_continue[Language.getInstance()
                                        .getLanguage()],
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d("QRHistory",
                                                "Showed Activated Dialog - OK Clicked");
                                        if (mTmpExhibitorQRCode != null) {
                                            Log.d("QRHistory",
                                                    "Showed Activated Dialog - Add and Show Detail");
                                            AddNewScanQrCodeResult(mTmpExhibitorQRCode);
                                            mTmpExhibitorQRCode = null;
                                        } else if (mTmpAdvertiserQRCode != null) {
                                            AddNewScanQrCodeResult(mTmpAdvertiserQRCode);
                                            mTmpAdvertiserQRCode = null;
                                        } else if (mTmpHTMLQRCode != null) {
                                            AddNewScanQrCodeResult(mTmpHTMLQRCode);
                                            mTmpHTMLQRCode = null;
                                        } else if (mTmpWineFairQRCode != null) {
                                            AddNewScanQrCodeResult(mTmpWineFairQRCode);
                                            mTmpWineFairQRCode = null;
                                        } else {
                                            showScannerInUiThread();
                                        }
                                        dialog.dismiss();
                                    }
                                }).create();

            // "Remove" sits on the negative button. The work runs on a new thread and in this
            // order: clear the QR history and visitor code, reset the static shown flag, clear the
            // enquiry history, drop all local coupon data. The list is then rebuilt on the UI
            // thread.
            case DIALOG_QRCODE_DELETION_CONFIRM_DIALOG:
                return new CustomDialog.Builder(this)
                        .setTitle(
                                getString(R.string.text_hktdcfair_qrcode_delete_all_confirm))
                        .setNegativeButton(
                                getResources().getString(R.string.title_hktdcfair_remove_button),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                QRCodeHelper.deleteAllQRCodeHistory();
                                                QRCodeHelper.removeVisitorCode();
                                                mActivatedDialogShown = false;
                                                mEnquireForm = EnquireHistory.getInstance();
                                                mEnquireForm.clearHistoryJSON(getBaseContext());

                                                DORBEFENFairMyCouponDatabaseHelper.getHelper(DORBEFENFairScanHistoryActivity.this).dropAllCouponData();

                                                DORBEFENFairScanHistoryActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        updateScanHistoryFragment();
                                                    }
                                                });
                                            }
                                        }).start();
                                        dialog.dismiss();
                                    }
                                }

                        )
                        .setPositiveButton(
                                getResources().getString(
                                        ContentStore.string_dialog_cancel[Language.getInstance()
                                                .getLanguage()]),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
            // Cancel discards the held visitor badge. OK runs visitorBadgeScannedFlow on a new
            // thread, which commits the badge and decides what comes next.
            case DIALOG_RELEASE_INFO_DIALOG:
                int dialogId = ContentStore.string_release_info_dialog[Language
                        .getInstance().getLanguage()];
                Log.d("QRHistory",
                        "Showed Activated Dialog - Show Release Info");
                return new CustomDialog.Builder(this)
                        .setTitle(
                                dialogId)
                        .setPositiveButton(
                                getResources().getString(
                                        ContentStore.string_dialog_cancel[Language.getInstance()
                                                .getLanguage()]),

                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mTmpVisitorQRCode = null;
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(
                                getResources().getString(
                                        ContentStore.string_dialog_ok[Language.getInstance()
                                                .getLanguage()]),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d("QRHistory",
                                                "Showed Activated Dialog - Release Info");
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                visitorBadgeScannedFlow();
                                            }
                                        }).start();
                                        dialog.dismiss();
                                    }
                                }).create();

            // "Scan now" reopens the scanner so the visitor badge can be scanned. Cancel clears
            // only the held exhibitor code, and held HTML or wine fair codes remain until the
            // five-minute clear.
            case DIALOG_ASK_SCAN_VISITOR_BADGE_DIALOG:
                Log.d("QRHistory",
                        "Showed Activated Dialog - Show ask visitor badge");
                return new CustomDialog.Builder(this)
                        .setTitle(
                                ContentStore.string_ask_scan_visitor_badge_dialog[Language
                                        .getInstance().getLanguage()])
                        .setPositiveButton(
                                getResources()
                                        .getString(ContentStore.string_dialog_cancel[Language
                                                .getInstance().getLanguage()]),

                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mTmpExhibitorQRCode = null;
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(
                                getResources().getString(
                                        ContentStore.string_universal_scan_now[Language
                                                .getInstance().getLanguage()]),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d("QRHistory",
                                                "Showed Activated Dialog - Ask Scan Visitor - OK");
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showScannerInUiThread();
                                            }
                                        }).start();
                                        dialog.dismiss();
                                    }
                                }).create();
            // Three vertical buttons. Yes leads to the scan-visitor-badge dialog. No stores the
            // underscore visitor code and opens the email dialog, which routes a held wine fair
            // code to its own pop-up for contact-type users. Cancel only dismisses.
            case DIALOG_ASK_SCAN_VISITOR_OR_ENTER_EMAIL:
                return new CustomDialog.Builder(this)
                        .setTitle(
                                ContentStore.string_dialog_select_visitor_or_email[Language
                                        .getInstance().getLanguage()])
                        .setPositiveButton(
                                ContentStore.string_dialog_yes[Language.getInstance()
                                        .getLanguage()],
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showDialogInUiThread(DIALOG_ASK_SCAN_VISITOR_BADGE_DIALOG);
                                    }
                                })
                        .setCenterButton(
                                ContentStore.string_dialog_no[Language.getInstance().getLanguage()],
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        QRCodeHelper.setVisitorCode("_____________");
                                        runAskEmailInUiThread();
                                    }
                                }
                        )
                        .setNegativeButton(
                                ContentStore.string_enquire_cancel[Language.getInstance()
                                        .getLanguage()],
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setVerticalButtons()
                        .create();
            // OK reopens the scanner from a new thread so a visitor badge can be scanned after the
            // exhibitor badge. Cancel only dismisses.
            case DIALOG_EXHIBITOR_BADGE:
                return new CustomDialog.Builder(this)
                        .setTitle(ContentStore.string_dialog_exhibitor_badge[Language
                                .getInstance().getLanguage()])
                        .setPositiveButton(
                                getResources()
                                        .getString(ContentStore.string_dialog_ok[Language
                                                .getInstance().getLanguage()]),

                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new Thread(new Runnable() {

                                            @Override
                                            public void run() {
                                                showScannerInUiThread();
                                            }
                                        }).start();
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(
                                getResources().getString(
                                        ContentStore.string_dialog_cancel[Language.getInstance()
                                                .getLanguage()]),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .create();

            default:
                // Ids not listed here give no managed dialog.
                return null;
        }
    }

    /**
     * continue with visitor badge scan flow
     */
    private void visitorBadgeScannedFlow() {
        if (mTmpVisitorQRCode != null) {
            QRCodeHelper.setVisitorCode(mTmpVisitorQRCode);
            mTmpVisitorQRCode = null;
        }
        if (DORBEFENFairQRCodeHistoryHelper.needAskEmail()) {
            Log.d(LOG_TAG, "Pre-Show Activated Dialog - ask Email");
            runAskEmailInUiThread();
        } else if (mActivatedDialogShown) {
            Log.d(LOG_TAG, "Pre-Show Activated Dialog - mActivatedDialogShown");
            showScannerInUiThread();
        } else {
            Log.d(LOG_TAG, "Pre-Show Activated Dialog - show activated dialog");
            QRCodeHelper.setVisitorEmail("");
            showDialogInUiThread(DIALOG_ACTIVATED_DIALOG);
        }
    }

    /**
     * Email dialogs must be built on the UI thread, and this is called from worker threads in
     * resolveScanResult and visitorBadgeScannedFlow.
     */
    private void runAskEmailInUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                askEmail(false);
            }
        });
    }

    /**
     * askEmailAgain for check input
     */
    private void askEmail(boolean askEmailAgain) {
        // Picks the dialog. A contact-type user with a held wine fair code gets the wine fair
        // pop-up, other contact-type users get the contact email dialog, and everyone else gets
        // the visitor email dialog. Invalid input calls this again with askEmailAgain true, which
        // switches the prompt to the "valid email" text.
        Log.d("QRHistory", "askEmail");
        if (QRCodeHelper.isContactType() && mTmpWineFairQRCode != null) {
            askContactEmailForWineFair(askEmailAgain);
        } else if (QRCodeHelper.isContactType()) {
            askContactEmail(askEmailAgain);
        } else {
            askVisitorEmail(askEmailAgain);
        }
    }

    /**
     * The submit button reads the EditText with id etVmsID from the dialog's layout, which
     * setEditText provides. A valid email commits any held visitor badge, stores the email and
     * shows the activated dialog, whose continue adds the held code. An invalid one dismisses and
     * asks again. Cancel discards the held badge.
     */
    private void askVisitorEmail(boolean askEmailAgain) {
        int titleID;
        if (askEmailAgain) {
            titleID = ContentStore.string_dialog_valid_email_address[Language.getInstance().getLanguage()];
        } else {
            titleID = ContentStore.string_dialog_ask_visitor_email[Language.getInstance().getLanguage()];
        }
        new CustomDialog.Builder(DORBEFENFairScanHistoryActivity.this).setTitle(titleID)
                .setTitleCenter(true).setEditText("", "")
                .setCenterButton(
                        ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()],
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mTmpVisitorQRCode != null) {
                                    mTmpVisitorQRCode = null;
                                }
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(
                        ContentStore.string_enquire_submit[Language.getInstance().getLanguage()],
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EditText email = (EditText) ((CustomDialog) dialog).mLayoutView.findViewById(R.id.etVmsID);
                                String emailString = email.getText().toString();
                                if (Utils.isValidEmail(emailString)) {
                                    if (mTmpVisitorQRCode != null) {
                                        QRCodeHelper
                                                .setVisitorCode(mTmpVisitorQRCode);
                                        mTmpVisitorQRCode = null;
                                    }
                                    QRCodeHelper.setVisitorEmail(emailString);
                                    dialog.dismiss();
                                    showDialog(DIALOG_ACTIVATED_DIALOG);
                                } else {
                                    dialog.dismiss();
                                    askEmail(true);
                                }
                            }
                        }).create().show();
    }

    /**
     * Skip discards a held advertiser code. A valid email sets mContactTypeEmailAsked and stores
     * the email, and a held advertiser code is added straight away without the activated dialog.
     * An invalid email dismisses and asks again.
     */
    private void askContactEmail(boolean askEmailAgain) {
        int titleID;
        if (askEmailAgain) {
            titleID = ContentStore.string_dialog_valid_email_address[Language.getInstance().getLanguage()];
        } else {
            titleID = ContentStore.string_dialog_ask_contact_email[Language.getInstance().getLanguage()];
        }
        new CustomDialog.Builder(DORBEFENFairScanHistoryActivity.this)
                .setTitleCenter(true).setMessage(titleID).setEditText("", "")
                .setCenterButton(ContentStore.string_dialog_skip[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mTmpAdvertiserQRCode != null) {
                            mTmpAdvertiserQRCode = null;
                        }
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(
                        ContentStore.string_enquire_submit[Language.getInstance().getLanguage()],
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EditText email = (EditText) ((CustomDialog) dialog).mLayoutView.findViewById(R.id.etVmsID);
                                String emailString = email.getText().toString();
                                if (Utils.isValidEmail(emailString)) {
                                    mContactTypeEmailAsked = true;
                                    QRCodeHelper.setVisitorEmail(emailString);
                                    if (mTmpAdvertiserQRCode != null) {
                                        AddNewScanQrCodeResult(mTmpAdvertiserQRCode);
                                        mTmpAdvertiserQRCode = null;
                                    }
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    askEmail(true);
                                }

                            }
                        }).create().show();
    }

    /**
     * Custom pop-up for contact-type wine fair scans. Submit with a valid email sets the asked
     * flag, stores the email, shows the activation notice and adds the held wine fair code. Cancel
     * removes the visitor code, which may be the underscore one set earlier, and drops the held
     * wine fair code.
     */
    private void askContactEmailForWineFair(boolean askEmailAgain) {
        final ContactTypeEmailPopupView dialog = new ContactTypeEmailPopupView(this);
        dialog.setAskAgain(askEmailAgain);
        dialog.setContactTypeEmailPopupViewListener(new ContactTypeEmailPopupView.ContactTypeEmailPopupViewListener() {
            @Override
            public void onSubmitButtonOnClick() {
                if (Utils.isValidEmail(dialog.getEmail())) {
                    mContactTypeEmailAsked = true;
                    QRCodeHelper.setVisitorEmail(dialog.getEmail());
                    nonActivityBasedDialog(NON_ACTIVITY_BASED_DIALOG_QRCODE_ACTIVATION_DIALOG);
                    if (mTmpWineFairQRCode != null) {
                        AddNewScanQrCodeResult(mTmpWineFairQRCode);
                        mTmpWineFairQRCode = null;
                    } else {
                        Log.d(LOG_TAG, "Error in askContactEmailForWineFair");
                    }
                } else {
                    askEmail(true);
                }
            }

            @Override
            public void onCancelButtonOnClick() {
                QRCodeHelper.removeVisitorCode();
                if (mTmpWineFairQRCode != null) {
                    mTmpWineFairQRCode = null;
                }
            }
        });
        dialog.show();
    }

    /**
     * Maps a notice id to a localized string resource through ContentStore and the current
     * language. The scanned and offline-scanned notices are guarded by static flags on QRHistory
     * that this class only sets, so each appears once while its flag stays true. Building and
     * showing happen on the UI thread, so any thread may call this.
     */
    protected void nonActivityBasedDialog(int id) {
        int dialogId = 0;
        switch (id) {
            case NON_ACTIVITY_BASED_DIALOG_INVALID_VISITOR_BADGE:
                dialogId = ContentStore.string_invalid_visitor_badge[Language
                        .getInstance().getLanguage()];
                break;

            case NON_ACTIVITY_BASED_DIALOG_INVALID_EXHIBITOR_QR_CODE:
                dialogId = ContentStore.string_invalid_exhibitor_qr_code[Language
                        .getInstance().getLanguage()];
                break;

            case NON_ACTIVITY_BASED_DIALOG_SCANNED:
                if (QRHistory.mShow_DIALOG_EXHIBITOR_SCANNED_DIALOG) {
                    return;
                } else {
                    QRHistory.mShow_DIALOG_EXHIBITOR_SCANNED_DIALOG = true;
                }

                dialogId = ContentStore.string_exhibitor_scanned_dialog[Language
                        .getInstance().getLanguage()];
                break;
            case NON_ACTIVITY_BASED_DIALOG_OFFLINE_SCANNED:
                if (QRHistory.mShow_DIALOG_OFFLINE_EXHIBITOR_QR_CODE) {
                    return;
                } else {
                    QRHistory.mShow_DIALOG_OFFLINE_EXHIBITOR_QR_CODE = true;
                }
                dialogId = ContentStore.string_offline_exhibitor_scanned_dialog[Language
                        .getInstance().getLanguage()];
                break;

            case NON_ACTIVITY_BASED_DIALOG_QRCODE_OFFLINE_DIALOG:
                dialogId = ContentStore.string_qrcode_offline_dialog[Language
                        .getInstance().getLanguage()];
                break;

            case NON_ACTIVITY_BASED_DIALOG_QRCODE_ACTIVATION_DIALOG:
                dialogId = ContentStore.string_qrcode_activated_dialog[Language
                        .getInstance().getLanguage()];
                break;

            case NON_ACTIVITY_BASED_DIALOG_NON_DORBEFEN_BADGE:
                dialogId = ContentStore.string_dialog_non_dorbefen_badge[Language
                        .getInstance().getLanguage()];
                break;
            case NON_ACTIVITY_BASED_DIALOG_ALREADY_SCANNED:
                dialogId = R.string.text_hktdcfair_scan_result_already_scanned;
                break;
        }
        // 0 means the id matched no case, or the scanned notice was already shown, so nothing is
        // displayed.
        if (dialogId == 0) {
            return;
        }
        final int fmessageID = dialogId;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CustomDialog.Builder(DORBEFENFairScanHistoryActivity.this).setTitle(fmessageID)
                        .setCenterButton(ContentStore.string_dialog_continue[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).create().show();
            }
        });
    }

    /**
     * The handler and runnable of the pending clear, kept so that a later hold can cancel the
     * earlier timer.
     */
    private Handler mTempQRCodeClearHandler;
    private Runnable mTempQRCodeClearRunnable;

    /**
     * Restarts the timer every time a code is held. The pending runnable is removed first, so each
     * new hold postpones the clear. The delay is 60 × 5 × 1000 = 300000 ms, five minutes. Only the
     * exhibitor, wine fair, advertiser and HTML codes are cleared; the visitor and coupon codes
     * stay.
     */
    private void cleanTempDataAfterFiveMinutes() {
        if (mTempQRCodeClearHandler == null) {
            mTempQRCodeClearHandler = new Handler(Looper.getMainLooper());
        } else {
            mTempQRCodeClearHandler.removeCallbacks(mTempQRCodeClearRunnable);
            mTempQRCodeClearHandler = new Handler(Looper.getMainLooper());
        }
        mTempQRCodeClearRunnable = new Runnable() {
            @Override
            public void run() {

                mTmpExhibitorQRCode = null;
                mTmpWineFairQRCode = null;
                mTmpAdvertiserQRCode = null;
                mTmpHTMLQRCode = null;
            }

        };
        mTempQRCodeClearHandler.postDelayed(mTempQRCodeClearRunnable, 60 * 5 * 1000);
    }

    private void activeScannerByEbadge() {
        // Runs only when at least one badge is stored, and uses the first one in the list.
        List<DORBEFENRoomMyBadge> badges = super.getMyBadgeDataList();
        if (badges.size() > 0)
            QRCodeHelper.setVisitorCodeAndEmailByBadge(
                    badges.get(0).getRegistrationCode(), super.getMyAccount().getEmail());
    }

    /**
     * Created in onCreate. showProgressDialog and hideProgressDialog post to the UI thread,
     * because repository callbacks may run elsewhere.
     */
    private DORBEFENFairProgressDialog mProgressDialog;

    /**
     * Offline, a non-cancelable dialog that closes the activity is shown and nothing else runs.
     * Otherwise the presence of "coupon_id" and "couponstamp_id" picks the path. In stamp mode:
     * coupon id only is rejected, a stamp id means device redeem, neither means account redeem. In
     * universal mode: coupon id only means collect, both mean a local lookup, neither means a
     * campaign lookup.
     */
    private void onReceiveCouponUri(String uri) {
        if (!(DORBEFENFairNetworkUtils.checkNetworkCondition(getApplicationContext()))) {
            showInternetNotConnectDialog();
            return;
        }

        // Ids read from this URI go through Long.parseLong and Integer.parseInt. They must be
        // decimal integers, otherwise NumberFormatException is thrown on the calling thread, and
        // resolveScanResult shows the wrong-code dialog for it.
        final Uri couponCodeUri = Uri.parse(uri);
        Boolean hasCouponID = couponCodeUri.getQueryParameter("coupon_id") != null;
        Boolean hasCouponStampID = couponCodeUri.getQueryParameter("couponstamp_id") != null;
        if (mCurrentScanType == SCAN_COUPON_STAMP) {
            if (hasCouponID && !hasCouponStampID) {
                getWrongQRCodeDialog();
                return;
            }

            if (hasCouponStampID) {
                couponStampRedeemDeviceBase(couponCodeUri);
            } else {
                couponStampRedeemAccountBase(couponCodeUri);
            }

        } else {
            if (hasCouponID && !hasCouponStampID) {
                String couponID = couponCodeUri.getQueryParameter("coupon_id");
                couponCollectAccountBase(couponID);
            } else if (hasCouponID && hasCouponStampID) {
                String couponID = couponCodeUri.getQueryParameter("coupon_id");
                // The coupon id is looked up in the local coupon database. A stored coupon gets
                // the go-to-detail dialog keyed "coupon_db_id", and a missing one gets the
                // not-exist dialog, which closes the activity.
                if (DORBEFENNewMyCouponDatabaseHelper.getHelper(getBaseContext()).getCouponWithId(Long.parseLong(couponID)) != null) {
                    showGoToCouponDetailDialog(Long.parseLong(couponID), "coupon_db_id");
                } else {
                    showCouponNotExistRedeemStampDialog();
                }
            } else if (!hasCouponID && !hasCouponStampID) {
                String id = couponCodeUri.getQueryParameter("couponCampaignId");
                // A link with neither id must carry "couponCampaignId", or the wrong-code dialog
                // is shown.
                if (id == null) {
                    getWrongQRCodeDialog();
                    return;
                }
                final int couponCampaignID = Integer.parseInt(id);
                // The first coupon in the returned list whose campaign id matches is used. With no
                // match the not-exist dialog shows. With a match the cache is refreshed and the
                // detail dialog is offered under "coupon_api_id". Every error callback shows the
                // wrong-code dialog.
                CouponRepository.CouponListListener couponListListener = new CouponRepository.CouponListListener() {
                    @Override
                    public void getCouponList(ArrayList<CouponJson> couponArrayList) {
                        CouponJson couponJson = null;
                        for (CouponJson json : couponArrayList) {
                            if (json.couponCampaign.couponCampaignID == couponCampaignID) {
                                couponJson = json;
                                break;
                            }
                        }

                        if (couponJson == null) {
                            showCouponNotExistRedeemStampDialog();
                            return;
                        }

                        couponRepository.refreshCacheCouponListFromApi();
                        long couponID = (long) couponJson.couponID;
                        showGoToCouponDetailDialog(couponID, "coupon_api_id");
                    }

                    @Override
                    public void onParseError(Call<ResponseBody> call, Response<ResponseBody> response) {
                        getWrongQRCodeDialog();
                    }

                    @Override
                    public void onOtherResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        getWrongQRCodeDialog();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        getWrongQRCodeDialog();
                    }
                };
                DORBEFENFairAccountInfo dorbefenFairAccountInfo = DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).getAccountInfo();
                // The coupon list is requested for the campaign id and the SSO uid of the current
                // account.
                couponRepository.getCouponListWithListener(couponListListener, couponCampaignID, dorbefenFairAccountInfo.getSsoUid());
            }
        }
    }

    /**
     * "No" closes the activity. "Bring e-coupon" finishes this activity and starts the coupon
     * screen as a new root with "go_to_coupon_detail" and the id under the given key. The key,
     * "coupon_db_id" or "coupon_api_id", tells that screen whether the id is local or from the
     * API.
     */
    private void showGoToCouponDetailDialog(final long id, final String key) {
        DORBEFENFairScanHistoryActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomDialog.Builder builder = new CustomDialog.Builder(DORBEFENFairScanHistoryActivity.this);

                builder.setMessage(R.string.blr_auto_earn_points_alert_message_collect_stamp);
                DialogInterface.OnClickListener leftButtonOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        finish();
                    }
                };
                builder.setPositiveButton(getString(R.string.blr_auto_earn_points_alert_option_no), leftButtonOnClickListener);

                DialogInterface.OnClickListener rightButtonOnClickListenr = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("go_to_coupon_detail", true);
                        bundle.putLong(key, id);
                        finish();
                        startNewRootBaseActivity(bundle, DORBEFENFairMyCouponActivity.class, 112);
                    }
                };
                builder.setCenterButton(getString(R.string.blr_auto_earn_points_alert_option_bring_e_coupon), rightButtonOnClickListenr);
                builder.setVerticalButtons().create().show();
            }
        });
    }

    /**
     * Device-based redeem returns at once with RESULT_OK and the extras "coupon_db_id",
     * "coupon_stamp_id" and "redeem_code". If "coupon_id" or "couponstamp_id" is missing, parsing
     * null throws NumberFormatException, which resolveScanResult turns into the wrong-code dialog.
     */
    private void couponStampRedeemDeviceBase(Uri couponCodeUri) {
        String couponID, couponStampID, redeemCode;
        couponID = couponCodeUri.getQueryParameter("coupon_id");
        couponStampID = couponCodeUri.getQueryParameter("couponstamp_id");
        redeemCode = couponCodeUri.getQueryParameter("redeem_code");
        Intent data = new Intent();
        data.putExtra("coupon_db_id", Long.parseLong(couponID));
        data.putExtra("coupon_stamp_id", Integer.valueOf(couponStampID));
        data.putExtra("redeem_code", redeemCode);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Account-based redeem needs a login. Without one, the login pop-up opens with source page
     * 224, and onActivityResult resolves mTmpCouponQRCode again afterwards. This link uses the
     * parameter names "couponCampaignId", "couponCampaignStampId" and "redeemCode".
     */
    private void couponStampRedeemAccountBase(Uri couponCodeUri) {
        if (!DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).isLogin()) {
            DORBEFENFairLoginPopUpActivity.popUpLoginDialog(this, 224);
        } else {
            String couponCampaignID, couponStampID, redeemCode;
            couponCampaignID = couponCodeUri.getQueryParameter("couponCampaignId");
            couponStampID = couponCodeUri.getQueryParameter("couponCampaignStampId");
            redeemCode = couponCodeUri.getQueryParameter("redeemCode");

            final int id = Integer.valueOf(couponCampaignID);
            final int stampID = Integer.valueOf(couponStampID);
            final String code = redeemCode;
            DORBEFENFairAccountInfo dorbefenFairAccountInfo = DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).getAccountInfo();
            CouponRepository.CouponListListener couponListListener = new CouponRepository.CouponListListener() {
                @Override
                public void getCouponList(ArrayList<CouponJson> couponArrayList) {
                    CouponJson couponJson = null;
                    for (CouponJson json : couponArrayList) {
                        if (json.couponCampaign.couponCampaignID == id) {
                            couponJson = json;
                            break;
                        }
                    }

                    // A missing campaign gets the wrong-code dialog. A missing stamp returns with
                    // no dialog, and the activity stays open. The three error callbacks below are
                    // empty, so a failed request also leaves the activity open with no message.
                    if (couponJson == null) {
                        getWrongQRCodeDialog();
                        return;
                    }

                    CouponStampJson couponStampJson = null;
                    for (CouponStampJson tmpStamp : couponJson.stamps) {
                        if (tmpStamp.couponCampaignStampId == stampID) {
                            couponStampJson = tmpStamp;
                            break;
                        }
                    }

                    if (couponStampJson == null) {
                        return;
                    }

                    // The returned stamp id is the matched stamp's couponStampID, not the campaign
                    // stamp id from the link, and it is sent with the coupon's API id under
                    // "coupon_api_id".
                    Long couponID = (long) couponJson.couponID;
                    Integer couponStampID = couponStampJson.couponStampID;
                    String redeemCode = code;
                    Intent data = new Intent();
                    data.putExtra("coupon_api_id", couponID);
                    data.putExtra("coupon_stamp_id", couponStampID);
                    data.putExtra("redeem_code", redeemCode);
                    setResult(RESULT_OK, data);
                    finish();


                }

                @Override
                public void onParseError(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onOtherResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            };

            couponRepository.getCouponListWithListener(couponListListener, id, dorbefenFairAccountInfo.getSsoUid());
        }
    }

    /**
     * Collect needs a login, with the same 224 return as redeem. The progress dialog covers the
     * request. The request body comes from the coupon helper, built from the account info and the
     * scanned coupon id.
     */
    private void couponCollectAccountBase(String couponCode) {
        if (!DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).isLogin()) {
            DORBEFENFairLoginPopUpActivity.popUpLoginDialog(this, 224);
        } else {
            DORBEFENFairAccountInfo dorbefenFairAccountInfo = DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).getAccountInfo();
            showProgressDialog();
            final CouponRepository couponRepository = CouponRepository.getInstance();
            CouponRepository.CouponListListener couponListListener = new CouponRepository.CouponListListener() {
                @Override
                public void getCouponList(ArrayList<CouponJson> couponArrayList) {
                    hideProgressDialog();
                    // An empty list only hides the progress dialog. Otherwise the cache is
                    // refreshed and the red dot set. A single coupon opens its detail, and more
                    // than one open the coupon list.
                    if (couponArrayList.size() == 0) {
                        return;
                    }

                    couponRepository.refreshCacheCouponListFromApi();
                    DORBEFENCouponHelper.getInstance(getApplication()).setShowRedDot();

                    if (couponArrayList.size() == 1) {
                        long couponID = couponArrayList.get(0).couponID;
                        goToCouponDetail(couponID);
                    } else {
                        goToCouponList();
                    }
                }

                @Override
                public void onParseError(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideProgressDialog();
                    Log.d("coupon", "onParseError: " + response.body());
                    showServerNotAvailableDialog();
                }

                @Override
                public void onOtherResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideProgressDialog();
                    Log.d("coupon", "onOtherResponse: response code=" + response.code());
                    ResponseBody errorBody = response.errorBody();
                    String responseCode = "";
                    if (errorBody != null) {
                        String errorBodyString = null;
                        try {
                            // The error body can be read only once. If reading or JSON parsing
                            // fails, the server-unavailable dialog is shown and the method
                            // returns.
                            errorBodyString = errorBody.string();
                            responseCode = new JSONObject(errorBodyString).optString("responseCode", "");
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            showServerNotAvailableDialog();
                            return;
                        }
                        int responseCodeNumber = -1;
                        // Maps the server's "responseCode" to a dialog. For example, "C-2003"
                        // becomes 1 and the disabled dialog. "C-2004", "C-2005" and "C-2006" all
                        // end in the same get-error dialog factory. Any other value, or "", stays
                        // -1 and shows server unavailable.
                        switch (responseCode) {
                            case "C-2002":
                                responseCodeNumber = 0;
                                break;
                            case "C-2003":
                                responseCodeNumber = 1;
                                break;
                            case "C-2004":
                                responseCodeNumber = 2;
                                break;
                            case "C-2005":
                                responseCodeNumber = 3;
                                break;
                            case "C-2006":
                                responseCodeNumber = 4;
                                break;
                        }

                        switch (responseCodeNumber) {
                            case 0:
                                showCouponBeenScannedDialog();
                                break;
                            case 1:
                                showCouponDisableDialog();
                                break;
                            case 2:
                                showCouponNotAvailableWithCountryDialog();
                                break;
                            case 3:
                                showGetCouponErrorDialog();
                                break;
                            case 4:
                                showGetCouponErrorDialog();
                                break;
                            default:
                                showServerNotAvailableDialog();
                        }

                    } else {
                        showServerNotAvailableDialog();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    hideProgressDialog();
                    showServerNotAvailableDialog();
                }
            };
            couponRepository.collectCouponWithListener(couponListListener, DORBEFENCouponHelper.getInstance(getBaseContext()).getCouponRequestBodyMap(dorbefenFairAccountInfo, "4", couponCode, new ArrayList<>()));
        }
    }

    /**
     * Both progress helpers post to the UI thread, since the collect callbacks call them.
     */
    private void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.showDialog();
            }
        });
    }

    private void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismissDialog();
            }
        });
    }

    /**
     * Finishes this activity and opens the coupon screen as a new root, showing the detail for the
     * given API coupon id under request 112.
     */
    private void goToCouponDetail(final long couponID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("go_to_coupon_detail", true);
                bundle.putLong("coupon_api_id", couponID);
                finish();
                startNewRootBaseActivity(bundle, DORBEFENFairMyCouponActivity.class, 112);
            }
        });
    }

    /**
     * Unlike goToCouponDetail, this does not finish the activity before opening the coupon list.
     */
    private void goToCouponList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startNewRootBaseActivity(DORBEFENFairMyCouponActivity.class, 112);
            }
        });
    }

    private void showCouponBeenScannedDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DORBEFENFairMyCouponDialogFactory.makeCouponAlreadyScannedDialog(DORBEFENFairScanHistoryActivity.this).show();
            }
        });
    }

    /**
     * OK closes the activity. It is shown when a scanned coupon is not in the local database or
     * the campaign list.
     */
    private void showCouponNotExistRedeemStampDialog() {
        DORBEFENFairScanHistoryActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CustomDialog.Builder(DORBEFENFairScanHistoryActivity.this)
                        .setMessage(getString(R.string.blr_auto_earn_points_alert_message_coupon_not_exist))
                        .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();
            }
        });
    }

    private void showCouponDisableDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DORBEFENFairMyCouponDialogFactory.makeCouponDisabledDialog(DORBEFENFairScanHistoryActivity.this).show();
            }
        });
    }

    /**
     * Uses the same factory dialog as showGetCouponErrorDialog.
     */
    private void showCouponNotAvailableWithCountryDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DORBEFENFairMyCouponDialogFactory.makeCouponGetErrorDialog(DORBEFENFairScanHistoryActivity.this).show();
            }
        });
    }

    private void showGetCouponErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DORBEFENFairMyCouponDialogFactory.makeCouponGetErrorDialog(DORBEFENFairScanHistoryActivity.this).show();
            }
        });
    }

    private void showServerNotAvailableDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCouponFailDialog(getString(R.string.messages_hktdcfair_server_unavailable)).show();
            }
        });
    }

    /**
     * setCancelable(false) stops back from dismissing it, so OK, which also closes the activity,
     * is the only way out.
     */
    private void showInternetNotConnectDialog() {
        DORBEFENFairScanHistoryActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogInterface.OnClickListener dismissClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                };
                new CustomDialog.Builder(DORBEFENFairScanHistoryActivity.this).setTitle(null)
                        .setMessage(R.string.messages_hktdcfair_network_unavailable).setPositiveButton(android.R.string.ok, dismissClick).setCancelable(false).create()
                        .show();
            }
        });
    }

}
