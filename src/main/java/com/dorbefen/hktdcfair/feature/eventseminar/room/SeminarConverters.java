/*
 * Serializes a list of SeminarModel to JSON with Gson and parses it back, so the list can live in
 * a single Room column.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarModel;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class SeminarConverters {

    @TypeConverter
    public static List<SeminarModel> stringToSeminarModelList(String value) {

        // An absent value becomes an immutable empty list rather than null.
        if (value == null) {
            return Collections.emptyList();
        }

        Type seminarListType = new TypeToken<List<SeminarModel>>() {
        }.getType();

        Gson gson = new Gson();

        return gson.fromJson(value, seminarListType);
    }

    @TypeConverter
    public static String seminarModelListToString(List<SeminarModel> seminarModels) {
        // An empty list is written as [] and reads back through Gson as an empty list, while a
        // NULL column takes the branch above.
        Gson gson = new Gson();
        return gson.toJson(seminarModels);
    }

}
