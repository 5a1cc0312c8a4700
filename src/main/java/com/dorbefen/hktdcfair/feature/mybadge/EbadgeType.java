/*
 * Holds an eBadge's type together with lists of source types and visitor types, which Gson maps to
 * the JSON keys in the annotations. The fields can be filled by plain setters or by chained
 * methods that return this, and the add methods create a list on first use. equals and hashCode
 * compare all three fields by value, and toString prints them as an indented block.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EbadgeType {
    /**
     * All three fields start as null rather than empty, so readers must handle a missing type or
     * list.
     */
    @SerializedName("ebadge_type")
    private String ebadgeType = null;

    @SerializedName("source_types")
    private List<String> sourceTypes = null;

    @SerializedName("visitor_types")
    private List<String> visitorTypes = null;

    /**
     * Sets the type of this eBadge.
     *
     * @param ebadgeType
     * @return this
     **/
    public EbadgeType ebadgeType(String ebadgeType) {
        this.ebadgeType = ebadgeType;
        return this;
    }

    /**
     * Get ebadgeType
     *
     * @return ebadgeType
     **/
    @ApiModelProperty(example = "VIP", value = "")
    public String getEbadgeType() {
        return ebadgeType;
    }

    public void setEbadgeType(String ebadgeType) {
        this.ebadgeType = ebadgeType;
    }

    public EbadgeType sourceTypes(List<String> sourceTypes) {
        this.sourceTypes = sourceTypes;
        return this;
    }

    /**
     * Creates an ArrayList only when the list is null and then appends. A list stored earlier
     * through sourceTypes or setSourceTypes is the caller's own list and is appended to directly.
     */
    public EbadgeType addSourceTypesItem(String sourceTypesItem) {
        if (this.sourceTypes == null) {
            this.sourceTypes = new ArrayList<String>();
        }
        this.sourceTypes.add(sourceTypesItem);
        return this;
    }

    /**
     * Get sourceTypes
     *
     * @return sourceTypes
     **/
    @ApiModelProperty(value = "")
    public List<String> getSourceTypes() {
        return sourceTypes;
    }

    public void setSourceTypes(List<String> sourceTypes) {
        this.sourceTypes = sourceTypes;
    }

    public EbadgeType visitorTypes(List<String> visitorTypes) {
        this.visitorTypes = visitorTypes;
        return this;
    }

    /**
     * Uses the same lazy creation and append as addSourceTypesItem, for visitor types.
     */
    public EbadgeType addVisitorTypesItem(String visitorTypesItem) {
        if (this.visitorTypes == null) {
            this.visitorTypes = new ArrayList<String>();
        }
        this.visitorTypes.add(visitorTypesItem);
        return this;
    }

    /**
     * Get visitorTypes
     *
     * @return visitorTypes
     **/
    @ApiModelProperty(value = "")
    public List<String> getVisitorTypes() {
        return visitorTypes;
    }

    public void setVisitorTypes(List<String> visitorTypes) {
        this.visitorTypes = visitorTypes;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals an EbadgeType.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EbadgeType ebadgeType = (EbadgeType) o;
        // Objects.equals treats two nulls as equal, but a null list and an empty list are unequal.
        return Objects.equals(this.ebadgeType, ebadgeType.ebadgeType) &&
                Objects.equals(this.sourceTypes, ebadgeType.sourceTypes) &&
                Objects.equals(this.visitorTypes, ebadgeType.visitorTypes);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so objects that are equal have equal hash codes.
        return Objects.hash(ebadgeType, sourceTypes, visitorTypes);
    }


    /**
     * String constants for badge type values; ebadgeType itself is a free string and is not
     * checked against them.
     */
    public static final String BUYER_VALUE = "BUYER";
    public static final String EXHIBITOR_VALUE = "EXHIBITOR";
    public static final String ORGANIZER_VALUE = "ORGANIZER";
    public static final String STORAGE_VALUE = "STORAGE";
    public static final String VIP_VALUE = "VIP";

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class EbadgeType {\n");

        sb.append("    ebadgeType: ").append(toIndentedString(ebadgeType)).append("\n");
        sb.append("    sourceTypes: ").append(toIndentedString(sourceTypes)).append("\n");
        sb.append("    visitorTypes: ").append(toIndentedString(visitorTypes)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A null value prints as the word null. Otherwise a nested value printing "a\nb" becomes
        // "a\n    b", so its later lines sit under the field label.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
