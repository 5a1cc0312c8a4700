/*
 * Reads, writes and lists bookmarked pages kept as issue.config files under
 * ContentStore.mBOOKMARK_DIR, where each bookmark folder holds one page at index 0 of its "pages"
 * array. Pages are tagged with source_folder and imageid so that isBookmark can recognise them and
 * saveBookmark knows which file to rewrite. extractBookmarks walks the folder tree and builds
 * pages through getBookmarkJSONObject. setBookmarkEnquired and saveBookmark update a page and then
 * notify the listeners in one shared static callback list.
 */
package com.lanritro.content.bookmark;

import android.util.Log;

import com.lanritro.activity.Bookmark;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.ImportUtilities;
import com.lanritro.ioutil.JSONUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkHelper {
	/**
	 * Shared by all callers. A callback registered twice fires twice per save, and unregister
	 * removes only one occurrence.
	 */
	private static ArrayList<BookmarkSavedCallback> cBookmarkSavedCallbacks = new ArrayList<BookmarkSavedCallback>();
	
	public static void registerBookmarkSaved(BookmarkSavedCallback aBookmarkSavedCallback) {
		cBookmarkSavedCallbacks.add(aBookmarkSavedCallback);
		
		Log.d("BOOKMARKHELPER", "Bookmark Registered");
	}
	
	public static void unregisterBookmarkSaved(BookmarkSavedCallback aBookmarkSavedCallback) {
		cBookmarkSavedCallbacks.remove(aBookmarkSavedCallback);
		
		Log.d("BOOKMARKHELPER", "Bookmark Unregistered");
	}
	
	/**
	 * Tags a page with its bookmark folder. A folder already under mBOOKMARK_DIR is kept as it is;
	 * otherwise the path becomes mBOOKMARK_DIR/<source>/<imageId>, so source "abc" with image 3
	 * gives mBOOKMARK_DIR + "/abc/3". A failing put is only logged.
	 */
	public static void setBookmarkForMagazinePageJsonObj(JSONObject aPageJsonObj, String aSourceFolder, int aImageID){
		String sourceFolder = "";
		
		if (aSourceFolder.startsWith(ContentStore.mBOOKMARK_DIR)) {
			sourceFolder = aSourceFolder;
		}
		else {
			sourceFolder = ContentStore.mBOOKMARK_DIR + "/" + aSourceFolder + "/" + aImageID;
		}
		
		try {
			aPageJsonObj.put(INTERNAL_SOURCE_FOLDER, sourceFolder);
			aPageJsonObj.put(INTERNAL_IMAGEID, aImageID);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("extractAvailableBookmarkPages", "Exception:"+ e.getMessage());
		}
	}
	
	/**
	 * Stamps the current time as enquired_date, clears bookmark_selected and saves the page, so
	 * listeners are notified as for any save. Objects without source_folder are ignored, and
	 * putOpt skips the date if the time string is null.
	 */
	public static void setBookmarkEnquired(JSONObject aJsonObj) {
		// Validation
		if (isBookmark(aJsonObj) == false)
			return;

		try {
			aJsonObj.putOpt("enquired_date", Utils.getStandardCurrentTimeString());
			aJsonObj.put("bookmark_selected", false);
			Log.d("BOOKMARKHELPER", aJsonObj.toString(3));
			
			saveBookmark(aJsonObj);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewrites the issue.config in the page's source_folder, with this object replacing entry 0 of
	 * its pages array; put(0, ...) overwrites rather than inserts.
	 */
	public static void saveBookmark(JSONObject aJsonObj) {
		// Validation
		if (isBookmark(aJsonObj) == false)
			return;

		try {
			// Get current bookmark issue.config
			JSONObject bookmarkJsonObj = getBookmarkIssueConfigJsonObject(aJsonObj.optString(INTERNAL_SOURCE_FOLDER));
			
			// Put modified bookmark
			JSONArray pagesJsonArray = bookmarkJsonObj.optJSONArray("pages");
			pagesJsonArray.put(0, aJsonObj);
			
			// Save bookmark config
			JSONUtilities.saveJSONfile(aJsonObj.optString(INTERNAL_SOURCE_FOLDER), "issue.config", bookmarkJsonObj, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d("BOOKMARKHELPER", "Bookmark Saved");

		// Callbacks run after the save attempt, including when an exception was caught. Walking
		// from the end means a callback that unregisters itself does not shift entries not yet
		// called.
		for (int i = cBookmarkSavedCallbacks.size() - 1; i >= 0 ; i--) {
			cBookmarkSavedCallbacks.get(i).onBookmarkSaved();
		}
	}
	
	/**
	 * A page counts as a bookmark only when it has a source_folder key, which
	 * setBookmarkForMagazinePageJsonObj and extractBookmarks add.
	 */
	public static boolean isBookmark(JSONObject aJsonObj) {
		boolean status = false;
		
		if (aJsonObj.has(INTERNAL_SOURCE_FOLDER)) {
			status = true;
		}
		
		return status;
	}
	
	/**
	 * Collects one page for each folder matching mBOOKMARK_DIR/<book>/full/<folder> that holds an
	 * issue.config, sorted with the newest bookmark_date first. Returns an empty list when the
	 * bookmark directory can't be listed.
	 */
	public static ArrayList<JSONObject> extractBookmarks() {
		
		String[] bookmarkList = ImportUtilities.getItemList(ContentStore.mBOOKMARK_DIR);
		ArrayList<JSONObject> jsonList = new ArrayList<JSONObject>();
		
		if (bookmarkList == null) {
			return jsonList;
		}
		
		for (int i = 0; i < bookmarkList.length; i++){
			String loc = ContentStore.mBOOKMARK_DIR + "/" + bookmarkList[i] + "/full";
			String[] folderList = ImportUtilities.getItemList(loc);
			if (folderList == null) {
				continue;
			}
			for (int j = 0; j < folderList.length; j++){
				Bookmark.log("extractAvailableBookmarkPages", loc + "/" + folderList[j]);
				String pageLoc = loc + "/" + folderList[j];
				if (ImportUtilities.checkExist(pageLoc, "issue.config")){
					try {
						// Get Bookmark Json Obj
						JSONObject bookmarkPage = getBookmarkJSONObject(null, bookmarkList[i], pageLoc, 0);
						// Both tags are reset to the folder actually found, and imageid is stored
						// as the folder-name string.
						bookmarkPage.put(INTERNAL_SOURCE_FOLDER, pageLoc);
						bookmarkPage.put(INTERNAL_IMAGEID, folderList[j]);
						jsonList.add(bookmarkPage);
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("extractAvailableBookmarkPages", "Exception:"+ e.getMessage());
					}
				}
			}
		}
		Collections.sort(jsonList, new BookmarkJSONComparable());
		return jsonList;
	}
	
	/**
	 * Returns the whole parsed issue.config of a folder, or null when opening or parsing fails.
	 */
	public static JSONObject getBookmarkIssueConfigJsonObject(String aSourceFolder) {
		JSONObject bookmarkJsonObj = null;
		
		// Open bookmark config
		try {
			InputStream is = ImportUtilities.getInputStream(aSourceFolder, "issue.config");
			bookmarkJsonObj = JSONUtilities.openJSONfile(is);
			is.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.i("getBookmarkJSONObject", "Exception on loading:"+ e.getMessage());
		}
		
		return bookmarkJsonObj;
	}
	
	/**
	 * Returns the page for bookmark aBookmarkId of book aBookId. If the resolved bookmark folder
	 * already has an issue.config, its stored page 0 is returned unchanged. Otherwise page
	 * aBookmarkId is taken from the given issue config, or from aSourceFolder's own issue.config
	 * when that argument is null, and is stamped with item_id and the issue's title and
	 * issue_label. Returns null when any step throws.
	 */
	public static JSONObject getBookmarkJSONObject(JSONObject aBookMarkIssueConfigJsonObject, String aBookId, String aSourceFolder, int aBookmarkId){
		JSONObject bookmarkPageJsonObj = null;
		String sourceFolder = "";
		
		// Validation: Determine is bookmark source folder or new source folder
		if (aSourceFolder.startsWith(ContentStore.mBOOKMARK_DIR)) {
			sourceFolder = aSourceFolder;
		}
		else {
			// Same path rule as setBookmarkForMagazinePageJsonObj: "abc" with id 2 checks
			// mBOOKMARK_DIR + "/abc/2".
			sourceFolder = ContentStore.mBOOKMARK_DIR + "/" + aSourceFolder + "/" + aBookmarkId;
		}
		
		try{
			// Validation: Determine is bookmark source folder or new source folder
			if (ImportUtilities.checkExist(sourceFolder, "issue.config")){
				InputStream is = ImportUtilities.getInputStream(sourceFolder, "issue.config");
				JSONObject bookmarkIssueConfigJsonObj = JSONUtilities.openJSONfile(is);
				is.close();
				
				// Get Bookmark Page BookmarkPageJsonObj
				bookmarkPageJsonObj = bookmarkIssueConfigJsonObj.optJSONArray("pages").optJSONObject(0);

				Log.v("extractAvailableBookmarkPages", "In Bookmark Folder");
			}
			else{
				if (aBookMarkIssueConfigJsonObject != null) {
					// Copy the page so the given issue.config is not modified
					JSONObject pageJsonObj = aBookMarkIssueConfigJsonObject.optJSONArray("pages").optJSONObject(aBookmarkId);
					bookmarkPageJsonObj = new JSONObject(pageJsonObj.toString());
				}
				else {
					// Get Bookmark issue.config
					InputStream is = ImportUtilities.getInputStream(aSourceFolder, "issue.config");
					JSONObject issueConfigJsonObj = JSONUtilities.openJSONfile(is);
					is.close();
					
					// Get Bookmark Page BookmarkPageJsonObj
					bookmarkPageJsonObj = issueConfigJsonObj.optJSONArray("pages").optJSONObject(aBookmarkId);
					aBookMarkIssueConfigJsonObject = issueConfigJsonObj;
				}
			
				bookmarkPageJsonObj.put("item_id", aBookId);
				bookmarkPageJsonObj.put("title", aBookMarkIssueConfigJsonObject.optString("title"));
				bookmarkPageJsonObj.put("issue_label", aBookMarkIssueConfigJsonObject.optString("issue_label"));
				
				Log.v("extractAvailableBookmarkPages", "In Book Folder");
			}
			
			return bookmarkPageJsonObj;
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.i("getBookmarkJSONObject", "Exception on loading:"+ e.getMessage());
		}
		
		return null;
	}
	
	/**
	 *  The class is used to sort the JSONObject by the latest bookmark date
	 *
	 */
	public static class BookmarkJSONComparable implements Comparator<JSONObject> {
		/**
		 * Puts the larger bookmark_date first, e.g. 200 before 100; a missing date reads as 0
		 * through optLong.
		 */
		@Override
		public int compare(JSONObject lhs, JSONObject rhs) {
			if (lhs.optLong("bookmark_date") > rhs.optLong("bookmark_date")) {
				return -1;
			}
			else if (lhs.optLong("bookmark_date") == rhs.optLong("bookmark_date")) {
				return 0;
			}
			else {
				return 1;
			}
		}
	}
	
	public interface BookmarkSavedCallback {
		void onBookmarkSaved();
	}
	
	public static final String INTERNAL_SOURCE_FOLDER = "source_folder";
	public static final String INTERNAL_IMAGEID = "imageid";
}
