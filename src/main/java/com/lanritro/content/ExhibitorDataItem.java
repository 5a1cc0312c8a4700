/*
 * Holds one exhibitor record read from a JSON object and answers case-insensitive keyword searches
 * over it. Each field is copied once in the constructor, with absent keys stored as empty strings,
 * so the getters and match never meet a null field. After construction nothing changes the state.
 */
package com.lanritro.content;

import org.json.JSONObject;

public class ExhibitorDataItem {

	private String name;
	private String category;
	private String boothNo;
	private String address;
	private String tel;
	private String fax;
	private String email;
	private String website;
	private String brandName;
	private String description;
	private String detailHtml;
	private String text;

	public ExhibitorDataItem(JSONObject exhibitor) {

		name = exhibitor.optString("name", "");
		category = exhibitor.optString("category", "");
		boothNo = exhibitor.optString("booth_no", "");
		address = exhibitor.optString("address", "");
		tel = exhibitor.optString("tel", "");
		fax = exhibitor.optString("fax", "");
		email = exhibitor.optString("email", "");
		website = exhibitor.optString("website", "");
		brandName = exhibitor.optString("brand_name", "");
		description = exhibitor.optString("description", "");
		detailHtml = exhibitor.optString("detail_html", "");
		text = exhibitor.optString("text", "");


	}

	/**
	 * Lowercases the key and tests it as a substring of seven fields; tel, fax, email, website and
	 * detailHtml are not searched. For example, the key "3c" matches a boothNo of "3C-A01".
	 */
	public boolean match(String key) {
		key = key.toLowerCase();
		return name.toLowerCase().contains(key) ||
			boothNo.toLowerCase().contains(key) ||
			address.toLowerCase().contains(key) ||
			category.toLowerCase().contains(key) ||
			brandName.toLowerCase().contains(key) ||
			description.toLowerCase().contains(key) ||
			text.toLowerCase().contains(key);
	}


	public String getName() {
		return name;
	}


	public String getCategory() {
		return category;
	}


	public String getBoothNo() {
		return boothNo;
	}


	public String getAddress() {
		return address;
	}


	public String getTel() {
		return tel;
	}


	public String getFax() {
		return fax;
	}


	public String getEmail() {
		return email;
	}


	public String getWebsite() {
		return website;
	}


	public String getBrandName() {
		return brandName;
	}


	public String getDescription() {
		return description;
	}


	/**
	 * ExhibitorDetail passes this value to getExhibitorHTMLPath to build the local HTML file path
	 * it loads.
	 */
	public String getDetailHtml() {
		return detailHtml;
	}


	public String getText() {
		return text;
	}


}
