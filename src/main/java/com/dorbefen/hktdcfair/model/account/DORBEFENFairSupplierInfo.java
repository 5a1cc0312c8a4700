/*
 * Holds a supplier record read from JSON: its identity fields (URN, name, language), product space
 * counts and feature flags. updateSupplierInfo copies only the counts and flags from a newer
 * record. equals and hashCode both compare the identity fields without regard to case, so an
 * updated object keeps the same equality and hash.
 */
package com.dorbefen.hktdcfair.model.account;

import org.json.JSONObject;

public class DORBEFENFairSupplierInfo {
    private String mCompanyUrn;
    private String mLanguage;
    private String mName;
    private Integer mOnlineProductSpace;
    private Integer mOfflineProductSpace;
    private Boolean mSmallOrderSupplierMgt;
    private Boolean mDiyProductUpload;
    private Boolean mIsAcceptSmallOrder;

    public String getmCompanyUrn() {
        return mCompanyUrn;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getName() {
        return mName;
    }

    public Integer getmOnlineProductSpace() {
        return mOnlineProductSpace;
    }

    public Integer getmOfflineProductSpace() {
        return mOfflineProductSpace;
    }

    public Boolean getmSmallOrderSupplierMgt() {
        return mSmallOrderSupplierMgt;
    }

    public Boolean getmDiyProductUpload() {
        return mDiyProductUpload;
    }

    public Boolean getmIsAcceptSmallOrder() {
        return mIsAcceptSmallOrder;
    }

    /**
     * org.json opt* calls fill in defaults for missing keys: "" for strings, 0 for ints and false
     * for booleans.
     */
    public DORBEFENFairSupplierInfo(JSONObject object) {
        mCompanyUrn = object.optString("companyUrn");
        mLanguage = object.optString("language");
        mName = object.optString("name");
        mOnlineProductSpace = object.optInt("onlineProductSpace");
        mOfflineProductSpace = object.optInt("offlineProductSpace");
        mSmallOrderSupplierMgt = object.optBoolean("smallOrderSupplierMgt");
        mDiyProductUpload = object.optBoolean("diyProductUpload");
        mIsAcceptSmallOrder = object.optBoolean("acceptSmallOrders");
    }

    /**
     * Counts a positive value or exactly -1 as having space. A value of 0 or any other negative
     * number gives false.
     */
    public Boolean hasOnlineSpace(){
        return mOnlineProductSpace > 0 || mOnlineProductSpace == -1;
    }

    public Boolean hasOfflineSpace(){
        return mOfflineProductSpace > 0 || mOfflineProductSpace == -1;
    }

    /**
     * The URN, name and language are not copied, so this object's equality and hash are unchanged.
     */
    public void updateSupplierInfo(DORBEFENFairSupplierInfo supplierInfo){
        this.mOnlineProductSpace = supplierInfo.getmOnlineProductSpace();
        this.mOfflineProductSpace = supplierInfo.getmOfflineProductSpace();
        this.mSmallOrderSupplierMgt = supplierInfo.getmSmallOrderSupplierMgt();
        this.mDiyProductUpload = supplierInfo.getmDiyProductUpload();
        this.mIsAcceptSmallOrder = supplierInfo.getmIsAcceptSmallOrder();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DORBEFENFairSupplierInfo))
            return false;

        DORBEFENFairSupplierInfo supplierInfo = (DORBEFENFairSupplierInfo)obj;
        // Identity fields must be non-null on both sides. The constructor's optString defaults
        // ensure this for objects built from JSON.
        return this.mCompanyUrn.equalsIgnoreCase(supplierInfo.getmCompanyUrn()) &&
                this.mName.equalsIgnoreCase(supplierInfo.getName()) &&
                this.mLanguage.equalsIgnoreCase(supplierInfo.getLanguage());
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, each folded for case.
        int result = foldedHash(mCompanyUrn);
        result = 31 * result + foldedHash(mName);
        result = 31 * result + foldedHash(mLanguage);
        return result;
    }

    /**
     * Folds each code point through upper then lower case before mixing it in. This makes "Abc"
     * and "aBC" hash alike, so the hash stays consistent with the equalsIgnoreCase checks.
     */
    private static int foldedHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }
}
