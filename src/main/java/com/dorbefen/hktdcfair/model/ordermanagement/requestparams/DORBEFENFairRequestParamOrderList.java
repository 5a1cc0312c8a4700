/*
 * Collects the filters for an order-list query and turns them into a request JSON object. A nested
 * Builder sets fields on one instance, either directly or through setSearchAttribute with a field
 * key, and build returns that instance. toRequestJson adds a request id, the current timestamp and
 * the current language. It always sends repository, status and the index range, and sends each
 * text filter only when it is non-empty.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.requestparams;

import android.content.Context;
import android.text.TextUtils;

import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.lanritro.content.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairRequestParamOrderList {

    /**
     * Keys accepted by setSearchAttribute; each matches the JSON key its value is later sent
     * under.
     */
    public final static String SEARCH_FIELD_ORDER_NO	   = "orderNo";
    public final static String SEARCH_FIELD_BUYER_NAME     = "buyerName";
    public final static String SEARCH_FIELD_SUPPLIER_NAME  = "supplierName";
    public final static String SEARCH_FIELD_PRODUCT_NAME   = "productName";

    private int    	   mRepository;
    private int    	   mOrderStatus;
    private String 	   mBuyerName;
    private String 	   mSupplierName;
    private String 	   mProductName;
    private String 	   mOrderNo;
    private String 	   mStartDate;
    private String 	   mEndDate;
    private int    	   mStartIndex;
    private int    	   mEndIndex;

    public static class Builder {

        /**
         * The one object every setter changes; build hands out this same object, so calls after
         * build still change it.
         */
        private DORBEFENFairRequestParamOrderList mParam;

        public Builder() {
            mParam               = new DORBEFENFairRequestParamOrderList();
        }

        /**
         * Routes value to one text filter by comparing attribute without regard to case; e.g.
         * "BUYERNAME" sets the buyer name. An unknown attribute changes nothing, and attribute
         * must not be null. It writes the same field as the matching direct setter, so whichever
         * is called last wins.
         */
        public Builder setSearchAttribute(String attribute, String value) {

            if (attribute.equalsIgnoreCase(DORBEFENFairRequestParamOrderList.SEARCH_FIELD_BUYER_NAME)) {
                mParam.mBuyerName    = value;
            }

            else if (attribute.equalsIgnoreCase(DORBEFENFairRequestParamOrderList.SEARCH_FIELD_SUPPLIER_NAME)) {
                mParam.mSupplierName = value;
            }

            else if (attribute.equalsIgnoreCase(DORBEFENFairRequestParamOrderList.SEARCH_FIELD_PRODUCT_NAME)) {
                mParam.mProductName  = value;
            }

            else if (attribute.equalsIgnoreCase(DORBEFENFairRequestParamOrderList.SEARCH_FIELD_ORDER_NO)) {
                mParam.mOrderNo      = value;
            }

            return this;
        }

        /**
         * Integer fields not set through these keep 0 and are still sent with that value.
         */
        public Builder setRepository    (int repository) { mParam.mRepository = repository;   return this; }
        public Builder setOrderStatus   (int orderStatus) { mParam.mOrderStatus = orderStatus; return this; }
        public Builder setOrderNo       (String orderNo) { mParam.mOrderNo     = orderNo;     return this; }
        public Builder setProductName   (String productName) { mParam.mProductName = productName; return this; }
        public Builder setSupplierName  (String supplierName) { mParam.mSupplierName = supplierName; return this; }
        public Builder setBuyerName     (String buyerName) { mParam.mBuyerName  = buyerName; return this; }
        public Builder setStartDate     (String startDate) { mParam.mStartDate  = startDate; return this; }
        public Builder setEndDate       (String endDate)   { mParam.mEndDate    = endDate;   return this; }
        public Builder setStartIndex    (int startIndex) { mParam.mStartIndex = startIndex; return this; }
        public Builder setEndIndex      (int endIndex)   { mParam.mEndIndex   = endIndex;   return this; }

        /**
         * No validation or copying takes place; the built object is the builder's own instance.
         */
        public DORBEFENFairRequestParamOrderList build() { return mParam; }
    }

    /**
     * Must be called with a Context for the request id, and puts may throw JSONException as
     * declared.
     */
    public JSONObject toRequestJson(Context context) throws JSONException {
        JSONObject jsonOrderList = new JSONObject();
        jsonOrderList.put("requestId",           Utils.genRequestId(context));
        jsonOrderList.put("createDate",          Utils.getDateNowString("yyyyMMddHHmmss"));
        jsonOrderList.put("language",            DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
        jsonOrderList.put("repository",          mRepository);
        jsonOrderList.put("orderStatus",         mOrderStatus);
        
        // The index range goes out under "startInd" and "endInd", so defaults of 0 are sent when
        // the range was never set.
        jsonOrderList.put("startInd",            mStartIndex);
        jsonOrderList.put("endInd",                 mEndIndex);
        // Text filters that are null or empty are left out altogether; e.g. an order number set to
        // "" adds no "orderNo" key.
        setOptionalAttribute(jsonOrderList,     "orderNo",                     mOrderNo);
        setOptionalAttribute(jsonOrderList,     "buyerName",                   mBuyerName);
        setOptionalAttribute(jsonOrderList,     "supplierName",                mSupplierName);
        setOptionalAttribute(jsonOrderList,     "productName",                 mProductName);
        setOptionalAttribute(jsonOrderList,     "startDate",                   mStartDate);
        setOptionalAttribute(jsonOrderList,     "endDate",                     mEndDate);

        return jsonOrderList;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", which is what makes these fields optional.
     */
    private void setOptionalAttribute(JSONObject jsonOrderList, String name, String value) throws JSONException {
        if (!TextUtils.isEmpty(value))
            jsonOrderList.put(name, value);
    }
}
