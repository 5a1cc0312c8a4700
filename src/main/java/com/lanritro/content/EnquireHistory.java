/*
 * Keeps the values of the last enquiry form in public fields and persists them as one JSON string
 * in private SharedPreferences so a later form can be refilled. A shared instance comes from
 * getInstance; update fills the fields, saveToHistoryJSON writes them, getLastHistoryJSON reads
 * them back, and clearHistoryJSON restores defaults and overwrites the stored copy. Only the nine
 * base fields go into the JSON, so the three order fields live only in memory.
 */
package com.lanritro.content;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class EnquireHistory {

	public static final String PREFS_NAME = "EnquirePrefsFile";
	/**
	 * Created on the first getInstance call; the method is synchronized so concurrent first calls
	 * receive the same object.
	 */
	private static EnquireHistory uniqInstance;

	public String mMessage;
	public int mSalutation;
	public String mFirstName;
	public String mLastName;
	public String mCompany;
	public String mEmail;
	public int mCountry;
	public boolean mOptOut;
	public boolean mReferralTerms;
	public String mSozOrderQuantity;
	public String mSozPreferredShipMethod;
	public String mSozDeliveryTime;

	public static synchronized EnquireHistory getInstance() {
		if (uniqInstance == null) {
			uniqInstance = new EnquireHistory();
		}
		return uniqInstance;
	}

	public EnquireHistory() {
		reset();
	}

	/**
	 * The same defaults are used when nothing is stored or the stored text cannot be parsed, and
	 * the opt fallbacks in getLastHistoryJSON repeat them.
	 */
	private void reset() {
		this.mMessage = "";
		this.mSalutation = 1;
		this.mFirstName = "";
		this.mLastName = "";
		this.mCompany = "";
		this.mEmail = "";
		this.mCountry = 86;
		this.mOptOut = false;
		this.mReferralTerms = false;
		this.mSozOrderQuantity = "";
		this.mSozPreferredShipMethod = "";
		this.mSozDeliveryTime = "";
	}

	/**
	 * Sets the nine base fields through the shorter overload, then the three order fields, which
	 * makeJson does not write.
	 */
	public void update(String msg, int salutation, String firstName,
			String lastName, String company, String email, int country,
			boolean optOut, boolean referTerm, String sozOrderQuantity, String sozPreferredShipMethod, String sozDeliveryTime) {
		update(msg, salutation, firstName, lastName, company, email, country,
				optOut, referTerm);
		this.mSozOrderQuantity = sozOrderQuantity;
		this.mSozPreferredShipMethod = sozPreferredShipMethod;
		this.mSozDeliveryTime = sozDeliveryTime;
	}

	public void update(String msg, int salutation, String firstName,
			String lastName, String company, String email, int country,
			boolean optOut, boolean referTerm) {
		this.mMessage = msg;
		this.mSalutation = salutation;
		this.mFirstName = firstName;
		this.mLastName = lastName;
		this.mCompany = company;
		this.mEmail = email;
		this.mCountry = country;
		this.mOptOut = optOut;
		this.mReferralTerms = referTerm;
	}

	/**
	 * Key names must match those read in getLastHistoryJSON; "norefer" carries mReferralTerms. On
	 * a JSONException the fields put so far are kept and the partial object is returned.
	 */
	private JSONObject makeJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("message", mMessage);
			obj.put("salutation", mSalutation);
			obj.put("fName", mFirstName);
			obj.put("lName", mLastName);
			obj.put("company", mCompany);
			obj.put("email", mEmail);
			obj.put("country", mCountry);
			obj.put("optout", mOptOut);
			obj.put("norefer", mReferralTerms);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	public void clearHistoryJSON(Context ctx) {
		this.reset();
		this.saveToHistoryJSON(ctx);
	}

	public void saveToHistoryJSON(Context ctx) {
		JSONObject obj = makeJson();
		String history = obj.toString();

		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("LastEnquiryHistory", history);
		// commit writes to storage before returning, so a read right after sees the new value.
		editor.commit();
	}

	public void getLastHistoryJSON(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		String lastHistory = settings
				.getString("LastEnquiryHistory", "");

		// An absent key yields the default "", so a first run starts from reset values.
		if (lastHistory.equals("")) {
			reset();
			return;
		}
		// Only the JSONObject constructor can throw here, before any field is assigned; each opt
		// call falls back to the reset default for a missing or mistyped key.
		try {
			JSONObject lastEnquiry = new JSONObject(lastHistory);
			mMessage = lastEnquiry.optString("message", "");
			mSalutation = lastEnquiry.optInt("salutation", 1);
			mFirstName = lastEnquiry.optString("fName", "");
			mLastName = lastEnquiry.optString("lName", "");
			mCompany = lastEnquiry.optString("company", "");
			mEmail = lastEnquiry.optString("email", "");
			mCountry = lastEnquiry.optInt("country", 86);
			mOptOut = lastEnquiry.optBoolean("optout", false);
			mReferralTerms = lastEnquiry.optBoolean("norefer", false);
		} catch (JSONException e) {
			reset();
		}

	}

}
