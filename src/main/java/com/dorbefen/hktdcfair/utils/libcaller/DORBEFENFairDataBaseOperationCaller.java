/*
 * Registers a handler with the fair library that marks enquired exhibitors in the app's local
 * databases. The application context is held weakly in a static field, and each update returns
 * silently if that context is gone. Incoming JSON objects are split in two. Those flagged as fair
 * exhibitors are handled by their "ems" id: their enquire time is updated in the trade-fair
 * database and they are bookmarked. All others are bookmarked as raw JSON records.
 */
package com.dorbefen.hktdcfair.utils.libcaller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairBookmarkDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DORBEFENFairDataBaseOperationCaller implements DORBEFENFairLibraryCallers.FairDatabaseOperationCaller {

    /**
     * Set only by initFairDataBaseOperationCaller; the weak reference means this class does not
     * keep the context alive.
     */
    private static WeakReference<Context> sApplicationContext;

    public static void initFairDataBaseOperationCaller(Context applicationContext) {
        sApplicationContext = new WeakReference<>(applicationContext);
        DORBEFENFairDataBaseOperationCaller caller = new DORBEFENFairDataBaseOperationCaller();
        DORBEFENFairLibraryCallers.setFairDatabaseOperationCaller(caller);
    }

    @Override
    public void updateExhibitorEnquireTime(List<JSONObject> exhibitorsJsonObj) {
        if (null == sApplicationContext.get()) {
            return;
        }

        List<String> tradeFairExhibitorEMSList = new ArrayList<>();
        List<JSONObject> contentBookExhibitors = new ArrayList<>();
        for (JSONObject exhibitorJsonObj : exhibitorsJsonObj) {
            // optBoolean returns false when the flag is missing, so unflagged objects go to the
            // content-book list.
            if (exhibitorJsonObj.optBoolean("ENQUIRE_DATA_TYPE_FAIR_EXHIBITOR")) {
                String ems = exhibitorJsonObj.optString("ems");
                // Flagged objects whose "ems" is missing or empty are dropped entirely, not
                // treated as content-book records.
                if (!TextUtils.isEmpty(ems)) tradeFairExhibitorEMSList.add(ems);
            } else {
                contentBookExhibitors.add(exhibitorJsonObj);
            }
        }

        try {
            // The batch enquire-time update is skipped when no fair exhibitor ids were collected.
            if (tradeFairExhibitorEMSList.size() > 0)
                DORBEFENFairTradeFairDatabaseHelper.getHelper(sApplicationContext.get())
                        .updateExhibitorDataEnquireTime(tradeFairExhibitorEMSList);
            // Each id is looked up again in the exhibitor table so the full bean can be passed to
            // the bookmark database.
            for (String ems : tradeFairExhibitorEMSList) {
                DORBEFENFairExhibitorBean exhibitor = DORBEFENFairTradeFairDatabaseHelper.getHelper(sApplicationContext.get())
                        .getExhibitorsDao().queryForId(ems);
                DORBEFENFairBookmarkDatabaseHelper.getHelper(sApplicationContext.get()).setExhibitorBeanBookmarked(exhibitor, true);
            }

            for (JSONObject jsonObj : contentBookExhibitors) {
                DORBEFENFairBookmarkDatabaseHelper.getHelper(sApplicationContext.get()).setJsonRecordBookmarked(jsonObj, true);
            }
        } catch (SQLException e) {
            Log.d("Enquire Exhibitor Update DB", e.getMessage());
        }
    }
}
