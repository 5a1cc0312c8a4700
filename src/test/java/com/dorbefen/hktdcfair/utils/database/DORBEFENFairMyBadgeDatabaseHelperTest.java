/*
 * Tests the badge store's move from the older ORMLite table to Room at app start, and the timed
 * clearing of a badge's green tick. Both use the shared Room repository. The tick test starts a
 * status check and shortens the static tick duration, so tearDown stops the check and restores the
 * duration for later tests.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.app.Application;
import android.preference.PreferenceManager;

import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.DORBEFENFairRoomConvertFlag;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairMyBadgeDatabaseHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved so tearDown can undo the 500 ms value set below.
     */
    private final int greenTick = ContentStore.GREEN_TICK_DURATION;

    @After
    public void tearDown() {
        DORBEFENFairMyBadgeDatabaseHelper.stopCheckingBadgeStatus();
        ContentStore.GREEN_TICK_DURATION = greenTick;
    }

    /** App start moves the badges an older version kept in ORMLite into the Room store, once. */
    @Test
    public void appStartMovesOldOrmLiteBadgesToRoom() {
        DORBEFENFairMyBadgeDatabaseHelper helper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(app);
        // A row written straight into the ORMLite table, as an older app version would have left
        // it.
        helper.getWritableDatabase().execSQL("INSERT INTO my_badge (id, registrationCode, ssoUID, fairCode, year, fairStartDate)"
                + " VALUES ('1234', 'REG-1', 'u1', 'toysfair', '2026', '2026-01-05')");
        // Without the convert flag the move counts as not yet done, so app start runs it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove(DORBEFENFairRoomConvertFlag.KEY_DB_CONVERT_MY_BADGE).commit();

        app.onCreate();

        DORBEFENRoomMyBadge moved = DORBEFENFairMyBadgeRepository.getInstance(app).getById("1234");
        assertNotNull(moved);
        assertEquals("REG-1", moved.getRegistrationCode());
        assertEquals("toysfair", moved.getFairCode());
        // The flag is set after the move, which keeps it from running a second time.
        assertTrue(DORBEFENFairRoomConvertFlag.hasConvertMyBadge(app));
    }

    /** A scanned badge shows the green tick for GREEN_TICK_DURATION, then the status check clears it. */
    @Test
    public void greenTickClearsWhenItsDurationIsOver() {
        ContentStore.GREEN_TICK_DURATION = 500;
        DORBEFENFairMyBadgeRepository repository = DORBEFENFairMyBadgeRepository.getInstance(app);
        DORBEFENRoomMyBadge badge = new DORBEFENRoomMyBadge();
        badge.setId("1234");
        badge.setRegistrationCode("REG-1");
        repository.insertMyBadge(badge);
        DORBEFENFairMyBadgeDatabaseHelper helper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(app);

        long before = System.currentTimeMillis();
        // Marks the badge as scanned, with its expiry taken from the current time plus
        // GREEN_TICK_DURATION.
        helper.updateEbadgeStatus("1234", true);

        DORBEFENRoomMyBadge ticked = repository.getById("1234");
        long expiry = ticked.getExpireDate().getTime();
        // Example: before = 1000 gives an expiry no earlier than 1500 and no later than the time
        // of this check plus 500.
        assertTrue(expiry >= before + 500 && expiry <= System.currentTimeMillis() + 500);
        // The status check is expected to clear the tick once the 500 ms expiry has passed.
        LocalServer.await(() -> !repository.getById("1234").getScanStatus());
        assertTrue(repository.getAllStatusBadges().isEmpty());
    }
}
