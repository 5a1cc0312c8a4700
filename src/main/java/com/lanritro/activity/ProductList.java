/*
 * Shows the products of the company named in the intent extras, fetching them page by page through
 * ProductListHelper. The first page is requested in onCreate and later pages when the list is
 * scrolled to its end; isStartRequest and mIsEnded stop duplicate or further requests. Tapping a
 * row opens the product URL in InAppBrowser, while the enquire button or a row's popup starts
 * Enquire with the QR code JSON and the chosen product ids. When a result has an eCatalogue URL
 * outside small-order mode, a PDF is downloaded and handed to a viewer instead, and the activity
 * finishes. Failures and empty results show a localized HTML page in the WebView.
 */
package com.lanritro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.product.ProductListHelper;
import com.lanritro.content.product.ShowRoom;
import com.lanritro.content.util.Language;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.ImportUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductList extends BaseActivity {

	/**
	 * Keys of the intent extras read in onCreate; without COMPANY_KEY no adapter is built and no
	 * request is made.
	 */
	public static final String COMPANY_KEY 				= "company_key";
	public static final String QRCODE_KEY 				= "qrcode_key";
	public static final String IS_SMALL_ORDER_KEY 		= "is_small_order_key";
	public static final String IS_PRODUCT_OR_SERVICE_KEY 	= "is_product_service_key";
	public static final String FAIR_CODE_KEY 			= "fair_code_key";
	public static final String FISCAL_YEAR_KEY 			= "fiscal_year_key";

	/**
	 * Request code passed to startActivityForResult for Enquire and matched again in
	 * onActivityResult.
	 */
	public static final int 	ENQUIRE_TYPE = 1001;

	private ListView 		mProductListView;
	private WebView 		mWebView;
	private Button 			mEnquireButton;

	private Activity 				mActivity;
	private ProgressDialog 			mProgressDialog;
	private ProductListAdapter 		mProductListAdapter;
	private ProductListAdapter.ProductListUpdateListener 	mProductListUpdateListener;

	private String 				mCompanyId;
	private String 				mFairCode;
	private String 				mFiscalYear;
	private JSONObject 			mQRCode;
	private boolean 			mIsSOZ;
	private boolean 			mIsProductService;

	/**
	 * True only while a scroll-triggered request is running. The first request from onCreate does
	 * not set it, and both callbacks reset it on the UI thread. mIsEnded is set by any failure and
	 * blocks all later paging.
	 */
	private boolean isStartRequest = false;
	private boolean mIsEnded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = this;

		setContentView(R.layout.product_list);

		mEnquireButton = (Button) findViewById(R.id.product_list_enquire);
		mProductListView = (ListView) findViewById(R.id.product_list_list);
		mWebView = (WebView) findViewById(R.id.product_list_webview);

		mProductListView.setOnScrollListener(mProductListViewOnScrollListener);

		mEnquireButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEnquireButtonClicked();
			}
		});
		mEnquireButton.setVisibility(View.GONE);

		// Shown before the first request and dismissed by showRoomLoaded or by the failure
		// callback.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage("Loading...");
		mProgressDialog.show();

		Bundle extra = getIntent().getExtras();
		if (extra != null && extra.containsKey(COMPANY_KEY)) {
			String companyId = extra.getString(COMPANY_KEY);
			boolean isSmallOrder = extra.getBoolean(IS_SMALL_ORDER_KEY);
			boolean isProductService = false;
			// When the extra is absent, the product-or-service flag defaults to false.
			if (extra.containsKey(IS_PRODUCT_OR_SERVICE_KEY))
				isProductService = extra.getBoolean(IS_PRODUCT_OR_SERVICE_KEY);
			mIsProductService = isProductService;
			String fairCode = extra.getString(FAIR_CODE_KEY);
			String fiscalYear = extra.getString(FISCAL_YEAR_KEY);

			mIsSOZ = isSmallOrder;
			mCompanyId = companyId;
			mFairCode = fairCode;
			mFiscalYear = fiscalYear;
			// If the extra does not parse as JSON, mQRCode is set to an empty object.
			try {
				mQRCode = new JSONObject(extra.getString(QRCODE_KEY));
			} catch (JSONException e) {
				// no valid QR code passed in
				mQRCode = new JSONObject();
			}

			mProductListUpdateListener = new ProductListAdapter.ProductListUpdateListener() {
				@Override
				public void popupEnquireView(int position) {
					popupEnquire(position);
				}

			};

			mProductListAdapter = new ProductListAdapter(this, mProductListView, LayoutInflater.from(this),
					mProductListUpdateListener, mQRCode, mIsSOZ, mIsProductService);
			mProductListView.setAdapter(mProductListAdapter);
			mProductListView.setOnItemClickListener(mProductListViewItemClickListener);

			ProductListHelper.initIndex();
			requestProductList(companyId, isSmallOrder, fairCode, fiscalYear);
		}


		// The adapter is null here when COMPANY_KEY was missing, so this refresh is skipped.
		if (mProductListAdapter != null) {
			mProductListAdapter.refreshQRCode();
			mProductListAdapter.notifyDataSetChanged();
		}
	}




	private AdapterView.OnItemClickListener mProductListViewItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The clicked position is used directly as the index into the loaded products.
			String url = mProductListAdapter.getShowRoom().getProducts().get(position).getProductUrl();
			mIsSameApp = true;
			Intent intent = new Intent(ProductList.this, InAppBrowser.class);
			intent.putExtra("com.lanritro.activity.InAppBrowser.URL", url);
			startActivity(intent);
		}
	};

	private AbsListView.OnScrollListener mProductListViewOnScrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// In small-order mode, one row is taken off the total before the end-of-list and
			// non-empty checks. For example, 21 rows become a count of 20.
			int fixedCount = totalItemCount;
			if (mIsSOZ)
			{
				fixedCount = totalItemCount - 1;
			}

			 // This fires once the last visible row reaches the end, for example when the first
			 // visible row is 10, 11 rows are visible and there are 20 rows in total (10 + 11 >=
			 // 20). It also needs at least one counted row, the helper not reporting the end for
			 // that count, no earlier failure and no request in flight.
			 if (
					 (firstVisibleItem + visibleItemCount >= totalItemCount) &&
							 (fixedCount > 0) &&
							 !ProductListHelper.isEndProductList(fixedCount) &&
							 !mIsEnded &&
							 !isStartRequest
						 )
			{
				isStartRequest = true;
				// This replaces the dialog reference, so the callbacks dismiss whichever dialog
				// the field holds when they run.
				mProgressDialog = new ProgressDialog(mActivity);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setMessage("Loading...");
				mProgressDialog.show();
				requestProductList(mCompanyId, mIsSOZ, mFairCode, mFiscalYear);
			}
		}
	};
	
	private void requestProductList(final String companyId, final boolean isSOZ, final String fairCode, final String fiscalYear)
	{
		// The small-order flag is sent to the helper as "Y" or "N".
		String soz = isSOZ ? "Y" : "N";
		ProductListHelper.requestProductList(this, companyId, soz, true, new ProductListHelper.ProductListCallback()
		{
			@Override
			public void onSuccess(int resultCode, final ShowRoom showroom)
			{
				String msg = String.format("On Success %d", resultCode);
				Log.d("HIHI", msg);
				ProductListHelper.requestProductListSuccess();
				// post runs the block on the UI thread, so the flag reset and the view changes in
				// showRoomLoaded happen there, whatever thread the callback came on.
				mProductListView.post(new Runnable()
				{
					@Override
					public void run()
					{
						isStartRequest = false;
						showRoomLoaded(showroom);
					}
				});
			}

			@Override
			public void onFailed( int resultCode ){
				String msg = String.format("On FAIL %d", resultCode);
				Log.d("HIHI", msg);
				final int responseCode = resultCode;
				mProductListView.post(new Runnable()
				{
					@Override
					public void run()
					{
						isStartRequest = false;
						// 1003: the end of the product list was reached
						if (responseCode != 1003)
						{
							showEmptyCase();
						}
						else
						{
							// For the end code, the empty page appears only if nothing was loaded
							// before; products already shown stay in the list.
							if (mProductListAdapter.getShowRoom() == null ||
									mProductListAdapter.getShowRoom().getProducts() == null ||
									mProductListAdapter.getShowRoom().getProducts().isEmpty())
							{
								showEmptyCase();
							}
						}
						// Set on every failure, including the end code, so later scrolling makes
						// no more requests.
						mIsEnded = true;
						mProgressDialog.dismiss();
					}
				});
			}
		});
	}


	protected void showEmptyCase() {
		String qrcodeURL;
		// optString yields an empty string when the QR code has no URL entry. The URL is
		// HTML-escaped before it replaces each "%@" in the localized template.
		qrcodeURL = mQRCode.optString(QRCodeHelper.QR_URL_URL);

		mWebView.setVisibility(View.VISIBLE);
		mEnquireButton.setVisibility( View.GONE);
		// The current language index selects the localized resource id from the ContentStore
		// table.
		int index = Language.getInstance().getLanguage();
		int stringId = ContentStore.string_qrcode_empty_html[index];
		String url = ContentStore.res.getString(stringId).replace("%@", TextUtils.htmlEncode(qrcodeURL));
		// The WebView loads the HTML from a cache file through its file URI, not from a string.
		mWebView.loadUrl(loadEmptyHtml(url));
	}

	public int getWidth() {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public void showToast(final String message) {

		runOnUiThread(new Runnable () {
			public void run() {
			Toast.makeText(ProductList.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	protected void showRoomLoaded(final ShowRoom showroom) {
		Log.d("in showRoomLoaded\uff0c isSOZ", String.format("%b", mIsSOZ ) );

		// This branch applies only outside small-order mode and with a non-empty eCatalogue URL.
		// It skips the product list completely and returns early.
		if (!mIsSOZ &&
				showroom.getECatalogueUrl() != null &&
				!showroom.getECatalogueUrl().equals("")
				)
		{
			Log.d("in showRoomLoaded", "is not soz" );
			// The download runs on a separate thread; showToast posts each message to the UI
			// thread.
			new Thread() {
				@Override
				public void run() {					
					String url = showroom.getECatalogueUrl();
					showToast("Downloading eCatalogue...");
					if (ImportUtilities.saveURLtoFile(url, "pdf", "temp.pdf", null))
					{
						Intent intent = new Intent();  
						intent.setAction(android.content.Intent.ACTION_VIEW);
						File file = new File(ImportUtilities.getCurrentPortalCacheFileOrDirectory("pdf"), "temp.pdf");
						// The FileProvider authority is the package name plus ".fileprovider", and
						// it must match the provider declared for the app. The flag below gives
						// the viewer read access to the URI.
						Uri uri = FileProvider.getUriForFile(ProductList.this, getPackageName() + ".fileprovider", file);
						intent.setDataAndType(uri, "application/pdf");  
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						try
						{
							startActivity(intent);
						}
						catch (ActivityNotFoundException ex)
						{
							showToast("Please download Acrobat Reader to read");
						}
					}
					else
					{
						showToast("Download Failed");
					}
					// The activity finishes after the attempt, whether the download or the viewer
					// launch succeeded or not.
					finish();
					mProgressDialog.dismiss();
				}
			}.start();
			return;
		}

		//If there is no product gotten, go to the empty case.
		if (showroom.getProducts().size() == 0)
		{
			showEmptyCase();
			mProgressDialog.dismiss();
			return;
		}

		
		// The adapter gets the showroom on a worker thread. The enquire button is made visible and
		// the dialog dismissed back on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mProductListAdapter.setShowRoom(showroom);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mEnquireButton.setVisibility(View.VISIBLE);
						mProgressDialog.dismiss();
					}
				});
			}
		}).start();
	}

	/**
	 * Ensures the html cache directory exists and overwrites temp.html with the given text in the
	 * platform default charset. It returns that file's URI. Write errors are only printed, and the
	 * URI is returned anyway.
	 */
	public String loadEmptyHtml(String data) {
		try {
			ImportUtilities.ensureCache("html");
		} catch (IOException e) {
			e.printStackTrace();
		}
		File file = new File(ImportUtilities.getCurrentPortalCacheFileOrDirectory("html"), "temp.html");
		FileOutputStream output = null;
		try {
			output = new FileOutputStream( file);
			output.write( data.getBytes() );
		} catch ( IOException e ) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream( output );
		}
		return Uri.fromFile(file).toString();		
	}

	protected void onEnquireButtonClicked() {

		// Sends every selected product together with its name and small-order tag.
		popupEnquire(mProductListAdapter.getSelectedProductIds(),
				mProductListAdapter.getSelectedProductNames(),
				mProductListAdapter.getSelectedProductSmallOrderTags());
	}

	//for popup enquire directly on a single product
	public void popupEnquire(int position) {
		// A single-product enquiry builds one-element id and tag lists and passes no names.
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> sozTags = new ArrayList<String>();
		ids.add(mProductListAdapter.getShowRoom().getProducts().get(position).getId());
		sozTags.add( mProductListAdapter.getShowRoom().getProducts().get(position).getSmallOrder());
		popupEnquire(ids, sozTags);
	}
	public void popupEnquire (final ArrayList<String> ids, final ArrayList<String> sozTags) {

		popupEnquire (ids, null, sozTags);
	}

	public void popupEnquire (final ArrayList<String> ids, final ArrayList<String> names, final ArrayList<String> optionalStringForTag) {		
		// An empty id list shows the "select at least one item" dialog and does not open Enquire.
		if (ids.size() > 0) {

			mIsSameApp = true;
			Intent intent = new Intent(this, Enquire.class);
			ArrayList<JSONObject> qrcodes = new ArrayList<JSONObject>();
			qrcodes.add(mQRCode);
			boolean isSozProduct = false;
			// Only the first tag decides the small-order flag for the whole enquiry, compared with
			// "Y" ignoring case. No tags count as not small-order.
			if ( optionalStringForTag != null && optionalStringForTag.size() > 0) {
				String s = optionalStringForTag.get(0);
				isSozProduct = s.equalsIgnoreCase("Y");
			}
			try {
				// mQRCode is changed in place. The same object is also the element of qrcodes, so
				// the JSON array built below carries these new fields too.
				if (!QRCodeHelper.isCustomizedQRCode(mQRCode))
					mQRCode.put(QRCodeHelper.QR_URL_TYPE, "P");
				else
					mQRCode.put(QRCodeHelper.QR_PRD_NAME, "productInCUS");
				if (isSozProduct)
					mQRCode.put(QRCodeHelper.QR_URL_SOZ, "Y");
				else
					mQRCode.put(QRCodeHelper.QR_URL_SOZ, "E");
				intent.putExtra( "com.lanritro.activity.Enquire.QRCODE", mQRCode.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final JSONArray jsonQRList = new JSONArray(qrcodes);
			if(names != null){
				intent.putStringArrayListExtra("productNames", names);
			}
			intent.putExtra("com.lanritro.activity.Enquire.ENQUIRE", jsonQRList.toString());
			intent.putStringArrayListExtra("productIds", ids);
			intent.putStringArrayListExtra("productSmallOrderTags", optionalStringForTag);
			intent.putExtra("enquire_type", 2);
			startActivityForResult(intent, ENQUIRE_TYPE);
			
			// The fade/hold animation pair is applied to the transition into Enquire.
			overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
		} else {
			pleaseSelectOneItem();
		}
	}
	
	private void pleaseSelectOneItem() {
		int index = Language.getInstance().getLanguage();
		int stringID = ContentStore.string_dialog_select_at_least_one_item[index];
		showInfoDialog(getResources().getString(stringID));
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a sent enquiry clears the adapter's selection. Every result, including this one,
		// still reaches the superclass.
		switch( requestCode ) {
		case ENQUIRE_TYPE:
			// A sent enquiry clears the selected products; other results keep them.
			if (resultCode == Enquire.ENQUIRE_RESULT_SENT) {
				mProductListAdapter.clearSelection();
				mProductListAdapter.notifyDataSetChanged();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		trackerAfterOnResume();
	}

}
