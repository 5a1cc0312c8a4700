/*
 * Loads a book issue's issue.config from the book folder and turns it into the reader's page
 * model. That model holds the page list, image and thumbnail paths, a tag index and a table
 * pairing pages into left/right spreads. The page list is either all pages or a category subset
 * chosen through PubReader's static classified list. The constructor parses the file and, on
 * success, initContent runs the setup steps in a fixed order; several of them migrate older
 * configs once and write the result back to disk. Later calls translate between display positions,
 * array indexes and category positions, following the flip-from-right setting, to load bitmaps,
 * answer tag searches and write per-page bookmark folders with their own issue.config and copied
 * media.
 */
package com.lanritro.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dorbefen.appgazilib.PreviewerApplication;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.bookmark.BookmarkHelper;
import com.lanritro.content.util.Language;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.ImageUtilities;
import com.lanritro.ioutil.ImportUtilities;
import com.lanritro.ioutil.JSONUtilities;
import com.lanritro.ioutil.SystemUtilities;
import com.lanritro.ioutil.UnPackage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one parsed issue.config in mJsonObject. Instance methods other than the static helpers
 * expect the constructor to have parsed it, because they read mJsonObject or the arrays built from
 * it directly.
 */
public class BookIssueConfig {
	private static final String TAG = "BookIssueConfig";

	/**
	 * Minimum query length for substring matching in getTOCListByQuery and getTagListByQuery;
	 * shorter or null queries list the directory tags instead. getPageIdxByQueryJohn uses it only
	 * to decide whether to apply its pre-filter.
	 */
	public static final int SEARCH_NUMBER_CHAR_TRIGGER = 3;

	private static void log(String tag, String message) {
		Log.i(tag, message);
	}

	public static final String ISSUE_CONFIG_FACEBOOK = "facebook";
	public static final String ISSUE_CONFIG_FACEBOOK_API_KEY = "api_key";
	public static final String ISSUE_CONFIG_FACEBOOK_ATTACHMENT = "attachment";

	public static final String ISSUE_CONFIG_IS_EXHIBITOR = "is_exhibitor_book";

	public static final String ISSUE_CONFIG_ITEM_ID = "item_id";
	public static final String ISSUE_CONFIG_COMPANY_ID = "company_id";

	public static final String ISSUE_CONFIG_PAGE_ENCRYPTION = "encryption";
	public static final String ISSUE_CONFIG_PAGE_COMPANY_NAME = "companyname";
	public static final String ISSUE_CONFIG_PAGE_EMS_NO = "emsorderno";

	public static final String ISSUE_CONFIG_PAGE_SOURCE_FILE = "source_file";
	public static final String ISSUE_CONFIG_PAGE_THUMBNAIL_FILE = "thumbnail_file";
	public static final String ISSUE_CONFIG_PAGE_PRODUCT_THUMBNAIL_FILE = "productthumbnail";

	public static final String ISSUE_CONFIG_PAGE_EXTENSION = "extension";

	public static final String ISSUE_CONFIG_PAGE_FILENAME = "filename";
	public static final String ISSUE_CONFIG_PAGE_THUMBNAIL_FILENAME = "thumbnail_filename";
	public static final String ISSUE_CONFIG_PAGE_PAGE_ID = "page_id";
	/**
	 * Values of landscape_position. getLandscapePosition, mapPages and mapSpreadPageIdx turn them
	 * into POSITION_* codes, and any other value, or a missing key, counts as full.
	 */
	public static final String ISSUE_CONFIG_PAGE_LANDSCAPE_POSITION = "landscape_position";
	public static final String ISSUE_CONFIG_PAGE_LANDSCAPE_LEFT = "left";
	public static final String ISSUE_CONFIG_PAGE_LANDSCAPE_RIGHT = "right";
	public static final String ISSUE_CONFIG_PAGE_LANDSCAPE_FULL = "full";

	public static final String ISSUE_CONFIG_PAGE_PAGE_LABEL = "page_label";
	public static final String ISSUE_CONFIG_PAGE_TAGS = "tags";

	/**
	 * Spread position codes for a left half, a right half, or a page that fills a whole spread by
	 * itself.
	 */
	public static final int POSITION_LEFT = -1;
	public static final int POSITION_RIGHT = 1;
	public static final int POSITION_FULL = 0;

	public static final String ISSUE_CONFIG_PAGES = "pages";
	public static final String ISSUE_CONFIG_PAGE_AREAS = "areas";

	/**
	 * Keys used by the one-time migrations in initAdvertiserList, initExhibitorList and
	 * initVirtualzoneList. The *_initialized flag stops a migration from running again, and has_*
	 * records whether a non-empty list was moved to its own file. The list key itself is removed
	 * once it has been handled.
	 */
	public static final String ISSUE_CONFIG_DORBEFEN_ADVERTISER_LIST = "dorbefen_advertiser_list";
	public static final String ISSUE_CONFIG_DORBEFEN_ADVERTISER_LIST_INITIALIZED = "dorbefen_advertiser_list_initialized";
	public static final String ISSUE_CONFIG_DORBEFEN_HAS_ADVERTISER_LIST = "dorbefen_has_advertiser_list";
	public static final String ISSUE_CONFIG_DORBEFEN_EXHIBOTOR_LIST = "dorbefen_exhibitor_list";
	public static final String ISSUE_CONFIG_DORBEFEN_EXHIBOTOR_LIST_INITIALIZED = "dorbefen_exhibitor_list_initialized";
	public static final String ISSUE_CONFIG_DORBEFEN_HAS_EXHIBOTOR_LIST = "dorbefen_has_exhibitor_list";
	public static final String ISSUE_CONFIG_DORBEFEN_VIRTUALZONE_LIST_INITIALIZED = "dorbefen_virtual_zone_product_list_initialized";
	public static final String ISSUE_CONFIG_DORBEFEN_VIRTUALZONE_LIST = "dorbefen_virtual_zone_product_list";
	public static final String ISSUE_CONFIG_DORBEFEN_HAS_VIRTUALZONE_LIST = "dorbefen_has_virtual_zone_product_list";

	/**
	 * Written by initAdvertiserList on its first run, true when the config had no advertiser list
	 * at all, and read back by checkIsOldBook.
	 */
	public static final String ISSUE_CONFIG_DORBEFEN_IS_OLD_BOOK = "is_old_book";
	public static final String ISSUE_CONFIG_KEY_OPTION = "option";

	public static final String ISSUE_CONFIG_KEY_TYPE = "type";
	public static final String ISSUE_CONFIG_KEY_SOURCE = "source";
	public static final String ISSUE_CONFIG_KEY_SOURCE_TYPE = "type";
	public static final String ISSUE_CONFIG_KEY_SOURCE_TYPE_FILE = "file";
	public static final String ISSUE_CONFIG_KEY_SOURCE_TYPE_URL = "url";

	/**
	 * addSideTab gives coordinates only to tabs of the browser, navigation, fullscreen video,
	 * embedded video and enquire types; tabs of other types keep their own coordinates.
	 */
	public static final String ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE = "type";
	public static final String ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_ENQUIRE = "enquire";
	public static final String ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_BROWSER = "browser";
	public static final String ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_NAVIGATION = "navigation";
	public static final String ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_FULLSCREEN_VIDEO = "fullscreen_video";
	public static final String ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_EMBEDDED_VIDEO = "embedded_video";
	public static final String ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_CLICK_VIDEO = "clickplay_video";

	/**
	 * Area types whose source files saveBookmarkJSONArrayAndPicture copies into a bookmark folder:
	 * embedded video, audio and fullscreen video.
	 */
	public static final String ISSUE_CONFIG_TYPE_FULLSCREEN_VIDEO = "fullscreen_video";
	public static final String ISSUE_CONFIG_TYPE_EMBEDDED_VIDEO = "embedded_video";
	public static final String ISSUE_CONFIG_TYPE_AUDIO = "audio";
	public static final String ISSUE_CONFIG_TYPE_BROWSER = "browser";
	public static final String ISSUE_CONFIG_TYPE_ENQUIRE = "enquire";
	public static final String ISSUE_CONFIG_TYPE_NAVIGATION = "navigation";

	public static final String ISSUE_PUB_CODE = "pub_code";
	public static final String ISSUE_EMAG_ISSUE = "emag_issue";
	public static final String ISSUE_CONFIG_KEY_FAIR = "fair";
	public static final String ISSUE_CONFIG_KEY_FAIR_CODE = "fair_code";
	public static final String ISSUE_CONFIG_KEY_FAIR_FISCAL_YEAR = "fair_fiscal_year";
	public static final String ISSUE_CONFIG_KEY_FAIR_DATE_FROM = "fair_date_from";
	public static final String ISSUE_CONFIG_KEY_FAIR_DATE_TO = "fair_date_to";
	public static final String ISSUE_CONFIG_KEY_FAIR_NAME = "fair_name";
	public static final String ISSUE_CONFIG_KEY_FAIR_NAME_TC = "fair_name_tc";
	public static final String ISSUE_CONFIG_KEY_FAIR_NAME_SC = "fair_name_sc";
	public static final String ISSUE_CONFIG_KEY_IS_SIDETAB = "is_sidetab";
	public static final String ISSUE_CONFIG_KEY_MAP = "map";

	public static final String ISSUE_CONFIG_KEY_AUTO_START = "auto_start";
	public static final String ISSUE_CONFIG_KEY_LOOP = "loop";

	public static final String ISSUE_CONFIG_TAG_TABLE = "tag_table";

	public static final String ISSUE_CONFIG_TAG_TABLE_PAGE_INDEXES = "page_indexes";
	public static final String ISSUE_CONFIG_TAG_TABLE_NAME = "name";
	public static final String ISSUE_CONFIG_TAG_TABLE_OF_CONTENT = "tags";

	public static final String ISSUE_CONFIG_DIRECTORY_TAGS = "directory_tags";

	public static final String ISSUE_CONFIG_SECTION = "section";
	public static final String ISSUE_CONFIG_SECTION_TITLE = "title";
	public static final String ISSUE_CONFIG_SECTION_START_PAGE = "start_page";
	public static final String ISSUE_CONFIG_SECTION_END_PAGE = "end_page";
	/**
	 * When true the book reads right to left. initContent stores the inverse in mFlipFromLeft, and
	 * that field drives every index mirroring in this class.
	 */
	public static final String ISSUE_CONFIG_FLIP_FROM_RIGHT = "flip_from_right";
	public static final String ISSUE_CONFIG_ENABLE_PAGE_TAGS = "enable_page_tags";

	public static final String ISSUE_CONFIG_KEY_CAPTION = "caption";
	public static final String ISSUE_CONFIG_KEY_WIDTH = "width";
	public static final String ISSUE_CONFIG_KEY_HEIGHT = "height";

	public static final String ISSUE_CONFIG_KEY_OVERLAY_IMAGE = "overlay_image";
	public static final String ISSUE_CONFIG_KEY_AREAS = "areas";
	public static final String ISSUE_CONFIG_BUTTON_IMAGE = "button_image";
	public static final String ISSUE_CONFIG_KEY_LEFT = "left";
	public static final String ISSUE_CONFIG_KEY_TOP = "top";
	public static final String ISSUE_CONFIG_PAGE_SIDE_TABS = "side_tabs";
	/**
	 * Set by initSideTab once it has run, so the side tab conversion is not repeated on the next
	 * load.
	 */
	public static final String ISSUE_CONFIG_SIDETAB_INITIALIZED = "sidetab_initialized";

	// ============================================================

	public static final String EXHIBITOR_KEY = "exhibitorkey";
	public static final String EXHIBITOR_WEB = "exhibitorweb";
	public static final String INTERNAL_TYPE_BOOKMARK = "bookmark";
	public static final String INTERNAL_TYPE_IS_EXHIBITOR_BOOKMARK = "is_exhibitor_book";
	/**
	 * Key that mapSpreadPageIdx stamps on each page object, holding the page's spread number;
	 * getSpreadByImageId reads it back.
	 */
	public static final String INTERNAL_TYPE_SPREADID = "spreadID";
	public static final String INTERNAL_TYPE_BOOKMARK_DATE = "bookmark_date";
	public static final String INTERNAL_TYPE_BOOKMARK_MAP = "map";
	public static final String INTERNAL_TYPE_BOOKMARK_FAIR = "fair";
	public static final String INTERNAL_TYPE_BOOKMARK_FAIR_CODE = "fair_code";
	public static final String INTERNAL_TYPE_BOOKMARK_FISCAL_YEAR = "fair_fiscal_year";
	public static final String INTERNAL_TYPE_BOOKMARK_FAIR_NAME = "fair_name";
	public static final String INTERNAL_TYPE_BOOKMARK_FAIR_NAME_TC = "fair_name_tc";
	public static final String INTERNAL_TYPE_BOOKMARK_FAIR_NAME_SC = "fair_name_sc";
	public static final String INTERNAL_TYPE_BOOKMARK_EXHIBITOR = "exhibitor";
	public static final String INTERNAL_TYPE_BOOKMARK_BOOTH = "booth";
	public static final String INTERNAL_TYPE_BOOKMARK_BOOTHS = "booths";
	public static final String INTERNAL_TYPE_BOOKMARK_COMPANY_NAME = "companyname";
	public static final String INTERNAL_TYPE_BOOKMARK_CRMID = "crmid";

	/**
	 * Subdirectories of the book folder. mapPages prefixes page filenames with these to build
	 * mImageFilePath and mThumbFilePath.
	 */
	public static final String ISSUE_DIR_THUMBNAIL = "thumbnail";
	public static final String ISSUE_DIR_SOURCE = "source";

	// File names
	public static final String FILENAME_TOC_STATUS = "toc.status";
	public static final String FILENAME_RECORDER = "recorder.3gp";
	public static final String FILENAME_ENQUIRE = "enquire.txt";

	/**
	 * Lists moved out of issue.config by the one-time migrations. getAdvertiserList and
	 * getExhibitorList load them lazily, and the static *Exist checks only test whether the file
	 * is present.
	 */
	public static final String FILENAME_EXHIBITOR_LIST = "exhibitors.json";
	public static final String FILENAME_ADVERTISER_LIST = "advertisers.json";
	public static final String FILENAME_VIRTUALZONE_LIST = "virtual_zone.config";
	public static final String FILENAME_ISSUE_CONFIG = "issue.config";
	public static final String FILENAME_PAGES_CONFIG = "pages.config";
	public static final String FILENAME_PAGE_TAGS_CONFIG = "page_tags.config";

	/**
	 * Plain-text file that getVersion reads whole into a string.
	 */
	public static final String FILENAME_VERSION = "version";

	public static final String TOC_EXACTWORD = "exactWord";// search exact word
	public static final String TOC_SEARCH_KEY = "searchkey";// query string

	public static final String TOC_QUERY = "query"; // category name

	public static final String CATEGORY_NAME_STRING = "categoryName";

	// instance variables
	private JSONObject mJsonObject;
	private JSONObject mJOBJFaceBook;
	private JSONArray mPages;

	// tag related object
	private JSONArray mTagTable;
	private HashMap<String, int[]> mTagName2PageIdxs;
	/**
	 * Maps each lowercased, trimmed tag to the sorted display positions, within the full page
	 * array, of the pages carrying it. mapPages builds it from all pages, even when a category is
	 * active.
	 */
	public HashMap<String, ArrayList<Integer>> mTagTableOfContent;

	private JSONArray mDirectoryTags;

	/**
	 * Maps a page id to its position in mImageFilePath; filled by mapPages. getIdxfromPageID
	 * returns -1 when an id is absent.
	 */
	private HashMap<String, Integer> mPageId2PageIdx;

	/**
	 * One row per spread: [0] is the left entry and [1] the right, each an index into mPages in
	 * array order, or -1 when that side is empty. A full page puts its index in both slots.
	 */
	private int[][] mSpreadPositionMapImageId;

	/**
	 * Length of mPages. In category mode this is the number of pages in the category, not in the
	 * book.
	 */
	private int mTotalImage;
	private boolean mFlipFromLeft = true;
	private boolean mEnablePageTags = false;
	/**
	 * Paths relative to the book folder, indexed by display position. In right-to-left books slot
	 * 0 therefore holds the last entry of mPages.
	 */
	private String[] mImageFilePath;
	private String[] mThumbFilePath;
	private String mEmagIssue;

	/**
	 * Search state that saveTocToCard persists to toc.status and loadTocFromCard restores.
	 */
	public String mTocQuery = "";
	public boolean mExactWord = true;
	public String mSearchKey = "";

	public String mExhibitorKey = "";
	public String mExhibitorWebFile = "";

	/**
	 * Cached after the first successful load in getAdvertiserList and getExhibitorList. Null means
	 * not loaded yet or no file, and cleanup resets both.
	 */
	private ArrayList<BaseDataItem> mAdvertiserList = null;
	private ArrayList<BaseDataItem> mExhibitorList = null;
	private boolean mHasAdvertiserList;
	private boolean mHasExhibitorList;
	private boolean mHasVirtualzoneList;
	
	/**
	 * Set by checkIsOldBook. When true, mOldBookExhibitorLink holds a web link built from the fair
	 * code.
	 */
	public Boolean mIsOldBook = false;
	public String mOldBookExhibitorLink;

	BookIssueData mBookIssueData;

	// Constructor
	public BookIssueConfig(BookIssueData book) {
		mBookIssueData = book;

		// initContent runs only when issue.config opened and parsed. Otherwise mJsonObject stays
		// null and the page data is never built.
		if (getIssueConfig()) {
			initContent();
		}

		// Replaces the static virtual zone config shared through ContentStore on every
		// construction, whether or not parsing succeeded.
		ContentStore.mVirtualzoneConfig = new VirtualzoneConfig(book);
	}

	public BookIssueData getBookIssueData() {
		return mBookIssueData;
	}

	public void saveExhibitor(String exhibitor, String webfile) {
		mExhibitorKey = exhibitor;
		mExhibitorWebFile = webfile;
	}

	public void saveToc(String searchkey, String query, boolean exactWord) {
		mTocQuery = query;
		mExactWord = exactWord;
		mSearchKey = searchkey;
	}

	public boolean hasAdvertiserList() {
		return mHasAdvertiserList;
	}

	public boolean hasExhibitorList() {
		return mHasExhibitorList;
	}

	public boolean hasVirtualzoneList() {
		return mHasVirtualzoneList;
	}

	/**
	 * optString returns an empty string for a missing title or issue_label, so the text passed to
	 * ContentStore.emailTranslate is at least " - ".
	 */
	public String getEmailSubject() {
		
		String title = mJsonObject.optString("title")+" - "+mJsonObject.optString("issue_label");
		String emailTitle = ContentStore.emailTranslate(title);
		return (emailTitle);
	}
	
	/**
	 * The format string is picked from ContentStore by the current Language index, and the subject
	 * is inserted into it.
	 */
	public String getEmailBody() {
		String subject = getEmailSubject();
		return (String.format(ContentStore.string_email_body_format[Language
				.getInstance().getLanguage()], subject));
	}

	/**
	 * Writes toc.status in the book folder with the search fields and the exhibitor fields, each
	 * group only when its value is non-null, and returns without writing when both are null. Both
	 * fields start as empty strings, so normally both groups are written.
	 */
	public void saveTocToCard() {
		if (mTocQuery == null && mExhibitorWebFile == null)
			return;

		String path = mBookIssueData.getBookFolder();

		JSONObject jobj = new JSONObject();
		try {
			if (mTocQuery != null) {
				jobj.put(TOC_QUERY, mTocQuery);
				jobj.put(TOC_EXACTWORD, mExactWord);
				jobj.put(TOC_SEARCH_KEY, mSearchKey);
			}

			if (mExhibitorWebFile != null) {
				jobj.put(EXHIBITOR_KEY, mExhibitorKey);
				jobj.put(EXHIBITOR_WEB, mExhibitorWebFile);
			}

			JSONUtilities.saveJSONFileToCard(jobj, path + "/"
					+ FILENAME_TOC_STATUS);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns early when toc.status is absent. Otherwise it reads the file character by character
	 * and parses it. Missing keys give empty strings and exact-word false. Any failure is printed,
	 * and fields not yet assigned at that point keep their values.
	 */
	public void loadTocFromCard() {
		String path = mBookIssueData.getBookFolder();

		if (!ImportUtilities.checkExist(path, FILENAME_TOC_STATUS))
			return;

		FileReader fr = null;
		try {
			File file = ImportUtilities.getCurrentPortalCacheFileOrDirectory(path
					+ "/" + FILENAME_TOC_STATUS);
			fr = new FileReader(file);
			StringBuffer sb = new StringBuffer();
			int c;
			while ((c = fr.read()) != -1) {
				sb.append((char) c);
			}
			fr.close();
			Log.v("sam check save file", sb.toString());

			JSONObject jobj = new JSONObject(sb.toString());
			mTocQuery = jobj.optString(TOC_QUERY);
			mExactWord = jobj.optBoolean(TOC_EXACTWORD);
			mSearchKey = jobj.optString(TOC_SEARCH_KEY);

			mExhibitorKey = jobj.optString(EXHIBITOR_KEY);
			mExhibitorWebFile = jobj.optString(EXHIBITOR_WEB);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(fr);
		}
	}

	public String getSearchKey() {
		return mSearchKey;
	}

	public String getTocQuery() {
		return mTocQuery;
	}

	public boolean getTocExactWord() {
		return mExactWord;
	}

	public String getExhibitorKey() {
		return mExhibitorKey;
	}

	public String getExhibitorWeb() {
		return mExhibitorWebFile;
	}

	/**
	 * Read the version file of a book folder
	 *
	 * @param itemId
	 * @return the version text, or null on failure
	 */
	public static String getVersion(String itemId) {
		String version = null;
		InputStream in = null;
		try {
			in = ImportUtilities.getInputStream(itemId,
					BookIssueConfig.FILENAME_VERSION);
		} catch (Exception e) {
			return null;
		}

		// A failure while opening returns null at once. A failure during the copy also leaves
		// null, because version is assigned only after the copy. ByteArrayOutputStream.toString()
		// decodes the bytes with the platform default charset.
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(bao, 4096);
			IOUtilities.copy(in, bos);
			bos.flush();
			version = bao.toString();

		} catch (Exception e) {
			Log.i("getVersion", "Exception:" + e.getMessage());
		} finally {
			IOUtilities.closeStream(in);
		}

		return version;
	}

	/**
	 * Save the JSON object to card
	 */
	public void saveIssueConfig() {

		// Writes the whole in-memory config back to issue.config. That includes flags added by the
		// migrations and values stamped on page objects, such as emag_issue and spreadID.
		JSONUtilities.saveJSONFileToCard(mJsonObject, mBookIssueData
				.getBookFolder() + "/" + BookIssueConfig.FILENAME_ISSUE_CONFIG);
	}

	/**
	 * Get issue config file
	 *
	 * @return true if the config was read
	 */
	private boolean getIssueConfig() {
		// Opening the stream and parsing it are separate failure points, and each makes the method
		// return false; only a successful parse sets mJsonObject.
		InputStream in = null;

		try {
			in = ImportUtilities.getInputStream(mBookIssueData.getBookFolder(),
					BookIssueConfig.FILENAME_ISSUE_CONFIG);
		} catch (Exception e) {
			Log.i(TAG, "Exception on getInputStream:" + e.getMessage());
			return false;
		}

		try {
			mJsonObject = JSONUtilities.openJSONfile(in);
			return true;

		} catch (Exception e) {
			Log.i(TAG, "Exception on openJSONfile:" + e.getMessage());
		}
		return false;
	}

	/**
	 * Construct customer category page array
	 *
	 * @return pages whose index is in the classified list
	 */
	private JSONArray getCategoryArray(JSONArray pages) {

		// Keeps pages in book order, whatever the order of the classified list: a list of [5, 2]
		// yields page 2 and then page 5. List values at or beyond the page count are never reached
		// by the loop and so are ignored.
		JSONArray categoryArray = new JSONArray();
		for (int i = 0; i < pages.length(); i++) {
			if (PubReader.mClassifiedArrayList.contains(i))
				try {
					categoryArray.put(pages.get(i));
				} catch (JSONException e) {

					e.printStackTrace();
				}
		}
		return categoryArray;
	}

	/**
	 * state is stored in PubReader.mAllPageState only when no category is active.
	 */
	public void initPage(int state) {
		// Extract essential information for persisting
		mEmagIssue = mJsonObject.optString(ISSUE_EMAG_ISSUE);

		JSONArray pageArray = mJsonObject.optJSONArray(ISSUE_CONFIG_PAGES);

		// The category selection lives in static PubReader fields. Opening a different book clears
		// it and falls back to all pages.
		if (!mBookIssueData.mItemId.equals(PubReader.mBookId)) {
			PubReader.mClassifiedArrayList = null;
			PubReader.mCategoryName = "All Pages";
		}

		// An empty category list is treated as no category and normalised to null. Later checks on
		// mClassifiedArrayList therefore see either null or a non-empty list.
		if (PubReader.mClassifiedArrayList == null
				|| PubReader.mClassifiedArrayList.size() <= 0) {
			PubReader.mClassifiedArrayList = null;

			PubReader.mAllPageState = state;
			mPages = pageArray;
		} else {
			mPages = getCategoryArray(pageArray);
		}

		// mTotalImage follows mPages, so in category mode every index-based method works on
		// category positions.
		mTotalImage = mPages.length();

		// set the emag issue on every page
		for (int index = 0; index < mTotalImage; index++) {
			try {
				mPages.getJSONObject(index).putOpt(ISSUE_EMAG_ISSUE, mEmagIssue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// mapPages receives the filtered pages for paths and spreads, and the full array for the
		// tag index.
		mapPages(mPages, pageArray);
	}

	/**
	 * Runs at most once per config. The sidetab_initialized flag is written and the config saved
	 * at the end, whether or not a conversion happened.
	 */
	private void initSideTab() {

		if (!mJsonObject.optBoolean(ISSUE_CONFIG_SIDETAB_INITIALIZED, false)) {
			// read each page if found sidetab node then do nothing .. if
			// not found then this is the old issue and we gotta initialize
			// side tab
			boolean hasSideTab = false;

			// A side tab whose option already has is_sidetab marks a config that addSideTab has
			// converted before, so finding even one skips the conversion.
			for (int i = 0; i < getTotalImage(); i++) {
				JSONObject page = getPageInfo(i);
				JSONArray sidetabArray = page
						.optJSONArray(ISSUE_CONFIG_PAGE_SIDE_TABS);
				if (sidetabArray != null) {
					for (int j = 0; j < sidetabArray.length(); j++) {
						JSONObject sidetabJsonObject = sidetabArray
								.optJSONObject(j);

						JSONObject option = sidetabJsonObject
								.optJSONObject(ISSUE_CONFIG_KEY_OPTION);

						if (option != null
								&& option.has(ISSUE_CONFIG_KEY_IS_SIDETAB)) {
							hasSideTab = true;
							break;
						}
					}
				}

				if (hasSideTab)
					break;
			}

			// this is the old issue and sidetab is not initialized properly
			// convert and save
			if (!hasSideTab) {
				// Conversion pass. modifyArea rewrites each area's source string into an object.
				// addSideTab then positions the side tabs and appends them to the same areas
				// array.
				for (int i = 0; i < getTotalImage(); i++) {
					JSONArray areas = getPageAreas(i);
					JSONObject page = getPageInfo(i);
					int page_width = page
							.optInt(BookIssueConfig.ISSUE_CONFIG_KEY_WIDTH);
					int page_height = page
							.optInt(BookIssueConfig.ISSUE_CONFIG_KEY_HEIGHT);
					this.modifyArea(page, areas);
					this.addSideTab(page, i, areas, page_width, page_height);
				}
			}

			try {
				mJsonObject.put(ISSUE_CONFIG_SIDETAB_INITIALIZED, true);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			saveIssueConfig();
		}
	}

	/**
	 *
	 * Convert all side tab to area tab and put it to the area array
	 *
	 * @param pageNo
	 *            page number stored in each side tab
	 * @param areas
	 *            area array to append to; if null the side tabs are returned
	 */
	public JSONArray addSideTab(JSONObject page, int pageNo, JSONArray areas,
			int page_width, int page_height) {

		JSONArray sideTabs = page.optJSONArray(ISSUE_CONFIG_PAGE_SIDE_TABS);

		if (sideTabs != null) {
			int button_width, button_heigth, left_position;
			// Button size comes from ContentStore for tablet or phone. Buttons sit flush with the
			// right edge: a page width of 768 and a button width of 40 give a left of 729.
			if (SystemUtilities.isTablet()) {
				button_width = ContentStore.side_tab_tablet_width;
				left_position = page_width - button_width + 1;

				button_heigth = ContentStore.side_tab_tablet_height;
			} else {
				button_width = ContentStore.side_tab_phone_width;
				left_position = page_width - button_width + 1;

				button_heigth = ContentStore.side_tab_phone_height;
			}
			int top_padding = 10;
			// buttons are stacked downwards, one below the other
			int top_position = 0;

			// A null areas means the caller wants the converted side tab array itself returned.
			boolean isCreate = areas == null;
			// Limits the enquire tabs appended to areas to the first one that names a company.
			boolean hasgroup = false;

			for (int i = 0; i < sideTabs.length(); i++) {

				try {

					JSONObject sideTab = (JSONObject) sideTabs.get(i);
					boolean isBrowerOpenByPopup = sideTab.opt(
							ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE).toString()
							.equalsIgnoreCase(
									ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_BROWSER);

					// Positioned tabs stack downward, and top grows before it is stored. With a
					// button height of 50, the first three tops are 60, 120 and 180.
					if (isBrowerOpenByPopup
							|| sideTab
									.opt(ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE)
									.toString()
									.equalsIgnoreCase(
											ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_NAVIGATION)
							|| sideTab
									.opt(ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE)
									.toString()
									.equalsIgnoreCase(
											ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_FULLSCREEN_VIDEO)
							|| sideTab
							.opt(ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE)
							.toString()
							.equalsIgnoreCase(
									ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_EMBEDDED_VIDEO)
							|| sideTab
							.opt(ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE)
							.toString()
							.equalsIgnoreCase(
									ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_ENQUIRE)) {

						sideTab.put("page_no", pageNo);
						top_position += button_heigth + top_padding;
						sideTab.put(ISSUE_CONFIG_KEY_TOP, top_position);
						sideTab.put(ISSUE_CONFIG_KEY_LEFT, left_position);
						sideTab
								.put(ISSUE_CONFIG_KEY_HEIGHT, button_heigth);
						sideTab.put(ISSUE_CONFIG_KEY_WIDTH, button_width);
					}

					// The legacy source is a plain string. It is read here and replaced below by
					// an object made of source_type and value.
					String fname = sideTab.optString(
							ISSUE_CONFIG_KEY_SOURCE);
					String urlChecker = sideTab.optString(
							ISSUE_CONFIG_KEY_SOURCE);

					JSONObject source = new JSONObject();
					JSONObject value = null;

					value = new JSONObject();
					// Video tabs put the name in value's filename even when the source turns out
					// to be a URL.
					if (sideTab.opt(ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE)
							.toString()
							.equalsIgnoreCase(
									ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_FULLSCREEN_VIDEO)||sideTab.opt(ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE)
							.toString()
							.equalsIgnoreCase(ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_EMBEDDED_VIDEO)) {
						value.put(ISSUE_CONFIG_PAGE_FILENAME, fname);
					}

					// An http or https prefix makes a URL source. Anything else is a file name,
					// which gains the .mp4 extension when ".mp4" occurs after its first character.
					if (urlChecker.startsWith("http://") || urlChecker.startsWith("https://")) {
						source.put("source_type",
								ISSUE_CONFIG_KEY_SOURCE_TYPE_URL);
						value.put(ISSUE_CONFIG_KEY_SOURCE_TYPE_URL, fname);
					} else {
						source.put("source_type",
								ISSUE_CONFIG_KEY_SOURCE_TYPE_FILE);
						value.put(ISSUE_CONFIG_PAGE_FILENAME, fname);
						if (fname.indexOf(".mp4") > 0) {
							value.put(ISSUE_CONFIG_PAGE_EXTENSION, ".mp4");
						}
					}
					source.putOpt("value", value);
					sideTab.putOpt(ISSUE_CONFIG_KEY_SOURCE, source);

					JSONObject option = null;

					if (sideTab.has(ISSUE_CONFIG_KEY_OPTION)) {
						option = sideTab
								.optJSONObject(ISSUE_CONFIG_KEY_OPTION);
					} else {
						option = new JSONObject();
						sideTab.putOpt(ISSUE_CONFIG_KEY_OPTION, option);
					}
					// legacy support. Add a flag to all side tab to indicate it
					// is a side tab
					option.put(ISSUE_CONFIG_KEY_IS_SIDETAB, true);

					// to prevent duplicated Enquiry button process
					if (sideTab
							.opt(ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE)
							.toString()
							.equalsIgnoreCase(
									ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_ENQUIRE)) {
						// check if the company name is non-empty
						if (sideTab.opt(ISSUE_CONFIG_PAGE_COMPANY_NAME)
								.toString()
								.equalsIgnoreCase("")) {
							// Skipped enquire tabs have already been converted in place in the
							// page's side_tabs; only the append to areas is skipped.
							continue;
						}

						if (hasgroup)
							continue;

						hasgroup = true;

					}

					// Every converted tab reaches the areas array except the skipped enquire ones.
					if (areas != null)
						areas.put(sideTab);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Returns the side tab array when areas was null, otherwise the extended areas array.
			// Without side_tabs, the areas argument comes back unchanged, null included.
			if (isCreate)
				return sideTabs;
		}
		return areas;
	}

	/**
	 * Converts each area in the page's own areas array that has a source. The string becomes
	 * {source_type, value}, using the same URL/file rule as addSideTab. An option.button_image
	 * name gains an overlay_image object whose extension runs from the first dot, so "btn.on.png"
	 * gives ".on.png". Areas without an option get an empty one.
	 */
	public void modifyArea(JSONObject page, JSONArray areas) {
		JSONArray array = page
				.optJSONArray(BookIssueConfig.ISSUE_CONFIG_PAGE_AREAS);
		if (array != null) {
			for (int j = 0; j < array.length(); j++) {
				try {
					JSONObject item = (JSONObject) array.get(j);

					if (!item.has(BookIssueConfig.ISSUE_CONFIG_KEY_SOURCE)) {
						continue;
					}

					String fname = item
							.optString(BookIssueConfig.ISSUE_CONFIG_KEY_SOURCE);

					Log.v("sam area modifying",
							areas.getString(j).toString());

					JSONObject source = new JSONObject();
					JSONObject value = new JSONObject();
					if (fname.startsWith("http://") || fname.startsWith("https://")) {
						source.put("source_type",
								BookIssueConfig.ISSUE_CONFIG_KEY_SOURCE_TYPE_URL);
						value.put(BookIssueConfig.ISSUE_CONFIG_KEY_SOURCE_TYPE_URL,
								fname);
					} else {
						source.put("source_type",
								BookIssueConfig.ISSUE_CONFIG_KEY_SOURCE_TYPE_FILE);
						value.put(ISSUE_CONFIG_PAGE_FILENAME, fname);
						if (fname.indexOf(".mp4") > 0) {
							value.put(ISSUE_CONFIG_PAGE_EXTENSION, ".mp4");
						}
					}
					source.putOpt("value", value);
					item.putOpt(BookIssueConfig.ISSUE_CONFIG_KEY_SOURCE, source);

					JSONObject option = null;
					if (item.has(ISSUE_CONFIG_KEY_OPTION))
					{
						option = item
								.optJSONObject(ISSUE_CONFIG_KEY_OPTION);
						if (option.has(ISSUE_CONFIG_BUTTON_IMAGE))
						{
							JSONObject buttonImage = new JSONObject();
							fname = option.optString(ISSUE_CONFIG_BUTTON_IMAGE);

							buttonImage.put(BookIssueConfig.ISSUE_CONFIG_PAGE_FILENAME,
									fname);
							buttonImage.put(ISSUE_CONFIG_PAGE_EXTENSION,
									fname.substring(fname.indexOf(".")));

							option.putOpt(BookIssueConfig.ISSUE_CONFIG_KEY_OVERLAY_IMAGE,
									buttonImage);
						}
					}
					else {
						option = new JSONObject();
						item.putOpt(ISSUE_CONFIG_KEY_OPTION, option);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * One-time migration keyed on the _initialized flag. On the first run, a missing list marks
	 * the book old, an empty list is dropped, and a non-empty list is written to advertisers.json
	 * and removed from the config. Later runs only read has_advertiser_list. mHasAdvertiserList is
	 * reset first, so it is true only when this run or the stored flag says so.
	 */
	private void initAdvertiserList() {

		try {

			mHasAdvertiserList = false;

			if (!mJsonObject.optBoolean(
					ISSUE_CONFIG_DORBEFEN_ADVERTISER_LIST_INITIALIZED, false)) {
				JSONArray advertisers = mJsonObject
						.optJSONArray(ISSUE_CONFIG_DORBEFEN_ADVERTISER_LIST);

				mJsonObject.put(ISSUE_CONFIG_DORBEFEN_IS_OLD_BOOK, false);
				mJsonObject.put(ISSUE_CONFIG_DORBEFEN_ADVERTISER_LIST_INITIALIZED,
						true);

				// When there is no list, the flags are set in memory only; this branch does not
				// save the config itself.
				if (advertisers == null) {
					mJsonObject.put(ISSUE_CONFIG_DORBEFEN_HAS_ADVERTISER_LIST,
							false);

					// no advertiser list means this is an old book
					mJsonObject.put(ISSUE_CONFIG_DORBEFEN_IS_OLD_BOOK, true);
				} else if (advertisers.length() == 0) {
					mJsonObject.put(ISSUE_CONFIG_DORBEFEN_HAS_ADVERTISER_LIST,
							false);
					mJsonObject.remove(ISSUE_CONFIG_DORBEFEN_ADVERTISER_LIST);
					// clean up legacy information
					saveIssueConfig();
				} else {
					// The separate advertisers.json file is written before the trimmed config is
					// saved.
					mHasAdvertiserList = true;
					mJsonObject
							.put(ISSUE_CONFIG_DORBEFEN_HAS_ADVERTISER_LIST, true);
					mJsonObject.remove(ISSUE_CONFIG_DORBEFEN_ADVERTISER_LIST);
					// clean up legacy information
					JSONUtilities.saveJSONFileToCard(advertisers, mBookIssueData
							.getBookFolder() + "/" + FILENAME_ADVERTISER_LIST);

					saveIssueConfig();
				}
			} else {
				if (mJsonObject.optBoolean(
						ISSUE_CONFIG_DORBEFEN_HAS_ADVERTISER_LIST, false) == true)
					mHasAdvertiserList = true;
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Same migration as initAdvertiserList, writing exhibitors.json, but it does not touch
	 * is_old_book.
	 */
	private void initExhibitorList() {

		try {

			mHasExhibitorList = false;

			if (!mJsonObject.optBoolean(
					ISSUE_CONFIG_DORBEFEN_EXHIBOTOR_LIST_INITIALIZED, false)) {
				JSONArray exhibitors = mJsonObject
						.optJSONArray(ISSUE_CONFIG_DORBEFEN_EXHIBOTOR_LIST);
				mJsonObject.put(ISSUE_CONFIG_DORBEFEN_EXHIBOTOR_LIST_INITIALIZED,
						true);

				if (exhibitors == null) {
					mJsonObject.put(ISSUE_CONFIG_DORBEFEN_HAS_EXHIBOTOR_LIST,
							false);
				} else if (exhibitors.length() == 0) {
					mJsonObject
							.put(ISSUE_CONFIG_DORBEFEN_HAS_EXHIBOTOR_LIST, false);
					mJsonObject.remove(ISSUE_CONFIG_DORBEFEN_EXHIBOTOR_LIST);
					// clean up legacy information
					saveIssueConfig();
				} else {
					mHasExhibitorList = true;
					mJsonObject.put(ISSUE_CONFIG_DORBEFEN_HAS_EXHIBOTOR_LIST, true);
					mJsonObject.remove(ISSUE_CONFIG_DORBEFEN_EXHIBOTOR_LIST);
					// clean up legacy information
					JSONUtilities.saveJSONFileToCard(exhibitors, mBookIssueData
							.getBookFolder() + "/" + FILENAME_EXHIBITOR_LIST);

					saveIssueConfig();
				}
			} else {
				if (mJsonObject.optBoolean(ISSUE_CONFIG_DORBEFEN_HAS_EXHIBOTOR_LIST,
						false) == true)
					mHasExhibitorList = true;
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Same migration for the virtual zone list, which is written to virtual_zone.config.
	 */
	private void initVirtualzoneList() {

		try {

			mHasVirtualzoneList = false;

			if (!mJsonObject.optBoolean(
					ISSUE_CONFIG_DORBEFEN_VIRTUALZONE_LIST_INITIALIZED, false)) {
				JSONArray list = mJsonObject
						.optJSONArray(ISSUE_CONFIG_DORBEFEN_VIRTUALZONE_LIST);
				mJsonObject.put(
						ISSUE_CONFIG_DORBEFEN_VIRTUALZONE_LIST_INITIALIZED, true);

				if (list == null) {
					mJsonObject.put(ISSUE_CONFIG_DORBEFEN_HAS_VIRTUALZONE_LIST,
							false);
				} else if (list.length() == 0) {
					mJsonObject.put(ISSUE_CONFIG_DORBEFEN_HAS_VIRTUALZONE_LIST,
							false);
					mJsonObject.remove(ISSUE_CONFIG_DORBEFEN_VIRTUALZONE_LIST);
					// clean up legacy information
					saveIssueConfig();
				} else {
					mHasVirtualzoneList = true;
					mJsonObject
							.put(ISSUE_CONFIG_DORBEFEN_HAS_VIRTUALZONE_LIST, true);
					mJsonObject.remove(ISSUE_CONFIG_DORBEFEN_VIRTUALZONE_LIST);
					// clean up legacy information
					JSONUtilities.saveJSONFileToCard(list, mBookIssueData
							.getBookFolder() + "/" + FILENAME_VIRTUALZONE_LIST);

					saveIssueConfig();
				}
			} else {
				if (mJsonObject.optBoolean(
						ISSUE_CONFIG_DORBEFEN_HAS_VIRTUALZONE_LIST, false) == true)
					mHasVirtualzoneList = true;
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Read the content from issue.config file
	 */
	private void initContent() {
		// The flip direction must be known before initPage, because mapPages and mapSpreadPageIdx
		// mirror indexes by it.
		mFlipFromLeft = !mJsonObject.optBoolean(ISSUE_CONFIG_FLIP_FROM_RIGHT, false);
		mEnablePageTags = mJsonObject.optBoolean(
				BookIssueConfig.ISSUE_CONFIG_ENABLE_PAGE_TAGS, false);

		initPage(0);
		initPageTag();
		initExhibitorList();// needs mJsonObject, must run after initPage
		// initAdvertiserList writes is_old_book on its first run, so it has to run before
		// checkIsOldBook, which reads that key.
		initAdvertiserList();
		initVirtualzoneList();
		checkIsOldBook();
		// initSideTab walks the pages through getTotalImage and getPageInfo, so initPage must
		// already have run.
		initSideTab();

		// Directory tags supply the short-query branches of getTOCListByQuery and
		// getTagListByQuery.
		mDirectoryTags = mJsonObject
				.optJSONArray(BookIssueConfig.ISSUE_CONFIG_DIRECTORY_TAGS);
		mJOBJFaceBook = mJsonObject
				.optJSONObject(BookIssueConfig.ISSUE_CONFIG_FACEBOOK);
	}

	/**
	 * Exhibitors come before advertisers. A list that is missing or failed to load is skipped, so
	 * the result is never null.
	 */
	public ArrayList<BaseDataItem> getAllSearchList() {
		ArrayList<BaseDataItem> advList = getAdvertiserList();
		ArrayList<BaseDataItem> expList = getExhibitorList();
		ArrayList<BaseDataItem> fullList = new ArrayList<BaseDataItem>();
		if (expList != null)
			fullList.addAll(expList);
		if (advList != null)
			fullList.addAll(advList);
		return fullList;
	}

	public ArrayList<BaseDataItem> getAdvertiserList() {
		// Lazy load. A null result, from no file or a read error, is not cached, so the next call
		// tries again.
		if (mAdvertiserList == null) {
			try {
				File file = ImportUtilities
						.getCurrentPortalCacheFileOrDirectory(mBookIssueData
								.getBookFolder());
				file = new File(file, FILENAME_ADVERTISER_LIST);
				if (file.exists()) {

					mAdvertiserList = JSONUtilities
							.getAdvertiserArrayFromFile(ImportUtilities
									.getInputStream(mBookIssueData
											.getBookFolder(),
											FILENAME_ADVERTISER_LIST));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return mAdvertiserList;
	}
	
	/**
	 * Static check that tests only whether exhibitors.json exists, not its content, and needs no
	 * parsed config.
	 */
	public static boolean isExhibitorListExist(BookIssueData book)
	{
		File file = ImportUtilities.getCurrentPortalCacheFileOrDirectory(book.getBookFolder());
		file = new File(file, FILENAME_EXHIBITOR_LIST);
		if (file.exists())
		{
			return true;
		}
		return false;
	}
	
	public static boolean isVirtualzoneListExist(BookIssueData book)
	{
		File file = ImportUtilities.getCurrentPortalCacheFileOrDirectory(book.getBookFolder());
		file = new File(file, FILENAME_VIRTUALZONE_LIST);
		if (file.exists())
		{
			return true;
		}
		return false;
	}

	public ArrayList<BaseDataItem> getExhibitorList() {
		if (mExhibitorList == null) {
			try {
				File file = ImportUtilities
						.getCurrentPortalCacheFileOrDirectory(mBookIssueData
								.getBookFolder());
				file = new File(file, FILENAME_EXHIBITOR_LIST);
				if (file.exists()) {
					mExhibitorList = JSONUtilities
							.getExhibitorItemArrayFromFile(ImportUtilities
									.getInputStream(mBookIssueData.getBookFolder(),
											FILENAME_EXHIBITOR_LIST));

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mExhibitorList;
	}
	
	/**
	 * Drops the parsed config and the cached lists while the page arrays stay. Methods that read
	 * mJsonObject need a new instance after this call.
	 */
	public void cleanup() {
		mJsonObject = null;
		mJOBJFaceBook = null;
		mAdvertiserList = null;
		mExhibitorList = null;
	}

	/**
	 * Return total image
	 *
	 * @return number of pages
	 */
	public int getTotalImage() {
		return mTotalImage;

	}

	/**
	 * limit image id to below mTotalImage
	 *
	 * @param imageId
	 * @return image id clamped to the valid range
	 */
	public int limitImageId(int imageId) {
		// Clamps into [0, mTotalImage - 1]: with 10 pages, 12 becomes 9 and -3 becomes 0. With no
		// pages, any non-negative id yields -1.
		if (imageId < 0) {
			imageId = 0;
		} else if (imageId >= mTotalImage) {
			imageId = mTotalImage - 1;
		}
		return imageId;
	}

	/**
	 * Returns the first array index in mPages, not mirrored for right-to-left books, whose
	 * page_label equals the label exactly, or -1.
	 */
	public int getPageIDByLabel(String pageLabel) {

		for (int i = 0; i < mPages.length(); i++) {
			if (pageLabel
					.equals(mPages.optJSONObject(i).optString(
							ISSUE_CONFIG_PAGE_PAGE_LABEL))) {
				return i;
			}
		}

		return -1;
	}

	public JSONArray getPages() {
		return mPages;
	}

	/**
	 * Returns the pages flagged allow_preview, in array order. The list is empty when none are
	 * flagged or when mPages is null.
	 */
	public List<JSONObject> getPreviewPages(){
		List<JSONObject> previewPages = new ArrayList<JSONObject>();
		if (mPages != null) {
			for (int i = 0; i < mPages.length(); i++){
				JSONObject page = mPages.optJSONObject(i);				
				if (page.optBoolean("allow_preview", false)){
					previewPages.add(page);
				}
			}
		}
		return previewPages;
	}

	/**
	 * Return pageLabel of a image
	 *
	 * @param imageIdIn
	 * @param isSpread
	 *            join the labels of both pages of the spread
	 * @return label
	 */
	public String getPageLabel(int imageIdIn, boolean isSpread) {
		// Single page: for right-to-left books the display index is mirrored before the lookup.
		if (!isSpread) {

			int imageId = imageIdIn;
			if (!mFlipFromLeft)
				imageId = mTotalImage - 1 - imageId;
			JSONObject pageObject = mPages.optJSONObject(imageId);
			String label = pageObject.optString(ISSUE_CONFIG_PAGE_PAGE_LABEL);
			return label;

		} else {
			int imageId = imageIdIn;
			// Spread mode: getSpreadPage*ImageId return display indexes, which are mirrored back
			// here to read mPages. A full page has the same index on both sides, so only one label
			// shows. Labels "2" and "3" give "2, 3", and the comma appears only when both labels
			// exist.
			int spreadId = getSpreadByImageId(imageIdIn);
			int left = getSpreadPageLeftImageId(spreadId);
			int right = getSpreadPageRightImageId(spreadId);
			if ((left != -1) || (right != -1)) {
				imageId = left;
			}
			String labelLeft = null, labelRight = null;
			if (imageId != -1) {
				JSONObject pageObject = mPages.optJSONObject(mFlipFromLeft ? imageId
						: mTotalImage - 1 - imageId);
				labelLeft = pageObject.optString(ISSUE_CONFIG_PAGE_PAGE_LABEL,
						null);
			}

			if (right != -1 && right != imageId) {
				JSONObject pageObject = mPages.optJSONObject(mFlipFromLeft ? right
						: mTotalImage - 1 - right);
				labelRight = pageObject.optString(ISSUE_CONFIG_PAGE_PAGE_LABEL,
						null);
			}
			return (labelLeft == null ? "" : labelLeft)
					+ ((labelLeft == null || labelRight == null) ? "" : ", ")
					+ (labelRight == null ? "" : labelRight);
		}
	}
	
	/**
	 * A missing key, or a value other than left, right or full, gives POSITION_FULL.
	 */
	public int getLandscapePosition(int imageId){
		JSONObject obj = mPages.optJSONObject(mFlipFromLeft ? imageId : mTotalImage-1-imageId);
		JSONObject pageObj = obj;
		if (pageObj.has(ISSUE_CONFIG_PAGE_LANDSCAPE_POSITION)){
			String posStr = pageObj.optString(ISSUE_CONFIG_PAGE_LANDSCAPE_POSITION);
			int pos = 0;
			if (ISSUE_CONFIG_PAGE_LANDSCAPE_LEFT.equals(posStr)){
				pos = POSITION_LEFT;
			}
			else if (ISSUE_CONFIG_PAGE_LANDSCAPE_FULL.equals(posStr)){
				pos = POSITION_FULL;
			}
			else if (ISSUE_CONFIG_PAGE_LANDSCAPE_RIGHT.equals(posStr)){
				pos = POSITION_RIGHT;
			}
			return pos;
		}
		else{
			return POSITION_FULL;
		}
	}

	/**
	 * Bitmap getBitmapThumbNailById
	 *
	 * @param imageId
	 * @return the thumbnail, or the error bitmap
	 */
	public Bitmap getBitmapThumbNailById(int imageId) {
		// Reads the thumbnail under external storage's magazine_cache for this book. A missing
		// file or undecodable data returns a bitmap built from ContentStore.mErrorBitmap instead
		// of null.
		Bitmap thumbnail = null;
		try {

			String pathName = IOUtilities.mKeepExternalStorageDir
					+ "/magazine_cache/"
					+ mBookIssueData.getBookFolder() + "/"
					+ mThumbFilePath[imageId];

			FileInputStream fis = new FileInputStream(pathName);
			thumbnail = BitmapFactory.decodeStream(fis);
			IOUtilities.closeStream(fis);

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		}
		if (thumbnail == null) {
			return Bitmap.createBitmap(ContentStore.mErrorBitmap);
		}
		return thumbnail;
	}

	/**
	 * Get Bitmap
	 *
	 * @param imageId
	 *            - already adjusted for flip from right
	 * @param opt
	 *            - its inSampleSize selects the fast cache path
	 * @return the page bitmap, or the error bitmap
	 */
	public Bitmap getBitmapImageById(int imageId, BitmapFactory.Options opt) {
		Bitmap img = null;
		try {
			// ========================================================================
			String pathNameCache = IOUtilities.mKeepExternalStorageDir
					+ "/magazine_cache/"
					+ mBookIssueData.getBookFolder() + "/"
					+ ContentStore.mFAST_CACHE_DIR + "/"
					+ mImageFilePath[imageId];
			// Both the fast-cache path and the source path are checked up front. The choice below
			// falls back to the thumbnail whenever the preferred file is missing.
			boolean isCacheExisted = new File(pathNameCache).exists();

			String pathName = IOUtilities.mKeepExternalStorageDir
					+ "/magazine_cache/"
					+ mBookIssueData.getBookFolder() + "/"
					+ mImageFilePath[imageId];
			boolean isSourceExisted = new File(pathName).exists();

			// A low-resolution request, meaning fast cache mode is on and the sample size is above
			// the fast-loading threshold, reads the fast cache or else the thumbnail. Other
			// requests read the source image or else the thumbnail.
			if (ContentStore.mUNZIP_N_TAKE_FAST_CACHE
					&& opt.inSampleSize > ContentStore.mBitmapFastLoadingSampleSize) {
				// low resolution request: use the fast cache, else the
				// thumbnail
				if (!isCacheExisted) {
					pathName = IOUtilities.mKeepExternalStorageDir
							+ "/magazine_cache/"
							+ mBookIssueData.getBookFolder() + "/"
							+ mThumbFilePath[imageId];
				} else {
					pathName = pathNameCache;
				}
			} else {
				if (!isSourceExisted) {
					pathName = IOUtilities.mKeepExternalStorageDir
							+ "/magazine_cache/"
							+ mBookIssueData.getBookFolder() + "/"
							+ mThumbFilePath[imageId];
				}
			}

			if (pathName.contains("ipad_help1")) {
				Log.v("max", "@1167");
			}

			if (pathName.contains("222")) {
				Log.v("max", "@1172");
			}

			if (pathName.contains("223")) {
				Log.v("max", "@1174");
			}

			Log.v("getBitmapImageById", "filename=" + pathName);
			// ========================================================================

			// ========================================================================
			FileInputStream fis = new FileInputStream(pathName);

			// The caller's options are consulted only for inSampleSize. Decoding always uses this
			// fresh Options at sample size 1, and its outWidth/outHeight are reused for the
			// scaling below.
			BitmapFactory.Options optionJustDecode = new BitmapFactory.Options();
			optionJustDecode.inJustDecodeBounds = false;
			optionJustDecode.inTempStorage = new byte[16 * 1024];
			optionJustDecode.inScaled = true;
			optionJustDecode.inSampleSize = 1;
			img = BitmapFactory.decodeStream(fis, null, optionJustDecode);

			IOUtilities.closeStream(fis);
			// ========================================================================
			if (ContentStore.mUNZIP_N_TAKE_FAST_CACHE && opt.inSampleSize != 1) {
				// do not create the fast cache
				return img == null ? Bitmap.createBitmap(ContentStore.mErrorBitmap) : img;
			}

			if (isCacheExisted) {
				// skip create fastcache
				return img == null ? Bitmap.createBitmap(ContentStore.mErrorBitmap) : img;
			}

			int width = 0;
			int height = 0;
			int maxWidth = 0;
			int maxHeight = 0;

			// The fit box uses the screen in portrait: the shorter side is maxWidth and the longer
			// side maxHeight. The cached size therefore does not depend on the orientation at call
			// time.
			if (ContentStore.mScreenWidth < ContentStore.mScreenHeight) {
				maxWidth = ContentStore.mScreenWidth;
			} else {
				maxWidth = ContentStore.mScreenHeight;
			}
			if (ContentStore.mScreenWidth > ContentStore.mScreenHeight) {
				maxHeight = ContentStore.mScreenWidth;
			} else {
				maxHeight = ContentStore.mScreenHeight;
			}

			Bitmap scaleBit = null;
			if (img != null) {
				width = optionJustDecode.outWidth;
				height = optionJustDecode.outHeight;
				float scaleFactor = 1.0f;

				// shrink to fit the screen, keeping the aspect ratio
				if ((optionJustDecode.outWidth > maxWidth)
						|| (optionJustDecode.outHeight > maxHeight)) {

					// The larger overflow ratio wins, which keeps the aspect ratio. A 2048x1536
					// image on an 800x1280 screen gives factors 2.56 and 1.2, so 2.56 applies and
					// the result is 800x600. Images already inside the box keep their size.
					scaleFactor = Math.max(
							optionJustDecode.outWidth / (float) maxWidth,
							optionJustDecode.outHeight / (float) maxHeight);

					width = (int) (width / scaleFactor);

					height = (int) (height / scaleFactor);
				}

				scaleBit = Bitmap.createScaledBitmap(img, width, height, true);
			}

			// ========================================================================
			// Save the fastCache image
			if (scaleBit != null) {

				// Saved under the fast cache directory with the same relative name as the source,
				// which starts with "source/". This is the name that getFastCachePath and this
				// method look up.
				String fastsaveDir = mBookIssueData.getBookFolder() + "/"
						+ ContentStore.mFAST_CACHE_DIR + "/";
				String fastsaveName = mImageFilePath[imageId];

				UnPackage.saveFastcacheBitmap(fastsaveDir, fastsaveName,
						scaleBit);
				scaleBit.recycle();
			}
			// After the cache is written, the chosen file is decoded again at sample size 1, so
			// the caller receives the full-size image rather than the scaled copy.
			fis = new FileInputStream(pathName);
			img = BitmapFactory.decodeStream(fis, null, optionJustDecode);
			IOUtilities.closeStream(fis);
			// ========================================================================

		} catch (FileNotFoundException e) {
			// Only a missing file is caught here, and the result then falls back to the error
			// bitmap.
			e.printStackTrace();
		}

		if (img == null) {
			return Bitmap.createBitmap(ContentStore.mErrorBitmap);
		}
		return img;
	}

	/**
	 * Bitmap getBitmapImageById
	 *
	 * @param source
	 * @return the overlay bitmap, or the error bitmap
	 */
	public Bitmap getBitmapImageById(SourceDict source) {
		// Resolves the file name through BookIssueData.getActionSourcePath. A null filename, a
		// missing file or undecodable data all yield the error bitmap.
		Bitmap img = null;
		if (source.mFilename != null) {
			String filePath = mBookIssueData
					.getActionSourcePath(source.mFilename, false);
			Log.v("sam overlay image", filePath);
			try {
				FileInputStream fis = new FileInputStream(filePath);
				img = BitmapFactory.decodeStream(fis);
				IOUtilities.closeStream(fis);
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			}
		}

		if (img == null) {
			return Bitmap.createBitmap(ContentStore.mErrorBitmap);
		}
		return img;
	}

	/**
	 * Copies the page's source image to fileName in the book folder and returns that full path.
	 * Any exception yields null.
	 */
	public String getBitmapFilenameById(int imageId, String fileName) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {

			fis = new FileInputStream(
					IOUtilities.mKeepExternalStorageDir
							+ "/magazine_cache/"
							+ mBookIssueData.getBookFolder() + "/"
							+ mImageFilePath[imageId]);

			fos = new FileOutputStream(
					IOUtilities.mKeepExternalStorageDir
							+ "/magazine_cache/"
							+ mBookIssueData.getBookFolder() + "/" + fileName);

			IOUtilities.copy(fis, fos);
			fos.flush();
			fos.close();
			fis.close();

			String filename = (IOUtilities.mKeepExternalStorageDir
					+ "/magazine_cache/"
					+ mBookIssueData.getBookFolder() + "/" + fileName);

			return filename;
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(fis);
			IOUtilities.closeStream(fos);
		}

		return null;
	}

	/**
	 * parse some json item from the root JSONObject
	 *
	 * @param tag
	 */
	public String queryIssueDataString(String tag) {
		// Returns null, not an empty string, when the tag is absent.
		return mJsonObject.optString(tag, null);
	}

	public JSONObject queryIssueDataJSONObject(String tag) {
		return mJsonObject.optJSONObject(tag);
	}

	/**
	 * Get PageInfoJSONObject
	 *
	 * @param imageId
	 * @return the page object
	 */
	public JSONObject getPageInfo(int imageId) {
		// Maps a display index to an mPages index: identity left to right, mirrored right to left,
		// so with 10 pages display 0 is entry 9.
		return mPages.optJSONObject(mFlipFromLeft ? imageId : mTotalImage - 1
				- imageId);
	}

	/**
	 * Filenames in mPages array order, without the mirroring that getPageInfo applies.
	 */
	public String[] getImageFileNames() {
		String names[] = new String[mPages.length()];
		for (int i = 0; i < mPages.length(); i++) {
			names[i] = mPages.optJSONObject(i)
					.optString(ISSUE_CONFIG_PAGE_FILENAME);
		}
		
		return names;
	}
	
	/**
	 * Table of content.
	 *
	 * @return map from tag to page indexes
	 */
	public HashMap<String, ArrayList<Integer>> getPageTagsTOC() {
		return mTagTableOfContent;
	}

	public String getEmagIssue() {
		return mEmagIssue;
	}

	/**
	 * @param imageId
	 * @return the areas of the page, or null
	 */
	public JSONArray getPageAreas(int imageId) {
		// Any exception is logged and returns null. An out-of-range index, for example, leaves
		// optJSONObject null and fails on the next call.
		try {
			JSONArray areas = mPages
					.optJSONObject(
							mFlipFromLeft ? imageId : mTotalImage - 1 - imageId)
					.optJSONArray(ISSUE_CONFIG_PAGE_AREAS);
			return areas;
		} catch (Exception e) {
			Log.d(TAG, "Exception:" + e);
		}
		return null;
	}

	/**
	 * @param imageId
	 * @return the map of the page
	 */
	public JSONArray getMap(int imageId) {
		// Unlike getPageAreas, this has no catch. The result is null when the page has no map.
		JSONArray map = mPages.optJSONObject(
				mFlipFromLeft ? imageId : mTotalImage - 1 - imageId).optJSONArray(
				ISSUE_CONFIG_KEY_MAP);

		return map;
	}

	public JSONObject getFair() {
		Log.d("BOOKMARK", mJsonObject.optJSONObject(ISSUE_CONFIG_KEY_FAIR)
				.toString());
		return mJsonObject.optJSONObject(ISSUE_CONFIG_KEY_FAIR);
	}

	public boolean isFlipFromRight() {
		return !mFlipFromLeft;
	}

	public boolean isEnablePageTags() {
		return mEnablePageTags;
	}

	public void setEnablePageTags(boolean tag) {
		mEnablePageTags = tag;
	}

	/**
	 * Works in three passes. The first builds a tag index over the full book. The second records,
	 * for each filtered page, the image and thumbnail paths, the page id lookup and a spread
	 * count. The third creates a spread table of that size, which mapSpreadPageIdx fills. The
	 * counting rules here must stay in step with the placement rules in mapSpreadPageIdx, or
	 * placement would run past the table.
	 */
	private void mapPages(JSONArray pages, JSONArray originalPages) {
		mImageFilePath = new String[pages.length()];
		mThumbFilePath = new String[pages.length()];

		mPageId2PageIdx = new HashMap<String, Integer>();
		mTagTableOfContent = new HashMap<String, ArrayList<Integer>>();

		// Init ToC HashMap
		for (int i = 0; i < originalPages.length(); i++) {
			// Tag positions are display positions in the full book. Right to left, i reads the
			// page at length - 1 - i, so in a 20-page book the tags of array entry 19 are stored
			// under 0.
			JSONObject pageId = originalPages.optJSONObject(mFlipFromLeft ? i
					: originalPages.length() - 1 - i);
			JSONArray tags = pageId.optJSONArray("tags");
			if (tags == null)
				continue;


			for (int j = 0; j < tags.length(); j++) {
				// Tags are lowercased and trimmed, so " Shoes" and "shoes" share one entry.
				String key = tags.optString(j).toLowerCase().trim();

				if (!mTagTableOfContent.containsKey(key)) {
					mTagTableOfContent.put(key, new ArrayList<Integer>());
				}

				mTagTableOfContent.get(key).add(i);
			}
		}
		boolean unMappedLeft = false;
		boolean unMappedRight = false;
		int totalSpreadPageCnt = 0;

		for (int i = 0; i < pages.length(); i++) {
			// Paths and page ids follow display order, with the same mirroring as getPageInfo.
			JSONObject pageIds = pages.optJSONObject(mFlipFromLeft ? i : pages
					.length() - 1 - i);
			pageIds.optJSONArray("tags");
			mImageFilePath[i] = ISSUE_DIR_SOURCE + "/"
					+ pageIds.optString(ISSUE_CONFIG_PAGE_FILENAME);
            mThumbFilePath[i] = "thumbnail/" + pageIds.optString(ISSUE_CONFIG_PAGE_THUMBNAIL_FILENAME);
            // Page links (show://<book>#<page id>) are looked up here by getIdxfromPageID.
            mPageId2PageIdx.put(pageIds.optString(ISSUE_CONFIG_PAGE_PAGE_ID), i);


			// Landscape positions are read in array order for counting, which matches the walk in
			// mapSpreadPageIdx.
			if (!mFlipFromLeft)
				pageIds = pages.optJSONObject(i);
			String landscapePos = pageIds
					.optString(ISSUE_CONFIG_PAGE_LANDSCAPE_POSITION);
			int pos = 0;

			if (ISSUE_CONFIG_PAGE_LANDSCAPE_LEFT.equals(landscapePos))
				pos = POSITION_LEFT;
			else if (ISSUE_CONFIG_PAGE_LANDSCAPE_FULL.equals(landscapePos))
				pos = POSITION_FULL;
			else if (ISSUE_CONFIG_PAGE_LANDSCAPE_RIGHT.equals(landscapePos))
				pos = POSITION_RIGHT;
			else // if no landscape tag is found
				pos = POSITION_FULL;

			// Counting, left to right: a full page takes one spread, first closing any open half.
			// A left page opens a spread, and a second left in a row starts another. A right page
			// closes the current spread. The sequence full, left, right, left, right, full counts
			// 4 spreads.
			if (pos == POSITION_FULL) {
				// check if we have unmapped spread left or unmapped right page
				if (unMappedLeft || unMappedRight) {
					// the next spread is full
					// the latest spread is half
					// increase the new spread
					totalSpreadPageCnt++;
				}

				// increase the new spread
				totalSpreadPageCnt++;
				unMappedLeft = false;
				unMappedRight = false;


			} else if (pos == POSITION_LEFT) {
				if (mFlipFromLeft) {
					if (unMappedLeft) {
						totalSpreadPageCnt++;
						unMappedLeft = true;
					} else {
						unMappedLeft = true;

					}
				} else // right to left
				{
					// Right to left the roles swap: a left page closes a spread, and a right page
					// opens one, counting an extra spread when the previous right was left
					// unpaired.
					totalSpreadPageCnt++;
					unMappedLeft = false;
				}

				unMappedRight = false;


			} else if (pos == POSITION_RIGHT) {
				if (mFlipFromLeft) {
					totalSpreadPageCnt++;
					unMappedLeft = false;
				} else {
					if (unMappedRight) {
						totalSpreadPageCnt++;
						unMappedLeft = false;
					}
					unMappedRight = true;

				}
			}

		}

		// Each tag's page list is sorted ascending.
		for (String key : mTagTableOfContent.keySet()) {
			Collections.sort(mTagTableOfContent.get(key));
		}
		// cover the final spread page
		if (unMappedLeft || unMappedRight) {
			totalSpreadPageCnt++;
		}

		// create the array

		mSpreadPositionMapImageId = new int[totalSpreadPageCnt][2];

		// Every slot starts at -1, the marker for an empty side, which getSpreadPage*ImageId pass
		// through unchanged.
		for (int i = 0; i < mSpreadPositionMapImageId.length; i++) {
			mSpreadPositionMapImageId[i][0] = -1;
			mSpreadPositionMapImageId[i][1] = -1;
		}
		// to map the imageId to appropriate position
		mapSpreadPageIdx(totalSpreadPageCnt);
	}

	private int getTotalDiectoryTags() {
		int total = 0;

		if (mDirectoryTags != null) {
			total = mDirectoryTags.length();
		}

		return total;
	}

	private JSONObject getTagTableByDiectoryTagIdx(int directoryTagsIdx) {
		JSONObject page = null;


		int idx = mDirectoryTags.optInt(directoryTagsIdx);
		page = mTagTable.optJSONObject(idx);


		return page;
	}

	/**
	 * Fills list in place; it is cleared first and sorted at the end. Queries of three or more
	 * characters match tag keys that contain the trimmed, lowercased query. Shorter or null
	 * queries list the directory tags plus "All Pages", the name that getPageIdxByQueryJohn treats
	 * as the whole book.
	 */
	public void getTOCListByQuery(String query, ArrayList<String> list) {
		list.clear();
		if (query != null && query.length() >= SEARCH_NUMBER_CHAR_TRIGGER) {
			for (String key : mTagTableOfContent.keySet()) {
				if (key.contains(query.trim().toLowerCase())) {
					list.add(key);
				}
			}

		} else {
			// all directory tags
			for (int i = 0; i < getTotalDiectoryTags(); i++) {
				try {
					list.add(mDirectoryTags.get(i).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			list.add("All Pages");

		}

		Collections.sort(list);
	}

	public void getTagListByQuery(String query, ArrayList<String> list) {
		Iterator<String> it = mTagName2PageIdxs.keySet().iterator();


		list.clear();
		if (query != null && query.length() >= SEARCH_NUMBER_CHAR_TRIGGER) {
			// quick search just for checking matching/containing

			while (it.hasNext()) {
				String key = it.next();
				if (key.toLowerCase().contains(query.toLowerCase())) {
					list.add(key);
				}
			}

			Collections.sort(list);

		} else {
			// all directory tags
			for (int i = 0; i < getTotalDiectoryTags(); i++)
				list.add(getTagTableByDiectoryTagIdx(i).optString(
						ISSUE_CONFIG_TAG_TABLE_NAME));
		}
	}

	/**
	 * Fills list with indexes into the full pages array. "All Pages", in any case, lists 0 to
	 * mTotalImage - 1. Otherwise a tag key must contain the query case-insensitively when not
	 * exact, or equal it when exact. Keys are lowercased, so an exact query matches only in
	 * lowercase. Right to left, stored display positions are mirrored back using the full page
	 * count. Duplicates are dropped, and the list ends ascending, or descending for right-to-left,
	 * which is display order.
	 */
	public void getPageIdxByQueryJohn(String query, ArrayList<Integer> list,
			boolean isExactWord) {
		list.clear();


		if ("All Pages".equalsIgnoreCase(query)) {
			int total = getTotalImage();
			for (int i = 0; i < total; i++) {
				list.add(i);
			}
		} else {
			for (String key : mTagTableOfContent.keySet()) {
				if (query != null && query.length() >= SEARCH_NUMBER_CHAR_TRIGGER) {
					if (key.toLowerCase().contains(query.toLowerCase()) == false)
						continue;
				}

				if ((isExactWord == false && key.toLowerCase().contains(query.toLowerCase()) == false)
						|| (isExactWord == true && key.equals(query) == false)) {
					continue;
				}

				ArrayList<Integer> rawIndex = mTagTableOfContent.get(key);

				for (int i = 0; i < rawIndex.size(); i++) {
					int flipIndex = 0;
					if (isFlipFromRight() == true) {
						flipIndex = mJsonObject.optJSONArray(ISSUE_CONFIG_PAGES).length() - 1 - rawIndex.get(i);
					} else {
						flipIndex = rawIndex.get(i);
					}
					if (list.contains(flipIndex) == false) {
						list.add(flipIndex);
					}
				}
			}
		}

		Collections.sort(list);

		if (isFlipFromRight() == true) {
			Collections.reverse(list);
		}

	}

	public void getPageIdxByQuery(String query, ArrayList<Integer> list,
			boolean isExactWord) {
		Iterator<String> it = mTagName2PageIdxs.keySet().iterator();

		list.clear();

		while (it.hasNext()) {
			String key = it.next();

			if ((isExactWord == false && key.toLowerCase().contains(
					query.toLowerCase()) == false)
					|| (isExactWord == true && key.equals(query) == false)) {
				continue;
			}

			int rawIndexArray[] = mTagName2PageIdxs.get(key);

			for (int i = 0; i < rawIndexArray.length; i++) {
				int flipIndex = 0;
				if (isFlipFromRight() == true) {
					flipIndex = getTotalImage() - 1 - rawIndexArray[i];
				} else {
					flipIndex = rawIndexArray[i];
				}
				if (list.contains(flipIndex) == false) {
					list.add(flipIndex);
				}
			}

			if (isExactWord == true && key.equals(query) == true) {
				break;// if find, stop
			}
		}

		Collections.sort(list);

		if (isFlipFromRight() == true) {
			Collections.reverse(list);
		}

	}

	public int getIdxfromPageID(String pageId) {
		Integer page = mPageId2PageIdx.get(pageId);

		if (page == null) {
			return -1;
		} else {
			return page;
		}
	}

	/**
	 * Places each page of mPages, walked in array order, into the table counted by mapPages, and
	 * stamps its spread number on the page as spreadID. Left to right the counter starts at 0 and
	 * rises. Right to left it starts at the last spread and falls, so the first array page lands
	 * in the highest spread. Left to right, full, left, right, left, right, full gives the rows
	 * (0,0), (1,2), (3,4), (5,5).
	 */
	private void mapSpreadPageIdx(int total) {
		try {

			int spreadCounter = 0;

			int offset = 0;
			offset = (mFlipFromLeft ? 1 : -1);
			spreadCounter = (mFlipFromLeft ? 0 : (total - 1));

			// Walk the pages and record each one in its spread slot
			JSONObject imageObject = null;
			boolean unMappedLeft = false;
			boolean unMappedRight = false;

			for (int i = 0; i < mTotalImage; i++) {
				imageObject = mPages.optJSONObject(i);

				String landscapePos = imageObject
						.optString(ISSUE_CONFIG_PAGE_LANDSCAPE_POSITION);
				int pos = 0;

				if (ISSUE_CONFIG_PAGE_LANDSCAPE_LEFT.equals(landscapePos))
					pos = POSITION_LEFT;
				else if (ISSUE_CONFIG_PAGE_LANDSCAPE_FULL.equals(landscapePos))
					pos = POSITION_FULL;
				else if (ISSUE_CONFIG_PAGE_LANDSCAPE_RIGHT.equals(landscapePos))
					pos = POSITION_RIGHT;
				else // if no landscape tag is found
				{

					pos = POSITION_FULL;

				}

				// A full page first steps past any half-filled spread, then fills both sides of a
				// spread of its own.
				if (pos == POSITION_FULL) {
					// check if we have unmapped spread left or unmapped right
					// page
					if (unMappedLeft || unMappedRight) {
						// the next spread is full
						// the latest spread is half
						// increase the new spread
						spreadCounter = spreadCounter + offset;
					}
					// a full page fills both sides of the new spread
					mSpreadPositionMapImageId[spreadCounter][1] = i;
					mSpreadPositionMapImageId[spreadCounter][0] = i;
					imageObject.put(INTERNAL_TYPE_SPREADID, spreadCounter);
					// increase the new spread
					spreadCounter = spreadCounter + offset;

					unMappedLeft = false;
					unMappedRight = false;

				} else if (pos == POSITION_LEFT) {
					// Left to right, a left page opens a spread; after an unpaired left it moves
					// to the next spread first.
					if (mFlipFromLeft) {
						if (unMappedLeft) {
							spreadCounter += offset;
							mSpreadPositionMapImageId[spreadCounter][0] = i;
							imageObject.put(INTERNAL_TYPE_SPREADID,
									spreadCounter);
							unMappedLeft = true;
						} else {
							// set the new spread
							mSpreadPositionMapImageId[spreadCounter][0] = i;
							imageObject.put(INTERNAL_TYPE_SPREADID,
									spreadCounter);
							unMappedLeft = true;

						}
					} else // right to left
					{
						// Right to left, a left page completes the current spread and moves on.
						mSpreadPositionMapImageId[spreadCounter][0] = i;
						imageObject
								.put(INTERNAL_TYPE_SPREADID, spreadCounter);
						// increase the new spread
						spreadCounter += offset;
						unMappedLeft = false;
					}

					unMappedRight = false;

				} else if (pos == POSITION_RIGHT) {
					if (mFlipFromLeft) {
						// Left to right, a right page completes the current spread and moves on.
						mSpreadPositionMapImageId[spreadCounter][1] = i;
						imageObject
								.put(INTERNAL_TYPE_SPREADID, spreadCounter);
						// increase the new spread
						spreadCounter = spreadCounter + offset;
						unMappedLeft = false;
					} else {
						// Right to left, a right page opens a spread, moving on first if the
						// previous right was left unpaired.
						if (unMappedRight) {
							spreadCounter = spreadCounter + offset;
							mSpreadPositionMapImageId[spreadCounter][1] = i;
							imageObject.put(INTERNAL_TYPE_SPREADID,
									spreadCounter);
							unMappedLeft = false;
						} else {
							mSpreadPositionMapImageId[spreadCounter][1] = i;
							imageObject.put(INTERNAL_TYPE_SPREADID,
									spreadCounter);
						}
						unMappedRight = true;

					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getTotalSpreadPage() {
		return mSpreadPositionMapImageId.length;
	}

	/**
	 * getSpreadPageLeftImageId as the mSpreadPositionMapImageId is matching 1-1
	 * with the database, return the actual image ID in database
	 *
	 * @param spreadId
	 * @return ImageId
	 */
	public int getSpreadPageLeftImageId(int spreadId) {
		// Out-of-range spread ids and empty sides give -1. Right to left, the stored array index
		// is mirrored into a display index: in a 10-page list, 9 becomes 0.
		if (spreadId > (mSpreadPositionMapImageId.length - 1) || spreadId < 0) {
			return -1;
		}

		int imageId = mSpreadPositionMapImageId[spreadId][0];

		if (imageId != -1 && mFlipFromLeft == false) {
			imageId = mTotalImage - 1 - imageId;
		}

		return imageId;
	}

	/**
	 * getSpreadPageRightImageId as the mSpreadPositionMapImageId is matching
	 * 1-1 with the database, return the actual image ID in database
	 *
	 * @param spreadId
	 * @return ImageId
	 */
	public int getSpreadPageRightImageId(int spreadId) {
		if (spreadId > (mSpreadPositionMapImageId.length - 1) || spreadId < 0) {
			return -1;
		}

		int imageId = mSpreadPositionMapImageId[spreadId][1];

		if (imageId != -1 && mFlipFromLeft == false) {
			imageId = mTotalImage - 1 - imageId;
		}

		return imageId;
	}

	/**
	 * getSpreadByImageId: read the spread id stored on the page, falling back
	 * to the image id itself
	 *
	 * @param imageIdx
	 * @return SpreadId
	 */
	public int getSpreadByImageId(int imageIdx) {
		// Right to left, the display index is mirrored to find the page. A page without spreadID,
		// or an out-of-range index, returns the input unchanged.
		int value = imageIdx;

		JSONObject imageObject = mPages
				.optJSONObject(mFlipFromLeft ? imageIdx : mTotalImage - 1
						- imageIdx);

		if (imageObject != null && imageObject.has(INTERNAL_TYPE_SPREADID)) {
			value = imageObject.optInt(INTERNAL_TYPE_SPREADID);
		}

		return value;
	}
	

	// defining Recorder
	public String getRecorderPath(int imndex) {
		// In category mode imndex is a category position, and the classified list turns it into a
		// full-book array index. Right to left, that index is mirrored against mTotalImage here
		// and mirrored back when the folder name is built, so the folder always ends with the
		// array index: with 4 category pages and a list value of 17, -14 becomes 17 again.
		String folderName;
		int imageIdx = imndex;
		if (PubReader.mClassifiedArrayList != null
				&& PubReader.mClassifiedArrayList.size() > 0 && imndex != -1) {
			imageIdx = mFlipFromLeft ? PubReader.mClassifiedArrayList.get(imndex)
					: mTotalImage - 1 - PubReader.mClassifiedArrayList.get(imndex);
		}
		// A book folder already under the bookmark directory is used as is. Otherwise each page
		// gets its own folder, named by its array index, under the bookmark directory.
		if (mBookIssueData.getBookFolder().startsWith(ContentStore.mBOOKMARK_DIR)) {
			// already startwith bookmark
			folderName = mBookIssueData.getBookFolder();// do not change this
														// value
		} else {// if not then -- not exhibitor bookmark
			folderName = ContentStore.mBOOKMARK_DIR + "/"
					+ mBookIssueData.getBookFolder() + "/"
					+ (mFlipFromLeft ? imageIdx : (mTotalImage - 1 - imageIdx));
		}

		// Absolute path under the application's external files directory; the file need not exist
		// yet.
		return PreviewerApplication.getExternalFilesDirPathString()
				+ "/magazine_cache/" + folderName
				+ "/" + ContentStore.mRECORDER_DIR + "/" + FILENAME_RECORDER;
	}

	/**
	 * Check recorder exist or not.
	 *
	 * @param imndex
	 */
	public boolean checkRecorderExist(int imndex) {
		// Uses the same folder rule as getRecorderPath, but checks through
		// ImportUtilities.checkExist with a path relative to the cache.
		String folderName;
		if (PubReader.mClassifiedArrayList != null
				&& PubReader.mClassifiedArrayList.size() > 0 && imndex != -1) {
			imndex = mFlipFromLeft ? PubReader.mClassifiedArrayList.get(imndex)
					: mTotalImage - 1 - PubReader.mClassifiedArrayList.get(imndex);
		}
		if (mBookIssueData.getBookFolder().startsWith(ContentStore.mBOOKMARK_DIR)) {
			// already startwith bookmark
			folderName = mBookIssueData.getBookFolder();// do not change this
														// value
		} else {// if not then -- not exhibitor bookmark
			folderName = ContentStore.mBOOKMARK_DIR + "/"
					+ mBookIssueData.getBookFolder() + "/"
					+ (mFlipFromLeft ? imndex : (mTotalImage - 1 - imndex));
		}
		return ImportUtilities.checkExist(folderName + "/"
				+ ContentStore.mRECORDER_DIR, FILENAME_RECORDER);
	}

	/**
	 * Check book mark exist or not.
	 *
	 * @param imndex
	 */
	public boolean checkBookmarkExist(int imndex) {
		// Unlike the other category lookups, this one range-checks imndex against the classified
		// list, and an index outside it is used as is. A bookmark counts as present when its
		// folder holds an issue.config.
		if (PubReader.mClassifiedArrayList != null
				&& PubReader.mClassifiedArrayList.size() > 0 & imndex >= 0
				&& imndex < PubReader.mClassifiedArrayList.size()) {
			imndex = mFlipFromLeft ? PubReader.mClassifiedArrayList.get(imndex)
					: mTotalImage - 1 - PubReader.mClassifiedArrayList.get(imndex);// original page index
		}
		String folderName;
		if (mBookIssueData.getBookFolder().startsWith(ContentStore.mBOOKMARK_DIR)) {
			// already startwith bookmark
			folderName = mBookIssueData.getBookFolder();// do not change this
														// value
		} else {// if not then -- not exhibitor bookmark
			folderName = ContentStore.mBOOKMARK_DIR + "/"
					+ mBookIssueData.getBookFolder() + "/"
					+ (mFlipFromLeft ? imndex : (mTotalImage - 1 - imndex));
		}
		return ImportUtilities.checkExist(folderName,
				BookIssueConfig.FILENAME_ISSUE_CONFIG);
	}

	/**
	 * Returns the bookmark text of the page object that BookmarkHelper resolves for the array
	 * index. It returns null when there is no such object or no text.
	 */
	public String getBookmarkText(int imageIdx) {
		if (PubReader.mClassifiedArrayList != null
				&& PubReader.mClassifiedArrayList.size() > 0 && imageIdx != -1) {
			imageIdx = mFlipFromLeft ? PubReader.mClassifiedArrayList.get(imageIdx)
					: mTotalImage - 1 - PubReader.mClassifiedArrayList.get(imageIdx);
		}
		JSONObject pageinfo = BookmarkHelper.getBookmarkJSONObject(
				mJsonObject, mBookIssueData.getItemId(),
				mBookIssueData.getBookFolder(), mFlipFromLeft ? imageIdx
						: mTotalImage - 1 - imageIdx);
		if (pageinfo != null) {
			if (pageinfo.has(INTERNAL_TYPE_BOOKMARK)) {
				return pageinfo.optString(INTERNAL_TYPE_BOOKMARK);
			}
		}

		return null;
	}

	/**
	 * Takes a display index and mirrors it for right-to-left books, with no category translation.
	 */
	public JSONObject getPageJSONObject(int imageIdx) {
		return BookmarkHelper.getBookmarkJSONObject(mJsonObject,
				mBookIssueData.getItemId(), mBookIssueData.getBookFolder(),
				mFlipFromLeft ? imageIdx : mTotalImage - 1 - imageIdx);
	}

	/**
	 * Replace the thumbnail of a bookmarked page with the image at
	 * thumbnailPath.
	 */
	private void replace_thumbnail(int imndex, String thumbnailPath) {
		// Deletes the thumbnail already in the page's bookmark folder, then copies the file at
		// thumbnailPath in under the same relative name. thumbnailPath is split at its last slash,
		// so "/a/b/c.jpg" gives directory "/a/b" and name "c.jpg".
		String folderName = mBookIssueData.getBookFolder();
		if (!folderName.startsWith(ContentStore.mBOOKMARK_DIR)) {
			folderName = ContentStore.mBOOKMARK_DIR + "/" + folderName + "/"
					+ imndex;
		}

		if (ImportUtilities.checkExist(folderName, mThumbFilePath[imndex])) {
			// means thumbnail file exist under user bookmark
			String deleteFullFileName = ContentStore.mKeepExternalFoldername
					+ "/magazine_cache/"
					+ folderName + "/" + mThumbFilePath[imndex];
			File del = new File(deleteFullFileName);
			ImportUtilities.remove(del);
		}

		Log.v("thumbnail_path", thumbnailPath);
		Log.v("saveFolder", folderName);

		int index = thumbnailPath.lastIndexOf("/");
		ImportUtilities.copyfile(thumbnailPath.substring(0, index),
				thumbnailPath.substring(index + 1), folderName,
				mThumbFilePath[imndex]);
	}

	/**
	 * Map and areas are read with the display index before it is translated. A non-empty map gives
	 * one bookmark per area with a non-empty company name. Each is a JSON text round-trip copy of
	 * the page carrying that area, the bookmark text, a timestamp, the root company_id, the
	 * category name, the map entry whose crmid matches case-insensitively (last match wins) and
	 * the fair. If nothing was saved that way, the page itself is saved with its map as areas.
	 */
	public void saveBookmark(int imgndex, String bookMark, boolean showToast) {
		try {
			JSONArray mapInfo = getMap(imgndex);
			JSONArray areaArray = getPageAreas(imgndex);

			if (PubReader.mClassifiedArrayList != null
					&& PubReader.mClassifiedArrayList.size() > 0) {
				if (mFlipFromLeft) {
					imgndex = PubReader.mClassifiedArrayList.get(imgndex);
				} else {
					// Right to left, the list holds full-array indexes; the one at the category
					// position is mirrored against the category count, as the lines below mirror
					// it back: 4 category pages and index 17 give -14.
					imgndex = mTotalImage - 1
							- PubReader.mClassifiedArrayList.get(imgndex);
				}
			}

			JSONObject pageObj = BookmarkHelper.getBookmarkJSONObject(
					mJsonObject, mBookIssueData.getItemId(),
					mBookIssueData.getBookFolder(), mFlipFromLeft ? imgndex
							: mTotalImage - 1 - imgndex);

			// Areas are removed before the copies are made, so each bookmark carries only the area
			// set below.
			pageObj.remove(ISSUE_CONFIG_PAGE_AREAS);

			// From here on, imgndex is an index into the full pages array.
			// saveBookmarkJSONArrayAndPicture expects that index and uses it to name the folder.
			if (!mFlipFromLeft)
				imgndex = mTotalImage - 1 - imgndex;

			boolean hasSave = false;
			if (!(mapInfo == null || (mapInfo.length() <= 0))) {
				// save one bookmark per area that names a company
				int totalArea = areaArray.length();
				for (int k = 0; k < totalArea; k++) {
					JSONObject companyArea = areaArray.getJSONObject(k);

					if (!companyArea.has(ISSUE_CONFIG_PAGE_COMPANY_NAME)
							|| companyArea.optString(ISSUE_CONFIG_PAGE_COMPANY_NAME)
									.equalsIgnoreCase("")) {
						continue;
					}
					JSONObject bookmarkPageObj = new JSONObject(
							pageObj.toString());
					bookmarkPageObj.put(ISSUE_CONFIG_PAGE_AREAS, companyArea);
					bookmarkPageObj.put(INTERNAL_TYPE_BOOKMARK, bookMark);

					// add time stamp
					bookmarkPageObj.put(INTERNAL_TYPE_BOOKMARK_DATE,
							System.currentTimeMillis());

					bookmarkPageObj.put(ISSUE_CONFIG_COMPANY_ID,
							mJsonObject.opt(ISSUE_CONFIG_COMPANY_ID));

					bookmarkPageObj.put(
							BookIssueConfig.CATEGORY_NAME_STRING,
							PubReader.mCategoryName);

					// attach the map entry with the same crmid
					for (int i = 0; i < mapInfo.length(); i++) {
						JSONObject mapEntry = mapInfo.getJSONObject(i);
						if (mapEntry.optString(INTERNAL_TYPE_BOOKMARK_CRMID)
								.equalsIgnoreCase(
										companyArea.optString(INTERNAL_TYPE_BOOKMARK_CRMID))) {
							Log.v("BOOKMARK", mapEntry.toString(4));
							bookmarkPageObj.put(INTERNAL_TYPE_BOOKMARK_MAP, mapEntry);
						}
					}
					bookmarkPageObj.put(INTERNAL_TYPE_BOOKMARK_FAIR, getFair());
					saveBookmarkJSONArrayAndPicture(
							mBookIssueData.getBookFolder(), imgndex,
							bookmarkPageObj, showToast);
					hasSave = true;

				}

			}

			if (!hasSave) {
				pageObj.put(ISSUE_CONFIG_PAGE_AREAS, mapInfo);
				pageObj.put(BookIssueConfig.INTERNAL_TYPE_BOOKMARK, bookMark);
				pageObj.put(INTERNAL_TYPE_BOOKMARK_DATE,
						System.currentTimeMillis());
				pageObj.put(INTERNAL_TYPE_BOOKMARK_FAIR, getFair());
				saveBookmarkJSONArrayAndPicture(mBookIssueData.getBookFolder(),
						imgndex, pageObj, showToast);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the page's whole bookmark folder, resolved as in getRecorderPath, or the current
	 * book folder itself when that is already under the bookmark directory.
	 */
	public void deleteBookmark(int imgNdx) {
		String imageFolder = "";
		if (PubReader.mClassifiedArrayList != null
				&& PubReader.mClassifiedArrayList.size() > 0 && imgNdx != -1) {
			imgNdx = mFlipFromLeft ? PubReader.mClassifiedArrayList.get(imgNdx)
					: mTotalImage - 1 - PubReader.mClassifiedArrayList.get(imgNdx);
		}
		if (!mBookIssueData.getBookFolder().startsWith(ContentStore.mBOOKMARK_DIR)) {
			// not yet a bookmark folder
			imageFolder = ContentStore.mBOOKMARK_DIR + "/"
					+ mBookIssueData.getBookFolder() + "/"
					+ (mFlipFromLeft ? imgNdx : (mTotalImage - 1 - imgNdx));
		} else {
			// already a bookmark folder
			imageFolder = mBookIssueData.getBookFolder();// same as bookfolder
		}

		File bookFile = ImportUtilities
				.getCurrentPortalCacheFileOrDirectory(imageFolder);

		ImportUtilities.remove(bookFile);

	}

	public void saveExhibitorBookmark(ExhibitorDataItem2 book) {
		// Builds a stand-alone one-page config for an exhibitor in mBOOKMARK_DIR/<book
		// folder>/exhibitor_<ems order no>, or in the current folder when it is already a
		// bookmark. The wrapper comes from BookmarkHelper for page 0. Its single page is the
		// exhibitor's original JSON, given empty side tabs, date, title, exhibitor flag, source
		// folder, item id as text, company id, fair, QR company id and URL. The wrapper also gets
		// the booth list and an empty map.
		String folderName = mBookIssueData.getBookFolder();
		book.getUrl();
		String companyId = book.getCompanyId();
		String emsNO = book.getEmsOrderNo();

		String subfoldername = (!folderName
				.startsWith(ContentStore.mBOOKMARK_DIR)) ? ContentStore.mBOOKMARK_DIR
				+ "/" + folderName + "/exhibitor_" + emsNO : folderName;

		try {
			JSONObject infoWrapper = BookmarkHelper.getBookmarkJSONObject(
					mJsonObject, mBookIssueData.getItemId(),
					mBookIssueData.getBookFolder(), 0);

			JSONObject exhibitorObj = book.getOriginalJSON();
			exhibitorObj.put(BookIssueConfig.ISSUE_CONFIG_PAGE_SIDE_TABS,
					new JSONArray());
			exhibitorObj.put(BookIssueConfig.INTERNAL_TYPE_BOOKMARK_DATE,
					System.currentTimeMillis());
			exhibitorObj.put("title", infoWrapper.optString("title"));
			exhibitorObj.put(BookIssueConfig.INTERNAL_TYPE_IS_EXHIBITOR_BOOKMARK,
					true);
			exhibitorObj.put("source_folder", subfoldername);
			exhibitorObj.put(BookIssueConfig.ISSUE_CONFIG_ITEM_ID,
					String.valueOf(mJsonObject.opt(BookIssueConfig.ISSUE_CONFIG_ITEM_ID)));
			exhibitorObj.put(BookIssueConfig.ISSUE_CONFIG_COMPANY_ID, companyId);
			exhibitorObj.put(BookIssueConfig.ISSUE_CONFIG_KEY_FAIR, getFair());
			
			// A failure to add the QR company id is logged and does not stop the save.
			try {
				exhibitorObj.put(QRCodeHelper.QR_URL_CID, book.getCompanyId());
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			
			exhibitorObj.put("url", book.getUrl());

			JSONArray jarrayPages = new JSONArray();
			jarrayPages.put(0, exhibitorObj);

			infoWrapper.put(BookIssueConfig.ISSUE_CONFIG_PAGES, jarrayPages);
			infoWrapper.put(BookIssueConfig.INTERNAL_TYPE_BOOKMARK_BOOTH, book.getBoothList());
			infoWrapper.put(BookIssueConfig.ISSUE_CONFIG_KEY_MAP, new JSONArray());

			JSONUtilities.saveJSONfile(subfoldername,
					BookIssueConfig.FILENAME_ISSUE_CONFIG, infoWrapper, null);

			ImageUtilities.copyAndResizeImage(book.getProductThumbNailFolder(),
					book.getProductThumbNailFileName(), subfoldername,
					book.getProductThumbNailFileName(), 100, 131);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	// handles the category (classified pages) mode
	public void saveBookmarkJSONArrayAndPicture(String sourceFolder, int imgndex,
			JSONObject pageObj, boolean showToast) {
		// imgndex is a full pages array index. It names the per-page folder under the bookmark
		// directory, unless sourceFolder is already one; a trailing slash is added when missing.
		String folderName = sourceFolder;
		if (!sourceFolder.startsWith(ContentStore.mBOOKMARK_DIR)) {
			// check bookmark exists folder
			folderName = ContentStore.mBOOKMARK_DIR + "/" + sourceFolder + "/"
					+ imgndex;
		}
		if (!folderName.endsWith("/")) {
			folderName = folderName + "/";
		}
		int actualImageIndex =0 ;

		// page index in the full page array, honouring flip from right
		int pageIndex = imgndex;
		// imgndex is a full-array index. Right to left it is mirrored against the full page count
		// for the display index, so 20 pages and index 3 give 16.
		if (!mFlipFromLeft) {
			pageIndex = this.mJsonObject.optJSONArray(ISSUE_CONFIG_PAGES)
					.length()
					- 1 - imgndex;
		}

		actualImageIndex  = pageIndex;

		// mImageFilePath follows the category view, so the full-array index is turned into its
		// position there. The page must belong to the category, or indexOf gives -1.
		if (PubReader.mClassifiedArrayList != null
				&& PubReader.mClassifiedArrayList.size() > 0) {
			// using Category and take sequential Index
			actualImageIndex = PubReader.mClassifiedArrayList.indexOf(imgndex);
		}

		
		String imageName = mImageFilePath[actualImageIndex];


		try {
			// to remove page elements from array
			JSONObject issueConfig = this.mJsonObject;
			// Copies every root key except pages into a new object, then gives it a single-page
			// pages array, so the bookmark folder holds a complete one-page issue.config. values
			// has one slot fewer than the key count, the slot that pages would take.
			JSONArray oldArray = issueConfig.names();
			int i;
			int j = 0;
			String values[] = new String[oldArray.length() - 1];
			for (i = (oldArray.length() - 1); i >= 0; i--) {
				String key = oldArray.getString(i);
				if (!key.equals(ISSUE_CONFIG_PAGES)) {
					values[j] = key;
					j++;
				}
			}
			JSONObject newObject = new JSONObject(issueConfig, values);
			JSONArray jarrayPages = new JSONArray();
			jarrayPages.put(pageObj);
			newObject.put(ISSUE_CONFIG_PAGES, jarrayPages);

			// A failure here is logged, and the file copies below still run.
			JSONUtilities.saveJSONfile(folderName, FILENAME_ISSUE_CONFIG,
					newObject, null);

		} catch (Exception e) {
			Log.i("saveBookmarkJSONArrayAndPicture", "Exception on saveBookmarkJSONArray:" + e.getMessage());
		}

		// Files are copied only when the page image is not yet in the folder, in this order:
		// thumbnail, fast-cache image, source image, then media sources. Saving again therefore
		// only rewrites the config and the marker.
		if (!ImportUtilities.checkExist(folderName, imageName)) {

			ImportUtilities.copyfile(sourceFolder,
					mThumbFilePath[actualImageIndex], folderName,
					mThumbFilePath[actualImageIndex]);

			ImportUtilities.copyfile(sourceFolder + "/"
					+ ContentStore.mFAST_CACHE_DIR, imageName, folderName + "/"
					+ ContentStore.mFAST_CACHE_DIR, imageName);

			// non-fastcache copy
			ImportUtilities.copyfile(sourceFolder, imageName,
					folderName, imageName);

			// copy video and audio sources for book mark
			JSONArray areaArray = this.mJsonObject.optJSONArray(
					ISSUE_CONFIG_PAGES).optJSONObject(imgndex).optJSONArray(
					ISSUE_CONFIG_KEY_AREAS);
			// Media areas come from the full pages array at imgndex, not from the page object just
			// saved.
			if (areaArray != null && areaArray.length() > 0) {
				for (int i = 0; i < areaArray.length(); i++) {
					if (ISSUE_CONFIG_TYPE_EMBEDDED_VIDEO
							.equalsIgnoreCase(areaArray.optJSONObject(i)
									.optString(
											ISSUE_CONFIG_KEY_TYPE))
							|| ISSUE_CONFIG_TYPE_AUDIO
									.equalsIgnoreCase(areaArray
											.optJSONObject(i).optString(
													ISSUE_CONFIG_KEY_TYPE))
							|| ISSUE_CONFIG_TYPE_FULLSCREEN_VIDEO
									.equalsIgnoreCase(areaArray
											.optJSONObject(i).optString(
													ISSUE_CONFIG_KEY_TYPE))

					) {

						SourceDict tempDict = new SourceDict(areaArray
								.optJSONObject(i).optJSONObject(
										ISSUE_CONFIG_KEY_SOURCE));
						if (tempDict.mFilename != null) {
							ImportUtilities.copyfile(sourceFolder,
									tempDict.mFilename,
									folderName, tempDict.mFilename);
						}
					}

				}
			}
		}

		// marker directory that flags the folder as a bookmark page
		File file = new File(ImportUtilities
				.getCurrentPortalCacheFileOrDirectory(folderName),
				ContentStore.isBOOKMARK);
		// showToast decides whether the ContentStore.isBOOKMARK marker directory is created or
		// removed. A call with false keeps the copied files but drops the marker.
		if (showToast) {
			ImportUtilities.createDir(file);
		} else {
			ImportUtilities.removeDir(file);
		}

	}

	/**
	 * Same map as getPageTagsTOC, created empty when mapPages has not run.
	 */
	public HashMap<String, ArrayList<Integer>> getPageTags() {
		if (mTagTableOfContent == null)
			mTagTableOfContent = new HashMap<String, ArrayList<Integer>>();
		return mTagTableOfContent;

	}
	
	// if not match Then return -1; else return IntIndex
	public int findImageIdByCRM(String crmid) {
		
		// Scans pages by display index through getMap and returns the first whose map has an entry
		// with this crmid, compared case-insensitively.
		for (int pos = 0; pos < mTotalImage; ++pos)
		{
			JSONArray map = this.getMap(pos);
			for (int i = 0; i < map.length(); ++i)
			{
				JSONObject mapEntry = map.optJSONObject(i);
				String entryCrmid = mapEntry.optString("crmid");
				if (crmid.equalsIgnoreCase(entryCrmid)) {
					return pos;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Return the fast cache path of an image.
	 *
	 * @param imageId
	 * @return the path, or null if the id is out of range
	 */
	public String getFastCachePath(int imageId) {
		// Same path that getBitmapImageById checks for a fast-cache copy.
		if (imageId < 0 || imageId >= mTotalImage)
			return null;
		return IOUtilities.mKeepExternalStorageDir
				+ "/magazine_cache/"
				+ mBookIssueData.getBookFolder() + "/"
				+ ContentStore.mFAST_CACHE_DIR + "/" + mImageFilePath[imageId];
	}

	/**
	 * getBoolean throws when is_old_book is absent, and mIsOldBook then keeps its previous value.
	 * An old book gets an exhibitor list link built from the fair code and the language
	 * abbreviation. When the fair object is missing, the cast-and-read throws and the plain fair
	 * link is used.
	 */
	public boolean checkIsOldBook() {
		try {
		mIsOldBook = mJsonObject.getBoolean(ISSUE_CONFIG_DORBEFEN_IS_OLD_BOOK);
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
		if (mIsOldBook)
		{
			try {
				mOldBookExhibitorLink = ContentStore.DORBEFEN_WEB_DOMAIN +"/fair/exlist/" +
						((JSONObject)mJsonObject.opt("fair")).opt("fair_code") +"-"+ Language.getInstance().getLanguageAbb()+ "/DORBEFEN-Fair/List-Of-Exhibitors.htm";
			}
			catch (Exception e) {
				mOldBookExhibitorLink = ContentStore.DORBEFEN_WEB_DOMAIN +"/fair/";
				e.printStackTrace();
			}
		}
		return mIsOldBook;
	}

	/**
	 * Returns the company name of the first enquire side tab that has a non-empty one, or an empty
	 * string. A tab that throws while being read is skipped; a tab without a type, for example,
	 * makes opt return null.
	 */
	public static String getCompanyName(JSONObject pageInformation) {
		JSONArray sidetabs = pageInformation
				.optJSONArray(BookIssueConfig.ISSUE_CONFIG_PAGE_SIDE_TABS);

		for (int i = 0; i < sidetabs.length(); i++) {
			try {
				JSONObject sideTab = sidetabs.getJSONObject(i);
				if (sideTab
						.opt(BookIssueConfig.ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE)
						.toString()
						.equalsIgnoreCase(
								BookIssueConfig.ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_ENQUIRE)
						&& !sideTab
								.opt(BookIssueConfig.ISSUE_CONFIG_PAGE_COMPANY_NAME)
								.toString().equalsIgnoreCase("")) {
					return sideTab
							.opt(BookIssueConfig.ISSUE_CONFIG_PAGE_COMPANY_NAME)
							.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Counts enquire side tabs with a non-empty company name, under the same rules as
	 * getCompanyName. addSideTab appends only the first such tab to a page's areas.
	 */
	public static int getEnquireCount(JSONObject pageInformation) {
		JSONArray sidetabs = pageInformation
				.optJSONArray(BookIssueConfig.ISSUE_CONFIG_PAGE_SIDE_TABS);
		int ret = 0;
		for (int i = 0; i < sidetabs.length(); i++) {
			try {
				JSONObject sideTab = sidetabs.getJSONObject(i);
				if (sideTab
						.opt(BookIssueConfig.ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE)
						.toString()
						.equalsIgnoreCase(
								BookIssueConfig.ISSUE_CONFIG_PAGE_SIDE_TABS_TYPE_ENQUIRE)
						&& !sideTab
								.opt(BookIssueConfig.ISSUE_CONFIG_PAGE_COMPANY_NAME)
								.toString().equalsIgnoreCase("")) {
					ret++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	private void initPageTag() {
	}

}
