/*
 * Implements the exhibitors binding by finding its views once and handing them to the abstract
 * parent. The constructor calls mapBindings with nine slots: slot 0 is the root LinearLayout and
 * slots 1 to 8 come from the id table in the static block. It then casts each slot into the parent
 * constructor's argument order. The layout declares no variables or observed fields, so the rebind
 * cycle only sets and clears mDirtyFlags.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;

public class FragmentFairsearchExhibitorsBindingImpl extends FragmentFairsearchExhibitorsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each view id maps to its slot in the bindings array, and the private constructor reads
        // these slots by number. For example, the RecyclerView stored at 8 is cast from
        // bindings[8], so renumbering here without changing the casts breaks the binding.
        sViewsWithIds.put(R.id.hktdcfair_search_exhibitor_filter_keywords_area, 1);
        sViewsWithIds.put(R.id.hktdcfair_search_exhibitor_filter_keywords_title, 2);
        sViewsWithIds.put(R.id.hktdcfair_search_exhibitor_filter_keywords_tagview_group, 3);
        sViewsWithIds.put(R.id.fairsearch_navibar_exhibitors_list_category, 4);
        sViewsWithIds.put(R.id.fairsearch_exhibitors_result_list_frame_layout, 5);
        sViewsWithIds.put(R.id.fairsearch_exhibitors_result_refresh_layout, 6);
        sViewsWithIds.put(R.id.fairsearch_exhibitors_result_found, 7);
        sViewsWithIds.put(R.id.fairsearch_exhibitors_result_recyclerview, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentFairsearchExhibitorsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 9 covers slot 0 for the root plus the eight mapped ids. A value below 9 would
        // leave bindings[8] out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentFairsearchExhibitorsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.FrameLayout) bindings[5]
            , (android.support.v7.widget.RecyclerView) bindings[8]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (com.dorbefen.hktdcfair.view.tagview.TagContainerLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Sets the root LinearLayout's tag to null after mapBindings has located it.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so a later bind call on that root can find it.
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so hasPendingBindings reports true until
        // executeBindings clears it.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for any variableId and stores nothing.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the flags under the same lock keeps a concurrent invalidateAll
            // from being lost. Once this runs, hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
