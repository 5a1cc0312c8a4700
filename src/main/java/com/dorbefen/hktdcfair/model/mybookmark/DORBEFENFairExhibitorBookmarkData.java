/*
 * Builds one display-ready record of a bookmarked exhibitor from either of two sources: a fair
 * exhibitor bean or a scanned QR code JSON object. Both constructors fill the same fields:
 * company, fair name, booth, country, note and small order zone flags, and bookmark and enquire
 * dates with their timestamps. mDetailType records which source was used, so callers should check
 * getDetailType before using source-specific getters. getFairExhibitorDetail is filled only by the
 * bean constructor and getJsonDetail only by the QR constructor. After construction, only the note
 * flag can change, through setHasNote.
 */
package com.dorbefen.hktdcfair.model.mybookmark;

import android.content.Context;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.model.enquire.DORBEFENFairEnquireData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.utils.qrcode.DORBEFENFairQRCodeHistoryHelper;
import com.lanritro.content.QRCodeHelper;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairExhibitorBookmarkData {
    /**
     * Values stored in mDetailType: 0 marks a record built from an exhibitor bean, and 1 marks one
     * built from QR code JSON.
     */
    public static int DETAIL_TYPE_FAIR_EXHIBITOR = 0;
    public static int DETAIL_TYPE_QRCODE_EXHIBITOR = 1;

    private int mDetailType;
    private String mCompanyName;
    private String mFairName;
    private String mBoothInfo;
    private String mEnquireDate;
    private long mEnquireTimestamp;
    private String mBookmarkDate;
    private long mBookmarkTimestamp;
    /**
     * Set only by the bean constructor, while mExhibitorId is set by both constructors.
     */
    private String mFairExhibitorId;
    /**
     * Raw QR code JSON; it stays null for records built from a bean.
     */
    private JSONObject mJsonDetail;
    private DORBEFENFairFairData mFairData;
    /**
     * Source bean; it stays null for records built from QR JSON.
     */
    private DORBEFENFairExhibitorBean mFairExhibitorDetail;

    private boolean mIsSoz;

    private boolean mHasNote;

    /**
     * Numeric country id, or 0 when the source value does not parse as an integer.
     */
    private int mCountryCode;
    private String mCountryName;

    /**
     * For bean records this is a new object built from the bean, or null if building it threw. For
     * QR records it is the scanned JSON object itself, not a copy.
     */
    private JSONObject mEnquireData;
    private String mExhibitorId;

    /**
     * The fair year is resolved by the fair list storage helper from the bean's fair identifier,
     * fair code and fiscal year. That year is then combined with the fair code to look up the fair
     * name.
     */
    public DORBEFENFairExhibitorBookmarkData(Context context, DORBEFENFairExhibitorBean fairExhibitorDetail) {
        this.mDetailType = DETAIL_TYPE_FAIR_EXHIBITOR;

        this.mFairExhibitorDetail = fairExhibitorDetail;
        this.mFairExhibitorId = fairExhibitorDetail.getExhibitorId();

        this.mExhibitorId = mFairExhibitorId;

        String useYear = "";
        DORBEFENFairFairListDataStorageHelper fairHelper = DORBEFENFairFairListDataStorageHelper.getHelper(context);
        useYear = fairHelper.getFairYear(fairExhibitorDetail.getFairIdentifier(), fairExhibitorDetail.getFairCode(), fairExhibitorDetail.getFiscalyear());

        this.mFairName = DORBEFENFairContentUtils.getFairNameByFairCodeWithFairYear(context, fairExhibitorDetail.getFairCode(), useYear);
        this.mCompanyName = fairExhibitorDetail.getFasciaName();

        this.mBoothInfo = fairExhibitorDetail.getBoothListString();
        // A non-numeric or null country id makes parseInt throw, so the code falls back to 0. The
        // country name below is still looked up from the original id string.
        try {
            this.mCountryCode = Integer.parseInt(fairExhibitorDetail.getCountryId());
        } catch (NumberFormatException e) {
            mCountryCode = 0;
        }
        this.mCountryName = DORBEFENFairContentUtils.getCountryName(fairExhibitorDetail.getCountryId());

        // A JSONException here leaves the enquire data null instead of failing the whole record.
        try {
            mEnquireData = DORBEFENFairEnquireData.newObject(fairExhibitorDetail);
        } catch (JSONException e) {
            mEnquireData = null;
        }

        this.mIsSoz = fairExhibitorDetail.isSOZ();
        this.mHasNote = fairExhibitorDetail.isTakenNote();
        // Both the raw timestamp and its formatted date string are kept, for the bookmark time and
        // for the enquire time.
        this.mBookmarkDate = DORBEFENFairTimeFormatUtils.getDateFromTimeStamp(fairExhibitorDetail.getBookmarkTime());
        this.mBookmarkTimestamp = fairExhibitorDetail.getBookmarkTime();
        this.mEnquireDate = DORBEFENFairTimeFormatUtils.getDateFromTimeStamp(fairExhibitorDetail.getEnquireTime());
        this.mEnquireTimestamp = fairExhibitorDetail.getEnquireTime();
    }

    /**
     * currentID is used as the bookmark timestamp. The fair name is looked up from the fair name
     * tag derived from the JSON.
     */
    public DORBEFENFairExhibitorBookmarkData(Context context, JSONObject jsonObject, long currentID) {
        this.mDetailType = DETAIL_TYPE_QRCODE_EXHIBITOR;
        this.mExhibitorId = QRCodeHelper.getCompanyId(jsonObject);

        this.mJsonDetail = jsonObject;
        String fairNameTag = DORBEFENFairQRCodeHistoryHelper.getFairNameTag(jsonObject);
        this.mFairName = DORBEFENFairContentUtils.getFairNameByFairCodeWithYear(context, fairNameTag);

        this.mCompanyName = jsonObject.optString(QRCodeHelper.QR_URL_FASCIA);

        this.mBoothInfo = jsonObject.optString(QRCodeHelper.QR_URL_BOOTH);

        try {
            // The empty default turns a missing country into an empty string, which parseInt
            // rejects, giving 0. Unlike the bean path, the country name is then looked up by this
            // numeric code.
            this.mCountryCode = Integer.parseInt(jsonObject.optString(QRCodeHelper.QR_URL_CTY, ""));
        } catch (NumberFormatException e) {
            mCountryCode = 0;
        }
        this.mCountryName = DORBEFENFairContentUtils.getCountryName(this.mCountryCode);

        this.mEnquireData = jsonObject;

        this.mIsSoz = QRCodeHelper.isSmallOrderZone(jsonObject);

        this.mHasNote = QRCodeHelper.hasNote(jsonObject);
        this.mBookmarkDate = DORBEFENFairTimeFormatUtils.getDateFromTimeStamp(currentID);
        this.mBookmarkTimestamp = currentID;
        // The enquire date is formatted from the JSON's enquire time string. The timestamp is then
        // parsed back from that formatted date, so it holds only what the date string carries; a
        // parse failure gives 0.
        this.mEnquireDate = DORBEFENFairTimeFormatUtils.getDateFromTimeStamp(jsonObject.optString(QRCodeHelper.QR_ENQUIRETIME));
        try {
            this.mEnquireTimestamp = DORBEFENFairTimeFormatUtils.getTimeStampFromDateString(mEnquireDate);
        } catch (ParseException e) {
            mEnquireTimestamp = 0;
        }
    }

    public String getExhibitorId() {
        return mExhibitorId;
    }

    public int getDetailType() {
        return mDetailType;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getFairName() {
        return mFairName;
    }

    public String getBoothInfo() {
        return mBoothInfo;
    }

    public Integer getCountryCode() {
        return mCountryCode;
    }

    public String getCountryName() {
        return mCountryName;
    }

    public long getEnquireTimestamp() {
        return mEnquireTimestamp;
    }

    public String getEnquireDate() {
        return mEnquireDate;
    }

    public long getBookmarkTimestamp() {
        return mBookmarkTimestamp;
    }

    public String getBookmarkDate() {
        return mBookmarkDate;
    }

    public boolean isSoz() {
        return mIsSoz;
    }

    public boolean hasNote() {
        return mHasNote;
    }

    /**
     * The only field that can change after construction.
     */
    public void setHasNote(boolean mHasNote) {
        this.mHasNote = mHasNote;
    }

    public JSONObject getEnquireData() {
        return mEnquireData;
    }

    public String getFairExhibitorId() {
        return mFairExhibitorId;
    }

    public DORBEFENFairFairData getFairData() {
        return mFairData;
    }

    public JSONObject getJsonDetail() {
        return mJsonDetail;
    }

    public DORBEFENFairExhibitorBean getFairExhibitorDetail() {
        return mFairExhibitorDetail;
    }

}
