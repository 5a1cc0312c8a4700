/*
 * Starts DORBEFENFairSplashAndInitActivity against a LocalServer after resetting storage and
 * QRCodeHelper, and checks three jobs of its start: loading the issue catalogue, asking for
 * permissions and uploading scans that were never sent. grantStartPermissions grants both
 * permissions beforehand in the tests that need the start to go on. The permission test grants
 * none, so the request is made and can be answered by hand.
 */
package com.lanritro.activity;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;

import com.dorbefen.appgazilib.R;
import com.dorbefen.hktdcfair.feature.splashinit.DORBEFENFairSplashAndInitActivity;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;
import com.lanritro.content.IssueFixture;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.ioutil.ImportUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAndInitTest {

    private LocalServer mServer;

    @Before
    public void setUp() throws Exception {
        IssueFixture.resetStorage();
        QRCodeHelper.reset(false);
        mServer = LocalServer.start();
    }

    private void grantStartPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    @Test
    public void startLoadsTheIssueCatalogueFromThePortal() throws Exception {
        // The catalogue lists two issues, latest in the order 602 then 601, with issue 601 tagged
        // with preference id 4.
        mServer.reply("/portalmanager/all_issue_list_json/", 200, "{\"all_issues\":[{\"item_id\":\"601\",\"title\":\"Toys\","
                + "\"preference_ids\":[4]},{\"item_id\":\"602\",\"title\":\"Watches\"}],\"latest_issue_ids\":[602,601],\"feature_issue_ids\":[601]}");
        grantStartPermissions();
        Robolectric.buildActivity(DORBEFENFairSplashAndInitActivity.class).setup();
        // The request is read only once issue 602 can be looked up in ContentStore.
        LocalServer.await(() -> ContentStore.getBookIssueDataByItemID("602") != null);
        LocalServer.Request request = mServer.last("/portalmanager/all_issue_list_json/");
        assertEquals("POST", request.method);
        // The POST body is form-encoded, so it is decoded before the portal_key, is_preview_app
        // and device fields are checked.
        String form = URLDecoder.decode(request.body, "UTF-8");
        assertTrue(form, form.contains("portal_key=magazine-portal") && form.contains("is_preview_app=0")
                && form.contains("device=android_"));
        // latest_issue_ids order puts 602 (Watches) first, and preference 4 selects 601 (Toys).
        assertEquals("Watches", ContentStore.getTopLatestBookIssues(1).get(0).getIssueTitle(0));
        assertEquals("Toys", ContentStore.getPreferenceBookIssues(java.util.Arrays.asList(4)).get(0).getIssueTitle(0));
        // kept for the next start without network
        assertTrue(ImportUtilities.checkExist("", ContentStore.mSTORE_INDEX_FILENAME));
    }

    @Test
    public void refusedPermissionOffersSettingsOrQuit() {
        SplashAndInit splash = Robolectric.buildActivity(DORBEFENFairSplashAndInitActivity.class).setup().get();
        // Both permissions are asked for in one request.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // Denying the first while granting the second is enough to show the settings-or-quit
        // dialog; its negative button quits and finishes the activity.
        splash.onRequestPermissionsResult(SplashAndInit.BASE_PERMISSIONS_REQUEST, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View quit = dialog.findViewById(R.id.negativeButton);
        assertEquals(splash.getString(R.string.button_permission_alert_quit), ((android.widget.TextView) quit).getText().toString());
        quit.performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void resumedScreenUploadsScansMadeOffline() throws Exception {
        // Visitor code and email are set before the scan is stored, so the upload names visitor
        // V123.
        QRCodeHelper.setVisitorCode("V123");
        QRCodeHelper.setVisitorEmail("buyer@example.com");
        QRCodeHelper.extractQRHistory().add(QRCodeHelper.convertQRCodeToJsonObject(
                "http://www.dorbefen.com/qr?crm=" + com.lanritro.content.util.Utils.base64Encode("C100")
                        + "&ems=E9&faircode=hkgiftfair&type=E", false));
        // The unsent history is saved before the activity starts, so only the start can send it.
        QRCodeHelper.saveQRHistoryJSON(false);
        mServer.reply("/qrcode/visitors", 200, "OK");
        grantStartPermissions();
        Robolectric.buildActivity(DORBEFENFairSplashAndInitActivity.class).setup();
        LocalServer.await(() -> QRCodeHelper.getNumberOfUnsentQRCodes() == 0);
        // The upload posts a visitors JSON array; each scan's value joins the decoded crm and ems
        // with "-", so C100 and E9 give C100-E9, and offline is Y.
        String form = URLDecoder.decode(mServer.last("/qrcode/visitors").body, "UTF-8");
        assertTrue(form, form.startsWith("visitors=[{") && form.contains("\"id\":\"V123\"")
                && form.contains("\"value\":\"C100-E9\"") && form.contains("\"offline\":\"Y\""));
    }
}
