package com.dorbefen.hktdcfair.feature.mypreference.model;

import java.util.Observable;

import org.json.JSONObject;

//Represents a preference. This class is inherited by ~FirstLevelItem and ~SecondLevelItem.
//Contains properties and functions that are essential for preference.

public class MyPreferenceBaseItem extends Observable {

    private int mId;
    private String mKey;
    private String mEnName;
    private String mSCName;
    private String mTCName;

    /**
     * The org.json opt getters do not throw here: a missing key or name reads as empty text and a
     * missing id as 0.
     */
    public MyPreferenceBaseItem(JSONObject jsonObject){
        //init preference base item with json.
        mKey = jsonObject.optString("preference_key");
        mId = jsonObject.optInt("id");
        mEnName = jsonObject.optString("name_en");
        mTCName = jsonObject.optString("name_tc");
        mSCName = jsonObject.optString("name_sc");
    }

    public int getId(){
        return mId;
    }

    public String getKey(){
        return mKey;
    }

    // 1: traditional Chinese, 2: simplified Chinese, otherwise English
    public String getName(int language) {
        // Any code other than 1 or 2, including 0 or a negative value, falls back to English.
        switch (language) {
            case 1:
                return mTCName;
            case 2:
                return mSCName;
            default:
                return mEnName;
        }
    }
}
