/*
 * Serializes a product lookup into the XML body that BuyProductHelper posts. The p:request root
 * carries namespace, schema, request-id and timestamp attributes and wraps an identifier element
 * listing each product id and the device channel.
 */
package com.lanritro.content.buyProduct;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.XMLUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class BuyProductRequest {
	private Context mContext;

	private ArrayList<String> mProductIds;

	private String mDeviceChannel;

	public BuyProductRequest(Context aContext, ArrayList<String> aProductIds, String aDeviceChannel) {
		mContext = aContext;
		mProductIds = aProductIds;
		mDeviceChannel = aDeviceChannel;
	}

	/**
	 * Each call stamps the current time in yyyyMMddHHmmss form and asks Utils for the id again, so
	 * repeated calls need not give the same XML.
	 */
	public String toXml() throws IllegalArgumentException, IllegalStateException, IOException {
		final StringWriter writer = new StringWriter();
		final XmlSerializer xs = Xml.newSerializer();
		xs.setOutput(writer);

		xs.startDocument("utf-8", null);
		toXml(xs);
		xs.endDocument();

		Log.d("BuyProductRequest", writer.toString());
		return writer.toString();
	}

	private void toXml(XmlSerializer xs) throws IllegalArgumentException, IllegalStateException, IOException {

		// Prefixed names are written as plain strings; the p prefix is bound only by the xmlns:p
		// attribute below, not through the serializer's namespace methods.
		xs.startTag(null, "p:" + "request");
		xs.attribute(null, "xmlns:p", "http://www.namespace.example/" + "retrievemultipleproducts");
		xs.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		xs.attribute(null, "xsi:schemaLocation", "retrievemultipleproducts.xsd");
		xs.attribute(null, "id", Utils.genRequestId(mContext));
		xs.attribute(null, "createdate", Utils.getDateNowString("yyyyMMddHHmmss"));

		xs.startTag(null, "p:" + "identifier");
		{
			xs.startTag(null, "p:" + "products");
			{
				// Ids are written in list order, one productid element each; an empty list gives
				// an empty products element.
				for (int i = 0; i < mProductIds.size(); i++) {
					XMLUtils.setXmlString(xs, "p:" + "productid", mProductIds.get(i));
				}
			}
			xs.endTag(null, "p:" + "products");

			XMLUtils.setXmlString(xs, "p:" + "device", mDeviceChannel);
		}
		xs.endTag(null, "p:" + "identifier");

		xs.endTag(null, "p:" + "request");
	}
}
