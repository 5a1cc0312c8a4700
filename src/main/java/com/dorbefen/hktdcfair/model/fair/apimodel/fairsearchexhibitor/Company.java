/*
 * Holds one company entry, tagged as exhibitor or supplier, as a mutable bean that Gson fills from
 * the JSON keys named in @SerializedName. The collection type and the three Y/N flags are read and
 * written through small per-enum TypeAdapters that turn unknown strings into null instead of
 * failing. Callers build or edit an entry with fluent methods that return the same instance, with
 * plain setters, or with add*Item methods that create a list on first use. equals, hashCode and
 * toString cover the same serialized fields but leave out companyName and the unannotated
 * imageUrl, linkUrl and two featured-listing strings. A few derived getters flatten list fields
 * into comma-separated display text, with booth numbers falling back to "TBC".
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * No constructor is declared, so Java supplies a public no-argument one; every field starts out
 * null until Gson or a setter fills it, and nothing here checks that any field is present.
 */
public class Company {
  /**
   * Type of company. Expected exhibitor / supplier.
   */
  @JsonAdapter(CollectionTypeEnum.Adapter.class)
  public enum CollectionTypeEnum {
    /**
     * The constant names are upper case but the strings written to and read from JSON are the
     * lower-case values given here, so a payload must carry "exhibitor" or "supplier" exactly.
     */
    EXHIBITOR("exhibitor"),
    
    SUPPLIER("supplier");

    /**
     * Wire string for the constant; only the constructor assigns it, and getValue, toString and
     * fromValue all read it.
     */
    private String value;

    CollectionTypeEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Linear scan over the constants comparing the wire string with equals, so the match is
     * case-sensitive: "exhibitor" gives EXHIBITOR, while "Exhibitor", an empty string or null all
     * fall through and return null rather than throwing.
     */
    public static CollectionTypeEnum fromValue(String text) {
      for (CollectionTypeEnum b : CollectionTypeEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<CollectionTypeEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final CollectionTypeEnum enumeration) throws IOException {
        // Writes the lower-case wire string, not the constant name, so EXHIBITOR serializes as
        // "exhibitor" and round-trips through read.
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public CollectionTypeEnum read(final JsonReader jsonReader) throws IOException {
        // Reads the token as a string and hands it to fromValue; an unrecognised value leaves the
        // field null instead of aborting the whole parse.
        String value = String.valueOf(jsonReader.nextString());
        return CollectionTypeEnum.fromValue(value);
      }
    }
  }

  /**
   * Set through the adapter above; stays null both when the key is absent and when its value
   * matches no constant.
   */
  @SerializedName("collectionType")
  private CollectionTypeEnum collectionType = null;

  @SerializedName("id")
  private String id = null;

  /**
   * Element type SriInfo has its own mapping; Gson builds the list from the JSON array under
   * "sriInfo".
   */
  @SerializedName("sriInfo")
  private List<SriInfo> sriInfo = null;

  @SerializedName("companyBrand")
  private String companyBrand = null;

  @SerializedName("city")
  private String city = null;

  private String imageUrl;
  private String linkUrl;

  /**
   * Separate from companyName below; each has its own JSON key, and only this one is compared in
   * equals and printed by toString.
   */
  @SerializedName("name")
  private String name = null;

  /**
   * Read from "companyName" but left out of equals, hashCode and toString, and it has no fluent
   * method, only getter and setter.
   */
  @SerializedName("companyName")
  private String companyName = null;

  @SerializedName("country")
  private String country = null;

  @SerializedName("internalUrl")
  private String internalUrl = null;

  @SerializedName("productServiceRange")
  private String productServiceRange = null;

  /**
   * Joined into one display string by getIndustryListObject; natureOfBusiness and majorMarket
   * below have matching getters.
   */
  @SerializedName("industry")
  private List<String> industry = null;

  @SerializedName("majorMarket")
  private List<String> majorMarket = null;

  @SerializedName("natureOfBusiness")
  private List<String> natureOfBusiness = null;

  @SerializedName("province")
  private String province = null;

  @SerializedName("productThumbnail")
  private String productThumbnail = null;

  @SerializedName("staffRange")
  private String staffRange = null;

  @SerializedName("companyAddress")
  private String companyAddress = null;

  @SerializedName("establishedYear")
  private String establishedYear = null;

  @SerializedName("telephone")
  private String telephone = null;

  @SerializedName("fax")
  private String fax = null;

  @SerializedName("website")
  private String website = null;

  @SerializedName("sriDetail")
  private List<SriDetail> sriDetail = null;

  @SerializedName("logo")
  private String logo = null;

  @SerializedName("boothPhotoDetail")
  private List<BoothPhoto> boothPhotoDetail = null;

  @SerializedName("boothVideoDetail")
  private List<BoothVideo> boothVideoDetail = null;

  /**
   * Indicate company is exhibitor (Y | N)
   */
  @JsonAdapter(IsExhibitorEnum.Adapter.class)
  public enum IsExhibitorEnum {
    /**
     * Y and N are separate enum types per flag, so IsExhibitorEnum.Y never equals IsSupplierEnum.Y
     * even though both write "Y".
     */
    Y("Y"),
    
    N("N");

    private String value;

    IsExhibitorEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Same case-sensitive scan as CollectionTypeEnum.fromValue: only "Y" or "N" match, so "y",
     * "yes" or null give null.
     */
    public static IsExhibitorEnum fromValue(String text) {
      for (IsExhibitorEnum b : IsExhibitorEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    /**
     * Mirrors the CollectionTypeEnum adapter: writes the value string and maps anything
     * unrecognised to null on read.
     */
    public static class Adapter extends TypeAdapter<IsExhibitorEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final IsExhibitorEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public IsExhibitorEnum read(final JsonReader jsonReader) throws IOException {
        String value = String.valueOf(jsonReader.nextString());
        return IsExhibitorEnum.fromValue(value);
      }
    }
  }

  /**
   * Null means the flag was missing or unreadable, which callers must treat as distinct from N.
   */
  @SerializedName("isExhibitor")
  private IsExhibitorEnum isExhibitor = null;

  /**
   * Indicate company is supplier with ticket (Y | N)
   */
  @JsonAdapter(IsSupplierEnum.Adapter.class)
  public enum IsSupplierEnum {
    Y("Y"),
    
    N("N");

    private String value;

    IsSupplierEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * "Y" and "N" are the only matches; any other text, including lower case, returns null.
     */
    public static IsSupplierEnum fromValue(String text) {
      for (IsSupplierEnum b : IsSupplierEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<IsSupplierEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final IsSupplierEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public IsSupplierEnum read(final JsonReader jsonReader) throws IOException {
        String value = String.valueOf(jsonReader.nextString());
        return IsSupplierEnum.fromValue(value);
      }
    }
  }

  @SerializedName("isSupplier")
  private IsSupplierEnum isSupplier = null;

  /**
   * Eight parallel free-text fields, each with its own key, fluent method, getter and setter; all
   * eight are compared in equals.
   */
  @SerializedName("exhibitorCustomNavigatorField1")
  private String exhibitorCustomNavigatorField1 = null;

  @SerializedName("exhibitorCustomNavigatorField2")
  private String exhibitorCustomNavigatorField2 = null;

  @SerializedName("exhibitorCustomNavigatorField3")
  private String exhibitorCustomNavigatorField3 = null;

  @SerializedName("exhibitorCustomNavigatorField4")
  private String exhibitorCustomNavigatorField4 = null;

  @SerializedName("exhibitorCustomNavigatorField5")
  private String exhibitorCustomNavigatorField5 = null;

  @SerializedName("exhibitorCustomNavigatorField6")
  private String exhibitorCustomNavigatorField6 = null;

  @SerializedName("exhibitorCustomNavigatorField7")
  private String exhibitorCustomNavigatorField7 = null;

  @SerializedName("exhibitorCustomNavigatorField8")
  private String exhibitorCustomNavigatorField8 = null;

  @SerializedName("productBrand")
  private List<String> productBrand = null;

  @SerializedName("fairSymbol")
  private String fairSymbol = null;

  /**
   * Each BoothNumber element supplies one booth string; getBoothNumberString joins them for
   * display.
   */
  @SerializedName("boothNumber")
  private List<BoothNumber> boothNumber = null;

  @SerializedName("hallLocation")
  private List<String> hallLocation = null;

  @SerializedName("productCategory")
  private String productCategory = null;

  @SerializedName("companyIdUrn")
  private String companyIdUrn = null;

  @SerializedName("emsOrderNoUrn")
  private String emsOrderNoUrn = null;

  /**
   * Indicate company shows hero banner or not (Y | N)
   */
  @JsonAdapter(IsHeroBannerEnum.Adapter.class)
  public enum IsHeroBannerEnum {
    Y("Y"),
    
    N("N");

    private String value;

    IsHeroBannerEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Case-sensitive lookup like the other flag enums; unknown text or null yields null.
     */
    public static IsHeroBannerEnum fromValue(String text) {
      for (IsHeroBannerEnum b : IsHeroBannerEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<IsHeroBannerEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final IsHeroBannerEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public IsHeroBannerEnum read(final JsonReader jsonReader) throws IOException {
        String value = String.valueOf(jsonReader.nextString());
        return IsHeroBannerEnum.fromValue(value);
      }
    }
  }

  @SerializedName("isHeroBanner")
  private IsHeroBannerEnum isHeroBanner = null;

  @SerializedName("productName")
  private String productName = null;

  @SerializedName("productIdUrn")
  private String productIdUrn = null;

  @SerializedName("cvsDetail")
  private List<CvsDetail> cvsDetail = null;

  @SerializedName("companyAward")
  private List<CompanyAward> companyAward = null;

  /**
   * Held as BigDecimal, so equals compares scale too: a score of 1.0 and one of 1.00 make two
   * otherwise identical companies unequal.
   */
  @SerializedName("score")
  private BigDecimal score = null;

  /**
   * Plain field with no JSON annotation; set and read only through the getter and setter near the
   * end of the class.
   */
  private String featuredListingCs;

    /**
     * Field-by-field equality over the serialized fields; lists compare element by element in
     * order, so an empty list and a null list differ, and the same items in another order differ
     * too.
     */
    @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so a subclass instance never equals a plain Company
    // even with identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Company company = (Company) o;
    // The unannotated fields and companyName are not checked, so two entries that differ only in
    // imageUrl, linkUrl, companyName or the featured-listing strings compare equal.
    return Objects.equals(this.collectionType, company.collectionType) &&
        Objects.equals(this.id, company.id) &&
        Objects.equals(this.sriInfo, company.sriInfo) &&
        Objects.equals(this.companyBrand, company.companyBrand) &&
        Objects.equals(this.city, company.city) &&
        Objects.equals(this.name, company.name) &&
        Objects.equals(this.country, company.country) &&
        Objects.equals(this.internalUrl, company.internalUrl) &&
        Objects.equals(this.productServiceRange, company.productServiceRange) &&
        Objects.equals(this.industry, company.industry) &&
        Objects.equals(this.majorMarket, company.majorMarket) &&
        Objects.equals(this.natureOfBusiness, company.natureOfBusiness) &&
        Objects.equals(this.province, company.province) &&
        Objects.equals(this.productThumbnail, company.productThumbnail) &&
        Objects.equals(this.staffRange, company.staffRange) &&
        Objects.equals(this.companyAddress, company.companyAddress) &&
        Objects.equals(this.establishedYear, company.establishedYear) &&
        Objects.equals(this.telephone, company.telephone) &&
        Objects.equals(this.fax, company.fax) &&
        Objects.equals(this.website, company.website) &&
        Objects.equals(this.sriDetail, company.sriDetail) &&
        Objects.equals(this.logo, company.logo) &&
        Objects.equals(this.boothPhotoDetail, company.boothPhotoDetail) &&
        Objects.equals(this.boothVideoDetail, company.boothVideoDetail) &&
        Objects.equals(this.isExhibitor, company.isExhibitor) &&
        Objects.equals(this.isSupplier, company.isSupplier) &&
        Objects.equals(this.exhibitorCustomNavigatorField1, company.exhibitorCustomNavigatorField1) &&
        Objects.equals(this.exhibitorCustomNavigatorField2, company.exhibitorCustomNavigatorField2) &&
        Objects.equals(this.exhibitorCustomNavigatorField3, company.exhibitorCustomNavigatorField3) &&
        Objects.equals(this.exhibitorCustomNavigatorField4, company.exhibitorCustomNavigatorField4) &&
        Objects.equals(this.exhibitorCustomNavigatorField5, company.exhibitorCustomNavigatorField5) &&
        Objects.equals(this.exhibitorCustomNavigatorField6, company.exhibitorCustomNavigatorField6) &&
        Objects.equals(this.exhibitorCustomNavigatorField7, company.exhibitorCustomNavigatorField7) &&
        Objects.equals(this.exhibitorCustomNavigatorField8, company.exhibitorCustomNavigatorField8) &&
        Objects.equals(this.productBrand, company.productBrand) &&
        Objects.equals(this.fairSymbol, company.fairSymbol) &&
        Objects.equals(this.boothNumber, company.boothNumber) &&
        Objects.equals(this.hallLocation, company.hallLocation) &&
        Objects.equals(this.productCategory, company.productCategory) &&
        Objects.equals(this.companyIdUrn, company.companyIdUrn) &&
        Objects.equals(this.emsOrderNoUrn, company.emsOrderNoUrn) &&
        Objects.equals(this.isHeroBanner, company.isHeroBanner) &&
        Objects.equals(this.productName, company.productName) &&
        Objects.equals(this.productIdUrn, company.productIdUrn) &&
        Objects.equals(this.cvsDetail, company.cvsDetail) &&
        Objects.equals(this.companyAward, company.companyAward) &&
        Objects.equals(this.score, company.score);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, in the same order, which keeps equal objects
    // at equal hash codes; any field added to equals must be added here too.
    return Objects.hash(collectionType, id, sriInfo, companyBrand, city, name, country, internalUrl, productServiceRange, industry, majorMarket, natureOfBusiness, province, productThumbnail, staffRange, companyAddress, establishedYear, telephone, fax, website, sriDetail, logo, boothPhotoDetail, boothVideoDetail, isExhibitor, isSupplier, exhibitorCustomNavigatorField1, exhibitorCustomNavigatorField2, exhibitorCustomNavigatorField3, exhibitorCustomNavigatorField4, exhibitorCustomNavigatorField5, exhibitorCustomNavigatorField6, exhibitorCustomNavigatorField7, exhibitorCustomNavigatorField8, productBrand, fairSymbol, boothNumber, hallLocation, productCategory, companyIdUrn, emsOrderNoUrn, isHeroBanner, productName, productIdUrn, cvsDetail, companyAward, score);
  }

  @Override
  public String toString() {
    // Builds a multi-line dump with one "name: value" line per field in the same set as equals;
    // nested objects pass through toIndentedString so their own lines stay indented under the
    // field.
    StringBuilder sb = new StringBuilder();
    sb.append("class Company {\n");
    
    // The enum prints its wire string through its toString, so this line shows "exhibitor" rather
    // than EXHIBITOR.
    sb.append("    collectionType: ").append(toIndentedString(collectionType)).append("\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    sriInfo: ").append(toIndentedString(sriInfo)).append("\n");
    sb.append("    companyBrand: ").append(toIndentedString(companyBrand)).append("\n");
    sb.append("    city: ").append(toIndentedString(city)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    country: ").append(toIndentedString(country)).append("\n");
    sb.append("    internalUrl: ").append(toIndentedString(internalUrl)).append("\n");
    sb.append("    productServiceRange: ").append(toIndentedString(productServiceRange)).append("\n");
    sb.append("    industry: ").append(toIndentedString(industry)).append("\n");
    sb.append("    majorMarket: ").append(toIndentedString(majorMarket)).append("\n");
    sb.append("    natureOfBusiness: ").append(toIndentedString(natureOfBusiness)).append("\n");
    sb.append("    province: ").append(toIndentedString(province)).append("\n");
    sb.append("    productThumbnail: ").append(toIndentedString(productThumbnail)).append("\n");
    sb.append("    staffRange: ").append(toIndentedString(staffRange)).append("\n");
    sb.append("    companyAddress: ").append(toIndentedString(companyAddress)).append("\n");
    sb.append("    establishedYear: ").append(toIndentedString(establishedYear)).append("\n");
    sb.append("    telephone: ").append(toIndentedString(telephone)).append("\n");
    sb.append("    fax: ").append(toIndentedString(fax)).append("\n");
    sb.append("    website: ").append(toIndentedString(website)).append("\n");
    sb.append("    sriDetail: ").append(toIndentedString(sriDetail)).append("\n");
    sb.append("    logo: ").append(toIndentedString(logo)).append("\n");
    sb.append("    boothPhotoDetail: ").append(toIndentedString(boothPhotoDetail)).append("\n");
    sb.append("    boothVideoDetail: ").append(toIndentedString(boothVideoDetail)).append("\n");
    sb.append("    isExhibitor: ").append(toIndentedString(isExhibitor)).append("\n");
    sb.append("    isSupplier: ").append(toIndentedString(isSupplier)).append("\n");
    sb.append("    exhibitorCustomNavigatorField1: ").append(toIndentedString(exhibitorCustomNavigatorField1)).append("\n");
    sb.append("    exhibitorCustomNavigatorField2: ").append(toIndentedString(exhibitorCustomNavigatorField2)).append("\n");
    sb.append("    exhibitorCustomNavigatorField3: ").append(toIndentedString(exhibitorCustomNavigatorField3)).append("\n");
    sb.append("    exhibitorCustomNavigatorField4: ").append(toIndentedString(exhibitorCustomNavigatorField4)).append("\n");
    sb.append("    exhibitorCustomNavigatorField5: ").append(toIndentedString(exhibitorCustomNavigatorField5)).append("\n");
    sb.append("    exhibitorCustomNavigatorField6: ").append(toIndentedString(exhibitorCustomNavigatorField6)).append("\n");
    sb.append("    exhibitorCustomNavigatorField7: ").append(toIndentedString(exhibitorCustomNavigatorField7)).append("\n");
    sb.append("    exhibitorCustomNavigatorField8: ").append(toIndentedString(exhibitorCustomNavigatorField8)).append("\n");
    sb.append("    productBrand: ").append(toIndentedString(productBrand)).append("\n");
    sb.append("    fairSymbol: ").append(toIndentedString(fairSymbol)).append("\n");
    sb.append("    boothNumber: ").append(toIndentedString(boothNumber)).append("\n");
    sb.append("    hallLocation: ").append(toIndentedString(hallLocation)).append("\n");
    sb.append("    productCategory: ").append(toIndentedString(productCategory)).append("\n");
    sb.append("    companyIdUrn: ").append(toIndentedString(companyIdUrn)).append("\n");
    sb.append("    emsOrderNoUrn: ").append(toIndentedString(emsOrderNoUrn)).append("\n");
    sb.append("    isHeroBanner: ").append(toIndentedString(isHeroBanner)).append("\n");
    sb.append("    productName: ").append(toIndentedString(productName)).append("\n");
    sb.append("    productIdUrn: ").append(toIndentedString(productIdUrn)).append("\n");
    sb.append("    cvsDetail: ").append(toIndentedString(cvsDetail)).append("\n");
    sb.append("    companyAward: ").append(toIndentedString(companyAward)).append("\n");
    sb.append("    score: ").append(toIndentedString(score)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces; for example "a\nb" becomes "a\n    b", so
    // a nested object's closing brace lines up inside this one.
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Plain accessor pairs for the unannotated fields; these have no fluent variants.
   */
  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }


  /**
   * Fluent form of the setter: assigns and returns this, so calls can be chained, as in new
   * Company().collectionType(x).id(y).
   */
  public Company collectionType(CollectionTypeEnum collectionType) {
    this.collectionType = collectionType;
    return this;
  }

   /**
   * Type of company. Expected exhibitor / supplier.
   * @return collectionType
  **/
  @ApiModelProperty(value = "Type of company. Expected exhibitor / supplier.")
  public CollectionTypeEnum getCollectionType() {
    return collectionType;
  }

  /**
   * Accepts null, which clears the value; no check ties this to id or the other fields.
   */
  public void setCollectionType(CollectionTypeEnum collectionType) {
    this.collectionType = collectionType;
  }


  public Company id(String id) {
    this.id = id;
    return this;
  }

   /**
   * The URN Encoded ems order number / company ID.  When collection type equals &#39;exhibitor&#39;, ems order number will be shown.  When collection type equals &#39;supplier&#39;, company ID will be shown
   * @return id
  **/
  @ApiModelProperty(value = "The URN Encoded ems order number / company ID. When collection type equals 'exhibitor', ems order number will be shown. When collection type equals 'supplier', company ID will be shown")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }


  public Company sriInfo(List<SriInfo> sriInfo) {
    this.sriInfo = sriInfo;
    return this;
  }

  /**
   * Appends one element and returns this for chaining; duplicates and null items are kept as
   * given.
   */
  public Company addSriInfoItem(SriInfo sriInfoItem) {
    // Creates the list lazily, so the first add after construction or after setSriInfo(null)
    // starts a fresh ArrayList.
    if (this.sriInfo == null) {
      this.sriInfo = new ArrayList<SriInfo>();
    }
    // Adds to whatever list the field holds, so a list passed earlier to sriInfo or setSriInfo is
    // changed in place.
    this.sriInfo.add(sriInfoItem);
    return this;
  }

   /**
   * Company SRI information. This is multiple values and use [;] to separate each value. (e.g. PREMIUM2;EXH;SRI;DNB;CVS;QUALITY_COMPLIANCE;SOCIAL_COMPLIANCE;ENV_COMPLIANCE;SECURITY_COMPLIANCE)
   * @return sriInfo
  **/
  @ApiModelProperty(value = "Company SRI information. This is multiple values and use [;] to separate each value. (e.g. PREMIUM2;EXH;SRI;DNB;CVS;QUALITY_COMPLIANCE;SOCIAL_COMPLIANCE;ENV_COMPLIANCE;SECURITY_COMPLIANCE)")
  public List<SriInfo> getSriInfo() {
    // Returns the field itself, not a copy; edits to the returned list change this company and its
    // equality.
    return sriInfo;
  }

  public void setSriInfo(List<SriInfo> sriInfo) {
    this.sriInfo = sriInfo;
  }


  public Company companyBrand(String companyBrand) {
    this.companyBrand = companyBrand;
    return this;
  }

   /**
   * Company Brands (e.g. 3M)
   * @return companyBrand
  **/
  @ApiModelProperty(value = "Company Brands (e.g. 3M)")
  public String getCompanyBrand() {
    return companyBrand;
  }

  public void setCompanyBrand(String companyBrand) {
    this.companyBrand = companyBrand;
  }


  public Company city(String city) {
    this.city = city;
    return this;
  }

   /**
   * Company city (e.g. Beijing Shi)
   * @return city
  **/
  @ApiModelProperty(value = "Company city (e.g. Beijing Shi)")
  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }


  public Company name(String name) {
    this.name = name;
    return this;
  }

   /**
   * Company Name
   * @return name
  **/
  @ApiModelProperty(value = "Company Name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * No fluent method exists for companyName, only this getter and setter.
   */
  public String getCompanyName() {
    return companyName;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public Company country(String country) {
    this.country = country;
    return this;
  }

   /**
   * Company Country (e.g. France)
   * @return country
  **/
  @ApiModelProperty(value = "Company Country (e.g. France)")
  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }


  public Company internalUrl(String internalUrl) {
    this.internalUrl = internalUrl;
    return this;
  }

   /**
   * Company internal URL (e.g. szstariacrylic)
   * @return internalUrl
  **/
  @ApiModelProperty(value = "Company internal URL (e.g. szstariacrylic)")
  public String getInternalUrl() {
    return internalUrl;
  }

  public void setInternalUrl(String internalUrl) {
    this.internalUrl = internalUrl;
  }


  public Company productServiceRange(String productServiceRange) {
    this.productServiceRange = productServiceRange;
    return this;
  }

   /**
   * Company product service range (e.g. Hair Band, Hair Ornament, Knapsack, Shopping Bags, Travel &amp; Airline Bag, Hair Clip, Hair Accessories)
   * @return productServiceRange
  **/
  @ApiModelProperty(value = "Company product service range (e.g. Hair Band, Hair Ornament, Knapsack, Shopping Bags, Travel & Airline Bag, Hair Clip, Hair Accessories)")
  public String getProductServiceRange() {
    return productServiceRange;
  }

  public void setProductServiceRange(String productServiceRange) {
    this.productServiceRange = productServiceRange;
  }


  /**
   * Replaces the whole list by reference; the caller's list becomes the company's list.
   */
  public Company industry(List<String> industry) {
    this.industry = industry;
    return this;
  }

  /**
   * Lazily creates the list on first use, then appends; the list is then shared with getIndustry
   * callers.
   */
  public Company addIndustryItem(String industryItem) {
    if (this.industry == null) {
      this.industry = new ArrayList<String>();
    }
    this.industry.add(industryItem);
    return this;
  }

   /**
   * Company industry description (e.g. Electronics &amp; Electrical Appliances;Advertising Services)
   * @return industry
  **/
  @ApiModelProperty(value = "Company industry description (e.g. Electronics & Electrical Appliances;Advertising Services)")
  public List<String> getIndustry() {
    return industry;
  }

  public void setIndustry(List<String> industry) {
    this.industry = industry;
  }


  public Company majorMarket(List<String> majorMarket) {
    this.majorMarket = majorMarket;
    return this;
  }

  /**
   * Same lazy-create-then-append pattern as the other add*Item methods, and returns this.
   */
  public Company addMajorMarketItem(String majorMarketItem) {
    if (this.majorMarket == null) {
      this.majorMarket = new ArrayList<String>();
    }
    this.majorMarket.add(majorMarketItem);
    return this;
  }

   /**
   * Company target market description (e.g. China)
   * @return majorMarket
  **/
  @ApiModelProperty(value = "Company target market description (e.g. China)")
  public List<String> getMajorMarket() {
    return majorMarket;
  }

  public void setMajorMarket(List<String> majorMarket) {
    this.majorMarket = majorMarket;
  }


  public Company natureOfBusiness(List<String> natureOfBusiness) {
    this.natureOfBusiness = natureOfBusiness;
    return this;
  }

  /**
   * Appends one nature-of-business entry; the joined display text from
   * getNatureOfBusinessListObject picks it up at the next call.
   */
  public Company addNatureOfBusinessItem(String natureOfBusinessItem) {
    if (this.natureOfBusiness == null) {
      this.natureOfBusiness = new ArrayList<String>();
    }
    this.natureOfBusiness.add(natureOfBusinessItem);
    return this;
  }

   /**
   * Company nature of business description (e.g. Exporter;Manufacturer)
   * @return natureOfBusiness
  **/
  @ApiModelProperty(value = "Company nature of business description (e.g. Exporter;Manufacturer)")
  public List<String> getNatureOfBusiness() {
    return natureOfBusiness;
  }

  public void setNatureOfBusiness(List<String> natureOfBusiness) {
    this.natureOfBusiness = natureOfBusiness;
  }


  public Company province(String province) {
    this.province = province;
    return this;
  }

   /**
   * Company province (e.g. Beijing)
   * @return province
  **/
  @ApiModelProperty(value = "Company province (e.g. Beijing)")
  public String getProvince() {
    return province;
  }

  public void setProvince(String province) {
    this.province = province;
  }


  public Company productThumbnail(String productThumbnail) {
    this.productThumbnail = productThumbnail;
    return this;
  }

   /**
   * Product photo thumbnail URL (e.g. image_1.jpg)
   * @return productThumbnail
  **/
  @ApiModelProperty(value = "Product photo thumbnail URL (e.g. image_1.jpg)")
  public String getProductThumbnail() {
    return productThumbnail;
  }

  public void setProductThumbnail(String productThumbnail) {
    this.productThumbnail = productThumbnail;
  }


  public Company staffRange(String staffRange) {
    this.staffRange = staffRange;
    return this;
  }

   /**
   * Company staff range (e.g. 16-25)
   * @return staffRange
  **/
  @ApiModelProperty(value = "Company staff range (e.g. 16-25)")
  public String getStaffRange() {
    return staffRange;
  }

  public void setStaffRange(String staffRange) {
    this.staffRange = staffRange;
  }


  public Company companyAddress(String companyAddress) {
    this.companyAddress = companyAddress;
    return this;
  }

   /**
   * Company Address
   * @return companyAddress
  **/
  @ApiModelProperty(value = "Company Address")
  public String getCompanyAddress() {
    return companyAddress;
  }

  public void setCompanyAddress(String companyAddress) {
    this.companyAddress = companyAddress;
  }


  public Company establishedYear(String establishedYear) {
    this.establishedYear = establishedYear;
    return this;
  }

   /**
   * Company established year (e.g. 2009)
   * @return establishedYear
  **/
  @ApiModelProperty(value = "Company established year (e.g. 2009)")
  public String getEstablishedYear() {
    return establishedYear;
  }

  public void setEstablishedYear(String establishedYear) {
    this.establishedYear = establishedYear;
  }


  public Company telephone(String telephone) {
    this.telephone = telephone;
    return this;
  }

   /**
   * Company Telephone Number
   * @return telephone
  **/
  @ApiModelProperty(value = "Company Telephone Number")
  public String getTelephone() {
    return telephone;
  }

  public void setTelephone(String telephone) {
    this.telephone = telephone;
  }


  public Company fax(String fax) {
    this.fax = fax;
    return this;
  }

   /**
   * Company Fax Number
   * @return fax
  **/
  @ApiModelProperty(value = "Company Fax Number")
  public String getFax() {
    return fax;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }


  public Company website(String website) {
    this.website = website;
    return this;
  }

   /**
   * Company Website URL (e.g. www.win****.com)
   * @return website
  **/
  @ApiModelProperty(value = "Company Website URL (e.g. www.win****.com)")
  public String getWebsite() {
    return website;
  }

  public void setWebsite(String website) {
    this.website = website;
  }


  public Company sriDetail(List<SriDetail> sriDetail) {
    this.sriDetail = sriDetail;
    return this;
  }

  /**
   * Starts a new ArrayList when the field is null, then appends the detail and returns this for
   * chaining.
   */
  public Company addSriDetailItem(SriDetail sriDetailItem) {
    if (this.sriDetail == null) {
      this.sriDetail = new ArrayList<SriDetail>();
    }
    this.sriDetail.add(sriDetailItem);
    return this;
  }

   /**
   * Company SRI Details
   * @return sriDetail
  **/
  @ApiModelProperty(value = "Company SRI Details")
  public List<SriDetail> getSriDetail() {
    return sriDetail;
  }

  public void setSriDetail(List<SriDetail> sriDetail) {
    this.sriDetail = sriDetail;
  }


  public Company logo(String logo) {
    this.logo = logo;
    return this;
  }

   /**
   * Company Profile Image
   * @return logo
  **/
  @ApiModelProperty(value = "Company Profile Image")
  public String getLogo() {
    return logo;
  }

  public void setLogo(String logo) {
    this.logo = logo;
  }


  public Company boothPhotoDetail(List<BoothPhoto> boothPhotoDetail) {
    this.boothPhotoDetail = boothPhotoDetail;
    return this;
  }

  /**
   * Appends one photo entry, creating the list if needed; the order of adds is the order kept in
   * the list.
   */
  public Company addBoothPhotoDetailItem(BoothPhoto boothPhotoDetailItem) {
    if (this.boothPhotoDetail == null) {
      this.boothPhotoDetail = new ArrayList<BoothPhoto>();
    }
    this.boothPhotoDetail.add(boothPhotoDetailItem);
    return this;
  }

   /**
   * Booth Photo
   * @return boothPhotoDetail
  **/
  @ApiModelProperty(value = "Booth Photo")
  public List<BoothPhoto> getBoothPhotoDetail() {
    return boothPhotoDetail;
  }

  public void setBoothPhotoDetail(List<BoothPhoto> boothPhotoDetail) {
    this.boothPhotoDetail = boothPhotoDetail;
  }


  public Company boothVideoDetail(List<BoothVideo> boothVideoDetail) {
    this.boothVideoDetail = boothVideoDetail;
    return this;
  }

  /**
   * Appends one video entry, creating the list on first use, and returns this.
   */
  public Company addBoothVideoDetailItem(BoothVideo boothVideoDetailItem) {
    if (this.boothVideoDetail == null) {
      this.boothVideoDetail = new ArrayList<BoothVideo>();
    }
    this.boothVideoDetail.add(boothVideoDetailItem);
    return this;
  }

   /**
   * Booth Video
   * @return boothVideoDetail
  **/
  @ApiModelProperty(value = "Booth Video")
  public List<BoothVideo> getBoothVideoDetail() {
    return boothVideoDetail;
  }

  public void setBoothVideoDetail(List<BoothVideo> boothVideoDetail) {
    this.boothVideoDetail = boothVideoDetail;
  }


  public Company isExhibitor(IsExhibitorEnum isExhibitor) {
    this.isExhibitor = isExhibitor;
    return this;
  }

   /**
   * Indicate company is exhibitor (Y | N)
   * @return isExhibitor
  **/
  @ApiModelProperty(value = "Indicate company is exhibitor (Y | N)")
  public IsExhibitorEnum getIsExhibitor() {
    return isExhibitor;
  }

  public void setIsExhibitor(IsExhibitorEnum isExhibitor) {
    this.isExhibitor = isExhibitor;
  }


  public Company isSupplier(IsSupplierEnum isSupplier) {
    this.isSupplier = isSupplier;
    return this;
  }

   /**
   * Indicate company is supplier with ticket (Y | N)
   * @return isSupplier
  **/
  @ApiModelProperty(value = "Indicate company is supplier with ticket (Y | N)")
  public IsSupplierEnum getIsSupplier() {
    return isSupplier;
  }

  public void setIsSupplier(IsSupplierEnum isSupplier) {
    this.isSupplier = isSupplier;
  }


  public Company exhibitorCustomNavigatorField1(String exhibitorCustomNavigatorField1) {
    this.exhibitorCustomNavigatorField1 = exhibitorCustomNavigatorField1;
    return this;
  }

   /**
   * Wine Selector Navigator 1 for Exhibitor
   * @return exhibitorCustomNavigatorField1
  **/
  @ApiModelProperty(value = "Wine Selector Navigator 1 for Exhibitor")
  public String getExhibitorCustomNavigatorField1() {
    return exhibitorCustomNavigatorField1;
  }

  public void setExhibitorCustomNavigatorField1(String exhibitorCustomNavigatorField1) {
    this.exhibitorCustomNavigatorField1 = exhibitorCustomNavigatorField1;
  }


  public Company exhibitorCustomNavigatorField2(String exhibitorCustomNavigatorField2) {
    this.exhibitorCustomNavigatorField2 = exhibitorCustomNavigatorField2;
    return this;
  }

   /**
   * Wine Selector Navigator 2 for Exhibitor
   * @return exhibitorCustomNavigatorField2
  **/
  @ApiModelProperty(value = "Wine Selector Navigator 2 for Exhibitor")
  public String getExhibitorCustomNavigatorField2() {
    return exhibitorCustomNavigatorField2;
  }

  public void setExhibitorCustomNavigatorField2(String exhibitorCustomNavigatorField2) {
    this.exhibitorCustomNavigatorField2 = exhibitorCustomNavigatorField2;
  }


  public Company exhibitorCustomNavigatorField3(String exhibitorCustomNavigatorField3) {
    this.exhibitorCustomNavigatorField3 = exhibitorCustomNavigatorField3;
    return this;
  }

   /**
   * Wine Selector Navigator 3 for Exhibitor
   * @return exhibitorCustomNavigatorField3
  **/
  @ApiModelProperty(value = "Wine Selector Navigator 3 for Exhibitor")
  public String getExhibitorCustomNavigatorField3() {
    return exhibitorCustomNavigatorField3;
  }

  public void setExhibitorCustomNavigatorField3(String exhibitorCustomNavigatorField3) {
    this.exhibitorCustomNavigatorField3 = exhibitorCustomNavigatorField3;
  }


  public Company exhibitorCustomNavigatorField4(String exhibitorCustomNavigatorField4) {
    this.exhibitorCustomNavigatorField4 = exhibitorCustomNavigatorField4;
    return this;
  }

   /**
   * Wine Selector Navigator 4 for Exhibitor
   * @return exhibitorCustomNavigatorField4
  **/
  @ApiModelProperty(value = "Wine Selector Navigator 4 for Exhibitor")
  public String getExhibitorCustomNavigatorField4() {
    return exhibitorCustomNavigatorField4;
  }

  public void setExhibitorCustomNavigatorField4(String exhibitorCustomNavigatorField4) {
    this.exhibitorCustomNavigatorField4 = exhibitorCustomNavigatorField4;
  }


  public Company exhibitorCustomNavigatorField5(String exhibitorCustomNavigatorField5) {
    this.exhibitorCustomNavigatorField5 = exhibitorCustomNavigatorField5;
    return this;
  }

   /**
   * Wine Selector Navigator 5 for Exhibitor
   * @return exhibitorCustomNavigatorField5
  **/
  @ApiModelProperty(value = "Wine Selector Navigator 5 for Exhibitor")
  public String getExhibitorCustomNavigatorField5() {
    return exhibitorCustomNavigatorField5;
  }

  public void setExhibitorCustomNavigatorField5(String exhibitorCustomNavigatorField5) {
    this.exhibitorCustomNavigatorField5 = exhibitorCustomNavigatorField5;
  }


  public Company exhibitorCustomNavigatorField6(String exhibitorCustomNavigatorField6) {
    this.exhibitorCustomNavigatorField6 = exhibitorCustomNavigatorField6;
    return this;
  }

   /**
   * Wine Selector Navigator 6 for Exhibitor
   * @return exhibitorCustomNavigatorField6
  **/
  @ApiModelProperty(value = "Wine Selector Navigator 6 for Exhibitor")
  public String getExhibitorCustomNavigatorField6() {
    return exhibitorCustomNavigatorField6;
  }

  public void setExhibitorCustomNavigatorField6(String exhibitorCustomNavigatorField6) {
    this.exhibitorCustomNavigatorField6 = exhibitorCustomNavigatorField6;
  }


  public Company exhibitorCustomNavigatorField7(String exhibitorCustomNavigatorField7) {
    this.exhibitorCustomNavigatorField7 = exhibitorCustomNavigatorField7;
    return this;
  }

   /**
   * Wine Selector Navigator 7 for Exhibitor
   * @return exhibitorCustomNavigatorField7
  **/
  @ApiModelProperty(value = "Wine Selector Navigator 7 for Exhibitor")
  public String getExhibitorCustomNavigatorField7() {
    return exhibitorCustomNavigatorField7;
  }

  public void setExhibitorCustomNavigatorField7(String exhibitorCustomNavigatorField7) {
    this.exhibitorCustomNavigatorField7 = exhibitorCustomNavigatorField7;
  }


  public Company exhibitorCustomNavigatorField8(String exhibitorCustomNavigatorField8) {
    this.exhibitorCustomNavigatorField8 = exhibitorCustomNavigatorField8;
    return this;
  }

   /**
   * Wine Selector Navigator 8 for Exhibitor
   * @return exhibitorCustomNavigatorField8
  **/
  @ApiModelProperty(value = "Wine Selector Navigator 8 for Exhibitor")
  public String getExhibitorCustomNavigatorField8() {
    return exhibitorCustomNavigatorField8;
  }

  public void setExhibitorCustomNavigatorField8(String exhibitorCustomNavigatorField8) {
    this.exhibitorCustomNavigatorField8 = exhibitorCustomNavigatorField8;
  }


  /**
   * Replaces the brand list by reference and returns this.
   */
  public Company productBrand(List<String> productBrand) {
    this.productBrand = productBrand;
    return this;
  }

  public Company addProductBrandItem(String productBrandItem) {
    if (this.productBrand == null) {
      this.productBrand = new ArrayList<String>();
    }
    this.productBrand.add(productBrandItem);
    return this;
  }

   /**
   * Product Brand
   * @return productBrand
  **/
  @ApiModelProperty(value = "Product Brand")
  public List<String> getProductBrand() {
    return productBrand;
  }

  public void setProductBrand(List<String> productBrand) {
    this.productBrand = productBrand;
  }


  public Company fairSymbol(String fairSymbol) {
    this.fairSymbol = fairSymbol;
    return this;
  }

   /**
   * Fair Symbol
   * @return fairSymbol
  **/
  @ApiModelProperty(value = "Fair Symbol")
  public String getFairSymbol() {
    return fairSymbol;
  }

  public void setFairSymbol(String fairSymbol) {
    this.fairSymbol = fairSymbol;
  }


  public Company boothNumber(List<BoothNumber> boothNumber) {
    this.boothNumber = boothNumber;
    return this;
  }

  /**
   * Appends one booth, creating the list if needed; each added booth becomes one part of the
   * string from getBoothNumberString.
   */
  public Company addBoothNumberItem(BoothNumber boothNumberItem) {
    if (this.boothNumber == null) {
      this.boothNumber = new ArrayList<BoothNumber>();
    }
    this.boothNumber.add(boothNumberItem);
    return this;
  }

   /**
   * Booth Number (e.g. 1A-A11;1A-A13)
   * @return boothNumber
  **/
  @ApiModelProperty(value = "Booth Number (e.g. 1A-A11;1A-A13)")
  public List<BoothNumber> getBoothNumber() {
    return boothNumber;
  }

  public void setBoothNumber(List<BoothNumber> boothNumber) {
    this.boothNumber = boothNumber;
  }


  public Company hallLocation(List<String> hallLocation) {
    this.hallLocation = hallLocation;
    return this;
  }

  /**
   * Lazily creates the hall list, then appends and returns this.
   */
  public Company addHallLocationItem(String hallLocationItem) {
    if (this.hallLocation == null) {
      this.hallLocation = new ArrayList<String>();
    }
    this.hallLocation.add(hallLocationItem);
    return this;
  }

   /**
   * Hall Location (e.g. CEC;AWE)
   * @return hallLocation
  **/
  @ApiModelProperty(value = "Hall Location (e.g. CEC;AWE)")
  public List<String> getHallLocation() {
    return hallLocation;
  }

  public void setHallLocation(List<String> hallLocation) {
    this.hallLocation = hallLocation;
  }


  public Company productCategory(String productCategory) {
    this.productCategory = productCategory;
    return this;
  }

   /**
   * Product Category
   * @return productCategory
  **/
  @ApiModelProperty(value = "Product Category")
  public String getProductCategory() {
    return productCategory;
  }

  public void setProductCategory(String productCategory) {
    this.productCategory = productCategory;
  }


  public Company companyIdUrn(String companyIdUrn) {
    this.companyIdUrn = companyIdUrn;
    return this;
  }

   /**
   * Company ID (URN Encoded)
   * @return companyIdUrn
  **/
  @ApiModelProperty(value = "Company ID (URN Encoded)")
  public String getCompanyIdUrn() {
    return companyIdUrn;
  }

  public void setCompanyIdUrn(String companyIdUrn) {
    this.companyIdUrn = companyIdUrn;
  }


  public Company emsOrderNoUrn(String emsOrderNoUrn) {
    this.emsOrderNoUrn = emsOrderNoUrn;
    return this;
  }

   /**
   * EMS order number for the exhibitor (URN Encoded)
   * @return emsOrderNoUrn
  **/
  @ApiModelProperty(value = "EMS order number for the exhibitor (URN Encoded)")
  public String getEmsOrderNoUrn() {
    return emsOrderNoUrn;
  }

  public void setEmsOrderNoUrn(String emsOrderNoUrn) {
    this.emsOrderNoUrn = emsOrderNoUrn;
  }


  public Company isHeroBanner(IsHeroBannerEnum isHeroBanner) {
    this.isHeroBanner = isHeroBanner;
    return this;
  }

   /**
   * Indicate company shows hero banner or not (Y | N)
   * @return isHeroBanner
  **/
  @ApiModelProperty(value = "Indicate company shows hero banner or not (Y | N)")
  public IsHeroBannerEnum getIsHeroBanner() {
    return isHeroBanner;
  }

  public void setIsHeroBanner(IsHeroBannerEnum isHeroBanner) {
    this.isHeroBanner = isHeroBanner;
  }


  public Company productName(String productName) {
    this.productName = productName;
    return this;
  }

   /**
   * Product Name
   * @return productName
  **/
  @ApiModelProperty(value = "Product Name")
  public String getProductName() {
    return productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }


  public Company productIdUrn(String productIdUrn) {
    this.productIdUrn = productIdUrn;
    return this;
  }

   /**
   * Product ID (URN Encoded)
   * @return productIdUrn
  **/
  @ApiModelProperty(value = "Product ID (URN Encoded)")
  public String getProductIdUrn() {
    return productIdUrn;
  }

  public void setProductIdUrn(String productIdUrn) {
    this.productIdUrn = productIdUrn;
  }


  public Company cvsDetail(List<CvsDetail> cvsDetail) {
    this.cvsDetail = cvsDetail;
    return this;
  }

  /**
   * Adds one CVS entry, starting a new ArrayList when the field is null.
   */
  public Company addCvsDetailItem(CvsDetail cvsDetailItem) {
    if (this.cvsDetail == null) {
      this.cvsDetail = new ArrayList<CvsDetail>();
    }
    this.cvsDetail.add(cvsDetailItem);
    return this;
  }

   /**
   * CVS Information
   * @return cvsDetail
  **/
  @ApiModelProperty(value = "CVS Information")
  public List<CvsDetail> getCvsDetail() {
    return cvsDetail;
  }

  public void setCvsDetail(List<CvsDetail> cvsDetail) {
    this.cvsDetail = cvsDetail;
  }


  public Company companyAward(List<CompanyAward> companyAward) {
    this.companyAward = companyAward;
    return this;
  }

  /**
   * Adds one award, starting a new ArrayList when the field is null, and returns this.
   */
  public Company addCompanyAwardItem(CompanyAward companyAwardItem) {
    if (this.companyAward == null) {
      this.companyAward = new ArrayList<CompanyAward>();
    }
    this.companyAward.add(companyAwardItem);
    return this;
  }

   /**
   * Company Awards
   * @return companyAward
  **/
  @ApiModelProperty(value = "Company Awards")
  public List<CompanyAward> getCompanyAward() {
    return companyAward;
  }

  public void setCompanyAward(List<CompanyAward> companyAward) {
    this.companyAward = companyAward;
  }


  /**
   * Stores the BigDecimal as given; its scale is kept and counts in equals.
   */
  public Company score(BigDecimal score) {
    this.score = score;
    return this;
  }

   /**
   * the score of the document.
   * @return score
  **/
  @ApiModelProperty(value = "the score of the document.")
  public BigDecimal getScore() {
    return score;
  }

  public void setScore(BigDecimal score) {
    this.score = score;
  }

  /**
   * Accessor for a field that is outside equals, hashCode and toString, so changing it never
   * affects comparisons.
   */
  public String getFeaturedListingCs () {
    return this.featuredListingCs;
  }

  /**
   * Joined view of natureOfBusiness; for example ["Exporter", "Manufacturer"] gives "Exporter,
   * Manufacturer", and a null or empty list gives "".
   */
  public String getNatureOfBusinessListObject() {
    return integrateStringArrayListItem(natureOfBusiness);
  }

  /**
   * Joined view of industry through the same helper, so null or empty yields "" and items are
   * separated by ", ".
   */
  public String getIndustryListObject() {
    return integrateStringArrayListItem(industry);
  }

  /**
   * Joined view of majorMarket; a single-item list ["China"] gives just "China" with no separator.
   */
  public String getMajorMarketListObject() {
    return integrateStringArrayListItem(majorMarket);
  }

  public void setFeaturedListingCs (String value) {
    this.featuredListingCs = value;
  }


  /**
   * Declared here rather than with the other fields; like featuredListingCs it has no JSON
   * annotation and is outside equals.
   */
  private String featuredListingPs;

  public String getFeaturedListingPs () {
    return this.featuredListingPs;
  }

  public void setFeaturedListingPs (String value) {
    this.featuredListingPs = value;
  }

  /**
   * Builds display text from the booth list: "TBC" when there are no booths, otherwise each
   * element's booth string joined with ", ".
   */
  public String getBoothNumberString() {
    // Null and empty lists both take this branch, so the caller never receives "" here for a
    // missing booth list.
    if (this.boothNumber == null || this.boothNumber.size() == 0)
      return "TBC";

    String result = "";

    Iterator<BoothNumber> iterator = boothNumber.iterator();

    // The first element sets result without a leading separator; for booths "1A-A11" and "1A-A13"
    // the loop then appends ", 1A-A13" to give "1A-A11, 1A-A13".
    if (iterator.hasNext()) {
      result = iterator.next().getBoothNumber();
    }

    // String concatenation turns a null booth string into "null" here; with a single element,
    // result is whatever that element returns, even null.
    while(iterator.hasNext()) {
      result += ", " + iterator.next().getBoothNumber();
    }

    return result;
  }

  /**
   * Joins a string list with ", " between items; a null list returns "" at once, and an empty list
   * also ends as "" because the iterator has no first item.
   */
  private String integrateStringArrayListItem(List<String> list) {
    String result = "";

    // Returns the empty string rather than null, so callers can show the result directly.
    if (list == null) {
      return result;
    }

    Iterator<String> iterator = list.iterator();

    // Taking the first item separately keeps the separator only between items, so ["A", "B", "C"]
    // becomes "A, B, C" with no leading or trailing comma.
    if (iterator.hasNext()) {
      result = iterator.next();
    }

    // Each later item is added with a new String per step; a null item appears as "null" because
    // of string concatenation.
    while(iterator.hasNext()) {
      result += ", " + iterator.next();
    }

    return result;
  }
}
