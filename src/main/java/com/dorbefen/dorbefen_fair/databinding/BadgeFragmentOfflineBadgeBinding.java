/*
 * Typed binding for the badge_fragment_offline_badge layout. It exposes no child views and no
 * variables, only the root that the base class holds. Every static inflate or bind overload
 * resolves to that single layout id. Those without a component argument use
 * DataBindingUtil.getDefaultComponent().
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

import com.dorbefen.dorbefen_fair.R;

public abstract class BadgeFragmentOfflineBadgeBinding extends ViewDataBinding {

    /**
     * Takes no view arguments: a subclass passes only the component, the root and the local field
     * count.
     */
    protected BadgeFragmentOfflineBadgeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * With attachToRoot true, the inflated tree is added to root. With false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static BadgeFragmentOfflineBadgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Marked deprecated. Takes an explicit component instead of the default one.
     */
    @NonNull
    @Deprecated
    public static BadgeFragmentOfflineBadgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<BadgeFragmentOfflineBadgeBinding>inflate(inflater, R.layout.badge_fragment_offline_badge, root, attachToRoot, component);
    }
    @NonNull
    public static BadgeFragmentOfflineBadgeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and no attachment.
     */
    @NonNull
    @Deprecated
    public static BadgeFragmentOfflineBadgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<BadgeFragmentOfflineBadgeBinding>inflate(inflater, R.layout.badge_fragment_offline_badge, null, false, component);
    }
    /**
     * Wraps a view tree already inflated from the same layout instead of creating a new one.
     */
    public static BadgeFragmentOfflineBadgeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static BadgeFragmentOfflineBadgeBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (BadgeFragmentOfflineBadgeBinding)bind(component, view, R.layout.badge_fragment_offline_badge);
    }
}
