/*
 * Keeps a map from zone key to FairSearchOeZoneBean, filled asynchronously from a search API call
 * in the app's current language. Construction, including the first getInstance call, only enqueues
 * the request, so getOeZoneMap can return an empty or partly filled map. Each top-level key of the
 * JSON reply becomes a map key, and its nested object is parsed by Gson. setLanguage sends another
 * request whose entries overwrite those with the same key; a failed response leaves the map as it
 * was.
 */
package com.dorbefen.hktdcfair.feature.search.filter;

import com.google.gson.Gson;
import com.dorbefen.hktdcfair.feature.search.api.SearchApiWrapper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class FairSearchFilterOeZoneConvert {
    private String mUrl;
    private Map<String, FairSearchOeZoneBean> mOeZoneMap = new HashMap<String, FairSearchOeZoneBean>();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile FairSearchFilterOeZoneConvert sInstance = null;

    public static FairSearchFilterOeZoneConvert getInstance() {
        if (sInstance == null) {
            synchronized (FairSearchFilterOeZoneConvert.class) {
                if (sInstance == null) {
                    sInstance = new FairSearchFilterOeZoneConvert();
                }
            }
        }
        return sInstance;
    }

    public FairSearchFilterOeZoneConvert() {
        String lang = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        retrieveData(lang);
    }

    private void retrieveData(String lang) {
        retrofit2.Call<ResponseBody> response = SearchApiWrapper.newInstance().getService().getOeZone(lang);
        response.enqueue(new DORBEFENRetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(String json, final String message) throws IOException, XmlPullParserException, JSONException {
                JSONObject jsonObj = new JSONObject(json);
                Iterator<String> keys = jsonObj.keys();
                List<FairSearchOeZoneBean> objectList = new ArrayList<FairSearchOeZoneBean>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Gson gson = new Gson();
                    // Each value must be a JSON object; otherwise getJSONObject throws
                    // JSONException.
                    FairSearchOeZoneBean oeZone = gson.fromJson(jsonObj.getJSONObject(key).toString(), FairSearchOeZoneBean.class);
                    // The JSON key, not a field of the bean, becomes the map key.
                    mOeZoneMap.put(key, oeZone);
                }
            }

            @Override
            public void onFailure(String json) {
            }
        });
    }

    public void setLanguage(String lang) {
        retrieveData(lang);
    }

    public Map<String, FairSearchOeZoneBean> getOeZoneMap() {
        // Returns the live map rather than a copy, so entries added by later responses show up in
        // it.
        return mOeZoneMap;
    }
}
