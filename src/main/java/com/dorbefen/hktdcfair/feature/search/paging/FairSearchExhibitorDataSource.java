/*
 * Loads exhibitor search results page by page for the Paging library, with featured exhibitors
 * placed ahead of the first page. loadInitial first calls fetchFeaturedItemsApi, which asks for
 * featured listings under class codes chosen by search type and language index, then looks those
 * companies up by id and tags them. It then requests page 1 of 50 hits and appends them. loadAfter
 * requests the page held in its key and hands on key + 1. Progress goes to loadState, while the
 * total count and aggregations from page 1 go to their own LiveData fields.
 */
package com.dorbefen.hktdcfair.feature.search.paging;

import android.arch.lifecycle.MutableLiveData;
import android.arch.paging.PageKeyedDataSource;

import com.google.gson.Gson;
import com.dorbefen.hktdcfair.feature.search.api.DataLoadState;
import com.dorbefen.hktdcfair.feature.search.api.SearchApiService;
import com.dorbefen.hktdcfair.model.fair.apimodel.FeaturedListing;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.Company;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.CompanyResults;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.SearchCompanyResult;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.Aggregations;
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

public class FairSearchExhibitorDataSource extends PageKeyedDataSource<Integer, Company> {

    /**
     * Raw LiveData carrying DataLoadState values: LOADING when a load starts, then LOADED or
     * FAILED.
     */
    public final MutableLiveData loadState;

    private SearchApiService mSearchApiService;
    /**
     * This is the same map object the factory holds, so keys written here by loadInitial stay in
     * it for later pages and for later sources.
     */
    private Map mQueryMap;
    private ExhibitorSearchType mExhibitorSearchType;
    /**
     * Holds the total hit count from the page-1 search; featured items are not counted in it.
     */
    public MutableLiveData<Integer> mNumberOfResult;
    /**
     * Set from the page-1 response only; loadAfter leaves it unchanged.
     */
    public MutableLiveData<Aggregations> mAggregations;

    public FairSearchExhibitorDataSource(SearchApiService mSearchApiService, Map<String, ?> queryMap,
                                         ExhibitorSearchType exhibitorSearchType) {
        this.mSearchApiService = mSearchApiService;
        this.loadState = new MutableLiveData();
        this.mNumberOfResult = new MutableLiveData<Integer>();
        this.mQueryMap = queryMap;
        this.mExhibitorSearchType = exhibitorSearchType;
        this.mAggregations = new MutableLiveData<>();
    }

    /**
     * Chooses which table of featured-listing class codes is used.
     */
    public enum ExhibitorSearchType {
        EXHIBITOR_FULL_LIST, EXHIBITOR_SEARCH
    }

    // featured listing classes per language
    private String[][] exhibitorFullListClasses = { { "F10", "F20", "F30" }, { "F11", "F21", "F31" }, { "F12", "F22", "F32" } };
    private String[][] exhibitorSearchClasses = { { "F13", "F23", "F33" }, { "F14", "F24", "F34" }, { "F15", "F25", "F35" } };

    /**
     * Returns a 3x3 table: Language.getInstance().getLanguage() selects the row, and that row's
     * three codes are the listing slots requested. Any type other than EXHIBITOR_FULL_LIST gets
     * the search table.
     */
    public String[][] getFeatureListingClasses() {
        return mExhibitorSearchType == ExhibitorSearchType.EXHIBITOR_FULL_LIST ?
                exhibitorFullListClasses : exhibitorSearchClasses;
    }

    @Override
    public void loadInitial(LoadInitialParams<Integer> params,
                            LoadInitialCallback<Integer, Company> callback) {

        // The map is written in place, so these entries stay for every later call that uses it;
        // collapsedBy is only added when dfcIds is present.
        mQueryMap.put("language", "en");
        // collapsedBy in use case
        if (mQueryMap.containsKey("dfcIds")) {
            mQueryMap.put("collapsedBy", 3);
        }

        // LOADING is posted before the featured lookup, so it covers both network round trips. The
        // featured fetch catches its own IO and JSON errors and gives an empty list, so the normal
        // results still load.
        loadState.postValue(DataLoadState.LOADING);
        List<Company> companyList = fetchFeaturedItemsApi();

        // execute() blocks this thread until the reply arrives.
        Call<ResponseBody> optionalCall = mSearchApiService.searchCompanies(mQueryMap, 1, 50);
        try {
            Response optionalResponse = optionalCall.execute();


            // On a non-200 reply the method returns without calling the callback, and the featured
            // items already fetched are dropped.
            if (optionalResponse.code() != 200) {
                loadState.postValue(DataLoadState.FAILED);
                return;
            }

            Gson gson = new Gson();
            // string() reads the whole body at once; an okhttp body can be read only once.
            SearchCompanyResult searchCompanyResult =
                    gson.fromJson(((ResponseBody)optionalResponse.body()).string(),
                            SearchCompanyResult.class);

            mNumberOfResult.postValue(searchCompanyResult.getTotal().intValue());

            // featured items come first, followed by the search results
            companyList.addAll(getExhibitorList(searchCompanyResult));

            if (optionalResponse != null) {
                // No previous key, next key 2. Page 1 is longer than later pages: 3 featured plus
                // 50 hits gives 53 items, and page 2 then starts at hit 51.
                callback.onResult(companyList, null, 2);
            } else {
                callback.onResult(new ArrayList<>(), null, 2);
            }

            // Aggregations are posted after the callback, so observers can receive the page before
            // its aggregations.
            mAggregations.postValue(searchCompanyResult.getAggregations());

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
                           LoadCallback<Integer, Company> callback) {
    }

    @Override
    public void loadAfter(LoadParams<Integer> params,
                          LoadCallback<Integer, Company> callback) {

        // Reuses the query map entries that loadInitial stored. Example: key 2 requests page 2
        // with size 50, and 3 is passed on as the next key.
        loadState.postValue(DataLoadState.LOADING);
        Call<ResponseBody> optionalCall =
                mSearchApiService.searchCompanies(mQueryMap, params.key, 50);
        try {
            Response optionalResponse = optionalCall.execute();
            if (optionalResponse.code() != 200) {
                loadState.postValue(DataLoadState.FAILED);
                return;
            }

            Gson gson = new Gson();
            SearchCompanyResult searchCompanyResult =
                    gson.fromJson(((ResponseBody)optionalResponse.body()).string(),
                            SearchCompanyResult.class);
            List<Company> companyList = getExhibitorList(searchCompanyResult);

            if (optionalResponse != null) {
                callback.onResult(companyList, params.key+1);
            } else {
                callback.onResult(null, params.key+1);
            }

            loadState.postValue(DataLoadState.LOADED);
        } catch (IOException ioe) {
            loadState.postValue(DataLoadState.FAILED);
        }
    }

    /**
     * Makes two calls. First it asks the featured-listing service for the current row of class
     * codes, using fairSymbol and q from the query map. Then it fetches the listed companies by
     * id, page 1 with size 3. A non-200 reply, a missing body, an IOException or a JSONException
     * ends with an empty list; exceptions are only printed.
     */
    private List<Company> fetchFeaturedItemsApi() {
        List<Company> featuredItems = new ArrayList<>();

        // add featured listing
        try {
            Call<ResponseBody> optionalCall = mSearchApiService.getFeatureListingItem((String)mQueryMap.get("fairSymbol"),
                    classesToString(getFeatureListingClasses()[Language.getInstance().getLanguage()]),
                    (String) mQueryMap.get("q"), null);
            Response<ResponseBody> optionalResponse = optionalCall.execute();
            ResponseBody optionalResponseBody = optionalResponse.body();
            if (optionalResponse.code() != 200 || optionalResponseBody == null) {
                return new ArrayList<>();
            }

            JSONObject optionalJson = new JSONObject(optionalResponseBody.string());
            List<FeaturedListing> featuredListingList = getFeaturedListingList(optionalJson);

            // With no listings found, the second call is skipped and the list stays empty.
            if (!featuredListingList.isEmpty()) {
                Call<ResponseBody> adCall =
                        mSearchApiService.searchCompaniesById("en",
                                (String) mQueryMap.get("fairSymbol"),
                                1,
                                3,
                                getFeaturedListingsCompanyIds(featuredListingList));
                Response<ResponseBody> adResponse = adCall.execute();
                ResponseBody adResponseBody = adResponse.body();
                if (adResponse.code() != 200 || adResponseBody == null) {
                    return new ArrayList<>();
                }

                List<Company> adList =
                        getExhibitorList(new Gson().fromJson(adResponseBody.string(),
                                SearchCompanyResult.class));

                // The outer loop follows listing order, so featured items come out in class-code
                // order rather than in the order of the id search. Companies with no matching
                // listing are dropped, and each kept one receives that listing's cs and ps values.
                for (FeaturedListing featuredListing : featuredListingList) {
                    for (Company adExhibitor : adList) {
                        if (adExhibitor.getCompanyIdUrn().equals(featuredListing.getCompanyId())) {
                            adExhibitor.setFeaturedListingCs(featuredListing.getCs());
                            adExhibitor.setFeaturedListingPs(featuredListing.getPs());

                            featuredItems.add(adExhibitor);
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
     * Joins the ids with a comma and a space: listings for ids A and B give "A, B". An empty list
     * gives null, though the caller only gets here with at least one listing.
     */
    private String getFeaturedListingsCompanyIds(List<FeaturedListing> ads) {
        Iterator<FeaturedListing> iterator = ads.iterator();
        String companyIds = iterator.hasNext() ? iterator.next().getCompanyId() : "";
        while (iterator.hasNext()) {
            companyIds = companyIds + ", " + iterator.next().getCompanyId();
        }

        return companyIds.equals("") ? null : companyIds;
    }

    /**
     * Uses exactly the first three codes, so the row must hold at least three. {"F10","F20","F30"}
     * gives "F10,F20,F30", with no spaces, unlike the id list.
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
     * Flattens the two-level hits of a result: each outer hit holds its own hit list, and every
     * inner company is added in order.
     */
    private List<Company> getExhibitorList(SearchCompanyResult searchCompanyResult) {
        List<Company> exhibitorList = new ArrayList<>();
        for (CompanyResults companyResult : searchCompanyResult.getHits()) {
            for (Company exhibitor : companyResult.getHits()) {
                exhibitorList.add(exhibitor);
            }
        }

        return exhibitorList;
    }

}
