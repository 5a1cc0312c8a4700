/*
 * Holds one item of the news feed, which is either a news article or a banner advertisement. The
 * constructor used decides which fields are filled. The two constructors with plain arguments try
 * to reformat the date and keep the raw text if that fails. The constructor taking NewsInfoData
 * maps that object's fields across. The constructor taking JSONObject is the only one that fills
 * the banner fields and sets isBannerAds. Fields a constructor does not set keep Java defaults, so
 * callers should check isBannerAds before choosing which getters to use.
 */
package com.dorbefen.hktdcfair.model.news;

import com.dorbefen.hktdcfair.feature.whatsnews.api.NewsInfoData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DORBEFENFairNewsData {

    private int      id;
    private int      adNumber;
    private String   content;
    private String   url;
    private String   phoneImageUrl;
    private String   tabletImageUrl;
    private String   descriptionText;
    private String   date;
    private List<String> categoryList;
    private String bannerImageUrl;
    private String bannerLinkTo;
    /**
     * Row position of a banner ad, read only from the "row" JSON key; 0 for every other kind of
     * item.
     */
    private int row;
    /**
     * True only for objects built from a JSONObject, and never changed afterwards.
     */
    private boolean isBannerAds;

    /**
     * Short article form: url, description, tablet image, category list and banner fields stay
     * null, and adNumber stays 0.
     */
    public DORBEFENFairNewsData(
            int id,
            String content,
            String phoneImageUrl,
            String date) {
        this.id             = id;
        this.content        = content;
        this.phoneImageUrl  = phoneImageUrl;
        // fall back to the raw value if it cannot be formatted
        try {
            this.date           = DORBEFENFairTimeFormatUtils.formatTimeStampForNewsTime(date);
        } catch (Exception ex) {
            // Any exception from the formatter is caught here, including one caused by a null
            // date, and the unformatted argument is stored.
            this.date           = date;
        }
    }

    /**
     * Full article form; the category list passed in is stored as the same reference, not copied.
     */
    public DORBEFENFairNewsData(
            int    id,
            int    adNumber,
            String content,
            String descriptionText,
            String date,
            String url,
            String phoneImageUrl,
            String tabletImageUrl,
            List<String> category) {
        this.id                 = id;
        this.adNumber           = adNumber;
        this.content            = content;
        this.descriptionText    = descriptionText;
        this.url                = url;
        this.phoneImageUrl      = phoneImageUrl;
        this.tabletImageUrl     = tabletImageUrl;
        this.categoryList       = category;
        // fall back to the raw value if it cannot be formatted
        try {
            this.date               = DORBEFENFairTimeFormatUtils.formatTimeStampForNewsTime(date);
        } catch (Exception ex) {
            this.date               = date;
        }
    }

    /**
     * The numeric ids are not available from this source, so both are set to -1.
     */
    public DORBEFENFairNewsData(NewsInfoData newsInfoData) {
        this.id                 = -1;
        this.adNumber           = -1;

        this.content            = newsInfoData.title;
        this.descriptionText    = newsInfoData.subtitle;
        this.url                = newsInfoData.url;
        // Both thumbnail objects must be non-null, because their path is read directly.
        this.phoneImageUrl      = newsInfoData.thumbnailMobile.path;
        this.tabletImageUrl     = newsInfoData.thumbnailTablet.path;
        // Starts as an empty list, so this form never returns null from getCategoryList.
        this.categoryList       = new ArrayList<>();
        // The date comes from getDate as it is and does not go through the formatter used by the
        // other constructors.
        this.date               = newsInfoData.getDate();
    }

    public DORBEFENFairNewsData(JSONObject ads) {
        // optInt and optString return 0 and "" for missing keys, so a sparse ad object still
        // builds, with empty links.
        this.id             = ads.optInt("id");
        this.adNumber       = ads.optInt("ad_location_number");
        this.bannerImageUrl = ads.optString("img");
        this.bannerLinkTo   = ads.optString("link");
        this.row            = ads.optInt("row");
        this.isBannerAds = true;
    }

    public int getId() {
        return id;
    }

    public int getAdNumber() {
        return adNumber;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    public String getPhoneImageUrl() {
        return phoneImageUrl;
    }

    public String getTabletImageUrl() {
        return tabletImageUrl;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getBannerLinkTo() { return bannerLinkTo; }

    public int getRow() {
        return row;
    }

    public boolean isBannerAds() { return isBannerAds; }

    /**
     * Returns the stored list itself; it is null for objects from the short and JSON constructors.
     */
    public List<String> getCategoryList() {
        return categoryList;
    }
}
