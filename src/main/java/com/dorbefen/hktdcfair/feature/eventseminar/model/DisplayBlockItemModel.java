/*
 * Plain Gson data holder for one item of a display block. Each of its seven string fields is read
 * from the JSON key of the same name and reached through a getter and setter pair. Nothing is
 * checked or derived, and a key missing from the reply leaves its field null, so readers must
 * check what every getter returns.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a display block, such as a speaker; kept in display_block_item_table.
 */
public class DisplayBlockItemModel {

    /**
     * The id is a String here, while the enclosing DisplayBlockModel uses an Integer id, so the
     * two ids cannot be compared or swapped directly.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("company")
    private String company;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Both URL fields, this one and websiteUrl, are kept as the raw strings of the reply; nothing
     * here checks that they parse as URLs.
     */
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("position")
    private String position;

    @Expose
    @SerializedName("websiteUrl")
    private String websiteUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

}
