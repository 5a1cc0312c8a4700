package com.dorbefen.hktdcfair.utils.xml.parser;

import android.util.Xml;

import com.dorbefen.hktdcfair.model.DORBEFENFairResponseData;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the XML response parsers. A web-service reply is the envelope answering the request of
 * DORBEFENFairPostXmlBodyGenerator: responses, then one response element per request carrying the
 * attributes id and responsecode, holding the CONTENT_START_TAG element that the subclass's
 * readContent reads. A document whose root is CONTENT_START_TAG itself (a package file such as
 * events.xml) gives one result with response code "0".
 */
public abstract class DORBEFENFairResponseXmlParser<T> {

    /**
     * A null namespace makes require() check only the event type and tag name, so elements match
     * whatever namespace they are in.
     */
    protected static final String NAMESAPCE = null;

    private static final String RESPONSE = "response";
    private static final String RESPONSE_ID = "id";
    private static final String RESPONSE_CODE = "responsecode";
    private static final String RESPONSE_CODE_SUCCESS = "0";

    protected String CONTENT_START_TAG = null;

    public List<DORBEFENFairResponseData> parseResponseData(String result) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(result));
        parser.nextTag();

        List<DORBEFENFairResponseData> responses = new ArrayList<>();
        if (parser.getName().equals(CONTENT_START_TAG)) {
            responses.add(new DORBEFENFairResponseData<T>(null, RESPONSE_CODE_SUCCESS, readContent(parser)));
            return responses;
        }
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(RESPONSE)) {
                responses.add(readResponse(parser));
            }
        }
        return responses;
    }

    private DORBEFENFairResponseData<T> readResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, RESPONSE);
        String requestId = parser.getAttributeValue(null, RESPONSE_ID);
        String responseCode = parser.getAttributeValue(null, RESPONSE_CODE);
        List<T> dataList = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals(CONTENT_START_TAG)) {
                dataList = readContent(parser);
            } else {
                skip(parser);
            }
        }
        return new DORBEFENFairResponseData<T>(requestId, responseCode, dataList);
    }

    /**
     * Starts on the CONTENT_START_TAG start tag and returns on its end tag.
     */
    protected abstract List<T> readContent(XmlPullParser parser) throws XmlPullParserException, IOException;

    /**
     * Must be called on a START_TAG. It returns on the matching END_TAG.
     */
    protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Never returns null. An empty element returns "", and the parser ends on the END_TAG.
     */
    protected String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
}
