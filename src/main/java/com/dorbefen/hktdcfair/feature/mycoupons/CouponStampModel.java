/*
 * Holds one coupon stamp in Serializable form, built either from a locally stored stamp bean or
 * from a parsed CouponStampJson. Both constructors resolve the location and description for the
 * current app language once, along with the English description. A later language change therefore
 * doesn't alter an existing instance.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import com.dorbefen.hktdcfair.model.bean.DORBEFENMyCouponStampBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;

import java.io.Serializable;

public class CouponStampModel implements Serializable {

    /**
     * True only for instances built from CouponStampJson.
     */
    private boolean dataFromApi;
    private int stampID;
    /**
     * Set only by the stored-bean constructor; instances built from API data keep 0.
     */
    private int dbStampColumnID;
    private long couponID;
    /**
     * Set only from API data; the stored-bean constructor leaves it 0.
     */
    private int couponCampaignStampID;
    private DORBEFENMyCouponStampBean.StampStatus status;
    private int redeemMethod;
    private String onImageUrl;
    private String offImageUrl;
    private String location;
    private String description;
    private String enDescription;
    private boolean isBLR;

    /**
     * Builds from stored stamp data; isBLR is always false and couponCampaignStampID stays 0 on
     * this path.
     */
    public CouponStampModel(DORBEFENMyCouponStampBean dbStampBean){
        String currentLanguage = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        dataFromApi = false;
        stampID = dbStampBean.getStampId().intValue();
        dbStampColumnID = dbStampBean.getId();
        couponID = dbStampBean.getMyCouponId();
        status = dbStampBean.getStatus();
        redeemMethod = Integer.valueOf(dbStampBean.getRedeemMethod());
        onImageUrl = dbStampBean.getImgOn();
        offImageUrl = dbStampBean.getImgOff();
        location = dbStampBean.getLocation(currentLanguage);
        description = dbStampBean.getDescription(currentLanguage);
        enDescription = dbStampBean.getDescription("en");
        isBLR = false;
    }

    /**
     * Builds from API data for the given coupon id, which the caller supplies because the stamp
     * JSON doesn't carry it.
     */
    public CouponStampModel(long couponId, CouponStampJson couponStampJson, boolean isBLR){
        String currentLanguage = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        dataFromApi = true;
        stampID = couponStampJson.couponStampID;
        couponCampaignStampID = couponStampJson.couponCampaignStampId;
        couponID = couponId;
        // Only 0 means available; any other value, such as 1 or -1, maps to redeemed.
        if(couponStampJson.status == 0){
            status = DORBEFENMyCouponStampBean.StampStatus.STAMPAVAILABLE;
        }else{
            status = DORBEFENMyCouponStampBean.StampStatus.STAMPREDEEMED;
        }
        redeemMethod = couponStampJson.redeemMethod;
        onImageUrl = couponStampJson.imgOn;
        offImageUrl = couponStampJson.imgOff;
        // Both the current-language entry and the "en" entry must exist, or construction fails
        // with a NullPointerException. When the current language is "en", the same entry serves
        // both.
        CouponStampTranslatedJson currentTranslatedJson = couponStampJson.translatedFields.get(currentLanguage);
        CouponStampTranslatedJson enTranslatedJson = couponStampJson.translatedFields.get("en");
        if(currentTranslatedJson == null || enTranslatedJson == null){
            throw new NullPointerException("CouponStampTranslatedJson null");
        }
        location = currentTranslatedJson.location;
        description = currentTranslatedJson.description;
        enDescription = enTranslatedJson.description;
        this.isBLR = isBLR;
    }

    public boolean isDataFromApi() {
        return dataFromApi;
    }

    public int getStampID() {
        return stampID;
    }

    public long getCouponID() {
        return couponID;
    }

    public int getCouponCampaignStampID() {
        return couponCampaignStampID;
    }

    public DORBEFENMyCouponStampBean.StampStatus getStatus() {
        return status;
    }

    public void setStatus(DORBEFENMyCouponStampBean.StampStatus status) {
        this.status = status;
    }

    public int getRedeemMethod() {
        return redeemMethod;
    }

    public String getOnImageUrl() {
        return onImageUrl;
    }

    public String getOffImageUrl() {
        return offImageUrl;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getEnDescription() {
        return enDescription;
    }

    public boolean isBLR() {
        return isBLR;
    }

    public int getDbStampColumnID() {
        return dbStampColumnID;
    }
}
