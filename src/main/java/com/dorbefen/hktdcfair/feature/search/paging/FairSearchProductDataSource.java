/*
 * Loads product search results page by page for the Paging library, with featured products placed
 * ahead of the first page. loadInitial calls fetchFeaturedItemsApi, which, for category browsing
 * and product search only, asks for featured listings under class codes chosen by search type and
 * language index, then fetches those products by id and tags them. It then requests page 1 of 50
 * hits and appends them. loadAfter requests the page held in its key and hands on key + 1.
 * Progress goes to loadState, and the total and aggregations from page 1 go to their own LiveData
 * fields.
 */
package com.dorbefen.hktdcfair.feature.search.paging;

import android.arch.lifecycle.MutableLiveData;
import android.arch.paging.PageKeyedDataSource;

import com.google.gson.Gson;
import com.dorbefen.hktdcfair.feature.search.api.DataLoadState;
import com.dorbefen.hktdcfair.feature.search.api.SearchApiService;
import com.dorbefen.hktdcfair.model.fair.apimodel.FeaturedListing;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.Aggregations;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.Products;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductsSearchResult;
import com.lanritro.content.util.Language;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FairSearchProductDataSource extends PageKeyedDataSource<Integer, ProductItem> {

    /**
     * Raw LiveData carrying DataLoadState values: LOADING when a load starts, then LOADED or
     * FAILED.
     */
    public final MutableLiveData loadState;

    private SearchApiService mSearchApiService;
    /**
     * Holds the total from the page-1 search; featured items are not counted in it.
     */
    public MutableLiveData<Integer> mNumberOfResult;
    /**
     * Set from the page-1 response only; loadAfter leaves it unchanged.
     */
    public MutableLiveData<Aggregations> mAggregations;

    /**
     * This is the same map object the factory holds, so entries written here persist for later
     * pages and later sources.
     */
    private Map mQueryMap;
    private ProductSearchType mProductSearchType;

    public FairSearchProductDataSource(SearchApiService searchApiService, Map<String, ?> queryMap,
                                       ProductSearchType productSearchType) {
        this.mSearchApiService = searchApiService;
        this.loadState = new MutableLiveData();
        this.mNumberOfResult = new MutableLiveData<Integer>();
        this.mQueryMap = queryMap;
        this.mProductSearchType = productSearchType;
        this.mAggregations = new MutableLiveData<>();
    }

    /**
     * Decides the class-code table and whether featured items are fetched. OTHERS gets none, and
     * only CATEGORIES_BROSING uses the browsing table and sends dfcPathId.
     */
    public enum ProductSearchType {
        CATEGORIES_BROSING, PRODUCT_SEARCH, OTHERS
    }

    private String[][] productSearchClasses = { { "E10", "E20", "E30" }, { "E11", "E21", "E31" }, { "E12", "E22", "E32" } };
    private String[][] productCategoriesBrosingClasses = { { "E13", "E23", "E33" }, { "E14", "E24", "E34" }, { "E15", "E25", "E35" } };

    /**
     * Returns a 3x3 table whose row is selected by Language.getInstance().getLanguage().
     * PRODUCT_SEARCH and OTHERS both get the search table.
     */
    public String[][] getFeatureListingClasses() {
        return mProductSearchType == ProductSearchType.CATEGORIES_BROSING ? productCategoriesBrosingClasses : productSearchClasses;
    }

    @Override
    public void loadInitial(LoadInitialParams<Integer> params,
                            LoadInitialCallback<Integer, ProductItem> callback) {

        // default use EN
        mQueryMap.put("language", "en");
        // collapsedBy in use case
        if (mQueryMap.containsKey("dfcPathId")) {
            // Added only when dfcPathId is present; the map keeps it for every later request.
            mQueryMap.put("collapsedBy", 3);
        }

        // LOADING is posted before the featured lookup, so it covers both network round trips.
        // Featured errors are caught inside the fetch and give an empty list, so the normal
        // results still load.
        loadState.postValue(DataLoadState.LOADING);

        List<ProductItem> featuredProductItems = fetchFeaturedItemsApi();

        // execute() blocks this thread until the reply arrives.
        Call<ResponseBody> optionalCall = mSearchApiService.searchProducts(mQueryMap, 1, 50);
        try {
            Response optionalResponse = optionalCall.execute();

            // On a non-200 reply the method returns without calling the callback, and the featured
            // items already fetched are dropped.
            if (optionalResponse.code() != 200) {
                loadState.postValue(DataLoadState.FAILED);
                return;
            }

            Gson gson = new Gson();
            ProductsSearchResult productsSearchResult =
                    gson.fromJson(((ResponseBody) optionalResponse.body()).string(),
                            ProductsSearchResult.class);

            mNumberOfResult.postValue(productsSearchResult.getTotal());

            featuredProductItems.addAll(getProductList(productsSearchResult));

            if (optionalResponse != null) {
                // No previous key, next key 2. Page 1 carries the featured items on top of 50 hits,
                // so it can be up to 53 items long.
                callback.onResult(featuredProductItems, null, 2);
            } else {
                callback.onResult(new ArrayList<>(), null, 2);
            }

            // Aggregations are posted after the callback, so observers can receive the page before
            // its aggregations.
            mAggregations.postValue(productsSearchResult.getAggregations());

            loadState.postValue(DataLoadState.LOADED);
        } catch (IOException ioe) {
            loadState.postValue(DataLoadState.FAILED);
        }
    }

    /**
     * Not called for this source, because loadInitial passes null as the previous key.
     */
    @Override
    public void loadBefore(LoadParams<Integer> params,
                           LoadCallback<Integer, ProductItem> callback) {
    }

    @Override
    public void loadAfter(LoadParams<Integer> params,
                          LoadCallback<Integer, ProductItem> callback) {

        // Repeats the loadInitial setup, so every later page request carries the same language
        // entry and, when dfcPathId is present, collapsedBy.
        mQueryMap.put("language", "en");
        // collapsedBy in use case
        if (mQueryMap.containsKey("dfcPathId")) {
            mQueryMap.put("collapsedBy", 3);
        }

        loadState.postValue(DataLoadState.LOADING);
        // Example: key 2 requests page 2 with size 50, and 3 is passed on as the next key.
        Call<ResponseBody> optionalCall = mSearchApiService.searchProducts(mQueryMap, params.key, 50);
        try {
            Response optionalResponse = optionalCall.execute();
            if (optionalResponse.code() != 200) {
                loadState.postValue(DataLoadState.FAILED);
                return;
            }

            Gson gson = new Gson();
            ProductsSearchResult productsSearchResult =
                    gson.fromJson(((ResponseBody) optionalResponse.body()).string(),
                            ProductsSearchResult.class);
            List<ProductItem> productItems = getProductList(productsSearchResult);

            if (optionalResponse != null) {
                callback.onResult(productItems, params.key + 1);
            } else {
                callback.onResult(null, params.key + 1);
            }

            loadState.postValue(DataLoadState.LOADED);
        } catch (IOException ioe) {
            loadState.postValue(DataLoadState.FAILED);
        }
    }

    /**
     * Makes two calls. First it asks the featured-listing service for the current row of class
     * codes, using fairSymbol and q from the query map. Then it fetches the listed products by id,
     * page 1 with size 3. A non-200 reply, a missing body, an IOException or a JSONException ends
     * with an empty list; exceptions are only printed.
     */
    private List<ProductItem> fetchFeaturedItemsApi() {
        // featured listings are only for category browsing and product search
        if (mProductSearchType != ProductSearchType.CATEGORIES_BROSING &&
                mProductSearchType != ProductSearchType.PRODUCT_SEARCH) {
            return new ArrayList<>();
        }

        List<ProductItem> featuredItems = new ArrayList<>();

        // add featured listing
        try {
            // The fourth argument is dfcPathId only when browsing categories; for product search
            // it is null.
            Call<ResponseBody> optionalCall = mSearchApiService.getFeatureListingItem((String) mQueryMap.get("fairSymbol"),
                    classesToString(getFeatureListingClasses()[Language.getInstance().getLanguage()]),
                    (String) mQueryMap.get("q"),
                    mProductSearchType == ProductSearchType.CATEGORIES_BROSING ? (String)mQueryMap.get("dfcPathId") : null);
            Response<ResponseBody> optionalResponse = optionalCall.execute();
            ResponseBody optionalResponseBody = optionalResponse.body();
            if (optionalResponse.code() != 200 || optionalResponseBody == null) {
                return new ArrayList<>();
            }

            JSONObject optionalJson = new JSONObject(optionalResponseBody.string());
            List<FeaturedListing> featuredListingList = getFeaturedListingList(optionalJson);

            // With no listings found, the id lookup is skipped and the list stays empty.
            if (!featuredListingList.isEmpty()) {
                Call<ResponseBody> adCall =
                        mSearchApiService.searchProductsById("en",
                                (String) mQueryMap.get("fairSymbol"),
                                1,
                                3,
                                getFeaturedListingsProductIds(featuredListingList));
                Response<ResponseBody> adResponse = adCall.execute();
                ResponseBody adResponseBody = adResponse.body();
                if (adResponse.code() != 200 || adResponseBody == null) {
                    return new ArrayList<>();
                }

                List<ProductItem> adList = getProductList(new Gson().fromJson(adResponseBody.string(), ProductsSearchResult.class));

                // The outer loop follows listing order, so featured products come out in
                // class-code order. Products with no matching listing are dropped, and each kept
                // one receives that listing's cs and ps values.
                for (FeaturedListing featuredListing : featuredListingList) {
                    for (ProductItem adProduct : adList) {
                        if (adProduct.getProductIdUrn().equals(featuredListing.getProductId())) {
                            adProduct.setFeaturedListingCs(featuredListing.getCs());
                            adProduct.setFeaturedListingPs(featuredListing.getPs());

                            featuredItems.add(adProduct);
                        }
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException json) {
            json.printStackTrace();
        }

        return featuredItems;
    }

    /**
     * Joins the ids with a comma and a space: ids A and B give "A, B". An empty list gives null,
     * though the caller only gets here with at least one listing.
     */
    private String getFeaturedListingsProductIds(List<FeaturedListing> ads) {
        Iterator<FeaturedListing> iterator = ads.iterator();
        String productIds = iterator.hasNext() ? iterator.next().getProductId() : "";
        while (iterator.hasNext()) {
            productIds = productIds + ", " + iterator.next().getProductId();
        }

        return productIds.equals("") ? null : productIds;
    }

    /**
     * Uses exactly the first three codes. {"E10","E20","E30"} gives "E10,E20,E30", with no spaces,
     * unlike the id list.
     */
    private String classesToString(String[] classesArray) {
        return String.format("%s,%s,%s",
                classesArray[0], classesArray[1], classesArray[2]);
    }

    /**
     * Looks up each of the current row's three class codes as a key in the reply. optJSONObject
     * gives null for a missing or non-object key, so that slot is skipped. The result keeps row
     * order and holds at most three listings.
     */
    private List<FeaturedListing> getFeaturedListingList(JSONObject optionalJsonObject) {
        List<FeaturedListing> list = new ArrayList<>();
        for (int i = 0; i < 3; i ++) {
            String key =
                    getFeatureListingClasses()[Language.getInstance().getLanguage()][i];
            if (optionalJsonObject.optJSONObject(key) != null) {
                FeaturedListing featuredListing =
                        new Gson().fromJson(optionalJsonObject.optJSONObject(key).toString(),
                                FeaturedListing.class);
                list.add(featuredListing);
            }
        }

        return list;
    }

    /**
     * Flattens the two-level result: each Products group holds its own hit list, and every inner
     * item is added in order.
     */
    private List<ProductItem> getProductList(ProductsSearchResult productsSearchResult) {
        List<ProductItem> productList = new ArrayList<>();
        for (Products products : productsSearchResult.getProducts()) {
            for (ProductItem productItem : products.getHits()) {
                productList.add(productItem);
            }
        }

        return productList;
    }

    private Aggregations getAggregation(ProductsSearchResult productsSearchResult) {
        return productsSearchResult.getAggregations();
    }

}
