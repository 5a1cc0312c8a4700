/*
 * Keeps the app's display language in a process-wide singleton. The chosen code (EN, TC or SC)
 * lives in a static field, which is loaded from the LANGUAGE_PREFERENCE shared preferences when
 * the instance is first built and is written back by setLanguage. getInstance(Context) must run
 * before the no-argument getInstance, which otherwise returns null. The static tables map English
 * category keys to labels in each language, and getCategoryName picks the table that matches the
 * current code.
 */
package com.lanritro.content.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

public class Language {

    public final static int EN = 0;
    public final static int TC = 1;
    public final static int SC = 2;

    private static Language uniqInstance = null;
    private static int currentLang = EN;

    /**
     * Indexed by the language code, so getLanguageAbb works only for codes 0 to 2.
     */
    public final String[] LANG_ABB = {"en", "tc", "sc"};

    public Context mContext = null;

    public final static HashMap<String, String> enCategoryName = new HashMap<>();
    public final static HashMap<String, String> tcCategoryName = new HashMap<>();
    public final static HashMap<String, String> scCategoryName = new HashMap<>();

    static {
        enCategoryName.put("Latest Issue", "Latest Issue");
        enCategoryName.put("Enterprise", "Enterprise");
        enCategoryName.put("Technology/Hardware", "Technology / Hardware");
        enCategoryName.put("Household", "Household");
        enCategoryName.put("Fashion", "Fashion");
        enCategoryName.put("Lifestyle", "Lifestyle");

        tcCategoryName.put("Latest Issue", "最新雜誌");
        tcCategoryName.put("Enterprise", "企業");
        tcCategoryName.put("Technology/Hardware", "科技 / 五金");
        tcCategoryName.put("Household", "家庭用品");
        tcCategoryName.put("Fashion", "時裝");
        tcCategoryName.put("Lifestyle", "時尚產品");


        scCategoryName.put("Latest Issue", "最新杂志");
        scCategoryName.put("Enterprise", "企业");
        scCategoryName.put("Technology/Hardware", "科技 / 五金");
        scCategoryName.put("Household", "家庭用品");
        scCategoryName.put("Fashion", "时装");
        scCategoryName.put("Lifestyle", "时尚产品");
    }

    private Language(Context context) {
        mContext = context;

        SharedPreferences pref = mContext.getSharedPreferences("LANGUAGE_PREFERENCE", Context.MODE_PRIVATE);


        currentLang = pref.getInt("lang", EN);
    }

    public static synchronized Language getInstance(Context context) {
        if (uniqInstance == null) {
            uniqInstance = new Language(context.getApplicationContext());
        }
        // Replaces the stored context on every call, always with the application context rather
        // than the caller's own context.
        uniqInstance.mContext = context.getApplicationContext();
        return uniqInstance;
    }

    public static synchronized Language getInstance() {
        return uniqInstance;
    }

    public void setLanguage(int lang) {
        // The static field is set before the write, so reads in this process see the new code
        // immediately.
        currentLang = lang;

        SharedPreferences pref = mContext.getSharedPreferences("LANGUAGE_PREFERENCE", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("lang", lang);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    public int getLanguage() {
        return currentLang;
    }

    /**
     * Gives the same strings as getLanguageAbb for codes 0 to 2, but maps any other value to "sc"
     * instead of throwing.
     */
    public String getLanguageString() {
        if (currentLang == EN)
            return "en";
        else if (currentLang == TC)
            return "tc";
        else
            return "sc";
    }

    public String getLanguageAbb() {
        return LANG_ABB[currentLang];
    }

    /**
     * Falls back to the key itself when the current table has no non-empty label. For example,
     * "Sports" comes back as "Sports" in every language, and an unknown language code also returns
     * the key.
     */
    public String getCategoryName(String category) {
        if (currentLang == EN) {
            if (!TextUtils.isEmpty(enCategoryName.get(category))) {
                return enCategoryName.get(category).toString();
            }

        } else if (currentLang == TC) {
            if (!TextUtils.isEmpty(tcCategoryName.get(category))) {
                return tcCategoryName.get(category).toString();
            }
        } else if (currentLang == SC) {
            if (!TextUtils.isEmpty(scCategoryName.get(category))) {
                return scCategoryName.get(category).toString();
            }
        }
        return category;
    }


}
