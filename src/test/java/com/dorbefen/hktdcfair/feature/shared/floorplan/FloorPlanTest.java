/*
 * Opens the floor plan for a magazine booth through the library callee and checks the HTML loaded
 * into the web view. The HTML must hold a form posting to the map API with the booth's fields as
 * named values, and a body onload that calls MiFuncion.
 */
package com.dorbefen.hktdcfair.feature.shared.floorplan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairProductMagazineLibCalleeActivity;
import com.lanritro.content.ContentStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloorPlanTest {

    @Test
    public void magazineBoothOpensFloorPlanThatPostsTheBoothToTheMap() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle booth = new Bundle();
        // The angle brackets check that values are HTML-escaped, as the expected value attribute
        // shows.
        booth.putString("mFpFavExBthNo", "1B-<A01>");
        booth.putString("mFpFavExEmsOrderNo", "EMS77");
        booth.putString("mFpFairCode", "hkelectronicsfairse");
        booth.putString("mFpFiscalYear", "24-25");
        booth.putString("mFpLanguage", "en");
        // Each asserted mFp-prefixed key is expected to appear as a form field named without the
        // leading m.
        DORBEFENFairLibraryCallers.getFairActivityCallee().callFloorPlanActivity(reader, booth);

        DORBEFENFairProductMagazineLibCalleeActivity callee = Robolectric.buildActivity(DORBEFENFairProductMagazineLibCalleeActivity.class,
                shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();
        // Two seconds of looper time let the delayed page load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The page is handed to loadDataWithBaseURL as a string, so the data the shadow recorded
        // is the HTML itself.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) callee.findViewById(R.id.hktdcfair_content_webview)).getLastLoadDataWithBaseURL();
        String html = page.data;
        assertTrue(html, html.contains("action=\"" + ContentStore.MYMAP_API_URL + "\""));
        assertTrue(html, html.contains("name=\"fpFavExBthNo\" value=\"1B-&lt;A01&gt;\""));
        assertTrue(html, html.contains("name=\"fpFavExEmsOrderNo\" value=\"EMS77\""));
        assertTrue(html, html.contains("name=\"fpFairCode\" value=\"hkelectronicsfairse\""));
        assertTrue(html, html.contains("name=\"fpFiscalYear\" value=\"24-25\""));
        assertTrue(html, html.contains("onload=\"MiFuncion()\""));
    }
}
