/*
 * Concrete Room database for the two badge tables. createOpenHelper wires a RoomOpenHelper
 * delegate into the platform open helper. The delegate creates the schema, drops it, runs
 * registered callbacks and checks after a migration that each table matches the entity definitions
 * exactly. The invalidation tracker watches both tables so observers hear about writes.
 * clearAllTables empties both tables in one transaction and then compacts the file. The DAO
 * getters build each DAO lazily, and at most one per database object.
 */
package com.dorbefen.hktdcfair.model;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadgeDao;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadgeDao_Impl;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomOfflineBadgeDao;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomOfflineBadgeDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class DORBEFENFairAppDatabase_Impl extends DORBEFENFairAppDatabase {
  /**
   * Volatile so a DAO published under the lock is seen fully built by threads that read it without
   * the lock.
   */
  private volatile DORBEFENRoomMyBadgeDao _dorbeFenRoomMyBadgeDao;

  private volatile DORBEFENRoomOfflineBadgeDao _dorbeFenRoomOfflineBadgeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 5 here matches the @Database version. The first hash string is the same value
    // createAllTables writes into room_master_table, and Room compares the stored value with it
    // when opening.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // NOT NULL columns must get a value on every insert; the BLOB columns hold raw image
        // bytes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_badge` (`id` TEXT NOT NULL, `registration_code` TEXT, `sso_uid` TEXT, `year` TEXT, `fiscal_year` TEXT, `fair_code` TEXT, `fair_name_list` TEXT, `fair_date` TEXT, `fair_start_date` TEXT, `fair_end_date` TEXT, `project_code` TEXT, `first_name` TEXT, `last_name` TEXT, `company_name` TEXT, `email` TEXT, `country_code` TEXT, `scan_status` INTEGER NOT NULL, `ebadge_image_url` TEXT, `valid_period_start_date` TEXT, `valid_period_end_date` TEXT, `green_tick_start_date` TEXT, `green_tick_end_date` TEXT, `enable_e_badge` INTEGER NOT NULL, `enable_paper_badge_to_e_badge` INTEGER NOT NULL, `expire_date` INTEGER, `record_create_date` INTEGER, `qr_code_image_byte_array` BLOB, `e_badge_image_byte_array` BLOB, `salutation` TEXT, `visitor_type` TEXT, `booth_number` TEXT, `enable_photo_e_badge` INTEGER NOT NULL, `photo_verified` INTEGER NOT NULL, `info_verified` INTEGER NOT NULL, `e_badge_profile_photo_image` BLOB, PRIMARY KEY(`id`))");
        // A plain, non-unique index on id; uniqueness already comes from the primary key.
        _db.execSQL("CREATE  INDEX `index_my_badge_id` ON `my_badge` (`id`)");
        // With AUTOINCREMENT, SQLite never reuses an id, even after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offline_badge` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `qr_code_string` TEXT NOT NULL, `display_name` TEXT NOT NULL, `expire_date` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_offline_badge_id` ON `offline_badge` (`id`)");
        // Room's bookkeeping table holds a single row, id 42, storing the schema identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8e5e7942a4ccc8d2905d542c16524806\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `my_badge`");
        _db.execSQL("DROP TABLE IF EXISTS `offline_badge`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 35 equals the number of columns put below.
        final HashMap<String, TableInfo.Column> _columnsMyBadge = new HashMap<String, TableInfo.Column>(35);
        _columnsMyBadge.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsMyBadge.put("registration_code", new TableInfo.Column("registration_code", "TEXT", false, 0));
        _columnsMyBadge.put("sso_uid", new TableInfo.Column("sso_uid", "TEXT", false, 0));
        _columnsMyBadge.put("year", new TableInfo.Column("year", "TEXT", false, 0));
        _columnsMyBadge.put("fiscal_year", new TableInfo.Column("fiscal_year", "TEXT", false, 0));
        _columnsMyBadge.put("fair_code", new TableInfo.Column("fair_code", "TEXT", false, 0));
        _columnsMyBadge.put("fair_name_list", new TableInfo.Column("fair_name_list", "TEXT", false, 0));
        _columnsMyBadge.put("fair_date", new TableInfo.Column("fair_date", "TEXT", false, 0));
        _columnsMyBadge.put("fair_start_date", new TableInfo.Column("fair_start_date", "TEXT", false, 0));
        _columnsMyBadge.put("fair_end_date", new TableInfo.Column("fair_end_date", "TEXT", false, 0));
        _columnsMyBadge.put("project_code", new TableInfo.Column("project_code", "TEXT", false, 0));
        _columnsMyBadge.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0));
        _columnsMyBadge.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0));
        _columnsMyBadge.put("company_name", new TableInfo.Column("company_name", "TEXT", false, 0));
        _columnsMyBadge.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsMyBadge.put("country_code", new TableInfo.Column("country_code", "TEXT", false, 0));
        _columnsMyBadge.put("scan_status", new TableInfo.Column("scan_status", "INTEGER", true, 0));
        _columnsMyBadge.put("ebadge_image_url", new TableInfo.Column("ebadge_image_url", "TEXT", false, 0));
        _columnsMyBadge.put("valid_period_start_date", new TableInfo.Column("valid_period_start_date", "TEXT", false, 0));
        _columnsMyBadge.put("valid_period_end_date", new TableInfo.Column("valid_period_end_date", "TEXT", false, 0));
        _columnsMyBadge.put("green_tick_start_date", new TableInfo.Column("green_tick_start_date", "TEXT", false, 0));
        _columnsMyBadge.put("green_tick_end_date", new TableInfo.Column("green_tick_end_date", "TEXT", false, 0));
        _columnsMyBadge.put("enable_e_badge", new TableInfo.Column("enable_e_badge", "INTEGER", true, 0));
        _columnsMyBadge.put("enable_paper_badge_to_e_badge", new TableInfo.Column("enable_paper_badge_to_e_badge", "INTEGER", true, 0));
        _columnsMyBadge.put("expire_date", new TableInfo.Column("expire_date", "INTEGER", false, 0));
        _columnsMyBadge.put("record_create_date", new TableInfo.Column("record_create_date", "INTEGER", false, 0));
        _columnsMyBadge.put("qr_code_image_byte_array", new TableInfo.Column("qr_code_image_byte_array", "BLOB", false, 0));
        _columnsMyBadge.put("e_badge_image_byte_array", new TableInfo.Column("e_badge_image_byte_array", "BLOB", false, 0));
        _columnsMyBadge.put("salutation", new TableInfo.Column("salutation", "TEXT", false, 0));
        _columnsMyBadge.put("visitor_type", new TableInfo.Column("visitor_type", "TEXT", false, 0));
        _columnsMyBadge.put("booth_number", new TableInfo.Column("booth_number", "TEXT", false, 0));
        _columnsMyBadge.put("enable_photo_e_badge", new TableInfo.Column("enable_photo_e_badge", "INTEGER", true, 0));
        _columnsMyBadge.put("photo_verified", new TableInfo.Column("photo_verified", "INTEGER", true, 0));
        _columnsMyBadge.put("info_verified", new TableInfo.Column("info_verified", "INTEGER", true, 0));
        _columnsMyBadge.put("e_badge_profile_photo_image", new TableInfo.Column("e_badge_profile_photo_image", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyBadge = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyBadge = new HashSet<TableInfo.Index>(1);
        // unique=false must match the CREATE INDEX in createAllTables, or validation fails.
        _indicesMyBadge.add(new TableInfo.Index("index_my_badge_id", false, Arrays.asList("id")));
        final TableInfo _infoMyBadge = new TableInfo("my_badge", _columnsMyBadge, _foreignKeysMyBadge, _indicesMyBadge);
        final TableInfo _existingMyBadge = TableInfo.read(_db, "my_badge");
        // TableInfo equality compares the table name, columns, foreign keys and indices, so an
        // index difference alone is enough to throw.
        if (! _infoMyBadge.equals(_existingMyBadge)) {
          throw new IllegalStateException("Migration didn't properly handle my_badge(com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge).\n"
                  + " Expected:\n" + _infoMyBadge + "\n"
                  + " Found:\n" + _existingMyBadge);
        }
        final HashMap<String, TableInfo.Column> _columnsOfflineBadge = new HashMap<String, TableInfo.Column>(4);
        _columnsOfflineBadge.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsOfflineBadge.put("qr_code_string", new TableInfo.Column("qr_code_string", "TEXT", true, 0));
        _columnsOfflineBadge.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0));
        _columnsOfflineBadge.put("expire_date", new TableInfo.Column("expire_date", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineBadge = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineBadge = new HashSet<TableInfo.Index>(1);
        // unique=true matches the CREATE UNIQUE INDEX used when the table is created.
        _indicesOfflineBadge.add(new TableInfo.Index("index_offline_badge_id", true, Arrays.asList("id")));
        final TableInfo _infoOfflineBadge = new TableInfo("offline_badge", _columnsOfflineBadge, _foreignKeysOfflineBadge, _indicesOfflineBadge);
        final TableInfo _existingOfflineBadge = TableInfo.read(_db, "offline_badge");
        if (! _infoOfflineBadge.equals(_existingOfflineBadge)) {
          throw new IllegalStateException("Migration didn't properly handle offline_badge(com.dorbefen.hktdcfair.model.badge.DORBEFENRoomOfflineBadge).\n"
                  + " Expected:\n" + _infoOfflineBadge + "\n"
                  + " Found:\n" + _existingOfflineBadge);
        }
      }
    }, "8e5e7942a4ccc8d2905d542c16524806", "4f2a1193fe9c5d04d19d998c657083bf");
    // Registers _openHelper as the callback so create, upgrade and open events reach the delegate
    // above; the factory taken from the configuration builds the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only for writes to these two tables.
    return new InvalidationTracker(this, "my_badge","offline_badge");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `my_badge`");
      _db.execSQL("DELETE FROM `offline_badge`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These run in finally, so they run even if a delete failed. The full checkpoint writes the
      // WAL back into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DORBEFENRoomMyBadgeDao myBadgeDataDao() {
    if (_dorbeFenRoomMyBadgeDao != null) {
      return _dorbeFenRoomMyBadgeDao;
    } else {
      synchronized(this) {
        if(_dorbeFenRoomMyBadgeDao == null) {
          _dorbeFenRoomMyBadgeDao = new DORBEFENRoomMyBadgeDao_Impl(this);
        }
        return _dorbeFenRoomMyBadgeDao;
      }
    }
  }

  @Override
  public DORBEFENRoomOfflineBadgeDao offlineBadgeDao() {
    if (_dorbeFenRoomOfflineBadgeDao != null) {
      return _dorbeFenRoomOfflineBadgeDao;
    } else {
      synchronized(this) {
        if(_dorbeFenRoomOfflineBadgeDao == null) {
          _dorbeFenRoomOfflineBadgeDao = new DORBEFENRoomOfflineBadgeDao_Impl(this);
        }
        return _dorbeFenRoomOfflineBadgeDao;
      }
    }
  }
}
