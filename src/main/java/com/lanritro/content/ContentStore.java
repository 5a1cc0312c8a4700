/*
 * Holds the library's process-wide state as static fields and helpers: settings read once from a
 * JSON asset when the class loads, service URLs all built on one base, the issue catalogue, a
 * download queue, a screen wake lock, per-session preferences and the per-language string-id
 * tables. Class initialization reads the config first, so every URL constant can be built from
 * SERVER_URL. initStore must then run with a context before the catalogue, country names, bitmaps
 * and paths are usable, and it marks the store initialized only at its end. The catalogue arrives
 * from XBookPortalProtocol as a JSON array plus a map holding one shared BookIssueData per item
 * id, and the position, filter and id lookups all resolve to objects from that map. The download
 * queue and the issue map are each guarded by synchronizing on the collection itself, while
 * initStore and the wake-lock methods lock the class.
 */
package com.lanritro.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.dorbefen.appgazilib.PreviewerApplication;
import com.dorbefen.appgazilib.R;
import com.lanritro.content.util.Utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state of the magazine library: settings and service URLs, the issue catalogue, the
 * download queue, per-session key/value storage and the localized string tables (one R.string id
 * per language, indexed by Language.getLanguage(): 0 en, 1 tc, 2 sc).
 *
 * Every service URL is built from one setting, SERVER_URL ("SERVER_URL" in assets/config.json),
 * which points at this machine.
 */
public class ContentStore {

    /**
     * Asset name readConfig loads; if the file is missing or cannot be read, every setting stays
     * at its fallback.
     */
    private static final String CONFIG_FILE = "config.json";
    /**
     * Must be declared above every field that reads it: static initializers run in text order, so
     * SERVER_URL and the opt reads below would otherwise see a null CONFIG and throw while the
     * class loads. CONFIG_FILE is a compile-time constant, so readConfig can use it here.
     */
    private static final JSONObject CONFIG = readConfig();

    /** The one host every URL below is built on; a SERVER_URL system property (the tests') overrides it. */
    public static final String SERVER_URL = System.getProperty("SERVER_URL", CONFIG.optString("SERVER_URL", "http://127.0.0.1:8080"));

    // ---- flags, keys and constants
    public static final boolean IS_CHINA_VERSION = PreviewerApplication.IsChinaVersionApp;
    /**
     * optBoolean gives true when the key is absent or cannot be read as a boolean, so a config
     * without this key behaves as production.
     */
    public static final boolean IS_PROD_ENVIR = CONFIG.optBoolean("IS_PROD_ENVIR", true);
    /**
     * Not final, unlike the settings around it. readVersionName gives an empty string when the
     * package lookup fails, which includes the case where no application context exists yet at
     * class load.
     */
    public static String app_version = readVersionName();
    /**
     * This key and the next ones up to the CC address use optString without a fallback, so a key
     * absent from the config yields an empty string rather than null.
     */
    public static final String GA_TRACKING_ID = CONFIG.optString("GA_TRACKING_ID");
    public static final String GCM_SENDER_ID = CONFIG.optString("GCM_SENDER_ID");
    public static final String SOCIAL_CLIENT_ID = CONFIG.optString("SOCIAL_CLIENT_ID");
    public static final String DORBEFEN_GET_BADGE_API_KEY = CONFIG.optString("BADGE_API_KEY");
    public static final String EVENT_SEMINAR_API_KEY = CONFIG.optString("EVENT_SEMINAR_API_KEY");
    public static final String DORBEFEN_WEB_SERVICES_USERNAME = CONFIG.optString("WEB_SERVICES_USERNAME");
    public static final String DORBEFEN_WEB_SERVICES_PASSWORD = CONFIG.optString("WEB_SERVICES_PASSWORD");
    public static final String DORBEFEN_CC_EMAIL = CONFIG.optString("CC_EMAIL");
    /**
     * Both share one fallback, so when neither key is set the from and to values are the same
     * string.
     */
    public static final String DATE_WINE_FAIR_VOTE_FROM = CONFIG.optString("WINE_FAIR_VOTE_FROM", "20000101");
    public static final String DATE_WINE_FAIR_VOTE_TO = CONFIG.optString("WINE_FAIR_VOTE_TO", "20000101");

    /**
     * Parts of the app's custom URL scheme. The old and new pairs share the same scheme name and
     * differ only in host.
     */
    public static final String URL_SCHEME_NAME = "com.dorbefen.appgazine";
    public static final String URL_SCHEME_HOST = "book";
    public static final String URL_SCHEME_NEW_NAME = "com.dorbefen.appgazine";
    public static final String URL_SCHEME_NEW_HOST = "issue";
    public static final String URL_SCHEME_REMOVE_ALL_SCANHISTORY_HOST = "removeAllScanHistory";
    /**
     * Joins the scheme name, "://", the book host and a trailing slash, giving the full prefix for
     * that host.
     */
    public static final String URL_SHCEME_FULL_URL = URL_SCHEME_NAME + "://" + URL_SCHEME_HOST + "/";
    /**
     * Same scheme, with sociallogin as the host and no trailing slash.
     */
    public static final String SOCIAL_REDIRECT_URL = URL_SCHEME_NAME + "://sociallogin";

    /**
     * Read when the class loads and replaced by the application context in initStore. It is null
     * if the class loads before the application has a context, and the session store, wake lock
     * and device id all dereference it, so they need the value initStore sets.
     */
    public static Context mContext = PreviewerApplication.getAppContext();
    /**
     * Resources of that context, null under the same condition; loadCountryNames and the bitmap
     * decoding read it, which is why they run inside initStore after it is assigned.
     */
    public static Resources res = mContext != null ? mContext.getResources() : null;
    /**
     * External files folder; initStore fills it in when it was null at class load.
     */
    public static String mKeepExternalFoldername = mContext != null ? PreviewerApplication.getExternalFilesDirPathString() : null;
    /**
     * Built from the folder value at class load and rebuilt by initStore, so read it at use time
     * after initStore rather than copying it earlier.
     */
    public static String APP_PATH = mKeepExternalFoldername + "/";
    /**
     * Derived from APP_PATH and rebuilt together with it in initStore.
     */
    public static String MESSAGE_ATTACHMENT_PATH = APP_PATH + "message_attachment/";

    /**
     * Bare folder and file names, not paths: they carry no slash, so callers join them to a base
     * path themselves.
     */
    public static final String mBASE_DIRECTORY = "appgazine";
    public static final String mMagazineCacheDirectory = "magazine_cache";
    public static final String mFAST_CACHE_DIR = "fastcache";
    public static final String mBOOKMARK_DIR = "bookmark";
    public static final String mRECORDER_DIR = "recorder";
    public static final String mPROMOTION_DIR = "promotion";
    /**
     * Passed to XBookPortalProtocol in initStore as the file names of the catalogue index and the
     * promotion index.
     */
    public static final String mSTORE_INDEX_FILENAME = "store_index.json";
    public static final String mPROMOTION_INDEX_FILENAME = "promotion_index.json";
    public static final String isBOOKMARK = "isBookmark";
    public static final String mDevice = "android";
    public static final boolean mUNZIP_N_TAKE_FAST_CACHE = true;
    public static final int mBitmapFastLoadingSampleSize = 2;
    /**
     * The tablet tab sizes are exactly twice the phone ones: 60 against 30 wide, 150 against 75
     * high.
     */
    public static final int side_tab_tablet_width = 60;
    public static final int side_tab_tablet_height = 150;
    public static final int side_tab_phone_width = 30;
    public static final int side_tab_phone_height = 75;
    /**
     * Read only by isOverDownloadLimit, which counts queued issues that have either download flag
     * set; with 3, the limit is reported as reached once three are active.
     */
    private static final int MAX_CONCURRENT_DOWNLOADS = 3;

    /** Server values 1-6 of the home sections, in the order they are shown when the server gives none. */
    public static final JSONArray defaultHomeSessionOrder = new JSONArray(Arrays.asList(1, 2, 3, 6));

    /** Country names by country id, one per language; filled from the country name arrays in initStore. */
    public static final Map<String, String[]> countryNamesById = new HashMap<>();

    // ---- values the API config updates
    public static int GREEN_TICK_DURATION = 30 * 60 * 1000;
    /**
     * These values are plain mutable statics that the API config overwrites; readers get whatever
     * value was written last, with no locking. The first of them works out to 30 × 60 × 1000 =
     * 1,800,000.
     */
    public static int APP_CMS_CURRENT_VERSION = 0;
    public static int ONLINE_PAIRING_TIMEOUT_MS = 15000;

    // ---- hosts: every one is the single setting above
    public static final String API_FAIR_DOMAIN = SERVER_URL;
    /**
     * Every host constant here equals SERVER_URL, so changing that one setting moves all of them;
     * they are final and fixed at class load.
     */
    public static final String DORBEFEN_DOMAIN = SERVER_URL;
    public static final String DORBEFEN_EBADGE_DOMAIN = SERVER_URL;
    public static final String DORBEFEN_WEB_DOMAIN = SERVER_URL;
    public static final String DORBEFEN_FAIR_FAIRLANDING_DOMAIN = SERVER_URL;
    public static final String DORBEFEN_FAIR_FAIRLANDING_DOMAIN_HTTP = SERVER_URL;
    public static final String DORBEFEN_FAIR_REGISTRATION_FORM_DOMAIN = SERVER_URL;
    public static final String EVENT_SEMINAR_DOMAIN = SERVER_URL;
    public static final String DORBEFEN_API_GENERAL = SERVER_URL;
    /**
     * Host part only: Uri.getHost drops the scheme, port and path, so a base with a scheme and a
     * port yields just the host name, which is the form a cookie domain takes.
     */
    public static final String DORBEFEN_BRP_COOKIE_DOMAIN = Uri.parse(SERVER_URL).getHost();

    // ---- URLs the API config can replace (DORBEFENFairConfigHelper)
    public static String URL_WHATS_NEWS_RESOURCE = SERVER_URL + "/cms/whats_news";
    /**
     * The fields from here down to HIGHLIGHT_EVENTS are not final, so a replacement can arrive at
     * runtime. Callers should read the field when they make the request instead of copying it at
     * startup.
     */
    public static String URL_TRADE_FAIRS_RESOURCE = SERVER_URL + "/cms/exhibitions";
    public static String URL_FAIRS_NEWS_RESOURCE = SERVER_URL + "/cms/exhibition_whats_on";
    public static String EMP_PRODUCT_API_URL = SERVER_URL + "/emp/product";
    public static String EMP_PRODUCT_LIST_API_URL = SERVER_URL + "/emp/product_list";
    public static String RETRIEVE_BUYABLE_PRODUCT_IDS_API_URL = SERVER_URL + "/emp/retrieve_multiple_products";
    public static String EMP_WINE_FAIR_API_URL = SERVER_URL + "/emp/wine_fair_product";
    public static String EMAG_ENQUIRE_API_URL = SERVER_URL + "/emag/enquire";
    public static String EMP_ENQUIRE_API_URL = SERVER_URL + "/emp/enquire";
    public static String URL_DIY_UPLOAD_PHOTO = SERVER_URL + "/mpapp/diy/upload_product_photo";
    public static String URL_DIY_PREVIEW_PRODUCT = SERVER_URL + "/mpapp/diy/preview_product";
    public static String URL_DIY_ADD_PRODUCT = SERVER_URL + "/mpapp/diy/add_product";
    public static String URL_ACCOUNT_RETRIEVE_PRIVILEGE = SERVER_URL + "/mpapp/account/retrieve_privilege";
    public static String URL_MESSAGE_CENTER_RETRIEVE_MAIL_LIST = SERVER_URL + "/mpapp/mail/list";
    public static String URL_MESSAGE_CENTER_RETRIEVE_MAIL_DETAIL = SERVER_URL + "/mpapp/mail/detail";
    public static String URL_MESSAGE_CENTER_SEND_MAIL = SERVER_URL + "/mpapp/mail/send";
    public static String URL_MESSAGE_CENTER_DELETE_MAIL = SERVER_URL + "/mpapp/mail/delete";
    public static String URL_MESSAGE_CENTER_MARK_MAIL = SERVER_URL + "/mpapp/mail/mark";
    public static String URL_MESSAGE_CENTER_MAIL_RESOURCE = SERVER_URL + "/mpapp/mail/resource";
    public static String URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_LIST = SERVER_URL + "/mpapp/order/list";
    public static String URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_DETAIL = SERVER_URL + "/mpapp/order/detail";
    public static String URL_ORDER_MANAGEMENT_PROCEED_ORDER = SERVER_URL + "/mpapp/order/proceed";
    public static String URL_ORDER_MANAGEMENT_RETRIEVE_ORDER_MESSAGE = SERVER_URL + "/mpapp/order/message";
    public static String URL_ORDER_MANAGEMENT_SAVE_TRACKING_NUMBER = SERVER_URL + "/mpapp/order/tracking_number";
    public static String URL_ORDER_MANAGEMENT_SEND_ORDER_MESSAGE = SERVER_URL + "/mpapp/order/send_message";
    public static String URL_ORDER_MANAGEMENT_RESET_UNREAD_MESSAGE_COUNT = SERVER_URL + "/mpapp/order/reset_unread_count";
    public static String URL_REDEEM_BADGE = SERVER_URL + "/ebadge/redeem";
    public static String URL_REDEEM_BY_REGISTRATION_CODE = SERVER_URL + "/ebadge/redeem_by_registration_code";
    public static String URL_ATTENDANCE = SERVER_URL + "/ebadge/attendance";
    public static String URL_GET_BADGE_CONFIG = SERVER_URL + "/ebadge/config";
    public static String URL_REFRESH_EBADGE = SERVER_URL + "/ebadge/refresh";
    public static String URL_FORGOTTN_PASSWORD = SERVER_URL + "/sso/forgotten_password";
    public static String URL_RESET_PASSWORD = SERVER_URL + "/sso/reset_password";
    public static String URL_BRP_ENROLMENT_CHECK = SERVER_URL + "/mpapp/brp/enrolment_check";
    public static String URL_BRP_ENROLMENT_ENROL = SERVER_URL + "/mpapp/brp/enrol";
    public static String URL_BRP_RETRIEVE_SUMMARY = SERVER_URL + "/mpapp/brp/summary";
    public static String URL_BRP_RETRIEVE_DETAIL = SERVER_URL + "/mpapp/brp/account_detail";
    public static String HIGHLIGHT_EVENTS = SERVER_URL + "/cms/schedules";

    // ---- fixed URLs ("%s" marks the arguments String.format fills in)
    public static final String DORBEFEN_API_CONFIG = SERVER_URL + "/cms/api_config.json";
    /**
     * The fields from here on are final and fixed from SERVER_URL at class load; unlike the block
     * above, runtime config cannot change them.
     */
    public static final String DORBEFEN_FAIR_BES_PATH = SERVER_URL + "/fair/bes/index.html";
    public static final String URL_FAIRLANDING_PRODUCTLIST_BASE = SERVER_URL + "/fairlanding/productlist";
    /**
     * Takes seven arguments in order: two for the fair part joined by a hyphen, then toggle,
     * keyword, dfcid, page and size. String.format inserts them as they are, so the caller must
     * URL-encode the keyword, and passing fewer than seven throws MissingFormatArgumentException.
     */
    public static final String CATELOGSEARCHURL = SERVER_URL + "/fair/%s-%s/catalogue/search?toggle=%s&keyword=%s&dfcid=%s&page=%s&size=%s";
    public static final String CATELOGURL = SERVER_URL + "/fair/%s-%s/catalogue/";
    /**
     * One path argument, then the keyword. The product search below has the same two-argument
     * shape.
     */
    public static final String COMPANYPREURL = SERVER_URL + "/search/%s/company?keyword=%s";
    public static final String PRODUCTPREULR = SERVER_URL + "/search/%s/product?keyword=%s";
    /**
     * Three arguments: one after fair, then two after product; the URL ends in a slash.
     */
    public static final String DORBEFEN_FAIR_SEARCH_PRODUCT_DETAIL = SERVER_URL + "/fair-product/v1/products/fair/%s/product/%s/%s/";
    /** Paths appended to proIndustryNewsDomainNumber(). */
    public static final String DORBEFEN_FAIR_SEARCH_EXHIBITOR_SUPPLIERS_DETAIL_COMPANY_PICTURE = "/company-logos/%s/%s";
    /**
     * Takes two arguments like the logo path, and gets its host from proIndustryNewsDomainNumber
     * rather than carrying one.
     */
    public static final String DORBEFEN_FAIR_SEARH_PRODUCT_MEDIA = "/product-images/%s/large/%s";
    /**
     * Three arguments: one path segment, then a pair joined by a hyphen before mobile.json.
     */
    public static final String DORBEFEN_FAIR_FAIRLANNDING_LIST_API = SERVER_URL + "/fairlanding/%s/%s-%s/mobile.json";
    /**
     * Ten arguments in query order, from start through r. Every one must be supplied, even an
     * empty one, or String.format throws.
     */
    public static final String DORBEFEN_FAIR_INDUSTRY_NEWS = SERVER_URL + "/industry-news/search?start=%s&media=%s&lang=%s&exclude=%s&industry=%s&country=%s&region=%s&city=%s&province=%s&r=%s";
    /**
     * Two arguments joined by a hyphen, the same fair-part shape that CATELOGURL and
     * INDUSTRYNEWS_MORE use.
     */
    public static final String DORBEFEN_FAIR_SITE_CONFIG = SERVER_URL + "/html/Fair/%s-%s/include/site_config.json";
    /**
     * Three arguments; the last one is placed as a query value, so a link passed there must be
     * URL-encoded before formatting.
     */
    public static final String INDUSTRYNEWS_MORE = SERVER_URL + "/fair/%s-%s/industry-news?link=%s";
    /** Path appended to DORBEFEN_FAIR_FAIRLANDING_DOMAIN_HTTP: fair code, language, fair, product, company, product id. */
    public static final String PRODUCTHIGHLIGHT_LINK_URL = "/fair/%s-%s/%s/%s/%s/%s.htm";
    /**
     * Six arguments: lang, fair, page, size, ids and dfcIds. Each %s takes one value, so a list of
     * ids must first be joined into one string, because a List object would print with brackets
     * and spaces.
     */
    public static final String PRODUCTHIGHLIGHT_SEQ_ID_NAME = SERVER_URL + "/fair-product/v1/products/highlight?lang=%s&fair=%s&page=%s&size=%s&ids=%s&dfcIds=%s";
    /**
     * Has no %s marker: whatever the request needs is appended after the trailing slash.
     */
    public static final String FAIRLANDING_ISSUE_ID = SERVER_URL + "/portalmanager/fair_issue_id/";
    public static final String HOME_POPULAR_KEYWORDS = SERVER_URL + "/search/popular_keywords.json";
    /**
     * Two arguments each; the key and option lookups share the same shape.
     */
    public static final String DORBEFEN_GET_DPA_KEY = SERVER_URL + "/dpa/%s/key/%s";
    public static final String DORBEFEN_GET_DPA_OPTION = SERVER_URL + "/dpa/%s/option/%s";
    public static final String DORBEFEN_BRP_BENEFITS = SERVER_URL + "/brp/benefits";
    public static final String DORBEFEN_BRP_RWWARDS = SERVER_URL + "/brp/rewards";
    public static final String HKTEC_BRP_EARN = SERVER_URL + "/brp/earn";
    public static final String URL_BRP_ACCOUNT_SUMMARY = SERVER_URL + "/brp/account_summary";
    public static final String CONTACT_DEFAULT_TAGS = SERVER_URL + "/cms/ebc/default_tags";
    public static final String EXCHANGEPROFILEIMAGE = SERVER_URL + "/cms/ebc/exchange_profile_image";
    public static final String OFFLINE_EXCHANGE_RECORD = SERVER_URL + "/cms/ebc/offline_exchange_record";
    public static final String ACCOUNT_EBUSINESS_CARD_START = SERVER_URL + "/cms/ebc/start";
    /** client id, redirect URL, app id, language, provider */
    public static final String MEDIA_LOGIN_URL = SERVER_URL + "/sso/social_login?client_id=%s&redirect_uri=%s&app=%s&lang=%s&provider=%s";
    public static final String MYMAP_API_URL = SERVER_URL + "/floorplan/mymap";
    public static final String NOTIFICATION_REGISTER_URL = SERVER_URL + "/cms/notification/register";
    /**
     * Ends with an open url= query. The target address appended after it must be URL-encoded, or
     * its own ? and & would be read as parameters of this URL.
     */
    public static final String PDF_READER_URL = SERVER_URL + "/pdfviewer?url=";
    public static final String QRCODE_001_API_URL = SERVER_URL + "/qrcode/visitors";
    public static final String QRCODE_002_API_URL = SERVER_URL + "/qrcode/contacts";
    public static final String QRCODE_CHECK_NEED_EMAIL_URL = SERVER_URL + "/qrcode/check_need_email";
    public static final String QR_PROD_SERV_URL = SERVER_URL + "/qrcode/product_service";
    /** crm, ems, cid, screen width */
    public static final String QR_SOZ_URL = SERVER_URL + "/qrcode/small_order?crm=%s&ems=%s&cid=%s&width=%s";
    /**
     * Like FAIRLANDING_ISSUE_ID, these three end in a slash and have no format marker.
     */
    public static final String BOOK_ID_URL = SERVER_URL + "/portalmanager/book_id/";
    public static final String YEARBOOK_URL = SERVER_URL + "/portalmanager/yearbook/";
    public static final String RECOMMEND_BOOK_URL = SERVER_URL + "/portalmanager/recommend_book/";
    /**
     * One argument, used as the first path segment; URL_FAIR_ONLINE_MARKETPLACE has the same
     * shape.
     */
    public static final String URL_PRODUCT_MAGAZINE = SERVER_URL + "/%s/product-magazines";
    public static final String URL_MAGAZINE_BANNER_ADS = SERVER_URL + "/cms/magazine_banner_ads";
    public static final String LOYALTY_API_URL = SERVER_URL + "/loyalty/";
    public static final String URL_ACCOUNT_LOGOUT = SERVER_URL + "/cms/account/logout";
    public static final String URL_CHECK_PRODUCT_STATUS = SERVER_URL + "/mpapp/diy/product_status";
    public static final String URL_CLICK_BANNER_ADS_RATE = SERVER_URL + "/cms/banner_ads/click";
    public static final String URL_EBADGE_ACCESSED_LOG = SERVER_URL + "/cms/ebadge/accessed_log";
    public static final String URL_EBADGE_DOWNLOADED_LOG = SERVER_URL + "/cms/ebadge/downloaded_log";
    public static final String URL_GET_PREFERENCE = SERVER_URL + "/cms/preference";
    public static final String URL_NOTIFICATION_HISTORY = SERVER_URL + "/cms/notification/history";
    public static final String URL_NOTIFICATION_READ = SERVER_URL + "/cms/notification/read";
    public static final String URL_FAIR_FOLLOW_FACEBOOK = SERVER_URL + "/follow/facebook";
    public static final String URL_FAIR_FOLLOW_LINKIN = SERVER_URL + "/follow/linkedin";
    public static final String URL_FAIR_FOLLOW_TWITTER = SERVER_URL + "/follow/twitter";
    public static final String URL_FAIR_FOLLOW_WEIBO = SERVER_URL + "/follow/weibo";
    public static final String URL_FAIR_FOLLOW_YOUTUBE = SERVER_URL + "/follow/youtube";
    public static final String URL_FAIR_ONLINE_MARKETPLACE = SERVER_URL + "/%s/marketplace";
    public static final String URL_FAIR_SMALL_ORDER = SERVER_URL + "/smallorder/";
    public static final String URL_ORDER_MANAGEMENT_DESKTOP_VIEW = SERVER_URL + "/som/desktop";
    /**
     * One argument each, the order number, passed as a query value; the buyer and supplier URLs
     * differ only in path.
     */
    public static final String URL_ORDER_MANAGEMENT_PROCEED_PAYMENT_BUYER = SERVER_URL + "/som/buyer/payment?orderNo=%s";
    public static final String URL_ORDER_MANAGEMENT_PROCEED_PAYMENT_SUPPLIER = SERVER_URL + "/som/supplier/payment?orderNo=%s";
    public static final String URL_REDEEM_COUPON_STAMP = SERVER_URL + "/cms/coupon/redeem_stamp";
    /** By language: en, tc, sc. */
    public static final String[] URL_FAIR_ABOUT_DORBEFEN = {SERVER_URL + "/info/about_en.html", SERVER_URL + "/info/about_tc.html", SERVER_URL + "/info/about_sc.html"};
    /**
     * Unlike the arrays beside it, these point at asset pages bundled with the app, so they load
     * without the server.
     */
    public static final String[] URL_FAIR_PRIVACY_POLICY = {"file:///android_asset/pps_html/pps0.html", "file:///android_asset/pps_html/pps1.html", "file:///android_asset/pps_html/pps2.html"};
    public static final String[] URL_FAIR_TERMS_CONDITION = {SERVER_URL + "/info/terms_en.html", SERVER_URL + "/info/terms_tc.html", SERVER_URL + "/info/terms_sc.html"};

    // ---- state
    public static BookIssueData mCurrentBookIssueData;
    /**
     * The current-issue, zone and promotion fields are plain public statics with no locking; in
     * this class only mPromotionData is assigned, in initStore.
     */
    public static BookIssueConfig mCurrentBookIssueConfig;
    public static VirtualzoneConfig mVirtualzoneConfig;
    public static PromotionData mPromotionData;
    /**
     * The catalogue as received. issueAt maps a position in this array to an item id and then to
     * the shared object in sBookIssues, so category filter positions index into this array.
     */
    public static JSONArray mBookIssueListJSONArray;
    /**
     * Category list read from the same index file by initStore.
     */
    public static JSONArray mBookCategoryListJSONArray;
    /**
     * Id lists of the latest and the featured issues; toIntegerList turns each into item ids for
     * getBookIssuesByItemIds.
     */
    private static JSONArray sLatestIssueIds;
    private static JSONArray sFeatureIssueIds;
    /** One BookIssueData per item id, so every screen sees the same download state. */
    private static final Map<String, BookIssueData> sBookIssues = new LinkedHashMap<>();
    /**
     * Issues in the order their download was requested; every access synchronizes on this list.
     * The top-of-queue checks compare by identity, so a queued entry is only recognised when it is
     * that exact object.
     */
    private static final List<BookIssueData> sDownloadQueue = new ArrayList<>();
    /**
     * Set to true only at the end of initStore. Because it is a static field, a recreated process
     * starts with false again.
     */
    private static boolean sStoreInitialized = false;
    /**
     * Created lazily by screenBrightOnLock and reused afterwards.
     */
    private static PowerManager.WakeLock sWakeLock;

    /**
     * No code here assigns these sizes, so they stay 0 until another class sets them;
     * getOrientation and getDeviceResolutionString read them.
     */
    public static int mScreenWidth;
    public static int mScreenHeight;
    public static int mThumbDimension;
    /**
     * Plain public flags with no locking and no writer in this class.
     */
    public static boolean mActivityOnTouch = false;
    public static boolean mDetailDialogShowing = false;

    /**
     * Null until initStore decodes them.
     */
    public static Bitmap mErrorBitmap;
    public static Bitmap mLargePlaceHolder;
    public static Bitmap mSmallPlaceHolder;
    public static Bitmap mPlayIcon;
    public static Bitmap mPauseIcon;

    // ---- resources
    public static final int anim_fade = R.anim.lr_fade_in;
    public static final int anim_hold = R.anim.lr_hold;
    /** ARGB colour painted over a pressed page area. */
    public static final int color_area_pressed_background = 0x553399FF;
    /**
     * These are resource ids, not colour values: resolve them through res before drawing, unlike
     * the ARGB int above.
     */
    public static final int color_pubreader_background = R.color.pubreader_background;
    public static final int color_table_of_content_background = R.color.table_of_content_background;
    public static final int style_animation_PopDownMenu_A = R.style.Animations_PopDownMenu_A;
    public static final int style_animation_PopDownMenu_B = R.style.Animations_PopDownMenu_B;
    public static final int style_animation_PopDownMenu_C = R.style.Animations_PopDownMenu_C;
    public static final int style_animation_PopDownMenu_D = R.style.Animations_PopDownMenu_D;

    /**
     * A single id, not a per-language triple like the tables below.
     */
    public static final int string_feedback_to = R.string.feedback_to;
    /**
     * Literal texts rather than resource ids, in the same en, tc, sc order; each contains one %s
     * for String.format.
     */
    public static final String[] string_email_body_format = {
            "I would like to share this magazine with you: %s",
            "我想與你分享這本雜誌：%s",
            "我想与你分享这本杂志：%s"};
    /** Salutations: 0 is the "not chosen" entry, 1-6 the titles. */
    public static final List<int[]> string_salutation = Arrays.asList(
            new int[]{R.string.salutation_0_en, R.string.salutation_0_tc, R.string.salutation_0_sc},
            new int[]{R.string.salutation_1_en, R.string.salutation_1_tc, R.string.salutation_1_sc},
            new int[]{R.string.salutation_2_en, R.string.salutation_2_tc, R.string.salutation_2_sc},
            new int[]{R.string.salutation_3_en, R.string.salutation_3_tc, R.string.salutation_3_sc},
            new int[]{R.string.salutation_4_en, R.string.salutation_4_tc, R.string.salutation_4_sc},
            new int[]{R.string.salutation_5_en, R.string.salutation_5_tc, R.string.salutation_5_sc},
            new int[]{R.string.salutation_6_en, R.string.salutation_6_tc, R.string.salutation_6_sc});
    /** The English salutations as the account services send them, by the same index. */
    public static final List<String> string_salutation_en_list = Arrays.asList("", "Dr", "Mr", "Mrs", "Ms", "Miss", "Prof");
    /** Localized names by fair code and by publication code; unknown codes are shown as they are. */
    public static final Map<String, int[]> string_fairnames = new HashMap<>();
    /**
     * Both maps start empty; each value added to them is a three-id array in language order.
     */
    public static final Map<String, int[]> string_pubnames = new HashMap<>();
    /**
     * Every table from here on holds three string ids in en, tc, sc order. Pick the id with the
     * language index and resolve it with res.getString; an index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] string_action_view_scanner = {R.string.action_view_scanner_en, R.string.action_view_scanner_tc, R.string.action_view_scanner_sc};
    public static final int[] string_advertisement = {R.string.advertisement_en, R.string.advertisement_tc, R.string.advertisement_sc};
    public static final int[] string_advertiser_qrcode = {R.string.advertiser_qrcode_en, R.string.advertiser_qrcode_tc, R.string.advertiser_qrcode_sc};
    public static final int[] string_all = {R.string.all_en, R.string.all_tc, R.string.all_sc};
    public static final int[] string_all_code = {R.string.all_code_en, R.string.all_code_tc, R.string.all_code_sc};
    public static final int[] string_ask_scan_visitor_badge_dialog = {R.string.ask_scan_visitor_badge_dialog_en, R.string.ask_scan_visitor_badge_dialog_tc, R.string.ask_scan_visitor_badge_dialog_sc};
    public static final int[] string_bookmark_alerts = {R.string.bookmark_alerts_en, R.string.bookmark_alerts_tc, R.string.bookmark_alerts_sc};
    public static final int[] string_bookmark_alerts_title = {R.string.bookmark_alerts_title_en, R.string.bookmark_alerts_title_tc, R.string.bookmark_alerts_title_sc};
    public static final int[] string_bookmark_bookmarked_from = {R.string.bookmark_bookmarked_from_en, R.string.bookmark_bookmarked_from_tc, R.string.bookmark_bookmarked_from_sc};
    public static final int[] string_bookmark_booth_no = {R.string.bookmark_booth_no_en, R.string.bookmark_booth_no_tc, R.string.bookmark_booth_no_sc};
    public static final int[] string_bookmark_display_map = {R.string.bookmark_display_map_en, R.string.bookmark_display_map_tc, R.string.bookmark_display_map_sc};
    public static final int[] string_bookmark_exhibit_at = {R.string.bookmark_exhibit_at_en, R.string.bookmark_exhibit_at_tc, R.string.bookmark_exhibit_at_sc};
    public static final int[] string_bookmark_top_panel_filter_button = {R.string.bookmark_top_panel_filter_button_en, R.string.bookmark_top_panel_filter_button_tc, R.string.bookmark_top_panel_filter_button_sc};
    public static final int[] string_company_profile = {R.string.company_profile_en, R.string.company_profile_tc, R.string.company_profile_sc};
    public static final int[] string_dialog_ask_contact_email = {R.string.dialog_ask_contact_email_en, R.string.dialog_ask_contact_email_tc, R.string.dialog_ask_contact_email_sc};
    public static final int[] string_dialog_ask_visitor_email = {R.string.dialog_ask_visitor_email_en, R.string.dialog_ask_visitor_email_tc, R.string.dialog_ask_visitor_email_sc};
    public static final int[] string_dialog_bookmark_hint = {R.string.dialog_bookmark_hint_en, R.string.dialog_bookmark_hint_tc, R.string.dialog_bookmark_hint_sc};
    public static final int[] string_dialog_bookmark_title = {R.string.dialog_bookmark_title_en, R.string.dialog_bookmark_title_tc, R.string.dialog_bookmark_title_sc};
    public static final int[] string_dialog_cancel = {R.string.dialog_cancel_en, R.string.dialog_cancel_tc, R.string.dialog_cancel_sc};
    public static final int[] string_dialog_category_recommendation_content = {R.string.dialog_category_recommendation_content_en, R.string.dialog_category_recommendation_content_tc, R.string.dialog_category_recommendation_content_sc};
    public static final int[] string_dialog_category_recommendation_error_content = {R.string.dialog_category_recommendation_error_content_en, R.string.dialog_category_recommendation_error_content_tc, R.string.dialog_category_recommendation_error_content_sc};
    public static final int[] string_dialog_category_recommendation_title = {R.string.dialog_category_recommendation_title_en, R.string.dialog_category_recommendation_title_tc, R.string.dialog_category_recommendation_title_sc};
    public static final int[] string_dialog_continue = {R.string.dialog_continue_en, R.string.dialog_continue_tc, R.string.dialog_continue_sc};
    public static final int[] string_dialog_delete = {R.string.dialog_delete_en, R.string.dialog_delete_tc, R.string.dialog_delete_sc};
    public static final int[] string_dialog_download_progress = {R.string.dialog_download_progress_en, R.string.dialog_download_progress_tc, R.string.dialog_download_progress_sc};
    public static final int[] string_dialog_email_preparing = {R.string.dialog_email_preparing_en, R.string.dialog_email_preparing_tc, R.string.dialog_email_preparing_sc};
    public static final int[] string_dialog_empty_message = {R.string.dialog_empty_message_en, R.string.dialog_empty_message_tc, R.string.dialog_empty_message_sc};
    public static final int[] string_dialog_empty_qrcode_message = {R.string.dialog_empty_qrcode_message_en, R.string.dialog_empty_qrcode_message_tc, R.string.dialog_empty_qrcode_message_sc};
    public static final int[] string_dialog_exhibitor_badge = {R.string.dialog_exhibitor_badge_en, R.string.dialog_exhibitor_badge_tc, R.string.dialog_exhibitor_badge_sc};
    public static final int[] string_dialog_issue_not_available = {R.string.dialog_issue_not_available_en, R.string.dialog_issue_not_available_tc, R.string.dialog_issue_not_available_sc};
    public static final int[] string_dialog_no = {R.string.dialog_no_en, R.string.dialog_no_tc, R.string.dialog_no_sc};
    public static final int[] string_dialog_non_dorbefen_badge = {R.string.dialog_non_dorbefen_badge_en, R.string.dialog_non_dorbefen_badge_tc, R.string.dialog_non_dorbefen_badge_sc};
    public static final int[] string_dialog_ok = {R.string.dialog_ok_en, R.string.dialog_ok_tc, R.string.dialog_ok_sc};
    public static final int[] string_dialog_quit = {R.string.dialog_quit_en, R.string.dialog_quit_tc, R.string.dialog_quit_sc};
    public static final int[] string_dialog_quit_downloading = {R.string.dialog_quit_downloading_en, R.string.dialog_quit_downloading_tc, R.string.dialog_quit_downloading_sc};
    public static final int[] string_dialog_quit_title = {R.string.dialog_quit_title_en, R.string.dialog_quit_title_tc, R.string.dialog_quit_title_sc};
    public static final int[] string_dialog_remove_bookmark_message = {R.string.dialog_remove_bookmark_message_en, R.string.dialog_remove_bookmark_message_tc, R.string.dialog_remove_bookmark_message_sc};
    public static final int[] string_dialog_remove_bookmark_title = {R.string.dialog_remove_bookmark_title_en, R.string.dialog_remove_bookmark_title_tc, R.string.dialog_remove_bookmark_title_sc};
    public static final int[] string_dialog_remove_qr_history_message = {R.string.dialog_remove_qr_history_message_en, R.string.dialog_remove_qr_history_message_tc, R.string.dialog_remove_qr_history_message_sc};
    public static final int[] string_dialog_remove_qr_history_title = {R.string.dialog_remove_qr_history_title_en, R.string.dialog_remove_qr_history_title_tc, R.string.dialog_remove_qr_history_title_sc};
    public static final int[] string_dialog_remove_record_message = {R.string.dialog_remove_record_message_en, R.string.dialog_remove_record_message_tc, R.string.dialog_remove_record_message_sc};
    public static final int[] string_dialog_remove_record_title = {R.string.dialog_remove_record_title_en, R.string.dialog_remove_record_title_tc, R.string.dialog_remove_record_title_sc};
    public static final int[] string_dialog_remove_title = {R.string.dialog_remove_title_en, R.string.dialog_remove_title_tc, R.string.dialog_remove_title_sc};
    public static final int[] string_dialog_save = {R.string.dialog_save_en, R.string.dialog_save_tc, R.string.dialog_save_sc};
    public static final int[] string_dialog_select_at_least_one_item = {R.string.dialog_select_at_least_one_item_en, R.string.dialog_select_at_least_one_item_tc, R.string.dialog_select_at_least_one_item_sc};
    public static final int[] string_dialog_select_fair_title = {R.string.dialog_select_fair_title_en, R.string.dialog_select_fair_title_tc, R.string.dialog_select_fair_title_sc};
    public static final int[] string_dialog_select_title = {R.string.dialog_select_title_en, R.string.dialog_select_title_tc, R.string.dialog_select_title_sc};
    public static final int[] string_dialog_select_visitor_or_email = {R.string.dialog_select_visitor_or_email_en, R.string.dialog_select_visitor_or_email_tc, R.string.dialog_select_visitor_or_email_sc};
    public static final int[] string_dialog_skip = {R.string.dialog_skip_en, R.string.dialog_skip_tc, R.string.dialog_skip_sc};
    public static final int[] string_dialog_submit = {R.string.dialog_submit_en, R.string.dialog_submit_tc, R.string.dialog_submit_sc};
    public static final int[] string_dialog_valid_email_address = {R.string.dialog_valid_email_address_en, R.string.dialog_valid_email_address_tc, R.string.dialog_valid_email_address_sc};
    public static final int[] string_dialog_yes = {R.string.dialog_yes_en, R.string.dialog_yes_tc, R.string.dialog_yes_sc};
    public static final int[] string_end_of_preview = {R.string.end_of_preview_en, R.string.end_of_preview_tc, R.string.end_of_preview_sc};
    public static final int[] string_enquire = {R.string.enquire_en, R.string.enquire_tc, R.string.enquire_sc};
    public static final int[] string_enquire_cancel = {R.string.enquire_cancel_en, R.string.enquire_cancel_tc, R.string.enquire_cancel_sc};
    public static final int[] string_enquire_companies = {R.string.enquire_companies_en, R.string.enquire_companies_tc, R.string.enquire_companies_sc};
    public static final int[] string_enquire_company = {R.string.enquire_company_en, R.string.enquire_company_tc, R.string.enquire_company_sc};
    public static final int[] string_enquire_company_hint = {R.string.enquire_company_hint_en, R.string.enquire_company_hint_tc, R.string.enquire_company_hint_sc};
    public static final int[] string_enquire_company_name_title = {R.string.enquire_company_name_title_en, R.string.enquire_company_name_title_tc, R.string.enquire_company_name_title_sc};
    public static final int[] string_enquire_confirm_message = {R.string.enquire_confirm_message_en, R.string.enquire_confirm_message_tc, R.string.enquire_confirm_message_sc};
    public static final int[] string_enquire_contact_information = {R.string.enquire_contact_information_en, R.string.enquire_contact_information_tc, R.string.enquire_contact_information_sc};
    public static final int[] string_enquire_email_hint = {R.string.enquire_email_hint_en, R.string.enquire_email_hint_tc, R.string.enquire_email_hint_sc};
    public static final int[] string_enquire_first_name_hint = {R.string.enquire_first_name_hint_en, R.string.enquire_first_name_hint_tc, R.string.enquire_first_name_hint_sc};
    public static final int[] string_enquire_highlight_quality_exhibition_supplier = {R.string.enquire_highlight_quality_exhibition_supplier_en, R.string.enquire_highlight_quality_exhibition_supplier_tc, R.string.enquire_highlight_quality_exhibition_supplier_sc};
    public static final int[] string_enquire_highlight_similar_product = {R.string.enquire_highlight_similar_product_en, R.string.enquire_highlight_similar_product_tc, R.string.enquire_highlight_similar_product_sc};
    public static final int[] string_enquire_last_name_hint = {R.string.enquire_last_name_hint_en, R.string.enquire_last_name_hint_tc, R.string.enquire_last_name_hint_sc};
    public static final int[] string_enquire_message_details = {R.string.enquire_message_details_en, R.string.enquire_message_details_tc, R.string.enquire_message_details_sc};
    public static final int[] string_enquire_message_hint = {R.string.enquire_message_hint_en, R.string.enquire_message_hint_tc, R.string.enquire_message_hint_sc};
    public static final int[] string_enquire_missing = {R.string.enquire_missing_en, R.string.enquire_missing_tc, R.string.enquire_missing_sc};
    public static final int[] string_enquire_offline_sent = {R.string.enquire_offline_sent_en, R.string.enquire_offline_sent_tc, R.string.enquire_offline_sent_sc};
    public static final int[] string_enquire_on = {R.string.enquire_on_en, R.string.enquire_on_tc, R.string.enquire_on_sc};
    public static final int[] string_enquire_opt_out_contact_message = {R.string.enquire_opt_out_contact_message_en, R.string.enquire_opt_out_contact_message_tc, R.string.enquire_opt_out_contact_message_sc};
    public static final int[] string_enquire_place_order = {R.string.enquire_place_order_en, R.string.enquire_place_order_tc, R.string.enquire_place_order_sc};
    public static final int[] string_enquire_please_ask_fill_in = {R.string.enquire_please_ask_fill_in_en, R.string.enquire_please_ask_fill_in_tc, R.string.enquire_please_ask_fill_in_sc};
    public static final int[] string_enquire_product = {R.string.enquire_product_en, R.string.enquire_product_tc, R.string.enquire_product_sc};
    public static final int[] string_enquire_products = {R.string.enquire_products_en, R.string.enquire_products_tc, R.string.enquire_products_sc};
    public static final int[] string_enquire_promotional_dynamic_message = {R.string.enquire_promotional_dynamic_message_en, R.string.enquire_promotional_dynamic_message_tc, R.string.enquire_promotional_dynamic_message_sc};
    public static final int[] string_enquire_promotional_message = {R.string.enquire_promotional_message_en, R.string.enquire_promotional_message_tc, R.string.enquire_promotional_message_sc};
    public static final int[] string_enquire_promotional_popup_message = {R.string.enquire_promotional_popup_message_en, R.string.enquire_promotional_popup_message_tc, R.string.enquire_promotional_popup_message_sc};
    public static final int[] string_enquire_referral_terms_message = {R.string.enquire_referral_terms_message_en, R.string.enquire_referral_terms_message_tc, R.string.enquire_referral_terms_message_sc};
    public static final int[] string_enquire_response_fail = {R.string.enquire_response_fail_en, R.string.enquire_response_fail_tc, R.string.enquire_response_fail_sc};
    public static final int[] string_enquire_selection_title = {R.string.enquire_selection_title_en, R.string.enquire_selection_title_tc, R.string.enquire_selection_title_sc};
    public static final int[] string_enquire_sent = {R.string.enquire_sent_en, R.string.enquire_sent_tc, R.string.enquire_sent_sc};
    public static final int[] string_enquire_submit = {R.string.enquire_submit_en, R.string.enquire_submit_tc, R.string.enquire_submit_sc};
    public static final int[] string_enquire_title = {R.string.enquire_title_en, R.string.enquire_title_tc, R.string.enquire_title_sc};
    public static final int[] string_enquire_warning_companyname = {R.string.enquire_warning_companyname_en, R.string.enquire_warning_companyname_tc, R.string.enquire_warning_companyname_sc};
    public static final int[] string_enquire_warning_email = {R.string.enquire_warning_email_en, R.string.enquire_warning_email_tc, R.string.enquire_warning_email_sc};
    public static final int[] string_enquire_warning_firstname = {R.string.enquire_warning_firstname_en, R.string.enquire_warning_firstname_tc, R.string.enquire_warning_firstname_sc};
    public static final int[] string_enquire_warning_lastname = {R.string.enquire_warning_lastname_en, R.string.enquire_warning_lastname_tc, R.string.enquire_warning_lastname_sc};
    public static final int[] string_enquire_warning_offline = {R.string.enquire_warning_offline_en, R.string.enquire_warning_offline_tc, R.string.enquire_warning_offline_sc};
    public static final int[] string_exhibitor_list_advertisers = {R.string.exhibitor_list_advertisers_en, R.string.exhibitor_list_advertisers_tc, R.string.exhibitor_list_advertisers_sc};
    public static final int[] string_exhibitor_list_all = {R.string.exhibitor_list_all_en, R.string.exhibitor_list_all_tc, R.string.exhibitor_list_all_sc};
    public static final int[] string_exhibitor_list_bookmark = {R.string.exhibitor_list_bookmark_en, R.string.exhibitor_list_bookmark_tc, R.string.exhibitor_list_bookmark_sc};
    public static final int[] string_exhibitor_list_close = {R.string.exhibitor_list_close_en, R.string.exhibitor_list_close_tc, R.string.exhibitor_list_close_sc};
    public static final int[] string_exhibitor_list_exhibitors = {R.string.exhibitor_list_exhibitors_en, R.string.exhibitor_list_exhibitors_tc, R.string.exhibitor_list_exhibitors_sc};
    public static final int[] string_exhibitor_list_share = {R.string.exhibitor_list_share_en, R.string.exhibitor_list_share_tc, R.string.exhibitor_list_share_sc};
    public static final int[] string_exhibitor_list_view_ad = {R.string.exhibitor_list_view_ad_en, R.string.exhibitor_list_view_ad_tc, R.string.exhibitor_list_view_ad_sc};
    public static final int[] string_exhibitor_list_view_on_map = {R.string.exhibitor_list_view_on_map_en, R.string.exhibitor_list_view_on_map_tc, R.string.exhibitor_list_view_on_map_sc};
    public static final int[] string_exhibitor_qrode = {R.string.exhibitor_qrode_en, R.string.exhibitor_qrode_tc, R.string.exhibitor_qrode_sc};
    public static final int[] string_exhibitor_scanned_dialog = {R.string.exhibitor_scanned_dialog_en, R.string.exhibitor_scanned_dialog_tc, R.string.exhibitor_scanned_dialog_sc};
    public static final int[] string_fair = {R.string.fair_en, R.string.fair_tc, R.string.fair_sc};
    public static final int[] string_feedback_body = {R.string.feedback_body_en, R.string.feedback_body_tc, R.string.feedback_body_sc};
    public static final int[] string_feedback_subject = {R.string.feedback_subject_en, R.string.feedback_subject_tc, R.string.feedback_subject_sc};
    public static final int[] string_hktdcfair_eu_law_accept_button_text = {R.string.hktdcfair_eu_law_accept_button_text_en, R.string.hktdcfair_eu_law_accept_button_text_tc, R.string.hktdcfair_eu_law_accept_button_text_sc};
    public static final int[] string_hktdcfair_eu_law_content_text = {R.string.hktdcfair_eu_law_content_text_en, R.string.hktdcfair_eu_law_content_text_tc, R.string.hktdcfair_eu_law_content_text_sc};
    public static final int[] string_hktdcfair_eu_law_title_text = {R.string.hktdcfair_eu_law_title_text_en, R.string.hktdcfair_eu_law_title_text_tc, R.string.hktdcfair_eu_law_title_text_sc};
    public static final int[] string_html_qrcode = {R.string.html_qrcode_en, R.string.html_qrcode_tc, R.string.html_qrcode_sc};
    public static final int[] string_invalid_exhibitor_qr_code = {R.string.invalid_exhibitor_qr_code_en, R.string.invalid_exhibitor_qr_code_tc, R.string.invalid_exhibitor_qr_code_sc};
    public static final int[] string_invalid_visitor_badge = {R.string.invalid_visitor_badge_en, R.string.invalid_visitor_badge_tc, R.string.invalid_visitor_badge_sc};
    public static final int[] string_loyalty_popup_app_download_bottom_webview = {R.string.loyalty_popup_app_download_bottom_webview_en, R.string.loyalty_popup_app_download_bottom_webview_tc, R.string.loyalty_popup_app_download_bottom_webview_sc};
    public static final int[] string_loyalty_popup_app_download_main_webview = {R.string.loyalty_popup_app_download_main_webview_en, R.string.loyalty_popup_app_download_main_webview_tc, R.string.loyalty_popup_app_download_main_webview_sc};
    public static final int[] string_loyalty_popup_book_download_main_webview = {R.string.loyalty_popup_book_download_main_webview_en, R.string.loyalty_popup_book_download_main_webview_tc, R.string.loyalty_popup_book_download_main_webview_sc};
    public static final int[] string_loyalty_popup_email_hint = {R.string.loyalty_popup_email_hint_en, R.string.loyalty_popup_email_hint_tc, R.string.loyalty_popup_email_hint_sc};
    public static final int[] string_loyalty_setting_change_email = {R.string.loyalty_setting_change_email_en, R.string.loyalty_setting_change_email_tc, R.string.loyalty_setting_change_email_sc};
    public static final int[] string_loyalty_setting_change_language = {R.string.loyalty_setting_change_language_en, R.string.loyalty_setting_change_language_tc, R.string.loyalty_setting_change_language_sc};
    public static final int[] string_loyalty_setting_check_point = {R.string.loyalty_setting_check_point_en, R.string.loyalty_setting_check_point_tc, R.string.loyalty_setting_check_point_sc};
    public static final int[] string_loyalty_setting_title = {R.string.loyalty_setting_title_en, R.string.loyalty_setting_title_tc, R.string.loyalty_setting_title_sc};
    public static final int[] string_magazine = {R.string.magazine_en, R.string.magazine_tc, R.string.magazine_sc};
    public static final int[] string_map_unavailable = {R.string.map_unavailable_en, R.string.map_unavailable_tc, R.string.map_unavailable_sc};
    public static final int[] string_menu_abouts = {R.string.menu_abouts_en, R.string.menu_abouts_tc, R.string.menu_abouts_sc};
    public static final int[] string_menu_bookmarks = {R.string.menu_bookmarks_en, R.string.menu_bookmarks_tc, R.string.menu_bookmarks_sc};
    public static final int[] string_menu_downloads = {R.string.menu_downloads_en, R.string.menu_downloads_tc, R.string.menu_downloads_sc};
    public static final int[] string_menu_magazines = {R.string.menu_magazines_en, R.string.menu_magazines_tc, R.string.menu_magazines_sc};
    public static final int[] string_menu_qrhistory = {R.string.menu_qrhistory_en, R.string.menu_qrhistory_tc, R.string.menu_qrhistory_sc};
    public static final int[] string_more = {R.string.more_en, R.string.more_tc, R.string.more_sc};
    public static final int[] string_new_feature_booth = {R.string.new_feature_booth_en, R.string.new_feature_booth_tc, R.string.new_feature_booth_sc};
    public static final int[] string_new_feature_product = {R.string.new_feature_product_en, R.string.new_feature_product_tc, R.string.new_feature_product_sc};
    public static final int[] string_new_feature_qr_code_sync = {R.string.new_feature_qr_code_sync_en, R.string.new_feature_qr_code_sync_tc, R.string.new_feature_qr_code_sync_sc};
    public static final int[] string_new_feature_virtualzone = {R.string.new_feature_virtualzone_en, R.string.new_feature_virtualzone_tc, R.string.new_feature_virtualzone_sc};
    public static final int[] string_no_result_found = {R.string.no_result_found_en, R.string.no_result_found_tc, R.string.no_result_found_sc};
    public static final int[] string_note = {R.string.note_en, R.string.note_tc, R.string.note_sc};
    public static final int[] string_offline_exhibitor_scanned_dialog = {R.string.offline_exhibitor_scanned_dialog_en, R.string.offline_exhibitor_scanned_dialog_tc, R.string.offline_exhibitor_scanned_dialog_sc};
    public static final int[] string_offline_mode_message = {R.string.offline_mode_message_en, R.string.offline_mode_message_tc, R.string.offline_mode_message_sc};
    public static final int[] string_other_qrcode = {R.string.other_qrcode_en, R.string.other_qrcode_tc, R.string.other_qrcode_sc};
    public static final int[] string_product_magazine = {R.string.product_magazine_en, R.string.product_magazine_tc, R.string.product_magazine_sc};
    public static final int[] string_products_services = {R.string.products_services_en, R.string.products_services_tc, R.string.products_services_sc};
    public static final int[] string_qr_history_scan_button = {R.string.qr_history_scan_button_en, R.string.qr_history_scan_button_tc, R.string.qr_history_scan_button_sc};
    public static final int[] string_qr_history_top_panel_filter_button = {R.string.qr_history_top_panel_filter_button_en, R.string.qr_history_top_panel_filter_button_tc, R.string.qr_history_top_panel_filter_button_sc};
    public static final int[] string_qr_history_top_panel_sync_button = {R.string.qr_history_top_panel_sync_button_en, R.string.qr_history_top_panel_sync_button_tc, R.string.qr_history_top_panel_sync_button_sc};
    public static final int[] string_qrcode_activated_dialog = {R.string.qrcode_activated_dialog_en, R.string.qrcode_activated_dialog_tc, R.string.qrcode_activated_dialog_sc};
    public static final int[] string_qrcode_activated_without_ask_exhibitor_dialog = {R.string.qrcode_activated_without_ask_exhibitor_dialog_en, R.string.qrcode_activated_without_ask_exhibitor_dialog_tc, R.string.qrcode_activated_without_ask_exhibitor_dialog_sc};
    public static final int[] string_qrcode_empty_html = {R.string.qrcode_empty_html_en, R.string.qrcode_empty_html_tc, R.string.qrcode_empty_html_sc};
    public static final int[] string_qrcode_no_info_available = {R.string.qrcode_no_info_available_en, R.string.qrcode_no_info_available_tc, R.string.qrcode_no_info_available_sc};
    public static final int[] string_qrcode_offline_dialog = {R.string.qrcode_offline_dialog_en, R.string.qrcode_offline_dialog_tc, R.string.qrcode_offline_dialog_sc};
    public static final int[] string_qrcode_offline_sent_dialog = {R.string.qrcode_offline_sent_dialog_en, R.string.qrcode_offline_sent_dialog_tc, R.string.qrcode_offline_sent_dialog_sc};
    public static final int[] string_qrcode_offline_sent_network_error = {R.string.qrcode_offline_sent_network_error_en, R.string.qrcode_offline_sent_network_error_tc, R.string.qrcode_offline_sent_network_error_sc};
    public static final int[] string_qrcode_reminder = {R.string.qrcode_reminder_en, R.string.qrcode_reminder_tc, R.string.qrcode_reminder_sc};
    public static final int[] string_qrcode_sync_success = {R.string.qrcode_sync_success_en, R.string.qrcode_sync_success_tc, R.string.qrcode_sync_success_sc};
    public static final int[] string_recorder_record = {R.string.recorder_record_en, R.string.recorder_record_tc, R.string.recorder_record_sc};
    public static final int[] string_recorder_remains = {R.string.recorder_remains_en, R.string.recorder_remains_tc, R.string.recorder_remains_sc};
    public static final int[] string_recorder_stop = {R.string.recorder_stop_en, R.string.recorder_stop_tc, R.string.recorder_stop_sc};
    public static final int[] string_release_info_dialog = {R.string.release_info_dialog_en, R.string.release_info_dialog_tc, R.string.release_info_dialog_sc};
    public static final int[] string_s_download = {R.string.s_download_en, R.string.s_download_tc, R.string.s_download_sc};
    public static final int[] string_search_all = {R.string.search_all_en, R.string.search_all_tc, R.string.search_all_sc};
    public static final int[] string_share_qrcode_template = {R.string.share_qrcode_template_en, R.string.share_qrcode_template_tc, R.string.share_qrcode_template_sc};
    public static final int[] string_small_zone_order = {R.string.small_zone_order_en, R.string.small_zone_order_tc, R.string.small_zone_order_sc};
    public static final int[] string_store_change_language = {R.string.store_change_language_en, R.string.store_change_language_tc, R.string.store_change_language_sc};
    public static final int[] string_store_connecting = {R.string.store_connecting_en, R.string.store_connecting_tc, R.string.store_connecting_sc};
    public static final int[] string_store_download = {R.string.store_download_en, R.string.store_download_tc, R.string.store_download_sc};
    public static final int[] string_store_downloading = {R.string.store_downloading_en, R.string.store_downloading_tc, R.string.store_downloading_sc};
    public static final int[] string_store_latest_magazine = {R.string.store_latest_magazine_en, R.string.store_latest_magazine_tc, R.string.store_latest_magazine_sc};
    public static final int[] string_store_preview = {R.string.store_preview_en, R.string.store_preview_tc, R.string.store_preview_sc};
    public static final int[] string_store_processing_data = {R.string.store_processing_data_en, R.string.store_processing_data_tc, R.string.store_processing_data_sc};
    public static final int[] string_store_rest = {R.string.store_rest_en, R.string.store_rest_tc, R.string.store_rest_sc};
    public static final int[] string_store_view = {R.string.store_view_en, R.string.store_view_tc, R.string.store_view_sc};
    public static final int[] string_store_view_now = {R.string.store_view_now_en, R.string.store_view_now_tc, R.string.store_view_now_sc};
    public static final int[] string_store_wait = {R.string.store_wait_en, R.string.store_wait_tc, R.string.store_wait_sc};
    public static final int[] string_tell_friend_body = {R.string.tell_friend_body_en, R.string.tell_friend_body_tc, R.string.tell_friend_body_sc};
    public static final int[] string_tell_friend_subject = {R.string.tell_friend_subject_en, R.string.tell_friend_subject_tc, R.string.tell_friend_subject_sc};
    public static final int[] string_thank_you_for_using_qr_code_feature_redeem_a_gift = {R.string.thank_you_for_using_qr_code_feature_redeem_a_gift_en, R.string.thank_you_for_using_qr_code_feature_redeem_a_gift_tc, R.string.thank_you_for_using_qr_code_feature_redeem_a_gift_sc};
    public static final int[] string_toc_search = {R.string.toc_search_en, R.string.toc_search_tc, R.string.toc_search_sc};
    public static final int[] string_toc_search_without_exhibitor = {R.string.toc_search_without_exhibitor_en, R.string.toc_search_without_exhibitor_tc, R.string.toc_search_without_exhibitor_sc};
    public static final int[] string_top_panel_done = {R.string.top_panel_done_en, R.string.top_panel_done_tc, R.string.top_panel_done_sc};
    public static final int[] string_top_panel_edit = {R.string.top_panel_edit_en, R.string.top_panel_edit_tc, R.string.top_panel_edit_sc};
    public static final int[] string_top_panel_enquire_button = {R.string.top_panel_enquire_button_en, R.string.top_panel_enquire_button_tc, R.string.top_panel_enquire_button_sc};
    public static final int[] string_top_panel_fullscreen = {R.string.top_panel_fullscreen_en, R.string.top_panel_fullscreen_tc, R.string.top_panel_fullscreen_sc};
    public static final int[] string_top_panel_remove_button = {R.string.top_panel_remove_button_en, R.string.top_panel_remove_button_tc, R.string.top_panel_remove_button_sc};
    public static final int[] string_universal_scan_now = {R.string.universal_scan_now_en, R.string.universal_scan_now_tc, R.string.universal_scan_now_sc};
    public static final int[] string_wine_fair_contact_email_hints = {R.string.wine_fair_contact_email_hints_en, R.string.wine_fair_contact_email_hints_tc, R.string.wine_fair_contact_email_hints_sc};
    public static final int[] string_wine_fair_contact_email_message = {R.string.wine_fair_contact_email_message_en, R.string.wine_fair_contact_email_message_tc, R.string.wine_fair_contact_email_message_sc};
    public static final int[] string_wine_fair_contact_email_referral_message = {R.string.wine_fair_contact_email_referral_message_en, R.string.wine_fair_contact_email_referral_message_tc, R.string.wine_fair_contact_email_referral_message_sc};
    public static final int[] string_wine_fair_contact_email_title = {R.string.wine_fair_contact_email_title_en, R.string.wine_fair_contact_email_title_tc, R.string.wine_fair_contact_email_title_sc};
    public static final int[] string_wine_fair_i_vote_this_wine = {R.string.wine_fair_i_vote_this_wine_en, R.string.wine_fair_i_vote_this_wine_tc, R.string.wine_fair_i_vote_this_wine_sc};
    public static final int[] string_wine_fair_vote_button = {R.string.wine_fair_vote_button_en, R.string.wine_fair_vote_button_tc, R.string.wine_fair_vote_button_sc};
    public static final int[] string_wine_fair_vote_submit_confirm_dialog = {R.string.wine_fair_vote_submit_confirm_dialog_en, R.string.wine_fair_vote_submit_confirm_dialog_tc, R.string.wine_fair_vote_submit_confirm_dialog_sc};
    public static final int[] string_wine_fair_voting_other_comment = {R.string.wine_fair_voting_other_comment_en, R.string.wine_fair_voting_other_comment_tc, R.string.wine_fair_voting_other_comment_sc};
    public static final int[] string_wine_fair_voting_section_title = {R.string.wine_fair_voting_section_title_en, R.string.wine_fair_voting_section_title_tc, R.string.wine_fair_voting_section_title_sc};
    public static final int[] string_wine_fair_voting_title_appearance = {R.string.wine_fair_voting_title_appearance_en, R.string.wine_fair_voting_title_appearance_tc, R.string.wine_fair_voting_title_appearance_sc};
    public static final int[] string_wine_fair_voting_title_nose = {R.string.wine_fair_voting_title_nose_en, R.string.wine_fair_voting_title_nose_tc, R.string.wine_fair_voting_title_nose_sc};
    public static final int[] string_wine_fair_voting_title_taste = {R.string.wine_fair_voting_title_taste_en, R.string.wine_fair_voting_title_taste_tc, R.string.wine_fair_voting_title_taste_sc};
    public static final int[] string_wine_fair_voting_title_value_for_money = {R.string.wine_fair_voting_title_value_for_money_en, R.string.wine_fair_voting_title_value_for_money_tc, R.string.wine_fair_voting_title_value_for_money_sc};
    public static final int[] string_would_you_like_to = {R.string.would_you_like_to_en, R.string.would_you_like_to_tc, R.string.would_you_like_to_sc};

    /**
     * Runs during class initialization, so it depends on the application context existing before
     * the class is first used; with no context it returns an empty object.
     */
    private static JSONObject readConfig() {
        Context context = PreviewerApplication.getAppContext();
        if (context != null) {
            try {
                // Reads the whole asset as bytes and decodes them as UTF-8 before parsing, so
                // non-ASCII setting values come through intact.
                return new JSONObject(new String(UIPreferenceFactory.getAssetsFileBytebuffer(context, CONFIG_FILE), "UTF-8"));
            } catch (Exception e) {
                // Any failure, from a missing asset to malformed JSON, only prints the stack trace
                // so that the class can still load; the empty object returned below makes every
                // opt read fall back to its default.
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    private static String readVersionName() {
        Context context = PreviewerApplication.getAppContext();
        try {
            // Returns the versionName of this package. A null context throws NullPointerException
            // here, and the catch turns that into an empty string like any other lookup failure.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Loads the issue catalogue (the store index fetched by XBookPortalProtocol, or the copy saved
     * from an earlier run), the promotions, the country names and the bitmaps the reader draws.
     * Returns XBookPortalProtocol.TAG_RES_STATUS_OK when a catalogue is available, else
     * TAG_RES_STATUS_FAIL.
     */
    public static synchronized String initStore(Context context) {
        // Uses the application context rather than the caller's, so these statics never hold on to
        // an activity after it is destroyed.
        mContext = context.getApplicationContext();
        res = mContext.getResources();
        // Filled in only if class load could not get it; a value found earlier is kept.
        if (mKeepExternalFoldername == null) {
            mKeepExternalFoldername = PreviewerApplication.getExternalFilesDirPathString();
        }
        // Rebuilt on every call, so paths that were derived at class load, when the folder may not
        // have been known, are corrected.
        APP_PATH = mKeepExternalFoldername + "/";
        MESSAGE_ATTACHMENT_PATH = APP_PATH + "message_attachment/";

        // Prefers the all-issues list. The next step falls back to the plain issue list only when
        // this one is null, not when it is empty.
        mBookIssueListJSONArray = XBookPortalProtocol.saveAndExtractBookInfo(mSTORE_INDEX_FILENAME, XBookPortalProtocol.JSON_TAG_ALL_ISSUE_LIST);
        if (mBookIssueListJSONArray == null) {
            mBookIssueListJSONArray = XBookPortalProtocol.saveAndExtractBookInfo(mSTORE_INDEX_FILENAME, XBookPortalProtocol.JSON_TAG_ISSUE_LIST);
        }
        // Categories, latest ids and featured ids all come from the same index file. Any of them
        // may be null, and toIntegerList later treats null as an empty list.
        mBookCategoryListJSONArray = XBookPortalProtocol.saveAndExtractBookInfo(mSTORE_INDEX_FILENAME, XBookPortalProtocol.JSON_TAG_CATEGORY_LIST);
        sLatestIssueIds = XBookPortalProtocol.saveAndExtractBookInfo(mSTORE_INDEX_FILENAME, XBookPortalProtocol.JSON_TAG_LATEST_ISSUE_LIST);
        sFeatureIssueIds = XBookPortalProtocol.saveAndExtractBookInfo(mSTORE_INDEX_FILENAME, XBookPortalProtocol.JSON_TAG_FEATURE_ISSUE_LIST);

        // The map is rebuilt while its lock is held, and lookups wait on the same lock, so they
        // never see it half built.
        synchronized (sBookIssues) {
            // A copy of the old entries lets an issue keep its existing object when the catalogue
            // is reloaded, and with it the download state that object holds.
            Map<String, BookIssueData> previous = new HashMap<>(sBookIssues);
            sBookIssues.clear();
            // Issues that are no longer in the new catalogue are not put back, so lookups stop
            // finding them; when no catalogue was loaded, the null check leaves the map empty.
            for (int i = 0; mBookIssueListJSONArray != null && i < mBookIssueListJSONArray.length(); i++) {
                JSONObject issue = mBookIssueListJSONArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped rather than failing the whole
                // load.
                if (issue == null) continue;
                String itemId = issue.optString(XBookPortalProtocol.JSON_TAG_ITEM_ID);
                BookIssueData data = previous.get(itemId);
                // A duplicate item id still maps to a single object: the old one if it existed,
                // otherwise the object built for the last entry with that id.
                sBookIssues.put(itemId, data != null ? data : new BookIssueData(issue));
            }
        }

        // The promotion index goes through the same protocol class, and its result is passed
        // straight to PromotionData.
        mPromotionData = new PromotionData(XBookPortalProtocol.saveAndReturnPromotionIndex(mPROMOTION_INDEX_FILENAME));
        // Must come after res and mContext are assigned above, because it reads both.
        loadCountryNames();

        // Three separate decodes of the same drawable give three distinct Bitmap objects, so
        // recycling one placeholder does not affect the others.
        mErrorBitmap = BitmapFactory.decodeResource(res, R.drawable.default_image);
        mLargePlaceHolder = BitmapFactory.decodeResource(res, R.drawable.default_image);
        mSmallPlaceHolder = BitmapFactory.decodeResource(res, R.drawable.default_image);
        mPlayIcon = BitmapFactory.decodeResource(res, R.drawable.ic_media_play);
        mPauseIcon = BitmapFactory.decodeResource(res, R.drawable.ic_media_pause);

        // Set only after every step above has completed; if anything earlier throws,
        // isBackgroundMemoryReleased keeps reporting true.
        sStoreInitialized = true;
        // The OK status depends only on the issue list being non-null, so an empty list still
        // counts as an available catalogue.
        return mBookIssueListJSONArray != null ? XBookPortalProtocol.TAG_RES_STATUS_OK : XBookPortalProtocol.TAG_RES_STATUS_FAIL;
    }

    /** Country id N is entry N-1 of the country name arrays, one array per language. */
    private static void loadCountryNames() {
        // Three languages, en, tc and sc, in the same order as the string tables.
        String[][] names = new String[3][];
        String[] suffixes = {"en", "tc", "sc"};
        for (int lang = 0; lang < 3; lang++) {
            // Looks the array up by name at runtime; getIdentifier returns 0 when no such array
            // exists.
            int id = res.getIdentifier("hktdcfair_country_name_array_" + suffixes[lang], "array", mContext.getPackageName());
            // A missing translation falls back to the English array. If English itself is missing,
            // names[0] is still null at that point, so the other two languages fall back to null
            // as well.
            names[lang] = id != 0 ? res.getStringArray(id) : names[0];
        }
        // Cleared first, so ids from an earlier initStore call do not remain when the arrays get
        // shorter.
        countryNamesById.clear();
        // The English array sets the id range; without an English array the loop never runs and
        // the map stays empty.
        for (int i = 0; names[0] != null && i < names[0].length; i++) {
            // Ids are decimal strings counting from 1, so entry 0 becomes "1". A translation
            // shorter than English falls back entry by entry: with five English names and four tc
            // names, id "5" holds the English name in its tc slot.
            countryNamesById.put(String.valueOf(i + 1), new String[]{names[0][i],
                    i < names[1].length ? names[1][i] : names[0][i], i < names[2].length ? names[2][i] : names[0][i]});
        }
    }

    /** True when the process was recreated after being killed in the background, so initStore has not run in it. */
    public static boolean isBackgroundMemoryReleased() {
        // The flag is static, so in a fresh process it stays false until initStore finishes.
        return !sStoreInitialized;
    }

    /** The user leaves the app: queued magazine downloads are stopped and the screen lock let go. */
    public static void notifyQuitApp() {
        // Cancels and clears while holding the queue lock, so no other thread can add an issue
        // between the cancel loop and the clear.
        synchronized (sDownloadQueue) {
            for (BookIssueData data : sDownloadQueue) {
                data.cancelDownload();
            }
            // Once the queue is emptied, isOverDownloadLimit and the top-of-queue checks find no
            // queued issue.
            sDownloadQueue.clear();
        }
        // The lock is released last, after the downloads that might have needed it are stopped.
        releaseScreenBrightOnLock();
    }

    /** Keeps the screen on while a magazine downloads or is read. */
    public static synchronized void screenBrightOnLock() {
        // Created once and then reused; mContext must already be set.
        if (sWakeLock == null) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. ON_AFTER_RELEASE
            // restarts the screen-off timer when the lock is released, so the screen does not go
            // dark at once.
            sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "lanritro:ContentStore");
            // Not reference counted: three acquire calls still need only one release, so repeated
            // calls cannot leave the lock held because of an unbalanced count.
            sWakeLock.setReferenceCounted(false);
        }
        // Acquired with no timeout, so the lock stays held until releaseScreenBrightOnLock runs,
        // directly or through notifyQuitApp.
        sWakeLock.acquire();
    }

    public static synchronized void releaseScreenBrightOnLock() {
        // The isHeld check makes a release when nothing is held, or a second release, do nothing.
        if (sWakeLock != null && sWakeLock.isHeld()) {
            sWakeLock.release();
        }
    }

    public static int getOrientation() {
        // Equal sides count as portrait, which includes the 0 by 0 state before the sizes are set.
        // A width of 1080 and a height of 1920 give portrait; 1920 by 1080 gives landscape.
        return mScreenHeight >= mScreenWidth ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getMD5DeviceID() {
        // String.valueOf turns a null ANDROID_ID into the text "null", so md5String always
        // receives a non-null argument.
        return Utils.md5String(String.valueOf(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)));
    }

    /** The reader's e-mail address; the library keeps none, so the portal receives an empty one. */
    public static String getEmail() {
        // Always returns the empty string, so every caller gets the same value.
        return "";
    }

    public static String getDeviceResolutionString() {
        // Width always comes first, whatever the orientation: 1080 by 1920 gives "1080x1920".
        return mScreenWidth + "x" + mScreenHeight;
    }

    /** Makes a title fit for an e-mail subject: one line, no runs of white space. */
    public static String emailTranslate(String title) {
        // Every run of spaces, tabs or line breaks becomes one space, and then the ends are
        // trimmed, so two words separated by a line break and two spaces come out with a single
        // space between them. A null title is returned as null.
        return title == null ? null : title.replaceAll("\\s+", " ").trim();
    }

    /** A client for the XML web services; callers add their credentials for the URL's host. */
    public static DefaultHttpClient getApiDefaultHttpClient(Uri uri) {
        // Builds a new client with its own parameters on each call; nothing is shared or pooled
        // between calls.
        HttpParams params = new BasicHttpParams();
        // 30000 ms both for connecting and for waiting on socket data, so a stalled request fails
        // after 30 seconds instead of hanging.
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        return new DefaultHttpClient(params);
    }

    public static String getFairPackagePath() {
        // Built from APP_PATH on each call, so it follows the value initStore sets; the tmp folder
        // below sits beside it under the same base.
        return APP_PATH + "fair_package/";
    }

    public static String getFairPackageTmpPath() {
        return APP_PATH + "fair_package_tmp/";
    }

    /** Base URL of the product and company images. */
    public static String proIndustryNewsDomainNumber() {
        // Uses the same base as every other URL. Prefix it to the logo or product-image path and
        // then format: the image path with arguments a and b becomes the base followed by
        // /product-images/a/large/b.
        return SERVER_URL;
    }

    // ---- session store: one preferences file per session name

    private static SharedPreferences session(String session) {
        // Each session name is its own private preferences file, so keys in different sessions
        // never collide.
        return mContext.getSharedPreferences(session, Context.MODE_PRIVATE);
    }

    public static void saveSessionInfo(String session, String key, String value) {
        // commit writes synchronously on the calling thread, and its success result is discarded;
        // the three overloads differ only in the value type.
        session(session).edit().putString(key, value).commit();
    }

    public static void saveSessionInfo(String session, String key, boolean value) {
        session(session).edit().putBoolean(key, value).commit();
    }

    public static void saveSessionInfo(String session, String key, int value) {
        session(session).edit().putInt(key, value).commit();
    }

    /** Null when nothing is stored. */
    public static String getSessionInfoString(String session, String key) {
        // getString throws ClassCastException if the key was saved through the int or boolean
        // overload.
        return session(session).getString(key, null);
    }

    public static boolean getSessionInfoBoolean(String session, String key) {
        // Returns false both for a stored false and when no value is stored, so the caller cannot
        // tell the two apart.
        return session(session).getBoolean(key, false);
    }

    /** -1 when nothing is stored. */
    public static int getSessionInfoInt(String session, String key) {
        // A stored -1 looks the same as no value at all.
        return session(session).getInt(key, -1);
    }

    public static void removeSessionInfoString(String session, String key) {
        // remove deletes the key whatever type was stored under it, not only strings.
        session(session).edit().remove(key).commit();
    }

    // ---- issue catalogue

    private static BookIssueData issueAt(int position) {
        // optJSONObject returns null for a position that is out of range or not an object, so a
        // bad position yields null rather than throwing.
        JSONObject issue = mBookIssueListJSONArray != null ? mBookIssueListJSONArray.optJSONObject(position) : null;
        // Goes through the item id to the shared object, so the caller gets the same instance as
        // every other lookup.
        return issue == null ? null : getBookIssueDataByItemID(issue.optString(XBookPortalProtocol.JSON_TAG_ITEM_ID));
    }

    /** Catalogue positions of a category filter; -1 is the whole catalogue. */
    private static List<Integer> filterPositions(int filterIdx) {
        // Null means no filter: a negative index and a missing category map both fall back to the
        // whole catalogue.
        if (filterIdx < 0 || XBookPortalProtocol.mHashMap_of_ItemIDs == null) {
            return null;
        }
        // The map is keyed by Integer, so filterIdx is boxed for the lookup; each value is a list
        // of catalogue positions.
        List<Integer> positions = XBookPortalProtocol.mHashMap_of_ItemIDs.get(filterIdx);
        // An unknown category gives an empty list rather than null, so it shows nothing instead of
        // falling back to the whole catalogue.
        return positions != null ? positions : Collections.<Integer>emptyList();
    }

    public static int getTotalBookIssueCount(int filterIdx) {
        // Counts the same way getBookIssueData resolves indexes, so indexes from 0 up to this
        // count minus 1 are valid for both.
        List<Integer> positions = filterPositions(filterIdx);
        if (positions != null) return positions.size();
        return mBookIssueListJSONArray != null ? mBookIssueListJSONArray.length() : 0;
    }

    public static BookIssueData getBookIssueData(int idx, int filterIdx) {
        List<Integer> positions = filterPositions(filterIdx);
        // Without a filter, idx is the catalogue position itself.
        if (positions == null) return issueAt(idx);
        // With a filter, idx selects a position from the category's list: with positions [4, 9],
        // idx 1 gives the issue at catalogue position 9 and idx 2 gives null. idx must not be
        // negative here.
        return idx < positions.size() ? issueAt(positions.get(idx)) : null;
    }

    public static String getBookIssueItemIdFromIndex(int idx) {
        // Always takes a catalogue position, never an index into a filtered list.
        BookIssueData data = issueAt(idx);
        return data != null ? data.getItemId() : null;
    }

    public static BookIssueData getBookIssueDataByItemID(String itemId) {
        // Takes the map's lock because initStore rebuilds the map under that same lock.
        synchronized (sBookIssues) {
            return itemId == null ? null : sBookIssues.get(itemId);
        }
    }

    public static BookIssueData getBookIssueDataByFaircodeNFiscalYear(String faircode, String fiscalYear) {
        synchronized (sBookIssues) {
            for (BookIssueData data : sBookIssues.values()) {
                // The fair code is compared ignoring case and the fiscal year exactly; a null
                // argument never matches.
                if (faircode != null && faircode.equalsIgnoreCase(data.queryIssueDataFaircode())
                        && fiscalYear != null && fiscalYear.equals(data.queryIssueDataFiscalYear())) {
                    // Returns the first match in catalogue order, because the map is a
                    // LinkedHashMap filled in array order.
                    return data;
                }
            }
        }
        return null;
    }

    public static List<BookIssueData> getBookIssuesByItemIds(List<Integer> itemIds) {
        // Keeps the order of itemIds and skips ids that are not in the catalogue, so the result
        // can be shorter than the input.
        List<BookIssueData> list = new ArrayList<>();
        for (Integer itemId : itemIds) {
            // Item ids are stored as decimal-string keys, so 42 is looked up as "42".
            BookIssueData data = getBookIssueDataByItemID(String.valueOf(itemId));
            if (data != null) list.add(data);
        }
        return list;
    }

    private static List<Integer> toIntegerList(JSONArray array) {
        List<Integer> list = new ArrayList<>();
        // A null array, as when the index file has no such list, gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            // optInt gives 0 for an entry that is neither a number nor a numeric string.
            list.add(array.optInt(i));
        }
        return list;
    }

    public static List<Integer> getFeatureBookIssueIdList() {
        // Returns a new list on each call, so callers may change it freely.
        return toIntegerList(sFeatureIssueIds);
    }

    public static List<Integer> getLatestBookIssueIdList() {
        return toIntegerList(sLatestIssueIds);
    }

    /** The first count of the latest issues, newest first as the portal lists them. */
    public static List<BookIssueData> getTopLatestBookIssues(int count) {
        List<Integer> ids = getLatestBookIssueIdList();
        // Math.min keeps subList in range: with five latest ids, count 3 uses the first three and
        // count 10 uses all five. The result can still be shorter than count when an id is not in
        // the catalogue, and a negative count makes subList throw.
        return getBookIssuesByItemIds(ids.subList(0, Math.min(count, ids.size())));
    }

    public static List<BookIssueData> getAllLatestBookIssues() {
        // All latest ids in list order, with ids that are not in the catalogue left out.
        return getBookIssuesByItemIds(getLatestBookIssueIdList());
    }

    /** Issues tagged with any of the preference ids, in catalogue order; id -1 gives the untagged ones. */
    public static List<BookIssueData> getPreferenceBookIssues(List<Integer> preferenceIds) {
        // Collects catalogue positions rather than issues, so an issue that carries two of the ids
        // is added only once.
        List<Integer> positions = new ArrayList<>();
        if (XBookPortalProtocol.mHashMap_of_ItemIDs != null) {
            for (Integer id : preferenceIds) {
                List<Integer> tagged = XBookPortalProtocol.mHashMap_of_ItemIDs.get(id);
                // An id with no entry in the map contributes nothing.
                if (tagged == null) continue;
                for (Integer position : tagged) {
                    if (!positions.contains(position)) positions.add(position);
                }
            }
        }
        // Sorting the positions puts the result in catalogue order: ids whose positions are [4, 1]
        // and [1, 7] give 1, 4, 7.
        Collections.sort(positions);
        List<BookIssueData> list = new ArrayList<>();
        for (Integer position : positions) {
            BookIssueData data = issueAt(position);
            if (data != null) list.add(data);
        }
        return list;
    }

    public static String getCurrentBookPubCode() {
        // Reads the pub_code field of the current issue; returns null when no issue is current.
        return mCurrentBookIssueData != null ? mCurrentBookIssueData.queryIssueDataString("pub_code") : null;
    }

    public static String getCurrentBookIssueNumber() {
        // Same as above for the emag_issue field.
        return mCurrentBookIssueData != null ? mCurrentBookIssueData.queryIssueDataString("emag_issue") : null;
    }

    // ---- download queue: issues wait in the order their download was asked for

    public static void addDownloadingBookIssueData(BookIssueData data) {
        synchronized (sDownloadQueue) {
            // contains compares with equals, so requesting the same issue twice keeps a single
            // entry in its first place.
            if (!sDownloadQueue.contains(data)) sDownloadQueue.add(data);
        }
    }

    public static void removeDownloadingBookIssueData(BookIssueData data) {
        synchronized (sDownloadQueue) {
            // Removes the first equal entry; nothing happens if the issue is not queued.
            sDownloadQueue.remove(data);
        }
    }

    public static BookIssueData getDownloadingBookIssueData(int index) {
        synchronized (sDownloadQueue) {
            // index must run from 0 to getDownloadingQueueCount() minus 1; outside that range
            // ArrayList.get throws IndexOutOfBoundsException.
            return sDownloadQueue.get(index);
        }
    }

    public static int getDownloadingQueueCount() {
        synchronized (sDownloadQueue) {
            return sDownloadQueue.size();
        }
    }

    /** True when no issue asked for before this one is still downloading its full version. */
    public static boolean isTopOfFullDownloadRequest(BookIssueData data) {
        synchronized (sDownloadQueue) {
            // Scans from the front. Reaching data itself first means nothing ahead of it is
            // downloading its full version: with a queue of A, which is full-downloading, then B,
            // B gets false and A gets true.
            for (BookIssueData queued : sDownloadQueue) {
                // Uses an identity comparison, so an equal object that is not the queued instance
                // is not recognised as data.
                if (queued == data) return true;
                // Only a full download ahead of data blocks it; preview downloads ahead are
                // ignored here.
                if (queued.mFullDownloading) return false;
            }
        }
        // An issue that is not in the queue gets true only when no queued issue is
        // full-downloading.
        return true;
    }

    public static boolean isTopOfPreviewDownloadRequest(BookIssueData data) {
        // Same scan as the full-download check, except that only preview downloads ahead of data
        // block it.
        synchronized (sDownloadQueue) {
            for (BookIssueData queued : sDownloadQueue) {
                if (queued == data) return true;
                if (queued.mPreviewDownloading) return false;
            }
        }
        return true;
    }

    public static boolean isOverDownloadLimit() {
        int downloading = 0;
        synchronized (sDownloadQueue) {
            for (BookIssueData queued : sDownloadQueue) {
                // An issue with both flags set is counted once.
                if (queued.mFullDownloading || queued.mPreviewDownloading) downloading++;
            }
        }
        // The limit is reached at three: two downloading issues and one idle issue give false,
        // three downloading issues give true.
        return downloading >= MAX_CONCURRENT_DOWNLOADS;
    }

    /** Puts the queued copy of each listed issue in its place, so the list shows the live download state. */
    public static void updateBookStateFromPreviewRequstQueue(List<BookIssueData> list) {
        // indexOf matches by equals, so the list's own copy is replaced by the queued object and
        // shows its download flags. Only the first equal entry for each queued issue is replaced,
        // and the list must support set.
        synchronized (sDownloadQueue) {
            for (BookIssueData queued : sDownloadQueue) {
                int index = list.indexOf(queued);
                if (index > -1) list.set(index, queued);
            }
        }
    }
}
