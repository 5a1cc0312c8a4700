/*
 * Completes the my-badge binding. A static table maps the layout into four slots, and the
 * constructor casts those slots into the typed fields and schedules a first pass. mDirtyFlags is
 * the state shared by invalidateAll, hasPendingBindings, onFieldChange and executeBindings, and
 * each of those methods touches it only under the instance lock. executeBindings has no view
 * expressions of its own: it clears the flags, then runs the pending work of the included
 * ebadgeExtra binding.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorbefen.dorbefen_fair.BR;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView;

public class BadgeFragmentMyBadgeBindingImpl extends BadgeFragmentMyBadgeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Slot 1 (the empty-badge LinearLayout) contains the include, and the include's binding
        // goes to slot 2. With the id table below, mapBindings fills four entries: 0 root, 1
        // empty-badge layout, 2 included binding, 3 slider view.
        sIncludes.setIncludes(1, 
            new String[] {"badge_include_extra_badge_content"},
            new int[] {2},
            new int[] {R.layout.badge_include_extra_badge_content});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hktdcfair_badge_sliderview, 3);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public BadgeFragmentMyBadgeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root tree once, guided by sIncludes and sViewsWithIds, and returns
        // the slot array that the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BadgeFragmentMyBadgeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the slot that onFieldChange reads as id 0 for
        // ebadgeExtra.
        super(bindingComponent, root, 1
            , (BadgeIncludeExtraBadgeContentBinding) bindings[2]
            , (DORBEFENFairViewSliderView) bindings[3]
            , (LinearLayout) bindings[1]
            );
        // Clears the plain tags these views carried for being located during mapping.
        this.hktdcfairEmptyBadge.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that a later bind or DataBindingUtil.getBinding
        // on the same view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only bit 1 marks a pass as due and drops bit 0. The child is invalidated
                // too, so both layouts rebind in one pass.
                mDirtyFlags = 0x2L;
        }
        ebadgeExtra.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports true while the included binding still has work, even when this binding's own
        // flags are 0.
        if (ebadgeExtra.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEbadgeExtra((BadgeIncludeExtraBadgeContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEbadgeExtra(BadgeIncludeExtraBadgeContentBinding EbadgeExtra, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0. For example, flags 0x0 become 0x1, and
        // returning true tells the caller a rebind is needed. Any other field id returns false and
        // leaves the flags untouched.
        if (fieldId == BR._all) {
            synchronized(this) {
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
            // Snapshot and clear under the lock, so a change flagged during the pass sets a fresh
            // bit for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(ebadgeExtra);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and returns true without storing anything; there are no variable
        // fields to set.
        return true;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ebadgeExtra
        flag 1 (0x2L): null
    flag mapping end*/
}
