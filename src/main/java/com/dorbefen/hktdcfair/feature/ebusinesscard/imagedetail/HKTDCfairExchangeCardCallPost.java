/*
 * Sends two JSON POSTs through the shared HTTP helper: one asks for profile images for a list of
 * user IDs, the other uploads exchange records. postExchangeRecord reads the cached contact
 * profiles still marked isSynchronized "N" for the scanner and data type. It turns each one into a
 * scanner, scanned and scan-date record via getRecordList and posts them as {"records": [...]}.
 * Only the success callback marks those same rows "Y".
 */
package com.dorbefen.hktdcfair.feature.ebusinesscard.imagedetail;

import android.content.Context;

import com.google.gson.Gson;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairUserContactProfileInfoBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairUserContactProfileInfoHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.lanritro.content.ContentNetwork;
import com.lanritro.content.ContentStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class HKTDCfairExchangeCardCallPost {
    /**
     * Posts {"ssoUIDs": [...]} as UTF-8 JSON, and the result goes to callBack. An IOException
     * while starting the request is printed and reported to callBack as a failure.
     */
    public static void getExchangePhoto(List<String> ssoUIDs, DORBEFENFairHttpRequestHelper.HttpRequestCallBack callBack){
        try{
            Map<String, Object> postParams = new HashMap<>();
            postParams.put("ssoUIDs", ssoUIDs);
            Gson gson = new Gson();
            String postJson = gson.toJson(postParams);
            RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, postJson);
            DORBEFENFairHttpRequestHelper.getInstance().cmsCommonPost(ContentStore.EXCHANGEPROFILEIMAGE, body, callBack);
        }catch(IOException e){
            e.printStackTrace();
            callBack.onFailure(e.getMessage());
        }
    }

    public static void postExchangeRecord(Context context, final String scannerSSOUID, String profileDataType){
        final DORBEFENFairUserContactProfileInfoHelper profileInfoHelper = DORBEFENFairUserContactProfileInfoHelper.getHelper(context);
        // The rows are read once and captured by the callback, so only the rows read now are
        // marked as synced, even if more become unsynced while the request is pending.
        final List<DORBEFENFairUserContactProfileInfoBean> beanLists = profileInfoHelper.getCacheBeans(scannerSSOUID, profileDataType, "isSynchronized","N");
        Map<String, Object> postParams = new HashMap<>();
        // With no unsynced rows the POST is still sent, carrying an empty records list.
        postParams.put("records", getRecordList(scannerSSOUID, beanLists));
        Gson gson = new Gson();
        String postJson = gson.toJson(postParams);

        RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, postJson);
        try{
            DORBEFENFairHttpRequestHelper.getInstance().cmsCommonPost(ContentStore.OFFLINE_EXCHANGE_RECORD, body, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                @Override
                public void onSuccess(String responseBody, String requestUrl) throws IOException, XmlPullParserException, JSONException {
                    // On success, sets isSynchronized to "Y" for the profiles sent. On failure
                    // they stay "N", so a later call sends them again.
                    for(DORBEFENFairUserContactProfileInfoBean sentBean:beanLists)
                        profileInfoHelper.updateContactProfileInfo(sentBean.getOwnerSSOId(),sentBean.getContactSSOId(),"isSynchronized","Y");
                }

                @Override
                public void onFailure(String errorMessage) {

                }
            });
        }catch(IOException e){
            // A failure to start the request is only printed, so the rows stay "N".
            e.printStackTrace();
        }
    }

    private static  ArrayList getRecordList(String scannerSSOUID,List<DORBEFENFairUserContactProfileInfoBean> cacheBeans){


        // A null or empty input returns a new empty list rather than null, so the "records" key
        // always holds a list.
        if(cacheBeans !=null && cacheBeans.size()>0){
            ArrayList<Map<String,String>> recordList = new ArrayList<>();
            for(DORBEFENFairUserContactProfileInfoBean caheBean:cacheBeans){
                String scanTime =  DORBEFENFairTimeFormatUtils.exchangeFormatTime(caheBean.getScanDate());
                Map<String,String> recordObject = new HashMap<>();
                // Each record carries the scanner ID passed in, not the owner ID stored on the
                // cached row.
                recordObject.put("scanner_ssoUID",scannerSSOUID);
                recordObject.put("scanned_ssoUID",caheBean.getContactSSOId());
                recordObject.put("scan_date",scanTime);
                recordList.add(recordObject);
            }
            return recordList;
        }


        return new ArrayList();

    }

}
