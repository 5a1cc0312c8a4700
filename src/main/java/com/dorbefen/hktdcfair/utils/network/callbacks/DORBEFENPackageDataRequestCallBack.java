/*
 * Parses a JSON package-metadata response and, when response_code is "0", builds a
 * DORBEFENFairFairPackageData from the fair_package object for onPackageDataRequestSuccess. A
 * non-zero code and any JSONException both reach onFailure with the same user-facing message, so
 * the subclass cannot tell them apart.
 */
package com.dorbefen.hktdcfair.utils.network.callbacks;

import android.util.Log;

import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageData;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DORBEFENPackageDataRequestCallBack extends DORBEFENFairHttpRequestHelper.HttpRequestCallBack {
    @Override
    public void onSuccess(String responseData, String requestURL) {
        try{
            JSONObject object = new JSONObject(responseData);

            if("0".equals(object.getString("response_code"))){
                JSONObject data = object.getJSONObject("fair_package");
                List<String> list = new ArrayList<>();
                // Each related_issue_ids element is read as a string and the list is joined with
                // commas, so ["12","15"] becomes "12,15".
                JSONArray array = data.getJSONArray("related_issue_ids");
                for(int i=0; i< array.length(); i++){
                    list.add(array.getString(i));
                }
                // All six fields must be present in fair_package; getString throws for any missing
                // key, and that exception goes to the catch below.
                onPackageDataRequestSuccess(new DORBEFENFairFairPackageData(
                        data.getString("version"),
                        data.getString("package_url"),
                        data.getString("last_modified_date"),
                        StringUtils.join(list, ","),
                        data.getString("highest_priority_issue_id"),
                        Integer.parseInt(data.getString("package_size"))
                ));
            }else{
                onFailure("Information will be coming soon");
            }
        }catch(JSONException e){
            Log.d("FAIR_PARSE_ERROR", "Request for Package Meta Data Failed because " + e.getMessage());
            onFailure("Information will be coming soon");
        }
    }

    public abstract void onPackageDataRequestSuccess(DORBEFENFairFairPackageData packageObject);
}
