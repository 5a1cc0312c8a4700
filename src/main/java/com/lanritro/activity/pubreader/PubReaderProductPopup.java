/*
 * Builds and drives the product popups for one reader page. show(page_id) gathers the page's
 * "product" areas into three parallel lists (JSON objects, image paths, product ids) and builds a
 * BuyProductHelper on a background thread. It then opens a list popup whose thumbnails are loaded
 * through an ImageLoader and added on the handler's thread. Once the helper has arrived, tapping a
 * thumbnail opens a detail popup with the title, an HTML description in a shared WebView, a
 * cycling product image, buy-now badges and an enquire button. Both popups look products up by
 * position, so entry i of every list must describe the same product.
 */
package com.lanritro.activity.pubreader;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.lanritro.activity.ActivityMemoryCleaner;
import com.lanritro.activity.LogHelper;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BookIssueConfig;
import com.lanritro.content.ContentStore;
import com.lanritro.content.buyProduct.BuyProductHelper;
import com.lanritro.content.buyProduct.BuyableProductInformation;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubReaderProductPopup {


	/**
	 * Owning reader activity; it supplies the context, the product button used as anchor,
	 * background dimming and the static medias and metrics values.
	 */
	private PubReader mPubReader;

	public PopupWindow mPopupWindow;
	/**
	 * Recreated on every showProductDetailS call and set to null by its own dismiss listener, so
	 * it is null whenever no detail popup is open.
	 */
	public PopupWindow mDetailWindow;
	private View mPopupView;
	private LinearLayout mPopupLayout;
	private AnimationDrawable mAnimationDrawable;
	/**
	 * Static flag raised and cleared by the listener in setAnimationToView; the delayed runnable
	 * in mUpdateImageHandler reads it to force-clear a slide-in animation that is still marked
	 * running.
	 */
	private static boolean mHasAnimationStart;
	private FrameLayout mWebContainer;

	private String mCompanyName = "";

	/**
	 * Position of the product shown in the detail popup, or -1 when no detail popup is open; the
	 * dismiss listener resets it.
	 */
	public int detailSelectedIndex = -1;

	private Button mBuyProductButton;
	private ImageView mSmallOrderIconImageView;
	private ImageView mProductDiscountIconImageView;
	private ImageView mProductFreeShippingIconImageView;
	private ImageView mProductOutOfStockIconImageView;

	private ImageView mProductDetailImageView;
	private ProductPopupItemLarge mSelectedLargeItem;

	/**
	 * Shared across detail popups and created lazily by getWebView; both dismiss paths destroy it
	 * and set it to null, so the next detail popup gets a fresh instance.
	 */
	private WebView mWebView = null;

	private BuyProductHelper mBuyProductHelper;

	private static final int SWAP_DURATION = 500;

	private static final String PRODUCT_URL_JSON_KEY = "product_url";

	private String TAG = "PubReaderProductPopup";

	public PubReaderProductPopup(PubReader activity) {
		mPubReader = activity;
	}

	private WebView getWebView() {
		if (mWebView == null) {
			mWebView = new WebView(mPubReader.getApplicationContext());
		}
		return mWebView;
	}

	private ImageLoader mImageLoaderProductList = new ImageLoader();
	/**
	 * When the list packet arrives, it is stored and the loader is cancelled so no further packets
	 * follow; the UI work is then posted to mUpdateImageHandler.
	 */
	private ImageLoaderChannel mChannelProductList = new ImageLoaderChannel() {
		@Override
		public void evenHappened(ImageLoaderPacket packet) {
			mImagePacketProductList = packet;
			mImageLoaderProductList.cancel();
			mUpdateImageHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Parallel lists filled together in initTheProductsArrayWithPageID; index i in each refers to
	 * the same product and matches the index given to the list item and to the detail popup.
	 */
	private JSONArray mProductJsonArray;
	private ArrayList<ArrayList<String>> mProductSrcArray;
	private ArrayList<String> mProductIds;
	private ImageLoaderPacket mImagePacketProductList;
	/**
	 * Flattened image paths in list order; addProductItemsWithSmall relies on this exact order
	 * when it reads images back from the packet.
	 */
	ArrayList<String> mRequestImgsProductList;

	// fills the product list once the thumbnails are loaded
	private Handler mUpdateImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			addProductItemsWithSmall(mImagePacketProductList);
			// 300 ms after the items are added, any slide-in animation still flagged as running is
			// cleared so the list shows in its final position.
			mPopupView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mHasAnimationStart) {
						mPopupView.clearAnimation();
						LogHelper.Log("debug", "force to clear the animation: " + mHasAnimationStart);
					}
				}
			}, 300);
		}
	};

	/**
	 * Inflates the detail layout into a full-screen popup over the product button. A tap on the
	 * root view or outside the popup dismisses it. The dismiss listener resets the index, unbinds
	 * drawables, cancels the detail image loader and detaches and destroys the WebView. The
	 * buy-now part is filled only when the helper is already loaded; otherwise the content is
	 * hidden and a progress bar is shown.
	 */
	public void showProductDetailS(int index) {
		detailSelectedIndex = index;
		LayoutInflater inflater = (LayoutInflater) mPubReader
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout detailLayout = (RelativeLayout) inflater.inflate(
				R.layout.product_popup_detail, null);

		final RelativeLayout contentView = (RelativeLayout) detailLayout
				.findViewById(R.id.product_detail_scrollview_root);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDetailWindow.dismiss();
			}});
		mDetailWindow = new PopupWindow(detailLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// An alpha-0 background, so only the inflated layout itself draws over the screen.
		mDetailWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mDetailWindow.setFocusable(true);
		mDetailWindow.setOutsideTouchable(true);
		mDetailWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				/**
				 * 如果點擊到了外面 dismiss popwindow
				 */
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mDetailWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		mDetailWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				detailSelectedIndex = -1;
				ActivityMemoryCleaner
						.unbindDrawables(mDetailWindow.getContentView());
				mDetailWindow.dismiss();
				mDetailWindow = null;
				if (mImageLoaderProductDetail != null) {
					mImageLoaderProductDetail.cancel();
				}
				if (mWebView != null) {
					LogHelper.Log("debug", "clear webview");

					// The WebView is removed from its container before it is destroyed, so the
					// discarded layout no longer holds it.
					mWebContainer.removeAllViews();

					mWebView.destroy();
					mWebView = null;
				}
				ActivityMemoryCleaner.printMemoryUsage("detail window release - ");
				System.gc();
			}
		});

		// A y offset of minus the button height puts the popup's top at the button's top edge
		// instead of below it.
		mDetailWindow.showAsDropDown(mPubReader.mProductButton, 0, -mPubReader.mProductButton.getHeight());
		
		// Views must be bound into the fields first, because loadDataToProductDetailSmallWithIndex
		// sets their visibility and listeners.
		findViewsInProductDetailSmallPopUp(index,detailLayout);

		if (mBuyProductHelper != null) {
			loadDataToProductDetailSmallWithIndex(index);
		} else {
			detailLayout.findViewById(R.id.product_detail_scrollview).setVisibility(View.INVISIBLE);
			((ProgressBar) detailLayout.findViewById(R.id.load_progressbar)).setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Binds the detail views into fields and moves the shared WebView into this layout's
	 * container. A View may have only one parent, so it is first removed from any earlier one. It
	 * then fills the title and description, wires the image click and touch feedback, starts image
	 * cycling and sets up the enquire button.
	 */
	private void findViewsInProductDetailSmallPopUp(int index,View detailLayout){
		// 加載 WebView

		mWebContainer = (FrameLayout) detailLayout
				.findViewById(R.id.web_container);
		final ViewGroup parent = (ViewGroup) getWebView().getParent();
		if (parent != null) {
			parent.removeView(getWebView());
		}
		mWebContainer.removeAllViews();
		mWebContainer.addView(getWebView());
		mSmallOrderIconImageView = (ImageView)detailLayout.findViewById(R.id.small_order_icon);
		mBuyProductButton = (Button)detailLayout.findViewById(R.id.buy_button);
		mProductDiscountIconImageView = (ImageView)detailLayout.findViewById(R.id.small_order_discount_icon);
		mProductFreeShippingIconImageView = (ImageView)detailLayout.findViewById(R.id.small_order_free_shipping_icon);
		mProductOutOfStockIconImageView = (ImageView)detailLayout.findViewById(R.id.small_out_of_stock_icon);
		mProductDetailImageView = (ImageView)detailLayout.findViewById(R.id.product_image);
		try {
			((TextView) detailLayout.findViewById(R.id.product_title))
					.setText(mProductJsonArray.getJSONObject(index).optString(
							"product_title"));
			showWebviewWithSourceCode(mProductJsonArray.getJSONObject(index)
					.optString("product_description"), getWebView());

			// Null when the product has no URL; the click and touch handlers below test this
			// field.
			productURL = getProductULRWidthIndex(index);
			mProductDetailImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no URL, a tap does nothing. In production the URL gets pub and issue
					// parameters through Utils and opens in the in-app browser, titled with the
					// product title. Otherwise it is passed to an ACTION_VIEW intent.
					if (productURL != null) {
						if (ContentStore.IS_PROD_ENVIR) {
							Map<String, String> params_v = new HashMap<String, String>();
							params_v.put("pub", ContentStore
									.getCurrentBookPubCode());
							params_v.put("issue", ContentStore
									.getCurrentBookIssueNumber());
							productURL = Utils.modifyUrlForMobileDevice(
									productURL, params_v);
							String productTitle = "";

							try {
								productTitle = mProductJsonArray.getJSONObject(
										index).optString("product_title");
							} catch (JSONException e) {
								e.printStackTrace();
								productTitle = "";
							}

							DORBEFENFairLibraryCallers.getFairActivityCallee()
									.callInAppBrowserActivity(mPubReader,
											productTitle, productURL);
							mPubReader.overridePendingTransition(
									ContentStore.anim_fade,
									ContentStore.anim_hold);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(productURL));
							mPubReader.startActivity(intent);
						}
					}
				}
			});

			mProductDetailImageView
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Darkens the image on press only when it links somewhere, and clears
							// the filter on release or cancel; returning false lets the click
							// listener still fire.
							if (event.getAction() == MotionEvent.ACTION_DOWN
									&& productURL != null) {
								mProductDetailImageView
										.setColorFilter(0xaa000000);
							} else if (event.getAction() == MotionEvent.ACTION_UP
									|| event.getAction() == MotionEvent.ACTION_CANCEL) {
								mProductDetailImageView.setColorFilter(0x0);
							}
							return false;
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// detail animation if any
		if (mProductSrcArray.size() > index) {
			initProductDetailImage(mProductSrcArray.get(index));
			setAnimationTextView(mProductSrcArray.get(index),detailLayout);
		}
		setProductEnquireClick(((Button) detailLayout
				.findViewById(R.id.enquire_button)), index);
	}

	/**
	 * Reads buy data for the position from mBuyProductHelper. Only buy-now products get the order
	 * icon, the buy button and the badges. For a null entry or a non-buy-now product nothing is
	 * changed, so the layout defaults stay. An out-of-stock product keeps a visible button that is
	 * disabled and drawn at half opacity.
	 */
	private void loadDataToProductDetailSmallWithIndex(int index) {
		final String productUrl = mBuyProductHelper.getBuyableProductUrlWithProsition(index);
		final BuyableProductInformation productionInformation = mBuyProductHelper.getBuyableProductInformationWithProsition(index);
		if (productionInformation != null && productionInformation.getIsBuyNow()) {
			mSmallOrderIconImageView.setVisibility(View.VISIBLE);
			mBuyProductButton.setVisibility(View.VISIBLE);

			mBuyProductButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Logs the buy-now tap with the product id, then opens the URL by the same
						// production/non-production split as the detail image.
						AnalyticLogger.gaSOZBuyNowButton("Issue Product Detail", productionInformation.getProductId());
						if (ContentStore.IS_PROD_ENVIR) {
							Map<String, String> params_v = new HashMap<String, String>();
							params_v.put("pub", ContentStore.getCurrentBookPubCode());
							params_v.put("issue", ContentStore.getCurrentBookIssueNumber());
							String productURL = Utils.modifyUrlForMobileDevice(productUrl, params_v);

							String productTitle = "";
							try {
								productTitle = mProductJsonArray.getJSONObject(index).optString("product_title");
							} catch (JSONException e) {
								e.printStackTrace();
								productTitle = "";
							}

							DORBEFENFairLibraryCallers.getFairActivityCallee().callInAppBrowserActivity(mPubReader, productTitle, productURL);

							mPubReader.overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
						} else {
							Uri uri = Uri.parse(productUrl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							mPubReader.startActivity(intent);
						}
					}
				}
			);

			if (productionInformation.getDiscountRate() != null) {
				mProductDiscountIconImageView.setVisibility(View.VISIBLE);
				ImageDownloader.download(productionInformation.getDiscountRateImageURL(), mProductDiscountIconImageView, 114);
			}
			if (productionInformation.getIsFreeShipping()) {
				mProductFreeShippingIconImageView.setVisibility(View.VISIBLE);
				ImageDownloader.download(productionInformation.getIsFreeShippingImageURL(), mProductFreeShippingIconImageView, 62);
			}

			if (productionInformation.getIsOutOfStock()) {
				mProductOutOfStockIconImageView.setVisibility(View.VISIBLE);
				mBuyProductButton.setEnabled(false);
				mBuyProductButton.setAlpha(0.5f);
			}
		}
	}

	/**
	 * Walks mProductSrcArray while consuming packet images in the flattened order built by
	 * show_phone. For source sizes [1,3,1], item 0 takes image 0, item 1 takes frames 1 to 3 and
	 * item 2 takes image 4. A multi-image product becomes a looping AnimationDrawable with 750 ms
	 * frames, and null images are left out. Each item carries its position so the click listener
	 * can open the matching detail.
	 */
	private void addProductItemsWithSmall(ImageLoaderPacket packet) {
		if (packet == null) {
			return;
		}
		int currentIndex = 0;
		// add to item to linear layout
		ProductPopupItemSmall product_popup_item = null;
		for (int i = 0; i < mProductSrcArray.size(); i++) {
			ArrayList<String> productSources = mProductSrcArray.get(i);
			if (productSources.size() == 1) {
				product_popup_item = new ProductPopupItemSmall(mPubReader,
						packet.getImageAtIndex(currentIndex), false);
				currentIndex++;
			} else {
				// The field is overwritten for each animated product, so after the loop it holds
				// only the last one built.
				mAnimationDrawable = new AnimationDrawable();
				int itemSize = mProductSrcArray.get(i).size();
				for (int j = 0; j < itemSize; j++) {
					if (packet.getImageAtIndex(j + currentIndex) != null) {
						mAnimationDrawable.addFrame(packet.getImageAtIndex(j + currentIndex), 750);
					}
				}
				mAnimationDrawable.setOneShot(false);
				product_popup_item = new ProductPopupItemSmall(mPubReader, null, true);
				product_popup_item.updateProductThumbnailWithAnimation(mAnimationDrawable);
	            currentIndex += itemSize;
			}
			product_popup_item.setIndex(i);
			product_popup_item.setOnClickListener(mItemListnerS);
			mPopupLayout.addView(product_popup_item);

		}
	}

	/**
	 * Stores the page areas in PubReader.medias and reads the company name. Each area's
	 * comma-separated filename value is expanded into paths under the issue's cache folder:
	 * "a.jpg,b.jpg" yields two paths. Only areas of type "product" are added to the three lists.
	 * An area that raises JSONException is skipped.
	 */
	private void initTheProductsArrayWithPageID(int page_id) {
		PubReader.medias = ContentStore.mCurrentBookIssueConfig.getPageAreas(page_id);
		mCompanyName = BookIssueConfig.getCompanyName(ContentStore.mCurrentBookIssueConfig.getPageInfo(page_id));
		mProductSrcArray = new ArrayList<ArrayList<String>>();
		mProductJsonArray = new JSONArray();
		mProductIds = new ArrayList<String>();


		for (int j = 0; j < PubReader.medias.length(); j++) {
			try {
				String prefix = IOUtilities.mKeepExternalStorageDir + "/magazine_cache/"+ ContentStore.mCurrentBookIssueData.getBookFolder() + "/source/";

				String tmp = PubReader.medias.getJSONObject(j).optJSONObject("source").optJSONObject("value").optString("filename");
				ArrayList<String> imgs = new ArrayList<String>();
				for (String each:tmp.split(",")){
					imgs.add(prefix+each);
				}
				if (PubReader.medias.getJSONObject(j).optString("type").equals("product")) {
					mProductJsonArray.put(PubReader.medias.getJSONObject(j));
					mProductSrcArray.add(imgs);
					mProductIds.add(PubReader.medias.getJSONObject(j).optString("product_id"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, "mProductIds:" + mProductIds);

		// The helper is built off the UI thread. On the UI thread it is kept only if ids is still
		// the same list object as mProductIds, so a helper for an earlier page is dropped once
		// show has run again. Until then mBuyProductHelper is null and thumbnail taps are ignored.
		final ArrayList<String> ids = mProductIds;
		mBuyProductHelper = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BuyProductHelper helper = new BuyProductHelper(mPubReader.getApplicationContext(), ids, null);
				mPubReader.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ids == mProductIds) {
							mBuyProductHelper = helper;
						}
					}
				});
			}
		}).start();
	}

	private String productURL;

	private String getProductULRWidthIndex(int index) {

		try {
			String str = mProductJsonArray.getJSONObject(index).optString(
					PRODUCT_URL_JSON_KEY);
			// optString gives "" for a missing key and "null" for a JSON null value; both mean the
			// product has no link.
			if (str.equals("") || str.equals("null")) {
				str = null;
			}
			return str;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 點擊smallitem後 呼叫下面的 function
	 */
	private View.OnClickListener mItemListnerS = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Detail opens only after the background BuyProductHelper has been assigned.
			if (mBuyProductHelper != null) {
				final ProductPopupItemSmall product = (ProductPopupItemSmall) v;
				showProductDetailS(product.getIndex());
			}
		}
	};

	/**
	 * A page without products resets the product button instead of opening an empty list.
	 */
	public void show(int page_id) {
		initTheProductsArrayWithPageID(page_id);
		if (mProductSrcArray.size() == 0) {
			mPubReader.mProductButton.setOff();
			mPubReader.mProductButton.setClickable(true);
		} else {
			show_phone();
		}
	}

	/**
	 * Cleanup run by the list popup's dismiss listener. It removes the dim, resets the product
	 * button, stops detail image cycling, destroys the WebView and unbinds the list's drawables.
	 */
	public void productPopUpWindowDissmiss() {
		mPubReader.setDimBackground(false);

		mPubReader.mProductButton.setOff();
		mPubReader.mProductButton.setClickable(true);

		if (mImageLoaderProductDetail != null) {
			mImageLoaderProductDetail.cancel();
		}
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		ActivityMemoryCleaner.unbindDrawables(mPopupView);
		System.gc();
		ActivityMemoryCleaner.printMemoryUsage("product list window release");
	}

	/**
	 * show_popup_phone must run first because it creates mPopupView. All product images are then
	 * requested in one batch, in list order, and the list items are built when the channel fires.
	 */
	public void show_phone() {
		show_popup_phone();
		mPopupLayout = (LinearLayout) mPopupView
				.findViewById(R.id.product_layout);

		PubReader.clearLayoutContent(mPopupLayout);
		mRequestImgsProductList = new ArrayList<String>();
		for (int j = 0; j < mProductSrcArray.size(); j++) {
			for (int k = 0; k < mProductSrcArray.get(j).size(); k++) {
				mRequestImgsProductList.add(mProductSrcArray.get(j).get(k));
			}
		}
		mImageLoaderProductList.setMiniumImage(mRequestImgsProductList.size());
		mImageLoaderProductList.request(mRequestImgsProductList,
				mChannelProductList);

	}

	/**
	 * Dims the reader and opens the list popup; width and height -1 equal MATCH_PARENT. A tap on
	 * the root view or on the hidden text dismisses it, which triggers productPopUpWindowDissmiss.
	 * The popup is placed 100 px right of the button at its top edge, and an animation starting
	 * one screen width to the right is attached.
	 */
	public void show_popup_phone() {
		mPubReader.setDimBackground(true);
		LayoutInflater inflater = (LayoutInflater) mPubReader
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupView = inflater.inflate(R.layout.product_more, null);
		mPopupWindow = new PopupWindow(mPopupView, -1, -1);
		LogHelper.Log(TAG, "buttonpos:" + mPubReader.mProductButton.getWidth()
				+ ":" + mPubReader.mProductButton.getHeight());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		((RelativeLayout) mPopupView.findViewById(R.id.product_more_root))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		((TextView) mPopupView.findViewById(R.id.right_hidden_text))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				productPopUpWindowDissmiss();
			}
		});
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupLayout = (LinearLayout) mPopupView
				.findViewById(R.id.product_layout);
		PubReader.clearLayoutContent(mPopupLayout);
		mPopupWindow.showAsDropDown(mPubReader.mProductButton, 100, -mPubReader.mProductButton.getHeight());
		setAnimationToView(mPopupView, PubReader.metrics.widthPixels, 0, 0, 0, 0);
	}

	// set textview animation and visibility
	private void setAnimationTextView(ArrayList<String> images, View v) {
		final ImageView animation_view = (ImageView)v.findViewById(R.id.animation_view);
		// The animation marker appears only for products with more than one image.
		if (images.size() > 1) {
			animation_view.setVisibility(View.VISIBLE);
		} else {
			animation_view.setVisibility(View.GONE);
		}
	}

	// detail window product image animation init
	private int mProductDetailAnimationIndex = 0;
	ArrayList<String> mRequestImgsProductDetail = new ArrayList<String>();
	private ImageLoader mImageLoaderProductDetail = new ImageLoader();
	private ImageLoaderPacket mImagePacketProductDetail;
	/**
	 * Same pattern as the list channel: store the single-image packet, cancel the loader and post
	 * to mProductDetailAnimationUpdateHandler.
	 */
	private ImageLoaderChannel mChannelProductDetail = new ImageLoaderChannel() {
		@Override
		public void evenHappened(ImageLoaderPacket packet) {
			mImagePacketProductDetail = packet;
			mImageLoaderProductDetail.cancel();
			mProductDetailAnimationUpdateHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Shows the frame just loaded, advances the index with wraparound and requests the next one
	 * with a 750 argument. With three images: after init, image 1 is requested; here image 1 shows
	 * and image 2 is requested; then image 2 shows, the index hits 3, wraps to 0, and image 0 is
	 * requested. The loop runs until the loader is cancelled on dismiss.
	 */
	private Handler mProductDetailAnimationUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mImagePacketProductDetail.getImageAtIndex(0) != null) {
				mProductDetailImageView.setImageDrawable(mImagePacketProductDetail.getImageAtIndex(0));
			}
			mProductDetailAnimationIndex++;
			if (mProductDetailAnimationIndex >= mRequestImgsProductDetail.size()) {
				mProductDetailAnimationIndex = 0;
			}
			ArrayList<String> imgs= new ArrayList<String>();
			imgs.add(mRequestImgsProductDetail.get(mProductDetailAnimationIndex));
			mImageLoaderProductDetail.request(imgs, mChannelProductDetail,750);
		}
	};

	// product detail image initialization and animation
	private void initProductDetailImage(ArrayList<String> images) {
		mProductDetailAnimationIndex = 0;
		if (mImageLoaderProductDetail != null) {
			mImageLoaderProductDetail.cancel();
		}
		if (images.size() > mProductDetailAnimationIndex) {
			mProductDetailImageView.setBackgroundDrawable(null);
			mProductDetailImageView. setImageDrawable(Drawable.createFromPath(images.get(mProductDetailAnimationIndex)));
			mProductDetailAnimationIndex++;
			if (images.size() > mProductDetailAnimationIndex) {
				mImageLoaderProductDetail.setMiniumImage(1);
				mRequestImgsProductDetail = images;
				ArrayList<String> imgs= new ArrayList<String>();
				imgs.add(mRequestImgsProductDetail.get(mProductDetailAnimationIndex));
				mImageLoaderProductDetail.request(imgs, mChannelProductDetail,750);
			}
		}
	}

	private static final long ANIMATION_INTERVAL = 750;

	/**
	 * Wraps a translate animation in a set and attaches it to the view, which runs it when the
	 * view is next drawn. The listener keeps mHasAnimationStart true between start and end.
	 */
	private void setAnimationToView(View v, int xFrom, int xTo, int yFrom, int yTo, int duration) {
		final TranslateAnimation translateAnimation = new TranslateAnimation(xFrom, xTo, yFrom, yFrom);
		translateAnimation.setDuration(duration);
		final AnimationSet set = new AnimationSet(true);
		set.addAnimation(translateAnimation);
		v.setAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mHasAnimationStart = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHasAnimationStart = false;
				LogHelper.Log("debug", "animation end");
			}
		});
	}

	/**
	 * Loads the description as UTF-8 HTML with no base URL and a default font size of 14.
	 */
	private void showWebviewWithSourceCode(String source, WebView wV) {
		WebSettings webSettings = wV.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDefaultFontSize(14);
		wV.loadDataWithBaseURL(null, source, "text/html", "utf-8", null);
	}

	/**
	 * On tap, builds a single-product enquiry (type "P", id, title, company name) and dismisses
	 * the detail popup. It then logs the analytics event and passes a Bundle to the enquire form
	 * activity. A missing product_id makes getString throw, so the tap does nothing, and the popup
	 * stays open.
	 */
	private void setProductEnquireClick(final Button button, final int index) {
		button.setOnClickListener(new Button.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				JSONObject product = null;
				try {
					product = mProductJsonArray.getJSONObject(index);
					String pid = product.getString("product_id");
					String product_title = product.optString("product_title");

					JSONObject enquireItem = new JSONObject();
					enquireItem.put("type", "P");
					enquireItem.put("pid", pid);
					enquireItem.put("productNames", product_title);
					enquireItem.put("companyname", mCompanyName);
					ArrayList<String> productIds = new ArrayList<String>();
					productIds.add(pid);
					ArrayList<String> productSmallOrderTags =  new ArrayList<String>();
					productSmallOrderTags.add("N");

					JSONArray jsonArray = new JSONArray();
					jsonArray.put(enquireItem);

					ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<JSONObject>();
					jsonObjectArrayList.add(enquireItem);

					// The same single enquiry object, serialized as a JSON array for the Bundle's
					// ENQUIRE entry.
					JSONArray enquireCompaniesJsonArray = new JSONArray(jsonObjectArrayList);

					mDetailWindow.dismiss();

					String enquire_page_actiion = "Magazine_Product_ContactCompany";
					String enquire_page_label = AnalyticLogger.gaCurrentBookIssueConfigInfo() + " | " + product_title;
					AnalyticLogger.gaTrackViewClickEvent("ProductMagazines | " + Language.getInstance().getLanguageAbb().toUpperCase(), enquire_page_actiion, enquire_page_label);

					Bundle bundle = new Bundle();
					bundle.putString("com.lanritro.activity.Enquire.ENQUIRE", enquireCompaniesJsonArray.toString());
					bundle.putStringArrayList("productIds", productIds);
					bundle.putStringArrayList("productSmallOrderTags", productSmallOrderTags);
					bundle.putInt("enquire_type", 2);
					bundle.putString("GA_ACTION_TAG", enquire_page_actiion);
					bundle.putString("GA_LABEL_TAG", enquire_page_label);


					DORBEFENFairLibraryCallers.getFairActivityCallee().callEnquireFormActivity(mPubReader, bundle);

					mPubReader.overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
					LogHelper.Log("debug", jsonArray.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}
}
