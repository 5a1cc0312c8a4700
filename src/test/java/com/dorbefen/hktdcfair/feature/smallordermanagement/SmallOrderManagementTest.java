/*
 * Robolectric tests of the small-order screens, run against a LocalServer that answers each path
 * with a reply the test registers and records the last request to that path. order() and ok()
 * build the JSON replies, signIn() stores a buyer or supplier account in the shared account
 * helper, and open() starts the activity as the side menu would. loadedList() and
 * LocalServer.await() bridge the gap between requests that finish off the main thread and the UI
 * that shows their results; openDetail() chains sign-in, replies, list and row tap. Each test
 * registers a path's reply before the action that requests it, and may re-register it to change
 * what a later refresh returns.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderdetail.DORBEFENFairOrderManagementDetailFragment;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderlist.DORBEFENFairOrderManagementSearchFragment;
import com.dorbefen.hktdcfair.feature.smallordermanagement.ordermessager.DORBEFENFairOrderMessengerFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairSupplierInfo;
import com.dorbefen.hktdcfair.model.pushnotification.DORBEFENFairPushNotificationData;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.dorbefen.testsupport.LocalServer;
import com.google.gson.Gson;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.ContentStore;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmallOrderManagementTest {

    /**
     * A new server is started for each test in setUp; reply() sets a path's answer and last()
     * returns the most recent request to it.
     */
    LocalServer server;

    static String order(String no, int status, String extra) {
        // Every order has one item with id 7, quantity 2 at 50.0 and the custom spec Size L. extra
        // is spliced in just before the closing brace, so it must begin with a comma, e.g.
        // ",\"adjustmentRemark\":\"Shipping added\"".
        return "{\"orderNo\":\"" + no + "\",\"status\":" + status + ",\"createDate\":\"20240102030405\","
                + "\"totalPrice\":100.0,\"finalPrice\":100.0,\"currency\":\"USD\",\"supplier\":{\"name\":\"Acme Ltd\"},"
                + "\"buyer\":{\"fullName\":\"Bo Buyer\",\"deliveryInfo\":{\"fullName\":\"Bo Buyer\",\"fullAddress\":\"1 Road\"}},"
                + "\"items\":[{\"id\":7,\"productName\":\"Lamp\",\"quantity\":2,\"unitPrice\":50.0,"
                + "\"quantityUnitSingle\":\"piece\",\"quantityUnitPlural\":\"pieces\",\"colour\":\"#FF0000\","
                + "\"customSpecs\":[{\"name\":\"Size\",\"option\":\"L\"}]}]" + extra + "}";
    }

    static String ok(String body) {
        // body is inserted as it stands and must already be valid JSON; responseCode "0" is the
        // success reply every test uses.
        return "{\"responseCode\":\"0\",\"responseBody\":" + body + "}";
    }

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Every test starts as a buyer; supplier tests call signIn(true) again, which replaces
        // this account.
        signIn(false);
    }

    static void signIn(boolean supplier) throws Exception {
        DORBEFENFairAccountInfo account = new DORBEFENFairAccountInfo();
        if (supplier) {
            // Only the supplier variant adds a supplier entry with smallOrderSupplierMgt set; a
            // buyer's supplier list stays empty.
            account.getSupplierInfoList().add(new DORBEFENFairSupplierInfo(
                    new JSONObject("{\"language\":\"en\",\"name\":\"Acme Ltd\",\"smallOrderSupplierMgt\":true}")));
        }
        DORBEFENFairUserAccountHelper.getInstance(RuntimeEnvironment.getApplication()).updateAccountInfo(account);
    }

    /** Started as the side menu starts it (DORBEFENFairBaseActivity.startNewRootBaseActivity). */
    static DORBEFENFairSmallOrderManagementActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairSmallOrderManagementActivity.class);
        intent.putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, DORBEFENFairBaseActivity.TYPE_SMALL_ORDER_MANAGEMENT);
        return Robolectric.buildActivity(DORBEFENFairSmallOrderManagementActivity.class, intent).setup().get();
    }

    static Fragment top(DORBEFENFairSmallOrderManagementActivity activity) {
        // findFragmentById returns the fragment added last to the frame, so this follows the list
        // to the detail, search or messenger screens.
        return activity.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame);
    }

    /** The visible page's list, once its rows (besides a spacer header and the paging footer) are in. */
    static ListView loadedList(DORBEFENFairSmallOrderManagementActivity activity) {
        // Replies arrive off the main thread, so this polls until the adapter holds more than its
        // fixed rows.
        LocalServer.await(() -> {
            ListView list = top(activity).getView().findViewById(R.id.hktdcfair_pager_listview);
            // A spacer header and a paging footer are always present, so with one order the count
            // is 3 against 2 fixed rows; a count equal to the fixed rows means no orders yet.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
        });
        // settle() lets the list lay out, because getChildAt returns nothing before the layout
        // pass.
        settle();
        return top(activity).getView().findViewById(R.id.hktdcfair_pager_listview);
    }

    static View firstRow(ListView list) {
        // A child index equals an adapter position only while the list is scrolled to the top,
        // which holds just after loading.
        return list.getChildAt(list.getHeaderViewsCount());
    }

    /** Lets the next frames run (layout passes wait for the Choreographer's clock). */
    static void settle() {
        // The clock moves 100 ms, which is enough for layout frames but far less than the web page
        // delay in the other test class.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the order list (a supplier through the landing screen) and taps the first row: the server's detail of it. */
    DORBEFENFairOrderManagementDetailFragment openDetail(boolean supplier, String listOrder, String detailOrder) throws Exception {
        // Sign-in comes before open() because the activity is built from the stored account, and a
        // supplier gets the landing screen instead of the list.
        signIn(supplier);
        server.reply("/mpapp/order/list", 200, ok("{\"orders\":[" + listOrder + "]}"));
        server.reply("/mpapp/order/detail", 200, ok(detailOrder));
        DORBEFENFairSmallOrderManagementActivity activity = open();
        if (supplier) {
            // A supplier reaches the order list only through the landing screen's supplier button.
            activity.findViewById(R.id.hktdcfair_som_landing_supplier_redirect_btn).performClick();
        }
        ListView list = loadedList(activity);
        // The position passed is the header count, which is the adapter position of the first
        // order; the id is not used by the test.
        list.performItemClick(firstRow(list), list.getHeaderViewsCount(), 0);
        // The detail request is asynchronous, so the test waits for the detail fragment to replace
        // the list.
        LocalServer.await(() -> top(activity) instanceof DORBEFENFairOrderManagementDetailFragment);
        return (DORBEFENFairOrderManagementDetailFragment) top(activity);
    }

    @Test
    public void buyerOpensOrderListAndSeesOrders() throws Exception {
        server.reply("/mpapp/order/list", 200, ok("{\"orders\":[" + order("SO-1001", 1, "") + "]}"));
        DORBEFENFairSmallOrderManagementActivity activity = open();

        ListView list = loadedList(activity);
        // A buyer's first page asks repository 1 (a supplier's asks 2), orderStatus 0 and rows 1
        // to 10, a page of ten.
        JSONObject sent = new JSONObject(server.last("/mpapp/order/list").body);
        assertEquals(1, sent.getInt("repository"));
        assertEquals(0, sent.getInt("orderStatus"));
        assertEquals(1, sent.getInt("startInd"));
        assertEquals(10, sent.getInt("endInd"));
        // The list request is sent with the X-HTTP-Method-Override header set to GET.
        assertEquals("GET", server.last("/mpapp/order/list").header("X-HTTP-Method-Override"));
        View row = firstRow(list);
        assertEquals("SO-1001", text(row, R.id.hktdcfair_order_orderno));
        assertEquals("Acme Ltd", text(row, R.id.hktdcfair_order_holder_name));
        // For a buyer, status 1 gives the row the proceed-payment action.
        assertEquals(activity.getString(R.string.text_hktdcfair_som_proceed_payment), text(row, R.id.hktdcfair_order_action_btn));
    }

    @Test
    public void aReusedRowShowsNoTrackingNumberOfTheOrderBefore() throws Exception {
        // Only the first order's item gains trackingNo TN-1; both orders have status 4.
        server.reply("/mpapp/order/list", 200, ok("{\"orders\":[" + order("SO-1001", 4, "").replace("\"id\":7,", "\"id\":7,\"trackingNo\":\"TN-1\",")
                + "," + order("SO-1002", 4, "") + "]}"));
        ListView list = loadedList(open());

        // getView is called directly: a null convertView makes a new row, and passing that row
        // back on the next call imitates recycling.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(text(row, R.id.hktdcfair_order_product_tacking_no).endsWith("TN-1"));
        row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
        assertEquals("SO-1002", text(row, R.id.hktdcfair_order_orderno));
        // The recycled row must show an empty tracking field and not keep TN-1 from the order
        // before.
        assertEquals("", text(row, R.id.hktdcfair_order_product_tacking_no));
    }

    @Test
    public void supplierChoosesSupplierOrdersOnLanding() throws Exception {
        signIn(true);
        server.reply("/mpapp/order/list", 200, ok("{\"orders\":[" + order("SO-2001", 3, "") + "]}"));
        // The push helper is a singleton; clearing its flag first means only the push below
        // decides the badges.
        DORBEFENFairPushNotificationHelper.getInstance().clearFlag();
        DORBEFENFairSmallOrderManagementActivity activity = open();
        assertTrue(top(activity) instanceof DORBEFENFairOrderManageLandingFragment);
        // A SOM push with isToBuyer false must light the supplier badge and leave the buyer badge
        // hidden.
        DORBEFENFairPushNotificationHelper.getInstance().onReceiveMessage(
                "{\"relatedType\":\"SOM\",\"relatedId\":\"SO-2001\",\"relatedParameters\":{\"isToBuyer\":false}}");
        // The badge update is posted to the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.hktdcfair_som_landing_supplier_redirect_badge).isShown());
        assertFalse(activity.findViewById(R.id.hktdcfair_som_landing_buyer_redirect_badge).isShown());
        activity.findViewById(R.id.hktdcfair_som_landing_desktop_redirect_btn).performClick();
        // The desktop button starts an activity whose ARGS_URL extra is the desktop-view URL.
        assertEquals(ContentStore.URL_ORDER_MANAGEMENT_DESKTOP_VIEW, shadowOf(activity).getNextStartedActivity().getStringExtra("ARGS_URL"));

        activity.findViewById(R.id.hktdcfair_som_landing_supplier_redirect_btn).performClick();
        ListView list = loadedList(activity);
        // The supplier list is asked for repository 2, and its rows show the buyer's name and, for
        // status 3, the confirm-order action.
        assertEquals(2, new JSONObject(server.last("/mpapp/order/list").body).getInt("repository"));
        assertEquals("Bo Buyer", text(firstRow(list), R.id.hktdcfair_order_holder_name));
        assertEquals(activity.getString(R.string.text_hktdcfair_som_confirm_order), text(firstRow(list), R.id.hktdcfair_order_action_btn));
    }

    @Test
    public void tappingAnOrderOpensItsDetail() throws Exception {
        // The detail reply adds adjustmentRemark, which the list reply lacks, so the shipping text
        // proves the screen shows the detail request's data.
        DORBEFENFairOrderManagementDetailFragment detail = openDetail(false, order("SO-1001", 1, ""),
                order("SO-1001", 1, ",\"adjustmentRemark\":\"Shipping added\""));

        assertEquals("SO-1001", new JSONObject(server.last("/mpapp/order/detail").body).getString("orderNo"));
        View view = detail.getView();
        assertEquals("SO-1001", text(view, R.id.hktdcfair_order_number));
        assertEquals("Acme Ltd", text(view, R.id.hktdcfair_order_holder_name));
        assertEquals("Shipping added", text(view, R.id.hktdcfair_order_shipping_detail));
        assertEquals("Lamp", text(view, R.id.hktdcfair_order_product_name));
        ViewGroup spec = view.findViewById(R.id.hktdcfair_order_product_spec);
        // The spec box ends with the custom spec "Size: L", and its first line ends in the plural
        // unit because the quantity is 2.
        assertEquals("Size: L", ((TextView) spec.getChildAt(spec.getChildCount() - 1)).getText().toString());
        assertTrue(((TextView) spec.getChildAt(0)).getText().toString().endsWith("2 pieces"));
    }

    @Test
    public void buyerOpensADetailThatCarriesNoBuyer() throws Exception {
        // The whole buyer object is removed, and the detail must still show the order number and
        // supplier.
        String noBuyer = order("SO-1001", 1, "").replace("\"buyer\":{\"fullName\":\"Bo Buyer\",\"deliveryInfo\":"
                + "{\"fullName\":\"Bo Buyer\",\"fullAddress\":\"1 Road\"}},", "");
        DORBEFENFairOrderManagementDetailFragment detail = openDetail(false, order("SO-1001", 1, ""), noBuyer);

        assertEquals("SO-1001", text(detail.getView(), R.id.hktdcfair_order_number));
        assertEquals("Acme Ltd", text(detail.getView(), R.id.hktdcfair_order_holder_name));
    }

    @Test
    public void buyerPaysInTheBrowser() throws Exception {
        server.reply("/mpapp/order/list", 200, ok("{\"orders\":[" + order("SO-1001", 1, "") + "]}"));
        DORBEFENFairSmallOrderManagementActivity activity = open();
        // For a buyer with a status 1 order, the row's action button leaves the app to pay.
        firstRow(loadedList(activity)).findViewById(R.id.hktdcfair_order_action_btn).performClick();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        // Payment opens an ACTION_VIEW intent whose URL carries the order number.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("SO-1001"));
    }

    @Test
    public void supplierConfirmsOrderAndDetailRefreshes() throws Exception {
        DORBEFENFairOrderManagementDetailFragment detail = openDetail(true, order("SO-2001", 3, ""), order("SO-2001", 3, ""));
        server.reply("/mpapp/order/proceed", 200, "{\"responseCode\":\"0\"}");
        View view = detail.getView();

        // The detail reply is replaced before confirming, so the refresh after proceeding returns
        // the order with orderConfirmDate set; the button then changes to confirm dispatch.
        server.reply("/mpapp/order/detail", 200, ok(order("SO-2001", 3, ",\"orderConfirmDate\":\"20240103000000\"")));
        view.findViewById(R.id.hktdcfair_order_action_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once the refreshed detail has been drawn with the confirm-dispatch action.
        LocalServer.await(() -> detail.getString(R.string.text_hktdcfair_som_confirm_dispatch)
                .equals(text(view, R.id.hktdcfair_order_action_btn)));

        JSONObject sent = new JSONObject(server.last("/mpapp/order/proceed").body);
        // A confirm is sent as action CONFIRM for this order, with the channel APP.
        assertEquals("CONFIRM", sent.getString("action"));
        assertEquals("SO-2001", sent.getString("orderNo"));
        assertEquals("APP", sent.getString("channel"));
    }

    @Test
    public void dispatchSendsTrackingNumberAndChangedOrderAsksForRefresh() throws Exception {
        // Status 3 with orderConfirmDate set gives the detail the dispatch action, as the confirm
        // test shows.
        String dispatchable = order("SO-2001", 3, ",\"orderConfirmDate\":\"20240103000000\"");
        DORBEFENFairOrderManagementDetailFragment detail = openDetail(true, dispatchable, dispatchable);
        // The proceed reply carries a non-zero responseCode, and the test expects the
        // refresh-order-list prompt in answer to it.
        server.reply("/mpapp/order/proceed", 200, "{\"responseCode\":\"3002\"}");

        detail.getView().findViewById(R.id.hktdcfair_order_action_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The tracking-number dialog opens only after the posted work from the confirm button
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialog tracking = (CustomDialog) ShadowDialog.getLatestDialog();
        ((EditText) tracking.mLayoutView.findViewById(com.dorbefen.appgazilib.R.id.etVmsID)).setText("TRK-9");
        // negativeButton is the control that sends the typed number in this dialog.
        tracking.mLayoutView.findViewById(com.dorbefen.appgazilib.R.id.negativeButton).performClick();
        // Waiting for a showing AlertDialog covers the reply's round trip before the request and
        // the prompt are checked.
        LocalServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        JSONObject sent = new JSONObject(server.last("/mpapp/order/proceed").body);
        assertEquals("DISPATCH", sent.getString("action"));
        assertEquals("TRK-9", sent.getJSONArray("trackingNoList").getJSONObject(0).getString("trackingNo"));
        // Each tracking entry pairs the typed number with the item's id 7, sent as the string "7".
        assertEquals("7", sent.getJSONArray("trackingNoList").getJSONObject(0).getString("itemId"));
        assertEquals(detail.getString(R.string.text_hktdcfair_som_refresh_order_list),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void supplierEditsTrackingNumberOfAProduct() throws Exception {
        DORBEFENFairOrderManagementDetailFragment detail = openDetail(true, order("SO-2001", 4, ""), order("SO-2001", 4, ""));
        server.reply("/mpapp/order/tracking_number", 200, "{\"responseCode\":\"0\"}");
        System.gc(); // the product view's observer must outlive a collection

        // With status 4 the product's own action button opens the tracking dialog, with no confirm
        // step.
        detail.getView().findViewById(R.id.hktdcfair_product_action_btn).performClick();
        CustomDialog tracking = (CustomDialog) ShadowDialog.getLatestDialog();
        ((EditText) tracking.mLayoutView.findViewById(com.dorbefen.appgazilib.R.id.etVmsID)).setText("TRK-5");
        tracking.mLayoutView.findViewById(com.dorbefen.appgazilib.R.id.negativeButton).performClick();
        LocalServer.await(() -> server.last("/mpapp/order/tracking_number") != null);

        JSONObject sent = new JSONObject(server.last("/mpapp/order/tracking_number").body);
        assertEquals("SO-2001", sent.getString("orderNo"));
        assertEquals("TRK-5", sent.getJSONArray("trackingNoList").getJSONObject(0).getString("trackingNo"));
        // After a successful reply the product's shipping details must show the new number.
        LocalServer.await(() -> shippingText(detail).contains("TRK-5"));
    }

    static String shippingText(Fragment detail) {
        // The shipping box's children are joined into one string; each child is cast to TextView.
        ViewGroup box = detail.getView().findViewById(R.id.hktdcfair_order_product_shipping_detail_content);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < box.getChildCount(); i++) {
            sb.append(((TextView) box.getChildAt(i)).getText());
        }
        return sb.toString();
    }

    @Test
    public void buyerReadsAndSendsOrderMessages() throws Exception {
        // The message text holds the HTML entity &#63;, which the screen must show as "Ready ?".
        server.reply("/mpapp/order/message", 200, ok("{\"messages\":[{\"message\":\"Ready &#63;\","
                + "\"sender\":{\"type\":\"S\",\"date\":\"20240102030405\"}}]}"));
        server.reply("/mpapp/order/send_message", 200, "{\"responseCode\":\"0\"}");
        // The messenger resets the unread count when it opens, so that reply must be registered
        // first.
        server.reply("/mpapp/order/reset_unread_count", 200, "{\"responseCode\":\"0\"}");
        DORBEFENFairOrderManagementDetailFragment detail = openDetail(false, order("SO-1001", 1, ""), order("SO-1001", 1, ""));
        DORBEFENFairSmallOrderManagementActivity activity = (DORBEFENFairSmallOrderManagementActivity) detail.getActivity();

        // On the detail screen the navbar image button opens the messenger.
        activity.findViewById(R.id.hktdcfair_navbar_image_button).performClick();
        LocalServer.await(() -> top(activity) instanceof DORBEFENFairOrderMessengerFragment
                && server.last("/mpapp/order/reset_unread_count") != null);
        View view = top(activity).getView();
        assertEquals("SO-1001", new JSONObject(server.last("/mpapp/order/message").body).getString("orderNo"));
        // A buyer session resets the count with type "B".
        assertEquals("B", new JSONObject(server.last("/mpapp/order/reset_unread_count").body).getString("type"));
        LocalServer.await(() -> text(view, R.id.hktdcfair_order_message_content).equals("Ready ?"));

        ((EditText) view.findViewById(R.id.hktdcfair_order_message_edittext)).setText("Thanks\nBo");
        view.findViewById(R.id.hktdcfair_order_message_send_btn).performClick();
        LocalServer.await(() -> server.last("/mpapp/order/send_message") != null);
        JSONObject sent = new JSONObject(server.last("/mpapp/order/send_message").body);
        // A line break in the typed text is sent as <br/>, with senderType "B".
        assertEquals("Thanks<br/>Bo", sent.getString("message"));
        assertEquals("B", sent.getString("senderType"));
        // Sending a message uses the method override PUT, unlike the list's GET.
        assertEquals("PUT", server.last("/mpapp/order/send_message").header("X-HTTP-Method-Override"));

        // A push about this order's messages while the messenger is open fetches them again.
        server.reply("/mpapp/order/message", 200, ok("{\"messages\":[{\"message\":\"Shipped\","
                + "\"sender\":{\"type\":\"S\",\"date\":\"20240103030405\"}}]}"));
        // onReceiveMessage returns true when the push is handled; an SOM_OM push for the open
        // order with isToBuyer true makes the messenger fetch its messages again.
        assertTrue(DORBEFENFairPushNotificationHelper.getInstance().onReceiveMessage(
                "{\"relatedType\":\"SOM_OM\",\"relatedId\":\"SO-1001\",\"relatedParameters\":{\"isToBuyer\":true}}"));
        LocalServer.await(() -> text(view, R.id.hktdcfair_order_message_content).equals("Shipped"));
    }

    @Test
    public void aMessageWithoutSenderIsListedWithTheOthers() throws Exception {
        // The first message has no sender object, and the list must still hold both rows.
        server.reply("/mpapp/order/message", 200, ok("{\"messages\":[{\"message\":\"Welcome\"},"
                + "{\"message\":\"Ready\",\"sender\":{\"type\":\"S\",\"date\":\"20240102030405\"}}]}"));
        server.reply("/mpapp/order/reset_unread_count", 200, "{\"responseCode\":\"0\"}");
        DORBEFENFairOrderManagementDetailFragment detail = openDetail(false, order("SO-1001", 1, ""), order("SO-1001", 1, ""));
        DORBEFENFairSmallOrderManagementActivity activity = (DORBEFENFairSmallOrderManagementActivity) detail.getActivity();

        activity.findViewById(R.id.hktdcfair_navbar_image_button).performClick();
        LocalServer.await(() -> top(activity) instanceof DORBEFENFairOrderMessengerFragment);
        StickyListHeadersListView list = top(activity).getView().findViewById(R.id.hktdcfair_order_message_list);
        // The count must be exactly 2, so a message without a sender is neither dropped nor
        // doubled.
        LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void buyerSearchesOrdersByProductThenBySupplier() throws Exception {
        server.reply("/mpapp/order/list", 200, ok("{\"orders\":[" + order("SO-1001", 1, "") + "]}"));
        DORBEFENFairSmallOrderManagementActivity activity = open();
        loadedList(activity);

        // The navbar search button replaces the list with the search screen.
        activity.findViewById(R.id.hktdcfair_navbar_search).performClick();
        LocalServer.await(() -> top(activity) instanceof DORBEFENFairOrderManagementSearchFragment);
        EditText input = top(activity).getView().findViewById(R.id.hktdcfair_navbar_search_edtitext);
        input.setText("Lamp");
        // This fires the search as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = loadedList(activity);
        JSONObject sent = new JSONObject(server.last("/mpapp/order/list").body);
        // The first tab searches by productName, with orderStatus 0.
        assertEquals("Lamp", sent.getString("productName"));
        assertEquals(0, sent.getInt("orderStatus"));
        assertEquals("SO-1001", text(firstRow(list), R.id.hktdcfair_order_orderno));

        ((ViewPager) top(activity).getView().findViewById(R.id.order_list_viewpager)).setCurrentItem(1);
        // last() still holds the productName request, so the wait is for a body that contains
        // supplierName.
        LocalServer.await(() -> server.last("/mpapp/order/list").body.contains("supplierName"));
        // The second tab sends the same keyword as supplierName.
        assertEquals("Lamp", new JSONObject(server.last("/mpapp/order/list").body).getString("supplierName"));
    }

    @Test
    public void orderPushOpensSupplierListThenTheOrder() throws Exception {
        signIn(true);
        // The supplier list is empty, so the detail can only be opened from the push itself.
        server.reply("/mpapp/order/list", 200, ok("{\"orders\":[]}"));
        server.reply("/mpapp/order/detail", 200, ok(order("SO-2001", 3, "")));
        DORBEFENFairSmallOrderManagementActivity first = open();
        // The push model is filled with Gson from the same JSON as a received push.
        DORBEFENFairPushNotificationData push = new Gson().fromJson(
                "{\"relatedType\":\"SOM\",\"relatedId\":\"SO-2001\",\"relatedParameters\":{\"isToBuyer\":false}}",
                DORBEFENFairPushNotificationData.class);
        // startActivity records its intent on the first activity, and that intent is replayed
        // below.
        DORBEFENFairSmallOrderManagementActivity.startActivity(first, push);

        DORBEFENFairSmallOrderManagementActivity activity = Robolectric.buildActivity(
                DORBEFENFairSmallOrderManagementActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        LocalServer.await(() -> top(activity) instanceof DORBEFENFairOrderManagementDetailFragment);
        // The push first loads the supplier list (repository 2) and then opens the detail of
        // SO-2001.
        assertEquals(2, new JSONObject(server.last("/mpapp/order/list").body).getInt("repository"));
        assertEquals("SO-2001", new JSONObject(server.last("/mpapp/order/detail").body).getString("orderNo"));
        assertEquals("Bo Buyer", text(top(activity).getView(), R.id.hktdcfair_order_holder_name));
    }

    @Test
    public void scrollingToTheEndAsksForTheNextTenAndStopsSpinningWhenItFails() throws Exception {
        // There are ten orders, SO-100 to SO-109, all with status 5: exactly one full page of ten.
        StringBuilder orders = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            orders.append(i == 0 ? "" : ",").append(order("SO-10" + i, 5, ""));
        }
        server.reply("/mpapp/order/list", 200, ok("{\"orders\":[" + orders + "]}"));
        DORBEFENFairSmallOrderManagementActivity activity = open();
        ListView list = loadedList(activity);
        // From here on every list request gets a 500 with an empty body.
        server.reply("/mpapp/order/list", 500, "");

        // The list is scrolled a screen at a time, at most 20 times, until its last position, the
        // footer, is visible.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        // The scroll listener is read from AbsListView's private mOnScrollListener field, and the
        // idle state is passed to it here to trigger the paging check.
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // After ten rows the next page is rows 11 to 20, that is startInd 10+1 and endInd 10+10.
        LocalServer.await(() -> server.last("/mpapp/order/list").body.contains("\"startInd\":11"));
        assertEquals(20, new JSONObject(server.last("/mpapp/order/list").body).getInt("endInd"));
        SwipeRefreshLayout refresh = top(activity).getView().findViewById(R.id.hktdcfair_pager_listview_refresh_layout);
        // When the next page fails, the refresh spinner must stop rather than keep turning.
        LocalServer.await(() -> !refresh.isRefreshing());
    }
}

