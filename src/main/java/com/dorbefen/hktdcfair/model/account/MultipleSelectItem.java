package com.dorbefen.hktdcfair.model.account;

import java.io.Serializable;

/**
 * One row of MultipleSelectActivity: the value sent back when chosen, the title shown, and
 * whether it is chosen. Serializable, so a list of them travels in an Intent.
 */
public class MultipleSelectItem implements Serializable {

    private String value;
    private String title;
    private boolean selected;

    public MultipleSelectItem(String value, String title, boolean selected) {
        this.value = value;
        this.title = title;
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
