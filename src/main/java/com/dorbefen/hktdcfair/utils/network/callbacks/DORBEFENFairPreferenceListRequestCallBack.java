/*
 * Parses a JSON array response into DORBEFENFairPreferenceItem objects, one per element in array
 * order, and passes the list to onPreferenceListRequestSuccess before calling onRequestFinish with
 * true. A JSONException, or an onFailure from the request helper, instead ends in onRequestFinish
 * with false and an error message in place of the URL.
 */
package com.dorbefen.hktdcfair.utils.network.callbacks;

import android.util.Log;

import com.dorbefen.hktdcfair.model.preference.DORBEFENFairPreferenceItem;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public abstract class DORBEFENFairPreferenceListRequestCallBack extends DORBEFENFairHttpRequestHelper.HttpRequestCallBack {
    public abstract void onPreferenceListRequestSuccess(List<DORBEFENFairPreferenceItem> preferenceList);
    public void onRequestFinish(String requestURL, boolean successful){ }

    @Override
    public void onSuccess(String responseData, String requestURL) {
        try {
            JSONObject jsonAPI;
            List<DORBEFENFairPreferenceItem> preferenceList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(responseData);

            for(int i=0; i<jsonArray.length(); i++) {
                jsonAPI = jsonArray.optJSONObject(i);
                preferenceList.add(new DORBEFENFairPreferenceItem(jsonAPI));
            }
            // An empty array still counts as success and delivers an empty list.
            onPreferenceListRequestSuccess(preferenceList);
            onRequestFinish(requestURL, true);
        } catch (JSONException e) {
            String msg = "Request for Preference List Failed because " + e.getMessage();
            Log.d("PREFERENCE_LIST_PARSE_ERROR", msg);
            onRequestFinish(msg, false);
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        onRequestFinish(errorMessage, false);
    }
}
