package com.lanritro.content.util;

public class TimeFormatConst {

    /**
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     * eg. 2016-09-12T06:30:23.017Z
     */
    public static final String TIME_FORMAT_WITH_TIMEZONE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * yyyy-MM-dd HH:mm:ss
     * eg. 2016-09-12 14:30:22
     */
    public static final String TIME_FORMAT_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND_EN = "yyyy-MM-dd HH:mm:ss";


    /**
     * yyyy年M月d日 HH:mm:ss
     * eg. 2016年9月12日 14:30:22
     */
    public static final String TIME_FORMAT_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND_CN = "yyyy年M月d日 HH:mm:ss";

    /**
     * hh:mm a
     * eg. 02:30 PM
     */
    public static final String TIME_FORMAT_TWELVE_HOUR_SYSTEM = "hh:mm a";


    /**
     * HH:mm
     * eg. 02:30
     */
    public static final String TIME_FORMAT_TWENTY_FOUR_HOUR_SYSTEM = "HH:mm";

    /**
     * yyyy-MM-dd
     * eg. 2016-09-12
     */
    public static final String TIME_FORMAT_YEAR_MONTH_DAY_EN = "yyyy-MM-dd";

    /**
     * yyyy/M/d HH:mm
     */
    public static final String TIME_FORMAT_WHATS_NEW_API_EN = "yyyy/M/d HH:mm";

    /**
     * yyyy-MM-dd'T'HH:mm:ssZZZZZ
     */
    public static final String TIME_FORMAT_COUPON_WITH_TIMEZONE = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

    public static final String TIME_FORMAT_STAMP = "yyyyMMddHHmmss";

    /**
     * yyyy年MMMdd日 HH:mm
     * eg. 2016年12月06日 12:00
     */
    public static final String TIME_FORMAT_DOWNLOAD_PACKAGE_CN = "yyyy年MMMdd日 HH:mm";

    /**
     * dd MMM, yyyy HH:mm
     * eg. 06 Dec, 2016 12:00
     */
    public static final String TIME_FORMAT_DOWNLOAD_PACKAGE_EN = "dd MMM, yyyy HH:mm";

}
