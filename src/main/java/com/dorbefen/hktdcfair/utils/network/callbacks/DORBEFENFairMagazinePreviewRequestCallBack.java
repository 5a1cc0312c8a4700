/*
 * Parses a JSON array of magazine issues into a map from issue_id to that issue's preview pages,
 * delivers the map to onMagazinePreviewRequestSuccess, then signals completion through
 * onRequestFinish. Parse errors and onFailure both end in onRequestFinish with successful false,
 * so subclasses can use that hook for every outcome handled here.
 */
package com.dorbefen.hktdcfair.utils.network.callbacks;

import android.util.Log;

import com.dorbefen.hktdcfair.model.magazine.DORBEFENFairMagazinePageData;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DORBEFENFairMagazinePreviewRequestCallBack extends DORBEFENFairHttpRequestHelper.HttpRequestCallBack {

    public abstract void onMagazinePreviewRequestSuccess(Map<Integer, List<DORBEFENFairMagazinePageData>> previewList);
    /**
     * Does nothing by default; subclasses override it to react to completion. On failure the first
     * argument carries an error message rather than a URL.
     */
    public void onRequestFinish(String requestURL, boolean successful){ }

    @Override
    public void onSuccess(String responseData, String requestURL) {
        try {
            JSONArray previewArray;
            Map<Integer, List<DORBEFENFairMagazinePageData>> previewList = new HashMap<>();
            JSONArray allPreviewArray = new JSONArray(responseData);

            for (int i = 0; i < allPreviewArray.length(); i++) {
                JSONObject jsonAPI = allPreviewArray.optJSONObject(i);
                // optInt yields 0 when issue_id is missing or not numeric, and a later issue with
                // the same id replaces the earlier entry in the map.
                Integer issueId = jsonAPI.optInt("issue_id");
                previewArray = jsonAPI.getJSONArray("preview_pages");
                List<DORBEFENFairMagazinePageData> pageList = new ArrayList<>();
                for (int k = 0;k < previewArray.length(); k++) {
                    JSONObject pageObj = previewArray.optJSONObject(k);
                    pageList.add(new DORBEFENFairMagazinePageData(pageObj));
                }
                previewList.put(issueId, pageList);
            }
            onMagazinePreviewRequestSuccess(previewList);
            onRequestFinish(requestURL, true);
        } catch (JSONException e) {
            String msg = "Request for Magazine Preview List Failed because " + e.getMessage();
            Log.d("MAGAZINE_PREVIEW_PARSE_ERROR", msg);
            onRequestFinish(msg, false);
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        onRequestFinish(errorMessage, false);
    }
}
