/*
 * Declares Room access to display_block_item_table. Both inserts replace a conflicting row instead
 * of failing.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.dorbefen.hktdcfair.feature.eventseminar.model.DisplayBlockItemModel;

import java.util.List;

@Dao
public interface DisplayBlockItemDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDisplayBlockItem(DisplayBlockItemModel displayBlockItemModel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDisplayBlockItems(List<DisplayBlockItemModel> displayBlockItemModels);

    /**
     * Ids are strings, so ascending order is text order, with "10" before "9". The LiveData
     * refreshes when the table changes.
     */
    @Query("SELECT * FROM display_block_item_table ORDER BY id ASC")
    LiveData<List<DisplayBlockItemModel>> getAllDisplayBlockItems();

    /**
     * Blocking single-row lookup by string id that returns null when nothing matches.
     */
    @Query("SELECT * FROM display_block_item_table WHERE id = :id LIMIT 1")
    DisplayBlockItemModel lookupById(final String id);
}
