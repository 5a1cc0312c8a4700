/*
 * Turns an exhibitor list XML string into a list of DORBEFENFairExhibitorData, one per exhibitor
 * element under the root. parseResponseData builds a namespace-aware pull parser, moves it onto
 * the root and hands off to readContent. readContent goes down through readExhibitorData and, for
 * nested elements, readBoothList and readAddress. Every level loops on next() until it meets the
 * END_TAG of its own element, so each helper must consume exactly its own subtree, with leaf
 * values taken by readText and unknown elements passed over whole by skip. The only shared state
 * is CONTENT_START_TAG, which the constructor sets to the expected root name.
 */
package com.dorbefen.hktdcfair.utils.xml.parser;

import android.util.Xml;

import com.dorbefen.hktdcfair.model.exhibitor.DORBEFENFairExhibitorBoothData;
import com.dorbefen.hktdcfair.model.exhibitor.DORBEFENFairExhibitorData;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses an exhibitor list response into DORBEFENFairExhibitorData objects. Every read method starts
 * on its element's START_TAG and returns on that element's END_TAG. The caller's next() then moves
 * on to the following sibling.
 */
public class DORBEFENFairExhibitorXmlParser {

    /**
     * Passed as the namespace to every require() call; a null namespace tells XmlPullParser not to
     * check it, so only the element name has to match.
     */
    protected static final String NAMESAPCE = null;

    /**
     * Name of the root element that readContent demands; the constructor sets it to "exhibitors",
     * and any other root makes require() throw XmlPullParserException.
     */
    protected String CONTENT_START_TAG = null;

    private static final String EXHIBITOR_LIST = "exhibitors";
    private static final String EXHIBITOR = "exhibitor";
    private static final String EXHIBITOR_COMPANY = "companyurn";
    private static final String EXHIBITOR_ORDER = "emsorderno";
    private static final String EXHIBITOR_FASCIANAME = "fascianame";
    private static final String EXHIBITOR_URL = "url";
    private static final String EXHIBITOR_ISSOZ = "isSOZ";
    private static final String EXHIBITOR_COUNTRY = "country";
    private static final String EXHIBITOR_BOOTHS = "booths";
    private static final String EXHIBITOR_BOOTH = "booth";
    private static final String EXHIBITOR_PRODUCTCATS = "productcats";
    private static final String EXHIBITOR_TEL = "tel";
    private static final String EXHIBITOR_FAX = "fax";
    private static final String EXHIBITOR_ADDRESS = "address";
    private static final String EXHIBITOR_ADDRESS_PART_1 = "address1";
    private static final String EXHIBITOR_ADDRESS_PART_2 = "address2";
    private static final String EXHIBITOR_ADDRESS_PART_3 = "address3";
    private static final String EXHIBITOR_ADDRESS_PART_4 = "address4";

    /**
     * Only the exact text "Y" marks an exhibitor as SOZ; "y", "N" or an empty element all give
     * false.
     */
    private static final String EXHIBITOR_TRUE_TAG = "Y";

    public DORBEFENFairExhibitorXmlParser() {
        CONTENT_START_TAG = EXHIBITOR_LIST;
    }

    /**
     * The whole response must be held in memory as one String, since it is wrapped in a
     * StringReader.
     */
    public List<DORBEFENFairExhibitorData> parseResponseData(String result) throws XmlPullParserException, IOException {
        XmlPullParser loader = Xml.newPullParser();
        loader.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        loader.setInput(new StringReader(result));
        // nextTag() moves from START_DOCUMENT past any whitespace onto the root START_TAG, which
        // is where readContent requires the parser to be.
        loader.nextTag();
        return readContent(loader);
    }

    public List<DORBEFENFairExhibitorData> readContent(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, NAMESAPCE, CONTENT_START_TAG);

        List<DORBEFENFairExhibitorData> list = new ArrayList<>();

        // Stops on the root's END_TAG: each exhibitor or skipped child is consumed through its own
        // END_TAG, so the next END_TAG seen here belongs to the root. TEXT between children, such
        // as whitespace, is passed over by the check below.
        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();

            // Non-exhibitor children are skipped with their whole subtree; a root with no
            // exhibitors yields an empty list, not null.
            if (tag.equals(EXHIBITOR)) {
                list.add(readExhibitorData(parser));

            } else {
                skip(parser);
            }
        }

        return list;
    }

    /**
     * Builds one exhibitor from its children in any order. A repeated child overwrites the earlier
     * value, and a missing one leaves its string null, isSoz false or its list empty.
     */
    private DORBEFENFairExhibitorData readExhibitorData(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, NAMESAPCE, EXHIBITOR);

        String company = null;
        String order = null;
        String fascianame = null;
        String url = null;
        String urlTC = null;
        String urlSC = null;
        boolean isSoz = false;
        String country = null;
        List<DORBEFENFairExhibitorBoothData> booths = new ArrayList<>();
        List<DORBEFENFairExhibitorBoothData> boothsTC = new ArrayList<>();
        List<DORBEFENFairExhibitorBoothData> boothsSC = new ArrayList<>();
        String productcats = null;
        String tel = null;
        String fax = null;
        List<String> address = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String currentTag = parser.getName();

            if (currentTag.equals(EXHIBITOR_COMPANY)) {
                company = readText(parser);

            } else if (currentTag.equals(EXHIBITOR_ORDER)) {
                order = readText(parser);

            } else if (currentTag.equals(EXHIBITOR_FASCIANAME)) {
                fascianame = readText(parser);

            } else if (currentTag.equals(EXHIBITOR_URL)) {

                // The language attribute picks the slot: "sc" fills urlSC, "tc" fills urlTC, and
                // any other value or a missing attribute (null, which the constant-first equals()
                // accepts) fills url.
                String language = parser.getAttributeValue(null, "language");
                if("sc".equals(language)) {
                    urlSC = readText(parser);
                }else if("tc".equals(language)) {
                    urlTC = readText(parser);
                }else{
                    url = readText(parser);
                }

            } else if (currentTag.equals(EXHIBITOR_ISSOZ)) {
                isSoz = readText(parser).equals(EXHIBITOR_TRUE_TAG);

            } else if (currentTag.equals(EXHIBITOR_COUNTRY)) {
                country = readText(parser);

            } else if (currentTag.equals(EXHIBITOR_BOOTHS)) {
                // Same language routing as url; a second booths element with the same language
                // replaces the earlier list rather than adding to it.
                String language = parser.getAttributeValue(null, "language");
                if("sc".equals(language)){
                    boothsSC = readBoothList(parser);

                }else if("tc".equals(language)){
                    boothsTC = readBoothList(parser);

                }else{
                    booths = readBoothList(parser);

                }

            }
            else if (currentTag.equals(EXHIBITOR_PRODUCTCATS)) {
                productcats = readText(parser);

            } else if (currentTag.equals(EXHIBITOR_TEL)) {
                tel = readText(parser);

            } else if (currentTag.equals(EXHIBITOR_FAX)) {
                fax = readText(parser);

            } else if (currentTag.equals(EXHIBITOR_ADDRESS)) {
                // A second address element replaces the list built from the first.
                address = readAddress(parser);

            } else {
                skip(parser);
            }

        }

        return new DORBEFENFairExhibitorData(company, order, fascianame, url, urlTC, urlSC, isSoz, country, booths, boothsTC, boothsSC, productcats, tel, fax, address);
    }

    /**
     * Collects each booth child as a (text, url attribute) pair in document order; a booth without
     * a url attribute gets a null link, and other children are skipped.
     */
    List<DORBEFENFairExhibitorBoothData> readBoothList(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, NAMESAPCE, EXHIBITOR_BOOTHS);

        List<DORBEFENFairExhibitorBoothData> list = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals(EXHIBITOR_BOOTH)) {

                // The attribute has to be read here, because readText moves the parser off this
                // START_TAG and attributes are only available on the START_TAG event.
                String link = parser.getAttributeValue(null, "url");
                String text= readText(parser);
                list.add(new DORBEFENFairExhibitorBoothData(text, link));
            } else {
                skip(parser);
            }
        }

        return list;
    }

    /**
     * Appends address1 to address4 in document order, not by their number:
     * <address2>B</address2><address1>A</address1> gives [B, A]. A repeated part adds another
     * entry, and unknown children are skipped.
     */
    List<String> readAddress(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, NAMESAPCE, EXHIBITOR_ADDRESS);

        List<String> list = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();
            if (tag.equals(EXHIBITOR_ADDRESS_PART_1)) {
                list.add(readText(parser));
            } else if (tag.equals(EXHIBITOR_ADDRESS_PART_2)) {
                list.add(readText(parser));
            } else if (tag.equals(EXHIBITOR_ADDRESS_PART_3)) {
                list.add(readText(parser));
            } else if (tag.equals(EXHIBITOR_ADDRESS_PART_4)) {
                list.add(readText(parser));
            } else {
                skip(parser);
            }
        }
        return list;
    }

    /**
     * Consumes the current element with all its descendants and ends on its matching END_TAG; it
     * must be called on a START_TAG or it throws IllegalStateException.
     */
    protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // depth counts open elements: for <a><b/>x</a> starting at a, b's START_TAG makes 2, its
        // END_TAG 1, and a's END_TAG 0, which ends the loop with the parser on a's END_TAG.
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
     * Returns the element's text and leaves the parser on its END_TAG, which is the position every
     * read loop above expects after a child is handled.
     */
    protected String readText(XmlPullParser parser) throws IOException, XmlPullParserException {

        String result = "";

        // For an empty element such as <tel/>, next() is already the END_TAG, so the result stays
        // "" and nextTag() is not called; otherwise nextTag() moves from the TEXT onto the
        // END_TAG.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }


}
