/*
 * Stores and reads SeminarModel rows in the SQLite table seminar_table through a RoomDatabase.
 * Writes go through an INSERT OR REPLACE adapter or one of two shared DELETE statements, and each
 * write runs in its own transaction. Reads either run once on the caller's thread
 * (getSeminarByFairCodeAndYear) or return LiveData whose compute step registers a table observer
 * and queries again whenever seminar_table changes. Every read maps the 21 columns by name onto a
 * new SeminarModel, and displayBlock is translated by DisplayBlockConverters in both directions.
 * Shared statements must be acquired before use and released afterwards, and each LiveData query
 * is released only when its holder is finalized.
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

import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The suppression covers the raw EntityInsertionAdapter field type, whose insert calls are given
 * SeminarModel values without a generic check.
 */
@SuppressWarnings("unchecked")
public class SeminarDao_Impl implements SeminarDao {
  /**
   * The one database every method uses for transactions, cursor queries and the invalidation
   * tracker that the LiveData readers subscribe to.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and binds one SeminarModel per row. It is used by both
   * insert methods, so changing its column list changes what both of them store.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSeminarModel;

  /**
   * A reusable DELETE without parameters. Callers must pair each acquire with a release, or later
   * calls cannot reuse the statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * A reusable DELETE keyed on project code and year. Its two placeholders are rebound on every
   * call, so values from an earlier call do not carry over.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSeminar;

  /**
   * Only builds the three statement holders around the given database. No SQL runs here, and each
   * holder just supplies its query text when it is asked for it.
   */
  public SeminarDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSeminarModel = new EntityInsertionAdapter<SeminarModel>(__db) {
      @Override
      public String createQuery() {
        // On a clash with an existing row over a unique or primary key, OR REPLACE overwrites that
        // row instead of failing. The 21 placeholders follow the column list in order, so bind
        // must use the same positions; for example, name is the third column and is bound at index
        // 3.
        return "INSERT OR REPLACE INTO `seminar_table`(`id`,`isRegistered`,`name`,`shortName`,`startTime`,`endTime`,`venue`,`isRegistrationStatusEnable`,`isAllowCancel`,`isFull`,`isRecommended`,`recommendedText`,`recommendedTextBackgroundColor`,`recommendedTextColor`,`remarks`,`language`,`sortOrder`,`displayBlock`,`eventIdentifier`,`vmsProjectCode`,`vmsProjectYear`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SeminarModel value) {
        // Each nullable string binds SQL NULL rather than being skipped. Skipping it would leave
        // that position unbound for this row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getIsRegistered() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIsRegistered());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getShortName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getShortName());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEndTime());
        }
        if (value.getVenue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVenue());
        }
        if (value.getIsRegistrationStatusEnable() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIsRegistrationStatusEnable());
        }
        if (value.getIsAllowCancel() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIsAllowCancel());
        }
        if (value.getIsFull() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIsFull());
        }
        if (value.getIsRecommended() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIsRecommended());
        }
        if (value.getRecommendedText() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRecommendedText());
        }
        if (value.getRecommendedTextBackgroundColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRecommendedTextBackgroundColor());
        }
        if (value.getRecommendedTextColor() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRecommendedTextColor());
        }
        if (value.getRemarks() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRemarks());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLanguage());
        }
        // sortOrder is an Integer. A non-null value is widened to long for bindLong (for example,
        // 5 is stored as 5), and null is stored as NULL so readers can tell it apart from 0.
        if (value.getSortOrder() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getSortOrder().intValue());
        }
        // displayBlock is not a plain column value, so it is first turned into one string by
        // DisplayBlockConverters. A null result is stored as NULL, and the readers turn the string
        // back with stringToDisplayBlockModelList.
        final String _tmp = DisplayBlockConverters.displayBlockModelToString(value.getDisplayBlock());
        if (_tmp == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp);
        }
        // The last three columns are bound at positions 19 to 21, matching eventIdentifier,
        // vmsProjectCode and vmsProjectYear in the column list above.
        if (value.getEventIdentifier() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getEventIdentifier());
        }
        if (value.getVmsProjectCode() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getVmsProjectCode());
        }
        if (value.getVmsProjectYear() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getVmsProjectYear());
        }
      }
    };
    // Deletes every row at once. The reactive readers' observers then fire, so their LiveData
    // re-query and post an empty list or null.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM seminar_table";
        return _query;
      }
    };
    // Placeholder 1 is vmsProjectCode and placeholder 2 is vmsProjectYear. deleteSeminar binds
    // them in that order.
    this.__preparedStmtOfDeleteSeminar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM seminar_table WHERE vmsProjectCode = ? AND vmsProjectYear = ?";
        return _query;
      }
    };
  }

  /**
   * setTransactionSuccessful is reached only if the insert does not throw. endTransaction in
   * finally then either commits or rolls back, so a failed insert leaves the table unchanged.
   */
  @Override
  public void insertSeminar(SeminarModel seminar) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSeminarModel.insert(seminar);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list is written in one transaction. If any row throws, every row of this call is
   * rolled back, and an empty list commits without writing anything.
   */
  @Override
  public void insertSeminars(List<SeminarModel> seminars) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSeminarModel.insert(seminars);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The statement is acquired before the transaction starts and released only after
   * endTransaction. The release sits in finally so the statement goes back even when the delete
   * throws.
   */
  @Override
  public void deleteAll() {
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
  public void deleteSeminar(String vmsProjectCode, String vmsProjectYear) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSeminar.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument binds NULL. In SQL, "vmsProjectCode = NULL" is never true, so
      // deleteSeminar(null, "x") or deleteSeminar("x", null) removes no rows.
      if (vmsProjectCode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, vmsProjectCode);
      }
      _argIndex = 2;
      if (vmsProjectYear == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, vmsProjectYear);
      }
      // executeUpdateDelete returns the number of rows removed, but this method discards it, so
      // callers cannot tell whether anything matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSeminar.release(_stmt);
    }
  }

  /**
   * Returns LiveData that is filled off the main thread and refilled after any change to
   * seminar_table. Rows are sorted ascending on id, which is always written as a string, so the
   * order depends on how SQLite compares the stored id values.
   */
  @Override
  public LiveData<List<SeminarModel>> getAllSeminars() {
    final String _sql = "SELECT * FROM seminar_table ORDER BY id ASC";
    // A query with no arguments, acquired once and kept for the life of the returned LiveData.
    // Each re-run of compute reuses it, and it is released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<SeminarModel>>() {
      // Created on the first compute rather than in a constructor, so registration happens only
      // once the LiveData is actually being computed.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<SeminarModel> compute() {
        // The null check makes sure later recomputations do not register a second observer.
        // addWeakObserver keeps only a weak link, so the observer lives as long as this field
        // holds it.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("seminar_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change to seminar_table marks the value stale, and ComputableLiveData then
              // runs compute again and posts a fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the stored query and returns a cursor over the result. The cursor is closed in the
        // finally block below, including when mapping throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are found by name once, before the loop, rather than once per row.
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so
          // renaming a column without changing these names breaks every read.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsRegistered = _cursor.getColumnIndexOrThrow("isRegistered");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfShortName = _cursor.getColumnIndexOrThrow("shortName");
          final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
          final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
          final int _cursorIndexOfVenue = _cursor.getColumnIndexOrThrow("venue");
          final int _cursorIndexOfIsRegistrationStatusEnable = _cursor.getColumnIndexOrThrow("isRegistrationStatusEnable");
          final int _cursorIndexOfIsAllowCancel = _cursor.getColumnIndexOrThrow("isAllowCancel");
          final int _cursorIndexOfIsFull = _cursor.getColumnIndexOrThrow("isFull");
          final int _cursorIndexOfIsRecommended = _cursor.getColumnIndexOrThrow("isRecommended");
          final int _cursorIndexOfRecommendedText = _cursor.getColumnIndexOrThrow("recommendedText");
          final int _cursorIndexOfRecommendedTextBackgroundColor = _cursor.getColumnIndexOrThrow("recommendedTextBackgroundColor");
          final int _cursorIndexOfRecommendedTextColor = _cursor.getColumnIndexOrThrow("recommendedTextColor");
          final int _cursorIndexOfRemarks = _cursor.getColumnIndexOrThrow("remarks");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sortOrder");
          final int _cursorIndexOfDisplayBlock = _cursor.getColumnIndexOrThrow("displayBlock");
          final int _cursorIndexOfEventIdentifier = _cursor.getColumnIndexOrThrow("eventIdentifier");
          final int _cursorIndexOfVmsProjectCode = _cursor.getColumnIndexOrThrow("vmsProjectCode");
          final int _cursorIndexOfVmsProjectYear = _cursor.getColumnIndexOrThrow("vmsProjectYear");
          // The list is sized from the row count. An empty table yields an empty list, never null.
          final List<SeminarModel> _result = new ArrayList<SeminarModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SeminarModel _item;
            _item = new SeminarModel();
            final String _tmpId;
            // For a NULL column getString returns null, so each string field of the model receives
            // null rather than an empty string.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpIsRegistered;
            _tmpIsRegistered = _cursor.getString(_cursorIndexOfIsRegistered);
            _item.setIsRegistered(_tmpIsRegistered);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpShortName;
            _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
            _item.setShortName(_tmpShortName);
            final String _tmpStartTime;
            _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            _item.setStartTime(_tmpStartTime);
            final String _tmpEndTime;
            _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            _item.setEndTime(_tmpEndTime);
            final String _tmpVenue;
            _tmpVenue = _cursor.getString(_cursorIndexOfVenue);
            _item.setVenue(_tmpVenue);
            final String _tmpIsRegistrationStatusEnable;
            _tmpIsRegistrationStatusEnable = _cursor.getString(_cursorIndexOfIsRegistrationStatusEnable);
            _item.setIsRegistrationStatusEnable(_tmpIsRegistrationStatusEnable);
            final String _tmpIsAllowCancel;
            _tmpIsAllowCancel = _cursor.getString(_cursorIndexOfIsAllowCancel);
            _item.setIsAllowCancel(_tmpIsAllowCancel);
            final String _tmpIsFull;
            _tmpIsFull = _cursor.getString(_cursorIndexOfIsFull);
            _item.setIsFull(_tmpIsFull);
            final String _tmpIsRecommended;
            _tmpIsRecommended = _cursor.getString(_cursorIndexOfIsRecommended);
            _item.setIsRecommended(_tmpIsRecommended);
            final String _tmpRecommendedText;
            _tmpRecommendedText = _cursor.getString(_cursorIndexOfRecommendedText);
            _item.setRecommendedText(_tmpRecommendedText);
            final String _tmpRecommendedTextBackgroundColor;
            _tmpRecommendedTextBackgroundColor = _cursor.getString(_cursorIndexOfRecommendedTextBackgroundColor);
            _item.setRecommendedTextBackgroundColor(_tmpRecommendedTextBackgroundColor);
            final String _tmpRecommendedTextColor;
            _tmpRecommendedTextColor = _cursor.getString(_cursorIndexOfRecommendedTextColor);
            _item.setRecommendedTextColor(_tmpRecommendedTextColor);
            final String _tmpRemarks;
            _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
            _item.setRemarks(_tmpRemarks);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            _item.setLanguage(_tmpLanguage);
            final Integer _tmpSortOrder;
            // The isNull check comes first because getInt returns 0 for NULL. Without it, a row
            // stored with no sortOrder would come back as 0 instead of null.
            if (_cursor.isNull(_cursorIndexOfSortOrder)) {
              _tmpSortOrder = null;
            } else {
              _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            }
            _item.setSortOrder(_tmpSortOrder);
            final String _tmp;
            // The stored string, possibly null, is handed straight to the converter. Whatever list
            // or null it returns becomes the model's displayBlock with no further check.
            _tmp = _cursor.getString(_cursorIndexOfDisplayBlock);
            _item.setDisplayBlock(DisplayBlockConverters.stringToDisplayBlockModelList(_tmp));
            final String _tmpEventIdentifier;
            _tmpEventIdentifier = _cursor.getString(_cursorIndexOfEventIdentifier);
            _item.setEventIdentifier(_tmpEventIdentifier);
            final String _tmpVmsProjectCode;
            _tmpVmsProjectCode = _cursor.getString(_cursorIndexOfVmsProjectCode);
            _item.setVmsProjectCode(_tmpVmsProjectCode);
            final String _tmpVmsProjectYear;
            _tmpVmsProjectYear = _cursor.getString(_cursorIndexOfVmsProjectYear);
            _item.setVmsProjectYear(_tmpVmsProjectYear);
            // Items are added in cursor order, so the list keeps the ORDER BY id sequence.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The query object must stay alive because the next
          // invalidation runs compute again with the same statement.
          _cursor.close();
        }
      }

      // The query is released only when the ComputableLiveData object is finalized by the garbage
      // collector. No other method releases it for this LiveData.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Returns LiveData holding the single row whose id equals the argument, or null if none matches.
   * It re-queries on any change to seminar_table.
   */
  @Override
  public LiveData<SeminarModel> lookupById(String id) {
    final String _sql = "SELECT * FROM seminar_table WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, here, and every later recomputation reuses it. A null id binds NULL,
    // which matches no row, so the LiveData then always holds null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return new ComputableLiveData<SeminarModel>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SeminarModel compute() {
        // The observer watches the whole table, not just the matching row. An insert or delete of
        // any seminar therefore reruns this lookup and posts the result again, even if it is
        // unchanged.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("seminar_table") {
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
          final int _cursorIndexOfIsRegistered = _cursor.getColumnIndexOrThrow("isRegistered");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfShortName = _cursor.getColumnIndexOrThrow("shortName");
          final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
          final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
          final int _cursorIndexOfVenue = _cursor.getColumnIndexOrThrow("venue");
          final int _cursorIndexOfIsRegistrationStatusEnable = _cursor.getColumnIndexOrThrow("isRegistrationStatusEnable");
          final int _cursorIndexOfIsAllowCancel = _cursor.getColumnIndexOrThrow("isAllowCancel");
          final int _cursorIndexOfIsFull = _cursor.getColumnIndexOrThrow("isFull");
          final int _cursorIndexOfIsRecommended = _cursor.getColumnIndexOrThrow("isRecommended");
          final int _cursorIndexOfRecommendedText = _cursor.getColumnIndexOrThrow("recommendedText");
          final int _cursorIndexOfRecommendedTextBackgroundColor = _cursor.getColumnIndexOrThrow("recommendedTextBackgroundColor");
          final int _cursorIndexOfRecommendedTextColor = _cursor.getColumnIndexOrThrow("recommendedTextColor");
          final int _cursorIndexOfRemarks = _cursor.getColumnIndexOrThrow("remarks");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sortOrder");
          final int _cursorIndexOfDisplayBlock = _cursor.getColumnIndexOrThrow("displayBlock");
          final int _cursorIndexOfEventIdentifier = _cursor.getColumnIndexOrThrow("eventIdentifier");
          final int _cursorIndexOfVmsProjectCode = _cursor.getColumnIndexOrThrow("vmsProjectCode");
          final int _cursorIndexOfVmsProjectYear = _cursor.getColumnIndexOrThrow("vmsProjectYear");
          final SeminarModel _result;
          // moveToFirst returns false when the query matched nothing, and the result is then null.
          // With LIMIT 1, any further rows are never read.
          if(_cursor.moveToFirst()) {
            _result = new SeminarModel();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpIsRegistered;
            _tmpIsRegistered = _cursor.getString(_cursorIndexOfIsRegistered);
            _result.setIsRegistered(_tmpIsRegistered);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpShortName;
            _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
            _result.setShortName(_tmpShortName);
            final String _tmpStartTime;
            _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            _result.setStartTime(_tmpStartTime);
            final String _tmpEndTime;
            _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            _result.setEndTime(_tmpEndTime);
            final String _tmpVenue;
            _tmpVenue = _cursor.getString(_cursorIndexOfVenue);
            _result.setVenue(_tmpVenue);
            final String _tmpIsRegistrationStatusEnable;
            _tmpIsRegistrationStatusEnable = _cursor.getString(_cursorIndexOfIsRegistrationStatusEnable);
            _result.setIsRegistrationStatusEnable(_tmpIsRegistrationStatusEnable);
            final String _tmpIsAllowCancel;
            _tmpIsAllowCancel = _cursor.getString(_cursorIndexOfIsAllowCancel);
            _result.setIsAllowCancel(_tmpIsAllowCancel);
            final String _tmpIsFull;
            _tmpIsFull = _cursor.getString(_cursorIndexOfIsFull);
            _result.setIsFull(_tmpIsFull);
            final String _tmpIsRecommended;
            _tmpIsRecommended = _cursor.getString(_cursorIndexOfIsRecommended);
            _result.setIsRecommended(_tmpIsRecommended);
            final String _tmpRecommendedText;
            _tmpRecommendedText = _cursor.getString(_cursorIndexOfRecommendedText);
            _result.setRecommendedText(_tmpRecommendedText);
            final String _tmpRecommendedTextBackgroundColor;
            _tmpRecommendedTextBackgroundColor = _cursor.getString(_cursorIndexOfRecommendedTextBackgroundColor);
            _result.setRecommendedTextBackgroundColor(_tmpRecommendedTextBackgroundColor);
            final String _tmpRecommendedTextColor;
            _tmpRecommendedTextColor = _cursor.getString(_cursorIndexOfRecommendedTextColor);
            _result.setRecommendedTextColor(_tmpRecommendedTextColor);
            final String _tmpRemarks;
            _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
            _result.setRemarks(_tmpRemarks);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            _result.setLanguage(_tmpLanguage);
            final Integer _tmpSortOrder;
            if (_cursor.isNull(_cursorIndexOfSortOrder)) {
              _tmpSortOrder = null;
            } else {
              _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            }
            _result.setSortOrder(_tmpSortOrder);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDisplayBlock);
            // Same translation as in the list reader. A bad stored string surfaces here as
            // whatever DisplayBlockConverters does with it.
            _result.setDisplayBlock(DisplayBlockConverters.stringToDisplayBlockModelList(_tmp));
            final String _tmpEventIdentifier;
            _tmpEventIdentifier = _cursor.getString(_cursorIndexOfEventIdentifier);
            _result.setEventIdentifier(_tmpEventIdentifier);
            final String _tmpVmsProjectCode;
            _tmpVmsProjectCode = _cursor.getString(_cursorIndexOfVmsProjectCode);
            _result.setVmsProjectCode(_tmpVmsProjectCode);
            final String _tmpVmsProjectYear;
            _tmpVmsProjectYear = _cursor.getString(_cursorIndexOfVmsProjectYear);
            _result.setVmsProjectYear(_tmpVmsProjectYear);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every path, but the statement is kept for later recomputations
          // and released in finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Works like lookupById but matches on eventIdentifier. LIMIT 1 with no ORDER BY means that if
   * several rows share an eventIdentifier, which one comes back is not fixed.
   */
  @Override
  public LiveData<SeminarModel> lookupByEventIdentifier(String eventIdentifier) {
    final String _sql = "SELECT * FROM seminar_table WHERE eventIdentifier = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null eventIdentifier binds NULL, and "eventIdentifier = NULL" matches nothing, so the
    // LiveData holds null until the observer fires. Even then it still finds nothing.
    if (eventIdentifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventIdentifier);
    }
    return new ComputableLiveData<SeminarModel>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SeminarModel compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("seminar_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // Registration happens inside compute rather than at construction, matching the other
          // two LiveData readers. Each returned LiveData carries its own observer.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsRegistered = _cursor.getColumnIndexOrThrow("isRegistered");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfShortName = _cursor.getColumnIndexOrThrow("shortName");
          final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
          final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
          final int _cursorIndexOfVenue = _cursor.getColumnIndexOrThrow("venue");
          final int _cursorIndexOfIsRegistrationStatusEnable = _cursor.getColumnIndexOrThrow("isRegistrationStatusEnable");
          final int _cursorIndexOfIsAllowCancel = _cursor.getColumnIndexOrThrow("isAllowCancel");
          final int _cursorIndexOfIsFull = _cursor.getColumnIndexOrThrow("isFull");
          final int _cursorIndexOfIsRecommended = _cursor.getColumnIndexOrThrow("isRecommended");
          final int _cursorIndexOfRecommendedText = _cursor.getColumnIndexOrThrow("recommendedText");
          final int _cursorIndexOfRecommendedTextBackgroundColor = _cursor.getColumnIndexOrThrow("recommendedTextBackgroundColor");
          final int _cursorIndexOfRecommendedTextColor = _cursor.getColumnIndexOrThrow("recommendedTextColor");
          final int _cursorIndexOfRemarks = _cursor.getColumnIndexOrThrow("remarks");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sortOrder");
          final int _cursorIndexOfDisplayBlock = _cursor.getColumnIndexOrThrow("displayBlock");
          final int _cursorIndexOfEventIdentifier = _cursor.getColumnIndexOrThrow("eventIdentifier");
          final int _cursorIndexOfVmsProjectCode = _cursor.getColumnIndexOrThrow("vmsProjectCode");
          final int _cursorIndexOfVmsProjectYear = _cursor.getColumnIndexOrThrow("vmsProjectYear");
          final SeminarModel _result;
          // With no row the result is null, and every field of a found row is filled from that
          // single row before it is returned.
          if(_cursor.moveToFirst()) {
            _result = new SeminarModel();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpIsRegistered;
            _tmpIsRegistered = _cursor.getString(_cursorIndexOfIsRegistered);
            _result.setIsRegistered(_tmpIsRegistered);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpShortName;
            _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
            _result.setShortName(_tmpShortName);
            final String _tmpStartTime;
            _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            _result.setStartTime(_tmpStartTime);
            final String _tmpEndTime;
            _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            _result.setEndTime(_tmpEndTime);
            final String _tmpVenue;
            _tmpVenue = _cursor.getString(_cursorIndexOfVenue);
            _result.setVenue(_tmpVenue);
            final String _tmpIsRegistrationStatusEnable;
            _tmpIsRegistrationStatusEnable = _cursor.getString(_cursorIndexOfIsRegistrationStatusEnable);
            _result.setIsRegistrationStatusEnable(_tmpIsRegistrationStatusEnable);
            final String _tmpIsAllowCancel;
            _tmpIsAllowCancel = _cursor.getString(_cursorIndexOfIsAllowCancel);
            _result.setIsAllowCancel(_tmpIsAllowCancel);
            final String _tmpIsFull;
            _tmpIsFull = _cursor.getString(_cursorIndexOfIsFull);
            _result.setIsFull(_tmpIsFull);
            final String _tmpIsRecommended;
            _tmpIsRecommended = _cursor.getString(_cursorIndexOfIsRecommended);
            _result.setIsRecommended(_tmpIsRecommended);
            final String _tmpRecommendedText;
            _tmpRecommendedText = _cursor.getString(_cursorIndexOfRecommendedText);
            _result.setRecommendedText(_tmpRecommendedText);
            final String _tmpRecommendedTextBackgroundColor;
            _tmpRecommendedTextBackgroundColor = _cursor.getString(_cursorIndexOfRecommendedTextBackgroundColor);
            _result.setRecommendedTextBackgroundColor(_tmpRecommendedTextBackgroundColor);
            final String _tmpRecommendedTextColor;
            _tmpRecommendedTextColor = _cursor.getString(_cursorIndexOfRecommendedTextColor);
            _result.setRecommendedTextColor(_tmpRecommendedTextColor);
            final String _tmpRemarks;
            _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
            _result.setRemarks(_tmpRemarks);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            _result.setLanguage(_tmpLanguage);
            final Integer _tmpSortOrder;
            if (_cursor.isNull(_cursorIndexOfSortOrder)) {
              _tmpSortOrder = null;
            } else {
              _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            }
            _result.setSortOrder(_tmpSortOrder);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDisplayBlock);
            _result.setDisplayBlock(DisplayBlockConverters.stringToDisplayBlockModelList(_tmp));
            final String _tmpEventIdentifier;
            _tmpEventIdentifier = _cursor.getString(_cursorIndexOfEventIdentifier);
            _result.setEventIdentifier(_tmpEventIdentifier);
            final String _tmpVmsProjectCode;
            _tmpVmsProjectCode = _cursor.getString(_cursorIndexOfVmsProjectCode);
            _result.setVmsProjectCode(_tmpVmsProjectCode);
            final String _tmpVmsProjectYear;
            _tmpVmsProjectYear = _cursor.getString(_cursorIndexOfVmsProjectYear);
            _result.setVmsProjectYear(_tmpVmsProjectYear);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed. The query stays bound to the eventIdentifier for the next
          // recomputation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * A one-shot read on the caller's thread, with no LiveData and no observer. Later changes to
   * seminar_table are not reflected in the list it returned.
   */
  @Override
  public List<SeminarModel> getSeminarByFairCodeAndYear(String vmsProjectCode,
      String vmsProjectYear) {
    // There is no ORDER BY, so the order of the returned list is whatever order SQLite produces
    // rows in, and callers needing order must sort themselves, for example by sortOrder.
    final String _sql = "SELECT * FROM seminar_table WHERE vmsProjectCode = ? AND vmsProjectYear = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The arguments bind in the same order as deleteSeminar. A null code or year matches no rows
    // and yields an empty list, just as the delete would remove nothing.
    if (vmsProjectCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vmsProjectCode);
    }
    _argIndex = 2;
    if (vmsProjectYear == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vmsProjectYear);
    }
    // The query runs at once, on the thread that called this method.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsRegistered = _cursor.getColumnIndexOrThrow("isRegistered");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfShortName = _cursor.getColumnIndexOrThrow("shortName");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
      final int _cursorIndexOfVenue = _cursor.getColumnIndexOrThrow("venue");
      final int _cursorIndexOfIsRegistrationStatusEnable = _cursor.getColumnIndexOrThrow("isRegistrationStatusEnable");
      final int _cursorIndexOfIsAllowCancel = _cursor.getColumnIndexOrThrow("isAllowCancel");
      final int _cursorIndexOfIsFull = _cursor.getColumnIndexOrThrow("isFull");
      final int _cursorIndexOfIsRecommended = _cursor.getColumnIndexOrThrow("isRecommended");
      final int _cursorIndexOfRecommendedText = _cursor.getColumnIndexOrThrow("recommendedText");
      final int _cursorIndexOfRecommendedTextBackgroundColor = _cursor.getColumnIndexOrThrow("recommendedTextBackgroundColor");
      final int _cursorIndexOfRecommendedTextColor = _cursor.getColumnIndexOrThrow("recommendedTextColor");
      final int _cursorIndexOfRemarks = _cursor.getColumnIndexOrThrow("remarks");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sortOrder");
      final int _cursorIndexOfDisplayBlock = _cursor.getColumnIndexOrThrow("displayBlock");
      final int _cursorIndexOfEventIdentifier = _cursor.getColumnIndexOrThrow("eventIdentifier");
      final int _cursorIndexOfVmsProjectCode = _cursor.getColumnIndexOrThrow("vmsProjectCode");
      final int _cursorIndexOfVmsProjectYear = _cursor.getColumnIndexOrThrow("vmsProjectYear");
      // If nothing matches, the result is an empty list, not null.
      final List<SeminarModel> _result = new ArrayList<SeminarModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SeminarModel _item;
        _item = new SeminarModel();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpIsRegistered;
        _tmpIsRegistered = _cursor.getString(_cursorIndexOfIsRegistered);
        _item.setIsRegistered(_tmpIsRegistered);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _item.setShortName(_tmpShortName);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final String _tmpEndTime;
        _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final String _tmpVenue;
        _tmpVenue = _cursor.getString(_cursorIndexOfVenue);
        _item.setVenue(_tmpVenue);
        final String _tmpIsRegistrationStatusEnable;
        _tmpIsRegistrationStatusEnable = _cursor.getString(_cursorIndexOfIsRegistrationStatusEnable);
        _item.setIsRegistrationStatusEnable(_tmpIsRegistrationStatusEnable);
        final String _tmpIsAllowCancel;
        _tmpIsAllowCancel = _cursor.getString(_cursorIndexOfIsAllowCancel);
        _item.setIsAllowCancel(_tmpIsAllowCancel);
        final String _tmpIsFull;
        _tmpIsFull = _cursor.getString(_cursorIndexOfIsFull);
        _item.setIsFull(_tmpIsFull);
        final String _tmpIsRecommended;
        _tmpIsRecommended = _cursor.getString(_cursorIndexOfIsRecommended);
        _item.setIsRecommended(_tmpIsRecommended);
        final String _tmpRecommendedText;
        _tmpRecommendedText = _cursor.getString(_cursorIndexOfRecommendedText);
        _item.setRecommendedText(_tmpRecommendedText);
        final String _tmpRecommendedTextBackgroundColor;
        _tmpRecommendedTextBackgroundColor = _cursor.getString(_cursorIndexOfRecommendedTextBackgroundColor);
        _item.setRecommendedTextBackgroundColor(_tmpRecommendedTextBackgroundColor);
        final String _tmpRecommendedTextColor;
        _tmpRecommendedTextColor = _cursor.getString(_cursorIndexOfRecommendedTextColor);
        _item.setRecommendedTextColor(_tmpRecommendedTextColor);
        final String _tmpRemarks;
        _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        _item.setRemarks(_tmpRemarks);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        _item.setLanguage(_tmpLanguage);
        final Integer _tmpSortOrder;
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _tmpSortOrder = null;
        } else {
          _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        }
        _item.setSortOrder(_tmpSortOrder);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDisplayBlock);
        // displayBlock is rebuilt from its stored string for each row, so each SeminarModel gets
        // its own list from the converter.
        _item.setDisplayBlock(DisplayBlockConverters.stringToDisplayBlockModelList(_tmp));
        final String _tmpEventIdentifier;
        _tmpEventIdentifier = _cursor.getString(_cursorIndexOfEventIdentifier);
        _item.setEventIdentifier(_tmpEventIdentifier);
        final String _tmpVmsProjectCode;
        _tmpVmsProjectCode = _cursor.getString(_cursorIndexOfVmsProjectCode);
        _item.setVmsProjectCode(_tmpVmsProjectCode);
        final String _tmpVmsProjectYear;
        _tmpVmsProjectYear = _cursor.getString(_cursorIndexOfVmsProjectYear);
        _item.setVmsProjectYear(_tmpVmsProjectYear);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Unlike the LiveData readers, this method owns the statement only for this call. It closes
      // the cursor first and then releases the statement in the same finally block, so the query
      // is returned to its pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
