/*
 * Fills in and submits the enquiry screens. setUp builds the magazine form the way the library
 * does, passing a JSON page string in a bundle through the callee entry point. fill then enters
 * salutation, names, company and a valid e-mail, and it is used on both the magazine form and the
 * fair product form. Tests answer the enquiry endpoints on a LocalServer and read the XML the form
 * posted, or check that nothing was posted. The similar-product tests open that list through a
 * clickable span in the promotional text, return with onBackPressed, and check what the form kept
 * or sent.
 */
package com.dorbefen.hktdcfair.feature.shared.enquire;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairProductMagazineLibCalleeActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairNavigationActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.google.gson.Gson;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnquireTest {

    /**
     * Started anew in each setUp, so every test registers its own replies and sees only its own
     * requests.
     */
    LocalServer server;
    /**
     * Magazine enquiry form built and filled in setUp; the fair product tests build their own
     * screen instead.
     */
    DORBEFENFairProductMagazineLibCalleeActivity form;

    /** A magazine page with one advertiser to enquire, opened from the reader as the library does. */
    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Replaces the stored account with a new empty one before any form is built.
        DORBEFENFairUserAccountHelper.getInstance(RuntimeEnvironment.getApplication()).updateAccountInfo(new DORBEFENFairAccountInfo());
        // One page whose single side tab is an enquire entry carrying the advertiser's ids; the
        // crmid and the page's issue are what the sent XML is later checked for.
        JSONObject page = new JSONObject().put("emag_issue", "2019-01").put("side_tabs", new JSONArray().put(new JSONObject()
                .put("type", "enquire").put("companyname", "Acme Toys").put("crmid", "C100").put("companyid", "9001")
                .put("pubcode", "GP").put("adid", "AD5").put("contentid", "CT7")));
        Bundle args = new Bundle();
        // The pages go in as a JSON array string under the library's enquire key, here an array of
        // one.
        args.putString("com.lanritro.activity.Enquire.ENQUIRE", "[" + page + "]");
        args.putBoolean("AUTO_SHOW_DROP_DOWN_LIST", true);
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        // The callee starts the magazine callee activity for a result, and the form is built from
        // that recorded intent.
        DORBEFENFairLibraryCallers.getFairActivityCallee().callEnquireFormActivity(reader, args);
        form = Robolectric.buildActivity(DORBEFENFairProductMagazineLibCalleeActivity.class,
                shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();

        fill(form);
    }

    /** Salutation picked from its list, names and company typed in; the e-mail is left to each test. */
    static void fill(Activity form) {
        // Clicking the salutation field opens a dialog; its list is found by searching the
        // dialog's view tree, and row 1, the second entry, is picked.
        form.findViewById(R.id.hktdcfair_profile_salutation_edittext).performClick();
        ListView salutations = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        salutations.performItemClick(salutations.getChildAt(1), 1, 1);
        type(form, R.id.hktdcfair_profile_first_name_edittext, "Mei");
        type(form, R.id.hktdcfair_profile_last_name_edittext, "Chan");
        type(form, R.id.hktdcfair_profile_company_name_edittext, "Chan Trading");
        // A valid address is typed so submits pass by default; the invalid e-mail test types over
        // it.
        type(form, R.id.hktdcfair_profile_email_edittext, "mei@example.com");
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * ListView met in pre-order, or null if the tree holds none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Casts to the float-label edit text, so an id that points to any other view type fails with a
     * ClassCastException.
     */
    static void type(Activity form, int id, String text) {
        ((DORBEFENFairFloatLabelEditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void magazineEnquiryIsSentToThePageAdvertiser() {
        server.reply("/emag/enquire", 200, "<p:responses><p:response responsecode=\"0\"/></p:responses>");
        form.findViewById(R.id.hktdcfair_navbar_submit_button).performClick();

        // Sending happens after the click, so the test polls until the server has recorded the
        // request.
        LocalServer.await(() -> server.last("/emag/enquire") != null);
        String xml = server.last("/emag/enquire").body;
        assertTrue(xml, xml.contains("<p:firstname>Mei</p:firstname>") && xml.contains("<p:email>mei@example.com</p:email>"));
        assertTrue(xml, xml.contains("<p:crmid>C100</p:crmid>") && xml.contains("<p:issue>2019-01</p:issue>"));
        // On success the form sets RESULT_OK with a did_sent_enquiry flag of true.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("did_sent_enquiry", false));
    }

    @Test
    public void invalidEmailIsRefusedBeforeSending() {
        // Overwrites the valid address from fill with one that has no at sign.
        type(form, R.id.hktdcfair_profile_email_edittext, "mei.example.com");
        form.findViewById(R.id.hktdcfair_navbar_submit_button).performClick();

        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // The warning dialog's title must be the first string of string_enquire_warning_email,
        // read through the library's title id.
        assertEquals(form.getString(ContentStore.string_enquire_warning_email[0]),
                ((TextView) warning.findViewById(com.dorbefen.appgazilib.R.id.title)).getText().toString());
        // No request reached the endpoint, and the form stays on screen for correction.
        assertNull(server.last("/emag/enquire"));
        assertTrue(form.findViewById(R.id.hktdcfair_profile_email_edittext).isShown());
    }

    @Test
    public void typedMessageStaysAfterChoosingSimilarProducts() {
        Gson gson = new Gson();
        ProductItem lamp = gson.fromJson("{\"name\":\"Lamp\",\"productIdUrn\":\"urn:p:1\",\"companyName\":\"Acme\"}", ProductItem.class);
        ProductItem kite = gson.fromJson("{\"name\":\"Kite\",\"productIdUrn\":\"urn:p:2\",\"companyName\":\"Sky Co\"}", ProductItem.class);
        DORBEFENFairNavigationActivity detail = Robolectric.buildActivity(DORBEFENFairNavigationActivity.class).setup().get();
        detail.getSupportFragmentManager().beginTransaction().add(R.id.dorbefen_activity_content_frame,
                DORBEFENFairEnquireFragment.newInstanceForFairProduct(lamp, Arrays.asList(kite), false)).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = detail.findViewById(R.id.enquire_message_edittext);
        // Typed before leaving for the similar products list; the assertion below reads this same
        // view reference after coming back.
        message.setText("Need 500 pieces");

        TextView promotion = detail.findViewById(R.id.enquire_promotional_message);
        ((Spanned) promotion.getText()).getSpans(0, promotion.length(), ClickableSpan.class)[0].onClick(promotion);
        shadowOf(Looper.getMainLooper()).idle();
        detail.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Need 500 pieces", message.getText().toString());
    }

    @Test
    public void fairProductEnquirySendsTheProductAndTheSimilarProductsLeftTicked() throws Exception {
        server.reply("/emp/enquire", 200, "<p:responses><p:response responsecode=\"0\"/></p:responses>");
        Gson gson = new Gson();
        ProductItem lamp = gson.fromJson("{\"name\":\"Lamp\",\"productIdUrn\":\"urn:p:1\",\"emsOrderNoUrn\":\"urn:e:1\",\"companyName\":\"Acme\",\"companyIdUrn\":\"urn:c:1\"}", ProductItem.class);
        ProductItem kite = gson.fromJson("{\"name\":\"Kite\",\"productIdUrn\":\"urn:p:2\",\"emsOrderNoUrn\":\"urn:e:2\",\"companyName\":\"Sky Co\",\"companyIdUrn\":\"urn:c:2\"}", ProductItem.class);
        ProductItem robot = gson.fromJson("{\"name\":\"Robot\",\"productIdUrn\":\"urn:p:3\",\"emsOrderNoUrn\":\"urn:e:3\",\"companyName\":\"Bot Ltd\",\"companyIdUrn\":\"urn:c:3\"}", ProductItem.class);
        // Opened from a fair product's detail page, with the products like it.
        DORBEFENFairNavigationActivity detail = Robolectric.buildActivity(DORBEFENFairNavigationActivity.class).setup().get();
        detail.getSupportFragmentManager().beginTransaction().add(R.id.dorbefen_activity_content_frame,
                DORBEFENFairEnquireFragment.newInstanceForFairProduct(lamp, Arrays.asList(kite, robot), false)).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        fill(detail);

        TextView promotion = detail.findViewById(R.id.enquire_promotional_message);
        ((Spanned) promotion.getText()).getSpans(0, promotion.length(), ClickableSpan.class)[0].onClick(promotion);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView similar = detail.findViewById(R.id.similar_product_recycle_view);
        // A RecyclerView has no child views until it is measured and laid out, so layout is forced
        // before a row is clicked.
        similar.measure(0, 0);
        similar.layout(0, 0, 480, 800);
        // With similar products kite then robot, row 1 is robot; the body below must contain kite
        // but not robot, so this click leaves only kite ticked.
        similar.getChildAt(1).performClick();
        detail.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After this click, the submitted body is expected to include the similar products left
        // ticked.
        detail.findViewById(R.id.hktdcfair_profile_similar_product_checkbox).performClick();
        detail.findViewById(R.id.hktdcfair_navbar_submit_button).performClick();

        // Idling runs the queued click handling before polling for the request.
        shadowOf(Looper.getMainLooper()).idle();
        LocalServer.await(() -> server.last("/emp/enquire") != null);
        String xml = server.last("/emp/enquire").body;
        assertTrue(xml, xml.contains("urn:p:1") && xml.contains("urn:p:2"));
        assertFalse(xml, xml.contains("urn:p:3"));
    }
}

