/*
 * Models a product entered in a form and turns it into the JSON body for submission. The nested
 * Builder creates the object through initData, fills in the small-order values, and tracks which
 * form fields still count as unfilled; build hands that list to the product.
 * DORBEFENFairProductFormValidator checks the list and the values through the getters, and it
 * calls toJsonData only when every check passes.
 */
package com.dorbefen.hktdcfair.model.product;

import android.text.TextUtils;

import com.dorbefen.hktdcfair.model.account.DORBEFENFairSupplierInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairProductData {
    private String mName;
    private String mDescription;
    private String mKeywords;
    private boolean mIsAcceptSmallOrder;
    private List<DORBEFENFairProductPhotoData> mPhotoDataArray;
    private int mOrderQuantityStart;
    private int mOrderQuantityEnd;
    private DORBEFENFairProductUnitUtils.ProductUnit mProductUnit;
    private BigDecimal mPrice;
    private Long mLeadTime;
    private String mLeadTimeUnit;
    private DORBEFENFairSupplierInfo mSupplier;
    /**
     * Holds the DORBEFENFairProductFormValidator field codes that are still unfilled. Only
     * Builder.build sets it, so it is null for objects made with the constructor alone.
     */
    private List<Integer> mUnFilledFieldArray;

    public DORBEFENFairProductData(String name, String desc, String tag, DORBEFENFairSupplierInfo supplier) {
        mName = name;
        mDescription = desc;
        mKeywords = tag;
        mSupplier = supplier;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getKeywords() {
        return mKeywords;
    }

    public boolean isAcceptSmallOrder() {
        return mIsAcceptSmallOrder;
    }

    public int getOrderQuantityStart() {
        return mOrderQuantityStart;
    }

    public int getOrderQuantityEnd() {
        return mOrderQuantityEnd;
    }

    public BigDecimal getPrice() {
        return mPrice;
    }

    public DORBEFENFairProductUnitUtils.ProductUnit getProductUnit() {
        return mProductUnit;
    }

    public Long getLeadTime() {
        return mLeadTime;
    }

    public String getLeadTimeUnit() {
        return mLeadTimeUnit;
    }

    public List<Integer> getUnFilledFieldArray() {
        return mUnFilledFieldArray;
    }

    /**
     * Needs both a supplier and online space on that supplier; toJsonData turns this into the
     * ONLINE or OFFLINE status.
     */
    public boolean isOnline() {
        return mSupplier != null && mSupplier.hasOnlineSpace();
    }

    private JSONArray genPhotoJsonArray() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (DORBEFENFairProductPhotoData photo : mPhotoDataArray) {
            JSONObject photoJson = new JSONObject();
            photoJson.put("token", photo.getPhotoId());
            // photoIndex is 1-based by list position: the first photo gets 1 and the third gets 3.
            photoJson.put("photoIndex", mPhotoDataArray.indexOf(photo) + 1);

            jsonArray.put(photoJson);
        }

        return jsonArray;
    }

    /**
     * Any JSONException yields an empty object rather than a partial one. In keywords the comma
     * collapse runs after the newline swap, so "a\n\nb" becomes "a,,b" and then "a,b".
     */
    public JSONObject toJsonData() {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", "APP");
            json.put("language", DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
            json.put("companyUrn", mSupplier.getmCompanyUrn());
            json.put("companyLanguage", mSupplier.getLanguage());
            json.put("productName", mName);
            json.put("status", isOnline() ? "ONLINE" : "OFFLINE");
            //Cover New Line to <br>
            json.put("productSpec", mDescription.replaceAll("\n", "<br>"));
            //Cover New Line to ,
            json.put("productKeywords", mKeywords.replaceAll("\n", ",").replaceAll(",{2,}", ","));
            json.put("productPhoto", genPhotoJsonArray());
            json.put("isAcceptSmallOrders", mIsAcceptSmallOrder);
            // Small-order data is written only when small orders are accepted. In that case
            // mProductUnit, mPrice and mLeadTime are read without null checks, so they must be
            // set. One pricing tier is sent, and sample orders are always off.
            if (mIsAcceptSmallOrder) {
                JSONObject smallOrderInfo = new JSONObject();
                smallOrderInfo.put("productUnit", mProductUnit.getSid());

                JSONObject smallOrderPricingInfo = new JSONObject();
                smallOrderPricingInfo.put("orderQtyFrom", mOrderQuantityStart);
                smallOrderPricingInfo.put("orderQtyTo", mOrderQuantityEnd);
                // Sent as the BigDecimal string with its scale kept, so 12.50 goes out as "12.50".
                smallOrderPricingInfo.put("unitPrice", mPrice.toString());
                smallOrderPricingInfo.put("leadTime", mLeadTime);
                smallOrderPricingInfo.put("leadTimeUnit", mLeadTimeUnit);
                smallOrderInfo.put("smallOrdersPricingInfo", new JSONArray().put(smallOrderPricingInfo));
                smallOrderInfo.put("isSellSampleOrders", false);

                json.put("smallOrders", smallOrderInfo);
            }
        } catch (JSONException e) {
            return new JSONObject();
        }

        return json;
    }

    /**
     * initData must be called first, because every other setter writes into the product and list
     * it creates; calling it again starts over.
     */
    public static class Builder {
        private DORBEFENFairProductData mProductData;
        private List<Integer> mUnFilledFieldArray;

        public Builder initData(String name, String desc, String tag, DORBEFENFairSupplierInfo supplier) {
            mProductData = new DORBEFENFairProductData(name, desc, tag, supplier);
            mUnFilledFieldArray = new ArrayList<>();
            // Every field starts as unfilled, and each setter removes its field once a usable
            // value arrives. A field whose setter is never called stays unfilled.
            mUnFilledFieldArray.addAll(Arrays.asList(DORBEFENFairProductFormValidator.FIELD_LIST));

            // Spaces and newlines are stripped before the empty check, so a name of "  \n" stays
            // unfilled.
            setFillRecord(DORBEFENFairProductFormValidator.FIELD_PRODUCT_NAME,
                    !TextUtils.isEmpty(name.replace(" ", "").replace("\n", "")));
            setFillRecord(DORBEFENFairProductFormValidator.FIELD_PRODUCT_DESCRIPTION,
                    !TextUtils.isEmpty(desc.replace(" ", "").replace("\n", "")));
            setFillRecord(DORBEFENFairProductFormValidator.FIELD_PRODUCT_KEYWORDS,
                    !TextUtils.isEmpty(tag.replace(" ", "").replace("\n", "")));
            return this;
        }

        public Builder setIsAcceptSmallOrder(boolean isAcceptSmallOrder) {
            mProductData.mIsAcceptSmallOrder = isAcceptSmallOrder;
            return this;
        }

        public Builder setPhotoData(List<DORBEFENFairProductPhotoData> photoDataArray) {
            mProductData.mPhotoDataArray = photoDataArray;
            return this;
        }

        public Builder setOrderQuantity(int start, int end) {
            mProductData.mOrderQuantityStart = start;
            mProductData.mOrderQuantityEnd = end;
            // -1 marks a missing quantity, and 0 and above count as filled. A start of 3 is
            // therefore filled here and left to the validator's minimum check.
            setFillRecord(DORBEFENFairProductFormValidator.FIELD_PRODUCT_ORDER_QUANTITY_FIRST, start > -1);
            setFillRecord(DORBEFENFairProductFormValidator.FIELD_PRODUCT_ORDER_QUANTITY_SECOND, end > -1);
            return this;
        }

        public Builder setProductUnit(DORBEFENFairProductUnitUtils.ProductUnit unit) {
            mProductData.mProductUnit = unit;
            return this;
        }

        public Builder setPrice(BigDecimal price) {
            mProductData.mPrice = price;
            setFillRecord(DORBEFENFairProductFormValidator.FIELD_PRODUCT_PRICE, price.doubleValue() > -1);
            return this;
        }

        public Builder setLeadTime(Long leadTime, String leadTimeUnit) {
            mProductData.mLeadTime = leadTime;
            mProductData.mLeadTimeUnit = leadTimeUnit;
            setFillRecord(DORBEFENFairProductFormValidator.FIELD_PRODUCT_LEADTIME, leadTime > -1);
            return this;
        }

        /**
         * key is an Integer so that remove resolves to List.remove(Object) and drops the code
         * itself rather than an index. The contains check keeps each code in the list at most
         * once.
         */
        private void setFillRecord(Integer key, Boolean isFill) {
            if (isFill) {
                mUnFilledFieldArray.remove(key);
            } else if (!mUnFilledFieldArray.contains(key)) {
                mUnFilledFieldArray.add(key);
            }
        }

        public DORBEFENFairProductData build() {
            // The product gets the builder's own list and object, so setters called after build
            // still change the built product.
            mProductData.mUnFilledFieldArray = mUnFilledFieldArray;
            return mProductData;
        }

    }
}
