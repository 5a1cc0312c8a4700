/*
 * Parses an XML news response with DORBEFENFairNewsResponseXmlParser and uses the first parsed
 * entry's response code to choose between onNewsListRequestSuccess and onNewsListRequestFailure.
 * XML or I/O errors are logged and reported as success with an empty list, not as a failure.
 */
package com.dorbefen.hktdcfair.utils.network.callbacks;

import android.util.Log;

import com.dorbefen.hktdcfair.model.DORBEFENFairResponseData;
import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.xml.parser.DORBEFENFairNewsResponseXmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public abstract class DORBEFENNewsDataRequestCallBack extends DORBEFENFairHttpRequestHelper.HttpRequestCallBack {


    public abstract void onNewsListRequestSuccess(List<DORBEFENFairNewsData> newsList);

    @Override
    public void onSuccess(String responseData, String requestURL) {
        try{
            DORBEFENFairNewsResponseXmlParser parser = new DORBEFENFairNewsResponseXmlParser();
            List<DORBEFENFairResponseData> dataList = parser.parseResponseData(responseData);
            List<DORBEFENFairNewsData> newsList = dataList.get(0).getDataList();
            // A code of "0", compared case-insensitively, means success. Any other code, such as
            // "1", is passed unchanged to onNewsListRequestFailure and the parsed list is dropped.
            if(dataList.get(0).getResponseCode().equalsIgnoreCase("0"))
                onNewsListRequestSuccess(newsList);
            else
                onNewsListRequestFailure(dataList.get(0).getResponseCode());
        }catch(XmlPullParserException | IOException e){
            Log.d("Fair New List", "Request Failed because " + e.getMessage());
            onNewsListRequestSuccess(new ArrayList<DORBEFENFairNewsData>());
        }
    }
    public abstract void onNewsListRequestFailure(String responseCode);
}
