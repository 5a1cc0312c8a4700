/*
 * Fetches three kinds of promotion banners, stores each kind as a JSON list in private shared
 * preferences, and hands one randomly chosen banner of each kind to the single registered
 * UpdatePromotionBanner. getPromotionBannerFromApi starts the request, and its callback parses the
 * response, writes all three lists, then reads them back to notify the listener. The preferences
 * act as the cache between a fetch and later updatePromotionBanner calls. A failed request
 * replaces all three lists with empty ones.
 */
package com.dorbefen.hktdcfair.utils.promotionbanner;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.model.promotionbanner.DORBEFENFairPromotionBannerInfo;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class DORBEFENFairPromotionBannerHelper {

    private Context mApplicationContext = null;
    /**
     * Captures the generic list type so Gson writes and reads each stored list as
     * DORBEFENFairPromotionBannerInfo elements rather than untyped maps.
     */
    public static final Type PROMOTION_BANNER_TYPE = new TypeToken<List<DORBEFENFairPromotionBannerInfo>>(){}.getType();
    private SharedPreferences mPromotionBannerPrefs = null;
    private static volatile DORBEFENFairPromotionBannerHelper sHelperInstance = null;
    private Random randomGenerator = null;
    private UpdatePromotionBanner mUpdatePromotionBanner = null;

    /**
     * Each of these names is both the array key looked up in the response JSON and the preferences
     * key the parsed list is stored under.
     */
    private String HEADER_BANNER = "header_banners";
    private String ONLINEMARKETPLACE_BANNER = "online_marketplace_banner";
    private String SMALL_ORDERS_BANNER = "small_orders_banner";
    private DORBEFENFairHttpRequestHelper.HttpRequestCallBack mPromotionBannerRequestCallBack = null;


    /**
     * Double-checked locking on the volatile field creates one shared instance; the context passed
     * on any later call is ignored.
     */
    public static DORBEFENFairPromotionBannerHelper getInstance(Context context) {
        if (sHelperInstance == null) {
            synchronized (DORBEFENFairPromotionBannerHelper.class) {
                if (sHelperInstance == null) {
                    sHelperInstance = new DORBEFENFairPromotionBannerHelper(context);
                }
            }
        }
        return sHelperInstance;
    }

    private DORBEFENFairPromotionBannerHelper(Context context) {
        // Only the application context is stored, since the static instance stays alive once
        // created.
        mApplicationContext = context.getApplicationContext();
        mPromotionBannerPrefs = context.getApplicationContext().getSharedPreferences("promotion_banner",
                Context.MODE_PRIVATE);
        randomGenerator = new Random();

        mPromotionBannerRequestCallBack = getPromoitonBanerCallBack();
    }

    public Context getContext(){
        return mApplicationContext;
    }

    public void setUpdataPromotionBanner(UpdatePromotionBanner updatePromotionBanner){
        mUpdatePromotionBanner = updatePromotionBanner;
    }

    public void getPromotionBannerFromApi(){
        DORBEFENFairHttpRequestHelper.requestPromotionBanner(getContext(), mPromotionBannerRequestCallBack);
    }

    protected DORBEFENFairHttpRequestHelper.HttpRequestCallBack getPromoitonBanerCallBack() {
        return new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {

            @Override
            public void onSuccess(String response, String xmlHeaders) throws IOException, XmlPullParserException, JSONException {
                // A response that is not a JSON object makes this throw JSONException, so the
                // stored lists stay as they were and the listener is not called.
                JSONObject bannerJsonObj = new JSONObject(response); 
                updatePromotionBannerlist(bannerJsonObj);
            }


            @Override
            public void onFailure(String error) {
                // An empty object has none of the three arrays, so each list parses as empty and
                // the cached banners are overwritten; a set listener then gets null for every
                // kind.
                updatePromotionBannerlist(new JSONObject());
            }
        };
    }

    private void updatePromotionBannerlist(JSONObject bannerJSONObject){
        SharedPreferences.Editor promotionBannerEditor = mPromotionBannerPrefs.edit();
        Gson gsonObj = new Gson();
        List<DORBEFENFairPromotionBannerInfo> headerBannerList = getPromotionBannerList(bannerJSONObject,HEADER_BANNER);
        promotionBannerEditor.putString(HEADER_BANNER, gsonObj.toJson(headerBannerList, PROMOTION_BANNER_TYPE));
        List<DORBEFENFairPromotionBannerInfo> onlineBannerList = getPromotionBannerList(bannerJSONObject,ONLINEMARKETPLACE_BANNER);
        promotionBannerEditor.putString(ONLINEMARKETPLACE_BANNER, gsonObj.toJson(onlineBannerList, PROMOTION_BANNER_TYPE));
        List<DORBEFENFairPromotionBannerInfo> smallOrdersList = getPromotionBannerList(bannerJSONObject,SMALL_ORDERS_BANNER);
        promotionBannerEditor.putString(SMALL_ORDERS_BANNER, gsonObj.toJson(smallOrdersList, PROMOTION_BANNER_TYPE));
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the read-back in updatePromotionBanner already sees the new lists.
        promotionBannerEditor.apply();
        // A response that arrives while no listener is set (the home page was destroyed) is only
        // stored.
        updatePromotionBanner();
    }

    /**
     * With refresh true the stored banners are shown without a fetch; otherwise null for all three.
     */
    public void updatePromotionBanner(Boolean refresh){
        if (refresh) {
            updatePromotionBanner();
            return;
        }
        mUpdatePromotionBanner.update(null,null,null);
    }

    public void updatePromotionBanner(){
        // Read once, since the home page may clear the listener on the main thread meanwhile.
        UpdatePromotionBanner updatePromotionBanner = mUpdatePromotionBanner;
        if (updatePromotionBanner == null) {
            return;
        }
        // Each kind is picked independently, so any of the three arguments can be null on its own
        // when its stored list is empty or absent.
        updatePromotionBanner.update(getPromotionBanner(HEADER_BANNER), getPromotionBanner(ONLINEMARKETPLACE_BANNER),getPromotionBanner(SMALL_ORDERS_BANNER));
    }

    // Picks one of the stored banners of the given type at random
    private DORBEFENFairPromotionBannerInfo getPromotionBanner(String BannerType){
        List<DORBEFENFairPromotionBannerInfo> bannerList = new ArrayList<>();
        String bannerStr = mPromotionBannerPrefs.getString(BannerType, "");
        Gson bannerGson = new Gson();
        // When the key was never written the default is parsed; the null and size checks below
        // turn that case and an empty list into a null result.
        bannerList = bannerGson.fromJson(bannerStr, PROMOTION_BANNER_TYPE);
        if (bannerList != null && bannerList.size() > 0)
            return bannerList.get(randomGenerator.nextInt(bannerList.size()));
        return null;
    }

    private List<DORBEFENFairPromotionBannerInfo> getPromotionBannerList(JSONObject bannerJSONObject, String bannersName){
        List<DORBEFENFairPromotionBannerInfo> bannerList = new ArrayList<>();
        try {
            // A missing key or a non-array value throws here and an empty list is returned; if a
            // later element is not an object, the banners parsed before it are kept.
            JSONArray bannerArray = bannerJSONObject.getJSONArray(bannersName);
            for (int i = 0; i < bannerArray.length(); i++){
                bannerList.add(new DORBEFENFairPromotionBannerInfo(bannerArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bannerList;
    }

    public static interface UpdatePromotionBanner {
        public void update(DORBEFENFairPromotionBannerInfo headerBanner, DORBEFENFairPromotionBannerInfo onlineMarketplaceBanner, DORBEFENFairPromotionBannerInfo smallOrdersBanner);
    }


}
