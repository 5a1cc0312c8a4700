/*
 * Keeps the fair's preference catalogue and the user's selected preference ids in a private
 * SharedPreferences file, and answers lookups by joining the two. The catalogue is stored as Gson
 * JSON of an id-to-item map under one key, and the selection as a comma-terminated id string under
 * another. Each selection save rewrites that string and then pushes the resolved items to every
 * registered observer. Lookups return empty or null results until savePreferenceList has stored a
 * catalogue. The network methods fetch the catalogue, merge ids held by the preference repository
 * into the local selection, and send the selection to the server together with a device
 * identifier.
 */
package com.dorbefen.hktdcfair.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceRepository;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.preference.DORBEFENFairPreferenceItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.DORBEFENFairPreferenceListRequestCallBack;
import com.dorbefen.hktdcfair.utils.productmagazine.DORBEFENFairBookIssueDownloadUtils;
import com.lanritro.content.ContentStore;
import com.lanritro.physicsutil.DORBEFENGcmRegistrationIntentService;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairUserPreferenceHelper {

    /**
     * volatile makes the double-checked locking in getHelper publish a fully built instance to
     * other threads.
     */
    private static volatile DORBEFENFairUserPreferenceHelper sHelperInstance = null;
    /**
     * Plain ArrayList with no locking; notifyObservers iterates it, so observers must not register
     * or unregister from inside onPreferenceChanged.
     */
    private List<PreferenceChangeObserver> mPreferenceChangeObservers;

    /**
     * Only the first call's context is used, and it is reduced to the application context; later
     * contexts are ignored.
     */
    public static DORBEFENFairUserPreferenceHelper getHelper(Context context) {

        if (sHelperInstance == null) {
            synchronized (DORBEFENFairUserPreferenceHelper.class) {
                if (sHelperInstance == null) {
                    sHelperInstance = new DORBEFENFairUserPreferenceHelper(context.getApplicationContext());
                }
            }
        }
        return sHelperInstance;
    }

    /**
     * Holds the application context weakly; the network callbacks check get() for null before
     * using it.
     */
    private WeakReference<Context> mWeakContext;
    private SharedPreferences mUserPrefs;

    private static final String KEY_PREF_LIST = "KEY_PREF_LIST";
    public static final String KEY_EBADGE_CONFIG_LIST = "KEY_EBADGE_CONFIG_LIST";
    private static final String KEY_IS_SET_PREFERENCE = "KEY_IS_SET_PREFERENCE";

    private static final String KEY_SELECTED_PREF_IDS = "KEY_SELECTED_PREF_IDS";

    /**
     * Gson needs this full generic type so that map keys come back as Integer and values as
     * preference items when the catalogue is parsed.
     */
    public static final Type PREFERENCE_LIST_TYPE = new TypeToken<Map<Integer, DORBEFENFairPreferenceItem>>() {
    }.getType();

    /**
     * Each stored id is followed by this divider, so the ids [3, 7] are stored as "3,7,".
     */
    private static final String DIV_SELECTED_PREF_ID = ",";

    private DORBEFENFairUserPreferenceHelper(Context context) {
        mWeakContext = new WeakReference<Context>(context);
        mUserPrefs = context.getApplicationContext().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        mPreferenceChangeObservers = new ArrayList<>();
    }

    /**
     * Null is ignored, but duplicates are not, so an observer added twice is notified twice.
     */
    public void addPreferenceListObserver(PreferenceChangeObserver preferenceChangeObserver) {
        if (preferenceChangeObserver != null) {
            mPreferenceChangeObservers.add(preferenceChangeObserver);
        }
    }

    /**
     * Removes only one occurrence of the observer.
     */
    public void removePreferenceListObserver(PreferenceChangeObserver preferenceChangeObserver) {
        if (preferenceChangeObserver != null && mPreferenceChangeObservers.contains(preferenceChangeObserver)) {
            mPreferenceChangeObservers.remove(preferenceChangeObserver);
        }
    }

    /**
     * Delivers the current selection to one observer, for example right after it registers.
     */
    public void notifyObserver(PreferenceChangeObserver observer) {
        List<Integer> preferenceList = getSelectedPreferenceIds();
        observer.onPreferenceChanged(getPreferenceListById(preferenceList));
    }

    public void notifyObservers() {
        List<Integer> preferenceList = getSelectedPreferenceIds();
        for (PreferenceChangeObserver observer : mPreferenceChangeObservers) {
            // The catalogue is re-parsed for each observer, and each one gets its own list of
            // items.
            observer.onPreferenceChanged(getPreferenceListById(preferenceList));
        }
    }

    /**
     * Has user set preferences
     */
    public boolean isUserSetPreference() {
        // Derived from the stored ids, so this is true only when at least one id is saved.
        return getSelectedPreferenceIds().size() > 0;
    }

    /**
     * Set wether user has set preferences or not
     */
    public void setUserSetPreference(boolean isUserSet) {
        SharedPreferences.Editor editor = mUserPrefs.edit();
        editor.putBoolean(KEY_IS_SET_PREFERENCE, isUserSet);
        editor.apply();
    }

    /**
     * Unselected items are dropped, and the saved ids replace the whole previous selection.
     */
    public void saveSelectedPreferences(List<DORBEFENFairPreferenceItem> preferences) {
        List<Integer> selectedPrefsId = new ArrayList<>();
        for (DORBEFENFairPreferenceItem preference : preferences) {
            Integer preIdObj = preference.getId();
            if (preference.isSelected()) {
                selectedPrefsId.add(preIdObj);
            }
        }
        saveSelectedPreferenceIds(selectedPrefsId);
    }

    /**
     * Store the selected ids as a comma separated string and notify observers
     */
    public void saveSelectedPreferenceIds(List<Integer> selectedPrefsIds) {
        SharedPreferences.Editor editor = mUserPrefs.edit();

        StringBuilder selectedPrefsIdsPlain = new StringBuilder();
        for (Integer selectedPrefsId : selectedPrefsIds) {
            // Example: [3, 7] becomes "3,7,". An empty list stores "", which reads back as no ids.
            selectedPrefsIdsPlain.append(selectedPrefsId).append(DIV_SELECTED_PREF_ID);
        }
        editor.putString(KEY_SELECTED_PREF_IDS, selectedPrefsIdsPlain.toString());
        editor.apply();
        // apply() updates the in-memory preferences at once, so observers reading the ids back see
        // the new selection.
        notifyObservers();
    }

    public List<String> getSelectedPreferenceKeys() {
        List<Integer> selectedPreferenceIds = getSelectedPreferenceIds();
        List<DORBEFENFairPreferenceItem> selectedPreferenceList = getPreferenceListById(selectedPreferenceIds);
        List<String> selectedPrefList = new ArrayList<>();
        for (DORBEFENFairPreferenceItem selectedPrefItem : selectedPreferenceList) {
            if (selectedPrefItem != null) {
                // Each selected item contributes two strings, its getALL value followed by its
                // key; ids missing from the catalogue were already skipped.
                selectedPrefList.add(selectedPrefItem.getALL());
                selectedPrefList.add(selectedPrefItem.getKey());
            }
        }
        return selectedPrefList;
    }

    public List<Integer> getSelectedPreferenceIds() {
        String selectedPrefsIds = mUserPrefs.getString(KEY_SELECTED_PREF_IDS, "");
        List<Integer> selectdPrefsIdList = new ArrayList<>();
        if (!TextUtils.isEmpty(selectedPrefsIds)) {
            // StringTokenizer skips empty tokens, so the trailing divider adds nothing: "3,7,"
            // gives [3, 7]. A non-numeric token would make parseInt throw.
            StringTokenizer selectedPrefsTokenizer = new StringTokenizer(selectedPrefsIds, DIV_SELECTED_PREF_ID);
            while (selectedPrefsTokenizer.hasMoreTokens()) {
                int id = Integer.parseInt(selectedPrefsTokenizer.nextToken());
                selectdPrefsIdList.add(id);
            }
        }
        return selectdPrefsIdList;
    }

    /**
     * Get a label of all preference's names that can be shown to user
     */
    public String getPreferenceNames(List<Integer> preferenceIdList) {
        List<DORBEFENFairPreferenceItem> selectedPreferenceList = getPreferenceListById(preferenceIdList);
        List<String> selectedNames = new ArrayList<>();
        for (DORBEFENFairPreferenceItem selectedPrefItem : selectedPreferenceList) {
            if (selectedPrefItem != null) {
                // Names follow the current language code; ids missing from the catalogue are left
                // out of the joined label.
                selectedNames.add(selectedPrefItem.getName(DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()));
            }
        }

        return TextUtils.join(", ", selectedNames);
    }

    /**
     * Get name for a preference choice
     */
    public String getPreferenceName(Integer preferenceId) {
        String localListString = mUserPrefs.getString(KEY_PREF_LIST, "");
        Gson gson = new Gson();
        Map<Integer, DORBEFENFairPreferenceItem> localList = gson.fromJson(localListString, PREFERENCE_LIST_TYPE);
        // Gson returns null for an empty string, so a missing catalogue or an unknown id yields
        // "".
        return localList != null && localList.containsKey(preferenceId) ? localList.get(preferenceId).getName(DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()) : "";
    }


    /**
     * Get all preferences except the ALL and HIGHLIGHT entries, sorted by order
     */
    public List<DORBEFENFairPreferenceItem> getAllPreferenceList() {
        List<Integer> selectedIdList = getSelectedPreferenceIds();
        List<DORBEFENFairPreferenceItem> preferenceList = new ArrayList<>();

        String localListString = mUserPrefs.getString(KEY_PREF_LIST, "");
        if (!TextUtils.isEmpty(localListString)) {
            Gson gson = new Gson();
            Map<Integer, DORBEFENFairPreferenceItem> localList = gson.fromJson(localListString, PREFERENCE_LIST_TYPE);

            // Items come from a fresh parse, so setSelected below marks them for the caller only
            // and is not written back.
            for (Integer key : localList.keySet()) {
                DORBEFENFairPreferenceItem item = localList.get(key);
                if (!item.getKey().equalsIgnoreCase(DORBEFENFairPreferenceItem.ALL) &&
                        !item.getKey().equalsIgnoreCase(DORBEFENFairPreferenceItem.HIGHLIGHT)) {
                    boolean isSelected = selectedIdList.contains(item.getId());
                    item.setSelected(isSelected);
                    preferenceList.add(item);
                }
            }
        }

        // Sorts ascending by order. The sort is stable, so items with equal order keep the parsed
        // map's iteration order.
        Collections.sort(preferenceList, new Comparator<DORBEFENFairPreferenceItem>() {
            @Override
            public int compare(DORBEFENFairPreferenceItem lhs, DORBEFENFairPreferenceItem rhs) {
                return lhs.getOrder() < rhs.getOrder() ? -1 : (lhs.getOrder() > rhs.getOrder()) ? 1 : 0;
            }
        });

        return preferenceList;
    }

    public DORBEFENFairPreferenceItem getPreferenceById(Integer prsIdObj) {
        DORBEFENFairPreferenceItem preference = null;
        String localListString = mUserPrefs.getString(KEY_PREF_LIST, "");
        if (!TextUtils.isEmpty(localListString)) {
            Gson gson = new Gson();
            Map<Integer, DORBEFENFairPreferenceItem> prsList = gson.fromJson(localListString, PREFERENCE_LIST_TYPE);
            // Null when the id is not in the catalogue; also null when no catalogue was ever
            // saved.
            preference = prsList.get(prsIdObj);
        }
        return preference;
    }

    public List<DORBEFENFairPreferenceItem> getPreferenceListById(List<Integer> prsIds) {
        String localListString = mUserPrefs.getString(KEY_PREF_LIST, "");
        List<DORBEFENFairPreferenceItem> preferenceList = new ArrayList<>();
        if (!TextUtils.isEmpty(localListString)) {
            Gson gson = new Gson();
            Map<Integer, DORBEFENFairPreferenceItem> prsList = gson.fromJson(localListString, PREFERENCE_LIST_TYPE);
            // Results follow the order of the given ids; unknown ids are skipped, and a repeated
            // id yields a repeated item.
            for (Integer prsId : prsIds) {
                if (prsList.containsKey(prsId)) {
                    DORBEFENFairPreferenceItem preference = prsList.get(prsId);
                    preferenceList.add(preference);
                }
            }

        }
        return preferenceList;
    }

    public void savePreferenceList(List<DORBEFENFairPreferenceItem> preferenceList) {
        Map<Integer, DORBEFENFairPreferenceItem> prsList = new HashMap<>();
        for (DORBEFENFairPreferenceItem preference : preferenceList) {
            // Items are keyed by id, so a later item with the same id replaces an earlier one, and
            // the whole stored catalogue is overwritten.
            prsList.put(preference.getId(), preference);
        }
        SharedPreferences.Editor editor = mUserPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(prsList, PREFERENCE_LIST_TYPE);
        editor.putString(KEY_PREF_LIST, json);
        editor.apply();
    }

    /**
     * Synchronize user selected preferences between remote and local
     */
    public void synchronizeAccountPreferences(DORBEFENFairAccountInfo accountInfo) {
        // A null account leaves the local selection untouched.
        if (accountInfo != null) {
            // The account's remote preference ids are the ones the account-info call stored in the
            // preference repository.
            mergeSelectedPreferences(DORBEFENFairMyPreferenceRepository.getRepository(mWeakContext.get())
                    .getPrefFirstLevelSelectedIdsList().toArray(new Integer[0]));
        }
    }

    /**
     * Merge remote and locally selected preferences.
     */
    private void mergeSelectedPreferences(Integer... remotePreferenceIda) {
        // Takes the union while keeping local order and appending new remote ids: local [3, 7]
        // with remote [7, 9] gives [3, 7, 9]. Local ids are never removed, and saving notifies
        // observers.
        List<Integer> localSelectedPreferenceIds = getSelectedPreferenceIds();
        for (Integer preId : remotePreferenceIda) {
            if (!localSelectedPreferenceIds.contains(preId)) {
                localSelectedPreferenceIds.add(preId);
            }
        }
        saveSelectedPreferenceIds(localSelectedPreferenceIds);
    }


    public void downloadPreferenceRelatedBooks() {
        List<Integer> selectedPrefsObjIds = getSelectedPreferenceIds();
        // Passes the stored ids at call time to the book download utility.
        DORBEFENFairBookIssueDownloadUtils.autoDownloadPreferenceBooks(selectedPrefsObjIds);
    }

    public void updatePreferenceList(final PreferenceListRequestCallback callback) {
        try {
            // Chains two requests: the catalogue GET, then on success saving the catalogue and
            // fetching the user's preferences through the repository. The callback reports the
            // second call's outcome.
            DORBEFENFairHttpRequestHelper.getInstance().httpGet(ContentStore.URL_GET_PREFERENCE,
                    new DORBEFENFairPreferenceListRequestCallBack() {
                        @Override
                        public void onPreferenceListRequestSuccess(List<DORBEFENFairPreferenceItem> preferenceList) {
                            // If the context has been collected, nothing is saved and the callback
                            // is never invoked.
                            if (mWeakContext.get() != null) {
                                // getHelper returns this same singleton, so this saves the
                                // catalogue into this helper.
                                DORBEFENFairUserPreferenceHelper.getHelper(mWeakContext.get()).savePreferenceList(preferenceList);
                                // The device account update is the account-info call of the
                                // preference repository.
                                DORBEFENFairMyPreferenceRepository.getRepository(mWeakContext.get()).getUserPreferences(
                                        new retrofit2.Callback<okhttp3.ResponseBody>() {
                                            @Override
                                            public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) {
                                                if (callback != null) {
                                                    // Success means only that the second call returned a
                                                    // successful HTTP status; the catalogue has already
                                                    // been saved either way.
                                                    callback.onRequestFinish(response.isSuccessful());
                                                }
                                            }

                                            @Override
                                            public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
                                                if (callback != null) {
                                                    callback.onRequestFinish(false);
                                                }
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            if (callback != null) {
                                // The catalogue request failed, so neither the save nor the second
                                // request happens.
                                callback.onRequestFinish(false);
                            }
                        }
                    });
        } catch (IOException e) {
            // httpGet can throw before any request is made; this is reported the same way as a
            // failed request.
            if (callback != null) {
                callback.onRequestFinish(false);
            }
        }
    }

    public void updatePreferenceSettingsToCms(final DORBEFENFairAccountInfo accountInfo, final List<Integer> selectedPrefs, final DORBEFENFairHttpRequestHelper.HttpRequestSimpleCallBack callBack) {
        // The push token only gates the request; the device identifier is what is sent with the
        // preferences.
        String token = DORBEFENGcmRegistrationIntentService.getDeviceToken(mWeakContext.get());
        String deviceToken = DORBEFENGcmRegistrationIntentService.getDeviceIdentifier(mWeakContext.get
                ());
        if (!TextUtils.isEmpty(token)) {
            String languageCode = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
            DORBEFENFairHttpRequestHelper.updateSettingPreference(accountInfo, deviceToken,
                    languageCode, selectedPrefs,
                    new DORBEFENFairHttpRequestHelper.HttpRequestSimpleCallBack() {
                        @Override
                        public void onSuccess(String response, String message) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only a "status" of "fail" (in any case) counts as failure.
                                // optString returns "" for a missing field, so a body without a
                                // status is treated as success.
                                if (jsonObject.optString("status").equalsIgnoreCase("fail")) {
                                    String failMessage = jsonObject.optString("reason");
                                    Log.d("DORBEFENFairUserPreferenceHelper", "updatePreferenceSettingsToCms fail: " + failMessage);
                                    if(callBack != null) {
                                        callBack.onRequestFinish(false);
                                    }
                                } else {
                                    if(callBack != null) {
                                        callBack.onRequestFinish(true);
                                    }
                                }
                            } catch (JSONException e) {
                                // A body that is not a JSON object is reported as failure.
                                if(callBack != null) {
                                    callBack.onRequestFinish(false);
                                }
                                Log.d("DORBEFENFairUserPreferenceHelper", "updatePreferenceSettingsToCms fail: " + e.getMessage());
                            }
                        }
                    });
        } else {
            // Without a device token no request is made, and the caller is told at once that it
            // failed.
            if(callBack != null) {
                callBack.onRequestFinish(false);
            }
            Log.d("DORBEFENFairUserPreferenceHelper", "updatePreferenceSettingsToCms fail : No device token");
        }
    }

    /**
     * Receives the resolved catalogue items for the selected ids, not the raw ids.
     */
    public interface PreferenceChangeObserver {
        void onPreferenceChanged(List<DORBEFENFairPreferenceItem> preferenceList);
    }

    /**
     * Receives one result per updatePreferenceList call, unless the context was collected after
     * the catalogue request succeeded.
     */
    public interface PreferenceListRequestCallback {
        void onRequestFinish(boolean isSuccess);
    }
}
