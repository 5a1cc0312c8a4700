/*
 * Robolectric tests for the sticky swipe list with a three-name adapter. NameAdapter records local
 * removals in `events`, and the checked-item listener records counts and the empty state.
 * gesture() fakes a horizontal drag on a row and then an item click, and runs 400 ms of looper
 * time so that posted work and slide animations finish. The tests then read each row's delete
 * button and checkbox, the adapter's selected items and its count.
 */
package com.dorbefen.hktdcfair.view.swipelistview;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editable lists (bookmarks, scan history, my fairs, messages): swipe to delete, tick and delete. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairStickyListSwipeListViewTest {
    private final List<String> events = new ArrayList<>();
    private DORBEFENFairStickyListSwipeListView list;
    private NameAdapter adapter;

    /** A list of names in the list-dialog cell, recording what it removes locally. */
    private class NameAdapter extends DORBEFENFairSwipeListViewAdapter<String> {
        NameAdapter(Context context, List<String> names) {
            super(context, R.layout.listcell_hktdcfair_listdialog, names);
        }

        @Override
        protected void updateViewContentAtPosition(DORBEFENFairCellViewHolder holder, int position) {
            holder.updateData(getItem(position));
        }

        @Override
        protected void removeSingleDataFromLocal(String name) {
            // Only records the name. The adapter's own count still falls, as the tests check.
            events.add("removed " + name);
        }

        @Override
        protected DORBEFENFairCellViewHolder<String> createContentViewHolder(Context context, View cell) {
            return new NameHolder(cell, context);
        }
    }

    /**
     * The title view is set in findViews and used in updateData, so findViews must have run before
     * any data is bound.
     */
    private static class NameHolder extends DORBEFENFairCellViewHolder<String> {
        private TextView mTitle;

        NameHolder(View cell, Context context) {
            super(cell, context);
        }

        @Override
        public void findViews(View view) {
            mTitle = view.findViewById(R.id.hktdcfair_list_dialog_item_title);
        }

        @Override
        public void updateData(String name) {
            mTitle.setText(name);
        }
    }

    @Before
    public void showList() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new DORBEFENFairStickyListSwipeListView(activity);
        adapter = new NameAdapter(activity, Arrays.asList("Alpha", "Beta", "Gamma"));
        // onReturnItemsNum receives the number of checked rows after each change.
        // onShowEmptyMessageView is called once the list has no rows left.
        adapter.setListCellCheckedListener(new DORBEFENFairSwipeListViewAdapter.OnListCellCheckedListener() {
            public void onReturnItemsNum(int num) {
                events.add("selected " + num);
            }

            public void onShowEmptyMessageView() {
                events.add("empty");
            }
        });
        list.setAdapter(adapter);
        // Records "open <name>" for a tap. The swipe tests expect no such entry, so a click after
        // a swipe does not count as a tap.
        list.setOnSwipeListViewItemClickListener((parent, view, position, id) -> events.add("open " + adapter.getItem(position)));
        activity.setContentView(list);
        // The list must be laid out before the tests can find row views by position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * DOWN at fromX, MOVE to toX and then CANCEL, all at y 10. For example, 300 to 100 is a 200 px
     * swipe to the left, 100 to 300 is a swipe to the right, and 100 to 105 moves only 5 px, which
     * the tests treat as a tap.
     */
    private void gesture(int position, float fromX, float toX) {
        ListView rows = list.getWrappedList();
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_CANCEL, toX, 10, 0));
        // The click is delivered with the view the list holds for that position.
        rows.performItemClick(list.getListChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private View row(int position) {
        return list.getCellView(position);
    }

    @Test
    public void swipeLeftShowsDeleteWhichRemovesTheRow() {
        gesture(1, 300, 100);
        View delete = row(1).findViewById(R.id.hktdcfair_editable_listview_cell_deletebutton);
        // After a swipe to the left, the row's delete button is visible and the row counts as
        // selected.
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(Arrays.asList("Beta"), adapter.getSelectedItems());

        delete.performClick();
        // Removing Beta shifts Gamma up to position 1. The local-removal hook runs once, with
        // Beta.
        assertEquals(2, adapter.getCount());
        assertEquals("Gamma", adapter.getItem(1));
        assertEquals("[removed Beta]", events.toString());
    }

    @Test
    public void tapOpensTheRowAndSwipeRightHidesDelete() {
        // A 5 px move still counts as a tap, so the row is opened.
        gesture(0, 100, 105);
        assertEquals("[open Alpha]", events.toString());

        gesture(2, 300, 100);
        gesture(2, 100, 300);
        // A swipe to the right on an open row hides its delete button as INVISIBLE, not GONE, and
        // clears the selection.
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.hktdcfair_editable_listview_cell_deletebutton).getVisibility());
        assertTrue(adapter.getSelectedItems().isEmpty());
    }

    @Test
    public void swipingARowClosesTheOpenRowScrolledOutOfView() {
        List<String> names = new ArrayList<>();
        // Forty rows are enough for row 1 to be scrolled out of view by setSelection(30).
        for (int i = 0; i < 40; i++) {
            names.add("Name " + i);
        }
        adapter = new NameAdapter(list.getContext(), names);
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        gesture(1, 300, 100);
        list.setSelection(30);
        shadowOf(Looper.getMainLooper()).idle();
        gesture(30, 300, 100);
        // Only the newly swiped row stays selected, so the row opened earlier and now out of view
        // has been closed.
        assertEquals(Arrays.asList("Name 30"), adapter.getSelectedItems());
    }

    @Test
    public void tickedRowsAreDeletedTogether() {
        // Checkbox mode makes each row's box visible.
        adapter.toggleShowCheckBox(true);
        for (int i = 0; i < 3; i++) {
            View box = row(i).findViewById(R.id.hktdcfair_editable_listview_cell_checkbox);
            assertEquals(View.VISIBLE, box.getVisibility());
            // Each tick reports the new total of checked rows, 1, 2 and then 3.
            box.performClick();
        }
        // Removal calls the local hook for each ticked item in list order. It then reports the
        // empty state, followed by a count of 0.
        adapter.removeCheckedItems();
        assertEquals(0, adapter.getCount());
        assertEquals("[selected 1, selected 2, selected 3, removed Alpha, removed Beta, removed Gamma, empty, selected 0]", events.toString());
    }
}
