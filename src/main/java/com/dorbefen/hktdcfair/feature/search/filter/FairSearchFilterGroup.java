/*
 * Describes one filter group: a key name, used to find its children and to match the filter map,
 * an integer resource id, and a list of labels indexed by language code. getTranslatedString picks
 * the label for the app's current language code. The list must therefore hold an entry at every
 * code that the helper can return.
 */
package com.dorbefen.hktdcfair.feature.search.filter;

import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;

import java.util.List;

public class FairSearchFilterGroup {

    private String name;
    private int resId;
    private List<String> translated;

    public FairSearchFilterGroup(String name, int resId, List<String> translated) {
        this.name = name;
        this.resId = resId;
        this.translated = translated;
    }

    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    int getResid() {
        return resId;
    }

    public List<String> getTranslatedList() {
        return translated;
    }

    public void setTranslatedList(List<String> translated) {
        this.translated = translated;
    }

    public String getTranslatedString() {
        int code = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();
        // Lists built by FairSearchFilterTranslate use the order 0 English, 1 Traditional Chinese,
        // 2 Simplified Chinese.
        return translated.get(code);
    }
}
