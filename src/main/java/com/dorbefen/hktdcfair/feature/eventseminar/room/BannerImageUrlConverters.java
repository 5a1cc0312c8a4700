/*
 * Lets Room store a single BannerImageUrlModel in one text column by turning it into Gson JSON
 * text and parsing it back.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.feature.eventseminar.model.BannerImageUrlModel;

import java.lang.reflect.Type;

public class BannerImageUrlConverters {

    /**
     * Parses the JSON text into one BannerImageUrlModel. A null column value goes straight to
     * Gson, which returns null for null input rather than an empty model.
     */
    @TypeConverter
    public static BannerImageUrlModel stringToDisplayBlockModelList(String value) {
        Type bannerImageUrlType = new TypeToken<BannerImageUrlModel>() {
        }.getType();

        Gson gson = new Gson();

        return gson.fromJson(value, bannerImageUrlType);
    }

    @TypeConverter
    public static String bannerImageUrlModelToString(BannerImageUrlModel bannerImageUrlModel) {
        Gson gson = new Gson();
        return gson.toJson(bannerImageUrlModel);
    }

}
