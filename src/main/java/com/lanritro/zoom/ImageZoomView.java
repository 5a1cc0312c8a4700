/*
 * Draws a zoomable, pannable page reader: the center page is drawn through the shared ZoomState's
 * pan and zoom, and its neighbours are laid out beside it. In landscape spread mode the partner
 * page is drawn joined to the center at a matching scale instead. Pages sit in a small ring of
 * BitmapPage slots, with image id i held in slot i % mTotalPage; each slot decodes a downsampled
 * bitmap on its own background thread, and one shared loader thread decodes full-resolution images
 * into two extra slots when onDraw asks for them. setStartPositionAndPreLoad and setImage keep the
 * ring filled with the window of ids around the center page, then refresh the aspect quotient and
 * zoom control. initBitmapPageList and setZoomControl must run before drawing,
 * checkTriggerNextBitmap and checkTriggerPrevBitmap rotate the ring when the pan reaches an edge,
 * and cleanup ends the loader thread and recycles the bitmaps.
 */
package com.lanritro.zoom;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.BaseActivity;
import com.lanritro.activity.LogHelper;
import com.lanritro.activity.pubreader.ImageViewChannel;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.ioutil.AudioRecorder;
import com.lanritro.ioutil.SystemUtilities;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;

/**
 * Registered as an Observer of the ZoomState, so any pan or zoom change reaches update and redraws
 * the view.
 */
public class ImageZoomView extends View implements Observer {

	private static final String TAG = "ImageZoomView"; 
	private Context mContext;

	// Paint to draw the base image.
	private final Paint mFastPaint = new Paint();

	/**
	 * Bitmap-filtering paint, used only when the view is neither pressed nor flinging; which paint
	 * onDraw picks also sets isFinePaint, which drives the notifications in checkIsFinish.
	 */
	private final Paint mFinePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	// Rectangles are cached here to avoid re-allocation.
	private final Rect mRectSrc = new Rect();
	/**
	 * Both rects are filled by getActiveZoomRect for the center page on each draw; the flip
	 * triggers later read mRectSrc to test whether the pan has reached a bitmap edge.
	 */
	private final Rect mRectDst = new Rect(); 

	
	/**
	 * Ring of page slots; the window of ids loaded around the center spans at most mTotalPage
	 * consecutive ids, so no two of them map to the same slot.
	 */
	private BitmapPage[] mBitmapPageList;

	/**
	 * Constant true, so the spread branches in searchAndPutActionArea depend only on page
	 * positions and ids.
	 */
	private final boolean ALWAYS_DRAW_LEFT_RIGHT = true; 
	
	private int lastIndex=0;

   private String mCategoryName = "All Pages";
	
	/**
	 * Shared with the zoom control through setZoomControl; it is recomputed from the center
	 * bitmap's size whenever the center page, its bitmap or the view size changes.
	 */
	private final AspectQuotient mAspectQuotient = new AspectQuotient();

	/**
	 * Slot index of the center page in mBitmapPageList, not an image id; callers set it from
	 * imageId % mTotalPage or from a ring neighbour's index.
	 */
	private int mCurrentPageIdx = 0;
	/**
	 * Ring size: the issue's image count capped at 5, set in initBitmapPageList. For example a
	 * 3-image issue gets 3 slots.
	 */
	private int mTotalPage = 5;

	/**
	 * Ring slots decode at the content store's fast-loading sample size; the full-resolution
	 * loader uses the options on the next line with inSampleSize 1.
	 */
	private final BitmapFactory.Options mFastcacheBitmapFactoryOpts = new BitmapFactory.Options();
	private final BitmapFactory.Options mOrginalBitmapFactoryOpts = new BitmapFactory.Options();
	
	/**
	 * Image id held in each full-resolution slot, or -1 when empty or being decoded. In spread
	 * mode slot 0 holds the left page of the pair and slot 1 the right one; in single-page mode
	 * only slot 0 is used, for the center page.
	 */
	private int[] mOriginalLoadedImageId = {-1, -1};

	/**
	 * Pan and zoom source for drawing, set through setZoomControl; onDraw and the flip triggers
	 * dereference both without null checks.
	 */
	private ZoomState mState;
	private DynamicZoomControl mZoomControl;

	/**
	 * setImage moves the gallery selection on a flip when the visual group is visible, or on any
	 * flip after the first one that found it hidden.
	 */
	private Gallery mGallery = null;
	private LinearLayout mVisualGroup = null;

	/**
	 * Cached view size and orientation, refreshed in onSizeChanged and onLayout; getZ1Rect returns
	 * early while either size is 0.
	 */
	private int mOrientation = 0;
	private int mViewWidth = 0;
	private int mViewHeight = 0;

	/**
	 * Written by mLoadOrgBitmapThread and read by onDraw; the loader recycles the old bitmap in a
	 * slot before replacing it.
	 */
	private Bitmap[] mOriginalBitmap;

	private boolean mInitialized = false;
	/**
	 * References into mBitmapPageList for the center slot and its ring neighbours, reassigned in
	 * setImage.
	 */
	private BitmapPage mCenterPage;
	private BitmapPage mLeftPage;

	private BitmapPage mRightPage;
	/**
	 * Screen x of the drawn content's left and right edges, set in onDraw and widened when a
	 * spread partner is drawn; the flip triggers use them to place the incoming page where it
	 * already appeared.
	 */
	private float mLeftEdge;
	private float mRightEdge;

	/**
	 * Pixel gap between the center page and each neighbour as last drawn, read by the flip
	 * triggers to turn the neighbour's screen position into a pan value.
	 */
	private int mLeftBlankDist;
	private int mRightBlankDist;

	/**
	 * Set by the loader while it decodes a slot, so onDraw does not post a second request for that
	 * slot meanwhile.
	 */
	private boolean[] mOriginalLoading;

	final AudioRecorder recorder = AudioRecorder.getInstance();

	private boolean isFliping = false;
	/**
	 * Image id for which pageChangeFinish last fired, so it fires once per new center page.
	 */
	private int lastPageIndx = -1;

	private boolean isFinePaint = false;
	/**
	 * Makes searchAndPutActionArea run once per page until clearActionArea resets it.
	 */
	boolean mActionAreaAttached = false;
	
	private Bitmap mLeftZoomLogo;
	private Bitmap mRightZoomLogo;
	
	/**
	 * Allocates the two full-resolution slots, decodes the one-finger zoom indicator bitmaps and
	 * starts the loader thread at once; the thread blocks until the first request is posted.
	 */
	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		mOriginalBitmap = new Bitmap[2];
		mOriginalLoading = new boolean[2];

		mFastcacheBitmapFactoryOpts.inSampleSize = ContentStore.mBitmapFastLoadingSampleSize;
		mOrginalBitmapFactoryOpts.inSampleSize = 1;
		
		mLeftZoomLogo = BitmapFactory.decodeResource(getResources(), R.drawable.zoomscrollbottomleft);
		mRightZoomLogo = BitmapFactory.decodeResource(getResources(), R.drawable.zoomscrollbottomright);
		
		// Drops any background drawable and paints opaque black behind the pages.
		this.setBackgroundDrawable(null);
		this.setBackgroundColor(0xFF000000);
		mLoadOrgBitmapThread.start();
	}

	/**
	 * Reloads every ring slot with the image id it already holds, synchronously on the calling
	 * thread, then redraws once.
	 */
	public	void updateAllProcess(){
		for (int i = 0; i < mTotalPage; i++) {			
 				mBitmapPageList[i].loadBitmapResource(mBitmapPageList[i].mImageId);
			
	       	 }
		
		invalidate();
		}
	
	/**
	 * Counts how many image ids now in the ring are marked downloaded and returns true only when
	 * every slot is; false before issue data exists.
	 */
	public Boolean isAllCachedImageDownloaded() {
		if (ContentStore.mCurrentBookIssueData == null) {
			return false;
		}

		int downloadCount = 0;
		for (int i = 0; i < mTotalPage; i++) {
			if (ContentStore.mCurrentBookIssueData.mIsDownloadedList[mBitmapPageList[i].mImageId]) {
				downloadCount++;
			}
		}

		if (downloadCount == mTotalPage) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Recycles both full-resolution bitmaps and resets their ids to -1 and their loading flags, so
	 * onDraw no longer matches these slots and requests the images again when idle.
	 */
	public void cleanupOriginalBitmap() {
		for (int i = 0; i < 2; i++) {
			if (mOriginalBitmap[i] != null) {
				mOriginalBitmap[i].recycle();
			}
			mOriginalLoading[i] = false;
			mOriginalLoadedImageId[i] = -1;
		}
	}

	/**
	 * Tears the view down: ends the loader thread, detaches listeners and observers, recycles
	 * every page, full-resolution and logo bitmap and drops the wiring. The view cannot draw
	 * afterwards, since the page list and zoom control are null.
	 */
	public void cleanup() {

		postRequestForOrgImage(-2, 0); // -2 ends the original image loader thread
		setOnTouchListener(null);
		mAspectQuotient.deleteObservers();

		mCenterPage = null;
		mLeftPage = null;
		mRightPage = null;

		// Bounds use mTotalPage, which matches the ring length set in initBitmapPageList.
		for (int i = 0; i < mTotalPage; i++) {
			if (mBitmapPageList[i] != null) {
				mBitmapPageList[i].cleanup();
			}
			mBitmapPageList[i] = null;
		}

		mBitmapPageList = null;

		for (int i = 0; i < 2; i++) {
			if (mOriginalBitmap[i] != null) {
				mOriginalBitmap[i].recycle();
				mOriginalBitmap[i] = null;
			}
		}

		setZoomState(null);
		mZoomControl.setAspectQuotient(null);
		mState = null;
		mZoomControl = null;
		mCenterProgressBar = null;
		mGallery = null;
		mVisualGroup = null;
		
		if(mLeftZoomLogo != null)
			mLeftZoomLogo.recycle();
		
		if(mRightZoomLogo != null)
			mRightZoomLogo.recycle();
	}

	/**
	 * Makes the slot at mCurrentPageIdx the center page: takes its ring neighbours, reloads any
	 * slot whose id is outside the window around it, recomputes aspect and zoom data, and on a
	 * user-visible flip records the page view and syncs the gallery.
	 */
	public void setImage(boolean flipping) {

		int leftIdx = getLeftPageIdx();
		int rightIdx = getRightPageIdx();
		mCenterPage = mBitmapPageList[mCurrentPageIdx];
		mLeftPage = mBitmapPageList[leftIdx];
		mRightPage = mBitmapPageList[rightIdx];
		
		LogHelper.Log(TAG, "pageList:"+mBitmapPageList.length+";leftId:" + leftIdx
				+ "leftPage:" + mLeftPage);
		int centerImageId = mCenterPage.mImageId;
		PubReader.pageNo=centerImageId;

		// Realigns the slot index with the center image id's ring position.
		setPageIdx((mCenterPage.mImageId) % mTotalPage);

		// Window of ids to keep loaded: interval ids on each side plus update_margin extra on one
		// side, which is 1 only for an even ring. With 5 slots interval is 2 and margin 0; with 4
		// slots interval is 1 and margin 1, so the window still covers 4 ids.
		int interval = (mTotalPage - 1) >> 1;
		int update_margin = (mTotalPage - 1) - (interval << 1);

		int leftImageId = mCenterPage.mImageId - interval;
		int rightImageId = mCenterPage.mImageId + interval;

		int underflow = 0;
		int overflow = 0;

		// Near the start the window shifts right by the shortfall. Example with 5 slots and center
		// 1: left is -1 and right 3, so underflow is 1, left goes through limitImageId and right
		// becomes 3 + 0 + 1 = 4.
		if (leftImageId < 0) {
			underflow = leftImageId * (-1); // start from 0
		}

		// Overflow is how far the right end lies past its limitImageId value; when positive the
		// window shifts left by that amount and the margin instead.
		overflow = rightImageId
				- ContentStore.mCurrentBookIssueConfig
						.limitImageId(rightImageId); // check if exceeding the last image

		if (underflow > 0) {
			leftImageId = ContentStore.mCurrentBookIssueConfig
					.limitImageId(leftImageId);
			rightImageId = rightImageId + update_margin + underflow;
		} else if (overflow > 0) {
			rightImageId = ContentStore.mCurrentBookIssueConfig
					.limitImageId(rightImageId);

			leftImageId = leftImageId - update_margin - overflow;
		} else if (update_margin > 0) {
			int tmpLeftId = leftImageId - update_margin;

			if (tmpLeftId == ContentStore.mCurrentBookIssueConfig
					.limitImageId(tmpLeftId)) {
				leftImageId = tmpLeftId;
			} else {
				int tmpRightId = rightImageId + update_margin;
				if (tmpRightId == ContentStore.mCurrentBookIssueConfig
						.limitImageId(tmpRightId)) {
					rightImageId = tmpRightId;
				}
			}
		}

		if (mBitmapPageList[mCurrentPageIdx].mImageId != mCenterPage.mImageId) {
			if (mBitmapPageList[mCurrentPageIdx].mImageId != mCenterPage.mImageId) {
				updateBitmapResource(mBitmapPageList[mCurrentPageIdx],
						mCenterPage.mImageId);
			} else {
				if (!mBitmapPageList[mCurrentPageIdx].isZ1RectRefCurrentBitmap()) {
					mBitmapPageList[mCurrentPageIdx].getZ1Rect(false);
				}
			}
		}

		LogHelper.Log(TAG, "left:"+leftImageId+";right:"+rightImageId);
		// A slot holding another id is reloaded on its own thread; a slot already holding the id
		// only refreshes a stale Z1 rect, and only outside classified-list mode.
		for (int i = leftImageId; i <= rightImageId; i++) {
			if (mBitmapPageList[i % mTotalPage].mImageId != i) {
				
					updateBitmapResource(mBitmapPageList[i % mTotalPage], i);
				
			} else {
				if (!mBitmapPageList[i % mTotalPage].isZ1RectRefCurrentBitmap() && PubReader.mClassifiedArrayList==null) {  					
			 					mBitmapPageList[i % mTotalPage].getZ1Rect(false);
			 			
				}
			}
		}
		
		
		// The pages start out showing their fast bitmaps; onDraw swaps in full-resolution bitmaps
		// once they are loaded.
		mCenterPage.mCurrentWatchingBitmap = mCenterPage.mBitmap;
		mLeftPage.mCurrentWatchingBitmap = mLeftPage.mBitmap;
		mRightPage.mCurrentWatchingBitmap = mRightPage.mBitmap;

		// Clearing both flags lets onDraw post fresh full-resolution requests for the new pages.
		mOriginalLoading[0] = mOriginalLoading[1] = false;

		
		// In landscape the center page's landscape position goes to the aspect quotient; in
		// portrait 0 is passed.
		int refIdx = mOrientation == Configuration.ORIENTATION_LANDSCAPE ? mCenterPage.mLandscapePosition
				: 0;

				if (mCenterPage.mCurrentWatchingBitmap != null)
				mAspectQuotient.updateAspectQuotient(mViewWidth, mViewHeight,
				mCenterPage.mCurrentWatchingBitmap.getWidth(),
				mCenterPage.mCurrentWatchingBitmap.getHeight(), refIdx);
		// When the aspect quotient reports a spread and the neighbour on that side has the
		// matching landscape position, that partner's default zoom and aspect value are passed to
		// it as the side-page zoom.
		if ((mAspectQuotient.mSpreadViewMode == -1)
				&& mRightPage.mLandscapePosition == 1) {
			mAspectQuotient.setSidePageStdZoom(mRightPage.mDefaultZoom,
					mRightPage.mAQvalue);
		} else if ((mAspectQuotient.mSpreadViewMode == 1)
				&& mLeftPage.mLandscapePosition == -1) {
			mAspectQuotient.setSidePageStdZoom(mLeftPage.mDefaultZoom,
					mLeftPage.mAQvalue);
		}

		// Calls the zoom control's update directly, with no observable or argument, so it re-reads
		// the new aspect data.
		mZoomControl.update(null, null);

		// preview-only issue: tell the reader when its last page is reached
		if (ContentStore.mCurrentBookIssueData.getPreviewState() == 1
				&& ContentStore.mCurrentBookIssueData.getFullState() == -1) {
			int imageId = 0;
			// The preview's end depends on reading direction: image 0 when flipping from the
			// right, otherwise the last image id.
			if (ContentStore.mCurrentBookIssueConfig.isFlipFromRight()) {
				imageId = 0;
			} else {
				imageId = ContentStore.mCurrentBookIssueConfig.getTotalImage() - 1;
			}
			if (centerImageId == imageId) {
				((PubReader) mContext).showDialog(101);
			}
		}

		// The flip triggers pass false when they first step onto a spread partner, so reporting
		// and gallery sync run only for the final page.
		if (flipping) {

			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				int spreadIdx = ContentStore.mCurrentBookIssueConfig
						.getSpreadByImageId(mCenterPage.mImageId);

				ContentStore.mCurrentBookIssueConfig
						.getSpreadPageLeftImageId(spreadIdx);
				ContentStore.mCurrentBookIssueConfig
						.getSpreadPageRightImageId(spreadIdx);

				if (ContentStore.mCurrentBookIssueConfig.isFlipFromRight()) {
					ContentStore.mCurrentBookIssueConfig.getTotalImage();
				}
				if (ContentStore.mCurrentBookIssueConfig.isFlipFromRight()) {
					ContentStore.mCurrentBookIssueConfig.getTotalImage();
				}
			} else {
				if (ContentStore.mCurrentBookIssueConfig.isFlipFromRight()) {
					ContentStore.mCurrentBookIssueConfig.getTotalImage();
				}
			}

			 // send google analytic
            AnalyticLogger.gaReadIssueWithInfo(
            		AnalyticLogger.gaCurrentBookIssueConfigInfo(), mCenterPage.mImageId);

            String pubCode = AnalyticLogger.getCurrentBookIssuePubCode();
            String emagIssue = AnalyticLogger.getCurrentBookIssueEmagIssue();
            // Page key for the tracking event, pubCode_issue_imageId; a center image id of 12
            // gives a key ending in _12.
            String magazinePage = String.format("%s_%s_%s", pubCode, emagIssue, mCenterPage.mImageId);
            
			//   send tealium tracking event
			TealiumEventSender tealSender = new TealiumEventSender(getContext());
			tealSender.addExtraData(TealiumEventSender.getMagazineTypeMap("Magazine_ReadPage", "read_page"));

			
			tealSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("ReadPage",magazinePage
					, pubCode, emagIssue));
			
            tealSender.sendTrackData("mpapp_click");

			// The gallery index is the spread index in landscape and the image id in portrait.
			if (((mVisualGroup != null && mVisualGroup.getVisibility() == View.VISIBLE) || isFliping)) {
				mGallery
						.setSelection(
								(mOrientation == Configuration.ORIENTATION_LANDSCAPE) ? ContentStore.mCurrentBookIssueConfig
										.getSpreadByImageId(mCenterPage.mImageId)
										: mCenterPage.mImageId, true);
			} else {
				isFliping = true;
			}

			invalidate();
		}
	}
 
	/**
	 * Detaches the current action view in the reader and re-arms searchAndPutActionArea for the
	 * next idle draw.
	 */
	public void clearActionArea(){
		((PubReader)mContext).stopAndUnAssignActionView();
		mActionAreaAttached = false;	
	}	 
	
	/**
	 * Looks up action areas for the visible pages once per page. When the center and its partner
	 * form a spread in reading order, both pages are used if downloaded, otherwise whichever one
	 * is; in every other case only a downloaded center page is used.
	 */
	public void searchAndPutActionArea(){
		
		if(mActionAreaAttached){
			LogHelper.Log(TAG,"clearAll");
			return;
		}
		mActionAreaAttached = true;	
		
		
		int refIdx = mOrientation == Configuration.ORIENTATION_LANDSCAPE ? mCenterPage.mLandscapePosition: 0;

		// A center at refIdx -1 with a right neighbour at position 1 is the left half of a spread;
		// the id comparison rules out a pair formed across the ring's wrap-around.
		if ((refIdx == -1 && ALWAYS_DRAW_LEFT_RIGHT) && mRightPage.mLandscapePosition == 1 && mCenterPage.mImageId <= mRightPage.mImageId){
			if (ContentStore.mCurrentBookIssueData.mIsDownloadedList[mCenterPage.mImageId] && ContentStore.mCurrentBookIssueData.mIsDownloadedList[mRightPage.mImageId]){				
				checkPageActionArea(mCenterPage.mImageId, mRightPage.mImageId,1);
			}
			else if (ContentStore.mCurrentBookIssueData.mIsDownloadedList[mCenterPage.mImageId]){			
					
				checkPageActionArea(mCenterPage.mImageId,-1,1);
			}
			else if (ContentStore.mCurrentBookIssueData.mIsDownloadedList[mRightPage.mImageId]){				
				checkPageActionArea(0,mRightPage.mImageId,1);
			}			
		}
		else if ((refIdx == 1 && ALWAYS_DRAW_LEFT_RIGHT) && mLeftPage.mLandscapePosition == -1 && mLeftPage.mImageId <= mCenterPage.mImageId){
			
			if (ContentStore.mCurrentBookIssueData.mIsDownloadedList[mCenterPage.mImageId] && ContentStore.mCurrentBookIssueData.mIsDownloadedList[mLeftPage.mImageId]){				
				checkPageActionArea(mCenterPage.mImageId, mLeftPage.mImageId,-1);
			}
			else if (ContentStore.mCurrentBookIssueData.mIsDownloadedList[mCenterPage.mImageId]){			
					
				checkPageActionArea(mCenterPage.mImageId,-1,1);
			}
			else if (ContentStore.mCurrentBookIssueData.mIsDownloadedList[mLeftPage.mImageId]){				
				checkPageActionArea(0,mLeftPage.mImageId,1);
			}						
		} else {
			
			if (ContentStore.mCurrentBookIssueData.mIsDownloadedList[mCenterPage.mImageId]){				
				checkPageActionArea(mCenterPage.mImageId,-1,0);
			}						
		}
		
	}
	
		
	private void  checkPageActionArea(int thisPageImageId, int anotherPageImageId, int directionForDeltaDist){
			
		PubReader.isSinglePage=false;
		PubReader.hasEnquire= true;
		JSONArray actionData=ContentStore.mCurrentBookIssueConfig.getPageAreas(thisPageImageId);
		
		if(anotherPageImageId != -1){
			actionData=ContentStore.mCurrentBookIssueConfig.getPageAreas(anotherPageImageId);
		}
		
		
						
		//Calculate delta dist				
		int deltaDist = ContentStore.mCurrentBookIssueConfig.getPageInfo(thisPageImageId).optInt("width");
		
		int height = ContentStore.mCurrentBookIssueConfig.getPageInfo(thisPageImageId).optInt("height");
		
		if(deltaDist == 0 || height == 0) {
			deltaDist = mCenterPage.mCurrentWatchingBitmap.getWidth();			
			height = mCenterPage.mCurrentWatchingBitmap.getHeight();
		}
		
		
			
	}
	
	/**
	 * Builds one page's action-area description: its area JSON plus a pixel size taken from page
	 * info, or from the center page's shown bitmap when width or height is missing or 0. Returns
	 * null for id -1.
	 */
	public ActionAreaData getPageActionAreaData(int pageImageId, boolean isSpreadView){
		if(pageImageId == -1)
			return null;
		
		ActionAreaData actionAreaData = new ActionAreaData();
		
		PubReader.isSinglePage=false;
		PubReader.hasEnquire= true;
		JSONArray actionData=ContentStore.mCurrentBookIssueConfig.getPageAreas(pageImageId);
		
		//Calculate delta dist				
		int deltaDist = ContentStore.mCurrentBookIssueConfig.getPageInfo(pageImageId).optInt("width");
		
		int height = ContentStore.mCurrentBookIssueConfig.getPageInfo(pageImageId).optInt("height");
		
		if(deltaDist == 0 || height == 0) {
			deltaDist = mCenterPage.mCurrentWatchingBitmap.getWidth();			
			height = mCenterPage.mCurrentWatchingBitmap.getHeight();
		}
		
		// In a spread the side shift equals the page width, so the areas move right by one page;
		// for example a 768x1024 page gets deltaSide 768. A single page gets shift 0.
		if(isSpreadView) {
			actionAreaData.setParameters(pageImageId, deltaDist, deltaDist, height, actionData);
		} else {
			actionAreaData.setParameters(pageImageId, 0, deltaDist, height, actionData);
		}		
		
		return actionAreaData;
		
		
		
	}
	
	/**
	 * Hidden when the center page has a usable bitmap and shown when it does not; may be null.
	 */
	private ProgressBar mCenterProgressBar;

	public void setProgressBarView(ProgressBar centerProgressBar) {

		mCenterProgressBar = centerProgressBar;
	}

	/**
	 * Sizes the ring to min(total images, 5) and fills it with empty slots at id -1, so any window
	 * id differs and reloads. Sets mInitialized, which onDraw, onLayout and onSizeChanged wait
	 * for.
	 */
	public void initBitmapPageList(){
		if (ContentStore.mCurrentBookIssueConfig.getTotalImage() < 5) {
			mTotalPage = ContentStore.mCurrentBookIssueConfig.getTotalImage();
		} else {
			mTotalPage = 5;
		}
		
		mBitmapPageList = new BitmapPage[mTotalPage];
		LogHelper.Log(TAG, "total:"+mTotalPage+";"+ContentStore.mCurrentBookIssueConfig.getTotalImage());
		for(int i=0;i<mTotalPage;i++){
			mBitmapPageList[i] = new BitmapPage(null);
		}
		
		mInitialized = true;
	}
	
	/**
	 * bContentProviderReady: when true, pages are loaded on background threads
	 */
	public void setStartPositionAndPreLoad(int imageId,boolean bContentProviderReady){
		// A classified-list view rebuilds the ring from empty slots before positioning.
		if(PubReader.mClassifiedArrayList!= null && PubReader.mClassifiedArrayList.size()>0 ){ 
				initBitmapPageList();
		}
			// The old page's action view is dropped here; the new one is attached on the next idle
			// draw.
			clearActionArea();

		// The requested id goes through limitImageId first, and the slot and window math below
		// uses that result.
		final int startImageId = ContentStore.mCurrentBookIssueConfig.limitImageId(imageId);

		LogHelper.Log(TAG, "mtotal:"+mTotalPage);
		setPageIdx((startImageId) % mTotalPage);
		
		// Same window computation as setImage, centered on startImageId.
		int interval = (mTotalPage - 1) >> 1;
		int update_margin = (mTotalPage - 1) - (interval << 1);

		int leftImageId = startImageId - interval;
		int rightImageId = startImageId + interval;

		int underflow = 0;
		int overflow = 0;

		if (leftImageId < 0) {
			underflow = leftImageId * (-1); // start from 0
		}

		overflow = rightImageId
				- ContentStore.mCurrentBookIssueConfig
						.limitImageId(rightImageId); // check if exceeding the last image

		if (underflow > 0) {
			leftImageId = ContentStore.mCurrentBookIssueConfig
					.limitImageId(leftImageId);
			rightImageId = rightImageId + update_margin + underflow;
		} else if (overflow > 0) {
			rightImageId = ContentStore.mCurrentBookIssueConfig
					.limitImageId(rightImageId);

			leftImageId = leftImageId - update_margin - overflow;
		} else if (update_margin > 0) {
			int tmpLeftId = leftImageId - update_margin;

			if (tmpLeftId == ContentStore.mCurrentBookIssueConfig
					.limitImageId(tmpLeftId)) {
				leftImageId = tmpLeftId;
			} else {
				int tmpRightId = rightImageId + update_margin;
				if (tmpRightId == ContentStore.mCurrentBookIssueConfig
						.limitImageId(tmpRightId)) {
					rightImageId = tmpRightId;
				}
			}
		}
		LogHelper.Log(TAG, "background:"+bContentProviderReady);
		// The start page loads on a background thread only when content is ready and the reader is
		// in plain mode; otherwise it loads synchronously, so its bitmap exists before setImage
		// runs below.
		if (mBitmapPageList[mCurrentPageIdx].mImageId != startImageId) {
			if(bContentProviderReady&& (PubReader.mClassifiedArrayList==null && PubReader.mAllPageState==0)){
				LogHelper.Log(TAG, "abcdef11111");
				updateBitmapResource(mBitmapPageList[mCurrentPageIdx],startImageId);
			}
			else{
				LogHelper.Log(TAG, "abcdef2222");
				mBitmapPageList[mCurrentPageIdx].loadBitmapResource(startImageId);
			}
		}

		// The other window ids load in the background when bContentProviderReady is set, otherwise
		// synchronously; the start id is skipped because it was handled above.
		for (int i = leftImageId; i <= rightImageId; i++) {
			if (i != startImageId) {
				if (mBitmapPageList[i % mTotalPage].mImageId != i) {

					if (bContentProviderReady){
						LogHelper.Log(TAG, "abcdef3333");
					updateBitmapResource(mBitmapPageList[i % mTotalPage], i);
					}
					else {
						LogHelper.Log(TAG, "abcdef4444");
						mBitmapPageList[i % mTotalPage].loadBitmapResource(i);
					}
				}
			}
		}

		// Selects neighbours, recomputes aspect data and reports the page view for the start page.
		setImage(true);
	}
	
	/**
	 * Loads requestImageId into the slot on its own thread when the slot holds another id; if it
	 * already holds that id, only a stale Z1 rect is recomputed.
	 */
	private  void updateBitmapResource(BitmapPage bitmapPage, int requestImageId) {
		LogHelper.Log(TAG, "updateBitmapResource:"+(bitmapPage.mImageId != requestImageId)+":"+(!bitmapPage.isZ1RectRefCurrentBitmap()));
		
		if (bitmapPage.mImageId != requestImageId){
			bitmapPage.updateByThread(requestImageId);
		}
		else{							
				if (!bitmapPage.isZ1RectRefCurrentBitmap()) {						
					bitmapPage.getZ1Rect(false);	 
				}		
		}	
	}

	/**
	 * Adding mTotalPage before the modulo keeps the result non-negative, so slot 0 of 5 wraps to
	 * 4.
	 */
	public int getLeftPageIdx() {
		LogHelper.Log(TAG, "mcurrentpageidx:"+mCurrentPageIdx+";mtotal:"+mTotalPage+";left:"+(mCurrentPageIdx + mTotalPage - 1)
				% mTotalPage);
		return (mCurrentPageIdx + mTotalPage - 1) % mTotalPage;
	}

	public int getRightPageIdx() {
		// Slot 4 of 5 wraps to 0.
		return (mCurrentPageIdx + 1) % mTotalPage;
	}

	/**
	 * Any non-zero mode counts as spread view; onDraw treats -1 as a partner on the right and 1 as
	 * a partner on the left.
	 */
	public boolean isSpreadView() {
		return mAspectQuotient.mSpreadViewMode != 0;
	}

	/**
	 * Moves this view's observer registration from the old state to the new one; null only
	 * unsubscribes.
	 */
	public void setZoomState(ZoomState state) {
		if (mState != null)
			mState.deleteObserver(this);

		mState = state;

		if (mState != null) {
			mState.addObserver(this);
			invalidate();
		}
	}

	/**
	 * Must run before the first draw: it subscribes this view to the control's ZoomState and hands
	 * the control this view's aspect quotient.
	 */
	public void setZoomControl(DynamicZoomControl control) {
		mZoomControl = control;
		setZoomState(mZoomControl.getZoomState());
		mZoomControl.setAspectQuotient(getAspectQuotient());
	}

	public AspectQuotient getAspectQuotient() {
		return mAspectQuotient;
	}

	/**
	 * Renders a view into a new ARGB bitmap sized by its layout params; they must hold positive
	 * pixel sizes, because WRAP_CONTENT and MATCH_PARENT are negative and Bitmap.createBitmap
	 * throws for sizes of 0 or less.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v
				.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
		v.draw(c);
		return b;
	}
	
	/**
	 * Single pending request for the loader, guarded by the thread object's monitor; a newer
	 * request overwrites one not yet taken. -1 means none and -2 tells the loader to exit.
	 */
	private int mRequestOrgImageId = -1;
	private int mRequestZoomBitmapIdx = -1;
	
	/**
	 * Stores the request under the loader's lock and wakes it.
	 */
	private void postRequestForOrgImage(int imageId, int zoomBitmapIdx){
		synchronized(mLoadOrgBitmapThread) {
			mRequestOrgImageId = imageId;
			mRequestZoomBitmapIdx = zoomBitmapIdx;
			mLoadOrgBitmapThread.notify();
		}
	}
	
	/**
	 * Waits for a request, decodes that image at full resolution into the requested slot,
	 * refreshes the aspect quotient if it is still the center page, then asks for a redraw.
	 */
	public final Thread mLoadOrgBitmapThread = new Thread() {
		@Override
		public void run() {
			while (true) {
				
				int reqOrgImgId = -1;
				int reqZoomBitmapIdx = 0;
				
				synchronized(this) {
					// The -2 exit check sits inside the wait loop because -2 also satisfies the
					// loop's below-zero condition.
					while(mRequestOrgImageId < 0) {
						if(mRequestOrgImageId == -2) {
							return;
						}
						
						try{
							// An interrupt is only printed; the loop keeps waiting for a request.
							wait();
						} catch (InterruptedException e) {
							System.err.println (e.toString());
						}
					}
					
					reqOrgImgId = mRequestOrgImageId;
					reqZoomBitmapIdx = mRequestZoomBitmapIdx;
					// Taking the request clears it, so the next pass blocks until another one is
					// posted.
					mRequestOrgImageId = mRequestZoomBitmapIdx = -1;
				}
				
				// When the slot already holds this image, only its loading flag is cleared and no
				// decode happens.
				if(reqOrgImgId == mOriginalLoadedImageId[reqZoomBitmapIdx]) {
					mOriginalLoading[reqZoomBitmapIdx] = false;
					continue;
				}

				// The slot is marked empty before recycling, so onDraw stops matching it to a page
				// while the decode runs.
				mOriginalLoadedImageId[reqZoomBitmapIdx] = -1;
				mOriginalLoading[reqZoomBitmapIdx] = true;
				if (mOriginalBitmap[reqZoomBitmapIdx] != null) {
					mOriginalBitmap[reqZoomBitmapIdx].recycle();
				}

				// full-resolution bitmap
				mOriginalBitmap[reqZoomBitmapIdx] = ContentStore.mCurrentBookIssueConfig
						.getBitmapImageById(reqOrgImgId,
								mOrginalBitmapFactoryOpts);

				mOriginalLoadedImageId[reqZoomBitmapIdx] = reqOrgImgId;
				mOriginalLoading[reqZoomBitmapIdx] = false;

				// Only an image that is still the center page updates the aspect quotient with its
				// full-resolution size.
				if (mOriginalLoadedImageId[reqZoomBitmapIdx] == getPosition()) {
					mAspectQuotient.updateAspectQuotient(mViewWidth, mViewHeight,
							mOriginalBitmap[reqZoomBitmapIdx].getWidth(),
							mOriginalBitmap[reqZoomBitmapIdx].getHeight(),
							mOrientation == Configuration.ORIENTATION_LANDSCAPE ? mCenterPage.mLandscapePosition
									: 0);
				}

				// postInvalidate because this runs off the UI thread.
				postInvalidate();
			}
		}
		
		// Same rendering as the static loadBitmapFromView, declared on the loader thread object.
		public Bitmap loadBitmapFromView(View v) {
		   Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		   Canvas c = new Canvas(b);
		   v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
		   v.draw(c);
		   return b;
		}
	};

	/**
	 * Maps pan (view center as a fraction of the bitmap) and zoom to a source rect in the bitmap
	 * and a destination within the view's bounds, then clips both at the bitmap edges. Example:
	 * 1000x1000 view at 0,0 and a 500x1000 bitmap at zoom 1: scaleX 2, scaleY 1, aspect 0.5, zoomX
	 * 0.5, zoomY 1. At pan 0.5 the source spans -250..750, clipped to 0..500, and the destination
	 * shrinks by 250 * 0.5 * 2 = 250 on each side, to 250..750.
	 */
	private void getActiveZoomRect(float bitmapW, float bitmapH, Rect rectSrc, Rect rectDst,
			float panX, float panY, float zoom) {
		final float viewScaleX = mViewWidth / bitmapW;
		final float viewScaleY = mViewHeight / bitmapH;
		final float aspect = viewScaleY / viewScaleX;
		final float zoomX = Math.min(zoom, zoom * aspect);
		final float zoomY = Math.min(zoom, zoom / aspect);

		rectSrc.left = (int) ((panX - 1.0f / (zoomX * 2.0f)) * bitmapW);
		rectSrc.top = (int) ((panY - 1.0f / (2.0f * zoomY)) * bitmapH);
		rectSrc.right = (int) (rectSrc.left + bitmapW / zoomX);
		rectSrc.bottom = (int) (rectSrc.top + bitmapH / zoomY);
		rectDst.left = getLeft();
		rectDst.top = getTop();
		rectDst.right = getRight();
		rectDst.bottom = getBottom();

		// clip the source to the bitmap and shrink the destination accordingly
		if (rectSrc.left < 0) {
			rectDst.left = (int) (rectDst.left + -(float) rectSrc.left * zoomX * viewScaleX);
			rectSrc.left = 0;
		}
		if (rectSrc.right > bitmapW) {
			rectDst.right = (int) (rectDst.right - (rectSrc.right - bitmapW) * zoomX * viewScaleX);
			rectSrc.right = (int) bitmapW;
		}
		if (rectSrc.top < 0) {
			rectDst.top = (int) (rectDst.top + -(float) rectSrc.top * zoomY * viewScaleY);
			rectSrc.top = 0;
		}
		if (rectSrc.bottom > bitmapH) {
			rectDst.bottom = (int) (rectDst.bottom - (rectSrc.bottom - bitmapH) * zoomY * viewScaleY);
			rectSrc.bottom = (int) bitmapH;
		}
	}

	public int getDirection() {
		return mCenterPage.mLandscapePosition * -1;
	}
	
	private boolean lastPaint = false;
	/**
	 * Each draw, fires pageChangeFinish once per new center page, on its first fine-paint frame;
	 * on other frames sends event 2 to the channel when the paint changes from fast to fine.
	 */
	private void checkIsFinish(){
		
		if((lastPageIndx != mCenterPage.mImageId) && isFinePaint){
			lastPageIndx = mCenterPage.mImageId;
			
			BaseActivity.LogMessage("ImageZoomView", "page changed finish");
			pageChangeFinish();
		}
		else {
			if(isFinePaint!=lastPaint){
				lastPaint = isFinePaint;
				
				if(isFinePaint && callback!=null){
					callback.receiveEvent(2);				
				}
			}
		}
	}

	private int directionLastPage = -1;
	
	/**
	 * Each frame picks the paint, decides which bitmap each visible page shows (swapping in
	 * full-resolution images and requesting missing ones while idle) and draws the center page
	 * through the zoom state. It then places and draws the neighbours, or in spread mode the
	 * partner page at the center's scale plus the page beyond it, and finally the one-finger zoom
	 * indicator. It also updates the edges and gaps read by the flip triggers.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (!mInitialized)
			return;

		// Filtering is skipped while the view is touched or a fling runs.
		Paint paint = (isPressed() || mZoomControl.isFling()) ? mFastPaint
				: mFinePaint;
		if (paint == mFinePaint) {
			LogHelper.Log("801", "fine paint ");
			isFinePaint = true;
		} else {
			isFinePaint = false;
		}

		
		
		BitmapPage zoomBitmapPage = null;
		int zoomBitmapIdx = 0;
		int spreadFlag = 0;
		BitmapPage spreadBitmapPage = null;
		int spreadBitmapIdx = 1;

		LogHelper.Log(TAG, "onDraw:"+mLeftPage);

		// 1: the left page joins the center page in a spread, -1: the right page does
		if (mLeftPage.mLandscapePosition == -1 && mAspectQuotient.mSpreadViewMode == 1 && mOrientation == Configuration.ORIENTATION_LANDSCAPE)
			spreadFlag = 1;
		else if (mAspectQuotient.mSpreadViewMode == -1 && mRightPage.mLandscapePosition == 1 && mOrientation == Configuration.ORIENTATION_LANDSCAPE)
			spreadFlag = -1;
		
		LogHelper.Log(TAG, "mDraw:"+(PubReader.mClassifiedArrayList!=null)+";"+(PubReader.mAllPageState>0));
		// Single-page plain mode: neighbours show their fast bitmaps and the center uses
		// full-resolution slot 0, requested only while idle and only for a downloaded page.
		if (spreadFlag == 0 && ((PubReader.mClassifiedArrayList==null||PubReader.mClassifiedArrayList.size()<=0) && PubReader.mAllPageState<=0)) {
		
			mLeftPage.mCurrentWatchingBitmap = mLeftPage.mBitmap;
			mRightPage.mCurrentWatchingBitmap = mRightPage.mBitmap;
			
			if (mOriginalLoadedImageId[0] == mCenterPage.mImageId) {
				mCenterPage.mCurrentWatchingBitmap = mOriginalBitmap[0];

			} else {

				mCenterPage.mCurrentWatchingBitmap = mCenterPage.mBitmap;

				if (!mOriginalLoading[0] && !mZoomControl.isFling()
						&& !isPressed()) {
					if (ContentStore.mCurrentBookIssueData.mIsDownloadedList[mCenterPage.mImageId]) {
						postRequestForOrgImage(mCenterPage.mImageId, zoomBitmapIdx);
					}
				}
			}
		} else {

			// Partner on the right: the page beyond it, two slots right of center, is drawn after
			// it unless the center is within the last two images.
			if (spreadFlag == -1) {
				spreadBitmapPage = mRightPage;
				zoomBitmapPage = (mCenterPage.mImageId < ContentStore.mCurrentBookIssueConfig
						.getTotalImage() - 2) ? mBitmapPageList[(getRightPageIdx() + 1)
						% mTotalPage]
						: null;
				zoomBitmapIdx = 0;
				spreadBitmapIdx = 1;
			} else {
				spreadBitmapPage = mLeftPage;
				zoomBitmapPage = (mCenterPage.mImageId > 1) ? mBitmapPageList[(getLeftPageIdx() + mTotalPage - 1)
						% mTotalPage]
						: null;
				zoomBitmapIdx = 1;
				spreadBitmapIdx = 0;
			}
			
			LogHelper.Log(TAG, "zoomBitmapIdx:"+zoomBitmapIdx);

			// The outer page is drawn from its fast bitmap, so its Z1 rect is refreshed against
			// that bitmap.
			if (zoomBitmapPage != null) {
				zoomBitmapPage.mCurrentWatchingBitmap = zoomBitmapPage.mBitmap;
				if (!zoomBitmapPage.isZ1RectRefCurrentBitmap()) {
					zoomBitmapPage.getZ1Rect(false);
				}
			}
			
			LogHelper.Log(TAG, "12345:"+PubReader.mCategoryName.equals(mCategoryName));
			
			if(mOriginalLoadedImageId[zoomBitmapIdx]==0&&lastIndex!=20){ 
			
				LogHelper.Log(TAG, "0123");
			}	 
			
			else if(mOriginalLoadedImageId[zoomBitmapIdx]==20){
			}
			lastIndex=mOriginalLoadedImageId[zoomBitmapIdx];
						
			LogHelper.Log(TAG, "ondraw:"+mOriginalLoadedImageId[zoomBitmapIdx] + ", " + mCenterPage.mImageId + ", " + zoomBitmapIdx);
	
			if((PubReader.mClassifiedArrayList!=null &&mCenterPage.mImageId==0)  && PubReader.mClassifiedArrayList.size()>0){
			LogHelper.Log(TAG, "PubReader.mClassifiedArrayList:"+PubReader.mClassifiedArrayList.get(mCenterPage.mImageId)+","+mOriginalLoadedImageId[zoomBitmapIdx]);
			}
			
			// The center page uses its full-resolution slot when that slot holds it, otherwise its
			// fast bitmap plus an idle-time request.
			if (mOriginalLoadedImageId[zoomBitmapIdx] == mCenterPage.mImageId) {
				mCenterPage.mCurrentWatchingBitmap = mOriginalBitmap[zoomBitmapIdx];
			} else {

				mCenterPage.mCurrentWatchingBitmap = mCenterPage.mBitmap;

				if (!mOriginalLoading[zoomBitmapIdx] && !mZoomControl.isFling()
						&& !isPressed()) {
					if (ContentStore.mCurrentBookIssueData.mIsDownloadedList[mCenterPage.mImageId]) {
						postRequestForOrgImage(mCenterPage.mImageId, zoomBitmapIdx);
					}
				}
			}
			

			// Same for the partner page; when it switches to a different bitmap object its Z1
			// reference is cleared, so the rect is recomputed for the new size.
			if (mOriginalLoadedImageId[spreadBitmapIdx] == spreadBitmapPage.mImageId) {

				if (!mOriginalBitmap[spreadBitmapIdx]
						.equals(spreadBitmapPage.mCurrentWatchingBitmap)) {
					spreadBitmapPage.mZ1RectRefBitmap = null;
				}

				spreadBitmapPage.mCurrentWatchingBitmap = mOriginalBitmap[spreadBitmapIdx];
				
			} else {
				spreadBitmapPage.mCurrentWatchingBitmap = spreadBitmapPage.mBitmap;

				if (!mOriginalLoading[spreadBitmapIdx]
						&& !mZoomControl.isFling() && !isPressed()) {
					if (ContentStore.mCurrentBookIssueData.mIsDownloadedList[spreadBitmapPage.mImageId]) {
						postRequestForOrgImage(spreadBitmapPage.mImageId, spreadBitmapIdx);
					}
				}
			}
		
		}
	
		LogHelper.Log(TAG, "ondraw1234");
		// Action areas are attached only while idle, never during a touch or fling.
		if (!mZoomControl.isFling() && !isPressed()) {	
			LogHelper.Log(TAG, "ondraw123");
			searchAndPutActionArea();
		}
		
		checkIsFinish();
		
		
		// true recomputes the center's Z1 rect from the bitmap it now shows, which may be the
		// full-resolution one.
		if (!mCenterPage.isZ1RectRefCurrentBitmap()) {
			mCenterPage.getZ1Rect(true);
		}

		// Without a usable center bitmap the view size is used for the rect math and the progress
		// bar is shown.
		float bitmapW, bitmapH;
		if (mCenterPage.mCurrentWatchingBitmap != null && !mCenterPage.mCurrentWatchingBitmap.isRecycled()) {
			if (mCenterProgressBar != null)
				mCenterProgressBar.setVisibility(View.INVISIBLE);

			bitmapW = mCenterPage.mCurrentWatchingBitmap.getWidth();
			bitmapH = mCenterPage.mCurrentWatchingBitmap.getHeight();
		} else {
			bitmapW = mViewWidth;
			bitmapH = mViewHeight;
		}

		getActiveZoomRect(bitmapW, bitmapH, mRectSrc, mRectDst, mState.getPanX(), mState.getPanY(),
				mState.getZoom());

		// Horizontal zoom relative to the view width; the center page spans mViewWidth * xz1
		// screen pixels.
		float xz1 = mState.getZoomX(mAspectQuotient.get());

		// Example: width 800, xz1 1 and pan 0.5 give a left edge of 400 - 400 = 0 and a right edge
		// of 800; pan 1.0 moves the left edge to -400.
		mLeftEdge = (mViewWidth >> 1) - mViewWidth * xz1 * mState.getPanX();
		mRightEdge = mLeftEdge + mViewWidth * xz1;

		if (mCenterPage.mCurrentWatchingBitmap != null && !mCenterPage.mCurrentWatchingBitmap.isRecycled())
			canvas.drawBitmap(mCenterPage.mCurrentWatchingBitmap, mRectSrc,
					mRectDst, paint);
		else {
			if (mCenterProgressBar != null)
				mCenterProgressBar.setVisibility(View.VISIBLE);
		}
		// Once a fling ends, neighbours still in a fling-out layout revert to their default Z1
		// rects.
		if (!mZoomControl.isFling()) {
			mLeftPage.clearFlingOutDrawState();
			mRightPage.clearFlingOutDrawState();
		}
		
		int leftBlankDistDelta = 0;
		
		// Image 0 has no left neighbour to draw.
		if (mCenterPage.mImageId != 0) {

			// A left spread partner with a freshly computed rect also updates the side-page zoom
			// and the pan limits before drawing.
			if (!mLeftPage.isZ1RectRefCurrentBitmap()) {									
				mLeftPage.getZ1Rect(true);
			
				if (spreadFlag == 1) {
					mAspectQuotient.setSidePageStdZoom(mLeftPage.mDefaultZoom,
							mLeftPage.mAQvalue);
					mZoomControl.updatePanLimits();
				}
				
			}

			// Starts from the neighbour's fitted destination rect and moves it only horizontally.
			Rect rectSrcLeft = new Rect(mLeftPage.mRectCenterDstZ1);

			// A spread partner's rect is placed flush against the center's left edge.
			if (spreadFlag == 1) {
				rectSrcLeft.offsetTo(mRectDst.left
						- mLeftPage.mRectCenterDstZ1.width(), rectSrcLeft.top);
			} else {
				mLeftBlankDist = 0;
				// Portrait gap: half the width left over beside the zoomed center (0 once it fills
				// the screen), plus half the neighbour's own unused width. Example: width 800, xz1
				// 0.75 and neighbour virtual width 600 give 100 + 100 = 200.
				if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
					mLeftBlankDist = ((int) (mViewWidth - mViewWidth * xz1)) >> 1;
					mLeftBlankDist = (mLeftBlankDist < 0) ? 0 : mLeftBlankDist; 
					
					int virtualDiff = ((mViewWidth-mLeftPage.mDisplayVirtualWidth) >> 1);
					leftBlankDistDelta = (virtualDiff<=0)? 0: virtualDiff;
					mLeftBlankDist += leftBlankDistDelta;					
										
				} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					// The landscape base gap depends on spread mode: half the view for mode 1,
					// half the view minus the center's width for mode -1, otherwise the half
					// margin. The shift then adds space according to the neighbour's own landscape
					// position.
					mLeftBlankDist = (mAspectQuotient.mSpreadViewMode == 1) ? (mViewWidth >> 1)
							: ((mAspectQuotient.mSpreadViewMode == -1) ? ((int) ((mViewWidth >> 1) - mViewWidth
									* xz1))
									: ((int) (mViewWidth - mViewWidth * xz1)) >> 1);
					mLeftBlankDist = (mLeftBlankDist < 0) ? 0 : mLeftBlankDist; 
					
					int shiftByLandscapePosition =  (mLeftPage.mLandscapePosition == -1) ? (mViewWidth >> 1)
							:( (mLeftPage.mLandscapePosition == 1) ? ((mViewWidth>>1) - mLeftPage.mRectCenterDstZ1.width()) 
							: ((mViewWidth-mLeftPage.mDisplayVirtualWidth) >> 1) );
					leftBlankDistDelta = (shiftByLandscapePosition<=0)? 0: shiftByLandscapePosition;			 
					mLeftBlankDist += leftBlankDistDelta;					
					
					
				}

				// The neighbour's right edge sits mLeftBlankDist pixels left of the center's
				// destination rect.
				rectSrcLeft.offsetTo(
						mRectDst.left - mLeftBlankDist
								- mLeftPage.mRectCenterDstZ1.width(),
						rectSrcLeft.top);

			}
			// Drawn only when part of it is on screen and its slot is not reloading; once fully
			// off screen its fling-out layout is dropped.
			if (rectSrcLeft.right > 0) {
				if (!mLeftPage.mLoading) {

					// The spread partner is drawn at the center's zoom scaled by the ratio of
					// their default zooms, so both halves share one scale.
					if (mLeftPage.mCurrentWatchingBitmap != null && !mLeftPage.mCurrentWatchingBitmap.isRecycled() && spreadFlag == 1) {
						Rect sideRectSrc, sideRectDst;
						sideRectSrc = new Rect();
						sideRectDst = new Rect();

						bitmapW = mLeftPage.mCurrentWatchingBitmap.getWidth();
						bitmapH = mLeftPage.mCurrentWatchingBitmap.getHeight();

						// Example: zoom 2, center default zoom 1 and partner default zoom 0.5 give
						// ratio 1.
						float ratio = mState.getZoom()
								/ mCenterPage.mDefaultZoom
								* mLeftPage.mDefaultZoom;

						float z1_act_w = mViewWidth
								* Math.min(ratio, ratio * mLeftPage.mAQvalue);
						float z1_act_h = mViewHeight
								* Math.min(ratio, ratio / mLeftPage.mAQvalue);
						float z1_ori_h = mViewHeight
								* Math.min(mState.getZoom(), mState.getZoom()
										/ mLeftPage.mAQvalue);

						// cc is the pan that puts the partner's right edge on the center's left
						// destination edge; cy passes the center's vertical pan through the two
						// pages' height ratio so their tops stay aligned.
						float cc = (mViewWidth / 2 - (mRectDst.left - z1_act_w))
								/ z1_act_w;
						float cy = (mState.getPanY() - 0.5f) * z1_ori_h
								/ z1_act_h + 0.5f;

						getActiveZoomRect(bitmapW, bitmapH, sideRectSrc, sideRectDst,
								cc, cy, ratio);

						// The drawn content now begins one partner width further left.
						mLeftEdge -= z1_act_w;

						canvas.drawBitmap(mLeftPage.mCurrentWatchingBitmap,
								sideRectSrc, sideRectDst, paint);

						// The page beyond the partner is placed further left, by a gap from the
						// partner's width plus a shift from its own landscape position.
						if (zoomBitmapPage != null
								&& !zoomBitmapPage.mCurrentWatchingBitmap
										.isRecycled()) {
							
							mLeftBlankDist = (int) ((mViewWidth >> 1) - z1_act_w);
							mLeftBlankDist = (mLeftBlankDist < 0) ? 0 : mLeftBlankDist; 
							
							int shiftByLandscapPosition =  (zoomBitmapPage.mLandscapePosition == -1) ? (mViewWidth >> 1)
																: ((zoomBitmapPage.mLandscapePosition == 1) ? ((mViewWidth>>1) - zoomBitmapPage.mRectCenterDstZ1.width()) 
																: (zoomBitmapPage.mLandscapePosition == 0 ? ((mViewWidth-zoomBitmapPage.mRectCenterDstZ1.width()) >> 1): 0));
							mLeftBlankDist += shiftByLandscapPosition;							  

							Rect optRectLeft = new Rect(
									zoomBitmapPage.mRectCenterDstZ1);
							optRectLeft
									.offsetTo(sideRectDst.left
											- mLeftBlankDist
											- zoomBitmapPage.mRectCenterDstZ1
													.width(),
											zoomBitmapPage.mRectCenterDstZ1.top);

							if (optRectLeft.right > 0)
								canvas.drawBitmap(
										zoomBitmapPage.mCurrentWatchingBitmap,
										zoomBitmapPage.mRectCenterSrcZ1,
										optRectLeft, paint);
						}
					} else {
						// Otherwise the neighbour's fast bitmap is drawn into its fitted rect; an
						// IllegalArgumentException from drawBitmap is printed and the frame
						// continues.
						if (mLeftPage != null && mLeftPage.mBitmap != null) {
						try {
							canvas.drawBitmap(mLeftPage.mBitmap,
									mLeftPage.mRectCenterSrcZ1, rectSrcLeft,
									paint);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}}
					}

				}
			} else {
				mLeftPage.clearFlingOutDrawState();
			}
		}

		// The last image has no right neighbour.
		if (mCenterPage.mImageId != ContentStore.mCurrentBookIssueConfig
				.getTotalImage() - 1) {
			if (!mRightPage.isZ1RectRefCurrentBitmap()) {
				mRightPage.getZ1Rect(true);
				if (spreadFlag == -1) {
					mAspectQuotient.setSidePageStdZoom(
							mRightPage.mDefaultZoom, mRightPage.mAQvalue);
					mZoomControl.updatePanLimits();
				}
			}

			Rect rectSrcRight = new Rect(mRightPage.mRectCenterDstZ1);

			int rightBlankDistDelta = 0;
			
			// The right gap mirrors the left one; in portrait a non-zero gap gets one extra pixel.
			if (spreadFlag != -1) {
				mRightBlankDist = 0;
				if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
					mRightBlankDist = ((int) (mViewWidth - mViewWidth * xz1)) >> 1;
					mRightBlankDist = (mRightBlankDist < 0) ? 0 : mRightBlankDist;
				
					int virtualDiff =  ((mViewWidth-mRightPage.mDisplayVirtualWidth) >> 1);
					rightBlankDistDelta = (virtualDiff<=0)?0:virtualDiff;									
					mRightBlankDist += rightBlankDistDelta;					
								
					if (mRightBlankDist != 0){ 
						mRightBlankDist += 1;
					}							
											
					
				} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {

					mRightBlankDist = (mAspectQuotient.mSpreadViewMode == -1) ? (mViewWidth >> 1)
							: ((mAspectQuotient.mSpreadViewMode == 1) ? ((int) ((mViewWidth >> 1) - mViewWidth
									* xz1))
									: ((int) (mViewWidth - mViewWidth * xz1)) >> 1);
					mRightBlankDist = (mRightBlankDist < 0) ? 0 : mRightBlankDist; 										
					
					
					int recalibration =(mRightPage.mLandscapePosition == 1) ? (mViewWidth>>1) 
									:( (mRightPage.mLandscapePosition == -1) ? ((mViewWidth>>1)-mRightPage.mRectCenterDstZ1.width()) 
																			: ((mViewWidth-mRightPage.mDisplayVirtualWidth) >> 1) );			
					
					rightBlankDistDelta =(recalibration<=0)?0:recalibration;
					mRightBlankDist +=rightBlankDistDelta;

				}
				// The neighbour's left edge sits mRightBlankDist pixels right of the center's
				// destination rect.
				rectSrcRight.offsetTo(mRectDst.right + mRightBlankDist, rectSrcRight.top);
			} else {
				// A spread partner sits flush against the center's right edge.
				rectSrcRight.offsetTo(mRectDst.right, rectSrcRight.top);
			}

			if (rectSrcRight.left < mViewWidth) {
				if (!mRightPage.mLoading) {

					if (mRightPage.mCurrentWatchingBitmap != null && !mRightPage.mCurrentWatchingBitmap.isRecycled() && spreadFlag == -1) {
						Rect sideRectSrc, sideRectDst;
						sideRectSrc = new Rect();
						sideRectDst = new Rect();

						bitmapW = mRightPage.mCurrentWatchingBitmap.getWidth();
						bitmapH = mRightPage.mCurrentWatchingBitmap
								.getHeight();

						float ratio = mState.getZoom()
								/ mCenterPage.mDefaultZoom
								* mRightPage.mDefaultZoom;

						float z1_act_w = mViewWidth
								* Math.min(ratio, ratio * mRightPage.mAQvalue);
						float z1_act_h = mViewHeight
								* Math.min(ratio, ratio / mRightPage.mAQvalue);
						float z1_ori_h = mViewHeight
								* Math.min(mState.getZoom(), mState.getZoom()
										/ mRightPage.mAQvalue);

						// This pan puts the partner's left edge on the center's right destination
						// edge.
						float cc = (mViewWidth / 2 - mRectDst.right) / z1_act_w;
						float cy = (mState.getPanY() - 0.5f) * z1_ori_h
								/ z1_act_h + 0.5f;

						getActiveZoomRect(bitmapW, bitmapH, sideRectSrc, sideRectDst,
								cc, cy, ratio);

						// The drawn content now ends one partner width further right.
						mRightEdge += z1_act_w;

						canvas.drawBitmap(mRightPage.mCurrentWatchingBitmap,
								sideRectSrc, sideRectDst, paint);

						if (zoomBitmapPage != null
								&& !zoomBitmapPage.mCurrentWatchingBitmap
										.isRecycled()) {
							
							// The page beyond the right partner is placed further right, by a gap
							// built the same way as on the left.
							mRightBlankDist = (int) ((mViewWidth >> 1) - z1_act_w);
							mRightBlankDist = (mRightBlankDist < 0) ? 0 : mRightBlankDist; 
							
							int shiftByPortrait = (zoomBitmapPage.mLandscapePosition == -1) ? ((mViewWidth>>1) - zoomBitmapPage.mRectCenterDstZ1.width())
																: (zoomBitmapPage.mLandscapePosition == 1) ? (mViewWidth >> 1) 
																: (zoomBitmapPage.mLandscapePosition == 0) ? ((mViewWidth-zoomBitmapPage.mRectCenterDstZ1.width()) >> 1) : 0;
							mRightBlankDist += shiftByPortrait;							  

							Rect optRectRight = new Rect(
									zoomBitmapPage.mRectCenterDstZ1);
							optRectRight
									.offsetTo(
											sideRectDst.right + mRightBlankDist,
											zoomBitmapPage.mRectCenterDstZ1.top);

							if (optRectRight.left < mViewWidth)
								canvas.drawBitmap(
										zoomBitmapPage.mCurrentWatchingBitmap,
										zoomBitmapPage.mRectCenterSrcZ1,
										optRectRight, paint);
						}
					} else {
						if (mRightPage != null && mRightPage.mBitmap != null) {
						try {
							canvas.drawBitmap(mRightPage.mBitmap,
									mRightPage.mRectCenterSrcZ1, rectSrcRight,
									paint);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}}
					}

				}
			} else {
				mRightPage.clearFlingOutDrawState();
			}
		}
		
		//Show zoom logo
		if(mState.isOneFingerZoomMode()){
			float posX = mState.getOneFingerZoomStartX();
			float posY = mState.getOneFingerZoomStartY();
			float width = mLeftZoomLogo.getWidth() * 2;
			float height = mLeftZoomLogo.getHeight() / 2;
			
			boolean leftFinger = posX < (mLeftZoomLogo.getWidth());
			
			if(posX < width)
				posX = width;
			
			if(posY < height){
				posY = height;
			} else if(posY > (getHeight() - height)){
				posY = (getHeight() - height);
			}				
			
			if(leftFinger){
				canvas.drawBitmap(mRightZoomLogo, posX - mLeftZoomLogo.getWidth(), posY - height, paint);
			} else {
				canvas.drawBitmap(mLeftZoomLogo, posX - width, posY - height, paint);
			}
		}
	}

	/**
	 * Only moves the slot index; callers follow it with setImage to reassign the pages.
	 */
	public void setPageIdx(int idx) {
		mCurrentPageIdx = idx;
	}

	/**
	 * Flips forward once the source rect reaches the bitmap's right edge. A zoomed single page
	 * that is not panned fully right stays put unless animate or previousTriggered is set.
	 */
	public void checkTriggerNextBitmap(boolean animate, boolean previousTriggered) {	
		if (!animate && mAspectQuotient.mSpreadViewMode == 0 && mState.getZoom() > 1.0f && mState.getPanX() < 1.0f && !previousTriggered) {
			return;
		}
		// The flip requires the source rect's right edge to equal the center bitmap's width,
		// meaning the pan reached the bitmap's right edge, and a center that is not the last
		// image.
		if (mRectSrc.right == mCenterPage.mCurrentWatchingBitmap
				.getWidth()
				&& mCenterPage.mImageId != ContentStore.mCurrentBookIssueConfig
						.getTotalImage() - 1) {

			// If the right neighbour is the center's spread partner, the view first steps onto it
			// without reporting, so the flip below lands past the pair; at the second-to-last
			// image nothing lies past it.
			if ((mAspectQuotient.mSpreadViewMode == -1 && mRightPage.mLandscapePosition == 1)) {
				if (mCenterPage.mImageId == ContentStore.mCurrentBookIssueConfig
						.getTotalImage() - 2) {
					return;
				}
				setPageIdx(getRightPageIdx());
				setImage(false);
			} 
			
			clearActionArea();
			
			if (mRightPage.mBitmap == null){
				return;
				}
			// Fitted scale of the incoming page: aqValue is its aspect relative to the view,
			// default_zoom its Z1 zoom, and z1_act_w the screen pixels per bitmap pixel.
			int bitmapW = mRightPage.mBitmap.getWidth();
			int bitmapH = mRightPage.mBitmap.getHeight();
			float aqValue = (float) (mViewHeight * bitmapW)
					/ (bitmapH * mViewWidth);
			float default_zoom = Math.min(mRightPage.mDefaultZoom,
					mRightPage.mDefaultZoom * aqValue);//Z1
			
			
			float z1_act_w = default_zoom * mViewWidth;
			   z1_act_w /= bitmapW;			

			   // The pan keeps the page where it already appears: view center minus its screen
			   // left edge (mRightEdge + mRightBlankDist), in bitmap pixels, over the bitmap
			   // width. Example: width 800, an 800-pixel bitmap at scale 1 and left edge 900 give
			   // (400 - 900) / 800 = -0.625.
			   float estimate_pan_x = mViewWidth / (2 * z1_act_w) -  (mRightEdge + mRightBlankDist) / z1_act_w ;						   
			   estimate_pan_x /= bitmapW;	
			   
			   
			// The old center keeps its current pan and zoom layout as it leaves; the new page is
			// centered at the estimated pan and a zero-velocity fling is started from there.
			mCenterPage.setFlingOutDrawState(mState);
			setPageIdx(getRightPageIdx());
			setImage(true);
			mZoomControl.stopFling();
			mState.setPanX(estimate_pan_x);
			mState.notifyObservers();
			mZoomControl.startFling(0, 0);
		}
	}

	public void checkTriggerPrevBitmap(boolean animate, boolean previousTriggered) { 
		// Mirror of checkTriggerNextBitmap: a zoomed single page with room left to pan left stays
		// put.
		if (!animate && mAspectQuotient.mSpreadViewMode == 0 && mState.getZoom() > 1.0f && mState.getPanX() > 0.0f && !previousTriggered) {
			return;
		}
		// Flips back only when the source rect starts at bitmap x 0 and the center is not image 0.
		if (mRectSrc.left == 0
				&& mCenterPage.mImageId != 0) {

			// A left spread partner is stepped onto first; at image 1 nothing lies before the
			// pair.
			if ((mAspectQuotient.mSpreadViewMode == 1 && mLeftPage.mLandscapePosition == -1)){
				if (mCenterPage.mImageId == 1){
					return;
				}
				setPageIdx(getLeftPageIdx());
				setImage(false);
			}
			
			clearActionArea();
			if (mLeftPage.mBitmap == null){
				return;
				}
			int bitmapW = mLeftPage.mBitmap.getWidth();
			int bitmapH = mLeftPage.mBitmap.getHeight();
			float aqValue = (float) (mViewHeight * bitmapW)
					/ (bitmapH * mViewWidth);
			float default_zoom = Math.min(mLeftPage.mDefaultZoom,
					mLeftPage.mDefaultZoom * aqValue);//Z1
			float z1_act_w = default_zoom * mViewWidth;
			z1_act_w /= bitmapW;
			
			   // The incoming page's screen left edge is the center's left edge minus its
			   // displayed width and the gap, and it becomes a pan fraction as in
			   // checkTriggerNextBitmap. Example: edge 0, width 800, gap 100 give -900, so (400 +
			   // 900) / 800 = 1.625 for an 800-pixel bitmap at scale 1.
			   float estimate_pan_x = mLeftEdge - mLeftPage.mDisplayVirtualWidth - mLeftBlankDist;
			   estimate_pan_x = (mViewWidth / (2 * z1_act_w) -  estimate_pan_x / z1_act_w) / bitmapW;
			   
			mCenterPage.setFlingOutDrawState(mState);
			setPageIdx(getLeftPageIdx());
			setImage(true);
			mZoomControl.stopFling();
			mState.setPanX(estimate_pan_x);
			mState.notifyObservers();
			mZoomControl.startFling(0, 0);
		}
	}

	/**
	 * Recomputes size, orientation and aspect on layout, except while a classified list is shown;
	 * once initialized, the center page must have a shown bitmap.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if((PubReader.mClassifiedArrayList!=null&&PubReader.mClassifiedArrayList.size()>0)){
			return;
		}
		else {
			if (mInitialized) {
				mViewWidth = right - left;
				mViewHeight = bottom - top;

				mOrientation = (mViewWidth > mViewHeight) ? Configuration.ORIENTATION_LANDSCAPE
						: Configuration.ORIENTATION_PORTRAIT;

				// setOrientation marks every slot's Z1 rect stale, so each is recomputed for the
				// new size.
				setOrientation(mOrientation);
				mAspectQuotient.updateAspectQuotient(
						mViewWidth,
						mViewHeight,
						mCenterPage.mCurrentWatchingBitmap
								.getWidth(),
						mCenterPage.mCurrentWatchingBitmap
								.getHeight(),
						mOrientation == Configuration.ORIENTATION_LANDSCAPE ? mCenterPage.mLandscapePosition
								: 0);
				
				LogHelper.Log(TAG, "onlayout");
				searchAndPutActionArea();
				mAspectQuotient.notifyObservers();
			}
		}
	}

	/**
	 * The size is stored even before initialization, so the first getZ1Rect after
	 * initBitmapPageList has real dimensions; the rest matches onLayout without the
	 * classified-list check.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		
		mViewWidth = w;
		mViewHeight = h;

		if (!mInitialized)
			return;

		mOrientation = (mViewWidth > mViewHeight) ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT;

		setOrientation(mOrientation);

		mAspectQuotient.updateAspectQuotient(
				mViewWidth,
				mViewHeight,
				mCenterPage.mCurrentWatchingBitmap
						.getWidth(),
				mCenterPage.mCurrentWatchingBitmap
						.getHeight(),
				mOrientation == Configuration.ORIENTATION_LANDSCAPE ? mCenterPage.mLandscapePosition
						: 0);
		
		LogHelper.Log(TAG, "onsize");
		searchAndPutActionArea();
		mAspectQuotient.notifyObservers();
	}

	public void setGalleryAndVisualGroup(Gallery gallery, LinearLayout group) {
		mGallery = gallery;
		mVisualGroup = group;
	}

	/**
	 * Center image id, or -1 before a center page is set; used to tell whether a just-loaded
	 * bitmap still belongs to the center.
	 */
	public int getPosition() {
		return (mCenterPage != null) ? mCenterPage.mImageId : -1;
	}

	/**
	 * Clearing every mZ1RectRefBitmap makes isZ1RectRefCurrentBitmap false, so each slot's rect is
	 * recomputed on its next draw or load; mZoomControl must already be set.
	 */
	public void setOrientation(int orientation) {
		if(mBitmapPageList == null)
			return;
		
		LogHelper.Log(TAG, "mOrientation1:" + orientation + ", " + mOrientation);
		
		for (int i = 0; i < mTotalPage; i++)
			mBitmapPageList[i].mZ1RectRefBitmap = null;

		mOrientation = orientation;
		mZoomControl.setOrientation(mOrientation);
	}

	public int getOrientation() {
		return mOrientation;
	}

	/**
	 * One ring slot: the fast bitmap for an image id, the bitmap now shown (fast or
	 * full-resolution) and its Z1 layout, the rects that fit the page at its default zoom, plus
	 * background reload and fling-out state.
	 */
	public class BitmapPage {

		/**
		 * True from a reload request until its thread finds no further request; onDraw does not
		 * draw a neighbour while it is set.
		 */
		private boolean mLoading = false;
		
		public final Rect mRectCenterSrcZ1;
		public final Rect mRectCenterDstZ1;

		public Bitmap mBitmap;
		public Bitmap mCurrentWatchingBitmap;
		/**
		 * Bitmap the Z1 rects were last computed from, compared by identity to detect stale rects.
		 */
		private Bitmap mZ1RectRefBitmap;

		/**
		 * Bitmap aspect over view aspect; a 600x800 bitmap in a 1200x800 view gives 0.75 / 1.5 =
		 * 0.5.
		 */
		public float mAQvalue;
		public float mDefaultZoom;
		private boolean mIsFlingOut;
		public int mImageId;
		public int mLandscapePosition;

		/**
		 * Page width in screen pixels at its Z1 scale, read when placing neighbours.
		 */
		public int mDisplayVirtualWidth; 
		
		/**
		 * Pan and zoom captured when the page was flung out, used by getZ1Rect in place of the
		 * default fit until cleared.
		 */
		private float mFlingOutX;
		private float mFlingOutY;
		private float mFlingOutZoom;

		/**
		 * Per-slot loader thread and its pending id, guarded by this page's monitor; -1 means no
		 * request is pending.
		 */
		private Thread mLoadThread;
		private int mRequestImageId;

		/**
		 * Empty slots start at image id -1, which no window id matches, so the first preload
		 * reloads them.
		 */
		BitmapPage(Bitmap bitmap) {
			mBitmap = bitmap;
			mCurrentWatchingBitmap = mBitmap;
			mImageId = -1;
			mRectCenterSrcZ1 = new Rect();
			mRectCenterDstZ1 = new Rect();

			if (mBitmap != null)
				getZ1Rect(false);
		}

		public boolean isZ1RectRefCurrentBitmap() {
			return mZ1RectRefBitmap != null
					&& mCurrentWatchingBitmap != null
					&& mZ1RectRefBitmap
							.equals(mCurrentWatchingBitmap);
		}

		public void cleanup() {
			if (mBitmap != null){
				mBitmap.recycle();
			}
				

			if (mCurrentWatchingBitmap != null){
				mCurrentWatchingBitmap.recycle();
			}

			mBitmap = null;
			mCurrentWatchingBitmap = null;
		}

		public boolean isFlingOut() {
			return mIsFlingOut;
		}

		/**
		 * Drops the fling-out layout and recomputes the default Z1 rects; does nothing when the
		 * page was not flung out.
		 */
		public void clearFlingOutDrawState() {
			if (!mIsFlingOut)
				return;
			mIsFlingOut = false;
			getZ1Rect(false);
		}

		/**
		 * Captures the zoom state so the page keeps its on-screen layout while it leaves the
		 * center.
		 */
		public void setFlingOutDrawState(ZoomState state) {
			mFlingOutX = state.getPanX();
			mFlingOutY = state.getPanY();
			mFlingOutZoom = state.getZoom();
			mIsFlingOut = true;

			getZ1Rect(false);
		}

		/**
		 * Decodes imageId into this slot on the calling thread: on tablets a page not yet
		 * downloaded, outside classified mode, gets a 500x600 placeholder built from its thumbnail
		 * and the reader's downloading image; otherwise the fast decode. It then refreshes the
		 * landscape position and Z1 rects and, for the center slot, updates and notifies the
		 * aspect quotient.
		 */
		public void loadBitmapResource(int imageId) {
			if (mBitmap != null)
				mBitmap.recycle();
			this.mImageId = imageId;

			if (ContentStore.mCurrentBookIssueData == null)
				return;

			if (SystemUtilities.isTablet() && !ContentStore.mCurrentBookIssueData.mIsDownloadedList[imageId] 
						&& (PubReader.mClassifiedArrayList==null || 
								PubReader.mClassifiedArrayList.size() <=0)) {
				
				Bitmap bitmap = ContentStore.mCurrentBookIssueConfig
						.getBitmapThumbNailById(imageId);
				
				LinearLayout linearlayout = new LinearLayout(mContext);
				linearlayout.setOrientation(LinearLayout.VERTICAL);
				linearlayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				ImageView coverView = new ImageView(mContext);
				LinearLayout.LayoutParams cover_rankLayoutParams = new LinearLayout.LayoutParams(
						bitmap.getWidth(), bitmap.getHeight());
				cover_rankLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				cover_rankLayoutParams.topMargin = 150;
				coverView.setLayoutParams(cover_rankLayoutParams);
				coverView.setBackgroundColor(Color.TRANSPARENT);
				coverView.setImageBitmap(bitmap);
				linearlayout.addView(coverView);

				ImageView wordingView = new ImageView(mContext);
				LinearLayout.LayoutParams wording_rankLayoutParams = new LinearLayout.LayoutParams(
						240, 50);
				wording_rankLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				wordingView.setLayoutParams(wording_rankLayoutParams);
				wordingView
						.setImageBitmap(((PubReader) mContext).downloadingImageIdList[(((PubReader) mContext).downloadingImageNameIndex)][1]);
				wordingView.setBackgroundColor(Color.TRANSPARENT);
				linearlayout.addView(wordingView);

				int waitingBoxWidth = 500;
				int waitingBoxHeight = 600;
				
				// The layout is never attached to a window, so it is measured and laid out by hand
				// at exactly 500x600 and drawn into a bitmap of the same size.
				linearlayout.measure(View.MeasureSpec.makeMeasureSpec(
						waitingBoxWidth, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(waitingBoxHeight,
								View.MeasureSpec.EXACTLY));
				linearlayout.layout(0, 0, waitingBoxWidth,
						waitingBoxHeight);

				Bitmap b = Bitmap.createBitmap(waitingBoxWidth, waitingBoxHeight, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				
				linearlayout.draw(c);
				mBitmap = b;
			}
			else
			{
				mBitmap = ContentStore.mCurrentBookIssueConfig
					.getBitmapImageById(imageId, mFastcacheBitmapFactoryOpts);
			}

			mLandscapePosition = ContentStore.mCurrentBookIssueConfig
					.getLandscapePosition(imageId);

			getZ1Rect(false);

			// Only the center page's size feeds the aspect quotient.
			if (getPosition() == mImageId) {
				mAspectQuotient.updateAspectQuotient(
						mViewWidth, mViewHeight, mBitmap.getWidth(), mBitmap
								.getHeight(),
						mOrientation == Configuration.ORIENTATION_LANDSCAPE ? mCenterPage.mLandscapePosition
								: 0);

				mAspectQuotient.notifyObservers();
			}
		}
		
		/**
		 * Takes and clears the pending id under the page lock; when none is pending it also clears
		 * mLoading in the same locked step, so updateByThread cannot miss a loader that is
		 * finishing.
		 */
		private int getRequestImageId() {
			synchronized(this) {
				int imageId = mRequestImageId;
				mRequestImageId = -1;
				if (imageId == -1) mLoading = false;
				return imageId;
			}
		}
		
		/**
		 * Queues imageId for this slot: while its loader is alive and loading, that loader takes
		 * the new id on its next pass instead of a second thread starting. mImageId is set at
		 * once, so window checks treat the slot as already holding the new id.
		 */
		public void updateByThread(int imageId) {
			synchronized(this) {
				mRequestImageId = imageId;
				mImageId = mRequestImageId;
			if( mLoadThread != null && mLoadThread.isAlive() && mLoading)
				return;
			
			mLoading = true;
			}
			mLoadThread = new Thread () {
				@Override
				public void run()  {
					// Keeps loading until no request arrived during the last load, so rapid
					// requests collapse into the latest id, which is also mImageId.
					while(getRequestImageId() != -1) {
						loadBitmapResource(mImageId);
						getZ1Rect(false);
					}
					// One redraw after the final load.
					postInvalidate();
				}
			};
			
			mLoadThread.start();
		}
		
		/**
		 * Computes the fitted layout: aspect value, default zoom, then source and destination
		 * rects at Z1 or at the captured fling-out pan and zoom, clipped to the bitmap as in
		 * getActiveZoomRect. With no bitmap or a zero view or bitmap size it returns early and
		 * keeps the old rects and reference.
		 */
		public void getZ1Rect(boolean updateCurrentBitmap) {
			
			LogHelper.Log("robin@1895", (mBitmap==null)+":"+(mCurrentWatchingBitmap==null));
			if (mCurrentWatchingBitmap == null && mBitmap == null){ 
				return;
				}
			

			// true measures the shown bitmap when there is one, otherwise the fast bitmap.
			Bitmap tempWatchingBitmap = (updateCurrentBitmap&&mCurrentWatchingBitmap!=null) ? mCurrentWatchingBitmap
					: mBitmap;

			final int w = tempWatchingBitmap.getWidth();
			final int h = tempWatchingBitmap.getHeight();

			if (mViewWidth == 0 || mViewHeight == 0 || w == 0 || h == 0)
				return;

			mAQvalue = ((float) w / (float) h)
					/ ((float) mViewWidth / (float) mViewHeight);

			mDefaultZoom = 1.f;

			// In landscape, half of a spread shrinks so two pages fit side by side, but not below
			// 0.5; a standalone page is scaled by 1 / mAQvalue. Example: mAQvalue 0.5 gives
			// AQvalue2 1.0, not above 1, so zoom stays 1; mAQvalue 0.75 gives 1.5 and zoom 0.667.
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mLandscapePosition != 0) {
					float AQvalue2 = mAQvalue * 2.0f;
					if (AQvalue2 > 1.0f) {
						mDefaultZoom = Math.max(0.5f, 1.0f / AQvalue2);
					}
				} else {
					mDefaultZoom = 1.0f / mAQvalue;
				}
			}

			final float z1, relPosX, relPosY;

			if (!mIsFlingOut) {
				float minimal_Default_Zoom = Math.min(mDefaultZoom, mDefaultZoom
						/ mAQvalue);

				// Screen pixels per bitmap pixel: the smaller of zoom and zoom over aspect, times
				// view height over bitmap height. Example: view 1200x800, bitmap 600x800, zoom 1,
				// mAQvalue 0.5 give min(1, 2) * 800 / 800 = 1.
				z1 = minimal_Default_Zoom * mViewHeight / h;

				relPosX = 0.5f;
				// A standalone landscape page zoomed past the fit moves its vertical position up
				// to show the top; a minimal zoom of 2 gives 0.5 - 0.25 = 0.25.
				relPosY = mOrientation == Configuration.ORIENTATION_LANDSCAPE
						&& mLandscapePosition == 0 ? 0.5f - Math.max(
						0, (minimal_Default_Zoom - 1.0f) / minimal_Default_Zoom * 0.5f) : 0.5f;
			} else {
				relPosX = mFlingOutX;
				relPosY = mFlingOutY;
				z1 = Math.min(mFlingOutZoom, mFlingOutZoom / mAQvalue)
						* mViewHeight / h;
			}

			
			// The source is the view-sized window, in bitmap pixels, centered on the relative
			// position; the destination starts as the view bounds.
			mRectCenterSrcZ1.left = (int) (w * relPosX - mViewWidth / (2 * z1));
			mRectCenterSrcZ1.top = (int) (h * relPosY - mViewHeight / (2 * z1));
			mRectCenterSrcZ1.right = (int) (mRectCenterSrcZ1.left + mViewWidth
					/ z1);
			mRectCenterSrcZ1.bottom = (int) (mRectCenterSrcZ1.top + mViewHeight
					/ z1);
			mRectCenterDstZ1.left = getLeft();
			mRectCenterDstZ1.top = getTop();
			mRectCenterDstZ1.right = getRight();
			mRectCenterDstZ1.bottom = getBottom();

			// Clipping moves each destination edge inward by the clipped bitmap pixels times z1.
			if (mRectCenterSrcZ1.left < 0) {
				mRectCenterDstZ1.left += (-mRectCenterSrcZ1.left) * z1;
				mRectCenterSrcZ1.left = 0;
			}
			if (mRectCenterSrcZ1.right > w) {
				mRectCenterDstZ1.right -= (mRectCenterSrcZ1.right - w) * z1;
				mRectCenterSrcZ1.right = w;
			}

			if (mRectCenterSrcZ1.top < 0) {
				mRectCenterDstZ1.top += (-mRectCenterSrcZ1.top) * z1;
				mRectCenterSrcZ1.top = 0;
			}
			if (mRectCenterSrcZ1.bottom > h) {
				mRectCenterDstZ1.bottom -= (mRectCenterSrcZ1.bottom - h) * z1;
				mRectCenterSrcZ1.bottom = h;
			}

			// Records which bitmap these rects belong to, so isZ1RectRefCurrentBitmap can detect
			// stale rects.
			mZ1RectRefBitmap = (updateCurrentBitmap) ? mCurrentWatchingBitmap
					: mBitmap;
					
			mDisplayVirtualWidth = (int)(w*z1);			
		}
	}

	/**
	 * Any ZoomState change redraws the view.
	 */
	@Override
	public void update(Observable o, Object arg) {
		invalidate();
	}
	
	/**
	 * Receives page events: pageChangeFinish sends 0 and checkIsFinish sends 2.
	 */
	private ImageViewChannel callback;
	
	public void pageChangeFinish(){
		if(callback != null){
			callback.receiveEvent(0);
		}
	}
	
	public void setImageViewChannel(ImageViewChannel callback){
		this.callback = callback;
	}
	
	public class ActionAreaData {
		// parameters id for controller, deltaSide for ActionArea shift right,
		// pictureWidth and pictureHeight for rect calculation, JSONArray for
		// coord
		public int id = 0;
		public int deltaSide = 0;
		public int pictureWidth = 0;
		public int pictureHeight = 0;
		public JSONArray activeMedias = null;

		public void setParameters(int id, int deltaSide, int pictureWidth,
				int pictureHeight, JSONArray activeMedias) {
			this.id = id;
			this.deltaSide = deltaSide;
			this.pictureWidth = pictureWidth;
			this.pictureHeight = pictureHeight;
			this.activeMedias = activeMedias;
		}

		/**
		 * activeMedias must be set before this call, since its toString is invoked unguarded.
		 */
		public void printAll() {
			LogHelper.Log("kim", "id:" + id + " deltaSide:" + deltaSide
					+ " pictureWidth:" + pictureWidth + " pictureHeight:"
					+ pictureHeight + " JSONArray:" + activeMedias.toString());
		}

		public void print() {
			LogHelper.Log("kim", "id:" + id + " deltaSide:" + deltaSide
					+ " pictureWidth:" + pictureWidth + " pictureHeight:"
					+ pictureHeight);
		}
	}
}
