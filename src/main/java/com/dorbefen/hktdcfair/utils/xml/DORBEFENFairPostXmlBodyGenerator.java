/*
 * Builds the XML request bodies posted for trade fair and fair-news listings. Each builder fills
 * an insertion-ordered map of field names to values and hands it to a serializer routine. That
 * routine wraps the fields in a p:requests / p:request / p:identifier envelope, together with the
 * namespace, the schema location, a generated request id and a creation timestamp. The two
 * serializer routines differ only in that the news variant appends fixed startind and endind
 * elements after the map fields.
 */
package com.dorbefen.hktdcfair.utils.xml;

import android.content.Context;
import android.util.Xml;

import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageIdentifier;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.lanritro.content.util.Utils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class DORBEFENFairPostXmlBodyGenerator {

    /**
     * Written literally into every element name. The serializer is given an empty namespace, so
     * binding p to a namespace relies on the xmlns:p attribute written on the root.
     */
    public static final String XML_PREFIX = "p:";

    public static final int XML_TYPE_WHATS_ON = 2;

    /**
     * Schema location value: a namespace URI and a schema file name separated by one space, the
     * pair form that xsi:schemaLocation takes.
     */
    public static final String POST_SCHEMA_STRING_WHATS_ON = "http://www.fairorganizer.example/listfairnews REST004-SI-06-request.xsd";

    public static final String POST_NAMESPACE_URL_WHATS_ON = "http://www.fairorganizer.example/listfairnews";

    public static final int XML_TYPE_WHATS_NEWS = 1;

    public static final String POST_SCHEMA_STRING_WHATS_NEWS = "http://www.fairorganizer.example/listnews REST001-SI-08-request.xsd";

    public static final String POST_NAMESPACE_URL_WHATS_NEWS = "http://www.fairorganizer.example/listnews";

    public static final String POST_SCHEMA_STRING_TRADE_FAIRS = "http://www.fairorganizer.example/listexhibitions REST004-SI-04-request.xsd";

    public static final String POST_NAMESPACE_URL_TRADE_FAIRS = "http://www.fairorganizer.example/listexhibitions";

    /**
     * Example: the identifier holds p:language with the current language and then p:isfulllist
     * with N, in that order because the map is a LinkedHashMap.
     */
    public static String createTradeFairsPostData(Context context) {
        LinkedHashMap<String, String> mainRequestMap = new LinkedHashMap<>();
        mainRequestMap.put("language", DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
        mainRequestMap.put("isfulllist", "N");

        return createXMLPostBody(context, mainRequestMap, POST_SCHEMA_STRING_TRADE_FAIRS, POST_NAMESPACE_URL_TRADE_FAIRS);

    }

    /**
     * Serializes the map as one child element per entry, in the map's iteration order, each named
     * with the p: prefix and holding the value as text. A null namespace or schema location leaves
     * out that attribute, while xmlns:xsi is always written. An IOException from the serializer is
     * rethrown unchecked, so callers get either the string or an exception, never null.
     */
    public static String createXMLPostBody(Context context,
            LinkedHashMap<String, String> map,
            String schemaLocation,
            String namesapceUrl) {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            // start DOCUMENT
            xmlSerializer.startDocument("UTF-8", true);
            // open tag: requests
            xmlSerializer.startTag("", XML_PREFIX + "requests");
            if (namesapceUrl != null)
                xmlSerializer.attribute("", "xmlns:p", namesapceUrl);

            xmlSerializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            if (schemaLocation != null) {
                xmlSerializer.attribute("", "xsi:schemaLocation", schemaLocation);
            }
            // open tag: request
            xmlSerializer.startTag("", XML_PREFIX + "request");
            xmlSerializer.attribute("", "id", Utils.genRequestId(context));
            // Timestamp formatted as yyyyMMddHHmmss: fourteen digits with no separators.
            xmlSerializer.attribute("", "createdate", Utils.getDateNowString("yyyyMMddHHmmss"));

            xmlSerializer.startTag("", XML_PREFIX + "identifier");

            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // open tag: key
                xmlSerializer.startTag("", XML_PREFIX + key);
                // text value of the node
                xmlSerializer.text(value);
                // close tag: key
                xmlSerializer.endTag("", XML_PREFIX + key);
            }

            // close identifier
            xmlSerializer.endTag("", XML_PREFIX + "identifier");
            // close request
            xmlSerializer.endTag("", XML_PREFIX + "request");
            // close requests
            xmlSerializer.endTag("", XML_PREFIX + "requests");
            // end DOCUMENT
            xmlSerializer.endDocument();
            return writer.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The map order fixes the element order: faircode, fiscalyear, then language, followed by the
     * startind and endind that the news routine adds.
     */
    public static String createWhatsOnPostData(Context context, DORBEFENFairFairPackageIdentifier whatsOnIdentifier) {

        LinkedHashMap<String, String> mainRequestMap = new LinkedHashMap<>();
        mainRequestMap.put("faircode", whatsOnIdentifier.getFairCode());
        mainRequestMap.put("fiscalyear", whatsOnIdentifier.getComingFiscalyear());
        mainRequestMap.put("language", DORBEFENFairLanguageSettingHelper.getCurrentLanguage());

        return createNewsDataRequestXMLString(context, mainRequestMap, POST_SCHEMA_STRING_WHATS_ON, POST_NAMESPACE_URL_WHATS_ON,
                XML_TYPE_WHATS_ON);
    }

    /**
     * Same envelope as createXMLPostBody. After the map entries, and still inside p:identifier, it
     * writes p:startind with 1 and p:endind with 50, so every request built here carries those two
     * values.
     */
    public static String createNewsDataRequestXMLString(Context context,
            LinkedHashMap<String, String> map,
            String schemaLocation,
            String namesapceUrl, final int xmlType) {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            // start DOCUMENT
            xmlSerializer.startDocument("UTF-8", true);
            // open tag: requests
            xmlSerializer.startTag("", XML_PREFIX + "requests");
            if (namesapceUrl != null)
                xmlSerializer.attribute("", "xmlns:p", namesapceUrl);

            xmlSerializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            if (schemaLocation != null) {
                xmlSerializer.attribute("", "xsi:schemaLocation", schemaLocation);
            }
            // open tag: request
            xmlSerializer.startTag("", XML_PREFIX + "request");
            xmlSerializer.attribute("", "id", Utils.genRequestId(context));
            xmlSerializer.attribute("", "createdate", Utils.getDateNowString("yyyyMMddHHmmss"));

            xmlSerializer.startTag("", XML_PREFIX + "identifier");

            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // open tag: key
                xmlSerializer.startTag("", XML_PREFIX + key);
                // text value of the node
                xmlSerializer.text(value);
                // close tag: key
                xmlSerializer.endTag("", XML_PREFIX + key);
            }

            xmlSerializer.startTag("", XML_PREFIX + "startind");
            xmlSerializer.text("1");
            xmlSerializer.endTag("", XML_PREFIX + "startind");

            xmlSerializer.startTag("", XML_PREFIX + "endind");
            xmlSerializer.text("50");
            xmlSerializer.endTag("", XML_PREFIX + "endind");

            // close identifier
            xmlSerializer.endTag("", XML_PREFIX + "identifier");
            // close request
            xmlSerializer.endTag("", XML_PREFIX + "request");
            // close requests
            xmlSerializer.endTag("", XML_PREFIX + "requests");
            // end DOCUMENT
            xmlSerializer.endDocument();
            return writer.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
