/*
 * Converts a list of SectionListModel to and from Gson JSON text so Room can store the whole list
 * in one column.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SectionListModel;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class SectionListConverters {

    @TypeConverter
    public static List<SectionListModel> stringToSectionListModelList(String value) {

        // NULL column text reads back as an immutable empty list, so callers must copy it before
        // adding.
        if (value == null) {
            return Collections.emptyList();
        }

        // The TypeToken records List<SectionListModel> at runtime so Gson creates SectionListModel
        // elements, not generic maps.
        Type sectionListType = new TypeToken<List<SectionListModel>>() {
        }.getType();

        Gson gson = new Gson();

        return gson.fromJson(value, sectionListType);
    }

    @TypeConverter
    public static String sectionListModelListToString(List<SectionListModel> sectionListModels) {
        Gson gson = new Gson();
        return gson.toJson(sectionListModels);
    }

}
