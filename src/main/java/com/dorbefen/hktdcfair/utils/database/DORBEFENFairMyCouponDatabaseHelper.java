package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbefen.hktdcfair.model.bean.DORBEFENMyCouponBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

public class DORBEFENFairMyCouponDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising DATABASE_VERSION runs onUpgrade, which drops the coupon table, so every stored
     * coupon is lost.
     */
    public static final String DB_NAME = "user-coupon-sqlite-hktdcfair.db";
    public static final int DATABASE_VERSION = 1;

    private static volatile DORBEFENFairMyCouponDatabaseHelper sInstantce;

    private WeakReference<Context> mWeakContext;

    private Dao<DORBEFENMyCouponBean, String> mMyCouponDao;

    private DORBEFENFairMyCouponDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        mWeakContext = new WeakReference<>(context);
    }

    /**
     * A SQLException here is only printed, and the database is left open without the coupon table.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DORBEFENMyCouponBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The drop ignores errors so that a missing table does not stop the recreate that follows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // drop all entities
        try {
            TableUtils.dropTable(connectionSource, DORBEFENMyCouponBean.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param context
     * @return One instance of {@link DORBEFENFairMyCouponDatabaseHelper}
     */
    public static DORBEFENFairMyCouponDatabaseHelper getHelper(Context context) {
        // Built from the application context so the shared helper never keeps an Activity alive.
        if (sInstantce == null)
            synchronized (DORBEFENFairMyCouponDatabaseHelper.class) {
                if (sInstantce == null) {
                    sInstantce = new DORBEFENFairMyCouponDatabaseHelper(context.getApplicationContext());
                }
            }
        return sInstantce;
    }

    /**
     * @return the DAO
     * @throws SQLException
     */
    public Dao<DORBEFENMyCouponBean, String> getMyCouponDao() throws SQLException {
        // Cached after the first lookup. close() clears it, so the next call fetches a new DAO.
        if (mMyCouponDao == null) {
            mMyCouponDao = getDao(DORBEFENMyCouponBean.class);
        }
        return mMyCouponDao;
    }

    //release the Dao / instance
    @Override
    public void close() {
        super.close();
        mMyCouponDao = null;
    }

    /**
     * @param url Used for create a coupon
     * @return The new created coupon, or {@code null} if failure or {@code url} is null
     */
    public DORBEFENMyCouponBean createCouponWithURL(String url) {
        if (url == null)
            return null;

        // getCouponWithURL later finds this coupon by the same url, used as its id. Any
        // SQLException is printed and reported only as null.
        try {
            DORBEFENMyCouponBean newCoupon = new DORBEFENMyCouponBean(url);
            // create one coupon
            getMyCouponDao().create(newCoupon);
            return newCoupon;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param url the id of the coupon
     * @return The matched {@linkplain DORBEFENMyCouponBean coupon}, or {@code null} if none matches, on failure or if {@code url} is null
     */
    public DORBEFENMyCouponBean getCouponWithURL(String url) {
        if (url == null)
            return null;

        DORBEFENMyCouponBean coupon = null;
        try {
            Dao<DORBEFENMyCouponBean, String> dao = getMyCouponDao();
            coupon = dao.queryForId(url);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return coupon;
    }

    /**
     * Drop table and recreate a new one.
     */
    public void dropAllCouponData() {
        // Wipes every stored coupon. Because drop errors are ignored, this still runs when the
        // table is already gone.
        try {
            TableUtils.dropTable(getConnectionSource(), DORBEFENMyCouponBean.class, true);
            TableUtils.createTable(connectionSource, DORBEFENMyCouponBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
