/*
 * Binds one exhibitor search-result cell: a root LinearLayout and eight views, with no variables
 * and no observed fields. Construction maps eight ids to slots 1 to 8, reorders them into the
 * parent's parameter order, tags the root and marks the binding dirty. executeBindings only clears
 * the dirty flags, since no view values are set here. mDirtyFlags under this object's lock is the
 * state shared by the rebind methods.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;

public class ListcellFairsearchExhibitorsSuppliersListBindingImpl extends ListcellFairsearchExhibitorsSuppliersListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow the layout's view order: banner 1, image 2, name 3, featured marker 4,
        // region 5, booth 6, category 7, category text 8.
        sViewsWithIds.put(R.id.dorbefen_fair_exhibitor_banner_ad, 1);
        sViewsWithIds.put(R.id.fairsearch_navibar_exhibitor_suppliers_list_image, 2);
        sViewsWithIds.put(R.id.fairsearch_navibar_exhibitor_suppliers_list_name, 3);
        sViewsWithIds.put(R.id.featured_lising_icon, 4);
        sViewsWithIds.put(R.id.fairsearch_navibar_exhibitor_suppliers_list_region, 5);
        sViewsWithIds.put(R.id.fairsearch_navibar_exhibitor_suppliers_list_booth, 6);
        sViewsWithIds.put(R.id.fairsearch_navibar_exhibitor_suppliers_list_category, 7);
        sViewsWithIds.put(R.id.fairsearch_navibar_exhibitor_suppliers_list_category_text, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ListcellFairsearchExhibitorsSuppliersListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0 plus the eight mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ListcellFairsearchExhibitorsSuppliersListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order. Tracing the first three: slot 1 goes to
        // the banner, slot 6 to the booth and slot 7 to the category. Swapping two TextView
        // indices here would bind the wrong views without any compile error.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the flags to 0x1 and schedules a rebind, so hasPendingBindings stays true
                // until executeBindings runs.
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
        // this layout declares no variables
        return true;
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
            // The rebind consists of this reset alone. No view of the cell is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
