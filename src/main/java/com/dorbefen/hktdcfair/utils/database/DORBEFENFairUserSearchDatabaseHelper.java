/*
 * Keeps the user's past search keys in their own SQLite database through an ORMLite DAO that is
 * fetched on first use and cleared by close. getHelper hands out the single shared instance. Reads
 * return keys newest first by keySearchDate. Single writes print their errors, while the batch
 * writes wrap createOrUpdate in callBatchTasks, commit when auto-commit is off and pass exceptions
 * to the caller.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbefen.hktdcfair.model.bean.DORBEFENUserSearchKeyBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DORBEFENFairUserSearchDatabaseHelper extends OrmLiteSqliteOpenHelper {

	public static final String DB_NAME = "user-search-key-sqlite-hktdcfair.db";
	/**
	 * onUpgrade is empty, so raising this number would leave existing tables unchanged.
	 */
	public static final int DATABASE_VERSION = 1;
	private WeakReference<Context> mWeakContext;
	
	/**
	 * Cached DAO, filled by getUserSearchKeyDao and reset by close.
	 */
	private Dao<DORBEFENUserSearchKeyBean, String> mUserSearchKeyDao;
	
	/**
	 * Volatile for the double-checked locking in getHelper.
	 */
	private static volatile DORBEFENFairUserSearchDatabaseHelper sInstantce;
	
	private DORBEFENFairUserSearchDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}
	
	private DORBEFENFairUserSearchDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.mWeakContext = new WeakReference<Context>(context);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try{
			TableUtils.createTableIfNotExists(connectionSource, DORBEFENUserSearchKeyBean.class);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Builds the instance once under the class lock, using the application context so no
	 * short-lived context is retained.
	 */
	public static DORBEFENFairUserSearchDatabaseHelper getHelper(Context pContext) {
		if(sInstantce == null) {
			synchronized (DORBEFENFairUserSearchDatabaseHelper.class) {
				if(sInstantce == null)
					sInstantce = new DORBEFENFairUserSearchDatabaseHelper(pContext.getApplicationContext());
			}
		}
		return sInstantce;
	}
	
	private Dao<DORBEFENUserSearchKeyBean, String> getUserSearchKeyDao() throws SQLException {
		if(mUserSearchKeyDao == null)
			mUserSearchKeyDao = getDao(DORBEFENUserSearchKeyBean.class);
		
		return mUserSearchKeyDao;
	}
	
	@Override
	public void close() {
		super.close();
		mUserSearchKeyDao = null;
	}
	
	/**
	 * Get user search key list which is ordered by search key date DESC.
	 */
	public List<DORBEFENUserSearchKeyBean> getUserResearchList() {
		QueryBuilder<DORBEFENUserSearchKeyBean, String> queryBuilder;
		List<DORBEFENUserSearchKeyBean> userSearchKeyList = null;
		
		try {
			queryBuilder = getUserSearchKeyDao().queryBuilder();
			queryBuilder.orderBy("keySearchDate", false);
			userSearchKeyList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Null rather than an empty list when the query throws, so callers need a null check.
		return userSearchKeyList;
	}
	
	/**
	 * Add/update one key search.
	 */
	public void addOrUpdateUserSearchKey(DORBEFENUserSearchKeyBean userSearchKey) {
		try {
			// createOrUpdate matches on the bean's id, so a repeated key updates its row instead
			// of adding another.
			getUserSearchKeyDao().createOrUpdate(userSearchKey);
		} catch (SQLException pException) {
			pException.printStackTrace();
		}
	}
	
	/**
	 * Add/update one key search inside a batch task.
	 */
	public void addOrUpdateAndCommitUserSearchKey(final DORBEFENUserSearchKeyBean userSearchKey) throws Exception {
		
		// Runs the write as a batch task and propagates any exception to the caller. A manual
		// commit follows when the table's connection is not auto-committing.
		getUserSearchKeyDao().callBatchTasks(new Callable<Void>() {
			public Void call() throws Exception {
				getUserSearchKeyDao().createOrUpdate(userSearchKey);
				//Commit manually when auto-commit is off.
				if(!getUserSearchKeyDao().isAutoCommit(getConnectionSource().getSpecialConnection(getUserSearchKeyDao().getTableName())))
					getUserSearchKeyDao().commit(getConnectionSource().getSpecialConnection(getUserSearchKeyDao().getTableName()));
				return null;
			}
		});
	}
	
	/**
	 * Add/update a key search list.
	 */
	public void addOrUpdateUserSearchKeyList(final List<DORBEFENUserSearchKeyBean> userSearchKeyList) throws Exception {
		getUserSearchKeyDao().callBatchTasks(new Callable<Void>() {
			public Void call() throws Exception {
				// An empty list writes nothing but still reaches the commit check. A null list
				// throws NullPointerException out of the batch.
				for(DORBEFENUserSearchKeyBean userSearchKey : userSearchKeyList)
					getUserSearchKeyDao().createOrUpdate(userSearchKey);
				//Commit manually when auto-commit is off.
				if(!getUserSearchKeyDao().isAutoCommit(getConnectionSource().getSpecialConnection(getUserSearchKeyDao().getTableName())))
					getUserSearchKeyDao().commit(getConnectionSource().getSpecialConnection(getUserSearchKeyDao().getTableName()));
				return null;
			}
		});
	}
	
	public void deleteAllKeys() {
		try {
			// A delete builder with no where clause removes every stored key.
			getUserSearchKeyDao().deleteBuilder().delete();
		} catch (SQLException pException) {
			pException.printStackTrace();
		}
	}
}
