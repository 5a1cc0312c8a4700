package com.dorbefen.hktdcfair.feature.mybadge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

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
import java.util.concurrent.ThreadPoolExecutor;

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

    /**
     * Stops the badge poller and lets the previous test's background tasks end, then rebuilds the
     * singletons the tested code keeps in static fields on this test's application, so no late
     * task of an earlier test reaches this test's database through an old context.
     */
    public static void reset() {
        // The badge poller (an AsyncTask loop) may be queued behind another and switch itself on
        // again when it starts, so it is stopped and woken until no task runs.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 5000;
        do {
            DORBEFENFairMyBadgeDatabaseHelper.stopCheckingBadgeStatus();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("AsyncTask #")) {
                    t.interrupt();
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end);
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
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairUserContactProfileInfoHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairContactSuggestTagsHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairBusinessCardImageDatabaseHelper",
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
        // Content and scan-history storage that lanritro keeps in statics: this test's files.
        com.lanritro.content.ContentStore.mContext = app();
        com.lanritro.content.ContentStore.res = app().getResources();
        com.lanritro.ioutil.IOUtilities.mKeepExternalStorageDir = null;
        com.lanritro.content.QRCodeHelper.sQRCodeHistoryArrayList = null;
        DORBEFENFairUserAccountHelper.getInstance(app());
        DORBEFENEbadgeHelper.getInstance(app());
        DORBEFENFairMyBadgeDatabaseHelper.getHelper(app());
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

    /** The next activity the given one started for the class, skipping others (permission asks). */
    public static Intent nextStarted(Activity activity, Class<?> target) {
        for (Intent i; (i = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                return i;
            }
        }
        return null;
    }

    /** The badge scanner's advert as the phone's BLE scan reports it: its name and service UUID. */
    public static android.bluetooth.le.ScanResult scannerAdvert(String name) throws Exception {
        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        Shadows.shadowOf(device).setName(name);
        java.util.UUID uuid = java.util.UUID.fromString("7B29B302-0000-1000-8000-00805F9B34FB");
        java.nio.ByteBuffer record = java.nio.ByteBuffer.allocate(19).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        record.put((byte) 17).put((byte) 0x07).putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits());
        java.lang.reflect.Method parse = android.bluetooth.le.ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        return new android.bluetooth.le.ScanResult(device, (android.bluetooth.le.ScanRecord) parse.invoke(null, (Object) record.array()), -50, 0L);
    }

    /** Bluetooth and location switched on, coarse location granted: what the green tick needs. */
    public static void bluetoothAndLocationOn() {
        Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Shadows.shadowOf((android.location.LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf((Application) app()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in (through the app's own account store) with an account that has no company. */
    public static DORBEFENFairAccountInfo login() {
        return login(false);
    }

    /**
     * Signs in; a full profile has the fields the e-business card needs (mobile, company and its
     * country), its account info posted, its card started and the legacy uid login fetches.
     */
    public static DORBEFENFairAccountInfo login(boolean fullProfile) {
        String extra = fullProfile ? ",\"mobilePhone\":{\"countryCode\":\"852\",\"number\":\"91234567\"},\"company\":\"Lee Trading\"},"
                + "\"extendedProfile\":{\"personalDetails\":{\"position\":\"Buyer\"},\"companyInfo\":{\"tel\":{\"countryCode\":\"852\",\"areaCode\":\"\",\"number\":\"21234567\"},"
                + "\"email\":\"info@lee.example\",\"website\":\"\",\"address\":{\"countryCode\":\"1\",\"line1\":\"1 Harbour Road\"}}}}"
                + ",\"isPostAccountInfoSuccessful\":true,\"eBusinessCardStarted\":true,\"mLegacySsoUid\":\"legacy-1\"}" : "}}}";
        DORBEFENFairAccountInfo info = new Gson().fromJson("{\"dorbefen_sso_user\":{\"ssoUid\":\"" + SSO_UID
                + "\",\"basicProfile\":{\"emailId\":\"" + EMAIL + "\",\"firstName\":\"Ann\",\"lastName\":\"Lee\","
                + "\"countryCode\":\"1\",\"title\":\"1\"" + extra, DORBEFENFairAccountInfo.class);
        DORBEFENFairUserAccountHelper.getInstance(app()).updateAccountInfo(info);
        return info;
    }

    public static String day(int offset) {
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

    /** A BadgeJson as the e-badge API returns it, its data and photo verified. */
    public static String badgeJson(String id, String code, String company) {
        return badgeJson(id, code, company, true);
    }

    public static String badgeJson(String id, String code, String company, boolean verified) {
        return "{\"id\":\"" + id + "\",\"projectCode\":\"" + code.substring(12) + "\",\"year\":\"2025\",\"registrationCode\":\"" + code
                + "\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"salutation\":\"Ms\",\"email\":\"" + EMAIL
                + "\",\"companyName\":\"" + company + "\",\"countryCode\":\"HK\",\"boothNumber\":\"\","
                + "\"isVerifiedData\":\"Y\",\"isVerifiedPhoto\":\"" + (verified ? "Y" : "N") + "\",\"isMarkedDelete\":\"N\",\"unlockCount\":0}";
    }

    /** Stores a badge for the signed-in account the way a redeem does. */
    public static DORBEFENRoomMyBadge storeBadge(String id, String code, String company) {
        return storeBadge(id, code, company, true);
    }

    public static DORBEFENRoomMyBadge storeBadge(String id, String code, String company, boolean verified) {
        DORBEFENRoomMyBadge badge = new DORBEFENRoomMyBadge(new Gson().fromJson(badgeJson(id, code, company, verified), BadgeJson.class), app());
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

    /** All visible text inside the view. */
    public static String textIn(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out);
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

    /** Presses a button (DialogInterface.BUTTON_*) of the alert on top. */
    public static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Text of the dialog's input field; then presses the given CustomDialog button. */
    public static void typeAndPress(String text, int buttonId) {
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.mLayoutView.findViewById(com.dorbefen.appgazilib.R.id.etVmsID)).setText(text);
        dialog.mLayoutView.findViewById(buttonId).performClick();
    }

    /** The text a QR scanner reads from the bitmap. */
    public static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Where the signed-in account's own card QR image is stored, or null. */
    public static String accountQrPath() {
        return DORBEFENFairUserAccountHelper.getInstance(app()).getAccountInfo().getQRCodePath();
    }

    public static String str(int res) {
        return app().getString(res);
    }

    public static DORBEFENFairMyBadgeRepository badges() {
        return DORBEFENFairMyBadgeRepository.getInstance(app());
    }
}
