/*
 * Parses and rebuilds a dialing code made of a country part and an optional area part joined by a
 * hyphen. Both constructors set hasAreaCode, and the getters return empty strings instead of null,
 * so getCode gives "country-area" only when an area part exists.
 */
package com.dorbefen.hktdcfair.model.account;

import android.text.TextUtils;

public class CountryAreaCode {

    private String countryCode;
    private String areaCode;
    private boolean hasAreaCode;

    public CountryAreaCode(String code) {
        // Only the first two pieces are kept, so "852-2-3" yields country "852" and area "2".
        hasAreaCode = code.contains("-");
        if(hasAreaCode) {
            String[] split = code.split("-");
            countryCode = split[0];
            areaCode = split[1];
        }
        else {
            countryCode = code;
        }
    }

    public CountryAreaCode(String countryCode, String areaCode){
        this.countryCode = countryCode;
        if(TextUtils.isEmpty(areaCode)) {
            hasAreaCode = false;
        }
        else {
            hasAreaCode = true;
            this.areaCode = areaCode;
        }
    }

    public String getCountryCode() {
        return TextUtils.isEmpty(countryCode) ? "" : countryCode;
    }

    public String getAreaCode() {
        return (!hasAreaCode || TextUtils.isEmpty(areaCode)) ? "" : areaCode;
    }

    public String getCode() {
        return (!hasAreaCode || TextUtils.isEmpty(areaCode)) ? getCountryCode() : String.format("%s-%s", getCountryCode(), getAreaCode());
    }
}
