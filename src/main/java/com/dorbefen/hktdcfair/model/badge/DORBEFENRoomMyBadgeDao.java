/*
 * Declares the read and write operations over stored badges. Reads find badges by id, registration
 * code or SSO uid, and writes insert, update or delete them one at a time or in bulk. One SSO
 * lookup takes a single date, and another takes a date range and returns LiveData.
 */
package com.dorbefen.hktdcfair.model.badge;

import android.arch.lifecycle.LiveData;

import java.util.List;

/**
 * Data access operations for stored DORBEFENRoomMyBadge records.
 */
public interface DORBEFENRoomMyBadgeDao {
    // my badge
    List<DORBEFENRoomMyBadge> getAll();

    DORBEFENRoomMyBadge findById(String id);

    DORBEFENRoomMyBadge findByRegistrationCode(String registrationCode);

    List<DORBEFENRoomMyBadge> getBadgeListByRegistrationCode(String registrationCode);

    List<DORBEFENRoomMyBadge> getMyBadgeBySSOUID(String ssoUid, String date);

    /**
     * Because the result is LiveData, observers can receive the list again when the stored rows
     * change, instead of querying once.
     */
    LiveData<List<DORBEFENRoomMyBadge>> getLiveBadgeBySSOUIDAndDate(String ssoUid, String startDate, String endDate);

    List<DORBEFENRoomMyBadge> getAllStatusBadges();

    List<DORBEFENRoomMyBadge> loadAllByIds(int[] badgeIds);

    void insertAll(DORBEFENRoomMyBadge... badges);

    long insert(DORBEFENRoomMyBadge myBadge);

    void updateList(List<DORBEFENRoomMyBadge> myBadges);

    void update(DORBEFENRoomMyBadge myBadge);

    void deleteList(List<DORBEFENRoomMyBadge> badge);

    void delete(DORBEFENRoomMyBadge myBadge);
}
