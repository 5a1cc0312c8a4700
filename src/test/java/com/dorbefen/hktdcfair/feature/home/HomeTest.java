/*
 * Drives the home activity with a local server started for each test. It covers tab switching and
 * back, the notification button for signed-out and signed-in users, and the side menu's scan path
 * that ends with a stored offline badge. Two helpers read the outcome: shown finds the visible
 * fragment in the content frame after idling the main looper. started drains the recorded started
 * intents and keeps the last one of a given class. Because started empties the queue, each call
 * sees only intents started after the previous call.
 */
package com.dorbefen.hktdcfair.feature.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENOfflineBadgeActivity;
import com.dorbefen.hktdcfair.feature.notificationcenter.DORBEFENFairNotificationCenterActivity;
import com.dorbefen.hktdcfair.feature.scanhistory.DORBEFENFairScanHistoryActivity;
import com.dorbefen.hktdcfair.feature.whatsnews.DORBEFENFairNewsListFragment;
import com.dorbefen.hktdcfair.model.DatabaseCreator;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomOfflineBadge;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        // Starts the stub server before each test; none of these tests registers a reply on it.
        LocalServer.start();
    }

    private static Fragment shown(DORBEFENFairHomeActivity home) {
        // Idling first lets pending fragment transactions commit; otherwise the fragment replaced
        // by the click could still be the visible one.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        // Only fragments in the main content frame count, and if several are visible, the last one
        // in the manager's list wins.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.dorbefen_activity_content_frame) {
                shown = f;
            }
        }
        return shown;
    }

    /** The started screens, the one of the given class last. */
    private static Intent started(DORBEFENFairHomeActivity home, Class<?> type) {
        Intent found = null;
        // Pops every queued intent, so the queue is empty afterwards; returns null when none
        // matches the class.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void bottomTabsSwitchAndBackReturnsToHome() {
        AccountFixtures.freshHelper();
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        home.findViewById(R.id.click_whatsnews).performClick();
        assertTrue(shown(home) instanceof DORBEFENFairNewsListFragment);
        home.onBackPressed();
        assertTrue(shown(home) instanceof DORBEFENFairHomeFragment);
    }

    @Test
    public void notificationButtonOpensTheCentreOnlyForASignedInUser() {
        AccountFixtures.freshHelper();
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        home.findViewById(R.id.hktdcfair_navbar_notification_center).performClick();
        // Signed out, the button opens the login pop-up with the GO_TO_NC extra set, not the
        // centre itself.
        assertEquals(true, started(home, DORBEFENFairLoginPopUpActivity.class).getBooleanExtra(DORBEFENFairLoginPopUpActivity.GO_TO_NC, false));

        AccountFixtures.signIn();
        home.findViewById(R.id.hktdcfair_navbar_notification_center).performClick();
        // After signIn the same button starts the notification centre with activity type 227.
        assertEquals(227, started(home, DORBEFENFairNotificationCenterActivity.class).getIntExtra("KEY_ACTIVITY_TYPE", -1));
    }

    @Test
    public void anOfflineBadgeScannedFromTheMenuIsKeptUnderItsName() {
        AccountFixtures.freshHelper();
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        // Calls the side menu handler directly with the scan type, which starts the scan history
        // screen.
        home.onSideMenuNavigationToActivity(DORBEFENFairBaseActivity.TYPE_SCAN_QRCODE);
        Intent scanHistory = started(home, DORBEFENFairScanHistoryActivity.class);
        // The scan history screen reports the offline e-badge link; home offers the badge scanner.
        shadowOf(home).receiveResult(scanHistory, Activity.RESULT_OK,
                new Intent().putExtra(DORBEFENFairScanHistoryActivity.KEY_SHOULD_SHOW_OFFLINE_SCAN, true));
        ShadowDialog.getLatestDialog().findViewById(com.dorbefen.appgazilib.R.id.negativeButton).performClick(); // Continue
        shadowOf(Looper.getMainLooper()).idle();
        // Read with getNextStartedActivity because started already drained every intent before
        // this one.
        Intent scanner = shadowOf(home).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.HKTDCSCAN", scanner.getAction());
        // The scanner result carries a 24-character string, and the name dialog appears once it is
        // handled.
        shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "OFFLINE-0123456789ABCDEF"));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.etDisplayName)).setText("Ann Lee");
        name.findViewById(R.id.btnConfirm).performClick();

        // Reads the saved badge back from the Room database through the offline badge DAO.
        DORBEFENRoomOfflineBadge badge = DatabaseCreator.getAppDatabase(home).offlineBadgeDao().getLastExpiredBadge();
        // The stored code keeps 18 characters: "OFFLINE-" plus "0123456789", dropping the last six
        // of the 24 scanned.
        assertEquals("OFFLINE-0123456789", badge.getQrCodeString());
        assertEquals("Ann Lee", badge.getDisplayName());
        assertTrue(badge.getExpireDate().after(new Date()));
        // Saving the badge also opens the offline badge screen with type TYPE_OFFLINE_BADGE.
        assertEquals(DORBEFENFairBaseActivity.TYPE_OFFLINE_BADGE,
                started(home, DORBEFENOfflineBadgeActivity.class).getIntExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, -1));
    }
}
