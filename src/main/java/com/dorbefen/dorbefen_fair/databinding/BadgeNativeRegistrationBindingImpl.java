/*
 * Binds a registration screen layout to its view model and keeps one plain check box in two-way
 * sync with the model's optInOutItemChecked value. The constructor resolves twelve view slots and
 * passes the id-tagged ones to the superclass, then invalidateAll schedules a first full pass.
 * setRegistrationViewModel registers the model as observed field 0, and its property notifications
 * come back through onFieldChange as bits in mDirtyFlags. executeBindings takes and clears those
 * bits under the object lock, pushes the model value into the check box, and on the first pass
 * attaches a listener that writes check-box changes back into the model.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.BR;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.BadgeNativeRegistrationViewModel;
import com.dorbefen.hktdcfair.view.ResizableImageView;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;

public class BadgeNativeRegistrationBindingImpl extends BadgeNativeRegistrationBinding  {

    /**
     * Stays null because this layout includes no other layouts, so mapBindings has no included
     * bindings to create.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, here slots 2 to 11; slots 0 and 1
        // (root and check box) have no entry and are found by their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.badge_register_top_banner, 2);
        sViewsWithIds.put(R.id.label_product_handled, 3);
        sViewsWithIds.put(R.id.rlSelectProduct, 4);
        sViewsWithIds.put(R.id.tvSelectProduct, 5);
        sViewsWithIds.put(R.id.cbTermOfUse, 6);
        sViewsWithIds.put(R.id.tvTermOfUse, 7);
        sViewsWithIds.put(R.id.vTermOfUseCheckboxArea, 8);
        sViewsWithIds.put(R.id.cbEuItem, 9);
        sViewsWithIds.put(R.id.tvEuItem, 10);
        sViewsWithIds.put(R.id.vEuItemCheckboxArea, 11);
    }
    // views
    private final ScrollView mboundView0;
    /**
     * The only view driven by an expression, bound both ways to optInOutItemChecked.
     */
    private final CheckBox mboundView1;
    // listeners
    private InverseBindingListener mboundView1androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.optInOutItemChecked
            boolean callbackArg_0 = mboundView1.isChecked();
            BadgeNativeRegistrationViewModel viewModel = mRegistrationViewModel;

            if (viewModel != null) {
                viewModel.setOptInOutItemChecked(callbackArg_0);
            }
        }
    };

    public BadgeNativeRegistrationBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 is the slot count, covering indices 0 through 11 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private BadgeNativeRegistrationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; field 0 is the registration view model.
        super(bindingComponent, root, 1
            , (ResizableImageView) bindings[2]
            , (DORBEFENFairImageCheckBox) bindings[9]
            , (DORBEFENFairImageCheckBox) bindings[6]
            , (TextView) bindings[3]
            , (RelativeLayout) bindings[4]
            , (TextView) bindings[10]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (View) bindings[11]
            , (View) bindings[8]
            );
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (CheckBox) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings sets the check box and installs the
        // checked listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 2 is set, but executeBindings tests the 0x7 mask for the check box
                // value, so 0x4 also forces it to be rewritten: 0x4 & 0x7 = 4, which is nonzero.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Returns false for any other id, telling the caller this layout does not declare that
        // variable.
        if (BR.registrationViewModel == variableId) {
            setRegistrationViewModel((BadgeNativeRegistrationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRegistrationViewModel(BadgeNativeRegistrationViewModel RegistrationViewModel) {
        // Registers the new model as local field 0 so its property-change events arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(0, RegistrationViewModel);
        this.mRegistrationViewModel = RegistrationViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.registrationViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRegistrationViewModel((BadgeNativeRegistrationViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRegistrationViewModel(BadgeNativeRegistrationViewModel RegistrationViewModel, int fieldId) {
        // BR._all means the whole model may have changed, so flag 0 is set and the check box value
        // is reread.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.optInOutItemChecked) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and reset under the lock, so changes that arrive while binding set
            // fresh bits for the next pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean registrationViewModelOptInOutItemChecked = false;
        BadgeNativeRegistrationViewModel registrationViewModel = mRegistrationViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                if (registrationViewModel != null) {
                    // read registrationViewModel.optInOutItemChecked
                    registrationViewModelOptInOutItemChecked = ViewDataBinding.safeUnbox(registrationViewModel.getOptInOutItemChecked());
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.mboundView1, registrationViewModelOptInOutItemChecked);
        }
        // Only the full invalidation sets 0x4, so the listener is attached once, not on every
        // model change.
        if ((dirtyFlags & 0x4L) != 0) {

            CompoundButtonBindingAdapter.setListeners(this.mboundView1, null, mboundView1androidCheckedAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): registrationViewModel
        flag 1 (0x2L): registrationViewModel.optInOutItemChecked
        flag 2 (0x4L): null
    flag mapping end*/
}
