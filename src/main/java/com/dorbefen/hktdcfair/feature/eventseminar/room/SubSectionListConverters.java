/*
 * Lets Room store a list of SubSectionListModel in one text column by converting it to and from a
 * JSON string with Gson.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SubSectionListModel;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class SubSectionListConverters {
    @TypeConverter
    public static List<SubSectionListModel> stringToSubSectionListModelList(String data) {
        if (data == null) {
            // A NULL column reads back as an empty, immutable list rather than null.
            return Collections.emptyList();
        }

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type that erasure would
        // otherwise lose, so Gson can build SubSectionListModel objects.
        Type listType = new TypeToken<List<SubSectionListModel>>(){}.getType();

        return gson.fromJson(data, listType);
    }

    @TypeConverter
    public static String sectionListModelListToString(List<SubSectionListModel> subSectionListModels) {
        Gson gson = new Gson();
        return gson.toJson(subSectionListModels);
    }
}
