/*
 * Shows the message thread for one order and lets the user send new messages to it. newInstance
 * packs the order info, initial messages, repository and title into the arguments, and onCreate
 * unwraps them. onCreate then builds a messenger manager for the order number, registers this
 * fragment as its receive listener, loads the initial messages, resets the unread count and sends
 * screen analytics. onViewCreated fills the order header and binds the list, input field and send
 * button, and the order's messaging flag decides whether input is allowed. Between onStart and
 * onStop the manager is registered with the push notification helper, so incoming messages for
 * this order come back through onMessageReceived and replace the list.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement.ordermessager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderConstants;
import com.dorbefen.hktdcfair.model.ordermanagement.messager.DORBEFENFairOrderMessengerOrderInfo;
import com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessage;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderMessengerManager;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcels;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DORBEFENFairOrderMessengerFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENFairOrderMessengerManager.OnMessageReceiveListener {

    /**
     * Argument keys are shared by newInstance and onCreate, so a renamed key breaks that round
     * trip.
     */
    private final static String ARGS_ORDER_MESSAGES = "ARGS_ORDER_MESSAGES";
    private final static String ARGS_ORDER_INFO = "ARGS_ORDER_INFO";
    private final static String ARGS_KEY_REPOSITORY = "ARGS_KEY_REPOSITORY";
    private final static String ARGS_ORDER_MESSAGES_TITLE = "ARGS_ORDER_MESSAGES_TITLE";

    private StickyListHeadersListView mMessageListView;
    private DORBEFENFairOrderMessageAdapter mMessageAdapter;
    private EditText mInputEditText;
    private Button mSendButton;
    private TextView mBlockMessageTextView;

    private String mTitle;
    private View mMessageOrderInfoView;
    private DORBEFENFairOrderMessengerOrderInfo mOrderInfo;
    private DORBEFENFairOrderMessengerManager mMessengerManager;
    private int mRepository;

    /**
     * The order info and message list are wrapped with Parceler so they fit in a Bundle, and
     * onCreate unwraps them with the matching keys.
     */
    public static DORBEFENFairOrderMessengerFragment newInstance(DORBEFENFairOrderMessengerOrderInfo orderInfo, List<DORBEFENFairOrderMessage> messageList, int repository, String title) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ORDER_MESSAGES, Parcels.wrap(messageList));
        args.putParcelable(ARGS_ORDER_INFO, Parcels.wrap(orderInfo));
        args.putInt(ARGS_KEY_REPOSITORY, repository);
        args.putString(ARGS_ORDER_MESSAGES_TITLE, title);

        DORBEFENFairOrderMessengerFragment fragment = new DORBEFENFairOrderMessengerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        // Hides the text button of the shared navigation bar layout, since this screen has no
        // action for it.
        View doneButton = view.findViewById(R.id.hktdcfair_navbar_content_textbutton);
        doneButton.setVisibility(View.GONE);
    }

    @Override
    protected String getDefaultFragmentTitle() {
        // mTitle is read from the arguments in onCreate and stays null if no title was passed.
        return mTitle;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_title_button;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_order_management_messanger;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created before any view exists so setChatMessageList can fill it here,
        // and onViewCreated later attaches it to the list.
        mMessageAdapter = new DORBEFENFairOrderMessageAdapter(getContext());
        Bundle args;
        if ((args = getArguments()) != null) {
            DORBEFENFairOrderMessengerOrderInfo orderInfo = (DORBEFENFairOrderMessengerOrderInfo) Parcels.unwrap(args.getParcelable(ARGS_ORDER_INFO));
            mOrderInfo = orderInfo;
            // Defaults to -1 when no repository was passed; any value other than REPOSITORY_BUYER
            // takes the supplier analytics and labels.
            mRepository = args.getInt(ARGS_KEY_REPOSITORY, -1);
            mTitle = args.getString(ARGS_ORDER_MESSAGES_TITLE);
        }
        if (mOrderInfo != null) {
            // The manager is bound to this repository and order number and reports new messages
            // back through onMessageReceived.
            mMessengerManager = new DORBEFENFairOrderMessengerManager(getContext(), mRepository, mOrderInfo.getOrderNo());
            mMessengerManager.setOnMessageReceiveListener(this);
        }
        // The messages passed to newInstance are shown before any push arrives.
        List<DORBEFENFairOrderMessage> messagesData = Parcels.unwrap(getArguments().getParcelable(ARGS_ORDER_MESSAGES));
        setChatMessageList(messagesData);

        // Opening the thread resets the order's unread message count.
        mMessengerManager.resetUnreadMessageCount();

        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeSOM();
        // repository 1 is the buyer side
        if (mRepository == DORBEFENFairOrderConstants.REPOSITORY_BUYER) {
            AnalyticLogger.gaOpenScreenWithScreenName("SOM_Buyer_OrderMessage");
            tealiumScreenSender.sendTrackDataWithScreenName("SOM_Buyer_OrderMessage");
        } else {
            AnalyticLogger.gaOpenScreenWithScreenName("SOM_Supplier_OrderMessage");
            tealiumScreenSender.sendTrackDataWithScreenName("SOM_Supplier_OrderMessage");
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOrderInfoViewContent(view, mOrderInfo);

        mMessageOrderInfoView = view.findViewById(R.id.hktdcfair_order_info_view);
        mMessageListView = (StickyListHeadersListView) view.findViewById(R.id.hktdcfair_order_message_list);
        mMessageListView.setAdapter(mMessageAdapter);

        // Scrolling waits for the first global layout of the wrapped ListView, because the list
        // has no measured size to scroll in before then.
        final ListView wrappedListView = mMessageListView.getWrappedList();
        wrappedListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the jump to the last message happens once, not
                // after every later layout pass.
                wrappedListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                wrappedListView.smoothScrollToPosition(mMessageAdapter.getCount() - 1);
            }
        });

        // Tapping the order header leaves the screen through the back action.
        mMessageOrderInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mInputEditText = (EditText) view.findViewById(R.id.hktdcfair_order_message_edittext);
        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Send is enabled only while the field has text; whitespace-only text enables it,
                // but sendMessage drops that text after trimming.
                boolean enable = charSequence.length() > 0;
                mSendButton.setEnabled(enable);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mSendButton = (Button) view.findViewById(R.id.hktdcfair_order_message_send_btn);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sendButtonLabel = "SOM_%s_OrderMessage_Send";
                // Builds the click label from the repository, for example
                // "SOM_Buyer_OrderMessage_Send" on the buyer side.
                sendButtonLabel = String.format(sendButtonLabel, mRepository == DORBEFENFairOrderConstants.REPOSITORY_BUYER ? "Buyer" : "Supplier");
                DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(sendButtonLabel, mOrderInfo.getOrderNo());
                sendMessage();
            }
        });
        // One flag drives both the input and the block notice: when it is false, the field and
        // button are disabled and the notice is shown.
        boolean enable = mOrderInfo.isEnableMessaging();

            enableSendMessage(enable);

        mBlockMessageTextView = (TextView) view.findViewById(R.id.hktdcfair_order_message_block_message_textview);
        mBlockMessageTextView.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration keyed by order number means pushes for this order reach the manager only
        // while the fragment is started; onStop removes it with the same key.
        DORBEFENFairPushNotificationHelper.getInstance().setOrderMessageReceiver(mOrderInfo.getOrderNo(), mMessengerManager);
    }

    @Override
    public void onStop() {
        super.onStop();
        DORBEFENFairPushNotificationHelper.getInstance().removeOrderMessageReceiver(mOrderInfo.getOrderNo());
    }

    /**
     * Converts raw messages into cell view models using the manager's repository and replaces the
     * adapter's whole list.
     */
    private void setChatMessageList(List<DORBEFENFairOrderMessage> messageList) {
        List<DORBEFENFairOrderMessageCellViewModel> viewModelList = DORBEFENFairOrderMessageCellViewModel.convertRawMessageData(messageList, mMessengerManager.getRepository());
        mMessageAdapter.setMessageList(viewModelList);
        // The first call comes from onCreate, before the fragment is visible, so the data just
        // waits in the adapter until onViewCreated attaches it. Later calls refresh and scroll on
        // the UI thread, so callers on other threads can use this.
        if (isVisible()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageAdapter.notifyDataSetChanged();
                    mMessageListView.smoothScrollToPosition(mMessageAdapter.getCount() - 1);
                }
            });
        }
    }

    /**
     * Stops at once when the network check returns false. Otherwise the text is trimmed and its
     * line breaks become HTML breaks, so "hi\nthere " is sent as "hi<br/>there".
     */
    private void sendMessage() {
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }
        String editTextMessage = mInputEditText.getText().toString().trim();
        editTextMessage = editTextMessage.replace("\n", "<br/>");
        // If the trimmed text is empty, nothing is sent and the field keeps its content.
        if (!TextUtils.isEmpty(editTextMessage)) {
            DORBEFENFairOrderMessageCellViewModel messagesCellData = createMessageData(DORBEFENFairOrderMessageCellViewModel.SELF, editTextMessage);
            // The message goes to the manager and is appended to the list at once, without waiting
            // for the list that later arrives through onMessageReceived.
            mMessengerManager.sendOrderMessage(messagesCellData);
            messagesCellData.setMessageText(messagesCellData.getMessageText().replace("\n", "<br/>"));
            mMessageAdapter.addMessage(messagesCellData);
            mMessageListView.smoothScrollToPosition(mMessageAdapter.getCount() - 1);
            // Clearing the field fires the text watcher, which disables Send again.
            mInputEditText.setText("");
        }

    }

    @Override
    public void onMessageReceived(List<DORBEFENFairOrderMessage> msgs) {
        setChatMessageList(msgs);
    }

    /**
     * Fills the header only when order info exists. The same placeholder image covers both loading
     * and failure. The price is formatted with the English locale and two decimals, so "$" and
     * 12.5 give "$12.50".
     */
    private void setOrderInfoViewContent(View orderInfoView, DORBEFENFairOrderMessengerOrderInfo orderInfo) {
        if (orderInfo != null) {
            ImageView productImgView = (ImageView) orderInfoView.findViewById(R.id.hktdcfair_order_product_img);
            TextView orderNoTextView = (TextView) orderInfoView.findViewById(R.id.hktdcfair_order_number);
            TextView orderTotalPriceTextView = (TextView) orderInfoView.findViewById(R.id.hktdcfair_order_total_price);
            productImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the product image pops back to the previous fragment.
                    popToLastFragment();
                }
            });
            if (orderInfo.getThumbnail() != null) {
                Picasso.with(getContext()).load(orderInfo.getThumbnail()).placeholder(R.drawable.hktdcfair_news_placeholder).error(R.drawable.hktdcfair_news_placeholder).into(productImgView);
            }

            String orderNo = orderInfo.getOrderNo();
            String currencySymbol = orderInfo.getCurrencySymbol();
            String totalPrice = String.format(Locale.ENGLISH, "%s%.2f", currencySymbol, orderInfo.getFinalPrice());

            orderNoTextView.setText(orderNo);
            orderTotalPriceTextView.setText(totalPrice);
        }
    }

    /**
     * The field and the button are always switched together.
     */
    private void enableSendMessage(boolean isEnable) {
        mInputEditText.setEnabled(isEnable);
        mSendButton.setEnabled(isEnable);
    }

    /**
     * Builds a local message marked with the given user type and the current time. The time is
     * formatted as yyyyMMddHHmmss, fourteen digits from the year down to the second; Locale.US
     * keeps the digits ASCII.
     */
    private DORBEFENFairOrderMessageCellViewModel createMessageData(int type, String message) {
        DORBEFENFairOrderMessageCellViewModel messageCellViewModel = new DORBEFENFairOrderMessageCellViewModel();
        messageCellViewModel.setUserType(type);
        messageCellViewModel.setMessageText(message);

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String dateString = format.format(date);
        messageCellViewModel.setMessageTime(dateString);

        return messageCellViewModel;
    }


}
