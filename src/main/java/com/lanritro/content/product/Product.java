/*
 * Builds one Product from an XML pull parser that the caller has placed on a product start tag,
 * and returns it with the parser left on the matching product end tag. Attributes of the product
 * tag fill the id and small-order fields, and each non-blank text node is routed by the name of
 * the last start tag seen. A sozpricing element opens a fresh tier in mCurrentSozPricing, and
 * nested quantity, price and time values fill that tier. Its end tag appends the tier to
 * mSozPricings, and the getters then expose the product-level values.
 */
package com.lanritro.content.product;

import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Product extends ProductBase {

	private String mSozPrice;
	private String mSmallOrder;
	private String mSozMinOrderQty;
	private String mSozStockUnit;
	private String mSozProcessingTime;
	private String mSozDeliveryLeadTimeUnit;
	private String mLastModifyDate;
	
	public String getCurrency() {
		return mSozCurrency;
	}

	public String getPrice() {
		return mSozPrice;
	}

	public String getMinOrderQty() {
		return mSozMinOrderQty;
	}

	public String getStockUnit() {
		return mSozStockUnit;
	}

	public String getProcessingTime() {
		return mSozProcessingTime;
	}

	public String getDeliveryLeadTimeunit() {
		return mSozDeliveryLeadTimeUnit;
	}
	
	public String getSmallOrder() {
		return mSmallOrder;
	}
	
	@Override
	public String getSozDescription() {
		return super.getSozDescription();
	}
	
	public static Product parseXml(XmlPullParser parser, int eventType) throws XmlPullParserException, IOException {
		boolean endDocument = false;
		String tagName = null;

		Log.d("in Product parseXml", "in Product parseXml");
		
		Product product = new Product();
		
		// Loops over parser events starting from the one passed in, so the first pass handles the
		// product start tag itself; eventType must be START_TAG on entry for the attributes to be
		// read.
		while(!endDocument)
		{
			switch (eventType) {
			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				Log.d("in Product parseXml", "start tag name:" + tagName);
				// Only the id and smallorder attributes are kept; their names match
				// case-insensitively and any other attribute is ignored.
				if("product".equalsIgnoreCase(tagName)) {
					int count = parser.getAttributeCount();
					for (int i = 0; i < count; i++) {
		    			String attrName = parser.getAttributeName(i);
		    			String attrV = parser.getAttributeValue(i);
		    			
		    			if("id".equalsIgnoreCase(attrName)) {
		    				product.mId = attrV;
		    			}
		    			else if("smallorder".equalsIgnoreCase(attrName)) {
		    				product.mSmallOrder = attrV;
		    			}
					}
				} else if ("sozpricing".equalsIgnoreCase(tagName)) {
					// Opens a new tier, and tier values read before the sozpricing end tag go into
					// this object.
					product.mCurrentSozPricing = product.new SozPricing();
				}
				
				break;
			case XmlPullParser.END_TAG:
				tagName = parser.getName();
				Log.d("in Product parseXml", "end tag name:" + tagName);
				// Matches the end tag name exactly, so the loop stops only on a lowercase product
				// end tag.
				if("product".equals(parser.getName())) {
					endDocument = true;
				} else if ("sozpricing".equalsIgnoreCase(tagName)) {
					// Appends the finished tier and clears the slot, so the null checks below drop
					// tier-only values that appear outside a sozpricing element.
					product.mSozPricings.add(product.mCurrentSozPricing);
					product.mCurrentSozPricing = null;
				}
				
				break;
			case XmlPullParser.TEXT:
				// Text is keyed by tagName, which still holds the last start tag's name after its
				// end tag; trimming and the length check skip the whitespace between tags so it
				// never overwrites a field.
				String text = parser.getText().trim();
				Log.d("in Product parseXml", "end tag name:" + text);
				if (text.length() > 0) {
					if ("url".equalsIgnoreCase(tagName)) {
						product.mProductUrl = text;
					} else if ("name".equalsIgnoreCase(tagName)) {
						product.mName = text;
					} else if ("productspec".equalsIgnoreCase(tagName)) {
						product.mProductSpec = text;
					} else if ("sozprice".equalsIgnoreCase(tagName)) {
						// The price goes both to the product-level field and to the open tier, so
						// with several tiers mSozPrice ends up holding the last one read.
						product.mSozPrice = text;
						
						if (product.mCurrentSozPricing != null)
							product.mCurrentSozPricing.sozPrice = text;
						
					} else if ("sozcurrency".equalsIgnoreCase(tagName)) {
						product.mSozCurrency = text;
					} else if ("sozpricemin".equalsIgnoreCase(tagName)) {
						product.mSozPriceMin = text;
					} else if ("sozpricemax".equalsIgnoreCase(tagName)) {
						product.mSozPriceMax = text;
					} else if ("sozmeasureunitsingle".equalsIgnoreCase(tagName)) {
						product.mSozMeasureUnitSingle = text;
					} else if ("sozmeasureunitplural".equalsIgnoreCase(tagName)) {
						product.mSozMeasureUnitPlural = text;
					} else if ("sozqtymin".equalsIgnoreCase(tagName)) {
						
						if (product.mCurrentSozPricing != null)
							product.mCurrentSozPricing.sozQuantityMin = text;
						
					} else if ("sozqtymax".equalsIgnoreCase(tagName)) {
						
						if (product.mCurrentSozPricing != null)
							product.mCurrentSozPricing.sozQuantityMax = text;
						
					} else if ("sozminorderqty".equalsIgnoreCase(tagName)) {
						product.mSozMinOrderQty = text;
					} else if ("sozstockunit".equalsIgnoreCase(tagName)) {
						product.mSozStockUnit = text;
					} else if ("sozprocessingtime".equalsIgnoreCase(tagName)) {
						product.mSozProcessingTime = text;
						
						if (product.mCurrentSozPricing != null)
							product.mCurrentSozPricing.sozProcessingTime = text;
						
					} else if ("sozleadtimeunit".equalsIgnoreCase(tagName)) {
						
						if (product.mCurrentSozPricing != null)
							product.mCurrentSozPricing.sozLeadTimeUnit = text;
						
					} else if ("sozsample".equalsIgnoreCase(tagName)) {
						
						// Only the exact text Y gives true; y or Yes give false.
						if (product.mCurrentSozPricing != null)
							product.mCurrentSozPricing.sozSample = text.equals("Y");
						
					} else if ("sozdeliveryleadtimeunit".equalsIgnoreCase(tagName)) {
						product.mSozDeliveryLeadTimeUnit = text;
					} else if ("lastmodifydate".equalsIgnoreCase(tagName)) {
						product.mLastModifyDate = text;
					} else if ("urlprefix".equalsIgnoreCase(tagName)) {
						product.mPhotoUrlPrefix = text;
					}
				}
				break;
			};
			
			// No next() is called once the product end tag is reached, so the caller's own next()
			// moves past it.
			if (!endDocument)
				eventType = parser.next();
		}
		
		return product;
	}
	
}
