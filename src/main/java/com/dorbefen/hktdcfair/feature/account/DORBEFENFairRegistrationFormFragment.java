/*
 * Runs the account registration screen: it collects the user's details, validates them through a
 * form model and sends a registration request. onCreate builds the form model, the shared
 * password-visibility listener and the salutation and region option lists; onViewCreated then
 * binds the views into the form, wires the listeners and builds the picker dialogs, and that order
 * matters because each step uses fields set by the one before. The tool bar submit button drives
 * the request path: network check, validation, trimming, an optional EU consent prompt, then
 * registerFromNetwork. The back button and the tool bar close button both go through
 * onBackPressed, which asks for confirmation while any field holds input.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairRegistrationForm;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairListDialog;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registration form screen where the user enters the account information.
 * {@link DORBEFENFairUserAccountHelper} sends the registration request to the server.
 * <p/>
 * After the form is validated, the user submits it with the button on the tool bar.
 * <p/>
 * If the selected region is in the EU and the policy check box is not checked,
 * an EU law alert dialog is shown before the request is sent.
 */
public class DORBEFENFairRegistrationFormFragment extends DORBEFENFairNavigationBaseFragment {

    /**
     * Float-label inputs for each form field; they are bound to numeric form keys in findViews so
     * the form model can read their values.
     */
    private DORBEFENFairFloatLabelEditText mEmailEditText, mPasswordEditText, mRepeatPasswordEditText, mCompanyNameEditText,
            mFirstNameEditText, mLastNameEditText, mSalutationEditText, mRegionEditText;
    private DORBEFENFairImageCheckBox mPolicyCheckBox;
    private TextView mPolicyTextView;

    /**
     * Form model that holds the input views, validates them and carries the policy consent flag
     * into the registration request; created in onCreate, before any view exists.
     */
    private DORBEFENFairRegistrationForm mRegistrationForm;
    private DORBEFENFairListDialog mSalutationDialog, mRegionDialog;
    /**
     * One listener shared by both password fields; it acts on whichever EditText and button it is
     * handed, so each field toggles on its own.
     */
    private DORBEFENFairFloatLabelEditText.OnButtonClickListener mPasswordVisibilitySwitchListener;
    /**
     * Picker items built once in onCreate from the form's salutations and the content utility's
     * country list; initDialogs hands them to the dialogs.
     */
    private List<DORBEFENFairListDialog.SelectionItem> mSalutationList, mCountryList;
    private Button mSubmitButton;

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
        return R.layout.fragment_hktdcfair_registration_form;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {
        // The close button goes through onBackPressed, so it gets the same unsaved-input
        // confirmation as the system back key.
        ImageButton closeButton = (ImageButton) toolBarView.findViewById(R.id.hktdcfair_navbar_back_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSubmitButton = (Button) toolBarView.findViewById(R.id.hktdcfair_registration_submit_button);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request runs only if the network check passes; otherwise nothing else on
                // this path happens.
                if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    // validateForm returns string resource ids, one per failed rule; an empty list
                    // means the form may be sent.
                    List<Integer> alertMessages = mRegistrationForm.validateForm();

                    if (alertMessages.size() > 0) {
                        showAlertDialog(alertMessages);
                    } else {
                        // Trimming happens only after validation passes, so the region code and
                        // the other values sent are the trimmed ones.
                        mRegistrationForm.trimSomeField();

                        Boolean isEUCountry = DORBEFENFairContentUtils.isEUCountry(mRegistrationForm.getCountryCode());
                        // Only EU regions with an unchecked policy box get the consent prompt; any
                        // other region, or a box that is already checked, registers at once.
                        if (isEUCountry && !mPolicyCheckBox
                                .isChecked()) {
                            DORBEFENFairUIUtils.showEULawAlertDialog(getActivity(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Accepting ticks the box before registering, so
                                            // registerFromNetwork copies consent as true into the
                                            // form; the other button registers with the box left
                                            // unchecked.
                                            mPolicyCheckBox.setChecked(true);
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
                        } else {
                            registerFromNetwork();
                        }

                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mRegistrationForm init
        mRegistrationForm = new DORBEFENFairRegistrationForm(getContext());

        // Toggles the button's activated state and switches the field between plain and masked
        // text: activated shows the characters, not activated masks them.
        mPasswordVisibilitySwitchListener = new DORBEFENFairFloatLabelEditText.OnButtonClickListener() {
            @Override
            public void onButtonClick(EditText editText, ImageButton button) {
                button.setActivated(!button.isActivated());
                if (button.isActivated()) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the transformation method
                // changes, so typing goes on where the user left off.
                editText.setSelection(editText.getText().length());
                mPasswordEditText.postInvalidate();
            }
        };
        // Salutations come from the form model; countries come from an array turned into a list.
        mSalutationList = initSelectionItemListFromStringList(mRegistrationForm.getSalutationList());
        mCountryList = initSelectionItemListFromStringList(Arrays.asList(DORBEFENFairContentUtils.getCountryList()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Dismiss the keyboard when the background is touched
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the background still handles it
                // normally after the keyboard is dismissed.
                DORBEFENFairUIUtils.dismissKeyBoard(getActivity());
                return false;
            }
        });
        // findViews must run first: setListeners and initDialogs dereference the views it assigns.
        findViews(view);
        setListeners();
        initDialogs();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticLogger.gaOpenScreenWithScreenName("Login_Registration");
    }

    /**
     * Custom the onBackPressed() pop up a message box to show alert to the user
     */
    @Override
    public void onBackPressed() {
        // The prompt appears only while the activity is attached and the form reports some field
        // as filled; an empty form leaves at once.
        if (getActivity() != null && mRegistrationForm.isSomeFieldFilled()) {
            // The positive button, labelled cancel, only closes the prompt; the negative button
            // leaves through the base class back handling. setCancelable(false) forces the user to
            // pick one of them.
            CustomDialog alertDialog = new CustomDialog.Builder(getActivity())
                    .setMessage(R.string.message_hktdcfair_registration_leave_page_confirm)
                    .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.title_hktdcfair_registration_leave_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Calls the superclass method directly, because calling onBackPressed
                            // here would show this prompt again.
                            DORBEFENFairRegistrationFormFragment.super.onBackPressed();
                        }
                    })
                    .setCancelable(false)
                    .create();
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Bind Layout View with ID
     *
     * @param view the fragment's root view.
     */
    private void findViews(View view) {
        mEmailEditText = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_registration_email_edittext);
        mPasswordEditText = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_registration_password_edittext);
        mRepeatPasswordEditText = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_registration_repeat_password_edittext);
        mCompanyNameEditText = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_registration_company_edittext);
        mSalutationEditText = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_registration_salutation_edittext);
        mFirstNameEditText = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_registration_firstname_edittext);
        mLastNameEditText = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_registration_lastname_edittext);
        mRegionEditText = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_registration_region_edittext);
        mPolicyCheckBox = (DORBEFENFairImageCheckBox) view.findViewById(R.id.hktdcfair_registration_policy_checkbox);
        mPolicyTextView = (TextView) view.findViewById(R.id.hktdcfair_registration_policy_statements_textview);

        // Form keys: email, password, password confirmation, salutation, region, first name, last name, company
        mRegistrationForm.putKeyViewPair(0, mEmailEditText);
        // Keys 0 to 7 pair each view with its place in the form model; the form reads and
        // validates fields through these keys, so changing a number changes which input it checks.
        mRegistrationForm.putKeyViewPair(1, mPasswordEditText);
        mRegistrationForm.putKeyViewPair(2, mRepeatPasswordEditText);
        mRegistrationForm.putKeyViewPair(3, mSalutationEditText);
        mRegistrationForm.putKeyViewPair(4, mRegionEditText);
        mRegistrationForm.putKeyViewPair(5, mFirstNameEditText);
        mRegistrationForm.putKeyViewPair(6, mLastNameEditText);
        mRegistrationForm.putKeyViewPair(7, mCompanyNameEditText);
    }

    /**
     * Init mSalutationDialog, mRegionDialog
     * Salutation default checked index 0
     */
    private void initDialogs() {
        // Salutation Selection
        DORBEFENFairListDialog.Builder salutationDialogBuilder = new DORBEFENFairListDialog.Builder();
        // Checking an item writes its name into the salutation field; unchecking clears the field
        // with null.
        salutationDialogBuilder.setActivity(getActivity())
                .setTitle(getString(R.string.text_hktdcfair_registration_hint_salutation))
                .setListData(mSalutationList)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int index, DORBEFENFairListDialog.SelectionItem selectionItem, boolean isChecked) {
                        mSalutationEditText.setText(isChecked ? selectionItem.getItemName() : null);
                    }
                });
        mSalutationDialog = salutationDialogBuilder.build();
        // Index 0 of the salutation list is marked as the default selection.
        mSalutationDialog.setDefaultSelection(0);

        // Region Selection
        DORBEFENFairListDialog.Builder regionDialogBuilder = new DORBEFENFairListDialog.Builder();
        // The region picker adds an other-region entry, sorts the items alphabetically and turns
        // on fast scrolling and a list header, which suits the long country list.
        regionDialogBuilder.setActivity(getActivity())
                .setTitle(getString(R.string.text_hktdcfair_registration_hint_region))
                .setListData(mCountryList)
                .setShouldAddOtherRegion(true)
                .sortByAlphabet()
                .setEnableFastScroll(true)
                .setEnableListHeader(true)
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int index, DORBEFENFairListDialog.SelectionItem selectionItem, boolean isChecked) {
                        mRegionEditText.setText(isChecked ? selectionItem.getItemName() : null);
                    }
                });
        mRegionDialog = regionDialogBuilder.build();
    }

    private void setListeners() {
        // Both password fields share the one toggle listener, and each toggles only its own text.
        mPasswordEditText.setOnButtonClickListener(mPasswordVisibilitySwitchListener);
        mRepeatPasswordEditText.setOnButtonClickListener(mPasswordVisibilitySwitchListener);

        mSalutationEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSalutationDialog.showDialog();
            }
        });
        mRegionEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegionDialog.showDialog();
            }
        });
        // set TERMS_OF_USE, PRIVACY_POLICY underline & clickable
        SpannableString policyContentString = new SpannableString(getString(R.string.text_hktdcfair_registration_policy));
        String termsOfUseText = getString(R.string.text_hktdcfair_registration_policy_terms_of_use);
        String privatePolicyText = getString(R.string.text_hktdcfair_registration_policy_private_policy);

        setUnderLineOnSpanString(policyContentString, termsOfUseText, new OnSpanClickListener() {
            @Override
            public void onClick(View widget) {
                DORBEFENFairInAppBrowserActivity.startActivity(getActivity(), getString(R.string.title_hktdcfair_terms_conditions_fragment), DORBEFENFairContentUtils.getTermsAndConditionHtmlPath());
            }
        });
        setUnderLineOnSpanString(policyContentString, privatePolicyText, new OnSpanClickListener() {
            @Override
            public void onClick(View widget) {
                DORBEFENFairInAppBrowserActivity.startActivity(getActivity(), getString(R.string.title_hktdcfair_privacy_policy_fragment), DORBEFENFairContentUtils.getPrivacyPolicyHtmlPath());
            }
        });
        // LinkMovementMethod is what delivers taps to the ClickableSpans, and a transparent
        // highlight stops the tapped link from being shaded.
        mPolicyTextView.setText(policyContentString);
        mPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mPolicyTextView.setHighlightColor(Color.TRANSPARENT);
    }

    private void setUnderLineOnSpanString(SpannableString spannableString, String highlightText, final OnSpanClickListener spanClickListener) {
        String text = spannableString.toString();
        int startIndex = text.indexOf(highlightText);
        int endIndex = startIndex + highlightText.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The null check lets a caller pass no listener; the text is then underlined but a
                // tap does nothing.
                if (spanClickListener != null) {
                    spanClickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Wraps each string in a SelectionItem that starts unchecked, with ids starting from 1: for
     * ["Mr", "Ms"] the ids are 1 and 2. An empty input gives an empty list.
     */
    private List<DORBEFENFairListDialog.SelectionItem> initSelectionItemListFromStringList(List<String> stringList) {
        List<DORBEFENFairListDialog.SelectionItem> itemList = new ArrayList<>();
        for (int i = 0; i < stringList.size(); i++) {
            itemList.add(new DORBEFENFairListDialog.SelectionItem(i + 1, stringList.get(i), false));
        }
        return itemList;
    }

    private void showAlertDialog(List<Integer> messageResources) {
        StringBuilder messageBuilder = new StringBuilder();
        // The first-item flag puts a blank line between messages and none before the first, so two
        // failures read "A\n\nB".
        boolean firstTime = true;
        for (Integer res : messageResources) {
            if (firstTime) {
                firstTime = false;
            } else {
                messageBuilder.append("\n\n");
            }
            messageBuilder.append(getString(res));
        }

        // All validation failures are shown together in one dialog under the registration-failed
        // title.
        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                getString(R.string.message_hktdcfair_registration_registration_fail),
                messageBuilder.toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void registerFromNetwork() {
        // Copies the checkbox state into the form just before sending, which picks up a tick made
        // by the EU consent prompt.
        mRegistrationForm.setPolicyCheckStatus(mPolicyCheckBox.isChecked());
        // The progress dialog stays up until the request callback dismisses it.
        final DORBEFENFairProgressDialog progressDialog = new DORBEFENFairProgressDialog(getContext());
        progressDialog.showDialog();
        DORBEFENFairUserAccountHelper.getInstance(getContext()).register(mRegistrationForm, new DORBEFENFairUserAccountHelper.RequestListener() {
            @Override
            public void onRequestFinish(final boolean success, final String message) {
                // The callback can arrive after the fragment is detached; with no activity it
                // returns without touching the UI. Otherwise the work is posted to the UI thread,
                // because dialogs and views must be updated there.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismissDialog();
                            if (success) {
                                DORBEFENFairAnalyticsUtils.sendClickEventRegistrationSuccessConfirm();

                                // Store the registered account
                                DORBEFENFairUserAccountHelper.getInstance(getContext()).saveLoginAccount(mEmailEditText.getText().toString());

                                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                                        getString(R.string.message_hktdcfair_registration_registration_success),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirming the success dialog pops back to the
                                                // previous fragment, ending the registration flow.
                                                popToLastFragment();
                                            }
                                        });
                            } else {
                                // On failure the message from the account helper is shown as it
                                // arrived.
                                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), message);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Lets setUnderLineOnSpanString take a plain click callback while it supplies the
     * ClickableSpan itself.
     */
    private interface OnSpanClickListener {
        void onClick(View widget);
    }

}
