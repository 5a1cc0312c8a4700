/*
 * Keeps coupon records in a local SQLite table through a single ORMLite helper and saves each
 * coupon's images to files. createCoupon inserts the row and then queues three background tasks,
 * one per language ("en", "sc", "tc"). Each task downloads that image, writes it as a PNG in the
 * downloads directory and stores the file path in the matching column. The tab and fair filters
 * build a status query, and updateCouponWhenEnterListPage walks every row to mark it checked,
 * expire it or delete it by date age. All methods share one lazily fetched DAO, which close()
 * clears.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dorbefen.appgazilib.PreviewerApplication;
import com.dorbefen.hktdcfair.model.bean.DORBEFENNewMyCouponBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One instance per process, reached through getHelper; every public method goes through
 * getMyCouponDao, so the DAO is fetched on first use.
 */
public class DORBEFENNewMyCouponDatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DB_NAME = "new-user-coupon-sqlite-hktdcfair.db";
    /**
     * Version 1 tables lack the three image path columns, which onUpgrade adds when moving to this
     * version.
     */
    public static final int DATABASE_VERSION = 2;

    private WeakReference<Context> mWeakContext;
    /**
     * volatile is needed for the double-checked locking in getHelper, so another thread never sees
     * a half-built instance.
     */
    private static volatile DORBEFENNewMyCouponDatabaseHelper sInstantce;
    /**
     * Cached by getMyCouponDao and reset to null in close().
     */
    private Dao<DORBEFENNewMyCouponBean, String> mMyCouponDao;

    private DORBEFENNewMyCouponDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.mWeakContext = new WeakReference<>( context );
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DORBEFENNewMyCouponBean.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // A downgrade or the same version leaves the schema untouched.
        if (oldVersion >= newVersion) {
            return;
        }
        // Only an upgrade from version 1 adds columns, and existing rows get null paths; the names
        // must equal the image column prefix plus "FilePath" as built in updateCouponImage.
        if (oldVersion == 1){
            database.execSQL("ALTER TABLE " + "new_my_coupons" + " ADD COLUMN " + "couponImgTCFilePath" + " TEXT");
            database.execSQL("ALTER TABLE " + "new_my_coupons" + " ADD COLUMN " + "couponImgENFilePath" + " TEXT");
            database.execSQL("ALTER TABLE " + "new_my_coupons" + " ADD COLUMN " + "couponImgSCFilePath" + " TEXT");
        }
    }

    public static DORBEFENNewMyCouponDatabaseHelper getHelper(Context context) {
        if (sInstantce == null) {
            synchronized (DORBEFENNewMyCouponDatabaseHelper.class) {
                if (sInstantce == null) {
                    // The application context is stored, so the singleton does not hold an
                    // Activity; the context of the first caller is the one kept.
                    sInstantce = new DORBEFENNewMyCouponDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return sInstantce;
    }

    public Dao<DORBEFENNewMyCouponBean, String> getMyCouponDao() throws SQLException {
        if (mMyCouponDao == null) {
            this.mMyCouponDao = getDao(DORBEFENNewMyCouponBean.class);
        }
        return mMyCouponDao;
    }

    /**
     * Release the resources used by this helper so it can be garbage collected.
     */
    @Override
    public void close() {
        super.close();
        // Clearing the field makes the next getMyCouponDao call fetch the DAO again instead of
        // reusing the one from before close.
        mMyCouponDao = null;
    }


    public void dropAllCouponData() {
        try {
            // Dropping with ignoreErrors set to true lets a missing table pass, and the table is
            // then recreated empty, so every coupon row is removed.
            TableUtils.dropTable(getConnectionSource(), DORBEFENNewMyCouponBean.class, true);
            TableUtils.createTable(connectionSource, DORBEFENNewMyCouponBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public DORBEFENNewMyCouponBean createCoupon(final DORBEFENNewMyCouponBean couponBean) {
        try {
            // The row is inserted before the image tasks start, because each task updates the row
            // by the bean's id.
            getMyCouponDao().create(couponBean);
            Runnable enRunnable = new Runnable() {
                @Override
                public void run() {
                    byte[] image = DORBEFENFairUIUtils.getImageToByteArrayFromURL(couponBean.getCouponImgUrl("en"));
                    updateCouponImage(couponBean.getId(), "couponImgEN", image);
                }
            };
            Runnable scRunnable = new Runnable() {
                @Override
                public void run() {
                    byte[] image = DORBEFENFairUIUtils.getImageToByteArrayFromURL(couponBean.getCouponImgUrl("sc"));
                    updateCouponImage(couponBean.getId(), "couponImgSC", image);
                }
            };
            Runnable tcRunnable = new Runnable() {
                @Override
                public void run() {
                    byte[] image = DORBEFENFairUIUtils.getImageToByteArrayFromURL(couponBean.getCouponImgUrl("tc"));
                    updateCouponImage(couponBean.getId(), "couponImgTC", image);
                }
            };
            // AsyncTask.execute uses the default serial executor, so the three downloads run one
            // after another off the calling thread, and createCoupon returns before any path is
            // stored.
            AsyncTask.execute(enRunnable);
            AsyncTask.execute(scRunnable);
            AsyncTask.execute(tcRunnable);
            return couponBean;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        // Reached only when the insert fails; in that case no download is started.
        return null;
    }

    public void updateCouponImage(Long couponId, String couponColumnName, byte[] image) {
        String downloadsFilePath = PreviewerApplication.getExternalFilesDirDownloadsPathString();
        // The name is the column prefix followed by the id, e.g. "couponImgEN" and id 42 give
        // "couponImgEN42.png". A later run for the same coupon and language overwrites the file.
        File file = new File(downloadsFilePath, couponColumnName + couponId + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            Bitmap bitmap = null;
            if(image != null) bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            UpdateBuilder<DORBEFENNewMyCouponBean, String> updateBuilder = getMyCouponDao().updateBuilder();
            updateBuilder.where().eq("id", couponId);
            // The column is the prefix plus "FilePath", e.g. "couponImgEN" becomes
            // "couponImgENFilePath".
            updateBuilder.updateColumnValue(couponColumnName + "FilePath", file.getPath());
            updateBuilder.update();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not an exception occurred.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public DORBEFENNewMyCouponBean getCouponWithId(Long couponId) {
        // A null id returns null without running a query.
        if (couponId == null) {
            return null;
        }
        List<DORBEFENNewMyCouponBean> itemsQueryList = new ArrayList<>();
        try {
            final Dao<DORBEFENNewMyCouponBean, String> Dao = getMyCouponDao();
            // Returns the first row matching the id; an empty result or a SQL error gives null.
            itemsQueryList = Dao.queryForEq("id", couponId);
            if (itemsQueryList.size() > 0){
                return itemsQueryList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public DORBEFENNewMyCouponBean getLatestCoupon() {

        try {
            // false means descending order, so the row with the latest retrievalTime comes first;
            // an empty table gives null.
            return getMyCouponDao().queryBuilder().orderBy("retrievalTime", false).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<DORBEFENNewMyCouponBean> getAllCoupons() {
        try {
            final Dao<DORBEFENNewMyCouponBean, String> Dao = getMyCouponDao();
            return Dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A query failure gives an empty list, not null.
        return new ArrayList<>();
    }

    /**
     * Returns an unexecuted Where so callers can add conditions. Tab 0 is available coupons by
     * newest retrieval, 1 is redeemed by newest redemption, 2 is expired by latest end date, and 3
     * is bookmarked available coupons. Any other tab returns null, and a null tab throws
     * NullPointerException on unboxing.
     */
    public Where getAllCouponsByTab(Integer tab) {
        Where statusWhere = null;
        try {
            QueryBuilder<DORBEFENNewMyCouponBean, String> queryBuilder = getMyCouponDao().queryBuilder();
            switch (tab) {
                case 0:
                    statusWhere = queryBuilder.orderBy("retrievalTime", false).where().eq("status", DORBEFENNewMyCouponBean.CouponStatus.COUPONAVAILABLE);
                    break;
                case 1:
                    statusWhere = queryBuilder.orderBy("redemptionTime", false).where().eq("status", DORBEFENNewMyCouponBean.CouponStatus.COUPONREDEEMED);
                    break;
                case 2:
                    statusWhere = queryBuilder.orderBy("redemptionEndDate", false).where().eq("status", DORBEFENNewMyCouponBean.CouponStatus.COUPONEXPIRED);
                    break;
                case 3:
                    statusWhere = queryBuilder.orderBy("retrievalTime", false).where().eq("status", DORBEFENNewMyCouponBean.CouponStatus.COUPONAVAILABLE).and().eq("bookMarked", true);
                    break;
                default:
                    break;
            }
            return statusWhere;
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<DORBEFENNewMyCouponBean> filterCouponsByFair(Integer tab, String fairCode) {
        Where statusWhere = getAllCouponsByTab(tab);
        try {
            // "All" adds no condition; "Others" matches rows whose fairCode is the literal "None";
            // any other code must match exactly.
            switch (fairCode) {
                case "All":
                    break;
                case "Others":
                    statusWhere.and().eq("fairCode", "None");
                    break;
                default:
                    statusWhere.and().eq("fairCode", fairCode);
                    break;
            }
            // Runs the query with the ordering set in getAllCouponsByTab.
            return statusWhere.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void updateCouponBookmark(long id, boolean value) {
        try {
            UpdateBuilder<DORBEFENNewMyCouponBean, String> updateBuilder = getMyCouponDao().updateBuilder();
            updateBuilder.where().eq("id", id);
            // Only the stored row changes; a bean already in memory keeps its old flag.
            updateBuilder.updateColumnValue("bookMarked", value);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the opposite of the coupon's current bookmark flag; the bean itself is left as it is.
     */
    public void toogleBookMarkCoupon(DORBEFENNewMyCouponBean coupon) {
        updateCouponBookmark(coupon.getId(), !coupon.isBookMarked());
    }

    public void checkCoupon(DORBEFENNewMyCouponBean coupon) {
        try {
            UpdateBuilder<DORBEFENNewMyCouponBean, String> updateBuilder = getMyCouponDao().updateBuilder();
            updateBuilder.where().eq("id", coupon.getId());
            updateBuilder.updateColumnValue("checked", true);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setCouponStatus(DORBEFENNewMyCouponBean coupon, DORBEFENNewMyCouponBean.CouponStatus status) {
        try {
            UpdateBuilder<DORBEFENNewMyCouponBean, String> updateBuilder = getMyCouponDao().updateBuilder();
            updateBuilder.where().eq("id", coupon.getId());
            updateBuilder.updateColumnValue("status", status);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteCoupon(DORBEFENNewMyCouponBean coupon) {
        try {
            DeleteBuilder<DORBEFENNewMyCouponBean, String> deleteBuilder = getMyCouponDao().deleteBuilder();
            deleteBuilder.where().eq("id", coupon.getId());
            // Deletes every row with this id, using a prepared delete statement.
            getMyCouponDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateCouponWhenEnterListPage() {
        try {
            // The list is read once, so rows deleted inside the loop are still iterated from this
            // list.
            List<DORBEFENNewMyCouponBean> coupons = getMyCouponDao().queryForAll();
            for (DORBEFENNewMyCouponBean coupon : coupons) {
                if (!coupon.isChecked()) {
                    // mark the coupon as checked
                    checkCoupon(coupon);
                }
                // A positive value means the end date has passed. For example, an end date 31.5
                // days ago gives 31.5, while 10 days ago gives 10.
                float differentDays = getExpiredDay(coupon.getRedemptionEndDate());

                switch (coupon.getStatus()) {
                    case COUPONAVAILABLE:
                        //move to expired tab if redemptionEndDate over today
                        if (differentDays > 30) {
                            //set coupon to deleted
                            deleteCoupon(coupon);
                        } else if (differentDays > 0) {
                            setCouponStatus(coupon, DORBEFENNewMyCouponBean.CouponStatus.COUPONEXPIRED);
                        }
                        break;
                    case COUPONREDEEMED:
                        // Redeemed coupons age from their redemption time instead of their end
                        // date, e.g. a redemption 31 days ago deletes the coupon.
                        differentDays = getExpiredDay(coupon.getRedemptionTime());
                        if (differentDays > 30) {
                            // set coupon to deleted
                            deleteCoupon(coupon);
                        }
                        break;
                    case COUPONEXPIRED:
                        // Expired coupons are deleted once their end date is more than 30 days
                        // past.
                        if (differentDays > 30) {
                            // set coupon to deleted
                            deleteCoupon(coupon);
                        }
                        break;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns fractional days from the given date to now, negative when the date is in the future.
     * For example, 36 hours ago gives 129600000 / 86400000 = 1.5.
     */
    public float getExpiredDay(Date redemptionEndDate){
        Date todayDate = new Date();

        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(todayDate);

        Calendar redemptionCal = Calendar.getInstance();
        redemptionCal.setTime(redemptionEndDate);

        long milliseconds = todayCal.getTimeInMillis() - redemptionCal.getTimeInMillis();
        // 1000*60*60*24 is 86,400,000 ms per day, which fits in an int; dividing the long by a
        // Float yields a float result.
        return milliseconds / new Float(1000 * 60 * 60 * 24);
    }

}
