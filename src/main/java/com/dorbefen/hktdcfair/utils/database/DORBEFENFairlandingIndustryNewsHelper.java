/*
 * Caches industry news beans in their own SQLite database through ORMLite, behind one shared
 * helper returned by getHelper. Every read and write goes through a DAO that is created on first
 * use and dropped by close(), so the next call builds a new one. A write replaces one slice of the
 * cache: rows matching identifier, language and type are deleted, then each bean is written.
 * Database errors are printed and swallowed, so a read returns an empty list instead of throwing.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingIndustryNewsBean;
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

public class DORBEFENFairlandingIndustryNewsHelper extends OrmLiteSqliteOpenHelper {

    public static final String DB_NAME = "industry_news_sqlite-hktdcfair.db";
    public static final int DATABASE_VERSION = 2;
    /**
     * Volatile, so the unsynchronized first check in getHelper sees either null or a fully built
     * helper.
     */
    private static volatile DORBEFENFairlandingIndustryNewsHelper sInstantce;
    private Dao<DORBEFENFairlandingIndustryNewsBean,String> mIndustryNewsKeyDao = null;
    private WeakReference<Context> mWeakContext;

    private DORBEFENFairlandingIndustryNewsHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    private DORBEFENFairlandingIndustryNewsHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        mWeakContext = new WeakReference<>(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, DORBEFENFairlandingIndustryNewsBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Double-checked locking: only the first caller builds the helper, and it uses the application
     * context rather than the caller's. Later calls ignore the context argument.
     */
    public static DORBEFENFairlandingIndustryNewsHelper getHelper(Context context) {
        if (sInstantce == null) {
            synchronized (DORBEFENFairlandingIndustryNewsHelper.class) {
                if (sInstantce == null)
                    sInstantce = new DORBEFENFairlandingIndustryNewsHelper(context.getApplicationContext());
            }
        }
        return sInstantce;
    }

    private Dao<DORBEFENFairlandingIndustryNewsBean, String> getIndustryNewsDao() throws SQLException {
        if (mIndustryNewsKeyDao == null) {
            mIndustryNewsKeyDao = getDao(DORBEFENFairlandingIndustryNewsBean.class);
        }
        return mIndustryNewsKeyDao;
    }

    @Override
    public void close() {
        // Clearing the cached DAO makes getIndustryNewsDao fetch a new one on the next call.
        super.close();
        mIndustryNewsKeyDao = null;
    }

    public List<DORBEFENFairlandingIndustryNewsBean> getCachedIndustryNewsList(String identifier, String language) {
        List<DORBEFENFairlandingIndustryNewsBean> industryNewsList = null;
        try {
            QueryBuilder<DORBEFENFairlandingIndustryNewsBean,String> queryBuilder = this.getIndustryNewsDao().queryBuilder();
            queryBuilder.where().eq("identifier", identifier).and().eq("language", language);
            // Sorted by type in descending order, so within one identifier and language the rows
            // of type 3 come before those of type 2, then type 1.
            queryBuilder.orderBy("type", false);
            industryNewsList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The list is null only when the query threw, so callers get an empty list and never null.
        return industryNewsList != null ? industryNewsList : new ArrayList<DORBEFENFairlandingIndustryNewsBean>();
    }

    public void addOrUpdateUserIndustryNews(List<DORBEFENFairlandingIndustryNewsBean> industryNewsKeyDaoList, String identifier, String language, Integer type) {
        try {
            // Only rows with this identifier, language and type are removed, so rows of other
            // types stay cached. The delete catches its own errors, so the writes below still run
            // if it fails.
            deleteAllKeys(identifier,language,type);
            // The list must not be null. createOrUpdate inserts a bean whose id is absent and
            // updates the row otherwise. An SQLException stops the loop, and rows already written
            // stay.
            for (DORBEFENFairlandingIndustryNewsBean industryNewsKey : industryNewsKeyDaoList) {
                this.getIndustryNewsDao().createOrUpdate(industryNewsKey);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllKeys(String identifier, String language, Integer type){

        try {
            DeleteBuilder<DORBEFENFairlandingIndustryNewsBean, String> deleteBuilder = this.getIndustryNewsDao().deleteBuilder();
            // A row is deleted only when all three values match.
            deleteBuilder.where().eq("identifier",identifier).and().eq("language",language)
                    .and().eq("type",type);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}
