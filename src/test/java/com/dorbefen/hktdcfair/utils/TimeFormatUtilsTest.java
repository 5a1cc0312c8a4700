/*
 * Checks the date formatting helpers against fixed inputs under a chosen app language and default
 * time zone. Each test sets the language through a freshly built language helper, and the @After
 * method restores the JVM's default zone and English, so a test that changes either leaves nothing
 * behind for the next.
 */
package com.dorbefen.hktdcfair.utils;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** Dates of orders, fairs, badges and messages as the screens show them. */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void back() {
        // The default zone is JVM-wide. The UTC test sets Hong Kong, and without this later tests
        // would format in that zone.
        TimeZone.setDefault(zone);
        language(DORBEFENFairLanguageSettingHelper.EN_CODE);
    }

    private void language(int code) {
        // Clearing the cached singleton makes getInstance build a new helper from app, so the
        // language set next does not depend on an instance left by an earlier test.
        ReflectionHelpers.setStaticField(DORBEFENFairLanguageSettingHelper.class, "dorbefenFairLanguageSettingHelper", null);
        DORBEFENFairLanguageSettingHelper.getInstance(app).setCurrentLanguage(code);
    }

    @Test
    public void orderTimesFollowTheLanguageAndReportBadInput() {
        language(DORBEFENFairLanguageSettingHelper.EN_CODE);
        // The input is a 14-digit yyyyMMddHHmmss stamp, and this format drops the seconds.
        assertEquals("2026-03-05 09:30", DORBEFENFairTimeFormatUtils.getOrderDate("20260305093000"));
        // Input not in the 14-digit form gives the fallback text instead of an exception.
        assertEquals("Unknown Time", DORBEFENFairTimeFormatUtils.getOrderDetailTime("2026-03-05"));
        // Empty input gives empty output, not the unknown-time text.
        assertEquals("", DORBEFENFairTimeFormatUtils.getOrderDate(""));
        language(DORBEFENFairLanguageSettingHelper.SC_CODE);
        assertEquals("2026年3月5日 09:30:15", DORBEFENFairTimeFormatUtils.getOrderDetailTime("20260305093015"));
    }

    @Test
    public void fairDateRangesShortenSharedMonthAndYear() throws Exception {
        language(DORBEFENFairLanguageSettingHelper.EN_CODE);
        // Start and end share month and year, so the start shows only its day.
        assertEquals("3-6 Mar 2026", DORBEFENFairTimeFormatUtils.formatTimeForFairDetailLayout("20260303000000", "20260306000000", 0));
        assertEquals("30 Mar-2 Apr 2026", DORBEFENFairTimeFormatUtils.formatTimeForFairDetailLayout("20260330000000", "20260402000000", 0));
        // The years differ, so both ends keep their own month and year.
        assertEquals("30 Dec 2026-2 Jan 2027", DORBEFENFairTimeFormatUtils.formatTimeForFairDetailLayout("20261230000000", "20270102000000", 0));
        assertEquals("3/5-7/5/2026", DORBEFENFairTimeFormatUtils.formatTimeForEbadgeLayout("2026-05-03", "2026-05-07"));
    }

    @Test
    public void fairUtcTimesConvertToLocalTimestamps() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
        // 09:30 UTC plus Hong Kong's eight hours gives 17:30 local time.
        assertEquals("20260305173000", DORBEFENFairTimeFormatUtils.parseFairTimeWithUTCTimeZone("2026-03-05T09:30:00.000Z"));
        assertEquals("2026-03-05T09:30:00.000Z", DORBEFENFairTimeFormatUtils.formatFairTimeWithUTCTimeZone(1772703000000L));
        // Unparseable input is handed back unchanged.
        assertEquals("not a time", DORBEFENFairTimeFormatUtils.parseFairTimeWithUTCTimeZone("not a time"));
    }
}
