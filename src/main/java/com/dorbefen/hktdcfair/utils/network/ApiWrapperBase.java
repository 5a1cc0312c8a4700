package com.dorbefen.hktdcfair.utils.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the Retrofit wrappers. The constructor builds mRetrofit from createClient() and
 * getApiHost() (a ContentStore setting) before the subclass body runs; the subclass then creates
 * mService from it and getService() returns it typed.
 */
public abstract class ApiWrapperBase {

    protected Object mService;
    protected Retrofit mRetrofit;

    protected ApiWrapperBase() {
        mRetrofit = createRetrofit(createClient());
    }

    protected abstract String getApiHost();

    public abstract Object getService();

    protected OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    protected Retrofit createRetrofit(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getApiHost())
                .client(okHttpClient)
                .build();
    }
}
