/*
 * Collects and checks the fields of a registration screen through input views registered under the
 * FIELD_* keys. The screen registers each view with putKeyViewPair, then calls validateForm.
 * validateForm highlights bad fields, returns the error string ids, and fills the cached values
 * that the getters return. The salutation list built in the constructor is the one validateForm
 * searches to turn the chosen title into a numeric code. trimSomeField and the fill checks read
 * the same view map, so only registered fields take part.
 */
package com.dorbefen.hktdcfair.model.account;

import android.content.Context;
import android.text.TextUtils;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

/**
 *  Encapsulate Registration form fields
 *
 *  Field Order:
 *    1. Email
 *    2. Password
 *    3. Repeat Password
 *    4. Title
 *    5. Region
 *    6. First name
 *    7. Last name
 *    8. Company name
 */

@Deprecated
public class DORBEFENFairRegistrationForm {

    private String mLoginId;
    private String mPassword;
    private String mEmail;
    private String mFirstName;
    private String mLastName;
    private String mTitleCode;
    private String mCountryCode;
    private String mCompanyName;
    /**
     * Starts as "N" and is switched between "Y" and "N" by setPolicyCheckStatus.
     */
    private String mPolicyCheckStatus = "N";

    public static final int FIELD_EMAIL                  = 0;
    public static final int FIELD_PASSWORD               = 1;
    public static final int FIELD_REPEAT_PASSWORD        = 2;
    public static final int FIELD_TITLE                  = 3;
    public static final int FIELD_REGION                 = 4;
    public static final int FIELD_FIRSTNAME              = 5;
    public static final int FIELD_LASTNAME               = 6;
    public static final int FIELD_COMPANYNAME            = 7;

    /**
     * Every read of field text goes through this map, so a field without a registered view reads
     * as empty and is skipped by the loops over keySet.
     */
    private WeakHashMap<Integer, DORBEFENFairFloatLabelEditText> mKeyViewMap = new WeakHashMap<Integer, DORBEFENFairFloatLabelEditText>();

    // salutation titles
    private List<String> mSalutationList = new ArrayList<String>();

    /**
     * Builds the title list from salutation entries 2 to 4, choosing each entry's resource id by
     * the current language index. List position 0 therefore holds salutation 2, which validateForm
     * relies on when it adds 2.
     */
    public DORBEFENFairRegistrationForm(Context context) {
        int[] salutationKey;
        for (int index = 2; index < ContentStore.string_salutation.size(); index++ ) {
            salutationKey = ContentStore.string_salutation.get(index);
            if (null != salutationKey && index < 5) { // only salutations at index 2 to 4
                mSalutationList.add(context.getResources().getString(salutationKey[Language.getInstance().getLanguage()]));
            }

        }
    }

    public void putKeyViewPair(int key, DORBEFENFairFloatLabelEditText view) {
        mKeyViewMap.put(key, view);
    }

    /**
     * Returns "" for an unregistered key, so validation treats it like an empty field.
     */
    public String getContentByKey(int key){
        if (mKeyViewMap.get(key) != null)
            return mKeyViewMap.get(key).getText().toString();
        else
            return "";
    }

    public void highlightView(int key, boolean shine) {
        if (mKeyViewMap.get(key) != null) {
            mKeyViewMap.get(key).highlight(shine);
        }
    }

    public void setPolicyCheckStatus(boolean checked){
        if (checked)
            mPolicyCheckStatus = "Y";
        else{
            mPolicyCheckStatus = "N";
        }
    }

    /**
     * Resets every registered view, so highlights from an earlier validateForm run do not linger.
     */
    private void clearAllHighlightStates() {
        for (Integer key : mKeyViewMap.keySet()) {
            if (mKeyViewMap.get(key) != null)
                highlightView(key, false);
        }
    }

    // trims only the name and company fields
    public void trimSomeField(){
        // These views are read without a null check, so all three must be registered before this
        // is called.
        List<Integer> list = new ArrayList<Integer>(Arrays.asList(FIELD_FIRSTNAME, FIELD_LASTNAME, FIELD_COMPANYNAME));
        for (Integer key : list){
           DORBEFENFairFloatLabelEditText floatEditText =  mKeyViewMap.get(key);
           String  originString = floatEditText.getText().toString();
           String trimString =  originString.trim();
           // A view is rewritten only when trimming changed its text.
           if (!originString.equals(trimString)) {
               floatEditText.setText(trimString);
           }
        }

        // Caches the trimmed values so the getters match what the views now show.
        mFirstName = getContentByKey(FIELD_FIRSTNAME);
        mLastName = getContentByKey(FIELD_LASTNAME);
        mCompanyName = getContentByKey(FIELD_COMPANYNAME);
    }

    public boolean isSomeFieldFilled() {
        for (Integer key : mKeyViewMap.keySet()) {
            // The title field is ignored, so a form where only a title is set still counts as
            // untouched.
            if (mKeyViewMap.get(key) != null && key != FIELD_TITLE && !TextUtils.isEmpty(mKeyViewMap.get(key).getText()))
                return true;
        }
        return false;
    }

    /**
     * The loop does not stop at the first empty field, so every empty registered field gets
     * highlighted.
     */
    public boolean isAllFieldFilled() {
        boolean isAllFilled = true;
        for (Integer key : mKeyViewMap.keySet()) {
            if( mKeyViewMap.get(key) == null || TextUtils.isEmpty(mKeyViewMap.get(key).getText()) ){
                highlightView(key, true);
                isAllFilled = false;
            }
        }
        return isAllFilled;
    }

    public List<String> getSalutationList(){
        return mSalutationList;
    }

    /**
     * Returns string resource ids, and an empty list means the form passed. It also sets the
     * login, password, name, title and country values that the getters expose.
     */
    public List<Integer> validateForm() {
        clearAllHighlightStates();
        List<Integer> messages = new ArrayList<Integer>();

        if (!isAllFieldFilled())
            messages.add(R.string.message_hktdcfair_registration_input_all_info);

        // An empty email is not reported here because the missing-input message already covers it.
        // An invalid one leaves mLoginId and mEmail unchanged.
        if (Utils.isValidEmail(getContentByKey(FIELD_EMAIL)) ) {
            mLoginId = mEmail = getContentByKey(FIELD_EMAIL);
        }
        else if(!TextUtils.isEmpty(getContentByKey(FIELD_EMAIL))){
            highlightView(FIELD_EMAIL, true);
            messages.add(R.string.message_hktdcfair_registration_invalid_email);
        }

        // Accepts lengths 6 to 20 inclusive: a 5-character password fails and a 20-character one
        // passes. mPassword is set only when the repeat field matches.
        if (getContentByKey(FIELD_PASSWORD).length() > 5 && getContentByKey(FIELD_PASSWORD).length() < 21) {
            if( getContentByKey(FIELD_PASSWORD).equals(getContentByKey(FIELD_REPEAT_PASSWORD)) )
                mPassword = getContentByKey(FIELD_PASSWORD);
            else{
                // A mismatch is reported only once the repeat field has text.
                if(!TextUtils.isEmpty(getContentByKey(FIELD_REPEAT_PASSWORD))) {
                    highlightView(FIELD_REPEAT_PASSWORD, true);
                    messages.add(R.string.title_hktdcfair_confirm_password_error);
                }
            }

        } else {
            if(!TextUtils.isEmpty(getContentByKey(FIELD_PASSWORD))) {
                highlightView(FIELD_PASSWORD, true);
                messages.add(R.string.title_hktdcfair_invalid_password);
            }
        }

        mFirstName = getContentByKey(FIELD_FIRSTNAME);
        mLastName = getContentByKey(FIELD_LASTNAME);
        mCompanyName = getContentByKey(FIELD_COMPANYNAME);
        boolean needHighlightName = false;

        // Names fail when they hold only spaces or only digits, while the company name fails only
        // when it is all spaces. All such failures share one message.
        if(DORBEFENFairTextUtils.valueOnlySpaceOrOnlyNumber(mFirstName)) {
            needHighlightName = true;
            highlightView(DORBEFENFairRegistrationForm.FIELD_FIRSTNAME, true);
        }

        if(DORBEFENFairTextUtils.valueOnlySpaceOrOnlyNumber(mLastName)) {
            needHighlightName = true;
            highlightView(DORBEFENFairRegistrationForm.FIELD_LASTNAME, true);
        }

        if(DORBEFENFairTextUtils.valueOnlySpace(mCompanyName)) {
            needHighlightName = true;
            highlightView(DORBEFENFairRegistrationForm.FIELD_COMPANYNAME, true);
        }

        if(needHighlightName) {
            messages.add(R.string.message_hktdcfair_registration_invalid);
        }

        // Maps the list position back to the salutation index. For example, list position 1 gives
        // "3", and a title not in the list gives "0".
        int titleIndex = getSalutationList().indexOf(getContentByKey(FIELD_TITLE));
        if(titleIndex == -1)
            mTitleCode = String.valueOf(0);
        else
            mTitleCode = String.valueOf(titleIndex + 2);

        // Country codes are 1-based positions in the country list, so the first entry gives "1"
        // and an unmatched region gives "0".
        int regionIndex = Arrays.asList(DORBEFENFairContentUtils.getCountryList()).indexOf(getContentByKey(FIELD_REGION));
        if(regionIndex == -1)
            mCountryCode = String.valueOf(0);
        else
            mCountryCode = String.valueOf(regionIndex + 1);

        return messages;
    }

    /**
     * Stays null until validateForm sees a valid email.
     */
    public String getLoginId() {
        return mLoginId;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getTitleCode() {
        return mTitleCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getPolicyCheckStatus() {
        return mPolicyCheckStatus;
    }

    /**
     * Any language other than traditional or simplified Chinese is sent as "EN".
     */
    public String getLanguage() {
        int languageCode = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();
        switch (languageCode) {
            case DORBEFENFairLanguageSettingHelper.TC_CODE:
                return "ZH_TW";
            case DORBEFENFairLanguageSettingHelper.SC_CODE:
                return "ZH_CN";
            default:
                return "EN";
        }
    }
}
