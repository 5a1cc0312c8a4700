/*
 * Holds one fair badge as a Room row of table my_badge: visitor fields parsed from a JSON object,
 * fair settings copied from a stored badge config, and the QR code, badge image and profile photo
 * kept as byte arrays. The JSON constructor fills the whole row at once: it renders the
 * registration code as a PNG QR code and resolves the visitor type from a list kept in default
 * shared preferences. The empty constructor and the setters let Room rebuild rows. Getters that
 * take a Context fall back to the signed-in account when the badge's own field is empty. has()
 * compares two badges field by field, and the date checks allow one extra day after an end date.
 */
package com.dorbefen.hktdcfair.model.badge;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.feature.mybadge.EbadgeType;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.lanritro.content.util.Utils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The id column is both the primary key and indexed.
 */
@Entity(tableName = "my_badge", indices = {@Index(value = {"id"})})

public class DORBEFENFairMyBadgeData implements Comparable {
    // The JSON constructor fills this with optString, so a JSON object without "id" gives an empty
    // string rather than null.
    @PrimaryKey
    @NonNull
    private String id;

    //Badge Config Data
    @ColumnInfo(name = "fair_name_list")
    private String fairNameList;
    @ColumnInfo(name = "fair_code")
    private String fairCode;
    @ColumnInfo(name = "fiscal_year")
    private String fiscalYear;
    @ColumnInfo(name = "fair_start_date")
    private String fairStartDate;
    @ColumnInfo(name = "fair_end_date")
    private String fairEndDate;
    @ColumnInfo(name = "ebadge_image_url")
    private String ebadgeImageUrl;
    @ColumnInfo(name = "valid_period_start_date")
    private String validPeriodStartDate;
    @ColumnInfo(name = "valid_period_end_date")
    private String validPeriodEndDate;
    @ColumnInfo(name = "enable_e_badge")
    private boolean enableEBadge;
    @ColumnInfo(name = "enable_paper_badge_to_e_badge")
    private boolean enablePaperBadgeToEBadge;
    @ColumnInfo(name = "enable_photo_e_badge")
    private boolean enablePhotoEBadge;
    @ColumnInfo(name = "sso_uid")
    private String ssoUID;

    //Badge Data
    @ColumnInfo(name = "expire_date")
    private Date expireDate;
    // This column is only written through setFairDate; getFairDate ignores it and rebuilds the
    // text from the start and end dates.
    @ColumnInfo(name = "fair_date")
    private String fairDate;
    @ColumnInfo(name = "scan_status")
    private boolean scanStatus;
    @ColumnInfo(name = "project_code")
    private String projectCode;
    @ColumnInfo(name = "year")
    private String year;
    @ColumnInfo(name = "registration_code")
    private String registrationCode;
    @ColumnInfo(name = "salutation")
    private String salutation;
    @ColumnInfo(name = "first_name")
    private String firstName;
    @ColumnInfo(name = "last_name")
    private String lastName;
    @ColumnInfo(name = "company_name")
    private String companyName;
    @ColumnInfo(name = "email")
    private String email;
    @ColumnInfo(name = "country_code")
    private String countryCode;
    @ColumnInfo(name = "info_verified")
    private boolean infoVerified;
    @ColumnInfo(name = "photo_verified")
    private boolean photoVerified;
    @ColumnInfo(name = "booth_number")
    private String boothNumber;
    @ColumnInfo(name = "visitor_type")
    private String visitorType;
    // Not persisted, so rows loaded from the database come back with this unset, and the JSON
    // constructor clears it to null.
    @Ignore
    private String fairImageName;


    // Holds the PNG bytes made in the JSON constructor; getQRCodeImage decodes them on every call.
    @ColumnInfo(name = "qr_code_image_byte_array", typeAffinity = ColumnInfo.BLOB)
    private byte[] QRCodeImageByteArray;
    @Ignore
    private Bitmap QRCodeImage;
    @ColumnInfo(name = "e_badge_image_byte_array", typeAffinity = ColumnInfo.BLOB)
    private byte[] ebadgeImageByteArray;
    @ColumnInfo(name = "e_badge_profile_photo_image", typeAffinity = ColumnInfo.BLOB)
    private byte[] ebadgeProfilePhotoImage;

    // Room uses this constructor together with the setters when it rebuilds a row.
    public DORBEFENFairMyBadgeData() {
    }

    // Missing JSON keys become empty strings through optString. year and projectCode must be
    // assigned before getEbadgeConfigData runs, because they form its lookup key.
    public DORBEFENFairMyBadgeData(JSONObject myBadgeJson, Context context) {
        //MyBadgeData
        id = myBadgeJson.optString("id");
        projectCode = myBadgeJson.optString("projectCode");
        year = myBadgeJson.optString("year");
        registrationCode = myBadgeJson.optString("registrationCode");
        salutation = myBadgeJson.optString("salutation");
        firstName = myBadgeJson.optString("firstName");
        lastName = myBadgeJson.optString("lastName");
        companyName = myBadgeJson.optString("companyName");
        email = myBadgeJson.optString("email");
        // What is stored is the string form of the country sid that the ISO code maps to, not the
        // ISO code itself.
        countryCode = String.valueOf(DORBEFENFairContentUtils.getCountrySidFromISOCountryCode(myBadgeJson.optString("countryCode")));
        // Only "Y" in any letter case counts as verified; a missing key gives an empty string and
        // so false.
        infoVerified = (myBadgeJson.optString("isVerifiedData").equalsIgnoreCase("Y")) ? true : false;
        photoVerified = (myBadgeJson.optString("isVerifiedPhoto").equalsIgnoreCase("Y")) ? true : false;
        boothNumber = myBadgeJson.optString("boothNumber");
        //BadgeConfig
        DORBEFENEbadgeConfigData badgeConfigData = getEbadgeConfigData(context);
        DORBEFENFairAccountInfo myAccount = DORBEFENFairUserAccountHelper.getInstance(context).getAccountInfo();
        // Without a stored config for this year and project the fair fields stay unset.
        if (badgeConfigData != null) {
            fairNameList = badgeConfigData.getFairNameList();
            fairCode = badgeConfigData.getFairCode();
            fiscalYear = badgeConfigData.getFiscalYear();
            fairStartDate = badgeConfigData.getFairStartDate();
            fairEndDate = badgeConfigData.getFairEndDate();
            ebadgeImageUrl = badgeConfigData.getEbadgeImageUrl();
            validPeriodStartDate = badgeConfigData.getValidPeriodStartDate();
            validPeriodEndDate = badgeConfigData.getValidPeriodEndDate();
            enableEBadge = badgeConfigData.isEnableEBadge();
            enablePaperBadgeToEBadge = badgeConfigData.isEnablePaperBadgeToEBadge();
            enablePhotoEBadge = badgeConfigData.isEnablePhotoEBadge();
        }
        // ssoUID comes from the signed-in account whether or not a badge config was found.
        ssoUID = myAccount.getSsoUid();

        //_______________Create & Store QR Code__________________//
        Bitmap QRCodeBitmap = DORBEFENBadgeQRCodeUtils.getBadgeQRCode(registrationCode);
        // When no bitmap is returned the byte array stays null. PNG is lossless, so Android
        // ignores the quality value of 100.
        if (QRCodeBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            QRCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            QRCodeImageByteArray = stream.toByteArray();
        }
        // This resolves the type once at construction; getVisitorType(Context) resolves it again
        // if the stored value is empty.
        visitorType = parseTypeConfigResponse(context, registrationCode);
        fairImageName = null;
    }

    // Deserializes the JSON list stored under VISITOR_TYPE_CONFIG and returns the ebadge type of
    // the first entry whose source-type list and visitor-type list both contain the matching code
    // slices. When the preference is empty, Gson returns null, the loop is skipped and "BUYER" is
    // the result. While the list has entries, registrationCode must be non-null and at least 12
    // characters long or substring throws.
    public static String parseTypeConfigResponse(Context context, String registrationCode) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String strTypeConfig = sharedPreferences.getString("VISITOR_TYPE_CONFIG", "");
        Type listType = new TypeToken<List<EbadgeType>>() {
        }.getType();
        Gson gson = new Gson();
        List<EbadgeType> enums = gson.fromJson(strTypeConfig, listType);
        // Registration code: characters 8-9 are the source type, 10-11 the visitor type
        for (int i = 0; enums != null && i < enums.size(); i++) {
            String ebadgeType = enums.get(i).getEbadgeType();
            // These casts need the runtime lists to be ArrayList instances.
            ArrayList<String> sourceTypeList = (ArrayList<String>) enums.get(i).getSourceTypes();
            ArrayList<String> visitorTypeList = (ArrayList<String>) enums.get(i).getVisitorTypes();
            // For example, if characters 8 to 11 of the code are "0102", sourceType is "01" and
            // visitorType is "02".
            String sourceType = registrationCode.substring(8, 10);
            String visitorType = registrationCode.substring(10, 12);
            // Both codes must match in the same entry; a match on only one of them moves on to the
            // next entry.
            if (sourceTypeList.contains(sourceType) && visitorTypeList.contains(visitorType)) {
                return ebadgeType;
            }
        }
        return "BUYER";
    }

    // Sorting is descending by project code: this "A" against other "B" gives "B".compareTo("A") >
    // 0, so this badge sorts after. The raw Comparable cast throws ClassCastException for any
    // other type.
    @Override
    public int compareTo(@NonNull Object o) {
        DORBEFENFairMyBadgeData myBadge = (DORBEFENFairMyBadgeData) o;
        return myBadge.getProjectCode().compareTo(projectCode);
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getFiscalYear() {
        return fiscalYear;
    }

    public void setFiscalYear(String fiscalYear) {
        this.fiscalYear = fiscalYear;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFairCode() {
        return fairCode;
    }

    public void setFairCode(String fairCode) {
        this.fairCode = fairCode;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public void setRegistrationCode(String registrationCode) {
        this.registrationCode = registrationCode;
    }

    public String getEbadgeImageUrl() {
        return ebadgeImageUrl;
    }

    public void setEbadgeImageUrl(String ebadgeImageUrl) {
        this.ebadgeImageUrl = ebadgeImageUrl;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getScanStatus() {
        return scanStatus;
    }

    public void setScanStatus(boolean status) {
        this.scanStatus = status;
    }

    public String getSsoUID() {
        return ssoUID;
    }

    public void setSsoUID(String ssoUID) {
        this.ssoUID = ssoUID;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getFairNameList() {
        return fairNameList;
    }

    public void setFairNameList(String fairNameList) {
        this.fairNameList = fairNameList;
    }

    public String getFairStartDate() {
        return fairStartDate;
    }

    public void setFairStartDate(String fairStartDate) {
        this.fairStartDate = fairStartDate;
    }

    public String getFairEndDate() {
        return fairEndDate;
    }

    public void setFairEndDate(String fairEndDate) {
        this.fairEndDate = fairEndDate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getValidPeriodStartDate() {
        return validPeriodStartDate;
    }

    public void setValidPeriodStartDate(String validPeriodStartDate) {
        this.validPeriodStartDate = validPeriodStartDate;
    }

    public String getValidPeriodEndDate() {
        return validPeriodEndDate;
    }

    public void setValidPeriodEndDate(String validPeriodEndDate) {
        this.validPeriodEndDate = validPeriodEndDate;
    }

    public boolean isEnableEBadge() {
        return enableEBadge;
    }

    public void setEnableEBadge(boolean enableEBadge) {
        this.enableEBadge = enableEBadge;
    }

    public boolean isEnablePaperBadgeToEBadge() {
        return enablePaperBadgeToEBadge;
    }

    public void setEnablePaperBadgeToEBadge(boolean enablePaperBadgeToEBadge) {
        this.enablePaperBadgeToEBadge = enablePaperBadgeToEBadge;
    }

    public byte[] getQRCodeImageByteArray() {
        return QRCodeImageByteArray;
    }

    public void setQRCodeImageByteArray(byte[] QRCodeImageByteArray) {
        this.QRCodeImageByteArray = QRCodeImageByteArray;
    }

    public byte[] getEbadgeImageByteArray() {
        return ebadgeImageByteArray;
    }

    public void setEbadgeImageByteArray(byte[] ebadgeImageByteArray) {
        this.ebadgeImageByteArray = ebadgeImageByteArray;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getVisitorType() {
        return visitorType;
    }

    // A freshly parsed type is returned but not stored, so each call with an empty field parses
    // the preference again.
    public String getVisitorType(Context context) {
        if (TextUtils.isEmpty(visitorType)) {
            return parseTypeConfigResponse(context, registrationCode);
        }
        return visitorType;
    }

    public void setVisitorType(String visitorType) {
        this.visitorType = visitorType;
    }

    public String getBoothNumber() {
        return boothNumber;
    }

    public void setBoothNumber(String boothNumber) {
        this.boothNumber = boothNumber;
    }

    public boolean isEnablePhotoEBadge() {
        return enablePhotoEBadge;
    }

    public void setEnablePhotoEBadge(boolean enablePhotoEBadge) {
        this.enablePhotoEBadge = enablePhotoEBadge;
    }

    public boolean isPhotoVerified() {
        return photoVerified;
    }

    public void setPhotoVerified(boolean photoVerified) {
        this.photoVerified = photoVerified;
    }

    public boolean isInfoVerified() {
        return infoVerified;
    }

    public void setInfoVerified(boolean infoVerified) {
        this.infoVerified = infoVerified;
    }

    public byte[] getEbadgeProfilePhotoImage() {
        return ebadgeProfilePhotoImage;
    }

    public void setEbadgeProfilePhotoImage(byte[] ebadgeProfilePhotoImage) {
        this.ebadgeProfilePhotoImage = ebadgeProfilePhotoImage;
    }

    // Decodes on every call and returns null when no photo bytes are stored or decoding fails.
    public Bitmap getEbadgeProfilePhoto() {
        Bitmap ebadgeProfilePhoto = null;
        if (ebadgeProfilePhotoImage != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            ebadgeProfilePhoto = BitmapFactory.decodeByteArray(ebadgeProfilePhotoImage, 0, ebadgeProfilePhotoImage.length, options);
        }
        return ebadgeProfilePhoto;
    }

    private DORBEFENEbadgeConfigData getEbadgeConfigData(Context context) {
        // The stored configs are keyed by year and project number; null when this badge has none.
        DORBEFENEbadgeConfigData ebadgeConfigData = DORBEFENEbadgeHelper.getInstance(context).getAllBadgeConfigMap().get(year + projectCode);
        // The key is a plain concatenation: year "01" and project code "AB" look up "01AB".
        return ebadgeConfigData;
    }

    // Left-pads the id to eight characters with zeros: id "123" becomes "     123" under %8s and
    // then "00000123". Spaces inside the id also turn into zeros, and an id longer than eight
    // characters is left whole.
    private String getEightDigitsId() {
        return String.format("%8s", id).replace(' ', '0');
    }

    // Returns the last two characters of year; a year shorter than two characters makes substring
    // throw.
    public String getShortYear() {
        return year.substring(year.length() - 2);
    }

    // Built from fairStartDate and fairEndDate on each call rather than read from the stored
    // fairDate.
    public String getFairDate() {
        String fairDate = "";
        try {
            fairDate = DORBEFENFairTimeFormatUtils.formatTimeForEbadgeLayout(fairStartDate, fairEndDate);
        } catch (ParseException e) {
            // unparsable dates yield an empty fair date
        }
        return fairDate;
    }

    public void setFairDate(String fairDate) {
        this.fairDate = fairDate;
    }

    // Prefers the badge's company name, then the account's, and otherwise returns an empty string,
    // so the result is never null.
    public String getCompanyName(Context context) {
        String returnCompanyName;
        if (!TextUtils.isEmpty(companyName)) {
            returnCompanyName = companyName;
        } else {
            DORBEFENFairAccountInfo myAccount = DORBEFENFairUserAccountHelper.getInstance(context).getAccountInfo();
            if (!TextUtils.isEmpty(myAccount.getCompanyName())) {
                returnCompanyName = myAccount.getCompanyName();
            } else {
                returnCompanyName = "";
            }
        }
        return returnCompanyName;

    }

    // Prefers the badge's own country code string and otherwise uses the string form of the
    // account's country code.
    public String getCountryCode(Context context) {
        DORBEFENFairAccountInfo myAccount = DORBEFENFairUserAccountHelper.getInstance(context).getAccountInfo();
        String strCountryCode = "";
        if (!TextUtils.isEmpty(countryCode)) {
            strCountryCode = countryCode;
        } else if (!TextUtils.isEmpty(String.valueOf(myAccount.getAccountCountryCode()))) {
            strCountryCode = String.valueOf(myAccount.getAccountCountryCode());
        } else {
            strCountryCode = "";
        }
        return strCountryCode;
    }

    // Unlike the other image getters this has no null check, so it needs a badge whose QR bytes
    // were set.
    public Bitmap getQRCodeImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactory.decodeByteArray(QRCodeImageByteArray, 0, QRCodeImageByteArray.length, options);
    }

    public void setQRCodeImage(Bitmap QRCodeImage) {
        this.QRCodeImage = QRCodeImage;
    }

    public Bitmap getEbadgeImage() {
        Bitmap ebadgeImage = null;
        if (ebadgeImageByteArray != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            ebadgeImage = BitmapFactory.decodeByteArray(ebadgeImageByteArray, 0, ebadgeImageByteArray.length, options);
        }
        return ebadgeImage;
    }

    // fairNameList must be a JSON array of objects, each with a "nameValuePairs" object holding
    // "locale" and "name". The first entry is the default and the last entry whose locale matches
    // the language wins, ignoring case; for entries "en" and "zh", the language "ZH" picks the
    // second. An empty array or missing keys throw JSONException, and an empty string is returned.
    public String getFairName(String language) {
        String fairName = "";
        try {
            JSONArray fairNameArray = new JSONArray(fairNameList);
            JSONObject defaultFairNameJsonObject = ((JSONObject) fairNameArray.get(0)).getJSONObject("nameValuePairs");
            JSONObject returnFairNameJsonObject = defaultFairNameJsonObject;
            for (int i = 0; i < fairNameArray.length(); i++) {
                JSONObject fairNameJsonObject = ((JSONObject) fairNameArray.get(i)).getJSONObject("nameValuePairs");
                if (fairNameJsonObject.getString("locale").equalsIgnoreCase(language)) {
                    returnFairNameJsonObject = fairNameJsonObject;
                }
            }

            fairName = returnFairNameJsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fairName;
    }

    // With a padded id of "00000123", the major part is "0000" and the minor part is "0123".
    public String getMajor() {
        return getEightDigitsId().substring(0, 4);
    }

    public String getMinor() {
        return getEightDigitsId().substring(4);
    }

    // True while the current time is before the valid-period end date plus one day and the badge
    // has not been scanned.
    public boolean isBadgeFairInActive() {
        Date validPeriodEndDate = Utils.parseDate(this.validPeriodEndDate);
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which still fits in an int.
        Date twentyFourHoursLaterValidPeriodEndDate = new Date(validPeriodEndDate.getTime() + 1000 * 60 * 60 * 24);
        Date today = new Date();
        if (twentyFourHoursLaterValidPeriodEndDate.compareTo(today) > 0 && !this.getScanStatus()) {
            return true;
        } else {
            return false;
        }
    }

    // True only when the current time is strictly after the fair start and strictly before the
    // fair end plus one day.
    public boolean isFairPeriod() {
        Date fairStartDate = Utils.parseDate(this.fairStartDate);
        Date fairEndDate = Utils.parseDate(this.fairEndDate);
        Date twentyFourHoursLaterFairEndDate = new Date(fairEndDate.getTime() + 1000 * 60 * 60 * 24);
        Date today = new Date();
        if (fairStartDate.compareTo(today) < 0 && twentyFourHoursLaterFairEndDate.compareTo(today) > 0) {
            return true;
        } else {
            return false;
        }
    }

    // The badge's own names are used when at least one is non-empty, so first name "A" with an
    // empty last name gives "A ". The account's names are used only when both are empty or null.
    public String getFullName(Context context) {
        String strFullName = this.firstName + " " + this.lastName;
        if (TextUtils.isEmpty(this.firstName) && TextUtils.isEmpty(this.lastName)) {
            final DORBEFENFairAccountInfo myAccount = DORBEFENFairUserAccountHelper.getInstance(context).getAccountInfo();
            strFullName = myAccount.getFirstName() + " " + myAccount.getLastName();
        }
        return strFullName;
    }
    // Locked when the photo e-badge is enabled and either the info or the photo is unverified; the
    // boxed result is never null.
    public Boolean isLocked() {
        // Only Lock when EnablePhotoEBadge = true
        return ((isEnablePhotoEBadge() && (!this.infoVerified || !this.photoVerified )));
    }

    public String getFairImageName() {
        return fairImageName;
    }

    public void setFairImageName(String fairImage) {
        fairImageName = fairImage;
    }

    // fiscalYear "F1" with fairCode "AB" gives "fairimg_F1_AB.png"; a null field appears as "null"
    // in the name.
    public String generateFairImageName() {
        return "fairimg" + "_" + fiscalYear + "_" + fairCode + ".png";
    }

    // Returns true only when every compared field matches; a null argument gives false. Images
    // other than the profile photo, the fair config fields other than enableEBadge, visitorType,
    // scanStatus, ssoUID and expireDate are not compared.
    public boolean has(DORBEFENFairMyBadgeData myBadge) {
        boolean isSame = true;

        if (null != myBadge) {
            // Each check starts with isSame, so once a field differs it stays false, and the short
            // circuit skips the later equals calls, which call equals on this badge's fields.
            if (isSame && id.equals(myBadge.id)) {
                isSame = true;
            } else {
                isSame = false;
            }
            if (isSame && projectCode.equals(myBadge.projectCode)) {
                isSame = true;
            } else {
                isSame = false;
            }
            if (isSame && registrationCode.equals(myBadge.registrationCode)) {
                isSame = true;
            } else {
                isSame = false;
            }
            if (isSame && firstName.equals(myBadge.firstName)) {
                isSame = true;
            } else {
                isSame = false;
            }
            if (isSame && lastName.equals(myBadge.lastName)) {
                isSame = true;
            } else {
                isSame = false;
            }
            if (isSame && year.equals(myBadge.year)) {
                isSame = true;
            } else {
                isSame = false;
            }
            // Company names are compared only when the other badge has one; an empty company name
            // on the other side does not count as a difference.
            if(!TextUtils.isEmpty(myBadge.companyName)){
                if (isSame && companyName.equals(myBadge.companyName)) {
                    isSame = true;
                } else {
                    isSame = false;
                }
            }
            if (isSame && email.equals(myBadge.email)) {
                isSame = true;
            } else {
                isSame = false;
            }
            if (isSame && countryCode.equals(myBadge.countryCode)) {
                isSame = true;
            } else {
                isSame = false;
            }
            if (isSame && enableEBadge == myBadge.enableEBadge) {
                isSame = true;
            } else {
                isSame = false;
            }
            if (isSame && infoVerified == myBadge.infoVerified) {
                isSame = true;
            } else {
                isSame = false;
            }
            if (isSame && photoVerified == myBadge.photoVerified) {
                isSame = true;
            } else {
                isSame = false;
            }
            // A booth number counts as matching when both sides are empty or both are equal; if
            // only one side is empty, the badges differ.
            if (!TextUtils.isEmpty(boothNumber) && !TextUtils.isEmpty(myBadge.boothNumber)) {
                if (isSame && boothNumber.equals(myBadge.boothNumber)) {
                    isSame = true;
                } else {
                    isSame = false;
                }
            } else if (TextUtils.isEmpty(boothNumber) && TextUtils.isEmpty(myBadge.boothNumber)) {
                if (isSame) {
                    isSame = true;
                } else {
                    isSame = false;
                }
            } else {
                isSame = false;
            }
            // Salutations follow the same rule as booth numbers: both empty or both equal,
            // otherwise different.
            if (!TextUtils.isEmpty(salutation) && !TextUtils.isEmpty(myBadge.salutation)) {
                if (isSame && salutation.equals(myBadge.salutation)) {
                    isSame = true;
                } else {
                    isSame = false;
                }
            } else if (TextUtils.isEmpty(salutation) && TextUtils.isEmpty(myBadge.salutation)) {
                if (isSame) {
                    isSame = true;
                } else {
                    isSame = false;
                }
            } else {
                isSame = false;
            }
            // Photos are compared by content, so two null arrays count as equal, while null and
            // non-null differ.
            if (isSame && Arrays.equals(ebadgeProfilePhotoImage, myBadge.ebadgeProfilePhotoImage)) {
                isSame = true;
            } else {
                isSame = false;
            }
        } else {
            isSame = false;
        }
        return isSame;
    }

}
