/*
 * Fetches a book id from a server once in the background and puts that book in the offline
 * download queue. appLaunched starts a worker thread unless one is running or the subclass's
 * preference flag says a book was already queued. The thread reads issue_id from the JSON at
 * getBookApiURL, parses it as an int, queues it, sets the flag and triggers the queue download.
 * Subclasses supply the URL and preference file name. clearHistory resets the flag so the next
 * appLaunched fetches again.
 */
package com.lanritro.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanritro.content.ContentStore;
import com.lanritro.ioutil.HttpManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseAutoBookDownload {

	private static final String TAG = "YearBook_Download";

	private static final String HAS_ADD_TO_QUEUE_KEY = "has_add_to_queue";
	private static final String ISSUE_ID_KEY = "issue_id";
	/**
	 * Blocks a second worker; volatile so the worker's reset to false is seen by later appLaunched
	 * calls.
	 */
	private volatile boolean mIsRunning = false;
	/**
	 * Held only while the worker runs, then set back to null.
	 */
	private Context mContext = null;

	/**
	 * Synchronized so two calls at once cannot both pass the check and start two threads.
	 */
	public synchronized void appLaunched(Context context) {
		if (mIsRunning || hasAddToQueue(context, getSharedPreferenceName())) {
			return;
		}

		mContext = context;
		mIsRunning = true;
		startTheRunner();
	}

	private void startTheRunner() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// A failed request, bad JSON or missing key gives null, nothing is queued and the
				// flag stays unset, so the next launch tries again.
				String needToAddBookID = getYearBookIDFromApi();
				if (needToAddBookID != null) {
					addRequiredBookIdToQueue(mContext, needToAddBookID);
				}

				// Cleared before mIsRunning; the other order would let a new appLaunched set its
				// context and then have it wiped here.
				mContext = null;

				mIsRunning = false;
			}
		});

		thread.start();
	}

	public static void clearHistory(Context context, String sharedPrefName) {
		setHasAddToQueue(context, false, sharedPrefName);
	}

	public void addRequiredBookIdToQueue(Context context, String bookID) {
		try {
			// A non-numeric id throws NumberFormatException, caught below, so nothing is queued
			// and the flag stays false.
			int bookIdInt = Integer.parseInt(bookID);

			OffLineDownloadQueue.addBookIdToQueue(context, bookIdInt);

			LogHelper.Log("BaseAutoBookDownload", "Auto donwload book id:" + bookIdInt);
			// Set before the trigger, so an exception from triggering still leaves the book marked
			// as queued.
			setHasAddToQueue(context, true, getSharedPreferenceName());

			OffLineDownloadQueue.triggerDownloadBookInQueue(context);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setHasAddToQueue(Context context, boolean value, String sharedPrefName) {
		SharedPreferences pref = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(HAS_ADD_TO_QUEUE_KEY, value);

		// apply writes to disk later, but hasAddToQueue sees the new value at once.
		editor.apply();
	}

	public static boolean hasAddToQueue(Context context, String sharedPrefName) {
		SharedPreferences pref = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);

		// False when the file or key is absent, so a fresh install fetches.
		return pref.getBoolean(HAS_ADD_TO_QUEUE_KEY, false);
	}

	public String getYearBookIDFromApi() {
		String jsonString = getBookJsonStringFromApi();
		if (jsonString == null) {
			return null;
		}

		try {
			JSONObject mainObject = new JSONObject(jsonString);
			// getString throws when issue_id is absent, which ends in null; a numeric value comes
			// back as its string form.
			String bookID = mainObject.getString(ISSUE_ID_KEY);
			LogHelper.Log("devlog", "get year book id:" + bookID);

			return bookID;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public String getBookJsonStringFromApi() {
		LogHelper.Log("devlog", "get year book id from server");

		StringBuilder builder = new StringBuilder();

		HttpGet get = new HttpGet(getBookApiURL());
		try {
			HttpResponse response = HttpManager.execute(get);
			// Only status 200 yields content; any other status gives null.
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream content = response.getEntity().getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line = "";
				// readLine drops line breaks, so lines are joined with no separator, which the
				// JSON parser accepts.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				return builder.toString();
			} else {
				// Releases the shared client's connection, which an unread error reply would keep.
				get.abort();
				return null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Subclasses override this and getSharedPreferenceName; the base versions return placeholder
	 * text.
	 */
	public String getBookApiURL() {
		return "to be Override";
	}

	public String getSharedPreferenceName() {
		return "to be Override";
	}

	static public class YearBookDownload extends BaseAutoBookDownload {

		/**
		 * Each subclass uses its own preference file, so year book and recommended book flags are
		 * independent.
		 */
		public static final String SHARED_PREFERENCE_NAME = "YearBook";

		private static YearBookDownload mInstance = null;

		public YearBookDownload() {

		}

		/**
		 * Creates the instance on first call and returns that same one afterward.
		 */
		public static YearBookDownload getInstance() {
			if (mInstance == null) {
				mInstance = new YearBookDownload();
			}

			return mInstance;
		}

		@Override
		public String getBookApiURL() {
			return ContentStore.YEARBOOK_URL;
		}

		@Override
		public String getSharedPreferenceName() {
			return SHARED_PREFERENCE_NAME;
		}
	}

	static public class RecommendBookDownload extends BaseAutoBookDownload {

		public static final String SHARED_PREFERENCE_NAME = "RecommendBook";

		private static RecommendBookDownload mInstance = null;

		public boolean isNeedToDownload = false;

		public RecommendBookDownload() {

		}

		public static RecommendBookDownload getInstance() {
			if (mInstance == null) {
				mInstance = new RecommendBookDownload();
			}

			return mInstance;
		}

		@Override
		public String getBookApiURL() {
			return ContentStore.RECOMMEND_BOOK_URL;
		}

		@Override
		public String getSharedPreferenceName() {
			return SHARED_PREFERENCE_NAME;
		}
	}
}
