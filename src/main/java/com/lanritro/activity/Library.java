/*
 * Shows the user's book library as a list of shelf rows and lets the user open, inspect, delete or
 * stop downloading a book. Each row holds one book on phones, or as many as fit the width on
 * tablets. extractAvailableBookIssueData builds the book list from stored session entries plus the
 * download queue. LibraryAdapter splits that list into rows and binds each slot through a
 * ViewHolder, swapping in the download queue's own instance of a book so progress stays current.
 * Tap, long-press and edit-mode handlers set mDeleteBookIssue and mDeleteView before showing a
 * managed dialog, whose callbacks fade the row out and remove the book. Rows are redrawn when a
 * bound book notifies this Observer, when refresh is called through the static list view, and on
 * resume.
 */
package com.lanritro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.UIPreferenceFactory;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.customui.BetterPopupWindow;
import com.lanritro.customui.ControlBubbleView;
import com.lanritro.customui.IssueListView;
import com.lanritro.ioutil.ImportUtilities;
import com.lanritro.ioutil.SystemUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as Observer of every BookIssueData instance the adapter binds, so a change in any
 * shown book calls update and redraws the list.
 */
public class Library extends BaseActivity implements Observer {
	public static final String TAG = "Library";
	/**
	 * Request code used when launching PubReader; onActivityResult also treats a result code equal
	 * to this value as the signal to move to the Store screen.
	 */
	private static final int ACTIVITY_PUBREADER = 101;
	private static final int DIALOG_DETAIL_PAGE = 100;
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	private static final int DIALOG_QUIT_DOWNLOAD_MESSAGE = 2;
	private static final int DIALOG_NETWORK_ERROR = -1;
	private static final int DIALOG_CONFIRM_QUIT = 200;
	/**
	 * Static so refresh can reach the list from other classes; onDestroy sets it to null, after
	 * which refresh returns false.
	 */
	public static ListView mListView;
	/**
	 * Extra horizontal margin: getOptmiumItemWidth computes it on tablets, and the adapter resets
	 * it to 0 on phones.
	 */
	public static int mShelfSide;
	/**
	 * Cover buttons of every slot the adapter has bound, kept in the same order as
	 * mDeleteButtonList so index i refers to one slot in both lists; onConfigurationChanged
	 * recreates both lists.
	 */
	private ArrayList<ImageButton> mItemCoverButtonList;
	private ImageView mBannerImageView;
	private ImageView mBackgroundImageView;
	private AlertDialog mPopupDialog = null;
	private RelativeLayout mDetailContent;
	/**
	 * Book that the delete and quit-download dialogs act on; each click listener sets it before
	 * calling showDialog.
	 */
	private BookIssueData mDeleteBookIssue;
	private static ControlBubbleView mControlBubbleView;
	private static BetterPopupWindow mBetterPopupWindow;
	/**
	 * Message and title shown by the DIALOG_NETWORK_ERROR dialog; showDownloadMesg fills them just
	 * before opening it.
	 */
	private static String mDownloadMesg = null;
	private static String mDownloadTitle = null;
	private LibraryAdapter mLibraryAdapter;
	/**
	 * Slot width in pixels used to work out how many books fit on a tablet row: 185 on tablets,
	 * 400 otherwise.
	 */
	private int mItemWidth;
	/**
	 * Books shown in the library, in display order; extractAvailableBookIssueData fills it, and
	 * deletes, failed downloads and finished messages shrink it.
	 */
	private ArrayList<BookIssueData> mFullDoneBookIssueDataList;
	
	/**
	 * Edit mode flag: when true, every slot shows its delete button instead of its cover button.
	 */
	private boolean showDeleteButton = false;
	private ArrayList<ImageButton> mDeleteButtonList; 
	private Button mEditButton;
	
	
	/**
	 * Height in pixels given to the transparent banner row at the top of the list.
	 */
	private int mInitBannerHeight;
	
	
	private static final int FIRST_ROW_HEIGHT = 60;
	
	private int mOrientation;
	/**
	 * Row view that desolveDeleteBookIssueNInvalidateViews fades out; a delete click or a long
	 * press must set it before any delete or quit dialog is confirmed.
	 */
	private View mDeleteView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Thumbnail size is a third of the shorter screen side, e.g. a 1280x800 screen gives 266.
		ContentStore.mThumbDimension = Math.min(dm.heightPixels, dm.widthPixels) / 3;
		ContentStore.mScreenWidth = dm.widthPixels;
		ContentStore.mScreenHeight = dm.heightPixels;
		// Phones skip the shelf calculation and use a fixed 400; on phones the adapter puts one
		// book per row anyway.
		mItemWidth = SystemUtilities.isTablet()?getOptmiumItemWidth(Math.min(dm.heightPixels, dm.widthPixels)):400; // only tablet use this function
		// Orientation is taken from which side is longer, not from the configuration, so a square
		// screen counts as landscape.
		mOrientation = (ContentStore.mScreenHeight > ContentStore.mScreenWidth)?Configuration.ORIENTATION_PORTRAIT:Configuration.ORIENTATION_LANDSCAPE;

		mFullDoneBookIssueDataList = new ArrayList<BookIssueData>();

		setContentView(R.layout.library);

		mListView = (ListView) findViewById(R.id.library_listview);
		// The book list must be loaded before the adapter is attached, because getView reads it to
		// size and fill rows.
		extractAvailableBookIssueData();
		
		// Head views: index 0 is the invisible banner added by enableBanner and index 1 is the
		// blank spacer below, so book rows start at list position 2.
		mLibraryAdapter = new LibraryAdapter(this);
		mLibraryAdapter.enableBanner();
		
		TextView spacerHeader = (TextView) LayoutInflater.from(this).inflate(R.layout.simple_list_item_1, null);
		spacerHeader.setGravity(Gravity.BOTTOM);
		spacerHeader.setText(" ");
		spacerHeader.setPadding(0, 0, 0, 0);
		spacerHeader.setTextColor(-10066330);
		spacerHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		spacerHeader.setTypeface(Typeface.DEFAULT_BOLD);
		
		mLibraryAdapter.addView(spacerHeader);
		
		mListView.setAdapter(mLibraryAdapter);
		
		
		// The list takes no clicks itself; each book slot handles its own buttons, and the adapter
		// reports every position as disabled.
		mListView.setClickable(false);
		mListView.setFocusable(false);
		mListView.setFocusableInTouchMode(false);

		mListView.setDividerHeight(0);
		// Records in ContentStore whether a finger is down on the list.
		mListView.setOnTouchListener(mTouchRecord);
	
		mEditButton = (Button) findViewById(R.id.library_edit);
		mDeleteButtonList = new  ArrayList<ImageButton>();
		mItemCoverButtonList = new  ArrayList<ImageButton>();
		
		mEditButton.setTextColor(Color.parseColor("#666666"));
		mEditButton.setText(ContentStore.string_top_panel_edit[Language.getInstance().getLanguage()]);
		
		
		mEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap flips edit mode and applies it at once to every slot bound so far.
				showDeleteButton = !showDeleteButton;
				reSetDeleteButton();
			}
		});
		
		mBannerImageView = (ImageView) findViewById(R.id.library_topbanner);
		mBackgroundImageView = (ImageView) findViewById(R.id.library_background);
		
		
		// Relies on mBannerImageView, mBackgroundImageView and mListView, so it must run after
		// they are looked up.
		setBannerAndBackground();

		LogHelper.Log("tester", "Library onCreate");
	}

	
	/**
	 * Applies edit mode to every bound slot: delete buttons shown and cover buttons hidden when
	 * on, the reverse when off, and the edit label switches between done and edit. With no bound
	 * slots the loop body never runs, and the label keeps its previous text.
	 */
	protected void reSetDeleteButton() {
		for (int i = 0; i < mDeleteButtonList.size(); i ++) {
			if (showDeleteButton) {
				mDeleteButtonList.get(i).setVisibility(View.VISIBLE);
				mItemCoverButtonList.get(i).setVisibility(View.GONE);
				mEditButton.setText(ContentStore.string_top_panel_done[Language.getInstance().getLanguage()]);
			} else {
				mDeleteButtonList.get(i).setVisibility(View.GONE);
				mItemCoverButtonList.get(i).setVisibility(View.VISIBLE);
				mEditButton.setText(ContentStore.string_top_panel_edit[Language.getInstance().getLanguage()]);
			}
		}
	}
	
	
	/**
	 * Calculate the shelf side margin for the given width and return the item width.
	 */
	private int getOptmiumItemWidth(int widthdp) {
		// Each tablet slot is 185 pixels wide; only the side margin changes with the screen.
		final int baseWidth = 185;
		
		mShelfSide = widthdp / 16;
		int itemSetWidth = widthdp - mShelfSide;
		int numItemPerShelf;
		// Counts up until one more item would no longer fit strictly inside itemSetWidth; the
		// decrement below leaves the largest count that does fit.
		for (numItemPerShelf = 1; numItemPerShelf * baseWidth < itemSetWidth; numItemPerShelf++);
		numItemPerShelf -= 1;
		// Leftover width goes into the side margin. For widthdp 800: side 50, itemSetWidth 750,
		// four items use 740, so the side becomes 60. If not even one item fits, the count is 0
		// and the whole itemSetWidth goes to the side.
		mShelfSide += itemSetWidth - numItemPerShelf * baseWidth;
		return baseWidth;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onResume();
		trackerAfterOnResume();
		LogHelper.Log("tester", "Library onNewIntent");
	}

	@Override
	protected void onDestroy() {
		// Releases drawables held by the most recently inflated info popup.
		ActivityMemoryCleaner.unbindDrawables(mDetailContent);
		// Dropping the adapter and the static reference stops refresh from posting work to a
		// destroyed list.
		if (mListView != null) {
			mListView.destroyDrawingCache();
			mListView.setAdapter(null);
			mListView = null;
		}
		if (mFullDoneBookIssueDataList != null) {
			// Unregisters this activity from the books still in the list; getView registered it on
			// each instance it bound.
			for (int i = 0; i < mFullDoneBookIssueDataList.size(); i++) {
				mFullDoneBookIssueDataList.get(i).deleteObserver(this);
			}
			mFullDoneBookIssueDataList.clear();
		}
		super.onDestroy();

		LogHelper.Log("tester", "Library onDestroy");
	}

	@Override
	protected void onResume() {
		LogHelper.Log("tester", "Library onResume");
		super.onResume();
		trackerAfterOnResume();
		// Redraws the rows so download progress that changed while another screen was on top is
		// shown.
		if (mListView != null) mListView.invalidateViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOrientation = newConfig.orientation;
        
        // New lists, because every row is rebuilt for the new size and buttons from the old rows
        // no longer need tracking.
        mDeleteButtonList = new ArrayList<ImageButton>();
        mItemCoverButtonList = new ArrayList<ImageButton>();
        setBannerAndBackground();
        
        
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The same metrics as in onCreate, recomputed for the rotated screen.
		ContentStore.mThumbDimension = Math.min(dm.heightPixels, dm.widthPixels) / 3;
		ContentStore.mScreenWidth = dm.widthPixels;
		ContentStore.mScreenHeight = dm.heightPixels;
		mItemWidth = SystemUtilities.isTablet()?getOptmiumItemWidth(Math.min(dm.heightPixels, dm.widthPixels)):400; // only tablet use this function
		
		// Setting the adapter again discards recycled rows, so each row is rebuilt with the new
		// per-row count and width.
		if (mListView != null) mListView.setAdapter(mLibraryAdapter);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// Dropping the managed instance for these ids makes the next showDialog call
		// onCreateDialog again, so each dialog is built from the current mDeleteBookIssue, detail
		// content or download message. DIALOG_CONFIRM_QUIT is kept and reused.
		if (id == DIALOG_NETWORK_ERROR || id == DIALOG_DETAIL_PAGE || id == DIALOG_YES_NO_MESSAGE || id == DIALOG_QUIT_DOWNLOAD_MESSAGE) {
			removeDialog(id);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final boolean quitDownloading;
		switch (id) {
		case DIALOG_YES_NO_MESSAGE:
			// A book with full state 0 counts as still downloading. The title then asks about the
			// download instead of naming the book, and confirming cancels the download rather than
			// deleting the issue.
			quitDownloading = mDeleteBookIssue.getFullState() == 0;
			return new CustomDialog.Builder(this)
				.setTitle(
					getResources().getString(
						ContentStore.string_dialog_remove_title[Language.getInstance().getLanguage()]) +
					(!quitDownloading ? "\"" + mDeleteBookIssue.queryIssueDataString("title") + "\"?" : getResources().getString(
						ContentStore.string_dialog_download_progress[Language.getInstance().getLanguage()])))
				.setPositiveButton(
						ContentStore.string_dialog_delete[Language.getInstance().getLanguage()],
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							if (!quitDownloading) {
								removemDeleteBookIssue();
							} else {
								// Fades the row and removes the book from the queue and the list
								// before its download is cancelled.
								desolveDeleteBookIssueNInvalidateViews();
								mDeleteBookIssue.cancelDownload();
							}
						}
					})
				.setNegativeButton(
						ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()],
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();
		case DIALOG_QUIT_DOWNLOAD_MESSAGE:
			// Same rule as the delete dialog: when full state is 0, the book's download is
			// cancelled; otherwise the book is removed.
			quitDownloading = mDeleteBookIssue.getFullState() == 0;
			return new CustomDialog.Builder(this)
				.setTitle(
						ContentStore.string_dialog_quit_downloading[Language.getInstance().getLanguage()])
				.setPositiveButton(
						ContentStore.string_dialog_yes[Language.getInstance().getLanguage()],
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							if (!quitDownloading) {
								removemDeleteBookIssue();
							} else {
								desolveDeleteBookIssueNInvalidateViews();
								mDeleteBookIssue.cancelDownload();
							}
						}
					})
				.setNegativeButton(
						ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()],
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();
		case DIALOG_DETAIL_PAGE:
			// Wraps the layout inflated by mInfoClickListener; because onPrepareDialog drops this
			// id, each info tap builds a new dialog around the new content.
			mPopupDialog =
				new AlertDialog.Builder(this)
					.setView(mDetailContent)
					.setInverseBackgroundForced(true)
					.setCancelable(true)
					.create();
			mPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Clearing the reference tells dismissDetailPopup that no popup is open.
					mPopupDialog = null;
				}
			});
			mPopupDialog.setCanceledOnTouchOutside(true);
			return mPopupDialog;
		case DIALOG_NETWORK_ERROR:
			// The title or message may be null when the download message carried none.
			return new CustomDialog.Builder(this)
				.setTitle(mDownloadTitle)
				.setMessage(mDownloadMesg)
				.setPositiveButton(
						ContentStore.string_dialog_ok[Language.getInstance().getLanguage()],
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					})
				.create();
		case DIALOG_CONFIRM_QUIT:
			return new CustomDialog.Builder(this)
				.setTitle(
						ContentStore.string_dialog_quit_title[Language.getInstance().getLanguage()])
				.setPositiveButton(
						ContentStore.string_dialog_quit[Language.getInstance().getLanguage()],
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// quit app
							ContentStore.notifyQuitApp();
							Library.super.onBackPressed();
							dialog.dismiss();
						}
					})
				.setNegativeButton(
						ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()],
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();
		}
		// Ids not listed above get no dialog.
		return null;
	}
	
	@Override
	public void onBackPressed() {
		showDialog(DIALOG_CONFIRM_QUIT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reader asks for the Store screen by returning a result code equal to its request
		// code; this activity then finishes so it is not left underneath the Store.
		if (requestCode == ACTIVITY_PUBREADER && resultCode == ACTIVITY_PUBREADER) {
			startActivity(new Intent(this, Store.class));
			overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
			finish();
		}
	}
	
	private void setBannerAndBackground() {
		Drawable d = mBannerImageView.getDrawable();
		mBannerImageView.invalidate();
		mInitBannerHeight = (int) ((float) (mOrientation == Configuration.ORIENTATION_PORTRAIT?Math.min(ContentStore.mScreenHeight, ContentStore.mScreenWidth):Math.max(ContentStore.mScreenHeight, ContentStore.mScreenWidth)) * d.getIntrinsicHeight() / d.getIntrinsicWidth());		
		
		// The banner row height is fixed at FIRST_ROW_HEIGHT pixels whatever the drawable's size.
		mInitBannerHeight = FIRST_ROW_HEIGHT;
		
		mBackgroundImageView.destroyDrawingCache();
		// The background view shows a flat grey fill.
		mBackgroundImageView.setBackgroundColor(Color.parseColor("#C4C4C4"));
		mBackgroundImageView.invalidate();
		mListView.invalidateViews();
	}

	private void extractAvailableBookIssueData() {
		extractAvailableBookIssueData(mFullDoneBookIssueDataList);
	}

	/**
	 * Fills the given list in place and returns it. It holds one entry per imported item that has
	 * stored session data, sorted, with downloading books placed in front.
	 */
	public static ArrayList<BookIssueData> extractAvailableBookIssueData(ArrayList<BookIssueData> issueDataList) {
		issueDataList.clear();

		String[] items = ImportUtilities.getItemList(null);
		
		
		
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				// Items with no stored session string are skipped.
				String sessionStr = ContentStore.getSessionInfoString("BookIssueData-" + items[i], "FULL_DONE");
				if (sessionStr != null) {
					try {
						JSONObject sessionObj = new JSONObject(sessionStr);
						BookIssueData data = new BookIssueData(sessionObj);
						issueDataList.add(data);
					} catch (JSONException e) {
						Log.i("extractAvailableBookIssueData", "error on add deleted book " + sessionStr, e);
					}
				}
			}
		}

		// sort issueDataList
		BookIssueComparator bookIssueComparator = new BookIssueComparator();
		// Sort order comes from BookIssueData.compare.
		Collections.sort(issueDataList, bookIssueComparator);
		// put downloading books in front of the list
		for(int i=0 ; i<ContentStore.getDownloadingQueueCount() ; i++){
			BookIssueData bookIssueData = ContentStore.getDownloadingBookIssueData(i);
			if(bookIssueData.getFullState() == 0){
				if(!isBookInList(issueDataList, bookIssueData)){
					// Each downloading book not yet in the list goes in at index 0, so queue order
					// A then B gives a list that starts B, A.
					issueDataList.add(0, bookIssueData);
				}
			} else if (bookIssueData.getFullState() != 0 && bookIssueData.getPreviewState() != 0) {
				// just remove it
				ContentStore.removeDownloadingBookIssueData(bookIssueData);
			}
		}
		return issueDataList;
	}
	
	/**
	 * Matches by book id through isBookIdEqual rather than by instance, because entries built from
	 * session JSON are separate objects from the queued ones.
	 */
	private static boolean isBookInList(ArrayList<BookIssueData> list, BookIssueData book){
		for(int i=0 ; i<list.size();i++){
			if(book.isBookIdEqual(list.get(i))){
				return true;
			}
		}
		return false;
	}

	/**
	 * Closes the long-press bubble if one is open and forgets both bubble references.
	 */
	private void removeControlBubble() {
		if (mBetterPopupWindow != null) {
			mBetterPopupWindow.dismiss();
			mBetterPopupWindow = null;
		}
		mControlBubbleView = null;
	}

	/**
	 * Removes the book permanently: fades the row, stops any progressive download and deletes the
	 * issue. It then also removes the first list entry with the same item id, since the list may
	 * hold a different instance than mDeleteBookIssue.
	 */
	private void removemDeleteBookIssue() {
		desolveDeleteBookIssueNInvalidateViews();
		if(mDeleteBookIssue != null){
			BookProgressiveDownloader.stopDownloading(mDeleteBookIssue);
			mDeleteBookIssue.deleteIssue();
			for(int i=0 ; i<mFullDoneBookIssueDataList.size() ; i++){
				if (mFullDoneBookIssueDataList.get(i).getItemId().equals(mDeleteBookIssue.getItemId())) {
					mFullDoneBookIssueDataList.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Fades mDeleteView over 500 ms and redraws the list after 600 ms, once the fade has ended.
	 * ContentStore.mActivityOnTouch, the same flag set while a finger is down, stays true for that
	 * whole time.
	 */
	private void desolveDeleteBookIssueNInvalidateViews() {
		ContentStore.mActivityOnTouch = true;
		// The book leaves the download queue and, by equality, the list before the delayed redraw,
		// so its row is gone when the list redraws.
		ContentStore.removeDownloadingBookIssueData(mDeleteBookIssue);
		mFullDoneBookIssueDataList.remove(mDeleteBookIssue);
		
		AlphaAnimation animation = new AlphaAnimation(1,0);
		animation.setDuration(500);
		mDeleteView.startAnimation(animation);
		mDeleteView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListView.invalidateViews();
				ContentStore.mActivityOnTouch = false;
			}
		}, 600);
	}

	private View.OnClickListener mReadFullListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes any info popup and bubble before the reader is launched.
			dismissDetailPopup();
			removeControlBubble();
			// The tag is the BookIssueData that attachContent, the info popup or the bubble set on
			// the clicked view.
			ContentStore.mCurrentBookIssueData = (BookIssueData) v.getTag();
			try {
				// An indent of 3 pretty-prints the issue JSON for the debug log.
				Log.d(TAG, ContentStore.mCurrentBookIssueData.mIssueData.toString(3));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AnalyticLogger.gaOpenIssueWithInfo(AnalyticLogger.gaCurrentBookIssueConfigInfo());
			mIsSameApp = true;
			// Launching with request code ACTIVITY_PUBREADER lets onActivityResult react when the
			// reader closes.
			PubReader.launchPubReader(Library.this, -1, ACTIVITY_PUBREADER);
		}
	};

	private View.OnClickListener mQuitDownloadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Does not set mDeleteView; this listener is only attached to the long-press bubble,
			// whose long-click handler has already set mDeleteView to the pressed row.
			mDeleteBookIssue = (BookIssueData) v.getTag();
			showDialog(DIALOG_QUIT_DOWNLOAD_MESSAGE);
			removeControlBubble();
		}
	};

	private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// From the long-press bubble, the row it was opened on stays the view to fade.
			if (v.getParent() != mControlBubbleView) {
				mDeleteView = (View) v.getParent();
			}
			// The tag on either the delete button or the bubble entry is the book to remove.
			mDeleteBookIssue = (BookIssueData) v.getTag();
			showDialog(DIALOG_YES_NO_MESSAGE);
			removeControlBubble();
		}
	};

	private View.OnClickListener mInfoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Inflates a new detail layout on every tap and keeps it in mDetailContent for the
			// DIALOG_DETAIL_PAGE dialog and for onDestroy.
			mDetailContent = (RelativeLayout) LayoutInflater.from(Library.this).inflate(R.layout.store_detail_popup, null);
			BookIssueData clickedBookIssueData = (BookIssueData) v.getTag();
			mDetailContent.setTag(clickedBookIssueData);

			((ImageView) mDetailContent.findViewById(R.id.bookdetail_book_icon)).setImageBitmap(clickedBookIssueData.getCoverBitmap());
			((TextView) mDetailContent.findViewById(R.id.bookdetail_book_title)).setText(clickedBookIssueData.queryIssueDataString("title"));
			((TextView) mDetailContent.findViewById(R.id.bookdetail_book_label)).setText(clickedBookIssueData.queryIssueDataString("issue_label"));
			((TextView) mDetailContent.findViewById(R.id.bookdetail_book_author)).setText(clickedBookIssueData.queryIssueDataString("author"));
			((TextView) mDetailContent.findViewById(R.id.bookdetail_book_description)).setText(clickedBookIssueData.queryIssueDataString("description"));
			((TextView) mDetailContent.findViewById(R.id.bookdetail_book_size)).setText(Utils.GMKBformatter(clickedBookIssueData.queryIssueDataInt("package_size")));
			
			Button previewButton = ((Button) mDetailContent.findViewById(R.id.bookdetail_book_preview_button));
			Button purchaseButton = ((Button) mDetailContent.findViewById(R.id.bookdetail_book_purchase_button));
			
			UIPreferenceFactory.set9PatchBackground(purchaseButton, R.drawable.primrary_button_bg);
			UIPreferenceFactory.set9PatchBackground(previewButton, R.drawable.secondary_button_bg);
			
			// For a book with full state 1, the purchase button becomes a Read button that opens
			// the reader, and the preview button is hidden; otherwise both keep their layout
			// defaults.
			if (clickedBookIssueData.getFullState() == 1) {
				previewButton.setEnabled(false);
				previewButton.setVisibility(View.INVISIBLE);
				purchaseButton.setText("Read");
				purchaseButton.setClickable(true);
				purchaseButton.setOnClickListener(mReadFullListener);
				purchaseButton.setTag(clickedBookIssueData);
			}
			
			showDialog(DIALOG_DETAIL_PAGE);
			removeControlBubble();
		}
	};

	// tracks whether the user is currently touching the screen
	private View.OnTouchListener mTouchRecord = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				ContentStore.mActivityOnTouch = true;
			} else if (action == MotionEvent.ACTION_UP) {
				ContentStore.mActivityOnTouch = false;
			}
			// Returning false leaves the event to the list, so scrolling and child clicks still
			// work.
			return false;
		}
	};

	/**
	 * Delegates ordering to BookIssueData.compare so Collections.sort can use it.
	 */
	static class BookIssueComparator implements Comparator<BookIssueData> {
		@Override
		public int compare(BookIssueData e1, BookIssueData e2) {
			return e1.compare(e2);
		}
	}

	/**
	 * Dismisses the info popup if it is showing and clears the reference either way.
	 */
	private void dismissDetailPopup() {
		if (mPopupDialog != null) {
			if (mPopupDialog.isShowing()) {
				mPopupDialog.dismiss();
			}
			mPopupDialog = null;
		}
	}

	private void showDownloadMesg(final BookIssueData bookIssueData) {
		mDownloadMesg = null;
		// Reads type, message and title from the book's download message; when there is no
		// message, nothing is shown.
		final String type = bookIssueData.mDownloadMessageJSONObject.optString("type");
		mDownloadMesg = bookIssueData.mDownloadMessageJSONObject.optString("message",null);
		mDownloadTitle = bookIssueData.mDownloadMessageJSONObject.optString("title", null);
		if (mDownloadMesg != null) {
			// A toast type shows the message briefly; an error type opens DIALOG_NETWORK_ERROR
			// using the static fields; any other type shows nothing.
			if ("toast".equals(type)) {
				Toast.makeText(this, mDownloadMesg, Toast.LENGTH_SHORT).show();
			} else if ("error".equals(type)) {
				showDialog(DIALOG_NETWORK_ERROR);
			}
			// Removing the message keeps the next getView pass from showing it again.
			bookIssueData.mDownloadMessageJSONObject.remove("message");
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (mListView != null) {
			try {
				mListView.invalidateViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true when a list exists and a reload has been scheduled, false after onDestroy or
	 * before onCreate.
	 */
	public static boolean refresh() {
		if (mListView != null) {
			final ListView listView = mListView;
			// Posting runs the reload on the list's UI thread, so it can be called from other
			// threads.
			listView.post(new Runnable() {
				@Override
				public void run() {
					// Reloads the book list only when the list belongs to a Library, then redraws
					// it.
					if (listView.getContext() instanceof Library) {
						((Library) listView.getContext()).extractAvailableBookIssueData();
					}
					listView.invalidateViews();
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Caches the views of one book slot and binds a BookIssueData to them. It is stored as the
	 * slot view's tag so the adapter can reuse it. Phone and tablet slot layouts differ, so some
	 * fields stay null on tablets and others stay null on phones.
	 */
	public class ViewHolder {
		public int issueId;
		public ImageView issue_icon;
		public TextView issue_title,issue_label,issue_author,issue_price;
		public Button issue_detail_read_button;
		public ImageButton issue_item_cover_button;
		public ImageButton issue_delete_button;
		public ImageButton issue_cover_view;
		public RelativeLayout issue_item_end_empty_place;
		public RelativeLayout issue_download_action_group;
		public TextView issue_download_title;
		public TextView issue_download_percent;
		public TextView issue_download_friction;
		public ProgressBar issue_download_progress;
		public ProgressBar preDownloadProgressBar;
		public ImageView issue_detail_qrcode;
		public RelativeLayout issue_horizontal_tile;
		
		public void attachViewAndContent(View view, BookIssueData bookIssueData){
			// Title, label, author, price, read button, code image and shelf tile exist only in
			// the phone layout; the tablet layout has a pre-download progress bar instead.
			if(!SystemUtilities.isTablet()){
				issue_title = (TextView) view.findViewById(R.id.library_issue_title);
				issue_label = (TextView) view.findViewById(R.id.library_issue_label);
				issue_author = (TextView) view.findViewById(R.id.library_issue_author);
				issue_price = (TextView) view.findViewById(R.id.library_issue_price);
				issue_detail_read_button = (Button) view.findViewById(R.id.library_issue_detail_read_button);
				issue_detail_qrcode = (ImageView) view.findViewById(R.id.library_issue_detail_qrcode);
				issue_horizontal_tile = (RelativeLayout) view.findViewById(R.id.library_horizontal_tile); 
			}else{
				preDownloadProgressBar = (ProgressBar) view.findViewById(R.id.pre_download_progress);
			}
			issue_icon = (ImageView) view.findViewById(R.id.library_issue_icon);
			issue_item_cover_button = (ImageButton) view.findViewById(R.id.library_item_cover);
			issue_item_cover_button.setContentDescription("monkey_cover");
			issue_delete_button = (ImageButton) view.findViewById(R.id.library_delete_button);
			issue_download_action_group = (RelativeLayout) view.findViewById(R.id.library_issue_download_action_group);
			issue_download_title = (TextView) view.findViewById(R.id.library_issue_download_title);
			issue_download_progress = (ProgressBar) view.findViewById(R.id.library_issue_download_progress);
			issue_download_percent = (TextView) view.findViewById(R.id.library_issue_download_percent);
			issue_download_friction = (TextView) view.findViewById(R.id.library_issue_download_friction);
			issue_cover_view = (ImageButton) view.findViewById(R.id.library_issue_cover_view);
			
			issue_item_end_empty_place = (RelativeLayout) view.findViewById(R.id.library_item_end_empty_place);
			
			// Touches on the slot buttons also update ContentStore.mActivityOnTouch.
			issue_delete_button.setOnTouchListener(mTouchRecord);
			issue_item_cover_button.setOnTouchListener(mTouchRecord);
			
			// Tagging the view lets getView find this holder when the row is recycled.
			view.setTag(this);
			issue_icon.setBackgroundResource(R.drawable.highlight_area);
			attachContent(bookIssueData, true);
		}
		
		/**
		 * With detailOnly true, rebinds everything about the book (cover, texts, delete button)
		 * and then the download overlay. With false, it only refreshes the cover button and
		 * overlay, which is enough when the slot already shows this book. A null book leaves the
		 * slot with no tag and no click handling.
		 */
		public void attachContent(BookIssueData bookIssueData, boolean detailOnly){

			if(bookIssueData == null){
				issue_icon.destroyDrawingCache();
				issue_item_cover_button.setTag(null);
				issue_item_cover_button.setOnClickListener(null);
				issue_item_cover_button.setOnLongClickListener(null);
				issue_item_cover_button.setClickable(false);
				return;
			}
			
			if(detailOnly) {
				// issueId lets getView tell whether a recycled slot still shows the same book;
				// item ids must be decimal integers, or parseInt throws.
				issueId = Integer.parseInt(bookIssueData.getItemId());
				issue_icon.destroyDrawingCache();
				
				issue_icon.setImageBitmap(bookIssueData.getCoverBitmap());
				
				if(!SystemUtilities.isTablet()){
					issue_title.setText(bookIssueData.queryIssueDataString("title"));
					issue_label.setText(bookIssueData.queryIssueDataString("issue_label"));
					issue_author.setText(bookIssueData.queryIssueDataString("author"));
					issue_price.setText("");
					
					issue_detail_read_button.setText("View");
					issue_detail_read_button.setClickable(true);
					issue_detail_read_button.setOnClickListener(mReadFullListener);
					issue_detail_read_button.setTag(bookIssueData);

					UIPreferenceFactory.set9PatchBackground(issue_detail_read_button, R.drawable.primrary_button_bg);

					String faircode = bookIssueData.queryIssueDataFaircode();
					// The code image appears only when the book has a non-empty faircode.
					if (faircode == null || faircode.length() == 0) {
						issue_detail_qrcode.setVisibility(View.GONE);
					} else {
						issue_detail_qrcode.setVisibility(View.VISIBLE);
					}
				}
				
				issue_delete_button.setTag(bookIssueData);
				issue_delete_button.setOnClickListener(mDeleteClickListener);
				// Long-pressing the delete button also opens the control bubble.
				issue_delete_button.setOnLongClickListener(mLongClickListener);
				issue_delete_button.setClickable(true);
				
				
				
			}
			issue_item_cover_button.setTag(bookIssueData);
			issue_item_cover_button.setClickable(true);
			
			// The image download percentage is read only for books with full state 1; all others
			// stay at 0.
			int percentage = 0;
			if (bookIssueData.getFullState() == 1) {
				percentage = bookIssueData.getImageDownloadedPrecent();
			}
			issue_download_friction.setVisibility(View.GONE);
			issue_download_progress.setVisibility(View.GONE);
			// Full state 0 means still downloading: the cover is disabled, and a status message
			// with a progress bar is shown in place of a percentage.
			if(bookIssueData.getFullState() == 0){
				issue_item_cover_button.setEnabled(false);
				
				final String progressStateJSObjectType = bookIssueData.mDownloadMessageJSONObject.optString("type");
				String message = getResources().getString(ContentStore.string_store_downloading[Language.getInstance().getLanguage()]) + "...";
				
				// A status-type download message replaces the default text; the three known
				// English status texts are then swapped for their localized strings.
				if("status".equals(progressStateJSObjectType)){
					message = bookIssueData.mDownloadMessageJSONObject.optString("message");
				}
				
				if(message.equals("Downloading...")){
					message = getResources().getString(ContentStore.string_store_downloading[Language.getInstance().getLanguage()]) + "...";
				}else if(message.equals("Processing Data...")){
					message = getResources().getString(ContentStore.string_store_processing_data[Language.getInstance().getLanguage()]) + "...";
				}else if(message.equals("Connecting...")){
					message = getResources().getString(ContentStore.string_store_connecting[Language.getInstance().getLanguage()])  + "...";
				}
				
				
				issue_download_action_group.setVisibility(View.VISIBLE);
				
				issue_download_title.setShadowLayer(1, 0, 1, Color.BLACK);
				issue_download_percent.setShadowLayer(1, 0, 1, Color.BLACK);
				issue_download_title.setText(message);
				issue_download_title.setVisibility(View.VISIBLE);
				issue_download_progress.setVisibility(View.VISIBLE);
				issue_download_percent.setVisibility(View.GONE);
				SystemUtilities.isLargeTablet();
			}else if(bookIssueData.getBookStatus() == 12){
				String message =  getResources().getString(ContentStore.string_store_rest[Language.getInstance().getLanguage()]);
				issue_download_title.setVisibility(View.VISIBLE);
				issue_download_title.setText(message);
				issue_download_title.setShadowLayer(1, 0, 1, Color.BLACK);
				issue_download_friction.setVisibility(View.GONE);
				issue_download_progress.setVisibility(View.GONE);
				issue_download_percent.setVisibility(View.VISIBLE);
				
				issue_download_percent.setText("1"+"%");
				issue_download_percent.setShadowLayer(1, 0, 1, Color.BLACK);
				
				issue_item_cover_button.setOnClickListener(mReadFullListener);
				issue_item_cover_button.setEnabled(true);
				issue_download_action_group.setBackgroundColor(Color.argb(0, 0, 0, 0));
				LogHelper.Log(TAG, "mycontent");

			}else if(percentage != 100 && bookIssueData.getFullState() == 1){
				if(SystemUtilities.isLargeTablet()){
					preDownloadProgressBar.setVisibility(View.GONE);
					issue_download_percent.setVisibility(View.VISIBLE);
				}
				issue_download_action_group.setVisibility(View.VISIBLE);
				issue_download_action_group.setBackgroundColor(Color.argb(0, 0, 0, 0));
				
				String message =  getResources().getString(ContentStore.string_store_view_now[Language.getInstance().getLanguage()]);
				
				issue_download_percent.setVisibility(View.VISIBLE);
				issue_download_title.setVisibility(View.VISIBLE);
				// While another book is the one being downloaded, this one shows the rest message,
				// and its percentage only above 1.
				if(BookProgressiveDownloader.currentDownloadingBookIssue != null && bookIssueData.getItemId() != BookProgressiveDownloader.currentDownloadingBookIssue.getItemId()){
					message =  getResources().getString(ContentStore.string_store_rest[Language.getInstance().getLanguage()]);
					issue_download_percent.setVisibility(percentage > 1?View.VISIBLE:View.GONE);
				}
				
				issue_download_title.setText(message);
				issue_download_title.setShadowLayer(1, 0, 1, Color.BLACK);
				
				// Maps 0..99 onto 1..99 so the display never reads 0%, e.g. 0 gives 1, 50 gives 50
				// and 99 gives 99.
				int displayPercentage = (int)(0.99 * percentage) + 1;
				
				
				String text = Integer.toString(displayPercentage) + "%";
				issue_download_percent.setText(text);
				issue_download_percent.setShadowLayer(1, 0, 1, Color.BLACK);
				
				issue_download_progress.setVisibility(View.GONE);
				issue_item_cover_button.setOnClickListener(mReadFullListener);
			}else{
				// Completed books hide the whole overlay and open the reader on a cover tap.
				if(SystemUtilities.isLargeTablet()){
					preDownloadProgressBar.setVisibility(View.GONE);
				}
				issue_download_percent.setVisibility(View.GONE);
				issue_download_title.setVisibility(View.GONE);
				issue_download_action_group.setVisibility(View.GONE);
				issue_item_cover_button.setOnClickListener(mReadFullListener);
				// A leftover download message marks a book whose download just ended; one without
				// full state 1 leaves the list, and a redraw 50 ms later picks up the change.
				if (bookIssueData.mDownloadMessageJSONObject.has("message")) {
					if (bookIssueData.getFullState() != 1) {
						mFullDoneBookIssueDataList.remove(bookIssueData);
					}
					mListView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mListView.invalidateViews();
						}
					}, 50);
				}
			}
			
		}
	}
	
	/**
	 * Shows the head views followed by shelf rows. getCount is mTotalRows + mChildCount, but only
	 * getView recomputes mTotalRows, and it calls notifyDataSetChanged whenever the row count
	 * changes.
	 */
	public class LibraryAdapter extends BaseAdapter{
		private Context mContext;
		private final int minRows = 0;
		private int mNumItemsOnRow,mTotalRows = 0, mOldTotalRows = 0;
		/**
		 * Ten slots, so at most ten head views can be added.
		 */
		private View mHeadChildren[] = null;
		private int mChildCount = 0;
		private boolean mEnableBanner = false;
		public LibraryAdapter(Context context){
			super();
			this.mContext = context;
		}
		@Override
		public int getCount() {
			return mTotalRows + mChildCount; 
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int id) {
			return id;
		}
		
		/**
		 * The banner placeholder must be the first head view, because getView treats position 0 as
		 * the banner only while mEnableBanner is set.
		 */
		public void enableBanner(){
			this.addView(new ImageView(mContext));
			mEnableBanner = true;
		}
		
		public void addView(View view){
			if (this.mHeadChildren == null){
				this.mHeadChildren = new View[10];
			}
			
			this.mHeadChildren[this.mChildCount] = view;
			this.mChildCount++;
			
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Every position reports disabled, so rows cannot be selected or clicked as a whole;
			// the buttons inside rows still get clicks.
			return false;
		}
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArrayList<BookIssueData> rowItemArrayList;
			IssueListView issueListView;
			if(position == 0 && mEnableBanner){
				View banner = this.mHeadChildren[0];
				
				((ImageView) banner).setAlpha(0);
				// The banner is fully transparent and only reserves mInitBannerHeight pixels at
				// the top.
				banner.setLayoutParams(new AbsListView.LayoutParams(0, mInitBannerHeight));
				banner.setFocusable(false);
				return banner;
			}
			
			if (!SystemUtilities.isTablet()) {
				mShelfSide = 0;
			}

			mNumItemsOnRow = 1;
			if(SystemUtilities.isTablet()){
				// On tablets, as many mItemWidth slots as the list width holds, e.g. 800 / 185 =
				// 4.
				mNumItemsOnRow = parent.getWidth() / mItemWidth;
			}
			
			// Rows needed for all books, rounded up: 5 books at 4 per row give 2 rows.
			mTotalRows = (int) Math.ceil((float) mFullDoneBookIssueDataList.size() / mNumItemsOnRow);
			mTotalRows = Math.max(minRows, mTotalRows);
			// A change in the row count notifies the list so it picks up getCount's new total.
			if(mOldTotalRows != mTotalRows){
				this.notifyDataSetChanged();
				mOldTotalRows= mTotalRows;
			}
			if(position < mChildCount) {
				return this.mHeadChildren[position];
			} else if (position >= mChildCount) {
				final int row = position - mChildCount;
				// With two head views, position 2 is row 0; at 4 per row, row 1 covers book
				// indices 4 to 7 and stops at the end of the list.
				final int indexBase = row * mNumItemsOnRow;
				rowItemArrayList = new ArrayList<BookIssueData>();
				for (int i = indexBase; i < indexBase + mNumItemsOnRow; i++) {
					if (i < mFullDoneBookIssueDataList.size()) {
						BookIssueData bookIssueData = mFullDoneBookIssueDataList.get(i);
						if (bookIssueData != null) {
							BookIssueData downloadingBookIssueData = bookIssueData;
							// Looks up the book in ContentStore's download queue by item id to
							// decide which instance the slot shows.
							for (int j = 0; j < ContentStore.getDownloadingQueueCount(); j++) {
								BookIssueData queuedBookIssueData = ContentStore.getDownloadingBookIssueData(j);
								if (queuedBookIssueData.getItemId().equals(bookIssueData.getItemId())) {
									if (queuedBookIssueData.getFullState() == 0 || queuedBookIssueData.getPreviewState() == 0) {
										// still in progress, use the data in queue
										downloadingBookIssueData = queuedBookIssueData;
									} else {
										// A finished queue entry has its message shown once and
										// leaves the queue. A full state of -1 also removes the
										// book from the list, schedules a redraw and leaves the
										// slot empty for this pass.
										showDownloadMesg(queuedBookIssueData);
										ContentStore.removeDownloadingBookIssueData(queuedBookIssueData);
										if (queuedBookIssueData.getFullState() == -1) {
											// remove the book and reload
											mFullDoneBookIssueDataList.remove(queuedBookIssueData);
											mListView.postDelayed(new Runnable() {
												@Override
												public void run() {
													mListView.invalidateViews();
												}
											}, 50);
											downloadingBookIssueData = null;
										}
									}
									break;
								}
							}
							if (downloadingBookIssueData != null) {
								// Prefers the downloader's current instance, then any instance in
								// its queue with the same id, so the slot observes the object
								// whose progress is changing.
								if (BookProgressiveDownloader.currentDownloadingBookIssue != null && downloadingBookIssueData.getItemId().equals(BookProgressiveDownloader.currentDownloadingBookIssue.getItemId())) {
									downloadingBookIssueData = BookProgressiveDownloader.currentDownloadingBookIssue;
								} else {
									// use the instance from the downloader queue if there is one
									BookIssueData fixedDownloadingBookIssueData = null;
									for (int k = 0; k < BookProgressiveDownloader.getDownloadingQueueCount(); k++) {
										BookIssueData d = BookProgressiveDownloader.getDownloadingBookIssueData(k);
										if (d.getItemId().equals(downloadingBookIssueData.getItemId())) {
											fixedDownloadingBookIssueData = d;
											break;
										}
									}
									if (fixedDownloadingBookIssueData != null) {
										downloadingBookIssueData = fixedDownloadingBookIssueData;
									}
								}
							}
							if (downloadingBookIssueData != null) {
								rowItemArrayList.add(downloadingBookIssueData);
								// Each shown instance gets this activity as observer, so its
								// updates call update and redraw the list.
								downloadingBookIssueData.addObserver(Library.this);
							}
						}
					} else {
						break;
					}
				}
				issueListView = null;
				// A recycled row is reused only if it is an IssueListView with the same slot
				// count; otherwise a new one is built for the current width and the phone or
				// tablet layout.
				if (convertView == null || !(convertView instanceof IssueListView) || (issueListView = ((IssueListView) convertView)).getNumItems() != mNumItemsOnRow) {
					issueListView = new IssueListView(mContext, parent.getWidth(), mNumItemsOnRow, SystemUtilities.isTablet() ? R.layout.library_item : R.layout.library_item_small_screen, true);
					issueListView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
				for (int i = 0; i < mNumItemsOnRow; i++) {
					View view = issueListView.getCoreChildAt(i);
					ViewHolder holder = (ViewHolder) view.getTag();
					BookIssueData bookIssueData = i < rowItemArrayList.size() ? rowItemArrayList.get(i) : null;
					view.setVisibility(bookIssueData != null ? View.VISIBLE : View.GONE);
					// The first binding creates the holder; a different book id forces a full
					// rebind; the same book, or an empty slot, only refreshes the download state.
					if (holder == null) {
						holder = new ViewHolder();
						holder.attachViewAndContent(view, bookIssueData);
					} else if (bookIssueData != null && holder.issueId != Integer.parseInt(bookIssueData.getItemId())) {
						holder.attachContent(bookIssueData, true);
					} else {
						holder.attachContent(bookIssueData, false);
					}
					
					try{
						// Every bound slot is recorded for reSetDeleteButton, and the current edit
						// mode is applied to it at once.
						mDeleteButtonList.add(holder.issue_delete_button);
						mItemCoverButtonList.add(holder.issue_item_cover_button);
						
						if(showDeleteButton){
							holder.issue_delete_button.setVisibility(View.VISIBLE);
						} else {
							holder.issue_delete_button.setVisibility(View.GONE);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					RelativeLayout empty_place_for_position = holder != null ? holder.issue_item_end_empty_place : null;
					RelativeLayout horizontal_tile_below_item = holder != null ? holder.issue_horizontal_tile : null;
					if(holder != null){
						try{
							// The last row shows the end spacer and hides the shelf tile; other
							// rows do the reverse. The tile is null in the tablet layout.
							if(mTotalRows-1 == row){
								empty_place_for_position.setVisibility(View.VISIBLE);
								if(horizontal_tile_below_item!=null)
									horizontal_tile_below_item.setVisibility(View.GONE);
							}else{
								empty_place_for_position.setVisibility(View.GONE);
								if(horizontal_tile_below_item!=null){
									horizontal_tile_below_item.setVisibility(View.VISIBLE);
								}
							}
						}catch(Exception e){
							Log.e("reserve spac", "position "+row+" has error");
							e.printStackTrace();
						}
					}
				}
				issueListView.setFocusable(false);
				issueListView.setClickable(false);

				return issueListView;
			}	
			return  new ImageView(mContext);
        }

	}
	
	/**
	 * Opens a bubble beside the pressed button. Books not downloading get Read, Info and delete
	 * entries; a book with full state 0 gets only Quit. The button's parent is kept as mDeleteView
	 * so a later delete or quit fades that row.
	 */
	private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			BookIssueData tag = (BookIssueData) v.getTag();
			boolean downloading = tag.getFullState() == 0;
			mDeleteView = (View) v.getParent();
			mControlBubbleView = new ControlBubbleView(Library.this);
			if(!downloading){
				
				mControlBubbleView.addControlButton(R.drawable.bubble_menu_read_icon,  "Read",tag, mReadFullListener);
				mControlBubbleView.addControlButton(R.drawable.bubble_menu_info_icon,  "Info", tag, mInfoClickListener);
				mControlBubbleView.addControlButton(R.drawable.bubble_menu_trash_icon, "delete", tag,mDeleteClickListener);
			}else{
				mControlBubbleView.addControlButton(R.drawable.bubble_menu_quit_icon, "Quit", tag,mQuitDownloadClickListener);
			}
			mBetterPopupWindow = new BetterPopupWindow(v);
			mBetterPopupWindow.setContentView(mControlBubbleView);
			mBetterPopupWindow.showLikePopDownMenu();
			
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	};
}
