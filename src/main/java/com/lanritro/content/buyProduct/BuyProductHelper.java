/*
 * Looks up purchase details for product ids by sending one XML request to a remote product service
 * and keying the returned products by id. getBuyableProductInformations builds a BuyProductRequest
 * whose device field depends on a QR code JSON object. getBuyProductResponse posts that request
 * with HTTP credentials and parses a BuyProductResponse, and getBuyableProductInformationDic turns
 * its product list into a map. An instance fetches all its ids once, in the constructor, and then
 * answers by list position or by id; the static methods send a fresh single-id request on every
 * call.
 */
package com.lanritro.content.buyProduct;

import android.content.Context;
import android.net.Uri;

import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class BuyProductHelper {
	private Context mContext;

	private ArrayList<String> mProductIds;

	private HashMap<String, BuyableProductInformation> mBuyableProductInformationDic;

	/**
	 * Runs the network request synchronously, so construction blocks until the response arrives or
	 * fails. A failure leaves the map empty, and every lookup then returns null.
	 */
	public BuyProductHelper(Context aContext, ArrayList<String> aProductIds, JSONObject aElemenetDeviceJsonObject) {
		mContext = aContext;
		mProductIds = aProductIds;

		mBuyableProductInformationDic = getBuyableProductInformationDic(mContext, mProductIds, aElemenetDeviceJsonObject);
	}

	/**
	 * Maps a position in the constructor's id list to that product's productsozurl. Returns null
	 * for a position out of range, an id missing from the response, or a product sent without that
	 * field.
	 */
	public String getBuyableProductUrlWithProsition(int aProductIdPosition) {
		String buyableProductUrl = null;

		if (isValidPosition(aProductIdPosition) == false) {
			return null;
		}

		String productId = mProductIds.get(aProductIdPosition);

		if (mBuyableProductInformationDic.containsKey(productId)) {
			BuyableProductInformation aBuyableProductInformation = mBuyableProductInformationDic.get(productId);
			buyableProductUrl = aBuyableProductInformation.getProductSozUrl();
		}

		return buyableProductUrl;
	}

	public BuyableProductInformation getBuyableProductInformationWithProsition(int aProductIdPosition) {
		BuyableProductInformation buyableProductInformation = null;

		if (isValidPosition(aProductIdPosition) == false) {
			return null;
		}

		String productId = mProductIds.get(aProductIdPosition);

		if (mBuyableProductInformationDic.containsKey(productId)) {
			buyableProductInformation = mBuyableProductInformationDic.get(productId);
		}

		return buyableProductInformation;
	}

	private boolean isValidPosition(int aProductIdPosition) {
		boolean isValid = false;

		// With three ids, for example, positions 0 to 2 are valid and -1 or 3 are not.
		if ((aProductIdPosition >= 0) && (aProductIdPosition < mProductIds.size())) {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * Reads only the map filled at construction, so an id not in the original list gives null.
	 */
	public String getBuyableProductUrlWithProductId(String aProductId) {
		String buyableProductUrl = null;

		if (mBuyableProductInformationDic.containsKey(aProductId)) {
			BuyableProductInformation aBuyableProductInformation = mBuyableProductInformationDic.get(aProductId);
			buyableProductUrl = aBuyableProductInformation.getProductSozUrl();
		}

		return buyableProductUrl;
	}

	/**
	 * Sends a new request for this one id on every call, even when an earlier call asked for the
	 * same id.
	 */
	public static String getBuyableProductUrlWithProductId(Context aContext, String aProductId, JSONObject aElemenetDeviceJsonObject) {
		String buyableProductUrl = null;

		ArrayList<String> productIds = new ArrayList<String>();
		productIds.add(aProductId);

		HashMap<String, BuyableProductInformation> aBuyableProductInformationDic = getBuyableProductInformationDic(aContext, productIds,
				aElemenetDeviceJsonObject);

		if (aBuyableProductInformationDic.containsKey(aProductId)) {
			BuyableProductInformation aBuyableProductInformation = aBuyableProductInformationDic.get(aProductId);
			buyableProductUrl = aBuyableProductInformation.getProductSozUrl();
		}

		return buyableProductUrl;
	}

	public static BuyableProductInformation getBuyableProductInformationWithProductId(Context aContext, String aProductId,
			JSONObject aElemenetDeviceJsonObject) {
		BuyableProductInformation buyableProductInformation = null;

		ArrayList<String> productIds = new ArrayList<String>();
		productIds.add(aProductId);

		HashMap<String, BuyableProductInformation> aBuyableProductInformationDic = getBuyableProductInformationDic(aContext, productIds,
				aElemenetDeviceJsonObject);

		if (aBuyableProductInformationDic.containsKey(aProductId)) {
			buyableProductInformation = aBuyableProductInformationDic.get(aProductId);
		}

		return buyableProductInformation;
	}

	/**
	 * Products are keyed by the id attribute from the response. A product returned twice keeps its
	 * later entry, and one without an id is stored under a null key.
	 */
	private static HashMap<String, BuyableProductInformation> getBuyableProductInformationDic(Context aContext, ArrayList<String> aProductIds,
			JSONObject aElemenetDeviceJsonObject) {
		HashMap<String, BuyableProductInformation> aBuyableProductInformationDic = new HashMap<String, BuyableProductInformation>();

		ArrayList<BuyableProductInformation> buyableProductInformations = getBuyableProductInformations(aContext, aProductIds,
				aElemenetDeviceJsonObject);

		for (int i = 0; i < buyableProductInformations.size(); i++) {
			aBuyableProductInformationDic.put(buyableProductInformations.get(i).getProductId(), buyableProductInformations.get(i));
		}

		return aBuyableProductInformationDic;
	}

	private static ArrayList<BuyableProductInformation> getBuyableProductInformations(Context aContext, ArrayList<String> aProductIds,
			JSONObject aElemenetDeviceJsonObject) {

		// 1. Prepare buy product request
		String deviceChannel = getXMLRequestParameterForElementDevice(aElemenetDeviceJsonObject);
		BuyProductRequest buyProductRequest = new BuyProductRequest(aContext, aProductIds, deviceChannel);
		ArrayList<BuyableProductInformation> buyableProductInformations = new ArrayList<BuyableProductInformation>();

		try {
			// 2. Request buy product response
			String xml = buyProductRequest.toXml();
			BuyProductResponse buyProductResponse = getBuyProductResponse(aContext, xml);

			// 3. Validate buy product response
			if (buyProductResponse != null && buyProductResponse.getResponseCode() == 0) {
				buyableProductInformations = buyProductResponse.getBuyableProductInformations();
			}

		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return buyableProductInformations;
	}

	/**
	 * Posts the XML body with an X-HTTP-Method-Override header of GET and returns the parsed
	 * response. Returns null when the request, the stream or the parse throws one of the caught
	 * exceptions.
	 */
	private static BuyProductResponse getBuyProductResponse(Context aContext, String aXml) {
		BuyProductResponse aBuyProductResponse = null;

		Uri url = Uri.parse(ContentStore.RETRIEVE_BUYABLE_PRODUCT_IDS_API_URL);
		DefaultHttpClient httpclient = getHttpClient(url);
		// Credentials apply to the API URL's host and port. When the URL has no explicit port,
		// Uri.getPort returns -1, which AuthScope treats as any port.
		AuthScope authScope = new AuthScope(url.getHost(), url.getPort(), AuthScope.ANY_SCHEME);
		UsernamePasswordCredentials authUsernamePasswordCredentials = new UsernamePasswordCredentials(ContentStore.DORBEFEN_WEB_SERVICES_USERNAME,
				ContentStore.DORBEFEN_WEB_SERVICES_PASSWORD);
		httpclient.getCredentialsProvider().setCredentials(authScope, authUsernamePasswordCredentials);

		try {
			HttpPost httpPost = new HttpPost(ContentStore.RETRIEVE_BUYABLE_PRODUCT_IDS_API_URL);
			StringEntity se = new StringEntity(aXml);
			httpPost.setEntity(se);
			httpPost.addHeader("X-HTTP-Method-Override", "GET");
			httpPost.addHeader("Content-Type", "text/xml");
			HttpResponse response = httpclient.execute(httpPost);
			InputStream is = response.getEntity().getContent();

			// The finally block closes the stream even when parsing throws, before the outer catch
			// handles the exception.
			try {
				aBuyProductResponse = BuyProductResponse.parseXml(is);
			}
			finally {
				is.close();
			}
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return aBuyProductResponse;
	}

	/**
	 * ContentStore builds the client; synchronized on the class, so concurrent callers enter it
	 * one at a time.
	 */
	private static synchronized DefaultHttpClient getHttpClient(final Uri url) {
		return ContentStore.getApiDefaultHttpClient(url);
	}

	/**
	 * Chooses the device value sent in the request, and a null object gives android_emag_form.
	 * android_qrcode is used only for an exhibitor, small order zone or customized QR code whose
	 * QR_PID is empty or missing. Any other object, or any non-empty QR_PID, gives
	 * android_qrcode_p; for example, an exhibitor code with QR_PID "x" gets android_qrcode_p.
	 */
	private static String getXMLRequestParameterForElementDevice(JSONObject aElemenetDeviceJsonObject) {
		String deviceChannel = XML_REQUEST_PARAMETER_FOR_ANDROID_EMAG_FORM;
		if (aElemenetDeviceJsonObject == null) {
			return deviceChannel;
		}

		if (!(QRCodeHelper.isExhibitor(aElemenetDeviceJsonObject) || QRCodeHelper.isSmallOrderZone(aElemenetDeviceJsonObject)
				|| QRCodeHelper.isCustomizedQRCode(aElemenetDeviceJsonObject))
				|| aElemenetDeviceJsonObject.optString(QRCodeHelper.QR_PID, "").equals("") == false) {
			deviceChannel = XML_REQUEST_PARAMETER_FOR_ANDROID_QRCODE_P;
		}
		else {
			deviceChannel = XML_REQUEST_PARAMETER_FOR_ANDROID_QRCODE;
		}

		return deviceChannel;
	}

	/******************************************************************************************************************
	 * Const Variable
	 ******************************************************************************************************************/
	private static final String XML_REQUEST_PARAMETER_FOR_ANDROID_QRCODE = "android_qrcode";
	private static final String XML_REQUEST_PARAMETER_FOR_ANDROID_QRCODE_P = "android_qrcode_p";
	private static final String XML_REQUEST_PARAMETER_FOR_ANDROID_EMAG_FORM = "android_emag_form";
}
