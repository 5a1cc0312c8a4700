/*
 * Models one visitor's or exhibitor's fair badge as it is kept locally. It joins the person's
 * details from a server BadgeJson with per-fair settings that the e-badge helper looks up by
 * registration code. The constructor fills the personal fields through updateData, then fills the
 * fair config fields, choosing exhibitor or general date windows by visitor type, and renders the
 * registration code's QR image to PNG bytes. Later server responses are checked with isSame and
 * config changes with needUpdateDate, and updateData refreshes the personal fields in place. The
 * remaining methods derive display values, such as the locale's fair name, company, country, full
 * name and the major/minor split of the id, and decide whether the badge is expired, in its fair
 * period or locked.
 */
package com.dorbefen.hktdcfair.model.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.lanritro.content.util.Utils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENRoomMyBadge implements Comparable {
    private static final String TAG = "DORBEFENRoomMyBadge";
    private String registrationCode;
    private String id; // the same of badgeIndex
    /**
     * Type string parsed by the e-badge helper from the registration code. "EXHIBITOR" and
     * "STORAGE" select the exhibitor date windows, so it must be set before those windows are
     * read.
     */
    private String visitorType;

    private boolean scanStatus;
    /**
     * SSO uid of this badge
     */
    private String ssoUID;

    private Bitmap QRCodeImage;
    /**
     * PNG-compressed QR code of the registration code, written by the constructor and decoded
     * again by getQRCodeImage; it stays null when the QR utility returns no bitmap.
     */
    private byte[] QRCodeImageByteArray;
    private byte[] ebadgeImageByteArray;

    private String projectCode;
    private String fiscalYear;
    private String year;
    private String firstName;
    private String lastName;
    private String fairNameList;
    private String fairCode;
    @Deprecated
    private String fairDate;
    private String fairStartDate;
    private String fairEndDate;
    private String ebadgeImageUrl;
    /**
     * Only read by isExpired, which treats a null value as already expired; the constructor leaves
     * it unset.
     */
    private Date expireDate;
    private String companyName;
    private String email;
    /**
     * Holds either the numeric country sid as a string, when the ISO code maps to a sid of at
     * least 1, or the server's code exactly as received.
     */
    private String countryCode;
    private String boothNumber;
    private String salutation;
    private Date recordCreated;
    private boolean enableEBadge;
    /**
     * The validity and green-tick fields come from the exhibitor or the general set of config
     * dates depending on isExhibitorOrStorage; needUpdateDate repeats the same choice.
     */
    private String validPeriodStartDate;
    private String validPeriodEndDate;
    private String greenTickStartDate;
    private String greenTickEndDate;
    private boolean enablePaperBadgeToEBadge;
    // photo ebadge
    private boolean enablePhotoEBadge = false;
    private byte[] ebadgeProfilePhotoImage;
    /**
     * Together with infoVerified, copied from the server on each updateData and read by isLocked
     * and isSame.
     */
    private boolean photoVerified;
    private boolean infoVerified;

    public DORBEFENRoomMyBadge() {}

    /**
     * Copies only the person-level fields from the response. The registration code, visitor type,
     * config dates and QR bytes are left as they are, so a stored badge can be refreshed without a
     * config lookup.
     */
    public void updateData(BadgeJson badgeJson, Context context) {
        id = badgeJson.badgeIndex;
        projectCode = badgeJson.fairProjectNumber;
        year = badgeJson.fairYear;
        salutation = badgeJson.salutation;
        firstName = badgeJson.firstName;
        lastName = badgeJson.lastName;
        companyName = badgeJson.companyName;
        email = badgeJson.email;
        // Example: if the lookup maps the ISO code to sid 12, the stored value is "12"; a result
        // below 1 keeps the server's code unchanged. isSame applies the same rule, so the two
        // values stay comparable.
        int countrySid = DORBEFENFairContentUtils.getCountrySidFromISOCountryCode(badgeJson.countryCode);
        if (countrySid >= 1) {
            countryCode = String.valueOf(countrySid);
        } else {
            countryCode = badgeJson.countryCode;
        }
        infoVerified = badgeJson.getIsVerifiedData();
        photoVerified = badgeJson.getIsVerifiedPhoto();
        boothNumber = badgeJson.boothNumber;
    }

    /**
     * Throws NullPointerException when no e-badge config exists for the registration code, so
     * callers must handle that case; by then updateData has already filled the personal fields.
     */
    public DORBEFENRoomMyBadge(BadgeJson badgeJson, Context context) throws NullPointerException {
        updateData(badgeJson, context);
        registrationCode = badgeJson.registrationCode;
        DORBEFENEbadgeHelper helper = DORBEFENEbadgeHelper.getInstance(context);
        // Must run before isExhibitorOrStorage below, which reads visitorType to choose the date
        // set.
        visitorType = helper.parseTypeConfigResponse(badgeJson.registrationCode);
        DORBEFENEbadgeConfigData ebadgeConfigData = helper.getBadgeConfigByRegistrationCode(badgeJson.registrationCode);
        if (ebadgeConfigData == null) {
            Log.d(TAG, "DORBEFENRoomMyBadge: null year:" + badgeJson.fairYear + " projectCode:" + badgeJson.fairProjectNumber);
            throw new NullPointerException("DORBEFENEbadgeConfigData null");
        }

        fairNameList = ebadgeConfigData.getFairNameList();
        fairCode = ebadgeConfigData.getFairCode();
        fiscalYear = ebadgeConfigData.getFiscalYear();
        fairStartDate = ebadgeConfigData.getFairStartDate();
        fairEndDate = ebadgeConfigData.getFairEndDate();
        ebadgeImageUrl = ebadgeConfigData.getEbadgeImageUrl();
        // Exhibitor and storage badges take the exhibitor validity and green-tick windows; every
        // other type, including a null type, takes the general ones.
        if (isExhibitorOrStorage()) {
            validPeriodStartDate = ebadgeConfigData.getExhibitorValidPeriodStartDate();
            validPeriodEndDate = ebadgeConfigData.getExhibitorValidPeriodEndDate();
            greenTickStartDate = ebadgeConfigData.getExhibitorGreenTickStartDate();
            greenTickEndDate = ebadgeConfigData.getExhibitorGreenTickEndDate();
        } else {
            validPeriodStartDate = ebadgeConfigData.getValidPeriodStartDate();
            validPeriodEndDate = ebadgeConfigData.getValidPeriodEndDate();
            greenTickStartDate = ebadgeConfigData.getGreenTickStartDate();
            greenTickEndDate = ebadgeConfigData.getGreenTickEndDate();
        }

        enableEBadge = ebadgeConfigData.isEnableEBadge();
        enablePaperBadgeToEBadge = ebadgeConfigData.isEnablePaperBadgeToEBadge();
        enablePhotoEBadge = ebadgeConfigData.isEnablePhotoEBadge();
        // The SSO uid comes from the signed-in account, not from the response, so the stored badge
        // is tied to whoever is logged in when it is created.
        ssoUID = DORBEFENFairUserAccountHelper.getInstance(context).getAccountInfo().getSsoUid();

        // The bitmap is kept only as PNG bytes; PNG is lossless, so the quality value of 100 has
        // no effect. With a null bitmap the byte array stays null.
        Bitmap QRCodeImage = DORBEFENBadgeQRCodeUtils.getBadgeQRCode(badgeJson.registrationCode);
        if (QRCodeImage != null) {
            ByteArrayOutputStream QRCodeOutput = new ByteArrayOutputStream();
            QRCodeImage.compress(Bitmap.CompressFormat.PNG, 100, QRCodeOutput);
            QRCodeImageByteArray = QRCodeOutput.toByteArray();
        }
        // Left null here; generateFairImageName builds a name but does not store it.
        fairImageName = null;
        Log.d(TAG, "DORBEFENRoomMyBadge: " + registrationCode
                + "\nValidPeriodStartDate: " + validPeriodStartDate
                + "\nValidPeriodEndDate: " + validPeriodEndDate
                + "\nGreenTickStartDate: " + greenTickStartDate
                + "\nGreenTickEndDate: " + greenTickEndDate);
    }

    /**
     * The operands are reversed to give descending order. The comparison is lexicographic: "A2"
     * sorts ahead of "A10" because '2' > '1'. Throws if the argument is not an DORBEFENRoomMyBadge or
     * if either code is null.
     */
    @Override
    public int compareTo(Object o) {
        // Biggest registration code comes first
        return (((DORBEFENRoomMyBadge) o).getRegistrationCode().compareTo(registrationCode));
    }

    public String getProjectCode() { return projectCode; }
    public void setProjectCode(String projectCode) { this.projectCode =projectCode; }
    public String getFiscalYear() { return fiscalYear; }
    public void setFiscalYear(String fiscalYear) { this.fiscalYear =fiscalYear; }

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName =firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName =lastName; }

    public String getFairCode() { return fairCode; }
    public void setFairCode(String fairCode) { this.fairCode =fairCode; }

    public String getRegistrationCode() { return registrationCode; }
    public void setRegistrationCode(String registrationCode) { this.registrationCode =registrationCode; }

    public String getEbadgeImageUrl() { return ebadgeImageUrl; }
    public void setEbadgeImageUrl(String ebadgeImageUrl) { this.ebadgeImageUrl =ebadgeImageUrl; }

    public String getId() { return id; }
    public void setId(String id) { this.id =id; }

    public boolean getScanStatus() { return scanStatus; }
    public void setScanStatus(boolean scanStatus) { this.scanStatus =scanStatus; }

    public String getSsoUID() { return ssoUID; }
    public void setSsoUID(String ssoUID) { this.ssoUID =ssoUID; }

    public Date getExpireDate() { return expireDate; }
    public void setExpireDate(Date expireDate) { this.expireDate =expireDate; }

    /**
     * Expired when the expiry instant is strictly before now, and a badge with no expiry date
     * counts as expired. Example: an expiry one minute in the past gives true, one minute ahead
     * gives false.
     */
    public boolean isExpired() {
        if (expireDate != null) {
            Timestamp dateTimestamp = new Timestamp(expireDate.getTime());
            Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());
            return dateTimestamp.before(currentTimestamp);
        }
        return true;
    }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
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

    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    public String getValidPeriodStartDate() { return validPeriodStartDate; }
    public void setValidPeriodStartDate(String validPeriodStartDate) { this.validPeriodStartDate = validPeriodStartDate; }

    public String getValidPeriodEndDate() { return validPeriodEndDate; }
    public void setValidPeriodEndDate(String validPeriodEndDate) { this.validPeriodEndDate = validPeriodEndDate; }

    public boolean isEnableEBadge() {
        return enableEBadge;
    }

    public void setEnableEBadge(boolean enableEBadge) {
        this.enableEBadge = enableEBadge;
    }

    public String getGreenTickStartDate() {
        return greenTickStartDate;
    }

    public void setGreenTickStartDate(String greenTickStartDate) {
        this.greenTickStartDate = greenTickStartDate;
    }

    public String getGreenTickEndDate() {
        return greenTickEndDate;
    }

    public void setGreenTickEndDate(String greenTickEndDate) {
        this.greenTickEndDate = greenTickEndDate;
    }

    public boolean isEnablePaperBadgeToEBadge() { return enablePaperBadgeToEBadge; }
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
        return this.ebadgeImageByteArray;
    }

    public void setEbadgeImageByteArray(byte[] eBadgeImageByteArray) {
        this.ebadgeImageByteArray = eBadgeImageByteArray;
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

    public Date getRecordCreated() {
        return recordCreated;
    }

    public void setRecordCreated(Date recordCreated) {
        this.recordCreated = recordCreated;
    }

    public byte[] getEbadgeProfilePhotoImage() {
        return ebadgeProfilePhotoImage;
    }

    public void setEbadgeProfilePhotoImage(byte[] ebadgeProfilePhotoImage) {
        this.ebadgeProfilePhotoImage = ebadgeProfilePhotoImage;
    }

    /**
     * Pads the badge id with leading zeros to eight digits.
     * @return Eight digits badgeIndex string
     */
    private String getEightDigitsId() {
        // Example: id "1234" formats to "    1234" and becomes "00001234". An id of eight or more
        // characters comes back unchanged, and any space inside the id also turns into '0'.
        return String.format("%8s", id).replace(' ','0');
    }

    /**
     * @return e.g. for 2017 -> 17
     */
    public String getShortYear() {
        // Takes the last two characters. A year shorter than two characters throws
        // StringIndexOutOfBoundsException, and a null year throws NullPointerException.
        return year.substring(year.length() - 2);
    }

    /**
     * Returns the formatted start-to-end range, or an empty string when the dates fail to parse.
     */
    public String getFairDateFormattedString() {
        String date = null;
        try {
            date = DORBEFENFairTimeFormatUtils.formatTimeForEbadgeLayout(fairStartDate, fairEndDate);
        } catch (ParseException e) {
            return "";
        }
        return date;
    }

    @Deprecated
    public String getFairDate() {
        return fairDate;
    }

    @Deprecated
    public void setFairDate(String fairDate) {
        this.fairDate = fairDate;
    }
    /**
     * Return badge company name if exist, if not exist, return account info company name;
     * both do not exist, return ""
     */
    public String getCompanyName(Context context) {
        if (!TextUtils.isEmpty(companyName)) return companyName;
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(context).getAccountInfo();
        if (!TextUtils.isEmpty(accountInfo.getCompanyName())) return accountInfo.getCompanyName();
        return "";
    }

    /**
     * Same with getCompanyName
     */
    public String getCountryCode(Context context) {
        // The account is fetched before the badge's own code is checked, and the account code goes
        // through String.valueOf before the emptiness test.
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(context).getAccountInfo();
        if (!TextUtils.isEmpty(countryCode)) return countryCode;
        if (!TextUtils.isEmpty(String.valueOf(accountInfo.getAccountCountryCode()))) return String.valueOf(accountInfo.getAccountCountryCode());
        return "";
    }

    /**
     * Decodes the stored PNG bytes again on every call. When no QR bitmap was produced, the byte
     * array is null and reading its length throws NullPointerException.
     */
    public Bitmap getQRCodeImage() {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        return BitmapFactory.decodeByteArray(QRCodeImageByteArray, 0, QRCodeImageByteArray.length, bmOptions);
    }

    /**
     * Reads the localized fair name from the JSON in fairNameList, which comes in one of two
     * shapes. The locale is matched case-insensitively, and a null list throws on the contains
     * check.
     */
    public String getFairName(String locale) {
        // Older shape: an array of objects that each wrap their fields in a "nameValuePairs"
        // object.
        if (fairNameList.contains("nameValuePairs")) {
            Log.d(TAG, "old fairNameList parse fairYear + projectCode:" + getYearProjectCodeString());
            JSONArray fairNameArray = null;
            try {
                fairNameArray = new JSONArray(fairNameList);
                // The first entry is the default, so an unknown locale still returns the first
                // name. An empty array makes get(0) throw JSONException, which returns "".
                JSONObject fairTitle = ((JSONObject) fairNameArray.get(0)).getJSONObject("nameValuePairs");

                // The loop does not stop at a match, so with duplicate locales the last one wins.
                for (int i=0; i<fairNameArray.length(); i++){
                    JSONObject nameObj = ((JSONObject) fairNameArray.get(i)).getJSONObject("nameValuePairs");
                    if (nameObj.getString("locale").equalsIgnoreCase(locale)) {
                        fairTitle = nameObj;
                    }

                }
                return fairTitle.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            Log.d(TAG, "fairNameList parse fairYear + projectCode:" + getYearProjectCodeString());
            // Newer shape: a plain array of maps with "locale" and "name" keys. Here the first
            // match wins, and no match or a null parse result gives "".
            Type collectionType = new TypeToken<ArrayList<HashMap<String, String>>>(){}.getType();
            ArrayList<HashMap<String, String>> fairNameMaps;
            fairNameMaps = new Gson().fromJson(fairNameList, collectionType);
            if (fairNameMaps != null) {
                for (HashMap<String, String> hashMap : fairNameMaps) {
                    if (locale.equalsIgnoreCase(hashMap.get("locale"))) {
                        return hashMap.get("name");
                    }
                }
            }
        }
        return "";
    }

    /**
     * Example: id "1234" pads to "00001234", giving major "0000" and minor "1234".
     */
    public String getMajor() {
        return getEightDigitsId().substring(0, 4);
    }

    /**
     * With an id longer than eight characters, the minor takes everything after the first four.
     */
    public String getMinor() {
        return getEightDigitsId().substring(4);
    }

    /**
     * Both strings are parsed with Utils.parseDate. The comparisons are strict, so the window is
     * open at both ends.
     */
    private boolean isFairPeriod(String realStartDate, String realEndDate) {
        Date startDate = Utils.parseDate(realStartDate);
        Date endDate = Utils.parseDate(realEndDate);
        // Add one day for end date, because time value of end date lesser than current time
        endDate = new Date(endDate.getTime() + 24 * 3600 * 1000);
        Date currentDate = new Date();

        return (startDate.compareTo(currentDate) < 0 && endDate.compareTo(currentDate) > 0);
    }

    /**
     * return is Fair period or not
     * 1. if in fair period show as normal
     * 2. if not in fair period show as expired
     */
    public boolean isFairPeriod() {
        // The two named fairs use the green-tick window, and every other fair code uses the fair
        // start and end dates. A null fairCode throws NullPointerException.
        if (fairCode.equals("hkjewellery") || fairCode.equals("hkdgp")) {
            return isFairPeriod(greenTickStartDate, greenTickEndDate);
        } else {
            return isFairPeriod(fairStartDate, fairEndDate);
        }
    }

    /**
     * Uses the badge's names only when both are non-empty; otherwise both names come from the
     * signed-in account, never one from each.
     */
    public String getFullName(Context context) {
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            return firstName + " " + lastName;
        } else {
            DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(context).getAccountInfo();
            return accountInfo.getFirstName() + " " + accountInfo.getLastName();
        }
    }

    /**
     * Locked only when photo e-badges are enabled for the fair and either the info or the photo is
     * unverified; with photo e-badges off it is never locked.
     */
    public Boolean isLocked() {
        return isEnablePhotoEBadge() && (infoVerified == false || photoVerified == false);
    }

    private String fairImageName;
    public String getFairImageName() {
        return fairImageName;
    }
    public void setFairImageName(String fairImageName) {
        this.fairImageName = fairImageName;
    }
    /**
     * Example: fiscal year "17" and fair code "hkdgp" give "fairimg_17_hkdgp.png"; null parts
     * appear as "null".
     */
    public String generateFairImageName() { return "fairimg_" + fiscalYear + "_" + fairCode + ".png"; }


    public String getYearProjectCodeString() {
        // Plain concatenation with no separator: year "2017" and project "ABC" give "2017ABC".
        // getFairName uses it in its log lines.
        return this.getYear() + this.getProjectCode();
    }

   /**
    * Tells whether a server response carries the same person data as this badge. Each check runs
    * only while all earlier ones matched. The badge's own id, project code, names, year, email and
    * country code must be non-null, or equals throws.
    */
   public boolean isSame(BadgeJson response) {
       if (response == null) return false;

       boolean isSame = false;

        isSame = id.equals(response.badgeIndex);
        if (isSame) isSame = projectCode.equals(response.fairProjectNumber);
        if (isSame) isSame = firstName.equals(response.firstName);
        if (isSame) isSame = lastName.equals(response.lastName);
       if (isSame) isSame = year.equals(response.fairYear);

        // A response with an empty company name skips the company check, so a blank server value
        // never counts as a difference.
        if (!TextUtils.isEmpty(response.companyName)) {
            if (isSame) isSame = companyName.equals(response.companyName);
        }
        if (isSame) isSame = email.equals(response.email);

        // Normalizes the response's country code the same way updateData does before comparing.
        int responseCountrySid = DORBEFENFairContentUtils.getCountrySidFromISOCountryCode(response.countryCode);
        String responseCountryCode = responseCountrySid >= 1 ? String.valueOf(responseCountrySid) : response.countryCode;
        if (isSame) isSame = countryCode.equals(responseCountryCode);
        if (isSame) isSame = infoVerified == response.getIsVerifiedData();
        if (isSame) isSame = photoVerified == response.getIsVerifiedPhoto();

        // Booth number: both empty passes and both present must match. Exactly one present returns
        // false at once, even if an earlier check already failed.
        if (!TextUtils.isEmpty(boothNumber) && !TextUtils.isEmpty(response.boothNumber)) {
            if (isSame) isSame = boothNumber.equals(response.boothNumber);
        } else if (!TextUtils.isEmpty(boothNumber) || !TextUtils.isEmpty(response.boothNumber)){
            return false;
        }

        // Same rule as the booth number.
        if (!TextUtils.isEmpty(salutation) && !TextUtils.isEmpty(response.salutation)) {
            if (isSame) isSame = salutation.equals(response.salutation);
        } else if (!TextUtils.isEmpty(salutation) || !TextUtils.isEmpty(response.salutation)){
            return false;
        }

        return isSame;
    }

   /**
    * A null type counts as neither, which gives the general date windows.
    */
   public boolean isExhibitorOrStorage() {
        if (visitorType == null) {
            return false;
        } else {
            return visitorType.equals("EXHIBITOR") ||
                    visitorType.equals("STORAGE");
        }
    }

   // Check whether any stored date is missing or differs from the config data
   public boolean needUpdateDate(DORBEFENEbadgeConfigData configData) {
       // An empty stored date returns true before configData is read at all.
       if (TextUtils.isEmpty(getFairStartDate())) return true;
       if (TextUtils.isEmpty(getFairEndDate())) return true;
       if (TextUtils.isEmpty(getValidPeriodStartDate())) return true;
       if (TextUtils.isEmpty(getValidPeriodEndDate())) return true;
       if (TextUtils.isEmpty(getGreenTickStartDate())) return true;
       if (TextUtils.isEmpty(getGreenTickEndDate())) return true;

       // Compare with the dates of the config data
       if (!getFairStartDate().equals(configData.getFairStartDate())) return true;
       if (!getFairEndDate().equals(configData.getFairEndDate())) return true;
       // Chooses the config dates by the same visitor-type rule as the constructor, so a badge
       // just built from the same configData reports no change.
       if (isExhibitorOrStorage()) {
           if (!getValidPeriodStartDate().equals(configData.getExhibitorValidPeriodStartDate())) return true;
           if (!getValidPeriodEndDate().equals(configData.getExhibitorValidPeriodEndDate())) return true;
           if (!getGreenTickStartDate().equals(configData.getExhibitorGreenTickStartDate())) return true;
           if (!getGreenTickEndDate().equals(configData.getExhibitorGreenTickEndDate())) return true;
       } else {
           if (!getValidPeriodStartDate().equals(configData.getValidPeriodStartDate())) return true;
           if (!getValidPeriodEndDate().equals(configData.getValidPeriodEndDate())) return true;
           if (!getGreenTickStartDate().equals(configData.getGreenTickStartDate())) return true;
           if (!getGreenTickEndDate().equals(configData.getGreenTickEndDate())) return true;
       }
       return false;
    }

   /**
    * Always uses the green-tick window, whatever the fair code, unlike isFairPeriod, which picks
    * the window per fair.
    */
   public boolean isGreenTickDuration() {
       return Utils.todayBetweenStartAndEnd(greenTickStartDate, greenTickEndDate);
    }
}
