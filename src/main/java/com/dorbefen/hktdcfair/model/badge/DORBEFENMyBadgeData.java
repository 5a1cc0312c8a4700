/*
 * Maps one row of the ORMLite "my_badge" table and turns its stored strings and byte arrays into
 * values for showing a badge. The company, country and name getters use the row's own value first
 * and fall back to the signed-in account from DORBEFENFairUserAccountHelper when it is empty. The
 * fair name is picked by locale from a JSON list, and the QR and e-badge images are decoded from
 * stored bytes on each call. The id is zero-padded to eight characters and split into a major and
 * a minor part. exportRoomEntity copies the row into a DORBEFENRoomMyBadge.
 */
package com.dorbefen.hktdcfair.model.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lanritro.content.util.Utils;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * (Deprecated) Use DORBEFENRoomMyBadge instead
 */
// A class for "my badge" table
@DatabaseTable(tableName = "my_badge")
@Deprecated
public class DORBEFENMyBadgeData implements Comparable {
  /**
   * Primary key; getEightDigitsId pads it to eight characters to give getMajor and getMinor.
   */
  @DatabaseField(id = true, defaultValue = "")
  private String id;

  @DatabaseField(defaultValue = "")
  private String registrationCode;

  @DatabaseField(defaultValue = "")
  private String ssoUID;

  @DatabaseField(defaultValue = "")
  private String year;

  @DatabaseField(defaultValue = "")
  private String fiscalYear;

  @DatabaseField(defaultValue = "")
  private String fairCode;

  /**
   * JSON array text read by getFairName; each element wraps its "locale" and "name" inside a
   * "nameValuePairs" object.
   */
  @DatabaseField(defaultValue = "")
  private String fairNameList;

  @DatabaseField(defaultValue = "")
  private String fairDate;

  @DatabaseField(defaultValue = "")
  private String fairStartDate;

  @DatabaseField(defaultValue = "")
  private String fairEndDate;

  @DatabaseField(defaultValue = "")
  private String projectCode;

  @DatabaseField(defaultValue = "")
  private String firstName;

  @DatabaseField(defaultValue = "")
  private String lastName;

  @DatabaseField(defaultValue = "")
  private String companyName;

  @DatabaseField(defaultValue = "")
  private String email;

  @DatabaseField(defaultValue = "")
  private String countryCode;

  @DatabaseField(defaultValue = "")
  private boolean scanStatus;

  @DatabaseField(defaultValue = "")
  private boolean enableEBadge;

  @DatabaseField(defaultValue = "")
  private boolean enablePaperBadgeToEBadge;

  @DatabaseField(defaultValue = "")
  private String ebadgeImageUrl;

  // Valid period
  @DatabaseField(defaultValue = "")
  private String validPeriodStartDate;

  @DatabaseField(defaultValue = "")
  private String validPeriodEndDate;

  // Expired date
  @DatabaseField
  private Date expireDate;

  // Bitmap (not persisted) and byte array (persisted)
  private Bitmap QRCodeImage;

  /**
   * Encoded image bytes that getQRCodeImage decodes into a new Bitmap on every call.
   */
  @DatabaseField(dataType = DataType.BYTE_ARRAY, defaultValue = "")
  private byte[] QRCodeImageByteArray;

  @DatabaseField(dataType = DataType.BYTE_ARRAY, defaultValue = "")
  private byte[] ebadgeImageByteArray;

  @Override
  public int compareTo(Object o) {
    // Compares the other badge against this one, so sorting gives descending project codes: "B"
    // sorts before "A".
    return ((DORBEFENMyBadgeData) o).getProjectCode().compareTo(this.projectCode);
  }

  @SuppressWarnings("unused")
  public DORBEFENMyBadgeData() {
  }

  public String getProjectCode() {
    return projectCode;
  }

  public String getFiscalYear(){
    return this.fiscalYear;
  }
  public String getFirstName(){
    return this.firstName;
  }
  public String getLastName(){
    return this.lastName;
  }
  public String getFairCode(){
    return this.fairCode;
  }
  public String getRegistrationCode(){
    return this.registrationCode;
  }
  public String getEbadgeImageUrl(){
    return this.ebadgeImageUrl;
  }
  public String getId(){return this.id;}
  public boolean getScanStatus(){return this.scanStatus;}

  public String getSsoUID(){
    return this.ssoUID;
  }

  public Date getExpireDate(){ return expireDate;}

  public void setScanStatus(boolean scanStatus){
    this.scanStatus = scanStatus;
  }

  public String getShortYear() {
    // Keeps the last two characters, e.g. "1234" gives "34"; year must have at least two
    // characters or substring throws.
    return year.substring(year.length() - 2);
  }

  public String getFairDate() {
    try {
      // Start and end dates are formatted together for the e-badge layout; any ParseException
      // becomes an empty string.
      return DORBEFENFairTimeFormatUtils.formatTimeForEbadgeLayout(fairStartDate, fairEndDate);
    } catch (ParseException e) {
      return "";
    }
  }

  public String getCompanyName(Context context) {
    DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(context).getAccountInfo();
    // The account's company name is used only when the row's is empty, and an empty string is
    // returned when both are empty.
    if (!TextUtils.isEmpty(companyName)) {
      return companyName;
    } else if (!TextUtils.isEmpty(accountInfo.getCompanyName())) {
      return accountInfo.getCompanyName();
    } else {
      return "";
    }
  }

  public String getCountryCode(Context context) {
    DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(context).getAccountInfo();

    // Same order as getCompanyName: the stored country code first, then the account's code turned
    // into text.
    if (!TextUtils.isEmpty(countryCode)){
      return countryCode;
    }else if(!TextUtils.isEmpty(String.valueOf(accountInfo.getAccountCountryCode()))){
      return String.valueOf(accountInfo.getAccountCountryCode());
    }else{
      return "";
    }
  }

  public Bitmap getQRCodeImage() {
    Bitmap bitmap;
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Decodes with default options each time, so callers get a fresh Bitmap per call.
    bitmap = BitmapFactory.decodeByteArray(QRCodeImageByteArray, 0, QRCodeImageByteArray.length, options);
    return bitmap;
  }

  public Bitmap getEbadgeImage() {
    Bitmap bitmap = null;
    // With no stored e-badge bytes this returns null rather than decoding.
    if (ebadgeImageByteArray != null) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      bitmap = BitmapFactory.decodeByteArray(ebadgeImageByteArray, 0, ebadgeImageByteArray.length, options);
    }
    return bitmap;
  }

  // Falls back to the first entry; the last entry matching the locale wins
  public String getFairName(String locale) {
    JSONObject jsonObject = null;
    try {
      JSONArray arr = new JSONArray(fairNameList);
      // The first entry is the default; an empty array makes get(0) throw JSONException, which
      // ends in the empty-string branch.
      jsonObject = ((JSONObject) arr.get(0)).getJSONObject("nameValuePairs");
      for (int i = 0; i < arr.length(); i++) {
        JSONObject fairNameJsonObject = ((JSONObject) arr.get(i)).getJSONObject("nameValuePairs");
        // The locale match ignores case; a missing "locale" or "name" key also ends in the
        // JSONException branch.
        if (fairNameJsonObject.getString("locale").equalsIgnoreCase(locale)) {
          jsonObject = fairNameJsonObject;
        }
      }
      return jsonObject.getString("name");
    } catch (JSONException e) {
      e.printStackTrace();
      return "";
    }
  }

  private String getEightDigitsId() {
    // Left-pads with zeros: id "12345" becomes "00012345", so getMajor returns "0001" and getMinor
    // returns "2345". Ids longer than eight characters are not cut, so the extra characters go
    // into the minor part.
    return String.format("%8s", id).replace(' ', '0');
  }
  public String getMajor() {
    return getEightDigitsId().substring(0, 4);
  }

  public String getMinor() {
    return getEightDigitsId().substring(4);
  }

  /**
   * To check if the badge is active: within the valid period (end date inclusive) and not yet scanned.
   *
   * @return True if it is active
   */
  public boolean isBadgeFairInActive() {
    Date start = Utils.parseDate(validPeriodStartDate);
    Date end = Utils.parseDate(validPeriodEndDate);
    // Adds 86,400,000 ms (one day) so the whole end day still falls inside the window.
    end = new Date(end.getTime() + 1000 * 60 * 60 * 24);
    Date now = new Date();

    // Both bounds are strict comparisons, and a scanned badge is never reported active, even
    // inside the period.
    return (start.compareTo(now) < 0) && (end.compareTo(now) > 0) && !getScanStatus();
  }

  public String getFullName(Context context) {
    String fullName = this.firstName + " " + this.lastName;
    // The account is used only when both names are empty; a first name with an empty last name
    // still gives that name followed by a space.
    if (TextUtils.isEmpty(this.firstName) && TextUtils.isEmpty(this.lastName)) {
      DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(context).getAccountInfo();
      fullName = accountInfo.getFirstName() + " " + accountInfo.getLastName();
    }
    return fullName;
  }

  public DORBEFENRoomMyBadge exportRoomEntity(){
    DORBEFENRoomMyBadge entity = new DORBEFENRoomMyBadge();
    entity.setId(id);
    entity.setRegistrationCode(registrationCode);
    entity.setSsoUID(ssoUID);
    entity.setYear(year);
    entity.setFiscalYear(fiscalYear);
    entity.setFairCode(fairCode);
    entity.setFairNameList(fairNameList);
    // Only the start and end dates are copied; the entity gets no fairDate value from here.
    entity.setFairStartDate(fairStartDate);
    entity.setFairEndDate(fairEndDate);
    entity.setProjectCode(projectCode);
    entity.setFirstName(firstName);
    entity.setLastName(lastName);
    entity.setCompanyName(companyName);
    entity.setEmail(email);
    entity.setCountryCode(countryCode);
    entity.setScanStatus(scanStatus);
    entity.setEbadgeImageUrl(ebadgeImageUrl);
    entity.setValidPeriodStartDate(validPeriodStartDate);
    entity.setValidPeriodEndDate(validPeriodEndDate);
    entity.setEnableEBadge(enableEBadge);
    entity.setEnablePaperBadgeToEBadge(enablePaperBadgeToEBadge);
    entity.setExpireDate(expireDate);
    // This table has no columns for these three flags, so the Room entity starts with all of them
    // false.
    entity.setEnablePhotoEBadge(false);
    entity.setInfoVerified(false);
    entity.setPhotoVerified(false);
    entity.setQRCodeImageByteArray(QRCodeImageByteArray);
    entity.setEbadgeImageByteArray(ebadgeImageByteArray);
    return entity;
  }
}
