/*
 * Shows the store screen: a list whose first rows are header views (an optional blank banner, a
 * promotion view and a title), followed by rows of issue tiles filtered by a category panel. Taps
 * on tiles and on the detail popup are routed to reading, preview or download. onCreate turns an
 * incoming URL scheme link into a book id and page label, then posts list and panel setup to the
 * UI thread; onURLSchemeAction opens or downloads that book. LibraryAdapter pulls issues from
 * ContentStore, swaps in the instances held by the download queues, and binds each tile through a
 * ViewHolder, whose issue state decides labels, listeners and progress text. Every bound issue has
 * the activity as observer, and each notification redraws the list so tiles rebind; onDestroy
 * clears the static list and adapter references.
 */
package com.lanritro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BookIssueConfig;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.UIPreferenceFactory;
import com.lanritro.content.enquiry.EnquireHelper;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.customui.IssueListView;
import com.lanritro.customui.PromotionView;
import com.lanritro.ioutil.HttpManager;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.SystemUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class Store extends BaseActivity implements Observer {

	/**
	 * Caches the child views of one issue tile and the three click listeners it hands out.
	 * attachViewAndContent stores the holder as the tile's tag, and that tag is how
	 * LibraryAdapter.getView finds it again when the tile is recycled.
	 */
	public static class ViewHolder {
		/**
		 * Numeric item id of the issue last bound with reInitialize. getView compares it with the
		 * new issue to decide whether the cover, title, label and author must be rebound.
		 */
		public int issueId;
		public ImageView issue_icon;
		public TextView issue_title;
		public TextView issue_label;
		public TextView issue_author;
		public TextView issue_price;
		public ImageView issue_detail_qrcode;
		public Button issue_detail_read_button;
		public ImageView issue_draft;
		public ImageButton issue_cover;
		public LinearLayout issue_download_action_group;
		public ProgressBar issue_download_progress;
		public TextView issue_download_title;
		public TextView issue_download_percent;
		public TextView issue_download_friction;
		public RelativeLayout issue_vertical_tile;
		public RelativeLayout issue_end_empty_place;
		public RelativeLayout issue_store_horizontal_tile;
		public TextView issue_progressive_download_title;
		public TextView issue_progressive_download_percent;
		/**
		 * Held weakly, so a holder kept as a view tag does not by itself keep the context
		 * reachable; getContext returns null once the context has been collected.
		 */
		private WeakReference<Context>   mWeakContext;
		/**
		 * Listeners that updateAcordingStatus puts on the read button and the cover, chosen by the
		 * issue's full state.
		 */
		private View.OnClickListener mReadFullListener;
		private View.OnClickListener mStartBookActiOnClickListener;
		private View.OnClickListener mDownloadDefaultFullListener;
		
		public ViewHolder(Context context,
				View.OnClickListener readFullListener,
				View.OnClickListener startBookActiOnClickListener,
				View.OnClickListener downloadDefaultFullListener) {
			super();
			mWeakContext = new WeakReference<Context>(context);
			mReadFullListener = readFullListener;
			mStartBookActiOnClickListener = startBookActiOnClickListener;
			mDownloadDefaultFullListener = downloadDefaultFullListener;
		}

		public Context getContext()
		{
			return mWeakContext.get();
		}

		/**
		 * Looks up every tile child by id, tags the view with this holder, then does a full bind.
		 * It must run before attachContent, which uses these fields without null checks.
		 */
		public void attachViewAndContent(View v, BookIssueData issueData) {
			issue_icon = (ImageView) v.findViewById(R.id.store_issue_icon);
			issue_title = (TextView) v.findViewById(R.id.store_issue_title);
			issue_label = (TextView) v.findViewById(R.id.store_issue_label);
			issue_author = (TextView) v.findViewById(R.id.store_issue_author);
			issue_price = (TextView) v.findViewById(R.id.store_issue_price);
			issue_detail_read_button = (Button) v
					.findViewById(R.id.store_issue_detail_read_button);
			issue_detail_qrcode = (ImageView) v
					.findViewById(R.id.store_issue_detail_qrcode);
			issue_draft = (ImageView) v.findViewById(R.id.store_issue_draft);
			issue_cover = (ImageButton) v
					.findViewById(R.id.store_issue_cover_view);
			issue_cover.setContentDescription("monkey_issue_cover");
			issue_download_action_group = (LinearLayout) v
					.findViewById(R.id.store_issue_download_action_group);
			issue_download_title = (TextView) v
					.findViewById(R.id.store_issue_download_title);
			issue_download_progress = (ProgressBar) v
					.findViewById(R.id.store_issue_download_progress);
			issue_download_percent = (TextView) v
					.findViewById(R.id.store_issue_download_percent);
			issue_download_friction = (TextView) v
					.findViewById(R.id.store_issue_download_friction);
			issue_vertical_tile = (RelativeLayout) v.findViewById(R.id.store_vertical_tile);
			issue_end_empty_place = (RelativeLayout) v.findViewById(R.id.store_end_empty_place);
			issue_store_horizontal_tile = (RelativeLayout) v.findViewById(R.id.store_horizontal_tile);
			issue_progressive_download_title = (TextView) v.findViewById(R.id.store_progressive_download_title);
			issue_progressive_download_percent = (TextView) v.findViewById(R.id.store_progressive_download_percent);
			// The tag is set before binding so the next getView on this recycled view reuses the
			// holder instead of building a new one.
			v.setTag(this);

			attachContent(issueData, true);
		}

		/**
		 * Applies the state-dependent part of a tile in two passes. First the button label,
		 * colours and listener come from getFullState: 1 gets the view label and the read
		 * listener, any other value gets the download label and the download listener. Then the
		 * progress area is picked in this order: full state 0, book status 12, full state 1 below
		 * 100 percent, otherwise hidden. The cover gets mStartBookActiOnClickListener in both
		 * passes, and that listener chooses read or download again at tap time.
		 */
		private void updateAcordingStatus(BookIssueData bookIssue) {
			if (bookIssue.getFullState() == 1) {
				issue_detail_read_button
						.setText(getContext()
								.getResources()
								.getString(
										ContentStore.string_store_view[(Language
												.getInstance().getLanguage())]));
				issue_detail_read_button
						.setContentDescription(getContext()
								.getResources()
								.getString(
										ContentStore.string_store_view[(Language
												.getInstance().getLanguage())]));
				issue_detail_read_button.setPadding(0, 0, 0, 0);

				issue_detail_read_button
						.setBackgroundColor(getContext().getResources()
								.getColor(
										R.color.store_download_button_orange_color));
				issue_detail_read_button.setTextColor(getContext()
						.getResources().getColor(
								R.color.store_button_text_color));
				issue_detail_read_button.setClickable(true);
				issue_detail_read_button.setOnClickListener(mReadFullListener);
				// The button's tag carries the issue, because the shared listeners read the issue
				// back from v.getTag().
				issue_detail_read_button.setTag(bookIssue);

				issue_cover.setClickable(true);
				issue_cover.setOnClickListener(mStartBookActiOnClickListener);
				issue_cover.setTag(bookIssue);
				issue_detail_read_button.invalidate();
			} else {
				issue_detail_read_button
						.setText(getContext()
								.getResources()
								.getString(
										ContentStore.string_store_download[(Language
												.getInstance().getLanguage())]));
				issue_detail_read_button
						.setContentDescription(getContext()
								.getResources()
								.getString(
										ContentStore.string_store_download[(Language
												.getInstance().getLanguage())]));
				issue_detail_read_button.setPadding(0, 0, 0, 0);

				issue_detail_read_button
						.setBackgroundColor(getContext().getResources()
								.getColor(
										R.color.store_view_button_grey_color));
				issue_detail_read_button.setTextColor(getContext()
						.getResources().getColor(
								R.color.store_download_button_orange_color));
				issue_detail_read_button.setClickable(true);
				issue_detail_read_button
						.setOnClickListener(mDownloadDefaultFullListener);
				issue_detail_read_button.setTag(bookIssue);

				issue_cover.setClickable(true);
				issue_cover.setOnClickListener(mStartBookActiOnClickListener);
				issue_cover.setTag(bookIssue);
			}

			// Only full state 1 reads the image progress; other states keep 0, so they can never
			// take the percent branch below.
			int percent = 0;
			if (bookIssue.getFullState() == 1) {
				percent = bookIssue.getImageDownloadedPrecent();
			}

			// Full state 0: both controls become unclickable, and a text-only status replaces the
			// progress bar, percent and count. The default text is the localized downloading
			// string plus '...'.
			if (bookIssue.getFullState() == 0) {
				issue_detail_read_button.setClickable(false);
				issue_cover.setClickable(false);
				String message = getContext()
						.getResources()
						.getString(
								ContentStore.string_store_downloading[(Language
										.getInstance().getLanguage())])
						+ "...";
				// A download message of type status overrides the default text. The three English
				// messages checked next are mapped back to localized strings, so any other status
				// text is shown exactly as sent. Example: {type: status, message: Connecting...}
				// ends up as the localized connecting string plus '...'.
				if ("status".equals(bookIssue.mDownloadMessageJSONObject
						.optString("type"))) {
					message = bookIssue.mDownloadMessageJSONObject
							.optString("message");
				}

				// translate known status messages
				if (message.equals("Downloading..."))
					message = getContext()
							.getResources()
							.getString(
									ContentStore.string_store_downloading[(Language
											.getInstance().getLanguage())])
							+ "...";
				else if (message.equals("Processing Data..."))
					message = getContext()
							.getResources()
							.getString(
									ContentStore.string_store_processing_data[(Language
											.getInstance().getLanguage())])
							+ "...";
				else if (message.equals("Connecting..."))
					message = getContext()
							.getResources()
							.getString(
									ContentStore.string_store_connecting[(Language
											.getInstance().getLanguage())])
							+ "...";

				issue_download_action_group.setVisibility(View.VISIBLE);
				issue_download_title.setVisibility(View.VISIBLE);
				issue_download_title.setText(message);
				issue_download_progress.setVisibility(View.GONE);
				issue_download_percent.setVisibility(View.GONE);
				issue_download_friction.setVisibility(View.GONE);

				// Keeps the overlay at least as tall as the icon plus 10 pixels. getHeight is 0
				// before the icon has been laid out, which gives a minimum of 10.
				issue_download_action_group
						.setMinimumHeight((issue_icon.getHeight()) + 10);
			} else if (bookIssue.getBookStatus() == 12) {
				// Book status 12 shows the localized rest message with a fixed 1% in the
				// progressive views. The standard overlay is set INVISIBLE, so its space is kept.
				String message_downloading = getContext()
						.getResources()
						.getString(
								ContentStore.string_store_rest[(Language
										.getInstance().getLanguage())]);
				issue_progressive_download_title.setVisibility(View.VISIBLE);
				issue_progressive_download_title.setText(message_downloading);
				issue_download_friction.setVisibility(View.GONE);
				issue_download_progress.setVisibility(View.GONE);
				
				issue_progressive_download_percent.setVisibility(View.VISIBLE);
				issue_progressive_download_percent.setText("1%");
				issue_download_action_group.setVisibility(View.INVISIBLE);
				issue_download_title.setVisibility(View.INVISIBLE);
				issue_download_percent.setVisibility(View.INVISIBLE);
				LogHelper.Log("Store", "mycontent");
			} else if (percent != 100 && bookIssue.getFullState() == 1) {
				// Full state 1 with images still below 100 percent shows the view-now message. If
				// the progressive downloader is busy with a different issue, the rest message is
				// shown instead, and the percent appears only above 1. A null current issue leaves
				// the view-now text.
				String message = getContext()
						.getResources()
						.getString(
								ContentStore.string_store_view_now[(Language
										.getInstance().getLanguage())]);
				issue_download_percent.setVisibility(View.VISIBLE);
				
				if(BookProgressiveDownloader.currentDownloadingBookIssue != null
						 && !bookIssue.getItemId()
					 .equals(BookProgressiveDownloader.currentDownloadingBookIssue.getItemId()))
				{
					message = getContext()
							.getResources()
							.getString(
									ContentStore.string_store_rest[(Language
											.getInstance().getLanguage())]);
					issue_download_percent.setVisibility(percent>1?View.VISIBLE:View.GONE);
				}

				try {  
					  // Encoding and then decoding turns every newline, encoded as %0A, into '+',
					  // which URLDecoder reads back as a space. A multi-line string therefore
					  // shows on one line: 'View\nnow' becomes 'View now'.
					  message = URLDecoder.decode(URLEncoder.encode(message, "utf-8").replaceAll("%0A", "+"));  
				} catch (UnsupportedEncodingException e) {
					  e.printStackTrace();  
				}

				// The overlay is hidden here; progress shows only through the progressive title
				// and percent views.
				issue_download_action_group.setVisibility(View.GONE);
				
				// The percent view appears only above 1 percent, so at 0 or 1 percent only the
				// title is visible.
				this.issue_progressive_download_percent.setVisibility(percent >1?View.VISIBLE:View.GONE);
				issue_progressive_download_title.setVisibility(View.VISIBLE);
				issue_progressive_download_title.setText(message);
				// Maps 0..99 onto 1..99 percent: 0 shows 1%, 50 shows 50% ((int) 49.5 + 1), 99
				// shows 99%. A value of 100 never reaches this branch.
				this.issue_progressive_download_percent.setText(((int) (percent * 0.99) + 1) + "%");
				issue_download_title.setText(message);
				issue_download_progress.setVisibility(View.GONE);
				issue_download_percent.setText(((int) (percent * 0.99) + 1) + "%");
				issue_download_friction.setVisibility(View.GONE);

				issue_cover.setOnClickListener(mStartBookActiOnClickListener);
			} else {

				// Any other case, such as full state 1 at 100 percent, hides the overlay.
				issue_download_action_group.setVisibility(View.GONE);
			}

		}

		/**
		 * Rebinds a tile. With reInitialize, the id, cover, title, label and author are reset;
		 * without it, only the status part runs. getItemId must parse as an int, or
		 * Integer.parseInt throws NumberFormatException.
		 */
		public void attachContent(BookIssueData bookIssue, boolean reInitialize) {
			if (reInitialize) {
				issueId = Integer.parseInt(bookIssue.getItemId());
				issue_icon.destroyDrawingCache();
				issue_icon.setImageBitmap(bookIssue.getCoverBitmap());
				issue_title.setText(bookIssue
						.queryIssueDataString("title"));
				issue_label
						.setText(bookIssue
								.queryIssueDataString("issue_label"));
				issue_author.setText(bookIssue
						.queryIssueDataString("author"));

				issue_price.setText("");
				issue_draft.setVisibility(View.INVISIBLE);
			}
				
			// Progressive views start hidden on every bind, and only updateAcordingStatus turns
			// them back on, so a recycled tile never keeps the previous issue's progress.
			issue_progressive_download_title.setVisibility(View.GONE);
			issue_progressive_download_percent.setVisibility(View.GONE);

			// The read button stays disabled while the full state is 0.
			issue_detail_read_button.setEnabled((bookIssue.getFullState() != 0));
			issue_detail_qrcode.setVisibility(View.GONE);

			updateAcordingStatus(bookIssue);
		}
	}

	/**
	 * Flattens header views and issue rows into one list. Positions below mChildCount minus
	 * getSkippedRows are header views in insertion order; the rest are rows of mNumItemsOnRow
	 * issues. mTotalRows is recomputed only inside getView, so getCount reports the value from the
	 * last getView, and a change is pushed to the list through notifyDataSetChanged there.
	 */
	public class LibraryAdapter extends BaseAdapter{
		private int mNumItemsOnRow;
		private int mTotalRows = 0;
		/**
		 * Last row count reported to the list; when it differs from mTotalRows,
		 * notifyDataSetChanged is called.
		 */
		private int mOldTotalRows = 0;
		/**
		 * Header views, at most ten; addView and removeView use mChildCount as the top of the
		 * stack.
		 */
		private View[] mHeadChildren = null;
		private int mChildCount = 0;
		/**
		 * Set by enableBanner; from then on, header position 0 is the blank banner image.
		 */
		private boolean mEnableBanner = false;
		private Context mContext;

		public LibraryAdapter(Context context)
		{
			mContext = context;
		}
		
		/**
		 * Hides the first two header positions while skipPromotion is set, that is, while a
		 * category other than the first is chosen. With the promotion and title as the two
		 * headers, the first issue row moves from position 2 to position 0.
		 */
		private int getSkippedRows() {
			return skipPromotion?2:0;
		}

		@Override
		public int getCount() {
			// Example: 2 headers and 5 issue rows give 5 + 2 - 0 = 7 under the first category, and
			// 5 + 2 - 2 = 5 under any other.
			return mTotalRows+mChildCount-getSkippedRows();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * No row is selectable, so only the buttons inside tiles react to taps.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
		/**
		 * Adds a placeholder ImageView as a header. It must be called before any other addView,
		 * because getView treats mHeadChildren[0] as the banner.
		 */
		public void enableBanner()
		{
			addView(new ImageView(mContext));
			mEnableBanner = true;
		}
		
		public void addView(View view)
		{
			if (mHeadChildren == null)
				mHeadChildren = new View[10];
			// The array holds ten views; an eleventh addView since the last clear throws
			// ArrayIndexOutOfBoundsException.
			mHeadChildren[mChildCount++] = view;
		}
		
		public void removeView()
		{
			mHeadChildren[--mChildCount] = null;
		}
		
		/**
		 * Drops every header; the next addView allocates a fresh array.
		 */
		public void clear()
		{
			mHeadChildren = null;
			mChildCount = 0;
		}
		
		/**
		 * Forcing one row makes getCount non-zero, so the list calls getView again, and getView
		 * recomputes the real row count.
		 */
		public void refreshRow() {
			mTotalRows = 1;
			notifyDataSetChanged(); 
		}

		/**
		 * Builds one row: the banner at position 0, then header views, then issue rows. Before the
		 * header and issue cases, each call recomputes mNumItemsOnRow and mTotalRows from the
		 * parent width and the filtered issue count. It also records the parent in mParent, which
		 * the category listener reuses.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IssueListView itemContainer;
			mParent = parent;
			if(position ==0 && mEnableBanner){
				View bannerView = mHeadChildren[0];
				int height = mInitBannerHeight;
				ImageView bannerImageView = (ImageView) bannerView;
				// The banner is fully transparent and sized from mInitBannerHeight, which
				// setBannerAndBackground sets to 0, so it takes no visible space.
				bannerImageView.setAlpha(0);
				bannerImageView.setLayoutParams(new AbsListView.LayoutParams(
						0, height)); 
				bannerView.setFocusable(false);
				return bannerView;
			}
			
			// Phones show one issue per row, while tablets fit as many as the parent width allows.
			// Example: a 1200 pixel list with mItemWidth 200 holds 6 per row.
			mNumItemsOnRow = 1;
			if(SystemUtilities.isTablet())
				mNumItemsOnRow = parent.getWidth()/mItemWidth;
			
			// Example: 13 issues at 6 per row give ceil(13 / 6) = 3 rows.
			mTotalRows = (int) Math.ceil(((float)ContentStore.getTotalBookIssueCount(mFilterIdx))/((float)mNumItemsOnRow));
			
			// Reports a changed row count so getCount catches up; the list then calls getView
			// again.
			if(mOldTotalRows!=mTotalRows){
				notifyDataSetChanged();
				mOldTotalRows = mTotalRows;
			}
			
			// Header positions: headers that are not the promotion are returned as they are, and
			// the promotion view is first re-laid out for the current orientation and width. With
			// the usual two headers and skipPromotion set, mChildCount minus 2 is 0, so no
			// position lands here.
			if(position < mChildCount - getSkippedRows()){
				if(!(mHeadChildren[position]instanceof PromotionView)){
					return mHeadChildren[position];
				}
				if(!skipPromotion)
				{
					((PromotionView)mHeadChildren[position]).changeOrientation(mOrientation, parent.getWidth());
					return mHeadChildren[position];
				}
			}
			
			// Issue rows: the position is shifted past the visible headers and multiplied by the
			// row width. Example: 2 headers, 6 per row and position 3 give startIndex (3 - 2) * 6
			// = 6, covering issues 6 to 11.
			if(position >= mChildCount - getSkippedRows()){
				final int startIndex = (position - (mChildCount - getSkippedRows()))*mNumItemsOnRow;
				// A start past the end comes from a stale row count. Redrawing all visible rows 50
				// ms later lets them rebind with the count updated above.
				if(startIndex>ContentStore.getTotalBookIssueCount(mFilterIdx)){
					mListView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mListView.invalidateViews();
						}
					}, 50);
				}
				ArrayList<BookIssueData> _issueDataList = new ArrayList<BookIssueData> ();
				for(int i = startIndex; i < (startIndex+mNumItemsOnRow);i++){
					// The last row can be short; the loop stops at the filtered issue count.
					if (i >= ContentStore.getTotalBookIssueCount(mFilterIdx)) {
						break;
					}

					BookIssueData bookIssue = ContentStore.getBookIssueData(i,mFilterIdx);
					
					if(bookIssue != null)
					{
						// Looks for the issue in ContentStore's download queue. When the queued
						// entry has both full and preview states non-zero, any pending message is
						// shown and the entry is removed from the queue. Otherwise the queued
						// instance replaces the list copy and gets the detail popup observer.
						for(int j =0; j < ContentStore.getDownloadingQueueCount(); ++j) 
						{
							BookIssueData downloadingBookIssue = ContentStore.getDownloadingBookIssueData(j);
							if (downloadingBookIssue.getItemId().equals(bookIssue.getItemId()))
							{
								if(downloadingBookIssue.getFullState() != 0 && downloadingBookIssue.getPreviewState() != 0)
								{
									showDownloadMesg(downloadingBookIssue);
									ContentStore.removeDownloadingBookIssueData(downloadingBookIssue);
								}
								else
								{
									bookIssue = downloadingBookIssue;
									downloadingBookIssue.addObserver(mDetailContentObserverAgent);
								}
								break;
							}
						}
						
						// prefer the progressive downloader's instance of this issue
						BookIssueData bookIssueData = null;
						// Takes the progressive downloader's instance when it is the current
						// download, or else the matching entry in its queue. A match replaces
						// whatever was chosen above.
						if (BookProgressiveDownloader.currentDownloadingBookIssue == null
								|| !bookIssue.getItemId().equals(BookProgressiveDownloader.currentDownloadingBookIssue.getItemId()))
						{
							for(int j =0; j < BookProgressiveDownloader.getDownloadingQueueCount(); ++j) 
							{
								BookIssueData downloadingBookIssue = BookProgressiveDownloader.getDownloadingBookIssueData(j);
								if (downloadingBookIssue.getItemId().equals(bookIssue.getItemId()))
								{
									bookIssueData = downloadingBookIssue;
									break;
								}
							}
						}
						else
						{
							bookIssueData = BookProgressiveDownloader.currentDownloadingBookIssue;
						}
						
						if(bookIssueData!=null)
							bookIssue = bookIssueData;
					}
					// Every bound issue gets the activity as observer, so its notifications reach
					// update() and redraw the list.
					if (bookIssue != null) {
						_issueDataList.add(bookIssue);
						bookIssue.addObserver(Store.this);
					}
				}
				// A row with no issues yields an empty ImageView instead of a tile container.
				if(_issueDataList.size()==0) {
					return new ImageView(mContext);
				}
				
				// A recycled row is reused only if it is an IssueListView with the same number of
				// slots. A width change that alters mNumItemsOnRow forces a new container, laid
				// out as match_parent by wrap_content (-1, -2).
				if(convertView == null||!(convertView instanceof IssueListView) || ((IssueListView)convertView).getNumItems()!=mNumItemsOnRow) {
					itemContainer = new IssueListView(mContext, parent.getWidth(), mNumItemsOnRow,
							(SystemUtilities.isTablet())? R.layout.store_item_large_screen : R.layout.store_item,false);
					AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -2);
					itemContainer.setLayoutParams(layoutParams);
				} else {
					itemContainer = (IssueListView) convertView;
				}
				
				// Slots past the row's issue count are hidden. A slot without a holder gets a new
				// holder and a full bind. An existing holder rebinds fully only if the issue id
				// differs; otherwise only its status is refreshed.
				for (int j = 0; j < mNumItemsOnRow; j++) {
					View v = itemContainer.getCoreChildAt(j);
					ViewHolder holder = (ViewHolder) v.getTag();
					
					if(j < _issueDataList.size()) {
						v.setVisibility(View.VISIBLE);
						BookIssueData _issueData = _issueDataList.get(j);
						if (holder == null) {
							holder = new ViewHolder(Store.this,
									mReadFullListener,
									mStartBookActiOnClickListener,
									mDownloadDefaultFullListener);
							holder.attachViewAndContent(v, _issueData);	
						} else {
							if(holder.issueId != Integer.parseInt(_issueData.getItemId()))
							{
									holder.attachContent(_issueData, true);
								
							}else{
									holder.attachContent(_issueData, false);
								
							}
						}

						v.setVisibility(View.VISIBLE);
					} else {
						v.setVisibility(View.GONE);
					}
					// Marks the last issue row, whose tiles show the end spacer instead of the
					// horizontal tile. With two headers and no skipping, the last row sits at
					// position mTotalRows + 1, where mTotalRows == position + 0 - 1 holds. With
					// skipping it sits at mTotalRows - 1, where position + 2 - 1 matches.
					if (holder != null) {
						try {
							int num = getSkippedRows();
							if (mTotalRows == position + num - 1) {
								holder.issue_end_empty_place.setVisibility(View.VISIBLE);
								holder.issue_store_horizontal_tile
										.setVisibility(View.GONE);
							} else {
								holder.issue_end_empty_place.setVisibility(View.GONE);
								holder.issue_store_horizontal_tile
										.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("reserve spac", "position " + position + " has error");
						}
					}
				}

				return itemContainer;
			}
			
			// Reached for a promotion header while skipPromotion is set; an empty ImageView stands
			// in for it.
			return new ImageView(mContext);
		}
		
	}
	
	/**
	 * Popup width in pixels from which the detail popup shows its spacer text; see
	 * setPopupButtons.
	 */
	private static final int MAX_POPUP_ACCEPTABLE_LENGTH = 800;
	public static final String TAG = "Store";
	/**
	 * Ids for showDialog, handled in onCreateDialog. DIALOG_NETWORK_ERROR and DIALOG_DETAIL_PAGE
	 * are rebuilt on every show; see onPrepareDialog.
	 */
	private static final int DIALOG_DETAIL_PAGE = 100;
	private static final int DIALOG_CONFIRM_QUIT = 200;
	public static final int DIALOG_LANGUGAE = 500;
	public static final int DIALOG_LOYALTY_CHANGE_EMAIL = 700;
	private static final int DIALOG_NETWORK_ERROR = -1;
	/**
	 * Request code for the reader; onActivityResult acts only on this code.
	 */
	public static final int ACTIVITY_PUBREADER = 300;
	public static final int PAYPAL_BUTTON_ID = 10001;
	/**
	 * Inflated detail popup content, tagged with its issue. It is rebuilt on each detail tap and
	 * read by the preview listener and the popup observer.
	 */
	private RelativeLayout mDetailContent;
	private AlertDialog mDetailPopupDialog = null;
	/**
	 * Tile width in pixels, used for the per-row count on tablets; the posted setup replaces it
	 * with getOptmiumItemWidth.
	 */
	private int mItemWidth = 400;
	/**
	 * Static message and title of the last download message; onCreateDialog reads them for
	 * DIALOG_NETWORK_ERROR.
	 */
	private static String mDownloadMesg;
	private static String mDownloadTitle;	
	private TextView mStoreTitleView;
	private LinearLayout mStoreTitleContainer;
	private PromotionView mPromotionView;
	private LinearLayout mScrollingStorePanel;
	private Button[] mCategoryButtonList;
	/**
	 * Index of the chosen category button, passed to ContentStore as the filter. It is -1 when no
	 * categories exist at creation.
	 */
	private int mFilterIdx = 0;
	private CustomDialog mListDialog;
	/**
	 * Static so that refresh() can reach the current store's list from outside. It is set in the
	 * posted setup and cleared in releaseListView.
	 */
	public static ListView mListView;
	public static LibraryAdapter mLibraryAdapter;
	/**
	 * Last parent seen by getView; the category listener reuses it to call getView directly.
	 */
	private ViewGroup mParent;
	/**
	 * True while a category other than the first is chosen; it hides the two leading headers.
	 */
	private boolean skipPromotion=false;
	private Button mQRButton;
	private int mInitBannerHeight;
	private int mOrientation;
	private CustomDialog mChangeEmailDialog;
	/**
	 * Target of a URL scheme link, read by onURLSchemeAction; the page label defaults to '-1'.
	 */
	public static String urlSchemeBookID;
	public static String urlSchemePageLabel;
	/**
	 * When false, or when the network is offline, starting a download keeps the user on this
	 * screen.
	 */
	public static boolean mJumpToLibrayWhenDownload = true;
	/**
	 * Set once a link has named a book; without it, onURLSchemeAction does nothing.
	 */
	private boolean urlSchemeDownload = false;
	/**
	 * Follows onPause and onResume, so refresh() jumps to Library only while this screen is in
	 * front.
	 */
	private boolean mIsInBackground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityName(TAG);
		super.onCreate(savedInstanceState);
		// url scheme handling
	    Uri data = getIntent().getData();
	    // Two link forms are accepted. The first takes the book id from the first path segment and
	    // opens at label '-1'. The second reads the issue_number, issue_id and page_number query
	    // parameters, with a missing page_number becoming '-1'. Any other link is only logged.
	    if (data != null) {
	    	LogHelper.Log(TAG,"Has data:"+data);
			Log.d(TAG, "Has data: " + data.toString());
			
	        String scheme = data.getScheme(); 
	        String host = data.getHost(); 
	        Log.d("urlSchemeDownload", "scheme:"+scheme+"; host:"+host);
	        
	        if (scheme.equals(ContentStore.URL_SCHEME_NAME) && host.equals(ContentStore.URL_SCHEME_HOST)) {
	        	List<String> pathSegments = data.getPathSegments();
	        	if(pathSegments.size()>0){
	        		String bookid = pathSegments.get(0);
			        urlSchemeBookID = bookid;
			        urlSchemePageLabel ="-1";
			        urlSchemeDownload = true;
	        	}
	     
	        } else if (scheme.equals(ContentStore.URL_SCHEME_NEW_NAME) && host.equals(ContentStore.URL_SCHEME_NEW_HOST)) {
	        	List<String> issueNumbers = data.getQueryParameters("issue_number");
	        	List<String> issueIds = data.getQueryParameters("issue_id");
	        	final List<String> pageNumbers = new ArrayList<String> ();
	        	pageNumbers.addAll(data.getQueryParameters("page_number"));
	        	// Keeps pageNumbers.get(0) valid for both branches below.
	        	if(pageNumbers.size() == 0) {
	        		pageNumbers.add(new String("-1"));
	        	}
	        	
	        	// issue_number wins when both it and issue_id are present, and only the first
	        	// value of each is used.
	        	if(issueNumbers.size()>0){
	        		final String bookNumber = issueNumbers.get(0);
			        // Resolved over the network on a worker thread; onURLSchemeAction then runs on the
			        // UI thread. A null result makes onURLSchemeAction find nothing.
			        new Thread() {
			        	public void run() {
			        		final String bookID = getBookIDFromAPI(bookNumber);
			        		runOnUiThread(new Runnable() {
			        			public void run() {
			        				urlSchemeBookID = bookID;
			        				urlSchemePageLabel = pageNumbers.get(0);
			        				urlSchemeDownload = true;
			        				Log.d("steve", "Book id is: " + urlSchemeBookID + " and page id is: " + urlSchemePageLabel);
			        				onURLSchemeAction();
			        			}
			        		});
			        	}
			        }.start();
	        	} else if(issueIds.size()>0) {
	        		String bookId = issueIds.get(0);
	        		// An empty issue_id shows the not-available dialog and leaves
	        		// urlSchemeDownload false.
	        		if(bookId.equals("")){
	        			int resId = ContentStore.string_dialog_issue_not_available[Language.getInstance().getLanguage()];
	        			showInfoDialog(getResources().getString(resId));
	        		} else {
	        			urlSchemeBookID = bookId;
	        			urlSchemePageLabel = pageNumbers.get(0);
				        urlSchemeDownload = true;
				        Log.d("melvin", "Book id is: " + urlSchemeBookID + " and page id is: " + urlSchemePageLabel);
	        		}
	        	}
	        }
	    } else {
	    	Log.d("urlSchemeDownload", "Null data");
	    }
		// setContentView runs here, but list and panel setup is posted through runOnUiThread from
		// a new thread, so it runs after onCreate returns. Until then mListView can be null, which
		// onResume and refresh check.
		setContentView(R.layout.store);
		new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {

						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						// The thumbnail side is a third of the short screen edge: 720 x 1280 gives
						// 240.
						ContentStore.mThumbDimension = Math.min(
								displaymetrics.heightPixels,
								displaymetrics.widthPixels) / 3;
						ContentStore.mScreenWidth = displaymetrics.widthPixels;
						ContentStore.mScreenHeight = displaymetrics.heightPixels;
						// Orientation is inferred from the display metrics, not from the
						// configuration.
						mOrientation = (ContentStore.mScreenHeight>ContentStore.mScreenWidth)? Configuration.ORIENTATION_PORTRAIT:Configuration.ORIENTATION_LANDSCAPE;

						if(SystemUtilities.isTablet()) {
							mItemWidth = getOptmiumItemWidth(Math.min(displaymetrics.heightPixels, displaymetrics.widthPixels));
						}

						mListView = (ListView) findViewById(R.id.store_listview);
						mLibraryAdapter  = new LibraryAdapter(Store.this);
						
						// Without categories the filter is -1 and a banner header comes first,
						// giving three headers: banner, promotion and title. With categories there
						// are two.
						if (ContentStore.mBookCategoryListJSONArray == null || ContentStore.mBookCategoryListJSONArray.length() == 0)
						{
							mFilterIdx = -1;
							mLibraryAdapter.enableBanner();
						}
						mPromotionView = new PromotionView(Store.this);
						mPromotionView.notifyAnalyticOfViewPromotion();
						mLibraryAdapter.addView(mPromotionView);
						mStoreTitleContainer = (LinearLayout) LayoutInflater.from(Store.this).inflate(R.layout.store_title, null);
						mLibraryAdapter.addView(mStoreTitleContainer);
						mStoreTitleView = (TextView) mStoreTitleContainer.findViewById(R.id.store_title_text);
						mStoreTitleView.setText(ContentStore.string_store_latest_magazine[(Language.getInstance().getLanguage())]);
						mListView.setAdapter(mLibraryAdapter);
						mListView.setClickable(false);
						mListView.setFocusable(false);
						mListView.setFocusableInTouchMode(false);
						// Records in ContentStore.mActivityOnTouch whether a finger is down on the
						// list.
						mListView.setOnTouchListener(mTouchRecord);
						mListView.setDividerHeight(2);
						
						//scrollstorepanel initialization
						mScrollingStorePanel = (LinearLayout) findViewById(R.id.scrolling_store_panel);
						// With categories, a button panel is built; without them, the padding bar
						// is hidden and the list fills its parent.
						if(ContentStore.mBookCategoryListJSONArray != null && ContentStore.mBookCategoryListJSONArray.length() != 0){
							setAndInitPanel();
						}else{
							((TextView) findViewById(R.id.store_padding_bar)).setVisibility(View.GONE);
							RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
							mListView.setLayoutParams(lParams);
						}

						setBannerAndBackground();
						tryResendEnquire();
						
						if(!QRCodeHelper.isQRNewFeatureShowedInStore()) {
							QRCodeHelper.QRNewFeatureShowedInStore();
						}
						
						
						BookProgressiveDownloader.startDownload();
					}
				});

			}
		}.start();
		showFairPopupView();		
		
		// For links resolved above, this opens or downloads the book at once. For the issue_number
		// form, urlSchemeDownload is still false at this point, and the worker thread calls this
		// method again after the lookup.
		onURLSchemeAction();
	}


	private String getBookIDApiURL() {
		return ContentStore.BOOK_ID_URL;
	}

	/**
	 * Looks up an issue id from an issue number with a blocking GET, so it is called from a worker
	 * thread. The number is URL-encoded into issue_number ('12 A' becomes '12%20A'). On status 200
	 * the whole body is read line by line, parsed as JSON, and issue_id is returned; a non-200
	 * response has its entity consumed. Any protocol, I/O or JSON failure, including a missing
	 * issue_id, returns null.
	 */
	private String getBookIDFromAPI(String bookNumber) {

		StringBuilder builder = null;
		String resultString = null;
		builder = new StringBuilder();
		String apiGetURL = getBookIDApiURL() + "?issue_number=" + Uri.encode(bookNumber);
		HttpGet post = new HttpGet(apiGetURL);

		try {

			HttpResponse basketResponse = HttpManager.execute(post);
			if(basketResponse.getStatusLine().getStatusCode() == 200) {
				InputStream content = basketResponse.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				try {
					String apiResponseLine = null;
					while ((apiResponseLine = reader.readLine()) != null) {
						builder.append(apiResponseLine);
					}
				} finally {
					reader.close();
				}

				resultString = builder.toString();
				JSONObject json = null;
				try {
					json = new JSONObject(resultString);
					return json.getString("issue_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (basketResponse.getEntity() != null) {
				basketResponse.getEntity().consumeContent();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Finds the linked book by a linear search on item_id in ContentStore's issue list. A fully
	 * stored issue opens in the reader at the page resolved from urlSchemePageLabel. Otherwise,
	 * unless offline mode applies, its full download starts and the user may be sent to Library. A
	 * null list, no match, or a null id from the lookup does nothing.
	 */
	private void onURLSchemeAction() {
		
		if (urlSchemeDownload) {
			boolean found = false;
			JSONObject bookObject = null;
			
			// check if the book exists in the issue list
			if(ContentStore.mBookIssueListJSONArray != null)
			{
				for(int i=0; i< ContentStore.mBookIssueListJSONArray.length();i++)
				{
					try {
						String bookID = ContentStore.mBookIssueListJSONArray.getJSONObject(i).optString("item_id");
						if(bookID.equals(urlSchemeBookID))
						{
							bookObject = ContentStore.mBookIssueListJSONArray.getJSONObject(i);
							found = true;
							break;
						}
					} catch (JSONException e) {
						// A malformed entry is skipped and the search goes on.
						e.printStackTrace();
					}
				}
			}
			
			if(found)
			{
				// A fresh BookIssueData is built from the JSON entry rather than taken from the
				// download queues.
				BookIssueData bookIssue = new BookIssueData(bookObject);
				
				// already downloaded: open it; otherwise start the download
				if (bookIssue.getFullState() == 1) {
					Log.d("urlSchemeDownload", "Already downloaded book id: " + urlSchemeBookID);
					ContentStore.mCurrentBookIssueData = bookIssue;
					AnalyticLogger.gaOpenIssueWithInfo( AnalyticLogger.gaCurrentBookIssueConfigInfo());
					mIsSameApp = true;
					BookIssueConfig bookIssueConfig = new BookIssueConfig(bookIssue);
					int pageId = bookIssueConfig.getPageIDByLabel(urlSchemePageLabel);
					AnalyticLogger.gaOpenIssueWithInfo( AnalyticLogger.gaCurrentBookIssueConfigInfo());
					PubReader.launchPubReader(this, pageId, -1);
				} else {
					if ( IOUtilities.isShowOfflineMode(this) ) {
						
						return;  //we do not do download action.
					}
					bookIssue.downloadDefaultFullVersion();
					bookIssue.setHasOpen();
					startDownloadNJumpToLibrary();
				}
			}
			else 
			{
				Log.d("urlSchemeDownload", "No book found, id: " + urlSchemeBookID);
			}
		}
	}
	
	/**
	 * Builds a dialog button listener that runs the same download steps as
	 * mDownloadDefaultFullListener for a fixed book, without dismissing the detail popup.
	 */
	private DialogInterface.OnClickListener getConfirmDownloadBook(final BookIssueData book)
	{
		return new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if ( IOUtilities.isShowOfflineMode(mActiveActivity) ) {
					
					return;  //we do not do download action.
				}
				book.downloadDefaultFullVersion();
				book.setHasOpen();
				startDownloadNJumpToLibrary();
			}
		};
	}
	

	
	/**
	 * Runs only when the network is online. It sends queued enquiries as a batch and, on success,
	 * shows the enquiry dialog on mActiveActivity's UI thread; failure is ignored.
	 */
	private void tryResendEnquire()
	{
		if (IOUtilities.isNetworkOnline(this)) {
			EnquireHelper helper = EnquireHelper.getInstance(this);
			helper.sendBatchEnquire(true, new EnquireHelper.EnquireCallback() {
				@Override
				public void onSuccess(ArrayList<Integer> arrayList) {
					
					mActiveActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							Enquire.showEnquireDialog(mActiveActivity, 104);
						}
					});
				}

				@Override
				public void onFailed() {
				}
			});
		}
	}
	
	/**
	 * Tablets record the new orientation and rerun setBannerAndBackground, which redraws the list
	 * and rechecks the popup spacer.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(SystemUtilities.isTablet()) {
			super.onConfigurationChanged(newConfig);
			mOrientation = newConfig.orientation;
			
			setBannerAndBackground();			
		} else {
			super.onConfigurationChanged(null);
		}
	}

	@Override
	protected void onDestroy() {
		
		// The list is released before the static adapter is cleared, so refresh() returns false
		// from then on.
		releaseListView();
		mLibraryAdapter = null;
		
		super.onDestroy();
		
	}
	
	/**
	 * Clears tags and drawing caches from each visible row, including the icons of any holders
	 * found, then drops the static list reference.
	 */
	private void releaseListView()
	{
		if (mListView == null)
			return;
		
		int childCount = mListView.getChildCount();
		for(int i = 0;i<childCount;i++){
			View childAt = mListView.getChildAt(i);
			if(childAt.getTag() != null&&childAt.getTag() instanceof ViewHolder){
				ViewHolder holder = (ViewHolder) childAt.getTag();
				holder.issue_icon.destroyDrawingCache();
				holder.issue_icon.setTag(null);
			}
			childAt.destroyDrawingCache();
			childAt.setTag(null);
		}
		mListView.destroyDrawingCache();
		mListView = null;
	}
	@Override
	protected void onStart() {
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null && bundle.containsKey("FromInit")) {
			// run the launch checks only once per launch intent
			getIntent().removeExtra("FromInit");
			AppHelper.checkAppVersion(this);
			AppHelper.checkUpdate(this, null);
			
			// Without a pending update, the launch-time book downloads and category recommendation
			// run, the offline download queue is triggered, and mCountRate is set. Otherwise
			// mCountRate is cleared and a forced or optional update dialog is shown instead.
			if (!AppHelper.needUpdate(this)) {
				CategoryRecommendationDialog.appLaunched(this);
				
				BaseAutoBookDownload.YearBookDownload.getInstance().appLaunched(this);
				
				if (BaseAutoBookDownload.RecommendBookDownload.getInstance().isNeedToDownload) {
					BaseAutoBookDownload.RecommendBookDownload.getInstance().appLaunched(this);
				}
				
				LogHelper.Log("paul","Store trigger download book");
				OffLineDownloadQueue.triggerDownloadBookInQueue(this);
				mCountRate = true;
			} else {
				mCountRate = false;
				if (AppHelper.needForceUpdate(this)) {
					AppHelper.showForceUpdateDialog(this);
				} else {
					AppHelper.showUpdateDialog(this);
				}
			}
		}
		super.onStart();
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();

		// Redraws the list so tiles pick up state that changed while the screen was away; the list
		// is null until the posted setup runs.
		trackerAfterOnResume();
		if(mListView!=null)
			mListView.invalidateViews();
		
		mIsInBackground = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mIsInBackground = true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        switch (requestCode) { 
        case ACTIVITY_PUBREADER:
        	// ACTIVITY_RESULT_DOWNLOAD from the reader starts the full download of a free current
        	// issue, passing it through a throwaway view as the listener expects.
        	if(resultCode==PubReader.ACTIVITY_RESULT_DOWNLOAD){
        		View view = new View(this);
        		view.setTag(ContentStore.mCurrentBookIssueData);
        		if(ContentStore.mCurrentBookIssueData.queryIssueDataFloat("price")==0&&
        				ContentStore.mCurrentBookIssueData.queryIssueDataFloat("price")==0)
        			mDownloadDefaultFullListener.onClick(view);
        	}   
        	break;
        }
        super.onActivityResult(requestCode, resultCode, resultData);
	}
	
	/**
	 * Expects the issue in v.getTag(). It closes the detail popup first and stops in offline mode;
	 * otherwise it starts the full download, marks the issue opened and may leave for Library.
	 */
	public View.OnClickListener mDownloadDefaultFullListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismissDetailPopup();
			if ( IOUtilities.isShowOfflineMode(mActiveActivity) ) {
				
				return;  //we do not do download action.
			}
			BookIssueData bookIssue = (BookIssueData) v.getTag();
			bookIssue.downloadDefaultFullVersion();
			bookIssue.setHasOpen();
			startDownloadNJumpToLibrary();
		}
	};

	/**
	 * Static entry point for code outside this screen. It posts a redraw of the current list and,
	 * if that list's Store is in front, may jump to Library. Returns false when no list exists,
	 * which is before setup or after onDestroy.
	 */
	static public boolean refresh() {
		if (mListView != null) {
			final ListView listView = mListView;
			listView.post(new Runnable() {
				
				@Override
				public void run() {
					listView.invalidateViews();
				}
			});
			if(mListView.getContext() instanceof Store
					&&!((Store) mListView.getContext()).mIsInBackground)
				((Store) mListView.getContext()).startDownloadNJumpToLibrary();
			return true;
		} else
			return false;

	}

	/**
	 * Switches the open popup to its preview progress look at 0% and locks the preview button. For
	 * full state 0 or 1 it also locks the purchase button. It then adds the popup observer so
	 * progress is followed, and starts the preview download.
	 */
	public View.OnClickListener mDownloadPreviewListener = new View.OnClickListener() {
		public void onClick(View v) {
			Button bookPreviewButton = (Button) mDetailContent
					.findViewById(R.id.bookdetail_book_preview_button);
			Button bookPurchaseButton = (Button) mDetailContent
					.findViewById(R.id.bookdetail_book_purchase_button);
			bookPreviewButton.setText("");
			LinearLayout previewDownloadActionGroup = (LinearLayout) mDetailContent
					.findViewById(R.id.bookdetail_page_preview_download_action_group);
			previewDownloadActionGroup.setVisibility(View.VISIBLE);
			
			TextView detailPreviewFriction = (TextView) mDetailContent
					.findViewById(R.id.bookdetail_page_preview_download_friction);
			detailPreviewFriction.setText("0%");
			
			bookPreviewButton.setClickable(false);
			bookPreviewButton.setEnabled(false);
			bookPreviewButton.invalidate();
			bookPurchaseButton.invalidate();

			BookIssueData bookIssue = (BookIssueData) mDetailContent.getTag();
			if (bookIssue.getFullState() == 0
					|| bookIssue.getFullState() == 1) {
				bookPurchaseButton.setClickable(false);
				bookPurchaseButton.setEnabled(false);
			}
			bookIssue.addObserver(mDetailContentObserverAgent);
			bookIssue.downloadPreviewVersion(true, true);
		}
	};

	/**
	 * Launches the reader with ACTIVITY_PUBREADER as request code, so a download request coming
	 * back from the preview reaches onActivityResult; full reads pass -1.
	 */
	public View.OnClickListener mReadPreviewListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismissDetailPopup();
			ContentStore.mCurrentBookIssueData = (BookIssueData) v.getTag();
			AnalyticLogger.gaOpenPreviewIssueWithTitle(ContentStore.mCurrentBookIssueData.queryIssueDataString("title") + ", " + ContentStore.mCurrentBookIssueData.queryIssueDataString("issue_label"));
			mIsSameApp = true;
			PubReader.launchPubReader(Store.this, -1, ACTIVITY_PUBREADER);
		}
	};

	public View.OnClickListener mReadFullListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismissDetailPopup();
		
			ContentStore.mCurrentBookIssueData = (BookIssueData) v.getTag();
			AnalyticLogger.gaOpenIssueWithInfo( AnalyticLogger.gaCurrentBookIssueConfigInfo());
			mIsSameApp = true;
			PubReader.launchPubReader(Store.this, -1, -1);
		}
	};

	/**
	 * Set on the cover. It decides from the full state at tap time, so a tile bound before a state
	 * change still routes correctly.
	 */
	public View.OnClickListener mStartBookActiOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BookIssueData bookIssue = (BookIssueData) v.getTag();
			if (bookIssue.getFullState() == 1) {
				mReadFullListener.onClick(v);
			}else{
				mDownloadDefaultFullListener.onClick(v);
			}
		}
	};
	/**
	 * Builds new popup content for the tapped issue and shows DIALOG_DETAIL_PAGE. A fully stored
	 * issue gets a view button. Otherwise, while ContentStore is over its download limit, the
	 * purchase button reads wait and has no action; else it reads download, and only a price of 0
	 * gets the download listener. The preview button is set up from the preview state but ends
	 * hidden in every case.
	 */
	public View.OnClickListener mDetailButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			mDetailContent = (RelativeLayout) LayoutInflater.from(Store.this)
					.inflate(R.layout.store_detail_popup, null);
			BookIssueData bookIssue = (BookIssueData) v.getTag();
			mDetailContent.setTag(bookIssue);

			setPopupButtons();
			ImageView bookIcon = (ImageView) mDetailContent
					.findViewById(R.id.bookdetail_book_icon);
			bookIcon.setImageBitmap(bookIssue.getCoverBitmap());

			TextView bookTitle = (TextView) mDetailContent
					.findViewById(R.id.bookdetail_book_title);
			bookTitle.setText(bookIssue
					.queryIssueDataString("title"));

			TextView bookLabel = (TextView) mDetailContent
					.findViewById(R.id.bookdetail_book_label);
			bookLabel.setText(bookIssue
					.queryIssueDataString("issue_label"));

			TextView bookAuthor = (TextView) mDetailContent
					.findViewById(R.id.bookdetail_book_author);
			bookAuthor.setText(bookIssue
					.queryIssueDataString("author"));

			TextView bookDescription = (TextView) mDetailContent
					.findViewById(R.id.bookdetail_book_description);
			bookDescription.setText(bookIssue
					.queryIssueDataString("description"));

			TextView bookSize = (TextView) mDetailContent
					.findViewById(R.id.bookdetail_book_size);
			bookSize.setText(Utils.GMKBformatter(bookIssue
					.queryIssueDataInt("package_size")));

			Button bookPreviewButton = (Button) mDetailContent
					.findViewById(R.id.bookdetail_book_preview_button);
			Button bookPurchaseButton = (Button) mDetailContent
					.findViewById(R.id.bookdetail_book_purchase_button);
			
			UIPreferenceFactory.set9PatchBackground(bookPurchaseButton, R.drawable.primrary_button_bg);
			UIPreferenceFactory.set9PatchBackground(bookPreviewButton, R.drawable.secondary_button_bg);

			if (bookIssue.getFullState() == 1) {
				bookPreviewButton.setEnabled(false);
				bookPreviewButton.setVisibility(View.INVISIBLE);
				bookPurchaseButton
						.setText(ContentStore.string_store_view[(Language
								.getInstance().getLanguage())]);
				bookPurchaseButton.setTag(bookIssue);
				bookPurchaseButton.setClickable(true);
				bookPurchaseButton.setOnClickListener(mReadFullListener);
			} else {
				float price = bookIssue
						.queryIssueDataFloat("price");

				if(ContentStore.isOverDownloadLimit()) {
					bookPurchaseButton.setText(getResources()
							.getString(ContentStore.string_store_wait[(Language
									.getInstance().getLanguage())]));
					bookPurchaseButton.setClickable(false);
					bookPurchaseButton.setTag(null);
					bookPurchaseButton.setOnClickListener(null);
				} else  {
					bookPurchaseButton.setText(getResources()
							.getString(
									ContentStore.string_store_download[(Language
											.getInstance().getLanguage())]));
					bookPurchaseButton.setClickable(true);
					bookPurchaseButton.setTag(bookIssue);

					if (price == 0) {
						bookPurchaseButton
								.setOnClickListener(mDownloadDefaultFullListener);
					} 

				} 

				bookPreviewButton.setTag(bookIssue);
				bookPreviewButton.setVisibility(View.VISIBLE);
				if (bookIssue.getPreviewState() == 1) {
					bookPreviewButton
							.setText(getResources()
									.getString(
											ContentStore.string_store_preview[(Language
													.getInstance().getLanguage())]));
					bookPreviewButton.setEnabled(true);
					bookPreviewButton.setClickable(true);
					bookPreviewButton
							.setOnClickListener(mReadPreviewListener);
				} else if (bookIssue.getPreviewState() == 0) { // downloading
					bookPreviewButton.setText("");
					LinearLayout previewDownloadActionGroup = (LinearLayout) mDetailContent
							.findViewById(R.id.bookdetail_page_preview_download_action_group);
					previewDownloadActionGroup.setVisibility(View.VISIBLE);
					
					TextView detailPreviewFriction = (TextView) mDetailContent
							.findViewById(R.id.bookdetail_page_preview_download_friction);
					detailPreviewFriction.setText(bookIssue.mPreviewProgress+"%");
					
					bookPreviewButton.setClickable(false);
					bookPreviewButton.setEnabled(false);
					if (bookIssue.getFullState() == 0
							|| bookIssue.getFullState() == 1) {
						bookPurchaseButton.setClickable(false);
						bookPurchaseButton.setEnabled(false);
					}
				} else {
					bookPreviewButton
							.setText(getResources()
									.getString(
											ContentStore.string_store_preview[(Language
													.getInstance().getLanguage())]));
					bookPreviewButton.setEnabled(true);
					bookPreviewButton.setClickable(true);
					bookPreviewButton
							.setOnClickListener(mDownloadPreviewListener);
				}
			}
			
			bookPreviewButton.setVisibility(View.GONE);
			
			showDialog(DIALOG_DETAIL_PAGE);
		}
	};

	/**
	 * Removing these two ids right after preparation drops the cached instance, so each later
	 * showDialog calls onCreateDialog again with the current mDetailContent or download message.
	 */
	protected void onPrepareDialog(int id, final Dialog dialog, Bundle args) {
		switch (id) {
		case DIALOG_NETWORK_ERROR:
		case DIALOG_DETAIL_PAGE:
			removeDialog(id);
			break;
		}
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_NETWORK_ERROR:

			// Title and message come from the static fields set by showDownloadMesg.
			return new CustomDialog.Builder(this)
					.setTitle(mDownloadTitle)
					.setMessage(mDownloadMesg)
					.setPositiveButton(
							ContentStore.string_dialog_ok[(Language
									.getInstance().getLanguage())],
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
		case DIALOG_DETAIL_PAGE:
			mDetailPopupDialog = new AlertDialog.Builder(this).setView(
					mDetailContent).setInverseBackgroundForced(true)
					.setCancelable(true).create();
			
			// mDetailDialogShowing stays true from creation until the popup is dismissed.
			mDetailPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					ContentStore.mDetailDialogShowing = false;
				}
			});
			mDetailPopupDialog.setCanceledOnTouchOutside(true);
			ContentStore.mDetailDialogShowing = true;
			return mDetailPopupDialog;
		case DIALOG_LANGUGAE:
			// The list position becomes the language index: English is 0, followed by the two
			// Chinese entries at 1 and 2.
			mListDialog =  new CustomDialog.Builder(this)
			.setTitle(ContentStore.string_store_change_language[(Language.getInstance().getLanguage())])
			.setList(new ListAdapter(
                    this, android.R.layout.simple_list_item_1,
                    new CharSequence[] {
                            "English",
                            "中文繁體",
                            "中文简体"
            })).create();
			return mListDialog;
		case DIALOG_CONFIRM_QUIT: {
			return new CustomDialog.Builder(this)
					.setTitle(ContentStore.string_dialog_quit_title[(Language
							.getInstance().getLanguage())])
					.setPositiveButton(
							getResources()
									.getString(
											ContentStore.string_dialog_quit[(Language
													.getInstance()
													.getLanguage())]),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ContentStore.notifyQuitApp();
									// Calls the base back handling directly, because this class's
									// onBackPressed only opens this dialog.
									Store.super.onBackPressed();
									dialog.dismiss();
								}
							})
					.setNegativeButton(
							getResources()
									.getString(
											ContentStore.string_dialog_cancel[(Language
													.getInstance()
													.getLanguage())]),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							}).create();
		}
		}
	
		// Unknown ids create no dialog.
		return null;
	}

	// change language dialog
	public class ListAdapter extends ArrayAdapter<CharSequence> {
		private CharSequence[] mList;

		public ListAdapter(Context context, int textViewResourceId,
				CharSequence[] objects) {
			super(context, textViewResourceId, objects);
			mList = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			try {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(android.R.layout.simple_list_item_1, null);
				}

				String selectedPayStr = mList[position].toString();

				if (selectedPayStr != null) {
					TextView tt = (TextView) v
							.findViewById(android.R.id.text1);
					tt.setText(selectedPayStr);
					tt.setBackgroundColor(Color.WHITE);
					tt.setTextColor(Color.BLACK);
					v.setId(position);
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Language.getInstance().setLanguage(
									view.getId());
							Intent intent = new Intent(
									Store.this,
									Store.class);
							startActivity(intent);
							overridePendingTransition(
									ContentStore.anim_fade,
									ContentStore.anim_hold);
							
							mListDialog.dismiss();
						}
					});

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}
	}
	
	public void onBackPressed() {
				showDialog(DIALOG_CONFIRM_QUIT);
	}

	/**
	 * Wires the language and QR buttons, collapses the banner to height 0 and redraws the list, so
	 * mListView must already be set. If a detail popup has been built, its spacer is rechecked for
	 * the current orientation.
	 */
	private void setBannerAndBackground() {
		Button lButton = (Button) findViewById(R.id.store_language_button);

		mQRButton = (Button) findViewById(R.id.qr_button);
		
		lButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showDialog(DIALOG_LANGUGAE);
			}
		});

		mQRButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mIsSameApp = true;
				QRCodeHelper.startQRHistoryActivity(Store.this, 0, true);				
			}
		});
		
		mInitBannerHeight = 0;
		mListView.invalidateViews();
		if(mDetailContent!=null){
			setPopupButtons();
		}
		
		
	
	}
	
	/**
	 * Adds one button per category, each followed by a spacer, and a final spacer ends the row.
	 * Each button's id is its index, so the click listener reads the filter from getId. The first
	 * button starts highlighted, matching mFilterIdx 0, and a null entry gets a null name.
	 */
	private void setAndInitPanel(){
		final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrol_store_panel);
		
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		ArrayList<String> categories = new ArrayList<String>();
		if(ContentStore.mBookCategoryListJSONArray != null){
			mCategoryButtonList = new Button[ContentStore.mBookCategoryListJSONArray.length()];


			for(int i=0; i<ContentStore.mBookCategoryListJSONArray.length(); i++){
				JSONObject category = (JSONObject) ContentStore.mBookCategoryListJSONArray.opt(i);

				final Button b = new Button(this);

				String category_name = (category!=null)?category.optString("name"):null;
				if(category_name != null)
					categories.add(category_name);
				b.setText(Language.getInstance().getCategoryName(category_name));
				b.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				b.setId(i);
				b.setOnClickListener(mPanelScrollViewButtonClickListener);
				b.setTextColor(Color.parseColor("#F36718"));
				b.setMinimumWidth(139);
				TextView space = new TextView(this);
				space.setText("  ");
				mCategoryButtonList[i] = b;
				if (i == 0) {
					b.setTextColor(Color.parseColor("#F36718"));
					UIPreferenceFactory.set9PatchBackground(b,
							R.drawable.category_button_bg_on);
				} else {
					b.setTextColor(Color.parseColor("#666666"));
					UIPreferenceFactory.set9PatchBackground(b,
							R.drawable.category_button_bg_off);
				}

				mScrollingStorePanel.addView(b);
				mScrollingStorePanel.addView(space);
			}
			TextView space = new TextView(this);


			space.setText(" ");
			mScrollingStorePanel.addView(space);
		}	

	}
	
	/**
	 * Switches the filter to the tapped index and recolours every button. Returning to the first
	 * category logs a promotion view, and the list is then refreshed.
	 */
	private View.OnClickListener mPanelScrollViewButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Button activedButton = ((Button) v);
			mFilterIdx = activedButton.getId();
			skipPromotion = (mFilterIdx!=0);
			for (int i = 0; i < ContentStore.mBookCategoryListJSONArray.length(); i++) 
			{
				if (mFilterIdx == i){
					// Change the color of the button text
					mCategoryButtonList[i].setTextColor(Color.parseColor("#F36718"));
					// Change the color of the button background
					mCategoryButtonList[i].setBackgroundResource(R.drawable.category_button_bg_on);
					
				}
				else{
					// Change the color of the button text
					mCategoryButtonList[i].setTextColor(Color.parseColor("#666666"));
					// Change the color of the button background
					mCategoryButtonList[i].setBackgroundResource(R.drawable.category_button_bg_off);
				}
			}
			
			if(!skipPromotion)
				mPromotionView.notifyAnalyticOfViewPromotion();
			
			if(mListView == null)
				return;
			// getCount depends on mTotalRows, which only getView updates. While skipping with no
			// rows counted, the count is 0 and the list would never call getView, so getView is
			// called directly to compute the rows.
			if(mListView.getAdapter().getCount()==0&&skipPromotion){
				mLibraryAdapter.getView(mFilterIdx, activedButton, mParent);
			}
			mListView.invalidate();
			mLibraryAdapter.notifyDataSetChanged();
			int newSize = mLibraryAdapter.getCount();
			System.out.println("Size:" +newSize );
		}

	};
	
	/**
	 * Dismisses the popup if it is showing and drops the reference in every case, so the popup
	 * observer stops updating it.
	 */
	private void dismissDetailPopup() {
		if(mDetailPopupDialog != null) {
			if(mDetailPopupDialog.isShowing())
			       mDetailPopupDialog.dismiss();
			 mDetailPopupDialog = null;
		}
	}


	/**
	 * Leaves for Library and finishes this activity only if jumping is enabled and the network is
	 * online; otherwise the user stays here.
	 */
	private void startDownloadNJumpToLibrary()
	{
		if (mJumpToLibrayWhenDownload && IOUtilities.isNetworkOnline(Store.this)) {
			startActivity(new Intent(this, Library.class));
			overridePendingTransition(ContentStore.anim_fade,
					ContentStore.anim_hold);
			finish();
		}
		
	}
	/**
	 * Popup width is the screen width in portrait and the screen height otherwise, using sizes
	 * captured at creation. Example: 720 x 1280 in portrait gives 720, which is under 800, so the
	 * spacer is hidden; 1200 x 1920 shows it. mDetailContent must be set.
	 */
	public void setPopupButtons() {
		int bookDetailLayoutWidth = (mOrientation==Configuration.ORIENTATION_PORTRAIT)? ContentStore.mScreenWidth : ContentStore.mScreenHeight;
		TextView spaceview = (TextView) mDetailContent.findViewById(R.id.store_detail_popup_dummy_text);
		if(bookDetailLayoutWidth<MAX_POPUP_ACCEPTABLE_LENGTH) {
			spaceview.setVisibility(View.GONE);
		}else{
			spaceview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if(mListView!=null){
			mListView.invalidateViews();
		}
	}
	/**
	 * Reads type, message and title from the issue's download message, but only if it has a type.
	 * A toast type shows a toast, an error type shows DIALOG_NETWORK_ERROR, and any other type
	 * shows nothing. The message key is then removed, so the same message is not shown twice;
	 * without a type, mDownloadMesg stays null.
	 */
	private void showDownloadMesg(BookIssueData bookIssue){
		// Processing download message.
		String type = null;
		mDownloadMesg= null;
		if (bookIssue.mDownloadMessageJSONObject.has("type")) {
			type = bookIssue.mDownloadMessageJSONObject.optString("type");
			mDownloadMesg= bookIssue.mDownloadMessageJSONObject
					.optString("message", null);
			mDownloadTitle = bookIssue.mDownloadMessageJSONObject
					.optString("title", null);
		}

		// If message need to show, just pop it.
		if (mDownloadMesg != null) {
			if ("toast".equals(type)) {
				Toast.makeText(Store.this, mDownloadMesg,
						Toast.LENGTH_SHORT).show();
			} else if ("error".equals(type)) {
				showDialog(DIALOG_NETWORK_ERROR);
			}
			bookIssue.mDownloadMessageJSONObject.remove("message");
		}
	}
	
	/**
	 * Returns false, so the list still receives the touch and scrolls.
	 */
	private View.OnTouchListener mTouchRecord = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:ContentStore.mActivityOnTouch = true;break;
			case MotionEvent.ACTION_UP:ContentStore.mActivityOnTouch = false;break;
			}
			return false;
		}
	};

	/**
	 * Keeps an open detail popup in step with its issue. Preview state 0 shows progress, 1 offers
	 * reading the preview, and any other state offers downloading it. The purchase button is
	 * locked for full state 0 or 1 and unlocked otherwise. Updates are ignored while no popup is
	 * showing.
	 */
	private Observer mDetailContentObserverAgent = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (mDetailPopupDialog != null && mDetailPopupDialog.isShowing()) {

				if (mDetailContent == null) {
					return;
				}
				BookIssueData bookIssue = (BookIssueData) mDetailContent
						.getTag();
				if (bookIssue == null) {
					return;
				}
				Button bookPreviewButton = (Button) mDetailContent
						.findViewById(R.id.bookdetail_book_preview_button);
				Button bookPurchaseButton = (Button) mDetailContent
						.findViewById(R.id.bookdetail_book_purchase_button);
				if (bookIssue.getPreviewState() == 0) { // downloading
					bookPreviewButton.setText("");
					LinearLayout previewDownloadActionGroup = (LinearLayout) mDetailContent.findViewById(R.id.bookdetail_page_preview_download_action_group);
					previewDownloadActionGroup.setVisibility(View.VISIBLE);
					
					TextView detailPreviewFriction = (TextView) mDetailContent
							.findViewById(R.id.bookdetail_page_preview_download_friction);
					detailPreviewFriction.setText(bookIssue.mPreviewProgress+"%");
					
					bookPreviewButton.setClickable(false);
					bookPreviewButton.setEnabled(false);
				} else if (bookIssue.getPreviewState() == 1) {
					bookPreviewButton
							.setText(getResources()
									.getString(
											ContentStore.string_store_preview[(Language
													.getInstance()
													.getLanguage())]));
					
					LinearLayout previewDownloadActionGroup = (LinearLayout) mDetailContent.findViewById(R.id.bookdetail_page_preview_download_action_group);
					int state = previewDownloadActionGroup.getVisibility();
					previewDownloadActionGroup.setVisibility(View.INVISIBLE);
					bookPreviewButton.setEnabled(true);
					bookPreviewButton.setClickable(true);
					bookPreviewButton
							.setOnClickListener(mReadPreviewListener);
				} else {
					bookPreviewButton
							.setText(getResources()
									.getString(
											ContentStore.string_store_preview[(Language
													.getInstance()
													.getLanguage())]));
					LinearLayout previewDownloadActionGroup = (LinearLayout) mDetailContent.findViewById(R.id.bookdetail_page_preview_download_action_group);
					previewDownloadActionGroup.setVisibility(View.INVISIBLE);
					bookPreviewButton.setEnabled(true);
					bookPreviewButton.setClickable(true);
					bookPreviewButton
							.setOnClickListener(mDownloadPreviewListener);
				}
				if (bookIssue.getFullState() == 0
						|| bookIssue.getFullState() == 1) {
					bookPurchaseButton.setClickable(false);
					bookPurchaseButton.setEnabled(false);
				} else {
					bookPurchaseButton.setClickable(true);
					bookPurchaseButton.setEnabled(true);
				}
				bookPreviewButton.invalidate();
				bookPurchaseButton.invalidate();
			
				
				bookPreviewButton.setVisibility(View.GONE);
			}

		}
	};
	
	/**
	 * Ignores the given edge and returns 200 pixels.
	 */
	private int getOptmiumItemWidth(int min) {
		return 200;
	}
	
	private boolean showFairPopupView()
	{
		return false;
	}
}
