/*
 * These tests cover the in-app pre-registration form on a fair landing. The landing fetches the
 * form; the visitor picks a product, ticks the terms and sends; and a refused registration shows a
 * dialog. The @Before step resets the app singletons through FairScreens. It also stores a
 * signed-in profile and an e-badge config whose registration window runs from yesterday to
 * tomorrow, so registration is open whatever day the tests run. Each test then stores a fair with
 * a pre-registration URL, opens its landing and waits for the form request to enable the button.
 * After that it walks through the form.
 */
package com.dorbefen.hktdcfair.feature.tradefairs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.MultipleSelectActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.testsupport.LocalServer;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BadgeNativeRegistrationTest {

    /**
     * The form has three questions: the product list (answer 501), terms question 9908 (Yes is
     * 9001) and EU question 9905 (answers 9051 and 9052). The last test cuts this string just
     * before question 9905 to get a form without it.
     */
    static final String FORM = "{\"form\":{\"formId\":31,\"questionList\":["
            + "{\"questionShortName\":\"Product Handled\",\"displayText\":\"Products you handle\",\"answerList\":["
            + "{\"displayText\":\"Toys\",\"answerId\":501,\"displayOrder\":1,\"categoryCode\":\"C1\",\"teCode\":\"T1\",\"isExtendedAnswer\":\"N\",\"answerValue\":\"\"}]},"
            + "{\"questionShortName\":\"9908\",\"displayText\":\"I accept the terms\",\"answerList\":["
            + "{\"displayText\":\"Yes\",\"answerId\":9001,\"displayOrder\":1,\"isExtendedAnswer\":\"N\",\"answerValue\":\"Y\"},"
            + "{\"displayText\":\"No\",\"answerId\":9002,\"displayOrder\":2,\"isExtendedAnswer\":\"N\",\"answerValue\":\"N\"}]},"
            + "{\"questionShortName\":\"9905\",\"displayText\":\"EU residents\",\"answerList\":["
            + "{\"displayText\":\"Yes\",\"answerId\":9051,\"displayOrder\":1,\"isExtendedAnswer\":\"N\",\"answerValue\":\"Y\"},"
            + "{\"displayText\":\"No\",\"answerId\":9052,\"displayOrder\":2,\"isExtendedAnswer\":\"N\",\"answerValue\":\"N\"}]}]}}";

    /**
     * Formats today shifted by offset days as yyyy-MM-dd, using the default time zone. For
     * example, day(-1) and day(1) give yesterday and tomorrow.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
    }

    @Before
    public void freshApp() throws Exception {
        FairScreens.freshState();
        // This profile fills the form, and its ssoUid sso-1 is checked later in the sent body.
        DORBEFENFairAccountInfo info = new Gson().fromJson("{\"dorbefen_sso_user\":{\"ssoUid\":\"sso-1\",\"basicProfile\":{"
                + "\"emailId\":\"ann@mail.example\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"countryCode\":\"1\",\"title\":\"1\","
                + "\"mobilePhone\":{\"countryCode\":\"852\",\"number\":\"91234567\"},\"company\":\"Lee Trading\"},"
                + "\"extendedProfile\":{\"personalDetails\":{\"position\":\"Buyer\"},\"companyInfo\":{\"address\":{\"countryCode\":\"1\"},"
                + "\"companyHqCountryCode\":\"1\",\"natureOfBiz\":[\"NB1\"],\"industryProductServiceCategory\":[],\"tel\":{\"ext\":\"\"}}}}}",
                DORBEFENFairAccountInfo.class);
        DORBEFENFairUserAccountHelper.getInstance(RuntimeEnvironment.getApplication()).updateAccountInfo(info);
        // Registration is enabled and its window brackets today, while e-badges are disabled.
        // Project number P9 and year 2031 reappear in the form request path.
        DORBEFENEbadgeHelper.getInstance(RuntimeEnvironment.getApplication()).saveEBadgeConfigList(Collections.singletonList(new DORBEFENEbadgeConfigData(
                new JSONObject("{\"projectNumber\":\"P9\",\"year\":\"2031\",\"fairCode\":\"toysfair\",\"fiscalYear\":\"31-32\",\"fairName\":\"[]\","
                        + "\"enableEBadge\":false,\"enablePaperBadgeToEBadge\":false,\"enableRegistration\":true,"
                        + "\"registrationStartDate\":\"" + day(-1) + "\",\"registrationEndDate\":\"" + day(1) + "\"}"))));
    }

    /** Pre-registration during the native registration period: the form is filled in the app and sent; a refused registration asks the visitor to seek assistance. */
    @Test
    public void nativeRegistrationSendsFormAndReportsRefusal() throws Exception {
        // The registration PUT is refused with 403 and an error code, so sending ends in a dialog.
        LocalServer server = LocalServer.start()
                .reply("/registration/v1/form/", 200, FORM)
                .reply("/registration/v1/registration", 403, "{\"errorCode\":\"EBOR-E-001\"}");
        DORBEFENFairFairData fair = FairScreens.storedFair();
        // A pre-registration URL is set on the fair, and the list is stored again so the stored
        // copy carries the URL.
        fair.setPregistrationUrl("http://127.0.0.1/prereg");
        DORBEFENFairFairListDataStorageHelper.getHelper(RuntimeEnvironment.getApplication()).updateFairList(Collections.singletonList(fair));
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(fair);
        LocalServer.await(() -> activity.findViewById(R.id.hktdcfair_tradefairs_fairlanding_pregistration_button).isEnabled());
        // The form path is built from P9, 2031 and a trailing 1.
        assertEquals("/registration/v1/form/P9/2031/1", server.last("/registration/v1/form/").path);

        activity.findViewById(R.id.hktdcfair_tradefairs_fairlanding_pregistration_button).performClick();
        FairScreens.awaitShown(activity, BadgeNativeRegistrationFragment.class);
        activity.findViewById(R.id.rlSelectProduct).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultipleSelectActivity.class.getName(), choose.getComponent().getClassName());
        // Returns the picker result directly, as if product 501 had been chosen, without running
        // the picker.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectedArray", new ArrayList<>(Collections.singletonList("501"))));
        // Tapping the terms area answers the terms question, which the done button waits for
        // before it becomes enabled.
        activity.findViewById(R.id.vTermOfUseCheckboxArea).performClick();
        LocalServer.await(() -> activity.findViewById(R.id.hktdcfair_navbar_filter_done).isEnabled());
        // The landing's seminar request got no reply (404), so its "coming soon" dialog may already be open.
        Dialog landingDialog = ShadowDialog.getLatestDialog();
        // landingDialog is captured before sending, so the wait below only matches a dialog that
        // opens after the tap.
        activity.findViewById(R.id.hktdcfair_navbar_filter_done).performClick();
        LocalServer.await(() -> ShadowDialog.getLatestDialog() != landingDialog && ShadowDialog.getLatestDialog().isShowing());

        // The body must carry the user, form id 31 and three answers: product 501, terms Yes 9001
        // and EU No 9052. The test never taps the EU question, so 9052 is the answer the form
        // sends on its own.
        JSONObject sent = new JSONObject(server.last("/registration/v1/registration").body);
        assertEquals("PUT", server.last("/registration/v1/registration").method);
        assertEquals("sso-1", sent.getString("ssoUid"));
        assertEquals(31, sent.getInt("formId"));
        JSONArray answers = sent.getJSONArray("answerList");
        assertEquals(3, answers.length());
        assertTrue(answers.toString(), answers.toString().contains("501") && answers.toString().contains("9001") && answers.toString().contains("9052"));
    }

    /** The product picker opened with no product chosen keeps its dimmed save button from taking a tap. */
    @Test
    public void productPickerWithNothingChosenCannotBeSaved() throws Exception {
        // Only the form request is answered, because this test never sends the registration.
        LocalServer.start().reply("/registration/v1/form/", 200, FORM);
        DORBEFENFairFairData fair = FairScreens.storedFair();
        fair.setPregistrationUrl("https://www.example.com/prereg");
        DORBEFENFairFairListDataStorageHelper.getHelper(RuntimeEnvironment.getApplication()).updateFairList(Collections.singletonList(fair));
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(fair);
        LocalServer.await(() -> activity.findViewById(R.id.hktdcfair_tradefairs_fairlanding_pregistration_button).isEnabled());
        activity.findViewById(R.id.hktdcfair_tradefairs_fairlanding_pregistration_button).performClick();
        FairScreens.awaitShown(activity, BadgeNativeRegistrationFragment.class);
        activity.findViewById(R.id.rlSelectProduct).performClick();
        // The picker is built from the intent the landing started, so it opens with whatever
        // selection the landing passed in, which here is none.
        MultipleSelectActivity picker = Robolectric.buildActivity(MultipleSelectActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        assertFalse(picker.findViewById(R.id.btn_multiple_select_save).isClickable());
    }

    /** A form without the EU question still sends the registration; a refusal with another error code still shows a dialog. */
    @Test
    public void formWithoutEuQuestionSendsRegistrationAndReportsOtherRefusal() throws Exception {
        // Cuts FORM just before the EU question and closes the list and the objects with ]}},
        // which leaves only the product and terms questions.
        LocalServer server = LocalServer.start()
                .reply("/registration/v1/form/", 200, FORM.substring(0, FORM.indexOf(",{\"questionShortName\":\"9905\"")) + "]}}")
                .reply("/registration/v1/registration", 403, "{\"errorCode\":\"EBOR-E-002\"}");
        DORBEFENFairFairData fair = FairScreens.storedFair();
        fair.setPregistrationUrl("http://127.0.0.1/prereg");
        DORBEFENFairFairListDataStorageHelper.getHelper(RuntimeEnvironment.getApplication()).updateFairList(Collections.singletonList(fair));
        DORBEFENFairTradeFairsActivity activity = FairScreens.openLanding(fair);
        LocalServer.await(() -> activity.findViewById(R.id.hktdcfair_tradefairs_fairlanding_pregistration_button).isEnabled());
        activity.findViewById(R.id.hktdcfair_tradefairs_fairlanding_pregistration_button).performClick();
        FairScreens.awaitShown(activity, BadgeNativeRegistrationFragment.class);
        activity.findViewById(R.id.rlSelectProduct).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectedArray", new ArrayList<>(Collections.singletonList("501"))));
        activity.findViewById(R.id.vTermOfUseCheckboxArea).performClick();
        LocalServer.await(() -> activity.findViewById(R.id.hktdcfair_navbar_filter_done).isEnabled());
        Dialog landingDialog = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.hktdcfair_navbar_filter_done).performClick();
        LocalServer.await(() -> ShadowDialog.getLatestDialog() != landingDialog && ShadowDialog.getLatestDialog().isShowing());

        // Two answers are expected, product and terms, because this form has no EU question.
        assertEquals(2, new JSONObject(server.last("/registration/v1/registration").body).getJSONArray("answerList").length());
    }
}
