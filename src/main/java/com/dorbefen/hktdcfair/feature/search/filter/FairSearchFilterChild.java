/*
 * Holds one option inside a search filter group: its raw name, a result count, a selected flag,
 * and a display label. The display label starts equal to the name and can be replaced through
 * setConverted. The combined getters format either the name or the label as "text (count)", and
 * removeCount strips that suffix again.
 */
package com.dorbefen.hktdcfair.feature.search.filter;

public class FairSearchFilterChild {
    private String name;
    private Integer count;
    private boolean selected = false;
    private String converted;

    public FairSearchFilterChild(String name, Integer count, Boolean selected) {
        this.name = name;
        this.count = count;
        // The Boolean argument is unboxed into the primitive field, so a null argument throws a
        // NullPointerException.
        this.selected = selected;
        // The display label defaults to the raw name until setConverted replaces it, for example
        // with a translated text.
        this.converted = name;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCount() {
        return this.count;
    }

    public boolean getSelected() {
        return this.selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getCombinedNameAndCount() {
        // Gives, for example, "ES (12)"; a null count is printed as "null" by string
        // concatenation.
        return name + " (" + count + ")";
    }

    public String getCombinedConvertedAndCount() {
        return converted + " (" + count + ")";
    }

    public String removeCount(String originalNameWithCount) {
        // indexOf returns -1 when there is no " (" suffix, and substring(0, -1) then throws. The
        // catch keeps the input unchanged, so "ES (12)" becomes "ES" while "ES" stays "ES".
        int cutOfIndex = originalNameWithCount.indexOf(" (");
        String strippedString = originalNameWithCount;
        try {
            strippedString = originalNameWithCount.substring(0, cutOfIndex);
        } catch (Exception ex) {

        }
        return strippedString;
    }

    public void setConverted(String converted) {
        this.converted = converted;
    }

    public String getConverted() {
        return converted;
    }
}
