/*
 * Builds the click handler for the profile info card, keeping one shared instance of the class.
 * Each click first runs alertRelativeDialog, which chooses one of four outcomes from the account
 * state, and then sends an analytics event picked by the type of the hosting activity. If the
 * account info was not posted successfully, an unavailable dialog appears. If required fields are
 * incomplete, the user is prompted to edit the profile. If the card has not been started, a
 * confirmation comes first, which opens the e-business card screen and posts a start request;
 * otherwise the screen opens directly.
 */
package com.dorbefen.hktdcfair.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.ebusinesscard.DORBEFENFairMyEBusinessCardActivity;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENMyBadgeActivity;
import com.dorbefen.hktdcfair.feature.myprofile.DORBEFENFairEditProfileActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.lanritro.content.ContentStore;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class DORBEFENFairProfileInfoCardClickUtil {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile  DORBEFENFairProfileInfoCardClickUtil dorbefenFairProfileInfoCardClickUtil;

    private DORBEFENFairProfileInfoCardClickUtil(){

    }

    public static DORBEFENFairProfileInfoCardClickUtil getInstance(){
        if(dorbefenFairProfileInfoCardClickUtil == null){
            synchronized (DORBEFENFairProfileInfoCardClickUtil.class) {
                if(dorbefenFairProfileInfoCardClickUtil == null) {
                    dorbefenFairProfileInfoCardClickUtil = new DORBEFENFairProfileInfoCardClickUtil();
                }
            }
        }
        return dorbefenFairProfileInfoCardClickUtil;
    }

    public View.OnClickListener getOnClickListener(final Activity activity){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // The dialog or screen is triggered before analytics runs, and the event is sent
                // whichever branch was taken.
                alertRelativeDialog(activity);
                // The check is by activity type; any other activity sends no event.
                if (activity instanceof DORBEFENFairHomeActivity) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnSideMenu("MyeBusinessCard");
                } else if (activity instanceof DORBEFENMyBadgeActivity) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_eBadge", "MyeBusinessCard");
                } else if (activity instanceof DORBEFENFairMyEBusinessCardActivity) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMyEbusiness("MyeBusinessCard");
                }
            }
        };
    }

    public void alertRelativeDialog(final Activity activity){
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(activity).getAccountInfo();
        // The posting check comes before the required-fields check, so an account that failed to
        // post never sees the profile prompt.
        if (!accountInfo.isPostAccountInfoSuccessful()) {
            DORBEFENFairUIUtils.getFunctionUnavailableDialogBuilder(activity, "[MA-MA-A-005]").create().show();
        } else if (DORBEFENFairUserAccountHelper.getInstance(activity).isCompleteRequiredFields()) {
            if (!accountInfo.iseBusinessCardStarted()) {
                DORBEFENFairUIUtils.showKeepClearDialog(activity, activity.getString(R.string.e_business_card_bottom_notice),
                        activity.getString(R.string.start_qrcode_alert_confirm_button),
                        activity.getString(R.string.text_hktdcfair_fingerprint_alert_cancel),
                        (d, i) -> {
                            // The screen opens on confirm no matter how the start request ends.
                            DORBEFENFairMyEBusinessCardActivity.startActivityWithEbusinessDetailInfo(activity, 2);
                            // Only a successful response marks the shared account info as started.
                            // After a failure the next click asks for confirmation again.
                            postEbusinessCardStart(accountInfo);
                            d.dismiss();
                        },
                        (d, i) -> d.dismiss());
            } else {
                DORBEFENFairMyEBusinessCardActivity.startActivityWithEbusinessDetailInfo(
                        activity, 2);
            }
        } else {
            DORBEFENFairUIUtils.showKeepClearDialog(activity,
                    activity.getString(R.string.complete_profile_alert_title) + "\n\n" + activity.getString(R.string.complete_profile_alert_message),
                    activity.getString(R.string.complete_profile_alert_confirm_button),
                    activity.getString(R.string.complete_profile_alert_cancel_button),
                    (d, i) -> {
                        Log.d("startprofile", "isstart");
                        Intent intent = new Intent(activity, DORBEFENFairEditProfileActivity.class);
                        activity.startActivity(intent);
                        d.dismiss();
                    },
                    (d, i) -> d.dismiss());
        }
    }

    private void postEbusinessCardStart(DORBEFENFairAccountInfo accountInfo) {
        // The start request identifies the user only by the SSO uid, sent as a form field.
        FormBody.Builder formBuilder = new FormBody.Builder().add("ssoUID", accountInfo.getSsoUid());
        try {
            DORBEFENFairHttpRequestHelper.getInstance().cmsCommonPost(ContentStore
                    .ACCOUNT_EBUSINESS_CARD_START, formBuilder.build(), new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                @Override
                public void onSuccess(String responseString, String logTag) throws IOException, XmlPullParserException, JSONException {
                    accountInfo.seteBusinessCardStarted(true);
                }

                @Override
                public void onFailure(String errorMessage) {
                    Log.d("e_business_card_start", errorMessage);
                }
            });
        } catch (IOException e) {
            // An IOException thrown by cmsCommonPost is only printed; the screen has already been
            // opened.
            e.printStackTrace();
        }
    }
}
