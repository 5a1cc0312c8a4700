/*
 * Runs the account sign-up form on top of a view model that holds the form's values, so each
 * listener here writes what it picks or reads into the view model. Selection lists are built once
 * in onCreate. onViewCreated then binds the views, wires the click handlers and builds the
 * dialogs, in that order, because each step uses what the one before it created. Picking a region
 * rebuilds the state dialog from resource arrays named by the region id, and picking a state
 * rebuilds the city dialog the same way, for both the personal and the company address. While the
 * view model's company region link is on, personal region, state and city picks are copied into
 * the company fields, and a checked pick on the company side turns the link off.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.model.account.MultipleSelectItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairListDialog;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registration form screen. Text fields write into DORBEFENAccountRegistrationViewModel as they
 * change, and list dialogs fill the region, state, city and dialing code fields. The view model's
 * LiveData drives field highlighting, the loading dialog and the result.
 */
public class DORBEFENAccountRegistrationFragment extends DORBEFENFairNavigationBaseFragment {
    /**
     * Log tag for the debug line written when a multi-select screen returns cancelled.
     */
    private static final String TAG = "RegistrationFragment";

    /**
     * Item lists built in onCreate. Ids are 1-based positions in the source lists, and the region
     * callbacks rely on this to index the parallel country code array.
     */
    private List<DORBEFENFairListDialog.SelectionItem> mSalutationList;  //salutation list
    private List<DORBEFENFairListDialog.SelectionItem> mCountryList;  // country list
    /**
     * Each item's label is the country name followed by " +" and its code, and its short name is
     * the bare code that the dialing code fields display.
     */
    private List<DORBEFENFairListDialog.SelectionItem> mCountryCodeList;  // country Code List


    /**
     * Created in onViewCreated and then shown or dismissed only by the loading observer registered
     * in findViews.
     */
    private DORBEFENFairProgressDialog progressDialog;

    /**
     * Lives in the navigation bar layout, so it is bound in bindLayoutWithToolBarActions rather
     * than in findViews.
     */
    private Button mSubmitButton;
    /**
     * Form fields looked up in findViews. Free-text fields push every edit to the view model,
     * while picker fields such as salutation, region, state, city and the dialing codes are filled
     * only by dialog callbacks or activity results.
     */
    private DORBEFENFairFloatLabelEditText mEmailEditText;
    private DORBEFENFairFloatLabelEditText mPasswordEditText;
    private DORBEFENFairFloatLabelEditText mRepeatPasswordEditText;
    private DORBEFENFairFloatLabelEditText mSalutationEditText;
    private DORBEFENFairFloatLabelEditText mFirstNameEditText;
    private DORBEFENFairFloatLabelEditText mLastNameEditText;
    private DORBEFENFairFloatLabelEditText mRegionEditText;
    /**
     * Personal state and city fields stay hidden until a region that has state data is picked; see
     * setStateDialog.
     */
    private DORBEFENFairFloatLabelEditText mState;
    private DORBEFENFairFloatLabelEditText mCity;
    private DORBEFENFairFloatLabelEditText mMobileCode;
    private DORBEFENFairFloatLabelEditText mMobileNumber;
    private DORBEFENFairFloatLabelEditText mCompanyNameEditText;
    private DORBEFENFairFloatLabelEditText mCompanyPosition;
    private DORBEFENFairFloatLabelEditText mCompanyAddressRoom;
    private DORBEFENFairFloatLabelEditText mCompanyAddressStreet;
    private DORBEFENFairFloatLabelEditText mCompanyAddressDistrict;
    private DORBEFENFairFloatLabelEditText mCompanyAddressState;
    /**
     * Company address pickers that are overwritten by the personal pickers while the view model's
     * company region link is on.
     */
    private DORBEFENFairFloatLabelEditText mCompanyRegion;
    private DORBEFENFairFloatLabelEditText mCompanyState;
    private DORBEFENFairFloatLabelEditText mCompanyCity;
    private DORBEFENFairFloatLabelEditText mCompanyHeadOfficeRegion;
    private DORBEFENFairFloatLabelEditText mCompanyNatureOfBusiness;
    private DORBEFENFairFloatLabelEditText mCompanyIndustry;
    private DORBEFENFairFloatLabelEditText mTelephoneCode;
    private DORBEFENFairFloatLabelEditText mTelephoneNumber;

    /**
     * Its checked state is pushed to the view model, and the consent alert on submit can also tick
     * it.
     */
    private DORBEFENFairImageCheckBox mPolicyCheckBox;
    private TextView mPolicyTextView;

    /**
     * One listener shared by both password fields. It acts only on the EditText and button passed
     * to it, so it keeps no per-field state.
     */
    private DORBEFENFairFloatLabelEditText.OnButtonClickListener mPasswordVisibilitySwitchListener;

    /**
     * The state and city dialogs here are rebuilt each time the parent selection changes, so they
     * stay null until a region or state with data has been picked.
     */
    private DORBEFENFairListDialog mSalutationDialog;
    private DORBEFENFairListDialog mRegionDialog;
    private DORBEFENFairListDialog mStateDialog;
    private DORBEFENFairListDialog mCityDialog;
    private DORBEFENFairListDialog mMobileCodeDialog;
    private DORBEFENFairListDialog mCompanyRegionDialog;
    private DORBEFENFairListDialog mCompanyStateDialog;
    private DORBEFENFairListDialog mCompanyCityDialog;
    private DORBEFENFairListDialog mCompanyHeadOfficeRegionDialog;
    private DORBEFENFairListDialog mTelCodeDialog;

    /**
     * Request codes that onActivityResult uses to tell which multi-select screen has returned.
     */
    private final static int REQUEST_CODE_NATURE_BIZ = 1;
    private final static int REQUEST_CODE_INDUSTRY = 2;

    /**
     * Obtained through ViewModelProviders with this fragment as scope, so the same instance and
     * its form values survive configuration changes.
     */
    private DORBEFENAccountRegistrationViewModel viewModel;

    /**
     * Supplies the screen title; the two overrides below supply the navigation bar and content
     * layout resources.
     */
    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_login_register_button);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_registration;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_fragment_registration;
    }

    /**
     * Wires the back and submit buttons in the navigation bar view. Back goes through
     * onBackPressed so that the leave confirmation applies to it as well.
     */
    @Override
    protected void bindLayoutWithToolBarActions(View navigationBarRootView) {
        ImageButton backButton = (ImageButton) navigationBarRootView.findViewById(R.id.hktdcfair_navbar_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mSubmitButton = (Button) navigationBarRootView.findViewById(R.id.hktdcfair_registration_submit_button);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops before any validation when the network check returns false.
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }

                // On an invalid form, the error text is read first, the name fields are trimmed,
                // and a one-button alert shows the text; the method then returns without
                // registering.
                if (!viewModel.validateForm()) {
                    String errMsg = viewModel.getFormInvalidMessage();

                    trimField();

                    DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                            getString(R.string.message_hktdcfair_registration_registration_fail),
                            errMsg,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    return;
                }

                // When the view model asks for the consent alert, both buttons lead to
                // registration. The accepting button also ticks the policy box and writes true
                // into the view model before registering.
                if (viewModel.needEULawAlert()) {
                    trimField();

                    DORBEFENFairUIUtils.showEULawAlertDialog(getActivity(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPolicyCheckBox.setChecked(true);
                                    viewModel.setPolicyChecked(true);

                                    dialog.dismiss();
                                    registerFromNetwork();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    registerFromNetwork();
                                }
                            });


                    return;
                }

                // Normal path: the name fields are trimmed so the view model holds trimmed values,
                // then registration starts.
                trimField();
                registerFromNetwork();
            }
        });
    }

    /**
     * Strips leading and trailing whitespace from first name, last name and company name, writing
     * the result to both the view model and the field. For example "  Ann " becomes "Ann", while
     * "Ann" is left as it is and its field is not rewritten.
     */
    private void trimField() {
        String newString;
        String oriString;

        oriString = mFirstNameEditText.getText().toString();
        if (needTrim(oriString)) {
            newString = oriString.trim();
            viewModel.setFirstName(newString);
            mFirstNameEditText.setText(newString);
        }

        oriString = mLastNameEditText.getText().toString();
        if (needTrim(oriString)) {
            newString = oriString.trim();
            viewModel.setLastName(newString);
            mLastNameEditText.setText(newString);
        }

        oriString = mCompanyNameEditText.getText().toString();
        if (needTrim(oriString)) {
            newString = oriString.trim();
            viewModel.setCompanyName(newString);
            mCompanyNameEditText.setText(newString);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Flips the button's activated state, then shows plain text while it is activated and
        // masked text otherwise.
        mPasswordVisibilitySwitchListener = new DORBEFENFairFloatLabelEditText.OnButtonClickListener() {
            @Override
            public void onButtonClick(EditText editText, ImageButton imageButton) {
                imageButton.setActivated(!imageButton.isActivated());

                if(imageButton.isActivated()) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end after the switch, so typing continues after the
                // last character.
                editText.setSelection(editText.getText().length());

                mPasswordEditText.postInvalidate();
            }
        };

        viewModel = ViewModelProviders.of(this).get(DORBEFENAccountRegistrationViewModel.class);

        // Collects localized salutation names for keys 1 to 6 of the shared salutation table,
        // skipping keys that are absent. Each entry is an array of string resource ids indexed by
        // the current language. The items are later numbered by position, so if key 3 were absent,
        // key 4's name would get id 3.
        List<String> salutationNameList = new ArrayList<>();
        for(int i = 1 ; i < 7 ; i++) {
            if(ContentStore.string_salutation.get(i) != null ){
                salutationNameList.add(getResources().getString(
                        ContentStore.string_salutation.get(i)[Language.getInstance().getLanguage()]));
            }
        }

        mSalutationList = initSelectionItemListFromStringList(salutationNameList);
        // Both country lists come from the same array, so item i+1 in each one refers to the same
        // country and lines up with index i of the code array.
        mCountryList = initSelectionItemListFromStringList(Arrays.asList(DORBEFENFairContentUtils.getCountryList()));
        mCountryCodeList = initSelectionItemListFromStringList(
                Arrays.asList(DORBEFENFairContentUtils.getCountryList()), Arrays.asList(DORBEFENFairContentUtils.getCountryCodeList()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any touch on the root dismisses the keyboard. Returning false leaves the event
        // unconsumed, so normal touch handling still runs.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DORBEFENFairUIUtils.dismissKeyBoard(getActivity());
                return false;
            }
        });

        // findViews runs first because setListeners and initDialogs use the fields it assigns. It
        // also registers the LiveData observers, which deliver values only once the fragment is
        // started, after progressDialog below has been assigned.
        findViews(view);
        progressDialog = new DORBEFENFairProgressDialog(getContext());

        setListeners();
        initDialogs();

        // These calls use the dialogs built in initDialogs, so they must stay after that call.
        mSalutationDialog.setDefaultSelection(1);
        mMobileCodeDialog.setDefaultSelection(91);
        mTelCodeDialog.setDefaultSelection(91);
    }

    /**
     * Handles results from the two multi-select screens. On RESULT_OK, "selectedArray" holds item
     * values, which go to the view model unchanged. The field shows the matching titles joined by
     * ", ", in the order of the item list rather than the order returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE_NATURE_BIZ) {
                ArrayList<String> selectedNameList = data.getStringArrayListExtra("selectedArray");
                viewModel.setCompanyNatureOfBusiness(selectedNameList);

                List<String> selectedStringList = new ArrayList<>();
                List<MultipleSelectItem> itemList = (new CompanyNatureOfBusinessItemsData()).getItemList();
                for (MultipleSelectItem item : itemList) {
                    if (selectedNameList.contains(item.getValue())) {
                        selectedStringList.add(item.getTitle());
                    }
                }

                // The display text is cut to a language-dependent limit read from integer
                // resources. With a limit of 10, "Retail, Wholesale" (17 characters) is shown as
                // "Retail, Wh...", and a text of 10 characters or fewer is shown whole.
                String selectedString = TextUtils.join(", ", selectedStringList);
                int maxLength;
                if(DORBEFENFairLanguageSettingHelper.isEnglish()) {
                    maxLength = getResources().getInteger(R.integer.multiple_select_english_max);
                } else {
                    maxLength = getResources().getInteger(R.integer.multiple_select_chinese_max);
                }

                if(selectedString.length() <= maxLength) {
                    mCompanyNatureOfBusiness.setText(selectedString);
                } else {
                    String substring = selectedString.substring(0, maxLength);
                    mCompanyNatureOfBusiness.setText(substring + "...");
                }

            } else if(requestCode == REQUEST_CODE_INDUSTRY) {
                ArrayList<String> selectedNameList = data.getStringArrayListExtra("selectedArray");
                viewModel.setCompanyIndustry(selectedNameList);

                List<String> selectedStringList = new ArrayList<>();
                List<MultipleSelectItem> itemList = (new CompanyIndustryItemsData()).getItemList();
                for (MultipleSelectItem item : itemList) {
                    if (selectedNameList.contains(item.getValue())) {
                        selectedStringList.add(item.getTitle());
                    }
                }

                String selectedString = TextUtils.join(", ", selectedStringList);
                int maxLength;
                if(DORBEFENFairLanguageSettingHelper.isEnglish()) {
                    maxLength = getResources().getInteger(R.integer.multiple_select_english_max);
                } else {
                    maxLength = getResources().getInteger(R.integer.multiple_select_chinese_max);
                }

                if(selectedString.length() <= maxLength) {
                    mCompanyIndustry.setText(selectedString);
                } else {
                    String substring = selectedString.substring(0, maxLength);
                    mCompanyIndustry.setText(substring + "...");
                }

            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, "onActivityResult RESULT_CANCELED");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends the screen view to both analytics senders on every resume, including the return
        // from the multi-select and in-app browser screens.
        AnalyticLogger.gaOpenScreenWithScreenName("Login_Registration");

        TealiumScreenSender teaSender = new TealiumScreenSender(getContext());
        teaSender.setTypeLogin();
        teaSender.sendTrackDataWithScreenName("Login_Registration");
    }

    /**
     * Asks before leaving only when the fragment is attached and the view model reports that some
     * field is filled; otherwise it goes straight back.
     */
    @Override
    public void onBackPressed() {
        if(getActivity() != null && viewModel.isSomeFieldFilled()) {
            // The positive button carries the cancel label and keeps the user on the form. The
            // negative "leave" button calls the base class onBackPressed directly, which skips
            // this override so the dialog does not reappear. setCancelable(false) forces one of
            // the two choices.
            new CustomDialog.Builder(getActivity())
                    .setMessage(R.string.message_hktdcfair_registration_leave_page_confirm)
                    .setPositiveButton(
                            android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(
                            R.string.title_hktdcfair_registration_leave_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    DORBEFENAccountRegistrationFragment.super.onBackPressed();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looks up each form widget and binds it in both directions: edits flow into the view model
     * through bindingEditText, and view model LiveData flows back as highlight flags, loading
     * state and the registration result.
     */
    private void findViews(View root) {
        mEmailEditText = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_email_edittext);
        mPasswordEditText = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_password_edittext);
        mRepeatPasswordEditText = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_repeat_password_edittext);
        mSalutationEditText = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_salutation_edittext);
        mFirstNameEditText = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_firstname_edittext);
        mLastNameEditText = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_lastname_edittext);
        mRegionEditText = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_region_edittext);
        mState = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_state_edittext);
        mCity = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_city_edittext);
        mMobileCode = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_mobile_code_edittext);
        mMobileNumber = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_mobile_number_edittext);
        mCompanyNameEditText = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_company_edittext);
        mCompanyPosition = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_company_position);
        mCompanyAddressRoom = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_stree_address1_edittext);
        mCompanyAddressStreet = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_stree_address2_edittext);
        mCompanyAddressDistrict = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_stree_address3_edittext);
        mCompanyAddressState = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_stree_address4_edittext);
        mCompanyRegion = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_company_info_region_et);
        mCompanyState = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_company_info_state_et);
        mCompanyCity = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_company_info_city_et);
        mCompanyHeadOfficeRegion = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_company_head_office_region_et);
        mCompanyNatureOfBusiness = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_company_nature_business_et);
        mCompanyIndustry = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_company_industry_et);
        mTelephoneCode = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_tel_code_edittext);
        mTelephoneNumber = (DORBEFENFairFloatLabelEditText) root.findViewById(R.id.hktdcfair_registration_tel_number_edittext);

        mPolicyCheckBox = (DORBEFENFairImageCheckBox) root.findViewById(R.id.hktdcfair_registration_policy_checkbox);
        mPolicyTextView = (TextView) root.findViewById(R.id.hktdcfair_registration_policy_statements_textview);


        // Only free-text fields are bound here; picker fields reach the view model through their
        // dialog callbacks or onActivityResult.
        bindingEditText(mEmailEditText.getEditFieldView(), s -> viewModel.setEmail(s));
        bindingEditText(mPasswordEditText.getEditFieldView(), s -> viewModel.setPassword(s));
        bindingEditText(mRepeatPasswordEditText.getEditFieldView(), s -> viewModel.setRepeatPassword(s));
        bindingEditText(mFirstNameEditText.getEditFieldView(), s -> viewModel.setFirstName(s));
        bindingEditText(mLastNameEditText.getEditFieldView(), s -> viewModel.setLastName(s));
        bindingEditText(mMobileNumber.getEditFieldView(), s -> viewModel.setMobileNumber(s));
        bindingEditText(mCompanyNameEditText.getEditFieldView(), s -> viewModel.setCompanyName(s));
        bindingEditText(mCompanyPosition.getEditFieldView(), s -> viewModel.setCompanyPosition(s));
        bindingEditText(mCompanyAddressRoom.getEditFieldView(), s -> viewModel.setCompanyAddressRoom(s));
        bindingEditText(mCompanyAddressStreet.getEditFieldView(), s -> viewModel.setCompanyAddressStreet(s));
        bindingEditText(mCompanyAddressDistrict.getEditFieldView(), s -> viewModel.setCompanyAddressDistrict(s));
        bindingEditText(mCompanyAddressState.getEditFieldView(), s -> viewModel.setCompanyAddressState(s));
        bindingEditText(mTelephoneNumber.getEditFieldView(), s -> viewModel.setTelephoneNumber(s));


        mPolicyCheckBox.setOnCheckedChangeListener((bottomCheckBox, isChecked) ->
                viewModel.setPolicyChecked(isChecked));

        // Each highlight flag maps to one field. Fields without an entry here, such as the address
        // lines and the telephone fields, are never highlighted by this screen.
        viewModel.getHighlightEmail().observe(this, aBoolean -> mEmailEditText.highlight(aBoolean));
        viewModel.getHighlightPassword().observe(this, aBoolean -> mPasswordEditText.highlight(aBoolean));
        viewModel.getHighlightRepeatPassword().observe(this, aBoolean -> mRepeatPasswordEditText.highlight(aBoolean));
        viewModel.getHighlightSalutation().observe(this, aBoolean -> mSalutationEditText.highlight(aBoolean));
        viewModel.getHighlightFirstName().observe(this, aBoolean -> mFirstNameEditText.highlight(aBoolean));
        viewModel.getHighlightLastName().observe(this, aBoolean -> mLastNameEditText.highlight(aBoolean));
        viewModel.getHighlightRegion().observe(this, aBoolean -> mRegionEditText.highlight(aBoolean));
        viewModel.getHighlightState().observe(this, aBoolean -> mState.highlight(aBoolean));
        viewModel.getHighlightCity().observe(this, aBoolean -> mCity.highlight(aBoolean));
        viewModel.getHighlightCompanyName().observe(this, aBoolean -> mCompanyNameEditText.highlight(aBoolean));
        viewModel.getHighlightCompanyRegion().observe(this, aBoolean -> mCompanyRegion.highlight(aBoolean));
        viewModel.getHighlightCompanyState().observe(this, aBoolean -> mCompanyState.highlight(aBoolean));
        viewModel.getHighlightCompanyCity().observe(this, aBoolean -> mCompanyCity.highlight(aBoolean));
        viewModel.getHighlightCompanyHeadOfficeRegion().observe(this, aBoolean -> mCompanyHeadOfficeRegion.highlight(aBoolean));
        viewModel.getHighlightCompanyNatureOfBusiness().observe(this, aBoolean -> mCompanyNatureOfBusiness.highlight(aBoolean));
        viewModel.getHighlightMobileCode().observe(this, aBoolean -> mMobileCode.highlight(aBoolean));
        viewModel.getHighlightMobileNumber().observe(this, aBoolean -> mMobileNumber.highlight(aBoolean));

        // Null is skipped, so only an explicit true or false shows or hides the progress dialog.
        viewModel.getShouldShowLoading().observe(this, shouldShowLoading -> {
            if (shouldShowLoading == null) return;

            if (shouldShowLoading) {
                progressDialog.showDialog();
            } else {
                progressDialog.dismissDialog();
            }
        });

        // On success, the email as typed in the field is saved through the account helper before
        // the confirmation alert, and confirming pops back to the previous fragment. On failure,
        // the view model's error message is shown. Null values are ignored.
        viewModel.getIsSuccess().observe(this, isSuccess -> {
            if (isSuccess == null) return;

            if (isSuccess) {
                DORBEFENFairAnalyticsUtils.sendClickEventRegistrationSuccessConfirm();

                DORBEFENFairUserAccountHelper.getInstance(getContext()).saveLoginAccount(mEmailEditText.getText().toString());

                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                        getString(R.string.message_hktdcfair_registration_registration_success),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                popToLastFragment();
                            }
                        });
            } else {
                String errMsg = viewModel.getErrorMessage();

                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),errMsg);
            }
        });
    }

    /**
     * True when trimming would change the string, meaning it starts or ends with characters at or
     * below the space character. " a" gives true, while "a" and "" give false.
     */
    private boolean needTrim(String oriString) {
        return !oriString.equals(oriString.trim());
    }

    /**
     * Builds the salutation, three country-based region dialogs and two dialing code dialogs. The
     * personal, company and head office region dialogs all use mCountryList with the same options,
     * which lets the personal region callback copy its list position into the other two.
     */
    private void initDialogs() {
        DORBEFENFairListDialog.Builder builder;
        builder = new DORBEFENFairListDialog.Builder()
                .setActivity(getActivity())
                .setTitle(getString(R.string.text_hktdcfair_registration_hint_salutation))
                .setListData(mSalutationList)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem selection, boolean isChecked) {
                        if (isChecked) {
                            String salutationName = selection.getItemName();
                            mSalutationEditText.setText(salutationName);
                            int salutationId = selection.getItemId();
                            // The expression leaves the id unchanged, so the view model receives
                            // the item's 1-based id.
                            viewModel.setSalutationIndex(salutationId + 1 - 1);
                        }
                    }
                });
        mSalutationDialog = builder.build();

        builder = new DORBEFENFairListDialog.Builder()
                .setActivity(getActivity())
                .setTitle(getString(R.string.text_hktdcfair_registration_hint_region))
                .setListData(mCountryList)
                .setShouldAddOtherRegion(true)
                .sortByAlphabet()
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem selection, boolean isChecked) {
                        // A personal region pick sets the region, rebuilds the state dialog for it
                        // and sets the mobile code to the same country. The code is read at
                        // selectedId - 1 because ids are 1-based positions in the country list
                        // that the code array parallels; id 1 takes the first code.
                        if (isChecked) {
                            final String name = selection.getItemName();
                            final int selectedId = selection.getItemId();
                            final String selectedCode = Arrays.asList(DORBEFENFairContentUtils.getCountryCodeList()).get(selectedId - 1);

                            mRegionEditText.setText(name);
                            viewModel.setRegionIndex(selectedId);

                            setStateDialog(selectedId);

                            mMobileCode.setText("+"+selectedCode);
                            viewModel.setMobileCodeIndex(selectedId);

                            // While linked, the same country is also applied to the company
                            // region, company state list, telephone code and head office region.
                            // Positions match because those dialogs share the list and sorting.
                            if (viewModel.isCompanyRegionLink()) {
                                mCompanyRegionDialog.setSelectionWithoutChecked(position);
                                viewModel.setCompanyRegionIndex(selectedId);
                                setCompanyStateDialog(selectedId);

                                mTelephoneCode.setText("+"+selectedCode);
                                viewModel.setTelCodeIndex(selectedId);

                                mCompanyHeadOfficeRegionDialog.setSelectionWithoutChecked(position);
                                viewModel.setCompanyHeadOfficeRegionIndex(selectedId);
                            }
                        }
                    }
                });
        mRegionDialog = builder.build();

        // Personal state and city start hidden until a region with state data is chosen.
        hideStateAndCity();

        builder = new DORBEFENFairListDialog.Builder()
                .setActivity(getActivity())
                .setTitle(getString(R.string.text_hktdcfair_registration_hint_region))
                .setListData(mCountryList)
                .setShouldAddOtherRegion(true)
                .sortByAlphabet()
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem selection, boolean isChecked) {
                        // This callback updates the field, view model, company state list and
                        // telephone code whether or not the item is checked; only turning the link
                        // off depends on isChecked.
                        final String name = selection.getItemName();
                        final int selectedId = selection.getItemId();
                        final String selectedCode = Arrays.asList(DORBEFENFairContentUtils.getCountryCodeList()).get(selectedId - 1);

                        mCompanyRegion.setText(name);
                        viewModel.setCompanyRegionIndex(selectedId);
                        setCompanyStateDialog(selectedId);

                        mTelephoneCode.setText("+"+selectedCode);
                        viewModel.setTelCodeIndex(selectedId);

                        // Once the user makes a company pick, later personal picks no longer
                        // overwrite the company fields.
                        if (isChecked) {
                            viewModel.setCompanyRegionLink(false);
                        }
                    }
                });
        mCompanyRegionDialog = builder.build();
        // Company state and city likewise start hidden.
        hideCompanyStateAndCity();

        builder = new DORBEFENFairListDialog.Builder()
                .setActivity(getActivity())
                .setTitle(getString(R.string.text_hktdcfair_registration_hint_region))
                .setListData(mCountryList)
                .setShouldAddOtherRegion(true)
                .sortByAlphabet()
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem selection, boolean isChecked) {
                        // Sets only the head office field and index; it does not touch the
                        // telephone code or any state list.
                        final String name = selection.getItemName();
                        final int selectedId = selection.getItemId();

                        mCompanyHeadOfficeRegion.setText(name);
                        viewModel.setCompanyHeadOfficeRegionIndex(selectedId);

                        if (isChecked) {
                            viewModel.setCompanyRegionLink(false);
                        }
                    }
                });
        mCompanyHeadOfficeRegionDialog = builder.build();

        // Dialing code dialogs show "name +code" labels and use the short name, which is the bare
        // code, for the field text and tag. A pick labelled "Alpha +12" shows "+12" and tags the
        // field with "12".
        builder = new DORBEFENFairListDialog.Builder()
                .setActivity(getActivity())
                .setTitle("")
                .setListData(mCountryCodeList)
                .setShouldAddOtherRegion(true)
                .sortByAlphabet()
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem selection, boolean isChecked) {
                        if (isChecked) {
                            final String code = selection.getItemShortName();
                            mMobileCode.setText("+"+code);
                            mMobileCode.setTag(code);

                            final int selectedId = selection.getItemId();
                            viewModel.setMobileCodeIndex(selectedId);
                        }
                    }
                });
        mMobileCodeDialog = builder.build();

        // Same as the mobile code dialog but for the telephone code field. Neither dialing code
        // dialog changes the link flag.
        builder = new DORBEFENFairListDialog.Builder()
                .setActivity(getActivity())
                .setTitle("")
                .setListData(mCountryCodeList)
                .setShouldAddOtherRegion(true)
                .sortByAlphabet()
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem selection, boolean isChecked) {
                        if (isChecked) {
                            final String code = selection.getItemShortName();
                            mTelephoneCode.setText("+"+code);
                            mTelephoneCode.setTag(code);

                            final int selectedId = selection.getItemId();
                            viewModel.setTelCodeIndex(selectedId);
                        }
                    }
                });
        mTelCodeDialog = builder.build();
    }

    /**
     * Hides both fields without clearing them; callers reset the values themselves.
     */
    private void hideStateAndCity() {
        mState.setVisibility(View.GONE);
        mCity.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the state picker for a region from its province name and sid arrays. For region 5,
     * it reads the arrays whose names end in "_province_5_array" and "_province_5_sid_array". Any
     * earlier state and city are cleared to -1 first, so a new region never keeps a stale pick.
     */
    private void setStateDialog(int regionId) {
        List<DORBEFENFairListDialog.SelectionItem> list = initSelectionItemListFromStringList(
                "hktdcfair_province_" + regionId + "_array",
                "hktdcfair_province_" + regionId + "_sid_array");

        mState.setText(null);
        viewModel.setStateIndex(-1);
        mCity.setText(null);
        viewModel.setCityIndex(-1);

        // The region has no states, so both fields hide and the view model marks state and city as
        // not needed.
        if (list.size() == 0) {
            hideStateAndCity();

            viewModel.setNeedState(false);
            viewModel.setNeedCity(false);

            return;
        }

        viewModel.setNeedState(true);
        viewModel.setNeedCity(true);

        mState.setVisibility(View.VISIBLE);
        mCity.setVisibility(View.VISIBLE);
        // City is shown but not tappable until a state is chosen and setCityDialog makes it
        // clickable again.
        mCity.setClickable(false);

        DORBEFENFairListDialog.Builder builder = new DORBEFENFairListDialog.Builder()
                .setActivity(getActivity())
                .setTitle("")
                .setListData(list)
                .sortByAlphabet(false)
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem selection, boolean isChecked) {
                        // A state pick sets the field and tag, rebuilds the city list for that
                        // state id and records the id. With the link on, it also mirrors the pick
                        // into the company state and rebuilds the company city list.
                        if (isChecked) {
                            final String state = selection.getItemName();
                            final int stateId = selection.getItemId();
                            mState.setText(state);
                            mState.setTag(stateId);
                            setCityDialog(stateId);
                            viewModel.setStateIndex(stateId);

                            if (viewModel.isCompanyRegionLink()) {
                                // Positions line up because, while linked, the company state
                                // dialog was built from the same region's arrays.
                                mCompanyStateDialog.setSelectionWithoutChecked(position);
                                mCompanyState.setText(state);
                                mCompanyState.setTag(stateId);
                                setCompanyCityDialog(stateId);
                                viewModel.setCompanyStateIndex(stateId);
                            }
                        }
                    }
                });
        mStateDialog = builder.build();

        // The new listener replaces the one set for any earlier region, so taps always open the
        // latest dialog.
        mState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStateDialog.showDialog();
            }
        });
    }

    /**
     * Same pattern one level down: the city arrays are named by the state id, so state 7 reads the
     * arrays ending in "_city_7_array" and "_city_7_sid_array". The city is cleared first, and
     * when there are no cities the field hides and is marked as not needed.
     */
    private void setCityDialog(int stateId) {
        List<DORBEFENFairListDialog.SelectionItem> list = initSelectionItemListFromStringList(
                "hktdcfair_city_" + stateId + "_array",
                "hktdcfair_city_" + stateId + "_sid_array");

        mCity.setText(null);
        viewModel.setCityIndex(-1);

        if (list.size() == 0) {
            mCity.setVisibility(View.GONE);
            mCity.setClickable(false);

            viewModel.setNeedCity(false);

            return;
        }

        viewModel.setNeedCity(true);

        mCity.setVisibility(View.VISIBLE);

        DORBEFENFairListDialog.Builder builder = new DORBEFENFairListDialog.Builder()
                .setActivity(getActivity())
                .setTitle("")
                .setListData(list)
                .sortByAlphabet(false)
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem selection, boolean isChecked) {
                        if (isChecked) {
                            final String city = selection.getItemName();
                            final int cityId = selection.getItemId();
                            mCity.setText(city);
                            mCity.setTag(cityId);
                            viewModel.setCityIndex(cityId);

                            if (viewModel.isCompanyRegionLink()) {
                                mCompanyCityDialog.setSelectionWithoutChecked(position);
                                mCompanyCity.setText(city);
                                mCompanyCity.setTag(cityId);
                                viewModel.setCompanyCityIndex(cityId);
                            }
                        }
                    }
                });
        mCityDialog = builder.build();

        // Clickable is restored here because setStateDialog turned it off.
        mCity.setClickable(true);
        mCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCityDialog.showDialog();
            }
        });
    }

    private void hideCompanyStateAndCity() {
        mCompanyState.setVisibility(View.GONE);
        mCompanyCity.setVisibility(View.GONE);
    }

    /**
     * Company counterpart of setStateDialog. It uses the same province arrays and resets the
     * company state and city to -1 before deciding visibility.
     */
    private void setCompanyStateDialog(int regionId) {
        List<DORBEFENFairListDialog.SelectionItem> list = initSelectionItemListFromStringList(
                "hktdcfair_province_" + regionId + "_array",
                "hktdcfair_province_" + regionId + "_sid_array");

        mCompanyState.setText(null);
        viewModel.setCompanyStateIndex(-1);
        mCompanyCity.setText(null);
        viewModel.setCompanyCityIndex(-1);

        if (list.size() == 0) {
            hideCompanyStateAndCity();

            viewModel.setNeedCompanyState(false);
            viewModel.setNeedCompanyCity(false);

            return;
        }

        viewModel.setNeedCompanyState(true);
        viewModel.setNeedCompanyCity(true);

        mCompanyState.setVisibility(View.VISIBLE);
        mCompanyCity.setVisibility(View.VISIBLE);
        mCompanyCity.setClickable(false);

        DORBEFENFairListDialog.Builder builder = new DORBEFENFairListDialog.Builder()
                .setActivity(getActivity())
                .setTitle("")
                .setListData(list)
                .sortByAlphabet(false)
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    // As with the company region, the field and view model are updated even when
                    // the item is not checked, and a checked pick turns the link off.
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem selection, boolean isChecked) {
                        final String state = selection.getItemName();
                        final int stateId = selection.getItemId();
                        mCompanyState.setText(state);
                        mCompanyState.setTag(stateId);
                        setCompanyCityDialog(stateId);
                        viewModel.setCompanyStateIndex(stateId);

                        if (isChecked) {
                            viewModel.setCompanyRegionLink(false);
                        }
                    }
                });
        mCompanyStateDialog = builder.build();

        mCompanyState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCompanyStateDialog.showDialog();
            }
        });
    }

    /**
     * Company counterpart of setCityDialog, reading the city arrays for the given state id and
     * clearing the company city first.
     */
    private void setCompanyCityDialog(int stateId) {
        List<DORBEFENFairListDialog.SelectionItem> list = initSelectionItemListFromStringList(
                "hktdcfair_city_" + stateId + "_array",
                "hktdcfair_city_" + stateId + "_sid_array");

        mCompanyCity.setText(null);
        viewModel.setCompanyCityIndex(-1);

        if (list.size() == 0) {
            mCompanyCity.setVisibility(View.GONE);

            viewModel.setNeedCompanyCity(false);

            return;
        }

        viewModel.setNeedCompanyCity(true);

        mCompanyCity.setVisibility(View.VISIBLE);

        DORBEFENFairListDialog.Builder builder = new DORBEFENFairListDialog.Builder()
                .setActivity(getActivity())
                .setTitle("")
                .setListData(list)
                .sortByAlphabet(false)
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem selection, boolean isChecked) {
                        // The city is written whether or not the item is checked, and only a
                        // checked pick turns the link off.
                        final String city = selection.getItemName();
                        final int cityId = selection.getItemId();
                        mCompanyCity.setText(city);
                        mCompanyCity.setTag(cityId);
                        viewModel.setCompanyCityIndex(cityId);

                        if (isChecked) {
                            viewModel.setCompanyRegionLink(false);
                        }
                    }
                });
        mCompanyCityDialog = builder.build();

        mCompanyCity.setClickable(true);
        mCompanyCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCompanyCityDialog.showDialog();
            }
        });
    }

    /**
     * Wires the picker fields to their dialogs and the two multi-select fields to
     * MultipleSelectActivity, then builds the clickable policy text. The click handlers read the
     * dialog fields only when tapped, so initDialogs can run after this method.
     */
    private void setListeners() {
        mPasswordEditText.setOnButtonClickListener(mPasswordVisibilitySwitchListener);
        mRepeatPasswordEditText.setOnButtonClickListener(mPasswordVisibilitySwitchListener);

        mSalutationEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSalutationDialog.showDialog();
            }
        });

        mRegionEditText.setOnClickListener(view -> mRegionDialog.showDialog());

        mMobileCode.setOnClickListener(view -> mMobileCodeDialog.showDialog());

        mCompanyRegion.setOnClickListener(view -> mCompanyRegionDialog.showDialog());

        mCompanyHeadOfficeRegion.setOnClickListener(view -> mCompanyHeadOfficeRegionDialog.showDialog());

        // Builds a fresh item list on each tap, marks items whose value the view model already
        // holds, and opens the multi-select screen with it. The result comes back in
        // onActivityResult under REQUEST_CODE_NATURE_BIZ.
        mCompanyNatureOfBusiness.setOnClickListener(view -> {
            final FragmentActivity activity = getActivity();

            Intent intent = new Intent(activity, MultipleSelectActivity.class);
            intent.putExtra("titleType", MultipleSelectActivity.TITLE_TYPE_NATURE_BIZ);

            ArrayList<MultipleSelectItem> itemList = (new CompanyNatureOfBusinessItemsData()).getItemList();
            for (int i = 0; i < itemList.size(); i++) {
                MultipleSelectItem item = itemList.get(i);

                if (viewModel.getCompanyNatureOfBusiness().contains(item.getValue())) {
                    itemList.get(i).setSelected(true);
                }
            }
            intent.putExtra("itemList", itemList);

            startActivityForResult(intent, REQUEST_CODE_NATURE_BIZ);

            // Applies the slide animations to the activity transition that was just started.
            activity.overridePendingTransition(R.anim.hktdcfair_slide_in_right_dorbefen_transition,
                    R.anim.hktdcfair_slide_out_left_dorbefen_transition);
        });

        // Same flow for industry, returning under REQUEST_CODE_INDUSTRY.
        mCompanyIndustry.setOnClickListener(view -> {
            final FragmentActivity activity = getActivity();

            Intent intent = new Intent(activity, MultipleSelectActivity.class);
            intent.putExtra("titleType", MultipleSelectActivity.TITLE_TYPE_INDUSTRY);

            ArrayList<MultipleSelectItem> itemList = (new CompanyIndustryItemsData()).getItemList();
            for (int i = 0; i < itemList.size(); i++) {
                MultipleSelectItem item = itemList.get(i);

                if (viewModel.getCompanyIndustry().contains(item.getValue())) {
                    itemList.get(i).setSelected(true);
                }
            }
            intent.putExtra("itemList", itemList);

            startActivityForResult(intent, REQUEST_CODE_INDUSTRY);

            activity.overridePendingTransition(R.anim.hktdcfair_slide_in_right_dorbefen_transition,
                    R.anim.hktdcfair_slide_out_left_dorbefen_transition);
        });

        mTelephoneCode.setOnClickListener(view -> mTelCodeDialog.showDialog());

        // Turns the terms and privacy phrases inside the policy sentence into underlined links
        // that open the in-app browser. LinkMovementMethod lets the text view deliver taps to the
        // spans, and the transparent highlight color hides the tap highlight.
        SpannableString policySpannable = new SpannableString(getString(R.string.text_hktdcfair_registration_policy));
        String terms = getString(R.string.text_hktdcfair_registration_policy_terms_of_use);
        String policy = getString(R.string.text_hktdcfair_registration_policy_private_policy);

        setUnderLineOnSpanString(policySpannable, terms, new OnSpanClickListener() {
            @Override
            public void onClick(final View widget) {
                DORBEFENFairInAppBrowserActivity.startActivity(getActivity(),
                        getString(R.string.title_hktdcfair_terms_conditions_fragment),
                        DORBEFENFairContentUtils.getTermsAndConditionHtmlPath());
            }
        });

        setUnderLineOnSpanString(policySpannable, policy, new OnSpanClickListener() {
            @Override
            public void onClick(final View widget) {
                DORBEFENFairInAppBrowserActivity.startActivity(getActivity(),
                        getString(R.string.title_hktdcfair_privacy_policy_fragment),
                        DORBEFENFairContentUtils.getPrivacyPolicyHtmlPath());
            }
        });

        mPolicyTextView.setText(policySpannable);
        mPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mPolicyTextView.setHighlightColor(Color.TRANSPARENT);
    }

    private void setUnderLineOnSpanString(SpannableString policySpannable, String highlightText,
                                          final OnSpanClickListener spanClickListener) {
        int startSpan = policySpannable.toString().indexOf(highlightText);
        int endSpan = startSpan + highlightText.length();

        policySpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (spanClickListener != null) {
                    spanClickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        }, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Wraps plain names as unchecked items with ids 1 to n by position, so ["A", "B"] gives ids 1
     * and 2.
     */
    private List<DORBEFENFairListDialog.SelectionItem> initSelectionItemListFromStringList(List<String> arrayList) {
        List<DORBEFENFairListDialog.SelectionItem> result = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            result.add(new DORBEFENFairListDialog.SelectionItem(i+1, arrayList.get(i), false));
        }

        return result;
    }

    /**
     * Dialing code version: both lists are read at the same index, so codeArrayList must be at
     * least as long as arrayList. "Alpha" with "12" gives id 1, label "Alpha +12" and short name
     * "12".
     */
    private List<DORBEFENFairListDialog.SelectionItem> initSelectionItemListFromStringList(List<String> arrayList, List<String> codeArrayList) {
        List<DORBEFENFairListDialog.SelectionItem> result = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            result.add(new DORBEFENFairListDialog.SelectionItem(i+1,
                    arrayList.get(i) + " +" + codeArrayList.get(i),
                    false, codeArrayList.get(i)));
        }

        return result;
    }

    /**
     * Loads a state or city list from the named resource arrays. Ids come from the sid array
     * parsed as ints rather than from position, so each sid entry must be numeric and the sid
     * array at least as long as the name array. An empty name array gives an empty list, which
     * callers treat as having no states or cities.
     */
    private List<DORBEFENFairListDialog.SelectionItem> initSelectionItemListFromStringList(String stringArrayName, String sidArrayName){
        List<String> sidList = Arrays.asList(DORBEFENFairContentUtils.getStateAndCitySid(sidArrayName));
        String arrayName[] = DORBEFENFairContentUtils.getStateOrCityList(stringArrayName);

        List<DORBEFENFairListDialog.SelectionItem> itemList = new ArrayList<DORBEFENFairListDialog.SelectionItem>();
        for (int i = 0; i < Arrays.asList(arrayName).size(); i++) {
            itemList.add(new DORBEFENFairListDialog.SelectionItem(
                    Integer.parseInt(sidList.get(i)), arrayName[i], false));
        }

        return itemList;
    }

    /**
     * Starts registration in the view model; progress and outcome come back through the LiveData
     * observers set in findViews.
     */
    private void registerFromNetwork() {
        viewModel.registration();
    }

    /**
     * Forwards the whole text after every change, including text set in code on the EditText, so
     * the view model keeps the field's current text.
     */
    private void bindingEditText(EditText editText, OnTextChangedListener listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                listener.onChanged(editable.toString());
            }
        });
    }

    /**
     * Lets the view model setters be passed as lambdas to bindingEditText.
     */
    private interface OnTextChangedListener {
        void onChanged(String str);
    }
    /**
     * Click callback for a policy link span, invoked from the ClickableSpan built in
     * setUnderLineOnSpanString.
     */
    private interface OnSpanClickListener {
        void onClick(final View widget);
    }
}
