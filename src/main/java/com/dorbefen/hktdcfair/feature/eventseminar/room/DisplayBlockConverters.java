/*
 * Lets Room keep a whole list of DisplayBlockModel in one text column by writing it as a Gson JSON
 * array and parsing it back.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.feature.eventseminar.model.DisplayBlockModel;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class DisplayBlockConverters {

    @TypeConverter
    public static List<DisplayBlockModel> stringToDisplayBlockModelList(String value) {

        // A NULL column reads back as an immutable empty list, so callers never get null here, but
        // adding to that list throws.
        if (value == null) {
            return Collections.emptyList();
        }

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // DisplayBlockModel objects instead of plain maps.
        Type displayBlockListType = new TypeToken<List<DisplayBlockModel>>() {
        }.getType();

        Gson gson = new Gson();

        return gson.fromJson(value, displayBlockListType);
    }

    @TypeConverter
    public static String displayBlockModelToString(List<DisplayBlockModel> displayBlockModels) {
        Gson gson = new Gson();
        return gson.toJson(displayBlockModels);
    }

}
