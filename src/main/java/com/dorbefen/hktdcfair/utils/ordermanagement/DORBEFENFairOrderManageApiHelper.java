/*
 * Builds and sends order-management requests: order lists, one order's detail, proceeding an order
 * and saving tracking numbers. Each method turns its arguments into a JSON body and passes it,
 * with an HTTP verb name, to the shared helper's ssoApiHttpPost, which reports back to a callback.
 * The instance methods stamp the helper's repository value on both the request and the callback.
 * The nested OrderListCallBack and OrderDetailCallBack then tag each parsed DORBEFENFairOrderInfo
 * with that value. The context is held weakly, and instance requests are dropped once it has been
 * collected.
 */
package com.dorbefen.hktdcfair.utils.ordermanagement;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorbefen.hktdcfair.model.ordermanagement.requestparams.DORBEFENFairRequestParamOrderList;
import com.dorbefen.hktdcfair.model.ordermanagement.requestparams.DORBEFENFairRequestParamProceedOrder;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderList;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.lanritro.content.ContentNetwork;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairOrderManageApiHelper {

    /**
     * Source-only marker for int parameters that carry a repository value; it lists no allowed
     * constants, so the compiler does not check the values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Repository {
    }

    /**
     * Weak, so a pending helper does not keep an activity alive.
     */
    private WeakReference<Context> mWeakContext;
    /**
     * Stays 0 when the one-argument constructor is used and setRepository is never called.
     */
    private int mRepository;

    public DORBEFENFairOrderManageApiHelper(Context context) {
        this.mWeakContext = new WeakReference<>(context);
    }

    public DORBEFENFairOrderManageApiHelper(Context context, @Repository int repository) {
        this(context);
        mRepository = repository;
    }

    /**
     * Getter/ Setter
     */
    @Repository
    public int getRepository() {
        return mRepository;
    }

    public void setRepository(@Repository int repository) {
        mRepository = repository;
    }

    /**
     * Returns null when there is no reference or the context has been collected; callers check
     * this before sending.
     */
    private Context getContext() {
        if (mWeakContext != null) {
            return mWeakContext.get();
        }
        return null;
    }

    /**
     * API Request
     */
    public void retrieveOrderListByKeyword(int orderStatus, String serarchAttribute, String serarchValue,
                                           int startIndex, int endIndex, OrderListCallBack cb) {

        // The callback gets the repository before the request starts, so onRequestFinish can tag
        // the parsed orders with it.
        cb.setRepository(mRepository);

        DORBEFENFairRequestParamOrderList.Builder requestBodyBuilder = new DORBEFENFairRequestParamOrderList.Builder();
        requestBodyBuilder.setRepository(mRepository);
        requestBodyBuilder.setOrderStatus(orderStatus);
        requestBodyBuilder.setStartIndex(startIndex);
        requestBodyBuilder.setEndIndex(endIndex);

        // The search filter is added only when both attribute and value are non-empty; if either
        // is missing, the list is requested with no filter.
        if (!TextUtils.isEmpty(serarchAttribute) && !TextUtils.isEmpty(serarchValue)) {
            requestBodyBuilder.setSearchAttribute(serarchAttribute, serarchValue);
        }

        DORBEFENFairRequestParamOrderList requestParams = requestBodyBuilder.build();
        // If the context is gone, the request is dropped and cb is never called.
        if (getContext() != null) {
            retrieveOrderList(getContext(), requestParams, cb);
        }
    }

    public void retrieveOrderDetail(String orderNo, OrderDetailCallBack cb) {
        // A collected context or an empty orderNo skips the request entirely, with no callback.
        if (getContext() != null && !TextUtils.isEmpty(orderNo)) {
            try {
                cb.setRepository(mRepository);

                JSONObject requestBodyJSON = new JSONObject();
                requestBodyJSON.put("requestId", Utils.genRequestId(getContext()));
                // Local time as fourteen digits in yyyyMMddHHmmss form, the same format used by
                // the other requests here.
                requestBodyJSON.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
                requestBodyJSON.put("language", DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
                requestBodyJSON.put("repository", mRepository);
                requestBodyJSON.put("orderNo", orderNo);

                RequestBody body = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, requestBodyJSON.toString());
                // The verb name is passed along with the body, so even this read request carries a
                // JSON body.
                DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(ContentStore
                        .URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_DETAIL, "GET", body, cb);

            } catch (JSONException e) {
                // A JSON building error is reported at once through cb.onFailure, without any
                // network call.
                cb.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Asks for exactly one record (start and end index both 1) matching orderNo. Returned orders
     * are tagged with this helper's repository.
     */
    public void retrieveOrderRecordInList(int orderStatus, String orderNo, OrderListCallBack cb) {
        // Set on the callback before the request, as in the keyword search, so the single returned
        // record is tagged.
        cb.setRepository(mRepository);

        DORBEFENFairRequestParamOrderList.Builder requestBodyBuilder = new DORBEFENFairRequestParamOrderList.Builder();
        requestBodyBuilder.setRepository(mRepository);
        requestBodyBuilder.setOrderStatus(orderStatus);
        requestBodyBuilder.setOrderNo(orderNo);
        requestBodyBuilder.setStartIndex(1);
        requestBodyBuilder.setEndIndex(1);

        DORBEFENFairRequestParamOrderList requestParams = requestBodyBuilder.build();
        if (getContext() != null) {
            retrieveOrderList(getContext(), requestParams, cb);
        }
    }

    /**
     * Static and repository-free: the caller supplies the context, and requestParams builds the
     * whole body itself through toRequestJson.
     */
    public static void proceedOrder(Context context, DORBEFENFairRequestParamProceedOrder requestParams, DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack cb) {
        try {
            JSONObject requestBodyJSON = requestParams.toRequestJson(context);
            RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, requestBodyJSON.toString());
            DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(ContentStore.URL_ORDER_MANAGEMENT_PROCEED_ORDER, "POST", requestBody, cb);

        } catch (JSONException e) {
            cb.onFailure(e.getMessage());
        }
    }

    /**
     * The tracking entries become a JSON array under trackingNoList, with channel APP; unlike the
     * list and detail calls, no language or repository field is added.
     */
    public static void saveTrackingNumber(Context context, String orderNo, List<DORBEFENFairRequestParamProceedOrder.TrackingNo> trackingNo, DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack cb) {
        try {
            JSONArray trackingNoJSONArray = DORBEFENFairRequestParamProceedOrder.TrackingNo.toJsonArray(trackingNo);
            JSONObject requestBodyJSON = new JSONObject();
            requestBodyJSON.put("requestId", Utils.genRequestId(context));
            requestBodyJSON.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
            requestBodyJSON.put("channel", "APP");
            requestBodyJSON.put("orderNo", orderNo);
            requestBodyJSON.put("trackingNoList", trackingNoJSONArray);

            RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, requestBodyJSON.toString());
            DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(ContentStore.URL_ORDER_MANAGEMENT_SAVE_TRACKING_NUMBER, "POST", requestBody, cb);

        } catch (JSONException e) {
            cb.onFailure(e.getMessage());
        }
    }

    /**
     * Private Function
     */
    private void retrieveOrderList(Context context, DORBEFENFairRequestParamOrderList requestParams, DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack cb) {
        // Shared by both list queries. The builder's params produce the full body, which is sent
        // to the order-list endpoint with the GET verb name.
        try {
            JSONObject requestBodyJSON = requestParams.toRequestJson(context);
            RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON_UTF8, requestBodyJSON.toString());
            DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(ContentStore.URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_LIST, "GET", requestBody, cb);

        } catch (JSONException e) {
            cb.onFailure(e.getMessage());
        }
    }

    /**
     * Callback Class
     */
    abstract public static class OrderListCallBack extends DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack {

        /**
         * Field
         */
        private int mRepository;

        /**
         * Setter
         */
        public void setRepository(int repository) {
            mRepository = repository;
        }

        /**
         * Overriding Method
         */
        @Override
        public void onRequestFinish(JSONObject responseBody, String errorMsg, boolean isSuccess) {
            // Only the success branch is handled here; when isSuccess is false, this override
            // calls nothing.
            if (isSuccess) {
                Gson gson = new Gson();
                DORBEFENFairOrderList result = gson.fromJson(responseBody.toString(), DORBEFENFairOrderList.class);

                // A missing orders array becomes an empty list, so onSuccess is never handed null.
                if (result.getOrders() != null) {

                    // Each order is tagged with the repository set through setRepository; it stays
                    // 0 if that was never called.
                    for (DORBEFENFairOrderInfo orderInfo : result.getOrders()) {
                        orderInfo.setRepository(mRepository);
                    }
                    onSuccess(result.getOrders());

                } else {
                    onSuccess(new ArrayList<DORBEFENFairOrderInfo>());
                }
            }
        }

        /**
         * Abstract Function
         */
        abstract public void onSuccess(List<DORBEFENFairOrderInfo> result);
    }

    abstract public static class OrderDetailCallBack extends DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack {

        /**
         * Field
         */
        private int mRepository;

        /**
         * Setter
         */
        public void setRepository(int repository) {
            mRepository = repository;
        }

        /**
         * Overriding Method
         */
        @Override
        public void onRequestFinish(JSONObject responseBody, String errorMsg, boolean isSuccess) {
            if (isSuccess) {
                Gson gson = new Gson();
                // The whole response JSON maps to one order, which is tagged with the repository
                // before being handed to onSuccess.
                DORBEFENFairOrderInfo result = gson.fromJson(responseBody.toString(), DORBEFENFairOrderInfo.class);
                result.setRepository(mRepository);

                onSuccess(result);
            }
        }

        /**
         * Abstract Function
         */
        abstract public void onSuccess(DORBEFENFairOrderInfo result);
    }
}
