/*
 * Reports user clicks to AnalyticLogger as click events, and also posts banner ad clicks to the
 * CMS. Most methods build a screen name such as "Home | EN" from a fixed screen word and the
 * current language in upper case. They pass it to gaTrackViewClickEvent with a category and a
 * label. Fixed labels come from the side-menu array, looked up by position, and the landing-menu
 * map, looked up by menu id. Nothing changes after class loading.
 */
package com.dorbefen.hktdcfair.utils;

import android.text.TextUtils;

import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class DORBEFENFairAnalyticsUtils {
    /**
     * Public labels for callers to pass as category or name; no method in this class reads them.
     */
    public static final String TAG_PRODUCTS_FOR_SMALL_ORDER = "ProductForSmallOrder";
    public static final String TAG_TRADE_FAIR_HALL_PLAN = "HallPlan";
    public static final String TAG_TRADE_FAIR_EVENT_DETAIL = "EventDetail";
    public static final String TAG_TRADE_FAIR_PRE_REG = "PreReg";
    public static final String TAG_TRADE_FAIR_FAIR_CATALOGUE= "FairCatalogue";
    public static final String TAG_TRADE_FAIR_FREE_BUSINESS_INFO = "FreeBusinessInfo";
    public static final String TAG_TRADE_FAIR_TRAVEL_ASSISTANT = "TravelAssistant";
    public static final String TAG_TRADE_FAIR_ONSITE_SERVICE = "OnSiteService";
    public static final String TAG_TRADE_FAIR_FAIR_DETAIL  = "FairDetail";
    public static final String TAG_TRADE_FAIR_CONTACT_US = "ContactUs";
    public static final String TAG_TRADE_FAIR_VISITORS_RULE = "VisitorsRule";
    public static final String TAG_TRADE_FAIR_MY_BADGE = "MyBadge";
    public static final String TAG_TRADE_FAIR_ENROLL = "Enroll";
    public static final String TAG_TRADE_FAIR_ACCESS_TO_ASIA = "AccessToAsia";
    public static final String TAG_FLOOR_PLAN = "FloorPlan";

    /**
     * Labels for bookmark, exhibitor-action and settings events, also only passed in by callers.
     */
    public static final String TAG_BOOKMARK = "Bookmark";
    public static final String TAG_ENQUIRE = "Enquire";
    public static final String TAG_NOTES  = "Notes";
    public static final String TAG_PRODUCT_OR_SERVICE  = "ProductOrService";
    public static final String TAG_COMPANY_PROFILE  = "CompanyProfile";
    public static final String TAG_SHARE_VIA_EMAIL  = "ShareViaEmail";
    public static final String TAG_CONTACTEXHIBITOR  = "ContactExhibitor";
    public static final String TAG_MYBOOKMARKS_EXHIBITORS = "Exhibitors";
    public static final String TAG_MYBOOKMARKS_EXHIBITOR = "Exhibitor";
    public static final String TAG_MYBOOKMARKS_EVENTS = "Events";
    public static final String TAG_MYBOOKMARKS_EVENT = "Event";
    public static final String TAG_MYBOOKMARKS_PRODUCTS = "Products";
    public static final String TAG_MYBOOKMARKS_PRODUCT = "Product";
    public static final String TAG_MYBOOKMARKS_MAGAZINES = "Magazines";
    public static final String TAG_MYBOOKMARKS_MAGAZINE = "Magazine";
    public static final String TAG_MYBOOKMARKS_SELECT_TO_ENQUIRE = "SelectToEnquire";
    public static final String TAG_SETTING_TERMS_AND_CONDITION = "TermsAndConditions";
    public static final String TAG_SETTING_PRIVACY_POLICY = "PrivacyPolicy";

    /**
     * Landing-menu ids mapped to event labels; only getFairLandingMenuItemLabel reads it.
     */
    private static final Map<String, String> TAG_TRADE_FAIR_LANDING_MENU_MAP;
    static {
        Map<String, String> map = new HashMap<>();
        map.put("GENERAL_INFORMATION", "GeneralInfo");
        map.put("EXHIBITORS", "Exhibitors");
        map.put("PRODUCTS", "Products");
        map.put("EVENT_SCHEDULE", "EventSchedule");
        map.put("WHATSON", "WhatsOn");
        map.put("PHOTO_GALLERY", "PhotoGallery" );
        map.put("DOWNLOAD_TO_DEVICE", "SaveForOfflineUse");
        map.put("NO_ACTION", "FreeSourcingServices");
        map.put("FAIRUPDATE", "FairUpdates");
        // Wrapped read-only so the mapping cannot change after the static block runs.
        TAG_TRADE_FAIR_LANDING_MENU_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * Indexed by side-menu position, 19 entries: 0 is Home, 3 is MyBadge, 18 is MyPreference. The
     * order must match the positions callers pass, or clicks are reported under the wrong label.
     */
    private static final String[] TAG_SIDE_MENU = new String[] {
            "Home",
            "Whatsnew",
            "eBusinessCard",
            "MyBadge",
            "QRCodeScanner",
            "MyCoupon",
            "TradeFair",
            "ProductMagazine",
            "OnlineMarketplace",
            "AboutDORBEFEN",
            "Setting",
            "Tutorial",
            "LoginOrRegister",
            "MyAccount",
            "MyBookmark",
            "MyMagazine",
            "MyFair",
            "ScanHistory",
            "MyPreference"
    };

    /**
     * Sets the analytics user id to the account email, except in the China build or when no
     * account is given.
     */
    public static void initGAUserId(DORBEFENFairAccountInfo accountInfo) {
        if(!ContentStore.IS_CHINA_VERSION && accountInfo != null){
            AnalyticLogger.setUserId(accountInfo.getEmail());
        }
    }

    /**
     * The label is "AdBanner | <title>", or plain "AdBanner" for a null or empty title. For
     * example, title "Summer Sale" with language "en" gives screen "Home | EN", category Banner
     * and label "AdBanner | Summer Sale".
     */
    public static void sendClickEventOnHomeAdBanner(String adTitle){
        AnalyticLogger.gaTrackViewClickEvent(String.format("Home | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "Banner", TextUtils.isEmpty(adTitle)?"AdBanner":String.format("AdBanner | %s", adTitle));
    }

    /**
     * This method and the next two differ only in their fixed label under the Banner category on
     * the Home screen.
     */
    public static void sendClickEventOnHomeFairBanner(){
        AnalyticLogger.gaTrackViewClickEvent(String.format("Home | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "Banner", "TradeFairBanner");
    }

    public static void sendClickEventOnHomeMagazineBanner(){
        AnalyticLogger.gaTrackViewClickEvent(String.format("Home | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "Banner", "ProductMagazineBanner");
    }

    public static void sendClickEventOnHomeOnlineMarketBanner() {
        AnalyticLogger.gaTrackViewClickEvent(String.format("Home | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "Banner", "OnlineMarketplaceBanner");
    }

    /**
     * Home-page clicks other than banners go under the fixed category Click.
     */
    public static void sendClickEventOnHomePage(String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("Home | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "Click", name);
    }

    public static void sendClickEventOnSearchPage(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("Search | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    public static void sendClickEventOnTradeFairPage(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("TradeFair | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    /**
     * Only positions 0 to 18 (length - 1) are reported, and any other value, such as -1, is
     * ignored. For example, position 4 sends label QRCodeScanner under category MenuBar.
     */
    public static void sendClickEventOnSideMenuItem(int position){
        if(position >= 0 && position <= TAG_SIDE_MENU.length-1){
            DORBEFENFairAnalyticsUtils.sendClickEventOnSideMenu("MenuBar", TAG_SIDE_MENU[position]);
        }
    }

    /**
     * Same as the two-argument overload with category fixed to MenuBar.
     */
    public static void sendClickEventOnSideMenu(String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("Menu | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "MenuBar", name);
    }

    public static void sendClickEventOnSideMenu(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("Menu | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    /**
     * Here the caller's category becomes the screen prefix, so "News" gives screen "News | EN",
     * and the category slot is fixed to Main.
     */
    public static void sendClickEventOnNewsListCell(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("%s | ", category) +
                DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase(),
                "Main", name);
    }

    /**
     * The label is "Ads_" plus the index as given, so index 2 gives Ads_2; the index is not
     * range-checked.
     */
    public static void sendClickEventOnAdvertisement(String category, int index) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("%s | ", category) +
                DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase(),
                "ViewAdvertisement", "Ads_" + String.valueOf(index));
    }

    /**
     * Like the news-cell method, but the caller also supplies the category slot as section.
     */
    public static void sendClickEventOnWhatsOnListCell(String category, String section, String name){
        AnalyticLogger.gaTrackViewClickEvent(String.format("%s | ", category) +
                DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase(),
                section, name);
    }

    /**
     * The label joins category and name with an underscore, so "Exhibitors" and "ABC" give
     * "Exhibitors_ABC" under category Main.
     */
    public static void sendClickEventOnTradeFairListCell(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("TradeFair | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "Main", category + "_" + name);
    }

    /**
     * The category slot joins the fair name and category with an underscore. The label is looked
     * up from the menu id, so an unmapped id sends an empty label rather than the raw id.
     */
    public static void sendClickEventOnTradeFairLandingMenuItem(String tradeFairName, String category, String menuName) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("TradeFair | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                tradeFairName + "_" + category, getFairLandingMenuItemLabel(menuName));
    }

    /**
     * Uses the same fairName_category slot as the landing menu, with an Ads_<index> label.
     */
    public static void sendClickEventOnTradeFairLandingAdvertisement(String tradeFairName, String category, int index) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("TradeFair | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                tradeFairName + "_" + category, "Ads_" + String.valueOf(index));
    }

    /**
     * A null or unmapped menu id gives an empty string, never null.
     */
    private static String getFairLandingMenuItemLabel(String menuName) {
        String id = TAG_TRADE_FAIR_LANDING_MENU_MAP.get(menuName);
        return id == null ? "" : id;
    }

    /**
     * The category slot is category_subCategory, for example "Exhibitors_List".
     */
    public static void sendClickEventOnTradeFairFragments(String category, String subCategory, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("TradeFair | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category + "_" + subCategory, name);
    }

    /**
     * Sends exactly what sendClickEventOnTradeFairPage sends for the same arguments.
     */
    public static void sendClickEventOnTraddeFairListFragments(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("TradeFair | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    /**
     * The screen name names the bookmark tab (MyBookmark_Exhibitors, and MyBookmark_Products
     * below), while event details go under plain MyBookmark.
     */
    public static void sendClickEventOnExhibitorDetailFromBookmark(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("MyBookmark_Exhibitors | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    public static void sendClickEventOnProductDetailFromBookmark(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("MyBookmark_Products | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    public static void sendClickEventOnEventDetailPageFromBookmark(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("MyBookmark | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    public static void sendClickEventOnSettingsPage(String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("Setting | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "Click", name);
    }

    /**
     * This method and the next send the same event for the same arguments, on the MyBookmark
     * screen.
     */
    public static void sendClickItemOnMyBookmarks(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("MyBookmark | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    public static void sendClickEnquiryOnMyBookmarks(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("MyBookmark | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    /**
     * Tab switches go under the fixed category Tab_Click, with the tab name as label.
     */
    public static void sendTabClickEventOnMyBookmarks(String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("MyBookmark | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "Tab_Click", name);
    }

    /**
     * This method and the next send the same event for the same arguments on the ScanHistory
     * screen.
     */
    public static void sendClickEventOnScanHistory(String category, String name){
        AnalyticLogger.gaTrackViewClickEvent(String.format("ScanHistory | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    public static void sendClickEventOnScanHistoryDetail(String category, String name){
        AnalyticLogger.gaTrackViewClickEvent(String.format("ScanHistory | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    /**
     * The search text becomes the label under screen SearchExhibitors and category Search.
     */
    public static void sendClickEventOnSearch(String string) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("SearchExhibitors | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "Search", string);
    }


    /**
     * The screen prefix comes from the caller, so the same form can report under whichever screen
     * opened it.
     */
    public static void sendClickEventSubmitOnEnquiryForm(String screenName, String category, String name){
        AnalyticLogger.gaTrackViewClickEvent(String.format("%s | ", screenName) +
                DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase(),
                category, name);
    }

    /**
     * Only category is reported, as the label under SearchExhibitors and Search; name is not sent.
     */
    public static void sendClickEventSubmitMultipleOnEnquiryForm(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("SearchExhibitors | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "Search", category);
    }

    /**
     * The label joins category and name as "category | name" under the fixed category
     * Preview_Highlights.
     */
    public static void sendClickEventMagazineLandingHighlights(String category,String name){
        AnalyticLogger.gaTrackViewClickEvent(String.format("ProductMagazines | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "Preview_Highlights", String.format("%s | %s",category,name));
    }



    /**
     * Fixed event: screen Login&Register, category Register, label ThankYou.
     */
    public static void sendClickEventRegistrationSuccessConfirm() {
        AnalyticLogger.gaTrackViewClickEvent(String.format("Login&Register | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "Register", "ThankYou");
    }

    public static void sendClickEventOnMyAccount(String category,  String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("MyAccount | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    /**
     * This method and the ones up to sendClickEventOnMyCoupon forward category and name unchanged;
     * only the screen word differs.
     */
    public static void sendClickEventOnSmallOrderManagement(String category, String name){
        AnalyticLogger.gaTrackViewClickEvent(String.format("SmallOrdersManagement | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),category, name);
    }

    public static void sendClickEventOnMessageCentre(String category, String name){
        AnalyticLogger.gaTrackViewClickEvent(String.format("MessageCentre | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),category, name);
    }

    /**
     * Forgotten-password clicks share the Login&Register screen with registration events.
     */
    public static void sendClickEventOnForgetPassword(String category, String name){
        AnalyticLogger.gaTrackViewClickEvent(String.format("Login&Register | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),category, name);
    }

    public static void sendClickEventOnBadge(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("MyBadge | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),category, name);
    }

    public static void sendClickEventOnMyCoupon(String category, String name){
        AnalyticLogger.gaTrackViewClickEvent(String.format("MyCoupon | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),category, name);
    }

    /**
     * Posts a form with the single field id to the CMS click-rate URL through the shared HTTP
     * helper, which receives the callback. An IOException from the post is reported through
     * onFailure with its message, so the callback must not be null.
     */
    public static void sendClickBannerAdsRateToCMS(String id, DORBEFENFairHttpRequestHelper.HttpRequestCallBack httpRequestCallBack){
        try {
            FormBody formBody = new FormBody.Builder()
                    .add("id", id)
                    .build();
            DORBEFENFairHttpRequestHelper.getInstance().httpPost(formBody, ContentStore.URL_CLICK_BANNER_ADS_RATE,
                    httpRequestCallBack);
        } catch (IOException e) {
            httpRequestCallBack.onFailure(e.getMessage());
        }
    }

    /**
     * Reported under the screen word BuyerLoyaltyRewards.
     */
    public static void sendClickEventOnMyBRP(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("BuyerLoyaltyRewards | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    /**
     * Each read notification goes under the fixed category NotificationCentre_Read with its name
     * as label.
     */
    public static void sendClickEventOnNC(String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("NotificationCentre | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                "NotificationCentre_Read", name);
    }

    public static void sendClickEventOnMyProfile(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("MyProfile | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }

    /**
     * Defaults the category to eBusinessCard_Click and delegates to the two-argument overload.
     */
    public static void sendClickEventOnMyEbusiness(String name){
        sendClickEventOnMyEbusiness("eBusinessCard_Click", name);
    }

    public static void sendClickEventOnMyEbusiness(String category, String name) {
        AnalyticLogger.gaTrackViewClickEvent(String.format("eBusinessCard | %s", DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase()),
                category, name);
    }
}
