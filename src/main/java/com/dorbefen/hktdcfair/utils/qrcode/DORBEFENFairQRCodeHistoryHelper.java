package com.dorbefen.hktdcfair.utils.qrcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairBookmarkBean;
import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairExhibitorBookmarkData;
import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairProductBookmarkData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairBookmarkDatabaseHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.lanritro.activity.QRHistory;
import com.lanritro.activity.QRHistoryFairOrPubListAdapter;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairQRCodeHistoryHelper {

	static final String TAG = "QRCodeHistoryHelper";

	/**
	 * Start QR scanner.
	 * 
	 * @param fromActivity Activity which should be the source to start QR scanner.
	 */
	public static void startScanner(final Activity fromActivity) {
		if (fromActivity == null) {
			return;
		}

		// Posting to the UI thread lets callers start the scanner from any thread. The result
		// comes back to fromActivity.onActivityResult with request code 100.
		fromActivity.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent("com.google.zxing.client.android.HKTDCSCAN");
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				try {
					fromActivity.startActivityForResult(intent, 100);
				} catch (ActivityNotFoundException e) {
					Log.d("QRHistory", "Showed Activated Dialog - Show Scanner Error");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * <p>
	 * Check if need input Email for Exhibitor Enquire API use.
	 * </p>
	 * 1. Visitor Email is already set: no need <br>
	 * 2. If codeType of qrcode is contact: need <br>
	 * 3. If the API service answers "need" for the visitor_id: need <br>
	 * 4. Otherwise check the local input lists for the visitor_id <br>
	 * 
	 * @return true if Email required, false otherwise.
	 */
	public static boolean needAskEmail() {
		// Any non-null email counts as set, including the "" stored below, so a visitor cleared
		// once is never asked again.
		if (QRCodeHelper.getVisitorEmail() != null)
			return false;
		if (QRCodeHelper.isContactType())
			return true;
		// Check if need input email
		String visitor_id = QRCodeHelper.getVisitorCode();
		// This does network I/O on the calling thread, so it must not run on the Android main
		// thread. Any failure falls through to the local lists, and an empty reply (readLine gives
		// null) is not "need".
		try {
			String url = ContentStore.QRCODE_CHECK_NEED_EMAIL_URL;
			String request_parameters = String.format("visitor_id=%s", URLEncoder.encode(visitor_id, "UTF-8"));
			URLConnection connection = new URL(url + "?" + request_parameters).openConnection();
			connection.setConnectTimeout(15000);
			connection.setRequestProperty("Accept-Charset", "UTF-8");			
			InputStream response = connection.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(response));
			String reply;
			try {
				reply = in.readLine();
			} finally {
				in.close();
			}
			if ("need".equals(reply))
				return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Fall back to local DB
		if (!(QRCodeHelper.isEmailInputList(visitor_id)
				|| QRCodeHelper.isNeedEmailInputVistorId(visitor_id) || QRCodeHelper
				.isNeedAskEmailCode(visitor_id))) {
			// Set an empty email so that it is not asked again
			QRCodeHelper.setVisitorEmail("");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Add QR code to QR history following the following rules.
	 * 
	 * 1. Do not add same QR code in the list of QR history again.
	 * 2. Retrieve details information based on network condition.
	 * 
	 * @param qr_code_string The QR Code String.
	 * @param historyList The list of QR history records.
	 * @param context The current activity.
	 * 
	 * @return State of insertion where
	 * <ul>
	 * <li>0: Already in history</li>
	 * <li>1: Added</li>
	 * </ul>
	 */
	public static int addQRHistoryJSONArray(String qr_code_string, ArrayList<JSONObject> historyList, Activity context) {
		int state = 0;
		// A negative position means the code is not yet in historyList, so a repeated scan never
		// adds a duplicate.
		int positionInQRHistory = QRCodeHelper.getPosition(qr_code_string, historyList);

		if (positionInQRHistory < 0) {

			// With no context to check, the network is assumed to be available.
			boolean isNetworkAvailable = context == null ?
					true : DORBEFENFairNetworkUtils.checkNetworkCondition(context).booleanValue();
			// This also overwrites the shared QRCodeHelper.companyJSONentry, so that field ends up
			// holding the last added entry.
			QRCodeHelper.companyJSONentry = QRCodeHelper.convertQRCodeToJsonObject(
					qr_code_string, isNetworkAvailable);

			historyList.add(QRCodeHelper.companyJSONentry);
			state = 1;
		}
		return state;
	}

	/**
	 * Remove single QR code record from DB.
	 * 
	 * Also remove the bookmarked flag in DB.
	 * 
	 * @param context The current context.
	 * @param selectedItem The QR code record to be removed.
	 */
	public static void deleteSingleQrCode(final Context context, final JSONObject selectedItem) {
		QRCodeHelper.deleteSingleCodes(selectedItem);

		DORBEFENFairBookmarkDatabaseHelper.getHelper(context)
				.setJsonRecordBookmarked(selectedItem, false);
	}

	/**
	 * Remove selected QR code records from DB.
	 * 
	 * Also remove the bookmarked flag in DB.
	 * 
	 * @param context The current context.
	 * @param idList The list of QR code records to be removed.
	 */
	public static void deleteSelectedQrCodes(final Context context, final ArrayList<JSONObject> idList) {
		QRCodeHelper.deleteSelectedCodes(idList);

		for (JSONObject jsonObject: idList) {
			DORBEFENFairBookmarkDatabaseHelper.getHelper(context)
					.setJsonRecordBookmarked(jsonObject, false);
		}
	}

	public static List<JSONObject> extractAllQRHistory() {

		// Arraylist all
		ArrayList<JSONObject> all_list = new ArrayList<JSONObject>();

		// get qr history from local database
		ArrayList<JSONObject> qr_history = QRCodeHelper.extractQRHistory();

		for (JSONObject jsonObject : qr_history) {
			// Fair exhibitor enquiry records and coupons are never part of the history lists.
			if (!jsonObject.optBoolean("ENQUIRE_DATA_TYPE_FAIR_EXHIBITOR")) {

				if (!QRCodeHelper.isCoupon(jsonObject))
					all_list.add(jsonObject);
			}
		}
		return all_list;
	}

	public static List<JSONObject> extractFilteredQRHistory(String sectionHeader) {

		List<JSONObject> filtered_list = new ArrayList<JSONObject>();
		// trim section title, insert to DB format
		String trimmed_history = QRHistoryFairOrPubListAdapter.getTrimFairName(sectionHeader);
		QRHistoryFairOrPubListAdapter.getTrimFairYear(sectionHeader);
		int splitStart = 0;
		String trimmed_splitter = "";
		if(sectionHeader.indexOf("!splitter!")!=-1)
		{
			splitStart = sectionHeader.indexOf("!splitter!");
			// "!splitter!" is 10 characters, so this keeps only the year part, e.g.
			// "ABC!splitter!2015" gives "2015". Without a marker, trimmed_splitter stays "".
			trimmed_splitter = sectionHeader.substring(splitStart+10);	
		}
		if (QRHistory.ALL_QRCODE.equalsIgnoreCase(sectionHeader)) {
			return extractAllQRHistory();
		} else {

			List<JSONObject> qr_history = extractAllQRHistory();
			for (int i = 0, s = qr_history.size(); i < s; i++) {

				JSONObject jsonObject = qr_history.get(i);

				if(sectionHeader.equalsIgnoreCase(QRHistory.OTHER_QRCODE) && !QRCodeHelper.isGenerateQRCode(jsonObject
						.optString(QRCodeHelper.QR_CODE))){

					continue;
				}
				else {
					boolean fair_name_equality = jsonObject.optString(QRCodeHelper.QR_URL_FAIRCODE).equals(trimmed_history);
					// The "" default matters: a record with no fiscal year matches only a header
					// that has no "!splitter!" part, since both sides are then "".
					boolean fair_year_equality = jsonObject.optString(QRCodeHelper.QR_URL_FISCAL_YEAR, "").equals(trimmed_splitter);
					boolean is_gift_attr = jsonObject.has(QRCodeHelper.QR_GIFT_RECORD);
					boolean is_gift_type = jsonObject.optString("QR_GIFT_TYPE").equals(trimmed_history);
					boolean is_pub_type = jsonObject.optString(QRCodeHelper.QR_URL_PUB).equals(trimmed_history);
					if ( (fair_name_equality && fair_year_equality) || (is_gift_attr && is_gift_type) || is_pub_type) {
						filtered_list.add(jsonObject);
					} else if(QRCodeHelper.isGenerateQRCode(jsonObject
							.optString(QRCodeHelper.QR_CODE)) && sectionHeader.equalsIgnoreCase(QRHistory.OTHER_QRCODE)){
						filtered_list.add(jsonObject);
					}
				}
			}

		}
		return filtered_list;
	}

	public static List<DORBEFENFairProductBookmarkData> extractProductListFromBookmarkRecord(
			List<DORBEFENFairBookmarkBean> bookmarkBeanList) {

		List<DORBEFENFairProductBookmarkData> productList =
				new ArrayList<DORBEFENFairProductBookmarkData>();

		Map<String, JSONObject> qrcodeHistoryMap = getQrcodeHistoryMap();

		for (DORBEFENFairBookmarkBean bookmarkBean : bookmarkBeanList) {
			String bookmarkIdentifier = bookmarkBean.getRecordIdentifier();
			long bookmarkTime = bookmarkBean.getBookmarkTime();

			// Bookmarks with no matching history record are dropped, so the result can be shorter
			// than bookmarkBeanList.
			if (qrcodeHistoryMap.containsKey(bookmarkIdentifier)) {
				productList.add(new DORBEFENFairProductBookmarkData(bookmarkTime,
						qrcodeHistoryMap.get(bookmarkIdentifier)));
			}
		}

		return productList;
	}

	public static List<DORBEFENFairExhibitorBookmarkData> extractExhibitorListFromBookmarkRecord(
			Context context, List<DORBEFENFairBookmarkBean> bookmarkBeanList) {

		List<DORBEFENFairExhibitorBookmarkData> exhibitorList =
				new ArrayList<DORBEFENFairExhibitorBookmarkData>();

		Map<String, JSONObject> qrcodeHistoryMap = getQrcodeHistoryMap();

		for (DORBEFENFairBookmarkBean bookmarkBean : bookmarkBeanList) {
			String bookmarkIdentifier = bookmarkBean.getRecordIdentifier();
			long bookmarkTime = bookmarkBean.getBookmarkTime();

			// Bookmarks with no matching history record are dropped here too.
			if (qrcodeHistoryMap.containsKey(bookmarkIdentifier)) {
				exhibitorList.add(new DORBEFENFairExhibitorBookmarkData(
						context, qrcodeHistoryMap.get(bookmarkIdentifier), bookmarkTime));
			}
		}

		return exhibitorList;
	}

	private static Map<String, JSONObject> getQrcodeHistoryMap() {

		Map<String, JSONObject> qrcodeHistoryMap = new HashMap<String, JSONObject>();

		List<JSONObject> qrcodeHistoryList = QRCodeHelper.extractQRHistory();
		for (JSONObject record : qrcodeHistoryList) {
			// Keys are escaped so they match bookmark record identifiers. If two records share a
			// QR_CODE, the one read later replaces the earlier one.
			qrcodeHistoryMap.put(DORBEFENFairTextUtils.escapeNullCharactersForUrlString(
					record.optString(QRCodeHelper.QR_CODE)), record);
		}

		return qrcodeHistoryMap;
	}

	public static List<String> extractQRHistoryCodeList() {

		// Arraylist all_code
		ArrayList<String> all_code = new ArrayList<String>();
		// Arraylist temporary splitter for fairName and fairYear
		ArrayList<String> temp_splitter_fairs = new ArrayList<String>();
		// Arraylist for pubCode
		ArrayList<String> pub_code = new ArrayList<String>();
		List<JSONObject> qr_history = extractAllQRHistory();//	get qr history from local database
		// This walks the history backwards, so groups appear in the reverse of stored order, and
		// each group shows up once.
		for (int i = qr_history.size()-1; i >=0; i--) {
			JSONObject jsonObject = qr_history.get(i);

			if (jsonObject.has(QRCodeHelper.QR_URL_FAIRCODE)) {
				//	Fair Group
				String fair_code = jsonObject.optString(QRCodeHelper.QR_URL_FAIRCODE);
				String fair_name;
				if(!jsonObject.optString(QRCodeHelper.QR_URL_FISCAL_YEAR).isEmpty()){
					String fair_year = jsonObject.optString(QRCodeHelper.QR_URL_FISCAL_YEAR);
					// The tag format must match getFairNameTag and the parsing in
					// extractFilteredQRHistory.
					fair_name = fair_code + "!splitter!" + fair_year;
				}
				else{
					fair_name = fair_code;
				}

				if (!temp_splitter_fairs.contains(fair_name)) {
					temp_splitter_fairs.add(fair_name);
				}
			} else if (jsonObject.has(QRCodeHelper.QR_URL_PUB)) {
				//	Pub Group
				String pub_code_item = jsonObject.optString(QRCodeHelper.QR_URL_PUB);
				String pub_msc_type = jsonObject.optString(QRCodeHelper.QR_URL_TYPE);
				// Pub codes that are empty or of the generated type form no group.
				if (!pub_code_item.equalsIgnoreCase("") && !pub_msc_type.equalsIgnoreCase(QRCodeHelper.QR_GENERATED_TYPE)) {
					if (!pub_code.contains(pub_code_item)) {
						pub_code.add(pub_code_item);
					}
				}
			}
		}

		/** fair grouping **/
		if (temp_splitter_fairs.size() > 0) {

			// The exhibitor header goes in front of the fair groups, and only when at least one
			// fair group exists.
			temp_splitter_fairs.add(0, QRHistory.EXHIBITOR_QRCODE);

			for (int g = 0; g < temp_splitter_fairs.size(); g++)
				all_code.add(temp_splitter_fairs.get(g));
		}
		/** pub grouping **/
		if (pub_code.size() > 0) {
			pub_code.add(0,QRHistory.ADVERTISER_QRCODE);

			for (int g = 0; g < pub_code.size(); g++)
				all_code.add(pub_code.get(g));
		}

		if (all_code.size() > 0) {
			// The ALL header always comes first. FAIR_LEN counts every entry, headers included,
			// e.g. 1 + (1+2 fairs) + (1+1 pub) = 6.
			all_code.add(0, QRHistory.ALL_QRCODE);

			QRHistory.FAIR_LEN = all_code.size();
		}
		//generated qr code only
		if (all_code.size() == 0)
				all_code.add(QRHistory.ALL_QRCODE);
		return all_code;
	}

	/**
	 * <h2>getFairNameTag</h2> <br>
	 * To tag fair name for comparison between DB record and list
	 */
	public static String getFairNameTag(JSONObject jsonObject) {
		if (jsonObject.has(QRCodeHelper.QR_URL_FAIRCODE)) {
			//	Fair Group
			String fair_code = jsonObject.optString(QRCodeHelper.QR_URL_FAIRCODE);
			String fair_name;
			if (!jsonObject.optString(QRCodeHelper.QR_URL_FISCAL_YEAR).isEmpty()) {
				String fair_year = jsonObject.optString(QRCodeHelper.QR_URL_FISCAL_YEAR);
				fair_name = fair_code + "!splitter!" + fair_year;
			} else {
				fair_name = fair_code;
			}
			return fair_name;
		} else if (jsonObject.has(QRCodeHelper.QR_URL_PUB)) {
			//	Pub Group
			String pub_code_item = jsonObject.optString(QRCodeHelper.QR_URL_PUB);
			String pub_msc_type = jsonObject.optString(QRCodeHelper.QR_URL_TYPE);
			if (!pub_code_item.equalsIgnoreCase("") && !pub_msc_type.equalsIgnoreCase(QRCodeHelper.QR_GENERATED_TYPE)) {
				return pub_code_item;
			}
		}
		return "";
	}

	private static ArrayList<String> getQRCodeHTMLList() {
		ArrayList<String> all_code = new ArrayList<String>();
		ArrayList<JSONObject> qr_history = QRCodeHelper.extractQRHistory();//	get qr history from local database
		for (int i = qr_history.size() - 1; i >= 0; i--) {
			JSONObject jsonObject = qr_history.get(i);
			try {
				// Only type "H" records are kept, newest-stored last first. A record with no
				// "type" is logged and skipped.
				String type = jsonObject.getString("type");
				if (type.equals("H")) {
					all_code.add(jsonObject.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return all_code;
	}

	// Removes the codes that cannot be enquired from the given list
	public static ArrayList<JSONObject> getSelectedAndEnquirableCodes(ArrayList<JSONObject> code_list) {
		// This removes from the caller's list in place. The i-- makes the element that shifts into
		// slot i get checked too; without it, two non-enquirable codes in a row would leave the
		// second one in.
		for (int i = 0; i < code_list.size(); i++) {
			if (!isEnquireable(code_list.get(i))) {
				code_list.remove(i);
				i--;
			}
		}
		return code_list;
	}
	
	public static boolean isEnquireable(final JSONObject jsonObject) {
		String cid = jsonObject.optString(QRCodeHelper.QR_URL_CID);
		String pid = jsonObject.optString(QRCodeHelper.QR_PID);
		String ems_type = jsonObject.optString(QRCodeHelper.QR_URL_EMS);	//	Coupon Exclude
		String crm_type = jsonObject.optString(QRCodeHelper.QR_URL_CRM);
		String generated_visitor = jsonObject.optString(QRCodeHelper.QR_URL_TYPE);	//	Generated QR Code Exclude
		// A code is enquirable only if it has a company or product id and is not a "coffee" EMS
		// code, a "coupon" CRM code or a generated type "A" code.
		if ( (cid.isEmpty() && pid.isEmpty()) || ems_type.equals("coffee") || crm_type.equals("coupon") || generated_visitor.equals("A")) {
			return false;
		} else {
			return true;
		}
	}
	
	//	drops non-enquirable codes, then
	//	return 1 = no product, 2 = all product, 4 = mixed, 0 = nothing left
	public static int getSelectedCodesEnquireType(final List<JSONObject> selectedCodesJSONArray) {
		boolean include_cId_pId = false;
		boolean include_not_cId_pId = false;
		for (int i = 0; i < selectedCodesJSONArray.size(); i++) {
			String cid = selectedCodesJSONArray.get(i).optString(QRCodeHelper.QR_URL_CID);
			String pid = selectedCodesJSONArray.get(i).optString(QRCodeHelper.QR_PID);
			String ems_type = selectedCodesJSONArray.get(i).optString(QRCodeHelper.QR_URL_EMS);	//	Coupon Exclude
			String crm_type = selectedCodesJSONArray.get(i).optString(QRCodeHelper.QR_URL_CRM);
			String generated_visitor = selectedCodesJSONArray.get(i).optString(QRCodeHelper.QR_URL_TYPE);	//	Generated QR Code Exclude
			if ( (cid.isEmpty() && pid.isEmpty()) || ems_type.equals("coffee") || crm_type.equals("coupon") || generated_visitor.equals("A")) {
				// This drops non-enquirable entries from the caller's list in place, and the i--
				// keeps the shifted element from being skipped. The test must stay in step with
				// isEnquireable.
				selectedCodesJSONArray.remove(i);
				i--;
			}
		}
		if (selectedCodesJSONArray.size() == 0)
			return 0;
		
		for (int i = 0; i < selectedCodesJSONArray.size(); i++) {
			if (QRCodeHelper.isProduct(selectedCodesJSONArray.get(i))) {
				include_cId_pId = true;
			} else {
				include_not_cId_pId = true;
			}
		}
		
		// Return codes: 4 = mixed product and non-product, 2 = all product, 1 = no product, 0 =
		// empty after filtering.
		if (include_cId_pId && include_not_cId_pId) {
			return 4;
		} else if (include_cId_pId) {
			return 2;
		} else if (include_not_cId_pId) {
			return 1;
		}
		return 0;
	}

	public static String getBoothEncoded(String fairs) {
		// Each comma-separated fair is Base64-encoded and joined with ";", e.g. "A,B" gives
		// base64("A") + ";" + base64("B"). An empty string still yields one element.
		String[] splitFairsArray = fairs.split(",");
		StringBuilder encoded = new StringBuilder();
		for(int i = 0; i< splitFairsArray.length; i++) {
			if (i > 0)
				encoded.append(";");
			encoded.append(Utils.base64Encode(splitFairsArray[i]));
		}
		Log.d("QRCodeHelper", encoded.toString());
		return encoded.toString();
	}

	/**
	 * EMS is repeated once per fair so it lines up with getBoothEncoded, e.g. ("X", "A,B") gives
	 * "X;X".
	 */
	public static String getEms(String EMS, String fairs) {
		String[] splitFairsArray = fairs.split(",");
		StringBuilder all_EMS = new StringBuilder();
		for(int i = 0; i< splitFairsArray.length; i++) {
			if (i > 0)
				all_EMS.append(";");
			all_EMS.append(EMS);
		}
		return all_EMS.toString();
	}
}
