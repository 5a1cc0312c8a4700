/*
 * Gson mapping of one language's stamp location and description text.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import com.google.gson.annotations.SerializedName;

public class CouponStampTranslatedJson {

    @SerializedName("location")
    public String location;

    @SerializedName("description")
    public String description;

}
