package com.lanritro.content.enquiry;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds one recipient of an emag enquiry and round-trips it through the p:recipient XML element,
 * with each field mapped to one child element.
 */
public class EmagEnquiryRecipient {
	
	private String mCompanyId;
	private String mPubcode;
	private String mIssue;
	private String mAdid;
	private String mCrmId;
	private String mContentId;
	private String mLang;
	
	public EmagEnquiryRecipient(String companyId, String pubcode,
			String issue, String adid, String crmId, String contentId, String lang) {
		super();
		mCompanyId = companyId;
		mPubcode = pubcode;
		mIssue = issue;
		mAdid = adid;
		mCrmId = crmId;
		mContentId = contentId;
		mLang = lang;
	}
	
	
	/**
	 * used by parseXml, which fills in the fields afterwards
	 */
	private EmagEnquiryRecipient(){
		
	}
	

	private static void setXmlString(XmlSerializer serializer, String tagName,String string)
			throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag(null, tagName);
		// A null field is written as empty text, so every child element is always present. Reading
		// it back leaves that field null, since an empty element yields no TEXT event.
		serializer.text(string == null ? "" : string);
		serializer.endTag(null, tagName);
	}

	/**
	 * write this EmagEnquiryRecipient object as xml into the xml serializer
	 *
	 * @param serializer
	 * @throws IllegalArgumentException, IllegalStateException, IOException
	 */
	public void toXml(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
		// <p:recipient>
		serializer.startTag(null, "p:recipient");

		// <p:companyid>
		setXmlString(serializer, "p:companyid", mCompanyId);

		// <p:pubcode>
		setXmlString(serializer, "p:pubcode", mPubcode);

		// <p:issue>
		setXmlString(serializer, "p:issue", mIssue);

		// <p:adid>
		setXmlString(serializer, "p:adid", mAdid);

		// <p:crmid>
		setXmlString(serializer, "p:crmid", mCrmId);

		// <p:contentid>
		setXmlString(serializer, "p:contentid", mContentId);

		// <p:lang>
		setXmlString(serializer, "p:lang", mLang);

		// </p:recipient>
		serializer.endTag(null, "p:recipient");
	}
	
	/**
	 * parse an XML file into a new EmagEnquiryRecipient object
	 *
	 * @param parser
	 * @param eventType
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static EmagEnquiryRecipient parseXml(XmlPullParser parser, int eventType) throws XmlPullParserException, IOException {
		EmagEnquiryRecipient enquiryRecipient = new EmagEnquiryRecipient();
		boolean isEndTag = false;
		String tag = null;

		// Starts from the event the caller passes in. Stops on the closing p:recipient tag, which
		// is compared case-sensitively, while child names match case-insensitively.
		while (!isEndTag) {

			switch (eventType) {
				case XmlPullParser.START_TAG:
					// The start tag decides which field a TEXT event before its end tag fills;
					// text under unknown tags leaves every field untouched.
					tag = parser.getName();
					break;
				case XmlPullParser.TEXT:
					if ("p:companyid".equalsIgnoreCase(tag)){
						enquiryRecipient.mCompanyId = parser.getText();
					}else if ("p:pubcode".equalsIgnoreCase(tag)){
						enquiryRecipient.mPubcode = parser.getText();
					}else if ("p:issue".equalsIgnoreCase(tag)){
						enquiryRecipient.mIssue = parser.getText();
					}else if ("p:adid".equalsIgnoreCase(tag)){
						enquiryRecipient.mAdid = parser.getText();
					}else if ("p:crmid".equalsIgnoreCase(tag)){
						enquiryRecipient.mCrmId = parser.getText();
					}else if ("p:contentid".equalsIgnoreCase(tag)){
						enquiryRecipient.mContentId = parser.getText();
					}else if ("p:lang".equalsIgnoreCase(tag)){
						enquiryRecipient.mLang = parser.getText();
					}
					break;
				case XmlPullParser.END_TAG:
					tag = null;
					if ("p:recipient".equals(parser.getName())) {
						isEndTag = true;
					}
					break;
			}
			// The parser is not advanced past the closing tag, so the caller's next call to next()
			// moves beyond this recipient.
			if (!isEndTag) {
				eventType = parser.next();
			}
		}
		return enquiryRecipient;
	}
}
