/*
 * Checks the EU terms pop-up: Back does not close it, its title can switch language, and accepting
 * records the acceptance and opens the login pop-up with HaveSkip set. freshEULawHelper clears the
 * helper's static instance by reflection so that the next getHelper builds a new one. The test
 * calls it both before and after accepting, so the accepted flag has to come from what the helper
 * stored, not from a cached object.
 */
package com.dorbefen.hktdcfair.feature.eulawscreen;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.utils.DORBEFENFairEULawHelper;
import com.lanritro.content.ContentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EULawScreenTest {

    private static DORBEFENFairEULawHelper freshEULawHelper() {
        // Clearing sHelperInstance makes getHelper build a new helper; the string must match the
        // field name exactly.
        ReflectionHelpers.setStaticField(DORBEFENFairEULawHelper.class, "sHelperInstance", null);
        return DORBEFENFairEULawHelper.getHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theTermsPopUpStaysUntilAcceptedThenAsksForTheLogin() {
        // Account state is reset too, before the terms are shown.
        AccountFixtures.freshHelper();
        assertFalse(freshEULawHelper().isAcceptEULaw());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EULawScreenActivity.popUpEUScreen(home);
        Intent popUp = shadowOf(home).getNextStartedActivity();
        EULawScreenActivity terms = Robolectric.buildActivity(EULawScreenActivity.class, popUp).setup().get();

        // Back must not close the pop-up while the terms are not yet accepted.
        terms.onBackPressed();
        assertFalse(terms.isFinishing());
        // The language toggle is expected to show the title found at index 1 of the title string
        // table.
        terms.findViewById(R.id.tw_language).performClick();
        assertEquals(terms.getString(ContentStore.string_hktdcfair_eu_law_title_text[1]),
                ((TextView) terms.findViewById(R.id.eu_law_title)).getText().toString());

        terms.findViewById(R.id.eu_law_accept_button).performClick();
        // Accepting closes the pop-up.
        assertTrue(terms.isFinishing());
        assertTrue(freshEULawHelper().isAcceptEULaw());
        Intent login = shadowOf(terms).getNextStartedActivity();
        assertEquals(DORBEFENFairLoginPopUpActivity.class.getName(), login.getComponent().getClassName());
        // The default of false makes a missing HaveSkip extra fail.
        assertTrue(login.getBooleanExtra("HaveSkip", false));
    }
}
