/*
 * Sends buyer loyalty rewards requests to the SSO API through the shared HTTP helper: one call
 * checks whether an email is enrolled, and the other enrols it. Each call builds a JSON body with
 * a request id and a yyyyMMddHHmmss timestamp, wraps the caller's listener in an HTTP callback,
 * and passes the method name (GET or PUT) with the body to ssoApiHttpPost. On success the listener
 * gets true with the response text, and on failure it gets false with the error code. Instances
 * come from a lazily created singleton.
 */
package com.dorbefen.hktdcfair.utils.buyerloyaltyrewards;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;

import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DORBEFEN Buyer loyalty rewards  Helper that can call the ssoAPI for GET checkBRPEnrolment , PUT enrolBRPEnrolment
 */
public class DORBEFENBuyerLoyaltyRewardsHelper {
    /**
     * Singleton Instance
     */
    private static volatile DORBEFENBuyerLoyaltyRewardsHelper sHelperInstance;
    /**
     * CLASS ATTRIBUTES
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
    /**
     * Context Reference
     */
    private WeakReference<Context> mWeakContext;
    private static Context mApplicationContext;

    /**
     * Result callback for both requests. message is the response body on success and the error
     * code on failure.
     */
    public interface BuyerLoyaltyRewardsRequestCallback {
        void onRequestFinish(boolean successful, String message);
    }

    /**
     * Keeps only a weak reference, so the helper does not keep the given context alive.
     */
    private DORBEFENBuyerLoyaltyRewardsHelper(Context context) {
        mWeakContext = new WeakReference<>(context);
    }

    /**
     * Get instance function
     *
     * @param context
     * @return HelperInstance
     */
    public static DORBEFENBuyerLoyaltyRewardsHelper getInstance(Context context) {
        // Double-checked locking on the volatile field means only the first call creates the
        // instance. The context passed to any later call is not stored.
        if (sHelperInstance == null) {
            synchronized (DORBEFENBuyerLoyaltyRewardsHelper.class) {
                if (sHelperInstance == null) {
                    sHelperInstance = new DORBEFENBuyerLoyaltyRewardsHelper(context);
                }
            }
        }
        return sHelperInstance;
    }

    /**
     * Request login user buyer loyalty rewards has been valid
     *
     * @param email    use email get request check enrol form BRP
     * @param context  Context
     * @param listener Listener for the user
     */
    public void checkBRPEnrolment(String email, Context context, @NonNull BuyerLoyaltyRewardsRequestCallback listener) {
        // Adapts the HTTP helper's success and failure callbacks to the listener. The response
        // code is not passed on.
        downLoadEbadgeCallBack callBack = new downLoadEbadgeCallBack() {
            @Override
            public void onSuccess(String responseString, String responseCode) {
                listener.onRequestFinish(true, responseString);
            }

            @Override
            public void onFailure(String errorCode) {
                listener.onRequestFinish(false, errorCode);
            }
        };
        JSONObject formBody = new JSONObject();
        // If a put throws JSONException, it is swallowed and the request is still sent with
        // whatever fields were added before it.
        try {
            formBody.put("requestId", Utils.genRequestId(context));
            formBody.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
            formBody.put("email", email);
        } catch (JSONException e) {

        }
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, formBody.toString());
        // Passes "GET" as the method string together with a JSON body. The helper reports back
        // through callBack.
        DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(ContentStore.URL_BRP_ENROLMENT_CHECK, "GET", requestBody, callBack);
    }

    /**
     * Request enrolment in buyer loyalty rewards
     *
     * @param listener Listener for the user
     */
    public void enrolBRPEnrolment(String email, Context context, @NonNull BuyerLoyaltyRewardsRequestCallback listener) {
        downLoadEbadgeCallBack callBack = new downLoadEbadgeCallBack() {
            @Override
            public void onSuccess(String responseString, String responseCode) {
                listener.onRequestFinish(true, responseString);
            }

            @Override
            public void onFailure(String errorCode) {
                listener.onRequestFinish(false, errorCode);
            }
        };
        JSONObject formBody = new JSONObject();

        try {
            formBody.put("requestId", Utils.genRequestId(context));
            formBody.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
            // The current app language is lowercased before sending, and channel is fixed to APP.
            formBody.put("language", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toLowerCase());
            formBody.put("channel", "APP");
            formBody.put("email", email);
        } catch (JSONException e) {

        }
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, formBody.toString());
        DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(ContentStore.URL_BRP_ENROLMENT_ENROL, "PUT", requestBody, callBack);
    }

    /**
     * Callback to get the download ebadge request result
     */
    private static abstract class downLoadEbadgeCallBack extends DORBEFENFairHttpRequestHelper.HttpRequestCallBack {
        /**
         * Empty defaults. Both anonymous subclasses in this class override these methods, so the
         * defaults matter only for subclasses that do not.
         */
        @Override
        public void onFailure(String errorDescription) {

        }

        @Override
        public void onSuccess(String urlRet, String responseCode) {

        }

    }

    public interface RequestListener {
        void onRequestFinish(boolean successful, String message);
    }

}
