/*
 * Keeps a history of scanned QR codes as a JSON list that is cached in memory and stored in one
 * file, turns scanned strings into history entries, and uploads unsent entries together with the
 * visitor's identity. extractQRHistory loads the file once into sQRCodeHistoryArrayList. Later
 * reads, edits, deletions and the send path all work on that same list and its JSONObject entries,
 * guarded by sReadWriteSyncHistoryObject, and then write it back through saveQRHistoryJSON.
 * Visitor code, email and activation time are kept in the QR_SESSION session store and expire
 * after a number of days, and sending needs both a code and an email. Many static predicates
 * classify a raw code string or a stored entry by its type, fair code and other keys, and a few
 * helpers scan a page's booth array for kinds of content.
 */
package com.lanritro.content;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dorbefen.appgazilib.R;
import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.lanritro.activity.BaseActivity;
import com.lanritro.activity.CustomDialog;
import com.lanritro.activity.QRHistory;
import com.lanritro.activity.RepeatingAlarm;
import com.lanritro.content.enquiry.EnquireHelper;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.customui.ContactTypeEmailPopupView;
import com.lanritro.ioutil.HttpManager;
import com.lanritro.ioutil.ImportUtilities;
import com.lanritro.ioutil.JSONUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state and static methods, so every caller shares the one cached history list
 * and the session-backed visitor identity.
 */
public class QRCodeHelper {

    /**
     * Key under which every entry built by convertQRCodeToJsonObject stores false.
     */
    public static String QR_FAVORITE = "favorite";

    /**
     * Return codes of addQRHistoryJSONArray: 1 when the code was appended, 0 when an entry with
     * the same code (ignoring case) was already in the list.
     */
    public static final int QR_ADD_SUCCESS = 1;
    public static final int QR_ADD_ALREADY = 0;

    public static String QR_HTML_TITLE = "title";
    public static String QR_HTML_DESCRIPTION = "description";
    public static String QR_HTML_CAMPAIGN = "campaign";

    /**
     * Key holding the full scanned string; it is the identity used to find, replace and
     * de-duplicate history entries.
     */
    public static String QR_CODE = "FULL_QR_CODE";
    public static String QR_URL_DORBEFEN_PREFIX = "http://www.dorbefen.com/";
    public static String QR_URL_DORBEFEN_PREFIX_UAT = "http://empwebuat.dorbefen.com/";
    public static String QR_URL_CRM = "crm";
    public static String QR_URL_EMS = "ems";
    public static String QR_URL_SUBTYPE = "subtype";
    public static String QR_URL_SOZ = "soz";
    public static String QR_URL_FASCIA = "fascia";
    public static String QR_URL_BOOTH = "booth";
    public static String QR_EVENT = "event";
    public static String QR_BUY_LANGUAGE = "buylang";
    public static String QR_URL_URL = "url";
    public static String QR_URL_CTY = "cty";
    public static String QR_URL_FAIRCODE = "faircode";
    public static String QR_URL_FISCAL_YEAR = "fiscal_year";
    public static String QR_URL_TYPE = "type";
    public static String QR_EMAIL_TYPE = "emailtype";
    public static String QR_URL_CID = "cid";
    public static String QR_URL_PUB = "pub";
    public static String QR_PID = "pid";
    public static String QR_PRD_NAME = "prd_name";

    // Extra QR History related keys
    public static String QR_QRCODESENT = "qrcodesent";
    /**
     * Set to the current time string by setQRCodesEnquired on each matched entry.
     */
    public static String QR_ENQUIRETIME = "enquired_date";

    public static String QR_NOTE = "note";
    /**
     * Entries store "N" here when scanned online and "Y" otherwise, and the value is uploaded as
     * "offline".
     */
    public static String QR_OFFLINE = "offline";
    public static String QR_SCANTIME = "scantime";
    public static String QR_FASCIA = "fascia";
    public static String QR_COMPANY_NAME = "companyname";

    public static final String QR_PUBREADER_NOTIFIED_QR_FEATURE = "QR_PUBREADER_NOTIFIED_QR_FEATURE";
    public static final String QR_STORE_NOTIFIED_QR_FEATURE = "QR_STORE_NOTIFIED_QR_FEATURE";
    public static final String QR_QRHISTORY_NOTIFIED_SYNC_FEATURE = "QR_QRHISTORY_NOTIFIED_SYNC_FEATURE";

    /**
     * Session group under which visitor code, email, activation time, the badge flag and the
     * one-time notice flags are all stored.
     */
    public static String QR_SESSION = "QR_SESSION";
    public static final String QR_UNSENT = "QR_UNSENT";
    public static final String QR_GIFT_TYPE = "QR_GIFT_TYPE";
    public static final String QR_VISITOR_CODE = "QR_VISITOR_CODE";
    public static final String QR_VISITOR_EMAIL = "QR_VISITOR_EMAIL";
    public static final String QR_VISITOR_CODE_ACT_TIME = "QR_VISITOR_CODE_ACT_TIME";
    public static final String QR_VISITOR_BY_BADGE = "QR_VISITOR_BY_BADGE";

    public static final String QR_TOTAL_SCANNED = "QR_TOTAL_SCANNED";
    /**
     * A gift link is produced by giftHandleAddQRDone only when the stored scan count is a multiple
     * of this value, e.g. 20 or 40.
     */
    public static final int mReachGiftCount = 20;

    /**
     * Results of sendQRCode: 1 when the server answered OK; 0 when nothing was attempted or
     * nothing was unsent; -1 when the request failed or got any other reply.
     */
    public static final int QR_SEND_SUCCESS = 1;
    public static final int QR_SEND_NO_REC = 0;
    public static final int QR_SEND_FAIL = -1;

    public static final int QR_WRONG_EXHIBITOR = -1;

    /**
     * When the stored visitor code equals this exact string, isContactType is true and uploads go
     * to the contact endpoint with an email instead of an id.
     */
    public static final String CONTACT_TYPE_VISITOR_CODE = "_____________";

    /**
     * Bundle keys that startQRHistoryActivity sets to true, exactly one of the two per launch.
     */
    public static final String ACTIVITY_CHANGE_TO_QRHISTORY = "scan_now";
    public static final String ACTIVITY_CALL_TO_QRHISTORY = "pubreader_scan_now";

    /**
     * File name passed to ImportUtilities and JSONUtilities with an empty directory argument, by
     * both the loader and both writers.
     */
    public static final String QRHISTORY_FILENAME = "qrhistory.json";

    public static String QR_COFFEE_TAG_EMS = "coffee";
    public static String QR_COFFEE_TAG_CRM = "coupon";

    public static String QR_GENERATED_TYPE = "generated";

    public static String QR_GIFT_RECORD = "gift";
    /**
     * Overwritten with the fair code of the last code that passed the type check in
     * giftHandleAddQRDone.
     */
    public static String FAIR_QR_SESSION = "";

    private static final String SCAN_COUNT_KEY = "SCAN_COUNT_KEY";

    /**
     * Held weakly so the background thread in sendOfflineHistory does not keep an activity alive;
     * that thread dereferences it after a successful send, so it must be set beforehand.
     */
    public static WeakReference<Activity> mContext;
    /**
     * Set by addQRHistoryJSONArray to the entry it last appended; many methods take a parameter of
     * the same name that shadows this field.
     */
    public static JSONObject companyJSONentry;

    public static String QR_WINE_FAIR_CODE = "hkwinefair";

    /**
     * Cache of the history, where null means not loaded yet. Readers get this same list back, so
     * edits to an entry they return change the cache directly.
     */
    public static ArrayList<JSONObject> sQRCodeHistoryArrayList = null;
    /**
     * True only while one of the two save bodies is writing the history file.
     */
    public static boolean sIsSavingQRCode = false;
    /**
     * Checked and set under the class lock in sendQRCode, so at most one upload runs at a time.
     */
    private static boolean sIsSending = false;

    /**
     * Adds to unSentQrs every entry that is neither marked sent nor a gift record; an entry with
     * no sent key counts as unsent. The same object references are added, so marking them later
     * updates the source list.
     */
    public static void extractUnsentQRCodes(ArrayList<JSONObject> qrs,
                                            ArrayList<JSONObject> unSentQrs) {
        for (JSONObject obj : qrs) {
            if (!obj.optBoolean(QR_QRCODESENT, false) && !obj.has(QR_GIFT_RECORD)) {
                unSentQrs.add(obj);
            }
        }
    }

    /**
     * Builds the same payload that sendQRCode posts, but as a string and without sending; returns
     * an empty string when nothing is unsent or building throws.
     */
    public static String getJSONStringUnsentQRCode() {
        ArrayList<JSONObject> QRJSONArrayList = QRCodeHelper.extractQRHistory();
        ArrayList<JSONObject> lstUnsent = new ArrayList<JSONObject>();
        QRCodeHelper.extractUnsentQRCodes(QRJSONArrayList, lstUnsent);

        String result = "";
        if (lstUnsent.size() > 0) {
            try {
                result = QRCodeHelper.buildJson(QRCodeHelper.getVisitorCode(),
                        QRCodeHelper.getVisitorEmail(),
                        QRCodeHelper.getVisitorActTime(),
                        lstUnsent).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Counts with the same rule as extractUnsentQRCodes, on the cached history.
     */
    public static int getNumberOfUnsentQRCodes() {
        ArrayList<JSONObject> QRJSONArrayList = QRCodeHelper.extractQRHistory();
        ArrayList<JSONObject> lstUnsent = new ArrayList<JSONObject>();
        extractUnsentQRCodes(QRJSONArrayList, lstUnsent);
        return lstUnsent.size();
    }

    /**
     * Uploads every unsent entry in one POST. Returns NO_REC at once if another send is running or
     * the scanner is not activated, and also when no entry is unsent. Returns SUCCESS only for
     * status 200 with a body of exactly "OK", and FAIL otherwise.
     */
    public static int sendQRCode()
            throws JSONException {
        // The check and the set of sIsSending happen under one lock so two threads cannot both
        // pass; the flag is cleared at the end under the same lock.
        synchronized (QRCodeHelper.class) {
            if (sIsSending) {
                return QR_SEND_NO_REC;
            }

            if (!isScannerActivated()) {
                return QR_SEND_NO_REC;
            }
            sIsSending = true;
        }
        int tag = QR_SEND_NO_REC;

        ArrayList<JSONObject> QRJSONArrayList = QRCodeHelper.extractQRHistory();
        ArrayList<JSONObject> lstUnsent = new ArrayList<JSONObject>();
        extractUnsentQRCodes(QRJSONArrayList, lstUnsent);

        if (lstUnsent.size() != 0) {

            JSONArray result = buildJson(QRCodeHelper.getVisitorCode(),
                    QRCodeHelper.getVisitorEmail(),
                    QRCodeHelper.getVisitorActTime(),
                    lstUnsent);

            Log.d("QRCodeHelper",
                    "isContactType(): " + QRCodeHelper.isContactType());
            HttpPost httppost;
            // Contact-type visitors post to the 002 URL under form field "contacts", others to the
            // 001 URL under "visitors"; buildJson uses the same test to pick the identity fields.
            if (QRCodeHelper.isContactType()) {
                httppost = new HttpPost(ContentStore.QRCODE_002_API_URL);
            } else {
                httppost = new HttpPost(ContentStore.QRCODE_001_API_URL);
            }

            try {
                boolean success = false;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                if (QRCodeHelper.isContactType()) {
                    nameValuePairs.add(new BasicNameValuePair("contacts",
                            result.toString()));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("visitors",
                            result.toString()));
                }
                Log.d("QRCodeHelper", result.toString());

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response;
                response = HttpManager.execute(httppost);
                int status = response.getStatusLine().getStatusCode();
                // A 200 reply whose body is anything other than "OK" still ends as FAIL.
                if (status == HttpStatus.SC_OK) {
                    String strResult = EntityUtils.toString(response.getEntity());
                    Log.d("QRCodeHelper", "response content: " + strResult);
                    if (strResult.equals("OK"))
                        success = true;
                } else if (response.getEntity() != null) {
                    // Non-200 replies have their body drained so the HTTP connection can be
                    // released.
                    response.getEntity().consumeContent();
                }

                if (success)
                    tag = QR_SEND_SUCCESS;
                else
                    tag = QR_SEND_FAIL;

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                tag = QR_SEND_FAIL;
            } catch (IOException e) {
                e.printStackTrace();
                tag = QR_SEND_FAIL;
            }

            // Entries are marked sent only when the upload did not fail, so a failed send leaves
            // them for the next attempt. Because lstUnsent holds the cached objects, the flags
            // land in the history itself, and the synchronous save writes them out.
            if (tag != QR_SEND_FAIL) {
                ContentStore.saveSessionInfo(QRCodeHelper.QR_SESSION,
                        QRCodeHelper.QR_UNSENT,
                        false);
                for (JSONObject qr : lstUnsent) {
                    qr.put(QRCodeHelper.QR_QRCODESENT, true);
                }

                saveQRHistoryJSONInThread();
            }
        }
        synchronized (QRCodeHelper.class) {
            sIsSending = false;
        }
        return tag;
    }

    /**
     * Returns a one-element array whose object carries device, activation time and identity plus a
     * "qrcodes" array. Contact type sends the email (empty if null) and the referral preference;
     * other visitors send the id and activate_email. Entries that convertHistoryToJSON turns into
     * null are left out, so qrcodes can be shorter than lstUnsent.
     */
    public static JSONArray buildJson(String visitorCode,
                                      String visitorEmail,
                                      String activateDatetime,
                                      ArrayList<JSONObject> lstUnsent) throws JSONException {
        JSONArray result = new JSONArray();

        JSONObject visitorJson = new JSONObject();
        visitorJson.put("device", "android");
        visitorJson.put("activate_datetime", activateDatetime);
        if (isContactType()) {
            visitorJson.put("email", (visitorEmail == null ? "" : visitorEmail));
            visitorJson.put("use_of_info_preference_1", ContactTypeEmailPopupView.getReferralValue());
        } else {
            visitorJson.put("id", visitorCode);
            visitorJson.put("activate_email", (visitorEmail == null ? "" : visitorEmail));
        }

        int count = lstUnsent.size();
        JSONArray qrcodes = new JSONArray();

        for (int i = 0; i < count; i++) {
            JSONObject qrcodeObj = convertHistoryToJSON(lstUnsent.get(i));
            if (qrcodeObj != null) {
                qrcodes.put(qrcodeObj);
            }
        }

        visitorJson.put("qrcodes", qrcodes);

        result.put(visitorJson);
        return result;
    }

    /**
     * Maps a stored entry to the upload shape. The crm value is Base64-decoded first, and any
     * exception during the mapping makes the method return null.
     */
    public static JSONObject convertHistoryToJSON(JSONObject companyJSONentry) {
        try {
            String crm = Utils.base64Decode(companyJSONentry.optString(QR_URL_CRM));
            JSONObject qrcodeObj = new JSONObject();

            qrcodeObj.put("offline", companyJSONentry.optString(QRCodeHelper.QR_OFFLINE));
            qrcodeObj.put("scan_datetime", companyJSONentry.optString(QRCodeHelper.QR_SCANTIME));
            qrcodeObj.put("faircode", companyJSONentry.optString(QRCodeHelper.QR_URL_FAIRCODE, ""));
            qrcodeObj.put("cid", companyJSONentry.optString(QRCodeHelper.QR_URL_CID, ""));
            qrcodeObj.put("pid", companyJSONentry.optString(QRCodeHelper.QR_PID, ""));
            // Missing type is sent as "E", the same default that isExhibitor uses.
            qrcodeObj.put("type", companyJSONentry.optString(QRCodeHelper.QR_URL_TYPE, "E"));
            qrcodeObj.put("key", companyJSONentry.optString(QRCodeHelper.QR_CODE, ""));
            qrcodeObj.put(QRCodeHelper.QR_EMAIL_TYPE,
                    companyJSONentry.optString(QRCodeHelper.QR_EMAIL_TYPE, ""));

            qrcodeObj.put("scan_datetime", companyJSONentry.optString(QRCodeHelper.QR_SCANTIME));

            // Advertiser and customized entries send their cid as "value"; the others send decoded
            // crm and ems joined by a dash, e.g. decoded crm "ABC" with ems 12 gives "ABC-12".
            if (QRCodeHelper.isAdvertiser(companyJSONentry)
                    || QRCodeHelper.isCustomizedQRCode(companyJSONentry)) {
                qrcodeObj.put("value", companyJSONentry.optString(QRCodeHelper.QR_URL_CID, ""));
            } else {
                qrcodeObj.put("value", crm + "-" + companyJSONentry.opt(QR_URL_EMS));
            }
            // For type "H" entries the faircode written above is replaced by the description, and
            // the campaign is added.
            if (QRCodeHelper.isHTML(companyJSONentry)) {
                qrcodeObj.put("faircode",
                        companyJSONentry.optString(QR_HTML_DESCRIPTION, ""));

                qrcodeObj.put("campaign",
                        companyJSONentry.optString(QR_HTML_CAMPAIGN, ""));

            }
            qrcodeObj.put("subtype", companyJSONentry.optString(QRCodeHelper.QR_URL_SUBTYPE, ""));

            // The soz key is sent only when the entry holds "Y" in any case; otherwise it is
            // omitted.
            if (companyJSONentry.optString("soz", "E").equalsIgnoreCase("Y")) {
                qrcodeObj.put("soz", "Y");
            }
            qrcodeObj.put("pubcode", companyJSONentry.optString(QRCodeHelper.QR_URL_PUB, ""));
            qrcodeObj.put("buylang", companyJSONentry.optString(QRCodeHelper.QR_BUY_LANGUAGE, ""));
            qrcodeObj.put("event", companyJSONentry.optString(QRCodeHelper.QR_EVENT, ""));
            // Wine-fair entries also carry the three vote fields from the entry.
            if (QRCodeHelper.isWineFairType(companyJSONentry)) {
                qrcodeObj.put("vote_i_vote_for_this_wine",
                        companyJSONentry.optBoolean("vote_i_vote_for_this_wine"));
                qrcodeObj.put("vote_ratings", companyJSONentry.optString("vote_ratings"));
                qrcodeObj.put("vote_other_comments",
                        companyJSONentry.optString("vote_other_comments"));
                Log.d("WineFairVotePopupView", "qrcodeObj: " + qrcodeObj.toString());
            }

            return qrcodeObj;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * All getPosition overloads reduce to the string version; this one searches the cached
     * history.
     */
    public static int getPosition(JSONObject query) {
        return getPosition(query.optString(QRCodeHelper.QR_CODE), extractQRHistory());
    }

    public static int getPosition(JSONObject query, ArrayList<JSONObject> QRJSONArrayList) {
        return getPosition(query.optString(QRCodeHelper.QR_CODE), QRJSONArrayList);
    }

    /**
     * Linear search comparing full code strings while ignoring case; returns the first matching
     * index, or -1 when none matches.
     */
    public static int getPosition(String query, ArrayList<JSONObject> QRJSONArrayList) {
        int count = QRJSONArrayList.size();
        for (int i = 0; i < count; i++) {
            JSONObject entry = QRJSONArrayList.get(i);
            if (entry.optString(QRCodeHelper.QR_CODE).equalsIgnoreCase(query)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Parses the scanned string as a URI and copies each known query parameter into a new entry.
     * Absent parameters come back null, and org.json's put with a null value leaves the key out,
     * so the entry only has the keys the code carried.
     */
    public static JSONObject convertQRCodeToJsonObject(String qrcode, boolean isOnline) {
        Uri uri = Uri.parse(qrcode);
        String crm = uri.getQueryParameter(QRCodeHelper.QR_URL_CRM);
        Log.d("QRCodeHelper", "query : " + uri);

        String ems = uri.getQueryParameter(QRCodeHelper.QR_URL_EMS);
        String subtype = uri.getQueryParameter(QRCodeHelper.QR_URL_SUBTYPE);

        String soz = uri.getQueryParameter(QRCodeHelper.QR_URL_SOZ);
        // Keeps only the first character of soz, e.g. "Yes" becomes "Y"; an empty value stays
        // empty.
        if (soz != null) {
            soz = soz.length() > 0 ? soz.substring(0, 1) : soz;
        }
        String fascia = uri.getQueryParameter(QRCodeHelper.QR_URL_FASCIA);
        String booth = uri.getQueryParameter(QRCodeHelper.QR_URL_BOOTH);
        String url = uri.getQueryParameter(QRCodeHelper.QR_URL_URL);
        String cty = uri.getQueryParameter(QRCodeHelper.QR_URL_CTY);
        String faircode = uri.getQueryParameter(QRCodeHelper.QR_URL_FAIRCODE);
        String fiscalYear = uri.getQueryParameter(QRCodeHelper.QR_URL_FISCAL_YEAR);
        String type = uri.getQueryParameter(QRCodeHelper.QR_URL_TYPE);
        String emailType = uri.getQueryParameter(QRCodeHelper.QR_EMAIL_TYPE);
        String cid = uri.getQueryParameter(QRCodeHelper.QR_URL_CID);
        String pid = uri.getQueryParameter(QRCodeHelper.QR_PID);
        String pub = uri.getQueryParameter(QRCodeHelper.QR_URL_PUB);
        String prdName = uri.getQueryParameter(QRCodeHelper.QR_PRD_NAME);
        String title = uri.getQueryParameter(QRCodeHelper.QR_HTML_TITLE);
        String description = uri.getQueryParameter(QRCodeHelper.QR_HTML_DESCRIPTION);
        String buylang = uri.getQueryParameter(QRCodeHelper.QR_BUY_LANGUAGE);
        String event = uri.getQueryParameter(QRCodeHelper.QR_EVENT);
        String campaign = uri.getQueryParameter(QRCodeHelper.QR_HTML_CAMPAIGN);

        JSONObject companyJSONentry = new JSONObject();

        try {
            companyJSONentry.put(QRCodeHelper.QR_CODE, qrcode);
            companyJSONentry.put(QRCodeHelper.QR_URL_CRM, crm);
            companyJSONentry.put(QRCodeHelper.QR_URL_EMS, ems);
            companyJSONentry.put(QRCodeHelper.QR_URL_SUBTYPE, subtype);
            companyJSONentry.put(QRCodeHelper.QR_URL_SOZ, soz);
            companyJSONentry.put(QRCodeHelper.QR_URL_FASCIA, fascia);
            companyJSONentry.put(QRCodeHelper.QR_URL_BOOTH, booth);
            companyJSONentry.put(QRCodeHelper.QR_URL_URL, url);
            companyJSONentry.put(QRCodeHelper.QR_URL_CTY, cty);
            companyJSONentry.put(QRCodeHelper.QR_URL_FAIRCODE, faircode);
            companyJSONentry.put(QRCodeHelper.QR_URL_FISCAL_YEAR, fiscalYear);

            companyJSONentry.put(QRCodeHelper.QR_URL_TYPE, type);
            companyJSONentry.put(QRCodeHelper.QR_EMAIL_TYPE, emailType);
            companyJSONentry.put(QRCodeHelper.QR_URL_CID, cid);
            companyJSONentry.put(QRCodeHelper.QR_PID, pid);
            companyJSONentry.put(QRCodeHelper.QR_URL_PUB, pub);
            companyJSONentry.put(QRCodeHelper.QR_FAVORITE, false);
            companyJSONentry.put(QRCodeHelper.QR_PRD_NAME, prdName);
            companyJSONentry.put(QRCodeHelper.QR_HTML_TITLE, title);

            companyJSONentry.put(QRCodeHelper.QR_HTML_DESCRIPTION, description);
            companyJSONentry.put(QRCodeHelper.QR_HTML_CAMPAIGN, campaign);
            companyJSONentry.put(QRCodeHelper.QR_BUY_LANGUAGE, buylang);
            companyJSONentry.put(QRCodeHelper.QR_EVENT, event);
            // Online scans are stored as offline "N", offline scans as "Y".
            if (isOnline) {
                companyJSONentry.put(QRCodeHelper.QR_OFFLINE, "N");
            } else {
                companyJSONentry.put(QRCodeHelper.QR_OFFLINE, "Y");
            }
            // The scan time is stamped when the code is converted, not when it is saved.
            companyJSONentry.put(QRCodeHelper.QR_SCANTIME, Utils.getStandardCurrentTimeString());
            // Wine-fair entries start with empty vote fields, which the vote getters and
            // convertHistoryToJSON later read.
            if (faircode.equals(QR_WINE_FAIR_CODE)) {
                companyJSONentry.put("vote_i_vote_for_this_wine", "");
                companyJSONentry.put("vote_ratings", "");
                companyJSONentry.put("vote_other_comments", "");
            }
        } catch (Exception e) {
            // On any exception the entry is returned with whatever keys were put before the
            // failure.
            e.printStackTrace();
        }

        return companyJSONentry;
    }

    /**
     * De-duplicates by full code, ignoring case. A new code is converted, appended to the given
     * list and also stored in the static companyJSONentry. Nothing is saved here, so the caller
     * must save. Online status comes from ctx, and is assumed true when ctx is null.
     */
    public static int addQRHistoryJSONArray(String qrcode,
                                            ArrayList<JSONObject> QRJSONArrayList,
                                            BaseActivity ctx) {
        if (getPosition(qrcode, QRJSONArrayList) >= 0) {
            return QR_ADD_ALREADY;
        } else {
            boolean isOnline = true;
            if (ctx != null) {
                isOnline = ctx.isOnline();
            }

            companyJSONentry = convertQRCodeToJsonObject(qrcode, isOnline);
            QRJSONArrayList.add(companyJSONentry);
            return QR_ADD_SUCCESS;
        }
    }

    /**
     * Opens QRHistory with a "parameters" bundle. scanNow sets ACTIVITY_CHANGE_TO_QRHISTORY and
     * finishes the caller after starting; otherwise ACTIVITY_CALL_TO_QRHISTORY is set and the
     * caller stays. A requestCode of 0 means no result is expected.
     */
    public static void startQRHistoryActivity(Activity ctx,
                                              int requestCode,
                                              boolean scanNow) {
        Intent intent = new Intent(ctx, QRHistory.class);

        Bundle parameters = new Bundle();
        if (scanNow) {
            parameters.putBoolean(QRCodeHelper.ACTIVITY_CHANGE_TO_QRHISTORY, true);
        } else {
            parameters.putBoolean(QRCodeHelper.ACTIVITY_CALL_TO_QRHISTORY, true);
        }
        intent.putExtra("parameters", parameters);

        if (requestCode == 0) {
            ctx.startActivity(intent);
        } else {
            ctx.startActivityForResult(intent, requestCode);
        }
        // Called right after starting the activity so the fade/hold transition applies to this
        // launch.
        ctx.overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
        if (scanNow)
            ctx.finish();
    }

    /**
     * Gift entries are recognised by the presence of the gift key, whatever its value.
     */
    public static boolean isGift(JSONObject companyJSONentry) {
        return companyJSONentry.has(QR_GIFT_RECORD);
    }

    /**
     * Returns a coupon URL only for exhibitor, small-order-zone or product codes when the stored
     * scan count is a multiple of mReachGiftCount; otherwise returns null.
     */
    public static String giftHandleAddQRDone(String qrcode) {
        JSONObject companyJSONentry = QRCodeHelper.convertQRCodeToJsonObject(qrcode, true);
        if (!QRCodeHelper.isExhibitor(companyJSONentry)
                && !QRCodeHelper.isSmallOrderZone(companyJSONentry)
                && !QRCodeHelper.isProduct(companyJSONentry)) {
            return null;
        }

        // Assigns both the local and the static FAIR_QR_SESSION in one statement.
        String fairCode = FAIR_QR_SESSION = companyJSONentry.optString("faircode");

        // A negative stored count is replaced by 1 and written back under the same key.
        int count = ContentStore.getSessionInfoInt("SCAN_COUNT_KEY",
                QR_TOTAL_SCANNED);
        if (count < 0) {
            count = 1;
        }
        ContentStore.saveSessionInfo("SCAN_COUNT_KEY",
                QR_TOTAL_SCANNED,
                count);

        // With a count of 40, 40 % 20 = 0 and a link is built; with a count of 21, 21 % 20 = 1 > 0
        // and null is returned.
        if ((count % mReachGiftCount) > 0) {
            return null;
        }

        // Expiry is four days from now, sent as Unix seconds in expire_date.
        Calendar futureCalobj = Calendar.getInstance();
        futureCalobj.add(Calendar.DAY_OF_YEAR, 4);
        long epochSec = futureCalobj.getTimeInMillis() / 1000;

        String genHref = "http://www.dorbefen.com/web/mobile/dlofficialemag_en.html";
        String expire_date = Long.toString((epochSec));

        return Uri.parse(genHref).buildUpon()
                .appendQueryParameter("crm", "coupon")
                .appendQueryParameter("faircode", fairCode)
                .appendQueryParameter("type", "C")
                .appendQueryParameter("coupon_cat", "4")
                .appendQueryParameter("expire_date", expire_date)
                .toString();
    }

    /**
     * With saveImmediately, an empty list is written to the file synchronously before the cache is
     * dropped, so the next extractQRHistory reloads an empty file. Without it only the cache is
     * dropped, and the file is reloaded as it is.
     */
    public static void reset(boolean saveImmediately) {
        if (saveImmediately) {
            sQRCodeHistoryArrayList = new ArrayList<JSONObject>();
            saveQRHistoryJSONInThread();
        }
        sQRCodeHistoryArrayList = null;
    }

    /**
     * Lock shared by history loading, in-place edits of the cached list and both file writers.
     */
    private final static Object sReadWriteSyncHistoryObject = new Object();

    /**
     * Returns the cache if set. Otherwise it reads the file (only when it exists) into a new list,
     * caches that list and returns it. A missing file, or a reader result of null, gives an empty
     * list.
     */
    public static ArrayList<JSONObject> extractQRHistory() {
        synchronized (sReadWriteSyncHistoryObject) {
            if (sQRCodeHistoryArrayList != null) {
                return sQRCodeHistoryArrayList;
            }

            JSONArray QRJSONArray = null;
            ArrayList<JSONObject> QRJSONArrayList = new ArrayList<JSONObject>();

            boolean checkFilePath = ImportUtilities.checkExist("",
                    QRHISTORY_FILENAME);
            if (checkFilePath) {
                QRJSONArray = JSONUtilities.readJSONArrayFile("", QRHISTORY_FILENAME);
            }
            if (QRJSONArray != null) {
                int count = QRJSONArray.length();
                for (int i = 0; i < count; i++) {
                    QRJSONArrayList.add(QRJSONArray.optJSONObject(i));
                }
            }
            sQRCodeHistoryArrayList = QRJSONArrayList;
            return QRJSONArrayList;
        }
    }

    /**
     * Returns NO_REC when there is no unexpired visitor code; a JSONException while building the
     * payload maps to FAIL.
     */
    public static int sendOfflineQRCode() {

        try {
            Log.d("QRCodeHelper",
                    "sendOfflineHistory");

            if (QRCodeHelper.getVisitorCode() == null) {
                return QRCodeHelper.QR_SEND_NO_REC;
            }

            return QRCodeHelper.sendQRCode();
        } catch (JSONException e) {
            e.printStackTrace();
            return QR_SEND_FAIL;
        }

    }

    /**
     * A background thread waits 5 s, then tries the upload; only on SUCCESS does it show a dialog
     * and cancel the reminder alarm. The activity comes from mContext, not from the ctx argument,
     * and is read again on the UI thread so that a collected or finishing activity is skipped.
     */
    public static void sendOfflineHistory(final Activity ctx) {
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    sleep(5000);

                    int count = QRCodeHelper.sendOfflineQRCode();
                    if (count == QRCodeHelper.QR_SEND_SUCCESS) {
                        final Activity ctx = mContext.get();
                        if (ctx == null)
                            return;

                        ctx.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                final Activity ctx = mContext.get();
                                if (ctx == null || ctx.isFinishing())
                                    return;

                                CustomDialog.Builder builder = new CustomDialog.Builder(ctx);
                                builder.setTitle(ContentStore.string_qrcode_offline_sent_dialog[Language.getInstance().getLanguage()])
                                        .setCenterButton(ContentStore.string_dialog_continue[Language.getInstance().getLanguage()],
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).create().show();
                            }
                        });
                        // Runs on the background thread, using the activity read from mContext, to
                        // cancel the alarm and its notification.
                        setRepeatAlarm(false, ctx);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }

    /**
     * Both branches build the same broadcast PendingIntent (request code 0, FLAG_UPDATE_CURRENT),
     * so a later cancel matches an alarm set earlier, and the LANG extra is refreshed each time.
     */
    public static void setRepeatAlarm(boolean isRepeat,
                                      Activity ctx) {
        AlarmManager mgr = null;
        Intent intent = null;
        PendingIntent pe = null;

        mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        intent =
                new Intent(ctx,
                        RepeatingAlarm.class);
        intent.putExtra("LANG", Language.getInstance(ctx).getLanguage());

        pe =
                PendingIntent.getBroadcast(ctx, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        if (isRepeat) {
            // The first alarm fires 1000*60*60*2 = 7,200,000 ms (2 h) from now on the elapsed
            // clock, then every 86,400,000 ms (24 h), waking the device.
            long delay = 1000 * 60 * 60 * 2;
            long when = SystemClock.elapsedRealtime() + delay;
            int interval = 1000 * 60 * 60 * 24;

            mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, when, interval, pe);
        } else {
            // Cancelling also removes the notification posted with id R.drawable.icon.
            mgr.cancel(pe);

            NotificationManager notifManager =
                    (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            notifManager.cancel(R.drawable.icon);
        }
    }

    /**
     * Static synchronized locks the class, and the body also holds sReadWriteSyncHistoryObject like
     * the other history writers. It writes the list it is given rather than the cache.
     */
    private synchronized static void saveQRHistoryJSONInThread(ArrayList<JSONObject> QRJSONArrayList) {
        synchronized (sReadWriteSyncHistoryObject) {
            Log.d("in QRCodeHelper, in saveQRHistoryJSONInThread(ArrayList<JSONObject> QRHistoryJSONArrayList)",
                    "Start Save " + QRJSONArrayList.size());
            sIsSavingQRCode = true;
            JSONArray QRJSONArray = new JSONArray();
            int count = QRJSONArrayList.size();
            for (int i = 0; i < count; i++) {
                QRJSONArray.put(QRJSONArrayList.get(i));
            }
            JSONUtilities.saveJSONfile("", QRHISTORY_FILENAME, QRJSONArray, null);
            sIsSavingQRCode = false;
            Log.d("QRCodeHelper", "Finish Save");
        }

    }

    /**
     * Starts a new thread for each call to write the given list; the class lock only covers
     * starting the thread, so several writes can wait on the locks in turn.
     */
    public synchronized static void saveQRHistoryJSON(final ArrayList<JSONObject> QRJSONArrayList) {
        Thread thread = new Thread() {

            @Override
            public void run() {
                saveQRHistoryJSONInThread(QRJSONArrayList);
            }
        };

        thread.start();

    }

    /**
     * Runs on the calling thread and always writes the cached history, loading it first if needed;
     * the fill-in pass below runs before the history lock is taken.
     */
    private static void saveQRHistoryJSONInThread() {
        /*
         * For generated QR codes, fill in missing fields before saving:
         *      QR_TYPE     = "generated"
         *      QR_FASCIA   = title of the QR code
         *      QR_PUB      = description of the QR code
         */
        ArrayList<JSONObject> qrArray = QRCodeHelper.extractQRHistory();
        for (int i = 0; i < qrArray.size(); i++) {
            JSONObject object = qrArray.get(i);
            String fullQRcode = object.optString(QRCodeHelper.QR_CODE, "");
            if (QRCodeHelper.isGenerateQRCode(
                    fullQRcode)) {
                if (object.optString(QRCodeHelper.QR_URL_TYPE, "").equals("")) {
                    try {
                        object.put(QRCodeHelper.QR_URL_TYPE,
                                QRCodeHelper.QR_GENERATED_TYPE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String htmlDescription = "";
                // htmlDescription is read only in the branch that fills fascia, so an entry that
                // already had a fascia but no pub gets an empty pub.
                if (object.optString(QRCodeHelper.QR_URL_FASCIA, "").equals("")) {
                    try {
                        String fullQRcodeParse = object.optString(QRCodeHelper.QR_CODE, "");
                        if (!fullQRcodeParse.equals("")) {
                            Uri uri = Uri.parse(fullQRcodeParse);
                            String title = uri.getQueryParameter(QRCodeHelper.QR_HTML_TITLE);
                            String description = uri.getQueryParameter(QRCodeHelper.QR_HTML_DESCRIPTION);
                            htmlDescription = description;
                            object.put(QRCodeHelper.QR_URL_FASCIA, title);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (object.optString(QRCodeHelper.QR_URL_PUB, "").equals("")) {
                    try {
                        object.put(QRCodeHelper.QR_URL_PUB, htmlDescription);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        // The write itself happens under the history lock, so it cannot interleave with in-place
        // edits done under the same lock.
        synchronized (sReadWriteSyncHistoryObject) {
            Log.d("QRCodeHelper", "Start Save " + qrArray.size());
            sIsSavingQRCode = true;
            JSONArray QRJSONArray = new JSONArray();
            int count = qrArray.size();
            for (int i = 0; i < count; i++) {
                QRJSONArray.put(qrArray.get(i));
            }
            JSONUtilities.saveJSONfile("", QRHISTORY_FILENAME, QRJSONArray, null);
            sIsSavingQRCode = false;
            Log.d("QRCodeHelper", "Finish Save");
        }

    }

    /**
     * The no-argument form saves on a new thread.
     */
    public static void saveQRHistoryJSON() {
        saveQRHistoryJSON(true);
    }

    /**
     * With actAsync false the caller blocks until the file is written; the delete and enquiry
     * helpers use that form.
     */
    public static void saveQRHistoryJSON(boolean actAsync) {
        if (actAsync) {
            Thread thread = new Thread() {

                @Override
                public void run() {
                    saveQRHistoryJSONInThread();
                }
            };
            thread.start();
        } else {
            saveQRHistoryJSONInThread();
        }
    }

    /**
     * One-time notice flags stored in QR_SESSION; these getters read them and the matching setters
     * write true, or the given value for the sync notice.
     */
    public static boolean isQRNewFeatureShowedInStore() {
        return ContentStore.getSessionInfoBoolean(QRCodeHelper.QR_SESSION,
                QRCodeHelper.QR_STORE_NOTIFIED_QR_FEATURE);
    }

    public static boolean isQRNewFeatureShowedInPubReader() {
        return ContentStore.getSessionInfoBoolean(QR_SESSION, QR_PUBREADER_NOTIFIED_QR_FEATURE);
    }

    public static boolean isSyncNewFeatureShowedInQRHistory() {
        return ContentStore.getSessionInfoBoolean(QR_SESSION, QR_QRHISTORY_NOTIFIED_SYNC_FEATURE);
    }

    public static void QRNewFeatureShowedInStore() {
        ContentStore.saveSessionInfo(QRCodeHelper.QR_SESSION,
                QRCodeHelper.QR_STORE_NOTIFIED_QR_FEATURE,
                true);
    }

    public static void QRNewFeatureShowedInPubReader() {
        ContentStore.saveSessionInfo(QR_SESSION, QR_PUBREADER_NOTIFIED_QR_FEATURE, true);
    }

    public static void SyncNewFeatureShowedInQRHistory(boolean shown) {
        ContentStore.saveSessionInfo(QR_SESSION, QR_QRHISTORY_NOTIFIED_SYNC_FEATURE, shown);
    }


    /**
     * Plain substring test on the page path, so any scheme or subdomain in front of it matches.
     */
    public static boolean isDORBEFENExhibitorQRCode(String qrcode) {
        if (qrcode
                .contains(".dorbefen.com/web/mobile/dlofficialemag_en.html")) {
            return true;
        }
        return false;

    }

    public static boolean isDORBEFENAdvertiserQRCode(String qrcode) {
        return qrcode.contains(".dorbefen.com/qrcodescan");
    }

    /**
     * Full-match test against three patterns: exactly 10 alphanumerics, exactly 15, or a digit, 14
     * alphanumerics and 3 digits followed by anything. For example, "1ABCDEFGHIJKLMN123x" matches
     * the third.
     */
    public static boolean isDORBEFENVisitorQRCode(String qrcode) {
        Pattern pattern1 = Pattern.compile("[A-Za-z0-9]{10}");
        Pattern pattern2 = Pattern.compile("[A-Za-z0-9]{15}");
        Pattern pattern3 = Pattern.compile("[0-9]{1}[A-Za-z0-9]{14}[0-9]{3}.*");

        return pattern1.matcher(qrcode).matches() || pattern2.matcher(qrcode).matches()
                || pattern3.matcher(qrcode).matches();

    }

    /**
     * Only 15-character codes qualify, and the characters at index 10 and 11 must be "80".
     */
    public static boolean isDORBEFENExhibitorBadgeQRCode(String qrcode) {
        return qrcode.length() == 15 && qrcode.substring(10, 12).equals("80");
    }

    public static boolean isDORBEFENBadgeCode(String qrcode) {
        return qrcode.length() == 15;
    }

    /**
     * True for 15-character strings that parse as hexadecimal. 15 hex digits need at most 60 bits,
     * so every such string fits in a long: "0123456789ABCDE" is true, while any non-hex character
     * such as "G" gives false.
     */
    public static boolean isBadgeRegistrationCode(String qrcode) {
        boolean result = false;
        if (!TextUtils.isEmpty(qrcode) && qrcode.length() == 15) {
            try {
                Long.parseLong(qrcode, 16);
                result = true;
            } catch (NumberFormatException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Null gives false; the contains test also covers every string accepted by the startsWith
     * test.
     */
    public static boolean isTransferBadgeCode(String qr_code) {
        return qr_code != null && (qr_code.startsWith("{ \"unlinked\" : ")
                || qr_code.contains("\"unlinked\""));
    }

    /**
     * Substring test, so it also matches "type=H" inside a longer parameter such as "subtype=H".
     */
    public static boolean isHTMLQRCode(String qrcode) {
        return qrcode.contains("type=H");
    }

    /**
     * getQueryParameter throws UnsupportedOperationException on opaque URIs such as "mailto:x",
     * which counts as not a coupon. The ecoupon value is Base64-decoded and must contain
     * "//coupon"; a decode error leaves "" and gives false.
     */
    public static boolean isCouponUri(String qrcode) {
        Uri uri = Uri.parse(qrcode);
        String ecoupon_param = null;
        try {
            ecoupon_param = uri.getQueryParameter("ecoupon");
        } catch (UnsupportedOperationException e) {
            Log.i("QRCodeHelper", "not an coupon url : " + qrcode);
        }

        if (ecoupon_param != null) {
            String coupon_url = "";
            try {
                coupon_url = Utils.base64Decode(ecoupon_param);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (coupon_url.contains("//coupon")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when both scheme and host are present and both match; URIs lacking either give
     * false.
     */
    public static boolean isRecordDeletionQRCode(String qrcode) {
        Uri uri = Uri.parse(qrcode);
        String scheme = uri.getScheme();
        String host = uri.getHost();

        if (host != null && scheme != null && scheme.equals("com.dorbefen.appgazine")
                && host.equals
                (ContentStore.URL_SCHEME_REMOVE_ALL_SCANHISTORY_HOST)) {
            return true;
        }

        return false;
    }

    /**
     * Requires the host prefix and "?title", so title must be the first query parameter.
     */
    public static boolean isGenerateQRCode(String qrcode) {
        return qrcode.startsWith("http://www.dorbefen.com")&& qrcode.contains("?title");
    }

    /**
     * Substring test for "faircode=" followed by the wine-fair code.
     */
    public static boolean isWineFairQRCode(String qrcode) {
        return qrcode.contains(QRCodeHelper.QR_URL_FAIRCODE + "=" + QR_WINE_FAIR_CODE);
    }

    /**
     * vCard text that also carries the custom Uid property.
     */
    public static boolean isEBusinessCardQRCode(String qrcode) {
        return qrcode.startsWith("BEGIN:VCARD") && qrcode.contains("x-dorbefenUid:");
    }

    /**
     * Compares the stored, unexpired code with the sentinel; a null code gives false.
     */
    public static boolean isContactType() {
        if (CONTACT_TYPE_VISITOR_CODE.equals(getVisitorCode())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides whether to prompt for an email. Returns false when an email is stored and true for
     * contact type. Otherwise it asks the server with the visitor id and returns true when the
     * first response line is "need". Network errors fall through to the local code checks, and if
     * none of them matches, an empty email is stored.
     */
    public static boolean needAskEmail(final BaseActivity ctx) {
        if (QRCodeHelper.getVisitorEmail() != null) {
            return false;
        }

        if (QRCodeHelper.isContactType()) {
            return true;
        }

        String visitor_id = QRCodeHelper.getVisitorCode();

        try {
            URLConnection connection = null;
            URL url = null;
            InputStream in = null;
            String urlString = ContentStore.QRCODE_CHECK_NEED_EMAIL_URL;
            // The visitor id is URL-encoded as UTF-8 into the visitor_id query.
            String queryString = String.format("visitor_id=%s", URLEncoder.encode(visitor_id, "UTF-8"));
            url = new URL(urlString + "?" + queryString);
            connection = url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            in = connection.getInputStream();
            // Reads only the first line, using the platform default charset; closing the reader in
            // finally also closes the connection stream.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String result;
            try {
                result = reader.readLine();
            } finally {
                reader.close();
            }
            if ("need".equals(result)) {
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Local fallbacks are checked in this order, and any match means the email must be asked
        // for.
        if (isEmailInputList(visitor_id)
                || isNeedEmailInputVistorId(visitor_id)
                || isNeedAskEmailCode(visitor_id)
                ) {
            return true;
        }
        // Storing an empty email makes getVisitorEmail non-null, which makes isScannerActivated
        // true, and resets the activation time, starting a new expiry window.
        setVisitorEmail("");

        return false;
    }

    /**
     * Codes of length 15 are always ignored; other codes are ignored when the characters at index
     * 2–3 are in the list, e.g. "XY30ABCD" gives true.
     */
    protected static boolean isIgnoredCode(String code) {
        if (code.length() == 15) {
            return true;
        }
        String[] hkgmtListnoEmail = {"00", "01", "08", "21", "23", "29", "30", "31", "32", "35",
                "36", "44", "45", "46", "47", "50", "51", "52", "53", "60", "61", "70"};
        for (int i = 0; i < hkgmtListnoEmail.length; i++) {
            if (code.substring(2, 4).equals(hkgmtListnoEmail[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Codes of length 15 never qualify; others do when the characters at index 2–3 are in this
     * list, e.g. "AB10CDEFGH" gives true.
     */
    public static boolean isNeedAskEmailCode(String code) {
        if (code.length() == 15) {
            return false;
        }
        String[] hkgmtListAskEmail = {"04", "10", "11", "12", "13", "15", "16", "17", "24"};
        for (int i = 0; i < hkgmtListAskEmail.length; i++) {
            if (code.substring(2, 4).equals(hkgmtListAskEmail[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Codes of 10 characters or fewer give false; otherwise the characters at index 10–11 are
     * looked up, e.g. "ABCDEFGHIJ05XYZ" has "05" and gives true.
     */
    public static boolean isEmailInputList(String code) {
        if (code.length() <= 10) {
            return false;
        }
        String lastTwoDigits = code.substring(10, 12);
        String[] hkgmtListAskEmail = {"02", "03", "04", "05", "06", "07", "08", "09", "10"};
        if (Arrays.asList(hkgmtListAskEmail).contains(lastTwoDigits)) {
            return true;
        }
        return false;
    }

    /**
     * True when the first character is "c" or "C".
     */
    public static boolean isNeedEmailInputVistorId(String code) {
        if (code.substring(0, 1).equalsIgnoreCase("c")) {
            return true;
        }
        return false;
    }

    /**
     * A missing or empty fascia comes back as "".
     */
    public static String getFascia(JSONObject companyJSONentry) {
        String fascia = (String) companyJSONentry.opt(QR_URL_FASCIA);
        return TextUtils.isEmpty(fascia) ? "" : fascia;
    }

    /**
     * Returns "0" when no scan time is stored.
     */
    public static String getQrScantime(JSONObject comanyJsonObj) {
        if (comanyJsonObj.opt(QR_SCANTIME) != null) {
            return (String) comanyJsonObj.opt(QR_SCANTIME);
        } else {
            return "0";
        }
    }

    /**
     * Reading has a side effect: when the activation time is missing, unparseable or too old, the
     * stored email and activation time are deleted and null is returned.
     */
    public static String getVisitorEmail() {
        String info = ContentStore.getSessionInfoString(QR_SESSION, QR_VISITOR_EMAIL);
        if (visitorCodeExpired(ContentStore.getSessionInfoString(QR_SESSION, QR_VISITOR_CODE_ACT_TIME))) {
            info = null;
            ContentStore.removeSessionInfoString(QR_SESSION, QR_VISITOR_EMAIL);
            ContentStore.removeSessionInfoString(QR_SESSION, QR_VISITOR_CODE_ACT_TIME);
        }
        return info;
    }

    /**
     * Uses the same expiry check; on expiry the code and activation time are removed, while the
     * email stays until getVisitorEmail finds no activation time.
     */
    public static String getVisitorCode() {
        String info = ContentStore.getSessionInfoString(QR_SESSION, QR_VISITOR_CODE);
        if (visitorCodeExpired(ContentStore.getSessionInfoString(QR_SESSION, QR_VISITOR_CODE_ACT_TIME))) {
            info = null;
            removeVisitorCode();
        }
        return info;
    }

    public static void removeVisitorCode() {
        ContentStore.removeSessionInfoString(QR_SESSION, QR_VISITOR_CODE);
        ContentStore.removeSessionInfoString(QR_SESSION, QR_VISITOR_CODE_ACT_TIME);
    }

    /**
     * Switching to a different code (ignoring case) drops the stored email so the new visitor has
     * to give one; the same code keeps it. The activation time is refreshed on every call, which
     * restarts the expiry window.
     */
    public static void setVisitorCode(String code) {
        if (getVisitorCode() != null && !getVisitorCode().equalsIgnoreCase(code)) {
            ContentStore.removeSessionInfoString(QR_SESSION, QR_VISITOR_EMAIL);
        }
        ContentStore.saveSessionInfo(QR_SESSION, QR_VISITOR_CODE, code);
        ContentStore.saveSessionInfo(QR_SESSION, QR_VISITOR_CODE_ACT_TIME, Utils.getStandardCurrentTimeString());
    }

    /**
     * Stores code and email together and sets the badge flag, which shortens expiry to one day.
     */
    public static void setVisitorCodeAndEmailByBadge(String code, String email) {
        if (getVisitorCode() != null && !getVisitorCode().equalsIgnoreCase(code)) {
            ContentStore.removeSessionInfoString(QR_SESSION, QR_VISITOR_EMAIL);
        }
        ContentStore.saveSessionInfo(QR_SESSION, QR_VISITOR_CODE, code);
        ContentStore.saveSessionInfo(QR_SESSION, QR_VISITOR_EMAIL, email);
        ContentStore.saveSessionInfo(QR_SESSION, QR_VISITOR_CODE_ACT_TIME, Utils.getStandardCurrentTimeString());
        ContentStore.saveSessionInfo(QR_SESSION, QR_VISITOR_BY_BADGE, true);
    }

    /**
     * Also refreshes the activation time, so setting an email extends the visitor code's lifetime.
     */
    public static void setVisitorEmail(String email) {
        ContentStore.saveSessionInfo(QR_SESSION, QR_VISITOR_EMAIL, email);
        ContentStore.saveSessionInfo(QR_SESSION, QR_VISITOR_CODE_ACT_TIME, Utils.getStandardCurrentTimeString());
    }

    /**
     * Age is measured from a "yyyyMMddHHmmss" stamp, and a null or unparseable stamp counts as
     * expired. The limit is 4 days (345,600,000 ms), or 1 day (86,400,000 ms) after a badge
     * activation; an age exactly equal to the limit is still valid, while 86,400,001 ms under the
     * badge limit is expired.
     */
    public static boolean visitorCodeExpired(String actTime) {
        if (actTime == null)
            return true;

        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
        int expiredDays = 4;
        if (ContentStore.getSessionInfoBoolean(QR_SESSION, QR_VISITOR_BY_BADGE)) {
            expiredDays = 1;
        }
        long expiredTime = expiredDays * 24 * 60 * 60 * 1000;
        try {
            if ((new Date()).getTime() - dateformat.parse(actTime).getTime() <= expiredTime) {
                return false;
            } else {
                // An expired badge activation clears the badge flag, so the next activation falls
                // back to 4 days.
                if (expiredDays == 1) {
                    ContentStore.removeSessionInfoString(QR_SESSION, QR_VISITOR_BY_BADGE);
                }
                return true;
            }
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * Returns the raw stored time with no expiry check.
     */
    public static String getVisitorActTime() {
        return ContentStore.getSessionInfoString(QR_SESSION, QR_VISITOR_CODE_ACT_TIME);
    }

    /**
     * The visitor id is Base64-encoded, trimmed, then URL-encoded, e.g. "AB" gives "QUI=" (DEFAULT
     * adds a newline that trim removes) and then "QUI%3D"; with no code it is empty. crm is
     * URL-encoded, ems is appended as is, and the screen width is added. The result is null only
     * if the UTF-8 encoding throws.
     */
    public static String getProductServiceUrl(
            JSONObject companyJSONentry) {
        String crm = companyJSONentry.optString(QR_URL_CRM);
        String ems = companyJSONentry.optString(QR_URL_EMS);
        String visitorId = getVisitorCode();

        String url = null;
        try {

            url = ContentStore.QR_PROD_SERV_URL +
                    "?visitorid=" + (visitorId != null ? URLEncoder.encode(Base64.encodeToString(
                    visitorId.getBytes(),
                    Base64.DEFAULT).trim(), "UTF-8").trim() : "") +
                    "&ecat=" + URLEncoder.encode(crm).trim() + "-" + ems +
                    "&width=" + ContentStore.mScreenWidth;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getAdvertiserUrl(JSONObject comapnyJSONentry) {
        return comapnyJSONentry.optString(QRCodeHelper.QR_CODE);
    }


    public static String getCustomizedQRCodeURL(JSONObject comapnyJSONentry) {
        return comapnyJSONentry.optString(QRCodeHelper.QR_URL_URL);
    }

    /**
     * The customized check comes first, so type "CUS" never reaches the advertiser branch;
     * advertisers and every other entry return the full scanned code.
     */
    public static String getGeneralURL(JSONObject comapnyJSONentry) {
        if (QRCodeHelper.isCustomizedQRCode(comapnyJSONentry)) {
            return QRCodeHelper.getCustomizedQRCodeURL(comapnyJSONentry);
        }

        if (QRCodeHelper.isAdvertiser(comapnyJSONentry)) {
            return QRCodeHelper.getAdvertiserUrl(comapnyJSONentry);
        }
        return comapnyJSONentry.optString(QRCodeHelper.QR_CODE);
    }

    /**
     * Fills the QR_SOZ_URL format with URL-encoded crm, ems and cid, then the screen width, in
     * that order.
     */
    public static String getSOZString(JSONObject companyJSONentry) {
        String crm = companyJSONentry.optString(QR_URL_CRM);
        String cid = companyJSONentry.optString(QR_URL_CID, "");
        String ems = companyJSONentry.optString(QR_URL_EMS);

        return String.format(ContentStore.QR_SOZ_URL,
                URLEncoder.encode(crm).trim(),
                URLEncoder.encode(ems).trim(),
                URLEncoder.encode(cid).trim(),
                ContentStore.mScreenWidth);
    }


    /**
     * A missing type counts as "E", so entries without a type are treated as exhibitors.
     */
    public static boolean isExhibitor(JSONObject companyJSONentry) {
        return companyJSONentry.optString(QRCodeHelper.QR_URL_TYPE, "E").equals("E");
    }

    public static boolean isCustomizedQRCode(JSONObject companyJSONentry) {
        return companyJSONentry.optString(QRCodeHelper.QR_URL_TYPE, "E").equals("CUS");
    }

    /**
     * Any one of three markers makes it true: type "SOZ", soz "Y", or isSmallOrder "Y", the last
     * two in any case.
     */
    public static boolean isSmallOrderZone(JSONObject companyJSONentry) {
        if (companyJSONentry.optString(QRCodeHelper.QR_URL_TYPE, "E").equals("SOZ")) {
            return true;
        }
        if (companyJSONentry.optString("soz", "E").equalsIgnoreCase("Y")) {
            return true;
        }
        if (companyJSONentry.optString("isSmallOrder", "N").equalsIgnoreCase("Y")) {
            return true;
        }

        return false;
    }

    /**
     * Also needs the boolean key ENQUIRE_DATA_TYPE_FAIR_EXHIBITOR to be true; a missing key reads
     * as false.
     */
    public static boolean isFairSiteExhibitor(JSONObject companyJSONentry) {
        return companyJSONentry.optString(QRCodeHelper.QR_URL_TYPE, "E").equals("E") &&
                companyJSONentry.optBoolean("ENQUIRE_DATA_TYPE_FAIR_EXHIBITOR");
    }

    /**
     * Types "C" and "H" both count, so HTML entries are also treated as coupons.
     */
    public static boolean isCoupon(JSONObject companyJSONentry) {
        return companyJSONentry.optString(QRCodeHelper.QR_URL_TYPE, "E").equals("C")
                || companyJSONentry.optString(QRCodeHelper.QR_URL_TYPE, "E").equals("H");
    }

    public static boolean hasNote(JSONObject companyJSONentry) {
        String note = companyJSONentry.optString(QRCodeHelper.QR_NOTE, "");
        return note.length() != 0;
    }

    /**
     * Needs the key and a non-empty value.
     */
    public static boolean hasFairCode(JSONObject companyJSONentry) {
        return companyJSONentry.has(QRCodeHelper.QR_URL_FAIRCODE)
                && companyJSONentry.optString(QRCodeHelper.QR_URL_FAIRCODE, "").length() != 0;
    }

    /**
     * Type "A", or an email type of "g" in either case.
     */
    public static boolean isAdvertiser(JSONObject companyJSONentry) {
        return companyJSONentry.optString(QRCodeHelper.QR_URL_TYPE, "E").equals("A")
                || isEmailTypeG(companyJSONentry);
    }

    public static boolean isEmailTypeG(JSONObject companyJSONentry) {
        if (companyJSONentry.optString(QRCodeHelper.QR_EMAIL_TYPE, "").equalsIgnoreCase("g")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSubTypeEqualTo1(JSONObject companyJSONentry) {
        return companyJSONentry.optString(QRCodeHelper.QR_URL_SUBTYPE, "").equals("1");
    }

    /**
     * True for subtype "1" or type "CUS".
     */
    public static boolean isUsingNewProductAPI(JSONObject companyJSONentry) {
        return isSubTypeEqualTo1(companyJSONentry) || isCustomizedQRCode(companyJSONentry);
    }

    /**
     * True when a product name is stored or the type is "P".
     */
    public static boolean isProduct(JSONObject companyJSONentry) {
        return companyJSONentry.optString(QRCodeHelper.QR_PRD_NAME, "").length() != 0
                || isTypeProduct(companyJSONentry);
    }

    public static boolean isTypeProduct(JSONObject companyJSONentry) {
        return companyJSONentry.optString(QR_URL_TYPE, "E").equals("P");

    }

    public static boolean isHTML(JSONObject companyJSONentry) {
        return companyJSONentry.optString(QR_URL_TYPE, "E").equals("H");
    }

    /**
     * Only generated codes, judged from the stored full code, count as other codes.
     */
    public static boolean isOtherQRCode(JSONObject companyJSONentry) {
        return isGenerateQRCode(companyJSONentry.optString(QRCodeHelper.QR_CODE));
    }

    /**
     * Any type other than "enquire"; a missing type defaults to "enquire", so it gives false.
     */
    public static boolean isProductTypeQRCode(JSONObject companyJSONentry) {
        return !companyJSONentry.optString(QR_URL_TYPE, "enquire").equals("enquire");
    }

    /**
     * The log call only records the match; the result is the same comparison repeated.
     */
    public static boolean isWineFairType(JSONObject companyJSONentry) {
        if (companyJSONentry.optString(QRCodeHelper.QR_URL_FAIRCODE, "")
                .equals(QR_WINE_FAIR_CODE)) {
            Log.d("WineFairVotePopupView",
                    "isWineFairType: " + companyJSONentry.optString(QRCodeHelper.QR_URL_FAIRCODE, ""));
        }
        return companyJSONentry.optString(QRCodeHelper.QR_URL_FAIRCODE, "")
                .equals(QR_WINE_FAIR_CODE);
    }

    /**
     * An empty or unknown fair code is returned as it is; a known code is mapped through
     * string_fairnames to the string resource for the current language index.
     */
    public static String getFairName(JSONObject companyJSONentry) {
        String faircode = companyJSONentry.optString(QRCodeHelper.QR_URL_FAIRCODE);

        if (faircode.equals("")) {
            return faircode;
        } else {
            int[] fairname = ContentStore.string_fairnames.get(faircode);
            if (fairname == null) {
                return faircode;
            } else {
                return ContentStore.res.getString(fairname[Language.getInstance()
                        .getLanguage()]);
            }
        }
    }

    /**
     * An empty pub gives the default magazine name, generated codes return their pub text as it is
     * (filled from the description when saved), and an unknown pub also falls back to the default.
     */
    public static String getMagazineName(JSONObject companyJSONentry) {
        String pub = companyJSONentry.optString(QRCodeHelper.QR_URL_PUB);
        int[] string_id;
        if (pub.equals("")) {
            string_id = ContentStore.string_product_magazine;
        } else {
            if (QRCodeHelper.isOtherQRCode(companyJSONentry)) {
                return pub;
            }

            string_id = ContentStore.string_pubnames.get(pub);
            if (string_id == null) {
                string_id = ContentStore.string_product_magazine;
            }
        }
        return ContentStore.res.getString(string_id[Language.getInstance().getLanguage()]);
    }

    /**
     * True while a visitor code is stored and not expired.
     */
    public static boolean isVisitorBadgeScanned() {
        return QRCodeHelper.getVisitorCode() != null;
    }

    /**
     * Needs both a code and an email; needAskEmail may store an empty email to satisfy this.
     */
    public static boolean isScannerActivated() {
        return QRCodeHelper.getVisitorCode() != null
                && QRCodeHelper.getVisitorEmail() != null;
    }

    /**
     * Clears the cached list in place under the lock, so anyone holding it sees it empty, then
     * saves synchronously.
     */
    public static void deleteAllQRCodeHistory() {
        ArrayList<JSONObject> QRJSONArrayList = extractQRHistory();
        synchronized (sReadWriteSyncHistoryObject) {
            QRJSONArrayList.clear();
        }
        saveQRHistoryJSON(false);
    }

    /**
     * Removal uses JSONObject equality, which in org.json is identity, so the item must be one of
     * the cached objects.
     */
    public static void deleteSingleCodes(JSONObject itemObject) {
        ArrayList<JSONObject> QRJSONArrayList = extractQRHistory();
        synchronized (sReadWriteSyncHistoryObject) {
            QRJSONArrayList.remove(itemObject);
        }
        saveQRHistoryJSON(false);
    }

    public static void deleteSelectedCodes(ArrayList<JSONObject> selectedItems) {
        ArrayList<JSONObject> QRJSONArrayList = extractQRHistory();
        synchronized (sReadWriteSyncHistoryObject) {
            for (int i = 0; i < selectedItems.size(); i++) {
                QRJSONArrayList.remove(selectedItems.get(i));
            }
        }
        saveQRHistoryJSON(false);
    }

    public static String getCompanyId(JSONObject companyJSONentry) {
        return companyJSONentry.optString(QR_URL_CID, "");
    }

    public static boolean getQRCodeWineVoteThisWine(JSONObject companyJSONentry) {
        return companyJSONentry.optBoolean("vote_i_vote_for_this_wine", true);
    }

    public static String getQRCodeWineVoteRatings(JSONObject companyJSONentry) {
        return companyJSONentry.optString("vote_ratings");
    }

    public static String getQRCodeWineVoteOtherComment(JSONObject companyJSONentry) {
        return companyJSONentry.optString("vote_other_comments");
    }

    /**
     * Searches from the end by exact code, so the last matching entry is returned; returns null
     * when none matches.
     */
    private static JSONObject getQRCodeFromList(ArrayList<JSONObject> QRJSONArrayList, JSONObject
            companyJSONentry) {

        for (int i = QRJSONArrayList.size() - 1; i >= 0; i--) {

            if (QRJSONArrayList.get(i).optString(QRCodeHelper.QR_CODE)
                    .equals(companyJSONentry.optString(QRCodeHelper.QR_CODE))) {
                return QRJSONArrayList.get(i);
            }
        }

        return null;
    }

    public static JSONObject getQRCodeFromHistory(JSONObject companyJSONentry) {
        ArrayList<JSONObject> QRJSONArrayList = extractQRHistory();
        return getQRCodeFromList(QRJSONArrayList, companyJSONentry);
    }

    /**
     * Updates the fair database first. Then it stamps each matching cached entry with the enquire
     * time and clears qrcode_selected, skipping items with no match, and saves synchronously.
     */
    public static void setQRCodesEnquired(ArrayList<JSONObject> selectedItems) {
        ArrayList<JSONObject> QRJSONArrayList = extractQRHistory();
        DORBEFENFairLibraryCallers.getFairDatabaseOperationCaller().updateExhibitorEnquireTime(selectedItems);
        synchronized (sReadWriteSyncHistoryObject) {
            for (int i = 0; i < selectedItems.size(); i++) {
                JSONObject qrcode = getQRCodeFromList(QRJSONArrayList, selectedItems.get(i));
                if (qrcode == null) {
                    continue;
                }
                try {
                    qrcode.put(QRCodeHelper.QR_ENQUIRETIME, Utils.getStandardCurrentTimeString());
                    qrcode.put("qrcode_selected", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        saveQRHistoryJSON(false);
    }


    public static void setQRCodeNote(JSONObject companyJSONentry, String note) {
        ArrayList<JSONObject> QRJSONArrayList = extractQRHistory();

        synchronized (sReadWriteSyncHistoryObject) {
            JSONObject qrcode = getQRCodeFromList(QRJSONArrayList, companyJSONentry);
            if (qrcode == null) {
                return;
            }
            try {
                qrcode.put(QRCodeHelper.QR_NOTE, note);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        saveQRHistoryJSON(false);
    }

    public static String getFairCode(JSONObject companyJSONentry) {
        return companyJSONentry.optString(QRCodeHelper.QR_URL_FAIRCODE);
    }

    public static String getFiscalYear(JSONObject companyJSONentry) {
        return companyJSONentry.optString(QRCodeHelper.QR_URL_FISCAL_YEAR);
    }

    /**
     * enquired_products maps product id to time string, and an existing map is extended. The same
     * map object is put on both the history entry and the passed object. An unmatched entry
     * changes nothing but is still followed by a save.
     */
    public static void setQRCodesProductEnquired(JSONObject qrcodeJSON,
                                                 ArrayList<String> pIDs) {
        ArrayList<JSONObject> QRJSONArrayList = QRCodeHelper.extractQRHistory();

        synchronized (sReadWriteSyncHistoryObject) {
            List<JSONObject> exhibitorEnquiryItems = new ArrayList<JSONObject>();
            exhibitorEnquiryItems.add(qrcodeJSON);
            DORBEFENFairLibraryCallers.getFairDatabaseOperationCaller().updateExhibitorEnquireTime(exhibitorEnquiryItems);
            final JSONObject qrcode = getQRCodeFromList(QRJSONArrayList, qrcodeJSON);

            if (qrcode != null) {
                try {
                    JSONObject enquiryTime = qrcode.optJSONObject("enquired_products");
                    if (enquiryTime == null) {
                        enquiryTime = new JSONObject();
                    }

                    for (int i = 0; i < pIDs.size(); i++) {
                        enquiryTime.put(pIDs.get(i), Utils.getStandardCurrentTimeString());
                    }
                    qrcode.put("enquired_products", enquiryTime);
                    qrcodeJSON.put("enquired_products", enquiryTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        saveQRHistoryJSON(false);
    }

    /**
     * Each entry is handled and saved separately, so N entries cause N synchronous writes.
     */
    public static void setQRCodesProductEnquired(ArrayList<JSONObject> qrcodeJSON,
                                                 ArrayList<String> pIDs) {
        for (int i = 0; i < qrcodeJSON.size(); i++) {
            QRCodeHelper.setQRCodesProductEnquired(qrcodeJSON.get(i), pIDs);
        }
    }

    /**
     * Returns "" when the entry is null, has no map or lacks the id; otherwise the stored time is
     * formatted by EnquireHelper.
     */
    public static String getProductEnquiredDate(JSONObject qrcode, String pID) {
        if (qrcode == null) {
            return "";
        }

        JSONObject enquired = qrcode.optJSONObject("enquired_products");
        if (enquired == null) {
            return "";
        }

        if (!enquired.has(pID)) {
            return "";
        }

        String timeStr = enquired.optString(pID, "");
        return EnquireHelper.getEnquriedDateString(timeStr);
    }

    /**
     * Looks up the entry's own pid and returns the raw stored time string, not a formatted one.
     */
    public static String getProductEnquiredDateString(JSONObject qrcode) {
        if (qrcode == null) {
            return "";
        }
        String pID = qrcode.optString(QRCodeHelper.QR_PID);

        JSONObject enquired = qrcode.optJSONObject("enquired_products");
        if (enquired == null) {
            return "";
        }

        if (!enquired.has(pID)) {
            return "";
        }

        return enquired.optString(pID, "");
    }

    /**
     * qrcode must not be null; a missing pid is looked up as "".
     */
    public static boolean isProductEnquired(JSONObject qrcode) {
        JSONObject enquired = qrcode.optJSONObject("enquired_products");
        String pID = qrcode.optString(QR_PID, "");

        if (enquired == null) {
            return false;
        }

        if (!enquired.has(pID)) {
            return false;
        }

        return true;
    }

    /**
     * Same filter as extractUnsentQRCodes, but it stops at the first unsent entry.
     */
    public static boolean hasUnsentQRHistory() {
        for (JSONObject obj : QRCodeHelper.extractQRHistory()) {
            if (!obj.optBoolean(QR_QRCODESENT, false) && !obj.has(QR_GIFT_RECORD)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only changes the object; a save is still needed for it to reach the file.
     */
    public static void setSentQRCodeToUnsent(JSONObject jsonObject) {
        try {
            jsonObject.put(QR_QRCODESENT, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the last entry with the same exact code by the given object; if none matches
     * nothing is replaced, yet the list is still written on a new thread.
     */
    public static void updateQRCode(JSONObject companyJSONentry) {
        ArrayList<JSONObject> QRJSONArrayList = QRCodeHelper.extractQRHistory();
        for (int i = QRJSONArrayList.size() - 1; i >= 0; i--) {
            if (QRJSONArrayList.get(i).optString(QRCodeHelper.QR_CODE).equals
                    (companyJSONentry.optString(QRCodeHelper.QR_CODE))) {
                QRJSONArrayList.set(i, companyJSONentry);
                break;
            }
        }
        QRCodeHelper.saveQRHistoryJSON(QRJSONArrayList);
    }

    /**
     * Returns 1 when any booth object has type "product", and 0 for null or no match; elements
     * that fail getJSONObject are logged and skipped.
     */
    public static int hasProducts(int pageIndex, JSONArray booths) {
        if (booths == null)
            return 0;
        for (int i = 0; i < booths.length(); i++) {
            try {
                if (booths.getJSONObject(i).optString("type")
                        .equals("product")) {
                    return 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Same scan as hasProducts, for type "clickplay_video".
     */
    public static int hasVideos(int pageIndex, JSONArray booths) {
        if (booths == null)
            return 0;
        for (int i = 0; i < booths.length(); i++) {
            try {
                if (booths.getJSONObject(i).optString("type")
                        .equals("clickplay_video")) {
                    return 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Takes the last non-empty crmid among the page's map objects. If an advertiser of the current
     * issue has that id and the first map object has a non-empty "booth" array, it returns 1. If
     * getAdvertiserList throws, the empty list remains and the result is 0.
     */
    public static int hasBooths(int pageIndex, JSONArray booths) {
        if (booths == null)
            return 0;
        ArrayList<BaseDataItem> advertisers = new ArrayList<BaseDataItem>();
        try {
            advertisers = ContentStore.mCurrentBookIssueConfig.getAdvertiserList();
            if (advertisers == null)
                return 0;
        } catch (Exception e1) {
        }
        JSONArray pageInfo =
                ContentStore.mCurrentBookIssueConfig.getPageInfo(pageIndex).optJSONArray("map");

        String crmid = "";
        for (int i = 0; pageInfo != null && i < pageInfo.length(); i++) {
            try {
                if (pageInfo != null) {
                    if (!pageInfo.getJSONObject(i).optString("crmid").equals("")) {
                        crmid = pageInfo.getJSONObject(i).optString("crmid");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!crmid.equals("")) {
            for (int i = 0; i < advertisers.size(); i++) {
                if (advertisers.get(i).getCrmId().equals(crmid)) {
                    try {
                        // The booth array is always read from the first map object, whichever map
                        // object supplied the crmid.
                        JSONArray items = pageInfo.getJSONObject(0).optJSONArray("booth");
                        if (items != null && items.length() > 0) {
                            return 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    public static int hasWeb(int pageIndex, JSONArray booths) {

        if (booths == null)
            return 0;

        if (booths != null && booths.length() > 0) {
            for (int j = 0; j < booths.length(); j++) {
                try {
                    String type = booths.getJSONObject(j).optString("type");
                    if (type.equals("browser")) {
                        return 1;
                    } else if (type.equals("navigation")) {
                        SourceDict sourceDict = new SourceDict(booths.getJSONObject(j).optJSONObject("source"));
                        if (sourceDict.mUrl != null) {
                            if (sourceDict.mUrl.indexOf("show://") >= 0 || sourceDict.mUrl.indexOf("http") >= 0) {
                                return 1;
                            }
                        }
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    /**
     * Same scan as hasProducts, for type "enquire".
     */
    public static int hasEnquire(int pageIndex, JSONArray booths) {
        if (booths == null)
            return 0;
        if (booths != null && booths.length() > 0) {
            for (int i = 0; i < booths.length(); i++) {
                try {
                    if (booths.getJSONObject(i).optString("type").equals("enquire")) {
                        return 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}
