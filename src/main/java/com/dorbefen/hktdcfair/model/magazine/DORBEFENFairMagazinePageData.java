/*
 * Describes one magazine page preview, built from either of two JSON shapes. The issue-based
 * constructor reads the page_label and page_number keys. It also builds a thumbnail path inside
 * that issue's folder under the external storage magazine_cache directory. The single-object
 * constructor reads preview_-prefixed keys instead and takes the thumbnail path as given in
 * preview_source.
 */
package com.dorbefen.hktdcfair.model.magazine;

import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairMagazineBookmarkData;
import com.lanritro.content.BookIssueData;
import com.lanritro.ioutil.IOUtilities;

import org.json.JSONObject;

public class DORBEFENFairMagazinePageData {

	private int mPageIndex;

	private String mTitle;

	private String mThumbImagePath;

	private String mContent;

	private String mPageLabel;

	private int mPageNumber;

	public DORBEFENFairMagazinePageData(BookIssueData issueData, JSONObject jsonContentObj) {
		mPageLabel = jsonContentObj.optString("page_label");
		mPageNumber = jsonContentObj.optInt("page_number");
		// A missing preview_index gives -1, so callers can tell it from a real index 0; optInt
		// alone would return 0.
		mPageIndex = jsonContentObj.has("preview_index") ? jsonContentObj.optInt("preview_index") : -1;
		mTitle = jsonContentObj.optString("preview_title");
		mContent = jsonContentObj.optString("preview_content");
		String fileName = DORBEFENFairMagazineBookmarkData.MagazineBookmarkJsonParser.getMagazineThumbFileName(jsonContentObj);
		// For book folder "b1" and file name "p3.jpg", the path is the storage directory followed
		// by /magazine_cache/b1/p3.jpg.
		mThumbImagePath = IOUtilities.mKeepExternalStorageDir + "/magazine_cache/" + issueData.getBookFolder() + "/" + fileName;
	}

	public DORBEFENFairMagazinePageData(JSONObject jsonPageObj) {
		mTitle = jsonPageObj.optString("preview_title");
		mPageIndex = jsonPageObj.has("preview_index") ? jsonPageObj.optInt("preview_index") : -1;
		mThumbImagePath = jsonPageObj.optString("preview_source");
		mContent = jsonPageObj.optString("preview_content");
		mPageLabel = jsonPageObj.optString("preview_page_label");
		mPageNumber = jsonPageObj.optInt("preview_page_number");
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getThumbImagePath() {
		return mThumbImagePath;
	}

	public String getContent() {
		return mContent;
	}

	public String getPageLabel() {
		return mPageLabel;
	}

	public int getPageNumber() {
		return mPageNumber;
	}
}
