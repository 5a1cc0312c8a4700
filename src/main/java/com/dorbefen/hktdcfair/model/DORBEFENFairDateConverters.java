package com.dorbefen.hktdcfair.model;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

/**
 * Room stores a Date as its epoch milliseconds; null stays null both ways.
 */
public class DORBEFENFairDateConverters {

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
