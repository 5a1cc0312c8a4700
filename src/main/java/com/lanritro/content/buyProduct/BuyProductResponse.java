/*
 * Parses the service's XML reply into a response code and a list of BuyableProductInformation, one
 * for each product element. The public parseXml sets up a namespace-aware pull parser. The private
 * one walks the events and hands each product element to BuyableProductInformation, which consumes
 * it up to its end tag.
 */
package com.lanritro.content.buyProduct;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BuyProductResponse {
	/**
	 * Stays 0 when the response element has no responsecode attribute, and BuyProductHelper treats
	 * 0 as success.
	 */
	private int mResponseCode = 0;

	private ArrayList<BuyableProductInformation> mBuyableProductInformations = new ArrayList<BuyableProductInformation>();

	public static BuyProductResponse parseXml(InputStream aInputStream) throws XmlPullParserException, IOException {
		BuyProductResponse aBuyProductResponse = null;

		XmlPullParserFactory mFactory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName returns local names, so prefixed tags such as p:product
		// match the plain names tested below.
		mFactory.setNamespaceAware(true);
		XmlPullParser xpp = mFactory.newPullParser();
		xpp.setInput(new InputStreamReader(aInputStream));

		int eventType = xpp.getEventType();
		aBuyProductResponse = parseXml(xpp, eventType);

		return aBuyProductResponse;
	}

	/**
	 * Parse retrievemultipleproducts response xml into {@link BuyProductResponse} object
	 */
	private static BuyProductResponse parseXml(XmlPullParser aXmlPullParser, int eventType) throws XmlPullParserException, IOException {
		BuyProductResponse aBuyProductResponse = new BuyProductResponse();

		String name = null;
		boolean isExitLoop = false;
		while (!isExitLoop) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				name = aXmlPullParser.getName();

				if ("response".equalsIgnoreCase(name)) {
					// Read XML for responsecode int
					int count = aXmlPullParser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						String attrName = aXmlPullParser.getAttributeName(i);
						String attrValue = aXmlPullParser.getAttributeValue(i);

						if ("responsecode".equalsIgnoreCase(attrName)) {
							// Integer.parseInt throws NumberFormatException on non-numeric text,
							// and that exception leaves this method.
							aBuyProductResponse.mResponseCode = Integer.parseInt(attrValue);
						}
					}
				}
				else if ("product".equalsIgnoreCase(name)) {
					BuyableProductInformation aBuyableProductInformation = BuyableProductInformation.parseBuyableProductInformation(
							aXmlPullParser, eventType);

					// The product parser returns with the parser on the product end tag, and the
					// next() below moves past it.
					aBuyProductResponse.mBuyableProductInformations.add(aBuyableProductInformation);
				}

				break;
			case XmlPullParser.END_TAG:
				name = aXmlPullParser.getName();
				if ("response".equals(name)) {
					isExitLoop = true;
				}

				break;

			case XmlPullParser.END_DOCUMENT:
				// Parsing ends at the response end tag or, failing that, at the document end, so a
				// truncated reply still returns what was read.
				isExitLoop = true;
				break;

			default:
				break;
			}

			if (!isExitLoop) {
				eventType = aXmlPullParser.next();
			}
		}

		return aBuyProductResponse;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public ArrayList<BuyableProductInformation> getBuyableProductInformations() {
		return mBuyableProductInformations;
	}
}
