/*
 * Tests the scan-history rules: parsing a scanned exhibitor URL into a history entry, refusing
 * duplicates, the lifetime of the stored visitor code, uploading scans, asking the server whether
 * an email is needed, and the daily reminder. setUp resets the storage statics and the helper's
 * state and starts the local server, so session values from an earlier test do not carry over.
 * Activation times are written straight into the session as yyyyMMddHHmmss strings counted back
 * from now. This moves a code's age without waiting.
 */
package com.lanritro.content;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorbefen.appgazilib.R;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.activity.BaseActivity;
import com.lanritro.activity.RepeatingAlarm;
import com.lanritro.content.util.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan history rules: parsing a scanned code, the visitor code's life, uploads and reminders. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeHelperTest {

    /**
     * The crm value is Base64 of C100, and ems is URL-encoded, so parsing must decode it to E/9.
     * The soz value Yes is expected back as Y.
     */
    private static final String EXHIBITOR_CODE = "http://www.dorbefen.com/qr?crm=" + Utils.base64Encode("C100")
            + "&ems=E%2F9&faircode=hkgiftfair&type=E&soz=Yes";

    private LocalServer mServer;

    @Before
    public void setUp() throws Exception {
        IssueFixture.resetStorage();
        QRCodeHelper.reset(false);
        mServer = LocalServer.start();
    }

    /**
     * Uses a long multiply: 100 hours gives 360,000,000 ms. With int arithmetic, anything past 596
     * hours would overflow. The time is formatted in local time as 14 digits.
     */
    private static String hoursAgo(int hours) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - hours * 3600000L));
    }

    @Test
    public void scannedCodeIsAddedOnceWithItsFields() {
        ArrayList<JSONObject> history = new ArrayList<>();
        assertEquals(QRCodeHelper.QR_ADD_SUCCESS, QRCodeHelper.addQRHistoryJSONArray(EXHIBITOR_CODE, history, null));
        // The same code in upper case counts as already added, so duplicate checks here do not
        // depend on case.
        assertEquals(QRCodeHelper.QR_ADD_ALREADY, QRCodeHelper.addQRHistoryJSONArray(EXHIBITOR_CODE.toUpperCase(), history, null));
        JSONObject entry = history.get(0);
        assertEquals("E/9", entry.optString("ems"));
        assertEquals("Y", entry.optString("soz"));
        assertEquals("N", entry.optString("offline"));
        // An exhibitor code carries no pid, so the entry has no pid key at all.
        assertFalse(entry.has("pid"));
        assertTrue(QRCodeHelper.isSmallOrderZone(entry));
    }

    @Test
    public void scannedNameWithAPlusAndAPercentIsKept() {
        // %20 decodes to a space, %2B to a plus and %25 to a percent sign. A plus must stay a plus
        // instead of turning into a space.
        JSONObject entry = QRCodeHelper.convertQRCodeToJsonObject(EXHIBITOR_CODE + "&fascia=Toys%20%2B%20Games%20100%25", true);
        assertEquals("Toys + Games 100%", entry.optString("fascia"));
    }

    @Test
    public void codeWithAnEmptySmallOrderZoneIsAdded() {
        ArrayList<JSONObject> history = new ArrayList<>();
        // An empty soz value still adds the entry; it just is not treated as a small-order zone.
        assertEquals(QRCodeHelper.QR_ADD_SUCCESS, QRCodeHelper.addQRHistoryJSONArray(EXHIBITOR_CODE.replace("soz=Yes", "soz="), history, null));
        assertFalse(QRCodeHelper.isSmallOrderZone(history.get(0)));
    }

    @Test
    public void visitorCodeLastsFourDaysOrOneDayWhenFromABadge() {
        QRCodeHelper.setVisitorCode("V123");
        // 90 hours is inside four days (96 hours), so the code is still returned. At 100 hours it
        // is past the limit, and the expired code is also deleted from the session, not just
        // hidden.
        ContentStore.saveSessionInfo(QRCodeHelper.QR_SESSION, QRCodeHelper.QR_VISITOR_CODE_ACT_TIME, hoursAgo(90));
        assertEquals("V123", QRCodeHelper.getVisitorCode());
        ContentStore.saveSessionInfo(QRCodeHelper.QR_SESSION, QRCodeHelper.QR_VISITOR_CODE_ACT_TIME, hoursAgo(100));
        assertNull(QRCodeHelper.getVisitorCode());
        assertNull(ContentStore.getSessionInfoString(QRCodeHelper.QR_SESSION, QRCodeHelper.QR_VISITOR_CODE));

        // A code set from a badge lasts one day. At 25 hours the email is gone and the scanner
        // counts as not activated.
        QRCodeHelper.setVisitorCodeAndEmailByBadge("V456", "buyer@example.com");
        ContentStore.saveSessionInfo(QRCodeHelper.QR_SESSION, QRCodeHelper.QR_VISITOR_CODE_ACT_TIME, hoursAgo(25));
        assertNull(QRCodeHelper.getVisitorEmail());
        assertFalse(QRCodeHelper.isScannerActivated());
    }

    @Test
    public void uploadNotAnsweredOkKeepsScansUnsent() throws Exception {
        QRCodeHelper.setVisitorCode(QRCodeHelper.CONTACT_TYPE_VISITOR_CODE);
        QRCodeHelper.setVisitorEmail("buyer@example.com");
        QRCodeHelper.extractQRHistory().add(QRCodeHelper.convertQRCodeToJsonObject(EXHIBITOR_CODE, true));
        // The server answers HTTP 200 but not with the expected body, and that counts as a failed
        // send. The scan stays counted as unsent.
        mServer.reply("/qrcode/contacts", 200, "ERROR");
        assertEquals(QRCodeHelper.QR_SEND_FAIL, QRCodeHelper.sendQRCode());
        assertEquals(1, QRCodeHelper.getNumberOfUnsentQRCodes());
        // The upload is a form whose contacts field holds JSON; decoding it lets the email and the
        // soz value Y be matched.
        String form = URLDecoder.decode(mServer.last("/qrcode/contacts").body, "UTF-8");
        assertTrue(form, form.startsWith("contacts=") && form.contains("\"email\":\"buyer@example.com\"")
                && form.contains("\"soz\":\"Y\""));
    }

    @Test
    public void askForEmailOnlyWhenTheServerSaysSo() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        QRCodeHelper.setVisitorCode("V00999");
        // The reply carries a trailing newline, which must not stop "need" from being recognised.
        // The check sends the visitor code as the visitor_id query.
        mServer.reply("/qrcode/check_need_email", 200, "need\n");
        assertTrue(QRCodeHelper.needAskEmail(activity));
        assertEquals("visitor_id=V00999", mServer.last("/qrcode/check_need_email").query);
        // The answer "no" means no email is needed, and the scanner then counts as activated.
        mServer.reply("/qrcode/check_need_email", 200, "no\n");
        assertFalse(QRCodeHelper.needAskEmail(activity));
        assertTrue(QRCodeHelper.isScannerActivated());
    }

    @Test
    public void reminderIsScheduledAndPostedInTheUsersLanguage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Turning the reminder on schedules a repeating alarm whose interval is one day,
        // 86,400,000 ms.
        QRCodeHelper.setRepeatAlarm(true, activity);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(24 * 3600 * 1000L, shadowOf(alarms).getNextScheduledAlarm().interval);

        // The alarm receiver is called directly with a LANG extra of 1. The posted notification's
        // text must be entry 1 of the reminder strings, the user's language.
        new RepeatingAlarm().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(RuntimeEnvironment.getApplication(), RepeatingAlarm.class).putExtra("LANG", 1));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getNotification(R.drawable.icon);
        assertNotNull(reminder);
        assertEquals(activity.getString(ContentStore.string_qrcode_reminder[1]), shadowOf(reminder).getContentText().toString());
    }
}
