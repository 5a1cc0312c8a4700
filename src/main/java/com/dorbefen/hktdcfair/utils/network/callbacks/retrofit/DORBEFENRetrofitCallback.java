package com.dorbefen.hktdcfair.utils.network.callbacks.retrofit;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A 2xx reply passes its body text (a ResponseBody read out, or a String as it is) and the HTTP
 * message to onSuccess; any other status passes its error body (the seminar API's JSON with its
 * status and message), or its code ("404", ...) when that body is empty, to onFailure, and a
 * transport error its message.
 */
public abstract class DORBEFENRetrofitCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful()) {
            String error = "";
            try {
                error = response.errorBody() != null ? response.errorBody().string() : "";
            } catch (IOException e) {
                // read as empty
            }
            onFailure(error.isEmpty() ? String.valueOf(response.code()) : error);
            return;
        }
        try {
            T body = response.body();
            String text;
            if (body instanceof ResponseBody) {
                text = ((ResponseBody) body).string();
            } else {
                text = body == null ? "" : body.toString();
            }
            onSuccess(text, response.message());
        } catch (IOException | XmlPullParserException | JSONException e) {
            onFailure(e.getMessage());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t.getMessage());
    }

    public abstract void onSuccess(String body, String message) throws IOException, XmlPullParserException, JSONException;

    public abstract void onFailure(String message);
}
