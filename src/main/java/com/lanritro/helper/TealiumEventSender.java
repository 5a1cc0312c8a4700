/*
 * Sends click-style tracking events through TealiumHelper.trackEvent and offers static builders
 * for the field maps that go with them. Each builder returns a new HashMap. Builders reuse one
 * another, for example the fair-code variants start from a type map. The type-map keys (event
 * name, action, category) and the link keys (action, link name and category for Firebase) do not
 * overlap. Maps from the two groups can therefore both go into one sender through addExtraData
 * without a duplicate-key error.
 */
package com.lanritro.helper;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class TealiumEventSender extends TealiumBaseSender {
    public static final String MPAPP_CLICK_EVENT = "mpapp_click";
    public static final String MPAPP_LAUNCH_EVENT = "mpapp_launch";
    public static final String MPAPP_SEARCH_EVENT = "mpapp_search";
    public static final String MPAPP_COMMUNICATION_EVENT = "mpapp_communication";

    public static final String EVENT_ACTION_FIREBASE_KEY = "event_action_firebase";
    public static final String LINK_NAME_FIREBASE_KEY = "link_name_firebase";
    public static final String EVENT_NAME_FIREBASE_KEY = "event_name_firebase";
    public static final String EVENT_CATEGORY_KEY = "event_category";
    public static final String EVENT_ACTION_KEY = "event_action";
    public static final String LINK_CATEGORY_KEY = "link_category";
    public static final String LINK_NAME_KEY = "link_name";
    public static final String EVENT_CLICK_KEY = "event_click";
    public static final String FAIR_CODE_KEY = "fair_code";
    public static final String FAIR_YEAR_KEY = "fair_year";
    public static final String SEARCH_KEYWORD_KEY = "search_keyword";

    public static final String SUPPLIER_ID_KEY = "supplier_id";
    public static final String SUPPLIER_COMPANY_NAME_KEY = "supplier_company_name";
    public static final String SUPPLIER_COMPANY_COUNTRY_KEY = "supplier_company_country";

    public static final String PRODUCT_SKU_KEY = "product_sku";
    public static final String PRODUCT_NAME_KEY = "product_name";
    public static final String REGISTRATION_NO_KEY = "registration_no";
    public static final String EVENT_ACTION_TIMESTAMP_UTC_KEY = "eventaction_timestamp_utc";

    public TealiumEventSender(Context context) {
        super(context);
        // Every event sender carries event_click "1" from the start, so passing a map that has
        // event_click to addExtraData throws.
        dataMap.put(EVENT_CLICK_KEY, "1");
    }

    @Override
    public void sendTrackData(String eventName) {
        // Sends whatever dataMap holds at call time, including fields added through addExtraData
        // or through the map returned by convertToMap.
        TealiumHelper.trackEvent(eventName, dataMap);
    }

    public static HashMap<String, String> getTypeMap(String eventFirebase, String eventAction, String eventCategory) {
        HashMap<String, String> typeMap = new HashMap<>();
        typeMap.put(EVENT_NAME_FIREBASE_KEY, eventFirebase);
        typeMap.put(EVENT_ACTION_KEY, eventAction);
        typeMap.put(EVENT_CATEGORY_KEY, eventCategory);
        return typeMap;
    }

    public static HashMap<String, String> getTypeMap(String eventName, String eventAction) {
        HashMap<String, String> typeMap = new HashMap<>();
        typeMap.put(EVENT_NAME_FIREBASE_KEY, eventName);
        typeMap.put(EVENT_ACTION_KEY, eventAction);
        // The event name doubles as the category. getHomeClickTypeMap gives name "Home", action
        // "click" and category "Home".
        typeMap.put(EVENT_CATEGORY_KEY, eventName);
        return typeMap;
    }

    public static HashMap<String, String> getBadgeScanTypeMap(String actionFirebase, String eventAction,
                                                              String linkName, String registration) {
        Date date = new Date();
        // Formats the current time in UTC with milliseconds and a literal 'Z', in the pattern
        // yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. The English locale keeps the digits in ASCII whatever the
        // device locale is.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String stringDate = dateFormat.format(date);

        HashMap<String, String> typeMap = new HashMap<>();
        typeMap.put(EVENT_NAME_FIREBASE_KEY, "eBadge_Communication");
        typeMap.put(EVENT_ACTION_FIREBASE_KEY, actionFirebase);
        // The same timestamp string fills both link_name_firebase and eventaction_timestamp_utc.
        typeMap.put(LINK_NAME_FIREBASE_KEY, stringDate);
        typeMap.put(EVENT_ACTION_KEY, eventAction);
        typeMap.put(EVENT_CATEGORY_KEY, "eBadge");
        typeMap.put(LINK_CATEGORY_KEY, "eBadge_Communication");
        typeMap.put(LINK_NAME_KEY, linkName);
        typeMap.put(REGISTRATION_NO_KEY, registration);
        typeMap.put(EVENT_ACTION_TIMESTAMP_UTC_KEY, stringDate);
        return typeMap;
    }

    public static HashMap<String, String> getHomeClickTypeMap() {
        return getTypeMap("Home", "click");
    }

    public static HashMap<String, String> getHomeClickFairCodeYearTypeMap(String fairCode, String fairYear) {
        // Starts from a new map each call, so adding the fair fields does not change other
        // callers' maps.
        HashMap<String, String> typeMap = getHomeClickTypeMap();
        typeMap.put(FAIR_CODE_KEY, fairCode);
        typeMap.put(FAIR_YEAR_KEY, fairYear);
        return typeMap;
    }

    public static HashMap<String, String> getLaunchAppTypeMap() {
        return getTypeMap("LaunchApp", "launchapp");
    }

    public static HashMap<String, String> getExhibitionContainFairCodeYearTypeMap(String eventName,
                                                                                  String eventAction,
                                                                                  String fairCode,
                                                                                  String fairYear) {
        HashMap<String, String> typeMap = getTypeMap(eventName, eventAction, "Exhibitions");
        typeMap.put(FAIR_CODE_KEY, fairCode);
        typeMap.put(FAIR_YEAR_KEY, fairYear);
        return typeMap;
    }

    public static HashMap<String, String> getExhibitionContainFairCodeYearSearchTypeMap(String eventName,
                                                                                        String fairCode,
                                                                                        String fairYear,
                                                                                        String keyWord) {
        // The action is fixed to "search" and the category to "Exhibitions", taken from the
        // builder it reuses.
        HashMap<String, String> typeMap = getExhibitionContainFairCodeYearTypeMap(eventName, "search", fairCode, fairYear);
        typeMap.put(SEARCH_KEYWORD_KEY, keyWord);
        return typeMap;
    }

    public static HashMap<String, String> getMagazineTypeMap(String eventName, String eventAction) {
        return getTypeMap(eventName, eventAction, "Magazine");
    }

    public static HashMap<String, String> getProductDetailInfoMap(String product_sku,
                                                                  String product_name,
                                                                  String supplier_id,
                                                                  String supplier_company_name,
                                                                  String supplier_company_country) {
        // Holds the three supplier fields from the exhibitor map plus SKU and product name, five
        // keys in all.
        HashMap<String, String> typeMap = getExhibitorDetailInfoMap(supplier_id,
                supplier_company_name,
                supplier_company_country);
        typeMap.put(PRODUCT_SKU_KEY, product_sku);
        typeMap.put(PRODUCT_NAME_KEY, product_name);
        return typeMap;
    }

    public static HashMap<String, String> getExhibitorDetailInfoMap(String supplier_id,
                                                                    String supplier_company_name,
                                                                    String supplier_company_country) {
        HashMap<String, String> typeMap = new HashMap<>();
        typeMap.put(SUPPLIER_ID_KEY, supplier_id);
        typeMap.put(SUPPLIER_COMPANY_NAME_KEY, supplier_company_name);
        typeMap.put(SUPPLIER_COMPANY_COUNTRY_KEY, supplier_company_country);
        return typeMap;
    }

    public static HashMap<String, String> getDeepLinkTypeMap() {
        // Passes the category explicitly, giving the same three values as getLaunchAppTypeMap but
        // with category "LaunchApp" instead of "launchapp".
        return getTypeMap("LaunchApp", "launchapp", "LaunchApp");
    }

    public static HashMap<String, String> getDeepLinkTrackEventName(String type) {
        // The four-argument form is used so that type fills both the Firebase link name and
        // link_name.
        return getTrackDataWithEventNames("TapDeepLink", type, "TapDeepLink", type);
    }

    public static HashMap<String, String> getTrackDataWithEventNames(String eventName,
                                                                     String linkName,
                                                                     String linkCategory) {
        HashMap<String, String> typeMap = new HashMap<>();
        typeMap.put(EVENT_ACTION_FIREBASE_KEY, eventName);
        typeMap.put(LINK_NAME_FIREBASE_KEY, linkName);
        typeMap.put(LINK_CATEGORY_KEY, linkCategory);
        // In this form link_name repeats the event name; the four-argument overload takes it
        // separately.
        typeMap.put(LINK_NAME_KEY, eventName);
        return typeMap;
    }

    public static HashMap<String, String> getTrackDataWithEventNames(String eventName,
                                                                     String linkName,
                                                                     String linkCategory,
                                                                     String linkNameContent) {
        HashMap<String, String> typeMap = new HashMap<>();
        typeMap.put(EVENT_ACTION_FIREBASE_KEY, eventName);
        typeMap.put(LINK_NAME_FIREBASE_KEY, linkName);
        typeMap.put(LINK_CATEGORY_KEY, linkCategory);
        typeMap.put(LINK_NAME_KEY, linkNameContent);
        return typeMap;
    }
}
