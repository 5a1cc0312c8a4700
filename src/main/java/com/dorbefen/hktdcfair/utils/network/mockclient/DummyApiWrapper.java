/*
 * Builds a Retrofit service whose OkHttp client answers through a FakeInterceptor instead of the
 * network. The interceptor is given a context, a JSON file name and a response code. newInstance
 * stores these in static fields before constructing, because createClient reads them from there.
 * Since the fields are static, each newInstance call overwrites the values left by the previous
 * one.
 */
package com.dorbefen.hktdcfair.utils.network.mockclient;

import android.content.Context;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;
import com.lanritro.content.ContentStore;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DummyApiWrapper extends ApiWrapperBase {
    private static String mSourceFile;
    private static int mResponseCode;
    private static WeakReference<Context> mWeakContext;

    @Override
    protected String getApiHost() { return ContentStore.DORBEFEN_DOMAIN; }

    @Override
    public Object getService() {
        return mService;
    }

    public DummyApiWrapper(Class<?> clazz) {
        // mRetrofit comes from ApiWrapperBase. The interface class passed in is created on it, and
        // getService returns it as a plain Object, so callers must cast it.
        mService = mRetrofit.create(clazz);
    }

    public static DummyApiWrapper newInstance(WeakReference<Context> context, String jsonFile, int responseCode, Class<?> clazz) {
        mWeakContext = context;
        mSourceFile = jsonFile;
        mResponseCode = responseCode;

        return new DummyApiWrapper(clazz);
    }

    @Override
    protected Retrofit createRetrofit(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getApiHost())
                .client(okHttpClient)
                .build();
    }

    @Override
    protected OkHttpClient createClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The context is read through the weak reference at build time, so the interceptor
        // receives null if the context has already been collected.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new FakeInterceptor(mWeakContext.get(), mSourceFile, mResponseCode))
                .build();
        return httpClient;
    }
}
