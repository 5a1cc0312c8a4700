/*
 * Turns a JSON array response into a list of ad content objects and passes it to the subclass
 * through onAdContentRequestSuccess. An empty array or a parse error goes to onFailure instead, so
 * each response reaches exactly one of the two outcomes.
 */
package com.dorbefen.hktdcfair.utils.network.callbacks;

import android.util.Log;

import com.dorbefen.hktdcfair.model.homebanner.DORBEFENFairAdContentData;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class DORBEFENAdContentRequestCallBack extends DORBEFENFairHttpRequestHelper.HttpRequestCallBack{

    /**
     * Keys read from each array element. All four must be present, or getString throws and the
     * whole response is treated as invalid.
     */
    public final static String JSON_KEY_TYPE = "type";
    public final static String JSON_KEY_IMAGE_URL = "image_url";
    public final static String JSON_KEY_SOURCE = "source";
    public final static String JSON_KEY_TITLE = "banner_title";

    @Override
    public void onSuccess(String responseData, String requestURL) {
        List<DORBEFENFairAdContentData> adcontents = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(responseData);
            int length = jsonArray.length();
            for(int i= 0; i < length; i++){
                String type = jsonArray.getJSONObject(i).getString(JSON_KEY_TYPE);
                String imageURL = jsonArray.getJSONObject(i).getString(JSON_KEY_IMAGE_URL);
                String source = jsonArray.getJSONObject(i).getString(JSON_KEY_SOURCE);
                String title = jsonArray.getJSONObject(i).getString(JSON_KEY_TITLE);
                adcontents.add(new DORBEFENFairAdContentData(title, type, imageURL, source));
            }
            // For example, a response of [] parses without error but yields size 0, so the caller
            // gets onFailure with the no-content message rather than an empty list.
            if(adcontents.size() > 0){
                onAdContentRequestSuccess(adcontents);
            }else{
                onFailure("No Ad content json data.");
            }
        }catch(JSONException e){
            Log.d("FAIR_PARSE_ERROR", "Invalid Ad content json data.");
            onFailure("Invalid Ad content json data.");
        }
    }
    public abstract void onAdContentRequestSuccess(List<DORBEFENFairAdContentData> adscontentsdata);

}
