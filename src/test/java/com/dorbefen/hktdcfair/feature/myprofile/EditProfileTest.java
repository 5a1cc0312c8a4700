/*
 * Checks the edit-profile screen for a signed-in account. AccountFixtures.signInAndPost prepares
 * the account against the local server, and the activity is built from an intent carrying activity
 * type 1808; its fields start from the stored profile. Saving sends a PATCH to the user's endpoint
 * and stores the new profile, which a fresh account helper then reads back. The edit button is
 * expected to be clickable only while something differs from what was loaded. The last two tests
 * check that rule by undoing a text edit, and by toggling a checkbox after a new photo.
 */
package com.dorbefen.hktdcfair.feature.myprofile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Test
    public void savedProfileIsPatchedAndKept() throws Exception {
        // The user endpoint answers 204, so the save gets a successful empty reply.
        LocalServer server = LocalServer.start().reply("/sso/api/users/u-1", 204, "");
        AccountFixtures.signInAndPost(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairEditProfileActivity.class)
                .putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, 1808);
        DORBEFENFairEditProfileActivity activity = Robolectric.buildActivity(DORBEFENFairEditProfileActivity.class, intent).setup().get();
        DORBEFENFairFloatLabelEditText firstName = activity.findViewById(R.id.hktdcfair_profile_first_name_edittext);
        // The field starts with the first name of the signed-in account.
        assertEquals("Ann", firstName.getText().toString());
        firstName.setText("Annie");
        activity.findViewById(R.id.hktdcfair_edit_button).performClick();
        LocalServer.await(() -> server.last("/sso/api/users/u-1") != null);

        LocalServer.Request patch = server.last("/sso/api/users/u-1");
        assertEquals("PATCH", patch.method);
        assertEquals("Bearer at-1", patch.header("Authorization"));
        // The request must be a PATCH with the bearer token from sign-in, and its body must carry
        // both the new first name as JSON and the cms_sso_user field name.
        assertTrue(patch.body, patch.body.contains("\"firstName\":\"Annie\"") && patch.body.contains("name=\"cms_sso_user\""));
        // The saved profile is what the next start reads.
        LocalServer.await(() -> "Annie".equals(AccountFixtures.freshHelper().getAccountInfo().getFirstName()));
    }

    /**
     * Builds the screen the same way as the first test, with activity type 1808.
     */
    private static DORBEFENFairEditProfileActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairEditProfileActivity.class)
                .putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, 1808);
        return Robolectric.buildActivity(DORBEFENFairEditProfileActivity.class, intent).setup().get();
    }

    @Test
    public void anEditTakenBackLeavesNothingToSave() throws Exception {
        AccountFixtures.signInAndPost(LocalServer.start());
        DORBEFENFairEditProfileActivity activity = open();
        DORBEFENFairFloatLabelEditText firstName = activity.findViewById(R.id.hktdcfair_profile_first_name_edittext);
        firstName.setText("Annie");
        assertTrue(activity.findViewById(R.id.hktdcfair_edit_button).isClickable());
        firstName.setText("Ann");
        // Setting the field back to its loaded value makes the button unclickable again, so the
        // screen compares against the loaded values rather than noting that an edit once happened.
        assertFalse(activity.findViewById(R.id.hktdcfair_edit_button).isClickable());
    }

    @Test
    public void aNewPhotoIsStillToSaveAfterWhatsAppIsTickedAndUnticked() throws Exception {
        AccountFixtures.signInAndPost(LocalServer.start());
        DORBEFENFairEditProfileActivity activity = open();
        activity.findViewById(R.id.hktdcfair_profile_avatar).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The avatar click starts the picker for a result; the picker is answered with RESULT_OK
        // and an image path under RESULT_IMAGE_PATH.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT_IMAGE_PATH", "/sdcard/me.png"));
        View whatsApp = activity.findViewById(R.id.hktdcfair_profile_whatsapp_checkbox);
        whatsApp.performClick();
        // Two clicks leave the checkbox as it was loaded, so the photo is the only change left,
        // and the button must stay clickable because of it.
        whatsApp.performClick();
        assertTrue(activity.findViewById(R.id.hktdcfair_edit_button).isClickable());
    }
}
