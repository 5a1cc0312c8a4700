/*
 * Holds the data for one tag: its display text, an alternative text, an optional url, an int id
 * and a separate string id. It also carries per-tag styling values (colors, sizes, paddings,
 * border widths, text direction, background resource, maximum text length) and three filter
 * strings. Each field is only stored and returned by plain accessors, with nothing validated or
 * derived. Equality and hashing rest on the text, and the url is compared only when this tag has
 * one.
 */
package com.dorbefen.hktdcfair.view.tagview;

public class Tag {

    /**
     * Public and also reachable through getId/setId, so callers may write it directly; both routes
     * share the same value.
     */
    public int id;

    /**
     * A string identifier held apart from the int id; neither takes part in equals or hashCode.
     */
    private String mDfcId;

    public String aliansText;

    /**
     * Drives both equals and hashCode, so two tags with the same text always share a hash.
     */
    public String text;

    /**
     * When this field is null on the tag whose equals is called, the url check is skipped
     * entirely.
     */
    public String url;

    /**
     * Separate from mTagTextColor below; setting one through its accessor leaves the other
     * unchanged.
     */
    public int tagTextColor;

    public float tagTextSize;

    private float mBorderWidth;

    private int mChildHeight;

    private int mBorderColor;

    private int mBackgroundColor;

    private float mTagBorderWidth;

    private int mTagTextDirection;

    private int mTagHorizontalPadding;

    private int mTagVerticalPadding;

    private int mTagBorderColor;

    private int mTagBackgroundColor;

    private int mTagTextColor;

    private int mTagBackgroundResource;

    /**
     * Only stored here; nothing in this class shortens text to this length.
     */
    private int mMaxTextLength;

    /**
     * The three filter strings are stored independently and are ignored by equals and hashCode.
     */
    private String mFilterKey;
    private String mFilterValue;
    private String mFilterConverted;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAliansText() {
        return aliansText;
    }

    public void setAliansText(String aliansText) {
        this.aliansText = aliansText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTagTextColor() {
        return tagTextColor;
    }

    public void setTagTextColor(int tagTextColor) {
        this.tagTextColor = tagTextColor;
    }

    public float getTagTextSize() {
        return tagTextSize;
    }

    public void setTagTextSize(float tagTextSize) {
        this.tagTextSize = tagTextSize;
    }

    public float getmBorderWidth() {
        return mBorderWidth;
    }

    public void setmBorderWidth(float mBorderWidth) {
        this.mBorderWidth = mBorderWidth;
    }

    public int getmChildHeight() {
        return mChildHeight;
    }

    public void setmChildHeight(int mChildHeight) {
        this.mChildHeight = mChildHeight;
    }

    public int getmBorderColor() {
        return mBorderColor;
    }

    public void setmBorderColor(int mBorderColor) {
        this.mBorderColor = mBorderColor;
    }

    public int getmBackgroundColor() {
        return mBackgroundColor;
    }

    public void setmBackgroundColor(int mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public float getmTagBorderWidth() {
        return mTagBorderWidth;
    }

    public void setmTagBorderWidth(float mTagBorderWidth) {
        this.mTagBorderWidth = mTagBorderWidth;
    }

    public int getmTagTextDirection() {
        return mTagTextDirection;
    }

    public void setmTagTextDirection(int mTagTextDirection) {
        this.mTagTextDirection = mTagTextDirection;
    }

    public int getmTagHorizontalPadding() {
        return mTagHorizontalPadding;
    }

    public void setmTagHorizontalPadding(int mTagHorizontalPadding) {
        this.mTagHorizontalPadding = mTagHorizontalPadding;
    }

    public int getmTagVerticalPadding() {
        return mTagVerticalPadding;
    }

    public void setmTagVerticalPadding(int mTagVerticalPadding) {
        this.mTagVerticalPadding = mTagVerticalPadding;
    }

    public int getmTagBorderColor() {
        return mTagBorderColor;
    }

    public void setmTagBorderColor(int mTagBorderColor) {
        this.mTagBorderColor = mTagBorderColor;
    }

    public int getmTagBackgroundColor() {
        return mTagBackgroundColor;
    }

    public void setmTagBackgroundColor(int mTagBackgroundColor) {
        this.mTagBackgroundColor = mTagBackgroundColor;
    }

    public int getmTagTextColor() {
        return mTagTextColor;
    }

    public void setmTagTextColor(int mTagTextColor) {
        this.mTagTextColor = mTagTextColor;
    }

    public int getmTagBackgroundResource() {
        return mTagBackgroundResource;
    }

    public void setmTagBackgroundResource(int mTagBackgroundResource) {
        this.mTagBackgroundResource = mTagBackgroundResource;
    }

    public int getmMaxTextLength() {
        return mMaxTextLength;
    }

    public void setmMaxTextLength(int mMaxTextLength) {
        this.mMaxTextLength = mMaxTextLength;
    }

    public void setDfcId(String id) {
        this.mDfcId = id;
    }
    public String getDfcId() {
        return this.mDfcId;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null before the cast below is reached.
        if (obj == null)
            return false;

        Boolean nameEquals = this.getText().equals(((Tag) obj).getText());
        // The result depends on which side is called. If this tag has text "A" and no url, and the
        // other has text "A" and url "x", the result is true. In the reverse order it is false,
        // because "x".equals(null) is false.
        Boolean urlEquals = this.getUrl() == null || this.getUrl().equals(((Tag) obj).getUrl());
        return (nameEquals && urlEquals);

    }

    /**
     * Based on the text only, since a tag without a url can equal a tag with one.
     */
    @Override
    public int hashCode() {
        // Tags with the same text but different urls land in the same bucket, and equals then
        // tells them apart.
        return text == null ? 0 : text.hashCode();
    }

    public String getFilterKey() {
        return mFilterKey;
    }

    public void setFilterKey(String key) {
        this.mFilterKey = key;
    }

    public String getFilterValue() {
        return mFilterValue;
    }

    public void setFilterValue(String value) {
        this.mFilterValue = value;
    }

    public String getFilterConverted() {
        return mFilterConverted;
    }

    public void setFilterConverted(String value) {
        this.mFilterConverted = value;
    }
}
