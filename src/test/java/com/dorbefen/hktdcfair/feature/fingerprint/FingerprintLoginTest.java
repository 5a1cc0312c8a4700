/*
 * Runs a password login on a device set up for fingerprints and accepts the offer to use the
 * fingerprint next time. It then opens a new login pop-up and makes the simulated sensor succeed.
 * The test expects that second sign-in request to carry the same username and password typed the
 * first time. This means the credentials must be kept between the two screens. The key store, push
 * token and device features are all set before the first screen opens.
 */
package com.dorbefen.hktdcfair.feature.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.account.LoginTest;
import com.dorbefen.testsupport.LocalServer;
import com.dorbefen.testsupport.TestAndroidKeyStore;
import com.lanritro.physicsutil.MyFirebaseUtils;

import org.json.JSONObject;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {

    @Test
    public void aPasswordLoginCanBeRepeatedWithTheFingerprint() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start();
        AccountFixtures.answerLogin(server);
        // Installs the test key store before the account helper is reset and any login screen
        // starts.
        TestAndroidKeyStore.install();
        MyFirebaseUtils.saveFcmTokenToSharedPreferences(app, "fcm-1");
        AccountFixtures.freshHelper();
        // A device with a screen lock and an enrolled finger.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        // Uses the login test's helper to open the pop-up with these credentials; the sign-in
        // reply comes from the account fixture registered above.
        DORBEFENFairLoginPopUpActivity login = LoginTest.openAndType("ann@example.com", "secret123");
        // The offer to log in with the fingerprint next time: Enable.
        LocalServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work so the activity finishes and the preference is written
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        // The Enable button is expected to turn on this preference, which defaults to false when
        // absent.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("preferences_active_touch_id", false));

        // The next login pop-up asks for the finger at once and logs in with the saved password.
        LocalServer.Request first = server.last("/sso/api/v2/sso-tokens");
        // A fresh pop-up, built without typing anything, is expected to start the fingerprint
        // prompt on its own.
        DORBEFENFairLoginPopUpActivity again = Robolectric.buildActivity(DORBEFENFairLoginPopUpActivity.class).setup().get();
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the success tick shows first
        LocalServer.await(() -> server.last("/sso/api/v2/sso-tokens") != first);

        // The second request's credentials must equal the ones typed on the first screen.
        JSONObject credentials = new JSONObject(server.last("/sso/api/v2/sso-tokens").body).getJSONObject("credentials");
        assertEquals("ann@example.com", credentials.getString("username"));
        assertEquals("secret123", credentials.getString("password"));
        LocalServer.await(again::isFinishing);
    }
}
