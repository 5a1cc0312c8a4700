/*
 * Wraps the single position value Gson reads from the personal details section; it stays null when
 * the reply has no position key.
 */
package com.dorbefen.hktdcfair.model.account.swaggermodel;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the personal details section.
 */
public class PersonalDetails {

    @SerializedName("position")
    private String position;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

}
