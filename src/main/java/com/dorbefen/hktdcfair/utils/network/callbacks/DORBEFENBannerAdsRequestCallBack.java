/*
 * Extracts the response_data object from a JSON response and wraps it in DORBEFENAdsBannerData for
 * onBannerAdsRequestSuccess; onSuccess never calls onFailure.
 */
package com.dorbefen.hktdcfair.utils.network.callbacks;

import com.dorbefen.hktdcfair.model.adsbanner.DORBEFENAdsBannerData;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Always reports success: a missing or malformed "response_data" object yields an empty
 * DORBEFENAdsBannerData instead of a failure callback.
 */
public abstract class DORBEFENBannerAdsRequestCallBack extends DORBEFENFairHttpRequestHelper.HttpRequestCallBack {

    @Override
    public void onSuccess(String responseData, String requestURL){
        try {
            JSONObject bannerAdsData = new JSONObject(responseData).getJSONObject("response_data");
            onBannerAdsRequestSuccess(new DORBEFENAdsBannerData(bannerAdsData));
        }catch(JSONException e){
            // Any JSONException, including a non-JSON body or a missing or non-object
            // response_data, falls back to the no-argument constructor.
            onBannerAdsRequestSuccess(new DORBEFENAdsBannerData());
        }
    }
    public abstract void onBannerAdsRequestSuccess(DORBEFENAdsBannerData bannerAdsData);
}
