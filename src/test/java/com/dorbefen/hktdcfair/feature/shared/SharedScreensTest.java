package com.dorbefen.hktdcfair.feature.shared;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.dorbefen.hktdcfair.feature.account.DORBEFENAccountRegistrationFragment;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderManageLandingFragment;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

    static Fragment top(DORBEFENFairBaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame);
    }

    /** Lets the delayed page load (navigation_animation_duration) and the next frames run. */
    static void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void inAppBrowserShowsTitleLoadsPageAndCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = ContentStore.SERVER_URL + "/smallorders/desktop";
        DORBEFENFairInAppBrowserActivity.startActivity(from, "Small Orders", url);

        DORBEFENFairInAppBrowserActivity browser = Robolectric.buildActivity(DORBEFENFairInAppBrowserActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("Small Orders", ((TextView) browser.findViewById(R.id.hktdcfair_inappbrowser_title)).getText().toString());
        assertEquals(url, shadowOf((android.webkit.WebView) browser.findViewById(R.id.hktdcfair_inappbrowser_webview)).getLastLoadedUrl());
        browser.findViewById(R.id.hktdcfair_inappbrowser_close_button).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void navigationHostOpensTheScreenOfItsType() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairNavigationActivity.class)
                .putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, DORBEFENFairBaseActivity.TYPE_SMALL_ORDER_MANAGEMENT);
        DORBEFENFairNavigationActivity activity = Robolectric.buildActivity(DORBEFENFairNavigationActivity.class, intent).setup().get();
        assertTrue(top(activity) instanceof DORBEFENFairOrderManageLandingFragment);
    }

    @Test
    public void registrationPopUpShowsFormAndReportsOkWhenLeft() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DORBEFENFairPopUpActivity.popUpRegistrationForm(from);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(DORBEFENFairPopUpActivity.FAIR_POP_UP, started.requestCode);

        DORBEFENFairPopUpActivity popUp = Robolectric.buildActivity(DORBEFENFairPopUpActivity.class, started.intent).setup().get();
        assertTrue(top(popUp) instanceof DORBEFENAccountRegistrationFragment);
        popUp.onBackPressed();
        assertTrue(popUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popUp).getResultCode());
    }

    @Test
    public void magazineLinkOpensInSharedWebViewWithItsIssue() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        DORBEFENFairLibraryCallers.getFairActivityCallee().callInAppBrowserActivity(reader, "Toys",
                ContentStore.SERVER_URL + "/emag/page?pub=TOY&issue=12");
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();

        DORBEFENFairProductMagazineLibCalleeActivity callee = Robolectric.buildActivity(
                DORBEFENFairProductMagazineLibCalleeActivity.class, started.intent).setup().get();
        assertTrue(top(callee) instanceof DORBEFENFairSharedWebViewContentFragment);
        settle();
        String loaded = shadowOf((android.webkit.WebView) callee.findViewById(R.id.hktdcfair_content_webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(ContentStore.SERVER_URL + "/emag/page?"));
        assertTrue(loaded, loaded.contains("pub=TOY") && loaded.contains("issue=12"));
    }
}
