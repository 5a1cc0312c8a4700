/*
 * Builds the SQLite schema for the seminar feature's five tables, checks that schema after a
 * migration, and hands out one shared DAO per table. createOpenHelper wraps a RoomOpenHelper
 * delegate at schema version 2. On a new file, createAllTables runs. After a version change,
 * validateMigration compares each table with its expected shape. On every open, onOpen stores the
 * database and starts invalidation tracking. createInvalidationTracker names the same five tables
 * so observers are told when they change, clearAllTables empties all five in one transaction, and
 * the lazily built DAOs all use this instance as their database.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class SeminarDatabase_Impl extends SeminarDatabase {
  /**
   * Each DAO field is null until its getter first runs, and volatile so that a DAO assigned inside
   * the getter's synchronized block is seen by threads that read the field without taking the
   * lock.
   */
  private volatile SeminarDao _seminarDao;

  private volatile SeminarDataDao _seminarDataDao;

  private volatile DisplayBlockDao _displayBlockDao;

  private volatile DisplayBlockItemDao _displayBlockItemDao;

  private volatile SeminarRegisterRecordDao _seminarRegisterRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(2) is the schema version. The first of the two hash strings at the end of this call
    // equals the value inserted into room_master_table in createAllTables, and RoomOpenHelper
    // compares the stored value with it when an existing file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Flag-like columns such as isFull are stored as TEXT, and only id, name,
        // isRegistrationStatusEnable and sortOrder are NOT NULL. validateMigration below must list
        // the same columns with the same types and nullability, or a migrated table is rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `seminar_table` (`id` TEXT NOT NULL, `isRegistered` TEXT, `name` TEXT NOT NULL, `shortName` TEXT, `startTime` TEXT, `endTime` TEXT, `venue` TEXT, `isRegistrationStatusEnable` TEXT NOT NULL, `isAllowCancel` TEXT, `isFull` TEXT, `isRecommended` TEXT, `recommendedText` TEXT, `recommendedTextBackgroundColor` TEXT, `recommendedTextColor` TEXT, `remarks` TEXT, `language` TEXT, `sortOrder` INTEGER NOT NULL, `displayBlock` TEXT, `eventIdentifier` TEXT, `vmsProjectCode` TEXT, `vmsProjectYear` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_seminar_table_id` ON `seminar_table` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `seminar_data_table` (`eventId` TEXT NOT NULL, `header` TEXT, `footer` TEXT, `css` TEXT, `js` TEXT, `bannerImageUrl` TEXT, `filterType` TEXT, `listTitle` TEXT, `listDescription` TEXT, `eventName` TEXT, `eventThemeColor` TEXT, `eventStartDay` TEXT, `eventEndDay` TEXT, `eventRegistrationUrl` TEXT, `sectionList` TEXT, PRIMARY KEY(`eventId`))");
        _db.execSQL("CREATE  INDEX `index_seminar_data_table_eventId` ON `seminar_data_table` (`eventId`)");
        // This table and seminar_register_record_table use an INTEGER AUTOINCREMENT key, so SQLite
        // assigns id when an insert supplies none. The other three tables key on a TEXT id that
        // the caller must provide.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `display_block_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `blockType` TEXT, `displayBlockItem` TEXT, `type` TEXT)");
        _db.execSQL("CREATE  INDEX `index_display_block_table_id` ON `display_block_table` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `display_block_item_table` (`id` TEXT NOT NULL, `company` TEXT, `description` TEXT, `imageUrl` TEXT, `name` TEXT, `position` TEXT, `websiteUrl` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_display_block_item_table_id` ON `display_block_item_table` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `seminar_register_record_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `email` TEXT NOT NULL, `vmsId` TEXT NOT NULL, `seminarId` TEXT NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_seminar_register_record_table_id` ON `seminar_register_record_table` (`id`)");
        // room_master_table keeps a single row with id 42. INSERT OR REPLACE overwrites that row
        // instead of adding another, so the stored hash is always the current one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"96f180e42e6fcd8e2981150f0ff8103f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `seminar_table`");
        _db.execSQL("DROP TABLE IF EXISTS `seminar_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `display_block_table`");
        _db.execSQL("DROP TABLE IF EXISTS `display_block_item_table`");
        _db.execSQL("DROP TABLE IF EXISTS `seminar_register_record_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added to the database builder, so the loop is
        // guarded. The size is read once and callbacks run in the order they were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before the callbacks run, so
        // any query a callback issues sees an open database and its changes are tracked.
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
        // The map capacity 21 equals the column count. For example, ("id","TEXT",true,1) means NOT
        // NULL and first in the primary key, while ("sortOrder","INTEGER",true,0) means NOT NULL
        // but not part of the key.
        final HashMap<String, TableInfo.Column> _columnsSeminarTable = new HashMap<String, TableInfo.Column>(21);
        _columnsSeminarTable.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSeminarTable.put("isRegistered", new TableInfo.Column("isRegistered", "TEXT", false, 0));
        _columnsSeminarTable.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsSeminarTable.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0));
        _columnsSeminarTable.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0));
        _columnsSeminarTable.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0));
        _columnsSeminarTable.put("venue", new TableInfo.Column("venue", "TEXT", false, 0));
        _columnsSeminarTable.put("isRegistrationStatusEnable", new TableInfo.Column("isRegistrationStatusEnable", "TEXT", true, 0));
        _columnsSeminarTable.put("isAllowCancel", new TableInfo.Column("isAllowCancel", "TEXT", false, 0));
        _columnsSeminarTable.put("isFull", new TableInfo.Column("isFull", "TEXT", false, 0));
        _columnsSeminarTable.put("isRecommended", new TableInfo.Column("isRecommended", "TEXT", false, 0));
        _columnsSeminarTable.put("recommendedText", new TableInfo.Column("recommendedText", "TEXT", false, 0));
        _columnsSeminarTable.put("recommendedTextBackgroundColor", new TableInfo.Column("recommendedTextBackgroundColor", "TEXT", false, 0));
        _columnsSeminarTable.put("recommendedTextColor", new TableInfo.Column("recommendedTextColor", "TEXT", false, 0));
        _columnsSeminarTable.put("remarks", new TableInfo.Column("remarks", "TEXT", false, 0));
        _columnsSeminarTable.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        _columnsSeminarTable.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0));
        _columnsSeminarTable.put("displayBlock", new TableInfo.Column("displayBlock", "TEXT", false, 0));
        _columnsSeminarTable.put("eventIdentifier", new TableInfo.Column("eventIdentifier", "TEXT", false, 0));
        _columnsSeminarTable.put("vmsProjectCode", new TableInfo.Column("vmsProjectCode", "TEXT", false, 0));
        _columnsSeminarTable.put("vmsProjectYear", new TableInfo.Column("vmsProjectYear", "TEXT", false, 0));
        // No foreign keys are expected, so a migration that adds one also fails the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSeminarTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSeminarTable = new HashSet<TableInfo.Index>(1);
        // The false flag marks a non-unique index. The index is compared along with the columns,
        // so its name and column must match the CREATE INDEX in createAllTables.
        _indicesSeminarTable.add(new TableInfo.Index("index_seminar_table_id", false, Arrays.asList("id")));
        final TableInfo _infoSeminarTable = new TableInfo("seminar_table", _columnsSeminarTable, _foreignKeysSeminarTable, _indicesSeminarTable);
        final TableInfo _existingSeminarTable = TableInfo.read(_db, "seminar_table");
        if (! _infoSeminarTable.equals(_existingSeminarTable)) {
          throw new IllegalStateException("Migration didn't properly handle seminar_table(com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarModel).\n"
                  + " Expected:\n" + _infoSeminarTable + "\n"
                  + " Found:\n" + _existingSeminarTable);
        }
        // seminar_data_table keys on eventId rather than id. Of its 15 columns only the key is NOT
        // NULL, so a migration that gives any other column NOT NULL fails the check.
        final HashMap<String, TableInfo.Column> _columnsSeminarDataTable = new HashMap<String, TableInfo.Column>(15);
        _columnsSeminarDataTable.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 1));
        _columnsSeminarDataTable.put("header", new TableInfo.Column("header", "TEXT", false, 0));
        _columnsSeminarDataTable.put("footer", new TableInfo.Column("footer", "TEXT", false, 0));
        _columnsSeminarDataTable.put("css", new TableInfo.Column("css", "TEXT", false, 0));
        _columnsSeminarDataTable.put("js", new TableInfo.Column("js", "TEXT", false, 0));
        _columnsSeminarDataTable.put("bannerImageUrl", new TableInfo.Column("bannerImageUrl", "TEXT", false, 0));
        _columnsSeminarDataTable.put("filterType", new TableInfo.Column("filterType", "TEXT", false, 0));
        _columnsSeminarDataTable.put("listTitle", new TableInfo.Column("listTitle", "TEXT", false, 0));
        _columnsSeminarDataTable.put("listDescription", new TableInfo.Column("listDescription", "TEXT", false, 0));
        _columnsSeminarDataTable.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0));
        _columnsSeminarDataTable.put("eventThemeColor", new TableInfo.Column("eventThemeColor", "TEXT", false, 0));
        _columnsSeminarDataTable.put("eventStartDay", new TableInfo.Column("eventStartDay", "TEXT", false, 0));
        _columnsSeminarDataTable.put("eventEndDay", new TableInfo.Column("eventEndDay", "TEXT", false, 0));
        _columnsSeminarDataTable.put("eventRegistrationUrl", new TableInfo.Column("eventRegistrationUrl", "TEXT", false, 0));
        _columnsSeminarDataTable.put("sectionList", new TableInfo.Column("sectionList", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSeminarDataTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSeminarDataTable = new HashSet<TableInfo.Index>(1);
        _indicesSeminarDataTable.add(new TableInfo.Index("index_seminar_data_table_eventId", false, Arrays.asList("eventId")));
        final TableInfo _infoSeminarDataTable = new TableInfo("seminar_data_table", _columnsSeminarDataTable, _foreignKeysSeminarDataTable, _indicesSeminarDataTable);
        final TableInfo _existingSeminarDataTable = TableInfo.read(_db, "seminar_data_table");
        if (! _infoSeminarDataTable.equals(_existingSeminarDataTable)) {
          throw new IllegalStateException("Migration didn't properly handle seminar_data_table(com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarDataModel).\n"
                  + " Expected:\n" + _infoSeminarDataTable + "\n"
                  + " Found:\n" + _existingSeminarDataTable);
        }
        final HashMap<String, TableInfo.Column> _columnsDisplayBlockTable = new HashMap<String, TableInfo.Column>(4);
        // id is INTEGER here, unlike the TEXT ids of seminar_table and display_block_item_table. A
        // migration that changed its type would fail this comparison.
        _columnsDisplayBlockTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDisplayBlockTable.put("blockType", new TableInfo.Column("blockType", "TEXT", false, 0));
        _columnsDisplayBlockTable.put("displayBlockItem", new TableInfo.Column("displayBlockItem", "TEXT", false, 0));
        _columnsDisplayBlockTable.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDisplayBlockTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDisplayBlockTable = new HashSet<TableInfo.Index>(1);
        _indicesDisplayBlockTable.add(new TableInfo.Index("index_display_block_table_id", false, Arrays.asList("id")));
        final TableInfo _infoDisplayBlockTable = new TableInfo("display_block_table", _columnsDisplayBlockTable, _foreignKeysDisplayBlockTable, _indicesDisplayBlockTable);
        final TableInfo _existingDisplayBlockTable = TableInfo.read(_db, "display_block_table");
        if (! _infoDisplayBlockTable.equals(_existingDisplayBlockTable)) {
          throw new IllegalStateException("Migration didn't properly handle display_block_table(com.dorbefen.hktdcfair.feature.eventseminar.model.DisplayBlockModel).\n"
                  + " Expected:\n" + _infoDisplayBlockTable + "\n"
                  + " Found:\n" + _existingDisplayBlockTable);
        }
        // Only id is NOT NULL, as in the CREATE statement, and the seven entries cover every
        // column of the table.
        final HashMap<String, TableInfo.Column> _columnsDisplayBlockItemTable = new HashMap<String, TableInfo.Column>(7);
        _columnsDisplayBlockItemTable.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDisplayBlockItemTable.put("company", new TableInfo.Column("company", "TEXT", false, 0));
        _columnsDisplayBlockItemTable.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsDisplayBlockItemTable.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
        _columnsDisplayBlockItemTable.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDisplayBlockItemTable.put("position", new TableInfo.Column("position", "TEXT", false, 0));
        _columnsDisplayBlockItemTable.put("websiteUrl", new TableInfo.Column("websiteUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDisplayBlockItemTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDisplayBlockItemTable = new HashSet<TableInfo.Index>(1);
        _indicesDisplayBlockItemTable.add(new TableInfo.Index("index_display_block_item_table_id", false, Arrays.asList("id")));
        final TableInfo _infoDisplayBlockItemTable = new TableInfo("display_block_item_table", _columnsDisplayBlockItemTable, _foreignKeysDisplayBlockItemTable, _indicesDisplayBlockItemTable);
        final TableInfo _existingDisplayBlockItemTable = TableInfo.read(_db, "display_block_item_table");
        if (! _infoDisplayBlockItemTable.equals(_existingDisplayBlockItemTable)) {
          throw new IllegalStateException("Migration didn't properly handle display_block_item_table(com.dorbefen.hktdcfair.feature.eventseminar.model.DisplayBlockItemModel).\n"
                  + " Expected:\n" + _infoDisplayBlockItemTable + "\n"
                  + " Found:\n" + _existingDisplayBlockItemTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSeminarRegisterRecordTable = new HashMap<String, TableInfo.Column>(4);
        // Every column of this table is NOT NULL, so a migrated table that allows nulls in email,
        // vmsId or seminarId is rejected.
        _columnsSeminarRegisterRecordTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSeminarRegisterRecordTable.put("email", new TableInfo.Column("email", "TEXT", true, 0));
        _columnsSeminarRegisterRecordTable.put("vmsId", new TableInfo.Column("vmsId", "TEXT", true, 0));
        _columnsSeminarRegisterRecordTable.put("seminarId", new TableInfo.Column("seminarId", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSeminarRegisterRecordTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSeminarRegisterRecordTable = new HashSet<TableInfo.Index>(1);
        _indicesSeminarRegisterRecordTable.add(new TableInfo.Index("index_seminar_register_record_table_id", false, Arrays.asList("id")));
        final TableInfo _infoSeminarRegisterRecordTable = new TableInfo("seminar_register_record_table", _columnsSeminarRegisterRecordTable, _foreignKeysSeminarRegisterRecordTable, _indicesSeminarRegisterRecordTable);
        final TableInfo _existingSeminarRegisterRecordTable = TableInfo.read(_db, "seminar_register_record_table");
        if (! _infoSeminarRegisterRecordTable.equals(_existingSeminarRegisterRecordTable)) {
          throw new IllegalStateException("Migration didn't properly handle seminar_register_record_table(com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarRegisterRecordModel).\n"
                  + " Expected:\n" + _infoSeminarRegisterRecordTable + "\n"
                  + " Found:\n" + _existingSeminarRegisterRecordTable);
        }
      }
    }, "96f180e42e6fcd8e2981150f0ff8103f", "49dff989fb4b6a4dc27f5f06204cd119");
    // The helper opens the file named in the configuration with the callback above, so every
    // create, upgrade and open passes through the delegate. The helper factory comes from the
    // database configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper is returned without opening the file. Creation or migration happens on first
    // access to the readable or writable database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above. A table left out here would change without
    // notifying observers.
    return new InvalidationTracker(this, "seminar_table","seminar_data_table","display_block_table","display_block_item_table","seminar_register_record_table");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread. setTransactionSuccessful is reached only after all five
    // deletes, so an exception partway rolls every table back.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // room_master_table is not cleared, so the stored schema hash survives.
      _db.execSQL("DELETE FROM `seminar_table`");
      _db.execSQL("DELETE FROM `seminar_data_table`");
      _db.execSQL("DELETE FROM `display_block_table`");
      _db.execSQL("DELETE FROM `display_block_item_table`");
      _db.execSQL("DELETE FROM `seminar_register_record_table`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction is in the finally block so the transaction is always ended. The FULL WAL
      // checkpoint then flushes the deletions into the main file. VACUUM, which SQLite cannot run
      // inside a transaction, runs only if no outer transaction is still open. For example, if
      // this is called inside another beginTransaction, endTransaction closes only the inner
      // level, inTransaction stays true and VACUUM is skipped.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SeminarDao seminarDao() {
    // Double-checked locking: once the DAO exists, the unlocked read skips synchronisation. The
    // second null check under the lock stops two threads from both building one. Every getter
    // below follows the same pattern and passes this database to its DAO.
    if (_seminarDao != null) {
      return _seminarDao;
    } else {
      synchronized(this) {
        if(_seminarDao == null) {
          _seminarDao = new SeminarDao_Impl(this);
        }
        return _seminarDao;
      }
    }
  }

  @Override
  public SeminarDataDao seminarDataDao() {
    if (_seminarDataDao != null) {
      return _seminarDataDao;
    } else {
      synchronized(this) {
        if(_seminarDataDao == null) {
          _seminarDataDao = new SeminarDataDao_Impl(this);
        }
        return _seminarDataDao;
      }
    }
  }

  @Override
  public DisplayBlockDao displayBlockDao() {
    if (_displayBlockDao != null) {
      return _displayBlockDao;
    } else {
      synchronized(this) {
        if(_displayBlockDao == null) {
          _displayBlockDao = new DisplayBlockDao_Impl(this);
        }
        return _displayBlockDao;
      }
    }
  }

  @Override
  public DisplayBlockItemDao displayBlockItemDao() {
    if (_displayBlockItemDao != null) {
      return _displayBlockItemDao;
    } else {
      synchronized(this) {
        if(_displayBlockItemDao == null) {
          _displayBlockItemDao = new DisplayBlockItemDao_Impl(this);
        }
        return _displayBlockItemDao;
      }
    }
  }

  @Override
  public SeminarRegisterRecordDao seminarRegisterRecordDao() {
    if (_seminarRegisterRecordDao != null) {
      return _seminarRegisterRecordDao;
    } else {
      synchronized(this) {
        if(_seminarRegisterRecordDao == null) {
          _seminarRegisterRecordDao = new SeminarRegisterRecordDao_Impl(this);
        }
        return _seminarRegisterRecordDao;
      }
    }
  }
}
