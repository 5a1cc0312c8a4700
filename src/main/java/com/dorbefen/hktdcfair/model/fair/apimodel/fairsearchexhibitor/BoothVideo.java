/*
 * Value object for one booth video: its ID URN, video url, thumbnail name and display sequence,
 * mapped from JSON by Gson through the @SerializedName keys. Each field has a getter, a setter and
 * a fluent method that returns this for chaining. equals, hashCode and toString are all built from
 * the same four fields.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Booth video in the rawspace section
 */
@ApiModel(description = "Booth video in the rawspace section")

public class BoothVideo {
  @SerializedName("idUrn")
  private String idUrn = null;

  @SerializedName("url")
  private String url = null;

  @SerializedName("thumbnailUrl")
  private String thumbnailUrl = null;

  /**
   * Boxed Integer, so an absent seq key stays null instead of defaulting to 0.
   */
  @SerializedName("seq")
  private Integer seq = null;

  /**
   * Returns this, so new BoothVideo().idUrn(a).url(b).seq(1) builds an instance in one expression.
   */
  public BoothVideo idUrn(String idUrn) {
    this.idUrn = idUrn;
    return this;
  }

   /**
   * The ID URN of booth video
   * @return idUrn
  **/
  @ApiModelProperty(value = "The ID URN of booth video")
  public String getIdUrn() {
    return idUrn;
  }

  public void setIdUrn(String idUrn) {
    this.idUrn = idUrn;
  }

  public BoothVideo url(String url) {
    this.url = url;
    return this;
  }

   /**
   * The url of the booth video (absolute path)
   * @return url
  **/
  @ApiModelProperty(value = "The url of the booth video (absolute path)")
  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public BoothVideo thumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
    return this;
  }

   /**
   * The thumbnail name of the booth video (e.g. image_321.jpg)
   * @return thumbnailUrl
  **/
  @ApiModelProperty(value = "The thumbnail name of the booth video (e.g. image_321.jpg)")
  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public BoothVideo seq(Integer seq) {
    this.seq = seq;
    return this;
  }

   /**
   * The sequence of this booth video
   * @return seq
  **/
  @ApiModelProperty(value = "The sequence of this booth video")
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
    // Uses getClass rather than instanceof, so only instances of exactly this class can be equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BoothVideo boothVideo = (BoothVideo) o;
    // Null-safe comparison of all four fields; a null field equals only another null field.
    return Objects.equals(this.idUrn, boothVideo.idUrn) &&
        Objects.equals(this.url, boothVideo.url) &&
        Objects.equals(this.thumbnailUrl, boothVideo.thumbnailUrl) &&
        Objects.equals(this.seq, boothVideo.seq);
  }

  @Override
  public int hashCode() {
    // Lists the same fields as equals, so equal videos hash alike.
    return Objects.hash(idUrn, url, thumbnailUrl, seq);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BoothVideo {\n");
    
    // Labels are indented four spaces and values pass through toIndentedString, so null prints as
    // null and nested line breaks keep the indent.
    sb.append("    idUrn: ").append(toIndentedString(idUrn)).append("\n");
    sb.append("    url: ").append(toIndentedString(url)).append("\n");
    sb.append("    thumbnailUrl: ").append(toIndentedString(thumbnailUrl)).append("\n");
    sb.append("    seq: ").append(toIndentedString(seq)).append("\n");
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
    // Example: a value "x\ny" is returned as "x\n    y".
    return o.toString().replace("\n", "\n    ");
  }
}
