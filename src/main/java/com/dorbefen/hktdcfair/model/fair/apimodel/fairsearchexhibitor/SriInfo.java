/*
 * Pairs a type code from a fixed enum with a URL string. The nested enum holds the exact wire
 * strings, and its Gson adapter writes each constant's string and reads it back through fromValue.
 * Fluent setters return this for chaining, and equals and hashCode use both fields.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.util.Objects;

/**
 * To describe the SriInfo
 */
@ApiModel(description = "To describe the SriInfo")
public class SriInfo {


    /**
     * To describe the type of SriInfo
     */
    @JsonAdapter(SriTypeEnum.Adapter.class)
    public enum SriTypeEnum {
        /**
         * Each constant's string matches its own name exactly; the string, not the Java name, is
         * what is written to and matched from JSON.
         */
        QUALITY_COMPLIANCE("QUALITY_COMPLIANCE"),
        SOCIAL_COMPLIANCE("SOCIAL_COMPLIANCE"),
        ENV_COMPLIANCE("ENV_COMPLIANCE"),
        SECURITY_COMPLIANCE("SECURITY_COMPLIANCE"),
        EXH("EXH"),
        CVS("CVS"),
        PREMIUM1("PREMIUM1"),
        PREMIUM2("PREMIUM2"),
        PREMIUM3("PREMIUM3"),
        PREMIUM4("PREMIUM4"),
        PREMIUM5("PREMIUM5"),
        PREMIUM5P("PREMIUM5P"),
        SRI("SRI");


        private String value;

        SriTypeEnum(String value) {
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
         * Linear scan over all thirteen constants comparing value with text; unknown text,
         * different case such as "sri", or null all return null rather than throwing.
         */
        public static SriTypeEnum fromValue(String text) {
            for (SriTypeEnum b : SriTypeEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<SriTypeEnum> {
            public void write(final JsonWriter jsonWriter, final SriTypeEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            public SriTypeEnum read(final JsonReader jsonReader) throws IOException {
                // Reads the token as a string and maps it with fromValue, so an unrecognised code
                // deserialises to a null sriType instead of failing the whole parse.
                String value = String.valueOf(jsonReader.nextString());
                return SriTypeEnum.fromValue(value);
            }
        }
    }

    @SerializedName("sriType")
    private SriTypeEnum sriType = null;


    @SerializedName("url")
    private String url = null;

    public SriInfo sriType(SriTypeEnum sriType) {
        this.sriType = sriType;
        return this;
    }

    /**
     * To describe the type of SriInfo
     *
     * @return sriType
     **/
    @ApiModelProperty(value = "To describe the type of SriInfo")
    public SriTypeEnum getSriType() {
        return sriType;
    }

    public void setSriType(SriTypeEnum sriType) {
        this.sriType = sriType;
    }

    public SriInfo url(String url) {
        this.url = url;
        return this;
    }

    /**
     * URL (absolute path)
     *
     * @return url
     **/
    @ApiModelProperty(value = "URL (absolute path)")
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SriInfo sriInfo = (SriInfo) o;
        // Enum constants compare by identity inside Objects.equals, and url by string content.
        return Objects.equals(this.sriType, sriInfo.sriType) &&
                Objects.equals(this.url, sriInfo.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sriType, url);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SriInfo {\n");

        sb.append("    sriType: ").append(toIndentedString(sriType)).append("\n");
        sb.append("    url: ").append(toIndentedString(url)).append("\n");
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
        // Indents continuation lines by four spaces; here both fields print on one line unless url
        // itself contains a newline.
        return o.toString().replace("\n", "\n    ");
    }
}
