/*
 * Holds one user's id, profile sections, password data, account status and timestamps as read from
 * or written to JSON by Gson. Fields are changed through plain setters or chainable fluent
 * methods, except hasPassword, createdDate and modifiedDate, which have only getters and so hold
 * what deserialization put there. Value equality, hashing and the text dump each cover all eight
 * fields and delegate to the nested objects for the profile sections and status.
 */
package com.dorbefen.hktdcfair.model.account.swaggermodel;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Gson model of a full user profile. It uses the same JSON keys as DORBEFENSsoUser and adds fluent
 * setters, equals, hashCode and toString.
 */
public class UserProfile {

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

    /**
     * Fluent setter that returns this, so calls chain, e.g. new
     * UserProfile().ssoUid(id).basicProfile(b); the basicProfile, extendedProfile, password and
     * accountStatus methods below work the same way.
     */
    public UserProfile ssoUid(String ssoUid) {
        this.ssoUid = ssoUid;
        return this;
    }

    /**
     * Get ssoUid
     *
     * @return ssoUid
     **/
    public String getSsoUid() {
        return ssoUid;
    }

    public void setSsoUid(String ssoUid) {
        this.ssoUid = ssoUid;
    }

    public UserProfile basicProfile(BasicProfile basicProfile) {
        this.basicProfile = basicProfile;
        return this;
    }

    /**
     * Get basicProfile
     *
     * @return basicProfile
     **/
    public BasicProfile getBasicProfile() {
        return basicProfile;
    }

    public void setBasicProfile(BasicProfile basicProfile) {
        this.basicProfile = basicProfile;
    }

    public UserProfile extendedProfile(ExtendedProfile extendedProfile) {
        this.extendedProfile = extendedProfile;
        return this;
    }

    /**
     * Get extendedProfile
     *
     * @return extendedProfile
     **/
    public ExtendedProfile getExtendedProfile() {
        return extendedProfile;
    }

    public void setExtendedProfile(ExtendedProfile extendedProfile) {
        this.extendedProfile = extendedProfile;
    }

    public UserProfile password(String password) {
        this.password = password;
        return this;
    }

    /**
     * Get password
     *
     * @return password
     **/
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Boxed value: null when the key was missing, so unboxing it to boolean would throw
     * NullPointerException.
     */
    public Boolean isHasPassword() {
        return hasPassword;
    }


    public UserProfile accountStatus(AccountStatus accountStatus) {
        this.accountStatus = accountStatus;
        return this;
    }

    /**
     * Get accountStatus
     *
     * @return accountStatus
     **/
    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(AccountStatus accountStatus) {
        this.accountStatus = accountStatus;
    }

    /**
     * Dates are kept as the raw strings that were read; no parsing or format check happens here.
     */
    public String getCreatedDate() {
        return createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so a subclass instance never equals a UserProfile and
        // symmetry holds.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserProfile userProfile = (UserProfile) o;
        // Every field counts, including password and the two date strings, so two reads of the
        // same user with different modifiedDate values are not equal.
        return Objects.equals(this.ssoUid, userProfile.ssoUid) &&
                Objects.equals(this.basicProfile, userProfile.basicProfile) &&
                Objects.equals(this.extendedProfile, userProfile.extendedProfile) &&
                Objects.equals(this.password, userProfile.password) &&
                Objects.equals(this.hasPassword, userProfile.hasPassword) &&
                Objects.equals(this.accountStatus, userProfile.accountStatus) &&
                Objects.equals(this.createdDate, userProfile.createdDate) &&
                Objects.equals(this.modifiedDate, userProfile.modifiedDate);
    }

    @Override
    public int hashCode() {
        // Built from the same eight fields as equals, so equal objects get equal hashes; changing
        // any field, even one inside the extended profile, changes the hash.
        return Objects.hash(ssoUid, basicProfile, extendedProfile, password, hasPassword, accountStatus, createdDate, modifiedDate);
    }


    @Override
    public String toString() {

        // Produces one labelled line per field; the multi-line text of each nested object is
        // indented under its label by toIndentedString.
        StringBuilder sb = new StringBuilder();
        sb.append("class UserProfile {\n");

        sb.append("    ssoUid: ").append(toIndentedString(ssoUid)).append("\n");
        sb.append("    basicProfile: ").append(toIndentedString(basicProfile)).append("\n");
        sb.append("    extendedProfile: ").append(toIndentedString(extendedProfile)).append("\n");
        sb.append("    password: ").append(toIndentedString(password)).append("\n");
        sb.append("    hasPassword: ").append(toIndentedString(hasPassword)).append("\n");
        sb.append("    accountStatus: ").append(toIndentedString(accountStatus)).append("\n");
        sb.append("    createdDate: ").append(toIndentedString(createdDate)).append("\n");
        sb.append("    modifiedDate: ").append(toIndentedString(modifiedDate)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            // Unset fields print as the word null instead of throwing.
            return "null";
        }
        // Every line break in the nested text gains four spaces, so each nesting level adds one
        // more indent step.
        return o.toString().replace("\n", "\n    ");
    }
}
