/*
 * Lets Room keep a list of DisplayBlockItemModel in one text column as a Gson JSON array.
 * DisplayBlockDao_Impl calls it directly for the displayBlockItem column.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.feature.eventseminar.model.DisplayBlockItemModel;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class DisplayBlockItemConverters {

    @TypeConverter
    public static List<DisplayBlockItemModel> stringToDisplayBlockItemModelList(String value) {

        // A NULL column becomes an immutable empty list. For example, a display_block_table row
        // saved with NULL items reads back with zero items instead of null.
        if (value == null) {
            return Collections.emptyList();
        }

        Type displayBlockItemListType = new TypeToken<List<DisplayBlockItemModel>>() {
        }.getType();

        Gson gson = new Gson();

        return gson.fromJson(value, displayBlockItemListType);
    }

    @TypeConverter
    public static String displayBlockItemModelToString(List<DisplayBlockItemModel> displayBlockItemModels) {
        Gson gson = new Gson();
        return gson.toJson(displayBlockItemModels);
    }

}
