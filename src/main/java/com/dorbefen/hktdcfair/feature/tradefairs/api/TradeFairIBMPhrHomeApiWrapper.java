package com.dorbefen.hktdcfair.feature.tradefairs.api;

import com.lanritro.content.ContentStore;

import retrofit2.Retrofit;

/**
 * Client of the fair event list (phr-home) on the general API host.
 */
public class TradeFairIBMPhrHomeApiWrapper {

    private static Retrofit retrofit = null;

    /**
     * Built on the first call and reused afterwards; no converter, the services return
     * ResponseBody.
     */
    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ContentStore.DORBEFEN_API_GENERAL)
                    .build();
        }
        return retrofit;
    }
}
