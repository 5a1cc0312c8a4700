/*
 * Value object for one company award, holding its title and award number as mapped from JSON by
 * Gson. Fields are set through setters or chainable fluent methods, and equals, hashCode and
 * toString cover both fields.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Company Award
 */
@ApiModel(description = "Company Award")

public class CompanyAward {
  @SerializedName("title")
  private String title = null;

  @SerializedName("awardNo")
  private String awardNo = null;

  /**
   * Returns this, so new CompanyAward().title(t).awardNo(n) builds an instance in one expression.
   */
  public CompanyAward title(String title) {
    this.title = title;
    return this;
  }

   /**
   * The award title
   * @return title
  **/
  @ApiModelProperty(value = "The award title")
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public CompanyAward awardNo(String awardNo) {
    this.awardNo = awardNo;
    return this;
  }

   /**
   * The award number
   * @return awardNo
  **/
  @ApiModelProperty(value = "The award number")
  public String getAwardNo() {
    return awardNo;
  }

  public void setAwardNo(String awardNo) {
    this.awardNo = awardNo;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Exact class check, so a subclass instance never compares equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CompanyAward companyAward = (CompanyAward) o;
    // Two awards with null titles and equal award numbers are equal, since Objects.equals accepts
    // nulls.
    return Objects.equals(this.title, companyAward.title) &&
        Objects.equals(this.awardNo, companyAward.awardNo);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal awards share a hash code.
    return Objects.hash(title, awardNo);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CompanyAward {\n");
    
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    awardNo: ").append(toIndentedString(awardNo)).append("\n");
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
    // Example: "a\nb" becomes "a\n    b"; a null was already returned above as the text null.
    return o.toString().replace("\n", "\n    ");
  }
}
