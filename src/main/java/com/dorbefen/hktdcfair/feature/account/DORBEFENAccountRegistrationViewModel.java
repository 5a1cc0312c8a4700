/*
 * Holds the state of an account registration form and sends it to the registration service.
 * Free-text inputs are kept as Strings, and picker selections are kept as ints where -1 means
 * nothing chosen. Each required field has a MutableLiveData<Boolean> that the UI observes to
 * highlight it. The expected call order is: setters fill the fields, validateForm lights up the
 * failing fields, getFormInvalidMessage builds the error text, and then registration is called.
 * registration nests the values into maps, serialises them to JSON with Gson and posts them
 * through Retrofit. Its callback stores errorMessage and then posts shouldShowLoading=false and
 * isSuccess, so an observer of isSuccess can read the message when it sees false.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.api.AccountCmsApiService;
import com.dorbefen.hktdcfair.feature.account.api.AccountCmsApiWrapper;
import com.dorbefen.hktdcfair.model.account.CountryAreaCode;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.lanritro.content.ContentNetwork;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DORBEFENAccountRegistrationViewModel extends AndroidViewModel {
    /**
     * Raw text as typed by the user. validateForm highlights it when it is empty or fails
     * Utils.isValidEmail.
     */
    private String email = null; //required
    private MutableLiveData<Boolean> highlightEmail = new MutableLiveData<>();

    private String password = null; //required
    private MutableLiveData<Boolean> highlightPassword = new MutableLiveData<>();

    private String repeatPassword = null; //required
    private MutableLiveData<Boolean> highlightRepeatPassword = new MutableLiveData<>();

    /**
     * Picker position, where -1 means no choice. registration sends the position as a decimal
     * string in "title", so position 2 is sent as "2".
     */
    private int salutationIndex = -1; //required
    private MutableLiveData<Boolean> highlightSalutation = new MutableLiveData<>();

    private String firstName = null; //required
    private MutableLiveData<Boolean> highlightFirstName = new MutableLiveData<>();

    private String lastName = null; //required
    private MutableLiveData<Boolean> highlightLastName = new MutableLiveData<>();

    /**
     * Personal region picker position. It is sent as basicProfile.countryCode and also drives
     * needEULawAlert.
     */
    private int regionIndex = -1; //required
    private MutableLiveData<Boolean> highlightRegion = new MutableLiveData<>();

    /**
     * When true, stateIndex becomes required in both validation methods and is sent as
     * stateOrProvinceCode. When false, stateIndex is neither checked nor sent.
     */
    private boolean needState = false;
    private int stateIndex = -1;
    private MutableLiveData<Boolean> highlightState = new MutableLiveData<>();

    /**
     * Same rule as needState, applied to cityIndex and the cityCode key.
     */
    private boolean needCity = false;
    private int cityIndex = -1;
    private MutableLiveData<Boolean> highlightCity =  new MutableLiveData<>();

    /**
     * Position in the mobile code picker. Position 0 is rejected (< 1 rather than < 0), and
     * position n is resolved to entry n-1 of the country code list, so position 4 reads entry 3.
     */
    private int mobileCodeIndex = -1; //required
    private MutableLiveData<Boolean> highlightMobileCode = new MutableLiveData<>();

    private String mobileNumber = null; //required
    private MutableLiveData<Boolean> highlightMobileNumber = new MutableLiveData<>();

    /**
     * Exposed to the UI only through its getter and setter; registration and the validation
     * methods do not read it.
     */
    private boolean isCompanyRegionLink = true; // default checked

    private String companyName = null; //required
    private MutableLiveData<Boolean> highlightCompanyName = new MutableLiveData<>();

    private String companyPosition = null;
    private String companyAddressRoom = null;
    private String companyAddressStreet = null;
    private String companyAddressDistrict = null;
    private String companyAddressState = null;

    /**
     * Company address region position. It is sent as address.countryCode and is independent of
     * regionIndex.
     */
    private int companyRegionIndex = -1; //required
    private MutableLiveData<Boolean> highlightCompanyRegion = new MutableLiveData<>();

    private boolean needCompanyState = false;
    private int companyStateIndex = -1;
    private MutableLiveData<Boolean> highlightCompanyState = new MutableLiveData<>();

    private boolean needCompanyCity = false;
    private int companyCityIndex = -1;
    private MutableLiveData<Boolean> highlightCompanyCity =  new MutableLiveData<>();

    /**
     * Sent as companyHqCountryCode in the same decimal-string form as the other indexes.
     */
    private int companyHeadOfficeRegionIndex = -1; //required
    private MutableLiveData<Boolean> highlightCompanyHeadOfficeRegion = new MutableLiveData<>();

    /**
     * Required means non-empty, and both validation methods call size() on it. The list must
     * therefore never be set to null.
     */
    private List<String> companyNatureOfBusiness = new ArrayList<>(); //required
    private MutableLiveData<Boolean> highlightCompanyNatureOfBusiness = new MutableLiveData<>();

    /**
     * Optional list that is never validated. It is sent as industryProductServiceCategory.
     */
    private List<String> companyIndustry = new ArrayList<>();

    /**
     * Optional company telephone code position, using the same n-1 shift as mobileCodeIndex. A tel
     * object is sent only when this is above 0 and telephoneNumber is non-empty.
     */
    private int telCodeIndex = -1;
    private String telephoneNumber = null;

    /**
     * Boxed Boolean that needEULawAlert negates, which unboxes it. Setting it to null would make
     * that call throw a NullPointerException.
     */
    private Boolean policyChecked = false;

    /**
     * Posted true when registration starts and false on every response or failure path.
     */
    private MutableLiveData<Boolean> shouldShowLoading = new MutableLiveData<>();
    /**
     * Plain field rather than LiveData. It is assigned before isSuccess is posted false, so it
     * holds the matching text when an observer reacts.
     */
    private String errorMessage = null;
    /**
     * Receives true only for HTTP 201 and false for every other outcome.
     */
    private MutableLiveData<Boolean> isSuccess = new MutableLiveData<>();

    public DORBEFENAccountRegistrationViewModel(Application application) {
        super(application);

        // Posts an initial false to every highlight, so observers receive a value instead of null
        // on their first delivery.
        clearAllHighlightStates();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public MutableLiveData<Boolean> getHighlightEmail() {
        return highlightEmail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public MutableLiveData<Boolean> getHighlightPassword() {
        return highlightPassword;
    }

    public String getRepeatPassword() {
        return repeatPassword;
    }

    public void setRepeatPassword(String repeatPassword) {
        this.repeatPassword = repeatPassword;
    }

    public MutableLiveData<Boolean> getHighlightRepeatPassword() {
        return highlightRepeatPassword;
    }

    public int getSalutationIndex() {
        return salutationIndex;
    }

    public void setSalutationIndex(int salutationIndex) {
        this.salutationIndex = salutationIndex;
    }

    public MutableLiveData<Boolean> getHighlightSalutation() {
        return highlightSalutation;
    }

    public MutableLiveData<Boolean> getHighlightRegion() {
        return highlightRegion;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public MutableLiveData<Boolean> getHighlightFirstName() {
        return highlightFirstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public MutableLiveData<Boolean> getHighlightLastName() {
        return highlightLastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public MutableLiveData<Boolean> getHighlightCompanyName() {
        return highlightCompanyName;
    }

    public MutableLiveData<Boolean> getHighlightState() {
        return highlightState;
    }

    public MutableLiveData<Boolean> getHighlightCity() {
        return highlightCity;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getCompanyPosition() {
        return companyPosition;
    }

    public void setCompanyPosition(String companyPosition) {
        this.companyPosition = companyPosition;
    }

    public String getCompanyAddressRoom() {
        return companyAddressRoom;
    }

    public void setCompanyAddressRoom(String companyAddressRoom) {
        this.companyAddressRoom = companyAddressRoom;
    }

    public String getCompanyAddressStreet() {
        return companyAddressStreet;
    }

    public void setCompanyAddressStreet(String companyAddressStreet) {
        this.companyAddressStreet = companyAddressStreet;
    }

    public String getCompanyAddressDistrict() {
        return companyAddressDistrict;
    }

    public void setCompanyAddressDistrict(String companyAddressDistrict) {
        this.companyAddressDistrict = companyAddressDistrict;
    }

    public String getCompanyAddressState() {
        return companyAddressState;
    }

    public void setCompanyAddressState(String companyAddressState) {
        this.companyAddressState = companyAddressState;
    }

    public MutableLiveData<Boolean> getHighlightCompanyRegion() {
        return highlightCompanyRegion;
    }

    public MutableLiveData<Boolean> getHighlightCompanyState() {
        return highlightCompanyState;
    }

    public MutableLiveData<Boolean> getHighlightCompanyCity() {
        return highlightCompanyCity;
    }

    public MutableLiveData<Boolean> getHighlightCompanyHeadOfficeRegion() {
        return highlightCompanyHeadOfficeRegion;
    }

    public MutableLiveData<Boolean> getHighlightCompanyNatureOfBusiness() {
        return highlightCompanyNatureOfBusiness;
    }

    /**
     * Returns the stored list itself, so items the caller adds or removes are what validation and
     * registration see.
     */
    public List<String> getCompanyNatureOfBusiness() {
        return companyNatureOfBusiness;
    }

    /**
     * Replaces the list reference outright. Passing null breaks the size() checks in validateForm
     * and getFormInvalidMessage.
     */
    public void setCompanyNatureOfBusiness(List<String> companyNatureOfBusiness) {
        this.companyNatureOfBusiness = companyNatureOfBusiness;
    }

    public List<String> getCompanyIndustry() {
        return companyIndustry;
    }

    public void setCompanyIndustry(List<String> companyIndustry) {
        this.companyIndustry = companyIndustry;
    }

    public MutableLiveData<Boolean> getHighlightMobileCode() {
        return highlightMobileCode;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public MutableLiveData<Boolean> getHighlightMobileNumber() {
        return highlightMobileNumber;
    }

    public int getStateIndex() {
        return stateIndex;
    }

    public void setStateIndex(int stateIndex) {
        this.stateIndex = stateIndex;
    }

    public int getCityIndex() {
        return cityIndex;
    }

    public void setCityIndex(int cityIndex) {
        this.cityIndex = cityIndex;
    }

    public int getMobileCodeIndex() {
        return mobileCodeIndex;
    }

    public void setMobileCodeIndex(int mobileCodeIndex) {
        this.mobileCodeIndex = mobileCodeIndex;
    }

    public int getCompanyRegionIndex() {
        return companyRegionIndex;
    }

    public void setCompanyRegionIndex(int companyRegionIndex) {
        this.companyRegionIndex = companyRegionIndex;
    }

    public int getCompanyStateIndex() {
        return companyStateIndex;
    }

    public void setCompanyStateIndex(int companyStateIndex) {
        this.companyStateIndex = companyStateIndex;
    }

    public int getCompanyCityIndex() {
        return companyCityIndex;
    }

    public void setCompanyCityIndex(int companyCityIndex) {
        this.companyCityIndex = companyCityIndex;
    }

    public int getCompanyHeadOfficeRegionIndex() {
        return companyHeadOfficeRegionIndex;
    }

    public void setCompanyHeadOfficeRegionIndex(int companyHeadOfficeRegionIndex) {
        this.companyHeadOfficeRegionIndex = companyHeadOfficeRegionIndex;
    }

    public int getTelCodeIndex() {
        return telCodeIndex;
    }

    public void setTelCodeIndex(int telCodeIndex) {
        this.telCodeIndex = telCodeIndex;
    }

    /**
     * Only toggles the requirement. A previously chosen stateIndex is kept, but it is ignored
     * while this is false.
     */
    public void setNeedState(boolean needState) {
        this.needState = needState;
    }

    public void setNeedCity(boolean needCity) {
        this.needCity = needCity;
    }

    public void setNeedCompanyState(boolean needCompanyState) {
        this.needCompanyState = needCompanyState;
    }

    public void setNeedCompanyCity(boolean needCompanyCity) {
        this.needCompanyCity = needCompanyCity;
    }

    public Boolean getPolicyChecked() {
        return policyChecked;
    }

    public void setPolicyChecked(Boolean policyChecked) {
        this.policyChecked = policyChecked;
    }

    public MutableLiveData<Boolean> getShouldShowLoading() {
        return shouldShowLoading;
    }

    public MutableLiveData<Boolean> getIsSuccess() {
        return isSuccess;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getRegionIndex() {
        return regionIndex;
    }

    public void setRegionIndex(int regionIndex) {
        this.regionIndex = regionIndex;
    }

    public boolean isCompanyRegionLink() {
        return isCompanyRegionLink;
    }

    public void setCompanyRegionLink(boolean companyRegionLink) {
        isCompanyRegionLink = companyRegionLink;
    }

    /**
     * True when the personal region position counts as an EU country according to
     * DORBEFENFairContentUtils.isEUCountry and the consent box is unticked.
     */
    public boolean needEULawAlert() {
        return DORBEFENFairContentUtils.isEUCountry(getRegionIndex()) && !policyChecked;
    }

    /**
     * Expects an index that is already shifted, meaning picker position minus one.
     * Arrays.asList(...).get throws IndexOutOfBoundsException for a negative or too-large index,
     * so position 0 must never reach here.
     */
    private CountryAreaCode getCountryAreaCode(int mobileCodeIndex) {
        String countryCode = Arrays.asList(DORBEFENFairContentUtils.getCountryCodeList()).get(mobileCodeIndex);
        return new CountryAreaCode(countryCode);
    }

    public void registration() {
        // Performs no validation of its own; callers run validateForm first. The loading flag is
        // posted before any work, so the spinner shows while the request is built and sent.
        shouldShowLoading.postValue(true);

        // Company address block. The text lines go in unchanged, and the region, state and city
        // pickers go in as index strings; for example, companyStateIndex 7 becomes "7".
        HashMap<String, String> address = new HashMap<>();
        address.put("line1", companyAddressRoom);
        address.put("line2", companyAddressStreet);
        address.put("line3", companyAddressDistrict);
        address.put("line4", companyAddressState);
        // The state and city codes below are added only when their flags are on, mirroring the
        // checks in validateForm.
        address.put("countryCode", String.valueOf(companyRegionIndex));
        if (needCompanyState) {
            address.put("stateOrProvinceCode", String.valueOf(companyStateIndex));
        }
        if (needCompanyCity) {
            address.put("cityCode", String.valueOf(companyCityIndex));
        }

        //personalDetails
        HashMap<String, String> personalDetails = new HashMap<>();
        personalDetails.put("position", companyPosition);

        //companyInfo
        HashMap<String, Object> companyInfo = new HashMap<>();
        // Telephone is optional, so the tel key is left out unless a code was picked and a number
        // typed. For example, telCodeIndex 1 resolves to list entry 0.
        if (telCodeIndex > 0 && !TextUtils.isEmpty(telephoneNumber)) {
            HashMap<String, String> tel = new HashMap<>();
            CountryAreaCode countryAreaCode = getCountryAreaCode(telCodeIndex - 1);
            tel.put("countryCode", countryAreaCode.getCountryCode());
            tel.put("number", telephoneNumber);
            tel.put("areaCode", countryAreaCode.getAreaCode());
            // The extension is always sent as an empty string because the form has no extension
            // input.
            tel.put("ext", "");
            companyInfo.put("tel", tel);
        }
        // Resulting JSON shape: companyInfo holds address, companyHqCountryCode, natureOfBiz and
        // industryProductServiceCategory, plus tel when one was entered.
        companyInfo.put("address", address);
        companyInfo.put("companyHqCountryCode", String.valueOf(companyHeadOfficeRegionIndex));
        // Both lists are put in as they are, and Gson writes them as JSON string arrays.
        companyInfo.put("natureOfBiz", companyNatureOfBusiness);
        companyInfo.put("industryProductServiceCategory", companyIndustry);

        //basicProfile
        HashMap<String, Object> basicProfile = new HashMap<>();
        basicProfile.put("emailId", email);
        // Picker positions are sent as strings, never as numbers.
        basicProfile.put("title", String.valueOf(salutationIndex));
        basicProfile.put("firstName", firstName);
        basicProfile.put("lastName", lastName);
        basicProfile.put("countryCode", String.valueOf(regionIndex));
        // Personal state and city follow the same flag gating as the company address above.
        if (needState) {
            basicProfile.put("stateOrProvinceCode", String.valueOf(stateIndex));
        }
        if (needCity) {
            basicProfile.put("cityCode", String.valueOf(cityIndex));
        }
        // Uses the same shift as tel. validateForm rejects mobileCodeIndex 0, so a valid form
        // always sends a mobilePhone object.
        if (mobileCodeIndex > 0 && !TextUtils.isEmpty(mobileNumber)) {
            // Unlike tel, mobilePhone carries only countryCode and number, with no areaCode.
            HashMap<String, String> mobilePhone = new HashMap<>();
            mobilePhone.put("countryCode", getCountryAreaCode(mobileCodeIndex - 1).getCountryCode());
            mobilePhone.put("number", mobileNumber);
            basicProfile.put("mobilePhone", mobilePhone);
        }
        // Always true, because this form only registers company accounts.
        basicProfile.put("isAccountNatureCompany", true);
        basicProfile.put("company", companyName);
        // Sent as the boxed Boolean from the policy checkbox.
        basicProfile.put("isEuDirectMarketingConsentChecked", policyChecked);

        //extendedProfile
        HashMap<String, Object> extendedProfile = new HashMap<>();
        extendedProfile.put("personalDetails", personalDetails);
        extendedProfile.put("companyInfo", companyInfo);

        //dorbefen_sso_user
        HashMap<String, Object> dorbefen_sso_user = new HashMap<>();
        dorbefen_sso_user.put("basicProfile", basicProfile);
        dorbefen_sso_user.put("extendedProfile", extendedProfile);
        // The password travels inside dorbefen_sso_user next to the two profile objects, not at the
        // top level.
        dorbefen_sso_user.put("password", password);

        //device_info
        HashMap<String, String> device_info = new HashMap<String, String>();
        // The UI language comes from the Language singleton at the moment of the call, not from
        // any form field.
        device_info.put("device_language", Language.getInstance().getLanguageString());

        // Top-level request with two keys: device_info and dorbefen_sso_user, which holds
        // basicProfile, extendedProfile and password.
        HashMap<String, Object> req = new HashMap<>();
        req.put("device_info", device_info);
        req.put("dorbefen_sso_user", dorbefen_sso_user);

        // Gson turns the nested HashMaps into JSON objects and the Lists into arrays.
        String jsonData = new GsonBuilder().create().toJson(req);

        // Maps HTTP status codes to outcomes. 201 is success, 409 means the account already
        // exists, 500 or 502 and 504 each get their own server error text, and any other code goes
        // to the server-unavailable path. That includes other 2xx codes such as 200.
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // success
                if (response.code() == 201) {
                    shouldShowLoading.postValue(false);
                    isSuccess.postValue(true);
                    return;
                }

                // Conflict, reported as an existing account. This and the next two branches set
                // the message before posting false.
                if (response.code() == 409) {
                    errorMessage = getApplication().getString(R.string.hktdcfair_registration_account_exist);
                    shouldShowLoading.postValue(false);
                    isSuccess.postValue(false);
                    return;
                }

                // 500 and 502 share one message, while 504 below gets a separate one.
                if (response.code() == 500 || response.code() == 502) {
                    errorMessage = getApplication().getString(R.string.hktdcfair_sso_server_error_500_502);
                    shouldShowLoading.postValue(false);
                    isSuccess.postValue(false);
                    return;
                }

                if (response.code() == 504) {
                    errorMessage = getApplication().getString(R.string.hktdcfair_sso_server_error_504);
                    shouldShowLoading.postValue(false);
                    isSuccess.postValue(false);
                    return;
                }

                // Reached for every code not handled above, for example 400, 404 or 200.
                handleRegistrationServerUnavailable();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures, where no HTTP response arrived, get the same message as
                // unexpected status codes.
                handleRegistrationServerUnavailable();
            }
        };

        // The JSON string is wrapped with the shared JSON UTF-8 media type from ContentNetwork.
        RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, jsonData);
        AccountCmsApiService service = AccountCmsApiWrapper.getRetrofitInstance().create(AccountCmsApiService.class);
        // enqueue runs the call asynchronously and returns at once. The outcome arrives only
        // through the callback, which uses postValue and so may update LiveData from any thread.
        service.postRegistration(body).enqueue(callback);
    }

    /**
     * Shared ending for unexpected codes and network failures: it sets the generic message, hides
     * loading and reports failure.
     */
    private void handleRegistrationServerUnavailable() {
        errorMessage = getApplication().getString(R.string.messages_hktdcfair_server_unavailable);
        shouldShowLoading.postValue(false);
        isSuccess.postValue(false);
    }

    /**
     * Resets each of the 17 highlight LiveData to false. It runs at construction and at the start
     * of every validateForm.
     */
    public void clearAllHighlightStates() {
        highlightEmail.postValue(false);
        highlightPassword.postValue(false);
        highlightRepeatPassword.postValue(false);
        highlightSalutation.postValue(false);
        highlightFirstName.postValue(false);
        highlightLastName.postValue(false);
        highlightRegion.postValue(false);
        highlightState.postValue(false);
        highlightCity.postValue(false);
        highlightMobileCode.postValue(false);
        highlightMobileNumber.postValue(false);
        highlightCompanyName.postValue(false);
        highlightCompanyRegion.postValue(false);
        highlightCompanyState.postValue(false);
        highlightCompanyCity.postValue(false);
        highlightCompanyHeadOfficeRegion.postValue(false);
        highlightCompanyNatureOfBusiness.postValue(false);
    }

    /**
     * Builds the error text from the current fields without touching any highlight, so it can be
     * called before or after validateForm. Each failing rule adds one message, and the messages
     * are joined with a blank line between them. For example, an invalid email plus a mismatched
     * repeat password yields two paragraphs.
     */
    public String getFormInvalidMessage() {
        ArrayList<String> messageList = new ArrayList<>();
        if (TextUtils.isEmpty(email)
                || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(repeatPassword)
                || salutationIndex < 0
                || TextUtils.isEmpty(firstName)
                || TextUtils.isEmpty(lastName)
                || TextUtils.isEmpty(mobileNumber)
                || mobileCodeIndex < 1
                || regionIndex < 0
                || (needState && stateIndex < 0)
                || (needCity && cityIndex < 0)
                //company
                || TextUtils.isEmpty(companyName)
                || companyRegionIndex < 0
                || (needCompanyState && companyStateIndex < 0)
                || (needCompanyCity && companyCityIndex < 0)
                || companyHeadOfficeRegionIndex < 0
                || companyNatureOfBusiness.size() == 0
        ) {
            // A single general message covers any number of missing required fields. The mobile
            // code uses < 1 here because position 0 is not a real code.
            messageList.add(getApplication().getString(R.string.message_hktdcfair_registration_input_all_info));
        }

        // Format is checked only for non-empty input, so an empty email produces just the general
        // message above.
        if (!TextUtils.isEmpty(email)) {
            if (!Utils.isValidEmail(email)) { // invalid email
                messageList.add(getApplication().getString(R.string.message_hktdcfair_registration_invalid_email));
            }
        }

        // A repeat mismatch is reported only when the password itself passes checkPasswordValid,
        // so at most one password message appears. validateForm, by contrast, highlights a
        // mismatch regardless.
        if (!TextUtils.isEmpty(password)) {
            if (!DORBEFENFairUserAccountHelper.checkPasswordValid(password)) { // invalid password
                messageList.add(getApplication().getString(R.string.title_hktdcfair_invalid_password));
            } else if (TextUtils.isEmpty(repeatPassword) || !repeatPassword.equals(password)) {
                messageList.add(getApplication().getString(R.string.title_hktdcfair_confirm_password_error));
            }
        }

        // Names made only of spaces or only of digits, or a company name of only spaces, share one
        // message, which is added at most once.
        if (
                (!TextUtils.isEmpty(firstName) && DORBEFENFairTextUtils.valueOnlySpaceOrOnlyNumber(firstName)) ||
                (!TextUtils.isEmpty(lastName) && DORBEFENFairTextUtils.valueOnlySpaceOrOnlyNumber(lastName)) ||
                (!TextUtils.isEmpty(companyName) && DORBEFENFairTextUtils.valueOnlySpace(companyName))
        ) {
            messageList.add(getApplication().getString(R.string.message_hktdcfair_registration_invalid));
        }

        // Separate from the rule above: this catches characters outside what
        // valueOnlySpaceAndNumberAndChar allows.
        if (!TextUtils.isEmpty(firstName) && !DORBEFENFairTextUtils.valueOnlySpaceAndNumberAndChar(firstName)) {
            messageList.add(getApplication().getString(R.string.hktdcfair_registration_name_with_invalid_char));
        }

        if (!TextUtils.isEmpty(lastName) && !DORBEFENFairTextUtils.valueOnlySpaceAndNumberAndChar(lastName)) {
            messageList.add(getApplication().getString(R.string.hktdcfair_registration_family_name_with_invalid_char));
        }

        // Messages are separated by two newlines, one blank line between each.
        return Utils.stringJoin("\n\n", messageList);
    }

    /**
     * Runs every check without stopping at the first failure, so every bad field is highlighted in
     * one pass. Telephone, position, address text, industry and the policy box are not checked.
     */
    public boolean validateForm() {
        // Clearing first is needed so fields fixed since the last run lose their highlight.
        // Because postValue delivers only the last value posted before the main thread runs, a
        // field reset to false and then set true here is seen as true.
        clearAllHighlightStates();
        boolean isFormValid = true;

        // Empty and badly formatted emails both light up the same highlight.
        if (TextUtils.isEmpty(email)) {
            highlightEmail.postValue(true);
            isFormValid = false;
        } else {
            if (!Utils.isValidEmail(email)) { // invalid email
                highlightEmail.postValue(true);
                isFormValid = false;
            }
        }

        if (TextUtils.isEmpty(password)) {
            highlightPassword.postValue(true);
            isFormValid = false;
        } else {
            if (!DORBEFENFairUserAccountHelper.checkPasswordValid(password)) { // invalid password
                highlightPassword.postValue(true);
                isFormValid = false;
            }
        }

        // Compared with password even when password itself is invalid, so both fields can be
        // highlighted at once.
        if (TextUtils.isEmpty(repeatPassword)) {
            highlightRepeatPassword.postValue(true);
            isFormValid = false;
        } else if (!repeatPassword.equals(password)) {
            highlightRepeatPassword.postValue(true);
            isFormValid = false;
        }

        // Only the "nothing picked" state (-1) fails; any position from 0 upward is accepted.
        if (salutationIndex < 0) {
            highlightSalutation.postValue(true);
            isFormValid = false;
        }

        // A non-empty name still fails if it is all spaces or all digits, or if it contains
        // characters outside the allowed set. For example, "123" fails the first test.
        if (TextUtils.isEmpty(firstName)) {
            highlightFirstName.postValue(true);
            isFormValid = false;
        } else if (DORBEFENFairTextUtils.valueOnlySpaceOrOnlyNumber(firstName) || !DORBEFENFairTextUtils.valueOnlySpaceAndNumberAndChar(firstName)) {
            highlightFirstName.postValue(true);
            isFormValid = false;
        }

        if (TextUtils.isEmpty(lastName)) {
            highlightLastName.postValue(true);
            isFormValid = false;
        } else if (DORBEFENFairTextUtils.valueOnlySpaceOrOnlyNumber(lastName) || !DORBEFENFairTextUtils.valueOnlySpaceAndNumberAndChar(lastName)) {
            highlightLastName.postValue(true);
            isFormValid = false;
        }

        if (regionIndex < 0) {
            highlightRegion.postValue(true);
            isFormValid = false;
        }

        if (needState && stateIndex < 0) {
            highlightState.postValue(true);
            isFormValid = false;
        }

        if (needCity && cityIndex < 0) {
            highlightCity.postValue(true);
            isFormValid = false;
        }

        // Unlike the person names, a company name that is only digits passes; only an all-space
        // name is rejected.
        if (TextUtils.isEmpty(companyName)) {
            highlightCompanyName.postValue(true);
            isFormValid = false;
        } else  if (DORBEFENFairTextUtils.valueOnlySpace(companyName)) {
            highlightCompanyName.postValue(true);
            isFormValid = false;
        }

        if (companyRegionIndex < 0) {
            highlightCompanyRegion.postValue(true);
            isFormValid = false;
        }

        if (needCompanyState && companyStateIndex < 0) {
            highlightCompanyState.postValue(true);
            isFormValid = false;
        }

        if (needCompanyCity && companyCityIndex < 0) {
            highlightCompanyCity.postValue(true);
            isFormValid = false;
        }

        if (companyHeadOfficeRegionIndex < 0) {
            highlightCompanyHeadOfficeRegion.postValue(true);
            isFormValid = false;
        }

        // At least one nature of business must be chosen.
        if (companyNatureOfBusiness.size() == 0) {
            highlightCompanyNatureOfBusiness.postValue(true);
            isFormValid = false;
        }

        // Position 0 fails here because registration sends only positions above 0 as a
        // mobilePhone.
        if (mobileCodeIndex < 1) {
            highlightMobileCode.postValue(true);
            isFormValid = false;
        }

        // Presence is the only check on the mobile number; its format is not checked.
        if (TextUtils.isEmpty(mobileNumber)) {
            highlightMobileNumber.postValue(true);
            isFormValid = false;
        }

        // True only when none of the checks above cleared the flag.
        return isFormValid;
    }

    /**
     * True as soon as any listed input holds a value. Here mobileCodeIndex 0 counts as filled,
     * whereas validation rejects it. State, city, HQ region, telephone and both lists are not
     * consulted.
     */
    public boolean isSomeFieldFilled() {
        return !TextUtils.isEmpty(email)
                || !TextUtils.isEmpty(password)
                || !TextUtils.isEmpty(repeatPassword)
                || salutationIndex >= 0
                || !TextUtils.isEmpty(firstName)
                || !TextUtils.isEmpty(lastName)
                || regionIndex >= 0
                || mobileCodeIndex >= 0
                || !TextUtils.isEmpty(mobileNumber)
                //company
                || !TextUtils.isEmpty(companyName)
                || !TextUtils.isEmpty(companyPosition)
                || !TextUtils.isEmpty(companyAddressRoom)
                || !TextUtils.isEmpty(companyAddressStreet)
                || !TextUtils.isEmpty(companyAddressDistrict)
                || !TextUtils.isEmpty(companyAddressState)
                || companyRegionIndex >= 0
                || mobileCodeIndex >= 0
                || !TextUtils.isEmpty(mobileNumber);
    }
}
