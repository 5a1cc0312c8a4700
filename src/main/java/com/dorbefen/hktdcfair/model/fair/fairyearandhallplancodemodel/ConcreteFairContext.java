/*
 * Holds fair context data decoded from JSON by Gson, with each field bound to the JSON key named
 * in its @SerializedName. The nested objects map to OeFairYear, Disclaimer and FairLocation. Gson
 * fills the fields by reflection, so the setters serve code that builds or edits a context by
 * hand. Every field is marked @Expose, so it is kept even by a Gson instance set to handle only
 * exposed fields. Any key missing from the JSON leaves its field null, since none has an
 * initializer.
 */
package com.dorbefen.hktdcfair.model.fair.fairyearandhallplancodemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConcreteFairContext {

    /**
     * Nested JSON object, decoded into OeFairYear, which carries only an exhibitor string.
     */
    @SerializedName("oeFairYear")
    @Expose
    private OeFairYear oeFairYear;
    @SerializedName("disclaimer")
    @Expose
    private Disclaimer disclaimer;
    @SerializedName("fairLocation")
    @Expose
    private FairLocation fairLocation;
    @SerializedName("oeProjectCode")
    @Expose
    private String oeProjectCode;
    @SerializedName("fairSymbol")
    @Expose
    private String fairSymbol;
    @SerializedName("fairName")
    @Expose
    private String fairName;
    /**
     * Boxed Boolean rather than boolean, so a missing key stays null and can be told apart from an
     * explicit false.
     */
    @SerializedName("extendedBoothPeriod")
    @Expose
    private Boolean extendedBoothPeriod;
    @SerializedName("language")
    @Expose
    private String language;

    public OeFairYear getOeFairYear() {
        return oeFairYear;
    }

    public void setOeFairYear(OeFairYear oeFairYear) {
        this.oeFairYear = oeFairYear;
    }

    public Disclaimer getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(Disclaimer disclaimer) {
        this.disclaimer = disclaimer;
    }

    public FairLocation getFairLocation() {
        return fairLocation;
    }

    public void setFairLocation(FairLocation fairLocation) {
        this.fairLocation = fairLocation;
    }

    public String getOeProjectCode() {
        return oeProjectCode;
    }

    public void setOeProjectCode(String oeProjectCode) {
        this.oeProjectCode = oeProjectCode;
    }

    public String getFairSymbol() {
        return fairSymbol;
    }

    public void setFairSymbol(String fairSymbol) {
        this.fairSymbol = fairSymbol;
    }

    public String getFairName() {
        return fairName;
    }

    public void setFairName(String fairName) {
        this.fairName = fairName;
    }

    public Boolean getExtendedBoothPeriod() {
        return extendedBoothPeriod;
    }

    public void setExtendedBoothPeriod(Boolean extendedBoothPeriod) {
        this.extendedBoothPeriod = extendedBoothPeriod;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

}
