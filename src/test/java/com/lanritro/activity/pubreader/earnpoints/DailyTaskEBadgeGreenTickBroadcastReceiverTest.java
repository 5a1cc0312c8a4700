/*
 * Checks that the daily-task receiver, given its green-tick intent, shows a dialog on the activity
 * whose message mentions earned BLR points. It also checks that the dialog closes by itself within
 * three seconds of main-looper time.
 */
package com.lanritro.activity.pubreader.earnpoints;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyTaskEBadgeGreenTickBroadcastReceiverTest {

    @Test
    public void earnedPointsNoticeClosesByItself() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new DailyTaskEBadgeGreenTickBroadcastReceiver().onReceive(screen,
                new Intent(DailyTaskEBadgeGreenTickBroadcastReceiver.DAILY_TASK_BADGE_GREEN_TICK));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(((TextView) notice.findViewById(R.id.message)).getText().toString().contains("earned BLR points"));
        // Robolectric runs delayed main-looper tasks only when the looper is idled. Advancing
        // three seconds of virtual time lets the dismissal run without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(notice.isShowing());
    }
}
