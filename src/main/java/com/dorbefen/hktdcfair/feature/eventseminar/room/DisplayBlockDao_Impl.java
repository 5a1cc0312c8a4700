/*
 * Implements DisplayBlockDao over a RoomDatabase. Writes go through one shared insertion adapter,
 * each call inside its own transaction. Reads build DisplayBlockModel objects column by column
 * from a Cursor. The displayBlockItem column holds JSON text, so it passes through
 * DisplayBlockItemConverters in both directions. getAllDisplayBlocks returns LiveData that
 * subscribes to the invalidation tracker on its first computation and recomputes whenever
 * display_block_table is reported changed. lookupById is a one-shot query that releases its
 * statement before returning.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.dorbefen.hktdcfair.feature.eventseminar.model.DisplayBlockItemModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.DisplayBlockModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class DisplayBlockDao_Impl implements DisplayBlockDao {
  /**
   * Database that owns the transactions, the queries and the invalidation tracker used by every
   * method here.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and shared by both insert methods; it supplies the INSERT OR
   * REPLACE statement and binds one DisplayBlockModel for each row written.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDisplayBlockModel;

  public DisplayBlockDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDisplayBlockModel = new EntityInsertionAdapter<DisplayBlockModel>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholders 1 to 4 that bind() fills; reordering one
        // without the other puts values in the wrong columns.
        return "INSERT OR REPLACE INTO `display_block_table`(`id`,`blockType`,`displayBlockItem`,`type`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DisplayBlockModel value) {
        // Null fields are bound as SQL NULL because unboxing a null Integer for bindLong would
        // throw NullPointerException; a present id such as 42 is widened and bound as 42L.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getBlockType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBlockType());
        }

        final String _tmp;
        // The item list is stored as JSON text. Gson renders a null list as the text null, so the
        // bindNull branch runs only if the converter returns null.
        _tmp = DisplayBlockItemConverters.displayBlockItemModelToString(value.getDisplayBlockItem());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
      }
    };
  }

  @Override
  public void insertDisplayBlock(DisplayBlockModel displayBlockModel) {
    // endTransaction commits only when setTransactionSuccessful was reached, so an insert that
    // throws is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDisplayBlockModel.insert(displayBlockModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDisplayBlocks(List<DisplayBlockModel> displayBlockModels) {
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so an exception part-way leaves none of the
      // rows stored; an empty list commits nothing.
      __insertionAdapterOfDisplayBlockModel.insert(displayBlockModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<DisplayBlockModel>> getAllDisplayBlocks() {
    final String _sql = "SELECT * FROM display_block_table ORDER BY id ASC";
    // The query takes no arguments and is acquired once, then reused by every recomputation of the
    // LiveData below until finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<DisplayBlockModel>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<DisplayBlockModel> compute() {
        // The observer is created on the first compute and kept in this field because the tracker
        // holds it only weakly; without this reference it could be collected and updates would
        // stop.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("display_block_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the LiveData stale so compute runs again and observers receive the new list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs in compute, off the caller's thread; the cursor is closed in finally even if
        // mapping throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query; getColumnIndexOrThrow throws
          // IllegalArgumentException if a column is missing.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfBlockType = _cursor.getColumnIndexOrThrow("blockType");
          final int _cursorIndexOfDisplayBlockItem = _cursor.getColumnIndexOrThrow("displayBlockItem");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<DisplayBlockModel> _result = new ArrayList<DisplayBlockModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DisplayBlockModel _item;
            _item = new DisplayBlockModel();
            final Integer _tmpId;
            // isNull is checked first because getInt returns 0 for NULL, which would turn a
            // missing id into 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpBlockType;
            // getString already returns null for NULL, so the text columns need no separate check.
            _tmpBlockType = _cursor.getString(_cursorIndexOfBlockType);
            _item.setBlockType(_tmpBlockType);
            final List<DisplayBlockItemModel> _tmpDisplayBlockItem;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDisplayBlockItem);
            // A NULL displayBlockItem column becomes an empty list through the converter's null
            // check.
            _tmpDisplayBlockItem = DisplayBlockItemConverters.stringToDisplayBlockItemModelList(_tmp);
            _item.setDisplayBlockItem(_tmpDisplayBlockItem);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the reused statement to the pool only when the garbage collector finalizes this
        // object.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public DisplayBlockModel lookupById(Integer id) {
    final String _sql = "SELECT * FROM display_block_table WHERE id = ? LIMIT 1";
    // One argument slot, taken from a shared pool, so the statement must be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL; id = NULL is never true in SQL, so no row matches and the method
    // returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBlockType = _cursor.getColumnIndexOrThrow("blockType");
      final int _cursorIndexOfDisplayBlockItem = _cursor.getColumnIndexOrThrow("displayBlockItem");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final DisplayBlockModel _result;
      // LIMIT 1 and moveToFirst map at most one row; an empty cursor gives null instead of an
      // exception.
      if(_cursor.moveToFirst()) {
        _result = new DisplayBlockModel();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        _result.setBlockType(_cursor.getString(_cursorIndexOfBlockType));
        _result.setDisplayBlockItem(DisplayBlockItemConverters.stringToDisplayBlockItemModelList(_cursor.getString(_cursorIndexOfDisplayBlockItem)));
        _result.setType(_cursor.getString(_cursorIndexOfType));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally, so the pooled statement goes back even when reading a column throws.
      _statement.release();
    }
  }
}
