/*
 * Gson data holder for one featured listing entry, mapping each JSON key named in @SerializedName
 * to a field of the same name with plain getters and setters.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeaturedListing {
  @SerializedName("adsysId")
  @Expose
  private Integer adsysId;

  @SerializedName("companyId")
  @Expose
  private String companyId;

  @SerializedName("ps")
  @Expose
  private String ps;

  @SerializedName("productId")
  @Expose
  private String productId;

  @SerializedName("cs")
  @Expose
  private String cs;

  public Integer getAdsysId() {
    return adsysId;
  }

  public void setAdsysId(Integer adsysId) {
    this.adsysId = adsysId;
  }

  public String getCompanyId() {
    return companyId;
  }

  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }

  public String getPs() {
    return ps;
  }

  public void setPs(String ps) {
    this.ps = ps;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getCs() {
    return cs;
  }

  public void setCs(String cs) {
    this.cs = cs;
  }
}
