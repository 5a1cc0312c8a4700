/*
 * Static helpers for badge rules and badge service data. They rank visitor types to decide whether
 * a new badge may be redeemed and which badge to display for each year and project code. They also
 * parse badge config arrays and redeemed-badge lists from JSON, map service error codes to string
 * resources, and check whether today falls inside a badge's valid period. canRedeemNewBadge and
 * filterDisplayBadgeList share the ranking through isNewBadgeTypeHigherPriority and
 * isExhibitorOrStorage, with exhibitor and storage badges handled as peers outside the normal
 * ranking. Both error mappers return -1 when no message applies, leaving the fallback to the
 * caller.
 */
package com.dorbefen.hktdcfair.utils.ebadge;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.badge.BadgeJson;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENBadgeUtils {
    private static final String TAG = "DORBEFENBadgeUtils";

    private static boolean isExhibitorOrStorage(String badgeType) {
        return "EXHIBITOR".equals(badgeType) || "STORAGE".equals(badgeType);
    }

    /**
     * Ranks types by list position, BUYER lowest and ORGANIZER highest. Comparison is strict, so
     * equal types return false. An unknown type gets indexOf -1 and ranks below BUYER; for
     * example, VIP against an unknown type gives 1 > -1, which is true.
     */
    private static boolean isNewBadgeTypeHigherPriority(String badgeType, String currentBadgeType) {
        List<String> priorityList = Arrays.asList("BUYER", "VIP","EXHIBITOR","STORAGE", "ORGANIZER");
        return priorityList.indexOf(badgeType) > priorityList.indexOf(currentBadgeType);
    }

    /**
     * Allowed only if the new type beats every badge already held. For example, new VIP against
     * held BUYER passes, while new BUYER against held VIP fails. When both are exhibitor or
     * storage, only an identical type blocks, so STORAGE may follow EXHIBITOR. An empty list
     * always returns true.
     */
    public static boolean canRedeemNewBadge(String newBadgeType, List<DORBEFENRoomMyBadge> badgeList) {
        for(DORBEFENRoomMyBadge dorbefenRoomBadge : badgeList) {
            String currentBadgeType = dorbefenRoomBadge.getVisitorType();
            if(isExhibitorOrStorage(newBadgeType) && isExhibitorOrStorage(currentBadgeType)) {
                if(newBadgeType.equals(currentBadgeType))
                    return false;
            }
            else if(!isNewBadgeTypeHigherPriority(newBadgeType,currentBadgeType)){
                return false;
            }
        }
        return true;
    }

    //keep one badge per year and project code, preferring the higher-priority type
    public static List<DORBEFENRoomMyBadge> filterDisplayBadgeList(List<DORBEFENRoomMyBadge> badgeList) {
        // Maps each year and project key to its winning badge. Ties in rank keep the badge seen
        // first.
        HashMap<String, DORBEFENRoomMyBadge> hashMapBadgeList = new HashMap<>();

        for(DORBEFENRoomMyBadge badge : badgeList) {
            String yearProjectCode = badge.getYearProjectCodeString();
            DORBEFENRoomMyBadge savedBadge = hashMapBadgeList.get(yearProjectCode);
            if(savedBadge == null) {
                hashMapBadgeList.put(yearProjectCode, badge);
            } else {
                String currentBadgeType = badge.getVisitorType();
                String savedBadgeType = savedBadge.getVisitorType();
                
                // Between two exhibitor or storage badges, the newer recordCreated wins. A saved
                // badge without a date is always replaced. A current badge without a date never
                // replaces a dated one.
                if(isExhibitorOrStorage(currentBadgeType) && isExhibitorOrStorage(savedBadgeType)) {
                    Date currentBadgeCreateDate = badge.getRecordCreated();
                    Date savedBadgeCreateDate = savedBadge.getRecordCreated();
                    
                    if(savedBadgeCreateDate == null || (currentBadgeCreateDate != null && currentBadgeCreateDate.after(savedBadgeCreateDate))) {
                        hashMapBadgeList.put(yearProjectCode, badge);
                    }
                } else if(isNewBadgeTypeHigherPriority(currentBadgeType, savedBadgeType)) {
                    hashMapBadgeList.put(yearProjectCode, badge);
                }
            }
        }

        // The second pass keeps the input order and drops losers by comparing ids with each key's
        // winner. Two entries that share the winner's id under one key would both be kept.
        List<DORBEFENRoomMyBadge> filterBadgeList = new ArrayList<>();
        for(DORBEFENRoomMyBadge badge : badgeList) {
            String yearProjectCode = badge.getYearProjectCodeString();
            DORBEFENRoomMyBadge savedBadge = hashMapBadgeList.get(yearProjectCode);

            if(savedBadge == null) {
                filterBadgeList.add(badge);
            } else {
                if(badge.getId().equals(savedBadge.getId())) {
                    filterBadgeList.add(badge);
                }
            }
        }

        return filterBadgeList;
    }

    /**
     * Returns null, not an empty list, when the text is not a JSON array, so callers must check
     * for null. An empty array gives an empty list. A non-object element reaches the constructor
     * as null from optJSONObject.
     */
    public static ArrayList<DORBEFENEbadgeConfigData> getBadgeConfigList(String badgeConfigJson) {
        ArrayList<DORBEFENEbadgeConfigData> ebadgeList = new ArrayList<>();
        JSONObject jsonData = null;
        try {
            JSONArray jsonArray = new JSONArray(badgeConfigJson);
            for(int i = 0; i< jsonArray.length(); i++) {
                jsonData = jsonArray.optJSONObject(i);
                DORBEFENEbadgeConfigData newBadge = new DORBEFENEbadgeConfigData(jsonData);
                ebadgeList.add(newBadge);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return ebadgeList;
    }

    /**
     * Maps a redemption error code to a string resource with no HTTP status check. The switch on a
     * String needs a non-null code. Codes not listed, including the empty string, return -1.
     */
    public static int getDownloadBadgeErrorMessageStringRes(String errorCode){
        int errorMessageStringResOutput;
        switch(errorCode){
            case "EBBE-E-000":
                errorMessageStringResOutput = R.string.ebbe_error_message_000;
                break;
            case "EBBE-E-001":
                errorMessageStringResOutput = R.string.ebbe_error_message_001_404_code;
                break;
            case "EBBE-E-002":
                errorMessageStringResOutput = R.string.ebbe_error_message_002_410_code;
                break;
            case "EBBE-E-009":
                errorMessageStringResOutput = R.string.my_badge_registration_verify_fail;
                break;
            case "EBBE-E-010":
                errorMessageStringResOutput = R.string.ebbe_error_message_010;
                break;
            case "EBBE-E-011":
                errorMessageStringResOutput = R.string.ebbe_error_message_011;
                break;
            case "EBBE-E-014":
                errorMessageStringResOutput = R.string.ebbe_error_message_014;
                break;
            case "EBBE-E-015":
                errorMessageStringResOutput = R.string.ebbe_error_message_015;
                break;
            case "EBBE-E-016":
                errorMessageStringResOutput = R.string.ebbe_error_message_016;
                break;
            case "EBBE-E-017":
                errorMessageStringResOutput = R.string.ebbe_error_message_017;
                break;
            default:
                errorMessageStringResOutput = -1;
        }
        return errorMessageStringResOutput;
    }

    /**
     * Most codes map only when paired with their expected HTTP status. For example, EBBE-E-001
     * with 404 gives ebbe_error_message_001_404_code, but with 500 it gives -1. EBBE-E-000 and
     * EBBE-E-014 to 017 map for any status.
     */
    public static int getRedeemBadgeErrorMessageStringRes(String errorCode , int responseCode) {
        int errorMessageStringResOutput;
        switch (errorCode) {
            case "EBBE-E-000":
                errorMessageStringResOutput = R.string.ebbe_error_message_000_others;
                break;
            case "EBBE-E-001":
                if (responseCode == 404) {
                    errorMessageStringResOutput = R.string.ebbe_error_message_001_404_code;
                }
                else {
                    errorMessageStringResOutput = -1;
                }
                break;
            case "EBBE-E-002":
                if (responseCode == 410) {
                    errorMessageStringResOutput = R.string.ebbe_error_message_002_410_code;
                }
                else {
                    errorMessageStringResOutput = -1;
                }
                break;
            case "EBBE-E-003":
                if (responseCode == 410) {
                    errorMessageStringResOutput = R.string.ebbe_error_message_003_410_code;
                }
                else {
                    errorMessageStringResOutput = -1;
                }
                break;
            case "EBBE-E-005":
                if (responseCode == 403) {
                    errorMessageStringResOutput = R.string.ebbe_error_message_005_403_code;
                }
                else {
                    errorMessageStringResOutput = -1;
                }
                break;
            case "EBBE-E-008":
                if (responseCode == 404) {
                    errorMessageStringResOutput = R.string.ebbe_error_message_008_404_code;
                }
                else {
                    errorMessageStringResOutput = -1;
                }
                break;
            case "EBBE-E-009":
                if (responseCode == 404) {
                    errorMessageStringResOutput = R.string.ebbe_error_message_009_404_code;
                }
                else {
                    errorMessageStringResOutput = -1;
                }
                break;
            case "EBBE-E-010":
                if (responseCode == 404) {
                    errorMessageStringResOutput = R.string.ebbe_error_message_010_404_code;
                }
                else {
                    errorMessageStringResOutput = -1;
                }
                break;
            case "EBBE-E-011":
                if (responseCode == 404) {
                    errorMessageStringResOutput = R.string.ebbe_error_message_011_404_code;
                }
                else {
                    errorMessageStringResOutput = -1;
                }
                break;
            case "EBBE-E-012":
                if (responseCode == 404) {
                    errorMessageStringResOutput = R.string.ebbe_error_message_012;
                }
                else {
                    errorMessageStringResOutput = -1;
                }
                break;
            case "EBBE-E-013":
                if (responseCode == 404) {
                    errorMessageStringResOutput = R.string.ebbe_error_message_013;
                }
                else {
                    errorMessageStringResOutput = -1;
                }
                break;
            case "EBBE-E-014":
                errorMessageStringResOutput = R.string.ebbe_error_message_014;
                break;
            case "EBBE-E-015":
                errorMessageStringResOutput = R.string.ebbe_error_message_015;
                break;
            case "EBBE-E-016":
                errorMessageStringResOutput = R.string.ebbe_error_message_016;
                break;
            case "EBBE-E-017":
                errorMessageStringResOutput = R.string.ebbe_error_message_017;
                break;
            default:
                errorMessageStringResOutput = -1;
        }
        return errorMessageStringResOutput;
    }

    /**
     * Reads the value under jsonName as a string and lets Gson parse it into BadgeJson items.
     * Callers always get a list and never null: an invalid outer object, an unparseable array or a
     * null Gson result all end in an empty list.
     */
    public static List<BadgeJson> parseRefreshBadgeDataList(String responseRaw, String jsonName){
        Type listType = new TypeToken<ArrayList<BadgeJson>>(){}.getType();
        String redeemedBadge = "";
        try {
            JSONObject badgeData = new JSONObject(responseRaw);
            redeemedBadge = badgeData.optString(jsonName, "");
            List<BadgeJson> badgeJsonList = (new Gson()).fromJson(redeemedBadge,listType);

            if(badgeJsonList != null) {
                return badgeJsonList;
            }
        } catch (JsonSyntaxException | JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static boolean isBadgeFairDuration(DORBEFENEbadgeConfigData badgeConfig){
        // The pattern has no time zone, so dates are parsed at midnight in the device's default
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        long todayMilliSec = Calendar.getInstance().getTimeInMillis();
        long validPeriodStartDateMilliSec = 0, validPeriodEndDateMilliSec = 0;
        try {
            validPeriodStartDateMilliSec = simpleDateFormat.parse(badgeConfig.getValidPeriodStartDate()).getTime();
            validPeriodEndDateMilliSec = simpleDateFormat.parse(badgeConfig.getValidPeriodEndDate()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A malformed start or end date makes the badge count as outside its period.
            return false;
        }
        // The start is inclusive. One day is added to the end date's midnight, so the whole last
        // day still counts, up to and including the following midnight.
        return validPeriodStartDateMilliSec <= todayMilliSec && todayMilliSec <= validPeriodEndDateMilliSec + (24L * 60 * 60 * 1000);
    }
}
