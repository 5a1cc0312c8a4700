/*
 * Declares Room access to seminar_data_table, with a replacing insert and LiveData reads keyed by
 * eventId.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarDataModel;

import java.util.List;

@Dao
public interface SeminarDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSeminarData(SeminarDataModel oneSeminarData);

    /**
     * forumId is compared with the eventId column; the LiveData holds null until a matching row
     * exists.
     */
    @Query("SELECT * FROM seminar_data_table WHERE eventId = :forumId LIMIT 1")
    LiveData<SeminarDataModel> lookupById(final String forumId);

    /**
     * Emits all rows ordered by eventId and emits again when the table changes.
     */
    @Query("SELECT * FROM seminar_data_table ORDER BY eventId ASC")
    LiveData<List<SeminarDataModel>> getAllSeminarData();

}
