/*
 * Keeps message-center data in a local SQLite database through ORMLite, using one table for
 * message metadata and one for message details, both keyed by a String id. getHelper hands out a
 * single instance for the whole process, and each table's DAO is created on first use and then
 * cached. Callers save metadata one row at a time or in a batch, read a folder page by page, and
 * prune messages missing from a fresh server list. Every delete method except clearTable ends in
 * deleteMessageData(List), which removes the metadata row and the detail row for each id. Errors
 * are logged and swallowed, so reads return null or an empty list instead of throwing.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageDetail;
import com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageMeta;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DORBEFENFairMessageDatabaseHelper extends OrmLiteSqliteOpenHelper {

  public static final String DB_NAME = "message-center-sqlite-hktdcfair.db";
  public static final int DATABASE_VERSION = 2;
  private WeakReference<Context> mWeakContext;
  private Dao<DORBEFENFairMessageMeta, String> mMessageMetaDao = null;
  private Dao<DORBEFENFairMessageDetail, String> mMessageDetailDao = null;

  /**
   * Created lazily by getHelper and kept for the life of the process.
   */
  private static DORBEFENFairMessageDatabaseHelper sInstance;

  // Store the context for later use
  private DORBEFENFairMessageDatabaseHelper(Context context) {
    // Raising DATABASE_VERSION makes the framework call onUpgrade on databases that already exist
    // on the device.
    super(context, DB_NAME, null, DATABASE_VERSION);
    mWeakContext = new WeakReference<>(context);
  }

  // get Helper
  public static DORBEFENFairMessageDatabaseHelper getHelper(final Context context) {

    // Double-checked locking: the unlocked test skips the monitor once the helper exists, and the
    // second test inside the lock stops two racing threads from each building a helper.
    if (sInstance == null) {

      synchronized (DORBEFENFairMessageDatabaseHelper.class) {
        if (sInstance == null) {
          // The application context is stored rather than the caller's, so an Activity passed in
          // is not held by this process-wide object.
          sInstance = new DORBEFENFairMessageDatabaseHelper(context.getApplicationContext());
        }
      }
    }
    return sInstance;
  }

  /**
   * Maps metas to their ids in list order; a null list gives an empty list, so callers can pass a
   * failed query result straight on.
   */
  public static List<String> getMessageIdList(List<DORBEFENFairMessageMeta> messageList) {
    List<String> messageIdList = new ArrayList<>();
    if (messageList != null) {
      for (DORBEFENFairMessageMeta msg : messageList) {
        messageIdList.add(msg.getId());
      }
    }
    return messageIdList;
  }

  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

    try {

      // Runs only when the database file is first created; if a table cannot be created, the error
      // is printed and the tables that did get created stay as they are.
      TableUtils.createTable(connectionSource,
              DORBEFENFairMessageMeta.class);
      TableUtils.createTable(connectionSource,
              DORBEFENFairMessageDetail.class);

    } catch (java.sql.SQLException e) {

      e.printStackTrace();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    try {
      // Drops the metadata table, discarding its rows, and passes ignoreErrors as true so a
      // missing table is not an error; onCreate then rebuilds it from the current class mapping.
      TableUtils.dropTable(connectionSource, DORBEFENFairMessageMeta.class, true);
      onCreate(database, connectionSource);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Synchronized so that concurrent first calls all get the same cached DAO.
   */
  private synchronized Dao<DORBEFENFairMessageMeta, String> getMessageMetaDao() throws SQLException {

    if (mMessageMetaDao == null) {

      mMessageMetaDao = getDao(DORBEFENFairMessageMeta.class);
    }
    return mMessageMetaDao;
  }

  private synchronized Dao<DORBEFENFairMessageDetail, String> getMessageDetailDao() throws SQLException {

    if (mMessageDetailDao == null) {

      mMessageDetailDao = getDao(DORBEFENFairMessageDetail.class);
    }
    return mMessageDetailDao;
  }

  @Override
  public void close() {
    super.close();
  }

  // write datum
  public void addOrUpdateMessageMeta(DORBEFENFairMessageMeta message) {
    try {
      // createOrUpdate inserts when no row has this id and otherwise overwrites the stored row.
      getMessageMetaDao().createOrUpdate(message);
    } catch (Exception e) {
      Log.d("replaceMessageList", e.getMessage());
    }
  }

  // read datum
  public DORBEFENFairMessageMeta getMessageMeta(String id) {
    try {
      DORBEFENFairMessageMeta meta = getMessageMetaDao().queryForId(id);
      return meta;
    } catch (Exception e) {
      Log.d("getMessageMeta", e.getMessage());
    }
    return null;
  }

  // write data
  public void addOrUpdateMessageList(List<DORBEFENFairMessageMeta> messageList) {
    try {
      // Runs every createOrUpdate inside one ORMLite batch, which is much faster than one write
      // per row. If any row throws, the batch is abandoned and the error is logged. A null list
      // throws inside call() and is logged in the same way.
      getMessageMetaDao().callBatchTasks(new Callable<Void>() {
        public Void call() throws Exception {
          for (DORBEFENFairMessageMeta meta : messageList) {
            getMessageMetaDao().createOrUpdate(meta);
          }
          return null;
        }
      });
    } catch (Exception e) {
      Log.d("replaceMessageList", e.getMessage());
    }
  }

  // read data
  public List<DORBEFENFairMessageMeta> queryMessageList(int folderId, int paginationOffset, int paginationLimit) {
    try {
      QueryBuilder<DORBEFENFairMessageMeta, String> queryBuilder = this.getMessageMetaDao().queryBuilder();
      // Newest ids come first (descending), filtered to one folder. For example, offset 20 and
      // limit 10 return the 21st to 30th rows of that folder in this order. A SQLException gives
      // an empty list.
      return this.getMessageMetaDao().query(queryBuilder.offset(Long.valueOf(paginationOffset)).limit(Long.valueOf(paginationLimit)).orderBy("id", false).where()
              .eq("folder", folderId).prepare());
    } catch (SQLException e) {
      Log.d("queryMessageList", e.getMessage());
    }
    return new ArrayList<>();
  }

  public void deleteDeprecateMessage(final int folderId, final List<DORBEFENFairMessageMeta> newMessageList) {
    // Not wrapped in a batch of its own: deleteMessageData batches, and a nested batch left a
    // transaction open on this thread, so other threads waited for the database forever.
    try {
      List<DORBEFENFairMessageMeta> oldMessageList = null;
      QueryBuilder<DORBEFENFairMessageMeta, String> queryBuilder = getMessageMetaDao().queryBuilder();
      // Loads every stored meta of the folder, with no paging, so the whole folder can be compared
      // with the fresh list.
      oldMessageList = getMessageMetaDao().query(queryBuilder.where().eq("folder", folderId).prepare());

      // removeAll matches by DORBEFENFairMessageMeta.equals. What is left are the stored messages
      // that are no longer in newMessageList, and only those are deleted.
      oldMessageList.removeAll(newMessageList);

      List<String> messageIdList = DORBEFENFairMessageDatabaseHelper.getMessageIdList(oldMessageList);
      deleteMessageData(messageIdList);
    } catch (Exception e) {
      Log.d("replaceMessageList", e.getMessage());
    }
  }

  public void deleteMessageData(final int folderId, int paginationOffset, int paginationLimit) {
    try {
      // Deletes exactly the page that queryMessageList returns for the same arguments. That method
      // never returns null, so a failed query deletes nothing. No batch around it, as above.
      List<DORBEFENFairMessageMeta> messageList = queryMessageList(folderId, paginationOffset, paginationLimit);
      if (messageList != null) {
        List<String> messageIdList = getMessageIdList(messageList);
        deleteMessageData(messageIdList);
      }
    } catch (Exception e) {
      Log.d("replaceMessageList", e.getMessage());
    }
  }

  /**
   * Wraps the single id in a list so that one message takes the same two-table delete path as
   * many.
   */
  public void deleteMessageData(String messageId) {
    List<String> messageIdList = new ArrayList<>();
    messageIdList.add(messageId);
    deleteMessageData(messageIdList);
  }

  public void deleteMessageData(final List<String> messageIdList) {
    try {
      // Deletes metadata rows first, then detail rows with the same ids, in two separate batches.
      // If the first batch throws, the second never runs and the detail rows stay. An id that
      // matches no row is skipped without error.
      getMessageMetaDao().callBatchTasks(new Callable<Void>() {
        public Void call() throws Exception {
          for (String id : messageIdList) {
            getMessageMetaDao().deleteById(id);
          }
          return null;
        }
      });
      getMessageDetailDao().callBatchTasks(new Callable<Void>() {
        public Void call() throws Exception {
          for (String id : messageIdList) {
            getMessageDetailDao().deleteById(id);
          }
          return null;
        }
      });
    } catch (Exception e) {
      Log.d("Delete Message List", e.getMessage());
    }
  }

  public void clearTable(){
    try {
      // Drops and recreates both tables, which empties them while keeping their schema.
      // ignoreErrors=true lets a table that is already gone be recreated.
      TableUtils.dropTable(connectionSource, DORBEFENFairMessageMeta.class, true);
      TableUtils.createTable(connectionSource,DORBEFENFairMessageMeta.class);
      TableUtils.dropTable(connectionSource, DORBEFENFairMessageDetail.class, true);
      TableUtils.createTable(connectionSource,DORBEFENFairMessageDetail.class);
    } catch (SQLException e) {
      Log.d("clearTable", e.getMessage());
    }
  }

  public void saveMessageDetail(DORBEFENFairMessageDetail item){
    try {
      // A detail is stored under its own id, the same id that deleteMessageData removes alongside
      // the matching metadata row.
      getMessageDetailDao().createOrUpdate(item);
    } catch (SQLException e) {
      Log.d("saveMessageDetail", e.getMessage());
    }
  }

  public DORBEFENFairMessageDetail queryMessageDetail(String messageId){
    try {
      // Returns null both when no detail exists for the id and when the query fails.
      DORBEFENFairMessageDetail detail = getMessageDetailDao().queryForId(messageId);
      return detail;
    } catch (SQLException e) {
      Log.d("queryMessageList", e.getMessage());
    }
    return null;
  }
}
