/*
 * Maps badge records between Java objects and the SQLite table my_badge through a Room database.
 * Three statement adapters are built once in the constructor, and each turns a badge object into
 * bound parameters: one for an insert-or-replace, one for a delete keyed on id, and one for an
 * update keyed on id. Each write method wraps its adapter call in a database transaction. Each
 * read method binds its arguments into a pooled query, walks the cursor row by row, and copies all
 * thirty-five columns into a fresh badge through its setters. It then closes the cursor and
 * releases the query. One read returns LiveData that re-runs its query whenever my_badge is
 * reported as changed.
 */
package com.dorbefen.hktdcfair.model.badge;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.dorbefen.hktdcfair.model.DORBEFENFairDateConverters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Keeps no mutable state: the database handle and the three adapters are final and set in the
 * constructor, so one instance serves every call, and any threading rules come from the
 * RoomDatabase it is given.
 */
public class DORBEFENRoomMyBadgeDao_Impl implements DORBEFENRoomMyBadgeDao {
  /**
   * Database that every statement and transaction in this class runs against. The adapters are
   * bound to it, and the LiveData query later registers an observer on its invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Reusable insert-or-replace statement holder. Its bind fills all 35 placeholders of the INSERT
   * in column order, and it backs both insert and insertAll.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDORBEFENRoomMyBadge;

  /**
   * Delete statement holder that binds only the badge's id, so a badge object needs nothing but a
   * matching id to be removed; every other field is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDORBEFENRoomMyBadge;

  /**
   * Update statement holder that rewrites all 35 columns of the row whose id equals the badge's
   * id; it backs update and updateList.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDORBEFENRoomMyBadge;

  /**
   * Builds the three adapters, each tied to the given database. No SQL is run here; each statement
   * runs only when a write method hands a badge to its adapter.
   */
  public DORBEFENRoomMyBadgeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDORBEFENRoomMyBadge = new EntityInsertionAdapter<DORBEFENRoomMyBadge>(__db) {
      // Fills placeholders 1 to 35 in exactly the order that createQuery's column list names them.
      // Moving a bind line here, or a column there, without moving the other would silently store
      // values in the wrong columns. Each reference value is checked for null and bound as SQL
      // NULL, because the string and blob bind calls do not accept null.
      @Override
      public void bind(SupportSQLiteStatement _stmt, DORBEFENRoomMyBadge value) {
        // Position 1 is the id column, which the delete and update statements use as their match
        // key. A null id is stored as NULL here rather than rejected.
        if (value.getId() == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, value.getId());
        }
        if (value.getRegistrationCode() == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, value.getRegistrationCode());
        }
        if (value.getSsoUID() == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, value.getSsoUID());
        }
        if (value.getYear() == null) {
          _stmt.bindNull(4);
        } else {
          _stmt.bindString(4, value.getYear());
        }
        if (value.getFiscalYear() == null) {
          _stmt.bindNull(5);
        } else {
          _stmt.bindString(5, value.getFiscalYear());
        }
        if (value.getFairCode() == null) {
          _stmt.bindNull(6);
        } else {
          _stmt.bindString(6, value.getFairCode());
        }
        if (value.getFairNameList() == null) {
          _stmt.bindNull(7);
        } else {
          _stmt.bindString(7, value.getFairNameList());
        }
        if (value.getFairDate() == null) {
          _stmt.bindNull(8);
        } else {
          _stmt.bindString(8, value.getFairDate());
        }
        if (value.getFairStartDate() == null) {
          _stmt.bindNull(9);
        } else {
          _stmt.bindString(9, value.getFairStartDate());
        }
        if (value.getFairEndDate() == null) {
          _stmt.bindNull(10);
        } else {
          _stmt.bindString(10, value.getFairEndDate());
        }
        if (value.getProjectCode() == null) {
          _stmt.bindNull(11);
        } else {
          _stmt.bindString(11, value.getProjectCode());
        }
        if (value.getFirstName() == null) {
          _stmt.bindNull(12);
        } else {
          _stmt.bindString(12, value.getFirstName());
        }
        if (value.getLastName() == null) {
          _stmt.bindNull(13);
        } else {
          _stmt.bindString(13, value.getLastName());
        }
        if (value.getCompanyName() == null) {
          _stmt.bindNull(14);
        } else {
          _stmt.bindString(14, value.getCompanyName());
        }
        if (value.getEmail() == null) {
          _stmt.bindNull(15);
        } else {
          _stmt.bindString(15, value.getEmail());
        }
        if (value.getCountryCode() == null) {
          _stmt.bindNull(16);
        } else {
          _stmt.bindString(16, value.getCountryCode());
        }
        final Integer _tmp;
        // A boolean has no SQLite type of its own, so it is stored as the integer 1 for true and 0
        // for false. Unlike the string fields, this value goes through a ternary with no null
        // check, so position 17 always receives 1 or 0 and never NULL.
        _tmp = value.getScanStatus() ? 1 : 0;
        _stmt.bindLong(17, _tmp);
        if (value.getEbadgeImageUrl() == null) {
          _stmt.bindNull(18);
        } else {
          _stmt.bindString(18, value.getEbadgeImageUrl());
        }
        if (value.getValidPeriodStartDate() == null) {
          _stmt.bindNull(19);
        } else {
          _stmt.bindString(19, value.getValidPeriodStartDate());
        }
        if (value.getValidPeriodEndDate() == null) {
          _stmt.bindNull(20);
        } else {
          _stmt.bindString(20, value.getValidPeriodEndDate());
        }
        if (value.getGreenTickStartDate() == null) {
          _stmt.bindNull(21);
        } else {
          _stmt.bindString(21, value.getGreenTickStartDate());
        }
        if (value.getGreenTickEndDate() == null) {
          _stmt.bindNull(22);
        } else {
          _stmt.bindString(22, value.getGreenTickEndDate());
        }
        final Integer _tmp_1;
        // Positions 23 and 24 follow the same 1/0 rule as scan_status. The read methods turn any
        // nonzero stored value back into true.
        _tmp_1 = value.isEnableEBadge() ? 1 : 0;
        _stmt.bindLong(23, _tmp_1);
        final Integer _tmp_2;
        _tmp_2 = value.isEnablePaperBadgeToEBadge() ? 1 : 0;
        _stmt.bindLong(24, _tmp_2);
        final Long _tmp_3;
        // expire_date is the first of the two Date fields.
        // DORBEFENFairDateConverters.dateToTimestamp turns it into a Long, and when that Long is
        // null the column is bound NULL instead of a number, so a missing date stays distinct from
        // any real timestamp.
        _tmp_3 = DORBEFENFairDateConverters.dateToTimestamp(value.getExpireDate());
        if (_tmp_3 == null) {
          _stmt.bindNull(25);
        } else {
          _stmt.bindLong(25, _tmp_3);
        }
        final Long _tmp_4;
        // record_create_date goes through the same converter. Reads turn the stored Long back with
        // fromTimestamp, so both ends must use the matching pair of conversions.
        _tmp_4 = DORBEFENFairDateConverters.dateToTimestamp(value.getRecordCreated());
        if (_tmp_4 == null) {
          _stmt.bindNull(26);
        } else {
          _stmt.bindLong(26, _tmp_4);
        }
        // Image data is bound as blobs at positions 27, 28 and 35. No size check is made here, so
        // whatever byte array the object holds is what gets stored.
        if (value.getQRCodeImageByteArray() == null) {
          _stmt.bindNull(27);
        } else {
          _stmt.bindBlob(27, value.getQRCodeImageByteArray());
        }
        if (value.getEbadgeImageByteArray() == null) {
          _stmt.bindNull(28);
        } else {
          _stmt.bindBlob(28, value.getEbadgeImageByteArray());
        }
        if (value.getSalutation() == null) {
          _stmt.bindNull(29);
        } else {
          _stmt.bindString(29, value.getSalutation());
        }
        if (value.getVisitorType() == null) {
          _stmt.bindNull(30);
        } else {
          _stmt.bindString(30, value.getVisitorType());
        }
        if (value.getBoothNumber() == null) {
          _stmt.bindNull(31);
        } else {
          _stmt.bindString(31, value.getBoothNumber());
        }
        final Integer _tmp_5;
        // Positions 32 to 34 are the last three flags, each again forced to 1 or 0. They sit
        // between booth_number and the profile photo blob, matching the column list order.
        _tmp_5 = value.isEnablePhotoEBadge() ? 1 : 0;
        _stmt.bindLong(32, _tmp_5);
        final Integer _tmp_6;
        _tmp_6 = value.isPhotoVerified() ? 1 : 0;
        _stmt.bindLong(33, _tmp_6);
        final Integer _tmp_7;
        _tmp_7 = value.isInfoVerified() ? 1 : 0;
        _stmt.bindLong(34, _tmp_7);
        if (value.getEbadgeProfilePhotoImage() == null) {
          // Position 35, the profile photo blob, closes the list, and the VALUES clause has
          // exactly 35 placeholders. Adding a column therefore means adding a placeholder, a bind
          // here and a bind in the update adapter, plus a read in every query method.
          _stmt.bindNull(35);
        } else {
          _stmt.bindBlob(35, value.getEbadgeProfilePhotoImage());
        }
      }

      @Override
      public String createQuery() {
        // INSERT OR REPLACE handles a new row that collides with an existing row on a uniqueness
        // constraint: SQLite deletes the old row and inserts this one. Inserting a badge whose key
        // already exists therefore overwrites every column instead of failing. Example: inserting
        // two objects with id A leaves one row holding the second object's values.
        return "INSERT OR REPLACE INTO `my_badge`(`id`,`registration_code`,`sso_uid`,`year`,`fiscal_year`,`fair_code`,`fair_name_list`,`fair_date`,`fair_start_date`,`fair_end_date`,`project_code`,`first_name`,`last_name`,`company_name`,`email`,`country_code`,`scan_status`,`ebadge_image_url`,`valid_period_start_date`,`valid_period_end_date`,`green_tick_start_date`,`green_tick_end_date`,`enable_e_badge`,`enable_paper_badge_to_e_badge`,`expire_date`,`record_create_date`,`qr_code_image_byte_array`,`e_badge_image_byte_array`,`salutation`,`visitor_type`,`booth_number`,`enable_photo_e_badge`,`photo_verified`,`info_verified`,`e_badge_profile_photo_image`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Delete adapter: its handle call runs the DELETE for one badge. A badge whose id matches no
    // row deletes nothing and raises no error.
    this.__deletionAdapterOfDORBEFENRoomMyBadge = new EntityDeletionOrUpdateAdapter<DORBEFENRoomMyBadge>(__db) {
      @Override
      public void bind(SupportSQLiteStatement _stmt, DORBEFENRoomMyBadge value) {
        // A null id binds NULL, and because `id = NULL` is never true in SQL, such a badge deletes
        // no row.
        if (value.getId() == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, value.getId());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `my_badge` WHERE `id` = ?";
      }
    };
    // Update adapter: binds the full row exactly as the insert adapter does, then binds one extra
    // id at the end for the WHERE clause, giving 36 parameters in all.
    this.__updateAdapterOfDORBEFENRoomMyBadge = new EntityDeletionOrUpdateAdapter<DORBEFENRoomMyBadge>(__db) {
      @Override
      public void bind(SupportSQLiteStatement _stmt, DORBEFENRoomMyBadge value) {
        // Placeholder 1 is the SET value for id, and placeholder 36 below is the WHERE value. Both
        // come from the same getter, so the key column is rewritten with the value it already has
        // and the row keeps its id.
        if (value.getId() == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, value.getId());
        }
        // Positions 2 to 35 repeat the insert adapter's bind order one for one, so a change to one
        // bind list must be mirrored in the other.
        if (value.getRegistrationCode() == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, value.getRegistrationCode());
        }
        if (value.getSsoUID() == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, value.getSsoUID());
        }
        if (value.getYear() == null) {
          _stmt.bindNull(4);
        } else {
          _stmt.bindString(4, value.getYear());
        }
        if (value.getFiscalYear() == null) {
          _stmt.bindNull(5);
        } else {
          _stmt.bindString(5, value.getFiscalYear());
        }
        if (value.getFairCode() == null) {
          _stmt.bindNull(6);
        } else {
          _stmt.bindString(6, value.getFairCode());
        }
        if (value.getFairNameList() == null) {
          _stmt.bindNull(7);
        } else {
          _stmt.bindString(7, value.getFairNameList());
        }
        if (value.getFairDate() == null) {
          _stmt.bindNull(8);
        } else {
          _stmt.bindString(8, value.getFairDate());
        }
        if (value.getFairStartDate() == null) {
          _stmt.bindNull(9);
        } else {
          _stmt.bindString(9, value.getFairStartDate());
        }
        if (value.getFairEndDate() == null) {
          _stmt.bindNull(10);
        } else {
          _stmt.bindString(10, value.getFairEndDate());
        }
        if (value.getProjectCode() == null) {
          _stmt.bindNull(11);
        } else {
          _stmt.bindString(11, value.getProjectCode());
        }
        if (value.getFirstName() == null) {
          _stmt.bindNull(12);
        } else {
          _stmt.bindString(12, value.getFirstName());
        }
        if (value.getLastName() == null) {
          _stmt.bindNull(13);
        } else {
          _stmt.bindString(13, value.getLastName());
        }
        if (value.getCompanyName() == null) {
          _stmt.bindNull(14);
        } else {
          _stmt.bindString(14, value.getCompanyName());
        }
        if (value.getEmail() == null) {
          _stmt.bindNull(15);
        } else {
          _stmt.bindString(15, value.getEmail());
        }
        if (value.getCountryCode() == null) {
          _stmt.bindNull(16);
        } else {
          _stmt.bindString(16, value.getCountryCode());
        }
        final Integer _tmp;
        _tmp = value.getScanStatus() ? 1 : 0;
        _stmt.bindLong(17, _tmp);
        if (value.getEbadgeImageUrl() == null) {
          _stmt.bindNull(18);
        } else {
          _stmt.bindString(18, value.getEbadgeImageUrl());
        }
        if (value.getValidPeriodStartDate() == null) {
          _stmt.bindNull(19);
        } else {
          _stmt.bindString(19, value.getValidPeriodStartDate());
        }
        if (value.getValidPeriodEndDate() == null) {
          _stmt.bindNull(20);
        } else {
          _stmt.bindString(20, value.getValidPeriodEndDate());
        }
        if (value.getGreenTickStartDate() == null) {
          _stmt.bindNull(21);
        } else {
          _stmt.bindString(21, value.getGreenTickStartDate());
        }
        if (value.getGreenTickEndDate() == null) {
          _stmt.bindNull(22);
        } else {
          _stmt.bindString(22, value.getGreenTickEndDate());
        }
        final Integer _tmp_1;
        _tmp_1 = value.isEnableEBadge() ? 1 : 0;
        _stmt.bindLong(23, _tmp_1);
        final Integer _tmp_2;
        _tmp_2 = value.isEnablePaperBadgeToEBadge() ? 1 : 0;
        _stmt.bindLong(24, _tmp_2);
        final Long _tmp_3;
        // As in the insert adapter, the Long from dateToTimestamp is tested for null before
        // binding, so an unset expire date clears the stored value to NULL instead of keeping the
        // old one.
        _tmp_3 = DORBEFENFairDateConverters.dateToTimestamp(value.getExpireDate());
        if (_tmp_3 == null) {
          _stmt.bindNull(25);
        } else {
          _stmt.bindLong(25, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = DORBEFENFairDateConverters.dateToTimestamp(value.getRecordCreated());
        if (_tmp_4 == null) {
          _stmt.bindNull(26);
        } else {
          _stmt.bindLong(26, _tmp_4);
        }
        if (value.getQRCodeImageByteArray() == null) {
          _stmt.bindNull(27);
        } else {
          _stmt.bindBlob(27, value.getQRCodeImageByteArray());
        }
        if (value.getEbadgeImageByteArray() == null) {
          _stmt.bindNull(28);
        } else {
          _stmt.bindBlob(28, value.getEbadgeImageByteArray());
        }
        if (value.getSalutation() == null) {
          _stmt.bindNull(29);
        } else {
          _stmt.bindString(29, value.getSalutation());
        }
        if (value.getVisitorType() == null) {
          _stmt.bindNull(30);
        } else {
          _stmt.bindString(30, value.getVisitorType());
        }
        if (value.getBoothNumber() == null) {
          _stmt.bindNull(31);
        } else {
          _stmt.bindString(31, value.getBoothNumber());
        }
        final Integer _tmp_5;
        _tmp_5 = value.isEnablePhotoEBadge() ? 1 : 0;
        _stmt.bindLong(32, _tmp_5);
        final Integer _tmp_6;
        _tmp_6 = value.isPhotoVerified() ? 1 : 0;
        _stmt.bindLong(33, _tmp_6);
        final Integer _tmp_7;
        _tmp_7 = value.isInfoVerified() ? 1 : 0;
        _stmt.bindLong(34, _tmp_7);
        if (value.getEbadgeProfilePhotoImage() == null) {
          _stmt.bindNull(35);
        } else {
          _stmt.bindBlob(35, value.getEbadgeProfilePhotoImage());
        }
        // Position 36 feeds `WHERE id = ?`; left unbound, it would act as NULL and match no row. A
        // badge with a null id also matches nothing, so no row is updated.
        if (value.getId() == null) {
          _stmt.bindNull(36);
        } else {
          _stmt.bindString(36, value.getId());
        }
      }

      @Override
      public String createQuery() {
        // UPDATE OR ABORT: if the new values break a constraint, the statement fails and its
        // changes are undone. The exception then skips setTransactionSuccessful in the calling
        // method. Updating a badge whose id is absent changes zero rows and is not an error.
        return "UPDATE OR ABORT `my_badge` SET `id` = ?,`registration_code` = ?,`sso_uid` = ?,`year` = ?,`fiscal_year` = ?,`fair_code` = ?,`fair_name_list` = ?,`fair_date` = ?,`fair_start_date` = ?,`fair_end_date` = ?,`project_code` = ?,`first_name` = ?,`last_name` = ?,`company_name` = ?,`email` = ?,`country_code` = ?,`scan_status` = ?,`ebadge_image_url` = ?,`valid_period_start_date` = ?,`valid_period_end_date` = ?,`green_tick_start_date` = ?,`green_tick_end_date` = ?,`enable_e_badge` = ?,`enable_paper_badge_to_e_badge` = ?,`expire_date` = ?,`record_create_date` = ?,`qr_code_image_byte_array` = ?,`e_badge_image_byte_array` = ?,`salutation` = ?,`visitor_type` = ?,`booth_number` = ?,`enable_photo_e_badge` = ?,`photo_verified` = ?,`info_verified` = ?,`e_badge_profile_photo_image` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Inserts one badge and returns the row id that SQLite reports for the newly written row, as
   * given by insertAndReturnId.
   */
  @Override
  public long insert(DORBEFENRoomMyBadge myBadge) {
    // Every write in this class uses the same three steps: begin, mark successful only after the
    // adapter call returns, and end in finally. If the adapter throws, the success mark is
    // skipped, so endTransaction rolls the work back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      // insertAndReturnId binds this badge through the insertion adapter's bind and executes the
      // INSERT OR REPLACE.
      long _result = __insertionAdapterOfDORBEFENRoomMyBadge.insertAndReturnId(myBadge);
      __db.setTransactionSuccessful();
      // The result is returned from inside the try, but finally still runs endTransaction first,
      // so the insert is committed before the caller sees the id.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All badges are inserted inside one transaction, so if any insert throws, none of them are
   * kept. Duplicate ids within the array collapse to the last one given, because each later insert
   * replaces the earlier row. An empty array commits an empty transaction.
   */
  @Override
  public void insertAll(DORBEFENRoomMyBadge... myBadges) {
    __db.beginTransaction();
    try {
      // The array overload runs the insert once per element in array order and returns no ids,
      // unlike the single-badge insert.
      __insertionAdapterOfDORBEFENRoomMyBadge.insert(myBadges);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose id equals the badge's id. handle returns a count of affected rows, but
   * this method does not pass it on, so callers cannot tell whether a row existed.
   */
  @Override
  public void delete(DORBEFENRoomMyBadge myBadge) {
    __db.beginTransaction();
    try {
      // handle binds the id through the deletion adapter's bind and executes the DELETE once.
      __deletionAdapterOfDORBEFENRoomMyBadge.handle(myBadge);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each listed badge within one transaction, so a failure part-way restores the rows
   * already deleted in this call. An empty list runs no DELETE and commits an empty transaction.
   */
  @Override
  public void deleteList(List<DORBEFENRoomMyBadge> myBadges) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the same DELETE once per element, in list order; duplicates simply
      // find nothing on their second pass.
      __deletionAdapterOfDORBEFENRoomMyBadge.handleMultiple(myBadges);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row that has this badge's id with every field of the object. A field
   * left null in the object becomes NULL in the table, so a partly filled object erases data
   * rather than merging with it.
   */
  @Override
  public void update(DORBEFENRoomMyBadge myBadge) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDORBEFENRoomMyBadge.handle(myBadge);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each listed badge inside one transaction. Ids that are not stored are skipped
   * silently, and a constraint failure on any item undoes the updates made before it.
   */
  @Override
  public void updateList(List<DORBEFENRoomMyBadge> myBadges) {
    __db.beginTransaction();
    try {
      // Items are processed in list order, so if the list holds two objects with the same id, the
      // later one's values are what remain in the row.
      __updateAdapterOfDORBEFENRoomMyBadge.handleMultiple(myBadges);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Loads every row of my_badge into new objects, in whatever order SQLite returns them, because
   * the query has no ORDER BY. An empty table yields an empty list, never null. The whole table,
   * image blobs included, is read into memory at once.
   */
  @Override
  public List<DORBEFENRoomMyBadge> getAll() {
    final String _sql = "SELECT * FROM my_badge";
    // Takes a query object from Room's pool, with zero argument slots. It must go back through
    // release in the finally block below, alongside the cursor close.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs without a surrounding transaction; the cursor holds the results until it is
    // closed below.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, rather than for every row.
      // getColumnIndexOrThrow throws IllegalArgumentException when a name is absent from the
      // result, so renaming a table column without changing these strings fails at the first read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRegistrationCode = _cursor.getColumnIndexOrThrow("registration_code");
      final int _cursorIndexOfSsoUID = _cursor.getColumnIndexOrThrow("sso_uid");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfFiscalYear = _cursor.getColumnIndexOrThrow("fiscal_year");
      final int _cursorIndexOfFairCode = _cursor.getColumnIndexOrThrow("fair_code");
      final int _cursorIndexOfFairNameList = _cursor.getColumnIndexOrThrow("fair_name_list");
      final int _cursorIndexOfFairDate = _cursor.getColumnIndexOrThrow("fair_date");
      final int _cursorIndexOfFairStartDate = _cursor.getColumnIndexOrThrow("fair_start_date");
      final int _cursorIndexOfFairEndDate = _cursor.getColumnIndexOrThrow("fair_end_date");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("project_code");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
      final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
      final int _cursorIndexOfScanStatus = _cursor.getColumnIndexOrThrow("scan_status");
      final int _cursorIndexOfEbadgeImageUrl = _cursor.getColumnIndexOrThrow("ebadge_image_url");
      final int _cursorIndexOfValidPeriodStartDate = _cursor.getColumnIndexOrThrow("valid_period_start_date");
      final int _cursorIndexOfValidPeriodEndDate = _cursor.getColumnIndexOrThrow("valid_period_end_date");
      final int _cursorIndexOfGreenTickStartDate = _cursor.getColumnIndexOrThrow("green_tick_start_date");
      final int _cursorIndexOfGreenTickEndDate = _cursor.getColumnIndexOrThrow("green_tick_end_date");
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfRecordCreated = _cursor.getColumnIndexOrThrow("record_create_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      // The list is sized to the row count up front, so adding the rows never has to grow it.
      final List<DORBEFENRoomMyBadge> _result = new ArrayList<DORBEFENRoomMyBadge>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and returns
      // false past the last one; with no rows, the body never runs.
      while(_cursor.moveToNext()) {
        final DORBEFENRoomMyBadge _item;
        _item = new DORBEFENRoomMyBadge();
        final String _tmpId;
        // getString gives null for a NULL column, and the setter receives that null unchanged,
        // which mirrors how the adapters store null strings as NULL.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRegistrationCode;
        _tmpRegistrationCode = _cursor.getString(_cursorIndexOfRegistrationCode);
        _item.setRegistrationCode(_tmpRegistrationCode);
        final String _tmpSsoUID;
        _tmpSsoUID = _cursor.getString(_cursorIndexOfSsoUID);
        _item.setSsoUID(_tmpSsoUID);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _item.setYear(_tmpYear);
        final String _tmpFiscalYear;
        _tmpFiscalYear = _cursor.getString(_cursorIndexOfFiscalYear);
        _item.setFiscalYear(_tmpFiscalYear);
        final String _tmpFairCode;
        _tmpFairCode = _cursor.getString(_cursorIndexOfFairCode);
        _item.setFairCode(_tmpFairCode);
        final String _tmpFairNameList;
        _tmpFairNameList = _cursor.getString(_cursorIndexOfFairNameList);
        _item.setFairNameList(_tmpFairNameList);
        final String _tmpFairDate;
        _tmpFairDate = _cursor.getString(_cursorIndexOfFairDate);
        _item.setFairDate(_tmpFairDate);
        final String _tmpFairStartDate;
        _tmpFairStartDate = _cursor.getString(_cursorIndexOfFairStartDate);
        _item.setFairStartDate(_tmpFairStartDate);
        final String _tmpFairEndDate;
        _tmpFairEndDate = _cursor.getString(_cursorIndexOfFairEndDate);
        _item.setFairEndDate(_tmpFairEndDate);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        _item.setProjectCode(_tmpProjectCode);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpCompanyName;
        _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        _item.setCompanyName(_tmpCompanyName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _item.setCountryCode(_tmpCountryCode);
        final boolean _tmpScanStatus;
        final int _tmp;
        // Reads the stored flag back: any nonzero integer becomes true and 0 becomes false, so the
        // 1 or 0 written by the adapters round-trips exactly.
        _tmp = _cursor.getInt(_cursorIndexOfScanStatus);
        _tmpScanStatus = _tmp != 0;
        _item.setScanStatus(_tmpScanStatus);
        final String _tmpEbadgeImageUrl;
        _tmpEbadgeImageUrl = _cursor.getString(_cursorIndexOfEbadgeImageUrl);
        _item.setEbadgeImageUrl(_tmpEbadgeImageUrl);
        final String _tmpValidPeriodStartDate;
        _tmpValidPeriodStartDate = _cursor.getString(_cursorIndexOfValidPeriodStartDate);
        _item.setValidPeriodStartDate(_tmpValidPeriodStartDate);
        final String _tmpValidPeriodEndDate;
        _tmpValidPeriodEndDate = _cursor.getString(_cursorIndexOfValidPeriodEndDate);
        _item.setValidPeriodEndDate(_tmpValidPeriodEndDate);
        final String _tmpGreenTickStartDate;
        _tmpGreenTickStartDate = _cursor.getString(_cursorIndexOfGreenTickStartDate);
        _item.setGreenTickStartDate(_tmpGreenTickStartDate);
        final String _tmpGreenTickEndDate;
        _tmpGreenTickEndDate = _cursor.getString(_cursorIndexOfGreenTickEndDate);
        _item.setGreenTickEndDate(_tmpGreenTickEndDate);
        final boolean _tmpEnableEBadge;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnableEBadge);
        _tmpEnableEBadge = _tmp_1 != 0;
        _item.setEnableEBadge(_tmpEnableEBadge);
        final boolean _tmpEnablePaperBadgeToEBadge;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnablePaperBadgeToEBadge);
        _tmpEnablePaperBadgeToEBadge = _tmp_2 != 0;
        _item.setEnablePaperBadgeToEBadge(_tmpEnablePaperBadgeToEBadge);
        final Date _tmpExpireDate;
        final Long _tmp_3;
        // isNull is checked before getLong because getLong cannot return null. Without the check,
        // a NULL expire_date would come back as a number, and fromTimestamp would build a Date
        // from it instead of receiving null.
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        // fromTimestamp is the read-side partner of the dateToTimestamp used when binding: it
        // turns the stored Long, or null, back into the Date the object holds.
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _item.setExpireDate(_tmpExpireDate);
        final Date _tmpRecordCreated;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRecordCreated)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfRecordCreated);
        }
        _tmpRecordCreated = DORBEFENFairDateConverters.fromTimestamp(_tmp_4);
        _item.setRecordCreated(_tmpRecordCreated);
        final byte[] _tmpQRCodeImageByteArray;
        // getBlob gives the stored image bytes, or null when the column is NULL, and the setter
        // takes them as returned.
        _tmpQRCodeImageByteArray = _cursor.getBlob(_cursorIndexOfQRCodeImageByteArray);
        _item.setQRCodeImageByteArray(_tmpQRCodeImageByteArray);
        final byte[] _tmpEbadgeImageByteArray;
        _tmpEbadgeImageByteArray = _cursor.getBlob(_cursorIndexOfEbadgeImageByteArray);
        _item.setEbadgeImageByteArray(_tmpEbadgeImageByteArray);
        final String _tmpSalutation;
        _tmpSalutation = _cursor.getString(_cursorIndexOfSalutation);
        _item.setSalutation(_tmpSalutation);
        final String _tmpVisitorType;
        _tmpVisitorType = _cursor.getString(_cursorIndexOfVisitorType);
        _item.setVisitorType(_tmpVisitorType);
        final String _tmpBoothNumber;
        _tmpBoothNumber = _cursor.getString(_cursorIndexOfBoothNumber);
        _item.setBoothNumber(_tmpBoothNumber);
        final boolean _tmpEnablePhotoEBadge;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_5 != 0;
        _item.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_6 != 0;
        _item.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_7 != 0;
        _item.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _item.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
        // Each row becomes its own fully populated object before being added, and the list keeps
        // the cursor's row order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are both released here, whether the loop finishes or
      // throws, for example on a failed column lookup.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row whose id equals the argument, or null when no row matches, so callers must
   * check for null.
   */
  @Override
  public DORBEFENRoomMyBadge findById(String id) {
    // LIMIT 1 keeps at most one row, so exactly one object is filled even if several rows shared
    // the id.
    final String _sql = "SELECT * FROM my_badge WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and because `id = NULL` is never true, a null argument always
    // gives a null result rather than an error.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRegistrationCode = _cursor.getColumnIndexOrThrow("registration_code");
      final int _cursorIndexOfSsoUID = _cursor.getColumnIndexOrThrow("sso_uid");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfFiscalYear = _cursor.getColumnIndexOrThrow("fiscal_year");
      final int _cursorIndexOfFairCode = _cursor.getColumnIndexOrThrow("fair_code");
      final int _cursorIndexOfFairNameList = _cursor.getColumnIndexOrThrow("fair_name_list");
      final int _cursorIndexOfFairDate = _cursor.getColumnIndexOrThrow("fair_date");
      final int _cursorIndexOfFairStartDate = _cursor.getColumnIndexOrThrow("fair_start_date");
      final int _cursorIndexOfFairEndDate = _cursor.getColumnIndexOrThrow("fair_end_date");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("project_code");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
      final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
      final int _cursorIndexOfScanStatus = _cursor.getColumnIndexOrThrow("scan_status");
      final int _cursorIndexOfEbadgeImageUrl = _cursor.getColumnIndexOrThrow("ebadge_image_url");
      final int _cursorIndexOfValidPeriodStartDate = _cursor.getColumnIndexOrThrow("valid_period_start_date");
      final int _cursorIndexOfValidPeriodEndDate = _cursor.getColumnIndexOrThrow("valid_period_end_date");
      final int _cursorIndexOfGreenTickStartDate = _cursor.getColumnIndexOrThrow("green_tick_start_date");
      final int _cursorIndexOfGreenTickEndDate = _cursor.getColumnIndexOrThrow("green_tick_end_date");
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfRecordCreated = _cursor.getColumnIndexOrThrow("record_create_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      final DORBEFENRoomMyBadge _result;
      // moveToFirst returns false on an empty result, which selects the else branch and yields
      // null. On a match, the single row is copied field by field with the same conversions as
      // getAll.
      if(_cursor.moveToFirst()) {
        _result = new DORBEFENRoomMyBadge();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpRegistrationCode;
        _tmpRegistrationCode = _cursor.getString(_cursorIndexOfRegistrationCode);
        _result.setRegistrationCode(_tmpRegistrationCode);
        final String _tmpSsoUID;
        _tmpSsoUID = _cursor.getString(_cursorIndexOfSsoUID);
        _result.setSsoUID(_tmpSsoUID);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _result.setYear(_tmpYear);
        final String _tmpFiscalYear;
        _tmpFiscalYear = _cursor.getString(_cursorIndexOfFiscalYear);
        _result.setFiscalYear(_tmpFiscalYear);
        final String _tmpFairCode;
        _tmpFairCode = _cursor.getString(_cursorIndexOfFairCode);
        _result.setFairCode(_tmpFairCode);
        final String _tmpFairNameList;
        _tmpFairNameList = _cursor.getString(_cursorIndexOfFairNameList);
        _result.setFairNameList(_tmpFairNameList);
        final String _tmpFairDate;
        _tmpFairDate = _cursor.getString(_cursorIndexOfFairDate);
        _result.setFairDate(_tmpFairDate);
        final String _tmpFairStartDate;
        _tmpFairStartDate = _cursor.getString(_cursorIndexOfFairStartDate);
        _result.setFairStartDate(_tmpFairStartDate);
        final String _tmpFairEndDate;
        _tmpFairEndDate = _cursor.getString(_cursorIndexOfFairEndDate);
        _result.setFairEndDate(_tmpFairEndDate);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        _result.setProjectCode(_tmpProjectCode);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpCompanyName;
        _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        _result.setCompanyName(_tmpCompanyName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _result.setCountryCode(_tmpCountryCode);
        final boolean _tmpScanStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfScanStatus);
        _tmpScanStatus = _tmp != 0;
        _result.setScanStatus(_tmpScanStatus);
        final String _tmpEbadgeImageUrl;
        _tmpEbadgeImageUrl = _cursor.getString(_cursorIndexOfEbadgeImageUrl);
        _result.setEbadgeImageUrl(_tmpEbadgeImageUrl);
        final String _tmpValidPeriodStartDate;
        _tmpValidPeriodStartDate = _cursor.getString(_cursorIndexOfValidPeriodStartDate);
        _result.setValidPeriodStartDate(_tmpValidPeriodStartDate);
        final String _tmpValidPeriodEndDate;
        _tmpValidPeriodEndDate = _cursor.getString(_cursorIndexOfValidPeriodEndDate);
        _result.setValidPeriodEndDate(_tmpValidPeriodEndDate);
        final String _tmpGreenTickStartDate;
        _tmpGreenTickStartDate = _cursor.getString(_cursorIndexOfGreenTickStartDate);
        _result.setGreenTickStartDate(_tmpGreenTickStartDate);
        final String _tmpGreenTickEndDate;
        _tmpGreenTickEndDate = _cursor.getString(_cursorIndexOfGreenTickEndDate);
        _result.setGreenTickEndDate(_tmpGreenTickEndDate);
        final boolean _tmpEnableEBadge;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnableEBadge);
        _tmpEnableEBadge = _tmp_1 != 0;
        _result.setEnableEBadge(_tmpEnableEBadge);
        final boolean _tmpEnablePaperBadgeToEBadge;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnablePaperBadgeToEBadge);
        _tmpEnablePaperBadgeToEBadge = _tmp_2 != 0;
        _result.setEnablePaperBadgeToEBadge(_tmpEnablePaperBadgeToEBadge);
        final Date _tmpExpireDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _result.setExpireDate(_tmpExpireDate);
        final Date _tmpRecordCreated;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRecordCreated)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfRecordCreated);
        }
        _tmpRecordCreated = DORBEFENFairDateConverters.fromTimestamp(_tmp_4);
        _result.setRecordCreated(_tmpRecordCreated);
        final byte[] _tmpQRCodeImageByteArray;
        _tmpQRCodeImageByteArray = _cursor.getBlob(_cursorIndexOfQRCodeImageByteArray);
        _result.setQRCodeImageByteArray(_tmpQRCodeImageByteArray);
        final byte[] _tmpEbadgeImageByteArray;
        _tmpEbadgeImageByteArray = _cursor.getBlob(_cursorIndexOfEbadgeImageByteArray);
        _result.setEbadgeImageByteArray(_tmpEbadgeImageByteArray);
        final String _tmpSalutation;
        _tmpSalutation = _cursor.getString(_cursorIndexOfSalutation);
        _result.setSalutation(_tmpSalutation);
        final String _tmpVisitorType;
        _tmpVisitorType = _cursor.getString(_cursorIndexOfVisitorType);
        _result.setVisitorType(_tmpVisitorType);
        final String _tmpBoothNumber;
        _tmpBoothNumber = _cursor.getString(_cursorIndexOfBoothNumber);
        _result.setBoothNumber(_tmpBoothNumber);
        final boolean _tmpEnablePhotoEBadge;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_5 != 0;
        _result.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_6 != 0;
        _result.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_7 != 0;
        _result.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _result.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
      } else {
        // With no matching row, null is the result and no badge object is created.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every badge whose id appears in the given array. The array is dereferenced for its
   * length, so a null array throws NullPointerException before any query is built.
   */
  @Override
  public List<DORBEFENRoomMyBadge> loadAllByIds(int[] Ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM my_badge WHERE id IN (");
    final int _inputSize = Ids.length;
    // appendPlaceholders writes one question mark per element, separated by commas. Example: Ids
    // {3, 7, 9} gives `SELECT * FROM my_badge WHERE id IN (?,?,?)`. Because the SQL text depends
    // on the array size, it is built on each call instead of being a constant.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per array element and none besides, so the statement is acquired with exactly
    // as many slots as there are placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds element k of the array to placeholder k+1, because SQL placeholders count from 1; for
    // {3, 7, 9}, that binds 1 to 3, 2 to 7 and 3 to 9. Each int is widened to a long by bindLong.
    for (int _item : Ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRegistrationCode = _cursor.getColumnIndexOrThrow("registration_code");
      final int _cursorIndexOfSsoUID = _cursor.getColumnIndexOrThrow("sso_uid");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfFiscalYear = _cursor.getColumnIndexOrThrow("fiscal_year");
      final int _cursorIndexOfFairCode = _cursor.getColumnIndexOrThrow("fair_code");
      final int _cursorIndexOfFairNameList = _cursor.getColumnIndexOrThrow("fair_name_list");
      final int _cursorIndexOfFairDate = _cursor.getColumnIndexOrThrow("fair_date");
      final int _cursorIndexOfFairStartDate = _cursor.getColumnIndexOrThrow("fair_start_date");
      final int _cursorIndexOfFairEndDate = _cursor.getColumnIndexOrThrow("fair_end_date");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("project_code");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
      final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
      final int _cursorIndexOfScanStatus = _cursor.getColumnIndexOrThrow("scan_status");
      final int _cursorIndexOfEbadgeImageUrl = _cursor.getColumnIndexOrThrow("ebadge_image_url");
      final int _cursorIndexOfValidPeriodStartDate = _cursor.getColumnIndexOrThrow("valid_period_start_date");
      final int _cursorIndexOfValidPeriodEndDate = _cursor.getColumnIndexOrThrow("valid_period_end_date");
      final int _cursorIndexOfGreenTickStartDate = _cursor.getColumnIndexOrThrow("green_tick_start_date");
      final int _cursorIndexOfGreenTickEndDate = _cursor.getColumnIndexOrThrow("green_tick_end_date");
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfRecordCreated = _cursor.getColumnIndexOrThrow("record_create_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      // Rows come back in SQLite's order, not the order of Ids. An id listed twice still yields
      // its row only once, because IN tests membership.
      final List<DORBEFENRoomMyBadge> _result = new ArrayList<DORBEFENRoomMyBadge>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DORBEFENRoomMyBadge _item_1;
        _item_1 = new DORBEFENRoomMyBadge();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpRegistrationCode;
        _tmpRegistrationCode = _cursor.getString(_cursorIndexOfRegistrationCode);
        _item_1.setRegistrationCode(_tmpRegistrationCode);
        final String _tmpSsoUID;
        _tmpSsoUID = _cursor.getString(_cursorIndexOfSsoUID);
        _item_1.setSsoUID(_tmpSsoUID);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _item_1.setYear(_tmpYear);
        final String _tmpFiscalYear;
        _tmpFiscalYear = _cursor.getString(_cursorIndexOfFiscalYear);
        _item_1.setFiscalYear(_tmpFiscalYear);
        final String _tmpFairCode;
        _tmpFairCode = _cursor.getString(_cursorIndexOfFairCode);
        _item_1.setFairCode(_tmpFairCode);
        final String _tmpFairNameList;
        _tmpFairNameList = _cursor.getString(_cursorIndexOfFairNameList);
        _item_1.setFairNameList(_tmpFairNameList);
        final String _tmpFairDate;
        _tmpFairDate = _cursor.getString(_cursorIndexOfFairDate);
        _item_1.setFairDate(_tmpFairDate);
        final String _tmpFairStartDate;
        _tmpFairStartDate = _cursor.getString(_cursorIndexOfFairStartDate);
        _item_1.setFairStartDate(_tmpFairStartDate);
        final String _tmpFairEndDate;
        _tmpFairEndDate = _cursor.getString(_cursorIndexOfFairEndDate);
        _item_1.setFairEndDate(_tmpFairEndDate);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        _item_1.setProjectCode(_tmpProjectCode);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item_1.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item_1.setLastName(_tmpLastName);
        final String _tmpCompanyName;
        _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        _item_1.setCompanyName(_tmpCompanyName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item_1.setEmail(_tmpEmail);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _item_1.setCountryCode(_tmpCountryCode);
        final boolean _tmpScanStatus;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfScanStatus);
        _tmpScanStatus = _tmp_8 != 0;
        _item_1.setScanStatus(_tmpScanStatus);
        final String _tmpEbadgeImageUrl;
        _tmpEbadgeImageUrl = _cursor.getString(_cursorIndexOfEbadgeImageUrl);
        _item_1.setEbadgeImageUrl(_tmpEbadgeImageUrl);
        final String _tmpValidPeriodStartDate;
        _tmpValidPeriodStartDate = _cursor.getString(_cursorIndexOfValidPeriodStartDate);
        _item_1.setValidPeriodStartDate(_tmpValidPeriodStartDate);
        final String _tmpValidPeriodEndDate;
        _tmpValidPeriodEndDate = _cursor.getString(_cursorIndexOfValidPeriodEndDate);
        _item_1.setValidPeriodEndDate(_tmpValidPeriodEndDate);
        final String _tmpGreenTickStartDate;
        _tmpGreenTickStartDate = _cursor.getString(_cursorIndexOfGreenTickStartDate);
        _item_1.setGreenTickStartDate(_tmpGreenTickStartDate);
        final String _tmpGreenTickEndDate;
        _tmpGreenTickEndDate = _cursor.getString(_cursorIndexOfGreenTickEndDate);
        _item_1.setGreenTickEndDate(_tmpGreenTickEndDate);
        final boolean _tmpEnableEBadge;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfEnableEBadge);
        _tmpEnableEBadge = _tmp_9 != 0;
        _item_1.setEnableEBadge(_tmpEnableEBadge);
        final boolean _tmpEnablePaperBadgeToEBadge;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfEnablePaperBadgeToEBadge);
        _tmpEnablePaperBadgeToEBadge = _tmp_10 != 0;
        _item_1.setEnablePaperBadgeToEBadge(_tmpEnablePaperBadgeToEBadge);
        final Date _tmpExpireDate;
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_11);
        _item_1.setExpireDate(_tmpExpireDate);
        final Date _tmpRecordCreated;
        final Long _tmp_12;
        if (_cursor.isNull(_cursorIndexOfRecordCreated)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfRecordCreated);
        }
        _tmpRecordCreated = DORBEFENFairDateConverters.fromTimestamp(_tmp_12);
        _item_1.setRecordCreated(_tmpRecordCreated);
        final byte[] _tmpQRCodeImageByteArray;
        _tmpQRCodeImageByteArray = _cursor.getBlob(_cursorIndexOfQRCodeImageByteArray);
        _item_1.setQRCodeImageByteArray(_tmpQRCodeImageByteArray);
        final byte[] _tmpEbadgeImageByteArray;
        _tmpEbadgeImageByteArray = _cursor.getBlob(_cursorIndexOfEbadgeImageByteArray);
        _item_1.setEbadgeImageByteArray(_tmpEbadgeImageByteArray);
        final String _tmpSalutation;
        _tmpSalutation = _cursor.getString(_cursorIndexOfSalutation);
        _item_1.setSalutation(_tmpSalutation);
        final String _tmpVisitorType;
        _tmpVisitorType = _cursor.getString(_cursorIndexOfVisitorType);
        _item_1.setVisitorType(_tmpVisitorType);
        final String _tmpBoothNumber;
        _tmpBoothNumber = _cursor.getString(_cursorIndexOfBoothNumber);
        _item_1.setBoothNumber(_tmpBoothNumber);
        final boolean _tmpEnablePhotoEBadge;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_13 != 0;
        _item_1.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_14 != 0;
        _item_1.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_15 != 0;
        _item_1.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _item_1.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the badges whose scan_status flag is set, sorted by fair start date.
   */
  @Override
  public List<DORBEFENRoomMyBadge> getAllStatusBadges() {
    // `WHERE scan_status` uses the column value itself as the condition: SQLite treats nonzero as
    // true, so rows stored with 1 are kept and rows with 0 or NULL are dropped. fair_start_date is
    // bound as text, so ASC compares it character by character, with NULL values first; dates sort
    // in time order only when stored in a year-month-day style format.
    final String _sql = "SELECT * FROM my_badge WHERE scan_status ORDER BY fair_start_date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRegistrationCode = _cursor.getColumnIndexOrThrow("registration_code");
      final int _cursorIndexOfSsoUID = _cursor.getColumnIndexOrThrow("sso_uid");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfFiscalYear = _cursor.getColumnIndexOrThrow("fiscal_year");
      final int _cursorIndexOfFairCode = _cursor.getColumnIndexOrThrow("fair_code");
      final int _cursorIndexOfFairNameList = _cursor.getColumnIndexOrThrow("fair_name_list");
      final int _cursorIndexOfFairDate = _cursor.getColumnIndexOrThrow("fair_date");
      final int _cursorIndexOfFairStartDate = _cursor.getColumnIndexOrThrow("fair_start_date");
      final int _cursorIndexOfFairEndDate = _cursor.getColumnIndexOrThrow("fair_end_date");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("project_code");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
      final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
      final int _cursorIndexOfScanStatus = _cursor.getColumnIndexOrThrow("scan_status");
      final int _cursorIndexOfEbadgeImageUrl = _cursor.getColumnIndexOrThrow("ebadge_image_url");
      final int _cursorIndexOfValidPeriodStartDate = _cursor.getColumnIndexOrThrow("valid_period_start_date");
      final int _cursorIndexOfValidPeriodEndDate = _cursor.getColumnIndexOrThrow("valid_period_end_date");
      final int _cursorIndexOfGreenTickStartDate = _cursor.getColumnIndexOrThrow("green_tick_start_date");
      final int _cursorIndexOfGreenTickEndDate = _cursor.getColumnIndexOrThrow("green_tick_end_date");
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfRecordCreated = _cursor.getColumnIndexOrThrow("record_create_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      final List<DORBEFENRoomMyBadge> _result = new ArrayList<DORBEFENRoomMyBadge>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DORBEFENRoomMyBadge _item;
        _item = new DORBEFENRoomMyBadge();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRegistrationCode;
        _tmpRegistrationCode = _cursor.getString(_cursorIndexOfRegistrationCode);
        _item.setRegistrationCode(_tmpRegistrationCode);
        final String _tmpSsoUID;
        _tmpSsoUID = _cursor.getString(_cursorIndexOfSsoUID);
        _item.setSsoUID(_tmpSsoUID);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _item.setYear(_tmpYear);
        final String _tmpFiscalYear;
        _tmpFiscalYear = _cursor.getString(_cursorIndexOfFiscalYear);
        _item.setFiscalYear(_tmpFiscalYear);
        final String _tmpFairCode;
        _tmpFairCode = _cursor.getString(_cursorIndexOfFairCode);
        _item.setFairCode(_tmpFairCode);
        final String _tmpFairNameList;
        _tmpFairNameList = _cursor.getString(_cursorIndexOfFairNameList);
        _item.setFairNameList(_tmpFairNameList);
        final String _tmpFairDate;
        _tmpFairDate = _cursor.getString(_cursorIndexOfFairDate);
        _item.setFairDate(_tmpFairDate);
        final String _tmpFairStartDate;
        _tmpFairStartDate = _cursor.getString(_cursorIndexOfFairStartDate);
        _item.setFairStartDate(_tmpFairStartDate);
        final String _tmpFairEndDate;
        _tmpFairEndDate = _cursor.getString(_cursorIndexOfFairEndDate);
        _item.setFairEndDate(_tmpFairEndDate);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        _item.setProjectCode(_tmpProjectCode);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpCompanyName;
        _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        _item.setCompanyName(_tmpCompanyName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _item.setCountryCode(_tmpCountryCode);
        final boolean _tmpScanStatus;
        final int _tmp;
        // The WHERE clause already required a nonzero scan_status, so every object in this list
        // ends up with scanStatus set to true.
        _tmp = _cursor.getInt(_cursorIndexOfScanStatus);
        _tmpScanStatus = _tmp != 0;
        _item.setScanStatus(_tmpScanStatus);
        final String _tmpEbadgeImageUrl;
        _tmpEbadgeImageUrl = _cursor.getString(_cursorIndexOfEbadgeImageUrl);
        _item.setEbadgeImageUrl(_tmpEbadgeImageUrl);
        final String _tmpValidPeriodStartDate;
        _tmpValidPeriodStartDate = _cursor.getString(_cursorIndexOfValidPeriodStartDate);
        _item.setValidPeriodStartDate(_tmpValidPeriodStartDate);
        final String _tmpValidPeriodEndDate;
        _tmpValidPeriodEndDate = _cursor.getString(_cursorIndexOfValidPeriodEndDate);
        _item.setValidPeriodEndDate(_tmpValidPeriodEndDate);
        final String _tmpGreenTickStartDate;
        _tmpGreenTickStartDate = _cursor.getString(_cursorIndexOfGreenTickStartDate);
        _item.setGreenTickStartDate(_tmpGreenTickStartDate);
        final String _tmpGreenTickEndDate;
        _tmpGreenTickEndDate = _cursor.getString(_cursorIndexOfGreenTickEndDate);
        _item.setGreenTickEndDate(_tmpGreenTickEndDate);
        final boolean _tmpEnableEBadge;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnableEBadge);
        _tmpEnableEBadge = _tmp_1 != 0;
        _item.setEnableEBadge(_tmpEnableEBadge);
        final boolean _tmpEnablePaperBadgeToEBadge;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnablePaperBadgeToEBadge);
        _tmpEnablePaperBadgeToEBadge = _tmp_2 != 0;
        _item.setEnablePaperBadgeToEBadge(_tmpEnablePaperBadgeToEBadge);
        final Date _tmpExpireDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _item.setExpireDate(_tmpExpireDate);
        final Date _tmpRecordCreated;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRecordCreated)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfRecordCreated);
        }
        _tmpRecordCreated = DORBEFENFairDateConverters.fromTimestamp(_tmp_4);
        _item.setRecordCreated(_tmpRecordCreated);
        final byte[] _tmpQRCodeImageByteArray;
        _tmpQRCodeImageByteArray = _cursor.getBlob(_cursorIndexOfQRCodeImageByteArray);
        _item.setQRCodeImageByteArray(_tmpQRCodeImageByteArray);
        final byte[] _tmpEbadgeImageByteArray;
        _tmpEbadgeImageByteArray = _cursor.getBlob(_cursorIndexOfEbadgeImageByteArray);
        _item.setEbadgeImageByteArray(_tmpEbadgeImageByteArray);
        final String _tmpSalutation;
        _tmpSalutation = _cursor.getString(_cursorIndexOfSalutation);
        _item.setSalutation(_tmpSalutation);
        final String _tmpVisitorType;
        _tmpVisitorType = _cursor.getString(_cursorIndexOfVisitorType);
        _item.setVisitorType(_tmpVisitorType);
        final String _tmpBoothNumber;
        _tmpBoothNumber = _cursor.getString(_cursorIndexOfBoothNumber);
        _item.setBoothNumber(_tmpBoothNumber);
        final boolean _tmpEnablePhotoEBadge;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_5 != 0;
        _item.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_6 != 0;
        _item.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_7 != 0;
        _item.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _item.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every badge stored under the given registration code, in no defined order. Unlike
   * findByRegistrationCode, it keeps all matches, and an unknown code gives an empty list.
   */
  @Override
  public List<DORBEFENRoomMyBadge> getBadgeListByRegistrationCode(String registrationCode) {
    // Text equality here uses SQLite's default binary comparison, which is exact and
    // case-sensitive, so codes that differ only in letter case do not match.
    final String _sql = "SELECT * FROM my_badge WHERE registration_code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds NULL and matches no row, giving an empty list rather than an error.
    if (registrationCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, registrationCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRegistrationCode = _cursor.getColumnIndexOrThrow("registration_code");
      final int _cursorIndexOfSsoUID = _cursor.getColumnIndexOrThrow("sso_uid");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfFiscalYear = _cursor.getColumnIndexOrThrow("fiscal_year");
      final int _cursorIndexOfFairCode = _cursor.getColumnIndexOrThrow("fair_code");
      final int _cursorIndexOfFairNameList = _cursor.getColumnIndexOrThrow("fair_name_list");
      final int _cursorIndexOfFairDate = _cursor.getColumnIndexOrThrow("fair_date");
      final int _cursorIndexOfFairStartDate = _cursor.getColumnIndexOrThrow("fair_start_date");
      final int _cursorIndexOfFairEndDate = _cursor.getColumnIndexOrThrow("fair_end_date");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("project_code");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
      final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
      final int _cursorIndexOfScanStatus = _cursor.getColumnIndexOrThrow("scan_status");
      final int _cursorIndexOfEbadgeImageUrl = _cursor.getColumnIndexOrThrow("ebadge_image_url");
      final int _cursorIndexOfValidPeriodStartDate = _cursor.getColumnIndexOrThrow("valid_period_start_date");
      final int _cursorIndexOfValidPeriodEndDate = _cursor.getColumnIndexOrThrow("valid_period_end_date");
      final int _cursorIndexOfGreenTickStartDate = _cursor.getColumnIndexOrThrow("green_tick_start_date");
      final int _cursorIndexOfGreenTickEndDate = _cursor.getColumnIndexOrThrow("green_tick_end_date");
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfRecordCreated = _cursor.getColumnIndexOrThrow("record_create_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      final List<DORBEFENRoomMyBadge> _result = new ArrayList<DORBEFENRoomMyBadge>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DORBEFENRoomMyBadge _item;
        _item = new DORBEFENRoomMyBadge();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRegistrationCode;
        // Each returned row's registration_code equals the argument under that exact comparison,
        // so this value matches what the caller passed.
        _tmpRegistrationCode = _cursor.getString(_cursorIndexOfRegistrationCode);
        _item.setRegistrationCode(_tmpRegistrationCode);
        final String _tmpSsoUID;
        _tmpSsoUID = _cursor.getString(_cursorIndexOfSsoUID);
        _item.setSsoUID(_tmpSsoUID);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _item.setYear(_tmpYear);
        final String _tmpFiscalYear;
        _tmpFiscalYear = _cursor.getString(_cursorIndexOfFiscalYear);
        _item.setFiscalYear(_tmpFiscalYear);
        final String _tmpFairCode;
        _tmpFairCode = _cursor.getString(_cursorIndexOfFairCode);
        _item.setFairCode(_tmpFairCode);
        final String _tmpFairNameList;
        _tmpFairNameList = _cursor.getString(_cursorIndexOfFairNameList);
        _item.setFairNameList(_tmpFairNameList);
        final String _tmpFairDate;
        _tmpFairDate = _cursor.getString(_cursorIndexOfFairDate);
        _item.setFairDate(_tmpFairDate);
        final String _tmpFairStartDate;
        _tmpFairStartDate = _cursor.getString(_cursorIndexOfFairStartDate);
        _item.setFairStartDate(_tmpFairStartDate);
        final String _tmpFairEndDate;
        _tmpFairEndDate = _cursor.getString(_cursorIndexOfFairEndDate);
        _item.setFairEndDate(_tmpFairEndDate);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        _item.setProjectCode(_tmpProjectCode);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpCompanyName;
        _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        _item.setCompanyName(_tmpCompanyName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _item.setCountryCode(_tmpCountryCode);
        final boolean _tmpScanStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfScanStatus);
        _tmpScanStatus = _tmp != 0;
        _item.setScanStatus(_tmpScanStatus);
        final String _tmpEbadgeImageUrl;
        _tmpEbadgeImageUrl = _cursor.getString(_cursorIndexOfEbadgeImageUrl);
        _item.setEbadgeImageUrl(_tmpEbadgeImageUrl);
        final String _tmpValidPeriodStartDate;
        _tmpValidPeriodStartDate = _cursor.getString(_cursorIndexOfValidPeriodStartDate);
        _item.setValidPeriodStartDate(_tmpValidPeriodStartDate);
        final String _tmpValidPeriodEndDate;
        _tmpValidPeriodEndDate = _cursor.getString(_cursorIndexOfValidPeriodEndDate);
        _item.setValidPeriodEndDate(_tmpValidPeriodEndDate);
        final String _tmpGreenTickStartDate;
        _tmpGreenTickStartDate = _cursor.getString(_cursorIndexOfGreenTickStartDate);
        _item.setGreenTickStartDate(_tmpGreenTickStartDate);
        final String _tmpGreenTickEndDate;
        _tmpGreenTickEndDate = _cursor.getString(_cursorIndexOfGreenTickEndDate);
        _item.setGreenTickEndDate(_tmpGreenTickEndDate);
        final boolean _tmpEnableEBadge;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnableEBadge);
        _tmpEnableEBadge = _tmp_1 != 0;
        _item.setEnableEBadge(_tmpEnableEBadge);
        final boolean _tmpEnablePaperBadgeToEBadge;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnablePaperBadgeToEBadge);
        _tmpEnablePaperBadgeToEBadge = _tmp_2 != 0;
        _item.setEnablePaperBadgeToEBadge(_tmpEnablePaperBadgeToEBadge);
        final Date _tmpExpireDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _item.setExpireDate(_tmpExpireDate);
        final Date _tmpRecordCreated;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRecordCreated)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfRecordCreated);
        }
        _tmpRecordCreated = DORBEFENFairDateConverters.fromTimestamp(_tmp_4);
        _item.setRecordCreated(_tmpRecordCreated);
        final byte[] _tmpQRCodeImageByteArray;
        _tmpQRCodeImageByteArray = _cursor.getBlob(_cursorIndexOfQRCodeImageByteArray);
        _item.setQRCodeImageByteArray(_tmpQRCodeImageByteArray);
        final byte[] _tmpEbadgeImageByteArray;
        _tmpEbadgeImageByteArray = _cursor.getBlob(_cursorIndexOfEbadgeImageByteArray);
        _item.setEbadgeImageByteArray(_tmpEbadgeImageByteArray);
        final String _tmpSalutation;
        _tmpSalutation = _cursor.getString(_cursorIndexOfSalutation);
        _item.setSalutation(_tmpSalutation);
        final String _tmpVisitorType;
        _tmpVisitorType = _cursor.getString(_cursorIndexOfVisitorType);
        _item.setVisitorType(_tmpVisitorType);
        final String _tmpBoothNumber;
        _tmpBoothNumber = _cursor.getString(_cursorIndexOfBoothNumber);
        _item.setBoothNumber(_tmpBoothNumber);
        final boolean _tmpEnablePhotoEBadge;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_5 != 0;
        _item.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_6 != 0;
        _item.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_7 != 0;
        _item.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _item.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one badge with the given registration code, or null when there is none.
   */
  @Override
  public DORBEFENRoomMyBadge findByRegistrationCode(String registrationCode) {
    // With no ORDER BY, LIMIT 1 takes whichever matching row SQLite yields first; when several
    // badges share the code, this query does not fix which one is returned.
    final String _sql = "SELECT * FROM my_badge WHERE registration_code = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (registrationCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, registrationCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRegistrationCode = _cursor.getColumnIndexOrThrow("registration_code");
      final int _cursorIndexOfSsoUID = _cursor.getColumnIndexOrThrow("sso_uid");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfFiscalYear = _cursor.getColumnIndexOrThrow("fiscal_year");
      final int _cursorIndexOfFairCode = _cursor.getColumnIndexOrThrow("fair_code");
      final int _cursorIndexOfFairNameList = _cursor.getColumnIndexOrThrow("fair_name_list");
      final int _cursorIndexOfFairDate = _cursor.getColumnIndexOrThrow("fair_date");
      final int _cursorIndexOfFairStartDate = _cursor.getColumnIndexOrThrow("fair_start_date");
      final int _cursorIndexOfFairEndDate = _cursor.getColumnIndexOrThrow("fair_end_date");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("project_code");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
      final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
      final int _cursorIndexOfScanStatus = _cursor.getColumnIndexOrThrow("scan_status");
      final int _cursorIndexOfEbadgeImageUrl = _cursor.getColumnIndexOrThrow("ebadge_image_url");
      final int _cursorIndexOfValidPeriodStartDate = _cursor.getColumnIndexOrThrow("valid_period_start_date");
      final int _cursorIndexOfValidPeriodEndDate = _cursor.getColumnIndexOrThrow("valid_period_end_date");
      final int _cursorIndexOfGreenTickStartDate = _cursor.getColumnIndexOrThrow("green_tick_start_date");
      final int _cursorIndexOfGreenTickEndDate = _cursor.getColumnIndexOrThrow("green_tick_end_date");
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfRecordCreated = _cursor.getColumnIndexOrThrow("record_create_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      final DORBEFENRoomMyBadge _result;
      // Same single-row pattern as findById: false from moveToFirst leads to the null branch at
      // the end.
      if(_cursor.moveToFirst()) {
        _result = new DORBEFENRoomMyBadge();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpRegistrationCode;
        _tmpRegistrationCode = _cursor.getString(_cursorIndexOfRegistrationCode);
        _result.setRegistrationCode(_tmpRegistrationCode);
        final String _tmpSsoUID;
        _tmpSsoUID = _cursor.getString(_cursorIndexOfSsoUID);
        _result.setSsoUID(_tmpSsoUID);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _result.setYear(_tmpYear);
        final String _tmpFiscalYear;
        _tmpFiscalYear = _cursor.getString(_cursorIndexOfFiscalYear);
        _result.setFiscalYear(_tmpFiscalYear);
        final String _tmpFairCode;
        _tmpFairCode = _cursor.getString(_cursorIndexOfFairCode);
        _result.setFairCode(_tmpFairCode);
        final String _tmpFairNameList;
        _tmpFairNameList = _cursor.getString(_cursorIndexOfFairNameList);
        _result.setFairNameList(_tmpFairNameList);
        final String _tmpFairDate;
        _tmpFairDate = _cursor.getString(_cursorIndexOfFairDate);
        _result.setFairDate(_tmpFairDate);
        final String _tmpFairStartDate;
        _tmpFairStartDate = _cursor.getString(_cursorIndexOfFairStartDate);
        _result.setFairStartDate(_tmpFairStartDate);
        final String _tmpFairEndDate;
        _tmpFairEndDate = _cursor.getString(_cursorIndexOfFairEndDate);
        _result.setFairEndDate(_tmpFairEndDate);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        _result.setProjectCode(_tmpProjectCode);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpCompanyName;
        _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        _result.setCompanyName(_tmpCompanyName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _result.setCountryCode(_tmpCountryCode);
        final boolean _tmpScanStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfScanStatus);
        _tmpScanStatus = _tmp != 0;
        _result.setScanStatus(_tmpScanStatus);
        final String _tmpEbadgeImageUrl;
        _tmpEbadgeImageUrl = _cursor.getString(_cursorIndexOfEbadgeImageUrl);
        _result.setEbadgeImageUrl(_tmpEbadgeImageUrl);
        final String _tmpValidPeriodStartDate;
        _tmpValidPeriodStartDate = _cursor.getString(_cursorIndexOfValidPeriodStartDate);
        _result.setValidPeriodStartDate(_tmpValidPeriodStartDate);
        final String _tmpValidPeriodEndDate;
        _tmpValidPeriodEndDate = _cursor.getString(_cursorIndexOfValidPeriodEndDate);
        _result.setValidPeriodEndDate(_tmpValidPeriodEndDate);
        final String _tmpGreenTickStartDate;
        _tmpGreenTickStartDate = _cursor.getString(_cursorIndexOfGreenTickStartDate);
        _result.setGreenTickStartDate(_tmpGreenTickStartDate);
        final String _tmpGreenTickEndDate;
        _tmpGreenTickEndDate = _cursor.getString(_cursorIndexOfGreenTickEndDate);
        _result.setGreenTickEndDate(_tmpGreenTickEndDate);
        final boolean _tmpEnableEBadge;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnableEBadge);
        _tmpEnableEBadge = _tmp_1 != 0;
        _result.setEnableEBadge(_tmpEnableEBadge);
        final boolean _tmpEnablePaperBadgeToEBadge;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnablePaperBadgeToEBadge);
        _tmpEnablePaperBadgeToEBadge = _tmp_2 != 0;
        _result.setEnablePaperBadgeToEBadge(_tmpEnablePaperBadgeToEBadge);
        final Date _tmpExpireDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _result.setExpireDate(_tmpExpireDate);
        final Date _tmpRecordCreated;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRecordCreated)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfRecordCreated);
        }
        _tmpRecordCreated = DORBEFENFairDateConverters.fromTimestamp(_tmp_4);
        _result.setRecordCreated(_tmpRecordCreated);
        final byte[] _tmpQRCodeImageByteArray;
        _tmpQRCodeImageByteArray = _cursor.getBlob(_cursorIndexOfQRCodeImageByteArray);
        _result.setQRCodeImageByteArray(_tmpQRCodeImageByteArray);
        final byte[] _tmpEbadgeImageByteArray;
        _tmpEbadgeImageByteArray = _cursor.getBlob(_cursorIndexOfEbadgeImageByteArray);
        _result.setEbadgeImageByteArray(_tmpEbadgeImageByteArray);
        final String _tmpSalutation;
        _tmpSalutation = _cursor.getString(_cursorIndexOfSalutation);
        _result.setSalutation(_tmpSalutation);
        final String _tmpVisitorType;
        _tmpVisitorType = _cursor.getString(_cursorIndexOfVisitorType);
        _result.setVisitorType(_tmpVisitorType);
        final String _tmpBoothNumber;
        _tmpBoothNumber = _cursor.getString(_cursorIndexOfBoothNumber);
        _result.setBoothNumber(_tmpBoothNumber);
        final boolean _tmpEnablePhotoEBadge;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_5 != 0;
        _result.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_6 != 0;
        _result.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_7 != 0;
        _result.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _result.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns badges whose sso_uid equals either argument, earliest fair_start_date text first.
   * Passing the same value twice behaves like a single-value lookup, and a row is never listed
   * twice, because the OR is evaluated once per row.
   */
  @Override
  public List<DORBEFENRoomMyBadge> getMyBadgeBySSOUID(String ssoUid1, String ssoUid2) {
    // Parentheses group the two equality tests. A null argument binds NULL, and that half of the
    // OR never matches, so the other argument alone decides.
    final String _sql = "SELECT * FROM my_badge WHERE (sso_uid = ? OR sso_uid = ?) ORDER BY fair_start_date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (ssoUid1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssoUid1);
    }
    // The index is set explicitly to 2 for the second value, because the placeholders are filled
    // in the order they appear in the SQL.
    _argIndex = 2;
    if (ssoUid2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssoUid2);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRegistrationCode = _cursor.getColumnIndexOrThrow("registration_code");
      final int _cursorIndexOfSsoUID = _cursor.getColumnIndexOrThrow("sso_uid");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfFiscalYear = _cursor.getColumnIndexOrThrow("fiscal_year");
      final int _cursorIndexOfFairCode = _cursor.getColumnIndexOrThrow("fair_code");
      final int _cursorIndexOfFairNameList = _cursor.getColumnIndexOrThrow("fair_name_list");
      final int _cursorIndexOfFairDate = _cursor.getColumnIndexOrThrow("fair_date");
      final int _cursorIndexOfFairStartDate = _cursor.getColumnIndexOrThrow("fair_start_date");
      final int _cursorIndexOfFairEndDate = _cursor.getColumnIndexOrThrow("fair_end_date");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("project_code");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
      final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
      final int _cursorIndexOfScanStatus = _cursor.getColumnIndexOrThrow("scan_status");
      final int _cursorIndexOfEbadgeImageUrl = _cursor.getColumnIndexOrThrow("ebadge_image_url");
      final int _cursorIndexOfValidPeriodStartDate = _cursor.getColumnIndexOrThrow("valid_period_start_date");
      final int _cursorIndexOfValidPeriodEndDate = _cursor.getColumnIndexOrThrow("valid_period_end_date");
      final int _cursorIndexOfGreenTickStartDate = _cursor.getColumnIndexOrThrow("green_tick_start_date");
      final int _cursorIndexOfGreenTickEndDate = _cursor.getColumnIndexOrThrow("green_tick_end_date");
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfRecordCreated = _cursor.getColumnIndexOrThrow("record_create_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      final List<DORBEFENRoomMyBadge> _result = new ArrayList<DORBEFENRoomMyBadge>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DORBEFENRoomMyBadge _item;
        _item = new DORBEFENRoomMyBadge();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRegistrationCode;
        _tmpRegistrationCode = _cursor.getString(_cursorIndexOfRegistrationCode);
        _item.setRegistrationCode(_tmpRegistrationCode);
        final String _tmpSsoUID;
        // Holds whichever of the two arguments this row matched, so callers can tell which id each
        // badge came from.
        _tmpSsoUID = _cursor.getString(_cursorIndexOfSsoUID);
        _item.setSsoUID(_tmpSsoUID);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _item.setYear(_tmpYear);
        final String _tmpFiscalYear;
        _tmpFiscalYear = _cursor.getString(_cursorIndexOfFiscalYear);
        _item.setFiscalYear(_tmpFiscalYear);
        final String _tmpFairCode;
        _tmpFairCode = _cursor.getString(_cursorIndexOfFairCode);
        _item.setFairCode(_tmpFairCode);
        final String _tmpFairNameList;
        _tmpFairNameList = _cursor.getString(_cursorIndexOfFairNameList);
        _item.setFairNameList(_tmpFairNameList);
        final String _tmpFairDate;
        _tmpFairDate = _cursor.getString(_cursorIndexOfFairDate);
        _item.setFairDate(_tmpFairDate);
        final String _tmpFairStartDate;
        _tmpFairStartDate = _cursor.getString(_cursorIndexOfFairStartDate);
        _item.setFairStartDate(_tmpFairStartDate);
        final String _tmpFairEndDate;
        _tmpFairEndDate = _cursor.getString(_cursorIndexOfFairEndDate);
        _item.setFairEndDate(_tmpFairEndDate);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        _item.setProjectCode(_tmpProjectCode);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpCompanyName;
        _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        _item.setCompanyName(_tmpCompanyName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _item.setCountryCode(_tmpCountryCode);
        final boolean _tmpScanStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfScanStatus);
        _tmpScanStatus = _tmp != 0;
        _item.setScanStatus(_tmpScanStatus);
        final String _tmpEbadgeImageUrl;
        _tmpEbadgeImageUrl = _cursor.getString(_cursorIndexOfEbadgeImageUrl);
        _item.setEbadgeImageUrl(_tmpEbadgeImageUrl);
        final String _tmpValidPeriodStartDate;
        _tmpValidPeriodStartDate = _cursor.getString(_cursorIndexOfValidPeriodStartDate);
        _item.setValidPeriodStartDate(_tmpValidPeriodStartDate);
        final String _tmpValidPeriodEndDate;
        _tmpValidPeriodEndDate = _cursor.getString(_cursorIndexOfValidPeriodEndDate);
        _item.setValidPeriodEndDate(_tmpValidPeriodEndDate);
        final String _tmpGreenTickStartDate;
        _tmpGreenTickStartDate = _cursor.getString(_cursorIndexOfGreenTickStartDate);
        _item.setGreenTickStartDate(_tmpGreenTickStartDate);
        final String _tmpGreenTickEndDate;
        _tmpGreenTickEndDate = _cursor.getString(_cursorIndexOfGreenTickEndDate);
        _item.setGreenTickEndDate(_tmpGreenTickEndDate);
        final boolean _tmpEnableEBadge;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnableEBadge);
        _tmpEnableEBadge = _tmp_1 != 0;
        _item.setEnableEBadge(_tmpEnableEBadge);
        final boolean _tmpEnablePaperBadgeToEBadge;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnablePaperBadgeToEBadge);
        _tmpEnablePaperBadgeToEBadge = _tmp_2 != 0;
        _item.setEnablePaperBadgeToEBadge(_tmpEnablePaperBadgeToEBadge);
        final Date _tmpExpireDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _item.setExpireDate(_tmpExpireDate);
        final Date _tmpRecordCreated;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRecordCreated)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfRecordCreated);
        }
        _tmpRecordCreated = DORBEFENFairDateConverters.fromTimestamp(_tmp_4);
        _item.setRecordCreated(_tmpRecordCreated);
        final byte[] _tmpQRCodeImageByteArray;
        _tmpQRCodeImageByteArray = _cursor.getBlob(_cursorIndexOfQRCodeImageByteArray);
        _item.setQRCodeImageByteArray(_tmpQRCodeImageByteArray);
        final byte[] _tmpEbadgeImageByteArray;
        _tmpEbadgeImageByteArray = _cursor.getBlob(_cursorIndexOfEbadgeImageByteArray);
        _item.setEbadgeImageByteArray(_tmpEbadgeImageByteArray);
        final String _tmpSalutation;
        _tmpSalutation = _cursor.getString(_cursorIndexOfSalutation);
        _item.setSalutation(_tmpSalutation);
        final String _tmpVisitorType;
        _tmpVisitorType = _cursor.getString(_cursorIndexOfVisitorType);
        _item.setVisitorType(_tmpVisitorType);
        final String _tmpBoothNumber;
        _tmpBoothNumber = _cursor.getString(_cursorIndexOfBoothNumber);
        _item.setBoothNumber(_tmpBoothNumber);
        final boolean _tmpEnablePhotoEBadge;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_5 != 0;
        _item.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_6 != 0;
        _item.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_7 != 0;
        _item.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _item.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData carrying the badges for either sso_uid whose valid_period_end_date is on or
   * after validDate, sorted by fair_start_date. The query does not run here: it runs inside
   * compute, and again each time my_badge is reported as changed.
   */
  @Override
  public LiveData<List<DORBEFENRoomMyBadge>> getLiveBadgeBySSOUIDAndDate(String ssoUid1,
      String ssoUid2, String validDate) {
    // date(?) normalises the argument to SQLite's YYYY-MM-DD text, or to NULL if it cannot be
    // parsed. The >= is then a text comparison against the stored end date. A stored end date
    // equal to that text passes, and a stored value of the form YYYY-MM-DD hh:mm on the same day
    // also passes, because the longer text sorts after the bare date.
    final String _sql = "SELECT * FROM my_badge WHERE (sso_uid = ? OR sso_uid = ?) AND valid_period_end_date >= date(?) ORDER BY fair_start_date ASC";
    // The three arguments are bound now and kept in _statement for the life of the LiveData. Every
    // later recomputation reuses these same values, so a different date or user needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (ssoUid1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssoUid1);
    }
    _argIndex = 2;
    if (ssoUid2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssoUid2);
    }
    _argIndex = 3;
    // A null validDate binds NULL, and date(NULL) is NULL, so the >= test is never true and the
    // LiveData always delivers an empty list.
    if (validDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, validDate);
    }
    // ComputableLiveData runs compute on a background executor and posts the result to the
    // LiveData returned by getLiveData; calling invalidate makes it run compute again.
    return new ComputableLiveData<List<DORBEFENRoomMyBadge>>() {
      // Created on the first compute and kept in this field so later computes do not register a
      // second observer. The field also holds the strong reference that keeps the weakly
      // registered observer alive while this object lives.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<DORBEFENRoomMyBadge> compute() {
        // Registration happens once, on the first compute and before the first query runs.
        if (_observer == null) {
          // Watches only the my_badge table, so changes to other tables do not re-run this query.
          _observer = new InvalidationTracker.Observer("my_badge") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any reported change to my_badge marks the data stale. invalidate then schedules
              // compute again, which re-queries with the same bound arguments and posts a fresh
              // list.
              invalidate();
            }
          };
          // addWeakObserver lets the tracker hold the observer without keeping it reachable. Once
          // this computable object is unreachable, the observer can be collected and its
          // registration lapses.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same _statement is queried on every recomputation, which is why it is not released
        // after each run.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfRegistrationCode = _cursor.getColumnIndexOrThrow("registration_code");
          final int _cursorIndexOfSsoUID = _cursor.getColumnIndexOrThrow("sso_uid");
          final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
          final int _cursorIndexOfFiscalYear = _cursor.getColumnIndexOrThrow("fiscal_year");
          final int _cursorIndexOfFairCode = _cursor.getColumnIndexOrThrow("fair_code");
          final int _cursorIndexOfFairNameList = _cursor.getColumnIndexOrThrow("fair_name_list");
          final int _cursorIndexOfFairDate = _cursor.getColumnIndexOrThrow("fair_date");
          final int _cursorIndexOfFairStartDate = _cursor.getColumnIndexOrThrow("fair_start_date");
          final int _cursorIndexOfFairEndDate = _cursor.getColumnIndexOrThrow("fair_end_date");
          final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("project_code");
          final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
          final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
          final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
          final int _cursorIndexOfScanStatus = _cursor.getColumnIndexOrThrow("scan_status");
          final int _cursorIndexOfEbadgeImageUrl = _cursor.getColumnIndexOrThrow("ebadge_image_url");
          final int _cursorIndexOfValidPeriodStartDate = _cursor.getColumnIndexOrThrow("valid_period_start_date");
          final int _cursorIndexOfValidPeriodEndDate = _cursor.getColumnIndexOrThrow("valid_period_end_date");
          final int _cursorIndexOfGreenTickStartDate = _cursor.getColumnIndexOrThrow("green_tick_start_date");
          final int _cursorIndexOfGreenTickEndDate = _cursor.getColumnIndexOrThrow("green_tick_end_date");
          final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
          final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
          final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
          final int _cursorIndexOfRecordCreated = _cursor.getColumnIndexOrThrow("record_create_date");
          final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
          final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
          final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
          final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
          final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
          final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
          final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
          final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
          final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
          final List<DORBEFENRoomMyBadge> _result = new ArrayList<DORBEFENRoomMyBadge>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DORBEFENRoomMyBadge _item;
            _item = new DORBEFENRoomMyBadge();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpRegistrationCode;
            _tmpRegistrationCode = _cursor.getString(_cursorIndexOfRegistrationCode);
            _item.setRegistrationCode(_tmpRegistrationCode);
            final String _tmpSsoUID;
            _tmpSsoUID = _cursor.getString(_cursorIndexOfSsoUID);
            _item.setSsoUID(_tmpSsoUID);
            final String _tmpYear;
            _tmpYear = _cursor.getString(_cursorIndexOfYear);
            _item.setYear(_tmpYear);
            final String _tmpFiscalYear;
            _tmpFiscalYear = _cursor.getString(_cursorIndexOfFiscalYear);
            _item.setFiscalYear(_tmpFiscalYear);
            final String _tmpFairCode;
            _tmpFairCode = _cursor.getString(_cursorIndexOfFairCode);
            _item.setFairCode(_tmpFairCode);
            final String _tmpFairNameList;
            _tmpFairNameList = _cursor.getString(_cursorIndexOfFairNameList);
            _item.setFairNameList(_tmpFairNameList);
            final String _tmpFairDate;
            _tmpFairDate = _cursor.getString(_cursorIndexOfFairDate);
            _item.setFairDate(_tmpFairDate);
            final String _tmpFairStartDate;
            _tmpFairStartDate = _cursor.getString(_cursorIndexOfFairStartDate);
            _item.setFairStartDate(_tmpFairStartDate);
            final String _tmpFairEndDate;
            _tmpFairEndDate = _cursor.getString(_cursorIndexOfFairEndDate);
            _item.setFairEndDate(_tmpFairEndDate);
            final String _tmpProjectCode;
            _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
            _item.setProjectCode(_tmpProjectCode);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            _item.setFirstName(_tmpFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _item.setLastName(_tmpLastName);
            final String _tmpCompanyName;
            _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            _item.setCompanyName(_tmpCompanyName);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _item.setEmail(_tmpEmail);
            final String _tmpCountryCode;
            _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            _item.setCountryCode(_tmpCountryCode);
            final boolean _tmpScanStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfScanStatus);
            _tmpScanStatus = _tmp != 0;
            _item.setScanStatus(_tmpScanStatus);
            final String _tmpEbadgeImageUrl;
            _tmpEbadgeImageUrl = _cursor.getString(_cursorIndexOfEbadgeImageUrl);
            _item.setEbadgeImageUrl(_tmpEbadgeImageUrl);
            final String _tmpValidPeriodStartDate;
            _tmpValidPeriodStartDate = _cursor.getString(_cursorIndexOfValidPeriodStartDate);
            _item.setValidPeriodStartDate(_tmpValidPeriodStartDate);
            final String _tmpValidPeriodEndDate;
            // The end date is read back as the raw stored text that passed the >= date(?) test;
            // date() is not applied to it on the way out.
            _tmpValidPeriodEndDate = _cursor.getString(_cursorIndexOfValidPeriodEndDate);
            _item.setValidPeriodEndDate(_tmpValidPeriodEndDate);
            final String _tmpGreenTickStartDate;
            _tmpGreenTickStartDate = _cursor.getString(_cursorIndexOfGreenTickStartDate);
            _item.setGreenTickStartDate(_tmpGreenTickStartDate);
            final String _tmpGreenTickEndDate;
            _tmpGreenTickEndDate = _cursor.getString(_cursorIndexOfGreenTickEndDate);
            _item.setGreenTickEndDate(_tmpGreenTickEndDate);
            final boolean _tmpEnableEBadge;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEnableEBadge);
            _tmpEnableEBadge = _tmp_1 != 0;
            _item.setEnableEBadge(_tmpEnableEBadge);
            final boolean _tmpEnablePaperBadgeToEBadge;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfEnablePaperBadgeToEBadge);
            _tmpEnablePaperBadgeToEBadge = _tmp_2 != 0;
            _item.setEnablePaperBadgeToEBadge(_tmpEnablePaperBadgeToEBadge);
            final Date _tmpExpireDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfExpireDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
            }
            _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
            _item.setExpireDate(_tmpExpireDate);
            final Date _tmpRecordCreated;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfRecordCreated)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfRecordCreated);
            }
            _tmpRecordCreated = DORBEFENFairDateConverters.fromTimestamp(_tmp_4);
            _item.setRecordCreated(_tmpRecordCreated);
            final byte[] _tmpQRCodeImageByteArray;
            _tmpQRCodeImageByteArray = _cursor.getBlob(_cursorIndexOfQRCodeImageByteArray);
            _item.setQRCodeImageByteArray(_tmpQRCodeImageByteArray);
            final byte[] _tmpEbadgeImageByteArray;
            _tmpEbadgeImageByteArray = _cursor.getBlob(_cursorIndexOfEbadgeImageByteArray);
            _item.setEbadgeImageByteArray(_tmpEbadgeImageByteArray);
            final String _tmpSalutation;
            _tmpSalutation = _cursor.getString(_cursorIndexOfSalutation);
            _item.setSalutation(_tmpSalutation);
            final String _tmpVisitorType;
            _tmpVisitorType = _cursor.getString(_cursorIndexOfVisitorType);
            _item.setVisitorType(_tmpVisitorType);
            final String _tmpBoothNumber;
            _tmpBoothNumber = _cursor.getString(_cursorIndexOfBoothNumber);
            _item.setBoothNumber(_tmpBoothNumber);
            final boolean _tmpEnablePhotoEBadge;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
            _tmpEnablePhotoEBadge = _tmp_5 != 0;
            _item.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
            final boolean _tmpPhotoVerified;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfPhotoVerified);
            _tmpPhotoVerified = _tmp_6 != 0;
            _item.setPhotoVerified(_tmpPhotoVerified);
            final boolean _tmpInfoVerified;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfInfoVerified);
            _tmpInfoVerified = _tmp_7 != 0;
            _item.setInfoVerified(_tmpInfoVerified);
            final byte[] _tmpEbadgeProfilePhotoImage;
            _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
            _item.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
            _result.add(_item);
          }
          // Each run builds and returns a new list, which observers receive as the LiveData's new
          // value.
          return _result;
        } finally {
          // Only the cursor is closed after each run. Releasing the statement here would return it
          // to the pool while later recomputations still need its bound arguments.
          _cursor.close();
        }
      }

      // Releases the pooled statement when this object is finalized. This is the only place where
      // the statement acquired at the top of the method is released, so it stays held until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
