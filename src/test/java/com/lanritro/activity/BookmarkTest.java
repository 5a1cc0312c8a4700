package com.lanritro.activity;

import android.content.Intent;
import android.widget.ListView;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.BookIssueConfig;
import com.lanritro.content.BookIssueData;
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

/** The library's bookmark list: a page bookmarked in the reader opens there again. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    @Test
    public void bookmarkedPageIsListedAndReopened() throws Exception {
        IssueFixture.resetStorage();
        ContentStore.initStore(RuntimeEnvironment.getApplication());
        BookIssueData issue = IssueFixture.fullIssue("501", new JSONArray().put(IssueFixture.page(1)).put(IssueFixture.page(2)));
        new BookIssueConfig(issue).saveBookmark(1, "call back", true);
        Bookmark bookmarks = Robolectric.buildActivity(Bookmark.class).setup().get();
        ListView list = (ListView) bookmarks.findViewById(R.id.bookmark_listview);
        shadowOf(list).populateItems();
        shadowOf(list).populateItems();
        list.findViewById(R.id.bookmark_page_cover1_view).performClick();
        Intent reader = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(PubReader.class.getName(), reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("bookmark_imageid", -1));
        assertEquals("501", ContentStore.mCurrentBookIssueData.getItemId());
    }
}
