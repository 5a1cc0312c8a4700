/*
 * Checks My Preferences, opened from the home side menu, against a preference tree cached in the
 * repository before each test. The tree holds two groups with ids 7 and 8, each with one
 * sub-preference, 71 and 81. openPreferences builds the screen and waits until its expandable list
 * shows both groups. The tests then tap select-all or save and read back the repository and the
 * requests the local server received. The repository is the shared state: setup writes it, the
 * screen reads it, and a save or a server reply writes it again.
 */
package com.dorbefen.hktdcfair.feature.mypreference;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyPreferenceFirstLevelItem;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairNavigationActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.testsupport.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPreferenceTest {

    /**
     * Held so each test can seed the tree the screen reads and check the selection saved
     * afterwards.
     */
    DORBEFENFairMyPreferenceRepository repository;

    @Before
    public void freshApp() throws Exception {
        FairScreens.freshState();
        // the preference tree as the app start caches it
        repository = DORBEFENFairMyPreferenceRepository.getRepository(RuntimeEnvironment.getApplication());
        repository.saveAllPreferenceListData(Arrays.asList(
                new MyPreferenceFirstLevelItem(new JSONObject("{\"id\":7,\"preference_key\":\"toys\",\"name_en\":\"Toys\",\"ordering\":1,"
                        + "\"level_2_preferences\":[{\"id\":71,\"preference_key\":\"dolls\",\"name_en\":\"Dolls\"}]}")),
                new MyPreferenceFirstLevelItem(new JSONObject("{\"id\":8,\"preference_key\":\"gifts\",\"name_en\":\"Gifts\",\"ordering\":2,"
                        + "\"level_2_preferences\":[{\"id\":81,\"preference_key\":\"cards\",\"name_en\":\"Cards\"}]}"))));
    }

    /**
     * Reaches the screen the way a user does, through the home side menu, then waits until two
     * groups are listed, the two cached in setup.
     */
    static DORBEFENFairNavigationActivity openPreferences() {
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        home.onSideMenuNavigationToActivity(DORBEFENFairHomeActivity.TYPE_MY_PREFERENCE);
        Intent intent = shadowOf(home).getNextStartedActivity();
        DORBEFENFairNavigationActivity activity = Robolectric.buildActivity(DORBEFENFairNavigationActivity.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.elvPreference);
        LocalServer.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        return activity;
    }

    /** My Preferences (side menu): selecting all and saving sends the chosen ids, then keeps them on the device. */
    @Test
    public void selectAllAndSaveSendsAndKeepsPreferences() throws Exception {
        // Answers the push token request with 204 and an empty body, so the save has a successful
        // reply.
        LocalServer server = LocalServer.start().reply("/api/push/v2/token-info", 204, "");
        DORBEFENFairNavigationActivity activity = openPreferences();

        activity.findViewById(R.id.ivSelectAll).performClick();
        // The condition is always true, so this wait ends on its first check; it sits between
        // select-all and save.
        LocalServer.await(() -> true);
        activity.findViewById(R.id.hktdcfair_navbar_content_textbutton).performClick();
        // Waits until a first-level selection is stored, which marks the save as done.
        LocalServer.await(() -> !repository.getPrefFirstLevelSelectedIdsList().isEmpty());

        // Select-all picks both groups and their sub-preferences, in tree order: 7, 8 for the
        // groups and 71, 81 below them.
        assertEquals(Arrays.asList(7, 8), repository.getPrefFirstLevelSelectedIdsList());
        assertEquals(Arrays.asList(71, 81), repository.getSecondLevelSelectedIdsList());
        JSONObject sent = new JSONObject(server.last("/api/push/v2/token-info").body);
        // The request carries the second-level ids as the JSON array [71,81], together with the
        // language en.
        assertEquals("[71,81]", sent.getJSONArray("level_2_preferences_id").toString());
        assertEquals("en", sent.getString("language"));
    }

    /** Saving with nothing chosen sends nothing and asks for at least one item. */
    @Test
    public void savingNothingAsksForOneItem() throws Exception {
        LocalServer server = LocalServer.start();
        DORBEFENFairNavigationActivity activity = openPreferences();

        activity.findViewById(R.id.hktdcfair_navbar_content_textbutton).performClick();
        LocalServer.await(() -> true);

        // No reply is set for the token endpoint here: with nothing chosen, no request reaches it,
        // a dialog is shown and the repository keeps an empty selection.
        assertNull(server.last("/api/push/v2/token-info"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(repository.getPrefFirstLevelSelectedIdsList().isEmpty());
    }

    /** Tapping select-all before any preference list has loaded leaves the screen open and empty. */
    @Test
    public void selectAllBeforeListLoadsKeepsScreen() throws Exception {
        LocalServer.start();
        // Overwrites the tree from setup with an empty list, so the screen has no groups when
        // select-all is tapped.
        repository.saveAllPreferenceListData(new ArrayList<MyPreferenceFirstLevelItem>());
        DORBEFENFairHomeActivity home = Robolectric.buildActivity(DORBEFENFairHomeActivity.class).setup().get();
        home.onSideMenuNavigationToActivity(DORBEFENFairHomeActivity.TYPE_MY_PREFERENCE);
        Intent intent = shadowOf(home).getNextStartedActivity();
        DORBEFENFairNavigationActivity activity = Robolectric.buildActivity(DORBEFENFairNavigationActivity.class, intent).setup().get();

        activity.findViewById(R.id.ivSelectAll).performClick();
        LocalServer.await(() -> true);

        assertFalse(activity.isFinishing());
        // The screen stays open, and its list still has no adapter.
        assertNull(((ExpandableListView) activity.findViewById(R.id.elvPreference)).getExpandableListAdapter());
    }

    /** A preference group that the server sends without sub-preferences is kept, with none under it. */
    @Test
    public void groupWithoutSubPreferencesIsKept() throws Exception {
        // The server's preference list holds one group, id 9, with no level_2_preferences key at
        // all.
        LocalServer.start().reply("/api/preferences", 200,
                "[{\"id\":9,\"preference_key\":\"wine\",\"name_en\":\"Wine\",\"ordering\":3}]");
        openPreferences();
        // openPreferences returns once the two cached groups show; this wait then lasts until the
        // server's single group has replaced them in the repository.
        LocalServer.await(() -> repository.getAllFirstLevelItemListData().size() == 1);

        MyPreferenceFirstLevelItem wine = repository.getAllFirstLevelItemListData().get(0);
        assertEquals(9, wine.getId());
        // A group without the sub-preference key comes out with an empty list, so isEmpty can be
        // called on it.
        assertTrue(wine.getPreferenceSecondLevelItemsList().isEmpty());
    }
}
