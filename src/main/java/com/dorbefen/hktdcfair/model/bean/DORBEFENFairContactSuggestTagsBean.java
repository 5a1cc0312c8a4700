/*
 * Holds one suggested tag for the contact screen in the ORMLite table contact_suggest_tags, with
 * its keywords, creation time and two flags that mark a default tag and a saved tag. ORMLite fills
 * the fields through the no-argument constructor, and the public setters let callers change a tag
 * after it is loaded.
 */
package com.dorbefen.hktdcfair.model.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 联系人界面下的建议标签数据类
 */

@DatabaseTable(tableName = "contact_suggest_tags")
public class DORBEFENFairContactSuggestTagsBean {
    /**
     * Column names for queries; each value matches the name of the field it refers to.
     */
    public static final String KEYWORDS = "keyWords";
    public static final String ISSAVEDTAG = "isSavedTag";
    public static final String ISDEFAULTTAG = "isDefaultTag";
    public static final String CREATETIME = "createTime";


    /**
     * No field carries id = true, so rows have to be matched through other columns such as these.
     */
    @DatabaseField
    private String keyWords;

    @DatabaseField
    private String createTime;

    @DatabaseField
    private boolean isDefaultTag;

    /**
     * Neither constructor sets this flag, so a new tag starts as not saved until setSavedTag is
     * called.
     */
    @DatabaseField
    private boolean isSavedTag = false;

    public DORBEFENFairContactSuggestTagsBean() {

    }

    public DORBEFENFairContactSuggestTagsBean(String createTime, String keyWords, boolean isDefaultTag) {
        this.createTime = createTime;
        this.keyWords = keyWords;
        this.isDefaultTag = isDefaultTag;

    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public boolean isDefaultTag() {
        return isDefaultTag;
    }

    public void setDefaultTag(boolean defaultTag) {
        isDefaultTag = defaultTag;
    }

    public boolean isSavedTag() {
        return isSavedTag;
    }

    public void setSavedTag(boolean savedTag) {
        isSavedTag = savedTag;
    }
}
