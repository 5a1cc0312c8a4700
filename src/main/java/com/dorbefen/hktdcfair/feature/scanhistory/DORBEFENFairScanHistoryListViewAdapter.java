/*
 * Backs a swipe list of scanned QR-code records, each held as a JSONObject, and binds each record
 * into a cell through the inner ViewHolder. Edit mode, sync state and the selected records are
 * shared between the adapter and every cell; the setters for these call notifyDataSetChanged so
 * that visible cells rebind with the new values. Deleting one record or all checked records
 * removes them through DORBEFENFairQRCodeHistoryHelper and then tells OnDeletionActionListener.
 * Sync button taps are forwarded to OnSyncButtonInteractionListener, and outside edit mode the
 * checkbox listener lets at most one record be selected.
 */
package com.dorbefen.hktdcfair.feature.scanhistory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.qrcode.DORBEFENFairQRCodeHistoryHelper;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeListViewAdapter;
import com.dorbefen.hktdcfair.view.textviews.DORBEFENFairTitleWithTagTextView;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Language;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DORBEFENFairScanHistoryListViewAdapter
		extends DORBEFENFairSwipeListViewAdapter<JSONObject> {

	/**
	 * When true, the checkbox listener accepts any number of records and every checkbox stays
	 * checkable.
	 */
	private boolean mIsEditing;
	/**
	 * Records the user has ticked, matched with contains and remove; removeCheckedData deletes
	 * exactly these.
	 */
	private ArrayList<JSONObject> mCheckItems = new ArrayList<JSONObject>();
	private OnDeletionActionListener mOnDeletionActionListener;
	private OnSyncButtonInteractionListener mSyncButtonInteractionListener;
	/**
	 * One listener instance is shared by every cell's sync button, and it only forwards the tap
	 * when a listener is set.
	 */
	private View.OnClickListener mOnSyncButtonClickListener =
			new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (mSyncButtonInteractionListener != null) {
				mSyncButtonInteractionListener.onSyncButtonClick();
			}
		}
	};
	/**
	 * While true, sync buttons are hidden and lose their click listener on the next bind.
	 */
	private boolean mIsSynchronizing = false;

	public DORBEFENFairScanHistoryListViewAdapter(
			Context context, List<JSONObject> objects) {
		super(context, R.layout.listcell_hktdcfair_scanhistory_historylist, objects);
	}

	/**
	 * Clearing the selection here means leaving edit mode never keeps several ticked records in
	 * single-selection mode.
	 */
	public void setIsEditing(boolean isEditing) {

		mIsEditing = isEditing;
		clearCheckStatus();
	}

	public void setOnDeletionActionListener(OnDeletionActionListener onDeletionActionListener) {
		this.mOnDeletionActionListener = onDeletionActionListener;
	}

	public void setSyncButtonInteractionListener(OnSyncButtonInteractionListener syncButtonInteractionListener) {
		mSyncButtonInteractionListener = syncButtonInteractionListener;
	}

	@Override
	protected DORBEFENFairCellViewHolder<JSONObject> createContentViewHolder(
			Context context, View contentView) {

		return new ViewHolder(contentView, context);
	}

	@Override
	protected void updateViewContentAtPosition(
			DORBEFENFairCellViewHolder cellViewHolder, int position) {

		ViewHolder viewHolder = (ViewHolder) cellViewHolder;
		JSONObject record = getItem(position);
		viewHolder.updateData(record);
	}

	/**
	 * Records with a note need confirmation first. The first dialog listener only dismisses, and
	 * the second dismisses and then runs the base-class deletion. getContext() is cast to
	 * Activity, so the adapter must be built with an Activity context.
	 */
	@Override
	protected void onDeleteButtonClick(final int position) {

		final JSONObject record = getItem(position);
		if (QRCodeHelper.hasNote(record)) {
			DORBEFENFairUIUtils.showBookmarkChoiceAlertDialog(
					(Activity) getContext(),
					getContext().getString(R.string.messages_hktdcfair_bookmark_note_remove),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The qualified super call is required because a plain super here
							// would refer to the anonymous listener class.
							DORBEFENFairScanHistoryListViewAdapter.super.onDeleteButtonClick(position);
						}
					}
			);
		} else {
			super.onDeleteButtonClick(position);
		}
	}

	/**
	 * Removes the record from stored history and then informs the deletion listener.
	 */
	@Override
	protected void removeSingleDataFromLocal(JSONObject itemReq) {

		DORBEFENFairQRCodeHistoryHelper.deleteSingleQrCode(getContext(), itemReq);
		if (mOnDeletionActionListener != null) {
			mOnDeletionActionListener.onDataDeleted();
		}
	}

	/**
	 * Every row gets a blank header view and the same header id 0, so all rows fall into one empty
	 * header group.
	 */
	@Override
	public View getHeaderView(int position, View convertView,
	                          ViewGroup parent) {
		return new View(parent.getContext());
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}

	public List<JSONObject> getCheckItems() {

		return mCheckItems;
	}

	/**
	 * The stored records are deleted first, then each is removed from the adapter. Clearing the
	 * selection has to come after the loop, since the loop walks mCheckItems; clearing also
	 * refreshes the list before the listener is called.
	 */
	public void removeCheckedData() {
		DORBEFENFairQRCodeHistoryHelper.deleteSelectedQrCodes(getContext(), mCheckItems);
		for (JSONObject checkedItem : mCheckItems) {

			remove(checkedItem);
		}

		clearCheckStatus();

		if (mOnDeletionActionListener != null) {
			mOnDeletionActionListener.onDataDeleted();
		}
	}

	public void clearCheckStatus() {
		mCheckItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Rebinding applies the new state to every visible sync button.
	 */
	public void setIsSynchronizing(boolean isSynchronizing) {

		mIsSynchronizing = isSynchronizing;
		notifyDataSetChanged();
	}

	private class ViewHolder extends DORBEFENFairCellViewHolder<JSONObject> {

		private DORBEFENFairImageCheckBox mCheckBox;
		private DORBEFENFairTitleWithTagTextView mTitleTextView;
		private TextView mFirstRowTextView;
		private TextView mSecondRowTextView;
		private TextView mThirdRowTextView;
		private TextView mScanTime;
		private TextView mEnquireTime;
		private ImageButton mSyncButton;

		public ViewHolder(View itemView, Context context) {
			super(itemView, context);
		}

		@Override
		public void findViews(View itemView) {

			mCheckBox = (DORBEFENFairImageCheckBox) itemView
					.findViewById(R.id.hktdcfair_scanhistory_record_checkbox);

			mTitleTextView = (DORBEFENFairTitleWithTagTextView) itemView.findViewById(R.id.hktdcfair_scanhistory_title_info_group);
			mFirstRowTextView = (TextView) itemView
					.findViewById(R.id.hktdcfair_qrcode_record_first_row_textview);
			mSecondRowTextView = (TextView) itemView
					.findViewById(R.id.hktdcfair_qrcode_record_second_row_textview);
			mThirdRowTextView = (TextView) itemView
					.findViewById(R.id.hktdcfair_qrcode_record_third_row_textview);
			mSyncButton = (ImageButton) itemView.findViewById(R.id.hktdcfair_scanhistory_record_sync_button);
			mScanTime = (TextView) itemView.findViewById(R.id.hktdcfair_scanhistory_record_scantime);
			mEnquireTime = (TextView) itemView.findViewById(R.id.hktdcfair_scanhistory_record_enquiretime);
		}

		@Override
		public void updateData(final JSONObject data) {

			// A new listener is set on each bind because recycled cells receive different records
			// and the closure must capture the current data.
			mCheckBox.setOnCheckedChangeListener(new DORBEFENFairImageCheckBox.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(DORBEFENFairImageCheckBox checkBox, boolean isChecked) {

					if (isChecked) {

						// Example: outside edit mode, with one record already ticked, ticking a
						// second one reaches the last branch, which unticks the box and returns
						// without reporting a count.
						if (!mCheckItems.contains(data) &&
								(
										mIsEditing || mCheckItems.size() < 1
								)) {

							mCheckItems.add(data);
						} else if (mCheckItems.contains(data)) {

						} else {
							checkBox.setChecked(false);
							return;
						}

					} else {
						mCheckItems.remove(data);
					}
					// The count sent is the selection size after this change.
					if(mListCellCheckedListener != null) {
						mListCellCheckedListener.onReturnItemsNum(mCheckItems.size());
					}
				}
			});
			mCheckBox.setChecked(mCheckItems.contains(data));
			// The country row is hidden for an empty id or "-1". Otherwise it shows the name for
			// the current language from ContentStore.countryNamesById, or the raw id if the map
			// has no entry.
			String countryId = data.optString(QRCodeHelper.QR_URL_CTY, "");
			if (countryId.equals("-1") || countryId.equals("")) {
				mSecondRowTextView.setVisibility(View.GONE);
			} else {
				mSecondRowTextView.setVisibility(View.VISIBLE);
				if (ContentStore
						.countryNamesById
						.containsKey(countryId)) {

					String country =
							ContentStore
									.countryNamesById
									.get(countryId)[Language
									.getInstance()
									.getLanguage()];

					mSecondRowTextView
							.setText(country);
				} else {
					mSecondRowTextView
							.setText(countryId);
				}
			}
			// The third row is hidden on every bind.
			mThirdRowTextView.setVisibility(View.GONE);
			String title = data.optString(QRCodeHelper.QR_PRD_NAME);
			String titleForSort = data
					.optString(QRCodeHelper.QR_URL_FASCIA);
			// A value of 1 marks the record as having enquiry info, which later decides whether
			// the checkbox is checkable. An advertiser or other code with no magazine name leaves
			// it at 0. HTML codes in the last branch still set it to 1, even though no first row
			// is shown.
			int rowsVisible = 0;

			boolean hasNote = QRCodeHelper.hasNote(data);
			boolean isSmallOrderZone = QRCodeHelper.isSmallOrderZone(data);
			// Products use the product name as title and show the fascia in the first row; every
			// other record uses the fascia as title.
			if (QRCodeHelper.isProduct(data)) {
				mTitleTextView.setTitleAndTagVisibility(
						title,
						isSmallOrderZone,
						hasNote
				);
				rowsVisible = 1;
				mFirstRowTextView.setVisibility(View.VISIBLE);
				mFirstRowTextView
						.setText(titleForSort);
			} else {
				mTitleTextView.setTitleAndTagVisibility(
						titleForSort,
						isSmallOrderZone,
						hasNote
				);
				// Covers advertiser or other codes whose email type is not "g", compared
				// case-insensitively; all remaining records go to the booth branch.
				if ((QRCodeHelper.isAdvertiser(data) ||
						QRCodeHelper.isOtherQRCode(data)) &&
						!data.optString(QRCodeHelper.QR_EMAIL_TYPE, "").equalsIgnoreCase("g")) {

					String magazineName = QRCodeHelper.getMagazineName(data);
					if (TextUtils.isEmpty(magazineName)) {
						mFirstRowTextView.setVisibility(View.GONE);
					} else {

						mFirstRowTextView
								.setVisibility(View.VISIBLE);
						mFirstRowTextView
								.setText(magazineName);
						rowsVisible = 1;
					}
				} else {
					if (!QRCodeHelper.isHTML(data)) {
						String boothNo = data
								.optString(QRCodeHelper.QR_URL_BOOTH);
						if (TextUtils.isEmpty(boothNo)) {
							mFirstRowTextView.setVisibility(View.GONE);
						} else {

							mFirstRowTextView
									.setVisibility(View.VISIBLE);
							mFirstRowTextView
									.setText(getContext()
											.getString(
													R.string.text_hktdcfair_tradefairs_exhibitor_boothno)
											+ boothNo);
						}
					}
					rowsVisible = 1;
				}
			}

			// Checkbox control
			if(mIsEditing || rowsVisible > 0) {
				// Checkbox active
				mCheckBox.setCheckable(true);
				// This removes a hint listener that a recycled cell may keep from an earlier bind.
				mCheckBox.setOnClickListener(null);
			} else {
				// No enquiry info: block checking and show a hint on click
				mCheckBox.setCheckable(false);
				// The hint toast is shown only when the box is not checkable.
				mCheckBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DORBEFENFairUIUtils.backgroundThreadShortToast((Activity) getContext(),
								getContext().getString(R.string.messages_hktdcfair_empty_enquire_info));
					}
				});
			}
			// Sync button
			boolean qrCodeSent = data.optBoolean(QRCodeHelper.QR_QRCODESENT);
			// The button is shown only for records not yet sent, and only while no sync is
			// running.
			mSyncButton.setVisibility(!qrCodeSent && !mIsSynchronizing ? View.VISIBLE : View.GONE);
			mSyncButton.setOnClickListener(!mIsSynchronizing ?
					mOnSyncButtonClickListener : null);
			// Scan time
			String scantime =
					DORBEFENFairTimeFormatUtils.getDateFromTimeStamp(
							data.optString(
									QRCodeHelper.QR_SCANTIME));

			// An empty formatted time hides the row instead of showing a bare label.
			if (!scantime.equals("")) {
				mScanTime.setVisibility(View.VISIBLE);
				mScanTime.setText(
						getContext()
								.getString(
										R.string.text_hktdcfair_listcell_scantime_label)
								+ scantime);
			} else {
				mScanTime.setVisibility(View.GONE);
			}
			// Enquire time
			String enquiretime;
			// Products take the enquiry time from QRCodeHelper.getProductEnquiredDateString, while
			// other records read QR_ENQUIRETIME directly.
			if (QRCodeHelper.isProduct(data)) {
				enquiretime = DORBEFENFairTimeFormatUtils.getDateFromTimeStamp(QRCodeHelper.getProductEnquiredDateString(data));
			} else {
				enquiretime = DORBEFENFairTimeFormatUtils.getDateFromTimeStamp(data.optString(QRCodeHelper.QR_ENQUIRETIME));
			}
			if (!enquiretime.equals(
					"")) {
				mEnquireTime.setVisibility(View.VISIBLE);
				mEnquireTime.setText(
						getContext()
								.getString(
										R.string.text_hktdcfair_listcell_enquiretime_label)
								+ enquiretime);
			} else {
				mEnquireTime.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called after a single record or the checked records have been deleted.
	 */
	public interface OnDeletionActionListener {
		void onDataDeleted();
	}

	/**
	 * Called when any cell's sync button is tapped while no sync is running.
	 */
	public interface OnSyncButtonInteractionListener {
		void onSyncButtonClick();
	}
}
