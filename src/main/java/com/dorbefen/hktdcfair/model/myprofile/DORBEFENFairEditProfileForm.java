/*
 * Gathers the input views of a profile-editing screen, each registered under an integer field key,
 * and turns their text and tags into typed profile values. Callers register views with
 * putMandatoryKeyViewPair or putOptionKeyViewPair and give the stored account through
 * setDefaultValue. validateForm then clears highlights, checks mandatory views, copies the views
 * into fields with refreshValue and runs the per-field checks. isSomeFieldChanged compares the
 * live input with the stored account. The getters and getProfileComplete read the fields that
 * refreshValue last wrote, so refreshValue must run first, either through validateForm or
 * trimAllField.
 */
package com.dorbefen.hktdcfair.model.myprofile;

import android.content.Context;
import android.text.TextUtils;

import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.lanritro.content.AccountKeyStore;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

public class DORBEFENFairEditProfileForm {


    private String mFirstName;
    private String mLastName;
    private String mAvatar;
    private String mTitle;
    private String mPosition;
    private int mAccountCountryCode;
    private int mAccountProvinceCode;
    private int mAccountCityCode;
    private int mCompanyCountryCode;
    private int mCompanyProvinceCode;
    private int mCompanyCityCode;
    private int mCompanyHeadOfficeCountryCode;
    private List<String> mCompanyNatureBiz = new ArrayList<>();
    private List<String> mCompanyIndustry = new ArrayList<>();
    private String mCompanyAddressRoom;
    private String mCompanyAddressStreet;
    private String mCompanyAddressDistrict;
    private String mCompanyAddressState;
    private String mTelephoneNumber;
    private String mTelephoneCountryCode;
    private String mMobileCountryCode;
    private String mMobileNumber;
    private String mCompanyName;
    private String mCompanyEmail;
    private String mCompanyWebsite;
    private String mCompanyPostalCode;
    private Boolean mWhatsAppCheck = false;

    private DORBEFENFairAccountInfo mCurrentAccountInfo;

    /**
     * Every registered view, used for reading, trimming, highlighting and change detection. Keys
     * are boxed Integers held weakly by the WeakHashMap.
     */
    private WeakHashMap<Integer, DORBEFENFairFloatLabelEditText> mKeyViewMap = new WeakHashMap<>();
    /**
     * Subset of views that must not be empty; isMandatoryFieldFilled checks only these.
     */
    private WeakHashMap<Integer, DORBEFENFairFloatLabelEditText> mMandatoryKeyViewMap = new WeakHashMap<>();

    /**
     * Localised salutation texts, in order; the position of a text in this list plus one becomes
     * the title code in refreshValue.
     */
    private List<String> mSalutationList = new ArrayList<>();

    /**
     * Builds the salutation list from ContentStore.string_salutation keys 1 to 6. Each entry is an
     * array of resource ids indexed by the current language. Keys with no entry are skipped, so
     * the list can hold fewer than six texts.
     */
    public DORBEFENFairEditProfileForm(Context context){
        for(int i = 1; i<7; i++){
            int[] salutationKey = ContentStore.string_salutation.get(i);
            if(salutationKey != null){
                mSalutationList.add(context.getResources().getString(salutationKey[Language.getInstance().getLanguage()]));
            }
        }
    }

    /**
     * Registers the view in both maps, so it is checked for emptiness and also read, trimmed and
     * compared like any other field.
     */
    public void putMandatoryKeyViewPair(int key, DORBEFENFairFloatLabelEditText view){
        addMandatoryKey(key, view);
        putKeyViewPair(key, view);
    }

    /**
     * Optional fields go only into the general map, so an empty value never fails
     * isMandatoryFieldFilled.
     */
    public void putOptionKeyViewPair(int key, DORBEFENFairFloatLabelEditText view){
        putKeyViewPair(key, view);
    }

    public void addMandatoryKey(int key, DORBEFENFairFloatLabelEditText view){
        mMandatoryKeyViewMap.put(key, view);
    }

    /**
     * Removes only the mandatory requirement; the view stays in mKeyViewMap and is still read and
     * compared.
     */
    public void deleteMandatoryKey(int key){
        if(mMandatoryKeyViewMap.containsKey(key)){
            mMandatoryKeyViewMap.remove(key);
        }
    }

    public void putKeyViewPair(int key, DORBEFENFairFloatLabelEditText view){
        mKeyViewMap.put(key, view);
    }

    /**
     * Returns the view's current text, or "" when no view is registered for the key. Fields of
     * absent views therefore end up as "" rather than null after refreshValue.
     */
    public String getContentByKey(int key){
        if(mKeyViewMap.get(key) != null){
            return mKeyViewMap.get(key).getText().toString();
        }else{
            return "";
        }
    }

    /**
     * Dialog-picked fields keep their code in the view's tag. Returns "" when there is no view or
     * no tag, which callers treat as "nothing chosen".
     */
    public String getTagByKey(int key){
        if(mKeyViewMap.get(key) != null && mKeyViewMap.get(key).getTag() != null){
            return mKeyViewMap.get(key).getTag().toString();
        }else{
            return "";
        }
    }

    public void highlightView(int key, boolean flag){
        if(mKeyViewMap.get(key) != null){
            mKeyViewMap.get(key).highlight(flag);
        }
    }

    /**
     * Resets every registered view so that validateForm shows only the failures of the current
     * run.
     */
    private void clearAllHighlightStates(){
        for(int key : mKeyViewMap.keySet()){
            if(mKeyViewMap.get(key) != null){
                highlightView(key, false);
            }
        }
    }

    /**
     * Stores the saved account that isSomeFieldChanged compares against. It must be set before
     * that method runs, because that method reads it without a null check.
     */
    public void setDefaultValue(DORBEFENFairAccountInfo accountInfo){
        mCurrentAccountInfo = accountInfo;
    }

    /**
     * Writes back only the texts that actually change, e.g. "  Ann " becomes "Ann" while "Ann" is
     * left untouched. refreshValue then runs so the fields hold the trimmed values.
     */
    public void trimAllField(){
        for(int key : mKeyViewMap.keySet()){
            DORBEFENFairFloatLabelEditText view = mKeyViewMap.get(key);
            String originalText = view.getText().toString();
            String trimedText = originalText.trim();
            if(!originalText.equals(trimedText)){
                view.setText(trimedText);
            }
        }
        refreshValue();
    }

    /**
     * Walks all registered keys and returns true at the first difference from mCurrentAccountInfo.
     * The nature and product lists are passed in because they are not read from views.
     */
    public boolean isSomeFieldChanged(List<String> nature, List<String> product){
        for(int key : mKeyViewMap.keySet()){
            String newText = "";
            String oldText = "";
            // 26: nature of business, 27: industry / product and service category
            if(key == AccountKeyStore.FIELD_COMPANY_INFO_NATURE_BUSINESS){
                // Lists are compared as comma-joined strings, so order matters: ["A","B"] against
                // a stored ["B","A"] counts as a change.
                newText = TextUtils.join(",", nature);
                oldText = TextUtils.join(",", mCurrentAccountInfo.getExtendedProfile().getCompanyInfo().getNatureOfBiz());
                if(!newText.equals(oldText)){
                    return true;
                }
            }else if(key == AccountKeyStore.FIELD_COMPANY_INFO_INDUSTRY){
                newText = TextUtils.join(",", product);
                oldText = TextUtils.join(",", mCurrentAccountInfo.getExtendedProfile().getCompanyInfo().getIndustryProductServiceCategory());
                if(!newText.equals(oldText)){
                    return true;
                }
            }else if(isDialogField(key)){
                newText = getTagByKey(key);
                oldText = mCurrentAccountInfo.getValue(key);
                // An empty tag means no dialog choice was made, and that is not counted as a
                // change even if the stored value is set.
                if(!newText.isEmpty()){
                    if(!newText.equals(oldText)){
                        return true;
                    }                }
            }else{
                newText = getContentByKey(key);
                oldText = mCurrentAccountInfo.getValue(key);
                // Equal text is unchanged, and so is empty input against a null stored value. An
                // empty box therefore does not count as an edit of a never-filled field.
                if(!(newText.equals(oldText) || (newText.isEmpty() && oldText == null)) ){
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Keeps checking after the first miss so that every empty mandatory view gets highlighted in
     * one pass. A key whose view is missing also counts as unfilled.
     */
    public boolean isMandatoryFieldFilled(){
        boolean isFilled = true;
        for(int key : mMandatoryKeyViewMap.keySet()){
            if(mMandatoryKeyViewMap.get(key) == null || TextUtils.isEmpty(mMandatoryKeyViewMap.get(key).getText())){
                highlightView(key, true);
                isFilled = false;
            }
        }
        return isFilled;
    }

    // Fields whose value is picked from a dialog and kept in the view's tag
    private boolean isDialogField(int key){
        if(key == AccountKeyStore.FIELD_TITLE ||
                key == AccountKeyStore.FIELD_TELEPHONE_COUNTRY_CODE ||
                key == AccountKeyStore.FIELD_MOBILE_COUNTRY_CODE ||
                key == AccountKeyStore.FIELD_ACCOUNT_INFO_REGION ||
                key == AccountKeyStore.FIELD_ACCOUNT_INFO_PROVINCE ||
                key == AccountKeyStore.FIELD_ACCOUNT_INFO_CITY ||
                key == AccountKeyStore.FIELD_COMPANY_INFO_REGION ||
                key == AccountKeyStore.FIELD_COMPANY_INFO_PROVINCE ||
                key == AccountKeyStore.FIELD_COMPANY_INFO_CITY ||
                key == AccountKeyStore.FIELD_COMPANY_INFO_HEAD_OFFICE_REGION){
            return true;
        }else{
            return false;
        }
    }

    public List<String> getSalutationList() {
        return mSalutationList;
    }

    /**
     * Copies the registered views into the fields. Province and city codes are parsed from tags
     * only when a tag is present; otherwise the previous value stays, which starts at 0. A tag
     * that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public void refreshValue(){
        mFirstName = getContentByKey(AccountKeyStore.FIELD_FIRST_NAME);
        mLastName = getContentByKey(AccountKeyStore.FIELD_LAST_NAME);
        mCompanyName = getContentByKey(AccountKeyStore.FIELD_COMPANY_NAME);
        mPosition = getContentByKey(AccountKeyStore.FIELD_POSITION);
        if(!TextUtils.isEmpty(getTagByKey(AccountKeyStore.FIELD_ACCOUNT_INFO_PROVINCE))){
            mAccountProvinceCode = Integer.parseInt(getTagByKey(AccountKeyStore.FIELD_ACCOUNT_INFO_PROVINCE));
        }
        if(!TextUtils.isEmpty(getTagByKey(AccountKeyStore.FIELD_ACCOUNT_INFO_CITY))){
            mAccountCityCode = Integer.parseInt(getTagByKey(AccountKeyStore.FIELD_ACCOUNT_INFO_CITY));
        }
        if(!TextUtils.isEmpty(getTagByKey(AccountKeyStore.FIELD_COMPANY_INFO_PROVINCE))){
            mCompanyProvinceCode = Integer.parseInt(getTagByKey(AccountKeyStore.FIELD_COMPANY_INFO_PROVINCE));
        }
        if(!TextUtils.isEmpty(getTagByKey(AccountKeyStore.FIELD_COMPANY_INFO_CITY))){
            mCompanyCityCode = Integer.parseInt(getTagByKey(AccountKeyStore.FIELD_COMPANY_INFO_CITY));
        }
        mCompanyAddressRoom = getContentByKey(AccountKeyStore.FIELD_COMPANY_ADDRESS_ROOM);
        mCompanyAddressStreet = getContentByKey(AccountKeyStore.FIELD_COMPANY_ADDRESS_STREET);
        mCompanyAddressDistrict = getContentByKey(AccountKeyStore.FIELD_COMPANY_ADDRESS_DISTRICT);
        mCompanyAddressState = getContentByKey(AccountKeyStore.FIELD_COMPANY_ADDRESS_STATE);
        mTelephoneCountryCode = getTagByKey(AccountKeyStore.FIELD_TELEPHONE_COUNTRY_CODE);
        mTelephoneNumber = getContentByKey(AccountKeyStore.FIELD_TELEPHONE_NUMBER);
        mMobileCountryCode = getTagByKey(AccountKeyStore.FIELD_MOBILE_COUNTRY_CODE);
        mMobileNumber = getContentByKey(AccountKeyStore.FIELD_MOBILE_NUMBER);
        mCompanyPostalCode = getContentByKey(AccountKeyStore.FIELD_COMPANY_INFO_POSTAL_CODE);
        mCompanyEmail = getContentByKey(AccountKeyStore.FIELD_COMPANY_INFO_EMAIL);
        mCompanyWebsite = getContentByKey(AccountKeyStore.FIELD_WEBSITE);
        // The title is matched by its displayed text, not its tag. If the salutation list holds
        // three entries and the text equals the second, the title is "2"; text that matches
        // nothing gives "0".
        String title = getContentByKey(AccountKeyStore.FIELD_TITLE);
        int index = getSalutationList().indexOf(title);
        if(index == -1){
            mTitle = String.valueOf(0);
        }else{
            mTitle = String.valueOf(index+1);
        }
        // Region codes come from each region view's text: its position in the country list plus
        // one, or 0 when the text is not in the list. For example, the third country gives 3.
        final List<String> COUNTRIES = Arrays.asList(DORBEFENFairContentUtils.getCountryList());

        index = COUNTRIES.indexOf(getContentByKey(AccountKeyStore.FIELD_ACCOUNT_INFO_REGION));
        if(index == -1){
            mAccountCountryCode = 0;
        }else{
            mAccountCountryCode = index + 1;
        }

        index = COUNTRIES.indexOf(getContentByKey(AccountKeyStore.FIELD_COMPANY_INFO_REGION));
        if(index == -1){
            mCompanyCountryCode = 0;
        }else{
            mCompanyCountryCode = index + 1;
        }

        index = COUNTRIES.indexOf(getContentByKey(AccountKeyStore.FIELD_COMPANY_INFO_HEAD_OFFICE_REGION));
        if(index == -1){
            mCompanyHeadOfficeCountryCode = 0;
        }else{
            mCompanyHeadOfficeCountryCode = index + 1;
        }
    }

    /**
     * Works in a fixed order: clear highlights, check mandatory views, refresh the fields, run the
     * content checks. A mandatory failure returns before refreshValue, so the fields keep their
     * older values in that case.
     */
    public FORM_VALID_RESULT validateForm(){
        clearAllHighlightStates();
        boolean isFilled = isMandatoryFieldFilled();

        if(!isFilled){
            return FORM_VALID_RESULT.MANDATORY_REQUIRED;
        }else{
            refreshValue();
            boolean flag = false;

            // First pass. Every check runs and highlights its own view, so the user sees all
            // content errors at once; flag then turns the result into INVALID.
            if(DORBEFENFairTextUtils.valueOnlySpaceOrOnlyNumber(mFirstName)){
                highlightView(AccountKeyStore.FIELD_FIRST_NAME, true);
                flag = true;
            }

            if(DORBEFENFairTextUtils.valueOnlySpaceOrOnlyNumber(mLastName)){
                highlightView(AccountKeyStore.FIELD_LAST_NAME, true);
                flag = true;
            }

            if(DORBEFENFairTextUtils.valueOnlySpace(mCompanyName)){
                highlightView(AccountKeyStore.FIELD_COMPANY_NAME, true);
                flag = true;
            }

            // Optional fields are tested only when non-empty, so leaving them blank is accepted.
            if(!TextUtils.isEmpty(mPosition)){
                if(DORBEFENFairTextUtils.valueOnlySpaceOrOnlyNumber(mPosition)){
                    highlightView(AccountKeyStore.FIELD_POSITION, true);
                    flag = true;
                }
            }

            if(!TextUtils.isEmpty(mCompanyAddressRoom) && DORBEFENFairTextUtils.valueOnlySpace(mCompanyAddressRoom)){
                highlightView(AccountKeyStore.FIELD_COMPANY_ADDRESS_ROOM, true);
                flag = true;
            }

            if(!TextUtils.isEmpty(mCompanyAddressStreet) && DORBEFENFairTextUtils.valueOnlySpace(mCompanyAddressStreet)){
                highlightView(AccountKeyStore.FIELD_COMPANY_ADDRESS_STREET, true);
                flag = true;
            }

            if(!TextUtils.isEmpty(mCompanyAddressDistrict) && DORBEFENFairTextUtils.valueOnlySpace(mCompanyAddressDistrict)){
                highlightView(AccountKeyStore.FIELD_COMPANY_ADDRESS_DISTRICT, true);
                flag = true;
            }

            if(!TextUtils.isEmpty(mCompanyAddressState) && DORBEFENFairTextUtils.valueOnlySpace(mCompanyAddressState)){
                highlightView(AccountKeyStore.FIELD_COMPANY_ADDRESS_STATE, true);
                flag = true;
            }

            if(!TextUtils.isEmpty(mTelephoneNumber) && DORBEFENFairTextUtils.valueOnlySpace(mTelephoneNumber)){
                highlightView(AccountKeyStore.FIELD_TELEPHONE_NUMBER, true);
                flag = true;
            }


            // Unlike the optional fields above, the mobile number is tested without an emptiness
            // guard.
            if(DORBEFENFairTextUtils.valueOnlySpace(mMobileNumber)){
                highlightView(AccountKeyStore.FIELD_MOBILE_NUMBER, true);
                flag = true;
            }

            if(!TextUtils.isEmpty(mCompanyWebsite) && DORBEFENFairTextUtils.valueOnlySpaceOrOnlyNumber(mCompanyWebsite)){
                highlightView(AccountKeyStore.FIELD_WEBSITE, true);
                flag = true;
            }

            if(!TextUtils.isEmpty(mCompanyPostalCode) && DORBEFENFairTextUtils.valueOnlySpace(mCompanyPostalCode)){
                highlightView(AccountKeyStore.FIELD_COMPANY_INFO_POSTAL_CODE, true);
                flag = true;
            }


            if(flag){
                return FORM_VALID_RESULT.INVALID;
            }else{
                // Second pass, reached only when the first pass found nothing. It stops at the
                // first failure and returns a specific result, so only one of these views is
                // highlighted.
                if(!DORBEFENFairTextUtils.valueOnlySpaceAndNumberAndChar(mFirstName)){
                    highlightView(AccountKeyStore.FIELD_FIRST_NAME, true);
                    return FORM_VALID_RESULT.NAME_INVALID;
                }

                if(!DORBEFENFairTextUtils.valueOnlySpaceAndNumberAndChar(mLastName)){
                    highlightView(AccountKeyStore.FIELD_LAST_NAME, true);
                    return FORM_VALID_RESULT.FAMILY_NAME_INVALID;
                }

                // A blank email is allowed; a non-blank one must pass Utils.isValidEmail.
                if(!TextUtils.isEmpty(mCompanyEmail) && !Utils.isValidEmail(mCompanyEmail)){
                    highlightView(AccountKeyStore.FIELD_COMPANY_INFO_EMAIL, true);
                    return FORM_VALID_RESULT.EMAIL_WRONG_FORMAT;
                }

                return FORM_VALID_RESULT.VALID;
            }
        }
    }

    /**
     * Outcomes of validateForm. MANDATORY_REQUIRED and INVALID can cover several highlighted
     * views, while the last three each name a single field.
     */
    public enum FORM_VALID_RESULT{
        MANDATORY_REQUIRED,
        INVALID,
        VALID,
        NAME_INVALID,
        FAMILY_NAME_INVALID,
        EMAIL_WRONG_FORMAT,
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPosition() {
        return mPosition;
    }

    public int getAccountCountryCode() {
        return mAccountCountryCode;
    }

    public int getAccountCityCode() {
        return mAccountCityCode;
    }

    public int getAccountProvinceCode() {
        return mAccountProvinceCode;
    }

    public int getCompanyCountryCode() {
        return mCompanyCountryCode;
    }

    public int getCompanyProvinceCode() {
        return mCompanyProvinceCode;
    }

    public int getCompanyCityCode() {
        return mCompanyCityCode;
    }

    public int getCompanyHeadOfficeCountryCode() {
        return mCompanyHeadOfficeCountryCode;
    }

    public List<String> getCompanyNatureBiz() {
        return mCompanyNatureBiz;
    }

    /**
     * Clears and refills the existing list instead of replacing it, so a list already obtained
     * from getCompanyNatureBiz sees the new contents.
     */
    public void setCompanyNatureBiz(List<String> mCompanyNatureBiz) {
        this.mCompanyNatureBiz.clear();
        this.mCompanyNatureBiz.addAll(mCompanyNatureBiz);
    }

    public List<String> getCompanyIndustry() {
        return mCompanyIndustry;
    }

    /**
     * Same copy-in approach as setCompanyNatureBiz, so the list returned by getCompanyIndustry
     * stays the same object.
     */
    public void setCompanyIndustry(List<String> mCompanyIndustry) {
        this.mCompanyIndustry.clear();
        this.mCompanyIndustry.addAll(mCompanyIndustry);
    }

    public String getCompanyAddressRoom() {
        return mCompanyAddressRoom;
    }

    public String getCompanyAddressStreet() {
        return mCompanyAddressStreet;
    }

    public String getCompanyAddressDistrict() {
        return mCompanyAddressDistrict;
    }

    public String getCompanyAddressState() {
        return mCompanyAddressState;
    }

    public String getTelephoneCountryCode() {
        return mTelephoneCountryCode;
    }

    public String getTelephoneNumber() {
        return mTelephoneNumber;
    }

    public String getMobileCountryCode() {
        return mMobileCountryCode;
    }

    public String getMobileNumber() {
        return mMobileNumber;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getCompanyEmail() {
        return mCompanyEmail;
    }

    public String getCompanyWebsite() {
        return mCompanyWebsite;
    }

    public String getCompanyPostalCode() {
        return mCompanyPostalCode;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public boolean getWhatsAppCheck() {
        return mWhatsAppCheck;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    /**
     * Stored as given; getWhatsAppCheck unboxes it to a primitive boolean.
     */
    public void setWhatsAppCheckStatus( Boolean mWhatsAppCheck) {
        this.mWhatsAppCheck = mWhatsAppCheck;
    }

    /**
     * Reads the fields set by refreshValue, so it must follow that call, because the String fields
     * stay null until then. Returns false at the first missing item. Only the items checked here
     * are required; province, city, street, district, state, telephone, postal code and
     * head-office region are not.
     */
    public boolean getProfileComplete(){
        // The avatar counts only when it is non-null, non-empty and not the literal text "null".
        if(mAvatar != null && !mAvatar.isEmpty() && !"null".equals(mAvatar)){

        }else{
            return false;
        }
        // "0" is the title refreshValue gives when the displayed text matches no salutation.
        if(mTitle.isEmpty() || "0".equals(mTitle)){
            return false;
        }
        if(mFirstName.isEmpty()){
            return false;
        }
        if(mLastName.isEmpty()){
            return false;
        }
        if(mPosition.isEmpty()){
            return false;
        }
        if(mCompanyName.isEmpty()){
            return false;
        }
        // A code below 1 means refreshValue found no matching country for the region text.
        if(mAccountCountryCode<1){
            return false;
        }

        if(mCompanyCountryCode<1){
            return false;
        }

        if(mCompanyAddressRoom.isEmpty()){
            return false;
        }

        // Both parts of the mobile number are needed: the country code from the dialog tag and the
        // typed number.
        if(mMobileCountryCode.isEmpty() || mMobileNumber.isEmpty()){
            return false;
        }

        if(mCompanyEmail.isEmpty()){
            return false;
        }

        if(mCompanyWebsite.isEmpty()){
            return false;
        }




        return true;
    }



}
