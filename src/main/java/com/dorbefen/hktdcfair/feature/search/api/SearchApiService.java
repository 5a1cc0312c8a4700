/*
 * Declares the Retrofit endpoints for fair halls, OE zones, products, companies and feature
 * listings. Every call returns the raw ResponseBody, so the caller does all JSON parsing. The
 * paths start with "/", so Retrofit resolves them from the root of the base URL's host rather than
 * under any path it carries.
 */
package com.dorbefen.hktdcfair.feature.search.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SearchApiService {

    @GET("/fair-core/v1/hall/{language}")
    Call<ResponseBody> getHallTranslated(@Path("language") String language);

    @GET("/fair-core/v1/oe-zone/{language}")
    Call<ResponseBody> getOeZone(@Path("language") String language);


    /**
     * Free-form filters go through the query map, and page and pageItem are appended as their own
     * query parameters. If the map also carried those keys, both copies would be sent.
     */
    @GET("/fair-product/v1/products")
    Call<ResponseBody> searchProducts(
            @QueryMap Map<String, String> queryParamsMap,
            @Query("page") int page,
            @Query("pageItem") int pageItem
    );

    /**
     * Same endpoint as searchProducts, but the result is limited by the includeProductId value
     * instead of free-form filters.
     */
    @GET("/fair-product/v1/products")
    Call<ResponseBody> searchProductsById(
            @Query("language") String language,
            @Query("fairSymbol") String fairSymbols,
            @Query("page") int page,
            @Query("pageItem") int pageItem,
            @Query("includeProductId") String productIds
    );

    /**
     * Retrofit encodes each path value into the URL, and the trailing slash stays part of the
     * requested path.
     */
    @GET("/fair-product/v1/products/fair/{fairSymbol}/product/{productIdUrn}/{language}/")
    Call<ResponseBody> searchProductDetail(
            @Path("fairSymbol") String fairSymbol,
            @Path("productIdUrn") String productIdUrn,
            @Path("language") String language
    );

    @GET("/fair-product/v1/products/similar")
    Call<ResponseBody> searchSimilarProducts(
            @QueryMap Map<String, String> queryParamsMap,
            @Query("page") int page,
            @Query("pageItem") int pageItem
    );


    /**
     * Same query-map plus paging shape as searchProducts, applied to the company endpoint.
     */
    @GET("/fair-company/v1/companies")
    Call<ResponseBody> searchCompanies(
            @QueryMap Map<String, String> queryParamsMap,
            @Query("page") int page,
            @Query("pageItem") int pageItem
    );
    /**
     * Same endpoint as searchCompanies, limited by the includeCompanyId value.
     */
    @GET("/fair-company/v1/companies")
    Call<ResponseBody> searchCompaniesById(
            @Query("language") String language,
            @Query("fairSymbol") String fairSymbol,
            @Query("page") int page,
            @Query("pageItem") int pageItem,
            @Query("includeCompanyId") String companyIds
    );

    @GET("/fair-company/v1/companies/fair/{fairSymbol}/{companyType}/{companyIdUrn}/{language}")
    Call<ResponseBody> searchCompanyDetail(
            @Path("fairSymbol") String fairSymbol,
            @Path("companyType") String companyType,
            @Path("companyIdUrn") String companyId,
            @Path("language") String language
    );

    /**
     * Retrofit leaves out query parameters whose argument is null, so callers can pass null for
     * unused classes, keyword or dfcPathId.
     */
    @GET("/fair-core/v1/feature-listing/{fairSymbol}")
    Call<ResponseBody> getFeatureListingItem(
            @Path("fairSymbol") String fairSymbol,
            @Query("classes") String classes,
            @Query("keyword") String brandName,
            @Query("dfcPathId") String dfcPathId
    );
}
