/*
 * Static lookups that turn codes and numeric ids from stored content into display text, resource
 * ids and URLs for the current app language. Salutations and country names are read from Android
 * resources and kept in static fields. Salutation names are built once on first use and dropped by
 * clearAllCache. Country name arrays are filled by loadCountryLists, and setCountryListLanguage
 * picks one of them and also sets the suffix that state and city lookups append to resource names.
 * Country sids are 1-based positions into those arrays and into the ISO code array, so sid 1 maps
 * to the first entry of each; fair names come from resource ids resolved through
 * QRHistoryFairOrPubListAdapter.
 */
package com.dorbefen.hktdcfair.utils.content;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.DORBEFENFairApplication;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.lanritro.activity.QRHistoryFairOrPubListAdapter;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DORBEFENFairContentUtils {

    /**
     * Salutation names in the language active at first use; they stay in that language until
     * clearAllCache sets this back to null.
     */
    private static List<String> sSalutationList;

    /**
     * Resource-name suffix for state and city arrays; it stays "en" until setCountryListLanguage
     * picks another language.
     */
    private static String mCurrentLanguageSymbol = "en";
    /**
     * The array getCountryName reads; null until loadCountryLists runs.
     */
    private static String[] mCurrentCountryList;
    private static String[] mCountryCodeList;
    private static String[] mENSortCountryList;
    private static String[] mENCountryList;
    private static String[] mTCCountryList;
    private static String[] mSCCountryList;
    private static String[] mStateAndCitySid;

    private DORBEFENFairContentUtils() {
    }

    public static void clearAllCache() {
        sSalutationList = null;
    }

    /**
     * Builds names for entries from fromIndex up to but not including len, so len is an end index
     * rather than a count. Each ContentStore entry holds one string resource id per language,
     * picked by the index Language reports. Null entries are skipped, so a list position matches
     * its entry index only while nothing before it was skipped. Without an app context the result
     * is an empty list.
     */
    public static List<String> getSalutationList(int fromIndex, int len) {
        Context appContext = DORBEFENFairApplication.getAppContext();
        List<String> strList = new ArrayList();
        if (appContext != null) {
            int i = fromIndex;

            while (i < len) {
                int[] resids = ContentStore.string_salutation.get(i);
                if (resids != null) {
                    strList.add(appContext.getResources().getString(resids[Language.getInstance().getLanguage()]));
                }

                ++i;
            }
        }

        return strList;
    }

    public static String getSalutationName(int index) {
        if (sSalutationList == null) {
            // An empty list built while the app context is null is cached too, and every index
            // then yields "" until clearAllCache runs.
            sSalutationList = getSalutationList(0, ContentStore.string_salutation.size());
        }

        return index < sSalutationList.size() && index > -1 ? sSalutationList.get(index) : "";
    }

    /**
     * Reads the English list whatever the app language is; out-of-range values, negatives
     * included, give "".
     */
    public static String getSalutationFormString(int salutation) {
        List<String> enStrList = ContentStore.string_salutation_en_list;
        return salutation < enStrList.size() && salutation > -1 ? enStrList.get(salutation) : "";
    }

    public static String getProductMagazinesUrlString() {
        String sourcingUrlLanguage = DORBEFENFairLanguageSettingHelper.getSourcingUrlLanguage();
        // The URL template takes the sourcing language string as its format argument.
        return String.format(ContentStore.URL_PRODUCT_MAGAZINE, sourcingUrlLanguage);
    }

    public static String getOnlineMarketPlacePath() {
        String sourcingUrlLanguage = DORBEFENFairLanguageSettingHelper.getSourcingUrlLanguage();
        return String.format(ContentStore.URL_FAIR_ONLINE_MARKETPLACE, sourcingUrlLanguage);
    }

    public static String getPrivacyPolicyHtmlPath() {
        int languageIndex = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();
        // These arrays are indexed by the language code, so a code outside an array's range throws
        // ArrayIndexOutOfBoundsException.
        return ContentStore.URL_FAIR_PRIVACY_POLICY[languageIndex];
    }


    public static String getTermsAndConditionHtmlPath() {
        int languageIndex = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();
        return ContentStore.URL_FAIR_TERMS_CONDITION[languageIndex];
    }


    public static String getAboutHtmlPath() {
        int languageIndex = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();
        return ContentStore.URL_FAIR_ABOUT_DORBEFEN[languageIndex];
    }

    /**
     * Magazine landing background of a preference: the drawable "hktdcfair_magazine_landing_<key>",
     * or the default background when the app ships none for that key.
     */
    public static int getPreferenceImageBackground(String prefKey) {
        Context context = DORBEFENFairApplication.getAppContext();
        // getIdentifier returns 0 when no drawable of that name exists, which selects the default.
        // For example, key "Gift" looks up "hktdcfair_magazine_landing_gift"; an empty or null key
        // skips the lookup.
        int resId = TextUtils.isEmpty(prefKey) ? 0 : context.getResources().getIdentifier("hktdcfair_magazine_landing_" + prefKey.toLowerCase(), "drawable", context.getPackageName());
        return resId != 0 ? resId : R.drawable.hktdcfair_magazine_landing_default2018;
    }

    /** Cover background of a fair: the drawable "hktdcfair_fair_background_<fair code>", 0 if none. */
    public static int getFairImageBackground(String fairCode) {
        Context context = DORBEFENFairApplication.getAppContext();
        return TextUtils.isEmpty(fairCode) ? 0 : context.getResources().getIdentifier("hktdcfair_fair_background_" + fairCode.toLowerCase(), "drawable", context.getPackageName());
    }

    public static int getCountrySidFromISOCountryCode(final String ISOCountryCode) {
        String[] isoCodeArray = getISOCountryCodeList();
        List<String> isoCodeList = Arrays.asList(isoCodeArray);
        // indexOf gives -1 for a code not in the array, so the result is then 0; a code at
        // position 0 gives sid 1.
        int index = new ArrayList(isoCodeList).indexOf(ISOCountryCode);
        return index + 1;
    }

    public static String getISOCountryCodeFromCountrySid(int countrySid) {
        String[] isoCodeArray = getISOCountryCodeList();
        List<String> isoCodeList = Arrays.asList(isoCodeArray);
        // Turns the 1-based sid into an array index, so sid 0 or a sid past the array length gives
        // "".
        countrySid -= 1;
        return countrySid >= 0 && countrySid < isoCodeList.size() ?
                isoCodeList.get(countrySid) : "";
    }

    public static Boolean isEUCountry(int countrySid) {
        countrySid -= 1;
        Context context = DORBEFENFairApplication.getAppContext();
        String[] isoCodeArray = getISOCountryCodeList();
        List<String> isoCodeList = Arrays.asList(isoCodeArray);
        if ((countrySid >= 0) && (countrySid < isoCodeList.size())) {
            String isoCode = isoCodeList.get(countrySid);
            // EU membership is decided by ISO code, so the sid must first resolve through the full
            // ISO array; sids outside it return false.
            return Arrays.asList(getEUCountryCodeList(context)).contains(isoCode);
        }

        return false;
    }

    public static String[] getEUCountryCodeList(Context context) {
        return context.getApplicationContext().getResources().getStringArray(R.array.array_country_iso_code_eu);
    }

    public static String[] getISOCountryCodeList() {
        return DORBEFENFairApplication.getAppContext().getApplicationContext().getResources().getStringArray(R.array.array_country_iso_code);
    }

    /**
     * Each array is read from resources only while still null, so later calls reuse it. The
     * current list is reassigned after each load and ends on the _sc array. setCountryListLanguage
     * must run afterwards to choose the list for the app language, and it can only pick lists
     * already loaded here.
     */
    public static void loadCountryLists(Context context) {
        if (mENSortCountryList == null) {
            mENSortCountryList = context.getApplicationContext().getResources().getStringArray(R.array.hktdcfair_country_sort_name_array_en);
        }

        if (mENCountryList == null) {
            mENCountryList = context.getApplicationContext().getResources().getStringArray(R.array.hktdcfair_country_name_array_en);
        }

        mCurrentCountryList = mENCountryList;
        if (mTCCountryList == null) {
            mTCCountryList = context.getApplicationContext().getResources().getStringArray(R.array.hktdcfair_country_name_array_tc);
        }

        mCurrentCountryList = mTCCountryList;
        if (mSCCountryList == null) {
            mSCCountryList = context.getApplicationContext().getResources().getStringArray(R.array.hktdcfair_country_name_array_sc);
        }

        mCurrentCountryList = mSCCountryList;
    }

    public static void loadCountryCodeList(Context context) {
        mCountryCodeList = context.getApplicationContext().getResources().getStringArray(R.array.hktdcfair_country_code_array);
    }

    /**
     * The language code also sets the suffix getStateOrCityList appends to resource names.
     */
    public static void setCountryListLanguage(int languageCode) {
        // Unknown language codes leave the current list unchanged
        switch (languageCode) {
            case DORBEFENFairLanguageSettingHelper.EN_CODE:
                mCurrentCountryList = mENCountryList;
                mCurrentLanguageSymbol = "en";
                break;
            case DORBEFENFairLanguageSettingHelper.TC_CODE:
                mCurrentCountryList = mTCCountryList;
                mCurrentLanguageSymbol = "tc";
                break;
            case DORBEFENFairLanguageSettingHelper.SC_CODE:
                mCurrentCountryList = mSCCountryList;
                mCurrentLanguageSymbol = "sc";
                break;
        }

    }

    public static String[] getCountryList() {
        return mCurrentCountryList;
    }

    public static String[] getCountryCodeList() {
        return mCountryCodeList;
    }

    public static String[] getStateOrCityList(final String prefix) {

        String resourceName;
        Context context = DORBEFENFairApplication.getAppContext();
        // For example, prefix "hktdcfair_city_5_array" with symbol "tc" looks up the array
        // "hktdcfair_city_5_array_tc".
        resourceName = prefix + "_" + mCurrentLanguageSymbol;
        int nameId = context.getApplicationContext().getResources().getIdentifier(resourceName, "array", context.getPackageName());
        try {
            // getIdentifier returns 0 for a missing array, and getStringArray then throws
            // NotFoundException, which is turned into an empty array here.
            return context.getApplicationContext().getResources().getStringArray(nameId);
        } catch (Resources.NotFoundException e) {
            return new String[]{};
        }

    }

    public static String[] getStateAndCitySid(String sid) {
        Context context = DORBEFENFairApplication.getAppContext();
        // Sid arrays carry no language suffix, so one sid array serves every language.
        int nameId = context.getApplicationContext().getResources().getIdentifier(sid, "array", context.getPackageName());
        try {
            return context.getApplicationContext().getResources().getStringArray(nameId);
        } catch (Resources.NotFoundException e) {
            return new String[]{};
        }
    }

    public static String getStateOrCityName(int countrySid, int groupSid, Boolean isCity) {
        // A zero for either sid returns "" without any resource lookup.
        if (countrySid == 0 || groupSid == 0)
            return "";
        String list = "hktdcfair_" + (isCity ? "city_" : "province_") + countrySid + "_array";
        String sids = ("hktdcfair_" + (!isCity ? "province_" : "city_")) + countrySid + "_sid_array";
        String[] listArray = DORBEFENFairContentUtils.getStateOrCityList(list);
        String[] sidArray = DORBEFENFairContentUtils.getStateAndCitySid(sids);
        // Name and sid arrays are parallel. If "hktdcfair_city_5_sid_array" holds "12" at position
        // 3, groupSid 12 returns entry 3 of the city names for the current language; no match
        // returns "".
        for (int i = 0; i < sidArray.length; i++) {
            if (sidArray[i].equals(String.valueOf(groupSid))) {
                return listArray[i];
            }
        }

        return "";
    }

    public static String getCountryName(String countrySid) {
        // parseInt throws NumberFormatException for non-numeric text, unlike
        // getEnglishCountryName(String), which checks with isInteger first.
        return getCountryName(Integer.parseInt(countrySid));
    }

    public static String getCountryName(int countrySid) {
        // Reads mCurrentCountryList without a null check, so loadCountryLists and
        // setCountryListLanguage must have run first; sid 1 gives element 0.
        return countrySid <= mCurrentCountryList.length && countrySid >= 1 ?
                mCurrentCountryList[countrySid - 1] : "Unknown Country";
    }

    public static String getEnglishCountryName(String countrySid) {
        if (!isInteger(countrySid))
            return "Unknown Country";
        else
            return getEnglishCountryName(Integer.parseInt(countrySid));
    }

    /**
     * Accepts an optional leading minus followed only by ASCII digits, so whitespace anywhere, a
     * lone "-" or empty text returns false. The digit count is not limited, so text beyond int
     * range passes and Integer.parseInt then throws. "-3" passes, and the range check then yields
     * "Unknown Country".
     */
    public static boolean isInteger(String s) {
        if (TextUtils.isEmpty(s))
            return false;
        else if (s.trim().isEmpty()) {
            return false;
        } else {
            int length = s.length();
            int i = 0;
            if (s.charAt(0) == '-') {
                if (length == 1) {
                    return false;
                }

                i = 1;
            }

            while (i < length) {
                char c = s.charAt(i);
                // 48 to 57 are the character codes of '0' to '9'.
                if (c < 48 || c > 57) {
                    return false;
                }

                ++i;
            }

            return true;
        }
    }

    public static String getSortableEnglishCountryName(int countrySid) {
        // Unlike getCountryName, this returns "Unknown Country" when the lists have not been
        // loaded yet.
        return mENSortCountryList != null && countrySid <= mENSortCountryList.length && countrySid >= 1 ?
                mENSortCountryList[countrySid - 1] : "Unknown Country";
    }

    public static String getEnglishCountryName(int countrySid) {
        return mENCountryList != null && countrySid <= mENCountryList.length && countrySid >= 1 ?
                mENCountryList[countrySid - 1] : "Unknown Country";
    }

    /**
     * A null context or an empty code gives "Unknown fair code". When getName returns 0 the raw
     * code is shown instead, so code "XYZ" gives "XYZ" plus a space and the year.
     */
    public static String getFairNameByFairCodeWithFairYear(Context context, String fairCode, String year) {
        if (context == null) {
            return "Unknown fair code";
        }
        if (TextUtils.isEmpty(fairCode)) {
            return "Unknown fair code";
        }
        int fairCodeId = QRHistoryFairOrPubListAdapter.getName(fairCode);
        if (fairCodeId == 0) {
            return fairCode + " " + year;
        } else {
            return context.getString(fairCodeId) + " " + year;
        }
    }

    public static String getFairNameByFairCode(Context context, String fairCode) {
        if (context == null) {
            return "Unknown fair code";
        }
        if (TextUtils.isEmpty(fairCode)) {
            return "Unknown fair code";
        }
        int fairCodeId = QRHistoryFairOrPubListAdapter.getName(fairCode);
        if (fairCodeId == 0) {
            // Unlike the other fair name lookups, an unrecognised code gives null, so callers must
            // handle that.
            return null;
        } else {
            return context.getString(fairCodeId);
        }
    }

    public static String getFairNameByFairCodeWithYear(Context context, String fairCode, String fairYear) {
        // Joins code and year with the "!splitter!" marker to form the combined string the other
        // overload hands to QRHistoryFairOrPubListAdapter's trim helpers.
        return getFairNameByFairCodeWithYear(context, fairCode + "!splitter!" + fairYear);
    }

    public static String getFairNameByFairCodeWithYear(Context context, String fairCodeWithYear) {
        if (context == null) {
            return "Unknown fair code";
        } else if (TextUtils.isEmpty(fairCodeWithYear)) {
            return "Unknown fair code";
        } else {
            String fairCode = QRHistoryFairOrPubListAdapter.getTrimFairName(fairCodeWithYear);
            int fairCodeId = QRHistoryFairOrPubListAdapter.getName(fairCode);
            if (fairCodeId == 0) {
                // An unrecognised code returns the combined string as given, so text built by the
                // three-argument overload still contains the marker.
                return fairCodeWithYear;
            } else {
                String fairYear = QRHistoryFairOrPubListAdapter.getTrimFairYear(fairCodeWithYear);
                return context.getString(fairCodeId) + " " + fairYear;
            }
        }
    }

}
