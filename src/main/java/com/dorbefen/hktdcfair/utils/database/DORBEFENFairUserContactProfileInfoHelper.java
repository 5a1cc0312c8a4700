/*
 * Caches scanned contact profiles in one local SQLite table through ORMLite, where each row ties a
 * contact SSO id to an owner SSO id. Callers get the shared instance from getHelper. The query and
 * write methods all go through a lazily fetched DAO, which close clears so it is fetched again
 * after reopening. Lookups by contact, by owner with an optional column filter, or by keyword each
 * cover two owner ids (the owner and a second one) and put the owner's rows first. Saving a
 * contact first deletes its earlier rows under both owners, and SQL errors are printed and end in
 * empty results or skipped writes rather than being thrown.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairUserContactProfileInfoBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairUserContactProfileInfoHelper extends OrmLiteSqliteOpenHelper {

    public static final String DB_NAME = "contact-profile-info.db";
    /**
     * onUpgrade only has steps for stored versions 1 and 2, so a version above 3 would step
     * through the default branch and change nothing.
     */
    public static final int DATABASE_VERSION = 3;

    /**
     * Cached DAO, filled on the first getDaoInstance call and reset to null by close.
     */
    public Dao<DORBEFENFairUserContactProfileInfoBean, String> mDaoInstance;

    /**
     * Volatile so the unlocked null check in getHelper sees an instance only after it is fully
     * built.
     */
    public static volatile DORBEFENFairUserContactProfileInfoHelper sInstance;

    private WeakReference<Context> mWeakContext;

    /**
     * Uses the fixed file name and version, which is what getHelper relies on.
     */
    public DORBEFENFairUserContactProfileInfoHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        mWeakContext = new WeakReference<>(context);
    }

    public DORBEFENFairUserContactProfileInfoHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Creates the table only when it is missing; on failure the error is printed and the
            // table stays absent.
            TableUtils.createTableIfNotExists(connectionSource, DORBEFENFairUserContactProfileInfoBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int newVersion) {
       // Equal or lower target versions skip the loop, so a same-version open or a downgrade runs
       // no ALTER.
       if(currentVersion >= newVersion)
            return;

        int version = currentVersion;
        // Applies each version's step in turn. For example, 1→3 runs case 1 (four columns) and
        // then case 2 (isSynchronized), while 2→3 runs only case 2.
        while(version < newVersion) {
            switch (version) {
                case 1:
                    database.execSQL("ALTER TABLE contact_profile_info ADD COLUMN salutationId TEXT");
                    database.execSQL("ALTER TABLE contact_profile_info ADD COLUMN countryId TEXT");
                    database.execSQL("ALTER TABLE contact_profile_info ADD COLUMN provinceSid TEXT");
                    database.execSQL("ALTER TABLE contact_profile_info ADD COLUMN citySid TEXT");
                    break;
                case 2:
                    database.execSQL("ALTER TABLE contact_profile_info ADD COLUMN isSynchronized TEXT");
                    break;
                default:
                    break;
            }
            version++;
        }
    }

    /**
     * Double-checked locking builds a single instance. It is built from the application context so
     * the singleton never holds a short-lived component's context.
     */
    public static DORBEFENFairUserContactProfileInfoHelper getHelper(Context context) {
        if (sInstance == null) {
            synchronized (DORBEFENFairUserContactProfileInfoHelper.class) {
                if (sInstance == null)
                    sInstance = new DORBEFENFairUserContactProfileInfoHelper(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    private Dao<DORBEFENFairUserContactProfileInfoBean, String> getDaoInstance() throws SQLException {
        // Fetched lazily so no DAO is created until the first query, and fetched again after close
        // nulls it.
        if (mDaoInstance == null)
            mDaoInstance = getDao(DORBEFENFairUserContactProfileInfoBean.class);

        return mDaoInstance;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the cache makes the next call fetch a DAO from the reopened connection instead
        // of the closed one.
        mDaoInstance = null;
    }

    /**
     * Returns every row for the contact under either owner id, via getListFromData, and never
     * null.
     */
    public List<DORBEFENFairUserContactProfileInfoBean> getCacheBean(String contactSSOID, String ownerSSOID, String otherManSSOID) {
        List<DORBEFENFairUserContactProfileInfoBean> contactList = new ArrayList<DORBEFENFairUserContactProfileInfoBean>();

        contactList = getListFromData(contactSSOID, ownerSSOID, otherManSSOID);

        return contactList;
    }

    /**
     * Returns rows owned by either owner id, newest createTime first. An SQLException yields an
     * empty list.
     */
    public List<DORBEFENFairUserContactProfileInfoBean> getCacheBeans(String ownerSSOID, String otherManSSOID, String columnName, String columnValue) {
        List<DORBEFENFairUserContactProfileInfoBean> contactList = new ArrayList<DORBEFENFairUserContactProfileInfoBean>();
        try {
            QueryBuilder<DORBEFENFairUserContactProfileInfoBean, String> queryBuilder = getDaoInstance().queryBuilder();
            Where<DORBEFENFairUserContactProfileInfoBean, String> where = queryBuilder.where();
            where = where.eq("ownerSSOId", ownerSSOID).or().eq("ownerSSOId", otherManSSOID);
            // With a null columnName no extra filter is added and columnValue is ignored;
            // otherwise rows must also have columnName equal to columnValue.
            if(columnName != null) {
                where.and();
                where = where.eq(columnName, columnValue);
            }
            queryBuilder.orderBy("createTime", false);
            contactList = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contactList;
    }

    public List<DORBEFENFairUserContactProfileInfoBean> getCacheBeansFromKeyWords(String keyWords, String ownerSSOID, String otherManSSOID) {

        List<DORBEFENFairUserContactProfileInfoBean> contactList = new ArrayList<DORBEFENFairUserContactProfileInfoBean>();

        try {
            // Wrapping in % makes LIKE a substring match, so "ann" matches "Joanna".
            String keyword = "%" + keyWords + "%";
            QueryBuilder<DORBEFENFairUserContactProfileInfoBean, String> queryBuilder = getDaoInstance().queryBuilder();

            List<DORBEFENFairUserContactProfileInfoBean> ownerContactList = new ArrayList<DORBEFENFairUserContactProfileInfoBean>();
            // First pass covers the owner's rows whose name, company, tags or notes contain the
            // keyword, sorted by first name ignoring case.
            queryBuilder.where().like("firstName", keyword).or().like("lastName", keyword).or().like("company", keyword).or().like("tags", keyword).or().like("notes", keyword).and().eq("ownerSSOId", ownerSSOID);
            queryBuilder.orderByRaw("firstName COLLATE NOCASE");
            ownerContactList = queryBuilder.query();

            List<DORBEFENFairUserContactProfileInfoBean> otherOwnerContactList = new ArrayList<DORBEFENFairUserContactProfileInfoBean>();
            // A new where() call starts a fresh clause on the same builder, so this second query
            // filters by the other owner id instead.
            queryBuilder.where().like("firstName", keyword).or().like("lastName", keyword).or().like("company", keyword).or().like("tags", keyword).or().like("notes", keyword).and().eq("ownerSSOId", otherManSSOID);
            queryBuilder.orderByRaw("firstName COLLATE NOCASE");
            otherOwnerContactList = queryBuilder.query();

            //Prevent null pointer exception.
            if(ownerContactList != null)
            	contactList.addAll(ownerContactList);
            // Both lists are appended only after both queries succeed, so a failure in either
            // query returns an empty list.
            if(otherOwnerContactList != null)
            	contactList.addAll(otherOwnerContactList);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contactList;
    }

    public void addContactProfileInfo(DORBEFENFairUserContactProfileInfoBean contact, String otherOwnerSSOID) {
        try {
            // Removing rows for this contact under both owner ids before create means a rescan
            // replaces the cached entry instead of adding a second one.
            deleteContactProfileInfo(contact.getContactSSOId(), contact.getOwnerSSOId(), otherOwnerSSOID);

            getDaoInstance().create(contact);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the column named by columnType to value on the matching rows. Errors are printed and
     * nothing is thrown.
     */
    public void updateContactProfileInfo(String ownerSSOID, String contactSSOID, String columnType, String value) {
        try {
            UpdateBuilder<DORBEFENFairUserContactProfileInfoBean, String> updateBuilder = getDaoInstance().updateBuilder();

            Where<DORBEFENFairUserContactProfileInfoBean, String> where = updateBuilder.where();
            where.eq("ownerSSOId", ownerSSOID);
            // A null contactSSOID leaves only the owner filter, so the column changes on every row
            // that owner holds.
            if(contactSSOID != null)
                where.and().eq("contactSSOId", contactSSOID);


            updateBuilder.updateColumnValue(columnType, value);
            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void deleteContactProfileInfo(String contactSSOID, String ownerSSOID, String otherOwnerSSOID) {
        try {
            DeleteBuilder<DORBEFENFairUserContactProfileInfoBean, String> deleteBuilder = getDaoInstance().deleteBuilder();
            deleteBuilder.where().eq("contactSSOId", contactSSOID).and().eq("ownerSSOId", ownerSSOID);
            deleteBuilder.delete();

            // where() replaces the previous clause on the reused builder, so this second delete
            // targets the other owner's copy.
            deleteBuilder.where().eq("contactSSOId", contactSSOID).and().eq("ownerSSOId", otherOwnerSSOID);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the contact has at least one row under either owner id; a failed query reads as
     * not scanned.
     */
    public boolean isAlreadyScanned(String contactSSOID, String ownerSSOID, String otherOwnerSSOID) {
        List<DORBEFENFairUserContactProfileInfoBean> contactList = new ArrayList<DORBEFENFairUserContactProfileInfoBean>();

        contactList = getListFromData(contactSSOID, ownerSSOID, otherOwnerSSOID);
        if (contactList != null && contactList.size() != 0)
            return true;
        else
            return false;
    }

    private List<DORBEFENFairUserContactProfileInfoBean> getListFromData(String contactSSOID, String ownerSSOID, String otherOwnerSSOID) {
        List<DORBEFENFairUserContactProfileInfoBean> ownerContactList = new ArrayList<DORBEFENFairUserContactProfileInfoBean>();
        List<DORBEFENFairUserContactProfileInfoBean> otherOwnerContactList = new ArrayList<DORBEFENFairUserContactProfileInfoBean>();
        List<DORBEFENFairUserContactProfileInfoBean> contactList = new ArrayList<DORBEFENFairUserContactProfileInfoBean>();
        try {

            QueryBuilder<DORBEFENFairUserContactProfileInfoBean, String> queryBuilder = getDaoInstance().queryBuilder();

            // Two separate queries, owner first, fix the order of the combined list.
            ownerContactList = queryBuilder.where().eq("contactSSOId", contactSSOID).and().eq("ownerSSOId", ownerSSOID).query();

            otherOwnerContactList = queryBuilder.where().eq("contactSSOId", contactSSOID).and().eq("ownerSSOId", otherOwnerSSOID).query();

            //Prevent null pointer exception.
            if(ownerContactList != null)
            	contactList.addAll(ownerContactList);
            // Appending happens after both queries, so an SQLException in either leaves the
            // returned list empty.
            if(otherOwnerContactList != null)
            	contactList.addAll(otherOwnerContactList);


        } catch (SQLException e) {
            e.printStackTrace();
        }

        return contactList;
    }
}
