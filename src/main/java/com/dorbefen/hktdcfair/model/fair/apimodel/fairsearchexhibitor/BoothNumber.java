/*
 * Value object for one booth's number, hall code and hall symbol, filled from JSON by Gson through
 * the @SerializedName keys. Fields can be set by plain setters or by the fluent methods, which
 * return this so calls chain. equals, hashCode and toString all cover the same three fields.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * To describe the booth info of the company
 */
@ApiModel(description = "To describe the booth info of the company")

public class BoothNumber {
  /**
   * All fields start null and stay null when the JSON omits their key.
   */
  @SerializedName("boothNumber")
  private String boothNumber = null;

  @SerializedName("hallCode")
  private String hallCode = null;

  @SerializedName("hallSymbol")
  private String hallSymbol = null;

  /**
   * Fluent setter, so new BoothNumber().boothNumber("1A").hallCode("H1") sets two fields in one
   * expression.
   */
  public BoothNumber boothNumber(String boothNumber) {
    this.boothNumber = boothNumber;
    return this;
  }

   /**
   * The booth number of the booth
   * @return boothNumber
  **/
  @ApiModelProperty(value = "The booth number of the booth")
  public String getBoothNumber() {
    return boothNumber;
  }

  public void setBoothNumber(String boothNumber) {
    this.boothNumber = boothNumber;
  }

  public BoothNumber hallCode(String hallCode) {
    this.hallCode = hallCode;
    return this;
  }

   /**
   * The hall code of the booth
   * @return hallCode
  **/
  @ApiModelProperty(value = "The hall code of the booth")
  public String getHallCode() {
    return hallCode;
  }

  public void setHallCode(String hallCode) {
    this.hallCode = hallCode;
  }

  public BoothNumber hallSymbol(String hallSymbol) {
    this.hallSymbol = hallSymbol;
    return this;
  }

   /**
   * The hall symbol of the booth
   * @return hallSymbol
  **/
  @ApiModelProperty(value = "The hall symbol of the booth")
  public String getHallSymbol() {
    return hallSymbol;
  }

  public void setHallSymbol(String hallSymbol) {
    this.hallSymbol = hallSymbol;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact classes means a subclass instance never equals a BoothNumber.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BoothNumber boothNumber = (BoothNumber) o;
    // Objects.equals treats two nulls as equal, so two empty instances are equal.
    return Objects.equals(this.boothNumber, boothNumber.boothNumber) &&
        Objects.equals(this.hallCode, boothNumber.hallCode) &&
        Objects.equals(this.hallSymbol, boothNumber.hallSymbol);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, keeping equal objects in the same hash
    // bucket.
    return Objects.hash(boothNumber, hallCode, hallSymbol);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BoothNumber {\n");
    
    // Each value goes through toIndentedString, so a null prints as the word null.
    sb.append("    boothNumber: ").append(toIndentedString(boothNumber)).append("\n");
    sb.append("    hallCode: ").append(toIndentedString(hallCode)).append("\n");
    sb.append("    hallSymbol: ").append(toIndentedString(hallSymbol)).append("\n");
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
    // Example: "a\nb" becomes "a\n    b", keeping any multi-line value aligned under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
