/*
 * Collects the facet lists returned alongside a search, one list per JSON key, and is used by both
 * the product search and the company search result. Gson fills each field from the key named in
 * @SerializedName; a key absent from the response leaves its list null, not empty, so callers need
 * a null check before iterating. The class only stores and returns the lists it is given and
 * defines no equals, hashCode or toString, so two instances are equal only when they are the same
 * object.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Aggregations {

    /**
     * Typed facets such as this one are mapped into their own element classes; the eight
     * customNavigatorField lists have no element class and stay as List<Object>.
     */
    @Expose
    @SerializedName("country")
    private List<Country> country = null;
    @Expose
    @SerializedName("productBrand")
    private List<ProductBrand> productBrand = null;
    @Expose
    @SerializedName("companyBrand")
    private List<CompanyBrand> companyBrand = null;
    /**
     * With element type Object, Gson builds each item from its JSON shape: an object becomes a Map
     * keyed by string, a number a Double, a string a String and an array a List, so callers must
     * inspect or cast items before use.
     */
    @Expose
    @SerializedName("customNavigatorField3")
    private List<Object> customNavigatorField3 = null;
    @Expose
    @SerializedName("customNavigatorField2")
    private List<Object> customNavigatorField2 = null;
    @Expose
    @SerializedName("productOrigin")
    private List<ProductOrigin> productOrigin = null;
    @Expose
    @SerializedName("customNavigatorField1")
    private List<Object> customNavigatorField1 = null;
    @Expose
    @SerializedName("natureOfBusiness")
    private List<NatureOfBusiness> natureOfBusiness = null;
    @Expose
    @SerializedName("rootDfcPathId")
    private List<RootDfcPathId> rootDfcPathId = null;
    @Expose
    @SerializedName("customNavigatorField8")
    private List<Object> customNavigatorField8 = null;
    @Expose
    @SerializedName("hallSymbol")
    private List<HallSymbol> hallSymbol = null;
    @Expose
    @SerializedName("customNavigatorField7")
    private List<Object> customNavigatorField7 = null;
    @Expose
    @SerializedName("customNavigatorField6")
    private List<Object> customNavigatorField6 = null;
    @Expose
    @SerializedName("customNavigatorField5")
    private List<Object> customNavigatorField5 = null;
    @Expose
    @SerializedName("customNavigatorField4")
    private List<Object> customNavigatorField4 = null;
    @Expose
    @SerializedName("exhibitorTypeCode")
    private List<ExhibitorTypeCode> exhibitorTypeCode = null;
    @Expose
    @SerializedName("companyCertificate")
    private List<CompanyCertificate> companyCertificate = null;
    @Expose
    @SerializedName("oeProductZoneCode")
    private List<OeProductZoneCode> oeProductZoneCode = null;

    /**
     * Getters return the stored list itself, so changes made through a returned list are seen by
     * every later reader of this object.
     */
    public List<Country> getCountry() {
        return country;
    }

    /**
     * Setters keep the given reference without copying; passing null gives the same state as a
     * response that lacked the key.
     */
    public void setCountry(List<Country> country) {
        this.country = country;
    }

    public List<ProductBrand> getProductBrand() {
        return productBrand;
    }

    public void setProductBrand(List<ProductBrand> productBrand) {
        this.productBrand = productBrand;
    }

    public List<CompanyBrand> getCompanyBrand() {
        return companyBrand;
    }

    public void setCompanyBrand(List<CompanyBrand> companyBrand) {
        this.companyBrand = companyBrand;
    }

    /**
     * Custom navigator getters hand back raw Object items; for example a JSON item {"n":3} arrives
     * as a Map whose n value is the Double 3.0, not an Integer.
     */
    public List<Object> getCustomNavigatorField3() {
        return customNavigatorField3;
    }

    public void setCustomNavigatorField3(List<Object> customNavigatorField3) {
        this.customNavigatorField3 = customNavigatorField3;
    }

    public List<Object> getCustomNavigatorField2() {
        return customNavigatorField2;
    }

    public void setCustomNavigatorField2(List<Object> customNavigatorField2) {
        this.customNavigatorField2 = customNavigatorField2;
    }

    public List<ProductOrigin> getProductOrigin() {
        return productOrigin;
    }

    public void setProductOrigin(List<ProductOrigin> productOrigin) {
        this.productOrigin = productOrigin;
    }

    public List<Object> getCustomNavigatorField1() {
        return customNavigatorField1;
    }

    public void setCustomNavigatorField1(List<Object> customNavigatorField1) {
        this.customNavigatorField1 = customNavigatorField1;
    }

    public List<NatureOfBusiness> getNatureOfBusiness() {
        return natureOfBusiness;
    }

    public void setNatureOfBusiness(List<NatureOfBusiness> natureOfBusiness) {
        this.natureOfBusiness = natureOfBusiness;
    }

    public List<RootDfcPathId> getRootDfcPathId() {
        return rootDfcPathId;
    }

    public void setRootDfcPathId(List<RootDfcPathId> rootDfcPathId) {
        this.rootDfcPathId = rootDfcPathId;
    }

    public List<Object> getCustomNavigatorField8() {
        return customNavigatorField8;
    }

    public void setCustomNavigatorField8(List<Object> customNavigatorField8) {
        this.customNavigatorField8 = customNavigatorField8;
    }

    public List<HallSymbol> getHallSymbol() {
        return hallSymbol;
    }

    public void setHallSymbol(List<HallSymbol> hallSymbol) {
        this.hallSymbol = hallSymbol;
    }

    public List<Object> getCustomNavigatorField7() {
        return customNavigatorField7;
    }

    public void setCustomNavigatorField7(List<Object> customNavigatorField7) {
        this.customNavigatorField7 = customNavigatorField7;
    }

    public List<Object> getCustomNavigatorField6() {
        return customNavigatorField6;
    }

    public void setCustomNavigatorField6(List<Object> customNavigatorField6) {
        this.customNavigatorField6 = customNavigatorField6;
    }

    public List<Object> getCustomNavigatorField5() {
        return customNavigatorField5;
    }

    public void setCustomNavigatorField5(List<Object> customNavigatorField5) {
        this.customNavigatorField5 = customNavigatorField5;
    }

    public List<Object> getCustomNavigatorField4() {
        return customNavigatorField4;
    }

    public void setCustomNavigatorField4(List<Object> customNavigatorField4) {
        this.customNavigatorField4 = customNavigatorField4;
    }

    public List<ExhibitorTypeCode> getExhibitorTypeCode() {
        return exhibitorTypeCode;
    }

    public void setExhibitorTypeCode(List<ExhibitorTypeCode> exhibitorTypeCode) {
        this.exhibitorTypeCode = exhibitorTypeCode;
    }

    public List<CompanyCertificate> getCompanyCertificate() {
        return companyCertificate;
    }

    public void setCompanyCertificate(List<CompanyCertificate> companyCertificate) {
        this.companyCertificate = companyCertificate;
    }

    public List<OeProductZoneCode> getOeProductZoneCode() {
        return oeProductZoneCode;
    }

    /**
     * Like the other setters this replaces the whole list; there is no add method, so callers
     * build the list before setting it.
     */
    public void setOeProductZoneCode(List<OeProductZoneCode> oeProductZoneCode) {
        this.oeProductZoneCode = oeProductZoneCode;
    }


}
