package com.dorbefen.hktdcfair;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTmpTest {
    @Test
    public void resources() {
        assertEquals("DORBEFEN Fair", RuntimeEnvironment.getApplication().getString(com.dorbefen.dorbefen_fair.R.string.app_name));
    }
}
