/*
 * Converts the coupon data held by a stored bean, or a CouponJson from the API, into one set of
 * display fields for the coupon screens. Both constructors choose text in the current app
 * language, resolve a fair name from the fair code, and store the redemption dates as Date
 * objects. Only status and bookMarked can change after construction. The two static helpers format
 * and parse the date strings.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.Context;
import android.text.TextUtils;

import com.dorbefen.hktdcfair.model.bean.DORBEFENNewMyCouponBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENNewMyCouponBean.CouponStatus;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Screen model built either from a stored DORBEFENNewMyCouponBean or from a CouponJson API response.
 * dataFromApi records which source was used.
 */
public class CouponModel implements Serializable {

    /**
     * Only the CouponJson constructor sets this to true.
     */
    private boolean dataFromApi = false;

    private long couponID;

    private String title;
    private String fairCode;
    private String fairName;
    private String redeemLocation;
    private String redeemLocationLink;
    private String provider;
    private CouponStatus status;

    private Date redemptionStartDate;
    private Date redemptionEndDate;
    private Date redemptionDate;

    private boolean hasRedeemCode;
    private String termsCondition;
    private String couponDescription;
    /**
     * The bean constructor sets exactly one of these two fields, the other stays null. The API
     * constructor only ever sets the URL.
     */
    private String couponImgFilePath;
    private String couponImgUrl;
    private boolean isBLR;

    private boolean bookMarked;

    public CouponModel(Context context, DORBEFENNewMyCouponBean couponBean) {

        couponID = couponBean.getId();
        String language = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();

        title = couponBean.getTitle(language);

        // The bean uses the literal "None" for a coupon not tied to a fair. Both fields are then
        // null, and getSubTitle falls back to the redeem location.
        if ("None".equals(couponBean.getFairCode())) {
            this.fairCode = null;
            this.fairName = null;
        } else {
            this.fairCode = couponBean.getFairCode();
            fairName = DORBEFENFairContentUtils.getFairNameByFairCode(context, couponBean.getFairCode());
        }

        redeemLocation = couponBean.getRedeemLocation(language);

        redeemLocationLink = couponBean.getRedeemLocationLink(language);

        provider = couponBean.getProvider(language);

        status = couponBean.getStatus();

        redemptionStartDate = couponBean.getRedemptionStartDate();

        redemptionEndDate = couponBean.getRedemptionEndDate();

        redemptionDate = couponBean.getRedemptionTime();

        termsCondition = couponBean.getTermsCondition(language);

        couponDescription = couponBean.getCouponDescription(language);

        // A non-null image from the bean selects the local file path; otherwise the remote URL is
        // used.
        if (couponBean.getCouponImg(language) != null)
            couponImgFilePath = couponBean.getCouponImgFilePath(language);
        else
            couponImgUrl = couponBean.getCouponImgUrl(language);

        bookMarked = couponBean.isBookMarked();

        // Bean coupons always count as having a redeem code and as not BLR.
        hasRedeemCode = true;
        isBLR = false;
    }

    public CouponModel(Context context, CouponJson couponJson) {

        dataFromApi = true;

        couponID = couponJson.couponID;

        // For example, status 2, or any other value that is not 0 or 1, becomes COUPONEXPIRED.
        if (couponJson.status == 0) {
            status = CouponStatus.COUPONAVAILABLE;
        } else if (couponJson.status == 1) {
            status = CouponStatus.COUPONREDEEMED;
        } else {
            status = CouponStatus.COUPONEXPIRED;
        }

        redemptionStartDate = getDateFromString(couponJson.couponCampaign.redemptionStartDate);

        redemptionEndDate = getDateFromString(couponJson.couponCampaign.redemptionEndDate);

        // The check is needed because SimpleDateFormat.parse throws a NullPointerException on null
        // rather than a ParseException, so a coupon that has not been redeemed keeps a null date.
        if (couponJson.redemptionDate == null)
            redemptionDate = null;
        else
            redemptionDate = getDateFromString(couponJson.redemptionDate);

        bookMarked = couponJson.favorite;

        hasRedeemCode = couponJson.couponCampaign.hasRedeemCode;

        String language = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        Map<String, CouponCampaignTranslatedJson> allTranslation = couponJson.couponCampaign.translatedFields;
        // If the current language has no entry, title, fair, location, provider, terms,
        // description and image all stay null, so getSubTitle returns null.
        if (allTranslation.containsKey(language)) {
            CouponCampaignTranslatedJson translation = allTranslation.get(language);
            // Returning here also skips the isBLR assignment below, leaving it false.
            if (translation == null)
                return;
            title = translation.title;

            // An empty or null fair code here plays the role that "None" plays for beans.
            if (TextUtils.isEmpty(couponJson.couponCampaign.fairCode)) {
                fairCode = null;
                fairName = null;
            } else {
                fairCode = couponJson.couponCampaign.fairCode;
                fairName = DORBEFENFairContentUtils.getFairNameByFairCode(context, fairCode);
            }

            redeemLocation = translation.redeemLocation;

            redeemLocationLink = translation.redeemLocationLink;

            provider = translation.provider;

            termsCondition = translation.termsCondition;

            couponDescription = translation.description;

            couponImgUrl = translation.couponImg;
        }

        isBLR = couponJson.isBLR;
    }

    /**
     * Formats the date as year-month-day in the device's default time zone. A null date throws a
     * NullPointerException.
     */
    public static String getDateString(Date date) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.format(date);
    }

    /**
     * Expects an ISO-style timestamp with seconds and a zone offset. Input that fails to parse
     * logs a stack trace and returns null instead of throwing.
     */
    public static Date getDateFromString(String dateString) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH);
        try {
            return format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isDataFromApi() {
        return dataFromApi;
    }

    public long getCouponID() {
        return couponID;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Coupons tied to a fair show the fair name, and other coupons show where they are redeemed.
     */
    public String getSubTitle() {
        if (fairCode == null)
            return redeemLocation;
        else
            return fairName;
    }

    public String getFairCode() {
        return fairCode;
    }

    public String getFairName() {
        return fairName;
    }

    public String getRedeemLocation() {
        return redeemLocation;
    }

    public String getRedeemLocationLink() {
        return redeemLocationLink;
    }

    public String getProvider() {
        return provider;
    }

    public CouponStatus getStatus() {
        return status;
    }

    public void setStatus(CouponStatus status) {
        this.status = status;
    }

    public Date getRedemptionStartDate() {
        return redemptionStartDate;
    }

    public Date getRedemptionEndDate() {
        return redemptionEndDate;
    }

    public Date getRedemptionDate() {
        return redemptionDate;
    }

    public String getTermsCondition() {
        return termsCondition;
    }

    public String getCouponDescription() {
        return couponDescription;
    }

    public String getCouponImgFilePath() {
        return couponImgFilePath;
    }

    public String getCouponImgUrl() {
        return couponImgUrl;
    }

    public boolean isBookMarked() {
        return bookMarked;
    }

    public void setBookMarked(boolean bookMarked) {
        this.bookMarked = bookMarked;
    }

    public boolean isHasRedeemCode() {
        return hasRedeemCode;
    }

    public boolean isBLR() {
        return isBLR;
    }
}
