/*
 * Declares the Retrofit endpoints of the seminar service: two GET calls that take an API key
 * header plus system code, project code, project year and language as query parameters, and one
 * POST that sends a registration body. Each method returns an unexecuted Call whose raw
 * ResponseBody the caller reads and parses itself.
 */
package com.dorbefen.hktdcfair.feature.eventseminar;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EventSeminarAPIService {
    @GET("/module/seminar/v1/external/events")
    Call<ResponseBody> getEvents(@Header("x-api-key") String apiKey,
                                 @Query("systemCode") String systemCode,
                                 @Query("vmsProjectCode") String vmsProjectCode,
                                 @Query("vmsProjectYear") String vmsProjectYear,
                                 @Query("language") String language);

    /**
     * Takes the same header and query parameters as getEvents; only the path differs.
     */
    @GET("/module/seminar/v1/external/events/seminars")
    Call<ResponseBody> getSeminars(@Header("x-api-key") String apiKey,
                                   @Query("systemCode") String systemCode,
                                   @Query("vmsProjectCode") String vmsProjectCode,
                                   @Query("vmsProjectYear") String vmsProjectYear,
                                   @Query("language") String language);

    /**
     * The request body is sent as given; EventSeminarHelper builds it as a JSON object.
     */
    @POST("/module/seminar/v1/external/events/seminars/register")
    Call<ResponseBody> registerSeminar(@Header("x-api-key") String apiKey, @Body RequestBody body);

}
