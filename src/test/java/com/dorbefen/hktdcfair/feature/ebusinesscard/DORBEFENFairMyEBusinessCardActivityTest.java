/*
 * Exercises the e-business-card activity in its own-card, QR-code and contact-detail modes, with a
 * logged-in badge fixture and a local HTTP stub. Contacts are added the way a user does: scanCard
 * presses scan and runs the scan screen with a faked scanner result that carries a vCard. It then
 * hands that result back to the card screen and returns the intent the card screen starts, which
 * open builds into a contact-detail activity. Scanned contacts are kept by
 * DORBEFENFairUserContactProfileInfoHelper under the contact UID, the own UID and "legacy-1", and
 * tests read that store directly to check saving, notes, deletion and the synchronized flag. The
 * last test holds a database transaction open while the exchange records are posted, to check that
 * a card stored during the post keeps its unsent mark.
 */
package com.dorbefen.hktdcfair.feature.ebusinesscard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures;
import com.dorbefen.hktdcfair.feature.ebusinesscard.imagedetail.HKTDCfairExchangeCardCallPost;
import com.dorbefen.hktdcfair.feature.scanhistory.DORBEFENFairScanHistoryActivity;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairUserContactProfileInfoBean;
import com.dorbefen.hktdcfair.model.ebusiness.DORBEFENFairEbusinessCardDetailInfo;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairUserContactProfileInfoHelper;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** e-Business card (side menu EBUSINESSCARD): own card, scanning a contact's card, the contacts. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairMyEBusinessCardActivityTest {
    /** Another visitor's card, as that visitor's app encodes it in its QR code. */
    private static String contactCard() {
        // The no-argument form is the card with no extra vCard lines.
        return contactCard("");
    }

    private static String contactCard(String extraLines) {
        // Lines end in CRLF, and the UID line carries the contact id sso-2 passed through
        // Utils.encodeSSOID; extraLines go just before END:VCARD, so an optional field such as an
        // ADR line can be added without changing the rest.
        return "BEGIN:VCARD\r\nVERSION:3.0\r\nx-dorbefenUid:" + Utils.encodeSSOID("sso-2") + "\r\n"
                + "N:Chan;Bob;;Mr;\r\nFN:Mr Bob Chan\r\nTITLE:Sourcing Manager\r\nORG:Silk Road Ltd;\r\n"
                + "TEL;TYPE=WORK;type=VOICE:+(852) 98765432\r\nEMAIL:bob@mail.example\r\nURL:\r\n"
                + "x-whatsapp:false\r\nx-dorbefen-saluationid:1\r\nx-dorbefen-countryid:1\r\n" + extraLines + "END:VCARD";
    }

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The fixtures are reset first, then the login fixture sets up the signed-in user whose
        // profile the own-card tests read.
        BadgeFixtures.reset();
        server = LocalServer.start();
        BadgeFixtures.login(true);
    }

    private static DORBEFENFairMyEBusinessCardActivity open(int type, Intent base) {
        // When base is given it is used as it stands and type is ignored, which is why tests pass
        // 0 alongside a scanned detail intent.
        Intent intent = base != null ? base : new Intent(BadgeFixtures.app(), DORBEFENFairMyEBusinessCardActivity.class)
                .putExtra(DORBEFENFairMyEBusinessCardActivity.ARGS_EBUSINESS_TYPE, type);
        return Robolectric.buildActivity(DORBEFENFairMyEBusinessCardActivity.class, intent).setup().get();
    }

    /** Presses scan on the card screen and runs the scan screen with the scanner's result. */
    private static Intent scanCard(Activity card, String contents) {
        card.findViewById(R.id.my_ebusiness_card_sacn).performClick();
        // The scan screen is started for a result, so its intent is kept to match the result that
        // is delivered back at the end.
        ShadowActivity.IntentForResult scanStart = shadowOf(card).getNextStartedActivityForResult();
        DORBEFENFairScanHistoryActivity scan = Robolectric.buildActivity(DORBEFENFairScanHistoryActivity.class, scanStart.intent).setup().get();
        // The scan screen starts the scanner for a result in turn; that request is answered with
        // RESULT_OK and the vCard under SCAN_RESULT.
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        // The scan screen finishes asynchronously, so the test waits before reading its result.
        LocalServer.await(scan::isFinishing);
        // Activities built separately do not exchange results on their own, so the scan's result
        // is delivered to the card screen by hand.
        shadowOf(card).receiveResult(scanStart.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // Runs the main-looper tasks that the result posts, so the card screen has started its
        // next activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The repeat-scan test expects null here when no card activity is started.
        return BadgeFixtures.nextStarted(card, DORBEFENFairMyEBusinessCardActivity.class);
    }

    @Test
    public void ownCardShowsProfileAndItsCompleteness() {
        DORBEFENFairMyEBusinessCardActivity activity = open(DORBEFENFairMyEBusinessCardActivity.CONTENT_TYPE_EBUSINESSCARD_LIST, null);
        // Name and company come from the login fixture's profile; the name is checked with
        // contains because the shown text holds more than one part.
        assertTrue(((TextView) activity.findViewById(R.id.hktdcfair_contact_name)).getText().toString().contains("Ann"));
        assertEquals("Lee Trading", ((TextView) activity.findViewById(R.id.hktdcfair_contact_company_name)).getText().toString());
        // Only some digit is required in the completeness text, not a fixed percentage.
        assertTrue(((TextView) activity.findViewById(R.id.my_account_info_progress_text)).getText().toString().matches(".*\\d+.*"));
    }

    @Test
    public void exportedContactKeepsNameApart() {
        DORBEFENFairMyEBusinessCardActivity card = open(DORBEFENFairMyEBusinessCardActivity.CONTENT_TYPE_EBUSINESSCARD_LIST, null);
        // Type 0 is ignored because the scanned intent is passed as base.
        DORBEFENFairMyEBusinessCardActivity contact = open(0, scanCard(card, contactCard()));
        contact.findViewById(R.id.hktdcfair_contact_detail_export).performClick();
        Intent export = shadowOf(contact).getNextStartedActivityForResult().intent;
        // The export is expected to put only the first and last name from the N line into NAME,
        // without the salutation that the FN line carries.
        assertEquals("Bob Chan", export.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void scannedContactCardIsOpenedStoredAndReported() {
        // The scan is expected to post an exchange record, so the stub must have its reply before
        // the card is scanned.
        server.reply("/cms/ebc/offline_exchange_record", 200, "{}");
        DORBEFENFairMyEBusinessCardActivity card = open(DORBEFENFairMyEBusinessCardActivity.CONTENT_TYPE_EBUSINESSCARD_LIST, null);
        Intent detail = scanCard(card, contactCard());
        DORBEFENFairMyEBusinessCardActivity contact = open(0, detail);
        assertTrue(BadgeFixtures.textIn(contact.getWindow().getDecorView()).contains("Silk Road Ltd"));
        // The scan must also have stored the contact under all three keys the helper uses.
        assertTrue(DORBEFENFairUserContactProfileInfoHelper.getHelper(BadgeFixtures.app()).isAlreadyScanned("sso-2", BadgeFixtures.SSO_UID, "legacy-1"));
        // The report is sent in the background, so the test waits for it to arrive before reading
        // its body.
        LocalServer.await(() -> server.last("/cms/ebc/offline_exchange_record") != null);
        String record = server.last("/cms/ebc/offline_exchange_record").body;
        // The body is the assertion message, so a failure shows what was sent; it must name both
        // the scanned UID and the scanning UID.
        assertTrue(record, record.contains("\"scanned_ssoUID\":\"sso-2\"") && record.contains("\"scanner_ssoUID\":\"" + BadgeFixtures.SSO_UID + "\""));
    }

    @Test
    public void contactWithoutCountryInAddressIsOpened() {
        DORBEFENFairMyEBusinessCardActivity card = open(DORBEFENFairMyEBusinessCardActivity.CONTENT_TYPE_EBUSINESSCARD_LIST, null);
        // This ADR line leaves its country part empty, and the contact must still open.
        DORBEFENFairMyEBusinessCardActivity contact = open(0, scanCard(card, contactCard("ADR;TYPE=WORK;type=pref:;;1 Main St;Wan Chai;HK Island;;\r\n")));
        assertTrue(BadgeFixtures.textIn(contact.getWindow().getDecorView()).contains("Silk Road Ltd"));
    }

    @Test
    public void scanningSameContactAgainOnlyWarns() {
        DORBEFENFairMyEBusinessCardActivity card = open(DORBEFENFairMyEBusinessCardActivity.CONTENT_TYPE_EBUSINESSCARD_LIST, null);
        // The first scan stores the contact; opening its detail matches what the other tests do.
        open(0, scanCard(card, contactCard()));
        DORBEFENFairMyEBusinessCardActivity again = open(DORBEFENFairMyEBusinessCardActivity.CONTENT_TYPE_EBUSINESSCARD_LIST, null);
        // A second scan of a stored contact is expected to start no card activity and only show
        // the already-scanned message.
        assertEquals(null, scanCard(again, contactCard()));
        assertTrue(BadgeFixtures.dialogText().contains(BadgeFixtures.str(R.string.e_business_card_aleady_scaned)));
    }

    @Test
    public void contactsAreListedWithAvatarsAndDefaultTagsFetched() {
        DORBEFENFairMyEBusinessCardActivity card = open(DORBEFENFairMyEBusinessCardActivity.CONTENT_TYPE_EBUSINESSCARD_LIST, null);
        open(0, scanCard(card, contactCard()));
        // These replies are set after the scan and before the list opens, because the list screen
        // is what requests avatars and default tags; the avatar URL is built on
        // ContentStore.SERVER_URL.
        server.reply("/cms/ebc/exchange_profile_image", 200, "{\"sso-2\":\"" + com.lanritro.content.ContentStore.SERVER_URL + "/img/bob.png\"}");
        server.reply("/cms/ebc/default_tags", 200, "{\"tags\":[\"Jewellery\",\"Supplier\"]}");
        DORBEFENFairMyEBusinessCardActivity list = open(DORBEFENFairMyEBusinessCardActivity.CONTENT_TYPE_EBUSINESSCARD_LIST, null);
        ListView contacts = list.findViewById(R.id.hktdcfair_contact_list);
        // One scanned contact gives one row.
        assertEquals(1, contacts.getAdapter().getCount());
        LocalServer.await(() -> server.last("/cms/ebc/exchange_profile_image") != null && server.last("/cms/ebc/default_tags") != null);
        // The image request must name the contact whose avatar is wanted.
        assertTrue(server.last("/cms/ebc/exchange_profile_image").body.contains("\"sso-2\""));
    }

    @Test
    public void ownQrCardShowsProfileAndCode() {
        DORBEFENFairMyEBusinessCardActivity activity = open(DORBEFENFairMyEBusinessCardActivity.Content_Type_EBUSINESSCARD_QRCODE, null);
        // Advances the main looper by one second so that work posted within that time runs before
        // the checks; the QR path check depends on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Lee Trading", ((TextView) activity.findViewById(R.id.dorbefen_ebusiness_company_name)).getText().toString());
        assertNotNull(BadgeFixtures.accountQrPath());
    }

    @Test
    public void contactsAreFoundByKeyword() {
        DORBEFENFairMyEBusinessCardActivity card = open(DORBEFENFairMyEBusinessCardActivity.CONTENT_TYPE_EBUSINESSCARD_LIST, null);
        open(0, scanCard(card, contactCard()));
        DORBEFENFairMyEBusinessCardActivity list = open(DORBEFENFairMyEBusinessCardActivity.CONTENT_TYPE_EBUSINESSCARD_LIST, null);
        list.findViewById(R.id.hktdcfair_navbar_search).performClick();
        // Runs the work that the search tap posted before the keyword is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.EditText) list.findViewById(R.id.hktdcfair_navbar_search_edtitext)).setText("silk");
        // The one-second advance covers any delayed filtering of the typed keyword.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The results sit in a contact list nested inside the search panel, so that list is found
        // through the panel, not through the page-level list that has the same id.
        ListView results = (ListView) list.findViewById(R.id.hktdcfair_contact_search_list).findViewById(R.id.hktdcfair_contact_list);
        // The lowercase keyword "silk" finds the capitalised company name, so the search is
        // expected to ignore case.
        assertEquals(1, results.getAdapter().getCount());
        assertTrue(BadgeFixtures.textIn(results).contains("Bob"));
    }

    @Test
    public void contactNotesAreSavedAndContactCanBeDeleted() {
        DORBEFENFairMyEBusinessCardActivity card = open(DORBEFENFairMyEBusinessCardActivity.CONTENT_TYPE_EBUSINESSCARD_LIST, null);
        DORBEFENFairMyEBusinessCardActivity contact = open(0, scanCard(card, contactCard()));
        ((android.widget.EditText) contact.findViewById(R.id.notes_for_contact_details)).setText("Met at booth 1B");
        // The edit button saves the note into the store, and the note is read back below with no
        // wait.
        contact.findViewById(R.id.hktdcfair_edit_button).performClick();
        assertEquals("Met at booth 1B", DORBEFENFairUserContactProfileInfoHelper.getHelper(BadgeFixtures.app())
                .getCacheBean("sso-2", BadgeFixtures.SSO_UID, "legacy-1").get(0).getNotes());

        // A copy of the detail intent opens a fresh screen of the same contact for the delete.
        DORBEFENFairMyEBusinessCardActivity again = open(0, new Intent(contact.getIntent()));
        again.findViewById(R.id.hktdcfair_contact_detail_delete).performClick();
        // Delete asks for confirmation, and the positive button accepts it.
        BadgeFixtures.pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // After the delete, no entry remains under the three keys.
        assertTrue(DORBEFENFairUserContactProfileInfoHelper.getHelper(BadgeFixtures.app()).getCacheBean("sso-2", BadgeFixtures.SSO_UID, "legacy-1").isEmpty());
    }

    /** A card scanned while the exchange records are on their way stays unsent after the reply. */
    @Test
    public void cardScannedDuringExchangePostStaysUnsent() {
        server.reply("/cms/ebc/offline_exchange_record", 200, "{}");
        DORBEFENFairUserContactProfileInfoHelper contacts = DORBEFENFairUserContactProfileInfoHelper.getHelper(BadgeFixtures.app());
        // The first card is stored before the post, so it is among the records that are sent.
        contacts.addContactProfileInfo(contact("sso-2"), "legacy-1");
        android.database.sqlite.SQLiteDatabase db = contacts.getWritableDatabase();
        db.beginTransaction(); // the reply's update waits until the second card is stored
        try {
            // The post starts while the transaction is open, and the second card is written inside
            // that same transaction, before the reply's update can mark anything.
            HKTDCfairExchangeCardCallPost.postExchangeRecord(BadgeFixtures.app(), BadgeFixtures.SSO_UID, "legacy-1");
            contacts.addContactProfileInfo(contact("sso-3"), "legacy-1");
            db.setTransactionSuccessful();
        } finally {
            // Ending the transaction lets the waiting update run, and by then both cards are
            // stored.
            db.endTransaction();
        }
        // "Y" marks a contact as sent; the wait ends once the first card is marked.
        LocalServer.await(() -> "Y".equals(synced(contacts, "sso-2")));
        // The card added during the post must stay "N", so the update must mark only the records
        // that were sent, not every unsent row.
        assertEquals("N", synced(contacts, "sso-3"));
    }

    private static DORBEFENFairUserContactProfileInfoBean contact(String ssoUid) {
        // A minimal card with only the encoded UID line, owned by the fixture's own UID.
        return new DORBEFENFairUserContactProfileInfoBean(ssoUid,
                new DORBEFENFairEbusinessCardDetailInfo("x-dorbefenUid:" + Utils.encodeSSOID(ssoUid)), BadgeFixtures.SSO_UID);
    }

    private static String synced(DORBEFENFairUserContactProfileInfoHelper contacts, String ssoUid) {
        // Reads the first entry; get(0) throws if the contact is not stored.
        return contacts.getCacheBean(ssoUid, BadgeFixtures.SSO_UID, "legacy-1").get(0).getIsSynchronized();
    }
}
