/*
 * Keeps one app-wide in-memory list of coupons and talks to the coupon web service through
 * Retrofit calls built from CouponApiService. Each network method enqueues a request. Its response
 * callback parses the body's "coupons" or "stamp" field with org.json and Gson, updates the cached
 * list, then reports the outcome to a caller-supplied listener. Full list loads replace the cache,
 * while filtered loads and collects merge new coupons in front of it; favorite, status and stamp
 * changes edit matching cached entries in place. Most public calls store the ssoUid they are given
 * in a shared field, which later refreshes and the delayed favorite request reuse, so one of those
 * calls must run first.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.utils.Debouncer;
import com.lanritro.content.ContentNetwork;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class CouponRepository {

    private static final String TAG = "CouponRepository";

    /**
     * Top-level JSON key whose value holds the coupon array in list and collect responses. A body
     * without it yields an empty string, which Gson turns into null and which is then reported as
     * a parse error.
     */
    private static final String couponListKey = "coupons";

    /**
     * Delay handed to every per-coupon Debouncer created in updateCouponFavoriteWithDebouncer.
     */
    private static final int DebouncerDelay = 1000;

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a reference
     * to a partly built instance.
     */
    private static volatile CouponRepository sInstance;

    /**
     * Last user id passed to any public request method except collectCouponWithListener.
     * refreshCacheCouponListFromApi and favoriteCoupon read it later, so they act for whichever
     * user made the most recent call.
     */
    private String ssoUid;
    private CouponApiService apiService = CouponApiWrapper
            .getRetrofitInstance()
            .create(CouponApiService.class);
    /**
     * Shared by every per-coupon Debouncer; when it runs, it sends the coupon id and bookmark flag
     * carried by the CouponModel it receives.
     */
    private Debouncer.Callback<CouponModel> debouncerCallback =
            new Debouncer.Callback<CouponModel>() {
                @Override
                public void call(CouponModel couponModel) {
                    long id = couponModel.getCouponID();
                    boolean favorite = couponModel.isBookMarked();
                    Log.d("couponModelFavourite", "couponModel couponID:"+id);
                    Log.d("couponModelFavourite", "couponModel favorite:"+favorite);
            favoriteCoupon(id, favorite);
                }
    };
    /**
     * One Debouncer per coupon, keyed by the coupon id cast to int, so each coupon's favorite
     * toggles go through their own instance.
     */
    private SparseArray<Debouncer<CouponModel>> debouncerArray = new SparseArray<>();
    /**
     * The cache is only ever cleared and refilled, never reassigned, so a list returned by
     * getCacheCouponList keeps reflecting later updates.
     */
    private ArrayList<CouponJson> cacheCouponList = new ArrayList<>();

    private CouponRepository() {}

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both passed the first check from each building an instance.
     */
    public static CouponRepository getInstance() {

        if (sInstance == null) {

            synchronized (CouponRepository.class) {

                if (sInstance == null) {

                    sInstance = new CouponRepository();
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns the live cache list itself, not a copy, so callers see later edits made by this
     * class.
     */
    public synchronized List<CouponJson> getCacheCouponList() {
        return cacheCouponList;
    }

    /**
     * Replaces the whole cache with the given list in its given order; used after a full,
     * unfiltered list load.
     */
    private synchronized void updateCacheCouponList(List<CouponJson> couponList) {
        cacheCouponList.clear();
        cacheCouponList.addAll(couponList);
    }

    /**
     * Linear search by couponID that returns the first match, or null when no cached coupon has
     * that id. The result is the cached object itself, so the favorite, status and stamp updates
     * below change what the caller holds.
     */
    public synchronized CouponJson getCacheCouponJson(long couponId){
        if(cacheCouponList == null){
            return null;
        }
        for(CouponJson json : cacheCouponList){
            if(json.couponID == couponId){
                return json;
            }
        }
        return null;
    }

    /**
     * Sets favorite on each cached coupon with the given id and keeps list order. For example,
     * cache [1,2,3] with id 2 stays [1,2,3], with coupon 2 now carrying the new flag.
     */
    private synchronized void updateCacheCouponFavorite(long couponId, boolean favorite){
        ArrayList<CouponJson> tmpList = new ArrayList<>(cacheCouponList);
        cacheCouponList.clear();
        for(CouponJson json : tmpList){
            if(json.couponID == couponId){
                json.favorite = favorite;
                cacheCouponList.add(json);
            }else{
                cacheCouponList.add(json);
            }
        }
    }

    /**
     * Same in-place pattern as the favorite update, storing the given status on each cached coupon
     * whose id matches.
     */
    public synchronized void updateCacheCouponStatus(long couponId, int status){
        ArrayList<CouponJson> tmpList = new ArrayList<>(cacheCouponList);
        cacheCouponList.clear();
        for(CouponJson json : tmpList){
            if(json.couponID == couponId){
                json.status = status;
                cacheCouponList.add(json);
            }else{
                cacheCouponList.add(json);
            }
        }
    }

    /**
     * Walks every cached coupon's stamps and swaps in the given stamp object wherever a stamp has
     * the same couponStampID. For example, a redeemed stamp with id 7 replaces stamp 7 inside
     * whichever coupon holds it, leaving coupon order and the other stamps unchanged.
     */
    public synchronized void updateCacheCouponStampStatus(CouponStampJson couponStampJson){
        ArrayList<CouponJson> tmpList = new ArrayList<>(cacheCouponList);
        cacheCouponList.clear();
        for(CouponJson couponJson : tmpList){
            boolean hasMatchedStamp = false;
            ArrayList<CouponStampJson> tmpStampList = new ArrayList<>();
            for(CouponStampJson stamp : couponJson.stamps){
                if(stamp.couponStampID == couponStampJson.couponStampID){
                    tmpStampList.add(couponStampJson);
                    hasMatchedStamp = true;
                }else{
                    tmpStampList.add(stamp);
                }
            }
            // Reassigns only when something was replaced, so coupons with no matching stamp keep
            // their own list object.
            if(hasMatchedStamp){
                couponJson.stamps = tmpStampList;
            }
            cacheCouponList.add(couponJson);
        }
    }

    // Coupons not yet cached are placed before the existing cached ones.
    private synchronized void addCouponJsonList(ArrayList<CouponJson> apiCouponList){
        ArrayList<CouponJson> tmpList = new ArrayList<>(cacheCouponList);
        ArrayList<CouponJson> addCouponList = new ArrayList<>();
        // Only ids already in the cache are filtered out, so two entries sharing an id within
        // apiCouponList both get added. Example: cache [A1,B2] and API [B2,C3] give [C3,A1,B2],
        // keeping the cached B2 rather than the API copy.
        for(CouponJson couponJson : apiCouponList){
            boolean canAdd = true;
            for(CouponJson cacheCouponJson : tmpList){
                if(couponJson.couponID == cacheCouponJson.couponID){
                    canAdd = false;
                    break;
                }
            }
            if(canAdd){
                addCouponList.add(couponJson);
            }
        }
        cacheCouponList.clear();
        cacheCouponList.addAll(addCouponList);
        cacheCouponList.addAll(tmpList);
    }

    /**
     * Reloads the full list with the last stored ssoUid and ignores every failure. The request
     * callback already replaces the cache before this listener runs, so the second replacement
     * with the same list changes nothing.
     */
    public void refreshCacheCouponListFromApi(){
        getCouponListWithListener(new CouponListListener() {
            @Override
            public void getCouponList(ArrayList<CouponJson> couponJsonList) {
                updateCacheCouponList(couponJsonList);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }

            @Override
            public void onParseError(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onOtherResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }
        }, ssoUid);
    }

    /**
     * Fetches the full coupon list for the given user and, on success, replaces the cache before
     * calling listener.getCouponList. A non-200 status goes to onOtherResponse. A missing or
     * unreadable body, invalid JSON or a null Gson result goes to onParseError, and transport
     * failures go to onFailure.
     */
    public void getCouponListWithListener(CouponListListener listener, String ssoUid){

        this.ssoUid = ssoUid;

        Callback<ResponseBody> callback = new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Any status other than exactly 200, including other 2xx codes, is treated as a
                // non-success response.
                if(response.code() != 200){

                    listener.onOtherResponse(call, response);
                    return;
                }

                ResponseBody body = response.body();
                if(body == null){
                    listener.onParseError(call, response);
                    return;
                }

                String text = null;
                try {
                    // string() consumes the body, so it can be read only once.
                    text = body.string();
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onParseError(call, response);
                    return;
                }

                Log.d(TAG, "loadCouponList success:"+text);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onParseError(call, response);
                    return;
                }
                // optString returns the array's JSON text when "coupons" holds an array, and ""
                // when the key is absent. Gson yields null for "", which falls into the
                // parse-error branch below.
                String jsonValue = jsonObject.optString(couponListKey, "");
                Type type = new TypeToken<ArrayList<CouponJson>>() {}.getType();
                ArrayList<CouponJson> couponJsonList =
                        new Gson().fromJson(jsonValue, type);
                if(couponJsonList == null){
                    listener.onParseError(call, response);
                    return;
                }
                updateCacheCouponList(couponJsonList);
                listener.getCouponList(couponJsonList);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.d(TAG, "collectCouponWithCallback fail: " + t.getMessage());
                listener.onFailure(call, t);
            }
        };
        apiService.getCouponList(this.ssoUid).enqueue(callback);
    }


    /**
     * Same parsing and outcome routing as the overload above, but passes listType to the API and
     * merges the result into the cache through addCouponJsonList instead of replacing it. The
     * listener receives the API list as returned, not the merged cache.
     */
    public void getCouponListWithListener(
            CouponListListener listener,
            int listType,
            String ssoUid){

        this.ssoUid = ssoUid;

        Callback<ResponseBody> callback = new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.code() != 200){

                    listener.onOtherResponse(call, response);
                    return;
                }

                ResponseBody body = response.body();
                if(body == null){
                    listener.onParseError(call, response);
                    return;
                }

                String text = null;
                try {
                    text = body.string();
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onParseError(call, response);
                    return;
                }

                Log.d(TAG, "loadCouponList success:"+text);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onParseError(call, response);
                    return;
                }
                String jsonValue = jsonObject.optString(couponListKey, "");
                Type type = new TypeToken<ArrayList<CouponJson>>() {}.getType();
                ArrayList<CouponJson> couponJsonList =
                new Gson().fromJson(jsonValue, type);
                if(couponJsonList == null){
                    listener.onParseError(call, response);
                    return;
                }
                // Merges rather than replaces, so coupons fetched earlier under other list types
                // stay cached.
                addCouponJsonList(couponJsonList);
                listener.getCouponList(couponJsonList);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.d(TAG, "collectCouponWithCallback fail: " + t.getMessage());
                listener.onFailure(call, t);
            }
        };
        apiService.getCouponList(this.ssoUid, listType).enqueue(callback);
    }


    /**
     * Updates the cached favorite flag at once, then hands the model to this coupon's Debouncer,
     * so the network request is sent from debouncerCallback rather than here. The Debouncer for a
     * coupon id is created on first use and reused afterwards.
     */
    public void updateCouponFavoriteWithDebouncer(CouponModel couponModel, String ssoUid){

        this.ssoUid = ssoUid;
        long couponId = couponModel.getCouponID();
        updateCacheCouponFavorite(couponId, couponModel.isBookMarked());
        // SparseArray keys are int, so the long id is cast.
        int key = (int)couponId;
        Debouncer<CouponModel> debouncer = debouncerArray.get(key, null);
        if(debouncer == null){
            debouncer = new Debouncer<>(debouncerCallback, DebouncerDelay);
            debouncerArray.put(key, debouncer);
        }
        debouncer.call(couponModel);
    }

    /**
     * Sends {"favorite": true|false} for one coupon, using the ssoUid field as it stands when the
     * debouncer runs. The response is only logged; the cache was already changed before the
     * request, and nothing here reverts it on an error.
     */
    private void favoriteCoupon(long couponId, boolean favorite){

        Callback<ResponseBody> callback = new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.code() != 200){
                    Log.d(TAG, "updateCouponFavoriteWithDebouncer error:"+response.code());
                    return;
                }
                Log.d(TAG, "updateCouponFavoriteWithDebouncer success:");
                ResponseBody body = response.body();
                if(body == null){
                    return;
                }

                String text = null;
                try {
                    text = body.string();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                Log.d(TAG, "updateCouponFavoriteWithDebouncer response:"+text);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.d(TAG, "updateCouponFavoriteWithDebouncer fail: " + t.getMessage());
            }
        };

        Map<String, Object> body = new HashMap<>();
        body.put("favorite", favorite);
        final String requestBodyString = new Gson().toJson(body);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, requestBodyString);
        apiService.updateCouponFavorite(String.valueOf(couponId),ssoUid,requestBody).enqueue(callback);
    }

    /**
     * Redeems a whole coupon with a JSON body of id, ssoUID and redeemCode. A 200 reports
     * redeemSuccess without reading the body or touching the cache. Any other status reports
     * redeemFailureWithErrorCode when the error body carries a responseCode and redeemFailure
     * otherwise; transport failures also report redeemFailure.
     */
    public void redeemCouponWithListener(
            RedeemCouponListener listener,
            final long couponId,
            String redeemCode,
            String ssoUid){

        this.ssoUid = ssoUid;

        Callback<ResponseBody> callback = new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.code() != 200){
                    Log.d(TAG, "redeemCouponWithListener error:"+response.code());
                    ResponseBody body = response.errorBody();
                    String responseCode = getResponseCode(body);
                    if(responseCode!=null){
                        listener.redeemFailureWithErrorCode(responseCode);
                        return;
                    }
                    listener.redeemFailure();
                    return;
                }
                Log.d(TAG, "redeemCouponWithListener success:");
                listener.redeemSuccess();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.d(TAG, "redeemCouponWithListener fail: " + t.getMessage());
                listener.redeemFailure();
            }
        };

        Map<String, Object> body = new HashMap<>();
        body.put("id", couponId);
        body.put("ssoUID", this.ssoUid);
        body.put("redeemCode", redeemCode);

        final String requestBodyString = new Gson().toJson(body);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, requestBodyString);
        apiService.redeemCoupon(requestBody).enqueue(callback);
    }

    /**
     * Redeems one stamp of a coupon. Unlike whole-coupon redemption, a 200 counts as success only
     * when the body has a "stamp" object that Gson parses; that stamp then replaces its match in
     * the cache before redeemSuccess. Non-200 handling is the same as in redeemCouponWithListener.
     */
    public void redeemCouponStampWithListener(
            RedeemCouponListener listener,
            int couponId,
            String redeemCode,
            int redeemMethod,
            int couponCampaignStampId,
            String userCountry,
            String ssoEmail,
            String ssoUid){

        this.ssoUid = ssoUid;

        Callback<ResponseBody> callback = new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.code() != 200){
                    Log.d(TAG, "redeemCouponStampWithListener error:"+response.code());
                    ResponseBody body = response.errorBody();
                    String responseCode = getResponseCode(body);
                    if(responseCode!=null){
                        listener.redeemFailureWithErrorCode(responseCode);
                        return;
                    }
                    listener.redeemFailure();
                    return;
                }
                Log.d(TAG, "redeemCouponStampWithListener success:");

                // A null body makes body.string() throw NullPointerException, which is caught here
                // so it ends in redeemFailure like any other parse problem.
                try {
                    ResponseBody body = response.body();
                    String jsonText = body.string();
                    JSONObject jsonObject = new JSONObject(jsonText);
                    if(jsonObject.has("stamp")){
                        String jsonValue = jsonObject.optString("stamp", "");
                        CouponStampJson stampJson =
                                new Gson().fromJson(jsonValue, CouponStampJson.class);
                        if(stampJson != null){
                            updateCacheCouponStampStatus(stampJson);
                            listener.redeemSuccess();
                            return;
                        }
                    }
                } catch (NullPointerException | IOException | JSONException e) {
                    e.printStackTrace();
                }

                // Reached on a missing "stamp" key, a null parse result or any caught exception.
                listener.redeemFailure();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.d(TAG, "redeemCouponStampWithListener fail: " + t.getMessage());
                listener.redeemFailure();
            }
        };

        Map<String, Object> body = new HashMap<>();
        body.put("id", couponId);
        body.put("ssoUID", this.ssoUid);
        body.put("ssoEmail", ssoEmail);
        body.put("country", userCountry);
        body.put("redeemCode", redeemCode);
        body.put("redeemMethod", redeemMethod);
        body.put("couponCampaignStampId", couponCampaignStampId);

        final String requestBodyString = new Gson().toJson(body);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, requestBodyString);
        apiService.redeemCouponStamp(requestBody).enqueue(callback);
    }

    /**
     * Posts the caller's map as JSON and merges the returned coupons into the cache; the stored
     * ssoUid is left unchanged. Unlike the list loads, a missing or unreadable body goes to
     * onOtherResponse, while invalid JSON or a null Gson result goes to onParseError.
     */
    public void collectCouponWithListener(
            CouponListListener listener,
            Map<String, Object> body
    ){

        final String requestBodyString = new Gson().toJson(body);
        RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, requestBodyString);
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.code() != 200){

                    Log.d(TAG, "collectCouponWithCallback error:" + response.code());
                    listener.onOtherResponse(call, response);
                    return;
                }
                Log.d(TAG, "collectCouponWithCallback success:");

                ResponseBody body = response.body();
                if(body == null){
                    listener.onOtherResponse(call, response);
                    return;
                }

                String text = null;
                try {
                    text = body.string();
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onOtherResponse(call, response);
                    return;
                }

                ArrayList<CouponJson> couponJsonList = null;
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    Type type = new TypeToken<ArrayList<CouponJson>>() {}.getType();
                    String jsonValue = jsonObject.optString(couponListKey, "");
                    couponJsonList = new Gson().fromJson(jsonValue, type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(couponJsonList == null){
                    listener.onParseError(call, response);
                    return;
                }
                addCouponJsonList(couponJsonList);
                listener.getCouponList(couponJsonList);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.d(TAG, "collectCouponWithCallback fail: " + t.getMessage());
                listener.onFailure(call, t);
            }
        };
        apiService.collectCoupon(requestBody).enqueue(callback);
    }

    /**
     * Extracts responseCode from an error body. It returns null when the body is null, can't be
     * read, isn't a JSON object or lacks the key, and callers treat that as a plain redeemFailure.
     * The body is consumed and can't be read again afterwards.
     */
    private String getResponseCode(ResponseBody body){

        if(body == null){
            return null;
        }

        JSONObject jsonObject = null;
        try {
            String text = body.string();
            jsonObject = new JSONObject(text);
            return jsonObject.optString("responseCode", null);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Redemption outcomes: success, a failure with no server code, or a failure carrying the
     * server's responseCode.
     */
    public interface RedeemCouponListener{

        void redeemSuccess();

        void redeemFailure();

        void redeemFailureWithErrorCode(String errorCode);
    }

    /**
     * Callbacks for list-style requests: getCouponList receives the parsed list, and the others
     * receive the Retrofit call and response for transport failures, unparseable bodies and
     * non-200 statuses.
     */
    public interface CouponListListener {

        void getCouponList(ArrayList<CouponJson> couponJsonList);
        void onFailure(Call<ResponseBody> call, Throwable t);
        void onParseError(Call<ResponseBody> call, Response<ResponseBody> response);
        void onOtherResponse(Call<ResponseBody> call, Response<ResponseBody> response);
    }

}
