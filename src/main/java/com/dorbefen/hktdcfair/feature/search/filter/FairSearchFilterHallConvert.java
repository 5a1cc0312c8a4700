/*
 * Keeps a map from hall symbol to hall details, filled asynchronously from a search API call made
 * in the app's current language. Construction only enqueues the request, including construction
 * through the first getInstance call. The map therefore starts empty, and the getters return
 * whatever has arrived so far. On success, each top-level key of the JSON object becomes a map
 * key, and its nested object is turned into a FairSearchHallBean by Gson; on failure the map is
 * left as it was. setLanguage sends another request whose results overwrite entries with matching
 * keys and keep all other entries.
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

public class FairSearchFilterHallConvert {
    private String mUrl;
    private Map<String, com.dorbefen.hktdcfair.feature.search.filter.FairSearchHallBean> mHallDetailMap = new HashMap<String, FairSearchHallBean>();
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile FairSearchFilterHallConvert sInstance = null;

    public static FairSearchFilterHallConvert getInstance() {
        if (sInstance == null) {
            synchronized (FairSearchFilterHallConvert.class) {
                if (sInstance == null) {
                    sInstance = new FairSearchFilterHallConvert();
                }
            }
        }
        return sInstance;
    }

    public FairSearchFilterHallConvert() {
        String lang = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        // Loading starts at once, in whatever language the helper reports at construction time.
        retrieveData(lang);
    }

    private void retrieveData(String lang) {
        retrofit2.Call<ResponseBody> response = SearchApiWrapper.newInstance().getService().getHallTranslated(lang);
        response.enqueue(new DORBEFENRetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(String json, final String message) throws IOException, XmlPullParserException, JSONException {
                JSONObject jsonObj = new JSONObject(json);
                Iterator<String> keys = jsonObj.keys();
                List<FairSearchHallBean> objectList = new ArrayList<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Gson gson = new Gson();
                    // Each value must itself be a JSON object; otherwise getJSONObject throws
                    // JSONException, which onSuccess declares.
                    FairSearchHallBean hall = gson.fromJson(jsonObj.getJSONObject(key).toString(), FairSearchHallBean.class);
                    // A later response for the same key replaces the earlier bean, which is how
                    // setLanguage swaps in translated names.
                    mHallDetailMap.put(key, hall);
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

    public String getName(String hallSymbol) {
        com.dorbefen.hktdcfair.feature.search.filter.FairSearchHallBean bean = mHallDetailMap.get(hallSymbol);
        // Returns the name from the latest response that contained this symbol as a key.
        return bean.getName();
    }

    public com.dorbefen.hktdcfair.feature.search.filter.FairSearchHallBean getHallBean(String hallSymbol) {
        return mHallDetailMap.get(hallSymbol);
    }

    public Map<String, com.dorbefen.hktdcfair.feature.search.filter.FairSearchHallBean> getHallInfoMap() {
        // Returns the live map, not a copy, so its contents keep changing as responses arrive.
        return mHallDetailMap;
    }
}
