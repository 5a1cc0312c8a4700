/*
 * Flat Gson model of one badge record, with public fields filled from the JSON keys named in each
 * @SerializedName. The three flag fields arrive as strings, and each boolean getter turns one of
 * them into true or false through booleanFromString.
 */
package com.dorbefen.hktdcfair.model.badge;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BadgeJson {

    @SerializedName("unlockCount")
    public int unlockCount;
    /**
     * The JSON key id fills badgeIndex, and projectCode and year fill fairProjectNumber and
     * fairYear, so the field names differ from the wire names.
     */
    @SerializedName("id")
    public String badgeIndex;
    @SerializedName("projectCode")
    public String fairProjectNumber;
    @SerializedName("year")
    public String fairYear;
    @SerializedName("countryCode")
    public String countryCode;
    @SerializedName("firstName")
    public String firstName;
    @SerializedName("salutation")
    public String salutation;
    @SerializedName("lastName")
    public String lastName;
    @SerializedName("email")
    public String email;
    @SerializedName("companyName")
    public String companyName;
    @SerializedName("isVerifiedData")
    public String isVerifiedData;
    @SerializedName("isVerifiedPhoto")
    public String isVerifiedPhoto;
    @SerializedName("boothNumber")
    public String boothNumber;
    @SerializedName("registrationCode")
    public String registrationCode;
    @SerializedName("isMarkedDelete")
    public String isMarkedDelete;

    public boolean getIsVerifiedData(){
        return booleanFromString(isVerifiedData);
    }

    public boolean getIsVerifiedPhoto(){
        return booleanFromString(isVerifiedPhoto);
    }

    public boolean getIsMarkedDelete(){
        return booleanFromString(isMarkedDelete);
    }

    /**
     * Only a case-insensitive Y gives true, so y does too. Null or empty returns false before
     * equalsIgnoreCase is reached, and any other text, such as N or yes, also gives false.
     */
    public static boolean booleanFromString(String s){
        if(TextUtils.isEmpty(s)){
            return false;
        }

        if(s.equalsIgnoreCase("Y")){
            return true;
        }

        return false;
    }
}
