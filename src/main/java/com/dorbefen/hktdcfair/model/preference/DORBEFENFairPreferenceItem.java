/*
 * Holds one preference option read from a JSON object: its id, ordering, key, names in three
 * languages, on, off and magazine image URLs, and related fair codes. It also has a selection flag
 * that is set locally rather than parsed. Every parsed field is filled once in the constructor and
 * only read afterwards. The selection setter is the one mutator, and it sends a change
 * notification to any registered observers.
 */
package com.dorbefen.hktdcfair.model.preference;

import com.dorbefen.hktdcfair.utils.DORBEFENFairJsonUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;

import java.util.Observable;

import org.json.JSONObject;

@Deprecated
public class DORBEFENFairPreferenceItem extends Observable {

    public static String ALL = "1";
    public static String HIGHLIGHT = "2";

    private int mId;
    private int mOrder;
    private String mKey;
    private String mEnName;
    private String mTCName;
    private String mSCName;
    private String mOnImageUrl;
    private String mOffImageUrl;
    private String mMagazineImageUrl;
    private boolean mIsSelected;
    private String[] mRelatedFairCodeArray;

    /**
     * Uses the opt* readers, so a missing key gives 0 for the numbers and an empty string for the
     * texts instead of throwing. mIsSelected is not in the JSON and starts false.
     */
    public DORBEFENFairPreferenceItem(JSONObject response) {
        mId = response.optInt("id");
        mOrder = response.optInt("ordering");
        mKey = response.optString("preference_key");
        mEnName = response.optString("name_en");
        mTCName = response.optString("name_tc");
        mSCName = response.optString("name_sc");
        mOnImageUrl = response.optString("on_image_url");
        mOffImageUrl = response.optString("off_image_url");
        mMagazineImageUrl = response.optString("magazine_category_image_url");

        mRelatedFairCodeArray = DORBEFENFairJsonUtils.convertJsonArrayToStringArray(response.optJSONArray("related_fair"));
    }

    public int getId() {
        return mId;
    }

    public String getKey() {
        return mKey;
    }

    public String getALL() {
        return ALL;
    }

    public int getOrder() {
        return mOrder;
    }

    // 1 = traditional Chinese, 2 = simplified Chinese, anything else = English
    public String getName(int language) {
        switch (language) {
            case DORBEFENFairLanguageSettingHelper.TC_CODE:
                return mTCName;
            case DORBEFENFairLanguageSettingHelper.SC_CODE:
                return mSCName;
            default:
                return mEnName;
        }
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
        // Notifying is skipped when nobody observes. setChanged must come before notifyObservers
        // because Observable only notifies while its changed flag is set, and notifying clears the
        // flag again.
        if (countObservers() > 0) {
            setChanged();
            notifyObservers();
        }
    }

    public String[] getRelatedFairCodeArray() {
        return mRelatedFairCodeArray;
    }

    public String getOnImageUrl() {
        return mOnImageUrl;
    }

    public String getOffImageUrl() {
        return mOffImageUrl;
    }

    public String getMagazineImageUrl() {
        return mMagazineImageUrl;
    }
}
