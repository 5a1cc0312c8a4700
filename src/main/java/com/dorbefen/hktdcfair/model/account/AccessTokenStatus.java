package com.dorbefen.hktdcfair.model.account;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the access-token status reply: {"active": true|false}.
 */
public class AccessTokenStatus {

    @SerializedName("active")
    private Boolean active;

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

}
