/*
 * Fetches fair exhibition data and fair menus through several Retrofit services and turns the JSON
 * replies into model objects. A lazily created singleton holds the application context weakly,
 * plus a timestamp that throttles the exhibition list call. Callers ask needCallApiExhibitionList
 * first, then call refreshTimestampCalledApiExhibitionList themselves when they fetch.
 * getExhibitions requests fairs for a window that starts now, and parseResponseDataToFairList
 * turns its reply into fair data numbered in reply order. Menu JSON goes through getMenuDataList,
 * which hands each group's sub-items to getMenuItemList.
 */
package com.dorbefen.hktdcfair.utils.fair;

import android.content.Context;

import com.dorbefen.hktdcfair.feature.tradefairs.api.TradeFairApiWrapper;
import com.dorbefen.hktdcfair.feature.tradefairs.api.TradeFairEventApiService;
import com.dorbefen.hktdcfair.feature.tradefairs.api.TradeFairEventApiWrapper;
import com.dorbefen.hktdcfair.feature.tradefairs.api.TradeFairIBMPhrHomeApiService;
import com.dorbefen.hktdcfair.feature.tradefairs.api.TradeFairIBMPhrHomeApiWrapper;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.menu.DORBEFENFairFairMenuData;
import com.dorbefen.hktdcfair.model.fair.menu.DORBEFENFairFairMenuItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairExhibitionsApiHelper {

    private static volatile DORBEFENFairExhibitionsApiHelper sHelperInstance = null;
    /**
     * Milliseconds of the last recorded exhibition list call. The value -1 means none yet, so the
     * first check always allows a call.
     */
    private long mCalledApiTimestamp = -1L;
    private WeakReference<Context> mWeakContext;

    private DORBEFENFairExhibitionsApiHelper(Context context) {
        mWeakContext = new WeakReference<Context>(context);
    }

    public static DORBEFENFairExhibitionsApiHelper getInstance(Context context) {
        if (sHelperInstance == null) {
            synchronized (DORBEFENFairExhibitionsApiHelper.class) {
                if (sHelperInstance == null) {
                    // Only the application context is kept, so the singleton does not hold the
                    // first caller's Activity. Contexts passed by later callers are ignored.
                    sHelperInstance = new DORBEFENFairExhibitionsApiHelper(context.getApplicationContext());
                }
            }
        }
        return sHelperInstance;
    }

    /**
     * Read-only check that does not update the timestamp. Math.abs also counts a clock that was
     * set back as elapsed time. Example: refreshed at 10000 and checked at 15000 gives a diff of
     * 5000 and returns false; checked at 17000 gives 7000 and returns true.
     */
    public boolean needCallApiExhibitionList() {
        long currentTime = new Date().getTime();
        long diff = Math.abs(mCalledApiTimestamp - currentTime);
        // 7 seconds
        long APICallInterval = 7000L;
        return diff >= APICallInterval;
    }

    public void refreshTimestampCalledApiExhibitionList() {
        mCalledApiTimestamp = new Date().getTime();
    }

    public void getExhibitions(final DORBEFENRetrofitCallback retrofitCallback) {
        String scriptLanguage = DORBEFENFairLanguageSettingHelper.getCurrentScriptLanguage();
        Calendar calendarStartDate = Calendar.getInstance();
        Long startTimestamp = calendarStartDate.getTimeInMillis();
        // 548 days later
        Long endTimestamp = startTimestamp + 47347200000L;
        String startDate = DORBEFENFairTimeFormatUtils.formatFairTimeWithUTCTimeZone(startTimestamp);
        String endDate = DORBEFENFairTimeFormatUtils.formatFairTimeWithUTCTimeZone(endTimestamp);
        TradeFairIBMPhrHomeApiWrapper
                .getRetrofitInstance()
                .create(TradeFairIBMPhrHomeApiService.class)
                .exhibitionsCallFromIBMPhr("dorbefen_mobile", scriptLanguage, startDate, endDate)
                .enqueue(retrofitCallback);
    }

    /**
     * Returns an empty list if the body is not a JSON object, has no usable hits array, or the
     * array is empty. Otherwise it returns one fair for each hit that parses.
     */
    public List<DORBEFENFairFairData> parseResponseDataToFairList(String response) {
        List<DORBEFENFairFairData> parseAndSaveResultList = new ArrayList<>();
        JSONArray jsonHitsArray;
        try {
            JSONObject rootJSONObject = new JSONObject(response);
            String jsonStr;
            jsonStr = rootJSONObject.getString("hits");
            jsonHitsArray = new JSONArray(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return parseAndSaveResultList;
        }

        if (jsonHitsArray.length() == 0) {
            return parseAndSaveResultList;
        }
        List<String> ongoingExhibitionFairCodeList = new ArrayList<>();
        DORBEFENFairFairData bean;
        // A hit missing any required key, or with a non-boolean eventFairEOInd, is logged and
        // skipped while the rest still parse. Only eventPreRegUrl is optional, and it becomes null
        // when absent.
        for (int i = 0; i < jsonHitsArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonHitsArray.getJSONObject(i);
                String title = jsonObject.getString("title");
                String eventFairCode = jsonObject.getString("eventFairCode");
                String startDate = jsonObject.getString("eventStartDate");
                String endDate = jsonObject.getString("eventEndDate");
                boolean eventFairEOInd = jsonObject.getBoolean("eventFairEOInd");
                String eventPreRegUrl = jsonObject.optString("eventPreRegUrl", null);
                String landingUrl = jsonObject.getString("landingUrl");
                String media01Url = jsonObject.getString("media01Url");

                startDate = DORBEFENFairTimeFormatUtils.parseFairTimeWithUTCTimeZone(startDate);
                endDate = DORBEFENFairTimeFormatUtils.parseFairTimeWithUTCTimeZone(endDate);

                ongoingExhibitionFairCodeList.add(eventFairCode);
                bean = new DORBEFENFairFairData();
                bean.setFairName(title);
                bean.setFairCode(eventFairCode);
                bean.setStartDate(startDate);
                bean.setEndDate(endDate);
                bean.setFairType(!eventFairEOInd);// fairType has reverse value

                bean.setPregistrationUrl(eventPreRegUrl);
                bean.setEventUrl(landingUrl);
                bean.setMediaImageUrl(media01Url);

                // Runs after the setters above, so it sees the dates already converted from UTC.
                bean.formatFairTime();
                parseAndSaveResultList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // assign cms order to fair data
        parseAndResaveFairDataListWithCMSOrder(parseAndSaveResultList);

        return parseAndSaveResultList;
    }

    /**
     * Gives each fair its position in the parsed list, so skipped hits leave no gaps. For example,
     * with three hits where the second fails, the two kept fairs get orders 0 and 1.
     */
    private void parseAndResaveFairDataListWithCMSOrder(List<DORBEFENFairFairData> ongoingExhibitionFairList) {
        for (int i = 0; i < ongoingExhibitionFairList.size(); i++) {
            DORBEFENFairFairData dorbefenFairFairData = ongoingExhibitionFairList.get(i);
            dorbefenFairFairData.setCmsOrder(i);
        }
    }

    /**
     * Requests the fair's site JSON; the result arrives only through the callback.
     */
    public void getFairAndExhibitorFiscalYear(DORBEFENFairFairData dorbefenFairFairData, DORBEFENRetrofitCallback retrofitCallback) {
        final String lang = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        // The site key is the fair code, a hyphen, and the current language. dorbefenFairFairData
        // must not be null.
        String siteKey = dorbefenFairFairData.getFairCode()+"-"+lang;
        TradeFairEventApiWrapper
                .getRetrofitInstance()
                .create(TradeFairEventApiService.class)
                .getSiteJsonFromIBMEvent(siteKey)
                .enqueue(retrofitCallback);

    }

    /**
     * Passes the event code as given, together with the current language, and delivers the reply
     * through the callback.
     */
    public void getFairYearAndHallPlanCode(String eventCode, DORBEFENRetrofitCallback retrofitCallback) {
        TradeFairApiWrapper
                .newInstance()
                .getService()
                .getFairYearAndHallplancode(eventCode, DORBEFENFairLanguageSettingHelper.getCurrentLanguage())
                .enqueue(retrofitCallback);
    }

    /**
     * Uses the same fair-code-and-language site key as getFairAndExhibitorFiscalYear, plus the
     * fair's coming fiscal year rather than getFiscalyear. dorbefenFairFairData must not be null.
     */
    public void getMenuItems(DORBEFENFairFairData dorbefenFairFairData, DORBEFENRetrofitCallback retrofitCallback) {
        final String lang = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        String siteKey = dorbefenFairFairData.getFairCode() + "-" + lang;
        String fiscalyear = dorbefenFairFairData.getComingFiscalyear();

        TradeFairEventApiWrapper
                .getRetrofitInstance()
                .create(TradeFairEventApiService.class)
                .getMenuJsonFromEvent(fiscalyear, siteKey)
                .enqueue(retrofitCallback);
    }

    // for getting array of MenuItem in SubMenu.
    private List<DORBEFENFairFairMenuItem> getMenuItemList(JSONArray externalSublevelJSONDatasArray) {
        // Each entry needs string url and title values, and hideMenuItemMobileApp defaults to
        // false when missing. Entries that fail are logged and left out, so the list may be
        // shorter than the array, or empty.
        List<DORBEFENFairFairMenuItem> menuItemList = new ArrayList<>();

        for (int j = 0; j < externalSublevelJSONDatasArray.length(); j++) {
            JSONObject jsonObject;
            DORBEFENFairFairMenuItem menuItem;
            try {
                jsonObject = externalSublevelJSONDatasArray.getJSONObject(j);

                String linkUrl = jsonObject.getString("url");
                String menuTitle = jsonObject.getString("title");
                boolean isHidden = jsonObject.optBoolean("hideMenuItemMobileApp", false);
                menuItem = new DORBEFENFairFairMenuItem(menuTitle, linkUrl);
                menuItem.setHideMenuItemMobileApp(isHidden);

                menuItemList.add(menuItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return menuItemList;
    }

    /**
     * Each group needs a title and a subItems value that parses as a JSON array; if either fails,
     * the whole group is dropped. A group whose sub-items all fail is still added, with an empty
     * item list.
     */
    public ArrayList<DORBEFENFairFairMenuData> getMenuDataList(JSONArray externalMenuJSONDatasArray) {
        ArrayList<DORBEFENFairFairMenuData> resultMenuList = new ArrayList<>();
        for (int i = 0; i < externalMenuJSONDatasArray.length(); i++) {
            String SUBItems;
            String title;
            // get subItems
            List<DORBEFENFairFairMenuItem> subMenuItemList;

            try {
                JSONObject jsonObject = externalMenuJSONDatasArray.getJSONObject(i);
                SUBItems = jsonObject.getString("subItems");
                title = jsonObject.getString("title");
                JSONArray subMenuItemDataJSONArray = new JSONArray(SUBItems);
                // convert a JSON array to object lists
                subMenuItemList = getMenuItemList(subMenuItemDataJSONArray);

                DORBEFENFairFairMenuData currentSubMenu = new DORBEFENFairFairMenuData(title, subMenuItemList);
                resultMenuList.add(currentSubMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultMenuList;
    }

}
