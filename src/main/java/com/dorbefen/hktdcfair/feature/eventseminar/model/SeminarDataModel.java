/*
 * Gson data holder for one event's seminar page: who the event is, how its page looks and which
 * sections it lists. Each field maps to the JSON key of the same name and has a plain getter and
 * setter pair. Nothing is parsed, checked or defaulted here, so any key the reply leaves out stays
 * null.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" object of the seminar list reply: the event and its sections of seminars. Kept
 * in seminar_data_table, one row per eventId.
 */
public class SeminarDataModel {

    /**
     * The only field that names the event; the other fields describe how its seminar page looks
     * and what it contains.
     */
    @Expose
    @SerializedName("eventId")
    private String eventId;

    @Expose
    @SerializedName("header")
    private String header;

    @Expose
    @SerializedName("footer")
    private String footer;

    /**
     * The style and script arrive as strings and are stored as they came; this class neither
     * checks nor escapes them.
     */
    @Expose
    @SerializedName("css")
    private String css;

    @Expose
    @SerializedName("js")
    private String js;

    /**
     * Despite the key name, the banner is a nested JSON object that Gson parses into its own
     * model, not a plain URL string.
     */
    @Expose
    @SerializedName("bannerImageUrl")
    private BannerImageUrlModel bannerImageUrl;

    @Expose
    @SerializedName("filterType")
    private String filterType;

    @Expose
    @SerializedName("listTitle")
    private String listTitle;

    @Expose
    @SerializedName("listDescription")
    private String listDescription;

    @Expose
    @SerializedName("eventName")
    private String eventName;

    /**
     * The theme colour stays a string; turning it into a colour value, and coping with a malformed
     * one, is left to whoever reads it.
     */
    @Expose
    @SerializedName("eventThemeColor")
    private String eventThemeColor;

    /**
     * The start and end days are kept as the server's strings, not dates, so comparing or sorting
     * them needs parsing first, and nothing checks that the start comes before the end.
     */
    @Expose
    @SerializedName("eventStartDay")
    private String eventStartDay;

    @Expose
    @SerializedName("eventEndDay")
    private String eventEndDay;

    @Expose
    @SerializedName("eventRegistrationUrl")
    private String eventRegistrationUrl;

    /**
     * Gson parses the nested sections into a list of their own models; the getter returns this
     * same list, so changes made through it change this model.
     */
    @Expose
    @SerializedName("sectionList")
    private List<SectionListModel> sectionList;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public BannerImageUrlModel getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(BannerImageUrlModel bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getListTitle() {
        return listTitle;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    public String getListDescription() {
        return listDescription;
    }

    public void setListDescription(String listDescription) {
        this.listDescription = listDescription;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventThemeColor() {
        return eventThemeColor;
    }

    public void setEventThemeColor(String eventThemeColor) {
        this.eventThemeColor = eventThemeColor;
    }

    public String getEventStartDay() {
        return eventStartDay;
    }

    public void setEventStartDay(String eventStartDay) {
        this.eventStartDay = eventStartDay;
    }

    public String getEventEndDay() {
        return eventEndDay;
    }

    public void setEventEndDay(String eventEndDay) {
        this.eventEndDay = eventEndDay;
    }

    public String getEventRegistrationUrl() {
        return eventRegistrationUrl;
    }

    public void setEventRegistrationUrl(String eventRegistrationUrl) {
        this.eventRegistrationUrl = eventRegistrationUrl;
    }

    public List<SectionListModel> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<SectionListModel> sectionList) {
        this.sectionList = sectionList;
    }

}
