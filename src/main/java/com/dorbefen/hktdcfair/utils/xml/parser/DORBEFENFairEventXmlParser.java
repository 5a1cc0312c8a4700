/*
 * Parses an event-group XML response into a flat list of event records, one per event, each
 * stamped with the parser's language code and its group's title. readContent walks the eventgroup
 * elements and descends through events, event, eventdetails, eventdetail and detailcontents. Each
 * reader consumes its element up to the matching end tag and hands unknown children to skip. Group
 * titles collect in mGroupList as a side result that getGroupList exposes after a parse, and each
 * new parse clears it. Detail contents are classified into attachment, text, speaker-icon or image
 * records.
 */
package com.dorbefen.hktdcfair.utils.xml.parser;

import com.dorbefen.hktdcfair.model.event.DORBEFENFairEventDetailXMLData;
import com.dorbefen.hktdcfair.model.event.DORBEFENFairEventXMLData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DORBEFENFairEventXmlParser extends DORBEFENFairResponseXmlParser<DORBEFENFairEventXMLData> {

    private List<String> mGroupList;
    private String mLanguageCode;

    /**
     * Sets the inherited CONTENT_START_TAG so that readContent's require call expects eventgroups
     * as the root of the content.
     */
    public DORBEFENFairEventXmlParser(String languageCode) {
        CONTENT_START_TAG = "eventgroups";
        mLanguageCode = languageCode;
        mGroupList = new ArrayList<>();
    }

    // XML tag
    private static final String EVENTGROUP_LIST = "eventgroups";
    private static final String EVENTGROUP = "eventgroup";
    private static final String EVENT_LIST = "events";
    private static final String EVENT = "event";
    private static final String EVENTDETAIL_LIST = "eventdetails";
    private static final String EVENTDETAIL = "eventdetail";
    private static final String DETAIL_CONTENT_LIST = "detailcontents";
    private static final String DETAIL_CONTENT = "detailcontent";
    private static final String ID = "eventid";
    private static final String TITLE = "title";
    private static final String STARTDATE = "startdatetime";
    private static final String ENDDATE = "enddatetime";
    private static final String REGIST_URL = "registrationurl";
    private static final String DETAIL_TITLE = "detailtitle";
    private static final String DETAIL_CONTENT_URL = "detailcontenturl";
    private static final String DETAIL_CONTENT_TYPE = "detailtype";
    private static final String DETAIL_CONTENT_TEXT = "detailtextcontent";
    private static final String EVENT_IMAGE = "eventimage";
    private static final String DETAIL_CONTENT_ICON_URL = "detailiconurl";
    private static final String DETAIL_CONTENT_ICON_TAG = "detailiconalttag";
    private static final String IS_HIGHLIGHT = "ishighlight";

    //Resp value
    private final static String DETAIL_TYPE_TEXT = "T";
    private final static String DETAIL_TYPE_IMAGE = "I";

    /**
     * Returns the live list: one title per events element read by the last parse, in document
     * order. It may include null for a group whose title came after its events.
     */
    public List<String> getGroupList() {
        return mGroupList;
    }

    /**
     * Cleared first so the group titles match this parse only. The loop ends at the first END_TAG
     * it meets at this level. That works only because each child reader or skip leaves the parser
     * on that child's end tag; text and other events that are not start tags are stepped over.
     */
    @Override
    protected List<DORBEFENFairEventXMLData> readContent(XmlPullParser parser) throws XmlPullParserException, IOException {
        // require throws XmlPullParserException unless the parser sits on the content start tag in
        // NAMESAPCE.
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, CONTENT_START_TAG);
        List<DORBEFENFairEventXMLData> list = new ArrayList<>();
        mGroupList.clear();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();
            if (tag.equals(EVENTGROUP)) {
                list.addAll(readEventGroup(parser));
            } else {
                skip(parser);
            }
        }
        return list;
    }

    /**
     * The title must come before events to be used; if it comes after, the events carry a null
     * group title. If a group holds several events elements, only the last one's list is returned,
     * though each adds a title to mGroupList.
     */
    private List<DORBEFENFairEventXMLData> readEventGroup(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, EVENTGROUP);
        String title = null;
        List<DORBEFENFairEventXMLData> list = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();
            if (tag.equals(TITLE)) {
                title = readText(parser);
            } else if (tag.equals(EVENT_LIST)) {
                mGroupList.add(title);
                list = readEventList(title, parser);
            } else {
                skip(parser);
            }
        }
        return list;
    }

    /**
     * Every event read here is tagged with the groupTitle passed down from readEventGroup.
     */
    private List<DORBEFENFairEventXMLData> readEventList(String groupTitle, XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, EVENT_LIST);
        List<DORBEFENFairEventXMLData> list = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();
            if (tag.equals(EVENT)) {
                list.add(readEventData(groupTitle, parser));
            } else {
                skip(parser);
            }
        }
        return list;
    }

    /**
     * Fields that never appear stay null, and the detail list stays null when no eventdetails
     * element appears. The highlight flag stays false unless an ishighlight element reads exactly
     * Y, so y or Yes give false.
     */
    private DORBEFENFairEventXMLData readEventData(String groupTitle, XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, EVENT);
        String eventId = null;
        String eventTitle = null;
        String startDate = null;
        String endDate = null;
        String registUrl = null;
        List<DORBEFENFairEventDetailXMLData> eventDetailList = null;
        Boolean isHighlight = false;
        String eventImage= null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();
            if (tag.equals(ID)) {
                eventId = readText(parser);
            } else if (tag.equals(TITLE)) {
                eventTitle = readText(parser);
            } else if (tag.equals(STARTDATE)) {
                startDate = readText(parser);
            } else if (tag.equals(ENDDATE)) {
                endDate = readText(parser);
            } else if (tag.equals(REGIST_URL)) {
                registUrl = readText(parser);
            } else if (tag.equals(EVENTDETAIL_LIST)) {
                eventDetailList = readEventDetailList(parser);
            } else if (tag.equals(IS_HIGHLIGHT)) {
                isHighlight = readText(parser).equals("Y");
            } else if (tag.equals(EVENT_IMAGE)) {
                eventImage = readText(parser);
            } else {
                skip(parser);
            }
        }
        // Built even when fields are missing, so a response lacking eventid still yields an event,
        // with a null id.
        return new DORBEFENFairEventXMLData(mLanguageCode, groupTitle, eventId, eventTitle,
                startDate, endDate, registUrl, isHighlight, eventImage, eventDetailList);
    }

    /**
     * Flattens all eventdetail elements into one list, so the result no longer groups contents by
     * detail; each record keeps its detail title instead.
     */
    private List<DORBEFENFairEventDetailXMLData> readEventDetailList(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, EVENTDETAIL_LIST);
        List<DORBEFENFairEventDetailXMLData> list = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();
            if (tag.equals(EVENTDETAIL)) {
                list.addAll(readEventDetailData(parser));
            } else {
                skip(parser);
            }
        }
        return list;
    }

    /**
     * The title handed to each detailcontents element is whatever detailtitle was read before it,
     * or null if none came first.
     */
    private List<DORBEFENFairEventDetailXMLData> readEventDetailData(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, EVENTDETAIL);
        List<DORBEFENFairEventDetailXMLData> list = new ArrayList<>();
        String eventDetailTitle = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();
            if (tag.equals(DETAIL_TITLE)) {
                eventDetailTitle = readText(parser);
            } else if (tag.equals(DETAIL_CONTENT_LIST)) {
                list.addAll(readEventDetailContentList(eventDetailTitle, parser));
            } else {
                skip(parser);
            }
        }
        return list;
    }

    /**
     * Adds the result of readEventDetailContentData as it is, so an unclassified content adds a
     * null entry to the list.
     */
    private List<DORBEFENFairEventDetailXMLData> readEventDetailContentList(String detailTitle, XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, DETAIL_CONTENT_LIST);
        List<DORBEFENFairEventDetailXMLData> list = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();
            if (tag.equals(DETAIL_CONTENT)) {
                list.add(readEventDetailContentData(detailTitle, parser));
            } else {
                skip(parser);
            }
        }
        return list;
    }

    private DORBEFENFairEventDetailXMLData readEventDetailContentData(String detailTitle, XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, DETAIL_CONTENT);
        String contentUrl = null;
        String detailType = null;
        String detailText = null;
        String iconUrl = null;
        String iconTag = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();
            if (tag.equals(DETAIL_TITLE)) {
                // a title inside the content overrides the one of the enclosing detail
                detailTitle = readText(parser);
            } else if (tag.equals(DETAIL_CONTENT_TYPE)) {
                detailType = readText(parser);
            } else if (tag.equals(DETAIL_CONTENT_TEXT)) {
                detailText = readText(parser);
            } else if (tag.equals(DETAIL_CONTENT_URL)) {
                contentUrl = readText(parser);
            } else if (tag.equals(DETAIL_CONTENT_ICON_URL)) {
                iconUrl = readText(parser);
            } else if (tag.equals(DETAIL_CONTENT_ICON_TAG)) {
                iconTag = readText(parser);
            } else {
                skip(parser);
            }
        }

        if (detailTitle != null &&(detailTitle.equals("Attachment") || detailTitle.equals("附件"))) {
            return DORBEFENFairEventDetailXMLData.createAttachmentTypeDetail(detailTitle, contentUrl, iconUrl, iconTag);
        } else if(detailType != null && detailType.equals("T")) {
            return DORBEFENFairEventDetailXMLData.createTextTypeDetail(detailTitle, detailText);
        } else if(detailType != null && detailType.equals("I") && detailTitle != null && (detailTitle.equals("Speaker") || detailTitle.equals("講者") || detailTitle.equals("讲者"))) {
            return DORBEFENFairEventDetailXMLData.createIconAltTagTypeDetail(detailTitle, contentUrl, iconUrl, iconTag);
        } else if(detailType != null && detailType.equals("I")) {
            return DORBEFENFairEventDetailXMLData.createImageTypeDetail(detailTitle, contentUrl, iconUrl, iconTag);
        } else
            return null;
    }
}
