/*
 * Keeps coupon stamp records in an ORMLite SQLite database, behind one shared helper returned by
 * getHelper. createCouponStamp inserts a stamp and then queues two background tasks. Each task
 * downloads one of the stamp's images, writes its bytes into the row through
 * updateCouponStampImage, and then notifyScanSuccess sends them to a static ResultReceiver. That
 * receiver is registered through the two-argument getHelper. Stamps are read per coupon in time
 * order, and their status can be changed by id. Database errors are printed and swallowed.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dorbefen.hktdcfair.model.bean.DORBEFENMyCouponStampBean;
import com.dorbefen.hktdcfair.service.DORBEFENCouponStampResultReceiver;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DORBEFENMyCouponStampDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "user-coupon-stamp-sqlite-hktdcfair.db";
    private static final int DATABASE_VERSION = 2;
    /**
     * Volatile, so the unsynchronized first check in either getHelper overload sees a fully built
     * helper.
     */
    private static volatile DORBEFENMyCouponStampDatabaseHelper sDBHelper;
    private Dao<DORBEFENMyCouponStampBean, String> mMyCouponStampDao = null;
    private WeakReference<Context> mWeakContext;
    /**
     * Static and shared by every caller. It holds the last non-null receiver passed to getHelper,
     * and notifyScanSuccess delivers to it.
     */
    private static ResultReceiver mReceiver;

    private DORBEFENMyCouponStampDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        mWeakContext = new WeakReference<>(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Unlike createTableIfNotExists, this throws if the table already exists. The error is
            // caught and printed here.
            TableUtils.createTable(connectionSource, DORBEFENMyCouponStampBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Version 2 adds the redeemMethod and stampId columns
        if (oldVersion < 2) {
            try {
                // The table name is written out by hand and must match the table ORMLite maps
                // DORBEFENMyCouponStampBean to. Existing rows get redeemMethod '1' and stampId -1.
                // The second ALTER runs only if the first succeeds.
                getMyCouponStampDao().executeRaw("ALTER TABLE `" + "hktdcmycouponstampbean" + "` ADD COLUMN "+"redeemMethod"+ " VARCHAR DEFAULT \'1\';");
                getMyCouponStampDao().executeRaw("ALTER TABLE `" + "hktdcmycouponstampbean" + "` ADD COLUMN "+"stampId"+ " INTEGER DEFAULT -1;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Double-checked locking: only the first call builds the helper, from the application context.
     * Later calls ignore the argument, and this overload leaves mReceiver unchanged.
     */
    public static DORBEFENMyCouponStampDatabaseHelper getHelper(Context context) {
        if (sDBHelper == null) {
            synchronized (DORBEFENMyCouponStampDatabaseHelper.class) {
                if (sDBHelper == null)
                    sDBHelper = new DORBEFENMyCouponStampDatabaseHelper(context.getApplicationContext());
            }
        }
        return sDBHelper;
    }

    /**
     * Same creation as the one-argument overload. A non-null result replaces the receiver
     * registered earlier, while null keeps the old one.
     */
    public static DORBEFENMyCouponStampDatabaseHelper getHelper(Context context, DORBEFENCouponStampResultReceiver result) {
        if (sDBHelper == null)
            synchronized (DORBEFENMyCouponStampDatabaseHelper.class) {
                if (sDBHelper == null)
                    sDBHelper = new DORBEFENMyCouponStampDatabaseHelper(context.getApplicationContext());
            }
        if (result != null) {
            mReceiver = result;
        }
        return sDBHelper;
    }

    /**
     * Public because onUpgrade and outside callers use it too. The DAO is built once and reused
     * until close() clears it.
     */
    public Dao<DORBEFENMyCouponStampBean, String> getMyCouponStampDao() throws SQLException {
        if (mMyCouponStampDao == null) {
            mMyCouponStampDao = getDao(DORBEFENMyCouponStampBean.class);
        }
        return mMyCouponStampDao;
    }

    @Override
    public void close() {
        super.close();
        mMyCouponStampDao = null;
    }

    public DORBEFENMyCouponStampBean createCouponStamp(final DORBEFENMyCouponStampBean couponStampBean) {
        try {
            // If this insert throws, no image task is queued and the method returns null.
            getMyCouponStampDao().create(couponStampBean);
            Runnable imgOnRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs off the calling thread. It uses the id the bean holds after create, so
                    // the bytes land in the row just inserted.
                    byte[] imgOnByteArray = DORBEFENFairUIUtils.getImageToByteArrayFromURL(couponStampBean.getImgOn());
                    updateCouponStampImage(couponStampBean.getId(), true,"imgOnByteArray",imgOnByteArray);
                }
            };
            Runnable imgOffRunnable = new Runnable() {
                @Override
                public void run() {
                    byte[] imgOffByteArray = DORBEFENFairUIUtils.getImageToByteArrayFromURL(couponStampBean.getImgOff());
                    updateCouponStampImage(couponStampBean.getId(), false,"imgOffByteArray",imgOffByteArray);
                }
            };

            // Both tasks go to AsyncTask's default executor, so this method returns the bean
            // before either image is stored. The receiver then hears about each image separately,
            // once with isImgOn true and once with false.
            AsyncTask.execute(imgOnRunnable);
            AsyncTask.execute(imgOffRunnable);

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return couponStampBean;
    }


    public List<DORBEFENMyCouponStampBean> getCouponStampByCouponId(Long id) {
        // A null coupon id returns an empty list without touching the database.
        if (id == null)
            return new ArrayList<>();
        try {
            // Returns the stamps with this myCouponId, oldest timeStamp first. A query error falls
            // through to the empty list below.
            return getMyCouponStampDao().queryBuilder().orderBy("timeStamp",true).where().eq("myCouponId",id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void updateCouponStampImage(Integer id, boolean isON, String byteArrayColumnName, byte[] imgByteArray) {
        try {
            UpdateBuilder<DORBEFENMyCouponStampBean, String> updateBuilder = getMyCouponStampDao().updateBuilder();
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue(byteArrayColumnName, imgByteArray);
            updateBuilder.update();
            // Reached only when the update did not throw, so the receiver never hears about bytes
            // that failed to save.
            notifyScanSuccess(id, isON,imgByteArray);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateCouponStampStatus(Long id,DORBEFENMyCouponStampBean.StampStatus statusEnum) {
        try {
            UpdateBuilder<DORBEFENMyCouponStampBean, String> updateBuilder = getMyCouponStampDao().updateBuilder();
            // Sets the enum status on the row with this id. If no row matches, nothing changes.
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("status", statusEnum);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with a null id, this throws when the Integer is unboxed into the Bundle. Without a
     * registered receiver the Bundle is built and then dropped.
     */
    public void notifyScanSuccess(Integer coupetStampId, boolean isON,byte[] imgBytearray) {
        Bundle resultData = new Bundle();
        resultData.putInt("couponStampId", coupetStampId);
        resultData.putByteArray("imgByteArray", imgBytearray);
        resultData.putBoolean("isImgOn", isON);
        if (mReceiver != null) {
            // The receiver gets result code 200 and reads the keys couponStampId, imgByteArray and
            // isImgOn.
            mReceiver.send(200,resultData);
        }

    }

}
