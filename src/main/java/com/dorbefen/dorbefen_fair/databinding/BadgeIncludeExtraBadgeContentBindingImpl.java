/*
 * Concrete binding for the extra-badge content layout. mapBindings fills six slots (the root
 * LinearLayout plus five id-mapped views), which the constructor casts into the typed fields
 * before scheduling a first pass. With no observed fields or expressions, its dirty flags only
 * mark that a pass is pending. When embedded, the outer my-badge binding invalidates it and runs
 * its pass through executeBindingsOn.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;

public class BadgeIncludeExtraBadgeContentBindingImpl extends BadgeIncludeExtraBadgeContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-to-slot table in field order, slots 1 to 5. Slot 0 is the root, giving the six-entry
        // array used below.
        sViewsWithIds.put(R.id.extra_ebadge_last_card_icon, 1);
        sViewsWithIds.put(R.id.extra_ebadge_title_text, 2);
        sViewsWithIds.put(R.id.go_to_fair_btn, 3);
        sViewsWithIds.put(R.id.scan_paper_btn, 4);
        sViewsWithIds.put(R.id.visitor_id_redeem_badge, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public BadgeIncludeExtraBadgeContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BadgeIncludeExtraBadgeContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 5 feed the constructor parameters in order, each cast to its widget type. A
        // view of another type at one of these ids would throw ClassCastException here.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Unlike the other bindings in this package, the root's plain tag is set to a fixed string
        // rather than cleared.
        this.mboundView0.setTag("extraEbadge_ebadge");
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is a flag with no expression behind it, used to force a pass. The outer
                // my-badge binding calls this method from its own invalidateAll.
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
            // Clearing the flags is all this pass does. It lets the outer binding's
            // hasPendingBindings fall to false once both are cleared.
            dirtyFlags = mDirtyFlags;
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
