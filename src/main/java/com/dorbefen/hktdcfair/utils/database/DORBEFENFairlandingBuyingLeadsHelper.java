/*
 * Caches buying-lead beans in a local SQLite table through ORMLite, grouped by an identifier and a
 * language. Saving a group deletes its old rows and then writes the new list, so each save
 * replaces the group rather than merging into it. Reading a group never returns null. The DAO is
 * fetched on first use and cleared by close, and getHelper supplies the one shared instance.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingBuyingLeadsBean;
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

public class DORBEFENFairlandingBuyingLeadsHelper extends OrmLiteSqliteOpenHelper {

	public static final String DB_NAME = "buying_leading_sqlite-hktdcfair.db";
	/**
	 * onUpgrade is empty, so a higher version would not alter existing tables.
	 */
	public static final int DATABASE_VERSION = 1;

	private WeakReference<Context> mWeakContext;
	/**
	 * Cached DAO, created by getBuyingLeadsDao and reset to null by close.
	 */
	private Dao<DORBEFENFairlandingBuyingLeadsBean, String> mBuyingLeadsKeyDao;
	private static volatile DORBEFENFairlandingBuyingLeadsHelper sInstantce;

	private DORBEFENFairlandingBuyingLeadsHelper(Context context,
			String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	private DORBEFENFairlandingBuyingLeadsHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.mWeakContext = new WeakReference<Context>(context);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource,
					DORBEFENFairlandingBuyingLeadsBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {

	}

	/**
	 * Double-checked locking on the class creates one instance from the application context.
	 */
	public static DORBEFENFairlandingBuyingLeadsHelper getHelper(Context pContext) {
		if (sInstantce == null) {
			synchronized (DORBEFENFairlandingBuyingLeadsHelper.class) {
				if (sInstantce == null)
					sInstantce = new DORBEFENFairlandingBuyingLeadsHelper(
							pContext.getApplicationContext());
			}
		}
		return sInstantce;
	}

	private Dao<DORBEFENFairlandingBuyingLeadsBean, String> getBuyingLeadsDao()
			throws SQLException {
		if (mBuyingLeadsKeyDao == null)
			mBuyingLeadsKeyDao = getDao(DORBEFENFairlandingBuyingLeadsBean.class);

		return mBuyingLeadsKeyDao;
	}

	@Override
	public void close() {
		super.close();
		// Nulling the cache forces a fresh DAO after the helper is reopened.
		mBuyingLeadsKeyDao = null;
	}

	/**
	 * Returns the cached rows whose identifier and language both match.
	 */
	public List<DORBEFENFairlandingBuyingLeadsBean> getCachedBuyingLeadsList(
			String pIdentifier, String pLanguage) {
		List<DORBEFENFairlandingBuyingLeadsBean> buyingLeadsList = null;
		try {
			QueryBuilder<DORBEFENFairlandingBuyingLeadsBean, String> queryBuilder;
			queryBuilder = getBuyingLeadsDao().queryBuilder();
			queryBuilder.where().eq("identifier", pIdentifier).and()
					.eq("language", pLanguage);
			buyingLeadsList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A failed query becomes an empty list, so callers can iterate without a null check.
		return buyingLeadsList == null ? new ArrayList<DORBEFENFairlandingBuyingLeadsBean>()
				: buyingLeadsList;
	}

	public void addOrUpdateUserBuyingLeads(List<DORBEFENFairlandingBuyingLeadsBean> buyingLeadsList, String pIdentifier, String pLanguage) {
		// Clearing the group first means items missing from the new list disappear. The delete has
		// its own try, so inserts still run if it fails.
		deleteAllKeys(pIdentifier, pLanguage);
		try {
			// An SQLException on one item stops the loop, leaving only the items before it stored.
			for(DORBEFENFairlandingBuyingLeadsBean leadsItem:buyingLeadsList) {
				getBuyingLeadsDao().createOrUpdate(leadsItem);
			}
		} catch (SQLException pException) {
			pException.printStackTrace();
		}
	}

	/**
	 * Removes only rows matching both identifier and language, so other groups stay cached.
	 */
	private void deleteAllKeys(String pIdentifier, String pLanguage) {
		try {
			DeleteBuilder<DORBEFENFairlandingBuyingLeadsBean, String> deleteBuilder = getBuyingLeadsDao().deleteBuilder();
			deleteBuilder.where().eq("identifier", pIdentifier).and()
					.eq("language", pLanguage);
			deleteBuilder.delete();
		} catch (SQLException pException) {
			pException.printStackTrace();
		}
	}
}
