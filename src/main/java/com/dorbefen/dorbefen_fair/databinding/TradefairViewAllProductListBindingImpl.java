/*
 * Concrete binding for tradefair_view_all_product_list. Its static table gives each view id a slot
 * in the Object array that mapBindings fills from the root. Slot 0 is the root RelativeLayout, and
 * slots 1 to 6 are cast into the superclass fields. The layout declares no variables or observable
 * fields, so the dirty-flag handling only ever sets or clears a single bit and executeBindings
 * writes nothing to the views.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;

public class TradefairViewAllProductListBindingImpl extends TradefairViewAllProductListBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts exist, so mapBindings receives null for includes.
        sIncludes = null;
        // Maps each view id to its index in the bindings array. Index 0 is left for the root,
        // which mapBindings places there itself, so the ids start at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.hktdcfair_search_product_filter_keywords_area, 1);
        sViewsWithIds.put(R.id.hktdcfair_search_product_filter_keywords_title, 2);
        sViewsWithIds.put(R.id.hktdcfair_search_product_filter_keywords_tagview_group, 3);
        sViewsWithIds.put(R.id.hktdcfair_view_all_product_list, 4);
        sViewsWithIds.put(R.id.dorbefen_contact_exhibitor_button, 5);
        sViewsWithIds.put(R.id.dorbefen_contact_exhibitor_button_text, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public TradefairViewAllProductListBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 7 covers the root at slot 0 plus the six id-mapped views at slots 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TradefairViewAllProductListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are tracked. The casts depend on
        // the slot numbers in sViewsWithIds; for example, slot 3 must be the TagContainerLayout.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (com.dorbefen.hktdcfair.view.tagview.TagContainerLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.support.v7.widget.RecyclerView) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root view's own tag, then associates this binding with the root so later bind
        // calls on the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first pending-bindings pass runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag defined in the mapping below.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings on the binding's normal rebind path instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock as the writers, so a flag set by invalidateAll on another
            // thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist in this layout, yet the method returns true for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever requires a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and clears them in one locked step. An invalidation
            // arriving afterwards sets a fresh bit and is not lost. The snapshot itself is never
            // used because nothing needs binding.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
