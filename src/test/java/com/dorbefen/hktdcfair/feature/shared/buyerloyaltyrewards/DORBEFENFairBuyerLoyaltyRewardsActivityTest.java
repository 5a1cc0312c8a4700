/*
 * Opens the loyalty rewards pop-up from a bare launcher with a logged-in badge fixture and taps
 * the benefits button, checking the URL argument of the web view it pushes. It then goes back and
 * checks that the enquiry button fires a view intent with mail data.
 */
package com.dorbefen.hktdcfair.feature.shared.buyerloyaltyrewards;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.lanritro.content.ContentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buyer loyalty rewards pop-up: its pages on the content host and the enquiry e-mail. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairBuyerLoyaltyRewardsActivityTest {

    @Test
    public void benefitsOpenOnContentHostAndEnquiryWritesMail() {
        // Reset before login so badge state from other tests does not carry over.
        BadgeFixtures.reset();
        BadgeFixtures.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The pop-up is started for a result; the real activity is built from the intent taken off
        // the launcher's shadow.
        DORBEFENFairBuyerLoyaltyRewardsActivity.popUpBRPDialog(host);
        Intent popUp = shadowOf(host).getNextStartedActivityForResult().intent;
        DORBEFENFairBuyerLoyaltyRewardsActivity activity = Robolectric.buildActivity(DORBEFENFairBuyerLoyaltyRewardsActivity.class, popUp).setup().get();
        activity.findViewById(R.id.buer_loyalty_member_benefits).performClick();
        // Idling runs the fragment commit the click queued, so the content frame holds the web
        // view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment web = activity.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame);
        assertTrue(web instanceof DORBEFENFairSharedWebViewContentFragment);
        assertEquals(ContentStore.SERVER_URL + "/brp/member-benefits.html", web.getArguments().getString("URL_KEY"));

        // Back pops the web view, and idling lets that pop finish before the enquiry button is
        // clicked.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.buer_loyalty_enquiry_email).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:loyalty@support.example"));
    }
}
