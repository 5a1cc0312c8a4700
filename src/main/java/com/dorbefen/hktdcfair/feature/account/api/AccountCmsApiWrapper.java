package com.dorbefen.hktdcfair.feature.account.api;

import com.lanritro.content.ContentStore;

import retrofit2.Retrofit;

/**
 * Client of the SSO account and CMS services (paths under /sso/api and /ebadge/api).
 */
public class AccountCmsApiWrapper {

    private static Retrofit retrofit = null;

    /**
     * Built on the first call and reused afterwards; no converter, the services return
     * ResponseBody.
     */
    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ContentStore.DORBEFEN_DOMAIN)
                    .build();
        }
        return retrofit;
    }
}
