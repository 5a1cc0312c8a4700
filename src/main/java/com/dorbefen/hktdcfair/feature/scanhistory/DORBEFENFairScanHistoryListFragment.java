/*
 * Shows the saved QR scan history in a swipeable sticky list, with a dropdown to sort it and a
 * dropdown to filter it by the codes found in that history. An edit toggle in the navigation bar
 * switches one shared bottom button between sending an enquiry for the checked items and deleting
 * them. Offline scans are synced on a background SyncQrCodeThread, started from onStart, from
 * connectivity broadcasts and from the list's sync button. That thread posts a start message and a
 * result message to QRCodeSyncOnUIUpdateHandler, which runs runnables on the UI thread to flip the
 * adapter's synchronizing state. onCreate builds the adapters, comparators and handler that
 * onViewCreated later wires to the views, so it must run first.
 */
package com.dorbefen.hktdcfair.feature.scanhistory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.enquire.DORBEFENFairEnquireFragment;
import com.dorbefen.hktdcfair.model.filter.DORBEFENFairCategoryItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.utils.qrcode.DORBEFENFairQRCodeHistoryHelper;
import com.dorbefen.hktdcfair.view.dropdownlist.DORBEFENFairDropdownSpinner;
import com.dorbefen.hktdcfair.view.dropdownlist.adapter.DORBEFENFairCategoryDropdownListAdapter;
import com.dorbefen.hktdcfair.view.dropdownlist.adapter.DORBEFENFairSimpleDropdownListAdapter;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairStickyListSwipeListView;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeListViewAdapter;
import com.lanritro.activity.NetWorkStateChangeReceiver;
import com.lanritro.activity.QRHistory;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.helper.TealiumScreenSender;
import com.lanritro.ioutil.IOUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class DORBEFENFairScanHistoryListFragment extends DORBEFENFairNavigationBaseFragment
{
	// GA
	public static final String SCREEN_NAME_SCANHISTORY_LIST = "ScanQrcode";

	/**
	 * Index in the filter dropdown that onCreate starts from and that reloadScanHistoryListData
	 * returns to.
	 */
	public static final int DEFAULT_FILTER_POSITION = 0;

	/**
	 * Registered in onViewCreated and unregistered in onDestroyView, so it only hears connectivity
	 * changes while the view exists. It starts a sync whenever a broadcast arrives and IOUtilities
	 * reports the device online.
	 */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			//sync when network available
			if (IOUtilities.isNetworkOnline(context))
			{
				// The sync runs on its own thread, and its outcome reaches the list only through
				// mQRCodeSyncOnUIUpdateHandler.
				new SyncQrCodeThread().start();
			}
		}
	};

	private ImageButton mNavBarQRCodeButton;
	private Button mNavBarEditButton;
	private Button mNavBarCancelEditButton;
	private DORBEFENFairStickyListSwipeListView mStickyListSwipeListView;
	/**
	 * Held weakly so the fragment does not keep the host activity alive. It is set only when the
	 * attaching activity implements the interface; otherwise it stays null and item taps do
	 * nothing.
	 */
	private WeakReference<OnPushToDetailFragmentListener> mListener;
	private IntentFilter mIntentFilter;

	/**
	 * The filter listener compares against this to ignore a repeated pick, and the deletion
	 * listener uses it to decide whether the filter must fall back to position 0.
	 */
	private int mCurrentFilterPosition;
	/**
	 * Last sort the sort listener applied; a click with the same value returns early, so this must
	 * match the list's real order.
	 */
	private int mCurrentSortType;
	/**
	 * Decides which click listener and text the shared bottom button gets, and which count format
	 * the checked-cell listener uses.
	 */
	private boolean mIsEditing;
	private String mContactExhibitorButtonText;
	/**
	 * Format string given the checked count as its argument, used when at least one cell is
	 * checked.
	 */
	private String mContactExhibitorButtonCountText;
	private String mSelectToDeleteButtonText;
	/**
	 * Format string for the delete label, filled with the checked count the same way as the
	 * contact count text.
	 */
	private String mSelectToDeleteButtonCountText;

	private OnEnquireButtonClickListener mEnquireButtonClickListener;
	private OnDeleteButtonClickListener mDeleteButtonClickListener;
	private DORBEFENFairScanHistoryListViewAdapter mScanHistoryListAdapter;
	private HistoryListViewItemClickListener mHistoryListViewItemClickListener;
	private OnNetworkStateChangeListener mOnNetworkStateChangeListener;
	private DORBEFENFairSimpleDropdownListAdapter mSortSpinnerAdapter;
	private DORBEFENFairDropdownSpinner mSortSpinner;
	private DORBEFENFairCategoryDropdownListAdapter mFilterSpinnerAdapter;
	private DORBEFENFairDropdownSpinner mFilterSpinner;
	private TextView mHistoryFilterResultLabel;
	private Button mContactOrDeleteButton;
	private TextView mMessageTextView;
	private ScanDateQrCodeDataComparator mScanDateComparator;
	private NameQrCodeDataComparator mNameComparator;
    /*Handler*/
    private QRCodeSyncOnUIUpdateHandler mQRCodeSyncOnUIUpdateHandler;
	/**
	 * Strong references kept here because the handler holds these runnables only through weak
	 * references; dropping these fields would let them be collected.
	 */
	private Runnable mUpdateSyncButtonsRunnable;
	private Runnable mStartSyncUiRunnable;

	@Override
	protected String getDefaultFragmentTitle()
	{
		return getString(R.string.title_hktdcfair_scanhistory_list_fragment);
	}

	@Override
	protected int getNavigationBarRes()
	{
		return R.layout.navigationbar_hktdcfair_edit_qrcode;
	}

	@Override
	protected int getContentLayoutRes()
	{
		return R.layout.fragment_hktdcfair_scanhistory;
	}

	@Override
	protected void bindLayoutWithToolBarActions(View rootView)
	{
		// The edit, scan and cancel buttons come from the navigation bar layout given by
		// getNavigationBarRes.
		mNavBarEditButton = (Button) rootView.findViewById(R.id.hktdcfair_navbar_edit_button);
		mNavBarQRCodeButton = (ImageButton) rootView.findViewById(R.id.hktdcfair_navbar_qrcode_scan);
		mNavBarCancelEditButton = (Button) rootView.findViewById(R.id.hktdcfair_navbar_edit_cancel_button);

		mNavBarEditButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The adapter and bottom button switch first, then the bar swaps to show only the
				// cancel button.
				switchEditingModeEnable(true);
				setNavigationBarStateEditingEnable(true);
			}
		});

		mNavBarCancelEditButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switchEditingModeEnable(false);
				setNavigationBarStateEditingEnable(false);
			}
		});

		// Brings the bar in line with mIsEditing, so a rebuilt view keeps the edit state the
		// fragment already holds.
		setNavigationBarStateEditingEnable(mIsEditing);
	}


	private void setNavigationBarStateEditingEnable(boolean isEditingEnable)
	{
		// The edit and scan buttons are shown together and the cancel button alone; no branch
		// shows both sets.
		if (isEditingEnable)
		{
			mNavBarEditButton.setVisibility(View.GONE);
			mNavBarQRCodeButton.setVisibility(View.GONE);
			mNavBarCancelEditButton.setVisibility(View.VISIBLE);
		}
		else
		{
			mNavBarEditButton.setVisibility(View.VISIBLE);
			mNavBarQRCodeButton.setVisibility(View.VISIBLE);
			mNavBarCancelEditButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		if (activity instanceof OnPushToDetailFragmentListener)
		{
			mListener = new WeakReference<>((OnPushToDetailFragmentListener) activity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// GA
		enableScreenTracking("ScanHistory");

		// Sends a Tealium screen event for this screen in addition to the screen tracking enabled
		// above.
		TealiumScreenSender screenSender = new TealiumScreenSender(getContext());
		screenSender.setTypeScanHistory();

		screenSender.sendTrackDataWithScreenName("ScanHistory");
		mContactExhibitorButtonText = getString(R.string.title_hktdcfair_contact_exhibitor_button);
		mContactExhibitorButtonCountText = getString(R.string.title_hktdcfair_contact_exhibitor_count_button);
		mSelectToDeleteButtonText = getString(R.string.title_hktdcfair_select_to_delete_button);
		mSelectToDeleteButtonCountText = getString(R.string.title_hktdcfair_select_to_delete_count_button);

		// Start with the default filter, sorted by scan date
		mCurrentFilterPosition = DEFAULT_FILTER_POSITION;
		mCurrentSortType = SortSpinnerItemSelectedListener.SORT_BY_SCANDATE;

		mUpdateSyncButtonsRunnable = new updateSyncButtonsRunnable();
		mStartSyncUiRunnable = new startSyncUiRunnable();
		// The handler gets the activity and both runnables. It only ever uses them through weak
		// references, checking them before each run.
		mQRCodeSyncOnUIUpdateHandler = new QRCodeSyncOnUIUpdateHandler(getActivity(),
		                                                               mUpdateSyncButtonsRunnable, mStartSyncUiRunnable);
		mScanDateComparator = new ScanDateQrCodeDataComparator();
		mNameComparator = new NameQrCodeDataComparator();

		mEnquireButtonClickListener = new OnEnquireButtonClickListener();
		mDeleteButtonClickListener = new OnDeleteButtonClickListener();
		mHistoryListViewItemClickListener = new HistoryListViewItemClickListener();
		mOnNetworkStateChangeListener = new OnNetworkStateChangeListener();

		// The sort spinner's current selection is passed straight to sortHistoryListAdapter as a
		// sort type. Index 0 of this array is therefore read as SORT_BY_SCANDATE and index 1 as
		// SORT_BY_NAME.
		mSortSpinnerAdapter = new DORBEFENFairSimpleDropdownListAdapter(getContext(), R.layout.spinner_hktdcfair_chooselist,
		                                                             R.array.hktdcfair_scanhistory_sort_spinner_list);

		// Filter entries are built from the codes currently present in the stored history, through
		// loadQRHistoryFilterList.
		mFilterSpinnerAdapter = new DORBEFENFairCategoryDropdownListAdapter(getContext(), R.layout.spinner_hktdcfair_chooselist,
		                                                                 loadQRHistoryFilterList());

		// The list starts with the whole stored history, unfiltered, to match the starting filter
		// position.
		mScanHistoryListAdapter = new DORBEFENFairScanHistoryListViewAdapter(getContext(), DORBEFENFairQRCodeHistoryHelper.extractAllQRHistory());
		// The sort type matches SORT_BY_SCANDATE set in mCurrentSortType above. The two must agree,
		// or the sort listener's repeat check skips a needed sort.
		sortHistoryListAdapter(mScanHistoryListAdapter, SortSpinnerItemSelectedListener.SORT_BY_SCANDATE);
        Utils.getStandardCurrentTimeString();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
		setListeners();
		// Listens for connectivity changes; the receiver decides whether to sync by checking if
		// the device is online.
		mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		getContext().registerReceiver(mBroadcastReceiver, mIntentFilter);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Syncs once each time the fragment becomes visible, but only when the network check
		// passes.
		if (DORBEFENFairNetworkUtils.checkNetworkCondition(getContext()))
		{
			SyncQrCodeThread syncQrCodeThread = new SyncQrCodeThread();
			syncQrCodeThread.start();
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Pairs with the registration in onViewCreated; both use getContext, so the same context
		// registers and unregisters the receiver.
		getContext().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Public and callable from any thread. The work is posted to the UI thread and skipped if the
	 * fragment has no activity. It resets the filter to position 0, rebuilds both dropdown and
	 * list data from storage, and re-sorts by the sort spinner's current choice.
	 */
	public void reloadScanHistoryListData()
	{
		if (getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mCurrentFilterPosition = DEFAULT_FILTER_POSITION;
					mFilterSpinner.setSelection(mCurrentFilterPosition);
					setFilterResultLabelContent(mCurrentFilterPosition);
					reloadFilterSpinnerList();
					reloadAllScanHistoryList();
					sortHistoryListAdapter(mScanHistoryListAdapter, mSortSpinner.getCurrentSelection());
				}
			});
		}
	}

	private void reloadFilterSpinnerList()
	{
		if (mFilterSpinnerAdapter != null)
		{
			// Clearing before adding drops codes that no longer appear in the history, such as a
			// fair whose last scan was deleted.
			mFilterSpinnerAdapter.clear();
			mFilterSpinnerAdapter.addAll(loadQRHistoryFilterList());
		}
	}

	private List<DORBEFENFairCategoryItem> loadQRHistoryFilterList()
	{
		//load fair filter list
		List<String> faircodes = DORBEFENFairQRCodeHistoryHelper.extractQRHistoryCodeList();
		List<DORBEFENFairCategoryItem> list = new ArrayList<DORBEFENFairCategoryItem>();

		// Each distinct code from the history becomes one dropdown item. The code is the item's
		// tag, and the fair name with year is its title.
		for (String filtercode : faircodes)
		{
			int fairtype;
			// Exhibitor, advertiser and HTML codes get category type 0; every other code gets type
			// 1.
			if (QRHistory.EXHIBITOR_QRCODE.equalsIgnoreCase(filtercode) || QRHistory.ADVERTISER_QRCODE.equalsIgnoreCase(filtercode) || QRHistory.HTML_QRCODE.equalsIgnoreCase(filtercode))
			{
				fairtype = 0;
			}
			else
			{
				fairtype = 1;
			}

			String filtername = DORBEFENFairContentUtils.getFairNameByFairCodeWithYear(getContext(), filtercode);
			list.add(new DORBEFENFairCategoryItem(fairtype, filtername, filtercode));

		}
		return list;
	}

	/**
	 * Loads every stored record regardless of the current filter, so callers reset the filter to
	 * position 0 alongside it.
	 */
	private void reloadAllScanHistoryList()
	{
		if (mScanHistoryListAdapter != null)
		{
			mScanHistoryListAdapter.clear();
			mScanHistoryListAdapter.addAll(DORBEFENFairQRCodeHistoryHelper.extractAllQRHistory());
		}
	}

	private void findViews(View rootView)
	{
		mSortSpinner = (DORBEFENFairDropdownSpinner) rootView.findViewById(R.id.hktdcfair_scanhistory_sort_spinner);
		mSortSpinner.setTitle(getString(R.string.title_hktdcfair_sort_spinner));
		mSortSpinner.setDropdownListAdapter(mSortSpinnerAdapter);
		mSortSpinner.setDropdownOnItemClickListener(new SortSpinnerItemSelectedListener());

		mFilterSpinner = (DORBEFENFairDropdownSpinner) rootView.findViewById(R.id.hktdcfair_scanhistory_filter_spinner);
		mFilterSpinner.setTitle(getString(R.string.title_hktdcfair_filter_spinner));
		mFilterSpinner.setDropdownListAdapter(mFilterSpinnerAdapter);
		mFilterSpinner.setDropdownOnItemClickListener(new FilterSpinnerItemSelectedListener());

		mSortSpinner.addSpinnerListenerView(mFilterSpinner);
		mFilterSpinner.addSpinnerListenerView(mSortSpinner);

		mMessageTextView = (TextView) rootView.findViewById(R.id.hktdcfair_scanhistory_emptylist_message_view);

		mStickyListSwipeListView = (DORBEFENFairStickyListSwipeListView) rootView.findViewById(R.id.hktdcfair_scanhistory_listview);
		// Uses the adapter built in onCreate; the empty message is shown when that adapter starts
		// with zero rows.
		mStickyListSwipeListView.setAdapter(mScanHistoryListAdapter);
		mStickyListSwipeListView.setOnSwipeListViewItemClickListener(mHistoryListViewItemClickListener);
		mMessageTextView.setVisibility((mScanHistoryListAdapter.getCount() == 0) ? View.VISIBLE : View.GONE);

		mContactOrDeleteButton = (Button) rootView.findViewById(R.id.hktdcfair_scanhistory_contact_button);
		mHistoryFilterResultLabel = (TextView) rootView.findViewById(R.id.hktdcfair_scanhistory_listview_filter_label);

		// Sets the bottom button's listener and text for the current edit state before any click
		// can reach it.
		setEditingMode(mIsEditing);
		setFilterResultLabelContent(mCurrentFilterPosition);
	}

	private void setListeners()
	{
		// These listeners run only after findViews, since their callbacks touch views found there.
		mScanHistoryListAdapter.setListCellCheckedListener(new ListCellCheckedListener());
		mScanHistoryListAdapter.setOnDeletionActionListener(new DeletionActionListener());
		mScanHistoryListAdapter.setSyncButtonInteractionListener(new SyncButtonClickListener());
	}

	private void switchEditingModeEnable(boolean isEnable)
	{
		// The adapter is told first, then the field and the bottom button follow, so all three
		// agree on the edit state.
		mScanHistoryListAdapter.setIsEditing(isEnable);
		mIsEditing = isEnable;
		setEditingMode(mIsEditing);
	}

	private void setEditingMode(boolean isEditing)
	{
		if (isEditing)
		{
			mContactOrDeleteButton.setOnClickListener(mDeleteButtonClickListener);
			mContactOrDeleteButton.setText(mSelectToDeleteButtonText);
		}
		else
		{
			mContactOrDeleteButton.setOnClickListener(mEnquireButtonClickListener);
			mContactOrDeleteButton.setText(mContactExhibitorButtonText);
		}
	}

	private void setFilterResultLabelContent(int filterPosition)
	{
		// The ALL_QRCODE tag hides the label; any other tag shows that item's title as the active
		// filter. The position must exist in the filter adapter.
		String filterCode = mFilterSpinnerAdapter.getItem(filterPosition).getCategoryItemTag();
		if (QRHistory.ALL_QRCODE.equalsIgnoreCase(filterCode))
		{
			mHistoryFilterResultLabel.setVisibility(View.GONE);
		}
		else
		{
			String filterName = mFilterSpinnerAdapter.getItem(filterPosition).getCategoryItemTitle();
			mHistoryFilterResultLabel.setText(filterName);
			mHistoryFilterResultLabel.setVisibility(View.VISIBLE);
		}
	}

	private void sortHistoryListAdapter(ArrayAdapter<JSONObject> historyListAdapter, int sortType)
	{
		// SORT_BY_NAME sorts by name and SORT_BY_SCANDATE by scan date. Any other value leaves the
		// order unchanged.
		if (sortType == SortSpinnerItemSelectedListener.SORT_BY_NAME)
		{
			// ArrayAdapter.sort reorders the rows in place and notifies the list, so no separate
			// refresh is needed.
			historyListAdapter.sort(mNameComparator);
		}
		else if(sortType == SortSpinnerItemSelectedListener.SORT_BY_SCANDATE)
		{
			historyListAdapter.sort(mScanDateComparator);
		}
	}

	private void removeCheckedItems()
	{
		mScanHistoryListAdapter.removeCheckedData();
		// Nothing remains checked after removal, so the label drops back to the plain text without
		// a count.
		mContactOrDeleteButton.setText(mSelectToDeleteButtonText);
		mMessageTextView.setVisibility((mScanHistoryListAdapter.getCount() == 0) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Stops at the first record with a note; an empty list returns false, so deleting without a
	 * note skips the warning.
	 */
	private boolean checkIfScanItemTakenNote(List<JSONObject> historyList)
	{
		boolean hasNote = false;
		for (JSONObject history : historyList)
		{
			if (QRCodeHelper.hasNote(history))
			{
				hasNote = true;
				break;
			}
		}
		return hasNote;
	}

	public interface OnPushToDetailFragmentListener
	{
		public void pushToDetailFragment(JSONObject data);
	}

	/**
	 * Lets a sync be started by hand from the list's sync button, through the same thread as the
	 * automatic syncs.
	 */
	private class SyncButtonClickListener implements DORBEFENFairScanHistoryListViewAdapter.OnSyncButtonInteractionListener
	{
		@Override
		public void onSyncButtonClick()
		{
			SyncQrCodeThread syncQrCodeThread = new SyncQrCodeThread();
			syncQrCodeThread.start();
		}
	}

	private class DeletionActionListener implements DORBEFENFairScanHistoryListViewAdapter.OnDeletionActionListener
	{
		@Override
		public void onDataDeleted()
		{
			// At position 0 only the dropdown is rebuilt, because deleted rows may remove a code.
			// Under a specific filter, emptying it rebuilds the dropdown, moves selection to 0,
			// updates the label and re-sorts. A non-empty filtered list is left as it is.
			int count = mScanHistoryListAdapter.getCount();
			if (mCurrentFilterPosition == 0)
			{
				reloadFilterSpinnerList();
			}
			else
			if (mCurrentFilterPosition > 0 && count == 0)
			{
				reloadFilterSpinnerList();
				mFilterSpinner.triggerSelectionEvent(0);
				setFilterResultLabelContent(0);
				sortHistoryListAdapter(mScanHistoryListAdapter, mSortSpinner.getCurrentSelection());
			}

			// Reads the count again after the possible filter change.
			mMessageTextView.setVisibility((mScanHistoryListAdapter.getCount() == 0) ? View.VISIBLE : View.GONE);
		}
	}

	private static class NameQrCodeDataComparator implements Comparator<JSONObject>
	{
		@Override
		public int compare(JSONObject lhs, JSONObject rhs)
		{
			// Case-insensitive order by fascia, so "apple" comes before "Banana".
			return QRCodeHelper.getFascia(lhs).compareToIgnoreCase(QRCodeHelper.getFascia(rhs));
		}
	}

	private static class ScanDateQrCodeDataComparator implements Comparator<JSONObject>
	{
		@Override
		public int compare(JSONObject lhs, JSONObject rhs)
		{
			// Arguments are swapped, giving descending string order of scan time: the record whose
			// scan time string sorts higher comes first.
			return QRCodeHelper.getQrScantime(rhs).compareToIgnoreCase(QRCodeHelper.getQrScantime(lhs));
		}
	}

	private class SortSpinnerItemSelectedListener extends DORBEFENFairDropdownSpinner.OnDropdownListItemClickListener
	{
		/**
		 * Compared against the value the sort dropdown passes on a click and against its current
		 * selection.
		 */
		public static final int SORT_BY_SCANDATE = 0;
		public static final int SORT_BY_NAME = 1;

		@Override
		public void onDropdownItemClick(int sortType)
		{
			// Repeated picks are ignored, which relies on mCurrentSortType matching the sort last
			// applied.
			if (mCurrentSortType == sortType)
			{
				return;
			}

			mCurrentSortType = sortType;
			// A value other than the two constants updates mCurrentSortType but leaves the order
			// unchanged.
			switch (sortType)
			{
				case SORT_BY_NAME:
					mScanHistoryListAdapter.sort(mNameComparator);
					break;
				case SORT_BY_SCANDATE:
					mScanHistoryListAdapter.sort(mScanDateComparator);
					break;
			}

		}
	}

	private class FilterSpinnerItemSelectedListener extends DORBEFENFairDropdownSpinner.OnDropdownListItemClickListener
	{
		@Override
		public void onDropdownItemClick(int filterTypePosition)
		{
			// A repeated pick returns without reloading; mCurrentFilterPosition is updated only
			// when the pick changes.
			if (mCurrentFilterPosition == filterTypePosition)
			{
				return;
			}

			mCurrentFilterPosition = filterTypePosition;

			DORBEFENFairCategoryItem categoryItem = mFilterSpinnerAdapter.getItem(filterTypePosition);
			String filterCode = categoryItem.getCategoryItemTag();

			Log.d("Fair ScanHistory", "Current filter code: " + filterCode);

			setFilterResultLabelContent(filterTypePosition);
			// The list is emptied and refilled from storage with only the records matching the
			// chosen code, then re-sorted so the current sort choice survives the filter change.
			mScanHistoryListAdapter.clear();

			List<JSONObject> historyList = DORBEFENFairQRCodeHistoryHelper.extractFilteredQRHistory(filterCode);

			// Visibility is decided from the fetched list, so an empty filter result shows the
			// empty message.
			mMessageTextView.setVisibility((historyList.size() > 0) ? View.GONE : View.VISIBLE);
			mScanHistoryListAdapter.addAll(historyList);
			sortHistoryListAdapter(mScanHistoryListAdapter, mSortSpinner.getCurrentSelection());
		}
	}

	private class OnEnquireButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{

			// GA
			DORBEFENFairAnalyticsUtils.sendClickEventOnScanHistoryDetail("Multiple", "" + mScanHistoryListAdapter.getCheckItems()
			                                                                                                   .size());

			// The analytics event above fires before this check, so it is sent even when the
			// network check fails and the method returns here.
			if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity()))
			{
				return;
			}

			if (mScanHistoryListAdapter.getCheckItems()
			                           .size() == 0)
			{
				// The warning text is chosen from a ContentStore array indexed by the current
				// language code.
				String warnMsg = getString(ContentStore.string_dialog_select_at_least_one_item[DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()]);
				DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), warnMsg);
			}
			else
			{
				// The enquiry gets a new list holding the checked items, taken before
				// clearCheckStatus runs below.
				DORBEFENFairEnquireFragment dorbefenFairEnquireFragment = DORBEFENFairEnquireFragment.newInstanceForMultipleCompanyAndProducts(
						new ArrayList<>(mScanHistoryListAdapter.getCheckItems()));
				dorbefenFairEnquireFragment.setGaCategoryNameAndActionName("ScanHistory", "Multiple_Submit");

				dorbefenFairEnquireFragment.setGaLabel("" + mScanHistoryListAdapter.getCheckItems()
				                                                                .size());

				dorbefenFairEnquireFragment.mEnquiryChannel = "android_emag_c";

				// The enquiry screen is pushed under this fragment's tag, and then the check marks
				// are cleared so the list returns unchecked.
				pushToFragment(dorbefenFairEnquireFragment, getTag(), null);

				//clear check status
				mScanHistoryListAdapter.clearCheckStatus();
			}
		}
	}

	private class OnDeleteButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (mScanHistoryListAdapter.getCheckItems()
			                           .size() == 0)
			{
				String warnMsg = getString(ContentStore.string_dialog_select_at_least_one_item[DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()]);
				DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), warnMsg);
			}
			else
			{
				// Deleting a record that has a note asks for confirmation first; records without
				// notes are removed at once.
				if (checkIfScanItemTakenNote(mScanHistoryListAdapter.getCheckItems()))
				{
					// One dialog listener only dismisses and keeps the items; the other dismisses
					// and removes the checked items.
					DORBEFENFairUIUtils.showBookmarkChoiceAlertDialog(getActivity(), getString(R.string.messages_hktdcfair_bookmark_note_remove), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int i)
						{
							dialogInterface.dismiss();
						}
					}, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int i)
						{
							dialogInterface.dismiss();
							removeCheckedItems();
						}
					});
				}
				else
				{
					removeCheckedItems();
				}
			}
		}
	}

	private class ListCellCheckedListener implements DORBEFENFairSwipeListViewAdapter.OnListCellCheckedListener
	{
		@Override
		public void onReturnItemsNum(int num)
		{
			if (mIsEditing)
			{
				// With num 3 the count format receives 3; with 0 the plain label is used instead.
				mContactOrDeleteButton.setText((num > 0) ? String.format(mSelectToDeleteButtonCountText, num) : mSelectToDeleteButtonText);
			}
			else
			{
				mContactOrDeleteButton.setText((num > 0) ? String.format(mContactExhibitorButtonCountText, num) : mContactExhibitorButtonText);
			}
		}

		@Override
		public void onShowEmptyMessageView()
		{
			//not trigger in this class
		}
	}

	private class HistoryListViewItemClickListener implements DORBEFENFairStickyListSwipeListView.OnSwipeListViewItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			// Taps are forwarded only while the host activity is still reachable through the weak
			// reference.
			if (mListener != null && mListener.get() != null)
			{
				// read item data by current position.
				JSONObject item = mScanHistoryListAdapter.getItem(position);
				// The position is read against the adapter's current filtered and sorted contents,
				// so it maps to the row the user tapped.
				mListener.get()
				         .pushToDetailFragment(item);
			}
		}
	}

	private class OnNetworkStateChangeListener implements NetWorkStateChangeReceiver.OnNetworkStateChangeListener
	{
		@Override
		public void onNetworkStateChanged(boolean isNetworkOnline)
		{
			// Starts a sync only when the reported state is online; offline reports are ignored.
			if (isNetworkOnline)
			{
				//sync data
				SyncQrCodeThread syncQrCodeThread = new SyncQrCodeThread();
				syncQrCodeThread.start();
			}
		}
	}

    /**
     * Posts START_UPDATING_UI, waits 500 ms, then calls QRCodeHelper.sendOfflineQRCode and posts
     * its result code as the next message's what value.
     */
    private class SyncQrCodeThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                Message underUpdate = new Message();
                underUpdate.what = QRCodeSyncOnUIUpdateHandler.START_UPDATING_UI;
                // Sent before the sync so the adapter shows its synchronizing state while the work
                // runs.
                mQRCodeSyncOnUIUpdateHandler.sendMessage(underUpdate);

                sleep(500);

                int resultCode = QRCodeHelper.sendOfflineQRCode();

                Message completeUpdate = new Message();
                // The handler acts on -1, 1 and 2000; any other result code matches no case, so no
                // runnable runs for it.
                completeUpdate.what = resultCode;
                mQRCodeSyncOnUIUpdateHandler.sendMessage(completeUpdate);

            }
            catch (InterruptedException ie)
            {
                // If the sleep is interrupted, sendOfflineQRCode is never called and no result
                // message is posted.
                ie.printStackTrace();
            }

        }
    }

	/**
	 * Handler updating the UI with the result of syncing offline QR codes
	 */
	private static class QRCodeSyncOnUIUpdateHandler extends Handler
	{
		/**
		 * ResultCode for QRCodeSyncOnUIUpdateHandler
		 */
		private static final int SERVER_CONNECTION_ERROR = -1;
		private static final int MESSAGE_SENT_VCARDS_SUCCESS = 1;
		public static final int UPDATE_UI_SYNC_COMPLETE = 2000;
		/**
		 * Posted by SyncQrCodeThread before the sync starts; it leads to startSyncUiRunnable,
		 * which sets the adapter's synchronizing flag.
		 */
		private static final int START_UPDATING_UI = 3000;

		/**
		 * Only weak references are held here. The fragment keeps strong references to the
		 * runnables built in onCreate, so they stay alive as long as the fragment does.
		 */
		private WeakReference<Runnable> mWeakUpdateSyncButtonRunnable;
		private WeakReference<Runnable> mWeakStartSyncUpdataUiRunnable;

		/**
		 * Weak so a pending message does not keep the activity alive; the methods below check
		 * get() before using it.
		 */
		private WeakReference<Activity> mWeakActivity;

		public QRCodeSyncOnUIUpdateHandler(Activity activity, Runnable updateSyncButtonRunnable, Runnable startSyncRunnable)
		{
			mWeakActivity = new WeakReference<Activity>(activity);
			mWeakUpdateSyncButtonRunnable = new WeakReference<Runnable>(updateSyncButtonRunnable);
			mWeakStartSyncUpdataUiRunnable = new WeakReference<Runnable>(startSyncRunnable);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Both result codes toast a message and then clear the synchronizing state.
			// UPDATE_UI_SYNC_COMPLETE only clears it, and START_UPDATING_UI sets it.
			switch (msg.what)
			{
				case SERVER_CONNECTION_ERROR:
				{
					if (mWeakActivity != null)
					{
						// The toast text comes from a ContentStore array indexed by the language
						// from Language.getInstance().
						int resourceId = ContentStore.string_qrcode_offline_sent_network_error[Language.getInstance().getLanguage()];
						DORBEFENFairUIUtils.backgroundThreadShortToast(mWeakActivity.get(), resourceId);
					}
					updateSyncButton();
					break;
				}
				case MESSAGE_SENT_VCARDS_SUCCESS:
				{
					if (mWeakActivity != null)
					{
						int resourceId = ContentStore.string_qrcode_sync_success[Language.getInstance().getLanguage()];
						DORBEFENFairUIUtils.backgroundThreadShortToast(mWeakActivity.get(), resourceId);
					}
					updateSyncButton();
					break;
				}
				case UPDATE_UI_SYNC_COMPLETE:
				{
					updateSyncButton();
					break;
				}
				case START_UPDATING_UI:
				{
					startSync();
					break;
				}
			}
			super.handleMessage(msg);
		}

		/**
		 * Runs only when both the activity and the start runnable are still reachable; otherwise
		 * the start message has no effect.
		 */
		private void startSync()
		{
			if (mWeakActivity != null && mWeakActivity.get() != null)
			{
				if (mWeakStartSyncUpdataUiRunnable != null && mWeakStartSyncUpdataUiRunnable.get() != null)
				{
					mWeakActivity.get().runOnUiThread(mWeakStartSyncUpdataUiRunnable.get());
				}
			}
		}

		/**
		 * Runs only when both the activity and the update runnable are still reachable; otherwise
		 * the synchronizing flag is left as it was.
		 */
		private void updateSyncButton()
		{
			if (mWeakActivity != null && mWeakActivity.get() != null)
			{
				if (mWeakUpdateSyncButtonRunnable != null && mWeakUpdateSyncButtonRunnable.get() != null)
				{
					mWeakActivity.get().runOnUiThread(mWeakUpdateSyncButtonRunnable.get());
				}
			}
		}
	}

	/**
	 * Clears the adapter's synchronizing flag when a sync reports a result.
	 */
	private class updateSyncButtonsRunnable implements Runnable
	{
		@Override
		public void run()
		{
			mScanHistoryListAdapter.setIsSynchronizing(false);
		}
	}

	/**
	 * Sets the adapter's synchronizing flag when a sync thread begins.
	 */
	private class startSyncUiRunnable implements Runnable
	{
		@Override
		public void run()
		{
			mScanHistoryListAdapter.setIsSynchronizing(true);
		}
	}
}
