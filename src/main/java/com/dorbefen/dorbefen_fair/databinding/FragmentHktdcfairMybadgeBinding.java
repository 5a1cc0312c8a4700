/*
 * Binds the badge screen layout through six slots of the inflated view tree: the RelativeLayout
 * root, the empty-badge panel, three TextViews and the slider. It follows the same pattern as the
 * contact-exhibitor binding: ids map to slots and the constructor casts each slot. With no
 * variables, the dirty flags only record that a rebind was asked for, and bind checks the root tag
 * before construction.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView;

public class FragmentHktdcfairMybadgeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slot 0 is the root and has no id entry; the five ids fill slots 1 to 5.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.hktdcfair_empty_badge, 1);
        // These three ids come from com.dorbefen.marketplace.R. The empty-badge view and the slider
        // use the imported R.
        sViewsWithIds.put(com.dorbefen.marketplace.R.id.go_to_fair_btn, 2);
        sViewsWithIds.put(com.dorbefen.marketplace.R.id.scan_paper_btn, 3);
        sViewsWithIds.put(com.dorbefen.marketplace.R.id.visitor_id_redeem_badge, 4);
        sViewsWithIds.put(R.id.hktdcfair_badge_sliderview, 5);
    }

    @NonNull
    public final TextView goToFairBtn;

    @NonNull
    public final DORBEFENFairViewSliderView hktdcfairBadgeSliderview;

    @NonNull
    public final LinearLayout hktdcfairEmptyBadge;

    @NonNull
    public final TextView scanPaperBtn;

    @NonNull
    public final TextView visitorIdRedeemBadge;

    /**
     * -1L marks all bits dirty until the constructor's invalidateAll sets only bit 0.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentHktdcfairMybadgeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The slot count of 6 must exceed the highest index in sViewsWithIds, which is 5, and each
        // slot is cast to the type of the view that layout places there.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.goToFairBtn = (TextView) bindings[2];
        this.hktdcfairBadgeSliderview = (DORBEFENFairViewSliderView) bindings[5];
        this.hktdcfairEmptyBadge = (LinearLayout) bindings[1];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.scanPaperBtn = (TextView) bindings[3];
        this.visitorIdRedeemBadge = (TextView) bindings[4];
        setRootTag(root);
        // Leaves bit 0 set and a rebind requested, so hasPendingBindings stays true until
        // executeBindings clears the flags.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field change, since no observable is tracked.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flags under the same lock that invalidateAll and hasPendingBindings use; no
        // view is written.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentHktdcfairMybadgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHktdcfairMybadgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentHktdcfairMybadgeBinding)DataBindingUtil.inflate(inflater, com.dorbefen.marketplace.R.layout.fragment_hktdcfair_mybadge,
                    root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentHktdcfairMybadgeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHktdcfairMybadgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and left unattached, then checked by bind.
        return bind(inflater.inflate(com.dorbefen.marketplace.R.layout.fragment_hktdcfair_mybadge, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentHktdcfairMybadgeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * An untagged root fails the literal-first equals and throws RuntimeException rather than a
     * NullPointerException; only this layout's own root tag passes.
     */
    @NonNull
    public static FragmentHktdcfairMybadgeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/fragment_hktdcfair_mybadge_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHktdcfairMybadgeBinding(bindingComponent, view);
    }
}
