/*
 * Lets the signed-in user edit their stored profile. It copies the account info into float-label
 * text fields, list-dialog pickers and an avatar view, tracks whether anything differs from the
 * stored values, and submits the form when the toolbar button is tapped. onViewCreated sets things
 * up in a fixed order: views and form keys, initial text, the pickers (region, which leads on to
 * state and city, then salutation and phone codes), text watchers and the avatar tap. Only then
 * does it switch change tracking on. Pending changes are held in isChanged and
 * hasPhotoAndWhatsAppChange. Together these set the done button's alpha, decide whether a tap on
 * it saves, and decide whether going back asks for confirmation. A successful save requests
 * coupons, copies the form into the account info, clears the flags and leaves the screen.
 */
package com.dorbefen.hktdcfair.feature.myprofile;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.productDIY.DORBEFENFairProductDIYActionSheetActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.myprofile.DORBEFENFairEditProfileForm;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DORBEFENFairEditProfileFragment extends DORBEFENFairNavigationBaseFragment {

    /**
     * Used as the log tag when the stored title cannot be parsed as a number in
     * setSalutationDialog.
     */
    private String TAG = DORBEFENFairEditProfileFragment.class.getSimpleName();

    /**
     * Created in onCreate, so it exists before onViewCreated registers the views with it. It
     * answers both validateForm and isSomeFieldChanged, and is what gets sent to the server.
     */
    private DORBEFENFairEditProfileForm mEditProfileForm;

    // Editable field view
    private DORBEFENFairFloatLabelEditText mSalutation;
    private DORBEFENFairFloatLabelEditText mFirstName;
    private DORBEFENFairFloatLabelEditText mLastName;
    private DORBEFENFairFloatLabelEditText mPosition;
    private DORBEFENFairFloatLabelEditText mCompanyName;
    private DORBEFENFairFloatLabelEditText mRegion;
    private DORBEFENFairFloatLabelEditText mState;
    private DORBEFENFairFloatLabelEditText mCity;
    private DORBEFENFairFloatLabelEditText mStreetAddr1;
    private DORBEFENFairFloatLabelEditText mStreetAddr2;
    private DORBEFENFairFloatLabelEditText mStreetAddr3;
    private DORBEFENFairFloatLabelEditText mStreetAddr4;
    private DORBEFENFairFloatLabelEditText mTelCode;
    private DORBEFENFairFloatLabelEditText mTelNumber;
    private DORBEFENFairFloatLabelEditText mMobileCode;
    private DORBEFENFairFloatLabelEditText mMobileNumber;
    private DORBEFENFairFloatLabelEditText mEmail;
    private DORBEFENFairImageCheckBox mWhatsappCheckBox;
    private DORBEFENFairFloatLabelEditText mCompanyWebsite;
    private DORBEFENFairProfileImageView mAvatar;

    /**
     * The button is never disabled. Its alpha (0.5 or 1.0) is the only visible sign of pending
     * changes, and its click handler ignores taps while neither change flag is set.
     */
    private Button doneButton;

    // Current account info
    private DORBEFENFairAccountInfo accountInfo;

    // List dialog: Option picker
    private DORBEFENFairListDialog mCityDialog;
    private DORBEFENFairListDialog mStateDialog;
    private DORBEFENFairListDialog mSalutationDialog;
    private DORBEFENFairListDialog mTelCodeDialog;
    private DORBEFENFairListDialog mMobileCodeDialog;
    private DORBEFENFairListDialog mRegionDialog;

    // Selection item for list dialog
    private List<DORBEFENFairListDialog.SelectionItem> mCountryList;
    /**
     * Built at most once by setMobileAndTelCodeDialog. Each item keeps its bare dialing code as
     * the short name, which the phone-code listeners copy into text and tags.
     */
    private List<DORBEFENFairListDialog.SelectionItem> mCountryCodeList;
    private List<DORBEFENFairListDialog.SelectionItem> mSalutationList;

    // For calculate previous selected item for State and City
    private int preSelectCountryId;
    /**
     * Set to -1 whenever the region changes, so the next state id (never negative after Math.abs)
     * always counts as new and rebuilds the city picker.
     */
    private int preSelectStateId;

    // Whether the change of input field need to re-validate the form validity
    private boolean isChanged = false;
    /**
     * One-shot flags: the stored province and city sids are preselected only the first time each
     * picker is built. Pickers rebuilt after the user changes region or state start with no
     * selection.
     */
    private boolean shouldSetDefaultStateValue = true;
    private boolean shouldSetDefaultCityValue = true;
    /**
     * Stays false during setup so that default selections and initial text do not mark the form as
     * changed. It is set true at the end of onViewCreated and false again after a successful save.
     */
    private boolean shouldUpdateChangedStatus = false;

    // Flag for updating current account profile info
    private boolean hasPhotoAndWhatsAppChange = false;

    // For Change Avatar image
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
        return R.layout.fragment_hktdcfair_edit_profile;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolbarView) {
        doneButton = (Button) toolbarView.findViewById(R.id.hktdcfair_edit_button);
        // Starts dimmed because nothing differs from the stored profile yet; updateChangedStatus
        // raises it to 1.0 once a change is detected.
        doneButton.setAlpha(0.5f);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("click","profile done");
                // With no pending change a tap does nothing: no analytics event and no server
                // call.
                if (isChanged || hasPhotoAndWhatsAppChange) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMyProfile("MyProfile_Save", "Save");
                    // updateProfileInfo runs only when this network check returns true.
                    if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity()))
                        updateProfileInfo();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form needs a context and must exist before initView calls putMandatoryKeyViewPair on
        // it, so it is built here rather than in onViewCreated.
        mEditProfileForm = new DORBEFENFairEditProfileForm(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticLogger.gaOpenScreenWithScreenName("MyProfile");
    }

    @Override
    public void onBackPressed() {
        // Recomputes first so the prompt reflects the latest field contents. While
        // shouldUpdateChangedStatus is false, as it is right after a save, the flags keep their
        // values, so the screen closes without a prompt.
        updateChangedStatus();
        if (getActivity() != null && (isChanged || hasPhotoAndWhatsAppChange)) {
            // The positive button is labelled cancel and only dismisses, keeping the user on the
            // screen. The negative button leaves the screen. setCancelable(false) forces one of
            // the two choices.
            CustomDialog alertDialog = new CustomDialog.Builder(getActivity()).setMessage(R.string.message_hktdcfair_registration_leave_page_confirm)
                    .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton(R.string.title_hktdcfair_registration_leave_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The qualified super call is needed inside the anonymous listener; a
                            // plain onBackPressed() would re-enter this override and show the
                            // dialog again.
                            DORBEFENFairEditProfileFragment.super.onBackPressed();
                        }
                    }).setCancelable(false).create();
            alertDialog.show();
        } else
            super.onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any touch on the background hides the keyboard. Returning false leaves the event
        // unconsumed, so child views still get it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                DORBEFENFairUIUtils.dismissKeyBoard(getActivity());
                return false;
            }
        });
        // Read once and shared by every init method and by the save path, so it must be set before
        // initView runs.
        accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();

        // The order matters. initView registers the views and calls setDefaultValue before
        // initValue fills the text. initList then builds the pickers and their default selections.
        // Watchers are added last. All of this happens while shouldUpdateChangedStatus is still
        // false.
        initView(view);
        initValue();
        initList();
        initTextChangeListener();
        profileAvatarEdit();

        // Set to true here to avoid changing status while setting default values
        // in setStateDialog() and setCityDialog()
        shouldUpdateChangedStatus = true;
        // stringPath starts as the stored photo and is replaced by onActivityResult. The checkbox
        // listener compares it with the stored photo to tell whether an avatar change is still
        // pending.
        stringPath = accountInfo.getPhoto();

    }

    private void initTextChangeListener() {

        // One watcher is shared by the free-text fields. The picker-backed fields are not watched
        // here; their dialog listeners call updateChangedStatus themselves.
        TextWatcher mEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateChangedStatus();
            }
        };

        mFirstName.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        mLastName.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        mPosition.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        mCompanyName.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        mStreetAddr1.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        mStreetAddr2.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        mStreetAddr3.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        mStreetAddr4.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        mTelNumber.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        mMobileNumber.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        mCompanyWebsite.getEditFieldView().addTextChangedListener(mEditTextWatcher);
    }

    /**
     * Recomputes from the form's comparison alone, without forcing a change.
     */
    private void updateChangedStatus() {
        updateChangedStatus(false);
    }

    /**
     * forceChanged is passed as true by the checkbox and image-result paths. For example, if the
     * fields match the stored values but a new photo was picked, isChanged becomes true and the
     * button brightens.
     */
    private void updateChangedStatus(Boolean forceChanged) {
        if (shouldUpdateChangedStatus) {
            // isChanged is recomputed on every call, so a forced true is lost on the next
            // keystroke if the fields match again. The button stays bright anyway, because
            // hasPhotoAndWhatsAppChange is checked separately.
            isChanged = forceChanged || (mEditProfileForm.isSomeFieldChanged());
            if (isChanged || hasPhotoAndWhatsAppChange) {
                doneButton.setAlpha(1.0f);
            } else {
                doneButton.setAlpha(0.5f);
            }
        }
    }

    private void initView(View view) {
        mSalutation = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_salutation_edittext);
        mFirstName = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_first_name_edittext);
        mLastName = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_last_name_edittext);
        mPosition = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_position_edittext);
        mCompanyName = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_company_name_edittext);

        mRegion = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_region_edittext);
        mState = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_state_edittext);
        mCity = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_city_edittext);
        mStreetAddr1 = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_stree_address1_edittext);
        mStreetAddr2 = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_stree_address2_edittext);
        mStreetAddr3 = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_stree_address3_edittext);
        mStreetAddr4 = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_stree_address4_edittext);

        mTelCode = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_tel_code_edittext);
        mTelNumber = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_tel_number_edittext);
        mMobileCode = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_mobile_code_edittext);
        mMobileNumber = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_mobile_number_edittext);

        mEmail = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_email_edittext);
        mWhatsappCheckBox = (DORBEFENFairImageCheckBox) view.findViewById(R.id.hktdcfair_profile_whatsapp_checkbox);
        mCompanyWebsite = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_profile_webview_edittext);
        mAvatar = (DORBEFENFairProfileImageView) view.findViewById(R.id.hktdcfair_profile_avatar);


        // Each view is registered with the form under a numeric key: 0-5 and 12, 13 and 16 as
        // mandatory, and 6-11, 14, 15 and 19 as optional. setStateDialog and setCityDialog later
        // add and delete keys 6 and 7 as mandatory, so these numbers must stay in step with those
        // calls.
        mEditProfileForm.putMandatoryKeyViewPair(0, mSalutation);
        mEditProfileForm.putMandatoryKeyViewPair(1, mFirstName);
        mEditProfileForm.putMandatoryKeyViewPair(2, mLastName);
        mEditProfileForm.putMandatoryKeyViewPair(3, mPosition);
        mEditProfileForm.putMandatoryKeyViewPair(4, mCompanyName);
        mEditProfileForm.putMandatoryKeyViewPair(5, mRegion);

        mEditProfileForm.putOptionKeyViewPair(6, mState);
        mEditProfileForm.putOptionKeyViewPair(7, mCity);
        mEditProfileForm.putOptionKeyViewPair(8, mStreetAddr1);
        mEditProfileForm.putOptionKeyViewPair(9, mStreetAddr2);
        mEditProfileForm.putOptionKeyViewPair(10, mStreetAddr3);
        mEditProfileForm.putOptionKeyViewPair(11, mStreetAddr4);

        mEditProfileForm.putMandatoryKeyViewPair(12, mTelCode);
        mEditProfileForm.putMandatoryKeyViewPair(13, mTelNumber);

        mEditProfileForm.putOptionKeyViewPair(14, mMobileCode);
        mEditProfileForm.putOptionKeyViewPair(15, mMobileNumber);

        mEditProfileForm.putMandatoryKeyViewPair(16, mEmail);

        mEditProfileForm.putOptionKeyViewPair(19, mCompanyWebsite);

        mWhatsappCheckBox.setOnCheckedChangeListener(new DORBEFENFairImageCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(DORBEFENFairImageCheckBox view, boolean isChecked) {
                if (isChecked != accountInfo.isWhatsappCommunication()) {
                    hasPhotoAndWhatsAppChange = true;
                    updateChangedStatus(true);
                } else {
                    hasPhotoAndWhatsAppChange = stringPath != null && !stringPath.equals(accountInfo.getPhoto());
                    updateChangedStatus(false);
                }
            }
        });

        // Set default value and text
        mEditProfileForm.setDefaultValue(accountInfo);

        // Builds the checkbox caption as two strings with an inline icon between them.
        TextView whatsappMessage = (TextView) view.findViewById(R.id.hktdcfair_profile_whatsapp_message);

        // Of the two trailing spaces, the last is covered by the ImageSpan and the first separates
        // the icon from the text. messageLast adds one more space after the icon.
        String messageFirst = getString(R.string.my_profile_whatsapp_message_first) + "  ";
        String messageLast = " " + getString(R.string.my_profile_whatsapp_message_last);

        String message = messageFirst + messageLast;
        SpannableString spannableString = new SpannableString(message);
        Drawable whatsappIcon = getResources().getDrawable(R.drawable.myprofile_whatsapp_icon);
        // Converts 21 dp to pixels; at density 2.0 this gives a 42 px square, used as the icon's
        // bounds.
        int iconSize = (int)(21*getResources().getDisplayMetrics().density);
        whatsappIcon.setBounds(0, 0, iconSize, iconSize);
        // The span covers exactly one character, the last space of messageFirst (from length-1 to
        // length), which the icon replaces on screen.
        spannableString.setSpan(new ImageSpan(whatsappIcon),messageFirst.length()-1,messageFirst.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        whatsappMessage.setText(spannableString);

    }

    private void initValue() {

        // Only free-text fields, the checkbox and the avatar are filled here. Salutation, region,
        // state, city and phone codes get their text from picker default selections in initList.
        mFirstName.setText(accountInfo.getFirstName());
        mLastName.setText(accountInfo.getLastName());
        mPosition.setText(accountInfo.getPosition());
        mCompanyName.setText(accountInfo.getCompanyName());
        mStreetAddr1.setText(accountInfo.getStreeAddr1());
        mStreetAddr2.setText(accountInfo.getStreeAddr2());
        mStreetAddr3.setText(accountInfo.getStreeAddr3());
        mStreetAddr4.setText(accountInfo.getStreeAddr4());
        mTelNumber.setText(accountInfo.getTelNo());
        mMobileNumber.setText(accountInfo.getMobileNo());
        mEmail.setText(accountInfo.getEmail());
        mCompanyWebsite.setText(accountInfo.getCompanyWebsite());
        mWhatsappCheckBox.setChecked(accountInfo.isWhatsappCommunication());

        mAvatar.setDefaultName(accountInfo.getFirstName());
        mAvatar.setProfileAvatar(accountInfo.getPhoto());
    }

    /**
     * The state and city pickers are not built here. They are built only from setStateDialog and
     * setCityDialog, which the region and state selection listeners call.
     */
    private void initList() {
        // Set State and City on later stage on setStateDialog
        setCountryDialog();
        setSalutationDialog();
        setMobileAndTelCodeDialog();
    }

    /**
     * Item ids are 1-based positions, so ["A", "B"] becomes ids 1 and 2, both unchecked.
     */
    private List<DORBEFENFairListDialog.SelectionItem> initSelectionItemListFromStringList(List<String> stringList) {
        List<DORBEFENFairListDialog.SelectionItem> itemList = new ArrayList<>();
        for (int i = 0; i < stringList.size(); i++) {
            itemList.add(new DORBEFENFairListDialog.SelectionItem(i + 1, stringList.get(i), false));
        }

        return itemList;
    }

    /**
     * Get string list for Country Code + Country
     * E.g. Hong Kong Special Administrative Region of China +852
     */
    private List<DORBEFENFairListDialog.SelectionItem> initSelectionItemListFromStringList(List<String> countryList, List<String> countryCodeList) {
        // countryCodeList must be at least as long as countryList. For example, name "X" with code
        // "44" at index 0 gives id 1, display text "X +44" and short name "44".
        List<DORBEFENFairListDialog.SelectionItem> itemList = new ArrayList<>();
        for (int i = 0; i < countryList.size(); i++) {
            itemList.add(new DORBEFENFairListDialog.SelectionItem(i + 1, countryList.get(i) + " +" + countryCodeList.get(i), false, countryCodeList.get(i)));
        }

        return itemList;
    }

    /**
     * stringArrayName and sidArrayName are resource names for the display list and the sid list.
     * Every sid must parse as an integer, and the sid list must be at least as long as the name
     * list, or this throws.
     */
    private List<DORBEFENFairListDialog.SelectionItem> initSelectionItemListFromStringList(String stringArrayName, String sidArrayName) {
        // Unlike the other overloads, the ids here come from the sid array, not from positions. An
        // empty name array gives an empty list, which setStateDialog and setCityDialog treat as
        // "no states" or "no cities".
        List<String> sidList = Arrays.asList(DORBEFENFairContentUtils.getstateAndCitySid(sidArrayName));
        List<String> stateList = Arrays.asList(DORBEFENFairContentUtils.getStateOrCityList(stringArrayName));

        List<DORBEFENFairListDialog.SelectionItem> itemList = new ArrayList<>();
        for (int i = 0; i < stateList.size(); i++) {
            itemList.add(new DORBEFENFairListDialog.SelectionItem(Integer.parseInt(sidList.get(i)), stateList.get(i), false));
        }

        return itemList;
    }

    private void setSalutationDialog() {
        // The salutation ids come from initSelectionItemListFromStringList, so they are 1-based
        // positions in this list.
        List<String> salutationList = DORBEFENFairContentUtils.getSalutationList(1, 7);

        // Load Salutation Info
        mSalutationList = initSelectionItemListFromStringList(salutationList);
        DORBEFENFairListDialog.Builder salutationDialogBuilder = new DORBEFENFairListDialog.Builder();
        salutationDialogBuilder.setActivity(getActivity())
                .setTitle(getString(R.string.my_profile_salutation))
                .setListData(mSalutationList)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem item, boolean isChecked) {
                        // Unchecking an item clears the text but still stores the item's id as the
                        // tag.
                        mSalutation.setText(isChecked ? item.getItemName() : null);
                        mSalutation.setTag(Integer.valueOf(item.getItemId() + 1 - 1));
                        updateChangedStatus();
                    }
                });
        mSalutationDialog = salutationDialogBuilder.build();

        // Set Title Radio Array for user to select
        int salutationIndex = 0;
        // The stored title is parsed as a number. Values 1 to 6 preselect position value-1, so "3"
        // selects position 2. Other numbers select nothing, and non-numeric text is logged with no
        // selection.
        try {
            // Position - 1
            salutationIndex = Integer.parseInt(accountInfo.getTitle());
            if (salutationIndex >= 1 && salutationIndex < 7) {
                mSalutationDialog.setDefaultSelection(salutationIndex - 1);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "" + e);
        }



        mSalutation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSalutationDialog.showDialog();
            }
        });
    }

    private void setCountryDialog() {
        // The dialog sorts alphabetically, so positions differ from ids. That is why the stored
        // country id goes through getItemPosition before setDefaultSelection.
        mCountryList = initSelectionItemListFromStringList(Arrays.asList(DORBEFENFairContentUtils.getCountryList()));
        DORBEFENFairListDialog.Builder regionDialogBuilder = new DORBEFENFairListDialog.Builder();
        regionDialogBuilder.setActivity(getActivity())
                .setTitle(getString(R.string.text_hktdcfair_registration_hint_region))
                .setListData(mCountryList)
                .setShouldAddOtherRegion(true)
                .sortByAlphabet()
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem item, boolean isChecked) {
                        mRegion.setText(isChecked ? item.getItemName() : null);
                        // The tag holds the raw item id; setStateDialog takes its absolute value
                        // before using it.
                        mRegion.setTag(item.getItemId());
                        // The state picker is rebuilt before updateChangedStatus, so the mandatory
                        // state and city keys match the new region when the form is compared.
                        setStateDialog(item.getItemId());
                        updateChangedStatus();
                    }
                });

        mRegionDialog = regionDialogBuilder.build();
        int countryIndex = accountInfo.getCountry();
        int position = mRegionDialog.getItemPosition(countryIndex);
        mRegionDialog.setDefaultSelection(position);
        mRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRegionDialog.showDialog();
            }
        });
    }

    private void setStateDialog(int countryId) {
        // Handle for "Other Region"
        countryId = Math.abs(countryId);
        // Ids -5 and 5 both count as country 5. Picking the same country again does nothing, so
        // the chosen state and city are kept.
        if (countryId != preSelectCountryId) {
            // Reset text value
            mState.setText(null);
            // State and city text and tags are cleared on every real region change, and the city
            // stays unclickable until a state is picked.
            mCity.setText(null);

            // Reset tag
            mState.setTag(null);
            mCity.setTag(null);

            // Disable city setting until State is not null
            mCity.setClickable(false);

            // Update preSelectCountryId
            preSelectCountryId = countryId;

            // Reset state selected position
            preSelectStateId = -1;

            // Resource names are built from the id: country 5 reads "hktdcfair_province_5_array"
            // and "hktdcfair_province_5_sid_array".
            List<DORBEFENFairListDialog.SelectionItem> mStateList = initSelectionItemListFromStringList("hktdcfair_province_" + countryId + "_array", "hktdcfair_province_" + countryId + "_sid_array");
            if (mStateList.size() == 0) {
                // With no states for this region, neither state nor city is required by the form.
                mState.setClickable(false);
                mEditProfileForm.deleteMandatoryKey(6);
                mEditProfileForm.deleteMandatoryKey(7);
            } else {
                mState.setClickable(true);
                // With states available, state becomes mandatory. City stays optional until
                // setCityDialog finds cities for the chosen state.
                mEditProfileForm.addMandatoryKey(6, mState);
                mEditProfileForm.deleteMandatoryKey(7);
                DORBEFENFairListDialog.Builder stateDialogBuilder = new DORBEFENFairListDialog.Builder();
                stateDialogBuilder.setActivity(getActivity())
                        .setTitle(getString(R.string.text_hktdcfair_registration_hint_region))
                        .setListData(mStateList)
                        .sortByAlphabet(false)
                        .setEnableFastScroll(true)
                        .setEnableListHeader(true)
                        .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                            @Override
                            public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem item, boolean isChecked) {
                                mState.setText(isChecked ? item.getItemName() : null);
                                mState.setTag(item.getItemId());
                                setCityDialog(item.getItemId());
                                updateChangedStatus();
                            }
                        });
                mStateDialog = stateDialogBuilder.build();

                int stateIndex = accountInfo.getProvinceSid();
                // The stored province sid is preselected only on the first build and only if it is
                // positive; 0 or less means none was stored.
                if (shouldSetDefaultStateValue && stateIndex > 0) {
                    int position = mStateDialog.getItemPosition(stateIndex);
                    mStateDialog.setDefaultSelection(position);
                }
                // Cleared even when no default was applied, so a later region change never brings
                // back the stored state.
                shouldSetDefaultStateValue = false;

                mState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mStateDialog.showDialog();
                    }
                });
            }

        }
    }

    private void setCityDialog(int stateId) {
        // Handle for "Other Province"
        stateId = Math.abs(stateId);
        // Follows the same pattern as setStateDialog, keyed by state id. Because preSelectStateId
        // is reset to -1 on each region change, the first state picked always rebuilds the city
        // list.
        if (stateId != preSelectStateId) {
            preSelectStateId = stateId;

            // Reset Text value
            mCity.setText(null);

            // For example, state 12 reads "hktdcfair_city_12_array" and
            // "hktdcfair_city_12_sid_array".
            List<DORBEFENFairListDialog.SelectionItem> mCityList = initSelectionItemListFromStringList("hktdcfair_city_" + stateId + "_array", "hktdcfair_city_" + stateId + "_sid_array");
            if (mCityList.size() == 0) {
                mCity.setClickable(false);
                // No cities for this state means city is not required.
                mEditProfileForm.deleteMandatoryKey(7);
            } else {
                mCity.setClickable(true);
                mEditProfileForm.addMandatoryKey(7, mCity);
                DORBEFENFairListDialog.Builder cityDialogBuilder = new DORBEFENFairListDialog.Builder();
                cityDialogBuilder.setActivity(getActivity())
                        .setTitle(getString(R.string.text_hktdcfair_registration_hint_region))
                        .setListData(mCityList)
                        .sortByAlphabet(false)
                        .setEnableFastScroll(true)
                        .setEnableListHeader(true)
                        .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                            @Override
                            public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem item, boolean isChecked) {
                                mCity.setText(isChecked ? item.getItemName() : null);
                                // The city tag is stored as a positive id.
                                mCity.setTag(Math.abs(item.getItemId()));
                                updateChangedStatus();
                            }
                        });
                mCityDialog = cityDialogBuilder.build();

                int cityIndex = accountInfo.getCitySid();
                // As with state, the stored city sid is used only on the first build and only if
                // it is positive.
                if (shouldSetDefaultCityValue && cityIndex > 0) {
                    int position = mCityDialog.getItemPosition(cityIndex);
                    mCityDialog.setDefaultSelection(position);
                }
                shouldSetDefaultCityValue = false;

                mCity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCityDialog.showDialog();
                    }
                });
            }
        }
    }

    private void setMobileAndTelCodeDialog() {
        // This guard keeps the code lists and both dialogs from being rebuilt once they exist.
        if (mCountryCodeList == null || mCountryCodeList.size() == 0) {
            mCountryCodeList = initSelectionItemListFromStringList(Arrays.asList(DORBEFENFairContentUtils.getCountryList()), Arrays.asList(DORBEFENFairContentUtils.getCountryCodeList()));
            DORBEFENFairListDialog.Builder countryCodeDialogBuilder = new DORBEFENFairListDialog.Builder();
            countryCodeDialogBuilder.setActivity(getActivity())
                    .setTitle(getString(R.string.text_hktdcfair_registration_hint_region))
                    .setListData(mCountryCodeList)
                    .setShouldAddOtherRegion(true)
                    .sortByAlphabet()
                    .setEnableFastScroll(true)
                    .setEnableListHeader(true);

            // One builder yields both dialogs. setItemCheckedListener is called again before the
            // second build, giving each dialog its own target field.
            mMobileCodeDialog = countryCodeDialogBuilder.setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                @Override
                public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem item, boolean isChecked) {
                    // The text shows the code with a plus sign, e.g. "+852", while the tag keeps
                    // the bare "852".
                    mMobileCode.setText(isChecked ? "+" + item.getItemShortName() : null);
                    mMobileCode.setTag(item.getItemShortName());
                    updateChangedStatus();
                }
            }).build();

            mTelCodeDialog = countryCodeDialogBuilder.setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                @Override
                public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem item, boolean isChecked) {
                    mTelCode.setText(isChecked ? "+" + item.getItemShortName() : null);
                    mTelCode.setTag(item.getItemShortName());
                    updateChangedStatus();
                }
            }).build();

            // Set Mobile / Tel Country Code Radio Array for user to select (Share same builder)
            int position = mMobileCodeDialog.getItemPosition(accountInfo.getCountry());
            int telPosition = mTelCodeDialog.getItemPositionWithShortName(accountInfo.getTelCountryCode());
            int mobilePosition = mMobileCodeDialog.getItemPositionWithShortName(accountInfo.getMobileCountryCode());

            mTelCodeDialog.setDefaultSelection((telPosition < 0) ? position : telPosition);
            mMobileCodeDialog.setDefaultSelection((mobilePosition < 0) ? position : mobilePosition);

            // Setup tag
            accountInfo.setMobileCountryCode((String) mMobileCode.getTag());
            accountInfo.setTelCountryCode((String) mTelCode.getTag());

            mMobileCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMobileCodeDialog.showDialog();
                }
            });

            mTelCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTelCodeDialog.showDialog();
                }
            });
        }
    }

    private void updateProfileInfo() {

        // validateForm decides the path. Only VALID reaches the server; the other two results just
        // show an alert that the user dismisses.
        DORBEFENFairEditProfileForm.FORM_VALID_RESULT result = mEditProfileForm.validateForm();
        switch (result) {
            case VALID:
                // Trim space
                mEditProfileForm.trimAllField();
                mEditProfileForm.setWhatsappCheckStatus(mWhatsappCheckBox.isChecked());
                mEditProfileForm.setAvatar(stringPath);
                final DORBEFENFairProgressDialog progressDialog = new DORBEFENFairProgressDialog(getContext());
                progressDialog.showDialog();
                // Call server
                DORBEFENFairUserAccountHelper.getInstance(getContext()).update(mEditProfileForm, accountInfo, new DORBEFENFairUserAccountHelper.RequestListener() {
                    @Override
                    public void onRequestFinish(final boolean success, final String message) {
                        if (getActivity() != null) {
                            // The result is applied on the UI thread and only while the fragment
                            // still has an activity.
                            getActivity().runOnUiThread(new Runnable() {
                                @SuppressLint("WrongConstant")
                                @Override
                                public void run() {
                                    progressDialog.dismissDialog();
                                    if (success) {
                                        // Download coupons
                                        downloadCompleteCoupon();

                                        // Update local data as well
                                        updateCurrentAccountInfo();

                                        onBackPressed();
                                    } else {
                                        // On failure the flags are left untouched, so the button
                                        // stays bright and the user can retry.
                                        Toast.makeText(getContext(), message, 2).show();
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            case MANDATORY_REQUIRED:
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                        getResources().getString(R.string.my_profile_input_required_info),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case INVALID:
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                        getResources().getString(R.string.my_profile_input_invalid),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            default:
                break;
        }

    }

    private void downloadCompleteCoupon() {
        // The result of this coupon request is not used here.
        DORBEFENCouponHelper.getInstance(getContext()).getCoupons(accountInfo, "6", null, new ArrayList<>(), false, null);
    }

    private void updateCurrentAccountInfo() {
        // Copies the saved form values into the shared accountInfo and deletes its QR code. The
        // flags are then reset so the following onBackPressed neither recomputes nor prompts.
        accountInfo.updateValue(mEditProfileForm);
        accountInfo.deleteQRCode();
        hasPhotoAndWhatsAppChange = false;
        isChanged = false;
        shouldUpdateChangedStatus = false;
    }

    private void profileAvatarEdit() {
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image picker; its result arrives in onActivityResult.
                DORBEFENFairProductDIYActionSheetActivity.popUpFromFragment(DORBEFENFairEditProfileFragment.this, DORBEFENFairProductDIYActionSheetActivity.PROFILE_GALLERY_REQUEST);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data is treated as a new photo; requestCode and resultCode are
        // not checked here.
        if (data != null) {
            String path = data.getStringExtra("RESULT_IMAGE_PATH");
            hasPhotoAndWhatsAppChange = true;
            updateChangedStatus(true);
            stringPath = "file://" + path;
            mAvatar.setProfileAvatar(stringPath);
        }
    }
}
