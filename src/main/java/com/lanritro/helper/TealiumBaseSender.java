/*
 * Starts every tracking payload with shared fields: the upper-cased language code, plus the stored
 * account email and SSO uid when present. Subclasses add their own fields in their constructors
 * and implement sendTrackData. Callers merge extra fields through addExtraData, which refuses to
 * overwrite any key already in the map.
 */
package com.lanritro.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanritro.content.util.Language;

import java.util.HashMap;
import java.util.Map;

public abstract class TealiumBaseSender {
    public static final String TEALIUM_ACCOUNT_EMAIL_KEY = "tealium_account_email";
    public static final String TEALIUM_ACCOUNT_SSO_UID_KEY = "tealium_account_sso_uid";

    private static final String CUSTOMER_EMAIL_KEY = "customer_email";
    private static final String CUSTOMER_NEW_SSO_UID_KEY = "customer_newssouid";
    private static final String LANGUAGE_CODE_KEY = "language_code";

    private Context mContext;

    /**
     * The live payload, filled by this constructor, by subclass constructors and by addExtraData,
     * then read when data is sent.
     */
    protected HashMap<String, String> dataMap;

    TealiumBaseSender(Context context) {
        this.mContext = context;
        dataMap = new HashMap<>();

        // set language
        String languageCode = Language.getInstance().getLanguageString();
        // The code is upper-cased, so "en" is stored as "EN".
        dataMap.put(LANGUAGE_CODE_KEY, languageCode.toUpperCase());

        setAccountInfo();
    }

    private void setAccountInfo() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String email = sharedPref.getString(TEALIUM_ACCOUNT_EMAIL_KEY, "");
        String uid = sharedPref.getString(TEALIUM_ACCOUNT_SSO_UID_KEY, "");

        // Missing preferences read as "", and empty values are left out of the payload instead of
        // being sent blank.
        if (!TextUtils.isEmpty(email)) {
            dataMap.put(CUSTOMER_EMAIL_KEY, email);
        }

        if (!TextUtils.isEmpty(uid)) {
            dataMap.put(CUSTOMER_NEW_SSO_UID_KEY, uid);
        }

    }

    public abstract void sendTrackData(String eventName);

    public void addExtraData(Map<String, String> data) {
        // Entries before a duplicate are already stored when the exception is thrown, so a failed
        // call can leave the map partly extended. Keys set by the constructors count as duplicates
        // too, such as language_code or a subclass's event_click.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String extraKey = entry.getKey();
            String extraValue = entry.getValue();
            if (dataMap.containsKey(extraKey)) {
                throw new IllegalArgumentException("Duplicate Key");
            } else {
                dataMap.put(extraKey, extraValue);
            }
        }
    }

    public HashMap<String, String> convertToMap() {
        // Returns the map itself, so changes made by the caller show up in later sends.
        return dataMap;
    }
}
