/*
 * Turns SSO login replies into a response code plus a map of fields. The public parseXml opens a
 * namespace-aware pull parser on the stream and picks one of two readers. The standard reader
 * reads the responsecode attribute of a response tag and collects name/value pairs after a
 * customparam tag. The individual reader maps a fixed set of profile tags to camel-case keys.
 * parseIndividualJson builds the same kind of object from a JSON reply, and the getters expose the
 * result.
 */
package com.dorbefen.hktdcfair.utils.account;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanritro.content.ContentStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SSOLoginResponse {
    /**
     * Stays 0 when no responsecode attribute is read.
     */
    private int mResponseCode;
    /**
     * Raw map: XML paths store String values. The JSON path holds whatever Gson produced, plus an
     * Integer under title.
     */
    private HashMap mResponseDict;
    /**
     * True for objects built by parseIndividualJson or the individual XML reader, false for the
     * standard reader.
     */
    private boolean individualStep;

    private SSOLoginResponse() {

    }

    /**
     * Collects pairs from the text of <name> and <value> tags until the end of the document. A new
     * name clears the value, and the pair is written after every event once both are set. So each key
     * ends with the last value seen while it was the current name.
     */
    private static HashMap parseSsoLoginXml(XmlPullParser parser, int eventType) throws XmlPullParserException, IOException {
        HashMap dict = new HashMap();
        // Empty strings mean "not yet set". A name or value whose trimmed text is empty is never
        // stored.
        String entryName = "";
        String entryValue = "";
        String lastTag=null;
        // The loop runs to the end of the document, so any tags after the customparam tag are read
        // here rather than by the caller's loop.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    lastTag = parser.getName();
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:
                    String text = parser.getText().trim();
                    if (text.length()>0){
                        // Tag names match case-insensitively. lastTag changes only on start tags,
                        // so text under any other tag is ignored.
                        if("value".equalsIgnoreCase(lastTag)){
                            entryValue = text;
                        }else if("name".equalsIgnoreCase(lastTag)){
                            entryName = text;
                            entryValue = "";
                        }
                    }
                    break;
            }
            // The check runs after every event. A pair is stored as soon as both parts are
            // nonempty and is overwritten whenever the value changes. For example, name a, then
            // value 1, then value 2 leaves a→2.
            if (entryName.length()>0 && entryValue.length()>0){
                dict.put(entryName, entryValue);
            }
            eventType = parser.next();
        }
        return dict;
    }

    /**
     * Standard step. Integer.parseInt throws NumberFormatException for a non-numeric responsecode,
     * and this method does not catch it.
     */
    private static SSOLoginResponse parseXml(XmlPullParser parser, int eventType) throws XmlPullParserException, IOException {
        SSOLoginResponse response = new SSOLoginResponse();
        response.mResponseDict = new HashMap();
        response.individualStep = false;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {

                case XmlPullParser.START_TAG:
                    String lastTag = parser.getName();
                    Log.d("SSOLoginResponse tag: ", lastTag);
                    if("response".equalsIgnoreCase(lastTag)){
                        int attributeCount = parser.getAttributeCount();
                        for(int i = 0; i < attributeCount;i++){
                            String attributeName = parser.getAttributeName(i);
                            String attributeValue = parser.getAttributeValue(i);
                            if ("responsecode".equalsIgnoreCase(attributeName)){
                                response.mResponseCode = Integer.parseInt(attributeValue);
                            }
                        }
                    }
                    else if("customparam".equalsIgnoreCase(lastTag)){
                        // Hands over at the current start tag. The helper consumes the rest of the
                        // document, and its map replaces the empty one created above.
                        response.mResponseDict = parseSsoLoginXml(parser,eventType);
                    }
                    break;
            }
            eventType = parser.next();
        }
        return response;
    }

    public static SSOLoginResponse parseIndividualJson(JSONObject jSONObj) throws JSONException{
        SSOLoginResponse response = new SSOLoginResponse();
        response.individualStep = true;

        // getInt and getString throw JSONException when responseCode or individual is missing or
        // not convertible.
        response.mResponseCode = jSONObj.getInt("responseCode");

        Gson gson = new Gson();
        Type type = new TypeToken<HashMap>(){}.getType();

        response.mResponseDict = new HashMap();
        // The text of the individual value is decoded by Gson into an untyped HashMap, which
        // replaces the empty map made on the previous line.
        response.mResponseDict = gson.fromJson(jSONObj.getString("individual"), type);
        if (response.mResponseDict.containsKey("title")) {
            String titleString = (String) response.mResponseDict.get("title");
            // title is replaced by its position in the salutation list. For example, the first
            // entry becomes 0, and a title not in the list becomes -1.
            int value = ContentStore.string_salutation_en_list.indexOf(titleString);
            response.mResponseDict.put("title", value);
        }

        return response;
    }

    /**
     * Individual step. The response code is read as in the standard step, and text under each
     * known tag is stored under a fixed key. A repeated tag overwrites the earlier value, and
     * unknown tags are ignored.
     */
    private static SSOLoginResponse parseIndividualXml(XmlPullParser parser, int eventType) throws XmlPullParserException, IOException {
        SSOLoginResponse response = new SSOLoginResponse();
        response.mResponseDict = new HashMap();
        response.individualStep = true;
        String lastTag=null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    lastTag = parser.getName();
                    Log.d("SSOLoginResponse tag: ", lastTag);
                    if("response".equalsIgnoreCase(lastTag)){
                        int attributeCount = parser.getAttributeCount();
                        for(int i = 0; i < attributeCount;i++){
                            String attributeName = parser.getAttributeName(i);
                            String attributeValue = parser.getAttributeValue(i);
                            if ("responsecode".equalsIgnoreCase(attributeName)){
                                response.mResponseCode = Integer.parseInt(attributeValue);
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:
                    String text = parser.getText().trim();
                    if (text.length()>0){
                        // All tag comparisons are case-insensitive, so mixed-case names such as
                        // companyName in the checks still match any casing.
                        if("ssouid".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("ssoUID", text);
                        }else if("loginid".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("loginID", text);
                        }else if("email".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("email", text);
                        }else if("firstname".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("firstName", text);
                        }else if("lastname".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("lastName", text);
                        }else if("countrysid".equalsIgnoreCase(lastTag)){
                            // The key differs from the tag here: countrysid is stored as country.
                            response.mResponseDict.put("country", text);
                        }else if("status".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("status", text);
                        }else if("createdate".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("createDate", text);
                        }else if("modifydate".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("modifyDate", text);
                        }else if("createdby".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("createdBy", text);
                        }else if("modifiedby".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("modifiedBy", text);
                        }else if("companyName".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("companyName", text);
                        }else if("position".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("position", text);
                        }else if("provinceSID".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("provinceSID", text);
                        }else if("citySID".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("citySID", text);
                        }else if("streetAddr1".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("streetAddr1", text);
                        }else if("streetAddr2".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("streetAddr2", text);
                        }else if("streetAddr3".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("streetAddr3", text);
                        }else if("streetAddr4".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("streetAddr4", text);
                        }else if("telCountryCode".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("telCountryCode", text);
                        }else if("telNo".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("telNo", text);
                        }else if("mobileCountryCode".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("mobileCountryCode", text);
                        }else if("mobileNo".equalsIgnoreCase(lastTag)){
                            response.mResponseDict.put("mobileNo", text);
                        }
                    }
                    break;
            }

            eventType = parser.next();
        }
        return response;
    }

    /**
     * A true standardStep selects the standard reader, and false selects the individual reader.
     * The reader uses the platform default charset, and the stream is not closed here.
     */
    public static SSOLoginResponse parseXml(InputStream stream, boolean standardStep) throws XmlPullParserException, IOException {
        XmlPullParser parser;
        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        parserFactory.setNamespaceAware(true);
        parser = parserFactory.newPullParser();
        parser.setInput(new InputStreamReader(stream));

        int eventType = parser.getEventType();

        if (standardStep){
            return parseXml(parser, eventType);
        }else {
            return parseIndividualXml(parser, eventType);
        }
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public HashMap getResponseDict() {
        return mResponseDict;
    }

    public boolean isIndividualStep() {
        return individualStep;
    }
}
