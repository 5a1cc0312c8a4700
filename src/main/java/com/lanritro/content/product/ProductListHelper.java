/*
 * Fetches one page of showroom products from the product list web service and reports the outcome
 * through a ProductListCallback. requestProductList builds a ProductListRequest from a generated
 * id, the current time and a page range, and toXml serializes it. _send then posts it, parses the
 * reply with ProductListResponse, and maps the result to onSuccess or onFailed. The page comes
 * from the shared static index: callers reset it with initIndex, advance it with
 * requestProductListSuccess after a page arrives, and pass the returned item count to
 * isEndProductList to decide whether to ask again.
 */
package com.lanritro.content.product;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ProductListHelper {
	
	/**
	 * Page size used both for the requested range and for the end-of-list test.
	 */
	private static final int ITEMS_PER_PAGE = 50;
	
	/**
	 * Passed to onFailed when no parsed response exists or the request could not be serialized; it
	 * differs from the success code 0.
	 */
	public static int UNEXPECTED_ERROR = -999;
	
	static Context mContext;	
	
	/**
	 * Zero-based page number shared by all callers; a request does not change it, and only
	 * initIndex and requestProductListSuccess do.
	 */
	private static int index = 0;
	
	protected synchronized static DefaultHttpClient getHttpClient(Uri uri) {	
		return ContentStore.getApiDefaultHttpClient(uri);		
	}
	
	/**
	 * Returns the parsed reply, or null when sending, reading or parsing throws one of the caught
	 * exceptions.
	 */
	private static ProductListResponse _send(String requestText) {
		
		ProductListResponse productListResponse = null;
		
		Uri loginApiUri = Uri.parse(ContentStore.EMP_PRODUCT_LIST_API_URL);
		
		Uri baseUrl = loginApiUri;
		
		DefaultHttpClient httpclient = getHttpClient(baseUrl);
		
		// Credentials are scoped to the API host and port; Uri.getPort() gives -1 when the URL has
		// no port, which AuthScope treats as any port.
		httpclient.getCredentialsProvider().setCredentials(
				new AuthScope(baseUrl.getHost(), baseUrl.getPort(), AuthScope.ANY_SCHEME), 
				new UsernamePasswordCredentials(ContentStore.DORBEFEN_WEB_SERVICES_USERNAME, ContentStore.DORBEFEN_WEB_SERVICES_PASSWORD));
		
		try {
			HttpPost httppost = new HttpPost(ContentStore.EMP_PRODUCT_LIST_API_URL);

			Log.d("link", String.valueOf(httppost.getURI().toString()));
			Log.d("QRHistory", requestText);
			
			StringEntity reqEntity = new StringEntity(requestText, "UTF-8");

			httppost.setEntity(reqEntity);
			// The body is sent with POST, while this header asks the server to handle the call as
			// a GET.
			httppost.addHeader("X-HTTP-Method-Override", "GET");
			httppost.addHeader("Content-Type", "text/xml");

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			InputStream is = resEntity.getContent();
			// The stream is closed even when parsing throws.
			try {
				productListResponse = ProductListResponse.parseXml(is);
			}
			finally {
				is.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return productListResponse;
	}
	
	private static void _send(ProductListRequest productListRequest, ProductListCallback callback) {
		try {
			ProductListResponse productListResponse = _send(productListRequest.toXml());
			
			// Null means _send(String) caught an exception.
			if(productListResponse == null) {
				callback.onFailed(UNEXPECTED_ERROR);
			}
			else {			
				// Response code 0 is success; ProductListResponse leaves it at 0 when the reply
				// has no responsecode attribute.
				if(productListResponse.getResponseCode() == 0) {
					callback.onSuccess(productListResponse.getResponseCode(), productListResponse.getShowRoom());
				}
				else {
					callback.onFailed(productListResponse.getResponseCode());
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			callback.onFailed(UNEXPECTED_ERROR);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			callback.onFailed(UNEXPECTED_ERROR);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onFailed(UNEXPECTED_ERROR);
		}	
	}
	
	/**
	 * Asks for the page at the current index without advancing it, so calling again without
	 * requestProductListSuccess fetches the same range.
	 */
	public static void requestProductList(Context context, String companyId, String smallOrder, boolean asyn, ProductListCallback callback) {
		
		mContext = context;	
		
		ProductListRequest productListRequest = new ProductListRequest(
				Utils.genRequestId(context),
				Utils.getDateNowString("yyyyMMddHHmmss"),
				companyId, 
				smallOrder,
				getStartind(), 
				getEndind());
		
		send(productListRequest, asyn, callback);
	}
	
	/**
	 * With asyn true, the work and both callbacks run on a new thread, not the caller's; otherwise
	 * the caller blocks until the callback returns.
	 */
	public static void send(final ProductListRequest productListRequest, boolean asyn, final ProductListCallback callback) {	
		if(asyn) {
			Thread t = new Thread() {
				public void run() {
					_send(productListRequest, callback);
				}
			};
			t.start();
		}
		else {
			_send(productListRequest, callback);
		}
	}
	
	/**
	 * First item of the page, counted from 1: index 0 gives 1 and index 2 gives 101.
	 */
	private static int getStartind() {
		return (index * ITEMS_PER_PAGE) + 1;
	}
	
	/**
	 * Last item of the page, inclusive: index 0 gives 50 and index 2 gives 150.
	 */
	private static int getEndind() {
		return (index + 1) * ITEMS_PER_PAGE;
	}
	
	/**
	 * True when a page came back short: 37 items give true, while 50 or 100 give false and more
	 * pages may follow; a count of 0 also gives false, since 0 % 50 is 0.
	 */
	public static boolean isEndProductList(int count){
		
		return count % ITEMS_PER_PAGE != 0;
	}
	
	public static void initIndex() {
		index = 0;
	}
	
	public static void requestProductListSuccess() {
		index++;
	}
	
	public interface ProductListCallback {
		public void onSuccess(int responseCode, ShowRoom showRoom);
		public void onFailed(int responseCode);
	}

	static class ProductListRequest {
		private String mId;
		private String mCreateDate;
		private String mCompanyId;
		private String mSmallorder;
		private int mStartind;
		private int mEndind;
		
		public ProductListRequest(String id, String createDate, String companyId, String smallorder, int startind, int endind) {
			mId = id;
			mCreateDate = createDate;
			mCompanyId = companyId;
			mSmallorder = smallorder;
			mStartind = startind;
			mEndind = endind;
		}
		
		/**
		 * Serializes the request as a complete document declaring utf-8 encoding, and returns the
		 * text used as the request body.
		 */
		public String toXml() throws IllegalArgumentException, IllegalStateException, IOException {
			StringWriter writer = new StringWriter();
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("utf-8", null);
			toXml(xmlSerializer);			
			xmlSerializer.endDocument();
			return writer.toString();
		}
		//put the info into XML
		public void toXml(XmlSerializer xmlSerializer) throws IllegalArgumentException, IllegalStateException, IOException {
			// Namespace declarations are written as plain attributes next to prefixed tag names,
			// because the serializer is given no namespace URIs.
			xmlSerializer.startTag(null, "p:request");
				xmlSerializer.attribute(null, "xmlns:p", "http://trade-council.example/listoeshowroomproducts");
				xmlSerializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
				xmlSerializer.attribute(null, "xsi:schemaLocation", "listoeshowroomproducts.xsd");
			
				xmlSerializer.attribute(null, "id", mId);
				xmlSerializer.attribute(null, "createdate", mCreateDate);
				// The identifier block carries the company id, the small-order value and the item
				// range from getStartind and getEndind.
				xmlSerializer.startTag(null, "p:identifier");
					XMLUtils.setXmlString(xmlSerializer, "p:companyid", mCompanyId);
					XMLUtils.setXmlString(xmlSerializer, "p:smallorder", mSmallorder);
					XMLUtils.setXmlString(xmlSerializer, "p:startind", String.valueOf(mStartind));
					XMLUtils.setXmlString(xmlSerializer, "p:endind", String.valueOf(mEndind));
				xmlSerializer.endTag(null, "p:identifier");
			xmlSerializer.endTag(null, "p:request");
		}
	}
}
