/*
 * Parses a news response into DORBEFENFairNewsData objects by overriding readContent of the
 * generic DORBEFENFairResponseXmlParser, which supplies NAMESAPCE, CONTENT_START_TAG, readText and
 * skip. readContent walks the root's children, readNewData reads the fields of each news element,
 * and a private readContent overload collects the category strings. Each loop runs until its own
 * element's END_TAG, so every helper must leave the parser on the END_TAG of the element it read.
 */
package com.dorbefen.hktdcfair.utils.xml.parser;

import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a news response whose root element must be "newslist". Each news element becomes one
 * DORBEFENFairNewsData, in document order.
 */
public class DORBEFENFairNewsResponseXmlParser extends DORBEFENFairResponseXmlParser<DORBEFENFairNewsData> {

    private static final String NEWS_LIST = "newslist";

    private static final String NEWS = "news";

    private static final String NEWS_ID = "newsid";
    private static final String NEWS_AD = "newsad";
    private static final String NEWS_TABLET_IMAGE = "tabletthumbnailurl";
    private static final String NEWS_PHONE_IMAGE = "phonethumbnailurl";
    private static final String NEWS_URL = "url";
    private static final String NEWS_DATE = "date";
    private static final String NEWS_CONTENT = "content";
    private static final String NEWS_SUBTITLE = "subtitle";
    private static final String NEWS_CATEGORY_LIST = "categories";
    private static final String NEWS_CATEGORY = "category";

    /**
     * Sets the root name that the require() in readContent checks against.
     */
    public DORBEFENFairNewsResponseXmlParser() {
        CONTENT_START_TAG = NEWS_LIST;
    }

    /**
     * Non-news children of the root are skipped whole; a root with no news elements gives an empty
     * list.
     */
    @Override
    protected List<DORBEFENFairNewsData> readContent(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, NAMESAPCE, CONTENT_START_TAG);

        List<DORBEFENFairNewsData> list = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String currentStartTag = parser.getName();

            if (currentStartTag.equals(NEWS)) {
                list.add(readNewData(parser));

            } else {
                skip(parser);
            }

        }

        return list;
    }

    /**
     * Fields absent from a news element stay null, id and ad stay -1 and categories stays an empty
     * list; a repeated child overwrites the earlier value.
     */
    private DORBEFENFairNewsData readNewData(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, NAMESAPCE, NEWS);

        int id = -1;
        int ad = -1;
        String content = null;
        String subtitle = null;
        String date = null;
        String url = null;
        String phoneThumbnailUrl = null;
        String tabletThumbnailUrl = null;
        List<String> categories = new ArrayList<String>();

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String currentTag = parser.getName();

            if (currentTag.equals(NEWS_ID)) {
                // A missing-text, empty or non-numeric newsid falls back to -1 through parseInt:
                // "42" gives 42, but "4a" gives -1.
                id = parseInt(readText(parser), -1);
                
            } else if (currentTag.equals(NEWS_AD)) {
                ad = parseInt(readText(parser), -1);

            } else if (currentTag.equals(NEWS_CONTENT)) {
                content = readText(parser);

            } else if (currentTag.equals(NEWS_SUBTITLE)) {
                subtitle = readText(parser);

            }
            else if (currentTag.equals(NEWS_URL)) {
                url = readText(parser);
            }            
            else if (currentTag.equals(NEWS_DATE)) {
                date = readText(parser);

            } else if (currentTag.equals(NEWS_PHONE_IMAGE)) {
                phoneThumbnailUrl = readText(parser);

            } else if (currentTag.equals(NEWS_TABLET_IMAGE)) {
                tabletThumbnailUrl = readText(parser);

            } else if(currentTag.equals(
                NEWS_CATEGORY_LIST)) {
                // Replaces the empty default list with the text of each category child, in
                // document order.
                categories = readContent( parser, NEWS_CATEGORY_LIST, NEWS_CATEGORY);

            } else {
                skip(parser);
            }
        }

        return new DORBEFENFairNewsData(id, ad, content, subtitle, date, url, phoneThumbnailUrl, tabletThumbnailUrl, categories);
    }

    // Returns the default value when the text is not a valid integer
    private int parseInt(String text, int defaultValue) {
        // Integer.parseInt throws NumberFormatException for null, empty, padded (" 7") or
        // out-of-range ("3000000000") text, so all of these return defaultValue.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Overload of readContent that collects the text of every itemTag child of rootTag and skips
     * other children; an empty rootTag element gives an empty list.
     */
    private List<String> readContent(XmlPullParser parser, String rootTag, String itemTag) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, NAMESAPCE, rootTag);

        List<String> list = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String currentStartTag = parser.getName();

            if (currentStartTag.equals(itemTag)) {
                list.add(readText(parser));

            } else {
                skip(parser);
            }
        }

        return list;
    }

}
