/*
 * Fetches fiscal-year values for every fair in a list by sending one asynchronous event-site
 * request per fair, then hands a copied list to a callback. updateFiscalYearForFairList resets the
 * shared counter, copies the list and enqueues all requests. Each success or failure increments
 * the counter and calls checkFinished, which calls the callback once the counter reaches the size
 * captured at construction. Successful responses write the fair's two fiscal-year strings into the
 * fair object and place it in the copy at its CMS order index.
 */
package com.dorbefen.hktdcfair.utils.fair;

import android.util.Log;

import com.dorbefen.hktdcfair.feature.tradefairs.api.TradeFairEventApiService;
import com.dorbefen.hktdcfair.feature.tradefairs.api.TradeFairEventApiWrapper;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairFiscalYearHelper {

    private static final String TAG = "FairFiscalYearHelper";

    private FairFiscalYearCallback callback;

    /**
     * fairDataList holds the caller's objects, which successful responses change in place;
     * newFairDataList is a new list of those same objects, and it is what the callback receives.
     */
    private List<DORBEFENFairFairData> fairDataList;
    private List<DORBEFENFairFairData> newFairDataList;

    /**
     * count is the number of requests answered so far. size is fixed at construction, so later
     * changes to the input list are not reflected.
     */
    private int count;
    private int size;

    private DORBEFENFairFiscalYearHelper() {}

    public DORBEFENFairFiscalYearHelper(List<DORBEFENFairFairData> fairDataList, FairFiscalYearCallback callback) {
        this.fairDataList = fairDataList;
        this.size = fairDataList.size();
        this.callback = callback;
    }

    public void updateFiscalYearForFairList() {
        this.count = 0;
        final String lang = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        // Copied before any request goes out, so fairs whose request fails keep their original
        // position and values in the result.
        newFairDataList = new ArrayList<>(fairDataList);
        if (fairDataList.isEmpty()) {
            checkFinished();
        }

        for (final DORBEFENFairFairData fairData : fairDataList) {
            DORBEFENRetrofitCallback retrofitCallback = new DORBEFENRetrofitCallback() {

                @Override
                public void onSuccess(String responseJSON, String message) throws JSONException {
                    count++;
                    Log.d(TAG, "updateFiscalYearForFairList onSuccess: fairCode=" + fairData.getFairCode());
                    Log.d(TAG, "responseData: " + responseJSON);

                    // The "fiscalYear" value is read as a string and parsed again. Inside it,
                    // "fair" becomes the coming fiscal year and "exhibitor" becomes the current
                    // one.
                    JSONObject rootJSONObject = new JSONObject(responseJSON);
                    String fiscalYearJSONString = rootJSONObject.getString("fiscalYear");
                    JSONObject fiscalYearJSONObject = new JSONObject(fiscalYearJSONString);
                    String comingFiscalYear = fiscalYearJSONObject.getString("fair");
                    String fiscalYear = fiscalYearJSONObject.getString("exhibitor");

                    Log.d(TAG, "updateFiscalYearForFairList detail fairCode=" + fairData.getFairCode() + " comingFiscalYear=" + comingFiscalYear + " fiscalYear=" + fiscalYear);
                    fairData.setComingFiscalyear(comingFiscalYear);
                    fairData.setFiscalyear(fiscalYear);
                    // getCmsOrder must lie between 0 and size - 1, otherwise set throws.
                    newFairDataList.set(fairData.getCmsOrder(), fairData);
                    checkFinished();
                }

                @Override
                public void onFailure(String message) {
                    count++;
                    Log.d(TAG, "updateFiscalYearForFairList onFailure: fairCode=" + fairData.getFairCode());
                    checkFinished();
                }
            };

            // The request key is the fair code joined to the current language with a hyphen, for
            // example code X and language Y give "X-Y".
            String fairCodeWithLanguage = fairData.getFairCode() + "-" + lang;

            TradeFairEventApiService apiService = TradeFairEventApiWrapper.getRetrofitInstance().create(TradeFairEventApiService.class);
            apiService.getSiteJsonFromIBMEvent(fairCodeWithLanguage).enqueue(retrofitCallback);
        }
    }

    private void checkFinished() {
        Log.d(TAG, "updateFiscalYearForFairList checkFinished: count=" + count + " size=" + size);
        // An empty list sends no requests, so this is called once directly for it.
        if (count >= size) {
            callback.finished(newFairDataList);
        }
    }

    public interface FairFiscalYearCallback {

        void finished(List<DORBEFENFairFairData> fairDataList);
    }
}
