/*
 * Tests how enquiry requests become XML and reach the two enquiry services. One test checks the
 * small-order flag in a request's XML. Another queues a magazine enquiry and a product enquiry
 * while offline, restores the network and sends the stored batch, checking each reaches its own
 * path. The last checks that a reply without a response code counts as a failure and the enquiry
 * stays stored. Each sending test saves an empty unsent list first, so enquiries stored by earlier
 * tests do not count.
 */
package com.lanritro.content.enquiry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.IssueFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnquireHelperTest {

    /** An enquiry made for small-order companies goes out flagged as a small order. */
    @Test
    public void smallOrderEnquiryIsFlagged() throws Exception {
        EnquirySender sender = new EnquirySender(1, "Mei", "Chan", "Chan Trading", "mei@example.com", 86);
        EnquiryOption option = new EnquiryOption(false, false, false, false, false, true, false, 2, false, false, false, false);
        EnquiryRequest request = new EmpEnquiryRequest("R4", false, "20190101120000", sender, "", "Enquiry", "Samples please",
                option, true, "C", null, new ArrayList<>(Arrays.asList(new EnquiryItem("9001"))), null);
        // toXml is checked as text, so the attribute must appear exactly as smallorder="Y" with
        // double quotes.
        String xml = request.toXml();
        assertTrue(xml, xml.contains("smallorder=\"Y\""));
    }

    /** Enquiries kept while offline are read back from storage and each type goes to its own service. */
    @Test
    public void offlineEnquiriesAreSentLaterToTheirServices() throws Exception {
        IssueFixture.resetStorage();
        LocalServer server = LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The current network info is kept so it can be restored later; clearing it makes the
        // helper see no connection.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        EnquireHelper helper = EnquireHelper.getInstance(context);
        // Saving an empty list clears any enquiries stored by an earlier test from the shared
        // storage.
        helper.saveUnsentEnquiryRequests(new ArrayList<EnquiryRequest>());
        EnquirySender sender = new EnquirySender(1, "Mei", "Chan", "Chan Trading", "mei@example.com", 86);
        EnquiryOption magazineOption = new EnquiryOption(false, false, false, false, false, true, false, 1, false, false, false, false);
        EnquiryOption productOption = new EnquiryOption(false, false, false, false, false, true, false, 2, false, false, false, false);
        EnquiryRequest magazine = new EmagEnquiryRequest("R1", false, "20190101120000", sender, "", "Enquiry", "Price list please",
                magazineOption, new ArrayList<>(Arrays.asList(new EmagEnquiryRecipient("9001", "GP", "2019-01", "AD5", "C100", "CT7", "1"))), null);
        EnquiryRequest product = new EmpEnquiryRequest("R2", false, "20190101120000", sender, "", "Enquiry", "Samples please",
                productOption, false, "P", null, new ArrayList<>(Arrays.asList(new EnquiryItem("P77"))), null);
        AtomicReference<String> result = new AtomicReference<>();
        EnquireHelper.EnquireCallback callback = new EnquireHelper.EnquireCallback() {
            public void onSuccess(ArrayList<Integer> codes) { result.set("sent " + codes); }
            public void onFailed() { result.set("failed"); }
        };
        // With no network, the callback reports failure before sendEnquire returns, since the
        // result is read straight after. Both requests are kept as unsent.
        helper.sendEnquire(new ArrayList<>(Arrays.asList(magazine, product)), false, callback);
        assertEquals("failed", result.get());
        assertEquals(2, helper.getUnsentEnquiryHistory().length());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The two services give different codes, 0 and 3. The success list shows them in the order
        // the requests were stored, and a nonzero code still counts as sent, so the unsent list
        // ends empty.
        server.reply("/emag/enquire", 200, "<p:responses responsecode=\"0\"/>");
        server.reply("/emp/enquire", 200, "<p:responses responsecode=\"3\"/>");
        helper.sendBatchEnquire(false, callback);
        assertEquals("sent [0, 3]", result.get());
        assertEquals(0, helper.getUnsentEnquiryHistory().length());
        String emag = server.last("/emag/enquire").body;
        // The magazine enquiry is marked offlinerequest="Y" because it was stored while offline.
        // It carries the recipient's crmid C100 from its recipient entry.
        assertTrue(emag, emag.contains("emag-contact-advertiser") && emag.contains("offlinerequest=\"Y\"")
                && emag.contains("<p:crmid>C100</p:crmid>") && emag.contains("Price list please"));
        String emp = server.last("/emp/enquire").body;
        // The product enquiry goes to its own path with the makeenquiry action, its item id and
        // the sender's last name.
        assertTrue(emp, emp.contains("makeenquiry") && emp.contains("<p:enquireditemid>P77</p:enquireditemid>")
                && emp.contains("<p:lastname>Chan</p:lastname>"));
    }

    /** A reply without a response code leaves the enquiry stored and reports the failure. */
    @Test
    public void replyWithoutResponseCodeKeepsTheEnquiry() throws Exception {
        IssueFixture.resetStorage();
        LocalServer server = LocalServer.start();
        EnquireHelper helper = EnquireHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.saveUnsentEnquiryRequests(new ArrayList<EnquiryRequest>());
        // The network is left as it is here. The reply is well-formed XML but has no responsecode
        // attribute, and that alone must make the send fail.
        server.reply("/emp/enquire", 200, "<p:responses/>");
        EnquirySender sender = new EnquirySender(1, "Mei", "Chan", "Chan Trading", "mei@example.com", 86);
        EnquiryOption option = new EnquiryOption(false, false, false, false, false, true, false, 2, false, false, false, false);
        EnquiryRequest product = new EmpEnquiryRequest("R3", false, "20190101120000", sender, "", "Enquiry", "Samples please",
                option, false, "P", null, new ArrayList<>(Arrays.asList(new EnquiryItem("P77"))), null);
        AtomicReference<String> result = new AtomicReference<>();
        helper.sendEnquire(new ArrayList<>(Arrays.asList(product)), false, new EnquireHelper.EnquireCallback() {
            public void onSuccess(ArrayList<Integer> codes) { result.set("sent " + codes); }
            public void onFailed() { result.set("failed"); }
        });
        assertEquals("failed", result.get());
        // The failed enquiry stays stored for a later batch send.
        assertEquals(1, helper.getUnsentEnquiryHistory().length());
    }
}
