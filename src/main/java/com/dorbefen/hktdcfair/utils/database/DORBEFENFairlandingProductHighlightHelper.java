/*
 * Caches product highlight beans in their own SQLite database through ORMLite, behind one shared
 * helper returned by getHelper. All access goes through a DAO that is created on first use and
 * cleared by close(). Saving a list first deletes every row for its identifier and language, then
 * writes each bean, so the stored set matches the latest list. Single columns can also be changed
 * on the rows of one productURN. Database errors are printed and swallowed, and reads then return
 * an empty list.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingProductsHighlightsBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairlandingProductHighlightHelper extends OrmLiteSqliteOpenHelper {

    public static final String DB_NAME = "product_highlight_sqlite-hktdcfair.db";
    public static final int DATABASE_VERSION = 1;
    /**
     * Volatile, so the unsynchronized first check in getHelper sees either null or a fully built
     * helper.
     */
    private static volatile DORBEFENFairlandingProductHighlightHelper sInstantce;
    private Dao<DORBEFENFairlandingProductsHighlightsBean,String> mProductHighlightKeyDao = null;
    private WeakReference<Context> mWeakContext;

    private DORBEFENFairlandingProductHighlightHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    private DORBEFENFairlandingProductHighlightHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        mWeakContext = new WeakReference<>(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, DORBEFENFairlandingProductsHighlightsBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Double-checked locking: the helper is built once, from the application context, and every
     * later call returns that instance whatever context it passes.
     */
    public static DORBEFENFairlandingProductHighlightHelper getHelper(Context context) {
        if (sInstantce == null) {
            synchronized (DORBEFENFairlandingProductHighlightHelper.class) {
                if (sInstantce == null)
                    sInstantce = new DORBEFENFairlandingProductHighlightHelper(context.getApplicationContext());
            }
        }
        return sInstantce;
    }

    /**
     * The DAO is looked up only when the field is null, which is at first use or after close().
     */
    private Dao<DORBEFENFairlandingProductsHighlightsBean, String> getProductHighlightDao() throws SQLException {
        if (mProductHighlightKeyDao == null) {
            mProductHighlightKeyDao = getDao(DORBEFENFairlandingProductsHighlightsBean.class);
        }
        return mProductHighlightKeyDao;
    }

    @Override
    public void close() {
        super.close();
        // Dropping the DAO after closing forces the next call to fetch a new one.
        mProductHighlightKeyDao = null;
    }

    public List<DORBEFENFairlandingProductsHighlightsBean> getCachedProductHighlightKeyDaoList(String identifier, String language) {
        List<DORBEFENFairlandingProductsHighlightsBean> productHighlightList = null;
        try {
            QueryBuilder<DORBEFENFairlandingProductsHighlightsBean,String> queryBuilder = this.getProductHighlightDao().queryBuilder();
            // No ordering is applied, so rows come back in the order SQLite returns them.
            queryBuilder.where().eq("identifier", identifier).and().eq("language", language);
            productHighlightList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The list is null only if the query threw, so the caller always gets a list.
        return productHighlightList != null ? productHighlightList : new ArrayList<DORBEFENFairlandingProductsHighlightsBean>();
    }

    public void addOrUpdateUserProductHighlight(List<DORBEFENFairlandingProductsHighlightsBean> productHighlightKeyDaoList, String identifier, String language) {
        try {
            // All rows for this identifier and language are removed, whatever their productURN.
            // Beans missing from the new list are therefore dropped. The delete catches its own
            // errors, so the loop still runs if it fails.
            this.deleteAllKeys(identifier,language);
            // The list must not be null. createOrUpdate inserts or overwrites each bean by its id.
            // An SQLException stops the loop, and rows already written stay.
            for (DORBEFENFairlandingProductsHighlightsBean productHighlightKey : productHighlightKeyDaoList) {
                this.getProductHighlightDao().createOrUpdate(productHighlightKey);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets columnName to columnValue on every row with this productURN, across all identifiers and
     * languages. columnName is passed unchecked and must be a column mapped on the bean.
     */
    public void updateProductHighlight(String columnName, String columnValue, String productURN) {
        try {
            UpdateBuilder<DORBEFENFairlandingProductsHighlightsBean, String> updateBuilder = this.getProductHighlightDao().updateBuilder();
            updateBuilder.updateColumnValue(columnName,columnValue);
            updateBuilder.where().eq("productURN",productURN);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Private: it is reached only through addOrUpdateUserProductHighlight and matches on
     * identifier and language alone.
     */
    private void deleteAllKeys(String identifier, String language){

        try {
            DeleteBuilder<DORBEFENFairlandingProductsHighlightsBean, String> deleteBuilder = this.getProductHighlightDao().deleteBuilder();
            deleteBuilder.where().eq("identifier",identifier).and().eq("language",language);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}
