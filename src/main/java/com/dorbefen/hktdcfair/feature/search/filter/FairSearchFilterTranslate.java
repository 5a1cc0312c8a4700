/*
 * Builds two static lookup tables for search filter keys such as "country" or "hallSymbol". One
 * maps each key to the string resource id of the filter's label. The other maps each key to that
 * label's text in English, Traditional Chinese and Simplified Chinese, at indexes 0, 1 and 2,
 * matching EN_CODE, TC_CODE and SC_CODE. The constructor fills the id table first because
 * buildTranslatedData reads ids from it, then loads each string through a context set to each
 * locale. Because the tables are static, the static getTranslated works only after an instance has
 * been created.
 */
package com.dorbefen.hktdcfair.feature.search.filter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FairSearchFilterTranslate {

    public static final int EN_CODE = 0;
    public static final int TC_CODE = 1;
    public static final int SC_CODE = 2;

    private Context mContext;

    /**
     * The singleton keeps the first context it receives; later getInstance calls ignore their
     * argument.
     */
    private static volatile FairSearchFilterTranslate sInstance = null;

    public static FairSearchFilterTranslate getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FairSearchFilterTranslate.class) {
                if (sInstance == null) {
                    sInstance = new FairSearchFilterTranslate(context);
                }
            }
        }
        return sInstance;
    }

    public static Map<String, Integer> mFilterString = new HashMap<>();
    public static Map<String, List<String>> mFilterWordList = new HashMap<>();

    public FairSearchFilterTranslate(Context context) {
        this.mContext = context;

        mFilterString.put("country", R.string.search_result_filter_label_country);
        mFilterString.put("natureOfBusiness", R.string.search_result_filter_label_nature_of_business);
        mFilterString.put("oeProductZoneCode", R.string.search_result_filter_label_zone_group_pavilion);
        mFilterString.put("exhibitorTypeCode", R.string.search_result_filter_label_exhibitor_supplier_type);
        mFilterString.put("productBrand", R.string.search_result_filter_label_brand);
        // Both brand keys share one label resource, so their translated lists come out identical.
        mFilterString.put("companyBrand", R.string.search_result_filter_label_brand);
        mFilterString.put("companyCertificate", R.string.search_result_filter_label_certification);
        mFilterString.put("hallSymbol", R.string.search_result_filter_label_hall);

        List<String> macthedArrayId = new ArrayList<String>();

        // Every key added here must already be in mFilterString, because getResId unboxes the
        // map's result.
        mFilterWordList.put("country", buildTranslatedData("country"));
        mFilterWordList.put("productBrand", buildTranslatedData("productBrand"));
        mFilterWordList.put("companyBrand", buildTranslatedData("companyBrand"));
        mFilterWordList.put("natureOfBusiness", buildTranslatedData("natureOfBusiness"));
        mFilterWordList.put("hallSymbol", buildTranslatedData("hallSymbol"));
        mFilterWordList.put("exhibitorTypeCode", buildTranslatedData("exhibitorTypeCode"));
        mFilterWordList.put("companyCertificate", buildTranslatedData("companyCertificate"));
        mFilterWordList.put("oeProductZoneCode", buildTranslatedData("oeProductZoneCode"));

    }

    private List<String> buildTranslatedData(String entry) {
        int id = getResId(entry);

        List<String> translations = new ArrayList<String>();

        String strSimplifiedchinese;
        String strTraditionalchinese;
        String strEnglish;

        // Each lookup resolves the same id under one locale; where no localized value exists,
        // Android falls back to the default resources.
        strEnglish = getStringByLocale(id, Locale.ENGLISH);
        strTraditionalchinese = getStringByLocale(id, Locale.TRADITIONAL_CHINESE);
        strSimplifiedchinese = getStringByLocale(id, Locale.SIMPLIFIED_CHINESE);


        // set translation list in 0-en 1-tc 2-sc sequence
        translations.add(strEnglish);
        translations.add(strTraditionalchinese);
        translations.add(strSimplifiedchinese);
        return translations;
    }

    public static String getTranslated(String enName) {
        int code = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();
        // The current language code indexes the list; for example, code 1 returns the Traditional
        // Chinese label.
        return mFilterWordList.get(enName).get(code);
    }

    public List<String> getTranslatedList(String enName) {
        return mFilterWordList.get(enName);
    }

    public int getResId(String key) {
        // Unboxes the Integer from the map, so a key that is not registered throws
        // NullPointerException; getStringResouceId behaves the same way.
        return mFilterString.get(key);
    }

    public int getStringResouceId(String key) {
        return mFilterString.get(key);
    }

    public String getConvertedString(String key) {
        int id = getStringResouceId(key);
        // Resolves the label in the stored context's current locale, unlike mFilterWordList, which
        // holds all three languages.
        return mContext.getResources().getString(id);
    }

    public static int getResouceId(String key) {
        try {
            // Finds the field by name on the generated R.string class and reads its static int
            // value; getInt ignores its argument for a static field. Any failure, such as an
            // unknown name, is rethrown unchecked with the key in the message.
            java.lang.reflect.Field field = R.string.class.getDeclaredField(key);
            return field.getInt(field);
        } catch (Exception e) {
            throw new RuntimeException("No resource ID found for: "
                    + key + " / " + R.string.class, e);
        }
    }

    public String getStringByLocale(int resId, Locale locale) {
        // Works on a copy of the configuration, so the app's own locale stays unchanged and only
        // the derived context uses the requested locale.
        Configuration configuration = new Configuration(mContext.getResources().getConfiguration());
        configuration.setLocale(locale);
        Context localeContext = mContext.createConfigurationContext(configuration);

        return localeContext.getResources().getString(resId);
    }
}
