/*
 * Implements DisplayBlockItemDao over a RoomDatabase by mapping the seven string fields of
 * DisplayBlockItemModel to the seven columns of display_block_item_table. Inserts share one
 * insertion adapter, and each call runs in its own transaction. Reads fetch every column with
 * getString, so SQL NULL becomes a null field. getAllDisplayBlockItems wraps its query in
 * ComputableLiveData, which subscribes to the invalidation tracker on its first run and recomputes
 * on each table change. lookupById queries once on the calling thread and returns null when
 * nothing matches.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class DisplayBlockItemDao_Impl implements DisplayBlockItemDao {
  /**
   * Shared by the insertion adapter, the transactions and both queries; every read and write goes
   * through this one database.
   */
  private final RoomDatabase __db;

  /**
   * Created once and reused by both inserts. With REPLACE, saving an item whose id already exists
   * deletes the old row and writes the new one.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDisplayBlockItemModel;

  public DisplayBlockItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDisplayBlockItemModel = new EntityInsertionAdapter<DisplayBlockItemModel>(__db) {
      @Override
      public String createQuery() {
        // Placeholder i matches the i-th column listed here, counting from 1 as SQLite requires;
        // bind() relies on this order.
        return "INSERT OR REPLACE INTO `display_block_item_table`(`id`,`company`,`description`,`imageUrl`,`name`,`position`,`websiteUrl`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DisplayBlockItemModel value) {
        // Every field is a String, bound with bindString or, when null, with bindNull; a null id
        // is stored as NULL, not as an empty string.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCompany());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageUrl());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPosition());
        }
        if (value.getWebsiteUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWebsiteUrl());
        }
      }
    };
  }

  @Override
  public void insertDisplayBlockItem(DisplayBlockItemModel displayBlockItemModel) {
    // The commit happens only if insert returns normally; on an exception endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDisplayBlockItemModel.insert(displayBlockItemModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDisplayBlockItems(List<DisplayBlockItemModel> displayBlockItemModels) {
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so either all items land or none do. If two items
      // in the list share an id, the later one is what stays in the table.
      __insertionAdapterOfDisplayBlockItemModel.insert(displayBlockItemModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<DisplayBlockItemModel>> getAllDisplayBlockItems() {
    final String _sql = "SELECT * FROM display_block_item_table ORDER BY id ASC";
    // No arguments; the same acquired statement serves every recomputation and is released only in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<DisplayBlockItemModel>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<DisplayBlockItemModel> compute() {
        // The first compute registers a table observer; keeping it in _observer matters because
        // addWeakObserver holds only a weak reference.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("display_block_item_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Schedules another compute so observers receive the updated rows.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs on the compute thread; the cursor is closed in finally even if mapping throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Each index is resolved once by column name before the loop; a missing column throws
          // IllegalArgumentException and no list is produced.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("company");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final int _cursorIndexOfWebsiteUrl = _cursor.getColumnIndexOrThrow("websiteUrl");
          // Capacity equals the row count; with no rows the loop is skipped and an empty list is
          // delivered.
          final List<DisplayBlockItemModel> _result = new ArrayList<DisplayBlockItemModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DisplayBlockItemModel _item;
            _item = new DisplayBlockItemModel();
            final String _tmpId;
            // getString yields null for NULL, so no isNull check is needed, unlike the Integer id
            // of display_block_table.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpCompany;
            _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            _item.setCompany(_tmpCompany);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpImageUrl;
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            _item.setImageUrl(_tmpImageUrl);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpPosition;
            _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
            _item.setPosition(_tmpPosition);
            final String _tmpWebsiteUrl;
            _tmpWebsiteUrl = _cursor.getString(_cursorIndexOfWebsiteUrl);
            _item.setWebsiteUrl(_tmpWebsiteUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to the shared pool when the garbage collector finalizes this
        // LiveData source.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public DisplayBlockItemModel lookupById(String id) {
    final String _sql = "SELECT * FROM display_block_item_table WHERE id = ? LIMIT 1";
    // One argument slot; the statement comes from a pool and goes back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which never equals anything in SQL, so no row matches and null is
    // returned.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Runs on the calling thread and blocks until the row has been read.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("company");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfWebsiteUrl = _cursor.getColumnIndexOrThrow("websiteUrl");
      final DisplayBlockItemModel _result;
      // moveToFirst returns false when no row matches; the method then returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new DisplayBlockItemModel();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpCompany;
        _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
        _result.setCompany(_tmpCompany);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _result.setImageUrl(_tmpImageUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPosition;
        _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
        _result.setPosition(_tmpPosition);
        final String _tmpWebsiteUrl;
        _tmpWebsiteUrl = _cursor.getString(_cursorIndexOfWebsiteUrl);
        _result.setWebsiteUrl(_tmpWebsiteUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally after the cursor closes, so the pooled statement is returned even if a
      // getter throws.
      _statement.release();
    }
  }
}
