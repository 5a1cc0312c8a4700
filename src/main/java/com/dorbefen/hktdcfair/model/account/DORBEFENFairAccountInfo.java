/*
 * Holds one signed-in account's profile and turns it into the other forms the app needs. Profile
 * data sits in the Gson-mapped SSO user object, privileges and supplier entries come from a
 * separate JSON reply through updatePrivilege, and loyalty points come through
 * updateMenberProfile. Most getters reach down through basic or extended profile and return "" or
 * -1 when a level is missing, and getValue exposes them by AccountKeyStore field id. updateValue
 * writes an edit form back into the same nested objects. The profile is also copied into the
 * enquiry history and encoded as a vCard inside a QR code PNG that is cached on external storage.
 */
package com.dorbefen.hktdcfair.model.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.google.gson.annotations.SerializedName;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dorbefen.appgazilib.PreviewerApplication;
import com.dorbefen.hktdcfair.model.account.swaggermodel.BasicProfile;
import com.dorbefen.hktdcfair.model.account.swaggermodel.ExtendedProfile;
import com.dorbefen.hktdcfair.model.account.swaggermodel.DORBEFENSsoUser;
import com.dorbefen.hktdcfair.model.myprofile.DORBEFENFairEditProfileForm;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.lanritro.content.AccountKeyStore;
import com.lanritro.content.EnquireHistory;
import com.lanritro.content.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DORBEFENFair Account Info object class
 */
public class DORBEFENFairAccountInfo {
    /**
     * Returned by getMobileCountryCodeCombineAreaCode in place of a stored mobile country code of
     * exactly "1".
     */
    private static final String DEFAULT_MOBILE_COUNTRY_CODE = "1-264";
    /**
     * Plain flag set and read from outside through its accessors; nothing in this class changes it
     * on its own.
     */
    private boolean isPostAccountInfoSuccessful;

    /**
     * attibutes
     */
    @SerializedName("dorbefen_sso_user")
    private DORBEFENSsoUser dorbefenSsoUser;

    /**
     * Every basic- and extended-profile getter goes through here, so a null SSO user makes them
     * fall back to "", -1 or null.
     */
    public DORBEFENSsoUser getDorbefenSsoUser() {
        return dorbefenSsoUser;
    }

    /**
     * Saved by updateValue from the form's WhatsApp check and written into the vCard as
     * x-whatsapp.
     */
    private boolean whatsappCommunication;
    private boolean eBusinessCardStarted;
    private boolean profileComplete;

    private String photo;
    /**
     * Stored and returned as is; no other code here reads it.
     */
    private String mLegacySsoUid;

    /**
     * privilege related attributes
     */
    private Boolean isMessageCenter;
    /**
     * Both privilege flags stay null until updatePrivilege gets past its required JSON objects.
     */
    private Boolean isSmallOrderBuyerMgt;
    /**
     * Only the JSON constructor creates this list eagerly; the no-arg constructor leaves it null,
     * so code must read it through getSupplierInfoList.
     */
    private ArrayList<DORBEFENFairSupplierInfo> mSupplierInfoList;

    /**
     * Constructor
     */
    public DORBEFENFairAccountInfo(JSONObject jsonObject) {
        // The JSON argument is not read here; privileges and suppliers are filled later by
        // updatePrivilege.
        mSupplierInfoList = new ArrayList<DORBEFENFairSupplierInfo>();
    }

    public DORBEFENFairAccountInfo() {
    }

    public String getSsoUid() {
        if (getDorbefenSsoUser() == null){
            return "";
        }
        return getDorbefenSsoUser().getSsoUid();
    }

    /**
     * Needs a non-null SSO user, unlike getSsoUid.
     */
    public void setSsoUid(String value) {
        getDorbefenSsoUser().setSsoUid(value);
    }

    public BasicProfile getBasicProfile() {
        if (getDorbefenSsoUser() == null){
            return null;
        }
        return getDorbefenSsoUser().getBasicProfile();
    }

    public ExtendedProfile getExtendedProfile() {
        if (getDorbefenSsoUser() == null){
            return null;
        }
        return getDorbefenSsoUser().getExtendedProfile();
    }

    /**
     * update privilege attributes
     * @param jsonObject
     */
    public void updatePrivilege(JSONObject jsonObject) {
        // getJSONObject throws when "privilege", "individual" or "buyer" is absent, and the
        // exception is only printed, so a reply missing any of them changes nothing.
        try{

            JSONObject jsonPrivilege = jsonObject.getJSONObject("privilege");
            JSONObject jsonIndividual = jsonPrivilege.getJSONObject("individual");
            JSONObject jsonBuyer = jsonPrivilege.getJSONObject("buyer");

            // optBoolean yields false when the key is absent, so these flags are never left null
            // once this line is reached.
            isMessageCenter = jsonIndividual.optBoolean("messageCentre");
            isSmallOrderBuyerMgt = jsonBuyer.optBoolean("smallOrderBuyerMgt");

            JSONArray jsonArray = jsonPrivilege.optJSONArray("supplier");
            // An absent "supplier" array keeps the previous supplier list; a present one, even
            // empty, replaces it. If one element fails to parse, the list is left with the entries
            // added before it.
            if (jsonArray != null){
                getSupplierInfoList().clear();
                for (int i=0; i<jsonArray.length(); i++) {
                    DORBEFENFairSupplierInfo supplierInfo = new DORBEFENFairSupplierInfo(jsonArray.getJSONObject(i));
                    getSupplierInfoList().add(supplierInfo);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Save account details into the enquiry history
     * @param context
     */
    public void saveEnquiryForm(Context context) {
        EnquireHistory enquireHistory = EnquireHistory.getInstance();
        // Each history field is overwritten only when the account has a value for it, so earlier
        // entries in the history are kept for gaps in the profile.
        if (!getFirstName().isEmpty()) {
            enquireHistory.mFirstName = getFirstName();
        }
        if (!getLastName().isEmpty()) {
            enquireHistory.mLastName = getLastName();
        }
        if (!getEmail().isEmpty()) {
            enquireHistory.mEmail = getEmail();
        }
        // getAccountCountryCode gives -1 when the code is unknown, so this test also skips the
        // missing case.
        if (getAccountCountryCode() > 0) {
            enquireHistory.mCountry = getAccountCountryCode();
        }
        // A supplier entry wins over the basic-profile company name; the second check writes the
        // profile name only when there are no supplier entries at all.
        if (getSupplierInfoList().size() > 0) {
            enquireHistory.mCompany = getSupplierInfoList().get(0).getName();
        }
        if (!TextUtils.isEmpty(getCompanyName()) && getSupplierInfoList().size() == 0) {
            enquireHistory.mCompany = getCompanyName();
        }
        if (!getTitle().isEmpty()) {
            // Expects the title to hold a numeric salutation id, the same form getSalutationName
            // parses.
            enquireHistory.mSalutation = Integer.parseInt(getTitle());
        }

        // Fields that were skipped above keep whatever the history already held when it is saved.
        enquireHistory.saveToHistoryJSON(context);
    }

    /**
     * Get basic profile status
     */
    public int getStatus() {
        if (getBasicProfile() == null){
            return -1;
        }
        // Parses the basic profile's state-or-province code; -1 is returned only when there is no
        // basic profile.
        return Integer.parseInt(getBasicProfile().getStateOrProvinceCode());
    }

    ////////////////////////////////////////: basic profile
    public String getLoginId() {
        if (getBasicProfile() == null){
            return "";
        }
        return getBasicProfile().getEmailId();
    }

    public String getFirstName() {
        if (getBasicProfile() == null){
            return "";
        }
        return getBasicProfile().getFirstName();
    }

    public String getTitle() {
        if (getBasicProfile() == null){
            return "";
        }
        return getBasicProfile().getTitle();
    }

    public String getSalutationName() {
        String result = "";
        try{
            // A non-numeric title is caught and logged, and "" is returned; ids below 1, such as
            // "0", also give "" without a lookup.
            int salutationId = Integer.parseInt(getTitle());
            if (salutationId < 1) {
                return "";
            }
            result = DORBEFENFairContentUtils.getSalutationName(salutationId);
        }catch (NumberFormatException e){
            Log.e("",""+e);
        }
        return result;
    }

    public String getSalutationFormString() {
        String result = null;
        try{
            // Same checks as getSalutationName, but both the invalid and the below-1 case give
            // null instead of "".
            int salutationId = Integer.parseInt(getTitle());
            if (salutationId < 1) {
                return null;
            }
            result = DORBEFENFairContentUtils.getSalutationFormString(salutationId);
        }catch (NumberFormatException e){
            Log.e("",""+e);
        }
        return result;
    }

    public String getLastName() {
        if (getBasicProfile() == null){
            return "";
        }
        return getBasicProfile().getLastName();
    }

    public int getAccountCountryCode() {
        // -1 covers a missing profile or an empty code; a non-numeric code still makes parseInt
        // throw.
        if (getBasicProfile() == null || TextUtils.isEmpty(getBasicProfile().getCountryCode())){
            return -1;
        }
        return Integer.parseInt(getBasicProfile().getCountryCode());
    }

    public String getEmail() {
        if (getBasicProfile() == null){
            return "";
        }
        return getBasicProfile().getEmailId();
    }

    ////////////////////////////////////////////: existing supplier
    /**
     * Get supplier info list
     */
    public ArrayList<DORBEFENFairSupplierInfo> getSupplierInfoList() {
        // Created on first use so callers can clear and add without a null check, whichever
        // constructor built the object.
        if (mSupplierInfoList == null) {
            mSupplierInfoList = new ArrayList<DORBEFENFairSupplierInfo>();
        }
        return mSupplierInfoList;
    }

    public String getCompanyName() {
        if (getBasicProfile()!=null && getBasicProfile().getCompany()!=null) {
            return getBasicProfile().getCompany();
        }
        return "";
    }

    public String getPosition() {
        if (getExtendedProfile() == null){
            return "";
        }
        // Null checks stop at the extended profile; the personal details and company info objects
        // below it are expected to exist.
        return getExtendedProfile().getPersonalDetails().getPosition();
    }

    public String getCompanyAddressRoom() {
        if (getExtendedProfile() == null){
            return "";
        }
        return getExtendedProfile().getCompanyInfo().getAddress().getLine1();
    }

    public String getCompanyAddressStreet() {
        if (getExtendedProfile() == null){
            return "";
        }
        return getExtendedProfile().getCompanyInfo().getAddress().getLine2();
    }

    public String getCompanyAddressDistrict() {
        if (getExtendedProfile() == null){
            return "";
        }
        return getExtendedProfile().getCompanyInfo().getAddress().getLine3();
    }

    public String getCompanyAddressState() {
        if (getExtendedProfile() == null){
            return "";
        }
        return getExtendedProfile().getCompanyInfo().getAddress().getLine4();
    }

    public String getCompanyPostalCode() {
        if (getExtendedProfile() == null){
            return "";
        }
        return getExtendedProfile().getCompanyInfo().getAddress().getPostalCode();
    }

    public List<String> getNatureOfBiz() {
        // Unlike the getters around it, this has no extended-profile check, so it needs extended
        // profile and company info present; a null list comes back as a new empty list.
        List<String> values = getExtendedProfile().getCompanyInfo().getNatureOfBiz();
        if (values == null){
            values = new ArrayList<>();
        }
        return values;
    }

    public String getCompanyHeadOfficeCountryCode() {
        // Needs extended profile and company info present; an empty code comes back as the string
        // "-1", matching the int -1 used elsewhere.
        String value = getExtendedProfile().getCompanyInfo().getCompanyHqCountryCode();
        if (TextUtils.isEmpty(value)) {
            return "-1";
        }
        return value;
    }

    public String getCompanyCountryCode() {
        // Same "-1" fallback as the head-office code, read from the company address.
        String value = getExtendedProfile().getCompanyInfo().getAddress().getCountryCode();
        if (TextUtils.isEmpty(value)){
            return "-1";
        }
        return getExtendedProfile().getCompanyInfo().getAddress().getCountryCode();
    }

    public String getCompanyCityCode() {
        if (getExtendedProfile() == null){
            return "";
        }
        return getExtendedProfile().getCompanyInfo().getAddress().getCityCode();
    }

    public String getCompanyStateOrProvinceCode() {
        if (getExtendedProfile() == null){
            return "";
        }
        return getExtendedProfile().getCompanyInfo().getAddress().getStateOrProvinceCode();
    }

    public String getCompanyEmail() {
        if (getExtendedProfile() == null){
            return "";
        }
        return getExtendedProfile().getCompanyInfo().getEmail();
    }

    public String getCompanyWebsite() {
        if (getExtendedProfile() == null){
            return "";
        }
        return getExtendedProfile().getCompanyInfo().getWebsite();
    }

    public int getAccountProvinceCode() {
        // Needs a basic profile present; an empty province code gives -1.
        if (TextUtils.isEmpty(getBasicProfile().getStateOrProvinceCode())) {
            return -1;
        }
        return Integer.parseInt(getBasicProfile().getStateOrProvinceCode());
    }

    public int getAccountCityCode() {
        if (TextUtils.isEmpty(getBasicProfile().getCityCode())){
            return -1;
        }
        return Integer.parseInt(getBasicProfile().getCityCode());
    }

    public String getProvinceName() {
        // Uses the country code as the parent and the province code as the child, with the last
        // flag false for this province lookup.
        return DORBEFENFairContentUtils.getStateOrCityName(getAccountCountryCode(), getAccountProvinceCode(), false);
    }

    public String getCityName() {
        // Uses the province code as the parent of the city code, with the last flag true for this
        // city lookup.
        return DORBEFENFairContentUtils.getStateOrCityName(getAccountProvinceCode(), getAccountCityCode(), true);
    }

    public String getTelephoneCountryCode() {
        if (getExtendedProfile() == null){
            return "";
        }
        return getExtendedProfile().getCompanyInfo().getTel().getCountryCode();
    }

    public String getTelephoneCountryCodeCombineAreaCode() {
        String value = "";
        // Only country code "1" is joined with its area code; for example country "1" and area
        // "212" give "1-212", while country "44" with any area gives just "44".
        if ("1".equals(getTelephoneCountryCode()) && !TextUtils.isEmpty(getTelephoneAreaCode())) {
            value = String.format("%s-%s" , getTelephoneCountryCode() ,getTelephoneAreaCode());
        }else {
            value = getTelephoneCountryCode();
        }
        return value;
    }

    public String getTelephoneNumber() {
        if (getExtendedProfile() == null){
            return "";
        }
        return getExtendedProfile().getCompanyInfo().getTel().getNumber();
    }


    public String getTelephoneAreaCode() {
        if (getExtendedProfile() == null){
            return "";
        }
        return getExtendedProfile().getCompanyInfo().getTel().getAreaCode();
    }

    public String getMobileCountryCode() {
        if (getBasicProfile() == null){
            return "";
        }
        // Needs a mobile phone object inside the basic profile.
        return getBasicProfile().getMobilePhone().getCountryCode();
    }

    public String getMobileCountryCodeCombineAreaCode() {
        String mobileCountryCode = getMobileCountryCode();
        // Only the exact string "1" is replaced by the default constant; any other code, including
        // "", passes through, and the stored area code is never read.
        if ("1".equals(mobileCountryCode)){
            mobileCountryCode = DEFAULT_MOBILE_COUNTRY_CODE;
        }
        return mobileCountryCode;
    }

    public String getMobileNo() {
        if (getBasicProfile() == null){
            return "";
        }
        return getBasicProfile().getMobilePhone().getNumber();
    }

    public void setMobileCountryCode(String countryCode) {
        // Needs both basic profile and mobile phone present.
        getBasicProfile().getMobilePhone().setCountryCode(countryCode);
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLegacySsoUid() {
        return mLegacySsoUid;
    }

    public void setLegacySsoUid(String legacySsoUid) {
        mLegacySsoUid = legacySsoUid;
    }

    public boolean isWhatsappCommunication() {
        return whatsappCommunication;
    }

    public void setWhatsappCommunication(boolean whatsappCommunication) {
        this.whatsappCommunication = whatsappCommunication;
    }

    public boolean iseBusinessCardStarted() {
        return eBusinessCardStarted;
    }

    public void seteBusinessCardStarted(boolean eBusinessCardStarted) {
        this.eBusinessCardStarted = eBusinessCardStarted;
    }
    public boolean isProfileComplete() {
        return profileComplete;
    }

    public void setProfileComplete(boolean profileComplete) {
        this.profileComplete = profileComplete;
    }

    /**
     * setter
     */
    public void setTelCountryCode(String value) {
        // Both tel setters need extended profile, company info and tel present.
        getExtendedProfile().getCompanyInfo().getTel().setCountryCode(value);
    }

    public void setTelAreaCode(String value) {
        getExtendedProfile().getCompanyInfo().getTel().setAreaCode(value);
    }

    public boolean isPostAccountInfoSuccessful() {
        return isPostAccountInfoSuccessful;
    }

    public void setPostAccountInfoSuccessful(boolean postAccountInfoSuccessful) {
        isPostAccountInfoSuccessful = postAccountInfoSuccessful;
    }

    /**
     * Get default supplier info
     */
    public DORBEFENFairSupplierInfo getDefaultSupplier() {
        DORBEFENFairSupplierInfo supplierInfo = null;
        // Entries are searched in this fixed order, so an "en" entry is preferred, then "tc", then
        // "sc"; with none of these, null is returned.
        String[] languages = {"en","tc","sc"};
        for (String lang : languages) {
            supplierInfo = getSupplierInfoByLang(lang);
            if (supplierInfo != null) {
                return supplierInfo;
            }
        }
        return null;
    }

    public DORBEFENFairSupplierInfo getSupplierInfoByLang(String language) {
        for (DORBEFENFairSupplierInfo supplierInfo : getSupplierInfoList()) {
            // The first entry whose language matches ignoring case is returned, so later
            // duplicates for the same language are never reached.
            if (supplierInfo.getLanguage().equalsIgnoreCase(language)) {
                return supplierInfo;
            }
        }
        return null;
    }

    public Boolean isAcceptSmallOrder(){
        // isSupplier has already found an "en" entry, so the second lookup below cannot return
        // null.
        if (isSupplier()){
            return getSupplierInfoByLang("en").getmIsAcceptSmallOrder();
        }
        return false;
    }

    public Boolean isSupplier(){
        return (getSupplierInfoByLang("en") != null) ? true : false;
    }

    public Boolean canUploadProduct(){
        // Only "en" entries count; one with DIY upload and either online or offline space is
        // enough to return true.
        for (DORBEFENFairSupplierInfo info : getSupplierInfoList()){
            if (info.getLanguage().equalsIgnoreCase("en")){
                if (info.getmDiyProductUpload()){
                    if (info.hasOnlineSpace() || info.hasOfflineSpace()){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public Boolean isBLROptoutCountry(){
        Boolean isOptoutCountry = false;
        // Compares the account country's English name against the fixed list below; an empty name
        // always gives false.
        String aCountryName = DORBEFENFairContentUtils.getEnglishCountryName(getAccountCountryCode());
        ArrayList<String> anOptoutCountryList = new ArrayList<String>(Arrays.asList("Cameroon", "Mainland China", "Hong Kong", "Nigeria"));

        if (!aCountryName.isEmpty() && anOptoutCountryList.contains(aCountryName)){
            isOptoutCountry = true;
        }

        return isOptoutCountry;
    }

    /**
     * Maps an AccountKeyStore field id to the string shown for it; an id with no case leaves the
     * result "". Numeric codes become text, so a missing region, province or city shows as "-1".
     */
    public String getValue(int type){
        String value = "";
        switch (type){
            case AccountKeyStore.FIELD_TITLE:
                value = getTitle();
                break;
            case AccountKeyStore.FIELD_FIRST_NAME:
                value = getFirstName();
                break;
            case AccountKeyStore.FIELD_LAST_NAME:
                value = getLastName();
                break;
            case AccountKeyStore.FIELD_POSITION:
                value = getPosition();
                break;
            case AccountKeyStore.FIELD_COMPANY_NAME:
                value = getCompanyName();
                break;
            case AccountKeyStore.FIELD_ACCOUNT_INFO_REGION:
                value = String.valueOf(getAccountCountryCode());
                break;
            case AccountKeyStore.FIELD_ACCOUNT_INFO_PROVINCE:
                value = String.valueOf(getAccountProvinceCode());
                break;
            case AccountKeyStore.FIELD_ACCOUNT_INFO_CITY:
                value = String.valueOf(getAccountCityCode());
                break;
            case AccountKeyStore.FIELD_COMPANY_ADDRESS_ROOM:
                value = getCompanyAddressRoom();
                break;
            case AccountKeyStore.FIELD_COMPANY_ADDRESS_STREET:
                value = getCompanyAddressStreet();
                break;
            case AccountKeyStore.FIELD_COMPANY_ADDRESS_DISTRICT:
                value = getCompanyAddressDistrict();
                break;
            case AccountKeyStore.FIELD_COMPANY_ADDRESS_STATE:
                value = getCompanyAddressState();
                break;
            case AccountKeyStore.FIELD_TELEPHONE_COUNTRY_CODE:
                // Both country-code fields return the combined forms built above, not the raw
                // stored codes.
                value = getTelephoneCountryCodeCombineAreaCode();
                break;
            case AccountKeyStore.FIELD_TELEPHONE_NUMBER:
                value = getTelephoneNumber();
                break;
            case AccountKeyStore.FIELD_MOBILE_COUNTRY_CODE:
                value = getMobileCountryCodeCombineAreaCode();
                break;
            case AccountKeyStore.FIELD_MOBILE_NUMBER:
                value = getMobileNo();
                break;
            case AccountKeyStore.FIELD_ACCOUNT_INFO_EMAIL:
                value = getEmail();
                break;
            case AccountKeyStore.FIELD_WEBSITE:
                value = getCompanyWebsite();
                break;
            case AccountKeyStore.FIELD_COMPANY_INFO_EMAIL:
                value = getCompanyEmail();
                break;
            case AccountKeyStore.FIELD_COMPANY_INFO_POSTAL_CODE:
                value = getCompanyPostalCode();
                break;
            case AccountKeyStore.FIELD_COMPANY_INFO_REGION:
                value = String.valueOf(getCompanyCountryCode());
                break;
            case AccountKeyStore.FIELD_COMPANY_INFO_PROVINCE:
                value = String.valueOf(getCompanyStateOrProvinceCode());
                break;
            case AccountKeyStore.FIELD_COMPANY_INFO_CITY:
                value = String.valueOf(getCompanyCityCode());
                break;
            case AccountKeyStore.FIELD_COMPANY_INFO_HEAD_OFFICE_REGION:
                value = getCompanyHeadOfficeCountryCode();
                break;
        }
        return value;
    }

    /**
     * Needs basic profile and the whole extended profile chain (personal details, company info,
     * address, tel, mobile phone) present, since every setter below dereferences them directly.
     */
    public void updateValue(DORBEFENFairEditProfileForm form){
        getBasicProfile().setTitle(form.getTitle());
        getBasicProfile().setFirstName(form.getFirstName());
        getBasicProfile().setLastName(form.getLastName());
        getExtendedProfile().getPersonalDetails().setPosition(form.getPosition());
        getBasicProfile().setCompany(form.getCompanyName());
        // The form's numeric codes are stored as strings, so a form value of -1 is saved as "-1".
        getBasicProfile().setCountryCode(String.valueOf(form.getAccountCountryCode()));
        getBasicProfile().setStateOrProvinceCode(String.valueOf(form.getAccountProvinceCode()));
        getBasicProfile().setCityCode(String.valueOf(form.getAccountCityCode()));

        getExtendedProfile().getCompanyInfo().getAddress().setLine1(form.getCompanyAddressRoom());
        getExtendedProfile().getCompanyInfo().getAddress().setLine2(form.getCompanyAddressStreet());
        getExtendedProfile().getCompanyInfo().getAddress().setLine3(form.getCompanyAddressDistrict());
        getExtendedProfile().getCompanyInfo().getAddress().setLine4(form.getCompanyAddressState());
        getExtendedProfile().getCompanyInfo().getAddress().setPostalCode(form.getCompanyPostalCode());

        getExtendedProfile().getCompanyInfo().getAddress().setCountryCode(String.valueOf(form.getCompanyCountryCode()));
        getExtendedProfile().getCompanyInfo().getAddress().setStateOrProvinceCode(String.valueOf(form.getCompanyProvinceCode()));
        getExtendedProfile().getCompanyInfo().getAddress().setCityCode(String.valueOf(form.getCompanyCityCode()));

        String telPhoneCountryAreaCode = form.getTelephoneCountryCode();
        // The form's combined telephone string is split by CountryAreaCode, and its two parts are
        // saved as the tel's separate country and area codes.
        CountryAreaCode telCountryAreaCode = new CountryAreaCode(telPhoneCountryAreaCode);
        getExtendedProfile().getCompanyInfo().getTel().setAreaCode(telCountryAreaCode.getAreaCode());
        getExtendedProfile().getCompanyInfo().getTel().setCountryCode(telCountryAreaCode.getCountryCode());
        getExtendedProfile().getCompanyInfo().getTel().setNumber(form.getTelephoneNumber());

        String mobileCountryAreaCode = form.getMobileCountryCode();
        // Only the country-code part of the mobile string is saved; the mobile phone's area code
        // is not set here.
        CountryAreaCode mobileCountryAreaCodeParts = new CountryAreaCode(mobileCountryAreaCode);
        getBasicProfile().getMobilePhone().setCountryCode(mobileCountryAreaCodeParts.getCountryCode());
        getBasicProfile().getMobilePhone().setNumber(form.getMobileNumber());

        getExtendedProfile().getCompanyInfo().setEmail(form.getCompanyEmail());
        getExtendedProfile().getCompanyInfo().setWebsite(form.getCompanyWebsite());
        getExtendedProfile().getCompanyInfo().setCompanyHqCountryCode(String.valueOf(form.getCompanyHeadOfficeCountryCode()));
        getExtendedProfile().getCompanyInfo().setNatureOfBiz(form.getCompanyNatureBiz());
        getExtendedProfile().getCompanyInfo().setIndustryProductServiceCategory(form.getCompanyIndustry());

        setWhatsappCommunication(form.getWhatsAppCheck());

        // Once the profile is marked complete it stays complete; the form can only turn false into
        // true.
        if (!isProfileComplete()){
            setProfileComplete(form.getProfileComplete());
        }

        setPhoto((form.getAvatar()));
    }

    private File getQRCodeFile(){
        // The file lives in the app's external downloads directory, and its name carries the SSO
        // uid, so each account has its own cached QR code.
        String theQRCodeDirPathString = PreviewerApplication.getExternalFilesDirDownloadsPathString();
        File aQRCodeFile = new File(theQRCodeDirPathString, "HKTDCQRCode" + getSsoUid() +".png");
        return aQRCodeFile;
    }

    public String getQRCodePath(){
        File aQRCodeFile = getQRCodeFile();
        // Null means createQRCode has not yet written a file for this uid.
        if(aQRCodeFile.exists()){
            return aQRCodeFile.getPath();
        }
        return null;
    }

    public void deleteQRCode(){
        File aQRCodeFile = getQRCodeFile();
        if(aQRCodeFile.exists()){
            aQRCodeFile.delete();
        }
    }

    public String createQRCode(Context context) {
        String retString;
        File aQRCodeFile = getQRCodeFile();

        // An older image is removed first so a failed run does not leave stale data at the
        // returned path.
        if(aQRCodeFile.exists()){
            aQRCodeFile.delete();
        }

        FileOutputStream out = null;
        try {

            out = new FileOutputStream(aQRCodeFile);
            // getQRCodeImage returns null when encoding fails; compress then throws a
            // NullPointerException, which the catch below turns into a null result.
            Bitmap bitmap = getQRCodeImage(context);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            retString = aQRCodeFile.getPath();

        } catch (Exception e) {
            retString = null;
            Log.i("linda 130", "create qrcode failed");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close also counts as failure, so the possibly partial file is
                    // removed below.
                    retString = null;
                }
            }
        }

        // On any failure the half-written file is deleted, so getQRCodePath never reports a broken
        // image.
        if (retString == null && aQRCodeFile.exists()) {
            aQRCodeFile.delete();
        }

        return retString;
    }

    private Bitmap getQRCodeImage(Context context) {
        String vCardStr = createVCardString();
        Log.i("linda 104 : ", vCardStr);
        // 258 dp are turned into pixels for this screen; at density 2.0 the square image is 516 by
        // 516 pixels.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 258, context.getResources()
                .getDisplayMetrics());
        int height = width;
        Bitmap bitmap = null;
        BitMatrix bitMatrix = null;

        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // Names and addresses may hold non-ASCII characters, so the encoder is told to use UTF-8.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        try {
            bitMatrix = new QRCodeWriter().encode(
                    vCardStr, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        if (bitMatrix != null) {
            // Each pixel is set one by one, black for a set module and white otherwise; RGB_565 is
            // enough for two colours.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK
                            : Color.WHITE);
                }
            }
        }
        return bitmap;
    }

    private String createVCardString(){
        String vCardStr = "";
        // Text fields are escaped so a ';', ',' or ':' in a name cannot split the vCard fields;
        // phone numbers and email are not escaped.
        String firstName = TextUtils.isEmpty(getFirstName()) ? "" : escapeVcard(getFirstName());
        String lastName = TextUtils.isEmpty(getLastName()) ? "" : escapeVcard(getLastName());
        // For example, country code "44" and number "5551234" give "+(44) 5551234"; with no number
        // the phone is left empty.
        String officePhone = TextUtils.isEmpty(getTelephoneNumber()) ? "" : "+("+getTelephoneCountryCode()+") "+getTelephoneNumber();
        String mobilePhone = TextUtils.isEmpty(getMobileNo()) ? "" : "+("+getMobileCountryCode()+") "+getMobileNo();
        // Each non-empty part is followed by ", "; for "Rm 5" and "Main St" this builds "Rm 5,
        // Main St, " before the trailing separator is cut off, and all-empty parts stay "".
        String address =
                ( TextUtils.isEmpty(getCompanyAddressRoom()) ?  "": escapeVcard(getCompanyAddressRoom())+", " ) +
                ( TextUtils.isEmpty(getCompanyAddressStreet()) ?  "" : escapeVcard(getCompanyAddressStreet())+ ", " ) +
                ( TextUtils.isEmpty(getCompanyAddressDistrict()) ? "" : escapeVcard(getCompanyAddressDistrict()) + ", ") +
                ( TextUtils.isEmpty(getCompanyAddressState()) ? "" : escapeVcard(getCompanyAddressState()) + ", ");
        // drop the trailing ", " separator
        if (address.length() > 1){
            address = address.substring(0, address.length()-2);
        }

        vCardStr += "BEGIN:VCARD" + "\r\n" +
                "VERSION:3.0" + "\r\n";

        // The SSO uid is passed through Utils.encodeSSOID before it goes into the custom field.
        vCardStr += "x-dorbefenUid:" +  Utils.encodeSSOID(getSsoUid()) + "\r\n";
        // The vCard N property is family;given;additional;prefix;suffix, so the salutation goes in
        // the prefix slot and the additional and suffix slots stay empty.
        vCardStr += "N:" + lastName + ";" + firstName +  ";;" + getSalutationName() +";\r\n";
        vCardStr += "FN:" + getSalutationName() + " " + firstName + " " + lastName + "\r\n";
        vCardStr += "TITLE:" + escapeVcard(getPosition()) + "\r\n";
        String companyName = escapeVcard(getCompanyName());
        vCardStr += "ORG:" + companyName +  ";\r\n";
        // ADR components are PO box, extended, street, locality, region, postal code and country;
        // the joined address, city, province and country name fill those slots, and the postal
        // code is left empty.
        vCardStr += "ADR;TYPE=WORK;type=pref:;;" + address + ";" + getCityName() +";" + getProvinceName() + ";;" + DORBEFENFairContentUtils.getCountryName(getAccountCountryCode()) +"\r\n";

        vCardStr += "TEL;TYPE=HOME;type=VOICE;type=pref:" + officePhone + "\r\n";
        vCardStr += "TEL;TYPE=WORK;type=VOICE:" + mobilePhone + "\r\n";

        vCardStr += "EMAIL:" + getEmail() + "\r\n";
        vCardStr += "URL:" + escapeVcard(getCompanyWebsite()) + "\r\n";

        vCardStr += "x-whatsapp:" + isWhatsappCommunication() + "\r\n";
        vCardStr += "x-dorbefen-saluationid:" + getTitle() + "\r\n";
        // The custom x-dorbefen fields carry the raw numeric ids, not the display names. A missing
        // code is written as -1.
        vCardStr += "x-dorbefen-countryid:" + getAccountCountryCode() + "\r\n";
        vCardStr += "x-dorbefen-provinceid:" + getAccountProvinceCode() + "\r\n";
        vCardStr += "x-dorbefen-cityid:" + getAccountCityCode()+ "\r\n";

        // The last line has no CRLF after END:VCARD.
        vCardStr += "END:VCARD" ;
        return vCardStr;
    }

    private String escapeVcard(String input){
        if (TextUtils.isEmpty(input)){
            return "";
        }
        // Backslashes are doubled first so the backslashes added for the other characters are not
        // doubled again; for example "A;B,C" becomes "A\;B\,C".
        return input.replace("\\","\\\\")
                    .replace(";","\\;")
                    .replace(",","\\,")
                    .replace(":","\\:");
    }

    public int getMemberLevel() {
        return 0;
    }

    private int memberPoint;

    public int getMemberPoint() {
        return memberPoint;
    }

    /** Takes the available points from the loyalty profile reply. */
    public void updateMenberProfile(JSONObject jsonObject) {
        // optInt falls back to the current value, so a reply with no usable "point" leaves the
        // points unchanged.
        memberPoint = jsonObject.optInt("point", memberPoint);
    }
}
