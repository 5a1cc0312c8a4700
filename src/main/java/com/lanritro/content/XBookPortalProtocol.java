/*
 * Static client for a portal store web API that keeps the current portal key and domain, fetches
 * the store index JSON and requests free-purchase download URLs. All state is static and shared by
 * every caller: init clears the cached key and domain, and the getters then take them from entry
 * mPortalKeyIdx of the portal detail array when that array is present. getStoreIndexJson or
 * saveAndExtractBookInfo must fill mDictionary_From_StoreIndexJSONObject before the issue lookups
 * can return anything but empty strings. Each time an index is loaded, initHashMap rebuilds
 * mHashMap_of_ItemIDs, which maps preference or category ids to issue positions.
 */
package com.lanritro.content;

import android.util.Log;

import com.lanritro.activity.LogHelper;
import com.lanritro.ioutil.ImportUtilities;
import com.lanritro.ioutil.JSONUtilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XBookPortalProtocol {
	private static String mCurrentPortalKey;
	private static String mCurrentDomain;
	/**
	 * Position in mPortal_detail_keyJSONArray that the key and domain getters read from when
	 * nothing is cached.
	 */
	private static int mPortalKeyIdx;
	private static JSONArray mPortal_detail_keyJSONArray;
	/**
	 * Last store index, either fetched by getStoreIndexJson or read back from the saved index file
	 * by saveAndExtractBookInfo.
	 */
	private static JSONObject mDictionary_From_StoreIndexJSONObject;
	private static JSONArray mPromotionJSONArray;
	/**
	 * Maps an id to the positions of issues in the index's issue array; key -1 holds the issues
	 * that have no preference ids.
	 */
	public static HashMap<Integer, ArrayList<Integer>> mHashMap_of_ItemIDs;
	private static boolean mIsPreviewStore;
	private static boolean mIsSaveTransaction;
	private static boolean mIsSandBox;
	private static PaymentMethod mPaymentMethod;
	
	public static final String JSON_TAG_EMAIL = "email";
	public static final String JSON_TAG_DEVICE_ID = "device_id";
	public static final String JSON_TAG_ITEM_ID = "item_id";
	public static final String JSON_TAG_LATEST_ISSUE_LIST = "latest_issue_ids";
	public static final String JSON_TAG_ISSUE_LIST = "issue_list";
	public static final String JSON_TAG_FEATURE_ISSUE_LIST = "feature_issue_ids";
	public static final String JSON_TAG_IS_PREVIEW_APP = "is_preview_app";
	public static final String JSON_TAG_PORTAL_KEY = "portal_key";
	public static final String JSON_TAG_ALL_ISSUE_LIST = "all_issues";
	public static final String JSON_TAG_CATEGORY_LIST = "category_list";
	public static final String JSON_TAG_ISSUE_PREF_IDS_LIST = "preference_ids";
	public static final String JSON_TAG_STATUS = "status";
	private static final String JSON_TAG_DEVICE = "device";
	private static final String JSON_TAG_DOMAIN = "domain";
	private static final String JSON_TAG_KEY = "key";
	private static final String JSON_TAG_DOWNLOAD_URL = "download_url";
	private static final String JSON_TAG_PROGRESSIVE_DOWNLOAD_URL = "progressive_url";
	public static final String TAG_RES_STATUS_ERROR = "error";
	public static final String TAG_RES_STATUS_OK = "ok";
	public static final String TAG_RES_STATUS_FAIL = "fail";
	
	public static final String TAG = "free_purchase_result";
	
	/** XBook's APIs implementation */
	public static String XBOOK_DOMAIN;
	public static String API_SIGN_IN;
	public static String API_VERIFY_TOKEN;
	public static String API_DOWNLOAD_COMPLETE_ACKNOWLEDGEMENT;
	public static String API_PAYPAL_CHECK_PURCHASE_ISSUE;
	public static String API_PAYPAL_GET_MERCHANT_ACCOUNT;
	public static String API_PAYPAL_PURCHASE;
	public static String API_FREE_PURCHASE;
	public static String API_PREPURCHASE;
	public static String API_PORTAL_PREFERENCES;
	public static String API_PORTAL_INFO;
	public static String API_LIST_PORTAL_KEY;
	public static String API_LIST_PORTAL_DETAIL;
	public static String API_ANALYTICS_ADD;
	/**
	 * Path appended to the current domain to form the store index URL.
	 */
	public static String API_STORE_INDEX_JSON = "/portalmanager/all_issue_list_json/";
	/**
	 * Path appended to the current domain to form the free-purchase URL.
	 */
	public static String DORBEFEN_API_FREE_PURCHASE = "/portalmanager/inapppurchase/purchase/";

	public enum PaymentMethod {
		PAYPAL_METHOD,
		INAPPBILLING_METHOD;
	}

	/**
	 * Pretty-prints with an indent of 3; a JSONException is caught here so logging never throws to
	 * the caller.
	 */
	private static void log(String tag, JSONObject jsonobj) {
		try {
			Log.i(tag, jsonobj.toString(3));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void log(String tag, JSONArray jsonobj) {
		try {
			Log.i(tag, jsonobj.toString(3));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void log(String tag, ArrayList<BasicNameValuePair> jsonobj) {
		Log.i(tag, jsonobj.toString());
	}

	private static void log(String tag, String jsonobj) {
		Log.i(tag, jsonobj);
	}

	/**
	 * Clearing the cached key and domain makes the next getter call derive them again from the
	 * portal detail array.
	 */
	public static void init(boolean isPreviewStore, boolean isSaveTransaction, boolean isSandbox, PaymentMethod paymentMethod) {
		mIsPreviewStore = isPreviewStore;
		mIsSaveTransaction = isSaveTransaction;
		mIsSandBox = isSandbox;
		mPaymentMethod = paymentMethod;
		mCurrentPortalKey = null;
		mCurrentDomain = null;
	}

	/**
	 * Function to get Current PortalKey
	 */
	public static String getCurrentPortalKey() {
		// Once derived or set through setPortalKey, the key is cached and the array is no longer
		// consulted.
		if (mCurrentPortalKey != null) {
			return mCurrentPortalKey;
		}
		if (mPortal_detail_keyJSONArray != null) {
			// Expects mPortalKeyIdx to name a JSON object in the array.
			mCurrentPortalKey = mPortal_detail_keyJSONArray.optJSONObject(
					mPortalKeyIdx).optString(JSON_TAG_KEY);
			return mCurrentPortalKey;
		}

		return null;
	}

	/**
	 * Function to get Current Domain
	 */
	public static String getCurrentDomain() {
		if (mCurrentDomain != null) {
			return mCurrentDomain;
		}
		if (mPortal_detail_keyJSONArray != null) {
			mCurrentDomain = mPortal_detail_keyJSONArray.optJSONObject(
					mPortalKeyIdx).optString(JSON_TAG_DOMAIN);
			mCurrentDomain = ((mCurrentDomain != null) && (mCurrentDomain
					.startsWith("http")) ? "" : "https://")
					+ mCurrentDomain;
			return mCurrentDomain;
		}
		return null;
	}

	/**
	 * Function to set Current Portal Key
	 * 
	 * @param portalKey
	 */
	public static void setPortalKey(String portalKey) {
		mCurrentPortalKey = portalKey;
	}

	/**
	 * Function to set Current Domain
	 * 
	 * @param domain
	 */
	public static void setDomain(String domain) {
		mCurrentDomain = domain;
		mCurrentDomain = ((mCurrentDomain != null) && (mCurrentDomain
				.startsWith("http")) ? "" : "https://")
				+ mCurrentDomain;
	}

	/**
	 * Returns false without any request when there is no portal key; otherwise returns true only
	 * when the response parsed and contains both all_issues and latest_issue_ids.
	 */
	public static boolean getStoreIndexJson() {
		String currentPortalKey = getCurrentPortalKey();
		String currentDomain = getCurrentDomain();
		
		if (currentPortalKey != null) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Device value is the device string and the resolution string joined by an underscore.
			params.add(new BasicNameValuePair(XBookPortalProtocol.JSON_TAG_DEVICE,
					ContentStore.mDevice + "_"
							+ ContentStore.getDeviceResolutionString()));
			params.add(new BasicNameValuePair(
					XBookPortalProtocol.JSON_TAG_PORTAL_KEY, currentPortalKey));
			params.add(new BasicNameValuePair(
					XBookPortalProtocol.JSON_TAG_IS_PREVIEW_APP,
					(isPreviewStore() ? "1" : "0")));

			log("para pass to getStoreIndexJson", params);
			mDictionary_From_StoreIndexJSONObject = JSONUtilities
					.getJsonObjFromURL(currentDomain + API_STORE_INDEX_JSON, params);

			if (mDictionary_From_StoreIndexJSONObject != null) {
				log("check for XBOOKGetStoreIndexJson", mDictionary_From_StoreIndexJSONObject);
				// The map is rebuilt from any non-null response, even one that then fails the key
				// check and returns false.
				initHashMap(mDictionary_From_StoreIndexJSONObject);
				if ((!mDictionary_From_StoreIndexJSONObject
						.has(XBookPortalProtocol.JSON_TAG_ALL_ISSUE_LIST) 
						|| !mDictionary_From_StoreIndexJSONObject
						.has(XBookPortalProtocol.JSON_TAG_LATEST_ISSUE_LIST))) {
					return false;
				}
				return true;
			} else {
				log("check for XBOOKGetStoreIndexJson", "is null!");
				return false;
			}
		} else
			return false;
	}

	/**
	 * The map is created once and cleared on each call, so it holds only the issue positions of
	 * the given index. An all-issues list takes precedence over an issue list.
	 */
	private static void initHashMap(JSONObject obj) {
		if (mHashMap_of_ItemIDs == null) {
			mHashMap_of_ItemIDs = new HashMap<Integer, ArrayList<Integer>>();
		}
		mHashMap_of_ItemIDs.clear();
		if (obj.has(XBookPortalProtocol.JSON_TAG_ALL_ISSUE_LIST)) {
			initHashMapForPreferenceIds(obj
					.optJSONArray(XBookPortalProtocol.JSON_TAG_ALL_ISSUE_LIST));
		} else if (obj.has(XBookPortalProtocol.JSON_TAG_ISSUE_LIST)) {
			initHashMapForCategoryIds(obj
					.optJSONArray(XBookPortalProtocol.JSON_TAG_ISSUE_LIST));
		}
	}

	/**
	 * Category ids are shifted down by one, so an issue at position 2 with category_list [1, 3] is
	 * added under keys 0 and 2; issues without a category list are skipped.
	 */
	private static void initHashMapForCategoryIds(JSONArray issues) {
		for (int i = 0; i < issues.length(); i++) {

			JSONObject issue = (JSONObject) issues.opt(i);
			JSONArray issueCatIds = issue
					.optJSONArray(XBookPortalProtocol.JSON_TAG_CATEGORY_LIST);
			if (issueCatIds == null) {
				continue;
			}

			for (int j = 0; j < issueCatIds.length(); j++) {
				int id = issueCatIds.optInt(j) - 1;
				ArrayList<Integer> ids;

				if (mHashMap_of_ItemIDs.containsKey(id)) {
					ids = mHashMap_of_ItemIDs.get(id);
				} else {
					ids = new ArrayList<Integer>();
				}

				// Keeps a position from being added twice when an issue repeats a category id.
				if (ids.contains(i) == false) {
					ids.add(i);
				}

				// Putting the list back is needed when it was newly created; for an existing list
				// it stores the same reference again.
				mHashMap_of_ItemIDs.put(id, ids);
			}

		}
	}

	/**
	 * Preference ids are used unshifted; for issues [{preference_ids:[5]}, {},
	 * {preference_ids:[5,7]}] the result is 5:[0,2], 7:[2] and -1:[1].
	 */
	private static void initHashMapForPreferenceIds(JSONArray issues) {

		ArrayList<Integer> noPreferenceIds = new ArrayList<Integer>();

		for (int i = 0; i < issues.length(); i++) {
			JSONObject issue = (JSONObject) issues.opt(i);
			JSONArray prefIds = issue
					.optJSONArray(XBookPortalProtocol.JSON_TAG_ISSUE_PREF_IDS_LIST);

			// A missing or empty preference list both send the issue to the -1 group.
			if ((prefIds != null) && (prefIds.length() != 0)) {
				for (int j = 0; j < prefIds.length(); j++) {
					int id = prefIds.optInt(j);
					ArrayList<Integer> ids;

					if (mHashMap_of_ItemIDs.containsKey(id)) {
						ids = mHashMap_of_ItemIDs.get(id);
					} else {
						ids = new ArrayList<Integer>();
					}

					if (ids.contains(i) == false) {
						ids.add(i);
					}

					mHashMap_of_ItemIDs.put(id, ids);
				}
			} else {
				noPreferenceIds.add(i);
			}
		}

		// Add the issues without preference ids to HashMap under key -1
		mHashMap_of_ItemIDs.put(-1, noPreferenceIds);

	}

	/**
	 * 
	 * @param itemID
	 * @return
	 */
	public static String freePurchase(String itemID) {
		// Returns the download URL for itemID when the response status is "ok"; returns null when
		// there is no portal key, no response or any other status.
		String currentPortalKey = getCurrentPortalKey();
		String currentDomain = getCurrentDomain();
		if (currentPortalKey != null) {
			/** Prepare params for calling free purchase api */
			ArrayList<BasicNameValuePair> a1 = new ArrayList<BasicNameValuePair>();
			a1.add(new BasicNameValuePair(JSON_TAG_ITEM_ID, itemID));
			a1.add(new BasicNameValuePair(JSON_TAG_DEVICE_ID, ContentStore.getMD5DeviceID()));
			a1.add(new BasicNameValuePair(XBookPortalProtocol.JSON_TAG_EMAIL,	ContentStore.getEmail()));
			a1.add(new BasicNameValuePair(JSON_TAG_IS_PREVIEW_APP, isPreviewStore() ? "1" : "0"));
			a1.add(new BasicNameValuePair(JSON_TAG_PORTAL_KEY, currentPortalKey));
			// Sends a fixed protocol version of "1" with each request.
			a1.add(new BasicNameValuePair("version", "1"));

			log("para pass to freePurchase", a1);

			JSONObject json = JSONUtilities.getJsonObjFromURL(currentDomain + DORBEFEN_API_FREE_PURCHASE, a1);

			/** Handle the purchase response */
			if (json != null) {
				String status = json.optString(JSON_TAG_STATUS);
				
				LogHelper.Log(TAG, json+"");
				
				if (TAG_RES_STATUS_OK.equals(status)) {	
					// The null fallback applies only when progressive_url is absent, so a present
					// progressive URL takes precedence over download_url.
					if(json.optString(JSON_TAG_PROGRESSIVE_DOWNLOAD_URL, null)==null){
						LogHelper.Log(TAG, "return normal url "+json.optString(JSON_TAG_DOWNLOAD_URL));
						// When download_url is also absent, optString yields an empty string
						// rather than null.
						return json.optString(JSON_TAG_DOWNLOAD_URL);
					}else{
						LogHelper.Log(TAG, "return progressive url "+json.optString(JSON_TAG_PROGRESSIVE_DOWNLOAD_URL));
						return json.optString(JSON_TAG_PROGRESSIVE_DOWNLOAD_URL);
					}
					
					
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public static boolean isPreviewStore() {
		return mIsPreviewStore;
	}

	/**
	 * The index held in memory wins; the saved index file is read only when no copy is held and
	 * extDir exists.
	 */
	public static boolean isBookInfoContainsArray(String extDir, String key) {
		boolean exist = ImportUtilities.checkExist("", extDir);

		if (mDictionary_From_StoreIndexJSONObject != null) {
			return mDictionary_From_StoreIndexJSONObject.has(key);
		} else if (exist) {
			// Reads the store index file name, not extDir, which only gates the read; the result
			// is not cached, unlike in saveAndExtractBookInfo.
			JSONObject jsonBookObj = JSONUtilities.readJSONObjectFile("",
					ContentStore.mSTORE_INDEX_FILENAME);

			if (jsonBookObj != null) {
				return jsonBookObj.has(key);
			}
		}

		return false;
	}

	/**
	 * With an index in memory, writes it to the store index file and returns its array under key.
	 * Otherwise it loads the file, caches it and rebuilds the map. Returns null when neither
	 * source is available or the key has no array.
	 */
	public static JSONArray saveAndExtractBookInfo(String extDir, String key) {
		boolean exist = ImportUtilities.checkExist("", extDir);

		if (mDictionary_From_StoreIndexJSONObject != null) {
			JSONUtilities.saveJSONfile("",
					ContentStore.mSTORE_INDEX_FILENAME,
					mDictionary_From_StoreIndexJSONObject, null);
			return mDictionary_From_StoreIndexJSONObject.optJSONArray(key);

		} else if (exist) {
			mDictionary_From_StoreIndexJSONObject = JSONUtilities
					.readJSONObjectFile("", ContentStore.mSTORE_INDEX_FILENAME);
			if (mDictionary_From_StoreIndexJSONObject != null) {
				// The map must be rebuilt here because the file contents replace whatever index,
				// if any, the map was built from.
				initHashMap(mDictionary_From_StoreIndexJSONObject);
				return mDictionary_From_StoreIndexJSONObject
						.optJSONArray(key);
			}
		}

		return null;
	}

	/**
	 * Scans all_issues in order and takes the first entry whose item_id matches itemId ignoring
	 * case. Returns "" when there is no index, no match or no emag_issue field.
	 */
	public static String getEmagIssueWithIssueId(String itemId) {
		String issueNumb = "";
		if (mDictionary_From_StoreIndexJSONObject != null) {
			JSONArray content = mDictionary_From_StoreIndexJSONObject
					.optJSONArray(XBookPortalProtocol.JSON_TAG_ALL_ISSUE_LIST);
			for (int i = 0; (content != null) && (i < content.length()); i++) {
				try {
					JSONObject indexObj = (JSONObject) content.get(i);
					String item_id = indexObj.optString(
							XBookPortalProtocol.JSON_TAG_ITEM_ID, "");
					if (item_id.equalsIgnoreCase(itemId)) {
						issueNumb = indexObj.optString("emag_issue", "");
						break;
					}
				} catch (JSONException e) {
					Log.d("XBookPortalProtocol",
							"Error in getIssueNumberWithIssueId: "
									+ e.getMessage());
				}
			}
		}
		return issueNumb;
	}

	/**
	 * Same scan as getEmagIssueWithIssueId, returning the pub_code field of the first
	 * case-insensitive item_id match, or "" when there is none.
	 */
	public static String getPubCodeWithIssueId(String itemId) {
		String pubCode = "";
		if (mDictionary_From_StoreIndexJSONObject != null) {
			JSONArray content = mDictionary_From_StoreIndexJSONObject
					.optJSONArray(XBookPortalProtocol.JSON_TAG_ALL_ISSUE_LIST);
			for (int i = 0; (content != null) && (i < content.length()); i++) {
				try {
					JSONObject indexObj = (JSONObject) content.get(i);
					String item_id = indexObj.optString(
							XBookPortalProtocol.JSON_TAG_ITEM_ID, "");
					if (item_id.equalsIgnoreCase(itemId)) {
						pubCode = indexObj.optString("pub_code", "");
						break;
					}
				} catch (JSONException e) {
					Log.d("XBookPortalProtocol",
							"Error in getPubCodeWithIssueId: "
									+ e.getMessage());
				}
			}
		}
		return pubCode;
	}

	/**
	 * A promotion array held in memory is written to the promotion file and returned. Otherwise
	 * the file is read when extDir exists, without caching the result, and null is returned when
	 * neither applies.
	 */
	public static JSONArray saveAndReturnPromotionIndex(String extDir) {
		boolean exist = ImportUtilities.checkExist("", extDir);

		if (mPromotionJSONArray != null) {
			JSONUtilities.saveJSONfile("",
					ContentStore.mPROMOTION_INDEX_FILENAME,
					mPromotionJSONArray, null);
			return mPromotionJSONArray;

		} else if (exist) {
			return JSONUtilities.readJSONArrayFile("",
					ContentStore.mPROMOTION_INDEX_FILENAME);

		}

		return null;
	}
}
