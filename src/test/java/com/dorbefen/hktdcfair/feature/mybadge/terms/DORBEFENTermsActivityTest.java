/*
 * Checks that DORBEFENTermsActivity, when marked as the badge popup, closes with RESULT_OK on a
 * configuration change. ResultAtFinish records the result code at the moment finish() runs, and
 * the test reads that value.
 */
package com.dorbefen.hktdcfair.feature.mybadge.terms;

import android.app.Activity;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The terms-of-use screen shown as the badge popup. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENTermsActivityTest {

    /** Android hands the caller the result that is set when finish() runs. */
    public static class ResultAtFinish extends DORBEFENTermsActivity {
        /**
         * -99 is kept until finish() runs, so a wrong code and a missing finish fail the assertion
         * with different values.
         */
        int resultCode = -99;

        @Override
        public void finish() {
            // Read before super.finish() so the value is the one the caller would receive.
            resultCode = shadowOf(this).getResultCode();
            super.finish();
        }
    }

    @Test
    public void rotatingTheBadgePopupClosesItWithResultOk() {
        ResultAtFinish activity = Robolectric.buildActivity(ResultAtFinish.class).setup().get();
        // The popup flag is set after setup, so only the configuration change sees it.
        activity.setIsBadgeFramgmentPopUp(true);
        try {
            // A copy of the current configuration is passed; only the callback and the popup flag
            // matter here.
            activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        } finally {
            // Cleared in finally so the flag does not outlast this test even if the callback
            // throws.
            activity.setIsBadgeFramgmentPopUp(false);
        }
        assertEquals(Activity.RESULT_OK, activity.resultCode);
    }
}
