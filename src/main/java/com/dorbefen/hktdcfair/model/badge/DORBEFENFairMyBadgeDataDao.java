/*
 * Room data-access interface for the my_badge table: lookups by id, registration code, SSO user
 * and fair code, plus inserts that replace conflicting rows, deletes and updates. The two-argument
 * SSO queries keep only badges whose valid_period_end_date is on or after the given day, and they
 * sort by fair start date.
 */
package com.dorbefen.hktdcfair.model.badge;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface DORBEFENFairMyBadgeDataDao {
    @Query("SELECT * FROM my_badge")
    List<DORBEFENFairMyBadgeData> getAll();

    /**
     * The bare scan_status condition keeps rows where that column is non-zero and not null, since
     * SQLite treats such values as true.
     */
    @Query("SELECT * FROM my_badge WHERE scan_status ORDER BY fair_start_date ASC")
    List<DORBEFENFairMyBadgeData> getAllStatusBadges();

    @Query("SELECT * FROM my_badge WHERE id IN (:ids)")
    List<DORBEFENFairMyBadgeData> loadAllByIds(int[] ids);

    @Query("SELECT * FROM my_badge WHERE registration_code = :registrationCode LIMIT 1")
    DORBEFENFairMyBadgeData findByRegistrationCode(String registrationCode);

    @Query("SELECT * FROM my_badge WHERE id = :id LIMIT 1")
    DORBEFENFairMyBadgeData findById(String id);

    @Query("SELECT * FROM my_badge WHERE sso_uid = :ssoUID")
    List<DORBEFENFairMyBadgeData> getMyBadgeWithSSOUID(String ssoUID);

    /**
     * date() turns today into YYYY-MM-DD form before the comparison. If SQLite cannot parse today,
     * date() returns NULL and no row matches.
     */
    @Query("SELECT * FROM my_badge WHERE sso_uid = :ssoUID AND valid_period_end_date >= date(:today) ORDER BY fair_start_date ASC")
    List<DORBEFENFairMyBadgeData> getMyBadgeWithSSOUID(String ssoUID, String today);

    @Query("SELECT * FROM my_badge WHERE sso_uid = :ssoUID AND valid_period_end_date >= date(:today) AND expire_date IS NOT NULL ORDER BY fair_start_date ASC")
    List<DORBEFENFairMyBadgeData> getMyBadgeWithSSOUIDAndGreenTick(String ssoUID, String today);

    @Query("SELECT * FROM my_badge WHERE sso_uid = :ssoUID AND fair_code = :fairCode LIMIT 1")
    DORBEFENFairMyBadgeData getMyBadgeWithSSOUIDAndFairCode(String ssoUID , String fairCode);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(DORBEFENFairMyBadgeData... myBadgeDataList);

    /**
     * REPLACE removes any row that clashes on a unique or primary key and writes this one. The
     * returned long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DORBEFENFairMyBadgeData myBadgeData);

    @Delete
    void delete(DORBEFENFairMyBadgeData myBadgeData);

    @Update
    void update(DORBEFENFairMyBadgeData myBadgeData);

    @Update
    void updateAll(List<DORBEFENFairMyBadgeData> list);
}
