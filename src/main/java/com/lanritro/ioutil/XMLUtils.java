/*
 * Reads text and attribute values from a parsed DOM Document by tag name and writes simple text
 * elements to an XmlSerializer; the defaulting overloads delegate to the index lookup.
 */
package com.lanritro.ioutil;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class XMLUtils {
	/**
	 * Uses only the first element with the tag and returns null when none exists.
	 */
	public static String getAttributeValue (Document doc, String tag, String attr) {
		NodeList list = doc.getElementsByTagName(tag);
		if (list.getLength() > 0) {
			Node element = list.item(0);
			return element.getAttributes().getNamedItem(attr).getNodeValue();
		} else {
			return null;
		}
	}
	
	public static String getNodeValue (Document doc, String tag) {
		return getNodeValue(doc, tag, 0);
	}
	
	public static String getNodeValue (Document doc, String tag, int index) {
		NodeList list = doc.getElementsByTagName(tag);
		if (list.getLength() > index) {
			Node element = list.item(index);
			// Returns the value of the element's first child, which is its leading text node.
			return element.getFirstChild().getNodeValue();
		} else {
			return null;
		}
	}
	
	public static String getNodeValue (Document doc, String tag, String def) {
		return getNodeValue(doc, tag, 0, def);
	}
	
	/**
	 * def is returned when fewer than index+1 elements match or the value is null.
	 */
	public static String getNodeValue (Document doc, String tag, int index, String def) {
		String val = getNodeValue(doc, tag, index);
		if (val == null) {
			return def;
		} else {
			return val;
		}
	}
	
	public static void setXmlString (XmlSerializer serializer, String tag, String value) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag(null, tag);
		// A null value is written as empty text, so the element is still emitted.
		if (value == null) value = "";
		serializer.text(value);
		serializer.endTag(null, tag);
	}
}
