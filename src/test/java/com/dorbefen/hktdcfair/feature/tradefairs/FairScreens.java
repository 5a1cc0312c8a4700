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

import java.time.Duration;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** Test fixtures of the fair screens: a stored fair, the landing it opens, its menu. */
public final class FairScreens {

    public static final String SITE_CONFIG = "{\"fiscalYear\":{\"fair\":\"31-32\",\"exhibitor\":\"30-31\"},"
            + "\"fairCategory\":{\"dfcIds\":[\"d1\",\"d2\"]},\"fairName\":{\"en\":\"Toys Fair\"}}";

    private FairScreens() {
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

    /** Taps the landing menu item with the given tag. */
    public static void tapMenu(Activity activity, String tag) {
        GridView grid = activity.findViewById(R.id.hktdcfair_tradefairs_fairlanding_menu_listview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (tag.equals(((DORBEFENFairMenuListItemData) grid.getAdapter().getItem(i)).getItemTag())) {
                grid.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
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

    public static void awaitShown(DORBEFENFairTradeFairsActivity activity, Class<?> type) {
        LocalServer.await(() -> type.isInstance(shown(activity)));
    }
}
