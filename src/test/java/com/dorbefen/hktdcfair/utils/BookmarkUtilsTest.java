/*
 * Checks how removing the bookmark from an exhibitor that has a note goes through a confirmation
 * dialog. storedExhibitor lists a fair, saves an exhibitor with a note and bookmarks it, and every
 * callback from the bookmark util is collected in updated. Each test then asks to remove the
 * bookmark, presses one dialog button, runs the main looper and reads the row back by its id.
 * JUnit builds a new instance for each test, so the activity and the updated list start fresh
 * every time.
 */
package com.dorbefen.hktdcfair.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Un-bookmarking an exhibitor that has a note asks first, then drops the note with the bookmark. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkUtilsTest {
    /**
     * A plain activity is enough here; it is the context for the database helpers and the dialog.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<DORBEFENFairExhibitorBean> updated = new ArrayList<>();

    private DORBEFENFairExhibitorBean storedExhibitor() throws Exception {
        DORBEFENFairFairData fair = new Gson().fromJson("{\"mFairCode\":\"abc\",\"mComingFiscalyear\":\"2027\"}", DORBEFENFairFairData.class);
        // The fair code abc matches the exhibitor's fairCode, so that fair is listed before the
        // exhibitor is bookmarked.
        DORBEFENFairFairListDataStorageHelper.getHelper(activity).updateTradeFairList(Collections.singletonList(fair));
        DORBEFENFairExhibitorBean bean = new Gson().fromJson("{\"emsorderno\":\"E100\",\"fairCode\":\"abc\","
                + "\"packageidentifier\":\"abc2027\",\"fiscalyear\":\"2026\",\"note\":\"Call back Monday\",\"isBookmarked\":false}", DORBEFENFairExhibitorBean.class);
        DORBEFENFairTradeFairDatabaseHelper.getHelper(activity).getExhibitorsDao().createOrUpdate(bean);
        // This first call is expected to add one entry to updated, which is why both counts below
        // start from 1.
        DORBEFENFairBookmarkUtils.setExhibitorBookmark(activity, bean, true, updated::add);
        return bean;
    }

    private DORBEFENFairExhibitorBean fromDb() throws Exception {
        // The exhibitor's emsorderno E100 is the id it is read back by.
        return DORBEFENFairTradeFairDatabaseHelper.getHelper(activity).getExhibitorsDao().queryForId("E100");
    }

    @Test
    public void removingConfirmedDropsNoteAndBookmark() throws Exception {
        DORBEFENFairExhibitorBean bean = storedExhibitor();
        assertTrue(fromDb().isBookmarked());

        DORBEFENFairBookmarkUtils.setExhibitorBookmark(activity, bean, false, updated::add);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click may post work to the main looper, and idle runs that work before the
        // database is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Two entries: one from the bookmark in storedExhibitor and one from the confirmed
        // removal. The bean passed in is also expected to lose its note.
        assertEquals(2, updated.size());
        assertFalse(fromDb().isBookmarked());
        assertFalse(fromDb().isTakenNote());
        assertNull(bean.getNote());
    }

    @Test
    public void cancellingKeepsNoteAndBookmark() throws Exception {
        DORBEFENFairExhibitorBean bean = storedExhibitor();
        DORBEFENFairBookmarkUtils.setExhibitorBookmark(activity, bean, false, updated::add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Cancelling adds no callback, so only the one from storedExhibitor remains.
        assertEquals(1, updated.size());
        assertTrue(fromDb().isBookmarked());
        assertEquals("Call back Monday", fromDb().getNote());
    }
}
