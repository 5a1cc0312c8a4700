/*
 * Robolectric tests for three dialogs, each driven from the main looper. The toast dialog's
 * auto-close is checked by advancing looper time in two steps around one second. The progress
 * dialog's percent and message text are read from its views before and after dismissal. The
 * tutorial helper is a static singleton, so its instance is reset by reflection first. It is then
 * asked to show the QR-scan tutorial twice, to check that only the first request opens a dialog.
 */
package com.dorbefen.hktdcfair.view.dialogs;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTutorialHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The self-closing toast dialog (My Preference), the upload progress dialog and the once-only QR scan tutorial. */
@RunWith(RobolectricTestRunner.class)
public class ToastAndTutorialDialogsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void toastDialogClosesItselfAfterOneSecond() {
        // A one-element array lets the lambda set a flag, because a local it captures must be
        // effectively final.
        boolean[] dismissed = {false};
        new DORBEFENFairToastDialog(activity).setMessage("Saved")
                .setOnDialogDismissListener(() -> dismissed[0] = true).showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Saved", ((TextView) shown.findViewById(R.id.hktdcfair_toast_dialog_message_textview)).getText().toString());
        // 900 ms of looper time has passed, so the toast must still be showing. The next 200 ms
        // brings the total to 1100 ms, past the one-second close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(shown.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(shown.isShowing());
        // Closing on its own timer still calls the dismiss listener.
        assertTrue(dismissed[0]);
    }

    @Test
    public void uploadProgressShowsPercentOnlyWhileOpen() {
        DORBEFENFairProgressWithMessageDialog progress = new DORBEFENFairProgressWithMessageDialog(activity).setMessage("Uploading photos");
        progress.showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        // The view id is spelled as in the layout's resources.
        TextView percent = shown.findViewById(R.id.hktdcfair_progess_dialog_percentage_textview);
        // The value 42 is shown with a percent sign, as "42%".
        progress.setProgress(42);
        assertEquals("42%", percent.getText().toString());
        progress.changeToSavingLayout();
        // Switching to the saving layout replaces the message with the app's saving text.
        assertEquals(activity.getString(R.string.text_hktdcfair_tradefair_saving),
                ((TextView) shown.findViewById(R.id.hktdcfair_progess_dialog_message_textview)).getText().toString());
        progress.dismissDialog();
        // This update comes after dismissal.
        progress.setProgress(80);
        assertFalse(shown.isShowing());
        // The text reads "0%" rather than "80%". An update after dismissal does not reach the
        // view, and the shown percent ends at zero.
        assertEquals("0%", percent.getText().toString());
    }

    @Test
    public void qrScanTutorialShowsOnlyTheFirstTime() {
        // The helper keeps the first context it is given: start from this test's application.
        ReflectionHelpers.setStaticField(DORBEFENFairTutorialHelper.class, "sHelperInstance", null);
        // The first request shows the tutorial dialog with the QR-scan text.
        DORBEFENFairTutorialHelper.getHelper(activity).showTutorialForQrCodeScan(activity);
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        assertEquals(activity.getString(R.string.text_hktdcfair_scanqrcode_tutorial),
                ((TextView) tutorial.findViewById(R.id.hktdcfair_tutorial_dialog_text)).getText().toString());
        // The dialog's button closes it.
        tutorial.findViewById(R.id.hktdcfair_tutorial_dialog_button).performClick();
        assertFalse(tutorial.isShowing());

        // A second request through the helper opens no new dialog. The latest dialog is still the
        // very same object.
        DORBEFENFairTutorialHelper.getHelper(activity).showTutorialForQrCodeScan(activity);
        assertSame(tutorial, ShadowDialog.getLatestDialog());
    }
}
