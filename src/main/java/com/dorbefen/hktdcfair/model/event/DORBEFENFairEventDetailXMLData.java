/*
 * Holds one detail row of an event: a title plus either a text body or a URL with an icon URL and
 * alt tag. Each static factory fixes the type code and fills only the slots that kind uses,
 * leaving the rest null. isTypeSpeaker and isTypeLocation classify a row by matching its title
 * against three-language keyword arrays, so a title in any of the three languages is recognised.
 */
package com.dorbefen.hktdcfair.model.event;

public class DORBEFENFairEventDetailXMLData {

    /**
     * Type codes stored in mDetailType; the factories produce 1 to 4, and 0 is only reached by
     * calling the public constructor directly.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_ATTACHMENT = 3;
    public static final int TYPE_ICONALT_TAG = 4;

    /**
     * One keyword per language, matched as substrings of the title, so a title such as "Speakers &
     * Hosts" also counts as a speaker row.
     */
    public static final String[] DETAIL_SPEAKER = {"Speakers", "講者", "讲者"};
    public static final String[] DETAIL_LOCATION = {"Venue", "地點", "地点"};

    private static final String TEXT_DIV = ", ";

    private int mDetailType;
    private String mDetailTitle;
    private String mDetailContentText;
    private String mDetailContentUrl;
    private String mDetailIconUrl;
    private String mDetailIconAltTag;

    /**
     * Text rows keep their body in mDetailContentText and leave the URL, icon URL and alt tag
     * null.
     */
    public static DORBEFENFairEventDetailXMLData createTextTypeDetail(String title, String content) {
        return new DORBEFENFairEventDetailXMLData(TYPE_TEXT, title, content, null, null, null);
    }

    /**
     * The image URL goes into mDetailContentUrl; mDetailContentText stays null.
     */
    public static DORBEFENFairEventDetailXMLData createImageTypeDetail(String title, String imageUrl,
                                                                    String iconUrl, String iconAltTag) {
        return new DORBEFENFairEventDetailXMLData(TYPE_IMAGE, title, null, imageUrl, iconUrl, iconAltTag);
    }

    /**
     * The attachment URL shares the mDetailContentUrl slot with image and icon-alt rows, so
     * callers must check getDetailType to tell them apart.
     */
    public static DORBEFENFairEventDetailXMLData createAttachmentTypeDetail(String title, String attachmentUrl,
                                                                    String iconUrl, String iconAltTag) {
        return new DORBEFENFairEventDetailXMLData(TYPE_ATTACHMENT, title, null, attachmentUrl, iconUrl, iconAltTag);
    }

    public static DORBEFENFairEventDetailXMLData createIconAltTagTypeDetail(String title, String contentUrl,
                                                                        String iconUrl, String iconAltTag) {
        return new DORBEFENFairEventDetailXMLData(TYPE_ICONALT_TAG, title, null, contentUrl, iconUrl, iconAltTag);
    }

    public DORBEFENFairEventDetailXMLData(int type, String title, String contentText,
                                       String contentUrl, String iconUrl, String iconAltTag) {
        mDetailType = type;
        mDetailTitle = title;
        mDetailContentText = contentText;
        mDetailContentUrl = contentUrl;
        mDetailIconUrl = iconUrl;
        mDetailIconAltTag = iconAltTag;
    }

    public int getDetailType() {
        return mDetailType;
    }

    public String getDetailTitle() {
        return mDetailTitle;
    }

    public String getDetailContentText() {
        return mDetailContentText;
    }

    public String getDetailContentUrl() {
        return mDetailContentUrl;
    }

    public String getDetailIconUrl() {
        return mDetailIconUrl;
    }

    public String getDetailIconAltTag() {
        return mDetailIconAltTag;
    }

    /**
     * Returns true on the first keyword found anywhere in the title; a null title always gives
     * false.
     */
    public boolean isTypeSpeaker() {
        for (String key : DETAIL_SPEAKER) {
            if (mDetailTitle != null && mDetailTitle.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works like isTypeSpeaker with the venue keywords; a title containing both a speaker and a
     * venue keyword passes both checks.
     */
    public boolean isTypeLocation() {
        for (String key : DETAIL_LOCATION) {
            if (mDetailTitle != null && mDetailTitle.contains(key)) {
                return true;
            }
        }
        return false;
    }

}
