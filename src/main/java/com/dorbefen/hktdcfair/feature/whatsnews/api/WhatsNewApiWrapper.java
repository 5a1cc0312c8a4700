package com.dorbefen.hktdcfair.feature.whatsnews.api;

import com.lanritro.content.ContentStore;

import retrofit2.Retrofit;

/**
 * Client of the web site's content search; its path (ls/v2/s/) is relative to this base.
 */
public class WhatsNewApiWrapper {

    private static Retrofit retrofit = null;

    /**
     * Built on the first call and reused afterwards; no converter, the services return
     * ResponseBody.
     */
    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ContentStore.DORBEFEN_WEB_DOMAIN)
                    .build();
        }
        return retrofit;
    }
}
