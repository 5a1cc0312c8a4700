/*
 * Carries one key-value attribute as Gson reads it: integer key and option ids plus the value as
 * text.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DpaDetail {

    @Expose
    @SerializedName("productDpaKvpValue")
    private String productDpaKvpValue;
    /**
     * Boxed Integer ids stay null when the JSON omits them, so unboxing to int without a check
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("dpaKvpKeyId")
    private Integer dpaKvpKeyId;
    @Expose
    @SerializedName("dpaKvpOptionId")
    private Integer dpaKvpOptionId;

    public Integer getDpaKvpKeyId() {
        return dpaKvpKeyId;
    }

    public void setDpaKvpKeyId(Integer dpaKvpKeyId) {
        this.dpaKvpKeyId = dpaKvpKeyId;
    }

    public Integer getDpaKvpOptionId() {
        return dpaKvpOptionId;
    }

    public void setDpaKvpOptionId(Integer dpaKvpOptionId) {
        this.dpaKvpOptionId = dpaKvpOptionId;
    }

    public String getProductDpaKvpValue() {
        return productDpaKvpValue;
    }

    public void setProductDpaKvpValue(String productDpaKvpValue) {
        this.productDpaKvpValue = productDpaKvpValue;
    }

}
