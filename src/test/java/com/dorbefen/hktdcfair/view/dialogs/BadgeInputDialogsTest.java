/*
 * Shows each badge input dialog on a plain activity and types into its fields. It checks when
 * confirm becomes clickable, what the confirm and cancel listeners receive, and that the dialog
 * closes. Calls are recorded as strings in order, and an empty list after a click proves the
 * listener was not reached.
 */
package com.dorbefen.hktdcfair.view.dialogs;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbefen.dorbefen_fair.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The badge screens' input dialogs: offline display name, booth number and last name. */
@RunWith(RobolectricTestRunner.class)
public class BadgeInputDialogsTest {
    /**
     * A fresh activity and call list for each test, since JUnit makes a new instance for each test
     * method.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    @Test
    public void offlineNameIsReportedOnlyOnceTyped() {
        BadgeOfflineNameInputDialog dialog = new BadgeOfflineNameInputDialog.Builder(activity)
                .setOnClickListener(new BadgeOfflineNameInputDialog.OnClickListener() {
                    @Override
                    public void onConfirmClicked(String displayName) {
                        calls.add("confirm:" + displayName);
                    }

                    @Override
                    public void onCancelClicked() {
                        calls.add("cancel");
                    }
                }).create();
        dialog.show();
        Button confirm = dialog.findViewById(R.id.btnConfirm);
        // With the name empty, confirm is not clickable, and performClick reaches no listener.
        assertFalse(confirm.isClickable());
        confirm.performClick();
        assertTrue(calls.isEmpty());

        ((EditText) dialog.findViewById(R.id.etDisplayName)).setText("Chan Tai Man");
        // Typing a name makes confirm clickable. Confirming then passes the typed text and
        // dismisses the dialog.
        assertTrue(confirm.isClickable());
        confirm.performClick();
        assertEquals("[confirm:Chan Tai Man]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineNameCancelNotifiesAndCloses() {
        BadgeOfflineNameInputDialog dialog = new BadgeOfflineNameInputDialog.Builder(activity)
                .setOnClickListener(new BadgeOfflineNameInputDialog.OnClickListener() {
                    @Override
                    public void onConfirmClicked(String displayName) {
                        calls.add("confirm");
                    }

                    @Override
                    public void onCancelClicked() {
                        calls.add("cancel");
                    }
                }).create();
        dialog.show();
        // Cancel calls onCancelClicked, never onConfirmClicked, and dismisses the dialog.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals("[cancel]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void boothAndLastNameAreTrimmedAndBothRequired() {
        BadgeRegistrationDetailDialog dialog = new BadgeRegistrationDetailDialog.Builder(activity,
                BadgeRegistrationDetailDialog.DisplayType.BOTH_BOOTH_NUMBER_AND_LAST_NAME)
                .setOnClickListener((booth, lastName) -> calls.add(booth + "|" + lastName)).create();
        dialog.show();
        Button confirm = dialog.findViewById(R.id.btnConfirm);
        ((EditText) dialog.findViewById(R.id.etBoothName)).setText(" 1B-D12 ");
        ((EditText) dialog.findViewById(R.id.etLastName)).setText("   ");
        // The booth is padded with spaces and the last name is only spaces. Text that is blank
        // after trimming counts as empty, so confirm stays disabled while either field is blank.
        assertFalse(confirm.isClickable());
        confirm.performClick();
        assertTrue(calls.isEmpty());

        ((EditText) dialog.findViewById(R.id.etLastName)).setText(" Chan ");
        assertTrue(confirm.isClickable());
        confirm.performClick();
        // Both values reach the listener with their surrounding spaces trimmed.
        assertEquals("[1B-D12|Chan]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lastNameOnlyHidesBoothAndReportsNullBooth() {
        BadgeRegistrationDetailDialog dialog = new BadgeRegistrationDetailDialog.Builder(activity,
                BadgeRegistrationDetailDialog.DisplayType.ONLY_LAST_NAME)
                .setOnClickListener((booth, lastName) -> calls.add(booth + "|" + lastName)).create();
        dialog.show();
        // In ONLY_LAST_NAME mode the booth field is GONE and the listener gets a null booth, which
        // string concatenation records as "null".
        assertEquals(View.GONE, dialog.findViewById(R.id.etBoothName).getVisibility());
        ((EditText) dialog.findViewById(R.id.etLastName)).setText("Wong");
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("[null|Wong]", calls.toString());
    }
}
