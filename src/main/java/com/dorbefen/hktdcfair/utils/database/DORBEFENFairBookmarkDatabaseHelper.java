package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairBookmarkBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairExhibitorBookmarkData;
import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairProductBookmarkData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.qrcode.DORBEFENFairQRCodeHistoryHelper;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanritro.content.QRCodeHelper;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Database helper for storing bookmark data
 *
 */
public class DORBEFENFairBookmarkDatabaseHelper extends OrmLiteSqliteOpenHelper {
  /**
   * Raising this version runs onUpgrade, which drops and recreates the bookmark table, so every
   * stored bookmark is lost.
   */
  public static final String DB_NAME = "user-sqlite-hktdcfair.db";
  public static final int DATABASE_VERSION = 4;

  private static volatile DORBEFENFairBookmarkDatabaseHelper sInstance;

  private Dao<DORBEFENFairBookmarkBean, String> mBookmarkDao = null;
  private WeakReference<Context> mWeakContext;

  private DORBEFENFairBookmarkDatabaseHelper(Context context) {
    super(context, DB_NAME, null, DATABASE_VERSION);
    // The weak reference only serves the trade fair database update. If the context is gone, that
    // update is skipped.
    mWeakContext = new WeakReference<>(context);
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      TableUtils.createTable(connectionSource, DORBEFENFairBookmarkBean.class);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
      int oldVersion, int newVersion) {
    try {
      // The versions are ignored: any upgrade drops the table and rebuilds it empty. The true flag
      // ignores errors, for example when the table does not exist.
      TableUtils.dropTable(connectionSource, DORBEFENFairBookmarkBean.class, true);
      onCreate(sqLiteDatabase, connectionSource);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public static DORBEFENFairBookmarkDatabaseHelper getHelper(Context context) {
    if (sInstance == null) {
      synchronized (DORBEFENFairBookmarkDatabaseHelper.class) {
        if (sInstance == null) {
          // The application context is used because this singleton lives for the whole process.
          sInstance = new DORBEFENFairBookmarkDatabaseHelper(context.getApplicationContext());
        }
      }
    }
    return sInstance;
  }

  //// Bookmark
  public synchronized Dao<DORBEFENFairBookmarkBean, String> getBookmarkDao() throws SQLException {
    if (mBookmarkDao == null) {
      mBookmarkDao = getDao(DORBEFENFairBookmarkBean.class);
    }
    return mBookmarkDao;
  }

  @Override
  public void close() {
    super.close();
  }

  /**
   * Query records from DORBEFENFairBookmarkTable for products in all fairs
   *
   * @return a List of DORBEFENFairProductBookmarkData
   */
  public List<DORBEFENFairProductBookmarkData> getAllBookmarkedProductData() {
    List<DORBEFENFairProductBookmarkData> bookmarkProductList = new ArrayList<>();
    // Type 2 is what getJsonRecordType assigns to product records.
    List<DORBEFENFairBookmarkBean> rawRecord = queryAllBookmarkedQRCodeData(2);
    if (rawRecord != null && rawRecord.size() > 0) {
      bookmarkProductList
          .addAll(DORBEFENFairQRCodeHistoryHelper.extractProductListFromBookmarkRecord(rawRecord));
    }
    return bookmarkProductList;
  }

  /**
   * Query records from DORBEFENFairBookmarkTable for exhibitors in all fairs
   *
   * @param context
   * @return a List of DORBEFENFairExhibitorBookmarkData
   */
  public List<DORBEFENFairExhibitorBookmarkData> getAllBookmarkedQRCodeExhibitorData(Context context) {
    List<DORBEFENFairExhibitorBookmarkData> bookmarkExhibitorList = new ArrayList<>();
    // Only type 1 rows are read. Exhibitors bookmarked through setExhibitorBeanBookmarked are
    // stored as type 4 and are not returned here.
    List<DORBEFENFairBookmarkBean> rawRecord = queryAllBookmarkedQRCodeData(1);
    if (rawRecord != null && rawRecord.size() > 0) {
      bookmarkExhibitorList
          .addAll(DORBEFENFairQRCodeHistoryHelper
              .extractExhibitorListFromBookmarkRecord(context, rawRecord));
    }

    return bookmarkExhibitorList;
  }

  /**
   * Query and return the list of bookmark by given type
   *
   * @param type the type of the bookmark
   * @return List of bookmark
   */
  private List<DORBEFENFairBookmarkBean> queryAllBookmarkedQRCodeData(int type) {
    try {
      Where<DORBEFENFairBookmarkBean, String> where = getBookmarkDao().queryBuilder().where();
      where.eq("bookmarkType", type);

      return getBookmarkDao().query(where.prepare());
    } catch (SQLException e) {
      // A query error also returns an empty list, so callers cannot tell a failure from having no
      // bookmarks.
      return new ArrayList<>();
    }
  }

  /**
   * Remove all bookmarks within a fair
   *
   * @param fairData the fair to remove the bookmark
   * @throws SQLException if any error occurred
   */
  public void removeBookmarksFromFair(DORBEFENFairFairData fairData) throws SQLException {
    DeleteBuilder<DORBEFENFairBookmarkBean, String> deleteBuilder = getBookmarkDao().deleteBuilder();
    // Every bookmark type matching both the fair code and the fiscal year is deleted.
    deleteBuilder.where().eq("fairCode", fairData.getFairCode())
        .and().eq("fiscalyear",
        fairData.getFiscalyear());
    deleteBuilder.delete();
  }

  /**
   * Set exhibitor bookmark status
   *
   * @param exhibitor exhibitor bean
   * @param isBookmark true if bookmark
   * @return true if successful
   */
  public boolean setExhibitorBeanBookmarked(DORBEFENFairExhibitorBean exhibitor, boolean isBookmark){
    // The early return covers only re-adding. A removal always runs the delete, which affects no
    // rows if none match.
    if (exhibitor.isBookmarked() && isBookmark) {
      return true;
    }

    try {
      if(isBookmark) {
        addBookmark(
            exhibitor.getExhibitorId(),
            exhibitor.getFairCode(),
            exhibitor.getFiscalyear(),
            4);

      } else {
        removeBookmark(4,
            exhibitor.getExhibitorId());
      }
      // This runs only after the bookmark row has changed. If the context was collected, the trade
      // fair database is left as is and true is still returned.
      if (mWeakContext != null && mWeakContext.get() != null)
      DORBEFENFairTradeFairDatabaseHelper.getHelper(mWeakContext.get()).setExhibitorBookmarkState(exhibitor, isBookmark);

    } catch (SQLException e) {
      Log.d("Bookmark DB", "set exhibitor bookmark error: "+e.getMessage());
      return false;
    }

    return true;
  }

  /**
   * Set event bookmark status
   *
   * @param event event bean
   * @param isBookmark true if bookmark
   * @return true if successful
   */
  public boolean setEventBeanBookmarked(DORBEFENFairEventBean event, boolean isBookmark){

    // There is no already-bookmarked check here, but createOrUpdate keeps a repeat add from
    // failing.
    try {
      if(isBookmark) {
        addBookmark(
            event.getEventId(),
            event.getFairCode(),
            event.getFiscalyear(),
            3);

      } else {
        removeBookmark(3,
            event.getEventId());
      }
      if (mWeakContext != null && mWeakContext.get() != null)
      DORBEFENFairTradeFairDatabaseHelper.getHelper(mWeakContext.get()).setEventBookmarkState(event, isBookmark);

    } catch (SQLException e) {
      Log.d("Bookmark DB", "set event bookmark error: "+e.getMessage());
      return false;
    }

    return true;
  }

  /**
   * Set json record bookmark status
   *
   * @param record json record
   * @param isBookmark boolean stands for bookmarked or not
   * @return true if successful
   */
  public boolean setJsonRecordBookmarked(JSONObject record, boolean isBookmark){
    try {
      // The check matches the identifier under any type, so a record stored under another type
      // also returns true here.
      if (isJsonRecordBookmarked(record) && isBookmark) {
        return true;
      }
      if(isBookmark) {
        addBookmarkForJsonRecord(record);
      } else {
        // The identifier must be escaped the same way in add, remove and lookup, or rows will not
        // match.
        String code = DORBEFENFairTextUtils.escapeNullCharactersForUrlString(
            record.optString(QRCodeHelper.QR_CODE));
        removeBookmark(getJsonRecordType(record), code);
      }
    } catch (SQLException e) {
      Log.d("Bookmark DB", "set json record bookmark error: "+e.getMessage());
      return false;
    }

    return true;
  }

  /**
   * Check whether this JSON record is already bookmarked
   * @param record JSON object for the record
   * @return boolean stands for bookmarked or not
   */
  public boolean isJsonRecordBookmarked(JSONObject record) throws SQLException {
    String code = DORBEFENFairTextUtils.escapeNullCharactersForUrlString(
        record.optString(QRCodeHelper.QR_CODE));
    // The filter is on identifier only, not on bookmark type.
    List<DORBEFENFairBookmarkBean> result = getBookmarkDao().queryBuilder().where()
        .eq("recordIdentifier", code)
        .query();

    return result.size() > 0;


  }

  /**
   * Add single entry for bookmark by json record
   *
   * @param record JSON object for the record
   */
  private void addBookmarkForJsonRecord(JSONObject record) throws SQLException {
    String fiscalYear = QRCodeHelper.getFiscalYear(record);
    String fairCode = QRCodeHelper.getFairCode(record);
    String code = DORBEFENFairTextUtils.escapeNullCharactersForUrlString(
        record.optString(QRCodeHelper.QR_CODE));
    addBookmark(code, fairCode, fiscalYear, getJsonRecordType(record));
  }

  /**
   * Get the json record type for the given json object
   *
   * @param record the json record to determine the type
   */
  private int getJsonRecordType(JSONObject record) {
    // Product first, then exhibitor
    if (QRCodeHelper.isProduct(record)) {
      // This must stay equal to the type read by getAllBookmarkedProductData.
      return 2;
    }

    if (QRCodeHelper.isExhibitor(record)) {
      return 1;
    }

    // Any other record falls back to the exhibitor type
    return 1;
  }

  /**
   * Insert/Update a bookmark to database
   *
   * @param identifier          bookmark identifier
   * @param fairCode            fair code
   * @param fiscalYear          fiscal year
   * @param bookmarkType        bookmark type
   * @throws SQLException if any error occurred
   */
  private void addBookmark(String identifier, String fairCode, String fiscalYear,
                           int bookmarkType) throws SQLException {
    // createOrUpdate updates a row with the same id instead of failing on a duplicate insert.
    getBookmarkDao()
        .createOrUpdate(new DORBEFENFairBookmarkBean(identifier, fairCode, fiscalYear, bookmarkType));
  }

  /**
   * Remove a bookmark from database
   *
   * @param bookmarkType          bookmark type
   * @param identifier            bookmark identifier
   * @throws SQLException if any error occurred
   */
  private void removeBookmark(int bookmarkType, String identifier) throws SQLException {
    DeleteBuilder<DORBEFENFairBookmarkBean, String> deleteBuilder = getBookmarkDao().deleteBuilder();
    // Both type and identifier must match, so the same identifier stored under another type is
    // kept.
    deleteBuilder.where().eq("bookmarkType", bookmarkType)
        .and().eq("recordIdentifier", identifier);
    deleteBuilder.delete();
  }

}
