/*
 * Tests how the package manager moves a fair's package record and folder when the fair's
 * identifier moves on to a new fiscal year, and how it removes and stores package records. setUp
 * puts the fair into the fair list and My Fairs. It writes the previous season's package record
 * straight into the package_set preferences, and lays out the folders so that only the old one
 * exists. Records are keyed by the fair code followed by the coming fiscal year. So the record for
 * the 22-23/23-24 fair sits under toysfair23-24, and the current fair's record under
 * toysfair24-25.
 */
package com.dorbefen.hktdcfair.utils.packagemanager;

import android.content.Context;

import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageData;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.google.gson.Gson;
import com.lanritro.content.ContentStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PackageManagerTest {

    Context context;
    DORBEFENFairFairData fair;
    DORBEFENFairPackageManager packages;

    /**
     * Only the current and coming fiscal years differ between the current fair and the previous
     * season's one, so both identifiers come from this builder.
     */
    static DORBEFENFairFairData fair(String fiscalYear, String comingFiscalYear) {
        return new DORBEFENFairFairData(1, "Toys Fair", "toysfair", fiscalYear, comingFiscalYear, "2025", "2025-01-06",
                "2025-01-09", null, null, "", ContentStore.SERVER_URL + "/toysfair", new ArrayList<>());
    }

    /** The fair is in My Fairs, and the previous season's package (keyed and foldered by its year) is on the device. */
    @Before
    public void setUp() {
        // The manager is a singleton keeping the context it was first made with; its preferences are the ones in use.
        packages = DORBEFENFairPackageManager.getInstance(RuntimeEnvironment.getApplication());
        context = packages.getContext();
        fair = fair("23-24", "24-25");
        DORBEFENFairFairListDataStorageHelper fairs = DORBEFENFairFairListDataStorageHelper.getHelper(context);
        fairs.updateFairList(Collections.singletonList(fair));
        fairs.saveFairToMyFairList("toysfair");
        DORBEFENFairFairPackageData old = new DORBEFENFairFairPackageData("1.0", ContentStore.SERVER_URL + "/pkg/toys.zip",
                "20240101000000", "", "", 1024);
        old.setIdentifier(fair("22-23", "23-24").getFairPackageIdentifier());
        // commit writes synchronously, so the record is readable by the manager as soon as setUp
        // returns.
        context.getSharedPreferences("package_set", Context.MODE_PRIVATE).edit()
                .putString("toysfair23-24", new Gson().toJson(old)).commit();
        // Removes the new season's folder and creates the old one, so the migration has a folder
        // to move and the assertions can tell that it moved.
        new File(fair.getFairPackageIdentifier().getPackagePath()).delete();
        new File(fair.getFairPackageIdentifier().getOriginalPackagePath()).mkdirs();
    }

    @Test
    public void startUpMovesLastSeasonsPackageToTheComingSeason() {
        packages.migratePackageDataForFairIdentifierUpdate();

        // After migration the old key is gone. The record sits under the new key with its
        // identifier rewritten and its download URL kept, and the folder exists only at the new
        // path.
        assertNull(packages.loadPackageDataFromLocal("toysfair23-24"));
        DORBEFENFairFairPackageData moved = packages.loadPackageDataFromLocal("toysfair24-25");
        assertEquals("toysfair24-25", moved.getIdentifier());
        assertEquals(ContentStore.SERVER_URL + "/pkg/toys.zip", moved.getDownloadUrl());
        assertTrue(new File(fair.getFairPackageIdentifier().getPackagePath()).isDirectory());
        assertFalse(new File(fair.getFairPackageIdentifier().getOriginalPackagePath()).exists());
    }

    @Test
    public void removingAFairDropsItsPackageAndItsMyFairsEntry() {
        packages.migratePackageDataForFairIdentifierUpdate();

        // removePackageDataFromLocal reports true and also takes the fair off My Fairs, leaving
        // that list empty.
        assertTrue(packages.removePackageDataFromLocal(fair));
        assertNull(packages.loadPackageDataFromLocal("toysfair24-25"));
        assertTrue(DORBEFENFairFairListDataStorageHelper.getHelper(context).getMyFairList().isEmpty());
    }

    @Test
    public void savedPackageIsHandedToItsDownload() {
        DORBEFENFairFairPackageData saved = new DORBEFENFairFairPackageData("2.0", ContentStore.SERVER_URL + "/pkg/toys2.zip",
                "20250101000000", "", "", 2048);
        saved.setIdentifier(fair.getFairPackageIdentifier());
        // Saved without migration, the record is keyed by its identifier, toysfair24-25, which the
        // static getPackageData then reads back.
        packages.savePackageDataToLocal(saved);

        assertEquals(ContentStore.SERVER_URL + "/pkg/toys2.zip",
                DORBEFENFairPackageManager.getPackageData(context, "toysfair24-25").getDownloadUrl());
    }
}
