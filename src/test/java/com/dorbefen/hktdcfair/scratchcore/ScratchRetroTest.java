package com.dorbefen.hktdcfair.scratchcore;

import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class ScratchRetroTest {
    @Test
    public void services() throws Exception {
        String[] names = ("com.dorbefen.hktdcfair.feature.mycoupons.CouponApiService com.dorbefen.hktdcfair.feature.eventseminar.EventSeminarAPIService com.dorbefen.hktdcfair.feature.mypreference.api.MyPreferenceCMSApiService com.dorbefen.hktdcfair.feature.tradefairs.api.BannerApiService com.dorbefen.hktdcfair.feature.tradefairs.api.TradFairMagazinePortalApiService com.dorbefen.hktdcfair.feature.tradefairs.api.TradeFairApiService com.dorbefen.hktdcfair.feature.tradefairs.api.TradeFairEventApiService com.dorbefen.hktdcfair.feature.tradefairs.api.TradeFairIBMPhrHomeApiService com.dorbefen.hktdcfair.feature.search.api.SearchApiService com.dorbefen.hktdcfair.feature.account.api.AccountCmsApiService com.dorbefen.hktdcfair.feature.whatsnews.api.WhatsNewApiService com.dorbefen.hktdcfair.feature.mybadge.api.MyBadgeApiService com.dorbefen.hktdcfair.feature.mybadge.api.MyBadgeCMSApiService com.dorbefen.hktdcfair.service.apiservice.tdcapigeneral.DORBEFENGeneralApiService").split(" ");
        Retrofit r = new Retrofit.Builder().baseUrl("http://127.0.0.1:1/").addConverterFactory(GsonConverterFactory.create()).build();
        for (String n : names) {
            Class<?> c = Class.forName(n);
            Object s = r.create(c);
            for (Method m : c.getDeclaredMethods()) {
                Object[] args = new Object[m.getParameterTypes().length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    args[i] = t == String.class ? "x" : t == int.class ? 1 : t == java.util.Map.class ? new java.util.HashMap() : null;
                }
                try { retrofit2.Call<?> call = (retrofit2.Call<?>) m.invoke(s, args); 
                    try { System.out.println("SCRATCH ok " + c.getSimpleName() + "." + m.getName() + " " + call.request().url()); } catch (Throwable e) { System.out.println("SCRATCH req? " + c.getSimpleName() + "." + m.getName() + " " + e); }
                } catch (Throwable e) { Throwable x = e.getCause() != null ? e.getCause() : e; System.out.println("SCRATCH FAIL " + c.getSimpleName() + "." + m.getName() + " " + x); }
            }
        }
    }
}
