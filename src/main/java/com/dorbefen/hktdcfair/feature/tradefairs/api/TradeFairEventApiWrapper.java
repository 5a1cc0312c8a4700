package com.dorbefen.hktdcfair.feature.tradefairs.api;

import com.lanritro.content.ContentStore;

import retrofit2.Retrofit;

/**
 * Client of the fair web site files (menu.json, site_config.json).
 */
public class TradeFairEventApiWrapper {

    private static Retrofit retrofit = null;

    /**
     * Built on the first call and reused afterwards; no converter, the services return
     * ResponseBody.
     */
    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ContentStore.DORBEFEN_FAIR_FAIRLANDING_DOMAIN)
                    .build();
        }
        return retrofit;
    }
}
