package com.dorbefen.hktdcfair.feature.shared.enquire;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairProductMagazineLibCalleeActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnquireTest {

    LocalServer server;
    DORBEFENFairProductMagazineLibCalleeActivity form;

    /** A magazine page with one advertiser to enquire, opened from the reader as the library does. */
    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        DORBEFENFairUserAccountHelper.getInstance(RuntimeEnvironment.getApplication()).updateAccountInfo(new DORBEFENFairAccountInfo());
        JSONObject page = new JSONObject().put("emag_issue", "2019-01").put("side_tabs", new JSONArray().put(new JSONObject()
                .put("type", "enquire").put("companyname", "Acme Toys").put("crmid", "C100").put("companyid", "9001")
                .put("pubcode", "GP").put("adid", "AD5").put("contentid", "CT7")));
        Bundle args = new Bundle();
        args.putString("com.lanritro.activity.Enquire.ENQUIRE", "[" + page + "]");
        args.putBoolean("AUTO_SHOW_DROP_DOWN_LIST", true);
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        DORBEFENFairLibraryCallers.getFairActivityCallee().callEnquireFormActivity(reader, args);
        form = Robolectric.buildActivity(DORBEFENFairProductMagazineLibCalleeActivity.class,
                shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();

        form.findViewById(R.id.hktdcfair_profile_salutation_edittext).performClick();
        ListView salutations = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        salutations.performItemClick(salutations.getChildAt(1), 1, 1);
        type(R.id.hktdcfair_profile_first_name_edittext, "Mei");
        type(R.id.hktdcfair_profile_last_name_edittext, "Chan");
        type(R.id.hktdcfair_profile_company_name_edittext, "Chan Trading");
    }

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

    void type(int id, String text) {
        ((DORBEFENFairFloatLabelEditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void magazineEnquiryIsSentToThePageAdvertiser() {
        server.reply("/emag/enquire", 200, "<p:responses><p:response responsecode=\"0\"/></p:responses>");
        type(R.id.hktdcfair_profile_email_edittext, "mei@example.com");
        form.findViewById(R.id.hktdcfair_navbar_submit_button).performClick();

        LocalServer.await(() -> server.last("/emag/enquire") != null);
        String xml = server.last("/emag/enquire").body;
        assertTrue(xml, xml.contains("<p:firstname>Mei</p:firstname>") && xml.contains("<p:email>mei@example.com</p:email>"));
        assertTrue(xml, xml.contains("<p:crmid>C100</p:crmid>") && xml.contains("<p:issue>2019-01</p:issue>"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("did_sent_enquiry", false));
    }

    @Test
    public void invalidEmailIsRefusedBeforeSending() {
        type(R.id.hktdcfair_profile_email_edittext, "mei.example.com");
        form.findViewById(R.id.hktdcfair_navbar_submit_button).performClick();

        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(form.getString(ContentStore.string_enquire_warning_email[0]),
                ((TextView) warning.findViewById(com.dorbefen.appgazilib.R.id.title)).getText().toString());
        assertNull(server.last("/emag/enquire"));
        assertTrue(form.findViewById(R.id.hktdcfair_profile_email_edittext).isShown());
    }
}
