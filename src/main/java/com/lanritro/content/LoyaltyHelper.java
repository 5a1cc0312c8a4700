/*
 * Records loyalty events (an app install or an issue download) as JSON objects, keeps them in a
 * static list that is mirrored to a JSON file, and uploads the records that carry an email
 * address. The public loyaltyAnalytics entry points build a Loyalty through its Builder and check
 * session flags to decide whether the event is new. They stamp the stored email on it, append it
 * and rewrite the file. showAlertDialog can then ask for an email through LoyaltyUIEmailPopup,
 * whose submit stores the address and backfills it into records saved without one.
 * sendLoyaltyRecord posts the emailed records on a background thread and drops them from the list
 * and file after an HTTP 200. LoyaltyUISetting is a separate three-item menu dialog that forwards
 * the chosen item to a listener.
 */
package com.lanritro.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.CustomDialog;
import com.lanritro.activity.InAppBrowser;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.customui.PopupBase;
import com.lanritro.ioutil.HttpManager;
import com.lanritro.ioutil.ImportUtilities;
import com.lanritro.ioutil.JSONUtilities;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyHelper {
    private static final String LOG_TAG = "LoyaltyHelper";

    /**
     * Name of the file holding the JSON array of unsent records. It is read once per process by
     * extractLoyaltyRecord and rewritten in full after every change to the list.
     */
    private static final String LOYALTYRECORD_FILENAME = "loyalty.json";

    /**
     * Session group under which the email, the app-download flag and the list of marked issues are
     * stored.
     */
    public static final String LOYALTY_SESSION = "LOYALTY_SESSION";
    private static final String LOYALTYR_SESSION_EMAIL = "LOYALTYR_SESSION_EMAIL";

    private static final String JSON_EMAIL = "email";
    private static final String JSON_ACTIVITY_TYPE = "activity_type";
    private static final String JSON_ACTIVITY_DATETIME = "activity_datetime";
    private static final String JSON_MAG_ISSUE_NO = "mag_issue_id";
    private static final String JSON_RECORD_SENT = "record_sent";

    /**
     * Session key whose value is the concatenation of ":" + issueId + ":," for each issue already
     * recorded.
     */
    private static final String LOYALTYR_SESSION_BOOK = "LOYALTYR_SESSION_BOOK";

    /**
     * Lock guarding every read and write of sLoyaltyRecordArrayList and each rewrite of the file.
     */
    private static Object sReadWriteSyncLoyaltyJSONObject = new Object();
    /**
     * In-memory copy of the stored records. It is null until the first extractLoyaltyRecord call
     * and then holds the same JSONObject instances that are sent and later removed.
     */
    private static ArrayList<JSONObject> sLoyaltyRecordArrayList;

    /**
     * One loyalty event. The email is not set by the Builder; loyaltyAnalytics fills it in before
     * the record is saved.
     */
    public static class Loyalty{
        private boolean isSent;

        public String email;
        public LoyaltyActivityType activityType;
        public String activityDatetime;
        public String magIssueNo;
        public String magFiscalyear;

        public static enum LoyaltyActivityType{
            APP_DOWNLOAD("APP_DOWNLOAD"), MAG_DL("MAG_DL");

            private final String name;

            LoyaltyActivityType(String s){
                name = s;
            }

            /**
             * The returned string is both the JSON activity_type value and, for APP_DOWNLOAD, the
             * session key of the app flag.
             */
            public String toString() {
                return this.name;
            }
        }

        private Loyalty (Builder builder){
            this.activityType = builder.activityType;
            // The timestamp is taken when build() runs, as a 14-digit year-to-second string.
            this.activityDatetime = Utils.getDateNowString("yyyyMMddHHmmss");
            this.magIssueNo = builder.magIssueNo;
            this.isSent = false;
        }

        /**
         * Serialises the record for the file and for upload; a JSONException is printed and the
         * partly filled object is returned.
         */
        public JSONObject toJSONObject(){
            JSONObject obj = new JSONObject();
            try {
                obj.put(JSON_EMAIL, email);
                if(activityType!=null)
                    obj.put(JSON_ACTIVITY_TYPE, activityType.toString());
                if(!activityDatetime.equals(""))
                    obj.put(JSON_ACTIVITY_DATETIME, activityDatetime);
                // magIssueNo defaults to "" in the Builder, so APP_DOWNLOAD records carry no
                // mag_issue_id key.
                if(!magIssueNo.equals(""))
                    obj.put(JSON_MAG_ISSUE_NO, magIssueNo);
                // isSent is set to false in the constructor, so every stored record carries
                // record_sent false.
                obj.put(JSON_RECORD_SENT, isSent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }

        /**
         * Unset fields keep their defaults: a null activityType, which omits activity_type, and an
         * empty issue id.
         */
        public static class Builder{
            private LoyaltyActivityType activityType = null;
            private String magIssueNo = "";

            public Loyalty build(){
                return new Loyalty(this);
            }

            public Builder activityType(LoyaltyActivityType type){
                activityType = type;
                return this;
            }

            public Builder magIssueNo(String issueNo){
                magIssueNo = issueNo;
                return this;
            }
        }
    }

    /**
     * Saves the loyalty record to the list and the internal file, then shows the
     * email popup if needed.
     * @param context current Activity
     * @param loyalty the record to save: app install or issue download.
     * An issue download also carries the issue id ("mag_issue_id").
     */
    public static void loyaltyAnalytics(Context context, Loyalty loyalty){
        // The record is evaluated before the popup runs, which for APP_DOWNLOAD may then set the
        // app-opened flag.
        loyaltyAnalytics(loyalty);

        showAlertDialog(context, loyalty.activityType);
    }

    /**
     * Records an app install without a Context, so no popup is shown and the app flag is not set
     * here.
     */
    public static void loyaltyAnalyticsAppDownload(){
        loyaltyAnalytics(new Loyalty.Builder()
                 .activityType(Loyalty.LoyaltyActivityType.APP_DOWNLOAD)
                 .build());

    }

    /**
     * Records an issue download without a Context. The issue is marked in the session once it is
     * saved, so later calls for the same id are ignored.
     */
    public static void loyaltyAnalyticsBookDownload(String magIssueNo){
        loyaltyAnalytics(new Loyalty.Builder()
                .activityType(Loyalty.LoyaltyActivityType.MAG_DL)
                .magIssueNo(magIssueNo)
                .build());
    }

    /**
     * Decides whether the event is new and saves it. Example: for MAG_DL with issue "12" and the
     * stored string ":12:,", isMagNotOpened is false and nothing is saved.
     */
    private static void loyaltyAnalytics(Loyalty loyalty){
        /*Condition 1: Yes, if App is not opened before and "activity_type" is "APP_DOWNLOAD"*/
        /*Condition 2: Yes, if the issue is not opened before and "activity_type" is "MAG_DL"*/
        boolean isAppDownload =
                        loyalty.activityType == Loyalty.LoyaltyActivityType.APP_DOWNLOAD;

        // True unless the stored APP_DOWNLOAD flag reads true; the flag is set by setAppIsOpened.
        boolean isAppNotOpened = isAppIsOpened();

        boolean isMagNotOpened = isBookIsOpened(loyalty.magIssueNo);

        // The app flag applies only to APP_DOWNLOAD and the issue check only to MAG_DL.
        boolean isRecord = (isAppDownload && isAppNotOpened)
                ||
                ( !isAppDownload && isMagNotOpened);

        // The email is "" until the user submits one; such records are kept but not uploaded until
        // setLoyatlyEmail backfills them.
        loyalty.email = getLoyatlyEmail();

        if(isRecord){
            saveLoyaltyJSON(loyalty.toJSONObject());
            // Marking the issue only after saving means a repeat download of the same issue adds
            // no second record.
            if(!isAppDownload){
                setBookisOpened(loyalty.magIssueNo);
            }
        }

    }

    /**
     * Shows nothing once an email is stored. Without one, the app popup appears only while the app
     * flag is unset and sets the flag itself, while the issue popup appears on every call.
     */
    public static void showAlertDialog(Context context, Loyalty.LoyaltyActivityType type){
        //Do nothing if email is entered
        if(!getLoyatlyEmail().equals("")) {
            return;
        }

        if(type == Loyalty.LoyaltyActivityType.APP_DOWNLOAD){

            if(isAppIsOpened())
                alertDialogShowAtAppOpen(context);
        }else{

            alertDialogShowAtBookOpen(context);
        }


    }

    /**
     * The email is stored in the session first, so records created afterwards pick it up, and then
     * it is written into the records saved without one.
     */
    public static void setLoyatlyEmail(String email){
        ContentStore.saveSessionInfo(LOYALTY_SESSION, LOYALTYR_SESSION_EMAIL, email);
        setLoyatlyEmailToEmptyEmailRecord(email);
    }

    /**
     * Maps a missing value to "", which callers treat as "no email entered".
     */
    public static String getLoyatlyEmail(){
        return ContentStore.getSessionInfoString(LOYALTY_SESSION, LOYALTYR_SESSION_EMAIL)==null
                ? "" : ContentStore.getSessionInfoString(LOYALTY_SESSION, LOYALTYR_SESSION_EMAIL);
    }

    /**
     * Appends one record under the lock and rewrites the whole file, so the file always mirrors
     * the list after each save.
     */
    private static void saveLoyaltyJSON(JSONObject obj){
        // extractLoyaltyRecord checks the cache again under the lock, so a concurrent first load
        // cannot replace the list twice.
        if(sLoyaltyRecordArrayList == null){
            sLoyaltyRecordArrayList = extractLoyaltyRecord();
        }

        synchronized (sReadWriteSyncLoyaltyJSONObject){
            sLoyaltyRecordArrayList.add(obj);
        }


        saveLoyaltyJSON();
    }

    /**
     * Caller must ensure the list is loaded; every caller here calls extractLoyaltyRecord,
     * directly or through its own caller, before this runs.
     */
    private static void saveLoyaltyJSON(){
        synchronized (sReadWriteSyncLoyaltyJSONObject){
            JSONArray array = new JSONArray();

            for(int i=0; i<sLoyaltyRecordArrayList.size(); i++){
                array.put(sLoyaltyRecordArrayList.get(i));
            }

            JSONUtilities.saveJSONfile("",LOYALTYRECORD_FILENAME ,array,null);
        }
    }

    /**
     * Removes uploaded records by object identity, since JSONObject does not override equals. It
     * works because the sent list holds the same instances as the cached list, and records added
     * during the upload stay.
     */
    private static void deleteSentLoyltyJSON(ArrayList<JSONObject> list){
        synchronized (sReadWriteSyncLoyaltyJSONObject){
            for (int i = 0; i < list.size(); ++i) {
                sLoyaltyRecordArrayList.remove(list.get(i));
            }
        }
        saveLoyaltyJSON();
    }

    /**
     * Loads the file once and caches it. A missing or unreadable file yields an empty list, and
     * later calls return the cached list without reading the file.
     */
    private static ArrayList<JSONObject> extractLoyaltyRecord(){
        synchronized (sReadWriteSyncLoyaltyJSONObject){
            if(sLoyaltyRecordArrayList != null){
                return sLoyaltyRecordArrayList;
            } else {
                JSONArray array = null;
                boolean exist = ImportUtilities.checkExist("", LOYALTYRECORD_FILENAME);
                ArrayList<JSONObject> list = new ArrayList<JSONObject>();
                if(exist)
                    array = JSONUtilities.readJSONArrayFile("", LOYALTYRECORD_FILENAME);

                if(array!=null) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is added as optJSONObject returns it.
                        list.add(array.optJSONObject(i));
                    }
                }

                sLoyaltyRecordArrayList = list;
                return list;
            }
        }
    }

    /**
     * Returns a new list of references to the records whose email is non-empty; records without an
     * email stay only in the full list.
     */
    private static ArrayList<JSONObject> extractLoyaltyRecordToSend(){
        ArrayList<JSONObject> fullList = extractLoyaltyRecord();
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();

        synchronized (sReadWriteSyncLoyaltyJSONObject){
            for(int i=0; i<fullList.size(); i++){
                if(!fullList.get(i).optString(JSON_EMAIL, "").equals("")) {
                    list.add(fullList.get(i));
                }
            }
            return list;
        }

    }

    /**
     * Writes the given email into each record whose email is missing or empty, then rewrites the
     * file; records that already have an email keep it.
     */
    private static void setLoyatlyEmailToEmptyEmailRecord(String email){
        // Records may not have been loaded yet in this session
        extractLoyaltyRecord();

        synchronized (sReadWriteSyncLoyaltyJSONObject){
            for(int i=0; i < sLoyaltyRecordArrayList.size(); i++){
                if(sLoyaltyRecordArrayList.get(i).optString(JSON_EMAIL, "").equals("")){
                    try {
                        sLoyaltyRecordArrayList.get(i).put(JSON_EMAIL, email);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        saveLoyaltyJSON();
    }

    /**
     * Builds the body {"loyalty_records":[...], "device":"android"} from the given records.
     */
    private static JSONObject buildJSONToSend(ArrayList<JSONObject> list){
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();


        for(int i=0; i<list.size(); i++){
            array.put(list.get(i));
        }

        try {
            obj.put("loyalty_records", array);
            obj.put("device", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Uploads on a new thread, so it may be called from the UI thread. Records stay in the list
     * and file unless the server answers 200.
     */
    public static void sendLoyaltyRecord() {
        new Thread(){
            @Override
            public void run() {

                final ArrayList<JSONObject> list = extractLoyaltyRecordToSend();

                // With nothing emailed, no request is made.
                if(list.size() == 0)
                    return;

                HttpPost post = new HttpPost(ContentStore.LOYALTY_API_URL);
                List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);

                Log.d(LOG_TAG, "sendLoyaltyRecord: " + buildJSONToSend(list).toString());

                // The JSON is sent URL-form-encoded as the single field "loyalty", not as a raw
                // JSON body.
                pairs.add(new BasicNameValuePair("loyalty", buildJSONToSend(list).toString()));
                UrlEncodedFormEntity formEntity = null;
                try {
                    formEntity = new UrlEncodedFormEntity(pairs);
                    post.setEntity(formEntity);

                    HttpResponse response = HttpManager.execute(post);

                    // Any other status, like an IOException, leaves the records in place for the
                    // next call.
                    if (response.getStatusLine().getStatusCode() == 200) {

                        // Only the snapshot taken at the start of this thread is removed, and the
                        // file is rewritten to match.
                        deleteSentLoyltyJSON(list);

                        Log.d(LOG_TAG, "sendLoyaltyRecord: Send Success");

                    } else {

                        Log.d(LOG_TAG, "sendLoyaltyRecord: Send Fail");
                    }
                    // Consumes the response body so the underlying connection can be released.
                    if (response.getEntity() != null)
                        response.getEntity().consumeContent();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static boolean isAppIsOpened(){
        return !ContentStore.getSessionInfoBoolean(LOYALTY_SESSION, Loyalty.LoyaltyActivityType.APP_DOWNLOAD.toString());
    }

    /**
     * Returns true when the issue is not yet in the stored list. The delimiters stop partial
     * matches: ":1:," is not found in ":12:,".
     */
    private static boolean isBookIsOpened(String magIssueNo){
        String book = ContentStore.getSessionInfoString(LOYALTY_SESSION, LOYALTYR_SESSION_BOOK);

        // A missing string means no issue has been recorded yet.
        if(book == null)
            return true;
        return !book.contains(":" + magIssueNo + ":,");
    }

    public static void setAppIsOpened(boolean open){
        ContentStore.saveSessionInfo(LOYALTY_SESSION, Loyalty.LoyaltyActivityType.APP_DOWNLOAD.toString(), open);
    }

    /**
     * Appends ":id:,". Example: with ":12:," stored, marking "34" gives ":12:,:34:,"; a duplicate
     * id would be appended again.
     */
    private static void setBookisOpened(String magIssueNo){
        String book = ContentStore.getSessionInfoString(LOYALTY_SESSION, LOYALTYR_SESSION_BOOK);

        ContentStore.saveSessionInfo(LOYALTY_SESSION,
                LOYALTYR_SESSION_BOOK,
                ((book == null) ? "" : book)
                        +
                        ":" + magIssueNo + ":,"
        );
    }

    /**
     * Shows the app-install email popup and then sets the app flag, so the next APP_DOWNLOAD is
     * neither recorded nor prompted again.
     */
    private static void alertDialogShowAtAppOpen(Context context){
        LoyaltyUIEmailPopup loyaltyUIAlertDialog = createLoyaltyUIAlertDialog(context);

        // ContentStore arrays are indexed by the current language index; here they hold string
        // resource ids passed to getString.
        String mainContent
                = context.getString(ContentStore.string_loyalty_popup_app_download_main_webview[ Language.getInstance().getLanguage() ]);

        String bottomContent
                = context.getString(ContentStore.string_loyalty_popup_app_download_bottom_webview[ Language.getInstance().getLanguage() ]);

        loyaltyUIAlertDialog.mLoyaltyPopupMainWebView.loadDataWithBaseURL(null, mainContent, "text/html", "utf-8", null);
        loyaltyUIAlertDialog.mLoyaltyPopupBottomWebView.loadDataWithBaseURL(null, bottomContent, "text/html", "utf-8", null);

        loyaltyUIAlertDialog.show();

        setAppIsOpened(true);
    }

    /**
     * Shows the issue-download popup without touching any flag, so it can appear on each issue
     * download while no email is stored.
     */
    private static void alertDialogShowAtBookOpen(Context context) {
        LoyaltyUIEmailPopup loyaltyUIAlertDialog = createLoyaltyUIAlertDialog(context);

        String mainContent
                = context.getString(ContentStore.string_loyalty_popup_book_download_main_webview[ Language.getInstance().getLanguage() ]);

        // The bottom part reuses the app-download bottom string, so both popups share the same
        // bottom text.
        String bottomContent
                = context.getString(ContentStore.string_loyalty_popup_app_download_bottom_webview[ Language.getInstance().getLanguage() ]);

        loyaltyUIAlertDialog.mLoyaltyPopupMainWebView.loadDataWithBaseURL(null, mainContent, "text/html", "utf-8", null);
        loyaltyUIAlertDialog.mLoyaltyPopupBottomWebView.loadDataWithBaseURL(null, bottomContent, "text/html", "utf-8", null);

        loyaltyUIAlertDialog.show();
    }

    private static LoyaltyUIEmailPopup createLoyaltyUIAlertDialog(Context context){
        LoyaltyUIEmailPopup uiAlertDialog =
                new LoyaltyUIEmailPopup(context, new LoyaltyUIEmailPopup.LoyaltyUIEmailPopupListener() {

                            @Override
                            public void onSubmitButtonClicked(String email) {
                                // Submitting stores the email and backfills existing records; it
                                // does not upload them.
                                setLoyatlyEmail(email);
                            }
                        });

        return uiAlertDialog;
    }

    /**
     * Email prompt with two HTML WebViews and an input box. Its link handling casts the Context to
     * Activity, so it must be created with an Activity.
     */
    public static class LoyaltyUIEmailPopup extends PopupBase {
        public WebView mLoyaltyPopupMainWebView;
        public WebView mLoyaltyPopupBottomWebView;

        public EditText mEmailEditText;
        public Button mSubmitButton;

        private LoyaltyUIEmailPopupListener mListener;

        private Context mContext;

        public static interface LoyaltyUIEmailPopupListener{
            void onSubmitButtonClicked(String email);
        }

        public LoyaltyUIEmailPopup(Context context,
                                   LoyaltyUIEmailPopupListener loyaltyUISettingListener){
            super(context);

            // The layout must contain main_web_view, bottom_web_view, edit_text and submit_button;
            // the fields below are looked up by those ids.
            View view = LayoutInflater.from(context).inflate(R.layout.loyalty_email_popup_view, null);
            this.addContentView(view);

            mContext = context;
            mListener = loyaltyUISettingListener;
            mLoyaltyPopupMainWebView = (WebView) (view.findViewById(R.id.main_web_view));
            mLoyaltyPopupBottomWebView = (WebView) (view.findViewById(R.id.bottom_web_view));
            mEmailEditText = (EditText) view.findViewById(R.id.edit_text);
            mSubmitButton = (Button) view.findViewById(R.id.submit_button);

            mLoyaltyPopupMainWebView.getSettings().setSupportZoom(false);
            mLoyaltyPopupBottomWebView.getSettings().setSupportZoom(false);

            mSubmitButton.setText(ContentStore.string_enquire_submit[Language.getInstance().getLanguage()]);
            mEmailEditText.setSingleLine(true);
            mEmailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

            mEmailEditText.setHint(ContentStore.string_loyalty_popup_email_hint[Language.getInstance().getLanguage()]);

            // Links tapped in the bottom WebView open InAppBrowser instead of navigating inside
            // the popup.
            mLoyaltyPopupBottomWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    Intent intent;
                    intent = new Intent(mContext, InAppBrowser.class);

                    intent.putExtra("com.lanritro.activity.InAppBrowser.URL", url);

                    mContext.startActivity(intent);

                    ((Activity)mContext).overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);

                    // Returning true tells the WebView the URL was handled, so it does not load it
                    // itself.
                    return true;
                }
            });


            mSubmitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String email = mEmailEditText.getText().toString();

                    // An invalid address shows a message and keeps the popup open; nothing is
                    // stored.
                    if(!Utils.isValidEmail(email)) {

                        new CustomDialog.Builder(getContext())
                                .setMessage("Please enter correct Email address")
                                .create().show();
                    } else {
                        mListener.onSubmitButtonClicked(email);

                        // The popup is dismissed only after the listener has stored the email.
                        mAlertDialog.dismiss();
                    }
                }
            });



        }
    }


    /**
     * Settings menu with three localized items. Each tap calls the matching listener method and
     * closes the dialog.
     */
    public static class LoyaltyUISetting{
        private Context mContext;
        private LoyaltyUISettingListener mListener;
        private CustomDialog mAlertDialog;

        public static interface LoyaltyUISettingListener {
            void onChangeLanguageClicked();
            void onChangeEmailClicked();
            void onToDORBEFENLoginClicked();
        }

        public LoyaltyUISetting(Context context, LoyaltyUISettingListener loyaltyUISettingListener){
            mListener = loyaltyUISettingListener;
            mContext = context;

            String changeLanguage = context.getString(ContentStore.string_loyalty_setting_change_language[ Language.getInstance().getLanguage() ]);
            String changeEmail = context.getString(ContentStore.string_loyalty_setting_change_email[ Language.getInstance().getLanguage() ]);
            String toPoint = context.getString(ContentStore.string_loyalty_setting_check_point[ Language.getInstance().getLanguage() ]);


            // The array order fixes the positions that getView turns into view ids: 0 change
            // language, 1 change email, 2 points.
            mAlertDialog =
                    new CustomDialog.Builder(context)
                            .setList( new LoyaltyUISettingListAdapter(
                                    context,
                                    android.R.layout.simple_list_item_1,
                                    new String[]{changeLanguage, changeEmail, toPoint}))
                            .setTitle(ContentStore.string_loyalty_setting_title[ Language.getInstance().getLanguage() ])
                            .create();
        }

        public void show() {
            mAlertDialog.show();
        }


        /**
         * Inner (non-static) class, so it uses the enclosing dialog's mContext, mListener and
         * mAlertDialog.
         */
        public class LoyaltyUISettingListAdapter extends ArrayAdapter<CharSequence>{
            private CharSequence[] mList;

            public LoyaltyUISettingListAdapter(Context context, int textViewResourceId,
                                               CharSequence[] objects){
                super(context, textViewResourceId, objects);

                mList = objects;
            }


            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is given and inflates a new one only when
                // convertView is null.
                View v = convertView;
                try {
                    if(v == null){
                        LayoutInflater inflaterService = (LayoutInflater)mContext.
                                getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

                        v = inflaterService.inflate(android.R.layout.simple_list_item_1, null);
                    }

                    String language = mList[position].toString();

                    TextView lable = (TextView)v.findViewById(android.R.id.text1);
                    lable.setText(language);
                    lable.setBackgroundColor(Color.WHITE);
                    lable.setTextColor(Color.BLACK);

                    // The view id carries the position to the click handler. It is reset on each
                    // bind, so recycled rows report their new position.
                    v.setId(position);

                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Each case forwards to the listener before dismissing; an id outside
                            // 0 to 2 does nothing.
                            switch (v.getId()) {

                                case 0:
                                    mListener.onChangeLanguageClicked();

                                    mAlertDialog.dismiss();
                                    break;
                                case 1:
                                    mListener.onChangeEmailClicked();
                                    mAlertDialog.dismiss();
                                    break;
                                case 2:
                                    mListener.onToDORBEFENLoginClicked();
                                    mAlertDialog.dismiss();
                                    break;
                                default:
                                    break;

                            }
                        }
                    });

                } catch (Exception e) {
                    // Any failure while binding is printed, and the row as it stands, possibly
                    // null, is still returned.
                    e.printStackTrace();
                }

                // The returned view shows the label with black text on a white background whatever
                // the list's theme.
                return v;
            }

        }
    }
}
