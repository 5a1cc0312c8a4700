/*
 * Holds one stamp that belongs to a coupon, stored as a row by ORMLite and built either empty by
 * ORMLite or from a server JSON object plus the parent coupon id. The JSON constructor copies
 * plain fields and per-language texts from a nested "translated_fields" object, then stamps the
 * creation time and marks the stamp available. Callers read texts per language code ("en", "tc",
 * "sc") and get a Bitmap chosen by the current status from the stored image bytes. Status changes
 * only through setStatus, and that in turn decides which image getImgWithStatus decodes.
 */
package com.dorbefen.hktdcfair.model.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENMyCouponStampBean implements Comparable{

    /**
     * Primary key assigned by the database on insert, so it stays null until ORMLite has saved the
     * object.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * Id of the owning coupon, passed in by the JSON constructor rather than read from the JSON,
     * so it links each stamp row to its coupon.
     */
    @DatabaseField
    private Long myCouponId;

    @DatabaseField
    private Long stampId;

    @DatabaseField
    private String imgOn;

    @DatabaseField
    private String imgOff;

    /**
     * Raw encoded image bytes; nothing in this class writes them, so they hold whatever the stored
     * row contains, and getImgWithStatus decodes them.
     */
    @DatabaseField (dataType = DataType.BYTE_ARRAY, defaultValue="")
    private byte[] imgOnByteArray;

    @DatabaseField (dataType = DataType.BYTE_ARRAY, defaultValue="")
    private byte[] imgOffByteArray;

    @DatabaseField
    private String redeemCode;

    @DatabaseField
    private String redeemMethod;

    @DatabaseField
    private String titleEn;

    @DatabaseField
    private String locationEn;

    @DatabaseField
    private String titleTc;

    @DatabaseField
    private String locationTc;

    @DatabaseField
    private String titleSc;

    @DatabaseField
    private String locationSc;

    /**
     * Milliseconds since the epoch at the moment the JSON constructor finished parsing.
     */
    @DatabaseField
    private Long timeStamp;

    /**
     * ORMLite persists enums by constant name by default, so renaming StampStatus constants would
     * leave existing rows unreadable.
     */
    @DatabaseField
    private StampStatus status;

    /**
     * No-argument constructor that ORMLite needs to create instances before filling fields from a
     * row.
     */
    public DORBEFENMyCouponStampBean(){

    }

    /**
     * Missing plain keys do not fail here: optLong gives 0 and optString gives an empty string.
     * Only the getJSONObject calls can throw, and the catch then leaves the remaining fields null.
     */
    public DORBEFENMyCouponStampBean(JSONObject jsonObject, Long myCouponId){
        try {
            this.myCouponId = myCouponId;
            this.stampId = jsonObject.optLong("id");
            this.imgOn = jsonObject.optString("img_on");
            this.imgOff = jsonObject.optString("img_off");
            this.redeemCode = jsonObject.optString("redeem_code");
            this.redeemMethod = jsonObject.optString("redeem_method");

            // Throws when "translated_fields" is absent or not an object; control jumps to the
            // catch, so timeStamp and status stay null and no localized text is set.
            JSONObject translatedFieldsJSONObject = jsonObject.getJSONObject("translated_fields");
            if(translatedFieldsJSONObject.has("en")){
                JSONObject enTranslatedFieldsJSONObject = translatedFieldsJSONObject.getJSONObject("en");
                // The "location" key goes into the title field and "description" into the location
                // field; getLocation reads title fields and getDescription reads location fields,
                // so each getter returns the value of its own JSON key.
                this.titleEn = enTranslatedFieldsJSONObject.optString("location");
                this.locationEn = enTranslatedFieldsJSONObject.optString("description");
            }
            if(translatedFieldsJSONObject.has("tc")) {
                JSONObject tcTranslatedFieldsJSONObject = translatedFieldsJSONObject.getJSONObject("tc");
                this.titleTc = tcTranslatedFieldsJSONObject.optString("location");
                this.locationTc = tcTranslatedFieldsJSONObject.optString("description");
            }
            if(translatedFieldsJSONObject.has("sc")) {
                JSONObject scTranslatedFieldsJSONObject = translatedFieldsJSONObject.getJSONObject("sc");
                this.titleSc = scTranslatedFieldsJSONObject.optString("location");
                this.locationSc = scTranslatedFieldsJSONObject.optString("description");
            }
            // Set only after all parsing above succeeded, so a non-null timeStamp marks a fully
            // parsed object.
            this.timeStamp = new Date().getTime();
            this.status = StampStatus.STAMPAVAILABLE;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getImgOn() {
        return imgOn;
    }

    public String getImgOff() {
        return imgOff;
    }

    /**
     * An available stamp shows the "off" bytes; any other status, including null, shows the "on"
     * bytes. Returns null when the chosen array is null, and BitmapFactory also yields null for
     * bytes it cannot decode.
     */
    public Bitmap getImgWithStatus(){
        byte[] byteArray;
        if(this.status == StampStatus.STAMPAVAILABLE){
            byteArray = imgOffByteArray;
        } else {
            byteArray = imgOnByteArray;
        }
        if(byteArray == null)
            return null;
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    public StampStatus getStatus() {
        return status;
    }

    /**
     * Maps "en", "tc" or "sc" to an index, then to that language's field; any other code falls to
     * the default and returns "". A null language throws NullPointerException from the string
     * switch, and a language absent from the JSON returns null.
     */
    public String getDescription(String language){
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
                return locationEn;
            }
            case 1: {
                return locationTc;
            }
            case 2: {
                return locationSc;
            }
            default:{
                return "";
            }
        }
    }

    /**
     * Same language mapping as getDescription, returning the title fields, which hold each
     * language's "location" value.
     */
    public String getLocation(String language){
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
                return titleEn;
            }
            case 1: {
                return titleTc;
            }
            case 2: {
                return titleSc;
            }
            default:{
                return "";
            }
        }
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public String getRedeemMethod() {
        return redeemMethod;
    }

    public void setStatus(StampStatus status) {
        this.status = status;
    }

    public Integer getId() {
        return id;
    }

    public Long getMyCouponId() {
        return myCouponId;
    }

    public Long getStampId() {
        return stampId;
    }

    /**
     * Every pair compares equal, so a stable sort such as Collections.sort keeps the list in its
     * existing order.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }

    public enum StampStatus {
        STAMPAVAILABLE, STAMPREDEEMED
    }

    /**
     * Integer codes for the two ways a stamp can be redeemed: 0 for a QR code, 1 for a typed
     * redeem code.
     */
    public interface RedeemMethods {
        int QR_CODE = 0;
        int REDEEM_CODE = 1;
    }
}
