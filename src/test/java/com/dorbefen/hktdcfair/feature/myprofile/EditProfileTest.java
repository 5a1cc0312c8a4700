package com.dorbefen.hktdcfair.feature.myprofile;

import android.content.Intent;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Test
    public void savedProfileIsPatchedAndKept() throws Exception {
        LocalServer server = LocalServer.start().reply("/sso/api/users/u-1", 204, "");
        AccountFixtures.signInAndPost(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairEditProfileActivity.class)
                .putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, 1808);
        DORBEFENFairEditProfileActivity activity = Robolectric.buildActivity(DORBEFENFairEditProfileActivity.class, intent).setup().get();
        DORBEFENFairFloatLabelEditText firstName = activity.findViewById(R.id.hktdcfair_profile_first_name_edittext);
        assertEquals("Ann", firstName.getText().toString());
        firstName.setText("Annie");
        activity.findViewById(R.id.hktdcfair_edit_button).performClick();
        LocalServer.await(() -> server.last("/sso/api/users/u-1") != null);

        LocalServer.Request patch = server.last("/sso/api/users/u-1");
        assertEquals("PATCH", patch.method);
        assertEquals("Bearer at-1", patch.header("Authorization"));
        assertTrue(patch.body, patch.body.contains("\"firstName\":\"Annie\"") && patch.body.contains("name=\"cms_sso_user\""));
        // The saved profile is what the next start reads.
        LocalServer.await(() -> "Annie".equals(AccountFixtures.freshHelper().getAccountInfo().getFirstName()));
    }
}
