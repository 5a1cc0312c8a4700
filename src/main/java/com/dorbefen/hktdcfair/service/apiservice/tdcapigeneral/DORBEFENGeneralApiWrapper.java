/*
 * Binds the Retrofit interface for time-unit and measure-unit lookups, and getApiHost returns the
 * general API host constant.
 */
package com.dorbefen.hktdcfair.service.apiservice.tdcapigeneral;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;
import com.lanritro.content.ContentStore;

/**
 * 獲取時間單位、貨品計量單位等接口
 *
 */
public class DORBEFENGeneralApiWrapper extends ApiWrapperBase {

    protected DORBEFENGeneralApiWrapper(){
        super();
        // mRetrofit is read after super() returns, so the base constructor has to have set it
        // first; getService casts this field back.
        mService = mRetrofit.create(DORBEFENGeneralApiService.class);
    }

    public static DORBEFENGeneralApiWrapper newInstance(){
        return new DORBEFENGeneralApiWrapper();
    }

    @Override
    public DORBEFENGeneralApiService getService(){
        return (DORBEFENGeneralApiService) mService;
    }

    @Override
    protected String getApiHost() {
        return ContentStore.DORBEFEN_API_GENERAL;
    }
}
