/*
 * Converts one enquired item to and from a p:enquireditem XML element. toXml writes an optional
 * emsorderid attribute, an optional param attribute and a nested p:enquireditemid text element.
 * parseXml reads the same shape back from a pull parser that is already positioned at the item's
 * start tag.
 */
package com.lanritro.content.enquiry;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class EnquiryItem {
	private String mEnquiredItemId;
	private String mEmsOrderNoUrn;
	/**
	 * Defaults to false, so an item built with the one-argument constructor, or parsed without a
	 * param attribute, is not marked recommended.
	 */
	private Boolean mIsRecommedProduct = false;
	
	/**
	 * Used only by parseXml, which fills the fields from the parser.
	 */
	private EnquiryItem() {}
	
	public EnquiryItem(String enquredItemId) {
	    this.mEnquiredItemId = enquredItemId;
	}
	

	public EnquiryItem(String enquiredItemId, String emsOrderNoUrn, Boolean isRecommedProduct) {
		mEnquiredItemId = enquiredItemId;
		mEmsOrderNoUrn = emsOrderNoUrn;
		mIsRecommedProduct = isRecommedProduct;
	}
	
	public void toXml(XmlSerializer serializer) 
			throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag(null, "p:enquireditem");
		if (mEmsOrderNoUrn != null && !mEmsOrderNoUrn.isEmpty())
		    serializer.attribute(null, "emsorderid", mEmsOrderNoUrn);
		// The Boolean is auto-unboxed, so a null passed to the three-argument constructor throws
		// NullPointerException here.
		if (mIsRecommedProduct) 
		    serializer.attribute(null, "param", "RECOMMENDED_PRODUCT");
		
		serializer.startTag(null, "p:enquireditemid");
		serializer.text(mEnquiredItemId);
		serializer.endTag(null, "p:enquireditemid");
		serializer.endTag(null, "p:enquireditem");
	}
	
	public static EnquiryItem parseXml(XmlPullParser parser, int eventType) 
			throws XmlPullParserException, IOException {
		boolean stop = false;
		String attr = null;
		
		EnquiryItem item = new EnquiryItem();
		
		do {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// attr keeps the current start tag name so the TEXT case knows whether the text
				// belongs to p:enquireditemid.
				attr = parser.getName();
				if ("p:enquireditem".equals(parser.getName())) {
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						String attrName = parser.getAttributeName(i);
						String attrValue = parser.getAttributeValue(i);
						
						if ("emsorderid".equalsIgnoreCase(attrName)) {
							item.mEmsOrderNoUrn = attrValue;
						} else if ("param".equalsIgnoreCase(attrName)) {
						    // Any param attribute marks the item recommended, whatever its value,
						    // which matches toXml always writing RECOMMENDED_PRODUCT.
						    item.mIsRecommedProduct = true;
						}
					}
				}
				break;
			case XmlPullParser.TEXT:
				if ("p:enquireditemid".equalsIgnoreCase(attr)) {
					item.mEnquiredItemId = parser.getText();
				}
				break;
			case XmlPullParser.END_TAG:
				// Cleared on every end tag so that whitespace text between elements is not taken
				// as the item id.
				attr = null;
				if ("p:enquireditem".equals(parser.getName())) {
					stop = true;
				}
				break;
			}
			// The loop stops on the closing p:enquireditem tag without advancing, so the caller's
			// next parser.next() moves past it.
			if (!stop) eventType = parser.next();
		} while (!stop);

		return item;
	}
}
