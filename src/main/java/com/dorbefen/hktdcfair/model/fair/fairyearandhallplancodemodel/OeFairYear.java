/*
 * Gson-mapped holder for the nested oeFairYear object of ConcreteFairContext; its one value is the
 * exhibitor string, left null when the JSON lacks that key.
 */
package com.dorbefen.hktdcfair.model.fair.fairyearandhallplancodemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OeFairYear {

    @SerializedName("exhibitor")
    @Expose
    private String exhibitor;

    public String getExhibitor() {
        return exhibitor;
    }

    public void setExhibitor(String exhibitor) {
        this.exhibitor = exhibitor;
    }

}
