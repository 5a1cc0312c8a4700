/*
 * Drives a native e-badge registration screen. loadFormData fetches the registration form from the
 * badge API, caches the raw JSON in shared preferences per project, year and language, and parses
 * it into LiveData for the product list and terms text; when the request fails it falls back to
 * that cache. The screen feeds the user's product choices and checkbox states back in, and
 * isMandatoryAllFilled reports when submission is allowed. registEbadge builds a JSON request from
 * the signed-in account plus the chosen answers, and a successful response starts a chain of badge
 * verification, redemption and local storage. On failure errorMessage and goBack are set, and
 * every outcome reported to the screen arrives through registEbadgeSuccessLiveData.
 */
package com.dorbefen.hktdcfair.feature.tradefairs;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybadge.api.MyBadgeApiWrapper;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.BadgeJson;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENBadgeUtils;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.lanritro.content.ContentNetwork;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Utils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BadgeNativeRegistrationViewModel extends BaseObservable {
    private final static String TAG = "BadgeRegistrationVM";

    /**
     * Project and year come from the config data and, together with languageId, choose which form
     * is fetched and cached and which one the registration targets.
     */
    private String projectNumber;
    private String year;
    private String languageId;

    /**
     * Both are assigned just before registEbadgeSuccessLiveData receives false, so an observer
     * reacting to false can read the message and whether the screen should return.
     */
    private String errorMessage;
    private boolean goBack;

    private Context context;
    /**
     * Receives true once form data is available from the network or the cache, and false when
     * neither has it.
     */
    private MutableLiveData<Boolean> successGetFormData;
    private MutableLiveData<Boolean> registEbadgeSuccessLiveData;
    private MutableLiveData<String> tAndCContentTextLiveData;
    private MutableLiveData<Boolean> isMandatoryAllFilled;

    private MutableLiveData<List<EbadgeRegistrationFormDataModel>> productHandledLiveData;
    /**
     * Answer options of the question whose short name is 9908; registEbadge picks the one matching
     * the terms checkbox. Null until a form has been parsed.
     */
    private List<EbadgeRegistrationFormDataModel> tAndCContentAnwserList;
    /**
     * Owned list of the user's product choices; setSelectedProductHandledList replaces its
     * contents, never the reference.
     */
    private ArrayList<EbadgeRegistrationFormDataModel> selectedProductHandledList;

    private Boolean optInOutItemChecked;
    private Boolean tAndCContentChecked;
    private Boolean euItemChecked;
    /**
     * Stays null when the form has no 9905 question, and registEbadge then sends no answer for
     * that item.
     */
    private List<EbadgeRegistrationFormDataModel> euItemAnswerList;

    /**
     * Shared preferences file that holds one cached form per key built by getUniqueCacheID.
     */
    private static String REGISTRATION_FORM_PREFERENCE_NAMESPACE = "registration_form_data";
    /**
     * Read from form.formId while parsing and sent back unchanged in the registration request;
     * null until a form is parsed.
     */
    private Integer formId;


    /**
     * Without config data, projectNumber and year stay null, and the cache key then contains the
     * text null for them.
     */
    public BadgeNativeRegistrationViewModel(Context context, DORBEFENEbadgeConfigData ebadgeConfigData) {
        this.context = context;
        if (ebadgeConfigData != null) {
            this.projectNumber = ebadgeConfigData.getProjectNumber();
            this.year = ebadgeConfigData.getYear();
        }
        DORBEFENFairLanguageSettingHelper languageSettingHelper = DORBEFENFairLanguageSettingHelper.getInstance(context);
        int currentLanguageCode = languageSettingHelper.getCurrentLanguageCode();
        // languageId is the language code plus one, e.g. code 0 gives "1" and code 2 gives "3";
        // the unset value -1 falls back to "1".
        if (currentLanguageCode != -1) {
            languageId = String.valueOf(currentLanguageCode + 1);
        } else {
            languageId = String.valueOf(1);
        }

        // The text and product list get starting values here, so observers attached before the
        // form loads see an empty string and an empty list rather than null.
        tAndCContentTextLiveData = new MutableLiveData<>();
        tAndCContentTextLiveData.setValue("");
        productHandledLiveData = new MutableLiveData<>();
        ArrayList<EbadgeRegistrationFormDataModel> list = new ArrayList<>();
        productHandledLiveData.setValue(list);
        registEbadgeSuccessLiveData = new MutableLiveData<>();
        successGetFormData = new MutableLiveData<>();
        isMandatoryAllFilled = new MutableLiveData<>();
        selectedProductHandledList = new ArrayList<>();
        optInOutItemChecked = false;
        tAndCContentChecked = false;
        euItemChecked = false;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isGoBack() {
        return goBack;
    }

    public LiveData<String> getTAndCContentText() {
        return tAndCContentTextLiveData;
    }

    public LiveData<List<EbadgeRegistrationFormDataModel>> getProductHandledLiveData() {
        return productHandledLiveData;
    }

    public LiveData<Boolean> getRegistEbadgeSuccessLiveData() {
        return registEbadgeSuccessLiveData;
    }

    public MutableLiveData<Boolean> getSuccessGetFormData() {
        return successGetFormData;
    }

    public MutableLiveData<Boolean> getIsMandatoryAllFilled() {
        return isMandatoryAllFilled;
    }

    /**
     * Joins the three fields with underscores, e.g. project P1, year Y and language 2 give
     * "P1_Y_2", so each language of a form is cached under its own key.
     */
    private String getUniqueCacheID() {
        return String.format("%1$s_%2$s_%3$s", projectNumber, year, languageId);
    }

    /**
     * Walks form.questionList, decodes each question's answerList into answer models with Gson,
     * and routes them by questionShortName. Values go out through postValue, so observers see them
     * only after this returns. A JSONException stops the loop, and whatever was posted or assigned
     * for earlier questions stays in place.
     */
    private void parseFormDataString(String formData) {
        //parse data here
        try {
            JSONObject obj = new JSONObject(formData);
            JSONArray questionList = obj.getJSONObject("form").getJSONArray("questionList");
            formId = obj.getJSONObject("form").getInt("formId");
            for (int i = 0; i < questionList.length(); i++) {
                JSONObject jsonObject = (JSONObject) questionList.get(i);
                JSONArray answerList = jsonObject.getJSONArray("answerList");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<EbadgeRegistrationFormDataModel>>() {
                }.getType();
                List<EbadgeRegistrationFormDataModel> ebadgeRegistrationFormDataModels = gson.fromJson(answerList.toString(), listType);
                String questionShortName = jsonObject.getString("questionShortName");
                // Only non-extended answers (isExtendedAnswer equal to N) are offered as product
                // choices, sorted by displayOrder in ascending order.
                if ("Product Handled".equals(questionShortName)) {
                    List<EbadgeRegistrationFormDataModel> tempList = new ArrayList<>();
                    for (EbadgeRegistrationFormDataModel model : ebadgeRegistrationFormDataModels) {
                        if (model != null && "N".equals(model.isExtendedAnswer)) {
                            tempList.add(model);
                        }
                    }
                    Collections.sort(tempList, new Comparator<EbadgeRegistrationFormDataModel>() {
                        @Override
                        public int compare(EbadgeRegistrationFormDataModel o1, EbadgeRegistrationFormDataModel o2) {
                            if (o1 == null) {
                                return -1;
                            }
                            if (o2 == null) {
                                return 1;
                            }
                            // The difference gives the order, e.g. displayOrder 3 against 1 yields
                            // 2, which places the second model first.
                            return o1.displayOrder - o2.displayOrder;
                        }
                    });
                    productHandledLiveData.postValue(tempList);
                }
                // This question's answers back the terms checkbox, and its displayText becomes the
                // terms text.
                if ("9908".equals(questionShortName)) {
                    tAndCContentAnwserList = ebadgeRegistrationFormDataModels;
                    String displayText = jsonObject.getString("displayText");
                    tAndCContentTextLiveData.postValue(displayText);
                }
                if ("9905".equals(questionShortName)) {
                    euItemAnswerList = ebadgeRegistrationFormDataModels;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when nothing is stored under the current key, and an empty stored value counts
     * as nothing. Otherwise it parses the cached JSON and returns true whether or not parsing
     * succeeds.
     */
    public Boolean loadFormDataFromDiskCache() { //load from disk cache
        String cacheID = REGISTRATION_FORM_PREFERENCE_NAMESPACE;
        SharedPreferences cacheStorage = context.getSharedPreferences(cacheID,
                Context.MODE_PRIVATE);
        String uniqueID = getUniqueCacheID();
        String formData = cacheStorage.getString(uniqueID, "");
        if (formData.equals("")) {
            return false;
        } else {
            parseFormDataString(formData);
            return true;
        }
    }

    /**
     * Stores the raw response JSON under the current key. commit writes synchronously, so the copy
     * is on disk before loadFormData starts parsing.
     */
    private void saveToDiskCache(String data) {
        String cacheID = REGISTRATION_FORM_PREFERENCE_NAMESPACE;
        SharedPreferences cacheStorage = context.getSharedPreferences(cacheID,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cacheStorage.edit();
        String uniqueID = getUniqueCacheID();
        editor.putString(uniqueID, data);
        editor.commit();
    }

    /**
     * Returns the first answer whose answerValue matches the checkbox, Y when checked and N when
     * not; e.g. answers [Y, N] with checkStatus false return the second one. With no match it
     * returns null, and the caller then sends nothing for that question.
     */
    private EbadgeRegistrationFormDataModel getCheckDataModel(List<EbadgeRegistrationFormDataModel> anwserList, Boolean checkStatus) {
        EbadgeRegistrationFormDataModel result = null;
        for (int i = 0; i < anwserList.size(); i++) {
            EbadgeRegistrationFormDataModel model = anwserList.get(i);
            if (model.answerValue.equals("Y") && checkStatus) {
                result = model;
                break;
            }
            if (model.answerValue.equals("N") && !checkStatus) {
                result = model;
                break;
            }
        }
        return result;
    }

    /**
     * Sends the registration. Account fields go into parameters, then a copy of the map is
     * normalized and extended with the lists and answers before serialization. The result arrives
     * later in the Retrofit callback.
     */
    public void registEbadge() {
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(context).getAccountInfo();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("projectNumber", projectNumber);
        parameters.put("year", year);
        parameters.put("languageId", languageId);
        parameters.put("formId", formId);
        parameters.put("ssoUid", accountInfo.getSsoUid());
        parameters.put("email", accountInfo.getEmail());
        parameters.put("salutation", accountInfo.getSalutationFormString());
        parameters.put("firstName", accountInfo.getFirstName());
        parameters.put("lastName", accountInfo.getLastName());
        parameters.put("mobileCountryCode", accountInfo.getMobileCountryCode());
        parameters.put("mobileNumber", accountInfo.getMobileNo());
        parameters.put("countryCode", accountInfo.getBasicProfile().getCountryCode());
        parameters.put("stateOrProvinceCode", accountInfo.getBasicProfile().getStateOrProvinceCode());
        parameters.put("cityCode", accountInfo.getBasicProfile().getCityCode());
        parameters.put("companyName", accountInfo.getCompanyName());
        parameters.put("department", "");
        parameters.put("jobPosition", accountInfo.getPosition());
        parameters.put("companyAddress1", accountInfo.getCompanyAddressRoom());
        parameters.put("companyAddress2", accountInfo.getCompanyAddressStreet());
        parameters.put("companyAddress3", accountInfo.getCompanyAddressDistrict());
        parameters.put("companyAddress4", accountInfo.getCompanyAddressState());
        parameters.put("companyPostalCode", accountInfo.getCompanyPostalCode());
        parameters.put("companyEmail", accountInfo.getCompanyEmail());
        parameters.put("companyUrl", accountInfo.getCompanyWebsite());
        parameters.put("companyCountryCode", accountInfo.getCompanyCountryCode());
        parameters.put("companyStateOrProvinceCode", accountInfo.getCompanyStateOrProvinceCode());
        parameters.put("companyCityCode", accountInfo.getCompanyCityCode());
        parameters.put("companyHqCountryCode", accountInfo.getCompanyHeadOfficeCountryCode());
        parameters.put("companyTelCountryCode", accountInfo.getTelephoneCountryCode());
        parameters.put("companyTelAreaCode", accountInfo.getTelephoneAreaCode());
        parameters.put("companyTelNumber", accountInfo.getTelephoneNumber());
        parameters.put("companyTelExtension", accountInfo.getExtendedProfile().getCompanyInfo().getTel().getExt());
        parameters.put("companyFaxCountryCode", "");
        parameters.put("companyFaxAreaCode", "");
        parameters.put("companyFaxNumber", "");
        // The loop below reads the original map and writes only to this copy, so the map being
        // iterated is never modified.
        Map<String, Object> anonymousParameters = new HashMap<>(parameters);


        // blank strings are sent as null
        for (Map.Entry me : parameters.entrySet()) {
            System.out.println("Key : " + me.getKey() + " Value : " + me.getValue());
            String keyName = (String) me.getKey();
            Object myValue = me.getValue();
            if (myValue == null) {
                anonymousParameters.put(keyName, null);
            } else {
                // Only String values are tested for blankness. Values of other types, such as
                // formId, pass through unchanged, and null values become null in the copy.
                Class theClass = myValue.getClass();
                if (theClass.equals(String.class)) {
                    String str = (String) myValue;
                    if (str.trim().equals("")) {
                        anonymousParameters.put(keyName, null);
                    }
                }
            }
        }

        //nature of business
        List<String> nobList = accountInfo.getExtendedProfile().getCompanyInfo().getNatureOfBiz();
        // An empty list is sent as null; otherwise the entries are joined with commas, e.g. [A, B]
        // becomes "A,B".
        if (nobList.size() == 0) {
            anonymousParameters.put("nobList", null);
        } else {
            String nobStr = Utils.stringJoin(",", nobList);
            anonymousParameters.put("nobList", nobStr);
        }

        //industry
        List<String> industryList = accountInfo.getExtendedProfile().getCompanyInfo().getIndustryProductServiceCategory();
        if (industryList.size() == 0) {
            anonymousParameters.put("industryList", null);
        } else {
            String industryStr = Utils.stringJoin(",", industryList);
            anonymousParameters.put("industryList", industryStr);
        }


        // Answers are appended in a fixed order: the selected products, then the terms answer,
        // then the EU answer when that question exists.
        ArrayList<HashMap<String, Object>> answerList = new ArrayList<>();
        for (int i = 0; i < selectedProductHandledList.size(); i++) {
            HashMap<String, Object> dataMap = selectedProductHandledList.get(i).exportDataMap();
            answerList.add(dataMap);
        }

        //tandc
        EbadgeRegistrationFormDataModel checkedModel = getCheckDataModel(tAndCContentAnwserList, tAndCContentChecked);
        if (checkedModel != null) {
            HashMap<String, Object> dataMap = checkedModel.exportDataMap();
            answerList.add(dataMap);
        }

        //eu tandc
        EbadgeRegistrationFormDataModel euCheckedModel = euItemAnswerList == null ? null : getCheckDataModel(euItemAnswerList, euItemChecked);
        if (euCheckedModel != null) {
            HashMap<String, Object> dataMap = euCheckedModel.exportDataMap();
            answerList.add(dataMap);
        }

        anonymousParameters.put("answerList", answerList);


        // serializeNulls keeps keys whose value is null in the JSON instead of dropping them, so
        // blank fields are sent as explicit nulls.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String jsonData = gson.toJson(anonymousParameters);
        Log.v("241 native registration", jsonData);
        RequestBody requestFile = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, jsonData);

        Call<ResponseBody> responseBodyCall = MyBadgeApiWrapper.newInstance()
                .getService()
                .badgeNativeRegistration(ContentStore.DORBEFEN_GET_BADGE_API_KEY, requestFile);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    int code = response.code();
                    // Status 200 carries the registrationCode that starts the verify and redeem
                    // chain. A 403 with error code EBOR-E-001 goes to handleSeek, which sets
                    // goBack. Any other status, or a 403 with a different or missing code, is
                    // reported as a connection error.
                    if (code == 200) {
                        String responseJson = response.body().string();
                        Type tokenType = new TypeToken<Map<String, String>>() {
                        }.getType();
                        Map<String, String> map = new Gson().fromJson(responseJson, tokenType);
                        String registrationCode = map.get("registrationCode");
                        downloadBadge(registrationCode);
                    } else if (code == 403) {
                        String errorJson = response.errorBody().string();
                        Type tokenType = new TypeToken<Map<String, String>>() {
                        }.getType();
                        Map<String, String> map = new Gson().fromJson(errorJson, tokenType);
                        if (map != null) {
                            if (map.containsKey("errorCode")) {
                                String errorCode = map.get("errorCode");
                                if (errorCode.equals("EBOR-E-001")) {
                                    handleSeek();
                                    return;
                                }
                            }
                        }
                        handleServerError();
                    } else {
                        Log.d("dev test", response.errorBody().string());
                        handleServerError();
                    }
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                    handleServerError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleServerError();
            }
        });
    }

    private void handleServerError() {
        String message = context.getString(R.string.badge_messages_server_unable_to_connect);
        handleFailureWithMessage(message);
    }


    /**
     * errorMessage and goBack are assigned before false is posted, so an observer reacting to it
     * reads matching values. goBack stays false here.
     */
    private void handleFailureWithMessage(String message) {
        goBack = false;
        BadgeNativeRegistrationViewModel.this.errorMessage = message;
        registEbadgeSuccessLiveData.postValue(false);
    }

    private void handleSeek() {
        String message = context.getString(R.string.badge_registration_seek_assistance);
        handleFailureNeedBack(message);
    }

    /**
     * Same as handleFailureWithMessage except that goBack is true. It is used for the
     * seek-assistance response and for verification and redemption failures.
     */
    private void handleFailureNeedBack(String message) {
        goBack = true;
        BadgeNativeRegistrationViewModel.this.errorMessage = message;
        registEbadgeSuccessLiveData.postValue(false);
    }

    /**
     * Second step after a successful registration. A verification failure for the badge type sends
     * the user back, an unavailable server is treated as a connection error, and success passes
     * the same code on to redeemBadge.
     */
    private void downloadBadge(String registrationCode) {
        DORBEFENEbadgeHelper.getInstance(context)
                .verifyBadgeByRegistrationCode(registrationCode, new DORBEFENEbadgeHelper.RegistrationVerifyBadgeListener() {
                    @Override
                    public void serverNotAvailable() {
                        handleServerError();
                    }

                    @Override
                    public void verifyBadgeFailNotForType() {
                        String errorMessage = context.getString(R.string.my_badge_registration_verify_fail);
                        handleFailureNeedBack(errorMessage);
                    }

                    @Override
                    public void verifyBadgeSuccess() {
                        redeemBadge(registrationCode);
                    }
                });
    }

    /**
     * Final step. On success the badge is saved locally and the account's stored badges are
     * reloaded and filtered. The first badge's registration code and the account email are then
     * handed to QRCodeHelper on the main looper after 500 ms.
     */
    private void redeemBadge(String registrationCode) {
        DORBEFENEbadgeHelper.getInstance(context)
                .redeemBadgeByRegistrationCode(registrationCode, new DORBEFENEbadgeHelper.RegistrationDownloadBadgeListener() {
                    @Override
                    public void serverNotAvailable() {
                        handleServerError();
                    }

                    @Override
                    public void downloadFailure(String errorCode, int errorMessageStringRes) {
                        Log.d(TAG, "download badge fail");
                        // The resource id goes through DORBEFENBadgeUtils together with errorCode,
                        // and whatever id it returns is resolved to text.
                        errorMessageStringRes = DORBEFENBadgeUtils.getRedeemBadgeErrorMessageStringRes(errorCode, errorMessageStringRes);
                        String errorMessage = context.getString(errorMessageStringRes);
                        handleFailureNeedBack(errorMessage);
                    }

                    @Override
                    public void downloadSuccess(BadgeJson badgeJson) {
                        final DORBEFENRoomMyBadge dowloadBadge = new DORBEFENRoomMyBadge(badgeJson, context);
                        DORBEFENFairMyBadgeDatabaseHelper helper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(context);
                        helper.checkAndSaveBadge(dowloadBadge);
                        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(context).getAccountInfo();
                        List<DORBEFENRoomMyBadge> dbDORBEFENFairMyBadge = helper.getMyBadgeWithSSOUID(accountInfo.getLegacySsoUid(), accountInfo.getSsoUid());
                        // Success is posted only when the account has at least one stored badge;
                        // with none, no value is posted.
                        if (dbDORBEFENFairMyBadge.size() > 0) {
                            //Set QR code
                            dbDORBEFENFairMyBadge = DORBEFENBadgeUtils.filterDisplayBadgeList(dbDORBEFENFairMyBadge);
                            DORBEFENRoomMyBadge dbDORBEFENRoomMyBadge = dbDORBEFENFairMyBadge.get(0);
                            String email = accountInfo.getEmail();
                            if (dbDORBEFENRoomMyBadge != null) {
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        () -> {
                                            QRCodeHelper.setVisitorCodeAndEmailByBadge(
                                                    dbDORBEFENRoomMyBadge.getRegistrationCode(),
                                                    email);
                                        }, 500);
                            }
                            // The code and the redeemed flag are recorded before true is posted,
                            // so an observer reacting to success can already read them from the
                            // badge helper.
                            setRedeemedRegistrationCode(registrationCode);
                            registEbadgeSuccessLiveData.postValue(true);
                        }
                    }
                });
    }

    private void setRedeemedRegistrationCode(String registrationCode) {
        DORBEFENEbadgeHelper helper = DORBEFENEbadgeHelper.getInstance(context);
        helper.setNativeRegistrationCode(registrationCode);
        helper.setNativeRegistrationHasRedeemBadge(true);
    }

    /**
     * Fetches the form. On status 200 it caches and then parses the body and posts true. A non-200
     * status, a read error or a network failure falls back to the disk cache, posting true if
     * cached data was found and false otherwise.
     */
    public void loadFormData() {
        Call<ResponseBody> responseBodyCall = MyBadgeApiWrapper.newInstance()
                .getService().getNativeRegistrationFormData(ContentStore.DORBEFEN_GET_BADGE_API_KEY, projectNumber, year, languageId);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                if (code == 200) {
                    try {
                        String formData = response.body().string();
                        // Saving before parsing keeps the raw response even when parsing hits a
                        // JSONException, which parseFormDataString catches itself.
                        saveToDiskCache(formData);
                        parseFormDataString(formData);
                        successGetFormData.postValue(true);
                    } catch (IOException | NullPointerException e) {
                        e.printStackTrace();
                        handleApiFailure();
                    }
                } else {
                    handleApiFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleApiFailure();
            }

            private void handleApiFailure() {
                if (loadFormDataFromDiskCache()) {
                    successGetFormData.postValue(true);
                } else {
                    successGetFormData.postValue(false); // no cache for data
                }
            }
        });
    }

    /**
     * Copies the given models into the owned list, so later changes to the caller's list do not
     * affect it, then recomputes isMandatoryAllFilled.
     */
    public void setSelectedProductHandledList(List<EbadgeRegistrationFormDataModel> models) {
        selectedProductHandledList.clear();
        selectedProductHandledList.addAll(models);
        updatedMandatoryStatus();
    }

    @Bindable
    public Boolean getEuItemChecked() {
        return euItemChecked;
    }

    /**
     * Unlike the terms setter, this does not recompute isMandatoryAllFilled; the EU answer is read
     * only in registEbadge.
     */
    public void setEuItemChecked(Boolean euItemChecked) {
        this.euItemChecked = euItemChecked;
    }

    @Bindable
    public Boolean getOptInOutItemChecked() {
        return optInOutItemChecked;
    }

    public void setOptInOutItemChecked(Boolean optInOutItemChecked) {
        this.optInOutItemChecked = optInOutItemChecked;
    }

    @Bindable
    public Boolean getTAndCContentChecked() {
        return tAndCContentChecked;
    }

    public void setTAndCContentChecked(Boolean TAndCContentChecked) {
        tAndCContentChecked = TAndCContentChecked;
        updatedMandatoryStatus();
    }

    /**
     * Submission is allowed only when at least one product is selected and the terms box is
     * checked; e.g. two products with the box unchecked post false. The EU and opt-in boxes play
     * no part.
     */
    private void updatedMandatoryStatus() {
        int productMandatorySize = selectedProductHandledList.size();
        if (productMandatorySize == 0) {
            isMandatoryAllFilled.postValue(false);
        } else if (!tAndCContentChecked) {
            isMandatoryAllFilled.postValue(false);
        } else {
            isMandatoryAllFilled.postValue(true);
        }

    }
}
