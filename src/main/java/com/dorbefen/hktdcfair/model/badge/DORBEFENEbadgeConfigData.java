/*
 * Holds one fair's e-badge settings, read from a JSONObject in the constructor: fair identity,
 * image URL, buyer and exhibitor display and attendance date ranges, a list of fair-name maps,
 * feature switches and a registration window. Dates stay as strings. When their own value is
 * empty, the exhibitor and attendance getters fall back to buyer values. The two check methods
 * parse yyyy-MM-dd strings to decide whether the current time lies inside the badge-button window
 * or the registration window. Construction throws JSONException when required keys are missing,
 * while most string fields fall back to an empty string.
 */
package com.dorbefen.hktdcfair.model.badge;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observable is not Serializable, so its observer state is not part of this object's serialized
 * form. Only the fields declared here are written.
 */
public class DORBEFENEbadgeConfigData extends Observable implements Serializable {

    private static final String TAG = "DORBEFENEbadgeConfigData";

    private static final String PROJECT_NUMBER_KEY = "projectNumber";

    private static final String YEAR_KEY = "year";

    private static final String FAIR_CODE_KEY = "fairCode";

    private static final String FISCAL_YEAR_KEY = "fiscalYear";

    private static final String FAIR_START_DATE_KEY = "fairStartDate";

    private static final String FAIR_END_DATE_KEY = "fairEndDate";

    private static final String EBADGE_IMAGE_URL_KEY = "ebadgeImageUrl";

    private static final String BUYER_DISPLAY_START_DATE_KEY = "validPeriodStartDate";

    private static final String BUYER_DISPLAY_END_DATE_KEY = "validPeriodEndDate";

    private static final String BUYER_GREEN_TICK_START_DATE_KEY = "buyerAttendanceStartDate";

    private static final String BUYER_GREEN_TICK_END_DATE_KEY = "buyerAttendanceEndDate";

    private static final String EXHIBITOR_DISPLAY_START_DATE_KEY = "exhibitorBadgeValidPeriodStartDate";

    private static final String EXHIBITOR_DISPLAY_END_DATE_KEY = "exhibitorBadgeValidPeriodEndDate";

    private static final String EXHIBITOR_GREEN_TICK_START_DATE_KEY = "exhibitorAttendanceStartDate";

    private static final String EXHIBITOR_GREEN_TICK_END_DATE_KEY = "exhibitorAttendanceEndDate";

    /**
     * FAIR_NAME_KEY holds the key fairNameList, an object with a values member, and
     * FAIR_NAME_LIST_KEY holds fairName, a plain string. The constructor reads fairName only when
     * fairNameList is null or missing.
     */
    private static final String FAIR_NAME_KEY = "fairNameList";
    private static final String FAIR_NAME_LIST_KEY = "fairName";
    private static final String FAIR_NAME_VALUE_KEY = "values";

    private static final String ENABLE_EBADGE_KEY = "enableEBadge";

    private static final String ENABLE_PAPER_BADGE_TO_EBADGE_KEY = "enablePaperBadgeToEBadge";

    private static final String ENABLE_PHOTO_EBADGE_KEY = "enablePhotoEBadge";

    private static final String ENABLE_NATIVE_REGISTRATION_KEY = "enableRegistration";

    private static final String NATIVE_REGISTRATION_START_DATE_KEY = "registrationStartDate";

    private static final String NATIVE_REGISTRATION_END_DATE_KEY = "registrationEndDate";


    @SerializedName(PROJECT_NUMBER_KEY)
    private String projectNumber;

    @SerializedName(YEAR_KEY)
    private String year;

    @SerializedName(FAIR_CODE_KEY)
    private String fairCode;

    @SerializedName(FISCAL_YEAR_KEY)
    private String fiscalYear;

    @SerializedName(FAIR_START_DATE_KEY)
    private String fairStartDate;

    @SerializedName(FAIR_END_DATE_KEY)
    private String fairEndDate;

    @SerializedName(EBADGE_IMAGE_URL_KEY)
    private String ebadgeImageUrl;

    @SerializedName(BUYER_DISPLAY_START_DATE_KEY)
    private String validPeriodStartDate;

    @SerializedName(BUYER_DISPLAY_END_DATE_KEY)
    private String validPeriodEndDate;

    @SerializedName(BUYER_GREEN_TICK_START_DATE_KEY)
    private String greenTickStartDate;

    @SerializedName(BUYER_GREEN_TICK_END_DATE_KEY)
    private String greenTickEndDate;

    @SerializedName(EXHIBITOR_DISPLAY_START_DATE_KEY)
    private String exhibitorValidPeriodStartDate;

    @SerializedName(EXHIBITOR_DISPLAY_END_DATE_KEY)
    private String exhibitorValidPeriodEndDate;

    @SerializedName(EXHIBITOR_GREEN_TICK_START_DATE_KEY)
    private String exhibitorGreenTickStartDate;

    @SerializedName(EXHIBITOR_GREEN_TICK_END_DATE_KEY)
    private String exhibitorGreenTickEndDate;

    /**
     * Each map is one fair-name entry with string keys and string values. The constructor fills it
     * by Gson parsing, and getFairNameList turns it back into JSON.
     */
    @SerializedName(FAIR_NAME_KEY)
    private ArrayList<HashMap<String, String>> fairNameList;

    /**
     * When Gson or the constructor finds no value, these booleans keep Java's default of false.
     * The constructor reads them with different strictness.
     */
    @SerializedName(ENABLE_EBADGE_KEY)
    private boolean enableEBadge;

    @SerializedName(ENABLE_PAPER_BADGE_TO_EBADGE_KEY)
    private boolean enablePaperBadgeToEBadge;

    @SerializedName(ENABLE_PHOTO_EBADGE_KEY)
    private boolean enablePhotoEBadge;

    @SerializedName(ENABLE_NATIVE_REGISTRATION_KEY)
    private boolean enableNativeRegistration;

    @SerializedName(NATIVE_REGISTRATION_START_DATE_KEY)
    private String nativeRegistrationStartDate;

    @SerializedName(NATIVE_REGISTRATION_END_DATE_KEY)
    private String nativeRegistrationEndDate;


    /**
     * Every optString field becomes an empty string when its key is missing. The getString,
     * getJSONObject and getBoolean calls below instead throw JSONException and abort construction.
     */
    public DORBEFENEbadgeConfigData(JSONObject configObject) throws JSONException {
        this.projectNumber = configObject.optString(PROJECT_NUMBER_KEY);
        this.year = configObject.optString(YEAR_KEY);
        this.fairCode = configObject.optString(FAIR_CODE_KEY);
        this.fiscalYear = configObject.optString(FISCAL_YEAR_KEY);
        this.fairStartDate = configObject.optString(FAIR_START_DATE_KEY);
        this.fairEndDate = configObject.optString(FAIR_END_DATE_KEY);
        this.ebadgeImageUrl = configObject.optString(EBADGE_IMAGE_URL_KEY);

        this.validPeriodStartDate = configObject.optString(BUYER_DISPLAY_START_DATE_KEY);
        this.validPeriodEndDate = configObject.optString(BUYER_DISPLAY_END_DATE_KEY);
        this.greenTickStartDate = configObject.optString(BUYER_GREEN_TICK_START_DATE_KEY);
        this.greenTickEndDate = configObject.optString(BUYER_GREEN_TICK_END_DATE_KEY);

        this.exhibitorValidPeriodStartDate = configObject.optString(EXHIBITOR_DISPLAY_START_DATE_KEY);
        this.exhibitorValidPeriodEndDate = configObject.optString(EXHIBITOR_DISPLAY_END_DATE_KEY);
        this.exhibitorGreenTickStartDate = configObject.optString(EXHIBITOR_GREEN_TICK_START_DATE_KEY);
        this.exhibitorGreenTickEndDate = configObject.optString(EXHIBITOR_GREEN_TICK_END_DATE_KEY);


        // The anonymous TypeToken subclass keeps the full generic type at run time, so Gson builds
        // a list of HashMaps rather than of its own default map type.
        Type listType = new TypeToken<ArrayList<HashMap<String, String>>>() {
        }.getType();
        Gson gson = new Gson();
        // Without a fairNameList object, the names come as a JSON string in fairName
        if (configObject.isNull(FAIR_NAME_KEY)) {
            // isNull is true both for a missing key and for JSON null. In that case getString
            // throws JSONException if fairName is also missing.
            String fairNameListJsonString = configObject.getString(FAIR_NAME_LIST_KEY);
            // The string must itself be JSON text for an array of objects with string values,
            // because Gson parses it a second time here.
            fairNameList = gson.fromJson(fairNameListJsonString, listType);
        } else {
            // Here fairNameList must be an object whose values member holds that same array text
            // as a string. getJSONObject throws if fairNameList is present but not an object.
            String fairNameListJsonString = configObject.getJSONObject(FAIR_NAME_KEY).getString(FAIR_NAME_VALUE_KEY);
            fairNameList = gson.fromJson(fairNameListJsonString, listType);
        }

        // getBoolean throws JSONException when either flag is missing, or when it is neither a
        // boolean nor the string true or false. Config without these two flags therefore cannot be
        // built.
        this.enableEBadge = configObject.getBoolean(ENABLE_EBADGE_KEY);
        this.enablePaperBadgeToEBadge = configObject.getBoolean(ENABLE_PAPER_BADGE_TO_EBADGE_KEY);

        // The has check makes the photo flag optional, so a missing flag means false. A present
        // value that is not a boolean still throws.
        if (configObject.has(ENABLE_PHOTO_EBADGE_KEY)) {
            this.enablePhotoEBadge = configObject.getBoolean(ENABLE_PHOTO_EBADGE_KEY);
        } else {
            this.enablePhotoEBadge = false;
        }


        // optBoolean never throws, so a missing or unparsable flag gives false. Missing dates
        // become empty strings, which later make isNativeRegistrationDuration reach its catch and
        // return false.
        enableNativeRegistration = configObject.optBoolean(ENABLE_NATIVE_REGISTRATION_KEY, false);
        nativeRegistrationStartDate = configObject.optString(NATIVE_REGISTRATION_START_DATE_KEY);
        nativeRegistrationEndDate = configObject.optString(NATIVE_REGISTRATION_END_DATE_KEY);
    }

    public String getProjectNumber() {
        return projectNumber;
    }

    public String getYear() {
        return year;
    }

    public String getFairCode() {
        return fairCode;
    }

    public String getFiscalYear() {
        return fiscalYear;
    }

    public String getFairStartDate() {
        return fairStartDate;
    }

    public String getFairEndDate() {
        return fairEndDate;
    }

    public String getEbadgeImageUrl() {
        return ebadgeImageUrl;
    }

    public String getValidPeriodStartDate() {
        return validPeriodStartDate;
    }

    public String getValidPeriodEndDate() {
        return validPeriodEndDate;
    }

    /**
     * Falls back to the buyer validPeriodStartDate when the exhibitor value is null or empty. The
     * constructor uses optString, so a missing key arrives empty and takes this path.
     */
    public String getExhibitorValidPeriodStartDate() {
        if (TextUtils.isEmpty(exhibitorValidPeriodStartDate)) {
            return validPeriodStartDate;
        }
        return exhibitorValidPeriodStartDate;
    }

    /**
     * Uses the same fallback as the start date, here to the buyer validPeriodEndDate.
     */
    public String getExhibitorValidPeriodEndDate() {
        if (TextUtils.isEmpty(exhibitorValidPeriodEndDate)) {
            return validPeriodEndDate;
        }
        return exhibitorValidPeriodEndDate;
    }

    /**
     * Buyer attendance dates fall back to the buyer display period, not to the fair dates.
     */
    public String getGreenTickStartDate() {
        if (TextUtils.isEmpty(greenTickStartDate)) {
            return validPeriodStartDate;
        }
        return greenTickStartDate;
    }

    public String getGreenTickEndDate() {
        if (TextUtils.isEmpty(greenTickEndDate)) {
            return validPeriodEndDate;
        }
        return greenTickEndDate;
    }

    /**
     * Falls back in two levels: exhibitor attendance start, then buyer attendance start, then
     * buyer display start. For example, with only validPeriodStartDate set, all three start
     * getters return that value.
     */
    public String getExhibitorGreenTickStartDate() {
        if (TextUtils.isEmpty(exhibitorGreenTickStartDate)) {
            return getGreenTickStartDate();
        }
        return exhibitorGreenTickStartDate;
    }

    public String getExhibitorGreenTickEndDate() {
        if (TextUtils.isEmpty(exhibitorGreenTickEndDate)) {
            return getGreenTickEndDate();
        }
        return exhibitorGreenTickEndDate;
    }

    public boolean isEnableEBadge() {
        return enableEBadge;
    }

    public boolean isEnablePaperBadgeToEBadge() {
        return enablePaperBadgeToEBadge;
    }

    public boolean isEnablePhotoEBadge() {
        return enablePhotoEBadge;
    }

    /**
     * Returns fresh JSON text each call rather than the stored list, so callers cannot change the
     * list through this getter.
     */
    public String getFairNameList() {
        return new Gson().toJson(fairNameList);
    }

    public boolean isEnableNativeRegistration() {
        return enableNativeRegistration;
    }

    public String getNativeRegistrationStartDate() {
        return nativeRegistrationStartDate;
    }

    public String getNativeRegistrationEndDate() {
        return nativeRegistrationEndDate;
    }

    /*
        ====================== Customerized Method in Config Data ==========================
     */

    // Shown from one day before the fair starts until one day after it ends
    public boolean needShowBadgeFloatButton() {
        // Pattern yyyy-MM-dd in the default time zone parses each date to local midnight. Any text
        // after the date, such as a time part, is ignored.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date startDate = null;
        Date endDate = null;
        try {
            // An empty string makes parse throw ParseException, and null makes it throw
            // NullPointerException. Both are caught below, so the method returns false instead of
            // failing.
            startDate = simpleDateFormat.parse(this.getFairStartDate());
            endDate = simpleDateFormat.parse(this.getFairEndDate());
            Date now = new Date();
            // One Calendar is reused, but setTime resets it before each shift, so the minus-one
            // and plus-one day moves do not add up.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date dayBeforeStart = calendar.getTime();
            calendar.setTime(endDate);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date dayAfterEnd = calendar.getTime();
            // compareTo > -1 means dayAfterEnd is at or after now, and < 1 means dayBeforeStart is
            // at or before now. For a fair from day 10 to day 13, the result is true from midnight
            // starting day 9 up to the exact instant of midnight starting day 14.
            if (dayAfterEnd.compareTo(now) > -1 && dayBeforeStart.compareTo(now) < 1) {
                return true;
            }
        } catch (ParseException | NullPointerException e) {
            // The error is only printed and logged, and the caller just sees false.
            e.printStackTrace();
            Log.d(TAG, "needShowBadgeFloatButton throw error\n"
                    + "Start:" + this.getFairStartDate()
                    + "End:" + this.getFairEndDate());
        }
        return false;
    }

    public boolean isNativeRegistrationDuration() {
        // With the switch off, no dates are parsed and the result is false.
        if (enableNativeRegistration) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date startDate = null;
            Date endDate = null;
            try {
                // Empty or null registration dates throw here, are caught below, and give false.
                startDate = simpleDateFormat.parse(this.getNativeRegistrationStartDate());
                endDate = simpleDateFormat.parse(this.getNativeRegistrationEndDate());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                // The end date itself still counts as open
                calendar.add(Calendar.DATE, 1);
                Date dayAfterEnd = calendar.getTime();
                Date now = new Date();
                // Unlike the badge-button window, the start is not moved back. With registration
                // from day 3 to day 5, the result is true from midnight starting day 3 through
                // midnight starting day 6.
                if (dayAfterEnd.compareTo(now) > -1 && startDate.compareTo(now) < 1) {
                    return true;
                }
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
                Log.d(TAG, "needShowBadgeFloatButton throw error\n"
                        + "Start:" + this.getFairStartDate()
                        + "End:" + this.getFairEndDate());
            }
        }
        // Reached when registration is disabled, a date fails to parse, or now lies outside the
        // window.
        return false;
    }

}
