/*
 * Enquiry request of type 1 that holds a list of recipients and an option in addition to the
 * fields set up by EnquiryRequest. It overrides three serialization hooks of the parent.
 * Recipients are written before the parent's sub-elements. The option is written before the
 * parent's tail. Attributes come only from the parent.
 */
package com.lanritro.content.enquiry;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class EmagEnquiryRequest extends EnquiryRequest{

	// <recipients>
	protected ArrayList<EmagEnquiryRecipient> mRecipients;
	
	// <option>
	protected EnquiryOption mOption;
	
	public EmagEnquiryRequest(String requestId, boolean isOfflineRequest,
			String createDate, EnquirySender sender,
			String ccEmail, String subject, String content, EnquiryOption option,
			ArrayList<EmagEnquiryRecipient> recipients, JSONObject jObj) {
		super(requestId, isOfflineRequest, createDate, sender, ccEmail, subject, 
				content, jObj);
		mRecipients = recipients;
		mOption = option;
		// EnquireHelper groups stored requests by getType() and posts type 1 to the emag endpoint
		// under the emag namespace.
		mType = 1;
	}
	
	protected EmagEnquiryRequest(){
		super();
		// The empty list lets toSubXml loop safely before any recipient is added. mOption stays
		// null on this path.
		mRecipients = new ArrayList<EmagEnquiryRecipient>();
		mType = 1;
	}
	

	/**
	 * write the recipients, then the parent's sub xml
	 *
	 * @param serializer
	 */
	@Override
	protected void toSubXml( XmlSerializer serializer )throws IllegalArgumentException, IllegalStateException, IOException {
		for(int i = 0; i < mRecipients.size() ; i ++){
			mRecipients.get(i).toXml(serializer);
		}
		super.toSubXml(serializer);
	}
	
	@Override
	protected void toSubXmlTail( XmlSerializer serializer )throws IllegalArgumentException, IllegalStateException, IOException {
		
		// mOption must be set before serialization reaches this hook.
		mOption.toXml(serializer);
		super.toSubXmlTail(serializer);
	}

	@Override
	protected void toSubAttribute(XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		super.toSubAttribute(serializer);
	}
	

	
}
