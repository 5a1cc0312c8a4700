/*
 * Represents one row of a filter list, either a category header or a selectable item as set by
 * TYPE_CATEGORY or TYPE_ITEM, with a display title and a tag string. Only the title can change
 * after construction.
 */
package com.dorbefen.hktdcfair.model.filter;

public class DORBEFENFairCategoryItem {
	public static final int TYPE_CATEGORY = 0;
	public static final int TYPE_ITEM = 1;
	
	/**
	 * Predefined tag values; the constructor accepts any tag and doesn't check it against these.
	 */
	public static final String TAG_ALL = "all";
	public static final String TAG_COUNTRY_FITLER = "country_filter";
	
	private int mCategoryItemType;
	private String mCategoryItemTitle;
	private String mCategoryItemTag;
	
	public DORBEFENFairCategoryItem(int categoryItemType, String categoryItemTitle, String categoryItemTag) {
		this.mCategoryItemType = categoryItemType;
		this.mCategoryItemTitle = categoryItemTitle;
		this.mCategoryItemTag = categoryItemTag;
	}
	
	public int getCategoryItemType() {
		return this.mCategoryItemType;
	}
	
	public String getCategoryItemTitle() {
		return this.mCategoryItemTitle;
	}
	
	public String getCategoryItemTag() {
		return this.mCategoryItemTag;
	}

	public void setCategoryItemTitle(String title) {
		mCategoryItemTitle = title;
	}
}
