package com.dorbefen.hktdcfair.feature.mypreference.model;

import org.json.JSONObject;

//Represents a second level preference.
//Each SecondLevelItem tell you whether current user selected current item or not.
//Note: SecondLevelItem is extended MyPreferenceBaseItem

public class MyPreferenceSecondLevelItem extends MyPreferenceBaseItem {

    /**
     * A primitive, so an item that was never set reads as not selected.
     */
    private boolean isSelected;

    public MyPreferenceSecondLevelItem(JSONObject jsonObject){
        //second level preference does not have other differences with the base one
        super(jsonObject);
    }

    public Boolean isSelected(){
        return isSelected;
    }

    /**
     * Passing null throws NullPointerException when it is unboxed into the primitive field.
     */
    public void setSelected(Boolean isSelected){
        this.isSelected = isSelected;
    }
}
