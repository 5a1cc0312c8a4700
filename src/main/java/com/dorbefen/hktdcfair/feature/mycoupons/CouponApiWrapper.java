package com.dorbefen.hktdcfair.feature.mycoupons;

import com.lanritro.content.ContentStore;

import retrofit2.Retrofit;

/**
 * Client of the coupon service; its paths (coupons/v1/...) are relative to this base.
 */
public class CouponApiWrapper {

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
