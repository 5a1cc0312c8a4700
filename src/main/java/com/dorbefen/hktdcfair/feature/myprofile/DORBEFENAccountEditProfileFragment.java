/*
 * Lets the signed-in user edit and save their profile. It loads the cached account, copies it into
 * a MyProfile request model by a Gson round trip, and fills text fields and pick-list dialogs from
 * it. It then tracks whether anything differs from the stored values so it can enable or dim the
 * save button and ask before leaving. Region pickers cascade into state and city pickers, which
 * rebuild their lists from resource arrays keyed by the chosen id and add or drop the matching
 * mandatory form keys. Saving validates the form and sends a multipart PATCH; on a 204 reply it
 * copies the form into the cached account and leaves the screen.
 */
package com.dorbefen.hktdcfair.feature.myprofile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.CompanyIndustryItemsData;
import com.dorbefen.hktdcfair.feature.account.CompanyNatureOfBusinessItemsData;
import com.dorbefen.hktdcfair.feature.account.MultipleSelectActivity;
import com.dorbefen.hktdcfair.feature.account.api.AccountCmsApiService;
import com.dorbefen.hktdcfair.feature.account.api.AccountCmsApiWrapper;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.productDIY.DORBEFENFairProductDIYActionSheetActivity;
import com.dorbefen.hktdcfair.model.account.CountryAreaCode;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.account.MultipleSelectItem;
import com.dorbefen.hktdcfair.model.account.swaggermodel.MyProfile;
import com.dorbefen.hktdcfair.model.myprofile.DORBEFENFairEditProfileForm;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairListDialog;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.dorbefen.hktdcfair.view.imageviews.DORBEFENFairProfileImageView;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.EnquireHistory;
import com.lanritro.helper.TealiumScreenSender;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Setup runs in onViewCreated in a fixed order, because later steps read fields, dialogs and the
 * account loaded by earlier ones. The shared change flags decide both the save button state and
 * whether leaving asks for confirmation.
 */
public class DORBEFENAccountEditProfileFragment extends DORBEFENFairNavigationBaseFragment {

    /**
     * Normal entry point: the incomplete-field check is off, so the form opens without any fields
     * marked. onCreate reads the flag back from the arguments.
     */
    public static DORBEFENAccountEditProfileFragment newInstance() {
        DORBEFENAccountEditProfileFragment fragment = new DORBEFENAccountEditProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_CHECK_INCOMPLETE_FIELD, false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newInstance, but sets the flag to true so onViewCreated runs validateForm once after
     * all fields are filled. Missing mandatory fields are therefore marked as soon as the screen
     * opens.
     */
    public static DORBEFENAccountEditProfileFragment newInstanceFromIncompleteAlert() {
        DORBEFENAccountEditProfileFragment fragment = new DORBEFENAccountEditProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_CHECK_INCOMPLETE_FIELD, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String TAG = "EditProfileFragment";
    /**
     * Argument key written by both factories and read in onCreate. A fragment created without
     * arguments falls back to false there.
     */
    private static final String KEY_CHECK_INCOMPLETE_FIELD = "checkIncompleteField";
    private DORBEFENFairProfileImageView mAvatar;

    private DORBEFENFairFloatLabelEditText mSalutation;
    private DORBEFENFairFloatLabelEditText mFirstName;
    private DORBEFENFairFloatLabelEditText mLastName;
    private DORBEFENFairFloatLabelEditText mCompanyPosition;
    private DORBEFENFairFloatLabelEditText mCompanyName;
    private DORBEFENFairFloatLabelEditText mCompanyAddressRoom;
    private DORBEFENFairFloatLabelEditText mCompanyAddressStreet;
    private DORBEFENFairFloatLabelEditText mCompanyAddressDistrict;
    private DORBEFENFairFloatLabelEditText mCompanyAddressState;
    private DORBEFENFairFloatLabelEditText mCompanyInfoPostalCode;

    private DORBEFENFairFloatLabelEditText mAccountInfoRegion;
    private DORBEFENFairFloatLabelEditText mAccountInfoState;
    private DORBEFENFairFloatLabelEditText mAccountInfoCity;

    private DORBEFENFairFloatLabelEditText mCompanyInfoRegion;
    private DORBEFENFairFloatLabelEditText mCompanyInfoState;
    private DORBEFENFairFloatLabelEditText mCompanyInfoCity;

    private DORBEFENFairFloatLabelEditText mCompanyHeadOfficeRegion;
    private DORBEFENFairFloatLabelEditText mCompanyNatureOfBusiness;
    private DORBEFENFairFloatLabelEditText mCompanyIndustry;

    private DORBEFENFairFloatLabelEditText mTelephoneCode;
    private DORBEFENFairFloatLabelEditText mTelephoneNumber;
    private DORBEFENFairFloatLabelEditText mMobileCode;
    private DORBEFENFairFloatLabelEditText mMobileNumber;
    private DORBEFENFairFloatLabelEditText mAccountInfoEmail;
    private DORBEFENFairFloatLabelEditText mCompanyInfoEmail;
    private DORBEFENFairFloatLabelEditText mCompanyWebsite;
    private DORBEFENFairImageCheckBox mWhatsappCheckBox;
    private Button saveButton;
    /**
     * Salutation choices as dialog items. The ids start at 1 in list order.
     */
    private List<DORBEFENFairListDialog.SelectionItem> mSalutationList;
    /**
     * Country names as dialog items with ids 1..n. These ids are the country codes that the region
     * dialogs match against the stored account codes.
     */
    private List<DORBEFENFairListDialog.SelectionItem> mCountryList;
    /**
     * Country items labelled "name +code", with the bare dialling code as short name. Both the
     * mobile and the telephone code dialogs share this list.
     */
    private List<DORBEFENFairListDialog.SelectionItem> mCountryCodeList;
    private DORBEFENFairListDialog mSalutationDialog;
    private DORBEFENFairListDialog mMobileCodeDialog;
    private DORBEFENFairListDialog mTelCodeDialog;
    /**
     * Result of the last comparison against the stored values, or true when the caller forced it.
     * Together with hasPhotoAndWhatsAppChange it drives the save button and the leave prompt.
     */
    private boolean isChanged = false;
    /**
     * The four default flags allow the stored state and city to be preselected only the first time
     * those dialogs are built. Each is cleared after that first build, so a later region change
     * does not bring the stored values back.
     */
    private boolean shouldSetDefaultAccountStateValue = true;
    private boolean shouldSetDefaultAccountCityValue = true;
    private boolean shouldSetDefaultCompanyStateValue = true;
    private boolean shouldSetDefaultCompanyCityValue = true;
    /**
     * Stays false while onViewCreated fills the fields, so setText calls and default selections
     * during setup do not count as edits. updateCurrentAccountInfo sets it false again after a
     * successful save.
     */
    private boolean shouldUpdateChangedStatus = false;
    /**
     * True while the avatar or the WhatsApp choice differs from the stored account. It is kept
     * apart from isChanged because form comparison does not see these two values.
     */
    private boolean hasPhotoAndWhatsAppChange = false;
    /**
     * The two request codes let onActivityResult tell the nature-of-business result from the
     * industry result. Both come back from MultipleSelectActivity.
     */
    private static final int REQUEST_CODE_NATURE_BIZ = 1;
    private static final int REQUEST_CODE_INDUSTRY = 2;
    /**
     * Last country and state ids for which the cascade was built, starting at 0. The state ids are
     * reset to -1 whenever a new country is chosen, so any state pick after that rebuilds the city
     * list.
     */
    private int preSelectAccountCountryId;
    private int preSelectAccountStateId;
    private int preSelectCompanyCountryId;
    private int preSelectCompanyStateId;
    /**
     * These hold the selected item values, not the display titles. isSomeFieldChanged compares
     * them, and updateProfileInfo copies them into the form on save.
     */
    private List<String> companyNatureOfBusiness = new ArrayList<>();
    private List<String> companyIndustry = new ArrayList<>();
    private DORBEFENFairAccountInfo accountInfo;
    private DORBEFENFairEditProfileForm mEditProfileForm;
    private boolean checkIncompleteFieldWithInit = false;
    /**
     * Request model built from the account's JSON in initAccountAndMyProfileInfo. It is updated
     * from the form just before the PATCH.
     */
    private MyProfile myProfile;
    private String stringPath;

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.my_profile_title);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_profile;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_fragment_edit_profile;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        // The save button lives in the navigation bar layout, so it is bound here rather than in
        // initView.
        saveButton = (Button) view.findViewById(R.id.hktdcfair_edit_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("click", "profile done");
                // Analytics
                DORBEFENFairAnalyticsUtils.sendClickEventOnMyProfile("MyProfile_Save", "Save");
                // When the network check returns false the save stops here, and no validation or
                // request happens.
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                updateProfileInfo();
            }
        });
        // Starts dimmed and unclickable; updateChangedStatus turns it on once a change is found.
        disableSaveButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form must exist before initView registers its views and before setDefaultValue is
        // called on it.
        mEditProfileForm = new DORBEFENFairEditProfileForm(getContext());
        if (getArguments() != null) {
            checkIncompleteFieldWithInit = getArguments().getBoolean(KEY_CHECK_INCOMPLETE_FIELD, false);
        }
        Log.d(TAG, "checkIncompleteFieldWithInit: " + checkIncompleteFieldWithInit);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen analytics are sent on every resume, not only on the first display.
        AnalyticLogger.gaOpenScreenWithScreenName("MyProfile");
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeMyProfile();
        tealiumScreenSender.sendTrackDataWithScreenName("MyProfile");
    }

    @Override
    public void onBackPressed() {
        // Recomputes the flags first, so a change not yet reported by a listener still triggers
        // the prompt.
        updateChangedStatus();
        if (getActivity() != null && (isChanged || hasPhotoAndWhatsAppChange)) {
            // Not cancelable, so the user must choose. The positive button, labelled cancel, only
            // closes the dialog and keeps the user on the screen; the negative button leaves.
            new CustomDialog.Builder(getActivity())
                    .setMessage(R.string.message_hktdcfair_registration_leave_page_confirm)
                    .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.title_hktdcfair_registration_leave_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Calls the superclass directly to bypass this override; otherwise the
                            // leave dialog would open again.
                            DORBEFENAccountEditProfileFragment.super.onBackPressed();
                        }
                    })
                    .setCancelable(false)
                    .create().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A touch on the background hides the keyboard. Returning false lets the event continue to
        // other handlers.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DORBEFENFairUIUtils.dismissKeyBoard(getActivity());

                return false;
            }
        });

        // The account is loaded first, because initView, initValue and initList all read it.
        // TextWatchers are attached after initValue, so filling the fields fires none of them.
        initAccountAndMyProfileInfo();
        initView(view);
        initValue();
        initList();
        initTextChangeListener();
        profileAvatarEdit();

        // Seeds the two multi-select fields from the stored company info. updateChangedStatus
        // inside returns early here, because shouldUpdateChangedStatus is still false.
        updateCompanyNatureBiz(accountInfo.getExtendedProfile().getCompanyInfo().getNatureOfBiz());
        updateCompanyIndustry(accountInfo.getExtendedProfile().getCompanyInfo().getIndustryProductServiceCategory());

        // Runs after all values and default selections are set, so only fields that are truly
        // empty or invalid get marked.
        if (checkIncompleteFieldWithInit) {
            mEditProfileForm.validateForm();
        }
        // From this point on, every text change and every pick is compared against the stored
        // values.
        shouldUpdateChangedStatus = true;
        // Baseline for the WhatsApp listener's photo check. Until this line stringPath is null, so
        // that check yields false during setup.
        stringPath = accountInfo.getPhoto();

    }

    /**
     * One watcher is shared by all listed free-text fields. Picker-driven fields such as
     * salutation, regions and codes report changes from their own dialog listeners instead.
     */
    private void initTextChangeListener() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateChangedStatus();
            }
        };

        mFirstName.getEditFieldView().addTextChangedListener(textWatcher);
        mLastName.getEditFieldView().addTextChangedListener(textWatcher);
        mCompanyPosition.getEditFieldView().addTextChangedListener(textWatcher);
        mCompanyName.getEditFieldView().addTextChangedListener(textWatcher);
        mCompanyAddressRoom.getEditFieldView().addTextChangedListener(textWatcher);
        mCompanyAddressStreet.getEditFieldView().addTextChangedListener(textWatcher);
        mCompanyAddressDistrict.getEditFieldView().addTextChangedListener(textWatcher);
        mCompanyAddressState.getEditFieldView().addTextChangedListener(textWatcher);
        mCompanyInfoPostalCode.getEditFieldView().addTextChangedListener(textWatcher);
        mTelephoneNumber.getEditFieldView().addTextChangedListener(textWatcher);
        mMobileNumber.getEditFieldView().addTextChangedListener(textWatcher);
        mCompanyInfoEmail.getEditFieldView().addTextChangedListener(textWatcher);
        mCompanyWebsite.getEditFieldView().addTextChangedListener(textWatcher);
    }

    private void updateChangedStatus() {
        updateChangedStatus(false);
    }

    /**
     * A true argument forces the changed state without asking the form. Otherwise the form
     * compares its fields plus the two multi-select value lists. Save is enabled if either
     * isChanged or hasPhotoAndWhatsAppChange is true.
     */
    private void updateChangedStatus(Boolean isChangedAvatar) {
        if (!shouldUpdateChangedStatus) {
            return;
        }
        isChanged = isChangedAvatar || mEditProfileForm.isSomeFieldChanged(companyNatureOfBusiness, companyIndustry);

        if (isChanged || hasPhotoAndWhatsAppChange) {
            enableSaveButton();
        } else {
            disableSaveButton();
        }
    }

    /**
     * Enabling and disabling change both opacity and clickability, so a dimmed button also ignores
     * taps.
     */
    private void enableSaveButton() {
        saveButton.setAlpha(1.0f);
        saveButton.setClickable(true);
    }

    private void disableSaveButton() {
        saveButton.setAlpha(0.5f);
        saveButton.setClickable(false);
    }

    private void initAccountAndMyProfileInfo() {
        // Serializes the cached account and parses the JSON as MyProfile. Fields whose JSON names
        // match carry over; the others keep MyProfile's defaults.
        accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        Gson gson = new Gson();
        String jsonString = gson.toJson(accountInfo, DORBEFENFairAccountInfo.class);
        myProfile = gson.fromJson(jsonString, MyProfile.class);
    }

    private void initView(View view) {
        mSalutation = view.findViewById(R.id.hktdcfair_profile_salutation_edittext);
        mFirstName = view.findViewById(R.id.hktdcfair_profile_first_name_edittext);
        mLastName = view.findViewById(R.id.hktdcfair_profile_last_name_edittext);
        mCompanyPosition = view.findViewById(R.id.company_info_position_et);
        mCompanyName = view.findViewById(R.id.hktdcfair_profile_company_name_edittext);
        mAccountInfoRegion = view.findViewById(R.id.hktdcfair_profile_region_edittext);
        mAccountInfoState = view.findViewById(R.id.hktdcfair_profile_state_edittext);
        mAccountInfoCity = view.findViewById(R.id.hktdcfair_profile_city_edittext);

        mCompanyAddressRoom = view.findViewById(R.id.hktdcfair_profile_stree_address1_edittext);
        mCompanyAddressStreet = view.findViewById(R.id.hktdcfair_profile_stree_address2_edittext);
        mCompanyAddressDistrict = view.findViewById(R.id.hktdcfair_profile_stree_address3_edittext);
        mCompanyAddressState = view.findViewById(R.id.hktdcfair_profile_stree_address4_edittext);
        mCompanyInfoPostalCode = view.findViewById(R.id.company_info_postal_code_et);
        mCompanyInfoRegion = view.findViewById(R.id.company_info_region_et);
        mCompanyInfoState = view.findViewById(R.id.company_info_state_et);
        mCompanyInfoCity = view.findViewById(R.id.company_info_city_et);
        mCompanyHeadOfficeRegion = view.findViewById(R.id.company_head_office_region_et);
        mCompanyNatureOfBusiness = view.findViewById(R.id.company_nature_business_et);
        mCompanyIndustry = view.findViewById(R.id.company_industry_et);

        mTelephoneCode = view.findViewById(R.id.hktdcfair_profile_tel_code_edittext);
        mTelephoneNumber = view.findViewById(R.id.hktdcfair_profile_tel_number_edittext);
        mMobileCode = view.findViewById(R.id.hktdcfair_profile_mobile_code_edittext);
        mMobileNumber = view.findViewById(R.id.hktdcfair_profile_mobile_number_edittext);
        mAccountInfoEmail = view.findViewById(R.id.hktdcfair_profile_email_edittext);
        mCompanyInfoEmail = view.findViewById(R.id.company_info_email_et);
        mWhatsappCheckBox = view.findViewById(R.id.hktdcfair_profile_whatsapp_checkbox);
        mCompanyWebsite = view.findViewById(R.id.hktdcfair_profile_webview_edittext);
        mAvatar = (DORBEFENFairProfileImageView) view.findViewById(R.id.hktdcfair_profile_avatar);

        // Form keys: salutation, names, position, company name, account region/state/city
        mEditProfileForm.putMandatoryKeyViewPair(0, mSalutation);
        mEditProfileForm.putMandatoryKeyViewPair(1, mFirstName);
        mEditProfileForm.putMandatoryKeyViewPair(2, mLastName);
        mEditProfileForm.putOptionKeyViewPair(3, mCompanyPosition);
        mEditProfileForm.putMandatoryKeyViewPair(4, mCompanyName);
        mEditProfileForm.putMandatoryKeyViewPair(5, mAccountInfoRegion);
        mEditProfileForm.putMandatoryKeyViewPair(6, mAccountInfoState);
        mEditProfileForm.putMandatoryKeyViewPair(7, mAccountInfoCity);
        // Keys 8–11 and 21 are optional address parts. 22–26 (company region, state, city, head
        // office, nature of business) are mandatory, and 27 (industry) is optional. 12–16 cover
        // the phone codes, numbers and account email, and 19–20 the website and company email.
        // Keys 6, 7, 23 and 24 are later added or removed by the state and city dialogs.
        mEditProfileForm.putOptionKeyViewPair(8, mCompanyAddressRoom);
        mEditProfileForm.putOptionKeyViewPair(9, mCompanyAddressStreet);
        mEditProfileForm.putOptionKeyViewPair(10, mCompanyAddressDistrict);
        mEditProfileForm.putOptionKeyViewPair(11, mCompanyAddressState);
        mEditProfileForm.putOptionKeyViewPair(21, mCompanyInfoPostalCode);
        mEditProfileForm.putMandatoryKeyViewPair(22, mCompanyInfoRegion);
        mEditProfileForm.putMandatoryKeyViewPair(23, mCompanyInfoState);
        mEditProfileForm.putMandatoryKeyViewPair(24, mCompanyInfoCity);
        mEditProfileForm.putMandatoryKeyViewPair(25, mCompanyHeadOfficeRegion);
        mEditProfileForm.putMandatoryKeyViewPair(26, mCompanyNatureOfBusiness);
        mEditProfileForm.putOptionKeyViewPair(27, mCompanyIndustry);
        mEditProfileForm.putOptionKeyViewPair(12, mTelephoneCode);
        mEditProfileForm.putOptionKeyViewPair(13, mTelephoneNumber);
        mEditProfileForm.putMandatoryKeyViewPair(14, mMobileCode);
        mEditProfileForm.putMandatoryKeyViewPair(15, mMobileNumber);
        mEditProfileForm.putMandatoryKeyViewPair(16, mAccountInfoEmail);
        mEditProfileForm.putOptionKeyViewPair(20, mCompanyInfoEmail);
        mEditProfileForm.putOptionKeyViewPair(19, mCompanyWebsite);

        // A choice that differs from the stored one sets the flag and forces the changed state. A
        // choice equal to it recomputes the flag from whether the avatar path differs from the
        // stored photo, so undoing the toggle does not hide a pending photo change.
        mWhatsappCheckBox.setOnCheckedChangeListener(new DORBEFENFairImageCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(DORBEFENFairImageCheckBox buttonView, boolean isChecked) {
                if (isChecked != accountInfo.isWhatsappCommunication()) {
                    hasPhotoAndWhatsAppChange = true;
                    updateChangedStatus(true);
                } else {
                    hasPhotoAndWhatsAppChange = stringPath != null && !stringPath.equals(accountInfo.getPhoto());
                    updateChangedStatus(false);

                }
            }
        });

        // Hands the stored account to the form before any field is filled.
        mEditProfileForm.setDefaultValue(accountInfo);

        final TextView whatsappMessageView = view.findViewById(R.id.hktdcfair_profile_whatsapp_message);
        // Two trailing spaces are added, and the last one is covered by the icon span. For
        // example, a 10-character first part becomes 12 characters, so the placeholder index is 11
        // and the span covers [11,12). The first space stays as a separator, and the last part
        // begins with its own space.
        String whatsappMessageFirst = getString(R.string.my_profile_whatsapp_message_first) + "  ";
        String whatsappMessageLast = " " + getString(R.string.my_profile_whatsapp_message_last);
        String whatsappMessageFull = whatsappMessageFirst + whatsappMessageLast;
        SpannableString spannableString = new SpannableString(whatsappMessageFull);
        Drawable drawable = getResources().getDrawable(R.drawable.myprofile_whatsapp_icon);
        // Converts 21 dp to pixels using the screen density. At density 2.0 this is 42 px; at
        // 2.625 it is 55.125, which the int cast truncates to 55.
        int pixelValue = (int) (21 * getResources().getDisplayMetrics().density);//21 dp change to px
        drawable.setBounds(0, 0, pixelValue, pixelValue);
        ImageSpan imageSpan = new ImageSpan(drawable);
        int placeHiderLocation = whatsappMessageFirst.length() - 1;
        spannableString.setSpan(imageSpan, placeHiderLocation, placeHiderLocation + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        whatsappMessageView.setText(spannableString);
    }

    /**
     * Fills only the free-text fields, the WhatsApp box and the avatar. Salutation, region, state,
     * city and phone-code fields get their text from their dialogs' item listeners.
     */
    private void initValue() {
        mFirstName.setText(accountInfo.getFirstName());
        mLastName.setText(accountInfo.getLastName());
        mCompanyPosition.setText(accountInfo.getPosition());
        mCompanyName.setText(accountInfo.getCompanyName());

        mCompanyAddressRoom.setText(accountInfo.getCompanyAddressRoom());
        mCompanyAddressStreet.setText(accountInfo.getCompanyAddressStreet());
        mCompanyAddressDistrict.setText(accountInfo.getCompanyAddressDistrict());
        mCompanyAddressState.setText(accountInfo.getCompanyAddressState());
        mCompanyInfoPostalCode.setText(accountInfo.getCompanyPostalCode());

        mTelephoneNumber.setText(accountInfo.getTelephoneNumber());
        mMobileNumber.setText(accountInfo.getMobileNo());
        mAccountInfoEmail.setText(accountInfo.getEmail());
        mCompanyInfoEmail.setText(accountInfo.getCompanyEmail());

        mCompanyWebsite.setText(accountInfo.getCompanyWebsite());
        mWhatsappCheckBox.setChecked(accountInfo.isWhatsappCommunication());
        mAvatar.setDefaultName(accountInfo.getFirstName());
        mAvatar.setProfileAvatar(accountInfo.getPhoto());
    }

    private void initList() {
        // The code dialogs are built first, because the region dialog listener calls
        // setMobileAndTelCodeField, which uses them. mCountryList must also exist before
        // setRegionDialog passes it to the builder.
        setMobileAndTelCodeDialog();
        mCountryList = initSelectionItemListFromStringList(Arrays.asList(DORBEFENFairContentUtils.getCountryList()));

        setRegionDialog(mAccountInfoRegion, mAccountInfoState, mAccountInfoCity, true);
        setRegionDialog(mCompanyInfoRegion, mCompanyInfoState, mCompanyInfoCity, false);

        setCompanyHeadOfficeRegionDialog(mCompanyHeadOfficeRegion);

        // Sends the whole catalogue with the selected flag set for values already chosen. The new
        // selection comes back in onActivityResult under REQUEST_CODE_NATURE_BIZ.
        mCompanyNatureOfBusiness.setOnClickListener(view -> {
            FragmentActivity activity = getActivity();
            Intent intent = new Intent(activity, MultipleSelectActivity.class);
            intent.putExtra("titleType", 2);
            ArrayList<MultipleSelectItem> allItemList = new CompanyNatureOfBusinessItemsData().getItemList();
            ArrayList<MultipleSelectItem> selectedItemList = allItemList;
            for (int i = 0; i < selectedItemList.size(); i++) {
                MultipleSelectItem mItem = selectedItemList.get(i);
                if (companyNatureOfBusiness.contains(mItem.getValue())) {
                    selectedItemList.get(i).setSelected(true);
                }
            }
            intent.putExtra("itemList", selectedItemList);
            startActivityForResult(intent, REQUEST_CODE_NATURE_BIZ);
            activity.overridePendingTransition(R.anim.hktdcfair_slide_in_right_dorbefen_transition, R.anim.hktdcfair_slide_out_left_dorbefen_transition);
        });

        // Same flow as nature of business, with its own catalogue, titleType 3 and
        // REQUEST_CODE_INDUSTRY.
        mCompanyIndustry.setOnClickListener(view -> {
            FragmentActivity activity = getActivity();
            Intent intent = new Intent(activity, MultipleSelectActivity.class);
            intent.putExtra("titleType", 3);
            ArrayList<MultipleSelectItem> allItemList = new CompanyIndustryItemsData().getItemList();
            ArrayList<MultipleSelectItem> selectedItemList = allItemList;
            for (int i = 0; i < selectedItemList.size(); i++) {
                MultipleSelectItem mItem = selectedItemList.get(i);
                if (companyIndustry.contains(mItem.getValue())) {
                    selectedItemList.get(i).setSelected(true);
                }
            }
            intent.putExtra("itemList", selectedItemList);
            startActivityForResult(intent, REQUEST_CODE_INDUSTRY);
            activity.overridePendingTransition(R.anim.hktdcfair_slide_in_right_dorbefen_transition, R.anim.hktdcfair_slide_out_left_dorbefen_transition);
        });

        // Finds the stored mobile code by short name. A negative index means it was not found, and
        // no item is preselected.
        String mobileCodeWithShortHandFont = accountInfo.getMobileCountryCodeCombineAreaCode();
        int indexMobileCode = mMobileCodeDialog.getItemPositionWithShortName(mobileCodeWithShortHandFont);
        if (indexMobileCode >= 0) {
            mMobileCodeDialog.setDefaultSelection(indexMobileCode);
        }
        // The telephone code is looked up from the code built by CountryAreaCode out of the stored
        // country and area codes.
        CountryAreaCode countryAreaCodeForTelephone = new CountryAreaCode(accountInfo.getTelephoneCountryCode(), accountInfo.getTelephoneAreaCode());
        int indexTelCode = mTelCodeDialog.getItemPositionWithShortName(countryAreaCodeForTelephone.getCode());
        if (indexTelCode >= 0) {
            mTelCodeDialog.setDefaultSelection(indexTelCode);
        }
        setSalutationDialog();
    }

    /**
     * Ids are list position plus one, so ["A", "B"] becomes ids 1 and 2. getItemPosition maps a
     * stored code back through these ids.
     */
    private List<DORBEFENFairListDialog.SelectionItem> initSelectionItemListFromStringList(List<String> items) {
        List<DORBEFENFairListDialog.SelectionItem> selectionItemList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            selectionItemList.add(new DORBEFENFairListDialog.SelectionItem(i + 1, items.get(i), false));
        }
        return selectionItemList;
    }

    /**
     * Label and short name are built from parallel lists, so shortItems needs at least as many
     * entries as items. For example, name "Name" with code "12" gives label "Name +12" and short
     * name "12".
     */
    private List<DORBEFENFairListDialog.SelectionItem> initSelectionItemListFromStringList(List<String> items, List<String> shortItems) {
        List<DORBEFENFairListDialog.SelectionItem> selectionItemList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            selectionItemList.add(new DORBEFENFairListDialog.SelectionItem(i + 1, items.get(i) + " +" + shortItems.get(i), false, shortItems.get(i)));
        }
        return selectionItemList;
    }

    /**
     * Ids come from the parallel sid array parsed as ints rather than from list positions. Every
     * sid must be numeric, and the sid array must be at least as long as the name array. Callers
     * treat an empty result as a region with no subdivisions.
     */
    private List<DORBEFENFairListDialog.SelectionItem> initSelectionItemListFromStringList(String stringArrayName, String sidArrayName) {
        List<String> sidList = Arrays.asList(DORBEFENFairContentUtils.getStateAndCitySid(sidArrayName));
        List<String> items = Arrays.asList(DORBEFENFairContentUtils.getStateOrCityList(stringArrayName));
        List<DORBEFENFairListDialog.SelectionItem> selectionItemList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            selectionItemList.add(new DORBEFENFairListDialog.SelectionItem(Integer.parseInt(sidList.get(i)), items.get(i), false));
        }
        return selectionItemList;
    }

    /**
     * The stored title is a numeric string. A code from 1 to 6 preselects position code − 1; for
     * example "3" selects position 2. A non-numeric title is logged and leaves no selection.
     */
    private void setSalutationDialog() {
        mSalutationList = initSelectionItemListFromStringList(DORBEFENFairContentUtils.getSalutationList(1, 7));
        DORBEFENFairListDialog.Builder builder = new DORBEFENFairListDialog.Builder();
        builder.setActivity(getActivity())
                .setTitle(getString(R.string.my_profile_salutation))
                .setListData(mSalutationList)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem item, boolean checked) {
                        mSalutation.setText((checked) ? item.getItemName() : null);
                        mSalutation.setTag(item.getItemId() + 1 - 1);
                        updateChangedStatus();
                    }
                });
        mSalutationDialog = builder.build();
        try {
            int salutationCode = Integer.parseInt(accountInfo.getTitle());
            if (salutationCode >= 1 && salutationCode < 7) {
                mSalutationDialog.setDefaultSelection(salutationCode - 1);
            }
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "" + nfe);
        }

        mSalutation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSalutationDialog.showDialog();
            }
        });
    }

    /**
     * Uses the same country list and options as the region dialogs but has no state or city
     * cascade. Its tag keeps the country id for the form.
     */
    private void setCompanyHeadOfficeRegionDialog(final DORBEFENFairFloatLabelEditText region) {
        DORBEFENFairListDialog.Builder builder = new DORBEFENFairListDialog.Builder();
        builder.setActivity(getActivity())
                .setTitle(getString(R.string.text_hktdcfair_registration_hint_region))
                .setListData(mCountryList)
                .setShouldAddOtherRegion(true)
                .sortByAlphabet()
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem item, boolean checked) {
                        region.setText((checked) ? item.getItemName() : null);
                        region.setTag(item.getItemId());
                        updateChangedStatus();
                    }
                });
        final DORBEFENFairListDialog regionDialog = builder.build();
        // A negative stored code skips preselection; otherwise the code is mapped to its position
        // in the sorted list.
        int countryCode = Integer.parseInt(accountInfo.getCompanyHeadOfficeCountryCode());
        if (countryCode >= 0) {
            regionDialog.setDefaultSelection(regionDialog.getItemPosition(countryCode));
        }
        region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regionDialog.showDialog();
            }
        });
    }

    /**
     * Shared by the account and company address groups; isAccountInfo selects the stored codes,
     * the default flags and the form keys. A pick syncs a phone code, sets the region text and
     * tag, rebuilds the state cascade and refreshes the changed state.
     */
    private void setRegionDialog(final DORBEFENFairFloatLabelEditText region, final DORBEFENFairFloatLabelEditText state, final DORBEFENFairFloatLabelEditText city, Boolean isAccountInfo) {
        DORBEFENFairListDialog.Builder builder = new DORBEFENFairListDialog.Builder();
        builder.setActivity(getActivity())
                .setTitle(getString(R.string.text_hktdcfair_registration_hint_region))
                .setListData(mCountryList)
                .setShouldAddOtherRegion(true)
                .sortByAlphabet()
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem item, boolean checked) {
                        // Passes the region list position to a code dialog. This works because
                        // both dialogs are built from the same country list with the same sorting
                        // and "other region" options, so a position means the same country in
                        // both.
                        setMobileAndTelCodeField(position, isAccountInfo);
                        region.setText((checked) ? item.getItemName() : null);
                        region.setTag(item.getItemId());
                        setStateDialog(item.getItemId(), state, city, isAccountInfo);
                        updateChangedStatus();
                    }
                });

        final DORBEFENFairListDialog regionDialog = builder.build();
        // The account country code is already an int, while the company code is parsed from a
        // string.
        int countryCode = isAccountInfo ? accountInfo.getAccountCountryCode() : Integer.parseInt(accountInfo.getCompanyCountryCode());

        if (countryCode >= 0) {
            regionDialog.setDefaultSelection(regionDialog.getItemPosition(countryCode));
        }

        region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regionDialog.showDialog();
            }
        });
    }

    private void setMobileAndTelCodeDialog() {
        mCountryCodeList = initSelectionItemListFromStringList(Arrays.asList(DORBEFENFairContentUtils.getCountryList()), Arrays.asList(DORBEFENFairContentUtils.getCountryCodeList()));
        DORBEFENFairListDialog.Builder builder = new DORBEFENFairListDialog.Builder();
        builder.setActivity(getActivity())
                .setTitle("")
                .setListData(mCountryCodeList)
                .setShouldAddOtherRegion(true)
                .sortByAlphabet()
                .setEnableFastScroll(true)
                .setEnableListHeader(true);
        // One builder is reused for both code dialogs. Setting a new listener before the second
        // build gives each dialog its own listener over the shared list.
        mMobileCodeDialog = builder.setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
            @Override
            public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem item, boolean checked) {
                // The text shows "+code", while the tag keeps the bare code that the form reads.
                mMobileCode.setText((checked) ? "+" + item.getItemShortName() : null);
                mMobileCode.setTag(item.getItemShortName());
                updateChangedStatus();
            }
        }).build();
        mMobileCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMobileCodeDialog.showDialog();
            }
        });

        mTelCodeDialog = builder.setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
            @Override
            public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem item, boolean checked) {
                mTelephoneCode.setText((checked) ? "+" + item.getItemShortName() : null);
                mTelephoneCode.setTag(item.getItemShortName());
                updateChangedStatus();
            }
        }).build();
        mTelephoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTelCodeDialog.showDialog();
            }
        });
    }

    private void setStateDialog(int countryId, final DORBEFENFairFloatLabelEditText state, final DORBEFENFairFloatLabelEditText city, Boolean isAccountInfo) {
        // Negative and positive ids load the same resources; for example, -5 and 5 both name the
        // province arrays for 5.
        countryId = Math.abs(countryId);

        if (isAccountInfo) {
            // Picking the same country again returns early and keeps the chosen state and city.
            if (countryId == preSelectAccountCountryId) {
                return;
            }
            preSelectAccountCountryId = countryId;
            // Resetting the state id to -1 means any state picked next differs from it, so the
            // city list is always rebuilt.
            preSelectAccountStateId = -1;
        } else {
            if (countryId == preSelectCompanyCountryId) {
                return;
            }
            preSelectCompanyCountryId = countryId;
            preSelectCompanyStateId = -1;
        }

        state.setText(null);
        city.setText(null);
        state.setTag(null);
        city.setTag(null);
        // The city field stays unclickable until setCityDialog builds a city list for a chosen
        // state.
        city.setClickable(false);

        List<DORBEFENFairListDialog.SelectionItem> stateList = initSelectionItemListFromStringList("hktdcfair_province_" + countryId + "_array", "hktdcfair_province_" + countryId + "_sid_array");

        // With no states, both fields are hidden and their mandatory keys are dropped, so
        // validation no longer requires them. Their default flags are also cleared, because there
        // is nothing to preselect.
        if (stateList.size() == 0) {
            state.setVisibility(View.GONE);
            city.setVisibility(View.GONE);
            state.setClickable(false);

            if (isAccountInfo) {
                mEditProfileForm.deleteMandatoryKey(6);
                mEditProfileForm.deleteMandatoryKey(7);
            } else {
                mEditProfileForm.deleteMandatoryKey(23);
                mEditProfileForm.deleteMandatoryKey(24);
            }

            if (isAccountInfo) {
                shouldSetDefaultAccountStateValue = false;
                shouldSetDefaultAccountCityValue = false;
            } else {
                shouldSetDefaultCompanyStateValue = false;
                shouldSetDefaultCompanyCityValue = false;
            }
        } else {
            state.setVisibility(View.VISIBLE);
            city.setVisibility(View.VISIBLE);
            state.setClickable(true);
            // The state becomes mandatory. The city is dropped until a state with cities is
            // chosen, which prevents a stale city requirement after a country change.
            if (isAccountInfo) {
                mEditProfileForm.addMandatoryKey(6, state);
                mEditProfileForm.deleteMandatoryKey(7);
            } else {
                mEditProfileForm.addMandatoryKey(23, state);
                mEditProfileForm.deleteMandatoryKey(24);
            }

            DORBEFENFairListDialog.Builder builder = new DORBEFENFairListDialog.Builder();
            builder.setActivity(getActivity())
                    .setTitle("")
                    .setListData(stateList)
                    .sortByAlphabet(false)
                    .setEnableFastScroll(true)
                    .setEnableListHeader(true)
                    .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                        @Override
                        public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem item, boolean checked) {
                            state.setText((checked) ? item.getItemName() : null);
                            state.setTag(item.getItemId());
                            setCityDialog(item.getItemId(), city, isAccountInfo);
                            updateChangedStatus();
                        }
                    });
            final DORBEFENFairListDialog stateDialog = builder.build();
            if (isAccountInfo) {
                int stateId = accountInfo.getAccountProvinceCode();
                // The stored state is preselected only on the first build, and only when it is not
                // negative.
                if (shouldSetDefaultAccountStateValue && stateId >= 0) {
                    stateDialog.setDefaultSelection(stateDialog.getItemPosition(stateId));
                }
                shouldSetDefaultAccountStateValue = false;
            } else {
                String stateIdString = accountInfo.getCompanyStateOrProvinceCode();
                // An empty stored code becomes -1, which skips preselection; for example, "" gives
                // -1 and "12" gives 12.
                int stateId = TextUtils.isEmpty(stateIdString) ? -1 : Integer.parseInt(stateIdString);
                if (shouldSetDefaultCompanyStateValue && stateId >= 0) {
                    stateDialog.setDefaultSelection(stateDialog.getItemPosition(stateId));
                }
                shouldSetDefaultCompanyStateValue = false;
            }
            state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stateDialog.showDialog();
                }
            });
        }
    }

    private void setCityDialog(int stateId, final DORBEFENFairFloatLabelEditText city, Boolean isAccountInfo) {
        stateId = Math.abs(stateId);

        if (isAccountInfo) {
            // The same state picked again keeps the current city text and list.
            if (stateId == preSelectAccountStateId) {
                return;
            }
            preSelectAccountStateId = stateId;
        } else {
            if (stateId == preSelectCompanyStateId) {
                return;
            }
            preSelectCompanyStateId = stateId;
        }

        // Only the city text is cleared here; the tag is replaced on the next city pick.
        city.setText(null);
        List<DORBEFENFairListDialog.SelectionItem> cityList = initSelectionItemListFromStringList("hktdcfair_city_" + stateId + "_array", "hktdcfair_city_" + stateId + "_sid_array");

        // With no cities for the state, the city field is hidden and its mandatory key is dropped.
        if (cityList.size() == 0) {
            city.setVisibility(View.GONE);
            city.setClickable(false);
            if (isAccountInfo) {
                mEditProfileForm.deleteMandatoryKey(7);
            } else {
                mEditProfileForm.deleteMandatoryKey(24);
            }
            if (isAccountInfo) {
                shouldSetDefaultAccountCityValue = false;
            } else {
                shouldSetDefaultCompanyCityValue = false;
            }
        } else {
            city.setVisibility(View.VISIBLE);
            city.setClickable(true);
            if (isAccountInfo) {
                mEditProfileForm.addMandatoryKey(7, city);
            } else {
                mEditProfileForm.addMandatoryKey(24, city);
            }
            DORBEFENFairListDialog.Builder builder = new DORBEFENFairListDialog.Builder();
            builder.setActivity(getActivity())
                    .setTitle("")
                    .setListData(cityList)
                    .sortByAlphabet(false)
                    .setEnableFastScroll(true)
                    .setEnableListHeader(true)
                    .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                        @Override
                        public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem item, boolean checked) {
                            city.setText((checked) ? item.getItemName() : null);
                            // The city tag stores the absolute id, matching the abs applied to the
                            // state and country ids.
                            city.setTag(Math.abs(item.getItemId()));
                            updateChangedStatus();
                        }
                    });
            final DORBEFENFairListDialog cityDialog = builder.build();
            if (isAccountInfo) {
                int cityCode = accountInfo.getAccountCityCode();
                if (shouldSetDefaultAccountCityValue && cityCode >= 0) {
                    cityDialog.setDefaultSelection(cityDialog.getItemPosition(cityCode));
                }
                shouldSetDefaultAccountCityValue = false;
            } else {
                String cityString = accountInfo.getCompanyCityCode();
                int cityCode = TextUtils.isEmpty(cityString) ? -1 : Integer.parseInt(cityString);
                if (shouldSetDefaultCompanyCityValue && cityCode >= 0) {
                    cityDialog.setDefaultSelection(cityDialog.getItemPosition(cityCode));
                }
                shouldSetDefaultCompanyCityValue = false;
            }
            city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cityDialog.showDialog();
                }
            });
        }
    }

    private void setMobileAndTelCodeField(int position, Boolean isAccountInfo) {
        if (isAccountInfo) {
            // A negative position falls back to the stored mobile code's position. A non-negative
            // one is used as is, relying on the region and code lists sharing the same order.
            int selectedPosition = (position < 0) ? mMobileCodeDialog.getItemPositionWithShortName(accountInfo.getMobileCountryCode()) : position;
            mMobileCodeDialog.setDefaultSelection(selectedPosition);
        } else {
            // The company region drives the telephone code, just as the account region drives the
            // mobile code.
            int selectedPosition = (position < 0) ? mTelCodeDialog.getItemPositionWithShortName(accountInfo.getTelephoneCountryCode()) : position;
            mTelCodeDialog.setDefaultSelection(selectedPosition);
        }
    }

    private void updateProfileInfo() {
        // Only VALID continues to the request; each other result shows its own alert and leaves
        // the fields as they are.
        DORBEFENFairEditProfileForm.FORM_VALID_RESULT result = mEditProfileForm.validateForm();
        switch (result) {
            case VALID:
                // Fields are trimmed before the extra values are copied into the form, so the
                // request holds trimmed text plus the WhatsApp choice, avatar path and
                // multi-select values.
                mEditProfileForm.trimAllField();
                mEditProfileForm.setWhatsAppCheckStatus(mWhatsappCheckBox.isChecked());
                mEditProfileForm.setAvatar(stringPath);
                mEditProfileForm.setCompanyNatureBiz(companyNatureOfBusiness);
                mEditProfileForm.setCompanyIndustry(companyIndustry);
                patchProfileUserInfo();
                break;
            case MANDATORY_REQUIRED:
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getResources().getString(R.string.my_profile_input_required_info), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                break;
            case INVALID:
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getResources().getString(R.string.my_profile_input_invalid), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                break;
            case NAME_INVALID:
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getResources().getString(R.string.hktdcfair_registration_name_with_invalid_char), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                break;
            case FAMILY_NAME_INVALID:
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getResources().getString(R.string.hktdcfair_registration_family_name_with_invalid_char), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                break;
            case EMAIL_WRONG_FORMAT:
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getResources().getString(R.string.text_hktdcfair_mc_add_receiver_invalid_email), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                break;
        }
    }

    private void patchProfileUserInfo() {
        DORBEFENFairProgressDialog hktdcfairProgressDialog = new DORBEFENFairProgressDialog(getContext());
        // The progress dialog is dismissed in every callback branch, both success and failure.
        hktdcfairProgressDialog.showDialog();
        Gson gson = new Gson();
        // Copies the form into the request model and marks the account nature as company. The user
        // part is then serialized to JSON.
        myProfile.updateValue(mEditProfileForm);
        myProfile.getBasicProfile().setIsAccountNatureCompany(true);
        String dorbefenSsoUserJson = gson.toJson(myProfile.getDorbefenSsoUser());
        MultipartBody.Part imagePart;
        // The second JSON part carries only two flags: profile completeness and the WhatsApp
        // choice.
        Map<String, Object> cmsSsoUserMap = new HashMap<>();
        cmsSsoUserMap.put("has_completed_profile", mEditProfileForm.getProfileComplete());
        cmsSsoUserMap.put("allows_whatsapp_communication", mEditProfileForm.getWhatsAppCheck());
        String cmsSsoUserJson = gson.toJson(cmsSsoUserMap);

        String imagePath = mEditProfileForm.getAvatar();

        // Only a local file is uploaded; remote or missing avatars send an empty part
        if (imagePath != null && !imagePath.startsWith("http") && !imagePath.equals("null")) {
            String ext = imagePath.substring(imagePath.lastIndexOf(".") + 1);
            File imageToUpload = new File(imagePath.replace("file://", ""));
            MediaType mediaType = MediaType.parse("image/" + ext);
            RequestBody requestBody = RequestBody.create(mediaType, imageToUpload);
            imagePart = MultipartBody.Part.createFormData("cms_sso_user_profile_picture", imageToUpload.getName(), requestBody);
        } else {
            imagePart = MultipartBody.Part.createFormData("cms_sso_user_profile_picture", "");
        }

        // A form-type multipart body holding the two JSON parts and the image part; the image part
        // is present even when empty.
        MultipartBody requestBody = new MultipartBody.Builder().
                setType(MultipartBody.FORM).
                addFormDataPart("dorbefen_sso_user", dorbefenSsoUserJson).
                addFormDataPart("cms_sso_user", cmsSsoUserJson)
                .addPart(imagePart)
                .build();

        String originAccessToken = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccessTokenFormSharedPreferences();

        final AccountCmsApiService mApiService = AccountCmsApiWrapper.getRetrofitInstance().create(AccountCmsApiService.class);
        // The stored access token is sent as a Bearer header, and the account's SSO uid identifies
        // the user.
        mApiService.patchUpdateUser(
                "Bearer " + originAccessToken,
                accountInfo.getSsoUid(),
                requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.d(TAG, "onResponse: ");
                // Only status 204 counts as success; any other code shows the failure toast and
                // keeps the screen open.
                if (response.code() == 204) {
                    hktdcfairProgressDialog.dismissDialog();
                    // Checks the old account flag before updateCurrentAccountInfo overwrites it,
                    // so the coupon request runs only when this save first completes the profile.
                    if (!accountInfo.isProfileComplete() && mEditProfileForm.getProfileComplete()) {
                        downloadCompleteCoupon();
                    }
                    updateCurrentAccountInfo();
                    // Runs after the flags are cleared, so the back handling skips the leave
                    // prompt and closes the screen.
                    onBackPressed();
                } else {
                    hktdcfairProgressDialog.dismissDialog();
                    Toast.makeText(getContext(), "Update Failed", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure: ");
                hktdcfairProgressDialog.dismissDialog();
                Toast.makeText(getContext(), "Update Failed", Toast.LENGTH_LONG).show();

            }
        });
    }

    private void downloadCompleteCoupon() {
        // The same type argument is passed to both the request-map builder and collectCoupons.
        Map<String, Object> couponDataMap = DORBEFENCouponHelper.getInstance(getContext()).getCouponRequestBodyMap(accountInfo, "6", null, new ArrayList<>());
        DORBEFENCouponHelper.getInstance(getContext()).collectCoupons(couponDataMap, "6", false);
    }

    private void updateCurrentAccountInfo() {

        // Copies the saved form into the cached account and stores it, clears enquiry history,
        // stores the enquiry form and deletes the QR code. It then resets the change state.
        accountInfo.updateValue(mEditProfileForm);
        DORBEFENFairUserAccountHelper.getInstance(getContext()).updateAccountInfo(accountInfo);
        EnquireHistory.getInstance().clearHistoryJSON(getContext());
        accountInfo.saveEnquiryForm(getContext());
        accountInfo.deleteQRCode();

        // Clearing these with shouldUpdateChangedStatus set to false means the following
        // onBackPressed finds no change and leaves without the prompt.
        hasPhotoAndWhatsAppChange = false;
        isChanged = false;
        shouldUpdateChangedStatus = false;

        EnquireHistory.getInstance().clearHistoryJSON(getContext());
        accountInfo.saveEnquiryForm(getContext());
    }

    private void profileAvatarEdit() {
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the image action sheet for this fragment. The picked path comes back in
                // onActivityResult as RESULT_IMAGE_PATH.
                DORBEFENFairProductDIYActionSheetActivity.popUpFromFragment(DORBEFENAccountEditProfileFragment.this, DORBEFENFairProductDIYActionSheetActivity.PROFILE_GALLERY_REQUEST);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent ends handling here, even for the image result.
        if (data == null) return;

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_NATURE_BIZ) {
                ArrayList<String> resultArray = data.getStringArrayListExtra("selectedArray");
                updateCompanyNatureBiz(resultArray);
            } else if (requestCode == REQUEST_CODE_INDUSTRY) {
                ArrayList<String> resultArray = data.getStringArrayListExtra("selectedArray");
                updateCompanyIndustry(resultArray);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, "onActivityResult RESULT_CANCELED");
        }

        if (data.getStringExtra("RESULT_IMAGE_PATH") != null) {
            final String imagePath = data.getStringExtra("RESULT_IMAGE_PATH");
            hasPhotoAndWhatsAppChange = true;
            updateChangedStatus(true);
            stringPath = "file://" + imagePath;
            mAvatar.setProfileAvatar(stringPath);
        }

    }

    /**
     * Replaces the stored values, then builds display titles in catalogue order rather than
     * selection order. The joined text is cut to a width taken from an integer resource that
     * depends on the language.
     */
    public void updateCompanyNatureBiz(List<String> resultArray) {
        companyNatureOfBusiness.clear();
        companyNatureOfBusiness.addAll(resultArray);
        List<String> resultList = new ArrayList<>();
        ArrayList<MultipleSelectItem> allItemList = new CompanyNatureOfBusinessItemsData().getItemList();
        for (MultipleSelectItem item : allItemList) {
            if (resultArray.contains(item.getValue())) {
                resultList.add(item.getTitle());
            }
        }
        String orderedString = TextUtils.join(", ", resultList);
        int width;
        if (DORBEFENFairLanguageSettingHelper.isEnglish()) {
            width = getResources().getInteger(R.integer.multiple_select_english_max);
        } else {
            width = getResources().getInteger(R.integer.multiple_select_chinese_max);
        }
        // Example: with a width of 20, a 26-character string shows its first 20 characters
        // followed by "...".
        if (orderedString.length() <= width) {
            mCompanyNatureOfBusiness.setText(orderedString);
        } else {
            mCompanyNatureOfBusiness.setText(orderedString.substring(0, width) + "...");
        }
        // During setup this returns early; after setup, a new selection updates the save button.
        updateChangedStatus();
    }

    /**
     * Same steps as updateCompanyNatureBiz, using the industry catalogue and field.
     */
    public void updateCompanyIndustry(List<String> resultArray) {
        companyIndustry.clear();
        companyIndustry.addAll(resultArray);
        List<String> resultList = new ArrayList<>();
        ArrayList<MultipleSelectItem> allItemList = new CompanyIndustryItemsData().getItemList();
        for (MultipleSelectItem item : allItemList) {
            if (resultArray.contains(item.getValue())) {
                resultList.add(item.getTitle());
            }
        }

        String orderedString = TextUtils.join(", ", resultList);
        int width;
        if (DORBEFENFairLanguageSettingHelper.isEnglish()) {
            width = getResources().getInteger(R.integer.multiple_select_english_max);
        } else {
            width = getResources().getInteger(R.integer.multiple_select_chinese_max);
        }
        if (orderedString.length() <= width) {
            mCompanyIndustry.setText(orderedString);
        } else {
            mCompanyIndustry.setText(orderedString.substring(0, width) + "...");
        }
        updateChangedStatus();
    }


}
