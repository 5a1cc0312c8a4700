/*
 * Hosts the e-business-card screens, picking one of three fragments from the type passed in its
 * launch bundle: card list, contact detail or QR code. Static starters build that bundle, with the
 * detail overloads also carrying a parcelable card. Scanning a QR code goes to the scan-history
 * activity. Its result comes back through onActivityResult and either shows an alert or opens a
 * new instance of this activity in detail mode. Before opening it, the scanned card is checked
 * against contacts already saved for the signed-in account.
 */
package com.dorbefen.hktdcfair.feature.ebusinesscard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.scanhistory.DORBEFENFairScanHistoryActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.ebusiness.DORBEFENFairEbusinessCardDetailInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairUserContactProfileInfoHelper;

public class DORBEFENFairMyEBusinessCardActivity extends DORBEFENFairBaseActivity {
    public static final String ARGS_EBUSINESS_TYPE = "ARGS_EBUSINESS_DATA";
    public static final String ARGS_EBUSINESS_DETAIL_INFO = "ARGS_EBUSINESS_DETAIL_INFO";

    /**
     * Values of ARGS_EBUSINESS_TYPE; onCreate treats any unknown value like the list type.
     */
    public static final int CONTENT_TYPE_EBUSINESSCARD_LIST = 0;
    public static final int CONTENT_TYPE_EBUSINESSCARDD_DETAIL = 1;
    public static final int Content_Type_EBUSINESSCARD_QRCODE = 2;


    /**
     * Overloads all funnel into the four-argument starter, defaulting to the list type with no
     * card.
     */
    public static void startActivityWithEbusinessDetailInfo(Activity from){
        startActivityWithEbusinessDetailInfo(from,CONTENT_TYPE_EBUSINESSCARD_LIST,null);
    }

    public static void startActivityWithEbusinessDetailInfo(Activity from,int type){
        startActivityWithEbusinessDetailInfo(from,type,null);
    }

    public static void startActivityWithEbusinessDetailInfo(Activity from, DORBEFENFairEbusinessCardDetailInfo ebusinessCardDetailInfo){
        startActivityWithEbusinessDetailInfo(from,CONTENT_TYPE_EBUSINESSCARDD_DETAIL,ebusinessCardDetailInfo);
    }

    public static void startActivityWithEbusinessDetailInfo(Activity from, int type, DORBEFENFairEbusinessCardDetailInfo ebusinessCardDetailInfo){
        Intent intent = new Intent(from, DORBEFENFairMyEBusinessCardActivity.class);

        Bundle data = new Bundle();
        // Marks the launch as the e-business-card type for the base activity, which reads it
        // through its own key.
        data.putInt("KEY_ACTIVITY_TYPE", TYPE_EBUSINESSCARD);
        data.putInt(ARGS_EBUSINESS_TYPE,type);
        // The card is null for the list and QR types; only the detail type reads it back.
        data.putParcelable(ARGS_EBUSINESS_DETAIL_INFO,ebusinessCardDetailInfo);

        intent.putExtras(data);

        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type falls back to 0, the card list.
        int type = getArgsBundle().getInt(ARGS_EBUSINESS_TYPE,0);
        DORBEFENFairNavigationBaseFragment fragment;
        switch (type) {
            case CONTENT_TYPE_EBUSINESSCARDD_DETAIL:
                // Detail mode reads the card's first name straight away, so a detail launch must
                // carry a non-null card.
                DORBEFENFairEbusinessCardDetailInfo ebusinessCardDetailInfo = getArgsBundle().getParcelable(ARGS_EBUSINESS_DETAIL_INFO);
                Log.i("eBusinessCard ", ebusinessCardDetailInfo.getFirstName());
                fragment = DORBEFENFairContactDetailsFragment.newInstance(ebusinessCardDetailInfo);
                break;
                case Content_Type_EBUSINESSCARD_QRCODE:
                    fragment = new DORBEFENFairMyEBusinessQRcodeFragment();
                    break;
                default:
                fragment = new DORBEFENFairMyEBusinessCardFragment();
                break;
        }
        // The chosen fragment becomes the first content of the base activity's container.
        setInitialContentFragment(fragment);
    }

    @Override
    public void onCallQrCodeScanner() {

        // Starts the scanner with this activity's QR type so the scan result is routed back here.
        DORBEFENFairScanHistoryActivity.startScanQrCode(this,true,DORBEFENFairMyEBusinessCardActivity.Content_Type_EBUSINESSCARD_QRCODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with result data is handled here; every other result goes to the
        // base activity.
        if (requestCode == 100 && data != null) {
            String message = data.getStringExtra("message");
            // A message in the result means the scan produced no card, so only the message is
            // shown.
            if (message!=null) {
                DORBEFENFairUIUtils.showConfirmAlertDialog(this, message);
            }
            else
            {
                DORBEFENFairEbusinessCardDetailInfo ebusinessCardDetailInfo = data.getParcelableExtra(DORBEFENFairMyEBusinessCardActivity.ARGS_EBUSINESS_DETAIL_INFO);
                // Stays false when no card came back, so the code falls through and does nothing.
                Boolean isScanned = false;
                if (ebusinessCardDetailInfo != null) {
                    DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(this).getAccountInfo();
                    DORBEFENFairUserContactProfileInfoHelper contactProfileInfoHelper = DORBEFENFairUserContactProfileInfoHelper.getHelper(this);
                    // Looks up the card's SSO id against the current user's SSO uid and legacy
                    // uid, so a contact saved under either account id counts as scanned.
                    isScanned = contactProfileInfoHelper.isAlreadyScanned(
                            ebusinessCardDetailInfo.getSsoId(),
                            accountInfo.getSsoUid(),
                            accountInfo.getLegacySsoUid());

                }

                // An already-saved contact gets an alert instead of a second detail screen.
                if (isScanned){
                    DORBEFENFairUIUtils.showConfirmAlertDialog(this, getString(R.string.e_business_card_aleady_scaned));
                }else if (ebusinessCardDetailInfo != null) {
                    // Opens a fresh instance of this activity on top, in detail mode for the
                    // scanned card.
                    DORBEFENFairMyEBusinessCardActivity.startActivityWithEbusinessDetailInfo(this, ebusinessCardDetailInfo);
                }
                }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
