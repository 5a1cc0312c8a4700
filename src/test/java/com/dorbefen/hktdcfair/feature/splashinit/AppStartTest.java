package com.dorbefen.hktdcfair.feature.splashinit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStarts() {
        DORBEFENFairSplashAndInitActivity activity = Robolectric.buildActivity(DORBEFENFairSplashAndInitActivity.class).setup().get();
        assertNotNull(activity.getWindow().getDecorView());
    }
}
