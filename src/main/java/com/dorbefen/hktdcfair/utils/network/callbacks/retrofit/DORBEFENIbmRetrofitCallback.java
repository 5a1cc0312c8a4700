package com.dorbefen.hktdcfair.utils.network.callbacks.retrofit;

import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class DORBEFENIbmRetrofitCallback<T> extends DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // Any status other than exactly 200, including other 2xx codes, goes to the failure
            // path with the error body's text, or the status message when there is no error body.
            if (response.code() != 200) {
                onFailure(response.errorBody() != null ? response.errorBody().string() : response.message());
            } else {
                // The cast requires T to be ResponseBody. The path argument is always passed as an
                // empty string.
                onSuccess(((ResponseBody) response.body()).string(), "");
            }
        } catch (IOException | XmlPullParserException | JSONException e) {
            // Read and parse errors are routed through the same failure path as transport errors.
            onFailure(call,e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t.getMessage());
    }
}
