/*
 * A Robolectric test for a product magazine activity that has been finished and driven through
 * stop and destroy. It then invokes the banner-ad success callback directly, with a JSON reply and
 * the banner ads URL. It checks that no dialog of any kind appears afterwards.
 */
package com.dorbefen.hktdcfair.feature.productmagazine;

import android.content.Intent;
import android.os.Looper;

import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairProductMagazineActivityTest {

    @Test
    public void bannerAdArrivingAfterTheUserLeftShowsNoDialog() throws Exception {
        // The server is started so that app requests have somewhere to go; this test never
        // inspects them.
        LocalServer.start();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DORBEFENFairProductMagazineActivity.class)
                .putExtra(DORBEFENFairProductMagazineActivity.ARGS_PRODUCT_ACTIVITY_TYPE, DORBEFENFairProductMagazineActivity.CONTENT_TYPE_PRODUCT_MAGAZINE_LANDING + 1);
        ActivityController<DORBEFENFairProductMagazineActivity> controller = Robolectric.buildActivity(DORBEFENFairProductMagazineActivity.class, intent).setup();
        DORBEFENFairProductMagazineActivity activity = controller.get();
        activity.finish();
        // The lifecycle runs all the way through destroy before the callback fires, which
        // reproduces a reply arriving after the user has left.
        controller.pause().stop().destroy();
        // The callback is invoked directly with an ad id and an image on ContentStore.SERVER_URL,
        // so no real network reply is needed.
        activity.getBannerAdsCallBack().onSuccess("{\"response_data\":{\"id\":3,\"img\":\"" + ContentStore.SERVER_URL + "/ad.png\"}}",
                ContentStore.URL_MAGAZINE_BANNER_ADS);
        // Runs any work the callback posted to the main looper before checking, so a late dialog
        // would already be showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
