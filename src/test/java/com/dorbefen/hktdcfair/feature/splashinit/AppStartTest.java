package com.dorbefen.hktdcfair.feature.splashinit;

import android.Manifest;
import android.content.Intent;

import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherReachesHome() throws Exception {
        LocalServer server = LocalServer.start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        DORBEFENFairSplashAndInitActivity splash = Robolectric.buildActivity(DORBEFENFairSplashAndInitActivity.class).setup().get();
        Intent[] next = new Intent[1];
        LocalServer.await(() -> (next[0] = app.getNextStartedActivity()) != null);
        for (LocalServer.Request r : server.requests()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query);
        assertEquals(DORBEFENFairHomeActivity.class.getName(), next[0].getComponent().getClassName());
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class, next[0]).setup().get();
        assertNotNull(home);
    }
}
