/*
 * Value holder for one menu row: a tag, display text and a drawable resource id. Only the text can
 * change after construction.
 */
package com.dorbefen.hktdcfair.model;

public class DORBEFENFairMenuListItemData {

    protected String mItemTag;
    protected String mItemText;
    protected int mIconResourceId;

    public DORBEFENFairMenuListItemData(String itemText, int iconResourceId) {
        // Rows built without a tag get "" rather than null.
        this("", itemText, iconResourceId);
    }

    public DORBEFENFairMenuListItemData(String itemTag, String itemText, int iconResourceId) {
        mItemTag = itemTag;
        mItemText = itemText;
        mIconResourceId = iconResourceId;
    }

    public String getItemTag() {
        return mItemTag;
    }

    public String getItemText() {
        return mItemText;
    }

    public void updateItemText(String text) {
        mItemText = text;
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }
}
