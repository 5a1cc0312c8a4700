/*
 * Holds one bookmark row in the ORMLite table user_records, keyed by recordIdentifier and tagged
 * with its fair, fiscal year and a TYPE_ value. The four-argument constructor stamps the bookmark
 * time when it builds the object, and the no-argument constructor lets ORMLite create instances
 * before it fills the fields from a row.
 */
package com.dorbefen.hktdcfair.model.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Bean，收藏条目，对应数据库user_records表
 */
@DatabaseTable(tableName = "user_records")
public class DORBEFENFairBookmarkBean {

    /**
     * Column names that callers use in ORMLite queries; each value matches the name of the field
     * it refers to.
     */
    public static final String FIELD_RECORDID = "recordIdentifier";
    public static final String FIELD_FAIRCODE = "fairCode";
    public static final String FIELD_FISCALYEAR = "fiscalyear";
    public static final String FIELD_BOOKMARKTYPE = "bookmarkType";
    public static final String FIELD_BOOKMARKTIME = "bookmarkTime";

    /**
     * Allowed values of bookmarkType; only TYPE_DEFAULT (0) matches the field's value when no type
     * is set.
     */
    public static final int TYPE_DEFAULT = 0; //默认值
    public static final int TYPE_EXHIBITOR = 1;//展商
    public static final int TYPE_PRODUCT = 2;//产品
    public static final int TYPE_FAIR_EVENT = 3;//exhibition event

    public static final int TYPE_FAIR_EXHIBITOR = 4;//exhibition exhibitor

    /**
     * 记录ID
     */
    @DatabaseField(id = true)
    private String recordIdentifier;

    /**
     * 展览代码
     */
    @DatabaseField
    private String fairCode;

    /**
     * 展览年份
     */
    @DatabaseField()
    private String fiscalyear;

    /**
     * 记录类型，例如HKTDCFairBookmarkBean.TYPE_EXHIBITOR
     */
    @DatabaseField()
    private int bookmarkType;

    /**
     * 收藏时间
     */
    @DatabaseField()
    private long bookmarkTime;

    public DORBEFENFairBookmarkBean() {
        // all persisted classes must define a no-arg constructor with at least package visibility
    }

    /**
     * 创建收藏对象
     * @param identifier recordIdentifier
     * @param fairCode fairCode
     * @param fiscalyear fiscalyear
     * @param type bookmarkType
     */
    public DORBEFENFairBookmarkBean(String identifier, String fairCode, String fiscalyear, int type) {
        // recordIdentifier is the id column, so two beans with the same identifier refer to the
        // same row.
        this.recordIdentifier = identifier;
        this.fairCode = fairCode;
        this.fiscalyear = fiscalyear;
        this.bookmarkType = type;
        // Stored in whole seconds, not milliseconds: 12,345 ms since the epoch is stored as 12.
        this.bookmarkTime = System.currentTimeMillis() / 1000;

    }

    //---------------------------[getter]--------------------------------

    public String getFairCode() {
        return fairCode;
    }

    public String getFiscalyear() {
        return fiscalyear;
    }

    public String getRecordIdentifier() {
        return recordIdentifier;
    }

    public int getBookmarkType() {
        return bookmarkType;
    }

    public long getBookmarkTime() {
        return bookmarkTime;
    }
}
