/*
 * Shows an enquiry form that sends one message to one or more companies or products, then reports
 * the outcome in a dialog. onCreate reads a JSON recipient list and options from the intent extras
 * and, if product ids and small-order tags are given, rebuilds that list. It then expands the list
 * into mEnquireList and removes duplicates. It picks the initial selection in
 * mEnquireListSelected, which the multi-choice dialog, the summary text and the submit path all
 * share. On submit the form is checked and copied into the shared EnquireHistory, then the
 * selected items are grouped into magazine, company and product requests for EnquireHelper. The
 * steps in onCreate must run in the order written, because each later step reads views or lists
 * that an earlier one set up.
 */
package com.lanritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.EnquireHistory;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.bookmark.BookmarkHelper;
import com.lanritro.content.enquiry.EmagEnquiryRecipient;
import com.lanritro.content.enquiry.EmagEnquiryRequest;
import com.lanritro.content.enquiry.EmpEnquiryRequest;
import com.lanritro.content.enquiry.EnquireHelper;
import com.lanritro.content.enquiry.EnquiryItem;
import com.lanritro.content.enquiry.EnquiryOption;
import com.lanritro.content.enquiry.EnquiryRequest;
import com.lanritro.content.enquiry.EnquirySender;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.IOUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that collects sender details and a message, then turns the chosen items into
 * EnquiryRequest objects; setResult reports whether the form was sent or cancelled.
 */
public class Enquire extends BaseActivity {
    public static final String TEALIUM_PUB_CODE_ISSUE_NO = "PUB_CODE_ISSUE_NO";
    public static final String DEFAULT_SUBJECT = "";
    public static final String PRODUCT_ID = "product_id";
    /**
     * Intent extra key for a JSON array string; each element is either a recipient or, for
     * magazines, a page holding "side_tabs".
     */
    public static final String ENQUIRE = "com.lanritro.activity.Enquire.ENQUIRE";
    /**
     * Intent extra key for a JSON object string; when present it decides the small-order-zone flag
     * of product requests and which QR code is marked enquired for products.
     */
    public static final String QRCODE = "com.lanritro.activity.Enquire.QRCODE";
    /**
     * Boolean extra; when true and more than one item is offered, the selection starts empty and
     * the chooser dialog opens at once.
     */
    public static final String AUTO_SHOW_DROP_DOWN_LIST = "AUTO_SHOW_DROP_DOWN_LIST";
    public static final String ENQUIRE_ADID = "adid";
    public static final String ENQUIRE_CRMID = "crmid";
    public static final String ENQUIRE_CONTENTID = "contentid";
    public static final String ENQUIRE_PUBCODE = "pubcode";
    public static final String ENQUIRE_COMPANYID = "companyid";
    public static final String ENQUIRE_COMPANYIDURN = "companyIdUrn";
    public static final String ENQUIRE_COMPANY_NAME = "companyname"; //json key for enquireCompanyName
    public static final String ENQUIRE_FASCIA_NAME = "fascianame";
    public static final String ENQUIRE_TYPE = "enquire_type";
    public static final String ENQUIRE_PRODUCT_NAMES = "productNames";
    public static final String ENQUIRE_PRODUCTIDS = "productIds";
    public static final String ENQUIRE_PRODUCTSMALLORDERTAGS = "productSmallOrderTags";
    /**
     * Appended to hint texts by markRequireForHint to flag required fields, so a hint "Email"
     * becomes "Email *".
     */
    public static final String ENQUIRE_FIELD_MARK = " *";
    public static final int WARNING_OFFLINE_SENT = 104;

    /**
     * Result codes passed to setResult by the submit and cancel paths.
     */
    public static final int ENQUIRE_RESULT_SENT = 1;
    public static final int ENQUIRE_RESULT_CANCEL = -1;

    /**
     * Values of the ENQUIRE_TYPE extra and of the per-item "enquire_type" key; the multi type lets
     * each selected item carry its own type.
     */
    public static final int ENQUIRE_EMAG_TYPE = 0;
    public static final int ENQUIRE_EMP_COMPANY_TYPE = 1;
    public static final int ENQUIRE_EMP_PRODUCT_TYPE = 2;
    public static final int ENQUIRE_MULTI_TYPE = 4;

    public static final String ENQUIRE_GA_CATEGORY_TAG = "GA_CATEGORY_TAG";
    public static final String ENQUIRE_GA_ACTION_TAG = "GA_ACTION_TAG";
    public static final String ENQUIRE_GA_LABEL_TAG = "GA_LABEL_TAG";

    public static final String ENQUIRE_GA_MAGAZINE_MULTI = "Magazine_Multiple";
    public static final String ENQUIRE_GA_MAGAZINE_PRODUCT_CONTACTCOMPANY = "Magazine_Product_ContactCompany";
    public static final String ENQUIRE_GA_MAGAZINE_CONTACTCOMPANY = "Magazine_ContactCompany";

    /**
     * Codes for showDiaglog; only the selection, missing and email codes are mapped to messages
     * there.
     */
    public static final int ERROR_SELECTION = 100;
    public static final int ERROR_MISSING = 101;
    public static final int ERROR_EMAIL = 102;
    public static final int ERROR_FIRST_NAME = 103;
    public static final int ERROR_LAST_NAME = 104;
    public static final int ERROR_COMPANY_NAME = 105;

    /**
     * Codes mapped to message strings by getErrorMessageStringId for the result dialog.
     */
    public static final int WARNING_OFFLINE = 103;
    public static final int WARNING_SENT = 105;
    public static final int WARNING_RESPOND_FAIL = 106;

    /**
     * Static flags that other classes can read; submit sets the enquired state, while cancel and
     * back clear it. They are shared by every instance of the activity.
     */
    public static boolean IS_ENQUIRED = true;
    public static boolean IS_CANCEL = false;


    private TextView mEnquireTitle;
    private TextView mEnquireCompanyNameTitle;
    private EditText mEnquireCompanyName;
    private EditText mEnquireMessage;

    private TextView mPlaceOrderTextview;
    private TextView mMessageDetailsView;
    private TextView mContactInformationView;

    private EditText mEnquireSenderCompanyEdittext;
    private EditText mEnquireSenderEmailEdittext;

    // Include Invisible Components
    private EditText mEnquireSozOrderQuantityEditText;
    private EditText mEnquireSozPreferredShipMethodEditText;
    private EditText mEnquireSozDeliveryTimeEditText;

    private TextView mEnquireReferralTermsMessage;
    private TextView mEnquireConfirmMessage;
    private TextView mEnquirePromotionalMessage;
    private TextView mEnquireOptOutContactMessage;

    private CheckBox mEnquirePromotionalCheckBox;
    private CheckBox mEnquireReferralTermsCheckBox;

    /**
     * Stays the magazine type when the extra is absent, so a plain page list is read as magazine
     * pages.
     */
    private int mEnquireType = ENQUIRE_EMAG_TYPE;
    /**
     * Candidate items after expansion and duplicate removal; a position in this list is also the
     * item's position in the chooser dialog.
     */
    private ArrayList<JSONObject> mEnquireList;
    /**
     * Items currently chosen; the dialog removes the very object it took from mEnquireList, so
     * both lists must hold the same instances.
     */
    private ArrayList<JSONObject> mEnquireListSelected;
    /**
     * Magazine page objects added alongside each side tab, so for magazines the entries line up
     * with mEnquireList by index.
     */
    private ArrayList<JSONObject> mEnquirePageObjList;
    private String[] mCompanyNameList;
    /**
     * Parsed ENQUIRE extra; stays null if the extra is missing or not valid JSON.
     */
    public JSONArray mEnquireRawList = null;
    private ArrayList<String> mProductNames;
    private ArrayList<String> mProductIds;
    private ArrayList<String> mProductSmallOrderTags;
    private JSONObject mQRCode;
    private AlertDialog mSelectCompanyAlertDialog;
    /**
     * Checked flags backing the multi-choice dialog, one per entry of mEnquireList.
     */
    private boolean[] mSelectCompanyBoolArray;
    private boolean isAutoShowDropDownList = false;

    /**
     * Country ids in spinner order; saveContent uses the spinner position as an index into this
     * list, and assignOldValue maps a saved id back to a position.
     */
    private ArrayList<Integer> mCountryIdInOrdering;

    private Spinner mEnquireSalutationSpinner;
    private EditText mEnquireFirstNameEdittext;
    private EditText mEnquireLastNameEdittext;
    private TextView mEnquireAskFillIn;
    private Spinner mEnquireCountrySpinner;
    private Button mEnquireSubmit;
    private Button mEnquireCancel;


    /**
     * Shared form holder; saveContent writes into it and assignOldValue reads the last saved
     * values from it.
     */
    private EnquireHistory mEnquireForm;

    /**
     * Small-order-zone fields are shown only when this is false, and only then are their values
     * put into the sender.
     */
    private boolean shouldHideSozFields = true;

    /**
     * One-based language index as text, passed to each magazine recipient.
     */
    private String lang;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language index 0 becomes "1", index 1 becomes "2".
        lang = "" + (Language.getInstance().getLanguage() + 1);

        setContentView(R.layout.enquire);
        Bundle bundle = getIntent().getExtras();
        // A JSON error here is only logged, which leaves mEnquireRawList null.
        if (bundle != null && bundle.containsKey(ENQUIRE)) {
            try {
                mEnquireRawList = new JSONArray(bundle.getString(ENQUIRE));
                Log.d("in Enquire", "mEnquireRawList:" + mEnquireRawList.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The remaining extras are optional; a list that is absent leaves its field null, and the
        // raw list is then not rebuilt.
        if (bundle.containsKey(ENQUIRE_PRODUCT_NAMES))
            mProductNames = bundle.getStringArrayList(ENQUIRE_PRODUCT_NAMES);
        if (bundle.containsKey(ENQUIRE_PRODUCTIDS))
            mProductIds = bundle.getStringArrayList(ENQUIRE_PRODUCTIDS);
        if (bundle.containsKey(ENQUIRE_PRODUCTSMALLORDERTAGS))
            mProductSmallOrderTags = bundle.getStringArrayList(ENQUIRE_PRODUCTSMALLORDERTAGS);
        if (bundle.containsKey(ENQUIRE_TYPE)) {
            mEnquireType = bundle.getInt(ENQUIRE_TYPE);
            Log.d("in Enquire", "mEnquireType: " + mEnquireType);
        }
        if (bundle.containsKey(QRCODE)) {
            try {
                mQRCode = new JSONObject(bundle.getString(QRCODE));
                Log.d("in Enquire", "mQRCode:" + mQRCode.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The default is false, so every candidate starts out selected.
        if (bundle.containsKey(AUTO_SHOW_DROP_DOWN_LIST)) {
            isAutoShowDropDownList = bundle.getBoolean(AUTO_SHOW_DROP_DOWN_LIST);
        } else {
            isAutoShowDropDownList = false;
        }
        // Must run before initEnquireDataList, because it replaces mEnquireRawList with one entry
        // per product.
        setEnquireRawListAccordingToProductIdsAndProductSmallOrderTags();
        initEnquireDataList();
        bindOutlet();
        // Decided after bindOutlet, because hideSozFields changes views that bindOutlet looks up.
        shouldHideSozFields = shouldHideSozFields(mEnquireRawList, mQRCode);
        if (shouldHideSozFields) {
            hideSozFields();
        }
        // initInput builds mCountryIdInOrdering and the spinner adapters, which assignOldValue at
        // the end of onCreate needs.
        initInput();
        mEnquireForm = EnquireHistory.getInstance();

        mEnquireCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form is closed without sending, and the shared flags record a cancel.
                setResult(ENQUIRE_RESULT_CANCEL);
                Enquire.this.finish();
                IS_ENQUIRED = false;
                IS_CANCEL = true;
            }
        });

        // The flags are set after enquireSubmitClicked returns, whether or not validation let the
        // send go ahead.
        mEnquireSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enquireSubmitClicked();
                IS_ENQUIRED = true;
                IS_CANCEL = false;
            }
        });

        assignOldValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackerAfterOnResume();
    }

    /**
     * Runs only when both product ids and small-order tags were passed. It rebuilds the raw list
     * as one copy of its first element per product id, sets "pid" and, if names were given, the
     * product name. It drops "soz" unless the tag is "Y" in any case. Example: ids [A, B] with
     * tags [Y, N] give two objects; the first keeps "soz" and the second loses it. The names and
     * tags lists are read at the same index as ids, so they must be at least as long.
     */
    private void setEnquireRawListAccordingToProductIdsAndProductSmallOrderTags() {
        if (mProductIds == null || mProductSmallOrderTags == null)
            return;
        Log.d("in Enquire, in setEnquireRawList", "in Enquire, in setEnquireRawList");
        try {
            // An empty raw list makes this throw; the JSONException is caught and the raw list is
            // kept unchanged.
            JSONObject template = mEnquireRawList.getJSONObject(0);
            ArrayList<JSONObject> newArrayList = new ArrayList<JSONObject>();
            for (int i = 0; i < mProductIds.size(); i++) {
                // Copying through the string form gives each product its own object, so the put
                // and remove calls below never change the template.
                String jsonObjectAsString = new String(template.toString());
                JSONObject jsonObject = new JSONObject(jsonObjectAsString);
                jsonObject.put("pid", mProductIds.get(i));
                if (mProductNames != null) {
                    jsonObject.put(QRCodeHelper.QR_PRD_NAME, mProductNames.get(i));
                }
                if (!mProductSmallOrderTags.get(i).equalsIgnoreCase("Y")) {
                    jsonObject.remove("soz");
                }
                newArrayList.add(jsonObject);
                Log.d("add jsonObject: ", jsonObject.toString());
            }
            mEnquireRawList = new JSONArray(newArrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false, which shows the order fields, only when the raw list holds exactly one entry
     * and QRCodeHelper reports it as a small-order zone; a null list, more entries or a JSON error
     * all hide them.
     */
    private boolean shouldHideSozFields(JSONArray enquireRawList, JSONObject qrcodeJSONObject) {
        try {
            if (enquireRawList == null || enquireRawList.length() != 1 || !QRCodeHelper.isSmallOrderZone(enquireRawList.getJSONObject(0))) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Hides the heading and the three order inputs; their text is still read at submit but only
     * used when the fields are shown.
     */
    private void hideSozFields() {
        mPlaceOrderTextview.setVisibility(View.GONE);
        mEnquireSozOrderQuantityEditText.setVisibility(View.GONE);
        mEnquireSozPreferredShipMethodEditText.setVisibility(View.GONE);
        mEnquireSozDeliveryTimeEditText.setVisibility(View.GONE);
    }

    /**
     * Builds a magazine recipient from the selected item at index i; keys that are missing become
     * empty strings through optString. It also marks the item's bookmark as enquired when it is
     * one and logs the enquiry for analytics.
     */
    private void addRecipientAndSetEnquiredAndAnalyticSendEnquire(ArrayList<EmagEnquiryRecipient> recipients, int i) {
        JSONObject json = mEnquireListSelected.get(i);
        recipients.add(new EmagEnquiryRecipient(
                json.optString(ENQUIRE_COMPANYID),
                json.optString(ENQUIRE_PUBCODE),
                json.optString("emag_issue"),
                json.optString(ENQUIRE_ADID),
                json.optString(ENQUIRE_CRMID),
                json.optString(ENQUIRE_CONTENTID),
                lang
        ));
        JSONObject enquiredParentBookmarkJsonObject = mEnquireListSelected.get(i);
        if (BookmarkHelper.isBookmark(enquiredParentBookmarkJsonObject))
            BookmarkHelper.setBookmarkEnquired(enquiredParentBookmarkJsonObject);
        AnalyticLogger.gaSendEnquire(json.optString("crmid"));
    }

    /**
     * Bundles every magazine recipient into a single request carrying the form message and flags;
     * nothing is added for an empty list. The option count here is 1, while the company and
     * product requests use 2.
     */
    private void addEmagEnquiryRequest(ArrayList<EnquiryRequest> enquiryRequests, EnquirySender sender, ArrayList<EmagEnquiryRecipient> recipients) {
        if (recipients.size() > 0) {
            enquiryRequests.add(new EmagEnquiryRequest(
                    Utils.genRequestId(this),
                    false,
                    Utils.getDateNowString("yyyyMMddHHmmss"),
                    sender,
                    ContentStore.DORBEFEN_CC_EMAIL,
                    DEFAULT_SUBJECT,
                    mEnquireForm.mMessage,
                    new EnquiryOption(
                            false,
                            false,
                            false,
                            false,
                            false,
                            mEnquireForm.mReferralTerms,
                            mEnquireForm.mOptOut,
                            1,
                            false,
                            false,
                            false,
                            false
                    ),
                    recipients,
                    mQRCode
            ));
        }
    }

    /**
     * Items whose company id is empty are skipped entirely: no request item, bookmark mark or
     * analytics call. The rest go to the small-order list or the normal list according to
     * QRCodeHelper.
     */
    private void addCompanyItem(ArrayList<EnquiryItem> companyList, ArrayList<EnquiryItem> sozCompanyList, int i) {
        JSONObject json = mEnquireListSelected.get(i);
        String itemCRMID = QRCodeHelper.getCompanyId(json);
        if (!itemCRMID.equalsIgnoreCase("")) {
            EnquiryItem item = new EnquiryItem(itemCRMID);
            if (QRCodeHelper.isSmallOrderZone(json))
                sozCompanyList.add(item);
            else
                companyList.add(item);

            if (json.optBoolean("is_exhibitor_book")) {
                BookmarkHelper.setBookmarkEnquired(json);
            }
            AnalyticLogger.gaSendEmpCompanyEnquire(itemCRMID);
        }
    }

    /**
     * If both lists have items, the small-order items are merged into the normal list and go out
     * in one request with the small-order flag false. A separate request with the flag true is
     * built only when every company item is small-order. Example: two normal and one small-order
     * item give one "C" request with three items.
     */
    private void combineCompanyListAndSetEnquiredAndAddRequest(ArrayList<EnquiryItem> sozCompanyList, ArrayList<EnquiryItem> companyList, ArrayList<EnquiryRequest> enquiryRequests, EnquirySender sender) {
        if (sozCompanyList.size() > 0 && companyList.size() > 0) {
            companyList.addAll(sozCompanyList);
            sozCompanyList.clear();
        }
        // Passes the whole selected list, so in multi mode it also receives items of other types.
        QRCodeHelper.setQRCodesEnquired(mEnquireListSelected);
        if (sozCompanyList.size() > 0) {
            enquiryRequests.add(new EmpEnquiryRequest(
                    Utils.genRequestId(this),
                    false,
                    Utils.getDateNowString("yyyyMMddHHmmss"),
                    sender,
                    ContentStore.DORBEFEN_CC_EMAIL,
                    DEFAULT_SUBJECT,
                    mEnquireForm.mMessage,
                    new EnquiryOption(
                            false,
                            false,
                            false,
                            false,
                            false,
                            mEnquireForm.mReferralTerms,
                            mEnquireForm.mOptOut,
                            2,
                            false,
                            false,
                            false,
                            false
                    ),
                    true,
                    "C",
                    null,
                    sozCompanyList,
                    mQRCode
            ));
        }
        if (companyList.size() > 0) {
            enquiryRequests.add(new EmpEnquiryRequest(
                    Utils.genRequestId(this),
                    false,
                    Utils.getDateNowString("yyyyMMddHHmmss"),
                    sender,
                    ContentStore.DORBEFEN_CC_EMAIL,
                    DEFAULT_SUBJECT,
                    mEnquireForm.mMessage,
                    new EnquiryOption(
                            false,
                            false,
                            false,
                            false,
                            false,
                            mEnquireForm.mReferralTerms,
                            mEnquireForm.mOptOut,
                            2,
                            false,
                            false,
                            false,
                            false
                    ),
                    false,
                    "C",
                    null,
                    companyList,
                    mQRCode
            ));
        }
    }

    /**
     * Sends all product ids as one "P" request whose small-order flag comes from
     * tempGetIsSmallOrderZone; nothing is added for an empty list.
     */
    private void addProductListToRequest(ArrayList<EnquiryItem> productList, ArrayList<EnquiryRequest> enquiryRequests, EnquirySender sender) {
        if (productList.size() > 0) {
            enquiryRequests.add(new EmpEnquiryRequest(
                    Utils.genRequestId(this),
                    false,
                    Utils.getDateNowString("yyyyMMddHHmmss"),
                    sender,
                    ContentStore.DORBEFEN_CC_EMAIL,
                    DEFAULT_SUBJECT,
                    mEnquireForm.mMessage,
                    new EnquiryOption(
                            false,
                            false,
                            false,
                            false,
                            false,
                            mEnquireForm.mReferralTerms,
                            mEnquireForm.mOptOut,
                            2,
                            false,
                            false,
                            false,
                            false
                    ),
                    tempGetIsSmallOrderZone(),
                    "P",
                    null,
                    productList,
                    mQRCode
            ));
        }
    }

    /**
     * The QR code extra takes precedence; without it, the flag is true as soon as any selected
     * item is a small-order zone.
     */
    private boolean tempGetIsSmallOrderZone() {
        if (mQRCode != null) {
            return QRCodeHelper.isSmallOrderZone(mQRCode);
        }
        for (int i = 0; i < mEnquireListSelected.size(); i++) {
            if (QRCodeHelper.isSmallOrderZone(mEnquireListSelected.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validation comes first and stops the send with a dialog. saveContent must then copy the form
     * into mEnquireForm, because the sender below is built from mEnquireForm and not from the
     * views.
     */
    private void enquireSubmitClicked() {
        if (!checkValid())
            return;
        if (!saveContent())
            return;
        EnquirySender sender;
        // The order quantity, ship method and delivery time are sent only when those fields were
        // shown.
        if (!shouldHideSozFields) {
            Log.d("in Enquire", "has soz");
            sender = new EnquirySender(
                    mEnquireForm.mSalutation,
                    mEnquireForm.mFirstName,
                    mEnquireForm.mLastName,
                    mEnquireForm.mCompany,
                    mEnquireForm.mEmail,
                    mEnquireForm.mCountry,
                    mEnquireSozOrderQuantityEditText.getText().toString(),
                    mEnquireSozPreferredShipMethodEditText.getText().toString(),
                    mEnquireSozDeliveryTimeEditText.getText().toString()
            );
        } else {
            Log.d("in Enquire", "no soz");
            sender = new EnquirySender(
                    mEnquireForm.mSalutation,
                    mEnquireForm.mFirstName,
                    mEnquireForm.mLastName,
                    mEnquireForm.mCompany,
                    mEnquireForm.mEmail,
                    mEnquireForm.mCountry
            );
        }

        ArrayList<EnquiryRequest> enquiryRequests = new ArrayList<EnquiryRequest>();

        // Exactly one branch runs, chosen by the activity-wide type; an unknown type builds no
        // requests.
        if (mEnquireType == ENQUIRE_EMAG_TYPE) {
            ArrayList<EmagEnquiryRecipient> recipients = new ArrayList<EmagEnquiryRecipient>();
            for (int i = 0; i < mEnquireListSelected.size(); i++) {
                addRecipientAndSetEnquiredAndAnalyticSendEnquire(recipients, i);
            }
            addEmagEnquiryRequest(enquiryRequests, sender, recipients);
        } else if (mEnquireType == ENQUIRE_EMP_COMPANY_TYPE) {
            ArrayList<EnquiryItem> companyList = new ArrayList<EnquiryItem>();
            ArrayList<EnquiryItem> sozCompanyList = new ArrayList<EnquiryItem>();
            for (int i = 0; i < mEnquireListSelected.size(); i++) {
                addCompanyItem(companyList, sozCompanyList, i);
            }
            combineCompanyListAndSetEnquiredAndAddRequest(sozCompanyList, companyList, enquiryRequests, sender);
        } else if (mEnquireType == ENQUIRE_EMP_PRODUCT_TYPE) {
            // All product ids are gathered first so the enquired mark can be applied to the whole
            // set in one call.
            ArrayList<EnquiryItem> productList = new ArrayList<EnquiryItem>();
            ArrayList<String> productIds = new ArrayList<>();
            for (int i = 0; i < mEnquireListSelected.size(); i++) {
                productIds.add(mEnquireListSelected.get(i).optString("pid"));
            }

            for (int i = 0; i < productIds.size(); i++) {
                productList.add(new EnquiryItem(productIds.get(i)));
                AnalyticLogger.gaSendEmpCompanyEnquire(productIds.get(i));
            }
            if (mQRCode != null) {
                QRCodeHelper.setQRCodesProductEnquired(mQRCode, productIds);
            } else {
                QRCodeHelper.setQRCodesProductEnquired(mEnquireListSelected, productIds);
            }
            addProductListToRequest(productList, enquiryRequests, sender);
        } else if (mEnquireType == ENQUIRE_MULTI_TYPE) {
            ArrayList<EmagEnquiryRecipient> recipients = new ArrayList<EmagEnquiryRecipient>();
            ArrayList<EnquiryItem> companyList = new ArrayList<EnquiryItem>();
            ArrayList<EnquiryItem> sozCompanyList = new ArrayList<EnquiryItem>();
            ArrayList<EnquiryItem> productList = new ArrayList<EnquiryItem>();
            for (int i = 0; i < mEnquireListSelected.size(); i++) {
                // A per-item "enquire_type" wins. Without it the URL type decides and defaults to
                // "E": "E" and "SOZ" mean company, "P" means product, "enquire" means magazine,
                // and anything else gives -1, so the item is skipped. Example: an item with no
                // "enquire_type" and URL type "P" becomes a product.
                int type = mEnquireListSelected.get(i).optInt(ENQUIRE_TYPE, -1);
                if (type < 0) {
                    String urlType = mEnquireListSelected.get(i).optString(QRCodeHelper.QR_URL_TYPE, "E");
                    if (urlType.equals("E") ||
                            urlType.equals("SOZ"))
                        type = ENQUIRE_EMP_COMPANY_TYPE;
                    else if (urlType.equals("P"))
                        type = ENQUIRE_EMP_PRODUCT_TYPE;
                    else if (urlType.equals("enquire"))
                        type = ENQUIRE_EMAG_TYPE;
                    else
                        type = -1;
                }
                Log.d("ENQUIRE", "TYPE : " + type);
                if (type == ENQUIRE_EMAG_TYPE) {
                    addRecipientAndSetEnquiredAndAnalyticSendEnquire(recipients, i);
                }
                if (type == ENQUIRE_EMP_COMPANY_TYPE) {
                    addCompanyItem(companyList, sozCompanyList, i);
                }
                if (type == ENQUIRE_EMP_PRODUCT_TYPE) {
                    String productId = mEnquireListSelected.get(i).optString("pid");
                    Log.d("Enquire", "PID : " + productId);
                    productList.add(new EnquiryItem(productId));
                    AnalyticLogger.gaSendEmpCompanyEnquire(productId);
                    ArrayList<String> productIds = new ArrayList<String>();
                    productIds.add(productId);
                    QRCodeHelper.setQRCodesProductEnquired(mEnquireListSelected.get(i),
                            productIds);
                }
            }
            // Requests are queued as product, then magazine, then company.
            addProductListToRequest(productList, enquiryRequests, sender);
            addEmagEnquiryRequest(enquiryRequests, sender, recipients);
            combineCompanyListAndSetEnquiredAndAddRequest(sozCompanyList, companyList, enquiryRequests, sender);
        }
        // When nothing could be built, for example because every company item lacked an id, the
        // sent dialog is shown without any network call.
        if (enquiryRequests.size() == 0) {
            showEnquireDialog(mActiveActivity, WARNING_SENT);
        } else {
            // The send is asynchronous, so the callbacks post their dialogs to the UI thread
            // through mActiveActivity.
            EnquireHelper.getInstance(this).sendEnquire(enquiryRequests, new EnquireHelper.EnquireCallback() {
                @Override
                public void onSuccess(final ArrayList<Integer> responseCodes) {
                    mActiveActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Enquire", "responseCodes:" + String.valueOf(responseCodes));
                            // Only the first response code decides the outcome; 0 shows the sent
                            // message and any other value shows the response-failure message.
                            if (responseCodes.get(0) == 0) {
                                showEnquireDialog(mActiveActivity, WARNING_SENT);
                            } else {
                                showEnquireDialog(mActiveActivity, WARNING_RESPOND_FAIL);
                            }
                        }
                    });
                }

                @Override
                public void onFailed() {
                    mActiveActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showEnquireDialog(mActiveActivity, WARNING_OFFLINE);
                        }
                    });
                }
            });
        }
        // History is saved and the activity finishes right after the send starts, without waiting
        // for either callback.
        mEnquireForm.saveToHistoryJSON(this);

        setResult(ENQUIRE_RESULT_SENT);
        finish();
    }

    /**
     * Shows a one-button dialog whose title is the message for the warning code. Callers must pass
     * one of the four warning codes; any other leaves the id at 0, which the resource lookup
     * rejects.
     */
    public static void showEnquireDialog(Context context, int warning_type) {
        int messageStringId = 0;

        CustomDialog.Builder b = new CustomDialog.Builder(context);

        messageStringId = getErrorMessageStringId(warning_type, messageStringId);
        b.setTitle(context.getResources().getString(messageStringId));
        b.setPositiveButton(context.getResources().getString(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        b.create().show();
    }

    /**
     * Builds the same OK-only dialog as showEnquireDialog, and the OK button only dismisses it.
     */
    public static void showEnquireDialogPushToNextFragment(Context context, int warning_type, final Fragment nextFragment) {
        int messageStringId = 0;

        CustomDialog.Builder b = new CustomDialog.Builder(context);
        messageStringId = getErrorMessageStringId(warning_type, messageStringId);
        b.setTitle(context.getResources().getString(messageStringId));
        b.setPositiveButton(context.getResources().getString(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        b.create().show();
    }

    /**
     * Maps a warning code to the string id for the current language; for an unmatched code the id
     * passed in comes back unchanged.
     */
    private static int getErrorMessageStringId(int warning_type, int messageStringId) {
        switch (warning_type) {
            case WARNING_OFFLINE:
                messageStringId = ContentStore.string_enquire_warning_offline[Language.getInstance().getLanguage()];
                break;
            case WARNING_OFFLINE_SENT:
                messageStringId = ContentStore.string_enquire_offline_sent[Language.getInstance().getLanguage()];
                break;
            case WARNING_SENT:
                messageStringId = ContentStore.string_enquire_sent[Language.getInstance().getLanguage()];
                break;
            case WARNING_RESPOND_FAIL:
                messageStringId = ContentStore.string_enquire_response_fail[Language.getInstance().getLanguage()];
                break;

        }
        return messageStringId;
    }

    /**
     * Picks the entry for the current language index from a per-language id array; index 1 returns
     * the second entry.
     */
    private int getLanguage(int[] object) {
        return object[Language.getInstance().getLanguage()];
    }

    /**
     * Loads the last saved form and puts its values back into the views. An empty saved message
     * leaves the hint text that initInput placed in the field, and the saved country id is turned
     * back into a spinner position through mCountryIdInOrdering.
     */
    private void assignOldValue() {
        EnquireHistory form = mEnquireForm;
        form.getLastHistoryJSON(this);
        if (form.mMessage != null && !"".equals(form.mMessage))
            mEnquireMessage.setText(form.mMessage);
        mEnquireSalutationSpinner.setSelection(form.mSalutation);
        mEnquireFirstNameEdittext.setText(form.mFirstName);
        mEnquireLastNameEdittext.setText(form.mLastName);
        mEnquireSenderCompanyEdittext.setText(form.mCompany);
        mEnquireSenderEmailEdittext.setText(form.mEmail);
        mEnquireCountrySpinner.setSelection(mCountryIdInOrdering.indexOf(Integer.valueOf(form.mCountry)));
        // setChecked here fires the promotional checkbox's change listener, which resets the
        // shared popup flag to match the restored value.
        mEnquirePromotionalCheckBox.setChecked(form.mOptOut);
        mEnquireReferralTermsCheckBox.setChecked(form.mReferralTerms);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLayout();
    }

    private void setLayout() {

    }

    /**
     * Expands a magazine page into its side tabs. Each tab of type "enquire" with a non-empty
     * company name gets the page's "emag_issue" and is added, and the page is added to
     * mEnquirePageObjList at the same time. A tab with no "type" throws inside the try, so only
     * that tab is skipped.
     */
    private void addEnquireEmag(JSONObject json) {
        JSONArray sideTabs = json.optJSONArray("side_tabs");
        if (sideTabs == null)
            return;
        for (int j = 0; j < sideTabs.length(); j++) {
            try {
                JSONObject childJson = sideTabs.getJSONObject(j);
                if (childJson.opt("type").toString().equalsIgnoreCase("enquire") &&
                        !childJson.opt(ENQUIRE_COMPANY_NAME).toString().equalsIgnoreCase("")) {
                    childJson.putOpt("emag_issue", json.optString("emag_issue"));
                    mEnquireList.add(childJson);
                    mEnquirePageObjList.add(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires mEnquireRawList to be non-null, because its length is read below. Magazine pages
     * are expanded into their side tabs, company and product entries are taken as they are, and
     * multi entries are expanded only when their own "enquire_type" marks them as magazine.
     */
    private void initEnquireDataList() {
        Log.d("in Enquire, in initEnquireDataList", "in Enquire, in initEnquireDataList");
        mEnquireList = new ArrayList<JSONObject>();
        if (mEnquireType == ENQUIRE_EMAG_TYPE) {
            mEnquirePageObjList = new ArrayList<JSONObject>();
            mCompanyNameList = new String[mEnquireList.size()];
            for (int i = 0; i < mEnquireList.size(); i++) {
                mCompanyNameList[i] = mEnquireList.get(i).optString(ENQUIRE_COMPANY_NAME);
            }
        }
        for (int i = 0; i < mEnquireRawList.length(); i++) {

            JSONObject recipientObj = mEnquireRawList.optJSONObject(i);
            if (mEnquireType == ENQUIRE_EMAG_TYPE) {
                //magazine
                addEnquireEmag(recipientObj);
            } else if (mEnquireType == ENQUIRE_EMP_COMPANY_TYPE) {
                //EMP company
                mEnquireList.add(recipientObj);
            } else if (mEnquireType == ENQUIRE_EMP_PRODUCT_TYPE) {
                mEnquireList.add(recipientObj);
            } else if (mEnquireType == ENQUIRE_MULTI_TYPE) {
                //multi rawObj
                mEnquirePageObjList = new ArrayList<JSONObject>();
                int type = recipientObj.optInt(ENQUIRE_TYPE, -1);
                if (type == ENQUIRE_EMAG_TYPE) {
                    addEnquireEmag(recipientObj);
                } else {
                    mEnquireList.add(recipientObj);

                    mEnquirePageObjList.add(recipientObj);
                }
            }
        }
    }

    /**
     * Turns each item into a display title. The company name comes first, then the fascia name,
     * then the QR fascia with the product name on a second line when present. Items with no title
     * are left out, so the result can be shorter than the input. Example: fascia "X" with product
     * "Y" gives "X\nY" in title case.
     */
    public static ArrayList<String> getStringArrayListFromJsonArrayList(ArrayList<JSONObject> jsonArrayList) {
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < jsonArrayList.size(); i++) {
            JSONObject enquireListCompany = jsonArrayList.get(i);
            String dialogTitle = "";
            if (!enquireListCompany.optString(ENQUIRE_COMPANY_NAME).isEmpty()) {
                dialogTitle = enquireListCompany.optString(ENQUIRE_COMPANY_NAME);
            } else if (!enquireListCompany.optString(ENQUIRE_FASCIA_NAME).isEmpty()) {
                dialogTitle = enquireListCompany.optString(ENQUIRE_FASCIA_NAME);
            } else if (!enquireListCompany.optString(QRCodeHelper.QR_FASCIA).isEmpty()) {
                if (!enquireListCompany.optString(QRCodeHelper.QR_PRD_NAME).isEmpty()) {
                    dialogTitle = enquireListCompany.optString(QRCodeHelper.QR_FASCIA) + "\n" + enquireListCompany.optString(QRCodeHelper.QR_PRD_NAME);
                } else {
                    dialogTitle = enquireListCompany.optString(QRCodeHelper.QR_FASCIA);
                }
            }
            if (!dialogTitle.equals("")) {
                titles.add(Utils.parseSentenceToTitleCase(dialogTitle));
            }
        }
        return titles;
    }

    /**
     * All boxes start unchecked when the dialog opens by itself and checked otherwise, which
     * matches the initial selection chosen in initInput. Each tick or untick changes the selection
     * at once and refreshes the summary, so OK only has to close the dialog.
     */
    private void createMultiSelectCompanyAlertDialog(CharSequence[] items) {
        mSelectCompanyBoolArray = new boolean[items.length];
        Boolean isCompanySelected = isAutoShowDropDownList ? false : true;
        Arrays.fill(mSelectCompanyBoolArray, isCompanySelected);
        mSelectCompanyAlertDialog = new AlertDialog.Builder(this)
                .setTitle(getLanguage(ContentStore.string_enquire_selection_title))
                .setMultiChoiceItems(items, mSelectCompanyBoolArray, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            mEnquireListSelected.add(mEnquireList.get(which));
                        } else {
                            mEnquireListSelected.remove(mEnquireList.get(which));
                        }
                        updateEnquireCompanyName(mEnquireListSelected);
                    }
                })
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectCompanyAlertDialog.dismiss();
                    }
                })
                .create();
        if (isAutoShowDropDownList) {
            mSelectCompanyAlertDialog.show();
        }
    }

    /**
     * Checks run in order: at least one item, a salutation past position 0, and non-empty message,
     * first name, last name, company and email, then the email format. The first failure shows its
     * dialog and stops the checks.
     */
    private boolean checkValid() {
        if (mEnquireListSelected.size() < 1) {
            showDiaglog(ERROR_SELECTION);// please select one item warning button
            return false;
        }
        if (mEnquireSalutationSpinner.getSelectedItemPosition() == 0 ||
                mEnquireMessage.getText().toString().equalsIgnoreCase("") ||
                mEnquireFirstNameEdittext.getText().toString().equalsIgnoreCase("") ||
                mEnquireLastNameEdittext.getText().toString().equalsIgnoreCase("") ||
                mEnquireSenderCompanyEdittext.getText().toString().equalsIgnoreCase("")
                ) {// All box can't empty
            showDiaglog(ERROR_MISSING);
            return false;
        }
        String email = mEnquireSenderEmailEdittext.getText().toString();
        if (email.equalsIgnoreCase("")) {// can't empty
            showDiaglog(ERROR_MISSING);
            return false;
        }
        if (!Utils.isValidEmail(email)) {// email format error
            showDiaglog(ERROR_EMAIL);
            return false;
        }
        return true;
    }

    /**
     * The flag is cleared after the default back handling, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        IS_ENQUIRED = false;
    }

    /**
     * The three error codes handled here all get a button that only dismisses, so the form stays
     * open for correction. The branch that also goes back is taken only for other codes.
     */
    private void showDiaglog(int type) {
        int message = 0;

        CustomDialog.Builder b = new CustomDialog.Builder(this);
        switch (type) {
            case ERROR_SELECTION:
                message = getLanguage(ContentStore.string_dialog_select_at_least_one_item);
                break;
            case ERROR_MISSING:
                message = getLanguage(ContentStore.string_enquire_missing);
                break;
            case ERROR_EMAIL:
                message = getLanguage(ContentStore.string_enquire_warning_email);
                break;
        }
        b.setTitle(getResources().getString(message));

        if (type == ERROR_MISSING ||
                type == ERROR_EMAIL || type == ERROR_SELECTION) {
            //When it show warning messages, do not back to the previous activity.
            b.setNegativeButton(getResources().getString(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()]),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            b.setPositiveButton(getResources().getString(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()]),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                            dialog.dismiss();
                        }
                    });
        }
        b.create().show();
    }

    /**
     * Looks up every view and sets the static headings; it must run before anything that reads
     * these fields.
     */
    private void bindOutlet() {
        mEnquireTitle = (TextView) findViewById(R.id.enquire_title);
        mEnquireCompanyNameTitle = (TextView) findViewById(R.id.enquire_company_name_title);
        mEnquireCompanyName = (EditText) findViewById(R.id.enquire_company_name);
        mEnquireMessage = (EditText) findViewById(R.id.enquire_message_edittext);
        mEnquireAskFillIn = (TextView) findViewById(R.id.enquire_ask_fill_in);

        // On finger-up it hides the soft keyboard; returning false lets the spinner still handle
        // the touch and open.
        View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Activity activity = Enquire.this;
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        };
        mEnquireSalutationSpinner = (Spinner) findViewById(R.id.enquire_salutation_spinner);
        mEnquireSalutationSpinner.setOnTouchListener(hideKeyboardListener);
        mEnquireFirstNameEdittext = (EditText) findViewById(R.id.enquire_first_name_edittext);
        mEnquireLastNameEdittext = (EditText) findViewById(R.id.enquire_last_name_edittext);
        mEnquireSenderCompanyEdittext = (EditText) findViewById(R.id.enquire_sender_company_edittext);
        mEnquireSenderEmailEdittext = (EditText) findViewById(R.id.enquire_sender_email_edittext);

        mPlaceOrderTextview = (TextView) findViewById(R.id.place_order_textview);
        mPlaceOrderTextview.setText(getLanguage(ContentStore.string_enquire_place_order));
        mMessageDetailsView = (TextView) findViewById(R.id.message_details_textview);
        String message_details = getResources().getString(getLanguage(ContentStore.string_enquire_message_details));
        String markedMessageDetails = markRequireForHint(message_details);
        mMessageDetailsView.setText(markedMessageDetails);
        mContactInformationView = (TextView) findViewById(R.id.contact_information_textview);
        mContactInformationView.setText(getLanguage(ContentStore.string_enquire_contact_information));

        mEnquireSozOrderQuantityEditText = (EditText) findViewById(R.id.enquire_soz_order_quantity_edittext);
        mEnquireSozPreferredShipMethodEditText = (EditText) findViewById(R.id.enquire_soz_preferred_ship_method_edittext);
        mEnquireSozDeliveryTimeEditText = (EditText) findViewById(R.id.enquire_soz_delivery_time_edittext);

        mEnquireCountrySpinner = (Spinner) findViewById(R.id.enquire_country_spinner);
        mEnquireCountrySpinner.setOnTouchListener(hideKeyboardListener);
        mEnquireReferralTermsMessage = (TextView) findViewById(R.id.enquire_referral_terms_message);
        mEnquireConfirmMessage = (TextView) findViewById(R.id.enquire_confirm_message);
        mEnquirePromotionalMessage = (TextView) findViewById(R.id.enquire_promotional_message);
        mEnquireOptOutContactMessage = (TextView) findViewById(R.id.enquire_opt_out_contact_message);

        mEnquirePromotionalCheckBox = (CheckBox) findViewById(R.id.enquire_promotional_checkbox);
        mEnquireReferralTermsCheckBox = (CheckBox) findViewById(R.id.enquire_referral_terms_checkbox);
        mEnquireSubmit = (Button) findViewById(R.id.enquire_submit_button);
        mEnquireCancel = (Button) findViewById(R.id.enquire_cancel_button);
    }

    /**
     * Fills all labels and spinners and sets up the selection and chooser. It also builds the
     * country order that saveContent and assignOldValue depend on.
     */
    private void initInput() {
        Log.d("in Enquire, in initInput", "in Enquire, in initInput");
        mEnquireTitle.setText(getLanguage(ContentStore.string_enquire_title));
        mEnquireCompanyNameTitle.setText(getLanguage(ContentStore.string_enquire_company_name_title));

        // Duplicates are removed before the selection is made, so the dialog, the counts and the
        // requests all see the same set.
        mEnquireList = enquireArrayListFilter(mEnquireList);
        // With auto-show and several items the user must pick; otherwise every item starts
        // selected through a shallow copy that holds the same objects.
        if (isAutoShowDropDownList && mEnquireList.size() > 1) {
            mEnquireListSelected = new ArrayList<JSONObject>();
        } else {
            mEnquireListSelected = (ArrayList<JSONObject>) mEnquireList.clone();
        }
        // The chooser exists only for two or more items; with one item, tapping the company field
        // does nothing because the dialog stays null.
        if (mEnquireList.size() > 1) {
            ArrayList<String> dialogTitleList = new ArrayList<String>();
            for (JSONObject enquireItem : mEnquireList) {
                // Titles are worked out one item at a time, and an item without a title gets "",
                // so dialog positions keep matching mEnquireList indices.
                ArrayList<String> itemTitle = getStringArrayListFromJsonArrayList(new ArrayList<JSONObject>(Arrays.asList(enquireItem)));
                dialogTitleList.add(itemTitle.isEmpty() ? "" : itemTitle.get(0));
            }
            createMultiSelectCompanyAlertDialog(dialogTitleList.toArray(new CharSequence[mEnquireList.size()]));
        }
        updateEnquireCompanyName(mEnquireListSelected);
        // On every layout pass the company field is left-padded by the title's width plus 30
        // pixels, so its text starts after the title drawn over it.
        mEnquireCompanyNameTitle.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mEnquireCompanyName.setPadding(mEnquireCompanyNameTitle.getWidth() + 30, 0, 0, 0);
                    }
                });
        mEnquireCompanyName.setOnClickListener(getEnquireCompanyNameOnClickListener());

        mEnquireMessage.setHint(getLanguage(ContentStore.string_enquire_message_hint));
        // The message field starts with the hint text as real content; assignOldValue replaces it
        // when a saved message exists.
        mEnquireMessage.setText(getLanguage(ContentStore.string_enquire_message_hint));
        mEnquireAskFillIn.setText(getLanguage(ContentStore.string_enquire_please_ask_fill_in));

        //setup Spinner
        List<String> salutationList = new ArrayList<String>();

        // Null salutation entries are skipped; checkValid treats position 0 as no choice made.
        for (int i = 0; i < ContentStore.string_salutation.size(); i++) {
            int[] salutation_element = ContentStore.string_salutation.get(i);
            if (salutation_element != null)
                salutationList.add(getResources().getString(salutation_element[Language.getInstance().getLanguage()]));
        }

        final ArrayAdapter<String> salutationListAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, salutationList);
        salutationListAdapter.setDropDownViewResource(R.layout.simple_list_item_1);
        mEnquireSalutationSpinner.setAdapter(salutationListAdapter);

        String enquire_first_name_hint = getResources().getString(
                getLanguage(ContentStore.string_enquire_first_name_hint));
        String markedEnquireFirstNameHint = markRequireForHint(enquire_first_name_hint);
        mEnquireFirstNameEdittext.setHint(markedEnquireFirstNameHint);

        String enquire_last_name_hint = getResources().getString(
                getLanguage(ContentStore.string_enquire_last_name_hint));
        String markedEnquireLastNameHint = markRequireForHint(enquire_last_name_hint);
        mEnquireLastNameEdittext.setHint(markedEnquireLastNameHint);

        String enquire_company_hint = getResources().getString(
                getLanguage(ContentStore.string_enquire_company_hint));
        String markedEnquireCompanyHint = markRequireForHint(enquire_company_hint);
        mEnquireSenderCompanyEdittext.setHint(markedEnquireCompanyHint);

        String enquire_email_hint = getResources().getString(
                getLanguage(ContentStore.string_enquire_email_hint));
        String markedEnquireEmailHint = markRequireForHint(enquire_email_hint);
        mEnquireSenderEmailEdittext.setHint(markedEnquireEmailHint);

        List<String> countryList = new ArrayList<String>();
        // Country ids in display order; a spinner position indexes this list.
        Integer[] countryIdList = new Integer[]{
                2, 5, 57, 11, 6, 3, 4, 12, 9, 10, 1, 13, 14,
                15, 23, 22, 20, 30, 25, 17, 26, 18, 27, 32,
                28, 24, 33, 29, 93, 212, 31, 21, 19, 16, 46,
                106, 40, 35, 230, 49, 34, 193, 37, 38, 44,
                45, 41, 43, 47, 39, 88, 48, 7, 50, 51, 42,
                55, 53, 54, 56, 58, 59, 182, 78, 60, 62,
                63, 66, 223, 65, 64, 67, 83, 169, 69, 76,
                71, 52, 72, 73, 79, 81, 80, 75, 84, 82, 74,
                77, 85, 89, 87, 86, 90, 97, 92, 91, 95, 96,
                94, 98, 99, 100, 102, 101, 103, 104, 107,
                166, 109, 110, 105, 111, 121, 112, 118, 113,
                114, 116, 119, 120, 122, 131, 127, 142, 143,
                128, 132, 133, 124, 140, 137, 141, 224, 129,
                68, 125, 135, 139, 138, 123, 136, 134, 144,
                154, 153, 151, 145, 155, 149, 146, 148, 150,
                147, 130, 152, 156, 157, 162, 158, 163, 168,
                160, 161, 159, 164, 167, 165, 170, 126, 171,
                172, 173, 174, 179, 108, 115, 232, 225, 210,
                231, 216, 183, 226, 175, 177, 218, 190, 181,
                178, 233, 186, 187, 180, 184, 219, 229, 61,
                117, 176, 185, 189, 188, 36, 191, 203, 196,
                204, 195, 227, 194, 198, 199, 200, 201, 197,
                192, 202, 205, 206, 8, 70, 213, 207, 208, 209,
                215, 211, 214, 228, 222, 217, 220, 221
        };
        mCountryIdInOrdering = new ArrayList<Integer>(Arrays.asList(countryIdList));
        for (Integer i : mCountryIdInOrdering) {
            String id = String.valueOf(i);
            // Only ids with a known name are added to the spinner.
            if (ContentStore.countryNamesById.containsKey(id))
                countryList.add(ContentStore.countryNamesById.get(id)[Language.getInstance().getLanguage()]);
        }

        final ArrayAdapter<String> countryListAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countryList);
        countryListAdapter.setDropDownViewResource(R.layout.simple_list_item_1);
        mEnquireCountrySpinner.setAdapter(countryListAdapter);

        mEnquireConfirmMessage.setText(Html.fromHtml(getResources().getString(
                getLanguage(ContentStore.string_enquire_confirm_message)
        )));

        // The HTML text is made to open its links on tap when links are clickable and no link
        // movement method is set yet.
        MovementMethod m = mEnquireConfirmMessage.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod)) &&
                mEnquireConfirmMessage.getLinksClickable()) {
            mEnquireConfirmMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // CompoundButton changes its checked state before calling the click listener, so the popup
        // shows when the box has just been checked.
        mEnquirePromotionalCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShouldShowPromotionalPopup) {
                    IOUtilities.showAlertBox(mActiveActivity, "", getString(getLanguage(ContentStore.string_enquire_promotional_popup_message)));
                }
            }
        });
        mEnquirePromotionalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mShouldShowPromotionalPopup = true;
                } else {
                    mShouldShowPromotionalPopup = false;
                }
            }
        });

        mEnquirePromotionalMessage.setText(getLanguage(ContentStore.string_enquire_promotional_message));
        mEnquireOptOutContactMessage.setText(Html.fromHtml(getResources().getString(
                getLanguage(ContentStore.string_enquire_opt_out_contact_message)
        )));
        m = mEnquireOptOutContactMessage.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod)) &&
                mEnquireOptOutContactMessage.getLinksClickable()) {
            mEnquireOptOutContactMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        mEnquireReferralTermsMessage.setText(getLanguage(ContentStore.string_enquire_referral_terms_message));

        mEnquireSubmit.setText(getLanguage(ContentStore.string_enquire_submit));
        mEnquireCancel.setText(getLanguage(ContentStore.string_enquire_cancel));
    }

    /**
     * Static, so its value carries over between instances of the activity; it is kept equal to the
     * promotional box's checked state by that box's change listener.
     */
    private static boolean mShouldShowPromotionalPopup = true;

    /**
     * Removes later items that share a key with an earlier one and keeps the first, so A, B, A
     * becomes A, B. Items whose key is empty are never removed. The loop walks a separate copy so
     * that removals from the returned list do not disturb it.
     */
    public static ArrayList<JSONObject> enquireArrayListFilter(ArrayList<JSONObject> originalEnquireList) {
        Log.d("in Enquire, in enquireArrayListFilter", "enquireList:" + originalEnquireList.toString());
        ArrayList<JSONObject> tempList = new ArrayList<JSONObject>();
        ArrayList<JSONObject> returnList = (ArrayList<JSONObject>) originalEnquireList.clone();
        for(int i =0;i<originalEnquireList.size();i++)
        {
            tempList.add(originalEnquireList.get(i));
        }

        for (int i = 0; i < tempList.size(); i++) {
            String tempCompanyID = getCompanyIDAndProductID(tempList.get(i));

            boolean found = false;
            for (int j = 0; j < returnList.size(); j++) {
                String rtnCompanyID = getCompanyIDAndProductID(returnList.get(j));

                // An empty key stops the inner search at once.
                if (tempCompanyID.equals(""))
                    break;
                else if (tempCompanyID.equals(rtnCompanyID)) {
                    if (!found)
                        found = true;
                    else
                        returnList.remove(j);
                }
            }
        }
        return returnList;
    }

    /**
     * Builds the duplicate key from the first non-empty of crmid, companyid, the QR company id and
     * companyIdUrn, followed by the product id; crmid "12" with pid "7" gives "127", and no ids at
     * all give "".
     */
    private static String getCompanyIDAndProductID(JSONObject jsonObject) {
        String productID = jsonObject.optString(QRCodeHelper.QR_PID);
        String originalCompanyID;
        originalCompanyID = (!jsonObject.optString(ENQUIRE_CRMID).isEmpty()) ?
                jsonObject.optString(ENQUIRE_CRMID)
                :
                (!jsonObject.optString(ENQUIRE_COMPANYID).isEmpty() ?
                        jsonObject.optString(ENQUIRE_COMPANYID)
                        :
                        (!jsonObject.optString(QRCodeHelper.QR_URL_CID).isEmpty() ?
                                jsonObject.optString(QRCodeHelper.QR_URL_CID)
                                :
                                (!jsonObject.optString(ENQUIRE_COMPANYIDURN).isEmpty() ?
                                        jsonObject.optString(ENQUIRE_COMPANYIDURN)
                                        :
                                        ""
                                )
                        ));
        return originalCompanyID + productID;
    }

    /**
     * Items that QRCodeHelper marks as product QR codes count once per distinct company id, and
     * all other items count as companies. Example: two product items from one company plus one
     * company item give 2 companies and, if both are products, "(2 products)". Counts of 0 or 1
     * use the singular words, and the bracket appears only when productCount is above 0.
     */
    private void updateEnquireCompanyName(ArrayList<JSONObject> enquireListSelected) {
        ArrayList<String> productList = new ArrayList<String>();
        int companyCount = 0;
        int productCount = 0;
        JSONObject jsonObject;
        for (int i = 0; i < enquireListSelected.size(); i++) {
            jsonObject = enquireListSelected.get(i);
            if (QRCodeHelper.isProductTypeQRCode(jsonObject)) {
                productList.add(jsonObject.optString(QRCodeHelper.QR_URL_CID));
                if (QRCodeHelper.isProduct(jsonObject)) {
                    productCount++;
                }
            } else {
                companyCount++;
            }
        }
        HashSet<String> hs = new HashSet<String>();
        hs.addAll(productList);
        productList.clear();
        productList.addAll(hs);
        int enquireItemsCount = companyCount + productList.size();
        String enquireItem = (enquireItemsCount < 2) ?
                getString(getLanguage(ContentStore.string_enquire_company)) :
                getString(getLanguage(ContentStore.string_enquire_companies));
        String enquiredProduct = (productCount < 2) ?
                getString(getLanguage(ContentStore.string_enquire_product)) :
                getString(getLanguage(ContentStore.string_enquire_products));

        String updateEnquireCompanyName =
                enquireItemsCount + " " + enquireItem
                        + (productCount > 0 ? " (" + productCount + " " + enquiredProduct + ")" : "");
        mEnquireCompanyName.setText(updateEnquireCompanyName);
    }

    /**
     * Opens the chooser when one was created in initInput.
     */
    private View.OnClickListener getEnquireCompanyNameOnClickListener
            () {
        return new View.OnClickListener

                () {
            @Override
            public void onClick(View v) {
                if (mSelectCompanyAlertDialog != null)
                    mSelectCompanyAlertDialog.show();
            }
        };
    }

    /**
     * Copies the form into the shared EnquireHistory, turning the country spinner position into an
     * id through mCountryIdInOrdering; it always returns true.
     */
    public boolean saveContent() {
        EnquireHistory form = mEnquireForm;
        form.update(
                mEnquireMessage.getText().toString(),
                mEnquireSalutationSpinner.getSelectedItemPosition(),
                mEnquireFirstNameEdittext.getText().toString(),
                mEnquireLastNameEdittext.getText().toString(),
                mEnquireSenderCompanyEdittext.getText().toString(),
                mEnquireSenderEmailEdittext.getText().toString(),
                mCountryIdInOrdering.get(mEnquireCountrySpinner.getSelectedItemPosition()),
                mEnquirePromotionalCheckBox.isChecked(),
                mEnquireReferralTermsCheckBox.isChecked()
        );

        String enquireSozOrderQuantityEditText = mEnquireSozOrderQuantityEditText.getText().toString();
        String enquireSozPreferredShipMethodEditText = mEnquireSozPreferredShipMethodEditText.getText().toString();
        String enquireSozDeliveryTimeEditText = mEnquireSozDeliveryTimeEditText.getText().toString();

        return true;
    }

    /**
     * Adds the required-field mark to a hint, for example "Last name" becomes "Last name *".
     */
    String markRequireForHint(String source) {
        return source + Enquire.ENQUIRE_FIELD_MARK;
    }

}
