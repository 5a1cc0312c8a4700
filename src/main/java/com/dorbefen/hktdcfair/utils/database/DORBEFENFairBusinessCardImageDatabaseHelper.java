package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEBusinessCardImageBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper to save contact image in DORBEFEN DB
 *
 */
public class DORBEFENFairBusinessCardImageDatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DB_NAME = "business-contact-image.db";
    /**
     * onUpgrade is empty. Raising this version leaves the existing table unchanged.
     */
    public static final int DATABASE_VERSION = 1;
    public Dao<DORBEFENFairEBusinessCardImageBean, String> mDaoInstance = null;
    public static volatile DORBEFENFairBusinessCardImageDatabaseHelper sInstance;
    private WeakReference<Context> mWeakContext;

    /**
     * This constructor is public, so callers can bypass getHelper and open a second helper on the
     * same file.
     */
    public DORBEFENFairBusinessCardImageDatabaseHelper(Context context) {
        super(context, DORBEFENFairBusinessCardImageDatabaseHelper.DB_NAME, null, DORBEFENFairBusinessCardImageDatabaseHelper.DATABASE_VERSION);
        mWeakContext = new WeakReference<>(context);
    }

    /**
     * Constructor with a custom database name, cursor factory and version
     */
    public DORBEFENFairBusinessCardImageDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists lets onCreate run against a file that already has the table.
            TableUtils.createTableIfNotExists(connectionSource, DORBEFENFairEBusinessCardImageBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static DORBEFENFairBusinessCardImageDatabaseHelper getHelper(Context context) {
        if (sInstance == null) {
            synchronized (DORBEFENFairBusinessCardImageDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DORBEFENFairBusinessCardImageDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * The get function for {@link #mDaoInstance}
     *
     * @return the Dao of java beans for SQLite
     * @throws SQLException SQL exception
     */
    private Dao<DORBEFENFairEBusinessCardImageBean, String> getmDaoInstance() throws SQLException {
        if (mDaoInstance == null) {
            mDaoInstance = getDao(DORBEFENFairEBusinessCardImageBean.class);
        }
        return mDaoInstance;
    }

    @Override
    public void close() {
        super.close();
        // The DAO is cleared so that the next use after close fetches a new one.
        mDaoInstance = null;
    }

    /**
     * Return images of given contactSsoId owned by either of the given owner SSO ids
     *
     * @param contactSsoId SSOInd for the contact image
     * @param ownerSsoId SSOInd of the current user
     * @param ownerSsoId2 alternative SSOInd of the owner
     * @return return a list of the match EBC
     */
    public List<DORBEFENFairEBusinessCardImageBean> getCachedList(String contactSsoId, String ownerSsoId, String ownerSsoId2) {
        List<DORBEFENFairEBusinessCardImageBean> resultList = new ArrayList<>();
        try {
            QueryBuilder<DORBEFENFairEBusinessCardImageBean, String> records = getmDaoInstance().queryBuilder();
            // contact AND (owner OR owner2)
            Where<DORBEFENFairEBusinessCardImageBean, String> where = records.where();
            where.and(where.eq("contactSSOId", contactSsoId),
                    where.or(where.eq("ownerSSOId", ownerSsoId), where.eq("ownerSSOId", ownerSsoId2)));
            // Newest images come first.
            records.orderBy("createTime", false);

            resultList = records.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Add a new EBC
     *
     * @param businessCardImageBeanList Image bean list
     * @param contactSsoId SSOInd for a contact
     * @param ownerSsoId SSOInd of the current user
     */
    public void addContactImage(List<DORBEFENFairEBusinessCardImageBean> businessCardImageBeanList, String contactSsoId, String ownerSsoId, String ownerSsoId2) {
        try {
            // first clear the cache
            deleteContactImage(contactSsoId, ownerSsoId, ownerSsoId2);
            if (businessCardImageBeanList == null) return;

            for(DORBEFENFairEBusinessCardImageBean imageBean : businessCardImageBeanList) {
                // Each create is a separate statement. A failure partway through leaves the
                // earlier images stored and the rest missing.
                getmDaoInstance().create(imageBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteContactImage(String contactSsoId, String ownerSsoId, String ownerSsoId2) {
        try {
            // clear the cache by contact
            DeleteBuilder<DORBEFENFairEBusinessCardImageBean, String> deleteBuilder = getmDaoInstance().deleteBuilder();
            Where<DORBEFENFairEBusinessCardImageBean, String> where = deleteBuilder.where();
            where.and(where.eq("contactSSOId", contactSsoId),
                    where.or(where.eq("ownerSSOId", ownerSsoId), where.eq("ownerSSOId", ownerSsoId2)));
            // Rows for both owner ids are removed for this contact.
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {}

}
