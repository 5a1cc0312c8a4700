/*
 * Holds the fields shared by the search-result items built from one JSON object, such as company
 * ids, country, icons, score, product range, keyword and URL. The constructor reads each with
 * org.json opt accessors, so a missing key gives "" or null and never an exception. The original
 * object is kept for later lookups. match is the hook that subclasses override for search
 * filtering, and combinedItemIndex, isCombinedItem and isSelected carry list state set from
 * outside.
 */
package com.lanritro.content;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseDataItem {

	protected String companyId;
	protected String country;
	protected String crmId;
	protected JSONArray iconList;
	protected String score;
	protected String productServiceRange;
	protected String keyword;
	protected String url;
	protected JSONObject originalJSON;
	public Boolean isCombinedItem = false;
	public Boolean isSelected;
	/**
	 * -1 marks an item that has no position within a combined entry.
	 */
	public int combinedItemIndex = -1;
	
	public BaseDataItem(JSONObject data) {
		companyId = data.optString("company_id", "");
		country = data.optString("country", "");
		crmId = data.optString("crm_id", "");
		// This is null when "icons" is absent or is not an array.
		iconList = data.optJSONArray("icons");
		score = data.optString("score");
		productServiceRange = data.optString("productservicerange");
		keyword = data.optString("keyword");
		url = data.optString("url");
		// The same JSONObject is kept, not a copy, so later changes to it show here.
		originalJSON = data;
		isSelected = false;
		
	}
	
	public String getCompanyId() {
		return companyId;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getCrmId() {
		return crmId;
	}
	
	public JSONArray getIconList() {
		return iconList;
	}
	
	public String getScore() {
		return score;
	}
	
	public int getIntScore() {
		// A missing score is stored as "", so this throws NumberFormatException in that case.
		return Integer.parseInt(score);
	}
	
	public String getProductServiceRange() {
		return productServiceRange;
	}
	
	public String getKeyword() {
		return keyword;
	}
	
	public String getUrl() {
		return url;
	}
	
	public JSONObject getOriginalJSON() {
		return originalJSON;
	}
	
	public boolean match( String key ) {
		// The base item accepts every key, and subclasses such as AdvertiserDataItem narrow it.
		return true;
	}
}
