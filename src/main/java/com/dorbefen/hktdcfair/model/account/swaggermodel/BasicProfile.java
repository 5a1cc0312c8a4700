/*
 * Carries the basic profile Gson reads from the account reply, with the mobile number as a nested
 * TelephoneNum object rather than flat fields. Every field is a reference type, so none has a
 * default value, and code reading it must handle null for each one, including the two Boolean
 * flags.
 */
package com.dorbefen.hktdcfair.model.account.swaggermodel;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the basic profile. Country, state and city are the numeric codes kept as text;
 * any field missing from the JSON stays null.
 */
public class BasicProfile {

    /**
     * The account's email address as sent; no format check happens here.
     */
    @SerializedName("emailId")
    private String emailId;

    /**
     * A boxed Boolean with three states: true, false, or null when the key is absent.
     */
    @SerializedName("isEmailIdVerified")
    private Boolean isEmailIdVerified;

    @SerializedName("title")
    private String title;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    /**
     * Held as a string, so any numeric comparison needs parsing first, and equals on the text
     * treats "07" and "7" as different codes.
     */
    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("stateOrProvinceCode")
    private String stateOrProvinceCode;

    @SerializedName("cityCode")
    private String cityCode;

    /**
     * Parsed by Gson into a TelephoneNum object; null when the reply has no mobilePhone object.
     */
    @SerializedName("mobilePhone")
    private TelephoneNum mobilePhone;

    /**
     * Also three-state, so null here means neither a company account nor a personal one.
     */
    @SerializedName("isAccountNatureCompany")
    private Boolean isAccountNatureCompany;

    @SerializedName("company")
    private String company;

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * Returns the boxed value, so using it directly in an if statement throws NullPointerException
     * when the flag was absent from the reply.
     */
    public Boolean isIsEmailIdVerified() {
        return isEmailIdVerified;
    }

    public void setIsEmailIdVerified(Boolean isEmailIdVerified) {
        this.isEmailIdVerified = isEmailIdVerified;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getStateOrProvinceCode() {
        return stateOrProvinceCode;
    }

    public void setStateOrProvinceCode(String stateOrProvinceCode) {
        this.stateOrProvinceCode = stateOrProvinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public TelephoneNum getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(TelephoneNum mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public Boolean getIsAccountNatureCompany() {
        return isAccountNatureCompany;
    }

    public void setIsAccountNatureCompany(Boolean isAccountNatureCompany) {
        this.isAccountNatureCompany = isAccountNatureCompany;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

}
