/*
 * Gson- and Parceler-mapped message from an order conversation, holding the text, its sender and
 * the repository it was read from. Gson fills message and mSender from the "message" and "sender"
 * JSON keys. Equality and hashing use only sender and text. getSenderType combines the repository
 * with the sender's type letter into a side-relative value, so setRepository must be called before
 * it for the result to be meaningful.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.messager.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderConstants;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.parceler.Parcel;

@Parcel
public class DORBEFENFairOrderMessage {

    @Expose
    @SerializedName("message")
    String    message;

    @Expose
    @SerializedName("sender")
    DORBEFENFairOrderMessageSender mSender;

    /**
     * Has no SerializedName, so Gson maps it by the field name "repository"; it is usually set
     * through setRepository.
     */
    @Expose
    int repository;

    public DORBEFENFairOrderMessageSender getSender() {
        return mSender;
    }

    public void setSender(DORBEFENFairOrderMessageSender sender) {
        mSender = sender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    // 0 or 1 depending on the sender type ("B"/"S") and the repository; -1 if unknown
    public int getSenderType() {

        // Returns 0 when the sender is on the same side as the repository and 1 when on the other
        // side; e.g. buyer repository with type "s" gives 1, while supplier repository with "S"
        // gives 0. The match is case-insensitive, and any other repository or type gives -1.
        if (repository == DORBEFENFairOrderConstants.REPOSITORY_BUYER) {
            // A sender and a sender type are required here, because getType() is called on the
            // result of getSender().
            if (getSender().getType().equalsIgnoreCase("B")) {
                return 0;
            }

            else if (getSender().getType().equalsIgnoreCase("S")) {
                return 1;
            }
        }

        else if (repository == DORBEFENFairOrderConstants.REPOSITORY_SUPPLIER) {
            if (getSender().getType().equalsIgnoreCase("B")) {
                return 1;
            }

            else if (getSender().getType().equalsIgnoreCase("S")) {
                return 0;
            }
        }

        return -1;
    }

    @Override
    public String toString() { return ToStringBuilder.reflectionToString(this); }

    /**
     * repository is left out, so two messages that differ only in repository are equal and hash
     * alike.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(mSender)
                .append(message)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DORBEFENFairOrderMessage)) {
            return false;
        }

        DORBEFENFairOrderMessage otherOrderMessage = (DORBEFENFairOrderMessage) other;
        return new EqualsBuilder()
                .append(mSender, otherOrderMessage.mSender)
                .append(message, otherOrderMessage.message)
                .isEquals();
    }

    public void setRepository(int repository) {
        this.repository = repository;
    }

}
