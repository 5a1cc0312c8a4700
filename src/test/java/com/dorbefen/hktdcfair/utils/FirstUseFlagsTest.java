package com.dorbefen.hktdcfair.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Flags kept across starts: the EU consent (asked again for version 5) and the badge store move. */
@RunWith(RobolectricTestRunner.class)
public class FirstUseFlagsTest {
    @Test
    public void appStartMarksTheOldBadgeStoreMoved() {
        // The application has started: the old badge store has been copied to Room and marked.
        assertTrue(DORBEFENFairRoomConvertFlag.hasConvertMyBadge(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void oldConsentIsDroppedAndVersionFiveIsKept() {
        Context app = RuntimeEnvironment.getApplication();
        // The helper keeps the first context it is given: start from this test's application.
        ReflectionHelpers.setStaticField(DORBEFENFairEULawHelper.class, "sHelperInstance", null);
        SharedPreferences prefs = app.getSharedPreferences("eu_law_accept", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("ACCEPT_EU_LAW", true).commit();

        DORBEFENFairEULawHelper helper = DORBEFENFairEULawHelper.getHelper(app);
        assertFalse(helper.isAcceptEULaw());
        assertFalse(prefs.contains("ACCEPT_EU_LAW"));

        helper.acceptEULaw();
        assertTrue(helper.isAcceptEULaw());
    }
}
