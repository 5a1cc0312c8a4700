/*
 * Exercises DORBEFENFairBadgeIdentityVerificationActivity, which opens on the fragment whose class
 * name is passed as ENTRYPOINT, for the badge given by REGISTRATION_CODE. The selfie test follows
 * the whole chain: the camera button starts the action-sheet activity, a CAMERA choice leads to an
 * ACTION_IMAGE_CAPTURE intent, a JPEG is written where its output URI points, and confirm sends a
 * PUT to the photos endpoint. A success dialog follows, and its positive button finishes the
 * activity with RESULT_OK and the uploaded-photo extra. The preview test opens on the preview
 * fragment and uses retake to get back to the camera screen.
 */
package com.dorbefen.hktdcfair.feature.mybadge.identityverification;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures;
import com.dorbefen.hktdcfair.feature.productDIY.DORBEFENFairProductDIYActionSheetActivity;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

import static com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures.CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo verification of a locked badge: selfie, camera, review and upload; and the preview. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairBadgeIdentityVerificationActivityTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        BadgeFixtures.reset();
        server = LocalServer.start();
        BadgeFixtures.login();
        // Both config flags are set, as in the redeem test that asks exhibitors for a photo fair's
        // details.
        BadgeFixtures.saveConfig(true, true);
    }

    private static DORBEFENFairBadgeIdentityVerificationActivity open(Class<?> entryPoint) {
        // ENTRYPOINT takes a fragment class name, so the same activity can be opened straight on
        // the selfie screen or on the photo preview.
        Intent intent = new Intent(BadgeFixtures.app(), DORBEFENFairBadgeIdentityVerificationActivity.class)
                .putExtra(DORBEFENFairBadgeIdentityVerificationActivity.REGISTRATION_CODE, CODE)
                .putExtra(DORBEFENFairBadgeIdentityVerificationActivity.ENTRYPOINT, entryPoint.getName());
        return Robolectric.buildActivity(DORBEFENFairBadgeIdentityVerificationActivity.class, intent).setup().get();
    }

    @Test
    public void selfieTakenWithCameraIsUploadedAndStoredOnBadge() throws Exception {
        BadgeFixtures.storeBadge("7", CODE, "Acme", false);
        // Granting CAMERA up front lets the camera button go straight on to the action sheet.
        shadowOf((Application) BadgeFixtures.app()).grantPermissions(Manifest.permission.CAMERA);
        server.reply("/ebadge/api/ebadge/photos/" + CODE + "/", 200, "{}");
        DORBEFENFairBadgeIdentityVerificationActivity activity = open(DORBEFENFairBadgeIdentityVerificationFragment.class);

        activity.findViewById(R.id.open_camera_button).performClick();
        ShadowActivity.IntentForResult sheet = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DORBEFENFairProductDIYActionSheetActivity.class.getName(), sheet.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(sheet.intent, Activity.RESULT_OK, new Intent()
                .putExtra("RESULT_PHOTO_SOURCE", DORBEFENFairBadgeIdentityVerificationFragment.PhotoSource.CAMERA));
        // Idling the main looper runs the work posted after the sheet result, which starts the
        // camera intent.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes where the FileProvider URI points: cache/badge_photo/<name>.
        assertEquals("badge_photo", output.getPathSegments().get(0));
        java.io.File photo = new java.io.File(BadgeFixtures.app().getCacheDir(), "badge_photo/" + output.getLastPathSegment());
        try (OutputStream out = new java.io.FileOutputStream(photo)) {
            // A 640x480 JPEG at quality 90 stands where the camera would write, so review and
            // upload have a real file to read.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data; the app reads the photo from the URI it passed as
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.confirm_button).performClick();
        LocalServer.await(() -> BadgeFixtures.dialogText().contains(BadgeFixtures.str(R.string.verify_identity_alert_upload_photo_success)));
        LocalServer.Request upload = server.last("/ebadge/api/ebadge/photos/" + CODE + "/");
        assertEquals("PUT", upload.method);
        // The upload must be a multipart PUT whose part is named badgePhoto with filename
        // photo.jpg.
        assertTrue(upload.body.contains("name=\"badgePhoto\"; filename=\"photo.jpg\"") && upload.body.contains("MA"));
        DORBEFENRoomMyBadge badge = BadgeFixtures.badges().getAllData().get(0);
        // A successful upload also stores the photo bytes on the local badge.
        assertNotNull(badge.getEbadgeProfilePhotoImage());

        ((com.lanritro.activity.CustomDialog) ShadowDialog.getLatestDialog()).mLayoutView
                .findViewById(com.dorbefen.appgazilib.R.id.positiveButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getStringExtra(DORBEFENFairBadgeIdentityVerificationActivity.UPLOADED_EBADGE_PROFILE_PHOTO));
    }

    @Test
    public void previewOfUnverifiedPhotoOffersRetake() {
        DORBEFENRoomMyBadge badge = BadgeFixtures.storeBadge("7", CODE, "Acme", false);
        // Three bytes are enough for the badge to count as having a photo, so the preview screen
        // offers retake.
        badge.setEbadgeProfilePhotoImage(new byte[]{1, 2, 3});
        BadgeFixtures.badges().updateMyBadgeData(badge);
        DORBEFENFairBadgeIdentityVerificationActivity activity = open(DORBEFENFairPreviewPhotoFragment.class);
        View retake = activity.findViewById(R.id.retake_button_container);
        assertEquals(View.VISIBLE, retake.getVisibility());
        retake.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Retake returns to the selfie screen, which is the one holding open_camera_button.
        assertNotNull(activity.findViewById(R.id.open_camera_button));
    }
}
