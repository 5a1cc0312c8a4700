/*
 * Checks that DORBEFENOfflineBadgeActivity shows one stored offline badge: two rows go into the
 * Room offline-badge table, and the screen's display name, registration code and decoded QR image
 * must all come from the second row.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.DatabaseCreator;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomOfflineBadge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;

/** The offline badge the home screen opens once a badge was activated for offline use. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENOfflineBadgeActivityTest {

    @Test
    public void showsLatestOfflineBadgeWithScannableCode() throws Exception {
        BadgeFixtures.reset();
        DORBEFENRoomOfflineBadge old = new DORBEFENRoomOfflineBadge();
        old.setQrCodeString("OLDCODE");
        old.setDisplayName("Old Name");
        // The rows expire 1000 ms and 2000 ms after the epoch. The later-expiring row is also the
        // one inserted second, so this test does not tell ordering by expiry apart from ordering
        // by insertion.
        old.setExpireDate(new Date(1000L));
        DORBEFENRoomOfflineBadge latest = new DORBEFENRoomOfflineBadge();
        latest.setQrCodeString(BadgeFixtures.CODE);
        latest.setDisplayName("Ann Lee");
        latest.setExpireDate(new Date(2000L));
        DatabaseCreator.getAppDatabase(BadgeFixtures.app()).offlineBadgeDao().insert(old);
        DatabaseCreator.getAppDatabase(BadgeFixtures.app()).offlineBadgeDao().insert(latest);

        DORBEFENOfflineBadgeActivity activity = Robolectric.buildActivity(DORBEFENOfflineBadgeActivity.class).setup().get();
        assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.tvOfflineBadgeDisplayName)).getText().toString());
        assertEquals(BadgeFixtures.CODE, ((TextView) activity.findViewById(R.id.tvOfflineBadgeRegistrationCode)).getText().toString());
        ImageView qr = activity.findViewById(R.id.ivOfflineBadgeQRCode);
        // Decoding the drawn bitmap checks that the QR image encodes CODE, not merely that some
        // image is set.
        assertEquals(BadgeFixtures.CODE, BadgeFixtures.decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }
}
