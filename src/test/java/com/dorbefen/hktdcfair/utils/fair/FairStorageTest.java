/*
 * Tests the fair list storage helper in four ways. It checks pruning of my fairs that ended long
 * ago and the ordering of a fair's event days. It also checks that a fair which left the server's
 * list stays out of the fair list, and that observers are notified when the server sends an empty
 * list. Each test starts from a fresh app state and a helper obtained from the application. Fairs
 * are built in memory with end dates relative to now.
 */
package com.dorbefen.hktdcfair.utils.fair;

import com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceRepository;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FairStorageTest {

    DORBEFENFairFairListDataStorageHelper storage;

    @Before
    public void freshApp() {
        FairScreens.freshState();
        storage = DORBEFENFairFairListDataStorageHelper.getHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a fair whose end date is daysAgo days before now, written as yyyyMMddHHmmss. A
     * negative daysAgo puts it in the future, so -5 ends five days ahead.
     */
    static DORBEFENFairFairData fairEnded(String code, int daysAgo) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, -daysAgo);
        DORBEFENFairFairData fair = new DORBEFENFairFairData();
        fair.setFairName(code);
        fair.setFairCode(code);
        fair.setComingFiscalyear("31-32");
        // Locale.US keeps the digits ASCII whatever the default locale is.
        fair.setEndDate(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(end.getTime()));
        return fair;
    }

    /** At start, my fairs that ended more than 29 days ago are removed; recent ones stay. */
    @Test
    public void myFairsEndedLongAgoAreRemovedAtStart() {
        // The fair list holds both fairs before they are added to my fairs by code.
        storage.updateFairList(Arrays.asList(fairEnded("oldfair", 40), fairEnded("newfair", 10)));
        storage.saveFairToMyFairList("oldfair");
        storage.saveFairToMyFairList("newfair");

        // 40 days is past the 29-day limit and 10 days is within it, so only oldfair should go.
        storage.checkOutDateMyFairThenRemove();

        List<DORBEFENFairFairData> kept = storage.getMyFairList();
        assertEquals(1, kept.size());
        assertEquals("newfair", kept.get(0).getFairCode());
    }

    /** A fair's event days come back in date order, whatever order they were stored in. */
    @Test
    public void eventDaysComeBackInDateOrder() {
        DORBEFENFairFairData fair = fairEnded("toysfair", -5);
        // The days are stored out of order on purpose.
        storage.saveFairEventGroupList(fair.getFairPackageIdentifier(), Arrays.asList("2031-01-10", "2031-01-08", "2031-01-09"), "en");

        assertEquals(Arrays.asList("2031-01-08", "2031-01-09", "2031-01-10"),
                storage.getFairEventGroupList(fair.getFairPackageIdentifier().getFairIdentifier(), "en"));
    }

    /** A downloaded fair that has left the server's list stays out of the fair list when preferences change. */
    @Test
    public void preferenceChangeKeepsOldMyFairOutOfTheFairList() {
        storage.updateFairList(Arrays.asList(fairEnded("oldfair", 10)));
        storage.saveFairToMyFairList("oldfair");
        // Replaces the list with a future fair only, so oldfair is no longer in the server's list.
        storage.updateFairList(Arrays.asList(fairEnded("newfair", -5)));

        // Fires the preference observers, as a preference change does.
        DORBEFENFairMyPreferenceRepository.getRepository(RuntimeEnvironment.getApplication()).notifyObservers();

        List<DORBEFENFairFairData> fairs = storage.getFairListFromLocal();
        assertEquals(1, fairs.size());
        assertEquals("newfair", fairs.get(0).getFairCode());
        // oldfair stays in my fairs even though it left the fair list.
        assertEquals(1, storage.getMyFairList().size());
    }

    /** An empty fair list from the server still tells the observers that the list is ready. */
    @Test
    public void emptyFairListFromServerStillNotifies() throws Exception {
        // A server reply with no fairs.
        LocalServer.start().reply("/phr-home/v1/event", 200, "{\"hits\":[]}");
        // A one-element array, so the anonymous observer can set a flag the test reads.
        final boolean[] updated = {false};
        storage.addObserver(new DORBEFENFairFairListDataStorageHelper.FairListObserver() {
            @Override
            public void onUpdate() {
                updated[0] = true;
            }

            @Override
            public void onError(String errorMessage) {
            }
        });

        storage.requestForFairList();

        // onError does not set the flag, so only onUpdate ends this wait.
        LocalServer.await(() -> updated[0]);
        assertTrue(storage.getFairListFromLocal().isEmpty());
    }
}
