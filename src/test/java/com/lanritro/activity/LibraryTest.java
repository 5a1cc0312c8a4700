/*
 * Builds Library after initialising ContentStore and saving one issue with IssueFixture.fullIssue,
 * so the shelf has exactly that issue. One test finds the issue's row and follows its read button
 * to PubReader. The other deletes the issue through the long-press bubble and the confirm dialog,
 * then checks that the touch lock is released.
 */
package com.lanritro.activity;

import android.content.Intent;
import android.widget.ListView;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.ContentStore;
import com.lanritro.content.IssueFixture;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The library's shelf of downloaded issues. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void downloadedIssueIsOnTheShelfAndOpensInTheReader() throws Exception {
        IssueFixture.resetStorage();
        ContentStore.initStore(RuntimeEnvironment.getApplication());
        IssueFixture.fullIssue("501", new JSONArray().put(IssueFixture.page(1)));
        Library library = Robolectric.buildActivity(Library.class).setup().get();
        ListView shelf = (ListView) library.findViewById(R.id.library_listview);
        shadowOf(shelf).populateItems();
        shadowOf(shelf).populateItems();
        org.junit.Assert.assertNotNull(IssueFixture.withText(shelf, "Gifts 501"));
        // Pressing read must make this issue the current book issue data and start PubReader.
        library.findViewById(R.id.library_issue_detail_read_button).performClick();
        Intent reader = shadowOf(library).getNextStartedActivity();
        assertEquals(PubReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("501", ContentStore.mCurrentBookIssueData.getItemId());
    }

    @Test
    public void deleteFromTheLongPressBubbleFadesTheRowAndRedrawsTheShelf() throws Exception {
        IssueFixture.resetStorage();
        ContentStore.initStore(RuntimeEnvironment.getApplication());
        IssueFixture.fullIssue("502", new JSONArray().put(IssueFixture.page(1)));
        Library library = Robolectric.buildActivity(Library.class).setup().get();
        ListView shelf = (ListView) library.findViewById(R.id.library_listview);
        shadowOf(shelf).populateItems();
        shadowOf(shelf).populateItems();
        shelf.findViewById(R.id.library_delete_button).performLongClick();
        // The long press opens a bubble whose "delete" label's parent is clicked, and the
        // CustomDialog's positive button then confirms the delete.
        android.view.View bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.view.View) IssueFixture.withText(bubble, "delete").getParent()).performClick();
        ((CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).mLayoutView
                .findViewById(R.id.positiveButton).performClick();
        // Idling 700 ms lets the row fade and shelf redraw run; afterwards mActivityOnTouch must
        // be false again.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(false, ContentStore.mActivityOnTouch);
    }
}
