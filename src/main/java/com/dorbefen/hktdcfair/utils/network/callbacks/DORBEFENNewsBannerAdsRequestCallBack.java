/*
 * Reads the response_data array from a JSON object response and builds one DORBEFENFairNewsData
 * per element for onNewsBannerAdsRequestSuccess.
 */
package com.dorbefen.hktdcfair.utils.network.callbacks;

import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DORBEFENNewsBannerAdsRequestCallBack extends DORBEFENFairHttpRequestHelper.HttpRequestCallBack {

    @Override
    public void onSuccess(String responseData, String requestURL){
        try {
            List<DORBEFENFairNewsData> list = new ArrayList<>();
            JSONObject dataObj = new JSONObject(responseData);
            JSONArray data = dataObj.getJSONArray("response_data");
            for(int i =0; i< data.length(); i ++){
                JSONObject news = data.optJSONObject(i);
                list.add(new DORBEFENFairNewsData(news));
            }
            onNewsBannerAdsRequestSuccess(list);
        }catch(JSONException e){
            // Any JSONException, such as a body that is not a JSON object or a missing
            // response_data array, is reported as success with an empty list, so this method never
            // calls onFailure.
            onNewsBannerAdsRequestSuccess(new ArrayList<DORBEFENFairNewsData>());
        }
    }
    public abstract void onNewsBannerAdsRequestSuccess(List<DORBEFENFairNewsData> newsData);
}
