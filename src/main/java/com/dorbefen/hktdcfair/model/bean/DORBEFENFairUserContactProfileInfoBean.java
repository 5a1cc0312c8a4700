/*
 * Stores one scanned business-card contact as a row of the contact_profile_info table through
 * ORMLite. The card constructor copies each field of an e-business card detail object and marks
 * the row unsynchronized. After that, this class can change only the avatar; the other values are
 * read back through getters. getGroupYearToMonth turns the stored scan time into the month key
 * that the contact list groups by.
 */
package com.dorbefen.hktdcfair.model.bean;

import com.dorbefen.hktdcfair.model.ebusiness.DORBEFENFairEbusinessCardDetailInfo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A business-card contact kept by its owner (ownerSSOId), one row per owner and contact.
 * The row key is its creation time.
 */
@DatabaseTable(tableName = "contact_profile_info")
public class DORBEFENFairUserContactProfileInfoBean {

    /**
     * The string creation time is the primary key, so two contacts with the same createTime
     * replace each other under createOrUpdate, and a plain create of the second one fails.
     */
    @DatabaseField(id = true)
    private String createTime;

    /**
     * Lets rows of several accounts live in one table; a query must filter on it to show only one
     * owner's contacts.
     */
    @DatabaseField
    private String ownerSSOId;

    @DatabaseField
    private String contactSSOId;

    /**
     * Epoch milliseconds as text; getGroupYearToMonth parses it with Long.parseLong, so a null or
     * non-numeric value makes that call throw NumberFormatException.
     */
    @DatabaseField
    private String scanDate;

    @DatabaseField
    private String firstName;

    @DatabaseField
    private String lastName;

    @DatabaseField
    private String avatar;

    @DatabaseField
    private String salutation;

    @DatabaseField
    private String position;

    @DatabaseField
    private String company;

    @DatabaseField
    private String region;

    @DatabaseField
    private String officeAddress;

    @DatabaseField
    private String telephone;

    @DatabaseField
    private String mobile;

    @DatabaseField
    private String email;

    @DatabaseField
    private String website;

    /**
     * Boxed, so it may be null when the card gave no value, and unboxing it in a condition would
     * throw.
     */
    @DatabaseField
    private Boolean showWhatsApp;

    @DatabaseField
    private String tags;

    @DatabaseField
    private String notes;

    @DatabaseField
    private String salutationId;

    @DatabaseField
    private String countryId;

    @DatabaseField
    private String provinceSid;

    @DatabaseField
    private String citySid;

    /**
     * Holds "N" from the card constructor; this class has no setter for it.
     */
    @DatabaseField
    private String isSynchronized;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows; without it, queries on
     * this table fail.
     */
    public DORBEFENFairUserContactProfileInfoBean() {
        // for ormlite
    }

    /**
     * A contact just scanned by the owner; it stays unsynchronized ("N") until the exchange
     * record reaches the server.
     */
    public DORBEFENFairUserContactProfileInfoBean(String createTime, DORBEFENFairEbusinessCardDetailInfo info, String ownerSSOId) {
        // Copies the card field by field; a null info throws NullPointerException at the first
        // getter call.
        this.createTime = createTime;
        this.ownerSSOId = ownerSSOId;
        this.contactSSOId = info.getSsoId();
        this.scanDate = info.getScanDate();
        this.firstName = info.getFirstName();
        this.lastName = info.getLastName();
        this.avatar = info.getAvatar();
        this.salutation = info.getSalutation();
        this.position = info.getPosition();
        this.company = info.getCompany();
        this.region = info.getRegion();
        this.officeAddress = info.getOfficeAdress();
        this.telephone = info.getTelephone();
        this.mobile = info.getMobile();
        this.email = info.getEmail();
        this.website = info.getWebsite();
        this.showWhatsApp = info.getShowWhatsApp();
        this.tags = info.getTags();
        this.notes = info.getNotes();
        this.salutationId = info.getSalutationId();
        this.countryId = info.getCountryId();
        this.provinceSid = info.getProvinceSid();
        this.citySid = info.getCitySid();
        // Each row built from a card starts unsynchronized, whatever the card holds.
        this.isSynchronized = "N";
    }

    /**
     * The only setter, so the avatar can be replaced on a stored contact without rebuilding the
     * row.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOwnerSSOId() {
        return ownerSSOId;
    }

    public String getContactSSOId() {
        return contactSSOId;
    }

    public String getScanDate() {
        return scanDate;
    }

    /** The month of the scan (scanDate holds epoch milliseconds) as "yyyy-MM", for the list's month headers. */
    public String getGroupYearToMonth() {
        // The device's default time zone decides the month, so a scan made near midnight on the
        // last day of a month can fall into different groups on devices set to different zones;
        // Locale.ENGLISH keeps the digits as plain ASCII on every device.
        return new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.ENGLISH).format(new java.util.Date(Long.parseLong(scanDate)));
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getPosition() {
        return position;
    }

    public String getCompany() {
        return company;
    }

    public String getRegion() {
        return region;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public Boolean getShowWhatsApp() {
        return showWhatsApp;
    }

    public String getTags() {
        return tags;
    }

    public String getNotes() {
        return notes;
    }

    public String getSalutationId() {
        return salutationId;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getProvinceSid() {
        return provinceSid;
    }

    public String getCitySid() {
        return citySid;
    }

    public String getIsSynchronized() {
        return isSynchronized;
    }

}
