/*
 * Carries a fair exhibitor or supplier's company, country, booth and path details as a Parcelable,
 * so it can be passed between Android components. writeToParcel and readFromParcel handle the same
 * six strings in the same order, then a flag, so the two must change together. The id field is not
 * parcelled and reads back as 0.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.os.Parcel;
import android.os.Parcelable;

public class FairSearchProductInfo implements Parcelable {
    private int id;
    private String fairSymbol;
    private String companyIdUrn;
    private String rootDfcPathId;
    private String country;
    private String boothNumber;
    private String companyName;
    private Boolean isExhibitor;

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public FairSearchProductInfo createFromParcel(Parcel source) {
            return new FairSearchProductInfo(source);
        }

        @Override
        public FairSearchProductInfo[] newArray(int size) {
            return new FairSearchProductInfo[size];
        }

    };

    /**
     * Leaves every field null, with id at 0.
     */
    public FairSearchProductInfo(){
    }

    public FairSearchProductInfo(Parcel source){
        readFromParcel(source);
    }

    public FairSearchProductInfo(String fairSymbol, String companyIdUrn, String rootDfcPathId, String country, String boothNumber, String companyName, Boolean isExhibitor) {
        this.fairSymbol = fairSymbol;
        this.companyIdUrn = companyIdUrn;
        this.rootDfcPathId = rootDfcPathId;
        this.country = country;
        this.boothNumber = boothNumber;
        this.companyName = companyName;
        this.isExhibitor = isExhibitor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fairSymbol);
        dest.writeString(companyIdUrn);
        dest.writeString(rootDfcPathId);
        dest.writeString(country);
        dest.writeString(boothNumber);
        dest.writeString(companyName);
        // Null and false both write 0, so a null flag reads back as false after a round trip.
        dest.writeInt((isExhibitor != null && isExhibitor) ? 1:0);
    }

    /**
     * Must read in exactly the order writeToParcel writes, or values land in the wrong fields.
     */
    public void readFromParcel(Parcel source){
        fairSymbol = source.readString();
        companyIdUrn = source.readString();
        rootDfcPathId = source.readString();
        country = source.readString();
        boothNumber = source.readString();
        companyName = source.readString();
        isExhibitor = (source.readInt()==1) ? true:false;
    }

    public String getFairSymbol(){
        return fairSymbol;
    }

    public String getCompanyIdUrn(){
        return companyIdUrn;
    }

    public String getRootDfcPathId(){
        return rootDfcPathId;
    }

    public String getCountry(){
        return country;
    }

    public String getBoothNumber(){
        return boothNumber;
    }

    public String getCompanyName(){
        return companyName;
    }

    public Boolean getExhibitor(){
        return isExhibitor;
    }

}
