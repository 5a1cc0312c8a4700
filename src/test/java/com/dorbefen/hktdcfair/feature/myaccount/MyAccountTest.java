/*
 * Checks the account screen for signed-in and signed-out users, always opened with activity type
 * 240 by the open helper. Navigation is read with next, which returns the class name of the next
 * started intent. Grid buttons are found by tap through their label text rather than their
 * position. The last test signs in after the screen is created and expects the business card
 * button to open its screen, so the open screen must pick up the new login.
 */
package com.dorbefen.hktdcfair.feature.myaccount;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.AccountFixtures;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.ebusinesscard.DORBEFENFairMyEBusinessCardActivity;
import com.dorbefen.hktdcfair.feature.myprofile.DORBEFENFairEditProfileActivity;
import com.dorbefen.hktdcfair.feature.notificationcenter.DORBEFENFairNotificationCenterActivity;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    /** Opened as the toolbar's account button opens it (type 240). */
    static DORBEFENFairMyAccountActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DORBEFENFairMyAccountActivity.class)
                .putExtra(DORBEFENFairBaseActivity.KEY_ACTIVITY_TYPE, 240);
        return Robolectric.buildActivity(DORBEFENFairMyAccountActivity.class, intent).setup().get();
    }

    static String next(DORBEFENFairMyAccountActivity activity) {
        // Throws a NullPointerException when nothing was started, which fails the calling test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the grid button whose label is the given string. */
    static void tap(DORBEFENFairMyAccountActivity activity, int label) {
        GridView grid = activity.findViewById(R.id.hktdcfair_myaccount_gridview);
        String text = activity.getString(label);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells are built from the adapter instead of read from the grid's children, and the
            // click passes the index as both position and id.
            View cell = grid.getAdapter().getView(i, null, grid);
            TextView title = cell.findViewById(R.id.hktdcfair_button_myaccount_textview);
            // Compares by content so any CharSequence in the view matches; cells without the title
            // view are skipped.
            if (title != null && text.contentEquals(title.getText())) {
                grid.performItemClick(cell, i, i);
                return;
            }
        }
        // Fails with the label text when no cell carries it.
        throw new AssertionError("no button " + text);
    }

    @Test
    public void signedInAccountShowsTheUserAndOpensProfileAndNotifications() {
        // Signs in and posts the sign-in before the screen is opened, so it starts in the
        // signed-in state.
        AccountFixtures.signInAndPost(server);
        DORBEFENFairMyAccountActivity activity = open();
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.hktdcfair_myaccount_username)).getText().toString());
        // For a signed-in user the login button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.hktdcfair_myaccount_loginbutton).getVisibility());

        // The title-and-name area opens profile editing.
        activity.findViewById(R.id.hktdcfair_myaccount_title_and_name).performClick();
        assertEquals(DORBEFENFairEditProfileActivity.class.getName(), next(activity));
        tap(activity, R.string.title_hktdcfair_notification_center);
        assertEquals(DORBEFENFairNotificationCenterActivity.class.getName(), next(activity));
    }

    @Test
    public void signedOutAccountAsksForTheLogin() {
        AccountFixtures.freshHelper();
        DORBEFENFairMyAccountActivity activity = open();
        // Signed out, both the login button and the notification button lead to the login pop-up.
        activity.findViewById(R.id.hktdcfair_myaccount_loginbutton).performClick();
        assertEquals(DORBEFENFairLoginPopUpActivity.class.getName(), next(activity));
        tap(activity, R.string.title_hktdcfair_notification_center);
        assertEquals(DORBEFENFairLoginPopUpActivity.class.getName(), next(activity));
    }

    @Test
    public void aLoginMadeWhileTheScreenIsOpenOpensTheBusinessCard() {
        AccountFixtures.freshHelper();
        DORBEFENFairMyAccountActivity activity = open();
        // Sign-in happens after creation; the business card tap below only opens its screen if the
        // open activity sees this login.
        AccountFixtures.signInAndPost(server);
        tap(activity, R.string.item_dorbefen_sidemenu_ebusiness_card);
        assertEquals(DORBEFENFairMyEBusinessCardActivity.class.getName(), next(activity));
    }
}
