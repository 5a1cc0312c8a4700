package com.dorbefen.hktdcfair.feature.tradefairs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.DORBEFENFairMenuListItemData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.testsupport.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test fixtures of the fair screens: a stored fair, the landing it opens, its menu. */
public final class FairScreens {

    public static final String SITE_CONFIG = "{\"fiscalYear\":{\"fair\":\"31-32\",\"exhibitor\":\"30-31\"},"
            + "\"fairCategory\":{\"dfcIds\":[\"d1\",\"d2\"]},\"fairName\":{\"en\":\"Toys Fair\"}}";

    private FairScreens() {
    }

    /**
     * Drops the app's singletons, which outlive a test in the shared sandbox while the files and
     * preferences they hold are reset: each test starts as a fresh app start.
     */
    public static void freshState() {
        String[] classes = {
                "com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper",
                "com.dorbefen.hktdcfair.utils.fair.DORBEFENFairExhibitionsApiHelper",
                "com.dorbefen.hktdcfair.utils.fair.DORBEFENFairApiHelper",
                "com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceRepository",
                "com.dorbefen.hktdcfair.feature.eventseminar.EventSeminarHelper",
                "com.dorbefen.hktdcfair.feature.eventseminar.room.SeminarDatabase",
                "com.dorbefen.hktdcfair.utils.content.DORBEFENFairConfigHelper",
                "com.dorbefen.hktdcfair.utils.promotionbanner.DORBEFENFairPromotionBannerHelper",
                "com.dorbefen.hktdcfair.utils.preference.DORBEFENFairUserPreferenceHelper",
                "com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper",
                "com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper",
                "com.dorbefen.hktdcfair.model.DatabaseCreator",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairBookmarkDatabaseHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairUserSearchDatabaseHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeRepository",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairlandingBuyingLeadsHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairlandingHeaderBannerHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairlandingIndustryNewsHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairlandingMiddleAndBottomBannerHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairlandingMoreButtonUrlHelper",
                "com.dorbefen.hktdcfair.utils.database.DORBEFENFairlandingProductHighlightHelper",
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

    /** A fair as the fair list stores it after a fetch. */
    public static DORBEFENFairFairData storedFair() {
        DORBEFENFairFairData fair = new DORBEFENFairFairData();
        fair.setFairName("Toys Fair");
        fair.setFairCode("toysfair");
        fair.setStartDate("20310108120000");
        fair.setEndDate("20310111120000");
        fair.setFairType(false);
        fair.setComingFiscalyear("31-32");
        fair.setFiscalyear("30-31");
        fair.setFairyear("2031");
        fair.setCmsOrder(0);
        DORBEFENFairFairListDataStorageHelper.getHelper(RuntimeEnvironment.getApplication())
                .updateFairList(Collections.singletonList(fair));
        return fair;
    }

    /** Opens the fair as a fair-list row does, and lets its delayed site-config load start. */
    public static DORBEFENFairTradeFairsActivity openLanding(DORBEFENFairFairData fair) {
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        DORBEFENFairTradeFairsActivity.startActivityWithFairData(caller, fair);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DORBEFENFairTradeFairsActivity activity = Robolectric.buildActivity(DORBEFENFairTradeFairsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Taps the landing menu item with the given tag (the screen it opens comes with the next looper run). */
    public static void tapMenu(Activity activity, String tag) {
        GridView grid = activity.findViewById(R.id.hktdcfair_tradefairs_fairlanding_menu_listview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (tag.equals(((DORBEFENFairMenuListItemData) grid.getAdapter().getItem(i)).getItemTag())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + tag);
    }

    /** The fragment now shown in the activity's content frame. */
    public static Fragment shown(DORBEFENFairTradeFairsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown = f;
            }
        }
        return shown;
    }

    /**
     * Waits, without running the main looper, until the server got a request on pathPrefix whose
     * query holds queryPart: whatever that request's answer starts on the main thread waits.
     */
    public static void awaitRequest(LocalServer server, String pathPrefix, String queryPart) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            for (LocalServer.Request r : server.requests()) {
                if (r.path.startsWith(pathPrefix) && r.query != null && r.query.contains(queryPart)) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no request " + pathPrefix + " " + queryPart);
            }
            Thread.sleep(10);
        }
    }

    /**
     * Runs main-looper tasks one at a time until the condition holds, so that the test can act
     * between two steps the app takes on the main thread.
     */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    public static void awaitShown(DORBEFENFairTradeFairsActivity activity, Class<?> type) {
        LocalServer.await(() -> type.isInstance(shown(activity)));
    }
}
