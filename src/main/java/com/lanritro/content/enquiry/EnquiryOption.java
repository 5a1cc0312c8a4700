/*
 * Holds the yes/no choices of an enquiry and converts them to and from a p:options element whose
 * children each carry Y or N. mType decides which optional children toXml writes: type 1 adds
 * p:receivemoe, and type 2 adds p:receivemoq, p:paymethod and p:shipmethod. Any other type writes
 * only the common flags. EnquiryRequest calls parseXml with the parser at the p:options start tag
 * and passes the request type. parseXml reads every known child whatever the type is.
 */
package com.lanritro.content.enquiry;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class EnquiryOption {
	private boolean mSendbuyerref;
	private boolean mReceiveproductspec;
	private boolean mReceivemoe;
    private boolean mReceivefobprices;
    private boolean mReceivecominfo;
    private boolean mMakeappointment;
    private boolean mNorefer;
    private boolean mOptout;
    /**
     * Request type code compared with 1 and 2 in toXml; these match the emag and EMP constants of
     * EnquiryRequest.EnquiryRequestFactory.
     */
    private int		mType;
    private boolean mReceivemoq;	//enquiry option for EMP
    private boolean mPaymethod;
    private boolean mShipmethod;

	public EnquiryOption(boolean sendbuyerref, boolean receiveproductspec,
			boolean receivefobprices, boolean receivecominfo, 
			boolean makeappointment, boolean norefer, boolean optout, 
			int type, boolean receivemoe,
			boolean receivemoq, boolean paymethod, boolean shipmethod)
	{
		mSendbuyerref = sendbuyerref;
		mReceiveproductspec = receiveproductspec;
		mReceivemoe = receivemoe;
		mReceivefobprices = receivefobprices;
		mReceivecominfo = receivecominfo;
		mMakeappointment = makeappointment;
		mNorefer = norefer;
		mOptout = optout;
		mType = type;
		mReceivemoq = receivemoq;
		mPaymethod = paymethod;
		mShipmethod = shipmethod;
	}
	
	private EnquiryOption() {}
	
	private static String getOptionString(boolean val) {
		return val? "Y":"N";
	}
	private static boolean getOptionValue(String val) {
		// Case-insensitive, so y and Y are true; any other text, including N or empty text, is
		// false.
		return "Y".equalsIgnoreCase(val);
	}
	
	/**
	 * Writes one element whose whole content is Y or N for the given flag.
	 */
	private static void setXmlTag(XmlSerializer serializer, String tag, boolean val) 
			throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag(null, tag);
		serializer.text(getOptionString(val));
		serializer.endTag(null, tag);
	}
	
	public void toXml(XmlSerializer serializer) 
			throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag(null, "p:options");
		setXmlTag(serializer, "p:sendbuyerref", mSendbuyerref);
		setXmlTag(serializer, "p:receiveproductspec", mReceiveproductspec);
		// Element order is fixed. For type 1 the output is sendbuyerref, receiveproductspec,
		// receivemoe, receivefobprices, then the four common flags. For type 2, receivemoq follows
		// receiveproductspec, and paymethod and shipmethod follow receivefobprices.
		if (mType == 1) {
			setXmlTag(serializer, "p:receivemoe", mReceivemoe);
		} 
		if (mType == 2) {
			setXmlTag(serializer, "p:receivemoq", mReceivemoq);
		} 
		setXmlTag(serializer, "p:receivefobprices", mReceivefobprices);
		if (mType == 2) {
			setXmlTag(serializer, "p:paymethod", mPaymethod);
			setXmlTag(serializer, "p:shipmethod", mShipmethod);
		}
		setXmlTag(serializer, "p:receivecominfo",  mReceivecominfo);
		setXmlTag(serializer, "p:makeappointment", mMakeappointment);
		setXmlTag(serializer, "p:norefer", mNorefer);
		setXmlTag(serializer, "p:optout", mOptout);
		serializer.endTag(null, "p:options");
	}
	
	public static EnquiryOption parseXml(XmlPullParser parser, int eventType, int type) 
			throws XmlPullParserException, IOException {
		boolean stop = false;
		String attr = null;
		
		EnquiryOption option = new EnquiryOption();
		// The type is not stored in the XML, so it is taken from the caller; without it, toXml on
		// a parsed option would drop the type-specific flags.
		option.mType = type;	

		do {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// attr keeps the start tag name until its end tag, so the TEXT case knows which
				// flag its text belongs to.
				attr = parser.getName();
				break;
			case XmlPullParser.TEXT:
				// Tag names are matched case-insensitively. Text of an unknown child is ignored,
				// and any flag whose element is absent keeps the default false.
				if ("p:sendbuyerref".equalsIgnoreCase(attr)) {
					option.mSendbuyerref = getOptionValue(parser.getText());
								
				} else if ("p:receiveproductspec".equalsIgnoreCase(attr)) {
					option.mReceiveproductspec = getOptionValue(parser.getText());
				} else if ("p:receivemoe".equalsIgnoreCase(attr)) {
					option.mReceivemoe = getOptionValue(parser.getText());
				} else if ("p:receivefobprices".equalsIgnoreCase(attr)) {
					option.mReceivefobprices = getOptionValue(parser.getText());
				} else if ("p:receivecominfo".equalsIgnoreCase(attr)) {
				    option.mReceivecominfo = getOptionValue(parser.getText());
				} else if ("p:makeappointment".equalsIgnoreCase(attr)) {
					option.mMakeappointment = getOptionValue(parser.getText());
				} else if ("p:norefer".equalsIgnoreCase(attr)) {
					option.mNorefer = getOptionValue(parser.getText());
				} else if ("p:optout".equalsIgnoreCase(attr)) {
					option.mOptout = getOptionValue(parser.getText());
				} else if ("p:receivemoq".equalsIgnoreCase(attr)) {
				    option.mReceivemoq = getOptionValue(parser.getText());
				} else if ("p:paymethod".equalsIgnoreCase(attr)) {
			        option.mPaymethod = getOptionValue(parser.getText());
			    } else if ("p:shipmethod".equalsIgnoreCase(attr)) {
			        option.mShipmethod = getOptionValue(parser.getText());
			    }
				break;
			case XmlPullParser.END_TAG:
				// Clearing attr stops whitespace between elements from being read into the
				// previous flag.
				attr = null;
				if ("p:options".equals(parser.getName())) {
				    stop = true;
				}
				break;
			}
			// The loop ends with the parser on the closing p:options tag, leaving the advance past
			// it to the caller.
			if (!stop) eventType = parser.next();
		} while (!stop);

		return option;
	}
}
