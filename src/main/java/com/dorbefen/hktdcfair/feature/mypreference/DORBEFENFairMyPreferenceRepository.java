/*
 * Keeps a user's preference choices. It fetches the full two-level preference catalogue through
 * the CMS API wrapper and caches it as JSON in a private SharedPreferences file, keyed by
 * first-level id. The user's chosen first-level and second-level ids are stored as
 * comma-terminated strings. Every read parses the cached JSON again and joins it with the stored
 * ids to build items, selection status, names or keys, so lookups return nothing until
 * saveAllPreferenceListData has run. Saving first-level ids pushes the new selection to registered
 * observers, while saving second-level ids does not.
 */
package com.dorbefen.hktdcfair.feature.mypreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.feature.mypreference.api.MyPreferenceCMSApiWrapper;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyPreferenceFirstLevelItem;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyPreferenceSecondLevelItem;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyUserPreference;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.lanritro.content.ContentNetwork;
import com.lanritro.physicsutil.MyFirebaseUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DORBEFENFairMyPreferenceRepository {
    private static final String TAG = "MyPreferenceRepository";
    /**
     * Lazily created shared instance; volatile so the double-checked locking in getRepository
     * publishes a fully built object to other threads.
     */
    private static volatile DORBEFENFairMyPreferenceRepository myPreferenceRepository = null;
    private static final String KEY_SELECTED_PREF_IDS = "KEY_SELECTED_PREF_IDS";
    /**
     * Stores second-level ids in the same "id," format as KEY_SELECTED_PREF_IDS, for example
     * "12,15,".
     */
    private static final String PREF_SECOND_LEVEL_SELECTED_ID_LIST = "PREF_SECOND_LEVEL_SELECTED_ID_LIST";
    private static final String DIV_SELECTED_PREF_ID = ",";
    private static final String KEY_ALL_PREF_DATA = "KEY_ALL_PREF_DATA";

    /**
     * The full generic map type lets Gson rebuild the Integer keys and MyPreferenceFirstLevelItem
     * values, which JSON itself stores as string keys and plain objects.
     */
    private static final Type ALL_PREF_LIST_TYPE=new TypeToken<Map<Integer, MyPreferenceFirstLevelItem>>(){}.getType();

    private Context mContext;
    private SharedPreferences mUserPreferences;
    /**
     * Observers are kept in registration order, and adding one twice makes it fire twice per
     * notification.
     */
    private List<PreferenceChangeObserver> mPreferenceChangeObservers;

    /**
     * Only the first caller's context builds the instance; later calls get that same object and
     * their context argument is ignored.
     */
    public static DORBEFENFairMyPreferenceRepository getRepository(final Context context) {
        if (myPreferenceRepository == null) {
            synchronized (DORBEFENFairMyPreferenceRepository.class) {
                if (myPreferenceRepository == null) {
                    myPreferenceRepository = new DORBEFENFairMyPreferenceRepository(context);
                }
            }
        }

        return myPreferenceRepository;
    }

    /**
     * Receives the first-level items for the currently stored first-level ids, in the order those
     * ids were saved.
     */
    public interface PreferenceChangeObserver {
        void onPreferenceChanged(List<MyPreferenceFirstLevelItem> selectedItem);
    }

    /**
     * onRequestFinish gets true only for an HTTP 204 reply, and false for any other status or a
     * network failure.
     */
    public interface updateUserPreferenceCallBack {
        void onRequestFinish(boolean isUploadSuccess);
    }

    public DORBEFENFairMyPreferenceRepository(Context context) {
        mContext = context;
        // The store is opened on the application context, so it stays usable even though mContext
        // keeps whatever context was passed in.
        mUserPreferences = context.getApplicationContext().getSharedPreferences("user_preferences",
                Context.MODE_PRIVATE);
        mPreferenceChangeObservers = new ArrayList<>();
    }

    public void addPreferenceListObserver(PreferenceChangeObserver observer) {
        if (observer != null) {
            mPreferenceChangeObservers.add(observer);
        }
    }

    public void removePreferenceListObserver(PreferenceChangeObserver observer) {
        // remove drops only the first matching entry, so an observer added twice stays registered
        // once after one removal.
        if (observer != null && mPreferenceChangeObservers.contains(observer)) {
            mPreferenceChangeObservers.remove(observer);
        }
    }

    /**
     * Pushes the current selection to a single observer, which need not be registered, for example
     * to fill a new screen at once.
     */
    public void notifyObserver(PreferenceChangeObserver observer){
        List<Integer> selectedIds = getPrefFirstLevelSelectedIdsList();
        List<MyPreferenceFirstLevelItem> itemList = getPrefFirstLevelItemsListById(selectedIds);
        observer.onPreferenceChanged(itemList);
    }

    public void notifyObservers() {
        List<Integer> selectedIds = getPrefFirstLevelSelectedIdsList();

        // each observer gets its own copy of the item list
        for (PreferenceChangeObserver observer: mPreferenceChangeObservers) {
            // Each call to getPrefFirstLevelItemsListById parses the cached JSON anew, so changes
            // one observer makes to its items don't reach the others.
            observer.onPreferenceChanged(getPrefFirstLevelItemsListById(selectedIds));
        }
    }

    public void getAllPreferenceListData(DORBEFENRetrofitCallback<ResponseBody> callback) {
        MyPreferenceCMSApiWrapper
                .newInstance()
                .getService()
                .getAllPreferences()
                .enqueue(callback);
    }

    /**
     * Items are keyed by id, so a later item with a duplicate id replaces the earlier one, and the
     * whole cached catalogue is replaced on each save.
     */
    public void saveAllPreferenceListData(List<MyPreferenceFirstLevelItem> dataList) {
        Map<Integer, MyPreferenceFirstLevelItem> idItemMap = new HashMap<>();
        for(MyPreferenceFirstLevelItem item: dataList) {
            idItemMap.put(item.getId(), item);
        }

        SharedPreferences.Editor editor = mUserPreferences.edit();
        editor.putString(KEY_ALL_PREF_DATA, new Gson().toJson(idItemMap, ALL_PREF_LIST_TYPE));
        editor.apply();
    }

    /**
     * Builds the full catalogue for display, sets the selection state of each item from the stored
     * ids, and sorts the result by order.
     */
    public List<MyPreferenceFirstLevelItem> getAllFirstLevelItemListData() {
        List<MyPreferenceFirstLevelItem> rList = new ArrayList<>();
        List<Integer> firstLevelSelectedItemsIds = getPrefFirstLevelSelectedIdsList();
        // When nothing is stored, the "," default yields no tokens, so this list is empty rather
        // than failing.
        List<Integer> secondLevelSelectedItemsId = getSecondLevelSelectedIdsList();

        String jsonData = mUserPreferences.getString(KEY_ALL_PREF_DATA, "");
        if (!TextUtils.isEmpty(jsonData)) {
            Map<Integer, MyPreferenceFirstLevelItem> idItemMap = new Gson().fromJson(jsonData, ALL_PREF_LIST_TYPE);
            for (Integer id : idItemMap.keySet()) {
                MyPreferenceFirstLevelItem firstLevelItem = idItemMap.get(id);

                List<MyPreferenceSecondLevelItem> secondLevelItemList =firstLevelItem.getPreferenceSecondLevelItemsList();
                for(MyPreferenceSecondLevelItem secondLevelItem: secondLevelItemList){
                    // Only the selected flag is set here; items whose ids are absent keep the flag
                    // they were deserialized with.
                    if(secondLevelSelectedItemsId.contains(secondLevelItem.getId())){
                        secondLevelItem.setSelected(true);
                    }
                }

                // With first-level ids saved but no second-level ids, each first-level item is
                // wholly in or out, so ids {2} give item 2 SELECTED_ALL and every other item
                // NOT_SELECTED_ANY.
                if (firstLevelSelectedItemsIds.size() > 0 && secondLevelSelectedItemsId.size() == 0) { //one level situation
                    if (firstLevelSelectedItemsIds.contains(firstLevelItem.getId())) {
                        firstLevelItem.setFirstLevelItemsStatusString(MyPreferenceFirstLevelItem.SELECTED_ALL);
                    }else{
                        firstLevelItem.setFirstLevelItemsStatusString(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY);
                    }
                } else if (firstLevelSelectedItemsIds.contains(firstLevelItem.getId())) { //two level situation
                    if(isSelectedAllSecondLevelItems(firstLevelItem.getPreferenceSecondLevelItemsList())){
                        firstLevelItem.setFirstLevelItemsStatusString(MyPreferenceFirstLevelItem.SELECTED_ALL);
                    }else if(isNotSelectedAnySecondLevelItems(firstLevelItem.getPreferenceSecondLevelItemsList())){
                        firstLevelItem.setFirstLevelItemsStatusString(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY);
                    }else{
                        firstLevelItem.setFirstLevelItemsStatusString(MyPreferenceFirstLevelItem.SELECTED_SOME);
                    }
                }

                rList.add(firstLevelItem);
            }
        }

        // HashMap iteration order is unspecified, so the list is sorted by ascending getOrder to
        // give a stable display order; equal orders compare as 0.
        Collections.sort(rList, new Comparator<MyPreferenceFirstLevelItem>() {
            @Override
            public int compare(MyPreferenceFirstLevelItem o1, MyPreferenceFirstLevelItem o2) {
                return o1.getOrder() < o2.getOrder() ? -1 : (o1.getOrder() > o2.getOrder()) ? 1 : 0;
            }
        });

        return rList;
    }

    public void downloadPreferenceRelatedBooks(){

    }

    /**
     * Returns null when the string is not valid JSON, after printing the stack trace.
     */
    public static MyUserPreference getMyUserPreference(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            return new MyUserPreference(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * When there is no stored account, this returns without sending anything and without calling
     * the callback, so callers must not rely on a reply.
     */
    public void getUserPreferences(Callback<ResponseBody> callback) {
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(mContext).getAccountInfo();
        if (accountInfo == null) return;


        String deviceUuid = MyFirebaseUtils.getDeviceUUID(mContext);
        String access_token = DORBEFENFairUserAccountHelper.getAccessToken();

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("device_token", deviceUuid);
        dataMap.put("access_token", access_token);
        dataMap.put("sso_uid", accountInfo.getSsoUid());
        // The account email is sent under the "username" field.
        dataMap.put("username", accountInfo.getEmail());

        String jsonStr = new Gson().toJson(dataMap);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, jsonStr);
        MyPreferenceCMSApiWrapper
                .newInstance()
                .getService()
                .postAccountInfo(requestBody)
                .enqueue(callback);
    }

    /**
     * Replaces the server-side preferences with the given second-level ids and reports only
     * success or failure to the callback.
     */
    public void updateUserPreference(List<Integer> prefIdsList, final updateUserPreferenceCallBack callBack) {
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(mContext).getAccountInfo();
        String deviceUuid = MyFirebaseUtils.getDeviceUUID(mContext);
        String access_token = DORBEFENFairUserAccountHelper.getAccessToken();
        String appLanguage = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();

        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("device_token", deviceUuid);
        // The access token is left out when it is null or empty, so a request without a login
        // still carries device_token and language.
        if (!TextUtils.isEmpty(access_token)) {
            mapParams.put("access_token", access_token);
        }

        if(prefIdsList!=null){
            // A null list omits the field entirely, while an empty list is sent as [].
            mapParams.put("level_2_preferences_id", prefIdsList);
        }

        mapParams.put("language", appLanguage);

        if (accountInfo != null) {
            mapParams.put("tier_sid", String.valueOf(accountInfo.getMemberLevel()));
        }

        Gson gson = new GsonBuilder().create();
        String jsonStr = gson.toJson(mapParams);
        RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, jsonStr);
        Call<ResponseBody> call = MyPreferenceCMSApiWrapper
                .newInstance()
                .getService()
                .updateUserPreferences(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only 204 No Content counts as success, so even a 200 reply reports false.
                if (response.code() == 204) {
                    callBack.onRequestFinish(true);
                } else {
                    callBack.onRequestFinish(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onRequestFinish(false);
            }
        });
    }

    /**
     * Writes ids as "id," per entry, so [3, 7] becomes "3,7," and an empty list stores "" (no
     * selection). apply updates the in-memory values at once, so notifyObservers below already
     * reads the new ids.
     */
    public void saveFirstLevelSelectedIds(List<Integer> selectedIds) {
        SharedPreferences.Editor editor = mUserPreferences.edit();
        StringBuilder selectedIdStr = new StringBuilder();
        for (Integer id : selectedIds) {
            selectedIdStr.append(id).append(DIV_SELECTED_PREF_ID);
        }
        editor.putString(KEY_SELECTED_PREF_IDS, selectedIdStr.toString());
        editor.apply();

        // call observers to notify preference list changed
        notifyObservers();
    }

    /**
     * A null or empty list counts as all selected, so a first-level item with no children gets
     * SELECTED_ALL.
     */
    private Boolean isSelectedAllSecondLevelItems(List<MyPreferenceSecondLevelItem> itemList){
        if(itemList != null){
            for(MyPreferenceSecondLevelItem item: itemList){
                if(!item.isSelected()){
                    return  false;
                }
            }
        }
        return true;
    }

    /**
     * A null or empty list also counts as none selected, but the all-selected check runs first in
     * getAllFirstLevelItemListData and wins.
     */
    private Boolean isNotSelectedAnySecondLevelItems(List<MyPreferenceSecondLevelItem> itemList){
        if(itemList != null){
            for(MyPreferenceSecondLevelItem item: itemList){
                if(item.isSelected()){
                    return  false;
                }
            }
        }
        return true;
    }

    /**
     * Uses the same "id," format but notifies no observers, so callers that need a refresh must
     * also save first-level ids or call notifyObservers.
     */
    public void saveSecondLevelSelectedIdsList(List<Integer> secondLevelSelectedIdsList) {
        SharedPreferences.Editor editor = mUserPreferences.edit();
        StringBuilder selectedIdStr = new StringBuilder();
        for (Integer id : secondLevelSelectedIdsList) {
            selectedIdStr.append(id).append(DIV_SELECTED_PREF_ID);
        }
        editor.putString(PREF_SECOND_LEVEL_SELECTED_ID_LIST, selectedIdStr.toString());
        editor.apply();
    }

    /**
     * Adds two strings per selected item, its getALL value and then its key, so 2 selected items
     * give 4 entries.
     */
    public List<String> getPrefFirstLevelSelectedKeysList() {
        List<MyPreferenceFirstLevelItem> itemList = getPrefFirstLevelItemsListById(getPrefFirstLevelSelectedIdsList());

        List<String> selectedKeys = new ArrayList<>();
        for (MyPreferenceFirstLevelItem item : itemList) {
            if (item != null) {
                selectedKeys.add(item.getALL());
                selectedKeys.add(item.getKey());
            }
        }

        return selectedKeys;
    }

    /**
     * Parses the "id," string back into ids in saved order; a token that is not an integer makes
     * parseInt throw NumberFormatException.
     */
    public List<Integer> getPrefFirstLevelSelectedIdsList() {
        String selectedPrefIdStr = mUserPreferences.getString(KEY_SELECTED_PREF_IDS, "");
        List<Integer> selectedIdsList = new ArrayList<>();
        if (!TextUtils.isEmpty(selectedPrefIdStr)) {
            StringTokenizer stringTokenizer = new StringTokenizer(selectedPrefIdStr, DIV_SELECTED_PREF_ID);
            while (stringTokenizer.hasMoreTokens()) {
                selectedIdsList.add(Integer.parseInt(stringTokenizer.nextToken()));
            }
        }

        return selectedIdsList;
    }

    public List<Integer> getSecondLevelSelectedIdsList(){
        String selectedPrefIdStr = mUserPreferences.getString(PREF_SECOND_LEVEL_SELECTED_ID_LIST, DIV_SELECTED_PREF_ID);
        List<Integer> selectedIdsList = new ArrayList<>();
        if (!TextUtils.isEmpty(selectedPrefIdStr)) {
            StringTokenizer stringTokenizer = new StringTokenizer(selectedPrefIdStr, DIV_SELECTED_PREF_ID);
            while (stringTokenizer.hasMoreTokens()) {
                selectedIdsList.add(Integer.parseInt(stringTokenizer.nextToken()));
            }
        }
        return selectedIdsList;
    }

    /**
     * check whether user set preferences
     *
     * @return true if user set preferences
     */
    public boolean isUserSetPreference() {
        // Only first-level ids count, so saved second-level ids alone do not make this true.
        return getPrefFirstLevelSelectedIdsList().size() > 0;
    }

    /**
     * Ids missing from the cache are skipped, and the rest are joined in the given order, so ids
     * [1, 5] give "NameOf1, NameOf5" in the current language.
     */
    public String getPrefFirstLevelItemNames(List<Integer> prefFirstLevelIdList) {
        List<MyPreferenceFirstLevelItem> itemList = getPrefFirstLevelItemsListById(prefFirstLevelIdList);

        List<String> itemNames = new ArrayList<>();
        for (MyPreferenceFirstLevelItem item : itemList) {
            if (item != null) {
                itemNames.add(item.getName(DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()));
            }
        }
        return TextUtils.join(", ", itemNames);
    }

    /**
     * Returns null both when no catalogue is cached and when the id is not in it.
     */
    public MyPreferenceFirstLevelItem getPrefFirstLevelItemById(Integer prefFirstLevelId){
        String jsonStr = mUserPreferences.getString(KEY_ALL_PREF_DATA, "");
        if (!TextUtils.isEmpty(jsonStr)) {
            Map<Integer, MyPreferenceFirstLevelItem> idItemMap = new Gson().fromJson(jsonStr, ALL_PREF_LIST_TYPE);
            return idItemMap.get(prefFirstLevelId);
        }
        return null;
    }

    /**
     * Keeps the order of the given ids, repeats duplicates, skips unknown ids, and returns an
     * empty list when no catalogue is cached.
     */
    public List<MyPreferenceFirstLevelItem> getPrefFirstLevelItemsListById(List<Integer> prefFirstLevelIdList) {
        String jsonStr = mUserPreferences.getString(KEY_ALL_PREF_DATA, "");
        List<MyPreferenceFirstLevelItem> itemList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonStr)) {
            Map<Integer, MyPreferenceFirstLevelItem> idItemMap = new Gson().fromJson(jsonStr, ALL_PREF_LIST_TYPE);
            for (Integer id : prefFirstLevelIdList) {
                if (idItemMap.containsKey(id)) {
                    itemList.add(idItemMap.get(id));
                }
            }
        }
        return itemList;
    }
}
