/*
 * Robolectric tests that the listed layouts inflate into data bindings, and that one layout's
 * checkbox binding works in both directions. The first test inflates each layout through
 * DataBindingUtil, checks that the root view maps back to that same binding, and walks the
 * binding's class chain to assert that every public final instance field, the references to views,
 * was filled. The second test binds a view model whose opt-in flag is true, finds the first
 * CheckBox in the tree, checks that it shows the flag, and clicks it to see the flag written back.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.BadgeNativeRegistrationViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The screens inflate these layouts through DataBindingUtil and use the views of the binding. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingLayoutsTest {
    /**
     * A new instance, and so a new fully set-up activity, is made for each test; it supplies the
     * resources and the inflater.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * A layout listed here must be a data-binding layout, or inflate gives null and the first
     * assertion fails with that layout's name.
     */
    private static final int[] BOUND_LAYOUTS = {
            R.layout.badge_fragment_my_badge, R.layout.badge_fragment_native_registration, R.layout.badge_fragment_offline_badge,
            R.layout.badge_fragment_transfer, R.layout.badge_include_extra_badge_content, R.layout.fragment_exhibitor_suppliers_fragment,
            R.layout.fragment_fairsearch_exhibitors, R.layout.fragment_fairsearch_products, R.layout.fragment_hktdcfair_contact_exhibitor,
            R.layout.fragment_hktdcfair_enquire, R.layout.fragment_hktdcfair_mybadge, R.layout.fragment_hktdcfair_review_photo,
            R.layout.fragment_hktdcfair_search_product_and_company, R.layout.fragment_hktdcfair_settinglist,
            R.layout.fragment_similar_product_list, R.layout.include_company_name_info, R.layout.include_company_name_info_contain_picture,
            R.layout.include_sample_order_detail, R.layout.include_small_orders_details, R.layout.itemview_all_product_header,
            R.layout.listcell_dorbefen_fairsearch_all_product, R.layout.listcell_fairsearch_exhibitors_suppliers_list,
            R.layout.listcell_hktdcfair_enquire_form_similar_product_list_result,
            R.layout.listcell_hktdcfair_tradefairs_search_product_result, R.layout.tradefair_view_all_product_list};

    @Test
    public void everyBoundLayoutGivesABindingWithAllItsViews() throws Exception {
        for (int layout : BOUND_LAYOUTS) {
            // The resource's entry name is the message of each assertion, so a failure names the
            // layout.
            String name = activity.getResources().getResourceEntryName(layout);
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), layout, null, false);
            assertNotNull(name, binding);
            // The root must be tagged with the binding made at inflation, so getBinding returns
            // that very object.
            assertSame(name, binding, DataBindingUtil.getBinding(binding.getRoot()));
            // Stops at ViewDataBinding, so only fields of the runtime class and its superclasses
            // below it are checked, not the library's own.
            for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Static fields are skipped; the public final instance fields are the ones
                    // checked.
                    if (Modifier.isPublic(field.getModifiers()) && Modifier.isFinal(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
                        // Because the field is public, get works without setAccessible; null means
                        // the layout lacks the view the binding expects.
                        assertNotNull(name + "." + field.getName(), field.get(binding));
                    }
                }
            }
        }
    }

    @Test
    public void registrationOptInFollowsTheViewModelBothWays() {
        ViewDataBinding inflated = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.badge_fragment_native_registration, null, false);
        // bind on a root that already has a binding returns that binding, here typed so
        // setRegistrationViewModel can be called.
        BadgeNativeRegistrationBinding binding = DataBindingUtil.bind(inflated.getRoot());
        BadgeNativeRegistrationViewModel model = new BadgeNativeRegistrationViewModel(activity, null);
        // Set before the model is attached, so the first executePendingBindings pushes true into
        // the view.
        model.setOptInOutItemChecked(true);
        binding.setRegistrationViewModel(model);
        // Applies the bindings now rather than on the next frame, so the checkbox state can be
        // read at once.
        binding.executePendingBindings();
        CheckBox optIn = findCheckBox(binding);
        assertTrue(optIn.isChecked());

        // The click unchecks the box; the reverse binding must carry that into the model, which
        // then reports false.
        optIn.performClick();
        assertEquals(Boolean.FALSE, model.getOptInOutItemChecked());
    }

    /**
     * Breadth-first search: the queue starts with the root, and while its head is not a CheckBox
     * the head is removed and its children, if it is a ViewGroup, are added to the tail. The first
     * CheckBox in level order is returned; the tree is assumed to hold at least one.
     */
    private static CheckBox findCheckBox(ViewDataBinding binding) {
        ArrayDeque<View> views = new ArrayDeque<>(Collections.singleton(binding.getRoot()));
        while (!(views.peek() instanceof CheckBox)) {
            View v = views.poll();
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return (CheckBox) views.peek();
    }
}
