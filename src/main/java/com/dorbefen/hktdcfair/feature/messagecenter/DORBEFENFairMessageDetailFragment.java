/*
 * Shows one message-center message, loaded from the local message database by its id, with
 * subject, date, sender and receivers parsed from stored JSON, an HTML body in an embedded web
 * view, an optional attachment row and an action button chosen by the message's action code.
 * newInstance packs the folder, id and refresh flag into the arguments, onCreate reads them and
 * loads the detail, and onViewCreated binds the views and then fills them. Links in the body, the
 * action button and the attachment row each push another fragment or start an activity.
 * mShouldRefreshList records whether the caller's list must reload, and onBackPressed hands it
 * back to the target fragment together with the message id.
 */
package com.dorbefen.hktdcfair.feature.messagecenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbefen.appgazilib.PreviewerApplication;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderdetail.DORBEFENFairOrderManagementDetailFragment;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderlist.DORBEFENFairOrderManagementListFragment;
import com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageDetail;
import com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageUser;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairFileOperationUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMessageDatabaseHelper;
import com.dorbefen.hktdcfair.utils.messagecenter.DORBEFENFairMessageManager;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderManageApiHelper;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.dorbefen.hktdcfair.view.webview.DORBEFENFairEmbedWebView;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumScreenSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairMessageDetailFragment extends DORBEFENFairNavigationBaseFragment {

    /**
     * Request code this fragment sets when it becomes the target of the reply fragment;
     * onActivityResult reacts only to this code.
     */
    public static final int REQUEST_CODE_MESSAGE_DETAIL = 1000;

    public static final String ARGS_MESSAGEID = "ARGS_MESSAGEID";
    /**
     * Key read in onCreate for the starting refresh flag; the reply built in onBackPressed uses
     * ARGS_REFRESH_LIST instead, so the receiving fragment must read that key.
     */
    public static final String ARGS_REFRESHLIST = "ARGS_REFRESHLIST";
    public static final String ARGS_REFRESH_LIST = "ARGS_REFRESH_LIST";
    /**
     * Holds the folder int that is compared against the message manager's outbox and inbox
     * constants; onCreate and the reply button read it with a default of -1.
     */
    private static final String ARGS_FOLDER = "ARGS_FOLDER";

    private ScrollView mScrollView;
    private TextView mHeaderLabel;
    private TextView mSenderLabel;
    private TextView mReceiverLabel;
    private TextView mDateLabel;
    private DORBEFENFairEmbedWebView mContent;
    private View mAttachmentView;
    private TextView mAttachmentNameLabel;
    private Button mActionButton;

    /**
     * Starts from the argument, becomes true after a successful remote delete, and is overwritten
     * by the extra returned from the reply screen.
     */
    private boolean mShouldRefreshList;
    /**
     * Null when the database has no row for the id; the view update and the action button setup
     * are skipped in that case.
     */
    private DORBEFENFairMessageDetail mMessageDetail;

    /**
     * Is "Outbox" or "Inbox" only for those two folders; for any other value it stays null, and
     * String.format then writes "null" into the names, e.g. "MC_null_Attachment".
     */
    private String mFolderString;


    /**
     * fragType is stored under the folder key, so callers pass one of the message manager's folder
     * constants.
     */
    public static DORBEFENFairMessageDetailFragment newInstance(int fragType,
                                                             String messageId,
                                                             boolean refreshList) {

        Bundle args = new Bundle();
        args.putInt(ARGS_FOLDER, fragType);
        args.putString(ARGS_MESSAGEID, messageId);
        args.putBoolean(ARGS_REFRESHLIST, refreshList);

        DORBEFENFairMessageDetailFragment fragment = new DORBEFENFairMessageDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        // getInt without a default yields 0 when the key is absent; every folder other than the
        // outbox falls back to the inbox title.
        int folder = getArguments().getInt(ARGS_FOLDER);
        if (folder == DORBEFENFairMessageManager.FOLDER_MAIL_OUTBOX) {
            return getString(R.string.text_hktdcfair_mc_outbox_detail);
        } else if (folder == DORBEFENFairMessageManager.FOLDER_MAIL_INBOX) {
            return getString(R.string.text_hktdcfair_mc_inbox_detail);
        } else {
            return getString(R.string.text_hktdcfair_mc_inbox_detail);
        }
    }


    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_title_imagebtn;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_message_detail;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        // The navigation bar's image button is turned into the delete button for this message.
        ImageButton toolBarImageBtn = (ImageButton) view.findViewById(R.id.hktdcfair_navbar_image_button);
        toolBarImageBtn.setImageResource(R.drawable.hktdcfair_button_message_center_remove_message);
        toolBarImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the network check fails, the click ends here with no analytics event and no
                // dialog.
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                DORBEFENFairAnalyticsUtils.sendClickEventOnMessageCentre(String.format("MC_%s_MessageDetail_Delete", mFolderString), mMessageDetail.getId());
                // Only the confirming choice gets a listener, so the delete runs only after the
                // user accepts the dialog.
                DORBEFENFairUIUtils.showCancelChoiceConfirmDialog(
                        getActivity(),
                        getString(R.string.text_hktdcfair_mc_are_you_sure_to_delete_this_message),
                        getString(R.string.title_hktdcfair_delete_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                final DORBEFENFairProgressDialog progressDialog = new DORBEFENFairProgressDialog(getContext());
                                progressDialog.showDialog();
                                // The remote delete runs first, and the local row is removed only
                                // on success, so a failed request leaves both copies in place and
                                // keeps this screen open.
                                DORBEFENFairMessageManager.deleteRemoteMessage(getContext(), mMessageDetail.getId(), new DORBEFENFairHttpRequestHelper.HttpRequestSimpleCallBack() {
                                    @Override
                                    public void onRequestFinish(boolean isSuccess) {
                                        progressDialog.dismissDialog();
                                        if (isSuccess) {
                                            //success , go back last fragment
                                            mShouldRefreshList = true;
                                            DORBEFENFairMessageDatabaseHelper.getHelper(getContext()).deleteMessageData(mMessageDetail.getId());
                                            onBackPressed();
                                        }
                                    }
                                });
                            }
                        });

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without arguments, the message detail and folder string stay null and the refresh flag
        // stays false.
        if (getArguments() != null) {
            String messageId = getArguments().getString(ARGS_MESSAGEID);
            mShouldRefreshList = getArguments().getBoolean(ARGS_REFRESHLIST);

            // The detail is read from the database synchronously here, before any view exists.
            mMessageDetail = DORBEFENFairMessageDatabaseHelper.getHelper(getContext()).queryMessageDetail(messageId);

            TealiumScreenSender screenSender = new TealiumScreenSender(getContext());
            screenSender.setTypeMessageCenter();

            // The default of -1 matches neither folder, so no screen is tracked and mFolderString
            // stays null.
            int folder = getArguments().getInt(ARGS_FOLDER,-1);
            if(folder == DORBEFENFairMessageManager.FOLDER_MAIL_OUTBOX){
                mFolderString = "Outbox";
                screenSender.sendTrackDataWithScreenNames("MessageCenter_Outbox_MessageDetail","Outbox_MessageDetail");
            }else if(folder == DORBEFENFairMessageManager.FOLDER_MAIL_INBOX){
                mFolderString = "Inbox";
                screenSender.sendTrackDataWithScreenNames("MessageCenter_Inbox_MessageDetail","Inbox_MessageDetail");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound right away so the runnable below can use the fields.
        findViewById(view);

        // The runnable receives the navigation animation duration as its second argument, so
        // filling the views is tied to that duration rather than done inline.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMessageDetailView(mMessageDetail);
                if (mMessageDetail != null) {
                    setActionButtonStyle(mMessageDetail);
                }

            }
        }, getResources().getInteger(R.integer.navigation_animation_duration));

        // The screen name embeds the folder string, e.g. "MessageCenter_Inbox_MessageDetail" for
        // the inbox.
        AnalyticLogger.gaOpenScreenWithScreenName(String.format("MessageCenter_%s_MessageDetail", mFolderString));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result counts only when it has this fragment's request code, RESULT_OK and a non-null
        // intent; the reply's "ARGS_SHOULD_REFRESH_LIST" extra then replaces the flag, and a
        // missing extra resets it to false even if it was true before.
        if (requestCode == REQUEST_CODE_MESSAGE_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    mShouldRefreshList = data.getBooleanExtra("ARGS_SHOULD_REFRESH_LIST", false);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is delivered by calling the target's onActivityResult directly, before
        // super.onBackPressed, so the caller has the refresh flag and message id when it returns
        // to the front.
        if (getTargetFragment() != null) {
            Intent replyIntent = new Intent();
            Bundle args = new Bundle();
            args.putBoolean(ARGS_REFRESH_LIST, mShouldRefreshList);
            args.putString(ARGS_MESSAGEID,mMessageDetail.getId());

            replyIntent.putExtras(args);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, replyIntent);
        }
        super.onBackPressed();
    }


    // ---------------------
    // private methods
    // ---------------------

    private void findViewById(View view) {
        mScrollView = (ScrollView) view.findViewById(R.id.hktdcfair_messagecenter_detail_scrollview);
        mHeaderLabel = (TextView) view.findViewById(R.id.hktdcfair_messagecenter_detail_header);
        mSenderLabel = (TextView) view.findViewById(R.id.hktdcfair_messagecenter_detail_sender);
        mReceiverLabel = (TextView) view.findViewById(R.id.hktdcfair_messagecenter_detail_receiver);
        mDateLabel = (TextView) view.findViewById(R.id.hktdcfair_messagecenter_detail_time);
        mContent = (DORBEFENFairEmbedWebView) view.findViewById(R.id.hktdcfair_messagecenter_detail_content);
        mAttachmentView = view.findViewById(R.id.hktdcfair_messagecenter_attachment_btn);
        mAttachmentNameLabel = (TextView) view.findViewById(R.id.hktdcfair_messagecenter_attachment_name);
        mActionButton = (Button) view.findViewById(R.id.hktdcfair_messagecenter_detail_action_btn);

    }

    /**
     * Any message whose isFileAttachment is true is accepted at once; otherwise the file name's
     * extension decides, compared without case, so an extension of "PNG" passes and "pdf" is
     * rejected with an alert.
     */
    private boolean checkIsSupportAttachment(DORBEFENFairMessageDetail messageDetail) {
        if (mMessageDetail.isFileAttachment()) {
            return true;
        }
        String string = DORBEFENFairFileOperationUtils.getExtensionFromString(messageDetail.getFileName());
        if (TextUtils.isEmpty(string)) {
            return false;
        } else {
            return (string.equalsIgnoreCase("jpeg") || string.equalsIgnoreCase("gif") || string.equalsIgnoreCase("png") || string.equalsIgnoreCase("jpg"));
        }
    }

    /**
     * Fills every label, the attachment row and the web view from the given detail; all of it is
     * skipped while the message detail field is null.
     */
    private void updateMessageDetailView(DORBEFENFairMessageDetail messageDetail) {
        if (mMessageDetail == null) {
            return;
        }
        mHeaderLabel.setText(messageDetail.getSubject());
        // A fixed English locale and a 24-hour pattern keep the timestamp format the same under
        // every device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        mDateLabel.setText(sdf.format(messageDetail.getDate()));

        // Parsing happens before any label is set, so a malformed sender or receiver entry leaves
        // both labels unchanged; the empty catch lets the rest of the view still fill.
        try {
            JSONObject senderObject = new JSONObject(messageDetail.getSenderJson());
            DORBEFENFairMessageUser sender = new DORBEFENFairMessageUser(senderObject);
            List<String> receiverNameList = new ArrayList<>();

            JSONArray receiverArray = new JSONArray(messageDetail.getReceiversJsonArray());
            // Each receiver's display name is collected and joined with ", ", so three receivers
            // named A, B and C show as "A, B, C".
            for (int i = 0; i < receiverArray.length(); i++) {
                JSONObject receiverObject = receiverArray.getJSONObject(i);
                DORBEFENFairMessageUser receiver = new DORBEFENFairMessageUser(receiverObject);

                receiverNameList.add(receiver.getDisplayName());
            }
            mSenderLabel.setText(sender.getDisplayName());
            mReceiverLabel.setText(TextUtils.join(", ", receiverNameList));

        } catch (JSONException e) {
        }
        // The row is visible only when a file name exists, and the click listener and name label
        // are set only in that case.
        mAttachmentView.setVisibility(TextUtils.isEmpty(messageDetail.getFileName()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(messageDetail.getFileName())) {
            mAttachmentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMessageCentre(String.format("MC_%s_Attachment", mFolderString), mMessageDetail.getId());

                    // An attachment already present at its local path opens at once; otherwise it
                    // is downloaded first.
                    if (DORBEFENFairFileOperationUtils.checkPathExist(mMessageDetail.getAttachmentPath())) {
                        openAttachmentFile();
                    } else {
                        downloadAttachmentFile();
                    }
                }
            });
            mAttachmentNameLabel.setText(messageDetail.getFileName());
        }
        mContent.setVisibility(View.VISIBLE);

        mContent.getSettings().setBuiltInZoomControls(true);
        mContent.getSettings().setDisplayZoomControls(false);
        mContent.getSettings().setLoadWithOverviewMode(true);
        mContent.getSettings().setUseWideViewPort(true);
        // An empty document is loaded before the body; when the message has no content, that blank
        // page is what stays shown.
        mContent.loadData("", "text/html", "utf-8");
        mContent.getSettings().setJavaScriptEnabled(true);

        if (!TextUtils.isEmpty(messageDetail.getContent())) {
            mContent.loadDataWithBaseURL(null, messageDetail.getContent(), "text/html", "utf-8", null);
        }
        // Every link tapped in the body is routed here and true is always returned, so the web
        // view never navigates by itself.
        mContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Order-page links are checked in order: with "tab=message" and an orderId they
                // open the order detail at the message, with only an orderId they open the order
                // detail, both only when the message has an order number; otherwise a valid URL
                // opens in-app and anything else opens the order list.
                if (url.contains("_buyer.htm") || url.contains("_supplier.htm")) {
                    if (url.contains("tab=message") && url.contains("orderId=") && mMessageDetail.getDataOrderNo() != null) {
                        pushToOrderDetailFragment(true);
                    } else if (url.contains("orderId=") && mMessageDetail.getDataOrderNo() != null) {
                        pushToOrderDetailFragment(false);
                    } else if (URLUtil.isValidUrl(url)) {
                        String title = String.format("Webview_%1$s", url);
                        TealiumScreenSender screenSender = new TealiumScreenSender(getContext());
                        screenSender.setTypeWebView();
                        screenSender.setUrlInfo(url);
                        screenSender.sendTrackDataWithScreenNames(title, "Webview");

                        pushToFragment(DORBEFENFairSharedWebViewContentFragment.newInstance(getDefaultFragmentTitle(), url));
                    } else {
                        pushToOrderListFragment();
                    }
                } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                } else if (URLUtil.isValidUrl(url)) {
                    String title = String.format("Webview_%1$s", url);
                    TealiumScreenSender screenSender = new TealiumScreenSender(getContext());
                    screenSender.setTypeWebView();
                    screenSender.setUrlInfo(url);
                    screenSender.sendTrackDataWithScreenNames(title, "Webview");

                    pushToFragment(DORBEFENFairSharedWebViewContentFragment.newInstance(getDefaultFragmentTitle(), url));
                } else {
                    // Whatever remains, such as a custom scheme, is passed to the activity as an
                    // ACTION_VIEW intent.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getActivity().startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // hide filter in the website
                view.loadUrl("javascript:(function(){ try{document.querySelector('.tdcFilterEle').style.display='none';}catch(err){} })()");

                // After a script hides any element with the class tdcFilterEle, the current scale
                // is kept and, once the content height is positive, the web view is given exactly
                // that height inside the layout.
                mContent.setInitialScale(mContent.getScale());
                if(mContent.getWebContentHeight() > 0){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mContent.getWebContentHeight());
                    mContent.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * The button is shown first and hidden again only when the action code matches none of the
     * handled actions.
     */
    private void setActionButtonStyle(final DORBEFENFairMessageDetail messageDetail) {
        mActionButton.setVisibility(View.VISIBLE);
        // The reply fragment gets this fragment as its target with REQUEST_CODE_MESSAGE_DETAIL, so
        // its result returns through onActivityResult.
        if (messageDetail.getAction() == DORBEFENFairMessageCenterConstants.ACTION_REPLY) {
            mActionButton.setText(getText(R.string.title_hktdcfair_reply_button));
            mActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        return;
                    }
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMessageCentre(String.format("MC_%s_Reply", mFolderString), mMessageDetail.getId());

                    DORBEFENFairMessageReplyFragment fragment = DORBEFENFairMessageReplyFragment.newInstance(mMessageDetail.getId(), getArguments().getInt(ARGS_FOLDER, -1));
                    fragment.setTargetFragment(DORBEFENFairMessageDetailFragment.this, REQUEST_CODE_MESSAGE_DETAIL);
                    pushToFragment(fragment);
                }
            });
        } else if (messageDetail.getAction() == DORBEFENFairMessageCenterConstants.ACTION_SMALL_ORDER_MANAGEMENT || messageDetail.getAction() == DORBEFENFairMessageCenterConstants.ACTION_SMALL_ORDER_MESSAGE) {
            // The two small-order actions share one button; for the inbox and a message action the
            // event name becomes "MC_Inbox_GoToSmallOrderMessage".
            boolean smallOrderMessage = (messageDetail.getAction() == DORBEFENFairMessageCenterConstants.ACTION_SMALL_ORDER_MESSAGE);
            String ga = String.format("MC_%s_%s",mFolderString,smallOrderMessage?"GoToSmallOrderMessage":"GoToSmallOrdersManagement");
            String actionBtnText = smallOrderMessage ? getString(R.string.text_hktdcfair_mc_go_to_small_order_message) : getString(R.string.text_hktdcfair_mc_go_to_small_orders_management);
            mActionButton.setText(actionBtnText);
            mActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        return;
                    }
                    // Unlike the other click events, this one reports the order number instead of
                    // the message id.
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMessageCentre(ga, mMessageDetail.getDataOrderNo());
                    pushToOrderDetailFragment(smallOrderMessage);
                }
            });
        } else {
            mActionButton.setVisibility(View.GONE);
        }
    }

    // 1 = buyer repository, 2 = supplier repository
    private void pushToOrderListFragment() {
        // Reached from order-page links in the body that have no usable orderId and are not valid
        // URLs.
        pushToFragment(DORBEFENFairOrderManagementListFragment.newInstance(mMessageDetail.isOrderDetailBuyer() ? 1 : 2));
    }


    /**
     * Fetches the order by the message's order number from the buyer or supplier repository and
     * pushes the order detail screen on success; isGotoMessage is passed through unchanged.
     */
    private void pushToOrderDetailFragment(final boolean isGotoMessage) {
        int ordermanagementType = mMessageDetail.isOrderDetailBuyer() ? 1 : 2;


        final DORBEFENFairProgressDialog progressDialog = new DORBEFENFairProgressDialog(getContext());
        progressDialog.showDialog();
        DORBEFENFairOrderManageApiHelper orderManageApiHelper = new DORBEFENFairOrderManageApiHelper(getContext(), ordermanagementType);
        // The repository type is copied into a final local so the callback can pass it to the
        // detail fragment.
        final int somRepository = ordermanagementType;
        orderManageApiHelper.retrieveOrderDetail(mMessageDetail.getDataOrderNo(), new DORBEFENFairOrderManageApiHelper.OrderDetailCallBack() {
            @Override
            public void onRequestFinish(JSONObject response, String error, boolean isSuccess) {
                // The progress dialog is dismissed here on every outcome, and onSuccess dismisses
                // it again before pushing the next screen.
                super.onRequestFinish(response, error, isSuccess);
                progressDialog.dismissDialog();
            }

            @Override
            public void onSuccess(final DORBEFENFairOrderInfo orderDetailData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismissDialog();
                        // OrderDetail
                        pushToFragment(DORBEFENFairOrderManagementDetailFragment.newInstance(somRepository, orderDetailData, isGotoMessage));
                    }
                });

            }
        });

    }

    private void downloadAttachmentFile() {

        // Unsupported attachments show an alert and no request is made.
        if (checkIsSupportAttachment(mMessageDetail) == false) {
            DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getString(R.string.text_hktdcfair_mc_attachment_not_support));
            return;
        }
        final DORBEFENFairProgressDialog progressDialog = new DORBEFENFairProgressDialog(getContext());
        progressDialog.showDialog();

        DORBEFENFairMessageManager.fetchMessageAttachment(getContext(), mMessageDetail.getId(), mMessageDetail.getFileName(), new DORBEFENFairHttpRequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(Response response, String json) {
                // The attachment directory is created if needed before any bytes are written.
                DORBEFENFairFileOperationUtils.dirChecker(ContentStore.MESSAGE_ATTACHMENT_PATH);
                InputStream is = response.body().byteStream();
                // File attachments are saved under their own name in the downloads folder; all
                // others go to the message's attachment path.
                if (mMessageDetail.isFileAttachment()) { // write to the downloads folder
                    String filePath = PreviewerApplication.getExternalFilesDirDownloadsPathString();
                    // A null result means the name would leave the downloads folder or could not
                    // be resolved, so the download is dropped without a message.
                    File existingFile = resolveFileInFolder(filePath, mMessageDetail.getFileName());
                    if (existingFile == null) {
                        response.close();
                        progressDialog.dismissDialog();
                        return;
                    }
                    // A file that already exists under that name is opened as-is, without
                    // downloading it again.
                    if (existingFile.exists()) {
                        response.close();
                        progressDialog.dismissDialog();
                        openAttachmentFile();
                        return;
                    }
                    boolean written = false;
                    // Copies in 1024-byte chunks until read returns no more bytes; a 2500-byte
                    // body is written as 1024, 1024 and 452 bytes.
                    try (OutputStream fos = new FileOutputStream(existingFile)) {
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = is.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                        }
                        is.close();
                        fos.close();
                        written = true;
                        progressDialog.dismissDialog();
                        openAttachmentFile();
                    } catch (Exception e) {
                        // The partial file is deleted only if the copy itself failed; an error
                        // raised while opening a fully written file keeps the file.
                        response.close();
                        if (!written) {
                            progressDialog.dismissDialog();
                            existingFile.delete();
                        }
                    }

                } else {
                    // The file is opened only if the path exists after writing; writeToLocal
                    // deletes the target on a write error, so a failed copy opens nothing.
                    writeToLocal(is, mMessageDetail.getAttachmentPath());
                    progressDialog.dismissDialog();
                    if (DORBEFENFairFileOperationUtils.checkPathExist(mMessageDetail.getAttachmentPath())) {
                        openAttachmentFile();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the dialog is simply closed and no file is created.
                progressDialog.dismissDialog();
            }
        });
    }

    private void openAttachmentFile() {
        // A null attachment path stops both branches, including file attachments, which are read
        // from the downloads folder instead.
        if (mMessageDetail.getAttachmentPath() == null) {
            return;
        }
        if (mMessageDetail.isFileAttachment()) {
            String filePath = PreviewerApplication.getExternalFilesDirDownloadsPathString();
            File file = resolveFileInFolder(filePath, mMessageDetail.getFileName());
            if (file == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type comes from the path's extension; an unknown extension leaves it null
            // and the intent carries only the file URI.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getPath()));
            intent.setDataAndType(Uri.fromFile(file), mimeType);
            startActivity(intent);
        } else {
            // Non-file attachments are shown in the shared web view in local-path mode with the
            // title "Attachment", after tracking the path as a web view screen.
            String attachmentPath = mMessageDetail.getAttachmentPath();

            String title = String.format("Webview_%1$s", attachmentPath);

            TealiumScreenSender screenSender = new TealiumScreenSender(getContext());
            screenSender.setTypeWebView();
            screenSender.setUrlInfo(attachmentPath);
            screenSender.sendTrackDataWithScreenNames(title, "Webview");

            pushToFragment(DORBEFENFairSharedWebViewContentFragment.newInstance("Attachment", attachmentPath, DORBEFENFairSharedWebViewContentFragment.TYPE_LOCAL_PATH, false));
        }
    }

    /**
     * Returns the canonical file inside the canonical folder, or null when the name is null,
     * resolution throws, or the result does not start with the folder path plus a separator; with
     * folder "/data/dl", "a.pdf" gives "/data/dl/a.pdf", while "../x" gives "/data/x" and is
     * rejected.
     */
    private static File resolveFileInFolder(String folderPath, String fileName) {
        if (fileName == null) {
            return null;
        }
        try {
            // A null folder path resolves against the process's current directory.
            File folder = (folderPath == null ? new File("") : new File(folderPath)).getCanonicalFile();
            File file = new File(folder, fileName).getCanonicalFile();
            if (!file.getPath().startsWith(folder.getPath() + File.separator)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the stream into PATH until read returns -1; on an IOException it logs the error and
     * deletes PATH so no partial file remains.
     */
    private void writeToLocal(InputStream inputStream, String PATH) {
        try (OutputStream myOutput = new FileOutputStream(PATH)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myOutput.close();

        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
            new File(PATH).delete();
        }
    }
}
