/*
 * Turns Retrofit's response or failure for a login call into one of two callbacks that subclasses
 * implement. Only HTTP 201 counts as success, and its body text goes to loginSuccess. Any other
 * status, a body read error or a transport failure calls loginFailed with a message string
 * resource and an error code.
 */
package com.dorbefen.hktdcfair.feature.account.api;

import com.dorbefen.dorbefen_fair.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbstractLoginCallback<T> implements Callback<T> {

    //-- Error code declaration --//
    public static final int SERVER_ERROR_500_502 = 500502;
    /**
     * The 500/502 constant is one combined value so it cannot clash with 504; loginFailed gets 0
     * when no specific code applies.
     */
    public static final int SERVER_ERROR_504 = 504;


    public abstract void loginSuccess(String response);

    public abstract void loginFailed(int messageId, int errorCode);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 200 response falls through to the last branch and is reported as a generic server
        // error.
        if (response.code() == 201) {
            String data = null;
            try {
                // Assumes T is ResponseBody. If reading fails, loginFailed runs instead.
                data = ((ResponseBody) response.body()).string();
            } catch (IOException e) {
                e.printStackTrace();
                loginFailed(R.string.messages_hktdcfair_network_unavailable, 0);
                return;
            }
            loginSuccess(data);
        } else if (response.code() == 401) {
            loginFailed(R.string.title_hktdcfair_login_invalid_password, 0);
        } else if (response.code() == 500 || response.code() == 502) {
            loginFailed(R.string.hktdcfair_sso_server_error_500_502, SERVER_ERROR_500_502);
        } else if (response.code() == 504) {
            loginFailed(R.string.hktdcfair_sso_server_error_504, SERVER_ERROR_504);
        } else {
            loginFailed(R.string.messages_hktdcfair_server_error, 0);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Any transport failure, such as no connection or a timeout, is reported as network
        // unavailable.
        loginFailed(R.string.messages_hktdcfair_network_unavailable, 0);
    }

}
