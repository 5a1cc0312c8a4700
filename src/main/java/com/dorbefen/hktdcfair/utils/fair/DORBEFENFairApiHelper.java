/*
 * Starts four kinds of Retrofit requests and enqueues each with the caller's callback: one fetches
 * a link for a fair code and fiscal year, and three fetch banner ads. The helper is a lazily
 * created singleton. Each request kind keeps its last Call in its own field, so starting a new
 * request cancels the pending one of that kind first. The banner requests differ only in the fixed
 * ad format and platform literals they send along with the event code and the current language.
 */
package com.dorbefen.hktdcfair.utils.fair;

import com.dorbefen.hktdcfair.feature.tradefairs.api.BannerApiWrapper;
import com.dorbefen.hktdcfair.feature.tradefairs.api.TradFairMagazinePortalApiWrapper;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class DORBEFENFairApiHelper {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DORBEFENFairApiHelper sHelperInstance = null;

    private DORBEFENFairApiHelper() { }

    public static DORBEFENFairApiHelper getInstance() {
        if (sHelperInstance == null) {
            synchronized (DORBEFENFairApiHelper.class) {
                if (sHelperInstance == null) {
                    sHelperInstance = new DORBEFENFairApiHelper();
                }
            }
        }
        return sHelperInstance;
    }

    /**
     * Any earlier request of this kind is cancelled before the null check. A null fairData
     * therefore only stops the pending request and returns without enqueuing, and the callback is
     * never called.
     */
    public void getBesLinkFromApi(DORBEFENFairFairData fairData, final DORBEFENRetrofitCallback retrofitCallback) {
        if (besRequest != null) {
            besRequest.cancel();
        }

        if (fairData == null) {
            return;
        }

        besRequest = TradFairMagazinePortalApiWrapper
                .newInstance()
                .getService()
                .getBesLink(fairData.getFairCode(), fairData.getFiscalyear());
        besRequest.enqueue(retrofitCallback);
    }

    /**
     * Sends the same ad format literal as the bottom banner but a different platform literal. The
     * language is read at call time, so a language change takes effect on the next call.
     */
    public void getProductAndCompanyListBanner(String eventCode, DORBEFENRetrofitCallback retrofitCallback) {
        if (productAndCompanyBannerRequest != null) {
            productAndCompanyBannerRequest.cancel();
        }
        String currentLanguage = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        String adFormat = "rfs_lb2";
        String platform = "IP";
        productAndCompanyBannerRequest = BannerApiWrapper
                .newInstance()
                .getService()
                .getBannerAds(adFormat, eventCode, platform, currentLanguage);
        productAndCompanyBannerRequest.enqueue(retrofitCallback);
    }

    public void getFairLandingMiddleBanner(String eventCode, DORBEFENRetrofitCallback retrofitCallback) {
        String adFormat = "rfs_mb";
        String platform = "MP";

        if (middleBannerRequest != null) {
            middleBannerRequest.cancel();
        }

        middleBannerRequest = BannerApiWrapper
                .newInstance()
                .getService()
                .getBannerAds(adFormat, eventCode, platform, DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
        middleBannerRequest.enqueue(retrofitCallback);
    }

    public void getFairLandingBottomBanner(String eventCode, DORBEFENRetrofitCallback retrofitCallback) {
        String adFormat = "rfs_lb2";
        String platform = "MP";
        if (bottomBannerRequest != null) {
            bottomBannerRequest.cancel();
        }
        bottomBannerRequest = BannerApiWrapper
                .newInstance()
                .getService()
                .getBannerAds(adFormat, eventCode, platform, DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
        bottomBannerRequest.enqueue(retrofitCallback);
    }

    /**
     * Each field holds only the latest Call of its kind. None is cleared when its call completes,
     * so a later request may cancel a call that has already finished.
     */
    private Call<ResponseBody> besRequest;
    private Call<ResponseBody> bottomBannerRequest;
    private Call<ResponseBody> middleBannerRequest;
    private Call<ResponseBody> productAndCompanyBannerRequest;

}
