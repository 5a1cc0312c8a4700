/*
 * Parses a successful response body as a JSON array of e-badge config objects, wraps each element
 * in a DORBEFENEbadgeConfigData, and passes the list to the subclass's success hook before
 * reporting completion through onRequestFinish. A parse error and a transport failure both end in
 * onRequestFinish with false, and the success hook is then not called.
 */
package com.dorbefen.hktdcfair.utils.network.callbacks;

import android.util.Log;

import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DORBEFENFairEbadgeConfigListRequestCallBack extends DORBEFENRetrofitCallback {

    @Override
    public void onSuccess(String responseData, String message) {
        try {
            List<DORBEFENEbadgeConfigData> ebadgeConfigList = new ArrayList<>();
            JSONArray preferenceJsonArray = new JSONArray(responseData);
            for(int i = 0; i < preferenceJsonArray.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and that null
                // goes to the constructor as is.
                JSONObject ebadgeConfig = preferenceJsonArray.optJSONObject(i);
                ebadgeConfigList.add(new DORBEFENEbadgeConfigData(ebadgeConfig));
            }
            // The subclass receives the parsed list before onRequestFinish(true), so finish
            // handlers can rely on the data already being delivered.
            onEbadgeConfigListRequestSuccess(ebadgeConfigList);
            onRequestFinish(message, true);
        } catch (JSONException e) {
            String errorMessage = "Request for Ebadge Config List Failed because " + e.getMessage();
            Log.d(" Ebadge Config_LIST_PARSE_ERROR",
                    errorMessage);
            onRequestFinish(errorMessage, false);
        }
    }

    @Override
    public void onFailure(String message) {
        onRequestFinish(message, false);
    }

    public abstract void onEbadgeConfigListRequestSuccess(List<DORBEFENEbadgeConfigData> ebadgeConfigList);
    /**
     * Empty by default; subclasses override it to learn the outcome and message of every request
     * path.
     */
    public void onRequestFinish(String message, boolean isSuccess) {

    }
}
