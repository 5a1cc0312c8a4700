package com.dorbefen.hktdcfair.model.badge;

/**
 * Storage operations for DORBEFENRoomOfflineBadge records.
 */
public interface DORBEFENRoomOfflineBadgeDao {
    // offline badge
    long insert(DORBEFENRoomOfflineBadge offlineBadge);

    DORBEFENRoomOfflineBadge getLastExpiredBadge();

    void clearTable();

    int getCount();
}
