package com.dorbefen.hktdcfair.feature.mybadge;

import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENIbmRetrofitCallback;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Verifies the badge first. Redeeming by registration code happens only when verification reports
 * response_code "0".
 */
class DORBEFENMyBadgeFragment$22 extends DORBEFENIbmRetrofitCallback<ResponseBody> {
    final DORBEFENMyBadgeFragment this$0;
    final DORBEFENEbadgeHelper val$ebadgeHelper;
    final String val$registrationCode;
    final String val$boothNumber;
    final String val$lastName;

    DORBEFENMyBadgeFragment$22(DORBEFENMyBadgeFragment dorbeFenMyBadgeFragment, String str, DORBEFENEbadgeHelper dorbeFenEbadgeHelper, String str2, String str3) {
        this.this$0 = dorbeFenMyBadgeFragment;
        this.val$registrationCode = str;
        this.val$ebadgeHelper = dorbeFenEbadgeHelper;
        this.val$boothNumber = str2;
        this.val$lastName = str3;
    }

    public void onSuccess(String responseBody, String mediaType) throws IOException, XmlPullParserException, JSONException {
        // Compared as the string "0", ignoring case. A missing field makes optString return an
        // empty string, so it is treated as a failed verification.
        if (new JSONObject(responseBody).optString("response_code").equalsIgnoreCase("0")) {
            this.val$ebadgeHelper.redeemByRegistrationCode(this.val$registrationCode, this.val$boothNumber, this.val$lastName, new DORBEFENMyBadgeFragment$22$1(this));
            return;
        }
        this.this$0.getResultAfterDownloadBadge(false, "verify_ebadge_fail", this.val$registrationCode, -1);
    }

    /**
     * -1 marks a result that has no HTTP status of its own.
     */
    public void onRequestFinish(JSONObject data, String responseDesc, boolean isMockData) {
        this.this$0.getResultAfterDownloadBadge(isMockData, responseDesc, this.val$registrationCode, -1);
    }
}
