/*
 * Stores and reads seminar registration records in seminar_register_record_table through a Room
 * database handle. One insert adapter and one shared delete statement are built once in the
 * constructor and reused on each call. The query methods acquire a fresh bound query from Room's
 * pool each time. Writes run inside a transaction. The one-shot lookups open a cursor, map at most
 * one row into a model, then close the cursor and return the query to the pool. The two LiveData
 * methods rerun their query whenever Room reports a change to the table.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarRegisterRecordModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every read maps rows the same way: the three text columns go to the model's constructor, and the
 * id is read separately and applied with setId so that a NULL id stays null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class SeminarRegisterRecordDao_Impl implements SeminarRegisterRecordDao {
  // Database that owns the connection, the transactions and the change tracking used by every
  // method here.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and binds one model into its four placeholders on each
  // insert.
  private final EntityInsertionAdapter __insertionAdapterOfSeminarRegisterRecordModel;

  // Single reusable DELETE statement; each acquire must be paired with a release so the next
  // caller can get the statement again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SeminarRegisterRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSeminarRegisterRecordModel = new EntityInsertionAdapter<SeminarRegisterRecordModel>(__db) {
      public String createQuery() {
        // OR REPLACE means a row that breaks a key or unique constraint replaces the existing row
        // instead of failing the insert; placeholders 1 to 4 follow the column order id, email,
        // vmsId, seminarId that bind() uses.
        return "INSERT OR REPLACE INTO `seminar_register_record_table`(`id`,`email`,`vmsId`,`seminarId`) VALUES (?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, SeminarRegisterRecordModel value) {
        // A null field is bound as SQL NULL; unboxing a null Integer id into bindLong would
        // otherwise throw.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        if (value.getVmsId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVmsId());
        }
        if (value.getSeminarId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSeminarId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // There is no WHERE clause, so this empties the whole table.
        final String _query = "DELETE FROM seminar_register_record_table";
        return _query;
      }
    };
  }

  @Override
  public void insertSeminarRegisterRecord(SeminarRegisterRecordModel seminarRegisterRecordModel) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSeminarRegisterRecordModel.insert(seminarRegisterRecordModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after the
    // transaction ends, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SeminarRegisterRecordModel>> getAllSeminarRegisterRecords() {
    // Rows come back in ascending id order; the query has no arguments, hence 0 in acquire.
    final String _sql = "SELECT * FROM seminar_register_record_table ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // compute runs off the main thread when the LiveData is active and needs a value, and it runs
    // again after invalidate() is called.
    return new ComputableLiveData<List<SeminarRegisterRecordModel>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<SeminarRegisterRecordModel> compute() {
        // The observer is registered only on the first compute. Weak registration lets the tracker
        // drop it once this LiveData is unreachable. Until then, any write to the table calls
        // invalidate() and triggers a fresh compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("seminar_register_record_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same bound _statement is reused on every recompute, which is why it is released only
        // in finalize and not here.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfVmsId = _cursor.getColumnIndexOrThrow("vmsId");
          final int _cursorIndexOfSeminarId = _cursor.getColumnIndexOrThrow("seminarId");
          // The list is sized from the row count; an empty table yields an empty list, never null.
          final List<SeminarRegisterRecordModel> _result = new ArrayList<SeminarRegisterRecordModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpVmsId;
            _tmpVmsId = _cursor.getString(_cursorIndexOfVmsId);
            final String _tmpSeminarId;
            _tmpSeminarId = _cursor.getString(_cursorIndexOfSeminarId);
            final SeminarRegisterRecordModel _item = new SeminarRegisterRecordModel(_tmpEmail,_tmpVmsId,_tmpSeminarId);
            final Integer _tmpId;
            // isNull is checked before getInt so that a NULL id stays null rather than being read
            // as a number.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            _result.add(_item);
            _item.setId(_tmpId);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back only when this object is garbage-collected, because compute
        // may run again at any time before then.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public SeminarRegisterRecordModel lookupById(Integer seminarRegId) {
    // LIMIT 1 with moveToFirst maps at most one row; when nothing matches, the method returns
    // null.
    final String _sql = "SELECT * FROM seminar_register_record_table WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null argument binds SQL NULL, and the comparison id = NULL is never true in SQL, so a null
    // id always returns null.
    if (seminarRegId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, seminarRegId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if a column is absent from the result, so a schema without
      // any of these four columns fails here instead of returning a partly filled model.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfVmsId = _cursor.getColumnIndexOrThrow("vmsId");
      final int _cursorIndexOfSeminarId = _cursor.getColumnIndexOrThrow("seminarId");
      final SeminarRegisterRecordModel _result;
      if(_cursor.moveToFirst()) {
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpVmsId;
        _tmpVmsId = _cursor.getString(_cursorIndexOfVmsId);
        final String _tmpSeminarId;
        _tmpSeminarId = _cursor.getString(_cursorIndexOfSeminarId);
        _result = new SeminarRegisterRecordModel(_tmpEmail,_tmpVmsId,_tmpSeminarId);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are both returned even when mapping throws; the
      // statement can be released here because, unlike in the LiveData methods, it is not reused.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SeminarRegisterRecordModel lookupByEmail(String email) {
    // Only the first matching row is returned; with several records for one email and no ORDER BY,
    // which of them comes back is not fixed.
    final String _sql = "SELECT * FROM seminar_register_record_table WHERE email = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (email == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, email);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfVmsId = _cursor.getColumnIndexOrThrow("vmsId");
      final int _cursorIndexOfSeminarId = _cursor.getColumnIndexOrThrow("seminarId");
      final SeminarRegisterRecordModel _result;
      if(_cursor.moveToFirst()) {
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpVmsId;
        _tmpVmsId = _cursor.getString(_cursorIndexOfVmsId);
        final String _tmpSeminarId;
        _tmpSeminarId = _cursor.getString(_cursorIndexOfSeminarId);
        _result = new SeminarRegisterRecordModel(_tmpEmail,_tmpVmsId,_tmpSeminarId);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<SeminarRegisterRecordModel> lookupByVmsIdLiveData(String seminarId, String vmsId) {
    // Position 1 takes seminarId and position 2 takes vmsId, matching the WHERE clause order; both
    // must match, and a null in either finds no row.
    final String _sql = "SELECT * FROM seminar_register_record_table WHERE seminarId = ? AND vmsId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (seminarId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, seminarId);
    }
    if (vmsId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, vmsId);
    }
    // Uses the same invalidation scheme as getAllSeminarRegisterRecords. Observers receive null
    // while no record matches. They get a recomputed value after each write to the table, even a
    // write that touches other rows.
    return new ComputableLiveData<SeminarRegisterRecordModel>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SeminarRegisterRecordModel compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("seminar_register_record_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfVmsId = _cursor.getColumnIndexOrThrow("vmsId");
          final int _cursorIndexOfSeminarId = _cursor.getColumnIndexOrThrow("seminarId");
          final SeminarRegisterRecordModel _result;
          if(_cursor.moveToFirst()) {
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpVmsId;
            _tmpVmsId = _cursor.getString(_cursorIndexOfVmsId);
            final String _tmpSeminarId;
            _tmpSeminarId = _cursor.getString(_cursorIndexOfSeminarId);
            _result = new SeminarRegisterRecordModel(_tmpEmail,_tmpVmsId,_tmpSeminarId);
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public SeminarRegisterRecordModel lookupByVmsId(String vmsId) {
    // Matches on vmsId alone across all seminars, unlike lookupByVmsIdLiveData; if a vmsId appears
    // for several seminars, any one of those rows may be returned.
    final String _sql = "SELECT * FROM seminar_register_record_table WHERE vmsId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (vmsId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, vmsId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfVmsId = _cursor.getColumnIndexOrThrow("vmsId");
      final int _cursorIndexOfSeminarId = _cursor.getColumnIndexOrThrow("seminarId");
      final SeminarRegisterRecordModel _result;
      if(_cursor.moveToFirst()) {
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpVmsId;
        _tmpVmsId = _cursor.getString(_cursorIndexOfVmsId);
        final String _tmpSeminarId;
        _tmpSeminarId = _cursor.getString(_cursorIndexOfSeminarId);
        _result = new SeminarRegisterRecordModel(_tmpEmail,_tmpVmsId,_tmpSeminarId);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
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
