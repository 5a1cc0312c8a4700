/*
 * Shows the user's history of scanned QR codes as a list with a detail pane, and drives the
 * scanner that adds new entries. Scan results come back through onActivityResult and are sorted by
 * kind in onScanResult. Kinds that need an activated scanner, a visitor badge or an email park the
 * code in one of the mTmp*QRCode fields while dialogs collect that data, and the dialog that
 * finishes the flow passes it to addQRCodeAndShowDetail. updateListView is the single place that
 * turns mSelectingItemPosition and the current list (full or filtered) into visible detail, web or
 * list state. Filtering, multi-select enquire and remove, and syncing unsent codes through a
 * background thread and QRCodeUIHandler all end by refreshing that same view state.
 */
package com.lanritro.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.customui.BetterPopupWindow;
import com.lanritro.customui.ContactTypeEmailPopupView;
import com.lanritro.customui.MenuBarView;
import com.lanritro.ioutil.EmailSharing;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.SystemUtilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two detail views call back into this activity through the delegate methods share, takeNote
 * and showCompanyprofile. Most scan handling runs on worker threads and reaches the UI only
 * through runOnUiThread wrappers or mHandler.
 */
public class QRHistory extends BaseActivity implements QRHistoryBaseDetailView.QRHistoryBaseDetailViewDelegate {

	/* List view init */
	ListView mListView;
	/**
	 * Row view most recently tapped; deselectListItem paints it back to white with black company
	 * text and then forgets it.
	 */
	View mLastItemView;
	
	/**
	 * Set by deleteSelectedCodes so that the next updateListView also drops the selected entries
	 * from the adapter; that call clears it again.
	 */
	private boolean isRemoved;
	
	/**
	 * Created while the activity is constructed, so its messages are handled on the main thread
	 * even when onSyncButtonClicked sends them from a worker thread.
	 */
	private Handler mHandler = new QRCodeUIHandler();
	/* UI Defination */	
	private Button mScanButton, mEnquireButton, mRemoveButton, mFullscreenButton;
	private Button mSyncButton, mFilterButton;
	/**
	 * Kept in a field so that setTopPanel, which runs again on configuration changes, registers
	 * the padding listener only once.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mSyncButtonLayoutListener;
	/**
	 * Badge over the sync button showing how many codes are still unsent; hidden when that count
	 * is zero or the device is offline.
	 */
	private TextView mSyncBadgeText;
	/**
	 * Bubble that advertises the sync feature; any existing one is dismissed before a new one is
	 * made or when syncing is no longer possible.
	 */
	private BetterPopupWindow mBetterPopupWindow;
	CustomDialog mListDialog;
	private TextView mFilteredFairTitleTextView;
	private MenuBarView mMenuBarView;
	/**
	 * Footer row added below the history list only when the activity was not opened from the pub
	 * reader.
	 */
	private RelativeLayout mListViewFooterView;
	private QRHistoryCompanyDetailView mCompanyDetailView;
	private QRHistoryProductDetailView mProductDetailView;
	/* Adapter */
	private QRHistoryAdapter mLibraryAdapter = null;
	/* Data Object Define */
	protected JSONObject mCurrentQREntry;		
	private WebView mWebView;

	/* Data Fields */
	private static final String LOG_TAG = "QRHistory";
	/**
	 * Index into getQRHistoryJSONArrayList, which keeps the oldest entry first, or -1 when nothing
	 * is selected. The list view shows that order reversed.
	 */
	int mSelectingItemPosition = -1;
	/**
	 * Phone-only one-shot flag, set by a list tap or by adding a scanned code. It tells the next
	 * updateListView to leave the list and open the entry full-screen, and that call clears it.
	 */
	public boolean mMobilePeformListViewClick;

	/**
	 * Set from the launch extras; onCreate then opens the scanner at once.
	 */
	protected boolean mScanNow;
	
	/**
	 * Entries chosen by setFairFilter. getQRHistoryJSONArrayList returns this list only while
	 * mFairOrPubFilterCode is non-null.
	 */
	private ArrayList<JSONObject> mFilteredQRHistoryJSONArrayList;
	/**
	 * Rows of the filter dialog, rebuilt on every filter tap; header keys such as EXHIBITOR_QRCODE
	 * are mixed in with the actual fair and pub codes.
	 */
	private static ArrayList<String> mScannedFairCodeOrPubCodeList;

	/**
	 * Message codes for QRCodeUIHandler. They are kept apart from the -1 and 1 statuses that
	 * sendOfflineQRCode results are posted with.
	 */
	public static final int HANDLE_SYNC_BUTTON_WAIT = 1000;
	public static final int HANDLE_SYNC_BUTTON_UPDATE = 2000;
	public static final int HANDLE_SYNC_BUTTON_START = 3000;


	/* Dialog ID */
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	/**
	 * Ids passed to showDialog and built in onCreateDialog.
	 */
	private static final int DIALOG_CONFIRM_QUIT = 20;
	private static final int DIALOG_ACTIVATED_DIALOG = 30;
	private static final int DIALOG_EMPTY_FILTER_LIST = 40; 
	private static final int DIALOG_FILTER_LIST = 50;
	private static final int DIALOG_RELEASE_INFO_DIALOG = 100;
	private static final int DIALOG_ASK_SCAN_VISITOR_BADGE_DIALOG = 90;
	private static final int DIALOG_ASK_SCAN_VISITOR_OR_ENTER_EMAIL = 110;
	private static final int DIALOG_EXHIBITOR_BADGE = 120;
	
	/**
	 * Header keys placed in the filter list. setFairFilter treats ALL_QRCODE as "clear the filter"
	 * and OTHER_QRCODE as "generated and HTML codes".
	 */
	public static String ALL_QRCODE = "all";
	public static String ADVERTISER_QRCODE = "advertiser";
	public static String EXHIBITOR_QRCODE = "exhibitor";
	public static String HTML_QRCODE = "html";
	public static String OTHER_QRCODE = "other_code";
	/**
	 * Size of the filter list including the leading "all" row; onFilterButtonClicked sets it only
	 * when that list is non-empty.
	 */
	public static int FAIR_LEN;
	
	/**
	 * Joins a fair code and its fiscal year into one filter row. For example, fair "F" with year
	 * "Y1" becomes "F!splitter!Y1", and setFairFilter splits the row on this marker.
	 */
	public static final String QRCODE_YEAR_SPLITTER = "!splitter!";
	
	/* Non Activity Based Dialog ID */
	private static final int NON_ACTIVITY_BASED_DIALOG_INVALID_VISITOR_BADGE = 400;
	/**
	 * Ids for nonActivityBasedDialog, which builds and shows its dialogs directly instead of going
	 * through onCreateDialog.
	 */
	private static final int NON_ACTIVITY_BASED_DIALOG_INVALID_EXHIBITOR_QR_CODE = 500;
	private static final int NON_ACTIVITY_BASED_DIALOG_SCANNED = 600;
	private static final int NON_ACTIVITY_BASED_DIALOG_OFFLINE_SCANNED = 700;
	private static final int NON_ACTIVITY_BASED_DIALOG_QRCODE_OFFLINE_DIALOG = 800;
	private static final int NON_ACTIVITY_BASED_DIALOG_QRCODE_ACTIVATION_DIALOG = 900;
	private static final int NON_ACTIVITY_BASED_DIALOG_NON_DORBEFEN_BADGE = 1000;
	
	/* Status Variables */
	private int mCurrentTargetBookImageId;
	/**
	 * Static issue chosen by the company detail view for the current entry; launchOrBackPubreader
	 * compares it with the issue open in the reader.
	 */
	public static BookIssueData mCurrentTargetBookIssue;
	/**
	 * True when the pub reader started this activity to scan. The menu bar and footer are then
	 * hidden, Back returns RESULT_OK, and cancelling the scanner leaves the activity.
	 */
	protected boolean mPubReaderScanNow = false;
	/**
	 * Set after a valid email is entered in a contact-type flow, so later advertiser and wine fair
	 * scans in this activity instance are added without asking again.
	 */
	private boolean mContactTypeEmailAsked = false;
	
	/**
	 * Null while no filter is active; otherwise the trimmed fair or pub code chosen in the filter
	 * dialog.
	 */
	private String mFairOrPubFilterCode;
	
	/**
	 * Request code for the scanner activity.
	 */
	private static final int ACTIVITY_QR_SCAN = 100;
	/**
	 * A scanned code waiting for dialogs to finish. The handler that completes the flow adds it
	 * and sets the field back to null, and most cancel paths just drop it.
	 */
	private String mTmpExhibitorQRCode = null;
	private String mTmpWineFairQRCode = null;
	private String mTmpAdvertiserQRCode = null;
	private String mTmpVisitorQRCode = null;
	private String mTmpHTMLQRCode = null;
	/**
	 * Static, so it holds across activity instances. Once the activated dialog has been created,
	 * visitorBadgeScannedFlow skips it and opens the scanner directly.
	 */
	private static boolean mActivatedDialogShown = false;
	/**
	 * One-shot guards for the two "scanned" notices: once set, nonActivityBasedDialog returns
	 * without showing that notice again. Nothing in this class sets them back to false.
	 */
	public static boolean mShow_DIALOG_OFFLINE_EXHIBITOR_QR_CODE = false;
	public static boolean mShow_DIALOG_EXHIBITOR_SCANNED_DIALOG = false;
	
	/**
	 * Maps a tap on a list row to a selection and lets updateListView decide what to show.
	 */
	private AdapterView.OnItemClickListener mListView_ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clears the previous highlight and resets mSelectingItemPosition to -1 before the new
			// index is worked out.
			deselectListItem();
			ArrayList<JSONObject> dataArrayList = getQRHistoryJSONArrayList();
			// Position equal to the size is the footer row, which has no entry behind it.
			if (position >= dataArrayList.size()) {
				return;
			}
			/* List shows the latest item first */
			mSelectingItemPosition = dataArrayList.size() - position - 1;
			mLastItemView = view;
			// Large tablets always show the detail beside the list, so only phones need the switch
			// to full-screen detail.
			if (!SystemUtilities.isLargeTablet()) {
				mMobilePeformListViewClick = true;
			}
			updateListView();
		}
	};
	
	/**
	 * Opens ShowMap for the current entry's booth, or shows the offline notice when there is no
	 * network.
	 */
	View.OnClickListener displayMapListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isOnline()) {
				Bundle bundle = new Bundle();
				// The booth field may hold several booths separated by commas. The encoded booth
				// list and the EMS list are built with the same ";" count so their items pair up.
				String booth = mCurrentQREntry.optString(QRCodeHelper.QR_URL_BOOTH).trim();
				bundle.putString("mFpFavExBthNo", getBoothEncoded(booth));
				String ems = getEms(mCurrentQREntry.optString(QRCodeHelper.QR_URL_EMS), booth);
				// When the entry has no EMS value, its CID value is repeated per booth instead.
				if (ems.equalsIgnoreCase("")) {
					ems = getEms(mCurrentQREntry.optString(QRCodeHelper.QR_URL_CID), booth);
				}
				bundle.putString("mFpFavExEmsOrderNo", ems);
				bundle.putString("mFpFairCode", mCurrentQREntry.optString(QRCodeHelper.QR_URL_FAIRCODE));
				bundle.putString("mFpFiscalYear", mCurrentQREntry.optString(QRCodeHelper.QR_URL_FISCAL_YEAR));
				bundle.putString("mFpLanguage", Language.getInstance().getLanguageAbb());
				// Set to true before starting another activity of this app; displayUrlIfOnline
				// sets it to false before handing a URL to an outside viewer.
				mIsSameApp = true;
				Intent intent = new Intent(QRHistory.this, ShowMap.class);
				intent.putExtra("parameters", bundle);
				startActivity(intent);
			} else {
				nonActivityBasedDialog(NON_ACTIVITY_BASED_DIALOG_QRCODE_OFFLINE_DIALOG);
			}
		}
	};
	
	/**
	 * Starts Enquire for the current entry alone, wrapped in a one-item JSONArray so it matches
	 * the multi-select payload from onEnquireButtonClicked. Type 2 means product and 1 means
	 * anything else, the same values getSelectedCodesEnquireType uses.
	 */
	View.OnClickListener enquireCompanyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Thread.dumpStack();
			JSONArray data = new JSONArray();
			data.put(mCurrentQREntry);
			mIsSameApp = true;
			Intent intent = new Intent(QRHistory.this, Enquire.class);
			intent.putExtra("com.lanritro.activity.Enquire.ENQUIRE", data.toString());
			if (QRCodeHelper.isProduct(mCurrentQREntry)) {
				intent.putExtra("enquire_type", 2);
			} else {
				intent.putExtra("enquire_type", 1);
			}
			intent.putExtra("com.lanritro.activity.Enquire.QRCODE", mCurrentQREntry.toString());
			startActivity(intent);
			overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
		}
	};
	
	/**
	 * Opens ProductList in product/service mode. It differs from displaySOZListener only in the
	 * two boolean flags.
	 */
	View.OnClickListener displayProductServiceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("in QRHistory", "in displayProductServiceListener");
			if (isOnline()) {
				mIsSameApp = true;
				Intent intent = new Intent(QRHistory.this, ProductList.class);
				intent.putExtra("company_key", QRCodeHelper.getCompanyId(mCurrentQREntry));
				intent.putExtra("fair_code_key", QRCodeHelper.getFairCode(mCurrentQREntry));
				intent.putExtra("fiscal_year_key", QRCodeHelper.getFiscalYear(mCurrentQREntry));
				intent.putExtra("is_small_order_key", false);
				intent.putExtra("is_product_service_key", true);
				intent.putExtra("qrcode_key", mCurrentQREntry.toString());
				startActivity(intent);
				overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
			} else {
				nonActivityBasedDialog(NON_ACTIVITY_BASED_DIALOG_QRCODE_OFFLINE_DIALOG);
			}
		}
	};
	
	/**
	 * Opens ProductList in small-order mode: is_small_order_key is true and is_product_service_key
	 * is false.
	 */
	View.OnClickListener displaySOZListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("in QRHistory", "in displaySOZListener");
			if (isOnline()) {
				mIsSameApp = true;
				Intent intent = new Intent(QRHistory.this, ProductList.class);
				intent.putExtra("company_key", QRCodeHelper.getCompanyId(mCurrentQREntry));
				intent.putExtra("fair_code_key", QRCodeHelper.getFairCode(mCurrentQREntry));
				intent.putExtra("fiscal_year_key", QRCodeHelper.getFiscalYear(mCurrentQREntry));
				intent.putExtra("qrcode_key", mCurrentQREntry.toString());
				intent.putExtra("is_small_order_key", true);
				intent.putExtra("is_product_service_key", false);
				startActivity(intent);
				overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
			} else {
				nonActivityBasedDialog(NON_ACTIVITY_BASED_DIALOG_QRCODE_OFFLINE_DIALOG);
			}
		}
	};
	
	/**
	 * In pub reader scan mode, returns the target page to the reader as the result; otherwise
	 * opens a new reader on it.
	 */
	View.OnClickListener launchOrBackPubreader = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mPubReaderScanNow) {
				// Same issue as the one the reader has open, so the image id is returned as is.
				if (ContentStore.mCurrentBookIssueData.getItemId().equals(mCurrentTargetBookIssue.getItemId())) {
					setResult(mCurrentTargetBookImageId);
					finish();
				} else {
					/* Encode the image id as negative result for another issue */
					setResult(mCurrentTargetBookImageId * -1 - 100);
					finish();
				}
			} else {
				// Makes the target issue the current one and logs the open before launching the
				// reader at that image.
				ContentStore.mCurrentBookIssueData = mCurrentTargetBookIssue;
				AnalyticLogger.gaOpenIssueWithInfo(AnalyticLogger.gaCurrentBookIssueConfigInfo());
				mIsSameApp = true;
				PubReader.launchPubReader(QRHistory.this, mCurrentTargetBookImageId, -1);
			}
		}
	};
	
	/**
	 * Runs in this order: read the launch flags, pick the layout, wire the detail views, web view
	 * and top panel, add the footer, then open the scanner if asked. Scanning comes last so every
	 * view exists when results arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Bundle parameters = bundle.getBundle("parameters");
			// Only the presence of the key matters; its value is never read.
			if (parameters != null && parameters.containsKey("scan_now")) {
				mScanNow = true;
			}
			// A pub reader scan also implies scanning at once.
			if (parameters != null && parameters.containsKey("pubreader_scan_now")) {
				mPubReaderScanNow = true;
				mScanNow = true;
			}
		}
		
		/* Large Tablet Layout */
		if (SystemUtilities.isLargeTablet()) {
			setContentView(R.layout.qr_history_large_tablet);
		} else {
			setContentView(R.layout.qr_history);
		}

		/* UI Initialize */
		mListView = (ListView) findViewById(R.id.qr_history_listview);
		mListView.bringToFront();
						
		mCompanyDetailView = (QRHistoryCompanyDetailView) findViewById(R.id.qr_history_company_layout);
		mCompanyDetailView.setDelegate(this);
		// Only the company view gets the pub reader listener; the product view takes one listener
		// fewer.
		mCompanyDetailView.assignListeners(displayMapListener, displayProductServiceListener, displaySOZListener,	launchOrBackPubreader, enquireCompanyListener);
				
		mProductDetailView = (QRHistoryProductDetailView) findViewById(R.id.qr_history_product_layout);
		mProductDetailView.setDelegate(this);
		mProductDetailView.assignListeners(displayMapListener, displayProductServiceListener, displaySOZListener, enquireCompanyListener);
		
		if (SystemUtilities.isLargeTablet()) {
			mCompanyDetailView.setPadding(Utils.getPixelFromDip(this, 18), 0, 0, 0);
			mProductDetailView.setPadding(Utils.getPixelFromDip(this, 18), 0, 0, 0);
		}
		
		/* Area show HTML / Advertisement */
		mWebView = (WebView) findViewById(R.id.qr_history_advertiser_web_layout);
		// Null-checked because the chosen layout may not contain the web view.
		if (mWebView != null) {
			mWebView.setWebViewClient(mWebClient);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setJavaScriptEnabled(true);

			String path = getApplicationContext().getCacheDir().getAbsolutePath();
			mWebView.getSettings().setAppCachePath(path);
			mWebView.getSettings().setAllowFileAccess(false);
			mWebView.getSettings().setAppCacheEnabled(true);
			mWebView.getSettings().setDomStorageEnabled(true);
			// App cache limit of 1024 * 1024 * 8 bytes, i.e. 8 MiB.
			mWebView.getSettings().setAppCacheMaxSize(1024*1024*8);
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);			
		}
		
		mMenuBarView = (MenuBarView) findViewById(R.id.menu_button);
		mFilteredFairTitleTextView = (TextView) findViewById(R.id.qr_history_filtered_title);
		mFilteredFairTitleTextView.setVisibility(View.GONE);

		// Phones start with only the list visible; the detail replaces it after a tap.
		if (!SystemUtilities.isLargeTablet()) {
			mCompanyDetailView.setVisibility(View.GONE);
		}
		if (mPubReaderScanNow) {
			mMenuBarView.setVisibility(View.GONE);
		}
		
		setTopPanel();
		
		/* Set to list view of QRCode history */
		if (!mPubReaderScanNow) {
			// The footer is 148 pixels tall and is added as not selectable. Taps on it arrive at
			// position == size and are ignored by the item listener.
			LayoutInflater vi = LayoutInflater.from(this);
			mListViewFooterView = (RelativeLayout) vi.inflate(R.layout.qr_history_gift_item, null);
			TextView giftBannerTextView = (TextView) mListViewFooterView.findViewById(android.R.id.text1);
			giftBannerTextView.setText("");
			RelativeLayout.LayoutParams giftBannerLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 148);
			giftBannerTextView.setLayoutParams(giftBannerLayoutParam);
			AbsListView.LayoutParams giftLayout = new AbsListView.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 148);
			mListViewFooterView.setLayoutParams(giftLayout);
			mListView.addFooterView(mListViewFooterView,null, false);
		}
		
		mListView.setOnItemClickListener(mListView_ItemClickListener);
		mListView.setClickable(true);
		
		// Returns false, so the list still gets every touch event and handles it as usual.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});
		setBannerAndBackground();
		/* If previous intent pass in is scan_now */
		if (mScanNow) {
			Log.d(LOG_TAG, "mScanNow");
			startScan();
		}
    }
	
	/**
	 * For callers on worker threads; updateListView touches views and must run on the main thread.
	 */
	public void updateListViewInMainThread() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				updateListView();
			}
		});
	}
	
	/**
	 * Returns the full history from QRCodeHelper, or the filtered list while a filter is active.
	 * It never returns null: an absent list becomes a new empty one.
	 */
	public ArrayList<JSONObject> getQRHistoryJSONArrayList() {
		ArrayList<JSONObject> ret = null;
		if (mFairOrPubFilterCode == null) {
			ret = QRCodeHelper.extractQRHistory();
			if (ret == null) {
				ret = new ArrayList<JSONObject>();
			}
		} else {
			ret = mFilteredQRHistoryJSONArrayList;
			if (ret == null) {
				ret = new ArrayList<JSONObject>();
			}
		}
		
		return ret;
	}
	
	/* If selecting Item over than number of current list item, choose last item */
	private void getReasonableSelectingItemPosition() {
		ArrayList<JSONObject> dataArrayList = getQRHistoryJSONArrayList();
		int itemCount = dataArrayList.size();

		if (itemCount == 0 && mSelectingItemPosition >= 0) {
			mSelectingItemPosition = -1;
		} else if (itemCount > 0) {
			if (mSelectingItemPosition >= itemCount || mSelectingItemPosition < 0) {
				mSelectingItemPosition = itemCount - 1;
			}
			final JSONObject qrCodeEntry = dataArrayList.get(mSelectingItemPosition);
			while (QRCodeHelper.isGift(qrCodeEntry)) {
				if (mSelectingItemPosition >= 0){
					mSelectingItemPosition = -1;
				} else {
					break;
				}
			}
		}
	}
	
	/**
	 * Synchronized, and the one place that turns the selection into visible state. It creates the
	 * adapter once and applies a pending removal, then fixes the selection. It then shows the
	 * chosen entry as company, product or web content, and last refreshes the sync button for the
	 * current network state.
	 */
	private synchronized void updateListView() {
		mListView.setVisibility(View.VISIBLE);				
		if (mLibraryAdapter == null) {
			mLibraryAdapter = new QRHistoryAdapter(this, this);
			mListView.setAdapter(mLibraryAdapter);
		} else {
			if(isRemoved){
				isRemoved = false;
				// Removes each entry still flagged as selected from the adapter; this relies on
				// isRemoved having been set by deleteSelectedCodes.
				for (int i = 0; i < getSelectedCodes().size(); i ++){
					mLibraryAdapter.remove(getSelectedCodes().get(i));
				}
			}
			mLibraryAdapter.notifyDataSetChanged();
		}		
		
		int count = mLibraryAdapter.getCount(); 
		
		/* Large Tablet: select one item in List is necessary */
		if (SystemUtilities.isLargeTablet()) {
			getReasonableSelectingItemPosition();
			
			if (count == 0) {
				mCompanyDetailView.setVisibility(View.GONE);
			}
		}
		
		/* Mobile: List See Detail for only click list */
		if (!SystemUtilities.isLargeTablet() && mMobilePeformListViewClick) {
			Log.d(LOG_TAG, "mMobilePeformListViewClick Detail");
			getReasonableSelectingItemPosition();
		}
		
		/* FYI: Only store selected Position */
		if (count > 0 && mSelectingItemPosition >= 0 && mSelectingItemPosition < count) {		
			JSONObject dataObject = getQRHistoryJSONArrayList().get(mSelectingItemPosition);	
			if (dataObject != null) { 		
				mCompanyDetailView.setVisibility(View.VISIBLE);
				mCurrentQREntry = dataObject;							
				changeDetailLayoutContents();	
     			// A phone tap consumes the flag here so a later refresh does not open the entry a
     			// second time.
     			if (mMobilePeformListViewClick) {
     				mMobilePeformListViewClick = false;
     				if (!SystemUtilities.isLargeTablet()) {	     					
     					/* Show customized QRCode as HTML inside the app */
     					if (QRCodeHelper.isAdvertiser(dataObject) || QRCodeHelper.isHTML(dataObject)) {	     				
     						// Picks the URL in this order: the customized QR code URL, then the
     						// advertiser URL, else the raw QR_CODE text.
     						displayUrlIfOnline(QRCodeHelper.isCustomizedQRCode(dataObject) ? QRCodeHelper.getCustomizedQRCodeURL(dataObject) :
							QRCodeHelper.isAdvertiser(dataObject) ? QRCodeHelper.getAdvertiserUrl(dataObject) :
							dataObject.optString(QRCodeHelper.QR_CODE));	     					
							mCompanyDetailView.setVisibility(View.INVISIBLE);
							mProductDetailView.setVisibility(View.INVISIBLE);
							// Clears the selection so returning to this activity does not reopen
							// the web content.
							mSelectingItemPosition = -1;
     					} else {
     						if (QRCodeHelper.isProduct(dataObject)){
     							/* Show product information inside the APP */
     							mProductDetailView.setVisibility(View.VISIBLE);
     							mCompanyDetailView.setVisibility(View.GONE);
     							mProductDetailView.updateWithQRCode(mCurrentQREntry);
     						} else{		     						   						
     							mCompanyDetailView.setVisibility(View.VISIBLE);
     							mProductDetailView.setVisibility(View.GONE);
     							mCompanyDetailView.updateWithQRCode(mCurrentQREntry);		     					
     							// The company view resolves which book page belongs to the entry;
     							// it is stored here for launchOrBackPubreader.
     							mCurrentTargetBookImageId = mCompanyDetailView.getCurrentTargetBookImageId();			     					
     							mCurrentTargetBookIssue = mCompanyDetailView.getCurrentTargetBookIssue();
     						}
	     					mListView.setVisibility(View.GONE);  
	     					mMenuBarView.setVisibility(View.GONE);
     					}
     				}	     		
     			} else if (!SystemUtilities.isLargeTablet()) {
     				/* Show product information inside the APP */
     				if (QRCodeHelper.isProduct(dataObject)){
     					mProductDetailView.setVisibility(View.VISIBLE);
     					mCompanyDetailView.setVisibility(View.GONE);
     					mProductDetailView.updateWithQRCode(mCurrentQREntry);
     				} else {	     					
     					mCompanyDetailView.setVisibility(View.VISIBLE);
     					mProductDetailView.setVisibility(View.GONE);
						mCompanyDetailView.updateWithQRCode(mCurrentQREntry);		     					
     					mCurrentTargetBookImageId = mCompanyDetailView.getCurrentTargetBookImageId();			     					
     					mCurrentTargetBookIssue = mCompanyDetailView.getCurrentTargetBookIssue();	     					
     				}		     					    			
	     			mListView.setVisibility(View.GONE); 
	     			mMenuBarView.setVisibility(View.GONE);
     			}
			} else {
				// A null entry at a valid index hides both detail views.
				mProductDetailView.setVisibility(View.INVISIBLE);
				mCompanyDetailView.setVisibility(View.INVISIBLE);
			}
		} else if(mSelectingItemPosition == -1) {
			mProductDetailView.setVisibility(View.INVISIBLE);
			mCompanyDetailView.setVisibility(View.INVISIBLE);
		}
		// The sync button can only be used while the device is online.
		if(IOUtilities.isNetworkOnline(this)){				  
			updateSyncButton();		
	    } else {
			disableSyncButton();
			
		}		
	}
	
	/* Ask for the visitor email in a dialog */
	private void askVisitorEmail(boolean hasError) {
		
		int messageId = 0;
		if (hasError) {
			messageId = ContentStore.string_dialog_valid_email_address[Language.getInstance().getLanguage()];
			
		} else {
			messageId = ContentStore.string_dialog_ask_visitor_email[Language.getInstance().getLanguage()];
		}
		
		CustomDialog dialog = new CustomDialog.Builder(this)			
								.setTitle(messageId)
								.setTitleCenter(true)
								.setEditText("", "")
								.setCenterButton(ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(mTmpVisitorQRCode!=null){
											
											mTmpVisitorQRCode = null;
										}
										dialog.dismiss();	
									}
								})
								.setPositiveButton(ContentStore.string_enquire_submit[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										// The email field is looked up by id in the dialog's own
										// inflated layout.
										EditText repEmail = (EditText) ((CustomDialog)dialog).mLayoutView.findViewById(R.id.etVmsID);
										String email = repEmail.getText().toString();
										if (Utils.isValidEmail(email)) {
											if (mTmpVisitorQRCode != null) {
												QRCodeHelper.setVisitorCode(mTmpVisitorQRCode);
												mTmpVisitorQRCode = null;
											}
											QRCodeHelper.setVisitorEmail(email);
											dialog.dismiss();
											// When a valid email is entered, show the activated dialog immediately
											showDialog(DIALOG_ACTIVATED_DIALOG);
										} else {
											dialog.dismiss();
											askEmail(true);
										}																				
									}
								})
								.create();
		dialog.show();
	}
	
	/**
	 * Email dialog for contact-type users scanning an advertiser code. Skip drops the pending
	 * advertiser code. A valid address sets mContactTypeEmailAsked, stores the email, and then
	 * adds the pending code, so it is added only after the email is saved.
	 */
	private void askContactEmail(boolean hasError) {
		
		int messageId = 0;
		if (hasError) {
			messageId = ContentStore.string_dialog_valid_email_address[Language.getInstance().getLanguage()];
			
		} else {
			messageId = ContentStore.string_dialog_ask_contact_email[Language.getInstance().getLanguage()];
		}
		
		CustomDialog dialog = new CustomDialog.Builder(this)
								.setTitleCenter(true)
								.setMessage(messageId)
								.setEditText("", "")
								.setCenterButton(ContentStore.string_dialog_skip[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(mTmpAdvertiserQRCode!=null){
											
											mTmpAdvertiserQRCode = null;
										}
										dialog.dismiss();	
									}
								})
								.setPositiveButton(ContentStore.string_enquire_submit[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										EditText repEmail = (EditText) ((CustomDialog)dialog).mLayoutView.findViewById(R.id.etVmsID);
										String email = repEmail.getText().toString();
										if (Utils.isValidEmail(email)) {
												mContactTypeEmailAsked = true;
												QRCodeHelper.setVisitorEmail(email);
												if (mTmpAdvertiserQRCode != null) {
													addQRCodeAndShowDetail(mTmpAdvertiserQRCode);
													mTmpAdvertiserQRCode = null;
												}
												dialog.dismiss();
										} else {
											dialog.dismiss();
											askEmail(true);
										}																				
									}
								})
								.create();
		dialog.show();
	}

	
	/**
	 * Popup for contact-type users scanning a wine fair code. Submit with a valid address stores
	 * the email, shows the activation notice and adds the pending wine code. Cancel removes the
	 * stored visitor code and drops the pending code.
	 */
	private void askContactEmailForWineFair(boolean hasError) {
		
		final ContactTypeEmailPopupView dialog = new ContactTypeEmailPopupView(this);
		dialog.setAskAgain(hasError);
		dialog.setContactTypeEmailPopupViewListener(new ContactTypeEmailPopupView.ContactTypeEmailPopupViewListener() {
			
			@Override
			public void onSubmitButtonOnClick() {
				if ( Utils.isValidEmail( dialog.getEmail() ) ) {
					mContactTypeEmailAsked = true;
					QRCodeHelper.setVisitorEmail( dialog.getEmail() );
					nonActivityBasedDialog( NON_ACTIVITY_BASED_DIALOG_QRCODE_ACTIVATION_DIALOG );
					if (mTmpWineFairQRCode != null) {
						addQRCodeAndShowDetail(mTmpWineFairQRCode);
						mTmpWineFairQRCode = null;
					} else {
						Log.d(LOG_TAG, "Error in askContactEmailForWineFair");
					}
				} else {
					// Asks again with the error wording; askEmail routes back here while a wine
					// code is pending and the user is a contact type.
					askEmail (true);
				}
			}
			
			@Override
			public void onCancelButtonOnClick() {
				QRCodeHelper.removeVisitorCode();
				if (mTmpWineFairQRCode != null) {
					mTmpWineFairQRCode = null;
				}
			}
			
		});
		dialog.show();

	}
	
	/**
	 * Chooses the email dialog. The wine fair popup is checked first because it needs both the
	 * contact type and a pending wine code; any other contact-type case uses the contact dialog,
	 * and everyone else uses the visitor dialog.
	 */
	private void askEmail(boolean hasError) {
		Log.d(LOG_TAG, "askEmail");
		if (QRCodeHelper.isContactType() && mTmpWineFairQRCode != null) {

			askContactEmailForWineFair(hasError);

		} else if (QRCodeHelper.isContactType()) {
					
			askContactEmail(hasError);
		
		} else {
					
			askVisitorEmail(hasError);			
		}
	}

	/**
	 * onScanResult and visitorBadgeScannedFlow run on worker threads, so dialogs are posted to the
	 * main thread.
	 */
	private void runAskEmailInUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				askEmail(false);
			}
		});
	}
	
	/**
	 * Opens the scanner in QR-only mode with a custom intent action; its result comes back to
	 * onActivityResult under ACTIVITY_QR_SCAN. If no activity handles the action, the error is
	 * only logged.
	 */
	private void showScannerInUiThread() {
		Log.d(LOG_TAG, "Showed Activated Dialog - Show Scanner");
			runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mIsSameApp = true;
				Intent scanQRLibraryIntent = new Intent("com.google.zxing.client.android.HKTDCSCAN");
				scanQRLibraryIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				try{					
					startActivityForResult(scanQRLibraryIntent, ACTIVITY_QR_SCAN);
				} catch ( ActivityNotFoundException anfe ) {
					Log.d(LOG_TAG, "Showed Activated Dialog - Show Scanner Error");
					anfe.printStackTrace();
					
				}		
			}
		});
	}
	
	/**
	 * Managed dialogs must be shown from the main thread; this lets worker threads request them.
	 */
	private void showDialogInUiThread(final int dialogIndex) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog(dialogIndex);
			}
		});
	}
	
	/**
	 * Runs startScan on a new thread. Every branch of startScan either posts to the main thread
	 * or, in visitorBadgeScannedFlow, calls QRCodeHelper before posting.
	 */
	private void startScanInThread() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				startScan();
			}
		}).start();
	}

	/**
	 * Runs after a visitor badge is accepted. It first stores the pending badge, then asks for an
	 * email when QRCodeHelper needs one. Otherwise it opens the scanner if the activated dialog
	 * was already shown once, or else shows that dialog.
	 */
	private void visitorBadgeScannedFlow() {
		if (mTmpVisitorQRCode!= null) {				
			QRCodeHelper.setVisitorCode(mTmpVisitorQRCode);
			mTmpVisitorQRCode = null;
		}	
		
		if (QRCodeHelper.needAskEmail(this)) {
			Log.d(LOG_TAG, "Pre-Show Activated Dialog - ask Email");
			runAskEmailInUiThread();
		} else if (mActivatedDialogShown){
			Log.d(LOG_TAG, "Pre-Show Activated Dialog - mActivatedDialogShown");
			showScannerInUiThread();
		} else {
			Log.d(LOG_TAG, "Pre-Show Activated Dialog - show activated dialog");
			QRCodeHelper.setVisitorEmail("");
			showDialogInUiThread(DIALOG_ACTIVATED_DIALOG);
		}
	}
		
	/**
	 * Users with a visitor badge who are not contact type go through the badge flow, which may ask
	 * for an email first; everyone else goes straight to the scanner.
	 */
	private void startScan() {
		Log.d(LOG_TAG, "Start Scan");
		if (QRCodeHelper.isVisitorBadgeScanned() && !QRCodeHelper.isContactType()) {

			visitorBadgeScannedFlow();
		} else {
			showScannerInUiThread();
		}
	}

	/**
	 * On a worker thread: sends HANDLE_SYNC_BUTTON_WAIT to disable the button, waits 500 ms,
	 * uploads the offline codes and posts the returned status as the message code. The handler
	 * shows a dialog for statuses -1 and 1.
	 */
	private void onSyncButtonClicked() {
		new Thread(){
			public void run(){
				try {
					Message disableSyncButton = new Message();
					disableSyncButton.what = HANDLE_SYNC_BUTTON_WAIT;
					mHandler.sendMessage(disableSyncButton);
					sleep(500);
					int status = QRCodeHelper.sendOfflineQRCode();
					Message result = new Message();
					result.what = status;
					mHandler.sendMessage(result);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}				
		}.start();	
	}
	
	private void onScanButtonClicked() {
		startScanInThread();
	}
	
	/**
	 * Only selected codes that can be enquired are sent. With none of them, the user is told to
	 * select at least one item.
	 */
	private void onEnquireButtonClicked() {
		
		Thread.dumpStack();
	    ArrayList<JSONObject> selectedCodes = getSelectedAndEnquirableCodes();
				
		if (selectedCodes.size() > 0) {
			JSONArray data = new JSONArray(selectedCodes);
			mIsSameApp = true;
			Log.d("QRHistroy", "JSON Array : " + data.toString());
			Intent intent = new Intent(this, Enquire.class);
			intent.putExtra("com.lanritro.activity.Enquire.ENQUIRE", data.toString()); 
	        intent.putExtra("enquire_type", getSelectedCodesEnquireType());
			startActivity(intent); 
			overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
		} else {
			pleaseSelectOneItem();
		}
	}
	
	private void pleaseSelectOneItem(){
		int pleaseSelectOneItem = ContentStore.string_dialog_select_at_least_one_item[Language.getInstance().getLanguage()];
		showInfoDialog(getResources().getString(pleaseSelectOneItem));
	}
	
	/**
	 * Deletion runs only from the positive button of DIALOG_YES_NO_MESSAGE.
	 */
	private void onRemoveButtonClicked() {
		if(getSelectedCodes().size() > 0){

			showDialog(DIALOG_YES_NO_MESSAGE);
		} else {
			pleaseSelectOneItem();
		}			
	}
	
	/**
	 * Order matters: QRCodeHelper deletes the codes first, then isRemoved makes updateListView
	 * remove the same codes from the adapter.
	 */
	private void deleteSelectedCodes() {
		QRCodeHelper.deleteSelectedCodes(getSelectedCodes());
		isRemoved = true;
	    updateListView();
	}
	
	/**
	 * Collects entries whose "type" is "H" as JSON strings, newest first. Entries without a "type"
	 * throw JSONException in getString, which is caught, so they are skipped.
	 */
	private ArrayList<String> getQRCodeHTMLList() {
		ArrayList<String> out = new ArrayList<String>();
		ArrayList<JSONObject> qrCodeArrayList = QRCodeHelper.extractQRHistory();
		for (int i = qrCodeArrayList.size() - 1; i >= 0; i--) {
			JSONObject qrCode = qrCodeArrayList.get(i);
			String type;
			try {
				type = qrCode.getString("type");
				if (type.equals("H"))
					out.add(qrCode.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		return out;
	}
	
	/**
	 * Builds the filter rows from the full history, newest first within each group. Example: a
	 * history with fair F (year Y1), pub P and one HTML entry gives [all, exhibitor,
	 * F!splitter!Y1, advertiser, P, html, other_code]. It then shows the list dialog, or the
	 * empty-list dialog when there are no rows.
	 */
	private void onFilterButtonClicked() {
		ArrayList<String> fairCodeList = new ArrayList<String>();
		ArrayList<String> pubCodeList = new ArrayList<String>();
		
		ArrayList<String> htmlQrcodeList = new ArrayList<String>();
		if (mScannedFairCodeOrPubCodeList == null) {
			mScannedFairCodeOrPubCodeList = new ArrayList<String>();
		} else {
			mScannedFairCodeOrPubCodeList.clear();
		}
		
		ArrayList<JSONObject> qrCodeArrayList = QRCodeHelper.extractQRHistory();
		for (int i = qrCodeArrayList.size() - 1; i >= 0; i--) {
			/* No duplicate codes */
			JSONObject qrCode = qrCodeArrayList.get(i);
			// An entry with a fair code is grouped as a fair even if it also has a pub code.
			if (qrCode.has(QRCodeHelper.QR_URL_FAIRCODE)) {
				String fairCode = qrCode.optString(QRCodeHelper.QR_URL_FAIRCODE);
				if (!qrCode.optString(QRCodeHelper.QR_URL_FISCAL_YEAR).isEmpty()) {
					fairCode += QRCODE_YEAR_SPLITTER + qrCode.optString(QRCodeHelper.QR_URL_FISCAL_YEAR);
				}
				if (! fairCodeList.contains(fairCode)) {
					fairCodeList.add( fairCode );
				}
			} else if (qrCode.has(QRCodeHelper.QR_URL_PUB)) {
				String pubCode = qrCode.optString(QRCodeHelper.QR_URL_PUB);
				String typeCode = qrCode.optString(QRCodeHelper.QR_URL_TYPE);
				// Empty pub codes and codes of the generated type get no row of their own.
				if (!pubCode.equalsIgnoreCase("") && !typeCode.equalsIgnoreCase(QRCodeHelper.QR_GENERATED_TYPE)) {
					if (! pubCodeList.contains( pubCode )) {
						pubCodeList.add( pubCode );
					}	
				}
				 
			}
							
		}
		
		if (fairCodeList.size() > 0) {
			/* Make Exhibitor QRCode the first header */
			fairCodeList.add(0, EXHIBITOR_QRCODE);	
			for (int i = 0; i < fairCodeList.size(); i++) {			
				mScannedFairCodeOrPubCodeList.add(fairCodeList.get(i));
			}
		}
		if (pubCodeList.size() > 0) {			
			pubCodeList.add(0, ADVERTISER_QRCODE);
			for (int i = 0; i < pubCodeList.size(); i++) {			
				mScannedFairCodeOrPubCodeList.add(pubCodeList.get(i));
			}	
		}
		
		htmlQrcodeList = getQRCodeHTMLList();
		if (htmlQrcodeList != null) {
			if (htmlQrcodeList.size() > 0) {
				// The HTML entries themselves are not listed: the list is cleared and only the
				// html and other_code header keys are added.
				htmlQrcodeList.clear();
				htmlQrcodeList.add(0, HTML_QRCODE);
				htmlQrcodeList.add(OTHER_QRCODE);
				for (int i = 0; i < htmlQrcodeList.size(); i++) {			
					mScannedFairCodeOrPubCodeList.add(htmlQrcodeList.get(i));
				}					
			}			
		}
				
		if (mScannedFairCodeOrPubCodeList != null) {
			if (mScannedFairCodeOrPubCodeList.size()>0) {
				mScannedFairCodeOrPubCodeList.add(0, ALL_QRCODE);
				// FAIR_LEN counts the "all" row added just above.
				FAIR_LEN = mScannedFairCodeOrPubCodeList.size();	
			}
		}
		
		if (mScannedFairCodeOrPubCodeList != null && mScannedFairCodeOrPubCodeList.size() > 0) {			
			showDialog(DIALOG_FILTER_LIST);
		} else {
			showDialog(DIALOG_EMPTY_FILTER_LIST);
		}
	}
	
	/**
	 * Does nothing unless the current entry is an advertiser or HTML code; the URL is chosen in
	 * the same order as in updateListView.
	 */
	private void onFullscreenButtonClicked() {		
		if (mCurrentQREntry == null)
			return;
		if (!QRCodeHelper.isAdvertiser(mCurrentQREntry) && !QRCodeHelper.isHTML(mCurrentQREntry)) {
			return;			
		}
		
		if (QRCodeHelper.isCustomizedQRCode(mCurrentQREntry)) {
			displayUrlIfOnline(QRCodeHelper.getCustomizedQRCodeURL(mCurrentQREntry));
		} else if (QRCodeHelper.isAdvertiser(mCurrentQREntry)) {
			displayUrlIfOnline(QRCodeHelper.getAdvertiserUrl(mCurrentQREntry));
		} else if (QRCodeHelper.isHTML(mCurrentQREntry)) {
			displayUrlIfOnline(mCurrentQREntry.optString(QRCodeHelper.QR_CODE));
		}
	}
		
	/**
	 * Finds the top panel buttons, sets their localized text and attaches their click handlers.
	 * Calling it again on configuration change replaces the handlers instead of adding more.
	 */
	private void setTopPanel() {
		mScanButton = (Button) findViewById(R.id.qr_history_scan_button);
		mSyncButton = (Button) findViewById(R.id.qr_history_sync_button);
		mSyncBadgeText = (TextView) findViewById(R.id.qr_history_sync_badge_text);
		mFullscreenButton = (Button) findViewById(R.id.qr_history_fullscreen);
		mEnquireButton = (Button) findViewById(R.id.qr_history_enquire);
		mRemoveButton = (Button) findViewById(R.id.qr_history_remove);	
		
		
		mScanButton.setText(ContentStore.string_qr_history_scan_button[Language.getInstance().getLanguage()]);
		mEnquireButton.setText(ContentStore.string_top_panel_enquire_button[Language.getInstance().getLanguage()]);		
		mRemoveButton.setText(ContentStore.string_top_panel_remove_button[Language.getInstance().getLanguage()]);	
		mSyncButton.setText(ContentStore.string_qr_history_top_panel_sync_button[Language.getInstance().getLanguage()]);

		// Registered once; on every layout pass the sync button's padding is set back to 10 px on
		// the left and right.
		if (mSyncButtonLayoutListener == null) {
			mSyncButtonLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout() { 
					mSyncButton.setPadding(10, 0, 10, 0);
				}
			};
			mSyncButton.getViewTreeObserver().addOnGlobalLayoutListener(mSyncButtonLayoutListener);
		}

		// Refreshes the badge from the unsent count; updateListView and onResume later disable the
		// button when offline.
		updateSyncButton();
		
		if (SystemUtilities.isLargeTablet()) {
			mScanButton.setMinimumWidth(70);
			mEnquireButton.setMinimumWidth(70);
			mRemoveButton.setMinimumWidth(70);
		}		
		
		mSyncButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				onSyncButtonClicked();
			}
		});
		mScanButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				onScanButtonClicked();
			}
		});

		mEnquireButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				onEnquireButtonClicked();
			}
		});
		mRemoveButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onRemoveButtonClicked();
			}
		});
		
		// Null-checked because the layout may not contain a fullscreen button.
		if (mFullscreenButton != null) {
			mFullscreenButton.setText(ContentStore.string_top_panel_fullscreen[Language.getInstance().getLanguage()]);
			
			mFullscreenButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					onFullscreenButtonClicked();
				}
			});
		}
		mFilterButton = (Button) findViewById(R.id.qr_history_filter_button);
		mFilterButton.setText(ContentStore.string_qr_history_top_panel_filter_button[Language.getInstance().getLanguage()]);
		mFilterButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onFilterButtonClicked();
			}
			
		});
	} 

	/**
	 * Clears the filter. Tablets select the last index, which is the newest entry and appears at
	 * the top; phones clear the selection so the list stays in view.
	 */
	private void setNoFilter() {
		mFairOrPubFilterCode = null;
		mFilteredFairTitleTextView.setVisibility(View.GONE);
		if (SystemUtilities.isLargeTablet()) {
			mSelectingItemPosition = getQRHistoryJSONArrayList().size() - 1; // Reset it to start of list
		} else {
			mSelectingItemPosition = -1;
		}
		updateListView();
	}
	
	/**
	 * Applies a row from the filter dialog. Fair rows match both fair code and fiscal year, gift
	 * records match on QR_GIFT_TYPE, pub rows match the pub code, and other_code keeps generated
	 * codes plus HTML entries. The "all" row clears the filter instead.
	 */
	void setFairFilter(String fairFullCodeName) {
		mFairOrPubFilterCode = QRHistoryFairOrPubListAdapter.getTrimFairName(fairFullCodeName);
		String fiscalYear = QRHistoryFairOrPubListAdapter.getTrimFairYear(fairFullCodeName);
		// The year is the text after the splitter, so "F!splitter!Y1" gives "Y1". A row without
		// the splitter gives "", which matches only entries with no fiscal year, because optString
		// defaults to "".
		int indexOfYear = fairFullCodeName.indexOf(QRCODE_YEAR_SPLITTER);
		String tempfiscalYear = "";
		if (indexOfYear != -1) {
			tempfiscalYear = fairFullCodeName.substring(indexOfYear + QRCODE_YEAR_SPLITTER.length());
		}
		else 
			tempfiscalYear = "";
		
		// A null trimmed name also means no filter.
		if (mFairOrPubFilterCode != null) {
			if (ALL_QRCODE.equalsIgnoreCase(fairFullCodeName)) {
				mFairOrPubFilterCode = null;
				setNoFilter();
			} else {
				// Selections and button states are reset so enquire and remove cannot act on
				// entries hidden by the filter.
				unCheckQRHistory();
				setMenuToNormal();
				// A resource id of 0 means there is no localized fair name, so the raw row text is
				// shown instead.
				int resId = QRHistoryFairOrPubListAdapter.getName(mFairOrPubFilterCode);
				if (resId == 0) {
					mFilteredFairTitleTextView.setText(fairFullCodeName);
				} else {
					mFilteredFairTitleTextView.setText(getString(resId) + " " + fiscalYear);					
				}
				mFilteredFairTitleTextView.setVisibility(View.VISIBLE);
				if (mFilteredQRHistoryJSONArrayList == null) {
					mFilteredQRHistoryJSONArrayList = new ArrayList<JSONObject>();
				} else {
					mFilteredQRHistoryJSONArrayList.clear();
				}
				ArrayList<JSONObject> qrCodeArrayList = QRCodeHelper.extractQRHistory();
				int size = qrCodeArrayList.size();
				for (int i = 0; i < size; i++) {
					JSONObject qrCode = qrCodeArrayList.get(i); 					
					// For other_code, non-generated codes are skipped before the match checks
					// below.
					if (fairFullCodeName.equalsIgnoreCase(OTHER_QRCODE) && !QRCodeHelper.isGenerateQRCode(qrCode.optString(QRCodeHelper.QR_CODE))) {
						continue;
						//check for some wrong code scanned by pub or fair user
					} else if ((qrCode.optString(QRCodeHelper.QR_URL_FAIRCODE).equals(mFairOrPubFilterCode)
							&& qrCode.optString(QRCodeHelper.QR_URL_FISCAL_YEAR,"").equals(tempfiscalYear))
							|| (qrCode.has(QRCodeHelper.QR_GIFT_RECORD) && qrCode.optString("QR_GIFT_TYPE").equals(mFairOrPubFilterCode))
							||  qrCode.optString(QRCodeHelper.QR_URL_PUB).equals(mFairOrPubFilterCode)) {

						mFilteredQRHistoryJSONArrayList.add(qrCode);
						
					// check for non-DORBEFEN private QR code scanned by pub or fair user
					} else if (QRCodeHelper.isGenerateQRCode( qrCode.optString(QRCodeHelper.QR_CODE))
							&& fairFullCodeName.equalsIgnoreCase(OTHER_QRCODE)) {

						mFilteredQRHistoryJSONArrayList.add(qrCode);
					}					
				}
				// HTML entries are appended as new JSONObjects parsed from their strings. Flags
				// such as qrcode_selected set on them therefore change the copies, not the stored
				// history entries.
				if (fairFullCodeName.equalsIgnoreCase(OTHER_QRCODE)){
					ArrayList<String> qrCodeHTMLList = getQRCodeHTMLList();
					for (int i = 0; i < qrCodeHTMLList.size(); i++) {
						try {
							mFilteredQRHistoryJSONArrayList.add(new JSONObject(qrCodeHTMLList.get(i)));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if (SystemUtilities.isLargeTablet()) {
					mSelectingItemPosition = getQRHistoryJSONArrayList().size() - 1; // Reset it to start of list
				} else {
					mSelectingItemPosition = -1;
				}
				// Refreshes the list to show the filtered entries.
				updateListView();
			}
		} else {
			setNoFilter();
		}
	}
    
	@Override
	protected void onDestroy() {
		mListView.destroyDrawingCache();
		mListView.setAdapter(null);
		super.onDestroy();
	}
	
	/**
	 * After coming back from Enquire, when it reports an enquiry or a cancel, selections are
	 * cleared and the buttons reset. Otherwise the button states are rebuilt from the current
	 * selection.
	 */
	@Override
	protected void onResume() {
		/* Reset Button */
		if (!Enquire.IS_ENQUIRED && !Enquire.IS_CANCEL){
			updateMenuButtons(); //make buttons on
		} else {
			unCheckQRHistory();
			setMenuToNormal();
		}
		updateListView();	
		// The note button is refreshed on whichever detail view is showing, since a note may have
		// been written in Note.
		if (mCompanyDetailView != null && mCompanyDetailView.getVisibility() == View.VISIBLE) {
			mCompanyDetailView.updateNoteBtnStatus();
		}
		if (mProductDetailView != null && mProductDetailView.getVisibility() == View.VISIBLE) {
			mProductDetailView.updateNoteBtnStatus();
		}
		
		super.onResume();
		trackerAfterOnResume();
		// Resets the "bubble shown" flag so updateSyncButton can show the sync bubble again on
		// this visit.
		QRCodeHelper.SyncNewFeatureShowedInQRHistory(false);
		if(IOUtilities.isNetworkOnline(this)){	
			updateSyncButton();
		} else {
			disableSyncButton();
		}
	}
	
	/**
	 * Stores new screen metrics in ContentStore before refreshing the views. For example, a 1080 x
	 * 1920 screen gives a thumb dimension of min(1080, 1920) / 3 = 360.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		DisplayMetrics displayMetric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetric);
		ContentStore.mThumbDimension = Math.min(displayMetric.heightPixels,
				displayMetric.widthPixels) / 3;
		ContentStore.mScreenWidth = displayMetric.widthPixels;
		ContentStore.mScreenHeight = displayMetric.heightPixels;

		setBannerAndBackground();
		setTopPanel();
		mLibraryAdapter.notifyDataSetChanged();		
	}
	
	/**
	 * Removes the managed dialog from the activity's cache. The next showDialog with this id then
	 * builds it again through onCreateDialog, using current state such as the filter rows and
	 * pending codes.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		removeDialog(id);
	}

	/**
	 * Builds each managed dialog. Several button handlers continue the scan flow from the pending
	 * mTmp*QRCode fields.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch(id) {
		// Remove confirmation: Delete removes the selected codes and then clears the selections
		// and button states; Cancel only closes the dialog.
		case DIALOG_YES_NO_MESSAGE: {
			String message = ContentStore.res.getString(ContentStore.string_dialog_remove_qr_history_message[Language.getInstance().getLanguage()]);
			
			dialog = new CustomDialog.Builder(this)
								.setTitleImage(R.drawable.bubble_menu_trash_icon) 
								.setTitle(ContentStore.string_dialog_remove_qr_history_title[Language.getInstance().getLanguage()])
								.setMessage(message)
								.setPositiveButton(ContentStore.string_dialog_delete[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                	
			                	deleteSelectedCodes();
		                		dialog.dismiss();
			                	removeDialog(DIALOG_YES_NO_MESSAGE);
			                	unCheckQRHistory();
			                	setMenuToNormal();
			                }
						}).setNegativeButton(ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
		                		dialog.dismiss();
			                	removeDialog(DIALOG_YES_NO_MESSAGE);	                	
			                }
						})
						.create();
			break;
		}
		// Setting the static flag here means later badge flows skip this dialog. The wording
		// changes when an exhibitor code is pending. Continue adds the first pending code in the
		// order exhibitor, advertiser, HTML, wine fair, and opens the scanner when none is
		// pending.
		case DIALOG_ACTIVATED_DIALOG: {
			mActivatedDialogShown = true;
			
			int messageId = mTmpExhibitorQRCode == null ?
					ContentStore.string_qrcode_activated_dialog[Language.getInstance().getLanguage()] :
					ContentStore.string_qrcode_activated_without_ask_exhibitor_dialog[Language.getInstance().getLanguage()];
		
			Log.d(LOG_TAG, "Show Activated Dialog");
			dialog = new CustomDialog.Builder(this)
			.setTitle(messageId)
			.setCenterButton(ContentStore.string_dialog_continue[Language.getInstance().getLanguage()],
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int buttonId){
					Log.d(LOG_TAG, "Showed Activated Dialog - OK Clicked");
					if (mTmpExhibitorQRCode != null) {	
						Log.d(LOG_TAG, "Showed Activated Dialog - Add and Show Detail");
						addQRCodeAndShowDetailInUiThread(mTmpExhibitorQRCode);
						mTmpExhibitorQRCode = null;
					} else if (mTmpAdvertiserQRCode != null) {
						addQRCodeAndShowDetailInUiThread(mTmpAdvertiserQRCode);
						mTmpAdvertiserQRCode = null;
					} else if (mTmpHTMLQRCode != null) {
						addQRCodeAndShowDetailInUiThread(mTmpHTMLQRCode);
						mTmpHTMLQRCode = null;
					} else if (mTmpWineFairQRCode != null) {
						addQRCodeAndShowDetailInUiThread(mTmpWineFairQRCode);
						mTmpWineFairQRCode = null;
					} else {
						showScannerInUiThread();
					}
					dialog.dismiss();
				}
			})
			.create();
			
			break;
		}
		// Asks the user to scan a visitor badge. Scan now opens the scanner, and Cancel drops only
		// a pending exhibitor code; a pending HTML code stays set.
		case DIALOG_ASK_SCAN_VISITOR_BADGE_DIALOG: {
			Log.d(LOG_TAG, "Showed Activated Dialog - Show ask visitor badge");
			dialog = new CustomDialog.Builder(this)
			.setTitle(ContentStore.string_ask_scan_visitor_badge_dialog[Language.getInstance().getLanguage()])
			.setPositiveButton(getResources().getString(ContentStore.string_universal_scan_now[Language.getInstance().getLanguage()]),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int buttonId){
					Log.d(LOG_TAG, "Showed Activated Dialog - Ask Scan Visitor - OK");
					new Thread(new Runnable() {

						@Override
						public void run() {
							showScannerInUiThread();
						}
						
					}).start();
					dialog.dismiss();
				}
			})
			.setNegativeButton(getResources().getString(ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()]),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int buttonId){
					if (mTmpExhibitorQRCode != null) {
						mTmpExhibitorQRCode = null;
					}
					dialog.dismiss();
				}
			})
			.create();
			
			break;
		}
		// Shown after a visitor badge is scanned. OK runs visitorBadgeScannedFlow on a worker
		// thread, which stores the badge onScanResult saved; Cancel drops that badge.
		case DIALOG_RELEASE_INFO_DIALOG: {
			Log.d(LOG_TAG, "Showed Activated Dialog - Show Release Info");
			dialog = new CustomDialog.Builder(this)
			.setTitle(ContentStore.string_release_info_dialog[Language.getInstance().getLanguage()])
			.setPositiveButton(getResources().getString(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()]),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int buttonId){
					Log.d(LOG_TAG, "Showed Activated Dialog - Release Info");
					new Thread(new Runnable() {

						@Override
						public void run() {
							visitorBadgeScannedFlow();							
						}
						
					}).start();
					dialog.dismiss();
				}
			})
			.setNegativeButton(getResources().getString(ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()]),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int buttonId){
					mTmpVisitorQRCode = null;
					dialog.dismiss();
				}
			})
			.create();
			
			break;
		}
		// Offered for a wine fair code scanned before any visitor badge. Yes asks for a badge
		// scan, No stores a fixed visitor code and asks for an email, and Cancel leaves the
		// pending wine code set.
		case DIALOG_ASK_SCAN_VISITOR_OR_ENTER_EMAIL: {
			dialog = new CustomDialog.Builder(this)
									.setTitle(ContentStore.string_dialog_select_visitor_or_email[Language.getInstance().getLanguage()])	
									.setPositiveButton(ContentStore.string_dialog_yes[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();											
											showDialogInUiThread(DIALOG_ASK_SCAN_VISITOR_BADGE_DIALOG);
										}
									})
									.setCenterButton(ContentStore.string_dialog_no[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();									
											QRCodeHelper.setVisitorCode("_____________");
											runAskEmailInUiThread();
										}
									})
									.setNegativeButton(ContentStore.string_enquire_cancel[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();										
										}
									})
									.setVerticalButtons()
									.create();
			break;
		}
		// Shown after an exhibitor badge is scanned; OK reopens the scanner.
		case DIALOG_EXHIBITOR_BADGE: {
			dialog = new CustomDialog.Builder(this)
									.setTitle(ContentStore.string_dialog_exhibitor_badge[Language.getInstance().getLanguage()])	
									.setPositiveButton(getResources().getString(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()]), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											new Thread(new Runnable(){
												@Override
												public void run() {
													showScannerInUiThread();
												}
											}).start();
											dialog.dismiss();
										}
									})
									.setNegativeButton(getResources().getString(ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()]), new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.create();
			break;
		}
		case DIALOG_EMPTY_FILTER_LIST: {
			dialog = new CustomDialog.Builder(this)
								.setTitle(ContentStore.string_dialog_select_fair_title[Language.getInstance().getLanguage()])	
								.setMessage(ContentStore.string_dialog_empty_qrcode_message[Language.getInstance().getLanguage()])
								.setPositiveButton(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();								
							}
						})
						.create();
			break;						
				
		}
		// Kept in mListDialog; its rows come from the list built in onFilterButtonClicked.
		case DIALOG_FILTER_LIST: {
			mListDialog = new CustomDialog.Builder(this)
					.setList(new QRHistoryFairOrPubListAdapter(this,this, R.layout.simple_list_item_1, mScannedFairCodeOrPubCodeList))
					.setTitleImage(R.drawable.s_arrow_right_icon)
					.setTitle(ContentStore.string_dialog_select_title[Language.getInstance().getLanguage()])
					.create();
			dialog = mListDialog;
			break;
		}
			
		// Confirms leaving: Quit notifies ContentStore and then runs the default Back behaviour.
		case DIALOG_CONFIRM_QUIT: 
			dialog = new CustomDialog.Builder(this)
									.setTitle(ContentStore.string_dialog_quit_title[Language.getInstance().getLanguage()])
									.setPositiveButton(ContentStore.string_dialog_quit[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ContentStore.notifyQuitApp();
											dialog.dismiss();
											QRHistory.super.onBackPressed();
										}
										
									})
									.setNegativeButton(ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.create();
			break;
		}
		return dialog;
	}
	
	/**
	 * Shows a one-button notice for the given flag. Unknown flags leave the message id at 0, and
	 * nothing is shown. The two "scanned" notices are shown at most once because of their static
	 * guards.
	 */
	protected void nonActivityBasedDialog(final int flag) {
		int messageId = 0;
		
		/**Set dialog messages*/
		switch (flag) {
		case NON_ACTIVITY_BASED_DIALOG_NON_DORBEFEN_BADGE:
			messageId = ContentStore.string_dialog_non_dorbefen_badge[Language.getInstance().getLanguage()];
			break;
		case NON_ACTIVITY_BASED_DIALOG_INVALID_VISITOR_BADGE:
			messageId = ContentStore.string_invalid_visitor_badge[Language.getInstance().getLanguage()];
			break;
		case NON_ACTIVITY_BASED_DIALOG_INVALID_EXHIBITOR_QR_CODE:
			messageId = ContentStore.string_invalid_exhibitor_qr_code[Language.getInstance().getLanguage()];
			break;
		case NON_ACTIVITY_BASED_DIALOG_SCANNED:
			if(mShow_DIALOG_EXHIBITOR_SCANNED_DIALOG == true){
			    return;
		    }
			mShow_DIALOG_EXHIBITOR_SCANNED_DIALOG = true;
			messageId = ContentStore.string_exhibitor_scanned_dialog[Language.getInstance().getLanguage()];
			break;
		case NON_ACTIVITY_BASED_DIALOG_OFFLINE_SCANNED:
			if(mShow_DIALOG_OFFLINE_EXHIBITOR_QR_CODE == true){
	        	return;
	        }
	        mShow_DIALOG_OFFLINE_EXHIBITOR_QR_CODE = true;
			messageId = ContentStore.string_offline_exhibitor_scanned_dialog[Language.getInstance().getLanguage()];
			break;
		case NON_ACTIVITY_BASED_DIALOG_QRCODE_OFFLINE_DIALOG:
			messageId = ContentStore.string_qrcode_offline_dialog[Language.getInstance().getLanguage()];
			break;	
		case NON_ACTIVITY_BASED_DIALOG_QRCODE_ACTIVATION_DIALOG:
			messageId = ContentStore.string_qrcode_activated_dialog[Language.getInstance().getLanguage()];
			break;
		default:
			break;
		}
		
		final int finalMessageId = messageId;
		
		if (messageId == 0) {
			return;
		} 
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomDialog invalidQrCodeAlertDialog = new CustomDialog.Builder(QRHistory.this)
				.setTitle(finalMessageId)
				.setCenterButton(ContentStore.string_dialog_continue[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int button) {
						dialog.dismiss();
						// If the product view does not show its wine fair popup now, it is flagged
						// to show it later.
						if (!mProductDetailView.showWineFairPopupView()) {
							mProductDetailView.shouldShowWineFairVotePopupView = true;
						}
					}
				})
				.create();
				invalidQrCodeAlertDialog.show();
				// Cleared when the notice appears, so only the Continue handler above can set it.
				mProductDetailView.shouldShowWineFairVotePopupView = false;
			}
		});		
	}
	
	/**
	 * nonActivityBasedDialog already posts its dialog to the main thread; this wrapper also runs
	 * the flag checks there.
	 */
	private void runNonActivityBasedDialogInUiThread(final int index) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nonActivityBasedDialog(index);
			}
		});
	}
	
	/**
	 * Shows the scanned or offline notice for codes that are not wine fair codes, and sets a
	 * repeat alarm when offline. It then adds the code to the stored history. A new code (result
	 * 1) gets gift handling, is saved and is sent in the background when online. A duplicate
	 * (result 0) selects its existing index. Either way the list is refreshed at the end.
	 */
	private void addQRCodeAndShowDetail(String qrCode) {

		if ( !QRCodeHelper.isWineFairQRCode(qrCode) ) {
			if ( isOnline() ) {
				nonActivityBasedDialog(NON_ACTIVITY_BASED_DIALOG_SCANNED);
			} else {
				nonActivityBasedDialog(NON_ACTIVITY_BASED_DIALOG_OFFLINE_SCANNED);
				QRCodeHelper.setRepeatAlarm(true, this);
			}
		}
		
		ArrayList<JSONObject> qrHistory = QRCodeHelper.extractQRHistory();
		int code = QRCodeHelper.addQRHistoryJSONArray(qrCode, qrHistory, this); 
		// Any other result leaves nothing selected.
		mSelectingItemPosition = -1;
		if (code == 1) {
			Log.d(LOG_TAG, "Showed Activated Dialog - Added Code -1");
			//check gift  
			QRCodeHelper.giftHandleAddQRDone(qrCode);
			mSelectingItemPosition = -1; // Reset it if new code added
			if (!SystemUtilities.isLargeTablet()) {
				mMobilePeformListViewClick = true;
			}
			QRCodeHelper.saveQRHistoryJSON();
			if (isOnline()) {			
				new Thread() {
					@Override
					public void run() {
						try {
							QRCodeHelper.sendQRCode();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}				
				}.start();
			}
		} else if (code == 0) {
			mSelectingItemPosition = QRCodeHelper.getPosition(qrCode, qrHistory);
			Log.d(LOG_TAG, "Showed Activated Dialog - Added Already " + mSelectingItemPosition);
			if (!SystemUtilities.isLargeTablet()) {
				mMobilePeformListViewClick = true;
			}
		}	
		
		updateListView();
	}
	
	/**
	 * Used by dialog handlers and the scan worker thread, because adding a code updates views.
	 */
	private void addQRCodeAndShowDetailInUiThread(final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addQRCodeAndShowDetail(data);
			}
		});
	}
	
	/**
	 * Runs on a worker thread. The checks are tried in order: visitor badge (including exhibitor
	 * badge), advertiser, generated code, wine fair, exhibitor code, HTML; anything else gets the
	 * invalid badge notice. Codes that cannot be added yet are parked in an mTmp field for the
	 * dialog that follows.
	 */
	private void onScanResult(final String qrCode) {
		if (QRCodeHelper.isDORBEFENVisitorQRCode(qrCode)) {		
			// this is the badge of dorbefen visitor
			if (QRCodeHelper.isDORBEFENExhibitorBadgeQRCode(qrCode)){
				//This is Exhibitor Badge
				Log.d(LOG_TAG, "Showed Exhibitor Badge Dialog - Scanned Exhibitor Badge");
				QRCodeHelper.removeVisitorCode();
				showDialogInUiThread(DIALOG_EXHIBITOR_BADGE);
			} else {
				Log.d(LOG_TAG, "Showed Activated Dialog - Scanned Visitor Badge");
				showDialogInUiThread(DIALOG_RELEASE_INFO_DIALOG);
				// Set after the dialog is posted; it is read only when the user taps a button, so
				// it is stored before then.
				mTmpVisitorQRCode = qrCode;
			}
		} else if (QRCodeHelper.isDORBEFENAdvertiserQRCode(qrCode)) {
			
			Log.d(LOG_TAG, "Showed Activated Dialog - Scanned Advertiser");
			// Advertiser codes are added at once when the scanner is activated, or for a contact
			// type who already gave an email. Otherwise an email is asked for first.
			if (QRCodeHelper.isScannerActivated()) {
				addQRCodeAndShowDetailInUiThread(qrCode);
			} else if (QRCodeHelper.isVisitorBadgeScanned()) {
				if (QRCodeHelper.isContactType() && mContactTypeEmailAsked) {
					addQRCodeAndShowDetailInUiThread(qrCode);
				} else {
					mTmpAdvertiserQRCode = qrCode;
					runAskEmailInUiThread();
				}
			} else {
				QRCodeHelper.setVisitorCode("_____________");
				mTmpAdvertiserQRCode = qrCode;
				runAskEmailInUiThread();
			}
		} else if (QRCodeHelper.isGenerateQRCode(qrCode)) {	
			addQRCodeAndShowDetailInUiThread(qrCode);
		} else if (QRCodeHelper.isWineFairQRCode(qrCode)) {
			Log.d(LOG_TAG, "Showed Activated Dialog - Scanned Wine");

			// Wine fair codes follow the same rule as advertisers. Without a visitor badge, the
			// user first chooses between scanning a badge and entering an email.
			if ( QRCodeHelper.isScannerActivated() || ( QRCodeHelper.isContactType() && mContactTypeEmailAsked ) ) {
				addQRCodeAndShowDetailInUiThread( qrCode );
			} else if (QRCodeHelper.isVisitorBadgeScanned()) {
				mTmpWineFairQRCode = qrCode;
				runAskEmailInUiThread(); 
			} else {
				mTmpWineFairQRCode = qrCode;
				showDialogInUiThread(DIALOG_ASK_SCAN_VISITOR_OR_ENTER_EMAIL);
			}
		}else if(QRCodeHelper.isDORBEFENExhibitorQRCode(qrCode)) {
			Log.d(LOG_TAG, "Showed Activated Dialog - Scanned Exhibitor");
			// Exhibitor and HTML codes are added directly only when the scanner is activated and
			// the user is not a contact type; otherwise a visitor badge scan is requested first.
			if (QRCodeHelper.isScannerActivated()&&!QRCodeHelper.isContactType()) {
				
				addQRCodeAndShowDetailInUiThread(qrCode);

			} else {
				mTmpExhibitorQRCode = qrCode;
				showDialogInUiThread(DIALOG_ASK_SCAN_VISITOR_BADGE_DIALOG);
			}						
		} else if (QRCodeHelper.isHTMLQRCode(qrCode)) {
			Log.d(LOG_TAG, "Showed Activated Dialog - Scanned HTML");
			if (QRCodeHelper.isScannerActivated()&&!QRCodeHelper.isContactType()) {
				addQRCodeAndShowDetailInUiThread(qrCode);
			} else {
				mTmpHTMLQRCode = qrCode;
				showDialogInUiThread(DIALOG_ASK_SCAN_VISITOR_BADGE_DIALOG);
			}
		} else  {
			runNonActivityBasedDialogInUiThread(NON_ACTIVITY_BASED_DIALOG_INVALID_VISITOR_BADGE);
		} 
	}
	
	/**
	 * Any result other than a cancel is read as a scan whose text is in SCAN_RESULT. Sorting the
	 * code runs on a worker thread, and the view changes it triggers are posted back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		if (resultCode == RESULT_CANCELED) {
			// Handle cancel
			Log.d(LOG_TAG, "Showed Activated Dialog - Scanner Cancelled");
			// In pub reader mode a cancelled scan leaves the activity through onBackPressed.
			if(mPubReaderScanNow) {
				onBackPressed();
			}
		} else {
			final String qrCode = intent.getStringExtra("SCAN_RESULT");
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.d(LOG_TAG, "Showed Activated Dialog - Scanner Has Result ");
					onScanResult(qrCode);
				}
			}).start();
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * With a pub reader scan, Back returns RESULT_OK to the reader. On tablets it otherwise asks
	 * to quit. On phones it closes an open detail and returns to the list, and asks to quit only
	 * when no detail is showing.
	 */
	public void onBackPressed() {
			
		if (SystemUtilities.isLargeTablet()) {							
			/* Quit dialog if no select CID */
			if (mPubReaderScanNow){
				setResult(RESULT_OK);
				super.onBackPressed();
				overridePendingTransition(ContentStore.anim_hold,android.R.anim.fade_out);
			} else {
				showDialog(DIALOG_CONFIRM_QUIT);	
			}
		}else {
			if (mPubReaderScanNow) {
				setResult(RESULT_OK);
				super.onBackPressed();
				overridePendingTransition(ContentStore.anim_hold,android.R.anim.fade_out);
			} else if (mCompanyDetailView.getVisibility() == View.GONE && mProductDetailView.getVisibility() == View.GONE){
				showDialog(DIALOG_CONFIRM_QUIT);
			} else {
				mCompanyDetailView.setVisibility(View.GONE);
				mProductDetailView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mMenuBarView.setVisibility(View.VISIBLE);
				deselectListItem();     
                QRCodeHelper.SyncNewFeatureShowedInQRHistory(false);
                updateSyncButton();
			}
		} 
	}
	
	/**
	 * Redraws all visible list rows.
	 */
	private void setBannerAndBackground() {
		mListView.invalidateViews();
	}
	
	/**
	 * Also resets mSelectingItemPosition, so callers must pick a new index afterwards if they want
	 * a selection.
	 */
	public void deselectListItem() {
		if (mLastItemView != null) {
        	mLastItemView.setBackgroundColor(Color.WHITE);
        	TextView companyNameTextView = (TextView) mLastItemView.findViewById(R.id.qr_history_item_company_name);
        	if (companyNameTextView != null) {
        		companyNameTextView.setTextColor(Color.BLACK);
        	}
        }
		mSelectingItemPosition = -1;
    	mLastItemView = null;	// Reset the selected view
	}
	
	/**
	 * Base64-encodes each comma-separated booth and joins them with ";". For example, "A1,B2"
	 * gives base64("A1") + ";" + base64("B2").
	 */
	public String getBoothEncoded(String BS) {
		
		String[] booths = BS.split(",");
		StringBuilder encodedBooths = new StringBuilder();
		
		for (int i = 0; i < booths.length; i ++){
			if(i == 0){
				encodedBooths.append(Utils.base64Encode(booths[i]));
			} else {
				encodedBooths.append(";").append(Utils.base64Encode(booths[i]));
			}
		}
		
		Log.d("QRCodeHelper", encodedBooths.toString());
	
		return encodedBooths.toString();
	} 
	
	/**
	 * Repeats the EMS value once per booth, joined with ";". For example, EMS "X" with booths
	 * "A1,B2" gives "X;X".
	 */
	public String getEms(String EMS, String BS) {
		String[] booths = BS.split(",");
		StringBuilder emsList = new StringBuilder();
		
		for (int i = 0; i < booths.length; i ++){		
			if(i == 0){
				emsList.append(EMS);
			} else {
				emsList.append(";").append(EMS);
			}
		}
		return emsList.toString();
	}
	  
	@Override
	public void share(String subject, String content) {
		 EmailSharing.getInstance().shareByEmail(this, null, null, subject, content);
	}

	/**
	 * Passes the current entry as JSON to Note; this relies on an entry being shown.
	 */
	@Override
	public void takeNote() {
		Intent intent = new Intent(this, Note.class);
		intent.putExtra("qrhistory", mCurrentQREntry.toString());
		startActivity(intent);
		overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
	}

	@Override
	public void showCompanyprofile(String url) {
	    if(null != url) 
	    displayUrlIfOnline(url);

	}
	
	/**
	 * A URL containing ".pdf" goes to an outside viewer whatever the network state. When offline,
	 * any other URL that is not an HTML code gets the offline notice. The rest open in
	 * InAppBrowser when IS_PROD_ENVIR is set, or else in the system viewer.
	 */
	private void displayUrlIfOnline(String url) {
		if(url != null){
			if(url.contains(".pdf")) {
				
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException anfe) {
					Toast.makeText(this, "Please download Acrobat Reader to read", Toast.LENGTH_LONG).show();
				}
				
				
			}
			else if ((!isOnline()) && !QRCodeHelper.isHTMLQRCode(url)) {
				nonActivityBasedDialog(NON_ACTIVITY_BASED_DIALOG_QRCODE_OFFLINE_DIALOG);
			} else {
				if (ContentStore.IS_PROD_ENVIR) {
					mIsSameApp = true;
					Intent intent = new Intent(this, InAppBrowser.class);
					intent.putExtra("com.lanritro.activity.InAppBrowser.URL", url);
					startActivity(intent);
					overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
				} else {
					mIsSameApp = false;
					Uri uri = Uri.parse(url); 
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Handles links tapped in the tablet web view. Returning true means the web view never loads a
	 * URL itself; this client either hands it to another app or calls loadUrl.
	 */
	private final WebViewClient mWebClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("mailto:") || url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					// No app handles the link; the page stays as it is.
				}

			} else {
				if(url.contains(".pdf")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException anfe) {
						Toast.makeText(QRHistory.this, "Please download Acrobat Reader to read", Toast.LENGTH_LONG).show();
					}
				} else {
					view.loadUrl(url);
				}
			}
			return true;
		}

		// The dialog title is always the generic invalid-certificate text; the message names the
		// primary error when it is one of the four known kinds. Continue calls proceed and Cancel
		// calls cancel. If the dialog cannot be shown, the exception is only logged.
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(QRHistory.this);
			StringBuilder strbldr = new StringBuilder();
			String message = "";
			String title = "";
			title = getResources().getString(R.string.notification_error_ssl_cert_invalid);
			message = getResources().getString(R.string.notification_error_ssl_cert_invalid);
			
			switch (error.getPrimaryError()) {

		    case SslError.SSL_NOTYETVALID: 
		    	message = getResources().getString(R.string.notification_error_ssl_cert_not_yet_valid);
		        break;
		    case SslError.SSL_EXPIRED: 
		    	message = getResources().getString(R.string.notification_error_ssl_cert_expired);
		        break;
		    case SslError.SSL_IDMISMATCH: 
		    	message = getResources().getString(R.string.notification_error_ssl_cert_id_missmatch);
		        break;
		    case SslError.SSL_UNTRUSTED: 
		    	message = getResources().getString(R.string.notification_error_ssl_cert_untrusted);
		        break;		
			}
			strbldr.append(message).append("\n").append(getResources().getString(R.string.notification_error_ssl_cert_continue_question));
			builder.setTitle(title);
			builder.setMessage(strbldr.toString());
			builder.setPositiveButton(R.string.dialog_continue,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.proceed();
						}
					});
			builder.setNegativeButton(R.string.dialog_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			
			try {
				builder.create().show();
			} catch (Exception e){
				Log.i("SSL dialog Exception : ", ""+e);
			}
		}
	};

	// --------------------------------------------------------------------
	// Load Company Detail
	private void changeDetailLayoutContents() {
		if (mCurrentQREntry == null){
			mCompanyDetailView.setVisibility(View.GONE);
			mProductDetailView.setVisibility(View.GONE);
			return;
		}
		
		/* Large Tablet */
		if (SystemUtilities.isLargeTablet()) {
			/* Only Show Advertisement and Image */
			if (QRCodeHelper.isAdvertiser(mCurrentQREntry) || QRCodeHelper.isHTML(mCurrentQREntry)) {
				mCompanyDetailView.setVisibility(View.GONE);
				mProductDetailView.setVisibility(View.GONE);
				mFullscreenButton.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.VISIBLE);					
				
				// Offline with a code that is not HTML: the notice is shown and the web view keeps
				// whatever it showed before.
				if ((!isOnline()) && !QRCodeHelper.isHTML(mCurrentQREntry)) {
					nonActivityBasedDialog(NON_ACTIVITY_BASED_DIALOG_QRCODE_OFFLINE_DIALOG);
				} else {
					if (QRCodeHelper.isCustomizedQRCode(mCurrentQREntry)) {
						mWebView.loadUrl(QRCodeHelper.getCustomizedQRCodeURL(mCurrentQREntry));						
					} else if (QRCodeHelper.isAdvertiser(mCurrentQREntry)) {						
						mWebView.loadUrl(QRCodeHelper.getAdvertiserUrl(mCurrentQREntry));
					} else {
						String url = mCurrentQREntry.optString(QRCodeHelper.QR_CODE);
						mWebView.loadUrl(url);
					}
				}
						
			} else if (QRCodeHelper.isProduct(mCurrentQREntry)){
				mProductDetailView.setVisibility(View.VISIBLE);
				mCompanyDetailView.setVisibility(View.GONE);
				mFullscreenButton.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);					
				mProductDetailView.updateWithQRCode(mCurrentQREntry);
			} else {
				mCompanyDetailView.setVisibility(View.VISIBLE);
				mProductDetailView.setVisibility(View.GONE);
				mFullscreenButton.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);					
				mCompanyDetailView.updateWithQRCode(mCurrentQREntry);					
				mCurrentTargetBookImageId = mCompanyDetailView.getCurrentTargetBookImageId();			
				mCurrentTargetBookIssue = mCompanyDetailView.getCurrentTargetBookIssue();
			}
		}		
	}
	
	/**
	 * Entries flagged "qrcode_selected" in the current list, so while a filter is active only
	 * filtered entries count.
	 */
	private ArrayList<JSONObject> getSelectedCodes() {
		ArrayList<JSONObject> selectedCodes = new ArrayList<JSONObject>();
		ArrayList<JSONObject> qrCodeArrayList = getQRHistoryJSONArrayList();
		for (int i = 0; i < qrCodeArrayList.size(); i++) {
			JSONObject qrCode = qrCodeArrayList.get(i);
			if (qrCode.optBoolean("qrcode_selected", false)) {
				selectedCodes.add(qrCode);
			}
		}
		return selectedCodes;
	}
	
	/**
	 * Removes from the selected entries any that have neither a CID nor a PID, an EMS of "coffee",
	 * a CRM of "coupon" or a type of "A". The i-- after each removal makes the next entry, which
	 * moved into slot i, get checked too.
	 */
	private ArrayList<JSONObject> getSelectedAndEnquirableCodes() {
		ArrayList<JSONObject> selectedCodes = getSelectedCodes();
		for (int i = 0; i < selectedCodes.size(); i++) {
			String cid = selectedCodes.get(i).optString(QRCodeHelper.QR_URL_CID);
			String pid = selectedCodes.get(i).optString(QRCodeHelper.QR_PID);
			String ems = selectedCodes.get(i).optString(QRCodeHelper.QR_URL_EMS);
			String crm = selectedCodes.get(i).optString(QRCodeHelper.QR_URL_CRM);
			String type = selectedCodes.get(i).optString(QRCodeHelper.QR_URL_TYPE);
			if ((cid.isEmpty() && pid.isEmpty()) || ems.equals("coffee") || crm.equals("coupon") || type.equals("A")){
				selectedCodes.remove(i);
				i--;
			}
		}
		return selectedCodes;
	}
		
	/**
	 * Returns 0 when nothing can be enquired, 1 for only non-products, 2 for only products and 4
	 * for a mix. For example, one product plus one company gives 4.
	 */
	private int getSelectedCodesEnquireType() {
		ArrayList<JSONObject> selectedCodes = getSelectedAndEnquirableCodes();
		int enquireType = 0;
		if (selectedCodes.size() == 0) {
			enquireType = 0;
		} else {
			boolean isProduct = false;
			boolean isNonProduct = false;
			for (int i = 0; i < selectedCodes.size(); i++) {
				if (QRCodeHelper.isProduct(selectedCodes.get(i))) {
					isProduct = true;                                              
				} else {
					isNonProduct = true;
				}
			}
			
			if (isProduct && isNonProduct) {
				enquireType = 4;
			} else if (isProduct) {
				enquireType = 2;
			} else if (isNonProduct) {
				enquireType = 1;
			}
		}
		return enquireType;
	}
		
	//change button background if selected
	public void updateMenuButtons()
	{
		if (getSelectedCodes().size()>0)
		{
			mRemoveButton = (Button) findViewById(R.id.qr_history_remove);
			mRemoveButton.setBackgroundResource(getResources().getIdentifier("drawable/menu_button_on", null, getPackageName()));
			
			if (getSelectedAndEnquirableCodes().size() > 0) {
				mEnquireButton = (Button) findViewById(R.id.qr_history_enquire);
				mEnquireButton.setBackgroundResource(getResources().getIdentifier("drawable/menu_button_on", null, getPackageName()));
			} else {
				mEnquireButton = (Button) findViewById(R.id.qr_history_enquire);
				mEnquireButton.setBackgroundResource(getResources().getIdentifier("drawable/category_button_bg_off", null, getPackageName()));
			}
		}
		else //reset to normal buttons
		{
			setMenuToNormal();
			unCheckQRHistory();
		}
	}
	
	public void setMenuToNormal()
	{
			mEnquireButton = (Button) findViewById(R.id.qr_history_enquire);
			mRemoveButton = (Button) findViewById(R.id.qr_history_remove);
			mEnquireButton.setBackgroundResource(getResources().getIdentifier("drawable/category_button_bg_off", null, getPackageName()));
			mRemoveButton.setBackgroundResource(getResources().getIdentifier("drawable/category_button_bg_off", null, getPackageName()));
	}
	
	/**
	 * Also clears the "bubble shown" flag, so the bubble can appear again once the device is back
	 * online.
	 */
	private void disableSyncButton(){
		Log.d(LOG_TAG, "disableSyncButton()");
		setSyncButtonBackground(false);
		mSyncBadgeText.setVisibility(View.GONE);
		QRCodeHelper.SyncNewFeatureShowedInQRHistory(false);
		if(mBetterPopupWindow != null){
			mBetterPopupWindow.dismiss();
		}
	}
	
	/**
	 * With unsent codes, shows the count, enables the button and posts the bubble unless it was
	 * already shown. With none, hides the badge and bubble and disables the button.
	 */
	private void updateSyncButton(){
		Log.d(LOG_TAG, "updateSyncButton()");
		int offlineCodesCount = QRCodeHelper.getNumberOfUnsentQRCodes();
		if (offlineCodesCount > 0) {
			mSyncBadgeText.setText(String.valueOf(offlineCodesCount));
			mSyncBadgeText.setVisibility(View.VISIBLE);
			setSyncButtonBackground(true);
			if (!QRCodeHelper.isSyncNewFeatureShowedInQRHistory()) {
				mSyncButton.post(showNewFeatureBubble);
				QRCodeHelper.SyncNewFeatureShowedInQRHistory(true);
			}
		} else {
			if(mBetterPopupWindow != null){
				mBetterPopupWindow.dismiss();
			}
			mSyncBadgeText.setVisibility(View.GONE);
			setSyncButtonBackground(false);
		}	
	}
	
	/**
	 * Replaces any open bubble. It is not shown on a phone while a detail is open and the sync
	 * button is disabled. Tapping it closes it and starts a sync.
	 */
	private Runnable showNewFeatureBubble = new Runnable() {
	    public void run() {
	    	if (mBetterPopupWindow != null) {
	    		mBetterPopupWindow.dismiss();
	    	}
			TextView tv = new TextView(QRHistory.this);
			tv.setText(ContentStore.string_new_feature_qr_code_sync[Language.getInstance().getLanguage()]);
			tv.setTextColor( Color.BLACK );
			tv.setTypeface(null, Typeface.BOLD);
			tv.setGravity(Gravity.CENTER);
			
			mBetterPopupWindow = new BetterPopupWindow( mSyncButton, 3000);
			mBetterPopupWindow.setContentView(tv);
			if ( !SystemUtilities.isLargeTablet() && ( mCompanyDetailView.getVisibility() == View.VISIBLE || mProductDetailView.getVisibility() == View.VISIBLE ) && !mSyncButton.isEnabled() ) {
				// Do nothing
			} else {
				try{
					mBetterPopupWindow.showLikePopDownMenu();
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBetterPopupWindow != null) {
			    		mBetterPopupWindow.dismiss();
			    	}
					onSyncButtonClicked();
				}
			});
	    }
	  };
	
	/**
	 * The background is always the same "off" drawable; only the enabled state and the text colour
	 * change.
	 */
	private void setSyncButtonBackground(boolean enable) {
		mSyncButton.setBackgroundResource(getResources().getIdentifier("drawable/category_button_bg_off", null, getPackageName()));
		
		if (enable) {
			mSyncButton.setEnabled(true);
			mSyncButton.setTextColor(Color.BLACK);
		} else {
			mSyncButton.setEnabled(false);
			mSyncButton.setTextColor(Color.GRAY);
		}
	}

	/**
	 * Runs on the main thread. Status -1 shows the network error and 1 the success message, and
	 * both then refresh the sync button. The wait code disables the button while a sync runs.
	 */
	public class QRCodeUIHandler extends Handler
	{
		@Override
		public void handleMessage( Message msg )
		{
			switch ( msg.what )
			{
				case -1:
					showDialogMessage(ContentStore.string_qrcode_offline_sent_network_error[Language.getInstance().getLanguage()]);
					updateSyncButton();
					break;
				case 1:
					showDialogMessage(ContentStore.string_qrcode_sync_success[Language.getInstance().getLanguage()]);
					updateSyncButton();
					break;
				case HANDLE_SYNC_BUTTON_UPDATE:
					updateSyncButton();
					break;
				case HANDLE_SYNC_BUTTON_WAIT:
					disableSyncButton();
					break;
			}
			
			super.handleMessage( msg );
		}
		
		private void showDialogMessage(int message) {
			CustomDialog confirmDialog = new CustomDialog.Builder(QRHistory.this)
										.setTitle(message)
										.setTitleCenter(true)
										.setCenterButton(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();										
											}
										})
										.create();
			confirmDialog.show();
		}
	}
	
	
	
	/**
	 * Clears the selection flag on every entry of the current list. While a filter is active,
	 * entries outside it keep their flags.
	 */
	private void unCheckQRHistory() {
		ArrayList<JSONObject> qrCodeArrayList = getQRHistoryJSONArrayList();
		for (int i = 0; i < qrCodeArrayList.size(); i++) {
			JSONObject qrCode = qrCodeArrayList.get(i);
			if (qrCode.optBoolean("qrcode_selected", false)) {
				try {
					qrCode.put("qrcode_selected", false);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}		
	}
}
