/*
 * Builds a reply to a message loaded by id from the local message database. onCreate loads the
 * message, seeds the receiver list and alias map from its sender JSON, picks the account's default
 * supplier and logs a screen view chosen by folder. onViewCreated fills in the sender, subject,
 * receiver and quoted HTML, then wires the listeners. Receivers are edited in
 * DORBEFENFairMessageReceiverEditFragment, which gets display names and returns them through
 * onActivityResult, where they are mapped back to addresses. The Send button checks the body
 * length and the receivers, builds HTML from the reply plus an optional quote, and waits for the
 * request on a progress dialog.
 */
package com.dorbefen.hktdcfair.feature.messagecenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairSupplierInfo;
import com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageDetail;
import com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageUser;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMessageDatabaseHelper;
import com.dorbefen.hktdcfair.utils.messagecenter.DORBEFENFairMessageManager;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Composes a reply to a stored message. The receiver starts as the original sender. Sending goes
 * through DORBEFENFairMessageManager.
 */
public class DORBEFENFairMessageReplyFragment extends DORBEFENFairNavigationBaseFragment{

    /**
     * This fragment sets this code as its target request code on the receiver editor, and
     * onActivityResult accepts only this code.
     */
    public static final int REQUEST_CODE_MESSAGE_REPLY = 1000;

    private static final String ARGS_MESSAGEID = "ARGS_MESSAGEID";
    private static final String ARGS_FOLDER = "ARGS_FOLDER";
    private DORBEFENFairMessageDetail mMessageDetail;

    private TextView mSenderTitle;
    private ImageButton mSenderSelectBtn;

    private ImageButton mReceiverSelectBtn;
    private TextView mReceiverTitle;

    private EditText mSubjectEditText;
    private EditText mReplyEditText;
    private DORBEFENFairImageCheckBox mQuoteCheckBox;

    private View mQuoteContentWrapper;
    private WebView mQuoteContent;

    private Button mSendButton;

    private DORBEFENFairAccountInfo mAccountInfo;
    /**
     * The sender chosen by the user; its language is sent with the reply.
     */
    private DORBEFENFairSupplierInfo mSelectedSupplier;

    /**
     * Addresses the reply is sent to; at first it holds only the original sender's address.
     */
    private List<String> mReceiverEmailList;
    /**
     * Maps an address to its alias and is filled only from the original sender, so addresses added
     * in the editor have no entry and are shown as they are.
     */
    private Map<String, String> mReceiverEmailAlisMap;
    /**
     * Null when no message was found or its sender JSON failed to parse.
     */
    private DORBEFENFairMessageUser mMessageTarget;

    public static DORBEFENFairMessageReplyFragment newInstance(String messageid, int folder){
        Bundle args = new Bundle();

        args.putString(ARGS_MESSAGEID, messageid);
        args.putInt(ARGS_FOLDER, folder);

        DORBEFENFairMessageReplyFragment fragment = new DORBEFENFairMessageReplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_reply_button);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_title_button;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_message_reply;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {

        mSendButton = (Button) view.findViewById(R.id.hktdcfair_navbar_content_textbutton);
        // Send starts disabled; the body's text watcher enables it.
        mSendButton.setEnabled(false);

        mSendButton.setText(R.string.title_hktdcfair_send_button);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the network check returns false, nothing else in the handler runs.
                if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {

                    // reply body length limit
                    if (mReplyEditText.getText().toString().length() > 20000) {
                        // A body of 20001 characters is refused and one of 20000 passes; the count
                        // is taken before decorateReplyContent adds line-break tags.
                        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getString(R.string.text_hktdcfair_mc_email_exceed_limit));
                        return;
                    }

                    // The list is empty when every row was deleted in the editor or the sender
                    // could not be read; the editor opens again instead of sending.
                    if (mReceiverEmailList.size() == 0){
                        // receiver is not selected
                        showReceiverSelectorPopup();
                        return;
                    }else {
                        // Without a chosen supplier, the app's current language is used.
                        String selectLanguage = mSelectedSupplier != null ? mSelectedSupplier.getLanguage() : DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
                        final DORBEFENFairProgressDialog progressDialog = new DORBEFENFairProgressDialog(getContext());
                        // Both callbacks dismiss this dialog, on success and on failure.
                        progressDialog.showDialog();

                        // Quoting follows the checkbox state at the moment Send is pressed.
                        String decoratedContent = decorateReplyContent(mQuoteCheckBox.isChecked());
                        DORBEFENFairMessageManager.replyMessage(getContext(),
                                mMessageDetail.getId(),
                                selectLanguage,
                                mReceiverEmailList,
                                mSubjectEditText.getText().toString(),
                                decoratedContent,
                                new DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack() {
                                    @Override
                                    public void onRequestFinish(JSONObject responseJsonObj, String message, boolean isShowErrorMsg) {
                                        // Any finished request is reported as sent. The response
                                        // object and message are not read. The reply arrives on a
                                        // network thread, and the dialogs need the UI thread.
                                        runOnUiThread(() -> {
                                        progressDialog.dismissDialog();

                                        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getString(R.string.text_hktdcfair_mc_messages_sent), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The opener is asked to refresh only if it set
                                                // itself as target, and it must read the same
                                                // literal extra key.
                                                if (getTargetFragment() != null) {
                                                    Intent returnIntent = new Intent();
                                                    returnIntent.putExtra("ARGS_SHOULD_REFRESH_LIST", true);
                                                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
                                                }
                                                // Calls the base onBackPressed directly, skipping
                                                // this class's override, which would otherwise ask
                                                // to discard the reply text that is still present.
                                                DORBEFENFairMessageReplyFragment.super.onBackPressed();
                                            }
                                        });
                                        });
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        runOnUiThread(() -> {
                                        progressDialog.dismissDialog();

                                        // On failure the fragment stays open with its text, so the
                                        // user can send again.
                                        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getString(R.string.messages_hktdcfair_server_unavailable));
                                        });
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both collections are created even without arguments, so the send check and
        // onActivityResult never see null.
        mReceiverEmailList = new ArrayList<>();
        mReceiverEmailAlisMap = new HashMap<>();

        if (getArguments() != null) {
            String messageId = getArguments().getString(ARGS_MESSAGEID);
            // An id missing from the database yields null, which leaves the receiver list empty
            // and no message target.
            mMessageDetail = DORBEFENFairMessageDatabaseHelper.getHelper(getContext()).queryMessageDetail(messageId);

            if (mMessageDetail != null) {
                try {
                    // The sender JSON supplies both the default receiver and the only alias entry;
                    // a parse failure is ignored, leaving the list empty, so Send opens the
                    // receiver editor.
                    JSONObject sender = new JSONObject(mMessageDetail.getSenderJson());
                    mMessageTarget = new DORBEFENFairMessageUser(sender);
                    mReceiverEmailList.add(mMessageTarget.getAddress());
                    mReceiverEmailAlisMap.put(mMessageTarget.getAddress(), mMessageTarget.getAlias());

                } catch (JSONException e) {
                }
            }

            mAccountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
            if (mAccountInfo != null) {
                // mSelectedSupplier stays null when there is no account info.
                mSelectedSupplier = mAccountInfo.getDefaultSupplier();
            }

            // Defaults to -1 when no folder was passed; folders other than outbox and inbox log no
            // screen view.
            int folder = getArguments().getInt(ARGS_FOLDER, -1);
            TealiumScreenSender screenSender = new TealiumScreenSender(getContext());
            screenSender.setTypeMessageCenter();
            // The same screen name goes to both analytics calls.
            if (folder == DORBEFENFairMessageManager.FOLDER_MAIL_OUTBOX) {
                AnalyticLogger.gaOpenScreenWithScreenName("MessageCenter_Outbox_Reply");
                screenSender.sendTrackDataWithScreenName("MessageCenter_Outbox_Reply");
            } else if (folder == DORBEFENFairMessageManager.FOLDER_MAIL_INBOX) {
                AnalyticLogger.gaOpenScreenWithScreenName("MessageCenter_Inbox_Reply");
                screenSender.sendTrackDataWithScreenName("MessageCenter_Inbox_Reply");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first because updateViewContent and setViewListeners use them.
        findViewsById(view);

        // A message id not found in the database leaves the subject and quote empty, and Send stays
        // disabled.
        updateViewContent(mMessageDetail);
        setViewListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_MESSAGE_REPLY && resultCode == Activity.RESULT_OK && (data != null)) {
            // Only a RESULT_OK carrying data from the editor replaces the receivers.
            updateReceiverField(data.getStringArrayListExtra(DORBEFENFairMessageReceiverEditFragment.ARGS_RECEIVER_LIST));
        }
    }

    private void findViewsById(View containerView) {
        mSenderTitle = (TextView) containerView.findViewById(R.id.hktdcfair_messagecenter_sender_title);
        mSenderSelectBtn = (ImageButton) containerView.findViewById(R.id.hktdcfair_messagecenter_sender_select_btn);

        mReceiverSelectBtn = (ImageButton) containerView.findViewById(R.id.hktdcfair_messagecenter_receiver_select_btn);
        mReceiverTitle = (TextView) containerView.findViewById(R.id.hktdcfair_messagecenter_receiver_title);

        mSubjectEditText = (EditText) containerView.findViewById(R.id.hktdcfair_messagecenter_subject_edittext);
        mReplyEditText = (EditText) containerView.findViewById(R.id.hktdcfair_messagecenter_reply_edittext);

        mQuoteCheckBox = (DORBEFENFairImageCheckBox) containerView.findViewById(R.id.hktdcfair_messagecenter_quote_checkbox);
        mQuoteContentWrapper = containerView.findViewById(R.id.hktdcfair_messagecenter_detail_content_wrapper);
        mQuoteContent = (WebView) containerView.findViewById(R.id.hktdcfair_messagecenter_detail_content);
    }

    private String decorateReplyContent(boolean isQuote) {

        // Each newline becomes a break tag, e.g. "hi\nthanks" becomes "hi</br>thanks"; the rest of
        // the text is kept unchanged.
        String replyText = mReplyEditText.getText().toString().replace("\n", "</br>");

        if (isQuote) {
            // Needs mMessageDetail, and Send is enabled only when it is non-null. Jsoup wraps the
            // stored content in a full document, and body().toString() gives the body element with
            // its tags, which is appended after the reply text.
            Document doc = Jsoup.parse(mMessageDetail.getContent());

            String originalMailSection = doc.body().toString();

            return replyText + originalMailSection;
        } else {
            return replyText;
        }
    }

    private void updateViewContent(DORBEFENFairMessageDetail messageDetail) {

        if (mAccountInfo != null) {
            // Supplier accounts with more than one supplier get a sender picker; for other
            // accounts the sender shows the account email, and the picker's visibility is not
            // changed here.
            if (mAccountInfo.isSupplier()) {
                Boolean hasMoreAccount = mAccountInfo.getSupplierInfoList().size() > 1;
                mSenderSelectBtn.setVisibility(hasMoreAccount ? View.VISIBLE : View.GONE);

                if (mSelectedSupplier != null) {
                    mSenderTitle.setText(mSelectedSupplier.getName());
                }

            } else {
                mSenderTitle.setText(mAccountInfo.getEmail());
            }
        }

        if (messageDetail != null) {
            // The original subject follows "Re:" directly with no space, e.g. "Order" becomes
            // "Re:Order".
            mSubjectEditText.setText(String.format("Re:%s", messageDetail.getSubject()));
        }
        mReplyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Needs a non-empty body and a loaded message; the receiver list is checked only
                // when Send is pressed.
                boolean isEnoughToEnableSend = charSequence.length() > 0 && mMessageDetail != null;
                mSendButton.setEnabled(isEnoughToEnableSend);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        if (mMessageTarget != null) {
            mReceiverTitle.setText(mMessageTarget.getDisplayName());
        }

        mQuoteContent.getSettings().setBuiltInZoomControls(true);
        mQuoteContent.getSettings().setDisplayZoomControls(true);

        mQuoteContent.getSettings().setLoadWithOverviewMode(true);
        mQuoteContent.getSettings().setUseWideViewPort(true);

        mQuoteContent.setVisibility(View.VISIBLE);

        // The empty load clears any earlier content first, so a message with empty content shows a
        // blank view.
        mQuoteContent.loadData("", "text/html", "utf-8");
        if (messageDetail != null && !TextUtils.isEmpty(messageDetail.getContent())) {
            mQuoteContent.loadDataWithBaseURL(null, messageDetail.getContent(), "text/html", "utf-8", null);
        }
    }

    private void updateReceiverField(List<String> receiverEmailList) {

        // The list is replaced, not merged, because the editor returns the full new set.
        mReceiverEmailList.clear();
        for (String receiver : receiverEmailList) {
            // The editor was given display names: an alias goes back to its address.
            String email = receiver;
            // Each returned string is checked against every alias, e.g. with map {A: "X"} the
            // editor result ["X", B] gives the list [A, B] and the title "X, B".
            for (Map.Entry<String, String> entry : mReceiverEmailAlisMap.entrySet()) {
                if (receiver.equals(entry.getValue())) {
                    email = entry.getKey();
                }
            }
            mReceiverEmailList.add(email);
        }

        // The title is rebuilt from the addresses, so aliases show again.
        String receiverAlisList = TextUtils.join(", ", convertEmailListToAliasList(mReceiverEmailList, mReceiverEmailAlisMap));

        mReceiverTitle.setText(receiverAlisList);
    }

    private void setViewListeners() {
        mReceiverSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReceiverSelectorPopup();
            }
        });

        mSenderSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSenderSelectorPopup();
            }
        });

        mQuoteCheckBox.setOnCheckedChangeListener(new DORBEFENFairImageCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(DORBEFENFairImageCheckBox checkBox, boolean isChecked) {
                // This only shows or hides the quote preview; decorateReplyContent reads the
                // checkbox state again at send time.
                mQuoteContentWrapper.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void showSenderSelectorPopup() {

        if (mAccountInfo == null) {
            return;
        }

        // Names are added in getSupplierInfoList order, so the chosen index which points back to
        // the same supplier.
        List<CharSequence> sortedSupplierList = new ArrayList<>();
        for (DORBEFENFairSupplierInfo supplierInfo : mAccountInfo.getSupplierInfoList()) {
            sortedSupplierList.add(supplierInfo.getName());
        }

        final CharSequence[] choices = sortedSupplierList.toArray(new CharSequence[sortedSupplierList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(R.string.text_hktdcfair_mc_select_company);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The new supplier also sets the language of the next send.
                mSelectedSupplier = mAccountInfo.getSupplierInfoList().get(which);

                mSenderTitle.setText(mSelectedSupplier.getName());

            }
        });
        builder.show();
    }

    private void showReceiverSelectorPopup() {
        // The editor gets display names, an alias where one exists and the address otherwise, not
        // the raw addresses.
        DORBEFENFairMessageReceiverEditFragment fragment = DORBEFENFairMessageReceiverEditFragment.newInstance(convertEmailListToAliasList(mReceiverEmailList, mReceiverEmailAlisMap));
        fragment.setTargetFragment(this, REQUEST_CODE_MESSAGE_REPLY);

        showPopOverFragment(fragment);
    }

    private List<String> convertEmailListToAliasList(List<String> emailList, Map<String, String> emailAliasMap){
        List<String> aliasList = new ArrayList<>();

        for (String email : emailList) {

            // A missing or empty alias falls back to the address; the output keeps the input's
            // order and size.
            if (!TextUtils.isEmpty(emailAliasMap.get(email))) {
                aliasList.add(emailAliasMap.get(email));
            }else{
                aliasList.add(email);
            }
        }

        return aliasList;
    }

    @Override
    public void onBackPressed() {
        // Non-empty reply text asks for confirmation first; only the yes button leaves, through
        // the base implementation, so this check is not repeated.
        if (mReplyEditText.getText().length() > 0) {
            DORBEFENFairUIUtils.showCancelChoiceConfirmDialog(getActivity(), getString(R.string.text_hktdcfair_mc_discard_edit_warning_message), getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    DORBEFENFairMessageReplyFragment.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }
}
