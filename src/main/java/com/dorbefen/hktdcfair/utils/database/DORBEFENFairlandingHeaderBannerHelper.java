/*
 * Caches header banner beans in a local SQLite table through ORMLite, grouped by an identifier and
 * a language. A save deletes the group's old rows and writes the new list, and a read returns the
 * matching rows or an empty list, never null. Access goes through a DAO fetched on first use and
 * cleared by close, on the shared instance from getHelper.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingHeaderBannerBean;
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

public class DORBEFENFairlandingHeaderBannerHelper extends OrmLiteSqliteOpenHelper {

	public static final String DB_NAME = "header_banner_sqlite-hktdcfair.db";
	/**
	 * onUpgrade does nothing, so increasing this leaves existing tables as they are.
	 */
	public static final int DATABASE_VERSION = 1;

	private WeakReference<Context> mWeakContext;
	/**
	 * Cached DAO, filled by getHeaderBannerDao and nulled by close.
	 */
	private Dao<DORBEFENFairlandingHeaderBannerBean, String> mHeaderBannerKeyDao;
	private static volatile DORBEFENFairlandingHeaderBannerHelper sInstantce;

	private DORBEFENFairlandingHeaderBannerHelper(Context context,
			String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	private DORBEFENFairlandingHeaderBannerHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.mWeakContext = new WeakReference<Context>(context);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource,
					DORBEFENFairlandingHeaderBannerBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {

	}

	/**
	 * Creates the single instance under the class lock from the application context.
	 */
	public static DORBEFENFairlandingHeaderBannerHelper getHelper(Context pContext) {
		if (sInstantce == null) {
			synchronized (DORBEFENFairlandingHeaderBannerHelper.class) {
				if (sInstantce == null)
					sInstantce = new DORBEFENFairlandingHeaderBannerHelper(
							pContext.getApplicationContext());
			}
		}
		return sInstantce;
	}

	private Dao<DORBEFENFairlandingHeaderBannerBean, String> getHeaderBannerDao()
			throws SQLException {
		if (mHeaderBannerKeyDao == null)
			mHeaderBannerKeyDao = getDao(DORBEFENFairlandingHeaderBannerBean.class);

		return mHeaderBannerKeyDao;
	}

	@Override
	public void close() {
		super.close();
		// Forces the next DAO access to fetch a new DAO bound to the reopened connection.
		mHeaderBannerKeyDao = null;
	}

	/**
	 * Reads the banners stored for one identifier and language pair.
	 */
	public List<DORBEFENFairlandingHeaderBannerBean> getCachedHeaderBannerList(
			String pIdentifier, String pLanguage) {
		List<DORBEFENFairlandingHeaderBannerBean> headerBannerList = null;
		try {
			QueryBuilder<DORBEFENFairlandingHeaderBannerBean, String> queryBuilder;
			queryBuilder = getHeaderBannerDao().queryBuilder();
			queryBuilder.where().eq("identifier", pIdentifier).and()
					.eq("language", pLanguage);
			headerBannerList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Query failures yield an empty list instead of null.
		return headerBannerList == null ? new ArrayList<DORBEFENFairlandingHeaderBannerBean>()
				: headerBannerList;
	}

	public void addOrUpdateUserHeaderBanner(
			List<DORBEFENFairlandingHeaderBannerBean> headerBannerList,
			String pIdentifier, String pLanguage) {
		try {
			// deleteAllKeys catches its own SQLException, so a failed delete still lets the
			// inserts run. A null list throws NullPointerException, which this catch does not
			// handle.
			deleteAllKeys(pIdentifier, pLanguage);
			// createOrUpdate matches by id, so a banner repeated within the list ends up as one
			// row.
			for (DORBEFENFairlandingHeaderBannerBean headerItem : headerBannerList)
				getHeaderBannerDao().createOrUpdate(headerItem);
		} catch (SQLException pException) {
			pException.printStackTrace();
		}
	}

	/**
	 * The filter on both identifier and language keeps other groups' banners intact.
	 */
	private void deleteAllKeys(String pIdentifier, String pLanguage) {
		try {
			DeleteBuilder<DORBEFENFairlandingHeaderBannerBean, String> deleteBuilder = getHeaderBannerDao()
					.deleteBuilder();
			deleteBuilder.where().eq("identifier", pIdentifier).and()
					.eq("language", pLanguage);
			deleteBuilder.delete();
		} catch (SQLException pException) {
			pException.printStackTrace();
		}
	}
}
