/*
 * Declares Room access to display_block_table. Both inserts replace a conflicting row instead of
 * failing.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.dorbefen.hktdcfair.feature.eventseminar.model.DisplayBlockModel;

import java.util.List;

@Dao
public interface DisplayBlockDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDisplayBlock(DisplayBlockModel displayBlockModel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDisplayBlocks(List<DisplayBlockModel> displayBlockModels);

    /**
     * Rows come in ascending id order, wrapped in LiveData so observers get a fresh list when the
     * table changes.
     */
    @Query("SELECT * FROM display_block_table ORDER BY id ASC")
    LiveData<List<DisplayBlockModel>> getAllDisplayBlocks();

    /**
     * Blocking single-row read that returns null when no row has this id.
     */
    @Query("SELECT * FROM display_block_table WHERE id = :id LIMIT 1")
    DisplayBlockModel lookupById(final Integer id);
}
