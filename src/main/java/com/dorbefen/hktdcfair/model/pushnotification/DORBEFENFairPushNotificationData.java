package com.dorbefen.hktdcfair.model.pushnotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The JSON payload of a push: relatedType is "MC", "MC_SOM", "SOM" or "SOM_OM", relatedId the order
 * number (or message id) it points to.
 */
@Parcel
public class DORBEFENFairPushNotificationData {

    @SerializedName("message")
    @Expose
    String message;

    @SerializedName("relatedType")
    @Expose
    String relatedType;

    @SerializedName("relatedId")
    @Expose
    String relatedId;

    @SerializedName("relatedParameters")
    @Expose
    DORBEFENFairRelatedParameters relatedParameters;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRelatedType() {
        return relatedType;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public DORBEFENFairRelatedParameters getRelatedParameters() {
        return relatedParameters;
    }

}
