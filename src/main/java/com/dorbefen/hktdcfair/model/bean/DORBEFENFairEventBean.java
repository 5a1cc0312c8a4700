/*
 * Holds one fair event, or seminar, row in the ORMLite table fair_events, keyed by a composite
 * eventIdentifier. There are two ways to build one, from event XML data or from seminar fields,
 * and each copies the fair details from a DORBEFENFairFairPackageIdentifier. The key helpers and
 * upgradeEventIdentifier rebuild identifiers from those fair values. The Parcel constructor and
 * writeToParcel must keep the same field order to move events between components. fairData and
 * mDetailList are not database fields, so they exist only in memory.
 */
package com.dorbefen.hktdcfair.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbefen.hktdcfair.model.event.DORBEFENFairEventDetailXMLData;
import com.dorbefen.hktdcfair.model.event.DORBEFENFairEventXMLData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageIdentifier;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lanritro.content.util.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 活动条目
 */
@DatabaseTable(tableName = "fair_events")
public class DORBEFENFairEventBean implements Parcelable, Serializable {
    public static final String STRING_DIV = ";";
    /**
     * Raw Creator that Android uses to rebuild events through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public DORBEFENFairEventBean createFromParcel(Parcel source) {
            return new DORBEFENFairEventBean(source);
        }

        @Override
        public DORBEFENFairEventBean[] newArray(int size) {
            return new DORBEFENFairEventBean[size];
        }
    };
    /**
     * Column names for ORMLite queries; each value matches the name of the field it refers to.
     */
    public static final String FIELD_VERSION = "version";
    public static final String FIELD_EVENTID = "eventIdentifier";
    public static final String FIELD_FAIRID = "packageIdentifier";
    public static final String FIELD_FAIRCODE = "fairCode";
    public static final String FIELD_FISCALYEAR = "fiscalyear";
    public static final String FIELD_FAIR_NAME = "fairName";
    public static final String FIELD_COMING_FISCALYEAR = "comingFiscalyear";
    public static final String FIELD_LANGUAGE = "language";
    public static final String FIELD_BOOKMARK_TAG = "isBookmarked";
    public static final String FIELD_BOOKMARK_TIME = "bookmarkTime";
    private DORBEFENFairFairData fairData;
    /**
     * The id column. Both constructors build it as packageIdentifier + language + event or seminar
     * id, with no separator.
     */
    @DatabaseField(id = true)
    private String eventIdentifier;
    // fair data base;
    @DatabaseField
    private String packageIdentifier;
    @DatabaseField
    private String fairCode;
    @DatabaseField
    private String fiscalyear;
    @DatabaseField
    private String fairName;
    @DatabaseField
    private String language;

    @DatabaseField
    private String groupTitle;
    @DatabaseField
    private String eventTitle;
    @DatabaseField
    private String eventSpeaker;
    @DatabaseField
    private String eventLocation;
    @DatabaseField
    private Date startDate;
    @DatabaseField
    private Date endDate;

    /**
     * 活动注册页面的http url
     */
    @DatabaseField
    private String registUrl;
    @DatabaseField
    private boolean isBookmarked;

    @DatabaseField
    private long bookmarkTime;

    @DatabaseField
    private String comingFiscalyear;

    @DatabaseField
    private String seminarId;

    @DatabaseField
    private String seminarDataId;

    //事件数据的版本号
    @DatabaseField
    private float version;

    @DatabaseField
    private String eventExtraDetails;

    @DatabaseField
    private boolean isHighlight;

    @DatabaseField
    private String eventImage;

    /**
     * Boxed so that null means no sort order. Only the seminar constructor sets it, and the Parcel
     * keeps null through writeValue.
     */
    @DatabaseField
    private Integer sortOrder;

    /**
     * Detail items kept only in memory through setDetailList; they are neither persisted nor
     * parceled.
     */
    private List<DORBEFENFairEventDetailXMLData> mDetailList;

    /**
     * 初始化
     */
    public DORBEFENFairEventBean() {

    }

    /**
     * Builds an event from XML data. With fair identifier "P1", language "en" and event id "42",
     * eventIdentifier becomes "P1en42". sortOrder, seminarId and seminarDataId stay null, and the
     * event starts unbookmarked.
     */
    public DORBEFENFairEventBean(DORBEFENFairFairPackageIdentifier packageIdentifier, DORBEFENFairEventXMLData eventData,
                              float version) {
        this.packageIdentifier = packageIdentifier.getFairIdentifier();
        this.version = version;
        this.fairCode = packageIdentifier.getFairCode();
        this.fiscalyear = packageIdentifier.getFiscalyear();
        this.language = eventData.getLanguageCode();
        this.fairName = packageIdentifier.getFairName();
        this.startDate = eventData.getStartDate();
        this.endDate = eventData.getEndDate();
        this.eventExtraDetails = eventData.getExtraDetails();

        this.registUrl = eventData.getRegistrationUrl();

        this.groupTitle = eventData.getEventGroupName();
        this.eventTitle = eventData.getTitle();
        this.eventSpeaker = eventData.getSpeaker();
        this.eventLocation = eventData.getLocation();
        this.isHighlight = eventData.getIsHighlight();
        this.eventImage = eventData.getEventImage();

        this.comingFiscalyear = packageIdentifier.getComingFiscalyear();

        this.eventIdentifier = this.packageIdentifier + this.language + eventData.getEventId();
        this.isBookmarked = false;
    }

    /**
     * Builds an event from seminar fields. The seminar id fills both eventIdentifier (package +
     * lang + seminarID) and seminarId, and the event starts unbookmarked.
     */
    public DORBEFENFairEventBean(DORBEFENFairFairPackageIdentifier packageIdentifier, String seminarID, Date startDate, Date endDate, Integer sortOrder,
                              String extraDetail, String registUrl, String groupTitle, String eventTitle,
                              String eventSpeaker, String eventLocation, boolean isHighLight, String eventImage, String lang, String seminarDataId, float version) {

        this.packageIdentifier = packageIdentifier.getFairIdentifier();
        this.fairCode = packageIdentifier.getFairCode();
        this.fiscalyear = packageIdentifier.getFiscalyear();
        this.fairName = packageIdentifier.getFairName();
        this.comingFiscalyear = packageIdentifier.getComingFiscalyear();

        this.startDate = startDate;
        this.endDate = endDate;
        this.sortOrder = sortOrder;
        this.eventExtraDetails = extraDetail;
        this.registUrl = registUrl;

        this.groupTitle = groupTitle;
        this.eventTitle = eventTitle;
        this.eventSpeaker = eventSpeaker;
        this.eventLocation = eventLocation;
        this.isHighlight = isHighLight;
        this.eventImage = eventImage;
        this.language = lang;

        this.version = version;
        this.eventIdentifier = this.packageIdentifier + this.language + seminarID;
        this.isBookmarked = false;

        this.seminarId = seminarID;
        this.seminarDataId = seminarDataId;
    }

    // Convenient getter
    public String getEventId() {
        return eventIdentifier;
    }

    /**
     * Joins fair code and fiscal year, not the package identifier, with group, language and title,
     * all with no separators; a null part appears as "null".
     */
    public String getOriginalEventDetailKey() {
        return fairCode + fiscalyear + this.getGroupTitle() + this.getLanguage() + this.getEventTitle();
    }

    /**
     * Same as getOriginalEventDetailKey, but it starts with the package identifier, so it changes
     * after upgradeEventIdentifier.
     */
    public String getEventDetailKey() {
        return this.getFairIdentifier() + this.getGroupTitle() + this.getLanguage() + this.getEventTitle();
    }

    /**
     * The old package id must be read before setFairIdentifier overwrites it. String.replace swaps
     * every occurrence in eventIdentifier: with "P1en42" and new id "P2", the result is "P2en42".
     */
    public void upgradeEventIdentifier(String packageIdentifier) {
        String existPackageId = this.getFairIdentifier();

        this.eventIdentifier = this.eventIdentifier.replace(existPackageId, packageIdentifier);
        this.setFairIdentifier(packageIdentifier);
    }

    public void setFairIdentifier(String fairIdentifier) {
        this.packageIdentifier = fairIdentifier;
    }

    //---------------------------[getter][setter]--------------------------------
    public String getFairCode() {
        return fairCode;
    }

    public String getFiscalyear() {
        return fiscalyear;
    }

    public String getComingFiscalyear() {
        return comingFiscalyear;
    }

    public String getFairName() {
        return fairName;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getFairIdentifier() {
        return this.packageIdentifier;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getEventSpeaker() {
        return eventSpeaker;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public String getRegistUrl() {
        return registUrl;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    public void setBookmarkTime(long bookmarkTime) {
        this.bookmarkTime = bookmarkTime;
    }

    public long getBookmarkTime() {
        return bookmarkTime;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getIsHighlight() {
        return isHighlight;
    }

    public String getEventImage() {
        return eventImage;
    }


    /**
     * Formats the stored bookmarkTime through DORBEFENFairTimeFormatUtils.
     */
    public String getBookmarkDate() {
        return DORBEFENFairTimeFormatUtils.getDateFromTimeStamp(bookmarkTime);
    }


    public List<DORBEFENFairEventDetailXMLData> getDetailList() {
        return mDetailList;
    }

    public void setDetailList(List<DORBEFENFairEventDetailXMLData> detailList) {
        this.mDetailList = detailList;
    }


    public String getSeminarId() {
        return seminarId;
    }

    public String getSeminarDataId() {
        return seminarDataId;
    }

    /**
     * Reads in the same order writeToParcel writes. Dates travel as strings. fairData and
     * mDetailList are not in the Parcel and come back as defaults.
     */
    public DORBEFENFairEventBean(Parcel in) {
        this.eventIdentifier = in.readString();
        this.packageIdentifier = in.readString();
        this.fairCode = in.readString();
        this.fiscalyear = in.readString();
        this.fairName = in.readString();
        this.language = in.readString();
        this.groupTitle = in.readString();
        this.eventTitle = in.readString();
        this.eventSpeaker = in.readString();
        this.eventLocation = in.readString();

        // Dates arrive as the strings writeToParcel produced with Utils.getStandardDateTimeString
        // and are parsed back with Utils.parseDate.
        this.startDate = Utils.parseDate(in.readString());
        this.endDate = Utils.parseDate(in.readString());

        this.registUrl = in.readString();

        // Booleans travel as one byte, and any nonzero byte reads as true.
        this.isBookmarked = in.readByte() != 0;
        this.bookmarkTime = in.readLong();
        this.comingFiscalyear = in.readString();

        this.seminarId = in.readString();
        this.seminarDataId = in.readString();
        this.version = in.readFloat();
        this.eventExtraDetails = in.readString();
        this.isHighlight = in.readByte() != 0;
        this.eventImage = in.readString();
        // readValue pairs with writeValue, so a null sortOrder is read back as null.
        this.sortOrder = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventIdentifier);
        dest.writeString(this.packageIdentifier);
        dest.writeString(this.fairCode);
        dest.writeString(this.fiscalyear);
        dest.writeString(this.fairName);
        dest.writeString(this.language);
        dest.writeString(this.groupTitle);
        dest.writeString(this.eventTitle);
        dest.writeString(this.eventSpeaker);
        dest.writeString(this.eventLocation);
        // Dates are written as strings, so their precision is limited to what
        // Utils.getStandardDateTimeString keeps.
        dest.writeString(Utils.getStandardDateTimeString(this.startDate));
        dest.writeString(Utils.getStandardDateTimeString(this.endDate));
        dest.writeString(this.registUrl);
        dest.writeByte(this.isBookmarked ? (byte) 1 : (byte) 0);
        dest.writeLong(this.bookmarkTime);
        dest.writeString(this.comingFiscalyear);
        dest.writeString(this.seminarId);
        dest.writeString(this.seminarDataId);
        dest.writeFloat(this.version);
        dest.writeString(this.eventExtraDetails);
        dest.writeByte(this.isHighlight ? (byte) 1 : (byte) 0);
        dest.writeString(this.eventImage);
        // writeValue records the value's type along with it, so null and Integer values are both
        // restored by readValue.
        dest.writeValue(this.sortOrder);
    }

}
