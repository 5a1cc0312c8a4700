/*
 * Operations a My Bookmarks list adapter offers its screen: loading bookmarks, showing them by
 * group or country, sorting, managing checked rows and deleting them, and giving enquiry data and
 * channel for checked rows.
 */
package com.dorbefen.hktdcfair.feature.mybookmark.listadapters;

import com.dorbefen.hktdcfair.model.filter.DORBEFENFairCategoryItem;

import java.util.List;
import java.util.Observer;

import org.json.JSONObject;

public interface DORBEFENFairMyBookmarksListAdapter {

	void loadAllBookmarkedData();

	void deleteCheckedData();

	int getCheckItemCount();

	void resetCheckBoxesState();

	List<DORBEFENFairCategoryItem> getFilterItems();

	void showListByGroup(int position);

	void sortByAlphabet();

	void sortByBookmarkTime();

	void sortByEnquireTime();

	void setObserver(Observer o);

	List<JSONObject> getEnquireDataList();

	String getEnquiryChannel();

	List<Integer> getCountryCodeList();

	void filterByCountry(List<Integer> filteredCountryCodeList);
}
