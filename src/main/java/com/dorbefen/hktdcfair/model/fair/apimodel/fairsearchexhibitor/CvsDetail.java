/*
 * Carries one CVS detail entry: four text values and an Integer seq, each serialized by Gson under
 * the key in its @SerializedName and described for Swagger. Each value has a chained fluent
 * method, a getter and a setter, and equals, hashCode and toString all cover the same five fields.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "CVS Detail")
public class CvsDetail {
  /**
   * Kept as raw text; nothing here parses or checks the date, so its format is whatever the JSON
   * held.
   */
  @SerializedName("verifyDate")
  private String verifyDate = null;

  @SerializedName("verifiedBy")
  private String verifiedBy = null;

  @SerializedName("attrDesc")
  private String attrDesc = null;

  @SerializedName("symbol")
  private String symbol = null;

  /**
   * A boxed Integer, so an absent seq stays null instead of becoming 0. Nothing in this class
   * orders entries by it.
   */
  @SerializedName("seq")
  private Integer seq = null;

  /**
   * Returns this so a detail can be built in one chain, e.g. new
   * CvsDetail().verifyDate(d).symbol(s).seq(1).
   */
  public CvsDetail verifyDate(String verifyDate) {
    this.verifyDate = verifyDate;
    return this;
  }

   /**
   * The verification date of CVS Detail
   * @return verifyDate
  **/
  @ApiModelProperty(value = "The verification date of CVS Detail")
  public String getVerifyDate() {
    return verifyDate;
  }

  public void setVerifyDate(String verifyDate) {
    this.verifyDate = verifyDate;
  }

  public CvsDetail verifiedBy(String verifiedBy) {
    this.verifiedBy = verifiedBy;
    return this;
  }

   /**
   * The verification source of CVS Detail, e.g. SGS
   * @return verifiedBy
  **/
  @ApiModelProperty(value = "The verification source of CVS Detail, e.g. SGS")
  public String getVerifiedBy() {
    return verifiedBy;
  }

  public void setVerifiedBy(String verifiedBy) {
    this.verifiedBy = verifiedBy;
  }

  public CvsDetail attrDesc(String attrDesc) {
    this.attrDesc = attrDesc;
    return this;
  }

   /**
   * The attribute value of CVS Detail
   * @return attrDesc
  **/
  @ApiModelProperty(value = "The attribute value of CVS Detail")
  public String getAttrDesc() {
    return attrDesc;
  }

  public void setAttrDesc(String attrDesc) {
    this.attrDesc = attrDesc;
  }

  public CvsDetail symbol(String symbol) {
    this.symbol = symbol;
    return this;
  }

   /**
   * The symbol of CVS Detail
   * @return symbol
  **/
  @ApiModelProperty(value = "The symbol of CVS Detail")
  public String getSymbol() {
    return symbol;
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  public CvsDetail seq(Integer seq) {
    this.seq = seq;
    return this;
  }

   /**
   * The sequence of this CVS Detail
   * @return seq
  **/
  @ApiModelProperty(value = "The sequence of this CVS Detail")
  public Integer getSeq() {
    return seq;
  }

  public void setSeq(Integer seq) {
    this.seq = seq;
  }


  /**
   * Equal only for the same runtime class with all five values equal by Objects.equals. Two null
   * seq values count as equal, but null and 0 do not.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CvsDetail cvsDetail = (CvsDetail) o;
    return Objects.equals(this.verifyDate, cvsDetail.verifyDate) &&
        Objects.equals(this.verifiedBy, cvsDetail.verifiedBy) &&
        Objects.equals(this.attrDesc, cvsDetail.attrDesc) &&
        Objects.equals(this.symbol, cvsDetail.symbol) &&
        Objects.equals(this.seq, cvsDetail.seq);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so equal details hash alike.
    return Objects.hash(verifyDate, verifiedBy, attrDesc, symbol, seq);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CvsDetail {\n");
    
    sb.append("    verifyDate: ").append(toIndentedString(verifyDate)).append("\n");
    sb.append("    verifiedBy: ").append(toIndentedString(verifiedBy)).append("\n");
    sb.append("    attrDesc: ").append(toIndentedString(attrDesc)).append("\n");
    sb.append("    symbol: ").append(toIndentedString(symbol)).append("\n");
    sb.append("    seq: ").append(toIndentedString(seq)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Unset values print as null. Only a string holding line breaks is changed, with four spaces
    // added after each newline.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
