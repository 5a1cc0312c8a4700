/*
 * Caches landing-page middle and bottom banners in a local SQLite database through OrmLite. Rows
 * are grouped by identifier, language and type: reading returns the rows matching all three, and
 * writing first deletes that group and then creates or updates each given bean, so a write
 * replaces the group's cached set. getHelper gives one helper instance per process, and that
 * instance keeps one lazily fetched DAO that close discards. SQL errors are printed and not
 * thrown, so callers get an empty list or a partial write instead of an exception.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingMiddleAndBottomBannerBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairlandingMiddleAndBottomBannerHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Singleton instance
     */
    private static volatile DORBEFENFairlandingMiddleAndBottomBannerHelper sInstantce = null;

    /**
     * Weak reference to the context
     */
    private WeakReference<Context> mWeakContext;

    /**
     * Database version
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Database name
     */
    public static final String DB_NAME = "middle_banner_sqlite-hktdcfair.db";

    /**
     * Cached DAO keyed by a String id. It is created on first use by getMiddleAndBottomBannerDao
     * and cleared in close.
     */
    private Dao<DORBEFENFairlandingMiddleAndBottomBannerBean, String> middleBannerBeanStringDao = null;

    /**
     * Constructor of the database helper, which is private
     */
    private DORBEFENFairlandingMiddleAndBottomBannerHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * Constructor of the database helper, which is private
     */
    private DORBEFENFairlandingMiddleAndBottomBannerHelper(Context context) {
        // Uses a fixed file name and version 1. This path also keeps a weak reference to the
        // context.
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.mWeakContext = new WeakReference<>(context);
    }


    /**
     * Runs when the database file is first created. createTableIfNotExists avoids an error if the
     * table already exists.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            /**
             * Create the banner table
             */
            TableUtils.createTableIfNotExists(connectionSource, DORBEFENFairlandingMiddleAndBottomBannerBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds no migration steps. With DATABASE_VERSION at 1, this is not called until the version
     * is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int currentVersion) {
    }

    /**
     * Double-checked locking. It passes the application context so the singleton does not hold on
     * to an activity.
     */
    public static DORBEFENFairlandingMiddleAndBottomBannerHelper getHelper(Context context) {
        if (sInstantce == null) {
            synchronized (DORBEFENFairlandingMiddleAndBottomBannerHelper.class) {
                if (sInstantce == null) {
                    sInstantce = new DORBEFENFairlandingMiddleAndBottomBannerHelper(context.getApplicationContext());
                }
            }
        }
        return sInstantce;
    }

    private Dao<DORBEFENFairlandingMiddleAndBottomBannerBean, String> getMiddleAndBottomBannerDao() throws SQLException {
        if (middleBannerBeanStringDao == null) {
            middleBannerBeanStringDao = getDao(DORBEFENFairlandingMiddleAndBottomBannerBean.class);
        }
        return middleBannerBeanStringDao;
    }

    /**
     * Clearing the cached DAO makes the next access call getDao again.
     */
    @Override
    public void close() {
        super.close();
        middleBannerBeanStringDao = null;
    }


    public List<DORBEFENFairlandingMiddleAndBottomBannerBean> getCachedMiddleAndBottomBannerList(String identifier, String language, int type) {
        List<DORBEFENFairlandingMiddleAndBottomBannerBean> middleBannerBeans = null;
        try {
            QueryBuilder<DORBEFENFairlandingMiddleAndBottomBannerBean, String> queryBuilder = getMiddleAndBottomBannerDao().queryBuilder();
            queryBuilder.where().eq("identifier", identifier)
                    .and().eq("language", language)
                    .and().eq("type", type);
            middleBannerBeans = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns an empty list rather than null when the query fails, so callers can iterate
        // without a null check.
        return middleBannerBeans == null ? new ArrayList<>() : middleBannerBeans;
    }


    public void addOrUpdateUserMiddleAndBottomBanner(List<DORBEFENFairlandingMiddleAndBottomBannerBean> middleBannerBeans, String identifier, String language, int type) {
        try {
            // The delete uses this method's arguments, not the beans' fields. A null list just
            // clears the group. The loop is not in a transaction: if createOrUpdate throws for one
            // bean, later beans are skipped and earlier ones stay.
            deleteAllKeys(identifier, language, type);
            if (middleBannerBeans != null) {
                for (DORBEFENFairlandingMiddleAndBottomBannerBean bean : middleBannerBeans) {
                    getMiddleAndBottomBannerDao().createOrUpdate(bean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void deleteAllKeys(String identifier, String language, int type) {
        try {
            DeleteBuilder<DORBEFENFairlandingMiddleAndBottomBannerBean, String> deleteBuilder = getMiddleAndBottomBannerDao().deleteBuilder();
            deleteBuilder.where().eq("identifier", identifier)
                    .and().eq("language", language)
                    .and().eq("type", type);
            // Errors here are only printed, so addOrUpdateUserMiddleAndBottomBanner still writes
            // the new beans if this delete fails.
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
