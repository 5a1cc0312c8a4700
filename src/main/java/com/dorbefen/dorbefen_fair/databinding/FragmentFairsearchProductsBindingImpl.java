/*
 * Implements the products binding by mapping ten slots of views and passing eight of them to the
 * abstract parent. Slot 0 is the root RelativeLayout, and slot 1 is a LinearLayout that has no id
 * in the table; this class alone keeps it, in mboundView1. Slots 2 to 9 come from the static id
 * table, and the private constructor casts each one into the parent's argument order. The layout
 * has no variables or observed fields, so binding work is limited to the dirty flag.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;

public class FragmentFairsearchProductsBindingImpl extends FragmentFairsearchProductsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Numbering starts at 2 because slots 0 and 1 hold the root and the inner LinearLayout.
        // For example, the keywords area at 2 is read back as bindings[2] in the private
        // constructor.
        sViewsWithIds.put(R.id.hktdcfair_search_product_filter_keywords_area, 2);
        sViewsWithIds.put(R.id.hktdcfair_search_product_filter_keywords_title, 3);
        sViewsWithIds.put(R.id.hktdcfair_search_product_filter_keywords_tagview_group, 4);
        sViewsWithIds.put(R.id.fairsearch_navibar_products_list_category, 5);
        sViewsWithIds.put(R.id.fairsearch_products_result_list_frame_layout, 6);
        sViewsWithIds.put(R.id.fairsearch_products_result_refresh_layout, 7);
        sViewsWithIds.put(R.id.fairsearch_products_result_found, 8);
        sViewsWithIds.put(R.id.fairsearch_products_result_recyclerview, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public FragmentFairsearchProductsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 10 covers the two unnamed slots plus the eight mapped ids, with the highest
        // index being 9 for the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentFairsearchProductsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.FrameLayout) bindings[6]
            , (android.support.v7.widget.RecyclerView) bindings[9]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (com.dorbefen.hktdcfair.view.tagview.TagContainerLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // This inner LinearLayout is reachable only through this private field, not through the
        // public parent fields.
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Attaches this binding to the root view so later bind calls on the root can find it.
        setRootTag(root);
        // Sets mDirtyFlags to 0x1 and requests a rebind, so hasPendingBindings is true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the all-ones starting value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout defines no variables, so every variableId returns true without storing a
        // value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, because the count passed to super is 0, so no change ever
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The copy and reset happen under the lock so a concurrent invalidateAll cannot be
            // lost. There are no expressions to apply afterward.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
