package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Booth photo in the raw space section
 */
@ApiModel(description = "Booth photo in the raw space section")

public class BoothPhoto {
  @SerializedName("idUrn")
  private String idUrn = null;

  @SerializedName("url")
  private String url = null;

  /**
   * Boxed, so a photo without a sequence has null here. Sorting on it needs a null check.
   */
  @SerializedName("seq")
  private Integer seq = null;

  /**
   * Fluent setter that returns this for chaining.
   */
  public BoothPhoto idUrn(String idUrn) {
    this.idUrn = idUrn;
    return this;
  }

   /**
   * The ID URN of booth photo
   * @return idUrn
  **/
  @ApiModelProperty(value = "The ID URN of booth photo")
  public String getIdUrn() {
    return idUrn;
  }

  public void setIdUrn(String idUrn) {
    this.idUrn = idUrn;
  }

  public BoothPhoto url(String url) {
    this.url = url;
    return this;
  }

   /**
   * The image name of booth photo (e.g. image_123.jpg)
   * @return url
  **/
  @ApiModelProperty(value = "The image name of booth photo (e.g. image_123.jpg)")
  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public BoothPhoto seq(Integer seq) {
    this.seq = seq;
    return this;
  }

   /**
   * The sequence of this booth photo
   * @return seq
  **/
  @ApiModelProperty(value = "The sequence of this booth photo")
  public Integer getSeq() {
    return seq;
  }

  public void setSeq(Integer seq) {
    this.seq = seq;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Exact class check, so subclasses never compare equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BoothPhoto boothPhoto = (BoothPhoto) o;
    // Null-safe comparison over all three fields, with two nulls counting as equal.
    return Objects.equals(this.idUrn, boothPhoto.idUrn) &&
        Objects.equals(this.url, boothPhoto.url) &&
        Objects.equals(this.seq, boothPhoto.seq);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals so that equal photos hash alike.
    return Objects.hash(idUrn, url, seq);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BoothPhoto {\n");
    
    sb.append("    idUrn: ").append(toIndentedString(idUrn)).append("\n");
    sb.append("    url: ").append(toIndentedString(url)).append("\n");
    sb.append("    seq: ").append(toIndentedString(seq)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Null prints as "null" instead of throwing.
    if (o == null) {
      return "null";
    }
    // Indents each continuation line of a multi-line value.
    return o.toString().replace("\n", "\n    ");
  }
}
