/*
 * Drives a swipeable, checkable list of bookmarked products read from the bookmark database. A
 * full copy of every bookmark lives in mAllBookmarkedProductList, and the adapter's visible items
 * are rebuilt from it by showListByGroup and filterByCountry. Checked rows are tracked both as
 * data objects in the inherited mCheckItems and as product-company ids, so loadAllBookmarkedData
 * can re-attach checks to freshly loaded objects. Group titles come from the distinct fair tags
 * after each load or removal, and the single registered observer is told when the number of groups
 * changes.
 */
package com.dorbefen.hktdcfair.feature.mybookmark.listadapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.filter.DORBEFENFairCategoryItem;
import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairProductBookmarkData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairBookmarkDatabaseHelper;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeCheckableListViewAdapter;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeCheckableViewHolder;
import com.dorbefen.hktdcfair.view.textviews.DORBEFENFairTitleWithTagTextView;
import com.lanritro.content.QRCodeHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.json.JSONObject;

public class DORBEFENFairMyBookmarksProductListAdapter extends DORBEFENFairSwipeCheckableListViewAdapter<DORBEFENFairProductBookmarkData> implements DORBEFENFairMyBookmarksListAdapter {

	/**
	 * Holds the fixed "all" entry at index 0 and the country entry at index 1, then one entry per
	 * distinct fair tag in HashSet iteration order, so fair entries have no set order.
	 */
	private List<DORBEFENFairCategoryItem> mGroupTitleList = new ArrayList<DORBEFENFairCategoryItem>();
	/**
	 * Kept in step with mCheckItems; since lookups go by id, two products with the same id both
	 * show as checked.
	 */
	private List<String> mCheckedProductIdList = new ArrayList<String>();
	/**
	 * Master list of every bookmark; the adapter's own items are a filtered or regrouped subset of
	 * it.
	 */
	private List<DORBEFENFairProductBookmarkData> mAllBookmarkedProductList = new ArrayList<DORBEFENFairProductBookmarkData>();
	private ListObservable mListObservable = new ListObservable();

	private String mBookmarkTimeLabelString,mEnquireTimeLabelString ;
	
	/**
	 * Both filter entries are created once and re-added on every regrouping; the title of the
	 * "all" entry is replaced in groupByFairName.
	 */
	private DORBEFENFairCategoryItem mFilterAllCategoryItem;
	private DORBEFENFairCategoryItem mFilterCountryFilterItem;

	/**
	 * Loads the two time label prefixes once, so rows can add them without further resource
	 * lookups.
	 */
	public DORBEFENFairMyBookmarksProductListAdapter(Context context, List<DORBEFENFairProductBookmarkData> dataList) {
		super(context, R.layout.listcell_hktdcfair_mybookmarks_productlist, dataList);
		mBookmarkTimeLabelString = context.getResources().getString(
		        R.string.text_hktdcfair_listcell_bookmarktime_label);
		mEnquireTimeLabelString = context.getResources().getString(
		        R.string.text_hktdcfair_listcell_enquiretime_label);
		mFilterAllCategoryItem = new DORBEFENFairCategoryItem(1,
			context.getString(R.string.itemtitle_hktdcfair_spinner_all), "all");
		mFilterCountryFilterItem = new DORBEFENFairCategoryItem(1,
			context.getString(R.string.itemtitle_hktdcfair_spinner_country_filter), "country_filter");
	}
	
	@Override
	protected DORBEFENFairCellViewHolder<DORBEFENFairProductBookmarkData> createContentViewHolder(Context context, View view) {
		// Each holder gets a listener that updates both checked collections and reports the new
		// count.
		return new ViewHolder(view, context, new DORBEFENFairSwipeCheckableViewHolder.OnCheckBoxStateChanged<DORBEFENFairProductBookmarkData>() {

			@Override
			public void onCheckStateChanged(boolean isChecked, DORBEFENFairProductBookmarkData data, DORBEFENFairImageCheckBox checkBoxView) {
				if (isChecked) {
					// Outside editing mode at most one item may be checked: with one item already
					// checked, checking a second one lands in the else branch.
					if (!mCheckItems.contains(data) && (mIsEditing || mCheckItems.size() < 1)) {
						mCheckItems.add(data);
						mCheckedProductIdList.add(data.getProductCompanyId());

					} else {
						// refuse to check extra item if not editing for
						// single check
						if (!mCheckItems.contains(data)) {
							// Undoes the user's tick and returns early, so the listener is not
							// told about a count that did not change.
							checkBoxView.setChecked(false);
							return;
						}
					}
				} else {
					mCheckItems.remove(data);
					// List.remove(Object) drops only the first matching id.
					mCheckedProductIdList.remove(data.getProductCompanyId());
				}

				if (mListCellCheckedListener != null) {
					mListCellCheckedListener.onReturnItemsNum(mCheckItems.size());
				}
			}

			@Override
			public boolean onCheckDateCheckedState(DORBEFENFairProductBookmarkData data) {
				// Row state is decided by id rather than object identity, so a reloaded object for
				// the same product still shows as checked.
				return mCheckedProductIdList.contains(data.getProductCompanyId());
			}
		});
	}

	@Override
	protected void updateViewContentAtPosition(DORBEFENFairCellViewHolder viewHolder, int position) {
		ViewHolder holder = (ViewHolder) viewHolder;
		holder.updateData(getItem(position));
	}

	@Override
	protected void onDeleteButtonClick(final int position) {
		// Products with a note need confirmation: the first listener only dismisses, and the
		// second dismisses and then runs the inherited delete. The cast requires the adapter's
		// context to be an Activity.
		if (QRCodeHelper.hasNote(getItem(position).getProductDetail())) {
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
					        // The qualified super call runs the superclass delete; calling
					        // onDeleteButtonClick here would open this dialog again.
					        DORBEFENFairMyBookmarksProductListAdapter.super.onDeleteButtonClick(position);
				        }
			        });
		} else {
			super.onDeleteButtonClick(position);
		}

	}

	/**
	 * Removes the item from the visible list and the master list, then regroups. Observers hear
	 * only when the group count changes: removing the last product of a fair shrinks, say, 4
	 * entries to 3.
	 */
	@Override
	public void remove(DORBEFENFairProductBookmarkData object) {
		super.remove(object);

		int previousSize = mGroupTitleList.size();

		mAllBookmarkedProductList.remove(object);
		groupByFairName();
		if (previousSize != mGroupTitleList.size()) {
			mListObservable.updateObservers();

		}
	}

	@Override
	protected void removeCheckedDataFromLocal(DORBEFENFairProductBookmarkData data) {
		// Clears the bookmarked flag on the stored record for this product detail.
		DORBEFENFairBookmarkDatabaseHelper.getHelper(getContext()).setJsonRecordBookmarked(data.getProductDetail(), false);
	}

	@Override
	public void loadAllBookmarkedData() {
		// Refills only the master list; the visible items stay as they were until showListByGroup
		// or filterByCountry rebuilds them.
		mAllBookmarkedProductList.clear();
		mAllBookmarkedProductList.addAll(DORBEFENFairBookmarkDatabaseHelper.getHelper(getContext()).getAllBookmarkedProductData());

		// keep the checked status when restore this view
		mCheckItems.clear();
		for (DORBEFENFairProductBookmarkData data : mAllBookmarkedProductList) {
			if (mCheckedProductIdList.contains(data.getProductCompanyId())) {// 当前这个data之前被选中过
				mCheckItems.add(data);
			}
		}

		groupByFairName();
	}

	/**
	 * Collects distinct fair tags from the master list and rebuilds the title list in place,
	 * keeping the same list instance that getFilterItems hands out.
	 */
	private void groupByFairName() {
		Set<String> groupFairNameSet = new HashSet<String>();
		String fairNameTag;
		for (int i = 0; i < mAllBookmarkedProductList.size(); i++) {
			fairNameTag = mAllBookmarkedProductList.get(i).getFairNameTag();
			if (!groupFairNameSet.contains(fairNameTag)) {
				groupFairNameSet.add(fairNameTag);
			}
		}

		if (mGroupTitleList == null) {
			mGroupTitleList = new ArrayList<DORBEFENFairCategoryItem>();
		}
		mGroupTitleList.clear();

		 // Each regrouping swaps the constructor's "all" title for the all-fairs label.
		 mFilterAllCategoryItem.setCategoryItemTitle(getContext().getString(R.string.itemtitle_hktdcfair_spinner_all_fairs));
		// Index 0 must stay the "all" entry, because showListByGroup treats index 0 as "show
		// everything".
		mGroupTitleList.add(0,mFilterAllCategoryItem);
		mGroupTitleList.add(1,mFilterCountryFilterItem);
		for (String fairCode : groupFairNameSet) {
			// Each fair entry shows the fair name looked up for its code and keeps the code as its
			// tag for matching in showListByGroup.
			String fairNameString = DORBEFENFairContentUtils.getFairNameByFairCodeWithYear(getContext(), fairCode);
			DORBEFENFairCategoryItem categoryItem = new DORBEFENFairCategoryItem(1,
			        fairNameString, fairCode);
			mGroupTitleList.add(categoryItem);
		}
	}
	
	/**
	 * Drops any earlier observer, so only the latest one is notified.
	 */
	@Override
	public void setObserver(Observer observer) {
		mListObservable.deleteObservers();
		mListObservable.addObserver(observer);
	}
	
	private class ListObservable extends Observable {
		public void updateObservers() {
			// notifyObservers does nothing unless the changed flag is set first.
			setChanged();
			notifyObservers();
		}
	}

	@Override
	public void sortByAlphabet() {
		sort(new Comparator<DORBEFENFairProductBookmarkData>() {

			@Override
			public int compare(DORBEFENFairProductBookmarkData lhs, DORBEFENFairProductBookmarkData rhs) {
				// Orders by product name, ignoring case.
				return lhs.getProductName().compareToIgnoreCase(rhs.getProductName());
			}
		});
	}

	@Override
	public void sortByBookmarkTime() {
		sort(new Comparator<DORBEFENFairProductBookmarkData>() {

			@Override
			public int compare(DORBEFENFairProductBookmarkData lhs, DORBEFENFairProductBookmarkData rhs) {
				// Operands are reversed so newer bookmarks come first: timestamps 200 and 100 sort
				// as 200, then 100.
				return Long.valueOf(rhs.getBookmarkTimestamp()).compareTo(Long.valueOf(lhs.getBookmarkTimestamp()));
			}
		});
	}
	
	@Override
	public void sortByEnquireTime() {
		sort(new Comparator<DORBEFENFairProductBookmarkData>() {

			@Override
			public int compare(DORBEFENFairProductBookmarkData lhs, DORBEFENFairProductBookmarkData rhs) {
				// Same reversed order for enquiry time, newest first.
				return Long.valueOf(rhs.getEnquireTimestamp()).compareTo(Long.valueOf(lhs.getEnquireTimestamp()));
			}
		});
	}

	/**
	 * Binds one bookmark to a row, choosing which text rows to show from the kind of QR record in
	 * its product detail.
	 */
	private class ViewHolder extends DORBEFENFairSwipeCheckableViewHolder<DORBEFENFairProductBookmarkData> {

		private DORBEFENFairTitleWithTagTextView mCompanyNameView;
		private TextView mProductNameView;
		private TextView mCountryNameView;
		private TextView mMagazineNameView;
		private TextView mBookmarkTimeTextView;
		private TextView mEnquireTimeTextView;
		private TextView mFairNameView;

		private DORBEFENFairImageCheckBox mCheckBox;

		public ViewHolder(View view, Context context, OnCheckBoxStateChanged<DORBEFENFairProductBookmarkData> onCheckBoxStateChanged) {
			super(view, context, onCheckBoxStateChanged);
		}

		@Override
		protected DORBEFENFairImageCheckBox getCheckBox(View view) {
			// Also keeps the checkbox in a field for this holder.
			mCheckBox = (DORBEFENFairImageCheckBox) view.findViewById(R.id.hktdcfair_mybookmarks_listview_checkbox);
			return mCheckBox;
		}

		@Override
		public void findViews(View view) {
			super.findViews(view);
			mCompanyNameView = (DORBEFENFairTitleWithTagTextView) view.findViewById(R.id.hktdcfair_scanhistory_title_info_group);
			mProductNameView = (TextView) view.findViewById(R.id.hktdcfair_qrcode_record_first_row_textview);
			mCountryNameView = (TextView) view.findViewById(R.id.hktdcfair_qrcode_record_third_row_textview);
			mMagazineNameView = (TextView) view.findViewById(R.id.hktdcfair_qrcode_record_second_row_textview);//HK MAG
			mFairNameView = (TextView) view.findViewById(R.id.hktdcfair_mybookmarks_productlist_fairname_textview);
			mBookmarkTimeTextView = (TextView) view.findViewById(R.id.hktdcfair_mybookmarks_listview_bookmarktime_textview);
			mEnquireTimeTextView = (TextView) view.findViewById(R.id.hktdcfair_mybookmarks_listview_enquiretime_textview);
			
		}

		@Override
		public void updateData(DORBEFENFairProductBookmarkData data) {
			super.updateData(data);

			JSONObject dataJSON = data.getProductDetail();
			String productName = dataJSON.optString(QRCodeHelper.QR_PRD_NAME);
			String companyName = dataJSON.optString(QRCodeHelper.QR_URL_FASCIA);
			String countryName = DORBEFENFairContentUtils.getCountryName(data.getCountryCode().intValue());
			String fairName = DORBEFENFairContentUtils.getFairNameByFairCodeWithYear(getContext(), data.getFairNameTag());
			// Hides the fair-name row when the lookup gives an empty or null name.
			mFairNameView.setVisibility(TextUtils.isEmpty(fairName) ? View.GONE : View.VISIBLE);
			if (mFairNameView.getVisibility() == View.VISIBLE) {
				mFairNameView.setText(fairName);
			}
			
			// Advertiser and other QR records show the magazine row unless their email type is "g"
			// in any case. HTML records take product and company text from the HTML title and
			// description instead.
			if ((QRCodeHelper.isAdvertiser(dataJSON) || QRCodeHelper.isOtherQRCode(dataJSON))
			        && !dataJSON.optString(QRCodeHelper.QR_EMAIL_TYPE, "").equalsIgnoreCase("g")) {
				mMagazineNameView.setText(QRCodeHelper.getMagazineName(dataJSON));
				mMagazineNameView.setVisibility(View.VISIBLE);
				mCountryNameView.setVisibility(View.GONE);
			} else if (QRCodeHelper.isHTML(dataJSON)) {
				productName = dataJSON.optString(QRCodeHelper.QR_HTML_TITLE);
				companyName = dataJSON.optString(QRCodeHelper.QR_HTML_DESCRIPTION);
				mMagazineNameView.setVisibility(View.GONE);
				mCountryNameView.setVisibility(View.VISIBLE);
			} else {
				mCountryNameView.setText(QRCodeHelper.getFairName(dataJSON));
				mMagazineNameView.setVisibility(View.GONE);
				mCountryNameView.setVisibility(View.VISIBLE);
			}

			mProductNameView.setText(productName);
			mCountryNameView.setText(countryName);
			// Company text is shown with tags for the small order zone and for a note.
			mCompanyNameView.setTitleAndTagVisibility(companyName, 
			        QRCodeHelper.isSmallOrderZone(dataJSON),QRCodeHelper.hasNote(dataJSON));

			String timeStringInfo = data.getBookmarkDate();
			// TextUtils.isEmpty treats null as empty, so a missing date hides the row instead of
			// showing just the label.
			if (!TextUtils.isEmpty(timeStringInfo)) { /* bookmark time exists */
				mBookmarkTimeTextView.setVisibility(View.VISIBLE);
				// The label and date are joined with no separator, so any spacing has to come from
				// the label resource.
				mBookmarkTimeTextView.setText(mBookmarkTimeLabelString+ timeStringInfo);
			} else {
				mBookmarkTimeTextView.setVisibility(View.GONE);
			}

			timeStringInfo = data.getEnquireDate();
			if (!TextUtils.isEmpty(timeStringInfo)) { /* enquire time exists */
				mEnquireTimeTextView.setVisibility(View.VISIBLE);
				mEnquireTimeTextView.setText(mEnquireTimeLabelString+ timeStringInfo);
			} else {
				mEnquireTimeTextView.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public List<Integer> getCountryCodeList() {
		// Distinct country codes from the master list, not just the visible items, in first-seen
		// order: codes 5, 3, 5 give [5, 3].
		List<Integer> result = new ArrayList<Integer>();
		for (DORBEFENFairProductBookmarkData data : mAllBookmarkedProductList) {
			Integer countryCode = data.getCountryCode();
			if (!result.contains(countryCode)) {
				result.add(countryCode);
			}
		}
		return result;
	}

	@Override
	public void filterByCountry(List<Integer> filterList) {
		clear();
		HashMap<Integer, List<DORBEFENFairProductBookmarkData>> switchMap = new HashMap<Integer, List<DORBEFENFairProductBookmarkData>>();
		Integer countryCode;
		for (DORBEFENFairProductBookmarkData data : mAllBookmarkedProductList) {
			countryCode = data.getCountryCode();
			if (!switchMap.containsKey(data.getCountryCode())) {
				switchMap.put(countryCode, new ArrayList<DORBEFENFairProductBookmarkData>());
			}
			switchMap.get(countryCode).add(data);
		}

		for (Integer code : filterList) {
			if (switchMap.containsKey(code)) {
				addAll(switchMap.get(code));
			}
		}
		sort(new Comparator<DORBEFENFairProductBookmarkData>() {

			@Override
			public int compare(DORBEFENFairProductBookmarkData lhs, DORBEFENFairProductBookmarkData rhs) {
				return lhs.getCountryCode().compareTo(rhs.getCountryCode());
			}

		});
	}

	@Override
	public void deleteCheckedData() {
		removeCheckedData();
	}

	@Override
	public void showListByGroup(int groupTitleIndex) {
		clear();
		if (groupTitleIndex == 0) {
			addAll(mAllBookmarkedProductList);
		} else {
			DORBEFENFairCategoryItem categoryItem = mGroupTitleList.get(groupTitleIndex);
			for (DORBEFENFairProductBookmarkData data : mAllBookmarkedProductList) {
				if (data.getFairNameTag().equalsIgnoreCase(categoryItem.getCategoryItemTag())) {
					add(data);
				}
			}
		}
	}

	@Override
	public List<JSONObject> getEnquireDataList() {
		List<JSONObject> dataJSONList = new ArrayList<JSONObject>();
		for (DORBEFENFairProductBookmarkData data : getCheckItems()) {
			dataJSONList.add(data.getProductDetail());
		}
		return dataJSONList;
	}

	@Override
	public int getCheckItemCount() {
		return getCheckItems().size();
	}

	@Override
	public void resetCheckBoxesState() {
		clearCheckStatus();
	}
	
	@Override
	public void clearCheckStatus() {
		super.clearCheckStatus();
		// The ids must also be cleared, or the next loadAllBookmarkedData would check those
		// products again.
		mCheckedProductIdList.clear();
	}

	@Override
	public List<DORBEFENFairCategoryItem> getFilterItems() {
		return mGroupTitleList;
	}
	
	@Override
	public String getEnquiryChannel() {
	    return "android_emag_c";
    }
}
