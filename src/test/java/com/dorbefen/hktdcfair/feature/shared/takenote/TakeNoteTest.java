/*
 * Saves a note for an exhibitor from the take-note screen and checks three effects. The note is
 * stored in the trade fair database, the exhibitor becomes bookmarked, and the target page gets
 * the updated exhibitor back as the note screen pops. The fair list and exhibitor row are seeded
 * first so the note screen opens with a stored exhibitor bean.
 */
package com.dorbefen.hktdcfair.feature.shared.takenote;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairNavigationActivity;
import com.dorbefen.hktdcfair.model.exhibitor.DORBEFENFairExhibitorData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.lanritro.content.ContentStore;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakeNoteTest {

    /** Stands for the exhibitor page that opens the note screen and takes the saved exhibitor back. */
    public static class ExhibitorPage extends Fragment {
        /**
         * Data intent from the note screen's result; null until it reports back.
         */
        Intent returned;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            returned = data;
        }
    }

    @Test
    public void exhibitorNoteIsSavedBookmarksTheExhibitorAndGoesBack() throws Exception {
        DORBEFENFairNavigationActivity activity = Robolectric.buildActivity(DORBEFENFairNavigationActivity.class).setup().get();
        DORBEFENFairFairData fair = new DORBEFENFairFairData(1, "Toys Fair", "toysfair", "24-25", "24-25", "2025", "2025-01-06",
                "2025-01-09", null, null, "", ContentStore.SERVER_URL + "/toysfair", new ArrayList<>());
        // Stores the fair in the fair list; its package identifier keys the exhibitor row inserted
        // next.
        DORBEFENFairFairListDataStorageHelper.getHelper(activity).updateFairList(Collections.singletonList(fair));
        DORBEFENFairTradeFairDatabaseHelper db = DORBEFENFairTradeFairDatabaseHelper.getHelper(activity);
        db.insertOrUpdateExhibitors(fair.getFairPackageIdentifier(), Collections.singletonList(new DORBEFENFairExhibitorData(
                "urn:co:9", "EMS9", "Acme Toys", null, null, null, false, "1", null, null, null, "", "", "", new ArrayList<>())), 1f);
        // The bean read back from the database, keyed by order number EMS9, is what the note
        // screen is opened with.
        DORBEFENFairExhibitorBean exhibitor = db.queryForExhibitorData("EMS9");

        ExhibitorPage page = new ExhibitorPage();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.dorbefen_activity_content_frame, page)
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment note = DORBEFENFairTradeFairsExhibitorTakeNoteFragment.newInstance(exhibitor);
        // The note screen hands the saved exhibitor back through the page's onActivityResult under
        // request code 7.
        note.setTargetFragment(page, 7);
        activity.onAddFragment(note);
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.hktdcfair_takenote_edittext_view)).setText("Ask for samples");
        // The navbar text button is the save action; idling lets the save, the result and the pop
        // run before the checks.
        activity.findViewById(R.id.hktdcfair_navbar_content_textbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ask for samples", db.queryForExhibitorNote("EMS9"));
        assertTrue(db.queryForExhibitorData("EMS9").isBookmarked());
        // The returned bean is read as a parcelable under RETURN_DATA_KEY and carries the new
        // note.
        assertEquals("Ask for samples", ((DORBEFENFairExhibitorBean) page.returned
                .getParcelableExtra(DORBEFENFairTradeFairsExhibitorTakeNoteFragment.RETURN_DATA_KEY)).getNote());
        // Saving pops the note screen, leaving the exhibitor page on top.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame) == page);
    }
}
