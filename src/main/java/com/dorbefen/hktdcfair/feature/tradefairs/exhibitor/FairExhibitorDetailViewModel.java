/*
 * Loads an exhibitor's company detail for a fair and publishes it, along with a summary for an
 * all-products view and a list of highlighted products, through three LiveData fields that the UI
 * observes. retrieveData sends the company request. Its success callback parses the JSON into a
 * Company, posts it, and then starts a second request for products, keyed by the company's own
 * fair symbol and id plus the stored DFC path id. If the company request fails, null is posted to
 * all three fields; if only the product request fails, only the highlight list gets null. Values
 * are set with postValue, so the callbacks may run on any thread.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.exhibitor;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.google.gson.Gson;
import com.dorbefen.hktdcfair.feature.search.FairSearchProductInfo;
import com.dorbefen.hktdcfair.feature.search.api.SearchApiWrapper;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.Company;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class FairExhibitorDetailViewModel extends ViewModel {

    private static final String TAG = "ViewModel";
    /**
     * Set only through setDfcPathId. It is read when the company response arrives, not when the
     * request is sent.
     */
    private String mDfcPathId = "";

    private MutableLiveData<Company> mCompany;
    private MutableLiveData<List<ProductItem>> mMutableLiveProductHightlight;
    private MutableLiveData<FairSearchProductInfo> mFairSearchAllProductInfo;

    public FairExhibitorDetailViewModel() {
        mCompany = new MutableLiveData<>();
        mMutableLiveProductHightlight = new MutableLiveData<>();
        mFairSearchAllProductInfo = new MutableLiveData<>();
    }

    /**
     * Null is posted here when the company request fails, so observers must accept a null Company.
     */
    protected void setmFairSearchExhibitorSuppliersDetail(Company company ) {

        mCompany.postValue(company);
    }

    public LiveData<Company> getFairSearchExhibitorSuppliersDetail() {

        return this.mCompany;
    }

    public MutableLiveData<List<ProductItem>> getProductsHighlight() {
        return mMutableLiveProductHightlight;
    }

    private void setProductsHighlight(List<ProductItem> list) {
        mMutableLiveProductHightlight.postValue(list);
    }

    public MutableLiveData<FairSearchProductInfo> getAllProductInfo() {
        return mFairSearchAllProductInfo;
    }

    private void setFairSearchAllProductInfo(FairSearchProductInfo productInfo) {
        mFairSearchAllProductInfo.postValue(productInfo);
    }


    /**
     * The dfcPathId and langCode arguments go only into the company request. The follow-up product
     * request uses the stored mDfcPathId and a fixed language.
     */
    public void retrieveData(final String fairSymbol, String companyCode, String dfcPathId, String langCode) {
        SearchApiWrapper  api = SearchApiWrapper.newInstance();
        Call<ResponseBody> call = api.getService().<ResponseBody>searchCompanyDetail(fairSymbol, companyCode, dfcPathId, langCode);

        call.enqueue(new DORBEFENRetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(String result, String message) {

                Gson gson = new Gson();
                Company company = gson.fromJson(result, Company.class);
                setmFairSearchExhibitorSuppliersDetail(company);

                // The values are taken from the parsed response rather than from the method
                // arguments. The shadowing fairSymbol is therefore the company's symbol, not the
                // one that was requested.
                String fairSymbol = company.getFairSymbol();
                String companyId = company.getCompanyIdUrn();
                String country = company.getCountry();
                String boothNumber = company.getBoothNumberString();
                String supplierName = company.getName();
                // The stored path id is read at response time. setDfcPathId has to run before the
                // response arrives, or the empty default is used for both the product query and
                // the product info.
                final String dfcPathId = mDfcPathId;

                // This starts the second request before the product info is posted. The two
                // results reach observers independently and in no fixed order.
                retrieveProductHighlightData(fairSymbol,companyId,dfcPathId);

                FairSearchProductInfo productInfo = new FairSearchProductInfo(fairSymbol,
                        companyId, dfcPathId, country, boothNumber, supplierName,
                        company.getIsExhibitor().equals(Company.IsExhibitorEnum.Y));
                setFairSearchAllProductInfo(productInfo);
            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "onFailure::message=" + message);
                // Every field is cleared so that observers can tell a failed load from one that is
                // still pending.
                setmFairSearchExhibitorSuppliersDetail(null);
                setFairSearchAllProductInfo(null);
                setProductsHighlight(null);
            }
        });
    }

    /**
     * Stores the given DFC path id if it is not null and returns the current value.
     */
    public String setDfcPathId(String dfcPathId) {
        // Null keeps the previous value, but an empty string is stored. The current value is
        // returned in either case.
        if(dfcPathId!=null){
           mDfcPathId = dfcPathId;
        }
        return mDfcPathId;
    }

    private void retrieveProductHighlightData(final String fairSymbol, String companyId, String dfcPathId) {
        SearchApiWrapper  api = SearchApiWrapper.newInstance();
        Map<String, String> mapParams= new HashMap<>();
        mapParams.put("fairSymbol", fairSymbol);
        // The language is fixed to "en" here and does not follow the langCode given to
        // retrieveData.
        mapParams.put("language","en");
        mapParams.put("dfcPathId",dfcPathId);
        mapParams.put("includeCompanyId",companyId);


        Call<ResponseBody> call = api.getService().<ResponseBody>searchProducts(mapParams , 1, 11);

        call.enqueue(new DORBEFENRetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(String result, String message) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                // The response nests its results as an outer "hits" array whose elements each hold
                // an inner "hits" array. Every inner hit is flattened, in order, into one list;
                // for example, outer entries with 3 and 2 inner hits give 5 items.
                JSONArray jsonArray = jsonObject.getJSONArray("hits");
                List<ProductItem> list = new ArrayList<>();
                for (int i = 0; i <jsonArray.length(); i++){
                   JSONArray innerHits =  jsonArray.getJSONObject(i).getJSONArray("hits");

                   for(int j=0;j<innerHits.length();j++)
                   {
                       JSONObject hitObj =  innerHits.getJSONObject(j);
                       Gson gson = new Gson();
                       ProductItem productItem = gson.fromJson(hitObj.toString(), ProductItem.class);
                       // The fair symbol from the company response is set on each item after
                       // parsing.
                       productItem.setFairSymbol(fairSymbol);
                       list.add(productItem);
                   }

                }
                setProductsHighlight(list);
            }

            @Override
            public void onFailure(String message) {
                setProductsHighlight(null);
            }
        });
    }

}
