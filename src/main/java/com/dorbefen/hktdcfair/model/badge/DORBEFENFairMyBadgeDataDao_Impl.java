/*
 * Stores badge records in the my_badge table of a Room database and reads them back. Writes go
 * through three adapters built once in the constructor: insert-or-replace over all 32 columns,
 * delete matched on id, and a full 32-column update matched on id. Each write method runs one
 * adapter and marks its transaction successful only after the adapter returns, so any failure
 * rolls the whole call back. Reads take a pooled RoomSQLiteQuery, bind their arguments by
 * position, run it through __db.query, look up each column index by name, and copy each row into a
 * new DORBEFENFairMyBadgeData. Every read closes its cursor and releases the pooled statement in
 * finally; list queries return an empty list when nothing matches, and single-row lookups return
 * null.
 */
package com.dorbefen.hktdcfair.model.badge;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.dorbefen.hktdcfair.model.DORBEFENFairDateConverters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room DAO implementation for the my_badge table. Every write runs in its own transaction on __db,
 * and every read maps all 32 columns of a row into a new DORBEFENFairMyBadgeData. The column names,
 * the order of the 32 insert and update parameters, and the cursor lookups must all change
 * together when the entity gains or loses a field.
 */
public class DORBEFENFairMyBadgeDataDao_Impl implements DORBEFENFairMyBadgeDataDao {
  /**
   * The database handed in by the constructor and kept for the life of this object. The write
   * methods open and end transactions on it, the three adapters were built against it, and every
   * read passes its query to it, so all work in this class lands on the same database.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE. It is shared by insert and insertAll, which
   * differ only in whether one entity or an array is passed and whether a row id is returned.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDORBEFENFairMyBadgeData;

  /**
   * Removes a row by id alone. Only the id of the entity handed to delete is bound, so the other
   * 31 fields of that entity play no part in which row goes.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDORBEFENFairMyBadgeData;

  /**
   * Rewrites all 32 columns of the row whose id equals the entity's id. update uses it for one
   * entity and updateAll for a list, each within one transaction per call.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDORBEFENFairMyBadgeData;

  /**
   * Builds the three adapters once from the given database. Each adapter carries its SQL text in
   * createQuery and its parameter binding in bind. Nothing is read or written here; the statements
   * run only when a write method hands an entity to an adapter.
   */
  public DORBEFENFairMyBadgeDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDORBEFENFairMyBadgeData = new EntityInsertionAdapter<DORBEFENFairMyBadgeData>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE handles a clash on a uniqueness constraint, such as a second row with
        // an id already stored, by deleting the old row and inserting the new one rather than
        // failing. The 32 placeholders follow the column list left to right, so placeholder 1 is
        // id and placeholder 32 is e_badge_profile_photo_image, and bind must fill them in exactly
        // that order.
        return "INSERT OR REPLACE INTO `my_badge`(`id`,`registration_code`,`sso_uid`,`year`,`fiscal_year`,`fair_code`,`fair_name_list`,`fair_date`,`fair_start_date`,`fair_end_date`,`project_code`,`first_name`,`last_name`,`company_name`,`email`,`country_code`,`scan_status`,`ebadge_image_url`,`valid_period_start_date`,`valid_period_end_date`,`enable_e_badge`,`enable_paper_badge_to_e_badge`,`expire_date`,`qr_code_image_byte_array`,`e_badge_image_byte_array`,`salutation`,`visitor_type`,`booth_number`,`enable_photo_e_badge`,`photo_verified`,`info_verified`,`e_badge_profile_photo_image`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DORBEFENFairMyBadgeData value) {
        // Position 1 is the id. A null id is bound as NULL, and a row stored that way can't be
        // reached by findById, update or delete, because SQL equality with NULL never holds.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRegistrationCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRegistrationCode());
        }
        if (value.getSsoUID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSsoUID());
        }
        // Year and fiscal year are kept as text exactly as the getters return them; nothing is
        // converted or checked on the way in.
        if (value.getYear() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getYear());
        }
        if (value.getFiscalYear() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFiscalYear());
        }
        if (value.getFairCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFairCode());
        }
        if (value.getFairNameList() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFairNameList());
        }
        // The three fair dates are written as plain strings, not through the Date converter. Any
        // ordering on them in the queries below, such as ORDER BY fair_start_date, is therefore a
        // text comparison that follows whatever format these strings use.
        if (value.getFairDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFairDate());
        }
        if (value.getFairStartDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFairStartDate());
        }
        if (value.getFairEndDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFairEndDate());
        }
        if (value.getProjectCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getProjectCode());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLastName());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCompanyName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getEmail());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCountryCode());
        }
        // scan_status is stored as the integer 1 for true and 0 for false. Reads turn any nonzero
        // value back into true, and getAllStatusBadges uses the bare column as its WHERE
        // condition, which relies on this 1/0 encoding.
        final int _tmp;
        _tmp = value.getScanStatus() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        if (value.getEbadgeImageUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getEbadgeImageUrl());
        }
        // The valid-period bounds are plain strings as well. getMyBadgeWithSSOUIDAndGreenTick and
        // the two-argument getMyBadgeWithSSOUID compare valid_period_end_date as text against
        // date(today), so the layout of this string decides which badges count as still valid.
        if (value.getValidPeriodStartDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getValidPeriodStartDate());
        }
        if (value.getValidPeriodEndDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getValidPeriodEndDate());
        }
        // Positions 21 and 22 hold two more booleans in the same 1/0 form as scan_status. Because
        // they come from primitive getters, this adapter can't write NULL into either column.
        final int _tmp_1;
        _tmp_1 = value.isEnableEBadge() ? 1 : 0;
        stmt.bindLong(21, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isEnablePaperBadgeToEBadge() ? 1 : 0;
        stmt.bindLong(22, _tmp_2);
        // expire_date is the only Date field. It is stored as the Long that
        // DORBEFENFairDateConverters.dateToTimestamp returns and read back through fromTimestamp, so
        // the two converter methods must stay inverses of each other.
        final Long _tmp_3;
        _tmp_3 = DORBEFENFairDateConverters.dateToTimestamp(value.getExpireDate());
        // The converter returns a boxed Long. Passing a null Long to bindLong would throw a
        // NullPointerException while unboxing, so a null timestamp is written as NULL instead.
        // Position 23 is the only column filled through a converter.
        if (_tmp_3 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_3);
        }
        // The QR code image and the e-badge image are stored as raw bytes inside the row. A null
        // array becomes NULL, while an empty array is bound as a zero-length blob and reads back
        // as an empty array, so the two cases stay distinct.
        if (value.getQRCodeImageByteArray() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindBlob(24, value.getQRCodeImageByteArray());
        }
        if (value.getEbadgeImageByteArray() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindBlob(25, value.getEbadgeImageByteArray());
        }
        // Salutation, visitor type and booth number at positions 26 to 28 use the same null check
        // as the other text columns, so an absent value is stored as NULL and not as an empty
        // string.
        if (value.getSalutation() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getSalutation());
        }
        if (value.getVisitorType() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getVisitorType());
        }
        if (value.getBoothNumber() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getBoothNumber());
        }
        // Positions 29 to 31 carry three more flags as 1 or 0. Like the other booleans, they are
        // never NULL when written here.
        final int _tmp_4;
        _tmp_4 = value.isEnablePhotoEBadge() ? 1 : 0;
        stmt.bindLong(29, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isPhotoVerified() ? 1 : 0;
        stmt.bindLong(30, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isInfoVerified() ? 1 : 0;
        stmt.bindLong(31, _tmp_6);
        // Position 32 is the last placeholder: a blob that is NULL when the entity holds no photo
        // bytes. The update adapter binds the same 32 values and then the id again at 33, so a
        // column added here also moves that WHERE position up by one.
        if (value.getEbadgeProfilePhotoImage() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindBlob(32, value.getEbadgeProfilePhotoImage());
        }
      }
    };
    this.__deletionAdapterOfDORBEFENFairMyBadgeData = new EntityDeletionOrUpdateAdapter<DORBEFENFairMyBadgeData>(__db) {
      @Override
      public String createQuery() {
        // Deletes the rows whose id equals the single parameter. When no row matches, the
        // statement still succeeds and changes nothing, so deleting the same entity twice raises
        // no error.
        return "DELETE FROM `my_badge` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DORBEFENFairMyBadgeData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfDORBEFENFairMyBadgeData = new EntityDeletionOrUpdateAdapter<DORBEFENFairMyBadgeData>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops this statement on a constraint violation, undoes any change it
        // made, and throws. update and updateAll then skip setTransactionSuccessful, so their
        // transaction rolls back. The statement has 33 placeholders: 32 in the SET list, in the
        // same order as the insert, and one for the WHERE id match.
        return "UPDATE OR ABORT `my_badge` SET `id` = ?,`registration_code` = ?,`sso_uid` = ?,`year` = ?,`fiscal_year` = ?,`fair_code` = ?,`fair_name_list` = ?,`fair_date` = ?,`fair_start_date` = ?,`fair_end_date` = ?,`project_code` = ?,`first_name` = ?,`last_name` = ?,`company_name` = ?,`email` = ?,`country_code` = ?,`scan_status` = ?,`ebadge_image_url` = ?,`valid_period_start_date` = ?,`valid_period_end_date` = ?,`enable_e_badge` = ?,`enable_paper_badge_to_e_badge` = ?,`expire_date` = ?,`qr_code_image_byte_array` = ?,`e_badge_image_byte_array` = ?,`salutation` = ?,`visitor_type` = ?,`booth_number` = ?,`enable_photo_e_badge` = ?,`photo_verified` = ?,`info_verified` = ?,`e_badge_profile_photo_image` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DORBEFENFairMyBadgeData value) {
        // The id fills both SET position 1 and WHERE position 33 from the same getter, so an
        // update writes back the id it matched and can't move a row to another id. For an entity
        // with id "B7", the statement becomes SET id = 'B7', ... WHERE id = 'B7'.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRegistrationCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRegistrationCode());
        }
        if (value.getSsoUID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSsoUID());
        }
        if (value.getYear() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getYear());
        }
        if (value.getFiscalYear() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFiscalYear());
        }
        if (value.getFairCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFairCode());
        }
        if (value.getFairNameList() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFairNameList());
        }
        if (value.getFairDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFairDate());
        }
        if (value.getFairStartDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFairStartDate());
        }
        if (value.getFairEndDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFairEndDate());
        }
        if (value.getProjectCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getProjectCode());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLastName());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCompanyName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getEmail());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCountryCode());
        }
        // The boolean flags again become 1 or 0, matching the insert encoding, so the reads decode
        // updated rows the same way as inserted ones.
        final int _tmp;
        _tmp = value.getScanStatus() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        if (value.getEbadgeImageUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getEbadgeImageUrl());
        }
        if (value.getValidPeriodStartDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getValidPeriodStartDate());
        }
        if (value.getValidPeriodEndDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getValidPeriodEndDate());
        }
        final int _tmp_1;
        _tmp_1 = value.isEnableEBadge() ? 1 : 0;
        stmt.bindLong(21, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isEnablePaperBadgeToEBadge() ? 1 : 0;
        stmt.bindLong(22, _tmp_2);
        // The expiry date goes through the same dateToTimestamp call as the insert, so an updated
        // row holds the same Long form that the read methods hand to fromTimestamp.
        final Long _tmp_3;
        _tmp_3 = DORBEFENFairDateConverters.dateToTimestamp(value.getExpireDate());
        if (_tmp_3 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_3);
        }
        // Every update rewrites the blob columns with the entity's current arrays. If one of these
        // fields is null in the entity, the stored image is replaced by NULL.
        if (value.getQRCodeImageByteArray() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindBlob(24, value.getQRCodeImageByteArray());
        }
        if (value.getEbadgeImageByteArray() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindBlob(25, value.getEbadgeImageByteArray());
        }
        if (value.getSalutation() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getSalutation());
        }
        if (value.getVisitorType() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getVisitorType());
        }
        if (value.getBoothNumber() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getBoothNumber());
        }
        // Three more flags at positions 29 to 31, encoded exactly as in the insert.
        final int _tmp_4;
        _tmp_4 = value.isEnablePhotoEBadge() ? 1 : 0;
        stmt.bindLong(29, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isPhotoVerified() ? 1 : 0;
        stmt.bindLong(30, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isInfoVerified() ? 1 : 0;
        stmt.bindLong(31, _tmp_6);
        // Position 32 closes the SET list; the next bind is the WHERE parameter, not another
        // column.
        if (value.getEbadgeProfilePhotoImage() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindBlob(32, value.getEbadgeProfilePhotoImage());
        }
        // Position 33 is the WHERE id. A null id binds NULL, id = NULL matches no row, and the
        // update then changes nothing without raising an error.
        if (value.getId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getId());
        }
      }
    };
  }

  /**
   * Writes one entity in its own transaction and returns the row id that insertAndReturnId reports
   * for the inserted row. Because of OR REPLACE, inserting an entity whose id already exists
   * replaces the stored row rather than throwing.
   */
  @Override
  public long insert(DORBEFENFairMyBadgeData myBadgeData) {
    // The transaction opens before the adapter runs and is closed in finally, so the write is
    // either kept whole or rolled back whole.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDORBEFENFairMyBadgeData.insertAndReturnId(myBadgeData);
      // Marks the work for commit. It is reached only if the insert returned normally; an
      // exception from the adapter skips it, and endTransaction then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ends the transaction on both the normal and the exception path. Whether it commits depends
      // only on whether setTransactionSuccessful ran first.
      __db.endTransaction();
    }
  }

  /**
   * Inserts any number of entities in one transaction, so either all of them are written or, if
   * one fails, none are. With no arguments the array is empty, nothing is written, and an empty
   * transaction commits.
   */
  @Override
  public void insertAll(DORBEFENFairMyBadgeData... myBadgeDataList) {
    __db.beginTransaction();
    try {
      // The adapter binds and executes each element in array order. Because of OR REPLACE, a later
      // element replaces an earlier one with the same id within the same call: for two entities a
      // and b that both have id "X", the row for "X" ends up holding b's values.
      __insertionAdapterOfDORBEFENFairMyBadgeData.insert(myBadgeDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row that matches the entity's id, inside its own transaction. The count returned
   * by handle is dropped, so the caller can't tell whether a row was actually removed.
   */
  @Override
  public void delete(DORBEFENFairMyBadgeData myBadgeData) {
    __db.beginTransaction();
    try {
      // handle binds the id through the deletion adapter and runs the DELETE once for this entity.
      __deletionAdapterOfDORBEFENFairMyBadgeData.handle(myBadgeData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the stored row that has the entity's id. If no row has that id, zero rows change and
   * nothing is inserted; a new badge has to go through insert.
   */
  @Override
  public void update(DORBEFENFairMyBadgeData myBadgeData) {
    __db.beginTransaction();
    try {
      // A constraint failure here throws out of handle before setTransactionSuccessful, so the
      // stored row stays exactly as it was.
      __updateAdapterOfDORBEFENFairMyBadgeData.handle(myBadgeData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each entity in the list inside one transaction. If any element fails on the OR ABORT
   * conflict, the whole batch is rolled back, not just that element.
   */
  @Override
  public void updateAll(List<DORBEFENFairMyBadgeData> myBadgeDataList) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per element in list order. Elements whose id matches
      // no row are passed over without an error, and the summed row count it returns is not used
      // here.
      __updateAdapterOfDORBEFENFairMyBadgeData.handleMultiple(myBadgeDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Loads the whole table. Each row, including its three image blobs, is copied into memory, so
   * the cost grows with both the number of rows and the size of the stored images.
   */
  @Override
  public List<DORBEFENFairMyBadgeData> getAll() {
    // There is no WHERE and no ORDER BY, so the list holds every row in whatever order SQLite
    // yields; a caller that needs an order must sort the list itself.
    final String _sql = "SELECT * FROM my_badge";
    // acquire takes a statement from a shared pool, sized here for 0 arguments. It must be handed
    // back through release, which the finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs outside any explicit transaction, unlike the write methods above.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, and reused for every row.
      // getColumnIndexOrThrow throws IllegalArgumentException when a name is missing from the
      // result, so a column renamed in the table but not here fails on the first call rather than
      // filling wrong fields.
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
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      // The list is sized to the cursor's row count so it doesn't grow while filling. An empty
      // table gives an empty list, not null.
      final List<DORBEFENFairMyBadgeData> _result = new ArrayList<DORBEFENFairMyBadgeData>(_cursor.getCount());
      // The cursor starts before the first row. Each moveToNext advances one row until it returns
      // false after the last, and each pass builds a fresh entity, so no two list entries share an
      // object.
      while (_cursor.moveToNext()) {
        final DORBEFENFairMyBadgeData _item;
        _item = new DORBEFENFairMyBadgeData();
        final String _tmpId;
        // getString returns null for a NULL column, so text fields stored as NULL come back as
        // null in the entity rather than as empty strings.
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
        // The flag is read as an int, and any nonzero value counts as true: 1 gives true, 0 gives
        // false, and a NULL, which getInt reads as 0, gives false.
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
        // isNull is checked first because getLong reads a NULL as 0. Without the check, a missing
        // expiry would reach fromTimestamp as timestamp 0 instead of null.
        final Date _tmpExpireDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _item.setExpireDate(_tmpExpireDate);
        final byte[] _tmpQRCodeImageByteArray;
        // getBlob returns the stored bytes, or null for NULL, so a badge saved without a QR image
        // reads back with a null array.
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_4 != 0;
        _item.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_5 != 0;
        _item.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_6 != 0;
        _item.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _item.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
        // Rows are appended in cursor order, so the list keeps the order in which SQLite returned
        // them.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released. Both calls sit in finally, so an
      // exception while mapping a row still frees the cursor and returns the pooled statement.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the rows whose id is among the given values, building one SQL placeholder per value at
   * run time.
   */
  @Override
  public List<DORBEFENFairMyBadgeData> loadAllByIds(int[] badgeIds) {
    // The SQL text is assembled on each call because the number of placeholders depends on the
    // array length.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM my_badge WHERE id IN (");
    // A null array throws NullPointerException here, before any SQL runs.
    final int _inputSize = badgeIds.length;
    // appendPlaceholders writes n question marks separated by commas. For badgeIds {4, 9, 12}, the
    // SQL becomes SELECT * FROM my_badge WHERE id IN (?,?,?). For an empty array the list is
    // empty, which SQLite accepts and which matches no row, so the result is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the array length, because the IN list holds the only parameters in
    // this query.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Parameters are numbered from 1, so the first array element goes to position 1 and the last
    // to position n.
    int _argIndex = 1;
    for (int _item : badgeIds) {
      // Each int is widened to long for bindLong. A value that appears twice in the array is bound
      // twice, but IN matches a row only once, so duplicates don't repeat rows in the result.
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Rows come back in SQLite's order, not in the order of badgeIds, since no ORDER BY ties them
    // to the array.
    final Cursor _cursor = __db.query(_statement);
    try {
      // The query selects every column, so all 32 names must be present here just as in getAll; a
      // missing one throws before any row is read.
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
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      // One entity is built per matching row. Values with no stored row add nothing, so the list
      // can be shorter than the array.
      final List<DORBEFENFairMyBadgeData> _result = new ArrayList<DORBEFENFairMyBadgeData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DORBEFENFairMyBadgeData _item_1;
        _item_1 = new DORBEFENFairMyBadgeData();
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
        final int _tmp_1;
        // Flags decode as in getAll: nonzero gives true, and zero or NULL gives false.
        _tmp_1 = _cursor.getInt(_cursorIndexOfScanStatus);
        _tmpScanStatus = _tmp_1 != 0;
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
        final boolean _tmpEnableEBadge;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnableEBadge);
        _tmpEnableEBadge = _tmp_2 != 0;
        _item_1.setEnableEBadge(_tmpEnableEBadge);
        final boolean _tmpEnablePaperBadgeToEBadge;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnablePaperBadgeToEBadge);
        _tmpEnablePaperBadgeToEBadge = _tmp_3 != 0;
        _item_1.setEnablePaperBadgeToEBadge(_tmpEnablePaperBadgeToEBadge);
        final Date _tmpExpireDate;
        final Long _tmp_4;
        // The same NULL guard on expire_date applies here, so a missing expiry stays null instead
        // of turning into timestamp 0.
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_4);
        _item_1.setExpireDate(_tmpExpireDate);
        final byte[] _tmpQRCodeImageByteArray;
        // The blob columns are copied in full for each matching row, so asking for many ids can
        // pull many images into memory at once.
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
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_5 != 0;
        _item_1.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_6 != 0;
        _item_1.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_7 != 0;
        _item_1.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _item_1.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Cleanup follows the other reads: the cursor is closed first, then the statement acquired
      // for inputSize arguments goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows whose scan flag is set, with the earliest fair start first.
   */
  @Override
  public List<DORBEFENFairMyBadgeData> getAllStatusBadges() {
    // The bare column as a WHERE condition keeps rows where scan_status is nonzero and drops those
    // holding 0 or NULL, which selects the entities written with getScanStatus() true. ORDER BY
    // compares fair_start_date as text. In SQLite, NULLs sort before any value in ascending order,
    // and rows with equal start strings come back in no set order.
    final String _sql = "SELECT * FROM my_badge WHERE scan_status ORDER BY fair_start_date ASC";
    // The SQL has no parameters, so the pooled statement is acquired for 0 arguments and nothing
    // is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The lookups run before the first row is read, so a column missing from my_badge makes this
      // method throw even when no row has its flag set.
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
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      // When no row has its flag set, the loop never runs and the caller gets an empty list.
      final List<DORBEFENFairMyBadgeData> _result = new ArrayList<DORBEFENFairMyBadgeData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DORBEFENFairMyBadgeData _item;
        _item = new DORBEFENFairMyBadgeData();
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
        // For rows written through the adapters above, this reads true, since the WHERE clause
        // kept only nonzero scan_status values.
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
        // A scanned badge may still lack an expiry, and this guard keeps that expiry null rather
        // than 0.
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _item.setExpireDate(_tmpExpireDate);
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_4 != 0;
        _item.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_5 != 0;
        _item.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_6 != 0;
        _item.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _item.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
        // Entries are appended in the query's order, so the list stays sorted by fair_start_date
        // text, ascending.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and releases the zero-argument statement on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the user's badges that are still inside their valid period on the given day and that
   * carry an expiry date, with the earliest fair start first.
   */
  @Override
  public List<DORBEFENFairMyBadgeData> getMyBadgeWithSSOUIDAndGreenTick(String ssoUID,
      String today) {
    // date(?) turns today into year-month-day text, or into NULL if SQLite can't parse it, which
    // makes the comparison false and the result empty. The >= compares text, so
    // valid_period_end_date must start with the same year-month-day layout to sort in calendar
    // order; a stored value of D followed by a time is greater than D alone, so a period ending
    // today still qualifies. expire_date IS NOT NULL drops badges with no expiry.
    final String _sql = "SELECT * FROM my_badge WHERE sso_uid = ? AND valid_period_end_date >= date(?) AND expire_date IS NOT NULL ORDER BY fair_start_date ASC";
    // The statement takes two parameters: position 1 is the SSO id and position 2 is the today
    // string.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null ssoUID binds NULL, and sso_uid = NULL is never true, so the result is then an empty
    // list.
    if (ssoUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssoUID);
    }
    // The index is set to 2 directly. The order of the two question marks in the SQL fixes which
    // argument goes where, so swapping the conditions in the SQL would also require swapping these
    // binds.
    _argIndex = 2;
    // A null today also binds NULL. date(NULL) is NULL, so no row passes the end-date comparison.
    if (today == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, today);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // All 32 columns are looked up by name here as well, since the query selects the full row.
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
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      // When no badge passes all three filters, the caller gets an empty list.
      final List<DORBEFENFairMyBadgeData> _result = new ArrayList<DORBEFENFairMyBadgeData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DORBEFENFairMyBadgeData _item;
        _item = new DORBEFENFairMyBadgeData();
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
        _tmpValidPeriodEndDate = _cursor.getString(_cursorIndexOfValidPeriodEndDate);
        _item.setValidPeriodEndDate(_tmpValidPeriodEndDate);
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
        // The WHERE clause excludes rows with a NULL expire_date, so for every row returned here
        // the else branch reads the stored Long.
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _item.setExpireDate(_tmpExpireDate);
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_4 != 0;
        _item.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_5 != 0;
        _item.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_6 != 0;
        _item.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _item.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
        // Entries are appended in the order the query sorted them, by fair_start_date text.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs even when binding today produced no rows, so the statement acquired for two
      // arguments always goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Applies the same user and valid-period filter as getMyBadgeWithSSOUIDAndGreenTick and sorts
   * the same way, but without the expiry check. Badges with a NULL expire_date are therefore
   * included, and for them null is handed to fromTimestamp.
   */
  @Override
  public List<DORBEFENFairMyBadgeData> getMyBadgeWithSSOUID(String ssoUID, String today) {
    // This differs from the green-tick query only in lacking the expire_date IS NOT NULL
    // condition; the date(?) parsing and the text comparison work the same way.
    final String _sql = "SELECT * FROM my_badge WHERE sso_uid = ? AND valid_period_end_date >= date(?) ORDER BY fair_start_date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null ssoUID matches no row, because sso_uid = NULL is never true.
    if (ssoUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssoUID);
    }
    _argIndex = 2;
    // A null or unparseable today makes date(?) NULL, and the result is then empty.
    if (today == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, today);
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
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      // When nothing matches, the caller gets an empty list, never null.
      final List<DORBEFENFairMyBadgeData> _result = new ArrayList<DORBEFENFairMyBadgeData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DORBEFENFairMyBadgeData _item;
        _item = new DORBEFENFairMyBadgeData();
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
        _tmpValidPeriodEndDate = _cursor.getString(_cursorIndexOfValidPeriodEndDate);
        _item.setValidPeriodEndDate(_tmpValidPeriodEndDate);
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
        // Unlike the green-tick query, rows with a NULL expire_date can appear here, so this
        // branch does run, and those rows hand null to fromTimestamp.
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _item.setExpireDate(_tmpExpireDate);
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_4 != 0;
        _item.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_5 != 0;
        _item.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_6 != 0;
        _item.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _item.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
        // Entries keep the query's fair_start_date order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the statement acquired for two arguments are freed here on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every badge stored for the user, regardless of validity period, scan flag or expiry.
   * Java tells this overload apart from the two-argument one by its argument count.
   */
  @Override
  public List<DORBEFENFairMyBadgeData> getMyBadgeWithSSOUID(String ssoUID) {
    // Only sso_uid is matched, and there is no ORDER BY, so the order is SQLite's and may differ
    // from the date-sorted overload.
    final String _sql = "SELECT * FROM my_badge WHERE sso_uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null ssoUID binds NULL and so returns an empty list.
    if (ssoUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssoUID);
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
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      // A user with no stored rows gets an empty list.
      final List<DORBEFENFairMyBadgeData> _result = new ArrayList<DORBEFENFairMyBadgeData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DORBEFENFairMyBadgeData _item;
        _item = new DORBEFENFairMyBadgeData();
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
        _tmpValidPeriodEndDate = _cursor.getString(_cursorIndexOfValidPeriodEndDate);
        _item.setValidPeriodEndDate(_tmpValidPeriodEndDate);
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
        // The NULL guard keeps a missing expiry as null rather than 0.
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _item.setExpireDate(_tmpExpireDate);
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_4 != 0;
        _item.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_5 != 0;
        _item.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_6 != 0;
        _item.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _item.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
        // Rows are appended in the order the cursor returned them.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The single-argument statement goes back to the pool after the cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with the given id, or null when there is none.
   */
  @Override
  public DORBEFENFairMyBadgeData findById(String id) {
    // LIMIT 1 caps the result at one row; if several rows shared the id, only one would come back.
    final String _sql = "SELECT * FROM my_badge WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. id = NULL is never true, so the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // The index lookups run before moveToFirst, so a missing column throws even when no row
      // matches the id.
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
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      final DORBEFENFairMyBadgeData _result;
      // moveToFirst returns false on an empty result, and that is how "not found" becomes the null
      // return below.
      if(_cursor.moveToFirst()) {
        _result = new DORBEFENFairMyBadgeData();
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
        // A found row with no expiry keeps a null expiry date because of this guard.
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _result.setExpireDate(_tmpExpireDate);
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_4 != 0;
        _result.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_5 != 0;
        _result.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_6 != 0;
        _result.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _result.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
      } else {
        // With no row, the method returns null rather than an empty entity, so callers must check
        // before use.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the found and the not-found paths, so a null return still frees the cursor
      // and the pooled statement.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one badge for the given user and fair code, or null when no row matches both.
   */
  @Override
  public DORBEFENFairMyBadgeData getMyBadgeWithSSOUIDAndFairCode(String ssoUID, String fairCode) {
    // Both conditions must hold. If more than one row matches, LIMIT 1 without an ORDER BY returns
    // one of them, and this query sets no rule for which.
    final String _sql = "SELECT * FROM my_badge WHERE sso_uid = ? AND fair_code = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null ssoUID binds NULL, which matches no row, so the method returns null.
    if (ssoUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssoUID);
    }
    _argIndex = 2;
    // A null fairCode also binds NULL, and fair_code = NULL is never true, so the result is null
    // here too.
    if (fairCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fairCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // As in findById, the columns are resolved before the row check, so a schema mismatch throws
      // even when nothing matches.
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
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      final DORBEFENFairMyBadgeData _result;
      // Only the first row is read; any further matches the cursor might hold are ignored,
      // although LIMIT 1 already stops at one.
      if(_cursor.moveToFirst()) {
        _result = new DORBEFENFairMyBadgeData();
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
        // A missing expiry stays null rather than becoming 0.
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _result.setExpireDate(_tmpExpireDate);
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_4 != 0;
        _result.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_5 != 0;
        _result.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_6 != 0;
        _result.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _result.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
      } else {
        // Null signals that the user has no badge stored for this fair code.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the two-argument statement released on both outcomes.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one badge by its registration code, or null when none is stored.
   */
  @Override
  public DORBEFENFairMyBadgeData findByRegistrationCode(String registrationCode) {
    // Matches on registration_code alone. If several rows carry the same code, LIMIT 1 returns one
    // of them, in no order set by this query.
    final String _sql = "SELECT * FROM my_badge WHERE registration_code = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null registrationCode binds NULL, matches no row, and leads to a null return.
    if (registrationCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, registrationCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // The full row is selected, so the same 32 column names must resolve here; a missing one
      // throws before the row check.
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
      final int _cursorIndexOfEnableEBadge = _cursor.getColumnIndexOrThrow("enable_e_badge");
      final int _cursorIndexOfEnablePaperBadgeToEBadge = _cursor.getColumnIndexOrThrow("enable_paper_badge_to_e_badge");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfQRCodeImageByteArray = _cursor.getColumnIndexOrThrow("qr_code_image_byte_array");
      final int _cursorIndexOfEbadgeImageByteArray = _cursor.getColumnIndexOrThrow("e_badge_image_byte_array");
      final int _cursorIndexOfSalutation = _cursor.getColumnIndexOrThrow("salutation");
      final int _cursorIndexOfVisitorType = _cursor.getColumnIndexOrThrow("visitor_type");
      final int _cursorIndexOfBoothNumber = _cursor.getColumnIndexOrThrow("booth_number");
      final int _cursorIndexOfEnablePhotoEBadge = _cursor.getColumnIndexOrThrow("enable_photo_e_badge");
      final int _cursorIndexOfPhotoVerified = _cursor.getColumnIndexOrThrow("photo_verified");
      final int _cursorIndexOfInfoVerified = _cursor.getColumnIndexOrThrow("info_verified");
      final int _cursorIndexOfEbadgeProfilePhotoImage = _cursor.getColumnIndexOrThrow("e_badge_profile_photo_image");
      final DORBEFENFairMyBadgeData _result;
      // The entity is built only when a row exists; otherwise the else branch returns null.
      if(_cursor.moveToFirst()) {
        _result = new DORBEFENFairMyBadgeData();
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
        // The NULL guard keeps a missing expiry as null here as well.
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _tmpExpireDate = DORBEFENFairDateConverters.fromTimestamp(_tmp_3);
        _result.setExpireDate(_tmpExpireDate);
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnablePhotoEBadge);
        _tmpEnablePhotoEBadge = _tmp_4 != 0;
        _result.setEnablePhotoEBadge(_tmpEnablePhotoEBadge);
        final boolean _tmpPhotoVerified;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPhotoVerified);
        _tmpPhotoVerified = _tmp_5 != 0;
        _result.setPhotoVerified(_tmpPhotoVerified);
        final boolean _tmpInfoVerified;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfInfoVerified);
        _tmpInfoVerified = _tmp_6 != 0;
        _result.setInfoVerified(_tmpInfoVerified);
        final byte[] _tmpEbadgeProfilePhotoImage;
        _tmpEbadgeProfilePhotoImage = _cursor.getBlob(_cursorIndexOfEbadgeProfilePhotoImage);
        _result.setEbadgeProfilePhotoImage(_tmpEbadgeProfilePhotoImage);
      } else {
        // No badge with this registration code gives null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      // As in the other reads, the cursor is closed before the statement is returned to the pool,
      // on both the found and the not-found paths.
      _cursor.close();
      _statement.release();
    }
  }
}
