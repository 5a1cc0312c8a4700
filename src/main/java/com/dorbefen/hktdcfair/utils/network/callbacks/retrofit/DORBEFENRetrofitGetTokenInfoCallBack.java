/*
 * Turns a Retrofit login response into one of two abstract callbacks. Status 201 passes the raw
 * body text to onLoginRequestSuccess. Every other status, read error or transport failure becomes
 * onLoginRequestFail, with a string resource id and a numeric code.
 */
package com.dorbefen.hktdcfair.utils.network.callbacks.retrofit;

import com.dorbefen.dorbefen_fair.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class DORBEFENRetrofitGetTokenInfoCallBack<T> implements Callback<T> {

    //Custom Response Code
    private final int LOGIN_SUCCESSFUL = 201;
    private final int INVALID_ID_OR_PASSWORD = 401;
    private final int UNACTIVATED_ACCOUNT = 403;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // Only 201 counts as success, so a plain 200 falls to the final else and is reported
            // as network unavailable. The body is cast to ResponseBody, so T is expected to be a
            // raw body; any other body type fails the cast.
            if (response.code() == LOGIN_SUCCESSFUL) {
                onLoginRequestSuccess(((ResponseBody) response.body()).string());
            } else if (response.code() == INVALID_ID_OR_PASSWORD) {
                onLoginRequestFail(R.string.title_hktdcfair_login_invalid_password, 0);
            } else if (response.code() == UNACTIVATED_ACCOUNT) {
                // An unactivated account reuses the invalid-password message but carries code
                // 1001, so the subclass can tell it from a 401, which carries 0.
                onLoginRequestFail(R.string.title_hktdcfair_login_invalid_password, 1001);
            } else {
                onLoginRequestFail(R.string.messages_hktdcfair_network_unavailable, 0);
            }
        } catch (IOException e) {
            // A read error is printed and reported as a network-unavailable failure.
            e.printStackTrace();
            onLoginRequestFail(R.string.messages_hktdcfair_network_unavailable, 0);
        }
    }

    /**
     * Transport failures are reported through onLoginRequestFail as network unavailable.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onLoginRequestFail(R.string.messages_hktdcfair_network_unavailable, 0);
    }

    public abstract void onLoginRequestSuccess(String body);
    public abstract void onLoginRequestFail(int errorMessage, int errorCode);
}
