/*
 * Checks the tutorial activity under Robolectric. One test moves through the slider pages and
 * checks the navigation button, the back press and the done action. The other starts the e-badge
 * variant from a plain activity and checks the link in its terms of use.
 */
package com.dorbefen.hktdcfair.feature.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Before
    public void setUp() {
        // Resets the account helper before each test.
        AccountFixtures.freshHelper();
    }

    @Test
    public void tutorialEndsWithDoneOnItsLastPage() {
        DORBEFENFairTutorialActivity tutorial = Robolectric.buildActivity(DORBEFENFairTutorialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairTutorialActivity.class)).setup().get();
        DORBEFENFairViewSliderView pages = tutorial.findViewById(R.id.hktdcfair_dialog_sliderview);
        Button button = tutorial.findViewById(R.id.hktdcfair_dialog_viewpager_navigation_buttom);
        // On page index 2 the navigation button is hidden, and a back press should not finish the
        // activity.
        pages.setCurrentItem(2);
        assertEquals(View.GONE, button.getVisibility());
        tutorial.onBackPressed();
        assertFalse(tutorial.isFinishing());

        // On page index 4 the button shows the done label, and clicking it finishes the tutorial.
        pages.setCurrentItem(4);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(tutorial.getString(R.string.title_hktdcfair_navigation_button_done), button.getText().toString());
        button.performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void eBadgeTutorialOpensWithItsTermsOfUse() {
        Activity badge = Robolectric.buildActivity(Activity.class).setup().get();
        // popUpEbadgeTutorial only starts an intent. The test picks that intent off the plain
        // activity and builds the tutorial from it.
        DORBEFENFairTutorialActivity.popUpEbadgeTutorial(badge, 7);
        DORBEFENFairTutorialActivity tutorial = Robolectric.buildActivity(DORBEFENFairTutorialActivity.class,
                shadowOf(badge).getNextStartedActivity()).setup().get();
        TextView terms = tutorial.findViewById(R.id.terms_content_part_two);
        // The terms text is a Spanned, and the test takes its first ClickableSpan to stand in for
        // a tap on the link.
        ClickableSpan[] links = ((android.text.Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        links[0].onClick(terms);

        Intent browser = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(DORBEFENFairInAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The link should open the in-app browser with the terms URL string resource passed under
        // the ARGS_URL extra.
        assertEquals(tutorial.getString(R.string.terms_of_use_terms_hyper_link), browser.getStringExtra("ARGS_URL"));
    }
}
