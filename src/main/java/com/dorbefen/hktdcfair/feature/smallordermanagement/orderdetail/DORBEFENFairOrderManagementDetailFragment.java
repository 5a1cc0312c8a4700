/*
 * Shows the details of one small order, from the buyer's or the supplier's side, and lets the user
 * act on it or open its message thread. newInstance packs the side ("repository"), the order and a
 * jump-to-messages flag into arguments. onCreate unpacks them, builds the progress dialog, API
 * helper and two processor observers, and logs the screen view. onViewCreated binds and fills the
 * views, then may open the messenger at once. From onStart to onStop the observers are registered
 * under an order-number tag: a successful state change for this order re-fetches and redraws it,
 * and API calls drive the progress dialog. onStop hands the current order to an optional weakly
 * held listener.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement.orderdetail;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderConstants;
import com.dorbefen.hktdcfair.feature.smallordermanagement.ordermessager.DORBEFENFairOrderMessengerFragment;
import com.dorbefen.hktdcfair.model.ordermanagement.messager.DORBEFENFairOrderMessengerOrderInfo;
import com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessage;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail.DORBEFENFairOrderDeliveryInfo;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail.DORBEFENFairOrderFeedback;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct.DORBEFENFairOrderProduct;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderManageApiHelper;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderMessengerManager;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderProcessor;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcels;

public class DORBEFENFairOrderManagementDetailFragment extends DORBEFENFairNavigationBaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String ARGS_KEY_ORDER_DETAIL = "ARGS_KEY_ORDER_DETAIL";
    private static final String ARGS_KEY_REPOSITORY = "ARGS_KEY_REPOSITORY";
    private static final String ARGS_KEY_GOTO_MESSAGER = "ARGS_KEY_GOTO_MESSAGER";

    private TextView mOrderNumber;
    private TextView mOrderPrice;
    private TextView mOrderHolderName;
    private TextView mOrderStatus;
    private LinearLayout mOrderProductWrapper;
    private TextView mOrderGrandTotalPrice;
	
	private View mOrderSourcingCreditWrapper;
	private ImageButton mCreditBtn;
	private TextView mOrderSourcingCredit;
    private TextView mOrderTotalPriceLabel;
    private TextView mOrderTotalPrice;
    private View mOrderShippingDetailWrapper;
    private TextView mOrderShippingDetail;
    private DORBEFENFairOrderDetailFieldView mOrderTime;
    private DORBEFENFairOrderDetailFieldView mOrderLastModifyTime;
    private DORBEFENFairOrderDetailFieldView mOrderBuyerName;
    private DORBEFENFairOrderDetailFieldView mOrderBuyerFeedback;
    private DORBEFENFairOrderDetailFieldView mOrderDeliveryPerson;
    private DORBEFENFairOrderDetailFieldView mOrderDeliveryAddress;
    private DORBEFENFairOrderDetailFieldView mOrderDeliveryRegion;
    private DORBEFENFairOrderDetailFieldView mOrderDeliveryProvince;
    private DORBEFENFairOrderDetailFieldView mOrderDeliveryTel;
    private DORBEFENFairOrderDetailFieldView mOrderDeliveryMobile;
    private Button mOrderActionBtn;


    /**
     * Current order shown on screen. updateOrderState replaces it with a freshly fetched copy,
     * navigateToMessagePage resets its unread count, and onStop passes it to the listener.
     */
    private DORBEFENFairOrderInfo mOrderInfo;
    /**
     * Side the order is viewed from, -1 if the argument is missing. Only REPOSITORY_BUYER is
     * tested when choosing analytics names, so any other value is labelled "Supplier".
     */
    private int mRepository;
    /**
     * Cleared after the first jump to the messenger, so a later onViewCreated on this same
     * instance, such as when the view is rebuilt, does not open the messenger again.
     */
    private boolean mIsGotoMessager;
    private DORBEFENFairProgressDialog mProgressDialog;

    /**
     * Held weakly so that this fragment does not keep the listener alive; null until
     * setOrderDetailUpdateListener is called.
     */
    private WeakReference<OnOrderDetailUpdateListener> mOnOrderDetailUpdateListener;
    private DORBEFENFairOrderManageApiHelper mApiHelper;
    /**
     * Both observers are created once in onCreate and only registered with
     * DORBEFENFairOrderProcessor between onStart and onStop.
     */
    private DORBEFENFairOrderProcessor.OrderProceedObserver mOrderProceedObserver;
    private DORBEFENFairOrderProcessor.ApiProcessObserver mApiProcessObserver;

    /**
     * Badge and button live in the navigation bar layout, not in the content layout, so they are
     * bound in bindLayoutWithToolBarActions.
     */
    private View mMessageBadge;
    private ImageButton mMessageBtn;


    /**
     * Opens the detail page without jumping to the messenger.
     */
    public static DORBEFENFairOrderManagementDetailFragment newInstance(int repository, DORBEFENFairOrderInfo orderInfo) {
        return newInstance(repository, orderInfo, false);
    }

    /**
     * The order is wrapped with Parceler so the model can travel inside a Bundle; onCreate unwraps
     * it with Parcels.unwrap.
     */
    public static DORBEFENFairOrderManagementDetailFragment newInstance(int repository, DORBEFENFairOrderInfo orderInfo, boolean gotoMessager) {
        Bundle args = new Bundle();
        args.putInt(ARGS_KEY_REPOSITORY, repository);
        args.putParcelable(ARGS_KEY_ORDER_DETAIL, Parcels.wrap(orderInfo));
        args.putBoolean(ARGS_KEY_GOTO_MESSAGER, gotoMessager);
        DORBEFENFairOrderManagementDetailFragment fragment = new DORBEFENFairOrderManagementDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.text_hktdcfair_som_order_details);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_order_detail;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_order_management_detail;
    }

    /**
     * The navigation bar is bound separately from the content views. A click on its image button
     * logs an analytics event and opens the messenger; for example, with mRepository equal to
     * REPOSITORY_BUYER the event name becomes "SOM_Buyer_OrderDetail_OrderMessage_View".
     */
    @Override
    protected void bindLayoutWithToolBarActions(View navbarView) {
        mMessageBadge = navbarView.findViewById(R.id.hktdcfair_order_message_btn_badge);

        mMessageBtn = (ImageButton) navbarView.findViewById(R.id.hktdcfair_navbar_image_button);
        mMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(String.format("SOM_%s_OrderDetail_OrderMessage_View", mRepository == DORBEFENFairOrderConstants.REPOSITORY_BUYER ?
                        "Buyer" : "Supplier"), mOrderInfo.getOrderNo());
                navigateToMessagePage();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProgressDialog = new DORBEFENFairProgressDialog(getContext());
        // The helper starts with repository 0 and gets the real value from the arguments further
        // down, when arguments are present.
        mApiHelper = new DORBEFENFairOrderManageApiHelper(getContext(), 0);

        mOrderProceedObserver = new DORBEFENFairOrderProcessor.OrderProceedObserver() {
            @Override
            public void onOrderStateUpdate(int actionType, int orderStatus, String orderNo, boolean isUpdateSuccess) {
                // Ignores failed updates and updates for other orders. Order numbers are compared
                // case-insensitively, so "a1" matches "A1".
                if (!isUpdateSuccess || !orderNo.equalsIgnoreCase(mOrderInfo.getOrderNo())) {
                    return;
                }

                updateOrderState();
            }
        };

        mApiProcessObserver = new DORBEFENFairOrderProcessor.ApiProcessObserver() {

            @Override
            public void onCallStart(String funcName) {
                // Posted through runOnUiThread so the dialog changes run on the UI thread,
                // whichever thread reports the call.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.showDialog();
                    }
                });
            }

            @Override
            public void onCallEnd(String funcName, final boolean isResultSuccess, final String abortMessage) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismissDialog();

                        // An alert is shown only for a failed call that carries a non-empty abort
                        // message; a success or a silent failure just closes the dialog.
                        if (isResultSuccess || TextUtils.isEmpty(abortMessage)) {
                            return;
                        }

                        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), abortMessage);
                    }
                });
            }
        };

        // Order, side and flag are only set when arguments exist; newInstance always supplies
        // them.
        if (getArguments() != null) {
            mRepository = getArguments().getInt(ARGS_KEY_REPOSITORY, -1);
            mOrderInfo = Parcels.unwrap(getArguments().getParcelable(ARGS_KEY_ORDER_DETAIL));
            mIsGotoMessager = getArguments().getBoolean(ARGS_KEY_GOTO_MESSAGER, false);

            // Gives the helper the side used for API calls; navigateToMessagePage later reads it
            // back through getRepository.
            mApiHelper.setRepository(mRepository);

            TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
            tealiumScreenSender.setTypeSOM();
            // Google Analytics and Tealium both get the same screen name, chosen by side.
            if (mRepository == DORBEFENFairOrderConstants.REPOSITORY_BUYER) {
                AnalyticLogger.gaOpenScreenWithScreenName("SOM_Buyer_OrderDetail");
                tealiumScreenSender.sendTrackDataWithScreenName("SOM_Buyer_OrderDetail");
            } else {
                AnalyticLogger.gaOpenScreenWithScreenName("SOM_Supplier_OrderDetail");
                tealiumScreenSender.sendTrackDataWithScreenName("SOM_Supplier_OrderDetail");
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before updateViewContent writes to them.
        findViewsById(view);

        updateViewContent(mOrderInfo);

        // A null unread count is treated as no unread messages.
        setBadgeOnMessageButton(mOrderInfo.getUnreadMessageCount() != null && mOrderInfo.getUnreadMessageCount() > 0);

        if (mIsGotoMessager) {
            navigateToMessagePage();
            mIsGotoMessager = false;
        }

        // Clears the push badge flag that matches the side stored in the order itself, not in
        // mRepository. Any side other than buyer or supplier clears nothing.
        if (mOrderInfo.getRepository() == DORBEFENFairOrderConstants.REPOSITORY_BUYER) {
            DORBEFENFairPushNotificationHelper.getInstance().clearFlag(DORBEFENFairPushNotificationHelper.FLAG_BADGE_BUYER_ORDER);
        } else if (mOrderInfo.getRepository() == DORBEFENFairOrderConstants.REPOSITORY_SUPPLIER) {
            DORBEFENFairPushNotificationHelper.getInstance().clearFlag(DORBEFENFairPushNotificationHelper.FLAG_BADGE_SUPPLIER_ORDER);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both observers are keyed by getObserverTag, so onStop can remove exactly these entries
        // with the same tag.
        DORBEFENFairOrderProcessor.addOrderProceedObserver(getObserverTag(), mOrderProceedObserver);
        DORBEFENFairOrderProcessor.addApiProcessObserver(getObserverTag(), mApiProcessObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is told first, with the latest order, which may be a refreshed copy or one
        // whose unread count was reset. Unregistering comes after.
        if (getOrderDetailUpdateListener() != null) {
            getOrderDetailUpdateListener().onOrderDetailUpdate(mOrderInfo);
        }
        DORBEFENFairOrderProcessor.removeOrderProceedObserver(getObserverTag());
        DORBEFENFairOrderProcessor.removeApiProcessObserver(getObserverTag());
    }

    private void findViewsById(View rootView) {
        mOrderNumber = (TextView) rootView.findViewById(R.id.hktdcfair_order_number);
        mOrderPrice = (TextView) rootView.findViewById(R.id.hktdcfair_order_price);
        mOrderHolderName = (TextView) rootView.findViewById(R.id.hktdcfair_order_holder_name);
        mOrderStatus = (TextView) rootView.findViewById(R.id.hktdcfair_order_status);
        mOrderProductWrapper = (LinearLayout) rootView.findViewById(R.id.hktdcfair_order_products_wrapper);
        mOrderGrandTotalPrice = (TextView) rootView.findViewById(R.id.hktdcfair_order_grand_total_price);
        // Strike-through is added once at bind time because this view only ever shows the original
        // total next to a lower final price.
        mOrderGrandTotalPrice.setPaintFlags(mOrderGrandTotalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mOrderSourcingCreditWrapper = rootView.findViewById(R.id.hktdcfair_order_sourcing_credit_wrapper);
        mCreditBtn = (ImageButton) rootView.findViewById(R.id.hktdcfair_order_sourcing_credit_button);
        mOrderSourcingCredit = (TextView) rootView.findViewById(R.id.hktdcfair_order_sourcing_credit);
        mOrderTotalPriceLabel = (TextView) rootView.findViewById(R.id.hktdcfair_order_total_price_label);
        mOrderTotalPrice = (TextView) rootView.findViewById(R.id.hktdcfair_order_total_price);
        mOrderShippingDetailWrapper = rootView.findViewById(R.id.hktdcfair_order_shipping_detail_wrapper);
        mOrderShippingDetail = (TextView) rootView.findViewById(R.id.hktdcfair_order_shipping_detail);
        mOrderTime = (DORBEFENFairOrderDetailFieldView) rootView.findViewById(R.id.hktdcfair_order_time);
        mOrderLastModifyTime = (DORBEFENFairOrderDetailFieldView) rootView.findViewById(R.id.hktdcfair_order_last_modify_time);
        mOrderBuyerName = (DORBEFENFairOrderDetailFieldView) rootView.findViewById(R.id.hktdcfair_order_buyer_name);
        mOrderBuyerFeedback = (DORBEFENFairOrderDetailFieldView) rootView.findViewById(R.id.hktdcfair_order_buyer_feedback);
        mOrderDeliveryPerson = (DORBEFENFairOrderDetailFieldView) rootView.findViewById(R.id.hktdcfair_order_delivery_person);
        mOrderDeliveryAddress = (DORBEFENFairOrderDetailFieldView) rootView.findViewById(R.id.hktdcfair_order_delivery_address);
        mOrderDeliveryRegion = (DORBEFENFairOrderDetailFieldView) rootView.findViewById(R.id.hktdcfair_order_delivery_region);
        mOrderDeliveryProvince = (DORBEFENFairOrderDetailFieldView) rootView.findViewById(R.id.hktdcfair_order_delivery_state_province);
        mOrderDeliveryTel = (DORBEFENFairOrderDetailFieldView) rootView.findViewById(R.id.hktdcfair_order_delivery_tel);
        mOrderDeliveryMobile = (DORBEFENFairOrderDetailFieldView) rootView.findViewById(R.id.hktdcfair_order_delivery_mobile);
        mOrderActionBtn = (Button) rootView.findViewById(R.id.hktdcfair_order_action_btn);
    }

    /**
     * Redraws every field from the given order; called on first display and after each refresh.
     * The headline price uses Locale.ENGLISH so the decimal point is always "."; for example,
     * currency "HK$" and 12.5 give "HK$12.50".
     */
    private void updateViewContent(DORBEFENFairOrderInfo orderInfo) {
        String currencyCode = orderInfo.getCurrencyString();
        mOrderNumber.setText(orderInfo.getOrderNo());
        mOrderPrice.setText(String.format(Locale.ENGLISH, "%s%.2f", currencyCode, orderInfo.getFinalPrice()));
        // A buyer sees the supplier's name and a supplier sees the buyer's full name.
        mOrderHolderName.setText(orderInfo.isBuyer() ? orderInfo.getSupplier().getName() : orderInfo.getBuyer().getFullName());
        if (orderInfo.isBuyer()) {
            // The status code is mapped to a string resource for the viewer's side, and newlines
            // are removed so the name shows on one line here.
            mOrderStatus.setText(getString(DORBEFENFairOrderConstants.ORDER_BUYER_STATE_NAME.get(orderInfo.getStatus())).replace("\n", ""));
        } else {
            mOrderStatus.setText(getString(DORBEFENFairOrderConstants.ORDER_SUPPLIER_STATE_NAME.get(orderInfo.getStatus())).replace("\n", ""));
        }
        updateProductInfoContent(orderInfo, mOrderProductWrapper, currencyCode);
        updateProductPriceInfo(orderInfo, currencyCode);

        // The shipping-detail block appears only when the order carries an adjustment remark.
        if (TextUtils.isEmpty(orderInfo.getAdjustmentRemark())) {
            mOrderShippingDetailWrapper.setVisibility(View.GONE);
        } else {
            mOrderShippingDetail.setText(orderInfo.getAdjustmentRemark());
            mOrderShippingDetailWrapper.setVisibility(View.VISIBLE);
        }

        mOrderTime.setValueText(DORBEFENFairTimeFormatUtils.getOrderDetailTime(orderInfo.getCreateDate()));
        mOrderLastModifyTime.setValueText(DORBEFENFairTimeFormatUtils.getOrderDetailTime(orderInfo.getLastModifyDate()));
        mOrderBuyerName.setValueText(orderInfo.getBuyer() != null ? orderInfo.getBuyer().getFullName() : "");

        // With no feedback the field is left as it was, so a refresh keeps any earlier text.
        if (orderInfo.getFeedback() != null) {
            updateFeedBackField(orderInfo.getFeedback());
        }

        // Delivery fields and the action button are only filled when the order has a buyer with
        // delivery info; otherwise they keep their previous or layout state.
        if (orderInfo.getBuyer() != null && orderInfo.getBuyer().getDeliveryInfo() != null) {
            DORBEFENFairOrderDeliveryInfo deliveryInfo = orderInfo.getBuyer().getDeliveryInfo();
            mOrderDeliveryPerson.setValueText(deliveryInfo.getFullName());
            mOrderDeliveryAddress.setValueText(deliveryInfo.getFullAddress());
            mOrderDeliveryRegion.setValueText(deliveryInfo.getCountry());
            mOrderDeliveryProvince.setValueText(deliveryInfo.getProvince());
            mOrderDeliveryTel.setValueText(deliveryInfo.getTelephone());
            // The mobile row is hidden when no mobile number is present.
            mOrderDeliveryMobile.setVisibility(TextUtils.isEmpty(deliveryInfo.getMobilePhoneNumber()) ? View.GONE : View.VISIBLE);
            mOrderDeliveryMobile.setValueText(deliveryInfo.getMobilePhoneNumber());

            // Title and visibility of the action button come from the processor for this order.
            // The click handler reads mOrderInfo when clicked, so after a refresh it acts on the
            // newest copy.
            DORBEFENFairOrderProcessor.ActionButtonConfig actionButtonConfig = DORBEFENFairOrderProcessor.createActionButtonConfig(getContext(), mOrderInfo);
            mOrderActionBtn.setText(actionButtonConfig.getTitle());
            mOrderActionBtn.setVisibility(actionButtonConfig.isVisible() ? View.VISIBLE : View.GONE);
            mOrderActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DORBEFENFairOrderProcessor.processOrder(getActivity(), mOrderInfo, "_OrderDetail");
                }
            });
        }

        // The sourcing-credit info button is shown only when the order's own side is supplier;
        // tapping it shows the remarks text.
        mCreditBtn.setVisibility(mOrderInfo.getRepository() == DORBEFENFairOrderConstants.REPOSITORY_SUPPLIER ? View.VISIBLE : View.GONE);
        mCreditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                        getString(R.string.text_hktdcfair_som_remarks),
                        getString(R.string.text_hktdcfair_som_sourcing_credit_description)
                );
            }
        });
    }

    /**
     * A null product list leaves the rows untouched; otherwise all rows are removed and rebuilt in
     * order. The last row's bottom border is INVISIBLE, keeping its space but hiding the divider:
     * with 3 products, rows 0 and 1 show the border and row 2 does not. An empty list just clears
     * the wrapper.
     */
    private void updateProductInfoContent(DORBEFENFairOrderInfo orderInfo, ViewGroup wrapper, String currencyCode) {
        if (orderInfo.getProducts() == null) {
            return;
        }

        wrapper.removeAllViews();
        int count = orderInfo.getProducts().size();
        for (int i = 0; i < count; i++) {
            DORBEFENFairOrderProduct product = orderInfo.getProducts().get(i);
            DORBEFENFairOrderDetailProductView productView = new DORBEFENFairOrderDetailProductView(getContext());
            productView.setProductInfo(orderInfo, product, currencyCode);
            productView.setBottomBorderVisibility(i == count - 1 ? View.INVISIBLE : View.VISIBLE);
            wrapper.addView(productView);
        }
    }

    /**
     * Picks one of three layouts. Both optional rows are hidden first, so a redraw never keeps
     * rows from an earlier case. Case one: total equals final price, only the grand total is
     * shown. Case two: an adjustment above 0.0001 and no discount above 0.0001; for example, total
     * 100 and final 95 show a struck "100.00" and an adjusted total of "95.00".
     */
    private void updateProductPriceInfo(DORBEFENFairOrderInfo orderInfo, String currencyCode) {
        mOrderGrandTotalPrice.setVisibility(View.GONE);
        mOrderSourcingCreditWrapper.setVisibility(View.GONE);
		
        if (orderInfo.getTotalPrice().equals(orderInfo.getFinalPrice())) {
            mOrderTotalPriceLabel.setText(String.format("%s: ", getString(R.string.text_hktdcfair_som_grand_total)));
            mOrderTotalPrice.setText(String.format("%s%.2f", currencyCode, orderInfo.getTotalPrice()));
        } else if (orderInfo.getAdjustedPrice().compareTo(0.0001D) == 1 && orderInfo.getDiscountAmount().compareTo(0.0001D) != 1) {
            mOrderGrandTotalPrice.setVisibility(View.VISIBLE);
            mOrderGrandTotalPrice.setText(String.format("%s: %s%.2f", getString(R.string.text_hktdcfair_som_grand_total), currencyCode, orderInfo.getTotalPrice()));
            mOrderTotalPriceLabel.setText(String.format("%s: ", getString(R.string.text_hktdcfair_som_adjusted_total)));
            mOrderTotalPrice.setText(String.format("%s%.2f", currencyCode, orderInfo.getFinalPrice()));
        } else {
            mOrderGrandTotalPrice.setVisibility(View.VISIBLE);
			mOrderSourcingCreditWrapper.setVisibility(View.VISIBLE);
			
            mOrderGrandTotalPrice.setText(String.format("%s: %s%.2f", getString(R.string.text_hktdcfair_som_grand_total), currencyCode, orderInfo.getTotalPrice()));
            mOrderTotalPrice.setText(String.format("%s%.2f", currencyCode, orderInfo.getFinalPrice()));
            mOrderSourcingCredit.setText(String.format("-%s%.2f", currencyCode,orderInfo.getDiscountAmount()));
            // The payable label depends on payment state and side: "to pay" while awaiting
            // payment, "paid" afterwards, each worded for buyer or supplier.
            if (orderInfo.getOrderStatus() == DORBEFENFairOrderConstants.ORDER_STATE_AWAITING_PAYMENT) {
                if (orderInfo.isBuyer()) {
                    mOrderTotalPriceLabel.setText(String.format("%s: ", getString(R.string.text_hktdcfair_som_you_have_to_pay)));
                } else {
                    mOrderTotalPriceLabel.setText(String.format("%s: ", getString(R.string.text_hktdcfair_som_buyer_to_pay)));
                }
            } else {
                if (orderInfo.isBuyer()) {
                    mOrderTotalPriceLabel.setText(String.format("%s: ", getString(R.string.text_hktdcfair_som_you_have_paid)));
                } else {
                    mOrderTotalPriceLabel.setText(String.format("%s: ", getString(R.string.text_hktdcfair_som_buyer_paid)));
                }
            }
        }
    }

    /**
     * Stops early when the network check fails. Otherwise it shows its own progress dialog,
     * separate from mProgressDialog, fetches the message history and, on success, pushes the
     * messenger page with that history.
     */
    private void navigateToMessagePage() {
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }

        final DORBEFENFairProgressDialog dialog = new DORBEFENFairProgressDialog(getContext());
        dialog.showDialog();

        DORBEFENFairOrderMessengerManager.retrieveOrderMessage(getContext(), mOrderInfo.getOrderNo(), new DORBEFENFairOrderMessengerManager.OrderMessageCallBack() {
            @Override
            public void onSuccess(List<DORBEFENFairOrderMessage> historyRecords) {
                // The side is read from the API helper, which was set from the same argument as
                // mRepository.
                int repository = mApiHelper.getRepository();
                dialog.dismissDialog();
                pushToFragment(
                        DORBEFENFairOrderMessengerFragment.newInstance(
                                new DORBEFENFairOrderMessengerOrderInfo(mOrderInfo),
                                historyRecords, repository, mOrderInfo.getMessagerTitle()
                        )
                );
                // After opening the messenger, the badge is hidden and the unread count set to 0,
                // so the listener told in onStop sees the thread as read.
                setBadgeOnMessageButton(false);
                mOrderInfo.setUnreadMessageCount(0);
            }

            @Override
            public void onFailure(String failureMessage) {
                // On failure only the dialog is closed; the callback's base behaviour runs first.
                super.onFailure(failureMessage);
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Each non-null rating is added as "Name: value" plus a newline, in a fixed order. For
     * example, overall 5 and supplier 4 give "OverallRating: 5\nSupplierRating: 4"; if every
     * rating is null the field gets an empty string.
     */
    private void updateFeedBackField(DORBEFENFairOrderFeedback feedback) {
        StringBuilder  sb = new StringBuilder();

        if (feedback.getCommunicationsRating() != null) {
            sb.append(String.format("%s: %s\n", "CommunicationsRating", feedback.getCommunicationsRating()));
        }

        if (feedback.getItemAsDescribedRating() != null) {
            sb.append(String.format("%s: %s\n", "ItemAsDescribedRating",feedback.getItemAsDescribedRating()));
        }

        if (feedback.getOverallRating() != null) {
            sb.append(String.format("%s: %s\n", "OverallRating",feedback.getOverallRating()));
        }

        if (feedback.getProcessingSpeedRating() != null) {
            sb.append(String.format("%s: %s\n","ProcessingSpeedRating",feedback.getProcessingSpeedRating()));
        }

        if (feedback.getSupplierRating() != null) {
            sb.append(String.format("%s: %s\n","SupplierRating",feedback.getSupplierRating()));
        }

        String feedbackText = sb.toString();
        // drop the trailing newline, if any rating was appended
        mOrderBuyerFeedback.setValueText(feedbackText.isEmpty() ? feedbackText : feedbackText.subSequence(0,feedbackText.length() - 1).toString() );
    }

    /**
     * Fetches the order again by number. On success the field is replaced first and then the
     * redraw is posted to the UI thread; only success is handled here, so a failed fetch leaves
     * the screen as it was.
     */
    private void updateOrderState() {
        mApiHelper.retrieveOrderDetail(mOrderInfo.getOrderNo(), new DORBEFENFairOrderManageApiHelper.OrderDetailCallBack() {
            @Override
            public void onSuccess(DORBEFENFairOrderInfo orderInfo) {
                mOrderInfo = orderInfo;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateViewContent(mOrderInfo);
                    }
                });
            }
        });
    }

    /**
     * Tag used both to add and to remove the processor observers, e.g. "TAG_A123" for order
     * "A123".
     */
    private String getObserverTag() {
        return "TAG_" + mOrderInfo.getOrderNo();
    }

    /**
     * Returns null when no listener was set or the weakly held one has been collected.
     */
    public OnOrderDetailUpdateListener getOrderDetailUpdateListener() {
        if (mOnOrderDetailUpdateListener == null) {
            return null;
        } else {
            return mOnOrderDetailUpdateListener.get();
        }
    }

    public void setOrderDetailUpdateListener(OnOrderDetailUpdateListener listener) {
        this.mOnOrderDetailUpdateListener = new WeakReference<>(listener);
    }

    /**
     * Posted through runOnUiThread because it is also called from the message callback, not only
     * from onViewCreated.
     */
    private void setBadgeOnMessageButton(final boolean needBadge) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageBadge.setVisibility(needBadge ? View.VISIBLE : View.GONE);
            }
        });

    }


    /**
     * Receives the fragment's current order each time the fragment stops.
     */
    public interface OnOrderDetailUpdateListener{
        void onOrderDetailUpdate(DORBEFENFairOrderInfo orderInfo);
    }
}
