/*
 * Shows a company QR code's details and adds an advertisement button and image for a related book
 * issue image. updateWithQRCode first reads that image's item id, image id and path from the QR
 * JSON; if any is missing, it looks the book issue up by fair code, fiscal year and decoded CRM,
 * writes what it finds back into the JSON, and then loads the image file. Sharing takes two steps:
 * shareBtnClicked locks the buttons and requests the company's product list, and the reply goes to
 * presentShare, which runs the base share on the UI thread. mProductListCallback ties these steps
 * together, and clearing it in updateWithQRCode drops any share still waiting.
 */
package com.lanritro.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.product.Product;
import com.lanritro.content.product.ProductListHelper;
import com.lanritro.content.product.ShowRoom;
import com.lanritro.content.util.Language;
import com.lanritro.ioutil.ShareUtils;
import com.lanritro.ioutil.SystemUtilities;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QRHistoryCompanyDetailView extends QRHistoryBaseDetailView {

	/**
	 * JSON keys under which the resolved book item id, image id and image path are cached in the
	 * QR data, so a later update can skip the fair code lookup.
	 */
	private static String QR_RELATED_BOOK_ITEM_ID = "related_book_item_id";
	private static String QR_RELATED_BOOK_IMAGE_ID = "related_book_image_id";
	private static String QR_RELATED_BOOK_IMAGE_PATH = "related_book_image_path";
	
	private Button mAdvButton;
	private ImageView mAdvImageView;

	/**
	 * -1 means no related book image has been resolved for the current QR code.
	 */
	private int mCurrentTargetBookImageId;
	private String mCurrentTargetBookImagePath;
	private BookIssueData mCurrentTargetBookIssue;
	
	private Product mShareProduct;
	/**
	 * Marks the product list request in flight; only a callback equal to this one may set
	 * mShareProduct or open the share.
	 */
	private ProductListHelper.ProductListCallback mProductListCallback;
	
	public QRHistoryCompanyDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate (){
		super.onFinishInflate();
		
		mAdvButton = (Button) findViewById(R.id.qr_history_company_details_advertisement_button);
		mAdvImageView = (ImageView) findViewById(R.id.qr_history_company_details_advertisement_image);
	
	}
	
	/**
	 * The advertisement listener is attached to both the button and the image; the other four go
	 * to the base view.
	 */
	public void assignListeners(View.OnClickListener booth, View.OnClickListener showProdsServs, View.OnClickListener viewSOZ, View.OnClickListener advertisement, View.OnClickListener enquire) {
		super.assignListeners(booth, showProdsServs, viewSOZ, enquire);
		
		mAdvButton.setOnClickListener(advertisement);
		mAdvImageView.setOnClickListener(advertisement);
	}
	
	///
	/// Get Methods
	///
	// TODO: Change Name
	public int getCurrentTargetBookImageId() {
		return mCurrentTargetBookImageId;
	}
	
	// TODO: Change Name
	public BookIssueData getCurrentTargetBookIssue() {
		return mCurrentTargetBookIssue;
	}
	
	///
	/// Public Methods
	///
	@Override
	public void updateWithQRCode(JSONObject qRCode) {
		// Undo any lock left by an unfinished share, and drop its callback so a late reply no
		// longer matches.
		mProgressBar.setVisibility(View.GONE);
		setAllButtonsClickable(true);
		mProductListCallback = null;
		
		super.updateWithQRCode(qRCode);
		
		mSozButton.setText(ContentStore.string_small_zone_order[Language.getInstance().getLanguage()]);
		// The small order zone button appears only when the code is both a small order zone and
		// carries a fair code.
		if (QRCodeHelper.isSmallOrderZone(mQRCode) && QRCodeHelper.hasFairCode(mQRCode)) {
			mSozButton.setClickable(true);
			mSozButton.setVisibility(View.VISIBLE);
		} else {
			mSozButton.setClickable(false);
			mSozButton.setVisibility(View.GONE);
		}
		
		mProductServiceButton.setText(ContentStore.string_products_services[Language.getInstance().getLanguage()]);
		mAdvButton.setText(ContentStore.string_advertisement[Language.getInstance().getLanguage()]);
		
		// The -1 and null defaults mark values not yet cached in the JSON and trigger the lookup
		// below.
		String itemId = mQRCode.optString(QR_RELATED_BOOK_ITEM_ID, null);
		mCurrentTargetBookImageId = mQRCode.optInt(QR_RELATED_BOOK_IMAGE_ID, -1);
		mCurrentTargetBookImagePath = mQRCode.optString(QR_RELATED_BOOK_IMAGE_PATH, null);
		
		// Related book data not stored yet: look it up from fair code, fiscal year and CRM
		if (itemId == null || mCurrentTargetBookImageId == -1 || mCurrentTargetBookImagePath == null) {
			String faircode = mQRCode.optString(QRCodeHelper.QR_URL_FAIRCODE, null);
			String fiscalYear = mQRCode.optString(QRCodeHelper.QR_URL_FISCAL_YEAR, null);
			String crm = mQRCode.optString(QRCodeHelper.QR_URL_CRM, null);
			// All three fields are needed; the CRM is stored Base64-encoded and is decoded before
			// it is matched against the book issue's images.
			if (faircode != null && fiscalYear != null && crm != null) {
				crm = new String(Base64.decode(crm.getBytes(), Base64.DEFAULT));
				BookIssueData foundBookIssue = ContentStore.getBookIssueDataByFaircodeNFiscalYear(faircode, fiscalYear);
				
				if (foundBookIssue != null) {
					itemId = foundBookIssue.getItemId();
					try {
						mQRCode.put(QR_RELATED_BOOK_ITEM_ID, foundBookIssue.getItemId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Images are searched only when the issue's full state is 1; otherwise only
					// the item id is cached, the image stays unresolved, and the next update
					// retries the search.
					if (foundBookIssue.getFullState() == 1) {
						BookIssueData.ImageID_And_Path_Pair foundImage = foundBookIssue.findImageIdByCRM(crm);
						mCurrentTargetBookImageId = foundImage.mImageId;
						mCurrentTargetBookImagePath = foundImage.mPath;
						
						try {
							mQRCode.put(QR_RELATED_BOOK_IMAGE_ID, mCurrentTargetBookImageId);
							mQRCode.put(QR_RELATED_BOOK_IMAGE_PATH, mCurrentTargetBookImagePath);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		if (itemId != null) {
			mCurrentTargetBookIssue = ContentStore.getBookIssueDataByItemID(itemId);
		} else {
			mCurrentTargetBookIssue = null;
		}
		
		// The advertisement shows only when all four conditions hold; the image view is shown only
		// on large tablets, but the bitmap is loaded in either case.
		if (mCurrentTargetBookIssue != null && mCurrentTargetBookIssue.getFullState() == 1 && mCurrentTargetBookImageId != -1 && mCurrentTargetBookImagePath != null) {
			mAdvButton.setVisibility(View.VISIBLE);
			mAdvButton.setClickable(true);
			
			if (SystemUtilities.isLargeTablet()) {
				mAdvImageView.setVisibility(View.VISIBLE);
			} else {
				mAdvImageView.setVisibility(View.GONE);
			}
			
			// If the file cannot be opened, setImageBitmap is skipped and the image view keeps the
			// bitmap it had before.
			try {
				FileInputStream fis = new FileInputStream(mCurrentTargetBookImagePath);
				Bitmap imageBitmap = BitmapFactory.decodeStream(fis);
				mAdvImageView.setImageBitmap(imageBitmap);
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			mAdvButton.setVisibility(View.GONE);
			mAdvImageView.setVisibility(View.GONE);
		}
		
	}
	
	///
	/// Override Methods
	///
	@Override
	protected String genShareTitle() {
		return ShareUtils.genShareCompanyQRCodeTitle(mQRCode);
	}
	
	@Override
	protected String genShareBody() {
		// mShareProduct is null when the product list was empty or failed, or when the reply came
		// from an outdated request.
		return ShareUtils.genShareCompanyQRCodeContent(getContext(), mQRCode, mShareProduct);
	}
	
	@Override
	protected void setAllButtonsClickable(boolean clickable) {
		super.setAllButtonsClickable(clickable);
		
		mAdvButton.setClickable(clickable);
		mAdvImageView.setClickable(clickable);
	}
	
	@Override
	protected void shareBtnClicked() {
		mProgressBar.setVisibility(View.VISIBLE);
		setAllButtonsClickable(false);
		mShareProduct = null;
		
		mProductListCallback = new ProductListHelper.ProductListCallback() {
			@Override
			public void onSuccess(int requestId, ShowRoom showRoom) {
				final ArrayList<Product> products = showRoom.getProducts();
				
				// Get First Product As the Product for Sharing If Any
				if (products.size() > 0 && this.equals(mProductListCallback)) {
					mShareProduct = products.get(0);
				}
				
				// Called on success and on failure alike, so the share still opens, without a
				// product, when the list can't be fetched.
				presentShare(this);
			}
			@Override
			public void onFailed(int requestId) {
				presentShare(this);
			}
		};
		// The callback is stored before the request starts, so a reply from it matches
		// mProductListCallback in onSuccess and presentShare.
		ProductListHelper.requestProductList(getContext(), QRCodeHelper.getCompanyId(mQRCode), "", true, mProductListCallback);
	}
	
	private void presentShare(ProductListHelper.ProductListCallback callbackInstance) {
		// Outdated callbacks, and replies that arrive while the view is not visible, do nothing;
		// posting runs the UI changes on the view's message queue.
		if (callbackInstance.equals(mProductListCallback) && getVisibility() == View.VISIBLE) {
			post(new Runnable() {
	
				@Override
				public void run() {
					mProgressBar.setVisibility(View.GONE);
					setAllButtonsClickable(true);
					
					// Calls the base implementation directly, since this class's override would
					// start another product request instead of sharing.
					QRHistoryCompanyDetailView.super.shareBtnClicked();
				}
				
			});
		}
	}
	
	@Override
	protected void showCompanyProfileBtnClicked() {
		// Does nothing when the delegate is absent; the profile gets the QR code's URL field,
		// which may be null.
		if (mDelegate.get() != null) {
			mDelegate.get().showCompanyprofile(mQRCode.optString(QRCodeHelper.QR_URL_URL, null));
		}
	}
	
}
