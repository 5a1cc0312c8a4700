/*
 * Binds the all-products header, a root LinearLayout containing an included company-info layout
 * and a title TextView. The nested binding is local field 0. Invalidating, checking for pending
 * work and executing bindings each pass on to it. mDirtyFlags, guarded by this object's monitor,
 * uses bit 0x2 for a full invalidate and bit 0x1 for a change reported by the nested binding.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorbefen.dorbefen_fair.BR;
import com.dorbefen.dorbefen_fair.R;

public class ItemviewAllProductHeaderBindingImpl extends ItemviewAllProductHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Size 3 matches the bindings array. setIncludes on root slot 0 says that the
        // include_company_name_info layout under it fills slot 1 with a binding object rather than
        // a plain view.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"include_company_name_info"},
            new int[] {1},
            new int[] {R.layout.include_company_name_info});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hktdcfair_view_all_product_gridview_title_textview, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemviewAllProductHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemviewAllProductHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, stands for the nested binding held in slot 1. Slot 2 is the
        // title.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (IncludeCompanyNameInfoBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Also invalidates the nested binding, so a full refresh also rebinds the company info.
        includeCompanyNameInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here even when this binding's own
        // flags are zero.
        if (includeCompanyNameInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // this layout declares no variables
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeCompanyNameInfo((IncludeCompanyNameInfoBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeCompanyNameInfo(IncludeCompanyNameInfoBinding IncludeCompanyNameInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // ORs instead of assigning, so a pending full invalidate survives: 0x2 plus a
                    // nested change gives 0x3.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Flags are zeroed before the nested binding runs, so a change it reports during the run
        // sets them again.
        executeBindingsOn(includeCompanyNameInfo);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
