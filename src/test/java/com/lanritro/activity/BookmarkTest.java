/*
 * Exercises bookmarks on IssueFixture issues in two ways: through the Bookmark activity, driven by
 * clicks on its views, and through BookIssueConfig directly. The category tests set PubReader's
 * static mBookId and mClassifiedArrayList, fill the list with getPageIdxByQueryJohn for the toys
 * tag, call initPage(-1), and then bookmark or unbookmark positions in that filtered view. They
 * then reset mClassifiedArrayList to null and read a fresh BookIssueConfig of the same issue to
 * see which page of the whole book was affected. Each test clears storage and initialises
 * ContentStore first.
 */
package com.lanritro.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.BookIssueConfig;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.IssueFixture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's bookmark list: a page bookmarked in the reader opens there again. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    @Test
    public void bookmarkedPageIsListedAndReopened() throws Exception {
        IssueFixture.resetStorage();
        ContentStore.initStore(RuntimeEnvironment.getApplication());
        BookIssueData issue = IssueFixture.fullIssue("501", new JSONArray().put(IssueFixture.page(1)).put(IssueFixture.page(2)));
        // Saved at position 1, and the reader intent below must carry that same 1 as
        // bookmark_imageid.
        new BookIssueConfig(issue).saveBookmark(1, "call back", true);
        Bookmark bookmarks = Robolectric.buildActivity(Bookmark.class).setup().get();
        ListView list = (ListView) bookmarks.findViewById(R.id.bookmark_listview);
        // The shadow lays out the list's rows, so findViewById can reach the cover view inside
        // them.
        shadowOf(list).populateItems();
        shadowOf(list).populateItems();
        // Clicking the first bookmark's cover is expected to start PubReader and to make 501 the
        // current issue.
        list.findViewById(R.id.bookmark_page_cover1_view).performClick();
        Intent reader = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(PubReader.class.getName(), reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("bookmark_imageid", -1));
        assertEquals("501", ContentStore.mCurrentBookIssueData.getItemId());
    }

    @Test
    public void pageBookmarkedInACategoryOfARightToLeftBookIsThatPage() throws Exception {
        IssueFixture.resetStorage();
        ContentStore.initStore(RuntimeEnvironment.getApplication());
        // Four pages, with pages 2 and 4 tagged toys, in a book that turns from the right.
        JSONArray pages = new JSONArray().put(IssueFixture.page(1)).put(IssueFixture.page(2).put("tags", new JSONArray().put("toys")))
                .put(IssueFixture.page(3)).put(IssueFixture.page(4).put("tags", new JSONArray().put("toys")));
        BookIssueData issue = IssueFixture.fullIssue("502", pages, new JSONObject().put("flip_from_right", true));
        BookIssueConfig config = new BookIssueConfig(issue);
        PubReader.mBookId = "502";
        PubReader.mClassifiedArrayList = new java.util.ArrayList<>();
        config.getPageIdxByQueryJohn("toys", PubReader.mClassifiedArrayList, false);
        config.initPage(-1);
        // Position 0 of the toys view in this right-to-left book is the one bookmarked.
        config.saveBookmark(0, "call back", false);
        assertTrue(config.checkBookmarkExist(0));
        // Reset before the unfiltered config is built. The field is static and would otherwise
        // reach later tests.
        PubReader.mClassifiedArrayList = null;
        BookIssueConfig allPages = new BookIssueConfig(issue);
        // In the whole right-to-left book, position 0 is p4.png, the same page bookmarked at
        // position 0 of the toys view, and its note comes with it.
        assertEquals("p4.png", allPages.getPageInfo(0).optString("filename"));
        assertEquals("call back", allPages.getBookmarkText(0));
    }

    @Test
    public void noteOfAPageBookmarkedInACategoryOfARightToLeftBookIsShownThere() throws Exception {
        IssueFixture.resetStorage();
        ContentStore.initStore(RuntimeEnvironment.getApplication());
        JSONArray pages = new JSONArray().put(IssueFixture.page(1)).put(IssueFixture.page(2).put("tags", new JSONArray().put("toys")))
                .put(IssueFixture.page(3)).put(IssueFixture.page(4).put("tags", new JSONArray().put("toys")));
        BookIssueConfig config = new BookIssueConfig(IssueFixture.fullIssue("502", pages, new JSONObject().put("flip_from_right", true)));
        PubReader.mBookId = "502";
        PubReader.mClassifiedArrayList = new java.util.ArrayList<>();
        config.getPageIdxByQueryJohn("toys", PubReader.mClassifiedArrayList, false);
        config.initPage(-1);
        // Position 1 of the toys view; the note is read back through the same filtered config.
        config.saveBookmark(1, "call back", false);
        assertEquals("call back", config.getBookmarkText(1));
        PubReader.mClassifiedArrayList = null;
    }

    @Test
    public void bookmarkRemovedInACategoryViewIsThatPagesOnly() throws Exception {
        IssueFixture.resetStorage();
        ContentStore.initStore(RuntimeEnvironment.getApplication());
        // Only page 3 (index 2) is tagged toys, so position 0 of the filtered view is that page.
        JSONArray pages = new JSONArray().put(IssueFixture.page(1)).put(IssueFixture.page(2))
                .put(IssueFixture.page(3).put("tags", new JSONArray().put("toys")));
        BookIssueData issue = IssueFixture.fullIssue("503", pages);
        BookIssueConfig config = new BookIssueConfig(issue);
        config.saveBookmark(0, "", false);
        config.saveBookmark(2, "", false);
        PubReader.mBookId = "503";
        PubReader.mClassifiedArrayList = new java.util.ArrayList<>();
        config.getPageIdxByQueryJohn("toys", PubReader.mClassifiedArrayList, false);
        config.initPage(-1);
        config.deleteBookmark(0);
        PubReader.mClassifiedArrayList = null;
        BookIssueConfig allPages = new BookIssueConfig(issue);
        // Deleting at filtered position 0 must remove only the bookmark on index 2 and keep the
        // one on index 0.
        assertTrue(allPages.checkBookmarkExist(0));
        assertFalse(allPages.checkBookmarkExist(2));
    }

    @Test
    public void filterClearsTheChecksSoRemoveAsksForASelection() throws Exception {
        IssueFixture.resetStorage();
        ContentStore.initStore(RuntimeEnvironment.getApplication());
        new BookIssueConfig(IssueFixture.fullIssue("501", new JSONArray().put(IssueFixture.page(1)))).saveBookmark(0, "", true);
        Bookmark bookmarks = Robolectric.buildActivity(Bookmark.class).setup().get();
        ListView list = (ListView) bookmarks.findViewById(R.id.bookmark_listview);
        shadowOf(list).populateItems();
        // Ticks the only bookmark first, so the remove button would have a selection if the filter
        // kept it.
        checkBox(list).performClick();
        bookmarks.findViewById(R.id.bookmark_filter).performClick();
        ListView filters = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        shadowOf(filters).populateItems();
        // Choosing this filter entry is expected to clear the check box ticked above.
        IssueFixture.withText(filters, "Gifts 501").performClick();
        bookmarks.findViewById(R.id.bookmark_remove).performClick();
        // The title then asks for at least one item, which shows that no check is left.
        assertEquals(bookmarks.getString(ContentStore.string_dialog_select_at_least_one_item[0]),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    /** The check box bound to a bookmark under view, or null. */
    private static View checkBox(View view) {
        // A row's select button is the one whose tag is a JSONObject. The depth-first search
        // returns the first match, which is in the first row that holds one.
        if (view.getId() == R.id.bookmark_select_button && view.getTag() instanceof JSONObject) {
            return view;
        }
        // Children are searched only when the view is a ViewGroup, and the loop condition tests
        // that before the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View box = checkBox(((ViewGroup) view).getChildAt(i));
            if (box != null) {
                return box;
            }
        }
        return null;
    }
}
