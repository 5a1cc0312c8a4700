/*
 * Builds a screen-view analytics payload and sends it through TealiumHelper.trackView. A caller
 * first picks one setType method, which stores the view name used by the no-argument send path and
 * writes the site_subsection entry. The caller then adds optional details such as URL, search,
 * fair, event, supplier or product data to the inherited dataMap, and finishes with one of the
 * send methods. No method here removes entries, so whatever earlier calls put in dataMap goes out
 * with each later send from the same instance.
 */
package com.lanritro.helper;

import android.content.Context;

public class TealiumScreenSender extends TealiumBaseSender {

    public static final String PRODUCT_ENQUIRY_FORM = "MPAPP_Product_Enquiry_Form";
    /**
     * Also serves as the site_subsection value written by setTypeWebView.
     */
    public static final String WEB_VIEW_SCREEN_NAME_VALUE = "Webview";

    /**
     * Each key below is written only by the setter whose parameters it names, and a setter called
     * again writes the same key again.
     */
    private static final String PAGE_NAME_KEY = "page_name";
    private static final String SCREEN_NAME_FIREBASE_KEY = "screen_name_firebase";
    private static final String SCREEN_NAME_KEY = "screen_name";
    private static final String SITE_SUBSECTION_KEY = "site_subsection";
    private static final String SITE_URL_KEY = "site_url";
    private static final String FAIR_CODE_KEY = "fair_code";
    private static final String FAIR_YEAR_KEY = "fair_year";
    private static final String EVENT_STEP_KEY = "event_step";
    private static final String EVENT_SCENARIO_KEY = "event_scenario";
    private static final String EVENT_CONVERSION_KEY = "event_conversion";
    private static final String SUPPLIER_ID_KEY = "supplier_id";
    private static final String SUPPLIER_COMPANY_NAME_KEY = "supplier_company_name";
    private static final String SUPPLIER_COMPANY_COUNTRY_KEY = "supplier_company_country";
    private static final String PRODUCT_SKU_KEY = "product_sku";
    private static final String PRODUCT_NAME_KEY = "product_name";
    private static final String SEARCH_KEYWORD_KEY = "search_keyword";
    private static final String SEARCH_RESULTS_KEY = "search_results";
    private static final String ARTICLE_TITLE_KEY = "article_title";
    /**
     * Null until a setType method runs, and passed as the view name by the private sendTrackData.
     */
    private String mTealiumScreenName;

    public static final String EVENT_SCENARIO_VALUE = "MPAPP_UploadProduct_Form";

    /**
     * Format pattern with one positional string argument: formatting it with "Home" gives
     * "Webview_Home".
     */
    public static final String WEB_VIEW_FIREBASE_SCREEN_NAME_VALUE = "Webview_%1$s";

    public TealiumScreenSender(Context context) {
        super(context);
    }

    /**
     * Called only by the setType methods, so this value always comes paired with a site_subsection
     * entry.
     */
    private void setTealiumScreenName(String name) {
        mTealiumScreenName = name;
    }

    private void setSiteSubsection(String pageName) {
        dataMap.put(SITE_SUBSECTION_KEY, pageName);
    }

    private void setScreenNameFirebase(String screenNameFirebase) {
        dataMap.put(SCREEN_NAME_FIREBASE_KEY, screenNameFirebase);
    }

    private void setScreenName(String screenName) {
        dataMap.put(SCREEN_NAME_KEY, screenName);
    }

    /**
     * Same view name as setTypeSearch; the two differ only in subsection, "Home" here versus
     * "Search".
     */
    public void setTypeHomeSearch() {
        setTealiumScreenName("mpapp_search");
        setSiteSubsection("Home");
    }

    public void setTypeExhibitions() {
        setTealiumScreenName("mpapp_exhibitions");
        setSiteSubsection("Exhibitions");
    }

    /**
     * Shares the view name with setTypeUploadProductForm; the subsection tells the exhibition form
     * from the upload form.
     */
    public void setTypeExhibitionsOnlineForm() {
        setTealiumScreenName("mpapp_onlineform");
        setSiteSubsection("Exhibitions");
    }

    public void setTypeBadge() {
        setTealiumScreenName("mpapp_ebadge");
        setSiteSubsection("eBadge");
    }

    /**
     * Shares the view name with setTypeOther; only the subsection, "Tutorial" versus "Others",
     * tells them apart.
     */
    public void setTypeTutorial() {
        setTealiumScreenName("mpapp_others");
        setSiteSubsection("Tutorial");
    }

    public void setTypeBLR() {
        setTealiumScreenName("mpapp_buyerloyaltyrewards");
        setSiteSubsection("BuyerLoyaltyRewards");
    }

    public void setTypeBusinessCard() {
        setTealiumScreenName("mpapp_ebusinesscard");
        setSiteSubsection("eBusinessCard");
    }

    public void setTypeLogin() {
        setTealiumScreenName("mpapp_login");
        setSiteSubsection("Login");
    }

    public void setTypeMagazine() {
        setTealiumScreenName("mpapp_productmagazines");
        setSiteSubsection("Magazines");
    }

    public void setTypeOnlineMarketplace() {
        setTealiumScreenName("mpapp_onlinemarketplace");
        setSiteSubsection("OnlineMarketplace");
    }

    public void setTypeOther() {
        setTealiumScreenName("mpapp_others");
        setSiteSubsection("Others");
    }

    public void setTypeCoupon() {
        setTealiumScreenName("mpapp_ecoupon");
        setSiteSubsection("eCoupon");
    }

    public void setTypeMessageCenter() {
        setTealiumScreenName("mpapp_messagecenter");
        setSiteSubsection("MessageCenter");
    }

    public void setTypeSOM() {
        setTealiumScreenName("mpapp_som");
        setSiteSubsection("SOM");
    }

    public void setTypeMyProfile() {
        setTealiumScreenName("mpapp_myprofile");
        setSiteSubsection("MyProfile");
    }

    public void setTypeHome() {
        setTealiumScreenName("mpapp_home");
        setSiteSubsection("Home");
    }

    public void setTypeMyAccount() {
        setTealiumScreenName("mpapp_myaccount");
        setSiteSubsection("MyAccount");
    }

    public void setTypeMyBookmark() {
        setTealiumScreenName("mpapp_mybookmark");
        setSiteSubsection("MyBookmark");
    }

    public void setTypeMyPreferences() {
        setTealiumScreenName("mpapp_mypreferences");
        setSiteSubsection("MyPreferences");
    }

    public void setTypeWhatsNew() {
        setTealiumScreenName("mpapp_whatsnew");
        setSiteSubsection("WhatsNew");
    }

    public void setTypeNotificationCentre() {
        setTealiumScreenName("mpapp_notificationcentre");
        setSiteSubsection("NotificationCentre");
    }

    public void setTypeScanHistory() {
        setTealiumScreenName("mpapp_scanhistory");
        setSiteSubsection("ScanHistory");
    }

    public void setTypeSetting() {
        setTealiumScreenName("mpapp_setting");
        setSiteSubsection("Setting");
    }
    public void setTypeUploadProductForm() {
        setTealiumScreenName("mpapp_onlineform");
        setSiteSubsection("UploadProduct");
    }
    /**
     * Same subsection as setTypeUploadProductForm, so the form and its thank-you step differ only
     * by view name.
     */
    public void setTypeUploadProductThank() {
        setTealiumScreenName("mpapp_thankyou");
        setSiteSubsection("UploadProduct");
    }

    public void setTypeSearch() {
        setTealiumScreenName("mpapp_search");
        setSiteSubsection("Search");
    }

    public void setTypeWebView() {
        setTealiumScreenName("mpapp_webview");
        setSiteSubsection(WEB_VIEW_SCREEN_NAME_VALUE);
    }

    public void setUrlInfo(String urlToLoad) {
        dataMap.put(SITE_URL_KEY, urlToLoad);
    }

    /**
     * The count is stored as text, so 42 results becomes the string "42".
     */
    public void setSearchInfo(String keyword, int searchResults) {
        dataMap.put(SEARCH_KEYWORD_KEY, keyword);
        dataMap.put(SEARCH_RESULTS_KEY, String.valueOf(searchResults));
    }

    public void setFairInfo(String currentFairCodeName, String currentFairCodeYear) {
        dataMap.put(FAIR_CODE_KEY, currentFairCodeName);
        dataMap.put(FAIR_YEAR_KEY, currentFairCodeYear);
    }

    /**
     * This overload writes scenario and step only and leaves any earlier event_conversion entry in
     * place.
     */
    public void setEventInfo(String genericScenario, String genericStep) {
        dataMap.put(EVENT_SCENARIO_KEY, genericScenario);
        dataMap.put(EVENT_STEP_KEY, genericStep);
    }

    /**
     * The step number is stored as text, so a stepValue of 3 puts "3" under event_conversion, next
     * to the scenario and step.
     */
    public void setEventInfo(int stepValue, String exhibitionsScenario, String eventBarCodeScannerImpressionStep) {
        dataMap.put(EVENT_CONVERSION_KEY, String.valueOf(stepValue));
        dataMap.put(EVENT_SCENARIO_KEY, exhibitionsScenario);
        dataMap.put(EVENT_STEP_KEY, eventBarCodeScannerImpressionStep);
    }

    /**
     * Writes the same three supplier keys as setSupplierCompanyInfo, plus the product SKU and
     * name.
     */
    public void setProductItemInfo(String supplierId, String supplierName, String supplierCompanyCountry, String itemId, String itemDescription) {
        dataMap.put(SUPPLIER_ID_KEY, supplierId);
        dataMap.put(SUPPLIER_COMPANY_NAME_KEY, supplierName);
        dataMap.put(SUPPLIER_COMPANY_COUNTRY_KEY, supplierCompanyCountry);
        dataMap.put(PRODUCT_SKU_KEY, itemId);
        dataMap.put(PRODUCT_NAME_KEY, itemDescription);
    }

    /**
     * Leaves any product entries from an earlier setProductItemInfo call in place.
     */
    public void setSupplierCompanyInfo(String supplierId, String supplierName, String supplierCompanyCountry) {
        dataMap.put(SUPPLIER_ID_KEY, supplierId);
        dataMap.put(SUPPLIER_COMPANY_NAME_KEY, supplierName);
        dataMap.put(SUPPLIER_COMPANY_COUNTRY_KEY, supplierCompanyCountry);
    }

    public void setPageName(String pageName) {
        dataMap.put(PAGE_NAME_KEY, pageName);
    }

    public void setArticleTitle(String articleTitle) {
        dataMap.put(ARTICLE_TITLE_KEY, articleTitle);
    }

    /**
     * The view name comes from the last setType call; without one the name passed is null.
     */
    private void sendTrackData() {
        TealiumHelper.trackView(mTealiumScreenName, dataMap);
    }

    /**
     * Puts the same name under both screen-name keys, then sends with the setType view name.
     */
    public void sendTrackDataWithScreenName(String eventName) {
        setScreenNameFirebase(eventName);
        setScreenName(eventName);
        sendTrackData();
    }

    /**
     * Lets the two screen-name keys carry different values: the first argument goes under
     * screen_name_firebase and the second under screen_name.
     */
    public void sendTrackDataWithScreenNames(String eventNameFirebase, String eventNameEmarsys) {
        setScreenNameFirebase(eventNameFirebase);
        setScreenName(eventNameEmarsys);
        sendTrackData();
    }

    /**
     * Uses the given view name instead of the one chosen by setType, but still sends every entry
     * in dataMap.
     */
    @Override
    public void sendTrackData(String view) {
        TealiumHelper.trackView(view, dataMap);
    }

}
