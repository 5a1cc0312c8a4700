/*
 * Stores SeminarDataModel rows in seminar_data_table and reads them back as LiveData that
 * recomputes whenever that table changes. Inserts go through one reusable Room insertion adapter
 * that binds fifteen fields in column order, turning the banner image url and section list fields
 * into strings through converter classes. The two query methods reverse those conversions row by
 * row. Each query method acquires one RoomSQLiteQuery, keeps it for the life of the LiveData it
 * returns, and releases it only when that LiveData object is finalized.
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

import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SeminarDataDao_Impl implements SeminarDataDao {
  /**
   * Database whose transactions, queries and invalidation tracker every method here goes through.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert. It compiles the SQL from
   * createQuery and fills the placeholders through bind.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSeminarDataModel;

  public SeminarDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSeminarDataModel = new EntityInsertionAdapter<SeminarDataModel>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that conflicts with an existing row on a key constraint
        // replaces that row instead of raising an error. The fifteen column names here must stay
        // in the same order as the bind indexes 1 to 15 below.
        return "INSERT OR REPLACE INTO `seminar_data_table`(`eventId`,`header`,`footer`,`css`,`js`,`bannerImageUrl`,`filterType`,`listTitle`,`listDescription`,`eventName`,`eventThemeColor`,`eventStartDay`,`eventEndDay`,`eventRegistrationUrl`,`sectionList`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SeminarDataModel value) {
        if (value.getEventId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventId());
        }
        if (value.getHeader() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHeader());
        }
        if (value.getFooter() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFooter());
        }
        if (value.getCss() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCss());
        }
        if (value.getJs() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getJs());
        }
        // The banner image url value is stored in one text column through a converter. If the
        // converter returns null, the column gets NULL.
        final String _tmp;
        _tmp = BannerImageUrlConverters.bannerImageUrlModelToString(value.getBannerImageUrl());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        if (value.getFilterType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFilterType());
        }
        if (value.getListTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getListTitle());
        }
        if (value.getListDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getListDescription());
        }
        if (value.getEventName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEventName());
        }
        if (value.getEventThemeColor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEventThemeColor());
        }
        if (value.getEventStartDay() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEventStartDay());
        }
        if (value.getEventEndDay() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEventEndDay());
        }
        if (value.getEventRegistrationUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEventRegistrationUrl());
        }
        // The section list is flattened to one string the same way. It must be read back with
        // stringToSectionListModelList, as the queries below do.
        final String _tmp_1;
        _tmp_1 = SectionListConverters.sectionListModelListToString(value.getSectionList());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_1);
        }
      }
    };
  }

  @Override
  public void insertSeminarData(SeminarDataModel seminarData) {
    // The insert runs inside a transaction. If it throws, setTransactionSuccessful is skipped and
    // endTransaction in the finally block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSeminarDataModel.insert(seminarData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<SeminarDataModel>> getAllSeminarData() {
    final String _sql = "SELECT * FROM seminar_data_table ORDER BY eventId ASC";
    // Zero arguments because the SQL has no placeholders. The statement is captured by the
    // LiveData below and released only in its finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute when the LiveData becomes active and runs it again after
    // invalidate is called. getLiveData hands callers the observable side.
    return new ComputableLiveData<List<SeminarDataModel>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<SeminarDataModel> compute() {
        // The observer is created and registered on the first compute only, then reused. With weak
        // registration the invalidation tracker does not keep this LiveData alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("seminar_data_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any committed change to seminar_data_table marks the data stale, so compute reruns
              // and observers receive a freshly read list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws if the result lacks the named column. Renaming an entity
          // column without updating these names therefore fails at query time.
          final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("eventId");
          final int _cursorIndexOfHeader = _cursor.getColumnIndexOrThrow("header");
          final int _cursorIndexOfFooter = _cursor.getColumnIndexOrThrow("footer");
          final int _cursorIndexOfCss = _cursor.getColumnIndexOrThrow("css");
          final int _cursorIndexOfJs = _cursor.getColumnIndexOrThrow("js");
          final int _cursorIndexOfBannerImageUrl = _cursor.getColumnIndexOrThrow("bannerImageUrl");
          final int _cursorIndexOfFilterType = _cursor.getColumnIndexOrThrow("filterType");
          final int _cursorIndexOfListTitle = _cursor.getColumnIndexOrThrow("listTitle");
          final int _cursorIndexOfListDescription = _cursor.getColumnIndexOrThrow("listDescription");
          final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("eventName");
          final int _cursorIndexOfEventThemeColor = _cursor.getColumnIndexOrThrow("eventThemeColor");
          final int _cursorIndexOfEventStartDay = _cursor.getColumnIndexOrThrow("eventStartDay");
          final int _cursorIndexOfEventEndDay = _cursor.getColumnIndexOrThrow("eventEndDay");
          final int _cursorIndexOfEventRegistrationUrl = _cursor.getColumnIndexOrThrow("eventRegistrationUrl");
          final int _cursorIndexOfSectionList = _cursor.getColumnIndexOrThrow("sectionList");
          // The list is sized to the row count. An empty table yields an empty list, never null.
          final List<SeminarDataModel> _result = new ArrayList<SeminarDataModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SeminarDataModel _item;
            _item = new SeminarDataModel();
            _item.setEventId(_cursor.getString(_cursorIndexOfEventId));
            _item.setHeader(_cursor.getString(_cursorIndexOfHeader));
            _item.setFooter(_cursor.getString(_cursorIndexOfFooter));
            _item.setCss(_cursor.getString(_cursorIndexOfCss));
            _item.setJs(_cursor.getString(_cursorIndexOfJs));
            // The stored string is turned back into the banner image url model. This converter
            // must be the inverse of bannerImageUrlModelToString used in bind, or values will not
            // round-trip.
            _item.setBannerImageUrl(BannerImageUrlConverters.stringToDisplayBlockModelList(_cursor.getString(_cursorIndexOfBannerImageUrl)));
            _item.setFilterType(_cursor.getString(_cursorIndexOfFilterType));
            _item.setListTitle(_cursor.getString(_cursorIndexOfListTitle));
            _item.setListDescription(_cursor.getString(_cursorIndexOfListDescription));
            _item.setEventName(_cursor.getString(_cursorIndexOfEventName));
            _item.setEventThemeColor(_cursor.getString(_cursorIndexOfEventThemeColor));
            _item.setEventStartDay(_cursor.getString(_cursorIndexOfEventStartDay));
            _item.setEventEndDay(_cursor.getString(_cursorIndexOfEventEndDay));
            _item.setEventRegistrationUrl(_cursor.getString(_cursorIndexOfEventRegistrationUrl));
            _item.setSectionList(SectionListConverters.stringToSectionListModelList(_cursor.getString(_cursorIndexOfSectionList)));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so it is released even when a converter throws
          // partway through a row.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query statement once this ComputableLiveData is garbage collected.
        // Until then the same bound statement serves every recompute.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<SeminarDataModel> lookupById(String eventId) {
    final String _sql = "SELECT * FROM seminar_data_table WHERE eventId = ? LIMIT 1";
    // One argument slot for the eventId placeholder. It is bound once here and reused on every
    // recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null eventId binds NULL. In SQL, eventId = NULL never matches, so the LiveData then emits
    // null.
    if (eventId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, eventId);
    }
    return new ComputableLiveData<SeminarDataModel>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SeminarDataModel compute() {
        // Same lazy, weak invalidation observer as in getAllSeminarData, watching the whole table
        // rather than just the requested row.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("seminar_data_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change to any row of the table triggers a recompute, including rows for other
              // events.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("eventId");
          final int _cursorIndexOfHeader = _cursor.getColumnIndexOrThrow("header");
          final int _cursorIndexOfFooter = _cursor.getColumnIndexOrThrow("footer");
          final int _cursorIndexOfCss = _cursor.getColumnIndexOrThrow("css");
          final int _cursorIndexOfJs = _cursor.getColumnIndexOrThrow("js");
          final int _cursorIndexOfBannerImageUrl = _cursor.getColumnIndexOrThrow("bannerImageUrl");
          final int _cursorIndexOfFilterType = _cursor.getColumnIndexOrThrow("filterType");
          final int _cursorIndexOfListTitle = _cursor.getColumnIndexOrThrow("listTitle");
          final int _cursorIndexOfListDescription = _cursor.getColumnIndexOrThrow("listDescription");
          final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("eventName");
          final int _cursorIndexOfEventThemeColor = _cursor.getColumnIndexOrThrow("eventThemeColor");
          final int _cursorIndexOfEventStartDay = _cursor.getColumnIndexOrThrow("eventStartDay");
          final int _cursorIndexOfEventEndDay = _cursor.getColumnIndexOrThrow("eventEndDay");
          final int _cursorIndexOfEventRegistrationUrl = _cursor.getColumnIndexOrThrow("eventRegistrationUrl");
          final int _cursorIndexOfSectionList = _cursor.getColumnIndexOrThrow("sectionList");
          final SeminarDataModel _result;
          // Only the first row is read, and LIMIT 1 keeps at most one. No matching row gives a
          // null value rather than an exception.
          if(_cursor.moveToFirst()) {
            _result = new SeminarDataModel();
            _result.setEventId(_cursor.getString(_cursorIndexOfEventId));
            _result.setHeader(_cursor.getString(_cursorIndexOfHeader));
            _result.setFooter(_cursor.getString(_cursorIndexOfFooter));
            _result.setCss(_cursor.getString(_cursorIndexOfCss));
            _result.setJs(_cursor.getString(_cursorIndexOfJs));
            _result.setBannerImageUrl(BannerImageUrlConverters.stringToDisplayBlockModelList(_cursor.getString(_cursorIndexOfBannerImageUrl)));
            _result.setFilterType(_cursor.getString(_cursorIndexOfFilterType));
            _result.setListTitle(_cursor.getString(_cursorIndexOfListTitle));
            _result.setListDescription(_cursor.getString(_cursorIndexOfListDescription));
            _result.setEventName(_cursor.getString(_cursorIndexOfEventName));
            _result.setEventThemeColor(_cursor.getString(_cursorIndexOfEventThemeColor));
            _result.setEventStartDay(_cursor.getString(_cursorIndexOfEventStartDay));
            _result.setEventEndDay(_cursor.getString(_cursorIndexOfEventEndDay));
            _result.setEventRegistrationUrl(_cursor.getString(_cursorIndexOfEventRegistrationUrl));
            // Section list text is decoded with the same converter used by the list query, so both
            // paths build identical models.
            _result.setSectionList(SectionListConverters.stringToSectionListModelList(_cursor.getString(_cursorIndexOfSectionList)));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally, even if decoding throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the single-argument statement when this LiveData is finalized.
        _statement.release();
      }
    }.getLiveData();
  }
}
