/*
 * Parses one top-level preference from its JSON object: the base fields, an ordering, four image
 * URLs, related fair codes and a nested list of second-level items, all read once in the
 * constructor. It also holds a selection status string. That string starts as NOT_SELECTED_ANY and
 * changes only when a caller sets it, so nothing here derives it from the second-level items.
 */
package com.dorbefen.hktdcfair.feature.mypreference.model;

import com.dorbefen.hktdcfair.utils.DORBEFENFairJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//Represents a first level preference.
//Each FirstLevelItem will have reference to their own second level preference items.
//Note: FirstLevelItem is extended from MyPreferenceBaseItem

public class MyPreferenceFirstLevelItem extends MyPreferenceBaseItem {
    public static String ALL = "1";
    public static String HIGHLIGHT = "2";

    /**
     * These are the values meant for the status field, but the setter stores any string without
     * checking it against them.
     */
    public static String SELECTED_ALL = "SELECTED_ALL";
    public static String SELECTED_SOME = "SELECTED_SOME";
    public static String NOT_SELECTED_ANY = "NOT_SELECTED_ANY";

    private int mOrder;
    private String mOnImageUrl;
    private String mOffImageUrl;
    private String mMagazineImageUrl;
    private String mMagazineCategoryBackgroundImageUrl;
    private List<MyPreferenceSecondLevelItem> mSecondLevelItemsList;
    private String[] mRelatedFairCodeArray;
    private String mFirstLevelItemStatusString;

    public MyPreferenceFirstLevelItem(JSONObject jsonObject) {
        //first level preference may have properties that second level preference don't have.
        super(jsonObject);
        // The opt* reads never throw: a missing ordering gives 0 and a missing URL gives an empty
        // string.
        mOrder= jsonObject.optInt("ordering");
        mOnImageUrl = jsonObject.optString("on_image_url");
        mOffImageUrl = jsonObject.optString("off_image_url");
        mMagazineImageUrl = jsonObject.optString("magazine_category_image_url");
        mMagazineCategoryBackgroundImageUrl = jsonObject.optString("magazine_category_background_image_url");

        JSONArray relatedFairCodeJsonArray = jsonObject.optJSONArray("related_fair");
        // A missing "level_2_preferences" key gives null, which the parser turns into an empty
        // list rather than failing.
        mSecondLevelItemsList = parseSecondLevelItemsJsonToList(jsonObject.optJSONArray("level_2_preferences"));
        mRelatedFairCodeArray = DORBEFENFairJsonUtils.convertJsonArrayToStringArray(relatedFairCodeJsonArray);

        mFirstLevelItemStatusString = NOT_SELECTED_ANY;
    }

    //this method convert second level preference json array to MyPreferenceSecondLevelItem object array.
    private List<MyPreferenceSecondLevelItem> parseSecondLevelItemsJsonToList(JSONArray jsonArray){
        List<MyPreferenceSecondLevelItem> list = new ArrayList<>();

        // The null check sits in the loop condition, so a null array skips the loop. Otherwise
        // entries map one to one, in array order.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            list.add(new MyPreferenceSecondLevelItem(obj));
        }

        return list;
    }

    public String getALL(){
        return ALL;
    }

    public int getOrder(){
        return mOrder;
    }

    //return the status of first level preference, either NOT_SELECTED_ANY / SELECTED_ALL / SELECTED_SOME
    public String getFirstLevelItemsStatusString(){
        return mFirstLevelItemStatusString;
    }

    public void setFirstLevelItemsStatusString(String status){
        mFirstLevelItemStatusString = status;
    }

    public String[] getRelatedFairCodeArray() {
        return mRelatedFairCodeArray;
    }

    public String getOnImageUrl(){
        return mOnImageUrl;
    }

    public String getOffImageUrl (){
        return mOffImageUrl;
    }

    public String getMagazineImageUrl(){
        return mMagazineImageUrl;
    }

    /**
     * Returns the list held by this item itself, so selection changes made on its elements are
     * seen through this item afterwards.
     */
    public List<MyPreferenceSecondLevelItem> getPreferenceSecondLevelItemsList(){
        return mSecondLevelItemsList;
    }

    public String getMagazineCategoryBackgroundImageUrl(){
        return mMagazineCategoryBackgroundImageUrl;
    }
}
