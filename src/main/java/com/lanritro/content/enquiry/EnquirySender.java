/*
 * Holds a sender's contact details and converts them to and from a p:sender element with
 * salutation, first name, last name, company, email and country children. Salutation and country
 * are integers, written as decimal text and read back with Integer.parseInt. The small-order
 * values are kept here only for EnquiryRequest, whose constructor copies them when mIsSoz is set.
 * toXml does not write these values and parseXml never sets them.
 */
package com.lanritro.content.enquiry;

import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class EnquirySender {
	private int mSaluation;
	private String mFirstName;
	private String mLastName;
	private String mCompany;
	private String mEmail;
	private int mCountry;
	
	//soz
	public boolean mIsSoz;
    private String mSozOrderQuantity;
	private String mSozPreferredShipMethod;
	private String mSozDeliveryTime;
	
	public EnquirySender(int saluation, String firstName, String lastName,
			String company, String email, int country, String orderQuantity, String preferredShipMethod, String deliveryTime) {
		// Reuses the contact-detail constructor and then adds the small-order values.
		this(saluation, firstName, lastName, company, email, country);
		mIsSoz = true;
		mSozOrderQuantity = orderQuantity;
		mSozPreferredShipMethod = preferredShipMethod;
		mSozDeliveryTime = deliveryTime;
		Log.d("in Enquire sender", "mSozOrderQuantity" + mSozOrderQuantity);
		Log.d("in Enquire sender", "mSozPreferredShipMethod" + mSozPreferredShipMethod);
		Log.d("in Enquire sender", "mSozDeliveryTime" + mSozDeliveryTime);
	}
    public EnquirySender(int saluation, String firstName, String lastName,
			String company, String email, int country) {
		super();
		this.mSaluation = saluation;
		this.mFirstName = firstName;
		this.mLastName = lastName;
		this.mCompany = company;
		this.mEmail = email;
		this.mCountry = country;
	}
	
	/**
	 * Used only by parseXml; any field whose element is missing keeps its default, null or zero.
	 */
	private EnquirySender() {}
	
	public void toXml(XmlSerializer serializer) 
			throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag(null, "p:sender");
		serializer.startTag(null, "p:salutation");
		serializer.text(Integer.toString(mSaluation));
		serializer.endTag(null, "p:salutation");
		
		serializer.startTag(null, "p:firstname");
		serializer.text(mFirstName);
		serializer.endTag(null, "p:firstname");
		
		serializer.startTag(null, "p:lastname");
		serializer.text(mLastName);
		serializer.endTag(null, "p:lastname");
		
		serializer.startTag(null, "p:company");
		serializer.text(mCompany);
		serializer.endTag(null, "p:company");
		
		serializer.startTag(null, "p:email");
		serializer.text(mEmail);
		serializer.endTag(null, "p:email");
		
		serializer.startTag(null, "p:country");
		serializer.text(Integer.toString(mCountry));
		serializer.endTag(null, "p:country");
		
		serializer.endTag(null, "p:sender");

	}
	
	public static EnquirySender parseXml(XmlPullParser parser, int eventType) 
			throws XmlPullParserException, IOException {
		boolean stop = false;
		String attr = null;  
		
		EnquirySender sender = new EnquirySender();
		
		do {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// attr keeps the open tag name so the TEXT case can route the text to the matching
				// field.
				attr = parser.getName();
				break;
			case XmlPullParser.TEXT: 
				if ("p:salutation".equalsIgnoreCase(attr)) {
					// Integer.parseInt throws NumberFormatException on non-numeric text. This
					// propagates out of parseXml and ends the enclosing request parse.
					sender.mSaluation = Integer.parseInt(parser.getText());
				} else if("p:firstname".equalsIgnoreCase(attr)) {
					sender.mFirstName = parser.getText();
				} else if ("p:lastname".equalsIgnoreCase(attr)) {
					sender.mLastName = parser.getText();
				} else if ("p:company".equalsIgnoreCase(attr)) {
					sender.mCompany = parser.getText();
				} else if ("p:email".equalsIgnoreCase(attr)) {
					sender.mEmail = parser.getText();
				} else if ("p:country".equalsIgnoreCase(attr)) {
					sender.mCountry = Integer.parseInt(parser.getText());
				}
				break;
			case XmlPullParser.END_TAG:
				// Cleared so that whitespace between elements is not taken as the previous field's
				// value.
				attr = null;
				if ("p:sender".equals(parser.getName())) {
					stop = true;
				}
				break;
			}
			// Stops on the closing p:sender tag without advancing, so the caller's loop moves past
			// it.
			if (!stop) eventType = parser.next();
		} while (!stop);
		return sender;
	
	}
	
	public String getSozOrderQuantity() {
		return mSozOrderQuantity;
	}
	
	public String getPreferredShipMethod() {
		return mSozPreferredShipMethod;
	}
	
	public String getSozDeliveryTime() {
		return mSozDeliveryTime;
	}
	
}
