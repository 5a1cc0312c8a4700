/*
 * Room database over the two badge entities at schema version 5. The concrete subclass supplies
 * one DAO per entity through the two abstract getters. That subclass's open helper must be built
 * with this same version number.
 */
package com.dorbefen.hktdcfair.model;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadgeDao;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomOfflineBadge;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomOfflineBadgeDao;

@Database(entities = {DORBEFENRoomMyBadge.class, DORBEFENRoomOfflineBadge.class}, version = 5)
public abstract class DORBEFENFairAppDatabase extends RoomDatabase {

    public abstract DORBEFENRoomOfflineBadgeDao offlineBadgeDao();

    public abstract DORBEFENRoomMyBadgeDao myBadgeDataDao();
}
