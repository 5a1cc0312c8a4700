/*
 * Holds one daily-task record whose five string fields map to snake_case JSON keys through Gson's
 * SerializedName. Each of those fields carries Expose, but AccountMemberLevel does not. A Gson
 * instance that excludes fields without Expose therefore reads and writes only the five strings,
 * and the member level is set only through its setter.
 */
package com.lanritro.activity.pubreader.earnpoints.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlrDailyTaskRecord
{
    @Expose
    @SerializedName("sso_email_address")
    private String ssoEmailAddress = null;

    @Expose
    @SerializedName("blr_type")
    private String blrType = null;

    @Expose
    @SerializedName("blr_activity")
    private String blrActivity = null;

    @Expose
    @SerializedName("sso_uid")
    private String ssoUid = null;

    @Expose
    @SerializedName("country")
    private String country = null;

    /**
     * Without Expose or SerializedName, this int is left out by an Expose-only Gson. Any other
     * Gson uses the field name "AccountMemberLevel" as the key. It defaults to 0.
     */
    private int AccountMemberLevel;

    /**
     * Gson can build the object through this empty constructor, so the null defaults above hold
     * for any key missing from the JSON.
     */
    public BlrDailyTaskRecord()
    {
    }

    public String getSsoEmailAddress()
    {
        return ssoEmailAddress;
    }

    public void setSsoEmailAddress(String ssoEmailAddress)
    {
        this.ssoEmailAddress = ssoEmailAddress;
    }

    public String getBlrType()
    {
        return blrType;
    }

    public void setBlrType(String blrType)
    {
        this.blrType = blrType;
    }

    public String getBlrActivity()
    {
        return blrActivity;
    }

    public void setBlrActivity(String blrActivity)
    {
        this.blrActivity = blrActivity;
    }

    public String getSsoUid()
    {
        return ssoUid;
    }

    public void setSsoUid(String ssoUid)
    {
        this.ssoUid = ssoUid;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }


    public void setAccountMemberLevel(int accountMemberLevel)
    {
        AccountMemberLevel = accountMemberLevel;
    }

    public int getAccountMemberLevel()
    {
        return AccountMemberLevel;

    }

}
