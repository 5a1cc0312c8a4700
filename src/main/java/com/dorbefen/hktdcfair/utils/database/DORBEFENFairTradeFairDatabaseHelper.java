/*
 * Keeps downloaded trade-fair exhibitors and events in two OrmLite tables inside one sqlite file,
 * reached through a single process-wide helper and lazily cached DAOs keyed by string ids. The
 * import methods turn parsed package data into beans and upsert them inside DAO batch tasks,
 * copying over the user's bookmark state, notes and timestamps from rows already stored. They then
 * delete any rows of the same fair whose version differs from the one just imported. The query
 * methods filter rows by package identifier, locale, country, bookmark or highlight flag, or
 * search text. Bookmark changes, package removal and identifier migration also call the fair list
 * storage helper, and removal additionally calls the bookmark database helper and deletes the
 * package folder on disk.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.model.event.DORBEFENFairEventXMLData;
import com.dorbefen.hktdcfair.model.exhibitor.DORBEFENFairExhibitorData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageIdentifier;
import com.dorbefen.hktdcfair.utils.DORBEFENFairFileOperationUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

// OrmLite database helper class for managing this app's sqlite database
public class DORBEFENFairTradeFairDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Name of the sqlite file that holds both tables.
     */
    public static final String DB_NAME = "sqlite-hktdcfair.db";
    /**
     * Raising this number makes the next open run onUpgrade, which drops and recreates both
     * tables.
     */
    public static final int DATABASE_VERSION = 15;
    /**
     * Volatile so the double-checked locking in getHelper never publishes a partly built instance
     * to another thread.
     */
    private static volatile DORBEFENFairTradeFairDatabaseHelper sInstance;
    /**
     * Created on first use by getExhibitorsDao and reused afterwards.
     */
    private Dao<DORBEFENFairExhibitorBean, String> mExhibitorsDao = null;
    private Dao<DORBEFENFairEventBean, String> mEventsDao = null;
    /**
     * Weak reference to the context given to the constructor, which getHelper always passes as the
     * application context; it is handed to the other helpers this class calls.
     */
    private WeakReference<Context> mWeakContext;

    /**
     * Private so that instances are only created through getHelper.
     */
    private DORBEFENFairTradeFairDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        mWeakContext = new WeakReference<>(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DORBEFENFairExhibitorBean.class);
            TableUtils.createTable(connectionSource, DORBEFENFairEventBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Keep It simply, drop the table, recreate it.
        try {
            // The third argument ignores errors, so a table that does not exist yet does not stop
            // the upgrade; every stored exhibitor and event row, including bookmarks and notes, is
            // discarded.
            TableUtils.dropTable(connectionSource, DORBEFENFairExhibitorBean.class, true);
            TableUtils.dropTable(connectionSource, DORBEFENFairEventBean.class, true);
            // Reuses onCreate so the new schema is defined in one place.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check inside the lock stops two threads that both saw null from building two helpers. The
     * context argument matters only on the first call and is ignored after that.
     */
    public static DORBEFENFairTradeFairDatabaseHelper getHelper(Context context) {
        if (sInstance == null) {
            synchronized (DORBEFENFairTradeFairDatabaseHelper.class) {
                if (sInstance == null) {
                    // The application context is stored rather than the caller's, so the singleton
                    // does not keep a shorter-lived context alive.
                    sInstance = new DORBEFENFairTradeFairDatabaseHelper(context.getApplicationContext());
                }
            }
        }

        return sInstance;
    }

    /**
     * Synchronized so concurrent first calls cannot both run getDao and overwrite the cached
     * field; it throws SQLException if OrmLite cannot build the DAO.
     */
    public synchronized Dao<DORBEFENFairExhibitorBean, String> getExhibitorsDao() throws SQLException {
        if (mExhibitorsDao == null) {
            mExhibitorsDao = getDao(DORBEFENFairExhibitorBean.class);
        }

        return mExhibitorsDao;
    }

    /**
     * Same lazy, synchronized caching as getExhibitorsDao, for the event table.
     */
    public synchronized Dao<DORBEFENFairEventBean, String> getEventsDao() throws SQLException {
        if (mEventsDao == null) {
            mEventsDao = getDao(DORBEFENFairEventBean.class);
        }

        return mEventsDao;
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Removes a downloaded fair: deletes only the rows that are not bookmarked, so bookmarked
     * exhibitors and events remain stored after the package is gone. It then clears the stored
     * event data and the bookmark history in the other helpers, and finally deletes the package
     * folder.
     */
    public void removePackageData(final DORBEFENFairFairData fairData) throws SQLException {
        String packageIdentifier = fairData.getIdentifier();
        // Only rows whose bookmark flag equals false match the two deletes below.
        Boolean bookmarkState = false;

        DeleteBuilder<DORBEFENFairExhibitorBean, String> deleteExhibitorsBuilder = getExhibitorsDao().deleteBuilder();
        deleteExhibitorsBuilder.where().eq("packageidentifier", packageIdentifier)
                .and().eq("isBookmarked", bookmarkState);
        deleteExhibitorsBuilder.delete();

        DeleteBuilder<DORBEFENFairEventBean, String> deleteEventsBuilder = getEventsDao().deleteBuilder();
        deleteEventsBuilder.where().eq("packageIdentifier", packageIdentifier)
                .and().eq("isBookmarked", bookmarkState);
        deleteEventsBuilder.delete();

        DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get()).removeFairEventData(packageIdentifier);

        // Remove bookmark history.
        if (mWeakContext != null && mWeakContext.get() != null) {
            // Bookmark history is held in a separate database, so it must be cleared there as
            // well.
            DORBEFENFairBookmarkDatabaseHelper
                    .getHelper(mWeakContext.get())
                    .removeBookmarksFromFair(fairData);
        }

        // Remove fair package folder.
        String packageFolderPath = fairData.getFairPackageIdentifier().getPackagePath();
        // The folder path comes from the fair's package identifier; removing it deletes the
        // downloaded files after the database rows are gone.
        File packageFolder = new File(packageFolderPath);
        DORBEFENFairFileOperationUtils.deleteFileOrDirectory(packageFolder);
    }

    /**
     * Turns each parsed exhibitor into a bean stamped with versionCode, upserts them all in one
     * batch, then deletes this fair's exhibitors whose stored version differs. For example,
     * importing version 3.0 over 2.0 keeps every exhibitor present in the new list and drops those
     * that were only in 2.0.
     */
    public void insertOrUpdateExhibitors(DORBEFENFairFairPackageIdentifier packageIdentifier, List<DORBEFENFairExhibitorData> exhibitorDataList, float versionCode) throws Exception {
        List<DORBEFENFairExhibitorBean> exhibitorBeanList = new ArrayList<>();
        for(DORBEFENFairExhibitorData exhibitorData: exhibitorDataList) {
            // Beans are built before the batch starts so that the batch task only does database
            // work.
            exhibitorBeanList.add(new DORBEFENFairExhibitorBean(packageIdentifier, exhibitorData, versionCode));
        }

        // callBatchTasks runs the lambda in OrmLite's batch mode, so the many queryForId, create
        // and update calls are handled as one unit instead of being committed one by one.
        getExhibitorsDao().callBatchTasks(() -> {
            for(DORBEFENFairExhibitorBean newOrUpdateExhibitorBean : exhibitorBeanList) {
                // Looks the exhibitor up by primary key to choose between insert and update.
                DORBEFENFairExhibitorBean existingExhibitorBean = getExhibitorsDao().queryForId(newOrUpdateExhibitorBean.getExhibitorId());
                if (existingExhibitorBean == null) {
                    getExhibitorsDao().create(newOrUpdateExhibitorBean);
                } else {
                    // User state lives only in the stored row, so it is read here and copied onto
                    // the fresh bean; otherwise update would overwrite it with the bean's own
                    // values.
                    boolean isBookMarked = existingExhibitorBean.isBookmarked();
                    String note = existingExhibitorBean.getNote();
                    long bookMarkTime = existingExhibitorBean.getBookmarkTime();
                    long enquireTime = existingExhibitorBean.getEnquireTime();

                    // A stored non-empty note forces the bookmark on: an exhibitor with note "call
                    // back" but isBookmarked false is written back as bookmarked.
                    isBookMarked = isBookMarked || (!TextUtils.isEmpty(note) && note.length() > 0);
                    newOrUpdateExhibitorBean.setBookmarked(isBookMarked);
                    newOrUpdateExhibitorBean.setNote(note);
                    newOrUpdateExhibitorBean.setBookmarkTime(bookMarkTime);
                    newOrUpdateExhibitorBean.setEnquireTime(enquireTime);

                    getExhibitorsDao().update(newOrUpdateExhibitorBean);
                }
            }

            return null;
        });

        // Remove exhibitors of this fair that were not part of the current version.
        DeleteBuilder<DORBEFENFairExhibitorBean, String> exhibitorDeleteBuilder = getExhibitorsDao().deleteBuilder();
        // Runs after the batch, once the new rows have the current version; the delete does not
        // filter on the bookmark flag, so bookmarked exhibitors missing from the new list are
        // removed too.
        exhibitorDeleteBuilder.where()
                .ne("version", versionCode)
                .and()
                .eq("packageidentifier", packageIdentifier.getFairIdentifier());

        exhibitorDeleteBuilder.delete();
    }

    /**
     * Stamps the bookmark time in Unix seconds whether the flag is being set or cleared.
     */
    public void setExhibitorBookmarkState(DORBEFENFairExhibitorBean exhibitorData, boolean bookmarkState) throws SQLException {
        exhibitorData.setBookmarked(bookmarkState);
        exhibitorData.setBookmarkTime(System.currentTimeMillis() / 1000);

        if (!bookmarkState) {
            // When clearing a bookmark for a fair the list storage helper no longer reports, the
            // row is deleted instead of kept. If the fair still exists, or the bookmark is being
            // set, the row is inserted or updated in place.
            if (!DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get()).isFairExist(exhibitorData.getFairIdentifier())) {
                getExhibitorsDao().delete(exhibitorData);
            } else {
                getExhibitorsDao().createOrUpdate(exhibitorData);
            }
        } else {
            getExhibitorsDao().createOrUpdate(exhibitorData);
        }
    }

    /**
     * Writes the note on every exhibitor row whose emsorderno matches and leaves the bookmark flag
     * unchanged; a later insertOrUpdateExhibitors will still treat a non-empty note as a bookmark.
     */
    public void setExhibitorNote(String exhibitorEmsOrderNo, String noteMessage) throws SQLException {
        UpdateBuilder<DORBEFENFairExhibitorBean, String> updateBuilder = getExhibitorsDao().updateBuilder();
        updateBuilder.where().eq("emsorderno", exhibitorEmsOrderNo);
        updateBuilder.updateColumnValue("note", noteMessage);
        updateBuilder.update();
    }

    public List<DORBEFENFairExhibitorBean> queryForExhibitorsByCountryIdForFair(String packageIdentifier, List<Integer> countryIdList) {
        // An empty id list returns an empty list without querying, because or(0) below would have
        // no clauses to combine.
        if(countryIdList.size() == 0) return new ArrayList<>(); // No countries filter applied, return empty exhibitors list.

        try {
            QueryBuilder<DORBEFENFairExhibitorBean, String> countryIdQueryBuilder = getExhibitorsDao().queryBuilder();
            Where<DORBEFENFairExhibitorBean, String> countryIdsWhere = countryIdQueryBuilder.where();
            // Adds one equality clause per country; for ids [3, 7] the where stack holds countryId
            // = 3 and countryId = 7.
            for(Integer countryId: countryIdList) {
                countryIdsWhere.eq("countryId", countryId);
            }
            // or(n) pops the last n clauses and joins them, giving (countryId = 3 OR countryId =
            // 7).
            countryIdsWhere.or(countryIdList.size());

            countryIdsWhere.eq("packageidentifier", packageIdentifier);
            // and(2) joins the OR group with the package filter, so only exhibitors of this fair
            // in one of the countries match.
            countryIdsWhere.and(2);

            List<DORBEFENFairExhibitorBean> queryList = getExhibitorsDao().query(countryIdsWhere.prepare());

            return queryList;
        }
        catch(SQLException e) {
            // Query failures are logged and fall through to an empty list, so callers cannot tell
            // an error apart from no matches.
            Log.d("DORBEFENFairTradeFairDatabaseHelper:queryForExhibitorsByCountryIdForFair", e.getMessage());
        }

        return new ArrayList<>();
    }

    /**
     * Returns every exhibitor stored for the given package, or an empty list if the query fails.
     */
    public List<DORBEFENFairExhibitorBean> queryForExhibitorsForFair(String packageIdentifier) {
        try {
            QueryBuilder<DORBEFENFairExhibitorBean, String> queryBuilder = getExhibitorsDao().queryBuilder();
            queryBuilder.where().eq("packageidentifier", packageIdentifier);
            PreparedQuery<DORBEFENFairExhibitorBean> preparedQuery = queryBuilder.prepare();

            List<DORBEFENFairExhibitorBean> queryList = getExhibitorsDao().query(preparedQuery);

            return queryList;
        }
        catch(SQLException e) {
            Log.d("DORBEFENFairTradeFairDatabaseHelper:queryForExhibitorsForFair", e.getMessage());
        }

        return new ArrayList<>();
    }

    /**
     * Two equality clauses are pushed and then joined with and(2), so only bookmarked exhibitors
     * of this fair match.
     */
    public List<DORBEFENFairExhibitorBean> queryForExhibitorsByBookmarkedForFair(String packageIdentifier) {
        try {
            QueryBuilder<DORBEFENFairExhibitorBean, String> queryBuilder = getExhibitorsDao().queryBuilder();

            Where<DORBEFENFairExhibitorBean, String> where = queryBuilder.where();
            where.eq("packageidentifier", packageIdentifier);
            where.eq("isBookmarked", true);
            where.and(2);

            List<DORBEFENFairExhibitorBean> queryList = getExhibitorsDao().query(where.prepare());

            return queryList;
        }
        catch(SQLException e) {
            Log.d("DORBEFENFairTradeFairDatabaseHelper:queryForExhibitorsByBookmarkedForFair", e.getMessage());
        }

        return new ArrayList<>();
    }

    /**
     * Returns null both when no exhibitor has this id and when the stored note is null.
     */
    public String queryForExhibitorNote(String exhibitorId) throws SQLException {
        DORBEFENFairExhibitorBean exhibitorBean = getExhibitorsDao().queryForId(exhibitorId);
        return exhibitorBean != null ? exhibitorBean.getNote() : null;
    }

    /**
     * Returns null when no exhibitor has this id.
     */
    public DORBEFENFairExhibitorBean queryForExhibitorData(String exhibitorId) throws SQLException {
        return getExhibitorsDao().queryForId(exhibitorId);
    }

    /**
     * Sorts the given list in place; a null list is left alone.
     */
    public static void sortExhibitorsByAlphabetOrder(List<DORBEFENFairExhibitorBean> exhibitorsList) {
        if(exhibitorsList != null) {
            Collections.sort(exhibitorsList, new ExhibitorBeanComparator());
        }
    }

    /**
     * Orders exhibitors by fascia name, ignoring letter case, so "apple" sorts before "Banana".
     */
    private static class ExhibitorBeanComparator implements Comparator<DORBEFENFairExhibitorBean> {
        @Override
        public int compare(DORBEFENFairExhibitorBean exhibitorBean1, DORBEFENFairExhibitorBean exhibitorBean2) {
            String exhibitorName1 = exhibitorBean1.getFasciaName();
            String exhibitorName2 = exhibitorBean2.getFasciaName();

            return exhibitorName1.compareToIgnoreCase(exhibitorName2);
        }
    }

    /**
     * Substring search within one fair: the escaped word is wrapped in percent signs, so "tea"
     * becomes "%tea%" and matches any searchField containing it. The SQLException is passed on to
     * the caller.
     */
    public List<DORBEFENFairExhibitorBean> queryMatchedExhibitors(String packageIdentifier, String word) throws java.sql.SQLException {
        // Escaping is done before the percent signs are added, so the added wildcards keep their
        // LIKE meaning.
        word = DORBEFENFairTextUtils.escapeSpecialCharacters(word);

        QueryBuilder<DORBEFENFairExhibitorBean, String> exhibitorsSearchQueryBuilder = getExhibitorsDao().queryBuilder();
        Where<DORBEFENFairExhibitorBean, String> where = exhibitorsSearchQueryBuilder.where();
        where.eq("packageidentifier", packageIdentifier);
        where.like("searchField", "%" + word + "%");
        where.and(2);

        List<DORBEFENFairExhibitorBean> foundList = getExhibitorsDao().query(where.prepare());

        return foundList;
    }

    /**
     * Returns bookmarked exhibitors across every fair, not just one package.
     */
    public List<DORBEFENFairExhibitorBean> getAllBookmarkedExhibitorData() throws SQLException {
        QueryBuilder<DORBEFENFairExhibitorBean, String> exhibitorsBookmarkedQueryBuilder = getExhibitorsDao().queryBuilder();
        Where<DORBEFENFairExhibitorBean, String> where = exhibitorsBookmarkedQueryBuilder.where();
        where.eq("isBookmarked", true);

        List<DORBEFENFairExhibitorBean> bookmarkedList = getExhibitorsDao().query(where.prepare());

        return bookmarkedList;
    }

    /**
     * Sets enquireTime, in Unix seconds, on every exhibitor whose emsorderno is in the list; all
     * matching rows receive the same timestamp.
     */
    public void updateExhibitorDataEnquireTime(List<String> emsOrderNoList) throws SQLException {
        UpdateBuilder<DORBEFENFairExhibitorBean, String> updateBuilder = getExhibitorsDao().updateBuilder();
        Where<DORBEFENFairExhibitorBean, String> where = updateBuilder.where();
        for(String emsOrderNo : emsOrderNoList) {
            where.eq("emsorderno", emsOrderNo);
        }
        // With a single number its one equality clause already stands alone, so or is applied only
        // when there are two or more clauses to join.
        if(emsOrderNoList.size() > 1) {
            where.or(emsOrderNoList.size());
        }
        long currentTimeStamp = System.currentTimeMillis() / 1000;
        // The where was built from updateBuilder.where(), and it is set again here before the
        // update runs.
        updateBuilder.setWhere(where);
        updateBuilder.updateColumnValue("enquireTime", currentTimeStamp);
        updateBuilder.update();
    }

    /**
     * Same upsert-then-prune flow as insertOrUpdateExhibitors, but only the bookmark flag and
     * bookmark time are carried over from stored events.
     */
    public void insertOrUpdateEvents(DORBEFENFairFairPackageIdentifier fairPackageIdentifier, List<DORBEFENFairEventXMLData> eventDataList, float versionCode) throws Exception {
        List<DORBEFENFairEventBean> eventBeanList = new ArrayList<>();
        for(DORBEFENFairEventXMLData eventData : eventDataList) {
            eventBeanList.add(new DORBEFENFairEventBean(fairPackageIdentifier, eventData, versionCode));
        }

        // The batch holds all inserts and updates for the event list.
        getEventsDao().callBatchTasks(() -> {
            for(DORBEFENFairEventBean newOrUpdateEventBean : eventBeanList) {
                DORBEFENFairEventBean existingEventBean = getEventsDao().queryForId(newOrUpdateEventBean.getEventId());
                if (existingEventBean == null) {
                    getEventsDao().create(newOrUpdateEventBean);
                } else {
                    boolean isBookMarked = existingEventBean.isBookmarked();
                    long bookMarkTime = existingEventBean.getBookmarkTime();

                    newOrUpdateEventBean.setBookmarked(isBookMarked);
                    newOrUpdateEventBean.setBookmarkTime(bookMarkTime);
                    getEventsDao().update(newOrUpdateEventBean);
                }
            }

            // When the special connection saved for the event table is not in auto-commit mode, it
            // is committed explicitly before the batch returns.
            if (!getEventsDao().isAutoCommit(getConnectionSource().getSpecialConnection(getEventsDao().getTableName()))) {
                getEventsDao().commit(getConnectionSource().getSpecialConnection(getEventsDao().getTableName()));
            }

            return null;
        });

        // Remove events of this fair that were not part of the current version.
        DeleteBuilder<DORBEFENFairEventBean, String> eventDeleteBuilder = getEventsDao().deleteBuilder();
        // Deletes this fair's events whose stored version differs from versionCode, including
        // bookmarked ones.
        eventDeleteBuilder.where()
                .ne("version", versionCode)
                .and()
                .eq("packageIdentifier", fairPackageIdentifier.getFairIdentifier());

        eventDeleteBuilder.delete();
    }

    /**
     * Like insertOrUpdateEvents but takes ready-made beans. versionCode is used only by the final
     * delete, so any bean whose stored version differs from it is removed again right after being
     * written.
     */
    public void insertOrUpdateEventBeans(DORBEFENFairFairPackageIdentifier fairPackageIdentifier, List<DORBEFENFairEventBean> eventBeanList, float versionCode) throws Exception {
        getEventsDao().callBatchTasks(() -> {
            for(DORBEFENFairEventBean newOrUpdateEventBean : eventBeanList) {
                DORBEFENFairEventBean existingEventBean = getEventsDao().queryForId(newOrUpdateEventBean.getEventId());
                if (existingEventBean == null) {
                    getEventsDao().create(newOrUpdateEventBean);
                } else {
                    boolean isBookMarked = existingEventBean.isBookmarked();
                    long bookMarkTime = existingEventBean.getBookmarkTime();

                    newOrUpdateEventBean.setBookmarked(isBookMarked);
                    newOrUpdateEventBean.setBookmarkTime(bookMarkTime);
                    getEventsDao().update(newOrUpdateEventBean);
                }
            }

            if (!getEventsDao().isAutoCommit(getConnectionSource().getSpecialConnection(getEventsDao().getTableName()))) {
                getEventsDao().commit(getConnectionSource().getSpecialConnection(getEventsDao().getTableName()));
            }

            return null;
        });

        // Remove events of this fair that were not part of the current version.
        DeleteBuilder<DORBEFENFairEventBean, String> eventDeleteBuilder = getEventsDao().deleteBuilder();
        eventDeleteBuilder.where()
                .ne("version", versionCode)
                .and()
                .eq("packageIdentifier", fairPackageIdentifier.getFairIdentifier());

        eventDeleteBuilder.delete();
    }

    /**
     * Returns the fair's events in one language only; both the package and the language column
     * must match.
     */
    public List<DORBEFENFairEventBean> queryForEventsForFair(String packageIdentifier, String locale) {
        try {
            QueryBuilder<DORBEFENFairEventBean, String> queryBuilder = getEventsDao().queryBuilder();

            queryBuilder.where()
                    .eq("packageIdentifier", packageIdentifier)
                    .and()
                    .eq("language", locale);

            PreparedQuery<DORBEFENFairEventBean> preparedQuery = queryBuilder.prepare();

            List<DORBEFENFairEventBean> queryList = getEventsDao().query(preparedQuery);

            return queryList;
        }
        catch(SQLException e) {
            Log.d("DORBEFENFairTradeFairDatabaseHelper:queryForEventsForFair", e.getMessage());
        }

        return new ArrayList<>();
    }

    /**
     * Adds a third equality on the bookmark flag; passing false returns the fair's events in that
     * language that are not bookmarked.
     */
    public List<DORBEFENFairEventBean> queryForisBookmarkedEventsForFair(String packageIdentifier, String locale, Boolean isBookmarked) {
        try {
            QueryBuilder<DORBEFENFairEventBean, String> queryBuilder = getEventsDao().queryBuilder();

            queryBuilder.where()
                    .eq("packageIdentifier", packageIdentifier)
                    .and()
                    .eq("language", locale)
                    .and()
                    .eq("isBookmarked", isBookmarked);

            PreparedQuery<DORBEFENFairEventBean> preparedQuery = queryBuilder.prepare();

            List<DORBEFENFairEventBean> queryList = getEventsDao().query(preparedQuery);

            return queryList;
        }
        catch(SQLException e) {
            Log.d("DORBEFENFairTradeFairDatabaseHelper:queryForEventsForFair", e.getMessage());
        }

        return new ArrayList<>();
    }

    /**
     * Same filter chain as the bookmark query, but on the highlight flag.
     */
    public List<DORBEFENFairEventBean> queryForIsHighlightEventsForFair(String packageIdentifier, String locale, Boolean isHighlight) {
        try {
            QueryBuilder<DORBEFENFairEventBean, String> queryBuilder = getEventsDao().queryBuilder();

            queryBuilder.where()
                    .eq("packageIdentifier", packageIdentifier)
                    .and()
                    .eq("language", locale)
                    .and()
                    .eq("isHighlight", isHighlight);

            PreparedQuery<DORBEFENFairEventBean> preparedQuery = queryBuilder.prepare();

            List<DORBEFENFairEventBean> queryList = getEventsDao().query(preparedQuery);

            return queryList;
        }
        catch(SQLException e) {
            Log.d("DORBEFENFairTradeFairDatabaseHelper:queryForEventsForFair", e.getMessage());
        }

        return new ArrayList<>();
    }

    /**
     * Returns null when no event has this id.
     */
    public DORBEFENFairEventBean queryForEventsByEventId(String eventId) throws SQLException {
        return getEventsDao().queryForId(eventId);
    }

    /**
     * Mirrors setExhibitorBookmarkState: the time is stamped in seconds, and clearing a bookmark
     * for a fair the list storage helper no longer reports deletes the event row.
     */
    public void setEventBookmarkState(DORBEFENFairEventBean eventBean, boolean bookmarkState) throws SQLException {
        eventBean.setBookmarked(bookmarkState);
        eventBean.setBookmarkTime(System.currentTimeMillis() / 1000);

        if (!bookmarkState) {
            if (!DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get()).isFairExist(eventBean.getFairIdentifier())) {
                getEventsDao().delete(eventBean);
            } else {
                getEventsDao().createOrUpdate(eventBean);
            }
        } else {
            getEventsDao().createOrUpdate(eventBean);
        }
    }

    /**
     * Bookmarked events across every fair in one language; SQLException is passed on to the
     * caller.
     */
    public List<DORBEFENFairEventBean> getAllBookmarkedEventData(String locale) throws SQLException {
        QueryBuilder<DORBEFENFairEventBean, String> eventsBookmarkedQueryBuilder = getEventsDao().queryBuilder();
        Where<DORBEFENFairEventBean, String> where = eventsBookmarkedQueryBuilder.where();
        where.eq("isBookmarked", true)
                .and().eq("language", locale);

        List<DORBEFENFairEventBean> bookmarkedList = getEventsDao().query(where.prepare());

        return bookmarkedList;
    }

    /**
     * Bookmarked events across every fair and language; unlike the overload above, a query failure
     * yields an empty list.
     */
    public List<DORBEFENFairEventBean> getAllBookmarkedEventData() {
        try {
            QueryBuilder<DORBEFENFairEventBean, String> eventsBookmarkedQueryBuilder = getEventsDao().queryBuilder();
            Where<DORBEFENFairEventBean, String> where = eventsBookmarkedQueryBuilder.where();
            where.eq("isBookmarked", true);

            List<DORBEFENFairEventBean> bookmarkedList = getEventsDao().query(where.prepare());

            return bookmarkedList;
        } catch(SQLException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Rewrites each exhibitor's fair identifier using the map from the list storage helper, keyed
     * by the stored identifier. Exhibitors with no entry, or an empty new identifier, are left
     * unchanged; any failure is logged and not rethrown.
     */
    public void migrateExhibitorDataForChangeFairIdentifier() {
        Map<String,String> fairIdentifierSwitchMap = DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get()).getOriginalDownloadedFairIdentifierMap();
        try {
            getExhibitorsDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Loads every exhibitor row at once, so memory use grows with the size of the
                    // table.
                    List<DORBEFENFairExhibitorBean> exhibitorList = getExhibitorsDao().queryForAll();
                    for(DORBEFENFairExhibitorBean exhibitorBean: exhibitorList) {
                        String newIdentifier = fairIdentifierSwitchMap.get(exhibitorBean.getFairIdentifier());
                        if(TextUtils.isEmpty(newIdentifier)) continue;

                        exhibitorBean.setFairIdentifier(newIdentifier);
                        getExhibitorsDao().update(exhibitorBean);
                    }

                    return null;
                }
            });
        }
        catch(Exception e) {
            Log.d("DORBEFENFairTradeFairDatabaseHelper", "Migrate exhibitor data fail: " + e.getMessage());
        }
    }

    /**
     * Same identifier migration for events, except upgradeEventIdentifier is used so the bean
     * updates its identifiers itself. The beans changed here are then passed on to the list
     * storage helper.
     */
    public void migrateEventDataForChangeFairIdentifier() {
        Map<String,String> fairIdentifierSwitchMap = DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get()).getOriginalDownloadedFairIdentifierMap();
        // Collects each event that was rewritten, so the stored event detail data can be migrated
        // to the same identifiers.
        List<DORBEFENFairEventBean> newEvenDataList = new ArrayList<>();
        try {
            getEventsDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    List<DORBEFENFairEventBean> evenList = getEventsDao().queryForAll();
                    for(DORBEFENFairEventBean eventBean: evenList) {
                        String newIdentifier = fairIdentifierSwitchMap.get(eventBean.getFairIdentifier());
                        if(TextUtils.isEmpty(newIdentifier)) continue;

                        eventBean.upgradeEventIdentifier(newIdentifier);
                        getEventsDao().update(eventBean);

                        newEvenDataList.add(eventBean);
                    }

                    return null;
                }
            });
        }
        catch(Exception e) {
            Log.d("DORBEFENFairTradeFairDatabaseHelper", "Migrate event data fail: " + e.getMessage());
        }

        // Runs after the try, so it is called even when the batch throws, with whatever beans were
        // collected up to that point.
        DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get()).migrateEventDetailDataForUpdateFairIdentifier(newEvenDataList);
    }
}
