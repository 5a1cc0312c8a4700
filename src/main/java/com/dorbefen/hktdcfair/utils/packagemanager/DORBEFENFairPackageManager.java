/*
 * Keeps fair package records as Gson JSON strings in a private shared-preferences file keyed by
 * package identifier, and puts every saved or loaded record into an in-memory concurrent map,
 * which the static getPackageData reads. One process-wide instance is created lazily from the
 * application context. Saving also adds the fair code to the My Fair list. Removal clears the list
 * entry, the preference key, the map entry and the database row. The migration walks the My Fair
 * list, moves each stored record from its original identifier to its new one and renames its
 * package folder.
 */
package com.dorbefen.hktdcfair.utils.packagemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairFileOperationUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Wrapper class for helping manage the package database.
 */
public class DORBEFENFairPackageManager {

    private static final String TAG = "DORBEFENFairPackageManager";

    private final String PACKAGE_SET_SHARED_PREF_NAME = "package_set";

    /**
     * Double-checked locking: the unsynchronized null check skips the lock once the instance
     * exists. The second check inside the lock stops two threads that both saw null from each
     * building an instance. The volatile field makes the finished instance visible to other
     * threads. Only the context passed by the first caller is used.
     */
    public static DORBEFENFairPackageManager getInstance(Context context) {
        if (sHelperInstance == null) {
            synchronized (DORBEFENFairPackageManager.class) {
                if (sHelperInstance == null) {
                    sHelperInstance = new DORBEFENFairPackageManager(context);
                }
            }
        }
        return sHelperInstance;
    }

    private static volatile DORBEFENFairPackageManager sHelperInstance;

    /**
     * Cache of package records by identifier, filled by load and save and cleared per key by
     * removal; being concurrent, it can be read and written from different threads without extra
     * locking.
     */
    private ConcurrentMap<String, DORBEFENFairFairPackageData> mNewPackageSet;
    private Context mApplicationContext;

    private DORBEFENFairPackageManager(Context context) {
        // Holding the application context rather than the caller's keeps the singleton from
        // holding an Activity alive.
        mApplicationContext = context.getApplicationContext();
        mNewPackageSet = new ConcurrentHashMap<>();
    }

    public Context getContext() {
        return mApplicationContext;
    }

    private SharedPreferences getPackageSharedPrefs() {
        return mApplicationContext.getSharedPreferences(PACKAGE_SET_SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads only the in-memory map that saving and loading fill, not shared preferences. Returns
     * null when the identifier has no entry.
     */
    public static DORBEFENFairFairPackageData getPackageData(Context context, String identifier) {
        DORBEFENFairPackageManager instance = getInstance(context);

        return instance.mNewPackageSet.get(identifier);
    }

    /**
     * Removes in order: the My Fair list entry, then the preference key and its cached map entry,
     * then the database row. A SQLException from the database step is swallowed and the method
     * returns false, but the first two removals have already happened by then.
     */
    public boolean removePackageDataFromLocal(DORBEFENFairFairData fairData) {
        // Remove it from my fair list
        DORBEFENFairFairListDataStorageHelper.getHelper(getContext())
                .removeFairFromMyFairList(fairData);

        // Remove it from shared preference
        removePackageDataFromPrefs(fairData.getIdentifier());

        boolean result = false;
        // Remove it from database
        try {
            DORBEFENFairTradeFairDatabaseHelper.getHelper(getContext())
                    .removePackageData(fairData);
            result = true;
        } catch (SQLException e) {
        }

        return result;
    }

    public DORBEFENFairFairPackageData loadPackageDataFromLocal(String identifier) {
        SharedPreferences prefs = getPackageSharedPrefs();
        Gson gson = new Gson();
        // getAll() returns every stored entry, so a value is read through toString whatever type
        // it was stored as. A missing key yields null, and the method returns null without
        // touching the map.
        Object resultObj = prefs.getAll().get(identifier);
        if (resultObj != null) {
            DORBEFENFairFairPackageData packageData = gson.fromJson(resultObj.toString(), DORBEFENFairFairPackageData.class);
            // Loading refreshes the cache, so later getPackageData calls see this record.
            mNewPackageSet.put(identifier, packageData);
            return packageData;
        }

        return null;
    }

    public void savePackageDataToLocal(DORBEFENFairFairPackageData packageDataObj) {
        //put the fair code into "My Fair" list
        String fairCode = packageDataObj.getPackageIdentifier().getFairCode();
        // Every save also adds the package's fair code to the My Fair list, before the record
        // itself is written.
        DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).saveFairToMyFairList(fairCode);

        SharedPreferences prefs = getPackageSharedPrefs();
        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();
        String jsonStr = gson.toJson(packageDataObj);
        editor.putString(packageDataObj.getIdentifier(), jsonStr);
        // apply() writes to disk asynchronously, but the in-memory preferences reflect the change
        // at once, so an immediate load sees it.
        editor.apply();
        mNewPackageSet.put(packageDataObj.getIdentifier(), packageDataObj);
    }

    private void removePackageDataFromPrefs(String identifier) {
        SharedPreferences prefs = getPackageSharedPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(identifier);
        editor.apply();
        mNewPackageSet.remove(identifier);
    }

    /**
     * For each fair in the My Fair list, this looks for a record stored under the fair's original
     * identifier and skips fairs that have none. Example: a record stored under key A, whose fair
     * now reports B, is loaded (cached under A). It is then removed from A (cache entry dropped),
     * re-identified, saved under B, and its folder is renamed from the original package path to
     * the new one.
     */
    public void migratePackageDataForFairIdentifierUpdate() {
        List<DORBEFENFairFairData> fairList = DORBEFENFairFairListDataStorageHelper.getHelper(mApplicationContext).getMyFairList();
        int fairCount = fairList.size();
        for (int i = 0; i < fairCount; i++) {
            DORBEFENFairFairData fairData = fairList.get(i);
            String originalIdentifier = fairData.getOriginalIdentifier();
            String originalFolderName = fairData.getFairPackageIdentifier().getOriginalPackagePath();
            String newFolderName = fairData.getFairPackageIdentifier().getPackagePath();

            DORBEFENFairFairPackageData packageData = loadPackageDataFromLocal(originalIdentifier);
            if (packageData == null) {
                continue;
            }
            Log.d(TAG, String.format("Migrate package: original fair key : %s; new fair key : %s", originalIdentifier, fairData.getIdentifier()));

            // Remove original old key
            removePackageDataFromPrefs(originalIdentifier);
            // Store to new key
            packageData.setIdentifier(fairData.getFairPackageIdentifier());
            savePackageDataToLocal(packageData);

            // Rename folder name
            boolean result = DORBEFENFairFileOperationUtils.renameFolderName(originalFolderName, newFolderName);
            // A failed rename is only logged; the preference record has already moved to the new
            // key and is not moved back.
            if (result) {
                Log.d(TAG, "Migrate folder success");
            } else {
                Log.d(TAG, "Migrate folder fail");
            }
        }
    }

}
