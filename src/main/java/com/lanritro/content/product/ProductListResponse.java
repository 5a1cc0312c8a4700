/*
 * Turns the product list service's XML reply into a response code and a ShowRoom. The public
 * parseXml builds a namespace-aware pull parser over the stream and starts the private loop at the
 * first event. The loop reads the responsecode attribute from the response tag and hands the
 * products element to ShowRoom.parseXml, which consumes everything up to the products end tag. The
 * loop stops at the response end tag.
 */
package com.lanritro.content.product;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProductListResponse {
	private int mResponseCode;
	private ShowRoom mShowRoom;
	
	private ProductListResponse() {
	}
	
	private static ProductListResponse parseXml(XmlPullParser parser, int eventType) throws XmlPullParserException, IOException {
		boolean endDocument = false;
		String tagName = null;
		
		ProductListResponse productListResponse = new ProductListResponse(); 
		
		while (!endDocument) {
			switch(eventType) {
			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				Log.d("in ProductListResponse, tag name: ", tagName);
				if("response".equalsIgnoreCase(tagName)) {
					int count = parser.getAttributeCount();
					for(int i = 0; i < count; i++) {
		    			String attrName = parser.getAttributeName(i);
		    			String attrV = parser.getAttributeValue(i);
		    			
		    			if("responsecode".equalsIgnoreCase(attrName)) {
		    				// Stays 0 when the attribute is absent, which callers read as success.
		    				productListResponse.mResponseCode = Integer.parseInt(attrV);
		    			}
					}
				}
				else if("products".equalsIgnoreCase(tagName)) {
					productListResponse.mShowRoom = ShowRoom.parseXml(parser, eventType);
				}
				break;
			case XmlPullParser.END_TAG:
				if("response".equals(parser.getName())) {
					endDocument = true;
				}			
				break;
			};
			
			if (!endDocument)
				eventType = parser.next();
		}
		
		return productListResponse;
	}
	
	public static ProductListResponse parseXml(InputStream inputStream) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName returns local names, so prefixed tags such as p:response
		// still match the plain names below.
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new InputStreamReader(inputStream)); 
		
		return parseXml(parser, parser.getEventType());
	}
	
	public int getResponseCode() {
		return mResponseCode;
	}
	
	public ShowRoom getShowRoom() {
		return mShowRoom;
	}
}
