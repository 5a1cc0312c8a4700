/*
 * Opens the My Account screen and taps side-menu rows, checking which activity each row starts and
 * what extras the intent carries. tapMenu finds a row by asking DORBEFENFairSideMenuContent for
 * the type at each position, so the test does not rely on the order of the rows. With the account
 * helper reset, the row of type 1024 is expected to start the login pop-up, passing 1024 in
 * GO_TO_NEXT_PAGE.
 */
package com.dorbefen.hktdcfair.feature.base;

import android.content.Intent;
import android.widget.ListView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.myaccount.DORBEFENFairMyAccountActivity;
import com.dorbefen.hktdcfair.feature.setting.DORBEFENFairSettingActivity;
import com.dorbefen.hktdcfair.model.DORBEFENFairSideMenuContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /** Taps the side-menu row that leads to the given screen type. */
    private static void tapMenu(DORBEFENFairBaseActivity activity, int type) {
        ListView rows = activity.findViewById(R.id.dorbefen_main_left_drawer_listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The type comes from the static menu content by position, not from the adapter; if
            // the settings type sits at position 3, the loop clicks position 3.
            if (DORBEFENFairSideMenuContent.getCurrentType(i) == type) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                return;
            }
        }
        // Fails the test and names the type when no row maps to it.
        throw new AssertionError("no menu row " + type);
    }

    @Test
    public void menuRowsOpenTheirScreensAndGateTheBadgeBehindTheLogin() {
        // Resets the account helper before the screen is built; the login gate checked below
        // depends on that state.
        AccountFixtures.freshHelper();
        // KEY_ACTIVITY_TYPE tells the base activity which screen it is, so it is set to
        // TYPE_MY_ACCOUNT to match the class being built.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairMyAccountActivity.class)
                .putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, DORBEFENFairBaseActivity.TYPE_MY_ACCOUNT);
        DORBEFENFairMyAccountActivity activity = Robolectric.buildActivity(DORBEFENFairMyAccountActivity.class, intent).setup().get();

        tapMenu(activity, DORBEFENFairBaseActivity.TYPE_SETTINGS);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(DORBEFENFairSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The started screen receives its own type in the same extra; the default of -1 makes a
        // missing extra fail.
        assertEquals(DORBEFENFairBaseActivity.TYPE_SETTINGS, settings.getIntExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, -1));

        // Type 1024 is used as a raw number, and the expected result is the login pop-up rather
        // than a screen of that type.
        tapMenu(activity, 1024);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(DORBEFENFairLoginPopUpActivity.class.getName(), login.getComponent().getClassName());
        // The requested type travels on in GO_TO_NEXT_PAGE; the default of -1 makes a missing
        // extra fail.
        assertEquals(1024, login.getIntExtra(DORBEFENFairLoginPopUpActivity.GO_TO_NEXT_PAGE, -1));
    }
}
