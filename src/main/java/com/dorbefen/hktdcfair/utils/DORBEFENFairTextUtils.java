package com.dorbefen.hktdcfair.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.List;

/**
 * Checks and conversions for text entered in forms and read from QR codes.
 */
public class DORBEFENFairTextUtils {

    /** True when the value is not empty but holds only white space. */
    public static boolean valueOnlySpace(String value) {
        return value != null && value.length() > 0 && value.trim().length() == 0;
    }

    /** True when the value is blank or holds only digits (and spaces): not a valid name. */
    public static boolean valueOnlySpaceOrOnlyNumber(String value) {
        return value == null || value.trim().length() == 0 || value.trim().matches("[0-9\\s]+");
    }

    /** True when the value holds only letters, digits and spaces. */
    public static boolean valueOnlySpaceAndNumberAndChar(String value) {
        return value != null && value.matches("[\\p{L}\\p{M}0-9\\s]*");
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    /** Removes the null characters a scanned code may carry, so equal codes give equal keys. */
    public static String escapeNullCharactersForUrlString(String value) {
        return value == null ? "" : value.replace("\u0000", "");
    }

    public static String convertStringListToString(List<String> list, String separator) {
        return list == null ? "" : TextUtils.join(separator, list);
    }

    public static String firstLetterUpperCase(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return value.substring(0, 1).toUpperCase() + value.substring(1);
    }

    /** A visitor id is 15 to 18 letters or digits. */
    public static boolean validVisitorId(String visitorId) {
        return visitorId != null && visitorId.matches("[A-Za-z0-9]{15,18}");
    }

    /** Escapes the LIKE wildcards and the escape character of a search word. */
    public static String escapeSpecialCharacters(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }
}
