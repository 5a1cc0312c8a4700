/*
 * Collects the search page layout's views into the fields of its binding base class; it holds no
 * data variables and no observable fields. A static table maps view ids to slots in the array that
 * mapBindings fills. The private constructor casts each slot and passes it to the base constructor
 * by position. The dirty-flag methods share mDirtyFlags under the instance lock: the constructor
 * marks it dirty through invalidateAll, hasPendingBindings reports it, and executeBindings clears
 * it without touching any view.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;

public class FragmentHktdcfairSearchProductAndCompanyBindingImpl extends FragmentHktdcfairSearchProductAndCompanyBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 and 1 have no entry here,
        // so mapBindings fills them without an id match: slot 0 is the root and slot 1 is the
        // no-result frame. A view whose id is left out of this table gets a null slot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.hktdcfair_search_no_result, 2);
        sViewsWithIds.put(R.id.dorbefen_search_type_tab, 3);
        sViewsWithIds.put(R.id.dorbefen_user_search_type_products, 4);
        sViewsWithIds.put(R.id.dorbefen_user_search_type_companies, 5);
        sViewsWithIds.put(R.id.hktdcfair_user_search_product_and_company_scrollview, 6);
        sViewsWithIds.put(R.id.hktdcfair_recent_search_area, 7);
        sViewsWithIds.put(R.id.hktdcfair_search_page_trash_button, 8);
        sViewsWithIds.put(R.id.hktdcfair_recent_tagview_group, 9);
        sViewsWithIds.put(R.id.hktdcfair_popular_keywords_area, 10);
        sViewsWithIds.put(R.id.hktdcfair_popular_tagview_group, 11);
        sViewsWithIds.put(R.id.hktdcfair_topcategories_area, 12);
        sViewsWithIds.put(R.id.hktdcfair_topcategories_tagview_group, 13);
        sViewsWithIds.put(R.id.hktdcfair_fair_search_product_result_list_frame_layout, 14);
        sViewsWithIds.put(R.id.hktdcfair_search_result_refresh_layout, 15);
        sViewsWithIds.put(R.id.hktdcfair_search_product_filter_keywords_area, 16);
        sViewsWithIds.put(R.id.hktdcfair_search_product_filter_keywords_title, 17);
        sViewsWithIds.put(R.id.hktdcfair_search_product_filter_keywords_tagview_group, 18);
        sViewsWithIds.put(R.id.hktdcfair_search_product_result_found, 19);
        sViewsWithIds.put(R.id.hktdcfair_search_product_result_list_recyclerview, 20);
        sViewsWithIds.put(R.id.hktdcfair_fair_search_product_progress, 21);
        sViewsWithIds.put(R.id.hktdcfair_fair_search_exhibitor_result_list_frame_layout, 22);
        sViewsWithIds.put(R.id.hktdcfair_search_exhibitor_result_refresh_layout, 23);
        sViewsWithIds.put(R.id.hktdcfair_search_exhibitor_filter_keywords_area, 24);
        sViewsWithIds.put(R.id.hktdcfair_search_exhibitor_filter_keywords_title, 25);
        sViewsWithIds.put(R.id.hktdcfair_search_exhibitor_filter_keywords_tagview_group, 26);
        sViewsWithIds.put(R.id.hktdcfair_search_exhibitor_result_found, 27);
        sViewsWithIds.put(R.id.hktdcfair_search_exhibitor_result_list_recyclerview, 28);
        sViewsWithIds.put(R.id.hktdcfair_fair_search_exhibitor_progress, 29);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    /**
     * All bits are set until the constructor's invalidateAll narrows the value to bit 0; any
     * nonzero value means a rebind is pending.
     */
    private long mDirtyFlags = -1L;

    /**
     * The array size 30 gives one slot for each index from 0 to 29 used below; a table entry above
     * 29 would need a larger count.
     */
    public FragmentHktdcfairSearchProductAndCompanyBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type the base constructor expects at that position. For example,
     * the view with id dorbefen_search_type_tab lands in slot 3 and becomes the first view
     * argument, cast to LinearLayout. If the layout changes a view's class, its cast throws
     * ClassCastException here.
     */
    private FragmentHktdcfairSearchProductAndCompanyBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[29]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.ProgressBar) bindings[21]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[10]
            , (com.dorbefen.hktdcfair.view.tagview.TagContainerLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[7]
            , (com.dorbefen.hktdcfair.view.tagview.TagContainerLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[24]
            , (com.dorbefen.hktdcfair.view.tagview.TagContainerLayout) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (android.support.v7.widget.RecyclerView) bindings[28]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[23]
            , (android.view.View) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[16]
            , (com.dorbefen.hktdcfair.view.tagview.TagContainerLayout) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.support.v7.widget.RecyclerView) bindings[20]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[12]
            , (com.dorbefen.hktdcfair.view.tagview.TagContainerLayout) bindings[13]
            , (android.widget.ScrollView) bindings[6]
            );
        // Slots 0 and 1 are matched through their view tags rather than ids, so those tags are
        // cleared once the views are mapped.
        this.hktdcfairSearchNoResultFrameLayout.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so later lookups from that view return it.
        setRootTag(root);
        // Comes last, after every field is set, because it schedules executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock is needed because executeBindings reads and resets the same flags when the
        // scheduled rebind runs.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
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
        // batch finished
    }
}
