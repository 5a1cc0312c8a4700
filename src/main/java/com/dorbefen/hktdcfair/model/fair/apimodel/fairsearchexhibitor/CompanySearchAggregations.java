/*
 * Holds the grouped counts returned with a company search: one list of AggregationObj for each of
 * sixteen grouping keys, which Gson reads from and writes to JSON under the name in each
 * @SerializedName. A list can be replaced whole through its fluent method or its setter. It can
 * also be grown one element at a time through its add...Item method, which creates an ArrayList on
 * first use. Every list starts null, so code reading a getter must allow for null. equals,
 * hashCode and toString each walk the same sixteen fields, so a new field has to be added to all
 * three as well.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The group by fields
 */
public class CompanySearchAggregations {
  /**
   * Stays null until it is set, added to or filled from JSON. A null list and an empty list are
   * different values here, and equals treats them as unequal.
   */
  @SerializedName("natureOfBusiness")
  private List<AggregationObj> natureOfBusiness = null;

  /**
   * The wire name is fixed by the annotation, so renaming this field alone leaves the JSON key
   * unchanged.
   */
  @SerializedName("country")
  private List<AggregationObj> country = null;

  /**
   * Serialized under the exact key oeProductZoneCode. Gson matches keys case-sensitively, so a
   * differently cased key in the JSON leaves this null.
   */
  @SerializedName("oeProductZoneCode")
  private List<AggregationObj> oeProductZoneCode = null;

  /**
   * Nothing in this class sorts or removes duplicates from this list or any other. Element order
   * is whatever was set, added or parsed.
   */
  @SerializedName("companyBrand")
  private List<AggregationObj> companyBrand = null;

  @SerializedName("companyCertificate")
  private List<AggregationObj> companyCertificate = null;

  @SerializedName("hallSymbol")
  private List<AggregationObj> hallSymbol = null;

  /**
   * None of the properties here is marked required for Swagger, so any subset of the sixteen lists
   * may be present in a given response.
   */
  @SerializedName("exhibitorTypeCode")
  private List<AggregationObj> exhibitorTypeCode = null;

  @SerializedName("productOrigin")
  private List<AggregationObj> productOrigin = null;

  /**
   * The eight custom navigator slots are separate fields rather than an array. Each has its own
   * JSON key, numbered 1 to 8, and its own set of accessors.
   */
  @SerializedName("exhibitorCustomNavigatorField1")
  private List<AggregationObj> exhibitorCustomNavigatorField1 = null;

  @SerializedName("exhibitorCustomNavigatorField2")
  private List<AggregationObj> exhibitorCustomNavigatorField2 = null;

  @SerializedName("exhibitorCustomNavigatorField3")
  private List<AggregationObj> exhibitorCustomNavigatorField3 = null;

  @SerializedName("exhibitorCustomNavigatorField4")
  private List<AggregationObj> exhibitorCustomNavigatorField4 = null;

  @SerializedName("exhibitorCustomNavigatorField5")
  private List<AggregationObj> exhibitorCustomNavigatorField5 = null;

  @SerializedName("exhibitorCustomNavigatorField6")
  private List<AggregationObj> exhibitorCustomNavigatorField6 = null;

  @SerializedName("exhibitorCustomNavigatorField7")
  private List<AggregationObj> exhibitorCustomNavigatorField7 = null;

  /**
   * Last of the sixteen lists. The field list here, the comparisons in equals, the arguments to
   * Objects.hash and the lines in toString must all stay in step.
   */
  @SerializedName("exhibitorCustomNavigatorField8")
  private List<AggregationObj> exhibitorCustomNavigatorField8 = null;

  /**
   * Stores the caller's list reference as is, without copying, and returns this so calls can
   * chain, e.g. new CompanySearchAggregations().natureOfBusiness(a).country(b). Later changes the
   * caller makes to that list show up here, and passing null clears the field.
   */
  public CompanySearchAggregations natureOfBusiness(List<AggregationObj> natureOfBusiness) {
    this.natureOfBusiness = natureOfBusiness;
    return this;
  }

  /**
   * Creates the list on the first call, so callers need not set one first. Later calls append to
   * whatever list is held, including one passed in earlier. Example: on a fresh object,
   * addNatureOfBusinessItem(x) then addNatureOfBusinessItem(y) leaves [x, y]. Duplicate and null
   * items are appended as given.
   */
  public CompanySearchAggregations addNatureOfBusinessItem(AggregationObj natureOfBusinessItem) {
    if (this.natureOfBusiness == null) {
      this.natureOfBusiness = new ArrayList<AggregationObj>();
    }
    // If the held list came from natureOfBusiness(...) or the setter and does not support add,
    // this call throws UnsupportedOperationException.
    this.natureOfBusiness.add(natureOfBusinessItem);
    return this;
  }

   /**
   * Group by Company nature of business
   * @return natureOfBusiness
  **/
  @ApiModelProperty(value = "Group by Company nature of business")
  public List<AggregationObj> getNatureOfBusiness() {
    // Returns the held list itself, not a copy, or null when nothing was set. Edits made through
    // the result change this object.
    return natureOfBusiness;
  }

  /**
   * Same effect as natureOfBusiness(...) but returns nothing, so it cannot be chained.
   */
  public void setNatureOfBusiness(List<AggregationObj> natureOfBusiness) {
    this.natureOfBusiness = natureOfBusiness;
  }

  public CompanySearchAggregations country(List<AggregationObj> country) {
    this.country = country;
    return this;
  }

  /**
   * Uses the same lazy creation as addNatureOfBusinessItem. A list created here is a mutable
   * ArrayList, so later adds to it never fail.
   */
  public CompanySearchAggregations addCountryItem(AggregationObj countryItem) {
    if (this.country == null) {
      this.country = new ArrayList<AggregationObj>();
    }
    this.country.add(countryItem);
    return this;
  }

   /**
   * Group by Company country
   * @return country
  **/
  @ApiModelProperty(value = "Group by Company country")
  public List<AggregationObj> getCountry() {
    // May be null; a caller looping over the country groups must check first.
    return country;
  }

  public void setCountry(List<AggregationObj> country) {
    this.country = country;
  }

  public CompanySearchAggregations oeProductZoneCode(List<AggregationObj> oeProductZoneCode) {
    this.oeProductZoneCode = oeProductZoneCode;
    return this;
  }

  /**
   * Each call appends exactly one element and never merges with existing ones, so two elements for
   * the same group both stay in the list.
   */
  public CompanySearchAggregations addOeProductZoneCodeItem(AggregationObj oeProductZoneCodeItem) {
    if (this.oeProductZoneCode == null) {
      this.oeProductZoneCode = new ArrayList<AggregationObj>();
    }
    this.oeProductZoneCode.add(oeProductZoneCodeItem);
    return this;
  }

   /**
   * Group by OE Product Zone Code
   * @return oeProductZoneCode
  **/
  @ApiModelProperty(value = "Group by OE Product Zone Code")
  public List<AggregationObj> getOeProductZoneCode() {
    return oeProductZoneCode;
  }

  public void setOeProductZoneCode(List<AggregationObj> oeProductZoneCode) {
    this.oeProductZoneCode = oeProductZoneCode;
  }

  public CompanySearchAggregations companyBrand(List<AggregationObj> companyBrand) {
    this.companyBrand = companyBrand;
    return this;
  }

  /**
   * Chained add calls can mix fields. For example, addCompanyBrandItem(a).addHallSymbolItem(b)
   * fills two separate lists and leaves every other field untouched.
   */
  public CompanySearchAggregations addCompanyBrandItem(AggregationObj companyBrandItem) {
    if (this.companyBrand == null) {
      this.companyBrand = new ArrayList<AggregationObj>();
    }
    this.companyBrand.add(companyBrandItem);
    return this;
  }

   /**
   * Group by Company brands
   * @return companyBrand
  **/
  @ApiModelProperty(value = "Group by Company brands")
  public List<AggregationObj> getCompanyBrand() {
    return companyBrand;
  }

  public void setCompanyBrand(List<AggregationObj> companyBrand) {
    this.companyBrand = companyBrand;
  }

  /**
   * Replaces any list built up earlier through addCompanyCertificateItem; the old elements are
   * dropped from this object.
   */
  public CompanySearchAggregations companyCertificate(List<AggregationObj> companyCertificate) {
    this.companyCertificate = companyCertificate;
    return this;
  }

  public CompanySearchAggregations addCompanyCertificateItem(AggregationObj companyCertificateItem) {
    if (this.companyCertificate == null) {
      this.companyCertificate = new ArrayList<AggregationObj>();
    }
    this.companyCertificate.add(companyCertificateItem);
    return this;
  }

   /**
   * Group by Company certificate title
   * @return companyCertificate
  **/
  @ApiModelProperty(value = "Group by Company certificate title")
  public List<AggregationObj> getCompanyCertificate() {
    return companyCertificate;
  }

  public void setCompanyCertificate(List<AggregationObj> companyCertificate) {
    this.companyCertificate = companyCertificate;
  }

  public CompanySearchAggregations hallSymbol(List<AggregationObj> hallSymbol) {
    this.hallSymbol = hallSymbol;
    return this;
  }

  /**
   * The hall symbol list is created on its own, independent of the other fields; filling it leaves
   * every other field null.
   */
  public CompanySearchAggregations addHallSymbolItem(AggregationObj hallSymbolItem) {
    if (this.hallSymbol == null) {
      this.hallSymbol = new ArrayList<AggregationObj>();
    }
    this.hallSymbol.add(hallSymbolItem);
    return this;
  }

   /**
   * Group by Hall Symbol
   * @return hallSymbol
  **/
  @ApiModelProperty(value = "Group by Hall Symbol")
  public List<AggregationObj> getHallSymbol() {
    return hallSymbol;
  }

  public void setHallSymbol(List<AggregationObj> hallSymbol) {
    this.hallSymbol = hallSymbol;
  }

  public CompanySearchAggregations exhibitorTypeCode(List<AggregationObj> exhibitorTypeCode) {
    this.exhibitorTypeCode = exhibitorTypeCode;
    return this;
  }

  /**
   * Returns this after appending, so an object can be fully built in one expression without a
   * separate list.
   */
  public CompanySearchAggregations addExhibitorTypeCodeItem(AggregationObj exhibitorTypeCodeItem) {
    if (this.exhibitorTypeCode == null) {
      this.exhibitorTypeCode = new ArrayList<AggregationObj>();
    }
    this.exhibitorTypeCode.add(exhibitorTypeCodeItem);
    return this;
  }

   /**
   * Group by Exhibitor Type Code
   * @return exhibitorTypeCode
  **/
  @ApiModelProperty(value = "Group by Exhibitor Type Code")
  public List<AggregationObj> getExhibitorTypeCode() {
    return exhibitorTypeCode;
  }

  public void setExhibitorTypeCode(List<AggregationObj> exhibitorTypeCode) {
    this.exhibitorTypeCode = exhibitorTypeCode;
  }

  public CompanySearchAggregations productOrigin(List<AggregationObj> productOrigin) {
    this.productOrigin = productOrigin;
    return this;
  }

  /**
   * Appends to the live list, so a caller still holding a list passed in through
   * productOrigin(...) will see this item appear in it.
   */
  public CompanySearchAggregations addProductOriginItem(AggregationObj productOriginItem) {
    if (this.productOrigin == null) {
      this.productOrigin = new ArrayList<AggregationObj>();
    }
    this.productOrigin.add(productOriginItem);
    return this;
  }

   /**
   * Group by Product Origin
   * @return productOrigin
  **/
  @ApiModelProperty(value = "Group by Product Origin")
  public List<AggregationObj> getProductOrigin() {
    return productOrigin;
  }

  public void setProductOrigin(List<AggregationObj> productOrigin) {
    this.productOrigin = productOrigin;
  }

  /**
   * Fluent setter for custom navigator slot 1. Each of slots 1 to 8 holds its own list, and
   * setting one never touches another.
   */
  public CompanySearchAggregations exhibitorCustomNavigatorField1(List<AggregationObj> exhibitorCustomNavigatorField1) {
    this.exhibitorCustomNavigatorField1 = exhibitorCustomNavigatorField1;
    return this;
  }

  /**
   * The number in the method name picks the field, so this call only ever writes slot 1.
   */
  public CompanySearchAggregations addExhibitorCustomNavigatorField1Item(AggregationObj exhibitorCustomNavigatorField1Item) {
    if (this.exhibitorCustomNavigatorField1 == null) {
      this.exhibitorCustomNavigatorField1 = new ArrayList<AggregationObj>();
    }
    this.exhibitorCustomNavigatorField1.add(exhibitorCustomNavigatorField1Item);
    return this;
  }

   /**
   * Group by Exhbitor Custom Navigator 1
   * @return exhibitorCustomNavigatorField1
  **/
  @ApiModelProperty(value = "Group by Exhbitor Custom Navigator 1")
  public List<AggregationObj> getExhibitorCustomNavigatorField1() {
    // Returns the slot 1 list itself or null, like every other getter here.
    return exhibitorCustomNavigatorField1;
  }

  public void setExhibitorCustomNavigatorField1(List<AggregationObj> exhibitorCustomNavigatorField1) {
    this.exhibitorCustomNavigatorField1 = exhibitorCustomNavigatorField1;
  }

  public CompanySearchAggregations exhibitorCustomNavigatorField2(List<AggregationObj> exhibitorCustomNavigatorField2) {
    this.exhibitorCustomNavigatorField2 = exhibitorCustomNavigatorField2;
    return this;
  }

  /**
   * Appends only to slot 2, creating that slot's ArrayList when it is still null.
   */
  public CompanySearchAggregations addExhibitorCustomNavigatorField2Item(AggregationObj exhibitorCustomNavigatorField2Item) {
    if (this.exhibitorCustomNavigatorField2 == null) {
      this.exhibitorCustomNavigatorField2 = new ArrayList<AggregationObj>();
    }
    this.exhibitorCustomNavigatorField2.add(exhibitorCustomNavigatorField2Item);
    return this;
  }

   /**
   * Group by Exhbitor Custom Navigator 2
   * @return exhibitorCustomNavigatorField2
  **/
  @ApiModelProperty(value = "Group by Exhbitor Custom Navigator 2")
  public List<AggregationObj> getExhibitorCustomNavigatorField2() {
    return exhibitorCustomNavigatorField2;
  }

  public void setExhibitorCustomNavigatorField2(List<AggregationObj> exhibitorCustomNavigatorField2) {
    this.exhibitorCustomNavigatorField2 = exhibitorCustomNavigatorField2;
  }

  public CompanySearchAggregations exhibitorCustomNavigatorField3(List<AggregationObj> exhibitorCustomNavigatorField3) {
    this.exhibitorCustomNavigatorField3 = exhibitorCustomNavigatorField3;
    return this;
  }

  public CompanySearchAggregations addExhibitorCustomNavigatorField3Item(AggregationObj exhibitorCustomNavigatorField3Item) {
    if (this.exhibitorCustomNavigatorField3 == null) {
      this.exhibitorCustomNavigatorField3 = new ArrayList<AggregationObj>();
    }
    this.exhibitorCustomNavigatorField3.add(exhibitorCustomNavigatorField3Item);
    return this;
  }

   /**
   * Group by Exhbitor Custom Navigator 3
   * @return exhibitorCustomNavigatorField3
  **/
  @ApiModelProperty(value = "Group by Exhbitor Custom Navigator 3")
  public List<AggregationObj> getExhibitorCustomNavigatorField3() {
    return exhibitorCustomNavigatorField3;
  }

  public void setExhibitorCustomNavigatorField3(List<AggregationObj> exhibitorCustomNavigatorField3) {
    this.exhibitorCustomNavigatorField3 = exhibitorCustomNavigatorField3;
  }

  public CompanySearchAggregations exhibitorCustomNavigatorField4(List<AggregationObj> exhibitorCustomNavigatorField4) {
    this.exhibitorCustomNavigatorField4 = exhibitorCustomNavigatorField4;
    return this;
  }

  /**
   * Appends only to slot 4. A list passed in earlier through the fluent method or the setter
   * receives the item directly.
   */
  public CompanySearchAggregations addExhibitorCustomNavigatorField4Item(AggregationObj exhibitorCustomNavigatorField4Item) {
    if (this.exhibitorCustomNavigatorField4 == null) {
      this.exhibitorCustomNavigatorField4 = new ArrayList<AggregationObj>();
    }
    this.exhibitorCustomNavigatorField4.add(exhibitorCustomNavigatorField4Item);
    return this;
  }

   /**
   * Group by Exhbitor Custom Navigator 4
   * @return exhibitorCustomNavigatorField4
  **/
  @ApiModelProperty(value = "Group by Exhbitor Custom Navigator 4")
  public List<AggregationObj> getExhibitorCustomNavigatorField4() {
    return exhibitorCustomNavigatorField4;
  }

  public void setExhibitorCustomNavigatorField4(List<AggregationObj> exhibitorCustomNavigatorField4) {
    this.exhibitorCustomNavigatorField4 = exhibitorCustomNavigatorField4;
  }

  public CompanySearchAggregations exhibitorCustomNavigatorField5(List<AggregationObj> exhibitorCustomNavigatorField5) {
    this.exhibitorCustomNavigatorField5 = exhibitorCustomNavigatorField5;
    return this;
  }

  public CompanySearchAggregations addExhibitorCustomNavigatorField5Item(AggregationObj exhibitorCustomNavigatorField5Item) {
    if (this.exhibitorCustomNavigatorField5 == null) {
      this.exhibitorCustomNavigatorField5 = new ArrayList<AggregationObj>();
    }
    this.exhibitorCustomNavigatorField5.add(exhibitorCustomNavigatorField5Item);
    return this;
  }

   /**
   * Group by Exhbitor Custom Navigator 5
   * @return exhibitorCustomNavigatorField5
  **/
  @ApiModelProperty(value = "Group by Exhbitor Custom Navigator 5")
  public List<AggregationObj> getExhibitorCustomNavigatorField5() {
    return exhibitorCustomNavigatorField5;
  }

  public void setExhibitorCustomNavigatorField5(List<AggregationObj> exhibitorCustomNavigatorField5) {
    this.exhibitorCustomNavigatorField5 = exhibitorCustomNavigatorField5;
  }

  public CompanySearchAggregations exhibitorCustomNavigatorField6(List<AggregationObj> exhibitorCustomNavigatorField6) {
    this.exhibitorCustomNavigatorField6 = exhibitorCustomNavigatorField6;
    return this;
  }

  /**
   * Appends only to slot 6; duplicates and null items are kept as given.
   */
  public CompanySearchAggregations addExhibitorCustomNavigatorField6Item(AggregationObj exhibitorCustomNavigatorField6Item) {
    if (this.exhibitorCustomNavigatorField6 == null) {
      this.exhibitorCustomNavigatorField6 = new ArrayList<AggregationObj>();
    }
    this.exhibitorCustomNavigatorField6.add(exhibitorCustomNavigatorField6Item);
    return this;
  }

   /**
   * Group by Exhbitor Custom Navigator 6
   * @return exhibitorCustomNavigatorField6
  **/
  @ApiModelProperty(value = "Group by Exhbitor Custom Navigator 6")
  public List<AggregationObj> getExhibitorCustomNavigatorField6() {
    return exhibitorCustomNavigatorField6;
  }

  public void setExhibitorCustomNavigatorField6(List<AggregationObj> exhibitorCustomNavigatorField6) {
    this.exhibitorCustomNavigatorField6 = exhibitorCustomNavigatorField6;
  }

  public CompanySearchAggregations exhibitorCustomNavigatorField7(List<AggregationObj> exhibitorCustomNavigatorField7) {
    this.exhibitorCustomNavigatorField7 = exhibitorCustomNavigatorField7;
    return this;
  }

  public CompanySearchAggregations addExhibitorCustomNavigatorField7Item(AggregationObj exhibitorCustomNavigatorField7Item) {
    if (this.exhibitorCustomNavigatorField7 == null) {
      this.exhibitorCustomNavigatorField7 = new ArrayList<AggregationObj>();
    }
    this.exhibitorCustomNavigatorField7.add(exhibitorCustomNavigatorField7Item);
    return this;
  }

   /**
   * Group by Exhbitor Custom Navigator 7
   * @return exhibitorCustomNavigatorField7
  **/
  @ApiModelProperty(value = "Group by Exhbitor Custom Navigator 7")
  public List<AggregationObj> getExhibitorCustomNavigatorField7() {
    return exhibitorCustomNavigatorField7;
  }

  public void setExhibitorCustomNavigatorField7(List<AggregationObj> exhibitorCustomNavigatorField7) {
    this.exhibitorCustomNavigatorField7 = exhibitorCustomNavigatorField7;
  }

  public CompanySearchAggregations exhibitorCustomNavigatorField8(List<AggregationObj> exhibitorCustomNavigatorField8) {
    this.exhibitorCustomNavigatorField8 = exhibitorCustomNavigatorField8;
    return this;
  }

  /**
   * Appends only to slot 8, the last of the numbered slots, creating its list on first use.
   */
  public CompanySearchAggregations addExhibitorCustomNavigatorField8Item(AggregationObj exhibitorCustomNavigatorField8Item) {
    if (this.exhibitorCustomNavigatorField8 == null) {
      this.exhibitorCustomNavigatorField8 = new ArrayList<AggregationObj>();
    }
    this.exhibitorCustomNavigatorField8.add(exhibitorCustomNavigatorField8Item);
    return this;
  }

   /**
   * Group by Exhbitor Custom Navigator 8
   * @return exhibitorCustomNavigatorField8
  **/
  @ApiModelProperty(value = "Group by Exhbitor Custom Navigator 8")
  public List<AggregationObj> getExhibitorCustomNavigatorField8() {
    return exhibitorCustomNavigatorField8;
  }

  /**
   * Passing null here returns slot 8 to its unset state, which prints as null and compares unequal
   * to an empty list.
   */
  public void setExhibitorCustomNavigatorField8(List<AggregationObj> exhibitorCustomNavigatorField8) {
    this.exhibitorCustomNavigatorField8 = exhibitorCustomNavigatorField8;
  }


  /**
   * Two instances are equal only when they share a runtime class and all sixteen lists are
   * pairwise equal. Objects.equals treats two nulls as equal and otherwise calls List.equals,
   * which compares elements in order using their own equals. So [a, b] and [b, a] differ, and null
   * differs from an empty list.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a plain
    // CompanySearchAggregations.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CompanySearchAggregations aggregations = (CompanySearchAggregations) o;
    // The && chain stops at the first unequal pair, so later lists are not compared once one
    // differs.
    return Objects.equals(this.natureOfBusiness, aggregations.natureOfBusiness) &&
        Objects.equals(this.country, aggregations.country) &&
        Objects.equals(this.oeProductZoneCode, aggregations.oeProductZoneCode) &&
        Objects.equals(this.companyBrand, aggregations.companyBrand) &&
        Objects.equals(this.companyCertificate, aggregations.companyCertificate) &&
        Objects.equals(this.hallSymbol, aggregations.hallSymbol) &&
        Objects.equals(this.exhibitorTypeCode, aggregations.exhibitorTypeCode) &&
        Objects.equals(this.productOrigin, aggregations.productOrigin) &&
        Objects.equals(this.exhibitorCustomNavigatorField1, aggregations.exhibitorCustomNavigatorField1) &&
        Objects.equals(this.exhibitorCustomNavigatorField2, aggregations.exhibitorCustomNavigatorField2) &&
        Objects.equals(this.exhibitorCustomNavigatorField3, aggregations.exhibitorCustomNavigatorField3) &&
        Objects.equals(this.exhibitorCustomNavigatorField4, aggregations.exhibitorCustomNavigatorField4) &&
        Objects.equals(this.exhibitorCustomNavigatorField5, aggregations.exhibitorCustomNavigatorField5) &&
        Objects.equals(this.exhibitorCustomNavigatorField6, aggregations.exhibitorCustomNavigatorField6) &&
        Objects.equals(this.exhibitorCustomNavigatorField7, aggregations.exhibitorCustomNavigatorField7) &&
        Objects.equals(this.exhibitorCustomNavigatorField8, aggregations.exhibitorCustomNavigatorField8);
  }

  @Override
  public int hashCode() {
    // Hashes the same sixteen fields that equals compares, in declaration order, so equal objects
    // give equal hashes. List hashes depend on contents, so changing a list after storing this
    // object in a hash-based collection changes its hash.
    return Objects.hash(natureOfBusiness, country, oeProductZoneCode, companyBrand, companyCertificate, hallSymbol, exhibitorTypeCode, productOrigin, exhibitorCustomNavigatorField1, exhibitorCustomNavigatorField2, exhibitorCustomNavigatorField3, exhibitorCustomNavigatorField4, exhibitorCustomNavigatorField5, exhibitorCustomNavigatorField6, exhibitorCustomNavigatorField7, exhibitorCustomNavigatorField8);
  }


  @Override
  public String toString() {
    // Builds a multi-line text: a header line, then one line per field indented by four spaces,
    // then a closing brace.
    StringBuilder sb = new StringBuilder();
    sb.append("class CompanySearchAggregations {\n");
    
    // Each value goes through toIndentedString, so a list whose text spans several lines stays
    // indented under its label.
    sb.append("    natureOfBusiness: ").append(toIndentedString(natureOfBusiness)).append("\n");
    sb.append("    country: ").append(toIndentedString(country)).append("\n");
    sb.append("    oeProductZoneCode: ").append(toIndentedString(oeProductZoneCode)).append("\n");
    sb.append("    companyBrand: ").append(toIndentedString(companyBrand)).append("\n");
    sb.append("    companyCertificate: ").append(toIndentedString(companyCertificate)).append("\n");
    sb.append("    hallSymbol: ").append(toIndentedString(hallSymbol)).append("\n");
    sb.append("    exhibitorTypeCode: ").append(toIndentedString(exhibitorTypeCode)).append("\n");
    sb.append("    productOrigin: ").append(toIndentedString(productOrigin)).append("\n");
    sb.append("    exhibitorCustomNavigatorField1: ").append(toIndentedString(exhibitorCustomNavigatorField1)).append("\n");
    sb.append("    exhibitorCustomNavigatorField2: ").append(toIndentedString(exhibitorCustomNavigatorField2)).append("\n");
    sb.append("    exhibitorCustomNavigatorField3: ").append(toIndentedString(exhibitorCustomNavigatorField3)).append("\n");
    sb.append("    exhibitorCustomNavigatorField4: ").append(toIndentedString(exhibitorCustomNavigatorField4)).append("\n");
    sb.append("    exhibitorCustomNavigatorField5: ").append(toIndentedString(exhibitorCustomNavigatorField5)).append("\n");
    sb.append("    exhibitorCustomNavigatorField6: ").append(toIndentedString(exhibitorCustomNavigatorField6)).append("\n");
    sb.append("    exhibitorCustomNavigatorField7: ").append(toIndentedString(exhibitorCustomNavigatorField7)).append("\n");
    sb.append("    exhibitorCustomNavigatorField8: ").append(toIndentedString(exhibitorCustomNavigatorField8)).append("\n");
    // The closing brace has no trailing newline, so the result nests cleanly inside an enclosing
    // toString that adds its own.
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null field prints as the text null instead of throwing, which is how every unset list
    // appears in the output.
    if (o == null) {
      return "null";
    }
    // Adds four spaces after every newline, so every line but the first moves right. For example,
    // a value whose text is a line x then a line y comes out as x, newline, four spaces, y. Only
    // the newline character is matched, so a carriage return before it is kept.
    return o.toString().replace("\n", "\n    ");
  }

}
