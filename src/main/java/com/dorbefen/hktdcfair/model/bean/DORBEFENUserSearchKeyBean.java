/*
 * Records one search term the user entered, with its time, language, search type, fair code and
 * fiscal year, as an ORMLite row. The public constructor fills every field at once and the class
 * offers only getters, so a saved entry is not changed through this class. The string constants
 * give column names for building queries.
 */
package com.dorbefen.hktdcfair.model.bean;

import com.j256.ormlite.field.DatabaseField;

public class DORBEFENUserSearchKeyBean {
    // Table column name
    public static final String ID = "id";
    /**
     * These strings equal the field names, which ORMLite uses as column names by default, so
     * renaming a field without updating its constant breaks queries built from them.
     */
    public static final String KEYSEARCHDATE = "keySearchDate";
    public static final String SEARCHKEY = "searchKey";
    public static final String LANGUAGETYPE = "languageType";
    public static final String SEARCHTYPE = "searchType";


    @DatabaseField(generatedId = true)
    private Integer id;


    @DatabaseField
    private Long keySearchDate;

    @DatabaseField
    private String searchKey;

    @DatabaseField
    private Integer languageType;

    @DatabaseField
    private Integer searchType;

    /**
     * Neither fairCode nor fiscalYear has a column-name constant, so queries on them must spell
     * the field names directly.
     */
    @DatabaseField
    private String fairCode;
    @DatabaseField
    private String fiscalYear;


    /**
     * Private no-argument constructor that ORMLite reaches by reflection to build instances from
     * rows.
     */
    private DORBEFENUserSearchKeyBean() {
    }

    /**
     * Takes the id as well, although the column is database-generated; the caller decides what id
     * the object starts with.
     */
    public DORBEFENUserSearchKeyBean(Integer id, Long keySearchDate, String searchKey, Integer languageType, Integer searchType, String fairCode, String fiscalYear){
        this.id = id;
        this.keySearchDate = keySearchDate;
        this.searchKey = searchKey;
        this.languageType = languageType;
        this.searchType = searchType;
        this.fairCode = fairCode;
        this.fiscalYear = fiscalYear;
    }

    public Integer getId() {
        return id;
    }

    public Long getKeySearchDate() {
        return keySearchDate;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public Integer getLanguageType() {
        return languageType;
    }

    public Integer getSearchType() {
        return searchType;
    }

    public String getFairCode() {
        return fairCode;
    }

    public String getFiscalYear() {
        return fiscalYear;
    }
}
