/*
 * Holds account details read from one JSON object: the selected first- and second-level preference
 * ids, a photo, three flags and a legacy sign-on uid. Everything is set in the constructor and
 * only read afterwards, as there are no setters.
 */
package com.dorbefen.hktdcfair.feature.mypreference.model;

import com.dorbefen.hktdcfair.utils.DORBEFENFairJsonUtils;

import org.json.JSONObject;

public class MyUserPreference{

    private Integer[] mFirstLevelItemIds;

    private String mPhoto;

    private Boolean isWhatsAppCommunicate;

    private Boolean isProfileComplete;

    private Integer[] mSecondLevelItemIds;

    private Boolean isBusinessCardStarted;

    private String mLegacySsoUid;

    public MyUserPreference(JSONObject jsonObject){
        // The two id arrays come from "preferences_id" and "level_2_preferences_id" through the
        // shared converter.
        mFirstLevelItemIds = DORBEFENFairJsonUtils.convertJsonArrayToIntegerArray(jsonObject.optJSONArray("preferences_id"));
        mPhoto = jsonObject.optString("photo");
        // optBoolean gives false for a missing or non-boolean value, so the boxed flags are never
        // null after construction.
        isWhatsAppCommunicate = jsonObject.optBoolean("whatsapp_communication");
        isProfileComplete = jsonObject.optBoolean("profile_complete");
        mSecondLevelItemIds = DORBEFENFairJsonUtils.convertJsonArrayToIntegerArray(jsonObject.optJSONArray("level_2_preferences_id"));
        isBusinessCardStarted = jsonObject.optBoolean("e_business_card_started");
        // A missing key leaves an empty string, not null.
        mLegacySsoUid = jsonObject.optString("legacy_sso_uid");
    }

    public Integer[] getFirstLevelItemIds() {
        return mFirstLevelItemIds;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public Boolean getWhatsAppCommunicate() {
        return isWhatsAppCommunicate;
    }

    public Boolean getProfileComplete() {
        return isProfileComplete;
    }

    public Integer[] getSecondLevelItemIds() {
        return mSecondLevelItemIds;
    }

    public Boolean getBusinessCardStarted() {
        return isBusinessCardStarted;
    }

    public String getLegacySsoUid() {
        return mLegacySsoUid;
    }
}
