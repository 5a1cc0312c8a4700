/*
 * Concrete transfer binding. It maps the layout into four slots (the root LinearLayout plus three
 * id-mapped sub-views), hands them to the typed fields and schedules an initial pass. It observes
 * nothing and has no expressions, so the dirty-flag cycle only records that a pass is due and
 * clears it in executeBindings.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dorbefen.dorbefen_fair.R;

public class BadgeFragmentTransferBindingImpl extends BadgeFragmentTransferBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-to-slot table: start 1, other-device 2, QR 3. mapBindings puts each found view in its
        // slot, and slot 0 is the root.
        sViewsWithIds.put(R.id.ebadge_transfer_start_layout, 1);
        sViewsWithIds.put(R.id.ebadge_transfer_have_other_device_layout, 2);
        sViewsWithIds.put(R.id.ebadge_transfer_qr_layout, 3);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public BadgeFragmentTransferBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BadgeFragmentTransferBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the superclass parameter order. Slot 2 feeds
        // ebadgeTransferHaveOtherDeviceLayout, slot 3 the QR layout and slot 1 the start layout.
        // Since all three are typed View, a swap would bind the wrong views without any error.
        super(bindingComponent, root, 0
            , (View) bindings[2]
            , (View) bindings[3]
            , (View) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's plain tag left from mapping, then the next line stores the binding on
        // the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single flag, 0x1, used only to force a pass.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clears the flags so hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id; nothing is stored.
        return true;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
