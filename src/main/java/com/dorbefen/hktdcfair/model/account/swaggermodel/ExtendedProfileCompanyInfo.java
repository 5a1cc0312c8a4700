/*
 * Gson model of a company's details within an extended profile: phone and fax numbers, an address
 * object, text fields such as email, website and HQ country code, and two string lists for nature
 * of business and industry categories. Every field has a plain setter, and all but
 * companyHqCountryCode also have a fluent method that returns this for chaining; the two list
 * fields also have add-item methods that create the list on first use. equals, hashCode and
 * toString each cover all eleven fields, so adding a field means updating all three.
 */
package com.dorbefen.hktdcfair.model.account.swaggermodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ExtendedProfileCompanyInfo {

    @SerializedName("tel")
    private TelephoneNum tel = null;

    @SerializedName("fax")
    private FaxNum fax = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("companyHqCountryCode")
    private String companyHqCountryCode = null;

    @SerializedName("address")
    private CompanyAddress address = null;

    @SerializedName("website")
    private String website = null;

    @SerializedName("background")
    private String background = null;

    /**
     * Kept as text, as is yearOfEstablishment below; no numeric parsing or range check happens in
     * this class.
     */
    @SerializedName("numOfStaff")
    private String numOfStaff = null;

    @SerializedName("yearOfEstablishment")
    private String yearOfEstablishment = null;

    /**
     * Stays null until it is set or the first add-item call runs; an empty JSON array gives an
     * empty list instead of null.
     */
    @SerializedName("natureOfBiz")
    private List<String> natureOfBiz = null;

    @SerializedName("industryProductServiceCategory")
    private List<String> industryProductServiceCategory = null;

    /**
     * Fluent setter: stores the value and returns this, so calls can chain, e.g. new
     * ExtendedProfileCompanyInfo().tel(t).email(e). The other single-value fluent methods in this
     * class follow the same pattern.
     */
    public ExtendedProfileCompanyInfo tel(TelephoneNum tel) {
        this.tel = tel;
        return this;
    }

    /**
     * Get tel
     *
     * @return tel
     **/
    public TelephoneNum getTel() {
        return tel;
    }

    public void setTel(TelephoneNum tel) {
        this.tel = tel;
    }

    public ExtendedProfileCompanyInfo fax(FaxNum fax) {
        this.fax = fax;
        return this;
    }

    /**
     * Get fax
     *
     * @return fax
     **/
    public FaxNum getFax() {
        return fax;
    }

    public void setFax(FaxNum fax) {
        this.fax = fax;
    }

    public ExtendedProfileCompanyInfo email(String email) {
        this.email = email;
        return this;
    }

    /**
     * Get email
     *
     * @return email
     **/
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    public ExtendedProfileCompanyInfo address(CompanyAddress address) {
        this.address = address;
        return this;
    }

    /**
     * Get address
     *
     * @return address
     **/
    public CompanyAddress getAddress() {
        return address;
    }

    public void setAddress(CompanyAddress address) {
        this.address = address;
    }

    public ExtendedProfileCompanyInfo website(String website) {
        this.website = website;
        return this;
    }

    /**
     * Get website
     *
     * @return website
     **/
    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public ExtendedProfileCompanyInfo background(String background) {
        this.background = background;
        return this;
    }

    /**
     * Get background
     *
     * @return background
     **/
    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public ExtendedProfileCompanyInfo numOfStaff(String numOfStaff) {
        this.numOfStaff = numOfStaff;
        return this;
    }

    /**
     * Get numOfStaff
     *
     * @return numOfStaff
     **/
    public String getNumOfStaff() {
        return numOfStaff;
    }

    public void setNumOfStaff(String numOfStaff) {
        this.numOfStaff = numOfStaff;
    }

    public ExtendedProfileCompanyInfo yearOfEstablishment(String yearOfEstablishment) {
        this.yearOfEstablishment = yearOfEstablishment;
        return this;
    }

    /**
     * Get yearOfEstablishment
     *
     * @return yearOfEstablishment
     **/
    public String getYearOfEstablishment() {
        return yearOfEstablishment;
    }

    public void setYearOfEstablishment(String yearOfEstablishment) {
        this.yearOfEstablishment = yearOfEstablishment;
    }

    /**
     * Stores the caller's list reference itself, so later add-item calls write into that list; if
     * it is fixed-size or unmodifiable, those adds throw UnsupportedOperationException.
     */
    public ExtendedProfileCompanyInfo natureOfBiz(List<String> natureOfBiz) {
        this.natureOfBiz = natureOfBiz;
        return this;
    }

    public ExtendedProfileCompanyInfo addNatureOfBizItem(String natureOfBizItem) {
        // Lazily creates the list so the first add on a fresh object works; e.g.
        // addNatureOfBizItem("A").addNatureOfBizItem("B") on a new instance leaves natureOfBiz as
        // [A, B].
        if (this.natureOfBiz == null) {
            this.natureOfBiz = new ArrayList<String>();
        }
        this.natureOfBiz.add(natureOfBizItem);
        return this;
    }

    /**
     * Get natureOfBiz
     *
     * @return natureOfBiz
     **/
    public List<String> getNatureOfBiz() {
        // Returns the live list, not a copy, so changes made by the caller also change this
        // object's equals and hashCode results.
        return natureOfBiz;
    }

    public void setNatureOfBiz(List<String> natureOfBiz) {
        this.natureOfBiz = natureOfBiz;
    }

    public ExtendedProfileCompanyInfo industryProductServiceCategory(List<String> industryProductServiceCategory) {
        this.industryProductServiceCategory = industryProductServiceCategory;
        return this;
    }

    public ExtendedProfileCompanyInfo addIndustryProductServiceCategoryItem(String industryProductServiceCategoryItem) {
        // Same lazy creation as addNatureOfBizItem; duplicates are kept, since items go into an
        // ArrayList with no check.
        if (this.industryProductServiceCategory == null) {
            this.industryProductServiceCategory = new ArrayList<String>();
        }
        this.industryProductServiceCategory.add(industryProductServiceCategoryItem);
        return this;
    }

    /**
     * Get industryProductServiceCategory
     *
     * @return industryProductServiceCategory
     **/
    public List<String> getIndustryProductServiceCategory() {
        return industryProductServiceCategory;
    }

    public void setIndustryProductServiceCategory(List<String> industryProductServiceCategory) {
        this.industryProductServiceCategory = industryProductServiceCategory;
    }

    /**
     * companyHqCountryCode has only plain accessors, with no fluent variant.
     */
    public String getCompanyHqCountryCode() {
        return companyHqCountryCode;
    }

    public void setCompanyHqCountryCode(String companyHqCountryCode) {
        this.companyHqCountryCode = companyHqCountryCode;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Exact-class check: a subclass instance is never equal to this type, which keeps equals
        // symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ExtendedProfileCompanyInfo extendedProfileCompanyInfo = (ExtendedProfileCompanyInfo) o;
        // Compares all eleven fields with Objects.equals, so two nulls match; the lists use
        // List.equals, where element order counts, so [A, B] differs from [B, A].
        return Objects.equals(this.tel, extendedProfileCompanyInfo.tel) &&
                Objects.equals(this.fax, extendedProfileCompanyInfo.fax) &&
                Objects.equals(this.email, extendedProfileCompanyInfo.email) &&
                Objects.equals(this.companyHqCountryCode, extendedProfileCompanyInfo.companyHqCountryCode) &&
                Objects.equals(this.address, extendedProfileCompanyInfo.address) &&
                Objects.equals(this.website, extendedProfileCompanyInfo.website) &&
                Objects.equals(this.background, extendedProfileCompanyInfo.background) &&
                Objects.equals(this.numOfStaff, extendedProfileCompanyInfo.numOfStaff) &&
                Objects.equals(this.yearOfEstablishment, extendedProfileCompanyInfo.yearOfEstablishment) &&
                Objects.equals(this.natureOfBiz, extendedProfileCompanyInfo.natureOfBiz) &&
                Objects.equals(this.industryProductServiceCategory, extendedProfileCompanyInfo.industryProductServiceCategory);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, keeping the equals/hashCode
        // contract; changing a field or list after using the object as a HashSet element or
        // HashMap key changes its hash.
        return Objects.hash(tel, fax, email, companyHqCountryCode, address, website, background, numOfStaff, yearOfEstablishment, natureOfBiz, industryProductServiceCategory);
    }


    @Override
    public String toString() {

        // Builds a multi-line dump: one line per field, each indented four spaces, with nested
        // objects indented further by toIndentedString.
        StringBuilder sb = new StringBuilder();
        sb.append("class ExtendedProfileCompanyInfo {\n");

        sb.append("    tel: ").append(toIndentedString(tel)).append("\n");
        sb.append("    fax: ").append(toIndentedString(fax)).append("\n");
        sb.append("    email: ").append(toIndentedString(email)).append("\n");
        sb.append("    companyHqCountryCode: ").append(toIndentedString(companyHqCountryCode)).append("\n");
        sb.append("    address: ").append(toIndentedString(address)).append("\n");
        sb.append("    website: ").append(toIndentedString(website)).append("\n");
        sb.append("    background: ").append(toIndentedString(background)).append("\n");
        sb.append("    numOfStaff: ").append(toIndentedString(numOfStaff)).append("\n");
        sb.append("    yearOfEstablishment: ").append(toIndentedString(yearOfEstablishment)).append("\n");
        // A List prints in its standard form, e.g. [A, B], because toIndentedString calls its
        // toString.
        sb.append("    natureOfBiz: ").append(toIndentedString(natureOfBiz)).append("\n");
        sb.append("    industryProductServiceCategory: ").append(toIndentedString(industryProductServiceCategory)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            // An unset field prints as the word null instead of throwing.
            return "null";
        }
        // Adds four spaces after every line break so a nested object's inner lines sit under this
        // field's label.
        return o.toString().replace("\n", "\n    ");
    }
}
