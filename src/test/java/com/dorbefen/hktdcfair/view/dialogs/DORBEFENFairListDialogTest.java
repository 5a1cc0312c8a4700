/*
 * Robolectric tests for the pick-list dialog built through its Builder. The list has three
 * countries given out of alphabetical order, with alphabetical sorting, letter headers and fast
 * scroll turned on. Its item-checked callback appends "position:name:checked" to `picked`. Each
 * test shows the dialog, finds the shown Dialog and its sticky list by view id, and drives rows
 * directly. It then checks `picked` together with the dialog's own lookups and the list's checked
 * state.
 */
package com.dorbefen.hktdcfair.view.dialogs;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The region / country-code pick list of the registration and profile forms. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairListDialogTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> picked = new ArrayList<>();

    /** Country ids are the 1-based positions in the app's country list. */
    private int countryId(String name) {
        // indexOf returns -1 for a name that is not in the array, so an unknown name yields id 0.
        // The array's first entry yields id 1.
        return Arrays.asList(activity.getResources().getStringArray(R.array.hktdcfair_country_sort_name_array_en)).indexOf(name) + 1;
    }

    private DORBEFENFairListDialog regionDialog() {
        // The countries are given as Canada, Australia, Belgium so that sorting visibly reorders
        // them. After sortByAlphabet the rows are Australia 0, Belgium 1 and Canada 2, which is
        // what the positions asserted below rely on.
        List<DORBEFENFairListDialog.SelectionItem> countries = new ArrayList<>(Arrays.asList(
                new DORBEFENFairListDialog.SelectionItem(countryId("Canada"), "Canada", false),
                new DORBEFENFairListDialog.SelectionItem(countryId("Australia"), "Australia", false),
                new DORBEFENFairListDialog.SelectionItem(countryId("Belgium"), "Belgium", false)));
        // The callback runs on both tap and default selection, so every entry in `picked` comes
        // from this one listener.
        return new DORBEFENFairListDialog.Builder().setActivity(activity).setTitle("Region")
                .setListData(countries).setShouldAddOtherRegion(true).sortByAlphabet()
                .setEnableFastScroll(true).setEnableListHeader(true)
                .setItemCheckedListener((position, item, checked) -> picked.add(position + ":" + item.getItemName() + ":" + checked))
                .build();
    }

    @Test
    public void tappingARowReportsItCheckedAndCloses() {
        DORBEFENFairListDialog dialog = regionDialog();
        dialog.showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        StickyListHeadersListView list = shown.findViewById(R.id.hktdcfair_list_dialog_listview);
        assertEquals("Region", ((TextView) shown.findViewById(R.id.hktdcfair_list_dialog_title)).getText().toString());

        ListView rows = list.getWrappedList();
        // Row 1 is Belgium only because the rows are sorted. The click is built from the adapter's
        // own view for that row.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);

        // The reported position is the sorted row index, not the item's place in the input list,
        // and checked is true.
        assertEquals("[1:Belgium:true]", picked.toString());
        // Picking a row closes the dialog.
        assertFalse(shown.isShowing());
    }

    @Test
    public void rowsAreSortedUnderTheirLetterAndFoundById() {
        DORBEFENFairListDialog dialog = regionDialog();
        dialog.showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        StickyListHeadersListView list = shown.findViewById(R.id.hktdcfair_list_dialog_listview);
        // Row 2 is Canada, so its header view shows the letter of that name.
        TextView header = list.getAdapter().getHeaderView(2, null, list.getWrappedList()).findViewById(R.id.hktdcfair_listview_header);
        assertEquals("C", header.getText().toString());
        // The header id is the letter itself. The char 'C' widens to 67 and is compared as a long.
        assertEquals('C', list.getAdapter().getHeaderId(2));
        // The lookup by country id answers with the sorted position, 2, not the input position, 0.
        assertEquals(2, dialog.getItemPosition(countryId("Canada")));
        // A short name with no row gives -1.
        assertEquals(-1, dialog.getItemPositionWithShortName("Japan"));

        // A default selection fires the item-checked callback just as a tap does, and it marks the
        // wrapped list row as checked.
        dialog.setDefaultSelection(0);
        assertEquals("[0:Australia:true]", picked.toString());
        assertTrue(list.getWrappedList().isItemChecked(0));
    }
}
