/*
 * Wraps one bookmarked magazine page JSON object and derives its display values at construction:
 * dates, title, company label, cover thumbnail path, booth and enquiry flags, and fair name and
 * tag. The nested MagazineBookmarkJsonParser holds static readers for the JSON keys, and the
 * constructor calls them in turn. The same JSON object is kept and returned by getPageJsonObject,
 * and its text is the basis of equals and hashCode. For non-exhibitor bookmarks the constructor
 * writes enquire_type 0 into that object, so the caller's JSON is changed.
 */
package com.dorbefen.hktdcfair.model.mybookmark;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.qrcode.DORBEFENFairQRCodeHistoryHelper;
import com.lanritro.activity.Bookmark;
import com.lanritro.activity.Enquire;
import com.lanritro.activity.QRHistory;
import com.lanritro.content.ContentStore;
import com.lanritro.content.enquiry.EnquireHelper;
import com.lanritro.content.util.Language;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairMagazineBookmarkData {
  private String          mCompanyName;
  private String          mFairName;
  private String          mEnquireDate;
  private String          mBookmarkDate;
  private String          mMagazineName;
  private String          mCoverImagePath;
  private String          mFairTag;
  private String          mUrl;

  private String          mFairCode;
  private String          mFiscalYear;

  private JSONObject      mBookmarkEnquireData;

  private boolean         mIsEnquireable;
  private boolean         mIsExhibitorBookmark;
  private boolean         mHasBoothInfo;

  public DORBEFENFairMagazineBookmarkData(Context context, JSONObject bookmarkEnquireData) {
    this.mBookmarkEnquireData = bookmarkEnquireData;

    this.mBookmarkDate    = MagazineBookmarkJsonParser.getBookmarkDate(bookmarkEnquireData);
    this.mEnquireDate     = EnquireHelper.getEnquriedDateString(bookmarkEnquireData.optString("enquired_date", ""));
    this.mMagazineName    = MagazineBookmarkJsonParser.getMagazineTitle(bookmarkEnquireData);
    this.mCompanyName     = MagazineBookmarkJsonParser.getCompanyName(context, bookmarkEnquireData);
    // Falls back to the magazine title when no company name is found, so the label is blank only
    // if both values are empty.
    this.mCompanyName     = TextUtils.isEmpty(mCompanyName) ? mMagazineName : mCompanyName;
    this.mCoverImagePath  = MagazineBookmarkJsonParser.getBookmarkMagazineThumbFilePath(bookmarkEnquireData);
    this.mIsExhibitorBookmark = bookmarkEnquireData.optBoolean("is_exhibitor_book");
    this.mHasBoothInfo = MagazineBookmarkJsonParser.hasBooth(bookmarkEnquireData);
    // Adds enquire_type 0 to the caller's JSON for non-exhibitor bookmarks. This changes the text
    // later used by equals and hashCode. A JSONException is logged and construction continues.
    if(!mIsExhibitorBookmark){try { bookmarkEnquireData.put("enquire_type", 0);}catch(JSONException ex){Log.d("Magazine Bookmark Data", "Fail to put type for magazine : "+ex.getMessage());}}

    this.mUrl            = bookmarkEnquireData.optString("url");


    mFairCode     = MagazineBookmarkJsonParser.getFairCode(bookmarkEnquireData);
    mFiscalYear   = MagazineBookmarkJsonParser.getFiscalYear(bookmarkEnquireData);
    // The fair name and tag need both a code and a fiscal year. If either is empty, the name is
    // empty and the tag is the HTML QR code marker. Otherwise the tag is code, then !splitter!,
    // then year, and that same joined string is used to look up the name.
    if(TextUtils.isEmpty(mFairCode) || TextUtils.isEmpty(mFiscalYear)) {
      mFairName = "";
      mFairTag = QRHistory.HTML_QRCODE;
    } else {
      mFairName = DORBEFENFairContentUtils.getFairNameByFairCodeWithYear(context, mFairCode + "!splitter!" + mFiscalYear);
      mFairTag = mFairCode + "!splitter!" + mFiscalYear;
    }


    mIsEnquireable = MagazineBookmarkJsonParser.isEnquireable(bookmarkEnquireData);
  }

  public String getMagazineName() {
    return mMagazineName;
  }

  public String getBookmarkDate() {
    return mBookmarkDate;
  }

  /**
   * Returns the formatted enquired date string.
   */
  public String getEnquireData() {
    return mEnquireDate;
  }
  
  public String getCompanyName(){
    return mCompanyName;
  }

  /**
   * Returns an empty string when side_tabs is missing or has at most one entry. Otherwise the loop
   * overwrites pubcode on every pass, so the last tab wins: tabs with pubcodes a, b and c give c.
   */
  public String getPubCode() {
    JSONArray options = mBookmarkEnquireData.optJSONArray("side_tabs");
    String pubcode = "";
    if (options == null || options.length() <= 1) {
      return pubcode;
    }
    for (int i = 0, length = options.length(); i < length; i++) {
      JSONObject option = options.optJSONObject(i);
      pubcode = option.optString("pubcode");
    }
    return pubcode;
  }

  public String getFairName(){
    return mFairName;
  }

  public String getFairTag() {
    return mFairTag;
  }
  
  public boolean isEnquireable(){
    return mIsEnquireable;
  }
  
  public JSONObject getPageJsonObject(){
    return mBookmarkEnquireData;
  }
  
  public String getCoverImagePath() {
    return mCoverImagePath;
  }

  public String getUrl() {
    return mUrl;
  }
  
  public boolean isExhibitorBookmark(){
    return mIsExhibitorBookmark;
  }

  public boolean hasBoothInfo() {
    return mHasBoothInfo;
  }

  public String getBookID() {
    return mBookmarkEnquireData.optString("item_id", "");
  }


  /**
   * Two records are equal when their whole serialized page JSON strings match.
   */
  @Override
  public boolean equals(Object o) {
    if(!(o instanceof DORBEFENFairMagazineBookmarkData)) return false;
    return getPageJsonObject().toString()
            .equals(((DORBEFENFairMagazineBookmarkData)o).getPageJsonObject().toString());
  }

  /**
   * Hashes the same serialized string that equals compares, so equal records share a hash.
   */
  @Override
  public int hashCode() {
    return getPageJsonObject().toString().hashCode();
  }

  /**
   * Static readers that turn bookmark JSON keys into display values. Most return an empty string
   * or false when a key is missing.
   */
  public static class MagazineBookmarkJsonParser {
    ///////////// Magazine Res Info /////////////
    public static String getCompanyName(Context context, JSONObject bookmarkEnquireData){
      // Prefers areas.companyname. When the area's option is a side tab and side_tabs has more
      // than one entry, duplicates are filtered out. If more than one entry remains, the label
      // becomes a count plus a localized word; for example, three tabs filtered to two give "2 "
      // followed by that word. Without areas, or when the result is still empty, fascianame is
      // used instead.
      String result = "";

      JSONObject areaData = bookmarkEnquireData.optJSONObject("areas");
      if(areaData != null) {
        result = areaData.optString("companyname");
        JSONObject optionData = areaData.optJSONObject("option");
        if(optionData != null && optionData.optBoolean("is_sidetab", false)) {
          JSONArray optionList = bookmarkEnquireData.optJSONArray("side_tabs");
          if (optionList != null && optionList.length() > 1){
            ArrayList<JSONObject> sideTabList = new ArrayList<JSONObject>();
            for(int i = 0, count = optionList.length(); i < count; i++)
              sideTabList.add(optionList.optJSONObject(i));
            ArrayList<JSONObject> aNonDupEnquiriesOptList = Enquire.enquireArrayListFilter(sideTabList);
            if(aNonDupEnquiriesOptList.size() > 1)
              result = aNonDupEnquiriesOptList.size() + " " + context.getString(ContentStore.string_enquire_companies[Language.getInstance().getLanguage()]);
          }
        }
      } else result = bookmarkEnquireData.optString("fascianame");

      if(result.equals("")) result = bookmarkEnquireData.optString("fascianame");

      return result;
    }
    
    /**
     * True when the booth number read by Bookmark.getFpFavFxBthNo is not empty, ignoring case.
     */
    private static boolean hasBooth(JSONObject bookmarkEnquireData) {
      return !"".equalsIgnoreCase(Bookmark.getFpFavFxBthNo(bookmarkEnquireData));
    }

    /**
     * Checks the QR history helper first. If that fails, it scans side_tabs for an entry whose
     * type is enquire and whose company name is not empty. Any entry that throws while being read
     * is logged and skipped, and the scan goes on.
     */
    public static boolean isEnquireable(JSONObject bookmarkEnquireData){
      if(DORBEFENFairQRCodeHistoryHelper.isEnquireable(bookmarkEnquireData)) return true;

      JSONArray options = bookmarkEnquireData.optJSONArray("side_tabs");
      if(options == null) return false;
      for(int i = 0; i < options.length(); i++){
        try{
          JSONObject sideTab = options.getJSONObject(i);
          if(sideTab.opt("type").toString().equalsIgnoreCase("enquire") &&
             !sideTab.opt("companyname").toString().equalsIgnoreCase("")) return true;
        }catch(Exception e){
          e.printStackTrace();
        }
      }
      return false;
    }

    //////////////// Fair Info ////////////////
    public static String getFairCode(JSONObject bookmarkEnquireData) {
      // A missing fair object yields an empty string, which makes the constructor fall back to the
      // HTML QR code tag.
      JSONObject fair = bookmarkEnquireData.optJSONObject("fair");
      if(fair == null) return "";
      return fair.optString("fair_code");
    }

    public static String getFiscalYear(JSONObject bookmarkEnquireData) {
      JSONObject fair = bookmarkEnquireData.optJSONObject("fair");
      if(fair == null) return "";
      return fair.optString("fair_fiscal_year");
    }

    ///////////// Magazine Info /////////////
    public static String getBookmarkDate(JSONObject bookmarkEnquireData){
      // bookmark_date is read as epoch milliseconds, or 0 when absent, and formatted as yyyy-MM-dd
      // in the default time zone.
      return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Long.valueOf(bookmarkEnquireData.optLong("bookmark_date")));
    }

    public static String getMagazineTitle(JSONObject bookmarkEnquireData){
      return bookmarkEnquireData.optString("title");
    }

    //////////////// Cache Info ///////////////
    public static String getMagazineThumbFileName(
            JSONObject bookmarkEnquireData) {
      // Checks three keys in priority order: productthumbnail as is, then the filename inside
      // thumbnail_file, then thumbnail_filename prefixed with thumbnail/. If none is present, the
      // result is an empty string.
      String pageImgFilePath = "";
      if (bookmarkEnquireData.has("productthumbnail")) {
        pageImgFilePath = bookmarkEnquireData.optString("productthumbnail");
      } else if (bookmarkEnquireData.has("thumbnail_file")) {
        pageImgFilePath = bookmarkEnquireData.optJSONObject("thumbnail_file").optString("filename");
      } else if (bookmarkEnquireData.has("thumbnail_filename")) {
        pageImgFilePath = "thumbnail/" + bookmarkEnquireData.optString("thumbnail_filename");
      } else {
        return "";
      }
      return pageImgFilePath;
    }

    public static String getBookmarkMagazineThumbFilePath(JSONObject bookmarkEnquireData) {
      // Builds the path as the external folder, then /magazine_cache/, then source_folder, then
      // the thumbnail. An empty thumbnail returns an empty string, so no path ever points at the
      // cache folder alone.
      String thumbnail = getMagazineThumbFileName(bookmarkEnquireData);
      if (TextUtils.isEmpty(thumbnail)) { return ""; }
      Log.d("Bookmark", "thumbnail:" + thumbnail);
      return ContentStore.mKeepExternalFoldername
              + "/magazine_cache/" + bookmarkEnquireData.optString("source_folder")
              + "/" + thumbnail;
    }
  }
}
