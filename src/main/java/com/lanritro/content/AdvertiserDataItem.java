/*
 * Reads one advertiser entry from JSON on top of the shared fields in BaseDataItem. It matches a
 * search key against the company name, product range and keyword, and resolves the advertiser's
 * page file inside the cached folder of the current book issue.
 */
package com.lanritro.content;

import com.lanritro.ioutil.IOUtilities;

import java.io.File;

import org.json.JSONObject;

public class AdvertiserDataItem extends BaseDataItem {

	private String companyName;
	private String pageFileName;
	
	public AdvertiserDataItem(JSONObject data) {
		super(data);
		companyName = data.optString("companyname", "");
		// Without a default, optString gives "" for a missing key, so pageFileName is not null
		// after construction.
		pageFileName= data.optString("page_filename");
	}
	
	@Override
	public boolean match( String key ) {
		// Matching ignores case and uses substring search. For key "LED", a company named "Bright
		// Led Co" matches. An empty key matches every item.
		key = key.toLowerCase();
		if( companyName.toLowerCase().contains(key) ) return true;
		if( productServiceRange.toLowerCase().contains(key) ) return true;
		if( keyword.toLowerCase().contains(key) ) return true;
		return false;
	}
	
	public String getCompanyName() {
		return companyName;
	}
	
	public String getPageFileName() {
		return pageFileName;
	}

	/**
	 * Builds <storage>/magazine_cache/<book folder>/thumbnail/_thumbnail_<page file>. It returns
	 * null when the name is empty or the file is not on disk. It needs
	 * ContentStore.mCurrentBookIssueData to be set.
	 */
	public String getPageThumbnailFilePath() {
		if ( pageFileName.equals("")  ) return null;
		String bookFolderPath= IOUtilities.mKeepExternalStorageDir+"/magazine_cache/"  +ContentStore.mCurrentBookIssueData.getBookFolder() ;
		File f = new File(bookFolderPath+"/thumbnail/" + "_thumbnail_" + pageFileName);
		if( ! f.exists() )  return null;
		return bookFolderPath+"/thumbnail/" + "_thumbnail_" + pageFileName;
	}
	
	/**
	 * Unlike the thumbnail lookup, this returns "" rather than null when the page name is empty or
	 * the source file is missing.
	 */
	public String getPageFilePath() {
		String bookFolderPath= IOUtilities.mKeepExternalStorageDir+"/magazine_cache/" +ContentStore.mCurrentBookIssueData.getBookFolder() ;
		if ( pageFileName.equals("") || pageFileName==null ) return "";
		File f = new File(bookFolderPath+"/source/" + pageFileName);
		if( ! f.exists() ) return "";
		return bookFolderPath+"/source/" + pageFileName;
	}
}
