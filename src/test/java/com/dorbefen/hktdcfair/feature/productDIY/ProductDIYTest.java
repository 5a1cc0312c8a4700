package com.dorbefen.hktdcfair.feature.productDIY;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairSupplierInfo;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.dorbefen.testsupport.LocalServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ly.img.android.ui.activities.PhotoEditorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDIYTest {

    LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        DORBEFENFairAccountInfo account = new DORBEFENFairAccountInfo();
        account.getSupplierInfoList().add(new DORBEFENFairSupplierInfo(new JSONObject(
                "{\"language\":\"en\",\"companyUrn\":\"urn:co:1\",\"name\":\"Acme Ltd\",\"onlineProductSpace\":3,"
                        + "\"offlineProductSpace\":3,\"diyProductUpload\":true,\"acceptSmallOrders\":true}")));
        DORBEFENFairUserAccountHelper.getInstance(RuntimeEnvironment.getApplication()).updateAccountInfo(account);
    }

    @Test
    public void galleryPhotoIsUploadedAndHandedBackAsProductPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.reply("/mpapp/diy/upload_product_photo", 200, "{\"responseCode\":\"0\",\"responseBody\":{\"token\":\"TOK-1\"}}");
        // As DORBEFENFairProductDIYActionSheetActivity.popUpFromFragment starts it from My Account.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairProductDIYActionSheetActivity.class)
                .putExtra("ARGS_REQUEST_CODE", DORBEFENFairProductDIYActionSheetActivity.MY_ACCOUNT_REQUEST);
        DORBEFENFairProductDIYActionSheetActivity sheet = Robolectric.buildActivity(DORBEFENFairProductDIYActionSheetActivity.class, start).setup().get();
        ListView menu = sheet.findViewById(R.id.hktdcfair_product_diy_menu_list);
        assertEquals(3, menu.getAdapter().getCount());

        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Intent pick = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/5");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(sheet.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(sheet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        Intent editorIntent = shadowOf(sheet).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, editorIntent).setup().get();
        LocalServer.await(editor::isFinishing);
        LocalServer.Request upload = server.last("/mpapp/diy/upload_product_photo");
        assertEquals("PUT", upload.header("X-HTTP-Method-Override"));
        assertTrue(upload.header("Content-Type").startsWith("multipart/form-data"));
        assertTrue(upload.body.contains("filename=\"default.json\""));

        shadowOf(sheet).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertEquals("TOK-1", shadowOf(sheet).getResultIntent().getStringExtra(DORBEFENFairProductDIYActionSheetActivity.RESULT_PHOTO_ID));
        assertTrue(shadowOf(sheet).getResultIntent().getStringExtra(DORBEFENFairProductDIYActionSheetActivity.RESULT_IMAGE_PATH).endsWith(".jpg"));
    }

    /** As My Account opens it with the uploaded photo (DORBEFENFairProductDIYActivity.popUpFromFragment). */
    static DORBEFENFairProductDIYActivity openForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairProductDIYActivity.class)
                .putExtra(DORBEFENFairProductDIYActivity.ARGS_PHOTO_ID, "TOK-1")
                .putExtra(DORBEFENFairProductDIYActivity.ARGS_PHOTO_PATH, "/sdcard/DCIM/p.jpg");
        return Robolectric.buildActivity(DORBEFENFairProductDIYActivity.class, intent).setup().get();
    }

    static Fragment top(DORBEFENFairProductDIYActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame);
    }

    static void fill(DORBEFENFairProductDIYActivity activity, int id, String text) {
        ((DORBEFENFairFloatLabelEditText) activity.findViewById(id)).setText(text);
    }

    static void fillBasics(DORBEFENFairProductDIYActivity activity) {
        fill(activity, R.id.hktdcfair_product_editing_product_name, "Desk Lamp");
        fill(activity, R.id.hktdcfair_product_editing_product_description, "Brass\nLED");
        fill(activity, R.id.hktdcfair_product_editing_product_keywords, "lamp\ndesk");
    }

    @Test
    public void supplierPreviewsAndSubmitsAProduct() throws Exception {
        server.reply("/mpapp/diy/preview_product", 200, "{\"responseCode\":\"0\",\"responseBody\":{\"previewUrl\":\"" + com.lanritro.content.ContentStore.SERVER_URL + "/preview/1\"}}");
        server.reply("/mpapp/diy/add_product", 200, "{\"responseCode\":\"0\",\"responseBody\":{}}");
        DORBEFENFairProductDIYActivity activity = openForm();
        fillBasics(activity);

        activity.findViewById(R.id.hktdcfair_next_button).performClick();
        LocalServer.await(() -> top(activity) instanceof DORBEFENFairProductPreviewFragment);
        JSONObject sent = new JSONObject(server.last("/mpapp/diy/preview_product").body);
        assertEquals("Desk Lamp", sent.getString("productName"));
        assertEquals("Brass<br>LED", sent.getString("productSpec"));
        assertEquals("lamp,desk", sent.getString("productKeywords"));
        assertEquals("ONLINE", sent.getString("status"));
        assertEquals("urn:co:1", sent.getString("companyUrn"));
        assertEquals("TOK-1", sent.getJSONArray("productPhoto").getJSONObject(0).getString("token"));
        assertFalse(sent.getBoolean("isAcceptSmallOrders"));

        top(activity).getView().getRootView().findViewById(R.id.hktdcfair_submit_button).performClick();
        LocalServer.await(() -> top(activity) instanceof DORBEFENFairProductUploadSuccessFragment);
        assertEquals("Desk Lamp", new JSONObject(server.last("/mpapp/diy/add_product").body).getString("productName"));
        activity.findViewById(R.id.hktdcfair_product_uploaded_success_add_product_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(DORBEFENFairProductDIYActivity.RESULT_RESTART, shadowOf(activity).getResultCode());
    }

    @Test
    public void fullProductSpaceRetriesOfflineOnceThenSaysSo() throws Exception {
        server.reply("/mpapp/diy/preview_product", 200, "{\"responseCode\":\"3004\",\"responseBody\":{}}");
        DORBEFENFairProductDIYActivity activity = openForm();
        fillBasics(activity);

        activity.findViewById(R.id.hktdcfair_next_button).performClick();
        LocalServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, server.requests().size());
        assertEquals("ONLINE", new JSONObject(server.requests().get(0).body).getString("status"));
        assertEquals("OFFLINE", new JSONObject(server.requests().get(1).body).getString("status"));
        assertEquals(activity.getString(R.string.text_hktdcfair_product_diy_failed_to_add_new_product_because_product_space_is_full),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void smallOrderFormRejectsTooSmallQuantityAndSendsNothing() throws Exception {
        DORBEFENFairProductDIYActivity activity = openForm();
        fillBasics(activity);
        ((Switch) activity.findViewById(R.id.hktdcfair_product_editing_accept_small_order_switch)).setChecked(true);
        ((TextView) activity.findViewById(R.id.hktdcfair_product_editing_quantity_first_field)).setText("2");
        ((TextView) activity.findViewById(R.id.hktdcfair_product_editing_quantity_second_field)).setText("10");
        ((TextView) activity.findViewById(R.id.hktdcfair_product_editing_price_edittext)).setText("1.234");
        ((TextView) activity.findViewById(R.id.hktdcfair_product_editing_leadtime_edittext)).setText("3");

        activity.findViewById(R.id.hktdcfair_next_button).performClick();
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(activity.getString(R.string.text_hktdcfair_product_diy_the_minimum_order_quantity_is_5)));
        assertTrue(message, message.contains(activity.getString(R.string.text_hktdcfair_product_diy_price_cannot_have_more_than_2_decimal_places)));
        assertTrue(activity.findViewById(R.id.hktdcfair_product_editing_quantity_first_field).isActivated());
        assertNull(server.last("/mpapp/diy"));
    }

    @Test
    public void failedSubmitSaysServerUnavailableAndStaysOnPreview() throws Exception {
        server.reply("/mpapp/diy/preview_product", 200, "{\"responseCode\":\"0\",\"responseBody\":{\"previewUrl\":\"" + com.lanritro.content.ContentStore.SERVER_URL + "/preview/1\"}}");
        server.reply("/mpapp/diy/add_product", 503, "");
        DORBEFENFairProductDIYActivity activity = openForm();
        fillBasics(activity);
        activity.findViewById(R.id.hktdcfair_next_button).performClick();
        LocalServer.await(() -> top(activity) instanceof DORBEFENFairProductPreviewFragment);

        top(activity).getView().getRootView().findViewById(R.id.hktdcfair_submit_button).performClick();
        LocalServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.messages_hktdcfair_server_unavailable), ShadowDialog.getLatestDialog() instanceof AlertDialog
                ? shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString() : null);
        assertTrue(top(activity) instanceof DORBEFENFairProductPreviewFragment);
    }
}
