/*
 * Represents a coupon the user holds, stored in the "new_my_coupons" table with its server id as
 * the primary key. The JSON constructor parses redemption dates, codes and three language blocks,
 * records the retrieval moment and decides between available and expired by comparing the end date
 * with the current time. Every localized getter turns a language code ("en", "tc", "sc") into one
 * of three fields through a two-step switch. Image lookup chains getCouponImg through
 * getCouponImgFilePath to a file decode, while getCouponImgUrl returns the remote address for the
 * same language. Distribution fields, redemption time, bookmark and checked flags change only
 * through setters after construction.
 */
package com.dorbefen.hktdcfair.model.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows live in "new_my_coupons"; renaming the table would leave previously saved coupons in the
 * old table.
 */
@DatabaseTable(tableName = "new_my_coupons")
public class DORBEFENNewMyCouponBean implements Comparable{

    /**
     * Primary key copied from the server id rather than generated, so a second coupon with the
     * same id addresses the same row.
     */
    @DatabaseField(id = true)
    private Long id;

    @DatabaseField
    private boolean bookMarked;

    /**
     * Stored by enum constant name under ORMLite's default, so CouponStatus constants must keep
     * their names for saved rows to load.
     */
    @DatabaseField
    private CouponStatus status;

    @DatabaseField
    private String distributionType;

    @DatabaseField
    private String typeCode;

    @DatabaseField
    private String distributionTarget;

    /**
     * Neither distribution date is set by the JSON constructor; both stay null until their setters
     * run.
     */
    @DatabaseField
    private Date distributionStartDate;

    @DatabaseField
    private Date distributionEndDate;

    @DatabaseField
    private Date redemptionStartDate;

    @DatabaseField
    private Date redemptionEndDate;

    /**
     * Set to the moment the JSON constructor ran, i.e. when the coupon was received.
     */
    @DatabaseField
    private Date retrievalTime;

    /**
     * Left null on construction and filled only through setRedemptionTime.
     */
    @DatabaseField
    private Date redemptionTime;

    /**
     * "None" is the column default declared for the table; the JSON constructor always overwrites
     * it with the optString result, which is an empty string when the key is missing.
     */
    @DatabaseField(defaultValue = "None")
    private String fairCode;

    @DatabaseField
    private String fiscalYear;

    @DatabaseField
    private String redeemCode;

    @DatabaseField
    private boolean checked;

    @DatabaseField
    private String termsConditionEN;

    @DatabaseField
    private String couponDescriptionEN;

    @DatabaseField
    private String titleEN;

    @DatabaseField
    private String providerEN;

    @DatabaseField
    private String redeemLocationLinkEN;

    @DatabaseField
    private String redeemLocationEN;

    /**
     * These local image paths have no setter and are not set by the constructor; their values come
     * from the stored row, and getCouponImgFilePath reads them.
     */
    @DatabaseField
    private String couponImgENFilePath;

    @DatabaseField
    private String couponImgENUrl;

    @DatabaseField
    private String termsConditionTC;

    @DatabaseField
    private String couponDescriptionTC;

    @DatabaseField
    private String titleTC;

    @DatabaseField
    private String providerTC;

    @DatabaseField
    private String redeemLocationLinkTC;

    @DatabaseField
    private String redeemLocationTC;

    @DatabaseField
    private String couponImgTCFilePath;

    @DatabaseField
    private String couponImgTCUrl;

    @DatabaseField
    private String termsConditionSC;

    @DatabaseField
    private String couponDescriptionSC;

    @DatabaseField
    private String titleSC;

    @DatabaseField
    private String providerSC;

    @DatabaseField
    private String redeemLocationLinkSC;

    @DatabaseField
    private String redeemLocationSC;

    @DatabaseField
    private String couponImgSCFilePath;

    @DatabaseField
    private String couponImgSCUrl;

    public DORBEFENNewMyCouponBean(){

    }

    /**
     * Only JSONException is caught. Fields assigned before a throwing call are kept, and later
     * ones keep their defaults: null for objects and false for the flags.
     */
    public DORBEFENNewMyCouponBean(JSONObject jsonObject){
        try {
            // Missing date keys give an empty string, which getDateFromString cannot parse, so the
            // date becomes null.
            this.redemptionStartDate = getDateFromString(jsonObject.optString("redemption_start_date"));
            this.redemptionEndDate = getDateFromString(jsonObject.optString("redemption_end_date"));
            this.retrievalTime = new Date();
            this.redeemCode = jsonObject.optString("redeem_code");
            this.fairCode = jsonObject.optString("fair_code");
            this.fiscalYear = jsonObject.optString("fiscal_year");
            // getLong throws when "id" is absent or not numeric; the dates, redeem code, fair code
            // and fiscal year set above survive, while id, typeCode, status and all translations
            // stay unset.
            this.id = jsonObject.getLong("id");
            this.typeCode = jsonObject.optString("type_code");
            // Status is decided once, against the clock at construction: an end date one hour in
            // the past yields COUPONEXPIRED, while an end exactly equal to now is not before now
            // and yields COUPONAVAILABLE. Later expiry is not recomputed here.
            if (this.redemptionEndDate.before(new Date()))
                this.status = CouponStatus.COUPONEXPIRED;
            else
                this.status = CouponStatus.COUPONAVAILABLE;
            this.distributionType = "";
            this.bookMarked = false;
            this.checked = false;


            // A missing "translated_fields" throws after status is already set, so the coupon
            // keeps its status but every localized field stays null.
            JSONObject translatedFieldsJSONObject = jsonObject.getJSONObject("translated_fields");
            if(translatedFieldsJSONObject.has("en")){
                JSONObject enTranslatedFieldsJSONObject = translatedFieldsJSONObject.getJSONObject("en");
                this.termsConditionEN = enTranslatedFieldsJSONObject.optString("terms_condition");
                this.couponDescriptionEN = enTranslatedFieldsJSONObject.optString("description");
                this.titleEN = enTranslatedFieldsJSONObject.optString("title");
                this.providerEN = enTranslatedFieldsJSONObject.optString("provider");
                this.redeemLocationLinkEN = enTranslatedFieldsJSONObject.optString("redeem_location_link");
                this.redeemLocationEN = enTranslatedFieldsJSONObject.optString("redeem_location");
                this.couponImgENUrl = enTranslatedFieldsJSONObject.optString("coupon_img");
            }
            if(translatedFieldsJSONObject.has("tc")){
                JSONObject tcTranslatedFieldsJSONObject = translatedFieldsJSONObject.getJSONObject("tc");
                this.termsConditionTC = tcTranslatedFieldsJSONObject.optString("terms_condition");
                this.couponDescriptionTC = tcTranslatedFieldsJSONObject.optString("description");
                this.titleTC = tcTranslatedFieldsJSONObject.optString("title");
                this.providerTC = tcTranslatedFieldsJSONObject.optString("provider");
                this.redeemLocationLinkTC = tcTranslatedFieldsJSONObject.optString("redeem_location_link");
                this.redeemLocationTC = tcTranslatedFieldsJSONObject.optString("redeem_location");
                this.couponImgTCUrl = tcTranslatedFieldsJSONObject.optString("coupon_img");
            }
            if(translatedFieldsJSONObject.has("sc")){
                JSONObject scTranslatedFieldsJSONObject = translatedFieldsJSONObject.getJSONObject("sc");
                this.termsConditionSC = scTranslatedFieldsJSONObject.optString("terms_condition");
                this.couponDescriptionSC = scTranslatedFieldsJSONObject.optString("description");
                this.titleSC = scTranslatedFieldsJSONObject.optString("title");
                this.providerSC = scTranslatedFieldsJSONObject.optString("provider");
                this.redeemLocationLinkSC = scTranslatedFieldsJSONObject.optString("redeem_location_link");
                this.redeemLocationSC = scTranslatedFieldsJSONObject.optString("redeem_location");
                this.couponImgSCUrl = scTranslatedFieldsJSONObject.optString("coupon_img");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isBookMarked() {
        return bookMarked;
    }

    public void setBookMarked(boolean bookMarked) {
        this.bookMarked = bookMarked;
    }

    public Date getDistributionStartDate() {
        return distributionStartDate;
    }

    public void setDistributionStartDate(Date distributionStartDate) {
        this.distributionStartDate = distributionStartDate;
    }

    public Date getDistributionEndDate() {
        return distributionEndDate;
    }

    public void setDistributionEndDate(Date distributionEndDate) {
        this.distributionEndDate = distributionEndDate;
    }

    public Date getRedemptionStartDate() {
        return redemptionStartDate;
    }

    public void setRedemptionStartDate(Date redemptionStartDate) {
        this.redemptionStartDate = redemptionStartDate;
    }

    public Date getRedemptionEndDate() {
        return redemptionEndDate;
    }

    public void setRedemptionEndDate(Date redemptionEndDate) {
        this.redemptionEndDate = redemptionEndDate;
    }

    public Date getRetrievalTime() {
        return retrievalTime;
    }

    public void setRetrievalTime(Date retrievalTime) {
        this.retrievalTime = retrievalTime;
    }

    public Date getRedemptionTime() {
        return redemptionTime;
    }

    public void setRedemptionTime(Date redemptionTime) {
        this.redemptionTime = redemptionTime;
    }

    public String getFairCode() {
        return fairCode;
    }

    public void setFairCode(String fairCode) {
        this.fairCode = fairCode;
    }

    public String getFiscalYear() {
        return fiscalYear;
    }

    public void setFiscalYear(String fiscalYear) {
        this.fiscalYear = fiscalYear;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public String getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(String distributionType) {
        this.distributionType = distributionType;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getDistributionTarget() {
        return distributionTarget;
    }

    public void setDistributionTarget(String distributionTarget) {
        this.distributionTarget = distributionTarget;
    }

    public CouponStatus getStatus() {
        return status;
    }

    public void setStatus(CouponStatus status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The first switch turns the language code into 0, 1 or 2; the second returns the matching
     * field. Unknown codes give "", a null code throws NullPointerException, and a language
     * missing from the JSON gives null.
     */
    public String getTermsCondition(String language){
        int selected = -1;
        switch (language){
            case "en": {
                selected = 0;
                break;
            }
            case "tc": {
                selected = 1;
                break;
            }
            case "sc": {
                selected = 2;
                break;
            }
        }

        switch (selected){
            case 0: {
                return termsConditionEN;
            }
            case 1: {
                return termsConditionTC;
            }
            case 2: {
                return termsConditionSC;
            }
            default:{
                return "";
            }
        }
    }

    /**
     * Same mapping as getTermsCondition, returning the JSON "description" text per language.
     */
    public String getCouponDescription(String language){
        int selected = -1;
        switch (language){
            case "en": {
                selected = 0;
                break;
            }
            case "tc": {
                selected = 1;
                break;
            }
            case "sc": {
                selected = 2;
                break;
            }
        }

        switch (selected){
            case 0: {
                return couponDescriptionEN;
            }
            case 1: {
                return couponDescriptionTC;
            }
            case 2: {
                return couponDescriptionSC;
            }
            default:{
                return "";
            }
        }
    }

    /**
     * Same mapping as getTermsCondition, returning the JSON "title" per language.
     */
    public String getTitle(String language){
        int selected = -1;
        switch (language){
            case "en": {
                selected = 0;
                break;
            }
            case "tc": {
                selected = 1;
                break;
            }
            case "sc": {
                selected = 2;
                break;
            }
        }

        switch (selected){
            case 0: {
                return titleEN;
            }
            case 1: {
                return titleTC;
            }
            case 2: {
                return titleSC;
            }
            default:{
                return "";
            }
        }
    }

    /**
     * Same mapping as getTermsCondition, returning the JSON "provider" per language.
     */
    public String getProvider(String language){
        int selected = -1;
        switch (language){
            case "en": {
                selected = 0;
                break;
            }
            case "tc": {
                selected = 1;
                break;
            }
            case "sc": {
                selected = 2;
                break;
            }
        }

        switch (selected){
            case 0: {
                return providerEN;
            }
            case 1: {
                return providerTC;
            }
            case 2: {
                return providerSC;
            }
            default:{
                return "";
            }
        }
    }

    /**
     * Same mapping as getTermsCondition, returning the "redeem_location_link" value per language.
     */
    public String getRedeemLocationLink(String language){
        int selected = -1;
        switch (language){
            case "en": {
                selected = 0;
                break;
            }
            case "tc": {
                selected = 1;
                break;
            }
            case "sc": {
                selected = 2;
                break;
            }
        }

        switch (selected){
            case 0: {
                return redeemLocationLinkEN;
            }
            case 1: {
                return redeemLocationLinkTC;
            }
            case 2: {
                return redeemLocationLinkSC;
            }
            default:{
                return "";
            }
        }
    }

    /**
     * Same mapping as getTermsCondition, returning the "redeem_location" text per language.
     */
    public String getRedeemLocation(String language){
        int selected = -1;
        switch (language){
            case "en": {
                selected = 0;
                break;
            }
            case "tc": {
                selected = 1;
                break;
            }
            case "sc": {
                selected = 2;
                break;
            }
        }

        switch (selected){
            case 0: {
                return redeemLocationEN;
            }
            case 1: {
                return redeemLocationTC;
            }
            case 2: {
                return redeemLocationSC;
            }
            default:{
                return "";
            }
        }
    }

    /**
     * Unlike the other getters, an unknown code falls back to the English path instead of
     * returning an empty string; for example "fr" yields couponImgENFilePath. The result is null
     * when no path is stored.
     */
    public String getCouponImgFilePath(String language){
        String couponImgFilePath = this.couponImgENFilePath;
        switch (language){
            case "en": {
                couponImgFilePath = this.couponImgENFilePath;
                break;
            }
            case "tc": {
                couponImgFilePath = this.couponImgTCFilePath;
                break;
            }
            case "sc": {
                couponImgFilePath = this.couponImgSCFilePath;
                break;
            }
        }
        return couponImgFilePath;
    }

    /**
     * A null path returns null without touching the file system; BitmapFactory.decodeFile also
     * returns null when the file is missing or not a decodable image.
     */
    public Bitmap getCouponImg(String language){
        String couponImgFilePath = getCouponImgFilePath(language);
        return couponImgFilePath != null ? BitmapFactory.decodeFile(couponImgFilePath) : null;
    }

    /**
     * Unknown codes return null here rather than "", so callers must check for null before using
     * the URL.
     */
    public String getCouponImgUrl(String language){
        int selected = -1;
        switch (language){
            case "en": {
                selected = 0;
                break;
            }
            case "tc": {
                selected = 1;
                break;
            }
            case "sc": {
                selected = 2;
                break;
            }
        }

        switch (selected){
            case 0: {
                return couponImgENUrl;
            }
            case 1: {
                return couponImgTCUrl;
            }
            case 2: {
                return couponImgSCUrl;
            }
            default:{
                return null;
            }
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns null on failure,
     * e.g. for an empty string or a date-only value.
     */
    private Date getDateFromString(String input){
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, unshared
        // between callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(input);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All coupons compare equal, so sorting with a stable sort leaves their order unchanged.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }

    /**
     * The JSON constructor picks only COUPONAVAILABLE or COUPONEXPIRED; COUPONREDEEMED is reached
     * only through setStatus.
     */
    public enum CouponStatus {
        COUPONAVAILABLE, COUPONREDEEMED, COUPONEXPIRED
    }
}
