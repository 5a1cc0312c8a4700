/*
 * Checks what happens when the account card is tapped, for different stored accounts. signIn
 * parses an account from JSON, marks whether posting it succeeded and stores it with the account
 * helper. clickCard attaches the util's listener to a bare View, clicks it and returns the latest
 * dialog. Tests then read that dialog's message or press its positive button, and check the
 * started activity, the account flag and the request LocalServer received.
 */
package com.dorbefen.hktdcfair.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorbefen.hktdcfair.feature.ebusinesscard.DORBEFENFairMyEBusinessCardActivity;
import com.dorbefen.hktdcfair.feature.myprofile.DORBEFENFairEditProfileActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.testsupport.LocalServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tapping the account card (side menu, e-badge, eBusiness card screen) opens the eBusiness card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileInfoCardClickUtilTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * mobile fills in the mobile phone number, so an empty string gives a profile without one;
     * posted sets whether the account info was posted.
     */
    private DORBEFENFairAccountInfo signIn(boolean posted, String mobile) {
        DORBEFENFairAccountInfo account = new Gson().fromJson("{\"dorbefen_sso_user\":{\"ssoUid\":\"U77\","
                + "\"basicProfile\":{\"emailId\":\"tm@example.com\",\"title\":\"2\",\"firstName\":\"Tai Man\","
                + "\"lastName\":\"Chan\",\"countryCode\":\"10\",\"mobilePhone\":{\"number\":\"" + mobile + "\"},"
                + "\"company\":\"Acme\"},\"extendedProfile\":{\"companyInfo\":{\"address\":{\"countryCode\":\"10\"}}}}}",
                DORBEFENFairAccountInfo.class);
        account.setPostAccountInfoSuccessful(posted);
        DORBEFENFairUserAccountHelper.getInstance(activity).updateAccountInfo(account);
        return account;
    }

    private AlertDialog clickCard() {
        View card = new View(activity);
        // A bare View is enough to fire the listener; the activity given to getOnClickListener is
        // the one whose dialogs and started activities are checked.
        card.setOnClickListener(DORBEFENFairProfileInfoCardClickUtil.getInstance().getOnClickListener(activity));
        card.performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void accountNotPostedGetsFunctionUnavailable() {
        signIn(false, "91234567");
        String message = shadowOf(clickCard()).getMessage().toString();
        // The message is passed as the failure text, so a mismatch shows the whole message.
        assertTrue(message, message.endsWith("[MA-MA-A-005]"));
    }

    @Test
    public void confirmingOpensTheCardAndTellsTheServer() throws Exception {
        LocalServer server = LocalServer.start().reply("/cms/ebc/start", 200, "{}");
        DORBEFENFairAccountInfo account = signIn(true, "91234567");

        clickCard().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work from the positive button runs on the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DORBEFENFairMyEBusinessCardActivity.class.getName(), next.getComponent().getClassName());
        // Awaiting the account's started flag gives the start request time to finish before it is
        // checked.
        LocalServer.await(account::iseBusinessCardStarted);
        assertEquals("POST", server.last("/cms/ebc/start").method);
        // The form body carries the ssoUid U77 from the stored account.
        assertEquals("ssoUID=U77", server.last("/cms/ebc/start").body);
    }

    @Test
    public void incompleteProfileLeadsToEditProfile() {
        // An empty mobile number still gets the dialog, but confirming it is expected to open
        // profile editing instead of the card.
        signIn(true, "");
        clickCard().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DORBEFENFairEditProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
