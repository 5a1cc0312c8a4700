/*
 * Creates scan history entries with QRCodeHelper.convertQRCodeToJsonObject from scan URLs, then
 * drives QRHistory, ProductList and Note to check what each shows or starts. Each test first
 * resets storage and QRCodeHelper, because entries added through the static extractQRHistory would
 * otherwise carry over. openCompany stores one entry, builds QRHistory and clicks the first row,
 * so the company detail is showing when a test starts. Product requests go to a LocalServer, and
 * replies are registered before the ProductList that asks for them is built. The second argument
 * is true for every stored entry except the one in the sync test, where it is false.
 */
package com.lanritro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;
import com.lanritro.content.IssueFixture;
import com.lanritro.content.QRCodeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's scan history: a scanned exhibitor, its details and its product list. */
@RunWith(RobolectricTestRunner.class)
public class QRHistoryTest {

    @Test
    public void scannedExhibitorShowsDetailsAndProducts() throws Exception {
        IssueFixture.resetStorage();
        ContentStore.initStore(RuntimeEnvironment.getApplication());
        QRCodeHelper.reset(false);
        LocalServer server = LocalServer.start();
        // The scan URL's fields fill the entry: fascia gives the listed name, and cid gives the
        // company id that later appears as companyid in the product list request.
        QRCodeHelper.extractQRHistory().add(QRCodeHelper.convertQRCodeToJsonObject("http://www.dorbefen.com/qr?crm=QzEwMA=="
                + "&ems=E9&faircode=hkgiftfair&fiscal_year=18-19&type=E&cid=9001&fascia=Acme%20Toys", true));
        QRHistory history = Robolectric.buildActivity(QRHistory.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.qr_history_listview);
        shadowOf(list).populateItems();
        assertNotNull(IssueFixture.withText(list, "Acme Toys"));
        // Clicking row 0 opens the company detail, whose name comes from fascia.
        shadowOf(list).performItemClick(0);
        assertEquals("Acme Toys", ((TextView) history.findViewById(R.id.qr_history_company_details_name)).getText().toString());

        history.findViewById(R.id.qr_history_company_details_products_services_button).performClick();
        Intent products = shadowOf(history).getNextStartedActivity();
        assertEquals(ProductList.class.getName(), products.getComponent().getClassName());
        // Replies are registered after the intent is captured but before ProductList is built, so
        // its first requests find them; product P1 should appear as a row named Robot.
        server.reply("/emp/product_list", 200, "<response responsecode=\"0\"><products>"
                + "<product id=\"P1\" smallorder=\"N\"><name>Robot</name></product></products></response>");
        server.reply("/emp/retrieve_multiple_products", 200, "<response responsecode=\"0\"/>");
        ProductList productList = Robolectric.buildActivity(ProductList.class, products).setup().get();
        ListView rows = (ListView) productList.findViewById(R.id.product_list_list);
        // The enquire button becoming VISIBLE is taken as the sign that the product list has
        // loaded.
        LocalServer.await(() -> productList.findViewById(R.id.product_list_enquire).getVisibility() == View.VISIBLE);
        shadowOf(rows).populateItems();
        assertNotNull(IssueFixture.withText(rows, "Robot"));
        assertTrue(server.last("/emp/product_list").body.contains("<p:companyid>9001</p:companyid>"));
    }

    @Test
    public void eCatalogueIsHandedToTheViewerAsContentUri() throws Exception {
        IssueFixture.resetStorage();
        LocalServer server = LocalServer.start();
        // A product list reply holding an ecatalogue-url makes ProductList fetch that PDF from the
        // stub and start a viewer.
        server.reply("/emp/product_list", 200, "<response responsecode=\"0\"><products><ecatalogue-url>" + ContentStore.SERVER_URL
                + "/ecat.pdf</ecatalogue-url></products></response>");
        server.reply("/ecat.pdf", 200, "%PDF-1.4");
        Intent open = new Intent().putExtra("company_key", "9001").putExtra("fair_code_key", "hkgiftfair").putExtra("fiscal_year_key", "18-19")
                .putExtra("is_product_service_key", true).putExtra("qrcode_key", "{\"cid\":\"9001\"}");
        ProductList productList = Robolectric.buildActivity(ProductList.class, open).setup().get();
        LocalServer.await(() -> shadowOf(productList).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(productList).getNextStartedActivity();
        // The viewer gets a content URI with read permission granted, not a file path.
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void noteOnAScanIsKept() throws Exception {
        IssueFixture.resetStorage();
        QRCodeHelper.reset(false);
        org.json.JSONObject scan = QRCodeHelper.convertQRCodeToJsonObject("http://www.dorbefen.com/qr?crm=QzEwMA==&ems=E9&type=E&faircode=hkgiftfair", true);
        QRCodeHelper.extractQRHistory().add(scan);
        Intent open = new Intent().putExtra(Note.NOTE_QRHISTORY, scan.toString());
        // The controller is kept so the activity can be paused after close; the note is read only
        // after that pause.
        org.robolectric.android.controller.ActivityController<Note> note = Robolectric.buildActivity(Note.class, open).setup();
        ((android.widget.EditText) note.get().findViewById(R.id.edit_text)).setText("Met at booth, wants samples");
        note.get().findViewById(R.id.close_button).performClick();
        note.pause();
        // The note text is stored in the first history entry under QR_NOTE.
        assertEquals("Met at booth, wants samples", QRCodeHelper.extractQRHistory().get(0).optString(QRCodeHelper.QR_NOTE));
    }

    @Test
    public void unsentScanCanBeSyncedWhileOnline() throws Exception {
        IssueFixture.resetStorage();
        ContentStore.initStore(RuntimeEnvironment.getApplication());
        QRCodeHelper.reset(false);
        QRCodeHelper.extractQRHistory().add(QRCodeHelper.convertQRCodeToJsonObject("http://www.dorbefen.com/qr?crm=QzEwMA==&ems=E9&type=E&faircode=hkgiftfair", false));
        QRHistory history = Robolectric.buildActivity(QRHistory.class).setup().get();
        // With one entry stored with false and the default network, the sync button is enabled.
        assertTrue(history.findViewById(R.id.qr_history_sync_button).isEnabled());
    }

    @Test
    public void companyProfilePdfOpensOnlyTheViewer() throws Exception {
        QRHistory history = openCompany("http://www.dorbefen.com/qr?crm=QzEwMA==&ems=E9&faircode=hkgiftfair"
                + "&fiscal_year=18-19&type=E&cid=9001&fascia=Acme%20Toys&url=http%3A%2F%2Fwww.acme.com%2Fprofile.pdf");
        history.findViewById(R.id.qr_history_company_layout).findViewById(R.id.qr_history_company_details_company_profile_button).performClick();
        Intent viewer = shadowOf(history).getNextStartedActivity();
        // Exactly one activity is started, the viewer, with nothing queued after it.
        assertNull(shadowOf(history).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The percent-encoded url parameter is decoded before it becomes the viewer's data.
        assertEquals("http://www.acme.com/profile.pdf", viewer.getDataString());
    }

    @Test
    public void companyProfilePdfWithNoViewerLeavesTheHistoryOpen() throws Exception {
        QRHistory history = openCompany("http://www.dorbefen.com/qr?crm=QzEwMA==&ems=E9&faircode=hkgiftfair"
                + "&fiscal_year=18-19&type=E&cid=9001&fascia=Acme%20Toys&url=http%3A%2F%2Fwww.acme.com%2Fprofile.pdf");
        // From here no activity resolves, so the profile click must end in a toast while the
        // history stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        history.findViewById(R.id.qr_history_company_layout).findViewById(R.id.qr_history_company_details_company_profile_button).performClick();
        assertEquals("Please download Acrobat Reader to read", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smallOrderZoneButtonOpensTheSmallOrderList() throws Exception {
        // soz=Y gives the company a small order zone button, whose ProductList intent carries
        // is_small_order_key true.
        QRHistory history = openCompany("http://www.dorbefen.com/qr?crm=QzEwMA==&ems=E9"
                + "&faircode=hkgiftfair&fiscal_year=18-19&type=E&cid=9001&fascia=Acme%20Toys&soz=Y");
        history.findViewById(R.id.qr_history_company_layout).findViewById(R.id.qr_history_small_zone_order_button).performClick();
        Intent products = shadowOf(history).getNextStartedActivity();
        assertEquals(ProductList.class.getName(), products.getComponent().getClassName());
        assertTrue(products.getBooleanExtra("is_small_order_key", false));
    }

    /** Opens the history with the given company code stored and shows its company detail. */
    private static QRHistory openCompany(String code) throws Exception {
        IssueFixture.resetStorage();
        ContentStore.initStore(RuntimeEnvironment.getApplication());
        QRCodeHelper.reset(false);
        QRCodeHelper.extractQRHistory().add(QRCodeHelper.convertQRCodeToJsonObject(code, true));
        QRHistory history = Robolectric.buildActivity(QRHistory.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.qr_history_listview);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        return history;
    }
}
