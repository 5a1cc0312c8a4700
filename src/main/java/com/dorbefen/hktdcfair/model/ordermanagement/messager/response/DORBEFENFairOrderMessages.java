package com.dorbefen.hktdcfair.model.ordermanagement.messager.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The responseBody of the order-message call: the messages of one order.
 */
public class DORBEFENFairOrderMessages {

    @SerializedName("messages")
    @Expose
    List<DORBEFENFairOrderMessage> messages;

    public List<DORBEFENFairOrderMessage> getDORBEFENFairOrderMessages() {
        return messages;
    }
}
