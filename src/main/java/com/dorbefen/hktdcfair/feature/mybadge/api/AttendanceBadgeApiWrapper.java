/*
 * Builds one Retrofit instance for the e-badge domain on the first getRetrofitInstance call, keeps
 * it in a static field and returns that same instance on every later call.
 */
package com.dorbefen.hktdcfair.feature.mybadge.api;

import com.lanritro.content.ContentStore;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class AttendanceBadgeApiWrapper {

    private static Retrofit retrofit = null;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            // The connect, read and write timeouts all use ContentStore.ONLINE_PAIRING_TIMEOUT_MS.
            // No converter factory is added, so services built on this instance exchange raw
            // OkHttp bodies.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(ContentStore.ONLINE_PAIRING_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(ContentStore.ONLINE_PAIRING_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(ContentStore.ONLINE_PAIRING_TIMEOUT_MS, TimeUnit.MILLISECONDS).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ContentStore.DORBEFEN_EBADGE_DOMAIN)
                    .client(httpClient)
                    .build();
        }
        return retrofit;
    }
}
