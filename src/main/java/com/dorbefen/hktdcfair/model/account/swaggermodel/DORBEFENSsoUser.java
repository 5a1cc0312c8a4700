/*
 * Gson-mapped record of a single sign-on user: each field is bound to a JSON key through
 * SerializedName, and the nested BasicProfile, ExtendedProfile and AccountStatus objects are
 * filled in the same deserialization pass. Every field starts as null, so a key missing from the
 * JSON leaves its getter returning null. hasPassword, createdDate and modifiedDate have getters
 * but no setters, so in code they hold only what was read.
 */
package com.dorbefen.hktdcfair.model.account.swaggermodel;

import com.google.gson.annotations.SerializedName;

public class DORBEFENSsoUser {

    @SerializedName("ssoUid")
    private String ssoUid = null;

    @SerializedName("basicProfile")
    private BasicProfile basicProfile = null;

    @SerializedName("extendedProfile")
    private ExtendedProfile extendedProfile = null;

    @SerializedName("password")
    private String password = null;

    @SerializedName("hasPassword")
    private Boolean hasPassword = null;

    @SerializedName("accountStatus")
    private AccountStatus accountStatus = null;

    @SerializedName("createdDate")
    private String createdDate = null;

    @SerializedName("modifiedDate")
    private String modifiedDate = null;

    public String getSsoUid() {
        return ssoUid;
    }

    public void setSsoUid(String ssoUid) {
        this.ssoUid = ssoUid;
    }

    public BasicProfile getBasicProfile() {
        return basicProfile;
    }

    public void setBasicProfile(BasicProfile basicProfile) {
        this.basicProfile = basicProfile;
    }

    public ExtendedProfile getExtendedProfile() {
        return extendedProfile;
    }

    public void setExtendedProfile(ExtendedProfile extendedProfile) {
        this.extendedProfile = extendedProfile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the boxed value, so it is null when the key was absent; assigning it to a primitive
     * boolean would then throw NullPointerException.
     */
    public Boolean isHasPassword() {
        return hasPassword;
    }


    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(AccountStatus accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }
}
