/*
 * Builds the thumbnail cells of the reader's page gallery from the shared ContentStore data. In
 * virtualzone mode each item is one zone image. Otherwise getCount counts spread pages in
 * landscape or single images in portrait, and getView maps the position to left and right image
 * ids. A reused cell is first stripped of overlays left by its previous item, then filled with
 * thumbnails and labels. In book mode it also gets a tagged overlay over each page not yet
 * downloaded and shows its indicator when it matches the gallery's selected item, so getView needs
 * PubReader's gallery and downloading bitmaps in place.
 */
package com.lanritro.activity.pubreader;

import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;
import com.lanritro.content.VirtualzoneConfig;

public class ImageAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private final PubReader mPubReader;
	/**
	 * Public so the owner can switch sources; getCount and getView both read it on every call to
	 * choose between virtualzone data and the current book issue.
	 */
	public MAGallery.MAGalleryType mMAGalleryType;
	/**
	 * Sentinel tag put on each downloading overlay; removeDownloadingOverlays compares by
	 * identity, so no other tag on a child can match it.
	 */
	private static final Object DOWNLOADING_OVERLAY_TAG = new Object();

	/**
	 * Removes the overlays getView adds to a page's RelativeLayout, so a recycled cell does not
	 * keep a downloading mark from the item it showed before.
	 */
	private static void removeDownloadingOverlays(RelativeLayout layout)
	{
		// Walks from the last child down so removing child i leaves the indices still to visit
		// unchanged; counting up would skip the child that slides into slot i.
		for (int i = layout.getChildCount() - 1; i >= 0; i--)
		{
			if (layout.getChildAt(i).getTag() == DOWNLOADING_OVERLAY_TAG)
				layout.removeViewAt(i);
		}
	}

	public ImageAdapter(PubReader pubReader, MAGallery.MAGalleryType galleryType)
	{
		mPubReader = pubReader;
		mInflater = LayoutInflater.from(pubReader);
		mMAGalleryType = galleryType;
	}

	/**
	 * Must agree with the index space getView uses: zone indexes, spread indexes in landscape,
	 * image indexes in portrait. Note that this reads orientation from mImageZoomView, while
	 * getView reads it from the resources configuration.
	 */
	public int getCount()
	{

		if (mMAGalleryType == MAGallery.MAGalleryType.VIRTUALZONE)
		{
			return ContentStore.mVirtualzoneConfig.getLength();
		}

		if (mPubReader.mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
			return ContentStore.mCurrentBookIssueConfig.getTotalSpreadPage();
		else
			return ContentStore.mCurrentBookIssueConfig.getTotalImage();
	}

	/**
	 * Items carry no object or id beyond their index, so both this and getItemId return the
	 * position.
	 */
	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout thumb;
		int isSpread = 0;
		// The code treats -1 as a side with no image; equal ids that are not -1 set isSpread to 1,
		// for example left and right both 0.
		final int spreadLeftIndex = ContentStore.mCurrentBookIssueConfig.getSpreadPageLeftImageId(position);
		final int spreadRightIndex = ContentStore.mCurrentBookIssueConfig.getSpreadPageRightImageId(position);
		if (spreadLeftIndex == spreadRightIndex && spreadLeftIndex != -1)
		{
			isSpread = 1;
		}
		// Reuses the recycled cell only if it is a LinearLayout; otherwise it inflates a fresh one
		// with no parent, so the layout root's own params are not resolved against the gallery.
		if (convertView != null && convertView instanceof LinearLayout)
		{
			thumb = (LinearLayout) convertView;
		}
		else
		{
			thumb = (LinearLayout) mInflater.inflate(R.layout.reader_gallery_thumbnail, null);
		}
		ImageView itemIndicatorImageView = (ImageView) thumb.findViewById(R.id.reader_gallery_thumb_indicator);
		LinearLayout leftPageLayout = (LinearLayout) thumb.findViewById(R.id.reader_gallery_thumb_left_page);
		RelativeLayout rl = (RelativeLayout) thumb.findViewById(R.id.RelativeLayoutLeft);
		// Clears overlays on both sides before any branch runs, because the branches only add
		// overlays for undownloaded pages and never remove them.
		removeDownloadingOverlays(rl);
		ImageView leftImageView = (ImageView) rl.findViewById(R.id.reader_gallery_thumb_left_picture);
		TextView leftPageLabel = (TextView) thumb.findViewById(R.id.reader_gallery_thumb_left_page_label);
		LinearLayout rightPageLayout = (LinearLayout) thumb.findViewById(R.id.reader_gallery_thumb_right_page);
		rl = (RelativeLayout) thumb.findViewById(R.id.RelativeLayoutRight);
		removeDownloadingOverlays(rl);
		ImageView rightImageView = (ImageView) rl.findViewById(R.id.reader_gallery_thumb_right_picture);
		TextView rightPageLabel = (TextView) thumb.findViewById(R.id.reader_gallery_thumb_right_page_label);
		// Resets state a recycled cell may carry; each branch below sets indicator visibility
		// again.
		itemIndicatorImageView.setVisibility(View.INVISIBLE);
		leftImageView.destroyDrawingCache();
		rightImageView.destroyDrawingCache();
		// ------------------------------virtualzone----------------------------------
		if (mMAGalleryType == MAGallery.MAGalleryType.VIRTUALZONE)
		{

			// Clamps the position into 0..length-1; for example, position 7 with 5 zones shows
			// zone 4.
			int thumbnailId = position;
			int virtualzonePages = ContentStore.mVirtualzoneConfig.getLength();
			if (thumbnailId > virtualzonePages - 1)
				thumbnailId = virtualzonePages - 1;
			else if (thumbnailId < 0)
				thumbnailId = 0;

			leftImageView.setImageBitmap(ContentStore.mVirtualzoneConfig.getImage(thumbnailId));
			// Fixed 200 by 200 size for zone images, written into the image view's existing layout
			// params.
			leftImageView.getLayoutParams().height = 200;
			leftImageView.getLayoutParams().width = 200;
			leftImageView.setScaleType(ScaleType.FIT_CENTER);
			leftPageLabel.setText(ContentStore.mVirtualzoneConfig.getName(thumbnailId));
			leftPageLabel.setTextColor(Color.parseColor("#999999"));
			leftPageLayout.setVisibility(View.VISIBLE);

			// GONE rather than INVISIBLE, so the single zone image has the cell to itself.
			rightPageLayout.setVisibility(View.GONE);
			itemIndicatorImageView.setVisibility(View.INVISIBLE);
		}
		else if (mPubReader.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && (spreadLeftIndex != -1 || spreadRightIndex != -1) && isSpread == 0)
		{
			if ((spreadLeftIndex != -1 && spreadLeftIndex == spreadRightIndex) || mMAGalleryType == MAGallery.MAGalleryType.VIRTUALZONE)
			{

				leftImageView.setImageBitmap(ContentStore.mCurrentBookIssueConfig.getBitmapThumbNailById(spreadLeftIndex));
				leftPageLabel.setText(ContentStore.mCurrentBookIssueConfig.getPageLabel(spreadLeftIndex, false));
				leftPageLayout.setVisibility(View.VISIBLE);
				rightPageLayout.setVisibility(View.GONE);

				if (!ContentStore.mCurrentBookIssueData.mIsDownloadedList[spreadLeftIndex])
				{
					
					RelativeLayout leftRelativeLayout = (RelativeLayout) thumb.findViewById(R.id.RelativeLayoutLeft);
					LinearLayout overlay = new LinearLayout(mPubReader.getApplicationContext());
					RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					rparams.addRule(RelativeLayout.ALIGN_LEFT, R.id.reader_gallery_thumb_left_picture);

					rparams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.reader_gallery_thumb_left_picture);
					rparams.addRule(RelativeLayout.ALIGN_TOP, R.id.reader_gallery_thumb_left_picture);
					rparams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.reader_gallery_thumb_left_picture);
					overlay.setLayoutParams(rparams);
					overlay.setOrientation(LinearLayout.VERTICAL);
					overlay.setGravity(Gravity.CENTER);
					overlay.setBackgroundResource(R.color.gallery_background);
					leftRelativeLayout.addView(overlay);
					ImageView downloadimg = new ImageView(mPubReader.getApplicationContext());
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					lparams.leftMargin = 18;
					lparams.rightMargin = 18;
					lparams.gravity = Gravity.CENTER;
					downloadimg.setLayoutParams(lparams);
					downloadimg.setScaleType(ScaleType.FIT_CENTER);
					overlay.addView(downloadimg);
					downloadimg.setImageBitmap(mPubReader.downloadingImageIdList[mPubReader.downloadingImageNameIndex][0]);
					overlay.setTag(DOWNLOADING_OVERLAY_TAG);
				}
			}
			else
			{
				// Two-page spread: each side with an image id gets its thumbnail, label and, if
				// not yet downloaded, an overlay; a side with id -1 is hidden instead.
				if (spreadLeftIndex != -1)
				{
					
					leftImageView.setImageBitmap(ContentStore.mCurrentBookIssueConfig.getBitmapThumbNailById(spreadLeftIndex));
					leftPageLabel.setText(ContentStore.mCurrentBookIssueConfig.getPageLabel(spreadLeftIndex, false));
					leftPageLayout.setVisibility(View.VISIBLE);
					
					// The overlay is a LinearLayout pinned by ALIGN rules to all four edges of the
					// left picture and filled with the gallery background colour. It centres
					// PubReader's current downloading bitmap with 18-pixel side margins, and its
					// tag lets removeDownloadingOverlays find it on reuse.
					if (!ContentStore.mCurrentBookIssueData.mIsDownloadedList[spreadLeftIndex])
					{
						
						RelativeLayout leftRelativeLayout = (RelativeLayout) thumb.findViewById(R.id.RelativeLayoutLeft);
						LinearLayout overlay = new LinearLayout(mPubReader.getApplicationContext());
						overlay.setTag(DOWNLOADING_OVERLAY_TAG);
						RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						rparams.addRule(RelativeLayout.ALIGN_LEFT, R.id.reader_gallery_thumb_left_picture);

						rparams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.reader_gallery_thumb_left_picture);
						rparams.addRule(RelativeLayout.ALIGN_TOP, R.id.reader_gallery_thumb_left_picture);
						rparams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.reader_gallery_thumb_left_picture);
						overlay.setLayoutParams(rparams);
						overlay.setOrientation(LinearLayout.VERTICAL);
						overlay.setGravity(Gravity.CENTER);
						overlay.setBackgroundResource(R.color.gallery_background);
						leftRelativeLayout.addView(overlay);
						ImageView downloadimg = new ImageView(mPubReader.getApplicationContext());
						LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						lparams.leftMargin = 18;
						lparams.rightMargin = 18;
						lparams.gravity = Gravity.CENTER;
						downloadimg.setLayoutParams(lparams);
						downloadimg.setScaleType(ScaleType.FIT_CENTER);
						overlay.addView(downloadimg);
						downloadimg.setImageBitmap(mPubReader.downloadingImageIdList[mPubReader.downloadingImageNameIndex][0]);
					}
				}
				else
				{
					// INVISIBLE, not GONE, so the empty left page still takes up its space in the
					// cell.
					leftPageLayout.setVisibility(View.INVISIBLE);
				}

				Log.d("PubReader", "rightImageId:" + spreadRightIndex);
				if (spreadRightIndex != -1)
				{

					rightImageView.setImageBitmap(ContentStore.mCurrentBookIssueConfig.getBitmapThumbNailById(spreadRightIndex));
					rightPageLabel.setText(ContentStore.mCurrentBookIssueConfig.getPageLabel(spreadRightIndex, false));
					rightPageLayout.setVisibility(View.VISIBLE);
					// Same overlay as on the left, but aligned to the right picture and added to
					// the right RelativeLayout.
					if (!ContentStore.mCurrentBookIssueData.mIsDownloadedList[spreadRightIndex])
					{
						RelativeLayout rightRlayout = (RelativeLayout) thumb.findViewById(R.id.RelativeLayoutRight);
						LinearLayout overlay = new LinearLayout(mPubReader.getApplicationContext());
						overlay.setTag(DOWNLOADING_OVERLAY_TAG);
						RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						rparams.addRule(RelativeLayout.ALIGN_LEFT, R.id.reader_gallery_thumb_right_picture);

						rparams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.reader_gallery_thumb_right_picture);
						rparams.addRule(RelativeLayout.ALIGN_TOP, R.id.reader_gallery_thumb_right_picture);
						rparams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.reader_gallery_thumb_right_picture);
						overlay.setLayoutParams(rparams);
						overlay.setOrientation(LinearLayout.VERTICAL);
						overlay.setGravity(Gravity.CENTER);
						overlay.setBackgroundResource(R.color.gallery_background);
						rightRlayout.addView(overlay);
						ImageView downloadimg = new ImageView(mPubReader.getApplicationContext());
						LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						lparams.leftMargin = 18;
						lparams.rightMargin = 18;
						lparams.gravity = Gravity.CENTER;
						downloadimg.setLayoutParams(lparams);
						downloadimg.setScaleType(ScaleType.FIT_CENTER);
						overlay.addView(downloadimg);
						downloadimg.setImageBitmap(mPubReader.downloadingImageIdList[mPubReader.downloadingImageNameIndex][0]);
					}
				}
				else
				{
					Log.d("PubReader", "rightid=-1");
					rightPageLayout.setVisibility(View.INVISIBLE);
				}
			}

			// Marks this item when the gallery's selected spread has the same left id or the same
			// right id, ignoring -1. For example, with selected spread (4,5), item (4,5) is marked
			// and item (6,7) is not.
			if (((ContentStore.mCurrentBookIssueConfig.getSpreadPageLeftImageId(mPubReader.mGallery.getSelectedItemPosition()) == spreadLeftIndex) && spreadLeftIndex != -1) || ((ContentStore.mCurrentBookIssueConfig.getSpreadPageRightImageId(mPubReader.mGallery.getSelectedItemPosition()) == spreadRightIndex) && spreadRightIndex != -1))
			{
				itemIndicatorImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				itemIndicatorImageView.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// In landscape, a single-image spread shows its image id; any other item uses its
			// position as the image index.
			int thumbnailId = spreadLeftIndex;
			// Portrait has no spreads, so isSpread is reset and a position whose spread ids happen
			// to be equal is still used as an image index.
			if (mPubReader.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
				isSpread = 0;
			if (isSpread == 0)
				thumbnailId = position;
			// Clamps into 0..totalImage-1 before indexing mIsDownloadedList; for example, position
			// 12 with 10 images becomes 9.
			if (thumbnailId > ContentStore.mCurrentBookIssueConfig.getTotalImage() - 1)
				thumbnailId = ContentStore.mCurrentBookIssueConfig.getTotalImage() - 1;
			else if (thumbnailId < 0)
				thumbnailId = 0;

			leftImageView.setImageBitmap(ContentStore.mCurrentBookIssueConfig.getBitmapThumbNailById(thumbnailId));
			leftPageLabel.setText(ContentStore.mCurrentBookIssueConfig.getPageLabel(thumbnailId, false));
			leftPageLabel.setTextColor(Color.parseColor("#999999"));
			leftPageLayout.setVisibility(View.VISIBLE);

			rightPageLayout.setVisibility(View.GONE);

			// Same overlay construction as in the spread branch, on the left picture.
			if (!ContentStore.mCurrentBookIssueData.mIsDownloadedList[thumbnailId])
			{
				
				RelativeLayout leftRelativeLayout = (RelativeLayout) thumb.findViewById(R.id.RelativeLayoutLeft);
				LinearLayout overlay = new LinearLayout(mPubReader.getApplicationContext());
				RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rparams.addRule(RelativeLayout.ALIGN_LEFT, R.id.reader_gallery_thumb_left_picture);

				rparams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.reader_gallery_thumb_left_picture);
				rparams.addRule(RelativeLayout.ALIGN_TOP, R.id.reader_gallery_thumb_left_picture);
				rparams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.reader_gallery_thumb_left_picture);
				overlay.setLayoutParams(rparams);
				overlay.setOrientation(LinearLayout.VERTICAL);
				overlay.setGravity(Gravity.CENTER);
				overlay.setBackgroundResource(R.color.gallery_background);
				leftRelativeLayout.addView(overlay);
				ImageView downloadimg = new ImageView(mPubReader.getApplicationContext());
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lparams.leftMargin = 18;
				lparams.rightMargin = 18;
				lparams.gravity = Gravity.CENTER;
				downloadimg.setLayoutParams(lparams);
				downloadimg.setScaleType(ScaleType.FIT_CENTER);
				overlay.addView(downloadimg);
				downloadimg.setImageBitmap(mPubReader.downloadingImageIdList[mPubReader.downloadingImageNameIndex][0]);
				overlay.setTag(DOWNLOADING_OVERLAY_TAG);
			}

			// For a plain image the selected position is compared with the image index directly.
			// For a single-image spread the selected spread's left id is compared, so if the
			// selected spread's left id is 0, thumbnail 0 is marked.
			if ((isSpread == 0 && mPubReader.mGallery.getSelectedItemPosition() == thumbnailId) || (isSpread != 0 && ContentStore.mCurrentBookIssueConfig.getSpreadPageLeftImageId(mPubReader.mGallery.getSelectedItemPosition()) == thumbnailId))
			{
				itemIndicatorImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				itemIndicatorImageView.setVisibility(View.INVISIBLE);
			}
		}
		return thumb;
	}
}
