/*
 * Turns fair web links and seminar registration links into native screens. A caller first checks a
 * URL with shouldOpenNativeAccordingLink, then calls openNativeFromDeepLink, which stamps the
 * request with the current time and passes it to pathOfDeepLink. That method classifies the URL,
 * fetches company or product details over the network or refreshes a fair's seminars, and reports
 * a result string back. openNative drops results whose stamp is no longer the latest and asks
 * getNextFragment to build the target fragment from local fair and event data. It then either
 * navigates there or tells the caller through DeepLinkCallBack that the target could not be shown.
 */
package com.dorbefen.hktdcfair.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.google.gson.Gson;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.eventseminar.EventSeminarHelper;
import com.dorbefen.hktdcfair.feature.search.api.SearchApiWrapper;
import com.dorbefen.hktdcfair.feature.tradefairs.event.DORBEFENFairTradeFairsEventDetailFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.event.DORBEFENFairTradeFairsEventScheduleFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.exhibitor.FairExhibitorDetailFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail.DORBEFENFairTradeFairProductDetailFragment;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.Company;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumEventSender;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class DORBEFENFairDeepLinkUtils {
    /**
     * Holds the application context, since getInstance never stores an activity.
     */
    private WeakReference<Context> mWeakContext;
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile DORBEFENFairDeepLinkUtils sInstance;
    /**
     * Stamp of the most recent openNativeFromDeepLink call; asynchronous results carrying an older
     * stamp are ignored, so only the last link followed opens.
     */
    private Long currentTime;


    private static final String EVENT_ID = "seminarID";
    private static final String VMS_PROJECT_CODE = "vmsProjectCode";
    private static final String VMS_PROJECT_YEAR = "vmsProjectYear";

    private static final String NO_FAIR = "NO_FAIR";

    private static final String FAIR = "fair";

    /**
     * Index 0 selects the company detail path in getLinkType; anything else is treated as a
     * product.
     */
    private static final String[] LINK_TYPE_ARRAY = {"Exhibitor", "Product"};

    /**
     * The context of the first call decides the instance; contexts passed later are ignored.
     */
    public static DORBEFENFairDeepLinkUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DORBEFENFairDeepLinkUtils.class) {
                if (sInstance == null) {
                    sInstance = new DORBEFENFairDeepLinkUtils(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private DORBEFENFairDeepLinkUtils(Context context) {
        this.mWeakContext = new WeakReference<>(context);
    }


    public interface DeepLinkCallBack {
        /**
         * Every call in this class passes true for isExist; the type selects the message shown by
         * showFailedDialog.
         */
        void targetNotExist(boolean isExist, DeepLinkType type);
    }


    /**
     * Seminar links are accepted on their own markers. Fair links need more than three path
     * segments with fair first and Exhibitor or Product third, e.g. /fair/XYZ-01/Exhibitor/123
     * passes but /fair/XYZ-01/Exhibitor does not.
     */
    public boolean shouldOpenNativeAccordingLink(String url) {
        if (isEventDeepLink(url)) {
            return true;
        }

        if (!url.startsWith(ContentStore.DORBEFEN_FAIR_FAIRLANDING_DOMAIN)) {
            return false;
        }

        List<String> entries = getLinkPathList(url);
        if (entries != null && entries.size() > 3 && FAIR.equals(entries.get(0))) {
            return Arrays.asList(LINK_TYPE_ARRAY).contains(entries.get(2));
        }

        return false;
    }

    /***********************Open Native ************************/

    public void openNativeFromDeepLink(final DORBEFENFairNavigationBaseFragment.FragmentInteractionListener fragmentInteractionListener, final String fragmentLinkUrl, DeepLinkCallBack callback) {
        currentTime = System.currentTimeMillis();
        // The lambda carries the stamp from this call so openNative can tell whether a newer link
        // was followed meanwhile.
        pathOfDeepLink(currentTime, fragmentLinkUrl, (time, result, type) -> openNative(time, fragmentInteractionListener, type, result, callback));
    }

    public void openNativeFromDeepLink(FragmentTransaction transaction, final String fragmentLinkUrl, DeepLinkCallBack callback) {
        currentTime = System.currentTimeMillis();
        pathOfDeepLink(currentTime, fragmentLinkUrl, (time, result, type) -> openNative(time, transaction, type, result, callback));
    }

    public void showFailedDialog(Activity activity, DeepLinkType deepLinkType) {
        DORBEFENFairUIUtils.showConfirmAlertDialog(activity, getExceptionMessage(deepLinkType), (dialog, which) -> dialog.dismiss());
    }
    /***********************Open Native ************************/


    /**
     * Resolves the target of the link and reports it asynchronously to the given result callback.
     */
    private void pathOfDeepLink(Long currentTime, String linkUrl, DeepLinkParseResult callResult) {
        // For fair links the last path segment is the item id and the second segment, cut at its
        // first dash, is the fair code.
        DeepLinkType deepLinkType = getLinkType(linkUrl);
        List<String> entries = getLinkPathList(linkUrl);
        String fairSymbol = getFairSymbol(linkUrl);
        switch (deepLinkType) {
            case COMPANY_DETAIL_LINK:
                Company company = new Company();
                String colletionId = entries.get(entries.size() - 1);
                Company.CollectionTypeEnum collectionTypeEnum;
                // A leading c marks a supplier, e.g. c123 becomes a SUPPLIER with id 123; any
                // other id is an exhibitor used as is.
                if (colletionId.startsWith("c")) {
                    collectionTypeEnum = Company.CollectionTypeEnum.SUPPLIER;
                    colletionId = colletionId.substring(1);
                } else {
                    collectionTypeEnum = Company.CollectionTypeEnum.EXHIBITOR;
                }
                company.setCollectionType(collectionTypeEnum);
                company.setCompanyIdUrn(colletionId);
                company.setFairSymbol(fairSymbol);
                getCompanyDetail(currentTime, company, callResult);
                break;
            case PRODUCT_DETAIL_LINK:
                String productId = entries.get(entries.size() - 1);
                getProductItemDetail(currentTime, fairSymbol, productId, callResult);
                break;
            case EVENT_SCHEDULE_LINK:
                // Event links name the fair through project code and year query parameters instead
                // of the path, so the fair code comes from the badge configuration.
                getEventList(currentTime, getFairSymbolByProjectCode(linkUrl), callResult);
                break;
            case EVENT_DETAIL_LINK:
                String fairSymbolByProjectCode = getFairSymbolByProjectCode(linkUrl);
                getEvenDetail(currentTime, getEventIdFromUrl(linkUrl), fairSymbolByProjectCode, callResult);
                break;
            default:
                break;
        }
    }

    private void openNative(Long currentTime, FragmentTransaction transaction, DeepLinkType type, String result, DeepLinkCallBack callback) {
        // A result from a request that a newer openNativeFromDeepLink call has replaced is dropped
        // without any callback.
        if (!this.currentTime.equals(currentTime)) {
            return;
        }
        Fragment fragment = getNextFragment(type, result);
        if (fragment != null) {
            transaction.setCustomAnimations(R.anim.hktdcfair_slide_in_right_dorbefen_transition, R.anim.hktdcfair_slide_out_left_dorbefen_transition, R.anim.hktdcfair_slide_in_left_dorbefen_transition, R.anim.hktdcfair_slide_out_right_dorbefen_transition);
            // For a passed event the caller is told the detail is gone, yet the fair's event
            // schedule fragment is still shown.
            if (DeepLinkType.EVENT_DETAIL_PASSED == type) {
                callback.targetNotExist(true, type);
            }
            // Only event detail fragments get a tag, so they can later be found with
            // findFragmentByTag.
            if (type == DeepLinkType.EVENT_DETAIL_LINK) {
                transaction.replace(R.id.dorbefen_activity_content_frame, fragment, "TRADEFAIR_EVENT_DETAIL");
            } else {
                transaction.replace(R.id.dorbefen_activity_content_frame, fragment, null);
            }
            // commit throws IllegalStateException once the activity has saved its state; the
            // exception is printed and the navigation does not happen.
            try {
                transaction.addToBackStack(null)
                        .commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            callback.targetNotExist(true, type);
        }
    }

    /**
     * Same flow as the transaction overload, but navigation goes through the listener and no
     * custom animations are set here.
     */
    private void openNative(Long currentTime, DORBEFENFairNavigationBaseFragment.FragmentInteractionListener fragmentInteractionListener, DeepLinkType type, String result, DeepLinkCallBack callback) {
        if (!this.currentTime.equals(currentTime)) {
            return;
        }
        Fragment fragment = getNextFragment(type, result);
        if (fragment != null) {
            if (DeepLinkType.EVENT_DETAIL_PASSED == type) {
                callback.targetNotExist(true, type);
            }
            try {
                fragmentInteractionListener.onFragmentNextNavigation(fragment, null, null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            callback.targetNotExist(true, type);
        }
    }


    /**
     * Returns null when the result cannot be parsed or the fair or its events are not stored
     * locally, which makes openNative report the target as missing. Each case except
     * EVENT_DETAIL_PASSED first sends a tracking event.
     */
    private Fragment getNextFragment(DeepLinkType type, String result) {
        Fragment fragment = null;
        switch (type) {
            case COMPANY_DETAIL_LINK:
                tealiumDeepLinkTrackEvent("Exhibition_CompanyDetail");
                // A failed request passes an empty body, for which Gson returns null. The fair is
                // looked up by the symbol in the response, not the one in the URL.
                Company company = new Gson().fromJson(result, Company.class);
                if (company == null) {
                    return null;
                }
                DORBEFENFairFairData fairDataByFairCode = DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get()).getFairDataByFairCode(company.getFairSymbol());
                if (fairDataByFairCode == null) {
                    return null;
                }
                fragment = FairExhibitorDetailFragment.newInstance(fairDataByFairCode, company);
                break;
            case PRODUCT_DETAIL_LINK:
                tealiumDeepLinkTrackEvent("Exhibition_ProductDetail");
                ProductItem productItem = new Gson().fromJson(result, ProductItem.class);
                if (productItem == null) {
                    return null;
                }
                DORBEFENFairFairData dataByFairCode = DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get()).getFairDataByFairCode(productItem.getFairSymbol());
                if (dataByFairCode == null) {
                    return null;
                }
                fragment = DORBEFENFairTradeFairProductDetailFragment.newInstance(productItem, dataByFairCode);
                break;
            case EVENT_SCHEDULE_LINK:
                tealiumDeepLinkTrackEvent("Exhibition_EventList");
                DORBEFENFairFairData data = DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get()).getFairDataByFairCode(result);
                if (data == null) {
                    return null;
                }
                // A schedule opens only if the local database holds at least one event for the
                // fair in the current language.
                List<DORBEFENFairEventBean> checkEvents = DORBEFENFairTradeFairDatabaseHelper.getHelper(mWeakContext.get()).queryForEventsForFair(data.getIdentifier(), DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
                if (checkEvents == null || checkEvents.size() == 0) {
                    return null;
                }
                fragment = DORBEFENFairTradeFairsEventScheduleFragment.newInstance(data);
                break;
            case EVENT_DETAIL_LINK:
                tealiumDeepLinkTrackEvent("Exhibition_EventDetail");
                try {
                    // Here result is the combined event key built in getEvenDetail, or the bare
                    // seminar id when the fair was unknown; an SQLException leaves fragment null.
                    DORBEFENFairEventBean eventBean = DORBEFENFairTradeFairDatabaseHelper.getHelper(mWeakContext.get()).queryForEventsByEventId(result);
                    if (eventBean == null) {
                        return null;
                    }
                    fragment = DORBEFENFairTradeFairsEventDetailFragment.newInstance(0, eventBean, false);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case EVENT_DETAIL_PASSED:
                // result is the fair code, so a passed event goes through the same schedule checks
                // as EVENT_SCHEDULE_LINK.
                DORBEFENFairFairData passedEventFairData = DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get()).getFairDataByFairCode(result);
                if (passedEventFairData == null) {
                    return null;
                }
                List<DORBEFENFairEventBean> checkEvent = DORBEFENFairTradeFairDatabaseHelper.getHelper(mWeakContext.get()).queryForEventsForFair(passedEventFairData.getIdentifier(), DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
                if (checkEvent == null || checkEvent.size() == 0) {
                    return null;
                }
                fragment = DORBEFENFairTradeFairsEventScheduleFragment.newInstance(passedEventFairData);
                break;
        }
        return fragment;
    }


    /**
     * Sends one mpapp_launch track event carrying the deep-link type data and the given event
     * name.
     */
    private void tealiumDeepLinkTrackEvent(String eventName) {
        TealiumEventSender tealiumEventSender = new TealiumEventSender(mWeakContext.get());
        tealiumEventSender.addExtraData(TealiumEventSender.getDeepLinkTypeMap());
        tealiumEventSender.addExtraData(TealiumEventSender.getDeepLinkTrackEventName(eventName));
        tealiumEventSender.sendTrackData("mpapp_launch");
    }

    /**
     * Keeps the text before the first dash, e.g. XYZ-01 gives XYZ; without a dash the whole symbol
     * is returned.
     */
    private String getFairCode(String fairSymbol) {
        return fairSymbol.split("-")[0];
    }

    private void getCompanyDetail(Long currentTime, Company company, DeepLinkParseResult callResult) {
        // The detail is always requested in English. On failure the empty string is reported,
        // which getNextFragment turns into a missing-target message.
        SearchApiWrapper.newInstance().getService().searchCompanyDetail(company.getFairSymbol(), company.getCollectionType().getValue(), company.getCompanyIdUrn(), "en").enqueue(new DORBEFENRetrofitCallback<ResponseBody>() {
            @Override
            public void onFailure(String message) {
                callResult.onResult(currentTime, "", DeepLinkType.COMPANY_DETAIL_LINK);
            }

            @Override
            public void onSuccess(String body, String message) throws IOException, XmlPullParserException, JSONException {

                callResult.onResult(currentTime, body, DeepLinkType.COMPANY_DETAIL_LINK);

            }
        });
    }


    private void getProductItemDetail(Long currentTime, String fairSymbol, String productId, DeepLinkParseResult callResult) {
        SearchApiWrapper.newInstance().getService().searchProductDetail(fairSymbol, productId, "en").enqueue(new DORBEFENRetrofitCallback<ResponseBody>() {
            @Override
            public void onFailure(String message) {
                callResult.onResult(currentTime, "", DeepLinkType.PRODUCT_DETAIL_LINK);
            }

            @Override
            public void onSuccess(String body, String message) throws IOException, XmlPullParserException, JSONException {
                callResult.onResult(currentTime, body, DeepLinkType.PRODUCT_DETAIL_LINK);
            }
        });
    }

    private void getEventList(Long currentTime, String fairCode, DeepLinkParseResult callResult) {

        // The result is the fair code in every case; without stored fair data it is reported at
        // once, and getNextFragment will then find no fair.
        DORBEFENFairFairData fairDataByFairCode = DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get()).getFairDataByFairCode(fairCode);

        if (fairDataByFairCode == null) {
            callResult.onResult(currentTime, fairCode, DeepLinkType.EVENT_SCHEDULE_LINK);
            return;
        }
        // Seminars are fetched before reporting; the outcome of the fetch is ignored and the fair
        // code is reported either way.
        EventSeminarHelper.getInstance(mWeakContext.get()).retrieveSeminars(fairDataByFairCode, (success, responseCode, errorMsg) -> callResult.onResult(currentTime, fairCode, DeepLinkType.EVENT_SCHEDULE_LINK));
    }

    private void getEvenDetail(Long currentTime, String eventId, String fairCode, DeepLinkParseResult callResult) {

        DORBEFENFairFairData fairData = DORBEFENFairFairListDataStorageHelper.getHelper(mWeakContext.get()).getFairDataByFairCode(fairCode);

        // Without fair data the raw seminar id is reported instead of the combined key.
        if (fairData == null) {
            callResult.onResult(currentTime, eventId, DeepLinkType.EVENT_DETAIL_LINK);
            return;
        }

        EventSeminarHelper.getInstance(mWeakContext.get()).retrieveSeminars(fairData, (success, responseCode, errorMsg) -> {


            // Events are looked up under fair identifier plus language plus seminar id, e.g. F1 +
            // en + 42 gives F1en42.
            String eventKey = fairData.getIdentifier() + DORBEFENFairLanguageSettingHelper.getCurrentLanguage() + eventId;
            DORBEFENFairEventBean eventBean = null;
            try {
                eventBean = DORBEFENFairTradeFairDatabaseHelper.getHelper(mWeakContext.get()).queryForEventsByEventId(eventKey);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // An event whose end date is already past is reported as EVENT_DETAIL_PASSED with the
            // fair code, so the schedule opens instead. A missing event falls through to the
            // detail lookup in getNextFragment.
            if (eventBean != null && Calendar.getInstance().getTime().after(eventBean.getEndDate())) {
                callResult.onResult(currentTime, fairCode, DeepLinkType.EVENT_DETAIL_PASSED);
                return;
            }
            callResult.onResult(currentTime, eventKey, DeepLinkType.EVENT_DETAIL_LINK);
        });
    }

    /**
     * Returns a string resource id; 0 would be left only for an unlisted type, and all five types
     * are listed.
     */
    private int getExceptionMessage(DeepLinkType deepLinkType) {
        int message = 0;
        switch (deepLinkType) {
            case COMPANY_DETAIL_LINK:
                message = R.string.deep_link_exceptional_case_company_detail;
                break;
            case PRODUCT_DETAIL_LINK:
                message = R.string.deep_link_exceptional_case_product_detail;
                break;
            case EVENT_SCHEDULE_LINK:
                message = R.string.deep_link_exceptional_case_event_schedule;
                break;
            case EVENT_DETAIL_LINK:
                message = R.string.deep_link_exceptional_case_event_detail;
                break;
            case EVENT_DETAIL_PASSED:
                message = R.string.deep_link_exceptional_case_event_passed;
                break;
        }
        return message;
    }


    /**
     * Decoded path segments, e.g. a path of /fair/XYZ-01/Product/9 gives [fair, XYZ-01, Product,
     * 9].
     */
    private List<String> getLinkPathList(String url) {
        Uri uri = Uri.parse(url);
        return uri.getPathSegments();
    }

    private String getEventIdFromUrl(String eventIdUrl) {
        Uri uri = Uri.parse(eventIdUrl);
        // Returns null when the link has no seminarID parameter.
        return uri.getQueryParameter(EVENT_ID);
    }

    private String getFairSymbol(String urlLink) {
        List<String> entries = getLinkPathList(urlLink);
        String fairSymbol = entries.get(1);
        return getFairCode(fairSymbol);
    }

    /**
     * Maps the vmsProjectCode and vmsProjectYear query parameters to a fair code through the
     * stored badge configuration; NO_FAIR is returned when no configuration matches.
     */
    private String getFairSymbolByProjectCode(String urlLink) {
        Uri uri = Uri.parse(urlLink);
        String projectCode = uri.getQueryParameter(VMS_PROJECT_CODE);
        String projectYear = uri.getQueryParameter(VMS_PROJECT_YEAR);
        DORBEFENEbadgeConfigData badgeConfig = DORBEFENEbadgeHelper.getInstance(mWeakContext.get()).getBadgeConfigByYearAndProjectNumber(projectYear, projectCode);
        if (badgeConfig != null) {
            return badgeConfig.getFairCode();
        }
        return NO_FAIR;
    }

    private boolean isEventDeepLink(String urlLink) {
        // The parameter names are matched anywhere in the string, not only as query keys.
        return urlLink.startsWith(ContentStore.EVENT_SEMINAR_DOMAIN) && urlLink.contains("/registrationsite/seminar-list") && urlLink.contains(VMS_PROJECT_CODE) && urlLink.contains(VMS_PROJECT_YEAR);
    }

    private DeepLinkType getLinkType(String url) {
        if (isEventDeepLink(url)) {
            // A seminarID anywhere in the link makes it a detail link; otherwise it opens the
            // fair's schedule.
            if (url.contains(EVENT_ID)) {
                return DeepLinkType.EVENT_DETAIL_LINK;
            } else {
                return DeepLinkType.EVENT_SCHEDULE_LINK;
            }
        }
        List<String> entries = getLinkPathList(url);
        // Expects at least three path segments, as shouldOpenNativeAccordingLink checks; segment 2
        // equal to Exhibitor means company, anything else product.
        return LINK_TYPE_ARRAY[0].equals(entries.get(2)) ? DeepLinkType.COMPANY_DETAIL_LINK : DeepLinkType.PRODUCT_DETAIL_LINK;
    }


    /**
     * Carries the request stamp back with the result so openNative can discard stale answers.
     */
    private interface DeepLinkParseResult {
        void onResult(Long currentTime, String result, DeepLinkType type);
    }


    public enum DeepLinkType {
        PRODUCT_DETAIL_LINK,
        COMPANY_DETAIL_LINK,
        EVENT_DETAIL_LINK,
        EVENT_SCHEDULE_LINK,
        /**
         * Only getEvenDetail produces this value, for an event that has already ended.
         */
        EVENT_DETAIL_PASSED,
    }


}
