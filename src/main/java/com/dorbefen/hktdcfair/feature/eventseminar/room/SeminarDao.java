/*
 * Declares Room access to seminar_table. Inserts replace conflicting rows. Lookups by id or
 * eventIdentifier return LiveData. Reads and deletes scoped by fairCode and year run
 * synchronously.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarModel;

import java.util.List;

@Dao
public interface SeminarDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSeminar(SeminarModel model);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSeminars(List<SeminarModel> models);

    /**
     * The LiveData holds null while no seminar has this id and updates once a matching row is
     * inserted.
     */
    @Query("SELECT * FROM seminar_table WHERE ID = :eventId LIMIT 1")
    LiveData<SeminarModel> lookupById(final String eventId);

    @Query("SELECT * FROM seminar_table ORDER BY eventTitle ASC")
    LiveData<List<SeminarModel>> getAllSeminars();

    /**
     * Clears every seminar, whatever its fair or year.
     */
    @Query("DELETE FROM seminar_table")
    void deleteAll();

    /**
     * Blocking, unlike the LiveData queries; returns an empty list when no seminar matches both
     * fairCode and year.
     */
    @Query("SELECT * FROM seminar_table WHERE fairCode = :fairCode AND year = :year ORDER BY departmentOpenDateTime ASC")
    List<SeminarModel> getSeminarByFairCodeAndYear(String fairCode, String year);

    /**
     * Removes only rows matching both values; seminars of other fairs, or of the same fair in
     * other years, stay.
     */
    @Query("DELETE FROM seminar_table WHERE fairCode = :fairCode AND year = :year")
    void deleteSeminar(String fairCode, String year);

    @Query("SELECT * FROM seminar_table WHERE eventIdentifier = :eventIdentifier LIMIT 1")
    LiveData<SeminarModel> lookupByEventIdentifier(final String eventIdentifier);



}
