/*
 * Inflates real app layouts into a plain AppCompatActivity and drives the shared custom widgets
 * found there: the float-label edit text, the toolbar and the dropdown spinner. Interactions
 * append to the events list, and each test compares that list with the expected order of calls.
 * Two tests also save a layout's view state, inflate a fresh copy and restore into it, to check
 * that text and selection come back.
 */
package com.dorbefen.hktdcfair.view;

import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.view.dropdownlist.DORBEFENFairDropdownSpinner;
import com.dorbefen.hktdcfair.view.dropdownlist.adapter.DORBEFENFairSimpleDropdownListAdapter;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.dorbefen.hktdcfair.view.toolbars.DORBEFENFairToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Form fields, the screens' top bar and the filter spinner, as the app's layouts declare them. */
@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity and an
     * empty events list.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private View inflate(int layout) {
        // Inflated with no parent, so the views stay detached unless a test sets them as content;
        // the spinner test attaches its layout before clicking.
        return LayoutInflater.from(activity).inflate(layout, null);
    }

    @Test
    public void loginFieldsKeepTheirOwnTextAcrossRecreation() {
        View login = inflate(R.layout.activity_hktdcfair_login);
        DORBEFENFairFloatLabelEditText email = login.findViewById(R.id.hktdcfair_loginpop_account_edittext);
        DORBEFENFairFloatLabelEditText password = login.findViewById(R.id.hktdcfair_loginpop_password_edittext);
        email.setText("tm@example.com");
        password.setText("s3cret!");
        // The password field is expected to be plain text with the password variation, so its
        // characters are masked.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getEditFieldView().getInputType());
        // The listener receives the inner edit field. The click below, on the image button inside
        // the password widget, must report the current password text.
        password.setOnButtonClickListener((editText, button) -> events.add("toggle " + editText.getText()));
        login.findViewById(R.id.hktdcfair_loginpop_password_edittext).findViewById(R.id.hktdcfair_float_label_edittext_imagebutton).performClick();
        assertEquals("[toggle s3cret!]", events.toString());

        SparseArray<Parcelable> state = new SparseArray<>();
        // Both fields are instances of the same widget class in one layout. Restoring into a fresh
        // inflation checks that each field gets its own text back rather than one overwriting the
        // other.
        login.saveHierarchyState(state);
        View again = inflate(R.layout.activity_hktdcfair_login);
        again.restoreHierarchyState(state);
        assertEquals("tm@example.com", ((DORBEFENFairFloatLabelEditText) again.findViewById(R.id.hktdcfair_loginpop_account_edittext)).getText().toString());
        assertEquals("s3cret!", ((DORBEFENFairFloatLabelEditText) again.findViewById(R.id.hktdcfair_loginpop_password_edittext)).getText().toString());
    }

    @Test
    public void productDescriptionIsCutAtItsMaximumLength() {
        DORBEFENFairFloatLabelEditText description = inflate(R.layout.fragment_hktdcfair_product_editing)
                .findViewById(R.id.hktdcfair_product_editing_product_description);
        EditText field = description.getEditFieldView();
        // A string of 2600 'a' characters set in code; the widget is expected to hold 2500 of
        // them, so the cap applies to programmatic text too.
        field.setText(new String(new char[2600]).replace('\0', 'a'));
        assertEquals(2500, description.getText().length());
    }

    @Test
    public void topBarButtonsReachTheScreen() {
        // Clears the language helper's static instance, so getInstance builds a new one for this
        // application. Language index 0 is then set before the toolbar is made.
        ReflectionHelpers.setStaticField(DORBEFENFairLanguageSettingHelper.class, "dorbefenFairLanguageSettingHelper", null);
        DORBEFENFairLanguageSettingHelper.getInstance(RuntimeEnvironment.getApplication()).setCurrentLanguage(0);
        DORBEFENFairToolBar.ToolBarNavigationListener screen = new DORBEFENFairToolBar.ToolBarNavigationListener() {
            public void onOpenSideMenu() { events.add("menu"); }
            public void onBackPressed() { events.add("back"); }
            public void onNavigateToQRCode() { events.add("scan"); }
            public void onOpenMyAccountPage() { events.add("account"); }
            public String onReturnTitle() { return "Trade Fairs"; }
        };
        // The bar takes its title from onReturnTitle and routes each button to the matching
        // listener method.
        DORBEFENFairToolBar bar = DORBEFENFairToolBar.getInstance(activity, R.layout.navigationbar_hktdcfair_menu_and_account, screen);
        assertEquals("Trade Fairs", ((TextView) bar.findViewById(R.id.hktdcfair_navbar_title)).getText().toString());
        bar.findViewById(R.id.hktdcfair_navbar_menu_button).performClick();
        bar.findViewById(R.id.hktdcfair_navbar_qrcode_scan).performClick();
        bar.findViewById(R.id.hktdcfair_navbar_my_account).performClick();
        // The back button is clicked on a second bar built from another layout. The recorded order
        // must match the order of the clicks.
        DORBEFENFairToolBar.getInstance(activity, R.layout.navigationbar_hktdcfair_qrcode, screen)
                .findViewById(R.id.hktdcfair_navbar_back_button).performClick();
        assertEquals("[menu, scan, account, back]", events.toString());
    }

    @Test
    public void spinnerPicksFromItsPopupAndKeepsTheChoice() {
        View history = inflate(R.layout.fragment_hktdcfair_my_coupons_history);
        DORBEFENFairDropdownSpinner spinner = history.findViewById(R.id.dorbefen_my_coupon_filter_dropdown);
        List<String> fairs = Arrays.asList("All fairs", "Lighting Fair", "Toys Fair");
        spinner.setDropdownListAdapter(new DORBEFENFairSimpleDropdownListAdapter(activity, R.layout.spinner_hktdcfair_chooselist, fairs));
        spinner.setDropdownOnItemClickListener(new DORBEFENFairDropdownSpinner.OnDropdownListItemClickListener() {
            @Override
            public void onDropdownItemClick(int position) {
                events.add(fairs.get(position));
                // The listener sets the title itself; the title-view assertion below reads that
                // text.
                spinner.setTitle(fairs.get(position));
            }
        });
        // Attaches the layout to the activity window before the popup is opened.
        activity.setContentView(history);
        spinner.performClick();
        // The popup is read by reflection under its field name mPopListView, so renaming that
        // field breaks this test.
        PopupWindow popup = ReflectionHelpers.getField(spinner, "mPopListView");
        assertTrue(popup.isShowing());
        ListView rows = (ListView) popup.getContentView();
        // Clicks row 2, Toys Fair. The spinner is expected to close the popup, record 2 as the
        // current selection and keep 0, the earlier one, as the last selection.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);

        assertEquals("[Toys Fair]", events.toString());
        assertFalse(popup.isShowing());
        assertEquals("Toys Fair", ((TextView) spinner.findViewById(R.id.hktdcfair_spinner_chooselist_item_title)).getText().toString());
        assertEquals(2, spinner.getCurrentSelection());
        assertEquals(0, spinner.getLastSelection());

        SparseArray<Parcelable> state = new SparseArray<>();
        // The current selection is expected to survive saving the state and restoring it into a
        // fresh inflation.
        history.saveHierarchyState(state);
        View again = inflate(R.layout.fragment_hktdcfair_my_coupons_history);
        again.restoreHierarchyState(state);
        assertEquals(2, ((DORBEFENFairDropdownSpinner) again.findViewById(R.id.dorbefen_my_coupon_filter_dropdown)).getCurrentSelection());
    }
}
