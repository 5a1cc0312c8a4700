/*
 * Builds share text for company and product QR codes: a plain title taken from JSON fields, and an
 * HTML body. Every content entry point funnels into genShareContent, which takes a ShareBodyInfo
 * built either from explicit values or from QR JSON keys defined in QRCodeHelper. The current
 * Language singleton index picks localized strings from the resource-id arrays and country-name
 * arrays in ContentStore.
 */
package com.lanritro.ioutil;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.product.ProductBase;
import com.lanritro.content.util.Language;

import java.net.URLDecoder;

import org.json.JSONObject;

public class ShareUtils {

	public static String genShareCompanyQRCodeTitle(JSONObject json) {
		// Returns an empty string when the fascia key is missing.
		String compName = json.optString(QRCodeHelper.QR_FASCIA, "");
		return compName;
	}
	
	public static class ShareBodyInfo {
		private String mFairName;
		private String mUrl;
		private String mCompanyName;
		private String mRegion;
		private String mNote;
		public ShareBodyInfo(String fairName, String url, String companyName,
				String region, String note) {
			super();
			mFairName = fairName;
			mUrl = url;
			mCompanyName = companyName;
			mRegion = region;
			mNote = note;
		}
		public ShareBodyInfo(JSONObject json) {
			mFairName = QRCodeHelper.getFairName(json);
			// With no default given, optString yields an empty string for a missing key; the other
			// fields pass an explicit empty default.
			mUrl = json.optString(QRCodeHelper.QR_URL_URL);
			mCompanyName = json.optString(QRCodeHelper.QR_FASCIA, "");
			mRegion = json.optString(QRCodeHelper.QR_URL_CTY, "");
			mNote = json.optString(QRCodeHelper.QR_NOTE, "");
		}
		public String getFairName() {
			return mFairName;
		}
		public String getUrl() {
			return mUrl;
		}
		public String getCompanyName() {
			return mCompanyName;
		}
		public String getRegionId() {
			return mRegion;
		}
		public String getNote() {
			return mNote;
		}
		
	}
	
	public static String genShareFairExhibitorContent(Context context, String fairName, String url, 
			String companyName,
			String region, String note, ProductBase product) {
		String ret = genShareContent(context, new ShareBodyInfo(fairName, url, companyName, region, note)
				, product);	
		return ret;
	}

	public static String genShareCompanyQRCodeContent(Context context, JSONObject json, ProductBase product) {
		String ret = genShareContent(context, new ShareBodyInfo(json)
				, product);	
		return ret;
	}
	
	
	public static String genShareContent(Context context, ShareBodyInfo info, ProductBase product) {
		int lang = Language.getInstance().getLanguage();
		Resources r = context.getResources();
		// The language index must be within the bounds of the ContentStore resource arrays.
		String body = String.format(r.getString(ContentStore.string_share_qrcode_template[lang]), htmlText(info.getFairName()));
		
		body += "<div><a href=\"" + htmlText(info.getUrl()) + "\">" 
				+ "<font><big>";
				
				
		body += htmlText(info.getCompanyName());
		String countryId = info.getRegionId();
				
		// "-1" adds no region. A known id adds the localized country name, and an unknown id is
		// shown escaped as it stands.
		if (!countryId.equals("-1") ) {
			if (ContentStore.countryNamesById.containsKey(countryId))
				body += " - " + ContentStore.countryNamesById.get(countryId)[Language.getInstance().getLanguage()];
			else
				body += " - " + htmlText(countryId);
		}
		
		body += "</big></font></a>";
		
		body += "</div>";
		
		
		if (product != null) {
			
			body += "<div style=\"width:100%\">";
			
			body += String.format("<a href=\"%s\">" +
					"<font color=\"#D20000\">" +
					"%s</a><br/></font>" , 
					product.getProductUrl(),
					product.getName());

			try {
				// The spec is URL-decoded as UTF-8; if decoding throws, for example on a malformed
				// percent sequence, the raw spec is used.
				body += String.format("<font>%s</font>", URLDecoder.decode(product.getProductSpec(), "UTF-8"));
			}catch(Exception e) {
				e.printStackTrace();
				body += String.format("<font>%s</font>", product.getProductSpec());
			}
			
			body += "</div>";
			
			Log.d("Share Utils", "Result : " + body);
		}
	
		String notes = info.getNote();
		if (!TextUtils.isEmpty(notes)) {			
			body += String.format("<div><font>%s:<br/></font>", r.getString(ContentStore.string_note[Language.getInstance().getLanguage()]));
			// Escaping runs before newlines become <br/>; in the other order the tags themselves
			// would be escaped.
			body += String.format("<font>%s</font></div>", htmlText(notes).replace("\n", "<br/>"));
		}
		
		// These replacements act on the whole body, including templates and the product spec; for
		// example "<li>x</li>" becomes "<div>x</div>".
		body = body.replace("<![CDATA[", "");
		body = body.replace("]]>", "");
		body = body.replace("<li", "<div");
		body = body.replace("</li", "</div");
		return body;
		
	}

	private static String htmlText(String s) {
		// Null becomes an empty string, so a missing field never shows as "null".
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

	public static String genShareProductQRCodeTitle(JSONObject json, ProductBase product) {
		String productName = product.getName();
		String fascia = json.optString(QRCodeHelper.QR_FASCIA, "");
		// For example, a product named "Lamp" and fascia "Acme" give "Lamp - Acme".
		return productName + " - " + fascia;
	}
	public static String genShareProductQRCodeContent(Context context, JSONObject json, ProductBase product) {
		// Same body as the company variant; the product block appears only when product is
		// non-null.
		return genShareCompanyQRCodeContent(context, json, product);
	}
	
	
}
