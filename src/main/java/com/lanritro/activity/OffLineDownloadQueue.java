/*
 * Keeps a persisted queue of book ids to download, stored as one JSON array string in private
 * SharedPreferences, and drains it when the network is online. Ids are added singly or in batches
 * with duplicates skipped, and each write replaces the whole stored string.
 * triggerDownloadBookInQueue waits until the year-book runner and one recommendation source have
 * reported queuing. Then downloadBookInQueue matches each id against the loaded book list in
 * ContentStore, starts a full download for each match and keeps unmatched ids queued. Finally it
 * refreshes the store, library and magazine list views.
 */
package com.lanritro.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbefen.fairutils.DORBEFENFairViewUpdateListeners;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.ioutil.IOUtilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffLineDownloadQueue {

    public static final String TAG = "OffLineDownloadQueue";
    private static final String SHARED_PREFERENCE_NAME = "offlineDownloadQueue";
    private static final String DOWNLOAD_QUEUE_KEY = "download_queue_key";

    /**
     * Stores an empty array, so isBookIdsInQueue reports false afterwards.
     */
    public static void clearDownloadQueue(Context context) {
        setDownloadBookIdQueueJsonArray(context, new JSONArray());
    }

    /**
     * Reads the stored array once and appends each id not yet present. Duplicates inside
     * bookIdList are also dropped, because each append is seen by the next check. It writes back
     * only when the length grew. Example: stored [3,5] with list [5,7,7] becomes [3,5,7].
     */
    public static void addBookIdsToQueue(Context context, ArrayList<Integer> bookIdList) {
        JSONArray jsonArray = getDownloadBookIdQueueJsonArray(context);
        final int originLength =jsonArray.length();
        for (int i = 0; i < bookIdList.size(); i++) {
            if (!isIdRepeatInArray(jsonArray, bookIdList.get(i))) {
                jsonArray.put(bookIdList.get(i));
            }
        }
        if (originLength != jsonArray.length()) {
            setDownloadBookIdQueueJsonArray(context, jsonArray);
        }
    }

    /**
     * A missing or unparsable stored value parses to an empty array, so this returns false.
     */
    public static boolean isBookIdsInQueue(Context context) {
        if (getDownloadBookIdQueueJsonArray(context).length() >= 1) {
            return true;
        }
        return false;
    }

    // Synchronized: the year book and recommended book runners add their ids at the same time.
    public static synchronized void addBookIdToQueue(Context context , int bookID) {
        // The read, check and write of the whole array must not interleave, or one caller's write
        // would overwrite the id the other just added.
        JSONArray jsonArray = getDownloadBookIdQueueJsonArray(context);
        if ( !isIdRepeatInArray(jsonArray, bookID)) {
            jsonArray.put(bookID);
            setDownloadBookIdQueueJsonArray(context, jsonArray);
        }
    }

    public static void setDownloadBookIdQueueJsonArray(Context context, JSONArray jsonArray) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(SHARED_PREFERENCE_NAME,  Context.MODE_PRIVATE).edit();
        // commit blocks until the write finishes and returns a success flag, which is ignored
        // here.
        editor.putString(DOWNLOAD_QUEUE_KEY, jsonArray.toString());
        editor.commit();
    }

    public static JSONArray getDownloadBookIdQueueJsonArray(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(SHARED_PREFERENCE_NAME,  Context.MODE_PRIVATE);
        String jsonArrayString = prefs.getString(DOWNLOAD_QUEUE_KEY, "");
        // A missing or unparsable stored value falls into the catch and yields a new empty array,
        // so callers never receive null.
        try {
            return new JSONArray(jsonArrayString);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * Linear scan. Entries that getInt cannot read as an int are logged and skipped instead of
     * ending the search.
     */
    public static boolean isIdRepeatInArray(JSONArray jsonArray, int bookId) {
        int length = jsonArray.length();
        for (int i = 0; i < length ; i ++) {
            try {
                if (jsonArray.getInt(i) == bookId) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static void downloadBookInQueue(Context context) {
        boolean isNetworkOnline = IOUtilities.isNetworkOnline(context);
        if (isNetworkOnline && isBookIdsInQueue(context)) {
            JSONArray bookIdJsonArray = getDownloadBookIdQueueJsonArray(context);
            // Example: with queue [4,9] and only book 9 in the loaded list, book 9's download
            // starts and [4] is stored back.
            JSONArray remainingJsonArray = new JSONArray();
            for (int i = 0; i < bookIdJsonArray.length() ; i ++) {
                try {
                    // The id is read as a string to compare with the book's "item_id" string
                    // field. Ids with no loaded book are skipped and stay queued.
                    String bookID = bookIdJsonArray.getString(i);
                    JSONObject bookObject = getBookJSONObjectFromBookID(bookID);
                    if (bookObject != null) {
                        BookIssueData bookData = new BookIssueData(bookObject);
                        bookData.downloadDefaultFullVersion();
                    } else {
                        // opt copies the stored value unchanged, so a queued int stays an int for
                        // later getInt checks.
                        remainingJsonArray.put(bookIdJsonArray.opt(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // keep only the skipped ids in the download queue here;
            setDownloadBookIdQueueJsonArray(context, remainingJsonArray);
            // The store and library refresh unconditionally, but the magazine list reloads only
            // when its listener is registered.
            Store.refresh();
            Library.refresh();
            if(DORBEFENFairViewUpdateListeners.getMagazineListViewUpdateListener() != null) {
                DORBEFENFairViewUpdateListeners.getMagazineListViewUpdateListener().reloadListContent();
            }
        }
    }

    public static void triggerDownloadBookInQueue(Context context) {
        // Both conditions must hold: either the category dialog or the recommended-book runner has
        // queued its ids, and the year-book runner has queued its ids.
        if ((CategoryRecommendationDialog.hasAddToQueue(context) || BaseAutoBookDownload.RecommendBookDownload.hasAddToQueue(context, "RecommendBook")) &&
                BaseAutoBookDownload.YearBookDownload.hasAddToQueue(context, "YearBook")) {
            downloadBookInQueue(context);
        }
    }

    public static  JSONObject getBookJSONObjectFromBookID(String bookID) {
        // Returns null when the book list is not loaded or no entry matches. The match is plain
        // string equality on item_id, so "07" would not match a queued 7.
        if (ContentStore.mBookIssueListJSONArray != null ) {
            for (int i = 0; i < ContentStore.mBookIssueListJSONArray.length(); i++) {
                try {
                    if (isTheSameBookID(ContentStore.mBookIssueListJSONArray.getJSONObject(i), bookID)) {
                        return ContentStore.mBookIssueListJSONArray.getJSONObject(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static  boolean isTheSameBookID(JSONObject bookObject, String bookID) {
        String bookItemId =  bookObject.optString("item_id");
        if (bookItemId.equals(bookID)) {
            return true;
        }
        return false;
    }
}
