/*
 * Builds and reads the p:request XML document of an enquiry. EnquiryRequest holds the fields
 * shared by every request kind and writes them in toXml. At fixed points toXml calls the protected
 * hooks toSubAttribute, toSubXml and toSubXmlTail, which are empty here, so that
 * EmagEnquiryRequest and EmpEnquiryRequest can add their own parts. The nested factory does the
 * reverse: it picks a class from a type code and walks the pull-parser events. It hands the
 * sender, recipient, options and enquired-item subtrees to their own parseXml methods, each of
 * which returns at its subtree's end tag.
 */
package com.lanritro.content.enquiry;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.SystemUtilities;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class EnquiryRequest {
    /**
     * The type constants choose the class that parseXml builds. They are also passed on to
     * EnquiryOption.parseXml, where 1 and 2 select the emag and EMP option elements.
     */
    public static class EnquiryRequestFactory {
        public static final int ENQUIRY_REQUEST_TYPE = 0;
        public static final int EMAG_ENQUIRY_REQUEST_TYPE = 1;
        public static final int EMP_ENQUIRY_REQUEST_TYPE = 2;
        
        public static EnquiryRequest parseXml(String strValue) throws XmlPullParserException, IOException  {
            // The type comes from a substring check on the raw text, so no parsing pass is needed
            // to choose the class.
            int type = guessType(strValue);
            return parseXml(strValue, type);            
        }
        public static EnquiryRequest parseXml(String strValue, int type) throws XmlPullParserException, IOException  {
            StringReader reader = new StringReader(strValue);
            // The parser is not namespace-aware, so names such as p:request are reported with
            // their prefix and are matched below as whole strings.
            XmlPullParserFactory factory =  XmlPullParserFactory.newInstance();

            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();
        
            xpp.setInput(reader);
            
            // Starts from the parser's current event, START_DOCUMENT for fresh input, which the
            // switch ignores before advancing.
            return parseXml(xpp, xpp.getEventType(), type);
        }
        
        public static EnquiryRequest parseXml(XmlPullParser parser, int eventType,
                int type) 
                throws XmlPullParserException, IOException {
        boolean stop = false;
        String attr = null;
        EnquiryRequest request;        
        // The class is chosen up front because the casts below assume the object built matches
        // type.
        if (type == EMAG_ENQUIRY_REQUEST_TYPE) {
            request = new EmagEnquiryRequest();
        } else if (type == EMP_ENQUIRY_REQUEST_TYPE) {
            request = new EmpEnquiryRequest();
        } else {
            request = new EnquiryRequest();
        }
        
        do {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                attr = parser.getName();
                if ("p:request".equalsIgnoreCase(parser.getName())) {
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String attrName = parser.getAttributeName(i);
                        String attrValue = parser.getAttributeValue(i);
                        
                        if ("id".equalsIgnoreCase(attrName)) {
                            request.mId = attrValue;
                        } else if ("offlinerequest".equalsIgnoreCase(attrName)) {
                            request.mIsOfflineRequest = getBoolValue(attrValue);
                        } else if ("createdate".equalsIgnoreCase(attrName)) {
                            request.mCreateDate = attrValue;
                        } else if ("channel".equalsIgnoreCase(attrName)) {
                            request.mChannel = attrValue;
                        } 
                        // For each attribute of p:request, the EMP-only attributes are checked in
                        // addition to the common ones.
                        if (type == EMP_ENQUIRY_REQUEST_TYPE) {
                            if ("enquireditemtype".equalsIgnoreCase(attrName)) {
                                ((EmpEnquiryRequest) request).mEnquiredItemType = attrValue;
                            } else if ("smallorder".equalsIgnoreCase(attrName)) {
                                ((EmpEnquiryRequest) request).mSmallorder = getBoolValue(attrValue);
                            } else if ("appointmentdate".equalsIgnoreCase(attrName)) {
                                Calendar c = Calendar.getInstance();
                                // appointmentdate must be in yyyy-MM-dd form. If it fails to
                                // parse, the stack trace is printed and mAppointmentDate is left
                                // unchanged, and the rest of the parse goes on.
                                SimpleDateFormat simpleFormater = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
                                try {
                                    c.setTime(simpleFormater.parse(attrValue));
                                    ((EmpEnquiryRequest) request).mAppointmentDate = c;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } 
                    }
                } else if ("p:sender".equalsIgnoreCase(attr)) {
                    // EnquirySender.parseXml returns with the parser on the closing p:sender tag,
                    // and the parser.next() at the bottom of this loop then moves past it.
                    request.mSender = EnquirySender.parseXml(parser, eventType);
                } 
                if (type == EMAG_ENQUIRY_REQUEST_TYPE) {
                    // Each p:recipient start tag adds one recipient, so repeated elements become a
                    // list in document order.
                    if ("p:recipient".equalsIgnoreCase(attr)) {
                        ((EmagEnquiryRequest) request).mRecipients.add(EmagEnquiryRecipient.parseXml(parser, eventType));
                    } else if ("p:options".equalsIgnoreCase(attr)) {
                        ((EmagEnquiryRequest) request).mOption = EnquiryOption.parseXml(parser, eventType, type);
                    }
                } else if (type == EMP_ENQUIRY_REQUEST_TYPE) {
                    if ("p:options".equalsIgnoreCase(attr)) {
                        ((EmpEnquiryRequest) request).mOption = EnquiryOption.parseXml(parser, eventType, type);
                    } else if ("p:enquireditem".equalsIgnoreCase(attr)) {
                        ((EmpEnquiryRequest) request).mEnquiredItems.add(EnquiryItem.parseXml(parser, eventType));
                    }
                }
                // Any one of the three small-order children marks the request as a small-order
                // enquiry, so toXml writes the p:smallorderenquiry block back.
                if ("p:orderqty".equalsIgnoreCase(attr)) {
                    request.mIsSoz = true;
                    attr = "p:orderqty";
                } else if ("p:preferredshipmethod".equalsIgnoreCase(attr)) {
                    request.mIsSoz = true;
                    attr = "p:preferredshipmethod";
                } else if ("p:deliverytime".equalsIgnoreCase(attr)) {
                    request.mIsSoz = true;
                    attr = "p:deliverytime";
                } 
                break;  
                
            case XmlPullParser.TEXT:
                // Text is assigned by the most recent start tag name held in attr.
                if ("p:ccemail".equalsIgnoreCase(attr)) {
                    request.mCcEmail = parser.getText();
                } else if ("p:subject".equalsIgnoreCase(attr)) {
                    request.mSubject = parser.getText();
                } else if ("p:content".equalsIgnoreCase(attr)) {
                    request.mContent = parser.getText();
                } else if ("p:orderqty".equalsIgnoreCase(attr)) {
                    request.mSozOrderQuantity = parser.getText();
                } else if ("p:preferredshipmethod".equalsIgnoreCase(attr)) {
                    request.mSozPreferredShipMethod = parser.getText();
                } else if ("p:deliverytime".equalsIgnoreCase(attr)) {
                    request.mSozDeliveryTime = parser.getText();
                } 
                break;
            case XmlPullParser.END_TAG:
                // Cleared so that whitespace after an element is not assigned to that element's
                // field.
                attr = null;
                if ("p:request".equals(parser.getName())) {
                    stop = true;
                }
                break;
            }
            // Parsing stops on the closing p:request tag, and the parser is left there.
            if (!stop) eventType = parser.next();
        } while (!stop);
    
        return request;
    }
        /**
         * Checks p:receivemoe first, so a document containing both marker tags is treated as emag.
         * A document with neither tag falls back to the plain type.
         */
        public static int guessType(String strValue) {
            if (strValue.contains("p:receivemoe")) {
                return EMAG_ENQUIRY_REQUEST_TYPE;
            }
            if (strValue.contains("p:receivemoq")) {
                return EMP_ENQUIRY_REQUEST_TYPE;
            }
            return ENQUIRY_REQUEST_TYPE;
        }
    }
    
    private String mId;
    private boolean mIsOfflineRequest;
    private String mCreateDate;
    private String mCcEmail;
    private EnquirySender mSender;
    protected int mType;
    /**
     * When it is non-null and no channel is set, getChannelString reports the QR-code channel.
     */
    private JSONObject mQRCode;
    
    //soz
    private boolean mIsSoz; 
    /**
     * Filled from the sender in the public constructor or during parsing; written only when mIsSoz
     * is true.
     */
    private String mSozOrderQuantity;
    private String mSozPreferredShipMethod;
    private String mSozDeliveryTime;
    
    public JSONObject getMQRCode() {
        return mQRCode;
    }

    /**
     * Set from the parsed channel attribute; when non-null it takes precedence in
     * getChannelString.
     */
    public String mChannel;
    
    private String mSubject;
    private String mContent;
    
    public EnquiryRequest(String id, boolean isOfflineRequest, String createDate, EnquirySender sender, 
            String ccEmail, String subject, String content, JSONObject qrCode) {
        this.mId = id;
        this.mIsOfflineRequest = isOfflineRequest;
        this.mCreateDate = createDate;
        this.mSender = sender;
        this.mCcEmail = ccEmail;
        this.mSubject = subject;
        this.mContent = content;
        this.mType = EnquiryRequestFactory.ENQUIRY_REQUEST_TYPE;
        this.mQRCode = qrCode;
        
        // Left null so that getChannelString derives the channel from mQRCode.
        this.mChannel = null;
        // Only a sender built with EnquirySender's small-order constructor has mIsSoz set.
        if (mSender != null && mSender.mIsSoz == true) {
            mIsSoz = true;
            mSozOrderQuantity = mSender.getSozOrderQuantity();
            mSozPreferredShipMethod = mSender.getPreferredShipMethod();
            mSozDeliveryTime = mSender.getSozDeliveryTime();
        }
    }
    
    public void setOffline(boolean isOfflineRequest) {
        this.mIsOfflineRequest = isOfflineRequest;
    }
    
    /**
     * Joins the device IMEI and the current time in milliseconds with an underscore, then passes
     * the result through Utils.md5String. Ids made on one device differ whenever they are made in
     * different milliseconds.
     */
    public static String generateId(Context c) {
        String imei = SystemUtilities.getDeviceIMEI(c);
        String strId = imei + "_" + (new Date()).getTime();
        return Utils.md5String(strId);
    }
    
    /**
     * Used by the factory and by subclasses, which fill the fields afterwards.
     */
    protected EnquiryRequest() {}
    
    protected static String getOptionString(boolean val) {
        return val? "Y":"N";
    }
    
    protected static boolean getBoolValue(String val) {
        return "Y".equalsIgnoreCase(val);
    }
    
    private static void setXmlString(XmlSerializer serializer, String tag, String val) 
            throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag(null, tag);
        // A null value is written as an empty element rather than omitted.
        serializer.text(val==null? "":val);
        serializer.endTag(null, tag);
    }
    
    /**
     * Subclass hooks that are empty here. toSubAttribute runs while the p:request start tag is
     * still open, so it can add attributes. toSubXml writes elements before p:sender, and
     * toSubXmlTail writes elements after p:content, before the small-order block.
     */
    protected void toSubXmlTail(XmlSerializer serializer) 
            throws IllegalArgumentException, IllegalStateException, IOException {
        
    }
    protected void toSubAttribute(XmlSerializer serializer) 
            throws IllegalArgumentException, IllegalStateException, IOException {
        
    }
    protected void toSubXml(XmlSerializer serializer) 
            throws IllegalArgumentException, IllegalStateException, IOException {
        
    }
    
    public int getType() {
        return mType;
    }
    /**
     * Precedence: an explicit mChannel first, then the QR-code channel when mQRCode is set, then
     * the form channel.
     */
    protected String getChannelString() {
        Log.d("in EnquiryRequest, in getChannelString()", "QRCode : " + mQRCode);
        if (null != mChannel) {
            return mChannel;
        }
        if (null != mQRCode) {
            return "android_emag_c";
        }
        else {
            return "android_emag_form";
        }
        
    }
    
    public String toXml() throws IllegalArgumentException, IllegalStateException, IOException {
        
        Log.d("in EnquireRequest, in toXml", " in toXml");
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        
        // Declares utf-8 encoding and leaves standalone undeclared.
        serializer.startDocument("utf-8", null);
        toXml(serializer);
        serializer.endDocument();
        return writer.toString();
    }
    
    public void toXml(XmlSerializer serializer) 
            throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag(null, "p:request");
        // Attributes must be written before any child element, which is why toSubAttribute is also
        // called before toSubXml.
        serializer.attribute(null, "id", mId);
        serializer.attribute(null, "offlinerequest", getOptionString(mIsOfflineRequest));
        serializer.attribute(null, "createdate", mCreateDate);
        serializer.attribute(null, "channel", getChannelString());
        Log.d("EnquiryRequest", "getChannelString(): " + getChannelString());
        toSubAttribute(serializer);
        toSubXml(serializer);
        // mSender is dereferenced here with no null check, so a request needs a sender before it
        // is serialised.
        mSender.toXml(serializer);
        setXmlString(serializer, "p:ccemail", mCcEmail);
        // p:subject is written only when mType equals the emag constant.
        if (mType == EnquiryRequestFactory.EMAG_ENQUIRY_REQUEST_TYPE) {
            setXmlString(serializer, "p:subject", mSubject);
        }
        setXmlString(serializer, "p:content", mContent);
        
        toSubXmlTail(serializer);
        
        // The small-order block comes last, after the subclass tail elements.
        if (mIsSoz == true) {
            Log.d("in EnquireRequest", "is Soz, construct soz request");
            serializer.startTag(null, "p:smallorderenquiry");
            setXmlString(serializer, "p:orderqty", mSozOrderQuantity);
            setXmlString(serializer, "p:preferredshipmethod", mSozPreferredShipMethod);
            setXmlString(serializer, "p:deliverytime", mSozDeliveryTime);
            serializer.endTag(null, "p:smallorderenquiry");
        }
        
        
        serializer.endTag(null, "p:request");
    }
}
