/*
 * Merges bookmarked fair exhibitors from the trade fair database with QR code exhibitors from the
 * bookmark database into one master list, and fills the adapter's visible items with a subset of
 * it chosen by fair group or by country codes. loadAllBookmarkedData rebuilds the master list and
 * the group titles, so showListByGroup and filterByCountry only work on data loaded by it. Checked
 * rows are kept both as objects in mCheckItems and as exhibitor ids, so a reload that creates new
 * data objects can re-select them. Removing a row notifies the single observer only when the
 * number of fair groups changes.
 */
package com.dorbefen.hktdcfair.feature.mybookmark.listadapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.model.filter.DORBEFENFairCategoryItem;
import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairExhibitorBookmarkData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairBookmarkDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeCheckableListViewAdapter;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeCheckableViewHolder;
import com.dorbefen.hktdcfair.view.textviews.DORBEFENFairTitleWithTagTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.json.JSONObject;

public class DORBEFENFairMyBookmarksExhibitorListAdapter extends
		DORBEFENFairSwipeCheckableListViewAdapter<DORBEFENFairExhibitorBookmarkData> implements
		DORBEFENFairMyBookmarksListAdapter {

	/**
	 * Index 0 is the all-fairs item and index 1 the country-filter item, followed by one item per
	 * distinct fair name; showListByGroup relies on index 0 meaning all.
	 */
	private List<DORBEFENFairCategoryItem> mGroupTitleList = new ArrayList<DORBEFENFairCategoryItem>();
	/**
	 * Outlives reloads, unlike the data objects, and is used to rebuild mCheckItems and to restore
	 * checkbox state by id.
	 */
	private List<String> mCheckedExhibitorIdList = new ArrayList<String>();
	/**
	 * Master list of every bookmarked exhibitor; the visible items are always rebuilt from it.
	 */
	private List<DORBEFENFairExhibitorBookmarkData> mAllBookmarkedExhibitorList =
		new ArrayList<DORBEFENFairExhibitorBookmarkData>();
	/**
	 * Its title is overwritten with the all-fairs string on every regrouping.
	 */
	private DORBEFENFairCategoryItem mFilterAllCategoryItem;
	private DORBEFENFairCategoryItem mFilterCountryFilterItem;
	/**
	 * Holds at most one observer, because setObserver drops earlier ones.
	 */
	private ListObservable mListObservable = new ListObservable();
	private String mBookmarkTimeLabelString;
	private String mEnquireTimeLabelString;

	public DORBEFENFairMyBookmarksExhibitorListAdapter(Context context,
			List<DORBEFENFairExhibitorBookmarkData> objects) {
		super(context, R.layout.listcell_hktdcfair_mybookmarks_exhibitorlist, objects);
		mBookmarkTimeLabelString =
			context.getResources().getString(R.string.text_hktdcfair_listcell_bookmarktime_label);
		mEnquireTimeLabelString =
			context.getResources().getString(R.string.text_hktdcfair_listcell_enquiretime_label);
		mFilterAllCategoryItem = new DORBEFENFairCategoryItem(1,
			context.getString(R.string.itemtitle_hktdcfair_spinner_all), "all");
		mFilterCountryFilterItem =
			new DORBEFENFairCategoryItem(1,
				context.getString(R.string.itemtitle_hktdcfair_spinner_country_filter), "country_filter");
	}

	@Override
	public void loadAllBookmarkedData() {
		List<DORBEFENFairExhibitorBookmarkData> newExhibitorDataList =
			new ArrayList<DORBEFENFairExhibitorBookmarkData>();
		// Load manually bookmarked exhibitor data
		try {
			for (DORBEFENFairExhibitorBean bean : DORBEFENFairTradeFairDatabaseHelper.getHelper(getContext())
				.getAllBookmarkedExhibitorData()) {
				newExhibitorDataList.add(new DORBEFENFairExhibitorBookmarkData(getContext(), bean));
			}
		} catch (SQLException ex) {
			Log.d("MyBookmark Exhibitor", "Load fair exhibitor fail :" + ex.getMessage());
		}
		// The master list is replaced in any case, even after a failed query.
		mAllBookmarkedExhibitorList.clear();
		mAllBookmarkedExhibitorList.addAll(newExhibitorDataList);
		// Load QR code exhibitor data
		mAllBookmarkedExhibitorList.addAll(DORBEFENFairBookmarkDatabaseHelper.getHelper(getContext())
			.getAllBookmarkedQRCodeExhibitorData(getContext()));
		// New data objects were created, so checked objects are found again by exhibitor id; ids
		// whose exhibitors are gone stay in the id list but match nothing.
		mCheckItems.clear();
		for (DORBEFENFairExhibitorBookmarkData bookmarkData : mAllBookmarkedExhibitorList) {
			if (mCheckedExhibitorIdList.contains(bookmarkData.getExhibitorId())) {
				mCheckItems.add(bookmarkData);
			}
		}
		// Only the group titles are rebuilt here; the visible items are not refilled.
		groupByFairName();
	}

	@Override
	public void remove(DORBEFENFairExhibitorBookmarkData item) {
		super.remove(item);
		// Group count before removal, e.g. 4 with two fairs; removing the last exhibitor of one
		// fair makes it 3 and observers are notified.
		int filterItemSize = mGroupTitleList.size();
		mAllBookmarkedExhibitorList.remove(item);
		groupByFairName();
		if (filterItemSize != mGroupTitleList.size()) {
			mListObservable.updateObservers();
		}
	}

	@Override
	protected void onDeleteButtonClick(final int position) {
		// Rows with a note need confirmation: the first listener only dismisses, the second
		// dismisses and then runs the inherited delete for the same position.
		if (getItem(position).hasNote()) {
			DORBEFENFairUIUtils.showBookmarkChoiceAlertDialog((Activity) getContext(),
				getContext().getString(R.string.messages_hktdcfair_bookmark_note_remove),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DORBEFENFairMyBookmarksExhibitorListAdapter.super.onDeleteButtonClick(position);
					}
				});
		} else {
			super.onDeleteButtonClick(position);
		}
	}

	private void groupByFairName() {
		// A HashSet collapses repeated fair names, so fairs A, B, A give [all, country filter, A,
		// B], with A and B in hash order rather than sorted.
		Set<String> fairNameSet = new HashSet<String>();
		for (int i = 0; i < mAllBookmarkedExhibitorList.size(); i++) {
			String fairName = mAllBookmarkedExhibitorList.get(i).getFairName();
			if (!fairNameSet.contains(fairName)) {
				fairNameSet.add(fairName);
			}
		}
		if (null == mGroupTitleList) {
			mGroupTitleList = new ArrayList<DORBEFENFairCategoryItem>();
		} else {
			mGroupTitleList.clear();
		}
		mFilterAllCategoryItem.setCategoryItemTitle(getContext().getString(
			R.string.itemtitle_hktdcfair_spinner_all_fairs));
		mGroupTitleList.add(0, mFilterAllCategoryItem);
		mGroupTitleList.add(1, mFilterCountryFilterItem);
		// Each fair item uses the fair name as both title and tag, which showListByGroup compares
		// against.
		for (String fairName : fairNameSet) {
			DORBEFENFairCategoryItem item =
				new DORBEFENFairCategoryItem(1, fairName, fairName);
			mGroupTitleList.add(item);
		}
	}

	@Override
	public void deleteCheckedData() {
		removeCheckedData();
	}

	@Override
	public int getCheckItemCount() {
		return getCheckItems().size();
	}

	@Override
	public void resetCheckBoxesState() {
		clearCheckStatus();
	}

	/**
	 * The id list must be cleared too, or the next loadAllBookmarkedData would check the same
	 * exhibitors again.
	 */
	@Override
	public void clearCheckStatus() {
		super.clearCheckStatus();

		mCheckedExhibitorIdList.clear();
	}

	@Override
	public void showListByGroup(int position) {
		clear();

		// Position 0 shows everything; any other position, including the country-filter item at 1,
		// keeps only exhibitors whose fair name equals that item's tag ignoring case.
		if (position == 0) {
			addAll(mAllBookmarkedExhibitorList);
		} else {
			DORBEFENFairCategoryItem selectedGroupItem = mGroupTitleList.get(position);
			for (DORBEFENFairExhibitorBookmarkData bookmarkData : mAllBookmarkedExhibitorList) {
				if (bookmarkData.getFairName().equalsIgnoreCase(selectedGroupItem.getCategoryItemTag())) {
					add(bookmarkData);
				}
			}
		}
	}

	@Override
	public List<DORBEFENFairCategoryItem> getFilterItems() {
		return mGroupTitleList;
	}

	@Override
	public void setObserver(Observer o) {
		// Replaces rather than adds, so only the latest observer hears of group changes.
		mListObservable.deleteObservers();
		mListObservable.addObserver(o);
	}

	@Override
	protected void removeCheckedDataFromLocal(DORBEFENFairExhibitorBookmarkData checkItem) {
		// Each detail type clears the bookmark flag in its own store; other types change nothing
		// locally.
		if (checkItem.getDetailType() == DORBEFENFairExhibitorBookmarkData.DETAIL_TYPE_FAIR_EXHIBITOR) {
			// Update the exhibitor bookmark status in local database
			DORBEFENFairBookmarkDatabaseHelper.getHelper(getContext()).setExhibitorBeanBookmarked(
				checkItem.getFairExhibitorDetail(), false);
		} else if (checkItem.getDetailType() == DORBEFENFairExhibitorBookmarkData.DETAIL_TYPE_QRCODE_EXHIBITOR) {
			// Update the QR code exhibitor bookmark status in local database
			DORBEFENFairBookmarkDatabaseHelper.getHelper(getContext()).setJsonRecordBookmarked(
				checkItem.getJsonDetail(), false);
		}
	}

	@Override
	protected DORBEFENFairCellViewHolder<DORBEFENFairExhibitorBookmarkData> createContentViewHolder(
			Context context, View row) {
		return new ViewHolder(row, context,
			new DORBEFENFairSwipeCheckableViewHolder.OnCheckBoxStateChanged<DORBEFENFairExhibitorBookmarkData>() {
				@Override
				public void onCheckStateChanged(boolean isChecked,
						DORBEFENFairExhibitorBookmarkData data, DORBEFENFairImageCheckBox checkBox) {
					if (isChecked) {
						// A check is accepted if the item is not yet checked and either edit mode
						// is on or nothing is checked, so outside edit mode only one row can be
						// checked.
						if (!mCheckItems.contains(data)
								&& (mIsEditing || mCheckItems.size() < 1)) {
							mCheckItems.add(data);
							mCheckedExhibitorIdList.add(data.getExhibitorId());
						} else if (!mCheckedExhibitorIdList.contains(data.getExhibitorId())) {
							checkBox.setChecked(false);
							return;
						}
					} else {
						mCheckItems.remove(data);
						mCheckedExhibitorIdList.remove(data.getExhibitorId());
					}

					if (mListCellCheckedListener != null) {
						mListCellCheckedListener.onReturnItemsNum(mCheckItems.size());
					}
				}

				@Override
				public boolean onCheckDateCheckedState(DORBEFENFairExhibitorBookmarkData data) {
					return mCheckedExhibitorIdList.contains(data.getExhibitorId());
				}
			});
	}

	@Override
	protected void updateViewContentAtPosition(DORBEFENFairCellViewHolder holder, int position) {
		((ViewHolder) holder).updateData(getItem(position));
	}

	@Override
	public void sortByAlphabet() {
		sort(new Comparator<DORBEFENFairExhibitorBookmarkData>() {

			@Override
			public int compare(DORBEFENFairExhibitorBookmarkData lhs,
					DORBEFENFairExhibitorBookmarkData rhs) {
				// Company names compared ignoring case, A to Z.
				return lhs.getCompanyName().compareToIgnoreCase(rhs.getCompanyName());
			}
		});
	}

	@Override
	public void sortByBookmarkTime() {
		sort(new Comparator<DORBEFENFairExhibitorBookmarkData>() {

			@Override
			public int compare(DORBEFENFairExhibitorBookmarkData lhs,
					DORBEFENFairExhibitorBookmarkData rhs) {
				// Arguments swapped so the newest bookmark comes first.
				return Long.valueOf(rhs.getBookmarkTimestamp()).compareTo(
					Long.valueOf(lhs.getBookmarkTimestamp()));
			}
		});
	}

	@Override
	public void sortByEnquireTime() {
		sort(new Comparator<DORBEFENFairExhibitorBookmarkData>() {

			@Override
			public int compare(DORBEFENFairExhibitorBookmarkData lhs,
					DORBEFENFairExhibitorBookmarkData rhs) {
				// Newest enquiry first; rows with a zero enquiry timestamp sort after any positive
				// one.
				return Long.valueOf(rhs.getEnquireTimestamp()).compareTo(
					Long.valueOf(lhs.getEnquireTimestamp()));
			}
		});
	}

	@Override
	public List<JSONObject> getEnquireDataList() {
		List<JSONObject> enquireDataList = new ArrayList<JSONObject>();
		// One entry per checked item, in the order they were checked.
		for (DORBEFENFairExhibitorBookmarkData item : getCheckItems()) {
			enquireDataList.add(item.getEnquireData());
		}
		return enquireDataList;
	}

	@Override
	public String getEnquiryChannel() {
		// The result is "android_emag_c" only when no checked item is a fair exhibitor, which
		// includes an empty selection.
		Boolean allInEmagC = true;
		for (DORBEFENFairExhibitorBookmarkData item : getCheckItems()) {
			if (item.getDetailType() == DORBEFENFairExhibitorBookmarkData.DETAIL_TYPE_FAIR_EXHIBITOR) {
				allInEmagC = false;
				break;
			}
		}
		return allInEmagC ? "android_emag_c" : "android_emag_form";
	}

	@Override
	public List<Integer> getCountryCodeList() {
		// Distinct country codes of the whole master list, not just visible rows, in first-seen
		// order.
		List<Integer> countryCodeList = new ArrayList<Integer>();
		for (DORBEFENFairExhibitorBookmarkData bookmarkData : mAllBookmarkedExhibitorList) {
			Integer countryCode = bookmarkData.getCountryCode();
			if (countryCodeList.contains(countryCode)) {
				continue;
			}
			countryCodeList.add(countryCode);
		}

		return countryCodeList;
	}

	@Override
	public void filterByCountry(List<Integer> filteredCountryCodeList) {
		clear();

		// Groups the master list by country code so each requested code is looked up once;
		// requested codes with no exhibitors add nothing.
		Map<Integer, List<DORBEFENFairExhibitorBookmarkData>> countryDataMap =
			new HashMap<Integer, List<DORBEFENFairExhibitorBookmarkData>>();
		for (DORBEFENFairExhibitorBookmarkData bookmarkData : mAllBookmarkedExhibitorList) {
			Integer countryCode = bookmarkData.getCountryCode();
			if (!countryDataMap.containsKey(bookmarkData.getCountryCode())) {
				countryDataMap.put(countryCode, new ArrayList<DORBEFENFairExhibitorBookmarkData>());
			}

			countryDataMap.get(countryCode).add(bookmarkData);
		}

		for (Integer countryCode : filteredCountryCodeList) {
			if (countryDataMap.containsKey(countryCode)) {
				addAll(countryDataMap.get(countryCode));
			}
		}

		// Visible rows end up ordered by ascending country code whatever the order of the
		// requested codes.
		sort(new Comparator<DORBEFENFairExhibitorBookmarkData>() {
			@Override
			public int compare(DORBEFENFairExhibitorBookmarkData lhs,
					DORBEFENFairExhibitorBookmarkData rhs) {
				return lhs.getCountryCode().compareTo(rhs.getCountryCode());
			}
		});
	}

	private class ListObservable extends Observable {
		public void updateObservers() {
			// Observable.notifyObservers does nothing unless the changed flag is set first.
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * Binds one bookmarked exhibitor to its list row views.
	 */
	private class ViewHolder extends DORBEFENFairSwipeCheckableViewHolder<DORBEFENFairExhibitorBookmarkData> {
		private DORBEFENFairTitleWithTagTextView mTitleTagTextView;
		private TextView mBoothNameView;
		private TextView mFairNameTextView;
		private TextView mCountryNameView;
		private TextView mBookmarkTimeTextView;
		private TextView mEnquireTimeTextView;

		public ViewHolder(View row, Context context,
				OnCheckBoxStateChanged<DORBEFENFairExhibitorBookmarkData> checkBoxStateChangedListener) {
			super(row, context, checkBoxStateChangedListener);
		}

		@Override
		protected DORBEFENFairImageCheckBox getCheckBox(View row) {
			return (DORBEFENFairImageCheckBox) row
				.findViewById(R.id.hktdcfair_mybookmarks_listview_checkbox);
		}

		@Override
		public void findViews(View row) {
			super.findViews(row);

			mTitleTagTextView =
				((DORBEFENFairTitleWithTagTextView) row
					.findViewById(R.id.hktdcfair_mybookmarks_exhibitor_company_info_group));
			mFairNameTextView =
				((TextView) row.findViewById(R.id.hktdcfair_mybookmarks_exhibitor_fair_name));
			mBoothNameView =
				((TextView) row.findViewById(R.id.hktdcfair_mybookmarks_exhibitor_booth_name));
			mCountryNameView =
				((TextView) row.findViewById(R.id.hktdcfair_mybookmarks_exhibitor_country_name));
			mBookmarkTimeTextView =
				((TextView) row.findViewById(R.id.hktdcfair_mybookmarks_listview_bookmarktime_textview));
			mEnquireTimeTextView =
				((TextView) row.findViewById(R.id.hktdcfair_mybookmarks_listview_enquiretime_textview));
		}

		@Override
		public void updateData(DORBEFENFairExhibitorBookmarkData bookmarkData) {
			super.updateData(bookmarkData);

			mTitleTagTextView.setTitleAndTagVisibility(bookmarkData.getCompanyName(),
				bookmarkData.isSoz(), bookmarkData.hasNote());

			// INVISIBLE rather than GONE keeps the row layout fixed; the booth text is only set
			// when booth info is present.
			mBoothNameView.setVisibility(TextUtils.isEmpty(bookmarkData.getBoothInfo()) ? View.INVISIBLE : View.VISIBLE);
			if (mBoothNameView.getVisibility() == View.VISIBLE) {
				mBoothNameView.setText((getContext().getString(R.string.text_hktdcfair_tradefairs_exhibitor_boothno)
						+ bookmarkData.getBoothInfo()));
			}

			// The stored fair name is passed as a fair code to get the display name with its year.
			String fairName =
				DORBEFENFairContentUtils.getFairNameByFairCodeWithYear(getContext(), bookmarkData.getFairName());
			mFairNameTextView.setText(fairName);
			mCountryNameView.setText(bookmarkData.getCountryName());
			mBookmarkTimeTextView.setText(mBookmarkTimeLabelString
				+ bookmarkData.getBookmarkDate());

			// The enquiry time is shown only when an enquiry timestamp exists, i.e. it is
			// non-zero.
			mEnquireTimeTextView.setVisibility(bookmarkData.getEnquireTimestamp() != 0L ? View.VISIBLE
				: View.INVISIBLE);
			if (mEnquireTimeTextView.getVisibility() == View.VISIBLE) {
				mEnquireTimeTextView.setText(mEnquireTimeLabelString
						+ bookmarkData.getEnquireDate());
			}
		}
	}

}
