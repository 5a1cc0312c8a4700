/*
 * Holds one product's purchase details, read from a product element of the service reply, and
 * builds image URLs from them. parseBuyableProductInformation is entered on the product start tag
 * and takes the id attribute. It then assigns each non-blank text to the field named by the most
 * recent tag and stops at the product end tag.
 */
package com.lanritro.content.buyProduct;

import com.lanritro.content.ContentStore;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BuyableProductInformation {

	private String mProductId;

	private String mCompanySozUrl;

	private String mProductSozUrl;

	private String mDiscountRate;

	private boolean mIsBuyNow = false;

	private boolean mIsFreeShipping = false;
	
	private boolean mIsOutOfStock = false;

	/**
	 * aEventType must be the parser's current event. The loop exits on the product end tag without
	 * advancing, so the caller moves on from there. Text under a tag matching none of the six
	 * names is ignored.
	 */
	public static BuyableProductInformation parseBuyableProductInformation(XmlPullParser aXmlPullParser, int aEventType)
			throws XmlPullParserException, IOException {
		BuyableProductInformation aReponseProductInformation = new BuyableProductInformation();

		String name = null;
		boolean isExitLoop = false;
		while (!isExitLoop) {
			switch (aEventType) {
			case XmlPullParser.START_TAG:
				name = aXmlPullParser.getName();
				if ("product".equalsIgnoreCase(name)) {
					int attributeCount = aXmlPullParser.getAttributeCount();
					for (int i = 0; i < attributeCount; i++) {
						String attrName = aXmlPullParser.getAttributeName(i);
						String attrValue = aXmlPullParser.getAttributeValue(i);
						if ("id".equalsIgnoreCase(attrName)) {
							aReponseProductInformation.mProductId = attrValue;
						}
					}
				}
				break;
			case XmlPullParser.TEXT:
				// Whitespace between tags trims to empty and is skipped, so it can't overwrite a
				// field.
				String strText = aXmlPullParser.getText().trim();
				if (strText.length() > 0) {
					if ("buynow".equalsIgnoreCase(name)) {
						// buynow accepts "Y" or "y", while freeshipping and outofstock below need
						// an exact upper-case "Y"; any other text gives false.
						aReponseProductInformation.mIsBuyNow = strText.equalsIgnoreCase("Y") ? true : false;
					}
					else if ("discountrate".equalsIgnoreCase(name)) {
						aReponseProductInformation.mDiscountRate = strText;
					}
					else if ("freeshipping".equalsIgnoreCase(name)) {
						aReponseProductInformation.mIsFreeShipping = strText.equals("Y") ? true : false;
					}
					else if ("companysozurl".equalsIgnoreCase(name)) {
						aReponseProductInformation.mCompanySozUrl = strText;
					}
					else if ("productsozurl".equalsIgnoreCase(name)) {
						aReponseProductInformation.mProductSozUrl = strText;
					}
					else if ("outofstock".equalsIgnoreCase(name)) {
						aReponseProductInformation.mIsOutOfStock = strText.equals("Y") ? true : false;
					}
				}
				break;

			case XmlPullParser.END_TAG:
				name = aXmlPullParser.getName();
				if ("product".equalsIgnoreCase(name)) {
					isExitLoop = true;
				}
				break;

			default:
				break;
			}

			if (!isExitLoop) {
				aEventType = aXmlPullParser.next();
			}
		}

		return aReponseProductInformation;
	}

	public String getProductId() {
		return mProductId;
	}

	public String getCompanySozUrl() {
		return mCompanySozUrl;
	}

	public String getProductSozUrl() {
		return mProductSozUrl;
	}

	public String getDiscountRate() {
		// A missing rate and one that parses to 0 both mean no discount: "15" is returned, while
		// "0" or "00" gives null.
		if (mDiscountRate == null || Integer.valueOf(mDiscountRate) == 0) {
			return null;
		}

		return mDiscountRate;
	}

	public String getDiscountRateImageURL() {
		// Appends the rate exactly as getDiscountRate returns it, so rate "15" gives a path ending
		// in discount-15.png under the web domain from ContentStore.
		return ContentStore.DORBEFEN_WEB_DOMAIN + "/sop/static/image/en/product/discount/discount-" + getDiscountRate() + ".png";
	}

	public boolean getIsBuyNow() {
		return mIsBuyNow;
	}

	public boolean getIsFreeShipping() {
		return mIsFreeShipping;
	}
	
	public boolean getIsOutOfStock() {
		return mIsOutOfStock;
	}

	public String getIsFreeShippingImageURL() {
		return ContentStore.DORBEFEN_WEB_DOMAIN + "/sop/static/image/en/product/icon-free-shipping.png";
	}

}
