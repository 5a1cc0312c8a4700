/*
 * Builds a promotion banner from ContentStore.mPromotionData, with one head image (index 0) and up
 * to three side buttons (indices 1 to 3). A slot is shown only when its bitmap has a height and
 * the promotion count is greater than the slot's index. The constructor records how many side
 * buttons it added and the widest and tallest side images. changeOrientation must run after
 * construction and uses those values to size the head and the button strip. In portrait the strip
 * sits below the head; in landscape it sits to the right. A click reads the type and source for
 * the button's index and opens the reader, an in-app browser, a video viewer or a detail screen.
 */
package com.lanritro.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.BaseActivity;
import com.lanritro.activity.InAppBrowser;
import com.lanritro.activity.Store;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.ioutil.IOUtilities;

public class PromotionView extends RelativeLayout {
	
	private Context mContext;
	
	private PromotImageButton mHeadImageView;
	private LinearLayout mButtonLinearLayout;
	private PromotImageButton mButtonA;
	private PromotImageButton mButtonB;
	private PromotImageButton mButtonC;
	
	/**
	 * Number of side buttons actually added, from 0 to 3; each one adds 1 in the constructor.
	 */
	private int mSideLayoutWeight = 0;
	/**
	 * Widest intrinsic drawable width and tallest bitmap height among the side buttons that are
	 * shown; both stay 0 when none are shown.
	 */
	private int maxSideButtonWidth, maxSideButtonHeight;
	/**
	 * Tallest side image times the button count plus 20; for example, 3 buttons with a tallest
	 * height of 100 give 320.
	 */
	private int mSideLayoutHeight = 0;

	/**
	 * Used as the anchor for the RelativeLayout BELOW and RIGHT_OF rules in changeOrientation; it
	 * is assigned to the head only when the head is shown.
	 */
	private static int HEAD_ID = 1000;
	private static int PROMOT_BUTTON_A = 1001;
	private static int PROMOT_BUTTON_B = 1002;
	private static int PROMOT_BUTTON_C = 1003;
	
	/**
	 * Shared by every PromotImageButton's onDraw to paint the pressed overlay.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	
	
	public PromotionView(Context context){
		super(context);
		mContext = context;
		
		mHeadImageView = new PromotImageButton(mContext, 0);
		
		// Returns the loaded bitmap's pixel height, or 0 when no bitmap exists for index 0; a
		// result of 0 hides the head.
		int adjImageHeight = mHeadImageView.setImageBitmap();
		
		// -2 is the value of LayoutParams.WRAP_CONTENT.
		int adjHeight = -2;
		
		LayoutParams imageViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, adjHeight);
		
		// A hidden head is still added to this layout below, with View.GONE, so it takes no space.
		if(adjImageHeight > 0 && ContentStore.mPromotionData.getPromotionCount() >= 1) {
			mHeadImageView.setAdjustViewBounds(true);
			mHeadImageView.setId(HEAD_ID);
			mHeadImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewParams.setMargins(0,0,0,0);
			mHeadImageView.setLayoutParams(imageViewParams);
		} else {
			mHeadImageView.setVisibility(View.GONE);
		}
		
		mButtonLinearLayout = new LinearLayout(mContext);
		
		mButtonA = new PromotImageButton(mContext, 1);
		
		int adjImageHeightA = mButtonA.setImageBitmap();
		
		LinearLayout.LayoutParams subImageViewParamsA = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Button A needs at least 2 promotions, B needs 3 and C needs 4, because the head uses the
		// first one.
		if(adjImageHeightA > 0 && ContentStore.mPromotionData.getPromotionCount() >= 2) {
			// Safe to read because a non-zero height means the bitmap was just set as the
			// drawable.
			maxSideButtonWidth = mButtonA.getDrawable().getIntrinsicWidth();
			maxSideButtonHeight = adjImageHeightA;
			mSideLayoutWeight++;
			
			mButtonA.setAdjustViewBounds(true);
			mButtonA.setId(PROMOT_BUTTON_A);
			mButtonA.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each shown button gets weight 1, so the strip splits its space equally among them.
			subImageViewParamsA.weight = 1.0f;
			subImageViewParamsA.setMargins(0, 0, 0, 0);
			mButtonA.setLayoutParams(subImageViewParamsA);
			mButtonLinearLayout.addView(mButtonA);
		} else {
			mButtonA.setVisibility(View.GONE);
		}
		
		mButtonB = new PromotImageButton(mContext, 2);
		
		int adjImageHeightB = mButtonB.setImageBitmap();

		if(adjImageHeightB > 0 && ContentStore.mPromotionData.getPromotionCount() >= 3) {
			maxSideButtonWidth = Math.max(mButtonB.getDrawable().getIntrinsicWidth(), maxSideButtonWidth);
			maxSideButtonHeight = Math.max(adjImageHeightB, maxSideButtonHeight);
			mSideLayoutWeight++;
			
			mButtonB.setAdjustViewBounds(true);
			mButtonB.setId(PROMOT_BUTTON_B);
			mButtonB.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A new params object for each button, so the buttons do not share one instance.
			subImageViewParamsA = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			subImageViewParamsA.weight = 1.0f;
			subImageViewParamsA.setMargins(0, 0, 0, 0);
			mButtonB.setLayoutParams(subImageViewParamsA);
			mButtonLinearLayout.addView(mButtonB);
		} else {
			mButtonB.setVisibility(View.GONE);
		}
		
		mButtonC = new PromotImageButton(mContext, 3);
	
		int adjImageHeightC = mButtonC.setImageBitmap();

		if(adjImageHeightC > 0 && ContentStore.mPromotionData.getPromotionCount() >= 4) {
			maxSideButtonWidth = Math.max(mButtonC.getDrawable().getIntrinsicWidth(), maxSideButtonWidth);
			maxSideButtonHeight = Math.max(adjImageHeightC, maxSideButtonHeight);
			mSideLayoutWeight++;
			
			mButtonC.setAdjustViewBounds(true);
			mButtonC.setId(PROMOT_BUTTON_C);
			mButtonC.setScaleType(ImageView.ScaleType.FIT_CENTER);
			subImageViewParamsA = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			subImageViewParamsA.weight = 1.0f;
			subImageViewParamsA.setMargins(0, 0, 0, 0);
			mButtonC.setLayoutParams(subImageViewParamsA);
			mButtonLinearLayout.addView(mButtonC);
		} else {
			mButtonC.setVisibility(View.GONE);
		}
		
		// Initial value; the landscape branch of changeOrientation recomputes it.
		mSideLayoutHeight = maxSideButtonHeight * mSideLayoutWeight + 20;
		
		TextView txt = new TextView(mContext);
		txt.setText("Latest Issue");
		txt.setVisibility(View.INVISIBLE);
		
		// The head is added first and the strip second; the text view has no position rules.
		this.addView(mHeadImageView);
		this.addView(mButtonLinearLayout);
		this.addView(txt);
		
	}
	
	
	/**
	 * Call with the container width in pixels after construction; it replaces the padding and
	 * layout params on every call.
	 */
	public void changeOrientation(int orientation, int containerWidth) {
		LayoutParams imageViewParams = null;
		
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			int pHeadMarginTop = 5;
			int pHeadMarginBottom =  5;
			int pHeadMarginLeft = 5;
			int pHeadMarginRight = 5;
			// Bottom padding is 10, or 5 when side buttons follow below.
			mHeadImageView.setPadding(pHeadMarginLeft + 5, pHeadMarginTop + 5, pHeadMarginRight + 5, pHeadMarginBottom + 5 + (mSideLayoutWeight != 0 ? -5 : 0));
			mButtonA.setPadding(pHeadMarginLeft, 0, pHeadMarginRight, 0);
			mButtonB.setPadding(pHeadMarginLeft, 0, pHeadMarginRight, 0);
			mButtonC.setPadding(pHeadMarginLeft, 0, pHeadMarginRight, 0);
			
			imageViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imageViewParams.setMargins(0, 0, 0, 0);
			
			mHeadImageView.setLayoutParams(imageViewParams);
			
			// Allows 10 px for each gap between buttons; n buttons have n-1 gaps, and 0 buttons
			// give 0.
			int sideLayoutLeftMarginLeft = mSideLayoutWeight - 1 >= 0 ? (mSideLayoutWeight - 1) * 10 : 0;
			int scaleFactor = containerWidth - sideLayoutLeftMarginLeft - 20;
		
			// Gives each button an equal share of the width and the tallest aspect ratio. For
			// example, width 1000 with 2 buttons gives scaleFactor 970, and max 300x100 gives
			// 97000/600 = 161. With no buttons both products are 0, the float division gives NaN,
			// and the cast yields 0.
			int buttonHeight = (int)((float)(scaleFactor * maxSideButtonHeight) / (mSideLayoutWeight * maxSideButtonWidth));
			// The 15 equals the strip's top padding of 5 plus its bottom padding of 10.
			int buttonHeightLayout = buttonHeight + 15; // 5*3
			RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeightLayout);
			linearLayoutParams.addRule(RelativeLayout.BELOW, HEAD_ID);
			mButtonLinearLayout.setLayoutParams(linearLayoutParams);
			mButtonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			int pButtonMarginTop = 5;
			int pButtonMarginBottom =  10;
			int pButtonMarginLeft = 5;
			int pButtonMarginRight = 5;
			mButtonLinearLayout.setPadding(pButtonMarginLeft, pButtonMarginTop, pButtonMarginRight, pButtonMarginBottom);
		} else {
			
			int pHeadMarginTop = 5;
			int pHeadMarginBottom =  5;
			int pHeadMarginLeft = 5;
			int pHeadMarginRight = 5;
			mHeadImageView.setPadding(pHeadMarginLeft + 5, pHeadMarginTop + 5, pHeadMarginRight + 5 + (mSideLayoutWeight != 0 ? -5 : 0), pHeadMarginBottom + 5);
			mButtonA.setPadding(0, pHeadMarginTop, 0, pHeadMarginBottom);
			mButtonB.setPadding(0, pHeadMarginTop, 0, pHeadMarginBottom);
			mButtonC.setPadding(0, pHeadMarginTop, 0, pHeadMarginBottom);
			
			Drawable headDrawable = mHeadImageView.getDrawable();
			// The head has no drawable when its bitmap was missing, so its size falls back to 0.
			int headIntrinsicWidth = headDrawable != null ? headDrawable.getIntrinsicWidth() : 0;
			int headIntrinsicHeight = headDrawable != null ? headDrawable.getIntrinsicHeight() : 0;
			
			// With no side buttons, the strip height simply follows the head image height.
			if(mSideLayoutWeight == 0) {
				mSideLayoutHeight = headIntrinsicHeight;
			} else {
				mSideLayoutHeight = maxSideButtonHeight * mSideLayoutWeight + 20;
			}
			
			if ( mSideLayoutHeight < 0 ) {
				mSideLayoutHeight = 0;
			}
			
			
			// Scales the head, resized to mSideLayoutHeight with its aspect kept, plus the widest
			// side button, so both fit into containerWidth-30. For example, a head of 800x400 and
			// 2 buttons with max 200x150 give height 320 and head width 640. Then 640+200 = 840,
			// and 970/840 ≈ 1.1548.
			float adjustRatio = (float)(containerWidth - 30) / ((int)((float)(headIntrinsicWidth * mSideLayoutHeight) / headIntrinsicHeight) + (mSideLayoutWeight != 0 ? maxSideButtonWidth : 0));
			// Continuing the example: 640 × 1.1548 gives 739, and 320 × 1.1548 + 20 gives a height
			// of 389.
			int hHeadWidth = (int)((float)(headIntrinsicWidth * mSideLayoutHeight) / headIntrinsicHeight * adjustRatio);
			int hHeadHeight = (int)(mSideLayoutHeight * adjustRatio) + 20;
						
			// Adds 5 more width when no side buttons exist; in the example the head is 754 wide.
			imageViewParams = new LayoutParams(hHeadWidth + 15 + (mSideLayoutWeight != 0 ? 0 : 5), hHeadHeight);
			imageViewParams.setMargins(0, 0, 0, 0);
			imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mHeadImageView.setLayoutParams(imageViewParams);
			
			mButtonLinearLayout.setOrientation(LinearLayout.VERTICAL);
			
			// The strip takes the remaining width, which is 1000-739-15 = 246 in the example, and
			// has the head's height.
			RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(containerWidth - hHeadWidth - 15, hHeadHeight);
			linearLayoutParams.addRule(RelativeLayout.RIGHT_OF, PromotionView.HEAD_ID);
			mButtonLinearLayout.setLayoutParams(linearLayoutParams);
			
			int pButtonMarginTop = 5;
			int pButtonMarginBottom =  5;
			int pButtonMarginLeft = 5;
			int pButtonMarginRight = 10;
			mButtonLinearLayout.setPadding(pButtonMarginLeft, pButtonMarginTop, pButtonMarginRight, pButtonMarginBottom);
		}
		
	}

	
	/**
	 * Inner class, so each button reads the outer mContext and mPaint; the index selects which
	 * promotion's bitmap, source and type it uses.
	 */
	public class PromotImageButton extends ImageButton implements OnClickListener {

		private int mButtonIdx;
		
		public PromotImageButton(Context context, int viewIdx) {
			super(context);
			
			mButtonIdx = viewIdx;
			
			this.setClickable(true);
			this.setOnClickListener(this);
			setBackgroundResource(R.drawable.highlight_area);
		}
		
		@Override
		protected void onDraw(Canvas canvas){
			super.onDraw(canvas);
			
			// While pressed, a solid overlay in the pressed colour is painted over the whole clip
			// area after the image.
			if(this.isPressed()) {
				Rect dst = canvas.getClipBounds();
				mPaint.setColor(ContentStore.color_area_pressed_background);
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawRect(dst, mPaint);
			}
		}
		
		/**
		 * Loads the bitmap for mButtonIdx, when there is one, and returns its height, or 0 when
		 * there is no promotion data or no bitmap.
		 */
		public int setImageBitmap() {
				Bitmap image = null;
				
				if(ContentStore.mPromotionData != null) {
					image = ContentStore.mPromotionData.getBitmap(mButtonIdx);
					
					if(image != null) {
						setImageBitmap(image);
					}
				}
				
				return (image != null ? image.getHeight():0);
		}
		
		@Override
		public void onClick(View v) {
			
			// Returns without action when there is no source or when offline mode is shown.
			String sourceString = ContentStore.mPromotionData.getSource(mButtonIdx);
			
			if(sourceString == null) {
				return;
			}
			
			if(IOUtilities.isShowOfflineMode(mContext)) {
				return;
			}
			
			Intent intent = null;
			
			// Type 101 opens either a reader item or a web page, 102 plays a video and 103 opens a
			// detail view; any other type does nothing.
			switch(ContentStore.mPromotionData.getType(mButtonIdx)) {
			case 101:
				if (sourceString.indexOf("show://") >= 0) {
					// the item id lies between "show://" and '#', or the end when there is no '#'
					int idEnd = sourceString.indexOf('#');
					String pubId = sourceString.substring(sourceString.indexOf("show://") + 7, idEnd >= 0 ? idEnd : sourceString.length());
					// Sets the shared current issue before the analytics call and the reader
					// launch that follow.
					ContentStore.mCurrentBookIssueData = ContentStore.getBookIssueDataByItemID(pubId);

					AnalyticLogger.gaOpenIssueWithInfo(AnalyticLogger.gaCurrentBookIssueConfigInfo());

					// The context must be a Store activity for this cast.
					PubReader.launchPubReader((Store)mContext, -1, 300);
				}
				else if(sourceString.indexOf("http") >= 0) {
					((BaseActivity)mContext).mIsSameApp = true;
					// The context must be a BaseActivity for the cast above and an Activity for
					// the transition below.
					intent = new Intent(mContext, InAppBrowser.class);
					intent.putExtra("com.lanritro.activity.InAppBrowser.URL", sourceString);
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
					AnalyticLogger.gaClickPromotionBanner(mButtonIdx, sourceString);
				}
				break;
			case 102:
				if (sourceString != null)
				{
	 				intent = new Intent(Intent.ACTION_VIEW);
	 				intent.setDataAndType(Uri.parse(sourceString), "video/*");
	 				mContext.startActivity(intent);
	 				((Activity)mContext).overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
				}
				break;
			case 103:
				if (sourceString != null)
				{					
					// The ViewStub only carries the issue data as its tag to the Store's detail
					// click listener.
					View view = new ViewStub(mContext);
					
					view.setTag(ContentStore.getBookIssueDataByItemID(sourceString));
					((Store) mContext).mDetailButtonClickListener.onClick(view);
									    
				 }
				break;
			}
		}

	}
	
	/**
	 * Has an empty body, so calling it does nothing.
	 */
	public void notifyAnalyticOfViewPromotion() {
	}
}
