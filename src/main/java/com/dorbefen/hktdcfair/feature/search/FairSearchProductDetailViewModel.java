/*
 * Loads one fair product's detail and related data and exposes each result to observers through
 * its own LiveData. Setting a product bean starts retrieveData, which parses the product and then
 * starts a similar-product enquiry for it; the detail is set with setValue and every other result
 * is posted with postValue from request callbacks or the calling thread. Separate entry points
 * fetch similar products from a company, resolve the unit labels and order of small-order price
 * details, and look up display text for DPA entries through two independent HTTP requests. Both
 * DPA requests update the same shared mDPAEntries list.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.google.gson.Gson;
import com.dorbefen.hktdcfair.feature.search.api.SearchApiWrapper;
import com.dorbefen.hktdcfair.model.api.general.MeasureUnit;
import com.dorbefen.hktdcfair.model.api.general.TimeUnit;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.PriceDetail;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.dorbefen.hktdcfair.service.apiservice.tdcapigeneral.DORBEFENGeneralApiWrapper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.lanritro.content.ContentStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Response;

public class FairSearchProductDetailViewModel extends ViewModel {
    private static final String TAG = FairSearchProductDetailViewModel.class.getSimpleName();

    /**
     * Must be set before retrieveData runs, because retrieveData reads the fair symbol and product
     * URN from it without a null check.
     */
    private FairSearchProductBean mFairSearchProductBean;
    private String mDfcPathId = "";
    private MutableLiveData<ProductItem> mFairSearchProductDetailModel = new MutableLiveData<>();

    private MutableLiveData<List<FairSearchDPAEntry>> mMutableLiveDPAEntries = new MutableLiveData<>();
    /**
     * Working list for retrieveDPA, replaced by the list passed on each call. Both DPA callbacks
     * edit entries in place and post this same list instance, so observers see the entries with
     * whatever strings have arrived so far.
     */
    private List<FairSearchDPAEntry> mDPAEntries = new ArrayList<>();

    /**
     * Each successful retrieveSimilarProduct call appends its hits here and posts this same list,
     * so items from earlier calls stay in later posts.
     */
    private List<ProductItem> mListFairSearchProductItems = new ArrayList<>();
    private List<FairSearchProductBean> mListFairSearchProductBeans = new ArrayList<>();
    private MutableLiveData<List<ProductItem>> mMutableLiveSimilarProducts = new MutableLiveData<>();
    private MutableLiveData<List<ProductItem>> mMutableLiveEnquireSimilarProducts = new MutableLiveData<>();

    private String mAllProductAPIUrl = "";
    private MutableLiveData<FairSearchProductInfo> mFairSearchAllProductInfo = new MutableLiveData<>();

    /**
     * Storing the bean immediately starts the detail request, so there is no separate load call.
     */
    public void setFairSearchProductBean(FairSearchProductBean fairSearchProductBean){
        mFairSearchProductBean = fairSearchProductBean;
        retrieveData();
    }

    public LiveData<ProductItem> getFairSearchProductDetail() {
        return mFairSearchProductDetailModel;
    }

    public MutableLiveData<List<FairSearchDPAEntry>> getDPAEntries(){
        return mMutableLiveDPAEntries;
    }

    public MutableLiveData<List<ProductItem>> getSimilarProducts(){
        return mMutableLiveSimilarProducts;
    }

    private MutableLiveData<List<PriceDetail>> mProductSmallOrderPriceInfos = new MutableLiveData<>();
    public MutableLiveData<List<PriceDetail>> getProductSmallOrderPriceInfos(){
        return mProductSmallOrderPriceInfos;
    }
    public void setProductSmallOrderPriceInfos(List<PriceDetail> productSmallOrderPriceInfos){
        // postValue can be called from any thread, which matters because retrieveSmallOrderInfo
        // runs on whatever thread called setPriceDetail.
        mProductSmallOrderPriceInfos.postValue(productSmallOrderPriceInfos);
    }

    private void setSimilarProducts(List<ProductItem> similarProducts){
        mMutableLiveSimilarProducts.postValue(similarProducts);
    }

    /**
     * Unlike the other setters this uses setValue, which LiveData only allows on the main thread.
     */
    public void setFairSearchProductDetail(ProductItem detail) {mFairSearchProductDetailModel.setValue(detail);}

    public void setDPAEntries(List<FairSearchDPAEntry> dpaEntries) {
        mMutableLiveDPAEntries.postValue(dpaEntries);
    }

    public MutableLiveData<FairSearchProductInfo> getAllProductInfo(){
        return mFairSearchAllProductInfo;
    }

    public void setFairSearchAllProductInfo(FairSearchProductInfo productInfo){
        mFairSearchAllProductInfo.postValue(productInfo);
    }

    public MutableLiveData<List<ProductItem>> getEnquireSimilarProducts(){
        return mMutableLiveEnquireSimilarProducts;
    }

    public void setEnquireSimilarProducts(List<ProductItem> similarProducts){
        mMutableLiveEnquireSimilarProducts.postValue(similarProducts);
    }

    /**
     * Starts the same enquiry request that retrieveData chains after loading a detail, for callers
     * that already know the product.
     */
    public void setEnquireSimilarProductsFrom(String fairSymbol, String includeProductIdUrn, boolean isExhibitor){
        retrieveEnquireSimilarProduct(fairSymbol, includeProductIdUrn, isExhibitor);
    }

    public void setSimilarProduct(String fairSymbol, String dfcPathId, String includeCompanyIdUrn,  String excludeProductId){
        retrieveSimilarProduct(fairSymbol, dfcPathId, includeCompanyIdUrn, excludeProductId);
    }

    /**
     * Runs retrieveSmallOrderInfo on the caller's thread, which blocks on two network requests.
     * Android throws on network calls from the main thread, so call this from a background thread.
     */
    public void setPriceDetail(List<PriceDetail> stocks){
        retrieveSmallOrderInfo(stocks);
    }

    /**
     * Requests the detail in English for the stored bean, then in the callback starts the enquiry
     * request before publishing the detail. Failures are only logged, so observers receive
     * nothing.
     */
    public void retrieveData(){
        SearchApiWrapper.newInstance().getService()
                .searchProductDetail(mFairSearchProductBean.getFairSymbol(), mFairSearchProductBean.getProductIdUrn(), "en")
                .enqueue(new DORBEFENRetrofitCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(String responseBody, String tag) throws JSONException{
                        Gson gson = new Gson();
                        ProductItem productItem = gson.fromJson(responseBody ,ProductItem.class);
                        // The enquiry uses the symbol and URN from the parsed response, not from
                        // the bean. Only an exhibitor flag equal to Y selects the exhibitor
                        // collection.
                        retrieveEnquireSimilarProduct(productItem.getFairSymbol(), productItem.getProductIdUrn(), productItem.getIsExhibitor().equals(ProductItem.IsExhibitorEnum.Y));
                        setFairSearchProductDetail(productItem);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.d(TAG, "onFailure::message=" + message);
                    }
                });
    }

    /**
     * Builds an English query that includes the given product and picks the "exhibitor" or
     * "supplier" collection from the flag, then posts the parsed hits to the enquiry LiveData.
     */
    private void retrieveEnquireSimilarProduct(String fairSymbol, String productIdUrn, boolean isExhibitor){
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("language", "en");
        queryMap.put("fairSymbol",fairSymbol);
        queryMap.put("includeProductId", productIdUrn);
        queryMap.put("collection",isExhibitor?"exhibitor":"supplier");

        SearchApiWrapper.newInstance().getService().searchSimilarProducts(queryMap, 1, 10).enqueue(new DORBEFENRetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(String responseBody, String tag) throws IOException, XmlPullParserException, JSONException {
                Gson gson = new Gson();
                JSONObject responseObj = new JSONObject(responseBody);
                String totalString = responseObj.getString("total");
                List<ProductItem> productItems = new ArrayList<>();
                // Total is compared as a string, so a total of "0" skips parsing and posts an
                // empty list.
                if (!totalString.equals("0")){
                    // Hits come grouped: each outer hit holds its own hits array, and items are
                    // flattened in order. For example, [{hits:[a,b]},{hits:[c]}] gives [a,b,c].
                    JSONArray jsonArray = responseObj.getJSONArray("hits");
                    for (int i = 0 ; i < jsonArray.length() ; i++) {
                        JSONObject numComObj = jsonArray.getJSONObject(i);
                        //parser inner
                        JSONArray innerArray = numComObj.getJSONArray("hits");
                        for (int j = 0; j < innerArray.length(); j++) {
                            JSONObject hitObj = innerArray.getJSONObject(j);
                            productItems.add(gson.fromJson(hitObj.toString(), ProductItem.class));
                        }
                    }
                }
                setEnquireSimilarProducts(productItems);
            }

            @Override
            public void onFailure(String message) {
                // A failure posts null, so observers can tell it apart from the empty list that a
                // zero total gives.
                setEnquireSimilarProducts(null);
            }
        });
    }

    // Resolves the display strings of stock and time units, then posts the details sorted by sequence
    private void retrieveSmallOrderInfo(List<PriceDetail> priceDetails){
        try {
            List<MeasureUnit> measureUnitList = new ArrayList<>();
            List<TimeUnit> timeUnitList = new ArrayList<>();
            // Both unit lists are fetched synchronously with execute(), one after the other,
            // before any detail is touched.
            Response<ResponseBody> measureUnitsResponse = DORBEFENGeneralApiWrapper.newInstance().getService().getMeasureUnits("en").execute();
            Response<ResponseBody> timeUnitsResponse = DORBEFENGeneralApiWrapper.newInstance().getService().getTimeUnits("en").execute();

            // A non-200 response leaves that unit list empty, so the matching display strings stay
            // unset but processing continues.
            if (measureUnitsResponse.code()==200){
                //Convert list to MeasurementUnit
                JSONArray jsonArray = new JSONArray(measureUnitsResponse.body().string());
                for (int i = 0 ; i< jsonArray.length() ; i++ ){
                    measureUnitList.add(new Gson().fromJson( jsonArray.get(i).toString(), MeasureUnit.class));
                }
            }
            if (timeUnitsResponse.code() == 200){
                JSONArray jsonArray = new JSONArray(timeUnitsResponse.body().string());
                for (int i = 0 ; i < jsonArray.length() ; i++ ){
                    timeUnitList.add(new Gson().fromJson(jsonArray.get(i).toString(), TimeUnit.class));
                }
            }

            for (PriceDetail detail : priceDetails){
                for (MeasureUnit measureUnit : measureUnitList){
                    // Every unit is checked, so if two units share a sid, the later one's label
                    // wins.
                    if (detail.getStockUnitSid() == measureUnit.getSid()) {
                        detail.setStockUnitDisplayString(measureUnit.getSingle());
                    }
                }

                for (TimeUnit timeUnit : timeUnitList){
                    if (detail.getDeliveryLeadTimeUnitSid() == timeUnit.getSid()){
                        detail.setTimeUnitDisplayString(timeUnit.getName());
                    }
                }

                // A seq of 999 is rewritten to 0 so that detail sorts first. For example, seqs 2,
                // 999, 1 become 2, 0, 1 and sort to 0, 1, 2.
                if (detail.getSeq() == 999){
                    detail.setSeq(0);
                }
            }

            // Sort by sequence
            if (priceDetails.size() > 0) {
                sortPriceDetail(priceDetails);
            }
            setProductSmallOrderPriceInfos(priceDetails);

        } catch (IOException e) {
            e.printStackTrace();
            setProductSmallOrderPriceInfos(priceDetails);
        } catch (JSONException e) {
            e.printStackTrace();
            setProductSmallOrderPriceInfos(priceDetails);
        }
    }

    private void sortPriceDetail(List<PriceDetail> priceDetails){
        // Sorts in place, ascending by seq, using the boxed value's compareTo.
        Collections.sort(priceDetails, (o1, o2) -> o1.getSeq().compareTo(o2.getSeq()));
    }


    /**
     * Joins every key number and every non-null option number with commas, then fires the key
     * request and the option request without waiting for either. For example, keys "1","2" with
     * options null,"7" give sKey "1,2" and sOption "7".
     */
    public void retrieveDPA(List<FairSearchDPAEntry> dpaEntries) {
        mDPAEntries = dpaEntries;

        // Do API call
        String sApiUrl;
        String lang = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        String sKey = "";
        String sOption = "";
        for(int i=0;i<dpaEntries.size();i++)
        {
            sKey += dpaEntries.get(i).getKeyNum();
            // A comma goes between keys by index, since every entry has a key.
            if(i<dpaEntries.size()-1){
                sKey += ",";
            }
            if (dpaEntries.get(i).getOptionNum()!=null) {
                // Options use an emptiness check instead of the index, because entries with a null
                // option are skipped and could otherwise leave a stray comma.
                if (!sOption.isEmpty()) {
                    sOption += ",";
                }
                sOption += dpaEntries.get(i).getOptionNum();
            }
        }
        // The format arguments are the language first, then the joined keys.
        sApiUrl = String.format(ContentStore.DORBEFEN_GET_DPA_KEY, lang, sKey);

        try {
            DORBEFENFairHttpRequestHelper.getInstance().httpGet(sApiUrl, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                @Override
                public void onSuccess(String responseString, String responseCode) throws IOException, XmlPullParserException, JSONException{
                    boolean isExistValidEntry = false;
                    JSONObject responseObj = new JSONObject(responseString);
                    // The response maps each key number to its text. Every entry with that key
                    // gets the text, so duplicate keys are all filled.
                    Iterator<String> keys = responseObj.keys();

                    while (keys.hasNext()) {
                        String strKeyNum = keys.next();
                        // A key whose value cannot be read is skipped, and the remaining keys are
                        // still processed.
                        try {
                            String strKeyContent = responseObj.getString(strKeyNum);

                            for (int i = 0; i < mDPAEntries.size(); i++) {
                                FairSearchDPAEntry dpaEntry = mDPAEntries.get(i);
                                if (dpaEntry.getKeyNum().equals(strKeyNum)) {
                                    dpaEntry.setKeyStr(strKeyContent);
                                    mDPAEntries.set(i, dpaEntry);
                                    if (mDPAEntries.get(i).isValid()) {
                                        isExistValidEntry = true;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // The list is posted only if at least one entry this response touched is
                    // valid; otherwise observers get no update from this request.
                    if (isExistValidEntry) {
                        setDPAEntries(mDPAEntries);
                    }
                }

                @Override
                public void onFailure(String responseCode) {

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }

        // API call for option
        String sApiOptUrl = String.format(ContentStore.DORBEFEN_GET_DPA_OPTION, lang, sOption);

        try{
            DORBEFENFairHttpRequestHelper.getInstance().httpGet(sApiOptUrl, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {

                @Override
                public void onSuccess(String responseString, String responseCode) throws IOException, XmlPullParserException, JSONException {
                    boolean isExistValidEntry = false;
                    JSONObject responseObj = new JSONObject(responseString);
                    Iterator<String> keys = responseObj.keys();

                    while (keys.hasNext()) {
                        String strKeyOptNum = keys.next();
                        try {
                            String strKeyOptContent = responseObj.getString(strKeyOptNum);

                            for (int i = 0; i < mDPAEntries.size(); i++) {
                                FairSearchDPAEntry dpaEntry = mDPAEntries.get(i);
                                // The null check is needed because entries without an option
                                // number were left out of sOption, yet still sit in the list.
                                if (dpaEntry.getOptionNum()!=null && dpaEntry.getOptionNum().equals(strKeyOptNum) ) {
                                    dpaEntry.setOptionStr(strKeyOptContent);
                                    mDPAEntries.set(i, dpaEntry);
                                    if (mDPAEntries.get(i).isValid()) {
                                        isExistValidEntry = true;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        } catch (Exception e) {
                        }

                    }

                    if (isExistValidEntry && mDPAEntries.size()>=1) {
                        setDPAEntries(mDPAEntries);
                    }
                }

                @Override
                public void onFailure(String responseString) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Queries English results for a company within a DFC path, excluding one product, and posts
     * the accumulated list only when the total is not "0". A zero total or a failure posts
     * nothing.
     */
    public void retrieveSimilarProduct(String fairSymbol, String dfcPathId, String includeCompanyIdUrn,  String excludeProductId){
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("language", "en");
        queryMap.put("fairSymbol",fairSymbol);
        queryMap.put("includeCompanyId", includeCompanyIdUrn);
        queryMap.put("excludeProductId", excludeProductId);
        queryMap.put("dfcPathId", dfcPathId);

        SearchApiWrapper.newInstance().getService().searchProducts(queryMap, 1, 50).enqueue(new DORBEFENRetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(String responseBody, String tag) throws IOException, XmlPullParserException, JSONException {
                JSONObject responseObj = new JSONObject(responseBody);
                if (!responseObj.getString("total").equals("0")){
                    JSONArray jsonArray = responseObj.getJSONArray("hits");
                    for (int i = 0 ; i < jsonArray.length(); i++){
                        JSONObject numComObj = jsonArray.getJSONObject(i);
                        //parser inner
                        JSONArray innerArray = numComObj.getJSONArray("hits");
                        for (int j = 0; j < innerArray.length() ;j++){
                            JSONObject hitObj = innerArray.getJSONObject(j);
                            Gson gson = new Gson();
                            gson.fromJson(hitObj.toString(), ProductItem.class);
                            mListFairSearchProductItems.add(gson.fromJson(hitObj.toString(), ProductItem.class));
                        }
                    }
                    setSimilarProducts(mListFairSearchProductItems);
                }

            }
            @Override
            public void onFailure(String message) {

            }
        });
    }

}
