/*
 * Shows a book's page thumbnails, or virtual-zone links, in a horizontal gallery inside the reader
 * and keeps the reader's zoom view, seek bar and guide button in step with the selected item. For
 * books, each selection or finished touch goes through postRequest, which waits 500 ms and
 * restarts the wait on each new call, so only the last position reached by a fling or drag is
 * loaded. Virtual-zone galleries skip the book logic and open the item's link in the in-app
 * browser after a tap. The gallery type is taken from whichever adapter is set.
 */
package com.lanritro.activity.pubreader;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.BookProgressiveDownloader;
import com.lanritro.activity.InAppBrowser;
import com.lanritro.content.ContentStore;
import com.lanritro.ioutil.SystemUtilities;

public class MAGallery extends Gallery implements AdapterView.OnItemSelectedListener {
	public enum MAGalleryType { BOOK, VIRTUALZONE };

	/**
	 * Owning reader activity; its zoom view, seek bar, layout and guide button are read and
	 * changed directly.
	 */
	private final PubReader mPubReader;
	private ImageAdapter mImageAdapter;
	/**
	 * mOnTouch is true between a finger going down and up; mOnClick marks a virtual-zone press
	 * that has not yet turned into a drag.
	 */
	private boolean mOnTouch = false, mOnClick = false;
	private int currentPosition = -1;
	private MAGalleryType mMAGalleryType;

	public MAGallery(PubReader context) {
		super(context);
		mPubReader = context;
		this.setClickable(true);
	}

	public void init(int selectedPosition) {
		this.setClickable(true);
		this.setPressed(true);
		LinearLayout.LayoutParams mgLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(mgLayoutParams);
		this.setBackgroundResource(R.drawable.reader_thumbnail_bg);
		// Spacing is one eighth of the thumbnail size, e.g. 160 px thumbnails give 20 px gaps.
		this.setSpacing(mPubReader.mThumbDimension >> 3);
		mImageAdapter = new ImageAdapter(mPubReader,
				MAGalleryType.BOOK);
		this.setAdapter(mImageAdapter);
		int spreadPageId;
		// In landscape the gallery items are two-page spreads, so the page id passed in is
		// converted to its spread index before it is selected.
		if(mPubReader.mStartOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			spreadPageId = ContentStore.mCurrentBookIssueConfig.getSpreadByImageId(selectedPosition);
		}
		else {
			spreadPageId = selectedPosition;
		}
		this.setCallbackDuringFling(true);
		this.setSelection(spreadPageId);
		// Set after the first selection, which the platform reports only at layout, once the
		// reader's seek bar exists.
		this.setOnItemSelectedListener(this);
		this.setAnimationDuration(100);
		this.setUnselectedAlpha((float) 1.0);
		this.setFocusable(true);
		currentPosition = selectedPosition;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mPubReader.mRelativeLayout
				.removeCallbacks(mPubReader.clearGallery);
		int action = event.getAction();
		// Down sets the flag, up clears it, and any other action keeps its previous value.
		mOnTouch = (action == MotionEvent.ACTION_DOWN) ? true : (action == MotionEvent.ACTION_UP) ? false : mOnTouch;
		// Once the finger is up, a book gallery schedules a load of whatever item the fling ends
		// on.
		if (mOnTouch == false && mMAGalleryType == MAGalleryType.BOOK)
			this.postRequest();
		
		// Tap detection for virtual zones: a press arms mOnClick, a move clears it after 200 ms,
		// and a release that is still armed opens the link.
		if (mOnClick == false && action == MotionEvent.ACTION_DOWN
				&& mMAGalleryType == MAGalleryType.VIRTUALZONE)
			mOnClick = true;
		else if (action == MotionEvent.ACTION_MOVE)
			this.postDelayed(new Runnable() {
				@Override
				public void run() {
					mOnClick = false;
				}
			}, 200);
		else if (mOnClick == true && action == MotionEvent.ACTION_UP) {
			this.postRequest();
			mOnClick = false;
		}

		return super.onTouchEvent(event);
	}

	public boolean isOnTouch() {
		return mOnTouch;
	}

	/**
	 * Removing the pending request before reposting it keeps at most one load queued, so a new
	 * call pushes the load back by another 500 ms.
	 */
	public void postRequest() {
		this.removeCallbacks(loadRequest);
		this.postDelayed(loadRequest, 500);
	}

	private final Runnable loadRequest = new Runnable() {
		@Override
		public void run() {
			// Reads the selection when the delay ends, not when the request was posted.
			setZoomViewPosition(getSelectedItemPosition());
		}
	};

	public void setZoomViewPosition(final int position) {
		
		if (mMAGalleryType == MAGalleryType.VIRTUALZONE) {
			Intent intent = new Intent(mPubReader, InAppBrowser.class);
			intent.putExtra("com.lanritro.activity.InAppBrowser.URL", ContentStore.mVirtualzoneConfig.getLink(position));
			mPubReader.startActivity(intent);
			mPubReader.overridePendingTransition(ContentStore.anim_fade,ContentStore.anim_hold);
			return;
		}
		
		if (this.getAdapter() == null)
			return;

		((BaseAdapter) this.getAdapter()).notifyDataSetChanged();
		int imagePageLeft;

		int zoomPosition = mPubReader.mImageZoomView.getPosition();
		if(mPubReader.mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			imagePageLeft = ContentStore.mCurrentBookIssueConfig.getSpreadPageLeftImageId(position);
			int imagePageRight = ContentStore.mCurrentBookIssueConfig.getSpreadPageRightImageId(position);
			// If the zoom view already shows the spread's right page, that page is kept, so the
			// view does not jump back to the left page; e.g. left 4, right 5, zoom at 5 gives 5
			// and no reload.
			if(imagePageRight == zoomPosition)
				imagePageLeft = imagePageRight;
		}
		else {
			imagePageLeft = position;
		}
		
		// Spreads with no left page, such as a lone right page, fall back to the right page id.
		if(imagePageLeft == -1)
			imagePageLeft = ContentStore.mCurrentBookIssueConfig.getSpreadPageRightImageId(position);
		
		// A reload happens only when the target page differs from the one shown and is a valid
		// index; a page not yet downloaded is fetched first.
		if (mPubReader.mImageZoomView != null && zoomPosition != imagePageLeft && PubReader.mClassifiedArrayList == null && imagePageLeft != -1) {
			if (!ContentStore.mCurrentBookIssueData.mIsDownloadedList[imagePageLeft]) {
				BookProgressiveDownloader.downloadCurrentBookRawImage(imagePageLeft);
			}
			mPubReader.mImageZoomView.setStartPositionAndPreLoad(imagePageLeft, true);
			mPubReader.resetZoomState();
		}

		else if (PubReader.mClassifiedArrayList != null) {
			mPubReader.mImageZoomView.setStartPositionAndPreLoad(imagePageLeft, true);
			mPubReader.resetZoomState();
		}
	}

	/**
	 * Setting the same adapter again makes the gallery rebuild all its item views.
	 */
	public void refresh() {
		this.setAdapter(mImageAdapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition, long id) {
		if (mMAGalleryType == MAGalleryType.VIRTUALZONE)
			return;

		currentPosition = selectedPosition;
		// The guide button stays on only while item 1 is selected.
		if (currentPosition != 1)
			mPubReader.mGuideButton.setOff();
		int landImageLeft = -1;
		int landImageRight = -1;
		int position;
		if(mPubReader.mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			position = ContentStore.mCurrentBookIssueConfig.getSpreadPageLeftImageId(selectedPosition);
			landImageLeft = ContentStore.mCurrentBookIssueConfig.getSpreadPageLeftImageId(selectedPosition);
			landImageRight = ContentStore.mCurrentBookIssueConfig.getSpreadPageRightImageId(selectedPosition);
			// A spread whose left and right ids are equal is a single page, so it is not treated
			// as having a left half.
			if(landImageLeft == landImageRight) landImageLeft = -1;
		}
		else {
			position = selectedPosition;
		}

		if(position == -1)
			ContentStore.mCurrentBookIssueConfig.getSpreadPageRightImageId(selectedPosition);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int alignParentRight = 1;
		if (landImageLeft != -1 && landImageRight == -1)
			if (SystemUtilities.isTablet() && 
					mPubReader.mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.reader_middle_text);
				alignParentRight = 0;
			}
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, alignParentRight);

		// Display Position
		mPubReader.mSeekBar.setProgress(selectedPosition);
		// No load is posted while the gallery is being touched or the seek bar is held; the touch
		// release triggers it instead.
		if (isOnTouch() == false && mPubReader.mSeekBar.isPressed() == false)
			this.postRequest();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Records the gallery type from the adapter, so the adapter must be an ImageAdapter; a null
	 * adapter keeps the previous type.
	 */
	public void setAdapter(SpinnerAdapter adapter) {
		if (adapter != null)
			mMAGalleryType = ((ImageAdapter) adapter).mMAGalleryType;
		super.setAdapter(adapter);
	}

	public MAGalleryType getGalleryType() {
		return mMAGalleryType;
	}
}
