/*
 * Stores DORBEFENFairLandingMoreButtonUrlBean rows in their own SQLite database through ORMLite,
 * behind one shared helper returned by getHelper. Reads, single-bean writes and a column update
 * all go through a DAO that is created on first use and cleared by close(). Rows are read by
 * identifier and language, but updated by identifier alone. Database errors are printed and
 * swallowed, and the read then returns an empty list.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairLandingMoreButtonUrlBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairlandingMoreButtonUrlHelper extends OrmLiteSqliteOpenHelper {

    public static final String DB_NAME = "more_url_sqlite-hktdcfair.db";
    public static final int DATABASE_VERSION = 1;
    /**
     * Volatile, so the unsynchronized null check in getHelper never sees a helper that is only
     * partly built.
     */
    private static volatile DORBEFENFairlandingMoreButtonUrlHelper sInstantce;
    private Dao<DORBEFENFairLandingMoreButtonUrlBean,String> mMoreButtonUrlKeyDao = null;
    private WeakReference<Context> mWeakContext;

    private DORBEFENFairlandingMoreButtonUrlHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    private DORBEFENFairlandingMoreButtonUrlHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        mWeakContext = new WeakReference<>(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, DORBEFENFairLandingMoreButtonUrlBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Double-checked locking: only the first call creates the helper, from the application
     * context. After that the context argument is ignored.
     */
    public static DORBEFENFairlandingMoreButtonUrlHelper getHelper(Context context) {
        if (sInstantce == null) {
            synchronized (DORBEFENFairlandingMoreButtonUrlHelper.class) {
                if (sInstantce == null)
                    sInstantce = new DORBEFENFairlandingMoreButtonUrlHelper(context.getApplicationContext());
            }
        }
        return sInstantce;
    }

    /**
     * The DAO is built once and reused until close() sets it back to null.
     */
    private Dao<DORBEFENFairLandingMoreButtonUrlBean, String> getMoreButtonUrlDao() throws SQLException {
        if (mMoreButtonUrlKeyDao == null) {
            mMoreButtonUrlKeyDao = getDao(DORBEFENFairLandingMoreButtonUrlBean.class);
        }
        return mMoreButtonUrlKeyDao;
    }

    @Override
    public void close() {
        super.close();
        mMoreButtonUrlKeyDao = null;
    }

    public List<DORBEFENFairLandingMoreButtonUrlBean> getCachedMoreButtonUrlKeyDaoList(String identifier, String language) {
        List<DORBEFENFairLandingMoreButtonUrlBean> moreButtonUrlList = null;
        try {
            QueryBuilder<DORBEFENFairLandingMoreButtonUrlBean,String> queryBuilder = this.getMoreButtonUrlDao().queryBuilder();
            // No ordering is applied, so rows come back in whatever order SQLite returns them.
            queryBuilder.where().eq("identifier", identifier).and().eq("language", language);
            moreButtonUrlList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The list is null only when the query threw, so callers get an empty list and never null.
        return moreButtonUrlList != null ? moreButtonUrlList : new ArrayList<DORBEFENFairLandingMoreButtonUrlBean>();
    }

    public void addOrUpdateUserMoreButtonUrl(DORBEFENFairLandingMoreButtonUrlBean moreButtonUrl, String identifier, String language) {
        try {
            // Nothing is deleted first: createOrUpdate inserts the bean, or overwrites the row
            // that has the same id, and leaves all other rows in place.
            this.getMoreButtonUrlDao().createOrUpdate(moreButtonUrl);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets columnName to columnValue on every row with this identifier, whatever its language. For
     * example, rows for identifier "A" in two languages both change. columnName goes straight to
     * ORMLite, so it must name a mapped column.
     */
    public void updateMoreButtonUrl(String columnName, String columnValue, String identifier) {
        try {
            UpdateBuilder<DORBEFENFairLandingMoreButtonUrlBean, String> updateBuilder = this.getMoreButtonUrlDao().updateBuilder();
            updateBuilder.updateColumnValue(columnName,columnValue);
            updateBuilder.where().eq("identifier",identifier);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
