/*
 * Immutable record of one home-banner ad, holding a title, a type string, an image URL and a
 * source URL. The constructor sets all four once, and they are only read afterwards.
 */
package com.dorbefen.hktdcfair.model.homebanner;

public class DORBEFENFairAdContentData {
	private String mTitle;
	private String mType;
	private String mImageUrl;
	private String mSourceUrl;

	public DORBEFENFairAdContentData(String title, String type, String imageUrl, String sourceUrl) {
		mTitle = title;
		mType = type;
		mImageUrl = imageUrl;
		mSourceUrl = sourceUrl;
	}

	public String getType() {
		return mType;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getSourceUrl() {
		return mSourceUrl;
	}

	public String getTitle() { return mTitle; }
}
