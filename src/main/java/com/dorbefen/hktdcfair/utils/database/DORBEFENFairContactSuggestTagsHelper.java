/*
 * Keeps a local SQLite store of contact suggestion tags through ORMLite, reached as a shared
 * instance from getHelper. Every read and write goes through a lazily fetched Dao that close()
 * discards. Reads group tags by keyword, newest first, and can leave out default tags. Saving a
 * tag only refreshes rows that already hold that keyword. SQL errors are printed and swallowed, so
 * callers see an empty list or an unchanged table.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairContactSuggestTagsBean;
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

public class DORBEFENFairContactSuggestTagsHelper extends OrmLiteSqliteOpenHelper {
    public static final String DB_NAME = "contact-suggest-tags.db";
    /**
     * Raising this value makes onUpgrade run its steps from the stored version up to one below
     * this one.
     */
    public static final int DATABASE_VERSION = 2;
    public Dao<DORBEFENFairContactSuggestTagsBean, String> mDaoInstance = null;
    public static volatile DORBEFENFairContactSuggestTagsHelper sInstance;
    private WeakReference<Context> mWeakContext;

    public DORBEFENFairContactSuggestTagsHelper(Context context) {
        super(context, DORBEFENFairContactSuggestTagsHelper.DB_NAME, null, DORBEFENFairContactSuggestTagsHelper.DATABASE_VERSION);
        mWeakContext = new WeakReference<>(context);
    }

    /**
     * Constructor with a custom database name, cursor factory and version
     */
    public DORBEFENFairContactSuggestTagsHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, DORBEFENFairContactSuggestTagsBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Nothing to migrate when the stored schema is already at or above the target version.
        if (oldVersion >= newVersion) {
            return;
        }
        int version = oldVersion;

        // Each pass applies the change that moves version i to i+1; for example an upgrade from 1
        // to 2 runs only i = 1 and adds the isSavedTag column.
        for (int i = version; i < newVersion; i++) {
            if (i == 1) {
                db.execSQL("ALTER TABLE " + "contact_suggest_tags" + " ADD COLUMN " + "isSavedTag BOOLEAN");
            }
        }
    }

    public static DORBEFENFairContactSuggestTagsHelper getHelper(Context context) {
        // Double-checked locking on the volatile field builds the shared helper once, and the
        // application context is passed so the helper does not hold an activity.
        if (sInstance == null) {
            synchronized (DORBEFENFairContactSuggestTagsHelper.class) {
                if (sInstance == null) {
                    sInstance = new DORBEFENFairContactSuggestTagsHelper(context.getApplicationContext());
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
    private Dao<DORBEFENFairContactSuggestTagsBean, String> getDaoInstance() throws SQLException {
        // Cached after the first lookup; close() clears it so a later call fetches a new Dao.
        if (mDaoInstance == null) {
            mDaoInstance = getDao(DORBEFENFairContactSuggestTagsBean.class);
        }
        return mDaoInstance;
    }

    @Override
    public void close() {
        super.close();
        mDaoInstance = null;
    }

    /**
     * Return the list of suggestion tags according the keyWords
     *
     * @param keyWords           Keyword for searching
     * @param includeDefaultTags Whether include default tags in result
     * @return return a list of the matching tags
     */
    public List<DORBEFENFairContactSuggestTagsBean> getSuggestionTags(String keyWords, boolean includeDefaultTags) {
        List<DORBEFENFairContactSuggestTagsBean> resultList = new ArrayList<>();
        try {
            QueryBuilder<DORBEFENFairContactSuggestTagsBean, String> contactTags = getDaoInstance().queryBuilder();
            // A where clause is built only when there is something to filter; with keyWords null
            // and includeDefaultTags true, every tag is returned.
            if (keyWords != null || !includeDefaultTags) {
                Where<DORBEFENFairContactSuggestTagsBean, String> where = contactTags.where();
                if (!includeDefaultTags) {
                    where.eq("isDefaultTag", false);
                }
                // The and() joins the keyword test to the isDefaultTag test above; in the next
                // branch there is no earlier condition, so the keyword test stands alone.
                if (keyWords != null && !includeDefaultTags) {
                    where.and().eq("keyWords", keyWords);
                }
                if (keyWords != null && includeDefaultTags) {
                    where.eq("keyWords", keyWords);
                }
            }
            // Newest createTime first, and groupBy keeps one row per keyword, so a repeated
            // keyword appears once.
            contactTags.orderBy("createTime", false);
            contactTags.groupBy("keyWords");
            resultList = contactTags.query();
        } catch (SQLException e) {
            // On failure the list created above, still empty, is returned.
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Save tags
     *
     * @param saveTagsList ArrayList for tags to be saved
     */
    public void saveTags(List<String> saveTagsList) {

        for (String tag : saveTagsList) {
            // The current time in milliseconds, as text, becomes the tag's createTime, marking it
            // as the latest use.
            DORBEFENFairContactSuggestTagsBean tagsBean = new DORBEFENFairContactSuggestTagsBean(Long.toString(System.currentTimeMillis()), tag, false);
            tagsBean.setSavedTag(true);
            // This only updates rows whose keyword is already stored; a tag with no stored row is
            // not inserted here.
            updateSuggestionTag(tagsBean);
        }
    }

    /**
     * Add a suggestion tag
     *
     * @param tags tag bean
     */
    public void addSuggestionTag(DORBEFENFairContactSuggestTagsBean tags) {
        try {
            getDaoInstance().create(tags);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete all default tags
     */
    public void deleteDefaultTag() {
        try {
            DeleteBuilder<DORBEFENFairContactSuggestTagsBean, String> deleteBuilder = getDaoInstance().deleteBuilder();
            // Removes every row flagged as a default tag and leaves rows with isDefaultTag false.
            deleteBuilder.where().eq("isDefaultTag", true);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * update a suggestion tag according to the keyword
     *
     * @param tag tag bean holding the keyword, create time and saved state
     */
    public void updateSuggestionTag(DORBEFENFairContactSuggestTagsBean tag) {
        try {
            UpdateBuilder<DORBEFENFairContactSuggestTagsBean, String> updateBuilder = getDaoInstance().updateBuilder();
            // Every row with this keyword is changed, not just one, and when none match nothing is
            // written.
            updateBuilder.where().eq("keyWords", tag.getKeyWords());
            updateBuilder.updateColumnValue("createTime", tag.getCreateTime());
            updateBuilder.updateColumnValue("isSavedTag", tag.isSavedTag());
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
