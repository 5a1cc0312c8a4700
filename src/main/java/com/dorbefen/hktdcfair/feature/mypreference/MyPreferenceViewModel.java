/*
 * Holds the preference screen's shared state as LiveData and routes loading and saving through one
 * repository obtained from the application. The adapter reads the expand-status list and
 * select-all status from here, and writes the select-all status back as the user taps icons.
 * Fetching the user's preferences saves the first- and second-level selected ids, starts the
 * related download and posts a success flag. Fetching the full list parses a JSON array into
 * first-level items and hands them to the repository. Every setter uses postValue, so observers
 * get the new value only once the main thread runs it, and a getValue straight after a set may
 * still return the old value.
 */
package com.dorbefen.hktdcfair.feature.mypreference;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import com.dorbefen.hktdcfair.feature.mypreference.model.MyPreferenceFirstLevelItem;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyUserPreference;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPreferenceViewModel extends AndroidViewModel {
    private static final String TAG = "MyPreferenceViewModel";
    private DORBEFENFairMyPreferenceRepository mPreferenceRepository;

    private MutableLiveData<List<MyPreferenceFirstLevelItem>> mFirstLevelListLiveData;
    /**
     * One flag per first-level group, in group order; the adapter indexes it by group position, so
     * its length must match the group list it is shown with.
     */
    private MutableLiveData<List<Boolean>> mListAdapterGroupExpandStatusList;
    /**
     * Holds one of the MyPreferenceFirstLevelItem status strings for the whole list and stays null
     * until something posts to it; the adapter skips its override while it is null.
     */
    private MutableLiveData<String> mSelectedAllBtnStatus;
    /**
     * Each success flag stays unset until its request reports back, so observers see nothing
     * before the first response.
     */
    private MutableLiveData<Boolean> isUpdateUserPrefSuccessful;
    private MutableLiveData<Boolean> isGetUserPrefSuccessful;

    public MyPreferenceViewModel(Application application) {
        super(application);

        mPreferenceRepository = DORBEFENFairMyPreferenceRepository.getRepository(application);

        mFirstLevelListLiveData = new MutableLiveData<>();
        mListAdapterGroupExpandStatusList = new MutableLiveData<>();
        mSelectedAllBtnStatus = new MutableLiveData<>();

        isUpdateUserPrefSuccessful = new MutableLiveData<>();
        isGetUserPrefSuccessful = new MutableLiveData<>();
    }

    public MutableLiveData<List<MyPreferenceFirstLevelItem>> getFirstLevelItemListLiveData() {
        // Re-reads the repository and posts the result on every call, so each caller triggers a
        // refresh; the list arrives on the returned LiveData asynchronously, not by the time this
        // returns.
        mFirstLevelListLiveData.postValue(mPreferenceRepository.getAllFirstLevelItemListData());
        return mFirstLevelListLiveData;
    }

    public MutableLiveData<List<Boolean>> getListAdapterGroupExpandStatusList() {
        return mListAdapterGroupExpandStatusList;
    }

    public void setListAdapterGroupExpandStatusList(List<Boolean> listAdapterGroupExpandStatusList) {
        mListAdapterGroupExpandStatusList.postValue(listAdapterGroupExpandStatusList);
    }

    /**
     * Marks as expanded exactly the groups whose status is SELECTED_SOME, e.g. statuses
     * [SELECTED_ALL, SELECTED_SOME, NOT_SELECTED_ANY] give [false, true, false]; a null repository
     * list gives an empty list, and nothing is posted here.
     */
    public List<Boolean> initExpandListAdapterExpandStatusList() {
        List<MyPreferenceFirstLevelItem> firstLevelItemList;
        firstLevelItemList = mPreferenceRepository.getAllFirstLevelItemListData();
        List<Boolean> list = new ArrayList<>();
        if (firstLevelItemList != null) {
            for (MyPreferenceFirstLevelItem item : firstLevelItemList) {
                if (item.getFirstLevelItemsStatusString().equals(MyPreferenceFirstLevelItem.SELECTED_SOME)) {
                    list.add(true);
                } else {
                    list.add(false);
                }
            }
        }
        return list;
    }

    public MutableLiveData<String> getSelectedAllBtnStatus() {
        return mSelectedAllBtnStatus;
    }

    public void setSelectedAllBtnStatus(String selectedAllBtnStatus) {
        mSelectedAllBtnStatus.postValue(selectedAllBtnStatus);
    }

    public void updateUserPreference(List<Integer> firstLevelItemIds) {
        mPreferenceRepository.updateUserPreference(firstLevelItemIds, new DORBEFENFairMyPreferenceRepository.updateUserPreferenceCallBack() {
            @Override
            public void onRequestFinish(boolean isSuccessful) {

                // postValue is used, so this works whichever thread the repository calls back on.
                isUpdateUserPrefSuccessful.postValue(isSuccessful);
            }
        });
    }

    public MutableLiveData<Boolean> getIsUpdateUserPrefSuccessful() {
        return isUpdateUserPrefSuccessful;
    }

    public void savePrefFirstLevelSelectedIds(List<Integer> idList) {
        mPreferenceRepository.saveFirstLevelSelectedIds(idList);
    }

    public void savePrefSecondLevelSelectedIdsList(List<Integer> idList) {
        mPreferenceRepository.saveSecondLevelSelectedIdsList(idList);
    }

    public void getUserPreferences() {

        Callback callback = new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "onResponse: ");
                // Only status 200 is parsed; any other code or a failed read posts false. A null
                // body returns without posting anything, so observers get no value for that call.
                if (response.code() == 200) {
                    ResponseBody rb = response.body();
                    if (rb == null) {
                        return;
                    }
                    String bodyString;
                    try {
                        bodyString = rb.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        isGetUserPrefSuccessful.postValue(false);
                        return;
                    }
                    // Parsed before any saving; Arrays.asList wraps each id array in a fixed-size
                    // list backed by that array.
                    MyUserPreference userPreference = DORBEFENFairMyPreferenceRepository.getMyUserPreference(bodyString);

                    List firstLevelIds = Arrays.asList(userPreference.getFirstLevelItemIds());
                    mPreferenceRepository.saveFirstLevelSelectedIds(firstLevelIds);

                    List secondLevelIds = Arrays.asList(userPreference.getSecondLevelItemIds());
                    mPreferenceRepository.saveSecondLevelSelectedIdsList(secondLevelIds);

                    // Runs only after both id lists are saved, and success is posted as soon as
                    // this call returns.
                    mPreferenceRepository.downloadPreferenceRelatedBooks();

                    isGetUserPrefSuccessful.postValue(true);
                } else {
                    isGetUserPrefSuccessful.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure: ");
                isGetUserPrefSuccessful.postValue(false);
            }
        };
        mPreferenceRepository.getUserPreferences(callback);
    }

    public MutableLiveData<Boolean> getIsGetUserPrefSuccessful() {
        return isGetUserPrefSuccessful;
    }


    public void getAllPreferenceListData() {
        DORBEFENRetrofitCallback callback = new DORBEFENRetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(String body, String msg) throws IOException, XmlPullParserException, JSONException {
                // The body must be a JSON array, or JSONException is thrown out of onSuccess;
                // optJSONObject gives null for an entry that is not an object, and that null goes
                // to the item constructor.
                JSONArray levelOneListResponse = new JSONArray(body);
                List<MyPreferenceFirstLevelItem> firstLevelItemList = new ArrayList<>();
                for (int index = 0; index < levelOneListResponse.length(); index++) {
                    JSONObject object = levelOneListResponse.optJSONObject(index);
                    firstLevelItemList.add(new MyPreferenceFirstLevelItem(object));
                }

                // Only saved to the repository; no LiveData is posted here, so observers get the
                // list only through a later getFirstLevelItemListLiveData call.
                mPreferenceRepository.saveAllPreferenceListData(firstLevelItemList);

                Log.d("getAllPreferenceList", "onRedeemCouponStampSuccess: true");
            }

            @Override
            public void onFailure(String msg) {
                // Failure is only logged; no flag or list is posted, so observers get no signal
                // for it.
                Log.d("getAllPreferenceList", "onRedeemCouponStampSuccess: false");
            }
        };
        mPreferenceRepository.getAllPreferenceListData(callback);
    }
}
