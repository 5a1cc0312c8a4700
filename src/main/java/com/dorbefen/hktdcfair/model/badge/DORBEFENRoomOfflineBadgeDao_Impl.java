/*
 * Stores offline badges in the Room table offline_badge and reads them back, mapping each row to a
 * DORBEFENRoomOfflineBadge. The constructor builds two reusable statements bound to the given
 * RoomDatabase: an insertion adapter that insert uses and a shared delete statement that
 * clearTable uses. The two writes run inside a database transaction that is committed only when
 * the statement returns without throwing. The two reads acquire a RoomSQLiteQuery, then close the
 * cursor and release the query in a finally block, so they are returned even when a read throws.
 */
package com.dorbefen.hktdcfair.model.badge;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.dorbefen.hktdcfair.model.DORBEFENFairDateConverters;

public class DORBEFENRoomOfflineBadgeDao_Impl implements DORBEFENRoomOfflineBadgeDao {
  private final RoomDatabase __db;

  /**
   * Binds one badge per call into the INSERT built by createQuery; insert reuses it for every
   * call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDORBEFENRoomOfflineBadge;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public DORBEFENRoomOfflineBadgeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDORBEFENRoomOfflineBadge = new EntityInsertionAdapter<DORBEFENRoomOfflineBadge>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new row id. OR ABORT makes
        // a clashing id fail the insert rather than replace the row.
        return "INSERT OR ABORT INTO `offline_badge`(`id`,`qr_code_string`,`display_name`,`expire_date`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DORBEFENRoomOfflineBadge value) {
        stmt.bindLong(1, value.getId());
        if (value.getQrCodeString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQrCodeString());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayName());
        }
        final Long _tmp;
        // The expire date is stored as a Long from DORBEFENFairDateConverters, and a null result
        // is bound as SQL NULL.
        _tmp = DORBEFENFairDateConverters.dateToTimestamp(value.getExpireDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM offline_badge";
        return _query;
      }
    };
  }

  @Override
  public long insert(DORBEFENRoomOfflineBadge offlineBadge) {
    // setTransactionSuccessful runs only when the insert returns, so an exception rolls the insert
    // back in endTransaction. The returned value is the new row id.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDORBEFENRoomOfflineBadge.insertAndReturnId(offlineBadge);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it is free for the next caller even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM offline_badge";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // A cursor with no row leaves the count at 0.
      int _result = 0;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DORBEFENRoomOfflineBadge getLastExpiredBadge() {
    // Sorting by expire_date descending with LIMIT 1 returns the badge whose expiry is latest. In
    // SQLite's descending order, rows with a NULL expire_date come last. An empty table gives
    // null.
    final String _sql = "SELECT * FROM offline_badge ORDER BY expire_date DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name, so a renamed column throws here instead of reading
      // the wrong value.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfQrCodeString = _cursor.getColumnIndexOrThrow("qr_code_string");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("display_name");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final DORBEFENRoomOfflineBadge _result;
      if(_cursor.moveToFirst()) {
        _result = new DORBEFENRoomOfflineBadge();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setQrCodeString(_cursor.getString(_cursorIndexOfQrCodeString));
        _result.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
        final Long _tmp;
        // A NULL expire_date stays a null Long, so the converter receives null rather than 0.
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _result.setExpireDate(DORBEFENFairDateConverters.fromTimestamp(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
