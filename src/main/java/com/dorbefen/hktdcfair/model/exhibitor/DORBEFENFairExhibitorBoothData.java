package com.dorbefen.hktdcfair.model.exhibitor;

/**
 * One booth of an exhibitor in the package's exhibitors.xml: its name (the element text) and the
 * floor-plan link of its url attribute, which may be null.
 */
public class DORBEFENFairExhibitorBoothData {

    private String mName;
    private String mLink;

    public DORBEFENFairExhibitorBoothData(String name, String link) {
        mName = name;
        mLink = link;
    }

    public String getName() {
        return mName;
    }

    public String getLink() {
        return mLink;
    }
}
