/*
 * Reads the fairpackage response, whose root holds single fields rather than repeated records,
 * into a list holding one DORBEFENFairFairPackageData. readContent makes one pass over the root's
 * children with the inherited readText and skip, keeping each value in a local. The record is
 * built only after the loop reaches the root's END_TAG, and it is wrapped in a list to fit the
 * list return type of the generic base.
 */
package com.dorbefen.hktdcfair.utils.xml.parser;

import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DORBEFENFairPackageResponseXmlParser extends DORBEFENFairResponseXmlParser<DORBEFENFairFairPackageData>{

    private static final String FAIR_PACKAGE_LIST = "fairpackage";

    private static final String FAIR_PACKAGE_VERSION = "version";
    private static final String FAIR_PACKAGE_URL = "package_url";
    private static final String FAIR_PACKAGE_SIZE = "package_size";
    private static final String FAIR_PACKAGE_LAST_MOD_DATE = "last_modified_date";
    private static final String FAIR_PACKAGE_RELATED_ISSUE_IDS = "related_issue_ids";
    private static final String FAIR_PACKAGE_HIGHEST_PRIO_ISSUE_ID = "highest_priority_issue_id";


    public DORBEFENFairPackageResponseXmlParser() {
        CONTENT_START_TAG = FAIR_PACKAGE_LIST;
    }

    @Override
    protected List<DORBEFENFairFairPackageData> readContent(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, NAMESAPCE, CONTENT_START_TAG);
        List<DORBEFENFairFairPackageData> list = new ArrayList<>();

        String version = null;
        String package_url = null;
        // Stays 0 when the response has no package_size element.
        long package_size = 0;
        String package_last_modified_date = null;
        String related_issue_ids = null;
        String high_priority_issue_ids = null;

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String currentStartTag = parser.getName();

            if (currentStartTag.equals(FAIR_PACKAGE_VERSION)) {
                version = readText(parser);

            } else if (currentStartTag.equals(FAIR_PACKAGE_URL)) {
                package_url = readText(parser);

            } else if (currentStartTag.equals(FAIR_PACKAGE_SIZE)) {
                // Long.valueOf throws NumberFormatException for empty or non-numeric text, which
                // ends parsing without a result; "1048576" becomes 1048576 after unboxing.
                package_size = Long.valueOf(readText(parser));

            } else if (currentStartTag.equals(FAIR_PACKAGE_LAST_MOD_DATE)) {
                package_last_modified_date = readText(parser);

            } else if (currentStartTag.equals(FAIR_PACKAGE_RELATED_ISSUE_IDS)) {
                related_issue_ids = readText(parser);

            } else if (currentStartTag.equals(FAIR_PACKAGE_HIGHEST_PRIO_ISSUE_ID)) {
                high_priority_issue_ids = readText(parser);

            } else {
                skip(parser);
            }
        }

        // Added once after the loop, so the list holds one record even when the root has no
        // recognised children, in which case every string is null and the size is 0.
        list.add(new DORBEFENFairFairPackageData(version, package_url, package_last_modified_date, related_issue_ids, high_priority_issue_ids, package_size));

        return list;
    }
}
