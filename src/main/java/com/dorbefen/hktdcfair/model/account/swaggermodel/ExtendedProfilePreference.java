/*
 * Gson model of a user's stated interests: three string lists for products or services, regions
 * and topics, each bound to its JSON key. Each list can be replaced whole by a setter or fluent
 * method, or grown one item at a time by an add-item method that creates the list on first use.
 * equals, hashCode and toString all cover the three lists.
 */
package com.dorbefen.hktdcfair.model.account.swaggermodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ExtendedProfilePreference {

    /**
     * All three lists stay null until assigned or first added to, so callers reading them must
     * handle null as well as empty.
     */
    @SerializedName("interestedProductService")
    private List<String> interestedProductService = null;

    @SerializedName("interestedRegion")
    private List<String> interestedRegion = null;

    @SerializedName("interestedTopic")
    private List<String> interestedTopic = null;

    /**
     * Keeps the given list reference itself, so later add-item calls append into the caller's
     * list; a fixed-size list there makes those adds throw UnsupportedOperationException.
     */
    public ExtendedProfilePreference interestedProductService(List<String> interestedProductService) {
        this.interestedProductService = interestedProductService;
        return this;
    }

    public ExtendedProfilePreference addInterestedProductServiceItem(String interestedProductServiceItem) {
        // Lazy creation: e.g. addInterestedProductServiceItem("x") on a fresh object produces a
        // one-element ArrayList [x]. The region and topic add-item methods below work the same
        // way.
        if (this.interestedProductService == null) {
            this.interestedProductService = new ArrayList<String>();
        }
        this.interestedProductService.add(interestedProductServiceItem);
        return this;
    }

    /**
     * Get interestedProductService
     *
     * @return interestedProductService
     **/
    public List<String> getInterestedProductService() {
        // Returns the live list, so edits by the caller change this object's state and hash.
        return interestedProductService;
    }

    public void setInterestedProductService(List<String> interestedProductService) {
        this.interestedProductService = interestedProductService;
    }

    public ExtendedProfilePreference interestedRegion(List<String> interestedRegion) {
        this.interestedRegion = interestedRegion;
        return this;
    }

    public ExtendedProfilePreference addInterestedRegionItem(String interestedRegionItem) {
        if (this.interestedRegion == null) {
            this.interestedRegion = new ArrayList<String>();
        }
        this.interestedRegion.add(interestedRegionItem);
        return this;
    }

    /**
     * Get interestedRegion
     *
     * @return interestedRegion
     **/
    public List<String> getInterestedRegion() {
        return interestedRegion;
    }

    public void setInterestedRegion(List<String> interestedRegion) {
        this.interestedRegion = interestedRegion;
    }

    public ExtendedProfilePreference interestedTopic(List<String> interestedTopic) {
        this.interestedTopic = interestedTopic;
        return this;
    }

    public ExtendedProfilePreference addInterestedTopicItem(String interestedTopicItem) {
        if (this.interestedTopic == null) {
            this.interestedTopic = new ArrayList<String>();
        }
        this.interestedTopic.add(interestedTopicItem);
        return this;
    }

    /**
     * Get interestedTopic
     *
     * @return interestedTopic
     **/
    public List<String> getInterestedTopic() {
        return interestedTopic;
    }

    public void setInterestedTopic(List<String> interestedTopic) {
        this.interestedTopic = interestedTopic;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Exact-class comparison keeps equals symmetric with subclasses.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ExtendedProfilePreference extendedProfilePreference = (ExtendedProfilePreference) o;
        // Lists compare element by element in order, and null equals only null, so a null list
        // differs from an empty one.
        return Objects.equals(this.interestedProductService, extendedProfilePreference.interestedProductService) &&
                Objects.equals(this.interestedRegion, extendedProfilePreference.interestedRegion) &&
                Objects.equals(this.interestedTopic, extendedProfilePreference.interestedTopic);
    }

    @Override
    public int hashCode() {
        // Hash comes from the same three lists that equals uses, so equal preferences hash alike.
        return Objects.hash(interestedProductService, interestedRegion, interestedTopic);
    }


    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class ExtendedProfilePreference {\n");

        sb.append("    interestedProductService: ").append(toIndentedString(interestedProductService)).append("\n");
        sb.append("    interestedRegion: ").append(toIndentedString(interestedRegion)).append("\n");
        sb.append("    interestedTopic: ").append(toIndentedString(interestedTopic)).append("\n");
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
        // Indents every line after the first by four spaces so nested output lines up under its
        // label.
        return o.toString().replace("\n", "\n    ");
    }
}
