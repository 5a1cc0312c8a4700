/*
 * Enquiry request of type 2 that adds enquired items, an option and three attributes to the fields
 * set up by EnquiryRequest. It overrides the parent's serialization hooks. Items are written ahead
 * of the parent's sub-elements and the option ahead of its tail. The smallorder, enquireditemtype
 * and optional appointmentdate attributes are written before the parent's own attributes.
 */
package com.lanritro.content.enquiry;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class EmpEnquiryRequest extends EnquiryRequest{
	
	public final static boolean IS_SMALLORDER = true, 
			NOT_SMALLORDER = false;
	
	public final static String COMPANY_TYPE_STRING = "C", 
			FAIR_COMPANY_TYPE_STRING = "E", 
			PRODUCT_TYPE_STRING = "P";
	
	
	// attributes
	protected boolean mSmallorder;
	protected String  mEnquiredItemType;
	protected Calendar mAppointmentDate;
	
	
	// <option>
	protected EnquiryOption mOption;
	
	// <items>
	protected ArrayList<EnquiryItem> mEnquiredItems;
	
	
	public EmpEnquiryRequest(String requestId, boolean isOfflineRequest,
			String createDate, EnquirySender sender,
			String ccEmail, String subject, String content, EnquiryOption option, 
			boolean smallOrder, String enquiredItemType, Calendar appointmentDate,
			ArrayList<EnquiryItem> enquiredItems, JSONObject jObj) {
	
		super(requestId, isOfflineRequest, createDate, sender, ccEmail, subject,
				content, jObj);
		
		mSmallorder = smallOrder;
		
		mEnquiredItemType = enquiredItemType;
		
		mAppointmentDate = appointmentDate;
		
		mEnquiredItems = enquiredItems;
		
		mOption = option;
		
		// EnquireHelper treats every type other than 1 as this kind and posts it to the EMP
		// endpoint with the makeenquiry namespace.
		mType = 2;

	}
	

	protected EmpEnquiryRequest(){
		super();
		// The list starts empty so toSubXml can iterate it before any items are filled in. mOption
		// is left null here, so it must be assigned before toSubXmlTail runs.
		mEnquiredItems = new ArrayList<EnquiryItem>();
		
		mType = 2;
	}
	
	
	
	/**
	 * write the enquired items, then the parent's sub xml
	 *
	 * @param serializer
	 */
	@Override
	protected void toSubXml( XmlSerializer serializer )throws IllegalArgumentException, IllegalStateException, IOException {
		for(int i = 0; i < mEnquiredItems.size() ; i ++){
			mEnquiredItems.get(i).toXml(serializer);
		}
		
		super.toSubXml(serializer);
	}
	
	@Override
	protected void toSubXmlTail( XmlSerializer serializer )throws IllegalArgumentException, IllegalStateException, IOException {
		mOption.toXml(serializer);
		
		super.toSubXmlTail(serializer);
	}
	
	/**
	 * XmlSerializer only accepts attributes after startTag and before any child content, so this
	 * hook has to run before the items and other children are written.
	 */
	@Override
	protected void toSubAttribute(XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		// <attr> p:smallorder 
		serializer.attribute(null, "smallorder", getOptionString(mSmallorder));
		// <attr> p:enquireditemtype 
		serializer.attribute(null, "enquireditemtype", mEnquiredItemType);
		// <attr> p:appointmentdate
		if(mAppointmentDate!=null){
			// Only the calendar date survives, as yyyy-MM-dd with English digits. The formatter
			// uses the default time zone rather than the Calendar's own zone, so the printed day
			// follows the device zone. A null date omits the attribute entirely.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			serializer.attribute(null, "appointmentdate", dateFormat.format(mAppointmentDate.getTime()));
		}
		
		super.toSubAttribute(serializer);
	}
	
}
