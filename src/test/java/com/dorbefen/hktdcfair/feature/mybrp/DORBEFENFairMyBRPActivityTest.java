/*
 * Opens DORBEFENFairMyBRPActivity for a logged-in member with no loyalty tier and checks the
 * how-to-join slider. It must have four slides, include step 1's text, and show the submit button
 * on the last one.
 */
package com.dorbefen.hktdcfair.feature.mybrp;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My buyer loyalty rewards: a member not yet joined is shown how to join. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairMyBRPActivityTest {

    @Test
    public void memberWithoutTierSeesHowToJoinEndingInEnquiry() {
        BadgeFixtures.reset();
        BadgeFixtures.login();
        DORBEFENFairMyBRPActivity activity = Robolectric.buildActivity(DORBEFENFairMyBRPActivity.class).setup().get();
        // The pager sits inside the how-to-join slider view, so it is looked up within that view.
        ViewPager slides = (ViewPager) activity.findViewById(R.id.hktdcfair_brp_how_to_join_sliderview).findViewById(R.id.hktdcfair_imageslider_viewpager);
        assertEquals(4, slides.getAdapter().getCount());
        assertTrue(BadgeFixtures.textIn(slides).contains(BadgeFixtures.str(R.string.buyer_loyalty_how_to_join_step1)));
        // Jumping to index 3 without smooth scroll and then idling the looper makes the last
        // page's view exist, and it is read as child 3.
        slides.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View submit = slides.getChildAt(3).findViewById(R.id.hktdcfair_how_to_join_submit_button);
        assertEquals(View.VISIBLE, submit.getVisibility());
    }
}
