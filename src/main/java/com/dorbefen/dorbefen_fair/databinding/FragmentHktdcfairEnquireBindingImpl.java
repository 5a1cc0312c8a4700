/*
 * Connects the enquiry form layout to its binding fields. The public constructor has mapBindings
 * walk the inflated tree into a 27-slot array, and the private one casts each slot and passes it
 * to the base class. It then marks the binding dirty. The layout declares no variables or
 * observables, so the dirty flag only tracks whether one empty binding pass is still owed.
 * invalidateAll raises the flag, executeBindings clears it and hasPendingBindings reports it, each
 * under the instance lock.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;

/**
 * Binding for the enquiry form. It binds no variables; the fragment fills the views itself.
 */
public class FragmentHktdcfairEnquireBindingImpl extends FragmentHktdcfairEnquireBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. Slots 0 and 1 are not in this table;
     * they hold the root ScrollView and the LinearLayout that the constructor reads into
     * mboundView0 and mboundView1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are mapped, so there is no child binding to wire up or pass
        // invalidations to.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers need not follow id order. Each must be unique and below the count of 27
        // that is passed to mapBindings.
        sViewsWithIds.put(R.id.product_image, 2);
        sViewsWithIds.put(R.id.product_name_tv, 3);
        sViewsWithIds.put(R.id.company_name_tv, 4);
        sViewsWithIds.put(R.id.enquire_message_edittext, 5);
        sViewsWithIds.put(R.id.contact_exhibitor_calculator_word_number_text, 6);
        sViewsWithIds.put(R.id.simliar_product_separater, 7);
        sViewsWithIds.put(R.id.simliar_product_view, 8);
        sViewsWithIds.put(R.id.hktdcfair_profile_similar_product_checkbox, 9);
        sViewsWithIds.put(R.id.enquire_promotional_message, 10);
        sViewsWithIds.put(R.id.contact_information_linear_layout, 11);
        sViewsWithIds.put(R.id.contact_information_textview, 12);
        sViewsWithIds.put(R.id.hktdcfair_profile_salutation_edittext, 13);
        sViewsWithIds.put(R.id.hktdcfair_profile_first_name_edittext, 14);
        sViewsWithIds.put(R.id.hktdcfair_profile_last_name_edittext, 15);
        sViewsWithIds.put(R.id.hktdcfair_profile_company_name_edittext, 16);
        sViewsWithIds.put(R.id.hktdcfair_profile_email_edittext, 17);
        sViewsWithIds.put(R.id.hktdcfair_profile_region_edittext, 18);
        sViewsWithIds.put(R.id.llSelectDate, 19);
        sViewsWithIds.put(R.id.rlDatePicker, 20);
        sViewsWithIds.put(R.id.tvDatePicker, 21);
        sViewsWithIds.put(R.id.ivPreferenceGroupArrowIcon, 22);
        sViewsWithIds.put(R.id.btnClearDate, 23);
        sViewsWithIds.put(R.id.enquire_confirm_message, 24);
        sViewsWithIds.put(R.id.enquire_referral_terms_checkbox, 25);
        sViewsWithIds.put(R.id.enquire_referral_terms_message, 26);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public FragmentHktdcfairEnquireBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is one more than the highest slot, 26. A new view with an id needs a new slot here
        // and a higher count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentHktdcfairEnquireBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class parameter order, not slot order. For example,
        // btnClearDate is first and comes from slot 23, the slot that R.id.btnClearDate maps to
        // above. Each cast must match the view's class in the layout, or construction fails with
        // ClassCastException. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[23]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[24]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText) bindings[16]
            , (com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText) bindings[17]
            , (com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText) bindings[14]
            , (com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText) bindings[15]
            , (com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText) bindings[18]
            , (com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText) bindings[13]
            , (com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox) bindings[9]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[21]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tag on each unnamed bound view once that view is in the array.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so it can be fetched from that view later.
        setRootTag(root);
        // Runs last, after every field is set, so the first rebind pass sees a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this layout has, and it stands for a full rebind.
                mDirtyFlags = 0x1L;
        }
        // Asks the base class for a rebind pass, after the lock has been released.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed. Zero means executeBindings has run since the
            // last invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any id and returns true without storing anything, so no view changes.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // this layout declares no variables
        return true;
    }

    /**
     * The base class was given 0 observable fields, so no field change here can call for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means that an invalidateAll from
        // another thread lands either before the copy or after the reset, so it is not lost. There
        // are no expressions to evaluate, so clearing the flags is the whole pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
