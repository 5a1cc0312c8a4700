/*
 * Gson data holder for one display block: a numeric id, two type strings and the list of its
 * items, each field mapped from the JSON key of the same name. Getters return the stored fields as
 * they are.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One block of a seminar's details (speakers, ...), kept in display_block_table.
 */
public class DisplayBlockModel {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("blockType")
    private String blockType;

    /**
     * The getter hands out this same list, not a copy; the field is null when the key is absent,
     * so callers check it before iterating.
     */
    @Expose
    @SerializedName("displayBlockItem")
    private List<DisplayBlockItemModel> displayBlockItem;

    @Expose
    @SerializedName("type")
    private String type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBlockType() {
        return blockType;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }

    public List<DisplayBlockItemModel> getDisplayBlockItem() {
        return displayBlockItem;
    }

    public void setDisplayBlockItem(List<DisplayBlockItemModel> displayBlockItem) {
        this.displayBlockItem = displayBlockItem;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
