/*
 * Decides which action button an order shows and carries out that action. An order awaiting
 * payment opens a payment page through an external view intent. Any other order goes through a
 * confirm dialog, which for dispatch asks for a courier tracking number before it sends a proceed
 * request. Tracking numbers can also be edited on their own: a dialog chain asks whether to apply
 * the number to all of the order's products and then saves it. Both request paths report back
 * through three static observer maps keyed by caller-chosen strings, and each map is guarded by
 * synchronizing on itself. The analytics source label that processOrder stores in a static field
 * is reused by later event labels.
 */
package com.dorbefen.hktdcfair.utils.ordermanagement;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderConstants;
import com.dorbefen.hktdcfair.model.ordermanagement.requestparams.DORBEFENFairRequestParamProceedOrder;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct.DORBEFENFairOrderProduct;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.ContentStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * Handles proceeding orders and editing tracking numbers,
 * and notifies the registered observers
 */
public class DORBEFENFairOrderProcessor {

    /**
     * Source segment spliced into analytics event labels and shared by every caller of this class.
     * processOrder overwrites it only when given a non-null string, so a null keeps the previous
     * caller's value. The callbacks in startConfirmFlow read it when a button is tapped, not when
     * the dialog opened, so a later processOrder call can change what they send.
     */
    private static String gaActionSouceString = "";

    // Observers
    private static final HashMap<String, TrackingNumberObserver> sTrackingNumberObservers =
            new HashMap<>();
    /**
     * Observers told the outcome of each proceed request, keyed by a caller-chosen string; adding
     * a second observer under the same key replaces the first.
     */
    private static final HashMap<String, OrderProceedObserver> sOrderProceedObservers =
            new HashMap<>();
    /**
     * Observers told when a proceed request starts and ends; each one is passed its own
     * registration key as the request argument.
     */
    private static final HashMap<String, ApiProcessObserver> sApiProcessObserver =
            new HashMap<>();

    /**
     * Action Button Config
     */
    public final static class ActionButtonConfig {
        /**
         * Stays null when the button is hidden, because createActionButtonConfig sets a title only
         * in its visible branches.
         */
        private String mTitle;
        private boolean mVisible;

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String mTitle) {
            this.mTitle = mTitle;
        }

        public boolean isVisible() {
            return mVisible;
        }

        public void setVisible(boolean mVisible) {
            this.mVisible = mVisible;
        }
    }

    /**
     * Order generic interface
     */
    public interface OrderStatus {
        /**
         * createActionButtonConfig reads this value, getRepository and hasOrderConfirmDate to
         * choose the button, comparing status and repository against DORBEFENFairOrderConstants
         * values.
         */
        int getOrderStatus();
        int getRepository();
        String getOrderAction();
        boolean hasOrderConfirmDate();
    }

    /**
     * Create Action Button Config for order info
     * @param context context
     * @param info order info
     * @return Action config for at button
     */
    public static <T extends OrderStatus> ActionButtonConfig createActionButtonConfig(
            Context context, T info) {
        // Starts visible, and each branch then either sets a title or hides the button. Only three
        // status and repository pairs show a button: awaiting payment for the buyer, awaiting
        // shipping for the supplier, and awaiting confirmation for the buyer. Every other
        // combination, including unknown statuses, ends hidden.
        ActionButtonConfig config = new ActionButtonConfig();
        config.setVisible(true);      // default show
        switch (info.getOrderStatus()) {
            case DORBEFENFairOrderConstants.ORDER_STATE_AWAITING_PAYMENT:
                if (info.getRepository() == DORBEFENFairOrderConstants.REPOSITORY_BUYER) {
                    config.setTitle(context.getString(R.string.text_hktdcfair_som_proceed_payment));
                }
                else {
                    config.setVisible(false);
                }
                break;
            case DORBEFENFairOrderConstants.ORDER_STATE_AWAITING_SHIPPING:
                if (info.getRepository() == DORBEFENFairOrderConstants.REPOSITORY_SUPPLIER) {
                    // With a confirm date the supplier sees the confirm-dispatch title; without
                    // one the supplier sees the confirm-order title, the same text the buyer gets
                    // when awaiting confirmation.
                    String titleString = info.hasOrderConfirmDate() ?
                            context.getString(R.string.text_hktdcfair_som_confirm_dispatch) :
                            context.getString(R.string.text_hktdcfair_som_confirm_order);
                    config.setTitle(titleString);
                }
                else {
                    config.setVisible(false);
                }
                break;
            case DORBEFENFairOrderConstants.ORDER_STATE_AWAITING_CONFIRMATION:
                if (info.getRepository() == DORBEFENFairOrderConstants.REPOSITORY_BUYER) {
                    config.setTitle(context.getString(R.string.text_hktdcfair_som_confirm_order));
                }
                else {
                    config.setVisible(false);
                }
                break;
            default:    // others
                config.setVisible(false);
                break;
        }
        return config;
    }

    /**
     * Open the payment page or start the confirm flow for the order
     * @param activity activity
     * @param orderInfo order info
     * @param gaActionString action string for GA
     */
    public static void processOrder(final Activity activity, final DORBEFENFairOrderInfo orderInfo,
        String gaActionString) {
        // Stops when there is no activity or when the network check helper returns false, so
        // nothing is logged or opened.
        if (activity == null || !DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(activity)) {
            return;
        }
        // A null source keeps whatever an earlier call stored, so the labels below may carry the
        // source of an earlier screen.
        if (gaActionString != null) {
            gaActionSouceString = gaActionString;
        }

        // Only the awaiting-payment status opens a URL here; every other status goes to the
        // confirm flow, which branches on the order action string rather than on the status.
        if (orderInfo.getOrderStatus() == DORBEFENFairOrderConstants.ORDER_STATE_AWAITING_PAYMENT) {
            String url = "";
            if (orderInfo.getRepository() == DORBEFENFairOrderConstants.REPOSITORY_BUYER) {
                // The buyer and supplier branches send the same label pattern and differ only in
                // their prefix and URL template. Example: for a buyer order with source "Detail_",
                // the event is "SOM_Buyer_Detail_ProceedPayment".
                DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(
                        String.format("SOM_%s_%sProceedPayment",
                                gaActionStringPrefix(orderInfo),
                                gaActionSouceString),
                        orderInfo.getOrderNo());

                // Fills the buyer payment URL template with the order number using English locale
                // formatting, so the number's formatting does not follow the device locale.
                url = String.format(Locale.ENGLISH, ContentStore.URL_ORDER_MANAGEMENT_PROCEED_PAYMENT_BUYER,
                        orderInfo.getOrderNo());
            }
            else if (orderInfo.getRepository() == DORBEFENFairOrderConstants.REPOSITORY_SUPPLIER) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(
                        String.format("SOM_%s_%sProceedPayment",
                                gaActionStringPrefix(orderInfo),
                                gaActionSouceString),
                        orderInfo.getOrderNo());

                url = String.format(Locale.ENGLISH, ContentStore.URL_ORDER_MANAGEMENT_PROCEED_PAYMENT_SUPPLIER,
                        orderInfo.getOrderNo());
            }
            // A repository that is neither buyer nor supplier leaves the URL empty, so no event is
            // sent and nothing is opened.
            if (!TextUtils.isEmpty(url)) {
                Intent urlIntent = new Intent();
                urlIntent.setAction(Intent.ACTION_VIEW);
                // ACTION_VIEW with the URL as data hands the page to whichever installed app
                // handles that link.
                urlIntent.setData(Uri.parse(url));
                activity.startActivity(urlIntent);
            }
        }
        else {
            // The confirm flow sends its own analytics event, with a suffix taken from the order
            // action.
            startConfirmFlow(activity, orderInfo);
        }
    }

    /**
     * Input tracking number and edit tracking number
     * @param activity activity
     * @param orderInfo order info
     * @param orderProduct order product
     */
    public static void editTrackingNo(final Activity activity, final DORBEFENFairOrderInfo orderInfo,
                                      final DORBEFENFairOrderProduct orderProduct) {
        if (activity == null || !DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(activity)) {
            return;
        }
        // Set to true when any product of the order already has a non-empty tracking number; a
        // null product list counts as nothing filled. This flag later decides whether the
        // apply-to-all question is asked.
        boolean isFilledBefore = false;
        if (orderInfo.getProducts() != null) {
            for (DORBEFENFairOrderProduct product : orderInfo.getProducts()) {
                if (!TextUtils.isEmpty(product.getTrackingNo())) {
                    isFilledBefore = true;
                    break;
                }
            }
        }
        showEditTrackingNoDialogWithProductList(activity, orderInfo, orderProduct, isFilledBefore);
    }

    /**
     * Show edit tracking No dialog with product list
     * @param activity activity
     * @param orderInfo order info
     * @param selectedProduct order product
     * @param isFilledBefore already filled tracking No
     */
    private static void showEditTrackingNoDialogWithProductList(final Activity activity,
            final DORBEFENFairOrderInfo orderInfo,
            final DORBEFENFairOrderProduct selectedProduct, final boolean isFilledBefore) {
        // Posts the dialog to the UI thread, so this method can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				// show input edit tracking no
                CustomDialog dialog = new CustomDialog.Builder(activity)
                        .setTitle(R.string.text_hktdcfair_som_input_couriers_tracking_no_title)
                        .setMessage(R.string.text_hktdcfair_som_input_couriers_tracking_no)
                        .setEditText("", "").setPositiveButton(
                        R.string.title_hktdcfair_cancel_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive slot carries the cancel label and only closes the
                                // dialog; saving is wired to the negative slot, which carries the
                                // confirm label.
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.title_hktdcfair_confirm_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomDialog customDialog = (CustomDialog) dialog;
                        // Reads the typed number from the etVmsID view inside the dialog's layout.
                        EditText editText = (EditText)customDialog.mLayoutView.findViewById(com.dorbefen.appgazilib.R.id.etVmsID);
                        String trackingNo = editText.getText().toString();

                        // Empty input opens an error dialog on top of this one without dismissing
                        // it, so the user can type again. The dialog is non-cancelable, so only
                        // its buttons close it.
                        if (!TextUtils.isEmpty(trackingNo)) {
                            DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(
                                    "SOM_Supplier_OrderDetail_TrackingNo_Confirm",
                                    orderInfo.getOrderNo());

                            // Closes the input dialog before the apply-to-all question or the save
                            // begins, so only one dialog is showing.
                            dialog.dismiss();
                            int productsNum = orderInfo.getProducts().size();
                            // The apply-to-all question is asked only for orders with more than
                            // one product where no product had a tracking number before. Example:
                            // 3 products with none filled gives true; 3 products with one filled,
                            // or a single product, gives false and saves for the selected product
                            // only.
                            showApplyToAllProductDialog(activity, orderInfo, selectedProduct, trackingNo, !isFilledBefore && productsNum > 1);
                        }
                        else {
                            DORBEFENFairUIUtils.showCancelChoiceConfirmDialog(activity,
									activity.getString(R.string.text_hktdcfair_som_input_couriers_tracking_no_error),
									activity.getString(R.string.title_hktdcfair_confirm_button),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}
							);
                        }
                    }
                }).setCancelable(false).create();
                dialog.show();
            }
        });
    }

    /**
     * Show need apply to all products dialog
     * @param activity activity
     * @param orderInfo order info
     * @param selectedProduct order product
     * @param trackingNo tracklingNo
     * @param isShow is need or not apply to all products
     */
    private static void showApplyToAllProductDialog(final Activity activity, final DORBEFENFairOrderInfo orderInfo,
                                                    final DORBEFENFairOrderProduct selectedProduct, final String trackingNo, boolean isShow) {
        // Final list shared by both answer callbacks; only the button the user taps fills it, just
        // before the save call.
        final List<Integer> productIdList = new ArrayList<>();
        if (isShow) {
            DORBEFENFairUIUtils.showCancelChoiceConfirmDialog(activity,
                    activity.getString(R.string.text_hktdcfair_som_would_you_like_to_apply),
                    activity.getString(R.string.title_hktdcfair_confirm_button),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming applies the number to every product id the order reports.
                            productIdList.addAll(orderInfo.createProductIds());
                            callSaveTrackingNoApi(activity, orderInfo, trackingNo, productIdList);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The other choice saves the number for the chosen product alone.
                            productIdList.add(selectedProduct.getId());
                            callSaveTrackingNoApi(activity, orderInfo, trackingNo, productIdList);
                        }
                    }
            );

        } else {
            // When no question is asked, the number is saved for the selected product directly.
            productIdList.add(selectedProduct.getId());
            callSaveTrackingNoApi(activity, orderInfo, trackingNo, productIdList);
        }
    }

    /**
     * Start process order from invoking api
     * @param activity activity
     * @param orderInfo order info
     */
    private static void startConfirmFlow(final Activity activity, final DORBEFENFairOrderInfo orderInfo) {
        // Picks the analytics suffix from the order action, ignoring case: COMPLETE or CONFIRM
        // give "_ConfirmOrder", DISPATCH gives "_ConfirmDispatch", and anything else gives no
        // suffix. Example: a supplier order with action "dispatch" and an empty source yields
        // "SOM_Supplier_ConfirmDispatch".
        String gaActionPostfix = "";
        if (orderInfo.getOrderAction().equalsIgnoreCase("COMPLETE") ||
                orderInfo.getOrderAction().equalsIgnoreCase("CONFIRM")) {
            gaActionPostfix = "_ConfirmOrder";
        } else if (orderInfo.getOrderAction().equalsIgnoreCase("DISPATCH")) {
            gaActionPostfix = "_ConfirmDispatch";
        }
        DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(
                String.format("SOM_%s%s%s",
                        gaActionStringPrefix(orderInfo),
                        gaActionSouceString, gaActionPostfix),
                orderInfo.getOrderNo());
        // The confirm dialog's message and button text come from string resource ids that the
        // order info chooses for its own action.
        DORBEFENFairUIUtils.showCancelChoiceConfirmDialog(
                activity,
                activity.getString(orderInfo.getOrderActionMessageStringId()),
                activity.getString(orderInfo.getOrderActionButtonTitleStringId()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Only the DISPATCH action asks for a tracking number. This dialog is
                        // dismissed first, so the tracking dialog opens alone.
                        if (orderInfo.getOrderAction().equalsIgnoreCase("DISPATCH")) {
                            dialog.dismiss();
                            showInputTrackingNoDialog(activity, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CustomDialog customDialog = (CustomDialog) dialog;
                                    EditText editText = (EditText)customDialog.mLayoutView
                                            .findViewById(com.dorbefen.appgazilib.R.id.etVmsID);
                                    String trackingNo = editText.getText().toString();
                                    // A non-empty number is sent with every product id of the
                                    // order. An empty one shows an error and leaves the input
                                    // dialog open for another try.
                                    if (!TextUtils.isEmpty(trackingNo)) {
                                        DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(
                                                String.format("SOM_Supplier_%sTrackingNo_Confirm", gaActionSouceString),
                                                orderInfo.getOrderNo());

                                        dialog.dismiss();
                                        callProceedApi(activity, orderInfo, trackingNo,
                                                orderInfo.createProductIds());
                                    } else {
                                        DORBEFENFairUIUtils.showCancelChoiceConfirmDialog(activity,
                                                activity.getString(R.string.text_hktdcfair_som_input_couriers_tracking_no_error),
                                                activity.getString(R.string.title_hktdcfair_confirm_button),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                        );
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Skip logs its own event and still proceeds the order.
                                    DORBEFENFairAnalyticsUtils.sendClickEventOnSmallOrderManagement(
                                            String.format("SOM_Supplier%s_TrackingNo_Skip", gaActionSouceString),
                                            orderInfo.getOrderNo());

                                    dialog.dismiss();
                                    // The empty string makes callProceedApi send the request
                                    // without tracking entries, even though product ids are
                                    // passed.
                                    callProceedApi(activity, orderInfo, "", orderInfo.createProductIds());
                                }
                            });
                        } else {
                            // Other actions proceed with no tracking data, and the request is
                            // started before this dialog is dismissed.
                            callProceedApi(activity, orderInfo, null, null);
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Show input tracking No dialog
     * @param activity activity
     * @param confirmAction on execute onConfirm method
     * @param skipAction on execute onSKip method
     */
    private static void showInputTrackingNoDialog(final Activity activity,
            final DialogInterface.OnClickListener confirmAction,
            final DialogInterface.OnClickListener skipAction) {
        // Builds the tracking dialog on the UI thread. Skip sits in the positive slot and confirm
        // in the negative slot, and both listeners come from the caller, so closing the
        // non-cancelable dialog is up to them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // show input edit tracking no
                CustomDialog dialog = new CustomDialog.Builder(activity)
                        .setTitle(R.string.text_hktdcfair_som_input_couriers_tracking_no_title)
                        .setMessage(R.string.text_hktdcfair_som_input_couriers_tracking_no)
                        .setEditText("", "")
                        .setPositiveButton(R.string.title_hktdcfair_skip_button, skipAction)
                        .setNegativeButton(
                                R.string.title_hktdcfair_confirm_button,
                                confirmAction)
                        .setCancelable(false).create();
                dialog.show();
            }
        });
    }

    /**
     * Call process order API
     * @param context context
     * @param orderInfo order info
     * @param trackingNo track No
     * @param productIdList product Id list
     */
    private static void callProceedApi(final Context context, final DORBEFENFairOrderInfo orderInfo,
            final String trackingNo, final List<Integer> productIdList) {
        // Builds the proceed request from the order's action and number. Tracking entries are
        // added only when the number is non-empty and a product list is given, with one entry per
        // product id carrying the same number. A null, empty or skipped number sends the request
        // without them.
        DORBEFENFairRequestParamProceedOrder order = new DORBEFENFairRequestParamProceedOrder(
                orderInfo.getOrderAction(), orderInfo.getOrderNo());
        final boolean hasSetTrackingNumber = !TextUtils.isEmpty(trackingNo) && productIdList != null;
        if (hasSetTrackingNumber) {
            for(Integer product : productIdList) {
                order.addTrackingNo(product, trackingNo);
            }
        }
        // Start is announced to API observers before the request goes out; the callbacks below
        // announce the end.
        notifyApiProcessStart();
        DORBEFENFairOrderManageApiHelper.proceedOrder(context, order,
                new DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack() {
                    @Override
                    public void onRequestFinish(JSONObject jo, String callKey, boolean isSuccess) {
                        // When the request finishes, the end is announced first. Tracking
                        // observers are then told only when the request succeeded and carried a
                        // number. Order-proceed observers are told last, with the success flag
                        // whatever its value.
                        notifyApiProcessEnd(isSuccess, callKey);
                        if (hasSetTrackingNumber && isSuccess) {
                            notifyTrackingNumberUpdate(trackingNo, productIdList);
                        } // end of if (hasSetTrackingNumber)
                        notifyOrderProceedUpdate(orderInfo, isSuccess);
                    }

                    @Override
                    protected boolean onReceiveCode(final String errCode, JSONObject responseData) {
                    	boolean isHandled = true;
						// Error code 3002 is handled here: observers get a failed end whose
						// callKey is the refresh-list message text instead of a request key, and
						// true is returned. Any other code is left to the base callback's
						// handling, whose result is returned.
						if (errCode.equalsIgnoreCase("3002")) {
							// 3002, trigger refresh the whole list
							notifyApiProcessEnd(false, context.getString(R.string.text_hktdcfair_som_refresh_order_list));
						}
						else {
							isHandled = super.onReceiveCode(errCode, responseData);
						}
						return isHandled;
                    }
                });
    }

    /**
     * Call save tracking no API
     * @param context context
     * @param orderInfo order info
     * @param trackingNo track No
     * @param productIdList product id list
     */
    private static void callSaveTrackingNoApi(Context context, final DORBEFENFairOrderInfo orderInfo, final String trackingNo, final List<Integer> productIdList) {
        // Builds one tracking entry per product id. An empty number or a null list yields an empty
        // list, which is still sent. Unlike callProceedApi, this path sends no start or end
        // notices to API observers.
        List<DORBEFENFairRequestParamProceedOrder.TrackingNo> trackingNoReqList =
                new ArrayList<>();

        boolean hasSetTrackingNumber = !TextUtils.isEmpty(trackingNo);
        if (hasSetTrackingNumber && productIdList != null) {
            for(Integer product : productIdList) {
                DORBEFENFairRequestParamProceedOrder.TrackingNo tracking =
                        new DORBEFENFairRequestParamProceedOrder.TrackingNo(product, trackingNo);
                trackingNoReqList.add(tracking);
            }
        }
        DORBEFENFairOrderManageApiHelper.saveTrackingNumber(context, orderInfo.getOrderNo(),
                trackingNoReqList, new DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack() {
            @Override
            public void onRequestFinish(JSONObject jo, String callKey, boolean isSuccess) {
                // Tracking observers are told only after a successful save; a failed save notifies
                // no one from here.
                if (isSuccess) {
                    notifyTrackingNumberUpdate(trackingNo, productIdList);
                }
            }
        });
    }

    // Observers Related

    // Observer interface
    public interface TrackingNumberObserver {
        /**
         * Called with the new number for the product whose id string the observer was registered
         * under.
         */
        void onTrackingNumberUpdate(String trackingNumber);
    }

    public interface OrderProceedObserver {
        /**
         * type receives the order's repository and newStatus its getStatus value, both read from
         * the order info when the request finishes.
         */
        void onOrderStateUpdate(int type, int newStatus,
                String orderNo, boolean isSuccess);
    }

    public interface ApiProcessObserver {
        void onCallStart(String request);
        /**
         * request is the observer's own registration key; callKey is the callback's key, or the
         * refresh message text for error 3002.
         */
        void onCallEnd(String request, boolean isSuccess, String callKey);
    }

    // Observer add and remove
    public static void addTrackingNumberObserver(String key, TrackingNumberObserver observer) {
        // To be reached, a tracking observer's key must equal a product id's decimal string,
        // because notifyTrackingNumberUpdate looks observers up by each id's toString. A repeated
        // key replaces the earlier observer.
        synchronized (sTrackingNumberObservers) {
            sTrackingNumberObservers.put(key, observer);
        }
    }

    /**
     * Keys here are used only for replacement and removal; every registered observer is notified
     * of every proceed result.
     */
    public static void addOrderProceedObserver(String key, OrderProceedObserver observer) {
        synchronized (sOrderProceedObservers) {
            sOrderProceedObservers.put(key, observer);
        }
    }

    public static void addApiProcessObserver(String key, ApiProcessObserver observer) {
        synchronized (sApiProcessObserver) {
            sApiProcessObserver.put(key, observer);
        }
    }

    /**
     * Removing a key that is not present leaves the map unchanged.
     */
    public static void removeApiProcessObserver(String key) {
        synchronized (sApiProcessObserver) {
            if (sApiProcessObserver.containsKey(key)) {
                sApiProcessObserver.remove(key);
            }
        }
    }

    /**
     * Notify API Call Start
     */
    private static void notifyApiProcessStart() {
        synchronized (sApiProcessObserver) {
            // Iterates while holding the map's lock, so adds and removes on other threads wait
            // until every observer has been called.
            Set<String> keys = sApiProcessObserver.keySet();
            for (String key : keys) {
                if (sApiProcessObserver.containsKey(key)) {
                    sApiProcessObserver.get(key).onCallStart(key);
                }
            }
        }
    }

    /**
     * Notify API Call End
     * @param isSuccess called api success flag
     * @param callKey message string
     */
    private static void notifyApiProcessEnd(boolean isSuccess, String callKey) {
        // Each observer receives its own key, the success flag and the callKey, and the lock is
        // held for the whole loop, as in notifyApiProcessStart.
        synchronized (sApiProcessObserver) {
            Set<String> keys = sApiProcessObserver.keySet();
            for (String key : keys) {
                if (sApiProcessObserver.containsKey(key)) {
                    sApiProcessObserver.get(key).onCallEnd(key, isSuccess, callKey);
                }
            }
        }
    }

    public static void removeTrackingNumberObserver(String key) {
        synchronized (sTrackingNumberObservers) {
            if (sTrackingNumberObservers.containsKey(key)) {
                sTrackingNumberObservers.remove(key);
            }
        }
    }

    /**
     * Drops every order-proceed observer at once, whatever its key.
     */
    public static void clearOrderProceedObserver() {
        synchronized (sOrderProceedObservers) {
            sOrderProceedObservers.clear();
        }
    }

    public static void removeOrderProceedObserver(String key) {
        synchronized (sOrderProceedObservers) {
            if (sOrderProceedObservers.containsKey(key)) {
                sOrderProceedObservers.remove(key);
            }
        }
    }

    // Notify observers
    private static void notifyTrackingNumberUpdate(String trackingNumber, List<Integer> productIdList) {
        // Only observers whose key equals a product id's string are called, once for each matching
        // id in the list; ids with no observer are skipped. Example: for ids [12, 15] with only
        // "15" registered, exactly one callback fires.
        synchronized (sTrackingNumberObservers) {
            for (Integer product : productIdList) {
                if (sTrackingNumberObservers.containsKey(product.toString())) {
                    sTrackingNumberObservers.get(product.toString()).onTrackingNumberUpdate(trackingNumber);
                }
            }
        }
    }

    /**
     * Let observers can response to order proceed action
     * @param orderInfo order info
     * @param isSuccess is success
     */
    private static void notifyOrderProceedUpdate(DORBEFENFairOrderInfo orderInfo, boolean isSuccess) {
        // Every non-null observer gets the same repository, status, order number and success flag,
        // whatever key it was registered under.
        synchronized (sOrderProceedObservers) {
            for (OrderProceedObserver observer :
                    sOrderProceedObservers.values()) {
                if (observer != null) {
                    observer.onOrderStateUpdate(orderInfo.getRepository(),
                            orderInfo.getStatus(),
                            orderInfo.getOrderNo(),
                            isSuccess);
                }
            }
        }
    }

    /**
     * get general string for GA tracking
     * @param orderInfo order info
     * @return String GA Tracking string
     */
    private static String gaActionStringPrefix(DORBEFENFairOrderInfo orderInfo) {
        // Any repository other than the buyer value, including unknown ones, maps to "Supplier".
        return (orderInfo.getRepository() == DORBEFENFairOrderConstants.REPOSITORY_BUYER)
                ? "Buyer"
                : "Supplier";
    }
}
