/*
 * Lazily created singleton around one OkHttpClient with 30-second connect, read and write
 * timeouts, through which the plain, CMS, SSO and XML web-service calls go. Each public method
 * first parses its URL, so a malformed one becomes an IOException or a direct onFailure before
 * anything is sent. It then adds the header its service needs, and most methods hand the request
 * to enqueue, which reads the body once and routes it to an HttpRequestCallBack. The nested
 * callbacks build on that: IbmApiRequestCallBack unwraps a JSON envelope,
 * HttpRequestSimpleCallBack reduces the reply to a boolean, and RequestCallBack receives the
 * unread Response.
 */
package com.dorbefen.hktdcfair.utils.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageIdentifier;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.xml.DORBEFENFairPostXmlBodyGenerator;
import com.lanritro.content.ContentNetwork;
import com.lanritro.content.ContentStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One OkHttp client for the plain GET/POST calls of the app. Every callback runs on an OkHttp
 * worker thread, so callers post UI work themselves. All hosts come from ContentStore.
 */
public class DORBEFENFairHttpRequestHelper {

    /**
     * Content type of the What's On XML request body.
     */
    private static final MediaType MEDIA_TYPE_XML = MediaType.parse("text/xml; charset=utf-8");

    /**
     * Created on the first getInstance call; the synchronized method makes concurrent first calls
     * share one instance.
     */
    private static DORBEFENFairHttpRequestHelper sInstance;

    /**
     * A single client for every request, so all calls share its connection pool and dispatcher.
     */
    private final OkHttpClient mClient;

    private DORBEFENFairHttpRequestHelper() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized DORBEFENFairHttpRequestHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DORBEFENFairHttpRequestHelper();
        }
        return sInstance;
    }

    /**
     * The IOException comes only from an unparsable URL, before anything is sent; network errors
     * arrive later through cb.onFailure.
     */
    public void httpGet(String url, HttpRequestCallBack cb) throws IOException {
        enqueue(new Request.Builder().url(parseUrl(url)).get().build(), cb);
    }

    public void httpGetWithParams(String url, Map<String, String> params, HttpRequestCallBack cb) throws IOException {
        // Parameters are appended after any query already in url and are percent-encoded by
        // HttpUrl; a null map sends the URL as it is.
        HttpUrl.Builder builder = parseUrl(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), cb);
    }

    public void httpPost(RequestBody body, String url, HttpRequestCallBack cb) throws IOException {
        enqueue(new Request.Builder().url(parseUrl(url)).post(body).build(), cb);
    }

    /**
     * POST to the CMS with the signed-in user's access token, or the default token before login.
     */
    public void cmsCommonPost(String url, RequestBody body, HttpRequestCallBack cb) throws IOException {
        // A null or empty token falls back to DEFAULT_AUTHORIZATION_TOKEN, which is sent as it is,
        // without the "Bearer " prefix.
        String token = DORBEFENFairUserAccountHelper.getAccessToken();
        Request request = new Request.Builder().url(parseUrl(url)).post(body)
                .header("Authorization", TextUtils.isEmpty(token)
                        ? DORBEFENFairUserAccountHelper.DEFAULT_AUTHORIZATION_TOKEN : "Bearer " + token)
                .build();
        enqueue(request, cb);
    }

    /**
     * SSO API call: always a POST carrying the SAT token, with the real verb ("GET", "PUT",
     * "DELETE", ...) in X-HTTP-Method-Override, since a GET cannot carry the JSON body.
     */
    public void ssoApiHttpPost(String url, String method, RequestBody body, HttpRequestCallBack cb) {
        // buildSsoRequest has already reported a bad URL to cb, so a null request just ends the
        // call here.
        Request request = buildSsoRequest(url, method, body, cb);
        if (request != null) {
            enqueue(request, cb);
        }
    }

    /**
     * Unlike the other overload, this one does not read the body. A 2xx Response is handed over
     * still open, so the callback must read and close it; a non-2xx one is closed here after its
     * code is reported. A null or unparsable URL is reported synchronously on the calling thread.
     */
    public void ssoApiHttpPost(final String url, String method, RequestBody body, final RequestCallBack cb) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            cb.onFailure("Invalid URL: " + url);
            return;
        }
        mClient.newCall(ssoRequestBuilder(httpUrl, method, body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    cb.onSuccess(response, url);
                } else {
                    cb.onFailure(String.valueOf(response.code()));
                    response.close();
                }
            }
        });
    }

    public static void requestHomeSessionOrder(HttpRequestCallBack cb) {
        try {
            getInstance().httpGet(ContentStore.DORBEFEN_DOMAIN + "/cms/home_session_order", cb);
        } catch (IOException e) {
            // A malformed URL is reported here, synchronously on the caller's thread, and no
            // request is made.
            cb.onFailure(e.getMessage());
        }
    }

    /**
     * The fair's What's On list: the XML request of DORBEFENFairPostXmlBodyGenerator, posted to
     * the XML web service with its basic-auth account.
     */
    public static void requestForWhatsOnData(Context context, DORBEFENFairFairPackageIdentifier identifier, HttpRequestCallBack cb) {
        String xml = DORBEFENFairPostXmlBodyGenerator.createWhatsOnPostData(context, identifier);
        try {
            // Sent as a POST with X-HTTP-Method-Override set to GET so that the XML body can go to
            // a read operation; Credentials.basic builds the Basic header from the ContentStore
            // account on every call.
            Request request = new Request.Builder().url(parseUrl(ContentStore.URL_FAIRS_NEWS_RESOURCE))
                    .post(RequestBody.create(MEDIA_TYPE_XML, xml))
                    .header("X-HTTP-Method-Override", "GET")
                    .header("Authorization", Credentials.basic(ContentStore.DORBEFEN_WEB_SERVICES_USERNAME,
                            ContentStore.DORBEFEN_WEB_SERVICES_PASSWORD))
                    .build();
            getInstance().enqueue(request, cb);
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
        }
    }

    public static void requestForBannerAds(Context context, String url, HashMap<String, String> params, HttpRequestCallBack cb) {
        try {
            getInstance().httpGetWithParams(url, params, cb);
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
        }
    }

    public static void requestForNewsBannerAds(Context context, HttpRequestCallBack cb) {
        // Both banner requests go through requestForBannerAds with only one query parameter,
        // language, read from the current setting at call time.
        requestForBannerAds(context, ContentStore.DORBEFEN_DOMAIN + "/cms/news_banner_ads", languageParams(), cb);
    }

    public static void requestPromotionBanner(Context context, HttpRequestCallBack cb) {
        requestForBannerAds(context, ContentStore.DORBEFEN_DOMAIN + "/cms/promotion_banner", languageParams(), cb);
    }

    /**
     * Sends the chosen preference ids of this device (and account, when signed in) to the CMS.
     */
    public static void updateSettingPreference(DORBEFENFairAccountInfo accountInfo, String deviceToken,
                                               String languageCode, List<Integer> prefIds,
                                               HttpRequestSimpleCallBack cb) {
        // Gson turns this map into a JSON object. prefIds becomes an array, so [1, 3] is sent as
        // "preferences_id":[1,3]. sso_uid and access_token are added only when an account is
        // given, and the key order follows the HashMap.
        Map<String, Object> params = new HashMap<>();
        params.put("device_token", deviceToken);
        params.put("language", languageCode);
        params.put("preferences_id", prefIds);
        if (accountInfo != null) {
            params.put("sso_uid", accountInfo.getSsoUid());
            params.put("access_token", DORBEFENFairUserAccountHelper.getAccessToken());
        }
        RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, new Gson().toJson(params));
        try {
            getInstance().httpPost(body, ContentStore.DORBEFEN_DOMAIN + "/cms/setting_preference", cb);
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
        }
    }

    private static HashMap<String, String> languageParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("language", DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
        return params;
    }

    private static HttpUrl parseUrl(String url) throws IOException {
        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL, so
        // null input and a bad string give the same IOException.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("Invalid URL: " + url);
        }
        return httpUrl;
    }

    /**
     * Turns the parse failure into a cb.onFailure call and a null result, which lets
     * ssoApiHttpPost skip enqueue.
     */
    private Request buildSsoRequest(String url, String method, RequestBody body, HttpRequestCallBack cb) {
        try {
            return ssoRequestBuilder(parseUrl(url), method, body).build();
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
            return null;
        }
    }

    /**
     * OkHttp refuses a POST without a body, so an empty JSON object "{}" is sent when none is
     * given.
     */
    private Request.Builder ssoRequestBuilder(HttpUrl url, String method, RequestBody body) {
        Request.Builder builder = new Request.Builder().url(url)
                .post(body != null ? body : RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, "{}"))
                .header("X-HTTP-Method-Override", method);
        // Without a SAT token the request goes out with no Authorization header at all.
        String satToken = DORBEFENFairUserAccountHelper.getSATToken();
        if (!TextUtils.isEmpty(satToken)) {
            builder.header("Authorization", "Bearer " + satToken);
        }
        return builder;
    }

    private void enqueue(final Request request, final HttpRequestCallBack cb) {
        // Taken from the built request, so onSuccess gets the final URL including any added query
        // parameters.
        final String url = request.url().toString();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body can be read only once; it is read fully into a String here, even
                    // for an error status, and a missing body counts as "".
                    String body = response.body() != null ? response.body().string() : "";
                    // A non-2xx status discards the body text and passes only the code, e.g.
                    // "500".
                    if (response.isSuccessful()) {
                        cb.onSuccess(body, url);
                    } else {
                        cb.onFailure(String.valueOf(response.code()));
                    }
                } catch (IOException | XmlPullParserException | JSONException e) {
                    // This also catches exceptions thrown by the caller's own onSuccess while it
                    // parses, so a parse error reaches onFailure after onSuccess has begun.
                    cb.onFailure(e.getMessage());
                } finally {
                    // Closing in finally releases the connection on every path, including a failed
                    // read.
                    response.close();
                }
            }
        });
    }

    /**
     * The body text of a 2xx reply goes to onSuccess with the request URL; an HTTP error code,
     * a transport error or a parse error goes to onFailure.
     */
    public abstract static class HttpRequestCallBack {
        /**
         * Declared to throw so that subclasses can parse inside it; enqueue turns any of these
         * exceptions into onFailure.
         */
        public abstract void onSuccess(String responseBody, String requestUrl) throws IOException, XmlPullParserException, JSONException;

        public abstract void onFailure(String errorMessage);
    }

    /**
     * For replies shaped {"responseCode":"0","responseBody":{...}}.
     */
    public abstract static class IbmApiRequestCallBack extends HttpRequestCallBack {
        @Override
        public void onSuccess(String body, String requestUrl) throws IOException, XmlPullParserException, JSONException {
            // A body that is not a JSON object throws JSONException, which enqueue routes to
            // onFailure and thus to onRequestFinish(null, message, false).
            JSONObject response = new JSONObject(body);
            String code = response.optString("responseCode");
            JSONObject responseBody = response.optJSONObject("responseBody");
            // Example: {"responseCode":"12","responseMessage":"Expired"} first calls
            // onReceiveCode("12", response). If that returns false, onRequestFinish gets
            // responseBody (null when absent), "Expired" and false. Without responseMessage the
            // message is "12".
            if ("0".equals(code)) {
                onRequestFinish(responseBody, requestUrl, true);
            } else if (!onReceiveCode(code, response)) {
                onRequestFinish(responseBody, response.optString("responseMessage", code), false);
            }
        }

        @Override
        public void onFailure(String errorMessage) {
            // Transport and HTTP errors carry no JSON, so responseBody is null and the message is
            // the error text or the status code.
            onRequestFinish(null, errorMessage, false);
        }

        /**
         * Hook for a code other than "0": return true when handled, which skips onRequestFinish.
         */
        protected boolean onReceiveCode(String errCode, JSONObject response) {
            return false;
        }

        public abstract void onRequestFinish(JSONObject responseBody, String message, boolean isSuccess);
    }

    public static class HttpRequestSimpleCallBack extends HttpRequestCallBack {
        @Override
        public void onSuccess(String responseBody, String requestUrl) {
            // The body is ignored; only the outcome is reported.
            onRequestFinish(true);
        }

        @Override
        public void onFailure(String errorMessage) {
            onRequestFinish(false);
        }

        public void onRequestFinish(boolean success) {
        }

        public void onShowMessage(String message) {
        }
    }

    /**
     * Gets the raw response (its body still unread) for downloads.
     */
    public interface RequestCallBack {
        /**
         * The receiver owns response and must close it after reading.
         */
        void onSuccess(Response response, String requestUrl);

        void onFailure(String errorMessage);
    }
}
