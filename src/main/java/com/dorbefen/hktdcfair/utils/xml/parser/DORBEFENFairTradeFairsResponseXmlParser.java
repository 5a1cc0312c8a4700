/*
 * Parses the trade fairs response into DORBEFENFairFairData, one per fair element, each numbered
 * by its position among the fairs. readContent walks the root's children and passes a running
 * index to readFairData, which reads the leaf fields and hands off two nested structures. readDate
 * handles the daterange pair, and readMenuList goes through readMenuData and readMenuItemList down
 * to readMenuItem. Every reader requires its own START_TAG on entry and loops until its own
 * END_TAG, so each call must consume exactly the element it was given, and unrecognised children
 * are dropped whole by skip at each level.
 */
package com.dorbefen.hktdcfair.utils.xml.parser;

import android.util.Log;

import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.menu.DORBEFENFairFairMenuData;
import com.dorbefen.hktdcfair.model.fair.menu.DORBEFENFairFairMenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Relies on NAMESAPCE, CONTENT_START_TAG, readText and skip inherited from
 * DORBEFENFairResponseXmlParser.
 */
public class DORBEFENFairTradeFairsResponseXmlParser extends DORBEFENFairResponseXmlParser<DORBEFENFairFairData> {

    private static final String FAIRS_FAIR_LIST = "fairs";

    private static final String FAIRS_FAIR = "fair";
    private static final String FAIRS_FAIR_NAME = "fairname";
    private static final String FAIRS_FAIR_CODE = "faircode";
    private static final String FAIRS_FAIR_START_DATE = "startdate";
    private static final String FAIRS_FAIR_END_DATE = "enddate";
    private static final String FAIRS_FAIR_SITE_STYLE = "sitetype";
    private static final String FAIRS_FAIR_PREGIST_URL = "preregistrationurl";

    private static final String FAIRS_FAIR_EVENT_URL = "eventurl";
    private static final String FAIRS_FAIR_MENU_LIST = "menus";
    private static final String FAIRS_FAIR_MENU = "menu";
    private static final String FAIRS_FAIR_MENUITEM_LIST = "menuitems";
    private static final String FAIRS_FAIR_MENUITEM = "menuitem";
    private static final String FAIRS_FAIR_MENUITEM_LABEL = "label";
    private static final String FAIRS_FAIR_MENUITEM_URL = "url";

    private static final String FAIRS_FAIR_FISCALYEAR = "fiscalyear";
    private static final String FAIRS_FAIR_FAIRYEAR = "fairyear";
    private static final String FAIRS_FAIR_COMING_FISCALYEAR = "comingfiscalyear";
    private static final String FAIRS_FAIR_DATERANGE = "daterange";
    private static final String FAIRS_FAIR_HALL_CODE = "hallplancode";


    public DORBEFENFairTradeFairsResponseXmlParser() {
        CONTENT_START_TAG = FAIRS_FAIR_LIST;
    }

    @Override
    protected List<DORBEFENFairFairData> readContent(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, CONTENT_START_TAG);
        List<DORBEFENFairFairData> list = new ArrayList<>();

        // Zero-based position among fair elements only: for <fair/><note/><fair/> the fairs get 0
        // and 1, because skipped children do not increment it.
        int index = 0;

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String currentStartTag = parser.getName();

            if (currentStartTag.equals(FAIRS_FAIR)) {
                list.add(readFairData(index, parser));
                index ++;

            } else {
                skip(parser);
            }
        }
        return list;
    }

    /**
     * Missing children leave their field null, menuList included, so a fair with no menus element
     * (null) can be told apart from one with an empty menus element (empty list). A repeated child
     * overwrites the earlier value.
     */
    private DORBEFENFairFairData readFairData(int index, XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, FAIRS_FAIR);

        String fairName = null;
        String fairCode = null;
        String fiscalYear = null;
        String comingFiscalYear = null;
        String fairYear = null;

        String startDate = null;
        String endDate = null;
        String preRegistrationUrl = null;
        String hall_plan_code  = null;

        String siteType = null;
        String eventUrl = null;
        List<DORBEFENFairFairMenuData> menuList = null;

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String currentTage = parser.getName();

            if (currentTage.equals(FAIRS_FAIR_NAME)) {
                fairName = readText(parser);
            } else if (currentTage.equals(FAIRS_FAIR_CODE)) {
                fairCode = readText(parser);
            } else if (currentTage.equals(FAIRS_FAIR_FISCALYEAR)) {
                fiscalYear = readText(parser);
            } else if (currentTage.equals(FAIRS_FAIR_COMING_FISCALYEAR)) {
                comingFiscalYear = readText(parser);
            } else if (currentTage.equals(FAIRS_FAIR_FAIRYEAR)) {
                fairYear = readText(parser);
            } else if (currentTage.equals(FAIRS_FAIR_DATERANGE)) {
                // readDate always returns a two-slot array, so both indexes are in range; a slot
                // stays null when its startdate or enddate child is absent.
                String[] date = readDate(parser);
                startDate = date[0];
                endDate = date[1];
            } else if (currentTage.equals(FAIRS_FAIR_PREGIST_URL)) {
                preRegistrationUrl = readText(parser);
            } else if (currentTage.equals(FAIRS_FAIR_HALL_CODE)) {
                hall_plan_code = readText(parser);
            } else if (currentTage.equals(FAIRS_FAIR_MENU_LIST)) {
                menuList = readMenuList(parser);
            } else if (currentTage.equals(FAIRS_FAIR_SITE_STYLE)) {
                siteType = readText(parser);
            } else if (currentTage.equals(FAIRS_FAIR_EVENT_URL)) {
                eventUrl = readText(parser);
            } else {
                skip(parser);
            }
        }

        return new DORBEFENFairFairData(index,
                                     fairName,
                                     fairCode,
                                     fiscalYear,
                                     comingFiscalYear,
                                     fairYear,
                                     startDate,
                                     endDate,
                                     preRegistrationUrl,
                                     hall_plan_code,
                                     siteType,
                                     eventUrl,
                                     menuList);
    }

    /**
     * Reads startdate and enddate children, in either order, into a fixed pair [start, end]; other
     * children are skipped.
     */
    private String[] readDate(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, FAIRS_FAIR_DATERANGE);

        String[] date = new String[2];

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String currentTage = parser.getName();

            if (currentTage.equals(FAIRS_FAIR_START_DATE)) {
                String startDate = readText(parser);
                if (startDate == null)
                    startDate = "";
                date[0] = startDate;

            } else if (currentTage.equals(FAIRS_FAIR_END_DATE)) {
                String endDate = readText(parser);
                if (endDate == null)
                    endDate = "";

                date[1] = endDate;

            } else {
                skip(parser);
            }
        }

        return date;
    }

    /**
     * Returns an empty list, not null, for a menus element with no menu children.
     */
    private List<DORBEFENFairFairMenuData> readMenuList(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, FAIRS_FAIR_MENU_LIST);
        List<DORBEFENFairFairMenuData> list = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String currentStartTag = parser.getName();

            if (currentStartTag.equals(FAIRS_FAIR_MENU)) {
                list.add(readMenuData(parser));

            } else {
                skip(parser);
            }
        }

        return list;
    }

    private DORBEFENFairFairMenuData readMenuData(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, FAIRS_FAIR_MENU);

        // Read before the loop because attributes are only available while the parser sits on this
        // START_TAG; a menu without a name attribute gets null.
        String name = parser.getAttributeValue(NAMESAPCE, "name");


        // Stays null when the menu has no menuitems child; a second menuitems child replaces the
        // first list.
        List<DORBEFENFairFairMenuItem> list = null;

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String currentStartTag = parser.getName();

            if (currentStartTag.equals(FAIRS_FAIR_MENUITEM_LIST)) {
                list = readMenuItemList(parser);
            } else {
                skip(parser);
            }
        }

        return new DORBEFENFairFairMenuData(name, list);
    }

    /**
     * Collects each menuitem in document order and skips other children; no menuitem children give
     * an empty list.
     */
    private List<DORBEFENFairFairMenuItem> readMenuItemList(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, FAIRS_FAIR_MENUITEM_LIST);
        List<DORBEFENFairFairMenuItem> list = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String currentStartTag = parser.getName();

            if (currentStartTag.equals(FAIRS_FAIR_MENUITEM)) {
                list.add(readMenuItem(parser));
            } else {
                skip(parser);
            }
        }

        return list;
    }

    /**
     * Either field stays null if its child element is missing, and a repeated label or url
     * overwrites the earlier one.
     */
    private DORBEFENFairFairMenuItem readMenuItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESAPCE, FAIRS_FAIR_MENUITEM);
        String label = null;
        String url = null;

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String currentStartTag = parser.getName();

            if (currentStartTag.equals(FAIRS_FAIR_MENUITEM_LABEL)) {
                label = readText(parser);
            } else if (currentStartTag.equals(FAIRS_FAIR_MENUITEM_URL)) {
                url = readText(parser);
            } else {
                skip(parser);
            }
        }

        // Writes every parsed menu item to the debug log under the tag DORBEFENFairXMLParser, with
        // null shown for a missing label or url.
        Log.d("DORBEFENFairXMLParser", "Menu Item : " + label + " ~ " + url + "***");

        return new DORBEFENFairFairMenuItem(label, url);
    }


}
