package com.dorbefen.hktdcfair.feature.mybadge;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.content.ComponentName;
import android.content.Context;

import com.dorbefen.hktdcfair.model.DatabaseCreator;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.BadgeJson;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeRepository;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENBadgeUtils;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.google.gson.Gson;

import com.dorbefen.hktdcfair.utils.beacon.BluetoothLeCentralService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.lanritro.activity.CustomDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Test data for the badge, coupon and scan tests: a signed-in account, one cached e-badge
 * config (year 2025, project 123) and badges built from server-shaped JSON. Also clears the
 * process-wide singletons, which Robolectric keeps from one test to the next.
 */
public final class BadgeFixtures {
    /** 15 hex digits: chars 6-7 year "25", 8-9 source "01", 10-11 visitor "02", 12-14 project "123". */
    public static final String CODE = "A1B2C3250102123";
    /** A badge of the second fair (project 124). */
    public static final String CODE2 = "A1B2C4250102124";
    public static final String SSO_UID = "sso-1";
    public static final String EMAIL = "ann@mail.example";

    private BadgeFixtures() {
    }

    /** Nulls the singletons the tested code keeps in static fields, and stops the badge poller. */
    public static void reset() {
        DORBEFENFairMyBadgeDatabaseHelper.stopCheckingBadgeStatus();
        String[] classes = {
                "com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper",
                "com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper",
                "com.dorbefen.hktdcfair.model.DatabaseCreator",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeRepository",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENNewMyCouponDatabaseHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyCouponDatabaseHelper",
                "com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper",
                "com.dorbefen.hktdcfair.feature.mycoupons.CouponRepository",
                "com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairBookmarkDatabaseHelper",
        };
        for (String name : classes) {
            try {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                            && !f.getType().equals(String.class)) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Makes bindService hand out the real BluetoothLeCentralService binder, as Android does for a
     * local service (Robolectric does not create bound services by itself).
     */
    public static void bindBleService() {
        BluetoothLeCentralService service = Robolectric.buildService(BluetoothLeCentralService.class).create().get();
        Shadows.shadowOf((Application) app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), BluetoothLeCentralService.class), service.onBind(null));
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in through the app's own account store. */
    public static DORBEFENFairAccountInfo login() {
        DORBEFENFairAccountInfo info = new Gson().fromJson("{\"dorbefen_sso_user\":{\"ssoUid\":\"" + SSO_UID
                + "\",\"basicProfile\":{\"emailId\":\"" + EMAIL + "\",\"firstName\":\"Ann\",\"lastName\":\"Lee\","
                + "\"countryCode\":\"1\",\"title\":\"1\"}}}", DORBEFENFairAccountInfo.class);
        DORBEFENFairUserAccountHelper.getInstance(app()).updateAccountInfo(info);
        return info;
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
    }

    /** GET /v1/configs reply: fairs 2025/123 and 2025/124, running from yesterday to next month. */
    public static String configJson(boolean paperToEBadge, boolean photo) {
        return "[" + config("123", paperToEBadge, photo) + "," + config("124", paperToEBadge, photo) + "]";
    }

    private static String config(String project, boolean paperToEBadge, boolean photo) {
        String from = day(-1);
        String to = day(30);
        return "{\"projectNumber\":\"" + project + "\",\"year\":\"2025\",\"fairCode\":\"fair" + project + "\",\"fiscalYear\":\"25-26\","
                + "\"fairStartDate\":\"" + from + "\",\"fairEndDate\":\"" + to + "\",\"ebadgeImageUrl\":\"\","
                + "\"validPeriodStartDate\":\"" + from + "\",\"validPeriodEndDate\":\"" + to + "\","
                + "\"buyerAttendanceStartDate\":\"" + from + "\",\"buyerAttendanceEndDate\":\"" + to + "\","
                + "\"exhibitorBadgeValidPeriodStartDate\":\"" + from + "\",\"exhibitorBadgeValidPeriodEndDate\":\"" + to + "\","
                + "\"exhibitorAttendanceStartDate\":\"" + from + "\",\"exhibitorAttendanceEndDate\":\"" + to + "\","
                + "\"fairNameList\":{\"values\":\"[{\\\"locale\\\":\\\"en\\\",\\\"name\\\":\\\"Jewellery Show\\\"}]\"},"
                + "\"enableEBadge\":true,\"enablePaperBadgeToEBadge\":" + paperToEBadge + ",\"enablePhotoEBadge\":" + photo + "}";
    }

    /** Caches the config the way the app does after GET /v1/configs. */
    public static void saveConfig(boolean paperToEBadge, boolean photo) {
        DORBEFENEbadgeHelper.getInstance(app()).saveEBadgeConfigList(
                DORBEFENBadgeUtils.getBadgeConfigList(configJson(paperToEBadge, photo)));
    }

    /** A BadgeJson as the e-badge API returns it. */
    public static String badgeJson(String id, String code, String company) {
        return "{\"id\":\"" + id + "\",\"projectCode\":\"" + code.substring(12) + "\",\"year\":\"2025\",\"registrationCode\":\"" + code
                + "\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"salutation\":\"Ms\",\"email\":\"" + EMAIL
                + "\",\"companyName\":\"" + company + "\",\"countryCode\":\"HK\",\"boothNumber\":\"\","
                + "\"isVerifiedData\":\"Y\",\"isVerifiedPhoto\":\"Y\",\"isMarkedDelete\":\"N\",\"unlockCount\":0}";
    }

    /** Stores a badge for the signed-in account the way a redeem does. */
    public static DORBEFENRoomMyBadge storeBadge(String id, String code, String company) {
        DORBEFENRoomMyBadge badge = new DORBEFENRoomMyBadge(new Gson().fromJson(badgeJson(id, code, company), BadgeJson.class), app());
        DORBEFENFairMyBadgeDatabaseHelper.getHelper(app()).checkAndSaveBadge(badge);
        return badge;
    }

    /** All text shown by the dialog on top (message, title, buttons). */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Text of the dialog's input field; then presses the given CustomDialog button. */
    public static void typeAndPress(String text, int buttonId) {
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.mLayoutView.findViewById(com.dorbefen.appgazilib.R.id.etVmsID)).setText(text);
        dialog.mLayoutView.findViewById(buttonId).performClick();
    }

    public static String str(int res) {
        return app().getString(res);
    }

    public static DORBEFENFairMyBadgeRepository badges() {
        return DORBEFENFairMyBadgeRepository.getInstance(app());
    }
}
