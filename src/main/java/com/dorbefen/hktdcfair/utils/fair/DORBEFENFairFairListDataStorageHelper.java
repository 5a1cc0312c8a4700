/*
 * Caches trade-fair data as Gson JSON in four SharedPreferences stores: the full trade-fair list,
 * the user's saved "my fair" list, a fair-identifier-to-fiscal-year map, and event detail and
 * event-group-date entries. A fair list comes from the exhibitions API or, as a fallback, from the
 * cached trade store. updateRecommendFairState then flags each fair as recommended from the user's
 * selected preference items, writes all three fair stores and calls every FairListObserver's
 * onUpdate. A preference change in the repository runs the same recommendation pass over the
 * cached my-fair and trade lists. Event details are stored under keys built by joining fair
 * identifier, group, language and title, and the migrate methods rewrite stored keys when
 * identifiers change. The single instance comes from getHelper.
 */
package com.dorbefen.hktdcfair.utils.fair;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceRepository;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyPreferenceFirstLevelItem;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.event.DORBEFENFairEventDetailXMLData;
import com.dorbefen.hktdcfair.model.event.DORBEFENFairEventXMLData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageIdentifier;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.dorbefen.hktdcfair.utils.packagemanager.DORBEFENFairPackageManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DORBEFENFairFairListDataStorageHelper {

    /**
     * Shared Gson type token so that event detail lists are written and read back with the same
     * element type.
     */
    public static final Type EVENT_DETAIL_LIST_TYPE = new TypeToken<List<DORBEFENFairEventDetailXMLData>>(){}.getType();
    private static final String TAG = "FairListDataStorager";

    // Singleton
    private static volatile DORBEFENFairFairListDataStorageHelper sHelperInstance;
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the first check from each constructing one.
     * Only the application context is kept, and later calls with another context still get the
     * first instance.
     */
    public static DORBEFENFairFairListDataStorageHelper getHelper(Context context) {
        if (sHelperInstance == null) {
            // Synchronized instance
            synchronized (DORBEFENFairFairListDataStorageHelper.class) {
                if (sHelperInstance == null) {
                    sHelperInstance = new DORBEFENFairFairListDataStorageHelper(context.getApplicationContext());
                }
            }
        }
        return sHelperInstance;
    }

    /**
     * Holds the application context passed in by getHelper; it is read again for the preference
     * repository, the API helper, the database and the package manager.
     */
    private WeakReference<Context> mWeakContext;
    /**
     * Event detail JSON lists keyed by fair identifier + group + language + title, plus event
     * group date strings keyed "identifier-groupName".
     */
    private SharedPreferences mEventDetailPrefs;
    /**
     * Full trade-fair list: key is the fair identifier, value is the fair's JSON; rewritten as a
     * whole by updateTradeFairList.
     */
    private SharedPreferences mTradeFairListPrefs;
    /**
     * User's saved fairs in the same key/value format; updateMyFairList only refreshes keys that
     * are already present.
     */
    private SharedPreferences mMyFairListPrefs;
    /**
     * Maps a fair identifier to its fiscal year string, read by getFairYear.
     */
    private SharedPreferences mFairYearMapPrefs;

    /**
     * A copy-on-write list means notifyObservers iterates a snapshot, so an observer that adds or
     * removes itself during a callback does not disturb the loop.
     */
    private CopyOnWriteArrayList<FairListObserver> mFairListObservers;

    private DORBEFENFairFairListDataStorageHelper(Context context) {
        mWeakContext = new WeakReference<>(context);
        mEventDetailPrefs = context.getApplicationContext().getSharedPreferences("event_detail_set", Context.MODE_PRIVATE);
        mTradeFairListPrefs = context.getApplicationContext().getSharedPreferences("fair_list", Context.MODE_PRIVATE);
        mMyFairListPrefs = context.getApplicationContext().getSharedPreferences("my_fair_list", Context.MODE_PRIVATE);
        mFairYearMapPrefs = context.getApplicationContext().getSharedPreferences("fair_year_map", Context.MODE_PRIVATE);
        mFairListObservers = new CopyOnWriteArrayList<>();
        // Builds my fairs first and trade fairs second, so for an identifier in both, the trade
        // copy is put last into the same editor and is the value kept in the my-fair store and the
        // year map.
        DORBEFENFairMyPreferenceRepository.PreferenceChangeObserver preferenceChangeObserver = new DORBEFENFairMyPreferenceRepository.PreferenceChangeObserver() {
            @Override
            public void onPreferenceChanged(List<MyPreferenceFirstLevelItem> myPreferenceFirstLevelItems) {
                List<DORBEFENFairFairData> fairDataList = new ArrayList<>();
                List<DORBEFENFairFairData> tradeFairList = getFairListFromLocal();
                fairDataList.addAll(getMyFairList());
                fairDataList.addAll(tradeFairList);
                updateRecommendFairState(fairDataList, tradeFairList);
            }
        };
        DORBEFENFairMyPreferenceRepository preferenceRepository = DORBEFENFairMyPreferenceRepository.getRepository(context);
        preferenceRepository.addPreferenceListObserver(preferenceChangeObserver);
    }

    /**
     * Callback for fair list changes: onUpdate follows each recommendation pass once the stores
     * are written, and onError is delivered through notifyObserversError.
     */
    public interface FairListObserver {
        void onUpdate();

        void onError(String errorMessage);
    }

    /**
     * A null observer is ignored; duplicates are not checked, so an observer added twice gets each
     * notification twice.
     */
    public void addObserver(FairListObserver observer) {
        if(mFairListObservers!=null && observer!=null){
            mFairListObservers.add(observer);
        }
    }

    /**
     * CopyOnWriteArrayList.remove drops only the first occurrence of the observer.
     */
    public void removeObserver(FairListObserver observer) {
        if(observer!=null && mFairListObservers.contains(observer)){
            mFairListObservers.remove(observer);
        }
    }

    /**
     * Calls onUpdate on one observer only, ignoring null.
     */
    public void notifyObserver(FairListObserver observer){
        if(observer!=null){
            observer.onUpdate();
        }
    }

    private void notifyObserverError(FairListObserver observer, String errorMessage){
        if(observer!=null){
            observer.onError(errorMessage);
        }
    }

    /**
     * Walks a snapshot of the observer list and calls onUpdate on each observer.
     */
    public void notifyObservers(){
        if(mFairListObservers != null)
        {
            for(FairListObserver observer : mFairListObservers)
            {
                notifyObserver(observer);
            }
        }
    }

    public void notifyObserversError(String errorMessage){
        if(mFairListObservers != null)
        {
            for(FairListObserver observer : mFairListObservers)
            {
                notifyObserverError(observer, errorMessage);
            }
        }
    }

    /**
     * Uses the first trade-store key that begins with the code as the identifier. With keys "XX_1"
     * and "YY_1" and code "XX", the lookup uses "XX_1". Which key wins among several matches
     * depends on the unspecified iteration order of getAll. If no key matches, the raw code is
     * looked up unchanged, so it can still hit an exact key in the my-fair store.
     */
    public DORBEFENFairFairData getFairDataByFairCode(String fairCode) {
        Map<String, ?> fairListMap = mTradeFairListPrefs.getAll();
        for (Map.Entry<String, ?> entry : fairListMap.entrySet()) {
            if (entry.getKey().startsWith(fairCode)) {
                fairCode = entry.getKey();
                break;
            }
        }
        return getFairData(fairCode);
    }

    /**
     * Checks the trade store first, then the my-fair store. The empty-string default makes an
     * absent key and a stored empty value behave alike, and malformed JSON yields null instead of
     * throwing.
     */
    private DORBEFENFairFairData getFairData(String identifier)
    {
        String fairJson = mTradeFairListPrefs.getString(identifier, "");

        // Not found in fair list, try to find in my fair list
        if (TextUtils.isEmpty(fairJson))
        {
            fairJson = mMyFairListPrefs.getString(identifier, "");
        }

        // Nothing found
        if (TextUtils.isEmpty(fairJson))
        {
            return null;
        }

        Gson gson = new Gson();
        try {
            return gson.fromJson(fairJson, DORBEFENFairFairData.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * True when the identifier is a key in either the trade store or the my-fair store, whether or
     * not its value parses.
     */
    public boolean isFairExist(String fairIdentifier) {
        return mTradeFairListPrefs.contains(fairIdentifier) || mMyFairListPrefs.contains(fairIdentifier);
    }

    // Marks fairs related to the selected preferences as recommended, then stores and notifies
    private void updateRecommendFairState(List<DORBEFENFairFairData> allFairList) {
        // Passing the same list twice makes the trade store hold exactly these fairs, while the
        // my-fair store is refreshed from the same flagged objects.
        updateRecommendFairState(allFairList, allFairList);
    }

    private void updateRecommendFairState(List<DORBEFENFairFairData> allFairList, List<DORBEFENFairFairData> tradeFairList) {

        // The recommended codes come from the related fair codes of the first-level items the user
        // has currently selected.
        DORBEFENFairMyPreferenceRepository preferenceRepository = DORBEFENFairMyPreferenceRepository.getRepository(mWeakContext.get());
        List<MyPreferenceFirstLevelItem> preferenceFirstLevelItems = preferenceRepository.getPrefFirstLevelItemsListById(preferenceRepository.getPrefFirstLevelSelectedIdsList());

        // Codes are collected once each across all selected items; items with a null code array
        // add nothing.
        List<String> recommendFairCodes = new ArrayList<>();
        for (MyPreferenceFirstLevelItem item : preferenceFirstLevelItems) {
            if (item.getRelatedFairCodeArray() == null) {
                continue;
            }
            for (String fairCode : item.getRelatedFairCodeArray()) {
                if (!recommendFairCodes.contains(fairCode)) {
                    recommendFairCodes.add(fairCode);
                }
            }
        }

        // Flags are set on the fair objects themselves before any write, so every store written
        // below holds the updated recommend value.
        for (DORBEFENFairFairData fairData : allFairList) {
            boolean isFairRecommend = confirmFairIsRecommendOrNot(recommendFairCodes, fairData.getFairCode());
            fairData.setRecommend(isFairRecommend);
        }

        // The trade store is cleared and rewritten before the my-fair store is refreshed.
        // Observers are notified only after all three edits have been applied, and apply updates
        // the in-memory preferences at once, so readers in onUpdate see the new data.
        updateTradeFairList(tradeFairList);
        updateMyFairList(allFairList);

        // for fiscal year
        updateFairYearMap(allFairList);

        notifyObservers();
    }

    /**
     * Performs the same three writes as a recommendation pass, but leaves recommend flags
     * unchanged and notifies no observer.
     */
    public void updateFairList(List<DORBEFENFairFairData> allFairList){
        updateTradeFairList(allFairList);
        updateMyFairList(allFairList);
        updateFairYearMap(allFairList);
    }

    /**
     * Case-insensitive prefix test in which the recommended code must begin with the fair's code.
     * Recommended "ABC123" with fair code "abc" gives true, while fair code "ABC1234" against
     * "ABC123" gives false. An empty fair code matches any recommended code.
     */
    private Boolean confirmFairIsRecommendOrNot(List<String> recommendFairCodes, String fairCode) {
        for (String recommendFairCode : recommendFairCodes) {
            String recommendFairCodeLowerCase = recommendFairCode.toLowerCase();
            if (recommendFairCodeLowerCase.startsWith(fairCode.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private List<DORBEFENFairFairData> retrieveFairListFromPrefs(SharedPreferences prefs)
    {
        return retrieveFairListFromPrefs(prefs, false);
    }

    /**
     * Deserializes every stored value in the map order returned by getAll, so the result is
     * unsorted and callers sort it. Gson exceptions are not caught here and reach the caller.
     */
    private List<DORBEFENFairFairData> retrieveFairListFromPrefs(SharedPreferences prefs, Boolean onlyRecommended)
    {
        Map<String, ?> fairListMap = prefs.getAll();

        List<DORBEFENFairFairData> fairList = new ArrayList<>();
        // Prepare for gson convert
        Gson gson = new Gson();

        // Iterate list data
        for(Map.Entry<String, ?> fairEntry : fairListMap.entrySet())
        {
            DORBEFENFairFairData fairData = gson.fromJson(fairEntry.getValue().toString(), DORBEFENFairFairData.class);
            // Keeps every fair when not filtering, otherwise only fairs whose recommend flag is
            // set.
            if(onlyRecommended && fairData.isRecommend()){
                fairList.add(fairData);
            } else if (!onlyRecommended){
                fairList.add(fairData);
            }
        }
        return fairList;
    }

    /**
     * Every path ends in updateRecommendFairState, which notifies observers, so callers learn the
     * result through FairListObserver.onUpdate rather than a return value. The API helper decides
     * whether a network call is needed.
     */
    public void requestForFairList() {
        //call api here
        final DORBEFENFairExhibitionsApiHelper helper = DORBEFENFairExhibitionsApiHelper.getInstance(mWeakContext.get());
        if (helper.needCallApiExhibitionList()) {
            //call api
            helper.getExhibitions(new DORBEFENRetrofitCallback() {
                @Override
                public void onSuccess(String response, String code) {
                    // The call timestamp is refreshed on each successful response, before the
                    // response is parsed.
                    helper.refreshTimestampCalledApiExhibitionList();
                    List<DORBEFENFairFairData> fairListData = helper.parseResponseDataToFairList(response);
                    // Storing and notifying wait for the fiscal year helper's callback, so the
                    // year map is written from the list that callback hands back.
                    DORBEFENFairFiscalYearHelper fiscalYearHelper = new DORBEFENFairFiscalYearHelper(fairListData, fairList -> {
                        Log.d(TAG, "getFairAndExhibitorFiscalYear updateRecommendFairState");
                        updateRecommendFairState(fairList);
                    });
                    fiscalYearHelper.updateFiscalYearForFairList();
                }

                @Override
                public void onFailure(String errorMessage) {
                    // getHelper returns this same singleton. On failure the cached trade list is
                    // re-flagged, rewritten and reported through onUpdate, not onError.
                    DORBEFENFairFairListDataStorageHelper listDataStorageHelper = DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get());
                    List<DORBEFENFairFairData> fairListData = listDataStorageHelper.getFairListFromLocal();
                    updateRecommendFairState(fairListData);
                }
            });
        } else {
            DORBEFENFairFairListDataStorageHelper listDataStorageHelper = DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get());
            List<DORBEFENFairFairData> fairListData = listDataStorageHelper.getFairListFromLocal();
            updateRecommendFairState(fairListData);
        }
    }

    /**
     * Writes one identifier-to-year entry per fair. Unlike the trade store, this map is never
     * cleared, so entries for fairs missing from the list remain.
     */
    public void updateFairYearMap(List<DORBEFENFairFairData> allFairList){
        SharedPreferences.Editor prefsEditor = mFairYearMapPrefs.edit();
        for (int i = 0; i < allFairList.size(); i++) {
            DORBEFENFairFairData fairData = allFairList.get(i);
            String fiscalYear = fairData.getFairyear();
            String fairIdentifierKey = fairData.getIdentifier();
            prefsEditor.putString(fairIdentifierKey, fiscalYear);
        }
        prefsEditor.apply();
    }

    /**
     * Falls back to a year-bearing fair name from content utils when no year is stored for the
     * identifier or the stored year is empty.
     */
    public String getFairYear(String fairIdentifierKey, String fairCode, String languageCode){

        String fairYear = mFairYearMapPrefs.getString(fairIdentifierKey, "");
        if(TextUtils.isEmpty(fairYear)){
            return DORBEFENFairContentUtils.getFairNameByFairCodeWithYear(mWeakContext.get(), fairCode, languageCode);
        }

        return fairYear;
    }

    /**
     * Sorts in place by ascending cmsOrder. Collections.sort is stable, so fairs with equal orders
     * keep their prior relative order.
     */
    public void sortFairListByCmsOrder(List<DORBEFENFairFairData> allFairList){
        //cms order, the order is from cms
        Collections.sort(allFairList,new Comparator<DORBEFENFairFairData>() {
            @Override
            public int compare(DORBEFENFairFairData o1, DORBEFENFairFairData o2) {
                int c1 = o1.getCmsOrder();
                int c2 = o2.getCmsOrder();
                if (c1 < c2) {
                    return -1;
                } else if (c1 == c2){
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Sorts in place by start date using compareTimeStamp, breaking ties by ascending cmsOrder.
     */
    public void sortFairListByDate(List<DORBEFENFairFairData> allFairList){
        Collections.sort(allFairList,new Comparator<DORBEFENFairFairData>() {
            @Override
            public int compare(DORBEFENFairFairData o1, DORBEFENFairFairData o2) {

                String s1 = o1.getStartDate();
                String s2 = o2.getStartDate();

                int result = DORBEFENFairTimeFormatUtils.compareTimeStamp(s1, s2);

                // If same starting date, use cms order
                if(result==0)
                {
                    int c1 = o1.getCmsOrder();
                    int c2 = o2.getCmsOrder();
                    if (c1 < c2) {
                        result = -1;
                    } else if (c1 == c2) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                }
                return result;
            }
        });
    }

    public List<DORBEFENFairFairData> getFairListFromLocal() {
        return getFairListFromLocal(false);
    }

    /**
     * Reads only the trade store, never the my-fair store, and returns the fairs sorted by
     * cmsOrder.
     */
    public List<DORBEFENFairFairData> getFairListFromLocal(Boolean onlyRecommended) {
        List<DORBEFENFairFairData> allFairList = retrieveFairListFromPrefs(mTradeFairListPrefs, onlyRecommended);
        sortFairListByCmsOrder(allFairList);
        return allFairList;
    }

    /**
     * Picks the first three fairs by cmsOrder, not by date. With 5 stored fairs it returns the
     * three with the lowest cmsOrder, and with 3 or fewer it returns the whole list.
     */
    public List<DORBEFENFairFairData> getTopThreeLatestFairListFromLocal() {
        List<DORBEFENFairFairData> allFairList = getFairListFromLocal();
        sortFairListByCmsOrder(allFairList);

        if (allFairList.size() < 4) {
            return allFairList;
        }

        List<DORBEFENFairFairData> latestThreeFairList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            latestThreeFairList.add(allFairList.get(i));
        }
        return latestThreeFairList;
    }

    // Update full fair list
    public void updateTradeFairList(List<DORBEFENFairFairData> newFairList) {
        // Open perf to set data
        final SharedPreferences.Editor prefsEditor = mTradeFairListPrefs.edit();
        // An editor applies clear before its puts no matter the call order, so the store ends up
        // holding exactly newFairList, with the last entry winning for a repeated identifier.
        prefsEditor.clear();
        final Gson gson = new Gson();

        // Iterate list data
        for (DORBEFENFairFairData newFairData : newFairList) {
            String newFairJson = gson.toJson(newFairData);
            prefsEditor.putString(newFairData.getIdentifier(), newFairJson);
        }
        prefsEditor.apply();
    }

    /**
     * Sorts the saved fairs by end date with empty end dates first, then removes package data for
     * each fair that ended before the date getDateBeforeCurrentDate(29) returns. The walk stops at
     * the first fair that has not ended that long ago, because every fair sorted after it ends no
     * earlier.
     */
    public void checkOutDateMyFairThenRemove() {

        List<DORBEFENFairFairData> myFairList = retrieveFairListFromPrefs(mMyFairListPrefs);
        Collections.sort(myFairList,new Comparator<DORBEFENFairFairData>() {
            @Override
            public int compare(DORBEFENFairFairData fair1, DORBEFENFairFairData fair2) {

                // A fair with an empty end date is ordered first; when both end dates are empty,
                // the comparator still returns -1.
                if (TextUtils.isEmpty(fair1.getEndDate())) {
                    return -1;
                }

                if (TextUtils.isEmpty(fair2.getEndDate())) {
                    return 1;
                }

                return DORBEFENFairTimeFormatUtils.compareTimeStamp(fair1.getEndDate(), fair2.getEndDate());
            }
        });

        for (DORBEFENFairFairData fair : myFairList) {

            if (TextUtils.isEmpty(fair.getEndDate()))
            {
                continue;
            }

            Date fairEndDate = DORBEFENFairTimeFormatUtils.parseFairDateString(fair.getEndDate());
            Date fairEndDateCompared = DORBEFENFairTimeFormatUtils.getDateBeforeCurrentDate(29);
            boolean isOverTime = fairEndDate.before(fairEndDateCompared);

            // Without a context, an expired fair is not removed but the walk still continues to
            // the next fair.
            if (isOverTime && mWeakContext != null && mWeakContext.get() != null)
            {
                DORBEFENFairPackageManager.getInstance(mWeakContext.get()).removePackageDataFromLocal(fair);
            }

            if (!isOverTime) {
                break;
            }
        }
    }

    /**
     * Refreshes the stored data of fairs that are already in my fair list
     */
    public void updateMyFairList(List<DORBEFENFairFairData> fullFairList) {
        // Open perf to set data
        final SharedPreferences.Editor prefsEditor = mMyFairListPrefs.edit();

        // Get all my fair list
        final Map<String, ?> myFairList = mMyFairListPrefs.getAll();
        // The key set is read once before any put. Only fairs already saved are rewritten, and
        // fairs are neither added nor removed here.
        final Gson gson = new Gson();

        // Iterate list data
        for (DORBEFENFairFairData newFairData : fullFairList) {
            // If contains in my fair list
            if (myFairList.containsKey(newFairData.getIdentifier())) {
                String newFairJson = gson.toJson(newFairData);
                prefsEditor.putString(newFairData.getIdentifier(), newFairJson);
            }
        }
        prefsEditor.apply();
    }

    /**
     * Removes only the fair's entry from the my-fair store; its event details, year entry and
     * package data stay.
     */
    public void removeFairFromMyFairList(DORBEFENFairFairData fair){
        final SharedPreferences.Editor prefsEditor = mMyFairListPrefs.edit();
        prefsEditor.remove(fair.getIdentifier());
        prefsEditor.apply();
    }

    /**
     * Resolves the code by key prefix through getFairDataByFairCode. The code must match a stored
     * fair, because the result is dereferenced without a null check.
     */
    public void saveFairToMyFairList(String fairCode) {
        DORBEFENFairFairData targetFairData = getFairDataByFairCode(fairCode);
        final SharedPreferences.Editor prefsEditor = mMyFairListPrefs.edit();
        final Gson gson = new Gson();
        String newFairJson = gson.toJson(targetFairData);
        prefsEditor.putString(targetFairData.getIdentifier(), newFairJson);
        prefsEditor.apply();
    }

    public List<DORBEFENFairFairData> getMyFairList() {
        List<DORBEFENFairFairData> myFairList = retrieveFairListFromPrefs(mMyFairListPrefs);
        sortFairListByDate(myFairList);
        return myFairList;
    }

    /**
     * Save the date list of an event group as a comma separated string
     */
    public void saveFairEventGroupList(DORBEFENFairFairPackageIdentifier identifiers, List<String> groupDateList, String eventGroupName) {
        // Key is the fair identifier, a hyphen, then the group name, for example "F1-Seminar".
        final SharedPreferences.Editor prefsEditor = mEventDetailPrefs.edit();
        final String prefsKey = String.format("%s-%s", identifiers.getFairIdentifier(), eventGroupName);

        StringBuilder dates = new StringBuilder();

        // Build fair event group date to string
        for (int i = 0; i < groupDateList.size(); i++) {
            dates.append(groupDateList.get(i));
            dates.append(",");
        }

        prefsEditor.putString(prefsKey, dates.toString());
        prefsEditor.apply();
    }

    /**
     * A missing key gives an empty list. split drops trailing empty pieces, empty pieces are
     * skipped, and each remaining date is inserted in order by sortGroupList.
     */
    public List<String> getFairEventGroupList(String fairIdentifier, String eventGroupName) {
        List<String> groupDateList = new ArrayList<>();
        final String prefsKey = String.format("%s-%s", fairIdentifier, eventGroupName);

        // Retrieve data
        String dates = mEventDetailPrefs.getString(prefsKey, null);
        if (dates != null) {
            List<String> dateArray = Arrays.asList(dates.split(","));
            for (int j = 0; j < dateArray.size(); j++) {
                String perDate = dateArray.get(j);
                if (!TextUtils.isEmpty(perDate)) {
                    sortGroupList(groupDateList, perDate);
                }
            }
        }
        return groupDateList;
    }

    // Inserts the date keeping the list in ascending order
    private void sortGroupList(List<String> groupList, String perDate) {
        // Insertion into an already ascending list. Whenever the new date is earlier than a slot,
        // the two are swapped and the displaced date is carried on, and whatever is carried at the
        // end is appended. Inserting d2 into [d1, d3] leaves slot 0 alone, puts d2 into slot 1 and
        // carries d3, giving [d1, d2, d3]. A value that fails yyyy-MM-dd parsing skips only that
        // comparison.
        int groupListCount = groupList.size();
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        // On an empty list the date is added directly, with no parse.
        if (groupListCount == 0) {
            groupList.add(perDate);
        } else {
            for (int i = 0; i < groupListCount; i++) {
                String oldDateString = groupList.get(i);
                try {
                    Date oldDate = simpleDateFormat.parse(oldDateString);
                    Date newDate = simpleDateFormat.parse(perDate);
                    if (newDate.before(oldDate)) {
                        groupList.set(i, perDate);
                        perDate = oldDateString;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            groupList.add(perDate);
        }
    }

    /**
     * Deletes every event detail key that contains the fair identifier as a substring, including
     * group date keys of the form "identifier-group", unless the key is the detail key of a
     * bookmarked event. Nothing is removed when the context is gone.
     */
    public void removeFairEventData(String fairIdentifier){

        if (mWeakContext.get() == null)
        {
            return;
        }
        DORBEFENFairTradeFairDatabaseHelper databaseHelper = DORBEFENFairTradeFairDatabaseHelper.getHelper(mWeakContext.get());
        // Detail keys of bookmarked events are collected so that their stored details survive the
        // cleanup.
        List<DORBEFENFairEventBean> bookmarkedEvents = databaseHelper.getAllBookmarkedEventData();
        List<String> originalIdentifierList = new ArrayList<>();
        for (DORBEFENFairEventBean eventBean:bookmarkedEvents){
            originalIdentifierList.add(eventBean.getEventDetailKey());
        }

       final SharedPreferences.Editor prefsEditor = mEventDetailPrefs.edit();

       Map<String,?> keys = mEventDetailPrefs.getAll();

       for(Map.Entry<String,?> entry : keys.entrySet()){
           String key = entry.getKey();

           // Remove unused fair event data
           if(key.contains(fairIdentifier) && !originalIdentifierList.contains(key)) {
               prefsEditor.remove(key);
           }
       }
       prefsEditor.apply();

   }

    /**
     * save event detail of each event to local preference
     *
     * @param fairEventDetailList fairEventDetailList
     */
    public void saveFairEventDetailsToLocal(DORBEFENFairFairPackageIdentifier identifiers, List<DORBEFENFairEventXMLData> fairEventDetailList, float progress) {
        // Writes each event's detail list under the key from buildEventDetailIdentifier; events
        // that produce the same key overwrite one another, and the last in the list wins.
        final SharedPreferences.Editor prefsEditor = mEventDetailPrefs.edit();
        final Gson gson = new Gson();

        for (DORBEFENFairEventXMLData fairEventDetail : fairEventDetailList) {
            String prefsKey = buildEventDetailIdentifier(identifiers, fairEventDetail);

            prefsEditor.putString(prefsKey, gson.toJson(fairEventDetail.getDetailList(), EVENT_DETAIL_LIST_TYPE));
        }
        prefsEditor.apply();
    }

    public void saveFairEventDetailsToLocalWithSeminar(DORBEFENFairFairPackageIdentifier identifiers,
                                                       DORBEFENFairEventBean eventBean,
                                                       final List<DORBEFENFairEventDetailXMLData> fairEventDetailList,
                                                       String languageCode,
                                                       float progress) {

        final SharedPreferences.Editor prefsEditor = mEventDetailPrefs.edit();
        final Gson gson = new Gson();

        // Uses the same identifier + group + language + title order as buildEventDetailIdentifier,
        // so both methods write the same key when the group and title values agree.
        String path = identifiers.getFairIdentifier() + eventBean.getGroupTitle() + languageCode + eventBean.getEventTitle();

        prefsEditor.putString(path, gson.toJson(fairEventDetailList, EVENT_DETAIL_LIST_TYPE));

        prefsEditor.apply();
    }


    /**
     * get all event detail of corresponding event group from local preference
     * @return Map<String, List<DORBEFENFairEventDetailXMLData>>
     */
    public Map<String, List<DORBEFENFairEventDetailXMLData>> getEventDetailByGroup(final String identifiersName,
                                                                                final String eventGroupName,
                                                                                final String lang) {
        // Matches any stored key that contains identifier + group + language, so the result holds
        // every event whose title completes that key, keyed by the full preference key.
        final String identifier = identifiersName + eventGroupName + lang;
        final Gson gson = new Gson();
        final Map<String, List<DORBEFENFairEventDetailXMLData>> resultList = new HashMap<>();

        Map<String, ?> keys = mEventDetailPrefs.getAll();

        for(Map.Entry<String, ?> entry : keys.entrySet()){
            String key = entry.getKey();
            if(!key.contains(identifier)){
                continue;
            }
            // The stored value is converted with toString and parsed back as a detail list through
            // the shared type token.
            List<DORBEFENFairEventDetailXMLData> eventDataList = gson.fromJson(entry.getValue().toString(), EVENT_DETAIL_LIST_TYPE);
            resultList.put(key, eventDataList);
        }

        return resultList;
    }

    /**
     * Returns null when no detail is stored under the bean's current detail key.
     */
    public List<DORBEFENFairEventDetailXMLData> getEventDetailByEventBean(DORBEFENFairEventBean eventBean) {

        // Retrieve data
        final String prefsKey = eventBean.getEventDetailKey();
        final Gson gson = new Gson();

        Object storedDetail = mEventDetailPrefs.getAll().get(prefsKey);
        if(storedDetail == null) {
            return null;
        }
        return gson.fromJson(storedDetail.toString(), EVENT_DETAIL_LIST_TYPE);
    }

    /**
     * build the preference key of an event detail
     */
    private String buildEventDetailIdentifier(DORBEFENFairFairPackageIdentifier identifiers, DORBEFENFairEventXMLData eventDetail) {
        // Parts are joined with no separator, and this string is what getEventDetailByGroup and
        // removeFairEventData search within.
        return identifiers.getFairIdentifier() + eventDetail.getEventGroupName() + eventDetail.getLanguageCode() + eventDetail.getTitle();
    }

    /**
     * change the event identifier name when a fair is updated
     */
    public void migrateFairDataForUpdateFairIdentifier() {
        // Both lists are loaded into memory before their stores are cleared, and keys are then
        // re-derived from each fair's current getIdentifier, so an entry kept under an old key is
        // rewritten under the identifier its JSON now carries.
        List<DORBEFENFairFairData> previousFairList = getFairListFromLocal();
        List<DORBEFENFairFairData> previousMyFairList = getMyFairList();

        // Clear previous fair list and load new fair list
        mTradeFairListPrefs.edit().clear().apply();
        // updateTradeFairList clears the store again and writes the saved list back.
        updateTradeFairList(previousFairList);

        // Rewrite my fair list with the current identifiers
        SharedPreferences.Editor prefsEditor = mMyFairListPrefs.edit();
        // Same clear-then-rewrite for the saved fairs, using the date-sorted list read above.
        prefsEditor.clear();
        Gson gson = new Gson();
        for (DORBEFENFairFairData newMyFairData : previousMyFairList) {
            String newFairJson = gson.toJson(newMyFairData);
            prefsEditor.putString(newMyFairData.getIdentifier(), newFairJson);
        }
        prefsEditor.apply();
    }

    /**
     * change the event identifier name when a event is updated
     */
    public void migrateEventDetailDataForUpdateFairIdentifier(List<DORBEFENFairEventBean> allBookmarkedEventBean) {
        // Moves each bookmarked event's stored detail from its original key to its current key.
        SharedPreferences.Editor prefsEditor = mEventDetailPrefs.edit();
        // Same value as TAG.
        String logCode = "FairListDataStorager";

        for (DORBEFENFairEventBean eventBean : allBookmarkedEventBean) {
            String oldIdentifier = eventBean.getOriginalEventDetailKey();
            String newIdentifier = eventBean.getEventDetailKey();

            // identifier is the same, skip
            if (oldIdentifier.equals(newIdentifier)) {
                continue;
            }

            // Log migrating event detail identifier
            Log.d(logCode, String.format("Migrate event detail: %s -> %s", oldIdentifier, newIdentifier));

            // Old event detail not found
            String eventDetailData = mEventDetailPrefs.getString(oldIdentifier, "");
            // When no detail is stored under the old key, the event is skipped and no entry is
            // created under the new key.
            if (TextUtils.isEmpty(eventDetailData)) {
                continue;
            }

            // Save new event detail
            prefsEditor.putString(newIdentifier, eventDetailData);
            // Reads come from the stored preferences, not the pending edits, so in a chain where A
            // becomes B and B becomes C, C receives the value B held before the migration.
            prefsEditor.remove(oldIdentifier);
        }
        prefsEditor.apply();
    }

    /**
     * Maps each saved fair's original identifier to its current one; if two saved fairs share an
     * original identifier, the one later in start-date order wins.
     */
    public Map<String, String> getOriginalDownloadedFairIdentifierMap() {
        List<DORBEFENFairFairData> myFairList = getMyFairList();
        Map<String, String> originalDownloadedFairIdentifierMap = new HashMap<>();
        for (DORBEFENFairFairData myFair : myFairList) {
            originalDownloadedFairIdentifierMap.put(myFair.getOriginalIdentifier(), myFair.getIdentifier());
        }
        return originalDownloadedFairIdentifierMap;
    }
}
