/*
 * Holds the state of the login pop-up and runs three sign-in flows through the account helper:
 * password login with a background legacy-token refresh, password login that waits for the legacy
 * token, and social-media login. validLoginData must succeed first, because it stores the account
 * name and password that both password flows send to newLogin. Each flow saves the returned
 * tokens, fetches SSO user info, records the user's uid and access token for sendVerifyEmail, and
 * checks email activation. Results reach observers only through LiveData set with postValue, so
 * the network callbacks may report from any thread.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.api.AbstractLoginCallback;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.account.LoginCallBackResult;
import com.dorbefen.hktdcfair.model.account.swaggermodel.legacytokeninfo.LegacyToken;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.lanritro.content.ContentStore;
import com.lanritro.physicsutil.MyFirebaseUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DORBEFENFairLoginPopUpViewModel extends AndroidViewModel {
    private static final String TAG = "LoginPopUpViewModel";
    /**
     * Outcome of both password flows; social login reports on mSocialMediaLoginLiveData instead.
     */
    private MutableLiveData<LoginCallBackResult> mLoginCallBackResultLiveData;
    private MutableLiveData<LoginCallBackResult> mSocialMediaLoginLiveData;
    /**
     * Posted by validLoginData: true once the credentials are stored, false with
     * loginInvalidMessage set to the reason.
     */
    private MutableLiveData<Boolean> loginDataValid;
    /**
     * Result of sendVerifyEmail: true only for an HTTP 204 reply, false for any other status or a
     * network failure.
     */
    private MutableLiveData<Boolean> sendVerifyEmailLiveData;

    private DORBEFENFairUserAccountHelper mUserAccountRepository;
    private Application mApplication;
    /**
     * Set only by a successful validLoginData and read by both password flows; null until then.
     */
    private String accountName;
    private String password;
    private String loginInvalidMessage;

    /**
     * Captured by every flow once user info is parsed and before the activation check, so they are
     * set even when the account is unactivated; sendVerifyEmail sends them and gets nulls if no
     * flow has got that far.
     */
    private String mUnactivatedSsoUid;
    private String mUnactivatedAccessToken;

    /**
     * Written by the two password flows; the social flow parses into a local variable and leaves
     * this field unchanged.
     */
    private DORBEFENFairAccountInfo accountInfo;

    public DORBEFENFairLoginPopUpViewModel(Application application) {
        super(application);
        mApplication = application;
        mUserAccountRepository = DORBEFENFairUserAccountHelper.getInstance(application);
        mLoginCallBackResultLiveData = new MutableLiveData<>();
        mSocialMediaLoginLiveData = new MutableLiveData<>();
        loginDataValid = new MutableLiveData<>();
        sendVerifyEmailLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<LoginCallBackResult> getLoginCallBackResultLiveData() {
        return mLoginCallBackResultLiveData;
    }

    /**
     * Errors reach the UI only through this LiveData. Code INACTIVE with "account unactivated"
     * marks an unactivated account. 0 is used both for success and for server-unavailable failures.
     */
    public void setLoginCallBackResultLiveData(boolean isSuccess, String message, int errorCode) {
        LoginCallBackResult callBackResult = new LoginCallBackResult(isSuccess, message, errorCode);
        // postValue lets callbacks report from a background thread; if several results are posted
        // before the main thread runs, observers see only the last one.
        mLoginCallBackResultLiveData.postValue(callBackResult);
    }

    public MutableLiveData<LoginCallBackResult> getSocialMediaLoginLiveData() {
        return mSocialMediaLoginLiveData;
    }

    public void setSocialMediaLoginLiveData(boolean isSuccess, String message, int errorCode) {
        LoginCallBackResult callBackResult = new LoginCallBackResult(isSuccess, message, errorCode);
        mSocialMediaLoginLiveData.postValue(callBackResult);
    }

    public MutableLiveData<Boolean> getLoginDataValid() {
        return loginDataValid;
    }

    public void setLoginDataValid(Boolean verified) {
        loginDataValid.postValue(verified);
    }

    public MutableLiveData<Boolean> getSendVerifyEmailLiveData() {
        return sendVerifyEmailLiveData;
    }

    public void setSendVerifyEmailLiveData(Boolean success) {
        sendVerifyEmailLiveData.postValue(success);
    }

    public String getLoginInvalidMessage() {
        return loginInvalidMessage;
    }

    /**
     * On failure the message is set before false is posted, so an observer reading
     * getLoginInvalidMessage sees the matching text; a failure returns before the credential
     * fields are assigned, keeping any earlier values.
     */
    public void validLoginData(String accountName, String password) {
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(password)) {
            loginInvalidMessage = getApplication().getString(R.string.title_hktdcfair_empty_account_password);
            setLoginDataValid(false);
            return;
        }
        String tokenFromSharedPreferences = MyFirebaseUtils.getFcmTokenFromSharedPreferences(getApplication());
        // Outside the China build, login needs a stored FCM token; when none exists a refresh is
        // requested so that a later attempt may pass.
        if (!ContentStore.IS_CHINA_VERSION && TextUtils.isEmpty(tokenFromSharedPreferences)) {
            loginInvalidMessage = getApplication().getString(R.string.title_hktdcfair_device_token_empty);
            setLoginDataValid(false);
            MyFirebaseUtils.refreshToken(getApplication());
            return;
        }

        this.accountName = accountName;
        this.password = password;
        // Cleared so a message from an earlier failure is not shown after a successful check.
        loginInvalidMessage = null;
        setLoginDataValid(true);
    }

    /**
     * Logs in, then reports success as soon as user info is loaded and the account is activated;
     * when SAT or AAT has expired, the legacy-token refresh is only started and not waited for.
     */
    public void loginAsyncLegacyToken() {
        AbstractLoginCallback loginCallback = new AbstractLoginCallback<ResponseBody>() {
            @Override
            public void loginSuccess(String responseData) {
                mUserAccountRepository.saveLoginTokenAndAccessTokenExpiryDate(responseData);
                DORBEFENRetrofitCallback accountInfoCallback = new DORBEFENRetrofitCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(String responseJson, String message) throws IOException, XmlPullParserException, JSONException {
                        Gson gson = new Gson();
                        accountInfo = gson.fromJson(responseJson, DORBEFENFairAccountInfo.class);
                        // Account info is stored before the activation check, so an unactivated
                        // account is still recorded locally, unlike in loginSyncLegacyToken.
                        mUserAccountRepository.updateAccountInfo(accountInfo);

                        mUnactivatedSsoUid = accountInfo.getSsoUid();
                        mUnactivatedAccessToken = DORBEFENFairUserAccountHelper.getAccessToken();

                        if (!mUserAccountRepository.isEmailActivated(accountInfo)) {
                            setLoginCallBackResultLiveData(false, "account unactivated", DORBEFENFairLoginPopUpActivity.INACTIVE);
                            return;
                        }

                        mUserAccountRepository.postAccountInfo();

                        // Checked after postAccountInfo; when either token has expired the refresh
                        // is started and success is posted straight after it returns.
                        boolean isAccessDataExpired = mUserAccountRepository.satTokenIsExpiry() || mUserAccountRepository.aatTokenIsExpiry();
                        if (isAccessDataExpired) {
                            mUserAccountRepository.generateLegacyTokenThenRetrievePrivilege();
                        }
                        setLoginCallBackResultLiveData(true, "", 0);
                    }

                    @Override
                    public void onFailure(String message) {
                        // A user-info failure is shown as server unavailable with code 0, the same
                        // code as success, so observers must check isSuccess.
                        setLoginCallBackResultLiveData(false, mApplication.getString(R.string.messages_hktdcfair_server_unavailable), 0);
                    }
                };

                mUserAccountRepository.getSSOUserInfo(accountInfoCallback);
            }

            @Override
            public void loginFailed(int messageRes, int errCode) {
                // Login failures forward the helper's message resource and error code unchanged.
                setLoginCallBackResultLiveData(false, getApplication().getString(messageRes), errCode);
            }
        };
        mUserAccountRepository.newLogin(accountName, password, loginCallback);
    }

    /**
     * Like loginAsyncLegacyToken, but it always generates a legacy token after loading user info
     * and reports success only once that token is saved; each failure on that path is reported as
     * server unavailable.
     */
    public void loginSyncLegacyToken() {
        AbstractLoginCallback loginCallback = new AbstractLoginCallback<ResponseBody>() {
            @Override
            public void loginSuccess(String responseData) {
                mUserAccountRepository.saveLoginTokenAndAccessTokenExpiryDate(responseData);
                DORBEFENRetrofitCallback accountInfoCallback = new DORBEFENRetrofitCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(String responseJson, String message) throws IOException, XmlPullParserException, JSONException {
                        Gson gson = new Gson();
                        accountInfo = gson.fromJson(responseJson, DORBEFENFairAccountInfo.class);
                        retrofit2.Callback<ResponseBody> generateTokenCallback = new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Only 201 Created counts as success; any other status, including
                                // 200, fails the login.
                                if (response.code() != 201) {
                                    loginFailed();
                                    return;
                                }
                                ResponseBody body = response.body();
                                if (body == null) {
                                    loginFailed();
                                    return;
                                }
                                String result = null;
                                try {
                                    // The response body can be read only once; an IO error while
                                    // reading it fails the login.
                                    result = body.string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    loginFailed();
                                    return;
                                }

                                Gson gson = new Gson();
                                LegacyToken legacyToken = gson.fromJson(result, LegacyToken.class);

                                // The helper's return value decides the outcome; false means the
                                // token was not saved and the login fails.
                                boolean save = mUserAccountRepository.try3TimesSaveLegacyTokenAndExpiryDate(legacyToken);
                                if (save) {

                                    // The activation check runs only after the legacy token has
                                    // been saved. In this flow, account info is updated only for
                                    // activated accounts; the uid/token used by sendVerifyEmail
                                    // are captured before the check.
                                    mUnactivatedSsoUid = accountInfo.getSsoUid();
                                    mUnactivatedAccessToken = DORBEFENFairUserAccountHelper.getAccessToken();
                                    if (!mUserAccountRepository.isEmailActivated(accountInfo)) {
                                        setLoginCallBackResultLiveData(false, "account unactivated", DORBEFENFairLoginPopUpActivity.INACTIVE);
                                        return;
                                    }

                                    mUserAccountRepository.updateAccountInfo(accountInfo);
                                    mUserAccountRepository.postAccountInfo();
                                    // Privilege retrieval starts after account info is posted;
                                    // success is posted straight after this call returns.
                                    mUserAccountRepository.retrievePrivilegeAfterGenerateLegacyToken();
                                    setLoginCallBackResultLiveData(true, "", 0);
                                } else {
                                    loginFailed();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.d(TAG, "generate legacy token Failed.");
                                loginFailed();
                            }

                            // Shared by every failure in token generation: non-201 status, empty
                            // body, read error, failed save or network failure.
                            public void loginFailed() {
                                setLoginCallBackResultLiveData(false, mApplication.getString(R.string.messages_hktdcfair_server_unavailable), 0);
                            }
                        };

                        mUserAccountRepository.generateLegacyToken(generateTokenCallback);
                    }

                    @Override
                    public void onFailure(String message) {
                        setLoginCallBackResultLiveData(false, mApplication.getString(R.string.messages_hktdcfair_server_unavailable), 0);
                    }
                };

                mUserAccountRepository.getSSOUserInfo(accountInfoCallback);
            }

            @Override
            public void loginFailed(int messageResId, int errCode) {
                setLoginCallBackResultLiveData(false, getApplication().getString(messageResId), errCode);
            }
        };
        mUserAccountRepository.newLogin(accountName, password, loginCallback);
    }

    /**
     * Sends an activation email for the account captured by the most recent login flow; it must
     * follow a flow that reached user info, otherwise uid and token are null. Only 204 No Content
     * counts as sent.
     */
    public void sendVerifyEmail() {
        mUserAccountRepository.sendVerifyEmail(mUnactivatedSsoUid, mUnactivatedAccessToken, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 204) {
                    setSendVerifyEmailLiveData(true);
                } else {
                    setSendVerifyEmailLiveData(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure: post verify email failed");
                setSendVerifyEmailLiveData(false);
            }
        });
    }

    /**
     * Passes the token straight to the helper; no result is posted on any LiveData here.
     */
    public void verifyUser(String token) {
        mUserAccountRepository.verifyUser(token);
    }

    /**
     * Social login reports on its own LiveData and, unlike the password flows, neither posts
     * account info nor fetches a legacy token.
     */
    public void socialMediaLogin(String provider) {
        AbstractLoginCallback loginCallback = new AbstractLoginCallback<ResponseBody>() {
            @Override
            public void loginSuccess(String responseData) {
                mUserAccountRepository.saveLoginTokenAndAccessTokenExpiryDate(responseData);
                DORBEFENRetrofitCallback retrofitCallback = socialMediaLoginGetUserInfoCallback();
                mUserAccountRepository.getSSOUserInfo(retrofitCallback);
            }

            @Override
            public void loginFailed(int errMsg, int errCode) {
                // Only the message resource is forwarded; the result always carries error code 0.
                setSocialMediaLoginLiveData(false, mApplication.getString(errMsg), 0);
            }
        };
        mUserAccountRepository.socialMediaLogin(provider, loginCallback);
    }

    /**
     * Built fresh for each social login. Account info is stored before the activation check, so an
     * unactivated account is saved too, and the uid and token for sendVerifyEmail are captured in
     * both cases.
     */
    private DORBEFENRetrofitCallback socialMediaLoginGetUserInfoCallback() {
        return new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(String responseJson, String message) throws IOException, XmlPullParserException, JSONException {
                Gson gson = new Gson();
                DORBEFENFairAccountInfo accountInfo = gson.fromJson(responseJson, DORBEFENFairAccountInfo.class);
                mUserAccountRepository.updateAccountInfo(accountInfo);

                mUnactivatedSsoUid = accountInfo.getSsoUid();
                mUnactivatedAccessToken = DORBEFENFairUserAccountHelper.getAccessToken();

                if (mUserAccountRepository.isEmailActivated(accountInfo)) {
                    setSocialMediaLoginLiveData(true, "", 0);
                } else {
                    setSocialMediaLoginLiveData(false, "account unactivated", DORBEFENFairLoginPopUpActivity.INACTIVE);
                }
            }

            @Override
            public void onFailure(String message) {
                setSocialMediaLoginLiveData(false, mApplication.getString(R.string.messages_hktdcfair_server_unavailable), 0);
            }
        };
    }

}
