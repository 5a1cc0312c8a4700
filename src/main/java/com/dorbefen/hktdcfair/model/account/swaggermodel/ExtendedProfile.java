/*
 * Gson model grouping three nested sections of a user's extended profile: personal details,
 * company info and preferences, each bound to its JSON key. Each section can be set by a plain
 * setter or by a fluent method that returns this, so calls chain, e.g. new
 * ExtendedProfile().personalDetails(p).companyInfo(c). equals, hashCode and toString all work over
 * the same three fields and delegate to the nested objects.
 */
package com.dorbefen.hktdcfair.model.account.swaggermodel;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ExtendedProfile {

    @SerializedName("personalDetails")
    private PersonalDetails personalDetails = null;

    @SerializedName("companyInfo")
    private ExtendedProfileCompanyInfo companyInfo = null;

    @SerializedName("preference")
    private ExtendedProfilePreference preference = null;

    /**
     * Fluent form of setPersonalDetails; the companyInfo and preference fluent methods follow the
     * same pattern.
     */
    public ExtendedProfile personalDetails(PersonalDetails personalDetails) {
        this.personalDetails = personalDetails;
        return this;
    }

    /**
     * Get personalDetails
     *
     * @return personalDetails
     **/
    public PersonalDetails getPersonalDetails() {
        return personalDetails;
    }

    public void setPersonalDetails(PersonalDetails personalDetails) {
        this.personalDetails = personalDetails;
    }

    public ExtendedProfile companyInfo(ExtendedProfileCompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
        return this;
    }

    /**
     * Get companyInfo
     *
     * @return companyInfo
     **/
    public ExtendedProfileCompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(ExtendedProfileCompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public ExtendedProfile preference(ExtendedProfilePreference preference) {
        this.preference = preference;
        return this;
    }

    /**
     * Get preference
     *
     * @return preference
     **/
    public ExtendedProfilePreference getPreference() {
        return preference;
    }

    public void setPreference(ExtendedProfilePreference preference) {
        this.preference = preference;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        // Identity shortcut; the getClass check below means an instance of a subclass is never
        // equal to an ExtendedProfile.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ExtendedProfile extendedProfile = (ExtendedProfile) o;
        return Objects.equals(this.personalDetails, extendedProfile.personalDetails) &&
                Objects.equals(this.companyInfo, extendedProfile.companyInfo) &&
                Objects.equals(this.preference, extendedProfile.preference);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects get equal hash
        // codes; null fields are allowed.
        return Objects.hash(personalDetails, companyInfo, preference);
    }


    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class ExtendedProfile {\n");

        sb.append("    personalDetails: ").append(toIndentedString(personalDetails)).append("\n");
        sb.append("    companyInfo: ").append(toIndentedString(companyInfo)).append("\n");
        sb.append("    preference: ").append(toIndentedString(preference)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A missing section prints as the text null rather than throwing.
        if (o == null) {
            return "null";
        }
        // Pushes each nested line one level deeper, e.g. a nested value printed as "class X {\n
        // a: 1\n}" becomes "class X {\n        a: 1\n    }" inside this object's output.
        return o.toString().replace("\n", "\n    ");
    }
}
