/*
 * Binds the sample-order detail block, a LinearLayout holding six TextViews, for a layout with no
 * variables. The public constructor finds the views once through mapBindings. The private
 * constructor hands them to the parent and marks everything dirty. Later rebinds only clear the
 * dirty flags, because nothing here writes values into the views. mDirtyFlags, read and written
 * under this object's monitor, is the state that invalidateAll, hasPendingBindings and
 * executeBindings share.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;

public class IncludeSampleOrderDetailBindingImpl extends IncludeSampleOrderDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.products_detail_label_small_order, 1);
        sViewsWithIds.put(R.id.products_detail_label_order_quantity_title, 2);
        sViewsWithIds.put(R.id.small_order_detail_quantity_text, 3);
        sViewsWithIds.put(R.id.products_detail_label_price_unit_title, 4);
        sViewsWithIds.put(R.id.small_order_detail_price_per_piece_text, 5);
        sViewsWithIds.put(R.id.small_order_detail_processing_text, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public IncludeSampleOrderDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: slot 0 for the root LinearLayout plus slots 1 to 6 from sViewsWithIds. The
        // count has to cover the highest mapped index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private IncludeSampleOrderDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable is watched. The TextViews go in the parent's
        // parameter order, not slot order, so slot 2 is passed first and slot 1 third.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag that layout inflation leaves on the root, so that setRootTag can
        // store this binding on the view for later lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the flags at 0x1 with a rebind scheduled, so hasPendingBindings reports true
        // until the first executeBindings runs.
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
            // Reading and zeroing under one lock means an invalidateAll from another thread cannot
            // land between the two steps and be wiped without a fresh rebind request.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
