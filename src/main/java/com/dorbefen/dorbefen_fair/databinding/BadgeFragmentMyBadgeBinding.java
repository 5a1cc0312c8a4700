/*
 * Declares the typed view holder for the badge_fragment_my_badge layout: the included
 * extra-content binding, a slider view and an empty-state LinearLayout, each a public final field
 * set once in the constructor. Every static inflate and bind overload ends in DataBindingUtil or
 * ViewDataBinding.bind with that one layout id. The overloads without a component argument fetch
 * DataBindingUtil.getDefaultComponent() and pass it on. A subclass supplies the dirty-flag and
 * rebinding logic.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView;

public abstract class BadgeFragmentMyBadgeBinding extends ViewDataBinding {

    /**
     * A whole binding for the included layout, not a single view, so its own fields reach the
     * views inside the include.
     */
    @NonNull
    public final BadgeIncludeExtraBadgeContentBinding ebadgeExtra;

    @NonNull
    public final DORBEFENFairViewSliderView hktdcfairBadgeSliderview;

    @NonNull
    public final LinearLayout hktdcfairEmptyBadge;

    protected BadgeFragmentMyBadgeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        BadgeIncludeExtraBadgeContentBinding ebadgeExtra, DORBEFENFairViewSliderView hktdcfairBadgeSliderview,
        LinearLayout hktdcfairEmptyBadge) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ebadgeExtra = ebadgeExtra;
        // Must come after the assignment above. It marks ebadgeExtra as contained by this binding,
        // so a rebind the inner binding requests is forwarded here and runs in the same pass.
        setContainedBinding(this.ebadgeExtra);
        this.hktdcfairBadgeSliderview = hktdcfairBadgeSliderview;
        this.hktdcfairEmptyBadge = hktdcfairEmptyBadge;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters. With true, the inflated tree
     * is also added to root.
     */
    @NonNull
    public static BadgeFragmentMyBadgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Marked deprecated. Takes an explicit component instead of the default one.
     */
    @NonNull
    @Deprecated
    public static BadgeFragmentMyBadgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<BadgeFragmentMyBadgeBinding>inflate(inflater, R.layout.badge_fragment_my_badge, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the returned root has no parent-derived layout parameters until
     * it is added to a container.
     */
    @NonNull
    public static BadgeFragmentMyBadgeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BadgeFragmentMyBadgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<BadgeFragmentMyBadgeBinding>inflate(inflater, R.layout.badge_fragment_my_badge, null, false, component);
    }
    /**
     * Wraps an already inflated badge_fragment_my_badge view tree instead of inflating a new one.
     */
    public static BadgeFragmentMyBadgeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static BadgeFragmentMyBadgeBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (BadgeFragmentMyBadgeBinding)bind(component, view, R.layout.badge_fragment_my_badge);
    }
}
