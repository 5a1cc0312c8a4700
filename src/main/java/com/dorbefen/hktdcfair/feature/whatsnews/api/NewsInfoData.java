/*
 * Gson target for one news entry: each field is filled from the JSON key named in its annotation,
 * Thumbnail holds the nested image paths, and getDate reformats the start date for display.
 */
package com.dorbefen.hktdcfair.feature.whatsnews.api;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsInfoData {

    @SerializedName("news_title")
    public String title;
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("news_thumbnail_mobile")
    public Thumbnail thumbnailMobile;
    @SerializedName("news_thumbnail_tablet")
    public Thumbnail thumbnailTablet;
    @SerializedName("effective_start_date")
    public String startDate;
    @SerializedName("effective_end_date")
    public String endDate;
    @SerializedName("news_url")
    public String url;

    public class Thumbnail {

        @SerializedName("path")
        public String path;
        /**
         * Keys containing a dot, such as path.upload, are read as literal key names, not as nested
         * paths.
         */
        @SerializedName("path.upload")
        public String uploadPath;
        @SerializedName("thumbnail.clear")
        public String clearThumbnail;
    }

    /**
     * Parses startDate as "yyyy/M/d HH:mm" and rewrites it as "yyyy-MM-dd", e.g. "2019/4/6 10:30"
     * becomes "2019-04-06". A null or empty start date gives "", and text that does not parse is
     * returned unchanged.
     */
    public String getDate() {
        String dateString = this.startDate;

        if (TextUtils.isEmpty(dateString)) {
            return "";
        }

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/M/d HH:mm", Locale.US);
            Date date = dateFormat.parse(dateString);
            // The Date is already parsed, so switching the pattern on the same formatter affects
            // only the output.
            dateFormat.applyPattern("yyyy-MM-dd");

            return dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }
}
