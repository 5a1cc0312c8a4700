/*
 * Holds one seminar as read by Gson and as returned by the seminar DAOs: identity, names, times,
 * venue, registration and recommendation flags, display blocks and sort order, plus three fields
 * the app fills in itself. Every flag is a string, so callers compare text rather than test a
 * boolean. Each field has a plain getter and setter with no checks or conversion.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SeminarModel {
    @Expose
    @SerializedName("id")
    String id = "";
    /**
     * Registration state is kept as the received text; a missing key leaves it empty.
     */
    @Expose
    @SerializedName("isRegistered")
    String isRegistered = "";
    @Expose
    @SerializedName("name")
    String name = "";
    @Expose
    @SerializedName("shortName")
    String shortName = "";
    /**
     * Times stay as the raw strings from the JSON, with no parsing or time zone handling in this
     * class.
     */
    @Expose
    @SerializedName("startTime")
    String startTime = "";
    @Expose
    @SerializedName("endTime")
    String endTime = "";
    @Expose
    @SerializedName("venue")
    String venue = "";
    @Expose
    @SerializedName("isRegistrationStatusEnable")
    String isRegistrationStatusEnable = "";
    @Expose
    @SerializedName("isAllowCancel")
    String isAllowCancel = "";
    @Expose
    @SerializedName("isFull")
    String isFull = "";

    @Expose
    @SerializedName("isRecommended")
    String isRecommended = "";

    @Expose
    @SerializedName("recommendedText")
    String recommendedText = "";

    /**
     * Colour values stay as strings; this class does not parse them.
     */
    @Expose
    @SerializedName("recommendedTextBackgroundColor")
    String recommendedTextBackgroundColor = "";

    @Expose
    @SerializedName("recommendedTextColor")
    String recommendedTextColor = "";

    @Expose
    @SerializedName("remarks")
    String remarks = "";
    @Expose
    @SerializedName("language")
    String language = "";

    /**
     * Boxed Integer with no default, so it is null when the JSON has no sortOrder; any code that
     * unboxes it must handle that.
     */
    @Expose
    @SerializedName("sortOrder")
    Integer sortOrder;

    /**
     * Starts as an empty list, so a missing displayBlock key gives no items rather than null; an
     * explicit JSON null still replaces it.
     */
    @Expose
    @SerializedName("displayBlock")
    List<DisplayBlockModel> displayBlock = new ArrayList<DisplayBlockModel>();

    String eventIdentifier = ""; // for db add, not a part of response

    String vmsProjectCode = "";
    String vmsProjectYear = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(String isRegistered) {
        this.isRegistered = isRegistered;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getIsRegistrationStatusEnable() {
        return isRegistrationStatusEnable;
    }

    public void setIsRegistrationStatusEnable(String isRegistrationStatusEnable) {
        this.isRegistrationStatusEnable = isRegistrationStatusEnable;
    }

    public String getIsAllowCancel() {
        return isAllowCancel;
    }

    public void setIsAllowCancel(String isAllowCancel) {
        this.isAllowCancel = isAllowCancel;
    }

    public String getIsFull() {
        return isFull;
    }

    public void setIsFull(String isFull) {
        this.isFull = isFull;
    }

    public String getIsRecommended() {
        return isRecommended;
    }

    public void setIsRecommended(String isRecommended) {
        this.isRecommended = isRecommended;
    }

    public String getRecommendedText() {
        return recommendedText;
    }

    public void setRecommendedText(String recommendedText) {
        this.recommendedText = recommendedText;
    }

    public String getRecommendedTextBackgroundColor() {
        return recommendedTextBackgroundColor;
    }

    public void setRecommendedTextBackgroundColor(String recommendedTextBackgroundColor) {
        this.recommendedTextBackgroundColor = recommendedTextBackgroundColor;
    }

    public String getRecommendedTextColor() {
        return recommendedTextColor;
    }

    public void setRecommendedTextColor(String recommendedTextColor) {
        this.recommendedTextColor = recommendedTextColor;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<DisplayBlockModel> getDisplayBlock() {
        return displayBlock;
    }

    /**
     * Stores the given list as is, so a null argument replaces the empty default.
     */
    public void setDisplayBlock(List<DisplayBlockModel> displayBlock) {
        this.displayBlock = displayBlock;
    }

    public String getEventIdentifier() {
        return eventIdentifier;
    }

    /**
     * Key that SeminarViewModel.getSeminarByIdentifier passes to the DAO lookup; a record saved
     * without calling this keeps the empty default.
     */
    public void setEventIdentifier(String eventIdentifier) {
        this.eventIdentifier = eventIdentifier;
    }

    public void setVmsProjectCode(String vmsProjectCode) {
        this.vmsProjectCode = vmsProjectCode;
    }

    public String getVmsProjectCode() {
        return vmsProjectCode;
    }

    public void setVmsProjectYear(String vmsProjectYear) {
        this.vmsProjectYear = vmsProjectYear;
    }

    public String getVmsProjectYear() {
        return vmsProjectYear;
    }
}
