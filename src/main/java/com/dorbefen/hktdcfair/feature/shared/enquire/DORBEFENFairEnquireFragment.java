/*
 * Shows an enquiry form for exhibitors, products or magazine entries and sends the completed
 * enquiry through EnquireHelper. Each factory method stores the enquiry targets as JSON text under
 * the ENQUIRE key, plus an enquire_type. onCreate parses them into mEnquireList, and onViewCreated
 * fills the form from the account info or from the last saved EnquireHistory. On submit the fields
 * are validated and copied into the shared EnquireHistory. sendEnquireFromNetwork then groups the
 * selected entries into EmagEnquiryRequest or EmpEnquiryRequest objects, sends them, shows the
 * outcome in a dialog and pops the fragment. The static IS_ENQUIRED and IS_CANCEL flags record
 * whether the last form was submitted or left with back.
 */
package com.dorbefen.hktdcfair.feature.shared.enquire;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorbefen.fairutils.DORBEFENFairActivityTracker;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairEnquireBinding;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.Company;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairListDialog;
import com.lanritro.activity.CustomDialog;
import com.lanritro.activity.Enquire;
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
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairEnquireFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENFairNavigationBaseFragment.DataBindingInstance {
    /**
     * Static, so it is shared by every instance and outlives this fragment. The submit handler
     * sets it to true and onBackPressed sets it to false; IS_CANCEL always holds the opposite
     * value.
     */
    public static boolean IS_ENQUIRED = true;

    public static boolean IS_CANCEL = false;

    /**
     * Rebuilt from scratch by updateEnquirePromotionalMessage each time the similar-product
     * selection changes, so its count and spans always match mSelectedSearchProduct.
     */
    private SpannableString enquirePromotionalSpannableString;

    /**
     * Set directly by the fair factory methods rather than through the arguments. When true for a
     * fair product or company enquiry, the submit handler skips the second analytics event and the
     * Tealium event, and the similar-products screen gets a search-specific name.
     */
    private Boolean mIsSearchComing = false;

    /**
     * Category and action names for the analytics events. mGaActionName is also split on "_" into
     * a fair code and a fair type when it has exactly two parts.
     */
    private String mGaCategoryName;

    private String mGaActionName;

    /**
     * When non-null, it replaces the submit label computed from the selection.
     */
    private String mGaLabel;

    /**
     * Read once in onViewCreated to hide the date row, so setShowDateSelect only has an effect if
     * it is called before the view is created.
     */
    private boolean hideDateSelect = true;

    /**
     * Assigned in getBinding; every view access in this class goes through it.
     */
    private FragmentHktdcfairEnquireBinding mBinding;

    private AlertDialog mSelectCompanyAlertDialog;

    /**
     * Initial checked state of each row in the multi-select dialog, one per entry of mEnquireList.
     * It starts all false when isAutoShowDropDownList is set and all true otherwise, which matches
     * how mEnquireListSelected starts.
     */
    private boolean[] mSelectCompanyBoolArray;

    /**
     * Null means no visit date has been chosen. The value is passed unchanged into every
     * EmpEnquiryRequest built on submit.
     */
    private Calendar datePickerCalendar;

    private LinearLayout dateSelectLayout;

    private RelativeLayout datePickerLayout;

    private TextView datePickerTextView;

    private Button datePickerClearButton;

    private DatePickerDialog.OnDateSetListener datePickerListener;

    /**
     * A new dialog is built on each tap of the date row, so its min and max dates are recomputed
     * from the current time every time.
     */
    private DatePickerDialog datePicker;

    /**
     * Always set to "1" by getArgumentData and passed to each EmagEnquiryRecipient.
     */
    private String lang;

    private static final String PRODUCT_ITEM_KEY = "PRODUCT_ITEM";

    private static final String COMPANY_KEY = "COMPANY_KEY";

    /**
     * Type codes used only by the fair factory methods. mEnquireType is compared against these and
     * against the Enquire constants in the same if-chains.
     */
    public static final int ENQUIRE_FAIR_COMPANY_TYPE = 5;

    public static final int ENQUIRE_FAIR_PRODUCT_TYPE = 6;

    /**
     * Key for the Gson list of similar products that newInstanceForFairProduct offers alongside
     * the enquired product.
     */
    public static final String FAIR_PRODUCT_ENQUIRE = "FAIR_PRODUCT_ENQUIRE";

    /**
     * Extra put into the Intent given to the target fragment's onActivityResult after a submit;
     * its value is always true.
     */
    public static final String ENQUIRE_SUBMIT_STATE_KEY = "ENQUIRE_SUBMIT_STATE_KEY";

    private ProductItem mCurrentProductItem;

    private Company mCompany;


    /**
     * Stays at the magazine type when the arguments carry no enquire_type key.
     */
    private int mEnquireType = Enquire.ENQUIRE_EMAG_TYPE;

    /**
     * Parsed from the ENQUIRE argument. When product ids and tags are supplied, it is replaced
     * with one clone of its first entry per product id. It stays null if parsing fails.
     */
    public JSONArray mEnquireRawList = null;

    /**
     * Every entry that can be enquired, after Enquire.enquireArrayListFilter runs in initInput.
     * Index i here is row i of the selection dialog and of mSelectCompanyBoolArray.
     */
    private ArrayList<JSONObject> mEnquireList;

    /**
     * The subset chosen for sending. It holds the same object references as mEnquireList, so the
     * dialog's remove and the indexOf lookup in addRecipientAndSetEnquiredAndAnalyticSendEnquire
     * find entries by the same object.
     */
    private ArrayList<JSONObject> mEnquireListSelected;

    /**
     * Grows alongside mEnquireList for magazine and multi enquiries. Each magazine side tab is
     * paired with the page object it came from; each multi non-magazine entry is paired with
     * itself. The pairing lets a page bookmark be flagged once a tab on it is enquired.
     */
    private ArrayList<JSONObject> mEnquirePageObjList;

    /**
     * Optional argument lists read by index together. Entry i of each describes the i-th product
     * in setEnquireRawListAccordingToProductIdsAndProductSmallOrderTags, so they are expected to
     * be at least as long as mProductIds.
     */
    private ArrayList<String> mProductNames;

    private ArrayList<String> mProductIds;

    private ArrayList<String> mProductSmallOrderTags;

    private String[] mCompanyNameList;

    /**
     * From the AUTO_SHOW_DROP_DOWN_LIST argument. When true and there is more than one entry,
     * nothing starts selected and the selection dialog opens at once.
     */
    private boolean isAutoShowDropDownList = false;

    /**
     * The scanned QR code, when one was given. It is attached to every request and, for product
     * enquiries, is the object marked as enquired.
     */
    private JSONObject mQRCode;

    public static final String ENQUIRE_CHANNEL = "ENQUIRE_CHANNEL";

    /**
     * Copied onto each request's mChannel. The fair factory methods set it to
     * "fairsite_android_emag"; the other factories leave it null.
     */
    public String mEnquiryChannel;

    /**
     * The EnquireHistory singleton. It is filled by saveContent, read while building requests, and
     * saved back to history after every send.
     */
    private EnquireHistory mEnquireForm;

    /**
     * All similar products offered with a fair product enquiry. mSelectedSearchProduct starts as a
     * copy of it and is replaced by the list fragment's callback.
     */
    private List<ProductItem> mListFairSearchProductBean;

    private List<ProductItem> mSelectedSearchProduct;

    /**
     * Selection items for the region and salutation dialogs. Item ids start at 1, as assigned by
     * initSelectionItemListFromStringList.
     */
    private List<DORBEFENFairListDialog.SelectionItem> mCountryList;

    private DORBEFENFairListDialog mRegionDialog;

    private List<DORBEFENFairListDialog.SelectionItem> mSalutationList;

    private DORBEFENFairListDialog mSalutationDialog;

    /**
     * Read in onViewCreated. When null, the form is prefilled from saved history instead of from
     * the account.
     */
    private DORBEFENFairAccountInfo mAccountInfo;

    private ArrayList<Integer> mCountryIdInOrdering;


    /**
     * The bundle is used as given, so it has to carry the keys getArgumentData reads, at least the
     * ENQUIRE JSON array and usually enquire_type.
     */
    public static DORBEFENFairEnquireFragment newInstance(Bundle bundle) {
        DORBEFENFairEnquireFragment fragment = new DORBEFENFairEnquireFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Wraps the QR code in a one-element JSON array as the enquiry list. It also stores the code
     * separately under the QRCODE key so that every request carries it.
     */
    public static DORBEFENFairEnquireFragment newInstanceForSingleCompany(JSONObject qrCode) {
        DORBEFENFairEnquireFragment fragment = new DORBEFENFairEnquireFragment();
        Bundle bundle = new Bundle();

        JSONArray enquireRawList = new JSONArray();
        enquireRawList.put(qrCode);
        bundle.putString("com.lanritro.activity.Enquire.ENQUIRE", enquireRawList.toString());

        bundle.putInt("enquire_type", Enquire.ENQUIRE_EMP_COMPANY_TYPE);
        bundle.putString("com.lanritro.activity.Enquire.QRCODE", qrCode.toString());

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Gson serialises productItem twice: alone under PRODUCT_ITEM_KEY, which later picks the
     * product Tealium path, and inside a one-element list that becomes the enquiry list. The items
     * list becomes the similar-product choices, all preselected.
     */
    public static DORBEFENFairEnquireFragment newInstanceForFairProduct(ProductItem productItem, List<ProductItem> items,Boolean isSearchComing) {
        DORBEFENFairEnquireFragment fragment = new DORBEFENFairEnquireFragment();
        Bundle bundle = new Bundle();


        fragment.setIsSearchComing(isSearchComing);

        List<ProductItem> list = new ArrayList<>();
        list.add(productItem);

        bundle.putString(PRODUCT_ITEM_KEY, new Gson().toJson(productItem));
        bundle.putString("com.lanritro.activity.Enquire.ENQUIRE", new Gson().toJson(list));
        bundle.putString(FAIR_PRODUCT_ENQUIRE,new Gson().toJson(items));
        bundle.putInt("enquire_type", ENQUIRE_FAIR_PRODUCT_TYPE);
        bundle.putString(ENQUIRE_CHANNEL, "fairsite_android_emag");

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same layout as the fair product factory but for one exhibitor. COMPANY_KEY makes the Tealium
     * event report exhibitor details, and no similar-product list is supplied, so that section is
     * hidden.
     */
    public static DORBEFENFairEnquireFragment newInstanceForFairCompany(Company company,Boolean isSearchComing) {
        DORBEFENFairEnquireFragment fragment = new DORBEFENFairEnquireFragment();
        Bundle bundle = new Bundle();
        fragment.setIsSearchComing(isSearchComing);

        List<Company> companies = new ArrayList<>();
        companies.add(company);

        bundle.putString(COMPANY_KEY, new Gson().toJson(company));
        bundle.putString("com.lanritro.activity.Enquire.ENQUIRE", new Gson().toJson(companies));
        bundle.putInt("enquire_type", ENQUIRE_FAIR_COMPANY_TYPE);
        bundle.putString(ENQUIRE_CHANNEL, "fairsite_android_emag");

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the single company factory, but with the product enquiry type, so submit reads each
     * entry's "pid" and sends one product request.
     */
    public static DORBEFENFairEnquireFragment newInstanceForProduction(JSONObject qrCode) {
        DORBEFENFairEnquireFragment fragment = new DORBEFENFairEnquireFragment();
        Bundle bundle = new Bundle();

        JSONArray enquireRawList = new JSONArray();
        enquireRawList.put(qrCode);
        bundle.putString("com.lanritro.activity.Enquire.ENQUIRE", enquireRawList.toString());

        bundle.putInt("enquire_type", Enquire.ENQUIRE_EMP_PRODUCT_TYPE);
        bundle.putString("com.lanritro.activity.Enquire.QRCODE", qrCode.toString());

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each object in the list may carry its own enquire_type; initEnquireDataList expands magazine
     * ones into side tabs and keeps the rest whole.
     */
    public static DORBEFENFairEnquireFragment newInstanceForMultipleCompanyAndProducts(
            ArrayList<JSONObject> enquireCompanies) {
        DORBEFENFairEnquireFragment fragment = new DORBEFENFairEnquireFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.lanritro.activity.Enquire.ENQUIRE", new JSONArray(enquireCompanies).toString());
        bundle.putInt("enquire_type", Enquire.ENQUIRE_MULTI_TYPE);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before onViewCreated, the only place hideDateSelect is read.
     */
    public void setShowDateSelect() {
        hideDateSelect = false;
    }

    /**
     * For example, an action name "AB_C" later yields fair code "AB" and fair type "C" in the
     * Tealium events. A name with any other number of "_" parts leaves both empty.
     */
    public void setGaCategoryNameAndActionName(String categoryName, String actionName) {
        mGaCategoryName = categoryName;
        mGaActionName = actionName;
    }

    public void setGaLabel(String label) {
        mGaLabel = label;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_contactexhibitor_fragment);
    }

    @Override
    public ViewDataBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        // Keeps the binding in mBinding before the base class uses the returned view, so later
        // view code can reach the layout's fields.
        mBinding = DataBindingUtil.inflate(inflater, this.getContentLayoutRes(), container, false);
        return mBinding;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_enquire;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_enquire;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        // The submit button lives in the navigation bar layout, not in the content binding, so it
        // is looked up on the view passed in here.
        Button submitButton = (Button) view.findViewById(R.id.hktdcfair_navbar_submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing on this path runs unless the network check returns true.
                if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())){
                    // First event is sent with mGaLabel as given, which may be null. A second
                    // event with the computed label follows below unless the search case applies.
                    DORBEFENFairAnalyticsUtils.sendClickEventSubmitOnEnquiryForm(mGaCategoryName, mGaActionName, mGaLabel);
                    // Builds the label from the selection: the selected count when more than one
                    // entry is chosen (3 entries give "3"). With exactly one, it is a
                    // type-specific name; for the magazine type it is the issue info, " | " and
                    // the fascia.
                    String mLabel = "";

                    if (mEnquireListSelected.size() > 1) {
                        mLabel = mLabel + mEnquireListSelected.size();
                    } else if (mEnquireListSelected.size() > 0) {
                        JSONObject enquireObject = mEnquireListSelected.get(0);
                        if (mEnquireType == Enquire.ENQUIRE_EMP_COMPANY_TYPE) {
                            mLabel = QRCodeHelper.getFascia(enquireObject);
                        } else if (mEnquireType == Enquire.ENQUIRE_EMP_PRODUCT_TYPE) {
                            mLabel = enquireObject.optString(QRCodeHelper.QR_PRD_NAME, "");
                        } else if (mEnquireType == Enquire.ENQUIRE_EMAG_TYPE) {
                            mLabel = AnalyticLogger.gaCurrentBookIssueConfigInfo();
                            mLabel = mLabel + " | " + QRCodeHelper.getFascia(enquireObject);
                            if (mEnquireListSelected.size() > 1) {
                                mLabel = AnalyticLogger.gaCurrentBookIssueConfigInfo();
                                mLabel = mLabel + " | " + mEnquireListSelected.size();
                            }
                        }
                    }

                    // A label supplied through setGaLabel always wins over the computed one.
                    if (mGaLabel != null) {
                        mLabel = mGaLabel;
                    }

                    // Fair enquiries that came from search send no second event and no Tealium
                    // event.
                    if ((mEnquireType == ENQUIRE_FAIR_PRODUCT_TYPE || mEnquireType == ENQUIRE_FAIR_COMPANY_TYPE) && mIsSearchComing) {
                        Log.d("TAG", "Search fair not need event track");
                    } else {
                        DORBEFENFairAnalyticsUtils.sendClickEventSubmitOnEnquiryForm(mGaCategoryName, mGaActionName, mLabel);
                        // Only the fair factories set mCurrentProductItem or mCompany. Any other
                        // enquiry is reported as a magazine event named by pub code and issue
                        // joined with "_".
                        if (mCurrentProductItem == null && mCompany == null) {
                            String trackEventName = String.format("%s_%s", AnalyticLogger.getCurrentBookIssuePubCode(), AnalyticLogger.getCurrentBookIssueEmagIssue());
                            tealiumMagazineEventTrack(trackEventName);
                        } else {
                            tealiumExhibitionEventTrack("submit_enquiry", "SubmitEnquiry");
                        }
                    }
                    // Validation and sending happen inside. The flags and keyboard dismissal below
                    // run even if validation fails and nothing is sent.
                    enquireSubmitClicked();
                    IS_ENQUIRED = true;
                    IS_CANCEL = false;
                    DORBEFENFairUIUtils.dismissKeyBoard(getActivity());
                }
            }
        });
    }

    @Override
    protected int getFragmentTheme() {
        return R.style.DORBEFENOldTheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are parsed and the enquiry lists built here, before any view exists;
        // onViewCreated depends on those lists.
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before showViewContent because initInput and the region and salutation dialog setup
        // all branch on whether account info exists.
        mAccountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        // Cleared on every view creation, so a recreated view starts with no visit date.
        datePickerCalendar = null;
        dateSelectLayout = (LinearLayout) view.findViewById(R.id.llSelectDate);
        datePickerLayout = (RelativeLayout) view.findViewById(R.id.rlDatePicker);
        datePickerTextView = (TextView) view.findViewById(R.id.tvDatePicker);
        datePickerClearButton = (Button) view.findViewById(R.id.btnClearDate);
        datePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so they are stored
                // unchanged. For month index 2 and day 5 the text ends in "-03-05". Hour and
                // minute keep the current time because only year, month and day are set.
                enableDatePickerClearButton();
                datePickerCalendar = Calendar.getInstance();
                datePickerCalendar.set(Calendar.YEAR, year);
                datePickerCalendar.set(Calendar.MONTH, month);
                datePickerCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date datePickerDate = datePickerCalendar.getTime();
                // Locale.ENGLISH keeps the digits and layout of the yyyy-MM-dd text independent of
                // the device language.
                String datePickerString = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(datePickerDate);
                Log.d("DatePickerDialog", datePickerString);
                datePickerTextView.setText(datePickerString);
            }
        };

        datePickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calendar first gives tomorrow, which is both the default date and the
                // minimum date. It is then reassigned to find the six-month maximum.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 1);
                //Default to tomorrow
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                if (datePickerCalendar != null) {
                    //Selected date
                    year = datePickerCalendar.get(Calendar.YEAR);
                    month = datePickerCalendar.get(Calendar.MONTH);
                    day = datePickerCalendar.get(Calendar.DAY_OF_MONTH);
                }
                // The dialog reopens on the previously picked date when there is one, otherwise on
                // tomorrow.
                datePicker = new DatePickerDialog(v.getContext(), datePickerListener, year, month, day);
                Date datePickerMinDate = calendar.getTime();
                // The minimum is taken from the calendar already advanced one day, so today cannot
                // be picked.
                datePicker.getDatePicker().setMinDate(datePickerMinDate.getTime());
                calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, 6);
                // Latest selectable date is six months from today
                Date datePickerMaxDate = calendar.getTime();
                datePicker.getDatePicker().setMaxDate(datePickerMaxDate.getTime());
                datePicker.show();
            }
        });

        datePickerClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to null, so requests built afterwards carry no visit date.
                datePickerCalendar = null;
                datePickerTextView.setText(R.string.text_hktdcfair_contactexhibitor_date_picker);
                disableDatePickerClearButton();
            }
        });
        // Starts disabled and half transparent because no date is chosen yet; onDateSet enables
        // it.
        disableDatePickerClearButton();
        // showViewContent builds the dialogs and fields before bindViewEvents attaches touch
        // listeners to them.
        showViewContent();
        bindViewEvents();
        // The date row is hidden unless setShowDateSelect ran first.
        if (hideDateSelect) {
            dateSelectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the fragment stops, so it does not stay open over the
        // next screen.
        DORBEFENFairUIUtils.dismissKeyBoard(getActivity());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back marks the form as cancelled, not enquired.
        IS_ENQUIRED = false;
        IS_CANCEL = true;
    }

    private void initData() {
        // The order is required. The raw list must be parsed before it can be cloned per product,
        // and both must finish before initEnquireDataList reads mEnquireRawList.
        getArgumentData();
        setEnquireRawListAccordingToProductIdsAndProductSmallOrderTags();
        initEnquireDataList();
        mEnquireForm = EnquireHistory.getInstance();
    }

    private void showViewContent() {
        // initInput runs first because it creates mRegionDialog and mSalutationDialog, which
        // assignOldValue needs for its default selections.
        initInput();
        // Without account info the fields come from the last saved history. With it they come from
        // the account; region and salutation were already preselected from the account during
        // dialog setup.
        if (mAccountInfo == null) {
            assignOldValue();
        } else {
            assignAccountValue();
        }
    }

    private void bindViewEvents() {
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Hides the keyboard on finger-up and returns false, so the view's click listener
                // still runs and opens its picker dialog.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return false;
            }
        };
        mBinding.hktdcfairProfileSalutationEdittext.setOnTouchListener(touchListener);
        mBinding.hktdcfairProfileRegionEdittext.setOnTouchListener(touchListener);
    }

    private void getArgumentData() {
        // Fixed value; nothing else assigns lang.
        lang = "1";
        Bundle bundle = getArguments();
        // If the JSON does not parse, mEnquireRawList stays null and initEnquireDataList builds an
        // empty list.
        if (bundle != null && bundle.containsKey("com.lanritro.activity.Enquire.ENQUIRE")) {
            try {
                mEnquireRawList = new JSONArray(bundle.getString("com.lanritro.activity.Enquire.ENQUIRE"));
                Log.d("in Enquire", "mEnquireRawList:" + mEnquireRawList.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (bundle.containsKey("productNames")) {
            mProductNames = bundle.getStringArrayList("productNames");
        }
        if (bundle.containsKey("productIds")) {
            mProductIds = bundle.getStringArrayList("productIds");
        }
        if (bundle.containsKey("productSmallOrderTags")) {
            mProductSmallOrderTags = bundle.getStringArrayList("productSmallOrderTags");
        }

        if (bundle.containsKey("enquire_type")) {
            mEnquireType = bundle.getInt("enquire_type");
            Log.d("in Enquire", "mEnquireType: " + mEnquireType);
        }
        if (bundle.containsKey("com.lanritro.activity.Enquire.QRCODE")) {
            try {
                mQRCode = new JSONObject(bundle.getString("com.lanritro.activity.Enquire.QRCODE"));
                Log.d("in Enquire", "mQRCode:" + mQRCode.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stated explicitly so a missing key always means no automatic dialog.
        if (bundle.containsKey("AUTO_SHOW_DROP_DOWN_LIST")) {
            isAutoShowDropDownList = bundle.getBoolean("AUTO_SHOW_DROP_DOWN_LIST");
        } else {
            isAutoShowDropDownList = false;
        }

        if (bundle.containsKey(ENQUIRE_CHANNEL)) {
            mEnquiryChannel = bundle.getString(ENQUIRE_CHANNEL);
        }

        // Both lists are always created, so later size checks and the similar-product fragment
        // never see null even without the argument.
        mListFairSearchProductBean = new ArrayList<>();
        mSelectedSearchProduct = new ArrayList<>();
        // Similar products offered with the enquiry, all selected by default
        if (bundle.containsKey(FAIR_PRODUCT_ENQUIRE)) {
            try {
                JSONArray mFairEnquireRawList = new JSONArray(bundle.getString(FAIR_PRODUCT_ENQUIRE));
                for (int i = 0; i < mFairEnquireRawList.length(); i++) {
                    // Each array element is turned back into JSON text and parsed by Gson into a
                    // ProductItem.
                    ProductItem product = new Gson().fromJson(mFairEnquireRawList.get(i).toString(), ProductItem.class);
                    mListFairSearchProductBean.add(product);
                }
                Log.d("in Enquire", "mEnquireRawList:" + mEnquireRawList.toString());

                mSelectedSearchProduct.addAll(mListFairSearchProductBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Product Id From Product Detail
        if (bundle.containsKey(PRODUCT_ITEM_KEY)) {
            // Present only when built by newInstanceForFairProduct; mCompany only by
            // newInstanceForFairCompany. Which one is set decides the Tealium event path.
            mCurrentProductItem = new Gson().fromJson(bundle.getString(PRODUCT_ITEM_KEY), ProductItem.class);
        }
        if (bundle.containsKey(COMPANY_KEY)) {
            mCompany = new Gson().fromJson(bundle.getString(COMPANY_KEY), Company.class);
        }
    }

    /**
     * When both product ids and small-order tags are supplied, the first raw entry acts as a
     * template. It is copied once per id, the copy gets "pid" and the optional name, and "soz" is
     * removed unless the tag is "Y" in any case. Ids [a, b] with tags [Y, N] give two entries,
     * only the first keeping "soz". A JSON failure leaves the raw list unchanged.
     */
    private void setEnquireRawListAccordingToProductIdsAndProductSmallOrderTags() {
        //for enquire product list
        if (mProductIds != null && mProductSmallOrderTags != null) {
            try {
                JSONObject cloneJsonObject = mEnquireRawList.getJSONObject(0);
                ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<>();
                for (int i = 0; i < mProductIds.size(); i++) {
                    // Printing and reparsing makes an independent deep copy, so each put and
                    // remove changes only that copy and never the template.
                    String cloneJsonObjectString = new String(cloneJsonObject.toString());
                    JSONObject jsonObject = new JSONObject(cloneJsonObjectString);
                    jsonObject.put("pid", mProductIds.get(i));

                    if (mProductNames != null) {
                        jsonObject.put(QRCodeHelper.QR_PRD_NAME, mProductNames.get(i));
                    }

                    if (!mProductSmallOrderTags.get(i).equalsIgnoreCase("Y")) {
                        jsonObject.remove("soz");
                    }
                    jsonObjectArrayList.add(jsonObject);
                    Log.d("add jsonObject: ", jsonObject.toString());
                }
                mEnquireRawList = new JSONArray(jsonObjectArrayList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills mEnquireList from the raw list according to mEnquireType. Magazine entries expand into
     * their enquirable side tabs. The company, product and fair types take each entry whole. The
     * multi type decides per entry using the entry's own enquire_type.
     */
    private void initEnquireDataList() {
        mEnquireList = new ArrayList<>();
        mEnquirePageObjList = new ArrayList<>();

        if (mEnquireType == Enquire.ENQUIRE_EMAG_TYPE) {
            mEnquirePageObjList = new ArrayList<>();
            mCompanyNameList = new String[mEnquireList.size()];
            for (int i = 0; i < mEnquireList.size(); i++) {
                mCompanyNameList[i] = mEnquireList.get(i).optString("companyname");
            }
        }
        // A null raw list, from a missing or unparsable argument, leaves mEnquireList empty.
        if (mEnquireRawList != null) {
            for (int i = 0; i < mEnquireRawList.length(); i++) {
                JSONObject jsonObject = mEnquireRawList.optJSONObject(i);
                if (mEnquireType == Enquire.ENQUIRE_EMAG_TYPE) {
                    addEnquireEmag(jsonObject);
                } else if (mEnquireType == Enquire.ENQUIRE_EMP_COMPANY_TYPE) {
                    mEnquireList.add(jsonObject);
                } else if (mEnquireType == Enquire.ENQUIRE_EMP_PRODUCT_TYPE) {
                    mEnquireList.add(jsonObject);
                } else if (mEnquireType == ENQUIRE_FAIR_PRODUCT_TYPE) {
                    mEnquireList.add(jsonObject);
                } else if (mEnquireType == ENQUIRE_FAIR_COMPANY_TYPE) {
                    mEnquireList.add(jsonObject);
                } else if (mEnquireType == Enquire.ENQUIRE_MULTI_TYPE) {
                    // A multi entry with no enquire_type reads as -1 and so takes the non-magazine
                    // path.
                    int enquireType = jsonObject.optInt("enquire_type", -1);
                    if (enquireType != Enquire.ENQUIRE_EMAG_TYPE) {
                        mEnquireList.add(jsonObject);
                        mEnquirePageObjList.add(jsonObject);
                    } else {
                        addEnquireEmag(jsonObject);
                    }
                }
            }
        }
    }

    /**
     * Keeps only side tabs whose type is "enquire" and whose companyname is not empty. Each kept
     * tab gets the page's emag_issue written onto it and is paired with its page in
     * mEnquirePageObjList. A page without side_tabs adds nothing. A tab missing either key throws
     * inside the try, and the catch skips that tab.
     */
    private void addEnquireEmag(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("side_tabs");
        if (jsonArray == null)
            return;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject_Side_Tabs = jsonArray.getJSONObject(i);
                if (jsonObject_Side_Tabs.opt("type").toString().equalsIgnoreCase("enquire") && !jsonObject_Side_Tabs.opt("companyname").toString().equalsIgnoreCase("")) {
                    jsonObject_Side_Tabs.putOpt("emag_issue", jsonObject.optString("emag_issue"));
                    mEnquireList.add(jsonObject_Side_Tabs);
                    mEnquirePageObjList.add(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initInput() {
        // The contact section is hidden only when the account has all six contact values that
        // checkAccountContactInfo requires.
        if(mAccountInfo != null && checkAccountContactInfo(mAccountInfo)){
            mBinding.contactInformationLinearLayout.setVisibility(View.GONE);
        }else{
            mBinding.contactInformationLinearLayout.setVisibility(View.VISIBLE);
        }
        // Replaces the list with Enquire's filtered version; everything below indexes this
        // filtered list.
        mEnquireList = Enquire.enquireArrayListFilter(mEnquireList);

        if (isAutoShowDropDownList && mEnquireList.size() > 1) { //Drop down list selection
            mEnquireListSelected = new ArrayList<>();
        } else { //All company selection
            // Shallow clone: the selected list holds the same JSONObject instances, which the
            // dialog's add and remove rely on.
            mEnquireListSelected = (ArrayList<JSONObject>) mEnquireList.clone();
        }
        // The dialog is built only for more than one entry; row i is titled from mEnquireList
        // entry i, or "" when no title is found for it.
        if (mEnquireList.size() > 1) { //create alert dialog (drop down)
            ArrayList<String> dialogTitleList = new ArrayList<>();
            for (JSONObject enquireItem : mEnquireList) {
                ArrayList<String> itemTitle = Enquire.getStringArrayListFromJsonArrayList(new ArrayList<>(Arrays.asList(enquireItem)));
                dialogTitleList.add(itemTitle.isEmpty() ? "" : itemTitle.get(0));
            }
            createMultiSelectCompanyAlertDialog(dialogTitleList.toArray(new CharSequence[mEnquireList.size()]));
        }

        // Fills the header from the starting selection. With auto-show on, the selection is empty,
        // so the header is left as it was.
        updateEnquireCompanyName(mEnquireListSelected);

        // The default message is both the prefilled text and the hint, so the hint shows again if
        // the user clears the field.
        mBinding.enquireMessageEdittext.setText(getString(R.string.contact_exhibitor_default_message));
        mBinding.enquireMessageEdittext.setHint(getString(R.string.contact_exhibitor_default_message));

        // The counter shows the character count followed by a fixed suffix string, e.g. a
        // 42-character message gives "42" plus the suffix. It starts from the prefilled default
        // text.
        final String calculatorWordNumber = getResources().getString(R.string.contact_exhibitor_calculator_word_number);
        String enquireWordNumber = String.valueOf(mBinding.enquireMessageEdittext.length()) + calculatorWordNumber;
        mBinding.contactExhibitorCalculatorWordNumberText.setText(enquireWordNumber);

        mBinding.enquireMessageEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence originText, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                String typingWordString = String.valueOf(text.toString().length());
                String newEnquireWordNumber = typingWordString + calculatorWordNumber;
                mBinding.contactExhibitorCalculatorWordNumberText.setText(newEnquireWordNumber);
            }
        });

        List<String> mSalutation = new ArrayList<>();
        for (int[] anArrayStringSalutation : ContentStore.string_salutation) {
            if (anArrayStringSalutation != null) {
                mSalutation.add(getResources().getString(anArrayStringSalutation[Language.getInstance().getLanguage()]));
            }
        }

        setSalutationDialog();
        setCountryDialog();

        // The confirm message is HTML. A link movement method is installed only if none is set yet
        // and the view allows clickable links, so its links respond to taps.
        mBinding.enquireConfirmMessage.setText(Html.fromHtml(getResources().getString(getLanguage(ContentStore.string_enquire_confirm_message))));
        final MovementMethod movementMethod = mBinding.enquireConfirmMessage.getMovementMethod();
        if ((movementMethod == null || !(movementMethod instanceof LinkMovementMethod))
                && mBinding.enquireConfirmMessage.getLinksClickable()) {
            mBinding.enquireConfirmMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }


        // Tapping the highlighted words opens the similar-product list with every offered product
        // and the current selection. The callback replaces the selection and redraws the message
        // so its count follows.
        ClickableSpan similarProductClickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Kept so the rebuilt message reuses this same span, and later taps on it still
                // open the list.
                final ClickableSpan similarProductSpan = this;
                if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    DORBEFENFairEnquireSimilarProductListFragment fragment = DORBEFENFairEnquireSimilarProductListFragment.newInstance(mListFairSearchProductBean, mSelectedSearchProduct, new DORBEFENFairEnquireSimilarProductListFragment.EnquireSimilarProductListCallBack() {
                        @Override
                        public void onSimilarProductListSelectionFinish(List<ProductItem> similarProductList) {
                            mSelectedSearchProduct = similarProductList;
                            // The promotional message is rebuilt so its count reflects the new
                            // selection.
                            updateEnquirePromotionalMessage(similarProductSpan);
                        }
                    });
                    showPopOverFragment(fragment);

                    // Search-origin enquiries only log a screen name. Otherwise a fair product
                    // enquiry also sends a click event, and every non-search case logs the screen
                    // to both analytics senders.
                    if (mIsSearchComing) {
                        String screenName = mGaCategoryName + "_" + mGaActionName + "_Search_ProductDetails_Enquiry_SimilarProducts";
                        AnalyticLogger.gaOpenScreenWithScreenName(screenName);
                    } else {

                        if (mEnquireType == ENQUIRE_FAIR_PRODUCT_TYPE) {
                            DORBEFENFairAnalyticsUtils.sendClickEventSubmitOnEnquiryForm(mGaCategoryName, mGaActionName, "ProductEnquiry_SimilarProducts");
                            tealiumExhibitionEventTrack("click", "SimilarProducts");
                        }

                        String screenName = mGaActionName + "_Products_ProductDetails_Enquiry_SimilarProducts";
                        AnalyticLogger.gaOpenScreenWithScreenName(screenName);
                        String tealiumScreenName = String.format("Exhibitions_Product_Enquiry_SimilarProducts_%1$s", mGaActionName);
                        String fairCode = "";
                        String fairType = "";
                        // Same "_" split as tealiumExhibitionEventTrack; only a two-part action
                        // name yields a fair code and type.
                        if(!TextUtils.isEmpty(mGaActionName) && mGaActionName.split("_").length == 2){
                            String[] result = mGaActionName.split("_");
                            fairCode = result[0];
                            fairType = result[1];
                        }
                        TealiumScreenSender sender = new TealiumScreenSender(getContext());
                        sender.setTypeExhibitionsOnlineForm();
                        sender.setFairInfo(fairCode,fairType);
                        sender.setEventInfo("MPAPP_Product_Enquiry_Form", "MPAPP_Product_Enquiry_Form_SimilarProducts");
                        sender.sendTrackDataWithScreenNames(tealiumScreenName, "Product_Enquiry_SimilarProducts");
                    }
                }
            }
        };

        updateEnquirePromotionalMessage(similarProductClickable);

        // With no similar products offered, both the section and its separator are hidden.
        if (mListFairSearchProductBean.size() < 1) {
            mBinding.simliarProductView.setVisibility(View.GONE);
            mBinding.simliarProductSeparater.setVisibility(View.GONE);
        } else {
            mBinding.simliarProductView.setVisibility(View.VISIBLE);
            mBinding.simliarProductSeparater.setVisibility(View.VISIBLE);
        }


        mBinding.enquireReferralTermsMessage.setText(getLanguage(ContentStore.string_enquire_referral_terms_message));
    }

    /**
     * Fills the header, and the picture above it, from the given entries. An empty list returns at
     * once, leaving the previous texts and image.
     */
    private void updateEnquireCompanyName(ArrayList<JSONObject> enquireObjects) {
        if(enquireObjects.size() == 0){
            return;
        }
        ArrayList<String> companyIdList = new ArrayList<>();
        // Product-type QR codes add their company id to a list, and one product each when
        // isProduct holds; any other entry counts as one company. For example, two product codes
        // from the same company plus one company code give companyCount 2 and productCount 2.
        int productCount = 0, companyCount = 0;
        for (int i = 0; i < enquireObjects.size(); i++) {
            JSONObject enquireObjectToCheck = enquireObjects.get(i);
            if (QRCodeHelper.isProductTypeQRCode(enquireObjectToCheck)) {
                companyIdList.add(enquireObjectToCheck.optString(QRCodeHelper.QR_URL_CID));
                if (QRCodeHelper.isProduct(enquireObjectToCheck)) {
                    productCount++;
                }
            } else {
                companyCount++;
            }
        }

        // The set removes duplicate company ids; only the count is used, so losing the order does
        // not matter.
        HashSet<String> distinctCompanyIds = new HashSet<>();
        distinctCompanyIds.addAll(companyIdList);
        companyIdList.clear();
        companyIdList.addAll(distinctCompanyIds);

        companyCount += companyIdList.size();

        // Several companies get a summary such as "2 companies (2 products)" built from localized
        // strings; the product part appears only when productCount is above 0.
        if (companyCount > 1) {
            int[] companyStringKey = ContentStore.string_enquire_companies;
            if (companyCount < 2) {
                companyStringKey = ContentStore.string_enquire_company;
            }
            String companiesString = getString(getLanguage(companyStringKey));

            String productsString = getString(getLanguage(ContentStore.string_enquire_products));
            // The singular product string is used when productCount is 0 or 1.
            if (productCount < 2) {
                productsString = getString(getLanguage(ContentStore.string_enquire_product));
            }

            String companyCountString = companyCount + " " + companiesString;
            String productCountString = (productCount > 0) ? " (" + productCount + " " + productsString + ")" : "";
            String textViewString = companyCountString + productCountString;
            mBinding.productNameTv.setText(textViewString);
        } else {//company count = 1
            // A single company shows the first entry's names. The product name is tried in two
            // keys and the company name in four, in this order.
            JSONObject enquireObjectToCheck = enquireObjects.get(0);
            String productString = "";
            if(!enquireObjectToCheck.optString(QRCodeHelper.QR_PRD_NAME,"").isEmpty()){
                productString = enquireObjectToCheck.optString(QRCodeHelper.QR_PRD_NAME);
            }else if(!enquireObjectToCheck.optString("productNames","").isEmpty()){
                productString = enquireObjectToCheck.optString("productNames","");
            }

            String companyString = "";
            if(!QRCodeHelper.getFascia(enquireObjectToCheck).isEmpty()){
                companyString = QRCodeHelper.getFascia(enquireObjectToCheck);
            }else if(!enquireObjectToCheck.optString(QRCodeHelper.QR_COMPANY_NAME,"").isEmpty()){
                companyString = enquireObjectToCheck.optString(QRCodeHelper.QR_COMPANY_NAME);
            }else if(!enquireObjectToCheck.optString("companyname","").isEmpty()){
                companyString = enquireObjectToCheck.optString("companyname","");
            }else if(!enquireObjectToCheck.optString("fascianame","").isEmpty()){
                companyString = enquireObjectToCheck.optString("fascianame","");
            }

            // Fair entries come from Gson objects with their own keys, so these replace the names
            // found above.
            if (mEnquireType == ENQUIRE_FAIR_PRODUCT_TYPE) {
                productString = enquireObjectToCheck.optString("name","");
                companyString = enquireObjectToCheck.optString("companyName","");
            }

            if (mEnquireType == ENQUIRE_FAIR_COMPANY_TYPE) {
                companyString = enquireObjectToCheck.optString("name","");
            }

            // With no product name the company name goes in the product line and the second line
            // is hidden; otherwise both lines show.
            if (productString.isEmpty() && !companyString.isEmpty()) {
                mBinding.productNameTv.setText(companyString);
                mBinding.productNameTv.setVisibility(View.VISIBLE);
                mBinding.companyNameTv.setVisibility(View.GONE);
            } else {
                mBinding.productNameTv.setText(productString);
                mBinding.companyNameTv.setText(companyString);
                mBinding.productNameTv.setVisibility(View.VISIBLE);
                mBinding.companyNameTv.setVisibility(View.VISIBLE);
            }
        }

        // The fair product, fair company and product or multi rules each set the path from the
        // first entry; a later match overwrites an earlier one. An empty path hides the image.
        String picturePath = "";

        if (mEnquireType == ENQUIRE_FAIR_PRODUCT_TYPE && !enquireObjects.get(0).optString("productIdUrn", "").isEmpty()) {
            picturePath = String.format("%s/product-images/1/large/%s", ContentStore.proIndustryNewsDomainNumber(), enquireObjects.get(0).optString("productIdUrn"));
        }

        if (mEnquireType == ENQUIRE_FAIR_COMPANY_TYPE && !enquireObjects.get(0).optString("companyIdUrn", "").isEmpty() && !enquireObjects.get(0).optString("logo", "").isEmpty()) {
            picturePath = String.format(ContentStore.proIndustryNewsDomainNumber() + ContentStore.DORBEFEN_FAIR_SEARCH_EXHIBITOR_SUPPLIERS_DETAIL_COMPANY_PICTURE, enquireObjects.get(0).optString("companyIdUrn", ""), enquireObjects.get(0).optString("logo", ""));
        }

        if ((mEnquireType == Enquire.ENQUIRE_EMP_PRODUCT_TYPE || mEnquireType == Enquire.ENQUIRE_MULTI_TYPE) && !enquireObjects.get(0).optString("pid", "").isEmpty()) {
            picturePath = String.format("%s/product-images/1/large/%s", ContentStore.proIndustryNewsDomainNumber(), enquireObjects.get(0).optString("pid"));
        }
        if (picturePath.isEmpty()) {
            mBinding.productImage.setVisibility(View.GONE);
        } else {
            mBinding.productImage.setVisibility(View.VISIBLE);
            // Paths ending in ".gif" in any case load as animated GIFs. Both branches show
            // default_image if the load fails.
            if (picturePath.toLowerCase().endsWith(".gif")) { //If it is gif
                Glide.with(getContext())
                        .asGif()
                        .load(picturePath)
                        .apply(new RequestOptions().error(R.drawable.default_image))
                        .into(mBinding.productImage);
            } else { //If not gif
                Glide.with(getContext())
                        .load(picturePath)
                        .apply(new RequestOptions().error(R.drawable.default_image).fitCenter())
                        .into(mBinding.productImage);
            }
        }

    }

    /**
     * Formats the promotional text with the number of selected similar products, then finds the
     * two highlight strings inside it. It bolds the quality-supplier words and makes the
     * similar-product words orange and clickable. The formatted text is expected to contain both
     * highlight strings.
     */
    private void updateEnquirePromotionalMessage(ClickableSpan similarProductClickable) {
        String similarProductPrefix = String.format(getString(getLanguage(ContentStore.string_enquire_promotional_dynamic_message)), mSelectedSearchProduct.size());
        String similarProductString = String.format(getString(getLanguage(ContentStore.string_enquire_highlight_similar_product)));
        String qualityExhibitionString = String.format(getString(getLanguage(ContentStore.string_enquire_highlight_quality_exhibition_supplier)));

        int startSimilarProductStringIndex = similarProductPrefix.indexOf(similarProductString);
        int endSimilarProductStringIndex = startSimilarProductStringIndex + similarProductString.length();

        int startQualityStringIndex = similarProductPrefix.indexOf(qualityExhibitionString);
        int endQualityStringIndex = startQualityStringIndex + qualityExhibitionString.length();

        enquirePromotionalSpannableString = new SpannableString(similarProductPrefix);
        enquirePromotionalSpannableString.setSpan(new StyleSpan(Typeface.BOLD), startQualityStringIndex, endQualityStringIndex, 0);
        enquirePromotionalSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hktdcfair_orange_color)), startSimilarProductStringIndex, endSimilarProductStringIndex, 0);
        // The clickable span covers the same range as the orange span, so the coloured words are
        // the tap target.
        enquirePromotionalSpannableString.setSpan(similarProductClickable, startSimilarProductStringIndex, endSimilarProductStringIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The view needs a link movement method for taps on the ClickableSpan to be delivered.
        mBinding.enquirePromotionalMessage.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.enquirePromotionalMessage.setText(enquirePromotionalSpannableString);
    }

    /**
     * Builds the multi-select dialog with initial check states that match the starting selection.
     * Each toggle adds or removes the matching mEnquireList object and refreshes the header. OK
     * only dismisses.
     */
    private void createMultiSelectCompanyAlertDialog(CharSequence[] charSequenceArray) {
        mSelectCompanyBoolArray = new boolean[charSequenceArray.length];
        Arrays.fill(mSelectCompanyBoolArray, isAutoShowDropDownList ? Boolean.FALSE : Boolean.TRUE);
        mSelectCompanyAlertDialog = new AlertDialog.Builder(getActivity()).setTitle(getLanguage(ContentStore.string_enquire_selection_title))
                .setMultiChoiceItems(charSequenceArray, mSelectCompanyBoolArray, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            mEnquireListSelected.add(mEnquireList.get(which));
                        } else {
                            mEnquireListSelected.remove(mEnquireList.get(which));
                        }
                        updateEnquireCompanyName(mEnquireListSelected);
                    }
                }).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectCompanyAlertDialog.dismiss();
                    }
                }).create();
        // Shown straight away only in auto-show mode.
        if (isAutoShowDropDownList) {
            mSelectCompanyAlertDialog.show();
        }
    }


    /**
     * Each ContentStore array holds one resource id per language; the current language index picks
     * one.
     */
    private int getLanguage(int[] index) {
        return index[Language.getInstance().getLanguage()];
    }


    private void assignOldValue() {
        EnquireHistory item = mEnquireForm;
        // Loads the last saved form into the shared EnquireHistory object, so the fields below and
        // later submits start from those values.
        item.getLastHistoryJSON(getActivity());

        // Message and company overwrite the defaults only when non-empty.
        if (!item.mMessage.isEmpty()) {
            mBinding.enquireMessageEdittext.setText(item.mMessage);
        }
        if (!item.mCompany.isEmpty()) {
            mBinding.hktdcfairProfileCompanyNameEdittext.setText(item.mCompany);
        }else if(mAccountInfo != null){
            mBinding.hktdcfairProfileCompanyNameEdittext.setText(mAccountInfo.getCompanyName());
        }
        // Zero means no region or salutation was saved. A salutation of 1 to 6 maps to dialog
        // position value minus 1, so 3 selects position 2.
        if (item.mCountry != 0) {
            int defaultCountrySelectionPosition = mRegionDialog.getItemPosition(item.mCountry);
            mRegionDialog.setDefaultSelection(defaultCountrySelectionPosition);
        }
        if (item.mSalutation != 0) {
            if (item.mSalutation >= 1 && item.mSalutation < 7) {
                mSalutationDialog.setDefaultSelection(item.mSalutation - 1);
            }
        }

        // These fields take the saved values even when they are empty.
        mBinding.hktdcfairProfileFirstNameEdittext.setText(item.mFirstName);
        mBinding.hktdcfairProfileLastNameEdittext.setText(item.mLastName);
        mBinding.hktdcfairProfileEmailEdittext.setText(item.mEmail);
        // The saved referral flag is always false, because sendEnquireFromNetwork resets it before
        // saving.
        mBinding.enquireReferralTermsCheckbox.setChecked(item.mReferralTerms);
    }

    private void assignAccountValue(){//Account
        // Only non-empty account values overwrite the fields; empty ones leave the fields as they
        // were.
        if(!mAccountInfo.getFirstName().isEmpty() && !"".equals(mAccountInfo.getFirstName())){
            mBinding.hktdcfairProfileFirstNameEdittext.setText(mAccountInfo.getFirstName());
        }

        if(!mAccountInfo.getLastName().isEmpty() && !"".equals(mAccountInfo.getLastName())){
            mBinding.hktdcfairProfileLastNameEdittext.setText(mAccountInfo.getLastName());
        }

        if(!mAccountInfo.getEmail().isEmpty() && !"".equals(mAccountInfo.getEmail())){
            mBinding.hktdcfairProfileEmailEdittext.setText(mAccountInfo.getEmail());
        }


        if (!TextUtils.isEmpty(mAccountInfo.getCompanyName()) && !"".equals(mAccountInfo.getCompanyName())) {
            mBinding.hktdcfairProfileCompanyNameEdittext.setText(mAccountInfo.getCompanyName());
        }
    }

    private void enquireSubmitClicked() {
        // saveContent runs only after checkValid passes, so invalid input never reaches the shared
        // EnquireHistory.
        if (checkValid() && saveContent()) {
            // EU countries need the referral terms consent before sending
            if (DORBEFENFairContentUtils.isEUCountry(mEnquireForm.mCountry) && !mEnquireForm.mReferralTerms) {
                // Both buttons send the enquiry; only the first sets consent to true before
                // sending. The flag is read while the requests are built.
                DORBEFENFairUIUtils.showEULawAlertDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mEnquireForm.mReferralTerms = true;
                        dialog.dismiss();
                        sendEnquireFromNetwork();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sendEnquireFromNetwork();
                    }
                });
            } else {
                sendEnquireFromNetwork();
            }
        }
    }

    /**
     * Builds one request per group of selected entries and sends them all through EnquireHelper.
     * It then saves the history, notifies any target fragment and pops back, without waiting for
     * the network result.
     */
    private void sendEnquireFromNetwork() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("did_sent_enquiry", true);
        // The activity result reports a sent enquiry before the requests are even built, whatever
        // their outcome.
        getActivity().setResult(Activity.RESULT_OK, returnIntent);

        // The same sender details from mEnquireForm go into every request of this submit.
        EnquirySender enquirySender = new EnquirySender(mEnquireForm.mSalutation, mEnquireForm.mFirstName, mEnquireForm.mLastName, mEnquireForm.mCompany, mEnquireForm.mEmail, mEnquireForm.mCountry);

        ArrayList<EnquiryRequest> enquiryRequestArrayList = new ArrayList<>();

        // Magazine enquiries put every selected tab into one EmagEnquiryRequest.
        if (mEnquireType == Enquire.ENQUIRE_EMAG_TYPE) {
            ArrayList<EmagEnquiryRecipient> emagEnquiryRecipientArrayList = new ArrayList<>();
            for (int i = 0; i < mEnquireListSelected.size(); i++) {
                addRecipientAndSetEnquiredAndAnalyticSendEnquire(emagEnquiryRecipientArrayList, i);
            }
            addEmagEnquiryRequest(enquiryRequestArrayList, enquirySender, emagEnquiryRecipientArrayList);
        } else if (mEnquireType == Enquire.ENQUIRE_EMP_COMPANY_TYPE) {
            ArrayList<EnquiryItem> normalCompanyEnquiryItemList = new ArrayList<>();
            ArrayList<EnquiryItem> smallOrderZoneCompanyEnquiryItemList = new ArrayList<>();
            ArrayList<EnquiryItem> fairSiteCompanyEnquiryItemList = new ArrayList<>();
            for (int i = 0; i < mEnquireListSelected.size(); i++) {
                addCompanyItem(normalCompanyEnquiryItemList,smallOrderZoneCompanyEnquiryItemList,fairSiteCompanyEnquiryItemList,i);
            }
            combineCompanyListAndSetEnquiredAndAddRequest(smallOrderZoneCompanyEnquiryItemList, normalCompanyEnquiryItemList, fairSiteCompanyEnquiryItemList, enquiryRequestArrayList, enquirySender);
        } else if (mEnquireType == Enquire.ENQUIRE_EMP_PRODUCT_TYPE) {
            ArrayList<EnquiryItem> enquiryItemList = new ArrayList<>();
            ArrayList<String> pidList = new ArrayList<String>();
            for (int i = 0; i < mEnquireListSelected.size(); i++) {
                pidList.add(mEnquireListSelected.get(i).optString("pid"));
            }

            for (int i = 0; i < pidList.size(); i++) {
                enquiryItemList.add(new EnquiryItem(pidList.get(i)));
                AnalyticLogger.gaSendEmpCompanyEnquire(pidList.get(i));
            }

            if (mQRCode != null) {
                QRCodeHelper.setQRCodesProductEnquired(mQRCode, pidList);
            } else {
                QRCodeHelper.setQRCodesProductEnquired(mEnquireListSelected, pidList);
            }
            addProductListToRequest(enquiryItemList, enquiryRequestArrayList, enquirySender);
        } else if (mEnquireType == ENQUIRE_FAIR_PRODUCT_TYPE) {
            ArrayList<EnquiryItem> enquiryItemList = new ArrayList<>();
            ArrayList<String> uidList = new ArrayList<>();

            // The order number comes from the first selected entry, and only when isFairCompany
            // holds; otherwise an empty string is used.
            String orderNoUrn = isFairCompany()?mEnquireListSelected.get(0).optString("emsOrderNoUrn"):"";

            for (int i = 0; i < mEnquireListSelected.size(); i++) {
                enquiryItemList.add(new EnquiryItem(mEnquireListSelected.get(i).optString("productIdUrn"), orderNoUrn, false));
            }

            // Similar products are added only when the checkbox is ticked, each flagged true to
            // set them apart from the main product.
            if (mBinding.hktdcfairProfileSimilarProductCheckbox.isChecked()) {
                for (ProductItem item : mSelectedSearchProduct) {
                    enquiryItemList.add(new EnquiryItem(item.getProductIdUrn(), item.getEmsOrderNoUrn(), true));
                }
            }


            addProductListToRequest(enquiryItemList, enquiryRequestArrayList, enquirySender);
        } else if (mEnquireType == ENQUIRE_FAIR_COMPANY_TYPE) {
            // Fair company ids are emsOrderNoUrn when isFairCompany holds, otherwise companyIdUrn.
            // All of them go in the normal company list, so there is at most one request.
            ArrayList<EnquiryItem> enquiryItemList = new ArrayList<>();
            for (int i = 0; i < mEnquireListSelected.size(); i++) {
                String companyId = isFairCompany()?mEnquireListSelected.get(i).optString("emsOrderNoUrn"):mEnquireListSelected.get(i).optString("companyIdUrn");
                enquiryItemList.add(new EnquiryItem(companyId));
            }
            combineCompanyListAndSetEnquiredAndAddRequest(new ArrayList<EnquiryItem>(), enquiryItemList, new ArrayList<EnquiryItem>(), enquiryRequestArrayList, enquirySender);
        } else if (mEnquireType == Enquire.ENQUIRE_MULTI_TYPE) {
            ArrayList<EmagEnquiryRecipient> emagEnquiryRecipientArrayList = new ArrayList<>();
            ArrayList<EnquiryItem> normalCompanyEnquiryItemList = new ArrayList<>();
            ArrayList<EnquiryItem> fairCompanyEnquiryItemList = new ArrayList<>();
            ArrayList<EnquiryItem> smallOrderZoneCompanyEnquiryItemList = new ArrayList<>();
            ArrayList<EnquiryItem> enquiryProductItemList = new ArrayList<>();

            for (int i = 0; i < mEnquireListSelected.size(); i++) {
                int type = mEnquireListSelected.get(i).optInt("enquire_type", -1);
                if (type < 0) {
                    String booklistType = mEnquireListSelected.get(i).optString(QRCodeHelper.QR_URL_TYPE, "E");
                    if (booklistType.equals("E") || booklistType.equals("SOZ")) {
                        type = Enquire.ENQUIRE_EMP_COMPANY_TYPE;
                    } else if (booklistType.equals("P")) {
                        type = Enquire.ENQUIRE_EMP_PRODUCT_TYPE;
                    } else if (booklistType.equals("enquire")) {
                        type = Enquire.ENQUIRE_EMAG_TYPE;
                    } else {
                        type = -1;
                    }
                }
                Log.d("ENQUIRE", "TYPE : " + type);

                if (type == Enquire.ENQUIRE_EMAG_TYPE) {
                    addRecipientAndSetEnquiredAndAnalyticSendEnquire(emagEnquiryRecipientArrayList,i);
                }

                if (type == Enquire.ENQUIRE_EMP_COMPANY_TYPE) {
                    addCompanyItem(normalCompanyEnquiryItemList,smallOrderZoneCompanyEnquiryItemList,fairCompanyEnquiryItemList,i);
                }

                if (type == Enquire.ENQUIRE_EMP_PRODUCT_TYPE) {
                    String pid = mEnquireListSelected.get(i).optString("pid");
                    Log.d("Enquire", "PID : " + pid);
                    enquiryProductItemList.add(new EnquiryItem(pid));
                    AnalyticLogger.gaSendEmpCompanyEnquire(pid);
                    ArrayList<String> pidList = new ArrayList<>();
                    pidList.add(pid);
                    QRCodeHelper.setQRCodesProductEnquired(mEnquireListSelected.get(i), pidList);
                }
            }

            // Requests are appended in this order: products, magazine, then companies.
            addProductListToRequest(enquiryProductItemList, enquiryRequestArrayList, enquirySender);
            addEmagEnquiryRequest(enquiryRequestArrayList, enquirySender, emagEnquiryRecipientArrayList);
            combineCompanyListAndSetEnquiredAndAddRequest(smallOrderZoneCompanyEnquiryItemList,normalCompanyEnquiryItemList,fairCompanyEnquiryItemList,enquiryRequestArrayList,enquirySender);
        }


        // If no request was built, the WARNING_SENT dialog shows without any network call.
        if (enquiryRequestArrayList.size() == 0) {
            Enquire.showEnquireDialog(getActivity(), Enquire.WARNING_SENT);

        } else {
            // The callbacks post to the activity that DORBEFENFairActivityTracker reports as
            // current, because this fragment is popped right after the send starts.
            EnquireHelper.getInstance(getActivity()).sendEnquire(enquiryRequestArrayList, new EnquireHelper.EnquireCallback() {
                @Override
                public void onSuccess(final ArrayList<Integer> responseCodes) {
                    DORBEFENFairActivityTracker.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Enquire", "responseCodes:" + String.valueOf(responseCodes));
                            // Only the first response code is checked; 0 shows the sent dialog and
                            // any other value the respond-fail dialog.
                            if (responseCodes.get(0) == 0) {
                                Enquire.showEnquireDialog(DORBEFENFairActivityTracker.getCurrentActivity(), Enquire.WARNING_SENT);
                            } else {
                                Enquire.showEnquireDialog(DORBEFENFairActivityTracker.getCurrentActivity(), Enquire.WARNING_RESPOND_FAIL);
                            }
                        }
                    });
                }

                @Override
                public void onFailed() {
                    DORBEFENFairActivityTracker.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Enquire.showEnquireDialog(DORBEFENFairActivityTracker.getCurrentActivity(), Enquire.WARNING_OFFLINE);
                        }
                    });
                }
            });
        }

        // Consent is cleared before the form is saved to history, so the next form starts with the
        // box unchecked.
        mEnquireForm.mReferralTerms = false;
        mEnquireForm.saveToHistoryJSON(getActivity());
        // A target fragment gets RESULT_OK with ENQUIRE_SUBMIT_STATE_KEY true.
        if(getTargetFragment() != null){
            Intent intent = new Intent();
            intent.putExtra(ENQUIRE_SUBMIT_STATE_KEY,true);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }

        popToLastFragment();
    }

    private void enableDatePickerClearButton() {
        datePickerClearButton.setEnabled(true);
        datePickerClearButton.setAlpha(1f);
    }

    private void disableDatePickerClearButton() {
        datePickerClearButton.setEnabled(false);
        datePickerClearButton.setAlpha(0.5f);
    }

    /**
     * Copies every field into the shared EnquireHistory. Salutation and region are parsed from the
     * view tags, which the picker dialogs set to numeric item ids. The eighth argument is always
     * false, and the method always returns true.
     */
    public boolean saveContent() {

        EnquireHistory item = mEnquireForm;

        item.update(
                mBinding.enquireMessageEdittext.getText().toString(),
                Integer.valueOf(mBinding.hktdcfairProfileSalutationEdittext.getTag().toString()),
                mBinding.hktdcfairProfileFirstNameEdittext.getText().toString(),
                mBinding.hktdcfairProfileLastNameEdittext.getText().toString(),
                mBinding.hktdcfairProfileCompanyNameEdittext.getText().toString(),
                mBinding.hktdcfairProfileEmailEdittext.getText().toString(),
                Integer.valueOf(mBinding.hktdcfairProfileRegionEdittext.getTag().toString()),
                false,
                mBinding.enquireReferralTermsCheckbox.isChecked());
        return true;
    }

    /**
     * Checks in a fixed order and stops at the first failure with its own dialog. The order is: at
     * least one selected entry, no empty required field, valid first name, last name and company
     * name, then a valid email.
     */
    private boolean checkValid() {
        if (mEnquireListSelected.size() < 1) {
            showDialog(Enquire.ERROR_SELECTION);
            return false;
        }
        String email = mBinding.hktdcfairProfileEmailEdittext.getText().toString();
        String companyName = mBinding.hktdcfairProfileCompanyNameEdittext.getText().toString();
        String firstName = mBinding.hktdcfairProfileFirstNameEdittext.getText().toString();
        String lastName = mBinding.hktdcfairProfileLastNameEdittext.getText().toString();

        // A null salutation tag means no salutation was ever picked and counts as a missing field;
        // an empty message also counts.
        if (mBinding.hktdcfairProfileSalutationEdittext.getTag() == null
                || mBinding.enquireMessageEdittext.getText().toString().equalsIgnoreCase("") || firstName.equalsIgnoreCase("") || lastName.equalsIgnoreCase("")
                || companyName.equalsIgnoreCase("") || email.equalsIgnoreCase("")) {
            showDialog(Enquire.ERROR_MISSING);
            return false;
        }
        if (Utils.checkContainsIllegalsAndLength(firstName)) {
            showDialog(Enquire.ERROR_FIRST_NAME);
            return false;
        }
        if (Utils.checkContainsIllegalsAndLength(lastName)) {
            showDialog(Enquire.ERROR_LAST_NAME);
            return false;
        }
        if (Utils.checkContainsIllegalsAndLengthInCompanyName(companyName)) {
            showDialog(Enquire.ERROR_COMPANY_NAME);
            return false;
        }
        if (!Utils.isValidEmail(email)) {
            showDialog(Enquire.ERROR_EMAIL);
            return false;
        }
        return true;
    }

    /**
     * The selected entry's position in mEnquireList picks the page object in mEnquirePageObjList
     * whose bookmark gets flagged.
     */
    private void addRecipientAndSetEnquiredAndAnalyticSendEnquire(ArrayList<EmagEnquiryRecipient> recipients, int i){
        // Builds the recipient from the tab's own keys plus lang. emag_issue was copied onto the
        // tab by addEnquireEmag.
        JSONObject recipient = mEnquireListSelected.get(i);
        recipients.add(new EmagEnquiryRecipient(recipient.optString("companyid"),
                recipient.optString("pubcode"),
                recipient.optString("emag_issue"),
                recipient.optString("adid"),
                recipient.optString("crmid"),
                recipient.optString("contentid"), lang));
        JSONObject bookmark = mEnquirePageObjList.get(mEnquireList.indexOf(recipient));
        if (BookmarkHelper.isBookmark(bookmark)) {
            BookmarkHelper.setBookmarkEnquired(bookmark);
        }
        // One analytics call per recipient, keyed by crmid.
        AnalyticLogger.gaSendEnquire(recipient.optString("crmid"));
    }

    private void addEmagEnquiryRequest(ArrayList<EnquiryRequest> enquiryRequestArrayList,
                                       EnquirySender enquirySender,
                                       ArrayList<EmagEnquiryRecipient> emagEnquiryRecipientArrayList){
        // No request is added for an empty recipient list, which lets multi enquiries call this
        // method even when nothing of the magazine type was selected.
        if (emagEnquiryRecipientArrayList.size() > 0) {

            EmagEnquiryRequest request = (new EmagEnquiryRequest(Utils.genRequestId(getActivity()), false, Utils.getDateNowString("yyyyMMddHHmmss"),
                    enquirySender,
                    ContentStore.DORBEFEN_CC_EMAIL,
                    "",
                    mEnquireForm.mMessage,
                    new EnquiryOption(false, false, false, false, false, mEnquireForm.mReferralTerms, mEnquireForm.mOptOut, 1, false, false, false, false),
                    emagEnquiryRecipientArrayList, mQRCode));
            enquiryRequestArrayList.add(request);
            // The request is already in the list, so setting the channel afterwards still reaches
            // the object that gets sent.
            request.mChannel = mEnquiryChannel;
        }
    }

    private void addCompanyItem(ArrayList<EnquiryItem> enquiryCompanyItemList,
                                ArrayList<EnquiryItem> smallOrderZoneCompanyEnquiryItemList,
                                ArrayList<EnquiryItem> fairCompanyEnquiryItemList,
                                int i){


        // Skips the entry entirely when its company id is empty: no request item, no bookmark flag
        // and no analytics. The id source depends on isFairCompany, which is computed over the
        // whole selection.
        JSONObject jsonObject = mEnquireListSelected.get(i);

        String companyId = "";

        if (isFairCompany()) {
            companyId = jsonObject.optString(QRCodeHelper.QR_URL_EMS,"");
        } else {
            companyId = QRCodeHelper.getCompanyId(jsonObject);
        }

        if (!companyId.equalsIgnoreCase("")) {
            EnquiryItem enquiryItem = new EnquiryItem(companyId);
            // Small order zone is checked first, so a small-order-zone entry that is also a
            // fair-site exhibitor goes in the small-order-zone list.
            if (QRCodeHelper.isSmallOrderZone(jsonObject)) {
                smallOrderZoneCompanyEnquiryItemList.add(enquiryItem);
            } else if(QRCodeHelper.isFairSiteExhibitor(jsonObject)){
                fairCompanyEnquiryItemList.add(enquiryItem);
            }else {
                enquiryCompanyItemList.add(enquiryItem);
            }
            // Only entries flagged as exhibitor-book entries get their bookmark marked as
            // enquired.
            if (jsonObject.optBoolean("is_exhibitor_book")) {
                BookmarkHelper.setBookmarkEnquired(jsonObject);
            }
            AnalyticLogger.gaSendEmpCompanyEnquire(companyId);
        }
    }

    private void combineCompanyListAndSetEnquiredAndAddRequest(ArrayList<EnquiryItem> smallOrderZoneCompanyEnquiryItemList,
                                                               ArrayList<EnquiryItem> normalCompanyEnquiryItemList,
                                                               ArrayList<EnquiryItem> fairCompanyEnquiryItemList,
                                                               ArrayList<EnquiryRequest> enquiryRequestArrayList,
                                                               EnquirySender enquirySender) {
        // Small-order-zone items get their own request only when there are no normal items. With 2
        // small-order-zone and 1 normal company, a single normal request with 3 items is built.
        if (smallOrderZoneCompanyEnquiryItemList.size() > 0 && normalCompanyEnquiryItemList.size() > 0) {
            normalCompanyEnquiryItemList.addAll(smallOrderZoneCompanyEnquiryItemList);
            smallOrderZoneCompanyEnquiryItemList.clear();
        }

        // Marks every selected entry as enquired before any request is sent, even when all three
        // lists are empty.
        QRCodeHelper.setQRCodesEnquired(mEnquireListSelected);
        if (smallOrderZoneCompanyEnquiryItemList.size() > 0) {
            // The small-order-zone request passes true where the other two pass false. Its type is
            // "E" when isFairCompany holds and "C" otherwise.
            EmpEnquiryRequest request = (new EmpEnquiryRequest(Utils.genRequestId(getActivity()), false, Utils.getDateNowString("yyyyMMddHHmmss"),
                    enquirySender,
                    ContentStore.DORBEFEN_CC_EMAIL,
                    "",
                    mEnquireForm.mMessage,
                    new EnquiryOption(false, false, false, false, false, mEnquireForm.mReferralTerms, mEnquireForm.mOptOut, 2, false, false, false, false),
                    true, isFairCompany()?"E":"C", datePickerCalendar, smallOrderZoneCompanyEnquiryItemList, mQRCode));
            request.mChannel = mEnquiryChannel;
            enquiryRequestArrayList.add(request);
        }

        if (normalCompanyEnquiryItemList.size() > 0) {
            EmpEnquiryRequest request = (new EmpEnquiryRequest(Utils.genRequestId(getActivity()), false, Utils.getDateNowString("yyyyMMddHHmmss"),
                    enquirySender,
                    ContentStore.DORBEFEN_CC_EMAIL,
                    "",
                    mEnquireForm.mMessage,
                    new EnquiryOption(false, false, false, false, false, mEnquireForm.mReferralTerms, mEnquireForm.mOptOut, 2, false, false, false, false),
                    false, isFairCompany()?"E":"C", datePickerCalendar, normalCompanyEnquiryItemList, mQRCode));
            request.mChannel = mEnquiryChannel;
            enquiryRequestArrayList.add(request);
        }

        // Fair-site items always go in one extra request of type "E", whatever isFairCompany
        // returns.
        if (fairCompanyEnquiryItemList.size() > 0) {
            EmpEnquiryRequest request = (new EmpEnquiryRequest(Utils.genRequestId(getActivity()), false, Utils.getDateNowString("yyyyMMddHHmmss"),
                    enquirySender,
                    ContentStore.DORBEFEN_CC_EMAIL,
                    "",
                    mEnquireForm.mMessage,
                    new EnquiryOption(false, false, false, false, false, mEnquireForm.mReferralTerms, mEnquireForm.mOptOut, 2, false, false, false, false),
                    false, "E", datePickerCalendar, fairCompanyEnquiryItemList, mQRCode));
            request.mChannel = mEnquiryChannel;
            enquiryRequestArrayList.add(request);
        }
    }
    /**
     * Puts all product items in one request. It is flagged small order zone only when every
     * selected entry is one. Its type is "E" when isFairCompany holds and "P" otherwise. An empty
     * list adds nothing.
     */
    private void addProductListToRequest(ArrayList<EnquiryItem> enquiryProductItemList, ArrayList<EnquiryRequest> enquireRequestList, EnquirySender enquirySender){
        if (enquiryProductItemList.size() > 0) {
            EmpEnquiryRequest request = new EmpEnquiryRequest(Utils.genRequestId(getActivity()), false, Utils.getDateNowString("yyyyMMddHHmmss"),
                    enquirySender,
                    ContentStore.DORBEFEN_CC_EMAIL,
                    "",
                    mEnquireForm.mMessage,
                    new EnquiryOption(false, false, false, false, false, mEnquireForm.mReferralTerms, mEnquireForm.mOptOut, 2, false, false, false, false),
                    tempGetIsSmallOrderZone(), isFairCompany()?"E":"P",
                    datePickerCalendar, enquiryProductItemList, mQRCode);
            request.mChannel = mEnquiryChannel;
            enquireRequestList.add(request);
        }
    }
    private boolean tempGetIsSmallOrderZone() {
        // Starts true and stops at the first non-small-order-zone entry, so an empty selection
        // also returns true.
        boolean isSmallOrderZone = true;
        for (int i = 0; i < mEnquireListSelected.size(); i++) {
            if (!QRCodeHelper.isSmallOrderZone(mEnquireListSelected.get(i))) {
                isSmallOrderZone = false;
                break;
            }
        }
        return isSmallOrderZone;
    }

    private boolean isFairCompany(){ // Whether the selected items are sent as exhibition ("E") enquiries
        // Starts true, and company entries can only clear it. For the fair types, though, each
        // entry reassigns it from its "isExhibitor" key, so the last selected entry decides. The
        // product QR type always ends false, and an empty selection returns true.
        boolean checkEMS = true;


        for (int i = 0; i < mEnquireListSelected.size(); i++) {
            JSONObject enquiryObject = mEnquireListSelected.get(i);
            int type = enquiryObject.optInt("enquire_type", -1);
            if (type < 0) {
                // A missing url type defaults to "E", so such an entry is checked as a company
                // below.
                String booklistType = enquiryObject.optString(QRCodeHelper.QR_URL_TYPE, "E");
                if (booklistType.equals("E") || booklistType.equals("SOZ")) {
                    type = Enquire.ENQUIRE_EMP_COMPANY_TYPE;
                }
                if (booklistType.equals("P")) {
                    checkEMS = false;
                }
            }
            if (type == Enquire.ENQUIRE_EMP_COMPANY_TYPE) {
                // A company entry rules this out if it has no EMS value, or if it is an exhibitor
                // or in the small order zone.
                if (enquiryObject.optString(QRCodeHelper.QR_URL_EMS,"").equals("") || QRCodeHelper.isExhibitor(enquiryObject) || QRCodeHelper.isSmallOrderZone(enquiryObject)) {
                    checkEMS = false;
                }
            }

            if (mEnquireType == ENQUIRE_FAIR_PRODUCT_TYPE) {
                checkEMS = enquiryObject.optString("isExhibitor", "N").equals("Y");
            }

            if (mEnquireType == ENQUIRE_FAIR_COMPANY_TYPE) {
                checkEMS = enquiryObject.optString("isExhibitor", "N").equals("Y");
            }

            if(mEnquireType == Enquire.ENQUIRE_EMP_PRODUCT_TYPE){
                checkEMS = false;
            }
        }


        return checkEMS;
    }

    /**
     * Maps each validation error type to its localized title. Every type this class passes gets a
     * negative OK button that only dismisses. Any other type gets a positive OK that also runs
     * onBackPressed.
     */
    private void showDialog(int aDialogType) {
        CustomDialog.Builder alertBuilder = new CustomDialog.Builder(getActivity());
        int checkString = 0;
        switch (aDialogType) {
            case Enquire.ERROR_MISSING:
                checkString = getLanguage(ContentStore.string_enquire_missing);
                break;
            case Enquire.ERROR_EMAIL:
                checkString = getLanguage(ContentStore.string_enquire_warning_email);
                break;
            case Enquire.ERROR_FIRST_NAME:
                checkString = getLanguage(ContentStore.string_enquire_warning_firstname);
                break;
            case Enquire.ERROR_LAST_NAME:
                checkString = getLanguage(ContentStore.string_enquire_warning_lastname);
                break;
            case Enquire.ERROR_COMPANY_NAME:
                checkString = getLanguage(ContentStore.string_enquire_warning_companyname);
                break;
            case Enquire.ERROR_SELECTION:
                checkString = getLanguage(ContentStore.string_dialog_select_at_least_one_item);
                break;
        }
        alertBuilder.setTitle(getResources().getString(checkString));

        if (aDialogType == Enquire.ERROR_MISSING || aDialogType == Enquire.ERROR_EMAIL || aDialogType == Enquire.ERROR_FIRST_NAME || aDialogType == Enquire.ERROR_LAST_NAME || aDialogType == Enquire.ERROR_COMPANY_NAME || aDialogType == Enquire.ERROR_SELECTION) {
            alertBuilder.setNegativeButton(getResources().getString(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()]), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

        } else {
            alertBuilder.setPositiveButton(getResources().getString(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()]), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    onBackPressed();
                    dialog.dismiss();
                }
            });
        }
        alertBuilder.create().show();
    }

    private void setSalutationDialog() {
        // The salutation strings come from DORBEFENFairContentUtils for the range 1 to 7.
        // initSelectionItemListFromStringList numbers the resulting items from 1.
        List<String> salutationList = DORBEFENFairContentUtils.getSalutationList(1, 7);

        mSalutationList = initSelectionItemListFromStringList(salutationList);


        DORBEFENFairListDialog.Builder salutationDialogBuilder = new DORBEFENFairListDialog.Builder();
        salutationDialogBuilder.setActivity(getActivity())
                .setTitle(getString(R.string.text_hktdcfair_registration_hint_salutation))
                .setListData(mSalutationList)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int itemPosition, DORBEFENFairListDialog.SelectionItem item, boolean isChecked) {
                        //Save the Salutation value
                        mBinding.hktdcfairProfileSalutationEdittext.setText(isChecked ? item.getItemName() : null);
                        mBinding.hktdcfairProfileSalutationEdittext.setTag(item.getItemId() + 1 - 1); // Backend number start with 1 not 0
                    }
                });

        mSalutationDialog = salutationDialogBuilder.build();

        // An account title of 1 to 6 preselects position title minus 1. A non-numeric title is
        // logged and leaves nothing selected.
        try {
            if(mAccountInfo != null){
                int accountTitle = Integer.parseInt(mAccountInfo.getTitle());
                if (accountTitle >= 1 && accountTitle < 7) {
                    mSalutationDialog.setDefaultSelection(accountTitle - 1);
                }
            }
        } catch (NumberFormatException e) {
            Log.e("TAG", "" + e);
        }

        mBinding.hktdcfairProfileSalutationEdittext.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSalutationDialog.showDialog();
                    }
                });
    }

    private void setCountryDialog() {
        // The region list is sorted alphabetically and gains an extra other-region row, so
        // positions differ from ids; getItemPosition converts an id to its position.
        String[] countryNameStringArray = DORBEFENFairContentUtils.getCountryList();
        mCountryList = initSelectionItemListFromStringList(Arrays.asList(countryNameStringArray));

        DORBEFENFairListDialog.Builder countryDialogBuilder = new DORBEFENFairListDialog.Builder();
        countryDialogBuilder.setActivity(getActivity())
                .setTitle(getString(R.string.text_hktdcfair_registration_hint_region))
                .setListData(mCountryList)
                .setShouldAddOtherRegion(true)
                .sortByAlphabet()
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int itemPosition, DORBEFENFairListDialog.SelectionItem item, boolean isChecked) {
                        //Save the Region value
                        mBinding.hktdcfairProfileRegionEdittext.setText(isChecked ? item.getItemName() : null);
                        // Math.abs stores a non-negative id even if the dialog reports a negative
                        // one for an item.
                        mBinding.hktdcfairProfileRegionEdittext.setTag(Math.abs(item.getItemId()));
                    }
                });

        mRegionDialog = countryDialogBuilder.build();

        // With account info, the account's country code picks the default region row.
        if(mAccountInfo != null) {
            int accountRegion = mAccountInfo.getAccountCountryCode();
            int defaultRegionSelectionPosition = mRegionDialog.getItemPosition(accountRegion);
            mRegionDialog.setDefaultSelection(defaultRegionSelectionPosition);
        }

        mBinding.hktdcfairProfileRegionEdittext.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mRegionDialog.showDialog();
                    }
                });
    }

    /**
     * Ids are the 1-based list positions, e.g. ["A", "B"] gives items with ids 1 and 2, matching
     * the 1-based salutation and region values used elsewhere.
     */
    private List<DORBEFENFairListDialog.SelectionItem> initSelectionItemListFromStringList(List<String> stringList) {
        List<DORBEFENFairListDialog.SelectionItem> itemList = new ArrayList<>();
        for (int i = 0; i < stringList.size(); i++) {
                itemList.add(new DORBEFENFairListDialog.SelectionItem(i+1, stringList.get(i), false));
        }
        return itemList;
    }

    /**
     * True only when title, names, company and email are all non-empty and the country code is
     * above 0; initInput then hides the contact section.
     */
    public Boolean checkAccountContactInfo(DORBEFENFairAccountInfo accountInfo){
        Boolean isValid = false;
        if(!TextUtils.isEmpty(accountInfo.getTitle()) &&
                !TextUtils.isEmpty(accountInfo.getFirstName()) &&
                !TextUtils.isEmpty(accountInfo.getLastName()) &&
                !TextUtils.isEmpty(accountInfo.getCompanyName()) &&
                !TextUtils.isEmpty(accountInfo.getEmail()) &&
                accountInfo.getAccountCountryCode() > 0){
            isValid = true;
        }
        return isValid;
    }

    public void setIsSearchComing(Boolean mIsSearchComing) {
        this.mIsSearchComing = mIsSearchComing;
    }


    /**
     * Sends an "mpapp_click" Tealium event for fair enquiries. A product without a company reports
     * product-details screen names; anything else reports exhibitor details. Fair code and type
     * come from the two-part action name.
     */
    private void tealiumExhibitionEventTrack(String eventName, String event_action){
        TealiumEventSender sender = new TealiumEventSender(getContext());

        String fairCode = "";
        String fairType = "";
        if(!TextUtils.isEmpty(mGaActionName) && mGaActionName.split("_").length == 2){
            String[] result = mGaActionName.split("_");
            fairCode = result[0];
            fairType = result[1];
        }
        String fairLevelOneScreenName ;
        String fairLevelTwoScreenName;
        if(mCurrentProductItem != null && mCompany == null){
            fairLevelOneScreenName = "Exhibition_ProductDetails";
            fairLevelTwoScreenName = "ProductDetails";
        }else{
            fairLevelOneScreenName = "Exhibition_ExhibitorDetails";
            fairLevelTwoScreenName = "ExhibitorDetails";
        }

        Map<String,String> exhibitionMap = TealiumEventSender.getExhibitionContainFairCodeYearTypeMap(fairLevelOneScreenName, eventName, fairCode,fairType);
        sender.addExtraData(exhibitionMap);

        Map<String,String> productMap = new HashMap<>();
        if(mCurrentProductItem != null){
            productMap = TealiumEventSender.getProductDetailInfoMap(
                    mCurrentProductItem.getProductIdUrn(),
                    mCurrentProductItem.getName(),
                    mCurrentProductItem.getCompanyIdUrn(),
                    mCurrentProductItem.getCompanyName(),
                    mCurrentProductItem.getCountry());
        }

        // When a company is set, its exhibitor map replaces the product map; otherwise the product
        // map is sent, and it is empty when there is no product either.
        Map<String,String> exhibitorMap = productMap;
        if(mCompany != null){
            exhibitorMap = TealiumEventSender.getExhibitorDetailInfoMap(mCompany.getCompanyIdUrn(),
                    mCompany.getName(),
                    mCompany.getCountry());
        }
        sender.addExtraData(exhibitorMap);


        String fullPageName = mGaActionName;

        Map<String,String> fairInfo = TealiumEventSender.getTrackDataWithEventNames(event_action,fullPageName,fairLevelTwoScreenName);
        sender.addExtraData(fairInfo);

        String tealiumEventName = "mpapp_click";
        sender.sendTrackData(tealiumEventName);
    }

    /**
     * Sends an "mpapp_click" Tealium event with fixed magazine screen names. The label passed in
     * is the pub code and issue joined with "_".
     */
    private void tealiumMagazineEventTrack(String enquiryLabel){
        TealiumEventSender sender = new TealiumEventSender(getContext());

        String fairLevelOneScreenName  = "Magazine_SubmitEnquiry";
        String fairLevelTwoScreenName = "Company";

        Map<String,String> exhibitionMap = TealiumEventSender.getTypeMap(fairLevelOneScreenName, "submit_enquiry","Magazine");
        sender.addExtraData(exhibitionMap);

        Map<String,String> fairInfo = TealiumEventSender.getTrackDataWithEventNames("SubmitEnquiry_Company",enquiryLabel,fairLevelTwoScreenName,fairLevelTwoScreenName);
        sender.addExtraData(fairInfo);

        String tealiumEventName = "mpapp_click";
        sender.sendTrackData(tealiumEventName);
    }
}
