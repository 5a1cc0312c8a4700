/*
 * Holds display values for one bookmarked product, read from QR code JSON plus a bookmark time.
 * The constructor derives everything once: company id, fair name tag, product name, formatted
 * dates and country code. The name is the HTML description for HTML codes and the product name
 * otherwise. The getters return these values, and the JSON object is kept as given.
 */
package com.dorbefen.hktdcfair.model.mybookmark;

import android.util.Log;

import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.qrcode.DORBEFENFairQRCodeHistoryHelper;
import com.lanritro.content.QRCodeHelper;

import java.text.ParseException;

import org.json.JSONObject;

public class DORBEFENFairProductBookmarkData {
     private String mProductCompanyId;
    private String mFairNameTag;
    private String mProductName;
    private String mEnquireDate;
    private long mEnquireTimestamp;
    private String mBookmarkDate;
    private long mBookmarkTimestamp;
    private JSONObject mProductDetail;
    /**
     * Boxed, but the constructor always sets it, either to the parsed value or to 0.
     */
    private Integer mCountryCode;

    public DORBEFENFairProductBookmarkData(final long bookmarkTime, final JSONObject productDetail) {
        this.mProductCompanyId = QRCodeHelper.getCompanyId(productDetail);
        this.mBookmarkTimestamp = bookmarkTime;
      this.mProductDetail = productDetail;

        this.mBookmarkDate = DORBEFENFairTimeFormatUtils.getDateFromTimeStamp(this.mBookmarkTimestamp);

      this.mFairNameTag = DORBEFENFairQRCodeHistoryHelper.getFairNameTag(productDetail);

        if(QRCodeHelper.isHTML(mProductDetail))
            this.mProductName = mProductDetail.optString(QRCodeHelper.QR_HTML_DESCRIPTION);
        else
            this.mProductName = mProductDetail.optString(QRCodeHelper.QR_PRD_NAME);

      // The enquire timestamp stays 0 and the enquire date stays null unless the product is marked
      // as enquired.
      this.mEnquireTimestamp = 0;
        if(QRCodeHelper.isProductEnquired(mProductDetail)){
            try {
                // The timestamp is parsed back from the formatted date. If that parse fails,
                // mEnquireDate keeps the formatted string while the timestamp remains 0.
                this.mEnquireDate = DORBEFENFairTimeFormatUtils.
                        getDateFromTimeStamp(QRCodeHelper.getProductEnquiredDateString(mProductDetail));
              mEnquireTimestamp = DORBEFENFairTimeFormatUtils.getTimeStampFromDateString(mEnquireDate);
            } catch (ParseException e) {
                Log.d("Product Bookmark", "Enquire Date format Error"+e.getMessage());
            }
        }

        // A missing country gives an empty string, which parseInt rejects, so the code becomes 0.
        String countryId = mProductDetail.optString(QRCodeHelper.QR_URL_CTY);
        try{ mCountryCode = Integer.parseInt(countryId);}catch(NumberFormatException e){mCountryCode = 0;}
    }

    public String getProductCompanyId() {
        return mProductCompanyId;
    }

    public Integer getCountryCode() {
        return mCountryCode;
    }

    public String getFairNameTag() {
        return mFairNameTag;
    }

    public String getProductName() {
        return mProductName;
    }

    public long getBookmarkTimestamp() {
        return mBookmarkTimestamp;
    }

  public long getEnquireTimestamp() {
        return mEnquireTimestamp;
    }

    public String getBookmarkDate() {
        return mBookmarkDate;
    }

    public String getEnquireDate() {
        return mEnquireDate;
    }

    public JSONObject getProductDetail() {
        return mProductDetail;
    }
}
