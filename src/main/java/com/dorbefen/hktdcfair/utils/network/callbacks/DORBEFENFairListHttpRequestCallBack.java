/*
 * Parses an XML trade-fairs response with DORBEFENFairTradeFairsResponseXmlParser and hands the
 * fair list of the first parsed response entry to onFairListRequestSuccess. XML or I/O errors from
 * the parser become an onFailure call carrying the exception message.
 */
package com.dorbefen.hktdcfair.utils.network.callbacks;

import com.dorbefen.hktdcfair.model.DORBEFENFairResponseData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.xml.parser.DORBEFENFairTradeFairsResponseXmlParser;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public abstract class DORBEFENFairListHttpRequestCallBack extends DORBEFENFairHttpRequestHelper.HttpRequestCallBack {

    @Override
    public void onSuccess(String responseData, String requestURL) {
        try{
            DORBEFENFairTradeFairsResponseXmlParser parser = new DORBEFENFairTradeFairsResponseXmlParser();
            List<DORBEFENFairResponseData> dataList = parser.parseResponseData(responseData);
            // Only the first DORBEFENFairResponseData is read; any further entries the parser
            // returns are ignored.
            onFairListRequestSuccess(dataList.get(0).getDataList());
        }catch(XmlPullParserException | IOException e){
            onFailure("Request Failed because " + e.getMessage());
        }
    }

    public abstract void onFairListRequestSuccess(List<DORBEFENFairFairData> fairs);

}
