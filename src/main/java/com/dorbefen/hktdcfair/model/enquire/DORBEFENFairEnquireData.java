/*
 * Builds the JSON payload for an enquiry about a fair exhibitor from an exhibitor bean, using the
 * key constants declared below.
 */
package com.dorbefen.hktdcfair.model.enquire;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;

import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairEnquireData {

    /**
     * Key names written into the enquiry JSON; the TYPE_ constants are the values for KEY_TYPE.
     */
    public static final String KEY_FISCAL_YEAR = "fiscal_year";
    public static final String KEY_FAIR_CODE = "faircode";
    public static final String KEY_COMPANY_URN = "crm";
    public static final String KEY_EMS_ORDER_NO = "ems";
    public static final String KEY_FASCIA_NAME = "fascia";
    public static final String KEY_BOOTH = "booth";
    public static final String KEY_URL = "url";
    public static final String KEY_COUNTRY = "cty";
    public static final String KEY_FULL_QR_CODE = "FULL_QR_CODE";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CID = "cid";
    public static final String TYPE_ENQUIRE_FAIR = "E";
    public static final String TYPE_ENQUIRE_COMPANY = "C";

    /**
     * The EMS order number is stored twice, under KEY_EMS_ORDER_NO and as KEY_CID. The type is
     * always TYPE_ENQUIRE_FAIR, and the URL is requested for "en".
     */
    public static JSONObject newObject(DORBEFENFairExhibitorBean exhibitor) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ENQUIRE_DATA_TYPE_FAIR_EXHIBITOR", true);
        jsonObject.put(KEY_COMPANY_URN, exhibitor.getCompanyurn());
        jsonObject.put(KEY_EMS_ORDER_NO, exhibitor.getEmsorderno());
        jsonObject.put(KEY_FASCIA_NAME, exhibitor.getFasciaName());
        jsonObject.put(KEY_BOOTH, exhibitor.getBoothListString());
        jsonObject.put(KEY_URL, exhibitor.getUrl("en"));
        jsonObject.put(KEY_COUNTRY, exhibitor.getCountryId());
        jsonObject.put(KEY_FAIR_CODE, exhibitor.getFairCode());
        jsonObject.put(KEY_FISCAL_YEAR, exhibitor.getFiscalyear());
        String cid = exhibitor.getEmsorderno();
        jsonObject.put(KEY_TYPE, TYPE_ENQUIRE_FAIR);
        jsonObject.put(KEY_CID, cid);
        // Appends cid directly to the fixed marker text, so cid "X1" gives
        // "ENQUIRE_DATA_TYPE_FAIR_EXHIBITORX1".
        jsonObject.put(KEY_FULL_QR_CODE, "ENQUIRE_DATA_TYPE_FAIR_EXHIBITOR" + cid);

        return jsonObject;
    }
}
