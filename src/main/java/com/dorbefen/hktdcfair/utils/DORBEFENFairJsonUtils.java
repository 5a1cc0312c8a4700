/*
 * Static helpers that turn an org.json array into a Java array or a delimited string. The two
 * converters read elements leniently, while join reads them with getString and can throw
 * JSONException.
 */
package com.dorbefen.hktdcfair.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DORBEFENFairJsonUtils {
    public static Integer[] convertJsonArrayToIntegerArray(JSONArray jsonArray) {
        // A null array gives an empty array, never null.
        if (jsonArray == null) {
            return new Integer[]{};
        } else {
            List<Integer> integers = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++)
                integers.add(jsonArray.optInt(i));
            return integers.toArray(new Integer[integers.size()]);
        }
    }

    public static String[] convertJsonArrayToStringArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return new String[]{};
        } else {
            List<String> integers = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++)
                integers.add(jsonArray.optString(i));
            return integers.toArray(new String[integers.size()]);
        }
    }

    public static String join(JSONArray array, String delimiter, boolean urlEncode) throws JSONException {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            try {
                // Every element is URL-encoded; the flag only decides whether the delimiter is
                // encoded as well. For example ["a b","c"] with "," gives "a+b%2Cc" when urlEncode
                // is true and "a+b,c" when it is false.
                stringBuilder.append(URLEncoder.encode(array.getString(i), "UTF-8"));
                // The delimiter goes only between elements, so an empty array gives "".
                if (i != array.length() - 1) {
                    if (urlEncode) {
                        stringBuilder.append(URLEncoder.encode(delimiter, "UTF-8"));
                    } else {
                        stringBuilder.append(delimiter);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported on the Java platform, so this path is not expected; if
                // it ran, it would append the raw element with no delimiter.
                stringBuilder.append(array.getString(i));
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }
}
