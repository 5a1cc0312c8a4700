/*
 * Converts between the fair's date forms (compact yyyyMMddHHmmss strings, yyyy-MM-dd and yy-MM-dd
 * strings, epoch seconds or milliseconds, Android Time objects and UTC ISO-style strings) and
 * display text. Many display methods read the current language code from
 * DORBEFENFairLanguageSettingHelper on each call, so their output follows that setting
 * immediately. They use a Chinese pattern for SC or TC and an English one otherwise. Apart from a
 * format passed in by the caller, every formatter is created inside the call, so no state is kept
 * between calls. Parse failures reach the caller as ParseException, become "Unknown Time", fall
 * back to the current moment or return the input unchanged, depending on the method.
 */
package com.dorbefen.hktdcfair.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The Class DORBEFENFairTimeFormatUtils.
 */
public class DORBEFENFairTimeFormatUtils {

    /**
     * Formate Date from timestamp.
     *
     * @param timeStamp format is yyyyMMddHHmmss
     * @return date in format yyyy-MM-dd
     * @throws ParseException
     */
    public static String formatTimeStampForNewsTime(final String timeStamp) throws ParseException {
        // Null or empty input returns an empty string before any parsing; otherwise a
        // ParseException from the parse below reaches the caller, unlike the getDateFromTimeStamp
        // overloads, which catch it.
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        DateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        DateFormat secondFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The hour, minute and second digits are parsed but then dropped by the date-only output
        // pattern.
        Date date = dateformat.parse(timeStamp);
        return secondFormatter.format(date);
    }

    /**
     * Compare two numeric timestamp strings; returns 0 if either is null.
     * 
     * @param leftTimeStampString
     * @param rightTimeStampString
     * @return
     */
    @SuppressLint("SimpleDateFormat")
	public static int compareTimeStamp(final String leftTimeStampString, final String rightTimeStampString) {
        
        // A null on either side yields 0, the same value as two equal timestamps, so callers
        // cannot tell a missing value from a tie.
        if (leftTimeStampString == null || rightTimeStampString == null) {
            return 0;
        }
        
        // Each string must be plain decimal text, or Long.parseLong throws NumberFormatException,
        // which is not caught here; comparing as numbers means "999" sorts before "1000", and for
        // equal-length yyyyMMddHHmmss values numeric order matches time order.
        final Long leftTimeStamp = Long.valueOf(Long.parseLong(leftTimeStampString));
        final Long rightTimeStamp = Long.valueOf(Long.parseLong(rightTimeStampString));

        int result = leftTimeStamp.compareTo(rightTimeStamp);
        
        return result;
    }
    
    
    
    
    /**
     * Formats an Android Time as local date and time text; the language code comes from the caller
     * rather than from the current setting, and any code other than SC or TC gets the English
     * pattern.
     */
    public static String formatPackageDownloadTime(final Time time, int language) {

        SimpleDateFormat dateFormatter;

        final long timemillis = time.toMillis(false);
        final Date d = new Date(timemillis);

        if (language == DORBEFENFairLanguageSettingHelper.SC_CODE
                || language == DORBEFENFairLanguageSettingHelper.TC_CODE) {
            // The pattern adds 年 and 日 literally but no 月, so the month marker comes from the
            // Chinese locale's MMM text, while the day stays zero-padded.
            dateFormatter = new SimpleDateFormat("yyyy年MMMdd日 HH:mm", Locale.SIMPLIFIED_CHINESE);
        } else {
            dateFormatter = new SimpleDateFormat("dd MMM, yyyy HH:mm", Locale.US);
        }

        return dateFormatter.format(d);
    }

    
  
    
    
    /**
     * Compare two timestamps; returns 0 if either is null.
     *
     * @param leftTimeStamp
     * @param rightTimeStamp
     * @return
     */
    public static int compareTimeStamp(final Long leftTimeStamp, final Long rightTimeStamp) {

        // Same null rule as the String overload: a null on either side reports 0, as if equal.
        if (leftTimeStamp == null || rightTimeStamp == null) {
            return 0;
        }

        int result = leftTimeStamp.compareTo(rightTimeStamp);

        return result;
    }

    /**
     * get date and time form timeStamp by current language.
     *
     * @param timeStamp format is yyyyMMddHHmmss
     * @param dateTime
     * @return date in format yyyy年MMMdd日 HH:mm in TC/SC, dd MMM, yyyy HH:mm otherwise
     */
    @SuppressLint("SimpleDateFormat")
	public static String getDateFromTimeStamp(final String timeStamp, final String dateTime) {
        // Null or empty input gives "" while unparseable input gives "Unknown Time", so callers
        // see two different fallbacks.
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        String dateFromTimeStamp = "";
        SimpleDateFormat displayFormatter;

        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            int language = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();
            if (language == DORBEFENFairLanguageSettingHelper.SC_CODE
                    || language == DORBEFENFairLanguageSettingHelper.TC_CODE) {
                displayFormatter = new SimpleDateFormat("yyyy年MMMdd日 HH:mm", Locale.SIMPLIFIED_CHINESE);
            } else {
                displayFormatter = new SimpleDateFormat("dd MMM, yyyy HH:mm", Locale.US);
            }
            dateFromTimeStamp = displayFormatter.format(dateFormat.parse(timeStamp));

        } catch (final ParseException e) {
            dateFromTimeStamp = "Unknown Time";
        }
        return dateFromTimeStamp;
    }

    /**
     * Formate Date from a yy-MM-dd date string.
     *
     * @param dateString format is yy-MM-dd
     * @return date in format yyyy年M月d日 in TC/SC, d MMM yyyy in EN
     */
    public static String dateFormatSecondTimes(final String dateString) {
        // Every language code other than EN, not only SC and TC, takes the Chinese pattern.
        String text = null;
        if (DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode() != DORBEFENFairLanguageSettingHelper.EN_CODE) {
            // SimpleDateFormat expands the two-digit yy into a full year inside a window around
            // the current date, which is what the four-digit yyyy output then prints.
            text = dateChangeFormat(dateString, "yy-MM-dd", "yyyy年M月d日");
        } else {
            text = dateChangeFormat(dateString, "yy-MM-dd", "d MMM yyyy");
        }
        return text;
    }

    /**
     * Formate Date from timestamp.
     *
     * @param timeStamp format is yyyyMMddHHmmss
     * @return date in format yyyy年M月d日 HH:mm in TC/SC, yyyy-MM-dd HH:mm otherwise
     */
    @SuppressLint("SimpleDateFormat")
	public static String getOrderDate(final String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        String dateFromTimeStamp = "";
        SimpleDateFormat displayFormatter;

        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            int language = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();
            if (language == DORBEFENFairLanguageSettingHelper.SC_CODE
                    || language == DORBEFENFairLanguageSettingHelper.TC_CODE) {
                // Chinese output leaves M and d unpadded while the English pattern pads them, e.g.
                // the ninth of March at 14:05 gives "YYYY年3月9日 14:05" or "YYYY-03-09 14:05".
                displayFormatter = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.SIMPLIFIED_CHINESE);
            } else {
                displayFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            }
            dateFromTimeStamp = displayFormatter.format(dateFormat.parse(timeStamp));
        } catch (final ParseException e) {
            dateFromTimeStamp = "Unknown Time";
        }
        return dateFromTimeStamp;
    }

    /**
     * Formate order detail time from timestamp.
     *
     * @param timeStamp format is yyyyMMddHHmmss
     * @return date in format yyyy年M月d日 HH:mm:ss in TC/SC, yyyy-MM-dd HH:mm:ss otherwise
     */
    @SuppressLint("SimpleDateFormat")
	public static String getOrderDetailTime(final String timeStamp) {

        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }

        String dateFromTimeStamp = "";
        SimpleDateFormat displayFormatter;

        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            int language = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();
            if (language == DORBEFENFairLanguageSettingHelper.SC_CODE
                    || language == DORBEFENFairLanguageSettingHelper.TC_CODE) {
                // Differs from getOrderDate only by the trailing :ss in both patterns.
                displayFormatter = new SimpleDateFormat("yyyy年M月d日 HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
            } else {
                displayFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            }
            dateFromTimeStamp = displayFormatter.format(dateFormat.parse(timeStamp));
        } catch (final ParseException e) {
            dateFromTimeStamp = "Unknown Time";
        }
        return dateFromTimeStamp;
    }

    /**
     * get Date form timeStamp.
     *
     * @param timeStamp format is yyyyMMddHHmmss
     * @return date in format yyyy-MM-dd
     */
    @SuppressLint("SimpleDateFormat")
	public static String getDateFromTimeStamp(final String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        String dateFromTimeStamp = "";
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            DateFormat realFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // The output is the same in every language.
            dateFromTimeStamp = realFormat.format(dateFormat.parse(timeStamp));
        } catch (final ParseException e) {
            dateFromTimeStamp = "Unknown Time";
        }
        return dateFromTimeStamp;
    }

    @SuppressLint("SimpleDateFormat")
	public static Date parseFairDateString(final String dateString) {
        // Both parse failures and NumberFormatException fall back to the current moment, so a bad
        // input is indistinguishable from "now" to callers.
        Date date;
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            date = dateFormat.parse(dateString);
        } catch (final ParseException e) {
            date = new Date();
        } catch (final NumberFormatException e) {
            date = new Date();
        }
        return date;
    }

    /**
     * get Date from timeStamp.
     *
     * @return date in format yyyy-MM-dd
     */

    public static String getDateFromTimeStamp(final long timeStamp) {
        // The input is in seconds; multiplying by 1000 gives milliseconds, e.g. 86400 becomes
        // 86400000, one day after the epoch, which is then printed in the device's default time
        // zone.
        final long timestampMillis = timeStamp * 1000;

        final Date date = new Date(timestampMillis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return formatter.format(date);
    }

    /**
     * get current date.
     *
     * @return date in format yyyy-MM-dd
     */
    @SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
        // Calendar.getInstance uses the default time zone, so "today" follows the device clock and
        // zone.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return df.format(c.getTime());
    }

    /**
     * Parses a yyyy-MM-dd string as midnight in the default time zone and returns its epoch
     * milliseconds; a ParseException reaches the caller.
     */
    public static long getTimeStampFromDateString(final String dateTime) throws ParseException {
        String format = "yyyy-MM-dd";
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        Date date = formatter.parse(dateTime);
        return date.getTime();

    }

    /**
     * The caller's format decides the pattern, locale, time zone and leniency used for the parse.
     */
    public static long getTimeStampFromDateString(final String dateTime, DateFormat format) throws ParseException {
        Date date = format.parse(dateTime);
        return date.getTime();
    }

    /**
     * Builds a fair's date label from yyyyMMddHHmmss start and end strings, leaving out a year or
     * month that the two ends share.
     */
    @SuppressLint("SimpleDateFormat")
	public static String formatTimeForFairDetailLayout(final String startTimeStr, final String endTimeStr,
            int language) throws ParseException {

        if (TextUtils.isEmpty(startTimeStr)) {
            return "";
        }

        // isZh picks word order and separators only; month names come from the current language
        // locale, which is read separately from the language argument.
        boolean isZh = (language == DORBEFENFairLanguageSettingHelper.SC_CODE)
                || (language == DORBEFENFairLanguageSettingHelper.TC_CODE);
        final Locale locale = DORBEFENFairLanguageSettingHelper.getCurrentLanguageLocale();
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", locale);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", locale);
        SimpleDateFormat dayFormat = new SimpleDateFormat("d", locale);

        // A ParseException on either timestamp propagates to the caller.
        Date startTime = timeStampFormat.parse(startTimeStr);

        String startYear = yearFormat.format(startTime);
        String startMonth = monthFormat.format(startTime);
        String startDay = dayFormat.format(startTime);

        // Without an end time the label is month and year only, e.g. "Mar YYYY" in English.
        if (TextUtils.isEmpty(endTimeStr)) {
            if (isZh) {
                return String.format("%s年%s", startYear, startMonth); // YYYY年M月
            } else {
                return String.format("%s %s", startMonth, startYear);// M YYYY
            }
        }

        Date endTime = timeStampFormat.parse(endTimeStr);
        String endYear = yearFormat.format(endTime);
        String endMonth = monthFormat.format(endTime);
        String endDay = dayFormat.format(endTime);

        final String format;
        // The branches step from the coarsest difference: different years show two full dates, the
        // same year with different months shows the year once, and the same month also shows the
        // month once.
        if (!startYear.equals(endYear)) {
            if (isZh) {
                format = String.format("%s年%s%s日~%s年%s%s日", startYear, startMonth, startDay, endYear, endMonth, endDay);// YYYY年M月日~YYYY年M月日
            } else {
                format = String.format("%s %s %s-%s %s %s", startDay, startMonth, startYear, endDay, endMonth, endYear);// D M YYYY - D M YYYY
            }
        } else {
            if (!startMonth.equals(endMonth)) {
                if (isZh) {
                    format = String.format("%s年%s%s日~%s%s日", endYear, startMonth, startDay, endMonth, endDay);// YYYY年M月D日~M月D日
                } else {
                    // e.g. 28 March to 2 April of one year gives "28 Mar-2 Apr YYYY".
                    format = String.format("%s %s-%s %s %s", startDay, startMonth, endDay, endMonth, endYear);// D M-D M YYYY
                }
            } else {
                if (isZh) {
                    format = String.format("%s年%s%s日~%s日", endYear, endMonth, startDay, endDay);// YYYY年M月D日~D日
                } else {
                    // e.g. days 5 to 9 of one month gives "5-9 Mar YYYY" in English.
                    format = String.format("%s-%s %s %s", startDay, endDay, endMonth, endYear);// D-D M YYYY
                }
            }
        }
        return format;
    }

    /**
     * the method is used to formate a yyyy-MM-dd date to d/M/yyyy, or a date range to d/M-d/M/yyyy
     *
     * @param startTimeStr
     * @param endTimeStr
     * @return
     * @throws ParseException
     */
    @SuppressLint("SimpleDateFormat")
	public static String formatTimeForEbadgeLayout(final String startTimeStr, final String endTimeStr)
            throws ParseException {
        // Unlike the fair detail label, both inputs here are yyyy-MM-dd strings, and a
        // ParseException propagates.
        if (TextUtils.isEmpty(startTimeStr)) {
            return "";
        }

        final Locale locale = DORBEFENFairLanguageSettingHelper.getCurrentLanguageLocale();
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", locale);
        // M and d are unpadded, so the fifth of March prints as 5/3.
        SimpleDateFormat monthFormat = new SimpleDateFormat("M", locale);
        SimpleDateFormat dayFormat = new SimpleDateFormat("d", locale);
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final Date startTime = (timeStampFormat).parse(startTimeStr);
        String startYear = yearFormat.format(startTime);
        String startMonth = monthFormat.format(startTime);
        String startDay = dayFormat.format(startTime);
        if (TextUtils.isEmpty(endTimeStr)) {
            return String.format("%s/%s/%s", startDay, startMonth, startYear);
            
        }
        
        final Date endTime = (timeStampFormat).parse(endTimeStr);
        String endYear = yearFormat.format(endTime);
        String endMonth = monthFormat.format(endTime);
        String endDay = dayFormat.format(endTime);
        // A range prints only the end year, e.g. starting 5 March and ending 9 April gives
        // "5/3-9/4/YYYY", even when the start lies in a different year.
        return String.format("%s/%s-%s/%s/%s", startDay, startMonth, endDay, endMonth, endYear);
    }

    /**
     * Drops the time of day from both dates, then adds one day at a time until the start reaches
     * the end, so the cost grows with the gap; 23:00 on one day to 01:00 the next counts as 1, and
     * an end on or before the start gives 0, never a negative number.
     */
    public static int daysBetween(final Date startDate, final Date endDate) {
        final Calendar sDate = getDatePart(startDate);
        final Calendar eDate = getDatePart(endDate);

        int daysBetween = 0;
        while (sDate.before(eDate)) {
            // Calendar.add by day keeps the local midnight even across a daylight-saving change,
            // where adding a fixed 24 hours would not.
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Returns midnight of the day that many days before today; 0 gives the start of today and a
     * negative count moves forward.
     */
    public static Date getDateBeforeCurrentDate(final int days) {
        Calendar cal = getDatePart(new Date(System.currentTimeMillis()));
        cal.add(Calendar.DATE, -days);
        return cal.getTime();
    }

    // Return a date with the time set to 00:00:00.
    public static Calendar getDatePart(final Date date) {
        // Truncation happens in the default time zone, so one instant can fall on different days
        // in different zones.
        Calendar cal = Calendar.getInstance(); // get calendar instance.
        cal.setTime(date); // set cal to date.
        cal.set(Calendar.HOUR_OF_DAY, 0); // set hour to midnight.
        cal.set(Calendar.MINUTE, 0); // set minute in hour.
        cal.set(Calendar.SECOND, 0); // set second in minute.
        cal.set(Calendar.MILLISECOND, 0); // set millisecond in second.
        return cal; // return the date part.
    }

    /**
     * return date format as the following rule: 1.if the message date is today, then format as HH:mm 2.if the message date is this year, then
     * format as MMM dd (M月d日 in TC/SC) 3.otherwise format as yyyy-MM-dd (yyyy年M月d日 in TC/SC)
     *
     * @param date
     * @return
     */
    public static String formatMessageDateString(final Date date) {
        return dateFormatToString(date, false);
    }

    /**
     * Same rules as formatMessageDateString except that other dates in the current year keep their
     * year.
     */
    public static String orderMessageDateString(final Date date) {
        return dateFormatToString(date, true);
    }

    /**
     * format date relative to today; an order date within this year keeps its year
     *
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
	public static String dateFormatToString(final Date date, boolean isOrder) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int messageYear = cal.get(Calendar.YEAR);
        int messageDay = cal.get(Calendar.DAY_OF_YEAR);
        int languageCode = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();

        // The one Calendar is reused: the message's year and day are read first, and only then is
        // it moved to now.
        cal.setTime(new Date());
        int todayYear = cal.get(Calendar.YEAR);
        SimpleDateFormat formtDate = null;
        // The year is checked first and today is matched by day of year, so a later hour today
        // still shows HH:mm, and later dates this year take the month-and-day branch.
        if (messageYear == todayYear) {
            int todayDay = cal.get(Calendar.DAY_OF_YEAR);
            if (messageDay == todayDay) {
                String timeStr = "HH:mm";
                // Today is always shown as 24-hour HH:mm, in every language and whatever isOrder
                // is.
                formtDate = new SimpleDateFormat(timeStr, Locale.US);
                return formtDate.format(date);
            } else {
                String timeStr = "";
                if (languageCode == DORBEFENFairLanguageSettingHelper.SC_CODE
                        || languageCode == DORBEFENFairLanguageSettingHelper.TC_CODE) {
                    timeStr = isOrder ? "yyyy年M月d日" : "M月d日";
                    formtDate = new SimpleDateFormat(timeStr, Locale.SIMPLIFIED_CHINESE);
                } else {
                    // e.g. 9 March of this year gives "Mar 09" for a message and "YYYY-03-09" for
                    // an order.
                    timeStr = isOrder ? "yyyy-MM-dd" : "MMM dd";
                    formtDate = new SimpleDateFormat(timeStr, Locale.US);
                }
                return formtDate.format(date);
            }
        } else {
            // Dates in other years always show the year, for messages and orders alike.
            String timeStr = "";
            if (languageCode == DORBEFENFairLanguageSettingHelper.SC_CODE
                    || languageCode == DORBEFENFairLanguageSettingHelper.TC_CODE) {
                timeStr = "yyyy年M月d日";
                formtDate = new SimpleDateFormat(timeStr, Locale.SIMPLIFIED_CHINESE);
            } else {
                timeStr = "yyyy-MM-dd";
                formtDate = new SimpleDateFormat(timeStr, Locale.US);
            }
            return formtDate.format(date);
        }
    }

    @SuppressLint("SimpleDateFormat")
	public static String dateChangeFormat(final String dateString, final String oldDataFormat,
            final String newDataFormat) {
        SimpleDateFormat newDataDateFormat;
        SimpleDateFormat oldDataDateFormat;

        // Parse and output share one locale, US for EN and SIMPLIFIED_CHINESE for every other
        // code, so month names in the old pattern must be in that language.
        if (DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode() == DORBEFENFairLanguageSettingHelper.EN_CODE) {
            newDataDateFormat = new SimpleDateFormat(newDataFormat, Locale.US);
            oldDataDateFormat = new SimpleDateFormat(oldDataFormat, Locale.US);
        } else {
            newDataDateFormat = new SimpleDateFormat(newDataFormat, Locale.SIMPLIFIED_CHINESE);
            oldDataDateFormat = new SimpleDateFormat(oldDataFormat, Locale.SIMPLIFIED_CHINESE);
        }

        Date date;
        try {
            date = oldDataDateFormat.parse(dateString);
            return newDataDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // A ParseException returns the input unchanged, so a bad string is shown as-is instead
            // of failing.
            return dateString;
        }
    }

    /**
     * format timestamp like "d MMM YYYY" in EN, "YYYY年M月d日" in TC/SC
     *
     * @param timeStamp
     * @return time text
     */
    public static String formatTimestampToDate(final String timeStamp) {
        String result = "";
        // Any non-EN code uses the Chinese pattern; the input here is decimal epoch milliseconds,
        // not yyyyMMddHHmmss.
        if (DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode() == DORBEFENFairLanguageSettingHelper.EN_CODE) {
            result = formatTimestampToDate(timeStamp, "d MMM yyyy", Locale.US);
        } else {
            result = formatTimestampToDate(timeStamp, "yyyy年M月d日", Locale.SIMPLIFIED_CHINESE);
        }
        return result;
    }

    /**
     * format like "yyyy-MM"
     *
     * @param timeStamp
     * @return
     */
    @SuppressLint("SimpleDateFormat")
	public static String formatTimestampYearAndMonth(final String timeStamp) {
        // Uses the US locale and the device's default time zone.
        return formatTimestampToDate(timeStamp, "yyyy-MM");
    }

    public static String formatTimestampToDate(final String timeStamp, final String format) {
        return formatTimestampToDate(timeStamp, format, Locale.US);
    }
    
    @SuppressLint("SimpleDateFormat")
	public static String formatTimestampToDate(final String timeStamp, final String format, final Locale locale) {
        // Long.parseLong throws NumberFormatException for null, empty or non-numeric text, and it
        // propagates; the value is read as milliseconds.
        Date date = new Date(Long.parseLong(timeStamp));
        SimpleDateFormat timeFormat = new SimpleDateFormat(format, locale);
        return timeFormat.format(date);
    }

    /**
     * format a millisecond timestamp as yyyy-MM-dd HH:mm:ss
     *
     * @param timeStamp
     * @return
     */
    @SuppressLint("SimpleDateFormat")
	public static String exchangeFormatTime(final String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        // Only non-empty text reaches parseLong here, so null and "" give "" instead of an
        // exception.
        Date date = new Date(Long.parseLong(timeStamp));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return simpleDateFormat.format(date);
    }

    /**
     * format time to Fair time rule.
     *
     * @param time format is long
     * @return format is yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC
     */
    @SuppressLint("SimpleDateFormat")
	public static String formatFairTimeWithUTCTimeZone(Long time) {

        // time must be non-null, since it is unboxed for the Date constructor.
        Date date = new Date(time);

        TimeZone tz = TimeZone.getTimeZone("UTC");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The 'Z' in the pattern is literal text, so without this UTC zone the output would show
        // device-local time still marked Z; e.g. 0 gives "1970-01-01T00:00:00.000Z".
        df.setTimeZone(tz);

        return df.format(date);
    }

    /**
     * parse Fair UTC time to local time stamp.
     *
     * @param time format is yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC
     * @return format is yyyyMMddHHmmss, or the input if it cannot be parsed
     */
    @SuppressLint("SimpleDateFormat")
	public static String parseFairTimeWithUTCTimeZone(String time) {

        SimpleDateFormat utcInputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // The input is read as UTC whatever the device zone is.
        utcInputFormat.setTimeZone(tz);

        // No zone is set here, so the output is in the device's default zone; in a zone eight
        // hours ahead, 00:00 UTC becomes 08:00.
        SimpleDateFormat localOutputFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

        String result;
        try {
            result = localOutputFormat.format(utcInputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            // On failure the original UTC text comes back, which is not in yyyyMMddHHmmss form.
            result = time;
        }

        return result;

    }

}
