/*
 * Tracks the app's display language as one of three codes: 0 English, 1 traditional Chinese, 2
 * simplified Chinese. The code is kept in a static field that every static getter reads.
 * getInstance must run first and sets the code to -1. loadLanguageSettingForInit then reads the
 * saved or locale-derived code and passes it to setCurrentLanguage. That method updates the
 * resource locale, the Language singleton, the saved preference, the country list language and the
 * menu items. The getters that index arrays by the code need a value from 0 to 2, so they depend
 * on setCurrentLanguage having run.
 */
package com.dorbefen.hktdcfair.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.pinyinhelper.PinyinMapDict;
import com.dorbefen.hktdcfair.model.DORBEFENFairSideMenuContent;
import com.dorbefen.hktdcfair.model.DORBEFENFairTradeFairsLandingMenuContentUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.lanritro.content.util.Language;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DORBEFENFairLanguageSettingHelper {
    public static final String PREF_KEY_LANGUAGE_SETTINGS = "PREF_KEY_LANGUAGE_SETTINGS";

    /**
     * These three arrays are indexed by EN_CODE, TC_CODE and SC_CODE, so their element order must
     * match those constants.
     */
    public static final String[] CODE_STRINGS = {"en", "tc", "sc"};
    public static final String[] SCRIPT_LANGUAGE = {"en", "zh-Hant", "zh-Hans"};
    public static final String[] WEBVIEW_CODE_STRINGS = {"en", "zh_TW", "zh_CN"};
    public static final int EN_CODE = 0, TC_CODE = 1, SC_CODE = 2;

    private static DORBEFENFairLanguageSettingHelper dorbefenFairLanguageSettingHelper;
    private Context mApplicationContext;
    private static int sCurrentLanguageCode;

    public static DORBEFENFairLanguageSettingHelper getInstance(Context applicationContext) {
        if (null == dorbefenFairLanguageSettingHelper) {
            synchronized (DORBEFENFairLanguageSettingHelper.class) {
                if (null == dorbefenFairLanguageSettingHelper)
                    dorbefenFairLanguageSettingHelper = new DORBEFENFairLanguageSettingHelper(
                            applicationContext);
            }
        }
        return dorbefenFairLanguageSettingHelper;
    }

    private DORBEFENFairLanguageSettingHelper(Context applicationContext) {
        mApplicationContext = applicationContext.getApplicationContext();
        // -1 means no language has been applied yet; the field is static so the static getters can
        // read it without an instance.
        sCurrentLanguageCode = -1;
    }

    public Context getContext() {
        return mApplicationContext;
    }

    private SharedPreferences getPackageSharedPrefs() {
        return mApplicationContext.getSharedPreferences("language_set", Context.MODE_PRIVATE);
    }

    public void loadLanguageSettingForInit() {
        setCurrentLanguage(readSavedLanguageSetting());

        // Adds custom readings so both the simplified and traditional spellings of this city name
        // romanize as CHONG QING, instead of the library's default reading.
        Pinyin.init(Pinyin.newConfig().with(new PinyinMapDict() {
            @Override
            public Map<String, String[]> mapping() {
                HashMap<String, String[]> map = new HashMap<>();
                map.put("重庆", new String[]{"CHONG", "QING"});
                map.put("重慶", new String[]{"CHONG", "QING"});
                return map;
            }
        }));
    }

    public void setCurrentLanguage(int languageCode) {
        // An out-of-range code is ignored completely: nothing changes and nothing is saved.
        if(languageCode < EN_CODE || languageCode > SC_CODE)
            return;
        switch (languageCode){
            case TC_CODE:
                // TC_CODE and SC_CODE map to the matching Chinese locale; every other valid code,
                // meaning EN_CODE, falls to English.
                setLocaleLanguage(Locale.TRADITIONAL_CHINESE);
                break;
            case SC_CODE:
                setLocaleLanguage(Locale.SIMPLIFIED_CHINESE);
                break;
            default:
                setLocaleLanguage(Locale.ENGLISH);
                break;
        }
        Language.getInstance(mApplicationContext).setLanguage(languageCode);
        sCurrentLanguageCode = languageCode;
        saveLanguageSetting(sCurrentLanguageCode);
        DORBEFENFairContentUtils.setCountryListLanguage(sCurrentLanguageCode);
        // The menus are rebuilt only after the resource configuration has been updated, so they
        // load their strings in the new language.
        DORBEFENFairSideMenuContent.initMenuItems(getContext().getResources());
        DORBEFENFairTradeFairsLandingMenuContentUtils.initMenuItems(getContext().getResources());
    }

    public void setLocaleLanguage(Locale locale){
        Resources resources = mApplicationContext.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Before Android N only the locale field and updateConfiguration are used. From N on, the
        // default locale list and the JVM default locale are also replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            mApplicationContext.getApplicationContext().createConfigurationContext(configuration);
            // Setting the JVM default also changes what readSavedLanguageSetting derives the next
            // time it runs in this process.
            Locale.setDefault(locale);
        }
        resources.updateConfiguration(configuration, metrics);
    }

    private void saveLanguageSetting(int langCode) {
        SharedPreferences.Editor prefEditor = getPackageSharedPrefs().edit();
        prefEditor.putInt(PREF_KEY_LANGUAGE_SETTINGS, langCode);
        // commit writes synchronously, so the choice is on disk before the call returns.
        prefEditor.commit();
    }

    private int readSavedLanguageSetting() {
        // A device locale of zh_TW_#Hant becomes "ZH_TW_#HANT" and maps to TC_CODE, while en_US
        // falls through to EN_CODE.
        String localeKey = Locale.getDefault().toString().toUpperCase();
        int localeLangCode;
        // Default derived from the system locale, used when nothing was saved yet
        if(localeKey.endsWith("#HANT"))
            localeLangCode = TC_CODE;
        else if(localeKey.endsWith("#HANS"))
            localeLangCode = SC_CODE;
        else if(localeKey.equalsIgnoreCase("zh_HK") || localeKey.equalsIgnoreCase("zh_TW"))
            localeLangCode = TC_CODE;
        else if(localeKey.equalsIgnoreCase("zh_CN"))
            localeLangCode = SC_CODE;
        else
            localeLangCode = EN_CODE;

        // A saved choice always wins; the locale-derived code is used only when nothing has been
        // stored yet.
        return getPackageSharedPrefs().getInt(PREF_KEY_LANGUAGE_SETTINGS, localeLangCode);
    }

    public static String getCurrentLanguage() {
        return CODE_STRINGS[sCurrentLanguageCode];
    }

    public static String getCurrentScriptLanguage() {
        return SCRIPT_LANGUAGE[sCurrentLanguageCode];
    }

    public static String getCurrentLanguageForWebView() {
        return WEBVIEW_CODE_STRINGS[sCurrentLanguageCode];
    }

    /**
     * Unlike the array-based getters, this one and getSourcingUrlLanguage fall back to English for
     * any code other than 1 or 2, including -1.
     */
    public static Locale getCurrentLanguageLocale() {
        int currentLang = getCurrentLanguageCode();
        if (currentLang == TC_CODE)
            return Locale.TRADITIONAL_CHINESE;
        else if (currentLang == SC_CODE)
            return Locale.SIMPLIFIED_CHINESE;
        else
            return Locale.ENGLISH;
    }

    public static int getCurrentLanguageCode() {
        return sCurrentLanguageCode;
    }

    public static String getSourcingUrlLanguage() {
        String lang = "en";
        int currentLang = getCurrentLanguageCode();
        if (currentLang == TC_CODE)
            lang = "zh-Hant";
        else if (currentLang == SC_CODE)
            lang = "zh-Hans";
        return lang;
    }

    public static boolean isEnglish() {
        return getCurrentLanguageCode() == EN_CODE;
    }
}
