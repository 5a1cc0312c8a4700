/*
 * Collects the products inside one products element, plus the ecatalogue-url text, from a pull
 * parser. Each product start tag is handed to Product.parseXml, which returns with the parser on
 * that product's end tag, so the loop's next() resumes after it. The products end tag ends the
 * loop. addShowRoom appends another instance's products, so pages can be merged into one list.
 */
package com.lanritro.content.product;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShowRoom {

	private String mECatalogueUrl;
	private ArrayList<Product> mProducts;
	
	public ShowRoom() {
		mProducts = new ArrayList<Product>();
	}
	
	public ArrayList<Product> getProducts() {
		return mProducts;
	}
	
	public String getECatalogueUrl() {
		return mECatalogueUrl;
	}
	
	public static ShowRoom parseXml(XmlPullParser parser, int eventType) throws XmlPullParserException, IOException {
		boolean endDocument = false;
		String tagName = null;
		
		ShowRoom showRoom = new ShowRoom();
		
		while(!endDocument)
		{
			switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					Log.d("in showRoom parseXml, tagName:", tagName);
					if("product".equalsIgnoreCase(tagName)) {
						Product product = Product.parseXml(parser, eventType);
						showRoom.mProducts.add(product);
					}
					break;
					
				case XmlPullParser.END_TAG:
					if("products".equals(parser.getName())) {
						endDocument = true;
					}
					break;
					
				case XmlPullParser.TEXT:
					String text = parser.getText().trim();
					if (text.length() > 0) {
						if ("ecatalogue-url".equalsIgnoreCase(tagName))
							showRoom.mECatalogueUrl = text;
					}
					break;
			};
			
			if (!endDocument)
				eventType = parser.next();
		}
		
		return showRoom;
	}
	
	public void addShowRoom(ShowRoom showRoom) {
		// Only products are merged; this instance keeps its own catalogue URL.
		mProducts.addAll(showRoom.getProducts());
	}
}
