/*
 * Robolectric tests that drive the product DIY screens against a LocalServer started fresh for
 * each test. The action sheet activity offers photo sources. The photo editor uploads the picked
 * image. The form activity then moves through edit, preview, success and photo-edit fragments.
 * Tests click views, hand back activity results by hand and inspect the JSON bodies the app sent.
 * The static helpers (openForm, top, fill, fillBasics, sheet, tapPhoto, photosSentOnNext) build on
 * one another, and they assume that setUp has already stored the supplier account.
 */
package com.dorbefen.hktdcfair.feature.productDIY;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairBadgeIdentityVerificationFragment;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairSupplierInfo;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ly.img.android.ui.activities.PhotoEditorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDIYTest {

    /**
     * Replaced in every setUp, so replies registered with reply() and requests read through last()
     * or requests() belong to one test only.
     */
    LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // The account holds exactly one supplier; its companyUrn "urn:co:1" is the value the
        // preview request must carry as companyUrn.
        DORBEFENFairAccountInfo account = new DORBEFENFairAccountInfo();
        account.getSupplierInfoList().add(new DORBEFENFairSupplierInfo(new JSONObject(
                "{\"language\":\"en\",\"companyUrn\":\"urn:co:1\",\"name\":\"Acme Ltd\",\"onlineProductSpace\":3,"
                        + "\"offlineProductSpace\":3,\"diyProductUpload\":true,\"acceptSmallOrders\":true}")));
        // Stored through the application-wide helper instance, so the activities built later read
        // this account rather than one from an earlier test.
        DORBEFENFairUserAccountHelper.getInstance(RuntimeEnvironment.getApplication()).updateAccountInfo(account);
    }

    @Test
    public void galleryPhotoIsUploadedAndHandedBackAsProductPhoto() throws Exception {
        // Both permissions are granted up front, so no permission request interrupts the gallery
        // path below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The token TOK-1 in this reply is what the sheet must finally return as RESULT_PHOTO_ID.
        server.reply("/mpapp/diy/upload_product_photo", 200, "{\"responseCode\":\"0\",\"responseBody\":{\"token\":\"TOK-1\"}}");
        // As DORBEFENFairProductDIYActionSheetActivity.popUpFromFragment starts it from My Account.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairProductDIYActionSheetActivity.class)
                .putExtra("ARGS_REQUEST_CODE", DORBEFENFairProductDIYActionSheetActivity.MY_ACCOUNT_REQUEST);
        // setup() drives the activity through create, start and resume, so the menu list is laid
        // out and its children exist.
        DORBEFENFairProductDIYActionSheetActivity sheet = Robolectric.buildActivity(DORBEFENFairProductDIYActionSheetActivity.class, start).setup().get();
        ListView menu = sheet.findViewById(R.id.hktdcfair_product_diy_menu_list);
        // A My Account sheet has three entries; the tests here show position 1 opening the photo
        // library and position 2 opening the status page.
        assertEquals(3, menu.getAdapter().getCount());

        // Position 1 is the photo library entry, which fires an ACTION_PICK intent instead of
        // opening the camera.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Intent pick = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/5");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 8×8 JPEG is registered for the picked URI, so reading the image through the
        // content resolver returns decodable bytes.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(sheet.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        // The pick result is delivered by hand, because Robolectric only records started
        // activities and never answers them.
        shadowOf(sheet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        Intent editorIntent = shadowOf(sheet).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        // The editor is built from the exact intent the sheet started; it performs the upload and
        // finishes itself, which await polls for.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, editorIntent).setup().get();
        LocalServer.await(editor::isFinishing);
        LocalServer.Request upload = server.last("/mpapp/diy/upload_product_photo");
        // The upload goes out with the method override header set to PUT, as a multipart form that
        // includes a part named default.json.
        assertEquals("PUT", upload.header("X-HTTP-Method-Override"));
        assertTrue(upload.header("Content-Type").startsWith("multipart/form-data"));
        assertTrue(upload.body.contains("filename=\"default.json\""));

        // The editor's own result code and data are relayed to the sheet, as the system would do
        // when the editor returns.
        shadowOf(sheet).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertEquals("TOK-1", shadowOf(sheet).getResultIntent().getStringExtra(DORBEFENFairProductDIYActionSheetActivity.RESULT_PHOTO_ID));
        assertTrue(shadowOf(sheet).getResultIntent().getStringExtra(DORBEFENFairProductDIYActionSheetActivity.RESULT_IMAGE_PATH).endsWith(".jpg"));
    }

    /** As My Account opens it with the uploaded photo (DORBEFENFairProductDIYActivity.popUpFromFragment). */
    static DORBEFENFairProductDIYActivity openForm() {
        // TOK-1 is the token that preview requests must list first in productPhoto, both before
        // any edit and after a second photo is deleted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairProductDIYActivity.class)
                .putExtra(DORBEFENFairProductDIYActivity.ARGS_PHOTO_ID, "TOK-1")
                .putExtra(DORBEFENFairProductDIYActivity.ARGS_PHOTO_PATH, "/sdcard/DCIM/p.jpg");
        return Robolectric.buildActivity(DORBEFENFairProductDIYActivity.class, intent).setup().get();
    }

    /**
     * Tests tell which step the form is on by the class of the fragment currently in the content
     * frame.
     */
    static Fragment top(DORBEFENFairProductDIYActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame);
    }

    static void fill(DORBEFENFairProductDIYActivity activity, int id, String text) {
        ((DORBEFENFairFloatLabelEditText) activity.findViewById(id)).setText(text);
    }

    static void fillBasics(DORBEFENFairProductDIYActivity activity) {
        fill(activity, R.id.hktdcfair_product_editing_product_name, "Desk Lamp");
        // The newlines are deliberate: the preview test expects the description sent with "<br>"
        // and the keywords sent joined by commas.
        fill(activity, R.id.hktdcfair_product_editing_product_description, "Brass\nLED");
        fill(activity, R.id.hktdcfair_product_editing_product_keywords, "lamp\ndesk");
    }

    @Test
    public void supplierPreviewsAndSubmitsAProduct() throws Exception {
        // The preview URL is built on ContentStore.SERVER_URL, the same base the app talks to,
        // rather than an outside host.
        server.reply("/mpapp/diy/preview_product", 200, "{\"responseCode\":\"0\",\"responseBody\":{\"previewUrl\":\"" + ContentStore.SERVER_URL + "/preview/1\"}}");
        server.reply("/mpapp/diy/add_product", 200, "{\"responseCode\":\"0\",\"responseBody\":{}}");
        DORBEFENFairProductDIYActivity activity = openForm();
        fillBasics(activity);

        // Next sends the preview request, and the form only moves to the preview fragment after
        // the reply, so the test waits for that fragment.
        activity.findViewById(R.id.hktdcfair_next_button).performClick();
        LocalServer.await(() -> top(activity) instanceof DORBEFENFairProductPreviewFragment);
        JSONObject sent = new JSONObject(server.last("/mpapp/diy/preview_product").body);
        assertEquals("Desk Lamp", sent.getString("productName"));
        assertEquals("Brass<br>LED", sent.getString("productSpec"));
        assertEquals("lamp,desk", sent.getString("productKeywords"));
        // The first preview attempt is sent with status ONLINE; the full-space test shows the
        // retry then switches to OFFLINE.
        assertEquals("ONLINE", sent.getString("status"));
        assertEquals("urn:co:1", sent.getString("companyUrn"));
        assertEquals("TOK-1", sent.getJSONArray("productPhoto").getJSONObject(0).getString("token"));
        // isAcceptSmallOrders is false because the form's small-order switch was left off, even
        // though the stored supplier allows small orders.
        assertFalse(sent.getBoolean("isAcceptSmallOrders"));

        // The submit button belongs to the preview fragment's layout, so it is found through that
        // view's root.
        top(activity).getView().getRootView().findViewById(R.id.hktdcfair_submit_button).performClick();
        LocalServer.await(() -> top(activity) instanceof DORBEFENFairProductUploadSuccessFragment);
        assertEquals("Desk Lamp", new JSONObject(server.last("/mpapp/diy/add_product").body).getString("productName"));
        activity.findViewById(R.id.hktdcfair_product_uploaded_success_add_product_button).performClick();
        assertTrue(activity.isFinishing());
        // The add-product button finishes the form with RESULT_RESTART, the code a caller would
        // use to open a new empty form.
        assertEquals(DORBEFENFairProductDIYActivity.RESULT_RESTART, shadowOf(activity).getResultCode());
    }

    @Test
    public void fullProductSpaceRetriesOfflineOnceThenSaysSo() throws Exception {
        // Every preview request gets code 3004, so the retry fails as well, and exactly two
        // requests are expected.
        server.reply("/mpapp/diy/preview_product", 200, "{\"responseCode\":\"3004\",\"responseBody\":{}}");
        DORBEFENFairProductDIYActivity activity = openForm();
        fillBasics(activity);

        activity.findViewById(R.id.hktdcfair_next_button).performClick();
        LocalServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Two requests prove a single retry: the first is sent ONLINE and the second OFFLINE, and
        // then the full-space message is shown.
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
        // The failing quantity field is left activated, which is how the form marks an invalid
        // field.
        assertTrue(activity.findViewById(R.id.hktdcfair_product_editing_quantity_first_field).isActivated());
        // Validation fails before any network call, so nothing is recorded for the /mpapp/diy
        // path.
        assertNull(server.last("/mpapp/diy"));
    }

    @Test
    public void failedSubmitSaysServerUnavailableAndStaysOnPreview() throws Exception {
        server.reply("/mpapp/diy/preview_product", 200, "{\"responseCode\":\"0\",\"responseBody\":{\"previewUrl\":\"" + ContentStore.SERVER_URL + "/preview/1\"}}");
        // The add call answers 503 with an empty body, while the preview call succeeds, so only
        // the submit step fails.
        server.reply("/mpapp/diy/add_product", 503, "");
        DORBEFENFairProductDIYActivity activity = openForm();
        fillBasics(activity);
        activity.findViewById(R.id.hktdcfair_next_button).performClick();
        LocalServer.await(() -> top(activity) instanceof DORBEFENFairProductPreviewFragment);

        top(activity).getView().getRootView().findViewById(R.id.hktdcfair_submit_button).performClick();
        LocalServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The title is read only when the latest dialog is an AlertDialog; otherwise null is
        // compared and the assertion fails.
        assertEquals(activity.getString(R.string.messages_hktdcfair_server_unavailable), ShadowDialog.getLatestDialog() instanceof AlertDialog
                ? shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString() : null);
        // After the failure the form stays on the preview step, so the user can submit again
        // without re-entering the data.
        assertTrue(top(activity) instanceof DORBEFENFairProductPreviewFragment);
    }

    /**
     * Builds a sheet the same way the gallery test does, with the request code that decides which
     * menu entries appear.
     */
    static DORBEFENFairProductDIYActionSheetActivity sheet(int requestCode) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairProductDIYActionSheetActivity.class)
                .putExtra("ARGS_REQUEST_CODE", requestCode);
        return Robolectric.buildActivity(DORBEFENFairProductDIYActionSheetActivity.class, start).setup().get();
    }

    @Test
    public void photoLibraryOpensWithoutTheCameraPermission() {
        // Only storage permission is granted, yet picking from the library still opens ACTION_PICK
        // without asking for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DORBEFENFairProductDIYActionSheetActivity sheet = sheet(DORBEFENFairProductDIYActionSheetActivity.MY_ACCOUNT_REQUEST);
        ListView menu = sheet.findViewById(R.id.hktdcfair_product_diy_menu_list);
        menu.performItemClick(menu.getChildAt(1), 1, 1);

        assertEquals(Intent.ACTION_PICK, shadowOf(sheet).getNextStartedActivity().getAction());
    }

    @Test
    public void checkProductStatusOpensTheStatusPageInTheInAppBrowser() {
        DORBEFENFairProductDIYActionSheetActivity sheet = sheet(DORBEFENFairProductDIYActionSheetActivity.MY_ACCOUNT_REQUEST);
        ListView menu = sheet.findViewById(R.id.hktdcfair_product_diy_menu_list);
        // Position 2 opens the in-app browser on the product status URL, with a locale query
        // parameter appended.
        menu.performItemClick(menu.getChildAt(2), 2, 2);

        Intent browser = shadowOf(sheet).getNextStartedActivity();
        assertEquals(DORBEFENFairInAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("ARGS_URL").startsWith(ContentStore.URL_CHECK_PRODUCT_STATUS + "?locale="));
    }

    @Test
    public void badgePhotoSheetOffersNoStatusPageAndReturnsCameraOnceAllowed() {
        DORBEFENFairProductDIYActionSheetActivity sheet = sheet(DORBEFENFairProductDIYActionSheetActivity.SELECT_BADGE_PHOTO_SOURCE_REQUEST);
        ListView menu = sheet.findViewById(R.id.hktdcfair_product_diy_menu_list);
        // A badge-photo sheet has only two entries: the status-page entry is left out.
        assertEquals(2, menu.getAdapter().getCount());

        // Position 0 asks for the camera permission; the grant is then fed straight into
        // onRequestPermissionsResult with the same request code.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(sheet).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        sheet.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(sheet.isFinishing());
        // Once the permission is granted, the sheet finishes with PhotoSource.CAMERA as a
        // serializable extra, instead of opening a camera itself.
        assertEquals(DORBEFENFairBadgeIdentityVerificationFragment.PhotoSource.CAMERA,
                shadowOf(sheet).getResultIntent().getSerializableExtra(DORBEFENFairProductDIYActionSheetActivity.RESULT_PHOTO_SOURCE));
    }

    /** A tap on the photo strip cell at the given adapter position (photos sit at even positions). */
    static void tapPhoto(DORBEFENFairProductDIYActivity activity, int position) {
        // Runs main-looper work due within 100 ms, so the strip is laid out before a view holder
        // is looked up; an unbound position would give null and throw here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView strip = top(activity).getView().findViewById(R.id.hktdcfair_product_editing_sortable_recycleview);
        View cell = strip.findViewHolderForAdapterPosition(position).itemView;
        // Cell bounds are relative to the strip, so x and y are the cell's centre in the
        // coordinates the strip's touch handling expects.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap, which is sent through the
        // RecyclerView so its touch handling sees it.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click work the tap posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONArray photosSentOnNext(DORBEFENFairProductDIYActivity activity, LocalServer server) throws Exception {
        // The request count before clicking locates the new preview request. For example, with no
        // requests yet, before is 0 and the body read is that of requests().get(0).
        int before = server.requests().size();
        activity.findViewById(R.id.hktdcfair_next_button).performClick();
        LocalServer.await(() -> top(activity) instanceof DORBEFENFairProductPreviewFragment);
        JSONArray photos = new JSONObject(server.requests().get(before).body).getJSONArray("productPhoto");
        // Going back returns the form to the edit step, so the helper can be called again later in
        // the same test.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return photos;
    }

    @Test
    public void photoAddedFromAnEmptySlotIsSentSecondAndCanBeDeleted() throws Exception {
        server.reply("/mpapp/diy/preview_product", 200, "{\"responseCode\":\"0\",\"responseBody\":{\"previewUrl\":\"" + ContentStore.SERVER_URL + "/preview/1\"}}");
        DORBEFENFairProductDIYActivity activity = openForm();
        fillBasics(activity);

        // Position 2 is the empty slot after the first photo, and tapping it starts the action
        // sheet for a result instead of editing a photo.
        tapPhoto(activity, 2);
        ShadowActivity.IntentForResult sheet = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DORBEFENFairProductDIYActionSheetActivity.class.getName(), sheet.intent.getComponent().getClassName());
        // The sheet's answer is delivered by hand with token TOK-2 and a local path, as the
        // gallery flow would return them.
        shadowOf(activity).receiveResult(sheet.intent, Activity.RESULT_OK, new Intent()
                .putExtra(DORBEFENFairProductDIYActionSheetActivity.RESULT_PHOTO_ID, "TOK-2")
                .putExtra(DORBEFENFairProductDIYActionSheetActivity.RESULT_IMAGE_PATH, "/sdcard/DCIM/q.jpg"));
        JSONArray photos = photosSentOnNext(activity, server);
        // The new photo is sent second, after TOK-1, and carries photoIndex 2.
        assertEquals(2, photos.length());
        assertEquals("TOK-2", photos.getJSONObject(1).getString("token"));
        assertEquals(2, photos.getJSONObject(1).getInt("photoIndex"));

        // Position 2 now holds TOK-2, so the same tap opens the photo edit fragment instead of the
        // sheet.
        tapPhoto(activity, 2);
        assertTrue(top(activity) instanceof DORBEFENFairProductPhotoEditFragment);
        activity.findViewById(R.id.hktdcfair_product_photo_editing_delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof DORBEFENFairProductEditFragment);
        // Only TOK-1 is left in the request, so the deleted photo is no longer sent.
        photos = photosSentOnNext(activity, server);
        assertEquals(1, photos.length());
        assertEquals("TOK-1", photos.getJSONObject(0).getString("token"));
    }
}
