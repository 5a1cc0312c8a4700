/*
 * Exhibitor record that stores identity, contact and category values as given, plus separate URL
 * and booth lists for each of three language codes. getUrl and getBooths use the same selection:
 * "sc" and "tc" pick their own field, and any other code, including null, falls back to the
 * English field. Nothing is derived or checked; every getter returns the stored value or reference
 * unchanged.
 */
package com.dorbefen.hktdcfair.model.exhibitor;

import java.util.List;

public class DORBEFENFairExhibitorData {

    private String mCompanyurn;
    private String mEmsorderno;
    private String mFascianame;
    private String mUrlEn;
    private String mUrlTc;
    private String mUrlSc;
    private boolean mIsSOZ;
    private String mCountry;
    /**
     * One booth list per language; they are passed in separately and are not required to be the
     * same size.
     */
    private List<DORBEFENFairExhibitorBoothData> mBoothEns;
    private List<DORBEFENFairExhibitorBoothData> mBoothTcs;
    private List<DORBEFENFairExhibitorBoothData> mBoothScs;
    private String mProductcats;
    private String mTel;
    private String mFax;
    private List<String> mAddress;

    /**
     * Stores every argument as is, including null lists, without copying.
     */
    public DORBEFENFairExhibitorData(
        String companyurn, String emsorderno, String fascianame, String urlEn,
        String urlTc, String urlSc, boolean isSOZ, String country, List<DORBEFENFairExhibitorBoothData> boothEns,
        List<DORBEFENFairExhibitorBoothData> boothTcs, List<DORBEFENFairExhibitorBoothData> boothScs,
        String productcats, String tel, String fax, List<String> address
    ) {
        mCompanyurn = companyurn;
        mEmsorderno = emsorderno;
        mFascianame = fascianame;
        mUrlEn = urlEn;
        mUrlTc = urlTc;
        mUrlSc = urlSc;
        mIsSOZ = isSOZ;
        mCountry = country;
        mBoothEns = boothEns;
        mBoothTcs = boothTcs;
        mBoothScs = boothScs;
        mProductcats = productcats;
        mTel = tel;
        mFax = fax;
        mAddress = address;
    }

    public String getCompanyurn() {
        return mCompanyurn;
    }

    public String getEmsorderno() {
        return mEmsorderno;
    }

    public String getFascianame() {
        return mFascianame;
    }

    /**
     * The constant is the receiver of equals, so a null code is handled: "tc" gives mUrlTc, while
     * "fr" or null gives mUrlEn.
     */
    public String getUrl(String languageCode) {
      if ("sc".equals(languageCode)) {
        return mUrlSc;
      } else if ("tc".equals(languageCode)) {
        return mUrlTc;
      } else {
        return mUrlEn;
      }
    }

    public boolean isSOZ() {
        return mIsSOZ;
    }

    public String getCountry() {
        return mCountry;
    }

    /**
     * Returns the stored list for the chosen language, which is null if null was passed in.
     */
    public List<DORBEFENFairExhibitorBoothData> getBooths(String languageCode) {
      if ("sc".equals(languageCode)) {
        return mBoothScs;
      } else if ("tc".equals(languageCode)) {
        return mBoothTcs;
      } else {
        return mBoothEns;
      }
    }

    public String getProductcats() {
        return mProductcats;
    }

    public String getTel() {
        return mTel;
    }

    public String getFax() {
        return mFax;
    }

    /**
     * Returns the stored address list itself rather than a copy.
     */
    public List<String> getAddress() {
        return mAddress;
    }
}
