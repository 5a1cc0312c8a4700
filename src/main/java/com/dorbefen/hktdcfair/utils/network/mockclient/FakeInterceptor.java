/*
 * OkHttp interceptor that stands in for the network. Each intercept reads the whole configured
 * asset file into memory and returns it as an application/json response with the configured
 * status, bound to the incoming request. It never calls chain.proceed, so no request reaches a
 * server and no later interceptor runs.
 */
package com.dorbefen.hktdcfair.utils.network.mockclient;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answers every request with the JSON asset file and response code it was built with, without
 * touching the network.
 */
public class FakeInterceptor implements Interceptor {

    private final Context mContext;
    private final String mJsonAssetFile;
    private final int mResponseCode;

    public FakeInterceptor(Context context, String jsonAssetFile, int responseCode) {
        mContext = context;
        mJsonAssetFile = jsonAssetFile;
        mResponseCode = responseCode;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Without a context the assets cannot be opened, so the call fails with an IOException,
        // which OkHttp reports as a failed call.
        if (mContext == null) {
            throw new IOException("No context to read " + mJsonAssetFile);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = mContext.getAssets().open(mJsonAssetFile)) {
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks until read returns -1; try-with-resources closes the
            // asset stream even when reading fails.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return new Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(mResponseCode)
                .message(String.valueOf(mResponseCode))
                .body(ResponseBody.create(MediaType.parse("application/json"), out.toByteArray()))
                .build();
    }
}
