/*
 * Queues enquiry requests as XML strings in a private SharedPreferences JSON array and posts them
 * to one of two web endpoints chosen by request type. sendEnquire stores new requests first; when
 * the network is online it then runs a send cycle. The cycle reads everything stored, splits it by
 * type into batches of at most 150, and posts each batch as one p:requests document. It then
 * rewrites the store with only the batches that failed. A static lock stops appends and send
 * cycles from interleaving, and the callback receives either the per-batch response codes or a
 * failure.
 */
package com.lanritro.content.enquiry;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Xml;

import com.dorbefen.fairutils.DORBEFENFairActivityTracker;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.IOUtilities;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class EnquireHelper {

	/**
	 * onSuccess gets one code per batch posted, type 1 batches first. onFailed means the device
	 * was offline or at least one batch came back as -1.
	 */
	public interface EnquireCallback {
		public abstract void onSuccess(ArrayList<Integer> responseCodes);
		public abstract void onFailed();
	}

    public static final String PREFS_NAME = "EnquirePrefsFile";

    public static final String ENQUIRE_DATA_TYPE_DEFAULT = "ENQUIRE_DATA_TYPE_DEFAULT";
    public static final String ENQUIRE_DATA_TYPE_FAIR_EXHIBITOR = "ENQUIRE_DATA_TYPE_FAIR_EXHIBITOR";

    /**
     * Preference key for the JSON array of serialized request XML strings still waiting to be
     * sent.
     */
    public static final String UNSENT_HISTORY_NAME = "UnsentEnquiryHistory";
    public static final String ENQUIRED_PRODUCTS_KEY = "enquired_products";
    public static final String ENQUIRED_DATE_KEY = "enquired_date";
	
	/**
	 * Whole body of the latest reply, read later on the UI thread by the non-production dialog.
	 */
	private String mResponseXml;
	
	/**
	 * When this reference has been cleared, history reads return an empty array and saves write
	 * nothing.
	 */
	private WeakReference<Context> mWeakContext;
	
	private boolean mIsOnline = false;
	
	/**
	 * Channel of the first enquiry passed to the last sendEnquire call; only the non-production
	 * dialog shows it.
	 */
	private String mChannelString;
	
	private static EnquireHelper uniqInstance;
	
	/**
	 * Static, so every append and every send cycle in the process share one lock, whichever
	 * instance field state they touch.
	 */
	private static Object sendingLockObject = new Object();
	
	/**
	 * Response codes of the last batch that sent everything stored.
	 */
	private ArrayList<Integer> mLastResponseCodes;
	
	private EnquireHelper(Context context){
		mWeakContext = new WeakReference<Context>(context);
	}
	
	public synchronized static EnquireHelper getInstance(Context context){
		if(uniqInstance == null)
			uniqInstance = new EnquireHelper(context);
		// Each non-null context replaces the reference, so later preference access uses the most
		// recent one. A null context on the first call still creates the instance, whose reference
		// then yields null.
		if(context != null)
			uniqInstance.mWeakContext = new WeakReference<Context>(context);
		return uniqInstance;
	}

	/**
	 * return current time in string in the format of yyyyMMddHHmmss
	 */

	public static String updateDate() {
		// Uses the default locale and time zone and yields a 14-digit string with no separators.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(new Date());
	}

	/**
	 * get UnsentEnquiryHistory from shared preference, if UnsentEnquiryHistory
	 * is empty, an empty JSONArray will be returned
	 * 
	 * @return UnsentEnquiryHistoryArray
	 */
	public JSONArray getUnsentEnquiryHistory() {
		Context context = mWeakContext.get();
		if(context == null) return new JSONArray();
		SharedPreferences sharedPreference = context.getSharedPreferences(EnquireHelper.PREFS_NAME,
				Context.MODE_PRIVATE);
		// A missing key falls back to "[]", and stored text that is not a valid JSON array also
		// gives an empty array, so callers never get null.
		String unsentEnquiryHistoryString = sharedPreference.getString(
				EnquireHelper.UNSENT_HISTORY_NAME, "[]");
		JSONArray unsentEnquiryHistory = null;
		try {
			unsentEnquiryHistory = new JSONArray(unsentEnquiryHistoryString);
		} catch (JSONException e) {
			unsentEnquiryHistory = new JSONArray();
		}
		return unsentEnquiryHistory;
	}
	
	public ArrayList<EnquiryRequest> getUnsentEnquiryRequests(){
		JSONArray unsentEnquiryHistory 		= getUnsentEnquiryHistory();
		String enquiryXmlString  = null;
		ArrayList<EnquiryRequest> unsentEnquiryRequests = new ArrayList<EnquiryRequest>(unsentEnquiryHistory.length());
		
		for(int i = 0; i < unsentEnquiryHistory.length(); i++) {
			enquiryXmlString = unsentEnquiryHistory.optString(i, null);
			// Missing or JSON-null entries are skipped rather than parsed.
			if (enquiryXmlString == null) continue;		
			try {
				unsentEnquiryRequests.add( EnquiryRequest.EnquiryRequestFactory.parseXml(enquiryXmlString)  );
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return unsentEnquiryRequests;
	}

	/**
	 * replace the stored unsent history with the given enquiries
	 * 
	 * @param unSentEnquiryRequests
	 */
	public void saveUnsentEnquiryRequests(ArrayList<EnquiryRequest> unSentEnquiryRequests) {
		Log.d("in EnquireHelper, in saveUnsentEnquiryRequests"," in saveUnsentEnquiryRequests");
		// A fresh array replaces the store instead of appending to it, so an empty list clears the
		// history. A request that fails to serialize is logged and omitted.
		JSONArray unsentEnquiryHistory = new JSONArray();
		for (int i = 0; i < unSentEnquiryRequests.size(); i++) {
			try {
				unsentEnquiryHistory.put(unSentEnquiryRequests.get(i).toXml() );
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Without a context nothing is written and the previous history stays in place.
		if(mWeakContext.get() == null) return;
		SharedPreferences sharedPreference = mWeakContext.get().getSharedPreferences(EnquireHelper.PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString(EnquireHelper.UNSENT_HISTORY_NAME,
				unsentEnquiryHistory.toString());
		// commit writes synchronously, so the store is updated before the send cycle reports its
		// result.
		editor.commit();
	}
	
	public void addEnquiryToUnsentHistory(ArrayList<EnquiryRequest> enquiries) {
		Log.d("in EnquireHelper, in addEnquiryToUnsentHistory","in addEnquiryToUnsentHistory");
		// Reading, appending and writing under the shared lock means a send cycle cannot replace
		// the store between this read and this write.
		synchronized (sendingLockObject) {
			JSONArray unsentEnquiryHistory = getUnsentEnquiryHistory();
			try {
				for (int i = 0; i < enquiries.size(); i++) {
					// If any request fails to serialize, control jumps to the catch blocks before
					// commit, so none of this call's requests are stored.
					unsentEnquiryHistory.put(enquiries.get(i).toXml() );
				}
				if(mWeakContext.get() == null) return;
				SharedPreferences sharedPreference = mWeakContext.get().getSharedPreferences(
						EnquireHelper.PREFS_NAME,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreference.edit();
				editor.putString(EnquireHelper.UNSENT_HISTORY_NAME,
						unsentEnquiryHistory.toString());
				editor.commit();
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Posts one request document and returns the integer response code from the reply. It returns
	 * -1 when the post, the read or the code parsing throws one of the caught exceptions.
	 */
	private int _sendEnquire(String xmlString, int enquireType ) {

		Uri uri = null;
		if( enquireType == 1) {
			uri = Uri.parse(ContentStore.EMAG_ENQUIRE_API_URL);
		} else {
			uri = Uri.parse(ContentStore.EMP_ENQUIRE_API_URL);
		}
		
		DefaultHttpClient httpclient = getHttpClient(uri);
		// Credentials from ContentStore are scoped to the endpoint's host and port and offered for
		// any authentication scheme.
		httpclient.getCredentialsProvider().setCredentials(
				new AuthScope(
						uri.getHost(), 
						uri.getPort(), 
						AuthScope.ANY_SCHEME ),
				new UsernamePasswordCredentials(
						ContentStore.DORBEFEN_WEB_SERVICES_USERNAME, 
						ContentStore.DORBEFEN_WEB_SERVICES_PASSWORD) 
				);

		try {
			Log.v("ENQUIRE", xmlString);

			HttpPost httppost;
			if( enquireType == 1) {
				httppost = new HttpPost(ContentStore.EMAG_ENQUIRE_API_URL);
			} else {
				httppost = new HttpPost(ContentStore.EMP_ENQUIRE_API_URL);
			}
			
			// The body is encoded as UTF-8, matching the encoding declared by startDocument in
			// getEnquireXml.
			StringEntity se = new StringEntity(xmlString, "UTF8");
			httppost.setEntity(se);

			// The request goes out as a POST with a header asking the server to handle it as PUT,
			// and it is labelled as XML.
			httppost.addHeader("X-HTTP-Method-Override", "PUT");
			httppost.addHeader("Content-Type", "text/xml");

			HttpResponse response = httpclient.execute(httppost);

			Log.d("ENQUIRE", "" + response.getStatusLine());

			String enquiryResponseXml = Utils.convertStreamToString(response.getEntity()
					.getContent());

			Log.d("ENQUIRE", "" + enquiryResponseXml);
			mResponseXml = enquiryResponseXml;
			
			// take the value that follows responsecode="
			enquiryResponseXml = enquiryResponseXml
					.substring(enquiryResponseXml.indexOf("responsecode") + 14);
			// The 14 skipped characters are responsecode plus the equals sign and the opening
			// quote. A reply with responsecode="200" becomes 200" and is then cut at the quote to
			// 200. If the attribute is absent or its value is not a number, the exceptions caught
			// below lead to -1.
			enquiryResponseXml = enquiryResponseXml.substring(0,
					enquiryResponseXml.indexOf("\""));
			String responseCode = enquiryResponseXml;

			Log.d("ENQUIRE", "Response Code: " + responseCode);
			
			// Outside production, the raw reply and channel are shown in a dialog on the current
			// activity, posted to its UI thread because this method may run on a worker thread.
			if(!ContentStore.IS_PROD_ENVIR)
			{
			DORBEFENFairActivityTracker.getCurrentActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					CustomDialog.Builder builder = new CustomDialog.Builder(DORBEFENFairActivityTracker.getCurrentActivity());
				    builder.setTitle("Enquire response: \n"+mResponseXml+"\n\nChannel: " + mChannelString );

				    builder.setPositiveButton( DORBEFENFairActivityTracker.getCurrentActivity().getResources().getString(ContentStore.string_dialog_ok[
							  Language.getInstance().getLanguage()
																								 ]), new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				            dialog.dismiss();
				        }
				    });
				    builder.create().show();
				}
			});
			}
			return Integer.parseInt(responseCode);

		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// -1 is the signal sendBatchEnquireWithType uses to keep a batch as unsent.
		return -1;
	}
	
	public void sendEnquire( ArrayList<EnquiryRequest> enquiries, EnquireCallback callback) {
		// Defaults to asynchronous sending on a new thread.
		sendEnquire(enquiries, true, callback);
	}

	public void sendEnquire( EnquiryRequest enquiry, EnquireCallback callback) {
		ArrayList<EnquiryRequest> enquires = new ArrayList<EnquiryRequest>();
		enquires.add(enquiry);
		sendEnquire(enquires, true, callback);
	}
	
	private String getEnquireXml(List<EnquiryRequest> enquiries, int enquireType) throws IllegalArgumentException, IllegalStateException, IOException {
		Log.d("in EnquireHelper, in getEnquireXml"," in getEnquireXml");
    	StringWriter stringWriter = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(stringWriter);
		serializer.startDocument("utf-8", null);
		serializer.startTag(null, "p:requests");
		// Type 1 gets the emag-contact-advertiser namespace and schema, and any other type gets
		// makeenquiry. Every p: tag written below relies on this prefix declaration.
		if( enquireType == 1) {
			serializer.attribute(null, "xmlns:p", "http://www.dorbefen.com/emag-contact-advertiser");
			serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			serializer.attribute(null, "xsi:schemaLocation", "emag.xsd");
		} else {
			serializer.attribute(null, "xmlns:p", "http://www.dorbefen.com/makeenquiry");
			serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			serializer.attribute(null, "xsi:schemaLocation", "makeenquiry.xsd");
		}

		serializer.startTag(null, "p:client");
		serializer.startTag(null, "p:clientos");
		// Describes the sending device by its device name, SDK level and release string.
		serializer.text("android " + Build.DEVICE + " , " + Build.VERSION.SDK_INT + " - " + Build.VERSION.RELEASE);
		serializer.endTag(null, "p:clientos");
		serializer.endTag(null, "p:client");

        for(int i = 0; i < enquiries.size(); i++){
        	try {
				// A request that throws is logged and the loop moves on, so the document is still
				// closed and returned.
				enquiries.get(i).toXml(serializer);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        serializer.endTag(null, "p:requests");
		serializer.endDocument();
		String requestXmlString = stringWriter.toString();
		Log.d("in EnquireHelper,in getEnquireXml","request xml:"+requestXmlString);
		return requestXmlString;
	}
	
	/**
	 * A serialization error before posting also returns -1, so that batch is kept as unsent just
	 * like a network failure.
	 */
	private int sendBatchEnquire( List<EnquiryRequest> requests , int enquireType) {
		try {
			String requestXmlString = getEnquireXml(requests, enquireType);
			return _sendEnquire(requestXmlString, enquireType);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	private ArrayList<EnquiryRequest> getEnquiryRequests( ArrayList<EnquiryRequest> enquiries, int enquireType) {
		// Keeps the input order. A request whose type equals neither 1 nor 2 ends up in neither of
		// the lists the send cycle builds.
		ArrayList<EnquiryRequest> filteredEnquiry = new ArrayList<EnquiryRequest>( enquiries.size() );
		for(int i = 0; i < enquiries.size(); i++) {
			if( enquiries.get(i).getType() == enquireType ) {
				filteredEnquiry.add(enquiries.get(i));
			}
		}
		return filteredEnquiry;
	}
	
	private ArrayList<EnquiryRequest> getEmagEnquiryRequests( ArrayList<EnquiryRequest> enquiries ) {
		return getEnquiryRequests(enquiries, 1);
	}
	
	private ArrayList<EnquiryRequest> getEmpEnquiryRequests( ArrayList<EnquiryRequest> enquiries ) {
		return getEnquiryRequests(enquiries, 2);
	}

	// the maximum number of enquiries for each single enquiry call
	private final static int MAX_BATCH_ENQUIRY = 150;
	
	/**
	 * sending enquiry request in a batch
	 * @param allEnquiries
	 * @param enquireType
	 * @param unSentEnquiries collects the enquiries that could not be sent
	 * @param responseCodes collects the response code of each batch
	 */
	private void sendBatchEnquireWithType( ArrayList<EnquiryRequest> allEnquiries, int enquireType, ArrayList<EnquiryRequest> unSentEnquiries, ArrayList<Integer> responseCodes) {
		// Walks the list in consecutive slices of at most MAX_BATCH_ENQUIRY. For 320 requests the
		// slices are 0–150, 150–300 and 300–320, giving three posts and three codes. An empty list
		// posts nothing and adds no code.
		int numberOfRemainEnquiries = allEnquiries.size();
		List<EnquiryRequest> batchEnquiries;
		int beginIndex = 0;
		int sendResponseCode;
		while( numberOfRemainEnquiries > 0 ) {
			if( numberOfRemainEnquiries > MAX_BATCH_ENQUIRY) {
				// number of 'remaining' batch enquiry is more than MAX_BATCH_ENQUIRY 
				batchEnquiries = allEnquiries.subList(beginIndex, beginIndex + MAX_BATCH_ENQUIRY);
				beginIndex += MAX_BATCH_ENQUIRY;
				numberOfRemainEnquiries = numberOfRemainEnquiries - MAX_BATCH_ENQUIRY;
			} else {
				// number of remaining batch enquiry is less than MAX_BATCH_ENQUIRY
				batchEnquiries = allEnquiries.subList(beginIndex, beginIndex + numberOfRemainEnquiries);
				beginIndex += numberOfRemainEnquiries;
				numberOfRemainEnquiries = 0 ;
			}
			sendResponseCode = sendBatchEnquire(batchEnquiries, enquireType);
			// Every code, -1 included, is appended, so responseCodes holds one entry per batch
			// across both types.
			responseCodes.add(sendResponseCode);
			if(sendResponseCode == -1){
				//either network not online or network error, unable to send this enquire now
				for(int i=0;i<batchEnquiries.size();i++){
					// The slices are subList views of allEnquiries, so these are the stored
					// request objects themselves. They are marked offline before being kept for
					// the rewrite.
					batchEnquiries.get(i).setOffline(true);
				}
				unSentEnquiries.addAll(batchEnquiries);
			}
		}
	}

	/**
	 * get unsent enquiries and identify the type, then make separate batch enquire call for each type 
	 * 
	 * @param callback
	 * @param afterAdd true when the caller has just stored enquiries of its own
	 */
	private void sendBatchEnquire( EnquireCallback callback, boolean afterAdd) {
		
		// The whole read, send and rewrite runs under the lock. Enquiries appended by another
		// thread therefore wait until the rewrite is done and are picked up by the next cycle
		// instead of being overwritten.
		synchronized (sendingLockObject) {
			ArrayList<EnquiryRequest> unsentEnquiryRequests = getUnsentEnquiryRequests();
			// With nothing stored, a plain resend returns without calling either callback method.
			// After an add, a batch sent meanwhile took these enquiries, so its codes are reported.
			if(unsentEnquiryRequests.size() == 0) {
				if(afterAdd && mLastResponseCodes != null) callback.onSuccess(mLastResponseCodes);
				return;
			}
			
			ArrayList<EnquiryRequest> unSentEnquiryRequests = new ArrayList<EnquiryRequest>();

			// identify enquiries by type
			ArrayList<EnquiryRequest> emagEnquiryRequests 	= getEmagEnquiryRequests(unsentEnquiryRequests);
			// Requests of any type other than 1 or 2 are in neither list, so the save below does
			// not write them back.
			ArrayList<EnquiryRequest> empEnquiryRequests 	= getEmpEnquiryRequests(unsentEnquiryRequests);

			ArrayList<Integer> responseCodes = new ArrayList<Integer>();
			
			// Type 1 batches run first, so their codes come before the type 2 codes.
			sendBatchEnquireWithType(emagEnquiryRequests, 1, unSentEnquiryRequests,responseCodes);
			sendBatchEnquireWithType(empEnquiryRequests, 2, unSentEnquiryRequests,responseCodes);
			
			// only the enquiries that failed to send are kept as unsent history
			saveUnsentEnquiryRequests(unSentEnquiryRequests);
			// One failed batch makes the whole call report onFailed, even though the batches that
			// succeeded are already gone from the store.
			if(unSentEnquiryRequests.size() > 0){
				//failed, because some enquiries remain unsent
				callback.onFailed();
			}
			else{
				//success
				mLastResponseCodes = responseCodes;
				// Kept so that a later afterAdd cycle that finds the store empty can still report
				// these codes.
				callback.onSuccess(responseCodes);
			}
		}
	}

	/**
	 * send all stored unsent enquiries
	 * @param async true to send on a new thread, false to send on the calling thread
	 * @param callback notified of the result
	 */
	public void sendBatchEnquire( boolean async, EnquireCallback callback) {
		sendBatchEnquire(async, false, callback);
	}

	private void sendBatchEnquire( boolean async, boolean afterAdd, EnquireCallback callback) {
		Log.d("in EnquireHelper, in sendBatchEnquire","sendBatchEnquire");
		// With async true, the callback is invoked on the new thread, not on the caller's.
		if(async){
			new Thread(){
				@Override
				public void run() {
					sendBatchEnquire( callback, afterAdd );
				}
			}.start();
		}else{
			 sendBatchEnquire( callback, afterAdd );
		}
	}
	
	/**
	 * single enquiry request
	 * @param enquiries ArrayList<EnquiryRequest>, even when you send only one enquiry, 
	 *                  put it into ArrayList and pass into this method for simplification
	 * @param async true for asynchronized,false for synchronized
	 * @param callback notified of the result; onFailed is called when the network is offline
	 */
	public void sendEnquire( ArrayList<EnquiryRequest> enquiries, boolean async, EnquireCallback callback) {
			
		// The list must not be empty, since the channel is read from its first element. The new
		// requests are stored before any send is tried, so a failure leaves them in history for a
		// later sendBatchEnquire.
		mIsOnline = mWeakContext.get() == null ? false : IOUtilities.isNetworkOnline(mWeakContext.get());
		mChannelString = enquiries.get(0).getChannelString();

		// Offline, every request is marked offline, nothing is sent, and onFailed is called on the
		// calling thread even when async is true.
		if(!mIsOnline){
			for(int i=0;i<enquiries.size();i++){
				enquiries.get(i).setOffline(true);
			}
		}
		
		addEnquiryToUnsentHistory(enquiries);
		
		if( mIsOnline ){
			// The send cycle posts everything stored, including requests left over from earlier
			// failures, not just the ones added here.
			sendBatchEnquire(async, true, callback);
		}
		else{
			callback.onFailed();
		}
	}
	
	/**
	 * 
	 * @return DefaultHttpClient
	 */
	public synchronized static DefaultHttpClient getHttpClient(Uri uri) {
		return ContentStore.getApiDefaultHttpClient(uri);
	}

    /**
     * check if the "side_tabs" of the JSON Object contain an "enquire" tab
     * with a non-empty company name
     *
     * @param data
     * @return
     */
    public static boolean hasEnquire(JSONObject data) {
        // The first tab whose type is enquire, ignoring case, and whose companyname is non-empty
        // ends the search with true. A tab lacking either key makes opt return null, and the
        // resulting exception is caught, so that tab is skipped.
        JSONArray supplierTabs = data.optJSONArray("side_tabs");
        if (supplierTabs == null) return false;
        for (int i = 0; i < supplierTabs.length(); i++) {
            try {
                JSONObject sideTab = supplierTabs.getJSONObject(i);
                if (sideTab.opt("type").toString().equalsIgnoreCase("enquire")) {
                    if (!sideTab.opt("companyname").toString().equalsIgnoreCase("")) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getEnquriedDateString(String string) {
        Log.d("BOOKMARKHELPER", "enquired date string" + string);
        // An empty string returns empty without parsing. Any other value is parsed by Utils and
        // reformatted with its date part only, as yyyy-MM-dd.
        if ("".equalsIgnoreCase(string)) {
            return "";
        }
        Date date = Utils.parseDate(string);
        return Utils.getDateTimeString(date, "yyyy-MM-dd");

    }
}
