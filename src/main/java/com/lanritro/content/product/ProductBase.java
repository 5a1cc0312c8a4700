/*
 * Describes one product whose details are fetched from a remote XML service and then shown as HTML
 * fragments. A caller builds it from identifiers and, optionally, QR code JSON, then calls
 * retrieveInfo, which starts RequestInfoAsyncTask. In the background the task picks an endpoint
 * from the QR data, sets isWineProduct and posts the XML built by genInfoRequestXml. On the UI
 * thread it parses the reply with ProductDataHandler, which writes straight into this same
 * object's fields, and then tells the callback whether it worked. After success,
 * getSozDescription, WineProduct.exportHTMLForm and the URL getters read those parsed fields, and
 * getSozDetailsCssStyle supplies the CSS classes the pricing markup refers to.
 */
package com.lanritro.content.product;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.XMLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class ProductBase {

	/**
	 * Set by RequestInfoAsyncTask before the request body is built; genInfoRequestXml reads it to
	 * choose the request namespace and whether to send the small-order tag.
	 */
	public boolean isWineProduct = false;

	/**
	 * Holds wine attributes that arrive as param elements with name and value attributes, and
	 * renders the ones present as an HTML bullet list.
	 */
	public class WineProduct {
		private static final String VINTEXTE_YEAR_TEXT = "Vintage Year: ";
		private static final String AGE_TEXT = "Age: ";
		private static final String AGE_TEXT_END = " years";
		private static final String TYPE_OF_WINE_TEXT = "Type of Wine: ";
		private static final String TYPE_OF_GRAPE_TEXT = "Type of Grape: ";
		private static final String NAME_OF_CHATEAU_TEXT = "Name of Chateau: ";
		private static final String COUNTRY_OF_ORIGIN_TEXT = "Country of Origin: ";
		private static final String SWEETNESS_OF_SPARKING_WINE_TEXT = "Sweetness of Sparking Wine: ";
		private static final String SWEETNESS_OF_WINE_TEXT = "Sweetness of Wine: ";

		public final static String WINE_PARAM_TAG = "param";
		public final static String WINE_VINTAGE_YEAR_TAG = "vintageyear";
		public final static String WINE_AGE_TAG = "age";
		public final static String WINE_TYPE_OF_WINE_TAG = "typeofwine";
		public final static String WINE_COUNTRY_OF_ORIGIN_TAG = "countryoforigin";
		public final static String WINE_TYPE_OF_GRAPE_TAG = "typeofgrape";
		public final static String WINE_NAME_OF_CHATEAU_TAG = "nameofchateau";
		public final static String WINE_SWEETNESS_OF_WINE_TAG = "sweetnessofwine";
		public final static String WINE_SWEETNESS_OF_SPARKING_WINE_TAG = "sweetnessofsparkingwine";

		public String mVintageYear;
		public String mAge;
		public String mTypeOfWine;
		public String mCountryOfOrigin;
		public String mTypeOfGrape;
		public String mNameOfChateau;
		public String mSweetnessOfWine;
		public String mSweetnessOfSparkingWine;
		
		public final static String WINE_JSON_VOTE_WINE = "vote_i_vote_for_this_wine";
		public final static String WINE_JSON_VOTE_RATING = "vote_ratings";
		public final static String WINE_JSON_VOTE_COMMENT = "vote_other_comments";

		private String addHTMLLI(String s){
			return "<li>"+s+"</li>";
		}
		
		/**
		 * Treats both null and the empty string as absent, so fields the response never set are
		 * skipped.
		 */
		private boolean existString(String s){
			return s != null && (!s.equals(""));
		}
		
		/**
		 * Appends one list item per non-empty field, always in this order: vintage, age, wine
		 * type, grape, chateau, country, sparkling sweetness, sweetness. For example, with only
		 * mAge set to "12", the result is "<ul><li>Age: 12 years</li></ul><br>".
		 */
		public String exportHTMLForm() {
			String s = "";
			s += "<ul>";
			if(existString(mVintageYear)) {
				s += addHTMLLI(VINTEXTE_YEAR_TEXT +mVintageYear);
			}
			if(existString(mAge)) {
				s += addHTMLLI(AGE_TEXT +mAge+ AGE_TEXT_END);
			}
			if(existString(mTypeOfWine)) {
				s += addHTMLLI(TYPE_OF_WINE_TEXT + mTypeOfWine);
			}
			if(existString(mTypeOfGrape)) {
				s += addHTMLLI(TYPE_OF_GRAPE_TEXT + mTypeOfGrape);
			}
			if(existString(mNameOfChateau)) {
				s += addHTMLLI(NAME_OF_CHATEAU_TEXT + mNameOfChateau);
			}
			if(existString(mCountryOfOrigin)) {
				s += addHTMLLI(COUNTRY_OF_ORIGIN_TEXT + mCountryOfOrigin);
			}
			if(existString(mSweetnessOfSparkingWine)) {
				s += addHTMLLI(SWEETNESS_OF_SPARKING_WINE_TEXT + mSweetnessOfSparkingWine);
			}
			if(existString(mSweetnessOfWine)) {
				s += addHTMLLI(SWEETNESS_OF_WINE_TEXT + mSweetnessOfWine);
			}
			// If no item was appended, s is still just the opening tag, so the method returns an
			// empty string rather than an empty list.
			if ( s.equalsIgnoreCase("<ul>") ) {
				return "";
			} else {
				s += "</ul><br>";
				return s;
			}
		}
	};

	/**
	 * Created by the no-argument constructor, which every other constructor chains to, so the
	 * parse handler can write into it without a null check.
	 */
	public WineProduct mWineProduct;

	/**
	 * Text fields filled by the parser start as empty strings because the handler appends to them
	 * with +=; mName has no initializer and is reset to "" when its element opens.
	 */
	protected String mProductSpec = "";
	protected String mName, mId;
	protected String mFaircode, mFiscalyear, mSubType;
	protected String mSozTag;
	protected String mProductUrl = "";
	protected String mCompanyUrl = "";
	protected String mPhotoUrlPrefix = "";
	/**
	 * Decides which endpoint the request goes to, and supplies the company URL when the response
	 * gives none.
	 */
	protected JSONObject mQRCode;
	
	protected String mSozCurrency = "";
	protected String mSozPriceMax = "";
	protected String mSozPriceMin = "";
	protected String mSozMeasureUnitSingle = "";
	protected String mSozMeasureUnitPlural = "";
	protected String mSozListPrice = "";
	protected String mSozCurrentPrice = "";

	
	/**
	 * Pricing tiers in document order; the handler appends one entry each time a sozpricing
	 * element closes.
	 */
	protected ArrayList<SozPricing> mSozPricings;

	/**
	 * Tier being filled while the parser is inside a sozpricing element; each opening tag replaces
	 * it with a fresh instance.
	 */
	protected SozPricing mCurrentSozPricing;

	/**
	 * Receives the outcome of retrieveInfo; both methods are called from onPostExecute, on the UI
	 * thread, and neither is called if the product or callback has been garbage collected.
	 */
	public static interface ProductBaseCallback {

		void retrieveInfoOnSuccess(ProductBase product);
		void retrieveInfoOnFail(ProductBase product);

	}

	private static final String SOZ_PRICING_TAG = "sozpricing";
	private static final String SOZ_CURRENCY_TAG = "sozcurrency";
	private static final String SOZ_PRICE_MAX_TAG = "sozpricemax";
	private static final String SOZ_PRICE_MIN_TAG = "sozpricemin";
	private static final String SOZ_MEASUREUNIT_SINGLE_TAG = "sozmeasureunitsingle";
	private static final String SOZ_MEASUREUNIT_PLURAL_TAG = "sozmeasureunitplural";
	private static final String SOZ_QUANTITY_MIN_TAG = "sozqtymin";
	private static final String SOZ_QUANTITY_MAX_TAG = "sozqtymax";
	private static final String SOZ_PRICE_TAG = "sozprice";
	private static final String SOZ_PROCESSING_TIME_TAG = "sozprocessingtime";
	private static final String SOZ_LEADTIME_UNIT_TAG = "sozleadtimeunit";
	private static final String SOZ_SAMPLE_TAG = "sozsample";
	private static final String SOZ_LIST_PRICE_TAG = "listprice";
	private static final String SOZ_CURRENT_PRICE_TAG = "currentprice";

	/**
	 * One pricing tier; fields start empty so the parser can append text chunks, and sozSample
	 * marks a sample-order tier.
	 */
	protected class SozPricing {
		protected String sozQuantityMin = "";
		protected String sozQuantityMax = "";
		protected String sozPrice = "";
		protected String sozProcessingTime = "";
		protected String sozLeadTimeUnit = "";
		protected Boolean sozSample = false;

	};

	/**
	 * Every constructor ends here, which gives each instance an empty tier list and a WineProduct.
	 */
	public ProductBase() {
		mSozPricings = new ArrayList<SozPricing>();
		mWineProduct = new WineProduct();
	}

	public ProductBase(String id, String faircode, String fiscalYear, String subType) {
		this(id, faircode, fiscalYear);
		mSubType = subType;
	}

	/**
	 * Only this constructor sets mSozTag and mQRCode; with the others, both stay null.
	 */
	public ProductBase(String id, String faircode, String fiscalYear, String subType, String sozTag, JSONObject qrCode) {
		this(id, faircode, fiscalYear,subType);
		mSozTag = sozTag;
		mQRCode = qrCode;
	}

	public ProductBase(String id, String faircode, String fiscalYear) {
		this();
		mId = id;
		mFaircode = faircode;
		mFiscalyear = fiscalYear;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getProductSpec() {
		return mProductSpec;
	}

	/**
	 * Builds an HTML fragment with a price table and, when tiers exist, a tier table, using the
	 * classes defined in getSozDetailsCssStyle.
	 */
	public String getSozDescription() {
		String smsDetails = "";
		Log.d("in ProductBase", "in sozDescription");
		// Whether a current price exists changes how the list price is labelled and styled.
		Boolean hasListPrice = false, hasCurrentPirce = false;
		
		if ( mSozCurrentPrice != null && mSozCurrentPrice.length() > 0  ) {
			hasCurrentPirce = true;
		}
		
		// With list "10", current "8", currency "USD" and unit "Piece": the first row reads "List
		// Price:" with cell class "listprice second-td" and text "USD 10 / Piece", and the next
		// row reads "Price:" with "USD 8 / Piece". Without a current price, the list price row is
		// labelled "Price:" and has no strike-through class.
		if ( mSozListPrice != null && mSozListPrice.length() > 0 ) {
			String listPrice = mSozCurrency +" "+ mSozListPrice +" / " +mSozMeasureUnitSingle;
			smsDetails =  "<table cellspacing=\"0\" cellpadding=\"0\" class=\"detail-table\" id=\"moqTable\" style=\"display:block;font-size:14px;\" width=\"100%\">"
					+ "<tbody>"
					+ "<tr><td class=\"first-td\">" + ( hasCurrentPirce ? "List " : "" ) + "Price:</td>"
					+ "<td class=\"" + ( hasCurrentPirce ? "listprice " : "" ) + "second-td\">" + listPrice + "</td>"
					+ "</tr>" ;

		} else {
			// Without a list price, only the table opening is written, so a current price, if any,
			// becomes the only row.
			smsDetails =  "<table cellspacing=\"0\" cellpadding=\"0\" class=\"detail-table\" id=\"moqTable\" style=\"display:block;font-size:14px;\" width=\"100%\">"
					+ "<tbody>";
		}
		
		if ( hasCurrentPirce ) {
			String currentPrice = mSozCurrency + " "+ mSozCurrentPrice +" / " +mSozMeasureUnitSingle;
			smsDetails += "<tr><td class=\"first-td\">Price:</td>"
					+ "<td class=\"currentprice second-td\">" + currentPrice + "</td>"
					+ "</tr>";
		}
		// The price table is closed even when it has no rows, so the fragment always starts with
		// this table.
		smsDetails += "</tbody></table><p>";
		
		// Tier rows are written in two passes: sample tiers first, then the others, each pass
		// keeping its tiers in list order.
		if (!mSozPricings.isEmpty()) {
			Log.d("in sozDescription", "construct wholesale price");
			smsDetails += "<table cellspacing=\"0\" cellpadding=\"0\" class=\"detail-table\" id=\"moqTable\" style=\"display:block;font-size:14px;\" width=\"100%\">"
					+ "<tbody>"
					+ String.format("<tr>" +
					"<td class=\"first-td\" style=\"border-bottom:1px solid #ececec;\"></td>"
					+ "<td class=\"second-td gray-td labelTxt\">Order Quantity</td>"
					+ "<td class=\"second-td gray-td labelTxt\">Price per %s</td>" +
					"<td class=\"second-td gray-td labelTxt\">Processing Time</td>" +
					"</tr>",
					mSozMeasureUnitSingle);


			// Becomes true after the first sample row, so only that row gets the "Sample Order:"
			// label; after this loop it tells whether any sample row exists.
			Boolean ifSampleOrder = false;
			for (SozPricing sozPricing : mSozPricings) {
				if (sozPricing.sozSample) {			    	
					// The quantity cell shows the minimum alone when no maximum was parsed,
					// otherwise "min-max"; for example, min "1" and max "99" with plural unit
					// "Pieces" give "1-99 Pieces".
					smsDetails += String
							.format(
									"<tr>"
											+ "<td style=\"border-left:1px solid #EEEEEE\" class=\"first-td\">"
											+ (ifSampleOrder ? " " : "Sample Order:")
											+ "</td>"
											+ "<td style=\"border-bottom:1px solid #EEEEEE; border-left:1px solid #ececec; border-spacing:1px;\" class=\"second-td\">%s %s</td>"
											+ "<td style=\"border-bottom:1px solid #EEEEEE; border-right:none; border-spacing:1px;\" class=\"second-td notranslate\">%s %s</td>"
											+ "<td style=\"border-bottom:1px solid #EEEEEE; border-right:1px solid #ececec; border-spacing:1px;\" class=\"second-td notranslate\">%s %s</td>"
											+ "</tr>",
											(sozPricing.sozQuantityMax.equals("") ? sozPricing.sozQuantityMin
											: String.format("%s-%s",
													sozPricing.sozQuantityMin,
													sozPricing.sozQuantityMax)),
											mSozMeasureUnitPlural, mSozCurrency,
											sozPricing.sozPrice, 
											sozPricing.sozProcessingTime,
											sozPricing.sozLeadTimeUnit);
					ifSampleOrder = true;

				}
			}
			// Same labelling rule as the sample pass: only the first non-sample row reads "Small
			// Order:".
			Boolean ifSmallOrder = false;
			String borderColor = null;
			for (SozPricing sozPricing : mSozPricings) {
				if (!sozPricing.sozSample) {
										
					// When sample rows were written, the non-sample rows get white borders and the
					// gray-td background so that the two groups look different.
					borderColor = (ifSampleOrder) ? "#FFFFFF" : "#EEEEEE";
					smsDetails += String
							.format(
									"<tr>"
											+ "<td style=\"border-left:1px solid " + borderColor + ";\" class=\"first-td " + ((ifSampleOrder) ? "gray-td" : "") + "\">"
											+ (ifSmallOrder ? " " : "Small Order:")
											+ "</td>"
											+ "<td style=\"border-bottom:1px solid " + borderColor + "; border-left:1px solid " + borderColor + ";\" class=\"second-td " + ((ifSampleOrder) ? "gray-td" : "") + "\">%s %s</td>"
											+ "<td style=\"border-bottom:1px solid " + borderColor + ";\" class=\"second-td " + ((ifSampleOrder) ? "gray-td" : "") + " notranslate\">%s %s</td>"
											+ "<td style=\"border-bottom:1px solid " + borderColor + "; border-right:1px solid " + borderColor + ";\" class=\"second-td " + ((ifSampleOrder) ? "gray-td" : "") + "\">%s %s</td>"
											+ "</tr>",
											(sozPricing.sozQuantityMax.equals("") ? sozPricing.sozQuantityMin
											: String.format("%s-%s",
													sozPricing.sozQuantityMin,
													sozPricing.sozQuantityMax)),
											mSozMeasureUnitPlural, mSozCurrency,
											sozPricing.sozPrice, 
											sozPricing.sozProcessingTime,
											sozPricing.sozLeadTimeUnit);
					ifSmallOrder = true;

				}
			}
			// borderColor is assigned only in the non-sample loop, so this closing border row
			// appears only when at least one non-sample tier exists.
			String s_border = (borderColor != null) ? 
					"<tr><td style=\"border-top:1px solid " + borderColor + "\"></td></tr>" 
					: "";
			smsDetails += s_border + "</tbody></table></div>";

		}
		return smsDetails;
	}

	public String getProductUrl() {
		return mProductUrl;
	}

	/**
	 * Falls back to a URL derived from the QR code JSON when the response gave no company URL or
	 * an empty one.
	 */
	public String getCompanyUrl() {
		if ( mCompanyUrl != null && !mCompanyUrl.equals("") ) {
			return mCompanyUrl;
		} else {
			return QRCodeHelper.getGeneralURL(mQRCode);
		}
	}

	/**
	 * Each photo URL is the parsed prefix with a profile name appended directly, so a prefix "P"
	 * gives "Psmall"; before a successful parse the prefix is empty.
	 */
	public String getPhotoSmallUrl() {
		return mPhotoUrlPrefix + SMALL_PHOTO_PROFILE;
	}
	public String getPhotoThumbnailUrl() {
		return mPhotoUrlPrefix + THUMBNAIL_PHOTO_PROFILE;
	}
	public String getPhotoLargeUrl() {
		return mPhotoUrlPrefix + LARGE_PHOTO_PROFILE;
	}
	public String getPhotoEnlargeUrl() {
		return mPhotoUrlPrefix + ENLARGE_PHOTO_PROFILE;
	}

	/**
	 * Synchronized at class level, so concurrent tasks fetch their clients one at a time.
	 */
	protected static synchronized DefaultHttpClient getHttpClient(Uri uri) {
		return ContentStore.getApiDefaultHttpClient(uri);
	}

	/**
	 * Returns at once; the result arrives later through the callback.
	 */
	public void retrieveInfo(Context context, ProductBaseCallback callback) {
		new RequestInfoAsyncTask(context, this, callback).execute();
	}

	private static final String RESPONSE_TAG = "response";
	private static final String RESPONSE_CODE_TAG = "responsecode";

	private static final String PRODUCT_NAME_TAG = "name";
	private static final String PRODUCT_SPEC_TAG = "productspec";
	private static final String PRODUCT_URL_TAG = "producturl";
	private static final String COMPANY_URL_TAG = "companyurl";
	private static final String PRODUCT_PHOTO_URL_PREFIX_TAG = "urlprefix";
	private static final String THUMBNAIL_PHOTO_PROFILE = "thumbnail";
	private static final String SMALL_PHOTO_PROFILE = "small";
	private static final String LARGE_PHOTO_PROFILE = "large";
	private static final String ENLARGE_PHOTO_PROFILE = "enlarge";

	/**
	 * Static, with weak references only, so a pending request does not keep the product, context
	 * or callback alive; if any of them is collected, the corresponding step is skipped.
	 */
	protected static class RequestInfoAsyncTask extends AsyncTask<Void,Void,String> {
		private WeakReference<Context> mContext;
		private WeakReference<ProductBase> mProduct;
		private WeakReference<ProductBaseCallback> mCallback;

		public RequestInfoAsyncTask(Context context, ProductBase product, ProductBaseCallback callback) {
			mContext = new WeakReference<Context>(context);
			mProduct = new WeakReference<ProductBase>(product);
			mCallback = new WeakReference<ProductBaseCallback>(callback);
		}

		/**
		 * Runs off the UI thread, chooses the endpoint, sends the request and returns the raw
		 * response body; it returns null when the product is gone or the request fails.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String uriString = null;


			DefaultHttpClient httpClient = null;
			// Must run before genInfoRequestXml, because the request namespace and the small-order
			// tag depend on the isWineProduct value set here.
			if ( mProduct != null && mProduct.get() != null ) {
				if (QRCodeHelper.isUsingNewProductAPI(mProduct.get().mQRCode)) {
					uriString = ContentStore.EMP_WINE_FAIR_API_URL;
					mProduct.get().isWineProduct = true;
				} else {
					uriString = ContentStore.EMP_PRODUCT_API_URL;
					mProduct.get().isWineProduct = false;
				}
			}
			// A null uriString means the product was collected, so nothing is sent and
			// onPostExecute reports no result.
			if ( uriString != null ) {
				Uri uri = Uri.parse( uriString ) ;
				httpClient = getHttpClient(uri);
				// Credentials are scoped to this host and port, with any auth scheme allowed.
				httpClient.getCredentialsProvider().setCredentials(
						new AuthScope(uri.getHost(), uri.getPort(), AuthScope.ANY_SCHEME), 
						new UsernamePasswordCredentials( ContentStore.DORBEFEN_WEB_SERVICES_USERNAME, ContentStore.DORBEFEN_WEB_SERVICES_PASSWORD)
						);

				String resultString = null;
				try {
					HttpPost postRequest = new HttpPost(uriString);
					// The XML body is sent as UTF-8, matching the encoding declared by
					// genInfoRequestXml.
					StringEntity input = new StringEntity( mProduct.get().genInfoRequestXml( mContext.get() ), "UTF-8" );
					postRequest.setEntity(input);
					// The request is sent as a POST carrying an XML body, and this header asks the
					// server to treat it as a GET.
					postRequest.addHeader("X-HTTP-Method-Override", "GET");
					postRequest.addHeader("Content-Type", "text/xml");

					HttpResponse response = httpClient.execute( postRequest );
					HttpEntity entity = response.getEntity();
					resultString = EntityUtils.toString(entity);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				// Any caught exception leaves resultString null, which onPostExecute reports as a
				// failure.
				return resultString;
			} else return null;
		}

		/**
		 * Reads a bundled asset into a String, 1024 chars at a time, using the platform default
		 * charset.
		 */
		private String readFileAsString(String fileName) throws IOException {
			Log.d("in ProductBase", "in readFileAsString");
			InputStream in = mContext.get().getAssets().open( fileName );

			StringBuffer fileData = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			char[] buf = new char[1024];
			int numRead=0;
			while((numRead=reader.read(buf)) != -1){
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
			}
			reader.close();
			return fileData.toString();

		}

		/**
		 * Runs on the UI thread: it parses the response into the product and then calls exactly
		 * one callback method.
		 */
		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			boolean retrieveOK = false;
			SAXParserFactory spf;
			// ResponseCodeInvalidException extends SAXException, so its catch clause must come
			// before the SAXException one; all of these paths leave retrieveOK false.
			try {

				ProductBase product = mProduct.get();
				// A null response covers both a failed request and a collected product; in either
				// case parsing is skipped and the outcome is a failure.
				if ( product != null && response != null ) {
					Log.d("in ProductBase", "qrcode api  result: " + response);
					spf = SAXParserFactory.newInstance();
					// The handler matches local names, which only a namespace-aware parser reports.
					spf.setNamespaceAware(true);
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();

					// The handler writes into this same product, so its fields change as parsing
					// goes on, and a parse that aborts part-way leaves the fields partly filled.
					ProductDataHandler pdh = new ProductDataHandler( product );
					xr.setContentHandler( pdh );

					InputSource is = new InputSource();
					is.setEncoding("UTF-8");
					is.setCharacterStream( new StringReader(response));
					xr.parse( is );
					
					// Reached only if the whole document parsed without a non-zero response code.
					product = pdh.getProduct();
					retrieveOK = true;
					Log.d("ProductBase", "get back product");
					Log.d("ProductBase", "name: " + product.mName);
					Log.d("ProductBase", "url: " + product.mPhotoUrlPrefix);
				} 

			} catch (ResponseCodeInvalidException e) {
				Log.e("Error: ", e.getMessage());
			} catch (SAXException e) {
				Log.e("Error: ", e.getMessage());
			} catch (ParserConfigurationException e) {
				Log.e("Error: ", e.getMessage());
			} catch (IOException e) {
				Log.e("Error: ", e.getMessage());
			}
			// The references are read again because the product may have been collected after
			// parsing, or parsing may have been skipped.
			ProductBaseCallback callback = mCallback.get();
			ProductBase product = mProduct.get();
			if ( callback != null && product != null ) {
				if (retrieveOK) {
					callback.retrieveInfoOnSuccess(product);
				} else {
					callback.retrieveInfoOnFail(product);
				}
			}
		}
	}
	/**
	 * SAX handler that maps elements to product fields. Each opening tag sets a flag, characters
	 * appends text to the field whose flag is set, and the closing tag clears the flag and trims
	 * the accumulated text.
	 */
	protected static class ProductDataHandler extends DefaultHandler {

		private ProductBase mProduct;
		/**
		 * Flags mark which element's text is being read; only one is expected to be set at a time,
		 * since characters gives its text to the first set flag in its if-else chain.
		 */
		private boolean mInName, mInSpec;
		private boolean mInProductUrl, mInCompanyUrl, mInPhotoUrlPrefix;
		private boolean isInSozCurrency, isInSozPriceMax, isInSozPriceMin, isInSozMeasureUnitSingle, isInSozMeasureUnitPlural;
		private boolean isInSozPricing, isInSozQuantityMin, isInSozQuantityMax, isInSozPrice, isInSozProcessingTime,
				isInSozLeadTimeUnit, isInSozSample, isInSozListPrice, isInSozCurrentPirce;

		public ProductDataHandler(ProductBase product) {
			mProduct = product;
		}

		public ProductBase getProduct() {
			return mProduct;
		}

		/**
		 * Compares local names only, which is why the parser is set to be namespace-aware.
		 */
		public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
			super.startElement(namespaceURI, localName, qName, attr);
			Log.d("in ProductBase, productDataHandler", "localname: " + localName);
			// A responsecode attribute other than "0" stops the whole parse by throwing, and
			// onPostExecute then reports failure.
			if ( localName.equals(RESPONSE_TAG) ) {
				String responseCode = attr.getValue(RESPONSE_CODE_TAG);
				if ( !responseCode.equalsIgnoreCase("0") ) {
					throw new ResponseCodeInvalidException("response code: " + responseCode);
				}
			} else if ( localName.equals(PRODUCT_NAME_TAG) ) {
				// mName is cleared here because it has no initializer, and appending to null would
				// give a "null" prefix.
				mInName = true;
				mProduct.mName = "";
			} else if ( localName.equals(PRODUCT_SPEC_TAG) ) {
				mInSpec = true;
			} else if ( localName.equals(PRODUCT_URL_TAG) ) {
				mInProductUrl = true;		
			} else if ( localName.equals(COMPANY_URL_TAG) ) {
				mInCompanyUrl = true;		
			} else if ( localName.equals(PRODUCT_PHOTO_URL_PREFIX_TAG) ) {
				mInPhotoUrlPrefix = true;				
			} else if (localName.equals(WineProduct.WINE_PARAM_TAG)) {
				// Wine parameters are read entirely from attributes, so they need no flag; a name
				// not in this list is ignored.
				String key = attr.getValue("name");
				String value = attr.getValue("value");

				if (key.equals(WineProduct.WINE_VINTAGE_YEAR_TAG)) {
					mProduct.mWineProduct.mVintageYear = value;
				} 
				else if (key.equals(WineProduct.WINE_AGE_TAG)) {
					mProduct.mWineProduct.mAge = value;
				}
				else if (key.equals(WineProduct.WINE_TYPE_OF_WINE_TAG)) {
					mProduct.mWineProduct.mTypeOfWine = value;
				} 
				else if (key.equals(WineProduct.WINE_TYPE_OF_GRAPE_TAG)) {
					mProduct.mWineProduct.mTypeOfGrape = value;
				} 
				else if (key.equals(WineProduct.WINE_NAME_OF_CHATEAU_TAG)) {
					mProduct.mWineProduct.mNameOfChateau = value;
				} 
				else if (key.equals(WineProduct.WINE_COUNTRY_OF_ORIGIN_TAG)) {
					mProduct.mWineProduct.mCountryOfOrigin = value;
				} 
				else if (key.equals(WineProduct.WINE_SWEETNESS_OF_SPARKING_WINE_TAG)) {
					mProduct.mWineProduct.mSweetnessOfSparkingWine = value;
				}
				else if (key.equals(WineProduct.WINE_SWEETNESS_OF_WINE_TAG)) {
					mProduct.mWineProduct.mSweetnessOfWine = value;
				}			

			} else if( localName.equals( ProductBase.SOZ_CURRENCY_TAG )){
				isInSozCurrency = true;

			} else if (localName.equals( ProductBase.SOZ_PRICE_MAX_TAG)){
				isInSozPriceMax = true;

			} else if (localName.equals( ProductBase.SOZ_PRICE_MIN_TAG)){
				isInSozPriceMin = true;

			} else if (localName.equals( ProductBase.SOZ_MEASUREUNIT_SINGLE_TAG)){
				isInSozMeasureUnitSingle = true;

			} else if (localName.equals( ProductBase.SOZ_MEASUREUNIT_PLURAL_TAG)){
				isInSozMeasureUnitPlural = true;

			} else if (localName.equals( ProductBase.SOZ_PRICING_TAG)){
				isInSozPricing = true;
				// Each sozpricing element starts a new tier, and its child elements' text goes
				// into that tier until the closing tag adds it to mSozPricings.
				mProduct.mCurrentSozPricing = mProduct.new SozPricing();

			} else if (localName.equals( ProductBase.SOZ_QUANTITY_MAX_TAG)){
				isInSozQuantityMax = true;

			} else if (localName.equals( ProductBase.SOZ_QUANTITY_MIN_TAG)){
				isInSozQuantityMin = true;

			} else if (localName.equals( ProductBase.SOZ_PRICE_TAG)){
				isInSozPrice = true;

			} else if (localName.equals( ProductBase.SOZ_PROCESSING_TIME_TAG)){
				isInSozProcessingTime = true;

			} else if (localName.equals( ProductBase.SOZ_LEADTIME_UNIT_TAG)){
				isInSozLeadTimeUnit = true;

			} else if (localName.equals( ProductBase.SOZ_SAMPLE_TAG)){
				isInSozSample = true;

			} else if ( localName.equals (ProductBase.SOZ_LIST_PRICE_TAG )){
				isInSozListPrice = true;
				
			} else if ( localName.equals(ProductBase.SOZ_CURRENT_PRICE_TAG )){
				isInSozCurrentPirce = true;
				
			}
		}

		/**
		 * SAX may split one element's text across several calls, so most fields are appended to
		 * here and trimmed only in endElement.
		 */
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			String content = new String(ch, start, length);
			if ( mInName ) {
				mProduct.mName += content;
			} else if ( mInSpec ) {
				mProduct.mProductSpec += content;
			}  else if ( mInProductUrl ){
				mProduct.mProductUrl += content;
			}  else if ( mInCompanyUrl ){
				mProduct.mCompanyUrl += content;
			} else if ( mInPhotoUrlPrefix ){
				mProduct.mPhotoUrlPrefix += content;
			} else if (isInSozCurrency){
				mProduct.mSozCurrency += content;

			} else if(isInSozPriceMax){
				mProduct.mSozPriceMax += content;

			} else if( isInSozPriceMin ){
				mProduct.mSozPriceMin += content;

			} else if( isInSozMeasureUnitSingle ){
				mProduct.mSozMeasureUnitSingle += content;

			} else if( isInSozMeasureUnitPlural ){
				mProduct.mSozMeasureUnitPlural += content;

			} else if ( isInSozQuantityMax ){
				mProduct.mCurrentSozPricing.sozQuantityMax += content;

			} else if ( isInSozQuantityMin ){
				mProduct.mCurrentSozPricing.sozQuantityMin += content;

			} else if ( isInSozPrice ){
				mProduct.mCurrentSozPricing.sozPrice += content;

			} else if ( isInSozProcessingTime ){
				mProduct.mCurrentSozPricing.sozProcessingTime += content;

			} else if ( isInSozLeadTimeUnit ){
				mProduct.mCurrentSozPricing.sozLeadTimeUnit += content;

			} else if ( isInSozSample ){
				// Assigned rather than appended: a chunk whose trimmed text is "Y" sets the tier
				// to sample, and any other text clears it.
				mProduct.mCurrentSozPricing.sozSample = content.trim().equals("Y") ? true : false;

			} else if ( isInSozListPrice ){
				mProduct.mSozListPrice += content;

			} else if ( isInSozCurrentPirce) {
				mProduct.mSozCurrentPrice += content;
				
			}
		}	

		/**
		 * Trimming happens here, after all chunks have arrived, so whitespace around the element
		 * text is stripped exactly once.
		 */
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if ( localName.equals(PRODUCT_NAME_TAG) ) {
				mInName = false;
				mProduct.mName = mProduct.mName.trim();
			} else if ( localName.equals(PRODUCT_SPEC_TAG) ) {
				mInSpec = false;
				mProduct.mProductSpec = mProduct.mProductSpec.trim();
			} else if ( localName.equals(PRODUCT_URL_TAG) ) {
				mInProductUrl = false;		
				mProduct.mProductUrl = mProduct.mProductUrl.trim();
			} else if ( localName.equals(COMPANY_URL_TAG) ) {
				mInCompanyUrl = false;		
				mProduct.mCompanyUrl = mProduct.mCompanyUrl.trim();
			} else if ( localName.equals(PRODUCT_PHOTO_URL_PREFIX_TAG) ) {
				mInPhotoUrlPrefix = false;	
				mProduct.mPhotoUrlPrefix = mProduct.mPhotoUrlPrefix.trim();
			} else if( localName.equals( ProductBase.SOZ_CURRENCY_TAG )){
				isInSozCurrency = false;
				mProduct.mSozCurrency = mProduct.mSozCurrency.trim();

			} else if (localName.equals( ProductBase.SOZ_PRICE_MAX_TAG)){
				isInSozPriceMax = false;
				mProduct.mSozPriceMax = mProduct.mSozPriceMax.trim();

			} else if (localName.equals( ProductBase.SOZ_PRICE_MIN_TAG)){
				isInSozPriceMin = false;
				mProduct.mSozPriceMin = mProduct.mSozPriceMin.trim();

			} else if (localName.equals( ProductBase.SOZ_MEASUREUNIT_SINGLE_TAG)){
				isInSozMeasureUnitSingle = false;
				mProduct.mSozMeasureUnitSingle = mProduct.mSozMeasureUnitSingle.trim();

			} else if (localName.equals( ProductBase.SOZ_MEASUREUNIT_PLURAL_TAG)){
				isInSozMeasureUnitPlural = false;
				mProduct.mSozMeasureUnitPlural = mProduct.mSozMeasureUnitPlural.trim();

			} else if (localName.equals( ProductBase.SOZ_PRICING_TAG)){
				isInSozPricing = false;
				// The tier is added only when its closing tag is reached, so a tier whose element
				// never closes is not listed.
				mProduct.mSozPricings.add( mProduct.mCurrentSozPricing );
				Log.d("quantity min", mProduct.mCurrentSozPricing.sozQuantityMin );
				Log.d("quantity max", mProduct.mCurrentSozPricing.sozQuantityMax );
				Log.d("price", mProduct.mCurrentSozPricing.sozPrice );
				Log.d("Processing Time", mProduct.mCurrentSozPricing.sozProcessingTime );
				Log.d("LeadTime Unit", mProduct.mCurrentSozPricing.sozLeadTimeUnit );


			} else if (localName.equals( ProductBase.SOZ_QUANTITY_MAX_TAG)){
				isInSozQuantityMax = false;
				mProduct.mCurrentSozPricing.sozQuantityMax = mProduct.mCurrentSozPricing.sozQuantityMax.trim();

			} else if (localName.equals( ProductBase.SOZ_QUANTITY_MIN_TAG)){
				isInSozQuantityMin = false;
				mProduct.mCurrentSozPricing.sozQuantityMin = mProduct.mCurrentSozPricing.sozQuantityMin.trim();

			} else if (localName.equals( ProductBase.SOZ_PRICE_TAG)){
				isInSozPrice = false;
				mProduct.mCurrentSozPricing.sozPrice = mProduct.mCurrentSozPricing.sozPrice.trim();

			} else if (localName.equals( ProductBase.SOZ_PROCESSING_TIME_TAG)){
				isInSozProcessingTime = false;
				mProduct.mCurrentSozPricing.sozProcessingTime = mProduct.mCurrentSozPricing.sozProcessingTime.trim();

			} else if (localName.equals( ProductBase.SOZ_LEADTIME_UNIT_TAG)){
				isInSozLeadTimeUnit = false;
				mProduct.mCurrentSozPricing.sozLeadTimeUnit = mProduct.mCurrentSozPricing.sozLeadTimeUnit.trim();

			} else if (localName.equals( ProductBase.SOZ_SAMPLE_TAG)){
				// Sample text is not trimmed here because characters already trims it before
				// comparing.
				isInSozSample = false;

			} else if ( localName.equals( ProductBase.SOZ_LIST_PRICE_TAG)) {
				isInSozListPrice = false;
				mProduct.mSozListPrice = mProduct.mSozListPrice.trim();
				
			} else if ( localName.equals( ProductBase.SOZ_CURRENT_PRICE_TAG) ) {
				isInSozCurrentPirce = false;
				mProduct.mSozCurrentPrice = mProduct.mSozCurrentPrice.trim();
				
			}
		}

	}

	/**
	 * Being a SAXException lets it pass through the parser out of startElement, so onPostExecute
	 * can catch a bad response code apart from malformed XML.
	 */
	protected static class ResponseCodeInvalidException extends SAXException {
		private static final long serialVersionUID = 1L;
		public ResponseCodeInvalidException() {}
		public ResponseCodeInvalidException(String s) { super(s); }
	}

	/**
	 * Builds the request body: a p:request root carrying schema and namespace attributes chosen by
	 * isWineProduct, a request id and a creation timestamp, and a p:identifier element holding the
	 * product keys.
	 */
	private String genInfoRequestXml(Context context) throws IllegalArgumentException, IllegalStateException, IOException {
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(writer);
		serializer.startDocument("utf-8", null);

		serializer.startTag(null, "p:request");
		serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		// The root element and the p prefix are written as literal names with namespace
		// declarations added as attributes, rather than through the serializer's namespace
		// handling.
		if (isWineProduct) {
			serializer.attribute(null, "xsi:schemaLocation", "http://www.fairservice.example/retrieveqrcodecustomproduct retrieveqrcodecustomproduct.xsd");
			serializer.attribute(null, "xmlns:p", "http://www.fairservice.example/retrieveqrcodecustomproduct");
		} else {
			serializer.attribute(null, "xsi:schemaLocation", "http://www.fairservice.example/retrieveproduct retrieveproduct.xsd");
			serializer.attribute(null, "xmlns:p", "http://www.fairservice.example/retrieveqrcodeproduct");
		}
		serializer.attribute(null, "id", Utils.genRequestId(context));
		// The timestamp pattern gives 14 digits, from year down to seconds, with no separators.
		serializer.attribute(null, "createdate", Utils.getDateNowString("yyyyMMddHHmmss"));

		serializer.startTag(null, "p:identifier");

		XMLUtils.setXmlString(serializer, "p:productid", mId);
		XMLUtils.setXmlString(serializer, "p:faircode", mFaircode);
		XMLUtils.setXmlString(serializer, "p:fiscalyear", mFiscalyear);

		// The subtype element is left out when the subtype is null or empty.
		if (mSubType != null && !mSubType.equals(""))
			XMLUtils.setXmlString(serializer, "p:subtype", mSubType);

		// The small-order element, carrying mSozTag, is sent only for wine-product requests.
		if (isWineProduct != false) 
			XMLUtils.setXmlString(serializer, "p:smallorder", mSozTag);

		serializer.endTag(null, "p:identifier");
		serializer.endTag(null, "p:request");
		
		serializer.endDocument();
		String s = writer.toString();
		Log.d("ProductBase", "Output XML : " + s);
		return s;
	}

	/**
	 * Defines the classes used by getSozDescription: listprice strikes through a list price that a
	 * current price replaces, currentprice highlights that current price, and gray-td shades the
	 * non-sample rows when sample rows are present.
	 */
	public String getSozDetailsCssStyle() {
		String s = ".detail-table td { "
				+ "padding-top:3px; "
				+ "padding-bottom:3px; "
				+ "}"
				+ ".first-td { "
				+ "width:28%; "
				+ "text-align:right; "
				+ "padding-left:5px; "
				+ "padding-right:5px; "
				+ "}"
				+ ".second-td { "
				+ "padding-left:5px; "
				+ "padding-right:5px; "
				+ "}"
				+ ".gray-td { "
				+ "background-color:#eee; "
				+ "}" 
				+ ".listprice { "
				+ "text-decoration: line-through; "
				+ "}"
				+ ".currentprice { "
				+ "color:#ff6600; "
				+ "font-weight:bold; "
				+ "}";
		return s;
	}

}
