/*
 * Represents a scanned coupon as a row of the my_coupons table, keyed by the scanned URL. Most
 * details are not stored in columns but read from the URL's query string through a
 * UrlQuerySanitizer built on first use, so a bean loaded from the database rebuilds it from the
 * stored url when first asked for a value. The URL constructor records the scan time, picks the
 * coupon type from coupon_cat or the legacy type flag, and fills in expiry date and location index
 * for every type except privilege. Beans compare by scan date so that a sort puts the newest scan
 * first.
 */
package com.dorbefen.hktdcfair.model.bean;

import android.content.Context;
import android.net.UrlQuerySanitizer;

import com.dorbefen.dorbefen_fair.R;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@DatabaseTable(tableName = "my_coupons")
public class DORBEFENMyCouponBean implements Comparable{
    /**
     * Public so queries can refer to the scan date column by name.
     */
    public final static String SCAN_DATE_NAME = "scan_date";
    /**
     * The full scanned URL is the primary key, so scanning the same URL again maps to the same
     * row.
     */
    @DatabaseField(id = true, defaultValue = "")
    private String url;

    @DatabaseField(defaultValue = "")
    private String fairCode;

    @DatabaseField(defaultValue = "")
    private String fiscalYear;

    @DatabaseField(canBeNull = true, columnName = SCAN_DATE_NAME)
    private Date scanDate;

    @DatabaseField(defaultValue = "false")
    private Boolean isRedeemed;

    @DatabaseField(defaultValue = "0")
    private MyCouponType couponType;

    @DatabaseField(canBeNull = true)
    private Date expiryDate;

    @DatabaseField(defaultValue = "0")
    private Integer locationIndex;

    @Override
    public int compareTo(Object another) {
        // Compares the other bean's scan date with this one, reversing the natural order: if the
        // other was scanned later the result is positive, so an ascending sort lists later scans
        // first. The argument must be a DORBEFENMyCouponBean and both scan dates must be set.
        return ((DORBEFENMyCouponBean) another).getScanDate().compareTo(scanDate);
    }

    /**
     * Not a database column; getQuerySanitizer builds it from url once and reuses it on later
     * calls.
     */
    private UrlQuerySanitizer mSanitizer;

    private UrlQuerySanitizer getQuerySanitizer() {
        if (mSanitizer == null) {
            mSanitizer = new UrlQuerySanitizer();
            // Each parameter is registered with a sanitizer that keeps every character except NUL,
            // and parameters that are not registered are dropped when the URL is parsed.
            mSanitizer.registerParameter("coupon_cat", UrlQuerySanitizer.getAllButNulLegal());
            mSanitizer.registerParameter("coupon_desc", UrlQuerySanitizer.getAllButNulLegal());
            mSanitizer.registerParameter("expire_date", UrlQuerySanitizer.getAllButNulLegal());
            mSanitizer.registerParameter("location_id", UrlQuerySanitizer.getAllButNulLegal());
            mSanitizer.registerParameter("type", UrlQuerySanitizer.getAllButNulLegal());
            mSanitizer.registerParameter("title", UrlQuerySanitizer.getAllButNulLegal());
            mSanitizer.registerParameter("faircode", UrlQuerySanitizer.getAllButNulLegal());
            mSanitizer.registerParameter("fiscal_year", UrlQuerySanitizer.getAllButNulLegal());
            mSanitizer.registerParameter("location_desc", UrlQuerySanitizer.getAllButNulLegal());
            mSanitizer.registerParameter("location_id", UrlQuerySanitizer.getAllButNulLegal());
            // Encoded spaces are turned into plus signs before parsing, so both forms decode to a
            // space.
            mSanitizer.parseUrl(url.replace("%20", "+"));
        }

        return mSanitizer;
    }

    public DORBEFENMyCouponBean() {
        //for ormlite
    }

    public DORBEFENMyCouponBean(String url) {
        // The scan time is the moment the bean is built, not a value taken from the URL.
        scanDate = new Date();
        this.url = url;

        fairCode = getQuerySanitizer().getValue("faircode");
        fiscalYear = getQuerySanitizer().getValue("fiscal_year");

        String category = getQuerySanitizer().getValue("coupon_cat");
        String type = getQuerySanitizer().getValue("type");

        if (category != null) {
            // coupon_cat is an index into this list: 0 privilege, 1 drink, 2 dessert, 3 souvenir,
            // 4 scan gift, so "2" gives dessert. A non-number throws NumberFormatException, and a
            // value outside 0 to 4 throws IndexOutOfBoundsException.
            Integer categoryIndex = Integer.valueOf(category);
            couponType = Arrays.asList(MyCouponType.MyCouponTypePrivilege, MyCouponType.MyCouponTypeDrink, MyCouponType.MyCouponTypeDessert, MyCouponType.MyCouponTypeSouvenir, MyCouponType.MyCouponTypeScanGift).get(categoryIndex);

        } else {
            // use as a legacy coupon
            if (type != null && type.equals("H")) {
                // Without coupon_cat, type "H" makes a privilege coupon; any other type, or none,
                // makes a legacy one.
                couponType = MyCouponType.MyCouponTypePrivilege;
            } else {
                couponType = MyCouponType.MycouponTypeLegacy;
            }
        }

        // Privilege coupons skip this block, so their expiryDate and locationIndex stay null,
        // while legacy coupons do get them.
        if (couponType != MyCouponType.MyCouponTypePrivilege) {
            // Without expire_date, the expiry defaults to the moment of the scan.
            expiryDate = new Date();
            String expiryDateString = getQuerySanitizer().getValue("expire_date");
            if (expiryDateString != null) {
                // expire_date is in seconds and Date takes milliseconds, e.g. "90" becomes 90000.
                Long timestamp = Long.valueOf(expiryDateString) * 1000L;

                expiryDate = new Date(timestamp);
            }
            locationIndex = 0;

            String locationId = getQuerySanitizer().getValue("location_id");
            if (locationId != null) {
                locationIndex = Integer.valueOf(locationId);
            }
        }

    }

    public String getUrl() {
        return url;
    }

    public Date getScanDate() {
        return scanDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public Boolean isRedeemed() {
        // Privilege coupons always report false. Other types return the stored flag, which the URL
        // constructor never sets, so it is null on a new bean until redeem or setIsRedeemed is
        // called.
        if (couponType == MyCouponType.MyCouponTypePrivilege) {
            return false;
        }
        return isRedeemed;
    }

    public void redeem() {
        // Changes only the field in memory; nothing is written to the table here.
        isRedeemed = true;
    }

    public String getFairCode() {
        return fairCode;
    }

    public String getFiscalYear() {
        return fiscalYear;
    }

    public MyCouponType getCouponType() {
        return couponType;
    }

    public String getMyCouponTypeDescription(Context context) {

        // Legacy coupons share the drink title, and privilege, the one case not listed, falls
        // through to the privilege filter text.
        switch (couponType) {
            case MyCouponTypeDessert:
                return context.getString(R.string.text_hktdcfair_my_coupon_coupon_title_dessert);

            case MycouponTypeLegacy:
            case MyCouponTypeDrink:
                return context.getString(R.string.text_hktdcfair_my_coupon_coupon_title_drink);

            case MyCouponTypeSouvenir:
                return context.getString(R.string.text_hktdcfair_my_coupon_coupon_title_souvenir);

            case MyCouponTypeScanGift:
                return context.getString(R.string.text_hktdcfair_my_coupon_coupon_title_scan_reward);
        }
        return context.getString(R.string.text_hktdcfair_my_coupon_filter_privilege_coupon);
    }


    public String getCouponDescription() {
        // Legacy and privilege coupons take their text from the title parameter, scan gifts use a
        // fixed text, and drink, dessert and souvenir use coupon_desc; a missing parameter gives
        // null.
        switch (couponType) {
            case MycouponTypeLegacy:
            case MyCouponTypePrivilege:

                return getQuerySanitizer().getValue("title");

            case MyCouponTypeScanGift:
                return "DORBEFEN";

        }
        return getQuerySanitizer().getValue("coupon_desc");
    }

    public Boolean isExpired() {
        // Privilege and legacy coupons never expire; the others expire once the current time is
        // past expiryDate.
        if (couponType == MyCouponType.MyCouponTypePrivilege || couponType == MyCouponType.MycouponTypeLegacy) {
            return false;
        }

        Date today = new Date();
        return today.after(expiryDate);
    }

    public String getExpiryDateDescription(Context context) {
        if (couponType == MyCouponType.MyCouponTypePrivilege || couponType == MyCouponType.MycouponTypeLegacy) {
            return "";
        }

        // Formats as two-digit day, two-digit month and four-digit year, in the device's default
        // time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String reportDate = df.format(expiryDate).toString();

        return new StringBuilder(context.getString(R.string.text_hktdcfair_my_coupon_expiry_date)).append(": ").append(reportDate).toString();
    }

    public String getRedeemLocationDescription() {
        // Returns an empty string, not null, when the URL has no location_desc.
        if (getQuerySanitizer().hasParameter("location_desc")) {
            return getQuerySanitizer().getValue("location_desc");
        }
        return "";
    }


    public int getLocationId() {
        // Reads location_id from the URL on each call instead of using locationIndex, so it also
        // works for privilege coupons. Returns 0 when the parameter is absent and throws
        // NumberFormatException for a non-numeric value.
        if (getQuerySanitizer().hasParameter("location_id")) {
            return Integer.valueOf(getQuerySanitizer().getValue("location_id"));
        }
        return 0;
    }

    public void setIsRedeemed(Boolean isRedeemed) {
        this.isRedeemed = isRedeemed;
    }

    public enum MyCouponType {
        /**
         * The order of these constants does not affect coupon_cat parsing, because the constructor
         * maps indexes through its own explicit list; the URL constructor picks MycouponTypeLegacy
         * only when coupon_cat is missing.
         */
        MyCouponTypePrivilege,
        MyCouponTypeDrink,
        MyCouponTypeDessert,
        MyCouponTypeSouvenir,
        MyCouponTypeScanGift,
        MycouponTypeLegacy,
    }
}
